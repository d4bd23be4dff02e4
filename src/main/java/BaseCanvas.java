/*
 * Keeps an offscreen image the size of the canvas. Subclasses draw into bufferGraphics in redraw,
 * and paint only copies that image to the screen.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

// BaseCanvas.java - a canvas of a set size drawn through an offscreen buffer

public abstract class BaseCanvas extends Canvas {
  public static int flowFlag = 0;

  Image buffer;

  Graphics bufferGraphics;

  public BaseCanvas(int width, int height) {
    setSize(width, height);
  }

  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // A zero or negative size keeps the old buffer; createImage gives null until the canvas is
    // displayable.
    if (width > 0 && height > 0) {
      buffer = createImage(width, height);
      if (buffer != null)
        bufferGraphics = buffer.getGraphics();
      if (bufferGraphics != null)
        redraw();
    }
  }

  public abstract void redraw();

  public void paint(Graphics g) {
    if (buffer != null)
      g.drawImage(buffer, 0, 0, this);
  }

  public void update(Graphics g) {
    paint(g);
  }
}
