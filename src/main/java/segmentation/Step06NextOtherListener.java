/*
 * Handler for the step 6 dialog's other next button that stores both slider values in
 * statisticsValues slots 6 and 7, hides the dialog and shows dialog7.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Step06NextOtherListener implements ActionListener {
  private final ActiveSegmentation.Step06Dialog dialog;

  Step06NextOtherListener(ActiveSegmentation.Step06Dialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // These slots sit after the statistics dialogs' slots 0 to 5 and must not overlap them.
    dialog.owner.statisticsValues[6] = dialog.jSlider1.getValue();
    dialog.owner.statisticsValues[7] = dialog.jSlider2.getValue();
    dialog.setVisible(false);
    dialog.owner.dialog7.setVisible(true);
  }
}
