import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloseListener extends WindowAdapter {
    private final ParameterDialog frame;

	FrameCloseListener( ParameterDialog frame) {
        this.frame = frame;
    }

public void windowClosing(WindowEvent e) {
        this.frame.setVisible(false);
        this.frame.dispose();
    }
}
