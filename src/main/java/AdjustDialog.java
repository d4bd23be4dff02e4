/*
 * Shows a question above a row of buttons, one per choice. Pressing a button notifies every
 * listener added through addListener with an ActionEvent whose id is that button's index. The
 * dialog then hides and disposes itself, so each dialog gives at most one answer.
 */
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// AdjustDialog.java - asks a question with one button per choice; choice i is sent as an ActionEvent of id i

public class AdjustDialog extends Dialog {
  /**
   * Chain built by AWTEventMulticaster; null until the first addListener call.
   */
  ActionListener listeners;

  public AdjustDialog(Frame owner, String title, String question, String[] choices) {
    super(owner, title);
    add(new Label(question, Label.CENTER), BorderLayout.CENTER);
    Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER));
    for (int i = 0; i < choices.length; i++) {
      // Copied to a final local so each anonymous listener keeps its own index; the third button
      // sends 2.
      final int choice = i;
      Button button = new Button(choices[i]);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (listeners != null)
            listeners.actionPerformed(new ActionEvent(AdjustDialog.this, choice, null));
          setVisible(false);
          dispose();
        }
      });
      buttonPanel.add(button);
    }
    add(buttonPanel, BorderLayout.SOUTH);
    pack();
  }

  public void addListener(ActionListener listener) {
    listeners = AWTEventMulticaster.add(listeners, listener);
  }
}
