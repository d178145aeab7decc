/*
 * Reinit handler for the abbreviation learning dialog that turns the dialog's 21 check boxes into
 * a filter array of 0s and 1s. It passes that array to the owner's step03_2 for fresh data, then
 * hands both the result and the same filters to the dialog's reinit. Array order follows the box
 * numbers, so index 0 is jCheckBox1 and index 20 is jCheckBox21.
 */
package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class LearnAbbreviationsReinitListener implements ActionListener {
  private final ActiveSegmentation.LearnAbbreviationsDialog dialog;

  LearnAbbreviationsReinitListener(ActiveSegmentation.LearnAbbreviationsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Each entry is 1 if its box is ticked and 0 if not; with only boxes 1 and 3 ticked the array
    // is {1, 0, 1, 0, ...} with 21 entries in all.
    int filters[] = new int[] {(dialog.jCheckBox1.isSelected() ? 1 : 0), (dialog.jCheckBox2.isSelected() ? 1 : 0), (dialog.jCheckBox3.isSelected() ? 1 : 0), (dialog.jCheckBox4.isSelected() ? 1 : 0),
            (dialog.jCheckBox5.isSelected() ? 1 : 0), (dialog.jCheckBox6.isSelected() ? 1 : 0), (dialog.jCheckBox7.isSelected() ? 1 : 0), (dialog.jCheckBox8.isSelected() ? 1 : 0),
            (dialog.jCheckBox9.isSelected() ? 1 : 0), (dialog.jCheckBox10.isSelected() ? 1 : 0), (dialog.jCheckBox11.isSelected() ? 1 : 0), (dialog.jCheckBox12.isSelected() ? 1 : 0),
            (dialog.jCheckBox13.isSelected() ? 1 : 0), (dialog.jCheckBox14.isSelected() ? 1 : 0), (dialog.jCheckBox15.isSelected() ? 1 : 0), (dialog.jCheckBox16.isSelected() ? 1 : 0),
            (dialog.jCheckBox17.isSelected() ? 1 : 0), (dialog.jCheckBox18.isSelected() ? 1 : 0), (dialog.jCheckBox19.isSelected() ? 1 : 0), (dialog.jCheckBox20.isSelected() ? 1 : 0),
            (dialog.jCheckBox21.isSelected() ? 1 : 0)};
    Vector info = dialog.owner.step03_2(filters);
    // The same filters go to reinit, so the dialog rebuilds itself with the filter state that
    // produced info.
    dialog.reinit(info, filters);
  }
}
