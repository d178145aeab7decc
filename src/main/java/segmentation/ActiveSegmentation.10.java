package segmentation;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.ExecutionInterruptedException;
import gate.creole.Transducer;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import gate.util.InvalidOffsetException;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Sentence splitter that runs a series of JAPE transducers over the document
 * and writes the split result files.
 */

public class ActiveSegmentation extends AbstractLanguageAnalyser {

	/**
	 * Current corpus sample document to process.
	 */
	
	private Document corpusSampleDocument;
	
	/**
	 * Current corpus to process.
	 */
	
	private Corpus corpus;
	
	/**
	 * Line annotation types to skip.
	 * 
	 * @see getlineAnnotationsToSkipList
	 * @see setlineAnnotationsToSkipList
	 */
	
	private java.util.List lineAnnotationsToSkipList;
	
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
	
	/**
	 * Resources files directory URL
	 *
	 * @see getResourcesDirectoryURL
	 * @see setResourcesDirectoryURL
	 */
	
	private java.net.URL resourcesDirectoryURL;
	
	/**
	 * Gazetteer file URL
	 *
	 * @see getGazetteerFileURL
	 * @see setGazetteerFileURL
	 */
	
	private java.net.URL gazetteerFileURL;
	
	/**
	 * Jape files directory URL
	 *
	 * @see getTransducerDirectoryURL
	 * @see setTransducerDirectoryURL
	 */
	
	private java.net.URL transducerDirectoryURL;
	
	/**
	 * Prefixes language resource file URL
	 *
	 * @see getPrefixesFileURL
	 * @see setPrefixesFileURL
	 */
	
	private java.net.URL prefixesFileURL;
	
	/**
	 * Suffixes language resource file URL
	 *
	 * @see getSuffixesFileURL
	 * @see setSuffixesFileURL
	 */
	
	private java.net.URL suffixesFileURL;
	
	/**
	 * Part-of-speech tags file URL
	 * 
	 * @see getTagsFileURL
	 * @see setTagsFileURL
	 */
	
	private java.net.URL tagsFileURL;
	
	/**
	 * Lexicon language resource file URL
	 * 
	 * @see getLexiconFileURL
	 * @see setLexiconFileURL
	 */
	
	private java.net.URL lexiconFileURL;
	
	/**
	 * Segmentation results files directory URL (where the split files are written)
	 * 
	 * @see getResultsDirectoryURL
	 * @see setResultsDirectoryURL
	 */
	
	private java.net.URL resultsDirectoryURL;
	
	/**
	 * POSTagging parameter
	 * 
	 * @see getPOSTagging
	 * @see setPOSTagging
	 */
	
	private boolean POSTagging;
	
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
	
	/**
	 * Gazetteer
	 */
	
	private DefaultGazetteer gazetteer;
	
	/**
	 * Transducer "clean"
	 * 
	 * @see createTransducer
	 */
	
	private Transducer transducer_clean;
	
	/**
	 * Transducer "Step_2"
	 * 
	 * @see createTransducer
	 */
	
	private Transducer transducer02_2;
	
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
	 * Transducer "Step_5_1"
	 * 
	 * @see createTransducer
	 */
	
	private Transducer transducer05_1;
	
	/**
	 * Transducer "Step_7_3"
	 * 
	 * @see createTransducer
	 */
	
	private Transducer transducer07_3;
	
	/**
	 * Line annotations to skip, added to the Input line of the grammars.
	 */
	
	private String lineAnnotationsToSkip;
	
	/**
	 * Line annotations to skip as used inside the rules of the grammars.
	 */
	
	private String lineAnnotationsToSkipRule;
	

	/**
	 * Step 7.3: classifies the possible abbreviations and capitalized words as certain or
	 * impossible, runs the "Step_7_3" grammar that creates the SplitCertain, SplitImpossible
	 * and SplitPossible annotations, and writes the split document to the results directory.
	 */

