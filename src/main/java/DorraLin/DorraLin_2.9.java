/*
 * Runs the game's front end and its main loop: each pass either draws and handles the main menu
 * or, once a match has started, calls update, then flushes the frame and waits out the frame
 * delay. The menu, the settings screen and the two-box confirm screen paint their static parts
 * only while canvas.resumeNeeded is set and then clear it, so any step that changes what such a
 * screen shows sets the flag again to force a full repaint. Opening the settings screen copies the
 * current values into saved fields so that cancel can put them back. writeSettings and
 * readSettings keep those values as five records of the "dorralin" store, always in the same
 * order. inputBuffer holds the highlighted menu row, bonusPoints the highlighted settings row and
 * bonusTimer the chosen confirm box.
 */
package DorraLin;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {
    public GameCanvas canvas;
    public boolean canContinue = false;
    public boolean quit = false;
    /**
     * True while the main menu is shown; gameLoop calls update only when this is false.
     */
    public boolean firstRound = true;
    public int baseIndex2 = 0;
    public int baseY = 110;
    public int baseY2 = 125;
    final int tickStep;
    final int tickLimit;
    /**
     * Shared loop index, written by the drawing loops in drawSettingsScreen and drawMainMenu.
     */
    int counter;
    public ChampionData[] fighters;
    public int comboCount2;
    public int comboTimer;
    public int turnCount;
    public int roundState;
    public boolean dataLoaded;
    public int matchCount;
    int hitCount;
    public boolean gameOver;
    public int charIndex;
    public int cursorY;
    public boolean firstFrame;
    public boolean paused;
    public boolean hudVisible;
    public boolean introDone2;
    public int fightTimer;
    public boolean gameWon;
    public int frameDelay;
    public boolean soundEnabled;
    public boolean timeUp;
    boolean canAct;
    public boolean knockedDown;
    public int score;
    public boolean playerActive;
    public int guardTimer;
    public int stage;
    public int currentRound;
    /**
     * The on/off setting shown as a checkbox on settings row 5 and saved as "1" or "0".
     */
    public boolean autoFight;
    /**
     * Settings row 4, from 0 to 8; it also drives the volume of player 0 as (difficulty + 2) * 10,
     * and 0 stops that player.
     */
    public int difficulty;
    /**
     * Settings row 1, from 60 to 180 in steps of 60.
     */
    public int roundDuration;
    /**
     * Settings row 2, from 3 to 13 in steps of 2.
     */
    public int energyStart;
    /**
     * Highlighted settings row, 1 to 5, wrapping at both ends.
     */
    public int bonusPoints;
    /**
     * The fields from here to savedLevel are copies taken when the settings screen opens; cancel
     * restores from them.
     */
    int savedDifficulty;
    int energyValue;
    int aCount;
    boolean infiniteValue;
    /**
     * Settings row 3, from 0 to 2; it picks the label langStrings[39 + difficulty2].
     */
    int difficulty2;
    int savedLevel;
    /**
     * Vertical position of the menu cursor, taken from the highlighted row while the menu frames
     * are drawn.
     */
    public int newFlag;
    /**
     * Horizontal position of the menu cursor, recomputed every menu frame by updateTint.
     */
    public int byteFlag;
    /**
     * Chosen box on the confirm screen: -1 is the upper box, 1 the lower one.
     */
    int bonusTimer;
    /**
     * First visible menu row: 1 when the continue entry is offered, else 2.
     */
    public int firstMenuItem;
    /**
     * Highlighted main menu row, kept between firstMenuItem and 6.
     */
    public int inputBuffer;
    public int index;
    public int kScreenWidth;
    public int kScreenHeight;
    public boolean inSettings;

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
            if (inputBuffer == 1) {
                canvas.checkRegistration();
                canvas.clearKeys();
                canContinue = !canvas.hasRegistrationRecord();
            } else {
                // Row 2 starts a match: with firstRound false the next pass of gameLoop calls
                // update instead of drawing the menu.
                if (inputBuffer == 2) {
                    canvas.clearBackground();
                    canvas.playScreenEffect(1, 0, 0, 0);
                    firstRound = false;
                    gameWon = true;
                    firstFrame = true;
                    stage = 1;
                    buildPreviews();
                } else if (inputBuffer == 3) {
                    // Keep the current settings so that cancelling can restore them
                    savedDifficulty = difficulty;
                    energyValue = energyStart;
                    aCount = roundDuration;
                    savedLevel = difficulty2;
                    infiniteValue = autoFight;
                    inSettings = true;
                } else if (inputBuffer == 4) {
                    // guardTimer holds the language index returned by loadLanguage, so language 1
                    // opens "/help_01.txt".
                    int language = guardTimer;
                    String helpPath = String.valueOf(new StringBuffer("/help_0").append(Integer.toString(language)).append(".txt"));
                    helpPath = String.valueOf(helpPath);
                    canvas.showMenu(helpPath, 1);
                } else if (inputBuffer == 5) {
                    int language = guardTimer;
                    String aboutPath = String.valueOf(new StringBuffer("/about_0").append(Integer.toString(language)).append(".txt"));
                    aboutPath = String.valueOf(aboutPath);
                    canvas.showMenu(aboutPath, 1);
                } else if (inputBuffer == 6) {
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
            ++inputBuffer;
            if (inputBuffer > 6) {
                inputBuffer = firstMenuItem;
            }
        }

        // Moving up past the first visible row wraps to row 6.
        if (canvas.isKeyHeld(-1)) {
            canvas.releaseKey(-1);
            --inputBuffer;
            if (inputBuffer < firstMenuItem) {
                inputBuffer = 6;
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
            canvas.graphics.fillRect(0, kScreenHeight - 5, kScreenWidth, kScreenHeight);
            canvas.graphics.fillRect(0, 0, kScreenWidth, 23);

            int textX6;
            for (textX6 = 0; textX6 < 8; ++textX6) {
                canvas.graphics.drawLine(kScreenWidth - 8 + textX6, 23 + textX6, kScreenWidth, 23 + textX6);
            }

            // Centres the title: its left edge is half the screen width minus one glyph width
            // times half of (length + 1), so an 8-letter title with 8-pixel glyphs starts 32
            // pixels left of centre.
            textX6 = kScreenWidth / 2 - canvas.getImageWidth(baseY2 + 1) * ((canvas.langStrings[3].length() + 1) / 2);
            drawSpacedText(canvas.langStrings[3], textX6, canvas.getImageHeight(baseY2 + 1));
            canvas.graphics.setColor(123, 123, 123);
            // Two striped 76-pixel boxes, 20 pixels above the bottom edge, hold the labels for the
            // two soft keys.
            canvas.graphics.drawRect(4, kScreenHeight - 20, 76, 12);
            canvas.graphics.drawRect(kScreenWidth - 82, kScreenHeight - 20, 76, 12);
            canvas.graphics.setColor(70, 70, 70);

            for (textX6 = 0; textX6 < 12; textX6 += 2) {
                canvas.graphics.drawRect(5, kScreenHeight - 19 + textX6, 74, 0);
                canvas.graphics.drawRect(kScreenWidth - 81, kScreenHeight - 19 + textX6, 74, 0);
            }

            textX6 = 9;
            drawSpacedText(canvas.langStrings[26], textX6, kScreenHeight - 19);
            textX6 = kScreenWidth - 68;
            drawSpacedText(canvas.langStrings[9], textX6, kScreenHeight - 19);
            textX6 = 5;
            int textY = 40;
            drawSpacedText(canvas.langStrings[27], textX6, textY);
            canvas.graphics.setColor(255, 255, 255);
            textX6 = 5 + canvas.getImageWidth(baseY2 + 1);
            textY = 70 + canvas.getImageHeight(baseY2 + 1);
            // Underlines rows 1 and 2; the line ends 67 pixels beyond the width of langStrings[27]
            // less two glyphs.
            int lineEndX = 5 + canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[27].length() - 2) + 67;
            int lineEndY = 70 + canvas.getImageHeight(baseY2 + 1);
            canvas.graphics.drawLine(textX6, textY, lineEndX, lineEndY);
            textX6 = 5 + canvas.getImageWidth(baseY2 + 1);
            textY = 95 + canvas.getImageHeight(baseY2 + 1);
            lineEndX = 5 + canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[27].length() - 2) + 67;
            lineEndY = 95 + canvas.getImageHeight(baseY2 + 1);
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
            textX6 = 6 + canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[32].length() + 3);
            textY = 165;
            short boxWidth = 10;
            short boxHeight = 10;
            canvas.graphics.drawRect(textX6, textY, boxWidth, boxHeight);
            canvas.resumeNeeded = false;
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1), 70 - this.getFontHeight(), canvas.langStrings[29].toUpperCase(), 1, 255, 255, 255);
        // Shows the value as, for example, "120", two spaces, the first three characters of
        // langStrings[37] and a period; substring needs that string to be at least three
        // characters long.
        canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1) + 85, 70 - this.getFontHeight(), String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(Integer.toString(roundDuration))))).append("  ").append(canvas.langStrings[37].substring(0, 3)).append("."))), 1, 255, 255, 255);
        // The arrow pair is lit only on the highlighted row and is centred on the row's text line.
        if (bonusPoints == 1) {
            this.drawArrow(kScreenWidth - 10, 70 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(kScreenWidth - 10, 70 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1), 95 - this.getFontHeight(), canvas.langStrings[30].toUpperCase(), 1, 255, 255, 255);
        // A one-digit value is drawn 5 pixels further right than a two-digit one so that both end
        // at the same place.
        if (energyStart < 10) {
            canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1) + 90, 95 - this.getFontHeight(), Integer.toString(energyStart), 1, 255, 255, 255);
        } else {
            canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1) + 85, 95 - this.getFontHeight(), Integer.toString(energyStart), 1, 255, 255, 255);
        }

        if (bonusPoints == 2) {
            this.drawArrow(kScreenWidth - 10, 95 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(kScreenWidth - 10, 95 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.drawStyledText(1, 5 + canvas.getImageWidth(baseY2 + 1) + 85, 120 - this.getFontHeight(), canvas.langStrings[39 + difficulty2], 1, 255, 255, 255);
        if (bonusPoints == 3) {
            this.drawArrow(kScreenWidth - 10, 120 - this.getFontHeight() / 2 + 3, 0, true);
        } else {
            this.drawArrow(kScreenWidth - 10, 120 - this.getFontHeight() / 2 + 3, 0, false);
        }

        canvas.graphics.setColor(255, 255, 255);

        // Empty level bars, then the filled ones up to the current level
        for (counter = 1; counter <= 7; ++counter) {
            canvas.graphics.fillRect(canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[31].length() + 3) + counter * 10, 140 + canvas.getImageWidth(baseY2 + 1), 5, 1);
        }

        canvas.graphics.setColor(255, 174, 0);

        // Filled bar i is i + 1 pixels tall and raised by i, so the bars form a rising staircase;
        // level 3 fills bars 0, 1 and 2 with heights 1, 2 and 3.
        for (counter = 0; counter < difficulty; ++counter) {
            canvas.graphics.fillRect(canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[31].length() + 3) + counter * 10, 140 + canvas.getImageWidth(baseY2 + 1) - counter, 5, counter + 1);
        }

        if (bonusPoints == 4) {
            this.drawArrow(kScreenWidth - 10, 143, 0, true);
        } else {
            this.drawArrow(kScreenWidth - 10, 143, 0, false);
        }

        // At level 0 a red line strikes out the row label.
        if (difficulty == 0) {
            canvas.graphics.setColor(255, 0, 0);
            canvas.graphics.drawLine(9, 145, canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[31].length() + 3), 145);
        }

        // On fills the inside of the checkbox; off strikes out the label in red.
        if (autoFight) {
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[32].length() + 3) + 6 + 1, 166, 9, 9);
        } else {
            canvas.graphics.setColor(255, 0, 0);
            canvas.graphics.drawLine(9, 170, canvas.getImageWidth(baseY2 + 1) * (canvas.langStrings[32].length() + 3), 170);
        }

        if (bonusPoints == 5) {
            this.drawArrow(kScreenWidth - 10, 170, 0, true);
        } else {
            this.drawArrow(kScreenWidth - 10, 170, 0, false);
        }

        // Input is read after drawing, so a change shows on the next frame.
        this.handleSettingsInput();
    }

    public void handleSettingsInput() {
        // Keys -1 and -2 move the highlighted row, wrapping between 1 and 5.
        if (canvas.isKeyHeld(-1)) {
            canvas.releaseKey(-1);
            --bonusPoints;
            if (bonusPoints < 1) {
                bonusPoints = 5;
            }
        }

        if (canvas.isKeyHeld(-2)) {
            canvas.releaseKey(-2);
            ++bonusPoints;
            if (bonusPoints > 5) {
                bonusPoints = 1;
            }
        }

        // Key -3 lowers the highlighted value and clamps it, for example 60 - 60 = 0 becomes 60
        // again.
        if (canvas.isKeyHeld(-3)) {
            canvas.releaseKey(-3);
            switch (bonusPoints) {
            case 1:
                roundDuration -= 60;
                if (roundDuration < 60) {
                    roundDuration = 60;
                }
                break;
            case 2:
                energyStart -= 2;
                if (energyStart < 3) {
                    energyStart = 3;
                }
                break;
            case 3:
                --difficulty2;
                if (difficulty2 < 0) {
                    difficulty2 = 0;
                }
                break;
            case 4:
                // A full repaint is needed because a lower level leaves filled bars that only the
                // repaint erases.
                canvas.resumeNeeded = true;
                --difficulty;
                // Reaching level 0 stops player 0; any higher level sets the volume, so level 5
                // gives 70.
                if (difficulty <= 0) {
                    difficulty = 0;
                    canvas.stopPlayer(0);
                }

                if (difficulty > 0) {
                    canvas.setVolume(0, (difficulty + 2) * 10);
                }
                break;
            case 5:
                canvas.resumeNeeded = true;
                autoFight = false;
                break;
            default:
                break;
            }
        }

        // Key -4 raises the highlighted value, clamped at 180, 13, 2, 8 and on.
        if (canvas.isKeyHeld(-4)) {
            canvas.releaseKey(-4);
            switch (bonusPoints) {
            case 1:
                roundDuration += 60;
                if (roundDuration > 180) {
                    roundDuration = 180;
                }
                break;
            case 2:
                energyStart += 2;
                if (energyStart > 13) {
                    energyStart = 13;
                }
                break;
            case 3:
                ++difficulty2;
                if (difficulty2 > 2) {
                    difficulty2 = 2;
                }
                break;
            case 4:
                canvas.resumeNeeded = true;
                ++difficulty;
                if (difficulty > 8) {
                    difficulty = 8;
                }

                // Going from 0 to 1 restarts player 0, since lowering to 0 stopped it; level 8
                // gives volume 100.
                if (difficulty == 1) {
                    canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);
                }

                canvas.setVolume(0, (difficulty + 2) * 10);
                break;
            case 5:
                // Repaint so the red strike line drawn while off is cleared.
                canvas.resumeNeeded = true;
                autoFight = true;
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
            bonusPoints = 1;
            this.writeSettings();
            inSettings = false;
            canvas.playScreenEffect(1, 0, 0, 0);
            canvas.resumeNeeded = true;
        }

        // Cancel: restore the values saved when the settings screen was opened
        if (canvas.isKeyHeld(-7)) {
            canvas.releaseKey(-7);
            inSettings = false;
            roundDuration = aCount;
            energyStart = energyValue;
            difficulty2 = savedLevel;
            difficulty = savedDifficulty;
            canvas.setVolume(0, difficulty);
            if (difficulty > 0) {
                // Music restarts only when the restored level is above zero, matching the rule
                // that level 0 is silent.
                canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);
            }

            autoFight = infiniteValue;
            bonusPoints = 1;
            canvas.resumeNeeded = true;
        }

    }

    /**
     * Passes the same store name that writeSettings and readSettings use.
     */
    public void saveSettingsRecord() {
        canvas.deleteRecordStore("dorralin");
    }

    // Records 1 to 5 hold round time, energy, level, volume and the on/off flag
    public void writeSettings() {
        canvas.openRecordStore("dorralin");
        // An empty store gets its five records added in order, so they take record IDs 1 to 5;
        // otherwise those IDs are overwritten in place.
        if (canvas.numRecords(canvas.recordStore) == 0) {
            canvas.addRecord(Integer.toString(roundDuration));
            canvas.addRecord(Integer.toString(energyStart));
            canvas.addRecord(Integer.toString(difficulty2));
            canvas.addRecord(Integer.toString(difficulty));
            if (autoFight) {
                canvas.addRecord("1");
            } else {
                canvas.addRecord("0");
            }
        } else {
            canvas.setRecord(Integer.toString(roundDuration), 1);
            canvas.setRecord(Integer.toString(energyStart), 2);
            canvas.setRecord(Integer.toString(difficulty2), 3);
            canvas.setRecord(Integer.toString(difficulty), 4);
            if (autoFight) {
                canvas.setRecord("1", 5);
            } else {
                canvas.setRecord("0", 5);
            }
        }

        // The store is closed after every write, so each call opens and closes it once.
        canvas.closeRecordStore("dorralin");
    }

    public void readSettings() {
        // Only the first call reads the store; later calls keep the values already in the fields.
        if (!dataLoaded) {
            canvas.openRecordStore("dorralin");
            // An empty store gives the defaults: 60, 3, 1, 8 and on.
            if (canvas.numRecords(canvas.recordStore) == 0) {
                roundDuration = 60;
                energyStart = 3;
                difficulty2 = 1;
                difficulty = 8;
                autoFight = true;
            } else {
                // Each record is parsed with Integer.parseInt, which throws NumberFormatException
                // for a record that is not a decimal string.
                roundDuration = Integer.parseInt(canvas.getRecord(1));
                energyStart = Integer.parseInt(canvas.getRecord(2));
                difficulty2 = Integer.parseInt(canvas.getRecord(3));
                difficulty = Integer.parseInt(canvas.getRecord(4));
                // Only the exact string "1" counts as on.
                if (canvas.getRecord(5).compareTo("1") == 0) {
                    autoFight = true;
                } else {
                    autoFight = false;
                }
            }

            canvas.closeRecordStore("dorralin");
            dataLoaded = true;
        }

    }

    public void updateTint() {
        // The time in milliseconds divided by 5, modulo 360, gives an angle that moves 200 steps
        // per second; 128 minus the absolute cosine swings as the cursor pulses.
        byteFlag = 128 - canvas.absInt(canvas.cosOf((int) System.currentTimeMillis() / 5 % 360));
        // Scales the swing into a pixel offset starting at 1; on a 176-pixel-wide screen the span
        // is 88 - 35 - 29 = 24, so the cursor x moves between 1 and 25 if the swing runs from 0 to
        // 128.
        byteFlag = 1 + byteFlag * (canvas.screenW / 2 - canvas.screenW / 5 - canvas.screenW / 6) / 128;
    }

    /**
     * Up or down flips the choice between -1 and 1 and returns it; fire on -1 only clears canAct,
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
                canAct = false;
            } else {
                firstRound = true;
                comboCount2 = 0;
                comboTimer = 0;
                turnCount = 0;
                // Resets both fighters and sets firstFrame, so the next menu pass in gameLoop
                // calls resetFighters before the menu is used.
                finishRound();
                gameOver = false;
                charIndex = 10;
                fighters[0].multiplier = 0;
                fighters[1].multiplier = 0;
                fighters[0].isActive = false;
                fighters[1].isActive = false;
                canAct = false;
                firstFrame = true;
                gameWon = true;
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
    public void drawAll() {
        if (canvas.resumeNeeded) {
            drawBackdrop(0, 50, 50, 50);
            canvas.graphics.setColor(255, 174, 0);
            canvas.graphics.fillRect(0, kScreenHeight - 5, kScreenWidth, kScreenHeight);
            canvas.graphics.fillRect(0, 0, kScreenWidth, 23);

            int textX;
            for (textX = 0; textX < 8; ++textX) {
                canvas.graphics.drawLine(kScreenWidth - 8 + textX, 23 + textX, kScreenWidth, 23 + textX);
            }

            // "KNOCKOUT" starts ten glyph widths left of centre and "CHAMPS" one glyph width right
            // of it.
            textX = kScreenWidth / 2 - canvas.getImageWidth(baseY2 + 1) * 10;
            this.drawSpacedText("KNOCKOUT", textX, canvas.getImageHeight(baseY2 + 1));
            textX = kScreenWidth / 2 + canvas.getImageWidth(baseY2 + 1);
            this.drawSpacedText("CHAMPS", textX, canvas.getImageHeight(baseY2 + 1));
            index = 12;
            canvas.graphics.setColor(70, 70, 70);

            for (textX = 0; textX < 12; textX += 2) {
                canvas.graphics.drawRect(kScreenWidth / 2 - 37, kScreenHeight / 2 - 46 + 1 + textX, 74, 0);
            }

            // Centres the label inside the 74-pixel box by subtracting half of the text width and
            // one more glyph from the box centre.
            textX = kScreenWidth / 2 - 37 + 37 - canvas.langStrings[7].length() * canvas.getImageWidth(baseY2 + 1) / 2 - canvas.getImageWidth(baseY2 + 1);
            this.drawSpacedText(canvas.langStrings[7], textX, kScreenHeight / 2 - 46 + 1);
            canvas.graphics.setColor(70, 70, 70);

            for (textX = 0; textX < 12; textX += 2) {
                canvas.graphics.drawRect(kScreenWidth / 2 - 37, kScreenHeight / 2 + 46 + 1 + textX, 74, 0);
            }

            textX = kScreenWidth / 2 - 37 + 37 - canvas.langStrings[6].length() * canvas.getImageWidth(baseY2 + 1) / 2 - canvas.getImageWidth(baseY2 + 1);
            this.drawSpacedText(canvas.langStrings[6], textX, kScreenHeight / 2 + 46 + 1);
            canvas.resumeNeeded = false;
        }

        if (bonusTimer == -1) {
            canvas.graphics.setColor(255, 174, 0);
        } else {
            canvas.graphics.setColor(123, 123, 123);
        }

        canvas.graphics.drawRect(kScreenWidth / 2 - 38, kScreenHeight / 2 - 46, 76, 12);
        if (bonusTimer == 1) {
            canvas.graphics.setColor(255, 174, 0);
        } else {
            canvas.graphics.setColor(123, 123, 123);
        }

        canvas.graphics.drawRect(kScreenWidth / 2 - 38, kScreenHeight / 2 + 46, 76, 12);
        // The choice is updated after drawing, so a key press shows on the next frame.
        bonusTimer = this.handleButtonPress(bonusTimer);
        canvas.flushFrame();
    }

    public void drawMainMenu() {
        if (inSettings) {
            this.drawSettingsScreen();
        } else {
            // Full repaint: a clear background, the orange bars, the corner ramp and the title.
            if (canvas.resumeNeeded) {
                canvas.graphics.setClip(0, 0, kScreenWidth, kScreenHeight);
                canvas.graphics.setColor(50, 50, 50);
                canvas.graphics.fillRect(0, 0, kScreenWidth, kScreenHeight);
                canvas.graphics.setColor(255, 174, 0);
                canvas.graphics.fillRect(0, kScreenHeight - 5, kScreenWidth, kScreenHeight);
                canvas.graphics.fillRect(0, 0, kScreenWidth, 23);

                int textX;
                for (textX = 0; textX < 8; ++textX) {
                    canvas.graphics.drawLine(kScreenWidth - 8 + textX, 23 + textX, kScreenWidth, 23 + textX);
                }

                textX = kScreenWidth / 2 - canvas.getImageWidth(baseY2 + 1) * 10;
                this.drawSpacedText("KNOCKOUT", textX, canvas.getImageHeight(baseY2 + 1));
                textX = kScreenWidth / 2 + canvas.getImageWidth(baseY2 + 1);
                this.drawSpacedText("CHAMPS", textX, canvas.getImageHeight(baseY2 + 1));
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
                for (counter = firstMenuItem; counter <= 6; ++counter) {
                    if (inputBuffer == counter) {
                        canvas.graphics.setColor(255, 174, 0);
                        // The cursor's y is the highlighted row's offset plus half a step, so it
                        // sits level with the middle of that row.
                        newFlag = index + step / 2;
                    } else {
                        canvas.graphics.setColor(123, 123, 123);
                    }

                    canvas.graphics.drawRect(kScreenWidth / 2 - 38, 23 + index, 76, 12);
                    canvas.graphics.setColor(70, 70, 70);
                    canvas.graphics.fillRect(kScreenWidth / 2 - 37, 24 + index, 75, 11);
                    int textX = kScreenWidth / 2 - 37 + 37 - canvas.langStrings[counter].length() * canvas.getImageWidth(baseY2 + 1) / 2 - canvas.getImageWidth(baseY2 + 1);
                    this.drawSpacedText(canvas.langStrings[counter], textX, 24 + index);
                    index += step;
                }

                canvas.resumeNeeded = false;
            } else {
                // Only the frames and the area left of them are redrawn each frame
                for (counter = firstMenuItem; counter <= 6; ++counter) {
                    if (inputBuffer == counter) {
                        newFlag = index + step / 2;
                        canvas.graphics.setColor(255, 174, 0);
                    } else {
                        canvas.graphics.setColor(123, 123, 123);
                    }

                    canvas.graphics.drawRect(kScreenWidth / 2 - 38, 23 + index, 76, 12);
                    canvas.graphics.setColor(50, 50, 50);
                    // Clears the strip left of the boxes, where the cursor moves, so its last
                    // position does not stay on screen.
                    canvas.graphics.fillRect(0, 23 + index, kScreenWidth / 2 - 38, 12);
                    index += step;
                }

                int cursorOffset = 0;
                if (canContinue) {
                    cursorOffset = 3;
                }

                // The cursor is drawn only on frames without a full repaint, 3 pixels lower when
                // the continue row is shown.
                canvas.drawSprite(baseIndex2, byteFlag, newFlag + cursorOffset + this.getFontHeight() / 2, 0);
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
        canvas.drawFill(2, 0, 20, 100, "/microload/microforum");
        this.delay(1, 0);
        // Drops the image in slot 0 and asks for a garbage collection to free its memory.
        canvas.images[0] = null;
        System.gc();
    }

    /**
     * Loads 26 glyph images into slots baseY2 to baseY2 + 25 and refreshes the loading screen
     * after each; the text code measures with slot baseY2 + 1.
     */
    public void loadFontImages() {
        canvas.loadImage(baseY2 + 0, "/font/a");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 1, "/font/b");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 2, "/font/c");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 3, "/font/d");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 4, "/font/e");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 5, "/font/f");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 6, "/font/g");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 7, "/font/h");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 8, "/font/i");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 9, "/font/j");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 10, "/font/k");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 11, "/font/l");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 12, "/font/m");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 13, "/font/n");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 14, "/font/o");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 15, "/font/p");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 16, "/font/q");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 17, "/font/r");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 18, "/font/s");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 19, "/font/t");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 20, "/font/u");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 21, "/font/v");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 22, "/font/x");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 23, "/font/y");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 24, "/font/w");
        canvas.showLoadingScreen();
        canvas.loadImage(baseY2 + 25, "/font/z");
        canvas.showLoadingScreen();
    }

    public void gameLoop() {
        // The screen size must be known before setupScreen and before any screen layout uses it.
        kScreenWidth = ((FullCanvas) canvas).getWidth();
        kScreenHeight = ((FullCanvas) canvas).getHeight();
        canvas.setupScreen(kScreenWidth, kScreenHeight);
        // The trig tables must be built before updateTint calls cosOf on the first menu frame.
        canvas.initTrigTables();
        this.showSplash();
        // The returned language index picks the help and about files.
        guardTimer = canvas.loadLanguage(2);
        this.createFighters();
        canvas.setFont(64, 0, 8);
        canContinue = !canvas.hasRegistrationRecord();
        canContinue = false;

        // The highlight starts on the first visible row: 1 with the continue entry, else 2.
        if (canContinue) {
            canvas.showAppCode();
            canvas.clearKeys();
            inputBuffer = 1;
        } else {
            inputBuffer = 2;
        }

        this.initMenu();
        firstRound = true;
        comboCount2 = 0;
        comboTimer = 0;
        turnCount = 0;
        stage = 1;
        // Starts the menu music at the volume that matches the current level.
        canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);

        while (!quit) {
            // resetTimer at the start and frameLimit at the end pace each pass to frameDelay.
            canvas.resetTimer();
            if (!firstRound) {
                this.update();
            } else {
                frameDelay = 80;
                this.drawMainMenu();
                this.handleMenuInput();
                // firstFrame is set by menu row 2 in the same pass, so resetFighters runs before
                // the first call to update.
                if (firstFrame) {
                    this.resetFighters();
                    introDone2 = true;
                }
            }

            canvas.flushFrame();
            canvas.frameLimit(frameDelay);
        }

    }
}
