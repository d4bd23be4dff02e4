/*
 * Holds the bounds, color, visibility, selection flag and start and end coordinates of a
 * highlighted region, read back through getters only; getCoords packs the two points into an
 * array.
 */
import java.awt.Color;
import java.awt.geom.Rectangle2D;

/** 
 *
 * A data structure to store bounds for region highlighting
 */

public class Highlight {
   private Rectangle2D bounds;
   private boolean visible;
   private boolean selected;
   private Color color;
   private double startX;
   private double startY;
   private double endX;
   private double endY;
   
   public Highlight()
   {
      
   }
   
   public Rectangle2D getBounds()
   {
      return bounds;
   }
   
   public boolean isVisible()
   {
      return visible;
   }
   
   public Color getColor()
   {
      return color;
   }
   
   public double[] getCoords()
   {
      // A new array on each call, ordered startX, startY, endX, endY.
      double[] dA = new double[4];
      dA[0] = startX;
      dA[1] = startY;
      dA[2] = endX;
      dA[3] = endY;
      
      return dA;
   }
   
   public boolean isSelected()
   {
	   return selected;
   }
  
}