	private void step07_3() {
		
		// annotation set variables (input == output)
		
		AnnotationSet annotations = document.getAnnotations();
		// The null check covers a set with no annotations of this type. Copying to an array lets
		// the loop remove and add annotations in the same set without iterating over it while it
		// changes.
		AnnotationSet inputAS = annotations.get("AbbrPossible"); // get all possible abbreviation annotations
		Object[] abbrPossible = null;
		if (inputAS != null) {
			abbrPossible = inputAS.toArray();
			Annotation abbrPossibleAnnotation = null;
			Annotation justificationAnnotation = null;
			for (int i = 0; i < abbrPossible.length; i ++) {
				abbrPossibleAnnotation = (Annotation)abbrPossible[i];
				// The annotation is taken out before the containment lookup so that getContained
				// cannot return it as its own justification. Every branch below adds exactly one
				// annotation back over the same span.
				annotations.remove(abbrPossibleAnnotation); // take it out from current annotation set and check which class it has been given
				Iterator abbrIterator = annotations.getContained(abbrPossibleAnnotation.getStartNode().getOffset(), abbrPossibleAnnotation.getEndNode().getOffset()).iterator();
				// Relies on at least one other annotation lying within the span, since next() is
				// called before any hasNext() check.
				justificationAnnotation = (Annotation)abbrIterator.next();
				// stop at the first contained annotation whose only feature is "class"
				while (abbrIterator.hasNext() && (!justificationAnnotation.getFeatures().containsKey("class") || justificationAnnotation.getFeatures().size() != 1)) {
					justificationAnnotation = (Annotation)abbrIterator.next();
				}
				// The justification is the first contained annotation whose only feature is
				// "class", or the last contained one when none qualifies. Only "impossible" and
				// "certain" change the type.
				if (justificationAnnotation.getFeatures().get("class").equals("impossible")) { // change its annotation type to AbbrImpossible annotation
					// The replacement keeps the span and feature map of the possible annotation
					// and changes only its type, which is what the Step_7_3 Input line matches on.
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
				// Removed for the same reason as the possible abbreviations above, so it cannot be
				// found inside its own span.
				annotations.remove(capWordPossibleAnnotation);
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
		
		try {
			
			// the grammar is written and compiled on the first call only; later calls just set the document
			
			if(transducer07_3 == null) {
				// The grammar text fixes lineAnnotationsToSkip, lineAnnotationsToSkipRule and
				// encoding when it is first compiled. Later changes to them take effect only after
				// transducer07_3 is set back to null. Rule Step_7_3_0 consumes a skipped line
				// annotation between spaces and does nothing, so under appelt control no match
				// starts inside that stretch. Both annotation set arguments are inputASName.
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
				// A reused transducer keeps its grammar and annotation set names; only the
				// document is switched.
				transducer07_3.setDocument(document);
			}
			
			fireStatusChanged("Run the transducer");

			// check if the execution was interrupted

			if (isInterrupted()) {
			    // Checked before the transducer runs. The exception is caught by the handler at
			    // the end of this method, so an interruption is printed, not passed to the caller.
			    throw new ExecutionInterruptedException("The execution of the \"" + getName() + "\" sentence splitter has been abruptly interrupted!");
			}
						
			pListener = new IntervalProgressListener(0, 100);
			// Listeners are attached for this run only and removed after it. The same transducer
			// is reused for every document, so they would otherwise accumulate.
			transducer07_3.addProgressListener(pListener);
			transducer07_3.addStatusListener(sListener);
			transducer07_3.execute();
			transducer07_3.removeProgressListener(pListener);
			transducer07_3.removeStatusListener(sListener);
			
			// save the split document to a file in the results directory
			
			String xmlDocumentName = new java.io.File(new java.net.URI(document.getSourceUrl().toString())).getName();
			// Example: results directory "file:/out" and "doc1.xml" give
			// "file:/out/doc1.xml.split".
			java.net.URL resultSplitFileURL = new java.net.URL(resultsDirectoryURL + "/" + xmlDocumentName + ".split");
			java.io.PrintWriter pWriterMorphologicallySegmentedFile = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(new java.io.File(new java.net.URI(resultSplitFileURL.toString())))));
			// The split types and the document's own markup types are exported. html, head, body
			// and meta are dropped because the wrapper printed below supplies those elements
			// itself.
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
			// The markup type names were read into the set above, so this clear must stay after
			// them. From here on the document has no "Original markups" annotations.
			document.getAnnotations("Original markups").clear();
			// Features are left out, so every exported tag is a bare name such as <SplitCertain>.
			// The escaping and splitting patterns below assume tags without attributes or spaces.
			String XMLstringExportedSplitDocument = document.toXml(annotations.get(annotationsSegmentationSet), false);
			// A declaration is printed again below with the configured encoding.
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<\\?xml version=[^>]+>", ""); // drop the XML declaration
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<>", "&lt;&gt;"); // escape empty angle bracket pairs
			// Example: "a -> b" becomes "a -&gt; b". A tag such as "<p>" is left alone because its
			// name follows "<", not the string start, ">" or a space.
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("((^|>| )[^<> ]*)>", "$1&gt;"); // escape stray closing angle brackets
			// Example: "a < b" becomes "a &lt; b". A bare tag is left alone because its name runs
			// into ">".
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<([^<> ]*( |<|$))", "&lt;$1"); // escape stray opening angle brackets
					// close and reopen the enclosing element at each certain split until nothing changes
					String XMLstringExportedSplitDocument02 = XMLstringExportedSplitDocument.replaceAll("\n<([^ >]+)>(.+?)<SplitCertain>([^<]+)</SplitCertain> ?", "\n<$1>$2$3</$1>\n<$1>");
					// One pass splits at most the first SplitCertain on each line. replaceAll
					// resumes after a match, and the rest of that line no longer starts with a
					// newline and a tag. The loop repeats until a pass leaves the length or the
					// text unchanged. Example: "\n<p>A<SplitCertain>.</SplitCertain>
					// B<SplitCertain>.</SplitCertain> C</p>" becomes
					// "\n<p>A.</p>\n<p>B<SplitCertain>.</SplitCertain> C</p>" after one pass, then
					// "\n<p>A.</p>\n<p>B.</p>\n<p>C</p>" after the next.
					while (XMLstringExportedSplitDocument.length() != XMLstringExportedSplitDocument02.length() && !XMLstringExportedSplitDocument.equals(XMLstringExportedSplitDocument02)) {
						XMLstringExportedSplitDocument = XMLstringExportedSplitDocument02;
						XMLstringExportedSplitDocument02 = XMLstringExportedSplitDocument.replaceAll("\n<([^ >]+)>(.+?)<SplitCertain>([^<]+)</SplitCertain> ?", "\n<$1>$2$3</$1>\n<$1>");
					}
			// Splits the loop did not rewrite, such as those not on a line starting with an
			// element tag, become text followed by a line break. SplitPossible tags stay in the
			// output as markup.
			XMLstringExportedSplitDocument = XMLstringExportedSplitDocument.replaceAll("<SplitCertain>([^<]+)</SplitCertain>", "$1\n"); // remaining certain splits become line breaks
			pWriterMorphologicallySegmentedFile.println(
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
			pWriterMorphologicallySegmentedFile.close();
		}
		catch(Exception e) {
			// Any failure in writing, compiling or running the grammar, or in writing the result,
			// is printed and swallowed. The method then returns normally, and the .split file may
			// be missing.
			e.printStackTrace();
		};
	}
	
	/**
	 * Copies the sentences to the output annotation set, adds a last sentence over the
	 * tokens after the last sentence found (or over the whole document when no sentence
	 * was found) and informs listeners that the process has finished.
	 */
	
	private void end () {
		
		AnnotationSet inputAS = (inputASName == null) ?
					document.getAnnotations() : document.getAnnotations(inputASName);
		AnnotationSet outputAS = (outputASName == null) ?
					document.getAnnotations() : document.getAnnotations(outputASName);
					// The sets compare by identity. When both names resolve to the same set, the
					// sentences are already in place.
					if (inputAS != outputAS) {
						outputAS.addAll(inputAS.get("Sentence"));					
					}
					AnnotationSet sentencesAS = outputAS.get("Sentence");
					if (sentencesAS == null || sentencesAS.isEmpty()) { // no sentence found: the whole document is one sentence
						try {
							// Example: content of 120 characters gives one Sentence from 0 to 120.
							outputAS.add(new Long(0), document.getContent().size(), "Sentence", Factory.newFeatureMap());
						}
						catch (InvalidOffsetException ioe) {
							// Returning here skips fireProcessFinished, so listeners are not told
							// the run finished.
							ioe.printStackTrace();
							return;
						}
					}
					else { // document contains at least one sentence
						// Only Token annotations are looked at, so trailing SpaceTokens alone add
						// no sentence. The range runs from the end of the last sentence to the
						// last node of the input set.
						AnnotationSet spaceTokensAS = inputAS.get("Token", sentencesAS.lastNode().getOffset(), inputAS.lastNode().getOffset());
						if (spaceTokensAS != null && !spaceTokensAS.isEmpty()) {
							try { // create a new annotation of type "Sentence" over the tokens after the last sentence
								// Example: if the last sentence ends at 80 and tokens lie at 81–85
								// and 86–90, the added Sentence spans 81 to 90.
								outputAS.add(spaceTokensAS.firstNode().getOffset(), spaceTokensAS.lastNode().getOffset(), "Sentence", Factory.newFeatureMap());							
							}
							catch (InvalidOffsetException ioe) {
								// As above, an offset error ends the method before
								// fireProcessFinished.
								ioe.printStackTrace();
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

		Transducer transducer = null;
		java.io.PrintWriter pWriterGrammarFile = null;
				
		// An empty name is turned into null so that GATE uses the default annotation set.
		if (inputASName != null && inputASName.equals("")) {
			inputASName = null;
		}
		
		if (outputASName != null && outputASName.equals("")) {
			outputASName = null;
		}
		
		java.net.URL grammarFileURL;
		
		try {
			// Example: directory "file:/jape" and "segmentation07_3.jape" give
			// "file:/jape/segmentation07_3.jape".
			grammarFileURL = new java.net.URL(transducerDirectoryURL + "/" + grammarUrlFileName);
		}
		
		catch(MalformedURLException me) {
			throw new ExecutionException(me);
		}
		
		// With null rules, the grammar file already at that URL is used as it stands; otherwise it
		// is overwritten. The directory must be a file: URL for the File(URI) below.
		if (rules != null) {
			try {
				pWriterGrammarFile = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(new java.io.File(new java.net.URI(grammarFileURL.toString())))));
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
		parameters.put("encoding", grammarEncoding);
		
		FeatureMap features = Factory.newFeatureMap(); // features of the transducer
		// Hidden resources are kept out of the GATE GUI's resource lists.
		Gate.setHiddenAttribute(features, true);
		
		try {
			// grammarURL and encoding are creation parameters, so the grammar is read and compiled
			// here. Later edits to the file are not seen by this instance.
			transducer = (Transducer)Factory.createResource("gate.creole.Transducer", parameters, features);
			// The millisecond timestamp tells instances apart; two created in the same millisecond
			// get the same name.
			transducer.setName("Transducer " + System.currentTimeMillis());

			// Runtime parameters are set separately after creation and can be changed later, as
			// setDocument does for reuse.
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
		
		// Read by isInterrupted(), which step07_3 checks before running its transducer.
		interrupted = true;
		// Assumes the gazetteer and all six transducers have already been created.
		gazetteer.interrupt();
		transducer_clean.interrupt();
		transducer02_2.interrupt();
		transducer03_1.interrupt();
		transducer04_1.interrupt();
		transducer05_1.interrupt();
		transducer07_3.interrupt();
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
		// Expects a non-null value, which is unboxed into the primitive field.
		this.POSTagging = POSTagging.booleanValue();
	}
	
	/**
	 * Return the value of the parameter POSTagging
	 * @return the value of the parameter POSTagging
	 */
	
	public Boolean getPOSTagging() {
		return new Boolean(POSTagging);			
    }
	
}
