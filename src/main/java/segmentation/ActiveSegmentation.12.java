package segmentation;
import gate.creole.AbstractLanguageAnalyser;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class ActiveSegmentation extends AbstractLanguageAnalyser {
  /**
   * Read by LearnAbbreviationsDialog while it builds its components; when false, the previous word
   * and next word grammatical category boxes are disabled.
   */
  private boolean POSTagging;
  
  
  /**
   * Modal settings for step 2/7: three thresholds for sorting abbreviations into certain, possible
   * and impossible. "Do it again" sets closing_method to 2, and "Next Step", the default button,
   * only hides the dialog.
   */
  public static class StatisticsDialog extends JDialog {

    public StatisticsDialog(ActiveSegmentation lastSegmentation, 
      java.awt.Frame parent, boolean modal, int[] previousChoices) {
      super(parent, modal);
      
      segmentation = lastSegmentation;
      
      initComponents();
      
      // Runs after initComponents so the previous choices override the defaults set there.
      // previousChoices needs at least 3 entries; JSlider clamps out-of-range values, slider 1 to
      // 0..50, slider 2 to 1..10 and slider 3 to 0..100.
      jSlider1.setValue(previousChoices[0]);
      jSlider2.setValue(previousChoices[1]);
      jSlider3.setValue(previousChoices[2]);
      
      getRootPane().setDefaultButton(jButton2);
    }
    
    final ActiveSegmentation segmentation;
    private void initComponents() {
      jLabel4 = new javax.swing.JLabel();
      jPanel1 = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      jSlider1 = new javax.swing.JSlider();
      jLabel2 = new javax.swing.JLabel();
      jSlider2 = new javax.swing.JSlider();
      jLabel3 = new javax.swing.JLabel();
      jSlider3 = new javax.swing.JSlider();
      jPanel2 = new javax.swing.JPanel();
      jButton1 = new javax.swing.JButton();
      jButton2 = new javax.swing.JButton();

      getContentPane().setLayout(new java.awt.BorderLayout(20, 20));

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Step 2/7 - Classify abbreviations");
      setBackground(new java.awt.Color(204, 204, 204));
      setLocationRelativeTo(null);
      jLabel4.setText("<html>Please verify that AbbrCertain, AbbrImpossible and<br>AbbrPossible tags are correct.\n<br>Modify tags if necessary. To do it move cursor on a tag<br>and change the first field to one of the three tags.<br><br>An abbreviation is here a word always ending with a dot<br>that is a shortcut for a longer expression.<br>An ambiguous abbreviation is an abbreviation preceding a<br>capitalized word or is an abbreviation at end of line.</html>");
      getContentPane().add(jLabel4, java.awt.BorderLayout.NORTH);

      // Three label and slider pairs fill the six rows.
      jPanel1.setLayout(new java.awt.GridLayout(6, 1, 10, 10));

      jLabel1.setText("<html>Minimum number of total occurrences in statistics<br>needed to use them.<br>Total occurrences = ending_with_dot_ambiguous<br>ending_with_dot_unambiguous + not_ending_with_dot.</html>");
      jPanel1.add(jLabel1);

      jSlider1.setMinimum(0);
      jSlider1.setMaximum(50);
      jSlider1.setValue(2);
      jSlider1.setPaintLabels(true);
      jSlider1.setPaintTicks(true);
      jSlider1.setSnapToTicks(true);
      jSlider1.setMinorTickSpacing(1);
      jSlider1.setMajorTickSpacing(5);
      jPanel1.add(jSlider1);

      jLabel2.setText("<html>Ratio between occurrences with dot and without dot to<br>class abbreviations into certain or impossible classes.<br>Increase to augment impossible abbreviations and<br>decrement certain abbreviations and conversely.</html>");
      jPanel1.add(jLabel2);

      jSlider2.setMinimum(1);
      jSlider2.setMaximum(10);
      jSlider2.setValue(3);
      jSlider2.setPaintLabels(true);
      jSlider2.setPaintTicks(true);
      jSlider2.setSnapToTicks(true);
      jSlider2.setMinorTickSpacing(1);
      jSlider2.setMajorTickSpacing(1);
      jPanel1.add(jSlider2);

      jLabel3.setText("<html>Interval in percentage of the window of possible<br>abbreviation knowing that below it is certain and up it<br>is impossible class. Increase to augment possible<br>abbreviations except common words that are classified as<br>impossible.</html>");
      jPanel1.add(jLabel3);

      jSlider3.setMinimum(0);
      jSlider3.setMaximum(100);
      jSlider3.setValue(20);
      jSlider3.setPaintLabels(true);
      jSlider3.setPaintTicks(true);
      jSlider3.setSnapToTicks(true);
      jSlider3.setMinorTickSpacing(1);
      jSlider3.setMajorTickSpacing(10);
      jPanel1.add(jSlider3);

      getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

      jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 10));

      jButton1.setText("Do it again");
      jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          // Marks a request to redo this step. Next Step and the window's close button leave
          // closing_method unchanged, so whatever value it held before the dialog opened still
          // stands.
          segmentation.closing_method = 2;
          // Hiding ends the modal wait in setVisible(true), and the sliders keep their values for
          // the caller.
          setVisible(false);
        }
      });
      jPanel2.add(jButton1);

      jButton2.setText("Next Step");
      jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          setVisible(false);
        }
      });
      jPanel2.add(jButton2);

      getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

      pack();
      // Needs pack() first, since the dialog's width is 0 until then. x uses only the two widths,
      // in screen coordinates: an owner 1000 wide and a dialog 400 wide give x = 300, y = 0.
      setLocation(getOwner().getWidth()/2 - getWidth()/2, 0);
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Package-visible, so classes in this package can read the chosen values after the dialog is
     * hidden.
     */
    javax.swing.JSlider jSlider1;
    javax.swing.JSlider jSlider2;
    javax.swing.JSlider jSlider3;
    
}
  
  /**
   * Same layout and rules as StatisticsDialog, applied to capitalized words for step 4/7; "Do it
   * again" sets closing_method to 3.
   */
  public static class Statistics2Dialog extends JDialog {

    public Statistics2Dialog(ActiveSegmentation lastSegmentation, 
      java.awt.Frame parent, boolean modal, int[] previousChoices) {
      super(parent, modal);
      
      segmentation = lastSegmentation;
      
      initComponents();
      
      jSlider1.setValue(previousChoices[0]);
      jSlider2.setValue(previousChoices[1]);
      jSlider3.setValue(previousChoices[2]);
      getRootPane().setDefaultButton(jButton2);
    }
    
    final ActiveSegmentation segmentation;
    private void initComponents() {
      jLabel4 = new javax.swing.JLabel();
      jPanel1 = new javax.swing.JPanel();
      jLabel1 = new javax.swing.JLabel();
      jSlider1 = new javax.swing.JSlider();
      jLabel2 = new javax.swing.JLabel();
      jSlider2 = new javax.swing.JSlider();
      jLabel3 = new javax.swing.JLabel();
      jSlider3 = new javax.swing.JSlider();
      jPanel2 = new javax.swing.JPanel();
      jButton1 = new javax.swing.JButton();
      jButton2 = new javax.swing.JButton();

      getContentPane().setLayout(new java.awt.BorderLayout(20, 20));

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Step 4/7 - Classify capitalized words");
      setBackground(new java.awt.Color(204, 204, 204));
      setLocationRelativeTo(null);
      jLabel4.setText("<html>Please verify that CapWordCertain, CapWordImpossible<br>and CapWordPossible are well tagged.\n<br>Modify tags if necessary. To do it move cursor on a tag<br>and change the first field to one of the three tags.<br><br>A capitalized word is here a word that is always<br>beginning with an uppercased letter and that is not a common word.<br>An ambiguous capitalized word is a word following a<br>word ending with a dot or is a word starting a line.</html>");
      getContentPane().add(jLabel4, java.awt.BorderLayout.NORTH);

      jPanel1.setLayout(new java.awt.GridLayout(6, 1, 10, 10));

      jLabel1.setText("<html>Minimum number of total occurrences in statistics<br>needed to use them.<br>Total occurrences = uppercased_initial_ambiguous<br>uppercased_initial_unambiguous + without_uppercased_initial.</html>");
      jPanel1.add(jLabel1);

      jSlider1.setMinimum(0);
      jSlider1.setMaximum(50);
      jSlider1.setValue(2);
      jSlider1.setPaintLabels(true);
      jSlider1.setPaintTicks(true);
      jSlider1.setSnapToTicks(true);
      jSlider1.setMinorTickSpacing(1);
      jSlider1.setMajorTickSpacing(5);
      jPanel1.add(jSlider1);

      jLabel2.setText("<html>Ratio between occurrences with uppercased initial and<br>without to class capitalized words into certain or<br>impossible classes. Increase to augment impossible<br>capitalized words and decrement certain capitalized words<br>and conversely.</html>");
      jPanel1.add(jLabel2);

      jSlider2.setMinimum(1);
      jSlider2.setMaximum(10);
      jSlider2.setValue(3);
      jSlider2.setPaintLabels(true);
      jSlider2.setPaintTicks(true);
      jSlider2.setSnapToTicks(true);
      jSlider2.setMinorTickSpacing(1);
      jSlider2.setMajorTickSpacing(1);
      jPanel1.add(jSlider2);

      jLabel3.setText("<html>Interval in percentage of the window of possible<br>capitalized word knowing that below it is certain and up<br>it is impossible class. Increase to augment possible<br>capitalized words except common words that are classified<br>as impossible.</html>");
      jPanel1.add(jLabel3);

      jSlider3.setMinimum(0);
      jSlider3.setMaximum(100);
      jSlider3.setValue(20);
      jSlider3.setPaintLabels(true);
      jSlider3.setPaintTicks(true);
      jSlider3.setSnapToTicks(true);
      jSlider3.setMinorTickSpacing(1);
      jSlider3.setMajorTickSpacing(10);
      jPanel1.add(jSlider3);

      getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

      jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 10));

      jButton1.setText("Do it again");
      jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          // 3 identifies a redo of this step; Next Step and closing the window leave
          // closing_method unchanged.
          segmentation.closing_method = 3;
          setVisible(false);
        }
      });
      jPanel2.add(jButton1);

      jButton2.setText("Next Step");
      jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          setVisible(false);
        }
      });
      jPanel2.add(jButton2);

      getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

      pack();
      setLocation(getOwner().getWidth()/2 - getWidth()/2, 0);
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    javax.swing.JSlider jSlider1;
    javax.swing.JSlider jSlider2;
    javax.swing.JSlider jSlider3;
  
  }
  
  /**
   * Step 3/7: ticks the features used for learning and shows in jTable1 the instances passed to
   * reinit. "Do it again" sets closing_method to 5, and "Next Step" only hides the dialog.
   */
  public static class LearnAbbreviationsDialog extends JDialog {
    
    public LearnAbbreviationsDialog(ActiveSegmentation lastSegmentation, 
      java.awt.Frame parent, boolean modal, Vector descriptor_classes_values, int[] previousChoices) {
      super(parent, modal);
      
      // Must be assigned before initComponents, which reads segmentation.POSTagging to decide
      // whether the grammatical category boxes are enabled; calling initComponents first would
      // throw a NullPointerException.
      segmentation = lastSegmentation;
      
      initComponents();
      
      // Runs after initComponents because it reads the check box texts and replaces jTable1's
      // model. previousChoices doubles as the flags, so the table columns match the boxes ticked
      // below.
      reinit(descriptor_classes_values, previousChoices);
      
      // previousChoices needs at least 21 entries; entry i ticks jCheckBox(i+1) only when it
      // equals 1.
      jCheckBox1.setSelected(previousChoices[0] == 1);
      jCheckBox2.setSelected(previousChoices[1] == 1);
      jCheckBox3.setSelected(previousChoices[2] == 1);
      jCheckBox4.setSelected(previousChoices[3] == 1);
      jCheckBox5.setSelected(previousChoices[4] == 1);
      jCheckBox6.setSelected(previousChoices[5] == 1);
      jCheckBox7.setSelected(previousChoices[6] == 1);
      jCheckBox8.setSelected(previousChoices[7] == 1);
      jCheckBox9.setSelected(previousChoices[8] == 1);
      jCheckBox10.setSelected(previousChoices[9] == 1);
      jCheckBox11.setSelected(previousChoices[10] == 1);
      jCheckBox12.setSelected(previousChoices[11] == 1);
      jCheckBox13.setSelected(previousChoices[12] == 1);
      jCheckBox14.setSelected(previousChoices[13] == 1);
      jCheckBox15.setSelected(previousChoices[14] == 1);
      jCheckBox16.setSelected(previousChoices[15] == 1);
      jCheckBox17.setSelected(previousChoices[16] == 1);
      jCheckBox18.setSelected(previousChoices[17] == 1);
      jCheckBox19.setSelected(previousChoices[18] == 1);
      jCheckBox20.setSelected(previousChoices[19] == 1);
      jCheckBox21.setSelected(previousChoices[20] == 1);
      
      getRootPane().setDefaultButton(jButton2);
      jButton2.requestFocus();
      
    }
  
  final ActiveSegmentation segmentation;
    
    private void initComponents() {
      jLabel1 = new javax.swing.JLabel();
      jPanel2 = new javax.swing.JPanel();
      jButton1 = new javax.swing.JButton();
      jButton2 = new javax.swing.JButton();
      jSplitPane1 = new javax.swing.JSplitPane();
      jScrollPane1 = new javax.swing.JScrollPane();
      jTable1 = new javax.swing.JTable();
      jPanel1 = new javax.swing.JPanel();
      jLabel2 = new javax.swing.JLabel();
      jCheckBox1 = new javax.swing.JCheckBox();
      jCheckBox2 = new javax.swing.JCheckBox();
      jCheckBox3 = new javax.swing.JCheckBox();
      jCheckBox4 = new javax.swing.JCheckBox();
      jCheckBox5 = new javax.swing.JCheckBox();
      jCheckBox6 = new javax.swing.JCheckBox();
      jLabel3 = new javax.swing.JLabel();
      jCheckBox7 = new javax.swing.JCheckBox();
      jCheckBox8 = new javax.swing.JCheckBox();
      jCheckBox9 = new javax.swing.JCheckBox();
      jLabel4 = new javax.swing.JLabel();
      jCheckBox10 = new javax.swing.JCheckBox();
      jCheckBox11 = new javax.swing.JCheckBox();
      jCheckBox12 = new javax.swing.JCheckBox();
      jCheckBox13 = new javax.swing.JCheckBox();
      jCheckBox14 = new javax.swing.JCheckBox();
      jLabel5 = new javax.swing.JLabel();
      jCheckBox15 = new javax.swing.JCheckBox();
      jCheckBox16 = new javax.swing.JCheckBox();
      jCheckBox17 = new javax.swing.JCheckBox();
      jCheckBox18 = new javax.swing.JCheckBox();
      jCheckBox19 = new javax.swing.JCheckBox();
      jCheckBox20 = new javax.swing.JCheckBox();
      jCheckBox21 = new javax.swing.JCheckBox();

      getContentPane().setLayout(new java.awt.BorderLayout(10, 10));

      setTitle("Step 3/7 - Classify abbreviations");
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      jLabel1.setText("<html>Please choose the features you want to use for learning. Add or remove a feature by ticking check boxes on the right pane.<br>You can see the unpredicted instances in the table. First with C4.5 learning algorithm then JRip on precedent C4.5 unpredicted instances.<br>It should help you to determine which feature to keep, remove or add.<br>Processes that determine the value of a word is, in that order: anti-abbr. dict., abbr. dict., syntactic rules, statistics, common words dict., learned model.<br>You can change the <b>class</b> feature of annotations <b>Abbreviation</b> directly in the text but it has sense only on a line with a possible actual value.");
      getContentPane().add(jLabel1, java.awt.BorderLayout.NORTH);

      jButton1.setText("Do it again");
      jPanel2.add(jButton1);

      jButton2.setText("Next Step");
      jPanel2.add(jButton2);

      getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

      // On resize, the extra width goes to the table, not to the check box pane.
      jSplitPane1.setResizeWeight(1.0);
      jSplitPane1.setContinuousLayout(true);
      jScrollPane1.setAutoscrolls(true);
      // Placeholder model; the constructor's reinit call replaces it before the dialog can be
      // shown.
      jTable1.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null}
        },
        new String [] {
          "Title 1", "Title 2", "Title 3", "Title 4"
        }
      ));
      jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      jTable1.setCellSelectionEnabled(true);
      jScrollPane1.setViewportView(jTable1);

      jSplitPane1.setLeftComponent(jScrollPane1);

      // 21 check boxes and 5 headings make 26 components, one per row; because rows is non-zero,
      // GridLayout ignores the column count of 2 and lays out a single column.
      jPanel1.setLayout(new java.awt.GridLayout(26, 2, 5, 5));

      jPanel1.setBorder(new javax.swing.border.EtchedBorder());
      jLabel2.setText("Global features on possible abbreviation");
      jPanel1.add(jLabel2);

      jCheckBox1.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox1.setText("ending with dot in unambiguous position");
      jPanel1.add(jCheckBox1);

      jCheckBox2.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox2.setText("ending with dot in ambiguous position");
      jPanel1.add(jCheckBox2);

      jCheckBox3.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox3.setText("not ending with dot");
      jPanel1.add(jCheckBox3);

      jCheckBox4.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox4.setText("different words before");
      jPanel1.add(jCheckBox4);

      jCheckBox5.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox5.setText("different words after");
      jPanel1.add(jCheckBox5);

      jCheckBox6.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox6.setText("belongs to lexicon");
      jPanel1.add(jCheckBox6);

      jLabel3.setText("Local features on possible abbreviation");
      jPanel1.add(jLabel3);

      jCheckBox7.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox7.setText("length");
      jPanel1.add(jCheckBox7);

      jCheckBox8.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox8.setText("case");
      jPanel1.add(jCheckBox8);

      jCheckBox9.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox9.setText("contains digit");
      jPanel1.add(jCheckBox9);

      jLabel4.setText("Local features on previous word");
      jPanel1.add(jLabel4);

      jCheckBox10.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox10.setText("previous word grammatical category");
      // Disabling does not clear the box: a previousChoices entry of 1 still ticks it, and reinit
      // still adds its column.
      if(!segmentation.POSTagging)
      {
        jCheckBox10.setEnabled(false);
      }
      jPanel1.add(jCheckBox10);

      jCheckBox11.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox11.setText("previous word ends with a dot");
      jPanel1.add(jCheckBox11);

      jCheckBox12.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox12.setText("previous word case");
      jPanel1.add(jCheckBox12);

      jCheckBox13.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox13.setText("previous word prefix");
      jPanel1.add(jCheckBox13);

      jCheckBox14.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox14.setText("previous word suffix");
      jPanel1.add(jCheckBox14);

      jLabel5.setText("Local features on next word");
      jPanel1.add(jLabel5);

      jCheckBox15.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox15.setText("next word grammatical category");
      if(!segmentation.POSTagging)
      {
        jCheckBox15.setEnabled(false);
      }
      jPanel1.add(jCheckBox15);

      jCheckBox16.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox16.setText("next word ends with a dot");
      jPanel1.add(jCheckBox16);

      jCheckBox17.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox17.setText("next word case");
      jPanel1.add(jCheckBox17);

      jCheckBox18.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox18.setText("next word prefix");
      jPanel1.add(jCheckBox18);

      jCheckBox19.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox19.setText("next word suffix");
      jPanel1.add(jCheckBox19);

      jCheckBox20.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox20.setText("user define feature 1");
      jPanel1.add(jCheckBox20);

      jCheckBox21.setFont(new java.awt.Font("Dialog", 0, 12));
      jCheckBox21.setText("user define feature 2");
      jPanel1.add(jCheckBox21);

      jSplitPane1.setRightComponent(jPanel1);

      getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

      pack();
      jButton1.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent e) { 
          // 5 identifies a redo of this step; Next Step and closing the window leave
          // closing_method unchanged.
          segmentation.closing_method = 5;
          setVisible(false);
        } 
      }); 

      jButton2.addActionListener(new java.awt.event.ActionListener() { 
        public void actionPerformed(java.awt.event.ActionEvent e) { 
          setVisible(false);
        } 
      }); 

      setLocation(getOwner().getWidth()/2 - getWidth()/2, 0);
    }
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;

    /**
     * Rebuilds jTable1 from scratch: new columns from flags, a new renderer and one row per
     * element of descriptor_classes_values.
     */
    public void reinit(Vector descriptor_classes_values, int[] flags)
    {
      // Column layout is word, context, one column per set flag, then actual value, predicted
      // value and process; with no flags set that is 5 columns.
      columnId = new Vector();
      
      
      columnId.add("word");
      columnId.add("context");
      // Only a flag of exactly 1 adds a column. flags needs at least 21 entries, flags[i] standing
      // for jCheckBox(i+1), and columns always follow check box order.
      if(flags[0] == 1)
      {
        columnId.add(jCheckBox1.getText());
      }
      if(flags[1] == 1)
      {
        columnId.add(jCheckBox2.getText());
      }
      if(flags[2] == 1)
      {
        columnId.add(jCheckBox3.getText());
      }
      if(flags[3] == 1)
      {
        columnId.add(jCheckBox4.getText());
      }
      if(flags[4] == 1)
      {
        columnId.add(jCheckBox5.getText());
      }
      if(flags[5] == 1)
      {
        columnId.add(jCheckBox6.getText());
      }
      if(flags[6] == 1)
      {
        columnId.add(jCheckBox7.getText());
      }
      if(flags[7] == 1)
      {
        columnId.add(jCheckBox8.getText());
      }
      if(flags[8] == 1)
      {
        columnId.add(jCheckBox9.getText());
      }
      if(flags[9] == 1)
      {
        columnId.add(jCheckBox10.getText());
      }
      if(flags[10] == 1)
      {
        columnId.add(jCheckBox11.getText());
      }
      if(flags[11] == 1)
      {
        columnId.add(jCheckBox12.getText());
      }
      if(flags[12] == 1)
      {
        columnId.add(jCheckBox13.getText());
      }
      if(flags[13] == 1)
      {
        columnId.add(jCheckBox14.getText());
      }
      if(flags[14] == 1)
      {
        columnId.add(jCheckBox15.getText());
      }
      if(flags[15] == 1)
      {
        columnId.add(jCheckBox16.getText());
      }
      if(flags[16] == 1)
      {
        columnId.add(jCheckBox17.getText());
      }
      if(flags[17] == 1)
      {
        columnId.add(jCheckBox18.getText());
      }
      if(flags[18] == 1)
      {
        columnId.add(jCheckBox19.getText());
      }
      if(flags[19] == 1)
      {
        columnId.add(jCheckBox20.getText());
      }
      if(flags[20] == 1)
      {
        columnId.add(jCheckBox21.getText());
      }
      
      // These three must stay last, because the renderer finds predicted value by its distance
      // from the end.
      columnId.add("actual value (certain if it's an abbreviation)");
      columnId.add("predicted value (certain if it's an abbreviation)");
      columnId.add("process that determined the actual value");
      
      // A fresh model sizes the table to one row per entry and one column per identifier; an empty
      // list gives a table with no rows.
      jTable1.setModel(new javax.swing.table.DefaultTableModel(
        descriptor_classes_values.size(), columnId.size())
      {
        // every column is rendered by the String renderer below
        public Class getColumnClass(int columnIndex) {
          return String.class;
        }
      });
      
      jTable1.setDefaultRenderer(String.class, new TableCellRenderer() {            
            public Component getTableCellRendererComponent(JTable jTable, 
              Object value, boolean isSelected, boolean isFocused, int row, int column) {
              // Every cell value must be a String or null; any other type in the model fails this
              // cast when the cell is painted.
              JLabel jLabel = new JLabel(((String)value));
              jLabel.setOpaque(true);
              // Predicted value is always second from the end, because reinit appends actual
              // value, predicted value and process last. With three features ticked there are 8
              // columns: column 6 is predicted, 5 is actual and 4 is the last feature.
              if(column == jTable1.getColumnCount() - 2)
              {
                // Pink marks a non-null predicted value that equals neither of the two cells to
                // its left; a null predicted value is always white.
                if(value != null && !value.equals(jTable.getValueAt(row, column-1)) && !value.equals(jTable.getValueAt(row, column-2)))
                {
                  jLabel.setBackground(Color.pink);
                }
                else
                {
                  jLabel.setBackground(Color.white);
                }
              }
              else
              {
                jLabel.setBackground(Color.white);
              }
              if(isSelected)
              {
                // Darkening whichever background was chosen keeps a selected mismatch
                // distinguishable from a selected match.
                jLabel.setBackground(jLabel.getBackground().darker());
              }
              return jLabel;
            }
          });
          
          ((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnId);
          Vector v = new Vector();
          
          // a row is either a vector of cell values or a single word
          for(int i=0 ; i<descriptor_classes_values.size() ; i++)
          {
            if(descriptor_classes_values.get(i) instanceof Vector)
            {
              Vector vec = ((Vector)descriptor_classes_values.get(i));
            
              // Cell j goes to column j, so a row vector must list values in column order and have
              // no more entries than columnId; an extra entry falls past the last column and
              // throws.
              for(int j=0 ; j<vec.size() ; j++)
              {
                jTable1.setValueAt(vec.get(j), i, j);
              }
            }
            else
            {
              // A bare String fills only the word column; the other cells stay null.
              jTable1.setValueAt(((String)descriptor_classes_values.get(i)), i, 0);
            }
          }
          
          
    }
    
    Vector columnId;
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
    
  }

}
