import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  * A generic frame for setting parameters.
  * Default ranges are defined in {@link ParameterDialog#defaultRanges defaultRanges} and default
  * labels in {@link #labels labels}.
  */

public class ParameterDialog extends Frame implements ActionListener, ItemListener{


    /** Default ranges. Default labels defined in {@link #labels}. */

	public static final double[] defaultRanges = { -10, 10, 2,
                                                   -10, 10, 2  };

    /** The default labels. */

    public static final String[] labels = { unscramble(scrambleChars("")),
                                            unscramble(scrambleChars("")),
                                            unscramble(scrambleChars("")),
                                            unscramble(scrambleChars("")),
                                            unscramble(scrambleChars("")),
                                            unscramble(scrambleChars("")) };

    protected int fieldWidth = 100;
    private ResultListener listener;
    private int precision = 2;
    Button resetButton, applyButton, okButton, cancelButton;
    Checkbox linkCheckbox;
    private TextLabel[] labelFields;
    private NumberField[] valueFields;
    private double[] values;

    /**
      * Creates a new parameter dialog.
      * If <code>names.length != values.length</code> an error dialog is displayed instead.
      * @param rl the ResultListener to send the results to
      * @param names the names for the parameters
      * @param values the parameter values
      * @see #labels
      */

	public ParameterDialog(ResultListener rl, String[] names, double[] values){
		this(rl, names, values, 100);
	}

    /**
      * Creates a new parameter dialog.
      * If <code>names.length != values.length</code> an error dialog is displayed instead.
      * @param rl the ResultListener to send the results to
      * @param names the names for the parameters
      * @param values the parameter values
      * @param width the width, in pixels, for the parameter labels
      * @see #labels
      */

	public ParameterDialog(ResultListener rl, String[] names, double[] values, int width){
		this(rl, names, values, width, true, true);
	}

    /**
      * Creates a new parameter dialog.
      * If <code>names.length != values.length</code> an error dialog is displayed instead.
      * @param rl the ResultListener to send the results to
      * @param names the names for the parameters
      * @param values the parameter values
      * @param width the width, in pixels, for the parameter labels
      * @param showLink controls whether or not to display the link checkbox and the step size fields
      * @param showExtra controls whether or not to display the range for y, as well as x
      * @see #labels
      */

	public ParameterDialog(ResultListener rl, String[] names, double[] values, int width,
                                      boolean showLink, boolean showExtra){
		super();

		if (names.length != values.length){
			System.out.println(strings[21]);
			setTitle(strings[18]);
			setSize(300, 300);
			add(new TextLabel(strings[20], 200,
									30,
									2));
			return;
		}

		listener = rl;
		setFieldWidth(width);
		setBackground(Color.white);
		setLayout(new LabelLayout(strings[11]));
		setTitle(strings[15]);
		setSize(200 + fieldWidth,
				100 + 50*names.length
				- (showLink ? 0 : 90) - (showExtra ? 0 : 60));
		resetButton = new Button(strings[17]);
		resetButton.addActionListener(this);
		applyButton = new Button(strings[14]);
		applyButton.addActionListener(this);
		okButton = new Button(strings[12]);
		okButton.addActionListener(this);
		Panel applyOK = new Panel(new HeaderFlowLayout(strings[22]));
		applyOK.add(strings[19], applyButton);
		applyOK.add(strings[10], okButton);
		cancelButton = new Button(strings[23]);
		cancelButton.addActionListener(this);
		linkCheckbox = new Checkbox(strings[16], true);
		linkCheckbox.addItemListener(this);
		labelFields = new TextLabel[names.length];
		for (int i = 0; i < labelFields.length; i++){
			labelFields[i] = new TextLabel(names[i], fieldWidth, 30,
													1);
		}
		this.values = new double[values.length];
		for (int i = 0; i < this.values.length; i++){
			this.values[i] = values[i];
		}
		valueFields = new NumberField[this.values.length];
		for (int i = 0; i < valueFields.length; i++){
			if (decimalPlaces(this.values[i]) != -1){
				valueFields[i] = new NumberField(NumberFormatUtil.formatNumberInRange(
				                this.values[i], decimalPlaces(this.values[i]),
				                4, -4),
				                Math.max(7, decimalPlaces(this.values[i])));
			} else {
				valueFields[i] = new NumberField("" + this.values[i], 7);
			}
		}
		for (int i = 0; i < valueFields.length; i++){
			valueFields[i].setNext(
							i < valueFields.length-1 ?
							valueFields[i+1] : valueFields[0]);
		}

        /* One row per value field, each with a label and a field column. */

		Panel fields = new Panel(new ColumnLayout(valueFields.length, 2));

		if (showLink && showExtra){
			for (int i = 0; i < valueFields.length; i++){
				fields.add(strings[19], labelFields[i]);
				fields.add(strings[10], valueFields[i]);
			}
		}
		if (!showLink && !showExtra){
			for (int i = 0; i < 2; i++){
				fields.add(strings[19], labelFields[i]);
				fields.add(strings[10], valueFields[i]);
			}
		}
		if (showLink && !showExtra){
			for (int i = 0; i < valueFields.length; i++){
				if (i != 3 && i != 4){
					fields.add(strings[19], labelFields[i]);
					fields.add(strings[10], valueFields[i]);
				}
			}
		}
		if (!showLink && showExtra){
			for (int i = 0; i < valueFields.length; i++){
				if (i != 2 && i != 5){
					fields.add(strings[19], labelFields[i]);
					fields.add(strings[10], valueFields[i]);
				}
			}
		}
		add(strings[11], resetButton);
		add(strings[11], fields);
		if (showLink){
			add(strings[11], linkCheckbox);
		}
		add(strings[13], new PlotCanvas());
		add(strings[11], applyOK);
		add(strings[11], cancelButton);
		validate();
		this.addWindowListener(new FrameCloseListener(this));
	}

    /**
      * Resets the parameters to the supplied values.
      * If <code>values.length</code> differs from the number of parameters, an error is
      * reported and nothing changes.
      */

	public void setValues(double[] values){
		if (values.length != this.values.length){
			listener.showMessage(strings[24] +
						values.length +
						strings[25] +
						this.values.length);
			System.out.println(strings[24] +
								values.length + strings[25] +
								this.values.length);
			return;
		}
		for (int i = 0; i < this.values.length; i++){
			this.values[i] = values[i];
		}
	}

	public void actionPerformed(ActionEvent ev){
		if (ev.getSource() == resetButton){
			for (int i = 0; i < values.length; i++){
				valueFields[i].setText(NumberFormatUtil.formatNumberInRange(values[i],
				                decimalPlaces(values[i]), 4,
				                -4));
			}
			return;
		}
		if (ev.getSource() == applyButton || ev.getSource() == okButton){
			applyValues();
			if (ev.getSource() != okButton){ return; }
			close();
			return;
		}
		if (ev.getSource() == cancelButton){
			close();
		}

	}

	public void itemStateChanged(ItemEvent ev){
		if (ev.getSource() == linkCheckbox){
			if (linkCheckbox.getState()){
				applyValues();
				return;
			}
			updateRangeFields(linkCheckbox.getState());
		}
	}

	private void close(){
		this.setVisible(false);
		this.dispose();
	}

	private void applyValues(){
		if (linkCheckbox.getState()){
			updateRangeFields(linkCheckbox.getState());
		}
		double[] vals = new double[valueFields.length];
		for (int i = 0; i < vals.length; i++){
			vals[i] = 0;
		}
		try{
			for (int i = 0; i < valueFields.length; i++){
				vals[i] = valueFields[i].getValue();
			}
		}catch (Exception e){
			listener.showMessage(strings[9]);
			return;
		}
		if (vals[0] >= vals[1]){
			listener.showMessage(strings[6]);
			return;
		}
		if (vals[3] >= vals[4]){
			listener.showMessage(strings[8]);
			return;
		}
		if (vals[2] <= 0 || vals[5] <= 0){
			listener.showMessage(strings[7]);
			return;
		}
		listener.valuesChanged(vals);
	}

	private void updateRangeFields(boolean linked){
		int xMinField, xMaxField, xStepField, yMinField, yMaxField, yStepField;
		xMinField = 0;
		xMaxField = 1;
		xStepField = 2;
		yMinField = 3;
		yMaxField = 4;
		yStepField = 5;
		if (linked){
			double xmin, xmax, ymin, ymax;
			try{
				xmin = valueFields[xMinField].getValue();
				xmax = valueFields[xMaxField].getValue();
			}catch (NumberFormatException e){
				listener.showMessage(strings[1]);
				return;
			}
			try{
				ymin = valueFields[yMinField].getValue();
				ymax = valueFields[yMaxField].getValue();
			}catch (NumberFormatException e){
				listener.showMessage(strings[5]);
				return;
			}
			if (xmin >= xmax){
				listener.showMessage(strings[4]);
				return;
			}
			if (ymin >= ymax){
				listener.showMessage(strings[2]);
				System.out.println(strings[3] + ymin);
				System.out.println(strings[0] + ymax);
				return;
			}
			if (decimalPlaces((xmax-xmin)/10) != -1){
				valueFields[xStepField].setText(NumberFormatUtil.formatNumberInRange((xmax-xmin)/10,
				                                decimalPlaces((xmax-xmin)/10),
				                                4,
				                                -4));
			} else {
				valueFields[xStepField].setText(""+(xmax-xmin)/10);
			}
			if (decimalPlaces((ymax-ymin)/10) != -1){
				valueFields[yStepField].setText(NumberFormatUtil.formatNumberInRange((ymax-ymin)/10,
				                                decimalPlaces((ymax-ymin)/10),
				                                4,
				                                -4));
			} else {
				valueFields[yStepField].setText(""+(ymax-ymin)/10);
			}
		}
		valueFields[xStepField].setEnabled(!linked);
		valueFields[yStepField].setEnabled(!linked);
		Color c = (linked ? Color.lightGray : Color.white);
		valueFields[xStepField].setBackground(c);
		valueFields[yStepField].setBackground(c);
	}

	public void setFieldWidth(int w){ fieldWidth = w; }

	private int decimalPlaces(double d){
		if (Math.abs(d) < Math.pow(10, -16)) return 3;
		if (Math.abs(d) < Math.pow(10, -1*precision)){
            int dp = precision;
            while (Math.abs(d) < Math.pow(10, -1*dp)){
                dp++;
            }
            return dp;
		}
		if (Math.abs(d - Math.round(d)) < Math.pow(10, -1*(5*precision))){
			if (Math.abs(d) < Math.pow(10, 4)) return 0;
			return -1;
		}
		return precision;
	}

    /* Decoding of the stored strings. */

	private static char[] scrambleChars(String text){
	    char[] cs = text.toCharArray();
	    if (cs.length == 1){ cs[0] ^= 'e'; }
	    return cs;
	}

	private static String unscramble(char[] cs){
	    for (int i = 0; i < cs.length; i++){
	        switch(i%5){
	            case 0: cs[i] ^= 'T'; break;
	            case 1: cs[i] ^= 'g'; break;
	            case 2: cs[i] ^= 'R'; break;
	            case 3: cs[i] ^= 'd'; break;
	            default: cs[i] ^= 'e'; break;
	        }
	    }
	    return (new String(cs).intern());
	}

	private static final String[] strings = {
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars("")),
	    unscramble(scrambleChars(""))
	};
}
