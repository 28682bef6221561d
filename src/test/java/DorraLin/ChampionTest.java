/*
 * Plays a whole tournament of three matches. Each round is won by tapping FIRE until the player's
 * advantage passes 10 and then running the clock out. After the third match the champion screen
 * must show with its image and its music started. FIRE must then return to a menu where the
 * opponent number, the chosen champion and every championUsed flag are reset.
 */
package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class ChampionTest
{
  @Test
  public void threeWonMatchesLeadToTheChampionScreenAndBackToTheMenu()
  {
    Game game = new Game().toFight();
    DorraLin midlet = game.midlet;
    for(int opponent = 1; opponent <= 3; opponent++)
    {
      for(int round = 1; round <= midlet.roundCount; round++)
      {
        game.inRound();
        game.tapUntil(Game.FIRE, "the player ahead", () -> midlet.advantage > 10);
        assertTrue(game.endRound());
        game.press(Game.FIRE);
      }
      Game.waitUntil("the match result", () -> midlet.matchOver);
      assertEquals(3, midlet.fighters[0].roundsWon);
      game.press(Game.FIRE);
      // No opponent follows the third match, so only earlier matches wait for the next one to
      // arrive.
      if(opponent < 3)
      {
        int next = opponent + 1;
        Game.waitUntil("the next opponent", () -> midlet.opponentNumber == next
                       && game.canvas.frameReady && midlet.opponentArrived);
        game.press(Game.FIRE);
      }
    }
    Game.waitUntil("the champion screen", () -> midlet.championScreen);
    assertNotNull(game.canvas.images[198]);
    assertEquals(Player.STARTED, game.canvas.players[4].getState());

    game.press(Game.FIRE);
    game.atMenu();
    assertFalse(midlet.championScreen);
    assertEquals(1, midlet.opponentNumber);
    assertEquals(0, midlet.fighters[0].champion);
    for(boolean used : midlet.championUsed)
    {
      assertFalse(used);
    }
  }
}
