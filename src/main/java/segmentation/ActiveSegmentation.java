package segmentation;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.Gate;
import gate.Main;
import gate.Resource;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.AbstractProcessingResource;
import gate.creole.ExecutionException;
import gate.creole.ExecutionInterruptedException;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.creole.SerialController;
import gate.creole.Transducer;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.ml.MachineLearningPR;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import gate.gui.MainFrame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import javax.swing.JDialog;

// this class performs text segmentation
public class ActiveSegmentation extends AbstractLanguageAnalyser {

	// CORPUS PARAMETERS
	public static final String SPLIT_SAMPLE_DOCUMENT_PARAMETER_NAME = "corpusSampleDocument";
	public static final String SPLIT_CORPUS_PARAMETER_NAME = "corpus";
	public static final String SPLIT_LINE_ANNOTATIONS_TO_SKIP = "lineAnnotationsToSkipList";
	public static final String SPLIT_INPUT_AS_PARAMETER_NAME = "inputASName";
	public static final String SPLIT_OUTPUT_AS_PARAMETER_NAME = "outputASName";
	public static final String SPLIT_ENCODING_PARAMETER_NAME = "encoding";

	// RESOURCES PARAMETERS
	public static final String SPLIT_RESOURCES_URL_PARAMETER_NAME = "resourcesDirectoryURL";
	public static final String SPLIT_GAZ_URL_PARAMETER_NAME = "gazetteerFileURL";
	public static final String SPLIT_TRANSD_URL_PARAMETER_NAME = "transducerDirectoryURL";
	public static final String SPLIT_PREFIXES_URL_PARAMETER_NAME = "prefixesFileURL";
	public static final String SPLIT_SUFFIXES_URL_PARAMETER_NAME = "suffixesFileURL";
	public static final String SPLIT_TAGS_URL_PARAMETER_NAME = "tagsFileURL";
	public static final String SPLIT_LEXICON_URL_PARAMETER_NAME = "lexiconFileURL";
	public static final String SPLIT_RESULTS_URL_PARAMETER_NAME = "resultsDirectoryURL";

	// VARIABLES ASSOCIATED TO CORPUS PARAMETERS
	private Document corpusSampleDocument;
	private Corpus corpus;
	private List lineAnnotationsToSkipList;
	private String inputASName;
	private String outputASName;
	private String encoding;

	// VARIABLES ASSOCIATED TO RESOURCES PARAMETERS
	private URL resourcesDirectoryURL;
	private URL gazetteerFileURL;
	private URL transducerDirectoryURL;
	private URL prefixesFileURL;
	private URL suffixesFileURL;
	private URL tagsFileURL;
	private URL lexiconFileURL;
	private URL resultsDirectoryURL;

	// VARIABLES ASSOCIATED TO PARAMETERS SPECIFIED AT RUN-TIME
	private boolean POSTagging; // true/false indicating to do POS-tagging

	private static final boolean DEBUG = false;

	// VARIABLES ASSOCIATED TO GATE ENVIRONMENT
	private ProgressListener pListener;
	private StatusListener sListener;
	private DefaultGazetteer gazetteer;
	private Transducer transducer_clean;

	// VARIABLES
	private Transducer transducer02_2;
	private Transducer transducer02_2_1;
	private Transducer transducer02_2_2;
	private Transducer transducer03_1;
	private Transducer transducer04_1;
	private Transducer transducer04_1_1;
	private Transducer transducer04_1_2;
	private Transducer transducer05_1;
	private Transducer transducer07_3;

	private SerialAnalyserController annieController;
	
	private MachineLearningPR abbml;
	private MachineLearningPR pnml;

	private String lineAnnotationsToSkip;
	private String lineAnnotationsToSkipRule;

	private MainFrame mainFrame;
	private DocumentEditor docEditor;

	private HashMap abbreviations;
	private HashMap capExpressions;
	private HashMap prefixes;
	private HashMap suffixes;
	private HashMap tags;

	double statisticsValues[] = {5., 3., 20., 5., 3., 5., 2., 2.};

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
	 * These dialogs are built when the object is constructed, before init assigns mainFrame, so
	 * their owner is null.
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
		fireProgressChanged(0);
		
		// taking the GATE GUI main frame
		try {
			mainFrame = Main.getMainFrame();
		    // adding the resourcesDirectoryURL to the Gate Creole Registry
			Gate.getCreoleRegister().addDirectory(resourcesDirectoryURL);
		} catch (Exception e) { throw new ResourceInstantiationException(e); }

		// initalizing annotation set names
		if (inputASName != null && inputASName.equals("")) inputASName = null;
		// Blank names are turned into null so that GATE uses the default annotation set.
		if (outputASName != null && outputASName.equals("")) outputASName = null;

