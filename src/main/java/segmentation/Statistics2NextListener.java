/*
 * Next handler for the second statistics dialog that stores its three slider values in the owner's
 * statisticsValues slots 3 to 5, then hides the dialog and shows dialog5.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Statistics2NextListener implements ActionListener {
  private final ActiveSegmentation.Statistics2Dialog dialog;

  Statistics2NextListener(ActiveSegmentation.Statistics2Dialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Slots 0 to 2 belong to the first statistics dialog, so these indices must stay apart from
    // them.
    dialog.owner.statisticsValues[3] = dialog.jSlider1.getValue();
    dialog.owner.statisticsValues[4] = dialog.jSlider2.getValue();
    dialog.owner.statisticsValues[5] = dialog.jSlider3.getValue();
    dialog.setVisible(false);
    dialog.owner.dialog5.setVisible(true);
  }
}
