package DorraLin;

import static org.junit.Assert.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class OptionsTest
{
  static String records() throws Exception
  {
    RecordStore store = RecordStore.openRecordStore("dorralin", false);
    String text = "";
    for(int id = 1; id <= store.getNumRecords(); id++)
    {
      text += new String(store.getRecord(id)) + " ";
    }
    store.closeRecordStore();
    return text.trim();
  }

  @Test
  public void acceptStoresTheFiveRecordsCancelRestoresAndTheNextStartReadsThemBack()
    throws Exception
  {
    Game game = new Game().atMenu();
    DorraLin midlet = game.midlet;
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    Game.waitUntil("the options screen", () -> midlet.inSettings);

    // Round time: 60 up to 180 and not beyond, then back to 120.
    for(int i = 0; i < 3; i++)
    {
      game.press(Game.RIGHT);
    }
    assertEquals(180, midlet.roundDuration);
    game.press(Game.LEFT);
    assertEquals(120, midlet.roundDuration);
    // Rounds: 3 up in steps of 2 to 13 and not beyond.
    game.press(Game.DOWN);
    for(int i = 0; i < 6; i++)
    {
      game.press(Game.RIGHT);
    }
    assertEquals(13, midlet.roundCount);
    // Level: Normal down to Easy and not below, then up to Hard and not beyond.
    game.press(Game.DOWN);
    game.press(Game.LEFT);
    game.press(Game.LEFT);
    assertEquals(0, midlet.difficulty);
    game.press(Game.RIGHT);
    game.press(Game.RIGHT);
    game.press(Game.RIGHT);
    assertEquals(2, midlet.difficulty);
    // Music volume: 8 down to 0 stops the music, 1 starts it again, and it is saved as 0.
    game.press(Game.DOWN);
    for(int i = 0; i < 9; i++)
    {
      game.press(Game.LEFT);
    }
    assertEquals(0, midlet.volume);
    assertFalse(game.canvas.isPlayerPlaying(0));
    game.press(Game.RIGHT);
    assertTrue(game.canvas.isPlayerPlaying(0));
    assertEquals(Player.STARTED, game.canvas.players[0].getState());
    game.press(Game.LEFT);
    // Sound effects off, then the wrap from the last row to the first.
    game.press(Game.DOWN);
    game.press(Game.LEFT);
    assertFalse(midlet.soundEffects);
    game.press(Game.DOWN);
    assertEquals(1, midlet.settingsRow);

    game.press(Game.FIRE);
    Game.waitUntil("the menu", () -> !midlet.inSettings);
    assertEquals("120 13 2 0 0", records());

    game.press(Game.FIRE);
    Game.waitUntil("the options screen", () -> midlet.inSettings);
    game.press(Game.RIGHT);
    game.press(Game.DOWN);
    game.press(Game.DOWN);
    game.press(Game.LEFT);
    assertEquals(180, midlet.roundDuration);
    game.press(Game.SOFT_RIGHT);
    Game.waitUntil("the menu", () -> !midlet.inSettings);
    assertEquals(120, midlet.roundDuration);
    assertEquals(2, midlet.difficulty);
    assertEquals("120 13 2 0 0", records());

    // EXIT, then the next start of the MIDlet.
    game.atMenu();
    game.press(Game.DOWN);
    game.press(Game.DOWN);
    game.press(Game.DOWN);
    Game.waitUntil("row EXIT", () -> midlet.menuRow == 6);
    game.press(Game.FIRE);
    Game.waitUntil("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
    Game.waitUntil("the next start", () -> MIDletBridge.getCurrentMIDlet() instanceof DorraLin
                   && MIDletBridge.getCurrentMIDlet() != midlet);
    DorraLin next = (DorraLin)MIDletBridge.getCurrentMIDlet();
    Game.waitUntil("the settings read", () -> next.dataLoaded);
    assertEquals(120, next.roundDuration);
    assertEquals(13, next.roundCount);
    assertEquals(2, next.difficulty);
    assertEquals(0, next.volume);
    assertFalse(next.soundEffects);
    // The menu of the next start stays silent.
    Game.waitUntil("the menu", () -> next.inMenu);
    Game.pause(1000);
    assertFalse(next.canvas.isPlayerPlaying(0));
  }
}
