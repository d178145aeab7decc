package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveSegmentation$Step06Dialog$3 implements ActionListener {
	final ActiveSegmentation.Step06Dialog dialog;

	ActiveSegmentation$Step06Dialog$3(ActiveSegmentation.Step06Dialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Slots 6 and 7 of the shared array take the access$8900 and access$9000 slider values.
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[6] = new Double(ActiveSegmentation.Step06Dialog.access$8900(dialog).getValue());
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[7] = new Double(ActiveSegmentation.Step06Dialog.access$9000(dialog).getValue());

		// Values are stored before switching to dialog7.
		dialog.setVisible(false);
		dialog.activeSegmentation.dialog7.setVisible(true);
	}
}
