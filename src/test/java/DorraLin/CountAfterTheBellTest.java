/*
 * Checks that a knockdown count cut off by the round's end is not carried over: once the player is
 * floored in the next round, the new count starts at 9 or more.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class CountAfterTheBellTest
{
  @Test
  public void aCountCutShortByTheBellStartsAgainFromTenAtTheNextKnockdown()
  {
    Game game = new Game().toKnockdown();
    DorraLin midlet = game.midlet;
    Game.waitUntil("the count under way", () -> midlet.countdown < 9);
    game.endRound();
    game.press(Game.FIRE);
    game.inRound();
    game.floorPlayer();
    Game.waitUntil("the next count", () -> midlet.countStart != 0);
    assertTrue(midlet.countdown >= 9);
  }
}
