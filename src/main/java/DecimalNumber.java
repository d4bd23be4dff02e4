/*
 * Holds a calculator number as a double mantissa and an integer power-of-ten exponent, and
 * getValue multiplies the two back together. Text enters through the constructor or assign. Both
 * run parse to split the text into mantissa and exponent, then normalize to bring the mantissa's
 * magnitude down to at most 9.9999. Only the constructor records lastExponent, so later assign
 * calls leave it at the construction-time exponent. The digit count used for formatting is a
 * static shared by every instance and is overwritten by each constructor call.
 */
import java.io.Serializable;

// DecimalNumber.java - class for holding calculator numbers

public class DecimalNumber implements Serializable {
  private static final long serialVersionUID = -110554460659878034L;
  /**
   * Mantissa. The number's value is this times ten to the exponent.
   */
  private double value;
  private int exponent;
  /**
   * Exponent as it stood at the end of construction. assign does not update it, so comparing it
   * with exponent shows how far a reassigned value has grown.
   */
  private int lastExponent;
  /**
   * Shared by every instance and overwritten by each constructor call; the static initializer
   * starts it at 5. toFixedString uses it to choose between the two output forms and as the range
   * passed to formatting.
   */
  public static int digits;
  /**
   * Defaults that the four-argument constructor replaces; toFixedString takes its own digit counts
   * as arguments instead.
   */
  int integerDigits = 3;
  int fractionDigits = 2;
  /**
   * Error texts built in the static initializer. Indexes 0 and 1 serve the digit limits in the
   * constructor, and 2 to 4 serve the exponent, range and length failures in parse.
   */
  private static final String[] messages;

  public DecimalNumber(String str, int integerDigits, int fractionDigits, int digits)
      throws NumberFormatException, InvalidNumberException {
    // These limits are checked before any field changes, so a rejected call leaves the shared
    // digit count untouched.
    if (integerDigits > 50)
      throw new InvalidNumberException(messages[1]);
    if (fractionDigits > 40)
      throw new InvalidNumberException(messages[0]);
    this.integerDigits = integerDigits;
    this.fractionDigits = fractionDigits;
    DecimalNumber.digits = digits;
    try {
      parse(str);
    } catch (NumberFormatException e) {
      throw e;
    }
    // normalize must follow parse because the integer and ten-or-more branches of parse can leave
    // a mantissa of several digits.
    normalize();
    lastExponent = exponent;
  }

  public DecimalNumber(String str) throws InvalidNumberException {
    this(str, 3, 2, 5);
  }

  /**
   * parse writes straight into the existing fields, so a failure in the exponent branch can leave
   * value replaced while exponent keeps its old content.
   */
  public void assign(String str) throws NumberFormatException, InvalidNumberException {
    try {
      parse(str);
    } catch (NumberFormatException e) {
      throw e;
    }
    normalize();
  }

  public String toFixedString(int integerDigits, int fractionDigits) {
    // When the exponent is beyond the shared digit count, only the mantissa is formatted and the
    // exponent is appended to that text.
    if (Math.abs(exponent) > digits) {
      String str = NumberFormatUtil.formatNumberInRange(value, integerDigits, digits, -1 * digits) + "";
      return str + exponent;
    }
    // Otherwise the full value is formatted and any exponent notation is expanded to plain digits.
    // Extra decimals are then cut off, not rounded: with fractionDigits 2, "3.14159" has five
    // characters after the point and becomes "3.14".
    String str = NumberFormatUtil.formatNumberInRange(getValue(), fractionDigits, digits, -1 * digits);
    if (NumberFormatUtil.indexOfExponent(str) != -1)
      str = NumberFormatUtil.expandExponent(str);
    int pos = str.indexOf('.');
    if (pos != -1 && str.length() - pos - 1 > fractionDigits)
      str = str.substring(0, pos + fractionDigits + 1);
    return str;
  }

