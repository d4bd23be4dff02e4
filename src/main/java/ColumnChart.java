import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class ColumnChart extends java.awt.Canvas {

    /**
     * Height of one row of the table, header row included.
     */
    int rowHeight;
    /**
	 * Offscreen buffer + Graphics context to allow for double buffering.
	 */
    Image buffer;

    /**
	 * Offscreen buffer + Graphics context to allow for double buffering.
	 */
    Graphics bufferGraphics;
    /**
	 *  Canvas background color
	 */
    protected java.awt.Color background = Color.white;

    private Vector rows;

    private String[] labels;

    private int offset = 0;

    private java.awt.Font font;

    private double[] proportions = null;

    private java.awt.Color[] colors = null;

    private static final String truncationSuffix = "";

    private int[] columnWidths;

    /**
     * @param displayRows how many rows to include in the display
     * @param headerLabels labels to put in the column titles
     * @param displayFont font to display with
     * @param displayWidth overall width of the display
     * @param displayHeight overall height of the display
     * @param widthProportions relative widths of the columns
     */
    public ColumnChart(int displayRows,
                       String[] headerLabels,
                       Font displayFont,
                       int displayWidth,
                       int displayHeight,
                       double[] widthProportions)
    {
        super();
        rows = new Vector();

        proportions = new double[widthProportions.length];
        colors = null;

        for (int i = 0; i < proportions.length; i++) {
            proportions[i] = widthProportions[i];
        }

        labels = headerLabels;

        columnWidths = new int[labels.length];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = (int)Math.round(proportions[i] * displayWidth);
        }

        font = displayFont;

        // Divisor is number of rows + 1 for the header row.
        rowHeight = (int)Math.floor(displayHeight / (displayRows + 1));
        offset = 0;
        setSize(displayWidth, displayHeight);
    }

    public void setColors(java.awt.Color[] columnColors)
    {
        colors = columnColors;
    }

    public void setLabels(String[] headerLabels)
    {
        proportions = new double[headerLabels.length];

        for (int i = 0; i < proportions.length; i++) {
            proportions[i] = headerLabels.length / 100.0;
        }

        labels = headerLabels;
        columnWidths = new int[labels.length];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = (int)Math.round((double)getSize().width /
                                              headerLabels.length);
        }
    }

    /**
	 * Adds a row to the current chart. 
	 */
    public void addRow(String[] cells, boolean willRedraw)
    {
        String[] cellCopy = new String[cells.length];

        for (int i = 0; i < cells.length; i++) {
            cellCopy[i] = cells[i];
        }

        rows.addElement(cellCopy);

        if (willRedraw) {
            redraw();
        }
    }

    public void clearRows(boolean willRedraw)
    {
        rows.removeAllElements();
        offset = 0;

        if (willRedraw) {
            redraw();
        }
    }

    public void setOffset(int rowsToOffset)
    {
        offset = -1 * rowsToOffset * rowHeight;
        redraw();
    }

    /**
	 * Re-sets the bounds of the Canvas, updates the buffer and buffer graphics.
	 *
	 */
    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, y, w, h);

        if ((w != 0) && (h != 0)) {
            buffer = createImage(w, h);

            if (buffer != null) {
                bufferGraphics = buffer.getGraphics();
            }

            if (bufferGraphics != null) {
                redraw();
                repaint();
            }
        }
    }

    /**
	 * Updates the canvas.
	 *
	 * @param g java.awt.Graphics
	 */
    public void update(java.awt.Graphics g)
    {
        paint(g);
    }

    /**
	 * Paints the canvas.
     *
	 *
     * @param g graphics context for drawing
	 */
    public void paint(java.awt.Graphics g)
    {
        if (buffer != null) {
            g.drawImage(buffer, 0, 0, this);
        }
    }

    /**
	 * Redraws the table into the offscreen buffer.
	 */
    public void redraw()
    {
        if (bufferGraphics == null) {
            return;
        }

        // Initialize the panel itself
        bufferGraphics.setColor(background);
        bufferGraphics.fillRect(0, 0, getSize().width, getSize().height);
        bufferGraphics.setColor(Color.black);

        bufferGraphics.setFont(font);

        FontMetrics fm = bufferGraphics.getFontMetrics();

        // Draw the header of the table
        int top = 5 + (rowHeight / 2) + offset;

        // Lines dividing columns:
        for (int i = 1; i < labels.length; i++) {
            bufferGraphics.drawLine(columnX(i), 0, columnX(i),
                                    getSize().height);
        }

        bufferGraphics.drawLine(0, rowHeight + offset + (5 - 2),
                                getSize().width,
                                rowHeight + offset + (5 - 2));

        for (int i = 0; i < labels.length; i++) {
            bufferGraphics.setColor((colors == null) ? Color.black
                                                     : colors[i %
                                                     colors.length]);

            // If the string is short enough, center it in the column
            if (fm.stringWidth(labels[i]) < columnWidths[i]) {
                bufferGraphics.drawString(labels[i],
                                          columnX(i) +
                                          ((columnWidths[i] -
                                            fm.stringWidth(labels[i])) / 2),
                                          top +
                                          ((rowHeight - fm.getHeight()) / 2));
            } else {
                // otherwise, chop off letters and append the suffix
                String suffix = truncationSuffix;
                int maxWidth = columnWidths[i] - fm.stringWidth(suffix);
                String tempStr = "";
                int j = 0;

                while (fm.stringWidth(tempStr) < maxWidth) {
                    tempStr += labels[i].charAt(j);
                    j++;
                }

                String drawStr = tempStr.substring(0,
                                                   Math.max(0,
                                                            tempStr.length() - 2)) +
                                 suffix;
                bufferGraphics.drawString(drawStr,
                                          columnX(i) +
                                          ((columnWidths[i] -
                                            fm.stringWidth(drawStr)) / 2),
                                          top +
                                          ((rowHeight - fm.getHeight()) / 2));
            }
        }

        // Draw the contents of the table
        for (int i = 0; i < rows.size(); i++) {
            String[] cellText = (String[])rows.elementAt(i);

            for (int j = 0; j < cellText.length; j++) {
                bufferGraphics.setColor((colors == null) ? Color.black
                                                         : colors[j %
                                                         colors.length]);
                bufferGraphics.drawString(cellText[j],
                                          columnX(j) +
                                          ((columnWidths[j] -
                                            fm.stringWidth(cellText[j])) / 2),
                                          top + ((i + 1) * rowHeight) +
                                          ((rowHeight - fm.getHeight()) / 2));
            }
        }

        bufferGraphics.setColor(Color.black);
        repaint();
    }

    private int columnX(int columnIndex)
    {
        int offset = 0;

        for (int i = 0; i < columnIndex; i++) {
            offset += columnWidths[i];
        }

        return offset;
    }
}
