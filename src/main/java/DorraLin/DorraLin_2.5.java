/*
 * Runs the per-frame fight logic and HUD for a two-fighter boxing match on the MIDP canvas, with
 * both fighters held in the fighters array. drawHealthBars and drawRoundCounter paint the names,
 * the wins bars, the flashing health bars and the clipped digit sprites. updateFighter steps one
 * fighter's move state machine, which is keyed on rank and timed by the health and charge
 * counters. updateTimers runs once per second to count down the round and refill the bars.
 * startRound resets everything between rounds. updateDistance must run before pushApart, because
 * pushApart reads the closeRange flag that updateDistance sets.
 */
package DorraLin;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {

	// class instances
	public KnockoutCanvas canvas;
	/**
	 * Added to fixed offsets to form canvas image indices: +29 and +30 are the fighter images used
	 * for ground and edge maths, and +40 is the digit strip.
	 */
	public int baseIndex = 10;
	/**
	 * baseY + 6 names the image whose height, added to screenHeight - 53, gives the HUD and ground
	 * line every method here measures from.
	 */
	public int baseY = 110;

	// variables
	public int comboCount = 0;
	public int cursorIndex;
	public ChampionData[] fighters;
	public int turnCount;
	/**
	 * Holds 'O', 'R' or 'Y'; drawHealthBars maps each letter to an RGB colour for fighter 0's
	 * health bar.
	 */
	public char healthColor0;
	public char healthColor1;
	/**
	 * Counts frames from 0 to 5; the colour toggles on the frame where it reads 5, so one flash
	 * phase lasts six calls.
	 */
	public int flashTick0;
	public int flashTick1;
	/**
	 * onesDigit, endDelay and hundredsDigit are scratch digit values that only drawRoundCounter
	 * writes and reads.
	 */
	int onesDigit;
	int endDelay;
	int hundredsDigit;
	public int attackRange;
	/**
	 * chargeTimer0, chargeTimer1, p1Combo and gotoTarget are accumulators in updateTimers; each
	 * fires a refill when it reaches 100 minus a fighter stat.
	 */
	public int chargeTimer0;
	public int p1Combo;
	public int chargeTimer1;
	public int gotoTarget;
	public long lastTickTime;
	public boolean gameOver;
	public int charIndex;
	public int attackCooldown;
	public int distance;
	public boolean firstFrame;
	public boolean canContinue2;
	public boolean closeRange;
	/**
	 * Kept between -100 and 100 by pushApart, which moves it 5 per push.
	 */
	public int balance;
	/**
	 * Moved by 25 per knockback: down when fighter 0 lands one, up when fighter 1 does.
	 */
	public int advantage;
	public boolean blinkReady;
	public int blinkTimer;
	public boolean introDone2;
	public int fadeLevel;
	public int power;
	public int frame;

	public boolean gameWon;
	public int frameDelay;

	public boolean gameOver2;
	public boolean needsRedraw;
	public int groundLevel;
	public int tryCount;
	public int bestScore;
	public int bgIndex;
	public int speed;
	public boolean active;

	public int attackStreak;
	public int blocks;
	public boolean autoFight;
	public int roundDuration;
	/**
	 * Seconds left in the round; updateTimers decrements it, and reaching 0 ends the round.
	 */
	public int roundTimer;
	public int bonusPoints;
	int aCount;
	public int newFlag;
	public int byteFlag;
	public int screenWidth;
	public int screenHeight;

	public void drawHealthBars()
	{
		// The label text is the first character of elseLabel, then ". ", then tagline; fighter 1's
		// label is right-aligned by subtracting its measured width from screenWidth - 20.
		drawPowerBar();

		// add names
		canvas.drawStyledText(1, 20, ((screenHeight - 8) - getFontHeight()), String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(fighters[0].elseLabel.charAt(0))))).append(". ").append(fighters[0].tagline))), 1, 255, 255, 255);
		canvas.drawStyledText(1, ((screenWidth - 20) - getTextWidth(String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(fighters[1].elseLabel.charAt(0))))).append(". ").append(fighters[1].tagline))))), ((screenHeight - 8) - getFontHeight()), String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(fighters[1].elseLabel.charAt(0))))).append(". ").append(fighters[1].tagline))), 1, 255, 255, 255);

		// draw fighter's wins
		canvas.graphics.setColor(255, 0, 0);
		// The wins bar is 2 px high and as wide as the wins value; fighter 1's bar grows leftward
		// from screenWidth - 4.
		canvas.graphics.fillRect(5, ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 7), fighters[0].wins, 2);
		canvas.graphics.fillRect(((screenWidth - 4) - fighters[1].wins), ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 7), fighters[1].wins, 2);

		// fill with black
		canvas.graphics.setColor(34, 34, 34);
		// A 50 px dark track is painted first so the part of the bar above jumpCount shows as
		// empty.
		canvas.graphics.fillRect(5, ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 15), 50, 2);
		// With more than 25 wins the bar is always orange and healthColor0 is left unchanged;
		// otherwise jumpCount picks the colour.
		if (fighters[0].wins <= 25)
		{
			// From 10 to 20 inclusive the bar flashes between orange and yellow; below 10 it is
			// solid red, and above 20 solid orange.
			if ((fighters[0].jumpCount >= 10) & (fighters[0].jumpCount <= 20))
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
				if (fighters[0].jumpCount < 10)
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
		// The health bar width is jumpCount itself, which updateTimers caps at 50 to match the
		// track.
		canvas.graphics.fillRect(5, ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 15), fighters[0].jumpCount, 2);
		//Health Bars
		canvas.graphics.setColor(34, 34, 34); // fill with black
		canvas.graphics.fillRect(((screenWidth - 4) - 50), ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 15), 50, 2);
		// Same colour rules as fighter 0, using healthColor1 and flashTick1, with the bar anchored
		// to the right edge.
		if (fighters[1].wins <= 25)
		{
			//Draw Health
			if ((fighters[1].jumpCount >= 10) & (fighters[1].jumpCount <= 20))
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
				if (fighters[1].jumpCount < 10)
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
		canvas.graphics.fillRect(((screenWidth - 4) - fighters[1].jumpCount), ((screenHeight - 53 + canvas.getImageHeight(baseY + 6)) + 15), fighters[1].jumpCount, 2);
	}

	public void drawRoundCounter()
	{
		// draw the round counter
		canvas.graphics.setColor(34, 119, 238);
		// A timer from 100 to 199 is drawn as three digits and anything lower as two. The strip
		// sprite baseIndex + 40 holds 9 px digits, so each digit is shown by clipping to a 9x13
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
			canvas.drawSprite(baseIndex + 40, ((screenWidth / 2) - 14) - 9 * hundredsDigit, 12, 0);
			canvas.graphics.setClip(((screenWidth / 2) - 5), 12, 9, 13);
			canvas.graphics.fillRect(((screenWidth / 2) - 6), 12, 10, 13);
			canvas.drawSprite(baseIndex + 40, ((screenWidth / 2) - 5) - 9 * endDelay, 12, 0);
			canvas.graphics.setClip(((screenWidth / 2) + 4), 12, 9, 13);
			canvas.graphics.fillRect(((screenWidth / 2) + 3), 12, 10, 13);
			canvas.drawSprite(baseIndex + 40, ((screenWidth / 2) + 4) - 9 * onesDigit, 12, 0);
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
			canvas.drawSprite(baseIndex + 40, ((screenWidth / 2) - 9) - 9 * hundredsDigit, 12, 0);
			canvas.graphics.setClip(screenWidth / 2, 12, 9, 13);
			canvas.drawSprite(baseIndex + 40, (screenWidth / 2) - 9 * endDelay, 12, 0);
			canvas.graphics.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	public void updateFighter(int i)
	{
		//i = fighter index(0/1)
		attackRange = 0;
		// A fighter flagged isNew is forced into rank 96 with its counters cleared, unless it is
		// already in 96 or 10.
		if ((fighters[i].isNew ) & (fighters[i].rank != 96) & (fighters[i].rank != 10))
		{
			fighters[i].rank = 96;
			fighters[i].charge = 0;
			fadeLevel = 0;
		}

		int action = fighters[i].rank;
		// health counts calls up to damage and acts as a frame divider: the move logic only runs
		// on the call where they match, and the counter is then zeroed.
		if (fighters[i].health == fighters[i].damage)
		{
			//determine the range of the move
			if (action == 0)
			{
				// attackRange is how far charge must climb before the move ends; range records a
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

			fighters[i].health = 0;
			// When the move ends, rank is copied to energy and charge restarts. Actions 1 to 3
			// restart at a random charge, which varies their length.
			if ((fighters[i].charge > attackRange))
			{
				fighters[i].energy = fighters[i].rank;
				fighters[i].charge = 0;

				if ((action == 1) | (action == 2) | (action == 3))
				{
					fighters[i].charge = canvas.randomInt(7);
				}

				if ((action == 0) | (action == 99))
				{
					fighters[i].range = 0;
				}

				if (action == 96)
				{
					fighters[i].charge = 6;
				}

				// Any action other than 5, 6, 7, 96, 97 or 10 ends straight back in rank 0 with
				// isFlying set.
				if ((action != 5) & (action != 6) & (action != 7) & (action != 97) & (action != 96) & (action != 10))
				{
					fighters[i].isFlying = true;
					fighters[i].caseIndex = 0;
					fighters[i].rank = 0;
					action = fighters[i].rank;
				}
				else
				{
					if (action == 97)
					{
						fighters[i].charge = 0;
						comboCount++;
						if (comboCount == 1)
						{
							comboCount = 0;
							if (canvas.randomInt(2) == 0)
							{
								fighters[i].rank = 96;
								fighters[i].charge = 0;
								fadeLevel = 0;
							}
							else
							{
								fighters[i].rank = 0;
							}
							fighters[i].charge = 0;
							// Refills the health bar on leaving 97; for example, quantity 40 gives
							// 10 + 2 = 12.
							fighters[i].jumpCount = 10 + fighters[i].quantity / 20; 
						}
					}
					if (action == 10)
					{
						fighters[i].charge = 0;
					}
					if (i == 0 & !needsRedraw)
					{
						// Without needsRedraw, fighter 0's held moves jump straight to the
						// caseIndex limit, so they end on this pass.
						fighters[0].caseIndex = 8;
					}
					// caseIndex counts the repeats of a held move; at 8 the move ends and, for
					// fighter 0, key 56 (KEY_NUM8 in MIDP) is released.
					if (fighters[i].caseIndex >= 8)
					{
						if (i == 0)
						{
							canvas.releaseKey(56);
						}
						if ((action != 97) & (action != 96) & (action != 10))
						{
							fighters[i].isFlying = true;
							fighters[i].caseIndex = 0;
							fighters[i].rank = 0;
							action = fighters[i].rank;
						}
						else
						{
							fighters[i].caseIndex = 0;
						}
					}
					else
					{
						fighters[i].caseIndex++;
					}
				}
			}
		}
		else
		{
			fighters[i].health++;
		}
		// resetState always runs, but the animation steps below are skipped in rank 10, and in
		// rank 98 once charge is 6.
		resetState(i);
		if ((action != 10) && ((action != 98) | (fighters[i].charge != 6)))
		{
			// In rank 96 the steps are staged by charge: animation data and frame drawing only at
			// 0, frame setup until 5, and offsets and stats until 6.
			if ((action != 96) | (fighters[i].charge < 1))
			{
				setAnimationData(i);
			}
			if ((action != 96) | (fighters[i].charge < 6))
			{
				setMoveOffsets(i);
			}
			if ((action != 96) | (fighters[i].charge < 5))
			{
				setupFrame(i);
			}
			if ((action != 96) | (fighters[i].charge < 1))
			{
				drawFrame(i);
			}
			if ((action != 96) | (fighters[i].charge < 6))
			{
				setupStats(i);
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

		// charge advances every call for normal moves; in 97 it advances every third call, as
		// forCount cycles 0, 1, 2.
		if (action != 97 & action != 96 & action != 10)
		{
			fighters[i].charge++;
		}
		else
		if (action == 97)
		{
			if (fighters[i].forCount == 2)
			{
				fighters[i].charge++;
				fighters[i].forCount = 0;
			}
			else
			{
				fighters[i].forCount++;
			}
		}
		else
		if (action == 96)
		{
			if (fighters[i].xp == 0)
			{
				fighters[i].xp = 0;
				fighters[i].charge++;

				// At charge 6 the knockback lands: the opponent is shoved 4 px unless already at
				// its screen edge, the attacker enters rank 10 and gains cost, and advantage
				// shifts by 25.
				if (fighters[i].charge >= 6)
				{
					if (i == 0)
					{
						if (fighters[1].hitPoints < ((screenWidth - 5) - canvas.getImageWidth(baseIndex + 30)))
						{
							fighters[1].hitPoints += 4;
						}
						fighters[0].rank = 10;
						action = fighters[0].rank;
						fighters[0].cost++;
						advantage -= 25;
					}
					else
					{
						if (fighters[0].hitPoints > 5)
						{
							fighters[0].hitPoints -= 4;
						}
						fighters[1].rank = 10;
						fighters[1].cost++;
						advantage += 25;
						action = fighters[1].rank;
					}
					fighters[i].charge = 6;
				}
			}
			else
			{
				fighters[i].xp++;
			}
		}
		else
		{
			if (action == 10)
			{
				// In rank 10 charge is held at 0 while the opponent keeps being pushed 4 px per
				// call until it reaches the edge limit.
				fighters[i].charge = 0;
				if (i == 0)
				{
					if (fighters[1].hitPoints < ((screenWidth - 5) - canvas.getImageWidth(baseIndex + 30)))
					{
						fighters[1].hitPoints += 4;
					}
				}
				else
				{
					if (fighters[0].hitPoints > 5)
					{
						fighters[0].hitPoints -= 4;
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
				// On the tick that reaches 0, both fighters are returned to idle and isNew is
				// cleared; the refills below still run on that same tick.
				if (roundTimer == 0)
				{
					gameOver = true;
					blinkReady = false;
					fighters[0].isNew = false;
					fighters[1].isNew = false;
					fighters[0].rank = 0;
					fighters[1].rank = 0;
					fighters[0].charge = 0;
					fighters[1].charge = 0;
					if (autoFight)
					{
						canvas.startPlayer(2, 100, 100, 3);
					}
				}
				chargeTimer0 += 10;
				// For example, quantity 40 gives a threshold of 60, so every 6 ticks fighter 0
				// gains 40 / 25 = 1 health, but only while in rank 0, 5, 6 or 7.
				if (chargeTimer0 >= 100 - fighters[0].quantity)
				{
					chargeTimer0 = 0;
					if ((fighters[0].rank == 0) | (fighters[0].rank == 5) | (fighters[0].rank == 6) | (fighters[0].rank == 7))
					{
						fighters[0].jumpCount += fighters[0].quantity / 25;
						if (fighters[0].jumpCount > 50)
						{
							fighters[0].jumpCount = 50;
						}
					}
				}
				chargeTimer1 += 10;
				if (chargeTimer1 >= 100 - fighters[1].quantity)
				{
					chargeTimer1 = 0;
					// Fighter 1 refills only in rank 0, 1 or 2.
					if ((fighters[1].rank == 0) | (fighters[1].rank == 1) | (fighters[1].rank == 2))
					{
						fighters[1].jumpCount += fighters[1].quantity / 25;
						if (fighters[1].jumpCount > 50)
						{
							fighters[1].jumpCount = 50;
						}
					}
				}
				p1Combo += 10;
				if (p1Combo >= 100 - fighters[0].upkeep)
				{
					p1Combo = 0;
					// The wins < 50 check comes before the add, so wins can overshoot 50: 49 plus
					// upkeep 100 / 20 ends at 54.
					if (fighters[0].rank == 0 & fighters[0].wins < 50)
					{
						fighters[0].wins += fighters[0].upkeep / 20;
					}
					if (fighters[0].jumpCount < 15)
					{
						fighters[0].jumpCount += 5;
					}
				}
				// gotoTarget advances by 1 per tick where p1Combo advances by 10, so with equal
				// upkeep fighter 1's refill fires a tenth as often.
				gotoTarget++;
				if (gotoTarget >= 100 - fighters[1].upkeep)
				{
					gotoTarget = 0;
					if (fighters[1].rank == 0 & fighters[1].wins < 50)
					{
						fighters[1].wins += fighters[1].upkeep / 20;
					}
					if (fighters[1].jumpCount < 15)
					{
						fighters[1].jumpCount += 5;
					}
				}
			}
		}
	}
	public void startRound()
	{
		// finishRound is called before the reset, so it sees the previous round's values.
		finishRound();
		cursorIndex = 0;
		canContinue2 = false;
		roundTimer = roundDuration;
		chargeTimer0 = 0;
		chargeTimer1 = 0;
		gameOver = false;
		speed = roundTimer;
		charIndex = 10;
		fighters[0].caseIndex = 0;
		fighters[1].caseIndex = 1;
		fighters[0].visible = false;
		fighters[1].visible = false;
		// gold is the fighter's top y: the ground line minus the fighter image height, plus 10.
		fighters[0].gold = (screenHeight - 53 + canvas.getImageHeight(baseY + 6)) - canvas.getImageHeight(baseIndex + 29) + 10;
		fighters[1].gold = (screenHeight - 53 + canvas.getImageHeight(baseY + 6)) - canvas.getImageHeight(baseIndex + 30) + 10;

		// hitPoints acts as the x position: fighter 0 starts 5 px from the left, and fighter 1
		// starts its image width plus 5 px from the right.
		fighters[0].hitPoints = 5;
		fighters[1].hitPoints = screenWidth - 5 - canvas.getImageWidth(baseIndex + 30);
		healthColor0 = 'O'; // orange
		healthColor1 = 'O'; // orange
		bgIndex = 0;
		attackStreak = 0;
		blocks = 0;
		blinkTimer = 0;
		advantage = 0;
		power = 0;
		canvas.resumeNeeded = true;
	}

	public void updateDistance()
	{
		// distance is the gap between the fighters' attempts values; for example, 120 - 100 = 20
		// with attackCooldown 30 counts as close range.
		distance = fighters[1].attempts - fighters[0].attempts;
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
			if (closeRange & (fighters[0].hitPoints <= 5) & (balance > -100))
			{
				balance -= 5;
				turnCount += 4;
				if (balance <= -100)
				{
					balance = -100;
				}
				else
				{
					fighters[1].hitPoints += 5;
				}
			}
		}
		else
		if (i == 1)
		{
			// Mirror of the fighter 0 case: fighter 1 at its right limit pushes fighter 0 left
			// while balance stays below 100.
			if (closeRange & (fighters[1].hitPoints >= (screenWidth - canvas.getImageWidth(baseIndex + 30)) - 5) & (balance < 100))
			{
				balance += 5;
				turnCount -= 4;
				if (balance >= 100)
				{
					balance = 100;
				}
				else
				{
					fighters[0].hitPoints -= 5;
				}
			}
		}
		// Clamps each fighter back to its edge position after the pushes, guarded by the sign of
		// that fighter's byteCount.
		if ((fighters[0].hitPoints <= 5) & (fighters[0].byteCount <= 0))
		{
			fighters[0].hitPoints = 5;
		}
		if ((fighters[1].hitPoints >= screenWidth - 5 - canvas.getImageWidth(baseIndex + 30)) & (fighters[1].byteCount >= 0))
		{
			fighters[1].hitPoints = screenWidth - 5 - canvas.getImageWidth(baseIndex + 30);
		}
	}

}
