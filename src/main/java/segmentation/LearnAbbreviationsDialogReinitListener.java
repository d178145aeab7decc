package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class LearnAbbreviationsDialogReinitListener implements ActionListener {
  final ActiveSegmentation.LearnAbbreviationsDialog dialog;

  LearnAbbreviationsDialogReinitListener(ActiveSegmentation.LearnAbbreviationsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    // One 0/1 flag per checkbox, boxes 1 to 19 in order. The trailing comma adds no element, so
    // the length is 19.
    int filters[] = new int[] {
        (dialog.jCheckBox1.isSelected() ? 1 : 0), (dialog.jCheckBox2.isSelected() ? 1 : 0), (dialog.jCheckBox3.isSelected() ? 1 : 0), (dialog.jCheckBox4.isSelected() ? 1 : 0),
        (dialog.jCheckBox5.isSelected() ? 1 : 0), (dialog.jCheckBox6.isSelected() ? 1 : 0), (dialog.jCheckBox7.isSelected() ? 1 : 0), (dialog.jCheckBox8.isSelected() ? 1 : 0),
        (dialog.jCheckBox9.isSelected() ? 1 : 0), (dialog.jCheckBox10.isSelected() ? 1 : 0), (dialog.jCheckBox11.isSelected() ? 1 : 0), (dialog.jCheckBox12.isSelected() ? 1 : 0),
        (dialog.jCheckBox13.isSelected() ? 1 : 0), (dialog.jCheckBox14.isSelected() ? 1 : 0), (dialog.jCheckBox15.isSelected() ? 1 : 0), (dialog.jCheckBox16.isSelected() ? 1 : 0),
        (dialog.jCheckBox17.isSelected() ? 1 : 0), (dialog.jCheckBox18.isSelected() ? 1 : 0), (dialog.jCheckBox19.isSelected() ? 1 : 0),};

    // _access$1300 receives the same array that is later passed to reinit, so the table and the
    // filters stay in step.
    Vector info = ActiveSegmentation._access$1300(dialog.owner, filters);
    dialog.reinit(info, filters);
  }
}
