import java.util.Vector;

// SliderGroup.java - sliders that move together; a slider's index is its place in the group

public class SliderGroup {
  private Vector sliders = new Vector();

  public void addSlider(Slider slider) {
    sliders.addElement(slider);
  }

  public Slider[] getSliders() {
    Slider[] s = new Slider[sliders.size()];
    sliders.copyInto(s);
    return s;
  }

  // moves every other slider of the group by the same amount
  public void sliderMoved(int index, double delta) {
    for (int i = 0; i < sliders.size(); i++) {
      if (i != index)
        ((Slider)sliders.elementAt(i)).moveBy(delta);
    }
  }

  // gives every other slider the step of the slider at index
  public void stepChanged(int index) {
    double step = ((Slider)sliders.elementAt(index)).getStep();
    for (int i = 0; i < sliders.size(); i++) {
      if (i != index)
        ((Slider)sliders.elementAt(i)).setStep(step);
    }
  }
}
