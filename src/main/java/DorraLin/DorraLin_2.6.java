/*
 * Runs the per-frame rules of a two-fighter match held in `fighters[0]` and `fighters[1]`: landing
 * attacks, drawing the round banner and backdrops, the end-of-match screen, and the two timed
 * recovery screens. `resolveAttack` changes the fighters' stats, the shared score `advantage` and
 * the counters `attackStreak` and `blocks`, and puts a fighter whose stats run low into rank 97.
 * The recovery screens `updateReadyTimer` (fighter 1) and `updateCharge` (fighter 0) keep their
 * timer in `fadeLevel`, `countdown` and `elapsedSeconds`. Setting `fadeLevel` to 0 restarts that
 * timer, and `resolveAttack` does this whenever it changes a fighter's rank to 97 or 96. All
 * drawing, sound and key input go through `canvas`.
 */
package DorraLin;
import javax.microedition.midlet.MIDlet;

/**
 * State is kept in public fields, so these methods pass results to each other by writing fields
 * rather than by returning values.
 */
public class DorraLin_2 extends MIDlet implements Runnable {

	public KnockoutCanvas canvas;
	public boolean firstRound = true;
	/**
	 * `baseIndex2`, `baseIndex` and `baseY2` are offsets added to every sprite index passed to
	 * `canvas`. `baseY2 + 1` supplies the glyph width and height used to place spaced text.
	 */
	public int baseIndex2 = 0;
	public int baseIndex = 10;
	public int baseY2 = 125;
	public int comboCount = 0;
	int loopIndex;
	/**
	 * Holds exactly two fighters, and every method indexes 0 and 1 directly. `advantage` grows
	 * when fighter 0 scores and shrinks when fighter 1 scores.
	 */
	public ChampionData fighters[];
	public int comboCount2;
	public int comboTimer;
	public int turnCount;
	public int stage;
	/**
	 * The countdown tick at which fighter 1 recovers in `updateReadyTimer`. -1 means no tick has
	 * been rolled yet, and `keyRepeat` set to true asks for a new roll.
	 */
	public int frame2;
	public boolean keyRepeat;
	public boolean gameOver;

	public int charIndex;
	public int attackCooldown;
	/**
	 * Compared against each attack family's reach: 20, 12 or 16.
	 */
	public int distance;
	public boolean firstFrame;
	public boolean canContinue2;
	public boolean closeRange;
	public int balance;
	public int cursor;
	public int advantage;
	public boolean blinkReady;
	public int blinkTimer;
	public boolean introDone2;
	/**
	 * Counts from 10 down to 0, losing one step every 1100 ms. `fadeLevel` holds the start time in
	 * milliseconds truncated to int, with 0 meaning the timer is not running. `elapsedSeconds` is
	 * the number of the next step due.
	 */
	public int countdown;
	public int fadeLevel;
	public int elapsedSeconds;
	public int power;
	public int frame;
	public boolean gameWon;
	public boolean exitRequested;
	public int frameDelay;
	public int drawn;
	public boolean needsRedraw;
	public int hudAlpha;
	public int hudOffset;
	public int groundLevel;
	boolean keyDown[];
	public int bgIndex;
	public int speed;
	public boolean active;
	public int attackStreak;
	public int blocks;
	public int difficulty2;
	public int currentRound;
	public boolean autoFight;
	public int difficulty;
	public int stageCount;
	/**
	 * Used as 0, 1 or 2. It picks the `advantage` change and adds `2 * |2 - boundary|` extra
	 * damage to `wins`.
	 */
	int boundary;
	int bonusTimer;
	public int index;
	public int counter;
	public int screenWidth;
	public int screenHeight;

