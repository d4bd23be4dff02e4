/*
 * Holds a polygon's vertices in graph coordinates with its colour, fill flag and line thickness.
 * getPoints returns the stored array itself, so a caller that changes it changes the shape.
 */
import java.awt.Color;

// PolyShape.java - a polygon in graph coordinates, filled or outlined

public class PolyShape {
  private DataPoint[] points;

  private Color color;

  private boolean filled;

  private int thickness;

  public PolyShape(DataPoint[] points, Color color, boolean filled, int thickness) {
    this.points = points;
    this.color = color;
    this.filled = filled;
    this.thickness = thickness;
  }

  public Color getColor() {
    return color;
  }

  public boolean isFilled() {
    return filled;
  }

  public int getThickness() {
    return thickness;
  }

  public int getPointCount() {
    return points.length;
  }

  public DataPoint[] getPoints() {
    return points;
  }
}
