/*
 * Runs the rule-based steps (1, 2, 4 and 6) on small texts and checks step 1's statistics CSV
 * files and the annotation type and "rule" feature each step leaves. rule() and
 * GateFixture.types() read the default annotation set in document order and compare the trimmed
 * covered text, so a word is matched at its first occurrence or at every occurrence. The threshold
 * tests move the three sliders of a statistics dialog through again() and rerun the step, checking
 * where a word's category changes. Other tests cover the empty-corpus message, user JAPE files
 * found in the transducer directory, and part-of-speech categories of neighbouring words.
 */
package segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Document;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Steps 1, 2, 4 and 6 on real documents, with the shipped lists and lexicon. */
public class RulesTest extends GateFixture {

  /** The value of the feature "rule" of each annotation of this prefix over this word. */
  static String rule(Document document, String prefix, String word) {
    // Returns the type and the "rule" feature, joined by a space, of the first annotation with the
    // prefix whose trimmed text equals the word, or null if there is none.
    Iterator it = gate.Utils.inDocumentOrder(document.getAnnotations()).iterator();
    while(it.hasNext()) {
      Annotation annotation = (Annotation)it.next();
      if(annotation.getType().startsWith(prefix)
        && gate.Utils.stringFor(document, annotation).trim().equals(word))
        return annotation.getType() + " " + annotation.getFeatures().get("rule");
    }
    return null;
  }

  @Test
  public void stepOneWritesTheStatisticsOfTheCorpusFiles() throws Exception {
    // The title line is prepended so that the test can check it is left out of the statistics.
    Document corpus = GateFixture.document("stats.txt", "<title>Abc. Def</title>\n" + WizardTest.TEXT);
    ActiveSegmentation analyser = toStepTwo(corpus, new Document[] {corpus});
    // Step 1 writes both CSV files, separated by semicolons, in the transducer directory.
    File directory = new File(new URI(analyser.getTransducerDirectoryURL().toString()));
    List abbreviations =
      java.nio.file.Files.readAllLines(new File(directory, "abbreviations_stats.csv").toPath());
    assertEquals("word;dot in unambiguous position;dot in ambiguous position;words without dot;"
      + "different words before;different words after;belongs to lexicon", abbreviations.get(0));
    // fig. before three lowercase words, fig once without dot; there is in the lexicon
    assertTrue(abbreviations.toString(), abbreviations.contains("fig;3;0;1;3;3;0"));
    assertTrue(abbreviations.toString(), abbreviations.contains("there;0;1;0;1;1;1"));
    // the title line is skipped
    assertFalse(abbreviations.toString().contains("Abc"));
    List capitalized =
      java.nio.file.Files.readAllLines(new File(directory, "capitalized_words_stats.csv").toPath());
    // Only the start of the capitalized-word header is fixed here.
    assertTrue(capitalized.get(0).toString().startsWith("word;capitalized expressions in unambiguous position;"));
    // Smith after Mr., in a two-word expression; The also lowercased, and in the lexicon
    assertTrue(capitalized.toString(), capitalized.contains("Smith;0;1;0;1;1;2;0"));
    assertTrue(capitalized.toString(), capitalized.contains("The;0;1;1;1;1;1;1"));
  }

