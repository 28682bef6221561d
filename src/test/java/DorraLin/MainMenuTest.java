/*
 * Walks the main menu rows 2 to 6 with DOWN and back with UP. It checks the wrap at both ends, and
 * that a letter key in between leaves the highlight where it was.
 */
package DorraLin;

import org.junit.Test;

public class MainMenuTest
{
  @Test
  public void upAndDownMoveTheHighlightAndWrapAtBothEnds()
  {
    Game game = new Game().atMenu();

    for(int row : new int[] {3, 4, 5, 6, 2})
    {
      game.press(Game.DOWN);
      Game.waitUntil("row " + row, () -> game.midlet.menuRow == row);
    }
    game.press(Game.UP);
    Game.waitUntil("the wrap from PLAY up to EXIT", () -> game.midlet.menuRow == 6);
    game.press(Game.UP);
    Game.waitUntil("row 5", () -> game.midlet.menuRow == 5);
    // A letter key of a keyboard device is passed over.
    game.canvas.keyPressed('x');
    game.canvas.keyReleased('x');
    game.press(Game.UP);
    Game.waitUntil("row 4", () -> game.midlet.menuRow == 4);
  }
}
