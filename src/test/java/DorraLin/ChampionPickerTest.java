/*
 * Drives the champion picker from the main menu with key presses and polls the shared ChampionData
 * of fighters[0] until each change shows. It checks the wrap at both ends of the list, that
 * SOFT_RIGHT returns to the menu with the choice cleared to 0, and that SOFT_LEFT confirms by
 * setting ready.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChampionPickerTest
{
  @Test
  public void leftAndRightCycleTheChampionsBackResetsAndFireConfirms()
  {
    Game game = new Game().atMenu();
    ChampionData player = game.midlet.fighters[0];
    game.press(Game.FIRE);
    Game.waitUntil("Jim in the picker", () -> "Jim".equals(player.firstName));
    assertEquals("231", player.weight);
    assertEquals("USA", player.nationality);
    assertNotNull(game.midlet.playerPortraits[0]);

    game.press(Game.LEFT);
    // LEFT from Jim, champion 1, wraps round to the last champion, 4.
    Game.waitUntil("the wrap from Jim to Vinnie", () -> "Vinnie".equals(player.firstName));
    assertEquals(4, player.champion);
    assertEquals("Italy", player.nationality);
    game.press(Game.RIGHT);
    Game.waitUntil("the wrap back to Jim", () -> player.champion == 1);
    game.press(Game.RIGHT);
    Game.waitUntil("Kurt", () -> "Kurt".equals(player.firstName));

    game.press(Game.SOFT_RIGHT);
    game.atMenu();
    assertEquals(0, player.champion);
    game.press(Game.FIRE);
    Game.waitUntil("the picker at its first champion", () -> !game.midlet.inMenu
                   && player.champion == 1);
    game.press(Game.SOFT_LEFT);
    Game.waitUntil("the choice confirmed", () -> player.ready);
    assertEquals(1, player.champion);
  }
}
