import java.awt.FlowLayout;

// HeaderFlowLayout.java - a centred row of components; the names given with add() play no part

public class HeaderFlowLayout extends FlowLayout {
  public HeaderFlowLayout(String name) {
    super(FlowLayout.CENTER);
  }
}
