package segmentation;

import gate.Annotation;
import gate.AnnotationSet;
import gate.FeatureMap;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionInterruptedException;
import gate.creole.Transducer;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Active Sentence splitter.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser {

	/** An input Annotation Set name */
	private String inputASName;

	/** The file encoding scheme */
	private String encoding;

	/** Transducer directory. A URL indicating where the JAPE
	 * transducers are located. */
	private URL transducerDirectoryURL;

	/** Progress listener */
	private ProgressListener pListener;

	/** Status listener */
	private StatusListener sListener;

	/** The step 04_1 Jape transducer */
	private Transducer transducer04_1;
	/**
	 * The user transducers are built lazily, and only when their grammar file exists.
	 */
	private Transducer transducer04_1_1;
	private Transducer transducer04_1_2;

	/** Annotation types to skip at the end of a line. */
	private String lineAnnotationsToSkip;
	/**
	 * This value is inserted verbatim inside a JAPE constraint, while lineAnnotationsToSkip goes
	 * into the Input line. Both must therefore be valid JAPE.
	 */
	private String lineAnnotationsToSkipRule;
	private DocumentEditor docEditor;
	
	/** Hashmap containing the capital letter expressions, counted by key */
	private HashMap capExpressions;
	
	/** If true, only the CapWordPossible annotations get the statistics features */
	private boolean automatic;

	/******************************************************************************************
	 * 04.1. Possible begins of sentences: uppercased initials<br>
	 *****************************************************************************************/
	private void step04_1() {
		String user_cap_file = "user_cap_1.jape";
		try {
			// The grammar is built only on the first run. Later runs just rebind the document, so
			// changes to lineAnnotationsToSkip or lineAnnotationsToSkipRule after that first run
			// have no effect.
			if (transducer04_1 == null) {
				// Every capitalised-word rule needs a "." token followed by spaces, and its output
				// span includes those spaces. Rule Step_4_1_00 matches skipped line annotations
				// between spaces and produces nothing.
				String transducerLocation =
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

				transducer04_1 = createTransducer(transducerLocation, document,
					inputASName, inputASName, "segmentation04_1.jape", encoding);

			} else {
				transducer04_1.setDocument(document);
			}

			fireStatusChanged("Run the transducer");
			// Interruption is checked before each transducer runs.
			if (isInterrupted()) throw new ExecutionInterruptedException(
				"The execution of the \"" + getName()
					+ "\" sentence splitter has been abruptly interrupted!");
			// A fresh listener is added before execute and removed after it, so listeners do not
			// pile up on a transducer reused across documents.
			pListener = new IntervalProgressListener(0, 100);
			transducer04_1.addProgressListener(pListener);
			transducer04_1.addStatusListener(sListener);
			transducer04_1.execute();
			transducer04_1.removeProgressListener(pListener);
			transducer04_1.removeStatusListener(sListener);
			
			user_cap_file = "user_cap_1.jape";
			// The user grammars are optional and run after the built-in one, first user_cap_1 and
			// then user_cap_2. The path must form a file: URI; any other scheme makes the File
			// constructor throw, which ends the step in the catch below.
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
			// Any failure ends the step, and the remaining transducers do not run.
			e.printStackTrace();
			return;
		}
	}

	/******************************************************************************************
	 * 04.2. Corpus analysis<br>
	 *****************************************************************************************/
	final void step04_2(double ANNOTATIONS_LIMIT, double N, double OBJETIVO) {

		/* Capitalized Words with statistics
		 **************************************************************************************/
		AnnotationSet all_annotations = document.getAnnotations();

		// In automatic mode, only CapWordPossible annotations receive the statistics features.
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
				cap_expression = document.getContent().toString().substring(
					start+1,end).replaceAll("([\\r\\n ]|('.*$))","");
				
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
		 * 	1. ANNOTATIONS_LIMIT: statistics lower limit. If the expression has
		 * 		fewer occurrences than ANNOTATIONS_LIMIT the system takes the
		 * 		decision only with the use of the lexicon.
		 * 	2. N and OBJETIVO: the uppercased occurrences are compared with
		 * 		(N - N * OBJETIVO / 100) times the occurrences without
		 * 		uppercased initial.
		 */ 
		tmp2_annotations = all_annotations.get("CapWordPossible");
		if (tmp2_annotations != null) {
			// The loop runs over an array taken before any annotation is removed or added.
			Object[] annotations_array = tmp2_annotations.toArray();

			for (int i = 0; i < annotations_array.length; i++) {
				String cap_expression;
				FeatureMap fm;

				Annotation current = (Annotation) annotations_array[i];
				int start = current.getStartNode().getOffset().intValue();
				int end = current.getEndNode().getOffset().intValue();
				// The annotation span starts at the space before the word, because the binding in
				// step 4.1 includes the SpaceToken. So one character is skipped, then line breaks,
				// spaces and everything from the first apostrophe on are removed. For example, "
				// London's" becomes the key "London".
				cap_expression = document.getContent().toString().substring(
					start+1,end).replaceAll("([\\r\\n ]|('.*$))","");

				// Expressions with no entry in capExpressions are left unchanged. capExpressions
				// must be filled before this step, and each value must be an int[] with at least 7
				// entries.
				if (capExpressions.containsKey(cap_expression)) {
					fm = current.getFeatures();
					double upper_unambiguous = ((int[])capExpressions.get(cap_expression))[0];
					double upper_ambiguous = ((int[])capExpressions.get(cap_expression))[1];
					double without_upper = ((int[])capExpressions.get(cap_expression))[2];
					boolean in_lexicon = ((int[])capExpressions.get(cap_expression))[6] == 1;
					// This is the text of the factor for the rule feature, for example " x 1.5 ".
					String factor = " x "
						+ new DecimalFormat("#0.0").format(N - N * (OBJETIVO / 100.0)) + " ";

					// Below the limit, a word missing from the lexicon stays CapWordPossible.
					if (upper_unambiguous + upper_ambiguous + without_upper < ANNOTATIONS_LIMIT) {
						// too few occurrences: only the lexicon decides
						if (in_lexicon) {
							// An annotation's type cannot be changed in place, so it is removed
							// and re-added with the same feature map. That map still carries the
							// statistics from the first loop, and "rule" is overwritten.
							all_annotations.remove(current);
							fm.put("rule", "common words lexicon (4.2.1)");
							all_annotations.add(current.getStartNode(), current.getEndNode(),
								"CapWordImpossible", fm);
						}
					} else if (upper_unambiguous + upper_ambiguous
						< (N - N * (OBJETIVO / 100.0)) * (without_upper == 0.0 ? 1.0 : without_upper)) {
						all_annotations.remove(current);
						fm.put("rule", "more statistics whithout initial uppercase" + factor
							+ "than with (4.2.2)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordImpossible", fm);
					} else if (upper_unambiguous + upper_ambiguous
						> (N - N * (OBJETIVO / 100.0)) * (without_upper == 0.0 ? 1.0 : without_upper)
						&& (!(upper_ambiguous > upper_unambiguous) || !in_lexicon)) {
						all_annotations.remove(current);
						fm.put("rule", "more statistics whith initial uppercase than without" + factor
							+ "(4.2.3)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordCertain", fm);
					} else if (in_lexicon) {
						all_annotations.remove(current);
						fm.put("rule", "common words lexicon (4.2.4)");
						all_annotations.add(current.getStartNode(), current.getEndNode(),
							"CapWordImpossible", fm);
					}
				}
			}
		}

		// The editor is optional. When present, it hides Abbreviation and shows the three CapWord
		// types.
		if (docEditor != null) {
			docEditor.setTypeSelected(null, "Abbreviation", false);
			docEditor.setTypeSelected(null, "CapWordCertain", true);
			docEditor.setTypeSelected(null, "CapWordPossible", true);
			docEditor.setTypeSelected(null, "CapWordImpossible", true);
		}
	}
}
