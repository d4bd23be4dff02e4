import java.awt.Canvas;
import java.awt.Dimension;

// PlotCanvas.java - the blank space between the fields and the buttons of ParameterDialog

public class PlotCanvas extends Canvas {
  public PlotCanvas() {
    setPreferredSize(new Dimension(50, 20));
  }
}
