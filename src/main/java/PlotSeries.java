import java.awt.Color;
import java.io.Serializable;

public class PlotSeries
	implements Serializable {
	private int pointCount;
    private double[] yValues = null;
    private double[] xValues = null;
    private Color color;
    private int dotSize = -1;
    private int mode = 0;
    private boolean connected = false;
    private int weight = 1;
    private boolean[] selected = null;
	
	private static final long serialVersionUID = -3620557402409035009L;

private static final String errorMessage =
"".intern();

	// Constructors ==================================================================================
	public PlotSeries(int count, double[] x, double[] y, Color c, int w) {
		this(count,x,y,c,-1,true,w,0);
	}
	
	public PlotSeries(int count, double[] x, double[] y, Color c, int dotSize, boolean connected, int weight, int mode) {
		int i = 0;
		
		this.pointCount = count;
		this.yValues = new double[count];
		this.xValues = new double[count];
		for (i = 0; i < count; i++) {
			yValues[i] = y[i];
			xValues[i] = x[i];
		}
		this.color = c;
		this.dotSize = dotSize;
		this.connected = connected;
		this.weight = weight;
		this.mode = mode;
	}
	
	// Getters & Setters ==================================================================================
	/** Get the number of points in this data series */
	public int getCount() {
		return pointCount;
	}
	
	/** Replace the current x-values and y-values; both arrays must have the same length */
	public void setValues(double[] x, double y[]) {
		if (x.length != y.length) {
			System.err.println(errorMessage);
			System.out.println(errorMessage);
			return;
		}
		
		this.pointCount = x.length;
		this.xValues = x;
		this.yValues = y;
	}
	
	/** Get the x-values for this data series  */
	public double[] getXValues() {
		return this.xValues;
	}
	
	/** Get the y-values for this data series  */
	public double[] getYValues() {
		return this.yValues;
	}
	
	/** Replace the current x-values with these new x-values */
	public void setXValues(double[] x) {
		this.xValues = x;
		pointCount = x.length;
	}

	/** Replace the current y-values with these new y-values */
	public void setYValues(double[] y) {
		this.yValues = y;
	}
	
	/** Return whether or not the points of this series are joined by lines */
	public boolean isConnected() {
		return this.connected;
	}
	
	/** Return the selection flag of each data point; all are true by default */	
	public boolean[] getSelected() {
		if(this.selected == null || this.selected.length != this.xValues.length) {
			this.selected = new boolean[this.xValues.length];
			for (int i = 0; i < this.selected.length; i++) {
				this.selected[i]=true;
			}
		}
		return this.selected;
	}
	
	/** Returns the color of this data series */
	public Color getColor() {
		return this.color;
	}
	
	/** Get the size of the dot drawn at each point; no dots when it is not positive */
	public int getDotSize() {
		return dotSize;
	}
	
	/** Get the weight of this series. */
	public int getWeight() {
		return weight;
	}
}
