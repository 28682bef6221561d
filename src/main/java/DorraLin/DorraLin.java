/*
 * Runs the player-facing side of a two-fighter game on a MIDP canvas. It reads the player's keys
 * during a bout, draws the champion-select menu and a status screen, fills in four champions'
 * fixed stats, and draws text either as letter sprites or as aligned message blocks. All state
 * sits in public fields shared with GameCanvas. canvas.resumeNeeded means "repaint the static
 * background once", and each screen method clears it after doing so; canvas.frameReady freezes the
 * menu's slide-in once both portraits have arrived. fighters[0] is steered by keys and fighters[1]
 * is the opponent picked in updateMenu, while screen changes go through initMenu, finishRound and
 * loadSprites after the selection state is reset.
 */
package DorraLin;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Main game state and data
public class DorraLin extends MIDlet implements Runnable {

    public Display display;
    public GameCanvas canvas;
    /**
     * Decides whether a pause abandons the bout for the menu; both the status-screen exit and the
     * menu back-out set it to true.
     */
    public boolean firstRound = true;
    /**
     * Sprite number bases: baseIndex + 40 is the difficulty strip, baseY + 12 the menu picture,
     * and baseY2 the glyph for 'A', with the other letters following in refTxt order.
     */
    public int baseIndex = 10;
    public int baseY = 110;
    public int baseY2 = 125;
    final int boardWidth;
    /**
     * Loop counter shared by several methods, so a loop over it must not call another method that
     * also loops over it.
     */
    int loopIndex;
    /**
     * Index 0 is the fighter driven by handleInput; index 1 is the opponent chosen in updateMenu.
     */
    public Fighter[] fighters;
    public int comboCount2;
    public int comboTimer;
    public int turnCount;
    Image[] bodyImages;
    public int tickCount;
    public int nextState;
    public boolean gameOver;
    public int charIndex;
    public int lineY;
    /**
     * Read by handleInput both to choose the attack band and to allow the forward move only above
     * 8.
     */
    public int distance;
    public int fightState;
    public boolean exitRequested;
    public boolean needsRedraw;
    boolean canAct;
    public int hudAlpha;
    public int hudOffset;
    /**
     * groundLevel and introOffset hold the x positions of the player and opponent portraits while
     * they slide in on the menu.
     */
    public int groundLevel;
    public int introOffset;
    /**
     * introDone turns true when the player portrait arrives; longPressed turns true when the
     * opponent portrait arrives.
     */
    public boolean introDone;
    public boolean longPressed;
    /**
     * One flag per champion, marking those already used as player or opponent, so opponents don't
     * repeat until a reset clears all four.
     */
    boolean[] keyDown;
    boolean firstRun;
    public boolean bonusShown;
    /**
     * Bar lengths read by drawMessage, one per line, in units of 7 px.
     */
    public int[] barValues;
    /**
     * Lines consumed by drawMessage, which empties each one after drawing it.
     */
    public String[] messageLines;
    Image[] backgroundImages;
    public boolean paused;
    public int difficulty2;
    public int currentRound;
    public int difficulty;
    int bonusTimer;
    public int selectedIndex;
    public int screenWidth;
    public int screenHeight;

