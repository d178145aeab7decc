package segmentation;

import gate.Annotation;
import gate.AnnotationSet;
import gate.FeatureMap;
import gate.SimpleAnnotation;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ml.MachineLearningPR;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reclassifies possible abbreviations or capitalized words from the evidence of their neighbours,
 * and writes the abbreviations and capitalized words found by the two learners to word lists in
 * the results directory.
 */
public class ActiveSegmentation extends AbstractLanguageAnalyser
{
  private URL resultsDirectoryURL;
  private MachineLearningPR abbml;
  private MachineLearningPR pnml;
  private DocumentEditor docEditor;

  /**
   * isCap chooses the direction. When true, each CapWordPossible is judged by the abbreviation
   * that ends where it starts. When false, each AbbrPossible is judged by the capitalized word
   * that starts where it ends.
   */
  final void step06(double thresholdNumber, double thresholdRatio, boolean isCap)
  {
    AnnotationSet inputAs = document.getAnnotations();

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

    AnnotationSet pertinentSet = inputAs.get(types);

    // Count, per word, the adjacent certain (positive) and impossible (negative) neighbours
    Map posMap = new HashMap();
    Map negMap = new HashMap();

    if(pertinentSet != null) {
      Object[] annotationsArray = pertinentSet.toArray();
      // Sorting by start offset puts each annotation next to its nearest follower, so the pairwise
      // scan below sees every touching pair.
      Arrays.sort(annotationsArray, new Comparator() {
        public int compare(Object o1, Object o2) {
          return ((SimpleAnnotation)o1).getStartNode().getOffset().compareTo(
                      ((SimpleAnnotation)o2).getStartNode().getOffset());
        }
      });


      // The scan stops one short because it reads pairs. An empty or single-annotation set adds no
      // counts.
      for(int i=0; i < annotationsArray.length-1; i++) {

        Annotation a1 = (Annotation) annotationsArray[i];
        int rightIndex1 = (a1.getStartNode().getOffset()).intValue();
        int leftIndex1 = (a1.getEndNode().getOffset()).intValue();
        String word1 = (document.getContent()).toString().substring(rightIndex1,leftIndex1);


        Annotation a2 = (Annotation) annotationsArray[i+1];
        int rightIndex2 = (a2.getStartNode().getOffset()).intValue();
        int leftIndex2 = (a2.getEndNode().getOffset()).intValue();
        String word2 = (document.getContent()).toString().substring(rightIndex2,leftIndex2);

        // Only annotations that touch exactly count as neighbours. Any character between them,
        // even a space, breaks the pair.
        boolean matchedNodes = (
                       a1.getEndNode().getOffset().intValue() ==
                       a2.getStartNode().getOffset().intValue());
        if (matchedNodes) {
          // Counts are keyed by the word's text, not by the annotation. Every occurrence of the
          // same word in the document therefore shares one tally.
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
      // The loop runs over this array, so the adds and removes below do not change what it visits.
      Object[] possibleArray = possibleSet.toArray();

      for(int i=0; i < possibleArray.length; i++) {

        Annotation c1 = (Annotation) possibleArray[i];
        int pRightIndex = (c1.getStartNode().getOffset()).intValue();
        int pLeftIndex = (c1.getEndNode().getOffset()).intValue();
        String pWord = (document.getContent()).toString().substring(pRightIndex, pLeftIndex);

        FeatureMap bFm = c1.getFeatures();

        double posFreq =
          ((posMap.get(pWord) == null) ? 0 : ((Integer) posMap.get(pWord)).intValue());
        double negFreq =
          ((negMap.get(pWord) == null) ? 0 : ((Integer) negMap.get(pWord)).intValue());
        // The counts are recorded even when the word stays possible.
        bFm.put("Certain count", new Double(posFreq).toString());
        bFm.put("Impossible count", new Double(negFreq).toString());
        // Reclassification needs at least thresholdNumber touching neighbours. For example, with a
        // threshold of 3, a word seen twice keeps its possible type.
        if ((posFreq + negFreq) >= thresholdNumber) {
          // Certain is tested first, so ties go to certain. With ratio 1, pos 3 and neg 3 become
          // certain. With ratio 0.5, pos 3 and neg 2 pass neither test and stay possible.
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
            // The new annotation replaces the possible one, so it cannot be counted as possible
            // again.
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
      this.docEditor.setTypeSelected(null, "CapitalizedWord", false);
      this.docEditor.setTypeSelected(null, "CapWordCertainNew", true);
      this.docEditor.setTypeSelected(null, "CapWordImpossibleNew", true);
      this.docEditor.setTypeSelected(null, "AbbrCertainNew", true);
      this.docEditor.setTypeSelected(null, "AbbrImpossibleNew", true);
    }
  }

  private void step07_1()
  {
    AnnotationSet inputAs = document.getAnnotations();
    try{
      abbml.setDocument(document);
      // The learner runs in application mode and must finish before the certain and possible sets
      // are read, so annotations it adds are exported.
      abbml.setTraining(new Boolean(false));
      abbml.execute();

      AnnotationSet certainAnnotations = inputAs.get("AbbrCertain");
      if(certainAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/abbreviations.txt" );
        PrintWriter newAbbrsOut =
          new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(url.toString())),true)));
        Object[] certainArray = certainAnnotations.toArray();

        for(int i=0; i < certainArray.length; i++) {
          Annotation c1 = (Annotation) certainArray[i];
          int pRightIndex = (c1.getStartNode().getOffset()).intValue();
          int pLeftIndex = (c1.getEndNode().getOffset()).intValue();
          // The last character of the span is dropped. Everything from the first apostrophe on is
          // then cut, so "Inc's" becomes "Inc".
          String pWord = (document.getContent()).toString().substring(pRightIndex, pLeftIndex-1);
          pWord = pWord.replaceAll("'.*$", "");
          // Only annotations that carry a rule feature are written, and those from the lexicon
          // rule are skipped.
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
          new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(url.toString())),true)));
        Object[] possibleArray = possibleAnnotations.toArray();

