package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveSegmentation$Statistics2Dialog$2 implements ActionListener {
	final ActiveSegmentation.Statistics2Dialog dialog;

	ActiveSegmentation$Statistics2Dialog$2(ActiveSegmentation.Statistics2Dialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Slots 3 to 5 of the shared array take the three slider values. Other dialogs fill slots
		// 0 to 2 and 6 to 7.
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[3] = new Double(dialog.jSlider1.getValue());
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[4] = new Double(dialog.jSlider2.getValue());
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[5] = new Double(dialog.jSlider3.getValue());

		// Values are stored before switching to dialog5.
		dialog.setVisible(false);
		dialog.activeSegmentation.dialog5.setVisible(true);
	}
}
