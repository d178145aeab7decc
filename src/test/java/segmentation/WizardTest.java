/*
 * Drives the segmentation wizard of ActiveSegmentation through its dialogs by pressing their
 * buttons in order, as a user would, on one small sample document. The first test checks that each
 * step's dialog opens after the previous one closes. It also checks that the values chosen in the
 * statistics dialogs are stored in consecutive slots of statisticsValues: three slots, three more,
 * then two. The second test stops a run at several steps and then begins each further attempt with
 * a new run.
 */
package segmentation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gate.Document;
import java.awt.Window;
import java.util.Arrays;
import java.util.Iterator;
import org.junit.Test;

/** The wizard driven through its buttons, from "Start" to the step 7 dialog. */
public class WizardTest extends GateFixture {

  /**
   * The sample holds "fig." three times and "fig" once without a dot, plus the titles "Mr." and
   * "Dr.", so abbreviation counts stay small and can be traced by hand.
   */
  static final String TEXT =
    "See fig. one for the plan. We use fig. two and fig. three here. The fig tree grew.\n"
    + "Mr. Smith went to London. He met Dr. Brown there.\n";

  @Test
  public void eachNextStepOpensTheNextDialogWithItsValuesStored() throws Exception {
    Document sample = GateFixture.document("wizard.txt", TEXT);
    final ActiveSegmentation analyser = GateFixture.analyser(sample, new Document[] {sample});
    GateFixture.execute(analyser);
    assertTrue(analyser.dialog0.isVisible());
    GateFixture.press(analyser.dialog0, "Start");
    assertTrue(analyser.dialog1.isVisible());
    GateFixture.press(analyser.dialog1, "Compute statistics");
    assertTrue(analyser.dialog2.isVisible());
    GateFixture.press(analyser.dialog2, "Do it");

    // step 2: fewer than 5 occurrences leave fig. possible; with a minimum of 2 "Do it again"
    // makes it certain (3 with dot > 2.4 x 1 without), and the dialog stays open
    final ActiveSegmentation.StatisticsDialog statistics =
      (ActiveSegmentation.StatisticsDialog)GateFixture.shown(ActiveSegmentation.StatisticsDialog.class);
    assertNotNull(statistics);
    assertEquals(Arrays.asList("AbbrPossible", "AbbrPossible", "AbbrPossible"),
      GateFixture.types(sample, "Abbr", "fig."));
    // Sliders are Swing components, so the value is changed on the event dispatch thread, as the
    // dialog's own listeners would see a user's change.
    GateFixture.edt(new Runnable() {
      public void run() {
        statistics.jSlider1.setValue(2);
      }
    });
    // "Do it again" re-tags using the new minimum without closing the dialog, so the same dialog
    // object is checked again below.
    GateFixture.click(statistics, "Do it again");
    assertTrue(statistics.isVisible());
    assertEquals(Arrays.asList("AbbrCertain", "AbbrCertain", "AbbrCertain"),
      GateFixture.types(sample, "Abbr", "fig."));
    GateFixture.click(statistics, "Next Step");
    assertFalse(statistics.isVisible());
    // Slots 0 to 2 hold this dialog's settings. The minimum of 2 set above comes first, and the
    // other two are whatever the dialog held, since only jSlider1 was moved.
    assertArrayEquals(new double[] {2, 3, 20}, Arrays.copyOfRange(analyser.statisticsValues, 0, 3), 0);
    assertTrue(analyser.dialog3.isVisible());

    GateFixture.press(analyser.dialog3, "Learn");
    Window learnAbbreviations = GateFixture.shown(ActiveSegmentation.LearnAbbreviationsDialog.class);
    GateFixture.click(learnAbbreviations, "Next Step");
    assertFalse(learnAbbreviations.isVisible());
    assertTrue(analyser.dialog4.isVisible());

    GateFixture.press(analyser.dialog4, "Do it");
    final ActiveSegmentation.Statistics2Dialog statistics2 =
      (ActiveSegmentation.Statistics2Dialog)GateFixture.shown(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.edt(new Runnable() {
      public void run() {
        statistics2.jSlider3.setValue(40);
      }
    });
    GateFixture.click(statistics2, "Next Step");
    // Slots 3 to 5 belong to the second statistics dialog, where the 40 set on jSlider3 lands
    // last.
    assertArrayEquals(new double[] {5, 3, 40}, Arrays.copyOfRange(analyser.statisticsValues, 3, 6), 0);
    assertTrue(analyser.dialog5.isVisible());

    GateFixture.press(analyser.dialog5, "Learn");
    Window learnCapitalizedWords = GateFixture.shown(ActiveSegmentation.LearnCapitalizedWordsDialog.class);
    GateFixture.click(learnCapitalizedWords, "Next Step");
    assertFalse(learnCapitalizedWords.isVisible());
    assertTrue(analyser.dialog6.isVisible());

    GateFixture.press(analyser.dialog6, "Do it");
    final ActiveSegmentation.Step06Dialog step06 =
      (ActiveSegmentation.Step06Dialog)GateFixture.shown(ActiveSegmentation.Step06Dialog.class);
    GateFixture.edt(new Runnable() {
      public void run() {
        step06.jSlider1.setValue(4);
      }
    });
    GateFixture.click(step06, "Next Step");
    // Slots 6 and 7 come from the step 6 dialog, the 4 set on its slider first.
    assertArrayEquals(new double[] {4, 2}, Arrays.copyOfRange(analyser.statisticsValues, 6, 8), 0);
    assertTrue(analyser.dialog7.isVisible());
  }

  @Test
  public void stopEndsTheStepItComesBeforeAndTheWizardThere() throws Exception {
    Document sample = GateFixture.document("stop.txt", TEXT);
    ActiveSegmentation analyser = GateFixture.analyser(sample, new Document[] {sample});
    GateFixture.execute(analyser);
    GateFixture.press(analyser.dialog0, "Start");
    GateFixture.press(analyser.dialog1, "Compute statistics");
    // as GATE's Stop! does, before the gazetteer and the transducers exist
    GateFixture.stopped(analyser, analyser.dialog2, "Do it");
    // Stopping before step 2 tags anything must leave no annotation type beginning with "Abbr" on
    // the document.
    Iterator types = sample.getAnnotations().getAllTypes().iterator();
    while(types.hasNext()) assertFalse(((String)types.next()).startsWith("Abbr"));

    // the tagging of capitalized words, then their learning, each on a new run
    analyser = GateFixture.toStepTwo(sample, new Document[] {sample});
    GateFixture.next(ActiveSegmentation.StatisticsDialog.class);
    GateFixture.press(analyser.dialog3, "Learn");
    GateFixture.next(ActiveSegmentation.LearnAbbreviationsDialog.class);
    GateFixture.stopped(analyser, analyser.dialog4, "Do it");
    analyser = GateFixture.toStepTwo(sample, new Document[] {sample});
    GateFixture.toStepFour(analyser);
    GateFixture.next(ActiveSegmentation.Statistics2Dialog.class);
    GateFixture.stopped(analyser, analyser.dialog5, "Learn");
  }
}
