/*
 * Back-button handler for the capitalized-word learning dialog that hides the dialog and shows the
 * owner's dialog6 in its place.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LearnCapitalizedWordsBackListener implements ActionListener {
  private final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

  LearnCapitalizedWordsBackListener(ActiveSegmentation.LearnCapitalizedWordsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Hide this dialog first, so dialog6 is not shown on top of it.
    dialog.setVisible(false);
    dialog.owner.dialog6.setVisible(true);
  }
}
