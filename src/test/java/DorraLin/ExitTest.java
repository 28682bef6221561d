/*
 * Selects EXIT from the main menu and checks that the MIDlet sets quit, stops being the emulator's
 * current MIDlet and leaves the music player not started.
 */
package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void exitStopsTheMusicAndEndsTheMidlet()
  {
    Game game = new Game().atMenu();

    // UP from PLAY, row 2, wraps round to EXIT, row 6.
    game.press(Game.UP);
    Game.waitUntil("row EXIT", () -> game.midlet.menuRow == 6);
    game.press(Game.FIRE);
    Game.waitUntil("the MIDlet to end", () -> game.midlet.quit
                   && MIDletBridge.getCurrentMIDlet() != game.midlet);
    assertNotEquals(Player.STARTED, game.canvas.players[0].getState());
  }
}