        for(int i=0; i < possibleArray.length; i++) {
          Annotation c1 = (Annotation) possibleArray[i];
          int pRightIndex = (c1.getStartNode().getOffset()).intValue();
          int pLeftIndex = (c1.getEndNode().getOffset()).intValue();
          String pWord = (document.getContent()).toString().substring(pRightIndex, pLeftIndex-1);
          pWord = pWord.replaceAll("'.*$", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("abbreviation lexicon rule (2.2.7)")) {
            newAbbrsOut.println(pWord);
          }
        }
        newAbbrsOut.close();
      }

    }catch(Exception e){
      e.printStackTrace();
    }
  }

  private void step07_2()
  {
    AnnotationSet inputAs = document.getAnnotations();
    try{
      pnml.setDocument(document);
      pnml.setTraining(new Boolean(false));
      pnml.execute();

      AnnotationSet certainAnnotations = inputAs.get("CapWordCertain");
      if(certainAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/capitalized_words.txt" );
        PrintWriter newAbbrsOut =
          new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(url.toString())),true)));
        Object[] certainArray = certainAnnotations.toArray();

        for(int i=0; i < certainArray.length; i++) {
          Annotation c1 = (Annotation) certainArray[i];
          int pRightIndex = (c1.getStartNode().getOffset()).intValue();
          int pLeftIndex = (c1.getEndNode().getOffset()).intValue();
          // The first character of the span is dropped. Any carriage return, newline or space is
          // then removed, along with everything from the first apostrophe on.
          String pWord = (document.getContent()).toString().substring(pRightIndex+1, pLeftIndex);
          pWord = pWord.replaceAll("([\\r\\n ]|('.*$))", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("capitalized word lexicon (4.1.1)")) {
            newAbbrsOut.println(pWord);
          }
        }
        newAbbrsOut.close();
      }

      AnnotationSet possibleAnnotations = inputAs.get("CapWordPossible");
      if(possibleAnnotations != null) {
        URL url = new URL(resultsDirectoryURL + "/capitalized_words_possible.txt" );
        PrintWriter newAbbrsOut =
          new PrintWriter(new BufferedWriter(new FileWriter(new File(new URI(url.toString())),true)));
        Object[] possibleArray = possibleAnnotations.toArray();

        for(int i=0; i < possibleArray.length; i++) {
          Annotation c1 = (Annotation) possibleArray[i];
          int pRightIndex = (c1.getStartNode().getOffset()).intValue();
          int pLeftIndex = (c1.getEndNode().getOffset()).intValue();
          String pWord = (document.getContent()).toString().substring(pRightIndex+1, pLeftIndex);
          pWord = pWord.replaceAll("([\\r\\n ]|('.*$))", "");
          if(c1.getFeatures().get("rule") != null && !c1.getFeatures().get("rule").equals("capitalized word lexicon (4.1.1)")) {
            newAbbrsOut.println(pWord);
          }
        }
        newAbbrsOut.close();
      }

    }catch(Exception e){
      e.printStackTrace();
    }
  }
}
