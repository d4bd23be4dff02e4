import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Slider extends Canvas implements MouseListener, MouseMotionListener {
   
    private static final long serialVersionUID = 6995659576199814592L;
    
    /** stores the list of action listeners  */
    ActionListener listeners;         
    
    /** the model, if any, storing a group of sliders.*/
    SliderGroup model;  
    
    /** offscreen buffer */
    Image buffer;
    
    /** backbuffer */
    Graphics bufferGraphics;
        
    /** color of the slider thumb */
    Color thumbColor;
    private boolean enabled = true; 
    
    /** long dimension of the thumb */
    public static int thumbSize = 14;
    
    /** short dimension of the thumb */
    public int thumbWidth = 15;              
    
    /** true if the thumb is highlighted (black border) */
    boolean highlighted = false;

    /** true if the slider responds to the mouse */
    public boolean interactive = true;           
    
    /** the current bounds of the slider thumb */    
    Rectangle thumbBounds;
    
    /** the length of the sliding track in pixels */
    int trackLength;
        
    /** the x coordinate in pixels of the point when the mouse was pressed*/
    int pressX = 0;     
    
    /** the index in a SliderGroup model used to keep the sliders in order */
    int index;
    
    /** the minimum value in double arithmetic*/
    double min;
    
    /** the maximum value in double arithmetic*/
    double max;
    
    /** the current value in double arithmetic */
    double value;
    
    /** stores the linear size of a tick for this slider */
    double step;
    
    /** the value the slider starts at */
    double startValue;
    
    /** initial spacing between ticks */
    double initialStep;
    
    /** value before a commitment was made */
    double previousValue;
    
    /** is the slider vertical or not? */
    private boolean vertical = false;
    
    /** should the slider be drawn inverted or not? */
    private boolean inverted = false;
    
    /** true while linear ticks are in use, false after a reset to the rational range */
    boolean autoRange;
        
    /** true if the value changed after a mouse-up event */
    boolean changed = false;
    
    Fraction stepMarker = null;
    
    Fraction stepRational;
    
    Fraction minMarker = null;
    
    Fraction minRational;
    
    Fraction maxRational;
    
    Fraction maxMarker = null;
    
    /** an array storing Fractions for each tick location */
    private Fraction[] ticks;

    boolean suspended;
    
    boolean centered = false;
    
    private int tickCount = 0;
    
    private static final String decimalPrefix;
    
    // decodes the stored prefix string
    static {
       char[] chars = "".toCharArray();
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
             case 0:
                key = 18;
                break;
             case 1:
                key = 10;
                break;
             case 2:
                key = 53;
                break;
             case 3:
                key = 123;
                break;
             default:
                key = 107;
                break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       decimalPrefix = new String(chars).intern();
    }
    
    public Slider(SliderGroup sliderGroup, Color thumbColor, double min, double max, double initialStep, double startValue, int index)
    {
       this(sliderGroup, thumbColor, min, max, initialStep, index);
       this.startValue = startValue;
       this.value = startValue;
       this.previousValue = startValue;
       this.index = index;
       this.changed = false;
       this.vertical = false;
       this.inverted = false;
       this.centered = true;
       this.enabled = true;
    }
    
 

    public Slider(SliderGroup sliderGroup, Color thumbColor, double min, double max, double initialStep, int index)
    {
       this.thumbColor = thumbColor;
       this.min = min;
       this.max = max;
       this.initialStep = initialStep;
       this.startValue = (min+max)/2.0;
       this.value = startValue;
       this.previousValue = startValue;
       this.step = initialStep;
       this.minRational = FractionMath.toFraction(this.min);
       this.maxRational = FractionMath.toFraction(this.max);
       this.stepRational = FractionMath.toFraction(initialStep);
       recomputeTickCount();
       this.stepRational = FractionMath.divide(FractionMath.subtract(maxRational, minRational),new Fraction(tickCount, 1));
       stepRational.reduce();
       suspended = false;
       this.index = index;      
       this.model = sliderGroup;
       this.changed = false;
       this.vertical = false;
       this.inverted = false;        
       
       this.addMouseListener(this);
       this.addMouseMotionListener(this);
       this.enabled = true;
       
    }    
    
    /** returns the true on-screen length of this slider (height if slider is vertical) */        
    public int getLength()
    {
    	if(vertical)
    	{
    	    return this.buffer.getHeight(this);
    	}
    	else
    	{
    		return this.trackLength;
    	}
    	
    }
    
    /** returns the thumb's pixel position (y if the slider is vertical) */    
    public int getThumbPosition()
    {
    	if(vertical)
    		return this.thumbBounds.y;
    	else
            return this.thumbBounds.x;
    }
    
    public String getStepLabel()
    {
    	if(this.step == 0)
    		step = (max-min)/10.0;
    	
    	return formatValue(step);
    }
    
    /** formats a double for display to accommodate differences in scales
     *  @param x the double to convert */
    
    public String formatValue(double x)
    {
        
        double number = Math.abs(x);
        double MIN_NUM = 0.00001;
        
        String numString = "" + number;
        int s = ("" + number).length();
        
        if(number >= 1.0)
            return NumberFormatUtil.trimLeadingZeros("" + number);
        
        if(Math.abs(number) < MIN_NUM)
           return "" + number;   
        
        int i = -1;
        
        while(number+Math.pow(10,i-1) < Math.pow(10,i))
        {
           i--;           
        }
        
        i = Math.abs(i);
        
        String result = Slider.decimalPrefix;
        
        int decimalPos = numString.indexOf('.');
        
        if(decimalPos > -1)
        {
           int pos = decimalPos+(i+1);
           
           while(pos < s && numString.charAt(pos) != '0' && numString.charAt(pos) != '9')
           {
              i++;
              pos++;
           }           
        }        
        
        for(int j = 1; j < i; j++)
            result = result + "0";
            
        return result+"1";    
    }


	public void setBounds(int x, int y, int width, int height)
    {
    	super.setBounds(x,y,width,height);    	
    	
    	buffer = createImage(width, height);    	
    	
    	if(buffer == null)
    		return;
  
    	bufferGraphics = buffer.getGraphics();
    	
    	layoutThumb();
    	
    }
	
	public Image getBuffer()
	{
		return this.buffer;
	}
	
	public void resetToRationals()
	{
		this.autoRange = false;	
		min = minRational.doubleValue();
		max = maxRational.doubleValue();
		this.setStep(stepRational.doubleValue());
	}
	
	public void useLinearTicks()
	{	
		autoRange = true;	
		rebuildTicks();
		this.setStep(stepRational.doubleValue());
	}
	
	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;		
	}

	
	public Color getThumbColor() {
		return thumbColor;
	}
	
	public double getValue() {
		return value;
	}


	/** updates the thumb to the new value , 
	  *  @param min the minimum amount
	  *  @param max the maximum amount 
	  *  @param updateThumb true if the slider should be refreshed*/    

	public void setRange(double min, double max) {
            setRange(min, max, true);
        }

	public void setRange(double min, double max, boolean updateThumb) {
		
		this.min = min;
		this.max = max;
		
		try
		{
		  Fraction f = FractionMath.approximate(min, 0);
		  minRational = new Fraction((int)f.getNumerator(), (int)f.getDenominator());
		}
		catch (DataException ex) { }
		
		
		try	
		{
		  Fraction f = FractionMath.approximate(max, 0);
		  maxRational = new Fraction((int)f.getNumerator(), (int)f.getDenominator());
		}
		catch (DataException ex) { }
		
		this.commitValue(updateThumb);
                updateTicks();
		
	}
        
        protected void updateTicks() {
            if(this.max <= this.min) return;
            double diff = Math.abs(step);
            if(diff < (this.max - this.min)/800.) return;
            int i = 0;
            double v = this.min;
            while(v < (this.max + this.min)/2. && i < 100) {
                v += step;
                i++;
            }
            if(i > 99) return;
            this.setStart(v);
        }

	
	public void setRange(Fraction minRational, Fraction maxRational)
	{
		this.setRange(minRational.doubleValue(), maxRational.doubleValue());
		this.minRational = minRational;
		this.maxRational = maxRational;
	}
	
	/** returns the minimum value, rounded to the nearest 0.000000001 */
	public double getMinValue()
	{
		return FractionMath.round( this.min, -9);
	}
	
	/** returns the minimum value, in rational notation */
	public Fraction getMinRational()
	{
		return minRational;
	}

	/** returns the maximum value, rounded to the nearest 0.000000001 */
	public double getMaxValue()
	{
		return FractionMath.round( this.max, -9);
	}
	
	/** returns the maximum value, in rational notation */
	public Fraction getMaxRational()
	{
		return maxRational;
	}
	


	/** returns the starting value of this slider (usually the middle) */
	public double getStart() {
		return startValue;
	}


	/** sets the start value of this slider 
	 *  the parameter to initialize the value to */
	
	public void setStart(double start) {
		this.startValue = start;
	}


	/** returns true is the value has changed after a mouse-up event
	 *  for this slider, false otherwise*/
	
	public boolean isChanged() {
		return changed;
	}


	/** true if the value has changed after a mouse up action*/
	public void setChanged(boolean changed) {
		this.changed = changed;
	}


	/** updates the linear size of a tick for this slider
	 *  the linear size for a tick */
	
	public void setStep(double step) {		
		
        double diff = Math.abs(step - this.step);
		
		if(diff > 0.00001)
		{
			this.changed = true;
			this.step = step;
                        if(stepRational.doubleValue() != step)   // a step set as a double brings its own fraction
                            stepRational = FractionMath.toFraction(step);
                        recomputeTickCount();
                        updateTicks();
            if(model != null)
                model.stepChanged(this.index);			
		}
		
		this.refresh();
	}
	
	
	private void recomputeTickCount()
	{
            
            double tickCountDbl =  (max-min)/step;
            
            if(Math.abs(tickCountDbl - Math.round(tickCountDbl))< 0.00001) {
               tickCount = (int)Math.round((max-min)/step);                
            
            } else {                
                
                tickCount = (int)Math.floor((max-min)/step);                
                max = min + step*Math.floor((max-min)/step);
                
                while(max <= min)
                    max += step;
                
                maxRational = FractionMath.add(minRational, FractionMath.multiply(stepRational, new Fraction(tickCount,1) ));            
            }
	}
	

	/** updates the linear size of a tick for this slider
	 *  the linear size for a tick */
	
	public void setStepRational(Fraction step) {		
		this.stepRational = step;		
		this.setStep(step.doubleValue());
		rebuildTicks();
	}
	
	public void rebuildTicks()
	{
		this.recomputeRange();
		ticks = new Fraction[tickCount+1]; 
		ticks[0] = minRational;
				
		for(int i = 1; i < ticks.length; i++)
		{
			ticks[i] = FractionMath.sum(ticks[i-1], stepRational, true);
		}
	}	
	
	private void recomputeRange()
	{
		if(minRational == null)
                    minRational = FractionMath.toFraction(getMinValue());
		
		if(maxRational == null)
                    maxRational = FractionMath.toFraction(getMaxValue());
		
		recomputeTickCount();
		stepRational = FractionMath.divide(FractionMath.subtract(maxRational, minRational),new Fraction(tickCount, 1));		
		stepRational.reduce();
	}
	
	/** return the step size for this slider
	 *  the step size in 0.000000001 precision */

	public double getStep() {
		return FractionMath.round(step, -9);
	}
	
	
	/** return the Fraction step size for this slider
	 */

	public Fraction getStepRational() {
		return stepRational;
	}

	public void layoutThumb()
    {    		
		thumbBounds = new Rectangle(0,0,thumbWidth, this.getSize().height);	
		
		if(vertical)
    	    thumbBounds = new Rectangle(0,valueToPixel(), this.getSize().width, this.thumbWidth);
		
		int xOffset = 0;
		
    	if(this.centered)
    	{    		    		
    		xOffset = Math.max(0,(int)((this.buffer.getWidth(this)-Slider.thumbSize)*(this.startValue-min)/(this.max-this.min)));    		
    	}	
    	else
    	{
    	    xOffset = (this.buffer.getWidth(this)/2)-(Slider.thumbSize/2);
    	}	
        
        thumbBounds.translate(xOffset, 0);                
        
        trackLength = this.buffer.getWidth(this)-Slider.thumbSize;
                
        refresh();       
    }
    
	
	/** draws this slider to the backbuffer */  
	
	public void drawSlider()
	{	
		
		if(this.bufferGraphics == null)
    		return;
            
            this.bufferGraphics.setColor(interactive ? getBackground() : Color.lightGray);	        
	        this.bufferGraphics.fillRect(0,0,this.buffer.getWidth(this), this.buffer.getHeight(this));
	               
	        if(!this.isSliderEnabled())
	        {
	        	repaint();
	        	return;
	        }
                
        	bufferGraphics.setColor(new Color(180,180,180));
	        
	        if(!vertical)
	        { 
	            bufferGraphics.fill3DRect(0, this.buffer.getHeight(this)/2-2,this.buffer.getWidth(this)-Slider.thumbSize,4,false);                
	        }
	        else
	        {	        	
	        	bufferGraphics.fill3DRect(this.buffer.getWidth(this)/2-2,thumbSize, 4, this.buffer.getHeight(this)-Slider.thumbSize,false);
	        }
	        
	        if(!vertical)
	        {
                 if(thumbBounds.x < 0)
                     thumbBounds.x = 0;
                 
                 if(thumbBounds.x > this.trackLength)
                    thumbBounds.x = trackLength;
	        }
	        else
	        {
                if(thumbBounds.y < thumbSize)
                    thumbBounds.y = thumbSize;
            
                if(thumbBounds.y > this.buffer.getHeight(this))
                    thumbBounds.y = this.buffer.getHeight(this);
	        }
         
            
            if(!vertical){
                bufferGraphics.setColor(new Color(140, 140,140));
                
                int o = 0;
                
                if(inverted && trackLength-thumbBounds.x < thumbWidth/2)
                    o = thumbWidth/2;
                
                bufferGraphics.fill3DRect(thumbBounds.x-o, (this.buffer.getHeight(this)-thumbBounds.height)/2, thumbBounds.width, thumbBounds.height, true);                
                bufferGraphics.setColor(this.thumbColor);
                bufferGraphics.fill3DRect(thumbBounds.x+3-o, (this.buffer.getHeight(this)-thumbBounds.height)/2+3, thumbBounds.width-6, thumbBounds.height-6, true);                
                
                if(!highlighted)
                {
                    repaint();          // repaint whole canvas
                    return;
                }
                
                bufferGraphics.setColor(Color.black);                

                bufferGraphics.draw3DRect(thumbBounds.x+4-o, (this.buffer.getHeight(this)-thumbBounds.height)/2+4, thumbBounds.width-10, thumbBounds.height-10, true);
                repaint();          // repaint whole canvas
            
                return;
            }
            
            bufferGraphics.setColor(new Color(140, 140,140));
                        
            bufferGraphics.fill3DRect((this.buffer.getWidth(this)-thumbBounds.width)/2, thumbBounds.y-thumbBounds.height/2, thumbBounds.width, thumbBounds.height, true);                
            bufferGraphics.setColor(this.thumbColor);
            bufferGraphics.fill3DRect((this.buffer.getWidth(this)-thumbBounds.width)/2+3, thumbBounds.y+3-thumbBounds.height/2, thumbBounds.width-6, thumbBounds.height-6, true);                
            
            if(highlighted){
                bufferGraphics.setColor(Color.black);                   
                bufferGraphics.draw3DRect((this.buffer.getWidth(this)-thumbBounds.width)/2+4, thumbBounds.y+4-thumbBounds.height/2, thumbBounds.width-10, thumbBounds.height-10, true);
            }

            repaint();  
        
	}
	

	/** adjust this slider to a new position specified by a delta */
	
	public void moveBy(double delta)
	{
		if(thumbBounds == null)
			return;   // if not created yet, return
                
        previousValue = value;
		value += delta;
		
		positionThumb();
	}
	

	/** adjust this slider to a new position specified by a double value 
	 * the new position to set the slider to*/
	
	public void setValue(double v)
	{
		if(thumbBounds == null)
			return;   // if not created yet, return
                
        previousValue = value;
		value = v;
		
		positionThumb();
	}
	

	private void positionThumb()
    {		
    	int pos = valueToPixel();
        
        if(!vertical) {                 
                        
            thumbBounds.x = pos;
    	}
    	else
    	{
    		thumbBounds.y = pos;
    	}					
        
        this.commitValue(false);
    }
	
	
	private int valueToPixel()
	{
		if(vertical)
			return (int)Math.round(buffer.getHeight(this)*(1.0-((value-min)/(max-min))));
		else
			return (int)Math.round(this.trackLength * (value-min)/(max-min));
	}
	
	
	// recomputes the value from the thumb position and notifies the model
	
	private  void refresh()
	{
		this.commitValue(true);        
	}

	
	// recomputes the value from the thumb position and sends notifications
    
	private void commitValue(boolean notify)
    {	    
		if(thumbBounds == null)
			return;
		
        if(!vertical)
        {
             if(thumbBounds.x < 0)
                 this.thumbBounds.x = 0;
             
             if(thumbBounds.x > trackLength)
                this.thumbBounds.x = this.trackLength;
        }
        else
        {
            if(thumbBounds.y < thumbSize)
                this.thumbBounds.y = thumbSize;
        
            if(thumbBounds.y > this.buffer.getHeight(this))
                this.thumbBounds.y = this.buffer.getHeight(this);            
        }
        
        previousValue = value;
        
        if(!vertical)
        	this.value = min + (max-min)*((double)thumbBounds.x/(double)trackLength);
        else
        	this.value = min + (max-min)*(1-((double)thumbBounds.y/(double)this.buffer.getHeight(this)));        		               
        
        if(model != null && notify)
            model.sliderMoved(this.index, value-previousValue);               
                
        drawSlider();
        fireActionEvent(new ActionEvent(this, 0, null));
    }
	
	/** paints the slider on the screen */
    
	public void paint(Graphics g) 
    {	
    	g.drawImage(this.buffer, 0, 0, this);
    }
        
    @Override
    public void update(Graphics g) 
    {	
    	this.paint(g);
    }       
    

    public void addActionListener(ActionListener listener)
    {
            this.listeners = AWTEventMulticaster.add(listeners, listener);
    }

    private void fireActionEvent(ActionEvent e)
    {
            if(listeners == null)
                    return;

            this.listeners.actionPerformed(e);
    }
    

	public void mouseClicked(MouseEvent arg0) { }
	public void mouseEntered(MouseEvent arg0) { }
	public void mouseExited(MouseEvent arg0)  { }
	
 	public void mousePressed(MouseEvent event) 
 	{
        if(!this.isVisible() || !this.interactive)
            return;
        
 		int evX = event.getX();
 		int evY = event.getY();
         
 		if(thumbBounds.contains(evX,evY))
        {		
 			pressX = evX;
            highlighted = true;
            drawSlider();
        }		
 	}
 	
    public  void mouseReleased(MouseEvent arg0) { }
    public  void mouseMoved(MouseEvent event) { }
    public  void mouseDragged(MouseEvent event)
    {       
        
        if(!this.isVisible() || !this.interactive)
            return;
                             
        int eventX = event.getX();
        int eventY = event.getY();

        boolean enabled = true;

        Slider[] sliders = this.model == null ? null : this.model.getSliders();	    
        
        if(!(sliders == null  || sliders.length == 0))
        {
            byte direction = 0;    // defaults to left
            
            if(!vertical)
                direction = eventX > this.getThumbPosition() ? (byte)1 : (byte)0;                // 0 is left, 1 is right    
            else
                direction = eventY > this.getThumbPosition() ? (byte)3 : (byte)2;
            
            for(int i = 0; i < sliders.length; i++)
            {	            	 				
                if(direction == 1)				
                    if(sliders[i].getThumbPosition() >= sliders[i].getLength()-5)                
                        enabled = false;

                if(direction == 0)
                    if(sliders[i].getThumbPosition() <= 5)
                        enabled = false;

                if(direction == 3)				
                    if(sliders[i].getThumbPosition() >= sliders[i].getLength()-5)                
                        enabled = false;

                if(direction == 2)
                    if(sliders[i].getThumbPosition() <= 5)
                        enabled = false;
            }           
        }
         
        if(!enabled) 
            return; 
        
        if(vertical) 
        {           
            thumbBounds.y = eventY;
          
            if(eventY > this.buffer.getHeight(this))
                thumbBounds.y = this.buffer.getHeight(this);

            if(thumbSize < thumbWidth/2 && eventY > this.buffer.getHeight(this)-thumbWidth/2)
                thumbBounds.y =this.buffer.getHeight(this)-thumbWidth/2;            

            if(eventY >= thumbSize)
                refresh();
            else
            {
                thumbBounds.y =thumbSize;
                refresh();
            }
            
        }    
        else
        {
            thumbBounds.x = eventX-thumbWidth/2;

            if(thumbBounds.x > this.trackLength)
                thumbBounds.x = trackLength;

            if(thumbSize < thumbWidth/2 && eventX > this.trackLength-thumbWidth && !this.inverted)
                thumbBounds.x = this.trackLength-thumbWidth;

            if(thumbBounds.x < 0)
                thumbBounds.x = 0;   
            
            if(inverted)
                thumbBounds.x = eventX;

            refresh();
        }	    	
    }       
        
    public static double snapToTick(Slider slider)
    {	
        double value = slider.getValue();

        double start = slider.getStart();
        double step = slider.getStep();	        
        double snapValue = start;
        
        if(Math.abs(step) < ((slider.getMaxValue() - slider.getMinValue())/800.)) return value;

        if(value > start)
        {
            double margin = start+(step/2.0);

            while(value > margin)
            {
                margin+=step;
                snapValue += step;
            }
        }
        else
        {
            double margin = start-(step/2.0);

            while(value < margin)
            {
                margin-=step;
                snapValue -= step;
            }
        }
        
        if(Math.abs(snapValue) < 0.000000001)
            return 0.0;

        return Math.min(Math.max(snapValue, slider.getMinValue()), slider.getMaxValue());
    }
    
    public static Fraction getTickAt(Slider slider)
    {
            Fraction[] tA = slider.getTicks();	        
            int index = 0;

            double value = snapToTick(slider);
            double margin = slider.getMinValue()+slider.getStep()/2.0;

            while(margin < value && index < tA.length-1)
            {
                margin+=slider.getStep();
                index++;
            }

            return tA[index];		
    }

    public boolean isSliderEnabled() {
        return enabled;
    }

    public void setSliderEnabled(boolean enabled) {
        this.enabled = enabled;
        this.drawSlider();
        this.repaint();
    }

    public Fraction getStepMarker() {
        return stepMarker;
    }

    public void setStepMarker(Fraction stepMarker) {
        this.stepMarker = stepMarker;
    }

    public Fraction getMinMarker() {
        return minMarker;
    }

    public void setMinMarker(Fraction minMarker) {
        this.minMarker = minMarker;
    }

    public Fraction getMaxMarker() {
        return maxMarker;
    }

    public void setMaxMarker(Fraction maxMarker) {
        this.maxMarker = maxMarker;
    }

    public Fraction[] getTicks() {
        return ticks;
    }
}
