/*
 * Checks the players the canvas holds. The menu music in slot 0 starts at the menu and stops once
 * the round is live. The hit effect in slot 1 and the bell in slot 2 are created with the fight.
 * Listeners record each player's events so the test can wait for each effect's END_OF_MEDIA.
 */
package DorraLin;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;

public class SoundTest
{
  @Test
  public void theMusicAndTheBellAndHitEffectsPlayThroughMmapi()
  {
    Game game = new Game().atMenu();
    KnockoutCanvas canvas = game.canvas;
    DorraLin midlet = game.midlet;
    assertEquals(Player.STARTED, canvas.players[0].getState());

    game.press(Game.FIRE);
    game.press(Game.FIRE);
    Game.waitUntil("the opponent", () -> canvas.frameReady && midlet.opponentArrived);
    game.press(Game.FIRE);
    // The effects load with the fight; a WAV player reports its end once it has played.
    Game.waitUntil("the effects", () -> canvas.players[1] != null && canvas.players[2] != null);
    // Vector is synchronized, so the listener callbacks can add events while the test thread calls
    // contains.
    List<String> played = new Vector<String>();
    canvas.players[1].addPlayerListener((player, event, data) -> played.add("hit " + event));
    canvas.players[2].addPlayerListener((player, event, data) -> played.add("bell " + event));

    game.inRound();
    assertNotEquals(Player.STARTED, canvas.players[0].getState());
    Game.waitUntil("the bell", () -> played.contains("bell " + PlayerListener.END_OF_MEDIA));
    game.tapUntil(Game.FIRE, "a landed punch", () -> midlet.fighters[0].jabsLanded
                  + midlet.fighters[0].hooksLanded + midlet.fighters[0].uppercutsLanded > 0);
    Game.waitUntil("the hit", () -> played.contains("hit " + PlayerListener.END_OF_MEDIA));
  }
}
