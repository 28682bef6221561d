/*
 * Switches sound effects off in the options, where UP from the first row reaches the last one. It
 * then starts a fight and checks that only the music player in slot 0 exists, while effect slots 1
 * and 2 stay null.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class SoundOffTest
{
  @Test
  public void withSoundEffectsOffNoEffectIsLoadedForTheFight()
  {
    Game game = new Game().atMenu();
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    Game.waitUntil("the options screen", () -> game.midlet.inSettings);
    game.press(Game.UP);
    game.press(Game.LEFT);
    game.press(Game.FIRE);
    Game.waitUntil("the menu", () -> !game.midlet.inSettings);
    assertFalse(game.midlet.soundEffects);

    // UP moves the highlight from OPTIONS back to PLAY, which toFight then selects with FIRE.
    game.press(Game.UP);
    game.toFight();
    assertNotNull(game.canvas.players[0]);
    assertNull(game.canvas.players[1]);
    assertNull(game.canvas.players[2]);
  }
}
