/*
 * Cell renderer for the capitalized-word learning dialog that keeps the default cell appearance
 * and sets a tooltip naming the column and the cell value.
 */
package segmentation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class LearnCapitalizedWordsCellRenderer extends DefaultTableCellRenderer {
  private final ActiveSegmentation.LearnCapitalizedWordsDialog dialog;

  LearnCapitalizedWordsCellRenderer(ActiveSegmentation.LearnCapitalizedWordsDialog dialog) {
    this.dialog = dialog;
  }

  public Component getTableCellRendererComponent(JTable jTable1, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component component = super.getTableCellRendererComponent(jTable1, value, isSelected, hasFocus, row, column);
    // The tooltip reads "name: [value]", with the name taken from columnId at this column index;
    // columnId needs an entry per column, and a null value prints as [null].
    setToolTipText(dialog.columnId.get(column) + ": [" + value + "]");
    return component;
  }
}
