/*
 * Plots functions, point series, images, polygons and rectangles on an AWT canvas, and lets the
 * user zoom with a box, zoom out and pan through a small toolbar in the top-right corner. A view
 * box (xMin..xMax, yMin..yMax) maps data to pixels through toScreen and back through toData, and
 * most drawing goes through toScreen. Rendering is a chain of seven off-screen images that
 * setBounds creates. refresh redraws the background and axes into the base layer; each renderFrom
 * method then copies the layer below into its own image, draws one kind of content on top and
 * calls the next, and paint only copies the last image to the screen. Mouse handlers change the
 * selected tool and the view, report new bounds to an optional ResultListener and forward events
 * to registered listeners. setBounds must succeed before anything is drawn or converted, because
 * both conversions read the size of the final layer.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Vector;

/**
 * Registers itself as both mouse listeners in initState, so every press, drag and release reaches
 * the toolbar logic first; registered listeners see the event only after that logic has run, and
 * in some states not at all.
 */
public class FunctionGraph extends Canvas implements Renderable, MouseListener, MouseMotionListener {
  /**
   * Current toolbar state, also used as the index into toolbarImages: 0 no tool, 1 zoom box, 2
   * zoom out, 3 pan, 4 toolbar disabled. drawAxes recomputes any value other than 1 to 3 on each
   * redraw.
   */
  private int selection;
  
  /**
   * Pixel where a pan or zoom-box drag started; null when no drag is in progress.
   */
  Point dragStart = null;
  
  /**
   * Latest pixel of a zoom-box drag; while dragStart is also set, drawAxes outlines the box
   * between the two.
   */
  Point dragEnd = null;
  
  /**
   * Lower-left data corner of the view when a pan began; each drag step offsets this fixed corner
   * rather than the current view, so rounding does not build up over a long drag.
   */
  DataPoint dragOrigin = null;
  
  /**
   * Upper-right data corner of the view when a pan began, shifted together with dragOrigin.
   */
  DataPoint dragCorner = null;
  
  /**
   * Set by attachApplet; while false the toolbar image, both hit areas and the toolbar logic in
   * the mouse handlers are inactive.
   */
  boolean ready = false;
  
  /**
   * Gates the toolbar logic in the mouse handlers; setInteractive(false) also drops the current
   * tool.
   */
  boolean interactive = false;
  
  /**
   * When true, curves are sampled over three view widths, the break test and vertical clipping in
   * drawCurves are skipped, and isInButtonArea always answers false.
   */
  boolean extendRange = false;
  
  /**
   * Five toolbar images indexed by selection, filled by setImages; while null, no toolbar image is
   * drawn and mousePressed only forwards presses.
   */
  Image[] toolbarImages = null;
  
  /**
   * Told the new bounds after every zoom box, zoom out and pan step.
   */
  ResultListener boundsListener;
  
  /**
   * Pixel diameter of the cursor dot and the default dot size used by setSeries.
   */
  private final int markerSize = 7;
  
  private Color axisColor = Palette.axis;
  
  private Color curveColor = Palette.axis.darker();
  
  private Color pointColor = Palette.point;
  
  private Color functionColor = Palette.axis.darker();
  
  private Color breakColor = Color.red;
  
  private Color shadeColor = new Color(0, 128, 0);
  
  private static final Color highlightColor = new Color(180, 180, 215);
  
  private Color backgroundColor = new Color(245, 245, 245);
  
  private Color borderColor = new Color(180, 180, 180);
  
  private Color labelColor;
  
  private Color gridColor;
  
  private Font labelFont;
  
  private double xMin;
  
  private double yMin;
  
  private double xMax;
  
  private double yMax;
  
  /**
   * Home bounds: a copy of the view made by setView and setViewWithSteps; with clipToHome set,
   * axes, ticks and labels are drawn only inside them.
   */
  private double homeXMin;
  
  private double homeYMin;
  
  private double homeXMax;
  
  private double homeYMax;
  
  private double centerX;
  
  private double centerY;
  
  /**
   * Pixel offsets added to computed label positions: yLabelDx shifts vertical-axis labels right,
   * yLabelDy raises them, xLabelDy raises horizontal-axis labels and xLabelDx shifts them right.
   */
  private int yLabelDx;
  
  private int xLabelDy;
  
  private int xLabelDx;
  
  private int yLabelDy;
  
  /**
   * Decimals for axis labels; -1 lets drawAxes derive them from the range, and 0 also rounds the
   * first tick to a whole number.
   */
  private int xDecimals;
  
  private int yDecimals;
  
  /**
   * Decimals used for both numbers of the cursor read-out.
   */
  private int cursorDecimals;
  
  /**
   * Data x at which drawCursor evaluates the first curve; starts at the middle of the initial
   * view.
   */
  private double cursorX;
  
  /**
   * Sampled form of each entry in curves, rebuilt by every drawCurves call; indexes match those of
   * curves.
   */
  private PlotSeries[] primaryCurves;
  
  /**
   * PolyShape entries drawn by drawPolygons.
   */
  private Vector shapes;
  
  /**
   * Highlight entries drawn by drawRects.
   */
  private Vector rects;
  
  /**
   * PlotSeries entries drawn by drawSeriesLayer.
   */
  private Vector series;
  
  /**
   * GraphLabel entries drawn by drawLabels.
   */
  private Vector labels;
  
  /**
   * FunctionCheck entries; the first one also drives the cursor and the fill squares.
   */
  private Vector curves;
  
  /**
   * ImageMarker entries drawn by drawImages.
   */
  private Vector images;
  
  /**
   * MouseListeners that receive forwarded press, click, release, enter and exit events.
   */
  private Vector clickListeners;
  
  /**
   * MouseMotionListeners that receive forwarded drag and move events.
   */
  private Vector motionListeners;
  
  private boolean showGrid;
  
  /**
   * Makes the next renderFromCurves copy the grid layer even in plain mode; set by setShowGrid and
   * cleared as soon as it is used.
   */
  private boolean forceRedraw = false;
  
  /**
   * In plain mode renderFromCurves keeps the old curve layer instead of recopying it, all curves
   * take the single colour passed to drawCurves, and toolbar presses are ignored.
   */
  private boolean plainMode;
  
  private boolean showAxes = true;
  
  private boolean showFill = false;
  
  private boolean showNotes = false;
  
  private boolean thickLines = false;
  
  private boolean showCursor = false;
  
  private boolean pinXAxis = false;
  
  private boolean pinYAxis = false;
  
  /**
   * Limits axes, ticks and labels to the home bounds instead of the whole canvas.
   */
  private boolean clipToHome = false;
  
  /**
   * Set once a pan drag has moved the view, so the release can put the toolbar back to no tool; a
   * pan press without a drag keeps the pan tool selected.
   */
  private boolean dragged = false;
  
  /**
   * Replaces the half-step ticks and labels of that axis with ticks and labels at each whole
   * number.
   */
  private boolean hideXGrid = false;
  
  private boolean hideYGrid = false;
  
  /**
   * Data positions for image markers, one array per loaded image, read by setImages; attachApplet
   * clears it.
   */
  private DataPoint[][] imagePositions;
  
  private Applet applet;
  
  /**
   * Number of parts the default tick spacing divides a range into.
   */
  private final int tickCount = 10;
  
  FontMetrics fontMetrics;
  
  /**
   * Layer chain, each image as large as the canvas: base (background, axes, toolbar), grid
   * (series), curve, image, polygon, rect, and frame (cursor), which paint shows.
   */
  Image baseImage;
  
  Image gridImage;
  
  Image curveImage;
  
  Image imageLayer;
  
  Image polygonLayer;
  
  Image rectLayer;
  
  Image frameImage;
  
  /**
   * Drawing contexts of the layers above, in the same order; overlayGraphics draws into
   * frameImage.
   */
  Graphics baseGraphics;
  
  Graphics gridGraphics;
  
  Graphics curveGraphics;
  
  Graphics imageGraphics;
  
  Graphics polygonGraphics;
  
  Graphics rectGraphics;
  
  Graphics overlayGraphics;
  
  /**
   * Vertical pixel limits, four canvas heights above and below, outside which drawCurves drops
   * segments unless extendRange is set.
   */
  int yClipLow;
  
  int yClipHigh;
  
  /**
   * Number of steps sampleCurve takes across one view width.
   */
  public final int sampleCount = 200;
  
  /**
   * Tick spacing in data units; a negative value makes drawAxes use a tenth of the range.
   */
  private double xStep;
  
  private double yStep;
  
  /**
   * Text table read by index for font names, toolbar image names, dialog text, cursor read-out
   * pieces and the notes text.
   */
  private static final String[] strings;
  
