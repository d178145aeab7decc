/*
 * Capitalized-word apply handler for the step 6 dialog that deletes every CapWordCertainNew and
 * CapWordImpossibleNew annotation from the owner's input set. It then calls step06 with both
 * slider values and true as the flag. Because of this order, annotations from older presses never
 * pile up.
 */
package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class Step06ApplyCapWordListener implements ActionListener {
  private final ActiveSegmentation.Step06Dialog dialog;

  Step06ApplyCapWordListener(ActiveSegmentation.Step06Dialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    AnnotationSet analysedSet = dialog.owner.getDocument().getAnnotations(dialog.owner.getInputASName());
    HashSet set = new HashSet();
    set.add("CapWordCertainNew");
    set.add("CapWordImpossibleNew");
    AnnotationSet previousSet = analysedSet.get(set);
    // drop the results of a previous run before recomputing
    if (previousSet != null) {
      // A snapshot array is used so the removals below do not change the collection being
      // iterated.
      Object previous[] = previousSet.toArray();
      for (int i = 0; i < previous.length; ++i) {
        Annotation annotation = (Annotation)previous[i];
        analysedSet.remove(annotation);
      }
    }
    // Passing true selects the capitalized-word run; the abbreviation handler passes false.
    dialog.owner.step06(dialog.jSlider1.getValue(), dialog.jSlider2.getValue(), true);
  }
}