  private void parse(String str) throws NumberFormatException {
    boolean active = GlobalState.active;
    // Inputs longer than 50 characters are refused before any field is written.
    if (str.length() > 50)
      throw new NumberFormatException(messages[4]);
    // Exponent notation: the text before the marker becomes the mantissa and the integer after it
    // becomes the exponent.
    int pos = NumberFormatUtil.indexOfExponent(str);
    if (pos != -1) {
      try {
        value = Double.valueOf(str.substring(0, pos)).doubleValue();
        exponent = Integer.parseInt(str.substring(pos + 1));
      } catch (NumberFormatException e) {
        throw e;
      }
      // divide until the value underflows to find the smallest exponent a double can hold
      double tinyPositive = 1.0E-10D;
      double smallestPositive = 1.0E-9D;
      while (tinyPositive > 0.0D) {
        tinyPositive /= 10.0D;
        smallestPositive /= 10.0D;
        if (active)
          break;
      }
      // smallestPositive is always ten times tinyPositive, so when tinyPositive reaches zero it
      // holds the last power of ten that did not underflow; the exponent is read from its string
      // form.
      pos = NumberFormatUtil.indexOfExponent(smallestPositive + "");
      int positiveExponent = Integer.parseInt((smallestPositive + "").substring(pos + 1));
      // Same search on the negative side.
      double tinyNegative = -1.0E-10D;
      double smallestNegative = -1.0E-9D;
      while (tinyNegative < 0.0D) {
        tinyNegative /= 10.0D;
        smallestNegative /= 10.0D;
        if (active)
          break;
      }
      pos = NumberFormatUtil.indexOfExponent(smallestNegative + "");
      int negativeExponent = Integer.parseInt((smallestNegative + "").substring(pos + 1));
      // Mantissa times the power of ten becomes infinite when the number lies outside the double
      // range.
      if (getValue() > Double.MAX_VALUE || getValue() < -Double.MAX_VALUE)
        throw new NumberFormatException(messages[3]);
      // Exponents no greater than one above the smallest power found are rejected, and the message
      // gets the larger of the two found exponents appended.
      if (exponent <= positiveExponent + 1 || exponent <= negativeExponent + 1)
        throw new NumberFormatException(messages[2] + Math.max(positiveExponent, negativeExponent) + "");
      return;
    }
    // Plain decimal text is split into four cases: integers, magnitudes of ten or more, one up to
    // ten, and below one.
    str = NumberFormatUtil.trimLeadingZeros(str);
    int dotPos = str.indexOf('.');
    if (dotPos == -1) {
      // integer: all digits after the first one become the exponent
      int startPos = 0;
      String str2 = "";
      if (str.charAt(0) == '-') {
        startPos = 1;
        str2 = "";
      }
      str2 = str2 + str.charAt(startPos) + "";
      if (str.length() > startPos + 1) {
        str2 = str2 + str.substring(startPos + 1);
      } else {
        str2 = str2 + "";
      }
      try {
        value = Double.valueOf(str2).doubleValue();
        exponent = str.length() - (startPos + 1);
        return;
      } catch (NumberFormatException e) {
        throw e;
      }
    }
    if (dotPos == 0) {
      str = "" + str;
      dotPos = 1;
    }
    double doubleStr;
    try {
      doubleStr = Double.valueOf(str).doubleValue();
    } catch (NumberFormatException e) {
      throw e;
    }
    // The thresholds 9.99999 and 0.99999 choose the case, so 9.999995 already counts as ten or
    // more.
    if (doubleStr > 9.99999D || doubleStr < -9.99999D) {
      // move the decimal point behind the first digit
      int startPos = 0;
      String str2 = "";
      if (str.charAt(0) == '-') {
        startPos = 1;
        str2 = "";
      }
      str2 = str2 + str.charAt(startPos) + "";
      str2 = str2 + str.substring(startPos + 1, dotPos);
      String str3 = str2 + str.substring(dotPos + 1);
      // The exponent is the number of integer digits after the leading one; normalize later brings
      // the joined digit string back under ten.
      exponent = dotPos - (startPos + 1);
      try {
        value = Double.valueOf(str3).doubleValue();
        return;
      } catch (NumberFormatException e) {
        throw e;
      }
    } 
    // From one up to ten, the parsed double is kept as the mantissa with exponent zero: "3.5"
    // gives value 3.5 and exponent 0.
    if (doubleStr > 0.99999D || doubleStr < -0.99999D) {
      value = doubleStr;
      exponent = 0;
      return;
    } 
    // fraction below one: skip the zeros after the point, counting the negative exponent
    int index = dotPos + 1;
    // offIndex starts at -1 for the first place after the point and drops by one per skipped zero.
    // When the point is followed by "005", it ends at -3 with the mantissa "5", giving 5 times ten
    // to the -3.
    int offIndex = -1;
    while (index < str.length() && str.charAt(index) == '0') {
      offIndex--;
      index++;
      if (active)
        break;
    } 
    String mantissa = "" + str.charAt(index) + "";
    mantissa = mantissa + str.substring(index + 1);
    try {
      value = Double.valueOf(mantissa).doubleValue();
      // The mantissa is built from digits only, so the sign is restored from the first character
      // of the text.
      if (str.charAt(0) == '-')
        value *= -1.0D; 
      exponent = offIndex;
    } catch (NumberFormatException e) {
      throw e;
    } 
  }

