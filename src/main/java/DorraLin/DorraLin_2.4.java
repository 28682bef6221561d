/*
 * Positions and draws the two fighters' sprites and a tug-of-war bar for a MIDlet game, using
 * shared state in the fighters array, the canvas and a few int fields. setupStats and setupFrame
 * each look up offsets by a fighter's rank and charge and store them in that fighter's
 * ChampionData. Each then draws one sprite whose index is baseIndex plus a table value plus the
 * player number, placed at hitPoints and gold plus the stored offsets. setupFrame reads
 * fighters[0].multiplier for both players. drawPowerBar turns advantage into a signed length from
 * the screen centre, and repaints its frame only when canvas.resumeNeeded is set.
 */
package DorraLin;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {
	/**
	 * Drawing target for every sprite and line; its graphics, resumeNeeded flag, drawSprite and
	 * image-size queries are all used here.
	 */
	public KnockoutCanvas canvas;
	/**
	 * Added to every sprite index passed to drawSprite; with 10, power 7 for player 1 draws sprite
	 * 18.
	 */
	public int baseIndex=10;
	/**
	 * Indexed by the player argument. Each entry carries the inputs read here (rank, charge,
	 * multiplier, hitPoints, gold) and the offsets these methods write (power, longRange,
	 * nullCount, jumpTarget, armor, yieldAmount).
	 */
	public ChampionData[] fighters;
	/**
	 * Only its sign and its absInt value are read by drawPowerBar; zero matches no segment, so the
	 * fill stops exactly at the centre.
	 */
	public int advantage; //negative values draw the bar to the left, positive to the right
	public int bestScore;
	/**
	 * Integer division means any value below 60 gives a scale of 0, so every segment's upper bound
	 * becomes 0 and the bar stays at the centre; 120 doubles each upper bound.
	 */
	public int roundDuration;
	// roundDuration/60 scales the power bar thresholds
	public int newFlag;
	public int index;
	/**
	 * Pixel width for the bar layout; zero advantage sits at screenWidth / 2.
	 */
	public int screenWidth;
	/**
	 * Sets power, longRange and nullCount from rank and charge, then draws sprite baseIndex +
	 * power + player offset by nullCount and longRange. Unlisted combinations leave those fields
	 * at their previous values but still draw. For example, rank 0, charge 1, player 0 gives power
	 * 7, longRange -28 and nullCount 4, so the call is drawSprite(17, hitPoints + 4, gold - 28,
	 * 0).
	 */
	public void setupStats(int player)
	{
		if(fighters[player].rank==0)
		{	
			// Set before the charge test, so rank 0 gets power 7 even for a charge above 7.
			fighters[player].power=7;
			if(fighters[player].charge==0)
			{			
	    		fighters[player].longRange=-25;
				// Players 0 and 1 take offsets of opposite sign. In ranks 0 to 3, 96, 97 and 99,
				// the second value goes only to player 1, so any other player number keeps its old
				// nullCount.
				if(player==0)
					fighters[player].nullCount=5;
				else if(player==1)
	 				fighters[player].nullCount=-4;
			}
	 		else if(fighters[player].charge==1)
			{
	 			fighters[player].longRange=-28;
				if(player==0)
					fighters[player].nullCount=4;
				else if(player==1)
	 				fighters[player].nullCount=-3;
			}
			else if(fighters[player].charge==2)
			{
	 			fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=3;
				else if(player==1)
	 				fighters[player].nullCount=-2;
			}
			else if(fighters[player].charge==3)
			{
	 			fighters[player].longRange=-23;
				if(player==0)
					fighters[player].nullCount=3;
				else if(player==1)
					fighters[player].nullCount=-2;
			}
			else if(fighters[player].charge==4)
			{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=3;
				else if(player==1)
					fighters[player].nullCount=-2;
			}
			else if(fighters[player].charge==5)
			{
		 		fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=4;
				else if(player==1)
					fighters[player].nullCount=-3;
			}
	 		else if(fighters[player].charge==6)
	 		{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=4;
				else if(player==1)
	 				fighters[player].nullCount=-3;
			}
	 		else	if(fighters[player].charge==7)
			{
				fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=5;
				else if(player==1)
					fighters[player].nullCount=-4;
			}
		}
	 	else if(fighters[player].rank==1)
	 	{	
	 		if(fighters[player].charge==0)
			{
				// Rank 1 is the only rank below 4 whose power depends on charge: charge 0 uses
				// offset 9 and charge 1 uses 7.
				fighters[player].power=9;
	 			fighters[player].longRange=-26;	
				if(player==0)
					fighters[player].nullCount=11;
				else if(player==1)
	 				fighters[player].nullCount=-26;
			}
			else if(fighters[player].charge==1)
	 		{
	 			fighters[player].power=7;
	 			fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=7;
				else if(player==1)
	 				fighters[player].nullCount=-6;
	 		}
	 	}
	 	else if(fighters[player].rank==2)
	 	{
	 		fighters[player].power=7;
	 		if(fighters[player].charge==0)
	 		{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=3;
				else if(player==1)
	 				fighters[player].nullCount=-2;
			}
			else if(fighters[player].charge==1)
			{
				fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=4;
				else if(player==1)
	 				fighters[player].nullCount=-3;
	 		}
	 	}
	 	else if(fighters[player].rank==3)
	 	{
	 		fighters[player].power=7;
	 		if(fighters[player].charge==0)
			{
 				fighters[player].longRange=-22;
				if(player==0)
					fighters[player].nullCount=2;
				else if(player==1)
	 				fighters[player].nullCount=-1;
			}
			else if(fighters[player].charge==1)
			{
				fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=2;
				else if(player==1)
	 				fighters[player].nullCount=-1;
	 		}
			else if(fighters[player].charge==2)
			{
				fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=2;
				else if(player==1)
	 				fighters[player].nullCount=-1;
	 		}
	 	}
	 	else if(fighters[player].rank==4)
	 	{
	 		if(fighters[player].charge==0)
			{
	 			// From rank 4 through rank 9 the second value is taken for any nonzero player, not
	 			// only player 1.
	 			fighters[player].power=13;
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=-9;
				else if(player!=0)
					fighters[player].nullCount=14; 
			}
	 		else if(fighters[player].charge==1)
			{
	 			fighters[player].power=7;
	 			fighters[player].longRange=-25;
				if(player==0)
					fighters[player].nullCount=5;
				else if(player!=0)
					fighters[player].nullCount=-4;
			}
			else if(fighters[player].charge==2)
			{
	 			// Charge 2 switches to sprite offset 15 with a deeper longRange of -36.
	 			fighters[player].power=15;
	 			fighters[player].longRange=-36;
				if(player==0)
					fighters[player].nullCount=7;
				else if(player!=0)
					fighters[player].nullCount=-9;
			}
		}
	 	else if(fighters[player].rank==5)
	 	{
	 		fighters[player].power=7;
	 		fighters[player].longRange=-26;
			if(player==0)
				fighters[player].nullCount=5;
			else if(player!=0)
				fighters[player].nullCount=-4;
	 	}
	 	else if(fighters[player].rank==6)
	 	{
	 		// Rank 6 applies one set of values whatever the charge.
	 		fighters[player].power=15;
	 		fighters[player].longRange=-33;
			if(player==0)
				fighters[player].nullCount=5;
			else if(player!=0)
				fighters[player].nullCount=-7;
	 	}
	 	else if(fighters[player].rank==7)
	 	{	
	 		fighters[player].power=7;
	 		fighters[player].longRange=-24;
	 		// Rank 7 reverses the usual signs: player 0 gets -5 and the other player +3.
	 		if(player==0) 
				fighters[player].nullCount=-5;	
			else if(player!=0)
				fighters[player].nullCount=3;			
		}
	 	else if(fighters[player].rank==8)
	 	{
	 		fighters[player].power=7;
	 		if(fighters[player].charge==0)
			{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=4;
	 			else if(player!=0) 
					fighters[player].nullCount=-3;	
			}
	 		else if(fighters[player].charge==1)
			{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=7;
	 			else if(player!=0)
					fighters[player].nullCount=-6;	
			}
	 		else if(fighters[player].charge==2)
			{
	 			fighters[player].longRange=-24;
				if(player==0)
					fighters[player].nullCount=6;
	 			else if(player!=0)
					fighters[player].nullCount=-5;	
	 		}
	 	}
	 	else if(fighters[player].rank==9)
	 	{
	 		fighters[player].power=19;
	 		if(fighters[player].charge==0)
			{
	 			fighters[player].longRange=-29;
				if(player==0)
					fighters[player].nullCount=10;
				else if(player!=0)
					fighters[player].nullCount=-13;
	 		}
			else if(fighters[player].charge==1)
			{
	 			fighters[player].longRange=-27;
				if(player==0)
					fighters[player].nullCount=8;
				else if(player!=0)
					fighters[player].nullCount=-10;
	 		}
	 	}
	 	else if(fighters[player].rank==97)
	 	{
	    	// Rank 97 shares one longRange. Charge picks power 21, 23 or 25 and the nullCount
	    	// pair, and charges 0 and 6, 1 and 5, and 2 and 4 give identical values.
	    	fighters[player].longRange=-24;
			if(fighters[player].charge==0)
			{
				fighters[player].power=21;
				if(player==0)
					fighters[player].nullCount=5;
	 			else if(player==1)
					fighters[player].nullCount=8;
				 		}
			else if(fighters[player].charge==1)
			{
				fighters[player].power=23;
	 			if(player==0)
					fighters[player].nullCount=0;
				else if(player==1)
	 				fighters[player].nullCount=17;
	 		}
			else if(fighters[player].charge==2)
			{
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=-5;
	 			else if(player==1)
	 				fighters[player].nullCount=26;
	 		}
			else if(fighters[player].charge==3)
			{
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=-6;
	 			else if(player==1)
	 				fighters[player].nullCount=27;
	 		}
			else if(fighters[player].charge==4)
			{
				fighters[player].power=25;
	 			if(player==0)
					fighters[player].nullCount=-5;
				else if(player==1)
	 				fighters[player].nullCount=26;
	 		}
			else if(fighters[player].charge==5)
			{
				fighters[player].power=23;
				if(player==0)
					fighters[player].nullCount=0;
				else if(player==1)
	 				fighters[player].nullCount=17;
	 		}
			else if(fighters[player].charge==6)
			{
	 			fighters[player].power=21;
				if(player==0)
					fighters[player].nullCount=5;
	 			else if(player==1)
	 				fighters[player].nullCount=8;
	 		}
			else if(fighters[player].charge==7)
			{
	 			fighters[player].power=21;
				if(player==0)
					fighters[player].nullCount=4;
	 			else if(player==1)
	 				fighters[player].nullCount=7;
	 		}
	 	}
	 	// A new if rather than else if. Because rank holds one value, at most one branch still
	 	// runs, and rank 99 is tested only after rank 96 fails.
	 	if (fighters[player].rank==96)
	 	{
	 		if(fighters[player].charge==0)
			{
	 			fighters[player].longRange=-24;
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=-3;
	 			else if(player==1)
	 				fighters[player].nullCount=27;
	 		}
			else if(fighters[player].charge==1)
			{
	 			// For rank 96, longRange rises with charge from -24 to 15 while player 1's
	 			// nullCount grows from 27 to 63.
	 			fighters[player].longRange=-13;
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=5;
	 			else if(player==1)
	 				fighters[player].nullCount=31;
	 		}
			else if(fighters[player].charge==2)
			{
	 			fighters[player].longRange=-10;
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=7;
	 			else if(player==1)
	 				fighters[player].nullCount=40;
	 		}
			else if(fighters[player].charge==3)
			{
	 			fighters[player].longRange=2;
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=0;
	 			else if(player==1)
	 				fighters[player].nullCount=54;
	 		}
			else if(fighters[player].charge==4)
			{
	 			fighters[player].longRange= 15;
				fighters[player].power=25;
				if(player==0)
					fighters[player].nullCount=-18;
				else if(player==1)
		 			fighters[player].nullCount=63;
		 	}
	 	}
	 	else if(fighters[player].rank==99)
	 	{
			fighters[player].power=7;
	 		fighters[player].longRange=-23;
			if(player==0)
				fighters[player].nullCount=2;
	 		else if(player==1)
	 			fighters[player].nullCount=-3;
		}
	// Index example: rank 9, player 1 gives 10 + 19 + 1 = 30.
	canvas.drawSprite(baseIndex + fighters[player].power+player,fighters[player].hitPoints+ fighters[player].nullCount,fighters[player].gold+fighters[player].longRange, 0); 
	}
	
	/**
	 * Sets jumpTarget, armor and yieldAmount from rank and charge, then applies a 3-unit armor
	 * shift when fighter 0's multiplier is 3. It then draws sprite baseIndex + jumpTarget + player
	 * at hitPoints + armor and gold + yieldAmount. Rank 99 also draws a second, fixed sprite.
	 * Unlisted combinations keep their previous field values but still draw.
	 */
	public void setupFrame(int player)
	{
		if(fighters[player].rank==0)
		{	
			// jumpTarget steps by 8 per multiplier: 1 gives 71, 2 gives 79 and 3 gives 87. Player
			// 0 at multiplier 2 therefore draws sprite 10 + 79 + 0 = 89; multiplier 0 would give
			// 63.
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			// Across ranks 0 to 9 the two players' armor values always sum to 19, as 17 and 2 do
			// here.
			if(player==0)
				fighters[player].armor=17;
			else if(player==1)
	 			fighters[player].armor=2;
			if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-40;
			}
	 		else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-42;
			}
			else if(fighters[player].charge==2)
			{
				fighters[player].yieldAmount=-40;
			}
			else if(fighters[player].charge==3)
			{				
				fighters[player].yieldAmount=-39;
			}
			else if(fighters[player].charge==4)
			{
				fighters[player].yieldAmount=-40;
			}
			else if(fighters[player].charge==5)
			{
				fighters[player].yieldAmount=-42;
	 		}
	 		else if(fighters[player].charge==6)
			{
				fighters[player].yieldAmount=-40;
	 		}
			else	if(fighters[player].charge==7)
			{
				fighters[player].yieldAmount=-40;
			}
		}
	 	else if(fighters[player].rank==1)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			if(player==0)
				fighters[player].armor=17;
			else if(player==1)
	 			fighters[player].armor=2;
	 		if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-38;
			}
			else if(fighters[player].charge==1)
	 		{
				fighters[player].yieldAmount=-41;
	 		}
	 	}
	 	else if(fighters[player].rank==2)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			if(player==0)
				fighters[player].armor=17;
			else if(player==1)
	 			fighters[player].armor=2;
	 		if(fighters[player].charge==0)
	 		{
				fighters[player].yieldAmount=-40;
			}
			else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-41;
	 		}
	 	}
	 	else if(fighters[player].rank==3)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
	 		if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-37;
				if(player==0)
					fighters[player].armor=16;
				else if(player==1)
	 				fighters[player].armor=3;
			}
	 		else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-41;
	 			if(player==0)
					fighters[player].armor=16;
				else if(player==1)
	 				fighters[player].armor=3;
			}
			else if(fighters[player].charge==2)
			{
				fighters[player].yieldAmount=-42;
	 			if(player==0)
					fighters[player].armor=16;
				else if(player==1)
	 				fighters[player].armor=3;
	 	   		}
	 	}
	 	else if(fighters[player].rank==4)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
	 		if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-37;
				if(player==0)
					fighters[player].armor=13;
				else if(player==1)
	 				fighters[player].armor=6;
			}
	 		else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-40;
	 			if(player==0)
					fighters[player].armor=15;
				else if(player==1)
	 				fighters[player].armor=4;
			}
			else if(fighters[player].charge==2)
			{
				fighters[player].yieldAmount=-41;
	 			if(player==0)
					fighters[player].armor=15;
				else if(player==1)
	 				fighters[player].armor=4;
	 		}
	 	}
	 	else if(fighters[player].rank==5)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			fighters[player].yieldAmount=-36;
			if(player==0)
				fighters[player].armor=19;
			else if(player==1)
	 			fighters[player].armor=0;
		}
	 	else if(fighters[player].rank==6)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			fighters[player].yieldAmount=-38;
			if(player==0)
				fighters[player].armor=14;
			else if(player==1)
	 			fighters[player].armor=5;
		}
	 	else if(fighters[player].rank==7)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			fighters[player].yieldAmount=-40;
			if(player==0)
				fighters[player].armor=6;
			else if(player==1)
	 			fighters[player].armor=13;
		}
	 	else if(fighters[player].rank==8)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
	 		if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-40;
				if(player==0)
					fighters[player].armor=18;
				else if(player==1)
	 				fighters[player].armor=1;
			}
	 		else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-40;
	 			if(player==0)
					fighters[player].armor=19;
				else if(player==1)
	 				fighters[player].armor=0;
			}
	 		else if(fighters[player].charge==2)
			{
				fighters[player].yieldAmount=-40;
	 			if(player==0)
					fighters[player].armor=18;
				else if(player==1)
	 				fighters[player].armor=1;
	 		}
	 	}
	 	else if(fighters[player].rank==9)
	 	{
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
	 		if(fighters[player].charge==0)
			{
				fighters[player].yieldAmount=-40;
				if(player==0)
				{
					fighters[player].armor=20;
				}
				else if(player==1)
	 			{
	   				fighters[player].armor=-1;
	 			}
			}
	 		else if(fighters[player].charge==1)
			{
				fighters[player].yieldAmount=-41;
	 			if(player==0)
					fighters[player].armor=18;
				else if(player==1)
	 				fighters[player].armor=1;
	 		}
	 	}
	 	else if(fighters[player].rank==97)
	 	{
			// Rank 97 adds only 2 per multiplier step, so multiplier 3 gives 55. Its armor pairs
			// sum to 14 instead of 19.
			fighters[player].jumpTarget = 51 + (fighters[player].multiplier-1)*2;
			fighters[player].yieldAmount=-38;
			if(fighters[player].charge==0)
			{
				if(player==0)
					fighters[player].armor=18;
				else if(player==1)
		 			fighters[player].armor=-4;
			}
			else if(fighters[player].charge==1)
			{
				if(player==0)
					fighters[player].armor=17;
				else if(player==1)
	 				fighters[player].armor=-3;
			}
			else if(fighters[player].charge==2)
			{
				if(player==0)
					fighters[player].armor=15;
				else if(player==1)
	 				fighters[player].armor=-1;
	 		}
			else if(fighters[player].charge==3)
			{
				if(player==0)
					fighters[player].armor=14;
				else if(player==1)
	 				fighters[player].armor=0;
	 		}
			else if(fighters[player].charge==4)
			{
				if(player==0)
					fighters[player].armor=15;
				else if(player==1)
					fighters[player].armor=-1;
	 		}
			else if(fighters[player].charge==5)
			{
				if(player==0)
					fighters[player].armor=17;
				else if(player==1)
	 				fighters[player].armor=-3;
	 		}
			else if(fighters[player].charge==6)
			{
				if(player==0)
					fighters[player].armor=18;
				else if(player==1)
	 				fighters[player].armor=-4;
	 		}
			else if(fighters[player].charge==7)
			{
				if(player==0)
					fighters[player].armor=19;
				else if(player==1)
	 				fighters[player].armor=-5;
	 		}
		}
	 	// As in setupStats, a separate if. Rank 96 is the only rank whose jumpTarget base (69 to
	 	// 75) and yieldAmount (-39 up to -13) depend on charge.
	 	if(fighters[player].rank==96)
	 	{
			if(fighters[player].charge==0)
			{
				fighters[player].jumpTarget = 69 + (fighters[player].multiplier-1)*8;
				fighters[player].yieldAmount=-39;
				if(player==0)
					fighters[player].armor=12;
	 			else if(player==1)
	 				fighters[player].armor=1;
	 		}
			else if(fighters[player].charge==1)
			{
				fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
				fighters[player].yieldAmount=-33;
				if(player==0)
					fighters[player].armor=23;
	 			else if(player==1)
	 				fighters[player].armor=11;
	 		}
			else if(fighters[player].charge==2)
			{
				fighters[player].jumpTarget = 73 + (fighters[player].multiplier-1)*8;
				fighters[player].yieldAmount=-33;
				if(player==0)
					fighters[player].armor=19;
	 			else if(player==1)
	 				fighters[player].armor=26;
	 		}
			else if(fighters[player].charge==3)
			{
				fighters[player].jumpTarget = 75 + (fighters[player].multiplier-1)*8;
				fighters[player].yieldAmount=-26;
				if(player==0)
					fighters[player].armor=10;
	 			else if(player==1)
	 				fighters[player].armor=40;
	 		}
			else if(fighters[player].charge==4)
			{
				fighters[player].jumpTarget = 75 + (fighters[player].multiplier-1)*8;
				fighters[player].yieldAmount=-13;
				if(player==0)
					fighters[player].armor=0;
	 			else if(player==1)
	 				fighters[player].armor=50;
	 		}
		}
	 	else if(fighters[player].rank==99)
	 	{
			// Rank 99 assigns no yieldAmount, so the gold offset keeps whatever value the field
			// already held.
			fighters[player].jumpTarget = 71 + (fighters[player].multiplier-1)*8;
			if(player==0)
				fighters[player].armor=8;
	 		else if(player==1)
	 			fighters[player].armor=6;
	 	}
	 	// shift the sprite while the first fighter's multiplier is 3
	 	if (fighters[0].multiplier==3)
	 	{
	 		// Player 0's armor drops by 3 and the other player's rises by 3; for rank 0 that turns
	 		// 17 and 2 into 14 and 5. The change is written into the field, so it stays there
	 		// until the next assignment.
	 		if(player==0)
	 		{
	 			fighters[player].armor-=3;
	 		}
			else
		 		fighters[player].armor+=3;
	 	}
	// Index example: rank 96, charge 3, multiplier 1, player 1 gives 10 + 75 + 1 = 86.
	canvas.drawSprite(baseIndex + fighters[player].jumpTarget+player,fighters[player].hitPoints+ fighters[player].armor,fighters[player].gold+fighters[player].yieldAmount, 0); 
	// rank 99 also draws an extra sprite, with the shift undone
    if(fighters[player].rank==99)
    {
    	// Undoing the shift here means rank 99's armor ends this call unshifted, while every other
    	// rank leaves it shifted.
    	if (fighters[0].multiplier==3)
    	{
    		if(player==0)
   	 		{
   	 			fighters[player].armor+=3;
   	 		}
   			else
   		 		fighters[player].armor-=3;
    	}
		// The extra sprite has a fixed index, 53 for player 0 and 54 for player 1, and ignores
		// jumpTarget. It is offset by half its own image width and by its image height less one.
		// Its last argument is 1 where every other draw passes 0.
		canvas.drawSprite(baseIndex + 43+player,
			fighters[player].hitPoints + fighters[player].armor + canvas.getImageWidth(baseIndex + 43+player) / 2,
			fighters[player].gold + fighters[player].yieldAmount + canvas.getImageHeight(baseIndex + 43+player) - 1,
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
}
