/*
 * Represents a number node in an expression tree, with left and right children, a double value
 * and, for number-typed nodes, a DecimalNumber parsed from the same text. The constructor derives
 * precision and scale from the text's decimal places through countDecimals. It then adjusts scale
 * for exponent notation, large integers and long fractions. setValue pushes a new value into the
 * DecimalNumber and may shift scale. getDisplayScale lowers scale by how far the DecimalNumber's
 * exponent has grown since construction.
 */
import java.io.Serializable;

// TreeNumber - class for representing numbers as nodes in arithmetic expressions

public class TreeNumber implements Serializable {
  private static final long serialVersionUID = 8056417839804308049L;

  /**
   * Compared with Function.NUMBER; only nodes of that type get precision, scale and a
   * DecimalNumber.
   */
  public int type;

  private double value;

  public DecimalNumber number;

  public TreeNumber left;

  public TreeNumber right;

  /**
   * Result of countDecimals on the full text: trailing zeros give a positive count, decimals a
   * negative one.
   */
  public int precision;

  /**
   * Starts equal to precision and is adjusted for exponent text, large integers, long fractions
   * and later setValue calls.
   */
  public int scale;

  /**
   * Copy of precision taken at construction; nothing here changes it afterwards.
   */
  public int savedScale;

  public boolean flagged;

  public boolean hasExponent;

  public boolean isFixed;

  private static final String errorSuffix;

  public TreeNumber(int type, String text, boolean isFixed)
      throws NumberFormatException, InvalidNumberException {
    boolean active = GlobalState.active;
    flagged = false;
    hasExponent = false;
    this.isFixed = false;
    this.type = type;
    if (this.type == Function.NUMBER) {
      precision = countDecimals(text);
      scale = precision;
      savedScale = precision;
      // value is read from the text directly. The DecimalNumber parses the same text again with
      // the default limits, which also resets the shared DecimalNumber digit count to 5.
      value = (new Double(text)).doubleValue();
      exponentCheck: {
        try {
          number = new DecimalNumber(text);
          int pos = NumberFormatUtil.indexOfExponent(text);
          if (pos != -1) {
            // With exponent notation the scale comes from the mantissa alone, so "1.25E3" gives
            // -2.
            scale = countDecimals(text.substring(0, pos));
            hasExponent = true;
            if (!active)
              break exponentCheck; 
          } 
          // Integer text that passes this size check takes as its scale the index of its last
          // non-zero digit: "1200000" gives 1.
          if (Math.abs(number.getValue()) > Math.pow(10.0D, DecimalNumber.digits + 1) - 0.9D && text.indexOf('.') == -1) {
            // large integer: the scale ends at the last non-zero digit
            int i = text.length() - 1;
            char ch = text.charAt(i);
            while (ch == '0') {
              i--;
              ch = text.charAt(i);
              if (i >= 0)
                continue; 
              ch = '1';
              if (active)
                break; 
            } 
            scale = i;
            hasExponent = true;
          } 
        } catch (InvalidNumberException e) {
          throw e;
        } catch (NumberFormatException e) {
          throw e;
        } 
      }
      // Fractions with more decimals than the digit count, whose scale still equals precision,
      // take their scale from the digits after the leading zeros and point. "0.0000012" has
      // precision -7 and gets scale -1.
      if (-1 * precision > DecimalNumber.digits && scale == precision) {
        int i = 0;
        while (i < text.length() && (text.charAt(i) == '0' || text.charAt(i) == '.')) {
          i++;
          if (active)
            break; 
        } 
        scale = -1 * (text.length() - i - 1);
      } 
    }
    // The isFixed argument only decides flagged; the isFixed field stays false.
    if (isFixed) {
      this.flagged = true;
      if (!active)
        return; 
    } 
    this.flagged = false;
  }

  /**
   * Nodes built here have no DecimalNumber, so setValue and getDisplayScale need a node built from
   * number text.
   */
  public TreeNumber(int type) {
    flagged = false;
    hasExponent = false;
    isFixed = false;
    this.type = type;
    value = 0.0D;
  }

  // Number of trailing zeros for integers, minus the number of decimals otherwise.
  public static int countDecimals(String str) {
    boolean active = GlobalState.active;
    String str2 = str;
    // Exponent text without a point is expanded to plain digits first, so its trailing zeros can
    // be counted.
    boolean exponentForm = NumberFormatUtil.indexOfExponent(str) != -1;
    if (exponentForm && str.indexOf('.') == -1)
      str2 = NumberFormatUtil.expandExponent(str);  
    int result;
    if (str2.length() == 0) {
      result = 0;
      if (!active)
        return result; 
    } 
    // For integers, scanning from the end, the first non-zero digit fixes the count: "1200"
    // returns 2 and "0" returns 0.
    if (str2.indexOf('.') == -1) {
      result = 0;
      int i = str2.length() - 1;
      do {
        if (i < 0)
          return result; 
        if (str2.charAt(i) != '0') {
          result = str2.length() - i - 1;
          if (!active)
            return result; 
        } 
        i--;
      } while (!active);
    } 
    // Exponent text that has a point is counted on its expanded form.
    if (exponentForm) {
      result = countDecimals(NumberFormatUtil.expandExponent(str)); 
      if (!active)
        return result; 
    } 
    // Plain decimals count the characters after the point, so "3.14" returns -2.
    int pos = str2.indexOf('.');
    int decimals = str2.length() - pos - 1;
    return -1 * decimals;
  }

  public DecimalNumber getNumber() {
    return number;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setValue(double value) {
    this.value = value;
    try {
      // The DecimalNumber is reparsed from the double's string form; its lastExponent stays as it
      // was at construction.
      getNumber().assign(value + "");
    } catch (NumberFormatException e) {
      // A parse failure returns before the scale adjustment below.
      e.printStackTrace();
      return;
    } catch (InvalidNumberException e) {
      System.out.println(value + errorSuffix);
      e.printStackTrace();
    } 
    // Scale changes only when it is plain and non-negative and the new value reaches ten to the
    // digits plus one, less 0.9. With digits 5, scale 2 and value 2000000, it becomes 2 - 6 = -4.
    if (hasExponent || scale < 0)
      return; 
    if (value >= Math.pow(10.0D, DecimalNumber.digits + 1) - 0.9D) {
      scale = scale - DecimalNumber.digits - 1;
    } 
  }

  public double getValue() {
    return value;
  }

  public int getDisplayScale() {
    int retval = scale;
    DecimalNumber n = getNumber();
    // assign never updates lastExponent, so the difference is the growth since construction: scale
    // 3 with an exponent grown from 4 to 6 gives 1.
    if (hasExponent && n.getExponent() > n.getLastExponent()) {
      int expGrowth = n.getExponent() - n.getLastExponent();
      retval = scale - expGrowth;
    } 
    return retval;
  }

  static {
    // Builds the text printed after the value when setValue meets an InvalidNumberException.
    char[] chars = "".toCharArray();
    int length;
    int index;
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)(
          (index % 5) != 0 ? (
            ((index % 5) != 1) ? (
            ((index % 5) != 2) ? (
            ((index % 5) != 3) ? 62 : 11) : 43) : 95) : 4));
      index++;
    } 
    errorSuffix = (new String(chars)).intern();
  }
}
