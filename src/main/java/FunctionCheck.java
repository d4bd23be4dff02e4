import java.awt.Color;

// FunctionCheck.java - class for holding output preferences for plots

public class FunctionCheck {
  private Function function;

  private Color color;

  private int order;

  public static int checks;

  public FunctionCheck(Function function, Color color) {
    this.function = function;
    this.color = color;
    order = 2;
  }

  public Function getFunction() {
    return function;
  }

  public Color getColor() {
    return color;
  }

  public int getOrder() {
    return order;
  }

  // Compares the slope at a random point with the slopes over [-99, 100);
  // true as soon as one of them differs, false on an undefined slope.
  public boolean isDifferentiable() {
    int flag = checks;
    java.util.Random ran = new java.util.Random();
    double randomDouble = ran.nextDouble() + 1.0E-6D;
    double x = 200.0D * (ran.nextDouble() - 0.5D);
    double deltaY = function.evaluate(x + randomDouble) - function.evaluate(x);
    double slope = deltaY / randomDouble;
    if (Double.isInfinite(slope) || Double.isNaN(slope))
      return false; 
    double maxTolerance = 1.0E-6D;
    x = -99.0D;
    double step = ran.nextDouble() + 1.0E-6D;
    while (x < 100.0D) {
      deltaY = function.evaluate(x + step) - function.evaluate(x);
      double otherSlope = deltaY / step;
      if (Double.isInfinite(otherSlope) || Double.isNaN(otherSlope))
        return false; 
      if (Math.abs(slope - otherSlope) > maxTolerance)
        return true; 
      x += step;
      if (flag != 0)
        break; 
    }  
    return false;
  }
}
