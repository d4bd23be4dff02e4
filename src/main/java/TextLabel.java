/*
 * Draws one or more text lines into the off-screen buffer of its canvas and then repaints. redraw
 * clears the background, draws a red frame when highlighted and asks fitFont for metrics. It then
 * either stacks the lines with the chosen alignment or, in other layout modes, draws the first
 * line one character per row. Unless a custom font is set, fitFont shrinks the buffer font until
 * each line fits the width. redraw does nothing until bufferGraphics exists.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

// TextLabel.java - class for displaying text in various ways on a small component

public class TextLabel extends BaseCanvas {
  /**
   * The first constructor keeps the caller's array itself, so setLine writes into that array.
   */
  String[] lines;

  /**
   * Horizontal placement in stacked layout: 0 is left at x 1, 1 is flush right, 2 is centred, and
   * any other value is used as the x pixel.
   */
  protected int alignX;

  /**
   * Placement of the first baseline: 0 is top, 1 is bottom, 2 is centred, and any other value is
   * used as the y pixel.
   */
  protected int alignY;

  /**
   * When set, this font is used as is, with no shrinking.
   */
  Font customFont;

  /**
   * Font last chosen by fitFont, including any reduced size.
   */
  Font activeFont;

  protected Color textColor;

  protected Color backgroundColor;

  int spare;

  /**
   * 20 stacks the lines; any other value draws the first line vertically.
   */
  protected int layoutMode;

  private boolean highlighted;

  public TextLabel(String[] lines, int width, int height) {
    super(width, height);
    customFont = null;
    alignX = 0;
    alignY = 0;
    spare = 0;
    backgroundColor = Color.white;
    highlighted = false;
    this.lines = lines;
    textColor = Color.black;
    backgroundColor = Color.white;
    layoutMode = 20;
  }

  public TextLabel(String str, int width, int height, int alignment) {
    super(width, height);
    customFont = null;
    alignX = 0;
    alignY = 0;
    spare = 0;
    backgroundColor = Color.white;
    highlighted = false;
    lines = new String[1];
    lines[0] = str;
    // The alignment argument sets only the horizontal placement; the vertical one stays at the
    // top.
    alignX = alignment;
    alignY = 0;
    textColor = Color.black;
    backgroundColor = Color.white;
    layoutMode = 20;
  }

  public void setText(String str) {
    setLine(0, str, true);
  }

  public void setTextColor(Color color) {
    textColor = color;
  }

  /**
   * lineNumber must lie inside the lines array. With redrawNow false, the change shows only at the
   * next redraw.
   */
  public void setLine(int lineNumber, String lineText, boolean redrawNow) {
    lines[lineNumber] = lineText;
    if (redrawNow)
      redraw(); 
  }

  public void redraw() {
    int flowState = BaseCanvas.flowFlag;
    if (bufferGraphics == null)
      return; 
    if (backgroundColor == null)
      backgroundColor = Color.white; 
    bufferGraphics.setColor(backgroundColor);
    bufferGraphics.fillRect(0, 0, getSize().width, getSize().height);
    if (highlighted) {
      bufferGraphics.setColor(Color.red);
      bufferGraphics.drawRect(1, 1, getSize().width - 4, getSize().height - 4);
    } 
    // The font is fitted before any position is computed, because every position below depends on
    // these metrics.
    FontMetrics metrics = fitFont();
    bufferGraphics.setColor(textColor);
    // layout mode 20 draws the lines one below the other
    if (layoutMode == 20) {
      int yPos;
      vertical: {
        if (alignY == 2) {
          // Centring puts the baseline halfway between the component height and the font height:
          // for height 40 and font height 12 it sits at 26.
          yPos = (getSize().height + metrics.getHeight()) / 2;
          if (flowState == 0)
            break vertical;
        }
        if (alignY == 1) {
          yPos = getSize().height - 2;
          if (flowState == 0)
            break vertical;
        }
        if (alignY == 0) {
          yPos = metrics.getHeight() + 2;
          if (flowState != 0)
            yPos = alignY;
        } else {
          yPos = alignY;
        }
      }
      int lineIndex = 0;
      do {
        // After the last line, the label repaints and returns from inside the loop.
        if (lineIndex >= lines.length) {
          repaint();
          return;
        }
        int xPos;
        horizontal: {
          if (alignX == 0) {
            xPos = 1;
            if (flowState == 0)
              break horizontal;
          }
          if (alignX == 2) {
            // A centred line starts at half the width left over after the line.
            xPos = (getSize().width - metrics.stringWidth(lines[lineIndex])) / 2;
            if (flowState == 0)
              break horizontal;
          }
          if (alignX == 1) {
            xPos = getSize().width - metrics.stringWidth(lines[lineIndex]);
            if (flowState != 0)
              xPos = alignX;
          } else {
            xPos = alignX;
          }
        }
        bufferGraphics.drawString(lines[lineIndex], xPos, yPos);
        // Each following line moves down by one font height, with no extra spacing.
        yPos += metrics.getHeight() + 0;
        lineIndex++;
      } while (flowState == 0);
    } 
    // otherwise the first line is drawn top to bottom, one character per row
    String str = lines[0];
    // Each character gets an equal row of the height. For height 100 and four characters, rows are
    // 25 pixels, and with font height 11 the baselines fall at 18, 43, 68 and 93.
    int height = (int)Math.floor((double)getSize().height / str.length());
    int charIndex = 0;
    while (charIndex < str.length()) {
      String str2 = "" + str.charAt(charIndex);
      bufferGraphics.drawString(str2, (
          getSize().width - metrics.stringWidth(str2)) / 2, (
          height + metrics.getHeight()) / 2 + charIndex * height);
      charIndex++;
      if (flowState != 0)
        break; 
    } 
    repaint();
  }

  protected FontMetrics fitFont() {
    int flowState = BaseCanvas.flowFlag;
    // Each call starts again from the component's font, so a size reduced in an earlier redraw is
    // not carried over.
    activeFont = getFont();
    if (customFont != null)
      activeFont = customFont; 
    bufferGraphics.setFont(activeFont);
    FontMetrics metrics = bufferGraphics.getFontMetrics();
    // A custom font and the vertical layout are never shrunk.
    if (customFont != null || layoutMode != 20)
      return metrics; 
    // shrink the font until every line fits into the width
    int lineIndex = 0;
    while (lineIndex < lines.length) {
      // The size drops one point at a time. The smaller font carries on to later lines, so the
      // final font fits the widest line within a 2-pixel margin.
      while (metrics.stringWidth("" + lines[lineIndex]) > getSize().width - 2) {
        Font font = bufferGraphics.getFont();
        Font font2 = new Font(font.getName(), font.getStyle(), font.getSize() - 1);
        bufferGraphics.setFont(font2);
        metrics = bufferGraphics.getFontMetrics();
        activeFont = font2;
        if (flowState != 0)
          break; 
      } 
      lineIndex++;
      if (flowState != 0)
        return metrics; 
    } 
    return metrics;
  }
}