  static {
    // Each entry is rebuilt character by character: the character is XORed with one of five key
    // values chosen by its position modulo 5, so positions 0, 5 and 10 share one key.
    String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[13];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 19;
            break;
          case 1:
            key = 73;
            break;
          case 2:
            key = 61;
            break;
          case 3:
            key = 98;
            break;
          default:
            key = 70;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      // Interning makes equal entries share a single String instance.
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  /**
   * Stores the initial view first, because initState copies it into the home bounds and the cursor
   * position while setting every other field to its default.
   */
  public FunctionGraph(double xMin, double yMin, double xMax, double yMax) {
    this.xMin = xMin;
    this.yMin = yMin;
    this.xMax = xMax;
    this.yMax = yMax;
    initState();
  }
  
  /**
   * Starts with one curve and makes its colour the one setFunction reuses later.
   */
  public FunctionGraph(double xMin, double yMin, double xMax, double yMax, Function function, Color color) {
    this(xMin, yMin, xMax, yMax);
    this.curves.addElement(new FunctionCheck(function, color));
    this.functionColor = color;
  }
  
  /**
   * Links the graph to its applet for image loading and the zoom dialog, turns the toolbar on, and
   * hands ParamLoader five image names from the text table together with this graph. Clearing
   * imagePositions first makes setImages treat whatever it receives as toolbar images.
   */
  public void attachApplet(Applet applet) {
    this.applet = applet;
    this.imagePositions = null;
    String[] imageNames = new String[5];
    imageNames[0] = strings[8];
    imageNames[1] = strings[7];
    imageNames[2] = strings[9];
    imageNames[3] = strings[5];
    imageNames[4] = strings[6];
    this.ready = true;
    this.interactive = true;
    ParamLoader.load(imageNames, this, applet);
  }
  
  /**
   * True when the point lies in the toolbar column at the top right, 18 pixels wide and 54 high
   * with both edges included; for a 400-pixel-wide canvas that is x 382..400 and y 0..54. Always
   * false before attachApplet or while extendRange is set, so drawing then ignores the toolbar.
   */
  public boolean isInButtonArea(Point point) {
    if (!this.ready)
      return false; 
    return (!this.extendRange && point.y >= 0 && point.y <= 54 && point.x >= getSize().width - 18 && point.x <= getSize().width);
  }
  
  /**
   * Same box as isInButtonArea but still active when extendRange is set; the hatching in
   * drawCurves uses it.
   */
  public boolean isInToolArea(Point point) {
    if (!this.ready)
      return false; 
    return (point.y >= 0 && point.y <= 54 && point.x >= getSize().width - 18 && point.x <= getSize().width);
  }
  
  /**
   * With imagePositions set, each loaded image becomes an ImageMarker at the positions of the same
   * index and the method returns once all are added; otherwise the first five images become the
   * toolbar, so at least five must be given.
   */
  public void setImages(Image[] loadedImages) {
    // Loops throughout the class read FunctionCheck.checks: they run to completion while it is
    // zero and stop after one pass when it is not, and several labelled blocks choose their branch
    // by it.
    int flag = FunctionCheck.checks;
    if (this.imagePositions != null) {
      int index = 0;
      do {
        if (index >= loadedImages.length)
          return; 
        DataPoint[] positions = this.imagePositions[index];
        this.images.addElement(new ImageMarker(loadedImages[index], positions));
        index++;
      } while (flag == 0);
    } 
    this.toolbarImages = new Image[5];
    for (int index = 0; index < this.toolbarImages.length; index++) {
      this.toolbarImages[index] = loadedImages[index];
      if (flag != 0)
        break; 
    } 
  }
  
  public Image loadImage(URL url) {
    return this.applet.getImage(url);
  }
  
  /**
   * Resets every container, flag, colour and format setting, copies the current view into the home
   * bounds and centre, and registers this object as its own mouse and motion listener.
   */
  private void initState() {
    this.primaryCurves = null;
    this.images = new Vector();
    this.shapes = new Vector();
    this.rects = new Vector();
    this.series = new Vector();
    this.curves = new Vector();
    this.labels = new Vector();
    this.clickListeners = new Vector();
    this.motionListeners = new Vector();
    addMouseListener(this);
    addMouseMotionListener(this);
    this.cursorDecimals = 2;
    // The cursor starts at the middle of the view, for example 0 for a view from -5 to 5.
    this.cursorX = (this.xMin + this.xMax) / 2.0D;
    this.showGrid = false;
    this.plainMode = false;
    this.showFill = false;
    this.pinXAxis = false;
    this.pinYAxis = false;
    this.clipToHome = false;
    this.showNotes = false;
    this.thickLines = false;
    this.extendRange = false;
    // Negative steps and -1 decimals tell drawAxes to derive them from the range.
    this.xStep = -1.0D;
    this.yStep = -1.0D;
    this.yLabelDx = 0;
    this.xLabelDy = 0;
    this.xLabelDx = 0;
    this.yLabelDy = 0;
    this.xDecimals = -1;
    this.yDecimals = -1;
    this.labelFont = new Font(strings[0], 0, 10);
    this.labelColor = new Color(145, 145, 145);
    this.gridColor = Palette.grid;
    this.showCursor = false;
    this.homeXMin = this.xMin;
    this.homeYMin = this.yMin;
    this.homeXMax = this.xMax;
    this.homeYMax = this.yMax;
    this.centerX = (this.xMax + this.xMin) / 2.0D;
    this.centerY = (this.yMax + this.yMin) / 2.0D;
    this.selection = 0;
    // ready and interactive stay false until attachApplet, so a graph without an applet never
    // shows the toolbar.
    this.ready = false;
    this.interactive = false;
    this.dragged = false;
    this.hideXGrid = false;
    this.hideYGrid = false;
  }
  
  /**
   * Listeners added here receive every forwarded event of the MouseListener methods.
   */
  public void addClickListener(MouseListener listener) {
    this.clickListeners.addElement(listener);
  }
  
  /**
   * Only one bounds listener is kept; setting a new one replaces the old.
   */
  public void setBoundsListener(ResultListener listener) {
    this.boundsListener = listener;
  }
  
  /**
   * Picks a toolbar tool or starts the action of the current one, redraws when needed and forwards
   * the press. Presses in plain mode or with the toolbar disabled end without reaching the click
   * listeners; without a toolbar the press only goes to the click listeners.
   */
  public void mousePressed(MouseEvent event) {
    int flag = FunctionCheck.checks;
    if (this.ready && this.toolbarImages != null && this.interactive) {
      if (!this.plainMode && this.selection != 4) {
        int previous = this.selection;
        // toolbar buttons: 1 = zoom box, 2 = zoom out, 3 = pan
        pickTool: {
          // The column is as wide as the image of the current tool; inside it y 0..18 picks the
          // zoom box, 19..36 zoom out and 37..54 pan, and lower presses leave the tool as it was.
          if (event.getX() >= getSize().width - this.toolbarImages[this.selection].getWidth(this)) {
            if (event.getY() <= 18) {
              this.selection = 1;
              if (flag == 0)
                break pickTool; 
            } 
            if (event.getY() <= 36) {
              this.selection = 2;
              if (flag == 0)
                break pickTool; 
            } 
            if (event.getY() <= 54)
              this.selection = 3; 
          } 
        }
        // Pan: remember the press pixel and the whole view so mouseDragged can offset from a fixed
        // starting view.
        if (this.selection == 3) {
          this.dragStart = new Point(event.getX(), event.getY());
          this.dragOrigin = new DataPoint(this.xMin, this.yMin);
          this.dragCorner = new DataPoint(this.xMax, this.yMax);
        } 
        // Zoom box: a drag may start only outside the toolbar image, so the press that picks the
        // tool does not also start a box.
        if (this.selection == 1 && (event.getX() < getSize().width - this.toolbarImages[this.selection].getWidth(this) || event.getY() > this.toolbarImages[this.selection].getHeight(this)))
          this.dragStart = new Point(event.getX(), event.getY()); 
        if (this.selection == 2) {
          // Zoom out doubles both spans around the same centre: x from 0 to 10 has halfWidth 5 and
          // becomes -5 to 15. It acts at once on the press, and the tick steps are reset to a
          // tenth of the new spans, here 2.
          double halfWidth = (this.xMax - this.xMin) / 2.0D;
          double halfHeight = (this.yMax - this.yMin) / 2.0D;
          setView(this.xMin - halfWidth, this.yMin - halfHeight, this.xMax + halfWidth, this.yMax + halfHeight);
          if (this.boundsListener != null)
            this.boundsListener.boundsChanged(this.xMin, this.yMin, this.xMax, this.yMax); 
          setSteps((this.xMax - this.xMin) / this.tickCount, (this.yMax - this.yMin) / this.tickCount);
        } 
        // Redraw when the tool changed, so the toolbar image updates, and always after a zoom out,
        // whose view changed.
        if (this.selection != previous || this.selection == 2) {
          refresh();
          repaint();
        } 
        for (int index = 0; index < this.clickListeners.size(); index++) {
          ((MouseListener)this.clickListeners.elementAt(index)).mousePressed(event);
          if (flag != 0)
            break; 
        } 
        return;
      } 
      // Plain mode or a disabled toolbar: the press ends here and the click listeners are not
      // told.
      return;
    } 
    for (int index = 0; index < this.clickListeners.size(); index++) {
      ((MouseListener)this.clickListeners.elementAt(index)).mousePressed(event);
      if (flag != 0)
        break; 
    } 
  }
  
  public void mouseClicked(MouseEvent event) {
    int flag = FunctionCheck.checks;
    for (int index = 0; index < this.clickListeners.size(); index++) {
      ((MouseListener)this.clickListeners.elementAt(index)).mouseClicked(event);
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * Finishes the current tool: ends a pan, applies or rejects a zoom box, or drops the zoom-out
   * tool, then forwards the release.
   */
  public void mouseReleased(MouseEvent event) {
    int flag = FunctionCheck.checks;
    if (this.ready && this.interactive) {
      if (this.selection == 3) {
        this.dragStart = null;
        // Only a pan that actually moved returns the toolbar to no tool; a click without a drag
        // keeps pan selected for the next press.
        if (this.dragged) {
          this.dragged = false;
          this.selection = 0;
          refresh();
          repaint();
        } 
      } 
      // Both pixels become data corners under the view as it still is, then are sorted with min
      // and max so a box dragged in any direction works.
      if (this.selection == 1 && this.dragStart != null && this.dragEnd != null) {
        DataPoint firstCorner = toData(this.dragStart.x, this.dragStart.y);
        DataPoint secondCorner = toData(this.dragEnd.x, this.dragEnd.y);
        zoom: {
          // A box thinner than 0.0001 data units in either direction is refused with a dialog
          // instead of producing a near-zero range; the dialog looks up a frame from the applet's
          // parent, so it needs attachApplet.
          if (Math.abs(firstCorner.x - secondCorner.x) > 0.0001D && Math.abs(firstCorner.y - secondCorner.y) > 0.0001D) {
            setView(Math.min(firstCorner.x, secondCorner.x), Math.min(firstCorner.y, secondCorner.y), Math.max(firstCorner.x, secondCorner.x), Math.max(firstCorner.y, secondCorner.y));
            if (this.boundsListener != null)
              this.boundsListener.boundsChanged(Math.min(firstCorner.x, secondCorner.x), Math.min(firstCorner.y, secondCorner.y), Math.max(firstCorner.x, secondCorner.x), Math.max(firstCorner.y, secondCorner.y)); 
            setSteps((this.xMax - this.xMin) / this.tickCount, (this.yMax - this.yMin) / this.tickCount);
            if (flag == 0)
              break zoom; 
          } 
          MessageDialog messageDialog = new MessageDialog(MessageDialog.findFrame(this.applet.getParent()), strings[4], strings[3]);
          messageDialog.setVisible(true);
        }
        // Whatever the outcome, the box is cleared and the tool reset so the next press starts
        // fresh.
        this.dragStart = null;
        this.dragEnd = null;
        this.selection = 0;
        refresh();
        repaint();
      } 
      // Zoom out already acted on the press; the release only drops the tool.
      if (this.selection == 2) {
        this.selection = 0;
        refresh();
        repaint();
      } 
      for (int index = 0; index < this.clickListeners.size(); index++) {
        ((MouseListener)this.clickListeners.elementAt(index)).mouseReleased(event);
        if (flag != 0)
          break; 
      } 
      return;
    } 
    for (int index = 0; index < this.clickListeners.size(); index++) {
      ((MouseListener)this.clickListeners.elementAt(index)).mouseReleased(event);
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * Turning interaction off also drops the current tool and redraws, so the toolbar shows its
   * no-tool image.
   */
  public void setInteractive(boolean interactive) {
    if (!interactive && this.selection != 0) {
      this.selection = 0;
      refresh();
      repaint();
    } 
    this.interactive = interactive;
  }
  
  public void mouseEntered(MouseEvent event) {
    int flag = FunctionCheck.checks;
    for (int index = 0; index < this.clickListeners.size(); index++) {
      ((MouseListener)this.clickListeners.elementAt(index)).mouseEntered(event);
      if (flag != 0)
        break; 
    } 
  }
  
  public void mouseExited(MouseEvent event) {
    int flag = FunctionCheck.checks;
    for (int index = 0; index < this.clickListeners.size(); index++) {
      ((MouseListener)this.clickListeners.elementAt(index)).mouseExited(event);
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * During a pan, recomputes the view from the press point; during a zoom box, tracks the far
   * corner; in both cases the motion listeners get the drag afterwards.
   */
  public void mouseDragged(MouseEvent event) {
    int flag = FunctionCheck.checks;
    if (this.ready && this.interactive) {
      if (this.selection == 3 && this.dragStart != null && this.dragOrigin != null && this.dragCorner != null) {
        // The difference of toData at two pixels cancels xMin, so the shift is the pixel distance
        // times the span per pixel: on a 400-pixel canvas showing 10 units, a 40-pixel drag to the
        // right gives shiftX 1.
        double shiftX = toData(event.getX(), 0).x - toData(this.dragStart.x, 0).x;
        double shiftY = toData(0, event.getY()).y - toData(0, this.dragStart.y).y;
        // Subtracting the shift from the starting view makes the content follow the mouse; with
        // shiftX 1 a view from 0 to 10 becomes -1 to 9. setView also moves the home bounds along.
        setView(this.dragOrigin.x - shiftX, this.dragOrigin.y - shiftY, this.dragCorner.x - shiftX, this.dragCorner.y - shiftY);
        if (this.boundsListener != null)
          this.boundsListener.boundsChanged(this.dragOrigin.x - shiftX, this.dragOrigin.y - shiftY, this.dragCorner.x - shiftX, this.dragCorner.y - shiftY); 
        this.dragged = true;
        refresh();
        repaint();
      } 
      // dragEnd is recorded only after a valid start, and the redraw lets drawAxes outline the
      // box.
      if (this.selection == 1 && this.dragStart != null) {
        this.dragEnd = new Point(event.getX(), event.getY());
        refresh();
        repaint();
      } 
      for (int index = 0; index < this.motionListeners.size(); index++) {
        ((MouseMotionListener)this.motionListeners.elementAt(index)).mouseDragged(event);
        if (flag != 0)
          break; 
      } 
      return;
    } 
    for (int index = 0; index < this.motionListeners.size(); index++) {
      ((MouseMotionListener)this.motionListeners.elementAt(index)).mouseDragged(event);
      if (flag != 0)
        break; 
    } 
  }
  
  public void mouseMoved(MouseEvent event) {
    int flag = FunctionCheck.checks;
    for (int index = 0; index < this.motionListeners.size(); index++) {
      ((MouseMotionListener)this.motionListeners.elementAt(index)).mouseMoved(event);
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * Sets the view and makes it the new home; a span under 0.0001 is widened by raising the maximum
   * by 1, so a view from 2 to 2 becomes 2 to 3 and the conversions never divide by zero. Tick
   * steps are left unchanged.
   */
  public void setView(double xMin, double yMin, double xMax, double yMax) {
    this.xMin = xMin;
    this.yMin = yMin;
    this.xMax = xMax;
    this.yMax = yMax;
    if (Math.abs(this.xMax - this.xMin) < 1.0E-4D)
      this.xMax++; 
    if (Math.abs(this.yMax - this.yMin) < 1.0E-4D)
      this.yMax++; 
    this.homeXMin = this.xMin;
    this.homeXMax = this.xMax;
    this.homeYMin = this.yMin;
    this.homeYMax = this.yMax;
  }
  
  /**
   * Like setView but also sets the tick steps; the ++ on the parameters lets the home bounds
   * receive the widened maximum too.
   */
  public void setViewWithSteps(double xMin, double yMin, double xMax, double yMax, double xStep, double yStep) {
    this.xMin = xMin;
    this.yMin = yMin;
    this.xMax = xMax;
    this.yMax = yMax;
    if (Math.abs(this.xMax - this.xMin) < 1.0E-4D)
      this.xMax = ++xMax; 
    if (Math.abs(this.yMax - this.yMin) < 1.0E-4D)
      this.yMax = ++yMax; 
    this.xStep = xStep;
    this.yStep = yStep;
    this.homeXMin = xMin;
    this.homeXMax = xMax;
    this.homeYMin = yMin;
    this.homeYMax = yMax;
  }
  
  /**
   * Returns a new array ordered xMin, xMax, xStep, yMin, yMax, yStep, which differs from the order
   * in which setView takes its bounds.
   */
  public double[] getView() {
    double[] view = new double[6];
    view[0] = this.xMin;
    view[1] = this.xMax;
    view[2] = this.xStep;
    view[3] = this.yMin;
    view[4] = this.yMax;
    view[5] = this.yStep;
    return view;
  }
  
  public void setCursorX(double cursorX) {
    this.cursorX = cursorX;
  }
  
  /**
   * Replaces all curves by one, coloured with functionColor when it is set and with curveColor
   * otherwise.
   */
  public void setFunction(Function function) {
    if (this.functionColor != null) {
      setFunctionWithColor(function, this.functionColor);
      if (FunctionCheck.checks == 0)
        return; 
    } 
    setFunctionWithColor(function, this.curveColor);
  }
  
  public void setFunctionWithColor(Function function, Color color) {
    this.curves.removeAllElements();
    this.curves.addElement(new FunctionCheck(function, color));
  }
  
  /**
   * Returns null instead of throwing for any index outside the curve list.
   */
  public FunctionCheck getCurve(int index) {
    if (this.curves == null || this.curves.size() == 0 || index < 0 || index >= this.curves.size())
      return null; 
    return (FunctionCheck)this.curves.elementAt(index);
  }
  
  /**
   * Sets forceRedraw so the new grid setting reaches the curve layer even in plain mode.
   */
  public void setShowGrid(boolean showGrid) {
    this.showGrid = showGrid;
    this.forceRedraw = true;
  }
  
  public void setPlainMode(boolean plainMode) {
    this.plainMode = plainMode;
  }
  
  /**
   * Replaces all series with one unsorted, unconnected series of default-sized dots in curveColor
   * with weight -1.
   */
  public void setSeries(double[] xValues, double[] yValues) {
    setSeriesStyled(xValues, yValues, this.curveColor, this.markerSize, false, false, -1);
  }
  
  /**
   * The old series are cleared first, so passing null for either array simply removes all series.
   */
  public void setSeriesStyled(double[] xValues, double[] yValues, Color color, int dotSize, boolean sort, boolean connect, int weight) {
    this.series.removeAllElements();
    if (xValues == null || yValues == null)
      return; 
    addSeries(xValues, yValues, color, dotSize, sort, connect, weight);
  }
  
  /**
   * The point count is taken from xValues, so yValues must be at least as long; sorting by x, when
   * asked, happens before the series is stored.
   */
  public void addSeries(double[] xValues, double[] yValues, Color color, int dotSize, boolean sort, boolean connect, int weight) {
    PlotSeries plotSeries = new PlotSeries(xValues.length, xValues, yValues, color, dotSize, connect, weight, 0);
    if (sort)
      sortSeries(plotSeries); 
    this.series.addElement(plotSeries);
  }
  
  /**
   * Appends the given series as they are; null adds nothing.
   */
  public void addSeriesArray(PlotSeries[] seriesArray) {
    int flag = FunctionCheck.checks;
    if (seriesArray != null)
      for (int index = 0; index < seriesArray.length; index++) {
        this.series.addElement(seriesArray[index]);
        if (flag != 0)
          return; 
      }  
  }
  
  public void clearSeries() {
    this.series.removeAllElements();
  }
  
  public void addFunction(Function function, Color color) {
    this.curves.addElement(new FunctionCheck(function, color));
  }
  
  /**
   * Resizes the canvas and creates all seven layers at the new size. createImage gives null when
   * the canvas cannot create images yet, and the method then stops, leaving the later layers from
   * the previous size or null.
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    this.baseImage = createImage(width, height);
    if (this.baseImage == null)
      return; 
    this.baseGraphics = this.baseImage.getGraphics();
    this.gridImage = createImage(width, height);
    if (this.gridImage == null)
      return; 
    this.gridGraphics = this.gridImage.getGraphics();
    this.curveImage = createImage(width, height);
    if (this.curveImage == null)
      return; 
    this.curveGraphics = this.curveImage.getGraphics();
    this.imageLayer = createImage(width, height);
    if (this.imageLayer == null)
      return; 
    this.imageGraphics = this.imageLayer.getGraphics();
    this.polygonLayer = createImage(width, height);
    if (this.polygonLayer == null)
      return; 
    this.polygonGraphics = this.polygonLayer.getGraphics();
    this.rectLayer = createImage(width, height);
    if (this.rectLayer == null)
      return; 
    this.rectGraphics = this.rectLayer.getGraphics();
    this.rectGraphics.setFont(new Font(strings[12], 0, 10));
    this.frameImage = createImage(width, height);
    if (this.frameImage == null)
      return; 
    this.overlayGraphics = this.frameImage.getGraphics();
    // Plain mode is switched off for this one refresh so the new curve layer is built from the
    // grid layer, then restored.
    boolean plain = this.plainMode;
    this.plainMode = false;
    refresh();
    this.plainMode = plain;
  }
  
  /**
   * Rebuilds every layer and then asks AWT to paint the result.
   */
  public void refresh() {
    renderAll();
    repaint();
  }
  
  /**
   * Rebuilds the base layer, then the whole chain above it.
   */
  public void renderAll() {
    drawBackground();
    renderFromSeries();
  }
  
  // Each layer starts from a copy of the layer below it.
  public void renderFromSeries() {
    // Each renderFrom method can also be called alone to redraw only its own layer and those
    // above, provided the lower layers are current.
    if (this.gridGraphics != null)
      this.gridGraphics.drawImage(this.baseImage, 0, 0, this); 
    drawSeriesLayer();
    renderFromCurves();
  }
  
  public void renderFromCurves() {
    // In plain mode without forceRedraw the curve layer is not reset, so curves drawn now land on
    // top of what is already there, as highlightCurves uses.
    if (!this.plainMode || this.forceRedraw) {
      this.forceRedraw = false;
      if (this.curveGraphics != null)
        this.curveGraphics.drawImage(this.gridImage, 0, 0, this); 
    } 
    // axisColor.darker() takes effect only in plain mode; otherwise each curve draws in its own
    // colour.
    if (this.curves.size() > 0)
      drawCurves(this.axisColor.darker()); 
    renderFromImages();
  }
  
  public void renderFromImages() {
    if (this.imageGraphics != null)
      this.imageGraphics.drawImage(this.curveImage, 0, 0, this); 
    if (this.images.size() > 0)
      drawImages(); 
    renderFromPolygons();
  }
  
  public void renderFromPolygons() {
    if (this.polygonGraphics != null)
      this.polygonGraphics.drawImage(this.imageLayer, 0, 0, this); 
    if (this.shapes.size() > 0)
      drawPolygons(); 
    renderFromRects();
  }
  
  public void renderFromRects() {
    if (this.rectGraphics != null)
      this.rectGraphics.drawImage(this.polygonLayer, 0, 0, this); 
    if (this.rects.size() > 0)
      drawRects(); 
    renderOverlay();
  }
  
  /**
   * The cursor needs a curve to evaluate, so it is drawn only when there is one.
   */
  public void renderOverlay() {
    if (this.overlayGraphics != null)
      this.overlayGraphics.drawImage(this.rectLayer, 0, 0, this); 
    if (this.curves.size() > 0)
      drawCursor(); 
  }
  
  /**
   * Redraws the curves over the existing curve layer in the highlight colour; it acts only in
   * plain mode and does not update the layers above.
   */
  public void highlightCurves() {
    if (this.plainMode)
      drawCurves(highlightColor); 
  }
  
  /**
   * Fills the base layer with the background colour and a frame, then draws the axes, which draw
   * the labels too, or only the labels when axes are off.
   */
  private void drawBackground() {
    if (this.baseGraphics == null)
      return; 
    this.baseGraphics.setColor(this.backgroundColor);
    this.baseGraphics.fillRect(0, 0, this.baseImage.getWidth(this), this.baseImage.getHeight(this));
    this.baseGraphics.setColor(this.borderColor);
    this.baseGraphics.draw3DRect(0, 0, this.baseImage.getWidth(this) - 1, this.baseImage.getHeight(this) - 1, false);
    this.baseGraphics.drawRect(0, 0, this.baseImage.getWidth(this) - 1, this.baseImage.getHeight(this) - 1);
    if (this.showAxes) {
      drawAxes();
      if (FunctionCheck.checks == 0)
        return; 
    } 
    drawLabels();
  }
  
  /**
   * Draws the base layer content apart from the background: ticks and optional grid lines, both
   * axis lines, number labels, free labels, the toolbar image and the zoom box. Each axis follows
   * the same pattern: choose the axis position, draw ticks every half step from the minimum, then
   * labels on every second half step, skipping values within 5 pixels of the origin or of the
   * minimum edge.
   */
  private void drawAxes() {
    int flag = FunctionCheck.checks;
    // A span under 0.0001 is widened by 0.1 on each side and its step reset, so x from 3 to 3
    // becomes 2.9 to 3.1 with step 0.02.
    if (Math.abs(this.xMax - this.xMin) < 1.0E-4D) {
      this.xMax += 0.1D;
      this.xMin -= 0.1D;
      this.xStep = (this.xMax - this.xMin) / this.tickCount;
    } 
    if (Math.abs(this.yMax - this.yMin) < 1.0E-4D) {
      this.yMax += 0.1D;
      this.yMin -= 0.1D;
      this.yStep = (this.yMax - this.yMin) / this.tickCount;
    } 
    // Labels are darkened twice when grid lines are shown so they stay readable over them.
    Color textColor = this.showGrid ? this.labelColor.darker().darker() : this.labelColor;
    if (this.baseGraphics == null)
      return; 
    this.baseGraphics.setFont(this.labelFont);
    this.fontMetrics = this.baseGraphics.getFontMetrics();
    // The vertical axis goes at x = 0; with pinXAxis and that column off screen it moves to the
    // first whole number at or above xMin + 1, so x from 2.5 to 12.5 puts it at 4.
    int originX = toScreen(0.0D, 0.0D).x;
    int axisX = originX;
    if (this.pinXAxis && (originX < 0 || originX > getSize().width))
      axisX = toScreen(Math.ceil(this.xMin + 1.0D), 0.0D).x; 
    if (this.yStep < 0.0D)
      this.yStep = (this.yMax - this.yMin) / this.tickCount; 
    if (this.xStep < 0.0D)
      this.xStep = (this.xMax - this.xMin) / this.tickCount; 
    // With 0 decimals the first tick is rounded, so every tick falls on a whole number when the
    // step is whole.
    double tickX = (this.xDecimals == 0) ? Math.round(this.xMin) : this.xMin;
    double tickY = (this.yDecimals == 0) ? Math.round(this.yMin) : this.yMin;
    // ticks and grid lines along the vertical axis
    yTicks: {
      // Half-step ticks run while the value stays within yMax plus 0.1 percent, so a yMax of 10
      // allows up to 10.01 and the last tick survives rounding from repeated addition; leaving by
      // the label skips the whole-number ticks below.
      if (!this.hideYGrid) {
        do {
          if (!(tickY <= this.yMax + 0.001D * Math.abs(this.yMax)))
            break yTicks; 
          Point point = toScreen(0.0D, tickY);
          // A tick is skipped within 5 pixels of the row of y = 0 or of yMin, where the axis
          // crossing and the edge would crowd it.
          if (Math.abs(toScreen(0.0D, tickY).y - toScreen(0.0D, 0.0D).y) > 5 && Math.abs(toScreen(0.0D, tickY).y - toScreen(0.0D, this.yMin).y) > 5) {
            if (this.showGrid) {
              this.baseGraphics.setColor(this.thickLines ? Color.black : this.gridColor);
              this.baseGraphics.drawLine(0, point.y, this.baseImage.getWidth(this), point.y);
            } 
            this.baseGraphics.setColor(Color.black);
            if (!this.clipToHome || (tickY > this.homeYMin - 0.001D && tickY < this.homeYMax + 0.001D))
              this.baseGraphics.drawLine(axisX - 2, point.y, axisX + 2, point.y); 
          } 
          // Half steps: with the default step of a tenth of the range, the axis gets 20 tick
          // marks.
          tickY += this.yStep / 2.0D;
        } while (flag == 0);
      } 
      // Reached when hideYGrid is set: ticks then go at each whole number from the first one at or
      // above yMin.
      double unit = Math.ceil(this.yMin);
      while (unit <= this.yMax + 0.001D * Math.abs(this.yMax)) {
        Point point = toScreen(0.0D, unit);
        if (Math.abs(toScreen(0.0D, unit).y - toScreen(0.0D, 0.0D).y) > 5 && Math.abs(toScreen(0.0D, unit).y - toScreen(0.0D, this.yMin).y) > 5) {
          if (this.showGrid) {
            this.baseGraphics.setColor(this.thickLines ? Color.black : this.gridColor);
            this.baseGraphics.drawLine(0, point.y, this.baseImage.getWidth(this), point.y);
          } 
          this.baseGraphics.setColor(Color.black);
          if (!this.clipToHome || (unit > this.homeYMin - 0.001D && unit < this.homeYMax + 0.001D))
            this.baseGraphics.drawLine(axisX - 2, point.y, axisX + 2, point.y); 
        } 
        unit += 1.0D;
        if (flag != 0)
          break; 
      } 
    }
    this.baseGraphics.setColor(Color.black);
    yAxis: {
      // With clipToHome the axis runs between the home limits instead of the full height;
      // thickLines adds a line on each side.
      if (this.clipToHome) {
        int top = toScreen(0.0D, this.homeYMin).y;
        int bottom = toScreen(0.0D, this.homeYMax).y;
        this.baseGraphics.drawLine(axisX, top, axisX, bottom);
        if (!this.thickLines)
          break yAxis; 
        this.baseGraphics.drawLine(axisX - 1, top, axisX - 1, bottom);
        this.baseGraphics.drawLine(axisX + 1, top, axisX + 1, bottom);
        if (flag == 0)
          break yAxis; 
      } 
      this.baseGraphics.drawLine(axisX, 0, axisX, this.baseImage.getHeight(this));
      if (this.thickLines) {
        this.baseGraphics.drawLine(axisX - 1, 0, axisX - 1, this.baseImage.getHeight(this));
        this.baseGraphics.drawLine(axisX + 1, 0, axisX + 1, this.baseImage.getHeight(this));
      } 
    }
    // Row of y = 0: for y from -5 to 5 on a 200-pixel canvas this is 200 - 100 = 100, and for y
    // from 2 to 12 it is 240, below the canvas.
    int originRow = this.baseImage.getHeight(this) - (int)(-1.0D * this.yMin / (this.yMax - this.yMin) * this.baseImage.getHeight(this));
    int xTickCount = 0;
    int lastLabelEnd = -100;
    int axisY = originRow;
    // With pinYAxis and y = 0 off screen, the axis moves to the first whole number at or above
    // yMin + 1, or, when that row lies above the middle, to the last whole number at or below yMax
    // - 1; for y from 2 to 12 that is y = 3.
    if (this.pinYAxis && (originRow < 0 || originRow > getSize().height)) {
      axisY = toScreen(0.0D, Math.ceil(this.yMin + 1.0D)).y;
      if (originRow < getSize().height / 2)
        axisY = toScreen(0.0D, Math.floor(this.yMax - 1.0D)).y; 
    } 
    // ticks and grid lines along the horizontal axis
    xTicks: {
      if (!this.hideXGrid) {
        do {
          if (!(tickX <= this.xMax + 0.001D * Math.abs(this.xMax)))
            break xTicks; 
          Point point = toScreen(tickX, 0.0D);
          if (Math.abs(toScreen(tickX, 0.0D).x - toScreen(0.0D, 0.0D).x) > 5 && Math.abs(toScreen(tickX, 0.0D).x - toScreen(this.xMin, 0.0D).x) > 5) {
            if (this.showGrid) {
              this.baseGraphics.setColor(this.thickLines ? Color.black : this.gridColor);
              this.baseGraphics.drawLine(point.x, 0, point.x, this.baseImage.getHeight(this));
            } 
            this.baseGraphics.setColor(Color.black);
            if (!this.clipToHome || (tickX > this.homeXMin - 0.001D && tickX < this.homeXMax + 0.001D))
              this.baseGraphics.drawLine(point.x, axisY - 2, point.x, axisY + 2); 
          } 
          xTickCount++;
          tickX += this.xStep / 2.0D;
        } while (flag == 0);
      } 
      // As on the vertical axis, whole-number ticks are drawn when hideXGrid is set.
      double unit = Math.ceil(this.xMin);
      while (unit <= this.xMax + 0.001D * Math.abs(this.xMax)) {
        Point point = toScreen(unit, 0.0D);
        if (Math.abs(toScreen(unit, 0.0D).x - toScreen(0.0D, 0.0D).x) > 5 && Math.abs(toScreen(unit, 0.0D).x - toScreen(this.xMin, 0.0D).x) > 5) {
          if (this.showGrid) {
            this.baseGraphics.setColor(this.thickLines ? Color.black : this.gridColor);
            this.baseGraphics.drawLine(point.x, 0, point.x, this.baseImage.getHeight(this));
          } 
          this.baseGraphics.setColor(Color.black);
          if (!this.clipToHome || (unit > this.homeXMin - 0.001D && unit < this.homeXMax + 0.001D))
            this.baseGraphics.drawLine(point.x, axisY - 2, point.x, axisY + 2); 
        } 
        xTickCount++;
        unit += 1.0D;
        if (flag != 0)
          break; 
      } 
    }
    // Column of x = 0, used to decide on which side of the axis the vertical labels go.
    int originColumn = (int)Math.round(-this.xMin / (this.xMax - this.xMin) * this.baseImage.getWidth(this));
    int labelColumn = originColumn;
    if (this.pinXAxis && (originColumn < 0 || originColumn > getSize().width))
      labelColumn = toScreen(Math.ceil(this.xMin + 1.0D), 0.0D).x; 
    // decimals for the vertical axis labels, derived from the range unless fixed
    int yLabelDecimals = 0;
    // Decimals grow by one while half the range is at most a scale that starts at 10 and shrinks
    // tenfold: range 100 gives 0, range 20 gives 1, range 2 gives 2. A fixed yDecimals skips the
    // loop and is used as is.
    double yRange = this.yMax - this.yMin;
    double yScale = 10.0D;
    yPrecision: {
      if (this.yDecimals == -1) {
        do {
          if (!(yRange / 2.0D <= yScale))
            break yPrecision; 
          yLabelDecimals++;
          yScale /= 10.0D;
        } while (flag == 0);
      } 
      // Reached only when yDecimals is not -1, because the loop leaves the block by its label.
      yLabelDecimals = this.yDecimals;
    }
    double labelY = (this.yDecimals == 0) ? Math.round(this.yMin) : this.yMin;
    int yLabelIndex = 0;
    int width = this.frameImage.getWidth(this);
    yLabels: {
      if (!this.hideYGrid) {
        do {
          if (!(labelY <= this.yMax + 0.001D * Math.abs(this.yMax)))
            break yLabels; 
          Point point = toScreen(0.0D, labelY);
          String text;
          // With 0 decimals the rounded value is printed directly; otherwise NumberFormatUtil
          // formats it.
          if (yLabelDecimals == 0) {
            text = "" + Math.round(labelY);
            if (flag != 0)
              text = NumberFormatUtil.formatNumber(labelY, yLabelDecimals); 
          } else {
            text = NumberFormatUtil.formatNumber(labelY, yLabelDecimals);
          } 
          boolean farEnough = (Math.abs(toScreen(0.0D, labelY).y - toScreen(0.0D, 0.0D).y) > 5 && Math.abs(toScreen(0.0D, labelY).y - toScreen(0.0D, this.yMin).y) > 5);
          // Only every second half step is labelled, so labels fall on full steps: for y from -5
          // to 5 with step 1, labels go at -4, -3 up to 5, with -5 and 0 dropped by the 5-pixel
          // rule.
          if (yLabelIndex % 2 == 0 && farEnough) {
            this.baseGraphics.setColor(textColor);
            int side = 1;
            // Labels sit 6 pixels right of the axis; when the origin column is within 8 pixels of
            // the right edge they go 12 pixels left of it instead.
            if (originColumn + 8 > width)
              side = -2; 
            int textX = labelColumn + side * 6 + this.yLabelDx;
            if (this.pinXAxis && textX < 1)
              textX = 1; 
            if (textX < 1)
              textX = 1; 
            // The text is then kept on the canvas: starting at least 1 pixel from the left and
            // ending 1 pixel before the right edge.
            if (textX > width - this.fontMetrics.stringWidth(text))
              textX = width - this.fontMetrics.stringWidth(text) - 1; 
            // The baseline is lowered by half the ascent so the text is centred on its tick.
            if (!this.clipToHome || (labelY > this.homeYMin - 0.001D && labelY < this.homeYMax + 0.001D))
              this.baseGraphics.drawString(text, textX, point.y + this.fontMetrics.getAscent() / 2 - 1 - this.yLabelDy); 
            this.baseGraphics.setColor(Color.black);
          } 
          yLabelIndex++;
          labelY += this.yStep / 2.0D;
        } while (flag == 0);
      } 
      double unit = Math.ceil(this.yMin);
      while (unit <= this.yMax + 0.001D * Math.abs(this.yMax)) {
        Point point = toScreen(0.0D, unit);
        String text = "" + Math.round(unit);
        boolean farEnough = (Math.abs(toScreen(0.0D, unit).y - toScreen(0.0D, 0.0D).y) > 5 && Math.abs(toScreen(0.0D, unit).y - toScreen(0.0D, this.yMin).y) > 5);
        if (yLabelIndex % 2 == 0 && farEnough) {
          this.baseGraphics.setColor(textColor);
          int side = 1;
          if (originColumn + 8 > width)
            side = -2; 
          int textX = labelColumn + side * 6 + this.yLabelDx;
          if (this.pinXAxis && textX < 1)
            textX = 1; 
          if (textX < 1)
            textX = 1; 
          if (textX > width - this.fontMetrics.stringWidth(text))
            textX = width - this.fontMetrics.stringWidth(text) - 1; 
          if (!this.clipToHome || (unit > this.homeYMin - 0.001D && unit < this.homeYMax + 0.001D))
            this.baseGraphics.drawString(text, textX, point.y + this.fontMetrics.getAscent() / 2 - 1 - this.yLabelDy); 
          this.baseGraphics.setColor(Color.black);
        } 
        yLabelIndex++;
        unit += 1.0D;
        if (flag != 0)
          break; 
      } 
    }
    // labelRow repeats the row of y = 0 and is used only to tell whether the axis sits at the top.
    int labelRow = this.baseImage.getHeight(this) - (int)(-1.0D * this.yMin / (this.yMax - this.yMin) * this.baseImage.getHeight(this));
    double labelX = (this.xDecimals == 0) ? Math.round(this.xMin) : this.xMin;
    // decimals for the horizontal axis labels, derived from the range unless fixed
    int xLabelDecimals = 0;
    double xRange = this.xMax - this.xMin;
    double xScale = 10.0D;
    xPrecision: {
      if (this.xDecimals == -1) {
        do {
          if (!(xRange / 2.0D <= xScale))
            break xPrecision; 
          xLabelDecimals++;
          xScale /= 10.0D;
        } while (flag == 0);
      } 
      xLabelDecimals = this.xDecimals;
    }
    int xLabelIndex = 0;
    int height = this.frameImage.getHeight(this);
    xLabels: {
      if (!this.hideXGrid) {
        do {
          if (!(labelX <= this.xMax + 0.001D * Math.abs(this.xMax)))
            break xLabels; 
          Point point = toScreen(labelX, 0.0D);
          String text;
          if (xLabelDecimals == 0) {
            text = "" + Math.round(labelX);
            if (flag != 0)
              text = NumberFormatUtil.formatNumber(labelX, xLabelDecimals); 
          } else {
            text = NumberFormatUtil.formatNumber(labelX, xLabelDecimals);
          } 
          boolean farEnough = (Math.abs(toScreen(labelX, 0.0D).x - toScreen(0.0D, 0.0D).x) > 5 && Math.abs(toScreen(labelX, 0.0D).x - toScreen(this.xMin, 0.0D).x) > 5);
          if (xLabelIndex % 2 == 0 && farEnough) {
            this.baseGraphics.setColor(textColor);
            int side = 1;
            // Labels normally sit above the axis with their baseline 4 pixels up; when the row of
            // y = 0 is within 4 pixels of the top, the baseline goes 16 pixels below it.
            if (labelRow - 4 < 0)
              side = -4; 
            // lastLabelEnd is the right end of the last label drawn, starting at -100; a label
            // whose centred text would start before it is skipped, so wide labels never overlap.
            if (point.x - this.fontMetrics.stringWidth(text) / 2 > lastLabelEnd) {
              int textY = axisY - side * 4 - this.xLabelDy;
              // The baseline is kept at least one text height from the top and from the bottom
              // edge.
              if (textY < this.fontMetrics.getHeight())
                textY = this.fontMetrics.getHeight(); 
              if (textY > height - this.fontMetrics.getHeight())
                textY = height - this.fontMetrics.getHeight(); 
              if (!this.clipToHome || (labelX > this.homeXMin - 0.001D && labelX < this.homeXMax + 0.001D))
                this.baseGraphics.drawString(text, point.x - this.fontMetrics.stringWidth(text) / 2 + this.xLabelDx, textY); 
              lastLabelEnd = point.x + this.fontMetrics.stringWidth(text) / 2;
            } 
            this.baseGraphics.setColor(Color.black);
          } 
          xLabelIndex++;
          labelX += this.xStep / 2.0D;
        } while (flag == 0);
      } 
      double unit = Math.ceil(this.xMin);
      while (unit <= this.xMax + 0.001D * Math.abs(this.xMax)) {
        Point point = toScreen(unit, 0.0D);
        String text = "" + Math.round(unit);
        boolean farEnough = (Math.abs(toScreen(unit, 0.0D).x - toScreen(0.0D, 0.0D).x) > 5 && Math.abs(toScreen(unit, 0.0D).x - toScreen(this.xMin, 0.0D).x) > 5);
        if (xLabelIndex % 2 == 0 && farEnough) {
          this.baseGraphics.setColor(textColor);
          int side = 1;
          if (labelRow - 4 < 0)
            side = -4; 
          if (point.x - this.fontMetrics.stringWidth(text) / 2 > lastLabelEnd) {
            int textY = axisY - side * 4 - this.xLabelDy;
            if (textY < this.fontMetrics.getHeight())
              textY = this.fontMetrics.getHeight(); 
            if (textY > height - this.fontMetrics.getHeight())
              textY = height - this.fontMetrics.getHeight(); 
            if (!this.clipToHome || (unit > this.homeXMin - 0.001D && unit < this.homeXMax + 0.001D))
              this.baseGraphics.drawString(text, point.x - this.fontMetrics.stringWidth(text) / 2 + this.xLabelDx, textY); 
            lastLabelEnd = point.x + this.fontMetrics.stringWidth(text) / 2;
          } 
          this.baseGraphics.setColor(Color.black);
        } 
        xLabelIndex++;
        unit += 1.0D;
        if (flag != 0)
          break; 
      } 
    }
    this.baseGraphics.setColor(Color.black);
    // With clipToHome the horizontal axis spans only the home x limits, otherwise the full width;
    // thickLines adds a line above and below.
    xAxis: {
      if (this.clipToHome) {
        int left = toScreen(this.homeXMin, 0.0D).x;
        int right = toScreen(this.homeXMax, 0.0D).x;
        this.baseGraphics.drawLine(left, axisY, right, axisY);
        if (!this.thickLines)
          break xAxis; 
        this.baseGraphics.drawLine(left, axisY - 1, right, axisY - 1);
        this.baseGraphics.drawLine(left, axisY + 1, right, axisY + 1);
        if (flag == 0)
          break xAxis; 
      } 
      this.baseGraphics.drawLine(0, axisY, this.baseImage.getWidth(this), axisY);
      if (this.thickLines) {
        this.baseGraphics.drawLine(0, axisY - 1, this.baseImage.getWidth(this), axisY - 1);
        this.baseGraphics.drawLine(0, axisY + 1, this.baseImage.getWidth(this), axisY + 1);
      } 
    }
    drawLabels();
    this.baseGraphics.setFont(this.labelFont);
    // Any state other than the three active tools is recomputed on each redraw: 4 when the toolbar
    // is disabled, else 0, so the matching image is shown.
    if (this.selection != 1 && this.selection != 2 && this.selection != 3)
      this.selection = GraphFlyer.isToolbarDisabled() ? 4 : 0; 
    // The image for the current state is drawn flush with the top-right corner, over the axes.
    if (this.ready && this.toolbarImages != null && this.selection >= 0 && this.toolbarImages[this.selection] != null)
      this.baseGraphics.drawImage(this.toolbarImages[this.selection], getSize().width - this.toolbarImages[this.selection].getWidth(this), 0, this); 
    // The zoom box is outlined on the base layer, so every layer above shows it until the box is
    // cleared and the layers rebuilt.
    if (this.dragStart != null && this.dragEnd != null) {
      this.baseGraphics.setColor(Color.black);
      this.baseGraphics.drawLine(this.dragStart.x, this.dragStart.y, this.dragEnd.x, this.dragStart.y);
      this.baseGraphics.drawLine(this.dragStart.x, this.dragStart.y, this.dragStart.x, this.dragEnd.y);
      this.baseGraphics.drawLine(this.dragEnd.x, this.dragEnd.y, this.dragEnd.x, this.dragStart.y);
      this.baseGraphics.drawLine(this.dragEnd.x, this.dragEnd.y, this.dragStart.x, this.dragEnd.y);
    } 
  }
  
  /**
   * Draws each GraphLabel near its data point, preferring left of and below it, flipping right or
   * above when there is no room, and leaving out labels that would touch the toolbar.
   */
  public void drawLabels() {
    int flag = FunctionCheck.checks;
    if (this.baseGraphics == null)
      return; 
    for (int index = 0; index < this.labels.size(); index++) {
      GraphLabel label = (GraphLabel)this.labels.elementAt(index);
      this.baseGraphics.setFont(label.getFont());
      this.baseGraphics.setColor(label.getColor());
      FontMetrics metrics = this.baseGraphics.getFontMetrics();
      Point point = toScreen(label.getX(), label.getY());
      int textWidth = metrics.stringWidth(label.getText());
      int textHeight = metrics.getHeight();
      // left > 0 means the text fits left of the point, and textX becomes point.x - width - 5.
      // Otherwise offsetX is width - 5 and textX works out to point.x + 5, right of the point.
      int left = point.x - textWidth;
      int below = point.y + textHeight;
      int sideX = (left > 0) ? 1 : -1;
      int offsetX = (sideX > 0) ? 5 : (-1 * sideX * textWidth - 5);
      // The baseline goes one text height below the point unless that would end within 4 pixels of
      // the bottom, in which case it goes one height above.
      int sideY = (below + 4 < this.frameImage.getHeight(this)) ? 1 : -1;
      int textY = point.y + sideY * textHeight;
      if (textY < textHeight)
        textY = textHeight; 
      if (textY > getSize().height - textHeight)
        textY = getSize().height - textHeight; 
      int textX = point.x - sideX * textWidth - offsetX;
      if (textX < 1)
        textX = 1; 
      if (textX > getSize().width - textWidth)
        textX = getSize().width - textWidth; 
      // Both the start of the baseline and the top-right corner of the text are tested; either one
      // inside the toolbar hides the label.
      if (!isInButtonArea(new Point(textX, textY)) && !isInButtonArea(new Point(textX + metrics.stringWidth(label.getText()), textY - metrics.getHeight())))
        this.baseGraphics.drawString(label.getText(), textX, textY); 
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * The steps are used on the next drawAxes; a negative step makes it use a tenth of the range
   * instead.
   */
  public void setSteps(double xStep, double yStep) {
    this.xStep = xStep;
    this.yStep = yStep;
  }
  
  /**
   * Values outside 1..4 are ignored; 4 is the disabled state, and 1..3 select a tool without a
   * press, so with 2 the next press anywhere on the canvas zooms out.
   */
  public void setMode(int mode) {
    if (mode >= 1 && mode <= 4)
      this.selection = mode; 
  }
  
  public boolean isShowFill() {
    return this.showFill;
  }
  
  public void setShowFill(boolean showFill) {
    this.showFill = showFill;
  }
  
  public void setThickLines(boolean thickLines) {
    this.thickLines = thickLines;
  }
  
  public void setShowNotes(boolean showNotes) {
    this.showNotes = showNotes;
  }
  
  /**
   * Draws every PlotSeries into the grid layer, above the axes and below the curves: a dot per
   * point, a line to the next point for connected series, and optional squares between points and
   * the first curve. Lines reaching into the toolbar are trimmed so the toolbar stays clear.
   */
  public void drawSeriesLayer() {
    int flag = FunctionCheck.checks;
    if (this.gridGraphics == null)
      return; 
    if (this.series.size() < 1)
      return; 
    int index = 0;
    while (index < this.series.size()) {
      Point next = null;
      PlotSeries plotSeries = (PlotSeries)this.series.elementAt(index);
      double[] xValues = plotSeries.getXValues();
      double[] yValues = plotSeries.getYValues();
      boolean[] selected = plotSeries.getSelected();
      int weight = plotSeries.getWeight();
      int dotSize = plotSeries.getDotSize();
      int pointIndex = 0;
      while (pointIndex < plotSeries.getCount()) {
        // The screen point computed as the previous point's next is reused, so a connected series
        // converts each point only once.
        Point current = (next != null) ? next : toScreen(xValues[pointIndex], yValues[pointIndex]);
        this.gridGraphics.setColor(plotSeries.getColor());
        // Selected points are filled dots and others outlines; dots inside the toolbar are left
        // out, and a dot size of 0 or less draws none.
        if (dotSize > 0 && !isInButtonArea(current))
          if (selected[pointIndex]) {
            this.gridGraphics.fillOval(current.x - dotSize / 2, current.y - dotSize / 2, dotSize, dotSize);
            if (flag != 0)
              this.gridGraphics.drawOval(current.x - dotSize / 2, current.y - dotSize / 2, dotSize, dotSize); 
          } else {
            this.gridGraphics.drawOval(current.x - dotSize / 2, current.y - dotSize / 2, dotSize, dotSize);
          }  
        segment: {
          if (plotSeries.isConnected() && pointIndex < plotSeries.getCount() - 1) {
            next = toScreen(xValues[pointIndex + 1], yValues[pointIndex + 1]);
            if (!isInButtonArea(current) && !isInButtonArea(next)) {
              // Weights up to 2 use a plain one-pixel line; heavier weights go through ThickLine.
              if (weight <= 2) {
                this.gridGraphics.drawLine(current.x, current.y, next.x, next.y);
                if (flag == 0)
                  break segment; 
              } 
              ThickLine.drawThickLine(this.gridGraphics, current.x, current.y, next.x, next.y, weight);
              if (flag == 0)
                break segment; 
            } 
            // vertical segment touching the toolbar: draw it from below the toolbar
            if (current.x == next.x) {
              // A vertical segment with one end in the toolbar is drawn from row 54, the toolbar's
              // bottom, to the outside end; with both ends inside, nothing is drawn.
              if (isInButtonArea(current) && !isInButtonArea(next))
                if (weight <= 2) {
                  this.gridGraphics.drawLine(next.x, 54, next.x, next.y);
                  if (flag != 0)
                    ThickLine.drawThickLine(this.gridGraphics, next.x, 54, next.x, next.y, weight); 
                } else {
                  ThickLine.drawThickLine(this.gridGraphics, next.x, 54, next.x, next.y, weight);
                }  
              if (isInButtonArea(current) || !isInButtonArea(next))
                break segment; 
              if (weight <= 2) {
                this.gridGraphics.drawLine(current.x, 54, current.x, current.y);
                if (flag == 0)
                  break segment; 
              } 
              ThickLine.drawThickLine(this.gridGraphics, current.x, 54, current.x, current.y, weight);
              if (flag == 0)
                break segment; 
            } 
            // otherwise draw the segment in small pieces, skipping the ones under the toolbar
            double min = Math.min(xValues[pointIndex], xValues[pointIndex + 1]);
            double max = Math.max(xValues[pointIndex], xValues[pointIndex + 1]);
            // The segment is rewritten as y = slope * x + intercept from its left end, so the
            // pieces are walked left to right whichever order the points came in; from (0, 0) to
            // (5, 10) gives slope 2 and intercept 0.
            double startY = (xValues[pointIndex] < xValues[pointIndex + 1]) ? yValues[pointIndex] : yValues[pointIndex + 1];
            double endY = (xValues[pointIndex] < xValues[pointIndex + 1]) ? yValues[pointIndex + 1] : yValues[pointIndex];
            // Fifty pieces per segment, so from x 0 to 5 each piece is 0.1 wide; pieces with
            // either end in the toolbar are dropped, leaving a gap under it.
            double step = (max - min) / 50.0D;
            if (step > 0.0D) {
              double slope = (endY - startY) / (max - min);
              double intercept = startY - slope * min;
              do {
                if (!(min < max))
                  break; 
                DataPoint from = new DataPoint(min, slope * min + intercept);
                DataPoint to = new DataPoint(min + step, slope * (min + step) + intercept);
                Point fromPoint = toScreen(from.x, from.y);
                Point toPoint = toScreen(to.x, to.y);
                if (!isInButtonArea(fromPoint) && !isInButtonArea(toPoint))
                  if (weight <= 2) {
                    this.gridGraphics.drawLine(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y);
                    if (flag != 0)
                      ThickLine.drawThickLine(this.gridGraphics, fromPoint.x, fromPoint.y, toPoint.x, toPoint.y, weight); 
                  } else {
                    ThickLine.drawThickLine(this.gridGraphics, fromPoint.x, fromPoint.y, toPoint.x, toPoint.y, weight);
                  }  
                min += step;
              } while (flag == 0);
            } 
          } 
        }
        // With showFill, each point gets a square outline whose side is the pixel distance to the
        // first curve at the same x: a point at row 150 with the curve at row 100 gets a 50-pixel
        // square reaching right, and a point above the curve gets one reaching left.
        if (this.showFill && this.curves.size() > 0) {
          Function function = ((FunctionCheck)this.curves.elementAt(0)).getFunction();
          Polygon polygon = new Polygon();
          int curveY = toScreen(xValues[pointIndex], function.evaluate(xValues[pointIndex])).y;
          int size = Math.abs(curveY - current.y);
          polygon.addPoint(current.x, current.y);
          polygon.addPoint(current.x, curveY);
          if (current.y > curveY) {
            polygon.addPoint(current.x + size, curveY);
            polygon.addPoint(current.x + size, current.y);
            if (flag != 0) {
              polygon.addPoint(current.x - size, curveY);
              polygon.addPoint(current.x - size, current.y);
            } 
          } else {
            polygon.addPoint(current.x - size, curveY);
            polygon.addPoint(current.x - size, current.y);
          } 
          polygon.addPoint(current.x, current.y);
          this.gridGraphics.setColor(this.shadeColor);
          this.gridGraphics.drawPolygon(polygon);
        } 
        pointIndex++;
        if (flag != 0)
          break; 
      } 
      index++;
      if (flag != 0)
        return; 
    } 
  }
  
  public boolean isReady() {
    return this.ready;
  }
  
  public boolean isInteractive() {
    return this.interactive;
  }
  
  public Image[] getImages() {
    return this.toolbarImages;
  }
  
  /**
   * Samples every curve over the view, then draws each sample segment with its weight. Steep sign
   * changes that jump more than a third of the canvas height count as breaks and are not drawn;
   * depending on each curve's getOrder and isDifferentiable values, segments are also dashed and
   * hatched towards one side.
   */
  private void drawCurves(Color color) {
    int flag = FunctionCheck.checks;
    if (this.curveGraphics == null)
      return; 
    this.yClipLow = -4 * getSize().height;
    this.yClipHigh = 4 * getSize().height;
    // Placeholders of length 1 keep the arrays non-null when there are no curves; sampling
    // replaces them with one entry per curve.
    int[] orders = new int[1];
    boolean[] differentiable = new boolean[1];
    if (this.curves.size() > 0) {
      differentiable = new boolean[this.curves.size()];
      orders = new int[this.curves.size()];
      // primaryCurves is replaced on every call, so the samples always follow the current view.
      this.primaryCurves = new PlotSeries[this.curves.size()];
      int curveIndex = 0;
      do {
        if (curveIndex >= this.primaryCurves.length)
          break; 
        FunctionCheck functionCheck = (FunctionCheck)this.curves.elementAt(curveIndex);
        this.primaryCurves[curveIndex] = sampleCurve(functionCheck.getFunction(), functionCheck.getColor());
        orders[curveIndex] = functionCheck.getOrder();
        differentiable[curveIndex] = functionCheck.isDifferentiable();
        curveIndex++;
      } while (flag == 0);
    } 
    this.curveGraphics.setColor(color);
    // slope carries the previous segment's slope for the break test; it starts at 0 and is not
    // reset between curves.
    double slope = 0.0D;
    // A break needs a jump of more than a third of the height: 100 pixels on a 300-pixel canvas.
    int jumpHeight = getSize().height / 3;
    // breakDrawn keeps a run of break segments from drawing several marker lines; anyBreak records
    // whether any marker was drawn, for the notes at the end.
    boolean breakDrawn = false;
    boolean anyBreak = false;
    if (this.primaryCurves != null)
      for (int curveIndex = 0; curveIndex < this.primaryCurves.length; curveIndex++) {
        PlotSeries plotSeries = this.primaryCurves[curveIndex];
        // In plain mode every curve keeps the colour passed in.
        if (!this.plainMode)
          this.curveGraphics.setColor(plotSeries.getColor()); 
        double[] xValues = plotSeries.getXValues();
        double[] yValues = plotSeries.getYValues();
        int weight = plotSeries.getWeight();
        for (int sampleIndex = 0; sampleIndex < plotSeries.getCount() - 1; sampleIndex++) {
          double dx = xValues[sampleIndex + 1] - xValues[sampleIndex];
          Point start = toScreen(xValues[sampleIndex], yValues[sampleIndex]);
          Point end = toScreen(xValues[sampleIndex + 1], yValues[sampleIndex + 1]);
          // normal is the hatch slope: when isDifferentiable is false it is the perpendicular
          // -1/slope of the segment, so a segment rising with slope 2 gets -0.5 and a flat one an
          // infinite value; otherwise it is a fixed slope from the curve's position in the list,
          // giving each curve its own angle.
          double normal = !differentiable[curveIndex] ? (-1.0D / ((yValues[sampleIndex + 1] - yValues[sampleIndex]) / dx)) : computeAngleRatio((curveIndex + 1) * 180.0D / (this.primaryCurves.length + 1.0D));
          DataPoint startPoint = new DataPoint(xValues[sampleIndex], yValues[sampleIndex]);
          DataPoint endPoint = new DataPoint(xValues[sampleIndex + 1], yValues[sampleIndex + 1]);
          DataPoint middle = new DataPoint((startPoint.x + endPoint.x) / 2.0D, (startPoint.y + endPoint.y) / 2.0D);
          double previousSlope = slope;
          slope = (yValues[sampleIndex + 1] - yValues[sampleIndex]) / dx;
          segment: {
            // a steep sign change marks a discontinuity: optionally draw a marker line instead
            if (!this.extendRange && Math.abs(slope - previousSlope) > 10.0D && slope * previousSlope < 0.0D && Math.abs(start.y - end.y) > jumpHeight) {
              // Without showNotes a break segment is simply skipped; with it, one red vertical
              // line marks the break at the segment's middle column.
              if (!this.showNotes || breakDrawn)
                break segment; 
              Color previousColor = this.curveGraphics.getColor();
              this.curveGraphics.setColor(this.breakColor);
              int lineX = (start.x + end.x) / 2;
              this.curveGraphics.drawLine(lineX, 0, lineX, getSize().height);
              this.curveGraphics.setColor(previousColor);
              breakDrawn = true;
              anyBreak = true;
              if (flag == 0)
                break segment; 
            } 
            // A segment is drawn only when its values are numbers and, unless extendRange is set,
            // both ends lie within the vertical limits; drawing one clears breakDrawn so the next
            // break gets its own marker.
            if (!Double.isNaN(start.y) && !Double.isNaN(end.y) && !Double.isNaN(yValues[sampleIndex]) && !Double.isNaN(yValues[sampleIndex + 1]) && (this.extendRange || (start.y > this.yClipLow && start.y < this.yClipHigh && end.y > this.yClipLow && end.y < this.yClipHigh))) {
              breakDrawn = false;
              // Before attachApplet, segments are drawn even across the toolbar corner.
              if (!this.ready || (!isInButtonArea(start) && !isInButtonArea(end))) {
                int order = orders[curveIndex];
                // Orders 1, 2 and 3 draw every segment; any other order draws only even-numbered
                // ones, giving a dashed curve.
                if (order == 1 || order == 3 || order == 2 || sampleIndex % 2 == 0)
                  ThickLine.drawThickLine(this.curveGraphics, start.x, start.y, end.x, end.y, weight); 
                // Hatching is added on even segments for every order except 2.
                if (order != 2 && sampleIndex % 2 == 0) {
                  hatch: {
                    // Finite slopes hatch with sloped lines; infinite or huge ones fall through to
                    // the vertical lines further down.
                    if (!Double.isInfinite(normal) && !Double.isNaN(normal) && Math.abs(normal) < 1.0E10D) {
                      // When isDifferentiable is false, one line runs from the segment middle 1000
                      // view widths along the normal, far enough to leave the canvas; orders 0 and
                      // 1 and orders 3 and 4 send it to opposite sides.
                      if (!differentiable[curveIndex]) {
                        Point middlePoint = toScreen(middle.x, middle.y);
                        double direction = 1.0D;
                        pickDirection: {
                          if (order == 0 || order == 1) {
                            direction = (normal < 0.0D) ? 1.0D : -1.0D;
                            if (flag == 0)
                              break pickDirection; 
                          } 
                          if (order == 4 || order == 3)
                            direction = (normal < 0.0D) ? -1.0D : 1.0D; 
                        }
                        Point farPoint = toScreen(middle.x + 1000.0D * direction * (this.xMax - this.xMin), middle.y + 1000.0D * direction * normal * (this.xMax - this.xMin));
                        this.curveGraphics.drawLine(middlePoint.x, middlePoint.y, farPoint.x, farPoint.y);
                        if (flag == 0)
                          break hatch; 
                      } 
                      // Otherwise a line of slope normal is walked from the top of the view at
                      // this sample's x, in steps of a hundredth of the view width and within two
                      // widths beyond each side, drawing only pieces whose ends both lie below the
                      // curve (orders 0, 1) or above it (orders 3, 4), which shades that side with
                      // parallel lines.
                      DataPoint cursor = new DataPoint(xValues[sampleIndex], this.yMax);
                      double stepX = (this.xMax - this.xMin) / 100.0D;
                      Function function = ((FunctionCheck)this.curves.elementAt(curveIndex)).getFunction();
                      do {
                        if (!(cursor.x > this.xMin - 2.0D * (this.xMax - this.xMin)) || !(cursor.x < this.xMax + 2.0D * (this.xMax - this.xMin)))
                          break; 
                        DataPoint following;
                        pickStep: {
                          // The walk heads left for a positive slope and right otherwise, so from
                          // the top edge it always moves downward.
                          if (normal > 0.0D) {
                            following = new DataPoint(cursor.x - stepX, cursor.y - stepX * normal);
                            if (flag == 0)
                              break pickStep; 
                          } 
                          following = new DataPoint(cursor.x + stepX, cursor.y + stepX * normal);
                        }
                        if ((order == 0 || order == 1) && function.evaluate(cursor.x) > cursor.y && function.evaluate(following.x) > following.y) {
                          Point fromPoint = toScreen(cursor.x, cursor.y);
                          Point toPoint = toScreen(following.x, following.y);
                          if (!isInToolArea(fromPoint) && !isInToolArea(toPoint))
                            this.curveGraphics.drawLine(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y); 
                        } 
                        if ((order == 4 || order == 3) && function.evaluate(cursor.x) < cursor.y && function.evaluate(following.x) < following.y) {
                          Point fromPoint = toScreen(cursor.x, cursor.y);
                          Point toPoint = toScreen(following.x, following.y);
                          if (!isInToolArea(fromPoint) && !isInToolArea(toPoint))
                            this.curveGraphics.drawLine(fromPoint.x, fromPoint.y, toPoint.x, toPoint.y); 
                        } 
                        cursor.x = following.x;
                        cursor.y = following.y;
                      } while (flag == 0);
                    } 
                  }
                  // A vertical hatch for an infinite or huge normal: from the segment middle up to
                  // yMax for orders 3 and 4, down to yMin for the others, cut at row 54 where it
                  // meets the toolbar.
                  if (Double.isInfinite(normal) || Math.abs(normal) >= 1.0E10D) {
                    double direction = (order != 4 && order != 3) ? -1.0D : 1.0D;
                    Point middlePoint = toScreen(middle.x, middle.y);
                    Point edgePoint = toScreen(middle.x, (direction > 0.0D) ? this.yMax : this.yMin);
                    if (!isInToolArea(middlePoint) && !isInToolArea(edgePoint)) {
                      this.curveGraphics.drawLine(middlePoint.x, middlePoint.y, edgePoint.x, edgePoint.y);
                      if (flag == 0)
                        break segment; 
                    } 
                    if (isInToolArea(middlePoint) && !isInToolArea(edgePoint)) {
                      this.curveGraphics.drawLine(edgePoint.x, 54, edgePoint.x, edgePoint.y);
                      if (flag == 0)
                        break segment; 
                    } 
                    if (!isInToolArea(middlePoint) && isInToolArea(edgePoint))
                      this.curveGraphics.drawLine(middlePoint.x, 54, middlePoint.x, middlePoint.y); 
                  } 
                } 
              } 
            } 
          }
          if (flag != 0)
            break; 
        } 
        if (flag != 0)
          break; 
      }  
    // The two note lines, right-aligned at the bottom, appear only when notes are on and no break
    // was marked.
    if (!anyBreak && this.showNotes) {
      Font font = this.curveGraphics.getFont();
      Color previousColor = this.curveGraphics.getColor();
      this.curveGraphics.setFont(new Font(strings[0], 1, 12));
      FontMetrics metrics = this.curveGraphics.getFontMetrics();
      this.curveGraphics.setColor(Color.black);
      String firstLine = strings[10];
      this.curveGraphics.drawString(firstLine, getSize().width - metrics.stringWidth(firstLine) - 3, getSize().height - 2 * metrics.getHeight() - 2);
      String secondLine = strings[11];
      this.curveGraphics.drawString(secondLine, getSize().width - metrics.stringWidth(secondLine) - 3, getSize().height - metrics.getHeight());
      this.curveGraphics.setColor(previousColor);
      this.curveGraphics.setFont(font);
    } 
  }
  
  /**
   * Maps an angle in degrees within 0..180 to a slope: angle / (90 - angle) below 90, so 45 gives
   * 1 and 60 gives 2, and (angle - 180) / (angle - 90) from 90 up, so 120 gives -2 and 90 gives
   * negative infinity; other angles give 0. drawCurves passes (i + 1) * 180 / (n + 1), so a single
   * curve gets 90 and vertical hatching, and two curves get 60 and 120.
   */
  private double computeAngleRatio(double angle) {
    if (angle < 0.0D || angle > 180.0D)
      return 0.0D; 
    if (angle < 90.0D)
      return angle / (90.0D - angle); 
    return (angle - 180.0D) / (angle - 90.0D);
  }
  
  /**
   * Draws each marker's image centred on each of its data points, reading the image size at draw
   * time.
   */
  private void drawImages() {
    int flag = FunctionCheck.checks;
    if (this.imageGraphics == null)
      return; 
    for (int index = 0; index < this.images.size(); index++) {
      ImageMarker imageMarker = (ImageMarker)this.images.elementAt(index);
      double[] xValues = imageMarker.getXValues();
      double[] yValues = imageMarker.getYValues();
      int width = imageMarker.getImage().getWidth(this);
      int height = imageMarker.getImage().getHeight(this);
      Image image = imageMarker.getImage();
      for (int pointIndex = 0; pointIndex < imageMarker.getCount(); pointIndex++) {
        Point point = toScreen(xValues[pointIndex], yValues[pointIndex]);
        this.imageGraphics.drawImage(image, point.x - width / 2, point.y - height / 2, this);
        if (flag != 0)
          break; 
      } 
      if (flag != 0)
        return; 
    } 
  }
  
  /**
   * Each PolyShape becomes a closed screen polygon; filled shapes are only filled, the others are
   * outlined with their thickness.
   */
  private void drawPolygons() {
    int flag = FunctionCheck.checks;
    if (this.polygonGraphics == null)
      return; 
    for (int index = 0; index < this.shapes.size(); index++) {
      PolyShape polyShape = (PolyShape)this.shapes.elementAt(index);
      Polygon polygon = buildPolygon(polyShape);
      this.polygonGraphics.setColor(polyShape.getColor());
      if (polyShape.isFilled()) {
        this.polygonGraphics.fillPolygon(polygon);
        if (flag != 0)
          ThickLine.drawThickPolyline(this.polygonGraphics, polygon.xpoints, polygon.ypoints, polyShape.getThickness()); 
      } else {
        ThickLine.drawThickPolyline(this.polygonGraphics, polygon.xpoints, polygon.ypoints, polyShape.getThickness());
      } 
      if (flag != 0)
        break; 
    } 
  }
  
  /**
   * Highlights use screen pixels, not data, so they stay put when the view changes: the rectangle
   * is outlined when selected and filled otherwise, raised or sunk per isVisible, and a line is
   * added when the first coordinate is above -1.
   */
  private void drawRects() {
    int flag = FunctionCheck.checks;
    if (this.rectGraphics == null)
      return; 
    for (int index = 0; index < this.rects.size(); index++) {
      Highlight highlight = (Highlight)this.rects.elementAt(index);
      Rectangle2D bounds = highlight.getBounds();
      box: {
        if (bounds != null) {
          this.rectGraphics.setColor(highlight.getColor());
          if (highlight.isSelected()) {
            this.rectGraphics.draw3DRect((int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), (int)Math.round(bounds.getWidth()), (int)Math.round(bounds.getHeight()), highlight.isVisible());
            if (flag == 0)
              break box; 
          } 
          this.rectGraphics.fill3DRect((int)Math.round(bounds.getX()), (int)Math.round(bounds.getY()), (int)Math.round(bounds.getWidth()), (int)Math.round(bounds.getHeight()), highlight.isVisible());
        } 
      }
      // coords is read as x1, y1, x2, y2 in pixels; a first value of -1 or less means no line.
      double[] coords = highlight.getCoords();
      if (coords[0] > -1.0D) {
        this.rectGraphics.setColor(highlight.getColor());
        this.rectGraphics.drawLine((int)Math.round(coords[0]), (int)Math.round(coords[1]), (int)Math.round(coords[2]), (int)Math.round(coords[3]));
      } 
      if (flag != 0)
        break; 
    } 
  }
  
  public void setShowCursor(boolean showCursor) {
    this.showCursor = showCursor;
  }
  
  /**
   * Puts a dot on the first curve at cursorX and writes the x value and the function value, joined
   * by a table string, in bold next to it, kept on the canvas and clear of the toolbar.
   */
  private void drawCursor() {
    int flag = FunctionCheck.checks;
    if (this.overlayGraphics == null)
      return; 
    if (!this.showCursor)
      return; 
    double value = ((FunctionCheck)this.curves.elementAt(0)).getFunction().evaluate(this.cursorX);
    // A value that is infinite or not a number puts the dot on y = 0 and shows a fixed table
    // string instead of the number.
    Point point = toScreen(this.cursorX, (!Double.isInfinite(value) && !Double.isNaN(value)) ? value : 0.0D);
    this.overlayGraphics.setColor(this.pointColor);
    if (!isInButtonArea(point))
      this.overlayGraphics.fillOval(point.x - this.markerSize / 2, point.y - this.markerSize / 2, this.markerSize, this.markerSize); 
    this.overlayGraphics.setFont(new Font(strings[0], 1, 14));
    FontMetrics metrics = this.overlayGraphics.getFontMetrics();
    String text = "" + NumberFormatUtil.formatFixed(this.cursorX, this.cursorDecimals) + strings[1] + ((!Double.isInfinite(value) && !Double.isNaN(value)) ? NumberFormatUtil.formatFixed(value, this.cursorDecimals) : strings[2]) + "";
    int textWidth = metrics.stringWidth(text);
    int textX = point.x + 3;
    int textY = point.y + 3 + metrics.getAscent() / 2;
    // The text starts 3 pixels right of and below the dot and is pushed back onto the canvas on
    // either side.
    clampX: {
      if (textX + textWidth > this.frameImage.getWidth(this)) {
        textX = this.frameImage.getWidth(this) - textWidth;
        if (flag == 0)
          break clampX; 
      } 
      if (textX < 0)
        textX = 0; 
    }
    clampY: {
      if (textY > this.frameImage.getHeight(this)) {
        textY = this.frameImage.getHeight(this);
        if (flag == 0)
          break clampY; 
      } 
      if (textY < metrics.getAscent())
        textY = metrics.getAscent(); 
    }
    // Text whose top lies below row 54 cannot meet the toolbar and is drawn where placed; higher
    // text is moved left so it ends no further right than the toolbar's left edge, 18 pixels from
    // the right.
    if (textY - metrics.getHeight() > 54) {
      this.overlayGraphics.drawString(text, textX, textY);
      if (flag == 0)
        return; 
    } 
    // keep the text left of the toolbar
    int right = textX + metrics.stringWidth(text);
    if (right > getSize().width - 18)
      right = getSize().width - 18; 
    int left = right - metrics.stringWidth(text);
    this.overlayGraphics.drawString(text, left, textY);
  }
  
  public void clearPolygons() {
    this.shapes.removeAllElements();
  }
  
  public void clearCurves() {
    this.curves.removeAllElements();
  }
  
  public void clearImages() {
    this.images.removeAllElements();
  }
  
  public void clearLabels() {
    this.labels.removeAllElements();
  }
  
  /**
   * Empties every content list; the view and settings stay, and nothing is redrawn until refresh.
   */
  public void clearAll() {
    clearPolygons();
    clearCurves();
    clearImages();
    clearRects();
    clearSeries();
    clearLabels();
  }
  
  public void clearRects() {
    this.rects.removeAllElements();
  }
  
  /**
   * Skips the background clear of the default update; the frame image covers the whole canvas, so
   * clearing would only cause flicker.
   */
  public void update(Graphics graphics) {
    paint(graphics);
  }
  
  /**
   * Only copies the finished frame layer; nothing appears before setBounds has created it.
   */
  public void paint(Graphics graphics) {
    if (this.frameImage != null)
      graphics.drawImage(this.frameImage, 0, 0, this); 
  }
  
  /**
   * Converts each point to pixels and repeats the first at the end to close the outline, so a
   * triangle gives four points; the shape needs at least one point.
   */
  private Polygon buildPolygon(PolyShape polyShape) {
    int flag = FunctionCheck.checks;
    int count = polyShape.getPointCount() + 1;
    int[] xPoints = new int[count];
    int[] yPoints = new int[count];
    DataPoint[] points = polyShape.getPoints();
    for (int index = 0; index < count - 1; index++) {
      xPoints[index] = (toScreen(points[index].x, points[index].y)).x;
      yPoints[index] = (toScreen(points[index].x, points[index].y)).y;
      if (flag != 0)
        break; 
    } 
    xPoints[count - 1] = xPoints[0];
    yPoints[count - 1] = yPoints[0];
    return new Polygon(xPoints, yPoints, count);
  }
  
  /**
   * Maps data to pixels linearly with y growing downward: for x and y from -5 to 5 on a 200-pixel
   * canvas, x = 0 gives column 100 and y = 5 gives row 0. It reads frameImage, so it needs
   * setBounds to have run.
   */
  public Point toScreen(double x, double y) {
    int flag = FunctionCheck.checks;
    double column = (x - this.xMin) / (this.xMax - this.xMin) * this.frameImage.getWidth(this);
    double row = (1.0D - (y - this.yMin) / (this.yMax - this.yMin)) * this.frameImage.getHeight(this);
    int screenX;
    clampX: {
      // Math.round returns a long, and casting a long outside the int range keeps only its low
      // bits, so far-off points are first held at values just inside the int limits; a NaN
      // coordinate rounds to 0.
      if (column >= Integer.MAX_VALUE) {
        screenX = 2147483644;
        if (flag == 0)
          break clampX; 
      } 
      if (column <= Integer.MIN_VALUE) {
        screenX = -2147483645;
        if (flag != 0)
          screenX = (int)Math.round(column); 
      } else {
        screenX = (int)Math.round(column);
      } 
    }
    int screenY;
    clampY: {
      if (row >= Integer.MAX_VALUE) {
        screenY = 2147483644;
        if (flag == 0)
          break clampY; 
      } 
      if (row <= Integer.MIN_VALUE) {
        screenY = -2147483645;
        if (flag != 0)
          screenY = (int)Math.round(row); 
      } else {
        screenY = (int)Math.round(row);
      } 
    }
    return new Point(screenX, screenY);
  }
  
  /**
   * Inverse of toScreen: column 100 of a 200-pixel canvas showing -5 to 5 gives x = 0, and row 0
   * gives yMax.
   */
  public DataPoint toData(int screenX, int screenY) {
    return new DataPoint(this.xMin + screenX * (this.xMax - this.xMin) / this.frameImage.getWidth(this), this.yMin + (this.yMax - this.yMin) * (1.0D - (double)screenY / this.frameImage.getHeight(this)));
  }
  
  /**
   * Evaluates the function at evenly spaced x values, each computed as start plus a whole multiple
   * of the step rather than by repeated addition, so no rounding builds up; a view from 0 to 10
   * has step 0.05 and gives up to 201 points. Not-a-number values are dropped, so their neighbours
   * end up joined by one straight segment.
   */
  private PlotSeries sampleCurve(Function function, Color color) {
    int flag = FunctionCheck.checks;
    Vector xList = new Vector();
    Vector yList = new Vector();
    double step = (this.xMax - this.xMin) / this.sampleCount;
    // With extendRange the sampling covers one extra view width on each side, three widths at the
    // same step.
    double start = this.extendRange ? (this.xMin - (this.xMax - this.xMin)) : this.xMin;
    double current = start;
    int sampleIndex = 0;
    double value = function.evaluate(current);
    double end = this.extendRange ? (this.xMax + (this.xMax - this.xMin)) : this.xMax;
    while (current <= end) {
      if (!Double.isNaN(current) && !Double.isNaN(value)) {
        xList.addElement(new Double(current));
        yList.addElement(new Double(value));
      } 
      current = start + (sampleIndex + 1) * step;
      sampleIndex++;
      value = function.evaluate(current);
      if (flag != 0)
        break; 
    } 
    int size = xList.size();
    double[] xValues = new double[size];
    double[] yValues = new double[size];
    for (int index = 0; index < size; index++) {
      xValues[index] = ((Double)xList.elementAt(index)).doubleValue();
      yValues[index] = ((Double)yList.elementAt(index)).doubleValue();
      if (flag != 0)
        break; 
    } 
    // A null colour falls back to green.
    Color curveColor = (color != null) ? color : new Color(0, 128, 0);
    return new PlotSeries(size, xValues, yValues, curveColor, 3);
  }
  
  /**
   * Insertion sort by x that moves each y along with its x so pairs stay matched; the strict
   * comparison keeps points with equal x in their original order.
   */
  public void sortSeries(PlotSeries plotSeries) {
    int flag = FunctionCheck.checks;
    double[] xValues = plotSeries.getXValues();
    double[] yValues = plotSeries.getYValues();
    for (int index = 0; index < plotSeries.getCount() - 1; index++) {
      if (xValues[index + 1] < xValues[index]) {
        int back = index;
        while (back >= 0 && xValues[back + 1] < xValues[back]) {
          double swapX = xValues[back + 1];
          double swapY = yValues[back + 1];
          xValues[back + 1] = xValues[back];
          yValues[back + 1] = yValues[back];
          xValues[back] = swapX;
          yValues[back] = swapY;
          back--;
          if (flag != 0)
            break; 
        } 
      } 
      // The arrays are stored back into the series after every outer pass.
      plotSeries.setValues(xValues, yValues);
      if (flag != 0)
        break; 
    } 
  }
}
