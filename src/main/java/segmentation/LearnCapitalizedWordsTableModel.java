/*
 * Read-only table model for the capitalized-word learning dialog that reports every column as
 * String and forbids editing of any cell.
 */
package segmentation;

import javax.swing.table.DefaultTableModel;

class LearnCapitalizedWordsTableModel extends DefaultTableModel {
  private final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

  LearnCapitalizedWordsTableModel(ActiveSegmentation.LearnCapitalizedWordsDialog dialog, int rows, int cols) {
    super(rows, cols);
    this.dialog = dialog;
  }

  public Class getColumnClass(int column) {
    return String.class;
  }

  public boolean isCellEditable(int row, int col) {
    // Returning false for every cell keeps users from changing values inside the table.
    return false;
  }
}
