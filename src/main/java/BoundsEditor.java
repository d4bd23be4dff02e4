/*
 * Builds a dialog frame that edits the lower bound, upper bound and step of each Slider in an
 * array, shown either as decimals or as fractions. buildLayout lays out a header row, then one row
 * per slider holding a label or color swatch and three NumberFields. Pressing Apply makes
 * actionPerformed parse every field into lowerBounds, upperBounds and steps. It then checks each
 * row and writes the values back into the sliders only after every row passes. When a step is
 * finer than one pixel, an AdjustDialog is opened instead; its answer returns through
 * actionPerformed, which uses selectedIndex and the arrays kept from the Apply pass to rewrite one
 * field. All display text comes from a static table built through toXorChars and xorString.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BoundsEditor extends Frame implements ActionListener
{
  /**
   * The static strings table is initialized when the class loads, before any instance field
   * initializer runs, so reading it here is valid.
   */
  private final String title=strings[7];
  Button applyButton, cancelButton;
  TextLabel 
    lowerHeader,
    upperHeader,
    stepHeader;
  NumberField[] lowerFields,upperFields,stepFields;
  MessageDialog dialog;
  int selectedIndex=0;
  Slider rows[];
  /**
   * Default six-color palette, replaced in the constructor by setColors with the caller's array.
   */
  private Color[] colors={Palette.primary,Palette.secondary,Palette.tertiary,Palette.quaternary,Palette.quinary,Palette.senary};
  /**
   * Filled on each Apply press, then read again by the AdjustDialog callback for the row in
   * selectedIndex.
   */
  double lowerBounds[];
  double upperBounds[];
  double steps[];
  boolean compact;
  boolean fractionMode;
  private boolean simpleHeaders;

  public BoundsEditor(Slider rows[],boolean compact,boolean fracMode,Color[] colors,boolean simpleHeaders)
  {
    // In compact mode without simple headers, only the first two sliders are kept while flowFlag
    // is zero, so rows must hold at least two entries here.
    if(!simpleHeaders && compact){
      Slider[] tmp=new Slider[2];
      tmp[0]=rows[0];
      tmp[1]=rows[1];
      this.rows=tmp;
      if(BaseCanvas.flowFlag!=0)
        this.rows=rows;
    } else
      this.rows=rows;
    this.compact=compact;
    this.fractionMode=fracMode;
    this.simpleHeaders=simpleHeaders;
    // The colors must be set before buildLayout, because the swatches read this.colors.
    setColors(colors);
    buildLayout();
  }

  public void buildLayout()
  {
    int b=BaseCanvas.flowFlag;
    setTitle(title);
    Panel topPanel=new Panel(new ColumnLayout(rows.length+1,4,true));

    // The first header cell is a blank Label in compact mode and a TextLabel otherwise; lower,
    // upper and step headers follow in both cases.
    if(compact){
      topPanel.add(strings[8],new Label(""));
      if(b!=0)
        NumberFormatUtil.instanceCount++;
    }
    if(!compact || b!=0)
      topPanel.add(strings[8],new TextLabel(strings[6],75,30,Label.RIGHT));

    topPanel.add(strings[8],lowerHeader=new TextLabel(strings[12],50,30,Label.RIGHT));
    topPanel.add(strings[8],upperHeader=new TextLabel(strings[9],50,30,Label.RIGHT));
    topPanel.add(strings[8],stepHeader=new TextLabel(strings[4],50,30,Label.RIGHT));

    lowerFields=new NumberField[rows.length];
    upperFields=new NumberField[rows.length];
    stepFields=new NumberField[rows.length];
    do{
      // With flowFlag zero this visits every slider; null slots are skipped and keep null fields.
      for(int ii=0;ii<rows.length && (ii==0 || b==0);++ii){
        if(rows[ii]==null)
          continue;
        // Fraction mode shows a slider's stored marker when one is set, and otherwise the slider's
        // own rational value, in five-column fields.
        if(fractionMode)
        {
          lowerFields[ii]=new NumberField(rows[ii].getMinMarker()!=null?rows[ii].getMinMarker().toString():rows[ii].getMinRational().toString(),5,NumberField.fractionStyle);
          upperFields[ii]=new NumberField(rows[ii].getMaxMarker()!=null?rows[ii].getMaxMarker().toString():rows[ii].getMaxRational().toString(),5,NumberField.fractionStyle);
          stepFields[ii]=new NumberField(rows[ii].getStepMarker()!=null?rows[ii].getStepMarker().toString():rows[ii].getStepRational().toString(),5,NumberField.fractionStyle);
        }
        if(!fractionMode || b!=0)
        {
          // Compact mode formats with one decimal; otherwise the decimal count is the negated
          // result of countDecimals on the slider's formatted value, clamped at zero.
          String low=compact
            ?
            NumberFormatUtil.formatNumber(rows[ii].getMinValue(),1)
            :
            NumberFormatUtil.formatNumberInRange(rows[ii].getMinValue(),Math.max(0,-TreeNumber.countDecimals(rows[ii].formatValue(rows[ii].getMinValue()))), DecimalNumber.digits, -DecimalNumber.digits);
          String high=compact
            ?
            NumberFormatUtil.formatNumber(rows[ii].getMaxValue(),1)
            :
            NumberFormatUtil.formatNumberInRange(rows[ii].getMaxValue(),Math.max(0,-TreeNumber.countDecimals(rows[ii].formatValue(rows[ii].getMaxValue()))), DecimalNumber.digits, -DecimalNumber.digits);
          String step=compact
            ?
            NumberFormatUtil.formatNumber(rows[ii].getStep(),1)
            :
            NumberFormatUtil.formatNumberInRange(rows[ii].getStep(),Math.max(0,-TreeNumber.countDecimals(rows[ii].formatValue(rows[ii].getStep()))), DecimalNumber.digits, -DecimalNumber.digits);
          // Each value is passed through formatNumber so that very large values fit the field as
          // mantissa plus exponent.
          String formattedLow=formatNumber(low);
          String formattedHigh=formatNumber(high);
          String formattedStep=formatNumber(step);
          lowerFields[ii]=new NumberField(formattedLow,15,NumberField.decimalStyle);
          upperFields[ii]=new NumberField(formattedHigh,15,NumberField.decimalStyle);
          stepFields[ii]=new NumberField(formattedStep,15,NumberField.stepStyle);
        }
        lowerFields[ii].setSize(40,20);
        upperFields[ii].setSize(40,20);
        stepFields[ii].setSize(40,20);
        // The one-pass loop lets each break jump straight to adding the three fields, so a compact
        // row gets one text label and no swatch.
        do{
          if(compact){
            if(!simpleHeaders){
              // Without simple headers, rows 0 and 1 get named labels and later rows get their
              // one-based index.
              if(ii==0){
                topPanel.add(strings[5],new Label(strings[11],Label.RIGHT));
                if(b==0)
                  break;
              }
              if(ii==1){
                topPanel.add(strings[5],new Label(strings[3],Label.RIGHT));
                if(b==0)
                  break;
              }
              topPanel.add(strings[5],new Label((ii+1)+"",Label.RIGHT));
              if(b==0)
                break;
            }
            // With simple headers, rows 0 to 2 get named labels and row 3 onward shows its
            // one-based number, so ii=3 shows "4".
            if(ii==0){
              topPanel.add(strings[5],new Label(strings[0],Label.RIGHT));
              if(b==0)
                break;
            }
            if(ii==1){
              topPanel.add(strings[5],new Label(strings[3],Label.RIGHT));
              if(b==0)
                break;
            }
            if(ii==2){
              topPanel.add(strings[5],new Label(strings[2],Label.RIGHT));
              if(b==0)
                break;
            }
            topPanel.add(strings[5],new Label((ii+1)+"",Label.RIGHT));
            if(b==0)
              break;
          } // if(compact)
          // Non-compact rows get a swatch that cycles through colors; with a four-color array, row
          // ii=5 uses colors[1].
          topPanel.add(strings[5],new ColorSwatch(colors[ii%colors.length],75,20,0,10,75,10,3));
        } while(false);
        topPanel.add(strings[8],lowerFields[ii]);
        topPanel.add(strings[8],upperFields[ii]);
        topPanel.add(strings[8],stepFields[ii]);
      } // for(int ii=0;ii<rows.length;++ii)
    } while(false);

    applyButton=new Button(strings[10]);
    applyButton.addActionListener(this);
    cancelButton=new Button(strings[1]);
    cancelButton.addActionListener(this);

    Panel buttonPanel=new Panel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);

    // The frame stacks the field grid above the button row, then pack sizes the window to its
    // contents.
    setLayout(new LabelLayout(strings[8]));
    add(strings[8],topPanel);
    add(strings[8],buttonPanel);
    pack();
    validate();
    this.addWindowListener(new FrameCloseListener(this));
  }
  /* Values too large for the field are written as a mantissa followed by
   * the power of ten.
   */
  public static String formatNumber(String arg)
  {
    // A value that does not parse is returned unchanged after its stack trace is printed.
    int b=BaseCanvas.flowFlag;
    double d=0.0;
    try{
      d=new Double(arg).doubleValue();
    } catch (NumberFormatException ex){
      ex.printStackTrace();
      return arg;
    }
    // Values below ten to the power digits+1 are returned as typed.
    if(Math.abs(d)<Math.pow(10,DecimalNumber.digits+1))
      return arg;
    int pow=0;
    // Divides by ten until the magnitude is at most 9.9999, counting the divisions; 123456 ends as
    // 1.23456 with pow 5.
    while(Math.abs(d)>9.9999){
      d/=10.0;
      ++pow;
      if(b!=0)
        break;
    };
    double dd=NumberFormatUtil.trimPrecision(d);
    // The exponent is appended straight after the mantissa text, with no separator.
    return dd+""+pow;
  } 
  
  private void setColors(Color colors[])
  {
    this.colors=colors;
  }
  public void actionPerformed(ActionEvent e)
  {
    int b=BaseCanvas.flowFlag;
    int width=0; // usable slider width in pixels
    // Apply reallocates all three arrays on each press, so values from an earlier press are not
    // reused.
    if(e.getSource()==applyButton){
      lowerBounds=new double[rows.length];
      upperBounds=new double[rows.length];
      steps=new double[rows.length];
      boolean[] hasFractions=new boolean[3]; // lower, upper, step
      String fields[]=new String[hasFractions.length];
      do{ // read the entered values of each slider
        for(int ii=0;ii<rows.length && (ii==0 || b==0);++ii){
          if(rows[ii]==null)
            continue;
          // The usable track width is the buffer width minus the thumb; it is the pixel count used
          // in the one-pixel step check below.
          width=rows[ii].getBuffer().getWidth(rows[ii])-Slider.thumbSize;
          fields[0]=lowerFields[ii].getText();
          fields[1]=upperFields[ii].getText();
          fields[2]=stepFields[ii].getText();
          for(int jj=0;jj<fields.length && (jj==0 || b==0);++jj){
            // A field holding a slash is read as integer numerator over integer denominator, split
            // at the first slash.
            hasFractions[jj]=(fields[jj].indexOf('/')!=-1);
            if(hasFractions[jj])
            {
              String numerator=fields[jj].substring(0, fields[jj].indexOf('/'));
              String denominator=fields[jj].substring(fields[jj].indexOf('/')+1);
              int num,den;
              try{
                num=Integer.parseInt(numerator);
                den=Integer.parseInt(denominator);
              } catch (NumberFormatException nfe){
                // A numerator or denominator that is not an integer aborts the whole Apply,
                // leaving every slider unchanged.
                showError(strings[15]);
                return;
              }
              if(jj==0){
                lowerBounds[ii]=(double)num/den;
                if(b==0)
                  continue;
              }
              if(jj==1){
                upperBounds[ii]=(double)num/den;
                if(b==0)
                  continue;
              }
              steps[ii]=(double)num/den;
              if(b==0)
                continue;
            }
            // Fields without a slash are read through NumberField.getValue; with flowFlag zero, jj
            // 0, 1 and 2 fill the lower bound, the upper bound and the step in turn.
            try {
              if(jj==0){
                lowerBounds[ii]=lowerFields[ii].getValue();
                if(b==0)
                  continue;
              }
              if(jj==1){
                upperBounds[ii]=upperFields[ii].getValue();
                if(b!=0)
                  steps[ii]=stepFields[ii].getValue();
              }
              else
                steps[ii]=stepFields[ii].getValue();
            } catch (NumberFormatException nfe){
              // The message names the failing row by its one-based number.
              dialog=new MessageDialog(this,strings[13],strings[42]+(ii+1)+strings[33]+strings[26]);
              dialog.setVisible(true);
              return;
            }
          } // for(int jj=0;jj<fields.length;++jj)
        } // for(int ii=0;ii<rows.length;++ii)
      } while(false);
      // Every row is validated before any slider is changed, so one bad row blocks the whole
      // Apply.
      for(int ii=0;ii<rows.length && (ii==0 || b==0);++ii){
        if(rows[ii]==null)
          continue;
        if(lowerBounds[ii]>=upperBounds[ii]){
          // The wording differs between an inverted range and equal bounds.
          dialog=new MessageDialog(this,strings[35],strings[25]+(ii+1)+strings[20]+
                                                                       (lowerBounds[ii]>upperBounds[ii]
                                                                       ?
                                                                       strings[40]
                                                                       :
                                                                       strings[41])
                                                                       +strings[29]+(ii+1)+strings[31]+strings[24]+strings[28]+strings[26]);
          dialog.setVisible(true);
          return;
        }
        // A step wider than the whole range is refused.
        if(steps[ii]>upperBounds[ii]-lowerBounds[ii]){
          dialog=new MessageDialog(this,strings[19],strings[37]+(ii+1)+strings[36]+
                                                                     strings[32]+strings[22]);
          dialog.setVisible(true);
          return;
        }
        if(steps[ii]<=0){
          dialog=new MessageDialog(this,strings[23],strings[37]+(ii+1)+strings[30]+
                                                                     strings[34]+strings[38]);
          dialog.setVisible(true);
          return;
        }
        else if(steps[ii]<Math.abs(upperBounds[ii]-lowerBounds[ii])/width){ // a step may not be narrower than one pixel
          String question=strings[16]+width+strings[14]+(ii+1)+strings[18];
          AdjustDialog ad=new AdjustDialog(this,strings[27],question,helpText);
          ad.addListener(this);
          ad.setVisible(true);
          // The row is remembered so the AdjustDialog callback knows which fields to rewrite; the
          // dialog stays open and the sliders are untouched.
          selectedIndex=ii;
          return;
        } // steps[ii]<Math.abs(upperBounds[ii]-lowerBounds[ii])/width
      } // for
      for(int ii=0;ii<rows.length && (ii==0 || b==0);++ii){
        if(rows[ii]==null)
          continue;
        // Decimal mode sets plain values and clears all three markers, so a later fraction view
        // falls back to the rational values.
        if(!fractionMode){
          rows[ii].setRange(lowerBounds[ii],upperBounds[ii]);
          rows[ii].setStep(steps[ii]);
          rows[ii].setMaxMarker(null);
          rows[ii].setMinMarker(null);
          rows[ii].setStepMarker(null);
          if(b==0)
            continue;
        }
        Fraction[] lowerFractions=new Fraction[rows.length];
        Fraction[] upperFractions=new Fraction[rows.length];
        Fraction[] stepFractions=new Fraction[rows.length];
        try{
          // Fraction mode reads each field again as a Fraction and reduces it, so slash-free input
          // must also parse as a fraction here.
          lowerFractions[ii]=lowerFields[ii].getFraction();
          lowerFractions[ii].reduce();
          upperFractions[ii]=upperFields[ii].getFraction();
          upperFractions[ii].reduce();
          stepFractions[ii]=stepFields[ii].getFraction();
          stepFractions[ii].reduce();
        }catch (NumberFormatException nfe){
          // This message dialog is owned by the frame found from the parent rather than by this
          // window.
          dialog=new MessageDialog(MessageDialog.findFrame(this.getParent()),strings[13],strings[39]+(ii+1)+strings[21]+strings[17]);
          dialog.setVisible(true);
          return;
        }
        rows[ii].setRange(lowerFractions[ii],upperFractions[ii]);
        rows[ii].setStepRational(stepFractions[ii]);
        // The reduced fractions are also stored as markers, which buildLayout prefers when the
        // editor is opened again.
        rows[ii].setMaxMarker(upperFractions[ii]);
        rows[ii].setMinMarker(lowerFractions[ii]);
        rows[ii].setStepMarker(stepFractions[ii]);
      } // set the bounds in the Slider objects
      setVisible(false);
      dispose();
      if(b==0)
        return;
    } // e.getSource()==applyButton
    if(e.getSource()==cancelButton){
      setVisible(false);
      dispose();
      if(b==0)
        return;
    }
    // The AdjustDialog answers with an event id: 0 moves the lower bound, 1 moves the upper bound,
    // and 2 widens the step.
    if(e.getSource() instanceof AdjustDialog){
      width=rows[selectedIndex].getBuffer().getWidth(rows[selectedIndex])-Slider.thumbSize;
      int id=e.getID();
      if(id==0){
        // Example: upper bound 10, step 0.01 and width 200 give a lower bound of 10 minus 2, which
        // is 8.
        lowerBounds[selectedIndex]=upperBounds[selectedIndex]-(steps[selectedIndex])*width;
        // Only the field text changes; the user must press Apply again, which parses the fields
        // afresh.
        lowerFields[selectedIndex].setText(formatValue(lowerBounds[selectedIndex],true));
        if(b==0)
          return;
      }
      if(id==1){
        upperBounds[selectedIndex]=lowerBounds[selectedIndex]+steps[selectedIndex]*width;
        upperFields[selectedIndex].setText(formatValue(upperBounds[selectedIndex],false));
        if(b==0)
          return;
      }
      if(id==2){
        steps[selectedIndex]=(upperBounds[selectedIndex]-lowerBounds[selectedIndex])/width;
        stepFields[selectedIndex].setText(formatValue(steps[selectedIndex],true));
      }
    }
  }
  private String formatValue(double value,boolean wholeLower)
  {
    // Rounds to hundredths: up for lower bounds and steps, down for upper bounds, which narrows
    // the range or enlarges the step so the step stays at least one pixel.
    double scaled=value*100;
    if(wholeLower){
      scaled=Math.ceil(scaled);
      if(BaseCanvas.flowFlag!=0)
        scaled=Math.floor(scaled);
    } else
      scaled=Math.floor(scaled);
    // Example: 0.125 with wholeLower gives 12.5, rounded up to 13, then "0.13" in decimal mode.
    int temp=(int)scaled;
    if(!fractionMode){ 
      return ""+ ((double)temp) / 100;
    }
    // Fraction mode returns the hundredths as a reduced fraction; the same 13 becomes 13/100.
    Fraction frac=new Fraction(temp,100L);
    frac.reduce();
    return frac.toString();
  }
  public void enterFractionMode()
  {
    int b=BaseCanvas.flowFlag;
    // Returns early when fraction mode is already on, so calling it twice is harmless.
    if(fractionMode)
      return;
    fractionMode=true;
    for(int ii=0;ii<rows.length;++ii){
      if(rows[ii]==null)
        continue;
      lowerFields[ii].setStyle(NumberField.fractionStyle);
      // Unlike buildLayout, this loads the slider's rational values and ignores any markers.
      lowerFields[ii].setText(rows[ii].getMinRational().toString());
      upperFields[ii].setStyle(NumberField.fractionStyle);
      upperFields[ii].setText(rows[ii].getMaxRational().toString());
      stepFields[ii].setStyle(NumberField.fractionStyle);
      stepFields[ii].setText(rows[ii].getStepRational().toString());
      if(b!=0)
        break;
    }
  }
  public void exitFractionMode()
  {
    int b=BaseCanvas.flowFlag;
    // Returns early when fraction mode is already off.
    if(!fractionMode)
      return;
    fractionMode=false;
    for(int ii=0;ii<rows.length;++ii){
      if(rows[ii]==null)
        continue;
      lowerFields[ii].setStyle(NumberField.decimalStyle);
      // Plain double text is shown here, without the exponent form that buildLayout applies.
      lowerFields[ii].setText(""+rows[ii].getMinValue());
      upperFields[ii].setStyle(NumberField.decimalStyle);
      upperFields[ii].setText(""+rows[ii].getMaxValue());
      stepFields[ii].setStyle(NumberField.decimalStyle);
      stepFields[ii].setText(""+rows[ii].getStep());
      if(b!=0)
        break;
    }
  }
  private void showError(String mess)
  {
    // The dialog is kept in the shared dialog field, the same one the Apply checks use.
    dialog=new MessageDialog(this,strings[13],mess);
    dialog.setVisible(true);
  }
  /**
   * Display strings are referred to by position throughout the class, so their order must not
   * change.
   */
  private static final String[] strings={    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                    xorString(toXorChars("")),
                   };
  /**
   * Three help entries passed to the AdjustDialog when a step is finer than one pixel.
   */
  private static final String[] helpText={      xorString(toXorChars("")),
                      xorString(toXorChars("")),
                      xorString(toXorChars(""))
  };
  
  private static char[] toXorChars(String str)
  {
  char[] out=str.toCharArray();
  // Only a single-character string has its character XORed with 0x67; longer strings pass through
  // unchanged.
  if(out.length==1)
    out[0]^=0x67;
  return out;
  }
  /* Decodes the string table with a repeating five-value XOR key */
  private static String xorString(char[] array)
  {
  // Each character is XORed with a key picked by its index modulo five, so index 7 uses 65; the
  // array is changed in place.
  for(int ii=0,len=array.length;ii<len;++ii){
    array[ii]=(char)(array[ii]^
   ((ii%5==0)?82:
     (ii%5==1?3:
      (ii%5==2?65:(ii%5==3?95:103)))));
  }
     // The result is interned, so equal table entries share one String instance.
     return new String(array).intern();
  }
}
