/*
 * Runs the player-facing side of a two-fighter game on a MIDP canvas. It reads the player's keys
 * during a bout, draws the champion-select menu and a status screen, fills in four champions'
 * fixed stats, and draws text either as letter sprites or as aligned message blocks. All state
 * sits in public fields shared with KnockoutCanvas. canvas.resumeNeeded means "repaint the static
 * background once", and each screen method clears it after doing so; canvas.frameReady freezes the
 * menu's slide-in once both portraits have arrived. fighters[0] is steered by keys and fighters[1]
 * is the opponent picked in selectOpponent, while screen changes go through initMenu, finishRound and
 * loadSprites after the selection state is reset.
 */
package DorraLin;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Main game state and data
public class DorraLin extends MIDlet implements Runnable {
    public Display     display;
    /**
     * Built with this MIDlet as its Runnable when the object is constructed, but only started at
     * the end of startApp, after the canvas exists.
     */
    Thread gameThread = new Thread(this);
    // class instances
    /**
     * Owns the image array, palette, usePalette flag and progress counters that every method here
     * reads and writes.
     * Receives every drawSprite and getImageWidth call in this class, so it must be set before any
     * draw method runs. Otherwise the first call throws NullPointerException.
     * Drawing target for every sprite and line; its graphics, resumeNeeded flag, drawSprite and
     * image-size queries are all used here.
     * Supplies all drawing, image slots, key state and sound players used below; resumeNeeded and
     * frameReady are flags on it that these methods set.
     */
    public KnockoutCanvas   canvas;
    public boolean     canContinue = false;
    public boolean     quit = false;
    /**
     * Decides whether a pause abandons the bout for the menu; both the status-screen exit and the
     * menu back-out set it to true.
     * True while the main menu is shown; gameLoop calls update only when this is false.
     */
    public boolean     inMenu = true;
    /**
     * Start of the menu image slots in canvas.images. initMenu uses +0 to +4 and loadSprites uses
     * +5. With the default 0 and spriteIndex 10, these slots stay below the fighter range.
     * `menuIndex`, `spriteIndex` and `fontIndex` are offsets added to every sprite index passed to
     * `canvas`. `fontIndex + 1` supplies the glyph width and height used to place spaced text.
     * Slot menuIndex + 1 holds the summary slide image, loaded on demand and set to null when the
     * summary closes.
     * Slot base for the picker's own sprites; drawStatusScreen reads offsets +1 to +4 from it.
     */
    public int         menuIndex = 0;
    /**
     * Sprite number bases: spriteIndex + 40 is the digit strip, arenaIndex + 12 the menu picture,
     * and fontIndex the glyph for 'A', with the other letters following in refTxt order.
     * Offset added to every fighter sprite slot number. Offsets used reach +100, so canvas.images
     * must have at least spriteIndex + 101 entries.
     * Added to every image index sent to the canvas. With the default 10, fighter 1 with legsSprite 29
     * draws image 10 + 29 + 1 = 40.
     * Added to every sprite index passed to drawSprite; with 10, armSprite 7 for player 1 draws sprite
     * 18.
     * Added to fixed offsets to form canvas image indices: +29 and +30 are the fighter images used
     * for ground and edge maths, and +40 is the digit strip.
     * Base index into the screen's image table; sprites are addressed as spriteIndex plus an
     * offset, such as +30 for the opponent body width and +40 for the digit strip.
     * Slot base in canvas.images for fighter sprites; buildOpponentPortraits uses offsets +4, +6, +8,
     * +30 and +72, +80, +88, +96.
     */
    public int         spriteIndex = 10;
    /**
     * Used by resetFighters as an image index: the height of canvas image arenaIndex+6 enters the fighters' y
     * calculation.
     * arenaIndex + 6 names the image whose height, added to screenHeight - 53, gives the HUD and ground
     * line every method here measures from.
     */
    public int         arenaIndex = 110;
    /**
     * The width of image fontIndex + 1 is used as the glyph cell width for laying out text.
     */
    public int         fontIndex = 125;
    public int        	playerOneScore = 0;
    // variables
    public int        	comboCount = 0;

    /**
     * Height in pixels kept below the HUD band: drawTopBar, drawHud and drawLanes all place the
     * band's top at screenHeight - hudTop.
     */
    final int hudTop = 53;
    /**
     * Used as a row count and a pixel height, not as a cap. drawHud paints 27 rows of slot 114 and
     * sizes its grey band at topBarHeight + 26 = 53 px, and drawTopBar lifts its tiles by this
     * amount.
     */
    final int topBarHeight = 27;
    final int energyMax = 28;
    /**
     * Counts 0, 1, 2 in live frames; runAiTurn fires when it reaches 2.
     */
    public int         aiTick = 0;
    /**
     * menuTop and menuLeft act as margins: labels and the gold rule start at menuLeft + 4 = 10,
     * the rule sits at menuTop + 20 = 22, and drawLanes starts its bar frames at x = menuTop.
     */
    final int menuTop = 2;
    final int boardWidth = 8;
    final int menuLeft = 6;
    boolean       pubPicsLoaded = false;
    boolean       musicLoaded = false;
    final int noneId = -1;
    final int leftKeyId = -2;
    final int rightKeyId = -3;
    final int upKeyId = -4;
    final int downKeyId = -5;
    final int fireKeyId = -6;
    final int backKeyId = -7;

    /**
     * Shared scratch counter for every drawing loop; each method resets it before its own loop, so
     * the draw methods must run one at a time and never inside one another's loops.
     * Loop counter shared by several methods, so a loop over it must not call another method that
     * also loops over it.
     * Loop counter kept as a field and used only by initMenu's key-clearing loop.
     * Field used as the loop counter when clearing defeated.
     * Loop counter kept as a field and reused by both drawStatusScreen's key reset and runAiTurn's
     * best-score scan.
     * Shared loop index, written by the drawing loops in drawSettingsScreen and drawMainMenu.
     */
    int           loopIndex = 0;
    /**
     * Index 0 is the fighter driven by handleInput; index 1 is the opponent chosen in selectOpponent.
     * Two entries are used here: index 0 gets the "_r" images and odd slots, index 1 the "_l"
     * images and even slots. Both must be non-null before loadSprites or resetFighters runs.
     * Per-fighter state, indexed by idx in every method. The branches here handle only slots 0 and
     * 1, so the array needs at least two entries. The methods both read and overwrite these fields,
     * so values written by one call carry into the next.
     * Indexed by the player argument. Each entry carries the inputs read here (action, actionTimer,
     * champion, x, y) and the offsets these methods write (armSprite, armY,
     * armX, headSprite, headX, headY).
     * Holds exactly two fighters, and every method indexes 0 and 1 directly. `advantage` grows
     * when fighter 0 scores and shrinks when fighter 1 scores.
     * In this code fighters[0] is changed by the picker keys and fighters[1] by runAiTurn and
     * chooseMove.
     */
    public ChampionData[] fighters = new ChampionData[2];
    public int         tileX = 0;
    public int         tileY = 0;
    public int         scrollX = 0;
    public int         hitTimer = 0;
    public int         animFrame = 1, stage = 0;
    public boolean   dataLoaded = false;
    /**
     * Receives the four preview images that buildPreviews creates and draws into.
     * Portraits indexed by champion minus one, so drawStatusScreen needs fighters[0].champion
     * between 1 and 4.
     */
    Image       playerPortraits[] = new Image[4];
    /**
     * The countdown tick at which fighter 1 recovers in `countOpponentDown`. -1 means no tick has
     * been rolled yet, and `newRecoveryRoll` set to true asks for a new roll.
     */
    public int         recoveryCount = 0;
    public boolean   newRecoveryRoll = true;
    /**
     * Holds 'O', 'R' or 'Y'; drawHealthBars maps each letter to an RGB colour for fighter 0's
     * health bar.
     */
    public char        healthColor0 = 'O', healthColor1 = 'O';
    /**
     * Counts frames from 0 to 5; the colour toggles on the frame where it reads 5, so one flash
     * phase lasts six calls.
     */
    public int         flashTick0 = 0, flashTick1 = 0;
    /**
     * onesDigit, endDelay and hundredsDigit are scratch digit values that only drawRoundCounter
     * writes and reads.
     */
    int           onesDigit = 0;
    int           endDelay = 0;
    int           hundredsDigit = 0;
    public int         attackRange = 0;
    /**
     * staminaRefill0, staminaRefill1, energyRefill0 and energyRefill1 are accumulators in updateTimers; each
     * fires a refill when it reaches 100 minus a fighter stat.
     */
    public int         staminaRefill0 = 0;
    public int         energyRefill0 = 0;
    public int         staminaRefill1 = 0;
    public int         energyRefill1 = 0;
    public long        lastTickTime = 0;
    public boolean   betweenRounds = false;
    public int         charIndex = 0;
    public int         attackCooldown = 0;
    /**
     * Read by handleInput both to choose the attack band and to allow the forward move only above
     * 8.
     * Compared against each attack family's reach: 20, 12 or 16.
     */
    public int         distance = 0;
    public boolean   countingDown = true, paused = false;
    public boolean   closeRange = false;
    /**
     * Kept between -100 and 100 by pushApart, which moves it 5 per push.
     */
    public int         balance = 0, defender = 0;
    /**
     * Only its sign and its absInt value are read by drawPowerBar; zero matches no segment, so the
     * fill stops exactly at the centre.
     * Moved by 25 per knockback: down when fighter 0 lands one, up when fighter 1 does.
     * At a round's end a positive value means the player is ahead and a negative one the
     * opponent; a tie of 0 is settled by a coin toss to 1 or -1.
     */
    public int         phase = 0, advantage = 0;
    public boolean   blinkReady = false;
    public int         blinkTimer = 0;
    public boolean   roundIntro = false;
    /**
     * Counts from 10 down to 0, losing one step every 1100 ms. `countStart` holds the start time in
     * milliseconds truncated to int, with 0 meaning the timer is not running. `countStep` is
     * the number of the next step due.
     */
    public int         countdown = 10, countStart = 0;
    public int         countStep = 1, getUpGauge = 0, frame = 0;
    public boolean   needsRoundInit = false, championScreen = false;
    /**
     * Set at the end of every update: 120 during a live round with both fighters ready, otherwise
     * 100.
     */
    public int         frameDelay = 0;
    public boolean   continueMode = false;
    public int         drawn = 0;
    public boolean   fireHeld = false, jumpHeld = false;
    public boolean   gameOver2 = true;
    public boolean   lastRound = false;
    public boolean   guardPressed = false;
    boolean       confirmShown = false;
    public int         swayX = 0;
    public int         swayY = 0;
    /**
     * playerPortraitX and opponentPortraitX hold the x positions of the player and opponent portraits while
     * they slide in on the menu.
     */
    public int         playerPortraitX = -50;
    public int         opponentPortraitX = 0;
    /**
     * playerArrived turns true when the player portrait arrives; opponentArrived turns true when the
     * opponent portrait arrives.
     */
    public boolean   playerArrived = false;
    public boolean   opponentArrived = false;
    /**
     * One flag per champion, marking those already used as player or opponent, so opponents don't
     * repeat until a reset clears all four.
     * Key-held flags; initMenu clears the first four.
     * Four key flags, all cleared by the reset on key -7.
     */
    boolean[]     championUsed = new boolean[4];
    boolean       firstRun = true;
    public int         arrowOffset = 0;
    public boolean   bonusShown = false;
    /**
     * Bar lengths read by drawMessage, one per line, in units of 7 px.
     */
    public int         barValues[] = new int[10];
    /**
     * Lines consumed by drawMessage, which empties each one after drawing it.
     */
    public String      messageLines[] = new String[10];
    /**
     * Four 58x74 mutable portraits, one per champion, composed by buildOpponentPortraits.
     */
    Image       opponentPortraits[] = new Image[4];
    public int         menuItem = 0;
    /**
     * Index of the option runAiTurn picked: 0, 1 or 2, or 11 in the action-10 case.
     */
    public int         aiChoice = 0;
    public int         bestScore = 0;
    /**
     * Scores for runAiTurn's three options; they build up within one call and are zeroed when a
     * choice is made.
     */
    public int         scores[] = new int[3];
    /**
     * Horizontal step in pixels chosen by chooseMove: -4, 0 or +4.
     */
    public int         aiStep = 0;
    public int         speed = 0;
    public int         attackTimer = 0;
    public boolean   aiCanAct = false;
    public int         attackStreak = 0;
    public int         blocks = 0;
    public int         language = 0;
    /**
     * A value of 1 makes loadSprites reload fighter 0's set and makes resetFighters clear both
     * fighters' identity fields.
     * Runs 1 to 3; reaching 4 wraps it to 1 and opens the champion screen.
     * Random noise in runAiTurn is bounded by multiples of 3-opponentNumber, and chooseMove compares
     * random draws against opponentNumber*2.
     */
    public int         opponentNumber = 1;
    /**
     * Starts at 1; a value of roundCount + 1 makes update skip attacks and fighter updates.
     */
    public int         currentRound = 1;
    /**
     * When true, loadSprites also calls loadSounds.
     * The on/off setting shown as a checkbox on settings row 5 and saved as "1" or "0".
     */
    public boolean   soundEffects = true;
    /**
     * Settings row 4, from 0 to 8; it also drives the volume of player 0 as (volume + 2) * 10,
     * and 0 stops that player.
     */
    public int         volume = 8;
    // roundDuration/60 scales the power bar thresholds
    /**
     * Integer division means any value below 60 gives a scale of 0, so every segment's upper bound
     * becomes 0 and the bar stays at the centre; 120 doubles each upper bound.
     * Settings row 1, from 60 to 180 in steps of 60.
     */
    public int         roundDuration = 60;
    /**
     * Seconds left in the round; updateTimers decrements it, and reaching 0 ends the round.
     */
    public int         roundTimer = 60;
    /**
     * Settings row 2, from 3 to 13 in steps of 2.
     */
    public int         roundCount = 3;
    /**
     * Highlighted settings row, 1 to 5, wrapping at both ends.
     */
    public int         settingsRow = 1;
    /**
     * Field initializers run top to bottom, so these four copy the defaults above once at
     * construction (8, 3, 60 and true). Later changes to volume, roundCount, roundDuration or
     * soundEffects do not reach them.
     * The fields from here to savedDifficulty are copies taken when the settings screen opens; cancel
     * restores from them.
     */
    int           savedVolume = volume;
    int           savedRoundCount = roundCount;
    int           savedRoundDuration = roundDuration;
    boolean       savedSoundEffects = soundEffects;
    /**
     * Used as 0, 1 or 2. It picks the `advantage` change and adds `2 * |2 - difficulty|` extra
     * damage to `energy`.
     * Settings row 3, from 0 to 2; it picks the label langStrings[39 + difficulty].
     */
    int           difficulty = 0;
    int           savedDifficulty = 0;
    /**
     * Vertical position of the menu cursor, taken from the highlighted row while the menu frames
     * are drawn.
     */
    public int         cursorY = 0;
    /**
     * Horizontal position of the menu cursor, recomputed every menu frame by updateTint.
     */
    public int         cursorX = 0;
    /**
     * Chosen box on the confirm screen: -1 is the upper box, 1 the lower one.
     */
    int           confirmChoice = -1;
    /**
     * First visible menu row: 1 when the continue entry is offered, else 2.
     */
    public int         firstMenuItem = 0;
    /**
     * Highlighted main menu row, kept between firstMenuItem and 6.
     */
    public int         menuRow = 0;
    public int         index = 0;
    public int         counter = 100;
    public int         selectedIndex = -1;
    /**
     * Both start at 0 and every draw method lays out from them, so drawing before they are set
     * lays everything out against a 0 x 0 screen.
     * Pixel width for the bar layout; zero advantage sits at screenWidth / 2.
     */
    public int         screenWidth = 0, screenHeight = 0;
    public boolean   inSettings = false;

    public int fighterIndex;
    public boolean frozen;
    /**
     * Counts frames in which both fighters stand at their corners after a round.
     */
    public int walkBackTimer;
    public boolean slideLoaded;
    public boolean roundSummary;
    /**
     * When true, the next drawRoundScreen call puts the fighters in their corners and applies
     * fitness recovery once.
     */
    public boolean applyRecovery;
    public boolean matchOver;

    // handles the player's keys during a fight
    public void handleInput()
    {
        // Input is ignored while either fighter is flagged locked, and also while the player's action
        // is 97.
        if(fighters[0].locked)
            return;

        if(fighters[1].locked)
            return;

        if(fighters[0].action == 97)
            return;

        // action before this frame's input
        int currentAction = fighters[0].action;
        // Actions 1–4, 8 and 9 are the attacks started below, so a new one can start only when none
        // is running and stamina exceeds 8. Since | binds tighter than &&, either key triggers
        // it. Using the snapshot currentAction also keeps the second test from seeing an action set on
        // this same frame.
        if(currentAction != 1 // selected attack action
           & currentAction != 2
           & currentAction != 3
           & currentAction != 4
           & currentAction != 8
           & currentAction != 9
           & fighters[0].stamina > 8
           && canvas.isKeyHeld(53)|canvas.isKeyHeld(-5))
        {
            // pick a new attack depending on the distance
            canvas.releaseKey(53);
            // Both keys are released here so that one press starts one attack instead of one per
            // frame.
            canvas.releaseKey(-5);
            int i;
            // Distance picks the attack pair: above 16 gives actions 1–2, above 12 gives 3–4, and
            // anything else gives 8–9. For example, distance 14 gives 3 + randomInt(2).
            if(distance > 16)
            {
                i = canvas.randomInt(2) + 1;
            } else
            {
                if(distance > 12)
                {
                    i = canvas.randomInt(2) + 3;
                } else
                {
                    i = canvas.randomInt(2) + 8;
                }
            }

            // never repeat the previous attack
            if(fighters[0].lastAction == i)
            {
                // A pick equal to fighters[0].lastAction switches to the other member of its pair
                // (1→2, 3→4, 8→9, 2→1, 4→3, 9→8), so the result stays inside the same distance
                // band.
                if(i == 1|i == 3|i == 8)
                    i++;
                else
                    i--;
            }
            fighters[0].action = i;
            // actionTimer restarts at 0 for every new attack.
            fighters[0].actionTimer = 0;
        }
        // Cleared on every call and set only while key 56 is held with no attack running, so it
        // reflects this frame's input alone.
        guardPressed = false;
        if(currentAction != 1 // selected attack action
           & currentAction != 2
           & currentAction != 3
           & currentAction != 4
           & currentAction != 8
           & currentAction != 9 && canvas.isKeyHeld(56))
        {
            guardPressed = true;
            // a flying fighter gets a random attack from 5 to 7
            if(fighters[0].canGuard)
            {
                // Only a fighter marked canGuard gets an attack here. lastAction is set to the same
                // action, which is the value the repeat check above compares against, and clearing
                // canGuard makes one press give one attack.
                int i = canvas.randomInt(3) + 5;
                fighters[0].actionTimer = 0;
                fighters[0].action = i;
                fighters[0].lastAction = i;
                fighters[0].canGuard = false;
            }
        }

        // Keys -3 or 52 lower x by 4 per frame while it is above 0, then call
        // pushApart(0). For example 10 → 6 → 2 → -2, after which the key has no further effect.
        if(fighters[0].x > 0 && (canvas.isKeyHeld(-3)|canvas.isKeyHeld(52)))
        {
            if(fighters[0].x > 0)
            {
                fighters[0].x -= 4;
            }

            pushApart(0);
        }

        // Keys -4 or 54 raise x by 4 per frame, but only while distance is above 8.
        if(distance > 8 && (canvas.isKeyHeld(-4)|canvas.isKeyHeld(54)))
            if(distance > 8)
            {
                fighters[0].x += 4;
            }

        // '*' key: pause
        if(canvas.isKeyHeld(42))
        {
            // confirmShown is raised and the loop below keeps calling drawConfirmScreen; it ends only when confirmShown
            // becomes false, which this method never does itself. resumeNeeded asks the next
            // screen to repaint its background.
            canvas.releaseKey(42);
            confirmShown = true;
            canvas.resumeNeeded = true;
            canvas.clearBackground();
            // wait until the pause ends
            while(confirmShown)
                drawConfirmScreen();

            // With inMenu set, resuming abandons the bout: confirmChoice goes to -1, every
            // used-champion flag is cleared and initMenu runs. Otherwise only a repaint is
            // requested.
            if(inMenu)
            {
                confirmChoice = -1;
                canvas.playScreenEffect(1, 0, 0, 0);
                canvas.resumeNeeded = true;
                // reset key/button states
                for(loopIndex = 0; loopIndex < 4; loopIndex++)
                    championUsed[loopIndex] = false;

                // back to the menu
                initMenu();
                // The player is restarted only when volume is above 0, with (volume + 2) *
                // 10 as third argument, e.g. 30 at volume 1.
                if(volume > 0)
                    canvas.playMusic(0, 100, (volume + 2) * 10, -1);

            } else
            {
                canvas.resumeNeeded = true;
            }
        }
    }

