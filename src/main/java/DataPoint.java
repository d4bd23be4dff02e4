// DataPoint.java - a point in graph coordinates

public class DataPoint {
  public double x;

  public double y;

  public DataPoint(double x, double y) {
    this.x = x;
    this.y = y;
  }
}
