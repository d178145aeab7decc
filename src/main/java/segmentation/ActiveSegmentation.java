/*
 * Runs an interactive GATE wizard that learns where sentences end around abbreviations and
 * capitalized words, then segments a whole corpus with what it learned. init reads the prefix,
 * suffix and tag lists and creates a fresh corpus and controller. execute only wires seven chained
 * dialogs, whose listeners call the stepNN methods on the document held in the shared document
 * field. step01 fills the abbreviations and capExpressions maps that steps 2 and 4 read, steps 3
 * and 5 train abbml and pnml, and step 7 reuses both on every corpus document. Transducers are
 * compiled once, then retargeted with setDocument.
 */
package segmentation;
import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.Main;
import gate.ProcessingResource;
import gate.Resource;
import gate.SimpleAnnotation;
import gate.corpora.CorpusImpl;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.AbstractProcessingResource;
import gate.creole.ExecutionException;
import gate.creole.ExecutionInterruptedException;
import gate.creole.Plugin;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.creole.SerialController;
import gate.creole.Transducer;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.ml.MLEngine;
import gate.creole.ml.MachineLearningPR;
import gate.creole.ml.weka.Wrapper;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import gate.gui.MainFrame;
import gate.util.InvalidOffsetException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import weka.classifiers.Classifier;
import weka.classifiers.evaluation.EvaluationUtils;
import weka.classifiers.evaluation.Prediction;
import weka.classifiers.rules.JRip;
import weka.classifiers.trees.J48;
import weka.core.FastVector;
import weka.core.Instances;
import weka.gui.treevisualizer.PlaceNode2;
import weka.gui.treevisualizer.TreeVisualizer;

// this class performs text segmentation
public class ActiveSegmentation extends AbstractLanguageAnalyser {

	// CORPUS PARAMETERS
	public static final String SPLIT_SAMPLE_DOCUMENT_PARAMETER_NAME = "corpusSampleDocument";
	/**
	 * Each string equals the name of a field below and of its bean getter and setter, for example
	 * "inputASName" for setInputASName and getInputASName.
	 */
	public static final String SPLIT_CORPUS_PARAMETER_NAME = "corpus";
	public static final String SPLIT_LINE_ANNOTATIONS_TO_SKIP = "lineAnnotationsToSkipList";
	public static final String SPLIT_INPUT_AS_PARAMETER_NAME = "inputASName";
	public static final String SPLIT_OUTPUT_AS_PARAMETER_NAME = "outputASName";
	public static final String SPLIT_ENCODING_PARAMETER_NAME = "encoding";

	// RESOURCES PARAMETERS
	public static final String SPLIT_RESOURCES_URL_PARAMETER_NAME = "resourcesDirectoryURL";
	/**
	 * Optional: step02_1 passes it to the gazetteer as listsURL only when it is not null.
	 */
	public static final String SPLIT_GAZ_URL_PARAMETER_NAME = "gazetteerFileURL";
	/**
	 * Every generated grammar, both ML config files, the ARFF datasets and the step01 statistics
	 * CSV files are written into this directory, and the user rule files are looked up here.
	 */
	public static final String SPLIT_TRANSD_URL_PARAMETER_NAME = "transducerDirectoryURL";
	public static final String SPLIT_PREFIXES_URL_PARAMETER_NAME = "prefixesFileURL";
	public static final String SPLIT_SUFFIXES_URL_PARAMETER_NAME = "suffixesFileURL";
	public static final String SPLIT_TAGS_URL_PARAMETER_NAME = "tagsFileURL";
	public static final String SPLIT_LEXICON_URL_PARAMETER_NAME = "lexiconFileURL";
	/**
	 * Receives corpusInOneDocument.txt during step01, then in step 7 one .split file per corpus
	 * document and the four word lists, which grow document by document.
	 */
	public static final String SPLIT_RESULTS_URL_PARAMETER_NAME = "resultsDirectoryURL";

	// VARIABLES ASSOCIATED TO CORPUS PARAMETERS
	/** Input document, a sample of the full corpus. */
	private Document corpusSampleDocument;
	/** Input corpus, the full corpus. */
	private Corpus corpus;
	/**
	 * Line annotation types to skip.
	 * 
	 * @see getlineAnnotationsToSkipList
	 * @see setlineAnnotationsToSkipList
	 */
	private List lineAnnotationsToSkipList;
	/**
	 * Input AnnotationSet name
	 *
	 * @see getInputASName
	 * @see setInputASName
	 */
	private String inputASName;
	/**
	 * Output AnnotationSet name
	 *
	 * @see getOutputASName
	 * @see setOutputASName
	 */
	private String outputASName;
	/**
	 * Encoding of the jape files and of the result files.
	 * 
	 * @see getEncoding
	 * @see setEncoding
	 */
	private String encoding;

	// VARIABLES ASSOCIATED TO RESOURCES PARAMETERS
	/**
	 * Resources files directory URL
	 *
	 * @see getResourcesDirectoryURL
	 * @see setResourcesDirectoryURL
	 */
	private URL resourcesDirectoryURL;
	/**
	 * Gazetteer file URL
	 *
	 * @see getGazetteerFileURL
	 * @see setGazetteerFileURL
	 */
	private URL gazetteerFileURL;
	/** Transducer directory. A URL indicating where the JAPE
	 * transducers are located. */
	private URL transducerDirectoryURL;
	/**
	 * Prefixes language resource file URL
	 *
	 * @see getPrefixesFileURL
	 * @see setPrefixesFileURL
	 */
	private URL prefixesFileURL;
	/**
	 * Suffixes language resource file URL
	 *
	 * @see getSuffixesFileURL
	 * @see setSuffixesFileURL
	 */
	private URL suffixesFileURL;
	/**
	 * Part-of-speech tags file URL
	 * 
	 * @see getTagsFileURL
	 * @see setTagsFileURL
	 */
	private URL tagsFileURL;
	/**
	 * Lexicon language resource file URL
	 * 
	 * @see getLexiconFileURL
	 * @see setLexiconFileURL
	 */
	private URL lexiconFileURL;
	/**
	 * Segmentation results files directory URL (where the split files are written)
	 * 
	 * @see getResultsDirectoryURL
	 * @see setResultsDirectoryURL
	 */
	private URL resultsDirectoryURL;

	// VARIABLES ASSOCIATED TO PARAMETERS SPECIFIED AT RUN-TIME
	private boolean POSTagging; // true/false indicating to do POS-tagging

	private static final boolean DEBUG = false;

	// VARIABLES ASSOCIATED TO GATE ENVIRONMENT
	/**
	 * Progress listener
	 * 
	 * @see createTransducer
	 */
	private ProgressListener pListener;
	/**
	 * Status listener
	 * 
	 * @see createTransducer
	 */
	private StatusListener sListener;
	/** Gazetteer of abbreviations and capitalized words. */
	private DefaultGazetteer gazetteer;
	/** Optional transducer used to clean the document. */
	private Transducer transducer_clean;

	// VARIABLES
	/**
	 * Transducer "Step_2"
	 * 
	 * @see createTransducer
	 */
	private Transducer transducer02_2;
	/**
	 * Compiled from user_abbr_1.jape, and the next one from user_abbr_2.jape, when those files
	 * exist in the transducer directory; each is created the first time it is needed and only
	 * retargeted afterwards.
	 */
	private Transducer transducer02_2_1;
	private Transducer transducer02_2_2;
	/**
	 * Transducer "Step_3_1"
	 * 
	 * @see createTransducer
	 */
	private Transducer transducer03_1;
	/**
	 * Transducer "Step_4_1"
	 * 
	 * @see createTransducer
	 */
	private Transducer transducer04_1;
	/**
	 * Same pattern for user_cap_1.jape and user_cap_2.jape, which step04_1 runs after its own
	 * grammar.
	 */
	private Transducer transducer04_1_1;
	private Transducer transducer04_1_2;
	/**
	 * Transducer "Step_5_1"
	 * 
	 * @see createTransducer
	 */
	private Transducer transducer05_1;
	/** Transducer to determine capitalized words according to abbreviations and conversely. */
	private Transducer transducer07_3;

	/**
	 * Built once by step00 and shared by every later document. step02_1 hands it a one-document
	 * corpus before each run, and the step 7 loop sets its corpus back to null after each
	 * document.
	 */
	private SerialAnalyserController annieController;
	
	/** Learn abbreviations. */
	private MachineLearningPR abbml;
	/** Learn capitalized words. */
	private MachineLearningPR pnml;

	/**
	 * Line annotations to skip, added to the Input line of the grammars.
	 */
	private String lineAnnotationsToSkip;
	/**
	 * The skip list in grammar form: init joins the type names with "}|{" so that a grammar can
	 * write "({" + this + "})" to accept any one of them.
	 */
	private String lineAnnotationsToSkipRule;

	// Private attributes for temporary values
	private MainFrame mainFrame;
	/**
	 * Editor showing the sample document, found by step00; it is null when none matches and is
	 * cleared for step 7, so every editor update is guarded by a null test.
	 */
	private DocumentEditor docEditor;

	// abbreviations lexicon
	private HashMap abbreviations;
	/** Hashmap containing the capital letter expressions, counted by key */
	private HashMap capExpressions;
	/**
	 * prefixes, suffixes and tags are used as sets: each key is a trimmed line of its file and
	 * each value is null. Steps 3 and 5 look neighbour words up in the first two, and both ML
	 * configs list every key of each set as nominal values.
	 */
	private HashMap prefixes;
	private HashMap suffixes;
	private HashMap tags;

	/** Default statistics values, used by steps 2 and 4 when applied on the full corpus. */
	double statisticsValues[] = {5., 3., 20., 5., 3., 5., 2., 2.};

	// automatic vs. manual disambiguation or postprocessing then only
	// possible annotations exists
	private boolean automatic;
	private Integer idAbbrCertain;
	private Integer	idAbbrPossible;
	private Integer	idAbbrImpossible;
	private Integer	idCapWordCertain;
	private Integer	idCapWordPossible;
	private Integer	idCapWordImpossible;

	// DIALOG WINDOWS
	final JDialog dialog0 = new JDialog(mainFrame, "Start", false);
	/**
	 * One non-modal dialog per wizard step. execute sets each content pane and listener, and the
	 * listeners hide the current dialog and open the next window, so the steps run one after the
	 * other.
	 */
	final JDialog dialog1 = new JDialog(mainFrame, "Step 1/7 - Compute statistics" , false);
	final JDialog dialog2 = new JDialog(mainFrame, "Step 2/7 - First tagging of abbreviations" , false);
	final JDialog dialog3 = new JDialog(mainFrame, "Step 3/7 - Learn abbreviations" , false);
	final JDialog dialog4 = new JDialog(mainFrame, "Step 4/7 - First tagging of capitalized words" , false);
	final JDialog dialog5 = new JDialog(mainFrame, "Step 5/7 - Learn capitalized words" , false);
	final JDialog dialog6 = new JDialog(mainFrame, "Step 6/7 - Classify possible capitalized words and abbreviations" , false);
	final JDialog dialog7 = new JDialog(mainFrame, "Step 7/7 - Apply on full corpus" , false);

