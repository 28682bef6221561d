/*
 * Loses every round by waiting for the opponent to land a punch and then running out the clock. It
 * checks that the result shows 0 rounds won against 3, and that FIRE returns to the menu with the
 * opponent number back at 1.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class MatchResultTest
{
  @Test
  public void aLostMatchShowsTheRoundsWonAndBackReturnsToTheMenu()
  {
    Game game = new Game().toFight();
    DorraLin midlet = game.midlet;
    for(int round = 1; round <= midlet.roundCount; round++)
    {
      game.inRound();
      Game.waitUntil("the opponent to land a punch", () -> midlet.advantage < 0);
      assertFalse(game.endRound());
      game.press(Game.FIRE);
    }
    Game.waitUntil("the match result", () -> midlet.matchOver);
    assertEquals(0, midlet.fighters[0].roundsWon);
    assertEquals(3, midlet.fighters[1].roundsWon);

    // MENU is offered after a win only.
    game.canvas.keyPressed(Game.SOFT_RIGHT);
    // The wait gives the game time to act on SOFT_RIGHT before the test checks that matchOver is
    // still set.
    Game.pause(500);
    assertTrue(midlet.matchOver);
    game.canvas.keyReleased(Game.SOFT_RIGHT);
    game.press(Game.FIRE);
    game.atMenu();
    assertFalse(midlet.matchOver);
    assertEquals(1, midlet.opponentNumber);
  }
}