    // handles the player's keys during a fight
    public void handleInput()
    {
        // Input is ignored while either fighter is flagged isNew, and also while the player's rank
        // is 97.
        if(fighters[0].isNew)
            return;

        if(fighters[1].isNew)
            return;

        if(fighters[0].rank == 97)
            return;

        // rank before this frame's input
        int currentRank = fighters[0].rank;
        // Ranks 1–4, 8 and 9 are the attacks started below, so a new one can start only when none
        // is running and jumpCount exceeds 8. Since | binds tighter than &&, either key triggers
        // it. Using the snapshot currentRank also keeps the second test from seeing a rank set on
        // this same frame.
        if(currentRank != 1 // selected attack rank
           & currentRank != 2
           & currentRank != 3
           & currentRank != 4
           & currentRank != 8
           & currentRank != 9
           & fighters[0].jumpCount > 8
           && canvas.isKeyHeld(53)|canvas.isKeyHeld(-5))
        {
            // pick a new attack depending on the distance
            canvas.releaseKey(53);
            // Both keys are released here so that one press starts one attack instead of one per
            // frame.
            canvas.releaseKey(-5);
            int i;
            // Distance picks the attack pair: above 16 gives ranks 1–2, above 12 gives 3–4, and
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
            if(fighters[0].energy == i)
            {
                // A pick equal to fighters[0].energy switches to the other member of its pair
                // (1→2, 3→4, 8→9, 2→1, 4→3, 9→8), so the result stays inside the same distance
                // band.
                if(i == 1|i == 3|i == 8)
                    i++;
                else
                    i--;
            }
            fighters[0].rank = i;
            // charge restarts at 0 for every new attack.
            fighters[0].charge = 0;
        }
        // Cleared on every call and set only while key 56 is held with no attack running, so it
        // reflects this frame's input alone.
        needsRedraw = false;
        if(currentRank != 1 // selected attack rank
           & currentRank != 2
           & currentRank != 3
           & currentRank != 4
           & currentRank != 8
           & currentRank != 9 && canvas.isKeyHeld(56))
        {
            needsRedraw = true;
            // a flying fighter gets a random attack from 5 to 7
            if(fighters[0].isFlying)
            {
                // Only a fighter marked isFlying gets an attack here. energy is set to the same
                // rank, which is the value the repeat check above compares against, and clearing
                // isFlying makes one press give one attack.
                int i = canvas.randomInt(3) + 5;
                fighters[0].charge = 0;
                fighters[0].rank = i;
                fighters[0].energy = i;
                fighters[0].isFlying = false;
            }
        }

        // Keys -3 or 52 lower hitPoints by 4 per frame while it is above 0, then call
        // pushApart(0). For example 10 → 6 → 2 → -2, after which the key has no further effect.
        if(fighters[0].hitPoints > 0 && (canvas.isKeyHeld(-3)|canvas.isKeyHeld(52)))
        {
            if(fighters[0].hitPoints > 0)
            {
                fighters[0].hitPoints -= 4;
            }

            pushApart(0);
        }

        // Keys -4 or 54 raise hitPoints by 4 per frame, but only while distance is above 8.
        if(distance > 8 && (canvas.isKeyHeld(-4)|canvas.isKeyHeld(54)))
            if(distance > 8)
            {
                fighters[0].hitPoints += 4;
            }

        // '*' key: pause
        if(canvas.isKeyHeld(42))
        {
            // canAct is raised and the loop below keeps calling drawAll; it ends only when canAct
            // becomes false, which this method never does itself. resumeNeeded asks the next
            // screen to repaint its background.
            canvas.releaseKey(42);
            canAct = true;
            canvas.resumeNeeded = true;
            canvas.clearBackground();
            // wait until the pause ends
            while(canAct)
                drawAll();

            // With firstRound set, resuming abandons the bout: bonusTimer goes to -1, every
            // used-champion flag is cleared and initMenu runs. Otherwise only a repaint is
            // requested.
            if(firstRound)
            {
                bonusTimer = -1;
                canvas.playScreenEffect(1, 0, 0, 0);
                canvas.resumeNeeded = true;
                // reset key/button states
                for(loopIndex = 0; loopIndex < 4; loopIndex++)
                    keyDown[loopIndex] = false;

                // back to the menu
                initMenu();
                // The player is restarted only when difficulty is above 0, with (difficulty + 2) *
                // 10 as third argument, e.g. 30 at difficulty 1.
                if(difficulty > 0)
                    canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);

            } else
            {
                canvas.resumeNeeded = true;
            }
        }
    }

    // player statistics
    // status strings at top border and bottom box
    public void drawStatusBar()
    {
        // redraw the static parts when needed
        if(canvas.resumeNeeded)
        {
            // Everything in this block is drawn once per resumeNeeded; the per-frame drawing below
            // paints over only its own areas.
            if(difficulty > 0)
                canvas.startPlayer(4, 100, (difficulty + 2) * 10, -1);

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
            // sprite baseY2 + 1 and reserving length + 1 of them; a 5-letter string with 7 px
            // glyphs starts 42 px left of centre. langStrings[36] starts at the centre, and both
            // sit two glyph heights above the box.
            drawSpacedText(canvas.langStrings[35], screenWidth / 2 - canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[35].length() + 1), screenHeight - 30 - canvas.getImageHeight(baseY2 + 1) * 2);
            drawSpacedText(canvas.langStrings[36], screenWidth / 2, screenHeight - 30 - canvas.getImageHeight(baseY2 + 1) * 2);
            // stop regular resumption
            canvas.resumeNeeded = false;
        }
        // name display
        canvas.drawText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5, String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(fighters[0].elseLabel)))).append(" ").append(fighters[0].title).append(" ").append(fighters[0].tagline))), 0, 255, 255, 255);

        // refresh fighter info square
        canvas.graphics.setColor(0, 0, 0);
        // The black fill runs from the top of sprite 0xc6 (centred, then raised by 15) down to
        // just above the two strings, erasing the sprite's last swayed position before it is
        // redrawn.
        canvas.graphics.fillRect(0, canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15, screenWidth, (screenHeight - 31 - canvas.getImageHeight(baseY2 + 1) * 2) - (canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15));
        canvas.drawSprite(0xc6, canvas.screenW / 2 - canvas.getImageWidth(0xc6) / 2 - 15 + hudAlpha, canvas.screenH / 2 - canvas.getImageHeight(0xc6) / 2 - 15 + hudOffset, 0);
        // The offsets are recomputed after drawing, so each frame shows the sway computed on the
        // previous frame.
        hudAlpha = timedSwayNew(15, false);
        hudOffset = timedSway(15, false);
        // Any of keys -7, -6 or -5 leaves this screen. Player 4 is stopped if difficulty is above
        // 0, and the used-champion flags are cleared.
        if(canvas.isKeyHeld(-7)|canvas.isKeyHeld(-6)|canvas.isKeyHeld(-5))
        {
            canvas.releaseKey(-7);
            canvas.releaseKey(-6);
            canvas.releaseKey(-5);
            if(difficulty > 0)
                canvas.stopPlayer(4);
            for(loopIndex = 0; loopIndex < 4; loopIndex++)
                keyDown[loopIndex] = false;

            // Champion choices, combo and turn counters return to 0, and currentRound and
            // difficulty2 return to 1. initMenu then runs with a repaint requested.
            fighters[0].multiplier = 0;
            fighters[1].multiplier = 0;
            exitRequested = false;
            firstRound = true;
            comboCount2 = 0;
            comboTimer = 0;
            turnCount = 0;
            fighters[0].multiplier = 0;
            fighters[1].multiplier = 0;
            currentRound = 1;
            difficulty2 = 1;
            initMenu();
            canvas.resumeNeeded = true;
        }
    }

    // loads player with predefined champ stats
    public void loadChampion(int index)
    {
        // multiplier selects one of four fixed champions; any other value leaves the fighter's
        // fields untouched. drawStatusBar joins the three name parts, drawBars draws the five
        // numeric stats as percentages of a 66 px bar, and origin and category stay plain display
        // strings.
        if(fighters[index].multiplier == 4)
        {
            fighters[index].elseLabel = "Vinnie"; 
            fighters[index].title     = "'Sudden Death'";
            fighters[index].tagline     = "Cavallo";
            fighters[index].bonus     = 50; 
            fighters[index].ifChance    = 80; 
            fighters[index].upkeep     = 50; 
            fighters[index].quantity = 70; 
            fighters[index].gems     = 80; 
            fighters[index].origin   = "5,93"; 
            fighters[index].category = "203"; 
            // Champion 4 takes its name from langStrings[21]; the other three all use
            // langStrings[22].
            fighters[index].name     = canvas.langStrings[21];
        } else
        if(fighters[index].multiplier == 3)
        {
            fighters[index].elseLabel = "Pablo";
            fighters[index].title     = "'The Ripper'";
            fighters[index].tagline     = "Sanchez";    
            fighters[index].bonus     = 80; 
            fighters[index].ifChance    = 70; 
            fighters[index].upkeep     = 60; 
            fighters[index].quantity = 60; 
            fighters[index].gems     = 60; 
            fighters[index].origin   = "6,03"; 
            fighters[index].category = "216"; 
            fighters[index].name     = canvas.langStrings[22];
        } else
        if(fighters[index].multiplier == 1)
        {
            fighters[index].elseLabel = "Jim";
            fighters[index].title     = "'Kill'em All'";
            fighters[index].tagline     = "Jackson";
            fighters[index].bonus     = 60; 
            fighters[index].ifChance    = 60; 
            fighters[index].upkeep     = 70; 
            fighters[index].quantity = 70; 
            fighters[index].gems     = 80; 
            fighters[index].origin   = "6,14"; 
            fighters[index].category = "231"; 
            fighters[index].name     = canvas.langStrings[22];
        } else
        if(fighters[index].multiplier == 2)
        {
            fighters[index].elseLabel = "Kurt";
            fighters[index].title     = "'Hammer'";
            fighters[index].tagline     = "Schultz";
            fighters[index].bonus     = 60; 
            fighters[index].ifChance    = 90; 
            fighters[index].upkeep     = 70; 
            fighters[index].quantity = 50; 
            fighters[index].gems     = 70; 
            fighters[index].origin   = "6,26"; 
            fighters[index].category = "242"; 
            fighters[index].name     = canvas.langStrings[22];
        }
    }

    // main menu display function
    // transitions fighter roster and others
    public void updateMenu()
    {
        int k = 0;

        // redraw the static parts when needed
        if(canvas.resumeNeeded)
        {
            // Players 3 and 5 are stopped before the menu background is repainted, but only when
            // difficulty is above 0.
            if(difficulty > 0)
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

            // The title starts about five glyph widths left of centre, with sprite baseY2 + 1
            // taken as the glyph width.
            drawSpacedText(canvas.langStrings[28], screenWidth / 2 - canvas.getImageWidth(baseY2 + 1) * 5, canvas.getImageHeight(baseY2 + 1));
            canvas.drawSprite(baseY + 12, screenWidth / 2, screenHeight / 2, 1);
            // difficulty star
            canvas.graphics.setClip(screenWidth / 2 + 20, 4, 9, 13);
            // The 9×13 clip shows one 9 px frame of a sprite strip. Shifting the sprite left by 9
            // * difficulty2 exposes frame difficulty2; for example difficulty2 = 2 shows columns
            // 18–26.
            canvas.drawSprite(baseIndex + 40, screenWidth / 2 + 20 - 9 * difficulty2, 4, 0);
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
            // The player's own slot (multiplier − 1) is marked, then the scan stops at the first
            // unmarked slot and that champion becomes the opponent. For example, player 2 with no
            // earlier opponents gives k = 0, so the opponent is champion 1; once that slot is
            // marked, the next pick is 3.
            switch(fighters[0].multiplier)
            {
                case 1:
                    keyDown[0] = true;
                    break;
                case 2:
                    keyDown[1] = true;
                    break;
                case 3:
                    keyDown[2] = true;
                    break;
                case 4:
                    keyDown[3] = true;
                    break;
            }

            for(k = 0; keyDown[k]; k++);
            
            keyDown[k] = true;
            fighters[1].multiplier = k + 1;
            loadChampion(1);
            // Clearing firstRun stops the selection from running again until a confirm or back-out
            // sets it to true.
            firstRun = false;
        }
        if(introDone)
        {
            // The player's three name parts are stacked from y 30, 100 px right of the portrait's
            // x, and drawn only once that portrait has arrived.
            canvas.drawText(1, groundLevel + 100, 30 - getFontHeight() / 2, fighters[0].elseLabel, 0, 255, 255, 255);
            canvas.drawText(1, groundLevel + 100, 30 + getFontHeight() / 2 + 1, fighters[0].title, 0, 255, 255, 255);
            canvas.drawText(1, groundLevel + 100, 30 + getFontHeight() + getFontHeight() / 2 + 2, fighters[0].tagline, 0, 255, 255, 255);
        }
        if(longPressed)
        {
            // The opponent's name parts are stacked upward from screenHeight − 52, tagline lowest,
            // and move with the portrait at introOffset − 50.
            canvas.drawText(1, introOffset - 50, (screenHeight - 52) + getFontHeight() / 2, fighters[1].tagline, 0, 255, 255, 255);
            canvas.drawText(1, introOffset - 50, (screenHeight - 52) - getFontHeight() / 2 - 1, fighters[1].title, 0, 255, 255, 255);
            canvas.drawText(1, introOffset - 50, (screenHeight - 52) - getFontHeight() - getFontHeight() / 2 - 2, fighters[1].elseLabel, 0, 255, 255, 255);
        }

        if(!canvas.frameReady)
        {
            // Once the opponent has settled, the bottom-left box with langStrings[11] is drawn and
            // frameReady is set, which freezes both the slide-in and the opponent selection on
            // later frames.
            if(longPressed)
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
            if(introDone)
            {
                canvas.graphics.setColor(50, 50, 50);
                canvas.graphics.fillRect(screenWidth - 5, (screenHeight - 30) - 73, 5, 76);
                canvas.graphics.setColor(255, 174, 0);
                canvas.graphics.drawRect(introOffset, (screenHeight - 30) - 73, 59, 75);
                canvas.graphics.drawImage(backgroundImages[fighters[1].multiplier - 1], introOffset + 1, (screenHeight - 30) - 72, 0);
                // Each step is 10 + |introOffset / 10|, so the portrait slows near its target of
                // screenWidth − 65 and is then clamped to it. For example, with screenWidth 176
                // and a start of 226: 194, 165, 139, 116, then 95, which is clamped to 111.
                if(introOffset > (screenWidth - 5) - 60)
                {
                    introOffset = (introOffset - 10) - canvas.absInt(introOffset / 10);
                    // revert to end position
                    if(introOffset < (screenWidth - 5) - 60)
                        introOffset = (screenWidth - 5) - 60;
                }
            }
            // Reaching the target sets longPressed; the box above then appears on the next frame,
            // because that check runs earlier in the method.
            if(introOffset == (screenWidth - 5) - 60)
                longPressed = true;

            // player portrait slides in from the left
            canvas.graphics.setColor(50, 50, 50);
            canvas.graphics.fillRect(0, 30, 4, 76);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.drawRect(groundLevel, 30, 59, 75);
            canvas.graphics.drawImage(bodyImages[fighters[0].multiplier - 1], groundLevel + 1, 31, 0);
            // The player portrait moves the same way toward x = 4. From −50 it goes −35, −22, −10,
            // 1, then 11, which is clamped to 4. That also sets introDone and parks the opponent
            // at screenWidth + 50 to start its slide.
            if(groundLevel < 4)
            {
                groundLevel = (groundLevel + 10) + canvas.absInt(groundLevel / 10);
                // revert to end position
                if(groundLevel > 4)
                {
                    groundLevel = 4;
                    introDone = true;
                    introOffset = screenWidth + 50;
                }
            }
        }

        if(introDone)
        {
            // Keys -6 or -5 confirm. The intro returns to its off-screen start, the opponent is
            // activated, firstRun is re-armed, player 0 is stopped and the fight sprites are
            // loaded.
            if(canvas.isKeyHeld(-6)|canvas.isKeyHeld(-5))
            {
                canvas.releaseKey(-6);
                canvas.releaseKey(-5);
                groundLevel = -50;
                introOffset = screenWidth + 50;
                introDone = false;
                longPressed = false;
                fighters[1].isActive = true;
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
                groundLevel = -50;
                introOffset = 0;
                introDone = false;
                longPressed = false;
                fighters[0].isActive = false;
                comboCount2 = 0;
                comboTimer = 0;
                turnCount = 0;
                finishRound();
                gameOver = false;

                // reset all selection
                charIndex = 10;
                fighters[0].multiplier = 0;
                fighters[1].multiplier = 0;
                for(loopIndex = 0; loopIndex < 4; loopIndex++)
                    keyDown[loopIndex] = false;

                firstRun = true;
                introDone = false;
                canvas.resumeNeeded = true;
                canvas.frameReady = false;
                // Only when difficulty2 is above 1 does backing out also go to initMenu, with
                // firstRound set and player 0 restarted.
                if(difficulty2 > 1)
                {
                    initMenu();
                    firstRound = true;
                    if(difficulty > 0)
                        canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);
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
                canvas.drawText(1, canvas.screenW / 2 + sinx, stringOffsetY + yPos, messageLines[loopIndex], directionFx, r, g, b);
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
        values[0] = fighters[0].bonus;
        values[1] = fighters[0].ifChance;
        values[2] = fighters[0].gems;
        values[3] = fighters[0].upkeep;
        values[4] = fighters[0].quantity;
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
                barValues[i1] = baseY2 + y1;
                i1++;
                y1 = 0;
                continue;
            }
            y1++;
        }
        for(i1 = 0; i1 < text.length(); i1++)
        {
            if(barValues[i1] == baseY2 + 8)
            {
                j1 = (j1 + canvas.getImageWidth(barValues[i1])) + 2;
                canvas.drawSprite(barValues[i1], x + 2 + j1, y + canvas.getImageHeight(barValues[i1]) / 2, -1);
                k1 = -4;
            } else if(barValues[i1] != baseY2 + 12 & barValues[i1] != baseY2 + 24)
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

}
