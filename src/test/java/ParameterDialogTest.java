/*
 * Drives ParameterDialog on the AWT event thread: setUp opens it with six starting values and
 * gathers its NumberFields, the helpers type into them and press buttons, and a listener records
 * each message and each value array the dialog sends. Fields 0 to 2 and 3 to 5 each hold a
 * minimum, maximum and step, as the link test shows.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParameterDialogTest {
  final List<String> messages = new ArrayList<String>();
  final List<double[]> results = new ArrayList<double[]>();
  final double[] view = { -10, 10, 2, -5, 5, 1 };
  ParameterDialog dialog;
  List<NumberField> fields = new ArrayList<NumberField>();

  @Before
  public void setUp() throws Exception {
    ResultListener listener = new ResultListener() {
      public void showMessage(String message) { messages.add(message); }
      public void valuesChanged(double[] values) { results.add(values); }
      public void boundsChanged(double xMin, double yMin, double xMax, double yMax) { }
    };
    EventQueue.invokeAndWait(() -> {
      dialog = new ParameterDialog(listener, ParameterDialog.labels, view);
      dialog.setVisible(true);
      collect(dialog);
    });
    assertEquals(6, fields.size());
  }

  /**
   * Walks nested containers depth first, so the field order is the dialog's component order, on
   * which every index in these tests rests.
   */
  private void collect(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof NumberField)
        fields.add((NumberField)child);
      else if (child instanceof Container)
        collect((Container)child);
    }
  }

  @After
  public void tearDown() throws Exception {
    EventQueue.invokeAndWait(() -> dialog.dispose());
  }

  private void enter(String... texts) throws Exception {
    EventQueue.invokeAndWait(() -> {
      for (int i = 0; i < texts.length; i++)
        fields.get(i).setText(texts[i]);
    });
  }

  private void press(Object button) throws Exception {
    // Calls actionPerformed directly with the button as event source rather than clicking it.
    EventQueue.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null)));
  }

  @Test
  public void applySendsTheValues() throws Exception {
    EventQueue.invokeAndWait(() -> dialog.linkCheckbox.setState(false));
    enter("-3", "7", "0.5", "-1", "4", "0.25");
    press(dialog.applyButton);
    assertTrue(messages.isEmpty());
    assertArrayEquals(new double[] { -3, 7, 0.5, -1, 4, 0.25 }, results.get(0), 1e-12);
  }

  @Test
  public void badValuesShowAMessageInstead() throws Exception {
    EventQueue.invokeAndWait(() -> dialog.linkCheckbox.setState(false));
    // Each row breaks one rule: equal bounds, a minimum above its maximum, a zero step, and text
    // that is no number; each must add exactly one message and send no values.
    String[][] bad = { { "5", "5", "1", "-1", "4", "1" }, { "-3", "7", "1", "4", "-1", "1" },
                       { "-3", "7", "0", "-1", "4", "1" }, { "-3", "x", "1", "-1", "4", "1" } };
    for (int i = 0; i < bad.length; i++) {
      enter(bad[i]);
      press(dialog.applyButton);
      assertEquals(i + 1, messages.size());
    }
    assertTrue(results.isEmpty());
  }

  @Test
  public void linkSetsTheStepsToATenthOfTheRange() throws Exception {
    EventQueue.invokeAndWait(() -> dialog.linkCheckbox.setState(false));
    enter("-3", "7", "5", "0", "4", "5");
    EventQueue.invokeAndWait(() -> {
      dialog.linkCheckbox.setState(true);
      // Checkbox.setState fires no item event, so the event is delivered by hand; it must set
      // steps of 10/10 = 1 and 4/10 = 0.4 and send the values.
      dialog.itemStateChanged(new ItemEvent(dialog.linkCheckbox, ItemEvent.ITEM_STATE_CHANGED, dialog.linkCheckbox, ItemEvent.SELECTED));
    });
    assertEquals(1, fields.get(2).getValue(), 1e-12);
    assertEquals(0.4, fields.get(5).getValue(), 1e-12);
    assertArrayEquals(new double[] { -3, 7, 1, 0, 4, 0.4 }, results.get(0), 1e-12);
  }

  @Test
  public void resetRestoresTheFields() throws Exception {
    enter("1", "2", "3", "4", "5", "6");
    press(dialog.resetButton);
    for (int i = 0; i < view.length; i++)
      assertEquals(view[i], fields.get(i).getValue(), 1e-12);
  }
}
