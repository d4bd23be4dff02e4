/*
 * Parses a formula, plots it and gives each number in it a slider. Editing the formula field
 * rebuilds the Function, the graph's function, the sliders and the name canvas. Moving a slider
 * writes its value into the matching number leaf, then redraws the graph and the name. The Window
 * and Bounds buttons open dialogs on the view and on slider ranges. Save and Open write and read
 * an AppletStateStore as a header followed by one Base64 line, and the public accessors expose the
 * view, the sliders and the option flags.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Base64;

// GraphFlyer.java - graphs y = f(x) for a typed formula, with a slider for each number in it

public class GraphFlyer extends Applet implements ResultListener, ActionListener {
  private static final String defaultFormula = "2*x^2-3*(x+1)";

  private static boolean toolbarDisabled = false;

  /**
   * Cycled by slider index, so the seventh number reuses the first colour; the same array goes to
   * the name canvas and the bounds editor.
   */
  private final Color[] colors = { Palette.primary, Palette.secondary, Palette.tertiary, Palette.quaternary, Palette.quinary, Palette.senary };

  TextField formulaField;

  ColoredTextCanvas nameField;

  FunctionGraph graph;

  Function function;

  /**
   * Parallel to function.getNumbers(): slider i drives number i.
   */
  Slider[] sliders = new Slider[0];

  Panel sliderPanel;

  Button windowButton, boundsButton, saveButton, openButton;

  /**
   * Latest window-settings dialog, kept so boundsChanged can update it; null until Window is
   * pressed.
   */
  ParameterDialog parameterDialog;

  private boolean simpleMode;

  private boolean advancedMode;

  /**
   * When set, a slider's value is snapped to a tick before it reaches the formula.
   */
  private boolean snap = true;

  private boolean hidden;

  private boolean graphVisible = true;

  private boolean smooth;

  private boolean reverse;

  private boolean loop;

  private boolean locked;

  private String notes = "";

  private double rate;

  private int count;

  private double[] sliderSteps;

  public void init() {
    simpleMode = "simple".equals(getParameter("mode"));
    advancedMode = "advanced".equals(getParameter("mode"));
    try {
      function = new Function(defaultFormula);
    } catch (SyntaxException e) {
      throw new IllegalStateException(e.getMessage());
    }
    setLayout(new BorderLayout());
    formulaField = new TextField(defaultFormula);
    formulaField.addActionListener(this);
    nameField = new ColoredTextCanvas(600, 40, function, colors, false);
    nameField.setPreferredSize(new Dimension(600, 40));
    Panel top = new Panel(new BorderLayout());
    top.add(formulaField, BorderLayout.NORTH);
    top.add(nameField, BorderLayout.CENTER);
    add(top, BorderLayout.NORTH);

    graph = new FunctionGraph(-10, -10, 10, 10);
    graph.setFunction(function);
    // The graph gets the applet and reports toolbar view changes through boundsChanged.
    graph.attachApplet(this);
    graph.setBoundsListener(this);
    add(graph, BorderLayout.CENTER);

    sliderPanel = new Panel(new GridLayout(0, 1));
    Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
    windowButton = addButton(buttons, "Window");
    boundsButton = addButton(buttons, "Bounds");
    saveButton = addButton(buttons, "Save");
    openButton = addButton(buttons, "Open");
    Panel bottom = new Panel(new BorderLayout());
    bottom.add(sliderPanel, BorderLayout.CENTER);
    bottom.add(buttons, BorderLayout.SOUTH);
    add(bottom, BorderLayout.SOUTH);
    // Sliders come last because buildSliders fills sliderPanel and validates the finished layout.
    buildSliders();
  }

  private Button addButton(Panel panel, String label) {
    Button button = new Button(label);
    button.addActionListener(this);
    panel.add(button);
    return button;
  }

  // One slider a number, each in a group of its own, twenty ticks of the number's last digit around it.
  private void buildSliders() {
    TreeNumber[] numbers = function.getNumbers();
    sliderPanel.removeAll();
    sliders = new Slider[numbers.length];
    for (int i = 0; i < numbers.length; i++) {
      // The step is one unit of the number's last shown digit but never more than 1: a display
      // scale of -2 gives 0.01, and any scale of 0 or more gives 1.
      int scale = Math.min(0, numbers[i].getDisplayScale());
      double step = Math.pow(10, scale);
      double value = numbers[i].getValue();
      SliderGroup group = new SliderGroup();
      // The range is ten steps either side, rounded to the step's digit, so the number 2 with step
      // 1 gets -8 to 12.
      sliders[i] = new Slider(group, colors[i % colors.length], FractionMath.round(value - 10 * step, scale), FractionMath.round(value + 10 * step, scale), step, value, 0);
      sliders[i].setPreferredSize(new Dimension(600, 22));
      group.addSlider(sliders[i]);
      sliders[i].addActionListener(this);
      sliderPanel.add(sliders[i]);
    }
    validate();
  }

  public void setFormula(String text) {
    Function parsed;
    try {
      // Parsed first, so a bad formula leaves the current function, sliders and field text
      // untouched and only shows the error.
      parsed = new Function(text);
    } catch (SyntaxException e) {
      showMessage(e.getMessage());
      return;
    }
    function = parsed;
    formulaField.setText(text);
    graph.setFunction(function);
    // Sliders are rebuilt from the new numbers, dropping earlier ranges and values.
    buildSliders();
    nameField.setFunction(function);
    graph.refresh();
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == formulaField)
      setFormula(formulaField.getText());
    for (int i = 0; i < sliders.length; i++) {
      if (source == sliders[i]) {
        // Writes into the live number leaf, so the graph and name text pick it up on refresh
        // without reparsing.
        function.getNumbers()[i].setValue(snap ? Slider.snapToTick(sliders[i]) : sliders[i].getValue());
        graph.refresh();
        nameField.redraw();
      }
    }
    if (source == windowButton) {
      // A new dialog on each press, seeded with the graph's current view.
      parameterDialog = new ParameterDialog(this, ParameterDialog.labels, graph.getView());
      parameterDialog.setVisible(true);
    }
    if (source == boundsButton)
      new BoundsEditor(sliders, false, false, colors, true).setVisible(true);
    if (source == saveButton || source == openButton) {
      FileDialog dialog = new FileDialog(MessageDialog.findFrame(this), source == saveButton ? "Save" : "Open", source == saveButton ? FileDialog.SAVE : FileDialog.LOAD);
      dialog.setVisible(true);
      // A null file means the dialog was cancelled.
      if (dialog.getFile() == null)
        return;
      File file = new File(dialog.getDirectory(), dialog.getFile());
      if (source == saveButton)
        save(file);
      else
        open(file);
    }
  }

  // The header, an empty line, then the state serialized on one line.
  public void save(File file) {
    AppletStateStore store = new AppletStateStore();
    try {
      PrintWriter out = new PrintWriter(new FileWriter(file));
      // Advanced mode writes the fuller header, otherwise only the name; open must run in the same
      // mode to read it back.
      if (advancedMode)
        store.writeHeader(out, this);
      else
        store.writeName(out, this);
      out.println();
      // The store is filled from this applet before serializing, so the file holds the state at
      // save time.
      store.loadFrom(this);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream objects = new ObjectOutputStream(bytes);
      objects.writeObject(store);
      objects.close();
      out.println(Base64.getEncoder().encodeToString(bytes.toByteArray()));
      out.close();
    } catch (IOException e) {
      showMessage(e.getMessage());
    }
  }

  public void open(File file) {
    AppletStateStore store = new AppletStateStore();
    try {
      BufferedReader in = new BufferedReader(new FileReader(file));
      if (advancedMode)
        store.readHeader(in, this);
      else
        store.readName(in, this);
      String line = in.readLine();
      // Blank lines between the header and the data are skipped; a file that ends before any data
      // line fails with its name as the message.
      while (line != null && line.length() == 0)
        line = in.readLine();
      in.close();
      if (line == null)
        throw new IOException(file.getName());
      ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(line)));
      // A fresh store replaces the one that read the header; saveTo then applies its state to this
      // applet.
      store = (AppletStateStore)objects.readObject();
      store.saveTo(this);
    } catch (IOException e) {
      showMessage(e.getMessage());
    } catch (ClassNotFoundException e) {
      showMessage(e.getMessage());
    } catch (IllegalArgumentException e) {
      showMessage(e.getMessage());
    }
  }

  public void showMessage(String message) {
    new MessageDialog(MessageDialog.findFrame(this), "Message", message).setVisible(true);
  }

  public void valuesChanged(double[] values) {
    // Values arrive in dialog order xMin, xMax, xStep, yMin, yMax, yStep and are passed on as
    // xMin, yMin, xMax, yMax, xStep, yStep.
    graph.setViewWithSteps(values[0], values[3], values[1], values[4], values[2], values[5]);
    graph.refresh();
  }

  // An open window-settings dialog resets to the view the toolbar set.
  public void boundsChanged(double xMin, double yMin, double xMax, double yMax) {
    if (parameterDialog != null)
      parameterDialog.setValues(new double[] { xMin, xMax, (xMax - xMin) / 10, yMin, yMax, (yMax - yMin) / 10 });
  }

  public static boolean isToolbarDisabled() {
    return toolbarDisabled;
  }

  public boolean isSimpleMode() {
    return simpleMode;
  }

  public boolean isAdvancedMode() {
    return advancedMode;
  }

  // The name is the text nameField shows: the formula after the prefix it draws first.
  public void setGraphName(String name) {
    String shown = nameField.text;
    // The prefix is how much longer the shown text is than the formula text: 10 characters shown
    // for an 8-character formula means 2 are skipped.
    int prefix = shown == null ? 0 : shown.length() - function.getText(true, true).length();
    setFormula(name.substring(prefix));
  }

  public boolean isFilled() {
    return graph.isShowFill();
  }

  public void setFilled(boolean filled) {
    graph.setShowFill(filled);
    graph.refresh();
  }

  public double[] getView() {
    return graph.getView();
  }

  public int getCount() {
    // The number of sliders now built, one per number in the formula; setCount does not change it.
    return sliders.length;
  }

  public void setCount(int count) {
    // Read only by setValueArrays, to limit how many sliders it sets.
    this.count = count;
  }

  public double[] getSliderValues() {
    return sliderColumn(0);
  }

  public double[] getSliderMinimums() {
    return sliderColumn(1);
  }

  public double[] getSliderMaximums() {
    return sliderColumn(2);
  }

  public double[] getSliderSteps() {
    return sliderColumn(3);
  }

  // 0 the sliders' values, 1 their minimums, 2 their maximums, 3 their steps
  private double[] sliderColumn(int column) {
    double[] values = new double[sliders.length];
    for (int i = 0; i < values.length; i++) {
      Slider slider = sliders[i];
      // The nested conditional picks the column; any column outside 0 to 2 gives the steps.
      values[i] = column == 0 ? slider.getValue() : column == 1 ? slider.getMinValue() : column == 2 ? slider.getMaxValue() : slider.getStep();
    }
    return values;
  }

  public void setSliderSteps(double[] sliderSteps) {
    this.sliderSteps = sliderSteps;
  }

  // Values, minimums and maximums of the first count sliders, with the steps set before, then the view.
  public void setValueArrays(double[] values, double[] minimums, double[] maximums, double[] view) {
    // Needs setCount and setSliderSteps first; the loop stops at the smaller of count and the
    // slider count, so extra saved values are ignored.
    for (int i = 0; i < Math.min(count, sliders.length); i++) {
      // The range is set before the step and value, so the value is set against the new range.
      sliders[i].setRange(minimums[i], maximums[i]);
      sliders[i].setStep(sliderSteps[i]);
      sliders[i].setValue(values[i]);
    }
    // The view array must be in the order valuesChanged expects.
    valuesChanged(view);
  }

  public boolean isSnap() {
    return snap;
  }

  public void setSnap(boolean snap) {
    this.snap = snap;
  }

  public double getRate() {
    return rate;
  }

  public void setRate(double rate) {
    this.rate = rate;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isGraphVisible() {
    return graphVisible;
  }

  public void setGraphVisible(boolean graphVisible) {
    this.graphVisible = graphVisible;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public boolean isSmooth() {
    return smooth;
  }

  public void setSmooth(boolean smooth) {
    this.smooth = smooth;
  }

  public boolean isReverse() {
    return reverse;
  }

  public void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  public boolean isLoop() {
    return loop;
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }
}
