import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

// FractionMath.java - exact rational arithmetic and conversions between doubles and Fractions

public class FractionMath {

  // the exact fraction of the decimal a double prints as
  public static Fraction toFraction(double x) {
    BigDecimal exact = BigDecimal.valueOf(x);
    BigInteger num = exact.unscaledValue();
    BigInteger den = BigInteger.ONE;
    if (exact.scale() > 0)
      den = BigInteger.TEN.pow(exact.scale());
    else
      num = num.multiply(BigInteger.TEN.pow(-exact.scale()));
    BigInteger g = num.gcd(den);
    num = num.divide(g);
    den = den.divide(g);
    if (num.bitLength() < 64 && den.bitLength() < 64)
      return new Fraction(num.longValue(), den.longValue());
    Fraction f = nearest(x, Long.MAX_VALUE);
    if (f == null)
      throw new NumberFormatException(x + "");
    return f;
  }

  public static Fraction sum(Fraction a, Fraction b, boolean reduce) {
    Fraction f = new Fraction(a.getNumerator() * b.getDenominator() + b.getNumerator() * a.getDenominator(),
                              a.getDenominator() * b.getDenominator());
    if (reduce)
      f.reduce();
    return f;
  }

  public static Fraction add(Fraction a, Fraction b) {
    return sum(a, b, true);
  }

  public static Fraction subtract(Fraction a, Fraction b) {
    return sum(a, new Fraction(-b.getNumerator(), b.getDenominator()), true);
  }

  public static Fraction multiply(Fraction a, Fraction b) {
    Fraction f = new Fraction(a.getNumerator() * b.getNumerator(), a.getDenominator() * b.getDenominator());
    f.reduce();
    return f;
  }

  public static Fraction divide(Fraction a, Fraction b) {
    Fraction f = new Fraction(a.getNumerator() * b.getDenominator(), a.getDenominator() * b.getNumerator());
    f.reduce();
    return f;
  }

  /** the closest fraction to value whose denominator is at most maxDenominator (0: any a long holds) */
  public static Fraction approximate(double value, int maxDenominator) throws DataException {
    if (Double.isNaN(value) || Double.isInfinite(value))
      throw new DataException(value + "");
    Fraction f = nearest(value, maxDenominator > 0 ? maxDenominator : Long.MAX_VALUE);
    if (f == null)
      throw new DataException(value + "");
    return f;
  }

  // continued fraction convergents until within 1e-9, the limit or a long overflow; null if the whole part won't fit
  private static Fraction nearest(double value, long limit) {
    double a = Math.floor(value);
    if (a >= 0x1p63 || a < -0x1p63)
      return null;
    long h0 = 1, k0 = 0, h1 = (long) a, k1 = 1;
    double rest = value - a;
    while (rest != 0 && Math.abs(value - (double) h1 / k1) >= 1e-9) {
      double x = 1 / rest;
      a = Math.floor(x);
      rest = x - a;
      if (a >= 0x1p63)
        break;
      long h2, k2;
      try {
        h2 = Math.addExact(Math.multiplyExact((long) a, h1), h0);
        k2 = Math.addExact(Math.multiplyExact((long) a, k1), k0);
      } catch (ArithmeticException ex) {
        break;
      }
      if (k2 > limit) {
        // the best semiconvergent under the limit may lie closer than the last convergent
        long t = (limit - k0) / k1;
        long hs = h0 + t * h1, ks = k0 + t * k1;
        if (t > 0 && Math.abs(value - (double) hs / ks) < Math.abs(value - (double) h1 / k1)) {
          h1 = hs;
          k1 = ks;
        }
        break;
      }
      h0 = h1;
      k0 = k1;
      h1 = h2;
      k1 = k2;
    }
    return new Fraction(h1, k1);
  }

  /** rounds x to the nearest multiple of 10^power */
  public static double round(double x, int power) {
    if (Double.isNaN(x) || Double.isInfinite(x))
      return x;
    return BigDecimal.valueOf(x).setScale(-power, RoundingMode.HALF_UP).doubleValue();
  }
}
