/*
 * Checks that the wizard ticks its current step's annotation types in the annotation sets view of
 * the editor GATE Developer opens for the sample. After step 2 the three Abbr types are expected
 * to be selected. After step 3's Learn, Abbreviation is expected to be selected and the three step
 * 2 types cleared. setsView reaches that view through GATE's registered visual resources, and
 * assertSelected polls because the view changes on the event thread.
 */
package segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import gate.Document;
import gate.Gate;
import gate.gui.docview.AnnotationSetsView;
import java.util.Iterator;
import org.junit.Test;

/** Steps 2 and 3 show their types in the sample's editor, as GATE shows the sample. */
public class DocumentEditorTest extends GateFixture {

  @Test
  public void stepsTwoAndThreeSelectTheirTypesInTheSampleEditor() throws Exception {
    Document sample = GateFixture.document("shown.txt", WizardTest.TEXT);
    // The sample is also the only corpus document.
    ActiveSegmentation analyser = toStepTwo(sample, new Document[] {sample});
    AnnotationSetsView view = setsView(sample);
    assertSelected(view, new String[] {"AbbrCertain", "AbbrPossible", "AbbrImpossible"}, true);

    next(ActiveSegmentation.StatisticsDialog.class);
    GateFixture.press(analyser.dialog3, "Learn");
    assertSelected(view, new String[] {"Abbreviation"}, true);
    assertSelected(view, new String[] {"AbbrCertain", "AbbrPossible", "AbbrImpossible"}, false);
  }

  /** The annotation sets view of the editor GATE made for the shown sample. */
  private static AnnotationSetsView setsView(Document sample) throws Exception {
    Iterator editors = Gate.getCreoleRegister().getPublicVrInstances().iterator();
    while(editors.hasNext()) {
      Object editor = editors.next();
      // The match is on the same Document object, so only the editor that shows this sample
      // counts.
      if(editor instanceof DocumentEditor && ((DocumentEditor)editor).getDocument() == sample) {
        Iterator views = ((DocumentEditor)editor).getVerticalViews().iterator();
        while(views.hasNext()) {
          Object view = views.next();
          if(view instanceof AnnotationSetsView) return (AnnotationSetsView)view;
        }
      }
    }
    throw new AssertionError("no editor shows the sample");
  }

  private static void assertSelected(final AnnotationSetsView view, String[] types, boolean selected)
    throws Exception {
    // the view takes new annotations and selections in on the event thread, a moment later
    for(int i = 0; i < types.length; i++) {
      // At most 50 tries 100 ms apart, about five seconds, until the type's handler exists and its
      // selection matches.
      for(int tries = 0; tries < 50 && (view.getTypeHandler(null, types[i]) == null
        || view.getTypeHandler(null, types[i]).isSelected() != selected); tries++) {
        Thread.sleep(100);
        // An empty invokeAndWait returns only after the events already queued have run, so updates
        // the view has posted are applied before the next check.
        GateFixture.edt(new Runnable() {
          public void run() {
          }
        });
      }
      assertNotNull(types[i], view.getTypeHandler(null, types[i]));
      assertEquals(types[i], selected, view.getTypeHandler(null, types[i]).isSelected());
    }
  }
}
