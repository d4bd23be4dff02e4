/*
 * Resolves each name against the applet's code base and has the target build the image. It then
 * waits on one MediaTracker until every tracked image is done. Any slot that is null, failed, or
 * has no width is replaced by a light-gray 18×54 buffer. The whole array, one entry per name in
 * name order, goes back to the target.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

// ParamLoader.java - loads the images a Renderable names from the applet's code base

public class ParamLoader {
  public static void load(String[] names, Renderable target, Applet applet) {
    Image[] images = new Image[names.length];
    MediaTracker tracker = new MediaTracker(applet);
    for (int index = 0; index < names.length; index++) {
      try {
        images[index] = target.loadImage(new URL(applet.getCodeBase(), names[index]));
      } catch (MalformedURLException e) {
        // The null slot is left for the fallback pass to fill.
        images[index] = null;
      }
      // The tracker ID is the slot index, so isErrorID can check the same slot after the wait.
      if (images[index] != null)
        tracker.addImage(images[index], index);
    }
    try {
      tracker.waitForAll();
    } catch (InterruptedException e) {
      // The interrupt flag is restored, and the fallback pass still runs on whatever loaded.
      Thread.currentThread().interrupt();
    }
    // a name that gives no image gets a blank one of the toolbar's size
    for (int index = 0; index < names.length; index++) {
      if (images[index] == null || tracker.isErrorID(index) || images[index].getWidth(applet) <= 0) {
        images[index] = new BufferedImage(18, 54, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = images[index].getGraphics();
        graphics.setColor(Color.lightGray);
        graphics.fillRect(0, 0, 18, 54);
        graphics.dispose();
      }
    }
    target.setImages(images);
  }
}
