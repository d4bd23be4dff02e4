import java.awt.GridLayout;

// ColumnLayout.java - a grid of rows and columns of equal cells; the names given with add() play no part

public class ColumnLayout extends GridLayout {
  public ColumnLayout(int rows, int cols) {
    super(rows, cols);
  }

  public ColumnLayout(int rows, int cols, boolean flag) {
    this(rows, cols);
  }
}
