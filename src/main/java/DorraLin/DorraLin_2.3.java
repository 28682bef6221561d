/*
 * Positions and draws sprites for two fighters kept in the fighters array. Each method reads one
 * fighter's state fields and works out an image index and two offsets to pass to
 * canvas.drawSprite. resetState adjusts a fighter when its range is 0 or 99 and sets defense to
 * 29, the only value for which drawFrame draws anything. drawFrame picks an offset from range and
 * charge, draws one sprite and stores a hitPoints-based value in attempts. setAnimationData and
 * setMoveOffsets look up per-rank, per-charge offsets into the fighter's own fields and each draw
 * one more sprite. Every image index is baseIndex plus a table value plus idx, so fighters 0 and 1
 * use adjacent images.
 */
package DorraLin;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2 extends MIDlet implements Runnable {
  
  /**
   * Receives every drawSprite and getImageWidth call in this class, so it must be set before any
   * draw method runs. Otherwise the first call throws NullPointerException.
   */
  public KnockoutCanvas canvas;            
  public boolean introDone;
  public int byteFlag;
  public int tryCount;
  /**
   * Added to every image index sent to the canvas. With the default 10, fighter 1 with defense 29
   * draws image 10 + 29 + 1 = 40.
   */
  public int baseIndex = 10;
  /**
   * Per-fighter state, indexed by idx in every method. The branches here handle only slots 0 and
   * 1, so the array needs at least two entries. The methods both read and overwrite these fields,
   * so values written by one call carry into the next.
   */
  public ChampionData[] fighters; 

  /**
   * Resets part of one fighter's state according to its range. The two range tests exclude each
   * other, so at most one block runs, and any other range leaves the fighter unchanged.
   */
  public void resetState(int idx) {
    
    // Range 0 sets defense 29, which lets drawFrame draw this fighter. It also zeroes byteCount,
    // the extra offset drawFrame adds when rank is not 1.
    if (fighters[idx].range == 0) {
      fighters[idx].defense = 29;
      fighters[idx].experience = 0;
      fighters[idx].byteCount = 0;
    }

    // Range 99 also sets defense 29 but keeps experience and byteCount. hitPoints changes only
    // when charge is 0.
    if (fighters[idx].range == 99) {
      fighters[idx].defense = 29;
      if (fighters[idx].charge == 0) {
        if (idx == 0) {
          fighters[idx].hitPoints = 0;
        } else if (idx == 1) {
          // Fighter 1 gains one on every call instead of being reset. Repeated calls while range
          // is 99 and charge is 0 keep raising it, e.g. 40, 41, 42.
          fighters[idx].hitPoints = fighters[idx].hitPoints + 1;
        }
      }
    }
  }
  
 
  /**
   * Draws the fighter's base sprite only when defense is 29, and then stores a value derived from
   * hitPoints into attempts. The offset added to gold comes from range and charge. Pairs not
   * listed, such as range 3 with charge 5, leave it at 0.
   */
  public void drawFrame(int idx) {
      
    int yOffset = 0;
    int fRange = fighters[idx].range;
    int fCharge = fighters[idx].charge;
    // The non-short-circuit | on two plain comparisons gives the same result as ||.
    boolean frame0 = (fRange == 0) | (fRange == 1);
    
    // For ranges 0 and 1 the offset follows charge 0 to 9 as 0, -1, -2, -1, 0, -1, -2, -1, 0, 0, a
    // repeating bob. A charge of 10 or more gives 0.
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
     
    // Unless defense is exactly 29, the value resetState sets, nothing is drawn and attempts keeps
    // its old value.
    if (fighters[idx].defense == 29) { 
      // When rank is not 1, byteCount is added to the second argument. Rank 1 draws at hitPoints
      // alone.
      if (fighters[idx].rank != 1) {
        if (idx == 0) {
          // Example: fighter 0, baseIndex 10, defense 29, rank 0, range 0, charge 2, hitPoints 50,
          // byteCount 4, gold 80. This draws image 39 with 54 and 78.
          canvas.drawSprite(baseIndex + fighters[idx].defense + idx, fighters[idx].hitPoints + fighters[idx].byteCount, fighters[idx].gold + yOffset, 0); 
          // Fighter 0 records hitPoints plus the width of image baseIndex + defense. With idx 0
          // that is the image just drawn, so the example above stores 50 plus the width of image
          // 39.
          fighters[idx].attempts = fighters[idx].hitPoints + canvas.getImageWidth(baseIndex + fighters[idx].defense);
        } else if (idx == 1) {
          canvas.drawSprite(baseIndex + fighters[idx].defense + idx, fighters[idx].hitPoints + fighters[idx].byteCount, fighters[idx].gold + yOffset, 0); 
          // Fighter 1 records hitPoints alone, with no width added, even though it draws image
          // baseIndex + defense + 1.
          fighters[idx].attempts = fighters[idx].hitPoints;
        } 
      } else {
        if (idx == 0) {
          canvas.drawSprite(baseIndex + fighters[idx].defense + idx, fighters[idx].hitPoints, fighters[idx].gold + yOffset, 0); 
          fighters[idx].attempts = fighters[idx].hitPoints + canvas.getImageWidth(baseIndex + fighters[idx].defense);
        } else if (idx == 1) {
          canvas.drawSprite(baseIndex + fighters[idx].defense + idx, fighters[idx].hitPoints, fighters[idx].gold + yOffset, 0); 
          fighters[idx].attempts = fighters[idx].hitPoints;
        }    
      }
    }
  }
  
  /**
   * The table sets power, longRange and nullCount from rank and charge. A rank or charge not
   * listed leaves those fields as they were last set, and those values are drawn. Example: rank 2,
   * charge 0, fighter 1, hitPoints 60, gold 80 gives power 11, image 10 + 11 + 1 = 22, drawn with
   * 60 - 27 = 33 and 80 - 25 = 55.
   */
  public void setAnimationData(int idx) {

    // Pick the sprite and its offsets for the fighter's current move, then draw it
    if (fighters[idx].rank == 0) {
      fighters[idx].power = 5;
      if (fighters[idx].charge == 0) {
        fighters[idx].longRange = -18;
        if (idx == 0) { 
          fighters[idx].nullCount = 25;
        } else if (idx == 1) {
          fighters[idx].nullCount = -8;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].longRange = -21;
        if (idx == 0) { 
          fighters[idx].nullCount = 26;
        } else if (idx == 1) {
          fighters[idx].nullCount = -9;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].longRange = -21;
        if (idx == 0) { 
          fighters[idx].nullCount = 28;
        } else if (idx == 1) {
          fighters[idx].nullCount = -11;
        }
      } else if (fighters[idx].charge == 3) {
        fighters[idx].longRange = -19;
        if (idx == 0) { 
          fighters[idx].nullCount = 28;
        } else if (idx == 1) {
          fighters[idx].nullCount = -11;
        }
      } else if (fighters[idx].charge == 4) {
        fighters[idx].longRange = -21;
        if (idx == 0) { 
          fighters[idx].nullCount = 28;
        } else if (idx == 1) {
          fighters[idx].nullCount = -11;
        }
      } else if (fighters[idx].charge == 5) {
        fighters[idx].longRange = -21;
        if (idx == 0) { 
          fighters[idx].nullCount = 27;
        } else if (idx == 1) {
          fighters[idx].nullCount = -10;
        }
      } else if (fighters[idx].charge == 6) {
        fighters[idx].longRange = -18;
        if (idx == 0) {
          fighters[idx].nullCount = 25;
        } else if (idx == 1) {
          fighters[idx].nullCount = -8;
        }
      } else if (fighters[idx].charge == 7) {
        fighters[idx].longRange = -18;
        if (idx == 0) {
          fighters[idx].nullCount = 25;
        } else if (idx == 1) {
          fighters[idx].nullCount = -7;
        }
      }
    } else if (fighters[idx].rank == 1) {
      fighters[idx].power = 5;
      if (idx == 0) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -20;
          fighters[idx].nullCount = 24;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -21;
          fighters[idx].nullCount = 25;
        }
      } else if (idx == 1) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -20;
          fighters[idx].nullCount = -7;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -21;
          fighters[idx].nullCount = -8;
        }
      }
    } else if (fighters[idx].rank == 2) {
      // Ranks 2 and 8 use their own images (power 11 and 17). Most other ranks share power 5 and
      // differ only in their offsets.
      fighters[idx].power = 11;
      if (idx == 0) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -25;
          fighters[idx].nullCount = 30;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -24;
          fighters[idx].nullCount = 25;
        }
      } else if (idx == 1) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -25;
          fighters[idx].nullCount = -27;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -24;
          fighters[idx].nullCount = -22;
        }
      }
    } else if (fighters[idx].rank == 3) {
      fighters[idx].power = 5;
      if (idx == 0) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -3;
          fighters[idx].nullCount = 16;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -22;
          fighters[idx].nullCount = 31;
        } else if (fighters[idx].charge == 2) {
          fighters[idx].longRange = -32;
          fighters[idx].nullCount = 34;
        }
      } else if (idx == 1) {
        if (fighters[idx].charge == 0) {
          fighters[idx].longRange = -3;
          fighters[idx].nullCount = 1;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].longRange = -22;
          fighters[idx].nullCount = -14;
        } else if (fighters[idx].charge == 2) {
          fighters[idx].longRange = -32;
          fighters[idx].nullCount = -17;
        }
      }
    } else if (fighters[idx].rank == 4) {
      // For ranks 4, 5, 8, 9, 96 and 97, any idx other than 0 takes the fighter 1 values. Ranks 0
      // to 3, 6, 7 and 99 leave nullCount untouched for an index other than 0 or 1.
      fighters[idx].power = 5;
      if (fighters[idx].charge == 0) {
        fighters[idx].longRange = -17;
        if (idx == 0) { 
        fighters[idx].nullCount = 24; 
        } else {
          fighters[idx].nullCount = -7;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].longRange = -18;
        if (idx == 0) { 
          fighters[idx].nullCount = 23;
        } else {
          fighters[idx].nullCount = -6;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].longRange = -20;       
        if (idx == 0) { 
          fighters[idx].nullCount = 24;
        } else {
          fighters[idx].nullCount = -7;
        }
      }
    } else if (fighters[idx].rank == 5) {
      fighters[idx].power = 5;
      fighters[idx].longRange = -23;
      if (idx == 0) { 
        fighters[idx].nullCount = 25;
      } else {
        fighters[idx].nullCount = -8;
      }
    } else if (fighters[idx].rank == 6) {
      fighters[idx].power = 5;
      fighters[idx].longRange = -30;
      if (idx == 0) {
        fighters[idx].nullCount = 29; 
      } else if (idx == 1) {
        fighters[idx].nullCount = -12;
      }
    } else if (fighters[idx].rank == 7) {
      fighters[idx].power = 5;
      fighters[idx].longRange = -21;
      if (idx == 0) {
        fighters[idx].nullCount = 21; 
      } else if (idx == 1) {
        fighters[idx].nullCount = -4;
      }
    } else if (fighters[idx].rank == 8) {
      fighters[idx].power = 17;
      if (fighters[idx].charge == 0) { 
        fighters[idx].longRange = -31;
        if (idx == 0) {
          fighters[idx].nullCount = 28;
        } else {
          fighters[idx].nullCount = -17;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].longRange = -31;
        if (idx == 0) {
          fighters[idx].nullCount = 28;
        } else {
          fighters[idx].nullCount = -17;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].longRange = -28;
        if (idx == 0) {
          fighters[idx].nullCount = 29;
        } else {
          fighters[idx].nullCount = -18;
        }
      }
    } else if (fighters[idx].rank == 9) {
      fighters[idx].power = 5;
      if (fighters[idx].charge == 0) { 
        fighters[idx].longRange = -18;
        if (idx == 0) {
          fighters[idx].nullCount = 22;
        } else {
          fighters[idx].nullCount = -5;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].longRange = -21;
        if (idx == 0) {
          fighters[idx].nullCount = 23;
        } else {
          fighters[idx].nullCount = -6;
        }
      }
    } else if (fighters[idx].rank == 97) {
      fighters[idx].longRange = -10;
      fighters[idx].power = 27;
      if (fighters[idx].charge == 0) {
        if (idx == 0) {
          fighters[idx].nullCount = 25;
        } else {
          fighters[idx].nullCount = 0;
        }
      } else if (fighters[idx].charge == 1) {
        if (idx == 0) {
          fighters[idx].nullCount = 15;
        } else {
          fighters[idx].nullCount = 2;
        }
      } else if (fighters[idx].charge == 2) {
        if (idx == 0) {
          fighters[idx].nullCount = 13;
        } else {
          fighters[idx].nullCount = 4;
        }
      } else if (fighters[idx].charge == 3) {
        if (idx == 0) {
          fighters[idx].nullCount = 12;
        } else {
          fighters[idx].nullCount = 5;
        }
      } else if (fighters[idx].charge == 4) {
        if (idx == 0) {
          fighters[idx].nullCount = 13;
        } else {
          fighters[idx].nullCount = 4;
        }
      } else if (fighters[idx].charge == 5) {
        if (idx == 0) {
          fighters[idx].nullCount = 15;
        } else {
          fighters[idx].nullCount = 2;
        }
      } else if (fighters[idx].charge == 6) {
        if (idx == 0) {
          fighters[idx].nullCount = 25;
        } else {
          fighters[idx].nullCount = 0;
        }
      } else if (fighters[idx].charge == 7) {
        if (idx == 0) {
          fighters[idx].nullCount = 28;
        } else {
          fighters[idx].nullCount = -1;
        }
      }
    }
    
    // This separate if comes after the main chain. That chain never tests 96 or 99, so splitting
    // it off does not change which block runs for any rank.
    if (fighters[idx].rank == 96) {
      fighters[idx].longRange = -10;
      fighters[idx].power = 27;
      // Rank 96 sets nullCount only for charge 0. Other charges keep the previous nullCount while
      // still using longRange -10 and power 27.
      if (fighters[idx].charge == 0) { 
        if (idx == 0) {
          fighters[idx].nullCount = 21;
        } else {
          fighters[idx].nullCount = 4;
        }
      }
    } else if (fighters[idx].rank == 99) {
      // Rank 99 uses fixed offsets whatever the charge, with fighter 0 placed directly at
      // hitPoints.
      fighters[idx].power = 5;
      fighters[idx].longRange = -19;
      if (idx == 0) {
        fighters[idx].nullCount = 0;
      } else if (idx == 1) {
        fighters[idx].nullCount = -11;
      }
    }

    // The table offsets are added to the fighter's own hitPoints and gold. The table values are
    // therefore relative, and the sprite moves with those two fields.
    canvas.drawSprite(baseIndex + fighters[idx].power + idx, fighters[idx].hitPoints + fighters[idx].nullCount, fighters[idx].gold + fighters[idx].longRange, 0);
  }

  /**
   * Follows the same pattern as setAnimationData but writes initiative, level and kills, and draws
   * image baseIndex + initiative + idx. Fighter 1 gets a further -3 on the second argument.
   * Example: rank 96, charge 4, fighter 1, hitPoints 60, gold 80 gives image 10 + 65 + 1 = 76,
   * drawn with 60 + 15 - 3 = 72 and 80 + 2 = 82.
   */
  public void setMoveOffsets(int idx) {

    // Fields for a rank or charge not listed keep the values from the previous call and are drawn
    // with them.
    if (fighters[idx].rank == 0) {
      fighters[idx].initiative = 3;
      if (fighters[idx].charge == 0) {
        fighters[idx].level = 5;
        fighters[idx].kills = -26;
      } else if (fighters[idx].charge == 1) {
        fighters[idx].level = 5;
        fighters[idx].kills = -28;
      } else if (fighters[idx].charge == 2) {
        fighters[idx].level = 5;
        fighters[idx].kills = -26;
      } else if (fighters[idx].charge == 3) {
        fighters[idx].level = 4;
        fighters[idx].kills = -26;
      } else if (fighters[idx].charge == 4) {
        fighters[idx].level = 5;
        fighters[idx].kills = -26;
      } else if (fighters[idx].charge == 5) {
        fighters[idx].level = 5;
        fighters[idx].kills = -28;
      } else if (fighters[idx].charge == 6) {
        fighters[idx].level = 5;
        fighters[idx].kills = -26;
      } else if (fighters[idx].charge == 7) {
        fighters[idx].level = 5;
        fighters[idx].kills = -26;
      }
    } else if (fighters[idx].rank == 1) {
      // Ranks 1 and 9 use image offset 41 instead of the 3 used by most ranks.
      fighters[idx].initiative = 41;
      if (idx == 0) {
        if (fighters[idx].charge == 0) {
          fighters[idx].kills = -23;
          fighters[idx].level = 6;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].kills = -27;
          fighters[idx].level = 9;
        }
      } else if (idx == 1) {
        if (fighters[idx].charge == 0) {
          fighters[idx].kills = -23;
          fighters[idx].level = 7;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].kills = -27;
          fighters[idx].level = 4;
        }
      }
    } else if (fighters[idx].rank == 2) {
      fighters[idx].initiative = 3;
      if (idx == 0) {
        if (fighters[idx].charge == 0) {
          fighters[idx].kills = -26;
          fighters[idx].level = 6;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].kills = -27;
          fighters[idx].level = 5;
        }
      } else if (idx == 1) {
        if (fighters[idx].charge == 0) {
          fighters[idx].kills = -26;
          fighters[idx].level = 4;
        } else if (fighters[idx].charge == 1) {
          fighters[idx].kills = -27;
          fighters[idx].level = 5;
        }
      }
    } else if (fighters[idx].rank == 3) {
      fighters[idx].initiative = 3;
      if (fighters[idx].charge == 0) {
        fighters[idx].kills = -24;
        if (idx == 0) {
          fighters[idx].level = 3;
        } else {
          fighters[idx].level = 7;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 3;
        } else {
          fighters[idx].level = 7;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].kills = -27;
        if (idx == 0) {
          fighters[idx].level = 3;
        } else {
          fighters[idx].level = 7;
        }
      }
    } else if (fighters[idx].rank == 4) {
      fighters[idx].initiative = 3;
      if (fighters[idx].charge == 0) {
        fighters[idx].kills = -23;
        if (idx == 0) {
          fighters[idx].level = 2;
        } else {
          fighters[idx].level = 8;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 3;
        } else {
          fighters[idx].level = 7;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].kills = -27;
        if (idx == 0) {
          fighters[idx].level = 4;
        } else {
          fighters[idx].level = 6;
        }
      }
    } else if (fighters[idx].rank == 5) {
      fighters[idx].initiative = 3;
      fighters[idx].kills = -26;
      fighters[idx].level = 5;
    } else if (fighters[idx].rank == 6) {
      fighters[idx].initiative = 3;
      fighters[idx].kills = -26;
      if (idx == 0) {
        fighters[idx].level = 4;
      } else {
        fighters[idx].level = 6;
      }
    } else if (fighters[idx].rank == 7) {
      fighters[idx].initiative = 3;
      fighters[idx].kills = -26;
      if (idx == 0) {
        fighters[idx].level = -3;
      } else {
        fighters[idx].level = 13;
      }
    } else if (fighters[idx].rank == 8) {
      fighters[idx].initiative = 3;
      if (fighters[idx].charge == 0) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 6;
        } else {
          fighters[idx].level = 4;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 8;
        } else {
          fighters[idx].level = 2;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 7;
        } else {
          fighters[idx].level = 3;
        }
      }
    } else if (fighters[idx].rank == 9) {
      fighters[idx].initiative = 41;
      if (fighters[idx].charge == 0) {
        fighters[idx].kills = -25;
        if (idx == 0) {
          fighters[idx].level = 7;
        } else {
          fighters[idx].level = 6;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = 6;
        } else {
          fighters[idx].level = 7;
        }
      }
    } else if (fighters[idx].rank == 97) {
      // In rank 97 the two fighters' level values always add to 10, mirrored around 5, e.g. 1 and
      // 9 at charge 3. Ranks 2 to 8 and 96 keep the same sum, while ranks 0, 1, 9 and 99 do not.
      fighters[idx].initiative = 3;
      fighters[idx].kills = -26;
      if (fighters[idx].charge == 0) {
        if (idx == 0) {
          fighters[idx].level = 5;
        } else {
          fighters[idx].level = 5;
        }
      } else if (fighters[idx].charge == 1) {
        if (idx == 0) {
          fighters[idx].level = 4;
        } else {
          fighters[idx].level = 6;
        }
      } else if (fighters[idx].charge == 2) {
        if (idx == 0) {
          fighters[idx].level = 2;
        } else {
          fighters[idx].level = 8;
        }
      } else if (fighters[idx].charge == 3) {
        if (idx == 0) {
          fighters[idx].level = 1;
        } else {
          fighters[idx].level = 9;
        }
      } else if (fighters[idx].charge == 4) {
        if (idx == 0) {
          fighters[idx].level = 2;
        } else {
          fighters[idx].level = 8;
        }
      } else if (fighters[idx].charge == 5) {
        if (idx == 0) {
          fighters[idx].level = 4;
        } else {
          fighters[idx].level = 6;
        }
      } else if (fighters[idx].charge == 6) {
        if (idx == 0) {
          fighters[idx].level = 5;
        } else {
          fighters[idx].level = 5;
        }
      } else if (fighters[idx].charge == 7) {
        if (idx == 0) {
          fighters[idx].level = 6;
        } else {
          fighters[idx].level = 4;
        }
      }
    } else if (fighters[idx].rank == 96) {
      if (fighters[idx].charge == 0) {
        fighters[idx].initiative = 3;
        fighters[idx].kills = -26;
        if (idx == 0) {
          fighters[idx].level = -1;
        } else {
          fighters[idx].level = 11;
        }
      } else if (fighters[idx].charge == 1) {
        fighters[idx].initiative = 59;
        fighters[idx].kills = -19;
        if (idx == 0) {
          fighters[idx].level = 10;
        } else {
          fighters[idx].level = 0;
        }
      } else if (fighters[idx].charge == 2) {
        fighters[idx].initiative = 61;
        fighters[idx].kills = -17;
        if (idx == 0) {
          fighters[idx].level = 10;
        } else {
          fighters[idx].level = 0;
        }
      } else if (fighters[idx].charge == 3) {
        fighters[idx].initiative = 63;
        fighters[idx].kills = -9;
        if (idx == 0) {
          fighters[idx].level = 2;
        } else {
          fighters[idx].level = 8;
        }
      } else if (fighters[idx].charge == 4) {
        fighters[idx].initiative = 65;
        fighters[idx].kills = 2;
        if (idx == 0) {
          fighters[idx].level = -5;
        } else {
          fighters[idx].level = 15;
        }
      }
    } else if (fighters[idx].rank == 99) {
      fighters[idx].initiative = 3;
      fighters[idx].kills = -26;
      if (idx == 0) {
        fighters[idx].level = 0;
      } else if (idx == 1) {
        fighters[idx].level = 6;
      }
    }  

    // The second fighter's sprite is shifted a little to the left
    int idx2 = 0;
    // Applies only to idx 1. Every other index, including 0, gets no shift.
    if (idx == 1) {
      idx2 = -3;
    }
    
    // Unlike the other two draw calls, this one also adds idx2. Fighter 1's level values therefore
    // land 3 lower than the table gives.
    canvas.drawSprite(baseIndex + fighters[idx].initiative + idx, fighters[idx].hitPoints + fighters[idx].level + idx2, fighters[idx].gold + fighters[idx].kills, 0);
  }

}