    // player statistics
    // status strings at top border and bottom box
    public void drawChampionScreen()
    {
        // redraw the static parts when needed
        if(canvas.resumeNeeded)
        {
            // Everything in this block is drawn once per resumeNeeded; the per-frame drawing below
            // paints over only its own areas.
            if(volume > 0)
                canvas.playMusic(4, 100, (volume + 2) * 10, -1);

            canvas.clearBackground();
            canvas.graphics.setColor(255, 174, 0);
            // An orange strip 8 px high runs along the bottom, plus a 15 px band starting at y 23.
            canvas.graphics.fillRect(0, screenHeight - 8, screenWidth, screenHeight);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(0, 23, screenWidth, 15);
            // bottom box
            canvas.graphics.setColor(123, 123, 123);
            // The 76×12 box is centred on screenWidth / 2 + 2. The loop draws six zero-height
            // rectangles, i.e. single lines, at i = 0, 2 … 10, which gives a striped fill.
            canvas.graphics.drawRect(screenWidth / 2 - 36, screenHeight - 24, 76, 12);
            canvas.graphics.setColor(70, 70, 70);
            for(int i = 0; i < 12; i += 2)
                canvas.graphics.drawRect(screenWidth / 2 - 35, screenHeight - 23 + i, 74, 0);

            drawSpacedText(canvas.langStrings[34], screenWidth / 2 - 29, screenHeight - 23);
            // langStrings[35] is made to end at the centre by treating each letter as wide as
            // sprite fontIndex + 1 and reserving length + 1 of them; a 5-letter string with 7 px
            // glyphs starts 42 px left of centre. langStrings[36] starts at the centre, and both
            // sit two glyph heights above the box.
            drawSpacedText(canvas.langStrings[35], screenWidth / 2 - canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[35].length() + 1), screenHeight - 30 - canvas.getImageHeight(fontIndex + 1) * 2);
            drawSpacedText(canvas.langStrings[36], screenWidth / 2, screenHeight - 30 - canvas.getImageHeight(fontIndex + 1) * 2);
            // stop regular resumption
            canvas.resumeNeeded = false;
        }
        // name display
        canvas.drawStyledText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5, fighters[0].firstName + " " + fighters[0].nickname + " " + fighters[0].lastName, 0, 255, 255, 255);

        // refresh fighter info square
        canvas.graphics.setColor(0, 0, 0);
        // The black fill runs from the top of sprite 0xc6 (centred, then raised by 15) down to
        // just above the two strings, erasing the sprite's last swayed position before it is
        // redrawn.
        canvas.graphics.fillRect(0, canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15, screenWidth, (screenHeight - 31 - canvas.getImageHeight(fontIndex + 1) * 2) - (canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15));
        canvas.drawSprite(0xc6, canvas.screenW / 2 - canvas.getImageWidth(0xc6) / 2 - 15 + swayX, canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15 + swayY, 0);
        // The offsets are recomputed after drawing, so each frame shows the sway computed on the
        // previous frame.
        swayX = timedSwayNew(15, false);
        swayY = timedSway(15, false);
        // Any of keys -7, -6 or -5 leaves this screen. Player 4 is stopped if volume is above
        // 0, and the used-champion flags are cleared.
        if(canvas.isKeyHeld(-7)|canvas.isKeyHeld(-6)|canvas.isKeyHeld(-5))
        {
            canvas.releaseKey(-7);
            canvas.releaseKey(-6);
            canvas.releaseKey(-5);
            if(volume > 0)
                canvas.stopPlayer(4);
            for(loopIndex = 0; loopIndex < 4; loopIndex++)
                championUsed[loopIndex] = false;

            // Champion choices, combo and turn counters return to 0, and currentRound and
            // opponentNumber return to 1. initMenu then runs with a repaint requested.
            fighters[0].champion = 0;
            fighters[1].champion = 0;
            championScreen = false;
            inMenu = true;
            tileX = 0;
            tileY = 0;
            scrollX = 0;
            fighters[0].champion = 0;
            fighters[1].champion = 0;
            currentRound = 1;
            opponentNumber = 1;
            initMenu();
            canvas.resumeNeeded = true;
        }
    }

    // loads player with predefined champ stats
    public void loadChampion(int index)
    {
        // champion selects one of four fixed champions; any other value leaves the fighter's
        // fields untouched. drawChampionScreen joins the three name parts, drawBars draws the five
        // numeric stats as percentages of a 66 px bar, and height and weight stay plain display
        // strings.
        if(fighters[index].champion == 4)
        {
            fighters[index].firstName = "Vinnie"; 
            fighters[index].nickname     = "'Sudden Death'";
            fighters[index].lastName     = "Cavallo";
            fighters[index].jabPower     = 50; 
            fighters[index].hookPower    = 80; 
            fighters[index].recovery     = 50; 
            fighters[index].fitness = 70; 
            fighters[index].uppercutPower     = 80; 
            fighters[index].height   = "5,93"; 
            fighters[index].weight = "203"; 
            // Champion 4 takes its nationality from langStrings[21]; the other three all use
            // langStrings[22].
            fighters[index].nationality     = canvas.langStrings[21];
        } else
        if(fighters[index].champion == 3)
        {
            fighters[index].firstName = "Pablo";
            fighters[index].nickname     = "'The Ripper'";
            fighters[index].lastName     = "Sanchez";    
            fighters[index].jabPower     = 80; 
            fighters[index].hookPower    = 70; 
            fighters[index].recovery     = 60; 
            fighters[index].fitness = 60; 
            fighters[index].uppercutPower     = 60; 
            fighters[index].height   = "6,03"; 
            fighters[index].weight = "216"; 
            fighters[index].nationality     = canvas.langStrings[22];
        } else
        if(fighters[index].champion == 1)
        {
            fighters[index].firstName = "Jim";
            fighters[index].nickname     = "'Kill'em All'";
            fighters[index].lastName     = "Jackson";
            fighters[index].jabPower     = 60; 
            fighters[index].hookPower    = 60; 
            fighters[index].recovery     = 70; 
            fighters[index].fitness = 70; 
            fighters[index].uppercutPower     = 80; 
            fighters[index].height   = "6,14"; 
            fighters[index].weight = "231"; 
            fighters[index].nationality     = canvas.langStrings[22];
        } else
        if(fighters[index].champion == 2)
        {
            fighters[index].firstName = "Kurt";
            fighters[index].nickname     = "'Hammer'";
            fighters[index].lastName     = "Schultz";
            fighters[index].jabPower     = 60; 
            fighters[index].hookPower    = 90; 
            fighters[index].recovery     = 70; 
            fighters[index].fitness = 50; 
            fighters[index].uppercutPower     = 70; 
            fighters[index].height   = "6,26"; 
            fighters[index].weight = "242"; 
            fighters[index].nationality     = canvas.langStrings[22];
        }
    }

    // main menu display function
    // transitions fighter roster and others
    public void selectOpponent()
    {
        int k = 0;

        // redraw the static parts when needed
        if(canvas.resumeNeeded)
        {
            // Players 3 and 5 are stopped before the menu background is repainted, but only when
            // volume is above 0.
            if(volume > 0)
            {
                canvas.stopPlayer(3);
                canvas.stopPlayer(5);
            }
            // full menu background
            canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
            canvas.graphics.setColor(50, 50, 50);
            canvas.graphics.fillRect(0, 0, screenWidth, screenHeight);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(0, screenHeight - 5, screenWidth, screenHeight);
            canvas.graphics.fillRect(0, 0, screenWidth, 23);
            for(int i = 0; i < 8; i++)
            {
                // Eight lines, each starting one pixel further right on the next row down, form a
                // small orange triangle under the right end of the top bar.
                canvas.graphics.drawLine((screenWidth - 8) + i, 23 + i, screenWidth, 23 + i);
            }

            // The title starts about five glyph widths left of centre, with sprite fontIndex + 1
            // taken as the glyph width.
            drawSpacedText(canvas.langStrings[28], screenWidth / 2 - canvas.getImageWidth(fontIndex + 1) * 5, canvas.getImageHeight(fontIndex + 1));
            canvas.drawSprite(arenaIndex + 12, screenWidth / 2, screenHeight / 2, 1);
            // opponent number
            canvas.graphics.setClip(screenWidth / 2 + 20, 4, 9, 13);
            // The 9×13 clip shows one 9 px frame of a sprite strip. Shifting the sprite left by 9
            // * opponentNumber exposes frame opponentNumber; for example opponentNumber = 2 shows columns
            // 18–26.
            canvas.drawSprite(spriteIndex + 40, screenWidth / 2 + 20 - 9 * opponentNumber, 4, 0);
            canvas.graphics.setClip(0, 0, screenWidth, screenHeight); // reset full clip
            canvas.graphics.setColor(123, 123, 123);
            canvas.graphics.drawRect(screenWidth - 82, screenHeight - 22, 76, 12);
            canvas.graphics.setColor(70, 70, 70);
            canvas.graphics.fillRect(screenWidth - 81, screenHeight - 21, 75, 11);
            drawSpacedText(canvas.langStrings[9], screenWidth - 68, screenHeight - 21);

            // stop regular resumption
            canvas.resumeNeeded = false;
        }

        // opponent selection: first champion not taken yet
        if(!canvas.frameReady && firstRun)
        {
            // The player's own slot (champion − 1) is marked, then the scan stops at the first
            // unmarked slot and that champion becomes the opponent. For example, player 2 with no
            // earlier opponents gives k = 0, so the opponent is champion 1; once that slot is
            // marked, the next pick is 3.
            switch(fighters[0].champion)
            {
                case 1:
                    championUsed[0] = true;
                    break;
                case 2:
                    championUsed[1] = true;
                    break;
                case 3:
                    championUsed[2] = true;
                    break;
                case 4:
                    championUsed[3] = true;
                    break;
            }

            for(k = 0; championUsed[k]; k++);
            
            championUsed[k] = true;
            fighters[1].champion = k + 1;
            loadChampion(1);
            // Clearing firstRun stops the selection from running again until a confirm or back-out
            // sets it to true.
            firstRun = false;
        }
        if(playerArrived)
        {
            // The player's three name parts are stacked from y 30, 100 px right of the portrait's
            // x, and drawn only once that portrait has arrived.
            canvas.drawStyledText(1, playerPortraitX + 100, 30 - getFontHeight() / 2, fighters[0].firstName, 0, 255, 255, 255);
            canvas.drawStyledText(1, playerPortraitX + 100, 30 + getFontHeight() / 2 + 1, fighters[0].nickname, 0, 255, 255, 255);
            canvas.drawStyledText(1, playerPortraitX + 100, 30 + getFontHeight() + getFontHeight() / 2 + 2, fighters[0].lastName, 0, 255, 255, 255);
        }
        if(opponentArrived)
        {
            // The opponent's name parts are stacked upward from screenHeight − 52, lastName lowest,
            // and move with the portrait at opponentPortraitX − 50.
            canvas.drawStyledText(1, opponentPortraitX - 50, (screenHeight - 52) + getFontHeight() / 2, fighters[1].lastName, 0, 255, 255, 255);
            canvas.drawStyledText(1, opponentPortraitX - 50, (screenHeight - 52) - getFontHeight() / 2 - 1, fighters[1].nickname, 0, 255, 255, 255);
            canvas.drawStyledText(1, opponentPortraitX - 50, (screenHeight - 52) - getFontHeight() - getFontHeight() / 2 - 2, fighters[1].firstName, 0, 255, 255, 255);
        }

        if(!canvas.frameReady)
        {
            // Once the opponent has settled, the bottom-left box with langStrings[11] is drawn and
            // frameReady is set, which freezes both the slide-in and the opponent selection on
            // later frames.
            if(opponentArrived)
            {
                canvas.graphics.setColor(123, 123, 123);
                canvas.graphics.drawRect(4, screenHeight - 22, 76, 12);
                canvas.graphics.setColor(70, 70, 70);
                canvas.graphics.fillRect(5, screenHeight - 21, 75, 11);
                drawSpacedText(canvas.langStrings[11], 12, screenHeight - 21);
                // stop re-entering
                canvas.frameReady = true;
            }

            // opponent portrait slides in from the right
            if(playerArrived)
            {
                canvas.graphics.setColor(50, 50, 50);
                canvas.graphics.fillRect(screenWidth - 5, (screenHeight - 30) - 73, 5, 76);
                canvas.graphics.setColor(255, 174, 0);
                canvas.graphics.drawRect(opponentPortraitX, (screenHeight - 30) - 73, 59, 75);
                canvas.graphics.drawImage(opponentPortraits[fighters[1].champion - 1], opponentPortraitX + 1, (screenHeight - 30) - 72, 0);
                // Each step is 10 + |opponentPortraitX / 10|, so the portrait slows near its target of
                // screenWidth − 65 and is then clamped to it. For example, with screenWidth 176
                // and a start of 226: 194, 165, 139, 116, then 95, which is clamped to 111.
                if(opponentPortraitX > (screenWidth - 5) - 60)
                {
                    opponentPortraitX = (opponentPortraitX - 10) - canvas.absInt(opponentPortraitX / 10);
                    // revert to end position
                    if(opponentPortraitX < (screenWidth - 5) - 60)
                        opponentPortraitX = (screenWidth - 5) - 60;
                }
            }
            // Reaching the target sets opponentArrived; the box above then appears on the next frame,
            // because that check runs earlier in the method.
            if(opponentPortraitX == (screenWidth - 5) - 60)
                opponentArrived = true;

            // player portrait slides in from the left
            canvas.graphics.setColor(50, 50, 50);
            canvas.graphics.fillRect(0, 30, 4, 76);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.drawRect(playerPortraitX, 30, 59, 75);
            canvas.graphics.drawImage(playerPortraits[fighters[0].champion - 1], playerPortraitX + 1, 31, 0);
            // The player portrait moves the same way toward x = 4. From −50 it goes −35, −22, −10,
            // 1, then 11, which is clamped to 4. That also sets playerArrived and parks the opponent
            // at screenWidth + 50 to start its slide.
            if(playerPortraitX < 4)
            {
                playerPortraitX = (playerPortraitX + 10) + canvas.absInt(playerPortraitX / 10);
                // revert to end position
                if(playerPortraitX > 4)
                {
                    playerPortraitX = 4;
                    playerArrived = true;
                    opponentPortraitX = screenWidth + 50;
                }
            }
        }

        if(playerArrived)
        {
            // Keys -6 or -5 confirm. The intro returns to its off-screen start, the opponent is
            // activated, firstRun is re-armed, player 0 is stopped and the fight sprites are
            // loaded.
            if(canvas.isKeyHeld(-6)|canvas.isKeyHeld(-5))
            {
                canvas.releaseKey(-6);
                canvas.releaseKey(-5);
                playerPortraitX = -50;
                opponentPortraitX = screenWidth + 50;
                playerArrived = false;
                opponentArrived = false;
                fighters[1].ready = true;
                firstRun = true;
                canvas.stopPlayer(0);
                canvas.resumeNeeded = true;
                canvas.frameReady = false;
                canvas.flushFrame();
                loadSprites();
            }
            // Key -7 backs out. The player is deactivated, counters are cleared and finishRound
            // runs, then all champion choices and used-champion flags are wiped and charIndex is
            // set to 10.
            if(canvas.isKeyHeld(-7))
            {
                canvas.releaseKey(-7);
                playerPortraitX = -50;
                opponentPortraitX = 0;
                playerArrived = false;
                opponentArrived = false;
                fighters[0].ready = false;
                tileX = 0;
                tileY = 0;
                scrollX = 0;
                finishRound();
                betweenRounds = false;

                // reset all selection
                charIndex = 10;
                fighters[0].champion = 0;
                fighters[1].champion = 0;
                for(loopIndex = 0; loopIndex < 4; loopIndex++)
                    championUsed[loopIndex] = false;

                firstRun = true;
                playerArrived = false;
                canvas.resumeNeeded = true;
                canvas.frameReady = false;
                // Only when opponentNumber is above 1 does backing out also go to initMenu, with
                // inMenu set and player 0 restarted.
                if(opponentNumber > 1)
                {
                    initMenu();
                    inMenu = true;
                    if(volume > 0)
                        canvas.playMusic(0, 100, (volume + 2) * 10, -1);
                }
            }
        }
    }

    // draws messageLines[0..sfx-1] centred on screen, one per line,
    // and clears them afterwards
    // sfx          - number of lines
    // sfx2         - alignment: "left", "right", otherwise centred
    // yFx          - extra spacing between lines
    // r g b        - text colour
    // sinx, yPos   - horizontal and vertical offset
    // ink          - name of the backplate colour, empty for none
    // boxOx, boxOy - backplate padding
    // isInverted   - draws a bevelled frame around the backplate
    public void drawMessage(int sfx, String sfx2, int yFx, int r, int g, int b, int sinx, int yPos, String ink, int boxOx, int boxOy, boolean isInverted)
    {
        int i1              = 0;
        int centerStringPos = 0;
        int i3              = 0;
        int i4              = 0;
        int i5              = 0;
        byte directionFx    = 0;

        // Matching is case-insensitive. Any other text leaves directionFx at 0, which centres the
        // text, and the same value is handed to drawText.
        if(sfx2.toLowerCase().compareTo("left") == 0)
            directionFx = 1;
        else
        if(sfx2.toLowerCase().compareTo("right") == 0)
            directionFx = -1;

        if(sfx > 0)
        {
            // The block is centred vertically. For example, 3 lines with font height 12 and yFx 2
            // on a 208 px screen give totalHeight 42, with the first line at y 83 before yPos.
            int totalHeight = (sfx * getFontHeight() + sfx * yFx);
            int stringOffsetY = (canvas.screenH - totalHeight) / 2;

            // width of the widest line
            int j = getTextWidth(messageLines[0]);
            
            if(sfx > 1)
            {
                // The loop uses the shared loopIndex field, and messageLines must hold at least
                // sfx entries.
                for(loopIndex = 1; loopIndex < sfx; loopIndex++)
                    if(j < getTextWidth(messageLines[loopIndex]))
                        j = getTextWidth(messageLines[loopIndex]);
            }
            
            // For left or right alignment centerStringPos becomes −sinx, which cancels sinx in the
            // backplate formulas: the plate stays centred on screen while the text anchor moves.
            // With screenW 176, j 60, boxOx 4 and left alignment, the anchor is at 58, the text
            // spans 58–118 and the plate 54–122. When centred, centerStringPos stays 0 and the
            // plate follows sinx.
            if(directionFx == 1)
            {
                // left-aligned: move the anchor half the widest line to the left
                sinx -= (centerStringPos = j / 2);
                centerStringPos = -sinx;
            } else if(directionFx == -1)
            {
                // right-aligned: move the anchor half the widest line to the right
                sinx += (centerStringPos = j / 2);
                centerStringPos = -sinx;
            }
            // draw backplate
            if(ink.length() > 0)
            {
                // select color set
                if(ink.toUpperCase().compareTo("BLACK") == 0)
                    canvas.graphics.setColor(0, 0, 0);
                else if(ink.toUpperCase().compareTo("RED") == 0)
                    canvas.graphics.setColor(255, 0, 0);
                else if(ink.toUpperCase().compareTo("GREEN") == 0)
                    canvas.graphics.setColor(0, 255, 0);
                else if(ink.toUpperCase().compareTo("BLU") == 0)
                    canvas.graphics.setColor(0, 0, 255);
                else if(ink.toUpperCase().compareTo("GREY") == 0)
                    canvas.graphics.setColor(128, 128, 128);
                else if(ink.toUpperCase().compareTo("WHITE") == 0)
                    canvas.graphics.setColor(255, 255, 255);
                else if(ink.toUpperCase().compareTo("YELLOW") == 0)
                    canvas.graphics.setColor(255, 255, 128);
                else if(ink.toUpperCase().compareTo("ORANGE") == 0)
                    canvas.graphics.setColor(255, 150, 50);
                else if(ink.toUpperCase().compareTo("VIOLET") == 0)
                    canvas.graphics.setColor(255, 0, 255);
                else if(ink.toUpperCase().compareTo("CYANO") == 0)
                    canvas.graphics.setColor(100, 255, 255);

                // An unrecognised colour name sets no colour, so the plate takes whatever colour
                // the graphics context already holds. Its height adds boxOy on both sides plus
                // half of yFx.
                canvas.graphics.fillRect(canvas.screenW / 2 - j / 2 - boxOx + sinx + centerStringPos, (stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos, j + boxOx * 2, totalHeight + boxOy * 2 + yFx / 2);
            }
            // draw bevelled frame
            if(isInverted)
            {
                // left line
                canvas.graphics.setColor(192, 192, 192);
                // The frame sits one pixel outside the plate, light grey on the left and top and
                // dark grey on the right and bottom.
                canvas.graphics.drawLine(((canvas.screenW / 2 - j / 2 - boxOx) + sinx + centerStringPos) - 1, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) - 1, ((canvas.screenW / 2 - j / 2 - boxOx) + sinx + centerStringPos) - 1, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) - 1 + totalHeight + boxOy * 2 + yFx / 2);
                // top line
                canvas.graphics.drawLine((canvas.screenW / 2 - j / 2 - boxOx) + sinx + centerStringPos - 1, (stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos - 1, ((canvas.screenW / 2 - j / 2 - boxOx) - 1) + (j + boxOx * 2) + sinx + centerStringPos + 1, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) - 1);

                // right line
                canvas.graphics.setColor(100, 100, 100);
                canvas.graphics.drawLine(((canvas.screenW / 2 - j / 2 - boxOx) - 1) + (j + boxOx * 2) + sinx + centerStringPos + 1, (stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos, (((canvas.screenW / 2 - j / 2 - boxOx) - 1) + (j + boxOx * 2) + sinx + centerStringPos) + 1, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) + totalHeight + boxOy * 2 + yFx / 2);
                // bottom line
                canvas.graphics.drawLine((canvas.screenW / 2 - j / 2 - boxOx + sinx + centerStringPos) - 1, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) + totalHeight + boxOy * 2 + yFx / 2, ((canvas.screenW / 2 - j / 2 - boxOx - 1) + (j + boxOx * 2 + sinx)) + centerStringPos, ((stringOffsetY - 3 + getFontHeight() / 2) - boxOy + yPos) + totalHeight + boxOy * 2 + yFx / 2);
            }
            canvas.graphics.setColor(r, g, b);
            for(loopIndex = 0; loopIndex < sfx; loopIndex++)
            {
                // With bonusShown, each line gets a white strip the plate's width and an orange
                // bar barValues[line] * 7 px long, so 5 gives 35 px. barValues must then hold at
                // least sfx entries.
                if(bonusShown)
                {
                    // value bar behind the line
                    canvas.graphics.setColor(255, 255, 255);
                    canvas.graphics.fillRect(canvas.screenW / 2 - j / 2 - boxOx + sinx + centerStringPos, stringOffsetY + yPos + getFontHeight() / 2, j + boxOx * 2, getFontHeight());
                    canvas.graphics.setColor(240, 180, 80);
                    canvas.graphics.fillRect(canvas.screenW / 2 - j / 2 - boxOx + sinx + centerStringPos, stringOffsetY + yPos + getFontHeight() / 2, barValues[loopIndex] * 7, getFontHeight());
                    canvas.graphics.setColor(r, g, b);
                }
                // Each line is anchored at screen centre plus sinx and aligned by directionFx,
                // then the next line moves down by font height plus yFx.
                canvas.drawStyledText(1, canvas.screenW / 2 + sinx, stringOffsetY + yPos, messageLines[loopIndex], directionFx, r, g, b);
                stringOffsetY = stringOffsetY + getFontHeight() + yFx;
                // Lines are emptied after drawing, so callers must refill messageLines before each
                // call.
                messageLines[loopIndex] = "";
            }

        }
    }

    // function for skill data display on menu
    public void drawBars(int i1)
    {
        // The bars start at x = screenWidth / 2 + 10 and are 66 px wide at 100.
        int l1      = (screenWidth / 2 + 10); // x
        int y1      = 40; // y
        int width1  = 66;
        int valueIndex = 0;

        // Five stats are copied in display order. values[5] is never set and stays 0, so a sixth
        // bar would show empty.
        int values[] = new int[6];
        values[0] = fighters[0].jabPower;
        values[1] = fighters[0].hookPower;
        values[2] = fighters[0].uppercutPower;
        values[3] = fighters[0].recovery;
        values[4] = fighters[0].fitness;
        for(loopIndex = 0; loopIndex < i1; loopIndex++)
        {
            canvas.graphics.setColor(50, 50, 50);
            // y1 grows by 28 per bar but loopIndex * 4 is subtracted, so the bars land at y 41,
            // 65, 89 and so on, 24 px apart.
            canvas.graphics.fillRect(l1, ((y1 + 1) - loopIndex * 4), width1, 2);
            canvas.graphics.setColor(255, 255, 128);
            // The fill is value percent of 66 px under integer division, so 80 gives 52 px.
            canvas.graphics.fillRect(l1, ((y1 + 1) - loopIndex * 4), (values[valueIndex] * width1) / 100, 2);
            valueIndex += 1;
            y1 += 28;
        }
    }

    // draws text with letter sprites, I narrower and M/W wider
    public void drawSpacedText(String text, int x, int y)
    {
        int     i1;
        int     j1 = 0;
        int     y1 = 0;
        int     k1 = 0;
        String refTxt = "ABCDEFGHIJKLMNOPQRSTUVXYWZ";
        // This local array shadows the barValues field and holds one sprite index per character.
        int[]   barValues = new int[text.length()];
        // map each letter to its sprite index
        i1 = 0;
        while(i1 < text.length())
        {
            // For each character y1 scans refTxt from 0 until a case-insensitive match, so every
            // character must be one of refTxt's letters for the scan to stop.
            if(text.toUpperCase().substring(i1, i1 + 1).compareTo(refTxt.toUpperCase().substring(y1, y1 + 1)) == 0)
            {
                // font sprite number a-z
                barValues[i1] = fontIndex + y1;
                i1++;
                y1 = 0;
                continue;
            }
            y1++;
        }
        for(i1 = 0; i1 < text.length(); i1++)
        {
            if(barValues[i1] == fontIndex + 8)
            {
                j1 = (j1 + canvas.getImageWidth(barValues[i1])) + 2;
                canvas.drawSprite(barValues[i1], x + 2 + j1, y + canvas.getImageHeight(barValues[i1]) / 2, -1);
                k1 = -4;
            } else if(barValues[i1] != fontIndex + 12 & barValues[i1] != fontIndex + 24)
            {
                j1 += canvas.getImageWidth(barValues[i1]);
                if(k1 != 0)
                {
                    j1 += k1;
                    k1 = 0;
                }
                canvas.drawSprite(barValues[i1], x + 2 + j1, y + canvas.getImageHeight(barValues[i1]) / 2, -1);
            } else
            {
                j1 = (j1 + canvas.getImageWidth(barValues[i1])) - 4;
                canvas.drawSprite(barValues[i1], (x + 2 + j1) - 0, y + canvas.getImageHeight(barValues[i1]) / 2, -1);
                k1 = 4;
            }
        }
    }


    /*
     * Runs a boxing game as a MIDlet: startApp builds a KnockoutCanvas, makes it current and starts a
     * thread whose run method calls gameLoop. The many public fields are game state shared with the
     * canvas and the loop, read and written across calls rather than passed as arguments. Drawing
     * methods paint the HUD and arena through the canvas from image slots numbered from arenaIndex (110).
     * loadPictures fills those slots as 111 to 122, so it has to run before any draw method. Music
     * goes into player slot 0 and effects into slots 1 to 5, each loaded at most once behind a flag.
     */

    /**
     * Empty: the Display and canvas are obtained in startApp, which the platform calls after
     * construction.
     */
    public DorraLin() { }

    // ========================================================================
    // MIDlet lifecycle
    // ========================================================================

    public void run() {
        // Body of gameThread; apart from the lifecycle callbacks, the game runs inside gameLoop on
        // that thread.
        gameLoop();
    }

    public void startApp() {
	    // Resumed after pauseApp: the canvas and the game thread are already there.
	    if (canvas != null) {
	        display.setCurrent(canvas);
	        return;
	    }
	    // getDisplay is static, so calling it through the still-null display field does not
	    // dereference the field.
	    display = display.getDisplay(this);
	    canvas = new KnockoutCanvas();
	    display.setCurrent(canvas);
	    // Runs before the thread starts, so gameLoop begins with the canvas created, shown and its
	    // record store checked.
	    canvas.initRegistration("031");
	    gameThread.start();
    }

    public void pauseApp() {
        // Marks the canvas hidden before telling the platform the MIDlet is paused; the game
        // thread is not stopped here.
        canvas.hidden = true;
        super.notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        // Stops the music player in slot 0 if it is active before exiting; exitGame below skips
        // this step.
        if (canvas.isPlayerPlaying(0)) {
            canvas.stopPlayer(0);
        }
        super.notifyDestroyed();
    }

    public static void noOp() {}

    public void exitGame() {
        super.notifyDestroyed();
    }

    // ========================================================================
    // Utility helpers
    // ========================================================================

    // busy-waits for the given seconds plus milliseconds
    public void delay(int seconds, int remainder) {
        // The start time and the target are both truncated to int. The loop spins without
        // sleeping, so the calling thread does nothing else while it waits; for example, delay(2,
        // 250) spins for 2250 ms.
        int ticks = (int)System.currentTimeMillis();
        int end = ticks + seconds * 1000 + remainder;
        while (ticks < end) { ticks = (int)System.currentTimeMillis(); }
    }

    // ========================================================================
    // Drawing and resource loading
    // ========================================================================

    public void drawTopBar() {
        // Clears a 14 px black strip just above the HUD band; with screenHeight 208 it covers y
        // 141 to 154 (208 - 53 - 14 = 141).
        canvas.graphics.setColor(0, 0, 0);
        canvas.graphics.fillRect(0, screenHeight - hudTop - 14, screenWidth, 14);
        // tileY and tileX are borrowed here as the tile row's y and its running x. The
        // row is lifted topBarHeight px, plus half the slot 116 height, above the strip.
        tileY = screenHeight - hudTop - topBarHeight - canvas.getImageHeight(arenaIndex + 6) / 2 - 14;
        // Starting one tile width left of scrollX lets the row scroll with scrollX and still
        // cover the left edge.
        tileX = scrollX - canvas.getImageWidth(arenaIndex + 1);
        while (tileX < screenWidth) {
            // animFrame 1 to 3 picks slot 111, 112 or 113.
            canvas.drawSprite(arenaIndex + animFrame, tileX, tileY, 0);
            tileX = tileX + canvas.getImageWidth(arenaIndex + 1);
            // stage counts tiles within the current frame and resets at 3 x animFrame, so frame 1
            // covers 4 tiles, frame 2 covers 7 and frame 3 covers 10, a 21-tile cycle. Both fields
            // persist between calls, so each redraw continues the pattern where the last one
            // stopped.
            if (stage == animFrame * 2 + animFrame) {
                stage = 0;
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 1;
                }
            } 
            else {
                stage++;
            }
        }
    }

    public void drawHud() {
        // The background rows, gold rule and black line are repainted only when the canvas flags
        // resumeNeeded; the labels and everything after them are drawn on every call.
        if (canvas.resumeNeeded) {
            canvas.clearBackground();
            loopIndex = 0;
            // Draws slot 114 at x 0 once for each y from 0 to 26, each copy one pixel lower than
            // the last.
            while (loopIndex < topBarHeight) {
                canvas.drawSprite(arenaIndex + 4, 0, loopIndex, 0);
                loopIndex++;
            }
		    canvas.graphics.setColor(0xff, 0xc6, 0x00);
		    // Gold rule at y 22 with a black line at y 23 beneath it, both inset 10 px from each
		    // side.
		    canvas.graphics.drawLine( menuLeft + 4, menuTop + 20, screenWidth - (menuLeft + 4), 22);
		    canvas.graphics.setColor(0x00, 0x00, 0x00);
		    canvas.graphics.drawLine( menuLeft + 4, menuTop + 21, screenWidth - (menuLeft + 4), 23);
        }
        // Left label: langStrings[28], a space and opponentNumber, at x 10 with its y raised by the
        // font height.
        canvas.drawStyledText(1, menuLeft + 4, menuTop + 15 - getFontHeight(), canvas.langStrings[28] + " " + opponentNumber, 1, 255, 255, 255);
        canvas.drawStyledText(1, screenWidth / 2, 0 - getFontHeight() / 2, canvas.langStrings[29], 0, 255, 255, 255);
        // The right label is measured with getTextWidth and placed so it ends 10 px from the right
        // edge. The same string is built twice, once to measure it and once to draw it.
        canvas.drawStyledText(1, (screenWidth - (menuLeft + 4)) - getTextWidth(canvas.langStrings[27] + " " + currentRound), menuTop + 15 - getFontHeight(), canvas.langStrings[27] + " " + currentRound, 1, 255, 255, 255);
        canvas.graphics.setColor(102, 102, 102);
		// Grey band starts at menuTop + 25 plus the slot 115 height and is 53 px tall; drawTopBar
		// is called after it, so its strip and tiles lie on top.
		canvas.graphics.fillRect(0, menuTop + 25 + canvas.getImageHeight( arenaIndex + 5 ), screenWidth, topBarHeight + 26);
        drawTopBar();
        canvas.graphics.setColor(50, 100, 150);
        // Three blue lines at 13, 18 and 23 px above the HUD band top.
        canvas.graphics.drawLine( 0, (screenHeight - hudTop) - 13, screenWidth, (screenHeight - hudTop) - 13);
        canvas.graphics.drawLine( 0, (screenHeight - hudTop) - 18, screenWidth, (screenHeight - hudTop) - 18);
        canvas.graphics.drawLine( 0, (screenHeight - hudTop) - 23, screenWidth, (screenHeight - hudTop) - 23);
        loopIndex = 0;
        // Slot 116 is drawn at every x pixel across the screen at the HUD band top, one copy per
        // column.
        while (loopIndex < screenWidth) {
            canvas.drawSprite(arenaIndex + 6, loopIndex, screenHeight - hudTop, 0);
            loopIndex++;
        }
        drawGround();
    }

    public void drawGround() {
        // Slot 115 is drawn every 4 px along y 44 across the full width.
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            canvas.drawSprite(arenaIndex + 5, loopIndex, 44, 0);
            loopIndex += 4;
        }
        canvas.graphics.setColor(0, 0, 0);
        // For scrollX >= 0, the scroll p = scrollX + scrollX / 2 (1.5 px per unit, integer
        // division) is pulled back by whole tile widths, so the first slot 121 tile starts one to
        // two tile widths left of 0. For example, scrollX 20 and tile width 16 give p = 30 and
        // 30 / 16 = 1, so the start is 30 - 16 - 32 = -18.
        if (scrollX >= 0) {
		    int step = canvas.getImageWidth( arenaIndex + 11 );
			loopIndex = ((scrollX + scrollX / 2 ) - step) - step * ( canvas.absInt( ( scrollX + scrollX / 2 ) / step ) + 1 );
		} else {
            // For negative scrollX the start is p itself; Java division truncates toward zero,
            // so scrollX -10 gives -10 + (-5) = -15.
            loopIndex = scrollX + scrollX / 2;
		}
        int step = canvas.getImageWidth( arenaIndex + 11 );
        // Tiles repeat one width apart until x passes screenWidth, so a start left of 0 is stepped
        // through before the tiles reach the screen.
        while (loopIndex < screenWidth) {
            canvas.drawSprite( arenaIndex + 11, loopIndex, 44, 0);
            loopIndex = loopIndex + step;
        }
        loopIndex = 0;
        int y = 0;
    }

    // blue lane strips, then the red and orange bar frames
    public void drawLanes() {
        // Lane lines are laid out from B = screenHeight - hudTop + the slot 116 height. Light and
        // dark blue pairs sit at B-3/B-4, B-9/B-10, B-15/B-16 and B-21/B-22, each dark line one
        // pixel above its light one.
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 3, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 3);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 4, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 4);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 9, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 9);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 10, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 10);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 15, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 15);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 16, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 16);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 21, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 21);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 22, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) - 22);
        loopIndex = (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 );
        // Slot 117 is drawn at x 0 on each of the 12 rows from B to B+11.
        while (loopIndex < (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12) {
            canvas.drawSprite( arenaIndex + 7, 0, loopIndex, 0);
            loopIndex++;
        }
        // Red frame: horizontal runs at B+6 from x 2 to 54, mirrored on the right, then short
        // steps one pixel lower at B+7 and B+8. A full line at B+9, from x 5 to screenWidth - 5,
        // is drawn as two halves meeting at the centre.
        canvas.graphics.setColor(0xff, 0x0, 0x0);
        canvas.graphics.drawLine( menuTop, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 6 ), 54, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 6);
        canvas.graphics.drawLine( (screenWidth - menuTop), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 6 ), (screenWidth - 54), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 6);
        canvas.graphics.drawLine( (menuTop + 1), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7 ), (menuTop + 2), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7);
        canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7 ), 54 + 1, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7);
        canvas.graphics.drawLine( (screenWidth - menuTop) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7 ), (screenWidth - (menuTop + 2)), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7);
        canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7 ), (screenWidth - 55), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 7);
        canvas.graphics.drawLine( (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8 ), (menuTop + 2), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8);
        canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8 ), 54 + 2, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8);
        canvas.graphics.drawLine( (screenWidth - (menuTop + 2)), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8 ), (screenWidth - (menuTop + 2)), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8);
        canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8 ), (screenWidth - 54) - 2, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 8);
        canvas.graphics.drawLine( (menuTop + 3), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 9 ), screenWidth / 2, (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 9);
        canvas.graphics.drawLine( (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 9 ), (screenWidth - (menuTop + 3)), (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 9);
        // Slot 119 is centred horizontally with its bottom edge on the B+9 line.
        canvas.drawSprite(
			arenaIndex + 9, (screenWidth / 2) - (canvas.getImageWidth( arenaIndex + 9 ) / 2), ( (screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 9 ) - canvas.getImageHeight( arenaIndex + 9 ), 0);
        // Only on resumeNeeded: fills from B+12 to the screen bottom with slot 117, then draws the
        // same frame shape in orange eight pixels lower (B+14 to B+17), with slot 118 centred on
        // its bottom line.
        if (canvas.resumeNeeded) {
			loopIndex = ( (screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) ) + 12;
            while (loopIndex < screenHeight) {
                canvas.drawSprite( arenaIndex + 7, 0, loopIndex, 0);
                loopIndex++;
            }
		    canvas.graphics.setColor( 0xff, 0xa8, 0x00 );
		    canvas.graphics.drawLine( menuTop, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 2, 54, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 2);
		    canvas.graphics.drawLine( (screenWidth - menuTop), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 2, (screenWidth - 54), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 2);
		    canvas.graphics.drawLine( (menuTop + 1), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3, (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine(54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3, 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (screenWidth - menuTop) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3, (screenWidth - (menuTop + 2)), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3, (screenWidth - 55), ((screenHeight - hudTop) + canvas.getImageHeight( arenaIndex + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4, (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4);
		    canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4, 54 + 2, ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4);
		    canvas.graphics.drawLine( (screenWidth - ((menuTop + 2))), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4, (screenWidth - ((menuTop + 2))), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4);
		    canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4, (screenWidth - 54) - 2, ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 4);
		    canvas.graphics.drawLine( (menuTop + 3), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 5, (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 5);
		    canvas.graphics.drawLine( (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 5, (screenWidth - (menuTop + 3)), ((screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12) + 5);
	        canvas.drawSprite(arenaIndex + 8, (screenWidth / 2) - (canvas.getImageWidth( arenaIndex + 8 ) / 2), ( ( (screenHeight - hudTop) + canvas.getImageHeight(arenaIndex + 6) + 12 ) + 5 ) - canvas.getImageHeight( arenaIndex + 8 ), 0);
		    canvas.graphics.setColor(0xff, 0xa8, 0x00);
		    canvas.graphics.drawLine( 4, screenHeight - 3, screenWidth - 4, screenHeight - 3);
	        canvas.drawSprite( arenaIndex + 10, (screenWidth / 2) - (canvas.getImageWidth( arenaIndex + 10 ) / 2), screenHeight - getFontHeight() - 1, 0);
        }
    }

    // load the scene images, advancing the loading screen after each.
    public void loadPictures() {
        // Slots 111 to 122 are filled in the order the drawing code numbers them. Calling
        // showLoadingScreen after each of the 12 loads lets the loading screen redraw between
        // images.
        canvas.loadImage( arenaIndex + 1, "/pics/pubb1");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 2, "/pics/pubb2");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 3, "/pics/pubb3");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 4, "/pics/back1");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 5, "/pics/back2");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 6, "/pics/back3");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 7, "/pics/back4");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 8, "/pics/stamina");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 9, "/pics/energy");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 10, "/pics/vs");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 11, "/pics/luci");
        canvas.showLoadingScreen();
        canvas.loadImage( arenaIndex + 12, "/pics/vs2");
        canvas.showLoadingScreen();
    }

    public void loadBelt() {
        // Resets the canvas progress to 0 with a maximum of 2, then shows the loading screen once
        // before and once after loading slot 198.
        canvas.progress = 0;
        canvas.progressMax = 2;
        canvas.showLoadingScreen();
        canvas.loadImage( 198, "/pics/cintura");
        canvas.showLoadingScreen();
    }

    public void loadMusic() {
        // The guard keeps slot 0 from being loaded twice; destroyApp stops that same slot on exit.
        if (!musicLoaded) {
		    canvas.loadMusic( 0, "/sound/music.mid" );
            musicLoaded = true;
        }
    }

    // deferred-load each sound once, then flag as loaded.
    public void loadSounds() {
        // Guards with pubPicsLoaded rather than musicLoaded, so the effects in slots 1 to 5 load
        // independently of the music in slot 0. The flag is set only after all five calls return.
        if (!pubPicsLoaded) {
		    canvas.loadMusic( 1, "/sound/colpo.wav" );
		    canvas.loadMusic( 2, "/sound/bell.wav" );
		    canvas.loadMusic( 3, "/sound/musicko.mid" );
		    canvas.loadMusic( 4, "/sound/winner.mid" );
		    canvas.loadMusic( 5, "/sound/ko.mid" );
            pubPicsLoaded = true;
        }
    }


    /*
     * Loads, composes and frees the images a two-fighter game keeps in canvas.images, and resets both
     * fighters' state. initMenu frees the fight sprites and loads the menu pictures and the two leg
     * images at spriteIndex+29 and +30. buildPreviews and resetFighters both read those leg images, so
     * initMenu must run before either. buildPreviews recolours one shared set of body pieces with each
     * of four palettes and draws four preview images. loadSprites frees the menu pictures and loads
     * each fighter's recoloured sprites. Fighter 0 uses odd offsets from spriteIndex and fighter 1 uses
     * the even offset next to each, while every loader advances the canvas progress bar.
     */

    /**
     * Loads fight sprites for both fighters into canvas.images. progressMax equals the number of
     * showLoadingScreen calls made here, six of them inside releaseMenuImages. When opponentNumber is
     * 1, fighter 0's block makes 26 calls and the shared part makes 34, giving 60. Otherwise
     * fighter 0's slots are not reloaded and whatever they already hold is kept.
     */
    public void loadSprites() {
        // Progress restarts from zero for this load; progressMax is set on each branch below.
        canvas.progress = 0;
        if (opponentNumber == 1) {
            canvas.progressMax = 60;
            canvas.showLoadingScreen();
            // champion 1 to 4 chooses the palette file. Any other value, such as the 0 that
            // resetFighters writes when opponentNumber is 1, loads nothing, and canvas.palette keeps
            // its previous contents.
            switch (fighters[0].champion) {
            case 1:
                canvas.loadPalette("/palette/jim.txt");
                break;

            case 2:
                canvas.loadPalette("/palette/kurt.txt");
                break;

            case 3:
                canvas.loadPalette("/palette/pablo.txt");
                break;

            case 4:
                canvas.loadPalette("/palette/vinnie.txt");
            }
            canvas.showLoadingScreen();
            canvas.usePalette = true;
            // Each fighter-0 piece goes to an odd offset from spriteIndex (5, 7, 9 up to 27, then 3,
            // 41, 43 and 59 to 65). Fighter 1 later uses the even offset one higher for the
            // matching "2" image.
            canvas.loadSpritePalette(spriteIndex + 5, "/pics/riposo1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 7, "/pics/riposo1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 9, "/pics/diretto1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 11, "/pics/diretto1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 13, "/pics/gancio1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 15, "/pics/gancio1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 17, "/pics/montante1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 19, "/pics/montante1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 21, "/pics/bracciocaduta1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 23, "/pics/bracciocaduta1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 25, "/pics/bracciocaduta1_3", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 27, "/pics/bracciocaduta1_4", canvas.palette);
            canvas.showLoadingScreen();
            // The base body goes to offset 3 and is reloaded here with this fighter's palette.
            // buildPreviews leaves this slot holding the last preview palette's version.
            canvas.loadSpritePalette(spriteIndex + 3, "/pics/bodybase1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 41, "/pics/bodydiretto1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 43, "/pics/colpito_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 59, "/pics/caduta1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 61, "/pics/caduta1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 63, "/pics/caduta1_3", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadSpritePalette(spriteIndex + 65, "/pics/caduta1_4", canvas.palette);
            canvas.showLoadingScreen();
            canvas.usePalette = false;
            // The unpaletted head and down images differ per champion and use separate slot
            // ranges: 69 to 75, 77 to 83, 85 to 91 and 93 to 99, with the down image at 51, 53, 55
            // or 57. All four characters can therefore coexist in the array.
            switch (fighters[0].champion) {
            case 1:
                canvas.loadImage(spriteIndex + 69, "/pics/jim/jim000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 51, "/pics/jim/jimdown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 73, "/pics/jim/jim002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 75, "/pics/jim/jim003_r");
                canvas.showLoadingScreen();
                break;

            case 2:
                canvas.loadImage(spriteIndex + 77, "/pics/kurt/kurt000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 53, "/pics/kurt/kurtdown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 81, "/pics/kurt/kurt002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 83, "/pics/kurt/kurt003_r");
                canvas.showLoadingScreen();
                break;

            case 3:
                canvas.loadImage(spriteIndex + 85, "/pics/pablo/pablo000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 55, "/pics/pablo/pablodown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 89, "/pics/pablo/pablo002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 91, "/pics/pablo/pablo003_r");
                canvas.showLoadingScreen();
                break;

            case 4:
                canvas.loadImage(spriteIndex + 93, "/pics/vinnie/vinnie000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 57, "/pics/vinnie/vinniedown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 97, "/pics/vinnie/vinnie002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(spriteIndex + 99, "/pics/vinnie/vinnie003_r");
                canvas.showLoadingScreen();
            }
            canvas.showLoadingScreen();
        } else {
            // 34 is the count of showLoadingScreen calls on the shared path alone. This assumes
            // fighter 0's sprites are still loaded from before.
            canvas.progressMax = 34;
        }
        canvas.showLoadingScreen();
        // Sounds are loaded only when soundEffects is set; any progress steps inside loadSounds are
        // not part of the 34 or 60 counted here.
        if (soundEffects) {
            loadSounds();
        }
        canvas.showLoadingScreen();
        // The menu pictures are freed before fighter 1's set is loaded, so they are not held in
        // memory alongside the second fighter's sprites.
        releaseMenuImages();
        canvas.showLoadingScreen();
        // Same palette choice as for fighter 0, but driven by fighters[1].champion. The file is
        // reloaded even when both fighters share a champion, because fighter 0's load has
        // already used canvas.palette.
        switch (fighters[1].champion) {
        case 1:
            canvas.loadPalette("/palette/jim.txt");
            break;

        case 2:
            canvas.loadPalette("/palette/kurt.txt");
            break;

        case 3:
            canvas.loadPalette("/palette/pablo.txt");
            break;

        case 4:
            canvas.loadPalette("/palette/vinnie.txt");
        }
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        // Fighter 1's pieces go to the even offsets that pair with fighter 0's odd ones, for
        // example 5 with 6 and 7 with 8.
        canvas.loadSpritePalette(spriteIndex + 6, "/pics/riposo2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 8, "/pics/riposo2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 10, "/pics/diretto2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 12, "/pics/diretto2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 14, "/pics/gancio2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 16, "/pics/gancio2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 18, "/pics/montante2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 20, "/pics/montante2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 22, "/pics/bracciocaduta2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 24, "/pics/bracciocaduta2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 26, "/pics/bracciocaduta2_3", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 28, "/pics/bracciocaduta2_4", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 4, "/pics/bodybase2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 42, "/pics/bodydiretto2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 44, "/pics/colpito_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 60, "/pics/caduta2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 62, "/pics/caduta2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 64, "/pics/caduta2_3", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 66, "/pics/caduta2_4", canvas.palette);
        canvas.showLoadingScreen();
        canvas.usePalette = false;
        // Fighter 1 gets the "_l" versions of the head and down images, one slot above fighter 0's
        // "_r" versions (69 and 70, 51 and 52, and so on).
        switch (fighters[1].champion) {
        case 1:
            canvas.loadImage(spriteIndex + 70, "/pics/jim/jim000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 52, "/pics/jim/jimdown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 74, "/pics/jim/jim002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 76, "/pics/jim/jim003_l");
            canvas.showLoadingScreen();
            break;

        case 2:
            canvas.loadImage(spriteIndex + 78, "/pics/kurt/kurt000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 54, "/pics/kurt/kurtdown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 82, "/pics/kurt/kurt002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 84, "/pics/kurt/kurt003_l");
            canvas.showLoadingScreen();
            break;

        case 3:
            canvas.loadImage(spriteIndex + 86, "/pics/pablo/pablo000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 56, "/pics/pablo/pablodown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 90, "/pics/pablo/pablo002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 92, "/pics/pablo/pablo003_l");
            canvas.showLoadingScreen();
            break;

        case 4:
            canvas.loadImage(spriteIndex + 94, "/pics/vinnie/vinnie000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 58, "/pics/vinnie/vinniedown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 98, "/pics/vinnie/vinnie002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(spriteIndex + 100, "/pics/vinnie/vinnie003_l");
            canvas.showLoadingScreen();
        }
        // The "ko" picture goes into the menu index range at menuIndex+5 rather than the fighter
        // range. releaseMenuImages only clears +0 to +4, so this slot survives a menu release.
        canvas.loadImage(menuIndex + 5, "/pics/ko");
        canvas.showLoadingScreen();
    }

    /**
     * Drops references to fixed absolute positions in canvas.images, not positions offset by
     * spriteIndex. It then asks the VM to collect garbage so the freed image memory can be reused
     * before initMenu loads menu assets. It makes no progress steps.
     */
    public void releaseImages() {
        canvas.images[3] = null;
        canvas.images[5] = null;
        canvas.images[7] = null;
        canvas.images[9] = null;
        canvas.images[11] = null;
        canvas.images[13] = null;
        canvas.images[15] = null;
        canvas.images[19] = null;
        canvas.images[21] = null;
        canvas.images[23] = null;
        canvas.images[25] = null;
        canvas.images[27] = null;
        canvas.images[41] = null;
        canvas.images[43] = null;
        canvas.images[51] = null;
        canvas.images[53] = null;
        canvas.images[55] = null;
        canvas.images[57] = null;
        canvas.images[59] = null;
        canvas.images[61] = null;
        canvas.images[63] = null;
        canvas.images[65] = null;
        canvas.images[69] = null;
        canvas.images[73] = null;
        canvas.images[75] = null;
        canvas.images[77] = null;
        canvas.images[81] = null;
        canvas.images[83] = null;
        canvas.images[85] = null;
        canvas.images[89] = null;
        canvas.images[91] = null;
        canvas.images[93] = null;
        canvas.images[97] = null;
        canvas.images[99] = null;
        canvas.images[4] = null;
        canvas.images[6] = null;
        canvas.images[8] = null;
        canvas.images[10] = null;
        canvas.images[12] = null;
        canvas.images[14] = null;
        canvas.images[16] = null;
        canvas.images[20] = null;
        canvas.images[22] = null;
        canvas.images[24] = null;
        canvas.images[26] = null;
        canvas.images[28] = null;
        canvas.images[42] = null;
        canvas.images[44] = null;
        canvas.images[52] = null;
        canvas.images[54] = null;
        canvas.images[56] = null;
        canvas.images[58] = null;
        canvas.images[60] = null;
        canvas.images[62] = null;
        canvas.images[64] = null;
        canvas.images[66] = null;
        canvas.images[70] = null;
        canvas.images[74] = null;
        canvas.images[76] = null;
        canvas.images[78] = null;
        canvas.images[82] = null;
        canvas.images[84] = null;
        canvas.images[86] = null;
        canvas.images[90] = null;
        canvas.images[92] = null;
        canvas.images[94] = null;
        canvas.images[98] = null;
        canvas.images[100] = null;
        // System.gc is only a request. The memory is reclaimed only if no other reference to those
        // images remains.
        System.gc();
    }

    /**
     * Clears the five menu slots menuIndex to menuIndex+4 that initMenu fills, then requests a
     * collection. It makes six showLoadingScreen calls, which loadSprites includes in its
     * progressMax.
     */
    public void releaseMenuImages() {
        canvas.images[menuIndex] = null;
        canvas.showLoadingScreen();
        canvas.images[(menuIndex + 1)] = null;
        canvas.showLoadingScreen();
        canvas.images[(menuIndex + 2)] = null;
        canvas.showLoadingScreen();
        canvas.images[(menuIndex + 3)] = null;
        canvas.showLoadingScreen();
        canvas.images[(menuIndex + 4)] = null;
        canvas.showLoadingScreen();
        System.gc();
        canvas.showLoadingScreen();
    }

    /**
     * Prepares the menu. It frees fight sprites, loads music, settings, fonts and pictures, and
     * then loads the five menu images and both leg images. progressMax is 51, and thirteen of its
     * steps are showLoadingScreen calls made directly in this method.
     */
    public void initMenu() {
        canvas.progress = 0;
        canvas.progressMax = 51;
        canvas.showLoadingScreen();
        // Freeing comes first so the fight sprites are no longer referenced when the menu assets
        // are allocated.
        releaseImages();
        canvas.showLoadingScreen();
        loadMusic();
        canvas.showLoadingScreen();
        readSettings();
        canvas.showLoadingScreen();
        loadFontImages();
        canvas.showLoadingScreen();
        loadPictures();
        canvas.showLoadingScreen();
        canvas.loadImage(menuIndex, "/pics/pointermenu");
        canvas.showLoadingScreen();
        canvas.loadImage(menuIndex + 1, "/pics/slide");
        canvas.showLoadingScreen();
        canvas.loadImage(menuIndex + 2, "/pics/defense");
        canvas.showLoadingScreen();
        canvas.loadImage(menuIndex + 3, "/pics/height");
        canvas.showLoadingScreen();
        canvas.loadImage(menuIndex + 4, "/pics/weight");
        canvas.showLoadingScreen();
        // Leg images for fighter 0 (+29) and fighter 1 (+30) are loaded with the menu rather than
        // with the fight sprites. buildPreviews and resetFighters measure or draw them, so this
        // call must come before those.
        canvas.loadImage(spriteIndex + 29, "/pics/gambe1");
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 30, "/pics/gambe2");
        // Clears the first four key-state flags so no key stays registered as held when the menu
        // opens; championUsed must already hold at least four entries.
        for (loopIndex = 0; loopIndex < 4; ++loopIndex) {
            championUsed[loopIndex] = false;
        }
        canvas.showLoadingScreen();
    }

    /**
     * Builds four 58x74 preview images in playerPortraits, one per palette. For each, it reloads the
     * same three body pieces (+3, +5, +7) with that palette, draws them over the leg image, and
     * adds the character's head image. progressMax 50 is 5 setup steps, 11 per preview and 1 at
     * the end. playerPortraits must already hold four entries, and slot +29 must hold the leg image
     * from initMenu.
     */
    public void buildPreviews() {
        canvas.progress = 0;
        canvas.progressMax = 50;
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 39, "/pics/countdown");
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 40, "/pics/numeri");
        canvas.showLoadingScreen();
        Graphics[] previewGraphics = new Graphics[4];
        for (int i = 0; i < 4; i++) {
            try {
                // A failure to create the mutable image is swallowed. The next loop then calls
                // getGraphics on whatever that entry holds.
                playerPortraits[i] = Image.createImage(58, 74);
            } catch (Exception e) {}
        }
        canvas.showLoadingScreen();
        for (int i = 0; i < 4; i++) {
            previewGraphics[i] = playerPortraits[i].getGraphics();
        }
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 71, "/pics/jim/jim001_r");
        canvas.showLoadingScreen();
        // Each preview repeats the same sequence: set usePalette, load that character's palette,
        // and reload +3, +5 and +7 over the previous preview's copies. Only one recoloured set is
        // held at a time.
        canvas.usePalette = true;
        canvas.loadPalette("/palette/jim.txt");
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        // Fills the whole 58x74 image with grey (85, 85, 85) before any drawing, so transparent
        // areas of the sprites show this background.
        previewGraphics[0].setColor(85, 85, 85);
        previewGraphics[0].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        // Anchor 20 is TOP|LEFT (16|4), so every x and y is the top-left corner. Piece +5 is drawn
        // first at 5 px left of the body's right edge, so the body drawn next covers part of it.
        // With a body 30 px wide, x = 28 + 15 - 5 = 38.
        previewGraphics[0].drawImage(canvas.images[(spriteIndex + 5)], 28 + canvas.getImageWidth(spriteIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        // The body is centred on x 28 and sits directly on the legs. With legs 30 px and body 25
        // px tall, y = 74 - 30 - 25 = 19.
        previewGraphics[0].drawImage(canvas.images[(spriteIndex + 3)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        // The legs are bottom-aligned: y = 74 minus their height, centred on x 28.
        previewGraphics[0].drawImage(canvas.images[(spriteIndex + 29)], 28 - canvas.getImageWidth(spriteIndex + 29) / 2, 74 - canvas.getImageHeight(spriteIndex + 29), 20);
        canvas.showLoadingScreen();
        // Piece +7 is drawn last at the body's top-left, so it appears in front of the body and
        // legs.
        previewGraphics[0].drawImage(canvas.images[(spriteIndex + 7)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        // The head is shifted 8 px right of centre and lowered 5 px so it overlaps the top of the
        // body. With a 20 px head and the body top at 19, y = 19 - 20 + 5 = 4.
        previewGraphics[0].drawImage(canvas.images[(spriteIndex + 71)], 28 - canvas.getImageWidth(spriteIndex + 71) / 2 + 8, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3) - canvas.getImageHeight(spriteIndex + 71) + 5, 20);
        // usePalette is cleared before the next character's head image is loaded with plain
        // loadImage.
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 79, "/pics/kurt/kurt001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/kurt.txt");
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[1].setColor(85, 85, 85);
        previewGraphics[1].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(spriteIndex + 5)], 28 + canvas.getImageWidth(spriteIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(spriteIndex + 3)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(spriteIndex + 29)], 28 - canvas.getImageWidth(spriteIndex + 29) / 2, 74 - canvas.getImageHeight(spriteIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(spriteIndex + 7)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(spriteIndex + 79)], 28 - canvas.getImageWidth(spriteIndex + 79) / 2 + 8, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3) - canvas.getImageHeight(spriteIndex + 79) + 5, 20);
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 87, "/pics/pablo/pablo001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/pablo.txt");
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[2].setColor(85, 85, 85);
        previewGraphics[2].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(spriteIndex + 5)], 28 + canvas.getImageWidth(spriteIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(spriteIndex + 3)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(spriteIndex + 29)], 28 - canvas.getImageWidth(spriteIndex + 29) / 2, 74 - canvas.getImageHeight(spriteIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(spriteIndex + 7)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        // This preview uses different head offsets from the other three: 6 px right and 3 px down
        // instead of 8 and 5.
        previewGraphics[2].drawImage(canvas.images[(spriteIndex + 87)], 28 - canvas.getImageWidth(spriteIndex + 87) / 2 + 6, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3) - canvas.getImageHeight(spriteIndex + 87) + 3, 20);
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(spriteIndex + 95, "/pics/vinnie/vinnie001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/vinnie.txt");
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadSpritePalette(spriteIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[3].setColor(85, 85, 85);
        previewGraphics[3].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(spriteIndex + 5)], 28 + canvas.getImageWidth(spriteIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(spriteIndex + 3)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(spriteIndex + 29)], 28 - canvas.getImageWidth(spriteIndex + 29) / 2, 74 - canvas.getImageHeight(spriteIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(spriteIndex + 7)], 28 - canvas.getImageWidth(spriteIndex + 3) / 2, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(spriteIndex + 95)], 28 - canvas.getImageWidth(spriteIndex + 95) / 2 + 8, 74 - canvas.getImageHeight(spriteIndex + 29) - canvas.getImageHeight(spriteIndex + 3) - canvas.getImageHeight(spriteIndex + 95) + 5, 20);
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        Object previewBuffer = null;
        // Requests a collection after the four previews are drawn. The recoloured pieces in +3, +5
        // and +7 stay referenced in canvas.images, holding the last palette's version.
        System.gc();
        canvas.showLoadingScreen();
    }

    /**
     * Resets both fighters for a new bout. It first writes the same starting values to both, then
     * writes the per-side values, calls finishRound, and finally sets the flags and actionTimer. The
     * leg images at spriteIndex+29 and +30 and the image at index arenaIndex+6 must already be loaded,
     * because their sizes are read here.
     */
    public void resetFighters() {
        for (int i = 0; i < 2; i++) {
            fighters[i].range = 0;
            // y is derived from screen height and image heights, each fighter using its own leg
            // image (+29 for i = 0, +30 for i = 1). With screenHeight 208, image arenaIndex+6 40 px
            // tall and legs 30 px, y = 208 - 53 + 40 - 30 + 10 = 175.
            fighters[i].y = (this.screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6) - canvas.getImageHeight(spriteIndex + 29 + i) + 10);
            fighters[i].experience = 0;
            fighters[i].action = 0;
            fighters[i].bodyX = 6;
            fighters[i].bodyY = -22;
            fighters[i].armX = 11;
            fighters[i].armY = 5;
            fighters[i].speed = 0;
            fighters[i].headX = 5;
            fighters[i].headY = 3;
            fighters[i].voidCount = 0;
            fighters[i].frameSkip = 0;
            fighters[i].frameTick = 0;
            fighters[i].energy = 50;
            fighters[i].stamina = 50;
            fighters[i].legsX = 0;
            fighters[i].locked = false;
            fighters[i].isDodging = false;
            fighters[i].lastAction = 0;
            fighters[i].knockdowns = 0;
            fighters[i].jabsLanded = 0;
            fighters[i].uppercutsLanded = 0;
            fighters[i].hooksLanded = 0;
            fighters[i].roundsWon = 0;
            // Only when opponentNumber is 1 are identity fields cleared. champion becomes 0, which
            // matches no case in loadSprites' switches, so it must be set again before that call.
            if (opponentNumber == 1) {
                fighters[i].champion = 0;
                fighters[i].firstName = "";
                fighters[i].lastName = "";
                fighters[i].ready = false;
                fighters[i].knockedDown = false;
            }
        }
        // Fighter 0's x is a fixed 5.
        fighters[0].x = 5;
        fighters[0].legsSprite = 1;
        fighters[0].bodySprite = 3;
        fighters[0].armSprite = 8;
        fighters[0].headSprite = 6;
        // Fighter 1's x keeps the right edge of its leg image 5 px inside the screen's
        // right edge. With screenWidth 176 and legs 30 px wide, this gives 176 - 5 - 30 = 141,
        // mirroring fighter 0's 5.
        fighters[1].x = this.screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30);
        fighters[1].legsSprite = 1;
        fighters[1].bodySprite = 15;
        fighters[1].armSprite = 20;
        fighters[1].headSprite = 18;
        // Called after all per-fighter fields are set. The assignments that follow override
        // anything finishRound does to needsRoundInit, newRecoveryRoll or actionTimer.
        finishRound();
        needsRoundInit = true;
        newRecoveryRoll = true;
        // Fighter 0 starts with actionTimer 4 and fighter 1 with actionTimer 1.
        fighters[0].actionTimer = 4;
        fighters[1].actionTimer = 1;
    }

    /*
     * Positions and draws sprites for two fighters kept in the fighters array. Each method reads one
     * fighter's state fields and works out an image index and two offsets to pass to
     * canvas.drawSprite. resetState adjusts a fighter when its range is 0 or 99 and sets legsSprite to
     * 29, the only value for which drawLegs draws anything. drawLegs picks an offset from range and
     * actionTimer, draws one sprite and stores an x-based value in frontX. drawBackArm and
     * drawBody look up per-action, per-actionTimer offsets into the fighter's own fields and each draw
     * one more sprite. Every image index is spriteIndex plus a table value plus idx, so fighters 0 and 1
     * use adjacent images.
     */

  /**
   * Resets part of one fighter's state according to its range. The two range tests exclude each
   * other, so at most one block runs, and any other range leaves the fighter unchanged.
   */
  public void resetState(int idx) {
    
    // Range 0 sets legsSprite 29, which lets drawLegs draw this fighter. It also zeroes legsX,
    // the extra offset drawLegs adds when action is not 1.
    if (fighters[idx].range == 0) {
      fighters[idx].legsSprite = 29;
      fighters[idx].experience = 0;
      fighters[idx].legsX = 0;
    }

    // Range 99 also sets legsSprite 29 but keeps experience and legsX. x changes only
    // when actionTimer is 0.
    if (fighters[idx].range == 99) {
      fighters[idx].legsSprite = 29;
      if (fighters[idx].actionTimer == 0) {
        if (idx == 0) {
          fighters[idx].x = 0;
        } else if (idx == 1) {
          // Fighter 1 gains one on every call instead of being reset. Repeated calls while range
          // is 99 and actionTimer is 0 keep raising it, e.g. 40, 41, 42.
          fighters[idx].x = fighters[idx].x + 1;
        }
      }
    }
  }
  
 
  /**
   * Draws the fighter's base sprite only when legsSprite is 29, and then stores a value derived from
   * x into frontX. The offset added to y comes from range and actionTimer. Pairs not
   * listed, such as range 3 with actionTimer 5, leave it at 0.
   */
  public void drawLegs(int idx) {
      
    int yOffset = 0;
    int fRange = fighters[idx].range;
    int fCharge = fighters[idx].actionTimer;
    // The non-short-circuit | on two plain comparisons gives the same result as ||.
    boolean frame0 = (fRange == 0) | (fRange == 1);
    
    // For ranges 0 and 1 the offset follows actionTimer 0 to 9 as 0, -1, -2, -1, 0, -1, -2, -1, 0, 0, a
    // repeating bob. An actionTimer of 10 or more gives 0.
    if (frame0) {
      if (fCharge == 0) {
        yOffset = 0;
      } else if (fCharge == 1) {
        yOffset = -1;
      } else if (fCharge == 2) {
        yOffset = -2;
      } else if (fCharge == 3) {
        yOffset = -1; 
      } else if (fCharge == 4) {
        yOffset = 0;
      } else if (fCharge == 5) {
        yOffset = -1;
      } else if (fCharge == 6) {
        yOffset = -2;
      } else if (fCharge == 7) {
        yOffset = -1;
      } else if (fCharge == 8) {
        yOffset = 0;
      } else if (fCharge == 9) {
        yOffset = 0;
      }
    } else if ((fRange == 3) | (fRange == 4)) {
      if (fCharge == 0) {
        yOffset = 1; 
      } else if (fCharge == 1) {
        yOffset = -1;
      } else if (fCharge == 2) {
        yOffset = -2;
      }
    } else if ((fRange == 5) | (fRange == 6) | (fRange == 7)) {
      yOffset = 0;
    } else if (fRange == 96) {
      yOffset = 0;
    } else if (fRange == 97) {
      yOffset = 0;
    } else if ((fRange == 8) | (fRange == 9)) {
      yOffset = 0;
    } else {
      if (fCharge == 0) {
        yOffset = 2;
      } else if (fCharge == 1) {
        yOffset = 5;
      } else if (fCharge == 2) {
        yOffset = 13;
      } else if (fCharge == 3) {
        yOffset = 23; 
      } else if (fCharge == 4) {
        yOffset = 34;
      } else if (fCharge == 5) {
        yOffset = 44;
      }
    }
     
    // Unless legsSprite is exactly 29, the value resetState sets, nothing is drawn and frontX keeps
    // its old value.
    if (fighters[idx].legsSprite == 29) { 
      // When action is not 1, legsX is added to the second argument. Action 1 draws at x
      // alone.
      if (fighters[idx].action != 1) {
        if (idx == 0) {
          // Example: fighter 0, spriteIndex 10, legsSprite 29, action 0, range 0, actionTimer 2, x 50,
          // legsX 4, y 80. This draws image 39 with 54 and 78.
          canvas.drawSprite(spriteIndex + fighters[idx].legsSprite + idx, fighters[idx].x + fighters[idx].legsX, fighters[idx].y + yOffset, 0); 
          // Fighter 0 records x plus the width of image spriteIndex + legsSprite. With idx 0
          // that is the image just drawn, so the example above stores 50 plus the width of image
          // 39.
          fighters[idx].frontX = fighters[idx].x + canvas.getImageWidth(spriteIndex + fighters[idx].legsSprite);
        } else if (idx == 1) {
          canvas.drawSprite(spriteIndex + fighters[idx].legsSprite + idx, fighters[idx].x + fighters[idx].legsX, fighters[idx].y + yOffset, 0); 
          // Fighter 1 records x alone, with no width added, even though it draws image
          // spriteIndex + legsSprite + 1.
          fighters[idx].frontX = fighters[idx].x;
        } 
      } else {
        if (idx == 0) {
          canvas.drawSprite(spriteIndex + fighters[idx].legsSprite + idx, fighters[idx].x, fighters[idx].y + yOffset, 0); 
          fighters[idx].frontX = fighters[idx].x + canvas.getImageWidth(spriteIndex + fighters[idx].legsSprite);
        } else if (idx == 1) {
          canvas.drawSprite(spriteIndex + fighters[idx].legsSprite + idx, fighters[idx].x, fighters[idx].y + yOffset, 0); 
          fighters[idx].frontX = fighters[idx].x;
        }    
      }
    }
  }
  
  /**
   * The table sets armSprite, armY and armX from action and actionTimer. An action or actionTimer not
   * listed leaves those fields as they were last set, and those values are drawn. Example: action 2,
   * actionTimer 0, fighter 1, x 60, y 80 gives armSprite 11, image 10 + 11 + 1 = 22, drawn with
   * 60 - 27 = 33 and 80 - 25 = 55.
   */
  public void drawBackArm(int idx) {

    // Pick the sprite and its offsets for the fighter's current move, then draw it
    if (fighters[idx].action == 0) {
      fighters[idx].armSprite = 5;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].armY = -18;
        if (idx == 0) { 
          fighters[idx].armX = 25;
        } else if (idx == 1) {
          fighters[idx].armX = -8;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].armY = -21;
        if (idx == 0) { 
          fighters[idx].armX = 26;
        } else if (idx == 1) {
          fighters[idx].armX = -9;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].armY = -21;
        if (idx == 0) { 
          fighters[idx].armX = 28;
        } else if (idx == 1) {
          fighters[idx].armX = -11;
        }
      } else if (fighters[idx].actionTimer == 3) {
        fighters[idx].armY = -19;
        if (idx == 0) { 
          fighters[idx].armX = 28;
        } else if (idx == 1) {
          fighters[idx].armX = -11;
        }
      } else if (fighters[idx].actionTimer == 4) {
        fighters[idx].armY = -21;
        if (idx == 0) { 
          fighters[idx].armX = 28;
        } else if (idx == 1) {
          fighters[idx].armX = -11;
        }
      } else if (fighters[idx].actionTimer == 5) {
        fighters[idx].armY = -21;
        if (idx == 0) { 
          fighters[idx].armX = 27;
        } else if (idx == 1) {
          fighters[idx].armX = -10;
        }
      } else if (fighters[idx].actionTimer == 6) {
        fighters[idx].armY = -18;
        if (idx == 0) {
          fighters[idx].armX = 25;
        } else if (idx == 1) {
          fighters[idx].armX = -8;
        }
      } else if (fighters[idx].actionTimer == 7) {
        fighters[idx].armY = -18;
        if (idx == 0) {
          fighters[idx].armX = 25;
        } else if (idx == 1) {
          fighters[idx].armX = -7;
        }
      }
    } else if (fighters[idx].action == 1) {
      fighters[idx].armSprite = 5;
      if (idx == 0) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -20;
          fighters[idx].armX = 24;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -21;
          fighters[idx].armX = 25;
        }
      } else if (idx == 1) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -20;
          fighters[idx].armX = -7;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -21;
          fighters[idx].armX = -8;
        }
      }
    } else if (fighters[idx].action == 2) {
      // Actions 2 and 8 use their own images (armSprite 11 and 17). Most other actions share armSprite 5 and
      // differ only in their offsets.
      fighters[idx].armSprite = 11;
      if (idx == 0) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -25;
          fighters[idx].armX = 30;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -24;
          fighters[idx].armX = 25;
        }
      } else if (idx == 1) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -25;
          fighters[idx].armX = -27;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -24;
          fighters[idx].armX = -22;
        }
      }
    } else if (fighters[idx].action == 3) {
      fighters[idx].armSprite = 5;
      if (idx == 0) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -3;
          fighters[idx].armX = 16;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -22;
          fighters[idx].armX = 31;
        } else if (fighters[idx].actionTimer == 2) {
          fighters[idx].armY = -32;
          fighters[idx].armX = 34;
        }
      } else if (idx == 1) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].armY = -3;
          fighters[idx].armX = 1;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].armY = -22;
          fighters[idx].armX = -14;
        } else if (fighters[idx].actionTimer == 2) {
          fighters[idx].armY = -32;
          fighters[idx].armX = -17;
        }
      }
    } else if (fighters[idx].action == 4) {
      // For actions 4, 5, 8, 9, 96 and 97, any idx other than 0 takes the fighter 1 values. Actions 0
      // to 3, 6, 7 and 99 leave armX untouched for an index other than 0 or 1.
      fighters[idx].armSprite = 5;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].armY = -17;
        if (idx == 0) { 
        fighters[idx].armX = 24; 
        } else {
          fighters[idx].armX = -7;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].armY = -18;
        if (idx == 0) { 
          fighters[idx].armX = 23;
        } else {
          fighters[idx].armX = -6;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].armY = -20;       
        if (idx == 0) { 
          fighters[idx].armX = 24;
        } else {
          fighters[idx].armX = -7;
        }
      }
    } else if (fighters[idx].action == 5) {
      fighters[idx].armSprite = 5;
      fighters[idx].armY = -23;
      if (idx == 0) { 
        fighters[idx].armX = 25;
      } else {
        fighters[idx].armX = -8;
      }
    } else if (fighters[idx].action == 6) {
      fighters[idx].armSprite = 5;
      fighters[idx].armY = -30;
      if (idx == 0) {
        fighters[idx].armX = 29; 
      } else if (idx == 1) {
        fighters[idx].armX = -12;
      }
    } else if (fighters[idx].action == 7) {
      fighters[idx].armSprite = 5;
      fighters[idx].armY = -21;
      if (idx == 0) {
        fighters[idx].armX = 21; 
      } else if (idx == 1) {
        fighters[idx].armX = -4;
      }
    } else if (fighters[idx].action == 8) {
      fighters[idx].armSprite = 17;
      if (fighters[idx].actionTimer == 0) { 
        fighters[idx].armY = -31;
        if (idx == 0) {
          fighters[idx].armX = 28;
        } else {
          fighters[idx].armX = -17;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].armY = -31;
        if (idx == 0) {
          fighters[idx].armX = 28;
        } else {
          fighters[idx].armX = -17;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].armY = -28;
        if (idx == 0) {
          fighters[idx].armX = 29;
        } else {
          fighters[idx].armX = -18;
        }
      }
    } else if (fighters[idx].action == 9) {
      fighters[idx].armSprite = 5;
      if (fighters[idx].actionTimer == 0) { 
        fighters[idx].armY = -18;
        if (idx == 0) {
          fighters[idx].armX = 22;
        } else {
          fighters[idx].armX = -5;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].armY = -21;
        if (idx == 0) {
          fighters[idx].armX = 23;
        } else {
          fighters[idx].armX = -6;
        }
      }
    } else if (fighters[idx].action == 97) {
      fighters[idx].armY = -10;
      fighters[idx].armSprite = 27;
      if (fighters[idx].actionTimer == 0) {
        if (idx == 0) {
          fighters[idx].armX = 25;
        } else {
          fighters[idx].armX = 0;
        }
      } else if (fighters[idx].actionTimer == 1) {
        if (idx == 0) {
          fighters[idx].armX = 15;
        } else {
          fighters[idx].armX = 2;
        }
      } else if (fighters[idx].actionTimer == 2) {
        if (idx == 0) {
          fighters[idx].armX = 13;
        } else {
          fighters[idx].armX = 4;
        }
      } else if (fighters[idx].actionTimer == 3) {
        if (idx == 0) {
          fighters[idx].armX = 12;
        } else {
          fighters[idx].armX = 5;
        }
      } else if (fighters[idx].actionTimer == 4) {
        if (idx == 0) {
          fighters[idx].armX = 13;
        } else {
          fighters[idx].armX = 4;
        }
      } else if (fighters[idx].actionTimer == 5) {
        if (idx == 0) {
          fighters[idx].armX = 15;
        } else {
          fighters[idx].armX = 2;
        }
      } else if (fighters[idx].actionTimer == 6) {
        if (idx == 0) {
          fighters[idx].armX = 25;
        } else {
          fighters[idx].armX = 0;
        }
      } else if (fighters[idx].actionTimer == 7) {
        if (idx == 0) {
          fighters[idx].armX = 28;
        } else {
          fighters[idx].armX = -1;
        }
      }
    }
    
    // This separate if comes after the main chain. That chain never tests 96 or 99, so splitting
    // it off does not change which block runs for any action.
    if (fighters[idx].action == 96) {
      fighters[idx].armY = -10;
      fighters[idx].armSprite = 27;
      // Action 96 sets armX only for actionTimer 0. Other charges keep the previous armX while
      // still using armY -10 and armSprite 27.
      if (fighters[idx].actionTimer == 0) { 
        if (idx == 0) {
          fighters[idx].armX = 21;
        } else {
          fighters[idx].armX = 4;
        }
      }
    } else if (fighters[idx].action == 99) {
      // Action 99 uses fixed offsets whatever the actionTimer, with fighter 0 placed directly at
      // x.
      fighters[idx].armSprite = 5;
      fighters[idx].armY = -19;
      if (idx == 0) {
        fighters[idx].armX = 0;
      } else if (idx == 1) {
        fighters[idx].armX = -11;
      }
    }

    // The table offsets are added to the fighter's own x and y. The table values are
    // therefore relative, and the sprite moves with those two fields.
    canvas.drawSprite(spriteIndex + fighters[idx].armSprite + idx, fighters[idx].x + fighters[idx].armX, fighters[idx].y + fighters[idx].armY, 0);
  }

  /**
   * Follows the same pattern as drawBackArm but writes bodySprite, bodyX and bodyY, and draws
   * image spriteIndex + bodySprite + idx. Fighter 1 gets a further -3 on the second argument.
   * Example: action 96, actionTimer 4, fighter 1, x 60, y 80 gives image 10 + 65 + 1 = 76,
   * drawn with 60 + 15 - 3 = 72 and 80 + 2 = 82.
   */
  public void drawBody(int idx) {

    // Fields for an action or actionTimer not listed keep the values from the previous call and are drawn
    // with them.
    if (fighters[idx].action == 0) {
      fighters[idx].bodySprite = 3;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -26;
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -28;
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -26;
      } else if (fighters[idx].actionTimer == 3) {
        fighters[idx].bodyX = 4;
        fighters[idx].bodyY = -26;
      } else if (fighters[idx].actionTimer == 4) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -26;
      } else if (fighters[idx].actionTimer == 5) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -28;
      } else if (fighters[idx].actionTimer == 6) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -26;
      } else if (fighters[idx].actionTimer == 7) {
        fighters[idx].bodyX = 5;
        fighters[idx].bodyY = -26;
      }
    } else if (fighters[idx].action == 1) {
      // Actions 1 and 9 use image offset 41 instead of the 3 used by most actions.
      fighters[idx].bodySprite = 41;
      if (idx == 0) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].bodyY = -23;
          fighters[idx].bodyX = 6;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].bodyY = -27;
          fighters[idx].bodyX = 9;
        }
      } else if (idx == 1) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].bodyY = -23;
          fighters[idx].bodyX = 7;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].bodyY = -27;
          fighters[idx].bodyX = 4;
        }
      }
    } else if (fighters[idx].action == 2) {
      fighters[idx].bodySprite = 3;
      if (idx == 0) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].bodyY = -26;
          fighters[idx].bodyX = 6;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].bodyY = -27;
          fighters[idx].bodyX = 5;
        }
      } else if (idx == 1) {
        if (fighters[idx].actionTimer == 0) {
          fighters[idx].bodyY = -26;
          fighters[idx].bodyX = 4;
        } else if (fighters[idx].actionTimer == 1) {
          fighters[idx].bodyY = -27;
          fighters[idx].bodyX = 5;
        }
      }
    } else if (fighters[idx].action == 3) {
      fighters[idx].bodySprite = 3;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodyY = -24;
        if (idx == 0) {
          fighters[idx].bodyX = 3;
        } else {
          fighters[idx].bodyX = 7;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 3;
        } else {
          fighters[idx].bodyX = 7;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].bodyY = -27;
        if (idx == 0) {
          fighters[idx].bodyX = 3;
        } else {
          fighters[idx].bodyX = 7;
        }
      }
    } else if (fighters[idx].action == 4) {
      fighters[idx].bodySprite = 3;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodyY = -23;
        if (idx == 0) {
          fighters[idx].bodyX = 2;
        } else {
          fighters[idx].bodyX = 8;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 3;
        } else {
          fighters[idx].bodyX = 7;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].bodyY = -27;
        if (idx == 0) {
          fighters[idx].bodyX = 4;
        } else {
          fighters[idx].bodyX = 6;
        }
      }
    } else if (fighters[idx].action == 5) {
      fighters[idx].bodySprite = 3;
      fighters[idx].bodyY = -26;
      fighters[idx].bodyX = 5;
    } else if (fighters[idx].action == 6) {
      fighters[idx].bodySprite = 3;
      fighters[idx].bodyY = -26;
      if (idx == 0) {
        fighters[idx].bodyX = 4;
      } else {
        fighters[idx].bodyX = 6;
      }
    } else if (fighters[idx].action == 7) {
      fighters[idx].bodySprite = 3;
      fighters[idx].bodyY = -26;
      if (idx == 0) {
        fighters[idx].bodyX = -3;
      } else {
        fighters[idx].bodyX = 13;
      }
    } else if (fighters[idx].action == 8) {
      fighters[idx].bodySprite = 3;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 6;
        } else {
          fighters[idx].bodyX = 4;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 8;
        } else {
          fighters[idx].bodyX = 2;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 7;
        } else {
          fighters[idx].bodyX = 3;
        }
      }
    } else if (fighters[idx].action == 9) {
      fighters[idx].bodySprite = 41;
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodyY = -25;
        if (idx == 0) {
          fighters[idx].bodyX = 7;
        } else {
          fighters[idx].bodyX = 6;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = 6;
        } else {
          fighters[idx].bodyX = 7;
        }
      }
    } else if (fighters[idx].action == 97) {
      // In action 97 the two fighters' bodyX values always add to 10, mirrored around 5, e.g. 1 and
      // 9 at actionTimer 3. Actions 2 to 8 and 96 keep the same sum, while actions 0, 1, 9 and 99 do not.
      fighters[idx].bodySprite = 3;
      fighters[idx].bodyY = -26;
      if (fighters[idx].actionTimer == 0) {
        if (idx == 0) {
          fighters[idx].bodyX = 5;
        } else {
          fighters[idx].bodyX = 5;
        }
      } else if (fighters[idx].actionTimer == 1) {
        if (idx == 0) {
          fighters[idx].bodyX = 4;
        } else {
          fighters[idx].bodyX = 6;
        }
      } else if (fighters[idx].actionTimer == 2) {
        if (idx == 0) {
          fighters[idx].bodyX = 2;
        } else {
          fighters[idx].bodyX = 8;
        }
      } else if (fighters[idx].actionTimer == 3) {
        if (idx == 0) {
          fighters[idx].bodyX = 1;
        } else {
          fighters[idx].bodyX = 9;
        }
      } else if (fighters[idx].actionTimer == 4) {
        if (idx == 0) {
          fighters[idx].bodyX = 2;
        } else {
          fighters[idx].bodyX = 8;
        }
      } else if (fighters[idx].actionTimer == 5) {
        if (idx == 0) {
          fighters[idx].bodyX = 4;
        } else {
          fighters[idx].bodyX = 6;
        }
      } else if (fighters[idx].actionTimer == 6) {
        if (idx == 0) {
          fighters[idx].bodyX = 5;
        } else {
          fighters[idx].bodyX = 5;
        }
      } else if (fighters[idx].actionTimer == 7) {
        if (idx == 0) {
          fighters[idx].bodyX = 6;
        } else {
          fighters[idx].bodyX = 4;
        }
      }
    } else if (fighters[idx].action == 96) {
      if (fighters[idx].actionTimer == 0) {
        fighters[idx].bodySprite = 3;
        fighters[idx].bodyY = -26;
        if (idx == 0) {
          fighters[idx].bodyX = -1;
        } else {
          fighters[idx].bodyX = 11;
        }
      } else if (fighters[idx].actionTimer == 1) {
        fighters[idx].bodySprite = 59;
        fighters[idx].bodyY = -19;
        if (idx == 0) {
          fighters[idx].bodyX = 10;
        } else {
          fighters[idx].bodyX = 0;
        }
      } else if (fighters[idx].actionTimer == 2) {
        fighters[idx].bodySprite = 61;
        fighters[idx].bodyY = -17;
        if (idx == 0) {
          fighters[idx].bodyX = 10;
        } else {
          fighters[idx].bodyX = 0;
        }
      } else if (fighters[idx].actionTimer == 3) {
        fighters[idx].bodySprite = 63;
        fighters[idx].bodyY = -9;
        if (idx == 0) {
          fighters[idx].bodyX = 2;
        } else {
          fighters[idx].bodyX = 8;
        }
      } else if (fighters[idx].actionTimer == 4) {
        fighters[idx].bodySprite = 65;
        fighters[idx].bodyY = 2;
        if (idx == 0) {
          fighters[idx].bodyX = -5;
        } else {
          fighters[idx].bodyX = 15;
        }
      }
    } else if (fighters[idx].action == 99) {
      fighters[idx].bodySprite = 3;
      fighters[idx].bodyY = -26;
      if (idx == 0) {
        fighters[idx].bodyX = 0;
      } else if (idx == 1) {
        fighters[idx].bodyX = 6;
      }
    }  

    // The second fighter's sprite is shifted a little to the left
    int idx2 = 0;
    // Applies only to idx 1. Every other index, including 0, gets no shift.
    if (idx == 1) {
      idx2 = -3;
    }
    
    // Unlike the other two draw calls, this one also adds idx2. Fighter 1's bodyX values therefore
    // land 3 lower than the table gives.
    canvas.drawSprite(spriteIndex + fighters[idx].bodySprite + idx, fighters[idx].x + fighters[idx].bodyX + idx2, fighters[idx].y + fighters[idx].bodyY, 0);
  }


    /*
     * Positions and draws the two fighters' sprites and a tug-of-war bar for a MIDlet game, using
     * shared state in the fighters array, the canvas and a few int fields. drawFrontArm and drawHead
     * each look up offsets by a fighter's action and actionTimer and store them in that fighter's
     * ChampionData. Each then draws one sprite whose index is spriteIndex plus a table value plus the
     * player number, placed at x and y plus the stored offsets. drawHead reads
     * fighters[0].champion for both players. drawPowerBar turns advantage into a signed length from
     * the screen centre, and repaints its frame only when canvas.resumeNeeded is set.
     */
	/**
	 * Sets armSprite, armY and armX from action and actionTimer, then draws sprite spriteIndex +
	 * armSprite + player offset by armX and armY. Unlisted combinations leave those fields
	 * at their previous values but still draw. For example, action 0, actionTimer 1, player 0 gives armSprite
	 * 7, armY -28 and armX 4, so the call is drawSprite(17, x + 4, y - 28,
	 * 0).
	 */
	public void drawFrontArm(int player)
	{
		if(fighters[player].action==0)
		{	
			// Set before the actionTimer test, so action 0 gets armSprite 7 even for an actionTimer above 7.
			fighters[player].armSprite=7;
			if(fighters[player].actionTimer==0)
			{			
	    		fighters[player].armY=-25;
				// Players 0 and 1 take offsets of opposite sign. In actions 0 to 3, 96, 97 and 99,
				// the second value goes only to player 1, so any other player number keeps its old
				// armX.
				if(player==0)
					fighters[player].armX=5;
				else if(player==1)
	 				fighters[player].armX=-4;
			}
	 		else if(fighters[player].actionTimer==1)
			{
	 			fighters[player].armY=-28;
				if(player==0)
					fighters[player].armX=4;
				else if(player==1)
	 				fighters[player].armX=-3;
			}
			else if(fighters[player].actionTimer==2)
			{
	 			fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=3;
				else if(player==1)
	 				fighters[player].armX=-2;
			}
			else if(fighters[player].actionTimer==3)
			{
	 			fighters[player].armY=-23;
				if(player==0)
					fighters[player].armX=3;
				else if(player==1)
					fighters[player].armX=-2;
			}
			else if(fighters[player].actionTimer==4)
			{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=3;
				else if(player==1)
					fighters[player].armX=-2;
			}
			else if(fighters[player].actionTimer==5)
			{
		 		fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=4;
				else if(player==1)
					fighters[player].armX=-3;
			}
	 		else if(fighters[player].actionTimer==6)
	 		{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=4;
				else if(player==1)
	 				fighters[player].armX=-3;
			}
	 		else	if(fighters[player].actionTimer==7)
			{
				fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=5;
				else if(player==1)
					fighters[player].armX=-4;
			}
		}
	 	else if(fighters[player].action==1)
	 	{	
	 		if(fighters[player].actionTimer==0)
			{
				// Action 1 is the only action below 4 whose armSprite depends on actionTimer: actionTimer 0 uses
				// offset 9 and actionTimer 1 uses 7.
				fighters[player].armSprite=9;
	 			fighters[player].armY=-26;	
				if(player==0)
					fighters[player].armX=11;
				else if(player==1)
	 				fighters[player].armX=-26;
			}
			else if(fighters[player].actionTimer==1)
	 		{
	 			fighters[player].armSprite=7;
	 			fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=7;
				else if(player==1)
	 				fighters[player].armX=-6;
	 		}
	 	}
	 	else if(fighters[player].action==2)
	 	{
	 		fighters[player].armSprite=7;
	 		if(fighters[player].actionTimer==0)
	 		{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=3;
				else if(player==1)
	 				fighters[player].armX=-2;
			}
			else if(fighters[player].actionTimer==1)
			{
				fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=4;
				else if(player==1)
	 				fighters[player].armX=-3;
	 		}
	 	}
	 	else if(fighters[player].action==3)
	 	{
	 		fighters[player].armSprite=7;
	 		if(fighters[player].actionTimer==0)
			{
 				fighters[player].armY=-22;
				if(player==0)
					fighters[player].armX=2;
				else if(player==1)
	 				fighters[player].armX=-1;
			}
			else if(fighters[player].actionTimer==1)
			{
				fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=2;
				else if(player==1)
	 				fighters[player].armX=-1;
	 		}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=2;
				else if(player==1)
	 				fighters[player].armX=-1;
	 		}
	 	}
	 	else if(fighters[player].action==4)
	 	{
	 		if(fighters[player].actionTimer==0)
			{
	 			// From action 4 through action 9 the second value is taken for any nonzero player, not
	 			// only player 1.
	 			fighters[player].armSprite=13;
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=-9;
				else if(player!=0)
					fighters[player].armX=14; 
			}
	 		else if(fighters[player].actionTimer==1)
			{
	 			fighters[player].armSprite=7;
	 			fighters[player].armY=-25;
				if(player==0)
					fighters[player].armX=5;
				else if(player!=0)
					fighters[player].armX=-4;
			}
			else if(fighters[player].actionTimer==2)
			{
	 			// ActionTimer 2 switches to sprite offset 15 with a deeper armY of -36.
	 			fighters[player].armSprite=15;
	 			fighters[player].armY=-36;
				if(player==0)
					fighters[player].armX=7;
				else if(player!=0)
					fighters[player].armX=-9;
			}
		}
	 	else if(fighters[player].action==5)
	 	{
	 		fighters[player].armSprite=7;
	 		fighters[player].armY=-26;
			if(player==0)
				fighters[player].armX=5;
			else if(player!=0)
				fighters[player].armX=-4;
	 	}
	 	else if(fighters[player].action==6)
	 	{
	 		// Action 6 applies one set of values whatever the actionTimer.
	 		fighters[player].armSprite=15;
	 		fighters[player].armY=-33;
			if(player==0)
				fighters[player].armX=5;
			else if(player!=0)
				fighters[player].armX=-7;
	 	}
	 	else if(fighters[player].action==7)
	 	{	
	 		fighters[player].armSprite=7;
	 		fighters[player].armY=-24;
	 		// Action 7 reverses the usual signs: player 0 gets -5 and the other player +3.
	 		if(player==0) 
				fighters[player].armX=-5;	
			else if(player!=0)
				fighters[player].armX=3;			
		}
	 	else if(fighters[player].action==8)
	 	{
	 		fighters[player].armSprite=7;
	 		if(fighters[player].actionTimer==0)
			{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=4;
	 			else if(player!=0) 
					fighters[player].armX=-3;	
			}
	 		else if(fighters[player].actionTimer==1)
			{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=7;
	 			else if(player!=0)
					fighters[player].armX=-6;	
			}
	 		else if(fighters[player].actionTimer==2)
			{
	 			fighters[player].armY=-24;
				if(player==0)
					fighters[player].armX=6;
	 			else if(player!=0)
					fighters[player].armX=-5;	
	 		}
	 	}
	 	else if(fighters[player].action==9)
	 	{
	 		fighters[player].armSprite=19;
	 		if(fighters[player].actionTimer==0)
			{
	 			fighters[player].armY=-29;
				if(player==0)
					fighters[player].armX=10;
				else if(player!=0)
					fighters[player].armX=-13;
	 		}
			else if(fighters[player].actionTimer==1)
			{
	 			fighters[player].armY=-27;
				if(player==0)
					fighters[player].armX=8;
				else if(player!=0)
					fighters[player].armX=-10;
	 		}
	 	}
	 	else if(fighters[player].action==97)
	 	{
	    	// Action 97 shares one armY. ActionTimer picks armSprite 21, 23 or 25 and the armX
	    	// pair, and charges 0 and 6, 1 and 5, and 2 and 4 give identical values.
	    	fighters[player].armY=-24;
			if(fighters[player].actionTimer==0)
			{
				fighters[player].armSprite=21;
				if(player==0)
					fighters[player].armX=5;
	 			else if(player==1)
					fighters[player].armX=8;
				 		}
			else if(fighters[player].actionTimer==1)
			{
				fighters[player].armSprite=23;
	 			if(player==0)
					fighters[player].armX=0;
				else if(player==1)
	 				fighters[player].armX=17;
	 		}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=-5;
	 			else if(player==1)
	 				fighters[player].armX=26;
	 		}
			else if(fighters[player].actionTimer==3)
			{
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=-6;
	 			else if(player==1)
	 				fighters[player].armX=27;
	 		}
			else if(fighters[player].actionTimer==4)
			{
				fighters[player].armSprite=25;
	 			if(player==0)
					fighters[player].armX=-5;
				else if(player==1)
	 				fighters[player].armX=26;
	 		}
			else if(fighters[player].actionTimer==5)
			{
				fighters[player].armSprite=23;
				if(player==0)
					fighters[player].armX=0;
				else if(player==1)
	 				fighters[player].armX=17;
	 		}
			else if(fighters[player].actionTimer==6)
			{
	 			fighters[player].armSprite=21;
				if(player==0)
					fighters[player].armX=5;
	 			else if(player==1)
	 				fighters[player].armX=8;
	 		}
			else if(fighters[player].actionTimer==7)
			{
	 			fighters[player].armSprite=21;
				if(player==0)
					fighters[player].armX=4;
	 			else if(player==1)
	 				fighters[player].armX=7;
	 		}
	 	}
	 	// A new if rather than else if. Because action holds one value, at most one branch still
	 	// runs, and action 99 is tested only after action 96 fails.
	 	if (fighters[player].action==96)
	 	{
	 		if(fighters[player].actionTimer==0)
			{
	 			fighters[player].armY=-24;
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=-3;
	 			else if(player==1)
	 				fighters[player].armX=27;
	 		}
			else if(fighters[player].actionTimer==1)
			{
	 			// For action 96, armY rises with actionTimer from -24 to 15 while player 1's
	 			// armX grows from 27 to 63.
	 			fighters[player].armY=-13;
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=5;
	 			else if(player==1)
	 				fighters[player].armX=31;
	 		}
			else if(fighters[player].actionTimer==2)
			{
	 			fighters[player].armY=-10;
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=7;
	 			else if(player==1)
	 				fighters[player].armX=40;
	 		}
			else if(fighters[player].actionTimer==3)
			{
	 			fighters[player].armY=2;
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=0;
	 			else if(player==1)
	 				fighters[player].armX=54;
	 		}
			else if(fighters[player].actionTimer==4)
			{
	 			fighters[player].armY= 15;
				fighters[player].armSprite=25;
				if(player==0)
					fighters[player].armX=-18;
				else if(player==1)
		 			fighters[player].armX=63;
		 	}
	 	}
	 	else if(fighters[player].action==99)
	 	{
			fighters[player].armSprite=7;
	 		fighters[player].armY=-23;
			if(player==0)
				fighters[player].armX=2;
	 		else if(player==1)
	 			fighters[player].armX=-3;
		}
	// Index example: action 9, player 1 gives 10 + 19 + 1 = 30.
	canvas.drawSprite(spriteIndex + fighters[player].armSprite+player,fighters[player].x+ fighters[player].armX,fighters[player].y+fighters[player].armY, 0); 
	}
	
	/**
	 * Sets headSprite, headX and headY from action and actionTimer, then applies a 3-unit headX
	 * shift when fighter 0's champion is 3. It then draws sprite spriteIndex + headSprite + player
	 * at x + headX and y + headY. Action 99 also draws a second, fixed sprite.
	 * Unlisted combinations keep their previous field values but still draw.
	 */
	public void drawHead(int player)
	{
		if(fighters[player].action==0)
		{	
			// headSprite steps by 8 per champion: 1 gives 71, 2 gives 79 and 3 gives 87. Player
			// 0 at champion 2 therefore draws sprite 10 + 79 + 0 = 89; champion 0 would give
			// 63.
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			// Across actions 0 to 9 the two players' headX values always sum to 19, as 17 and 2 do
			// here.
			if(player==0)
				fighters[player].headX=17;
			else if(player==1)
	 			fighters[player].headX=2;
			if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-40;
			}
	 		else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-42;
			}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].headY=-40;
			}
			else if(fighters[player].actionTimer==3)
			{				
				fighters[player].headY=-39;
			}
			else if(fighters[player].actionTimer==4)
			{
				fighters[player].headY=-40;
			}
			else if(fighters[player].actionTimer==5)
			{
				fighters[player].headY=-42;
	 		}
	 		else if(fighters[player].actionTimer==6)
			{
				fighters[player].headY=-40;
	 		}
			else	if(fighters[player].actionTimer==7)
			{
				fighters[player].headY=-40;
			}
		}
	 	else if(fighters[player].action==1)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			if(player==0)
				fighters[player].headX=17;
			else if(player==1)
	 			fighters[player].headX=2;
	 		if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-38;
			}
			else if(fighters[player].actionTimer==1)
	 		{
				fighters[player].headY=-41;
	 		}
	 	}
	 	else if(fighters[player].action==2)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			if(player==0)
				fighters[player].headX=17;
			else if(player==1)
	 			fighters[player].headX=2;
	 		if(fighters[player].actionTimer==0)
	 		{
				fighters[player].headY=-40;
			}
			else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-41;
	 		}
	 	}
	 	else if(fighters[player].action==3)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
	 		if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-37;
				if(player==0)
					fighters[player].headX=16;
				else if(player==1)
	 				fighters[player].headX=3;
			}
	 		else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-41;
	 			if(player==0)
					fighters[player].headX=16;
				else if(player==1)
	 				fighters[player].headX=3;
			}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].headY=-42;
	 			if(player==0)
					fighters[player].headX=16;
				else if(player==1)
	 				fighters[player].headX=3;
	 	   		}
	 	}
	 	else if(fighters[player].action==4)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
	 		if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-37;
				if(player==0)
					fighters[player].headX=13;
				else if(player==1)
	 				fighters[player].headX=6;
			}
	 		else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-40;
	 			if(player==0)
					fighters[player].headX=15;
				else if(player==1)
	 				fighters[player].headX=4;
			}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].headY=-41;
	 			if(player==0)
					fighters[player].headX=15;
				else if(player==1)
	 				fighters[player].headX=4;
	 		}
	 	}
	 	else if(fighters[player].action==5)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			fighters[player].headY=-36;
			if(player==0)
				fighters[player].headX=19;
			else if(player==1)
	 			fighters[player].headX=0;
		}
	 	else if(fighters[player].action==6)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			fighters[player].headY=-38;
			if(player==0)
				fighters[player].headX=14;
			else if(player==1)
	 			fighters[player].headX=5;
		}
	 	else if(fighters[player].action==7)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			fighters[player].headY=-40;
			if(player==0)
				fighters[player].headX=6;
			else if(player==1)
	 			fighters[player].headX=13;
		}
	 	else if(fighters[player].action==8)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
	 		if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-40;
				if(player==0)
					fighters[player].headX=18;
				else if(player==1)
	 				fighters[player].headX=1;
			}
	 		else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-40;
	 			if(player==0)
					fighters[player].headX=19;
				else if(player==1)
	 				fighters[player].headX=0;
			}
	 		else if(fighters[player].actionTimer==2)
			{
				fighters[player].headY=-40;
	 			if(player==0)
					fighters[player].headX=18;
				else if(player==1)
	 				fighters[player].headX=1;
	 		}
	 	}
	 	else if(fighters[player].action==9)
	 	{
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
	 		if(fighters[player].actionTimer==0)
			{
				fighters[player].headY=-40;
				if(player==0)
				{
					fighters[player].headX=20;
				}
				else if(player==1)
	 			{
	   				fighters[player].headX=-1;
	 			}
			}
	 		else if(fighters[player].actionTimer==1)
			{
				fighters[player].headY=-41;
	 			if(player==0)
					fighters[player].headX=18;
				else if(player==1)
	 				fighters[player].headX=1;
	 		}
	 	}
	 	else if(fighters[player].action==97)
	 	{
			// Action 97 adds only 2 per champion step, so champion 3 gives 55. Its headX pairs
			// sum to 14 instead of 19.
			fighters[player].headSprite = 51 + (fighters[player].champion-1)*2;
			fighters[player].headY=-38;
			if(fighters[player].actionTimer==0)
			{
				if(player==0)
					fighters[player].headX=18;
				else if(player==1)
		 			fighters[player].headX=-4;
			}
			else if(fighters[player].actionTimer==1)
			{
				if(player==0)
					fighters[player].headX=17;
				else if(player==1)
	 				fighters[player].headX=-3;
			}
			else if(fighters[player].actionTimer==2)
			{
				if(player==0)
					fighters[player].headX=15;
				else if(player==1)
	 				fighters[player].headX=-1;
	 		}
			else if(fighters[player].actionTimer==3)
			{
				if(player==0)
					fighters[player].headX=14;
				else if(player==1)
	 				fighters[player].headX=0;
	 		}
			else if(fighters[player].actionTimer==4)
			{
				if(player==0)
					fighters[player].headX=15;
				else if(player==1)
					fighters[player].headX=-1;
	 		}
			else if(fighters[player].actionTimer==5)
			{
				if(player==0)
					fighters[player].headX=17;
				else if(player==1)
	 				fighters[player].headX=-3;
	 		}
			else if(fighters[player].actionTimer==6)
			{
				if(player==0)
					fighters[player].headX=18;
				else if(player==1)
	 				fighters[player].headX=-4;
	 		}
			else if(fighters[player].actionTimer==7)
			{
				if(player==0)
					fighters[player].headX=19;
				else if(player==1)
	 				fighters[player].headX=-5;
	 		}
		}
	 	// As in drawFrontArm, a separate if. Action 96 is the only action whose headSprite base (69 to
	 	// 75) and headY (-39 up to -13) depend on actionTimer.
	 	if(fighters[player].action==96)
	 	{
			if(fighters[player].actionTimer==0)
			{
				fighters[player].headSprite = 69 + (fighters[player].champion-1)*8;
				fighters[player].headY=-39;
				if(player==0)
					fighters[player].headX=12;
	 			else if(player==1)
	 				fighters[player].headX=1;
	 		}
			else if(fighters[player].actionTimer==1)
			{
				fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
				fighters[player].headY=-33;
				if(player==0)
					fighters[player].headX=23;
	 			else if(player==1)
	 				fighters[player].headX=11;
	 		}
			else if(fighters[player].actionTimer==2)
			{
				fighters[player].headSprite = 73 + (fighters[player].champion-1)*8;
				fighters[player].headY=-33;
				if(player==0)
					fighters[player].headX=19;
	 			else if(player==1)
	 				fighters[player].headX=26;
	 		}
			else if(fighters[player].actionTimer==3)
			{
				fighters[player].headSprite = 75 + (fighters[player].champion-1)*8;
				fighters[player].headY=-26;
				if(player==0)
					fighters[player].headX=10;
	 			else if(player==1)
	 				fighters[player].headX=40;
	 		}
			else if(fighters[player].actionTimer==4)
			{
				fighters[player].headSprite = 75 + (fighters[player].champion-1)*8;
				fighters[player].headY=-13;
				if(player==0)
					fighters[player].headX=0;
	 			else if(player==1)
	 				fighters[player].headX=50;
	 		}
		}
	 	else if(fighters[player].action==99)
	 	{
			// Action 99 assigns no headY, so the y offset keeps whatever value the field
			// already held.
			fighters[player].headSprite = 71 + (fighters[player].champion-1)*8;
			if(player==0)
				fighters[player].headX=8;
	 		else if(player==1)
	 			fighters[player].headX=6;
	 	}
	 	// shift the sprite while the first fighter's champion is 3
	 	if (fighters[0].champion==3)
	 	{
	 		// Player 0's headX drops by 3 and the other player's rises by 3; for action 0 that turns
	 		// 17 and 2 into 14 and 5. The change is written into the field, so it stays there
	 		// until the next assignment.
	 		if(player==0)
	 		{
	 			fighters[player].headX-=3;
	 		}
			else
		 		fighters[player].headX+=3;
	 	}
	// Index example: action 96, actionTimer 3, champion 1, player 1 gives 10 + 75 + 1 = 86.
	canvas.drawSprite(spriteIndex + fighters[player].headSprite+player,fighters[player].x+ fighters[player].headX,fighters[player].y+fighters[player].headY, 0); 
	// action 99 also draws an extra sprite, with the shift undone
    if(fighters[player].action==99)
    {
    	// Undoing the shift here means action 99's headX ends this call unshifted, while every other
    	// action leaves it shifted.
    	if (fighters[0].champion==3)
    	{
    		if(player==0)
   	 		{
   	 			fighters[player].headX+=3;
   	 		}
   			else
   		 		fighters[player].headX-=3;
    	}
		// The extra sprite has a fixed index, 53 for player 0 and 54 for player 1, and ignores
		// headSprite. It is offset by half its own image width and by its image height less one.
		// Its last argument is 1 where every other draw passes 0.
		canvas.drawSprite(spriteIndex + 43+player,
			fighters[player].x + fighters[player].headX + canvas.getImageWidth(spriteIndex + 43+player) / 2,
			fighters[player].y + fighters[player].headY + canvas.getImageHeight(spriteIndex + 43+player) - 1,
			1);
    }
	}
	
	/**
	 * Draws the frame only when canvas.resumeNeeded is set. On every call it repaints the
	 * interior, fills from x 11 up to screenWidth / 2 + len, and draws a red marker at that point.
	 * len grows in three segments of absInt(advantage): 2 pixels per unit up to 10, then one cell
	 * per 70 units up to 80, then one cell per 220 units up to 300.
	 */
	public void drawPowerBar()
	{
	    //background and frame of the bar
	    if(canvas.resumeNeeded == true)
	    {
	      // Grey strip covering rows 27 to 43 across the full width.
	      canvas.graphics.setColor(50, 50, 50);
	      canvas.graphics.fillRect(0, 27, screenWidth, 17);
	      canvas.graphics.setColor(255, 0, 0);
	      canvas.graphics.drawLine(5, 34, screenWidth - 5, 34);
	      // Five rows, 35 to 39, give the bar its ends. The left rows start one pixel further in
	      // each pass and end at x 11, while the right rows keep a five-pixel span that steps
	      // inward.
	      for(int i = 0; i <= 4; i += 1)
	      {
	        canvas.graphics.drawLine(6 + i, 35 + i, 11, 35 + i);
	        canvas.graphics.drawLine(screenWidth - 6 - i, 35 + i, screenWidth - 6 - i - 5, 35 + i);
	      }
	      canvas.graphics.drawLine(11, 40, screenWidth - 11, 40);
	      // Cleared so later calls repaint only the interior until something sets the flag again.
	      canvas.resumeNeeded = false;
	    }
	    //background of the bar
	    canvas.graphics.setColor(61, 65, 255);
	    // Painted on every call, which erases the previous fill and marker before the new length
	    // is drawn.
	    canvas.graphics.fillRect(11, 35, screenWidth - 2 * 11, 5);
	    //actual bar
	    int len = 0;
	    canvas.graphics.setColor(192, 255, 255);
	    // With screenWidth 176, cell is (88 - 22) / 3 = 22. The segments below are tested in
	    // order, so a later match overwrites an earlier one, and their lower bounds 10 and 80 are
	    // not scaled. With roundDuration 60, absInt 45 gives 35 * 22 / 70 + 22 = 33, and 190 gives
	    // 110 * 22 / 220 + 44 = 55. A value above 300 matches none, so len stays 0.
	    int cell = (screenWidth / 2 - 2 * 11) / 3;//length of a cell
	    //If advantage is small draw bar1
	    if((canvas.absInt(advantage) > 0 & canvas.absInt(advantage) <= 10 * (roundDuration / 60)))
	    {	len = canvas.absInt(advantage) * 2;	}
	    //if advantage middle draw bar2
	    if((canvas.absInt(advantage) > 10 & canvas.absInt(advantage) <= 80 * (roundDuration / 60)))
	    {	len = (canvas.absInt(advantage) - 10) * cell//70 = 10 to 80
	      / 70 + cell;}
	    //if advantage large draw bar3
	    if((canvas.absInt(advantage) > 80 & canvas.absInt(advantage) <= 300 * (roundDuration / 60)))
	    {	len = (canvas.absInt(advantage) - 80) * cell//220=80 to 300
	      / 220 + cell * 2; }
	    // The segments work on the absInt value, so the sign is put back here. A negative
	    // advantage then places the fill end and marker left of centre.
	    if(advantage < 0)
	    	len = -len;
	    // A width of screenWidth / 2 - 11 + len puts the fill's right edge at screenWidth / 2 +
	    // len. With screenWidth 176 and len -33, it spans x 11 to 55.
	    canvas.graphics.fillRect(11, 35, screenWidth / 2 - 11 + len, 5);
	    //advantage indicator
	    canvas.graphics.setColor(255, 0, 0);
	    // The marker sits exactly at the fill edge and is five rows tall, matching the interior.
	    canvas.graphics.drawLine(screenWidth / 2 + len, 35, screenWidth / 2 + len,	39);//draw at half screen
	}

    /*
     * Runs the per-frame fight logic and HUD for a two-fighter boxing match on the MIDP canvas, with
     * both fighters held in the fighters array. drawHealthBars and drawRoundCounter paint the names,
     * the energy bars, the flashing health bars and the clipped digit sprites. updateFighter steps one
     * fighter's move state machine, which is keyed on action and timed by the frameTick and actionTimer
     * counters. updateTimers runs once per second to count down the round and refill the bars.
     * startRound resets everything between rounds. updateDistance must run before pushApart, because
     * pushApart reads the closeRange flag that updateDistance sets.
     */

	public void drawHealthBars()
	{
		// The label text is the first character of firstName, then ". ", then lastName; fighter 1's
		// label is right-aligned by subtracting its measured width from screenWidth - 20.
		drawPowerBar();

		// add names
		canvas.drawStyledText(1, 20, ((screenHeight - 8) - getFontHeight()), fighters[0].firstName.charAt(0) + ". " + fighters[0].lastName, 1, 255, 255, 255);
		canvas.drawStyledText(1, ((screenWidth - 20) - getTextWidth(fighters[1].firstName.charAt(0) + ". " + fighters[1].lastName)), ((screenHeight - 8) - getFontHeight()), fighters[1].firstName.charAt(0) + ". " + fighters[1].lastName, 1, 255, 255, 255);

		// draw fighter's energy
		canvas.graphics.setColor(255, 0, 0);
		// The energy bar is 2 px high and as wide as the energy value; fighter 1's bar grows leftward
		// from screenWidth - 4.
		canvas.graphics.fillRect(5, ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 7), fighters[0].energy, 2);
		canvas.graphics.fillRect(((screenWidth - 4) - fighters[1].energy), ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 7), fighters[1].energy, 2);

		// fill with black
		canvas.graphics.setColor(34, 34, 34);
		// A 50 px dark track is painted first so the part of the bar above stamina shows as
		// empty.
		canvas.graphics.fillRect(5, ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 15), 50, 2);
		// With more than 25 energy the bar is always orange and healthColor0 is left unchanged;
		// otherwise stamina picks the colour.
		if (fighters[0].energy <= 25)
		{
			// From 10 to 20 inclusive the bar flashes between orange and yellow; below 10 it is
			// solid red, and above 20 solid orange.
			if ((fighters[0].stamina >= 10) & (fighters[0].stamina <= 20))
			{
				if (flashTick0 == 5)
				{
					flashTick0 = 0;
					if (healthColor0 != 'O') // orange
					{
						healthColor0 = 'O';
					}
					else
					{
						healthColor0 = 'Y'; // yellow
					}
				}
				else
				{
					flashTick0++;
				}
			}
			else
			{
				flashTick0 = 0;
				if (fighters[0].stamina < 10)
				{
					healthColor0 = 'R'; // red
				}
				else
				{
					healthColor0 = 'O'; // orange
				}
			}
			switch (healthColor0)
			{
				case 79: // 'O'
					canvas.graphics.setColor(255, 168, 0); // orange
					break;

				case 82: // 'R'
					canvas.graphics.setColor(255, 0, 0); // red
					break;

				case 89: // 'Y'
					canvas.graphics.setColor(255, 255, 128); // yellow
					break;
			}
		}
		else
		{
			canvas.graphics.setColor(255, 168, 0); // orange
		}
		// The health bar width is stamina itself, which updateTimers caps at 50 to match the
		// track.
		canvas.graphics.fillRect(5, ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 15), fighters[0].stamina, 2);
		//Health Bars
		canvas.graphics.setColor(34, 34, 34); // fill with black
		canvas.graphics.fillRect(((screenWidth - 4) - 50), ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 15), 50, 2);
		// Same colour rules as fighter 0, using healthColor1 and flashTick1, with the bar anchored
		// to the right edge.
		if (fighters[1].energy <= 25)
		{
			//Draw Health
			if ((fighters[1].stamina >= 10) & (fighters[1].stamina <= 20))
			{
				if (flashTick1 == 5)
				{
					flashTick1 = 0;
					if (healthColor1 != 'O') // orange
					{
						healthColor1 = 'O';
					}
					else
					{
						healthColor1 = 'Y';
					}
				}
				else
				{
					flashTick1++;
				}
			}
			else
			{
				flashTick1 = 0;
				if (fighters[1].stamina < 10)
				{
					healthColor1 = 'R'; // red
				}
				else
				{
					healthColor1 = 'O'; // orange
				}
			}
			switch (healthColor1)
			{
				case 79: // 'O' orange
					canvas.graphics.setColor(255, 168, 0);
					break;

				case 82: // 'R' red
					canvas.graphics.setColor(255, 0, 0);
					break;

				case 89: // 'Y' yellow
					canvas.graphics.setColor(255, 255, 128);
					break;
			}
		}
		else
		{
			canvas.graphics.setColor(255, 168, 0); // orange
		}
		canvas.graphics.fillRect(((screenWidth - 4) - fighters[1].stamina), ((screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) + 15), fighters[1].stamina, 2);
	}

	public void drawRoundCounter()
	{
		// draw the round counter
		canvas.graphics.setColor(34, 119, 238);
		// A timer from 100 to 199 is drawn as three digits and anything lower as two. The strip
		// sprite spriteIndex + 40 holds 9 px digits, so each digit is shown by clipping to a 9x13
		// window and shifting the sprite left by 9 * digit.
		if (roundTimer / 100 == 1)
		{
			// For example, roundTimer 137 gives onesDigit 7, endDelay 3 and hundredsDigit 1, and
			// the hundreds sprite is drawn 9 px left of its window.
			onesDigit = roundTimer % 10;
			endDelay = (roundTimer / 10) % 10;
			hundredsDigit = (roundTimer / 10) / 10;
			canvas.graphics.setClip(((screenWidth / 2) - 14), 12, 9, 13);
			// Each blue fill erases the previous digit inside the current clip before the new one
			// is drawn.
			canvas.graphics.fillRect(((screenWidth / 2) - 15), 12, 10, 13);
			canvas.drawSprite(spriteIndex + 40, ((screenWidth / 2) - 14) - 9 * hundredsDigit, 12, 0);
			canvas.graphics.setClip(((screenWidth / 2) - 5), 12, 9, 13);
			canvas.graphics.fillRect(((screenWidth / 2) - 6), 12, 10, 13);
			canvas.drawSprite(spriteIndex + 40, ((screenWidth / 2) - 5) - 9 * endDelay, 12, 0);
			canvas.graphics.setClip(((screenWidth / 2) + 4), 12, 9, 13);
			canvas.graphics.fillRect(((screenWidth / 2) + 3), 12, 10, 13);
			canvas.drawSprite(spriteIndex + 40, ((screenWidth / 2) + 4) - 9 * onesDigit, 12, 0);
			// The clip is restored to the full screen so later drawing is not cut to the last
			// digit window.
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		else
		{
			onesDigit = 0;
			// In the two-digit case hundredsDigit holds the tens: roundTimer 45 gives
			// hundredsDigit 4 and endDelay 5.
			endDelay = roundTimer % 10;
			hundredsDigit = roundTimer / 10;
			canvas.graphics.fillRect(((screenWidth / 2) - 15), 12, 28, 13);
			canvas.graphics.setClip(((screenWidth / 2) - 9), 12, 9, 13);
			canvas.drawSprite(spriteIndex + 40, ((screenWidth / 2) - 9) - 9 * hundredsDigit, 12, 0);
			canvas.graphics.setClip(screenWidth / 2, 12, 9, 13);
			canvas.drawSprite(spriteIndex + 40, (screenWidth / 2) - 9 * endDelay, 12, 0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	public void updateFighter(int i)
	{
		//i = fighter index(0/1)
		attackRange = 0;
		// A fighter flagged locked is forced into action 96 with its counters cleared, unless it is
		// already in 96 or 10.
		if ((fighters[i].locked ) & (fighters[i].action != 96) & (fighters[i].action != 10))
		{
			fighters[i].action = 96;
			fighters[i].actionTimer = 0;
			countStart = 0;
		}

		int action = fighters[i].action;
		// frameTick counts calls up to frameSkip and acts as a frame divider: the move logic only runs
		// on the call where they match, and the counter is then zeroed.
		if (fighters[i].frameTick == fighters[i].frameSkip)
		{
			//determine the range of the move
			if (action == 0)
			{
				// attackRange is how far actionTimer must climb before the move ends; range records a
				// per-move value on the fighter.
				attackRange = 7;
			}
			else
			if ((action == 1) | (action == 2))
			{
				attackRange = 1;
			}
			else
			if (action == 3)
			{
				attackRange = 2;
				fighters[i].range = 3;
			}
			else
			if (action == 4)
			{
				attackRange = 2;
				fighters[i].range = 4;
			}
			else
			if ((action == 5) | (action == 6) | (action == 7))
			{
				fighters[i].range = 5;
				attackRange = 0;
			}
			else
			if (action == 8)
			{
				fighters[i].range = 8;
				attackRange = 2;
			}
			else
			if (action == 9)
			{
				fighters[i].range = 8;
				attackRange = 1;
			}
			else
			if (action == 99)
			{
				attackRange = 2;
				fighters[i].range = 0;
			}
			else
			if (action == 97)
			{
				attackRange = 7;
				fighters[i].range = 97;
			}
			else
			if (action == 96)
			{
				attackRange = 5;
				fighters[i].range = 96;
			}

			fighters[i].frameTick = 0;
			// When the move ends, action is copied to lastAction and actionTimer restarts. Actions 1 to 3
			// restart at a random actionTimer, which varies their length.
			if ((fighters[i].actionTimer > attackRange))
			{
				fighters[i].lastAction = fighters[i].action;
				fighters[i].actionTimer = 0;

				if ((action == 1) | (action == 2) | (action == 3))
				{
					fighters[i].actionTimer = canvas.randomInt(7);
				}

				if ((action == 0) | (action == 99))
				{
					fighters[i].range = 0;
				}

				if (action == 96)
				{
					fighters[i].actionTimer = 6;
				}

				// Any action other than 5, 6, 7, 96, 97 or 10 ends straight back in action 0 with
				// canGuard set.
				if ((action != 5) & (action != 6) & (action != 7) & (action != 97) & (action != 96) & (action != 10))
				{
					fighters[i].canGuard = true;
					fighters[i].holdCount = 0;
					fighters[i].action = 0;
					action = fighters[i].action;
				}
				else
				{
					if (action == 97)
					{
						fighters[i].actionTimer = 0;
						comboCount++;
						if (comboCount == 1)
						{
							comboCount = 0;
							if (canvas.randomInt(2) == 0)
							{
								fighters[i].action = 96;
								fighters[i].actionTimer = 0;
								countStart = 0;
							}
							else
							{
								fighters[i].action = 0;
							}
							fighters[i].actionTimer = 0;
							// Refills the health bar on leaving 97; for example, fitness 40 gives
							// 10 + 2 = 12.
							fighters[i].stamina = 10 + fighters[i].fitness / 20; 
						}
					}
					if (action == 10)
					{
						fighters[i].actionTimer = 0;
					}
					if (i == 0 & !guardPressed)
					{
						// Without guardPressed, fighter 0's held moves jump straight to the
						// holdCount limit, so they end on this pass.
						fighters[0].holdCount = 8;
					}
					// holdCount counts the repeats of a held move; at 8 the move ends and, for
					// fighter 0, key 56 (KEY_NUM8 in MIDP) is released.
					if (fighters[i].holdCount >= 8)
					{
						if (i == 0)
						{
							canvas.releaseKey(56);
						}
						if ((action != 97) & (action != 96) & (action != 10))
						{
							fighters[i].canGuard = true;
							fighters[i].holdCount = 0;
							fighters[i].action = 0;
							action = fighters[i].action;
						}
						else
						{
							fighters[i].holdCount = 0;
						}
					}
					else
					{
						fighters[i].holdCount++;
					}
				}
			}
		}
		else
		{
			fighters[i].frameTick++;
		}
		// resetState always runs, but the animation steps below are skipped in action 10, and in
		// action 98 once actionTimer is 6.
		resetState(i);
		if ((action != 10) && ((action != 98) | (fighters[i].actionTimer != 6)))
		{
			// In action 96 the steps are staged by actionTimer: animation data and frame drawing only at
			// 0, frame setup until 5, and offsets and stats until 6.
			if ((action != 96) | (fighters[i].actionTimer < 1))
			{
				drawBackArm(i);
			}
			if ((action != 96) | (fighters[i].actionTimer < 6))
			{
				drawBody(i);
			}
			if ((action != 96) | (fighters[i].actionTimer < 5))
			{
				drawHead(i);
			}
			if ((action != 96) | (fighters[i].actionTimer < 1))
			{
				drawLegs(i);
			}
			if ((action != 96) | (fighters[i].actionTimer < 6))
			{
				drawFrontArm(i);
			} 
		}
		// Key codes 52 (KEY_NUM4) and -3 are released together only when neither is held, so both
		// codes for a direction clear at once.
		if (!canvas.isKeyHeld(-3) & !canvas.isKeyHeld(52))
		{
			canvas.releaseKey(52);
			canvas.releaseKey(-3);
		}
		if (!canvas.isKeyHeld(-4) & !canvas.isKeyHeld(54))
		{
			canvas.releaseKey(54);
			canvas.releaseKey(-4);
		}

		// actionTimer advances every call for normal moves; in 97 it advances every third call, as
		// staggerTick cycles 0, 1, 2.
		if (action != 97 & action != 96 & action != 10)
		{
			fighters[i].actionTimer++;
		}
		else
		if (action == 97)
		{
			if (fighters[i].staggerTick == 2)
			{
				fighters[i].actionTimer++;
				fighters[i].staggerTick = 0;
			}
			else
			{
				fighters[i].staggerTick++;
			}
		}
		else
		if (action == 96)
		{
			if (fighters[i].fallTick == 0)
			{
				fighters[i].fallTick = 0;
				fighters[i].actionTimer++;

				// At actionTimer 6 the knockback lands: the opponent is shoved 4 px unless already at
				// its screen edge, the attacker enters action 10 and gains knockdowns, and advantage
				// shifts by 25.
				if (fighters[i].actionTimer >= 6)
				{
					if (i == 0)
					{
						if (fighters[1].x < ((screenWidth - 5) - canvas.getImageWidth(spriteIndex + 30)))
						{
							fighters[1].x += 4;
						}
						fighters[0].action = 10;
						action = fighters[0].action;
						fighters[0].knockdowns++;
						advantage -= 25;
					}
					else
					{
						if (fighters[0].x > 5)
						{
							fighters[0].x -= 4;
						}
						fighters[1].action = 10;
						fighters[1].knockdowns++;
						advantage += 25;
						action = fighters[1].action;
					}
					fighters[i].actionTimer = 6;
				}
			}
			else
			{
				fighters[i].fallTick++;
			}
		}
		else
		{
			if (action == 10)
			{
				// In action 10 actionTimer is held at 0 while the opponent keeps being pushed 4 px per
				// call until it reaches the edge limit.
				fighters[i].actionTimer = 0;
				if (i == 0)
				{
					if (fighters[1].x < ((screenWidth - 5) - canvas.getImageWidth(spriteIndex + 30)))
					{
						fighters[1].x += 4;
					}
				}
				else
				{
					if (fighters[0].x > 5)
					{
						fighters[0].x -= 4;
					}
				}
			}
		}
	}

	public void updateTimers()
	{
		// Runs at most once per 1000 + frameDelay ms, so roundTimer counts in seconds slowed by
		// frameDelay.
		if (lastTickTime + (1000 + frameDelay) <= System.currentTimeMillis())
		{
			lastTickTime = System.currentTimeMillis();
			if (roundTimer > 0)
			{
				roundTimer--;
				// On the tick that reaches 0, both fighters are returned to idle and locked is
				// cleared; the refills below still run on that same tick.
				if (roundTimer == 0)
				{
					betweenRounds = true;
					blinkReady = false;
					fighters[0].locked = false;
					fighters[1].locked = false;
					fighters[0].action = 0;
					fighters[1].action = 0;
					fighters[0].actionTimer = 0;
					fighters[1].actionTimer = 0;
					if (soundEffects)
					{
						canvas.playMusic(2, 100, 100, 3);
					}
				}
				staminaRefill0 += 10;
				// For example, fitness 40 gives a threshold of 60, so every 6 ticks fighter 0
				// gains 40 / 25 = 1 health, but only while in action 0, 5, 6 or 7.
				if (staminaRefill0 >= 100 - fighters[0].fitness)
				{
					staminaRefill0 = 0;
					if ((fighters[0].action == 0) | (fighters[0].action == 5) | (fighters[0].action == 6) | (fighters[0].action == 7))
					{
						fighters[0].stamina += fighters[0].fitness / 25;
						if (fighters[0].stamina > 50)
						{
							fighters[0].stamina = 50;
						}
					}
				}
				staminaRefill1 += 10;
				if (staminaRefill1 >= 100 - fighters[1].fitness)
				{
					staminaRefill1 = 0;
					// Fighter 1 refills only in action 0, 1 or 2.
					if ((fighters[1].action == 0) | (fighters[1].action == 1) | (fighters[1].action == 2))
					{
						fighters[1].stamina += fighters[1].fitness / 25;
						if (fighters[1].stamina > 50)
						{
							fighters[1].stamina = 50;
						}
					}
				}
				energyRefill0 += 10;
				if (energyRefill0 >= 100 - fighters[0].recovery)
				{
					energyRefill0 = 0;
					// The energy < 50 check comes before the add, so energy can overshoot 50: 49 plus
					// recovery 100 / 20 ends at 54.
					if (fighters[0].action == 0 & fighters[0].energy < 50)
					{
						fighters[0].energy += fighters[0].recovery / 20;
					}
					if (fighters[0].stamina < 15)
					{
						fighters[0].stamina += 5;
					}
				}
				// energyRefill1 advances by 1 per tick where energyRefill0 advances by 10, so with equal
				// recovery fighter 1's refill fires a tenth as often.
				energyRefill1++;
				if (energyRefill1 >= 100 - fighters[1].recovery)
				{
					energyRefill1 = 0;
					if (fighters[1].action == 0 & fighters[1].energy < 50)
					{
						fighters[1].energy += fighters[1].recovery / 20;
					}
					if (fighters[1].stamina < 15)
					{
						fighters[1].stamina += 5;
					}
				}
			}
		}
	}
	public void startRound()
	{
		// finishRound is called before the reset, so it sees the previous round's values.
		finishRound();
		aiTick = 0;
		paused = false;
		roundTimer = roundDuration;
		staminaRefill0 = 0;
		staminaRefill1 = 0;
		betweenRounds = false;
		speed = roundTimer;
		charIndex = 10;
		fighters[0].holdCount = 0;
		fighters[1].holdCount = 1;
		fighters[0].knockedDown = false;
		fighters[1].knockedDown = false;
		// y is the fighter's top y: the ground line minus the fighter image height, plus 10.
		fighters[0].y = (screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) - canvas.getImageHeight(spriteIndex + 29) + 10;
		fighters[1].y = (screenHeight - hudTop + canvas.getImageHeight(arenaIndex + 6)) - canvas.getImageHeight(spriteIndex + 30) + 10;

		// x acts as the x position: fighter 0 starts 5 px from the left, and fighter 1
		// starts its image width plus 5 px from the right.
		fighters[0].x = 5;
		fighters[1].x = screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30);
		healthColor0 = 'O'; // orange
		healthColor1 = 'O'; // orange
		aiStep = 0;
		attackStreak = 0;
		blocks = 0;
		blinkTimer = 0;
		advantage = 0;
		getUpGauge = 0;
		canvas.resumeNeeded = true;
	}

	public void updateDistance()
	{
		// distance is the gap between the fighters' frontX values; for example, 120 - 100 = 20
		// with attackCooldown 30 counts as close range.
		distance = fighters[1].frontX - fighters[0].frontX;
		if (distance < attackCooldown)
		{
			closeRange = true;
		}
		else
		{
			closeRange = false;
		}
	}

	public void pushApart(int i)
	{
		if (i == 0)
		{
			// Fighter 0 pinned at the left edge while close pushes fighter 1 right by 5 and shifts
			// balance by -5. Starting from 0, twenty pushes reach -100, and the push that reaches
			// -100 is clamped instead of moving anyone.
			if (closeRange & (fighters[0].x <= 5) & (balance > -100))
			{
				balance -= 5;
				scrollX += 4;
				if (balance <= -100)
				{
					balance = -100;
				}
				else
				{
					fighters[1].x += 5;
				}
			}
		}
		else
		if (i == 1)
		{
			// Mirror of the fighter 0 case: fighter 1 at its right limit pushes fighter 0 left
			// while balance stays below 100.
			if (closeRange & (fighters[1].x >= (screenWidth - canvas.getImageWidth(spriteIndex + 30)) - 5) & (balance < 100))
			{
				balance += 5;
				scrollX -= 4;
				if (balance >= 100)
				{
					balance = 100;
				}
				else
				{
					fighters[0].x -= 5;
				}
			}
		}
		// Clamps each fighter back to its edge position after the pushes, guarded by the sign of
		// that fighter's legsX.
		if ((fighters[0].x <= 5) & (fighters[0].legsX <= 0))
		{
			fighters[0].x = 5;
		}
		if ((fighters[1].x >= screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30)) & (fighters[1].legsX >= 0))
		{
			fighters[1].x = screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30);
		}
	}


    /*
     * Runs the per-frame rules of a two-fighter match held in `fighters[0]` and `fighters[1]`: landing
     * attacks, drawing the round banner and backdrops, the end-of-match screen, and the two timed
     * recovery screens. `resolveAttack` changes the fighters' stats, the shared score `advantage` and
     * the counters `attackStreak` and `blocks`, and puts a fighter whose stats run low into action 97.
     * The recovery screens `countOpponentDown` (fighter 1) and `countPlayerDown` (fighter 0) keep their
     * timer in `countStart`, `countdown` and `countStep`. Setting `countStart` to 0 restarts that
     * timer, and `resolveAttack` does this whenever it changes a fighter's action to 97 or 96. All
     * drawing, sound and key input go through `canvas`.
     */

    /**
     * State is kept in public fields, so these methods pass results to each other by writing fields
     * rather than by returning values.
     */

	/**
	 * Resolves an attack by fighter `i` against the other fighter, whose index is left in
	 * `defender`. The attacker's action picks one of three families. Actions 1–2 have a reach of 20 and
	 * need actionTimer 1. Actions 8–9 have a reach of 12 and need actionTimer 2. Actions 3–4 have a reach of 16
	 * and need actionTimer 2. An attacker with any other action does nothing except the closing low-stat
	 * checks.
	 */
	public void resolveAttack(int i) {
		// Any `i` other than 0 makes fighter 0 the defender.
		if (i == 0) {
			defender = 1;
		} else {
			defender = 0;
		}
		// defender's action before this attack, used by the knockdown check below
		int targetAction = fighters[defender].action;
		boolean jab = fighters[i].action == 1 | fighters[i].action == 2;
		boolean uppercut = fighters[i].action == 8 | fighters[i].action == 9;
		boolean hook = fighters[i].action == 3 | fighters[i].action == 4;
		if (jab) {
			// A defender already at action 99 has been hit and cannot be hit again until its action
			// changes.
			if (fighters[defender].action != 99) {
				// With `soundEffects` on, a blow in range starts canvas player 1, unless that player
				// is already active. This happens before the defender's guard is checked.
				if (fighters[i].actionTimer == 1 && distance <= 20) {
					if (soundEffects) {
						if (!canvas.isPlayerPlaying(1)) {
							canvas.playMusic(1, 100, 100, 1);
						}
					}
				}
				// A defender at action 5, 6 or 7 takes no damage. In that case the only effect is
				// counting a block when fighter 1 was the attacker.
				if (((fighters[defender].action != 5)
						& (fighters[defender].action != 6) & (fighters[defender].action != 7))) {
					if (fighters[defender].action != 97) {
						if (distance <= 20) {
							if (fighters[i].actionTimer == 1) {
								// The defender's own actionTimer is cleared. Attacks need actionTimer 1 or
								// 2, so a hit interrupts whatever the defender was charging.
								fighters[defender].action = 99;
								fighters[defender].actionTimer = 0;
								// Example: jabPower 100 with difficulty 0 costs the defender 100/25 +
								// 2*2 = 8 energy, and with difficulty 2 only 4. The defender also
								// loses 100/70 = 1 stamina, and the attacker pays 100/30 = 3.
								fighters[defender].energy = fighters[defender].energy - (fighters[i].jabPower / 25)
										- 2 * canvas.absInt(2 - difficulty);
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].jabPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].jabPower / 30);
								fighters[i].jabsLanded++;
								// The sign follows the attacker. Hits by fighter 0 add to
								// `advantage` and extend `attackStreak`. Hits by fighter 1
								// subtract from `advantage` and clear the streak.
								if (i == 0) {
									switch (difficulty) {
									case 0:
										advantage = advantage + 6;
										break;
									case 1:
										advantage = advantage + 4;
										break;
									case 2:
										advantage = advantage + 2;
										break;
									}
		
									attackStreak++;
									blocks = 0;
									ChampionData champ = fighters[defender];
									// `x` works as a horizontal coordinate (elsewhere it
									// is clamped against `screenWidth`). The defender is shifted 4
									// right when hit by fighter 0 and 4 left when hit by fighter
									// 1.
									champ.x = champ.x + 4;
								} else {
									switch (difficulty) {
									case 0:
										advantage = advantage - 2;
										break;
									case 1:
										advantage = advantage - 2;
										break;
									case 2:
										advantage = advantage - 2;
										break;
									}
									attackStreak = 0;
									ChampionData champ = fighters[defender];
									champ.x = champ.x - 4;
								}
								pushApart(defender);
							}
						}
					} else {
						// A defender at action 97 is moved to 96 with `energy` zeroed. Setting
						// `countStart` to 0 restarts the recovery timer.
						if (distance <= 20) {
							if (fighters[i].actionTimer == 1) {
								fighters[defender].action = 96;
								fighters[defender].actionTimer = 0;
								countStart = 0;
								fighters[defender].energy = 0;
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].jabPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].jabPower / 30);
								fighters[i].jabsLanded++;
								if (i == 0) {
									advantage = advantage + 2;
								} else {
									advantage = advantage - 2;
								}
							}
						}
					}
				} else {
					// Only blows by fighter 1 that land on a guard count as blocks.
					if (distance <= 20) {
						if (fighters[i].actionTimer == 1) {
							if (i == 1) {
								blocks++;
							}
						}
					}
				}
			}
		} else if (uppercut) {
			// Same structure as the first family, but with reach 12, the `uppercutPower` stat and the
			// `uppercutsLanded` counter.
			if (fighters[defender].action != 99) {
				if (fighters[i].actionTimer == 2 && distance <= 12) {
					if (soundEffects) {
						if (!canvas.isPlayerPlaying(1)) {
							canvas.playMusic(1, 100, 100, 1);
						}
					}
				}
				if (((fighters[defender].action != 5)
						& (fighters[defender].action != 6) & (fighters[defender].action != 7))) {
					if (fighters[defender].action != 97) {
						if (distance <= 12) {
							// Any actionTimer of 2 or more marks the defender 99, but damage and
							// scoring below apply only at exactly 2.
							if (fighters[i].actionTimer >= 2) {
								fighters[defender].action = 99;
								fighters[defender].actionTimer = 0;
							}
							if (fighters[i].actionTimer == 2) {
								// Example: uppercutPower 150 with difficulty 1 costs 150/25 + 2*1 = 8 energy.
								fighters[defender].energy = fighters[defender].energy - (fighters[i].uppercutPower / 25)
										- 2 * canvas.absInt(2 - difficulty);
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].uppercutPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].uppercutPower / 30);
								fighters[i].uppercutsLanded++;
								if (i == 0) {
									switch (difficulty) {
									case 0:
										advantage = advantage + 8;
										break;
									case 1:
										advantage = advantage + 7;
										break;
									case 2:
										advantage = advantage + 6;
										break;
									}
		
									attackStreak++;
									ChampionData champ = fighters[defender];
									champ.x = champ.x + 4;
								} else {
									switch (difficulty) {
									case 0:
										advantage = advantage - 4;
										break;
									case 1:
										advantage = advantage - 4;
										break;
									case 2:
										advantage = advantage - 6;
										break;
									}
		
									attackStreak = 0;
									// In this family a hit by fighter 1 resets `blocks`, while in
									// the first family a hit by fighter 0 does.
									blocks = 0;
									ChampionData champ = fighters[defender];
									champ.x = champ.x - 4;
								}
								pushApart(defender);
							}
						}
					} else {
						if (distance <= 12) {
							if (fighters[i].actionTimer == 2) {
								fighters[defender].action = 96;
								fighters[defender].actionTimer = 0;
								countStart = 0;
								fighters[defender].energy = 0;
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].jabPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].jabPower / 30);
								fighters[i].jabsLanded++;
								if (i == 0) {
									advantage = advantage + 2;
								} else {
									advantage = advantage - 2;
								}
							}
						}
					}
				} else {
					if (fighters[i].actionTimer == 2 && distance <= 12) {
						if (i == 1) {
							blocks++;
						}
					}
				}
			}
		} else if (hook) {
			// Third family: reach 16, the `hookPower` stat and the `hooksLanded` counter, and otherwise
			// the same flow.
			if (fighters[defender].action != 99) {
				if (fighters[i].actionTimer == 2 && distance <= 16) {
					if (soundEffects) {
						if (!canvas.isPlayerPlaying(1)) {
							canvas.playMusic(1, 100, 100, 1);
						}
					}
				}
				if (((fighters[defender].action != 5)
						& (fighters[defender].action != 6) & (fighters[defender].action != 7))) {
					if (fighters[defender].action != 97) {
						if (distance <= 16) {
							if (fighters[i].actionTimer >= 2) {
								fighters[defender].action = 99;
								fighters[defender].actionTimer = 0;
							}
							if (fighters[i].actionTimer == 2) {
								fighters[defender].energy = fighters[defender].energy - (fighters[i].hookPower / 25)
										- 2 * canvas.absInt(2 - difficulty);
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].hookPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].hookPower / 30);
								fighters[i].hooksLanded++;
								if (i == 0) {
									switch (difficulty) {
									case 0:
										advantage = advantage + 6;
										break;
									case 1:
										advantage = advantage + 5;
										break;
									case 2:
										advantage = advantage + 4;
										break;
									}
		
									attackStreak++;
									ChampionData champ = fighters[defender];
									champ.x = champ.x + 4;
								} else {
									switch (difficulty) {
									case 0:
										advantage = advantage - 2;
										break;
									case 1:
										advantage = advantage - 2;
										break;
									case 2:
										advantage = advantage - 4;
										break;
									}
									attackStreak = 0;
									blocks = 0;
									ChampionData champ = fighters[defender];
									champ.x = champ.x - 4;
								}
								pushApart(defender);
							}
						}
					} else {
						if (distance <= 16) {
							if (fighters[i].actionTimer == 2) {
								fighters[defender].action = 96;
								fighters[defender].actionTimer = 0;
								countStart = 0;
								fighters[defender].energy = 0;
								fighters[defender].stamina = fighters[defender].stamina
										- (fighters[i].jabPower / 70);
								fighters[i].stamina = fighters[i].stamina
										- (fighters[i].jabPower / 30);
								fighters[i].jabsLanded++;
								if (i == 0) {
									advantage = advantage + 2;
								} else {
									advantage = advantage - 2;
								}
							}
						}
					}
				} else {
					if (fighters[i].actionTimer == 2 && distance <= 16) {
						if (i == 1) {
							blocks++;
						}
					}
				}
			}
		}
		// Either fighter with stamina below 10 and energy at most 25 enters action 97. Fighters
		// already at 97, 96 or 10 are left alone. This restarts `countStart` and clears
		// `comboCount`.
		if (((fighters[i].stamina < 10) & (fighters[i].energy <= 25))) {
			if (((fighters[i].action != 97) & (fighters[i].action != 96) & (fighters[i].action != 10))) {
				fighters[i].action = 97;
				countStart = 0;
				comboCount = 0;
			}
		}
		// The defender is judged by its action from before this call. A defender that was at 97 and
		// was just moved to 96 therefore stays at 96.
		if (((fighters[defender].stamina < 10)
				& (fighters[defender].energy <= 25))) {
			if (((targetAction != 97)
					& (targetAction != 96) & (targetAction != 10))) {
				fighters[defender].action = 97;
				countStart = 0;
				comboCount = 0;
			}
		}
	}

	/**
	 * Draws text entry 27 and the current round number, one or two digits cut from the digit strip
	 * `spriteIndex + 40`. Every eighth call it raises `blinkReady`.
	 */
	public void drawCountdown() {
		String s = canvas.langStrings[27];
		blinkReady = false;
		// Centres by subtracting half the string length times the glyph width, then one more
		// glyph. Example: 10 characters with 8-px glyphs start at centre - 40 - 8.
		drawSpacedText(
				canvas.langStrings[27],
				(screenWidth / 2)
						- canvas.getImageWidth(fontIndex + 1)
						* (s.length() / 2)
						- canvas.getImageWidth(fontIndex + 1),
				(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1)
						* 4);
		// Single digit: a 9×13 clip window sits at the centre, and the strip is drawn 9*n pixels
		// further left so that cell n falls inside it. Round 3 draws the strip at centre - 27.
		if (currentRound - 10 < 0) {
			canvas.graphics.setClip((screenWidth / 2),
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3, 9,
					13);
			canvas.drawSprite(spriteIndex + 40,
					(screenWidth / 2) - 9 * currentRound,
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3,
					0);
			// The clip is reset to the full screen after each digit so later drawing is not cut
			// off.
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		} else {
			// Two digits: the tens digit is drawn first, then the ones digit in a window 9 px to
			// its right. Both windows are moved left by a tenth of the strip width, less 4. Round
			// 12 shows cell 1, then cell 2.
			canvas.graphics.setClip((screenWidth / 2)
					- (canvas.getImageWidth(spriteIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3, 9,
					13);
			canvas.drawSprite(
					spriteIndex + 40,
					(screenWidth / 2) - 9 * (currentRound / 10)
							- (canvas.getImageWidth(spriteIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3,
					0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			canvas.graphics.setClip((screenWidth / 2) + 9
					- (canvas.getImageWidth(spriteIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3, 9,
					13);
			canvas.drawSprite(
					spriteIndex + 40,
					(screenWidth / 2) - 9 * (currentRound % 10) + 9
							- (canvas.getImageWidth(spriteIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(fontIndex + 1) - 3,
					0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		blinkTimer++;
		if (blinkTimer == 8) {
			blinkReady = true;
			blinkTimer = 0;
			// `countingDown` is consumed on the first eighth call, clearing the intro flags once per
			// round sequence.
			if (countingDown) {
				countingDown = false;
				roundIntro = false;
				needsRoundInit = false;
				paused = false;
			}
		}
	}

	/**
	 * `effectType` 0 draws horizontal lines every 2 px in the given colour. Type 1 draws
	 * horizontal lines out to `screenWidth` and vertical lines at odd x, in whatever colour is
	 * already set. Type 2 sweeps diagonal lines across the screen. Any other value draws nothing.
	 */
	public void drawBackdrop(int effectType, int r, int g, int b) {
		int tailX = 0;
		int headX = 0;
		int tailY = 0;
		int headY = 0;
		boolean done = false;
		if (effectType == 0) {
			canvas.graphics.setColor(r, g, b);
			for (int y = 0; y < screenHeight; y += 2) {
				canvas.graphics.drawLine(0, y, screenWidth, y);
			}
		} else if (effectType == 1) {
			for (int y = 0; y < screenHeight; y += 2) {
				canvas.graphics.drawLine(0, y, screenWidth, y);
			}
			for (int x = 1; x < screenWidth; x += 2) {
				canvas.graphics.drawLine(x, 0, x, screenHeight);
			}
		} else if (effectType == 2) {
			canvas.graphics.setColor(r, g, b);
			// The head runs 2 px per step down the left edge and along the top until it reaches
			// the bottom and right limits. The tail starts moving one step after the head arrives.
			// The loop stops when all four coordinates equal the bottom-right limits.
			while (!done) {
				if (headY >= screenHeight) {
					if (headY == screenHeight) {
						tailX = Math.min(tailX + 2, screenWidth);
					}
					headY = screenHeight;
				} else {
					headY += 2;
				}
				if (headX >= screenWidth) {
					if (headX == screenWidth) {
						tailY = Math.min(tailY + 2, screenHeight);
					}
					headX = screenWidth;
				} else {
					headX += 2;
				}
				canvas.graphics.drawLine(tailX, headY, headX, tailY);
				if ((headY == screenHeight) & (headX == screenWidth)
						& (tailY == screenHeight) & (tailX == screenWidth)) {
					done = true;
				}
			}
		}
	}

	/**
	 * Fighter 0 is checked first, so when both have energy at or below zero only fighter 0 is
	 * flagged.
	 */
	public void checkKnockout() {
		if (fighters[0].energy <= 0) {
			fighters[0].locked = true;
		} else if (fighters[1].energy <= 0) {
			fighters[1].locked = true;
		}
	}

	/**
	 * End-of-match screen: draws sprite `menuIndex + 5` centred, with sway offsets each shifted
	 * by -15. One of key codes -6, -7 or -5 ends the screen. When `playerWon` is false it returns to
	 * the menu with a full reset; when true it advances `opponentNumber`.
	 */
	public void drawKnockoutScreen(boolean playerWon) {
		if (volume > 0) {
			// This call is made on every frame while the screen is shown, as long as `volume`
			// is positive.
			canvas.playMusic(5, 100, (volume + 2) * 10, -1);
		}
		swayX = timedSwayNew(15, false);
		swayY = timedSway(15, false);
		canvas.drawSprite(menuIndex + 5,
				(screenWidth / 2) - (canvas.getImageWidth(menuIndex + 5) / 2)
						+ swayX - 15,
				(screenHeight / 2) - (canvas.getImageHeight(menuIndex + 5) / 2)
						+ swayY - 15, 0);
		if (canvas.isKeyHeld(-6) | canvas.isKeyHeld(-7)
				| canvas.isKeyHeld(-5)) {
			// All three codes are released, whichever one was held.
			canvas.releaseKey(-6);
			canvas.releaseKey(-7);
			canvas.releaseKey(-5);
			finishRound();
			canvas.resumeNeeded = true;
			betweenRounds = false;
			charIndex = 10;
			fighters[0].locked = false;
			fighters[1].locked = false;
			fighters[0].isDodging = false;
			fighters[1].isDodging = false;
			fighters[0].action = 0;
			fighters[1].action = 0;
			if (!playerWon) {
				inMenu = true;
				tileX = 0;
				tileY = 0;
				scrollX = 0;
				fighters[0].champion = 0;
				fighters[1].champion = 0;
				currentRound = 1;
				for (loopIndex = 0; loopIndex < 4; loopIndex++) {
					championUsed[loopIndex] = false;
				}
				canvas.playScreenEffect(1, 0, 0, 0);
				initMenu();
				if (volume > 0) {
					canvas.stopPlayer(5);
					canvas.playMusic(0, 100, (volume + 2) * 10, -1);
				}
			} else {
				fighters[1].ready = false;
				fighters[1].champion = 0;
				opponentNumber++;
				aiStep = 0;
				// `opponentNumber` counts 1 to 3. On reaching 4 it wraps to 1, loads the belt and
				// sets `championScreen`. Otherwise a fresh round sequence starts with `countingDown`
				// set, so `drawCountdown` clears the intro flags again.
				if (opponentNumber == 4) {
					opponentNumber = 1;
					canvas.resumeNeeded = true;
					loadBelt();
					championScreen = true;
				} else {
					currentRound = 1;
					countingDown = true;
					resetFighters();
					startRound();
					if (volume > 0) {
						// Player 5 is stopped before player 0 starts, in both branches.
						canvas.stopPlayer(5);
						canvas.playMusic(0, 100, (volume + 2) * 10, -1);
					}
					canvas.playScreenEffect(1, 0, 0, 0);
				}
			}
		}
	}

	public void finishRound() {
		closeRange = true;
		balance = 0;
		scrollX = 0;
	}

	/**
	 * Measures with whatever font `canvas.graphics` currently has, so the result depends on font
	 * changes made before the call.
	 */
	public int getFontHeight() {
		return canvas.graphics.getFont().getHeight();
	}

	public int getTextWidth(String s) {
		return canvas.graphics.getFont().stringWidth(s);
	}

	/**
	 * Recovery count for fighter 1: one step every 1100 ms from 10, drawn as two 33×53 digits. It
	 * rolls a step `recoveryCount`; if that step comes up below 8, fighter 1 recovers. If the count runs
	 * out, fighter 1 is made visible and `advantage` becomes 300.
	 */
	public void countOpponentDown() {
		if (countStart == 0) {
			countStart = (int) System.currentTimeMillis();
			countdown = 10;
		}
		if (newRecoveryRoll) {
			// A roll of 0 is replaced by 5, so `recoveryCount` stays between 1 and 9 for rolls 0 to 9.
			recoveryCount = canvas.randomInt(10);
			if (recoveryCount == 0) {
				recoveryCount = 5;
			}
			newRecoveryRoll = false;
		}
		if (countdown > 0) {
			// Step n fires once the clock passes start + n*1100 ms. The resets set
			// `countStep` to 1, so the first step comes 1.1 s after the restart.
			if ((int) System.currentTimeMillis() > countStart + countStep
					* 1100) {
				countdown--;
				countStep++;
			}
			if (countdown > 0) {
				// Tens and ones digits. Example: countdown 10 puts cell 1 in the left window and
				// cell 0 in the right one, each moved 33 px per digit.
				int seconds = countdown / 10;
				int tenth = countdown % 10;
				canvas.graphics.setClip((screenWidth / 2) - 33,
						(screenHeight / 2) - 53, 33, 53);
				canvas.drawSprite(spriteIndex + 39,
						(screenWidth / 2) - 33 - 33 * seconds,
						(screenHeight / 2) - 53, 0);
				canvas.graphics.setClip((screenWidth / 2), (screenHeight / 2) - 53,
						33, 53);
				canvas.drawSprite(spriteIndex + 39, (screenWidth / 2) - 33
						* tenth, (screenHeight / 2) - 53, 0);
				canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// Rolls of 8 or 9 never satisfy `< 8`, so with those rolls the count always runs out.
			// Example: `recoveryCount` 6 recovers at count 6.
			if (((countdown == recoveryCount) & (countdown < 8))) {
				// Example: recovery 90 restores 30 energy, and fitness 50 restores 10 stamina.
				fighters[1].energy = fighters[1].energy + fighters[1].recovery / 3;
				fighters[1].stamina = fighters[1].stamina
						+ fighters[1].fitness / 5;
				countdown = 10;
				countStart = 0;
				countStep = 1;
				recoveryCount = -1;
				newRecoveryRoll = true;
				fighters[1].speed = 0;
				fighters[1].voidCount = 0;
				fighters[1].experience = 0;
				fighters[1].action = 0;
				fighters[0].speed = 0;
				fighters[0].voidCount = 0;
				fighters[0].experience = 0;
				fighters[0].action = 0;
				fighters[1].locked = false;
				fighters[1].isDodging = false;
				fighters[1].knockedDown = false;
				fighters[1].action = 0;
				// Moves fighter 1 right by the width of sprite `spriteIndex + 30`. The position is
				// clamped to `screenWidth - 1 - width` so the sprite stays on screen.
				if (fighters[1].x
						+ 2 * canvas.getImageWidth(spriteIndex + 30) > screenWidth - 1) {
					fighters[1].x = screenWidth
							- 1 - canvas.getImageWidth(spriteIndex + 30);
				} else {
					fighters[1].x = fighters[1].x
							+ canvas.getImageWidth(spriteIndex + 30);
				}
				speed = roundTimer - 1;
				canvas.resumeNeeded = true;
				if (volume > 0) {
					canvas.stopPlayer(3);
				}
			}
		} else {
			countdown = 10;
			countStart = 0;
			countStep = 1;
			recoveryCount = -1;
			newRecoveryRoll = true;
			fighters[1].knockedDown = true;
			// A count that runs out scores heavily for fighter 0, matching the sign convention of
			// `resolveAttack`.
			advantage = 300;
			canvas.resumeNeeded = true;
			if (volume > 0) {
				canvas.stopPlayer(3);
			}
		}
	}

	/**
	 * Recovery for fighter 0: the same 10-step timer, plus a gauge that presses of key code 53
	 * fill. Filling it before the count ends restores fighter 0. Letting the count run out sets
	 * `advantage` to -300.
	 */
	public void countPlayerDown() {
		if (countStart == 0) {
			countStart = (int) System.currentTimeMillis();
			countdown = 10;
		}
		if (countdown > 0) {
			if ((int) System.currentTimeMillis() > countStart + countStep
					* 1100) {
				countdown--;
				countStep++;
			}
			if (countdown > 0) {
				int seconds = countdown / 10;
				int tenth = countdown % 10;
				canvas.graphics.setClip((screenWidth / 2) - 33,
						(screenHeight / 2) - 57, 33, 53);
				canvas.drawSprite(spriteIndex + 39,
						(screenWidth / 2) - 33 - 33 * seconds,
						(screenHeight / 2) - 57, 0);
				canvas.graphics.setClip((screenWidth / 2), (screenHeight / 2) - 57,
						33, 53);
				canvas.drawSprite(spriteIndex + 39, (screenWidth / 2) - 33
						* tenth, (screenHeight / 2) - 57, 0);
				canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// Text entry 8 is drawn with a single digit after it. Moving the strip 45 px left
			// inside a 9-px window shows cell 5.
			drawSpacedText(canvas.langStrings[8], 4
					+ (screenWidth / 2)
					- canvas.getImageWidth(fontIndex + 1)
					* canvas.langStrings[8].length(), (screenHeight / 2) + 16);
			canvas.graphics.setClip(4 + (screenWidth / 2) + 15, (screenHeight / 2) + 15,
					9, 13);
			canvas.drawSprite(spriteIndex + 40, 4 + (screenWidth / 2) + 15 - 45,
					(screenHeight / 2) + 15, 0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			// A 50×4 red outline, with stepped one-pixel lines on each side that taper its ends.
			canvas.graphics.setColor(255, 0, 0);
			canvas.graphics.drawRect((screenWidth / 2) - 25, (screenHeight / 2) + 5, 50, 4);
			canvas.graphics.drawLine((screenWidth / 2) - 26, (screenHeight / 2) + 6,
					(screenWidth / 2) - 26, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) - 27, (screenHeight / 2) + 7,
					(screenWidth / 2) - 27, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) - 28, (screenHeight / 2) + 8,
					(screenWidth / 2) - 28, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) - 29, (screenHeight / 2) + 9,
					(screenWidth / 2) - 29, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) + 26, (screenHeight / 2) + 6,
					(screenWidth / 2) + 26, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) + 27, (screenHeight / 2) + 7,
					(screenWidth / 2) + 27, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) + 28, (screenHeight / 2) + 8,
					(screenWidth / 2) + 28, (screenHeight / 2) + 9);
			canvas.graphics.drawLine((screenWidth / 2) + 29, (screenHeight / 2) + 9,
					(screenWidth / 2) + 29, (screenHeight / 2) + 9);
			// Example: knockdowns 2 gives 300. Knockdowns 4 or more hits the 500 cap.
			int max = (fighters[0].knockdowns + 1) * 100;
			if (max > 500) {
				max = 500;
			}
			if (canvas.isKeyHeld(53)) {
				canvas.releaseKey(53);
				// Each press adds a random amount, so the number of presses needed varies.
				getUpGauge = getUpGauge + canvas.randomInt(25);
				if (getUpGauge >= max) {
					getUpGauge = 0;
					fighters[0].energy = fighters[0].energy + fighters[0].recovery / 3;
					fighters[0].stamina = fighters[0].stamina
							+ fighters[0].fitness / 5;
					countdown = 10;
					countStart = 0;
					countStep = 1;
					recoveryCount = -1;
					fighters[1].speed = 0;
					fighters[1].voidCount = 0;
					fighters[1].experience = 0;
					fighters[1].action = 0;
					fighters[0].speed = 0;
					fighters[0].voidCount = 0;
					fighters[0].experience = 0;
					fighters[0].action = 0;
					fighters[0].locked = false;
					fighters[0].isDodging = false;
					fighters[0].action = 0;
					// Fighter 0 moves left by the width of sprite `spriteIndex + 29` but never below
					// 5.
					if (fighters[0].x
							- canvas.getImageWidth(spriteIndex + 29) < 5) {
						fighters[0].x = 5;
					} else {
						fighters[0].x = fighters[0].x
								- canvas.getImageWidth(spriteIndex + 29);
					}
					speed = roundTimer - 1;
					canvas.resumeNeeded = true;
				}
				// Player 3 is stopped on every counted press, not only on recovery.
				if (volume > 0) {
					canvas.stopPlayer(3);
				}
			}
			canvas.graphics.setColor(255, 255, 255);
			// Integer fill: getUpGauge 150 of max 300 gives 25 of the 50 px. After a recovery, getUpGauge is
			// 0 and the gauge is empty.
			canvas.graphics.fillRect((screenWidth / 2) - 25, (screenHeight / 2) + 6, getUpGauge * 50
					/ max, 2);
		} else {
			countdown = 10;
			countStart = 0;
			countStep = 1;
			recoveryCount = -1;
			fighters[0].knockedDown = true;
			advantage = -300;
			canvas.resumeNeeded = true;
			if (volume > 0) {
				canvas.stopPlayer(3);
			}
		}
	}

    /*
     * Runs one frame of a boxing match and the screens around it. update() chooses which screen to run
     * from a chain of flags (championScreen, both fighters ready, roundSummary, matchOver). Inside a
     * live round it calls the round, movement, attack, input and AI helpers in a fixed order.
     * fighters[0] is always the player and fighters[1] the opponent. All state is shared through the
     * fields, which drawRoundScreen and drawWinScreen also change when keys are pressed. After each
     * round the summary either starts the next round or sets matchOver; the win screen then returns to
     * the menu, moves to the next opponent, or after the third opponent loads the belt and sets
     * championScreen.
     */

    /**
     * The nesting sets screen priority: the champion screen first, then the status screen while
     * the player is not ready, opponent selection while the opponent is not ready, the round
     * summary, the match result, and only then the live round.
     */
    public void update() {
        if (!championScreen) {
            if (fighters[0].ready) {
                if (fighters[1].ready) {
                    if (!roundSummary) {
                        if (!matchOver) {
                            // needsRoundInit is set when the summary advances a round, so
                            // startRound runs exactly once, at the top of the first frame of the
                            // new round, before anything is drawn.
                            if (needsRoundInit) {
                                startRound();
                                needsRoundInit = false;
                            }
                            drawHud();
                            // While frozen, distance, attacks, push-apart, fighter updates, lanes
                            // and health bars are all skipped, but the HUD and round counter are
                            // still drawn.
                            if (!frozen) {
                                updateDistance();
                            }
                            drawRoundCounter();
                            // The round timers stand still during the countdown and while either
                            // fighter is knocked down.
                            if (!countingDown && !fighters[0].knockedDown && !fighters[1].knockedDown) {
                                updateTimers();
                            }
                            if (!frozen) {
                                // Attacks resolve only while the round is live: not between rounds
                                // and not past the last round. The player's attack is resolved
                                // before the opponent's in the same frame.
                                if (!betweenRounds && currentRound != roundCount + 1) {
                                    for (fighterIndex = 0; fighterIndex < 2; fighterIndex++) {
                                        resolveAttack(fighterIndex);
                                    }
                                }
                                // pushApart runs after attacks and before the per-fighter updates,
                                // including between rounds.
                                pushApart();
                                if (currentRound != roundCount + 1) {
                                    for (fighterIndex = 0; fighterIndex < 2; fighterIndex++) {
                                        // A fighter in action 96 forces a full repaint for this
                                        // frame.
                                        if (fighters[fighterIndex].action == 96) {
                                            canvas.resumeNeeded = true;
                                        }
                                        updateFighter(fighterIndex);
                                    }
                                }
                                drawLanes();
                                drawHealthBars();
                            }
                            // distance is refreshed before finishRound and drawCountdown run, so
                            // it reflects this frame's scores; it is positive when the opponent
                            // leads.
                            if (countingDown & !paused) {
                                distance = fighters[1].frontX - fighters[0].frontX;
                                finishRound();
                                drawCountdown();
                                if (blinkTimer == 2 && soundEffects) {
                                    canvas.playMusic(2, 100, 100, 3);
                                }
                                if (blinkReady) {
                                    canvas.resumeNeeded = true;
                                }
                            } else if (!betweenRounds) {
                                // Input, the knockout check, the AI and move choice run only when
                                // neither fighter is in action 10 or locked.
                                if (!frozen && fighters[0].action != 10 && fighters[1].action != 10
                                        && !fighters[0].locked && !fighters[1].locked) {
                                    handleInput();
                                    checkKnockout();
                                    // aiTick goes 0, 1, 2, and on the frame it is 2 runAiTurn runs
                                    // and the counter resets, so the AI acts once every three
                                    // frames of this branch.
                                    if (aiTick == 2) {
                                        runAiTurn();
                                        aiTick = 0;
                                    } else {
                                        aiTick++;
                                    }
                                    // The opponent chooses no new move while its action is 97.
                                    if (fighters[1].action != 97) {
                                        chooseMove();
                                    }
                                } else if (fighters[0].knockedDown) {
                                    drawKnockoutScreen(false);
                                } else if (fighters[1].knockedDown) {
                                    drawKnockoutScreen(true);
                                } else {
                                    // The volume argument scales with the setting; for example,
                                    // volume 3 passes (3 + 2) * 10 = 50, with -1 as the last
                                    // argument.
                                    if (volume > 0) {
                                        canvas.playMusic(3, 100, (volume + 2) * 10, -1);
                                    }
                                    // A player in action 10 has its actionTimer zeroed before
                                    // countPlayerDown. Only if the player is not in action 10 does an
                                    // opponent in action 10 run countOpponentDown.
                                    if (fighters[0].action == 10) {
                                        fighters[0].action = 10;
                                        fighters[0].actionTimer = 0;
                                        countPlayerDown();
                                    } else if (fighters[1].action == 10) {
                                        countOpponentDown();
                                    }
                                }
                            } else {
                                // Between rounds both fighters walk back to their corners
                                if (fighters[0].action == 10) {
                                    fighters[0].energy = fighters[0].energy + fighters[0].recovery / 3;
                                    fighters[0].stamina = fighters[0].stamina + fighters[0].fitness / 5;
                                }
                                if (fighters[1].action == 10) {
                                    fighters[1].energy = fighters[1].energy + fighters[1].recovery / 3;
                                    fighters[1].stamina = fighters[1].stamina + fighters[1].fitness / 5;
                                }
                                // Actions and locks are cleared on every walk-back frame, so
                                // neither fighter can act until the next round.
                                fighters[0].action = 0;
                                fighters[1].action = 0;
                                fighters[0].locked = false;
                                fighters[1].locked = false;
                                // The player moves 4 px left per frame and snaps to x = 5. From x
                                // = 15 it goes 11, 7, 3, and the next frame sets it to 5.
                                if (fighters[0].x <= 5) {
                                    fighters[0].x = 5;
                                } else {
                                    fighters[0].x -= 4;
                                }
                                // The opponent's right edge is measured with the width of sprite
                                // spriteIndex + 30. The opponent moves 4 px right until that edge
                                // reaches 5 px from the screen's right side, where it is clamped.
                                if (fighters[1].x + canvas.getImageWidth(spriteIndex + 30) >= screenWidth - 5) {
                                    fighters[1].x = screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30);
                                } else {
                                    fighters[1].x += 4;
                                }
                                // The timer counts only while both fighters sit exactly in their
                                // corners. It goes 0 to 15 and switches to the summary on the
                                // following frame, so the pause lasts 16 frames.
                                if (fighters[0].x == 5
                                        & fighters[1].x + canvas.getImageWidth(spriteIndex + 30) == screenWidth - 5) {
                                    if (walkBackTimer == 15) {
                                        roundSummary = true;
                                        walkBackTimer = 0;
                                    } else {
                                        walkBackTimer++;
                                    }
                                }
                            }
                        } else {
                            drawWinScreen();
                        }
                    } else {
                        // The slide image is loaded once per summary; drawRoundScreen clears
                        // slideLoaded and empties the slot when the summary closes.
                        if (!slideLoaded) {
                            canvas.loadImage(menuIndex + 1, "/pics/slide");
                            slideLoaded = true;
                        }
                        drawRoundScreen();
                    }
                } else {
                    selectOpponent();
                }
            } else {
                // A champion of 0, which drawWinScreen sets on reset, is raised to 1 before the
                // status screen, so the portrait lookup at champion - 1 stays at index 0 or
                // above.
                if (fighters[0].champion == 0) {
                    fighters[0].champion = 1;
                }
                drawStatusScreen();
            }
        } else {
            drawChampionScreen();
        }

        // Non-short-circuit & evaluates all three operands; none has side effects.
        if (!betweenRounds & fighters[0].ready & fighters[1].ready) {
            frameDelay = 120;
        } else if (!championScreen) {
            frameDelay = 100;
        } else {
            frameDelay = 100;
        }
    }

    /**
     * Redrawn on every frame while roundSummary is set. It shows the player's name and portrait,
     * the round number, the player's hit, block and miss mix, and both fighters' points; one of
     * three keys awards the round and moves on.
     */
    public void drawRoundScreen() {
        // Players 3 and 5 are stopped only when sound is on, and this repeats on every summary
        // frame.
        if (volume > 0) {
            canvas.stopPlayer(3);
            canvas.stopPlayer(5);
        }

        canvas.clearBackground();
        // Energy is raised by fitness / 20 and stamina by fitness / 10, each capped at 50. With
        // fitness 45, energy 48 becomes 50 and stamina 30 becomes 34.
        if (applyRecovery) {
            fighters[0].x = 5;
            fighters[1].x = screenWidth - 5 - canvas.getImageWidth(spriteIndex + 30);
            fighters[0].energy = fighters[0].energy + fighters[0].fitness / 20;
            if (fighters[0].energy > 50) {
                fighters[0].energy = 50;
            }
            fighters[1].energy = fighters[1].energy + fighters[1].fitness / 20;
            if (fighters[1].energy > 50) {
                fighters[1].energy = 50;
            }
            fighters[0].stamina = fighters[0].stamina + fighters[0].fitness / 10;
            if (fighters[0].stamina > 50) {
                fighters[0].stamina = 50;
            }
            fighters[1].stamina = fighters[1].stamina + fighters[1].fitness / 10;
            if (fighters[1].stamina > 50) {
                fighters[1].stamina = 50;
            }
            applyRecovery = false;
        }

        drawBackdrop(0, 36, 36, 36);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.fillRect(0, screenHeight - 14, screenWidth, screenHeight);

        // Positive means the player takes the round; a tie is settled by a coin toss
        if (advantage == 0) {
            // A draw of 0 is mapped to -1, so advantage ends nonzero and no new toss is made. It is
            // set back to 0 by startRound.
            advantage = canvas.randomInt(2);
            if (advantage == 0) {
                advantage = -1;
            }
        }

        // The label is placed left of the centre by its length plus two glyph cells, and the
        // round winner's label is drawn from the centre.
        drawSpacedText(canvas.langStrings[27], screenWidth / 2
                        - canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[27].length() + 2),
                screenHeight - 12);
        // langStrings[14] labels the player's side and langStrings[15] the opponent's; drawWinScreen
        // uses the same pair.
        if (advantage > 0) {
            drawSpacedText(canvas.langStrings[14], screenWidth / 2, screenHeight - 12);
        } else {
            drawSpacedText(canvas.langStrings[15], screenWidth / 2, screenHeight - 12);
        }

        canvas.drawStyledText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5,
                fighters[0].firstName + " " + fighters[0].nickname + " " + fighters[0].lastName
                , 0, 255, 255, 255);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.drawRect(3, 62, 59, 75);
        // champion counts from 1, so the portrait array is indexed with champion - 1.
        canvas.graphics.drawImage(playerPortraits[fighters[0].champion - 1], 4, 63, 0);

        canvas.graphics.fillRect(0, 23, screenWidth, 15);
        drawSpacedText(canvas.langStrings[27],
                -canvas.getImageWidth(fontIndex + 1), 24);
        // Digits come from the strip sprite spriteIndex + 40, seen through a 9×13 clip and shifted
        // left by 9 px per digit value. For round 12, the tens clip shows the strip shifted 9 px.
        // The units clip sits 9 px further right and the strip is drawn at base - 18 + 9, so the
        // clip shows the cell 18 px in, the digit 2.
        if (currentRound - 10 < 0) {
            canvas.graphics.setClip(canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1), 24, 9, 13);
            canvas.drawSprite(spriteIndex + 40, canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1) - 9 * currentRound, 24, 0);
            // The clip is reset to the full screen after each digit so that later drawing is not
            // cut off.
            canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
        } else {
            canvas.graphics.setClip(canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1), 24, 9, 13);
            canvas.drawSprite(spriteIndex + 40, canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1) - 9 * (currentRound / 10), 24, 0);
            canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
            canvas.graphics.setClip(canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1) + 9, 24, 9, 13);
            canvas.drawSprite(spriteIndex + 40, canvas.getImageWidth(fontIndex + 1)
                    * (canvas.langStrings[27].length() + 1) - 9 * (currentRound % 10) + 9, 24, 0);
            canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        drawSpacedText(canvas.langStrings[12], screenWidth - canvas.getImageWidth(fontIndex + 1)
                * (canvas.langStrings[12].length() + 1), 24);

        // Percentages are taken over hits + blocks + misses, and the third is the remainder so the
        // three sum to 100. Bar widths are scaled to 50 px. With 5 hits, 3 blocks and 2 misses
        // this gives 50%, 30% and 20%, and bars of 25, 15 and 10 px. With 1 of each it gives 33,
        // 33 and 34%, but bars of 16 px each.
        String mixingLabel = "";
        int[] mixingPct = new int[3];
        int total = fighters[0].jabsLanded + fighters[0].uppercutsLanded + fighters[0].hooksLanded;
        int[] mixingPx = new int[3];
        // A total of zero leaves every value at 0, so no division by zero happens.
        if (total > 0) {
            mixingPct[0] = fighters[0].jabsLanded * 100 / total;
            mixingPct[1] = fighters[0].hooksLanded * 100 / total;
            mixingPct[2] = 100 - (mixingPct[0] + mixingPct[1]);
            mixingPx[0] = fighters[0].jabsLanded * 50 / total;
            mixingPx[1] = fighters[0].hooksLanded * 50 / total;
            mixingPx[2] = fighters[0].uppercutsLanded * 50 / total;
        } else {
            mixingPct[0] = 0;
            mixingPct[1] = 0;
            mixingPct[2] = 0;
            mixingPx[0] = 0;
            mixingPx[1] = 0;
            mixingPx[2] = 0;
        }

        // Three panels at y = 50, 90 and 130 repeat one layout: the slide background, a grey
        // track, three short orange marker lines, a yellow bar starting 33 px into the slide, and
        // the percentage right-aligned against the screen edge.
        canvas.drawSprite(menuIndex + 1,
                screenWidth - canvas.getImageWidth(menuIndex + 1), 50, -1);
        canvas.graphics.setColor(85, 85, 85);
        canvas.graphics.fillRect(screenWidth - 28, 61, 20, 4);
        drawSpacedText(canvas.langStrings[16],
                screenWidth - canvas.getImageWidth(menuIndex + 1), 50);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.drawLine(screenWidth - 28, 62, screenWidth - 28, 64);
        canvas.graphics.drawLine(screenWidth - 27, 63, screenWidth - 27, 64);
        canvas.graphics.drawLine(screenWidth - 26, 64, screenWidth - 26, 64);
        canvas.graphics.setColor(255, 255, 128);
        canvas.graphics.fillRect(screenWidth - canvas.getImageWidth(menuIndex + 1) + 33, 62,
                mixingPx[0], 2);
        mixingLabel = mixingPct[0] + "%";
        canvas.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 63 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        canvas.drawSprite(menuIndex + 1,
                screenWidth - canvas.getImageWidth(menuIndex + 1), 90, -1);
        canvas.graphics.setColor(85, 85, 85);
        canvas.graphics.fillRect(screenWidth - 28, 101, 20, 4);
        drawSpacedText(canvas.langStrings[17],
                screenWidth - canvas.getImageWidth(menuIndex + 1), 90);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.drawLine(screenWidth - 28, 102, screenWidth - 28, 104);
        canvas.graphics.drawLine(screenWidth - 27, 103, screenWidth - 27, 104);
        canvas.graphics.drawLine(screenWidth - 26, 104, screenWidth - 26, 104);
        canvas.graphics.setColor(255, 255, 128);
        canvas.graphics.fillRect(screenWidth - canvas.getImageWidth(menuIndex + 1) + 33, 102,
                mixingPx[1], 2);
        mixingLabel = mixingPct[1] + "%";
        canvas.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 103 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        canvas.drawSprite(menuIndex + 1,
                screenWidth - canvas.getImageWidth(menuIndex + 1), 130, -1);
        canvas.graphics.setColor(85, 85, 85);
        canvas.graphics.fillRect(screenWidth - 28, 141, 20, 4);
        drawSpacedText(canvas.langStrings[18],
                screenWidth - canvas.getImageWidth(menuIndex + 1), 130);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.drawLine(screenWidth - 28, 142, screenWidth - 28, 144);
        canvas.graphics.drawLine(screenWidth - 27, 143, screenWidth - 27, 144);
        canvas.graphics.drawLine(screenWidth - 26, 144, screenWidth - 26, 144);
        canvas.graphics.setColor(255, 255, 128);
        canvas.graphics.fillRect(screenWidth - canvas.getImageWidth(menuIndex + 1) + 33, 142,
                mixingPx[2], 2);
        mixingLabel = mixingPct[2] + "%";
        canvas.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 143 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        // The footer labels langStrings[24] and langStrings[25] sit side by side. boxX is the x just
        // past them plus two glyph cells, where the score bracket starts.
        drawSpacedText(canvas.langStrings[24],
                -(canvas.getImageWidth(fontIndex + 1) / 2),
                screenHeight - 38 - canvas.getImageHeight(fontIndex + 1));
        drawSpacedText(canvas.langStrings[25], canvas.getImageWidth(fontIndex + 1)
                * canvas.langStrings[24].length(), screenHeight - 38
                - canvas.getImageHeight(fontIndex + 1));
        int boxX = canvas.getImageWidth(fontIndex + 1)
                * 2 + canvas.getImageWidth(fontIndex + 1) * canvas.langStrings[24].length()
                + canvas.getImageWidth(fontIndex + 1) * canvas.langStrings[25].length();

        // A horizontal line runs from x = 6 to the bracket. The bracket spans from 45 to 25 px
        // above the bottom, with the player's arm on top and the opponent's below.
        canvas.graphics.setColor(255, 255, 255);
        canvas.graphics.drawLine(6, screenHeight - 35, boxX, screenHeight - 35);
        canvas.graphics.drawLine(boxX, screenHeight - 45, boxX, screenHeight - 25);
        canvas.graphics.drawLine(boxX, screenHeight - 45, boxX + 20, screenHeight - 45);
        canvas.graphics.drawLine(boxX, screenHeight - 25, boxX + 20, screenHeight - 25);
        // Character 3's sprite is shifted 3 px left. Its points text moves by playerOffset * 2 +
        // playerOffset / 2 = -6 + -1 = -7 px, because Java integer division rounds -3 / 2 toward
        // zero.
        int playerOffset = 0;
        if (fighters[0].champion == 3) {
            playerOffset = -3;
        }
        canvas.drawSprite(spriteIndex + fighters[0].headSprite,
                boxX + 20 + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) / 2
                        + playerOffset,
                screenHeight - 45 - canvas.getImageHeight(spriteIndex + fighters[0].headSprite) / 2,
                0);
        canvas.graphics.drawLine(boxX + 20 + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) / 2
                + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) + 5 + playerOffset, screenHeight - 45,
                boxX + 25 + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) / 2 + 21
                        + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) + playerOffset,
                screenHeight - 45);
        canvas.drawStyledText(1, boxX + 25 + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) / 2
                + canvas.getImageWidth(spriteIndex + fighters[0].headSprite) + 10
                + canvas.getImageWidth(spriteIndex + fighters[0].headSprite)
                + playerOffset * 2 + playerOffset / 2, screenHeight - 43 - getFontHeight(),
                Integer.toString(fighters[0].points), 1, 255, 255, 255);

        int opponentOffset;
        if (fighters[1].champion == 3) {
            opponentOffset = -3;
        } else {
            opponentOffset = 0;
        }
        // The opponent's icon is the sprite one index after its headSprite.
        canvas.drawSprite(spriteIndex + fighters[1].headSprite + 1,
                boxX + 20 + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) / 2
                        + opponentOffset,
                screenHeight - 25 - canvas.getImageHeight(spriteIndex + fighters[1].headSprite + 1) / 2,
                0);

        canvas.graphics.drawLine(boxX + 20 + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) / 2
                + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) + 5 + opponentOffset,
                screenHeight - 25,
                boxX + 25 + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) / 2 + 21
                        + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) + opponentOffset,
                screenHeight - 25);
        canvas.drawStyledText(1, boxX + 25 + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) / 2
                + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1) + 10
                + canvas.getImageWidth(spriteIndex + fighters[1].headSprite + 1)
                + opponentOffset * 2 + opponentOffset / 2, screenHeight - 23 - getFontHeight(),
                Integer.toString(fighters[1].points), 1, 255, 255, 255);

        // The keys are released so the same press is not seen again on the next frame. The side
        // ahead on advantage, not the points leader, gets roundsWon.
        if (canvas.isKeyHeld(-6) | canvas.isKeyHeld(-7) | canvas.isKeyHeld(-5)) {
            canvas.releaseKey(-6);
            canvas.releaseKey(-7);
            canvas.releaseKey(-5);
            applyRecovery = true;
            if (advantage > 0) {
                fighters[0].roundsWon++;
            } else {
                fighters[1].roundsWon++;
            }
            // Clearing slideLoaded and the image slot makes the next summary load the slide again,
            // and frees the image meanwhile.
            slideLoaded = false;
            canvas.images[menuIndex + 1] = null;
            System.gc();

            // After the last round matchOver sends update to drawWinScreen. Otherwise the next
            // round starts with a countdown, an intro, a pending startRound and both points reset.
            if (currentRound == roundCount) {
                matchOver = true;
            } else {
                canvas.playScreenEffect(1, 0, 0, 0);
                countingDown = true;
                roundIntro = true;
                needsRoundInit = true;
                paused = false;
                matchOver = false;
                currentRound++;
                fighters[0].points = 0;
                fighters[1].points = 0;
            }
            // roundSummary is cleared on both paths, so the next update leaves this screen.
            roundSummary = false;
        }
    }

    /**
     * Redrawn on every frame while matchOver is set. The layout and the keys depend on comparing
     * the two fighters' roundsWon.
     */
    public void drawWinScreen() {
        canvas.clearBackground();
        drawBackdrop(0, 36, 36, 36);
        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.fillRect(0, screenHeight - 8, screenWidth, screenHeight);

        canvas.drawStyledText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5,
                fighters[0].firstName + " " + fighters[0].nickname + " " + fighters[0].lastName
                , 0, 255, 255, 255);

        canvas.graphics.setColor(255, 174, 0);
        canvas.graphics.fillRect(0, 23, screenWidth, 15);
        drawSpacedText(canvas.langStrings[28],
                -canvas.getImageWidth(fontIndex + 1), 24);

        // opponentNumber is shown as one digit through a 9×13 clip on the digit strip, shifted 9
        // px per value.
        canvas.graphics.setClip(
                canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[28].length() + 2), 24,
                9, 13);
        canvas.drawSprite(spriteIndex + 40, canvas.getImageWidth(fontIndex + 1)
                * (canvas.langStrings[28].length() + 2) - 9 * opponentNumber, 24, 0);
        canvas.graphics.setClip(0, 0, screenWidth, screenHeight);

        drawSpacedText(canvas.langStrings[23], screenWidth - canvas.getImageWidth(fontIndex + 1)
                * (canvas.langStrings[23].length() + 2), 24);
        // The left box is always drawn; the right box, its stripes and its langStrings[6] label
        // appear only when the player has more rounds won.
        canvas.graphics.setColor(123, 123, 123);
        canvas.graphics.drawRect(4, screenHeight
                - 24, 76, 12);

        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            canvas.graphics.drawRect(screenWidth - 82, screenHeight
                    - 24, 76, 12);
        }

        canvas.graphics.setColor(70, 70, 70);
        // Stripes are drawn every 2 px inside the 12 px box, at offsets 0, 2, 4, 6, 8 and 10.
        for (int i2 = 0; i2 < 12; i2 += 2) {
            canvas.graphics.drawRect(5, screenHeight - 23 + i2,
                    74, 0);
            if (fighters[0].roundsWon > fighters[1].roundsWon) {
                canvas.graphics.drawRect(screenWidth - 81, screenHeight
                        - 23 + i2, 74, 0);
            }
        }

        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            drawSpacedText(canvas.langStrings[33], 9, screenHeight
                    - 23);
            drawSpacedText(canvas.langStrings[6], screenWidth - 68,
                    screenHeight - 23);
        } else {
            drawSpacedText(canvas.langStrings[9], 9, screenHeight
                    - 23);
        }
        drawSpacedText(canvas.langStrings[27], 5, 70);
        canvas.graphics.setColor(255, 255, 255);
        // The player's row at y = 95 shows the player's roundsWon in red; the opponent's row at y
        // = 115 shows its count in white.
        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1)
                * (canvas.langStrings[27].length() - 2)
                + 2, 95 - getFontHeight(), canvas.langStrings[14]
                .toUpperCase(), 1, 255, 255, 255);

        canvas.drawStyledText(1, screenWidth - 60, 95
                - getFontHeight(), Integer.toString(fighters[0].roundsWon), 1,
                255, 0, 0);
        canvas.graphics.setColor(255, 255, 255);
        canvas.graphics.drawLine(5 + canvas.getImageWidth(fontIndex + 1)
                        * (canvas.langStrings[27].length() - 2),
                95 + canvas.getImageHeight(fontIndex + 1), 120,
                95 + canvas.getImageHeight(fontIndex + 1));
        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1)
                * (canvas.langStrings[15].length() - 2) + 2,
                115 - getFontHeight(), canvas.langStrings[15]
                        .toUpperCase(), 1, 255, 255, 255);

        canvas.drawStyledText(1, screenWidth - 60, 115
                - getFontHeight(), Integer.toString(fighters[1].roundsWon), 1,
                255, 255, 255);
        canvas.graphics.drawLine(5 + canvas.getImageWidth(fontIndex + 1)
                        * (canvas.langStrings[27].length() - 2),
                115 + canvas.getImageHeight(fontIndex + 1), 120,
                115 + canvas.getImageHeight(fontIndex + 1));

        // The bottom line names the side with more rounds won, using the same langStrings[14]/[15]
        // labels as the rows.
        drawSpacedText(canvas.langStrings[28], screenWidth / 2
                        - canvas.getImageWidth(fontIndex + 1)
                        * (canvas.langStrings[28].length() + 2),
                150);
        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            drawSpacedText(canvas.langStrings[14], screenWidth
                    / 2 + canvas.getImageWidth(fontIndex + 1), 150);
        } else {
            drawSpacedText(canvas.langStrings[15], screenWidth
                    / 2 + canvas.getImageWidth(fontIndex + 1), 150);
        }

        // After a won match this key goes back to the menu
        if (fighters[0].roundsWon > fighters[1].roundsWon && canvas.isKeyHeld(-7)) {
            // The menu reset clears the selection state, both character IDs and the defeated list,
            // sets round and opponentNumber to 1, and restarts player 0 after stopping the round
            // music.
            canvas.releaseKey(-7);
            canvas.frameReady = false;
            canvas.resumeNeeded = true;
            canvas.clearBackground();

            initMenu();
            inMenu = true;
            tileX = 0;
            tileY = 0;
            scrollX = 0;
            fighters[0].champion = 0;
            fighters[1].champion = 0;
            currentRound = 1;
            opponentNumber = 1;
            for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                championUsed[loopIndex] = false;
            }
            if (volume > 0) {
                canvas.stopPlayer(3);
                canvas.stopPlayer(5);
                canvas.playMusic(0, 100, (volume + 2) * 10, -1);
            }
        }
        // With fewer rounds won the player returns to the menu, and matchOver is cleared there as
        // well. In any other case the tour moves on to the next opponent.
        if (canvas.isKeyHeld(-6) | canvas.isKeyHeld(-5)) {
            canvas.releaseKey(-6);
            canvas.releaseKey(-5);
            canvas.frameReady = false;
            canvas.resumeNeeded = true;
            if (fighters[0].roundsWon < fighters[1].roundsWon) {
                canvas.playScreenEffect(1, 0, 0, 0);

                initMenu();
                inMenu = true;
                matchOver = false;
                tileX = 0;
                tileY = 0;
                scrollX = 0;
                fighters[0].champion = 0;
                fighters[1].champion = 0;
                currentRound = 1;
                opponentNumber = 1;
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    championUsed[loopIndex] = false;
                }
                if (volume > 0) {
                    canvas.playMusic(0, 100, (volume + 2) * 10, -1);
                }
            } else {
                // Clearing the opponent's ready flag makes update run selectOpponent next, and
                // advantage is reset for the new match.
                fighters[1].ready = false;
                fighters[1].champion = 0;
                opponentNumber++;
                advantage = 0;
                matchOver = false;
                // opponentNumber runs 1, 2, 3; going past the third opponent wraps it to 1, loads
                // the belt and switches to the champion screen with player 4.
                if (opponentNumber == 4) {
                    opponentNumber = 1;
                    canvas.resumeNeeded = true;
                    canvas.clearBackground();

                    loadBelt();
                    championScreen = true;
                    if (volume > 0) {
                        canvas.stopPlayer(3);
                        canvas.stopPlayer(5);
                        canvas.playMusic(4, 100, (volume + 2) * 10, -1);
                    }
                } else {
                    // For the next opponent the match restarts at round 1 with a countdown;
                    // resetFighters runs before startRound, and player 0 is restarted if sound is on.
                    currentRound = 1;
                    countingDown = true;
                    matchOver = false;
                    resetFighters();
                    startRound();
                    if (volume > 0) {
                        canvas.stopPlayer(3);
                        canvas.stopPlayer(5);
                        canvas.playMusic(0, 100, (volume + 2) * 10, -1);
                    }
                }
                // The screen effect plays on both the champion path and the next-opponent path.
                canvas.playScreenEffect(1, 0, 0, 0);
            }
        }
    }

    /*
     * Runs the champion-picker screen and the computer opponent for a two-fighter game.
     * drawStatusScreen is called once per frame. It repaints the static layout only when
     * canvas.resumeNeeded is set, and always redraws the chosen champion's stats, portrait and moving
     * arrows. It also reads keys that cycle fighters[0].champion through 1..4, confirm the choice or
     * reset. Confirming calls buildOpponentPortraits, which builds one 58x74 portrait per champion by
     * recolouring shared sprite slots with each champion's palette. runAiTurn scores three options for
     * fighters[1] and sets that fighter's action, while chooseMove steps it by -4, 0 or +4 pixels;
     * both read the shared distance, opponentNumber and action codes.
     */

    // Main MIDlet: holds the game state, the champion selection screen, sprite loading and the opponent AI.

    /**
     * Draws one frame of the picker, then handles keys, so a key's effect shows from the next
     * frame on.
     */
    public void drawStatusScreen() {
		int rR = 0xff;
		int rG = 0xae;
		int rB = 0x00;
		int fR = 0;
		int fG = 0;
		int fB = 0;
		int fR2 = 0;
		int aux = 0;
		// The static layout is painted only while resumeNeeded is set and the flag is cleared at
		// once; the confirm and reset handlers set it again so the screen is rebuilt.
		if (canvas.resumeNeeded){
			canvas.resumeNeeded=false;
			canvas.clearBackground();
			drawBackdrop(0, 0x24, 0x24, 0x24);
			canvas.graphics.setColor(rR, rG, rB);
			// Intestazione
			canvas.graphics.setColor(rR, rG, rB);
			canvas.graphics.fillRect(0,0,screenWidth,23);
			// Each row runs from screenWidth-8+q to screenWidth at height 23+q, so q=0 spans 8
			// pixels and q=7 spans 1, forming a wedge under the right end of the header bar.
			for(int q=0;q<8;q++){
				canvas.graphics.drawLine(screenWidth-8+q,23+q,screenWidth,23+q);
			}

	        // Five stacked panels labelled with langStrings[16] to [20]; each top is
	        // 23+6(a+1)+a*h-2a, so panels sit h+4 apart, e.g. h=20 gives tops 29, 53 and 77.
	        for(int a=0;a<5;a++){
	        	canvas.drawSprite(menuIndex+1,(screenWidth-canvas.getImageWidth(menuIndex+1)),(23+(6*(a+1))+(a*canvas.getImageHeight(menuIndex+1))-(a*2)),-1);
	        	drawSpacedText(canvas.langStrings[16+a],(screenWidth-canvas.getImageWidth(menuIndex+1)),(23+(6*(a+1))+(a*canvas.getImageHeight(menuIndex+1))-(a*2)));
	        }
			// Three 12-pixel bars, 15 apart, behind the weight, height and nationality lines drawn each
			// frame below.
			canvas.graphics.fillRect(4,(screenHeight-60),screenWidth-5,12);
	        canvas.drawSprite((menuIndex+4),(screenWidth/2)-canvas.getImageWidth(menuIndex+2)-7,screenHeight-56,0);
			canvas.graphics.fillRect(4,(screenHeight-45),screenWidth-5,12);
	        canvas.drawSprite((menuIndex+3),(screenWidth/2)-canvas.getImageWidth(menuIndex+2)-7,screenHeight-41,0);
			canvas.graphics.fillRect(4,(screenHeight-30),screenWidth-5,12);
	        canvas.drawSprite((menuIndex+2),(screenWidth/2)-canvas.getImageWidth(menuIndex+2)-7,screenHeight-26,0);
			canvas.graphics.setColor(0x7b, 0x7b, 0x7b);
			canvas.graphics.drawRect(4,(screenHeight-15),76,12);
			canvas.graphics.drawRect((screenWidth-82),(screenHeight-15),76,12);
			canvas.graphics.setColor(0x46, 0x46, 0x46);
			// Only even rows are drawn, giving a striped fill inside both soft-key boxes.
			for(int q=0;q<12;q++){
				if((q%2)==0){
					canvas.graphics.drawRect(5,(screenHeight-14)+q,74,0);
					canvas.graphics.drawRect((screenWidth-81),(screenHeight-14)+q,74,0);
				}
			}
			drawSpacedText(canvas.langStrings[10],9,(screenHeight-14));
			drawSpacedText(canvas.langStrings[9],(screenWidth-68),(screenHeight-14));
			canvas.graphics.setColor(rR, rG, rB);
			canvas.graphics.drawRect(3,30,59,75);
		}
        // Redrawn every frame: weight, height and nationality text placed right of centre and
        // vertically centred on the bar rows near screenHeight-59, -44 and -30.
        loadChampion(0);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(menuIndex+2)+2,(screenHeight-59-(getFontHeight()/2)), fighters[0].weight+" lbs", fR, fG, fB, fR2);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(menuIndex+2)+2,(screenHeight-44-(getFontHeight()/2)), fighters[0].height+" ft", fR, fG, fB, fR2);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(menuIndex+2)+2,(screenHeight-30-(getFontHeight()/2)), fighters[0].nationality, fR, fG, fB, fR2);
        // Indexes by champion-1, so this call needs champion in 1..4.
        canvas.graphics.drawImage(playerPortraits[fighters[0].champion-1],4,31,0);
        drawBars(5);

        canvas.drawStyledText(aux, (screenWidth/2),(11-(getFontHeight()/2))-5,(fighters[0].firstName)+" "+fighters[0].nickname+" "+(fighters[0].lastName), fR, fG, fB, fR2);

		canvas.graphics.setColor(rR, rG, rB);
		canvas.graphics.fillRect((canvas.screenW-20),5,20,11);
		canvas.graphics.fillRect((0),5,20,11);//frecce
		canvas.graphics.setColor(0xff,0,0);
		// Right-pointing triangle; subtracting arrowOffset slides it toward the centre.
		canvas.graphics.drawLine((canvas.screenW-6)-arrowOffset,9,(canvas.screenW-4)-arrowOffset,9);
		canvas.graphics.drawLine((canvas.screenW-6)-arrowOffset,10,(canvas.screenW-3)-arrowOffset,10);
		canvas.graphics.drawLine((canvas.screenW-6)-arrowOffset,11,(canvas.screenW-4)-arrowOffset,11);
		canvas.graphics.drawLine((canvas.screenW-5)-arrowOffset,8,(canvas.screenW-5)-arrowOffset,12);
		canvas.graphics.drawLine((canvas.screenW-6)-arrowOffset,7,(canvas.screenW-6)-arrowOffset,13);
		canvas.graphics.drawLine((canvas.screenW-7)-arrowOffset,6,(canvas.screenW-7)-arrowOffset,14);
		// Mirrored left-pointing triangle; adding arrowOffset slides it toward the centre.
		canvas.graphics.drawLine(4+arrowOffset,9,6+arrowOffset,9);
		canvas.graphics.drawLine(3+arrowOffset,10,6+arrowOffset,10);
		canvas.graphics.drawLine(4+arrowOffset,11,6+arrowOffset,11);
		canvas.graphics.drawLine(5+arrowOffset,8,5+arrowOffset,12);
		canvas.graphics.drawLine(6+arrowOffset,7,6+arrowOffset,13);
		canvas.graphics.drawLine(7+arrowOffset,6,7+arrowOffset,13+1);
		// Computed after drawing, so the arrows use the previous frame's offset; if the cosine
		// term is 0, returnVal is 128 and the offset is 1+5=6.
		arrowOffset=timedSwayNew(5,true);

		// The non-short-circuit | tests both keys, and both are released so one press confirms
		// only once; resumeNeeded is set so the layout is rebuilt afterwards.
		if(canvas.isKeyHeld(-6) | canvas.isKeyHeld(-5)){
			canvas.releaseKey(-6);
			canvas.releaseKey(-5);
			canvas.resumeNeeded=true;
			fighters[0].ready=true;
			
			canvas.flushFrame();
			buildOpponentPortraits();
		}


		// Key -7 clears the round counters, calls finishRound, sets charIndex to 10, sets both
		// champions to 0 and clears the four key flags.
		if(canvas.isKeyHeld(-7)){
			canvas.releaseKey(-7);
			    canvas.resumeNeeded=true;
                inMenu=true;
                tileX=0;
                tileY=0;
                scrollX=0;
                finishRound();
                betweenRounds=false;
                charIndex=10;
                fighters[0].champion=0;
                fighters[1].champion=0;
			for (loopIndex=0;loopIndex<4;loopIndex++){
				championUsed[loopIndex]=false;
			}
		}
		if(canvas.isKeyHeld(-4)){	
			canvas.releaseKey(-4);
			
			// Steps forward with wrap-around, so 4 becomes 1.
			fighters[0].champion=fighters[0].champion+1;
			if(fighters[0].champion>4){
				fighters[0].champion=1;
			}
		}
		if(canvas.isKeyHeld(-3)){	
			canvas.releaseKey(-3);
			
			// Steps backward with wrap-around, so 1 becomes 4.
			fighters[0].champion=fighters[0].champion-1;
			if(fighters[0].champion<1){
				fighters[0].champion=4;
			}
		}
	}

	/**
	 * Builds one portrait per champion. Slots spriteIndex+4, +6 and +8 are reloaded with each
	 * champion's palette, so each portrait must be composed before the next palette is loaded.
	 * spriteIndex+30 is drawn but not loaded here, so it must already be in canvas.images.
	 */
	public void buildOpponentPortraits(){
        canvas.progress=0;
			// 3*16 = 48 equals the number of showLoadingScreen calls in this method, so adding or
			// removing a step changes that count.
			canvas.progressMax=3*16;
		canvas.showLoadingScreen();
        Graphics[] gargs = new Graphics[4];
        // createImage(width, height) gives mutable images, which getGraphics below can draw into;
        // an exception here is swallowed.
        for (int i=0;i<4;i++)
        	try{
        		opponentPortraits[i]=Image.createImage(58,74);
        	}catch(Exception e){};
		canvas.showLoadingScreen();

        for (int i=0;i<4;i++)
        	gargs[i]=opponentPortraits[i].getGraphics();
		canvas.showLoadingScreen();

				// The head sprite is loaded before usePalette is turned on, so it is not
				// recoloured.
				canvas.loadImage(spriteIndex+72,"/pics/jim/jim001_l");
		canvas.showLoadingScreen();

			// Palette mode stays on for the three body sprites, which are loaded with
			// canvas.palette as read from jim.txt.
			canvas.usePalette=true;
			canvas.loadPalette("/palette/jim.txt");
			canvas.showLoadingScreen();
			canvas.loadSpritePalette(spriteIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			// The grey fill covers the whole 58x74 image before the layers are drawn.
			gargs[0].setColor(85,85,85);
			gargs[0].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			// Layers go back to front: +6, then body +4, then +30 at the bottom, then +8, then the
			// head. Anchor 20 is Graphics.TOP|LEFT. The body's top is 74 minus the heights of +30
			// and +4, e.g. heights 30 and 20 give y=24.
			gargs[0].drawImage(canvas.images[spriteIndex+6],((28)+(canvas.getImageWidth(spriteIndex+4)/2)-40),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[spriteIndex+4],((28)-(canvas.getImageWidth(spriteIndex+4)/2)+1),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[spriteIndex+30],((28)-(canvas.getImageWidth(spriteIndex+30)/2)),(74-canvas.getImageHeight(spriteIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[spriteIndex+8],(28-(canvas.getImageWidth(spriteIndex+4)/2))-5,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			// The head overlaps the body by 5 pixels: with a 15-pixel head and the body top at 24
			// it lands at 24-15+5=14; x is centred on 28, then shifted 6 left.
			gargs[0].drawImage(canvas.images[spriteIndex+72],((28)-(canvas.getImageWidth(spriteIndex+72)/2))-6,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4))-canvas.getImageHeight(spriteIndex+72)+5,20);
			// Palette mode is switched off before the next head is loaded.
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Same sequence for the second champion, drawn into gargs[1].
			canvas.loadImage(spriteIndex+80,"/pics/kurt/kurt001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/kurt.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[1].setColor(85,85,85);
			gargs[1].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[spriteIndex+6],((28)+(canvas.getImageWidth(spriteIndex+4)/2)-40),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[spriteIndex+4],((28)-(canvas.getImageWidth(spriteIndex+4)/2)+1),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[spriteIndex+30],((28)-(canvas.getImageWidth(spriteIndex+30)/2)),(74-canvas.getImageHeight(spriteIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[spriteIndex+8],(28-(canvas.getImageWidth(spriteIndex+4)/2))-5,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[spriteIndex+80],((28)-(canvas.getImageWidth(spriteIndex+80)/2))-6,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4))-canvas.getImageHeight(spriteIndex+80)+5,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Third champion, drawn into gargs[2]; its head below uses offsets 4 and 3 instead of
			// 6 and 5.
			canvas.loadImage(spriteIndex+88,"/pics/pablo/pablo001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/pablo.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[2].setColor(85,85,85);
			gargs[2].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[spriteIndex+6],((28)+(canvas.getImageWidth(spriteIndex+4)/2)-40),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[spriteIndex+4],((28)-(canvas.getImageWidth(spriteIndex+4)/2)+1),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[spriteIndex+30],((28)-(canvas.getImageWidth(spriteIndex+30)/2)),(74-canvas.getImageHeight(spriteIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[spriteIndex+8],(28-(canvas.getImageWidth(spriteIndex+4)/2))-5,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[spriteIndex+88],((28)-(canvas.getImageWidth(spriteIndex+88)/2))-4,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4))-canvas.getImageHeight(spriteIndex+88)+3,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Fourth champion, drawn into gargs[3].
			canvas.loadImage(spriteIndex+96,"/pics/vinnie/vinnie001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/vinnie.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(spriteIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[3].setColor(85,85,85);
			gargs[3].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[spriteIndex+6],((28)+(canvas.getImageWidth(spriteIndex+4)/2)-40),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[spriteIndex+4],((28)-(canvas.getImageWidth(spriteIndex+4)/2)+1),(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[spriteIndex+30],((28)-(canvas.getImageWidth(spriteIndex+30)/2)),(74-canvas.getImageHeight(spriteIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[spriteIndex+8],(28-(canvas.getImageWidth(spriteIndex+4)/2))-5,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[spriteIndex+96],((28)-(canvas.getImageWidth(spriteIndex+96)/2))-6,(74-canvas.getImageHeight(spriteIndex+30)-canvas.getImageHeight(spriteIndex+4))-canvas.getImageHeight(spriteIndex+96)+5,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

		// Only the Graphics handles are dropped before gc is requested; the portraits stay in
		// opponentPortraits.
		gargs=null;
		System.gc();
		canvas.showLoadingScreen();
	}

        // Clock-driven oscillating offset scaled by i
        public int timedSwayNew(int i,boolean sinThenCos){
        	// The (int) cast applies before /5, so the angle advances one degree every 5 ms and
        	// completes 360 degrees every 1800 ms.
        	int returnVal=0;
        	if(sinThenCos){
        		// The absolute value keeps returnVal at or below 128, e.g. a cosOf result of -64
        		// gives 64.
        		returnVal=128-canvas.absInt(canvas.cosOf((int)System.currentTimeMillis()/5%360));
        	}else{
        		returnVal=-canvas.cosOf((int)System.currentTimeMillis()/5%360)+128;
        	}
        	// Scales returnVal by i/128 and adds 1: returnVal 64 with i=5 gives 1+320/128=3.
        	return ((1+(returnVal*i/128)));
        }
        /**
         * Same as timedSwayNew, but driven by sinOf.
         */
        public int timedSway(int i,boolean sinThenCos){
        	int returnVal=0;
        	if(sinThenCos){
        		returnVal=128-canvas.absInt(canvas.sinOf((int)System.currentTimeMillis()/5%360));
        	}else{
        		returnVal=-canvas.sinOf((int)System.currentTimeMillis()/5%360)+128;
        	}
        	return ((1+(returnVal*i/128)));
        }
        /**
         * Below distance 8, fighter 0 moves 4 left and fighter 1 moves 4 right, unless either has
         * action 98.
         */
        public void pushApart(){
        	if( (fighters[0].action!=98 & fighters[1].action!=98))
        	if(distance<8){
        		fighters[0].x-=4;
        		fighters[1].x+=4;
        	}
		}
        // Scores the three AI choices (stand, block, attack) and acts on the best one
        public void runAiTurn(){
            // Acts only while round is at most speed-2, e.g. speed 5 allows rounds up to 3.
            if(((roundTimer>(speed-2) ))==false){
            aiCanAct=false;
            // Actions 99, 96, 97 and 10 keep the AI passive. Action 0 lets it act at once; any
            // other action lets it act only after actionTimer passes attackRange.
            if(((fighters[1].action!=99 & fighters[1].action!=96) & (fighters[1].action!=97) & fighters[1].action!=10)){
            	if((fighters[1].action==0)){
            			aiCanAct=true;
            	}
            else{
            	
            	if(fighters[1].actionTimer>attackRange)
            	aiCanAct=true;}
            }
            if(aiCanAct){
            	int playerAction=fighters[0].action;
                // When fighter 0 has action 0, being far favours options 0 and 2 and being close
                // favours option 1, with counter-noise bounded by 500*(3-opponentNumber): 1500 at
                // opponentNumber 0, 0 at 3.
                if(playerAction==0){
                	if(distance>20){
                		scores[0]=scores[0]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-opponentNumber)));
                		scores[1]=scores[1]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-opponentNumber)));
                		scores[2]=scores[2]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-opponentNumber)));
                	}
                	else{
                		scores[0]=scores[0]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-opponentNumber)));
                		scores[1]=scores[1]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-opponentNumber)));
                		scores[2]=scores[2]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-opponentNumber)));
                	}
                }
                // Noise on all three options is bounded by 1000*(3-opponentNumber), so with each later
                // opponent the rule-based bonuses below weigh more.
                scores[0]=scores[0]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-opponentNumber)));
        		scores[1]=scores[1]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-opponentNumber)));
        		scores[2]=scores[2]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-opponentNumber)));
        		if(distance<20){
        			// Within 20 pixels: fighter 0's actions 1-4, 8 and 9 boost option 2, action 0
        			// boosts option 1, and actions 5-7 boost option 1 or option 0 at even odds.
        			if(((playerAction==1)|(playerAction==2)|(playerAction==3)|(playerAction==4) | (playerAction==8) | (playerAction==9))){
        				scores[2]=scores[2]+canvas.randomInt(1001)+500;
        			}
        			else if(playerAction==0){
        				scores[1]=scores[1]+canvas.randomInt(1001)+1000;
        			}
        			else if(((playerAction==5)|(playerAction==6)|(playerAction==7))){
        				if(canvas.randomInt(2)==1)
        					scores[1]=scores[1]+canvas.randomInt(1001)+500;
        				else
        					scores[0]=scores[0]+canvas.randomInt(1001)+500;
        			}
        		}
        		else{
					scores[0]=scores[0]+canvas.randomInt(1001)+500;
				}
        		// A stamina below 20 favours option 2.
        		if(fighters[1].stamina<20){
					scores[2]=scores[2]+canvas.randomInt(1001)+500;
				}
        		// With lastAction below 15, being far (over 26) favours option 0. Close up, option 1
        		// energy the bonus only if fighter 0 is also at 15 or less and has the smaller
        		// stamina; otherwise option 2 gets it.
        		if(fighters[1].lastAction<15){
        			if(distance>26){
        				scores[0]=scores[0]+canvas.randomInt(1001)+500;
        			}
        			else{
        				if(fighters[0].lastAction<=15){
        					if(fighters[0].stamina<fighters[1].stamina){
        						scores[1]=scores[1]+canvas.randomInt(1001)+500;
        					}
        					else{
        						scores[2]=scores[2]+canvas.randomInt(1001)+500;
        					}
        				}
        				else{
        					scores[2]=scores[2]+canvas.randomInt(1001)+500;
        				}
        			}
				}
        		// Below a stamina of 10, option 1's score is wiped and option 2 gets a bonus.
        		if(fighters[1].stamina<10){
        			scores[1]=0;
        			scores[2]=scores[2]+canvas.randomInt(1001)+500;
				}
                // Strict > keeps the lowest index on ties, e.g. scores 900, 900 and 400 pick
                // option 0.
                aiChoice=0;
                bestScore=scores[0];
                for(loopIndex=0;loopIndex<2; loopIndex++){
                	if (scores[(loopIndex+1)]>bestScore){
                		bestScore=scores[(loopIndex+1)];
                		aiChoice=(loopIndex+1);
                	}
                }
                // Fighter 0's action 96 overrides the choice and puts fighter 1 back at the right
                // spot: screenWidth minus the width of spriteIndex+30, minus 5.
                if(fighters[0].action==96){
                	fighters[1].moveState=0;
                	fighters[1].x=screenWidth-canvas.getImageWidth(spriteIndex+30)-5;
                	aiChoice=0;
                }
                else if(fighters[0].action==10){
                	if(fighters[1].x<screenWidth-canvas.getImageWidth(spriteIndex+30)-5){
                		aiChoice=11;
               		}else{
               			fighters[1].moveState=0;
                    	fighters[1].x=screenWidth-canvas.getImageWidth(spriteIndex+30)-5;
                    	aiChoice=0;
               		}
                }
                attackTimer=aiChoice;
                // Option 0 resets the action to 0 only when moveState isn't 1.
                if(aiChoice==0){
                	if(fighters[1].moveState!=1){
                	setIdleAction();
                	}
                }
                else if(aiChoice==1){
                	chooseBlockAction();
                }else if(aiChoice==2)
					chooseMidAttack();
                // Scores are zeroed after each choice, so the next active turn starts from zero.
                scores[0]=scores[1]=scores[2]=0;
            }
            }
        }
        public void setIdleAction(){
        	fighters[1].action=0;
        }
        /**
         * Picks a step of -4, 0 or +4 for fighter 1 and applies it. It reads aiChoice as left by
         * the last runAiTurn, plus attackStreak, blocks and fighter 0's action. Each check
         * randomInt(9)>opponentNumber*2 passes less often as opponentNumber rises.
         */
        public void chooseMove(){
        	aiStep=0;
        // When far apart: after a streak above 1 it may step +4 and clear the streak; otherwise it
        // may step -4.
        if(distance>20){
        	if(attackStreak>1){
        		if(canvas.randomInt(9)>(opponentNumber*2)){
        			aiStep=(4);
        			attackStreak=0;
        			}
        		else{
            		aiStep=(0);
            		if(canvas.randomInt(9)>(opponentNumber*2))
            			aiStep=0;
        		}
        		
        	}
        	else{
        		if(canvas.randomInt(9)>(opponentNumber*2))
        		aiStep=-4;
        		else
            		aiStep=0;
        	}
        }
        else{
        	// When close and option 1 was chosen last, it steps +4 once blocks reaches 3.
        	if(aiChoice==1){
        		if(blocks>=3){
        			aiStep=(4);
        		}else{
        			aiStep=(0);
        		}
        	}
        	else if(((fighters[0].action!=5) & (fighters[0].action!=6) & (fighters[0].action!=7))){
        		if(attackStreak>1){
        			if(canvas.randomInt(9)>(opponentNumber*2)){
        				aiStep=(4);
        				}
        			else
        	    		aiStep=(0);
        		}
        		else{
        			if(blocks>=3){
        				aiStep=(4);
        			}
        			else if(canvas.randomInt(9)>(opponentNumber*2)){
        				attackStreak=0;
        				aiStep=(0);
        			}else{
        				aiStep=-4;
        			}
        		}
        	}
        	else{
        		// When close and fighter 0 is in actions 5-7, it may step +4.
        		if(canvas.randomInt(9)>(opponentNumber*2)){
        			aiStep=(4);
        			}
	    		else
	    			aiStep=(0);
        	}
        }
        // A negative step is taken only if the distance stays above 8: at distance 12 the result
        // is 8, so it doesn't move, while at 13 it does; positive steps are always taken.
        if(aiStep<0){
        	if((distance+aiStep)>8){
        	fighters[1].x=fighters[1].x+aiStep;
			}
        }
        else
        	fighters[1].x=fighters[1].x+aiStep;
        // Fighter 1 is refreshed after x changes.
        pushApart(1);
        }
        public void chooseMidAttack(){
        	// Sets action 5 plus randomInt(3). Resetting actionTimer makes runAiTurn wait until it
        	// passes attackRange again.
        	fighters[1].action=5+canvas.randomInt(3);
        	fighters[1].actionTimer=0;
        }
        public void chooseBlockAction(){
        	// Base action by distance: 8 up to 12, 3 up to 16, 1 up to 20 and 0 beyond; e.g.
        	// distance 14 gives base 3.
        	int tempCorner=0;
        	if(distance<=12)
        		tempCorner=(8);
        	else if(distance<=16)
        		tempCorner=(3);
        	else if(distance<=20)
        		tempCorner=(1);
        	// randomInt(2) is added to the base, and actionTimer is reset so runAiTurn waits past
        	// attackRange before choosing again.
        	fighters[1].action=tempCorner+canvas.randomInt(2);
        	fighters[1].actionTimer=0;
        }

    /*
     * Runs the game's front end and its main loop: each pass either draws and handles the main menu
     * or, once a match has started, calls update, then flushes the frame and waits out the frame
     * delay. The menu, the settings screen and the two-box confirm screen paint their static parts
     * only while canvas.resumeNeeded is set and then clear it, so any step that changes what such a
     * screen shows sets the flag again to force a full repaint. Opening the settings screen copies the
     * current values into saved fields so that cancel can put them back. writeSettings and
     * readSettings keep those values as five records of the "dorralin" store, always in the same
     * order. menuRow holds the highlighted menu row, settingsRow the highlighted settings row and
     * confirmChoice the chosen confirm box.
     */

    // Acts on the highlighted main menu entry and moves the selection up and down
    public void handleMenuInput() {
        // Either confirm key acts on the row; both keys are released so a key still held down does
        // not trigger again on the next frame.
        if (canvas.isKeyHeld(-5) | canvas.isKeyHeld(-6)) {
            canvas.releaseKey(-6);
            canvas.releaseKey(-5);
            canvas.clearBackground();
            // Whatever screen comes next must repaint in full.
            canvas.resumeNeeded = true;

            // Row 1 rechecks the registration record; once the record exists canContinue becomes
            // false, and the next drawMainMenu starts the list at row 2.
            if (menuRow == 1) {
                canvas.register();
                canvas.clearKeys();
                canContinue = !canvas.isRegistered();
            } else {
                // Row 2 starts a match: with inMenu false the next pass of gameLoop calls
                // update instead of drawing the menu.
                if (menuRow == 2) {
                    canvas.clearBackground();
                    canvas.playScreenEffect(1, 0, 0, 0);
                    inMenu = false;
                    needsRoundInit = true;
                    countingDown = true;
                    opponentNumber = 1;
                    buildPreviews();
                } else if (menuRow == 3) {
                    // Keep the current settings so that cancelling can restore them
                    savedVolume = volume;
                    savedRoundCount = roundCount;
                    savedRoundDuration = roundDuration;
                    savedDifficulty = difficulty;
                    savedSoundEffects = soundEffects;
                    inSettings = true;
                } else if (menuRow == 4) {
                    // language holds the language index returned by loadLanguage, so language 1
                    // opens "/help_01.txt".
                    canvas.scrollTextFile("/help_0" + language + ".txt", 1);
                } else if (menuRow == 5) {
                    canvas.scrollTextFile("/about_0" + language + ".txt", 1);
                } else if (menuRow == 6) {
                    canvas.stopPlayer(0);
                    quit = true;
                    destroyApp(true);
                }
            }
        }

        // Moving down past row 6 wraps to the first visible row, so with firstMenuItem 2 the
        // sequence runs 5, 6, 2.
        if (canvas.isKeyHeld(-2)) {
            canvas.releaseKey(-2);
            ++menuRow;
            if (menuRow > 6) {
                menuRow = firstMenuItem;
            }
        }

        // Moving up past the first visible row wraps to row 6.
        if (canvas.isKeyHeld(-1)) {
            canvas.releaseKey(-1);
            --menuRow;
            if (menuRow < firstMenuItem) {
                menuRow = 6;
            }
        }

    }

    // dir 1 draws the right arrow, -1 the left one, 0 both
    public void drawArrow(int x, int y, int dir, boolean lit) {
        if (lit) {
            canvas.graphics.setColor(255, 174, 0);
        } else {
            canvas.graphics.setColor(255, 255, 255);
        }

        // The right arrow has vertical strokes 9, 7 and 5 pixels tall at x-1, x and x+1, closed by
        // short rows that end in a tip at (x+3, y+1).
        int offset;
        if (dir == 0 | dir == 1) {
            canvas.graphics.drawLine(x, y, x + 2, y);
            canvas.graphics.drawLine(x, y + 1, x + 3, y + 1);
            canvas.graphics.drawLine(x, y + 2, x + 2, y + 2);
            canvas.graphics.drawLine(x + 1, y - 1, x + 1, y + 3);
            canvas.graphics.drawLine(x, y - 2, x, y + 4);
            canvas.graphics.drawLine(x - 1, y - 3, x - 1, y + 5);
        }

        // The left arrow mirrors the right one, widest at x+3 and with its tip at x-1; with dir 0
        // it moves 10 pixels left, so the pair covers x-11..x-7 and x-1..x+3.
        if (dir == 0 | dir == -1) {
            offset = 0;
            if (dir == 0) {
                offset = -10;
            }

            canvas.graphics.drawLine(x + offset, y, x + 2 + offset, y);
            canvas.graphics.drawLine(x - 1 + offset, y + 1, x + 2 + offset, y + 1);
            canvas.graphics.drawLine(x + offset, y + 2, x + 2 + offset, y + 2);
            canvas.graphics.drawLine(x + 1 + offset, y - 1, x + 1 + offset, y + 3);
            canvas.graphics.drawLine(x + 2 + offset, y - 2, x + 2 + offset, y + 4);
            canvas.graphics.drawLine(x + 3 + offset, y - 3, x + 3 + offset, y + 5);
        }

    }

    /**
     * Paints the static frame, labels and the checkbox outline once per repaint, then draws the
     * five values and their arrows on every frame, and finally reads the keys.
     */
    public void drawSettingsScreen() {
        if (canvas.resumeNeeded) {
            canvas.clearBackground();
            drawBackdrop(0, 50, 50, 50);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(0, screenHeight - 5, screenWidth, screenHeight);
            canvas.graphics.fillRect(0, 0, screenWidth, 23);

            int textX6;
            for (textX6 = 0; textX6 < 8; ++textX6) {
                canvas.graphics.drawLine(screenWidth - 8 + textX6, 23 + textX6, screenWidth, 23 + textX6);
            }

            // Centres the title: its left edge is half the screen width minus one glyph width
            // times half of (length + 1), so an 8-letter title with 8-pixel glyphs starts 32
            // pixels left of centre.
            textX6 = screenWidth / 2 - canvas.getImageWidth(fontIndex + 1) * ((canvas.langStrings[3].length() + 1) / 2);
            drawSpacedText(canvas.langStrings[3], textX6, canvas.getImageHeight(fontIndex + 1));
            canvas.graphics.setColor(123, 123, 123);
            // Two striped 76-pixel boxes, 20 pixels above the bottom edge, hold the labels for the
            // two soft keys.
            canvas.graphics.drawRect(4, screenHeight - 20, 76, 12);
            canvas.graphics.drawRect(screenWidth - 82, screenHeight - 20, 76, 12);
            canvas.graphics.setColor(70, 70, 70);

            for (textX6 = 0; textX6 < 12; textX6 += 2) {
                canvas.graphics.drawRect(5, screenHeight - 19 + textX6, 74, 0);
                canvas.graphics.drawRect(screenWidth - 81, screenHeight - 19 + textX6, 74, 0);
            }

            textX6 = 9;
            drawSpacedText(canvas.langStrings[26], textX6, screenHeight - 19);
            textX6 = screenWidth - 68;
            drawSpacedText(canvas.langStrings[9], textX6, screenHeight - 19);
            textX6 = 5;
            int textY = 40;
            drawSpacedText(canvas.langStrings[27], textX6, textY);
            canvas.graphics.setColor(255, 255, 255);
            textX6 = 5 + canvas.getImageWidth(fontIndex + 1);
            textY = 70 + canvas.getImageHeight(fontIndex + 1);
            // Underlines rows 1 and 2; the line ends 67 pixels beyond the width of langStrings[27]
            // less two glyphs.
            int lineEndX = 5 + canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[27].length() - 2) + 67;
            int lineEndY = 70 + canvas.getImageHeight(fontIndex + 1);
            canvas.graphics.drawLine(textX6, textY, lineEndX, lineEndY);
            textX6 = 5 + canvas.getImageWidth(fontIndex + 1);
            textY = 95 + canvas.getImageHeight(fontIndex + 1);
            lineEndX = 5 + canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[27].length() - 2) + 67;
            lineEndY = 95 + canvas.getImageHeight(fontIndex + 1);
            canvas.graphics.drawLine(textX6, textY, lineEndX, lineEndY);
            textX6 = 5;
            textY = 115;
            drawSpacedText(canvas.langStrings[38], textX6, textY);
            textX6 = 5;
            textY = 140;
            drawSpacedText(canvas.langStrings[31], textX6, textY);
            textX6 = 5;
            textY = 165;
            drawSpacedText(canvas.langStrings[32], textX6, textY);
            canvas.graphics.setColor(255, 255, 255);
            // Checkbox outline for row 5, placed three glyph widths past the end of the
            // langStrings[32] label; the fill that marks it as on is drawn each frame.
            textX6 = 6 + canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[32].length() + 3);
            textY = 165;
            short boxWidth = 10;
            short boxHeight = 10;
            canvas.graphics.drawRect(textX6, textY, boxWidth, boxHeight);
            canvas.resumeNeeded = false;
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1), 70 - this.getFontHeight(), canvas.langStrings[29].toUpperCase(), 1, 255, 255, 255);
        // Shows the value as, for example, "120", two spaces, the first three characters of
        // langStrings[37] and a period; substring needs that string to be at least three
        // characters long.
        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1) + 85, 70 - this.getFontHeight(), roundDuration + "  " + canvas.langStrings[37].substring(0, 3) + ".", 1, 255, 255, 255);
        // The arrow pair is lit only on the highlighted row and is centred on the row's text line.
        if (settingsRow == 1) {
            this.drawArrow(screenWidth - 10, 70 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(screenWidth - 10, 70 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1), 95 - this.getFontHeight(), canvas.langStrings[30].toUpperCase(), 1, 255, 255, 255);
        // A one-digit value is drawn 5 pixels further right than a two-digit one so that both end
        // at the same place.
        if (roundCount < 10) {
            canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1) + 90, 95 - this.getFontHeight(), Integer.toString(roundCount), 1, 255, 255, 255);
        } else {
            canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1) + 85, 95 - this.getFontHeight(), Integer.toString(roundCount), 1, 255, 255, 255);
        }

        if (settingsRow == 2) {
            this.drawArrow(screenWidth - 10, 95 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(screenWidth - 10, 95 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(fontIndex + 1) + 85, 120 - this.getFontHeight(), canvas.langStrings[39 + difficulty], 1, 255, 255, 255);
        if (settingsRow == 3) {
            this.drawArrow(screenWidth - 10, 120 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(screenWidth - 10, 120 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.graphics.setColor(255, 255, 255);

        // Empty level bars, then the filled ones up to the current level
        for (loopIndex = 1; loopIndex <= 7; ++loopIndex) {
            canvas.graphics.fillRect(canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[31].length() + 3) + loopIndex * 10, 140 + canvas.getImageWidth(fontIndex + 1), 5, 1);
        }

        canvas.graphics.setColor(255, 174, 0);

        // Filled bar i is i + 1 pixels tall and raised by i, so the bars form a rising staircase;
        // level 3 fills bars 0, 1 and 2 with heights 1, 2 and 3.
        for (loopIndex = 0; loopIndex < volume; ++loopIndex) {
            canvas.graphics.fillRect(canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[31].length() + 3) + loopIndex * 10, 140 + canvas.getImageWidth(fontIndex + 1) - loopIndex, 5, loopIndex + 1);
        }

        if (settingsRow == 4) {
            this.drawArrow(screenWidth - 10, 143, 0, true);
        } else {
            this.drawArrow(screenWidth - 10, 143, 0, false);
        }

        // At level 0 a red line strikes out the row label.
        if (volume == 0) {
            canvas.graphics.setColor(255, 0, 0);
            canvas.graphics.drawLine(9, 145, canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[31].length() + 3), 145);
        }

        // On fills the inside of the checkbox; off strikes out the label in red.
        if (soundEffects) {
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[32].length() + 3) + 6 + 1, 166, 9, 9);
        } else {
            canvas.graphics.setColor(255, 0, 0);
            canvas.graphics.drawLine(9, 170, canvas.getImageWidth(fontIndex + 1) * (canvas.langStrings[32].length() + 3), 170);
        }

        if (settingsRow == 5) {
            this.drawArrow(screenWidth - 10, 170, 0, true);
        } else {
            this.drawArrow(screenWidth - 10, 170, 0, false);
        }

        // Input is read after drawing, so a change shows on the next frame.
        this.handleSettingsInput();
    }

    public void handleSettingsInput() {
        // Keys -1 and -2 move the highlighted row, wrapping between 1 and 5.
        if (canvas.isKeyHeld(-1)) {
            canvas.releaseKey(-1);
            --settingsRow;
            if (settingsRow < 1) {
                settingsRow = 5;
            }
        }

        if (canvas.isKeyHeld(-2)) {
            canvas.releaseKey(-2);
            ++settingsRow;
            if (settingsRow > 5) {
                settingsRow = 1;
            }
        }

        // Key -3 lowers the highlighted value and clamps it, for example 60 - 60 = 0 becomes 60
        // again.
        if (canvas.isKeyHeld(-3)) {
            canvas.releaseKey(-3);
            switch (settingsRow) {
            case 1:
                roundDuration -= 60;
                if (roundDuration < 60) {
                    roundDuration = 60;
                }
                break;
            case 2:
                roundCount -= 2;
                if (roundCount < 3) {
                    roundCount = 3;
                }
                break;
            case 3:
                --difficulty;
                if (difficulty < 0) {
                    difficulty = 0;
                }
                break;
            case 4:
                // A full repaint is needed because a lower level leaves filled bars that only the
                // repaint erases.
                canvas.resumeNeeded = true;
                --volume;
                // Reaching level 0 stops player 0; any higher level sets the volume, so level 5
                // gives 70.
                if (volume <= 0) {
                    volume = 0;
                    canvas.stopPlayer(0);
                }

                if (volume > 0) {
                    canvas.setPlayerVolume(0, (volume + 2) * 10);
                }
                break;
            case 5:
                canvas.resumeNeeded = true;
                soundEffects = false;
                break;
            default:
                break;
            }
        }

        // Key -4 raises the highlighted value, clamped at 180, 13, 2, 8 and on.
        if (canvas.isKeyHeld(-4)) {
            canvas.releaseKey(-4);
            switch (settingsRow) {
            case 1:
                roundDuration += 60;
                if (roundDuration > 180) {
                    roundDuration = 180;
                }
                break;
            case 2:
                roundCount += 2;
                if (roundCount > 13) {
                    roundCount = 13;
                }
                break;
            case 3:
                ++difficulty;
                if (difficulty > 2) {
                    difficulty = 2;
                }
                break;
            case 4:
                canvas.resumeNeeded = true;
                ++volume;
                if (volume > 8) {
                    volume = 8;
                }

                // Going from 0 to 1 restarts player 0, since lowering to 0 stopped it; level 8
                // gives volume 100.
                if (volume == 1) {
                    canvas.playMusic(0, 100, (volume + 2) * 10, -1);
                }

                canvas.setPlayerVolume(0, (volume + 2) * 10);
                break;
            case 5:
                // Repaint so the red strike line drawn while off is cleared.
                canvas.resumeNeeded = true;
                soundEffects = true;
                break;
            default:
                break;
            }
        }

        // Accept keeps the edited values, stores them, resets the highlight to row 1 and returns
        // to the menu.
        if (canvas.isKeyHeld(-6) | canvas.isKeyHeld(-5)) {
            canvas.releaseKey(-6);
            canvas.releaseKey(-5);
            settingsRow = 1;
            this.writeSettings();
            inSettings = false;
            canvas.playScreenEffect(1, 0, 0, 0);
            canvas.resumeNeeded = true;
        }

        // Cancel: restore the values saved when the settings screen was opened
        if (canvas.isKeyHeld(-7)) {
            canvas.releaseKey(-7);
            inSettings = false;
            roundDuration = savedRoundDuration;
            roundCount = savedRoundCount;
            difficulty = savedDifficulty;
            volume = savedVolume;
            canvas.setPlayerVolume(0, volume);
            if (volume > 0) {
                // Music restarts only when the restored level is above zero, matching the rule
                // that level 0 is silent.
                canvas.playMusic(0, 100, (volume + 2) * 10, -1);
            }

            soundEffects = savedSoundEffects;
            settingsRow = 1;
            canvas.resumeNeeded = true;
        }

    }

    /**
     * Passes the same store name that writeSettings and readSettings use.
     */
    public void saveSettingsRecord() {
        canvas.deleteStore("dorralin");
    }

    // Records 1 to 5 hold round time, round count, difficulty, volume and the on/off flag
    public void writeSettings() {
        canvas.openStore("dorralin");
        // An empty store gets its five records added in order, so they take record IDs 1 to 5;
        // otherwise those IDs are overwritten in place.
        if (canvas.countRecords(canvas.recordStore) == 0) {
            canvas.addStoreRecord(Integer.toString(roundDuration));
            canvas.addStoreRecord(Integer.toString(roundCount));
            canvas.addStoreRecord(Integer.toString(difficulty));
            canvas.addStoreRecord(Integer.toString(volume));
            if (soundEffects) {
                canvas.addStoreRecord("1");
            } else {
                canvas.addStoreRecord("0");
            }
        } else {
            canvas.setStoreRecord(Integer.toString(roundDuration), 1);
            canvas.setStoreRecord(Integer.toString(roundCount), 2);
            canvas.setStoreRecord(Integer.toString(difficulty), 3);
            canvas.setStoreRecord(Integer.toString(volume), 4);
            if (soundEffects) {
                canvas.setStoreRecord("1", 5);
            } else {
                canvas.setStoreRecord("0", 5);
            }
        }

        // The store is closed after every write, so each call opens and closes it once.
        canvas.closeStore("dorralin");
    }

    public void readSettings() {
        // Only the first call reads the store; later calls keep the values already in the fields.
        if (!dataLoaded) {
            canvas.openStore("dorralin");
            // An empty store gives the defaults: 60, 3, 1, 8 and on.
            if (canvas.countRecords(canvas.recordStore) == 0) {
                roundDuration = 60;
                roundCount = 3;
                difficulty = 1;
                volume = 8;
                soundEffects = true;
            } else {
                // Each record is parsed with Integer.parseInt, which throws NumberFormatException
                // for a record that is not a decimal string.
                roundDuration = Integer.parseInt(canvas.getStoreRecord(1));
                roundCount = Integer.parseInt(canvas.getStoreRecord(2));
                difficulty = Integer.parseInt(canvas.getStoreRecord(3));
                volume = Integer.parseInt(canvas.getStoreRecord(4));
                // Only the exact string "1" counts as on.
                if (canvas.getStoreRecord(5).compareTo("1") == 0) {
                    soundEffects = true;
                } else {
                    soundEffects = false;
                }
            }

            canvas.closeStore("dorralin");
            dataLoaded = true;
        }

    }

    public void updateTint() {
        // The time in milliseconds divided by 5, modulo 360, gives an angle that moves 200 steps
        // per second; 128 minus the absolute cosine swings as the cursor pulses.
        cursorX = 128 - canvas.absInt(canvas.cosOf((int) System.currentTimeMillis() / 5 % 360));
        // Scales the swing into a pixel offset starting at 1; on a 176-pixel-wide screen the span
        // is 88 - 35 - 29 = 24, so the cursor x moves between 1 and 25 if the swing runs from 0 to
        // 128.
        cursorX = 1 + cursorX * (canvas.screenW / 2 - canvas.screenW / 5 - canvas.screenW / 6) / 128;
    }

    /**
     * Up or down flips the choice between -1 and 1 and returns it; fire on -1 only clears confirmShown,
     * while fire on 1 resets the match state and returns to the main menu.
     */
    public int handleButtonPress(int dir) {
        if (canvas.isKeyHeld(-1) | canvas.isKeyHeld(-2)) {
            canvas.releaseKey(-1);
            canvas.releaseKey(-2);
            dir *= -1;
        } else if (canvas.isKeyHeld(-5)) {
            canvas.releaseKey(-5);
            if (dir == -1) {
                confirmShown = false;
            } else {
                inMenu = true;
                tileX = 0;
                tileY = 0;
                scrollX = 0;
                // Resets both fighters and sets countingDown, so the next menu pass in gameLoop
                // calls resetFighters before the menu is used.
                finishRound();
                betweenRounds = false;
                charIndex = 10;
                fighters[0].champion = 0;
                fighters[1].champion = 0;
                fighters[0].ready = false;
                fighters[1].ready = false;
                confirmShown = false;
                countingDown = true;
                needsRoundInit = true;
                currentRound = 1;
                dir = 1;
            }
        }

        return dir;
    }

    /**
     * Draws the confirm screen: two boxes, with the chosen one outlined in orange; the labels are
     * painted only on a full repaint, the outlines every frame.
     */
    public void drawConfirmScreen() {
        if (canvas.resumeNeeded) {
            drawBackdrop(0, 50, 50, 50);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(0, screenHeight - 5, screenWidth, screenHeight);
            canvas.graphics.fillRect(0, 0, screenWidth, 23);

            int textX;
            for (textX = 0; textX < 8; ++textX) {
                canvas.graphics.drawLine(screenWidth - 8 + textX, 23 + textX, screenWidth, 23 + textX);
            }

            // "KNOCKOUT" starts ten glyph widths left of centre and "CHAMPS" one glyph width right
            // of it.
            textX = screenWidth / 2 - canvas.getImageWidth(fontIndex + 1) * 10;
            this.drawSpacedText("KNOCKOUT", textX, canvas.getImageHeight(fontIndex + 1));
            textX = screenWidth / 2 + canvas.getImageWidth(fontIndex + 1);
            this.drawSpacedText("CHAMPS", textX, canvas.getImageHeight(fontIndex + 1));
            index = 12;
            canvas.graphics.setColor(70, 70, 70);

            for (textX = 0; textX < 12; textX += 2) {
                canvas.graphics.drawRect(screenWidth / 2 - 37, screenHeight / 2 - 46 + 1 + textX, 74, 0);
            }

            // Centres the label inside the 74-pixel box by subtracting half of the text width and
            // one more glyph from the box centre.
            textX = screenWidth / 2 - 37 + 37 - canvas.langStrings[7].length() * canvas.getImageWidth(fontIndex + 1) / 2 - canvas.getImageWidth(fontIndex + 1);
            this.drawSpacedText(canvas.langStrings[7], textX, screenHeight / 2 - 46 + 1);
            canvas.graphics.setColor(70, 70, 70);

            for (textX = 0; textX < 12; textX += 2) {
                canvas.graphics.drawRect(screenWidth / 2 - 37, screenHeight / 2 + 46 + 1 + textX, 74, 0);
            }

            textX = screenWidth / 2 - 37 + 37 - canvas.langStrings[6].length() * canvas.getImageWidth(fontIndex + 1) / 2 - canvas.getImageWidth(fontIndex + 1);
            this.drawSpacedText(canvas.langStrings[6], textX, screenHeight / 2 + 46 + 1);
            canvas.resumeNeeded = false;
        }

        if (confirmChoice == -1) {
            canvas.graphics.setColor(255, 174, 0);
        } else {
            canvas.graphics.setColor(123, 123, 123);
        }

        canvas.graphics.drawRect(screenWidth / 2 - 38, screenHeight / 2 - 46, 76, 12);
        if (confirmChoice == 1) {
            canvas.graphics.setColor(255, 174, 0);
        } else {
            canvas.graphics.setColor(123, 123, 123);
        }

        canvas.graphics.drawRect(screenWidth / 2 - 38, screenHeight / 2 + 46, 76, 12);
        // The choice is updated after drawing, so a key press shows on the next frame.
        confirmChoice = this.handleButtonPress(confirmChoice);
        canvas.flushFrame();
    }

    public void drawMainMenu() {
        if (inSettings) {
            this.drawSettingsScreen();
        } else {
            // Full repaint: a clear background, the orange bars, the corner ramp and the title.
            if (canvas.resumeNeeded) {
                canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
                canvas.graphics.setColor(50, 50, 50);
                canvas.graphics.fillRect(0, 0, screenWidth, screenHeight);
                canvas.graphics.setColor(255, 174, 0);
                canvas.graphics.fillRect(0, screenHeight - 5, screenWidth, screenHeight);
                canvas.graphics.fillRect(0, 0, screenWidth, 23);

                int textX;
                for (textX = 0; textX < 8; ++textX) {
                    canvas.graphics.drawLine(screenWidth - 8 + textX, 23 + textX, screenWidth, 23 + textX);
                }

                textX = screenWidth / 2 - canvas.getImageWidth(fontIndex + 1) * 10;
                this.drawSpacedText("KNOCKOUT", textX, canvas.getImageHeight(fontIndex + 1));
                textX = screenWidth / 2 + canvas.getImageWidth(fontIndex + 1);
                this.drawSpacedText("CHAMPS", textX, canvas.getImageHeight(fontIndex + 1));
            }

            if (canContinue) {
                firstMenuItem = 1;
            } else {
                firstMenuItem = 2;
            }

            // Row spacing depends on how many rows are shown: six rows (first row 1) give 12 * 4 /
            // 2 = 24, five rows (first row 2) give 12 * 5 / 2 = 30.
            int spacing = 12 * (6 - (3 - firstMenuItem)) / 2;
            index = spacing;
            int step = spacing;
            if (canvas.resumeNeeded) {
                for (loopIndex = firstMenuItem; loopIndex <= 6; ++loopIndex) {
                    if (menuRow == loopIndex) {
                        canvas.graphics.setColor(255, 174, 0);
                        // The cursor's y is the highlighted row's offset plus half a step, so it
                        // sits level with the middle of that row.
                        cursorY = index + step / 2;
                    } else {
                        canvas.graphics.setColor(123, 123, 123);
                    }

                    canvas.graphics.drawRect(screenWidth / 2 - 38, 23 + index, 76, 12);
                    canvas.graphics.setColor(70, 70, 70);
                    canvas.graphics.fillRect(screenWidth / 2 - 37, 24 + index, 75, 11);
                    int textX = screenWidth / 2 - 37 + 37 - canvas.langStrings[loopIndex].length() * canvas.getImageWidth(fontIndex + 1) / 2 - canvas.getImageWidth(fontIndex + 1);
                    this.drawSpacedText(canvas.langStrings[loopIndex], textX, 24 + index);
                    index += step;
                }

                canvas.resumeNeeded = false;
            } else {
                // Only the frames and the area left of them are redrawn each frame
                for (loopIndex = firstMenuItem; loopIndex <= 6; ++loopIndex) {
                    if (menuRow == loopIndex) {
                        cursorY = index + step / 2;
                        canvas.graphics.setColor(255, 174, 0);
                    } else {
                        canvas.graphics.setColor(123, 123, 123);
                    }

                    canvas.graphics.drawRect(screenWidth / 2 - 38, 23 + index, 76, 12);
                    canvas.graphics.setColor(50, 50, 50);
                    // Clears the strip left of the boxes, where the cursor moves, so its last
                    // position does not stay on screen.
                    canvas.graphics.fillRect(0, 23 + index, screenWidth / 2 - 38, 12);
                    index += step;
                }

                int cursorOffset = 0;
                if (canContinue) {
                    cursorOffset = 3;
                }

                // The cursor is drawn only on frames without a full repaint, 3 pixels lower when
                // the continue row is shown.
                canvas.drawSprite(menuIndex, cursorX, cursorY + cursorOffset + this.getFontHeight() / 2, 0);
            }

            // The new x is used when the cursor is drawn on the next frame.
            this.updateTint();
        }
    }

    /**
     * The fighters array must already hold at least two slots; both are replaced with fresh
     * ChampionData objects.
     */
    public void createFighters() {
        fighters[0] = new ChampionData();
        fighters[1] = new ChampionData();
    }

    public void showSplash() {
        canvas.graphics.setColor(0, 0, 0);
        canvas.graphics.drawRect(0, 0, ((FullCanvas) canvas).getWidth(), ((FullCanvas) canvas).getHeight());
        // Shows the splash image and waits before the menu loads.
        canvas.playScreenEffect(2, 0, 20, 100, "/microload/microforum");
        this.delay(1, 0);
        // Drops the image in slot 0 and asks for a garbage collection to free its memory.
        canvas.images[0] = null;
        System.gc();
    }

    /**
     * Loads 26 glyph images into slots fontIndex to fontIndex + 25 and refreshes the loading screen
     * after each; the text code measures with slot fontIndex + 1.
     */
    public void loadFontImages() {
        canvas.loadImage(fontIndex + 0, "/font/a");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 1, "/font/b");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 2, "/font/c");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 3, "/font/d");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 4, "/font/e");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 5, "/font/f");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 6, "/font/g");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 7, "/font/h");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 8, "/font/i");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 9, "/font/j");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 10, "/font/k");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 11, "/font/l");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 12, "/font/m");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 13, "/font/n");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 14, "/font/o");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 15, "/font/p");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 16, "/font/q");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 17, "/font/r");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 18, "/font/s");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 19, "/font/t");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 20, "/font/u");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 21, "/font/v");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 22, "/font/x");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 23, "/font/y");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 24, "/font/w");
        canvas.showLoadingScreen();
        canvas.loadImage(fontIndex + 25, "/font/z");
        canvas.showLoadingScreen();
    }

    public void gameLoop() {
        // The screen size must be known before setupScreen and before any screen layout uses it.
        screenWidth = ((FullCanvas) canvas).getWidth();
        screenHeight = ((FullCanvas) canvas).getHeight();
        canvas.setupScreen(screenWidth, screenHeight);
        // The trig tables must be built before updateTint calls cosOf on the first menu frame.
        canvas.initTrigTables();
        this.showSplash();
        // The returned language index picks the help and about files.
        language = canvas.loadLanguage(2);
        this.createFighters();
        canvas.setFont(64, 0, 8);
        canContinue = !canvas.isRegistered();
        canContinue = false;

        // The highlight starts on the first visible row: 1 with the continue entry, else 2.
        if (canContinue) {
            canvas.showAppCode();
            canvas.clearKeys();
            menuRow = 1;
        } else {
            menuRow = 2;
        }

        this.initMenu();
        inMenu = true;
        tileX = 0;
        tileY = 0;
        scrollX = 0;
        opponentNumber = 1;
        // Starts the menu music at the volume that matches the current level.
        if (volume > 0)
            canvas.playMusic(0, 100, (volume + 2) * 10, -1);

        while (!quit) {
            // resetTimer at the start and frameLimit at the end pace each pass to frameDelay.
            canvas.resetTimer();
            if (!inMenu) {
                this.update();
            } else {
                frameDelay = 80;
                this.drawMainMenu();
                this.handleMenuInput();
                // countingDown is set by menu row 2 in the same pass, so resetFighters runs before
                // the first call to update.
                if (countingDown) {
                    this.resetFighters();
                    roundIntro = true;
                }
            }

            canvas.flushFrame();
            canvas.frameLimit(frameDelay);
        }

    }
}
