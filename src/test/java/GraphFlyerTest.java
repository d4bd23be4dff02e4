/*
 * Runs GraphFlyer through AppletViewer with a mode parameter, posts action events to its fields
 * and buttons on the system event queue, and waits for the queue to drain. The tests check the
 * start-up formula and components, good and bad formula entry, and slider drags that land on whole
 * values. They also check the window-settings and slider-bounds dialogs, a toolbar zoom feeding an
 * open settings dialog, and a save, change and open round trip in both modes.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.After;
import org.junit.Test;

// The jobs of the applet, started in the host stand-in as the README starts it.
public class GraphFlyerTest {
  private GraphFlyer flyer;

  private Frame frame;

  private void start(String mode) throws Exception {
    flyer = new GraphFlyer();
    frame = AppletViewer.open(flyer, new String[] { "mode=" + mode });
    // Lets start-up events finish before the test inspects components.
    idle();
  }

  @After
  public void closeAll() throws Exception {
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          windows[i].dispose();
      }
    });
  }

  private static void idle() throws Exception {
    // An empty invokeAndWait returns only after the events already queued ahead of it have run;
    // sync then flushes pending drawing.
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    Toolkit.getDefaultToolkit().sync();
  }

  private static void post(Object source) throws Exception {
    // Posting runs the listener on the event thread, in order with other queued events.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
    idle();
  }

  private static Window showing(Class type) {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (type.isInstance(windows[i]) && windows[i].isShowing())
        return windows[i];
    return null;
  }

  /**
   * Adds a match before visiting its children, so the fields come out in component order, which
   * the index-based lookups rely on.
   */
  private static void collect(Container container, Class type, java.util.Vector found) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        found.addElement(children[i]);
      if (children[i] instanceof Container)
        collect((Container)children[i], type, found);
    }
  }

  private void enter(String formula) throws Exception {
    flyer.formulaField.setText(formula);
    post(flyer.formulaField);
  }

  private double y(double x) {
    return flyer.graph.getCurve(0).getFunction().evaluate(x);
  }

  @Test
  public void startShowsFormulaGraphSlidersAndButtons() throws Exception {
    start("advanced");
    assertTrue(flyer.nameField.isShowing());
    assertTrue(flyer.nameField.text.endsWith("2*x^2-3*(x+1)"));
    // The default 2*x^2-3*(x+1) at 3 gives 18 - 12 = 6, and its four literals give four sliders.
    assertEquals(2 * 9 - 3 * 4, y(3), 1e-9);
    assertEquals(4, flyer.sliders.length);
    for (int i = 0; i < flyer.sliders.length; i++)
      assertTrue(flyer.sliders[i].isShowing());
    assertTrue(flyer.windowButton.isShowing() && flyer.boundsButton.isShowing() && flyer.saveButton.isShowing() && flyer.openButton.isShowing());
  }

  @Test
  public void enteredFormulaIsGraphedAndABadOneKeepsTheOld() throws Exception {
    start("advanced");
    enter("x^2-3*x+1");
    // x^2-3*x+1 has the literals 2, 3 and 1, so it gets three sliders; at 2 it gives 4 - 6 + 1 =
    // -1.
    assertEquals(3, flyer.sliders.length);
    assertEquals(-1, y(2), 1e-9);
    assertTrue(flyer.nameField.text.endsWith("x^2-3*x+1"));

    enter("2*+");
    // A bad formula brings up a message and keeps the old function and sliders.
    assertNotNull(showing(MessageDialog.class));
    assertEquals(3, flyer.sliders.length);
    assertEquals(-1, y(2), 1e-9);
  }

  @Test
  public void draggingASliderMovesItsNumberToATick() throws Exception {
    start("advanced");
    enter("x^2-3*x+1");
    // Slider 1 holds the 3 of -3*x.
    final Slider slider = flyer.sliders[1];
    final String before = flyer.nameField.text;
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        // Presses at the thumb's centre so the drag moves the thumb rather than jumping.
        int x = slider.getThumbPosition() + slider.thumbWidth / 2;
        int y = slider.getSize().height / 2;
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
        slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 60, y, 1, false));
      }
    });
    idle();
    double b = flyer.function.getNumbers()[1].getValue();
    // A 60-pixel drag right leaves the value above 3 and whole, and f(2) = 4 - 2b + 1 follows it.
    assertTrue(b > 3);
    assertEquals(Math.round(b), b, 1e-9);
    assertEquals(4 - 2 * b + 1, y(2), 1e-9);
    assertFalse(before.equals(flyer.nameField.text));
  }

  // the window-settings dialog opened from its button, with its six value fields
  private ParameterDialog openWindowSettings(java.util.Vector fields) throws Exception {
    post(flyer.windowButton);
    ParameterDialog dialog = (ParameterDialog)showing(ParameterDialog.class);
    assertNotNull(dialog);
    collect(dialog, NumberField.class, fields);
    assertEquals(6, fields.size());
    return dialog;
  }

  @Test
  public void windowSettingsChangeTheView() throws Exception {
    start("advanced");
    java.util.Vector fields = new java.util.Vector();
    ParameterDialog dialog = openWindowSettings(fields);
    ((NumberField)fields.elementAt(0)).setText("-4");
    ((NumberField)fields.elementAt(1)).setText("6");
    // After OK, x runs -4..6 and the third view entry reads 1.
    post(dialog.okButton);
    double[] view = flyer.graph.getView();
    assertEquals(-4, view[0], 1e-9);
    assertEquals(6, view[1], 1e-9);
    assertEquals(1, view[2], 1e-9);
  }

  @Test
  public void toolbarViewReachesAnOpenWindowSettingsDialog() throws Exception {
    start("advanced");
    java.util.Vector fields = new java.util.Vector();
    ParameterDialog dialog = openWindowSettings(fields);
    final FunctionGraph graph = flyer.graph;
    EventQueue.invokeAndWait(new Runnable() {
      public void run() {
        int x = graph.getSize().width - 9;
        // Clicks the zoom-out cell at y 27 while the dialog is open.
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0, 0, x, 27, 1, false));
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, 0, 0, x, 27, 1, false));
      }
    });
    post(dialog.resetButton);
    // After reset, the fields read the zoomed view of -20..20.
    assertEquals(-20, ((NumberField)fields.elementAt(0)).getValue(), 1e-9);
    assertEquals(20, ((NumberField)fields.elementAt(4)).getValue(), 1e-9);
  }

  @Test
  public void sliderBoundsApplyToTheSliders() throws Exception {
    start("advanced");
    post(flyer.boundsButton);
    BoundsEditor editor = (BoundsEditor)showing(BoundsEditor.class);
    assertNotNull(editor);
    assertEquals(4, editor.lowerFields.length);
    // Row 2 edits the third slider.
    editor.lowerFields[2].setText("-2");
    editor.upperFields[2].setText("8");
    editor.stepFields[2].setText("0.5");
    post(editor.applyButton);
    assertEquals(-2, flyer.sliders[2].getMinValue(), 1e-9);
    assertEquals(8, flyer.sliders[2].getMaxValue(), 1e-9);
    assertEquals(0.5, flyer.sliders[2].getStep(), 1e-9);
  }

  private void saveChangeOpen(String mode) throws Exception {
    start(mode);
    enter("x^2-3*x+1");
    flyer.setNotes("first\n\nsecond\n");
    flyer.setSnap(true);
    flyer.setFilled(true);
    // These six values set the view that getView must return after open.
    flyer.valuesChanged(new double[] { -5, 5, 1, -3, 9, 2 });
    // Slider 0 holds the exponent of x^2; its new literal is kept as first.
    flyer.sliders[0].setValue(4);
    idle();
    double first = flyer.function.getNumbers()[0].getValue();
    File file = File.createTempFile("graphflyer", ".txt");
    file.deleteOnExit();
    flyer.save(file);

    // Each part of the state is changed so the open must restore all of it.
    enter("7*x");
    flyer.setNotes("");
    flyer.setFilled(false);
    flyer.valuesChanged(new double[] { -10, 10, 2, -10, 10, 2 });
    flyer.open(file);
    idle();
    assertEquals(3, flyer.sliders.length);
    assertEquals(first, flyer.function.getNumbers()[0].getValue(), 1e-9);
    // After open, slider 0 sits on the tick that matches its literal.
    assertEquals(flyer.function.getNumbers()[0].getValue(), Slider.snapToTick(flyer.sliders[0]), 1e-9);
    // The formula shows the rounded exponent, for example x^4-3*x+1 when first is 4.
    assertEquals("x^2-3*x+1".replace("x^2", "x^" + Math.round(first)), flyer.formulaField.getText());
    assertArrayEquals(new double[] { -5, 5, 1, -3, 9, 2 }, flyer.graph.getView(), 1e-9);
    assertTrue(flyer.isFilled());
    // Notes are checked only in advanced mode.
    if (flyer.isAdvancedMode())
      assertEquals("first\n\nsecond\n", flyer.getNotes());
  }

  @Test
  public void saveThenOpenBringsBackTheStateWithNotes() throws Exception {
    saveChangeOpen("advanced");
  }

  @Test
  public void saveThenOpenBringsBackTheStateInSimpleMode() throws Exception {
    saveChangeOpen("simple");
  }
}