	// overridden method to initialize this class
	public Resource init() throws ResourceInstantiationException {
		// Progress is reported at 0, 50 and 100, and init ends with fireProcessFinished.
		fireProgressChanged(0);
		
		// taking the GATE GUI main frame
		try {
			// The main frame is needed by the controller selection below and by every dialog,
			// which places itself against the frame's width. Registering resourcesDirectoryURL as
			// a plugin directory must also succeed; either failure aborts init with a
			// ResourceInstantiationException.
			mainFrame = Main.getMainFrame();
		    // adding the resourcesDirectoryURL to the Gate Creole Registry
			Gate.getCreoleRegister().registerPlugin(new Plugin.Directory(resourcesDirectoryURL));
		} catch (Exception e) { throw new ResourceInstantiationException(e); }

		// initalizing annotation set names
		if (inputASName != null && inputASName.equals("")) inputASName = null;
		// Empty set names become null; end() tests for null to pick the document's default
		// annotation set.
		if (outputASName != null && outputASName.equals("")) outputASName = null;

		pListener = null;
		// Forwards each PR's status text to this resource's own listeners. Every step adds it to a
		// PR right before execute and removes it right after.
		sListener = new StatusListener() {
			public void statusChanged(String text) {
				fireStatusChanged(text);
			}
		};

		// initalizing HashMaps
		abbreviations = new HashMap();
        capExpressions = new HashMap();
        prefixes = new HashMap();
        suffixes = new HashMap();
        tags = new HashMap();
        
        // creating line Annotations to skip string
        lineAnnotationsToSkip = lineAnnotationsToSkipList.toString().replaceAll("[\\,\\[\\]]","");
        lineAnnotationsToSkipRule = lineAnnotationsToSkip.trim().replaceAll(" +", "}|{");

		// reading prefixes, suffixes and tags files
		fireStatusChanged("Reading prefixes, affixes and tags files");
		// Each file holds one entry per line; lines are trimmed, and repeated entries collapse
		// because they are map keys. The URLs are turned into Files through URI, so they must name
		// local files; any read failure aborts init.
		try {
			// PREFIXES
			BufferedReader reader = new BufferedReader(new FileReader((new File (new URI(prefixesFileURL.toString())))));
			String item = reader.readLine();
			while (item != null) {
				prefixes.put(item.trim(), null);
				item = reader.readLine();
			}
			// SUFFIXES
			reader.close();
			reader = new BufferedReader(new FileReader((new File (new URI(suffixesFileURL.toString())))));
			item = reader.readLine();
			while (item != null) {
				suffixes.put(item.trim(), null);
				item = reader.readLine();
			}
			// TAGS
			reader.close();
			reader = new BufferedReader(new FileReader((new File (new URI(tagsFileURL.toString())))));
			item = reader.readLine();
			while (item != null) {
				tags.put(item.trim(), null);
				item = reader.readLine();
			}
			reader.close();
		} catch (Exception e) { throw new ResourceInstantiationException(e); }

		// creating corpus and pipeline
		fireStatusChanged("Creating corpus and pipeline");

		fireProgressChanged(50);

		// A new empty corpus, named with a fresh genSym suffix, replaces any corpus given as
		// parameter; step 1 refuses to start while it is empty.
		corpus = Factory.newCorpus( "ActiveSegmentation_" + Gate.genSym());
        // A new SerialController holding only this analyser, created with empty parameter and
        // feature maps.
        SerialController corpusController = (SerialController)Factory.createResource("gate.creole.SerialController", 
        		Factory.newFeatureMap(), Factory.newFeatureMap(), "ActiveSegmentation_" + Gate.genSym());
		corpusController.add(this);
        // Relies on mainFrame being set earlier in this method. The main frame lists a new
        // resource later on the event thread, so the controller is selected from there too.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        mainFrame.select(corpusController);
        	}
        });
        
        // the sample document is set only if exactly one document is loaded
        List lrInstances = Gate.getCreoleRegister().getPublicLrInstances();
        // Scans the public language resources for documents. The loop counts them and keeps the
        // last one seen; with no document at all the field keeps whatever value it had before.
        int documentCount=0;
        for( int i=0;i<lrInstances.size();i++ ){
        	if( Gate.getCreoleRegister().getPublicLrInstances().get(i) instanceof Document ){
        		corpusSampleDocument = (gate.corpora.DocumentImpl) Gate.getCreoleRegister().getPublicLrInstances().get(i);
        		documentCount++;
        	}
        }
        if (documentCount>1) corpusSampleDocument = null;

        fireProgressChanged(100);
        fireProcessFinished();

		return this;
	} // init()

	public void reInit() throws ResourceInstantiationException {
		try {
	        // The clean grammar is written to clean.jape and compiled on the first reInit only;
	        // later calls retarget the same transducer at the current document.
	        if (transducer_clean == null){
	        	// 1st TRANSDUCER: cleaning the document
	        	transducer_clean = createTransducer(
	        			"Phase: Clean\n"+
	        				"Input: AbbrCertain AbbrPossible AbbrImpossible\n"+
	        				"CapWordCertain CapWordPossible CapWordImpossible\n"+
	        				"Abbreviation CapitalizedWord\n"+
	        				// all, not appelt: these types share spans, and each of them must go
	        				"Options: control = all\n"+
	        				"\n"+
	        			"Rule: Clean\n"+
	        				"({AbbrCertain}|{AbbrPossible}|{AbbrImpossible}\n"+
	        				"|{CapWordCertain}|{CapWordPossible}|{CapWordImpossible}\n"+
	        				"|{Abbreviation}|{CapitalizedWord}):word\n"+
	        			"\n-->\n"+
	        				"{\n"+
	        					"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"+
	        					"outputAS.removeAll(AS);\n"+
	        				"}\n",
	        			document, inputASName, inputASName, "clean.jape", encoding);
	        } else
	        	transducer_clean.setDocument(document);

	        // running the transducer
	        fireStatusChanged("Run the transducer");
	        fireProgressChanged(0);
	        if (isInterrupted())
	          throw new ExecutionInterruptedException("The execution of the \"" + getName()
	            + "\" sentence splitter has been abruptly interrupted!");
	        // A fresh progress listener is added and removed around each run, the same bracket
	        // every step uses, so listeners do not pile up on a transducer that is kept and
	        // reused.
	        pListener = new IntervalProgressListener(0, 100);
	        transducer_clean.addProgressListener(pListener);
	        transducer_clean.addStatusListener(sListener);
	        transducer_clean.execute();
	        transducer_clean.removeProgressListener(pListener);
	        transducer_clean.removeStatusListener(sListener);
	        fireProcessFinished();
	    } catch (ExecutionException e) {throw new ResourceInstantiationException(e);}

      // init runs after the cleanup and recreates the maps, the prefix, suffix and tag sets, the
      // corpus and the controller.
      init();

	} // reInit()


  public void execute() throws ExecutionException {
    
    // Clears an earlier interrupt so the isInterrupted checks in the steps pass again. execute
    // itself processes no text: it builds and chains the dialogs, and all step work happens later
    // inside their listeners.
    interrupted = false;
    
    // automatic stays false through the interactive steps, so steps 2 to 5 also handle Certain and
    // Impossible annotations, not just Possible ones; only the step 7 loop sets it true.
    automatic = false;
    
    // GUI ///////////////////////////////////////////////////////////////
        
    // Preparing
    step00();

	/**
	 * Welcome dialog.
	 */
      Object[] options0 = {"Start", "Cancel"};
	  // Every step dialog follows one pattern: an option pane with a single main button, a
	  // property listener on that pane, pack, then a position at the top, centred on the main
	  // frame.
	  final JOptionPane optionPane0 = new JOptionPane(
	            "Welcome in the Active Segmentation module.\n"+
	            "Its purpose is to segment a corpus of texts into sentences but not on abbreviations.\n\n"+
	            "Be careful, the files used to compute statistics and to\n"+
	            "be annotated, should consist of one paragraph per\n"+
	            "line and have no space at the beginning and end of line.\n\n"+
	            "You will have to tag a sample (Parameter: corpusSampleDocument) of\n"+
	            "the full corpus (Parameter: corpus), steps 2, 3, 4, 5 and 6.\n\n"+
	            "At the end of the process, step 7, you will have all files in the\n"+
	            "corpus (Parameter: corpus) rewritten in new files with one\n"+
	            "sentence per line and two lists of abbreviations and capitalized words.\n"+
	            "All files will be put in the results directory (Parameter: resultsDirectoryURL).\n\n"+
	            "Note that Perl scripts are provided in the tools directory to prepare data.\n"+
	            "See other parameters to adapt the program to your needs.\n\n"+
	            "Here are the steps you will have to perform:\n\n"+
	            "1. Compute statistics on the full corpus\n"+
	            "2. Use lists and statistics to do a first tagging of abbreviations\n"+
	            "3. Learn and show the learning error on abbreviations\n"+
	            "4. First tagging of capitalized words\n"+
	            "5. Learn and show the learning error on capitalized words\n"+
	            "6. Determine Cap. words according to Abbreviations and conversely\n"+
	            "7. Apply learned model on full corpus to segment sentences\n\n",
	            JOptionPane.QUESTION_MESSAGE,
	            JOptionPane.DEFAULT_OPTION, null,
	            options0, 
	            options0[0]);
		dialog0.setContentPane(optionPane0);
	
		//Register an event handler that puts up a dialog.
		optionPane0.addPropertyChangeListener(new PropertyChangeListener(){			
			// The option pane reports the pressed button through VALUE_PROPERTY; the visibility,
			// source and property checks make the listener ignore every other property change.
			public void propertyChange(PropertyChangeEvent event) {
				String propertyName = event.getPropertyName();
				String value = (String) optionPane0.getValue();
				
				if(dialog0.isVisible() && (event.getSource() == optionPane0) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
					dialog0.setVisible(false);
					
					// Start opens step 1; Cancel only disposes this dialog, so the other dialogs
					// stay built but are never shown.
					if(value.equals("Start")) {
						dialog1.setVisible(true);
					} else
					if(value.equals("Cancel")) {
						dialog0.setVisible(false);
						dialog0.dispose();
					}
				}
			}
		});
	
		//Initialize dialog size
		dialog0.pack();
		
		//Centering dialog
		dialog0.setLocation(mainFrame.getWidth()/2 - dialog0.getWidth()/2, 0);
	
		//Displaying dialog
		dialog0.setVisible(true);
	
		//Focus the initial value
		optionPane0.selectInitialValue();
	
	/**
	 * Compute statistics dialog.
	 */
      Object[] options1 = {"Compute statistics"};
	  final JOptionPane optionPane1 = new JOptionPane(
	            "Compute statistics on the full corpus\n"+
	            "(Parameter: corpus). It will take one minute\n"+
	            "per 10 Megabytes on a 3GHz/512MB PC.\n"+
	            "It's an unattended process.\n",
	            JOptionPane.QUESTION_MESSAGE,
	            JOptionPane.DEFAULT_OPTION, null,
	            options1, 
	            options1[0]);
		dialog1.setContentPane(optionPane1);
	
		//Register an event handler that puts up a dialog.
		optionPane1.addPropertyChangeListener(new PropertyChangeListener(){			
			public void propertyChange(PropertyChangeEvent event) {
				String propertyName = event.getPropertyName();
				String value = (String) optionPane1.getValue();
				
				if(dialog1.isVisible() && (event.getSource() == optionPane1) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
					// An empty corpus shows an error and resets the pane value to
					// UNINITIALIZED_VALUE; without that reset the pane would keep "Compute
					// statistics" as its value, and pressing the button again after adding files
					// would fire no change.
					if (value.equals("Compute statistics") && corpus.isEmpty()) {
					  mainFrame.select(corpus);
					  JOptionPane.showMessageDialog( mainFrame, "Please add at least one file in the corpus", "Error", JOptionPane.ERROR_MESSAGE );
					  optionPane1.setValue(JOptionPane.UNINITIALIZED_VALUE);
					  dialog1.toFront();
					} else
					if (value.equals("Compute statistics")) {
					  // step01 runs synchronously inside this listener and reassigns the document
					  // field while it works; step 2 points the field at the sample again before
					  // using it.
					  mainFrame.select(document);
					  step01();
					  dialog1.setVisible(false);
					  dialog2.setVisible(true);
					} 
					
				}
			}
		});
	
		//Initialize dialog size
		dialog1.pack();
		
		//Centering dialog
		dialog1.setLocation(mainFrame.getWidth()/2 - dialog1.getWidth()/2, 0);
		
    /**
     * Step 2: First tagging of abbreviations
     */
      Object[] options2 = {"Do it"};
      final JOptionPane optionPane2 = new JOptionPane(
        "Use Annie Tokeniser, Gazetteer and optionally POS\n"+
        "Tagger. Use lists and previous statistics to do a first\n" +
        "tagging of abbreviations in the sample file\n"+
        "(Parameter: corpusSampleDocument) of the full corpus.\n\n"+
        "You can add Jape rules files named user_abbr_1.jape and\n"+
        "user_abbr_2.jape in the transducer directory\n"+
        "(Parameter: transducerDirectoryURL) to add your own rules.\n\n"+        
        "Note: you can use script in tools directory with command\n"+
        "'perl random-selection-in-file.pl -p 5 -in fullCorpus\n"+
        "-out sampleCorpus' to randomly select lines in a fullCorpus\n"+
        "and obtain a sampleCorpus file downsized to 5%.\n", 
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null,
        options2, 
        options2[0]);
      dialog2.setContentPane(optionPane2);
  
      //Register an event handler that puts up a dialog.
      optionPane2.addPropertyChangeListener(new PropertyChangeListener(){			
        public void propertyChange(PropertyChangeEvent event) {
          String propertyName = event.getPropertyName();
          String value = (String) optionPane2.getValue();
          
          if(dialog2.isVisible() && (event.getSource() == optionPane2) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
            // The document field must point at the sample before any step touches it. The calls
            // then keep a fixed order: ANNIE pipeline and gazetteer, abbreviation grammars, then
            // statistics scoring.
            if(value.equals("Do it")) {
              document = corpusSampleDocument;
              step02_1();
              step02_2();
              // Editor calls are made only when step00 found an editor showing the sample.
              if(docEditor != null) {
                docEditor.activeButton("Annotation Sets");
                docEditor.expandAnnotationTable();
              }
              // Scores with smallCount 5, bigCount 3 and tuning 20 percent, the same three numbers
              // passed to StatisticsDialog as its initial slider values.
              step02_4(5D,3D,20D);
              dialog2.setVisible(false);
              int[] values = {5,3,20};
              StatisticsDialog sd = 
                new StatisticsDialog(ActiveSegmentation.this, mainFrame, false, values);
              sd.setVisible(true);
            } 
          }
        }
      });
  
      //Initialize dialog size
      dialog2.pack();
      
      //Centering dialog
      dialog2.setLocation(mainFrame.getWidth()/2 - dialog2.getWidth()/2, 0);
 
    /**
     * Step 3: Learn abbreviations
     */
      Object[] options3 = {"Learn"};
      final JOptionPane optionPane3 = new JOptionPane(
        "Learn abbreviations and show the learning error.\n\n"+
        "You can add numeric features named user_abbr_1 and\n"+
        "user_abbr_2 to Abbreviations annotations to be used in\n"+
        "this learning. Don't forget to tick the right checkbox too.\n", 
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null,
        options3, 
        options3[0]);
        dialog3.setContentPane(optionPane3);
    
      //Register an event handler that puts up a dialog.
      optionPane3.addPropertyChangeListener(new PropertyChangeListener(){			
        public void propertyChange(PropertyChangeEvent event) {
          String propertyName = event.getPropertyName();
          String value = (String) optionPane3.getValue();
          
          if(dialog3.isVisible() && (event.getSource() == optionPane3) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
            // step03_1 must run first, since it creates the Abbreviation annotations that step03_2
            // learns from. The flags enable entries 0, 1, 2, 5, 6, 7 and 8: the three dot counts,
            // belongs_to_lexicon, length, case and contains_digit; the same array ticks the
            // dialog's check boxes.
            if(value.equals("Learn")) {
              step03_1();
              dialog3.setVisible(false);
              int[] values = {1,1,1,0,0,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0};
              LearnAbbreviationsDialog aad = 
                new LearnAbbreviationsDialog(ActiveSegmentation.this, mainFrame, false, step03_2(values), values);
              aad.setVisible(true);
            } 
          }
        }
      });
    
      //Initialize dialog size
      dialog3.pack();
      
      //Centering dialog
      dialog3.setLocation(mainFrame.getWidth()/2 - dialog3.getWidth()/2, 0);
  
    /**
     * Step 4: First tagging of capitalized words
     */
      Object[] options4 = {"Do it"};
      final JOptionPane optionPane4 = new JOptionPane(
        "Use Annie Tokeniser, Gazetteer, Sentence Splitter and POS\n"+
        "Tagger. Use lists and previous statistics to do a first\n" +
        "tagging of capitalized words in the sample file\n"+
        "(Parameter: corpusSampleDocument) of the full corpus.\n\n"+
        "You can add Jape rules files named user_cap_1.jape and\n"+
        "user_cap_2.jape in the transducer directory\n"+
        "(Parameter: transducerDirectoryURL) to add your own rules.\n", 
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null,
        options4, 
        options4[0]);
        dialog4.setContentPane(optionPane4);
    
      //Register an event handler that puts up a dialog.
      optionPane4.addPropertyChangeListener(new PropertyChangeListener(){			
        public void propertyChange(PropertyChangeEvent event) {
          String propertyName = event.getPropertyName();
          String value = (String) optionPane4.getValue();
          
          if(dialog4.isVisible() && (event.getSource() == optionPane4) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
            if(value.equals("Do it")) {
              // step04_1 tags the capitalized word candidates, then step04_2 scores them with
              // smallCount 5, bigCount 3 and tuning 5 percent, which gives a factor of 3 - 0.15 =
              // 2.85.
              step04_1();
              step04_2(5D,3D,5D);
              dialog4.setVisible(false);
              int[] values = {5,3,5};
              Statistics2Dialog s2d = 
                new Statistics2Dialog(ActiveSegmentation.this, mainFrame, false, values);
              s2d.setVisible(true);
            } 
          }
        }
      });
    
      //Initialize dialog size
      dialog4.pack();
      
      //Centering dialog
      dialog4.setLocation(mainFrame.getWidth()/2 - dialog4.getWidth()/2, 0);
 
    /**
     * Step 5: Learn capitalized words
     */
      Object[] options5 = {"Learn"};
      final JOptionPane optionPane5 = new JOptionPane(
        "Learn capitalized words and show the learning error.\n\n"+
        "You can add numeric features named user_cap_1 and\n"+
        "user_cap_2 to CapitalizedWord annotations to be used in\n"+
        "this learning. Don't forget to tick the right checkbox too.\n", 
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null,
        options5, 
        options5[0]);
        dialog5.setContentPane(optionPane5);
    
      //Register an event handler that puts up a dialog.
      optionPane5.addPropertyChangeListener(new PropertyChangeListener(){			
        public void propertyChange(PropertyChangeEvent event) {
          String propertyName = event.getPropertyName();
          String value = (String) optionPane5.getValue();
          
          if(dialog5.isVisible() && (event.getSource() == optionPane5) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
            if(value.equals("Learn")) {
              step05_1();
              dialog5.setVisible(false);
              // Entries 0 to 9 are on: the three casing counts, different words before and after,
              // containing_expressions, belongs_to_lexicon, length, case and contains_digit, in
              // step05_2's index order. step05_1 must run first, since it creates the
              // CapitalizedWord annotations.
              int[] values = {1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0};
              LearnCapitalizedWordsDialog cwd = 
                new LearnCapitalizedWordsDialog(ActiveSegmentation.this, mainFrame, false, step05_2(values), values);
              cwd.setVisible(true);
            } 
          }
        }
      });
    
      //Initialize dialog size
      dialog5.pack();
      
      //Centering dialog
      dialog5.setLocation(mainFrame.getWidth()/2 - dialog5.getWidth()/2, 0);
    
    /**
     * Step 6: Determine capitalized words according to abbreviations and conversely
     */
      Object[] options6 = {"Do it"};
      final JOptionPane optionPane6 = new JOptionPane(
        "Determine capitalized words according to abbreviations and "+
        "conversely.\n", 
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null,
        options6, 
        options6[0]);
        dialog6.setContentPane(optionPane6);
    
      //Register an event handler that puts up a dialog.
      optionPane6.addPropertyChangeListener(new PropertyChangeListener(){			
        public void propertyChange(PropertyChangeEvent event) {
          String propertyName = event.getPropertyName();
          String value = (String) optionPane6.getValue();
          
          if(dialog6.isVisible() && (event.getSource() == optionPane6) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
            if(value.equals("Do it")) {
              dialog6.setVisible(false);
              // No step runs from this button: it only opens Step06Dialog, whose two sliders start
              // at 2 each, the minimum total count and the ratio described by the dialog's labels.
              int[] values = {2,2};
              Step06Dialog step06d = 
                new Step06Dialog(ActiveSegmentation.this, mainFrame, false, values);
              step06d.setVisible(true);
            } 
          }
        }
      });
    
      //Initialize dialog size
      dialog6.pack();
      
      //Centering dialog
      dialog6.setLocation(mainFrame.getWidth()/2 - dialog6.getWidth()/2, 0);
    
      /**
       * Step 7: Apply learned model on full corpus
       */
        Object[] options7 = {"Apply on full corpus"};
        final JOptionPane optionPane7 = new JOptionPane(
          "Apply learned model on all files in the full corpus\n"+
          "(Parameter: corpus). It will take eight\n"+
          "hours per 10 Megabytes on a 3GHz/512MB PC.\n"+
          "It's an unattended process. Resulting files will be put in\n"+
          "results directory (Parameter: resultsDirectoryURL).\n\n"+
          "Note: you can use script in tools directory with command\n"+
          "'perl split.pl -b 300k fullCorpus splittedCorpus' to split\n"+
          "fullCorpus file into several splittedCorpus files of 300Kb.\n"+
          "Adapt the size of split files to the power of your PC.\n",
          JOptionPane.QUESTION_MESSAGE,
          JOptionPane.DEFAULT_OPTION, null,
          options7, 
          options7[0]);
          dialog7.setContentPane(optionPane7);
      
        //Register an event handler that puts up a dialog.
        optionPane7.addPropertyChangeListener(new PropertyChangeListener(){			
          public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            String value = (String) optionPane7.getValue();
            
            if(dialog7.isVisible() && (event.getSource() == optionPane7) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
              // Everything below runs inside this listener, one corpus document after another,
              // until the corpus is empty.
              if(value.equals("Apply on full corpus")) {
                // Unload sample document
                if(!corpus.contains(document)) {
                  Factory.deleteResource(document);
                }
  
                // From here on steps 2 to 5 score only Possible annotations, and clearing
                // docEditor skips every editor update while documents are processed.
                automatic = true;
                
                docEditor = null;
                
                // Delete files in results directory if exists
                try {
                  (new File((new URI((new URL(resultsDirectoryURL+"/abbreviations.txt")).toString()))))
                      .delete();
                  (new File((new URI((new URL(resultsDirectoryURL+"/abbreviations_possible.txt")).toString()))))
                      .delete();
                  (new File((new URI((new URL(resultsDirectoryURL+"/capitalized_words.txt")).toString()))))
                      .delete();
                  (new File((new URI((new URL(resultsDirectoryURL+"/capitalized_words_possible.txt")).toString()))))
                      .delete();
                } catch (Exception e) {e.printStackTrace(); return;}
            
                // For each document of the full corpus
                while(! corpus.isEmpty()) {
                  // Always takes index 0 and removes it at the end of the iteration, so the loop
                  // consumes the corpus. After step 7 the corpus is empty and every document in it
                  // has been deleted from GATE; a step that fails stops the loop at its document.
                  document = (Document) corpus.get(0);
                  
                  // Step02 without user interface
                  step02_1();
                  // Same order as the interactive steps, without the learning; the thresholds come
                  // from statisticsValues instead of the dialogs.
                  step02_2();
                  // step02_4 reads statisticsValues[0] to [2] as smallCount, bigCount and
                  // bigCountTuning, by default 5, 3 and 20.
                  step02_4(statisticsValues[0],statisticsValues[1],statisticsValues[2]);
                  
                  // Step03 without user interface
                  step03_1();
                  
                  // Step04 without user interface
                  step04_1();
                  // step04_2 reads statisticsValues[3] to [5] in the same roles, by default 5, 3
                  // and 5.
                  step04_2(statisticsValues[3],statisticsValues[4],statisticsValues[5]);
                  
                  // Step05 without user interface
                  step05_1();
                  
                  // Apply Step07: Segmentation of document
                  step07_1();
                  // step07_1 and step07_2 apply abbml and pnml, the models that the interactive
                  // steps 3 and 5 trained on the sample, so the wizard must have passed through
                  // both before this button is pressed.
                  step07_2();
                  // Retypes the remaining possible annotations from the models' classes, runs the
                  // split grammar and writes this document's .split file.
                  step07_3();
                  // completes the document's sentences and tells the listeners it is done
                  end();
                  
                  // Every cached PR is detached from the document before the document is deleted;
                  // transducer_clean exists only after a reInit, hence its null test.
                  if(transducer_clean != null)
                    transducer_clean.setDocument(null);
                  annieController.setCorpus(null);
                  gazetteer.setDocument(null);
                  transducer02_2.setDocument(null);
                  transducer03_1.setDocument(null);
                  abbml.setDocument(null);
                  transducer04_1.setDocument(null);
                  transducer05_1.setDocument(null);
                  pnml.setDocument(null);
                  transducer07_3.setDocument(null);              
                    
                  // Unload current document from full corpus
                  corpus.remove(0);
          
                  // Unload document from GATE
                  Factory.deleteResource(document);
                  // The field stays null between documents; the next pass sets it to the new head
                  // of the corpus.
                  document = null;
                }
                
                // Hidden only after the last document has gone through.
                dialog7.setVisible(false);
              } 
            }
          }
        });
      
        //Initialize dialog size
        dialog7.pack();
        
        //Centering dialog
        dialog7.setLocation(mainFrame.getWidth()/2 - dialog7.getWidth()/2, 0);
  }
  
  
    /**
     * Prepare gui, gate pr, etc. for other steps
     */
    private void step00() throws ExecutionException {
      // Brings the sample forward in the main frame, then searches the public visual resources for
      // a DocumentEditor showing it; the first match wins, and docEditor stays null when there is
      // none.
      mainFrame.select(corpusSampleDocument);
      List dVrInstances = Gate.getCreoleRegister().getPublicVrInstances();
      docEditor = null;
      for(int i = 0; i < dVrInstances.size(); i++) {
        if(dVrInstances.get(i) instanceof DocumentEditor) {
          if(((DocumentEditor) dVrInstances.get(i)).getDocument().equals(corpusSampleDocument)) {
            docEditor = (DocumentEditor) dVrInstances.get(i);
            break;
          }
        }
      }
      
      try {
      // The controller is built once per instance and cleared if building fails, so the next
      // execute tries again. Because it is kept, the POSTagging value at its first build fixes
      // which PRs it holds.
      if(annieController == null) {
        annieController = (SerialAnalyserController)
          Factory.createResource("gate.creole.SerialAnalyserController",
                  Factory.newFeatureMap(),
                  Factory.newFeatureMap(), "ANNIE_" + Gate.genSym());

          // Annotation Delete, reset document annotations
          FeatureMap params = Factory.newFeatureMap();
          // Annotation deletion runs first, so every run starts from a document without earlier
          // annotations. The same empty FeatureMap is passed to every PR, so each one gets its
          // default parameters, but for the input annotation set of those that annotate.
          ProcessingResource deleteAnnotations = (ProcessingResource)
            Factory.createResource("gate.creole.annotdelete.AnnotationDeletePR", params);
            annieController.add(deleteAnnotations);
        
          // Tokeniser
          ProcessingResource tokeniser = (ProcessingResource)
            Factory.createResource("gate.creole.tokeniser.DefaultTokeniser", params);
          // Tokens go into the input set, where every grammar of the later steps reads them.
          tokeniser.setParameterValue("annotationSetName", inputASName);
          annieController.add(tokeniser);
        
          // Without POSTagging the pipeline holds only deletion and tokeniser. The local gazetteer
          // declared in this block hides the field of the same name; the field holds the separate
          // gazetteer that step02_1 builds.
          if(POSTagging) {
            // Gazetteer
            ProcessingResource gazetteer = (ProcessingResource)
                Factory.createResource("gate.creole.gazetteer.DefaultGazetteer", params);
            gazetteer.setParameterValue("annotationSetName", inputASName);
            annieController.add(gazetteer);
            
            // Sentence Splitter
            ProcessingResource splitter = (ProcessingResource)
                Factory.createResource("gate.creole.splitter.SentenceSplitter", params);
            splitter.setParameterValue("inputASName", inputASName);
            splitter.setParameterValue("outputASName", inputASName);
            annieController.add(splitter);
            
            // POS Tagger
            ProcessingResource tagger = (ProcessingResource)
                Factory.createResource("gate.creole.POSTagger", params);
            // The POS tagger reads and writes the input set, giving Tokens the category feature
            // that the step 3 and 5 grammars copy when POSTagging is on.
            tagger.setParameterValue("inputASName", inputASName);
            tagger.setParameterValue("outputASName", inputASName);
            annieController.add(tagger);
          }
          
        } // if(annieController == null)

      } catch (Exception e) {annieController = null; throw new ExecutionException(e);}
    } // private void step00()

  /**
   * Analyses abbreviations as well as capitalized sequences and collects statistics on them.
   * Identifies capitalized sequences (not necessarily candidates for NEs).
   * Writes abbreviations_stats.csv and capitalized_words_stats.csv into the transducer directory.
   */
  private void step01() {
   try {
	  // initialization
	  HashMap<String, HashMap> abbreviationPositions = new HashMap<String, HashMap>(); // {word : {position : null}}
	  // Per-word neighbour sets held as map keys: the distinct contexts seen before and after each
	  // abbreviation or capitalized word, later counted into indices 3 and 4.
	  HashMap<String, HashMap> abbreviationFollowingWords = new HashMap<String, HashMap>();
	  HashMap<String, HashMap> capWords = new HashMap<String, HashMap>();
	  HashMap<String, HashMap> capWordsFollowingWords = new HashMap<String, HashMap>();
	  HashMap<String, Object> lexicon = new HashMap<String, Object>(); // words of the lexicon file
	  int[] newAbbreviationValues = {0,0,0,0,0,0}; // [dot before lowercase, dot before uppercase, no dot, different words before, different words after, in lexicon]
	  int[] newCapValues = {0,0,0,0,0,0,0}; // [unambiguous position, ambiguous position, lowercased, different words before, different words after, containing expressions, in lexicon]

	  
	  // concatenation of input documents in one document
	  fireStatusChanged("Concatenate files in corpus");
	  fireProgressChanged(0);
	  try {
		  // Every corpus document's source file is copied line by line into one file in the
		  // results directory, written in the configured encoding.
		  URL outputURL = new URL(resultsDirectoryURL+"/corpusInOneDocument.txt");
		  PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(outputURL.toString()))), encoding)));
		  String readLine;
		  for (int i=0;i<corpus.size();i++) {
			  document = (Document) corpus.get(i); 
			  BufferedReader inputReader = new BufferedReader(new FileReader(new File(new URI(document.getSourceUrl().toString()))));
			  readLine = inputReader.readLine();
			  while (readLine != null) {
				  // rules depending on specific markups
				  String[] splitRULE = readLine.trim().split("[<>]");
				  String item = splitRULE.length > 1 ? splitRULE[1] : "";
				  if (!lineAnnotationsToSkipList.contains(item)) {
					  // clean xml tags
					  readLine=readLine.replaceAll("<[^>]+>", "");
					  out.println(readLine);

				  }
				  readLine = inputReader.readLine();
			  }
			  inputReader.close();
		  }		        
		  out.close(); 
		  // The combined file is loaded as one GATE document into the document field, which the
		  // three passes below read as a plain string.
		  document = Factory.newDocument(outputURL, encoding);
	  } catch (Exception e){
		  // Any failure here leaves the method before any statistics are computed or files written.
		  throw rethrow$(e);
	  }

	  // compute statistics of the new document
	  fireStatusChanged("Compute statistics");
	  fireProgressChanged(10);		

	  // One word character: anything except ? ! " ' ` ( ) , ; slash, backslash, whitespace and
	  // control characters. Dots, colons and hyphens count as word characters.
	  String inputUnique = "[^?!\"'`(),;\\\\/\\p{Space}\\p{Cntrl}]";
	  // A candidate abbreviation is a run of word characters followed by a dot and then whitespace
	  // or one of ? ! " ' ) , ; : . or a slash. Since dots are word characters, "e.g. this" yields
	  // the key "e.g".
	  String inputAbbreviation = "("+inputUnique+"+)\\.[\\p{Space}?!\"'),;\\\\/:.]";
	  // look for abbreviations based on format
	  Pattern p1 = Pattern.compile(inputAbbreviation);
	  Matcher m1 = p1.matcher(document.getContent().toString());
	  while (m1.find()) {
		String matchc = m1.group(1);
		// clone gives every word its own counters; putting newAbbreviationValues itself would make
		// all words count together. Meeting a word twice only resets zeros, which is harmless
		// because counting starts after this pass.
		abbreviations.put(matchc, newAbbreviationValues.clone()); 
		abbreviationPositions.put(matchc, new HashMap());
		abbreviationFollowingWords.put(matchc, new HashMap());
	  }
	  // look for capitalized expressions based on possible casing in language
	  String inputCapExpr = "(?:(?:[ \\t]+((?:(?:and)|&|(?:for)|(?:to)|(?:of))[ \\t]+)?)|(?:'[sS][ \\t]+))";
	  String inputCap = "(\\p{Upper}"+inputUnique+"*)" ;
	  // Example: "Bank of England" matches as one expression. Splitting on whitespace gives three
	  // pieces, so "Bank", "of" and "England" each become keys, and each gets 3 added to index 5.
	  Pattern p2 = Pattern.compile("(" + inputCap + "(?:"+inputCapExpr+inputCap+")*)");
	  Matcher m2 = p2.matcher(document.getContent().toString());
	  while (m2.find()) {
		String matchc2 = m2.group();
		String[] arrayc2 = matchc2.split("\\p{Space}");
		for (int k=0;k<arrayc2.length;k++) {
		  if (!capExpressions.containsKey(arrayc2[k])){
			capExpressions.put(arrayc2[k], newCapValues.clone());
		  }
		  (((int[]) (capExpressions.get(arrayc2[k])))[5]) += arrayc2.length;
		  // The neighbour sets are reset on every match too, still before any counting.
		  capWords.put(arrayc2[k], new HashMap()); 
		  capWordsFollowingWords.put(arrayc2[k], new HashMap());
		}
	  }
	  fireProgressChanged(20);

	  // run through the document to count
	  // the words
	  String inputWords = inputUnique +"+";
	  // Context token: a punctuation mark, a run of line breaks or a word. The full pattern is
	  // context, word, context with spaces or tabs between; group 2 is the word being counted.
	  String stringp4 ="([?!\"'`(),;:.\\\\/]|[\\n\\r]+|"+inputWords+")" ;
	  Pattern p4 = Pattern.compile(stringp4+"[ \\t]*("+inputWords+")[ \\t]*"+stringp4);
	  Matcher m4 = p4.matcher(document.getContent().toString());
	  String matchc4;
	  int count = 0;
	  // Each new search starts at the current middle word, so it becomes the preceding context of
	  // the next match: on "a b c d" the first match counts "b" and the second counts "c". Group 1
	  // is never empty, so the start always moves forward and the loop ends.
	  while (m4.find(count)){
		// initialization
		matchc4 = m4.group(2);
		// A preceding line break, ? or ! becomes "new$$line.", which ends with a dot, so the
		// capitalized word test below counts that position as ambiguous; a following line break
		// becomes "New$$line", whose capital initial makes a dotted word at line end count as
		// ambiguous too.
		String wordBefore = (m4.group(1).matches("[\\n\\r?!]+")) ? "new$$line." : m4.group(1);
		String wordAfter = (m4.group(3).matches("[\\n\\r]+")) ? "New$$line" : m4.group(3);
		  
		// abbreviations
		if (matchc4.endsWith(".")&&(matchc4.length()>1)) {
		  //cut dot
		  matchc4 = matchc4.substring(0,matchc4.length()-1);
		  // matchc4 has just lost its final dot; only words longer than one character that end
		  // with a dot get here, and the cut form is also what the capitalized word test below
		  // sees.
		  if (abbreviations.containsKey(matchc4)) {
			// Index 1 when the following context begins with a character equal to its uppercase
			// form, which covers capitals but also digits and punctuation; index 0 otherwise.
			// Example: "Dr. smith" adds to index 0 of "Dr", "Dr. Smith" to index 1.
			if (wordAfter.substring(0,1).toUpperCase().equals(wordAfter.substring(0,1))) { //caps
			  ((int[]) (abbreviations.get(matchc4)))[1]++;
			}else{
			  ((int[]) (abbreviations.get(matchc4)))[0]++;
			}
			(abbreviationPositions.get(matchc4)).put(wordBefore,null);
		    (abbreviationFollowingWords.get(matchc4)).put(wordAfter,null);
		  }
		}else{
		  // The same key seen without a final dot adds to index 2.
		  if (abbreviations.containsKey(matchc4)) {
			((int[]) (abbreviations.get(matchc4)))[2]++;
		  }
		}
		
		// capitalized expressions
		if (matchc4.substring(0,1).toUpperCase().equals(matchc4.substring(0,1))) { //caps
		  // Capitalized occurrences go to index 1 after a context ending with a dot and to index 0
		  // elsewhere; both also record the distinct neighbours.
		  if (capExpressions.containsKey(matchc4)) {
		    if (wordBefore.endsWith(".")) {
			  ((int[]) (capExpressions.get(matchc4)))[1]++;
			}else{
			  ((int[]) (capExpressions.get(matchc4)))[0]++;
			}
			(capWords.get(matchc4)).put(wordBefore,null);
		    (capWordsFollowingWords.get(matchc4)).put(wordAfter,null);
		  }
		}else{ //lowercased
		  // A lowercase occurrence adds to index 2 of its all-uppercase and of its capitalized
		  // form: "bank" adds to "BANK" and to "Bank" when those are keys.
		  if (capExpressions.containsKey(matchc4.toUpperCase())) {
			((int[]) (capExpressions.get(matchc4.toUpperCase())))[2]++;
		  }
		  if (capExpressions.containsKey(matchc4.substring(0,1).toUpperCase()+matchc4.substring(1).toLowerCase())) {
			((int[]) (capExpressions.get(matchc4.substring(0,1).toUpperCase()+matchc4.substring(1).toLowerCase())))[2]++;
		  }
		}
		
		// Restart point for the next search.
		count = m4.start(2);
	  }
	  fireProgressChanged(90);

	  // The temporary document and its file are removed once counting is done; only the statistics
	  // remain.
	  Factory.deleteResource(document);
	  try {
		new File(new URI(document.getSourceUrl().toString())).delete();
	  } catch (Exception e){
		  throw rethrow$(e);
	  }
	    
	  // build HashMap for lexicon
	  try {
		  // Only the first whitespace-separated field of each lexicon line is taken as the word.
		  BufferedReader readLexicon = new BufferedReader(new FileReader(new File(new URI(lexiconFileURL.toString()))));
		  String stringLexicon = readLexicon.readLine();
		  while (stringLexicon != null) {
			String[] sepLexicon = stringLexicon.trim().split("\\p{Space}");
			lexicon.put(sepLexicon[0],null);
			stringLexicon = readLexicon.readLine();
		  }
		  readLexicon.close(); 
	  } catch (Exception e){
		  throw rethrow$(e);
	  }

	// build lexicon case-by-case
	Iterator abbreviationsIterator = abbreviations.keySet().iterator();
	while (abbreviationsIterator.hasNext()) {
	  // Indices 3 and 4 of the counters become the number of distinct preceding and following
	  // contexts.
	  String abbrStr = (String) abbreviationsIterator.next();
	  ((int[]) (abbreviations.get(abbrStr)))[3] = abbreviationPositions.get(abbrStr).size();
	  ((int[]) (abbreviations.get(abbrStr)))[4] = abbreviationFollowingWords.get(abbrStr).size();
	  // Splits on & _ | ~ # ^ = + * @ { } and hyphen. Example: "Inter-Bank" gives "Inter" and
	  // "Bank"; "Inter" has more than two characters, so index 5 becomes 1 if the lexicon holds
	  // "Inter" or "inter". A word without separators is looked up whole, as written or
	  // lowercased.
	  String[] sepAbbr = abbrStr.split("[&_|~#^=+*@{}[-]]");
	  if (sepAbbr.length>1) {
		for (int g=0;g<sepAbbr.length;g++) {
		  //CASE1: multi-words abbreviation: one of the words belongs to lexicon and >2 n of char in words
		  if ( (sepAbbr[g].length()>2) && ((lexicon.containsKey(sepAbbr[g]))||(lexicon.containsKey(sepAbbr[g].toLowerCase()))) ){
			((int[]) (abbreviations.get(abbrStr)))[5] = 1;
		    break;
		  }
		}
	  }else{
	    //CASE2: simple abbr in lexicon
		if ( lexicon.containsKey(abbrStr) || lexicon.containsKey(abbrStr.toLowerCase()) ){
		  ((int[]) (abbreviations.get(abbrStr)))[5] = 1;
		}
	  }
	} 
	  
	  // build capitalized words based on case-by-case
	  Iterator capExpressionsIterator = capExpressions.keySet().iterator();
	  while (capExpressionsIterator.hasNext()) {
		String capStr = (String) capExpressionsIterator.next();
		((int[]) (capExpressions.get(capStr)))[3] = capWords.get(capStr).size();
		((int[]) (capExpressions.get(capStr)))[4] = capWordsFollowingWords.get(capStr).size();
		// Same split, but capitalized words are looked up only in lowercase: "Bank" counts as in
		// the lexicon when "bank" is there.
		String[] sepCapStr = capStr.split("[&_|~#^=+*@{}[-]]");
		if (sepCapStr.length>1) {
		  for (int g=0;g<sepCapStr.length;g++) {
		    //CASE1: multi-words captalized word: one of the words belongs to lowercased lexicon (>2 n of char in words)
			if ( (sepCapStr[g].length()>2) && (lexicon.containsKey(sepCapStr[g].toLowerCase())) ){
			  ((int[]) (capExpressions.get(capStr)))[6] = 1;
		      break;
		    }
		  }
		}else{
		  //CASE2: simple capitalized word in lowercase lexicon
		  if ( lexicon.containsKey(capStr.toLowerCase()) ){
		    ((int[]) (capExpressions.get(capStr)))[6] = 1;
		  }
		}		
	  } 

		// Export abbreviation & capitalized word statistics
	    try {
		  // Semicolon-separated CSV with a header row, then one row per key in HashMap order; the
		  // six columns after the word are indices 0 to 5 of its counters.
		  URL outputURLStats = new URL(transducerDirectoryURL+"/abbreviations_stats.csv");
		  PrintWriter outStats = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(outputURLStats.toString())))));
		  String words = "word;dot in unambiguous position;dot in ambiguous position;words without dot;different words before;different words after;belongs to lexicon";
		  outStats.println(words);
		  abbreviationsIterator = abbreviations.keySet().iterator();
		  while (abbreviationsIterator.hasNext()) {
			String keyWord = (String) abbreviationsIterator.next();
			outStats.println(keyWord+";"+((int[]) (abbreviations.get(keyWord)))[0]+";"+((int[]) (abbreviations.get(keyWord)))[1]+";"+((int[]) (abbreviations.get(keyWord)))[2]+";"+((int[]) (abbreviations.get(keyWord)))[3]+";"+((int[]) (abbreviations.get(keyWord)))[4]+";"+((int[]) (abbreviations.get(keyWord)))[5]);
		  }
	      outStats.close(); 

		  // The capitalized words CSV has seven counter columns, indices 0 to 6, in the header's
		  // order.
		  URL outputURLCapExp = new URL(transducerDirectoryURL+"/capitalized_words_stats.csv");
		  PrintWriter outCap = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(outputURLCapExp.toString())))));
		  String wordsCapExp = "word;capitalized expressions in unambiguous position;capitalized expressions in ambiguous position;capitalized expressions lowercased;different words before;different words after;capitalized expressions containing this word;belongs to lexicon";
		  outCap.println(wordsCapExp);
		  capExpressionsIterator = capExpressions.keySet().iterator();
		  while (capExpressionsIterator.hasNext()) {
			String keyWordCap = (String) capExpressionsIterator.next();
			outCap.println(keyWordCap+";"+((int[]) (capExpressions.get(keyWordCap)))[0]+";"+((int[]) (capExpressions.get(keyWordCap)))[1]+";"+((int[]) (capExpressions.get(keyWordCap)))[2]+";"+((int[]) (capExpressions.get(keyWordCap)))[3]+";"+((int[]) (capExpressions.get(keyWordCap)))[4]+";"+((int[]) (capExpressions.get(keyWordCap)))[5]+";"+((int[]) (capExpressions.get(keyWordCap)))[6]);
		  }
	      outCap.close(); 

		  fireProgressChanged(100);
		  fireProcessFinished();	
	    } catch (Exception e){
		  throw rethrow$(e);
	    }
   } catch (Throwable thrown) {
     // Every failure leaves through rethrow$, so the wizard does not go on to step 2.
     throw rethrow$(thrown);
   }

  } // end of step01

  /**
   * Rethrows what a step did not handle: unchecked as it is, anything else wrapped. The steps run
   * in the wizard's listeners, so a failure stops the wizard where it happened.
   */
  private static RuntimeException rethrow$(Throwable thrown) {
   // An Error is thrown right here. Returning the exception instead of throwing it lets every
   // caller write "throw rethrow$(e)", so the compiler sees each catch block end; checked
   // exceptions are wrapped with the original as cause.
   if (thrown instanceof Error) throw (Error) thrown;
   if (thrown instanceof RuntimeException) return (RuntimeException) thrown;
   return new RuntimeException(thrown);
  }

  
  /** 
   * Defines the gazetteer phase
   */
  private void step02_1() {
    // Creates a new gazetteer on the current document, then runs the ANNIE controller and that
    // gazetteer on it, in this order.
    fireStatusChanged("Initialization of Gazetteer");
    FeatureMap feat = Factory.newFeatureMap();
    // listsURL is passed only when a gazetteer file is configured; otherwise the resource's
    // default applies.
    if (gazetteerFileURL != null) feat.put("listsURL", gazetteerFileURL); 
    feat.put("encoding", encoding);
  	
	FeatureMap feat2 = Factory.newFeatureMap();
	// Hidden resources are kept out of the GATE GUI's resource lists.
	Gate.setHiddenAttribute(feat2, true);
		
	try {
      // A new gazetteer is created on every call, and the one of the previous call deleted.
      if (gazetteer != null) Factory.deleteResource(gazetteer);
      gazetteer = (DefaultGazetteer) Factory.createResource("gate.creole.gazetteer.DefaultGazetteer", feat, feat2);
      gazetteer.setName("Gazetteer " + System.currentTimeMillis());
      // prepare gazetteer
	  FeatureMap features = Factory.newFeatureMap();
	  // The gazetteer writes its Lookups into the input set, where the step 2 and 4 grammars read
	  // them.
	  features.put("document", document);
	  features.put("annotationSetName", inputASName); 
	  gazetteer.setParameterValues(features);
	  // execute gazetteer
	  CorpusImpl cP = new CorpusImpl();
	  // Order matters: the controller starts with annotation deletion and tokenising, so the
	  // gazetteer runs after it and its Lookups come after the deletion.
	  cP.add(document);
	  annieController.setCorpus(cP);
      pListener = new IntervalProgressListener(0, 100);
	  annieController.addProgressListener(pListener);
	  annieController.addStatusListener(sListener);
	  annieController.execute();
	  annieController.removeProgressListener(pListener);
	  annieController.removeStatusListener(sListener);
		   
      fireStatusChanged("Run the Gazetteer");
      // Interruption is checked here, between the controller and the gazetteer.
      if(isInterrupted()) {
        throw new ExecutionInterruptedException("The execution of the \"" +
                getName() + "\" sentence splitter has been abruptly interrupted!");
      }

      pListener = new IntervalProgressListener(0, 100);
      gazetteer.addProgressListener(pListener);
      gazetteer.addStatusListener(sListener);
      gazetteer.execute();
      gazetteer.removeProgressListener(pListener);
      gazetteer.removeStatusListener(sListener);
	} catch (Exception e){
	  throw rethrow$(e);
	}
  } // end of Step02_1


  /**
   * Defines the JAPE phases
   */
  private void step02_2() {
	   // copy the "Original markups" annotations into the input annotation set
	   document.getAnnotations(inputASName).addAll(document.getAnnotations("Original markups"));

	   // Original markups are copied into the input set first, so the markup types named in the
	   // skip list are present for the grammars that list them on their Input line.
	   try {
		 // The grammar is generated, written to segmentation02_2.jape and compiled on the first
		 // call only, so the skip list in force at that moment stays in it; later calls just
		 // retarget the transducer.
		 if (this.transducer02_2 == null) {  
		  // prepare transducer	
		  String grammar = "Phase: Step_2_2\n"
		      + "Input: " + lineAnnotationsToSkip + " Token SpaceToken Lookup\n"
		      + "Options: control = appelt\n"
		      + "\n"
		      + "Rule: Step_2_2_0\n"
		      + "\n"
		      + "{SpaceToken}({" + lineAnnotationsToSkipRule + "}){SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{}\n"
		      + "\n"
		      + "Rule: Step_2_2_00\n"
		      + "\n"
		      + "({Lookup.majorType == splitter_anti-abbreviation}\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"anti-abbreviation lexicon (2.2.00)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrImpossible\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_7\n"
		      + "\n"
		      + "({Lookup.majorType == splitter_abbreviation}\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"abbreviation lexicon rule (2.2.7)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrCertain\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_1\n"
		      + "\n"
		      + "(({Token.kind == word}{Token.string == \".\"})?\n"
		      + " ({Token.kind == word}{Token.string == \".\"}"
		      + "   ({Token.string == \"-\"})?)?\n"
		      + " {Token.kind == word}{Token.string == \".\"}({Token.string == \"-\"})?\n"
		      + " {Token.kind == word}\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"compound abbreviation rule (2.2.1)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrCertain\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_2\n"
		      + "\n"
		      + "(({Token.orth == allCaps})?\n"
		      + "  {Token.orth == allCaps}\n"
		      + "  {Token.kind == word}\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"allcaps + word rule (2.2.2)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrPossible\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_3\n"
		      + "\n"
		      + "({Token.orth == upperInitial, Token.length == \"1\"}\n"
		      + "{Token.string == \".\"}):word1({SpaceToken.kind == space})+\n"
		      + "({Token.orth == upperInitial, Token.length == \"1\"}\n"
		      + "{Token.string == \".\"}):word2{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word1\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"multi-initials abbreviation rule (2.2.3)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrCertain\", features);\n"
		      + "AS = (gate.AnnotationSet)bindings.get(\"word2\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrCertain\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_6\n"
		      + "\n"
		      + "(({Token.kind == number})*({Token.string == \".\"})?"
		      + "({Token.kind == number})+({Token.string == \"%\"}"
		      + "|{Token.string == \"s\"})?\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"number rule (2.2.6)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrImpossible\", features);\n"
		      + "}\n"
		      + "\n"
		      + "Rule: Step_2_2_8\n"
		      + "\n"
		      + "(({Token.kind == word}|{Token.kind == number})+\n"
		      + "{Token.string == \".\"}):word{SpaceToken}\n"
		      + "\n"
		      + "-->\n"
		      + "\n"
		      + "{\n"
		      + "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
		      + "gate.FeatureMap features = Factory.newFeatureMap();\n"
		      + "features.put(\"rule\", \"default abbreviation possible rule (2.2.8)\");\n"
		      + "outputAS.add(AS.firstNode(), AS.lastNode(), \"AbbrPossible\",features);\n"
		      + "}\n";
	      // Rules: 2.2.0 consumes a skipped markup span and adds nothing; 2.2.00 and 2.2.7 tag
	      // gazetteer anti-abbreviations Impossible and abbreviations Certain; 2.2.1 tags chains
	      // of two or more word-dot pairs such as "e.g." Certain; 2.2.2 one or two all-caps tokens
	      // plus a word and dot Possible; 2.2.3 two single-capital initials like "J. K." Certain
	      // each; 2.2.6 numbers ending with a dot, as in "1999.", Impossible; 2.2.8 any other word
	      // or number run with a dot Possible. Every rule needs a SpaceToken after the dot.
	      transducer02_2 = createTransducer(grammar, document, inputASName, inputASName, "segmentation02_2.jape", encoding);
		 } else {
		  transducer02_2.setDocument(document);	   	
		 }
	    // execute transducer
		fireStatusChanged("Run the transducer");
		if(isInterrupted()) { 
		 throw new ExecutionInterruptedException("The execution of the \"" +
		                getName() + "\" sentence splitter has been abruptly interrupted!");
		}
		pListener = new IntervalProgressListener(0, 100);
		transducer02_2.addProgressListener(pListener);
		transducer02_2.addStatusListener(sListener);
		// Under appelt control the longest match wins and, between equal lengths, the rule
		// declared first, so for a word like "Dr." found in a lexicon the rules 2.2.00 or 2.2.7
		// win over the default 2.2.8 on the same span.
		transducer02_2.execute();	
		transducer02_2.removeProgressListener(pListener);
		transducer02_2.removeStatusListener(sListener);

		// optional user rules
		String user_rules1 = "user_abbr_1.jape";
		// null rules make createTransducer skip writing, so the user's file is compiled as it
		// stands. Its existence is checked on every call, but once compiled the transducer is
		// reused, so later edits to the file are not reread.
		File user_file1 = new File(new URI((new URL(transducerDirectoryURL+"/"+user_rules1)).toString()));
		if (user_file1.exists()) {
		  if (transducer02_2_1 == null) {  
		    transducer02_2_1 = createTransducer(null, document, inputASName, inputASName, user_rules1, encoding);
		  } else {
		    transducer02_2_1.setDocument(document);	   	
		  }
	      // execute transducer
		  fireStatusChanged("Run the transducer");
		  if(isInterrupted()) { 
		    throw new ExecutionInterruptedException("The execution of the \"" +
		                   getName() + "\" sentence splitter has been abruptly interrupted!");
		  }
		  pListener = new IntervalProgressListener(0, 100);
		  transducer02_2_1.addProgressListener(pListener);
		  transducer02_2_1.addStatusListener(sListener);
		  transducer02_2_1.execute();	
		  transducer02_2_1.removeProgressListener(pListener);
		  transducer02_2_1.removeStatusListener(sListener);
		}
		// Same handling for user_abbr_2.jape, which runs after user_abbr_1.jape and so sees its
		// annotations.
		String user_rules2 = "user_abbr_2.jape";
		File user_file2 = new File(new URI((new URL(transducerDirectoryURL+"/"+user_rules2)).toString()));
		if (user_file2.exists()) {
		  if (transducer02_2_2 == null) {  
		    transducer02_2_2 = createTransducer(null, document, inputASName, inputASName, user_rules2, encoding);
		  } else {
		    transducer02_2_2.setDocument(document);	   	
		  }
		  // execute transducer
		  fireStatusChanged("Run the transducer");
		  if(isInterrupted()) { 
		    throw new ExecutionInterruptedException("The execution of the \"" +
		                   getName() + "\" sentence splitter has been abruptly interrupted!");
		  }
		  pListener = new IntervalProgressListener(0, 100);
		  transducer02_2_2.addProgressListener(pListener);
		  transducer02_2_2.addStatusListener(sListener);
		  transducer02_2_2.execute();	
		  transducer02_2_2.removeProgressListener(pListener);
		  transducer02_2_2.removeStatusListener(sListener);
		} 
	  } catch (Exception e){
		throw rethrow$(e);
	  }

  }

    /**
     * Scores the forced decision on the possible abbreviations manually
     * or only for the possible abbreviations (automatic)
     *
     * @param smallCount small count
     * @param bigCount big count
     * @param bigCountTuning big count reduction in percentage
     */
    final void step02_4(double smallCount, double bigCount, double bigCountTuning) {

        // Works on the input set of the current document and depends on the counters step01 left
        // in abbreviations.
        AnnotationSet annotations = document.getAnnotations(inputASName);

        HashSet types = new HashSet();

        // add always potential abbreviations
        types.add("AbbrPossible");

        // for manual disambiguation also add the
        // certain and impossible annotations normed;
        // for postprocessing only
        // the potential annotations exists
        if(!automatic) {

            // add for manually disambiguation certain
            // and impossible abbreviations
            types.add("AbbrCertain");
            types.add("AbbrImpossible");
        }

        // One query for all chosen types; in automatic mode only AbbrPossible annotations get the
        // statistics features.
        AnnotationSet abbrAnnots = annotations.get(types);

        if(abbrAnnots != null) {

            // toArray copies the set, so annotations can be removed from and added to the input
            // set while this array is walked.
            Object[] allAbbrAnnots = abbrAnnots.toArray();

            for(int i = 0; i < allAbbrAnnots.length; i++) {

                Annotation abbrAnnot = (Annotation)allAbbrAnnots[i];

                int start = abbrAnnot.getStartNode().getOffset().intValue();
                // end is just past the final dot; the next statement takes start to end-1,
                // dropping the dot, and cuts everything from an apostrophe on. Example: "Corp."
                // gives "Corp", "O'Neil." gives "O".
                int end = abbrAnnot.getEndNode().getOffset().intValue();

                // get the abbreviation
                // word without the trailing dot
                String abbr = document.getContent().toString().substring(
                        start, end-1).replaceAll("'.*$", "");

                // Only words that step01 recorded before a dot get features; counts are stored as
                // strings, and belongs_to_lexicon as "true" or "false".
                if(abbreviations.containsKey(abbr)) {
                    FeatureMap featureMap = abbrAnnot.getFeatures();

                    featureMap.put(
                            "ending_with_dot_unambiguous", String.valueOf(((int[])abbreviations.
                                    get(abbr))[0]));

                    featureMap.put(
                            "ending_with_dot_ambiguous", String.valueOf(((int[])abbreviations.
                                    get(abbr))[1]));

                    featureMap.put(
                            "not_ending_with_dot", String.valueOf(((int[])abbreviations.
                                    get(abbr))[2]));

                    featureMap.put(
                            "different_words_before", String.valueOf(((int[])abbreviations.
                                    get(abbr))[3]));

                    featureMap.put(
                            "different_words_after", String.valueOf(((int[])abbreviations.
                                    get(abbr))[4]));

                    featureMap.put(
                            "belongs_to_lexicon", (((int[])abbreviations.get(abbr))[5] == 1)	?
                                    "true" : "false");
                }
            }
        }

        // run the algorithm only on the potentially
        // abbreviations
        AnnotationSet abbrPossibleAnnots = annotations.get(
                "AbbrPossible");

        if(abbrPossibleAnnots != null) {
            Object[] allAbbrPossibleAnnots = abbrPossibleAnnots.toArray();

            for(int i = 0; i < allAbbrPossibleAnnots.length; i++) {
                Annotation abbrPossibleAnnot =
                    (Annotation)allAbbrPossibleAnnots[i];

                int start = abbrPossibleAnnot.getStartNode().getOffset().intValue();
                int end = abbrPossibleAnnot.getEndNode().getOffset().intValue();

                // get the abbreviation
                // word without the trailing dot
                String abbr = document.getContent().toString().substring(
                        start, end-1).replaceAll("'.*$", "");

                /* rule 2.4.1: (same for automatic and manual decision)
                         If the abbreviation cannot be found in the lexicon and the
                         word length is >= 10 or the word is upper case with at least
                         3 characters, the abbreviation is impossible
                 */
                if(!abbreviations.containsKey(abbr)) {
                    if((abbr.length() >= 10)
                            || (abbr.toUpperCase().equals(abbr) && abbr.length() >= 3)) {

                        // The replacement annotation gets this same feature map with the rule text
                        // updated, so features attached above stay with it.
                        FeatureMap featureMap = abbrPossibleAnnot.getFeatures();

                        // change annotation type
                        annotations.remove(abbrPossibleAnnot);

                        featureMap.put("rule",
                        "no statistics but long word or upcase rule (2.4.1)");

                        // create the new annotation
                        annotations.add(abbrPossibleAnnot.getStartNode(),
                                abbrPossibleAnnot.getEndNode(),
                                "AbbrImpossible",
                                featureMap);  
                    }
                }
                else {
                    FeatureMap featureMap = abbrPossibleAnnot.getFeatures();

                    // rules for the possible abbreviations
                    double endingWithDotUnambiguos = ((int[])abbreviations.
                            get(abbr))[0];

                    double endingWithDotAmbiguous = ((int[])abbreviations.
                            get(abbr))[1];

                    double notEndingWithDot = ((int[])abbreviations.
                            get(abbr))[2];

                    boolean belongsToLexicon = (((int[])abbreviations.
                            get(abbr))[5] == 1);

                    /* rule 2.4.2: (same for automatic and manual decision)
                        If the word length is >= 10, or >= 5 and the word belongs
                        to the lexicon, or the word is upper case with at least
                        3 characters, the abbreviation is impossible
                     */
                    if((abbr.length() >= 10) ||
                            ((abbr.length() >= 5) && belongsToLexicon) ||
                            (abbr.toUpperCase().equals(abbr) && abbr.length() >= 3)) {

                        // change annotation type
                        annotations.remove(abbrPossibleAnnot);

                        featureMap.put("rule",
                                "long word, upcase and lexicon rule (2.4.2)");

                        // create the new annotation
                        annotations.add(abbrPossibleAnnot.getStartNode(),
                                abbrPossibleAnnot.getEndNode(),
                                "AbbrImpossible",
                                featureMap);       
                    }
                    else {

                        // Example with bigCount 3 and bigCountTuning 20: 3 - 3 × 0.2 = 2.4. A word
                        // seen 5 times with dot and twice without compares 5 with 2.4 × 2 = 4.8
                        // and becomes Certain by 2.4.5; with 4 dotted occurrences instead it
                        // becomes Impossible by 2.4.4. With no dotless occurrence the multiplier
                        // is 1, so with these defaults every word past the small count becomes
                        // Certain.
                        double totalOccurrences = bigCount -
                            (bigCount*(bigCountTuning/100));

                        // expr only names the factor in the rule text, formatted to one decimal.
                        String expr = " x " + new DecimalFormat("#0.0").format(totalOccurrences) + " ";

                        /* rule 2.4.3: (same for automatic and manual decision)
                           If the statistics hold fewer occurrences than the small
                           count and the word belongs to the lexicon, the
                           abbreviation is impossible
                         */
                        if((endingWithDotUnambiguos + endingWithDotAmbiguous +
                                notEndingWithDot) < smallCount) {

                            // change the annotation type
                            if(belongsToLexicon) {
                                // Reached when the total is below smallCount: with smallCount 5, a
                                // word seen 4 times in all is decided by the lexicon alone,
                                // Impossible when in it, otherwise it stays Possible.
                                annotations.remove(abbrPossibleAnnot);

                                featureMap.put("rule",
                                        "common words lexicon (2.4.3)");

                                // create the new annotation
                                annotations.add(abbrPossibleAnnot.getStartNode(),
                                        abbrPossibleAnnot.getEndNode(),
                                        "AbbrImpossible",
                                        featureMap);    
                            }
                        }
                        /* rule 2.4.4:
                           If the word occurs with dot less often than the reduced
                           big count times its occurrences without dot, it is not
                           an abbreviation
                         */
                        else if((endingWithDotUnambiguos + endingWithDotAmbiguous) <
                                totalOccurrences*(notEndingWithDot == 0 ?
                                    1 : notEndingWithDot)) {

                            // change the annotation type
                            annotations.remove(abbrPossibleAnnot);

                            featureMap.put("rule",
                                    "more statistics without dot" + expr + "than with (2.4.4)");

                            // create the new annotation
                            annotations.add(abbrPossibleAnnot.getStartNode(),
                                    abbrPossibleAnnot.getEndNode(),
                                    "AbbrImpossible",
                                    featureMap);                
                        }
                        /* rule 2.4.5: (same for automatic and manual decision)
                           If the word occurs with dot more often than the reduced
                           big count times its occurrences without dot, the
                           abbreviation is certain
                         */
                        else if((endingWithDotUnambiguos + endingWithDotAmbiguous) >
                                totalOccurrences*(notEndingWithDot == 0 ?
                                    1 : notEndingWithDot)) {

                            // change the annotation type
                            annotations.remove(abbrPossibleAnnot);

                            featureMap.put("rule",
                                    "more statistics with dot than without" + expr + "(2.4.5)");

                            // create the new annotation
                            annotations.add(abbrPossibleAnnot.getStartNode(),
                                    abbrPossibleAnnot.getEndNode(),
                                    "AbbrCertain",
                                    featureMap);                
                        }

                        /* rule 2.4.6:
                           Otherwise, if the word belongs to the lexicon, the
                           abbreviation is impossible
                         */
                        else if(belongsToLexicon) {

                            // change the annotation type
                            annotations.remove(abbrPossibleAnnot);

                            // A dotted count exactly equal to the product matches neither 2.4.4
                            // nor 2.4.5; such a word ends here and stays Possible unless it is in
                            // the lexicon.
                            featureMap.put("rule",
                                    "common words lexicon (2.4.6)");

                            // create the new annotation
                            annotations.add(abbrPossibleAnnot.getStartNode(),
                                    abbrPossibleAnnot.getEndNode(),
                                    "AbbrImpossible",
                                    featureMap);                    
                        }
                    }
                }
            }
        }

        // update the editor type panel
        if(docEditor != null) {
            // Shows the three abbreviation types in the editor for checking.
            docEditor.setTypeSelected(inputASName, 
                    "AbbrCertain", true);

            docEditor.setTypeSelected(inputASName,
                    "AbbrPossible", true);

            docEditor.setTypeSelected(inputASName,
                    "AbbrImpossible", true);
        }
    }


    /* step 3 - preparation for the disambiguation (automatic/manual) */
    /**
     * Prepare the features for the segmentation with a JAPE transducer
     */
    private void step03_1() {

        // Adds an Abbreviation annotation over each candidate's span carrying the class and word
        // features, then runs a grammar for the neighbouring words and adds their prefixes and
        // suffixes. The Abbr annotations themselves stay in place.
        AnnotationSet annotations = document.getAnnotations(inputASName);

        // get the potential abbreviations
        HashSet types = new HashSet();

        // add always potential abbreviations
        types.add("AbbrPossible");

        // for manual disambiguation also add the
        // certain and impossible annotations normed;
        // for postprocessing only
        // the potential annotations exists
        if(!automatic) {

            // add for manually disambiguation certain
            // and impossible abbreviations
            types.add("AbbrCertain");
            types.add("AbbrImpossible");
        }

        AnnotationSet abbrAnnots = annotations.get(types);
        
        if(abbrAnnots != null) {
            
            Object[] allAbbrAnnots = abbrAnnots.toArray();

            for(int i = 0; i < allAbbrAnnots.length; i++) {
                Annotation abbrTmp = (Annotation)allAbbrAnnots[i];

                int start = abbrTmp.getStartNode().getOffset().intValue();
                int end = abbrTmp.getEndNode().getOffset().intValue();

                // get the abbreviation
                // word without the trailing dot
                String abbrWord = document.getContent().toString().substring(
                        start, end-1).replaceAll("'.*$", "");

                // set the features

                FeatureMap featureMap = abbrTmp.getFeatures();

                // save name of the previous annotation
                if(abbrTmp.getType().equals("AbbrPossible"))	{
                    // class starts equal to previous_class; step03_2 marks a mispredicted row
                    // "user" when the two differ.
                    featureMap.put("previous_class",
                            "possible");
                    
                    featureMap.put("class",
                            "possible");
                }
                else if(abbrTmp.getType().equals("AbbrCertain"))	{
                    featureMap.put("previous_class",
                            "certain");
                    
                    featureMap.put("class",
                            "certain");
                }
                else {
                    featureMap.put("previous_class",
                            "impossible");
                    
                    featureMap.put("class",
                            "impossible");
                }

                // save length of the word
                featureMap.put("length",
                        String.valueOf(abbrWord.length()));

                // save case of the word
                if(abbrWord.toUpperCase().equals(abbrWord))	{
                    // Examples: "USA" is up, "etc" low, "Dr" cap, "McD" mix. A word without
                    // letters, such as "12", equals its uppercase form and is classed up.
                    featureMap.put("case", "up");
                }
                else if(abbrWord.toLowerCase().equals(abbrWord)) {
                    featureMap.put("case", "low");
                }
                else if (abbrWord.substring(0,1).toUpperCase().equals(
                        abbrWord.substring(0,1)) &&
                        abbrWord.substring(1).toLowerCase().equals(
                                abbrWord.substring(1)))
                {
                    featureMap.put("case", "cap");
                }
                else {
                    featureMap.put("case", "mix");
                }

                // save if digits occur
                if (abbrWord.matches(".*[0-9].*"))
                {
                    // true when any digit 0 to 9 occurs, as in "No1".
                    featureMap.put("contains_digit",
                            "true");
                }    
                else {
                    featureMap.put("contains_digit",
                            "false");
                }

                // create the new annotation
                annotations.add(abbrTmp.getStartNode(),
                        abbrTmp.getEndNode(),
                        "Abbreviation",
                        featureMap);
            }
        }


        // run the rule
        try {
            // The grammar is compiled on the first call only, so the POSTagging value at that
            // moment decides whether category features are written.
            if(transducer03_1 == null) {
                String grammarName = "segmentation03_1.jape";
                // The rule binds an optional previous word (a number, or a word with optional dot)
                // followed by a space or underscore, then the Abbreviation, then an optional space
                // and next word. The action copies each neighbour's string feature and derives its
                // ends_with_dot and case features the same way as for the abbreviation.
                String grammar =
                    "Phase: Step_3_1\n"+
                    "Input: Token SpaceToken Abbreviation\n"+
                    "Options: control = appelt\n\n"+
                    "Rule: Step_3_1_1\n\n"+
                    "(({Token.kind == number}\n"+
                    "|({Token.kind == word}"+
                    "({Token.string == \".\"})?)):previous_word\n"+
                    "({SpaceToken}|{Token.string == \"_\"}))?\n"+
                    "({Abbreviation}):word\n"+
                    "({SpaceToken}\n"+
                    "({Token.kind == number}\n|({Token.kind == word}"+
                    "({Token.string == \".\"})?)):next_word)?\n\n"+
                    "-->\n\n"+
                    "{\n"+
                    "gate.AnnotationSet AS = "+
                    "(gate.AnnotationSet)bindings.get(\"word\");\n"+
                    "gate.AnnotationSet pAS = "+
                    "(gate.AnnotationSet)bindings.get(\"previous_word\");\n"+
                    "gate.AnnotationSet nAS = "+
                    "(gate.AnnotationSet)bindings.get(\"next_word\");\n"+
                    "gate.Annotation A = "+
                    "(gate.Annotation)AS.iterator().next();\n"+    
                    "gate.FeatureMap features = A.getFeatures();\n"+
                    "String s;\n"+
                    "if (pAS != null) {\n"+
                    "gate.Annotation pA = "+
                    "(gate.Annotation)pAS.iterator().next();\n"+
                    "s = (String)pA.getFeatures().get(\"string\");\n"+    
                    "features.put(\"previous_string\", s);\n";

                // The generated code declares pA inside its "if (pAS != null)" block, so the
                // category line is appended here, before the next piece closes that block.
                if(POSTagging) {
                    grammar += "features.put(\"previous_category\", "+
                        "pA.getFeatures().get(\"category\"));\n";
                }

                grammar += "if (s.endsWith(\".\")) {\n"+
                    "features.put(\"previous_ends_with_dot\", \"true\");\n"+
                    "} else {\n"+
                    "features.put(\"previous_ends_with_dot\", \"false\");\n"+
                    "}\n"+
                    "if (s.toUpperCase().equals(s)) {\n"+
                    "    features.put(\"previous_case\", \"up\");\n"+
                    "} else if (s.toLowerCase().equals(s)) {\n"+
                    "    features.put(\"previous_case\", \"low\");\n"+
                    "} else if (s.substring(0,1).toUpperCase().equals(\n"+
                    "             s.substring(0,1))\n"+
                    "        && s.substring(1).toLowerCase().equals(\n"+
                    "             s.substring(1))) {\n"+
                    "    features.put(\"previous_case\", \"cap\");\n"+
                    "} else {\n"+
                    "    features.put(\"previous_case\", \"mix\");\n"+
                    "}\n"+
                    "}\n"+
                    "if (nAS != null) {\n"+
                    "gate.Annotation nA = "+
                    "(gate.Annotation)nAS.iterator().next();\n"+
                    "s = (String)nA.getFeatures().get(\"string\");\n"+
                    "features.put(\"next_string\", s);\n";

                // Same placement for nA, inside the next-word block.
                if(POSTagging) {
                    grammar += "features.put(\"next_category\", "+
                        "nA.getFeatures().get(\"category\"));\n";
                }

                grammar += "if (s.endsWith(\".\")) {\n"+
                    "features.put(\"next_ends_with_dot\", \"true\");\n"+
                    "} else {\n"+
                    "features.put(\"next_ends_with_dot\", \"false\");\n"+
                    "}\n"+
                    "if (s.toUpperCase().equals(s)) {\n"+
                    "    features.put(\"next_case\", \"up\");\n"+
                    "} else if (s.toLowerCase().equals(s)) {\n"+
                    "    features.put(\"next_case\", \"low\");\n"+    
                    "} else if (s.substring(0,1).toUpperCase().equals(\n"+
                    "             s.substring(0,1))\n"+
                    "        && s.substring(1).toLowerCase().equals(\n"+
                    "             s.substring(1))) {\n"+
                    "    features.put(\"next_case\", \"cap\");\n"+
                    "} else {\n"+
                    "    features.put(\"next_case\", \"mix\");\n"+
                    "}\n"+
                    "}\n"+
                    "}\n";

                // Saved as segmentation03_1.jape in the transducer directory.
                transducer03_1 = createTransducer(grammar,
                document, inputASName, inputASName, grammarName, encoding);
            }
            else
            transducer03_1.setDocument(document);

            fireStatusChanged("Run the transducer");

            if(isInterrupted()) {
                throw new ExecutionInterruptedException(
                        "The execution of the \"" + getName()
                            + "\" sentence splitter has been abruptly interrupted!");
            }

            pListener = new IntervalProgressListener(0, 100);

            transducer03_1.addProgressListener(pListener);
            transducer03_1.addStatusListener(sListener);

            // execute the transducer
            transducer03_1.execute();

            transducer03_1.removeProgressListener(pListener);
            transducer03_1.removeStatusListener(sListener);
        } catch (ExecutionException ee) {

            // end the execution if error occured
            throw rethrow$(ee);
        }

        // update informations (prefixes, suffixes)
        AnnotationSet abbrTmpAnnots = annotations.get(
            "Abbreviation");
        
        // The affix features come from the neighbour strings the grammar just stored.
        if(abbrTmpAnnots != null) {
            Object[] allAbbrTmpAnnots = abbrTmpAnnots.toArray();

            for(int i = 0; i < allAbbrTmpAnnots.length; i++) {
                Annotation annot = (Annotation)allAbbrTmpAnnots[i];
                FeatureMap featureMap = annot.getFeatures();

                String tmpStr = (String)featureMap.get(
                    "previous_string");

                if(tmpStr != null) {
                    // The longest listed prefix wins: the first 6, 5, ... 1 characters are tried
                    // in turn. Example: with "pre" and "p" in the set, "prefix" gets
                    // previous_prefix "pre". A string shorter than a length skips that test, and
                    // no feature is set when nothing matches.
                    if((tmpStr.length() >= 6)
                            && prefixes.containsKey(tmpStr.substring(0,6))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,6));
                    }
                    else if((tmpStr.length() >= 5)
                            && prefixes.containsKey(tmpStr.substring(0,5))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,5));
                    }
                    else if((tmpStr.length() >= 4)
                            && prefixes.containsKey(tmpStr.substring(0,4))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,4));
                    }
                    else if((tmpStr.length() >= 3)
                            && prefixes.containsKey(tmpStr.substring(0,3))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,3));
                    }
                    else if((tmpStr.length() >= 2)
                            && prefixes.containsKey(tmpStr.substring(0,2))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,2));
                    }
                    else if((tmpStr.length() >= 1)
                            && prefixes.containsKey(tmpStr.substring(0,1))) {
                        featureMap.put("previous_prefix",
                                tmpStr.substring(0,1));
                    }

                    // Suffixes work the same from the end: with "ing" in the set, "running" gets
                    // previous_suffix "ing" unless a longer ending such as "unning" is also
                    // listed.
                    if((tmpStr.length() >= 6)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-6))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-6));
                    }
                    else if((tmpStr.length() >= 5)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-5))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-5));

                    }
                    else if((tmpStr.length() >= 4)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-4))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-4));
                    }
                    else if((tmpStr.length() >= 3)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-3))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-3));
                    }
                    else if((tmpStr.length() >= 2)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-2))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-2));
                    }
                    else if((tmpStr.length() >= 1)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-1))) {
                        featureMap.put("previous_suffix",
                                tmpStr.substring(tmpStr.length()-1));
                    }
                }

                tmpStr = (String)featureMap.get(
                    "next_string");
                
                if(tmpStr != null) {
                    // The same two lookups for the next word.
                    if((tmpStr.length() >= 6)
                            && prefixes.containsKey(tmpStr.substring(0,6))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,6));
                    }
                    else if((tmpStr.length() >= 5)
                            && prefixes.containsKey(tmpStr.substring(0,5))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,5));
                    }
                    else if((tmpStr.length() >= 4)
                            && prefixes.containsKey(tmpStr.substring(0,4))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,4));
                    }
                    else if((tmpStr.length() >= 3)
                            && prefixes.containsKey(tmpStr.substring(0,3))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,3));
                    }
                    else if((tmpStr.length() >= 2)
                            && prefixes.containsKey(tmpStr.substring(0,2))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,2));
                    }
                    else if((tmpStr.length() >= 1)
                            && prefixes.containsKey(tmpStr.substring(0,1))) {
                        featureMap.put("next_prefix",
                                tmpStr.substring(0,1));
                    }
                    if((tmpStr.length() >= 6)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-6))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-6));
                    }
                    else if((tmpStr.length() >= 5)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-5))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-5));
                    }
                    else if((tmpStr.length() >= 4)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-4))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-4));
                    }
                    else if((tmpStr.length() >= 3)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-3))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-3));
                    }
                    else if((tmpStr.length() >= 2)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-2))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-2));
                    }
                    else if((tmpStr.length() >= 1)
                            && suffixes.containsKey(tmpStr.substring(
                                    tmpStr.length()-1))) {
                        featureMap.put("next_suffix",
                                tmpStr.substring(tmpStr.length()-1));
                    }
                }
            }
        }

        // update the editor type panel
        if(docEditor != null) {
            // Hides the three Abbr types and shows Abbreviation, whose class feature is what the
            // user checks in step 3.
            docEditor.setTypeSelected(inputASName, 
                    "AbbrCertain", false);

            docEditor.setTypeSelected(inputASName,
                    "AbbrPossible", false);

            docEditor.setTypeSelected(inputASName,
                    "AbbrImpossible", false);

            docEditor.setTypeSelected(inputASName,
                    "Abbreviation", true);
        }
    }

    /**
     * Builds a GATE ML config for Abbreviation instances from flagsML and trains MachineLearningPR
     * on the current document. It then fits J48 to the exported dataset and lists the instances it
     * mispredicts on its own training data. A JRip run follows on just those instances, and the
     * J48 tree is shown in a window. flagsML needs at least 21 entries, and only a value of
     * exactly 1 enables the matching attribute. The result holds header strings and one Vector per
     * mispredicted instance. A failure in the try block leaves the method through rethrow$.
     */
    final Vector step03_2(int[] flagsML) {

        // Nominal value lists for the config: every key of the prefix, suffix and tag sets becomes
        // a VALUE element, in HashMap order.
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
        // Attributes are appended in flag order and the class attribute always last, which the
        // later setClassIndex(numAttributes - 1) relies on. Each reads a feature of the
        // Abbreviation annotation itself, at POSITION 0.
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
        // belongs_to_lexicon and the case, digit, dot and affix attributes list their allowed
        // values; the counts, length and user features list none.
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
        // Category values are the tag list; these features exist only when the step 3 grammar was
        // compiled with POSTagging on.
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

        // The switch on the predicted class below maps indices 0, 1 and 2 to certain, impossible
        // and possible, the order of these VALUE elements.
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
            // The config is written to ml_3_2.xml in the configured encoding, which its XML
            // declaration repeats, and read by the new MachineLearningPR.
            URL abbmlTempURL = new URL(transducerDirectoryURL + "/" + filename);

            PrintWriter g = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(new File(new URI(
                            abbmlTempURL.toString()))), encoding)));
            g.println(xml);
            g.close();

            // Each call builds a new PR and replaces abbml, so step07_1 later applies the model of
            // the latest run.
            abbml = new MachineLearningPR();
            abbml.setConfigFileURL(abbmlTempURL);
            abbml.setDocument(document);
            abbml.setInputASName(inputASName);
            abbml.init();
            abbml.setTraining(Boolean.TRUE);
            abbml.execute();

            // The engine must be the weka Wrapper named in the config for this cast; its dataset
            // is saved as abbml.arff and read back below as weka Instances.
            MLEngine engine = abbml.getEngine();
            FileWriter outf2;
            outf2 = new FileWriter(new File(new URI(transducerDirectoryURL
                    + "/abbml.arff")));
            ((Wrapper) engine).saveDatasetAsARFF(outf2);
            outf2.close();

            Vector result=new Vector();
            
            Classifier rules;
            rules = new J48();
            
            FileReader reader = new FileReader(new File(new URI(
                    transducerDirectoryURL + "/abbml.arff")));
            Instances dataset = new Instances(reader);
            reader.close();
            // The class is the last attribute, as the config puts it.
            dataset.setClassIndex(dataset.numAttributes() - 1);
            ((J48)rules).setSaveInstanceData(true);
            rules.buildClassifier(dataset);

        	EvaluationUtils eutils = new EvaluationUtils();
            // J48 is evaluated on its own training data, so every listed instance is a training
            // error.
            FastVector predictions =
            eutils.getTestPredictions(rules,dataset);
            Enumeration e1 = predictions.elements();
            
            Instances newdataset=new Instances(dataset,0);
            result.add("C4.5 Unpredicted Instances");
            result.add("");
            
            // annotations in document order, so that they line up with the dataset instances
            Object a[]=document.getAnnotations(inputASName).get("Abbreviation").toArray();
            Arrays.sort(a,new Comparator(){
                public int compare(Object o1,Object o2){
                    return ((SimpleAnnotation)o1).getStartNode().getOffset().compareTo(((SimpleAnnotation)o2).getStartNode().getOffset());
                }
            });
            
            Vector ctxs=new Vector();
            Vector abbrstrs=new Vector();
            // i steps through predictions, dataset instances and sorted annotations together,
            // taking the i-th of each as the same word.
            int i=0;
            while (e1.hasMoreElements()) {
                Prediction pr = (Prediction) e1.nextElement();
                if (pr.actual()!=pr.predicted()) {
                	Vector misprediction=new Vector();
                	Annotation ann=(Annotation)a[i];
                	int startpos=ann.getStartNode().getOffset().intValue();
                	int endpos=ann.getEndNode().getOffset().intValue();
                	// Context is 20 characters on each side, clamped to the text, with whitespace
                	// runs collapsed to one space. Example: a word at offsets 5 to 9 gives the
                	// window 0 to 29.
                	String abbrstr=document.getContent().toString().substring(startpos,endpos);
                	startpos=startpos-20;
                	endpos=endpos+20;
                	if (startpos<0) startpos=0;
                	if(endpos>document.getContent().toString().length()) endpos=document.getContent().toString().length();
                	String ctx=document.getContent().toString().substring(startpos,endpos).replaceAll("\\p{Space}+", " ");
                	misprediction.add(abbrstr);
                	abbrstrs.add(abbrstr);
                	misprediction.add("[...] "+ctx+" [...]");
                	ctxs.add("[...] "+ctx+" [...]");
                	// The instance's comma-separated values end with its actual class, so each row
                	// holds word, context, the enabled attributes, actual, predicted and process.
                	String[] values=dataset.instance(i).toString().trim().split(",");
                	for (int j=0;j<values.length;j++){
                		misprediction.add(values[j]);
                	}
                    switch ((int) pr.predicted()){
						case 0: misprediction.add("certain");break;
						case 1: misprediction.add("impossible");break;
						case 2: misprediction.add("possible");break;
					}
                    String rule="";
                    if (ann.getFeatures().get("rule")!=null) rule=(String)ann.getFeatures().get("rule");

                    // Process column: "user" when class differs from previous_class, "no process"
                    // when the actual class index is 2, possible, otherwise the rule that tagged
                    // the word, or an empty string.
                    if(!ann.getFeatures().get("previous_class").equals(ann.getFeatures().get("class"))) misprediction.add("user");
                    else if (pr.actual()==2) misprediction.add("no process");
                    else misprediction.add(rule);
                    
                    result.add(misprediction);
                    newdataset.add(dataset.instance(i));
                }
                i++;
            }
            result.add("");
            // Example: 3 errors among 40 instances give "3 unpredicted on 40 (7.50%)".
            result.add(newdataset.numInstances()+" unpredicted on "+dataset.numInstances()+" ("+(new DecimalFormat("#0.00")).format(100.0*newdataset.numInstances()/dataset.numInstances())+"%)");
            result.add("");
            result.add("");
            result.add("JRip Unpredicted Instances");
            result.add("");
            
            // JRip is trained and tested on the J48 errors only. If that fails, the exception
            // message becomes the last row and the method returns before the tree window is shown.
            Classifier rules2 = new JRip();
            FastVector fv=null;
            try{
                fv=eutils.getTrainTestPredictions(rules2,newdataset,newdataset);
            } catch (Exception eex){
            	result.add(eex.getMessage());
            	return result;
            }
            Enumeration e2 = fv.elements();
            // newdataset, abbrstrs and ctxs were filled in the same order, so index i matches
            // across all three.
            i=0;
            int j=0;
            while (e2.hasMoreElements()) {
                Prediction pr = (Prediction) e2.nextElement();
                if (pr.actual()!=pr.predicted()) {
                	Vector misprediction=new Vector();
                	misprediction.add(abbrstrs.get(i));
                	misprediction.add(ctxs.get(i));
                	String[] values=newdataset.instance(i).toString().trim().split(",");
                	for (int k=0;k<values.length;k++){
                		misprediction.add(values[k]);
                	}
                    switch ((int) pr.predicted()){
						case 0: misprediction.add("certain");break;
						case 1: misprediction.add("impossible");break;
						case 2: misprediction.add("possible");break;
					}
                    result.add(misprediction);
                    j++;
                }
                i++;
            }
        	result.add("");
        	result.add(j+" unpredicted on "+newdataset.numInstances());

            String classifierName = rules.getClass().getName();
            JFrame jf = new javax.swing.JFrame("Weka Classifier Tree Visualizer: "+classifierName.substring(classifierName.lastIndexOf('.')+1,classifierName.length()));
            jf.setSize(500,400);
            jf.getContentPane().setLayout(new BorderLayout());
            // The J48 graph feeds the tree visualizer, which is fitted to the window once the
            // frame is visible.
            TreeVisualizer tv = new TreeVisualizer(null,((J48)rules).graph(),new PlaceNode2());
            jf.getContentPane().add(tv, BorderLayout.CENTER);
            jf.addWindowListener(new java.awt.event.WindowAdapter() {
              public void windowClosing(java.awt.event.WindowEvent e) {
                jf.dispose();
              }
            });
            
            // The window is shown before returning. Where no display is available this throws, and
            // the failure leaves the method through the outer catch.
            jf.setVisible(true);
            tv.fitToScreen();
            return result;
        } catch (Exception ex) {
            throw rethrow$(ex);
        }
    }

	/******************************************************************************************
	 * 04.1. Possible begins of sentences: uppercased initials<br>
	 *****************************************************************************************/
	private void step04_1() {
		// Runs the built-in capitalized word grammar, then user_cap_1.jape and user_cap_2.jape
		// when those files exist, each compiled once and retargeted later.
		String user_cap_file = "user_cap_1.jape";
		try {
			// Every rule starts at a "." token, so only words after a dot and spaces become
			// candidates. The bound span begins with those spaces, which is why later steps read a
			// capitalized word from start+1 and strip spaces, and why such a span starts exactly
			// where the preceding abbreviation ends.
			if (transducer04_1 == null) {
				String grammar =
					"Phase: Step_4_1\n"
					+ "Input: Token SpaceToken Lookup AbbrCertain " + lineAnnotationsToSkip + "\n"
					+ "Options: control = appelt\n"
					+ "\n"

					+ "Rule: Step_4_1_00\n" + "\n"
					+"{SpaceToken}({" + lineAnnotationsToSkipRule + "}){SpaceToken}\n"
					+ "\n" + "-->\n" + "\n" + "{}\n" + "\n"

					/* 4.1.0 - step 1 Capitalized word
					 ****************************************************/
					+ "Rule: Rule_4_1_0\n" + "\n"
					+ "{Token.string == \".\"}(({SpaceToken.kind == space})+{AbbrCertain}):word\n"
					+ "\n" + "-->\n" + "\n" + "{"
					+ "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
					+ "AS = AS.get(\"AbbrCertain\");\n"
					+ "gate.Annotation A = (gate.Annotation)AS.iterator().next();\n"
					+ "int start = A.getStartNode().getOffset().intValue();\n"
					+ "int end = A.getEndNode().getOffset().intValue();\n"
					+ "String s = doc.getContent().toString().substring(start, end).trim();\n"
					+ "gate.FeatureMap features = Factory.newFeatureMap();\n"
					+ "features.put(\"rule\", \"abbreviation that is a capitalized word too rule (4.1.0)\");\n"
					+ "try {\n"
					+ "if (s.substring(0,1).toUpperCase().equals(s.substring(0,1))) {\n"
					+ "outputAS.add(new Long(start-1), new Long(end-1), \"CapWordCertain\", features);\n"
					+ "} else {\n"
					+ "outputAS.add(new Long(start-1), new Long(end-1), \"CapWordImpossible\", features);\n"
					+"}\n"
					+"} catch (Exception e) {}\n"
					+"}\n" + "\n"
						
					/* 4.1.1 - step 1 Capitalized word
					 ****************************************************/
					+ "Rule: Step_4_1_1\n" + "\n"
					+ "{Token.string == \".\"}(({SpaceToken.kind == space})+\n"
					+ "{Lookup.majorType == splitter_capitalized}):word\n" + "\n"
					+ "-->\n" + "\n" + "{\n"
					+ "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
					+ "gate.FeatureMap features = Factory.newFeatureMap();\n"
					+ "features.put(\"rule\", \"capitalized word lexicon (4.1.1)\");\n"
					+ "outputAS.add(AS.firstNode(), AS.lastNode(), \"CapWordCertain\", features);\n"
					+ "}\n" + "\n"
					
					+ "Rule: Step_4_1_2\n" + "\n"
					+ "{Token.string == \".\"}(({SpaceToken.kind == space})+\n"
					+ "{Lookup.majorType == splitter_anti-capitalized}):word\n" + "\n"
					+ "-->\n" + "\n" + "{\n"
					+ "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
					+ "gate.FeatureMap features = Factory.newFeatureMap();\n"
					+ "features.put(\"rule\", \"anti-capitalized word lexicon (4.1.2)\");\n"
					+ "outputAS.add(AS.firstNode(), AS.lastNode(), \"CapWordImpossible\", features);\n"
					+ "}\n" + "\n"
					
					/* 4.1.4 - step 1 Capitalized word
					 ****************************************************/
					+ "Rule: Rule_4_1_4\n" + "\n"
					+ "{Token.string == \".\"}(({SpaceToken.kind == space})+\n"
					+ "({Token.kind == word, Token.orth == allCaps}|\n"
					+ "{Token.kind == word, Token.orth == upperInitial})\n"
					+ "({Token.string == \"-\"}|{Token.string == \"_\"}|\n"
					+ "{Token.kind == number}|{Token.kind == word})*\n" + "):word\n"
					+ "\n" + "-->\n" + "\n" + "{\n"
					+ "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"
					+ "gate.FeatureMap features = Factory.newFeatureMap();\n"
					+ "features.put(\"rule\", \"default capitalized word possible rule (4.1.4)\");\n"
					+ "outputAS.add(AS.firstNode(), AS.lastNode(), \"CapWordPossible\", features);\n"
					+ "}\n" + "\n"
					;

				// Rules: 4.1.00 consumes skipped markup; 4.1.0 turns an AbbrCertain after a dot
				// into CapWordCertain or CapWordImpossible by its first letter, over start-1 to
				// end-1, taking the space before and dropping the final dot; 4.1.1 and 4.1.2 use
				// the gazetteer's capitalized and anti-capitalized lists; 4.1.4 tags an all-caps
				// or capital-initial word, with following hyphens, underscores, numbers and words,
				// CapWordPossible. Example: in "x. Dr. Smith", "Dr." at 3 to 6 gives " Dr" over 2
				// to 5.
				transducer04_1 = createTransducer(grammar, document,
					inputASName, inputASName, "segmentation04_1.jape", encoding);

			} else {
				transducer04_1.setDocument(document);
			}

			fireStatusChanged("Run the transducer");
			if (isInterrupted()) throw new ExecutionInterruptedException(
				"The execution of the \"" + getName()
					+ "\" sentence splitter has been abruptly interrupted!");
			pListener = new IntervalProgressListener(0, 100);
			transducer04_1.addProgressListener(pListener);
			transducer04_1.addStatusListener(sListener);
			transducer04_1.execute();
			transducer04_1.removeProgressListener(pListener);
			transducer04_1.removeStatusListener(sListener);
			
			// The two user files run in this order after the built-in grammar, so each sees the
			// annotations of those before it.
			user_cap_file = "user_cap_1.jape";
			if(new File(new URI(new URL(transducerDirectoryURL+"/"+user_cap_file)
				.toString())).exists()) {
				if (transducer04_1_1 == null) {
					transducer04_1_1 =
						createTransducer(null, document,
							inputASName, inputASName,
							user_cap_file, encoding);
				} else {
					transducer04_1_1.setDocument(document);
				}
				
				fireStatusChanged("Run the transducer");
				if (isInterrupted()) throw new ExecutionInterruptedException(
					"The execution of the \"" + getName()
						+ "\" sentence splitter has been abruptly interrupted!");
				pListener = new IntervalProgressListener(0, 100);
				transducer04_1_1.addProgressListener(pListener);
				transducer04_1_1.addStatusListener(sListener);
				transducer04_1_1.execute();
				transducer04_1_1.removeProgressListener(pListener);
				transducer04_1_1.removeStatusListener(sListener);
			}

			user_cap_file = "user_cap_2.jape";
			if(new File(new URI(new URL(transducerDirectoryURL+"/"+user_cap_file)
				.toString())).exists()) {
				if (transducer04_1_2 == null) {
					transducer04_1_2 =
						createTransducer(null, document,
							inputASName, inputASName,
							user_cap_file, encoding);
				} else {
					transducer04_1_2.setDocument(document);
				}
				
				fireStatusChanged("Run the transducer");
				if (isInterrupted()) throw new ExecutionInterruptedException(
					"The execution of the \"" + getName()
						+ "\" sentence splitter has been abruptly interrupted!");
				pListener = new IntervalProgressListener(0, 100);
				transducer04_1_2.addProgressListener(pListener);
				transducer04_1_2.addStatusListener(sListener);
				transducer04_1_2.execute();
				transducer04_1_2.removeProgressListener(pListener);
				transducer04_1_2.removeStatusListener(sListener);
			}
		} catch (Exception e) {
			throw rethrow$(e);
		}
	}

	/******************************************************************************************
	 * 04.2. Corpus analysis<br>
	 *****************************************************************************************/
	final void step04_2(double smallCount, double bigCount, double bigCountTuning) {

		/* Capitalized Words with statistics
		 **************************************************************************************/
		AnnotationSet all_annotations = document.getAnnotations(inputASName);

		// In automatic mode only CapWordPossible gets the statistics.
		HashSet hs_annotations = new HashSet();
		hs_annotations.add("CapWordPossible");
		if (!automatic) {
			hs_annotations.add("CapWordCertain");
			hs_annotations.add("CapWordImpossible");
		}

		/* attach the corpus statistics to the capitalized words
		 ****************************************************************************************************/
		AnnotationSet tmp_annotations = all_annotations.get(hs_annotations);

		AnnotationSet tmp2_annotations;
		if (tmp_annotations != null) {
			Object[] annotations_array = tmp_annotations.toArray();
			
			for (int i = 0; i < annotations_array.length; i++) {
				String cap_expression;
				FeatureMap fm;

				Annotation current = (Annotation) annotations_array[i];
				int start = current.getStartNode().getOffset().intValue();
				int end = current.getEndNode().getOffset().intValue();
				// start+1 skips the leading space; then line breaks, spaces and everything from an
				// apostrophe on are removed. Example: " Smith's" gives "Smith", and "  New" with
				// two spaces gives "New".
				cap_expression = document.getContent().toString().substring(
					start+1,end).replaceAll("([\\r\\n ]|('.*$))","");
				
				// Only expressions that step01 counted get features.
				if (capExpressions.containsKey(cap_expression)) {

					/*set features
				    *********************************/
					fm = current.getFeatures();
					fm.put("uppercased_initial_unambiguous", 
						String.valueOf(
						 	((int[])capExpressions.get(cap_expression))[0]));
					fm.put("uppercased_initial_ambiguous", 
						String.valueOf(
						 	((int[])capExpressions.get(cap_expression))[1]));
					fm.put("without_uppercased_initial", 
						String.valueOf(
							((int[])capExpressions.get(cap_expression))[2]));
					fm.put("different_words_before",
						String.valueOf(
							((int[])capExpressions.get(cap_expression))[3]));
					fm.put("different_words_after",
						String.valueOf(
							((int[])capExpressions.get(cap_expression))[4]));
					fm.put("containing_expressions",
						String.valueOf(
							((int[])capExpressions.get(cap_expression))[5]));
					fm.put("belongs_to_lexicon",
						((int[])capExpressions.get(cap_expression))[6]==1?
							"true":"false");
				}
			}
		
		}
		
		/* The decision: whether the capital letter expression is, or is not,
		 * at the begining of the sentence.
		 * 
		 * The parameters are the follow ones:
		 * 	1. smallCount: statistics lower limit. If the expression has
		 * 		fewer occurrences than smallCount the system takes the
		 * 		decision only with the use of the lexicon.
		 * 	2. bigCount and bigCountTuning: the uppercased occurrences are compared with
		 * 		(bigCount - bigCount * bigCountTuning / 100) times the occurrences without
		 * 		uppercased initial.
		 */ 
		tmp2_annotations = all_annotations.get("CapWordPossible");
		if (tmp2_annotations != null) {
			Object[] annotations_array = tmp2_annotations.toArray();

			for (int i = 0; i < annotations_array.length; i++) {
				String cap_expression;
				FeatureMap fm;

				Annotation current = (Annotation) annotations_array[i];
				int start = current.getStartNode().getOffset().intValue();
				int end = current.getEndNode().getOffset().intValue();
				cap_expression = document.getContent().toString().substring(
					start+1,end).replaceAll("([\\r\\n ]|('.*$))","");

				if (capExpressions.containsKey(cap_expression)) {
					fm = current.getFeatures();
					double upper_unambiguous = ((int[])capExpressions.get(cap_expression))[0];
					double upper_ambiguous = ((int[])capExpressions.get(cap_expression))[1];
					double without_upper = ((int[])capExpressions.get(cap_expression))[2];
					boolean in_lexicon = ((int[])capExpressions.get(cap_expression))[6] == 1;
					// Factor example with bigCount 3 and tuning 5: 3 - 3 × 0.05 = 2.85.
					String factor = " x "
						+ new DecimalFormat("#0.0").format(bigCount - bigCount * (bigCountTuning / 100.0)) + " ";

					// With smallCount 5, a word seen 4 times in all is decided by the lexicon
					// alone.
					if (upper_unambiguous + upper_ambiguous + without_upper < smallCount) {
						// too few occurrences: only the lexicon decides
						if (in_lexicon) {
							all_annotations.remove(current);
							fm.put("rule", "common words lexicon (4.2.1)");
							all_annotations.add(current.getStartNode(), current.getEndNode(),
								"CapWordImpossible", fm);
						}
					} else if (upper_unambiguous + upper_ambiguous
						< (bigCount - bigCount * (bigCountTuning / 100.0)) * (without_upper == 0.0 ? 1.0 : without_upper)) {
						// Example with factor 2.85: 10 capitalized and 4 lowercase occurrences
						// give 10 < 2.85 × 4 = 11.4, so Impossible.
						all_annotations.remove(current);
						fm.put("rule", "more statistics whithout initial uppercase" + factor
							+ "than with (4.2.2)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordImpossible", fm);
					} else if (upper_unambiguous + upper_ambiguous
						> (bigCount - bigCount * (bigCountTuning / 100.0)) * (without_upper == 0.0 ? 1.0 : without_upper)
						&& (!(upper_ambiguous > upper_unambiguous) || !in_lexicon)) {
						// Example with factor 2.85: 8 capitalized occurrences after no dot, 2
						// after a dot and 3 lowercase give 10 > 2.85 × 3 = 8.55, and the ambiguous
						// count does not dominate, so Certain.
						all_annotations.remove(current);
						fm.put("rule", "more statistics whith initial uppercase than without" + factor
							+ "(4.2.3)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordCertain", fm);
					} else if (in_lexicon) {
						// With 1 capitalized occurrence after no dot, 9 after a dot and the word
						// in the lexicon, the ambiguous count dominates, 4.2.3 is refused and this
						// rule makes it Impossible.
						all_annotations.remove(current);
						fm.put("rule", "common words lexicon (4.2.4)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordImpossible", fm);
					}
				}
			}
		}

		// Hides Abbreviation and shows the three capitalized word types for checking.
		if (docEditor != null) {
			docEditor.setTypeSelected(inputASName, "Abbreviation", false);
			docEditor.setTypeSelected(inputASName, "CapWordCertain", true);
			docEditor.setTypeSelected(inputASName, "CapWordPossible", true);
			docEditor.setTypeSelected(inputASName, "CapWordImpossible", true);
		}
	}

