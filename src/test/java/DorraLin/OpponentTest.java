/*
 * Picks Kurt, champion 2, and checks that the opponent is Jim, champion 1, the first champion not
 * taken. Backing out returns to the picker at champion 1, so picking Jim now makes Kurt the
 * opponent. Starting the fight loads the sprites of both sides and opens round 1.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class OpponentTest
{
  @Test
  public void theOpponentIsTheFirstUnusedChampionAndTheBackOutReturnsToThePicker()
  {
    Game game = new Game().atMenu();
    DorraLin midlet = game.midlet;
    game.press(Game.FIRE);
    Game.waitUntil("the picker", () -> midlet.fighters[0].champion == 1);
    game.press(Game.RIGHT);
    Game.waitUntil("Kurt", () -> midlet.fighters[0].champion == 2);
    game.press(Game.FIRE);
    Game.waitUntil("both portraits in place", () -> game.canvas.frameReady && midlet.opponentArrived);
    assertEquals(1, midlet.fighters[1].champion);
    assertEquals("Jim", midlet.fighters[1].firstName);

    game.press(Game.SOFT_RIGHT);
    // The first wait sees the picker reopened, and the second sees it reset to its first champion.
    Game.waitUntil("the picker again", () -> !midlet.fighters[0].ready);
    Game.waitUntil("the picker's first champion", () -> midlet.fighters[0].champion == 1);
    game.press(Game.FIRE);
    Game.waitUntil("the new opponent", () -> game.canvas.frameReady && midlet.opponentArrived);
    assertEquals("Kurt", midlet.fighters[1].firstName);

    game.press(Game.FIRE);
    game.inRound();
    // The fight sprites of both sides are loaded.
    assertNotNull(game.canvas.images[midlet.spriteIndex + 5]);
    assertNotNull(game.canvas.images[midlet.spriteIndex + 6]);
    assertEquals(1, midlet.currentRound);
  }
}
