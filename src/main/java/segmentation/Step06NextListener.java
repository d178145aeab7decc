/*
 * Next handler for the step 6 dialog that saves both slider values into statisticsValues slots 6
 * and 7, then hides the dialog and shows dialog7.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Step06NextListener implements ActionListener {
  private final ActiveSegmentation.Step06Dialog dialog;

  Step06NextListener(ActiveSegmentation.Step06Dialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Slots 0 to 5 are taken by the two statistics dialogs, so step 6 uses 6 and 7.
    dialog.owner.statisticsValues[6] = dialog.jSlider1.getValue();
    dialog.owner.statisticsValues[7] = dialog.jSlider2.getValue();
    dialog.setVisible(false);
    dialog.owner.dialog7.setVisible(true);
  }
}
