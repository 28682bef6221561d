/*
 * Stand-in for Nokia's UI API full-screen canvas, which no package registry serves: an abstract
 * MIDP 2.0 Canvas that puts itself in full-screen mode, so the soft keys reach keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
