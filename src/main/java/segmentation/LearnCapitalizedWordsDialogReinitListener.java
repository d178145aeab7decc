package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class LearnCapitalizedWordsDialogReinitListener implements ActionListener {
  final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

  LearnCapitalizedWordsDialogReinitListener(ActiveSegmentation.LearnCapitalizedWordsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // Twenty flags in all. The boxes from access$6800, access$6900 and access$7000 come first,
    // then jCheckBox1 to jCheckBox17, so jCheckBox1 sits at index 3.
    int filters[] = new int[] {(ActiveSegmentation.LearnCapitalizedWordsDialog.access$6800(dialog).isSelected() ? 1 : 0), (ActiveSegmentation.LearnCapitalizedWordsDialog.access$6900(dialog).isSelected() ? 1 : 0),
        (ActiveSegmentation.LearnCapitalizedWordsDialog.access$7000(dialog).isSelected() ? 1 : 0), (dialog.jCheckBox1.isSelected() ? 1 : 0),
        (dialog.jCheckBox2.isSelected() ? 1 : 0), (dialog.jCheckBox3.isSelected() ? 1 : 0), (dialog.jCheckBox4.isSelected() ? 1 : 0), (dialog.jCheckBox5.isSelected() ? 1 : 0),
        (dialog.jCheckBox6.isSelected() ? 1 : 0), (dialog.jCheckBox7.isSelected() ? 1 : 0), (dialog.jCheckBox8.isSelected() ? 1 : 0), (dialog.jCheckBox9.isSelected() ? 1 : 0),
        (dialog.jCheckBox10.isSelected() ? 1 : 0), (dialog.jCheckBox11.isSelected() ? 1 : 0), (dialog.jCheckBox12.isSelected() ? 1 : 0), (dialog.jCheckBox13.isSelected() ? 1 : 0),
        (dialog.jCheckBox14.isSelected() ? 1 : 0), (dialog.jCheckBox15.isSelected() ? 1 : 0), (dialog.jCheckBox16.isSelected() ? 1 : 0), (dialog.jCheckBox17.isSelected() ? 1 : 0)};
    // reinit gets the same array used to compute info, so both read the flags in this exact order.
    // Reordering the array changes what each index holds.
    Vector info = ActiveSegmentation._access$1700(dialog.owner, filters);
    dialog.reinit(info, filters);
  }
}
