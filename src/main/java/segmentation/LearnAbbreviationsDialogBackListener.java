/*
 * Back-button handler for the abbreviation learning dialog that hides the dialog and brings the
 * owner's dialog4 back on screen.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LearnAbbreviationsDialogBackListener implements ActionListener {
  final ActiveSegmentation.LearnAbbreviationsDialog dialog;

  LearnAbbreviationsDialogBackListener(ActiveSegmentation.LearnAbbreviationsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // This dialog is hidden first so only dialog4 stays visible after the switch.
    dialog.setVisible(false);
    dialog.owner.dialog4.setVisible(true);
  }
}
