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
    waitUntil("the main menu", () -> midlet.inMenu && !midlet.inSettings
              && canvas.progress == canvas.progressMax && !canvas.resumeNeeded);
    return this;
  }

  /** From the main menu: PLAY, the champion shown first, the opponent, up to the live round. */
  Game toFight()
  {
    atMenu();
    press(FIRE);
    waitUntil("the champion picker", () -> !midlet.inMenu && midlet.fighters[0].champion == 1
              && canvas.progress == canvas.progressMax && canvas.progressMax == 50);
    press(FIRE);
    waitUntil("the opponent", () -> canvas.frameReady && midlet.opponentArrived);
    press(FIRE);
    return inRound();
  }

  /** From the main menu, a round of 180 s up to the opponent knocking the player down. */
  Game toKnockdown()
  {
    atMenu();
    midlet.roundDuration = 180;
    toFight();
    waitUntil("the player down", () -> midlet.fighters[0].action == 10, 90000);
    return this;
  }

  /**
   * Floors the player again by running his energy out, as the opponent's punches do, since those
   * alone sometimes take longer than a wait to do it.
   */
  void floorPlayer()
  {
    ChampionData player = midlet.fighters[0];
    waitUntil("the player down again", () -> {
      player.energy = 0;
      return player.action == 10;
    });
  }

  /** Waits until the round is live: countdown over and fighters able to act. */
  Game inRound()
  {
    waitUntil("the live round", () -> midlet.fighters[1].ready && !midlet.countingDown
              && !midlet.needsRoundInit && !midlet.betweenRounds);
    return this;
  }

  /** Taps a key again and again until done says so. */
  void tapUntil(int key, String what, BooleanSupplier done)
  {
    waitUntil(what, () -> {
      canvas.keyPressed(key);
      pause(100);
      canvas.keyReleased(key);
      return done.getAsBoolean();
    }, 90000);
  }

  /**
   * Ends the round on time by running its clock down to its last second, then waits for the round
   * summary and returns whether the player was ahead there.
   */
  boolean endRound()
  {
    midlet.roundTimer = 1;
    waitUntil("the round summary", () -> midlet.roundSummary
              && canvas.images[midlet.menuIndex + 1] != null);
    pause(300);
    return midlet.advantage > 0;
  }

  /** Presses a key and waits until the game has taken it and acted on it. */
  void press(int key)
  {
    canvas.keyPressed(key);
    waitUntil("key " + key + " to be taken", () -> !canvas.isKeyHeld(key));
    pause(50);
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
