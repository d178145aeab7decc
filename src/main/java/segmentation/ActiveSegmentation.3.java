package segmentation;

import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.corpora.CorpusImpl;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionInterruptedException;
import gate.creole.SerialAnalyserController;
import gate.creole.Transducer;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.event.ProgressListener;
import gate.event.StatusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveSegmentation extends AbstractLanguageAnalyser {
  /**
   * Encoding of the documents
   */
  private String encoding;
  
  private Corpus corpus;
 
  private String inputASName;
  private URL gazetteerFileURL;
  private URL lexiconFileURL;
  private URL transducerDirectoryURL;
  private URL resultsDirectoryURL; 
  private ProgressListener pListener;
  private StatusListener sListener;
  private DefaultGazetteer gazetteer;
  private Transducer transducer02_2;
  private Transducer transducer02_2_1;
  private Transducer transducer02_2_2;
  private SerialAnalyserController annieController;
  private String lineAnnotationsToSkip;
  private String lineAnnotationsToSkipRule;
  private List lineAnnotationsToSkipList;
  private HashMap abbreviations;
  private HashMap capExpressions;

  /**
   * Analyses abbreviations as well as capitalized sequences and collects statistics on them.
   * Identifies capitalized sequences (not necessarily candidates for NEs).
   * Writes abbreviations_stats.csv and capitalized_words_stats.csv into the transducer directory.
   */
  private void step01() {
   // abbreviations and capExpressions are fields that this method never clears, so entries from
   // earlier calls stay and are written out again.
   try {
	  // initialization
	  HashMap<String, HashMap> abbreviationPositions = new HashMap<String, HashMap>(); // {word : {position : null}}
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
		  URL outputURL = new URL(resultsDirectoryURL+"/corpusInOneDocument.txt");
		  PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(outputURL.toString())))));
		  String readLine;
		  for (int i=0;i<corpus.size();i++) {
			  document = (Document) corpus.get(i); 
			  BufferedReader inputReader = new BufferedReader(new FileReader(new File(new URI(document.getSourceUrl().toString()))));
			  readLine = inputReader.readLine();
			  while (readLine != null) {
				  // rules depending on specific markups
				  String[] splitRULE = readLine.trim().split("[<>]");
				  // Takes the text inside the first tag on the line, wherever it occurs, so
				  // "<title>Foo</title>" gives "title". A tag with attributes gives its whole
				  // content and so never equals a plain name.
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
		  // The document field now refers to the concatenated file, and all statistics below are
		  // computed from it.
		  document = (gate.corpora.DocumentImpl) gate.Factory.newDocument(outputURL, encoding);
	  } catch (Exception e){
		  e.printStackTrace();
		  // Any failure here ends the method before any statistics are computed or files written.
		  return;
	  }

	  // compute statistics of the new document
	  fireStatusChanged("Compute statistics");
	  fireProgressChanged(10);		

	  // One character that is not whitespace, a control character, or one of the listed quotes,
	  // brackets and separators. Dots and colons are allowed, so words keep their inner and
	  // trailing dots.
	  String inputUnique = "[^?!\"'`(),;\\\\/\\p{Space}\\p{Cntrl}]";
	  // Group 1 is the text before a dot that is followed by whitespace or punctuation, without
	  // the dot itself. "Dr. Smith" yields "Dr", and "e.g. this" yields "e.g", since inputUnique
	  // allows inner dots.
	  String inputAbbreviation = "("+inputUnique+"+)\\.[\\p{Space}?!\"'),;\\\\/:.]";
	  // look for abbreviations based on format
	  Pattern p1 = Pattern.compile(inputAbbreviation);
	  Matcher m1 = p1.matcher(document.getContent().toString());
	  while (m1.find()) {
		String matchc = m1.group(1);
		// Cloning gives every key its own counter array; sharing newAbbreviationValues would make
		// all keys count together.
		abbreviations.put(matchc, (int[]) (newAbbreviationValues.clone())); 
		abbreviationPositions.put(matchc, new HashMap());
		abbreviationFollowingWords.put(matchc, new HashMap());
	  }
	  // look for capitalized expressions based on possible casing in language
	  String inputCapExpr = "(?:(?:[ \\t]+((?:(?:and)|&|(?:for)|(?:to)|(?:of))[ \\t]+)?)|(?:'[sS][ \\t]+))";
	  String inputCap = "(\\p{Upper}"+inputUnique+"*)" ;
	  // A capitalized word followed by any number of capitalized words joined by spaces or tabs,
	  // optionally with "and", "&", "for", "to" or "of" between them, or joined by "'s". "Bank of
	  // England" is one match.
	  Pattern p2 = Pattern.compile("(" + inputCap + "(?:"+inputCapExpr+inputCap+")*)");
	  Matcher m2 = p2.matcher(document.getContent().toString());
	  while (m2.find()) {
		String matchc2 = m2.group();
		String[] arrayc2 = matchc2.split("\\p{Space}");
		for (int k=0;k<arrayc2.length;k++) {
		  if (!capExpressions.containsKey(arrayc2[k])){
			capExpressions.put(arrayc2[k], (int[]) (newCapValues.clone()));
		  }
		  (((int[]) (capExpressions.get(arrayc2[k])))[5]) += arrayc2.length;
		  capWords.put(arrayc2[k], new HashMap()); 
		  capWordsFollowingWords.put(arrayc2[k], new HashMap());
		}
	  }
	  fireProgressChanged(20);

	  // run through the document to count
	  // the words
	  String inputWords = inputUnique +"+";
	  String stringp4 ="([?!\"'`(),;:.\\\\/]|[\\n\\r]+|"+inputWords+")" ;
	  // Group 1 is the left context, group 2 the word and group 3 the right context; in "the cat
	  // sat" they are "the", "cat" and "sat".
	  Pattern p4 = Pattern.compile(stringp4+"[ \\t]*("+inputWords+")[ \\t]*"+stringp4);
	  Matcher m4 = p4.matcher(document.getContent().toString());
	  String matchc4;
	  int count = 0;
	  while (m4.find(count)){
		// initialization
		matchc4 = m4.group(2);
		// A line break, "?" or "!" before the word becomes "new$$line.". Its final dot makes the
		// check further down count the word as in an ambiguous position, the same as after a word
		// ending in a dot.
		String matchc4pos = (m4.group(1).matches("[\\n\\r?!]+")) ? "new$$line." : m4.group(1);
		// "New$$line" starts with an upper-case letter, so an abbreviation at the end of a line
		// counts as followed by uppercase.
		String matchc4pos1 = (m4.group(3).matches("[\\n\\r]+")) ? "New$$line" : m4.group(3);
		  
		// abbreviations
		if (matchc4.endsWith(".")&&(matchc4.length()>1)) {
		  //cut dot
		  matchc4 = matchc4.substring(0,matchc4.length()-1);
		  // Only words found by the abbreviation pattern are counted here; all other words are
		  // ignored.
		  if (abbreviations.containsKey(matchc4)) {
			// Here "caps" means the first character is unchanged by toUpperCase, so digits and
			// punctuation also count in index 1 rather than index 0.
			if (matchc4pos1.substring(0,1).toUpperCase().equals(matchc4pos1.substring(0,1))) { //caps
			  ((int[]) (abbreviations.get(matchc4)))[1]++;
			}else{
			  ((int[]) (abbreviations.get(matchc4)))[0]++;
			}
			(abbreviationPositions.get(matchc4)).put(matchc4pos,null);
		    (abbreviationFollowingWords.get(matchc4)).put(matchc4pos1,null);
		  }
		}else{
		  if (abbreviations.containsKey(matchc4)) {
			((int[]) (abbreviations.get(matchc4)))[2]++;
		  }
		}
		
		// capitalized expressions
		if (matchc4.substring(0,1).toUpperCase().equals(matchc4.substring(0,1))) { //caps
		  if (capExpressions.containsKey(matchc4)) {
		    if (matchc4pos.endsWith(".")) {
			  ((int[]) (capExpressions.get(matchc4)))[1]++;
			}else{
			  ((int[]) (capExpressions.get(matchc4)))[0]++;
			}
			(capWords.get(matchc4)).put(matchc4pos,null);
		    (capWordsFollowingWords.get(matchc4)).put(matchc4pos1,null);
		  }
		}else{ //lowercased
		  // A lowercased occurrence is credited to both the all-caps form and the initial-capital
		  // form when those keys exist. For example, "bank" adds 1 to "Bank" and "nato" adds 1 to
		  // "NATO".
		  if (capExpressions.containsKey(matchc4.toUpperCase())) {
			((int[]) (capExpressions.get(matchc4.toUpperCase())))[2]++;
		  }
		  if (capExpressions.containsKey(matchc4.substring(0,1).toUpperCase()+matchc4.substring(1).toLowerCase())) {
			((int[]) (capExpressions.get(matchc4.substring(0,1).toUpperCase()+matchc4.substring(1).toLowerCase())))[2]++;
		  }
		}
		
		// Restarting at the middle word makes the windows overlap, so this word becomes the left
		// context of the next match and every word is seen with its own neighbours. find(int)
		// resets the matcher, and group 1 is never empty, so the start always advances and the
		// loop ends.
		count = m4.start(2);
	  }
	  fireProgressChanged(90);

	  Factory.deleteResource(document);
	  try {
		// The concatenated file is deleted once counting ends, so it exists only while this method
		// runs.
		new File(new URI(document.getSourceUrl().toString())).delete();
	  } catch (Exception e){
		  e.printStackTrace();
		  return;
	  }
	    
	  // build HashMap for lexicon
	  try {
		  BufferedReader readLexicon = new BufferedReader(new FileReader(new File(new URI(lexiconFileURL.toString()))));
		  String stringLexicon = readLexicon.readLine();
		  while (stringLexicon != null) {
			String[] sepLexicon = stringLexicon.trim().split("\\p{Space}");
			// Only the first whitespace-separated field of each lexicon line is kept as a word.
			lexicon.put(sepLexicon[0],null);
			stringLexicon = readLexicon.readLine();
		  }
		  readLexicon.close(); 
	  } catch (Exception e){
		  e.printStackTrace();
		  return;
	  }

	// build lexicon case-by-case
	Iterator abbreviationsIterator = abbreviations.keySet().iterator();
	while (abbreviationsIterator.hasNext()) {
	  String abbrStr = (String) abbreviationsIterator.next();
	  ((int[]) (abbreviations.get(abbrStr)))[3] = ((HashMap)abbreviationPositions.get(abbrStr)).size();
	  ((int[]) (abbreviations.get(abbrStr)))[4] = ((HashMap)abbreviationFollowingWords.get(abbrStr)).size();
	  // Splits on the listed separator characters, including the hyphen, so "X-Ray" gives "X" and
	  // "Ray".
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
		((int[]) (capExpressions.get(capStr)))[3] = ((HashMap)capWords.get(capStr)).size();
		((int[]) (capExpressions.get(capStr)))[4] = ((HashMap)capWordsFollowingWords.get(capStr)).size();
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
		  URL outputURLStats = new URL(transducerDirectoryURL+"/abbreviations_stats.csv");
		  PrintWriter outStats = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(outputURLStats.toString())))));
		  String words = "word;dot in unambiguous position;dot in ambiguous position;words without dot;different words before;different words after;belongs to lexicon";
		  outStats.println(words);
		  abbreviationsIterator = abbreviations.keySet().iterator();
		  while (abbreviationsIterator.hasNext()) {
			String keyWord = (String) abbreviationsIterator.next();
			// Columns follow the index order of newAbbreviationValues, matching the header above.
			outStats.println(keyWord+";"+((int[]) (abbreviations.get(keyWord)))[0]+";"+((int[]) (abbreviations.get(keyWord)))[1]+";"+((int[]) (abbreviations.get(keyWord)))[2]+";"+((int[]) (abbreviations.get(keyWord)))[3]+";"+((int[]) (abbreviations.get(keyWord)))[4]+";"+((int[]) (abbreviations.get(keyWord)))[5]);
		  }
	      outStats.close(); 

		  URL outputURLCapExp = new URL(transducerDirectoryURL+"/capitalized_words_stats.csv");
		  PrintWriter outCap = new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(outputURLCapExp.toString())))));
		  String wordsCapExp = "word;capitalized expressions in unambiguous position;capitalized expressions in ambiguous position;capitalized expressions lowercased;different words before;different words after;capitalized expressions containing this word;belongs to lexicon";
		  outCap.println(wordsCapExp);
		  capExpressionsIterator = capExpressions.keySet().iterator();
		  while (capExpressionsIterator.hasNext()) {
			String keyWordCap = (String) capExpressionsIterator.next();
			// Columns follow the index order of newCapValues, matching the header above.
			outCap.println(keyWordCap+";"+((int[]) (capExpressions.get(keyWordCap)))[0]+";"+((int[]) (capExpressions.get(keyWordCap)))[1]+";"+((int[]) (capExpressions.get(keyWordCap)))[2]+";"+((int[]) (capExpressions.get(keyWordCap)))[3]+";"+((int[]) (capExpressions.get(keyWordCap)))[4]+";"+((int[]) (capExpressions.get(keyWordCap)))[5]+";"+((int[]) (capExpressions.get(keyWordCap)))[6]);
		  }
	      outCap.close(); 

		  fireProgressChanged(100);
		  fireProcessFinished();	
	    } catch (Exception e){
		  e.printStackTrace();
		  return;
	    }
   } catch (Throwable thrown) {
     // The inner catches return quietly; anything else leaves through rethrow$.
     throw rethrow$(thrown);
   }

  } // end of step01

  
  /** 
   * Defines the gazetteer phase
   */
  private void step02_1() {
    fireStatusChanged("Initialization of Gazetteer");
    FeatureMap feat = Factory.newFeatureMap();
    // listsURL is left unset when gazetteerFileURL is null.
    if (gazetteerFileURL != null) feat.put("listsURL", gazetteerFileURL); 
    feat.put("encoding", encoding);
  	
	FeatureMap feat2 = Factory.newFeatureMap();
	// A hidden resource is not listed among the loaded resources in the GATE GUI.
	Gate.setHiddenAttribute(feat2, true);
		
	try {
      // A new gazetteer is created on every call.
      gazetteer = (gate.creole.gazetteer.DefaultGazetteer) Factory.createResource("gate.creole.gazetteer.DefaultGazetteer", feat, feat2);
      gazetteer.setName("Gazetteer " + System.currentTimeMillis());
      // prepare gazetteer
	  FeatureMap features = Factory.newFeatureMap();
	  features.put("document", document);
	  features.put("annotationSetName", inputASName); 
	  gazetteer.setParameterValues(features);
	  // execute gazetteer
	  CorpusImpl cP = new CorpusImpl();
	  cP.add(document);
	  // annieController runs, before the gazetteer, over a corpus holding only the current
	  // document.
	  annieController.setCorpus(cP);
      pListener = new IntervalProgressListener(0, 100);
	  annieController.addProgressListener(pListener);
	  annieController.addStatusListener(sListener);
	  annieController.execute();
	  annieController.removeProgressListener(pListener);
	  annieController.removeStatusListener(sListener);
		   
      fireStatusChanged("Run the Gazetteer");
      // Interruption is checked between stages, never during one.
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
	  e.printStackTrace();
	  return;
	}
  } // end of Step02_1


  /**
   * Defines the JAPE phases
   */
  private void step02_2() {
	   // copy the "Original markups" annotations into the default annotation set
	   document.getAnnotations().addAll(document.getAnnotations("Original markups"));

	   try {
		 // The grammar is compiled on the first call only, and later calls just rebind the
		 // document. Changes to lineAnnotationsToSkip or its rule after that have no effect.
		 if (this.transducer02_2 == null) {  
		  // prepare transducer	
		  String transducer = "Phase: Step_2_2\n"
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
	      // Only the types on the Input line are visible to this grammar. Under appelt control the
	      // longest match wins, and among equal spans the earlier rule wins. So rule 2.2.0 must
	      // keep skipped lines from being matched while producing nothing, 2.2.00 must stay ahead
	      // of 2.2.7, and the default 2.2.8 must stay last. Input and output use the same
	      // annotation set.
	      transducer02_2 = createTransducer(transducer, document, inputASName, inputASName, "segmentation02_2.jape", encoding);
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
		transducer02_2.execute();	
		transducer02_2.removeProgressListener(pListener);
		transducer02_2.removeStatusListener(sListener);

		// optional user rules
		String user_rules1 = "user_abbr_1.jape";
		File user_file1 = new File(new URI((new URL(transducerDirectoryURL+"/"+user_rules1)).toString()));
		// User grammars are optional and run after the built-in rules, first user_abbr_1 and then
		// user_abbr_2, so they can see the Abbr annotations made above.
		if (user_file1.exists()) {
		  if (transducer02_2_1 == null) {  
		    // The file is loaded only once; later edits to it are not picked up while this
		    // instance holds the transducer.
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
		e.printStackTrace();
		return;
	  }

  }

}
