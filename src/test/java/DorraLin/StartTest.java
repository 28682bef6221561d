package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
  @Test
  public void startShowsTheLoadingBarThenTheMenuWithItsMusic() throws Exception
  {
    Game game = new Game().atMenu();

    assertSame(game.canvas, Display.getDisplay(game.midlet).getCurrent());
    // The registration stores exist and hold an application code.
    assertEquals(7, game.canvas.readAppCode().length());
    assertFalse(game.canvas.isRegistered());
    // The splash of the loading screen, and the menu starting at PLAY with its cursor.
    assertNotNull(game.canvas.images[199]);
    assertNotNull(game.canvas.images[game.midlet.menuIndex]);
    assertEquals(2, game.midlet.firstMenuItem);
    assertEquals(2, game.midlet.menuRow);
    assertEquals("PLAY", game.canvas.langStrings[2]);
    assertEquals(Player.STARTED, game.canvas.players[0].getState());
  }
}
