/*
 * Pauses a live round with STAR and moves between RESUME, -1, and EXIT, 1. RESUME returns to the
 * live round. A second pause then takes EXIT, which must lead back to the menu with the player
 * unready, no champion chosen and the round number back at 1.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest
{
  @Test
  public void starPausesResumeGoesOnAndExitAbandonsTheBout()
  {
    Game game = new Game().toFight();
    DorraLin midlet = game.midlet;

    game.press(Game.STAR);
    Game.waitUntil("the confirm screen", () -> midlet.confirmShown);
    game.press(Game.DOWN);
    Game.waitUntil("the EXIT box", () -> midlet.confirmChoice == 1);
    game.press(Game.UP);
    Game.waitUntil("the RESUME box", () -> midlet.confirmChoice == -1);
    game.press(Game.FIRE);
    Game.waitUntil("the round again", () -> !midlet.confirmShown);
    assertFalse(midlet.inMenu);
    assertTrue(midlet.fighters[1].ready);

    game.press(Game.STAR);
    Game.waitUntil("the confirm screen", () -> midlet.confirmShown);
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    game.atMenu();
    assertFalse(midlet.fighters[0].ready);
    assertEquals(0, midlet.fighters[0].champion);
    assertEquals(1, midlet.currentRound);
  }
}
