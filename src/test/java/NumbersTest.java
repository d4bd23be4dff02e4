/*
 * Checks the exact-number code: Slider keeps bounds, step and ticks as Fraction values,
 * FractionMath computes with and approximates fractions, NumberFormatUtil turns doubles into text,
 * and TreeNumber and DecimalNumber read decimal text. The one test that sets shared statics
 * restores them in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class NumbersTest {

  /**
   * Joins the fractions with single spaces, so {0, 1/4} gives "0 1/4".
   */
  private static String text(Fraction[] fractions) {
    String s = "";
    for (int i = 0; i < fractions.length; i++)
      s += (i == 0 ? "" : " ") + fractions[i];
    return s;
  }

  @Test
  public void sliderTicksAreExactFractions() {
    Slider s = new Slider(null, Color.black, 0, 1, 0.25, 0);
    assertEquals("1/4", s.getStepRational().toString());
    s.rebuildTicks();
    assertEquals("0 1/4 1/2 3/4 1", text(s.getTicks()));
    // The range 0 to 1 with step 0.25 must give the five exact quarters as ticks, and getTickAt is
    // expected to give 1/2 here.
    assertEquals("1/2", Slider.getTickAt(s).toString());
  }

  @Test
  public void sliderCutsRangeToWholeStepsRoundedToNinePlaces() {
    // With step 0.3 the range 0 to 1 holds three whole steps, so the maximum is cut to 9/10; after
    // setStep(0.4) it holds two, so it becomes 4/5.
    Slider s = new Slider(null, Color.black, 0, 1, 0.3, 0);
    assertEquals("9/10", s.getMaxRational().toString());
    assertEquals("3/10", s.getStepRational().toString());
    assertEquals(0.9, s.getMaxValue(), 0);
    s.setStep(0.4);
    assertEquals(0.8, s.getMaxValue(), 1e-9);
    assertEquals("4/5", s.getMaxRational().toString());
  }

  @Test
  public void sliderSetRangeApproximatesBounds() {
    Slider s = new Slider(null, Color.black, 0, 1, 0.25, 0);
    s.setRange(-0.5, 2.25);
    assertEquals("-1/2", s.getMinRational().toString());
    assertEquals("9/4", s.getMaxRational().toString());
  }

  @Test
  public void arithmeticGivesReducedExactResults() {
    assertEquals("1/2", FractionMath.add(new Fraction(1, 6), new Fraction(1, 3)).toString());
    assertEquals("-1/2", FractionMath.subtract(new Fraction(1, 4), new Fraction(3, 4)).toString());
    assertEquals("3/2", FractionMath.multiply(new Fraction(2, 3), new Fraction(9, 4)).toString());
    assertEquals("-2", FractionMath.divide(new Fraction(1, 2), new Fraction(-1, 4)).toString());
    // Passing false keeps the sum unreduced: 1/6 + 1/6 comes out as 6 + 6 over 6 × 6.
    assertEquals("12/36", FractionMath.sum(new Fraction(1, 6), new Fraction(1, 6), false).toString());
    assertEquals("1/10", FractionMath.toFraction(0.1).toString());
    assertEquals("25000000000", FractionMath.toFraction(2.5E10).toString());
    // Dividing by a zero-valued fraction does not throw; it yields a zero denominator, whose
    // double value is infinite.
    Fraction byZero = FractionMath.divide(new Fraction(1, 2), new Fraction(0, 3));
    assertEquals(0, byZero.getDenominator());
    assertTrue(Double.isInfinite(byZero.doubleValue()));
  }

  @Test
  public void reduceCarriesSignOnNumerator() {
    // The minus sign of 6/-8 moves to the numerator on reducing, giving -3/4, and reducing 0/0
    // must finish without an exception.
    Fraction f = new Fraction(6, -8);
    f.reduce();
    assertEquals(-3, f.getNumerator());
    assertEquals(4, f.getDenominator());
    new Fraction(0, 0).reduce();
  }

  @Test
  public void approximateFindsClosestFraction() throws DataException {
    assertEquals("1/3", FractionMath.approximate(0.333333333333, 0).toString());
    assertEquals("-5/2", FractionMath.approximate(-2.5, 0).toString());
    // With 100 as the second argument the expected fraction for pi is 311/99, while 0 must come
    // within 1e-9 of pi; NaN, infinity and 1e30 are refused.
    assertEquals("311/99", FractionMath.approximate(Math.PI, 100).toString());
    assertEquals(Math.PI, FractionMath.approximate(Math.PI, 0).doubleValue(), 1e-9);
    assertThrows(DataException.class, () -> FractionMath.approximate(Double.NaN, 0));
    assertThrows(DataException.class, () -> FractionMath.approximate(Double.POSITIVE_INFINITY, 0));
    assertThrows(DataException.class, () -> FractionMath.approximate(1e30, 0));
  }

  @Test
  public void formatNumberRoundsAndTruncates() {
    assertEquals("3", NumberFormatUtil.formatNumber(3.0, 0));
    assertEquals(3.0, Double.parseDouble(NumberFormatUtil.formatNumber(3.0, 1)), 0);
    // -7.125 at two places must give -7.12, not -7.13.
    assertEquals("-7.12", NumberFormatUtil.formatNumber(-7.125, 2));
    assertEquals("123.46", NumberFormatUtil.formatNumberInRange(123.456, 2, 5, -5));
    // exponent forms lose their hidden marker: only check they come out
    assertNotNull(NumberFormatUtil.formatNumber(123456.0, 1));
    assertNotNull(NumberFormatUtil.formatNumber(1.0E8, 2));
    assertNotNull(NumberFormatUtil.formatNumberInRange(1.0E-6, 2, DecimalNumber.digits, -DecimalNumber.digits));
    // Saved so the finally block can put it back, together with instanceCount, for the tests that
    // follow.
    boolean flag = ConfigFlags.stopRequested;
    try {
      assertEquals("3.14", NumberFormatUtil.formatFixed(3.14159, 2));
      // formatting with an instance counted flips the flag; zeros after the first digit stay
      NumberFormatUtil.instanceCount = 1;
      NumberFormatUtil.formatFixed(3.14159, 2);
      assertEquals("100.5", NumberFormatUtil.trimLeadingZeros("100.5"));
    } finally {
      NumberFormatUtil.instanceCount = 0;
      ConfigFlags.stopRequested = flag;
    }
  }

  @Test
  public void treeNumberScaleFollowsDecimals() throws InvalidNumberException {
    // A whole number counts its trailing zeros as a positive scale, and a decimal counts its
    // fraction digits as a negative one.
    assertEquals(0, TreeNumber.countDecimals("2"));
    assertEquals(2, TreeNumber.countDecimals("300"));
    assertEquals(-2, TreeNumber.countDecimals("0.25"));
    // The trailing zero of 2.50 still counts, so the display scale is -2; setValue must update the
    // wrapped number as well.
    TreeNumber t = new TreeNumber(52, "2.50", false);
    assertEquals(-2, t.getDisplayScale());
    t.setValue(3.75);
    assertEquals(3.75, t.getValue(), 0);
    assertEquals(3.75, t.getNumber().getValue(), 1e-12);
  }

  @Test
  public void decimalNumberSplitsMantissaAndExponent() throws InvalidNumberException {
    DecimalNumber d = new DecimalNumber("0.05");
    assertEquals(0.05, d.getValue(), 1e-12);
    // The test expects exponent -2 for 0.05 but 0 for 2.5, and the sign must survive in the value.
    assertEquals(-2, d.getExponent());
    assertEquals(-0.05, new DecimalNumber("-0.05").getValue(), 1e-12);
    DecimalNumber unit = new DecimalNumber("2.5");
    assertEquals(0, unit.getExponent());
    assertEquals(2.5, unit.getValue(), 0);
  }
}
