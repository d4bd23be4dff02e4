import java.awt.Image;
import java.net.URL;

// Renderable.java - a component that ParamLoader loads images for

public interface Renderable {
  public void setImages(Image[] images);

  public Image loadImage(URL url);
}
