package segmentation;

import gate.Annotation;
import gate.SimpleAnnotation;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ml.MLEngine;
import gate.creole.ml.MachineLearningPR;
import gate.creole.ml.weka.Wrapper;

import java.awt.BorderLayout;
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


public class ActiveSegmentation extends AbstractLanguageAnalyser {

    private String encoding;
    private URL transducerDirectoryURL;
    private MachineLearningPR abbml;
    private HashMap prefixes;
    private HashMap suffixes;
    private HashMap tags;

    /**
     * Builds a GATE ML config for Abbreviation instances from flagsML and trains MachineLearningPR
     * on the current document. It then fits J48 to the exported dataset and lists the instances it
     * mispredicts on its own training data. A JRip run follows on just those instances, and the
     * J48 tree is shown in a window. flagsML needs at least 21 entries, and only a value of
     * exactly 1 enables the matching attribute. The result holds header strings and one Vector per
     * mispredicted instance. It is null if any step in the try block throws.
     */
    final Vector step03_2(int[] flagsML) {

        // Keys of the prefix, suffix and tag maps become the nominal VALUES lists. Their order is
        // the HashMap iteration order.
        String prefixesValues = "";
        Iterator it2 = prefixes.keySet().iterator();
        while (it2.hasNext()) {
            String prefix = (String) it2.next();
            prefixesValues += "<VALUE>" + prefix + "</VALUE>\n";
        }

        String suffixesValues = "";
        it2 = suffixes.keySet().iterator();
        while (it2.hasNext()) {
            String suffix = (String) it2.next();
            suffixesValues += "<VALUE>" + suffix + "</VALUE>\n";
        }

        String tagsValues = "";
        it2 = tags.keySet().iterator();
        while (it2.hasNext()) {
            String tag = (String) it2.next();
            tagsValues += "<VALUE>" + tag + "</VALUE>\n";
        }

        String filename = "ml_3_2.xml";
        String xml = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n"
                + "<ML-CONFIG>\n" + "  <DATASET>\n"
                + "  <INSTANCE-TYPE>Abbreviation</INSTANCE-TYPE>\n" + "\n";

        if (flagsML[0] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.ending_with_dot_unambiguous(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>ending_with_dot_unambiguous</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[1] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.ending_with_dot_ambiguous(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>ending_with_dot_ambiguous</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[2] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.not_ending_with_dot(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>not_ending_with_dot</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[3] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.different_words_before(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>different_words_before</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[4] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.different_words_after(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>different_words_after</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[5] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.belongs_to_lexicon(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>belongs_to_lexicon</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>true</VALUE>\n"
                    + "      <VALUE>false</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[6] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.length(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>length</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[7] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.case(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>case</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>low</VALUE>\n"
                    + "      <VALUE>up</VALUE>\n"
                    + "      <VALUE>cap</VALUE>\n"
                    + "      <VALUE>mix</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[8] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.contains_digit(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>contains_digit</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>true</VALUE>\n"
                    + "      <VALUE>false</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[9] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.previous_category(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>previous_category</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + tagsValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[10] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.previous_ends_with_dot(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>previous_ends_with_dot</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>true</VALUE>\n"
                    + "      <VALUE>false</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[11] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.previous_case(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>previous_case</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>low</VALUE>\n"
                    + "      <VALUE>up</VALUE>\n"
                    + "      <VALUE>cap</VALUE>\n"
                    + "      <VALUE>mix</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[12] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.previous_prefix(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>previous_prefix</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + prefixesValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[13] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.previous_suffix(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>previous_suffix</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + suffixesValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[14] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.next_category(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>next_category</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + tagsValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[15] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.next_ends_with_dot(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>next_ends_with_dot</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>true</VALUE>\n"
                    + "      <VALUE>false</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[16] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.next_case(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>next_case</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + "      <VALUE>low</VALUE>\n"
                    + "      <VALUE>up</VALUE>\n"
                    + "      <VALUE>cap</VALUE>\n"
                    + "      <VALUE>mix</VALUE>\n" + "    </VALUES>\n"
                    + "  </ATTRIBUTE>\n" + "\n";
        if (flagsML[17] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.next_prefix(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>next_prefix</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + prefixesValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[18] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.next_suffix(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>next_suffix</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                    + suffixesValues + "    </VALUES>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[19] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.user_abbr_1(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>user_abbr_1</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";
        if (flagsML[20] == 1)
            xml += "  <ATTRIBUTE>\n"
                    + "    <NAME>Abbreviation.user_abbr_2(0)</NAME>\n"
                    + "    <TYPE>Abbreviation</TYPE>\n"
                    + "    <FEATURE>user_abbr_2</FEATURE>\n"
                    + "    <POSITION>0</POSITION>\n" + "  </ATTRIBUTE>\n"
                    + "\n";

        // The class attribute is written unconditionally and last. Its three values fix the class
        // indices used when reading predictions.
        xml += "  <ATTRIBUTE>\n"
                + "    <NAME>Abbreviation.class(0)</NAME>\n"
                + "    <TYPE>Abbreviation</TYPE>\n"
                + "    <FEATURE>class</FEATURE>\n"
                + "    <POSITION>0</POSITION>\n" + "    <VALUES>\n"
                + "      <VALUE>certain</VALUE>\n"
                + "      <VALUE>impossible</VALUE>\n"
                + "      <VALUE>possible</VALUE>\n" + "    </VALUES>\n"
                + "    <CLASS/>\n" + "  </ATTRIBUTE>\n" + "\n"
                + "  </DATASET>\n" + "\n" + "  <ENGINE>\n"
                + "    <WRAPPER>gate.creole.ml.weka.Wrapper</WRAPPER>\n"
                + "    <OPTIONS>\n"
                + "        <CLASSIFIER OPTIONS=\"-M 4\">weka.classifiers.trees.J48</CLASSIFIER>\n"
                + "    </OPTIONS>\n" + "  </ENGINE>\n" + "</ML-CONFIG>";

        try {
            // transducerDirectoryURL must be a file: URL, because the config and the ARFF are
            // written through File and URL paths.
            URL abbmlTempURL = new URL(transducerDirectoryURL + "/" + filename);

            PrintWriter g = new PrintWriter(new BufferedWriter(
                    new FileWriter(new File(new URI(
                            abbmlTempURL.toString())))));
            g.println(xml);
            g.close();

            // A new PR replaces abbml on every call. In training mode it collects instances from
            // the document so they can be saved as ARFF.
            abbml = new MachineLearningPR();
            abbml.setConfigFileURL(abbmlTempURL);
            abbml.setDocument(document);
            abbml.init();
            abbml.setTraining(new Boolean(true));
            abbml.execute();

            MLEngine engine = abbml.getEngine();
            FileWriter outf2;
            outf2 = new FileWriter(new URL(transducerDirectoryURL
                    + "/abbml.arff").getPath());
            ((Wrapper) engine).saveDatasetAsARFF(outf2);
            outf2.close();

            Vector result=new Vector();
            
            Classifier rules;
            // This J48 uses Weka's default options. The "-M 4" in the config applies only to the
            // engine driven by MachineLearningPR.
            rules = (Classifier) new J48();
            
            FileReader reader = new FileReader(new URL(
                    transducerDirectoryURL + "/abbml.arff").getPath());
            Instances dataset = new Instances(reader);
            // The class attribute is always appended last in the config, so the last ARFF column
            // is the class.
            dataset.setClassIndex(dataset.numAttributes() - 1);
            ((J48)rules).setSaveInstanceData(true);
            rules.buildClassifier(dataset);

        	EvaluationUtils eutils = new EvaluationUtils();
            // Predictions are made on the same data the tree was trained on, so this lists
            // training errors.
            FastVector predictions =
            eutils.getTestPredictions(rules,dataset);
            Enumeration e1 = predictions.elements();
            
            Instances newdataset=new Instances(dataset,0);
            result.add("C4.5 Unpredicted Instances");
            result.add("");
            
            // annotations in document order, so that they line up with the dataset instances
            Object a[]=document.getAnnotations().get("Abbreviation").toArray();
            Arrays.sort(a,new Comparator(){
                public int compare(Object o1,Object o2){
                    return ((SimpleAnnotation)o1).getStartNode().getOffset().compareTo(((SimpleAnnotation)o2).getStartNode().getOffset());
                }
            });
            
            Vector ctxs=new Vector();
            Vector abbrstrs=new Vector();
            int i=0;
            while (e1.hasMoreElements()) {
                Prediction pr = (Prediction) e1.nextElement();
                if (pr.actual()!=pr.predicted()) {
                	Vector impredictiontmp=new Vector();
                	// Prediction i, dataset instance i and a[i] must all refer to the same
                	// annotation. This relies on one instance per Abbreviation annotation, in
                	// start-offset order.
                	Annotation ann=(Annotation)a[i];
                	int startpos=(int)ann.getStartNode().getOffset().intValue();
                	int endpos=(int)ann.getEndNode().getOffset().intValue();
                	String abbrstr=document.getContent().toString().substring(startpos,endpos);
                	// Context is up to 20 characters on each side, clamped to the content bounds.
                	// Whitespace runs are collapsed to one space, so the context fits on a single
                	// line.
                	startpos=startpos-20;
                	endpos=endpos+20;
                	if (startpos<0) startpos=0;
                	if(endpos>=document.getContent().toString().length()) endpos=document.getContent().toString().length()-1;
                	String ctx=document.getContent().toString().substring(startpos,endpos).replaceAll("\\p{Space}+", " ");
                	impredictiontmp.add(abbrstr);
                	abbrstrs.add(abbrstr);
                	impredictiontmp.add("[...] "+ctx+" [...]");
                	ctxs.add("[...] "+ctx+" [...]");
                	// Instance.toString gives the attribute values comma-separated, and each value
                	// becomes its own column.
                	String[] values=dataset.instance(i).toString().trim().split(",");
                	for (int j=0;j<values.length;j++){
                		impredictiontmp.add(values[j]);
                	}
                    // Predicted indices follow the order of the class values in the config: 0
                    // certain, 1 impossible, 2 possible. Reordering those VALUE lines changes this
                    // mapping and the "pr.actual()==2" test below.
                    switch (new Double(pr.predicted()).intValue()){
						case 0: impredictiontmp.add("certain");break;
						case 1: impredictiontmp.add("impossible");break;
						case 2: impredictiontmp.add("possible");break;
					}
                    String rule="";
                    if (ann.getFeatures().get("rule")!=null) rule=(String)ann.getFeatures().get("rule");

                    // Every Abbreviation must carry a previous_class feature. If it is missing,
                    // this throws, the outer catch runs and the method returns null. "user" marks
                    // a class the user changed, "no process" an instance whose actual class is
                    // possible, and otherwise the rule feature is shown (empty if absent).
                    if(!ann.getFeatures().get("previous_class").equals(ann.getFeatures().get("class"))) impredictiontmp.add("user");
                    else if (pr.actual()==2) impredictiontmp.add("no process");
                    else impredictiontmp.add(rule);
                    
                    result.add(impredictiontmp);
                    newdataset.add(dataset.instance(i));
                }
                i++;
            }
            result.add("");
            // For example, 12 mispredicted out of 400 gives "12 unpredicted on 400 (3.00%)".
            result.add(newdataset.numInstances()+" unpredicted on "+dataset.numInstances()+" ("+(new DecimalFormat("#0.00")).format(100.0*newdataset.numInstances()/dataset.numInstances())+"%)");
            result.add("");
            result.add("");
            result.add("JRip Unpredicted Instances");
            result.add("");
            
            Classifier rules2 = (Classifier) new JRip();
            FastVector fv=null;
            // JRip is trained and tested on the J48-mispredicted subset only. If it cannot be
            // built, for example on an empty subset, the message is appended and the partial
            // result is returned without the tree window.
            try{
                fv=eutils.getTrainTestPredictions(rules2,newdataset,newdataset);
            } catch (Exception eex){
            	result.add(eex.getMessage());
            	return result;
            }
            Enumeration e2 = fv.elements();
            i=0;
            int j=0;
            while (e2.hasMoreElements()) {
                Prediction pr = (Prediction) e2.nextElement();
                if (pr.actual()!=pr.predicted()) {
                	Vector impredictiontmp=new Vector();
                	// newdataset, abbrstrs and ctxs were filled together in the same order, so
                	// index i addresses the same abbreviation in all three.
                	impredictiontmp.add(abbrstrs.get(i));
                	impredictiontmp.add(ctxs.get(i));
                	String[] values=newdataset.instance(i).toString().trim().split(",");
                	for (int k=0;k<values.length;k++){
                		impredictiontmp.add(values[k]);
                	}
                    switch (new Double(pr.predicted()).intValue()){
						case 0: impredictiontmp.add("certain");break;
						case 1: impredictiontmp.add("impossible");break;
						case 2: impredictiontmp.add("possible");break;
					}
                    result.add(impredictiontmp);
                    j++;
                }
                i++;
            }
        	result.add("");
        	result.add(j+" unpredicted on "+newdataset.numInstances());

            // The window title uses the simple class name, for example "J48".
            String tit = (String)rules.getClass().getName();
            JFrame jf = new javax.swing.JFrame("Weka Classifier Tree Visualizer: "+tit.substring(tit.lastIndexOf('.')+1,tit.length()));
            jf.setSize(500,400);
            jf.getContentPane().setLayout(new BorderLayout());
            TreeVisualizer tv = new TreeVisualizer(null,((J48)rules).graph(),new PlaceNode2());
            jf.getContentPane().add(tv, BorderLayout.CENTER);
            jf.addWindowListener(new java.awt.event.WindowAdapter() {
              public void windowClosing(java.awt.event.WindowEvent e) {
                jf.dispose();
              }
            });
            
            // The window is shown before returning. Where no display is available this throws, and
            // the whole result is lost to the outer catch.
            jf.setVisible(true);
            tv.fitToScreen();
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
