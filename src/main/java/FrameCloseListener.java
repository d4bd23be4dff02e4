/*
 * Hides and then disposes the given AWT frame when its window is asked to close, releasing its
 * native screen resources.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    private final Frame frame;

	FrameCloseListener( Frame frame) {
        this.frame = frame;
    }

public void windowClosing(WindowEvent e) {
        this.frame.setVisible(false);
        this.frame.dispose();
    }
}
