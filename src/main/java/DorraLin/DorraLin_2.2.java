/*
 * Loads, composes and frees the images a two-fighter game keeps in canvas.images, and resets both
 * fighters' state. initMenu frees the fight sprites and loads the menu pictures and the two leg
 * images at baseIndex+29 and +30. buildPreviews and resetFighters both read those leg images, so
 * initMenu must run before either. buildPreviews recolours one shared set of body pieces with each
 * of four palettes and draws four preview images. loadSprites frees the menu pictures and loads
 * each fighter's recoloured sprites. Fighter 0 uses odd offsets from baseIndex and fighter 1 uses
 * the even offset next to each, while every loader advances the canvas progress bar.
 */
package DorraLin;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class DorraLin_2
  extends MIDlet implements Runnable
{

    /**
     * Loop counter kept as a field and used only by initMenu's key-clearing loop.
     */
    int loopIndex;

    /**
     * Loads fight sprites for both fighters into canvas.images. progressMax equals the number of
     * showLoadingScreen calls made here, six of them inside releaseMenuImages. When difficulty2 is
     * 1, fighter 0's block makes 26 calls and the shared part makes 34, giving 60. Otherwise
     * fighter 0's slots are not reloaded and whatever they already hold is kept.
     */
    public void loadSprites() {
        // Progress restarts from zero for this load; progressMax is set on each branch below.
        canvas.progress = 0;
        if (difficulty2 == 1) {
            canvas.progressMax = 60;
            canvas.showLoadingScreen();
            // multiplier 1 to 4 chooses the palette file. Any other value, such as the 0 that
            // resetFighters writes when difficulty2 is 1, loads nothing, and canvas.palette keeps
            // its previous contents.
            switch (fighters[0].multiplier) {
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
            // Each fighter-0 piece goes to an odd offset from baseIndex (5, 7, 9 up to 27, then 3,
            // 41, 43 and 59 to 65). Fighter 1 later uses the even offset one higher for the
            // matching "2" image.
            canvas.loadPalettedImage(baseIndex + 5, "/pics/riposo1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 7, "/pics/riposo1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 9, "/pics/diretto1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 11, "/pics/diretto1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 13, "/pics/gancio1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 15, "/pics/gancio1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 17, "/pics/montante1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 19, "/pics/montante1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 21, "/pics/bracciocaduta1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 23, "/pics/bracciocaduta1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 25, "/pics/bracciocaduta1_3", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 27, "/pics/bracciocaduta1_4", canvas.palette);
            canvas.showLoadingScreen();
            // The base body goes to offset 3 and is reloaded here with this fighter's palette.
            // buildPreviews leaves this slot holding the last preview palette's version.
            canvas.loadPalettedImage(baseIndex + 3, "/pics/bodybase1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 41, "/pics/bodydiretto1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 43, "/pics/colpito_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 59, "/pics/caduta1_1", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 61, "/pics/caduta1_2", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 63, "/pics/caduta1_3", canvas.palette);
            canvas.showLoadingScreen();
            canvas.loadPalettedImage(baseIndex + 65, "/pics/caduta1_4", canvas.palette);
            canvas.showLoadingScreen();
            canvas.usePalette = false;
            // The unpaletted head and down images differ per multiplier and use separate slot
            // ranges: 69 to 75, 77 to 83, 85 to 91 and 93 to 99, with the down image at 51, 53, 55
            // or 57. All four characters can therefore coexist in the array.
            switch (fighters[0].multiplier) {
            case 1:
                canvas.loadImage(baseIndex + 69, "/pics/jim/jim000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 51, "/pics/jim/jimdown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 73, "/pics/jim/jim002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 75, "/pics/jim/jim003_r");
                canvas.showLoadingScreen();
                break;

            case 2:
                canvas.loadImage(baseIndex + 77, "/pics/kurt/kurt000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 53, "/pics/kurt/kurtdown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 81, "/pics/kurt/kurt002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 83, "/pics/kurt/kurt003_r");
                canvas.showLoadingScreen();
                break;

            case 3:
                canvas.loadImage(baseIndex + 85, "/pics/pablo/pablo000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 55, "/pics/pablo/pablodown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 89, "/pics/pablo/pablo002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 91, "/pics/pablo/pablo003_r");
                canvas.showLoadingScreen();
                break;

            case 4:
                canvas.loadImage(baseIndex + 93, "/pics/vinnie/vinnie000_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 57, "/pics/vinnie/vinniedown_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 97, "/pics/vinnie/vinnie002_r");
                canvas.showLoadingScreen();
                canvas.loadImage(baseIndex + 99, "/pics/vinnie/vinnie003_r");
                canvas.showLoadingScreen();
            }
            canvas.showLoadingScreen();
        } else {
            // 34 is the count of showLoadingScreen calls on the shared path alone. This assumes
            // fighter 0's sprites are still loaded from before.
            canvas.progressMax = 34;
        }
        canvas.showLoadingScreen();
        // Sounds are loaded only when autoFight is set; any progress steps inside loadSounds are
        // not part of the 34 or 60 counted here.
        if (autoFight) {
            loadSounds();
        }
        canvas.showLoadingScreen();
        // The menu pictures are freed before fighter 1's set is loaded, so they are not held in
        // memory alongside the second fighter's sprites.
        releaseMenuImages();
        canvas.showLoadingScreen();
        // Same palette choice as for fighter 0, but driven by fighters[1].multiplier. The file is
        // reloaded even when both fighters share a multiplier, because fighter 0's load has
        // already used canvas.palette.
        switch (fighters[1].multiplier) {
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
        canvas.loadPalettedImage(baseIndex + 6, "/pics/riposo2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 8, "/pics/riposo2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 10, "/pics/diretto2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 12, "/pics/diretto2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 14, "/pics/gancio2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 16, "/pics/gancio2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 18, "/pics/montante2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 20, "/pics/montante2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 22, "/pics/bracciocaduta2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 24, "/pics/bracciocaduta2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 26, "/pics/bracciocaduta2_3", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 28, "/pics/bracciocaduta2_4", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 4, "/pics/bodybase2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 42, "/pics/bodydiretto2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 44, "/pics/colpito_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 60, "/pics/caduta2_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 62, "/pics/caduta2_2", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 64, "/pics/caduta2_3", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 66, "/pics/caduta2_4", canvas.palette);
        canvas.showLoadingScreen();
        canvas.usePalette = false;
        // Fighter 1 gets the "_l" versions of the head and down images, one slot above fighter 0's
        // "_r" versions (69 and 70, 51 and 52, and so on).
        switch (fighters[1].multiplier) {
        case 1:
            canvas.loadImage(baseIndex + 70, "/pics/jim/jim000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 52, "/pics/jim/jimdown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 74, "/pics/jim/jim002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 76, "/pics/jim/jim003_l");
            canvas.showLoadingScreen();
            break;

        case 2:
            canvas.loadImage(baseIndex + 78, "/pics/kurt/kurt000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 54, "/pics/kurt/kurtdown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 82, "/pics/kurt/kurt002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 84, "/pics/kurt/kurt003_l");
            canvas.showLoadingScreen();
            break;

        case 3:
            canvas.loadImage(baseIndex + 86, "/pics/pablo/pablo000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 56, "/pics/pablo/pablodown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 90, "/pics/pablo/pablo002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 92, "/pics/pablo/pablo003_l");
            canvas.showLoadingScreen();
            break;

        case 4:
            canvas.loadImage(baseIndex + 94, "/pics/vinnie/vinnie000_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 58, "/pics/vinnie/vinniedown_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 98, "/pics/vinnie/vinnie002_l");
            canvas.showLoadingScreen();
            canvas.loadImage(baseIndex + 100, "/pics/vinnie/vinnie003_l");
            canvas.showLoadingScreen();
        }
        // The "ko" picture goes into the menu index range at baseIndex2+5 rather than the fighter
        // range. releaseMenuImages only clears +0 to +4, so this slot survives a menu release.
        canvas.loadImage(baseIndex2 + 5, "/pics/ko");
        canvas.showLoadingScreen();
    }

    /**
     * Drops references to fixed absolute positions in canvas.images, not positions offset by
     * baseIndex. It then asks the VM to collect garbage so the freed image memory can be reused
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
        canvas.images[13] = null;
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
     * Clears the five menu slots baseIndex2 to baseIndex2+4 that initMenu fills, then requests a
     * collection. It makes six showLoadingScreen calls, which loadSprites includes in its
     * progressMax.
     */
    public void releaseMenuImages() {
        canvas.images[baseIndex2] = null;
        canvas.showLoadingScreen();
        canvas.images[(baseIndex2 + 1)] = null;
        canvas.showLoadingScreen();
        canvas.images[(baseIndex2 + 2)] = null;
        canvas.showLoadingScreen();
        canvas.images[(baseIndex2 + 3)] = null;
        canvas.showLoadingScreen();
        canvas.images[(baseIndex2 + 4)] = null;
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
        canvas.loadImage(baseIndex2, "/pics/pointermenu");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex2 + 1, "/pics/slide");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex2 + 2, "/pics/defense");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex2 + 3, "/pics/height");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex2 + 4, "/pics/weight");
        canvas.showLoadingScreen();
        // Leg images for fighter 0 (+29) and fighter 1 (+30) are loaded with the menu rather than
        // with the fight sprites. buildPreviews and resetFighters measure or draw them, so this
        // call must come before those.
        canvas.loadImage(baseIndex + 29, "/pics/gambe1");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 30, "/pics/gambe2");
        // Clears the first four key-state flags so no key stays registered as held when the menu
        // opens; keyDown must already hold at least four entries.
        for (loopIndex = 0; loopIndex < 4; ++loopIndex) {
            keyDown[loopIndex] = false;
        }
        canvas.showLoadingScreen();
    }

    /**
     * Builds four 58x74 preview images in bodyImages, one per palette. For each, it reloads the
     * same three body pieces (+3, +5, +7) with that palette, draws them over the leg image, and
     * adds the character's head image. progressMax 50 is 5 setup steps, 11 per preview and 1 at
     * the end. bodyImages must already hold four entries, and slot +29 must hold the leg image
     * from initMenu.
     */
    public void buildPreviews() {
        canvas.progress = 0;
        canvas.progressMax = 50;
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 39, "/pics/countdown");
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 40, "/pics/numeri");
        canvas.showLoadingScreen();
        Graphics[] previewGraphics = new Graphics[4];
        for (int i = 0; i < 4; i++) {
            try {
                // A failure to create the mutable image is swallowed. The next loop then calls
                // getGraphics on whatever that entry holds.
                bodyImages[i] = Image.createImage(58, 74);
            } catch (Exception e) {}
        }
        canvas.showLoadingScreen();
        for (int i = 0; i < 4; i++) {
            previewGraphics[i] = bodyImages[i].getGraphics();
        }
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 71, "/pics/jim/jim001_r");
        canvas.showLoadingScreen();
        // Each preview repeats the same sequence: set usePalette, load that character's palette,
        // and reload +3, +5 and +7 over the previous preview's copies. Only one recoloured set is
        // held at a time.
        canvas.usePalette = true;
        canvas.loadPalette("/palette/jim.txt");
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        // Fills the whole 58x74 image with grey (85, 85, 85) before any drawing, so transparent
        // areas of the sprites show this background.
        previewGraphics[0].setColor(85, 85, 85);
        previewGraphics[0].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        // Anchor 20 is TOP|LEFT (16|4), so every x and y is the top-left corner. Piece +5 is drawn
        // first at 5 px left of the body's right edge, so the body drawn next covers part of it.
        // With a body 30 px wide, x = 28 + 15 - 5 = 38.
        previewGraphics[0].drawImage(canvas.images[(baseIndex + 5)], 28 + canvas.getImageWidth(baseIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        // The body is centred on x 28 and sits directly on the legs. With legs 30 px and body 25
        // px tall, y = 74 - 30 - 25 = 19.
        previewGraphics[0].drawImage(canvas.images[(baseIndex + 3)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        // The legs are bottom-aligned: y = 74 minus their height, centred on x 28.
        previewGraphics[0].drawImage(canvas.images[(baseIndex + 29)], 28 - canvas.getImageWidth(baseIndex + 29) / 2, 74 - canvas.getImageHeight(baseIndex + 29), 20);
        canvas.showLoadingScreen();
        // Piece +7 is drawn last at the body's top-left, so it appears in front of the body and
        // legs.
        previewGraphics[0].drawImage(canvas.images[(baseIndex + 7)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        // The head is shifted 8 px right of centre and lowered 5 px so it overlaps the top of the
        // body. With a 20 px head and the body top at 19, y = 19 - 20 + 5 = 4.
        previewGraphics[0].drawImage(canvas.images[(baseIndex + 71)], 28 - canvas.getImageWidth(baseIndex + 71) / 2 + 8, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3) - canvas.getImageHeight(baseIndex + 71) + 5, 20);
        // usePalette is cleared before the next character's head image is loaded with plain
        // loadImage.
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 79, "/pics/kurt/kurt001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/kurt.txt");
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[1].setColor(85, 85, 85);
        previewGraphics[1].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(baseIndex + 5)], 28 + canvas.getImageWidth(baseIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(baseIndex + 3)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(baseIndex + 29)], 28 - canvas.getImageWidth(baseIndex + 29) / 2, 74 - canvas.getImageHeight(baseIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(baseIndex + 7)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[1].drawImage(canvas.images[(baseIndex + 79)], 28 - canvas.getImageWidth(baseIndex + 79) / 2 + 8, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3) - canvas.getImageHeight(baseIndex + 79) + 5, 20);
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 87, "/pics/pablo/pablo001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/pablo.txt");
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[2].setColor(85, 85, 85);
        previewGraphics[2].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(baseIndex + 5)], 28 + canvas.getImageWidth(baseIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(baseIndex + 3)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(baseIndex + 29)], 28 - canvas.getImageWidth(baseIndex + 29) / 2, 74 - canvas.getImageHeight(baseIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[2].drawImage(canvas.images[(baseIndex + 7)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        // This preview uses different head offsets from the other three: 6 px right and 3 px down
        // instead of 8 and 5.
        previewGraphics[2].drawImage(canvas.images[(baseIndex + 87)], 28 - canvas.getImageWidth(baseIndex + 87) / 2 + 6, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3) - canvas.getImageHeight(baseIndex + 87) + 3, 20);
        canvas.usePalette = false;
        canvas.showLoadingScreen();
        canvas.loadImage(baseIndex + 95, "/pics/vinnie/vinnie001_r");
        canvas.showLoadingScreen();
        canvas.usePalette = true;
        canvas.loadPalette("/palette/vinnie.txt");
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 3, "/pics/bodybase1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 5, "/pics/riposo1_1", canvas.palette);
        canvas.showLoadingScreen();
        canvas.loadPalettedImage(baseIndex + 7, "/pics/riposo1_2", canvas.palette);
        canvas.showLoadingScreen();
        previewGraphics[3].setColor(85, 85, 85);
        previewGraphics[3].fillRect(0, 0, 58, 74);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(baseIndex + 5)], 28 + canvas.getImageWidth(baseIndex + 3) / 2 - 5, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(baseIndex + 3)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(baseIndex + 29)], 28 - canvas.getImageWidth(baseIndex + 29) / 2, 74 - canvas.getImageHeight(baseIndex + 29), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(baseIndex + 7)], 28 - canvas.getImageWidth(baseIndex + 3) / 2, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3), 20);
        canvas.showLoadingScreen();
        previewGraphics[3].drawImage(canvas.images[(baseIndex + 95)], 28 - canvas.getImageWidth(baseIndex + 95) / 2 + 8, 74 - canvas.getImageHeight(baseIndex + 29) - canvas.getImageHeight(baseIndex + 3) - canvas.getImageHeight(baseIndex + 95) + 5, 20);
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
     * writes the per-side values, calls finishRound, and finally sets the flags and charge. The
     * leg images at baseIndex+29 and +30 and the image at index baseY+6 must already be loaded,
     * because their sizes are read here.
     */
    public void resetFighters() {
        for (int i = 0; i < 2; i++) {
            fighters[i].range = 0;
            // gold is derived from screen height and image heights, each fighter using its own leg
            // image (+29 for i = 0, +30 for i = 1). With screenHeight 208, image baseY+6 40 px
            // tall and legs 30 px, gold = 208 - 53 + 40 - 30 + 10 = 175.
            fighters[i].gold = (this.screenHeight - 53 + canvas.getImageHeight(baseY + 6) - canvas.getImageHeight(baseIndex + 29 + i) + 10);
            fighters[i].experience = 0;
            fighters[i].rank = 0;
            fighters[i].level = 6;
            fighters[i].kills = -22;
            fighters[i].nullCount = 11;
            fighters[i].longRange = 5;
            fighters[i].speed = 0;
            fighters[i].armor = 5;
            fighters[i].yieldAmount = 3;
            fighters[i].voidCount = 0;
            fighters[i].damage = 0;
            fighters[i].health = 0;
            fighters[i].wins = 50;
            fighters[i].jumpCount = 50;
            fighters[i].byteCount = 0;
            fighters[i].isNew = false;
            fighters[i].isDodging = false;
            fighters[i].energy = 0;
            fighters[i].cost = 0;
            fighters[i].zone = 0;
            fighters[i].intValue = 0;
            fighters[i].fury = 0;
            fighters[i].bounty = 0;
            // Only when difficulty2 is 1 are identity fields cleared. multiplier becomes 0, which
            // matches no case in loadSprites' switches, so it must be set again before that call.
            if (difficulty2 == 1) {
                fighters[i].multiplier = 0;
                fighters[i].elseLabel = "";
                fighters[i].tagline = "";
                fighters[i].isActive = false;
                fighters[i].isVisible = false;
            }
        }
        // Fighter 0's hitPoints is a fixed 5.
        fighters[0].hitPoints = 5;
        fighters[0].defense = 1;
        fighters[0].initiative = 3;
        fighters[0].power = 8;
        fighters[0].jumpTarget = 6;
        // Fighter 1's hitPoints keeps the right edge of its leg image 5 px inside the screen's
        // right edge. With screenWidth 176 and legs 30 px wide, this gives 176 - 5 - 30 = 141,
        // mirroring fighter 0's 5.
        fighters[1].hitPoints = this.screenWidth - 5 - canvas.getImageWidth(baseIndex + 30);
        fighters[1].defense = 1;
        fighters[1].initiative = 15;
        fighters[1].power = 20;
        fighters[1].jumpTarget = 18;
        // Called after all per-fighter fields are set. The assignments that follow override
        // anything finishRound does to gameWon, keyRepeat or charge.
        finishRound();
        gameWon = true;
        keyRepeat = true;
        // Fighter 0 starts with charge 4 and fighter 1 with charge 1.
        fighters[0].charge = 4;
        fighters[1].charge = 1;
    }

    /**
     * Public game state shared with other parts of the program; only the fields this class reads
     * are described below.
     */
    public long lastTickTime;
    public int level;
    /**
     * Blank final field, so every constructor must assign it exactly once.
     */
    final int menuLeft;
    public int speed;
    public int kills;
    public int screenWidth;
    public boolean keyRepeat;
    /**
     * Start of the menu image slots in canvas.images. initMenu uses +0 to +4 and loadSprites uses
     * +5. With the default 0 and baseIndex 10, these slots stay below the fighter range.
     */
    public int baseIndex2 = 0;
    /**
     * Two entries are used here: index 0 gets the "_r" images and odd slots, index 1 the "_l"
     * images and even slots. Both must be non-null before loadSprites or resetFighters runs.
     */
    public ChampionData fighters[];
    /**
     * A value of 1 makes loadSprites reload fighter 0's set and makes resetFighters clear both
     * fighters' identity fields.
     */
    public int difficulty2;
    public boolean isButtonPressed;
    /**
     * Offset added to every fighter sprite slot number. Offsets used reach +100, so canvas.images
     * must have at least baseIndex + 101 entries.
     */
    public int baseIndex = 10;
    /**
     * Key-held flags; initMenu clears the first four.
     */
    boolean[] keyDown;
    /**
     * Receives the four preview images that buildPreviews creates and draws into.
     */
    Image[] bodyImages;
    public boolean active;
    public boolean paused;
    public boolean running;
    public boolean ready;
    /**
     * Used by resetFighters as an image index: the height of canvas image baseY+6 enters the gold
     * calculation.
     */
    public int baseY = 110;
    /**
     * When true, loadSprites also calls loadSounds.
     */
    public boolean autoFight;
    public int screenHeight;
    /**
     * Owns the image array, palette, usePalette flag and progress counters that every method here
     * reads and writes.
     */
    public KnockoutCanvas canvas;
    public boolean gameWon;
    public int charIndex;
    public int frame;
}
