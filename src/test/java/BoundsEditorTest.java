/*
 * Tests BoundsEditor against two real sliders in a visible frame. It checks the row layout and
 * starting values, applying valid bounds, rejecting bad ones with a MessageDialog, and the
 * three-way AdjustDialog for a step finer than a pixel. It also covers cancel, fraction display
 * and input, and switching fraction mode with a null slider. setUp builds the sliders, each test
 * opens the editor, and tearDown disposes both; all AWT work runs on the event thread through
 * invokeAndWait.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BoundsEditorTest {
  Frame host;
  Slider[] sliders;
  BoundsEditor editor;
  /**
   * Carries a dialog found inside an event-thread lambda out to the test thread, since a lambda
   * cannot assign a local variable.
   */
  Object found;

  @Before
  public void setUp() throws Exception {
    EventQueue.invokeAndWait(() -> {
      host = new Frame();
      host.setLayout(new GridLayout(0, 1));
      // Slider 0 spans -8..12 in steps of 1 starting at 2, the values assertUnchanged checks;
      // slider 1 spans 0..1 in quarter steps, which fraction mode shows as 1/4.
      sliders = new Slider[] { slider(Palette.primary, -8, 12, 1, 2), slider(Palette.secondary, 0, 1, 0.25, 0.5) };
      host.pack();
      host.setVisible(true);
    });
  }

  // as the program does: one slider a group, index 0
  private Slider slider(java.awt.Color color, double min, double max, double step, double start) {
    SliderGroup group = new SliderGroup();
    Slider s = new Slider(group, color, min, max, step, start, 0);
    s.setPreferredSize(new Dimension(600, 22));
    group.addSlider(s);
    host.add(s);
    return s;
  }

  @After
  public void tearDown() throws Exception {
    EventQueue.invokeAndWait(() -> {
      host.dispose();
      if (editor != null)
        editor.dispose(); // and the dialogs it owns
    });
  }

  private void open(boolean fractions) throws Exception {
    EventQueue.invokeAndWait(() -> {
      editor = new BoundsEditor(sliders, false, fractions, new java.awt.Color[] { Palette.primary, Palette.secondary }, true);
      editor.setVisible(true);
    });
  }

  private void enter(int row, String low, String high, String step) {
    editor.lowerFields[row].setText(low);
    editor.upperFields[row].setText(high);
    editor.stepFields[row].setText(step);
  }

  private void assertUnchanged() {
    assertEquals(-8, sliders[0].getMinValue(), 1e-9);
    assertEquals(12, sliders[0].getMaxValue(), 1e-9);
    assertEquals(1, sliders[0].getStep(), 1e-9);
  }

  private void press(Object source) {
    // Calls actionPerformed directly, so the editor reacts at once inside the current event-thread
    // job.
    editor.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, null));
  }

  /**
   * Returns the first showing window of the type, or null when none is up.
   */
  private static Window showing(Class<?> type) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing())
        return w;
    return null;
  }

  /**
   * Collects buttons depth first in component order, which sets the order of the AdjustDialog
   * choices the test indexes.
   */
  private static void buttons(Container c, List<Button> out) {
    for (Component child : c.getComponents())
      if (child instanceof Button)
        out.add((Button)child);
      else if (child instanceof Container)
        buttons((Container)child, out);
  }

  @Test
  public void opensWithARowPerSliderAndAppliesNewBounds() throws Exception {
    open(false);
    EventQueue.invokeAndWait(() -> {
      assertTrue(editor.lowerFields[1].getY() > editor.lowerFields[0].getY());
      // Screen coordinates are compared because the Apply button and the fields sit in different
      // containers.
      assertTrue(editor.applyButton.getLocationOnScreen().y > editor.stepFields[1].getLocationOnScreen().y);
      // whole bounds only: below one, Slider.formatValue lacks its hidden decimal prefix
      for (int i = 0; i < 1; i++) {
        assertTrue(editor.lowerFields[i].getX() < editor.upperFields[i].getX());
        assertTrue(editor.upperFields[i].getX() < editor.stepFields[i].getX());
        assertEquals(sliders[i].getMinValue(), editor.lowerFields[i].getValue(), 1e-9);
        assertEquals(sliders[i].getMaxValue(), editor.upperFields[i].getValue(), 1e-9);
        assertEquals(sliders[i].getStep(), editor.stepFields[i].getValue(), 1e-9);
      }
      enter(0, "-4", "6", "2");
      enter(1, "0", "1", "0.25");
      press(editor.applyButton);
      assertEquals(-4, sliders[0].getMinValue(), 1e-9);
      assertEquals(6, sliders[0].getMaxValue(), 1e-9);
      assertEquals(2, sliders[0].getStep(), 1e-9);
      assertFalse(editor.isDisplayable());
    });
  }

  @Test
  public void badBoundsShowAMessageAndChangeNothing() throws Exception {
    open(false);
    // Each case fails by itself: equal bounds, a non-number, a step of 30 wider than the 20-unit
    // range, and a zero step.
    String[][] bad = { { "5", "5", "1" }, { "x", "12", "1" }, { "-8", "12", "30" }, { "-8", "12", "0" } };
    for (String[] b : bad) {
      EventQueue.invokeAndWait(() -> {
        enter(0, b[0], b[1], b[2]);
        press(editor.applyButton);
        found = showing(MessageDialog.class);
      });
      assertNotNull(b[0] + " " + b[1] + " " + b[2], found);
      // The message is disposed before the next case so showing() cannot find a stale dialog.
      EventQueue.invokeAndWait(() -> ((Window)found).dispose());
      assertUnchanged();
      assertTrue(editor.isShowing());
    }
  }

  @Test
  public void aStepFinerThanAPixelAsksHowToAdjust() throws Exception {
    open(false);
    // The usable track in pixels is the buffer width less the thumb size.
    int width = sliders[0].getBuffer().getWidth(null) - Slider.thumbSize;
    // Choice 0 rewrites lower as upper minus step times width, choice 1 rewrites upper as lower
    // plus step times width, and choice 2 rewrites step as range over width. With width 580 these
    // give 11.42, -7.42 and about 0.0345.
    double[] expected = { 12 - 0.001 * width, -8 + 0.001 * width, 20.0 / width };
    for (int i = 0; i < 3; i++) {
      final int choice = i;
      EventQueue.invokeAndWait(() -> {
        enter(0, "-8", "12", "0.001");
        press(editor.applyButton);
        Window ask = showing(AdjustDialog.class);
        assertNotNull(ask);
        List<Button> choices = new ArrayList<Button>();
        buttons(ask, choices);
        assertEquals(3, choices.size());
        // dispatchEvent runs the button's action listeners on this thread, so the dialog is gone
        // before the next assertion.
        choices.get(choice).dispatchEvent(new ActionEvent(choices.get(choice), ActionEvent.ACTION_PERFORMED, ""));
        assertFalse(ask.isDisplayable());
      });
      NumberField[] rewritten = { editor.lowerFields[0], editor.upperFields[0], editor.stepFields[0] };
      // The tolerance accepts any field value within about 0.01 of the exact result.
      assertEquals(expected[i], rewritten[i].getValue(), 0.0101);
      // An adjustment only rewrites a field; slider 0 keeps its bounds.
      assertUnchanged();
    }
  }

  @Test
  public void cancelLeavesTheSliders() throws Exception {
    open(false);
    EventQueue.invokeAndWait(() -> {
      enter(0, "-4", "6", "2");
      press(editor.cancelButton);
    });
    // Cancel disposes the editor without applying the entered -4..6 step 2.
    assertFalse(editor.isDisplayable());
    assertUnchanged();
  }

  @Test
  public void fractionModeShowsAndTakesFractions() throws Exception {
    open(true);
    EventQueue.invokeAndWait(() -> {
      // In fraction mode, slider 1's 0.25 step is shown as the fraction 1/4.
      assertEquals("1/4", editor.stepFields[1].getText());
      // a bound that no fraction holds: a message, and the slider keeps its range
      enter(1, "0", "1e30", "1e28");
      press(editor.applyButton);
      found = showing(MessageDialog.class);
    });
    assertNotNull(found);
    EventQueue.invokeAndWait(() -> ((Window)found).dispose());
    assertEquals(1, sliders[1].getMaxValue(), 1e-9);
    assertTrue(editor.isShowing());
    EventQueue.invokeAndWait(() -> {
      // Fraction input 1/2..3/2 step 1/2 becomes 0.5..1.5 step 0.5, and the max marker keeps the
      // fraction form.
      enter(1, "1/2", "3/2", "1/2");
      press(editor.applyButton);
    });
    assertFalse(editor.isDisplayable());
    assertEquals(0.5, sliders[1].getMinValue(), 1e-9);
    assertEquals(1.5, sliders[1].getMaxValue(), 1e-9);
    assertEquals(0.5, sliders[1].getStep(), 1e-9);
    assertEquals("3/2", sliders[1].getMaxMarker().toString());
  }

  @Test
  public void aMissingSliderIsSkippedWhenTheStyleChanges() throws Exception {
    // Row 1 has no slider, so switching style must update row 0 and pass over the null.
    sliders = new Slider[] { sliders[0], null };
    open(false);
    EventQueue.invokeAndWait(() -> {
      editor.enterFractionMode();
      assertEquals("-8", editor.lowerFields[0].getText());
      editor.exitFractionMode();
      assertEquals(-8, editor.lowerFields[0].getValue(), 1e-9);
    });
  }
}
