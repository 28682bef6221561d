/*
 * Provides a full-screen MIDP canvas that games build on: drawing goes into an off-screen back
 * buffer of screenW by screenH pixels, and flushFrame asks for a repaint, after which paint copies
 * the buffer centred on the canvas and then draws any queued text directly onto the display.
 * setupScreen must run first, since it creates the buffer, the Graphics object and the current
 * font that nearly every other method uses. Key events set flags in two boolean arrays that
 * polling helpers read, and frameLimit paces loops and can clear the drawing flag to skip a frame.
 * Resources are read through a shared stream and byte buffer for images, tile maps, palettes,
 * wrapped text and sounds. Further helpers cover fixed-point trigonometry tables, a language
 * picker, record-store persistence, a digit-code registration check and priority-based sound and
 * music playback.
 */
package DorraLin;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Extends the full-screen canvas so the game area can cover the whole display; fields are
 * package-visible, so other classes in the package can read and change this state directly.
 */
class KnockoutCanvas extends FullCanvas
{
  /**
   * Holds up to 32 RGB triples, three bytes per colour, filled by loadPalette and copied into a
   * PNG's PLTE chunk when usePalette is set.
   */
  public byte[] palette = new byte[96];

  /**
   * When true, loadImage and loadMappedImage rebuild each PNG with the colours in palette instead
   * of creating the image as stored.
   */
  boolean usePalette = false;

  // Sound variables
  static final int MAX_SOUNDS = 10;

  /**
   * Slots are indexed by the numbers passed to loadSound; a slot's index is also its playback
   * priority.
   */
  Sound sounds[] = new Sound[MAX_SOUNDS];

  /**
   * Slot of the sound last started by playSound; 0 means none, so a sound loaded into slot 0 is
   * never tracked as current for priority checks.
   */
  int currentSound = 0;

  static final int MAX_PLAYERS = 10;

  /**
   * The VolumeControl, Player and stream arrays share one index per music slot, filled together by
   * loadMusic and cleared together by freeMusic.
   */
  VolumeControl volumeControls[] = new VolumeControl[MAX_PLAYERS];

  Player players[] = new Player[MAX_PLAYERS];

  InputStream playerStreams[] = new InputStream[MAX_PLAYERS];

  /**
   * 0 means no music slot is current; playMusic and stopPlayer keep it in step with what is
   * playing.
   */
  int currentPlayer = 0;

  /**
   * Compared by playMusic: a different slot that is playing with a strictly higher value is not
   * interrupted.
   */
  int playerPriorities[] = new int[MAX_PLAYERS];

  InputStream soundStreams[] = new InputStream[MAX_PLAYERS];

  int defaultVolume = 50;

  /**
   * Loop count of the last successful playMusic call, reset to 1 when music is stopped with volume
   * 0.
   */
  int currentLoopCount = 1;

  int soundPriorities[] = new int[MAX_SOUNDS];

  /**
   * Set by setFont; stringWidth and getFontHeight dereference it, so text measurement needs
   * setupScreen or setFont first.
   */
  Font currentFont = null;

  /**
   * Passed as the kind of each line queued by scrollTextFile, and when 0 makes drawBox draw square
   * corners.
   */
  int textStyle = 1;

  int fontHeight = 8;

  /**
   * Vertical offset added to every text y; setupScreen sets it to (14 - fontHeight) >> 1, so an
   * 8-pixel font sits 3 pixels down inside a 14-pixel row.
   */
  int textBaseline = 4;

  int progressTotal = 100;

  /**
   * setupScreen sets this when the canvas width is 176 or 208; while set, text is queued and drawn
   * straight onto the display in paint rather than into the back buffer.
   */
  boolean smallScreen = false;

  /**
   * When set, each completed image load calls showLoadingScreen, advancing the progress bar by one
   * step.
   */
  boolean showLoading = false;

  /**
   * When set, every flushFrame checks the '*' key and switches to the next preset back-buffer
   * size.
   */
  boolean sizeCycling = false;

  /**
   * Set by hideNotify and handled by the next flushFrame, which then shows the pause message.
   */
  boolean hidden = false;

  /**
   * If set when flushFrame finds the canvas hidden, the two-second sleep is skipped once and the
   * flag is cleared.
   */
  boolean resumeFlag = false;
  String pauseText = "Pause";

  /**
   * Denominator of the loading bar width, so it has to be set above 0 before showLoadingScreen
   * runs.
   */
  int progressMax = 0;

  int progress = 0;

  /**
   * Number of saved clip rectangles; pushClip and popClip keep it between 0 and MAX_CLIP_DEPTH.
   */
  int clipDepth = 0;

  int MAX_CLIP_DEPTH = 5;

  /**
   * Each clip stack array has one slot more than MAX_CLIP_DEPTH, and the four arrays together
   * store one saved rectangle per depth.
   */
  int clipStackX[] = new int[MAX_CLIP_DEPTH + 1];

  int clipStackY[] = new int[MAX_CLIP_DEPTH + 1];

  int clipStackW[] = new int[MAX_CLIP_DEPTH + 1];

  int clipStackH[] = new int[MAX_CLIP_DEPTH + 1];

  /**
   * Eased positions used by drawPointer; they persist between calls so the motion continues
   * smoothly across frames.
   */
  int smoothX = 0;

  int smoothY = 0;

  // Fill and outline colours used by drawBox
  int colorLight;

  /**
   * drawBox fills with colorLight and outlines with colorDark; callers set both just before each
   * call.
   */
  int colorDark;

  /**
   * Shared by every loader; readResourceSize replaces it with a fresh chunk-sized array, so
   * measuring a file discards whatever another loader had buffered.
   */
  byte[] fileBuffer = null;

  /**
   * Size of each read used to measure files and of the buffer that readByte refills.
   */
  int readChunkSize = 1024;

  /**
   * Index 0 to 5 into the preset sizes of cycleScreenSize.
   */
  int screenMode = 0;

  // Resource loading/reading

  InputStream is;

  /**
   * Set by readLine when readByte reports -1 or 0; loadWrappedText stops reading once it is true.
   */
  boolean endOfFile = false;

  int textRow = 0;

  int textCol = 0;

  /**
   * readByte state: bufferPos counts bytes consumed, bufferEnd the bytes read from the stream so
   * far, and bufferBase the logical end of the current chunk.
   */
  int bufferPos = 0;

  /**
   * Size of the file opened by openResource, as measured by readResourceSize.
   */
  int mapLength = 0;

  int bufferEnd = 0;

  int bufferBase = 0;

  /**
   * Receives the wrapped lines of the chosen language file, one per slot starting at 0, so at most
   * 100 wrapped lines fit.
   */
  String langStrings[] = new String[100];

  /**
   * Number of language files found by selectLanguage.
   */
  int langIndex = 0;

  int selectedLang = 0;

  /**
   * Slot count left by loadWrappedText, used by scrollTextFile to know where the text ends.
   */
  int wrappedLines;

  // Screen and graphics

  boolean fullRedraw = true;

  boolean resumeNeeded = true;

  /**
   * Set by flushFrame and cleared by paint, so a system repaint without a new frame draws nothing.
   */
  boolean needsRepaint = true;

  boolean visible = true;

  /**
   * Counts 0 to 10 and wraps, advanced once per frame of selectLanguage.
   */
  int animCounter = 0;

  /**
   * frameSlack accumulates the milliseconds each frame came in under (positive) or over (negative)
   * its goal; frameStartTime marks when the current frame began.
   */
  long frameSlack, frameStartTime;

  /**
   * Gate checked by most drawing methods: false makes them return without drawing, which is how
   * frameLimit skips frames.
   */
  boolean drawing;

  /**
   * Appended to the store names PR and PAC, and used as the first three digits of a new
   * application code.
   */
  String recordSuffix = "000";

  /**
   * These parallel arrays hold up to 20 queued text entries with position, anchor, colour, kind
   * and clip, all in canvas coordinates.
   */
  String textQueue[] = new String[200 / 10];

  int textAnchors[] = new int[200 / 10];

  int textColors[] = new int[200 / 10];

  int textX[] = new int[200 / 10];

  int textY[] = new int[200 / 10];

  int textKinds[] = new int[200 / 10];

  int textClipX[] = new int[200 / 10];

  int textClipY[] = new int[200 / 10];

  int textClipW[] = new int[200 / 10];

  int textClipH[] = new int[200 / 10];

  int textQueueCount = 0;

  boolean debugFlag = false;

  boolean spareFlag = false;

  /**
   * Reseeded from the clock in setupScreen.
   */
  Random random = new Random();

  /**
   * 361 entries so that angles 0 through 360 inclusive index directly; values are in 128ths, so
   * 128 stands for 1.0.
   */
  int[] cosTable = new int[361];

  int[] sinTable = new int[361];

  /**
   * Entries 1 to 29 are set by initLevelTables; entry 0 stays 0.
   */
  int[] levelWidths = new int[30];

  int[] levelHeights = new int[30];

  int glyphCount = 0;

  // For graphics drawing
  Graphics graphics;
  /**
   * Off-screen image that graphics draws into; paint copies it to the display each frame.
   */
  Image backBuffer;
  /**
   * Position of the back buffer on the canvas, centring it when the canvas is larger.
   */
  int offsetX, offsetY;
  /**
   * Back-buffer size, capped by setupScreen to the canvas size.
   */
  int screenW, screenH;
  int centerX;
  int centerY;
  /**
   * Reported canvas size, with a height of 146 treated as 160.
   */
  int canvasW;
  int canvasH;
  /**
   * Area the loading screen uses to place its bar; setupScreen sets it to the whole back buffer.
   */
  int viewX, viewWidth, viewY, viewHeight;

  /**
   * Held state of key codes 0 to 99; negative codes are stored in softKeyDown at their negated
   * value.
   */
  boolean[] keyDown = new boolean[100];

  boolean[] softKeyDown = new boolean[100];

  /**
   * Image slots addressed by number; 199 holds the splash picture, and 1 and 2 are the scrolled
   * image and its mask in drawPointer.
   */
  Image[] images = new Image[200];

  int spareCounter = 0;  // Can use at will instead of creating new global

  int spareInt1;
  int spareInt2;
  int startPos;
  int tickLimit;
  int lowBound;
  int spareInt3;
  int spareInt4;
  int spareInt5;
  int highBound;
  int spanX;
  int ySpeed;
  int maxDelay;
  int midLeft;
  int midTop;

  /**
   * True until the first showLoadingScreen call loads the splash image.
   */
  public boolean splashShown = true;

  public boolean frameReady = false;

  /**
   * Standard CRC-32 lookup table for the reflected polynomial 0xEDB88320, the checksum PNG chunks
   * use; built on first use.
   */
  private static long[] crcTable = new long[256];

  private boolean crcReady = false;

  /**
   * Store opened by openStore and used by the record helpers that take no store argument.
   */
  RecordStore recordStore;

  /**
   * The requested size is capped to the canvas, then centred: a 128 by 128 request on a 176 by 208
   * canvas gives offsetX 24 and offsetY 40.
   */
  void setupScreen(int width, int height)
  {
    this.screenW = width;

    this.screenH = height;

    canvasW = getWidth();

    canvasH = getHeight();

    if(canvasW == 176|canvasW == 208) smallScreen = true;

    if(canvasH == 146) canvasH = 160;

    if(canvasW <= screenW)
    screenW = canvasW;

    if(canvasH <= screenH)
    screenH = canvasH;

    offsetX = (canvasW - screenW) >> 1;

    offsetY = (canvasH - screenH) >> 1;

    viewX = 0;
    viewWidth = screenW;
    viewY = 0;
    viewHeight = screenH;

    backBuffer = null;

    backBuffer = Image.createImage(screenW, screenH);

    // setFont needs graphics to exist, and getFontHeight below needs the font setFont creates, so
    // these steps must stay in this order.
    graphics = backBuffer.getGraphics();
      
    setFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    random.setSeed(System.currentTimeMillis());

    centerX = screenW >> 1;

    centerY = screenH >> 1;

    fullRedraw = true;

    needsRepaint = true;

    textQueueCount = 0;
    
    fontHeight = getFontHeight();
    
    // Overrides the baseline that setFont just computed; with an 8-pixel font this gives 3.
    textBaseline = (14 - fontHeight) >> 1;

    // Starting values for general-purpose fields; midLeft and midTop are set relative to the
    // back-buffer centre.
    startPos = 0;
    tickLimit = 2000;
    lowBound = -1000;
    highBound = 1000;
    spanX = 1000;
    ySpeed = 48;
    maxDelay = 9500;
    midLeft = -1 + centerX;
    midTop = -5 + centerY;
  }

