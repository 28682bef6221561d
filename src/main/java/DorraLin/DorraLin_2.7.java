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
package DorraLin;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {
    public Display display;
    /**
     * Supplies all drawing, image slots, key state and sound players used below; needsRepaint and
     * frameReady are flags on it that these methods set.
     */
    public Display_2 screen;
    public boolean firstRound = true;
    /**
     * Slot slideIndex + 1 holds the summary slide image, loaded on demand and set to null when the
     * summary closes.
     */
    public int slideIndex = 0;
    /**
     * Base index into the screen's image table; sprites are addressed as spriteIndex plus an
     * offset, such as +30 for the opponent body width and +40 for the digit strip.
     */
    public int spriteIndex = 10;
    /**
     * The width of image fontIndex + 1 is used as the glyph cell width for laying out text.
     */
    public int fontIndex = 125;
    public int gameMode = 0;
    final int levelCount;
    /**
     * Counts 0, 1, 2 in live frames; runAiTurn fires when it reaches 2.
     */
    public int aiTick;
    final int columns;
    final int rows;
    /**
     * Field used as the loop counter when clearing defeated.
     */
    int loopIndex;
    public Fighter[] fighters;
    public int menuSelection;
    public int menuOffset;
    public int menuPage;
    public int stage;
    Image[] portraits;
    public int frame;
    public boolean betweenRounds;
    public int scoreDiff;
    public boolean countingDown;
    public boolean paused;
    public int keyCode;
    /**
     * 0 means not yet tossed, a positive value means the player won the toss, and -1 means the
     * opponent won it.
     */
    public int coinToss;
    public boolean fastRefresh;
    public int countdownStep;
    public boolean roundIntro;
    public int fighterIndex;
    public boolean needsRoundInit;
    public boolean championScreen;
    /**
     * Set at the end of every update: 120 during a live round with both fighters ready, otherwise
     * 100.
     */
    public int frameTime;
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
    public boolean helpShown;
    boolean[] defeated;
    Image[] icons;
    public boolean running;
    /**
     * Runs 1 to 3; reaching 4 wraps it to 1 and opens the champion screen.
     */
    public int opponentNumber;
    /**
     * Starts at 1; a value of roundCount + 1 makes update skip attacks and fighter updates.
     */
    public int round;
    public boolean bellSound;
    public int volume;
    public int roundCount;
    public int selection;
    int startTime;
    int elapsed;
    int lastTime;
    public int counter;
    public int delay;
    public int screenWidth;
    public int screenHeight;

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
                                if (!betweenRounds && round != roundCount + 1) {
                                    for (fighterIndex = 0; fighterIndex < 2; fighterIndex++) {
                                        resolveAttack(fighterIndex);
                                    }
                                }
                                // pushApart runs after attacks and before the per-fighter updates,
                                // including between rounds.
                                pushApart();
                                if (round != roundCount + 1) {
                                    for (fighterIndex = 0; fighterIndex < 2; fighterIndex++) {
                                        // A fighter in action 96 forces a full repaint for this
                                        // frame.
                                        if (fighters[fighterIndex].action == 96) {
                                            screen.needsRepaint = true;
                                        }
                                        updateFighter(fighterIndex);
                                    }
                                }
                                drawLanes();
                                drawHealthBars();
                            }
                            // scoreDiff is refreshed before finishRound and drawCountdown run, so
                            // it reflects this frame's scores; it is positive when the opponent
                            // leads.
                            if (countingDown & !paused) {
                                scoreDiff = fighters[1].score - fighters[0].score;
                                finishRound();
                                drawCountdown();
                                if (countdownStep == 2 && bellSound) {
                                    screen.startPlayer(2, 100, 100, 3);
                                }
                                if (fastRefresh) {
                                    screen.needsRepaint = true;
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
                                    setFlag(false);
                                } else if (fighters[1].knockedDown) {
                                    setFlag(true);
                                } else {
                                    // The volume argument scales with the setting; for example,
                                    // volume 3 passes (3 + 2) * 10 = 50, with -1 as the last
                                    // argument.
                                    if (volume > 0) {
                                        screen.startPlayer(3, 100, (volume + 2) * 10, -1);
                                    }
                                    // A player in action 10 has its charge zeroed before
                                    // updateCharge. Only if the player is not in action 10 does an
                                    // opponent in action 10 run updateReadyTimer.
                                    if (fighters[0].action == 10) {
                                        fighters[0].action = 10;
                                        fighters[0].charge = 0;
                                        updateCharge();
                                    } else if (fighters[1].action == 10) {
                                        updateReadyTimer();
                                    }
                                }
                            } else {
                                // Between rounds both fighters walk back to their corners
                                if (fighters[0].action == 10) {
                                    fighters[0].health = fighters[0].health + fighters[0].healthRegen / 3;
                                    fighters[0].power = fighters[0].power + fighters[0].fitness / 5;
                                }
                                if (fighters[1].action == 10) {
                                    fighters[1].health = fighters[1].health + fighters[1].healthRegen / 3;
                                    fighters[1].power = fighters[1].power + fighters[1].fitness / 5;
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
                                if (fighters[1].x + screen.getImageWidth(spriteIndex + 30) >= screenWidth - 5) {
                                    fighters[1].x = screenWidth - 5 - screen.getImageWidth(spriteIndex + 30);
                                } else {
                                    fighters[1].x += 4;
                                }
                                // The timer counts only while both fighters sit exactly in their
                                // corners. It goes 0 to 15 and switches to the summary on the
                                // following frame, so the pause lasts 16 frames.
                                if (fighters[0].x == 5
                                        & fighters[1].x + screen.getImageWidth(spriteIndex + 30) == screenWidth - 5) {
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
                            screen.loadImage(slideIndex + 1, "/pics/slide");
                            slideLoaded = true;
                        }
                        drawRoundScreen();
                    }
                } else {
                    selectOpponent();
                }
            } else {
                // A characterId of 0, which drawWinScreen sets on reset, is raised to 1 before the
                // status screen, so the portrait lookup at characterId - 1 stays at index 0 or
                // above.
                if (fighters[0].characterId == 0) {
                    fighters[0].characterId = 1;
                }
                drawStatusScreen();
            }
        } else {
            handleExit();
        }

        // Non-short-circuit & evaluates all three operands; none has side effects.
        if (!betweenRounds & fighters[0].ready & fighters[1].ready) {
            frameTime = 120;
        } else if (!championScreen) {
            frameTime = 100;
        } else {
            frameTime = 100;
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
            screen.stopPlayer(3);
            screen.stopPlayer(5);
        }

        screen.cls();
        // Health is raised by fitness / 20 and power by fitness / 10, each capped at 50. With
        // fitness 45, health 48 becomes 50 and power 30 becomes 34.
        if (applyRecovery) {
            fighters[0].x = 5;
            fighters[1].x = screen.width - 5 - screen.getImageWidth(spriteIndex + 30);
            fighters[0].health = fighters[0].health + fighters[0].fitness / 20;
            if (fighters[0].health > 50) {
                fighters[0].health = 50;
            }
            fighters[1].health = fighters[1].health + fighters[1].fitness / 20;
            if (fighters[1].health > 50) {
                fighters[1].health = 50;
            }
            fighters[0].power = fighters[0].power + fighters[0].fitness / 10;
            if (fighters[0].power > 50) {
                fighters[0].power = 50;
            }
            fighters[1].power = fighters[1].power + fighters[1].fitness / 10;
            if (fighters[1].power > 50) {
                fighters[1].power = 50;
            }
            applyRecovery = false;
        }

        fillScreen(0, 36, 36, 36);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.fillRect(0, screenHeight - 14, screenWidth, screenHeight);

        // Toss a coin once per round: positive means the player takes it
        if (coinToss == 0) {
            // A draw of 0 is mapped to -1, so coinToss ends nonzero and no new toss is made. It is
            // set back to 0 only in drawWinScreen when the next opponent is chosen.
            coinToss = screen.randomInt(2);
            if (coinToss == 0) {
                coinToss = -1;
            }
        }

        // The label is placed left of the centre by its length plus two glyph cells, and the toss
        // winner's label is drawn from the centre.
        drawSpacedText(screen.langArray[27], screenWidth / 2
                        - screen.getImageWidth(fontIndex + 1) * (screen.langArray[27].length() + 2),
                screenHeight - 12);
        // langArray[14] labels the player's side and langArray[15] the opponent's; drawWinScreen
        // uses the same pair.
        if (coinToss > 0) {
            drawSpacedText(screen.langArray[14], screenWidth / 2, screenHeight - 12);
        } else {
            drawSpacedText(screen.langArray[15], screenWidth / 2, screenHeight - 12);
        }

        screen.drawStyledText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5,
                String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(fighters[0].name)))
                        .append(" ")
                        .append(fighters[0].title).append(" ")
                        .append(fighters[0].info)))
                , 0, 255, 255, 255);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.drawRect(3, 62, 59, 75);
        // characterId counts from 1, so the portrait array is indexed with characterId - 1.
        screen.graphics.drawImage(portraits[fighters[0].characterId - 1], 4, 63, 0);

        screen.graphics.fillRect(0, 23, screenWidth, 15);
        drawSpacedText(screen.langArray[27],
                -screen.getImageWidth(fontIndex + 1), 24);
        // Digits come from the strip sprite spriteIndex + 40, seen through a 9×13 clip and shifted
        // left by 9 px per digit value. For round 12, the tens clip shows the strip shifted 9 px.
        // The units clip sits 9 px further right and the strip is drawn at base - 18 + 9, so the
        // clip shows the cell 18 px in, the digit 2.
        if (round - 10 < 0) {
            screen.graphics.setClip(screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1), 24, 9, 13);
            screen.drawSprite(spriteIndex + 40, screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1) - 9 * round, 24, 0);
            // The clip is reset to the full screen after each digit so that later drawing is not
            // cut off.
            screen.graphics.setClip(0, 0, screenWidth, screenHeight);
        } else {
            screen.graphics.setClip(screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1), 24, 9, 13);
            screen.drawSprite(spriteIndex + 40, screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1) - 9 * (round / 10), 24, 0);
            screen.graphics.setClip(0, 0, screenWidth, screenHeight);
            screen.graphics.setClip(screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1) + 9, 24, 9, 13);
            screen.drawSprite(spriteIndex + 40, screen.getImageWidth(fontIndex + 1)
                    * (screen.langArray[27].length() + 1) - 9 * (round % 10) + 9, 24, 0);
            screen.graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        drawSpacedText(screen.langArray[12], screenWidth - screen.getImageWidth(fontIndex + 1)
                * (screen.langArray[12].length() + 1), 24);

        // Percentages are taken over hits + blocks + misses, and the third is the remainder so the
        // three sum to 100. Bar widths are scaled to 50 px. With 5 hits, 3 blocks and 2 misses
        // this gives 50%, 30% and 20%, and bars of 25, 15 and 10 px. With 1 of each it gives 33,
        // 33 and 34%, but bars of 16 px each.
        String mixingLabel = "";
        int[] mixingPct = new int[3];
        int total = fighters[0].hits + fighters[0].misses + fighters[0].blocks;
        int[] mixingPx = new int[3];
        // A total of zero leaves every value at 0, so no division by zero happens.
        if (total > 0) {
            mixingPct[0] = fighters[0].hits * 100 / total;
            mixingPct[1] = fighters[0].blocks * 100 / total;
            mixingPct[2] = 100 - (mixingPct[0] + mixingPct[1]);
            mixingPx[0] = fighters[0].hits * 50 / total;
            mixingPx[1] = fighters[0].blocks * 50 / total;
            mixingPx[2] = fighters[0].misses * 50 / total;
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
        screen.drawSprite(slideIndex + 1,
                screenWidth - screen.getImageWidth(slideIndex + 1), 50, -1);
        screen.graphics.setColor(85, 85, 85);
        screen.graphics.fillRect(screenWidth - 28, 61, 20, 4);
        drawSpacedText(screen.langArray[16],
                screenWidth - screen.getImageWidth(slideIndex + 1), 50);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.drawLine(screenWidth - 28, 62, screenWidth - 28, 64);
        screen.graphics.drawLine(screenWidth - 27, 63, screenWidth - 27, 64);
        screen.graphics.drawLine(screenWidth - 26, 64, screenWidth - 26, 64);
        screen.graphics.setColor(255, 255, 128);
        screen.graphics.fillRect(screenWidth - screen.getImageWidth(slideIndex + 1) + 33, 62,
                mixingPx[0], 2);
        mixingLabel = String.valueOf(Integer.toString(mixingPct[0])).concat("%");
        screen.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 63 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        screen.drawSprite(slideIndex + 1,
                screenWidth - screen.getImageWidth(slideIndex + 1), 90, -1);
        screen.graphics.setColor(85, 85, 85);
        screen.graphics.fillRect(screenWidth - 28, 101, 20, 4);
        drawSpacedText(screen.langArray[17],
                screenWidth - screen.getImageWidth(slideIndex + 1), 90);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.drawLine(screenWidth - 28, 102, screenWidth - 28, 104);
        screen.graphics.drawLine(screenWidth - 27, 103, screenWidth - 27, 104);
        screen.graphics.drawLine(screenWidth - 26, 104, screenWidth - 26, 104);
        screen.graphics.setColor(255, 255, 128);
        screen.graphics.fillRect(screenWidth - screen.getImageWidth(slideIndex + 1) + 33, 102,
                mixingPx[1], 2);
        mixingLabel = String.valueOf(Integer.toString(mixingPct[1])).concat("%");
        screen.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 103 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        screen.drawSprite(slideIndex + 1,
                screenWidth - screen.getImageWidth(slideIndex + 1), 130, -1);
        screen.graphics.setColor(85, 85, 85);
        screen.graphics.fillRect(screenWidth - 28, 141, 20, 4);
        drawSpacedText(screen.langArray[18],
                screenWidth - screen.getImageWidth(slideIndex + 1), 130);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.drawLine(screenWidth - 28, 142, screenWidth - 28, 144);
        screen.graphics.drawLine(screenWidth - 27, 143, screenWidth - 27, 144);
        screen.graphics.drawLine(screenWidth - 26, 144, screenWidth - 26, 144);
        screen.graphics.setColor(255, 255, 128);
        screen.graphics.fillRect(screenWidth - screen.getImageWidth(slideIndex + 1) + 33, 142,
                mixingPx[2], 2);
        mixingLabel = String.valueOf(Integer.toString(mixingPct[2])).concat("%");
        screen.drawStyledText(1, screenWidth - getTextWidth(mixingLabel) - 1, 143 - getFontHeight(),
                mixingLabel, 1, 255, 255, 255);

        // The footer labels langArray[24] and langArray[25] sit side by side. boxX is the x just
        // past them plus two glyph cells, where the score bracket starts.
        drawSpacedText(screen.langArray[24],
                -(screen.getImageWidth(fontIndex + 1) / 2),
                screenHeight - 38 - screen.getImageHeight(fontIndex + 1));
        drawSpacedText(screen.langArray[25], screen.getImageWidth(fontIndex + 1)
                * screen.langArray[24].length(), screenHeight - 38
                - screen.getImageHeight(fontIndex + 1));
        int boxX = screen.getImageWidth(fontIndex + 1)
                * 2 + screen.getImageWidth(fontIndex + 1) * screen.langArray[24].length()
                + screen.getImageWidth(fontIndex + 1) * screen.langArray[25].length();

        // A horizontal line runs from x = 6 to the bracket. The bracket spans from 45 to 25 px
        // above the bottom, with the player's arm on top and the opponent's below.
        screen.graphics.setColor(255, 255, 255);
        screen.graphics.drawLine(6, screenHeight - 35, boxX, screenHeight - 35);
        screen.graphics.drawLine(boxX, screenHeight - 45, boxX, screenHeight - 25);
        screen.graphics.drawLine(boxX, screenHeight - 45, boxX + 20, screenHeight - 45);
        screen.graphics.drawLine(boxX, screenHeight - 25, boxX + 20, screenHeight - 25);
        // Character 3's sprite is shifted 3 px left. Its points text moves by playerOffset * 2 +
        // playerOffset / 2 = -6 + -1 = -7 px, because Java integer division rounds -3 / 2 toward
        // zero.
        int playerOffset = 0;
        if (fighters[0].characterId == 3) {
            playerOffset = -3;
        }
        screen.drawSprite(spriteIndex + fighters[0].spriteOffset,
                boxX + 20 + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) / 2
                        + playerOffset,
                screenHeight - 45 - screen.getImageHeight(spriteIndex + fighters[0].spriteOffset) / 2,
                0);
        screen.graphics.drawLine(boxX + 20 + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) / 2
                + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) + 5 + playerOffset, screenHeight - 45,
                boxX + 25 + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) / 2 + 21
                        + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) + playerOffset,
                screenHeight - 45);
        screen.drawStyledText(1, boxX + 25 + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) / 2
                + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset) + 10
                + screen.getImageWidth(spriteIndex + fighters[0].spriteOffset)
                + playerOffset * 2 + playerOffset / 2, screenHeight - 43 - getFontHeight(),
                Integer.toString(fighters[0].points), 1, 255, 255, 255);

        int opponentOffset;
        if (fighters[1].characterId == 3) {
            opponentOffset = -3;
        } else {
            opponentOffset = 0;
        }
        // The opponent's icon is the sprite one index after its spriteOffset.
        screen.drawSprite(spriteIndex + fighters[1].spriteOffset + 1,
                boxX + 20 + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) / 2
                        + opponentOffset,
                screenHeight - 25 - screen.getImageHeight(spriteIndex + fighters[1].spriteOffset + 1) / 2,
                0);

        screen.graphics.drawLine(boxX + 20 + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) / 2
                + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) + 5 + opponentOffset,
                screenHeight - 25,
                boxX + 25 + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) / 2 + 21
                        + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) + opponentOffset,
                screenHeight - 25);
        screen.drawStyledText(1, boxX + 25 + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) / 2
                + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1) + 10
                + screen.getImageWidth(spriteIndex + fighters[1].spriteOffset + 1)
                + opponentOffset * 2 + opponentOffset / 2, screenHeight - 23 - getFontHeight(),
                Integer.toString(fighters[1].points), 1, 255, 255, 255);

        // The keys are released so the same press is not seen again on the next frame. The
        // coin-toss winner, not the points leader, gets roundsWon.
        if (screen.isKeyHeld(-6) | screen.isKeyHeld(-7) | screen.isKeyHeld(-5)) {
            screen.releaseKey(-6);
            screen.releaseKey(-7);
            screen.releaseKey(-5);
            applyRecovery = true;
            if (coinToss > 0) {
                fighters[0].roundsWon++;
            } else {
                fighters[1].roundsWon++;
            }
            // Clearing slideLoaded and the image slot makes the next summary load the slide again,
            // and frees the image meanwhile.
            slideLoaded = false;
            screen.images[slideIndex + 1] = null;
            System.gc();

            // After the last round matchOver sends update to drawWinScreen. Otherwise the next
            // round starts with a countdown, an intro, a pending startRound and both points reset.
            if (round == roundCount) {
                matchOver = true;
            } else {
                screen.playScreenEffect(1, 0, 0, 0);
                countingDown = true;
                roundIntro = true;
                needsRoundInit = true;
                paused = false;
                matchOver = false;
                round++;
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
        screen.cls();
        fillScreen(0, 36, 36, 36);
        screen.graphics.setColor(255, 174, 0);
        screen.graphics.fillRect(0, screenHeight - 8, screenWidth, screenHeight);

        screen.drawStyledText(0, screenWidth / 2, 11 - getFontHeight() / 2 - 5,
                String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(fighters[0].name)))
                        .append(" ")
                        .append(fighters[0].title).append(" ")
                        .append(fighters[0].info)))
                , 0, 255, 255, 255);

        screen.graphics.setColor(255, 174, 0);
        screen.graphics.fillRect(0, 23, screenWidth, 15);
        drawSpacedText(screen.langArray[28],
                -screen.getImageWidth(fontIndex + 1), 24);

        // opponentNumber is shown as one digit through a 9×13 clip on the digit strip, shifted 9
        // px per value.
        screen.graphics.setClip(
                screen.getImageWidth(fontIndex + 1) * (screen.langArray[28].length() + 2), 24,
                9, 13);
        screen.drawSprite(spriteIndex + 40, screen.getImageWidth(fontIndex + 1)
                * (screen.langArray[28].length() + 2) - 9 * opponentNumber, 24, 0);
        screen.graphics.setClip(0, 0, screenWidth, screenHeight);

        drawSpacedText(screen.langArray[23], screenWidth - screen.getImageWidth(fontIndex + 1)
                * (screen.langArray[23].length() + 2), 24);
        // The left box is always drawn; the right box, its stripes and its langArray[6] label
        // appear only when the player has more rounds won.
        screen.graphics.setColor(123, 123, 123);
        screen.graphics.drawRect(4, screenHeight
                - 24, 76, 12);

        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            screen.graphics.drawRect(screenWidth - 82, screenHeight
                    - 24, 76, 12);
        }

        screen.graphics.setColor(70, 70, 70);
        // Stripes are drawn every 2 px inside the 12 px box, at offsets 0, 2, 4, 6, 8 and 10.
        for (int i2 = 0; i2 < 12; i2 += 2) {
            screen.graphics.drawRect(5, screenHeight - 23 + i2,
                    74, 0);
            if (fighters[0].roundsWon > fighters[1].roundsWon) {
                screen.graphics.drawRect(screenWidth - 81, screenHeight
                        - 23 + i2, 74, 0);
            }
        }

        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            drawSpacedText(screen.langArray[33], 9, screenHeight
                    - 23);
            drawSpacedText(screen.langArray[6], screenWidth - 68,
                    screenHeight - 23);
        } else {
            drawSpacedText(screen.langArray[9], 9, screenHeight
                    - 23);
        }
        drawSpacedText(screen.langArray[27], 5, 70);
        screen.graphics.setColor(255, 255, 255);
        // The player's row at y = 95 shows the player's roundsWon in red; the opponent's row at y
        // = 115 shows its count in white.
        screen.drawStyledText(1, 5 + screen.getImageWidth(fontIndex + 1)
                * (screen.langArray[27].length() - 2)
                + 2, 95 - getFontHeight(), screen.langArray[14]
                .toUpperCase(), 1, 255, 255, 255);

        screen.drawStyledText(1, screenWidth - 60, 95
                - getFontHeight(), Integer.toString(fighters[0].roundsWon), 1,
                255, 0, 0);
        screen.graphics.setColor(255, 255, 255);
        screen.graphics.drawLine(5 + screen.getImageWidth(fontIndex + 1)
                        * (screen.langArray[27].length() - 2),
                95 + screen.getImageHeight(fontIndex + 1), 120,
                95 + screen.getImageHeight(fontIndex + 1));
        screen.drawStyledText(1, 5 + screen.getImageWidth(fontIndex + 1)
                * (screen.langArray[15].length() - 2) + 2,
                115 - getFontHeight(), screen.langArray[15]
                        .toUpperCase(), 1, 255, 255, 255);

        screen.drawStyledText(1, screenWidth - 60, 115
                - getFontHeight(), Integer.toString(fighters[1].roundsWon), 1,
                255, 255, 255);
        screen.graphics.drawLine(5 + screen.getImageWidth(fontIndex + 1)
                        * (screen.langArray[27].length() - 2),
                115 + screen.getImageHeight(fontIndex + 1), 120,
                115 + screen.getImageHeight(fontIndex + 1));

        // The bottom line names the side with more rounds won, using the same langArray[14]/[15]
        // labels as the rows.
        drawSpacedText(screen.langArray[28], screenWidth / 2
                        - screen.getImageWidth(fontIndex + 1)
                        * (screen.langArray[28].length() + 2),
                150);
        if (fighters[0].roundsWon > fighters[1].roundsWon) {
            drawSpacedText(screen.langArray[14], screenWidth
                    / 2 + screen.getImageWidth(fontIndex + 1), 150);
        } else {
            drawSpacedText(screen.langArray[15], screenWidth
                    / 2 + screen.getImageWidth(fontIndex + 1), 150);
        }

        // After a won match this key goes back to the menu
        if (fighters[0].roundsWon > fighters[1].roundsWon && screen.isKeyHeld(-7)) {
            // The menu reset clears the selection state, both character IDs and the defeated list,
            // sets round and opponentNumber to 1, and restarts player 0 after stopping the round
            // music.
            screen.releaseKey(-7);
            screen.frameReady = false;
            screen.needsRepaint = true;
            screen.cls();

            initMenu();
            firstRound = true;
            menuSelection = 0;
            menuOffset = 0;
            menuPage = 0;
            fighters[0].characterId = 0;
            fighters[1].characterId = 0;
            round = 1;
            opponentNumber = 1;
            for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                defeated[loopIndex] = false;
            }
            if (volume > 0) {
                screen.stopPlayer(3);
                screen.stopPlayer(5);
                screen.startPlayer(0, 100, (volume + 2) * 10, -1);
            }
        }
        // With fewer rounds won the player returns to the menu, and matchOver is cleared there as
        // well. In any other case the tour moves on to the next opponent.
        if (screen.isKeyHeld(-6) | screen.isKeyHeld(-5)) {
            screen.releaseKey(-6);
            screen.releaseKey(-5);
            screen.frameReady = false;
            screen.needsRepaint = true;
            if (fighters[0].roundsWon < fighters[1].roundsWon) {
                screen.playScreenEffect(1, 0, 0, 0);

                initMenu();
                firstRound = true;
                matchOver = false;
                menuSelection = 0;
                menuOffset = 0;
                menuPage = 0;
                fighters[0].characterId = 0;
                fighters[1].characterId = 0;
                round = 1;
                opponentNumber = 1;
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    defeated[loopIndex] = false;
                }
                if (volume > 0) {
                    screen.startPlayer(0, 100, (volume + 2) * 10, -1);
                }
            } else {
                // Clearing the opponent's ready flag makes update run selectOpponent next, and
                // resetting coinToss gives the new match a fresh toss.
                fighters[1].ready = false;
                fighters[1].characterId = 0;
                opponentNumber++;
                coinToss = 0;
                matchOver = false;
                // opponentNumber runs 1, 2, 3; going past the third opponent wraps it to 1, loads
                // the belt and switches to the champion screen with player 4.
                if (opponentNumber == 4) {
                    opponentNumber = 1;
                    screen.needsRepaint = true;
                    screen.cls();

                    loadBelt();
                    championScreen = true;
                    if (volume > 0) {
                        screen.stopPlayer(3);
                        screen.stopPlayer(5);
                        screen.startPlayer(4, 100, (volume + 2) * 10, -1);
                    }
                } else {
                    // For the next opponent the match restarts at round 1 with a countdown;
                    // initItems runs before startRound, and player 0 is restarted if sound is on.
                    round = 1;
                    countingDown = true;
                    matchOver = false;
                    initItems();
                    startRound();
                    if (volume > 0) {
                        screen.stopPlayer(3);
                        screen.stopPlayer(5);
                        screen.startPlayer(0, 100, (volume + 2) * 10, -1);
                    }
                }
                // The screen effect plays on both the champion path and the next-opponent path.
                screen.playScreenEffect(1, 0, 0, 0);
            }
        }
    }
}
