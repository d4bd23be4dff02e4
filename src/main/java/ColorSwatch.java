/*
 * Paints one line of a given colour and thickness between two fixed points on a canvas of a set
 * size, drawing it through ThickLine each time the canvas is painted.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

// ColorSwatch.java - a small canvas showing a line in a colour

public class ColorSwatch extends Canvas {
  private Color color;

  private int x1, y1, x2, y2;

  private int thickness;

  public ColorSwatch(Color color, int width, int height, int x1, int y1, int x2, int y2, int thickness) {
    this.color = color;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    this.thickness = thickness;
    setSize(width, height);
  }

  public void paint(Graphics g) {
    g.setColor(color);
    ThickLine.drawThickLine(g, x1, y1, x2, y2, thickness);
  }
}
