/*
 * Taps FIRE until the player lands a punch of any type. It then checks that the opponent's energy
 * is below 50, that the round clock has run and that the distance between the fighters is at most
 * 20.
 */
package DorraLin;

import static org.junit.Assert.*;

import org.junit.Test;

public class RoundTest
{
  @Test
  public void landedPunchesLowerTheOpponentsBarsAndAreCountedByType()
  {
    Game game = new Game().toFight();
    DorraLin midlet = game.midlet;
    ChampionData player = midlet.fighters[0];
    ChampionData opponent = midlet.fighters[1];
    int clock = midlet.roundTimer;

    game.tapUntil(Game.FIRE, "a landed punch", () -> player.jabsLanded + player.hooksLanded + player.uppercutsLanded > 0);
    assertTrue(opponent.energy < 50);
    assertTrue(midlet.roundTimer < clock);
    assertTrue(midlet.distance <= 20);
  }
}
