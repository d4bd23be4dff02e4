import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

// LabelLayout.java - stacks the components top to bottom at their preferred heights, filling the width

public class LabelLayout extends GridBagLayout {
  public LabelLayout(String name) {
    super();
  }

  public void addLayoutComponent(Component comp, Object constraints) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    super.addLayoutComponent(comp, c);
  }
}
