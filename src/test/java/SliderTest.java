/*
 * Puts real Slider components in a Frame on the event thread and checks tick snapping, dragging,
 * and how a SliderGroup moves and steps its sliders together. Each range array is minimum,
 * maximum, step and the value the slider starts at.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Test;

public class SliderTest {
  Frame host;
  SliderGroup group = new SliderGroup();

  private Slider[] show(double[]... ranges) throws Exception {
    Slider[] s = new Slider[ranges.length];
    EventQueue.invokeAndWait(() -> {
      host = new Frame();
      host.setLayout(new GridLayout(0, 1));
      for (int i = 0; i < s.length; i++) {
        double[] r = ranges[i];
        s[i] = new Slider(group, Palette.primary, r[0], r[1], r[2], r[3], i);
        // The 600-pixel width puts x = 450 well right of the middle, so a drag there raises a
        // slider started at 5 on 0 to 10.
        s[i].setPreferredSize(new Dimension(600, 22));
        if (group != null)
          group.addSlider(s[i]);
        host.add(s[i]);
      }
      host.pack();
      host.setVisible(true);
    });
    return s;
  }

  @After
  public void tearDown() throws Exception {
    EventQueue.invokeAndWait(() -> host.dispose());
  }

  private static void drag(Slider s, int x) throws Exception {
    EventQueue.invokeAndWait(() -> s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_DRAGGED, 0L, 0, x, 10, 0, false)));
  }

  @Test
  public void snapToTickTakesTheNearestTickFromTheStart() throws Exception {
    Slider s = show(new double[] { 0, 10, 1, 5.5 })[0];
    EventQueue.invokeAndWait(() -> s.setValue(8.9));
    // Ticks run in whole steps from the starting value 5.5, so 8.9 snaps to 8.5 and 2.2 to 2.5.
    assertEquals(8.5, Slider.snapToTick(s), 1e-9);
    EventQueue.invokeAndWait(() -> s.setValue(2.2));
    assertEquals(2.5, Slider.snapToTick(s), 1e-9);
  }

  @Test
  public void slidersOfAGroupMoveAndStepTogether() throws Exception {
    Slider[] s = show(new double[] { 0, 10, 1, 5 }, new double[] { -20, 20, 1, 0 });
    double a = s[0].getValue(), b = s[1].getValue();
    drag(s[0], 450);
    assertTrue(s[0].getValue() - a > 1);
    // Both sliders must move by the same amount, within 0.1, and a step set on one must reach the
    // other.
    assertEquals(s[0].getValue() - a, s[1].getValue() - b, 0.1);
    EventQueue.invokeAndWait(() -> s[1].setStep(2));
    assertEquals(2, s[0].getStep(), 1e-9);
  }

  @Test
  public void aSliderOutsideAGroupMovesOnADrag() throws Exception {
    group = null;
    Slider s = show(new double[] { 0, 10, 1, 5 })[0];
    double a = s.getValue();
    drag(s, 450);
    assertTrue(s.getValue() - a > 1);
  }

  @Test
  public void aDragStopsWhenASliderOfTheGroupIsAtItsEnd() throws Exception {
    Slider[] s = show(new double[] { 0, 10, 1, 5 }, new double[] { 0, 10, 1, 5 });
    // With the second slider at its maximum, dragging the first must leave it where it was.
    EventQueue.invokeAndWait(() -> s[1].setValue(10));
    double a = s[0].getValue();
    drag(s[0], 450);
    assertEquals(a, s[0].getValue(), 1e-9);
  }
}