  public double getValue() {
    return value * Math.pow(10.0D, exponent);
  }

  public int getExponent() {
    return exponent;
  }

  public int getLastExponent() {
    return lastExponent;
  }

  private void normalize() {
    boolean active = GlobalState.active;
    // normalize only shrinks. Each step divides by ten and raises the exponent, so 125 with
    // exponent 0 becomes 1.25 with exponent 2, while mantissas below one are left unchanged.
    while (Math.abs(value) > 9.9999D) {
      value /= 10.0D;
      exponent++;
      if (active)
        break;
    } 
  }

  static {
    // Builds the five message texts used by the constructor and parse, and starts the shared digit
    // count at 5 before any instance exists.
    String[] strings = new String[5];
    char[] chars = "".toCharArray();
    int length;
    int index;
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)((index % 5) != 0 ? (((index % 5) != 1) ? (((index % 5) != 2) ? (((index % 5) != 3) ? 95 : 19) : 127) : 108) : 63));
      index++;
    } 
    strings[0] = (new String(chars)).intern();
    chars = "".toCharArray();
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)((index % 5) != 0 ? (((index % 5) != 1) ? (((index % 5) != 2) ? (((index % 5) != 3) ? 95 : 19) : 127) : 108) : 63));
      index++;
    } 
    strings[1] = (new String(chars)).intern();
    chars = "".toCharArray();
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)((index % 5) != 0 ? (((index % 5) != 1) ? (((index % 5) != 2) ? (((index % 5) != 3) ? 95 : 19) : 127) : 108) : 63));
      index++;
    } 
    strings[2] = (new String(chars)).intern();
    chars = "".toCharArray();
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)((index % 5) != 0 ? (((index % 5) != 1) ? (((index % 5) != 2) ? (((index % 5) != 3) ? 95 : 19) : 127) : 108) : 63));
      index++;
    } 
    strings[3] = (new String(chars)).intern();
    chars = "".toCharArray();
    for (length = chars.length, index = 0; length > index; ) {
      chars[index] = (char)(chars[index] ^ (byte)((index % 5) != 0 ? (((index % 5) != 1) ? (((index % 5) != 2) ? (((index % 5) != 3) ? 95 : 19) : 127) : 108) : 63));
      index++;
    } 
    strings[4] = (new String(chars)).intern();
    messages = strings;
    digits = 5;
  }
}
