package segmentation;

import gate.Annotation;
import gate.SimpleAnnotation;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ml.MLEngine;
import gate.creole.ml.MachineLearningPR;
import gate.creole.ml.weka.Wrapper;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JFrame;

import weka.classifiers.Classifier;
import weka.classifiers.evaluation.EvaluationUtils;
import weka.classifiers.evaluation.Prediction;
import weka.classifiers.rules.JRip;
import weka.classifiers.trees.J48;
import weka.core.FastVector;
import weka.core.Instances;
import weka.gui.treevisualizer.PlaceNode2;
import weka.gui.treevisualizer.TreeVisualizer;

/**
 * Language analyser that builds a classifier over CapitalizedWord annotations and reports the
 * instances it misclassifies.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser {
  
  private URL transducerDirectoryURL;
  private MachineLearningPR pnml;
  private String encoding;
  /**
   * Keys of these maps are the allowed nominal values for the prefix, suffix and category
   * attributes.
   */
  private HashMap prefixes, suffixes, tags;
  
  
  /**
    * Generate prediction model and show tree visualisation
    */
  final Vector step05_2(int[] attributeFlags) {
    // Written into the transducer directory and overwritten on every call.
    String configFileName = "ml_5_2.xml";
    // attribute flags
    // 0 uppercased_initial_unambiguous
    // 1 uppercased_initial_ambiguous
    // 2 without_uppercased_initial
    // 3 different_words_before
    // 4 different_words_after
    // 5 containing_expressions
    // 6 belongs_to_lexicon
    // 7 length
    // 8 case
    // 9 contains_digit
    // 10 previous_category
    // 11 previous_uppercased_initial
    // 12 previous_case
    // 13 previous_prefix
    // 14 previous_suffix
    // 15 next_category
    // 16 next_uppercased_initial
    // 17 next_case
    // 18 next_prefix
    // 19 next_suffix
    // 20 user_cap_1
    // 21 user_cap_2

    String prefixValues = "";
    // Nominal value lists are the map keys in HashMap iteration order. One string serves both the
    // previous_ and next_ attributes, so both list values in the same order.
    Iterator prefixesIterator = prefixes.keySet().iterator();
    while(prefixesIterator.hasNext())
      prefixValues += "<VALUE>" + (String)prefixesIterator.next() + "</VALUE>\n";
    String suffixValues = "";
    Iterator suffixesIterator = suffixes.keySet().iterator();
    while(suffixesIterator.hasNext())
      suffixValues += "<VALUE>" + (String)suffixesIterator.next() + "</VALUE>\n";
    String tagValues = "";
    Iterator tagsIterator = tags.keySet().iterator();
    while(tagsIterator.hasNext())
      tagValues += "<VALUE>" + (String)tagsIterator.next() + "</VALUE>\n";

    String configFileString = "<?xml version=\"1.0\" encoding=\"" + 
      encoding + "\"?>\n" +
      "<ML-CONFIG>\n" +
        "  <DATASET>\n" +
        "  <INSTANCE-TYPE>CapitalizedWord</INSTANCE-TYPE>\n" +
        "\n";
    // An attribute is included only when its flag is exactly 1. attributeFlags needs at least 22
    // entries, and dataset columns follow flag index order.
    if(attributeFlags[0]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.uppercased_initial_unambiguous(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>uppercased_initial_unambiguous</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[1]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.uppercased_initial_ambiguous(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>uppercased_initial_ambiguous</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[2]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.without_uppercased_initial(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>without_uppercased_initial</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[3]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.different_words_before(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>different_words_before</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[4]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.different_words_after(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>different_words_after</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[5]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.containing_expressions(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>containing_expressions</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[6]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.belongs_to_lexicon(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>belongs_to_lexicon</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>true</VALUE>\n" +
      "      <VALUE>false</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[7]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.length(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>length</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[8]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.case(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>case</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>up</VALUE>\n" +
      "      <VALUE>cap</VALUE>\n" +
      "      <VALUE>mix</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[9]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.contains_digit(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>contains_digit</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>true</VALUE>\n" +
      "      <VALUE>false</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[10]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.previous_category(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>previous_category</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      tagValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[11]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.previous_uppercased_initial(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>previous_uppercased_initial</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>true</VALUE>\n" +
      "      <VALUE>false</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[12]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.previous_case(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>previous_case</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>low</VALUE>\n" +
      "      <VALUE>up</VALUE>\n" +
      "      <VALUE>cap</VALUE>\n" +
      "      <VALUE>mix</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[13]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.previous_prefix(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>previous_prefix</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      prefixValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[14]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.previous_suffix(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>previous_suffix</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      suffixValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[15]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.next_category(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>next_category</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      tagValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[16]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.next_uppercased_initial(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>next_uppercased_initial</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>true</VALUE>\n" +
      "      <VALUE>false</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[17]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.next_case(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>next_case</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>low</VALUE>\n" +
      "      <VALUE>up</VALUE>\n" +
      "      <VALUE>cap</VALUE>\n" +
      "      <VALUE>mix</VALUE>\n" +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[18]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.next_prefix(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>next_prefix</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      prefixValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[19]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.next_suffix(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>next_suffix</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      suffixValues +
      "    </VALUES>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[20]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.user_cap_1(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>user_cap_1</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    if(attributeFlags[21]==1)
      configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.user_cap_2(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>user_cap_2</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n";
    // The class attribute is added whatever the flags are. Its value order fixes the prediction
    // indices used in both switch statements.
    configFileString+="  <ATTRIBUTE>\n" +
      "    <NAME>CapitalizedWord.class(0)</NAME>\n" +
      "    <TYPE>CapitalizedWord</TYPE>\n" +
      "    <FEATURE>class</FEATURE>\n" +
      "    <POSITION>0</POSITION>\n" +
      "    <VALUES>\n" +
      "      <VALUE>certain</VALUE>\n" +
      "      <VALUE>impossible</VALUE>\n" +
      "      <VALUE>possible</VALUE>\n" +
      "    </VALUES>\n" +
      "    <CLASS/>\n" +
      "  </ATTRIBUTE>\n" + 
      "\n" +
      "  </DATASET>\n" +
      "\n" +
      "  <ENGINE>\n" +
      "    <WRAPPER>gate.creole.ml.weka.Wrapper</WRAPPER>\n" +
      "    <OPTIONS>\n" +
      "        <CLASSIFIER OPTIONS=\"-M 4\">weka.classifiers.trees.J48</CLASSIFIER>\n" +
      "    </OPTIONS>\n" +
      "  </ENGINE>\n" +
      "</ML-CONFIG>";

    try {
      // write config file
      URL configFileURL = new URL(transducerDirectoryURL + "/" + configFileName);
      // Converting through URI requires transducerDirectoryURL to be a file: URL.
      PrintWriter configFileWriter = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(configFileURL.toString())))));
      configFileWriter.println(configFileString);
      configFileWriter.close();
      
      // run the ML processing resource and save its dataset as ARFF
      pnml = new MachineLearningPR();
      // The config URL and document are set before init, and training is switched on before
      // execute, so executing collects instances.
      pnml.setConfigFileURL(configFileURL);
      pnml.setDocument(document);
      pnml.init();
      pnml.setTraining(new Boolean(true));
      pnml.execute();
      MLEngine engine = pnml.getEngine();
      // The dataset is saved and read back so J48 trains on exactly the attributes and values the
      // ML resource produced.
      FileWriter arffFileWriter = new FileWriter((new URL(transducerDirectoryURL + "/pnml.arff")).getPath());
      ((Wrapper)engine).saveDatasetAsARFF(arffFileWriter);
      arffFileWriter.close();

      // build tree
      Vector tableData = new Vector();
      Vector columnNames = new Vector();

      Classifier classifier;
      classifier = new J48();

      FileReader trainReader = new FileReader((new URL(transducerDirectoryURL + "/pnml.arff")).getPath());
      Instances trainInstances = new Instances(trainReader);
      // The class attribute is always written last in the config, so it is the final ARFF column
      // and its index is numAttributes() - 1.
      trainInstances.setClassIndex(trainInstances.numAttributes() - 1);
      ((J48)classifier).setSaveInstanceData(true);
      classifier.buildClassifier(trainInstances);
      EvaluationUtils eu = new EvaluationUtils();
      // The tree is evaluated on the same instances it was trained on, so "unpredicted" means
      // training instances the pruned tree still gets wrong.
      FastVector predictions = eu.getTestPredictions(classifier, trainInstances);

      // unpredicted instances
      Instances unpredictedInstances = new Instances(trainInstances, 0);
      Enumeration predictionsEnumeration = predictions.elements();
      Vector row;
      // tableData mixes plain strings, used as headings and blank separators, with Vector rows of
      // cells.
      tableData.add("C4.5 Unpredicted Instances");
      tableData.add("");
      // Predictions come back in dataset order, and the loop below maps prediction number to
      // annotation by position. So the annotations are sorted by start offset, assuming the
      // dataset lists CapitalizedWord instances in document order. Annotations with equal start
      // offsets keep no defined relative order.
      Object[] capitalizedWordsObjectArray = document.getAnnotations().get("CapitalizedWord").toArray();
      Arrays.sort(capitalizedWordsObjectArray, new Comparator() {
          public int compare(final Object a1, final Object a2) {
            return ((SimpleAnnotation)a1).getStartNode().getOffset().compareTo(((SimpleAnnotation)a2).getStartNode().getOffset());
      }});
      int index=0;
      Vector matchingStrings = new Vector();
      Vector unpredictedStrings = new Vector();
      while(predictionsEnumeration.hasMoreElements()) {
        Prediction prediction = (Prediction)predictionsEnumeration.nextElement();
        if(prediction.actual()!=prediction.predicted()) {// find unpredicted instances
          row = new Vector();
          Annotation currentAnnotation = (Annotation)capitalizedWordsObjectArray[index];
          int startOffset = currentAnnotation.getStartNode().getOffset().intValue();
          int endOffset = currentAnnotation.getEndNode().getOffset().intValue();
          String matchingString = document.getContent().toString().substring(startOffset,endOffset);
          // The context is 20 characters either side of the word, clamped to the content. For a
          // word at 5..10 in a 100-character text, it is 0..30.
          startOffset = startOffset-20;
          endOffset = endOffset+20;
          if(startOffset<0) startOffset=0;
          // The end is clamped to length - 1, so a window reaching the end of the text stops one
          // character short.
          if(endOffset>=document.getContent().toString().length()) endOffset=document.getContent().toString().length()-1;
          String context = document.getContent().toString().substring(startOffset,endOffset);
          // Whitespace runs, including line breaks, collapse to one space so the context fits a
          // single table cell.
          context = context.replaceAll("\\p{Space}+"," ");
          row.add(matchingString);
          unpredictedStrings.add(matchingString);
          row.add("[...] " + context + " [...]");
          matchingStrings.add("[...] " + context + " [...]");
          // attribute value pairs
          String attributeValues[] = trainInstances.instance(index).toString().trim().split(",");
          for(int i=0; i<attributeValues.length; i++)
            row.add(attributeValues[i]);
          // The predicted value is an index into the class values in the order declared in the
          // config: 0 certain, 1 impossible, 2 possible. Any other index adds no class column to
          // the row.
          switch((new Double(prediction.predicted())).intValue()) {
            case 0: row.add("certain"); break;
            case 1: row.add("impossible"); break;
            case 2: row.add("possible"); break;
          }
          String rule="";
          if(currentAnnotation.getFeatures().get("rule")!=null) 
            rule=(String)currentAnnotation.getFeatures().get("rule");
          // The last column says where the current class came from. It is "user" when class
          // differs from previous_class, and "no process" when the actual class is index 2
          // (possible). Otherwise it is the rule feature, which is empty when that feature is
          // absent.
          if(!currentAnnotation.getFeatures().get("previous_class").equals(currentAnnotation.getFeatures().get("class")))
            row.add("user");
          else if(prediction.actual()==2.0)
            row.add("no process");
          else
            row.add(rule);
          tableData.add(row);
          unpredictedInstances.add(trainInstances.instance(index));
         }
        index++;
      }
      tableData.add("");
      // Example: 12 wrong out of 480 gives "12 unpredicted on 480 (2.50%)". The division is
      // floating point, so zero instances gives a non-numeric percentage rather than an exception.
      tableData.add(unpredictedInstances.numInstances() + " unpredicted on " + trainInstances.numInstances() + " (" + 
        new DecimalFormat("#0.00").format(100.0*unpredictedInstances.numInstances()/trainInstances.numInstances()) + "%)"); 
      tableData.add("");
      tableData.add("");
      tableData.add("JRip Unpredicted Instances");
      tableData.add("");
      JRip rip = new JRip();
      try {
        // JRip is trained and tested on the C4.5 misclassifications only. If that fails, the
        // exception message ends the table and no tree window is shown.
        predictions = eu.getTrainTestPredictions(rip, unpredictedInstances, unpredictedInstances);
      }
      catch(Exception ex) {
        tableData.add(ex.getMessage());
        return tableData;
      }

      predictionsEnumeration = predictions.elements();
      index=0;
      int notPredictedRuleCount=0;
      while(predictionsEnumeration.hasMoreElements()) {
        Prediction prediction = (Prediction)predictionsEnumeration.nextElement();
        if(prediction.actual()!=prediction.predicted()) {// find unpredicted instances
          row = new Vector();
          // Here index counts positions in unpredictedInstances. These match unpredictedStrings
          // and matchingStrings because the first loop appended to all three together.
          row.add(unpredictedStrings.get(index));
          row.add(matchingStrings.get(index));
          // attribute value pairs
          String attributeValues[] = unpredictedInstances.instance(index).toString().trim().split(",");
          for(int i=0; i<attributeValues.length; i++)
            row.add(attributeValues[i]);
          switch((new Double(prediction.predicted())).intValue()) {
            case 0: row.add("certain"); break;
            case 1: row.add("impossible"); break;
            case 2: row.add("possible"); break;
          }
          tableData.add(row);
          notPredictedRuleCount++;
        }
        index++;
      }
      tableData.add("");
      tableData.add(notPredictedRuleCount + " unpredicted on " + unpredictedInstances.numInstances());
      // display tree visualisation
      final JFrame jf = new JFrame("Weka Classifier Tree Visualizer: J48");
      jf.setSize(500,400);
      jf.getContentPane().setLayout(new BorderLayout());
      // graph() returns the tree in dot format, which TreeVisualizer parses.
      TreeVisualizer tv = new TreeVisualizer(null, ((J48)classifier).graph(), new PlaceNode2());
      jf.getContentPane().add(tv, BorderLayout.CENTER);
      // Closing the window disposes only this frame.
      jf.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            jf.dispose();
          }
      });
      jf.setVisible(true);
      tv.fitToScreen();
      return tableData;
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
