package segmentation;

import javax.swing.table.DefaultTableModel;

class ActiveSegmentation$LearnCapitalizedWordsDialog$3 extends DefaultTableModel {
	final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

	ActiveSegmentation$LearnCapitalizedWordsDialog$3(ActiveSegmentation.LearnCapitalizedWordsDialog dialog, int poc1, int poc2) {
		super(poc1, poc2);
		this.dialog = dialog;
	}

	/**
	 * Every column reports String, so all cells render as plain text.
	 */
	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	/**
	 * No cell can be edited.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
}
