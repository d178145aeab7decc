package segmentation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ActiveSegmentation$LearnCapitalizedWordsDialog$4 extends DefaultTableCellRenderer {
	final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

	ActiveSegmentation$LearnCapitalizedWordsDialog$4(ActiveSegmentation.LearnCapitalizedWordsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		final Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// Tooltip is the column's id, then the value in brackets. For a value x it reads "id:
		// [x]", and a null value reads "id: [null]".
		setToolTipText((String) dialog.columnId.get(column) + ": [" + value
				+ "]");
		return c;
	}
}
