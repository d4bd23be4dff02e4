import java.applet.Applet;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.Serializable;

// Persistable.java - state of an applet that is saved to and opened from a file

public interface Persistable extends Serializable {
  public void loadFrom(Applet applet);

  public void saveTo(Applet applet);

  public void writeHeader(PrintWriter out, Applet applet);

  public void readHeader(BufferedReader in, Applet applet);

  public void writeName(PrintWriter out, Applet applet);

  public void readName(BufferedReader in, Applet applet);
}
