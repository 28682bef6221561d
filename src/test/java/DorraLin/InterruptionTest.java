package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class InterruptionTest
{
  @Test
  public void afterTheCanvasWasHiddenAPauseMessageWaitsForAKey()
  {
    Game game = new Game().atMenu();
    KnockoutCanvas canvas = game.canvas;
    Display display = Display.getDisplay(game.midlet);

    display.setCurrent(new Form("Incoming call"));
    Game.waitUntil("the canvas hidden", () -> canvas.hidden);
    display.setCurrent(canvas);
    Game.waitUntil("the pause message", () -> !canvas.hidden && "Pause".equals(canvas.textQueue[0]));
    int cursor = game.midlet.byteFlag;
    Game.pause(1500);
    // The menu stands still while the message waits.
    assertEquals(cursor, game.midlet.byteFlag);

    canvas.keyPressed(Game.FIRE);
    Game.waitUntil("the menu to go on", () -> game.midlet.byteFlag != cursor);
    game.atMenu();
    assertEquals(2, game.midlet.inputBuffer);
  }
}
