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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This is a wrapper class, implementing the active segmentation algorithm.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser {

    // input annotation set name
    private String inputASName;
  
    // encoding of the generated grammar
    private String encoding;
  
    // add the POS categories of the neighbouring words
    private boolean POSTagging;

    // progress and status listeners
    private ProgressListener pListener;
    private StatusListener sListener;

    // JAPE transducer for step 3.1
    private Transducer transducer03_1;

    // a reference to the document editor
    private DocumentEditor docEditor;

    // abbreviations lexicon
    private HashMap abbreviations;

    // prefixes lexicon
    private HashMap prefixes;
    
    // suffixes lexicon
    private HashMap suffixes;

    // automatic vs. manual disambiguation or postprocessing then only
    // possible annotations exists
    private boolean automatic;
    
    
    /**
     * Scores the forced decision on the possible abbreviations manually
     * or only for the possible abbreviations (automatic)
     *
     * @param smallCount small count
     * @param bigCount big count
     * @param bigCountTuning big count reduction in percentage
     */
    final void step02_4(double smallCount, double bigCount, double bigCountTuning) {

        // Statistics are written in the first pass, before any reclassification. Annotations moved
        // to another type below are re-added with the same feature map, so they keep these
        // statistics features.
        AnnotationSet annotations = document.getAnnotations();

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

            // In automatic mode the types set holds only AbbrPossible, so only those annotations
            // receive the statistics features.
            Object[] allAbbrAnnots = abbrAnnots.toArray();

            for(int i = 0; i < allAbbrAnnots.length; i++) {

                Annotation abbrAnnot = (Annotation)allAbbrAnnots[i];

                // The span must hold at least one character, because end-1 is the exclusive end
                // and an empty span makes substring throw. Everything from the first apostrophe on
                // is cut, so "Dr's." yields the key "Dr".
                int start = abbrAnnot.getStartNode().getOffset().intValue();
                int end = abbrAnnot.getEndNode().getOffset().intValue();

                // get the abbreviation
                // word without the trailing dot
                String abbr = document.getContent().toString().substring(
                        start, end-1).replaceAll("'.*$", "");

                // Each lexicon entry is an int array read at indexes 0 to 5. Only the value 1 at
                // index 5 means lexicon membership; any other value gives "false".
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
            // The annotations are copied into an array before the loop, so removing and adding
            // annotations inside it cannot disturb the iteration.
            Object[] allAbbrPossibleAnnots = abbrPossibleAnnots.toArray();

            for(int i = 0; i < allAbbrPossibleAnnots.length; i++) {
                Annotation abbrPossibleAnnot =
                    (Annotation)allAbbrPossibleAnnots[i];

                // The same key derivation as in the first pass, so the lookups here match the
                // features written there.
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
                    // The upper-case test is also true for strings without letters, so a
                    // three-character key such as "A-1" or "123" is ruled impossible here.
                    if((abbr.length() >= 10)
                            || (abbr.toUpperCase().equals(abbr) && abbr.length() >= 3)) {

                        // The type is changed by removing the annotation and adding a new one on
                        // the same nodes with the same feature map. The rule feature records which
                        // rule decided.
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

                    // The counts are taken as doubles because they are compared with the
                    // fractional threshold below.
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

                        // The big count is reduced by bigCountTuning percent. For example,
                        // bigCount 10 with tuning 20 gives 8.0.
                        double totalOccurrences = bigCount -
                            (bigCount*(bigCountTuning/100));

                        // This yields " x 8.0 " for the example above. DecimalFormat uses the
                        // default locale, so the separator may be a comma.
                        String expr = new StringBuffer().append(" x ").append(
                           new DecimalFormat("#0.0").format(totalOccurrences)).append(" ").
                                   append("").toString();

                        /* rule 2.4.3: (same for automatic and manual decision)
                           If the statistics hold fewer occurrences than the small
                           count and the word belongs to the lexicon, the
                           abbreviation is impossible
                         */
                        if((endingWithDotUnambiguos + endingWithDotAmbiguous +
                                notEndingWithDot) < smallCount) {

                            // change the annotation type
                            if(belongsToLexicon) {
                                // Below the small count, a word that is not in the lexicon stays
                                // AbbrPossible. Because this is an else-if chain, rules 2.4.4 to
                                // 2.4.6 are also skipped for it.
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

                            // With 3 unambiguous and 2 ambiguous dot occurrences, 1 occurrence
                            // without dot and a threshold of 8.0, 5 < 8 makes it impossible. A
                            // zero count without dot is treated as 1, so the threshold is then
                            // totalOccurrences alone.
                            featureMap.put("rule",
                                    new StringBuffer().append("more statistics without dot").append(expr).
                                    append("than with (2.4.4)").toString());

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

                            // With 20 dot occurrences, 2 occurrences without dot and a threshold
                            // of 8.0, 20 > 16 makes it certain. A count exactly equal to the
                            // product matches neither this rule nor 2.4.4.
                            featureMap.put("rule",
                                    new StringBuffer().append("more statistics with dot than without").append(expr).
                                    append("(2.4.5)").toString());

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

                            // This is reached only when the dot count equals the threshold product
                            // exactly. A word outside the lexicon then stays AbbrPossible.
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
            // After scoring, the three abbreviation classes are shown in the editor.
            docEditor.setTypeSelected(null, 
                    "AbbrCertain", true);

            docEditor.setTypeSelected(null,
                    "AbbrPossible", true);

            docEditor.setTypeSelected(null,
                    "AbbrImpossible", true);
        }
    }


    /* step 3 - preparation for the disambiguation (automatic/manual) */
    /**
     * Prepare the features for the segmentation with a JAPE transducer
     */
    private void step03_1() {

        // Adds one Abbreviation annotation per input annotation, next to the original, which is
        // kept. Existing Abbreviation annotations are not removed, so each run adds new ones.
        // Context features are then filled by the transducer and prefix and suffix features from
        // the lexicons.
        AnnotationSet annotations = document.getAnnotations();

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
                // previous_class and class start with the same value, taken from the input type.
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
                        new Integer(abbrWord.length()).toString());

                // save case of the word
                if(abbrWord.toUpperCase().equals(abbrWord))	{
                    // An empty string and strings without letters count as "up". Because of that,
                    // the substring(0,1) test below is only reached with at least one character.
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
                    // "cap" means the first character is unchanged by upper-casing and the rest is
                    // unchanged by lower-casing. For example "Nr" is cap and "NrX" is mix.
                    featureMap.put("case", "cap");
                }
                else {
                    featureMap.put("case", "mix");
                }

                // save if digits occur
                if (abbrWord.matches(".*[0-9].*"))
                {
                    // Any ASCII digit anywhere in the word sets this feature.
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
            // The transducer is built once and cached. POSTagging, inputASName and encoding are
            // read only at that first build; later runs just switch the document.
            if(transducer03_1 == null) {
                String grammarName = "segmentation03_1.jape";
                // The grammar matches an Abbreviation with an optional previous word and an
                // optional next word. The previous word is a number, or a word with an optional
                // ".", and is followed by a space or "_". The next word is the same kind and
                // follows a space. Appelt control keeps the longest match.
                String transducer =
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

                // These lines land inside the "if (pAS != null)" block, after pA is declared, so
                // pA is in scope. They must stay between the previous_string line and the dot
                // test.
                if(POSTagging) {
                    transducer += "features.put(\"previous_category\", "+
                        "pA.getFeatures().get(\"category\"));\n";
                }

                // The variable s is reused for the next word below. Its case test mirrors the Java
                // test on the abbreviation word itself.
                transducer += "if (s.endsWith(\".\")) {\n"+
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

                // Same placement rule as for the previous word: nA is declared only inside the "if
                // (nAS != null)" block.
                if(POSTagging) {
                    transducer += "features.put(\"next_category\", "+
                        "nA.getFeatures().get(\"category\"));\n";
                }

                // The final closing brace ends the rule action block that was opened in the first
                // part of the grammar.
                transducer += "if (s.endsWith(\".\")) {\n"+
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

                transducer03_1 = createTransducer(transducer,
                document, inputASName, inputASName, grammarName, encoding);
            }
            else
            transducer03_1.setDocument(document);

            fireStatusChanged("Run the transducer");

            // ExecutionInterruptedException is an ExecutionException, so the catch below ends this
            // step. The prefix, suffix and editor updates are then skipped.
            if(isInterrupted()) {
                throw new ExecutionInterruptedException(
                        new StringBuffer().append(
                                "The execution of the \"").append(
                                        this.getName()).append(
                                                "\" sentence splitter has been abruptly interrupted!").toString());
            }

            // A new listener that maps progress onto 0 to 100 is created for each run. It is
            // removed after execute so that listeners do not pile up on the cached transducer.
            pListener = new AbstractProcessingResource.IntervalProgressListener(this, 0, 100);

            transducer03_1.addProgressListener(pListener);
            transducer03_1.addStatusListener(sListener);

            // execute the transducer
            transducer03_1.execute();

            transducer03_1.removeProgressListener(pListener);
            transducer03_1.removeStatusListener(sListener);
        } catch (ExecutionException ee) {
            // Abbreviation annotations added above remain in the document even when the transducer
            // fails.
            ee.printStackTrace();

            // end the execution if error occured
            return;
        }

        // update informations (prefixes, suffixes)
        AnnotationSet abbrTmpAnnots = annotations.get(
            "Abbreviation");
        
        if(abbrTmpAnnots != null) {
            Object[] allAbbrTmpAnnots = abbrTmpAnnots.toArray();

            for(int i = 0; i < allAbbrTmpAnnots.length; i++) {
                Annotation annot = (Annotation)allAbbrTmpAnnots[i];
                FeatureMap featureMap = annot.getFeatures();

                // previous_string is absent when the transducer matched no previous word. In that
                // case no prefix or suffix features are set.
                String tmpStr = (String)featureMap.get(
                    "previous_string");

                if(tmpStr != null) {
                    // The longest prefix in the lexicon wins, checked from 6 characters down to 1,
                    // and only one is stored. The length checks keep substring in range. For
                    // example, "preface" tries "prefac", "prefa", "pref" and then "pre". Only the
                    // map keys are used.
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

                    // Suffixes are taken from the end in the same longest-first way. For example,
                    // "walking" tries "alking", "lking", "king" and then "ing".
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
                    // The same longest-first prefix and suffix search is applied to the next word.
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
            // The three input classes are hidden and the new Abbreviation annotations are shown.
            docEditor.setTypeSelected(null, 
                    "AbbrCertain", false);

            docEditor.setTypeSelected(null,
                    "AbbrPossible", false);

            docEditor.setTypeSelected(null,
                    "AbbrImpossible", false);

            docEditor.setTypeSelected(null,
                    "Abbreviation", true);
        }
    }
}
