package segmentation;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.SerialAnalyserController;
import gate.creole.Transducer;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.ml.MachineLearningPR;
import gate.gui.MainFrame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Segment sentence with Active Learning (Machine Learning) to determine whether
 * a period indicates an abbreviation or an end of sentence.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser {

  // PRP Parameters
  /** Input document, a sample of the full corpus. */
  private Document corpusSampleDocument;

  /** Input corpus, the full corpus. */
  private Corpus corpus;

  /** Results directory. */
  private URL resultsDirectoryURL;

  /** If true, use Part Of Speech tagging. */
  private boolean POSTagging;

  // Other attributes
  /** Gazetteer of abbreviations and capitalized words. */
  private DefaultGazetteer gazetteer;

  /** Optional transducer used to clean the document. */
  private Transducer transducer_clean;

  /** Transducer of step 2. */
  private Transducer transducer02_2;

  /** Transducer of step 3. */
  private Transducer transducer03_1;

  /** Transducer of step 4. */
  private Transducer transducer04_1;

  /** Transducer of step 5. */
  private Transducer transducer05_1;

  /** Transducer to determine capitalized words according to abbreviations and conversely. */
  private Transducer transducer07_3;
  
  /**
   * Built once in step00: annotation delete, tokeniser, then an optional gazetteer, sentence
   * splitter and POS tagger.
   */
  private SerialAnalyserController annieController;

  /** Learn abbreviations. */
  private MachineLearningPR abbml;

  /** Learn capitalized words. */
  private MachineLearningPR pnml;
  
  // Private attributes for temporary values
  private MainFrame mainFrame;
  /**
   * Editor showing the sample document, or null when none was found or once step 7 starts.
   */
  private DocumentEditor docEditor;
  
  /** Default statistics values, used by steps 2 and 4 when applied on the full corpus. */
  double[] statisticsValues = {5D,3D,20D,5D,3D,5D,2D,2D};
  
  /** If true, no user interface and apply on full corpus. */
  private boolean automatic;
	/**
	 * Start dialog.
	 */
	final JDialog dialog0 = new JDialog(mainFrame, "Start"
	        , false);

	/**
	 * Step 1 dialog.
	 */
	final JDialog dialog1 = new JDialog(mainFrame,
	        "Step 1/7 - Compute statistics", false);

	/**
	 * Step 2 dialog.
	 */
	final JDialog dialog2 = new JDialog(mainFrame,
	        "Step 2/7 - First tagging of abbreviations", false);

	/**
	 * Step 3 dialog.
	 */
	final JDialog dialog3 = new JDialog(mainFrame,
	        "Step 3/7 - Learn abbreviations", false);

	/**
	 * Step 4 dialog.
	 */
	final JDialog dialog4 = new JDialog(mainFrame,
	        "Step 4/7 - First tagging of capitalized words", false);

	/**
	 * Step 5 dialog.
	 */
	final JDialog dialog5 = new JDialog(mainFrame,
	        "Step 5/7 - Learn capitalized words", false);

	/**
	 * Step 6 dialog.
	 */
	final JDialog dialog6 = new JDialog(mainFrame,
	        "Step 6/7 - Classify possible capitalized words and abbreviations"
	                , false);

	/**
	 * Step 7 dialog.
	 */
	final JDialog dialog7 = new JDialog(mainFrame,
	        "Step 7/7 - Apply on full corpus", false);

  
  /**
   * Builds all seven non-modal dialogs but shows only the start dialog, then returns. Each step
   * runs later in a button listener, which hides its own dialog and opens the next one or a
   * follow-up dialog.
   */
  public void execute() throws ExecutionException {
    
    // Clears the inherited interrupted flag at the start of each execution.
    interrupted = false;
    
    // Interactive mode. Only the step 7 handler sets this to true.
    automatic = false;
    
    // GUI ///////////////////////////////////////////////////////////////
        
    // Preparing
    step00();

	/**
	 * Welcome dialog.
	 */
      Object[] options0 = {"Start", "Cancel"};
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
			public void propertyChange(PropertyChangeEvent event) {
				String propertyName = event.getPropertyName();
				// Every option is a String, so the chosen value casts to String.
				String value = (String) optionPane0.getValue();
				
				// Only a value change on this pane while its dialog is visible counts as a button
				// press.
				if(dialog0.isVisible() && (event.getSource() == optionPane0) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
					dialog0.setVisible(false);
					
					if(value.equals("Start")) {
						dialog1.setVisible(true);
					} else
					if(value.equals("Cancel")) {
						dialog0.setVisible(false);
						// On Cancel no later dialog is ever shown, so the pipeline does not run.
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
				
				// Same guard as the start dialog, so the reset below does not run the step again.
				if(dialog1.isVisible() && (event.getSource() == optionPane1) && (propertyName.equals(JOptionPane.VALUE_PROPERTY))) {
					if (value.equals("Compute statistics") && corpus.isEmpty()) {
					  mainFrame.select(corpus);
					  JOptionPane.showMessageDialog( mainFrame, "Please add at least one file in the corpus", "Error", JOptionPane.ERROR_MESSAGE );
					  // Resetting the value lets the same button fire VALUE_PROPERTY again, since
					  // JOptionPane reports a change only when the value differs.
					  // UNINITIALIZED_VALUE is itself a String, so the cast above still holds, and
					  // the reset event matches neither branch below.
					  optionPane1.setValue(JOptionPane.UNINITIALIZED_VALUE);
					  dialog1.toFront();
					} else
					if (value.equals("Compute statistics")) {
					  mainFrame.select(document);
					  // Runs on the Swing event thread, so the dialogs do not respond until
					  // statistics are done.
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
            if(value.equals("Do it")) {
              // Steps 2 to 6 work on the inherited document field, so the sample is assigned to it
              // here.
              document = corpusSampleDocument;
              step02_1();
              step02_2();
              // docEditor is null when step00 found no open editor showing the sample.
              if(docEditor != null) {
                docEditor.activeButton("Annotation Sets");
                docEditor.expandAnnotationTable();
              }
              // These thresholds are passed both to step02_4 and, as ints, to StatisticsDialog, so
              // the two lists must match. They equal the first three defaults in statisticsValues
              // used in step 7.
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
            if(value.equals("Learn")) {
              step03_1();
              dialog3.setVisible(false);
              // The same 22-entry array feeds step03_2 and the dialog, so both see the same
              // selection.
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
              step04_1();
              // Same pairing as in step 2: step04_2 and Statistics2Dialog receive 5, 3, 5, which
              // equal statisticsValues[3..5].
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
              // Also 22 entries, shared by step05_2 and the dialog, as in step 3.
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
              // Matches the last two defaults in statisticsValues.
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
              if(value.equals("Apply on full corpus")) {
                // Unload sample document
                if(!corpus.contains(document)) {
                  Factory.deleteResource(document);
                }
  
                // From here on the steps run without user interface. Before the loop, the four
                // result lists are deleted. A deleted file that does not exist is ignored, but a
                // malformed resultsDirectoryURL prints the exception and returns before any
                // document is processed.
                automatic = true;
                
                // Cleared so the steps do not touch an editor while the corpus is processed, as
                // the null check in step 2 already allows.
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
                  // has been deleted from GATE.
                  document = (Document) corpus.get(0);
                  
                  // Step02 without user interface
                  step02_1();
                  step02_2();
                  // In automatic mode the thresholds come from statisticsValues, not from the
                  // literals of the interactive handlers.
                  step02_4(statisticsValues[0],statisticsValues[1],statisticsValues[2]);
                  
                  // Step03 without user interface
                  step03_1();
                  
                  // Step04 without user interface
                  step04_1();
                  step04_2(statisticsValues[3],statisticsValues[4],statisticsValues[5]);
                  
                  // Step05 without user interface
                  step05_1();
                  
                  // Apply Step07: Segmentation of document
                  step07_1();
                  step07_2();
                  step07_3();
                  
                  // Every PR is detached from the document before Factory.deleteResource below, so
                  // none keeps a reference to a deleted resource. transducer_clean is optional,
                  // which is why only it has a null check.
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
                  // Cleared so the field never refers to a deleted resource between iterations.
                  document = null;
                }
                
                // Reached only after the whole corpus has been processed inside this listener.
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
    private void step00() {
      // Selects the sample and looks for a public DocumentEditor already showing it. The first
      // match is kept, and if none is found docEditor stays null.
      mainFrame.select(corpusSampleDocument);
      List dVrInstances = Gate.getCreoleRegister().getPublicVrInstances();
      docEditor = null;
      for(int i = 0; i < dVrInstances.size(); i++) {
        if(dVrInstances.get(i) instanceof DocumentEditor) {
          // Documents are matched with equals, not by identity.
          if(((Object) ((DocumentEditor) dVrInstances.get(i)).getDocument()).equals(corpusSampleDocument)) {
            docEditor = (DocumentEditor) dVrInstances.get(i);
            break;
          }
        }
      }
      
      try {
      // The controller is built once and reused by later executions, so changing POSTagging after
      // the first run does not change its contents.
      if(annieController == null) {
        annieController = (SerialAnalyserController)
          Factory.createResource("gate.creole.SerialAnalyserController",
                  Factory.newFeatureMap(),
                  Factory.newFeatureMap(), "ANNIE_" + Gate.genSym());

          // Annotation Delete, reset document annotations
          FeatureMap params = Factory.newFeatureMap();
          // Annotation deletion runs first, so every run starts from a document without earlier
          // annotations. The same empty FeatureMap is passed to every PR, so each one gets its
          // default parameters.
          ProcessingResource deleteAnnotations = (ProcessingResource)
            Factory.createResource("gate.creole.annotdelete.AnnotationDeletePR", params);
            annieController.add(deleteAnnotations);
        
          // Tokeniser
          ProcessingResource tokeniser = (ProcessingResource)
            Factory.createResource("gate.creole.tokeniser.DefaultTokeniser", params);
          annieController.add(tokeniser);
        
          // Gazetteer, splitter and POS tagger are added, in this order, only when POSTagging is
          // true. Otherwise the pipeline is annotation delete followed by the tokeniser.
          if(POSTagging) {
            // Gazetteer
            ProcessingResource gazetteer = (ProcessingResource)
                Factory.createResource("gate.creole.gazetteer.DefaultGazetteer", params);
            // This local variable shadows the gazetteer field, which is not assigned here.
            annieController.add(gazetteer);
            
            // Sentence Splitter
            ProcessingResource splitter = (ProcessingResource)
                Factory.createResource("gate.creole.splitter.SentenceSplitter", params);
            annieController.add(splitter);
            
            // POS Tagger
            ProcessingResource tagger = (ProcessingResource)
                Factory.createResource("gate.creole.POSTagger", params);
            annieController.add(tagger);
          }
          
        } // if(annieController == null)

      } catch (Exception e) {e.printStackTrace(); return;}
    } // private void step00()

} // class ActiveSegmentation
