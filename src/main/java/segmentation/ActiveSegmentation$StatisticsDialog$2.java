package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveSegmentation$StatisticsDialog$2 implements ActionListener {
	final ActiveSegmentation.StatisticsDialog dialog;

	ActiveSegmentation$StatisticsDialog$2(ActiveSegmentation.StatisticsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		//		schovat
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[0] = new Double(dialog.jSlider2.getValue());
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[1] = new Double(dialog.jSlider3.getValue());
		ActiveSegmentation._access$2300(dialog.activeSegmentation)[2] = new Double(ActiveSegmentation.StatisticsDialog.access$4300(dialog).getValue());

		// Values are stored before switching to dialog3.
		dialog.setVisible(false);
		dialog.activeSegmentation.dialog3.setVisible(true);
	}
}
