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
    ChampionData player = midlet.fighters[0];
    Game.waitUntil("the count under way", () -> midlet.countdown < 9);
    game.endRound();
    game.press(Game.FIRE);
    game.inRound();
    Game.waitUntil("the next count", () -> player.action == 10 && midlet.countStart != 0, 90000);
    assertTrue(midlet.countdown >= 9);
  }
}
