/*
 * A text field whose getValue reads its text as a double, or in fraction style as a/b. Its Enter
 * key moves the focus to the field set by setNext, so several fields can be chained for entry.
 */
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// NumberField.java - a text field holding a number, a decimal or in fraction style "a/b"

public class NumberField extends TextField {
  public static final int decimalStyle = 0;

  public static final int fractionStyle = 1;

  public static final int stepStyle = 2;

  private int style;

  private NumberField next;

  public NumberField(String text, int columns) {
    this(text, columns, decimalStyle);
  }

  public NumberField(String text, int columns, int style) {
    super(text, columns);
    this.style = style;
    // Enter hands the focus on to the next field
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (next != null)
          next.requestFocus();
      }
    });
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public void setNext(NumberField next) {
    this.next = next;
  }

  public double getValue() throws NumberFormatException {
    if (style == fractionStyle && getText().indexOf('/') != -1)
      return getFraction().doubleValue();
    // Decimal style, step style and fraction style without a slash all parse a plain double, so
    // "1/2" in decimal style throws NumberFormatException.
    return Double.parseDouble(getText().trim());
  }

  public Fraction getFraction() throws NumberFormatException {
    String text = getText().trim();
    int slash = text.indexOf('/');
    // Without a slash the exact decimal becomes a fraction, so "0.75" gives 3/4.
    if (slash == -1)
      return FractionMath.toFraction(Double.parseDouble(text));
    // The two sides are not reduced, so "2/4" stays 2/4.
    return new Fraction(Long.parseLong(text.substring(0, slash).trim()), Long.parseLong(text.substring(slash + 1).trim()));
  }
}
