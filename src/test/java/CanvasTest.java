/*
 * Shows each custom canvas in a packed frame, copies its offscreen buffer on the event thread, and
 * counts pixels of a colour to check what was drawn. It covers a text label, a formula line with
 * coloured operands in numeric and symbolic form, a scrolling column chart, and the mode tagging
 * of a text segmenter.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class CanvasTest {
  Frame host;

  private void show(Component c) throws Exception {
    EventQueue.invokeAndWait(() -> {
      host = new Frame();
      host.setLayout(new FlowLayout());
      host.add(c);
      host.pack();
      host.setVisible(true);
    });
  }

  @After
  public void tearDown() throws Exception {
    if (host != null)
      EventQueue.invokeAndWait(() -> host.dispose());
  }

  // a copy of an offscreen buffer, made on the event thread
  private static BufferedImage pixels(Image buffer) throws Exception {
    BufferedImage copy = new BufferedImage(buffer.getWidth(null), buffer.getHeight(null), BufferedImage.TYPE_INT_RGB);
    // The copy is drawn on the event thread so it cannot overlap a repaint writing the buffer.
    EventQueue.invokeAndWait(() -> copy.getGraphics().drawImage(buffer, 0, 0, null));
    return copy;
  }

  /**
   * Counts pixels in [x0,x1)×[y0,y1) whose RGB, with alpha masked off, equals the colour when same
   * is true or differs from it when false.
   */
  private static int count(BufferedImage img, int x0, int x1, int y0, int y1, Color color, boolean same) {
    int n = 0;
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++)
        if (((img.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) == same)
          n++;
    return n;
  }

  @Test
  public void textLabelDrawsItsText() throws Exception {
    TextLabel label = new TextLabel("Wg 12", 80, 30, 0);
    show(label);
    BufferedImage img = pixels(label.buffer);
    // Of the 2400 pixels in 80×30, over half stay white background and more than ten are ink.
    assertTrue(count(img, 0, 80, 0, 30, Color.white, true) > 1200);
    assertTrue(count(img, 0, 80, 0, 30, Color.white, false) > 10);
  }

  @Test
  public void coloredTextCanvasDrawsEachOperandInItsColour() throws Exception {
    ColoredTextCanvas canvas = new ColoredTextCanvas(300, 40, null, new Color[] { Color.red }, true);
    canvas.setThreeOperands(true);
    canvas.setThird(3);
    canvas.setSecond(4);
    canvas.setFourth(5);
    show(canvas);
    Color[] operands = { Palette.operandAColor, Palette.operandBColor, Palette.operandCColor };
    BufferedImage img = pixels(canvas.buffer);
    for (Color c : operands)
      assertTrue(count(img, 0, 300, 0, 40, c, true) > 5);
    // The symbolic form and fraction operands are set on the event thread, and redraw refills the
    // buffer before the next copy.
    EventQueue.invokeAndWait(() -> {
      canvas.setSymbolic(true);
      canvas.setOperandA(new Fraction(1, 2));
      canvas.setOperandB(new Fraction(-3, 4));
      canvas.setOperandC(new Fraction(5, 1));
      canvas.redraw();
    });
    BufferedImage symbolic = pixels(canvas.buffer);
    for (Color c : operands)
      assertTrue(count(symbolic, 0, 300, 0, 40, c, true) > 5);
  }

  @Test
  public void columnChartDrawsHeaderAndRowsAndScrolls() throws Exception {
    String[] labels = { "x", "a header far too long for its column" };
    ColumnChart chart = new ColumnChart(3, labels, new Font("Dialog", Font.PLAIN, 12), 200, 80, new double[] { 0.5, 0.5 });
    chart.addRow(new String[] { "1", "2" }, false);
    show(chart);
    BufferedImage img = pixels(chart.buffer);
    // With weights 0.5 and 0.5 of 200, the right column starts at 100, so non-white pixels from x
    // 102 in the header row show the long header drawn there.
    assertTrue(count(img, 102, 200, 0, chart.rowHeight, Color.white, false) > 5);
    EventQueue.invokeAndWait(() -> chart.setOffset(1));
    BufferedImage scrolled = pixels(chart.buffer);
    // the left column moves up by one whole row
    for (int y = 0; y + chart.rowHeight < 80; y++)
      for (int x = 5; x < 95; x++)
        assertEquals(img.getRGB(x, y + chart.rowHeight), scrolled.getRGB(x, y));
  }

  @Test
  public void textSegmenterTagsAShortLabelWithTheDefaultMode() {
    // Three untagged characters each take the default mode 7.
    TaggedChar[] s = new TextSegmenter("ab2", 7).getSegments();
    assertEquals(3, s.length);
    assertEquals('a', s[0].character);
    assertEquals('2', s[2].character);
    for (TaggedChar c : s)
      assertEquals(7, c.mode);
  }
}
