import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// MessageDialog.java - a dialog showing a message, with a button that closes it

public class MessageDialog extends Dialog {
  public MessageDialog(Frame owner, String title, String message) {
    super(owner, title);
    add(new Label(message, Label.CENTER), BorderLayout.CENTER);
    Button closeButton = new Button("OK");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });
    Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(closeButton);
    add(buttonPanel, BorderLayout.SOUTH);
    pack();
  }

  // the Frame that a component sits in, or null when there is none
  public static Frame findFrame(Container component) {
    while (component != null && !(component instanceof Frame))
      component = component.getParent();
    return (Frame)component;
  }
}
