/*
 * Next handler for the first statistics dialog that saves its three slider values in the owner's
 * statisticsValues slots 0 to 2, hides the dialog and shows dialog3.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatisticsNextListener implements ActionListener {
  private final ActiveSegmentation.StatisticsDialog dialog;

  StatisticsNextListener(ActiveSegmentation.StatisticsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Slots 3 to 5 are filled by the second statistics dialog, so these three must not move into
    // that range.
    dialog.owner.statisticsValues[0] = dialog.jSlider1.getValue();
    dialog.owner.statisticsValues[1] = dialog.jSlider2.getValue();
    dialog.owner.statisticsValues[2] = dialog.jSlider3.getValue();
    dialog.setVisible(false);
    dialog.owner.dialog3.setVisible(true);
  }
}
