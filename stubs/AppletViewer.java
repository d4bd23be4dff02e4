/*
 * Runs one applet in a Frame, taking later name=value arguments as parameters looked up without
 * regard to case.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/*
 * AppletViewer.java - stands in for the applet host (a browser's applet viewer),
 * which can't be had here. It plays the host's part and no more: a Frame, an
 * AppletStub and an AppletContext, then init() and start(); stop() and
 * destroy() when the window closes.
 *
 * java -cp target/classes AppletViewer GraphFlyer mode=advanced
 */

public class AppletViewer implements AppletStub, AppletContext {
  private final Applet applet;

  private final Hashtable parameters = new Hashtable();

  private final URL base;

  AppletViewer(Applet applet, String[] nameValuePairs) {
    this.applet = applet;
    for (int i = 0; i < nameValuePairs.length; i++) {
      int pos = nameValuePairs[i].indexOf('=');
      if (pos > 0)
        parameters.put(nameValuePairs[i].substring(0, pos).toLowerCase(), nameValuePairs[i].substring(pos + 1));
    }
    try {
      base = new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void main(String[] args) throws Exception {
    String[] pairs = new String[args.length - 1];
    System.arraycopy(args, 1, pairs, 0, pairs.length);
    open((Applet)Class.forName(args[0]).newInstance(), pairs);
  }

  public static Frame open(final Applet applet, String[] nameValuePairs) {
    AppletViewer viewer = new AppletViewer(applet, nameValuePairs);
    applet.setStub(viewer);
    final Frame frame = new Frame(applet.getClass().getName());
    frame.add(applet);
    frame.setSize(Integer.parseInt(viewer.getParameter("width", "640")), Integer.parseInt(viewer.getParameter("height", "720")));
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        frame.dispose();
      }
    });
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
    return frame;
  }

  private String getParameter(String name, String otherwise) {
    String value = getParameter(name);
    return value == null ? otherwise : value;
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return base;
  }

  public URL getCodeBase() {
    return base;
  }

  public String getParameter(String name) {
    return (String)parameters.get(name.toLowerCase());
  }

  public AppletContext getAppletContext() {
    return this;
  }

  public void appletResize(int width, int height) {
    applet.setSize(width, height);
  }

  public AudioClip getAudioClip(URL url) {
    return Applet.newAudioClip(url);
  }

  public Image getImage(URL url) {
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /**
   * Gives null for every name, where a browser's applet context returns the named applet on the
   * page.
   */
  public Applet getApplet(String name) {
    return null;
  }

  public Enumeration getApplets() {
    Vector applets = new Vector();
    applets.addElement(applet);
    return applets.elements();
  }

  public void showDocument(URL url) {
    System.out.println(url);
  }

  public void showDocument(URL url, String target) {
    System.out.println(url);
  }

  public void showStatus(String status) {
    System.out.println(status);
  }

  /**
   * Keeps nothing, so getStream always gives null, unlike the AppletContext contract, which stores
   * the stream under its key.
   */
  public void setStream(String key, InputStream stream) {
  }

  public InputStream getStream(String key) {
    return null;
  }

  public Iterator getStreamKeys() {
    return new Vector().iterator();
  }
}
