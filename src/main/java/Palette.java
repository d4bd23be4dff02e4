/*
 * Shared colour constants as static finals: six base hues, three operand colours that are the same
 * objects as the first three hues, and fixed colours for axes, points and grid lines, so every
 * view draws an operand in one colour.
 */
import java.awt.Color;

// Palette.java - the colours shared by the sliders, the formula line and the graph

public class Palette {
  public static final Color primary = new Color(200, 0, 0);

  public static final Color secondary = new Color(0, 0, 200);

  public static final Color tertiary = new Color(0, 140, 0);

  public static final Color quaternary = new Color(200, 100, 0);

  public static final Color quinary = new Color(140, 0, 160);

  public static final Color senary = new Color(0, 140, 160);

  public static final Color operandAColor = primary;

  public static final Color operandBColor = secondary;

  public static final Color operandCColor = tertiary;

  public static final Color axis = new Color(90, 90, 90);

  public static final Color point = new Color(220, 0, 0);

  public static final Color grid = new Color(220, 220, 220);
}
