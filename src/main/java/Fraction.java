// Fraction.java - a rational number held as a numerator over a denominator

public class Fraction {
  private long numerator;
  private long denominator;

  public Fraction(long numerator, long denominator) {
    this.numerator = numerator;
    this.denominator = denominator;
  }

  // brings the fraction to lowest terms with the sign on the numerator
  public void reduce() {
    long a = Math.abs(numerator);
    long b = Math.abs(denominator);
    while (b != 0) {
      long t = a % b;
      a = b;
      b = t;
    }
    if (a > 1) {
      numerator /= a;
      denominator /= a;
    }
    if (denominator < 0) {
      numerator = -numerator;
      denominator = -denominator;
    }
  }

  public double doubleValue() {
    return (double) numerator / denominator;
  }

  public long getNumerator() {
    return numerator;
  }

  public long getDenominator() {
    return denominator;
  }

  public String toString() {
    if (denominator == 1)
      return "" + numerator;
    return numerator + "/" + denominator;
  }
}
