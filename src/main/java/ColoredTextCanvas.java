/*
 * Draws into the off-screen buffer inherited from BaseCanvas, in one of two layouts chosen by the
 * labelled flag. The labelled layout is a centered problem line: two or three operands in Palette
 * colors, with black separators between them. The other layout shows the function's text, giving
 * each numeric token the next color from the colors array and shrinking the font to fit the width.
 * Setters only store state, and only setFunction calls redraw itself. After any other setter the
 * caller must call redraw to refresh the picture.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class ColoredTextCanvas extends BaseCanvas {
	private static final long serialVersionUID = -3229905940538643821L;
	private Function function;
	/**
	 * Colors handed out in turn to numeric tokens; must hold at least one entry once a token
	 * parses as a number.
	 */
	private Color[] colors;
	int fontSize;
	String text;
	/**
	 * Chooses in redraw between the operand problem layout and the colored function text.
	 */
	private boolean labelled = false;
	// when set, the labelled display shows three operands instead of two
	private boolean threeOperands;

	/**
	 * first and second feed the two-operand layout; third, second and fourth feed the
	 * three-operand one.
	 */
	private double first;

	private double second;

	private double third;

	private double fourth;

	/**
	 * Used in place of the doubles when symbolic is set: D and B for two operands, A, B and C for
	 * three.
	 */
	private Fraction operandA;

	private Fraction operandB;

	private Fraction operandC;

	private Fraction operandD;

	// render operands as fractions rather than decimal numbers
	private boolean symbolic = false;

	/**
	 * Index into colors for the next numeric token, reset to 0 at the start of each unlabelled
	 * draw.
	 */
	int colorIndex;

	char symbol = 'x';

	private boolean initialized = true;

	/**
	 * Built once at class load; redraw uses its entries as the font name and as the text placed
	 * around operands.
	 */
	private static final String[] decodedStrings;

	static {
		decodedStrings = new String[]{
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode("")
		};
	}

	// XOR-decodes an embedded string with a five-value repeating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats with period five, so characters 0, 5 and 10 are all XORed with the
			// same value.
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ColoredTextCanvas(int width, int height, Function function,
			Color[] colors, boolean labelled) {
		super(width, height);

		this.function = function;
		this.colors = colors;
		this.labelled = labelled;
		colorIndex = 0;
		symbol = 'x';
		initialized = true;

		// Defaults apply until a caller sets other operands: first is 1 and second is 0.
		setFirst(1);
		setSecond(0);

	}

	/**
	 * Takes effect at the next redraw only.
	 */
	public void setColors(Color[] colors) {

		this.colors = colors;
	}

	public void setFunction(Function function) {
		this.function = function;
		redraw();

	}

	public void redraw() {

		// Nothing can be drawn until the base class has created the buffer.
		if (bufferGraphics == null)
			return;

		bufferGraphics.setColor(this.getBackground() != null ? this.getBackground() : Color.white);
		bufferGraphics.fillRect(0, 0, this.getSize().width, this.getSize().height);

		// if labelled, draw the operands as a problem;
		// otherwise, render the function's text in colored tokens
		String out = new String();
		Font font;
		if (labelled) {
			font = new Font(decodedStrings[4], Font.BOLD, 28);
			bufferGraphics.setFont(font);
			FontMetrics fm = bufferGraphics.getFontMetrics();
			// Built from the numeric values only to measure width for centering.
			String problemText = hasThreeOperands() ?
				NumberFormatUtil.formatNumber(getThird(), 1) + decodedStrings[2] + NumberFormatUtil.formatNumber(getSecond(), 1) + decodedStrings[6] + NumberFormatUtil.formatNumber(getFourth(), 1) :
				decodedStrings[5] + NumberFormatUtil.formatNumber(getFirst(), 1) + decodedStrings[3] + NumberFormatUtil.formatNumber(getSecond(), 1);
			// Left edge that centers the line, e.g. width 300 and text width 200 give h = 50.
			int h = (this.getSize().width - fm.stringWidth(problemText)) / 2;
			int v = fm.getMaxAscent();
			
			if (hasThreeOperands()) {
				String textA, textB, textC;		
 				if (symbolic) {
					textA = getOperandA().toString();
					textB = getOperandB().toString();
					textC = getOperandC().toString();					
				} else {		
					textA = NumberFormatUtil.formatNumber(getThird(), 1);
					textB = NumberFormatUtil.formatNumber(getSecond(), 1);
					textC = NumberFormatUtil.formatNumber(getFourth(), 1);
				}
						
				bufferGraphics.setColor(Palette.operandAColor);
				bufferGraphics.drawString(textA, h, v);
				// Each piece moves h by its own width so the pieces sit edge to edge.
				h += fm.stringWidth(textA);
				bufferGraphics.setColor(Color.black);
				bufferGraphics.drawString(decodedStrings[2], h, v);
				h += fm.stringWidth(decodedStrings[2]);
				bufferGraphics.setColor(Palette.operandBColor);
				bufferGraphics.drawString(textB, h, v);
				h += fm.stringWidth(textB);
				bufferGraphics.setColor(Color.black);
				bufferGraphics.drawString(decodedStrings[6], h, v);
				h += fm.stringWidth(decodedStrings[6]);
				bufferGraphics.setColor(Palette.operandCColor);
				bufferGraphics.drawString(textC, h, v);
				h += fm.stringWidth(textC);
				// Pushes the buffer to the screen; the return skips the token path below.
				repaint();
				return;
			} 

			String textA, textB;		
			if (symbolic) {
				textA = getOperandD().toString();
				textB = getOperandB().toString();
			} else {
				textA = NumberFormatUtil.formatNumber(getFirst(),1);
				textB = NumberFormatUtil.formatNumber(getSecond(),1);
			}
					
			bufferGraphics.setColor(Color.black);
			bufferGraphics.drawString(decodedStrings[6], h, v);
			h += fm.stringWidth(decodedStrings[6]);
			bufferGraphics.setColor(Palette.operandAColor);
			bufferGraphics.drawString(textA, h, v);
			h += fm.stringWidth(textA);
			bufferGraphics.setColor(Color.black);
			bufferGraphics.drawString(decodedStrings[2], h, v);
			h += fm.stringWidth(decodedStrings[2]);
			bufferGraphics.setColor(Palette.operandBColor);
			bufferGraphics.drawString(textB, h, v);
			h += fm.stringWidth(textB);
			repaint();
			return;

			

		} else {
			out = new String();
			// The text is formed from a prefix, the variable symbol, a separator and the
			// function's text.
			text = decodedStrings[0] + symbol + decodedStrings[1] + function.getText(true, true);
		}

		// With an empty delimiter set the tokenizer yields the whole text as one token, so out
		// becomes the full text.
		StringTokenizer st = new StringTokenizer(text, "");
		while (st.hasMoreTokens()) {
			out += st.nextToken();
		}

		// Tries to figure out what font would be best for the text field.
		FontMetrics fm = fitFontToWidth(out);

		int charWidth;
		int h = (this.getSize().width - fm.stringWidth(out)) / 2;
		int v = fm.getMaxAscent();

		st = new StringTokenizer(text, "");
		colorIndex = 0;
		while (st.hasMoreTokens()) {
			// Removes a '1' that comes before '(' or 'x', so "1x" is drawn as "x".
			String temp = filterText(st.nextToken(), '1');
			String numStr = temp;
			// see if this token is a number
			try {
				// A token that parses as a double takes the next color; anything else is drawn in
				// black.
				double value = (new Double(temp)).doubleValue();
				bufferGraphics.setColor(colors[colorIndex]);
				colorIndex++;
				// Wraps around, e.g. with three colors the indices run 0, 1, 2, 0.
				if (colorIndex >= colors.length)
					colorIndex = 0;
			} catch (NumberFormatException nfe) {
				bufferGraphics.setColor(Color.black);
			}

			if (symbolic) {
				Double number = new Double(1.0);
				boolean isdouble = true;
				try {
					number = new Double(temp);
				} catch (NumberFormatException nfe) {
					isdouble = false;
				}
				if (isdouble) {

					try {

						// Replaces the decimal with the string form of its fraction approximation;
						// on DataException the token is kept as it is.
						numStr = FractionMath.approximate(number.doubleValue(), 0).toString();
					} catch (DataException de) {
						numStr = temp;
					}
				} else {
					numStr = temp;
				}
			}

			bufferGraphics.drawString(numStr, h, v);
			charWidth = fm.stringWidth(numStr);
			h += charWidth;
		}
		repaint();
	}

	/**
	 * Copies text character by character, leaving out each one that fails the checks, e.g. ("21x",
	 * '1') gives "2x".
	 */
	public String filterText(String text, char character) {
	
		String out = "";
		int i = -1;
		for (;;) {
			i++;

		if (!(i < text.length())) break;
		
		boolean accept = true;
		char item = text.charAt(i);
		// The last character is never removed by this rule because it has no follower.
		if ((item == character) && ((i < (text.length() - 1)) && ((text.charAt(i + 1) == '(') || (text.charAt(i + 1) == 'x')))) {
			accept = false;
		}

		// Multiplication signs are dropped only in the labelled layout.
		if (labelled && (item == '*'))
			accept = false;

		if (accept)
			out += item;

		            
		}
		
		            
		return out;
	}

	/**
	 * Starts at bold size 28 and lowers the size by one point until str fits; the fontSize field
	 * keeps 28 whatever size is chosen.
	 */
	private FontMetrics fitFontToWidth(String str) {
		
		fontSize = 28;
		bufferGraphics.setFont(new Font(decodedStrings[4], Font.BOLD, fontSize));

		FontMetrics fm = bufferGraphics.getFontMetrics();
		
		for (;;) {
			// Keeps a 2-pixel margin, e.g. a 202-pixel canvas needs text at most 200 pixels wide.
			if (!(fm.stringWidth(str) > (this.getSize().width - 2)))
				break;

			Font current = bufferGraphics.getFont();
			Font newFont = new Font(current.getName(), current.getStyle(), current.getSize() -1);
			bufferGraphics.setFont(newFont);

			fm = bufferGraphics.getFontMetrics();

		}

		return fm;
	}

	/**
	 * None of these setters redraws; call redraw to show the change.
	 */
	public boolean hasThreeOperands() {
		return threeOperands;
	}

	public void setThreeOperands(boolean threeOperands) {
		this.threeOperands = threeOperands;
	}

	public double getFirst() {
		return this.first;
	}

	public void setFirst(double f) {
		this.first = f;
	}

	public double getSecond() {
		return second;
	}

	public void setSecond(double s) {
		this.second = s;
	}

	public double getThird() {
		return this.third;
	}

	public void setThird(double f) {
		this.third = f;
	}

	public double getFourth() {
		return fourth;
	}

	public void setFourth(double s) {
		this.fourth = s;
	}

	public Fraction getOperandA() {
		return this.operandA;
	}

	public void setOperandA(Fraction operandA) {
		this.operandA = operandA;
	}

	public Fraction getOperandB() {
		return this.operandB;
	}

	public void setOperandB(Fraction operandB) {
		this.operandB = operandB;
	}

	public Fraction getOperandC(){
		return this.operandC;
	}

	public void setOperandC(Fraction operandC){
		this.operandC = operandC;
	}

	public Fraction getOperandD(){
		return this.operandD;
	}

	public void setOperandD(Fraction operandD){
		this.operandD = operandD;
	}

	public boolean isSymbolic() {
		return symbolic;
	}

	public void setSymbolic(boolean symbolic) {
		this.symbolic = symbolic;
	}

}
