/*
 * Drives a FunctionGraph of y = x²/4 − 5 over −10..10 in a 420×360 applet window with synthetic
 * mouse events on the event thread. It checks pixels of the rendered frame and the view the graph
 * reports. The test is its own bounds listener: boundsChanged stores the view as xMin, xMax, yMin,
 * yMax, the same order view() takes from getView. The tests cover drawing the curve, the zoom-box,
 * zoom-out and pan tools, the message for a too-small zoom box, and series styles.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// FunctionGraph in an applet in the host stand-in, driven on the event thread.
public class FunctionGraphTest implements ResultListener {
  /**
   * near() matches this exact RGB, which the tests expect for curves and plain series dots.
   */
  private static final Color CURVE = Palette.axis.darker();

  private Frame frame;

  private FunctionGraph graph;

  private double[] reported;

  public void showMessage(String message) {
  }

  public void valuesChanged(double[] values) {
  }

  public void boundsChanged(double xMin, double yMin, double xMax, double yMax) {
    // Stored in x-then-y order so it compares directly with view().
    reported = new double[] { xMin, xMax, yMin, yMax };
  }

  private static void onEdt(Runnable job) throws Exception {
    EventQueue.invokeAndWait(job);
  }

  @Before
  public void show() throws Exception {
    final Function function = new Function("x^2/4-5");
    onEdt(new Runnable() {
      public void run() {
        Applet applet = new Applet();
        applet.setLayout(new BorderLayout());
        frame = AppletViewer.open(applet, new String[] { "width=420", "height=360" });
        graph = new FunctionGraph(-10, -10, 10, 10);
        applet.add(graph, BorderLayout.CENTER);
        applet.validate();
        graph.attachApplet(applet);
        graph.setBoundsListener(FunctionGraphTest.this);
        graph.setFunction(function);
        graph.refresh();
      }
    });
  }

  @After
  public void close() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          windows[i].dispose();
      }
    });
  }

  private void mouse(int id, int x, int y) throws Exception {
    // A single button-1 event at a pixel in the graph's own coordinates.
    final MouseEvent event = new MouseEvent(graph, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    onEdt(new Runnable() {
      public void run() {
        graph.dispatchEvent(event);
      }
    });
  }

  private void click(int x, int y) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  private void drag(int x1, int y1, int x2, int y2) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  private BufferedImage frameImage() throws Exception {
    final BufferedImage copy = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
    onEdt(new Runnable() {
      public void run() {
        // refresh redraws frameImage first, so the copy shows any series or fill set since the
        // last draw.
        graph.refresh();
        copy.getGraphics().drawImage(graph.frameImage, 0, 0, null);
      }
    });
    return copy;
  }

  /**
   * Looks for the exact colour in the 5×5 square around the point, allowing two pixels of slack;
   * the point must be at least two pixels inside the image.
   */
  private static boolean near(BufferedImage image, Point point, Color color) {
    for (int dx = -2; dx <= 2; dx++)
      for (int dy = -2; dy <= 2; dy++)
        if (image.getRGB(point.x + dx, point.y + dy) == color.getRGB())
          return true;
    return false;
  }

  private static int count(BufferedImage image, Color color) {
    int found = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB())
          found++;
    return found;
  }

  private double[] view() {
    double[] view = graph.getView();
    // Keeps entries 0, 1, 3 and 4 of getView and leaves out 2 and 5.
    return new double[] { view[0], view[1], view[3], view[4] };
  }

  @Test
  public void drawsTheCurve() throws Exception {
    BufferedImage image = frameImage();
    double[] xs = { -6, -2, 1, 5 };
    for (int i = 0; i < xs.length; i++)
      assertTrue("x = " + xs[i], near(image, graph.toScreen(xs[i], xs[i] * xs[i] / 4 - 5), CURVE));
    assertFalse(near(image, graph.toScreen(5, 5), CURVE));
  }

  @Test
  public void toolbarZoomsAndPans() throws Exception {
    // The clicks hit the centres of 18-pixel cells at the right edge: y 9 picks the zoom box, 27
    // zooms out and 45 picks panning.
    int right = graph.getWidth() - 9;
    click(right, 9);
    // The corners are mapped to data before the drag, because the zoom changes the mapping.
    DataPoint a = graph.toData(100, 100);
    DataPoint b = graph.toData(200, 180);
    drag(100, 100, 200, 180);
    // Screen y grows downward, so the top-left corner a gives xMin and yMax and the bottom-right
    // corner b gives xMax and yMin.
    double[] zoomed = { a.x, b.x, b.y, a.y };
    assertArrayEquals(zoomed, view(), 1e-9);
    assertArrayEquals(zoomed, reported, 1e-9);

    click(right, 27);
    // Zoom out widens each side by half the span, doubling the range about the same centre; for
    // example, x from 2 to 4 becomes 1 to 5.
    double halfX = (b.x - a.x) / 2, halfY = (a.y - b.y) / 2;
    double[] out = { a.x - halfX, b.x + halfX, b.y - halfY, a.y + halfY };
    assertArrayEquals(out, view(), 1e-9);
    assertArrayEquals(out, reported, 1e-9);

    click(right, 45);
    // The shift is measured before the pan; dragging 50 pixels right and 20 down moves the view
    // against the drag by these data distances.
    double shiftX = graph.toData(150, 0).x - graph.toData(100, 0).x;
    double shiftY = graph.toData(0, 120).y - graph.toData(0, 100).y;
    drag(100, 100, 150, 120);
    double[] panned = { out[0] - shiftX, out[1] - shiftX, out[2] - shiftY, out[3] - shiftY };
    assertArrayEquals(panned, view(), 1e-9);
    assertArrayEquals(panned, reported, 1e-9);
  }

  @Test
  public void tooSmallZoomBoxOpensAMessage() throws Exception {
    double[] before = view();
    click(graph.getWidth() - 9, 9);
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
    mouse(MouseEvent.MOUSE_DRAGGED, 100, 100);
    // a modal dialog would hold the event thread: release without waiting for it
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 100, 100, 1, false, MouseEvent.BUTTON1));
      }
    });
    Window dialog = null;
    // Polls up to 100 times 50 ms apart, about five seconds, for a showing MessageDialog.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(50);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof MessageDialog && windows[j].isShowing())
          dialog = windows[j];
    }
    assertNotNull(dialog);
    dialog.dispose();
    // The compare is exact: a rejected box leaves the view as it was and never calls
    // boundsChanged, so reported stays null.
    assertArrayEquals(before, view(), 0);
    assertEquals(null, reported);
  }

  @Test
  public void drawsSeriesSortedAndFilled() throws Exception {
    // dots: setSeries marks each point in the curve colour
    graph.setSeries(new double[] { 5 }, new double[] { 5 });
    assertTrue(near(frameImage(), graph.toScreen(5, 5), CURVE));
    // lines: joined in the given order, or by x when sorted
    double[] xs = { -6, 6, 0 };
    double[] ys = { -6, -6, 6 };
    graph.setSeriesStyled(xs, ys, Color.blue, 0, false, true, 2);
    BufferedImage image = frameImage();
    // In the given order the segment from (-6,-6) to (6,-6) passes (0,-6), and no segment passes
    // (-3,0).
    assertTrue(near(image, graph.toScreen(0, -6), Color.blue));
    assertFalse(near(image, graph.toScreen(-3, 0), Color.blue));
    graph.setSeriesStyled(xs, ys, Color.blue, 0, true, true, 2);
    image = frameImage();
    assertFalse(near(image, graph.toScreen(0, -6), Color.blue));
    // Sorted by x, the points run (-6,-6), (0,6), (6,-6); the first segment passes the midpoint
    // (-3,0), and there is no bottom edge.
    assertTrue(near(image, graph.toScreen(-3, 0), Color.blue));
    // fill: each point is joined to the first curve in the shade colour
    Color shade = new Color(0, 128, 0);
    // No shade pixels exist until fill is turned on.
    assertEquals(0, count(image, shade));
    graph.setShowFill(true);
    assertTrue(count(frameImage(), shade) > 50);
  }

  @Test
  public void aDrawnSeriesTakesMorePoints() throws Exception {
    PlotSeries dots = new PlotSeries(1, new double[] { 5 }, new double[] { 5 }, Color.blue, 4, false, 1, 0);
    graph.addSeriesArray(new PlotSeries[] { dots });
    assertTrue(near(frameImage(), graph.toScreen(5, 5), Color.blue));
    // New values in an already added series appear on the next refresh without adding it again.
    dots.setValues(new double[] { 5, -5 }, new double[] { 5, -5 });
    assertTrue(near(frameImage(), graph.toScreen(-5, -5), Color.blue));
  }
}
