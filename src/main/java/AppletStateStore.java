/*
 * Copies a GraphFlyer applet's settings into fields and pushes them back, and reads and writes its
 * name and notes as lines of text. loadFrom fills the fields from the applet, and saveTo later
 * applies them, with the mode checked again at each call. In simple mode only loop, locked and
 * snap move; otherwise hidden and visible move, plus notes, smooth and reverse in advanced mode.
 * Fields skipped for the current mode keep their earlier values.
 */
import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

public class AppletStateStore implements Persistable {
    private static final long serialVersionUID = 1618152532455454833L;

    private String name = "";
    private String notes = "";

    private double[] scale;
    private boolean reverse;
    private boolean filled;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean snap;
    private boolean loop;
    private boolean smooth;
    private int count;
    private double[] xValues;
    private double[] yValues;
    private double[] zValues;
    private double[] wValues;
    private double rate;

    private final static String[] messages = new String[] {
            "", ""
    };

    public void loadFrom(Applet applet)
    {
        // Any applet that is not a GraphFlyer throws ClassCastException here.
        GraphFlyer flyer = (GraphFlyer)applet;
        name = flyer.nameField.text;
        filled = flyer.isFilled();
        count = flyer.getCount();
        rate = flyer.getRate();
        scale = flyer.getView();

        // The field letters do not follow order: wValues holds the maximums and zValues the steps.
        // saveTo passes them back as values, minimums, maximums, then view.
        xValues = flyer.getSliderValues();
        yValues = flyer.getSliderMinimums();
        wValues = flyer.getSliderMaximums();
        zValues = flyer.getSliderSteps();

        // saveTo repeats this branch, so a field is only restored under the same mode choice that
        // loaded it.
        if (!flyer.isSimpleMode()) {
            hidden = flyer.isHidden();
            visible = flyer.isGraphVisible();

            if (flyer.isAdvancedMode()) {
                notes = flyer.getNotes();
                smooth = flyer.isSmooth();
                reverse = flyer.isReverse();
            }
        } else {
            loop = flyer.isLoop();
            locked = flyer.isLocked();
            snap = flyer.isSnap();
        }
    }

    public void saveTo(Applet applet)
    {
        GraphFlyer flyer = (GraphFlyer)applet;
        flyer.setCount(count);

        flyer.setFilled(filled);
        // Steps are applied on their own, ahead of the other arrays set at the end.
        flyer.setSliderSteps(zValues);

        if (!flyer.isSimpleMode()) {
            flyer.setHidden(hidden);
            flyer.setGraphVisible(visible);

            if (flyer.isAdvancedMode()) {
                flyer.setNotes(notes);
                flyer.setSmooth(smooth);
                flyer.setReverse(reverse);
            }
        } else {
            flyer.setLoop(loop);
            flyer.setLocked(locked);
            flyer.setSnap(snap);
        }

        flyer.setGraphName(name);
        flyer.setRate(rate);
        flyer.setValueArrays(xValues, yValues, wValues, scale);
    }

    public void writeHeader(PrintWriter out, Applet applet)
    {
        GraphFlyer flyer = (GraphFlyer)applet;
        out.println(flyer.nameField.text);
        // an empty line ends the notes: an empty line within them is written as one space
        out.println(flyer.getNotes().replaceAll("(?m)^(?=\n)", " "));
    }

    /**
     * The first line is the name, and the lines after it are notes up to an empty line or end of
     * input. For example, lines "A", "x", "y", "" give name "A" and notes "x\ny\n".
     */
    public void readHeader(BufferedReader in, Applet applet)
    {
        String temp = "";
        GraphFlyer flyer = (GraphFlyer)applet;

        try {
            name = in.readLine();
            temp = in.readLine();
            notes = "";

            // Notes run until the end of input or an empty line
            while (!(null == temp) && !("".equals(temp))) {
                // readLine strips line ends, so each one is added back.
                notes += (temp + "\n");
                temp = in.readLine();
            }

            flyer.setNotes(notes);
            flyer.setGraphName(name);
        } catch (IOException io) {
            io.printStackTrace();
            JOptionPane.showMessageDialog(flyer, messages[1], messages[0],
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public void writeName(PrintWriter out, Applet applet)
    {
        out.println(((GraphFlyer)applet).nameField.text);
    }

    public void readName(BufferedReader in, Applet applet)
    {
        GraphFlyer flyer = (GraphFlyer)applet;

        try {
            flyer.setGraphName(in.readLine());
        } catch (IOException io) {
            io.printStackTrace();
            JOptionPane.showMessageDialog(flyer, messages[1], messages[0],
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
