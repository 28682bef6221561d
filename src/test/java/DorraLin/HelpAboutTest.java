/*
 * Opens HOW TO PLAY and then ABOUT from the main menu. The help text must scroll out of
 * canvas.textQueue and return to the menu by itself, while the about text closes on the hash key.
 */
package DorraLin;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class HelpAboutTest
{
  @Test
  public void helpScrollsAndClosesByItselfAboutClosesOnHash()
  {
    Game game = new Game().atMenu();
    game.press(Game.DOWN);
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    Game.waitUntil("the help text", () -> Arrays.asList(game.canvas.textQueue).contains("HOW TO PLAY"));
    Game.waitUntil("the help text to scroll", () -> !Arrays.asList(game.canvas.textQueue)
                   .contains("HOW TO PLAY"));
    game.atMenu();
    assertEquals(4, game.midlet.menuRow);

    game.press(Game.DOWN);
    game.press(Game.FIRE);
    Game.waitUntil("the about text", () -> Arrays.asList(game.canvas.textQueue).contains("ABOUT"));
    // 35 is the character code of '#', sent straight to the canvas with no release.
    game.canvas.keyPressed(35);
    game.atMenu();
    assertEquals(5, game.midlet.menuRow);
  }
}
