package segmentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that closes this dialog and opens the dialog held in dialog6.
 */
class ActiveSegmentation$LearnCapitalizedWordsDialog$2 implements ActionListener {
	final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

	ActiveSegmentation$LearnCapitalizedWordsDialog$2(ActiveSegmentation.LearnCapitalizedWordsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Hides this dialog first, then shows dialog6 of the owning ActiveSegmentation.
	 */
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.activeSegmentation.dialog6.setVisible(true);
	}
}
