/*
 * Simulates two interruptions while the menu runs. When another Displayable takes the screen,
 * canvas.hidden must be set, and on return a Pause message must hold the menu cursor still until a
 * key is pressed. When the platform pauses and restarts the MIDlet through MIDletAccess, the same
 * canvas must carry on.
 */
package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class InterruptionTest
{
  @Test
  public void afterTheCanvasWasHiddenAPauseMessageWaitsForAKey() throws Exception
  {
    Game game = new Game().atMenu();
    KnockoutCanvas canvas = game.canvas;
    Display display = Display.getDisplay(game.midlet);

    display.setCurrent(new Form("Incoming call"));
    Game.waitUntil("the canvas hidden", () -> canvas.hidden);
    display.setCurrent(canvas);
    Game.waitUntil("the pause message", () -> !canvas.hidden && "Pause".equals(canvas.textQueue[0]));
    int cursor = game.midlet.cursorX;
    Game.pause(1500);
    // The menu stands still while the message waits.
    assertEquals(cursor, game.midlet.cursorX);

    // FIRE dismisses the message, and the cursor moving again shows that the menu loop has
    // resumed.
    canvas.keyPressed(Game.FIRE);
    Game.waitUntil("the menu to go on", () -> game.midlet.cursorX != cursor);
    game.atMenu();
    assertEquals(2, game.midlet.menuRow);

    // The platform pauses the MIDlet and starts it again: the same canvas and game go on.
    MIDletAccess access = MIDletBridge.getMIDletAccess(game.midlet);
    access.pauseApp();
    access.startApp();
    assertSame(canvas, game.midlet.canvas);
    Game.waitUntil("the pause message", () -> !canvas.hidden);
    Game.pause(500);
    canvas.keyPressed(Game.FIRE);
    game.atMenu();
  }
}
