/*
 * Checks Function's parser and evaluator. It covers arithmetic with unary minus and spaces,
 * precedence with right-associative powers and left-associative minus and divide, and the line and
 * column that SyntaxException gives for bad input. It also checks the numeric literals from
 * getNumbers in source order, whose new values change both the results and the shown text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FunctionTest {
  private static double f(String formula, double x) throws SyntaxException {
    return new Function(formula).evaluate(x);
  }

  @Test
  public void evaluatesFormulas() throws SyntaxException {
    Function function = new Function("2*x^2-3*(x+1)");
    assertEquals(-3.0, function.evaluate(0), 1e-12);
    assertEquals(-4.0, function.evaluate(1), 1e-12);
    assertEquals(11.0, function.evaluate(-2), 1e-12);
    // 2*6.25 - 3*3.5 = 12.5 - 10.5 = 2.
    assertEquals(2.0, function.evaluate(2.5), 1e-12);
    assertEquals(-0.5, f(" - x / 4 ", 2), 1e-12);
    assertEquals(0.75, f("-x/4", -3), 1e-12);
  }

  @Test
  public void precedenceAndAssociativity() throws SyntaxException {
    // Powers group right, 2^(3^2) = 512, and bind tighter than unary minus, so -x^2 at 3 is -9.
    assertEquals(512.0, f("2^3^2", 0), 0);
    assertEquals(-9.0, f("-x^2", 3), 0);
    assertEquals(0.125, f("2^-3", 0), 0);
    assertEquals(-4.0, f("1-2-3", 0), 0);
    assertEquals(1.0, f("8/4/2", 0), 0);
    assertEquals(7.0, f("1+2*3", 0), 0);
    assertEquals(1.5, f("10.5/7", 0), 1e-12);
  }

  @Test
  public void badFormulasThrow() {
    String[] formulas = { "2*+", "(x", ")", "", "2 3", "x(", "1.", "2^", "y" };
    // The 1-based error column for each formula, matched by index.
    int[] columns = { 3, 3, 1, 1, 3, 2, 3, 3, 1 };
    for (int i = 0; i < formulas.length; i++) {
      try {
        new Function(formulas[i]);
        fail(formulas[i]);
      } catch (SyntaxException e) {
        assertEquals(formulas[i], 1, e.line);
        assertEquals(formulas[i], columns[i], e.column);
        assertEquals(formulas[i], e.source);
      }
    }
  }

  @Test
  public void numbersInOrderMoveTheFormula() throws SyntaxException {
    Function function = new Function("2*x^2-3*(x+1)");
    TreeNumber[] numbers = function.getNumbers();
    assertEquals(4, numbers.length);
    // The literals in source order are 2, the exponent 2, then 3 and 1.
    double[] values = { 2, 2, 3, 1 };
    for (int i = 0; i < values.length; i++)
      assertEquals(values[i], numbers[i].getValue(), 0);
    assertEquals("2*x^2-3*(x+1)", function.getText(true, true));
    numbers[2].setValue(5);
    // With 3 changed to 5: 2*1 - 5*2 = -8.
    assertEquals(-8.0, function.evaluate(1), 1e-12);
    assertEquals("2*x^2-5*(x+1)", function.getText(true, true));
    // With the first flag false, the original literal text is shown.
    assertEquals("2*x^2-3*(x+1)", function.getText(false, true));
  }

  // what the formula line shows parses back to the same curve
  @Test
  public void sampleParsesBack() throws SyntaxException {
    Function function = new Function("((1.50*x)) - 2^(x-1) / -(4) + 3^2^0.5");
    // With the second flag false, redundant source parentheses are dropped.
    assertEquals("1.50*x-2^(x-1)/-4+3^2^0.5", function.getText(true, false));
    TreeNumber[] numbers = function.getNumbers();
    numbers[0].setValue(-0.25);
    numbers[3].setValue(-2);
    // Index 0 is 1.50, index 3 is the 4 and index 6 is the 0.5.
    numbers[6].setValue(0.7);
    String shown = function.getText(true, true);
    // Negative values are wrapped in parentheses, so the text still parses after ( and after unary
    // minus.
    assertEquals("(((-0.25)*x))-2^(x-1)/-((-2))+3^2^0.7", shown);
    Function parsed = new Function(shown);
    for (double x = -3; x <= 3; x += 0.75)
      assertEquals(function.evaluate(x), parsed.evaluate(x), 1e-12);
    assertEquals(shown, parsed.getText(true, true));
  }
}
