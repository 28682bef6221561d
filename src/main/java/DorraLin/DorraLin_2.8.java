/*
 * Runs the champion-picker screen and the computer opponent for a two-fighter game.
 * drawStatusScreen is called once per frame. It repaints the static layout only when
 * canvas.resumeNeeded is set, and always redraws the chosen champion's stats, portrait and moving
 * arrows. It also reads keys that cycle fighters[0].champion through 1..4, confirm the choice or
 * reset. Confirming calls loadFighterSprites, which builds one 58x74 portrait per champion by
 * recolouring shared sprite slots with each champion's palette. runAiTurn scores three options for
 * fighters[1] and sets that fighter's action, while chooseMove steps it by -4, 0 or +4 pixels;
 * both read the shared distance, difficulty2 and action codes.
 */
package DorraLin;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Main MIDlet: holds the game state, the champion selection screen, sprite loading and the opponent AI.
public class DorraLin_2 extends MIDlet implements Runnable{

    public KnockoutCanvas canvas;
    public boolean firstRound=true;
    /**
     * Slot base for the picker's own sprites; drawStatusScreen reads offsets +1 to +4 from it.
     */
    public int baseIndex2=0;
    /**
     * Slot base in canvas.images for fighter sprites; loadFighterSprites uses offsets +4, +6, +8,
     * +30 and +72, +80, +88, +96.
     */
    public int baseIndex=10;
    public int extraBaseIndex=125;
    public int stepCount=0;
    final int fixedSetting;
    /**
     * Loop counter kept as a field and reused by both drawStatusScreen's key reset and runAiTurn's
     * best-score scan.
     */
    int loopIndex;
    /**
     * In this code fighters[0] is changed by the picker keys and fighters[1] by runAiTurn and
     * chooseMove.
     */
    public ChampionData[] fighters;
    public int comboCount2;
    public int comboTimer;
    public int turnCount;
    /**
     * Portraits indexed by champion minus one, so drawStatusScreen needs fighters[0].champion
     * between 1 and 4.
     */
    Image[] bodyImages;
    public int fATkLimit;
    public int gotoTarget;
    public boolean gameOver;
    public int charIndex;
    public int myY;
    public int distance;
    public int auxState;
    public int frameCount;
    public boolean pauseRequested;
    boolean canAct;
    public int holdTimer;
	/**
	 * Four key flags, all cleared by the reset on key -7.
	 */
	boolean[] keyDown;
    public int arrowOffset;
    /**
     * Four 58x74 mutable portraits, one per champion, composed by loadFighterSprites.
     */
    Image[] backgroundImages;
    /**
     * Index of the option runAiTurn picked: 0, 1 or 2, or 11 in the action-10 case.
     */
    public int tryCount;
    public int bestScore;
    /**
     * Scores for runAiTurn's three options; they build up within one call and are zeroed when a
     * choice is made.
     */
    public int[] scores;
    /**
     * Horizontal step in pixels chosen by chooseMove: -4, 0 or +4.
     */
    public int bgIndex;
    public int speed;
    public int attackTimer;
    public boolean active;
    public int attackStreak;
    public int blocks;
    /**
     * Random noise in runAiTurn is bounded by multiples of 3-difficulty2, and chooseMove compares
     * random draws against difficulty2*2.
     */
    public int difficulty2;
    public int round;
    public int index;
    public int screenWidth;
    public int screenHeight;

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
	        	canvas.drawSprite(baseIndex2+1,(screenWidth-canvas.getImageWidth(baseIndex2+1)),(23+(6*(a+1))+(a*canvas.getImageHeight(baseIndex2+1))-(a*2)),-1);
	        	drawImageAt(canvas.langStrings[16+a],(screenWidth-canvas.getImageWidth(baseIndex2+1)),(23+(6*(a+1))+(a*canvas.getImageHeight(baseIndex2+1))-(a*2)));
	        }
			// Three 12-pixel bars, 15 apart, behind the weight, height and origin lines drawn each
			// frame below.
			canvas.graphics.fillRect(4,(screenHeight-60),screenWidth-5,12);
	        canvas.drawSprite((baseIndex2+4),(screenWidth/2)-canvas.getImageWidth(baseIndex2+2)-7,screenHeight-56,0);
			canvas.graphics.fillRect(4,(screenHeight-45),screenWidth-5,12);
	        canvas.drawSprite((baseIndex2+3),(screenWidth/2)-canvas.getImageWidth(baseIndex2+2)-7,screenHeight-41,0);
			canvas.graphics.fillRect(4,(screenHeight-30),screenWidth-5,12);
	        canvas.drawSprite((baseIndex2+2),(screenWidth/2)-canvas.getImageWidth(baseIndex2+2)-7,screenHeight-26,0);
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
			drawImageAt(canvas.langStrings[10],9,(screenHeight-14));
			drawImageAt(canvas.langStrings[9],(screenWidth-68),(screenHeight-14));
			canvas.graphics.setColor(rR, rG, rB);
			canvas.graphics.drawRect(3,30,59,75);
		}
        // Redrawn every frame: weight, height and origin text placed right of centre and
        // vertically centred on the bar rows near screenHeight-59, -44 and -30.
        selectFont(0);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(baseIndex2+2)+2,(screenHeight-59-(getFontHeight()/2)), fighters[0].weight+" lbs", fR, fG, fB, fR2);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(baseIndex2+2)+2,(screenHeight-44-(getFontHeight()/2)), fighters[0].height+" ft", fR, fG, fB, fR2);
        canvas.drawStyledText(aux, (screenWidth/2)+canvas.getImageWidth(baseIndex2+2)+2,(screenHeight-30-(getFontHeight()/2)), fighters[0].origin, fR, fG, fB, fR2);
        // Indexes by champion-1, so this call needs champion in 1..4.
        canvas.graphics.drawImage(bodyImages[fighters[0].champion-1],4,31,0);
        drawBars(5);

        canvas.drawStyledText(aux, (screenWidth/2),(11-(getFontHeight()/2))-5,(fighters[0].elseLabel)+" "+fighters[0].middleLabel+" "+(fighters[0].lastLabel), fR, fG, fB, fR2);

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
			fighters[0].selected=true;
			
			canvas.flushFrame();
			loadFighterSprites();
		}


		// Key -7 clears the round counters, calls finishRound, sets charIndex to 10, sets both
		// champions to 0 and clears the four key flags.
		if(canvas.isKeyHeld(-7)){
			canvas.releaseKey(-7);
			    canvas.resumeNeeded=true;
                firstRound=true;
                comboCount2=0;
                comboTimer=0;
                turnCount=0;
                finishRound();
                gameOver=false;
                charIndex=10;
                fighters[0].champion=0;
                fighters[1].champion=0;
			for (loopIndex=0;loopIndex<4;loopIndex++){
				keyDown[loopIndex]=false;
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
	 * Builds one portrait per champion. Slots baseIndex+4, +6 and +8 are reloaded with each
	 * champion's palette, so each portrait must be composed before the next palette is loaded.
	 * baseIndex+30 is drawn but not loaded here, so it must already be in canvas.images.
	 */
	public void loadFighterSprites(){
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
        		backgroundImages[i]=Image.createImage(58,74);
        	}catch(Exception e){};
		canvas.showLoadingScreen();

        for (int i=0;i<4;i++)
        	gargs[i]=backgroundImages[i].getGraphics();
		canvas.showLoadingScreen();

				// The head sprite is loaded before usePalette is turned on, so it is not
				// recoloured.
				canvas.loadImage(baseIndex+72,"/pics/jim/jim001_l");
		canvas.showLoadingScreen();

			// Palette mode stays on for the three body sprites, which are loaded with
			// canvas.palette as read from jim.txt.
			canvas.usePalette=true;
			canvas.loadPalette("/palette/jim.txt");
			canvas.showLoadingScreen();
			canvas.loadSpritePalette(baseIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			// The grey fill covers the whole 58x74 image before the layers are drawn.
			gargs[0].setColor(85,85,85);
			gargs[0].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			// Layers go back to front: +6, then body +4, then +30 at the bottom, then +8, then the
			// head. Anchor 20 is Graphics.TOP|LEFT. The body's top is 74 minus the heights of +30
			// and +4, e.g. heights 30 and 20 give y=24.
			gargs[0].drawImage(canvas.images[baseIndex+6],((28)+(canvas.getImageWidth(baseIndex+4)/2)-40),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[baseIndex+4],((28)-(canvas.getImageWidth(baseIndex+4)/2)+1),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[baseIndex+30],((28)-(canvas.getImageWidth(baseIndex+30)/2)),(74-canvas.getImageHeight(baseIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[0].drawImage(canvas.images[baseIndex+8],(28-(canvas.getImageWidth(baseIndex+4)/2))-5,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			// The head overlaps the body by 5 pixels: with a 15-pixel head and the body top at 24
			// it lands at 24-15+5=14; x is centred on 28, then shifted 6 left.
			gargs[0].drawImage(canvas.images[baseIndex+72],((28)-(canvas.getImageWidth(baseIndex+72)/2))-6,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4))-canvas.getImageHeight(baseIndex+72)+5,20);
			// Palette mode is switched off before the next head is loaded.
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Same sequence for the second champion, drawn into gargs[1].
			canvas.loadImage(baseIndex+80,"/pics/kurt/kurt001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/kurt.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[1].setColor(85,85,85);
			gargs[1].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[baseIndex+6],((28)+(canvas.getImageWidth(baseIndex+4)/2)-40),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[baseIndex+4],((28)-(canvas.getImageWidth(baseIndex+4)/2)+1),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[baseIndex+30],((28)-(canvas.getImageWidth(baseIndex+30)/2)),(74-canvas.getImageHeight(baseIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[baseIndex+8],(28-(canvas.getImageWidth(baseIndex+4)/2))-5,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[1].drawImage(canvas.images[baseIndex+80],((28)-(canvas.getImageWidth(baseIndex+80)/2))-6,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4))-canvas.getImageHeight(baseIndex+80)+5,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Third champion, drawn into gargs[2]; its head below uses offsets 4 and 3 instead of
			// 6 and 5.
			canvas.loadImage(baseIndex+88,"/pics/pablo/pablo001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/pablo.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[2].setColor(85,85,85);
			gargs[2].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[baseIndex+6],((28)+(canvas.getImageWidth(baseIndex+4)/2)-40),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[baseIndex+4],((28)-(canvas.getImageWidth(baseIndex+4)/2)+1),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[baseIndex+30],((28)-(canvas.getImageWidth(baseIndex+30)/2)),(74-canvas.getImageHeight(baseIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[baseIndex+8],(28-(canvas.getImageWidth(baseIndex+4)/2))-5,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[2].drawImage(canvas.images[baseIndex+88],((28)-(canvas.getImageWidth(baseIndex+88)/2))-4,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4))-canvas.getImageHeight(baseIndex+88)+3,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

			// Fourth champion, drawn into gargs[3].
			canvas.loadImage(baseIndex+96,"/pics/vinnie/vinnie001_l");
			canvas.showLoadingScreen();

			canvas.usePalette=true;
			canvas.loadPalette("/palette/vinnie.txt");
			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+4,"/pics/bodybase2",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+6,"/pics/riposo2_1",canvas.palette);

			canvas.showLoadingScreen();

			canvas.loadSpritePalette(baseIndex+8,"/pics/riposo2_2",canvas.palette);

			canvas.showLoadingScreen();

			gargs[3].setColor(85,85,85);
			gargs[3].fillRect(0,0,58,74);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[baseIndex+6],((28)+(canvas.getImageWidth(baseIndex+4)/2)-40),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[baseIndex+4],((28)-(canvas.getImageWidth(baseIndex+4)/2)+1),(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[baseIndex+30],((28)-(canvas.getImageWidth(baseIndex+30)/2)),(74-canvas.getImageHeight(baseIndex+30)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[baseIndex+8],(28-(canvas.getImageWidth(baseIndex+4)/2))-5,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4)),20);
			canvas.showLoadingScreen();

			gargs[3].drawImage(canvas.images[baseIndex+96],((28)-(canvas.getImageWidth(baseIndex+96)/2))-6,(74-canvas.getImageHeight(baseIndex+30)-canvas.getImageHeight(baseIndex+4))-canvas.getImageHeight(baseIndex+96)+5,20);
			canvas.usePalette=false;
			canvas.showLoadingScreen();

		// Only the Graphics handles are dropped before gc is requested; the portraits stay in
		// backgroundImages.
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
         * action 98; the doubled assignment still moves each by 4 only once.
         */
        public void pushApart(){
        	if( (fighters[0].action!=98 & fighters[1].action!=98))
        	if(distance<8){
        		fighters[0].posX=fighters[0].posX-=4;
        		fighters[1].posX=fighters[1].posX+=4;
        	}
		}
        // Scores the three AI choices (stand, block, attack) and acts on the best one
        public void runAiTurn(){
            // Acts only while round is at most speed-2, e.g. speed 5 allows rounds up to 3.
            if(((round>(speed-2) ))==false){
            active=false;
            // Actions 99, 96, 97 and 10 keep the AI passive. Action 0 lets it act at once; any
            // other action lets it act only after actionTimer passes fATkLimit.
            if(((fighters[1].action!=99 & fighters[1].action!=96) & (fighters[1].action!=97) & fighters[1].action!=10)){
            	if((fighters[1].action==0)){
            			active=true;
            	}
            else{
            	
            	if(fighters[1].actionTimer>fATkLimit)
            	active=true;}
            }
            if(active){
            	int playerAction=0;
                playerAction=fighters[0].action;
                // When fighter 0 has action 0, being far favours options 0 and 2 and being close
                // favours option 1, with counter-noise bounded by 500*(3-difficulty2): 1500 at
                // difficulty 0, 0 at 3.
                if(playerAction==0){
                	if(distance>20){
                		scores[0]=scores[0]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-difficulty2)));
                		scores[1]=scores[1]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-difficulty2)));
                		scores[2]=scores[2]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-difficulty2)));
                	}
                	else{
                		scores[0]=scores[0]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-difficulty2)));
                		scores[1]=scores[1]+canvas.randomInt(1001)-(canvas.randomInt(500*(3-difficulty2)));
                		scores[2]=scores[2]-canvas.randomInt(1001)+(canvas.randomInt(500*(3-difficulty2)));
                	}
                }
                // Noise on all three options is bounded by 1000*(3-difficulty2), so at higher
                // difficulty the rule-based bonuses below weigh more.
                scores[0]=scores[0]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-difficulty2)));
        		scores[1]=scores[1]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-difficulty2)));
        		scores[2]=scores[2]+canvas.randomInt(1001)+(canvas.randomInt(1000*(3-difficulty2)));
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
        		// A jumpCount below 20 favours option 2.
        		if(fighters[1].jumpCount<20){
					scores[2]=scores[2]+canvas.randomInt(1001)+500;
				}
        		// With energy below 15, being far (over 26) favours option 0. Close up, option 1
        		// wins the bonus only if fighter 0 is also at 15 or less and has the smaller
        		// jumpCount; otherwise option 2 gets it.
        		if(fighters[1].energy<15){
        			if(distance>26){
        				scores[0]=scores[0]+canvas.randomInt(1001)+500;
        			}
        			else{
        				if(fighters[0].energy<=15){
        					if(fighters[0].jumpCount<fighters[1].jumpCount){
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
        		// Below a jumpCount of 10, option 1's score is wiped and option 2 gets a bonus.
        		if(fighters[1].jumpCount<10){
        			scores[1]=0;
        			scores[2]=scores[2]+canvas.randomInt(1001)+500;
				}
                // Strict > keeps the lowest index on ties, e.g. scores 900, 900 and 400 pick
                // option 0.
                tryCount=0;
                bestScore=scores[0];
                for(loopIndex=0;loopIndex<2; loopIndex++){
                	if (scores[(loopIndex+1)]>bestScore){
                		bestScore=scores[(loopIndex+1)];
                		tryCount=(loopIndex+1);
                	}
                }
                // Fighter 0's action 96 overrides the choice and puts fighter 1 back at the right
                // spot: screenWidth minus the width of baseIndex+30, minus 5.
                if(fighters[0].action==96){
                	fighters[1].moveState=0;
                	fighters[1].posX=screenWidth-canvas.getImageWidth(baseIndex+30)-5;
                	tryCount=0;
                }
                else if(fighters[0].action==10){
                	if(fighters[1].posX<screenWidth-canvas.getImageWidth(baseIndex+30)-5){
                		tryCount=11;
               		}else{
               			fighters[1].moveState=0;
                    	fighters[1].posX=screenWidth-canvas.getImageWidth(baseIndex+30)-5;
                    	tryCount=0;
               		}
                }
                attackTimer=tryCount;
                // Option 0 resets the action to 0 only when moveState isn't 1.
                if(tryCount==0){
                	if(fighters[1].moveState!=1){
                	setIdleAction();
                	}
                }
                else if(tryCount==1){
                	chooseBlockAction();
                }else if(tryCount==2)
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
         * Picks a step of -4, 0 or +4 for fighter 1 and applies it. It reads tryCount as left by
         * the last runAiTurn, plus attackStreak, blocks and fighter 0's action. Each check
         * randomInt(9)>difficulty2*2 passes less often as difficulty2 rises.
         */
        public void chooseMove(){
        	bgIndex=0;
        // When far apart: after a streak above 1 it may step +4 and clear the streak; otherwise it
        // may step -4.
        if(distance>20){
        	if(attackStreak>1){
        		if(canvas.randomInt(9)>(difficulty2*2)){
        			bgIndex=(4);
        			attackStreak=0;
        			}
        		else{
            		bgIndex=(0);
            		if(canvas.randomInt(9)>(difficulty2*2))
            			bgIndex=0;
        		}
        		
        	}
        	else{
        		if(canvas.randomInt(9)>(difficulty2*2))
        		bgIndex=-4;
        		else
            		bgIndex=0;
        	}
        }
        else{
        	// When close and option 1 was chosen last, it steps +4 once blocks reaches 3.
        	if(tryCount==1){
        		if(blocks>=3){
        			bgIndex=(4);
        		}else{
        			bgIndex=(0);
        		}
        	}
        	else if(((fighters[0].action!=5) & (fighters[0].action!=6) & (fighters[0].action!=7))){
        		if(attackStreak>1){
        			if(canvas.randomInt(9)>(difficulty2*2)){
        				bgIndex=(4);
        				}
        			else
        	    		bgIndex=(0);
        		}
        		else{
        			if(blocks>=3){
        				bgIndex=(4);
        			}
        			else if(canvas.randomInt(9)>(difficulty2*2)){
        				attackStreak=0;
        				bgIndex=(0);
        			}else{
        				bgIndex=-4;
        			}
        		}
        	}
        	else{
        		// When close and fighter 0 is in actions 5-7, it may step +4.
        		if(canvas.randomInt(9)>(difficulty2*2)){
        			bgIndex=(4);
        			}
	    		else
	    			bgIndex=(0);
        	}
        }
        // A negative step is taken only if the distance stays above 8: at distance 12 the result
        // is 8, so it doesn't move, while at 13 it does; positive steps are always taken.
        if(bgIndex<0){
        	if((distance+bgIndex)>8){
        	fighters[1].posX=fighters[1].posX+bgIndex;
			}
        }
        else
        	fighters[1].posX=fighters[1].posX+bgIndex;
        // Fighter 1 is refreshed after posX changes.
        refreshFighter(1);
        }
        public void chooseMidAttack(){
        	// Sets action 5 plus randomInt(3). Resetting actionTimer makes runAiTurn wait until it
        	// passes fATkLimit again.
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
        	// fATkLimit before choosing again.
        	fighters[1].action=tempCorner+canvas.randomInt(2);
        	fighters[1].actionTimer=0;
        }
}
