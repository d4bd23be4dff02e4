/*
 * Holds a label's text, font, colour and position, fixed at construction and only read back
 * through getters, so one instance can be drawn again and again unchanged.
 */
import java.awt.Color;
import java.awt.Font;

// GraphLabel.java - a text drawn beside a point in graph coordinates

public class GraphLabel {
  private String text;

  private Font font;

  private Color color;

  private double x;

  private double y;

  public GraphLabel(String text, Font font, Color color, double x, double y) {
    this.text = text;
    this.font = font;
    this.color = color;
    this.x = x;
    this.y = y;
  }

  public String getText() {
    return text;
  }

  public Font getFont() {
    return font;
  }

  public Color getColor() {
    return color;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