  /**
   * Draws one step of the loading screen and shows it at once; each call raises progress by one,
   * capped at progressMax.
   */
  void showLoadingScreen()
  {
    if(splashShown == true)
    {
      splashShown = false;

      loadImage(199, "/splash/knockout");
    }

    drawing = true;

    clearBackground();

    colorLight = rgb(255, 255, 255);

    colorDark = rgb(180, 180, 180);

    drawBox(0, 0, screenW - 1, screenH - 1, 8, 8);

    drawSprite(199, centerX, centerY, 1);

    progress++;

    if(progress > progressMax) progress = progressMax;

    pushClip();

    // The clip and the filled shape share the width (screenW - 20) * progress / progressMax; with
    // screenW 176 and progress 10 of 40 that is 156 * 10 / 40 = 39 pixels.
    graphics.setClip(10 + viewX, viewHeight - 25, ((screenW - 20) * progress) / progressMax, 15);

    graphics.setColor(150, 10, 10);

    drawRoundedShape(4, 10 + viewX, viewHeight - 25, ((screenW - 20) * progress) / progressMax, 15,
                            8, 8);

    popClip();

    graphics.setColor(255, 255, 255);

    // The outline is drawn after popClip so it spans the full bar whatever the progress.
    drawRoundedShape(3, 10 + viewX, viewHeight - 25, screenW - 20, 15,
                            8, 8);

    queueText(1, centerX, viewHeight - 23 - (graphics.getFont()).getHeight() / 2, "Loading...", 0);

    flushFrame();
  }

  /**
   * Overload for the line and grid effects, which take no image path.
   */
  void playScreenEffect(int type, int arg1, int arg2, int arg3)
  {
    playScreenEffect(type, arg1, arg2, arg3, "");
  }

