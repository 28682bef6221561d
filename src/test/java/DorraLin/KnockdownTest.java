/*
 * Taps 5 after a knockdown until the player is up, unlocked and with energy left. It then floors
 * him again and lets the count run out, which must give an advantage of -300 and lead back to the
 * menu with no champion chosen.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class KnockdownTest
{
  @Test
  public void pressingFiveGetsThePlayerUpAndACountOutEndsOnTheKoScreen()
  {
    Game game = new Game().toKnockdown();
    DorraLin midlet = game.midlet;
    ChampionData player = midlet.fighters[0];
    assertTrue(player.locked);
    game.tapUntil(Game.KEY_5, "the player up", () -> player.action != 10);
    assertFalse(player.locked);
    assertTrue(player.energy > 0);

    game.floorPlayer();
    Game.waitUntil("the count-out", () -> player.knockedDown, 15000);
    assertEquals(-300, midlet.advantage);
    Game.pause(500);
    game.press(Game.FIRE);
    game.atMenu();
    assertEquals(0, player.champion);
  }
}