  @Test
  public void stepOneAsksForAFileWhenTheCorpusIsEmpty() throws Exception {
    Document sample = GateFixture.document("alone.txt", WizardTest.TEXT);
    final ActiveSegmentation analyser = GateFixture.analyser(sample, new Document[0]);
    GateFixture.execute(analyser);
    GateFixture.press(analyser.dialog0, "Start");
    // the message is modal: press from a later event, then read and close it
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((JOptionPane)analyser.dialog1.getContentPane()).setValue("Compute statistics");
      }
    });
    JDialog message = null;
    // Polls up to 100 times, 100 ms apart, for a visible JDialog titled "Error", since the press
    // above queues the step for later.
    for(int tries = 0; tries < 100 && message == null; tries++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for(int i = 0; i < windows.length; i++)
        if(windows[i] instanceof JDialog && windows[i].isVisible()
          && "Error".equals(((JDialog)windows[i]).getTitle())) message = (JDialog)windows[i];
    }
    assertNotNull("no message", message);
    // The message's JOptionPane is the first component of the dialog's content pane.
    assertEquals("Please add at least one file in the corpus",
      ((JOptionPane)message.getContentPane().getComponent(0)).getMessage());
    GateFixture.click(message, "OK");
    // Lets the events queued by OK run before the dialogs' visibility is checked.
    GateFixture.edt(new Runnable() {
      public void run() {
      }
    });
    // The wizard stays on step 1: its dialog is still shown and step 2's is not.
    assertTrue(analyser.dialog1.isVisible());
    assertFalse(analyser.dialog2.isVisible());
  }

  @Test
  public void stepTwoTagsAbbreviationsWithTheRuleThatDecided() throws Exception {
    Document sample = GateFixture.document("abbr.txt",
      "Mr. Smith went to Washington. He sold 300. Then he left.\n");
    toStepTwo(sample, new Document[] {sample});
    // One candidate for each rule: "Mr." is certain through the lexicon, "300." impossible as a
    // number, "Washington." impossible as a long capitalized word.
    assertEquals("AbbrCertain abbreviation lexicon rule (2.2.7)", rule(sample, "Abbr", "Mr."));
    assertEquals("AbbrImpossible number rule (2.2.6)", rule(sample, "Abbr", "300."));
    assertEquals("AbbrImpossible long word, upcase and lexicon rule (2.4.2)",
      rule(sample, "Abbr", "Washington."));
  }

  @Test
  public void stepFourTagsCapitalizedWordsAfterADot() throws Exception {
    Document sample = GateFixture.document("cap.txt",
      "We met Mr. Smith today. He met Dr. Brown there.\n");
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    toStepFour(analyser);
    assertEquals("CapWordCertain capitalized word lexicon (4.1.1)", rule(sample, "CapWord", "Smith"));
    assertEquals("CapWordImpossible anti-capitalized word lexicon (4.1.2)", rule(sample, "CapWord", "He"));
    assertEquals("CapWordPossible default capitalized word possible rule (4.1.4)",
      rule(sample, "CapWord", "Brown"));
  }

  @Test
  public void stepSixReclassifiesPossibleWordsByTheirNeighbours() throws Exception {
    // "Brown" twice follows "Dr." and "xyz." twice comes before a capitalized "The", the
    // neighbours that step 6 weighs.
    Document sample = GateFixture.document("neighbours.txt",
      "We met Dr. Brown today. Later Dr. Brown left. See xyz. The end came. Read xyz. The story ends.\n");
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    toStepFour(analyser);
    next(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.press(analyser.dialog5, "Learn");
    next(ActiveSegmentation.LearnCapitalizedWordsDialog.class);
    GateFixture.press(analyser.dialog6, "Do it");
    Window step06 = GateFixture.shown(ActiveSegmentation.Step06Dialog.class);
    // Before step 6's buttons are pressed, both words are still possible.
    assertEquals(Arrays.asList("CapWordPossible", "CapWordPossible"),
      GateFixture.types(sample, "CapWord", "Brown"));
    assertEquals(Arrays.asList("AbbrPossible", "AbbrPossible"), GateFixture.types(sample, "AbbrP", "xyz."));
    // twice after a certain abbreviation: certain
    GateFixture.click(step06, "Process CapWordPossible");
    assertEquals(Arrays.asList("CapWordCertainNew", "CapWordCertainNew"),
      GateFixture.types(sample, "CapWord", "Brown"));
    // twice before an impossible capitalized word: not an abbreviation
    GateFixture.click(step06, "Process AbbrPossible");
    assertEquals(Arrays.asList("AbbrImpossibleNew", "AbbrImpossibleNew"),
      GateFixture.types(sample, "AbbrI", "xyz."));
    // After the button no "xyz." annotation is left as possible.
    assertEquals(Arrays.asList(), GateFixture.types(sample, "AbbrP", "xyz."));
  }

  @Test
  public void userRulesRunAfterTheStepsRulesWhenTheirFilesStand() throws Exception {
    // No user JAPE files exist yet, so AbbrPossible is made but UserAbbr is not.
    Document without = GateFixture.document("plain.txt", "We met Dr. Brown there. See xyz. Then go.\n");
    ActiveSegmentation analyser = toStepTwo(without, new Document[] {without});
    toStepFour(analyser);
    assertFalse(without.getAnnotations().get("AbbrPossible").isEmpty());
    assertTrue(without.getAnnotations().get("UserAbbr").isEmpty());
    // Deletes the first run's documents and corpus so that the second run starts without them.
    clear();

    Document with = GateFixture.document("user.txt", "We met Dr. Brown there. See xyz. Then go.\n");
    analyser = GateFixture.analyser(with, new Document[] {with});
    File directory = new File(new URI(analyser.getTransducerDirectoryURL().toString()));
    // The files are written in the new transducer directory before the wizard runs, and each rule
    // copies every possible annotation to a User type.
    GateFixture.write(new File(directory, "user_abbr_1.jape"), "Phase: UserAbbr\nInput: AbbrPossible\n"
      + "Options: control = appelt\nRule: UserAbbr\n({AbbrPossible}):a\n-->\n:a.UserAbbr = {}\n");
    GateFixture.write(new File(directory, "user_cap_1.jape"), "Phase: UserCap\nInput: CapWordPossible\n"
      + "Options: control = appelt\nRule: UserCap\n({CapWordPossible}):c\n-->\n:c.UserCap = {}\n");
    toStepFour(toStepTwo(analyser));
    assertEquals(Arrays.asList("UserAbbr"), GateFixture.types(with, "UserAbbr", "xyz."));
    assertEquals(Arrays.asList("UserCap"), GateFixture.types(with, "UserCap", "Brown"));
  }

  @Test
  public void posTaggingGivesTheNeighboursCategories() throws Exception {
    Document sample = GateFixture.document("pos.txt", "We met Dr. Brown there. He sold fig. one to them.\n");
    ActiveSegmentation analyser = GateFixture.analyser(sample, new Document[] {sample});
    // POS tagging is switched on before execute, so the Sentence annotations and categories come
    // from this run.
    analyser.setPOSTagging(Boolean.TRUE);
    toStepFour(toStepTwo(analyser));
    GateFixture.click(GateFixture.shown(ActiveSegmentation.Statistics2Dialog.class), "Next Step");
    GateFixture.press(analyser.dialog5, "Learn");
    assertFalse(sample.getAnnotations().get("Sentence").isEmpty());
    Annotation fig = annotation(sample, "Abbreviation", "fig.");
    // "fig." sits between "sold" (VBD, past tense verb) and "one" (CD, cardinal number) in the
    // Penn tag set.
    assertEquals("VBD", fig.getFeatures().get("previous_category"));
    assertEquals("CD", fig.getFeatures().get("next_category"));
    Annotation brown = annotation(sample, "CapitalizedWord", "Brown");
    // The word after "Brown" is "there", tagged RB, an adverb.
    assertEquals("RB", brown.getFeatures().get("next_category"));
  }

  @Test
  public void abbreviationStatisticsRulesAtTheirThresholds() throws Exception {
    // The added sentence brings in "word.", a lexicon word seen too few times.
    Document sample = GateFixture.document("thresholds.txt", WizardTest.TEXT + "It is the last word. Then stop.\n");
    toStepTwo(sample, new Document[] {sample});
    // The step 2 dialog is still open after toStepTwo, so its sliders can be moved.
    final ActiveSegmentation.StatisticsDialog dialog =
      (ActiveSegmentation.StatisticsDialog)GateFixture.shown(ActiveSegmentation.StatisticsDialog.class);
    // fewer occurrences than the minimum: a lexicon word is impossible, another stays possible
    assertEquals("AbbrImpossible common words lexicon (2.4.3)", rule(sample, "Abbr", "word."));
    assertEquals("AbbrPossible default abbreviation possible rule (2.2.8)", rule(sample, "Abbr", "fig."));
    // fig.: 3 with dot, 1 without
    again(dialog, 2, 4, 0);
    // Ratio 4: 1 without dot times 4 is 4, more than the 3 with dot, so the impossible rule fires.
    assertEquals("AbbrImpossible more statistics without dot x 4.0 than with (2.4.4)",
      rule(sample, "Abbr", "fig."));
    // Ratio 3: 1 times 3 is 3, not more than 3 with dot, and 3 is not more than 3 either, so
    // "fig." stays possible.
    again(dialog, 2, 3, 0);
    assertEquals("AbbrPossible", rule(sample, "Abbr", "fig.").split(" ")[0]);
    again(dialog, 2, 3, 10);
    // With the interval at 10 the certain rule's factor shows as 2.7, and 3 with dot is more than
    // 1 times 2.7.
    assertEquals("AbbrCertain more statistics with dot than without x 2.7 (2.4.5)",
      rule(sample, "Abbr", "fig."));
  }

  @Test
  public void capitalizedWordStatisticsRulesAtTheirThresholds() throws Exception {
    Document sample = GateFixture.document("capthresholds.txt",
      "We saw the Nova ship. Nova came back. The Nova crew and the Nova team met. A nova glowed.\n");
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    toStepFour(analyser);
    final ActiveSegmentation.Statistics2Dialog dialog =
      (ActiveSegmentation.Statistics2Dialog)GateFixture.shown(ActiveSegmentation.Statistics2Dialog.class);
    // Nova: 4 with upper initial, 1 without, 5 in all
    assertEquals("CapWordCertain more statistics whith initial uppercase than without x 2.9 (4.2.3)",
      rule(sample, "CapWord", "Nova"));
    again(dialog, 5, 4, 0);
    // Ratio 4: 4 with upper initial is not more than 1 times 4, and 1 times 4 is not more than 4,
    // so "Nova" stays possible.
    assertEquals("CapWordPossible", rule(sample, "CapWord", "Nova").split(" ")[0]);
    again(dialog, 5, 5, 0);
    // Ratio 5: 1 without times 5 is 5, more than the 4 with upper initial, so the impossible rule
    // fires.
    assertEquals("CapWordImpossible more statistics whithout initial uppercase x 5.0 than with (4.2.2)",
      rule(sample, "CapWord", "Nova"));
    again(dialog, 6, 3, 5);
    // A minimum of 6 is above Nova's 5 occurrences, so neither statistics rule applies and it
    // stays possible.
    assertEquals("CapWordPossible", rule(sample, "CapWord", "Nova").split(" ")[0]);
  }

  /** Sets the three sliders of a statistics dialog and presses "Do it again". */
  private static void again(final JDialog dialog, final int minimum, final int ratio,
    final int interval) throws Exception {
    GateFixture.edt(new Runnable() {
      public void run() {
        // The two dialog classes have their own slider fields, picked here by class, always in the
        // order minimum, ratio, interval.
        javax.swing.JSlider[] sliders = dialog instanceof ActiveSegmentation.StatisticsDialog
          ? new javax.swing.JSlider[] {((ActiveSegmentation.StatisticsDialog)dialog).jSlider1,
            ((ActiveSegmentation.StatisticsDialog)dialog).jSlider2,
            ((ActiveSegmentation.StatisticsDialog)dialog).jSlider3}
          : new javax.swing.JSlider[] {((ActiveSegmentation.Statistics2Dialog)dialog).jSlider1,
            ((ActiveSegmentation.Statistics2Dialog)dialog).jSlider2,
            ((ActiveSegmentation.Statistics2Dialog)dialog).jSlider3};
        sliders[0].setValue(minimum);
        sliders[1].setValue(ratio);
        sliders[2].setValue(interval);
      }
    });
    // The click comes after the sliders are set on the event thread, so the rerun reads the new
    // values.
    GateFixture.click(dialog, "Do it again");
  }

  /**
   * Returns the first annotation of that type, in set iteration order, whose trimmed text equals
   * the word, and fails the test if there is none.
   */
  private static Annotation annotation(Document document, String type, String word) {
    AnnotationSet annotations = document.getAnnotations().get(type);
    for(Iterator it = annotations.iterator(); it.hasNext();) {
      Annotation annotation = (Annotation)it.next();
      if(gate.Utils.stringFor(document, annotation).trim().equals(word)) return annotation;
    }
    throw new AssertionError("no " + type + " over " + word);
  }
}
