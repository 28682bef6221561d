/*
 * Runs a boxing game as a MIDlet: startApp builds a KnockoutCanvas, makes it current and starts a
 * thread whose run method calls gameLoop. The many public fields are game state shared with the
 * canvas and the loop, read and written across calls rather than passed as arguments. Drawing
 * methods paint the HUD and arena through the canvas from image slots numbered from baseY (110).
 * loadPictures fills those slots as 111 to 122, so it has to run before any draw method. Music
 * goes into player slot 0 and effects into slots 1 to 5, each loaded at most once behind a flag.
 */
package DorraLin;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {
    public Display     display;
    /**
     * Built with this MIDlet as its Runnable when the object is constructed, but only started at
     * the end of startApp, after the canvas exists.
     */
    Thread gameThread = new Thread(this);
    public KnockoutCanvas   canvas;

    public boolean     canContinue = false;
    public boolean     quit = false;
    public boolean     firstRound = true;

    public int         baseIndex2 = 0;
    public int         baseIndex = 10;
    public int         baseY = 110;
    public int         baseY2 = 125;
    public int        	playerOneScore = 0;
    public int        	comboCount = 0;
    
    /**
     * Height in pixels kept below the HUD band: drawTopBar, drawHud and drawLanes all place the
     * band's top at screenHeight - hudTop.
     */
    final int hudTop = 53;
    /**
     * Used as a row count and a pixel height, not as a cap. drawHud paints 27 rows of slot 114 and
     * sizes its grey band at staminaMax + 26 = 53 px, and drawTopBar lifts its tiles by this
     * amount.
     */
    final int staminaMax = 27;
    final int energyMax = 28;

    public int         cursorIndex = 0;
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
     */
    int           loopIndex = 0;
    public ChampionData[] fighters = new ChampionData[2];
    public int         comboCount2 = 0;
    public int         comboTimer = 0;
    public int         turnCount = 0;
    public int         hitTimer = 0;
    public int         animFrame = 1, stage = 0;
    public boolean   dataLoaded = false;
    Image       bodyImages[] = new Image[4];
    public int         frame2 = 0;
    public boolean   keyRepeat = true;
    public char        healthColor0 = 'O', healthColor1 = 'O';
    public int         flashTick0 = 0, flashTick1 = 0;
    int           onesDigit = 0;
    int           endDelay = 0;
    int           hundredsDigit = 0;
    public int         attackRange = 0;
    public int         chargeTimer0 = 0;
    public int         p1Combo = 0;
    public int         chargeTimer1 = 0;
    public int         gotoTarget = 0;

    public long        lastTickTime = 0;
    public boolean   gameOver = false;
    public int         charIndex = 0;
    public int         attackCooldown = 0;
    public int         distance = 0;

    public boolean   firstFrame = true, canContinue2 = false;
    public boolean   closeRange = false;
    public int         balance = 0, cursor = 0;

    public int         phase = 0, advantage = 0;
    public boolean   blinkReady = false;
    public int         blinkTimer = 0;
    public boolean   introDone2 = false;
    public int         countdown = 10, fadeLevel = 0;
    public int         elapsedSeconds = 1, power = 0, frame = 0;
    public boolean   gameWon = false, exitRequested = false;
    public int         frameDelay = 0;
    public boolean   continueMode = false;
    public int         drawn = 0;
    public boolean   fireHeld = false, jumpHeld = false;

    public boolean   gameOver2 = true;
    public boolean   lastRound = false;
    public boolean   needsRedraw = false;

    boolean       canAct = false;
    public int         hudAlpha = 0;
    public int         hudOffset = 0;
    public int         groundLevel = -50;
    public int         introOffset = 0;
    public boolean   introDone = false;

    public boolean   longPressed = false;

    boolean[]     keyDown = new boolean[4];
    boolean       firstRun = true;
    
    public int         arrowOffset = 0;

    public boolean   bonusShown = false;
    
    public int         barValues[] = new int[10];
    public String      menuLabels[] = new String[10];
    
    Image       backgroundImages[] = new Image[4];

    public int         menuItem = 0;
    public int         tryCount = 0;
    public int         bestScore = 0;
    public int         scores[] = new int[3];
    public int         bgIndex = 0;

    public int         speed = 0;
    public int         attackTimer = 0;

    public boolean   active = false;
    public int         attackStreak = 0;
    public int         blocks = 0;
    public int         guardTimer = 0;

    public int         difficulty2 = 1;
    public int         currentRound = 1;
    public boolean   autoFight = true;

    public int         difficulty = 8;
    public int         roundDuration = 60;
    public int         roundLimit = 60;
    public int         energyStart = 3;
    public int         bonusPoints = 1;
    /**
     * Field initializers run top to bottom, so these four copy the defaults above once at
     * construction (8, 3, 60 and true). Later changes to difficulty, energyStart, roundDuration or
     * autoFight do not reach them.
     */
    int           savedDifficulty = difficulty;
    int           energyValue = energyStart;
    int           aCount = roundDuration;
    boolean       infiniteValue = autoFight;
    int           boundary = 0;
    int           savedLevel = 0;
    public int         newFlag = 0;
    public int         byteFlag = 0;
    int           bonusTimer = -1;
    public int         firstMenuItem = 0;
    public int         inputBuffer = 0;
    public int         index = 0;
    public int         counter = 100;
    public int         selectedIndex = -1;
    /**
     * Both start at 0 and every draw method lays out from them, so drawing before they are set
     * lays everything out against a 0 x 0 screen.
     */
    public int         screenWidth = 0, screenHeight = 0;
    public boolean   inSettings = false;

    /**
     * Empty: the Display and canvas are obtained in startApp, which the platform calls after
     * construction.
     */
    public DorraLin_2() { }

    // ========================================================================
    // MIDlet lifecycle
    // ========================================================================

    public void run() {
        // Body of gameThread; apart from the lifecycle callbacks, the game runs inside gameLoop on
        // that thread.
        gameLoop();
    }

    public void startApp() {
	    // getDisplay is static, so calling it through the still-null display field does not
	    // dereference the field.
	    display = display.getDisplay(this);
	    canvas = new KnockoutCanvas();
	    display.setCurrent(canvas);
	    // Runs before the thread starts, so gameLoop begins with the canvas created, shown and its
	    // record store checked.
	    canvas.checkRecordStore("031");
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
        if (canvas.isPlayerActive(0)) {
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
        // comboTimer and comboCount2 are borrowed here as the tile row's y and its running x. The
        // row is lifted staminaMax px, plus half the slot 116 height, above the strip.
        comboTimer = screenHeight - hudTop - staminaMax - canvas.getImageHeight(baseY + 6) / 2 - 14;
        // Starting one tile width left of turnCount lets the row scroll with turnCount and still
        // cover the left edge.
        comboCount2 = turnCount - canvas.getImageWidth(baseY + 1);
        while (comboCount2 < screenWidth) {
            // animFrame 1 to 3 picks slot 111, 112 or 113.
            canvas.drawSprite(baseY + animFrame, comboCount2, comboTimer, 0);
            comboCount2 = comboCount2 + canvas.getImageWidth(baseY + 1);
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
            while (loopIndex < staminaMax) {
                canvas.drawSprite(baseY + 4, 0, loopIndex, 0);
                loopIndex++;
            }
		    canvas.graphics.setColor(0xff, 0xc6, 0x00);
		    // Gold rule at y 22 with a black line at y 23 beneath it, both inset 10 px from each
		    // side.
		    canvas.graphics.drawLine( menuLeft + 4, menuTop + 20, screenWidth - (menuLeft + 4), 22);
		    canvas.graphics.setColor(0x00, 0x00, 0x00);
		    canvas.graphics.drawLine( menuLeft + 4, menuTop + 21, screenWidth - (menuLeft + 4), 23);
        }
        // Left label: langStrings[28], a space and difficulty2, at x 10 with its y raised by the
        // font height.
        canvas.drawStyledText(1, menuLeft + 4, menuTop + 15 - getFontHeight(), String.valueOf( new StringBuffer( String.valueOf( canvas.langStrings[ 28 ] ) ).append( " " ).append( Integer.toString( difficulty2 ) ) ), 1, 255, 255, 255);
        canvas.drawStyledText(1, screenWidth / 2, 0 - getFontHeight() / 2, canvas.langStrings[29], 0, 255, 255, 255);
        // The right label is measured with getTextWidth and placed so it ends 10 px from the right
        // edge. The same string is built twice, once to measure it and once to draw it.
        canvas.drawStyledText(1, (screenWidth - (menuLeft + 4)) - getTextWidth(String.valueOf( new StringBuffer( String.valueOf( canvas.langStrings[ 27 ] ) ).append( " " ).append( Integer.toString( currentRound ) ) ) ), menuTop + 15 - getFontHeight(), String.valueOf( new StringBuffer( String.valueOf( canvas.langStrings[ 27 ] ) ).append( " " ).append( Integer.toString( currentRound ) ) ), 1, 255, 255, 255);
        canvas.graphics.setColor(102, 102, 102);
		// Grey band starts at menuTop + 25 plus the slot 115 height and is 53 px tall; drawTopBar
		// is called after it, so its strip and tiles lie on top.
		canvas.graphics.fillRect(0, menuTop + 25 + canvas.getImageHeight( baseY + 5 ), screenWidth, staminaMax + 26);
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
            canvas.drawSprite(baseY + 6, loopIndex, screenHeight - hudTop, 0);
            loopIndex++;
        }
        drawGround();
    }

    public void drawGround() {
        // Slot 115 is drawn every 4 px along y 44 across the full width.
        loopIndex = 0;
        while (loopIndex < screenWidth) {
            canvas.drawSprite(baseY + 5, loopIndex, 44, 0);
            loopIndex += 4;
        }
        canvas.graphics.setColor(0, 0, 0);
        // For turnCount >= 0, the scroll p = turnCount + turnCount / 2 (1.5 px per unit, integer
        // division) is pulled back by whole tile widths, so the first slot 121 tile starts one to
        // two tile widths left of 0. For example, turnCount 20 and tile width 16 give p = 30 and
        // 30 / 16 = 1, so the start is 30 - 16 - 32 = -18.
        if (turnCount >= 0) {
		    int step = canvas.getImageWidth( baseY + 11 );
			loopIndex = ((turnCount + turnCount / 2 ) - step) - step * ( canvas.absInt( ( turnCount + turnCount / 2 ) / step ) + 1 );
		} else {
            // For negative turnCount the start is p itself; Java division truncates toward zero,
            // so turnCount -10 gives -10 + (-5) = -15.
            loopIndex = turnCount + turnCount / 2;
		}
        int step = canvas.getImageWidth( baseY + 11 );
        // Tiles repeat one width apart until x passes screenWidth, so a start left of 0 is stepped
        // through before the tiles reach the screen.
        while (loopIndex < screenWidth) {
            canvas.drawSprite( baseY + 11, loopIndex, 44, 0);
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
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 3, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 3);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 4, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 4);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 9, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 9);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 10, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 10);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 15, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 15);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 16, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 16);
        canvas.graphics.setColor(0, 138, 255);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 21, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 21);
        canvas.graphics.setColor(0, 100, 200);
        canvas.graphics.drawLine(0, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 22, screenWidth, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) - 22);
        loopIndex = (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 );
        // Slot 117 is drawn at x 0 on each of the 12 rows from B to B+11.
        while (loopIndex < (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12) {
            canvas.drawSprite( baseY + 7, 0, loopIndex, 0);
            loopIndex++;
        }
        // Red frame: horizontal runs at B+6 from x 2 to 54, mirrored on the right, then short
        // steps one pixel lower at B+7 and B+8. A full line at B+9, from x 5 to screenWidth - 5,
        // is drawn as two halves meeting at the centre.
        canvas.graphics.setColor(0xff, 0x0, 0x0);
        canvas.graphics.drawLine( menuTop, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 6 ), 54, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 6);
        canvas.graphics.drawLine( (screenWidth - menuTop), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 6 ), (screenWidth - 54), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 6);
        canvas.graphics.drawLine( (menuTop + 1), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7 ), (menuTop + 2), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7);
        canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7 ), 54 + 1, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7);
        canvas.graphics.drawLine( (screenWidth - menuTop) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7 ), (screenWidth - (menuTop + 2)), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7);
        canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7 ), (screenWidth - 55), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 7);
        canvas.graphics.drawLine( (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8 ), (menuTop + 2), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8);
        canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8 ), 54 + 2, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8);
        canvas.graphics.drawLine( (screenWidth - (menuTop + 2)), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8 ), (screenWidth - (menuTop + 2)), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8);
        canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8 ), (screenWidth - 54) - 2, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 8);
        canvas.graphics.drawLine( (menuTop + 3), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 9 ), screenWidth / 2, (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 9);
        canvas.graphics.drawLine( (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 9 ), (screenWidth - (menuTop + 3)), (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 9);
        // Slot 119 is centred horizontally with its bottom edge on the B+9 line.
        canvas.drawSprite(
			baseY + 9, (screenWidth / 2) - (canvas.getImageWidth( baseY + 9 ) / 2), ( (screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 9 ) - canvas.getImageHeight( baseY + 9 ), 0);
        // Only on resumeNeeded: fills from B+12 to the screen bottom with slot 117, then draws the
        // same frame shape in orange eight pixels lower (B+14 to B+17), with slot 118 centred on
        // its bottom line.
        if (canvas.resumeNeeded) {
			loopIndex = ( (screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) ) + 12;
            while (loopIndex < screenHeight) {
                canvas.drawSprite( baseY + 7, 0, loopIndex, 0);
                loopIndex++;
            }
		    canvas.graphics.setColor( 0xff, 0xa8, 0x00 );
		    canvas.graphics.drawLine( menuTop, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 2, 54, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 2);
		    canvas.graphics.drawLine( (screenWidth - menuTop), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 2, (screenWidth - 54), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 2);
		    canvas.graphics.drawLine( (menuTop + 1), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3, (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine(54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3, 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (screenWidth - menuTop) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3, (screenWidth - (menuTop + 2)), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3, (screenWidth - 55), ((screenHeight - hudTop) + canvas.getImageHeight( baseY + 6 ) + 12 ) + 3);
		    canvas.graphics.drawLine( (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4, (menuTop + 2), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4);
		    canvas.graphics.drawLine( 54 + 1, ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4, 54 + 2, ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4);
		    canvas.graphics.drawLine( (screenWidth - ((menuTop + 2))), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4, (screenWidth - ((menuTop + 2))), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4);
		    canvas.graphics.drawLine( (screenWidth - 54) - 1, ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4, (screenWidth - 54) - 2, ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 4);
		    canvas.graphics.drawLine( (menuTop + 3), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 5, (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 5);
		    canvas.graphics.drawLine( (screenWidth / 2), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 5, (screenWidth - (menuTop + 3)), ((screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12) + 5);
	        canvas.drawSprite(baseY + 8, (screenWidth / 2) - (canvas.getImageWidth( baseY + 8 ) / 2), ( ( (screenHeight - hudTop) + canvas.getImageHeight(baseY + 6) + 12 ) + 5 ) - canvas.getImageHeight( baseY + 8 ), 0);
		    canvas.graphics.setColor(0xff, 0xa8, 0x00);
		    canvas.graphics.drawLine( 4, screenHeight - 3, screenWidth - 4, screenHeight - 3);
	        canvas.drawSprite( baseY + 10, (screenWidth / 2) - (canvas.getImageWidth( baseY + 10 ) / 2), screenHeight - getFontHeight() - 1, 0);
        }
    }

    // load the scene images, advancing the loading screen after each.
    public void loadPictures() {
        // Slots 111 to 122 are filled in the order the drawing code numbers them. Calling
        // showLoadingScreen after each of the 12 loads lets the loading screen redraw between
        // images.
        canvas.loadImage( baseY + 1, "/pics/pubb1");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 2, "/pics/pubb2");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 3, "/pics/pubb3");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 4, "/pics/back1");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 5, "/pics/back2");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 6, "/pics/back3");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 7, "/pics/back4");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 8, "/pics/stamina");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 9, "/pics/energy");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 10, "/pics/vs");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 11, "/pics/luci");
        canvas.showLoadingScreen();
        canvas.loadImage( baseY + 12, "/pics/vs2");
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
		    canvas.loadPlayer( 0, "/sound/music.mid" );
            musicLoaded = true;
        }
    }

    // deferred-load each sound once, then flag as loaded.
    public void loadSounds() {
        // Guards with pubPicsLoaded rather than musicLoaded, so the effects in slots 1 to 5 load
        // independently of the music in slot 0. The flag is set only after all five calls return.
        if (!pubPicsLoaded) {
		    canvas.loadPlayer( 1, "/sound/colpo.wav" );
		    canvas.loadPlayer( 2, "/sound/bell.wav" );
		    canvas.loadPlayer( 3, "/sound/musicko.mid" );
		    canvas.loadPlayer( 4, "/sound/winner.mid" );
		    canvas.loadPlayer( 5, "/sound/ko.mid" );
            pubPicsLoaded = true;
        }
    }

}