		pListener = null;
		// Status messages from inner resources are forwarded as this resource's own status.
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
        // List.toString gives "[A, B]", stripping commas and brackets leaves "A B", and this turns
        // it into "A}|{B", ready to sit inside braces of a JAPE rule as {A}|{B}.
        lineAnnotationsToSkipRule = lineAnnotationsToSkip.trim().replaceAll(" +", "}|{");

		// reading prefixes, suffixes and tags files
		fireStatusChanged("Reading prefixes, affixes and tags files");
		try {
			// PREFIXES
			BufferedReader reader = new BufferedReader(new FileReader((new File (new URI(prefixesFileURL.toString())))));
			String item = reader.readLine();
			while (item != null) {
				// The map is used as a set: lines are trimmed, values stay null, and duplicate
				// entries collapse to one key.
				prefixes.put(item.trim(), null);
				item = reader.readLine();
			}
			// SUFFIXES
			reader.close();
			// new File(URI) accepts only file: URIs, so these list URLs must point to local files.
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

		// A new uniquely named corpus replaces any corpus given as a parameter.
		corpus = Factory.newCorpus( "ActiveSegmentation_" + Gate.genSym());
        SerialController corpusController = (SerialController)Factory.createResource("gate.creole.SerialController", 
        		Factory.newFeatureMap(), Factory.newFeatureMap(), "ActiveSegmentation_" + Gate.genSym());
		// Wrapping this resource in a controller lets it be run over the corpus from the GUI.
		corpusController.add(this);
        // Relies on mainFrame being set earlier in this method.
        mainFrame.select(corpusController);
        
        // the sample document is set only if exactly one document is loaded
        List corpusSamplePuntul = Gate.getCreoleRegister().getPublicLrInstances();
        int z=0;
        for( int i=0;i<corpusSamplePuntul.size();i++ ){
        	// The registry list is fetched again on each pass, so the index assumes the list does
        	// not change while looping.
        	if( Gate.getCreoleRegister().getPublicLrInstances().get(i) instanceof Document ){
        		corpusSampleDocument = (gate.corpora.DocumentImpl) Gate.getCreoleRegister().getPublicLrInstances().get(i);
        		z++;
        	}
        }
        // With more than one document the sample is cleared; with none found the field keeps
        // whatever value it already had.
        if (z>1) corpusSampleDocument = null;

        fireProgressChanged(100);
        fireProcessFinished();

		return this;
	} // init()

	public void reInit() throws ResourceInstantiationException {
		try {
	        // The cleaning transducer is built once and then only pointed at the current document,
	        // so reInit never recompiles the grammar.
	        if (transducer_clean == null){
	        	// 1st TRANSDUCER: cleaning the document
	        	transducer_clean = createTransducer(
	        			"Phase: Clean\n"+
	        				"Input: AbbrCertain AbbrPossible AbbrImpossible\n"+
	        				"CapWordCertain CapWordPossible CapWordImpossible\n"+
	        				"Abbreviation CapitalizedWord\n"+
	        				"Options: control = appelt\n"+
	        				"\n"+
	        			"Rule: Clean\n"+
	        				"({AbbrCertain}|{AbbrPossible}|{AbbrImpossible}\n"+
	        				"|{CapWordCertain}|{CapWordPossible}|{CapWordImpossible}\n"+
	        				"|{Abbreviation}|{CapitalizedWord}):word\n"+
	        			"\n-->\n"+
	        				"{\n"+
	        					"gate.AnnotationSet AS = (gate.AnnotationSet)bindings.get(\"word\");\n"+
	        					"annotations.removeAll(AS);\n"+
	        				"}\n",
	        			document, inputASName, inputASName, "clean.jape", encoding);
	        } else
	        	transducer_clean.setDocument(document);

	        // running the transducer
	        fireStatusChanged("Run the transducer");
	        fireProgressChanged(0);
	        // An interrupt requested before the run stops it before any annotation is removed.
	        if (isInterrupted())
	          throw new ExecutionInterruptedException("The execution of the \"" + getName()
	            + "\" sentence splitter has been abruptly interrupted!");
	        // Progress from the transducer is reported as this resource's 0 to 100 range.
	        pListener = new AbstractProcessingResource.IntervalProgressListener(this, 0, 100);
	        transducer_clean.addProgressListener(pListener);
	        transducer_clean.addStatusListener(sListener);
	        // Reads and writes the input set, so every Abbr*, CapWord*, Abbreviation and
	        // CapitalizedWord annotation from earlier runs is removed in place.
	        transducer_clean.execute();
	        // Listeners are detached after each run so repeated reInit calls do not stack
	        // duplicate listeners on the shared transducer.
	        transducer_clean.removeProgressListener(pListener);
	        transducer_clean.removeStatusListener(sListener);
	        fireProcessFinished();
	    } catch (ExecutionException e) {throw new ResourceInstantiationException(e);}

      // init runs again after cleaning, so the word lists are re-read and a fresh corpus and
      // controller are created on every reInit.
      init();

	} // reInit()

} // ActiveSegmentation