	/**
	 * Resolves an attack by fighter `i` against the other fighter, whose index is left in
	 * `cursor`. The attacker's rank picks one of three families. Ranks 1–2 have a reach of 20 and
	 * need charge 1. Ranks 8–9 have a reach of 12 and need charge 2. Ranks 3–4 have a reach of 16
	 * and need charge 2. An attacker with any other rank does nothing except the closing low-stat
	 * checks.
	 */
	public void resolveAttack(int i) {
		int cursor2 = 0;
		// Any `i` other than 0 makes fighter 0 the defender.
		if (i == 0) {
			this.cursor = 1;
			cursor2 = 1;
		} else {
			this.cursor = 0;
			cursor2 = -1;
		}
		// defender's rank before this attack, used by the knockdown check below
		int targetRank = fighters[this.cursor].rank;
		boolean flag = fighters[i].rank == 1 | fighters[i].rank == 2;
		boolean flag2 = fighters[i].rank == 8 | fighters[i].rank == 9;
		boolean flag3 = fighters[i].rank == 3 | fighters[i].rank == 4;
		if (flag) {
			// A defender already at rank 99 has been hit and cannot be hit again until its rank
			// changes.
			if (fighters[this.cursor].rank != 99) {
				// With `autoFight` on, a blow in range starts canvas player 1, unless that player
				// is already active. This happens before the defender's guard is checked.
				if (fighters[i].charge == 1 && distance <= 20) {
					if (autoFight) {
						if (!canvas.isPlayerActive(1)) {
							canvas.startPlayer(1, 100, 100, 1);
						}
					}
				}
				// A defender at rank 5, 6 or 7 takes no damage. In that case the only effect is
				// counting a block when fighter 1 was the attacker.
				if (((fighters[this.cursor].rank != 5)
						& (fighters[this.cursor].rank != 6) & (fighters[this.cursor].rank != 7))) {
					if (fighters[this.cursor].rank != 97) {
						if (distance <= 20) {
							if (fighters[i].charge == 1) {
								// The defender's own charge is cleared. Attacks need charge 1 or
								// 2, so a hit interrupts whatever the defender was charging.
								fighters[this.cursor].rank = 99;
								fighters[this.cursor].charge = 0;
								ChampionData s_1 = fighters[this.cursor];
								// Example: bonus 100 with boundary 0 costs the defender 100/25 +
								// 2*2 = 8 wins, and with boundary 2 only 4. The defender also
								// loses 100/70 = 1 jumpCount, and the attacker pays 100/30 = 3.
								s_1.wins = s_1.wins - (fighters[i].bonus / 25)
										- 2 * canvas.absInt(2 - boundary);
								ChampionData s_2 = fighters[this.cursor];
								s_2.jumpCount = s_2.jumpCount
										- (fighters[i].bonus / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].bonus / 30);
								fighters[i].zone++;
								// The sign follows the attacker. Hits by fighter 0 add to
								// `advantage` and extend `attackStreak`. Hits by fighter 1
								// subtract from `advantage` and clear the streak.
								if (i == 0) {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									// `hitPoints` works as a horizontal coordinate (elsewhere it
									// is clamped against `screenWidth`). The defender is shifted 4
									// right when hit by fighter 0 and 4 left when hit by fighter
									// 1.
									champ.hitPoints = champ.hitPoints + 4;
								} else {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									champ.hitPoints = champ.hitPoints - 4;
								}
								pushApart(this.cursor);
							}
						}
					} else {
						// A defender at rank 97 is moved to 96 with `wins` zeroed. Setting
						// `fadeLevel` to 0 restarts the recovery timer.
						if (distance <= 20) {
							if (fighters[i].charge == 1) {
								fighters[this.cursor].rank = 96;
								fighters[this.cursor].charge = 0;
								fadeLevel = 0;
								fighters[this.cursor].wins = 0;
								ChampionData s_1 = fighters[this.cursor];
								s_1.jumpCount = s_1.jumpCount
										- (fighters[i].bonus / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].bonus / 30);
								fighters[i].zone++;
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
						if (fighters[i].charge == 1) {
							if (i == 1) {
								blocks++;
							}
						}
					}
				}
			}
		} else if (flag2) {
			// Same structure as the first family, but with reach 12, the `gems` stat and the
			// `intValue` counter.
			if (fighters[this.cursor].rank != 99) {
				if (fighters[i].charge == 2 && distance <= 12) {
					if (autoFight) {
						if (!canvas.isPlayerActive(1)) {
							canvas.startPlayer(1, 100, 100, 1);
						}
					}
				}
				if (((fighters[this.cursor].rank != 5)
						& (fighters[this.cursor].rank != 6) & (fighters[this.cursor].rank != 7))) {
					if (fighters[this.cursor].rank != 97) {
						if (distance <= 12) {
							// Any charge of 2 or more marks the defender 99, but damage and
							// scoring below apply only at exactly 2.
							if (fighters[i].charge >= 2) {
								fighters[this.cursor].rank = 99;
								fighters[this.cursor].charge = 0;
							}
							if (fighters[i].charge == 2) {
								ChampionData s_1 = fighters[this.cursor];
								// Example: gems 150 with boundary 1 costs 150/25 + 2*1 = 8 wins.
								s_1.wins = s_1.wins - (fighters[i].gems / 25)
										- 2 * canvas.absInt(2 - boundary);
								ChampionData s_2 = fighters[this.cursor];
								s_2.jumpCount = s_2.jumpCount
										- (fighters[i].gems / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].gems / 30);
								fighters[i].intValue++;
								if (i == 0) {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									champ.hitPoints = champ.hitPoints + 4;
								} else {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									champ.hitPoints = champ.hitPoints - 4;
								}
								pushApart(this.cursor);
							}
						}
					} else {
						if (distance <= 12) {
							if (fighters[i].charge == 2) {
								fighters[this.cursor].rank = 96;
								fighters[this.cursor].charge = 0;
								fadeLevel = 0;
								fighters[this.cursor].wins = 0;
								ChampionData s_1 = fighters[this.cursor];
								s_1.jumpCount = s_1.jumpCount
										- (fighters[i].bonus / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].bonus / 30);
								fighters[i].zone++;
								if (i == 0) {
									advantage = advantage + 2;
								} else {
									advantage = advantage - 2;
								}
							}
						}
					}
				} else {
					if (fighters[i].charge == 2 && distance <= 12) {
						if (i == 1) {
							blocks++;
						}
					}
				}
			}
		} else if (flag3) {
			// Third family: reach 16, the `ifChance` stat and the `fury` counter, and otherwise
			// the same flow.
			if (fighters[this.cursor].rank != 99) {
				if (fighters[i].charge == 2 && distance <= 16) {
					if (autoFight) {
						if (!canvas.isPlayerActive(1)) {
							canvas.startPlayer(1, 100, 100, 1);
						}
					}
				}
				if (((fighters[this.cursor].rank != 5)
						& (fighters[this.cursor].rank != 6) & (fighters[this.cursor].rank != 7))) {
					if (fighters[this.cursor].rank != 97) {
						if (distance <= 16) {
							if (fighters[i].charge >= 2) {
								fighters[this.cursor].rank = 99;
								fighters[this.cursor].charge = 0;
							}
							if (fighters[i].charge == 2) {
								ChampionData s_1 = fighters[this.cursor];
								s_1.wins = s_1.wins - (fighters[i].ifChance / 25)
										- 2 * canvas.absInt(2 - boundary);
								ChampionData s_2 = fighters[this.cursor];
								s_2.jumpCount = s_2.jumpCount
										- (fighters[i].ifChance / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].ifChance / 30);
								fighters[i].fury++;
								if (i == 0) {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									champ.hitPoints = champ.hitPoints + 4;
								} else {
									switch (boundary) {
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
									ChampionData champ = fighters[this.cursor];
									champ.hitPoints = champ.hitPoints - 4;
								}
								pushApart(this.cursor);
							}
						}
					} else {
						if (distance <= 16) {
							if (fighters[i].charge == 2) {
								fighters[this.cursor].rank = 96;
								fighters[this.cursor].charge = 0;
								fadeLevel = 0;
								fighters[this.cursor].wins = 0;
								ChampionData s_1 = fighters[this.cursor];
								s_1.jumpCount = s_1.jumpCount
										- (fighters[i].bonus / 70);
								ChampionData s_3 = fighters[i];
								s_3.jumpCount = s_3.jumpCount
										- (fighters[i].bonus / 30);
								fighters[i].zone++;
								if (i == 0) {
									advantage = advantage + 2;
								} else {
									advantage = advantage - 2;
								}
							}
						}
					}
				} else {
					if (fighters[i].charge == 2 && distance <= 16) {
						if (i == 1) {
							blocks++;
						}
					}
				}
			}
		}
		// Either fighter with jumpCount below 10 and wins at most 25 enters rank 97. Fighters
		// already at 97, 96 or 10 are left alone. This restarts `fadeLevel` and clears
		// `comboCount`.
		if (((fighters[i].jumpCount < 10) & (fighters[i].wins <= 25))) {
			if (((fighters[i].rank != 97) & (fighters[i].rank != 96) & (fighters[i].rank != 10))) {
				fighters[i].rank = 97;
				fadeLevel = 0;
				comboCount = 0;
			}
		}
		// The defender is judged by its rank from before this call. A defender that was at 97 and
		// was just moved to 96 therefore stays at 96.
		if (((fighters[this.cursor].jumpCount < 10)
				& (fighters[this.cursor].wins <= 25))) {
			if (((targetRank != 97)
					& (targetRank != 96) & (targetRank != 10))) {
				fighters[this.cursor].rank = 97;
				fadeLevel = 0;
				comboCount = 0;
			}
		}
	}

	/**
	 * Draws text entry 27 and the current round number, one or two digits cut from the digit strip
	 * `baseIndex + 40`. Every eighth call it raises `blinkReady`.
	 */
	public void drawCountdown() {
		String s = canvas.langStrings[27];
		blinkReady = false;
		// Centres by subtracting half the string length times the glyph width, then one more
		// glyph. Example: 10 characters with 8-px glyphs start at centre - 40 - 8.
		drawSpacedText(
				canvas.langStrings[27],
				(screenWidth / 2)
						- canvas.getImageWidth(baseY2 + 1)
						* (s.length() / 2)
						- canvas.getImageWidth(baseY2 + 1),
				(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1)
						* 4);
		// Single digit: a 9×13 clip window sits at the centre, and the strip is drawn 9*n pixels
		// further left so that cell n falls inside it. Round 3 draws the strip at centre - 27.
		if (currentRound - 10 < 0) {
			canvas.graphics.setClip((screenWidth / 2),
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3, 9,
					13);
			canvas.drawSprite(baseIndex + 40,
					(screenWidth / 2) - 9 * currentRound,
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3,
					0);
			// The clip is reset to the full screen after each digit so later drawing is not cut
			// off.
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		} else {
			// Two digits: the tens digit is drawn first, then the ones digit in a window 9 px to
			// its right. Both windows are moved left by a tenth of the strip width, less 4. Round
			// 12 shows cell 1, then cell 2.
			canvas.graphics.setClip((screenWidth / 2)
					- (canvas.getImageWidth(baseIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3, 9,
					13);
			canvas.drawSprite(
					baseIndex + 40,
					(screenWidth / 2) - 9 * (currentRound / 10)
							- (canvas.getImageWidth(baseIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3,
					0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			canvas.graphics.setClip((screenWidth / 2) + 9
					- (canvas.getImageWidth(baseIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3, 9,
					13);
			canvas.drawSprite(
					baseIndex + 40,
					(screenWidth / 2) - 9 * (currentRound % 10) + 9
							- (canvas.getImageWidth(baseIndex + 40) / 10) + 4,
					(screenHeight / 2) - canvas.getImageHeight(baseY2 + 1) - 3,
					0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		}
		blinkTimer++;
		if (blinkTimer == 8) {
			blinkReady = true;
			blinkTimer = 0;
			// `firstFrame` is consumed on the first eighth call, clearing the intro flags once per
			// round sequence.
			if (firstFrame) {
				firstFrame = false;
				introDone2 = false;
				gameWon = false;
				canContinue2 = false;
			}
		}
	}

	/**
	 * `effectType` 0 draws horizontal lines every 2 px in the given colour. Type 1 draws
	 * horizontal lines out to `canvas.drawing` and vertical lines at odd x, in whatever colour is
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
				canvas.graphics.drawLine(0, y, canvas.drawing, y);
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
						tailX += 2;
					}
					headY = screenHeight;
				} else {
					headY += 2;
				}
				if (headX >= screenWidth) {
					if (headX == screenWidth) {
						tailY += 2;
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
	 * Fighter 0 is checked first, so when both have wins at or below zero only fighter 0 is
	 * flagged.
	 */
	public void checkKnockout() {
		if (fighters[0].wins <= 0) {
			fighters[0].isNew = true;
		} else if (fighters[1].wins <= 0) {
			fighters[1].isNew = true;
		}
	}

	/**
	 * End-of-match screen: draws sprite `baseIndex2 + 5` centred, with sway offsets each shifted
	 * by -15. One of key codes -6, -7 or -5 ends the screen. When `flag` is false it returns to
	 * the menu with a full reset; when true it advances `difficulty2`.
	 */
	public void setFlag(boolean flag) {
		if (difficulty > 0) {
			// This call is made on every frame while the screen is shown, as long as `difficulty`
			// is positive.
			canvas.startPlayer(5, 100, (difficulty + 2) * 10, -1);
		}
		hudAlpha = timedSwayNew(15, false);
		hudOffset = timedSway(15, false);
		canvas.drawSprite(baseIndex2 + 5,
				(screenWidth / 2) - (canvas.getImageWidth(baseIndex2 + 5) / 2)
						+ hudAlpha - 15,
				(screenHeight / 2) - (canvas.getImageHeight(baseIndex2 + 5) / 2)
						+ hudOffset - 15, 0);
		if (canvas.isKeyHeld(-6) | canvas.isKeyHeld(-7)
				| canvas.isKeyHeld(-5)) {
			// All three codes are released, whichever one was held.
			canvas.releaseKey(-6);
			canvas.releaseKey(-7);
			canvas.releaseKey(-5);
			finishRound();
			canvas.needsRepaint = true;
			gameOver = false;
			charIndex = 10;
			fighters[0].isNew = false;
			fighters[1].isNew = false;
			fighters[0].isDodging = false;
			fighters[1].isDodging = false;
			fighters[0].rank = 0;
			fighters[1].rank = 0;
			if (!flag) {
				firstRound = true;
				comboCount2 = 0;
				comboTimer = 0;
				turnCount = 0;
				fighters[0].multiplier = 0;
				fighters[1].multiplier = 0;
				currentRound = 1;
				for (loopIndex = 0; loopIndex < 4; loopIndex++) {
					keyDown[loopIndex] = false;
				}
				canvas.playScreenEffect(1, 0, 0, 0);
				initMenu();
				if (difficulty > 0) {
					canvas.stopPlayer(5);
					canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);
				}
			} else {
				fighters[1].isActive = false;
				fighters[1].multiplier = 0;
				difficulty2++;
				bgIndex = 0;
				// `difficulty2` counts 1 to 3. On reaching 4 it wraps to 1, loads the belt and
				// sets `exitRequested`. Otherwise a fresh round sequence starts with `firstFrame`
				// set, so `drawCountdown` clears the intro flags again.
				if (difficulty2 == 4) {
					difficulty2 = 1;
					canvas.needsRepaint = true;
					loadBelt();
					exitRequested = true;
				} else {
					currentRound = 1;
					firstFrame = true;
					resetFighters();
					startRound();
					if (difficulty > 0) {
						// Player 5 is stopped before player 0 starts, in both branches.
						canvas.stopPlayer(5);
						canvas.startPlayer(0, 100, (difficulty + 2) * 10, -1);
					}
					canvas.playScreenEffect(1, 0, 0, 0);
				}
			}
		}
	}

	public void finishRound() {
		closeRange = true;
		balance = 0;
		turnCount = 0;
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
	 * rolls a step `frame2`; if that step comes up below 8, fighter 1 recovers. If the count runs
	 * out, fighter 1 is made visible and `advantage` becomes 300.
	 */
	public void updateReadyTimer() {
		if (fadeLevel == 0) {
			fadeLevel = (int) System.currentTimeMillis();
			countdown = 10;
		}
		if (keyRepeat) {
			// A roll of 0 is replaced by 5, so `frame2` stays between 1 and 9 for rolls 0 to 9.
			frame2 = canvas.randomInt(10);
			if (frame2 == 0) {
				frame2 = 5;
			}
			keyRepeat = false;
		}
		if (countdown > 0) {
			// Step n fires once the clock passes start + n*1100 ms. The resets set
			// `elapsedSeconds` to 1, so the first step comes 1.1 s after the restart.
			if ((int) System.currentTimeMillis() > fadeLevel + elapsedSeconds
					* 1100) {
				countdown--;
				elapsedSeconds++;
			}
			if (countdown > 0) {
				// Tens and ones digits. Example: countdown 10 puts cell 1 in the left window and
				// cell 0 in the right one, each moved 33 px per digit.
				int seconds = countdown / 10;
				int tenth = countdown % 10;
				canvas.graphics.setClip((screenWidth / 2) - 33,
						(screenHeight / 2) - 53, 33, 53);
				canvas.drawSprite(baseIndex + 39,
						(screenWidth / 2) - 33 - 33 * seconds,
						(screenHeight / 2) - 53, 0);
				canvas.graphics.setClip((screenWidth / 2), (screenHeight / 2) - 53,
						33, 53);
				canvas.drawSprite(baseIndex + 39, (screenWidth / 2) - 33
						* tenth, (screenHeight / 2) - 53, 0);
				canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// Rolls of 8 or 9 never satisfy `< 8`, so with those rolls the count always runs out.
			// Example: `frame2` 6 recovers at count 6.
			if (((countdown == frame2) & (countdown < 8))) {
				// Example: upkeep 90 restores 30 wins, and quantity 50 restores 10 jumpCount.
				fighters[1].wins = fighters[1].wins + fighters[1].upkeep / 3;
				fighters[1].jumpCount = fighters[1].jumpCount
						+ fighters[1].quantity / 5;
				countdown = 10;
				fadeLevel = 0;
				elapsedSeconds = 1;
				frame2 = -1;
				keyRepeat = true;
				fighters[1].speed = 0;
				fighters[1].voidCount = 0;
				fighters[1].experience = 0;
				fighters[1].rank = 0;
				fighters[0].speed = 0;
				fighters[0].voidCount = 0;
				fighters[0].experience = 0;
				fighters[0].rank = 0;
				fighters[1].isNew = false;
				fighters[1].isDodging = false;
				fighters[1].isVisible = false;
				fighters[1].rank = 0;
				// Moves fighter 1 right by the width of sprite `baseIndex + 30`. The position is
				// clamped to `screenWidth - 1 - width` so the sprite stays on screen.
				if (fighters[1].hitPoints
						+ canvas.getImageWidth(baseIndex + 30) > screenWidth) {
					fighters[1].hitPoints = screenWidth
							- 1 - canvas.getImageWidth(baseIndex + 30);
				} else {
					fighters[1].hitPoints = fighters[1].hitPoints
							+ canvas.getImageWidth(baseIndex + 30);
				}
				speed = stageCount - 1;
				canvas.needsRepaint = true;
				if (difficulty > 0) {
					canvas.stopPlayer(3);
				}
			}
		} else {
			countdown = 10;
			fadeLevel = 0;
			elapsedSeconds = 1;
			frame2 = -1;
			keyRepeat = true;
			fighters[1].isVisible = true;
			// A count that runs out scores heavily for fighter 0, matching the sign convention of
			// `resolveAttack`.
			advantage = 300;
			canvas.needsRepaint = true;
			if (difficulty > 0) {
				canvas.stopPlayer(3);
			}
		}
	}

	/**
	 * Recovery for fighter 0: the same 10-step timer, plus a gauge that presses of key code 53
	 * fill. Filling it before the count ends restores fighter 0. Letting the count run out sets
	 * `advantage` to -300.
	 */
	public void updateCharge() {
		if (fadeLevel == 0) {
			fadeLevel = (int) System.currentTimeMillis();
		}
		if (countdown > 0) {
			if ((int) System.currentTimeMillis() > fadeLevel + elapsedSeconds
					* 1100) {
				countdown--;
				elapsedSeconds++;
			}
			if (countdown > 0) {
				int seconds = countdown / 10;
				int tenth = countdown % 10;
				canvas.graphics.setClip((screenWidth / 2) - 33,
						(screenHeight / 2) - 57, 33, 53);
				canvas.drawSprite(baseIndex + 39,
						(screenWidth / 2) - 33 - 33 * seconds,
						(screenHeight / 2) - 57, 0);
				canvas.graphics.setClip((screenWidth / 2), (screenHeight / 2) - 57,
						33, 53);
				canvas.drawSprite(baseIndex + 39, (screenWidth / 2) - 33
						* tenth, (screenHeight / 2) - 57, 0);
				canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
			}
			// Text entry 8 is drawn with a single digit after it. Moving the strip 45 px left
			// inside a 9-px window shows cell 5.
			drawSpacedText(canvas.langStrings[8], 4
					+ (screenWidth / 2)
					- canvas.getImageWidth(baseY2 + 1)
					* canvas.langStrings[8].length(), (screenHeight / 2) + 16);
			canvas.graphics.setClip(4 + (screenWidth / 2) + 15, (screenHeight / 2) + 15,
					9, 13);
			canvas.drawSprite(baseIndex + 40, 4 + (screenWidth / 2) + 15 - 45,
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
			// Example: cost 2 gives 300. Cost 4 or more hits the 500 cap.
			int max = (fighters[0].cost + 1) * 100;
			if (max > 500) {
				max = 500;
			}
			if (canvas.isKeyHeld(53)) {
				canvas.releaseKey(53);
				// Each press adds a random amount, so the number of presses needed varies.
				power = power + canvas.randomInt(25);
				if (power >= max) {
					power = 0;
					fighters[0].wins = fighters[0].wins + fighters[0].upkeep / 3;
					fighters[0].jumpCount = fighters[0].jumpCount
							+ fighters[0].quantity / 5;
					countdown = 10;
					fadeLevel = 0;
					elapsedSeconds = 1;
					frame2 = -1;
					fighters[1].speed = 0;
					fighters[1].voidCount = 0;
					fighters[1].experience = 0;
					fighters[1].rank = 0;
					fighters[0].speed = 0;
					fighters[0].voidCount = 0;
					fighters[0].experience = 0;
					fighters[0].rank = 0;
					fighters[0].isNew = false;
					fighters[0].isDodging = false;
					fighters[0].rank = 0;
					// Fighter 0 moves left by the width of sprite `baseIndex + 29` but never below
					// 5.
					if (fighters[0].hitPoints
							- canvas.getImageWidth(baseIndex + 29) < 5) {
						fighters[0].hitPoints = 5;
					} else {
						fighters[0].hitPoints = fighters[0].hitPoints
								- canvas.getImageWidth(baseIndex + 29);
					}
					speed = stageCount - 1;
					canvas.needsRepaint = true;
				}
				// Player 3 is stopped on every counted press, not only on recovery.
				if (difficulty > 0) {
					canvas.stopPlayer(3);
				}
			}
			canvas.graphics.setColor(255, 255, 255);
			// Integer fill: power 150 of max 300 gives 25 of the 50 px. After a recovery, power is
			// 0 and the gauge is empty.
			canvas.graphics.fillRect((screenWidth / 2) - 25, (screenHeight / 2) + 6, power * 50
					/ max, 2);
		} else {
			countdown = 10;
			fadeLevel = 0;
			elapsedSeconds = 1;
			frame2 = -1;
			fighters[0].isVisible = true;
			advantage = -300;
			canvas.needsRepaint = true;
			if (difficulty > 0) {
				canvas.stopPlayer(3);
			}
		}
	}
}
