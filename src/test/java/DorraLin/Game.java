package DorraLin;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and plays it through its canvas keys,
 * the way the emulator window hands them on.
 */
class Game
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
                   SOFT_RIGHT = -7, STAR = 42, KEY_5 = 53;

  final DorraLin midlet;
  final KnockoutCanvas canvas;

  Game()
  {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DorraLin.DorraLin"});
    waitUntil("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof DorraLin
              && ((DorraLin)MIDletBridge.getCurrentMIDlet()).canvas != null);
    midlet = (DorraLin)MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
  }

  /** Waits for the main menu, loaded and painted. */
  Game atMenu()
  {
    waitUntil("the main menu", () -> midlet.firstRound && !midlet.inSettings
              && canvas.progressMax == 51 && canvas.progress == 51 && !canvas.resumeNeeded);
    return this;
  }

  /** Presses a key and waits until the game has taken it. */
  void press(int key)
  {
    canvas.keyPressed(key);
    waitUntil("key " + key + " to be taken", () -> !canvas.isKeyHeld(key));
  }

  /** Keeps a key down for a while, as a player holding it. */
  void hold(int key, long millis)
  {
    canvas.keyPressed(key);
    pause(millis);
    canvas.keyReleased(key);
  }

  static void waitUntil(String what, BooleanSupplier done)
  {
    waitUntil(what, done, 30000);
  }

  static void waitUntil(String what, BooleanSupplier done, long millis)
  {
    long end = System.currentTimeMillis() + millis;
    while(!done.getAsBoolean())
    {
      if(System.currentTimeMillis() > end)
      {
        throw new AssertionError("timed out waiting for " + what);
      }
      pause(10);
    }
  }

  static void pause(long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch(InterruptedException e)
    {
      throw new AssertionError(e);
    }
  }
}
