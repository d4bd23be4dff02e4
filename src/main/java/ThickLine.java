/*
 * Draws lines of a given pixel thickness: parallel one-pixel lines for vertical or horizontal
 * segments, a filled four-corner polygon for slanted ones; the polyline method repeats the
 * single-line call for each consecutive pair of points.
 */
import java.awt.Graphics;

public class ThickLine 
{
    public static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2, int thickness) 
    {             
       int[] xA = new int[4];
       int[] yA = new int[4]; 


       int npoints = 4;

       // Double division, so x1 == x2 gives an infinite or NaN slope rather than an exception;
       // that case returns before the slope is read.
       double slope = (double)(y1-y2)/(x1-x2);
       
       if(thickness == 1)
       {
          g.drawLine(x1,y1,x2,y2);
          return;
       }

           if(x1 == x2)
           {

              // Offsets run from -thickness/2 upward: thickness 3 gives -1, 0, 1; thickness 4
              // gives -2 to 1.
              for(int i=0; i < thickness;i++)
              {
                g.drawLine(x1+i-(thickness/2), y1, x2+i-(thickness/2), y2);
              }                        

                return;
           }

           if(y1 == y2)
           {

              for(int i=0; i < thickness;i++) {
                g.drawLine(x1, y1+i-(thickness/2), x2, y2+i-thickness/2);       
              }                       

                return;
           }

           // Steep lines widen sideways; for thickness 4, floor(1.5)=1 left and ceil(1.5)=2 right
           // at the first end, swapped at the second so the corners trace the outline in order.
           if (slope < -1.0 || slope >= 1.0) {
                   xA[0] = x1 - (int)Math.floor((thickness-1)/2.0);
                   yA[0] = y1;

                   xA[1] = x1 + (int)Math.ceil((thickness-1)/2.0);
                   yA[1] = y1;

                   xA[2] = x2 + (int)Math.floor((thickness-1)/2.0);
                   yA[2] = y2;

                   xA[3] = x2 - (int)Math.ceil((thickness-1)/2.0);
                   yA[3] = y2;                   

                   g.fillPolygon(xA, yA, npoints);
                   return;
           }

           if (slope >= -1.0 && slope < 1.0) {
                   xA[0] = x1;
                   yA[0] = y1 - (int)Math.floor((thickness-1)/2.0);

                   xA[1] = x1;
                   yA[1] = y1 + (int)Math.ceil((thickness-1)/2.0);

                   xA[2] = x2;
                   yA[2] = y2 + (int)Math.floor((thickness-1)/2.0);

                   xA[3] = x2;
                   yA[3] = y2 - (int)Math.ceil((thickness-1)/2.0);
           }

           g.fillPolygon(xA, yA, npoints);  
   }
    
   public static void drawThickPolyline(Graphics g, int[] xPoints, int[] yPoints, int thickness)
   {
   // Extra entries in the longer array are ignored.
   int numPoints = Math.min(xPoints.length, yPoints.length);
       
      for(int i=0; i < numPoints-1; i++)
          { drawThickLine(g, xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], thickness); 
          }
   }
}
