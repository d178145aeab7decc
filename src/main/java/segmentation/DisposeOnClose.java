/*
 * Window listener that disposes the frame it was given as soon as the user asks to close that
 * window.
 */
package segmentation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class DisposeOnClose extends WindowAdapter {
  private final JFrame frame;
  private final ActiveSegmentation owner;

  DisposeOnClose(ActiveSegmentation rap, JFrame frame) {
    this.owner = rap;
    this.frame = frame;
  }

  public void windowClosing(WindowEvent wev) {
    // Dispose releases the frame's native window resources instead of only hiding it.
    frame.dispose();
  }
}
