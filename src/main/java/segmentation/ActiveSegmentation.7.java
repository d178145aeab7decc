package segmentation;

import gate.Annotation;
import gate.AnnotationSet;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.AbstractProcessingResource;
import gate.creole.ExecutionException;
import gate.creole.ExecutionInterruptedException;
import gate.creole.Transducer;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Language analyser that collects features of capitalised words and of the words around them.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser {

  /** Name of the input AnnotationSet. */
  private String inputASName;

  /**
   * Passed to the transducer when it is created.
   */
  private String encoding;

  /** If true, use POS tagging information. */
  private boolean POSTagging;

  /** Indicates whether we run the segmentation automatically or acquire supervision. */
  private boolean automatic;

  private ProgressListener pListener;
  private StatusListener sListener;

  /** The necessary externals. */
  private Transducer transducer05_1;
  private DocumentEditor docEditor;
  /**
   * Only the keys are looked up, both here and in suffixes.
   */
  private HashMap prefixes;
  private HashMap suffixes;

/////////////////////////////////////////////////////////////////////////////////

  // Step 5_1:
  // Collect features of the capitalised words.
  private void step05_1() {
    // Get the set of annotations of interest and process them.
    AnnotationSet AS = document.getAnnotations();

    // Possible words are always processed. Certain and impossible words are processed only when
    // supervision is acquired.
    HashSet<String> annotationTypes = new HashSet<String>();
    annotationTypes.add("CapWordPossible");

    // When not running automatically, look at the other annotation types too.
    if (!(automatic)) {
      annotationTypes.add("CapWordCertain");
      annotationTypes.add("CapWordImpossible");
    }

    // Returns annotations of any of the listed types.
    AnnotationSet capitalisedWords = AS.get(annotationTypes);

    if (capitalisedWords != null) {
      Object[] capitalisedWordsArray = capitalisedWords.toArray();
      for (int i = 0; i < capitalisedWordsArray.length; i++) {
        // Get the next annotation and get information about its features.
        Annotation capitalisedWord = (Annotation) capitalisedWordsArray[i];
        int start = capitalisedWord.getStartNode().getOffset().intValue();
        int end = capitalisedWord.getEndNode().getOffset().intValue();
	// The span's first character is dropped, so the span must be at least one character long or
	// substring throws.
	String capWordString = document.getContent().toString().substring(start+1, end);
	// Remove line breaks and spaces, and anything from an apostrophe on.
	capWordString = capWordString.replaceAll("([\\r\\n ]|('.*$))", "");
        FeatureMap features = capitalisedWord.getFeatures();
        // Remember what its class was in the previous loop.
          if (capitalisedWord.getType().equals("CapWordPossible")) {
            // The annotation type holds the class from the previous loop, so both features start
            // from it.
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
        features.put("length", new Integer(capWordString.length()).toString());
        // Determine if its uppercased or uppercased initial or neither.
        if (capWordString.toUpperCase().equals(capWordString)) {
          // An empty string, digits only or a single letter such as "A" all land here, so the
          // first-character checks below only ever see a non-empty string.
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
        String transducer05_1_name = "segmentation05_1.jape";
        // The rule text is built only once and the transducer is cached, so the POSTagging value
        // seen on the first run stays baked in for later documents. Appelt control takes the
        // longest match, so the optional previous and next words are bound whenever they are
        // present.
        String transducer05_1_code = "Phase: Step_5_1\n" +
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
              // This must be appended inside the pAS block, because pA is declared only there.
              transducer05_1_code += "features.put(\"previous_category\", pA.getFeatures().get(\"category\"));\n";
	    }

	    // The generated code takes the first character of the token string, so it relies on each
	    // matched token having a non-empty "string" feature.
	    transducer05_1_code += "if (s.substring(0,1).toUpperCase().equals(s.substring(0,1))) {\n" +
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
              // This must be appended inside the nAS block, because nA is declared only there.
              transducer05_1_code += "features.put(\"next_category\", nA.getFeatures().get(\"category\"));\n";
	    }

	    transducer05_1_code += "if (s.substring(0,1).toUpperCase().equals(s.substring(0,1))) {\n" +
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

        // Input and output use the same annotation set, so the context features land on the
        // CapitalizedWord annotations added above.
        this.transducer05_1 = createTransducer(transducer05_1_code,
                                               document,
                                               inputASName,
                                               inputASName,
					       transducer05_1_name,
                                               encoding);
      } else {
        // On later runs the cached transducer is only pointed at the new document.
        this.transducer05_1.setDocument(document);
      }

      // Now execute the cached transducer.
      fireStatusChanged("Run the transducer");
      // Checked before starting the transducer, so an interrupted run adds no context features.
      if (this.isInterrupted())
        throw new ExecutionInterruptedException(
                "The execution of the \"" + this.getName() +
                "\" sentence splitter has been abruptly interrupted!");
      // Transducer progress is reported on this resource's 0 to 100 range.
      this.pListener = new AbstractProcessingResource.IntervalProgressListener(this, 0, 100);
      this.transducer05_1.addProgressListener(this.pListener);
      this.transducer05_1.addStatusListener(this.sListener);
      this.transducer05_1.execute();
      // Listeners are detached so the cached transducer does not keep reporting to this run's
      // listeners.
      this.transducer05_1.removeProgressListener(this.pListener);
      this.transducer05_1.removeStatusListener(this.sListener);
    } catch (ExecutionException e) {
        // On failure the prefix and suffix step and the editor reset are skipped.
        e.printStackTrace();
        return;
    }

    // Add prefix and suffix features to the context info we've just added.
    capitalisedWords = AS.get("CapitalizedWord");
    // These double as feature name prefixes, as in "previous_string" and "next_suffix".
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
	  // The feature is absent when the transducer matched no word on that side.
	  if (contextItem != null) {
            // Prefixes are tried from six characters down to one, so the longest key wins. For
            // "international" with keys "inter" and "in", "inter" is stored. Only the keys are
            // used, and if nothing matches no prefix feature is set.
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
            // Suffixes follow the same longest-first rule. For "nations" with keys "ions" and "s",
            // "ions" is stored.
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
      // Hides the input types in the editor and shows the new CapitalizedWord annotations instead.
      this.docEditor.setTypeSelected(null, "CapWordCertain", false);
      this.docEditor.setTypeSelected(null, "CapWordPossible", false);
      this.docEditor.setTypeSelected(null, "CapWordImpossible", false);
      this.docEditor.setTypeSelected(null, "CapitalizedWord", true);
    }
  }

}
