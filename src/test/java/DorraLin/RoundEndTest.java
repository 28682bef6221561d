/*
 * Lands a punch so the advantage is not zero, then ends the round on time. The side ahead must get
 * the round and the fighters must stand in their corners. Round 2 must then start with its clock
 * near the full round duration.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoundEndTest
{
  @Test
  public void aRoundEndingOnTimeGoesToTheSideAheadAndTheNextRoundStarts()
  {
    Game game = new Game().toFight();
    DorraLin midlet = game.midlet;
    game.tapUntil(Game.FIRE, "a landed punch", () -> midlet.advantage != 0);

    boolean playerAhead = game.endRound();
    // Both fighters have walked back to their corners.
    assertEquals(5, midlet.fighters[0].x);
    assertTrue(midlet.betweenRounds);
    game.press(Game.FIRE);
    Game.waitUntil("the next round", () -> !midlet.roundSummary && midlet.currentRound == 2);
    assertEquals(playerAhead ? 1 : 0, midlet.fighters[0].roundsWon);
    assertEquals(playerAhead ? 0 : 1, midlet.fighters[1].roundsWon);
    game.inRound();
    assertEquals(midlet.roundDuration, midlet.roundTimer, 2);
  }
}