/////////////////////////////////////////////////////////////////////////////////

  // Step 5_1:
  // Collect features of the capitalised words.
  private void step05_1() {
    // Get the set of annotations of interest and process them.
    AnnotationSet AS = document.getAnnotations(inputASName);

    // Mirror of step03_1 for capitalized words: new CapitalizedWord annotations with class and
    // word features, a neighbour grammar, then affix features.
    HashSet<String> annotationTypes = new HashSet<String>();
    annotationTypes.add("CapWordPossible");

    // When not running automatically, look at the other annotation types too.
    if (!(automatic)) {
      annotationTypes.add("CapWordCertain");
      annotationTypes.add("CapWordImpossible");
    }

    AnnotationSet capitalisedWords = AS.get(annotationTypes);

    if (capitalisedWords != null) {
      Object[] capitalisedWordsArray = capitalisedWords.toArray();
      for (int i = 0; i < capitalisedWordsArray.length; i++) {
        // Get the next annotation and get information about its features.
        Annotation capitalisedWord = (Annotation) capitalisedWordsArray[i];
        int start = capitalisedWord.getStartNode().getOffset().intValue();
        int end = capitalisedWord.getEndNode().getOffset().intValue();
	// start+1 drops the space that every capitalized word span begins with.
	String capWordString = document.getContent().toString().substring(start+1, end);
	// Remove line breaks and spaces, and anything from an apostrophe on.
	capWordString = capWordString.replaceAll("([\\r\\n ]|('.*$))", "");
        FeatureMap features = capitalisedWord.getFeatures();
        // Remember what its class was in the previous loop.
          if (capitalisedWord.getType().equals("CapWordPossible")) {
            features.put("previous_class", "possible");
	    // Keep class information up to date.
	    features.put("class", "possible");
	  } else if (capitalisedWord.getType().equals("CapWordCertain")) {
            features.put("previous_class", "certain");
	    // Keep class information up to date.
	    features.put("class", "certain");
	  } else {
            features.put("previous_class", "impossible");
	    // Keep class information up to date.
	    features.put("class", "impossible");
	  }

        // Store its length.
        features.put("length", String.valueOf(capWordString.length()));
        // Determine if its uppercased or uppercased initial or neither.
        if (capWordString.toUpperCase().equals(capWordString)) {
          // There is no "low" branch here: a word starting in lowercase, like "eBay", is mix.
          // "IBM" is up, "Paris" cap, and a string with no letters is up.
          features.put("case", "up");
        } else if ((capWordString.substring(0, 1).toUpperCase()
                      .equals(capWordString.substring(0, 1)))
                   && capWordString.substring(1).toLowerCase()
                        .equals(capWordString.substring(1))) {
          features.put("case", "cap");
        } else {
          features.put("case", "mix");
        }
        // See if it contains digits.
        if (capWordString.matches(".*[0-9].*")) {
          features.put("contains_digit", "true");
        } else {
          features.put("contains_digit", "false");
        }

        // Now add it to the CapitalisedWord set.
        AS.add(capitalisedWord.getStartNode(),
               capitalisedWord.getEndNode(),
               "CapitalizedWord",
	       features);
      }
    }

    // The same of the word next to the current word and in front
    // if it (if they exist).
    // Draw this information from a rule-based transducer.
    try {
      // Initialise the transducer if it hasn't been initialised.
      if (this.transducer05_1 == null) {
        String grammarName = "segmentation05_1.jape";
        // Unlike step 3, the previous word is matched right before the CapitalizedWord with no
        // separator, because that annotation already starts with the space; the next word follows
        // a space or underscore. Besides strings, case and categories, the action records whether
        // each neighbour has an uppercase initial.
        String grammar = "Phase: Step_5_1\n" +
                                     "Input: Token SpaceToken CapitalizedWord\n" +
				     "Options: control = appelt\n\n" +

                                     "Rule: Step_5_1_1\n\n" +

				     "((({Token.kind == number}|{Token.kind == word})\n" +
				     "({Token.string == \".\"})?):previous_word)?\n" +
				     "({CapitalizedWord}):word\n" +
              			     "(({SpaceToken}|{Token.string == \"_\"})\n" +
				     "({Token.kind == number}|{Token.kind == word}):next_word)?\n\n" +
                                     "-->\n\n" +
                                     "{\n" +
				     "gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				     "gate.AnnotationSet pAS = (gate.AnnotationSet)bindings.get(\"previous_word\");\n" +
				     "gate.AnnotationSet nAS = (gate.AnnotationSet)bindings.get(\"next_word\");\n" +
				     "gate.Annotation A = (gate.Annotation)AS.iterator().next();\n" +
				     "gate.FeatureMap features = A.getFeatures();\n" +
				     "String s;\n" +
				     "if (pAS != null) {\n" +
				     "gate.Annotation pA = (gate.Annotation)pAS.iterator().next();\n" +
				     "s = (String)pA.getFeatures().get(\"string\");\n" +
				     "features.put(\"previous_string\", s);\n";

	    // If POS tagging is on, store POS tag information.
	    if (POSTagging) {
              // Placed inside the generated previous-word block, where pA is declared.
              grammar += "features.put(\"previous_category\", pA.getFeatures().get(\"category\"));\n";
	    }

	    grammar += "if (s.substring(0,1).toUpperCase().equals(s.substring(0,1))) {\n" +
				   "features.put(\"previous_uppercased_initial\", \"true\");\n" +
				   "} else {\n" +
				   "features.put(\"previous_uppercased_initial\", \"false\");\n" +
				   "}\n" +
				   "if (s.toUpperCase().equals(s)) {\n" +
				   "    features.put(\"previous_case\", \"up\");\n" +
				   "} else if (s.toLowerCase().equals(s)) {\n" +
				   "    features.put(\"previous_case\", \"low\");\n" +
				   "} else if (s.substring(0,1).toUpperCase().equals(\n" +
				   "             s.substring(0,1))\n" +
				   "        && s.substring(1).toLowerCase().equals(\n" +
				   "             s.substring(1))) {\n" +
				   "    features.put(\"previous_case\", \"cap\");\n" +
				   "} else {\n" +
				   "    features.put(\"previous_case\", \"mix\");\n" +
				   "}\n" +
                                   "}\n" +

				   "if (nAS != null) {\n" +
				   "gate.Annotation nA = (gate.Annotation)nAS.iterator().next();\n" +
				   "s = (String)nA.getFeatures().get(\"string\");\n" +
				   "features.put(\"next_string\", s);\n";
	    // If POS tagging is on, store POS tag information.
	    if (POSTagging) {
              // Likewise inside the next-word block, where nA is declared.
              grammar += "features.put(\"next_category\", nA.getFeatures().get(\"category\"));\n";
	    }

	    grammar += "if (s.substring(0,1).toUpperCase().equals(s.substring(0,1))) {\n" +
				   "features.put(\"next_uppercased_initial\", \"true\");\n" +
				   "} else {\n" +
				   "features.put(\"next_uppercased_initial\", \"false\");\n" +
				   "}\n" +
				   "if (s.toUpperCase().equals(s)) {\n" +
				   "    features.put(\"next_case\", \"up\");\n" +
				   "} else if (s.toLowerCase().equals(s)) {\n" +
				   "    features.put(\"next_case\", \"low\");\n" +
				   "} else if (s.substring(0,1).toUpperCase().equals(\n" +
				   "             s.substring(0,1))\n" +
				   "        && s.substring(1).toLowerCase().equals(\n" +
				   "             s.substring(1))) {\n" +
				   "    features.put(\"next_case\", \"cap\");\n" +
				   "} else {\n" +
				   "    features.put(\"next_case\", \"mix\");\n" +
				   "}\n" +
				   "}\n" +

				   "}\n";

        // Saved as segmentation05_1.jape and compiled on the first call only.
        this.transducer05_1 = createTransducer(grammar,
                                               document,
                                               inputASName,
                                               inputASName,
					       grammarName,
                                               encoding);
      } else {
        this.transducer05_1.setDocument(document);
      }

      // Now execute the cached transducer.
      fireStatusChanged("Run the transducer");
      if (this.isInterrupted())
        throw new ExecutionInterruptedException(
                "The execution of the \"" + this.getName() +
                "\" sentence splitter has been abruptly interrupted!");
      this.pListener = new IntervalProgressListener(0, 100);
      this.transducer05_1.addProgressListener(this.pListener);
      this.transducer05_1.addStatusListener(this.sListener);
      this.transducer05_1.execute();
      this.transducer05_1.removeProgressListener(this.pListener);
      this.transducer05_1.removeStatusListener(this.sListener);
    } catch (ExecutionException e) {
        throw rethrow$(e);
    }

    // Add prefix and suffix features to the context info we've just added.
    capitalisedWords = AS.get("CapitalizedWord");
    // Both neighbours share one affix loop; feature names are built as previous_ or next_ plus
    // string, prefix or suffix.
    String[] contextArray = {"previous", "next"};
    if (capitalisedWords != null) {
      Object[] capitalisedWordsArray = capitalisedWords.toArray();
      for (int i = 0; i < capitalisedWordsArray.length; i++) {
        // Get the next word and get information about its features.
        Annotation capitalisedWord = (Annotation) capitalisedWordsArray[i];
        FeatureMap features = capitalisedWord.getFeatures();
        // Also, add the prefixes and suffixes of the token in front of
        // or next to this word.
	for (int j = 0; j < contextArray.length; j++) {
          // Do it for this context element if it actually has this feature.
	  String contextItem = (String) features.get(contextArray[j] + "_string");
	  if (contextItem != null) {
            // The longest listed prefix of 6 down to 1 characters wins, as in step03_1; the suffix
            // lookup below does the same from the end.
            if ((contextItem.length() >= 6) &&
                prefixes.containsKey(contextItem.substring(0, 6))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 6));
            } else if ((contextItem.length() >= 5) &&
                prefixes.containsKey(contextItem.substring(0, 5))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 5));
            } else if ((contextItem.length() >= 4) &&
                prefixes.containsKey(contextItem.substring(0, 4))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 4));
            } else if ((contextItem.length() >= 3) &&
                prefixes.containsKey(contextItem.substring(0, 3))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 3));
            } else if ((contextItem.length() >= 2) &&
                prefixes.containsKey(contextItem.substring(0, 2))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 2));
            } else if ((contextItem.length() >= 1) &&
                prefixes.containsKey(contextItem.substring(0, 1))) {
              features.put(contextArray[j] + "_prefix", contextItem.substring(0, 1));
            }
            if ((contextItem.length() >= 6) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 6))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 6));
            } else if ((contextItem.length() >= 5) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 5))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 5));
            } else if ((contextItem.length() >= 4) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 4))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 4));
            } else if ((contextItem.length() >= 3) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 3))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 3));
            } else if ((contextItem.length() >= 2) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 2))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 2));
            } else if ((contextItem.length() >= 1) &&
                suffixes.containsKey(contextItem.substring(contextItem.length() - 1))) {
              features.put(contextArray[j] + "_suffix", contextItem.substring(contextItem.length() - 1));
            }
          }
        }
      }
    }

    // Reset document selections.
    if (this.docEditor != null) {
      // Shows CapitalizedWord instead of the three CapWord types.
      this.docEditor.setTypeSelected(inputASName, "CapWordCertain", false);
      this.docEditor.setTypeSelected(inputASName, "CapWordPossible", false);
      this.docEditor.setTypeSelected(inputASName, "CapWordImpossible", false);
      this.docEditor.setTypeSelected(inputASName, "CapitalizedWord", true);
    }
  }

  /**
    * Generate prediction model and show tree visualisation
    */
  final Vector step05_2(int[] attributeFlags) {
    // Config for CapitalizedWord, built like step03_2 but with 22 attribute flags in the order
    // listed below and the files ml_5_2.xml and pnml.arff.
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
    // Only up, cap and mix: step05_1 never writes low for the word itself.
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
    // Category values come from the tags file; these features exist only when the step 5 grammar
    // was compiled with POSTagging on.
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
    // Class attribute last; the switch below maps its indices 0, 1 and 2 to certain, impossible
    // and possible.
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
      // Written in the configured encoding, which the XML declaration repeats.
      PrintWriter configFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(configFileURL.toString()))), encoding)));
      configFileWriter.println(configFileString);
      configFileWriter.close();
      
      // run the ML processing resource and save its dataset as ARFF
      pnml = new MachineLearningPR();
      pnml.setConfigFileURL(configFileURL);
      pnml.setDocument(document);
      pnml.setInputASName(inputASName);
      pnml.init();
      pnml.setTraining(Boolean.TRUE);
      pnml.execute();
      MLEngine engine = pnml.getEngine();
      FileWriter arffFileWriter = new FileWriter(new File(new URI(transducerDirectoryURL + "/pnml.arff")));
      ((Wrapper)engine).saveDatasetAsARFF(arffFileWriter);
      arffFileWriter.close();

      // build tree
      Vector tableData = new Vector();
      Vector columnNames = new Vector();

      Classifier classifier;
      classifier = new J48();

      FileReader trainReader = new FileReader(new File(new URI(transducerDirectoryURL + "/pnml.arff")));
      Instances trainInstances = new Instances(trainReader);
      trainReader.close();
      trainInstances.setClassIndex(trainInstances.numAttributes() - 1);
      ((J48)classifier).setSaveInstanceData(true);
      classifier.buildClassifier(trainInstances);
      EvaluationUtils eu = new EvaluationUtils();
      // Predictions on the training data itself, so every listed row is a training error.
      FastVector predictions = eu.getTestPredictions(classifier, trainInstances);

      // unpredicted instances
      Instances unpredictedInstances = new Instances(trainInstances, 0);
      Enumeration predictionsEnumeration = predictions.elements();
      Vector row;
      tableData.add("C4.5 Unpredicted Instances");
      tableData.add("");
      // CapitalizedWord annotations sorted by start, so the index-th one is taken as the word
      // behind the index-th instance.
      Object[] capitalizedWordsObjectArray = document.getAnnotations(inputASName).get("CapitalizedWord").toArray();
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
          startOffset = startOffset-20;
          endOffset = endOffset+20;
          if(startOffset<0) startOffset=0;
          // The end is exclusive, so it is clamped to the length and the window keeps the last
          // character of the text.
          if(endOffset>document.getContent().toString().length()) endOffset=document.getContent().toString().length();
          String context = document.getContent().toString().substring(startOffset,endOffset);
          context = context.replaceAll("\\p{Space}+"," ");
          row.add(matchingString);
          unpredictedStrings.add(matchingString);
          row.add("[...] " + context + " [...]");
          matchingStrings.add("[...] " + context + " [...]");
          // attribute value pairs
          String attributeValues[] = trainInstances.instance(index).toString().trim().split(",");
          for(int i=0; i<attributeValues.length; i++)
            row.add(attributeValues[i]);
          switch((int) prediction.predicted()) {
            case 0: row.add("certain"); break;
            case 1: row.add("impossible"); break;
            case 2: row.add("possible"); break;
          }
          String rule="";
          if(currentAnnotation.getFeatures().get("rule")!=null) 
            rule=(String)currentAnnotation.getFeatures().get("rule");
          // "user" when class no longer equals previous_class, "no process" when the actual class
          // index is 2, otherwise the tagging rule.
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
      // Summary row, for example "4 unpredicted on 50 (8.00%)".
      tableData.add(unpredictedInstances.numInstances() + " unpredicted on " + trainInstances.numInstances() + " (" + 
        new DecimalFormat("#0.00").format(100.0*unpredictedInstances.numInstances()/trainInstances.numInstances()) + "%)"); 
      tableData.add("");
      tableData.add("");
      tableData.add("JRip Unpredicted Instances");
      tableData.add("");
      JRip rip = new JRip();
      try {
        // JRip on the J48 errors only; a failure ends the table with its message and skips the
        // tree window.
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
          // unpredictedStrings and matchingStrings were filled in unpredictedInstances order, so
          // index lines up across the three.
          row.add(unpredictedStrings.get(index));
          row.add(matchingStrings.get(index));
          // attribute value pairs
          String attributeValues[] = unpredictedInstances.instance(index).toString().trim().split(",");
          for(int i=0; i<attributeValues.length; i++)
            row.add(attributeValues[i]);
          switch((int) prediction.predicted()) {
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
      TreeVisualizer tv = new TreeVisualizer(null, ((J48)classifier).graph(), new PlaceNode2());
      jf.getContentPane().add(tv, BorderLayout.CENTER);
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
      throw rethrow$(ex);
    }
  }

  /**
   * Counts, for each possible word, how often the annotation next to it is Certain or Impossible,
   * then retypes possibles with enough evidence. isCap chooses the direction: a CapWordPossible
   * looks at the abbreviation ending where it starts, an AbbrPossible at the capitalized word
   * starting where it ends.
   */
  final void step06(double thresholdNumber, double thresholdRatio, boolean isCap)
  {
    AnnotationSet inputAs = document.getAnnotations(inputASName);

    Set types = new HashSet();
    if(isCap) {
      types.add("CapWordPossible");
      types.add("AbbrCertain");
      types.add("AbbrImpossible");
    } else {
      types.add("AbbrPossible");
      types.add("CapWordCertain");
      types.add("CapWordImpossible");
    }

    // All relevant types in one set, so the sorted array interleaves abbreviations and capitalized
    // words in text order.
    AnnotationSet pertinentSet = inputAs.get(types);

    // Count, per word, the adjacent certain (positive) and impossible (negative) neighbours
    Map posMap = new HashMap();
    Map negMap = new HashMap();

    if(pertinentSet != null) {
      Object[] annotationsArray = pertinentSet.toArray();
      Arrays.sort(annotationsArray, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ((SimpleAnnotation)o1).getStartNode().getOffset().compareTo(
                      ((SimpleAnnotation)o2).getStartNode().getOffset());
        }
      });


      // Only neighbours in sorted order are compared, and they count only when the first ends
      // exactly where the second starts, which holds because a capitalized word span begins with
      // the space right after the abbreviation's dot.
      for(int i=0; i < annotationsArray.length-1; i++) {

        Annotation a1 = (Annotation) annotationsArray[i];
        int start1 = (a1.getStartNode().getOffset()).intValue();
        int end1 = (a1.getEndNode().getOffset()).intValue();
        // Keys are the full covered text: the abbreviation with its dot, the capitalized word with
        // its leading space. The reclassification below reads the same spans, so the keys match.
        String word1 = (document.getContent()).toString().substring(start1,end1);


        Annotation a2 = (Annotation) annotationsArray[i+1];
        int start2 = (a2.getStartNode().getOffset()).intValue();
        int end2 = (a2.getEndNode().getOffset()).intValue();
        String word2 = (document.getContent()).toString().substring(start2,end2);

        boolean matchedNodes = (
                       a1.getEndNode().getOffset().intValue() ==
                       a2.getStartNode().getOffset().intValue());
        if (matchedNodes) {
          if(isCap && a2.getType().equals("CapWordPossible")) {
            if(a1.getType().equals("AbbrCertain")) {
              Integer number = (Integer) posMap.get(word2);
              Integer i1 = new Integer (
                            (number ==null) ?
                             1 : number.intValue() +1);
              posMap.put(word2, i1);
            } else if(a1.getType().equals("AbbrImpossible")) {
              Integer number = (Integer) negMap.get(word2);
              Integer i1 = new Integer (
                            (number == null) ?
                             1 : number.intValue() +1);
              negMap.put(word2, i1);
            }
          } else if (!isCap && a1.getType().equals("AbbrPossible")) {
            if(a2.getType().equals("CapWordCertain")) {
              Integer number = (Integer) posMap.get(word1);
              Integer i1 = new Integer (
                            (number == null) ?
                             1 : number.intValue() +1);
              posMap.put(word1, i1);
            } else if(a2.getType().equals("CapWordImpossible")) {
              Integer number = (Integer) negMap.get(word1);
              Integer i1 = new Integer (
                            (number == null) ?
                             1 : number.intValue() +1);
              negMap.put(word1, i1);
            }
          }

        }
      }
    }

    // reclassify the possible set from the neighbour counts

    AnnotationSet possibleSet = null;
    if(isCap) {
      possibleSet = inputAs.get("CapWordPossible");
    } else {
      possibleSet = inputAs.get("AbbrPossible");
    }

    if(possibleSet != null) {
      Object[] possibleArray = possibleSet.toArray();

      for(int i=0; i < possibleArray.length; i++) {

        Annotation c1 = (Annotation) possibleArray[i];
        int start = (c1.getStartNode().getOffset()).intValue();
        int end = (c1.getEndNode().getOffset()).intValue();
        String pWord = (document.getContent()).toString().substring(start, end);

        FeatureMap bFm = c1.getFeatures();

        // Missing counts are 0; both are stored as strings such as "3.0", since they are doubles
        // here.
        double posFreq =
          ((posMap.get(pWord) == null) ? 0 : ((Integer) posMap.get(pWord)).intValue());
        double negFreq =
          ((negMap.get(pWord) == null) ? 0 : ((Integer) negMap.get(pWord)).intValue());
        bFm.put("Certain count", String.valueOf(posFreq));
        bFm.put("Impossible count", String.valueOf(negFreq));
        // Example with thresholdNumber 2 and thresholdRatio 2: 3 certain and 1 impossible
        // neighbours pass the total, and 3 × 2 ≥ 1 makes the word Certain; 1 and 3 fail 1 × 2 ≥ 3
        // but pass 3 × 2 ≥ 1 and become Impossible. The certain test runs first, and with a ratio
        // of at least 1 one test always passes, so only the total keeps a word Possible.
        if ((posFreq + negFreq) >= thresholdNumber) {
          if ((posFreq * thresholdRatio) >= negFreq) {
            if(isCap) {
              inputAs.add(c1.getStartNode(),
                          c1.getEndNode(),
                          "CapWordCertainNew",
                          bFm);
            } else {
              inputAs.add(c1.getStartNode(),
                          c1.getEndNode(),
                          "AbbrCertainNew",
                          bFm);
            }
            // The new annotation is added before the old one is removed and reuses its feature
            // map, now holding the two counts.
            inputAs.remove(c1);
          } else if ((negFreq * thresholdRatio) >= posFreq) {
            if(isCap) {
              inputAs.add(c1.getStartNode(),
                 c1.getEndNode(),
                 "CapWordImpossibleNew",
                 bFm);
            } else {
              inputAs.add(c1.getStartNode(),
                          c1.getEndNode(),
                          "AbbrImpossibleNew",
                          bFm);
            }
            inputAs.remove(c1);
          }
        }
      }
    }

    // show the new annotation types in the document editor, if there is one
    if(this.docEditor != null) {
      // Shows the four New types instead of CapitalizedWord.
      this.docEditor.setTypeSelected(inputASName, "CapitalizedWord", false);
      this.docEditor.setTypeSelected(inputASName, "CapWordCertainNew", true);
      this.docEditor.setTypeSelected(inputASName, "CapWordImpossibleNew", true);
      this.docEditor.setTypeSelected(inputASName, "AbbrCertainNew", true);
      this.docEditor.setTypeSelected(inputASName, "AbbrImpossibleNew", true);
    }
  }

  private void step07_1()
  {
    // Runs the step 3 model on the current document with training off, then appends the
    // AbbrCertain and AbbrPossible words, as tagged at this point, to the two abbreviation lists.
    AnnotationSet inputAs = document.getAnnotations(inputASName);
    try{
      abbml.setDocument(document);
      abbml.setTraining(Boolean.FALSE);
      abbml.execute();

      AnnotationSet certainAnnotations = inputAs.get("AbbrCertain");
      if(certainAnnotations != null) {
        // Append mode, so the lists grow over the whole corpus; step 7 deletes them before its
        // first document.
        URL url = new URL(resultsDirectoryURL + "/abbreviations.txt" );
        PrintWriter newAbbrsOut =
          new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(url.toString())),true), encoding)));
        Object[] certainArray = certainAnnotations.toArray();

        for(int i=0; i < certainArray.length; i++) {
          Annotation c1 = (Annotation) certainArray[i];
          int start = (c1.getStartNode().getOffset()).intValue();
          int end = (c1.getEndNode().getOffset()).intValue();
          // end-1 drops the dot and the apostrophe tail is cut, as in step02_4. Words tagged by
          // the abbreviation lexicon rule 2.2.7 are skipped, and so are annotations without a rule
          // feature.
          String pWord = (document.getContent()).toString().substring(start, end-1);
          pWord = pWord.replaceAll("'.*$", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("abbreviation lexicon rule (2.2.7)")) {
            newAbbrsOut.println(pWord);
          }
        }
        newAbbrsOut.close();
      }

      AnnotationSet possibleAnnotations = inputAs.get("AbbrPossible");
      if(possibleAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/abbreviations_possible.txt" );
        PrintWriter newAbbrsOut =
          new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(url.toString())),true), encoding)));
        Object[] possibleArray = possibleAnnotations.toArray();

        for(int i=0; i < possibleArray.length; i++) {
          Annotation c1 = (Annotation) possibleArray[i];
          int start = (c1.getStartNode().getOffset()).intValue();
          int end = (c1.getEndNode().getOffset()).intValue();
          String pWord = (document.getContent()).toString().substring(start, end-1);
          pWord = pWord.replaceAll("'.*$", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("abbreviation lexicon rule (2.2.7)")) {
            newAbbrsOut.println(pWord);
          }
        }
        newAbbrsOut.close();
      }

    }catch(Exception e){
      throw rethrow$(e);
    }
  }

  private void step07_2()
  {
    // Same pattern for capitalized words with the step 5 model, writing the two capitalized word
    // lists.
    AnnotationSet inputAs = document.getAnnotations(inputASName);
    try{
      pnml.setDocument(document);
      pnml.setTraining(Boolean.FALSE);
      pnml.execute();

      AnnotationSet certainAnnotations = inputAs.get("CapWordCertain");
      if(certainAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/capitalized_words.txt" );
        PrintWriter newCapWordsOut =
          new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(url.toString())),true), encoding)));
        Object[] certainArray = certainAnnotations.toArray();

        for(int i=0; i < certainArray.length; i++) {
          Annotation c1 = (Annotation) certainArray[i];
          int start = (c1.getStartNode().getOffset()).intValue();
          int end = (c1.getEndNode().getOffset()).intValue();
          // start+1 drops the leading space, and spaces, line breaks and the apostrophe tail are
          // removed; words from the capitalized word lexicon rule 4.1.1 are skipped.
          String pWord = (document.getContent()).toString().substring(start+1, end);
          pWord = pWord.replaceAll("([\\r\\n ]|('.*$))", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("capitalized word lexicon (4.1.1)")) {
            newCapWordsOut.println(pWord);
          }
        }
        newCapWordsOut.close();
      }

      AnnotationSet possibleAnnotations = inputAs.get("CapWordPossible");
      if(possibleAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/capitalized_words_possible.txt" );
        PrintWriter newCapWordsOut =
          new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(new URI(url.toString())),true), encoding)));
        Object[] possibleArray = possibleAnnotations.toArray();

        for(int i=0; i < possibleArray.length; i++) {
          Annotation c1 = (Annotation) possibleArray[i];
          int start = (c1.getStartNode().getOffset()).intValue();
          int end = (c1.getEndNode().getOffset()).intValue();
          String pWord = (document.getContent()).toString().substring(start+1, end);
          pWord = pWord.replaceAll("([\\r\\n ]|('.*$))", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("capitalized word lexicon (4.1.1)")) {
            newCapWordsOut.println(pWord);
          }
        }
        newCapWordsOut.close();
      }

    }catch(Exception e){
      throw rethrow$(e);
    }
  }

	/**
	 * Step 7.3: classifies the possible abbreviations and capitalized words as certain or
	 * impossible, runs the "Step_7_3" grammar that creates the SplitCertain, SplitImpossible
	 * and SplitPossible annotations, and writes the split document to the results directory.
	 */

	private void step07_3() {
		
		// annotation set variables (input == output)
		
		AnnotationSet annotations = document.getAnnotations(inputASName);
		// Each AbbrPossible is replaced by AbbrImpossible or AbbrCertain according to a class
		// found inside its span.
		AnnotationSet inputAS = annotations.get("AbbrPossible"); // get all possible abbreviation annotations
		Object[] abbrPossible = null;
		if (inputAS != null) {
			abbrPossible = inputAS.toArray();
			Annotation abbrPossibleAnnotation = null;
			Annotation justificationAnnotation = null;
			for (int i = 0; i < abbrPossible.length; i ++) {
				abbrPossibleAnnotation = (Annotation)abbrPossible[i];
				// Removing it first keeps getContained from returning this same annotation.
				annotations.remove(abbrPossibleAnnotation); // take it out from current annotation set and check which class it has been given
				Iterator abbrIterator = annotations.getContained(abbrPossibleAnnotation.getStartNode().getOffset(), abbrPossibleAnnotation.getEndNode().getOffset()).iterator();
				justificationAnnotation = (Annotation)abbrIterator.next();
				// stop at the first contained annotation whose only feature is "class"
				while (abbrIterator.hasNext() && (!justificationAnnotation.getFeatures().containsKey("class") || justificationAnnotation.getFeatures().size() != 1)) {
					justificationAnnotation = (Annotation)abbrIterator.next();
				}
				// impossible and certain give the new type with the old annotation's features; any
				// other class puts the annotation back as it was.
				if (justificationAnnotation.getFeatures().get("class").equals("impossible")) { // change its annotation type to AbbrImpossible annotation
					annotations.add(abbrPossibleAnnotation.getStartNode(), abbrPossibleAnnotation.getEndNode(), "AbbrImpossible", abbrPossibleAnnotation.getFeatures());
				} else if (justificationAnnotation.getFeatures().get("class").equals("certain")) { // change its annotation type to AbbrCertain annotation
					annotations.add(abbrPossibleAnnotation.getStartNode(), abbrPossibleAnnotation.getEndNode(), "AbbrCertain", abbrPossibleAnnotation.getFeatures());	
				} else { // otherwise put it back unchanged
					annotations.add(abbrPossibleAnnotation);
				}
			} // closes Annotations loop
		}
		
		// get all possible capitalized word annotations & reuse data structures
		
		inputAS = annotations.get("CapWordPossible");
		Object[] capWordPossible = null;
		if (inputAS != null) {			
			capWordPossible = inputAS.toArray();
			Annotation capWordPossibleAnnotation = null;
			Annotation justificationAnnotation = null;
			for (int i = 0; i < capWordPossible.length; i ++) {
				capWordPossibleAnnotation = (Annotation)capWordPossible[i];
				annotations.remove(capWordPossibleAnnotation);
				// Same procedure for CapWordPossible.
				Iterator capWordIterator = annotations.getContained(capWordPossibleAnnotation.getStartNode().getOffset(), capWordPossibleAnnotation.getEndNode().getOffset()).iterator();
				justificationAnnotation = (Annotation)capWordIterator.next();
				while (capWordIterator.hasNext() && (!justificationAnnotation.getFeatures().containsKey("class") || justificationAnnotation.getFeatures().size() != 1)) {
					justificationAnnotation = (Annotation)capWordIterator.next();
				}
				if (justificationAnnotation.getFeatures().get("class").equals("impossible")) {
					annotations.add(capWordPossibleAnnotation.getStartNode(), capWordPossibleAnnotation.getEndNode(), "CapWordImpossible", capWordPossibleAnnotation.getFeatures());
				} else if (justificationAnnotation.getFeatures().get("class").equals("certain")) {
					annotations.add(capWordPossibleAnnotation.getStartNode(), capWordPossibleAnnotation.getEndNode(), "CapWordCertain", capWordPossibleAnnotation.getFeatures());	
				} else {
					annotations.add(capWordPossibleAnnotation);
				}
			} // closes Annotations loop
		}
		
		// SENTSTART, used by several rules, is a token with capital initial, all caps or mixed
		// caps, or an opening bracket or parenthesis. Only the bound "word" part becomes the split
		// annotation, so a split covers the abbreviation or punctuation, never the next word.
		// Under appelt, when rules match from the same place, the longest match wins, then the
		// rule declared first.
		try {
			
			// the grammar is written and compiled on the first call only; later calls just set the document
			
			if(transducer07_3 == null) {
				// Rules: 7.3.0 skips markup; AbbrCertain then CapWordCertain (7.3.1) or a
				// lowercase word or number (7.3.5) is SplitImpossible; AbbrCertain then
				// CapWordImpossible (7.3.2), AbbrImpossible then any capitalized word (7.3.3) or
				// SENTSTART (7.3.4), and a dot then CapWordImpossible (7.3.13) are SplitCertain;
				// ?, ! or a dot after a bracket or dot, with quotes in either order (7.3.6 to
				// 7.3.10), before SENTSTART are SplitCertain; any other dot followed by a space is
				// SplitPossible (7.3.14).
				transducer07_3 = createTransducer("Phase: Step_7_3\nInput: Token SpaceToken AbbrCertain " +
					"AbbrImpossible CapWordCertain CapWordImpossible " + lineAnnotationsToSkip + "\n" +
					"Options: control = appelt\n" +
					"\n" +
					"Macro: SENTSTART\n" +
					"({Token.orth == upperInitial}|{Token.orth == allCaps}\n" +
					"|{Token.orth == mixedCaps}\n" +
					"|{Token.string == \"[\"}|{Token.string == \"(\"})\n" +
					"\n" +
				
				"Rule: Step_7_3_0\n" +
				"\n" +
				"{SpaceToken}({" + lineAnnotationsToSkipRule + "}){SpaceToken}\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{}\n" +
				"\n" +
				"Rule: Step_7_3_1\n" +
				"\n" +
				"({AbbrCertain}):word" +
				"({SpaceToken.kind == space})*{CapWordCertain}\n" + 
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.1\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitImpossible\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_2\n" +
				"\n" +
				"({AbbrCertain}):word" +
				"({SpaceToken.kind == space})*{CapWordImpossible}\n" + 
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.2\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_3\n" +
				"\n" +
				"({AbbrImpossible}):word" +
				"({SpaceToken.kind == space})*({CapWordImpossible}|{CapWordCertain})\n" + 
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.3\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_6\n" +
				"\n" +
				"({Token.string == \")\"}|{Token.string == \"]\"}" +
				"|({Token.string == \".\"}({SpaceToken.kind == space})*))" +
				"({Token.string == \".\"}):word({SpaceToken.kind == space})+\n" +
				"SENTSTART\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.6\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_7\n" +
				"\n" +
				"({Token.string == \"?\"}|{Token.string == \"!\"}):word" +
				"({SpaceToken.kind == space})+\n" +
				"SENTSTART\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.7\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_8\n" +
				"\n" +
				"(({Token.string == \"?\"}|{Token.string == \"!\"}|\n" +
				"{Token.string == \".\"})\n" +
				"({Token.string == \"'\"}|{Token.string == \"\\\"\"}|\n" +
				"{Token.string == \"`\"})+):word({SpaceToken.kind == space})+\n" +
				"SENTSTART\n" +
				"\n" + 
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.8\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_9\n" +
				"\n" +
				"({Token.string == \"?\"}|{Token.string == \"!\"}|\n" +
				"{Token.string == \".\"}):word({SpaceToken.kind == space})+\n" +
				"({Token.string == \"'\"}|{Token.string == \"\\\"\"}|\n" +
				"{Token.string == \"`\"})+\n" +
				"SENTSTART\n" +
				"\n" + 
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.9\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_10\n" +
				"\n" +
				"(({Token.string == \"'\"}|{Token.string == \"\\\"\"}|\n" +
				"{Token.string == \"`\"})\n" +
				"({Token.string == \"?\"}|{Token.string == \"!\"}|\n" +
				"{Token.string == \".\"})+):word({SpaceToken.kind == space})+\n" +
				"SENTSTART\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.10\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_4\n" +
				"\n" +
				"({AbbrImpossible}):word" +
				"({SpaceToken.kind == space})*SENTSTART\n" + 
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.4\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_5\n" +
				"\n" +
				"({AbbrCertain}):word" +
				"({SpaceToken.kind == space})*\n" + 
				"({Token.orth == lowercase}|{Token.kind == number})\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.5\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitImpossible\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_13\n" +
				"\n" +
				"({Token.string == \".\"}):word" +
				"({SpaceToken.kind == space})*{CapWordImpossible}\n" + 
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.13\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitCertain\", features);\n" +
				"}\n" +
				
				"Rule: Step_7_3_14\n" +
				"\n" +
				"({Token.string == \".\"}):word{SpaceToken.kind == space}\n" +
				"\n" +
				"-->\n" +
				"\n" +
				"{\n" +
				"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n" +
				"gate.FeatureMap features = Factory.newFeatureMap();\n" +
				"features.put(\"rule\", \"7.3.14\");\n" +
				"outputAS.add(AS.firstNode(), AS.lastNode(), \"SplitPossible\", features);\n" +
				"}\n",
				document,
				inputASName,
				inputASName,
				"segmentation07_3.jape",
				encoding);
			} else {
				transducer07_3.setDocument(document);
			}
			
			fireStatusChanged("Run the transducer");

			// check if the execution was interrupted

			if (isInterrupted()) {
			    // Checked before the transducer runs. The handler at the end of this method passes
			    // the interruption on to the caller.
			    throw new ExecutionInterruptedException("The execution of the \"" + getName() + "\" sentence splitter has been abruptly interrupted!");
			}
						
			pListener = new IntervalProgressListener(0, 100);
			transducer07_3.addProgressListener(pListener);
			transducer07_3.addStatusListener(sListener);
			transducer07_3.execute();
			transducer07_3.removeProgressListener(pListener);
			transducer07_3.removeStatusListener(sListener);
			
			// save the split document to a file in the results directory
			
			String xmlDocumentName = new java.io.File(new java.net.URI(document.getSourceUrl().toString())).getName();
			java.net.URL resultSplitFileURL = new java.net.URL(resultsDirectoryURL + "/" + xmlDocumentName + ".split");
			// Exported types: the two split types plus every markup type of the document except
			// the html, head, body and meta wrappers in either case, taken from the input set,
			// which holds the markup copies made in step02_2. SplitImpossible is not exported.
			HashSet<String> annotationsSegmentationSet = new HashSet<String>();
			annotationsSegmentationSet.add("SplitCertain");
			annotationsSegmentationSet.add("SplitPossible");
			annotationsSegmentationSet.addAll(document.getAnnotations("Original markups").getAllTypes());
			annotationsSegmentationSet.remove("body");
			annotationsSegmentationSet.remove("BODY");
			annotationsSegmentationSet.remove("head");
			annotationsSegmentationSet.remove("HEAD");
			annotationsSegmentationSet.remove("html");
			annotationsSegmentationSet.remove("HTML");
			annotationsSegmentationSet.remove("meta");
			annotationsSegmentationSet.remove("META");
			document.getAnnotations("Original markups").clear();
			String XMLstringExportedSplitDocument = document.toXml(annotations.get(annotationsSegmentationSet), false);
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<\\?xml version=[^>]+>", ""); // drop the XML declaration
			// Example: "a <> b" becomes "a &lt;&gt; b".
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<>", "&lt;&gt;"); // escape empty angle bracket pairs
			// Example: "a -> b" becomes "a -&gt; b". A tag such as "<p>" is left alone because its
			// name follows "<", not the string start, ">" or a space.
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("((^|>| )[^<> ]*)>", "$1&gt;"); // escape stray closing angle brackets
			// Example: "a < b" becomes "a &lt; b". A bare tag is left alone because its name runs
			// into ">".
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<([^<> ]*( |<|$))", "&lt;$1"); // escape stray opening angle brackets
					// close and reopen the enclosing element at each certain split until nothing changes
					String XMLstringExportedSplitDocument02 = XMLstringExportedSplitDocument.replaceAll("\n<([^ >]+)>(.+?)<SplitCertain>([^<]+)</SplitCertain> ?", "\n<$1>$2$3</$1>\n<$1>");
					// Example: "\n<p>First one<SplitCertain>.</SplitCertain> Next.</p>" becomes
					// "\n<p>First one.</p>\n<p>Next.</p>"; the space after the split is dropped.
					// The pattern cannot cross a line break, so each pass handles splits within
					// one line, and the reopened element can be split again by the next pass.
					while (XMLstringExportedSplitDocument.length() != XMLstringExportedSplitDocument02.length() && !XMLstringExportedSplitDocument.equals(XMLstringExportedSplitDocument02)) {
						XMLstringExportedSplitDocument = XMLstringExportedSplitDocument02;
						XMLstringExportedSplitDocument02 = XMLstringExportedSplitDocument.replaceAll("\n<([^ >]+)>(.+?)<SplitCertain>([^<]+)</SplitCertain> ?", "\n<$1>$2$3</$1>\n<$1>");
					}
			// Splits not preceded by an element at line start keep their text and end the line
			// instead.
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<SplitCertain>([^<]+)</SplitCertain>", "$1\n"); // remaining certain splits become line breaks
			// opened once the text is ready, in the encoding that the declaration below names
			java.io.PrintWriter splitFileWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(new java.io.File(new java.net.URI(resultSplitFileURL.toString()))), encoding)));
			// The text is wrapped in a fixed XHTML page whose body holds the split lines.
			splitFileWriter.println(
					"<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n" +
					"<!DOCTYPE html\n" +
					"\tPUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n" +
					"\t\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
					"<html>\n" +
					"<head>\n" +
					"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + encoding + "\" />\n" +
					"</head>\n" +
					"<body>\n" +
					XMLstringExportedSplitDocument + "\n" +
					"</body>\n" +
					"</html>");
			splitFileWriter.close();
		}
		catch(Exception e) {
			// Any failure in writing, compiling or running the grammar, or in writing the result,
			// leaves the method, so the document is kept in the corpus.
			throw rethrow$(e);
		};
	}
	
	/**
	 * Copies the sentences to the output annotation set, adds a last sentence over the
	 * tokens after the last sentence found (or over the whole document when no sentence
	 * was found) and informs listeners that the process has finished.
	 */
	
	private void end () {
		
		// Null names select the default set, matching init's conversion of empty names.
		AnnotationSet inputAS = (inputASName == null) ?
					document.getAnnotations() : document.getAnnotations(inputASName);
		AnnotationSet outputAS = (outputASName == null) ?
					document.getAnnotations() : document.getAnnotations(outputASName);
					// Sentence annotations are copied only when the two sets are different
					// objects.
					if (inputAS != outputAS) {
						outputAS.addAll(inputAS.get("Sentence"));					
					}
					AnnotationSet sentencesAS = outputAS.get("Sentence");
					if (sentencesAS == null || sentencesAS.isEmpty()) { // no sentence found: the whole document is one sentence
						try {
							// Example: a 500-character document without any Sentence gets one
							// Sentence over 0 to 500.
							outputAS.add(new Long(0), document.getContent().size(), "Sentence", Factory.newFeatureMap());
						}
						catch (InvalidOffsetException ioe) {
							ioe.printStackTrace();
							return;
						}
					}
					else { // document contains at least one sentence
						// Tokens between the end of the last sentence and the input set's last
						// offset are covered by one extra Sentence, from the first such token's
						// start to the end of the last.
						AnnotationSet trailingTokensAS = inputAS.get("Token", sentencesAS.lastNode().getOffset(), inputAS.lastNode().getOffset());
						if (trailingTokensAS != null && !trailingTokensAS.isEmpty()) {
							try { // create a new annotation of type "Sentence" over the tokens after the last sentence
								outputAS.add(trailingTokensAS.firstNode().getOffset(), trailingTokensAS.lastNode().getOffset(), "Sentence", Factory.newFeatureMap());							
							}
							catch (InvalidOffsetException ioe) {
								ioe.printStackTrace();
								// On a failure the stack trace is printed and the method returns
								// without firing process finished.
								return;
							}							
						}
					}
					
		// reports to interested listeners that the sentence splitter has finished

		fireProcessFinished();
	}

	/**
	 * Create a Transducer and set its features. The parameters of
	 * the transducer are set according to input parameters.
	 *
	 * @param rules String containing the transducers rules.
	 * @param document Document to process.
	 * @param inputASName name of the input annotation set.
	 * @param outputASName name of the output annotation set.
	 * @param grammarUrlFileName name of the grammar rules file.
	 * @param grammarEncoding encoding of the source of the grammar rules file.
	 */
	
	private Transducer createTransducer(String rules, Document document, String inputASName, String outputASName, String grammarUrlFileName, String grammarEncoding)
						throws ExecutionException {

		// Writes rules into grammarUrlFileName in the transducer directory when rules is not null,
		// otherwise compiles that file as it stands; the new transducer is hidden, named by the
		// current time and pointed at the given document.
		Transducer transducer = null;
		java.io.PrintWriter pWriterGrammarFile = null;
				
		// Empty names become null, as in init.
		if (inputASName != null && inputASName.equals("")) {
			inputASName = null;
		}
		
		if (outputASName != null && outputASName.equals("")) {
			outputASName = null;
		}
		
		java.net.URL grammarFileURL;
		
		try {
			grammarFileURL = new java.net.URL(transducerDirectoryURL + "/" + grammarUrlFileName);
		}
		
		catch(MalformedURLException me) {
			throw new ExecutionException(me);
		}
		
		if (rules != null) {
			try {
				// An existing file of that name is overwritten, in grammarEncoding.
				pWriterGrammarFile = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(new java.io.File(new java.net.URI(grammarFileURL.toString()))), grammarEncoding)));
				pWriterGrammarFile.println(rules);
				pWriterGrammarFile.close();
			}
			
			catch(Exception e) {	
				throw new ExecutionException(e);
			}
		}
						
		// prepare transducer parameters and get a new instance of transducer
		
		FeatureMap parameters = Factory.newFeatureMap();
		
		if (grammarFileURL != null) {
			parameters.put("grammarURL", grammarFileURL);
		}		
		// The same encoding is used for reading the grammar back.
		parameters.put("encoding", grammarEncoding);
		
		FeatureMap features = Factory.newFeatureMap(); // features of the transducer
		Gate.setHiddenAttribute(features, true);
		
		try {
			// Creating the resource compiles the grammar, so a JAPE syntax error surfaces here as
			// an ExecutionException.
			transducer = (Transducer)Factory.createResource("gate.creole.Transducer", parameters, features);
			transducer.setName("Transducer " + System.currentTimeMillis());

			parameters = Factory.newFeatureMap();
			parameters.put("document", document);
			parameters.put("inputASName", inputASName);
			parameters.put("outputASName", inputASName); // the output set is the input set
			transducer.setParameterValues(parameters);
			return transducer;
		}
		
		catch(Exception ie) {
			throw new ExecutionException(ie);
		}
	}

	/**
	 * Interrupt the execution of this processing resource and of its gazetteer
	 * and transducers.
	 */
	
	public synchronized void interrupt() {
		
		// Sets the flag that each step checks with isInterrupted before running a transducer.
		interrupted = true;
		// Each is made only when its step first runs, so only those that exist are interrupted.
		if(gazetteer != null) gazetteer.interrupt();
		if(transducer_clean != null) transducer_clean.interrupt();
		if(transducer02_2 != null) transducer02_2.interrupt();
		if(transducer03_1 != null) transducer03_1.interrupt();
		if(transducer04_1 != null) transducer04_1.interrupt();
		if(transducer05_1 != null) transducer05_1.interrupt();
		if(transducer07_3 != null) transducer07_3.interrupt();
	}

	/**
	 * @param corpusSampleDocument The corpusSampleDocument to set.
	 */
	
	public void setCorpusSampleDocument(Document corpusSampleDocument) {
		this.corpusSampleDocument = corpusSampleDocument;
	}

	/**
	 * @return Returns the corpusSampleDocument.
	 */
	
	public Document getCorpusSampleDocument() {
		return corpusSampleDocument;
	}

	/**
	 * @param corpus The corpus to set.
	 */

	public void setCorpus(Corpus corpus) {
		this.corpus = corpus;
	}

	/**
	 * @return Returns the corpus.
	 */

	public Corpus getCorpus() {
		return corpus;
	}

	/**
	 * @param lineAnnotationsToSkipList The lineAnnotationsToSkipList to set.
	 */

	public void setlineAnnotationsToSkipList (java.util.List lineAnnotationsToSkipList) {
		// init turns this list into the grammar skip fragments, so it must be set before init.
		this.lineAnnotationsToSkipList = lineAnnotationsToSkipList;
	}

	/**
	 * @return Returns the lineAnnotationsToSkipList.
	 */

	public java.util.List getlineAnnotationsToSkipList() {
		return lineAnnotationsToSkipList;
	}

	/**
	 * @param inputASName The inputASName to set.
	 */

	public void setInputASName(String inputASName) {
		this.inputASName = inputASName;
	}

	/**
	 * @return Returns the inputASName.
	 */

	public String getInputASName() {
		return inputASName;
	}

	/**
	 * @param outputASName The outputASName to set.
	 */

	public void setOutputASName(String outputASName) {
		this.outputASName = outputASName;
	}

	/**
	 * @return Returns the outputASName.
	 */

	public String getOutputASName() {
		return outputASName;
	}

	/**
	 * @param encoding The encoding to set.
	 */

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return Returns the encoding.
	 */

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Set the value of the parameter resourcesDirectoryURL
	 * @param resourcesDirectoryURL java.net.URL
	 */
	
	public void setResourcesDirectoryURL(java.net.URL resourcesDirectoryURL) {
		// init registers this directory as a GATE plugin directory.
		this.resourcesDirectoryURL = resourcesDirectoryURL;
	}
	
	/**
	 * Return the value of the parameter resourcesDirectoryURL
	 * @return the value of the parameter resourcesDirectoryURL
	 */
	
	public java.net.URL getResourcesDirectoryURL() {
		return resourcesDirectoryURL;
	}
	
	/**
	 * Set the value of the parameter gazetteerFileURL
	 * @param gazetteerFileURL java.net.URL
	 */
	
	public void setGazetteerFileURL(java.net.URL gazetteerFileURL) {
		this.gazetteerFileURL = gazetteerFileURL;
	}
	
	/**
	 * Return the value of the parameter gazetteerFileURL
	 * @return the value of the parameter gazetteerFileURL
	 */
	
	public java.net.URL getGazetteerFileURL() {
		return gazetteerFileURL;
	}
	
	/**
	 * Set the value of the parameter transducerDirectoryURL
	 * @param transducerDirectoryURL java.net.URL
	 */
	
	public void setTransducerDirectoryURL(java.net.URL transducerDirectoryURL) {
		this.transducerDirectoryURL = transducerDirectoryURL;
	}
	
	/**
	 * Return the value of the parameter transducerDirectoryURL
	 * @return the value of the parameter transducerDirectoryURL
	 */

	public java.net.URL getTransducerDirectoryURL() {
		return transducerDirectoryURL;
	}
	
	/**
	 * Set the value of the parameter prefixesFileURL
	 * @param prefixesFileURL java.net.URL
	 */
	
	public void setPrefixesFileURL(java.net.URL prefixesFileURL) {
		this.prefixesFileURL = prefixesFileURL;
	}
	
	/**
	 * Return the value of the parameter prefixesFileURL
	 * @return the value of the parameter prefixesFileURL
	 */
	
	public java.net.URL getPrefixesFileURL() {
		return prefixesFileURL;
	}
	
	/**
	 * Set the value of the parameter suffixesFileURL
	 * @param suffixesFileURL java.net.URL
	 */
	
	public void setSuffixesFileURL(java.net.URL suffixesFileURL) {
		this.suffixesFileURL = suffixesFileURL;
	}
	
	/**
	 * Return the value of the parameter suffixesFileURL
	 * @return the value of the parameter suffixesFileURL
	 */
	
	public java.net.URL getSuffixesFileURL() {
		return suffixesFileURL;
	}
	
	/**
	 * Set the value of the parameter tagsFileURL
	 * @param tagsFileURL java.net.URL
	 */
	
	public void setTagsFileURL(java.net.URL tagsFileURL) {
		this.tagsFileURL = tagsFileURL;
	}
	
	/**
	 * Return the value of the parameter tagsFileURL
	 * @return the value of the parameter tagsFileURL
	 */
	
	public java.net.URL getTagsFileURL() {
		return tagsFileURL;
	}
	
	/**
	 * Set the value of the parameter lexiconFileURL
	 * @param lexiconFileURL java.net.URL
	 */
	
	public void setLexiconFileURL(java.net.URL lexiconFileURL) {
		this.lexiconFileURL = lexiconFileURL;
	}
	
	/**
	 * Return the value of the parameter lexiconFileURL
	 * @return the value of the parameter lexiconFileURL
	 */
	
	public java.net.URL getLexiconFileURL() {
		return lexiconFileURL;
	}
	
	/**
	 * Set the value of the parameter resultsDirectoryURL
	 * @param resultsDirectoryURL java.net.URL
	 */
	
	public void setResultsDirectoryURL(java.net.URL resultsDirectoryURL) {
		this.resultsDirectoryURL = resultsDirectoryURL;
	}
	
	/**
	 * Return the value of the parameter resultsDirectoryURL
	 * @return the value of the parameter resultsDirectoryURL
	 */
	
	public java.net.URL getResultsDirectoryURL() {
		return resultsDirectoryURL;
	}
	
	/**
	 * Set the value of the parameter POSTagging
	 * @param POSTagging Boolean
	 */
	
	public void setPOSTagging(Boolean POSTagging) {
		// Unboxed on set. It is read when the ANNIE controller and the step 3 and 5 grammars are
		// first built, and by the learning dialogs to enable their category boxes.
		this.POSTagging = POSTagging.booleanValue();
	}
	
	/**
	 * Return the value of the parameter POSTagging
	 * @return the value of the parameter POSTagging
	 */
	
	public Boolean getPOSTagging() {
		return Boolean.valueOf(POSTagging);			
    }

	/**
	 * A step of the Active Segmentation wizard.
	 */
	public static class Step06Dialog extends javax.swing.JDialog {
		/**
		 * The analyser this dialog works on; package-private, like the two sliders, so other
		 * classes of this package can read it.
		 */
		final ActiveSegmentation owner;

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
			this.owner = segmentation;
			initComponents();

			// settings[0] is the minimum total count and settings[1] the ratio; they replace the
			// defaults set in initComponents.
			jSlider1.setValue(settings[0]);
			jSlider2.setValue(settings[1]);

			// Enter presses Next Step.
			this.getRootPane().setDefaultButton(jButton3);
		}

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

			// Ranges: total count 0 to 50 in steps of 1, ratio 1 to 10.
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
			// The slider values stay on this dialog in jSlider1 and jSlider2.
			this.jButton1.addActionListener(new Step06ApplyCapWordListener(this));

			this.jPanel2.add(this.jButton1);

			this.jButton2.setText("Process AbbrPossible");
			this.jButton2.addActionListener(new Step06ApplyAbbrListener(this));

			this.jPanel2.add(this.jButton2);

			this.jButton3.setText("Next Step");
			this.jButton3.addActionListener(new Step06NextListener(this));

			this.jPanel2.add(this.jButton3);

			this.getContentPane().add(this.jPanel2, java.awt.BorderLayout.SOUTH);

			this.pack();

			// Placed at the top, centred on the owner window's width.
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
		javax.swing.JSlider jSlider1;
		javax.swing.JSlider jSlider2;
		private javax.swing.JLabel jLabel4;
	}

	/**
	 * Learn Capitalized Words Dialog
	 */
	public static class LearnCapitalizedWordsDialog extends javax.swing.JDialog {
		/**
		 * Column titles of the table, rebuilt by each reinit.
		 */
		Vector columnId;
		/**
		 * This is the outer analyser. The two buttons' listeners reach it through this dialog.
		 */
		final ActiveSegmentation owner;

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
			this.owner = segmentation;
			// initComponents creates the check boxes whose labels reinit uses as column titles;
			// the boxes are ticked afterwards from settings, which needs 22 entries.
			initComponents();
			reinit(rows, settings);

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

			this.getRootPane().setDefaultButton(this.jButton2);
			this.jButton2.requestFocus();
		}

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

			this.jSplitPane1.setResizeWeight(1.0);
			this.jSplitPane1.setContinuousLayout(true);
			this.jScrollPane1.setAutoscrolls(true);
			this.jTable1.setModel(new javax.swing.table.DefaultTableModel(
					new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null },
							{ null, null, null, null } },
					new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
			this.jTable1.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			this.jTable1.setCellSelectionEnabled(true);
			this.jScrollPane1.setViewportView(this.jTable1);

			this.jSplitPane1.setLeftComponent(this.jScrollPane1);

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
			// Without POS tagging the step 5 grammar writes no category features, so both category
			// boxes are disabled.
			if (!owner.POSTagging) {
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
			if (!owner.POSTagging) {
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

			this.jButton1.addActionListener(new LearnCapitalizedWordsReinitListener(this));

			this.jButton2.addActionListener(new LearnCapitalizedWordsBackListener(this));

			this.setLocation(
					(this.getOwner().getWidth() / 2) - (this.getWidth() / 2), 0
			);
		}

		private javax.swing.JButton jButton1;
		private javax.swing.JButton jButton2;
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
			// Columns: word, context, one per enabled feature in flag order titled with its check
			// box label, then actual, predicted and process; this matches the row vectors of
			// step05_2, which put the instance values between context and predicted.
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

			// A new model sized to the row and column counts is set each time, dropping the
			// previous table content.
			this.jTable1.setModel(new LearnCapitalizedWordsTableModel(this, rows.size(), this.columnId.size()));

			// create tooltips
			this.jTable1.setDefaultRenderer(String.class,
					new DefaultTableCellRenderer() {
				public java.awt.Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int row, final int column) {
					java.awt.Component component = super.getTableCellRendererComponent(
							table, value, isSelected, hasFocus, row, column);
					// The process column, the last one, shows its full text as a tooltip.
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
			for (int i = 0; i < rows.size(); i++) {
				// Vector rows fill their cells from column 0; string rows, which are headings,
				// blank lines and summaries, go into the first column only.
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

  /**
   * Settings for step 2/7: three thresholds for sorting abbreviations into certain, possible
   * and impossible. "Do it again" sorts them again with these values, and "Next Step", the default
   * button, stores them and opens step 3.
   */
  public static class StatisticsDialog extends JDialog {

    /**
     * previousChoices holds smallCount, bigCount and bigCountTuning, in the order step02_4 takes
     * them; they replace the slider defaults.
     */
    public StatisticsDialog(ActiveSegmentation segmentation, 
      java.awt.Frame parent, boolean modal, int[] previousChoices) {
      super(parent, modal);
      
      owner = segmentation;
      
      initComponents();
      
      jSlider1.setValue(previousChoices[0]);
      jSlider2.setValue(previousChoices[1]);
      jSlider3.setValue(previousChoices[2]);
      
      // Enter presses Next Step.
      getRootPane().setDefaultButton(jButton2);
    }
    
    final ActiveSegmentation owner;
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

      jPanel1.setLayout(new java.awt.GridLayout(6, 1, 10, 10));

      jLabel1.setText("<html>Minimum number of total occurrences in statistics<br>needed to use them.<br>Total occurrences = ending_with_dot_ambiguous<br>ending_with_dot_unambiguous + not_ending_with_dot.</html>");
      jPanel1.add(jLabel1);

      // Ranges: small count 0 to 50, ratio 1 to 10, tuning 0 to 100 percent.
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
      // Redoes this step with the sliders' values; the dialog stays open.
      jButton1.addActionListener(new StatisticsApplyListener(this));
      jPanel2.add(jButton1);

      jButton2.setText("Next Step");
      jButton2.addActionListener(new StatisticsNextListener(this));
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
    /**
     * Package-private so other classes of this package can read the chosen values.
     */
    javax.swing.JSlider jSlider1;
    javax.swing.JSlider jSlider2;
    javax.swing.JSlider jSlider3;
    
}
  
  /**
   * Same layout and rules as StatisticsDialog, applied to capitalized words for step 4/7; "Next
   * Step" opens step 5.
   */
  public static class Statistics2Dialog extends JDialog {

    /**
     * Same three values as for step04_2: smallCount, bigCount and bigCountTuning.
     */
    public Statistics2Dialog(ActiveSegmentation segmentation, 
      java.awt.Frame parent, boolean modal, int[] previousChoices) {
      super(parent, modal);
      
      owner = segmentation;
      
      initComponents();
      
      jSlider1.setValue(previousChoices[0]);
      jSlider2.setValue(previousChoices[1]);
      jSlider3.setValue(previousChoices[2]);
      getRootPane().setDefaultButton(jButton2);
    }
    
    final ActiveSegmentation owner;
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
      jButton1.addActionListener(new Statistics2ApplyListener(this));
      jPanel2.add(jButton1);

      jButton2.setText("Next Step");
      jButton2.addActionListener(new Statistics2NextListener(this));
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
   * reinit. "Do it again" learns again with the ticked features, and "Next Step" opens step 4.
   */
  public static class LearnAbbreviationsDialog extends JDialog {
    
    public LearnAbbreviationsDialog(ActiveSegmentation segmentation, 
      java.awt.Frame parent, boolean modal, Vector rows, int[] previousChoices) {
      super(parent, modal);
      
      // Must be assigned before initComponents, which reads owner.POSTagging to decide
      // whether the grammatical category boxes are enabled; calling initComponents first would
      // throw a NullPointerException.
      owner = segmentation;
      
      initComponents();
      
      // reinit builds the table first; the check boxes are ticked after it from previousChoices,
      // which needs at least 21 entries.
      reinit(rows, previousChoices);
      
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
  
  final ActiveSegmentation owner;
    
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

      jSplitPane1.setResizeWeight(1.0);
      jSplitPane1.setContinuousLayout(true);
      jScrollPane1.setAutoscrolls(true);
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
      // Without POS tagging the step 3 grammar adds no category features, so both category boxes
      // are disabled.
      if(!owner.POSTagging)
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
      if(!owner.POSTagging)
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
      jButton1.addActionListener(new LearnAbbreviationsReinitListener(this));

      jButton2.addActionListener(new LearnAbbreviationsBackListener(this));

      setLocation(getOwner().getWidth()/2 - getWidth()/2, 0);
    }
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;

    /**
     * Rebuilds jTable1 from scratch: new columns from flags, a new renderer and one row per
     * element of rows.
     */
    public void reinit(Vector rows, int[] flags)
    {
      // Columns: word, context, one per enabled feature in flag order, then actual, predicted and
      // process, the layout of step03_2's rows.
      columnId = new Vector();
      
      
      columnId.add("word");
      columnId.add("context");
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
      
      columnId.add("actual value (certain if it's an abbreviation)");
      columnId.add("predicted value (certain if it's an abbreviation)");
      columnId.add("process that determined the actual value");
      
      // A new model sized to the row and column counts replaces the previous table content.
      jTable1.setModel(new LearnAbbreviationsTableModel(this, rows.size(), columnId.size()));
      
      jTable1.setDefaultRenderer(String.class, new TableCellRenderer() {            
            public Component getTableCellRendererComponent(JTable jTable, 
              Object value, boolean isSelected, boolean isFocused, int row, int column) {
              JLabel jLabel = new JLabel(((String)value));
              jLabel.setOpaque(true);
              // The predicted column, second to last, turns pink when its value differs both from
              // the actual value to its left and from the cell two columns left; other cells stay
              // white. Example: actual certain, predicted impossible and a last feature cell of up
              // give pink. Selected cells are drawn darker.
              if(column == jTable1.getColumnCount() - 2)
              {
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
                jLabel.setBackground(jLabel.getBackground().darker());
              }
              return jLabel;
            }
          });
          
          ((DefaultTableModel)jTable1.getModel()).setColumnIdentifiers(columnId);
          Vector v = new Vector();
          
          // a row is either a vector of cell values or a single word
          for(int i=0 ; i<rows.size() ; i++)
          {
            // Vector rows fill cells from column 0; string rows go into column 0 only.
            if(rows.get(i) instanceof Vector)
            {
              Vector vec = ((Vector)rows.get(i));
            
              for(int j=0 ; j<vec.size() ; j++)
              {
                jTable1.setValueAt(vec.get(j), i, j);
              }
            }
            else
            {
              jTable1.setValueAt(((String)rows.get(i)), i, 0);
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

} // ActiveSegmentation
