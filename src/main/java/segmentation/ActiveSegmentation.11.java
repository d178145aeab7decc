package segmentation;
import gate.creole.AbstractLanguageAnalyser;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ActiveSegmentation extends AbstractLanguageAnalyser {
	/**
	 * This is read by LearnCapitalizedWordsDialog to enable the two grammatical-category features.
	 */
	private boolean POSTagging;

	/**
	 * A step of the Active Segmentation wizard.
	 */
	public static class Step06Dialog extends javax.swing.JDialog {
		/**
		 * The nested class is static, so the outer analyser is passed in explicitly. It receives
		 * every button action.
		 */
		final ActiveSegmentation segmentation;

		/**
		 * Creates new form Step06Dialog.
		 * 
		 * @param segmentation
		 * @param parent
		 * @param modal
		 * @param settings
		 *            the settings that should be used.
		 */
		public Step06Dialog(final ActiveSegmentation segmentation, final java.awt.Frame parent, final boolean modal,
				final int[] settings) {
			super(parent, modal);
			this.segmentation = segmentation;
			initComponents();

			// These values replace the defaults set in initComponents, so they must come after it.
			// settings needs at least two entries. JSlider clamps each value to its range: 0..50
			// for the first slider and 1..10 for the second.
			jSlider1.setValue(settings[0]);
			jSlider2.setValue(settings[1]);

			// Pressing Enter triggers "Next Step".
			this.getRootPane().setDefaultButton(jButton3);
		}

		/**
		 * This builds the widgets only; the constructor applies the settings afterwards.
		 */
		private void initComponents() {
			this.jLabel4 = new javax.swing.JLabel();
			this.jPanel1 = new javax.swing.JPanel();
			this.jLabel1 = new javax.swing.JLabel();
			this.jSlider1 = new javax.swing.JSlider();
			this.jLabel2 = new javax.swing.JLabel();
			this.jSlider2 = new javax.swing.JSlider();
			this.jPanel2 = new javax.swing.JPanel();
			this.jButton1 = new javax.swing.JButton();
			this.jButton2 = new javax.swing.JButton();
			this.jButton3 = new javax.swing.JButton();

			this.getContentPane().setLayout(new java.awt.BorderLayout(20, 20));

			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			this.setTitle("Step 6/7 - Classify possible capitalized words and abbreviations");
			this.setBackground(new java.awt.Color(204, 204, 204));
			this.setLocationRelativeTo(null);
			this.jLabel4
					.setText("<html>Please, choose the threshold to change CapWordPossible<br>into CapWordImpossible and CapWordCertain according to<br>the occurrence of AbbrImpossible and AbbrCertain that<br>precede them. And conversely change AbbrPossible into<br>AbbrCertain and AbbrImpossible.<br><br>Use the Replace function to change Annotations.</html>");

			this.getContentPane().add(this.jLabel4, java.awt.BorderLayout.NORTH);

			this.jPanel1.setLayout(new java.awt.GridLayout(4, 1, 10, 10));

			this.jLabel1
					.setText("<html>Minimum number of total occurrences in statistics<br>needed to use them.<br>Total occurrences = Certain count + Impossible count.</html>");
			this.jPanel1.add(this.jLabel1);

			this.jSlider1.setMinimum(0);
			this.jSlider1.setMaximum(50);
			this.jSlider1.setValue(2);
			this.jSlider1.setPaintLabels(true);
			this.jSlider1.setPaintTicks(true);
			this.jSlider1.setSnapToTicks(true);
			this.jSlider1.setMinorTickSpacing(1);
			this.jSlider1.setMajorTickSpacing(5);
			this.jPanel1.add(this.jSlider1);

			this.jLabel2
					.setText("<html>Ratio between occurrences for Certain and Impossible<br>capitalized words and abbreviations to class Possible<br>abbreviations and capitalized words in certain or<br>impossible classes</html>");
			this.jPanel1.add(this.jLabel2);

			this.jSlider2.setMinimum(1);
			this.jSlider2.setMaximum(10);
			this.jSlider2.setValue(3);
			this.jSlider2.setPaintLabels(true);
			this.jSlider2.setPaintTicks(true);
			this.jSlider2.setSnapToTicks(true);
			this.jSlider2.setMinorTickSpacing(1);
			this.jSlider2.setMajorTickSpacing(1);
			this.jPanel1.add(this.jSlider2);

			this.getContentPane().add(this.jPanel1, java.awt.BorderLayout.CENTER);

			this.jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 10));

			this.jButton1.setText("Process CapWordPossible");
			this.jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					// The event is passed on unchanged. The slider values stay on this dialog in
					// jSlider1 and jSlider2.
					segmentation.step06Button1ActionPerformed(evt);
				}
			});

			this.jPanel2.add(this.jButton1);

			this.jButton2.setText("Process AbbrPossible");
			this.jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					segmentation.step06Button2ActionPerformed(evt);
				}
			});

			this.jPanel2.add(this.jButton2);

			this.jButton3.setText("Next Step");
			this.jButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					segmentation.step06Button3ActionPerformed(evt);
				}
			});

			this.jPanel2.add(this.jButton3);

			this.getContentPane().add(this.jPanel2, java.awt.BorderLayout.SOUTH);

			this.pack();

			// This needs pack() first, because before that the dialog width is 0. Only the owner's
			// width is used, not its position. For example, an owner 1000 wide and a dialog 400
			// wide give x = 300, with the top edge at y = 0. This overrides setLocationRelativeTo
			// above.
			this.setLocation(
					(this.getOwner().getWidth() / 2) - (this.getWidth() / 2), 0
			);
		}

		private javax.swing.JButton jButton1;
		private javax.swing.JButton jButton2;
		private javax.swing.JButton jButton3;
		private javax.swing.JLabel jLabel1;
		private javax.swing.JLabel jLabel2;
		private javax.swing.JPanel jPanel1;
		private javax.swing.JPanel jPanel2;
		/**
		 * These are package-private so that code elsewhere in this package can read the chosen
		 * values.
		 */
		javax.swing.JSlider jSlider1;
		javax.swing.JSlider jSlider2;
		private javax.swing.JLabel jLabel4;
	}

	/**
	 * Learn Capitalized Words Dialog
	 */
	public static class LearnCapitalizedWordsDialog extends javax.swing.JDialog {
		/**
		 * reinit rebuilds this on every call; it holds the header of the current table.
		 */
		Vector columnId;
		/**
		 * This is the outer analyser. The two buttons pass this dialog itself to it, not the
		 * event.
		 */
		final ActiveSegmentation segmentation;

		/**
		 * Creates new form LearnCapitalizedWordsDialog.
		 * 
		 * @param segmentation
		 * @param parent
		 * @param modal
		 * @param rows
		 *            the data.
		 * @param settings
		 *            the features that should be used.
		 */
		public LearnCapitalizedWordsDialog(final ActiveSegmentation segmentation, final java.awt.Frame parent,
				final boolean modal, final Vector rows, final int[] settings) {
			super(parent, modal);
			this.segmentation = segmentation;
			initComponents();
			// reinit reads the check box texts to name its columns, so it must run after
			// initComponents. It also takes the same settings array, which therefore needs at
			// least 22 entries.
			reinit(rows, settings);

			// Entry i selects jCheckBox(i+1). Only the value 1 selects a box; every other value
			// leaves it clear. This runs even for boxes that initComponents disabled.
			this.jCheckBox1.setSelected(settings[0] == 1);
			this.jCheckBox2.setSelected(settings[1] == 1);
			this.jCheckBox3.setSelected(settings[2] == 1);
			this.jCheckBox4.setSelected(settings[3] == 1);
			this.jCheckBox5.setSelected(settings[4] == 1);
			this.jCheckBox6.setSelected(settings[5] == 1);
			this.jCheckBox7.setSelected(settings[6] == 1);
			this.jCheckBox8.setSelected(settings[7] == 1);
			this.jCheckBox9.setSelected(settings[8] == 1);
			this.jCheckBox10.setSelected(settings[9] == 1);
			this.jCheckBox11.setSelected(settings[10] == 1);
			this.jCheckBox12.setSelected(settings[11] == 1);
			this.jCheckBox13.setSelected(settings[12] == 1);
			this.jCheckBox14.setSelected(settings[13] == 1);
			this.jCheckBox15.setSelected(settings[14] == 1);
			this.jCheckBox16.setSelected(settings[15] == 1);
			this.jCheckBox17.setSelected(settings[16] == 1);
			this.jCheckBox18.setSelected(settings[17] == 1);
			this.jCheckBox19.setSelected(settings[18] == 1);
			this.jCheckBox20.setSelected(settings[19] == 1);
			this.jCheckBox21.setSelected(settings[20] == 1);
			this.jCheckBox22.setSelected(settings[21] == 1);

			// Pressing Enter triggers "Next Step".
			this.getRootPane().setDefaultButton(this.jButton2);
			this.jButton2.requestFocus();
		}

		/**
		 * This builds the widgets and their listeners. The constructor fills the table and ticks
		 * the boxes afterwards.
		 */
		private void initComponents() {
			this.jLabel1 = new javax.swing.JLabel();
			this.jPanel2 = new javax.swing.JPanel();
			this.jButton1 = new javax.swing.JButton();
			this.jButton2 = new javax.swing.JButton();
			this.jSplitPane1 = new javax.swing.JSplitPane();
			this.jScrollPane1 = new javax.swing.JScrollPane();
			this.jTable1 = new javax.swing.JTable();
			this.jPanel1 = new javax.swing.JPanel();
			this.jLabel2 = new javax.swing.JLabel();
			this.jCheckBox1 = new javax.swing.JCheckBox();
			this.jCheckBox2 = new javax.swing.JCheckBox();
			this.jCheckBox3 = new javax.swing.JCheckBox();
			this.jCheckBox4 = new javax.swing.JCheckBox();
			this.jCheckBox5 = new javax.swing.JCheckBox();
			this.jLabel3 = new javax.swing.JLabel();
			this.jCheckBox6 = new javax.swing.JCheckBox();
			this.jCheckBox7 = new javax.swing.JCheckBox();
			this.jCheckBox8 = new javax.swing.JCheckBox();
			this.jLabel4 = new javax.swing.JLabel();
			this.jCheckBox9 = new javax.swing.JCheckBox();
			this.jCheckBox10 = new javax.swing.JCheckBox();
			this.jCheckBox11 = new javax.swing.JCheckBox();
			this.jCheckBox12 = new javax.swing.JCheckBox();
			this.jCheckBox13 = new javax.swing.JCheckBox();
			this.jLabel5 = new javax.swing.JLabel();
			this.jCheckBox14 = new javax.swing.JCheckBox();
			this.jCheckBox15 = new javax.swing.JCheckBox();
			this.jCheckBox16 = new javax.swing.JCheckBox();
			this.jCheckBox17 = new javax.swing.JCheckBox();
			this.jCheckBox18 = new javax.swing.JCheckBox();
			this.jCheckBox19 = new javax.swing.JCheckBox();
			this.jCheckBox20 = new javax.swing.JCheckBox();
			this.jCheckBox21 = new javax.swing.JCheckBox();
			this.jCheckBox22 = new javax.swing.JCheckBox();

			this.setTitle("Step 5/7 - Classify capitalized words");
			this.getContentPane().setLayout(new java.awt.BorderLayout(10, 10));

			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			this.jLabel1
					.setText("<html>Please choose the features you want to use for learning. Add or remove a feature in ticking check boxes on the right pane.<br>You can see the unpredicted instances in the table. First with C4.5 learning algorithm then JRip on precedent C4.5 unpredicted instances.<br>It should help you to determine which feature to keep, remove or add.<br>Processes that determine the value of a word is, in that order: cap. dict., anti-cap. dict., syntactic rules, statistics, common words dict., learned model.<br>You can change the <b>class</b> feature of annotations <b>CapitalizedWord</b> directly in the text but it has sense only on a line with a possible actual value.");
			this.getContentPane().add(this.jLabel1, java.awt.BorderLayout.NORTH);

			this.jButton1.setText("Do it again");
			this.jPanel2.add(this.jButton1);

			this.jButton2.setText("Next Step");
			this.jPanel2.add(this.jButton2);

			this.getContentPane().add(this.jPanel2, java.awt.BorderLayout.SOUTH);

			// A weight of 1.0 gives all extra width to the table on the left, so the feature panel
			// keeps its packed size.
			this.jSplitPane1.setResizeWeight(1.0);
			this.jSplitPane1.setContinuousLayout(true);
			this.jScrollPane1.setAutoscrolls(true);
			// This placeholder model is replaced by reinit, which the constructor always calls.
			this.jTable1.setModel(new javax.swing.table.DefaultTableModel(
					new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null },
							{ null, null, null, null } },
					new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
			this.jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			this.jTable1.setCellSelectionEnabled(true);
			this.jScrollPane1.setViewportView(this.jTable1);

			this.jSplitPane1.setLeftComponent(this.jScrollPane1);

			// GridLayout keeps the 26 rows and derives the columns. The 27 components added below
			// give (27 + 25) / 26 = 2 columns, filled left to right, so only 14 rows are in use.
			this.jPanel1.setLayout(new java.awt.GridLayout(26, 2, 5, 5));

			this.jPanel1.setBorder(new javax.swing.border.EtchedBorder());
			this.jLabel2.setText("Global features on possible capitalized word");
			this.jPanel1.add(this.jLabel2);

			this.jCheckBox1.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox1.setText("with upper initial in unambiguous position");
			this.jPanel1.add(this.jCheckBox1);

			this.jCheckBox2.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox2.setText("with upper initial in ambiguous position");
			this.jPanel1.add(this.jCheckBox2);

			this.jCheckBox3.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox3.setText("without upper initial");
			this.jPanel1.add(this.jCheckBox3);

			this.jCheckBox4.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox4.setText("different words before");
			this.jPanel1.add(this.jCheckBox4);

			this.jCheckBox5.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox5.setText("different words after");
			this.jPanel1.add(this.jCheckBox5);

			this.jCheckBox6.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox6.setText("capitalized expressions containing this word");
			this.jPanel1.add(this.jCheckBox6);

			this.jCheckBox7.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox7.setText("belongs to lexicon");
			this.jPanel1.add(this.jCheckBox7);

			this.jLabel3.setText("Local features on possible capitalized word");
			this.jPanel1.add(this.jLabel3);

			this.jCheckBox8.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox8.setText("length");
			this.jPanel1.add(this.jCheckBox8);

			this.jCheckBox9.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox9.setText("case");
			this.jPanel1.add(this.jCheckBox9);

			this.jCheckBox10.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox10.setText("contains digit");
			this.jPanel1.add(this.jCheckBox10);

			this.jLabel4.setText("Local features on previous word");
			this.jPanel1.add(this.jLabel4);

			this.jCheckBox11.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox11.setText("previous word grammatical category");
			// When POSTagging is false, both grammatical-category features are disabled. reinit
			// still adds their columns if their settings are 1.
			if (!segmentation.POSTagging) {
				this.jCheckBox11.setEnabled(false);
			}
			this.jPanel1.add(this.jCheckBox11);

			this.jCheckBox12.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox12.setText("previous word with upper initial");
			this.jPanel1.add(this.jCheckBox12);

			this.jCheckBox13.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox13.setText("previous word case");
			this.jPanel1.add(this.jCheckBox13);

			this.jCheckBox14.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox14.setText("previous word prefix");
			this.jPanel1.add(this.jCheckBox14);

			this.jCheckBox15.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox15.setText("previous word suffix");
			this.jPanel1.add(this.jCheckBox15);

			this.jLabel5.setText("Local features on next word");
			this.jPanel1.add(this.jLabel5);

			this.jCheckBox16.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox16.setText("next word grammatical category");
			if (!segmentation.POSTagging) {
				this.jCheckBox16.setEnabled(false);
			}
			this.jPanel1.add(this.jCheckBox16);

			this.jCheckBox17.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox17.setText("next word with upper initial");
			this.jPanel1.add(this.jCheckBox17);

			this.jCheckBox18.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox18.setText("next word case");
			this.jPanel1.add(this.jCheckBox18);

			this.jCheckBox19.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox19.setText("next word prefix");
			this.jPanel1.add(this.jCheckBox19);

			this.jCheckBox20.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox20.setText("next word suffix");
			this.jPanel1.add(this.jCheckBox20);

			this.jCheckBox21.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox21.setText("user define feature 1");
			this.jPanel1.add(this.jCheckBox21);

			this.jCheckBox22.setFont(new java.awt.Font("Dialog", 0, 12));
			this.jCheckBox22.setText("user define feature 2");
			this.jPanel1.add(this.jCheckBox22);

			this.jSplitPane1.setRightComponent(this.jPanel1);

			this.getContentPane().add(this.jSplitPane1, java.awt.BorderLayout.CENTER);

			this.pack();

			this.jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					segmentation.step05Button1ActionPerformed(LearnCapitalizedWordsDialog.this);
				}
			});

			this.jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final java.awt.event.ActionEvent evt) {
					segmentation.step05Button2ActionPerformed(LearnCapitalizedWordsDialog.this);
				}
			});

			// This runs after pack(), which sets the width it reads. An owner 1000 wide and a
			// dialog 600 wide give x = 200 at y = 0.
			this.setLocation(
					(this.getOwner().getWidth() / 2) - (this.getWidth() / 2), 0
			);
		}

		private javax.swing.JButton jButton1;
		private javax.swing.JButton jButton2;
		/**
		 * These are package-private so that code in this package can read which features are
		 * ticked.
		 */
		javax.swing.JCheckBox jCheckBox1;
		javax.swing.JCheckBox jCheckBox2;
		javax.swing.JCheckBox jCheckBox3;
		javax.swing.JCheckBox jCheckBox4;
		javax.swing.JCheckBox jCheckBox5;
		javax.swing.JCheckBox jCheckBox6;
		javax.swing.JCheckBox jCheckBox7;
		javax.swing.JCheckBox jCheckBox8;
		javax.swing.JCheckBox jCheckBox9;
		javax.swing.JCheckBox jCheckBox10;
		javax.swing.JCheckBox jCheckBox11;
		javax.swing.JCheckBox jCheckBox12;
		javax.swing.JCheckBox jCheckBox13;
		javax.swing.JCheckBox jCheckBox14;
		javax.swing.JCheckBox jCheckBox15;
		javax.swing.JCheckBox jCheckBox16;
		javax.swing.JCheckBox jCheckBox17;
		javax.swing.JCheckBox jCheckBox18;
		javax.swing.JCheckBox jCheckBox19;
		javax.swing.JCheckBox jCheckBox20;
		javax.swing.JCheckBox jCheckBox21;
		javax.swing.JCheckBox jCheckBox22;
		private javax.swing.JLabel jLabel1;
		private javax.swing.JLabel jLabel2;
		private javax.swing.JLabel jLabel3;
		private javax.swing.JLabel jLabel4;
		private javax.swing.JLabel jLabel5;
		private javax.swing.JPanel jPanel1;
		private javax.swing.JPanel jPanel2;
		private javax.swing.JScrollPane jScrollPane1;
		private javax.swing.JSplitPane jSplitPane1;
		private javax.swing.JTable jTable1;

		/**
		 * Rebuilds the table columns from the chosen features and inserts the
		 * rows into the table.
		 * 
		 * @param rows
		 *            the rows to display.
		 * @param settings
		 *            the features to display.
		 */
		public void reinit(final Vector rows, final int[] settings) {

			// make column id Vector
			this.columnId = new Vector();
			this.columnId.add("word");
			this.columnId.add("context");

			if (settings[0] == 1) {
				this.columnId.add(this.jCheckBox1.getText());
			}
			if (settings[1] == 1) {
				this.columnId.add(this.jCheckBox2.getText());
			}
			if (settings[2] == 1) {
				this.columnId.add(this.jCheckBox3.getText());
			}
			if (settings[3] == 1) {
				this.columnId.add(this.jCheckBox4.getText());
			}
			if (settings[4] == 1) {
				this.columnId.add(this.jCheckBox5.getText());
			}
			if (settings[5] == 1) {
				this.columnId.add(this.jCheckBox6.getText());
			}
			if (settings[6] == 1) {
				this.columnId.add(this.jCheckBox7.getText());
			}
			if (settings[7] == 1) {
				this.columnId.add(this.jCheckBox8.getText());
			}
			if (settings[8] == 1) {
				this.columnId.add(this.jCheckBox9.getText());
			}
			if (settings[9] == 1) {
				this.columnId.add(this.jCheckBox10.getText());
			}
			if (settings[10] == 1) {
				this.columnId.add(this.jCheckBox11.getText());
			}
			if (settings[11] == 1) {
				this.columnId.add(this.jCheckBox12.getText());
			}
			if (settings[12] == 1) {
				this.columnId.add(this.jCheckBox13.getText());
			}
			if (settings[13] == 1) {
				this.columnId.add(this.jCheckBox14.getText());
			}
			if (settings[14] == 1) {
				this.columnId.add(this.jCheckBox15.getText());
			}
			if (settings[15] == 1) {
				this.columnId.add(this.jCheckBox16.getText());
			}
			if (settings[16] == 1) {
				this.columnId.add(this.jCheckBox17.getText());
			}
			if (settings[17] == 1) {
				this.columnId.add(this.jCheckBox18.getText());
			}
			if (settings[18] == 1) {
				this.columnId.add(this.jCheckBox19.getText());
			}
			if (settings[19] == 1) {
				this.columnId.add(this.jCheckBox20.getText());
			}
			if (settings[20] == 1) {
				this.columnId.add(this.jCheckBox21.getText());
			}
			if (settings[21] == 1) {
				this.columnId.add(this.jCheckBox22.getText());
			}

			this.columnId.add("actual value (certain if it's a capitalized word)");
			this.columnId.add("predicted value (certain if it's a capitalized word)");
			this.columnId.add("process that determined the actual value");

			// The model is sized from rows and columnId before any value is set, so every row
			// Vector must hold no more entries than there are columns. With all 22 settings at 0
			// there are 5 columns; with all at 1 there are 27.
			this.jTable1.setModel(new DefaultTableModel(rows.size(), this.columnId.size()) {
				// Every cell is read-only, so table edits cannot change the data shown.
				public boolean isCellEditable(final int rowIndex, final int vColIndex) {
					return false;
				}
			});

			// create tooltips
			this.jTable1.setDefaultRenderer(String.class,
					new DefaultTableCellRenderer() {
				public java.awt.Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					java.awt.Component component = super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);
					// Only cells in the last column get a tooltip, and only when the value is
					// non-null, so a long text can be read in full.
					if (column == table.getColumnCount() - 1 && value != null) {
						((DefaultTableCellRenderer) component).setToolTipText(value.toString());
					}
					return component;
				}
			});

			((DefaultTableModel) this.jTable1.getModel()).setColumnIdentifiers(this.columnId);

			// Insert data into columns
			Vector row = new Vector();
			String aRow;
			// A Vector entry fills columns 0, 1, 2 and so on in the column order built above. Any
			// other entry is cast to String and shown in the word column only, leaving the rest of
			// that row empty; a null entry gives an empty row.
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) instanceof Vector) {
					row = (Vector) rows.get(i);
					for (int j = 0; j < row.size(); j++) {
						this.jTable1.setValueAt(row.get(j), i, j);
					}
				}
				else {
					aRow = (String) rows.get(i);
					this.jTable1.setValueAt(aRow, i, 0);
				}
			}
		}
	}

}