  // Screen transitions: 0 = horizontal lines, 1 = grid, 2 = wavy image reveal
  void playScreenEffect(int type, int arg1, int arg2, int arg3, String text)
  {
    drawing = true;

    resetTimer();

    // Draws every fourth horizontal line in four passes, each offset by one pixel, so the colour
    // closes over the screen in four frames before a final full fill, each frame paced to 125 ms.
    if(type == 0)
    {
      graphics.setColor(arg1, arg2, arg3);

      for(int y = 0; y <= 3; y++)
      {
        // drawing is forced on for each pass so frameLimit cannot skip a frame of the transition.
        drawing = true;

        for(int i = y; i <= screenH; i += 4)
        {
          graphics.drawRect(0, i, screenW, 1);
        }
        flushFrame();
        frameLimit(125);
      }

      drawing = true;
      graphics.fillRect(0, 0, screenW, screenH);
      flushFrame();
      frameLimit(125);
    }

    // Same as type 0 but also draws every fourth vertical line, so a closing grid covers the
    // screen.
    if(type == 1)
    {
      graphics.setColor(arg1, arg2, arg3);

      for(int y = 0; y <= 3; y++)
      {
        drawing = true;

        for(int i = y; i <= screenH; i += 4)
        {
          graphics.drawRect(0, i, screenW, 1);
        }

        for(int i = y; i <= screenW; i += 4)
        {
          graphics.drawRect(i, 0, 1, screenH);
        }
        flushFrame();
        frameLimit(125);
      }
      drawing = true;
      graphics.fillRect(0, 0, screenW, screenH);
      flushFrame();
      frameLimit(125);
    }

    // Loads the image named by text into slot arg1, sways its rows into place over 1.5 s, holds it
    // until arg2 ms have passed in total and then frees the slot; arg3 sets how far the sway phase
    // advances per row.
    if(type == 2)
    {
      int MAX_JITTER_FACTOR = 20;
      int clockTime = 1500;
      int offset = arg3;

      loadImage(arg1, text);
      long timeStart = System.currentTimeMillis();
      int startImageX = centerX - (getImageWidth(arg1) >> 1);
      int startImageY = centerY - (getImageHeight(arg1) >> 1);

      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, screenW, screenH);

      int radAngle = 0;
      int row = 0;
      int percent = 0;

      while(percent < 1000)
      {
        pushClip();
        graphics.fillRect(0, startImageY - 1, screenW, getImageHeight(arg1) + 2);
        // percent counts from 0 to 1000 over clockTime; at 750 ms it is 500.
        percent = (int)(System.currentTimeMillis() - timeStart) * 1000 / clockTime;

        for(row = 0; row < getImageHeight(arg1); row++)
        {
          // Each row is clipped to one pixel high while the whole image is drawn at its normal
          // top, so only that row shows, shifted sideways.
          graphics.setClip(0, startImageY + row, screenW,  1);
          radAngle = ((((percent * 360) / 1000) + offset * row) % 360);
          // The shift is ((1000 - percent) * cos) >> 7 divided by 20: at percent 0 and a cosine of
          // 128 it is 1000 / 20 = 50 pixels, shrinking to 0 as percent reaches 1000.
          drawSprite(arg1,  startImageX + ((((1000 - percent) * cosOf(radAngle)) >> 7) / MAX_JITTER_FACTOR), startImageY, 0);
        }
        flushFrame();
        popClip();

        if(percent >= 1000)
        break;
      }
      graphics.fillRect(0, 0, screenW, screenH);
      drawSprite(arg1, startImageX, startImageY, 0);
      flushFrame();

      long timeNow = System.currentTimeMillis();

      // Busy-waits the rest of arg2; when arg2 is 1500 or less the loop ends at once.
      while((System.currentTimeMillis() - timeNow) < (arg2 - clockTime))
      {}

      // The slot is cleared so the image can be collected, so any later use of slot arg1 needs a
      // fresh load.
      images[arg1] = null;
      System.gc();
    }
    // Resetting the timer keeps the time spent in the effect from counting as frame overrun.
    resetTimer();
  }

  /**
   * Sets both the drawing font and currentFont, which measurement uses, so the two match; the
   * baseline becomes half the font height.
   */
  void setFont(int face, int style, int size)
  {
    currentFont = Font.getFont(face, style, size);
    graphics.setFont(currentFont);
    textBaseline = getFontHeight() >> 1;
  }

  // justify: 1 = left, 0 = centre, -1 = right
  void drawStyledText(int style, int x, int y, String text, int justify, int red, int green, int blue)
  {
    // Unlike queueText, the given colour is applied only on the queued path; on the direct path
    // the text uses the current graphics colour and clip.
    if(!drawing)
    {
      return;
    }

    int halign = 0;
    int align = 0;

    if(justify == 1)
    {
      align = Graphics.TOP | Graphics.LEFT;
    }

    if(justify == 0)
    {
      align = Graphics.TOP | Graphics.HCENTER;
    }

    if(justify == -1)
    {
      align = Graphics.TOP | Graphics.RIGHT;
    }

    if(smallScreen == false)
    {
      graphics.drawString(text, x, y + textBaseline, align);
    }
    else
    {
      // Only rows from -14 to screenH - 1 are queued, so text scrolled off the buffer takes no
      // slot.
      if(y < screenH & y > -15)
      {
        textKinds[textQueueCount] = style;
        // Positions and the clip get the centring offset because the queue is replayed on the
        // canvas Graphics in paint, not on the back buffer.
        textX[textQueueCount] = x + offsetX;
        textY[textQueueCount] = y + offsetY + textBaseline;
        textQueue[textQueueCount] = text;
        textAnchors[textQueueCount] = align;
        graphics.setColor(red, green, blue);
        // The colour is set and read back as one packed value that paint replays.
        textColors[textQueueCount] = graphics.getColor();
        textClipX[textQueueCount] = graphics.getClipX() + offsetX;
        textClipY[textQueueCount] = graphics.getClipY() + offsetY;
        textClipW[textQueueCount] = graphics.getClipWidth();
        textClipH[textQueueCount] = graphics.getClipHeight();

        textQueueCount++;

        final int MAX_TEXT_QUEUE = 200 / 10;
        // When all 20 slots are filled the count is pinned at 19, so each further entry overwrites
        // the last slot until paint empties the queue.
        if(textQueueCount > (MAX_TEXT_QUEUE - 1))
        {
          textQueueCount = MAX_TEXT_QUEUE - 1;
        }
      }
    }
  }

  void queueText(int style, int startX, int startY, String text, int justify)
  {
    // Same as drawStyledText except that a queued entry keeps whatever colour graphics has now, so
    // the caller sets the colour first.
    if(!drawing)
    {
      return;
    }

    int halign = 0;
    int align = 0;

    if(justify == 1)
    {
      align = Graphics.TOP | Graphics.LEFT;
    }

    if(justify == 0)
    {
      align = Graphics.TOP | Graphics.HCENTER;
    }

    if(justify == -1)
    {
      align = Graphics.TOP | Graphics.RIGHT;
    }

    if(smallScreen == false)
    {
      graphics.drawString(text, startX, startY + textBaseline, align);
    }
    else
    {
      if(startY < screenH & startY > -15)
      {
        textKinds[textQueueCount] = style;
        textX[textQueueCount] = startX + offsetX;
        textY[textQueueCount] = startY + offsetY + textBaseline;
        textQueue[textQueueCount] = text;
        textAnchors[textQueueCount] = align;
        textColors[textQueueCount] = graphics.getColor();
        textClipX[textQueueCount] = graphics.getClipX() + offsetX;
        textClipY[textQueueCount] = graphics.getClipY() + offsetY;
        textClipW[textQueueCount] = graphics.getClipWidth();
        textClipH[textQueueCount] = graphics.getClipHeight();

        textQueueCount++;

        final int MAX_TEXT_QUEUE = 200 / 10;
        if(textQueueCount > (MAX_TEXT_QUEUE - 1))
        {
          textQueueCount = MAX_TEXT_QUEUE - 1;
        }
      }
    }
  }

  /**
   * Reads a text palette: two lines skipped, a count line, then one 'red green blue' line per
   * colour, each value stored as a byte; a line that fails to parse ends loading, leaving later
   * entries unchanged, and the resource is closed either way.
   */
  void loadPalette(String s)
  {
    int paltot = 0;
    openResource(s);
    readLine();
    readLine();
    try
    {
      paltot = Integer.parseInt(readLine());
      for(int i = 0; i < paltot; i++)
      {
        String t = readLine();
        // splitField counts fields from 1, so fields 1 to 3 are the first three space-separated
        // values.
        int red = Integer.parseInt(splitField(t, 1, ' '));
        int grn = Integer.parseInt(splitField(t, 2, ' '));
        int blu = Integer.parseInt(splitField(t, 3, ' '));
        palette[i * 3 + 0] = (byte)red;
        palette[i * 3 + 1] = (byte)grn;
        palette[i * 3 + 2] = (byte)blu;
      }
    }
    catch(NumberFormatException ex) {}

    closeResource();
  }

  /**
   * Fills slot bobVar from a tile map or a PNG: a path x looks for x.map first and falls back to
   * x.png, both lower-cased.
   */
  void loadImage(int bobVar, String string)
  {
    // readResourceSize returns 0 both for a missing and an unreadable map, so either case falls
    // through to the PNG.
    if(readResourceSize(string.toLowerCase() + ".map") != 0)
    {
      loadMappedImage(bobVar, string.toLowerCase(), string.toLowerCase());
    }
    else
    {
      try
      {
        if(usePalette == false)
        {
          images[bobVar] = Image.createImage(string.toLowerCase()+".png");
        }
        else
        {
          loadSpritePalette(bobVar, string.toLowerCase(), palette);
        }
      }
      catch(IOException ex)
      {
        // On failure the slot keeps whatever it held before, possibly null.
        System.out.println("Bob Loading Error: " + string.toLowerCase() + ".png");
      }

      // The map path skips this because loadMappedImage advances the loading screen itself.
      if(showLoading)
      {
        showLoadingScreen();
      }
    }
  }

  // Builds an image from 8x8 tiles using a .map file (4 header bytes, then one tile index per cell)
  void loadMappedImage(int bobVar, String tilesFile, String mapFile)
  {
    is = null;

    // The map size decides the buffer size, so the whole map is read in one call below.
    int size = readResourceSize(mapFile.toLowerCase() + ".map");

    if(size == 0)
    {
      return;
    }

    fileBuffer = null;
    // Dropping the shared buffer and collecting before reallocating lets the old array be freed
    // before the new one is needed.
    System.gc();
    fileBuffer = new byte[size];
    Image tiles = null;
    try
    {
      if(usePalette == false)
      {
        tiles = Image.createImage(tilesFile.toLowerCase() + ".png");
      }
      else
      {
        tiles = loadPngWithPalette(tilesFile.toLowerCase(), palette);
      }
    }
    catch(IOException ucantstopme) {}
    // A missing tile sheet leaves the slot untouched.
    if(tiles == null) return;

    is = getClass().getResourceAsStream(mapFile.toLowerCase() + ".map");
    if(is == null)
    {
      return;
    }

    try
    {
      is.read(fileBuffer);
      is.close();
    }
    catch(IOException e)
    {
      is = null;
      return;
    }

    // The header gives the map width and height in tiles, two bytes each, high byte first; the
    // image is 8 times that, so a 20 by 15 map makes a 160 by 120 image.
    int w = (fileBuffer[0] << 8 ) + fileBuffer[1];
    int h = (fileBuffer[2] << 8 ) + fileBuffer[3];
    images[bobVar] = Image.createImage(w << 3, h << 3);
    Graphics ig = images[bobVar].getGraphics();
    // Tile indices run across the sheet row by row, tilesWide per row.
    int tilesWide = tiles.getWidth() / 8;
    int tilesHigh = tiles.getHeight() / 8;

    pushClip();

    for(int row = 0, col = 0, index = 0; row < h; row++, col = 0)
    {
      for(col = 0; col < w; col++, index++)
      {
        ig.setClip(col << 3, row << 3, 8, 8);
        // Cell bytes follow the 4 header bytes in row order; index counts cells across all rows.
        int map = fileBuffer[index + 4];

        if(map < 0)
        {
          // Java bytes are signed, so adding 256 turns -1 into 255 and allows 256 distinct tiles.
          map = 256 + map;
        }

        // With a 64-pixel-wide sheet, tilesWide is 8 and tile 19 sits at row 2, column 3.
        int mapY = map / tilesWide;
        int mapX = map - (mapY * tilesWide);
        // The whole sheet is drawn shifted so the wanted tile lands on the cell, and the 8 by 8
        // clip set above hides the rest.
        ig.drawImage(tiles, (col << 3) - (mapX << 3), (row << 3) - (mapY << 3),
                                Graphics.TOP | Graphics.LEFT);
      }
    }
    popClip();

    tiles = null;
    ig = null;

    System.gc();

    if(showLoading)
    {
      showLoadingScreen();
    }
  }

  /**
   * Marks a key released in software, so it reads as up until the device sends another press;
   * negative codes map to softKeyDown[-code].
   */
  void releaseKey(int key)
  {
    if(key >= 0)
    {
      keyDown[key] = false;
    }
    else
    {
      softKeyDown[-key] = false;
    }
  }

  /**
   * Called after menus and messages so a key still held from one screen does not trigger the next.
   */
  void clearKeys()
  {
    for(int i = 0; i < keyDown.length; i++)
    {
      keyDown[i] = false;
    }

    for(int i = 0; i < softKeyDown.length; i++)
    {
      softKeyDown[i] = false;
    }
  }

  /**
   * Returns 0 and prints a message for an empty slot, so size arithmetic gets 0 instead of an
   * exception.
   */
  short getImageHeight(int number)
  {
    if(images[number]!= null)
    {
      return (short)images[number].getHeight();
    }
    System.out.println("BobH [" + number + "] not avail");
    return 0;
  }

  short getImageWidth(int number)
  {
    if(images[number]!= null)
    {
      return (short)images[number].getWidth();
    }
    System.out.println("BobW [" + number + "] not avail");
    return 0;
  }

  // Draws the image one line at a time, shifting each line by fixedy/128 pixels
  void drawSlantedSprite(int number, int x, int y, int fixedy)
  {
    if(!drawing)
    {
      return;
    }

    // The caller's clip is saved because each row replaces it with a one-pixel strip.
    pushClip();

    try
    {
      int end = y + getImageHeight(number);
      // x is kept in fixed point with 7 fractional bits; with fixedy 64 the image moves half a
      // pixel per row, one pixel every two rows.
      int xshift = x << 7;
      for(int i = y; i < end; i++)
      {
        graphics.setClip(0, i, screenW, 1);
        // HCENTER anchors each row on the shifted x, and the whole image is drawn at y every time
        // so the clip picks out row i.
        graphics.drawImage(images[number], xshift >> 7, y, Graphics.HCENTER | Graphics.TOP);
        xshift += fixedy;
      }
    }
    catch(Exception e)
    {
      System.out.println(number + "Bob Null");
    }

    popClip();
  }

  /**
   * mode 1 centres the image on x, y; any other mode places its top-left corner there. A missing
   * image is caught and reported on the console instead of ending the frame.
   */
  void drawSprite(int number, int x, int y, int mode)
  {
    if(!drawing)
    {
      return;
    }

    try
    {
      if(mode == 1)
      {
        graphics.drawImage(images[number], x, y, Graphics.HCENTER | Graphics.VCENTER);
      }
      else
      {
        graphics.drawImage(images[number], x, y,
                                Graphics.TOP | Graphics.LEFT);
      }
    }
    catch(Exception e)
    {
      System.out.println(number + "Bob Null");
    }
  }

  /**
   * Called by the system within serviceRepaints in flushFrame; returns without drawing unless
   * flushFrame marked a new frame and drawing is on.
   */
  protected void paint(Graphics g)
  {
    if(!drawing)
    {
      return;
    }

    if(!needsRepaint)
    {
      return;
    }

    else
    {
      needsRepaint = false;
      // The back buffer goes first at the centring offset and queued text is drawn over it, so
      // text is never covered by the frame.
      g.drawImage(backBuffer, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
      flushTextQueue(g);
      // Emptying the queue here starts the next frame's text from slot 0.
      textQueueCount = 0;
    }
  }

  /**
   * Uses a fixed small monospace font whatever currentFont is, so queued text can measure
   * differently from stringWidth when setFont chose another font.
   */
  void flushTextQueue(Graphics g)
  {
    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    for(int i = 0; i < textQueueCount; i++)
    {
      // Each entry restores the clip it had when queued, already in canvas coordinates.
      g.setClip(textClipX[i], textClipY[i], textClipW[i], textClipH[i]);
      // Kind 1 gets a black drop shadow
      if(textKinds[i] == 1)
      {
        g.setColor(0);
        g.drawString(textQueue[i], textX[i] + 1, textY[i] + 1, textAnchors[i]);
      }
      g.setColor(textColors[i]);
      g.drawString(textQueue[i], textX[i], textY[i], textAnchors[i]);
    }
    // The full canvas clip is restored for the next paint.
    g.setClip(0, 0, canvasW, canvasH);
  }

  // Integer square root of (x - 1) by Newton's method
  static int intSqrt(long x)
  {
    if(x < 0)
    {
      return 0;
    }

    // Inputs 0, 1 and 2 all give 1 without iterating, which also avoids dividing by n = 0.
    if(x < 3)
    {
      return 1;
    }

    // Newton iteration on n = x - 1, rounding up each step; for x = 10, n is 9 and y goes 9, 5, 3,
    // 3, returning 3.
    long n = x - 1;
    long y = n;
    long z = 0;

    while(y != z)
    {
      z = y;
      y = (z + n / z + 1) >> 1;
    }
    return (int)y;
  }

  /**
   * Reads the 128-scaled table; angles above 360 are reduced with %, negatives wrapped up, and 360
   * itself reads entry 360. Every angle gives 0 until initTrigTables has run.
   */
  int cosOf(int angle)
  {
    if(angle > 360)
    {
      angle %= 360;
    }
    else if(angle < 0)
    {
      // wrapAngle(-90, 360) gives 270, whose cosine is 0.
      angle = wrapAngle(angle, 360);
    }
    return cosTable[angle];
  }

  int sinOf(int angle)
  {
    if(angle > 360)
    {
      angle %= 360;
    }
    else if(angle < 0)
    {
      angle = wrapAngle(angle, 360);
    }
    return sinTable[angle];
  }

  // Finds the angle whose cosine crosses cosValue, picking the side by the sign of sinValue
  int findAngle(int cosValue, int sinValue)
  {
    // startSign is the side cosValue lies on relative to cos 0 = 128; the scan looks for the first
    // angle from 0 to 180 where that side changes.
    int startSign = signOf(cosValue - cosOf(0));
    for(int angle = 0; angle <= 180; angle++)
    {
      if(signOf(cosValue - cosOf(angle)) != startSign)
      {
        // Cosine alone cannot tell an angle from its mirror, so the sign of sinValue chooses:
        // cosValue 0 with sinValue -5 first changes side at 90, sin 90 is positive, so the result
        // is 270.
        if(signOf(sinValue) == signOf(sinOf(angle)))
        {
          return angle;
        }
        return wrapAngle(-angle, 360);
      }
    }
    // Reached when cosValue lies outside -128..128, such as 200, since the side never changes.
    return -1;
  }

  /**
   * Same Newton iteration as intSqrt, giving the same result for every input.
   */
  static int intSqrtAlt(long x)
  {
    if(x < 0)
    {
      return 0;
    }

    if(x < 3)
    {
      return 1;
    }

    long n = x - 1;
    long y = n;
    long z = 0;

    while(y != z)
    {
      z = y;
      y = (z + n / z + 1) >> 1;
    }
    return (int)y;
  }

  /**
   * Fills fixed width and height pairs for indices 1 to 29 and records the count in glyphCount.
   */
  void initLevelTables()
  {
    levelWidths[1] = 23;
    levelHeights[1] = 20;

    levelWidths[2] = 53;
    levelHeights[2] = 22;

    levelWidths[3] = 60;
    levelHeights[3] = 20;
    levelWidths[4] = 22;
    levelHeights[4] = 25;

    levelWidths[5] = 52;
    levelHeights[5] = 15;

    levelWidths[6] = 51;
    levelHeights[6] = 17;

    levelWidths[7] = 88;
    levelHeights[7] = 21;

    levelWidths[8] = 56;
    levelHeights[8] = 11;

    levelWidths[9] = 47;
    levelHeights[9] = 16;

    levelWidths[10] = 54;
    levelHeights[10] = 11;

    levelWidths[11] = 53;
    levelHeights[11] = 16;

    levelWidths[12] = 55;
    levelHeights[12] = 11;

    levelWidths[13] = 48;
    levelHeights[13] = 20;

    levelWidths[14] = 54;
    levelHeights[14] = 19;

    levelWidths[15] = 64;
    levelHeights[15] = 13;

    levelWidths[16] = 49;
    levelHeights[16] = 14;

    levelWidths[17] = 56;
    levelHeights[17] = 20;

    levelWidths[18] = 51;
    levelHeights[18] = 17;

    levelWidths[19] = 19;
    levelHeights[19] = 11;

    levelWidths[20] = 51;
    levelHeights[20] = 18;

    levelWidths[21] = 80;
    levelHeights[21] = 32;

    levelWidths[22] = 50;
    levelHeights[22] = 17;

    levelWidths[23] = 56;
    levelHeights[23] = 37;

    levelWidths[24] = 52;
    levelHeights[24] = 16;

    levelWidths[25] = 60;
    levelHeights[25] = 15;

    levelWidths[26] = 61;
    levelHeights[26] = 14;

    levelWidths[27] = 58;
    levelHeights[27] = 33;

    levelWidths[28] = 56;
    levelHeights[28] = 32;

    levelWidths[29] = 26;
    levelHeights[29] = 25;

    glyphCount = 29;
  }

  /**
   * Sets 17 anchor values per table at roughly 22.5-degree steps, scaled so 128 is 1.0, then fills
   * the angles between them by straight-line interpolation; must run before cosOf, sinOf or
   * findAngle are used.
   */
  void initTrigTables()
  {
    final int magnitude = 128;

    // Compute known values
    cosTable[0] = magnitude;
    cosTable[22] = 117;
    cosTable[45] = 89;
    cosTable[68] = 47;
    cosTable[90] = 0;
    cosTable[112] = -47;
    cosTable[135] = -89;
    cosTable[158] = -117;
    cosTable[180] = -magnitude;
    cosTable[202] = -117;
    cosTable[225] = -89;
    cosTable[248] = -47;
    cosTable[270] = 0;
    cosTable[292] = 47;
    cosTable[315] = 89;
    cosTable[338] = 117;
    cosTable[360] = magnitude;

    sinTable[0] = 0;
    sinTable[22] = 47;
    sinTable[45] = 89;
    sinTable[68] = 117;
    sinTable[90] = magnitude;
    sinTable[112] = 117;
    sinTable[135] = 89;
    sinTable[158] = 47;
    sinTable[180] = 0;
    sinTable[202] = -47;
    sinTable[225] = -89;
    sinTable[248] = -117;
    sinTable[270] = -magnitude;
    sinTable[292] = -117;
    sinTable[315] = -89;
    sinTable[338] = -47;
    sinTable[360] = 0;

    // Fill in the gaps
    interpolateAngles(0, 22);
    interpolateAngles(22, 45);
    interpolateAngles(45, 68);
    interpolateAngles(68, 90);
    interpolateAngles(90, 112);
    interpolateAngles(112, 135);
    interpolateAngles(135, 158);
    interpolateAngles(158, 180);
    interpolateAngles(180, 202);
    interpolateAngles(202, 225);
    interpolateAngles(225, 248);
    interpolateAngles(248, 270);
    interpolateAngles(270, 292);
    interpolateAngles(292, 315);
    interpolateAngles(315, 338);
    interpolateAngles(338, 360);
  }

  // Interpolate to fill in missing cosTable and sinTable values
  void interpolateAngles(int start, int end)
  {
    int diff = 0;

    // Grab the assumed known values
    int startCos = cosTable[start];
    int endCos = cosTable[end];

    int startSin = sinTable[start];
    int endSin = sinTable[end];

    diff = end - start;

    for(int i = start + 1; i < end; i++)
    {
      // Integer division truncates toward zero: between angle 0 (128) and 22 (117), angle 11 gets
      // -11 * 11 / 22 + 128 = -5 + 128 = 123.
      cosTable[i] = (endCos - startCos) * (i - start) / diff + startCos;
      sinTable[i] = (endSin - startSin) * (i - start) / diff + startSin;
    }
  }

  /**
   * -1 stands for text that is not a number; used as a flag type it falls through drawIcon to the
   * branch that draws no flag.
   */
  int parseIntOrDefault(String str)
  {
    try
    {
      return(Integer.parseInt(str));
    }
    catch(NumberFormatException nfe)
    {
      return(-1);
    }
  }

  /**
   * Java's % keeps the dividend's sign, so a negative remainder is moved up by wrap: -370 gives
   * -10, then 350.
   */
  int wrapAngle(int ang, int wrap)
  {
    int wrapped = ang - (ang / wrap) * wrap;

    if(wrapped < 0)
    {
      wrapped += wrap;
    }
    return wrapped;
  }

  /**
   * Returns -1, 0 or 1; used for the easing step in drawPointer and the side tests in findAngle.
   */
  int signOf(int value)
  {
    if(value > 0)
    {
      return 1;
    }

    if(value < 0)
    {
      return -1;
    }

    return 0;
  }

  /**
   * Used by selectLanguage to measure how far the globe rotation is from its target.
   */
  int absInt(int value)
  {   
    if(value > 0)
    {
        return value;
    }
    else
    {
        return -value;
    }
  }

  // Negative codes are looked up in softKeyDown, the others in keyDown
  boolean isSelectPressed()
  {
    return(isKeyHeld(-6) | isKeyHeld(-5) | isKeyHeld(13) | isKeyHeld(32) | isKeyHeld(-32));
  }

  /**
   * Each direction checks three negative codes and their positive counterparts, any one of which
   * counts.
   */
  boolean isUpPressed()
  {
    return(isKeyHeld(-1) | isKeyHeld(-10) | isKeyHeld(-59) |
	   isKeyHeld(1) | isKeyHeld(10) | isKeyHeld(59));
  }

  boolean isDownPressed()
  {
    return(isKeyHeld(-2) | isKeyHeld(-11) | isKeyHeld(-60) |
	   isKeyHeld(2) | isKeyHeld(11) | isKeyHeld(60));
  }

  boolean isLeftPressed()
  {
    return(isKeyHeld(-3) | isKeyHeld(-12) | isKeyHeld(-61) |
	   isKeyHeld(3) | isKeyHeld(12) | isKeyHeld(61));
  }

  boolean isRightPressed()
  {
    return(isKeyHeld(-4) | isKeyHeld(-13) | isKeyHeld(-62) |
	   isKeyHeld(4) | isKeyHeld(13) | isKeyHeld(62));
  }

  /**
   * Releasing only clears flags; the next press event from the device sets them again, so a held
   * direction is acted on once per press.
   */
  void releaseUp()
  {
    releaseKey(-1);
    releaseKey(-10);
    releaseKey(-59);
    releaseKey(10);
    releaseKey(59);
  }

  void releaseDown()
  {
    releaseKey(-2);
    releaseKey(-11);
    releaseKey(-60);
    releaseKey(11);
    releaseKey(60);
  }

  void releaseLeft()
  {
    releaseKey(-3);
    releaseKey(-12);
    releaseKey(-61);
    releaseKey(12);
    releaseKey(61);
  }

  void releaseRight()
  {
    releaseKey(-4);
    releaseKey(-13);
    releaseKey(-62);
    releaseKey(13);
    releaseKey(62);
  }

  /**
   * Clears the codes tested by isSelectPressed plus a few more, so a confirm is not seen again by
   * the next screen.
   */
  void releaseActions()
  {
    releaseKey(-5);
    releaseKey(-6);
    releaseKey(-13);
    releaseKey(-32);
    releaseKey(5);
    releaseKey(6);
    releaseKey(13);
    releaseKey(32);
  }

  // Returns the value of the key pressed
  int waitForKeyCode(int keyCode)
  {
    // Spins until the key-event thread sets a flag; with keyCode 0 every code from -99 to 99 is
    // scanned and the highest held one wins, since later matches overwrite key.
    int key = 0;
    while(key == 0)
    {
      if(keyCode == 0)
      {
	for(int i = -softKeyDown.length + 1; i < keyDown.length; i++)
	{
	  if(isKeyHeld(i))
	  {
	    key = i;
	  }
	}
      }
      else
      {
        if(isKeyHeld(keyCode))
	{
	  key = keyCode;
	}
      }
    }
    return key;
  }

  /**
   * Codes from -99 to 99 are valid; negatives index softKeyDown by their magnitude.
   */
  boolean isKeyHeld(int keyCode)
  {
    if(keyCode >= 0)
    {
      return keyDown[keyCode];
    }
    else
    {
      return softKeyDown[-keyCode];
    }
  }

  /**
   * Called by the system; codes of 100 or more are ignored so they cannot index past keyDown.
   */
  protected void keyReleased(int keyCode)
  {
    if(keyCode >= keyDown.length)
    {
      return;
    }

    if(keyCode >= 0)
    {
      keyDown[keyCode] = false;
    }
    else
    {
      softKeyDown[-keyCode] = false;
    }
  }

  /**
   * Sets the flag the polling helpers read; it stays set until a release event or a software
   * release.
   */
  protected void keyPressed(int keyCode)
  {
    if(keyCode >= keyDown.length)
    {
      return;
    }

    if(keyCode >= 0)
    {
      keyDown[keyCode] = true;
    }
    else
    {
      softKeyDown[-keyCode] = true;
    }
  }

  /**
   * Busy-waits until the key-event thread clears the flag.
   */
  void waitKeyRelease(int keyCode)
  {
    while(isKeyHeld(keyCode))
    {}
  }

  void waitAllKeysReleased()
  {
    // Checks each code in turn, waiting on each until it is up.
    for(int i = -softKeyDown.length + 1; i < keyDown.length; i++)
    {
      while(isKeyHeld(i))
      {}
    }
  }

  /**
   * Starts a fresh frame period with no carried slack and drawing on, so long pauses before it are
   * not counted as lag.
   */
  void resetTimer()
  {
    frameStartTime = System.currentTimeMillis();

    frameSlack = 0;

    drawing = true;
  }

  // Waits out spare frame time; skips drawing when running too far behind
  void frameLimit(int goal)
  {
    long current = System.currentTimeMillis();
    long elapsed = current - frameStartTime;
    // Slack carries over between frames: with goal 100, a 60 ms frame adds 40 and waits that out,
    // while a 150 ms frame leaves -50 and the next frame is skipped.
    frameSlack += ((long)goal - elapsed);

    if(frameSlack > 0)
    {
      if(drawing)
      {
	// The wait is skipped after a frame that was not drawn, so the loop can catch up.
	long waited = 0;
	while(frameSlack - waited > 0)
	{
	  waited = System.currentTimeMillis() - current;
	}
	frameSlack -= waited;
      }
      drawing = true;
    }
    else
    {
      drawing = false;
      // Once the deficit passes eight goals, 800 ms at goal 100, the debt is dropped and drawing
      // resumes rather than skipping frames indefinitely.
      if(frameSlack < -(goal<<3))
      {
	drawing = true;
	frameSlack = 0;
      }
    }

    // The next frame is timed from after the wait.
    frameStartTime = System.currentTimeMillis();
  }

  // Cycles through preset screen sizes when '*' is pressed
  void cycleScreenSize()
  {
    // The key is released first so one press advances exactly one mode.
    if(isKeyHeld(KEY_STAR))
    {
      releaseKey(KEY_STAR);
      int width = 0, height = 0;
      screenMode++;

      // Modes run 0 to 5 and wrap; setupScreen caps each size to the canvas, so sizes larger than
      // the display collapse to it.
      if(screenMode == 6)
      {
        screenMode = 0;
      }

      if(screenMode == 0)
      {
        width = 176;
        height = 208;
      }
      if(screenMode == 1)
      {
        width = 120;
        height = 160;
      }
      if(screenMode == 2)
      {
        width = 128;
        height = 128;
      }
      if(screenMode == 3)
      {
        width = 128;
        height = 127;
      }
      if(screenMode == 4)
      {
        width = 101;
        height = 80;
      }
      if(screenMode == 5)
      {
        width = 96;
        height = 65;
      }
      setupScreen(width, height);
    }
  }

  /**
   * Called by the system when the canvas leaves the screen; the pause itself happens in the next
   * flushFrame.
   */
  protected void hideNotify()
  {
    hidden = true;

    frameReady = false;

    resumeNeeded = true;
  }

  /**
   * Ends a frame: handles a pending pause, then, if the frame is to be drawn, marks it and
   * requests a repaint of the back-buffer area, waiting for paint to finish.
   */
  void flushFrame()
  {
    try
    {
      if(hidden)
      {
		if(resumeFlag == false)
		{
	  	  // While hidden, the loop is held back by a two-second sleep before the pause message.
	  	  Thread.sleep(2000);
		}
        else
        {
          resumeFlag = false;

          frameReady = false;

          resumeNeeded = true;
        }
      }
    }
    catch(InterruptedException irex2) {}

    if(hidden)
    {
      // hidden is cleared before showMessage because showMessage calls flushFrame itself, which
      // would otherwise pause again.
      hidden = false;

      showMessage(pauseText);

      // The time spent waiting for a key is not counted as frame lag.
      resetTimer();

      frameReady = false;

      resumeNeeded = true;
    }

    // Drawing was suppressed for a skipped frame, so there is nothing new to show.
    if(!drawing)
    {
      resumeNeeded = true;

      frameReady = false;

      return;
    }

    needsRepaint = true;

    repaint(offsetX, offsetY, screenW, screenH);

    // serviceRepaints blocks until paint has run, so the back buffer can be drawn into again
    // straight after.
    serviceRepaints();

    if(sizeCycling)
    {
      cycleScreenSize();
    }
  }

  /**
   * Also resets the clip to the whole buffer, undoing any clip left by earlier drawing.
   */
  void clearBackground()
  {
    if(!drawing)
    {
      return;
    }

    graphics.setClip(0, 0, screenW, screenH);

    graphics.setColor(0, 0, 0);

    graphics.fillRect(0, 0, screenW, screenH);
  }

  // Returns the value of the key pressed.
  int waitForAnyKey()
  {
    // Like waitForKeyCode(0): spins until any flag is set and returns the highest held code.
    int key = 0;
    while(key == 0)
    {
      for(int i = -softKeyDown.length + 1; i < keyDown.length; i++)
      {
        if(isKeyHeld(i))
        {
          key = i;
        }
      }
    }
    return key;
  }

  /**
   * Shows a message box on a white screen and blocks until a key is pressed.
   */
  void showMessage(String message)
  {
    resetTimer();

    // Discards text queued by the interrupted frame so it is not drawn over the message.
    textQueueCount = 0;

    drawing = true;

    fullRedraw = false;

    clearBackground();

    graphics.setColor(255, 255, 255);

    graphics.fillRect( 0, 0, screenW, screenH);

    graphics.setColor(0, 0, 0);

    colorDark = rgb(100, 100, 100);

    colorLight = rgb(190, 190, 190);

    drawBox(5, centerY - 5, screenW - 10, 20, 8, 8);

    queueText(
                      0, centerX, centerY - (graphics.getFont()).getHeight() / 2, message,
                      0);

    flushFrame();

    waitForAnyKey();

    // Keys are cleared so the key that closed the message does not act on the next screen.
    clearKeys();
  }

  // shape 3 = outline, 4 = filled
  void drawRoundedShape(int shape, int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    // Shapes other than 3 and 4 draw nothing.
    if(!drawing)
    {
      return;
    }

    if(shape == 3)
    {
      graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    if(shape == 4)
    {
      graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }
  }

  // shape 0 = line, 1 = rectangle outline, 2 = filled rectangle
  void drawPrimitive(int shape, int startX, int startY, int width, int height)
  {
    if(!drawing)
    {
      return;
    }

    // For shape 0 the last two arguments are the line's end point, not a size, as drawLine takes
    // two corners.
    if(shape == 0)
    {
      graphics.drawLine(startX, startY, width, height);
    }
    if(shape == 1)
    {
      graphics.drawRect(startX, startY, width, height);
    }
    if(shape == 2)
    {
      graphics.fillRect(startX, startY, width, height);
    }
  }

  // Scrolls the wrapped text of a file until it ends or the player skips it
  void scrollTextFile(String textFileName, int justify)
  {
    // Text is read into a local array of 100 slots, which bounds how many wrapped lines can be
    // held.
    int textPixelCount = 0;
    int scroll = 0;
    int cycles = 1;
    int subIndex = 0;
    // Lines are wrapped 12 pixels narrower than the buffer.
    int doneWidth = screenW - 12;
    boolean done = false;
    String splitString[] = new String[100];
    playScreenEffect(1, 0, 0, 0, "");
    clearKeys();
    resetTimer();
    // getSlot -1 reads the whole file and leaves the line count in wrappedLines.
    loadWrappedText(textFileName, -1, -1, splitString, subIndex, doneWidth);

    // Starting at -5 leaves five empty rows before the first line scrolls into view.
    scroll = -5;
    int scrollLimit = wrappedLines - 1;
    textPixelCount = 0;

    while(done == false)
    {
      graphics.setColor(0, 0, 0);
      drawPrimitive(2, 0, 0, screenW, screenH);
      // Rows are 13 pixels; with screenH 208, pageLimit is (208 - 40) / 13 = 12.
      int pageLimit = (screenH - 40) / 13;
      boolean spacerFlag = false;
      // Screens with room for more than two rows get a box and clip 10 pixels shorter.
      if(pageLimit > 2)
      {
        spacerFlag = true;
      }

      if(pageLimit < 3)
      {
        pageLimit = 3;
      }

      colorLight = rgb(50, 50, 50);
      colorDark = rgb(250, 250, 250);

      if(spacerFlag)
      {
        drawBox(5, 10 + 10, screenW - 10, screenH - 35, 8, 8);
      }
      else
      {
        drawBox(5, 10 + 10, screenW - 10, screenH - 25, 8, 8);
      }

      graphics.setColor(255, 255, 255);

      pushClip();

      if(spacerFlag)
      {
        graphics.setClip(5, 10 + 12, screenW - 10, screenH - 38);
      }
      else
      {
        graphics.setClip(5, 10 + 12, screenW - 10, screenH - 28);
      }

      int line = 0;

      // Draws pageLimit + 2 rows so lines entering and leaving stay partly visible under the clip.
      for(int i = scroll; i < scroll + pageLimit + 2; i++)
      {
        line++;

        if(i >= 0  & i < wrappedLines)
        {
          if(justify == 1)
          {
            queueText(textStyle, 3 + 5, 10 + line*13 - textPixelCount, splitString[i],
                                                          1);
          }
          else
          {
            queueText(textStyle, centerX, 10 + line*13 - textPixelCount, splitString[i],
                                                          0);
          }
        }
      }

      // textPixelCount moves the text up one pixel per frame; after 14 frames it resets and scroll
      // advances one line.
      textPixelCount++;

      if(textPixelCount > 13)
      {
        textPixelCount = 0;
        scroll++;
        // Ends once scroll reaches wrappedLines - pageLimit + 2; with 30 lines and pageLimit 12
        // that is 20.
        if(scroll >= wrappedLines - pageLimit + 2)
        {
          done = true;
        }
      }
      popClip();

      // Down sets the pixel count so the next frame advances a line, and also adds a line while
      // scroll is below wrappedLines - pageLimit.
      if(isDownPressed())
      {
        textPixelCount = 13;
        releaseDown();
        if(scroll < scrollLimit - pageLimit + 2 - 1)
        {
          scroll++;
        }
      }
      if(isUpPressed())
      {
        textPixelCount = 0;
        releaseUp();
        if(scroll > 0)
        {
          scroll--;
        }
      }
      // '#', '5' and the listed action codes skip the rest of the text.
      if(isKeyHeld(35) | isKeyHeld(53) | isKeyHeld(-5) | isKeyHeld(32) | isKeyHeld(-32) | isKeyHeld(13))
      {
        done = true;
        clearKeys();
      }
      flushFrame();
      frameLimit(100);
    }

    clearKeys();
    playScreenEffect(1, 0, 0, 0, "");
  }

  // Returns the size in bytes of a resource, or 0 if it can't be read
  int readResourceSize(String fileName)
  {
    // The file is read fully in chunks to count its bytes, since a resource stream gives no size
    // up front.
    int result = -2;
    int size = 0;

    // Replaces the shared fileBuffer and stream, so this must not be called while a file opened by
    // openResource is being read.
    fileBuffer = null;

    is = null;

    System.gc();

    fileBuffer = new byte[readChunkSize];

    is = getClass().getResourceAsStream(fileName.toLowerCase());

    if(is == null)
    {
      return 0;
    }
    try
    {
      // Stops at end of stream (-1) or on a zero-length read.
      while(result != -1 & result != 0)
      {
        result = is.read(fileBuffer);

        if(result != -1)
        {
          size += result;
        }
      }
      is.close();
      return size;
    }
    catch(IOException ex)
    {
      is = null;
      return 0;
    }
  }

  /**
   * Builds the table with eight shift-and-xor steps per byte value, the table-driven form of
   * CRC-32.
   */
  private void initCrcTable()
  {
    for(int i = 0; i < 256; i++)
    {
      long crc = i;
      for(int j=0; j<8; j++)
      {
        if((crc & 1)!=0)
        {
          crc = 0xedb88320L ^ (crc >> 1);
        }
        else
        {
          crc >>= 1;
        }
      }
      crcTable[i] = crc;
    }
    crcReady = true;
  }

  // Updates the CRC over buf[off] up to (not including) buf[len]
  private long crcUpdate(long crc, byte[] buf, int off, int len)
  {
    long c = crc;

    if(!crcReady)
    {
      initCrcTable();
    }

    for(int i = off; i < len; i++)
    {
      // Each byte is folded in with one table lookup and an 8-bit shift.
      c = crcTable[(int)((c ^ buf[i]) & 0xff)] ^ (c >> 8);
    }
    return c;
  }

  /**
   * Starts from all ones and inverts the result, as the CRC-32 used by PNG requires.
   */
  private long crc32(byte[] buf, int off, int len)
  {
    long crc = 0xffffffffL;
    final long br = 0xffffffffL;
    crc = crcUpdate(crc, buf, off, len);
    return crc ^ br;
  }

  // Loads a PNG, replaces its PLTE chunk colours with paletteBytes and fixes the chunk CRC
  Image loadPngWithPalette(String string, byte[] paletteBytes)
  {
    int palsize = 0;

    // The file is measured first so the buffer can hold the whole PNG.
    int res = readResourceSize(string + ".png");

    if(res == 0) return null;

    fileBuffer = new byte[res];

    is = getClass().getResourceAsStream(string + ".png");

    try { is.read(fileBuffer); is.close(); }
    catch(IOException ioex) { return null; }

    int palindex = 0;
    int index = 0;

    // Scans for the bytes 'P', 'L', 'T', 'E'; palindex counts matched letters and resets to 0
    // after a partial match.
    while(index < fileBuffer.length && palindex < 4)
    {
      if(index > 1)
      {
        // palsize comes from the two bytes before the current position, which at the 'P' of PLTE
        // are the low half of the chunk length; dividing by 3 gives the colour count, so 48 bytes
        // means 16 colours.
        palsize = ((fileBuffer[index - 1] & 0xff) + ((fileBuffer[index - 2] & 0xff) << 8)) / 3;
      }
      if(fileBuffer[index] == 80) // P
      {
        palindex++;
        index++;
        if(fileBuffer[index] == 76) // L
        {
          palindex++;
          index++;
          if(fileBuffer[index] == 84) // T
          {
            palindex++;
            index++;
            if(fileBuffer[index] == 69) // E
            {
              palindex++;
            }
          }
        }
      }
      if(palindex < 4) palindex = 0;
      index++;
    }

    // index now points at the first colour byte, just past 'E'.
    int palstart = index;

    if(palindex < 4)
    {
      System.out.println("Error, file " + string + " doesn't contain a palette!");
    }
    else // Palette exists
    {
      // Copies at most palsize colours and no more than paletteBytes holds; remaining file colours
      // stay as they were.
      for(int i = 0; (i < paletteBytes.length) && ((i / 3) < palsize); i += 3)
      {
        fileBuffer[index] = paletteBytes[i];
        index++;
        fileBuffer[index] = paletteBytes[i + 1];
        index++;
        fileBuffer[index] = paletteBytes[i + 2];
        index++;
      }
    }

    // A PNG chunk CRC covers the chunk type and data, so it is recomputed from 4 bytes before
    // palstart and stored big-endian right after the data.
    long crc = crc32(fileBuffer, palstart - 4, palstart + palsize * 3);
    fileBuffer[palstart + palsize * 3 + 0] = (byte)((crc & 0xff000000) >> 24);
    fileBuffer[palstart + palsize * 3 + 1] = (byte)((crc & 0x00ff0000) >> 16);
    fileBuffer[palstart + palsize * 3 + 2] = (byte)((crc & 0x0000ff00) >> 8);
    fileBuffer[palstart + palsize * 3 + 3] = (byte)(crc & 0x000000ff);

    try
    {
      // Returns null if the altered data cannot be decoded.
      return Image.createImage(fileBuffer, 0, res);
    }
    catch(Exception e22) { return null; }
  }

  /**
   * Stores the recoloured image in slot bobVar as well as returning it; a failed load leaves the
   * slot null.
   */
  Image loadSpritePalette(int bobVar, String string, byte[] paletteBytes)
  {
    images[bobVar] = loadPngWithPalette(string, paletteBytes);
    return images[bobVar];
  }

  /**
   * Resets the readByte state and opens a fresh stream; the file is measured first, so an empty or
   * missing file returns false, and the chunk buffer is allocated afterwards because measuring
   * replaces fileBuffer. closeResource should follow once reading is done.
   */
  boolean openResource(String fileName)
  {
    endOfFile = false;
    textRow = 0;
    textCol = 0;
    bufferEnd = 0;
    bufferPos = 0;
    bufferBase = 0;
    is = null;

    mapLength = readResourceSize(fileName.toLowerCase());
    if(mapLength == 0)
    {
      return false;
    }

    is = getClass().getResourceAsStream(fileName.toLowerCase());
    if(is == null)
    {
      return false;
    }

    fileBuffer = null;
    fileBuffer = new byte[readChunkSize];
    if(is == null)
    {
      return false;
    }

    return true;
  }

  /**
   * Closes the stream and drops the buffer and read state, undoing what openResource set up.
   */
  void closeResource()
  {
    try
    {
      is.close();
      endOfFile = false;
    }
    catch(IOException ioex) {}

    endOfFile     = false;
    fileBuffer    = null;
    textRow     = 0;
    textCol     = 0;
    bufferPos     = 0;
    bufferEnd     = 0;
    bufferBase      = 0;

    System.gc();
  }

  // Reads the next byte of the open resource, refilling the buffer when needed
  int readByte()
  {
    int bytesRead = 0;

    bufferPos++;

    // A refill happens when bufferPos passes the bytes read so far; bufferBase then moves one
    // chunk on.
    if(bufferPos > bufferEnd)
    {
      int read = 0;

      try
      {
        read = is.read(fileBuffer);

        if(read == -1 | read == 0)
        {
          // -1 marks end of data and 0 a read error; readLine treats both as end of file.
          return -1;
        }
      }
      catch(Exception e)
      {
        System.out.println("Can't read");
        return 0;
      }

      bufferEnd += read;
      bufferBase += readChunkSize;
    }

    // With chunk 1024, byte 1 reads index 1 - 1024 + 1023 = 0, and byte 1025, after the second
    // refill, also reads index 0. Bytes come back signed, so text files must avoid 0x00 and 0xFF,
    // which readLine takes as end of file.
    return fileBuffer[(int)(bufferPos - bufferBase + readChunkSize - 1)];
  }

  // Reads one line and skips the byte after the line break
  String readLine()
  {
    String line = "";
    char ca = '\0';
    char ch = '\0';
    int i = 0;
    int b = -2;

    // Collects characters until CR, LF or the end; the extra readByte afterwards expects two-byte
    // CR LF endings, so with a single-byte break the next line loses its first character.
    while(ca != '\n' & ca != '\r' & b != -1 & b != 0)
    {
      b = readByte();

      // endOfFile is set even when characters were collected, so loadWrappedText drops a last line
      // that has no line break after it.
      if(b == -1 | b == 0) endOfFile = true;

      ca = (char)(byte)b;

      if(ca != '\n' & ca != '\r' &  b != -1 & b != 0) line = line + ca;
    }
    ch = (char)(byte)readByte();
    return line;
  }

  // Returns field number fieldNumber (1-based) of str, or str itself for -1
  String splitField(String str, int fieldNumber, char breakWith)
  {
    char ch1 = '\0';
    int next = 0;
    int s1 = 0;
    int i = 0;
    int field = 0;

    if(fieldNumber == -1)
    {
      return str;
    }

    // The last character also ends a field: for 'abc#12' split on '#', field 1 ends at index 3 and
    // field 2 at the end, giving '12'; a field number beyond the count gives ''.
    for(i = 0; i < str.length(); i++)
    {
      ch1 = str.charAt(i);
      if(ch1 == breakWith | i == str.length() - 1)
      {
        field++;

	if(fieldNumber == field)
	{
	  if(i == str.length() - 1)
	  {
	    return str.substring(s1, i + 1);
	  }
	  else
	  {
	    return str.substring(s1, i);
	  }
	}
	s1 = i + 1;
      }
    }
    return "";
  }

  char mapLatin1Char(char ch)
  {
    // Characters whose low byte is positive pass through; for the listed negative byte values a
    // fixed character code is returned, and any other value passes through unchanged.
    byte b = (byte)ch;
    if(b > 0)
    {
      return ch;
    }

    if(b == -2)
    {
      return (char)222;
    }

    if(b == -3)
    {
      return (char)253;
    }

    if(b == -4)
    {
      return (char)252;
    }

    if(b == -5)
    {
      return (char)251;
    }

    if(b == -6)
    {
      return (char)250;
    }

    if(b == -7)
    {
      return (char)249;
    }

    if(b == -10)
    {
      return (char)246;
    }

    if(b == -11)
    {
      return (char)245;
    }

    if(b == -12)
    {
      return (char)244;
    }

    if(b == -13)
    {
      return (char)243;
    }

    if(b == -14)
    {
      return (char)242;
    }

    if(b == -15)
    {
      return (char)241;
    }

    if(b == -16)
    {
      return (char)240;
    }

    if(b == -17)
    {
      return (char)239;
    }

    if(b == -18)
    {
      return (char)238;
    }

    if(b == -19)
    {
      return (char)237;
    }

    if(b == -20)
    {
      return (char)236;
    }

    if(b == -21)
    {
      return (char)235;
    }

    if(b == -22)
    {
      return (char)234;
    }

    if(b == -23)
    {
      return (char)233;
    }

    if(b == -24)
    {
      return (char)232;
    }

    if(b == -25)
    {
      return (char)231;
    }

    if(b == -26)
    {
      return (char)230;
    }

    if(b == -27)
    {
      return (char)229;
    }

    if(b == -28)
    {
      return (char)228;
    }

    if(b == -29)
    {
      return (char)227;
    }

    if(b == -30)
    {
      return (char)226;
    }

    if(b == -31)
    {
      return (char)225;
    }

    if(b == -32)
    {
      return (char)224;
    }

    if(b == -33)
    {
      return (char)223;
    }

    else
    {
      return ch;
    }
  }

  /**
   * Builds the result one character at a time, applying mapLatin1Char to each.
   */
  String mapLatin1String(String string)
  {
    String s = "";
    for(int i = 0; i <= (string.length() - 1); i++)
    {
      s = s + mapLatin1Char(string.charAt(i));
    }
    return s;
  }

  // This splits lines that are too wide for the screen
  String breakLine(String fullString, int width)
  {
    // last holds the index of the most recent space, period or final character whose prefix still
    // fit.
    int last = 0;
    for(int i = 0; i < fullString.length(); i++)
    {
      if(fullString.charAt(i) == ' ' | fullString.charAt(i) == '.' | i == (fullString.length() - 1))
      {
        String test = fullString.substring(0, i);
        // At the first break point that is too wide, the text up to and including the previous
        // break character is returned; if even the first is too wide, last is 0 and just one
        // character comes back.
        if (stringWidth(test) > width)
        {
          return fullString.substring(0, last + 1);
        }
        last = i;
      }
    }
    return fullString;
  }

  // Reads a text file into strings, wrapped to width; returns field getField of line getSlot
  String loadWrappedText(String loadString, int getSlot, int getField, String[] strings, int iteration, int width)
  {
    String t = "";
    int slot = 0;
    // Slots are filled from iteration onward, one per wrapped line.
    slot = iteration;
    String outString = "";
    openResource(loadString);
    while(endOfFile == false)
    {
	    t = readLine();
	    if(endOfFile == false)
	    {
        outString = mapLatin1String(t);
        // Long lines are cut repeatedly with breakLine, each piece taking its own slot, until the
        // rest fits.
        while(stringWidth(outString) > width)
        {
          strings[slot] = breakLine(outString, width);
          outString = outString.substring(strings[slot].length(), outString.length());
          slot++;
        }
        strings[slot] = outString;
        // Only the final piece of a line is compared with getSlot; on a match the file is closed
        // early and the '#'-separated field getField of that piece is returned, or the whole piece
        // for -1.
        if(getSlot == slot)
        {
          closeResource();
          wrappedLines = slot;
          return splitField(strings[slot], getField, '#');
        }
	      slot++;
	    }
    }
    closeResource();
    // With getSlot -1 the whole file is read and wrappedLines becomes the first unused slot.
    wrappedLines = slot;
    return "";
  }

  /**
   * Measures with currentFont, so it matches back-buffer text drawn after setFont.
   */
  int stringWidth(String word)
  {
    return currentFont.stringWidth(word);
  }

  int getFontHeight()
  {
    return currentFont.getHeight();
  }

  // Draws a 15x10 flag of the given type, with a shadow offset by w when w != 0
  void drawIcon(int type, int tx, int ty, int w)
  {
    if(!drawing)
    {
      return;
    }

    // The shadow uses whatever colour is current; selectLanguage sets grey before each call.
    if(w != 0)
    {
      drawPrimitive(2, tx + w, ty + w, 15, 10);
    }

    int oldColor = graphics.getColor();

    if(type == 1)
    {
      graphics.setColor(225, 0, 0);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(230, 230, 230);
      for(int y = 0; y < 10; y += 2)
      {
        // Line end points are absolute, so each stripe runs from tx to tx + 15 at row ty + y,
        // every second row.
        drawPrimitive(0, tx, ty + y, tx + 15, ty + y);
      }
      graphics.setColor(0, 0, 225);
      drawPrimitive(2, tx, ty, 5, 5);
    }
    else if(type == 2)
    {
      graphics.setColor(0, 190, 0);
      drawPrimitive(2, tx, ty, 5, 10);
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx + 5, ty, 5, 10);
      graphics.setColor(255, 0, 0);
      drawPrimitive(2, tx + 10, ty, 5, 10);
    }
    else if(type == 5)
    {
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx + 5, ty, 2, 10);
      drawPrimitive(2, tx, ty + 4, 15, 2);
    }
    else if(type == 6)
    {
      graphics.setColor(0, 0, 0);
      drawPrimitive(2, tx, ty, 5, 10);
      graphics.setColor(190, 190, 0);
      drawPrimitive(2, tx + 5, ty, 5, 10);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx + 10, ty, 5, 10);
    }
    else if(type == 11)
    {
      graphics.setColor(0, 0, 0);
      drawPrimitive(2, tx, ty, 15, 3);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty + 3, 15, 4);
      graphics.setColor(190, 190, 0);
      drawPrimitive(2, tx, ty + 7, 15, 3);
    }
    else if(type == 12)
    {
      graphics.setColor(50, 50, 190);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(190, 190, 0);
      drawPrimitive(2, tx + 5, ty, 2, 10);
      drawPrimitive(2, tx, ty + 4, 15, 2);
    }
    else if(type == 13)
    {
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty, 15, 3);
      graphics.setColor(230, 230, 0);
      drawPrimitive(2, tx, ty + 3, 15, 4);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty + 7, 15, 3);
    }
    else if(type == 15)
    {
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx, ty, 15, 3);
      graphics.setColor(0, 0, 190);
      drawPrimitive(2, tx, ty + 3, 15, 4);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty + 7, 15, 3);
    }
    else if(type == 16)
    {
      graphics.setColor(0, 0, 190);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(230, 230, 230);
      drawPrimitive(0, tx + 1, ty, tx + 15, ty + 9);
      drawPrimitive(0, tx + 14, ty, tx, ty + 9);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx + 7, ty, 2, 10);
      drawPrimitive(2, tx, ty + 4, 15, 2);
    }
    else if(type == 17)
    {
      graphics.setColor(100, 100, 190);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(230, 230, 230);
      for(int y = 0; y < 10; y += 2)
      {
        drawPrimitive(0, tx, ty + y, tx + 15, ty + y);
      }
      graphics.setColor(100, 100, 190);
      drawPrimitive(2, tx, ty, 5, 5);
      graphics.setColor(230, 230, 230);
      drawPrimitive(0, tx + 2, ty + 1, tx + 2, ty + 5);
      drawPrimitive(0, tx, ty + 3, tx + 4, ty + 3);
    }
    else if(type == 18)
    {
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty, 15, 10);
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx + 7, ty + 2, 2, 6);
      drawPrimitive(2, tx + 5, ty + 4, 6, 2);
    }
    else if(type == 20)
    {
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty, 15, 3);
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx, ty + 3, 15, 4);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty + 7, 15, 3);
      graphics.setColor(0, 0, 0);
      drawPrimitive(0, tx + 6, ty + 5, tx + 8, ty + 5);
      drawPrimitive(0, tx + 7, ty + 2, tx + 7, ty + 6);
      drawPrimitive(0, tx + 5, ty + 4, tx + 9, ty + 4);
    }
    else if(type == 22)
    {
      graphics.setColor(0, 0, 230);
      drawPrimitive(2, tx, ty, 5, 10);
      graphics.setColor(230, 230, 230);
      drawPrimitive(2, tx + 5, ty, 5, 10);
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx + 10, ty, 5, 10);
    }
    else if(type == 24)
    {
      graphics.setColor(190, 0, 0);
      drawPrimitive(2, tx, ty, 15, 3);
      graphics.setColor(250, 250, 250);
      drawPrimitive(2, tx, ty + 3, 15, 4);
      graphics.setColor(0, 0, 190);
      drawPrimitive(2, tx, ty + 7, 15, 3);
    }
    else
    {
      // Unknown types, including -1 from parseIntOrDefault, draw no flag and restore the colour
      // that was current on entry.
      graphics.setColor(oldColor);
    }
  }

  /**
   * Saves the current clip; beyond five levels the count stops rising and each push overwrites the
   * same top slot.
   */
  void pushClip()
  {
    clipStackX[clipDepth] = graphics.getClipX();
    clipStackY[clipDepth] = graphics.getClipY();
    clipStackW[clipDepth] = graphics.getClipWidth();
    clipStackH[clipDepth] = graphics.getClipHeight();
    clipDepth++;
    if(clipDepth > MAX_CLIP_DEPTH)
    {
      clipDepth = MAX_CLIP_DEPTH;
    }
  }

  /**
   * Restores the last saved clip; popping with nothing saved restores slot 0 again.
   */
  void popClip()
  {
    clipDepth--;
    if(clipDepth < 0)
    {
      clipDepth = 0;
    }

    graphics.setClip(clipStackX[clipDepth], clipStackY[clipDepth],
				    clipStackW[clipDepth], clipStackH[clipDepth]);
  }

  // Draws image 1 scrolled horizontally inside the bounds of image 2, with image 2 on top
  void drawPointer(int x, int y, int newx, int newy, boolean isSpread)
  {	
    // Does nothing unless image 2, the mask, is loaded.
    if(images[2]!= null)
    {
      // Moves a quarter of the gap plus one pixel per call, so it reaches the target rather than
      // creeping; from 0 toward -10 the first step is (-10 >> 2) - 1 = -4.
      smoothX += ((newx - smoothX) >> 2) + signOf(newx - smoothX);
      smoothY += ((newy - smoothY) >> 2) + signOf(newy - smoothY);
      // sxb is the scroll offset reduced by the width of image 1, used to place three copies of it
      // one width apart so the scrolled strip covers the mask.
      int sxb = (-smoothX + getImageWidth(1)) % getImageWidth(1);

      if(drawing)
      {
	int clipX = graphics.getClipX();
	int clipY = graphics.getClipY();
	int clipWidth = graphics.getClipWidth();
	int clipHeight = graphics.getClipHeight();
	int origX = x - (getImageWidth(2) >> 1);
	int origY = y - (getImageHeight(2) >> 1);
	int origWidth = getImageWidth(2);
	int origHeight = getImageHeight(2);
	// Top left clipping

	if(clipX > origX)
        {
          // The drawing box is narrowed to the current clip where that clip starts later than
          // image 2's box.
          origWidth -= clipX - origX;
          origX = clipX;
        }

        if(clipY > origY)
        {
          origHeight -= clipY - origY;
          origY = clipY;
        }

	// Bottom right clipping
        if(clipWidth < origWidth)
        {
          origWidth = clipWidth;
        }

        if(clipHeight < origHeight)
        {
          origHeight = clipHeight;
        }

	// Only the parts of image 1's copies inside this box are drawn; image 2 then goes on top.
	graphics.setClip(origX, origY, origWidth, origHeight);
	drawSprite(1, (x + sxb) + (getImageWidth(1) >> 1), y, 1);
	drawSprite(1, (x + sxb) - (getImageWidth(1) >> 1), y, 1);
	drawSprite(1, ((x + sxb) - (getImageWidth(1) >> 1)) - getImageWidth(1), y, 1);

        if(images[2]!= null)
        {
          drawSprite(2, x, y, 1);
        }

	if(drawing & isSpread)
        {
          graphics.setColor(255, 0, 0);
          drawRoundedShape(4, x - 2, y + smoothY - 2 - (getImageHeight(2) >> 1), 4, 4, 4, 4);
        }
	// The caller's clip is put back.
	graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      }
    }
  }

  /**
   * Packs 0xRRGGBB: rgb(180, 180, 180) is 180 + 46080 + 11796480 = 11842740, hex B4B4B4.
   */
  int rgb(int r, int g, int b)
  {
    return(b + (g << 8) + ((r << 8) << 8));
  }

  // Fills a box with colorLight and outlines it with colorDark; text style 0 forces square corners
  void drawBox(int boxX, int boxY, int boxWidth, int boxHeight, int boxCurveX, int boxCurveY)
  {
    if(!drawing)
    {
      return;
    }

    if(textStyle == 0)
    {
      boxCurveX = 0;
      boxCurveY = 0;
    }

    // Rounded boxes use matching filled and outlined round rectangles; square boxes use a plain
    // fill and a zero-arc outline.
    if(boxCurveX != 0 | boxCurveY != 0)
    {
      graphics.setColor(colorLight);
      drawRoundedShape(4, boxX, boxY, boxWidth, boxHeight, boxCurveX, boxCurveY);
      graphics.setColor(colorDark);
      drawRoundedShape(3, boxX, boxY, boxWidth, boxHeight, boxCurveX, boxCurveY);
    }
    else
    {
      graphics.setColor(colorLight);
      drawPrimitive(2, boxX, boxY, boxWidth, boxHeight);
      graphics.setColor(colorDark);
      drawRoundedShape(3, boxX, boxY, boxWidth, boxHeight, 0, 0);
    }
  }

  /**
   * Loads every line of /lang0N.txt into langStrings, wrapped to 176 pixels whatever the buffer
   * width, and returns the number passed in.
   */
  int loadLanguage(int language)
  {
    loadWrappedText("/lang0" + language + ".txt", -1, -1, langStrings, 0, 176);
    return language;
  }

  // Lets the player pick one of the /lang0N.txt files on a rotating globe of flags
  int selectLanguage()
  {
    boolean chosen = false;
    boolean found = true;
    // Probes /lang01.txt, /lang02.txt and so on until one cannot be opened; langIndex ends as the
    // count found.
    langIndex = 1;
    while(found)
    {
      found = openResource("/lang0" + langIndex + ".txt");
      if(found)
      {
        closeResource();
        langIndex++;
      }
    }
    langIndex--;
    if(langIndex < 1)
    {
      // With no language files this returns 0 without showing anything.
      return langIndex;
    }

    int flagTypes[] = new int[langIndex + 1];
    String langNames[] = new String[langIndex + 1];
    resetTimer();
    drawing = true;
    // Starts on language 2, or on 1 when only one exists.
    selectedLang = Math.min(2, langIndex);
    for(int i = 1; i <= langIndex; i++)
    {
      // Field 1 of each file's first line is the name shown, field 2 the flag type.
      langNames[i] = loadWrappedText("/lang0" + i + ".txt", 0, 1, langStrings, 0, 176);
      flagTypes[i] = parseIntOrDefault(loadWrappedText("/lang0" + i + ".txt", 0, 2, langStrings, 0, 176));
    }

    int rotation = 0;
    int bobAngle = 0;
    // Images 1 and 2 feed drawPointer, which scrolls image 1 inside image 2.
    loadImage(1, "/pics/acc/planisfero");
    loadImage(2, "/pics/acc/planimask");
    int globeScroll = 0;

    while(!chosen)
    {
      int radius = screenW;
      int labelY = screenH - (screenH >> 2) + 1;
      if(screenH < screenW)
      {
        radius = screenH;
      }

      animCounter++;
      if(animCounter > 10)
      {
        animCounter = 0;
      }

      colorLight = rgb(255, 255, 255);
      colorDark = rgb(190, 190, 190);
      drawBox(0, 0, screenW - 1, screenH - 1, 8, 8);
      globeScroll -= 2;
      drawPointer(centerX, centerY, globeScroll, 0, false);
      colorLight = rgb(190, 190, 190);
      colorDark = rgb(150, 150, 150);
      drawBox(5, labelY - 3, screenW - 11, screenH - (labelY - 3) - 6, 8, 8);

      // The target makes the selected flag's angle, -rotation + 360 * (selectedLang - 1) /
      // langIndex, come out as 90, where sine is +128, placing it straight below the centre; with
      // 4 languages and language 2 the target is 0.
      int target = wrapAngle(360 * (selectedLang - 1) / langIndex - 90, 360);
      // Rotation always steps downward, by 10, 5 or 1 degrees as it closes in, wrapping from below
      // 0 back up by 360.
      if(absInt(rotation - target) > 20)
      {
        rotation -= 10;
      }
      else if(absInt(rotation - target) > 10)
      {
        rotation -= 5;
      }
      else if(absInt(rotation - target) > 0)
      {
        rotation--;
      }

      if(rotation < 0)
      {
        rotation += 360;
      }

      bobAngle += 30;
      bobAngle = wrapAngle(bobAngle, 360);
      // bobX and bobY range from -2 to 2 (128 >> 6), so the selected flag circles slightly.
      int bobX = cosOf(bobAngle) >> 6;
      int bobY = sinOf(bobAngle) >> 6;

      for(int i = 1; i <= langIndex; i++)
      {
        int angle = wrapAngle(-rotation + 360 * (i - 1) / langIndex, 360);
        graphics.setColor(140, 140, 140);
        if(i == selectedLang)
        {
          // Positions use cos * radius / 300: with radius 176, a cosine of 128 puts a flag 75
          // pixels from the centre; -7 and -3 shift the 15 by 10 flag left and up.
          drawIcon(flagTypes[i], centerX + cosOf(angle) * radius / 300 - 7 + bobX,
                   centerY + sinOf(angle) * radius / 300 + bobY - 3, 3 + (bobX >> 1));
        }
        else
        {
          drawIcon(flagTypes[i], centerX + cosOf(angle) * radius / 300 - 7, centerY + sinOf(angle) * radius / 300 - 3, 3);
        }
      }

      graphics.setColor(50, 50, 50);
      queueText(0, centerX, labelY - 1, langNames[selectedLang], 0);

      // Up and down both move the selection back by one, wrapping from 1 to the last language.
      if(isUpPressed() | isDownPressed())
      {
        drawing = true;
        releaseUp();
        releaseDown();
        selectedLang--;
        if(selectedLang < 1)
        {
          selectedLang = langIndex;
        }
      }

      // Select or key code 53 confirms the choice.
      if(isSelectPressed() | isKeyHeld(53))
      {
        drawing = true;
        releaseActions();
        releaseKey(53);
        chosen = true;
      }

      flushFrame();
      frameLimit(100);
    }

    // The chosen file is loaded last because the probes above overwrote slot 0 of langStrings with
    // each file's first line.
    loadWrappedText("/lang0" + selectedLang + ".txt", -1, -1, langStrings, 0, 176);
    return selectedLang;
  }

  int signumLong(long value)
  {
    if (value < 0)
    {
      return -1;
    }
    if (value > 0)
    {
      return 1;
    }
    return 0;
  }

  // Returns a random value from 0 to range
  int randomInt(int range)
  {
    long bottom = 0;
    long top = 2147483647;
    // nextInt is made non-negative and scaled: with range 10 and 1073741823, 10 * 1073741823 /
    // 2147483647 = 4; range itself is reached only when the magnitude is at least 2147483647.
    long rnd = random.nextInt();
    if(rnd < 0) rnd = -rnd;
    int rval = (int)(range * (rnd) / top);

    return rval;
  }

  // Creates the "PR" and "PAC" stores; a new "PAC" store gets a fresh application code
  void initRegistration(String recordSuffix)
  {
    // The suffix is kept for readAppCode, isRegistered and markRegistered, which build the same
    // store names.
    this.recordSuffix = recordSuffix;
    RecordStore store;
    try
    {
      // PR is only created here; its record count later decides isRegistered.
      store = RecordStore.openRecordStore("PR" + this.recordSuffix, true);
    }
    catch(Exception e)
    {
      return;
    }

    try
    {
      store.closeRecordStore();
    }
    catch(Exception e) {}

    RecordStore codeStore;
    try
    {
      codeStore = RecordStore.openRecordStore("PAC" + this.recordSuffix, true);
    }
    catch(Exception e)
    {
      return;
    }

    // The application code is generated once, on a run that finds the PAC store empty, and kept
    // across later runs.
    if(countRecords(codeStore) == 0)
    {
      String code = makeAppCode(this.recordSuffix);
      try
      {
        addRecord(code, codeStore);
      }
      catch(Exception e)
      {
        return;
      }
    }

    try
    {
      codeStore.closeRecordStore();
    }
    catch(Exception e) {}
  }

  /**
   * Returns -1 when the store cannot be queried.
   */
  int countRecords(RecordStore store)
  {
    int count = -1;
    try
    {
      count = store.getNumRecords();
    }
    catch(Exception e) {}
    return count;
  }

  void addRecord(String text, RecordStore store) throws Exception
  {
    // Stores the text in the platform's default encoding; readLastRecord turns each byte back into
    // one char.
    byte[] bytes = text.getBytes();
    store.addRecord(bytes, 0, bytes.length);
  }

  String readLastRecord(RecordStore store) throws Exception
  {
    String s = "";
    // The newest record is taken as ID getNextRecordID() - 1, which holds as long as that record
    // has not been deleted.
    byte[] record = store.getRecord(store.getNextRecordID() - 1);
    for(int i = 0; i < record.length; i++)
    {
      s = s + (char)record[i];
    }
    return s;
  }

  char digitChar(byte digit)
  {
    // Maps 0 to 9 to '0' to '9' and values above 9 to '?'.
    if(digit <= 9)
    {
      return (char)(digit + 48);
    }
    return '?';
  }

  byte digitValue(char ch)
  {
    // Maps '0' to '9' to 0 to 9 and anything else to -1.
    byte b = (byte)ch;
    if(b >= 48 && b <= 57)
    {
      return (byte)(b - 48);
    }
    return -1;
  }

  // Appends three random digits and a checksum digit to a three-digit suffix
  String makeAppCode(String suffix)
  {
    int sum = 0;
    if(suffix.length() != 3)
    {
      // Any suffix not exactly 3 characters yields an empty code.
      return "";
    }

    // The result is the suffix, three random digits and a check digit: suffix '123' with digits 4,
    // 5, 6 sums to 15 + 6 = 21, giving '1234561'.
    String code = suffix;
    for(int i = 0; i < 3; i++)
    {
      byte digit = (byte)randomInt(10);
      sum += digit;
      code = code + digitChar(digit);
    }

    char[] chars = suffix.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      sum += digitValue(chars[i]);
    }

    byte check = (byte)(sum % 10);
    return code + digitChar(check);
  }

  String readAppCode() throws Exception
  {
    // Opens without creating, so it throws if initRegistration has not created the store; callers
    // treat that as no code.
    RecordStore store = RecordStore.openRecordStore("PAC" + recordSuffix, false);
    store.getNextRecordID();
    String s = readLastRecord(store);
    store.closeRecordStore();
    return s;
  }

  // Derives the expected registration code from the box code and the application code
  String computeRegCode(String boxCode, String appCode)
  {
    byte[] digits = new byte[16];
    String key = "0000000000000000";
    // Needs at least 12 box-code and 7 app-code characters and returns 'NULL' otherwise, which
    // cannot equal the digits promptInput collects.
    if(boxCode.length() >= 12 && appCode.length() >= 7)
    {
      byte[] boxBytes = boxCode.toUpperCase().getBytes();
      byte[] appBytes = appCode.getBytes();
      byte[] keyBytes = key.getBytes();
      // Builds 16 digits: each group of three box-code characters is followed by one app-code
      // character from positions 3 to 6, the random digits and the check digit.
      for(int i = 0; i < 4; i++)
      {
        digits[i * 4] = digitValue((char)boxBytes[i * 3]);
        digits[i * 4 + 1] = digitValue((char)boxBytes[i * 3 + 1]);
        digits[i * 4 + 2] = digitValue((char)boxBytes[i * 3 + 2]);
        digits[i * 4 + 3] = digitValue((char)appBytes[i + 3]);
      }

      for(int i = 0; i < 16; i++)
      {
        // Each digit is offset by the matching key digit, mod 10.
        digits[i] = (byte)((digits[i] + digitValue((char)keyBytes[i])) % 10);
      }

      String result = "";
      for(int i = 0; i < 8; i++)
      {
        // Adjacent pairs are summed mod 10, halving 16 digits to 8: digits 7 and 5 give 2.
        result = result + digitChar((byte)((digits[i * 2] + digits[i * 2 + 1]) % 10));
      }
      return result;
    }
    return "NULL";
  }

  /**
   * True when the PR store opens and its record count is not 0; a store that cannot be opened
   * means not registered.
   */
  boolean isRegistered()
  {
    RecordStore store;
    try
    {
      store = RecordStore.openRecordStore("PR" + recordSuffix, false);
    }
    catch(Exception e)
    {
      return false;
    }

    boolean registered;
    if(countRecords(store) == 0)
    {
      registered = false;
    }
    else
    {
      registered = true;
    }

    try
    {
      store.closeRecordStore();
    }
    catch(Exception e) {}
    return registered;
  }

  /**
   * Adds one marker record to an empty PR store; only the record count matters to isRegistered,
   * not the content.
   */
  void markRegistered()
  {
    RecordStore store;
    try
    {
      store = RecordStore.openRecordStore("PR" + recordSuffix, false);
    }
    catch(Exception e)
    {
      return;
    }

    if(countRecords(store) == 0)
    {
      try
      {
        addRecord("Corinna", store);
      }
      catch(Exception e)
      {
        return;
      }
    }
    else
    {
      try
      {
        store.closeRecordStore();
      }
      catch(Exception e) {}
    }
  }

  // Shows two lines of text, or a digit entry screen when input is set; returns the digits entered
  String promptCode(String title, String subtitle, boolean input)
  {
    String entered = "";
    drawing = true;
    int blink = 0;
    // Runs until select or '*' is pressed, redrawing on each pass; without input the same keys
    // dismiss the message.
    while(true)
    {
      graphics.setClip(0, 0, screenW, screenH);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, screenW - 1, screenH - 1);
      graphics.setColor(255, 190, 51);
      graphics.fillRoundRect(0, 0, screenW - 1, screenH - 1, 10, 10);

      if(input)
      {
        graphics.setColor(190, 190, 190);
        graphics.fillRoundRect(0, 0, screenW - 1, 20, 10, 10);
        graphics.setColor(255, 255, 255);
        graphics.drawLine(0, 20, screenW, 20);
        graphics.drawLine(0, 21, screenW, 21);

        // The title blinks on a 400 ms cycle until it has been drawn more than 100 times, then
        // stays on.
        if((System.currentTimeMillis() / 400 % 2 > 0) | (blink > 100))
        {
          blink++;
          graphics.setColor(255, 255, 255);
          queueText(1, centerX, 6, title, 0);
        }

        graphics.drawLine(0, 20, screenW, 20);
        graphics.drawLine(0, 22, screenW, 22);
        graphics.setColor(255, 255, 255);
        queueText(1, centerX, centerY - (screenH >> 2) + 7, "#  TO DELETE", 0);
        queueText(1, centerX, centerY + 4, "*  TO CONFIRM", 0);
        queueText(1, centerX, centerY + (screenH >> 2), entered + "-", 0);
      }
      else
      {
        graphics.setColor(255, 255, 255);
        queueText(1, centerX, centerY - (screenH >> 2), title, 0);
        queueText(1, centerX, centerY + (screenH >> 2), subtitle, 0);
      }

      graphics.setColor(255, 255, 255);
      graphics.drawRoundRect(0, 0, screenW - 1, screenH - 1, 10, 10);
      flushFrame();

      // Keys '0' to '9'
      for(int key = 48; key <= 57; key++)
      {
        if(isKeyHeld(key))
        {
          releaseKey(key);
          // Each digit key is released as it is read, so holding one adds its digit only once per
          // press.
          entered = entered + (key - 48);
        }
      }

      // '*' is code 42 and '#' is code 35.
      if(isSelectPressed() || isKeyHeld(42))
      {
        releaseKey(42);
        return entered;
      }

      if(isKeyHeld(35))
      {
        releaseKey(35);
        // '#' removes the last digit, if there is one.
        if(entered.length() > 0)
        {
          entered = entered.substring(0, entered.length() - 1);
        }
      }
    }
  }

  String promptInput(String title)
  {
    return promptCode(title, "", true);
  }

  /**
   * Shows two lines until dismissed; no digits can be entered in this mode.
   */
  void showCodeMessage(String title, String subtitle)
  {
    promptCode(title, subtitle, false);
  }

  /**
   * Does nothing if the PAC store cannot be read.
   */
  void showAppCode()
  {
    String code;
    try
    {
      code = readAppCode();
    }
    catch(Exception e)
    {
      return;
    }
    showCodeMessage("APP.CODE " + code, "PRESS *");
  }

  /**
   * Shows the app code, asks for the box code and the registration code, and marks the app
   * registered when the computed code matches the entered one.
   */
  void register()
  {
    String appCode;
    try
    {
      appCode = readAppCode();
    }
    catch(Exception e)
    {
      return;
    }

    showCodeMessage("YOUR APP.CODE IS", appCode);
    String boxCode = promptInput("ENTER BOX.CODE");
    String regCode = promptInput("ENTER REG.CODE");
    if(computeRegCode(boxCode, appCode).equals(regCode.toUpperCase()))
    {
      markRegistered();
      showCodeMessage("APPLICATION", "REGISTERED");
    }
    else
    {
      showCodeMessage("INVALID", "REGISTRATION");
    }
  }

  void loadSound(int index, String fileName, int type)
  {
    is = null;
    // Any sound already in the slot is released first so its resources are freed before the new
    // one is built.
    if(sounds[index] != null)
    {
      sounds[index].release();
      sounds[index] = null;
    }

    // The file is measured first so the buffer holds it all for one read.
    int size = readResourceSize(fileName.toLowerCase());
    fileBuffer = null;
    fileBuffer = new byte[size];
    try
    {
      is = getClass().getResourceAsStream(fileName.toLowerCase());
      is.read(fileBuffer);
      is.close();
      // Priority equals the slot index, so sounds in higher slots can interrupt lower ones but not
      // the reverse.
      soundPriorities[index] = index;
      sounds[index] = new Sound(fileBuffer, type);
    }
    catch(IOException e) {}
  }

  /**
   * A getState result of 0 is what this code treats as playing.
   */
  boolean isSoundPlaying(int index)
  {
    if(sounds[index] != null)
    {
      return sounds[index].getState() == 0;
    }
    return false;
  }

  /**
   * currentSound 0 means no current sound.
   */
  boolean isCurrentSoundPlaying()
  {
    if(currentSound != 0)
    {
      return sounds[currentSound].getState() == 0;
    }
    return false;
  }

  /**
   * currentSound is cleared whenever the stopped slot was playing, whichever slot was current.
   */
  void stopSound(int index)
  {
    if(sounds[index] != null)
    {
      if(isSoundPlaying(index))
      {
        currentSound = 0;
      }
      sounds[index].stop();
    }
  }

  // A playing sound with higher priority is not interrupted
  boolean playSound(int index, int unusedArg1, int unusedArg2, int loops)
  {
    if(sounds[index] == null)
    {
      return false;
    }

    // With slot 5 playing, a request for slot 3 is refused since 5 > 3, while a request for slot 7
    // stops it and starts; a request for the same slot is simply restarted below.
    if(currentSound > 0 && currentSound != index && sounds[currentSound].getState() == 0)
    {
      if(soundPriorities[currentSound] > soundPriorities[index])
      {
        return false;
      }
      sounds[currentSound].stop();
      currentSound = 0;
    }

    try
    {
      // Restarting a slot that is already playing stops it first.
      if(sounds[index] != null && sounds[index].getState() == 0)
      {
        sounds[index].stop();
      }
      sounds[index].play(loops);
      currentSound = index;
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }

  /**
   * Creates the store if needed; on failure recordStore keeps its earlier value and later helpers
   * fail quietly.
   */
  void openStore(String name)
  {
    try
    {
      recordStore = RecordStore.openRecordStore(name, true);
    }
    catch(Exception e) {}
  }

  void addStoreRecord(String text)
  {
    byte[] bytes = text.getBytes();
    try
    {
      recordStore.addRecord(bytes, 0, bytes.length);
    }
    catch(Exception e) {}
  }

  /**
   * Returns false when the ID does not exist or the store is not open.
   */
  boolean setStoreRecord(String text, int recordId)
  {
    byte[] bytes = text.getBytes();
    try
    {
      recordStore.setRecord(recordId, bytes, 0, bytes.length);
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }

  /**
   * Each byte becomes one char, so this reverses addStoreRecord for text whose bytes are all below
   * 128; any failure gives an empty string.
   */
  String getStoreRecord(int recordId)
  {
    String s = "";
    try
    {
      byte[] record = recordStore.getRecord(recordId);
      for(int i = 0; i < record.length; i++)
      {
        s = s + (char)record[i];
      }
    }
    catch(Exception e) {}
    return s;
  }

  void deleteStoreRecord(int recordId)
  {
    try
    {
      recordStore.deleteRecord(recordId);
    }
    catch(Exception e) {}
  }

  void deleteStore(String name)
  {
    try
    {
      RecordStore.deleteRecordStore(name);
    }
    catch(Exception e) {}
  }

  /**
   * Closes the currently open store; name is not used.
   */
  void closeStore(String name)
  {
    try
    {
      recordStore.closeRecordStore();
    }
    catch(Exception e) {}
  }

  /**
   * Clears currentPlayer when stopping the current slot; media errors are ignored.
   */
  public void stopPlayer(int index)
  {
    if(players[index] != null)
    {
      if(currentPlayer == index)
      {
        currentPlayer = 0;
      }
      try
      {
        players[index].stop();
        players[index].realize();
      }
      catch(MediaException e) {}
    }
  }

  /**
   * Sets the slot's VolumeControl level; a slot without one only prints a message.
   */
  public void setPlayerVolume(int index, int level)
  {
    try
    {
      volumeControls[index].setLevel(level);
    }
    catch(Exception e)
    {
      System.out.println("NoVolume " + index);
    }
  }

  // Volume 0 stops the music; a playing player with higher priority is not interrupted
  boolean playMusic(int index, int unusedArg, int volume, int loopCount)
  {
    if(players[index] == null)
    {
      return false;
    }

    // Volume 0 stops the current music and this slot and returns false.
    if(volume == 0)
    {
      if(currentPlayer != 0 && players[currentPlayer] != null && isPlayerPlaying(currentPlayer))
      {
        stopPlayer(currentPlayer);
      }
      stopPlayer(index);
      currentPlayer = 0;
      currentLoopCount = 1;
      return false;
    }

    // A different slot that is playing keeps going if its priority is strictly higher; otherwise
    // it is stopped.
    if(currentPlayer > 0 && currentPlayer != index && players[currentPlayer] != null && isPlayerPlaying(currentPlayer))
    {
      if(playerPriorities[currentPlayer] > playerPriorities[index])
      {
        return false;
      }
      stopPlayer(currentPlayer);
      currentPlayer = 0;
    }

    try
    {
      if(index == currentPlayer && players[index] != null && isPlayerPlaying(index))
      {
        stopPlayer(index);
      }
      // Volume and loop count are set before start, so playback begins with them already applied.
      setPlayerVolume(index, volume);
      players[index].setLoopCount(loopCount);
      players[index].start();
      currentLoopCount = loopCount;
      currentPlayer = index;
      return true;
    }
    catch(Exception e)
    {
      // Any failure leaves no current player.
      currentPlayer = 0;
      return false;
    }
  }

  /**
   * Only the STARTED state counts as playing.
   */
  boolean isPlayerPlaying(int index)
  {
    if(players[index] != null)
    {
      return players[index].getState() == Player.STARTED;
    }
    return false;
  }

  public void loadMusic(int index, String fileName)
  {
    try
    {
      // The stream stays open while the player uses it and is closed in freeMusic.
      playerStreams[index] = getClass().getResourceAsStream(fileName);
      // The content type is chosen by extension: .wav files as audio/x-wav, anything else as
      // audio/midi.
      players[index] = Manager.createPlayer(playerStreams[index],
                                            fileName.endsWith(".wav") ? "audio/x-wav" : "audio/midi");
      players[index].realize();
      volumeControls[index] = (VolumeControl)players[index].getControl("VolumeControl");
      // prefetch acquires the player's resources up front so a later start has less to do.
      players[index].prefetch();
    }
    catch(Exception e)
    {
      System.out.println("NoSound " + fileName + " " + e.toString() + " >> " + players[index]);
    }
  }

  public void freeMusic(int index)
  {
    // Stops, deallocates and closes the player, then closes its stream, leaving the slot free for
    // another loadMusic.
    if(players[index] != null)
    {
      try
      {
        stopPlayer(index);
        players[index].deallocate();
        players[index].close();
        players[index] = null;
        playerStreams[index].close();
        playerStreams[index] = null;
        System.gc();
      }
      catch(Exception e)
      {
        System.out.println("Error in free sound: " + e.toString());
      }
    }
  }
}
