/*
 * Window listener that disposes the frame passed to its constructor when the user asks to close
 * that window.
 */
package segmentation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class DisposeOnCloseSecond extends WindowAdapter {
  private final JFrame frame;
  private final ActiveSegmentation owner;

  DisposeOnCloseSecond(ActiveSegmentation rap, JFrame frame) {
    this.owner = rap;
    this.frame = frame;
  }

  public void windowClosing(WindowEvent wev) {
    // Dispose frees the frame's native window resources rather than just hiding it.
    frame.dispose();
  }
}
