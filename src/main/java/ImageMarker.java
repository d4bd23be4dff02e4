/*
 * Pairs one image with the points where it is drawn. getXValues and getYValues split the points
 * into parallel coordinate arrays in the order the points were given, building new arrays on each
 * call.
 */
import java.awt.Image;

// ImageMarker.java - an image drawn at each of a list of points in graph coordinates

public class ImageMarker {
  private Image image;

  private DataPoint[] positions;

  public ImageMarker(Image image, DataPoint[] positions) {
    this.image = image;
    this.positions = positions;
  }

  public Image getImage() {
    return image;
  }

  public int getCount() {
    return positions.length;
  }

  public double[] getXValues() {
    double[] xValues = new double[positions.length];
    for (int i = 0; i < xValues.length; i++)
      xValues[i] = positions[i].x;
    return xValues;
  }

  public double[] getYValues() {
    double[] yValues = new double[positions.length];
    for (int i = 0; i < yValues.length; i++)
      yValues[i] = positions[i].y;
    return yValues;
  }
}
