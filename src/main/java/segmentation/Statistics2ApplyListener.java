/*
 * Apply handler for the second statistics dialog. In the owner's input annotation set it turns
 * back into CapWordPossible each CapWordCertain or CapWordImpossible annotation whose rule feature
 * carries a (4.2.x) tag. It then calls step04_2 with the three slider values, so the recompute
 * starts from the reverted annotations.
 */
package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class Statistics2ApplyListener implements ActionListener {
  private final ActiveSegmentation.Statistics2Dialog dialog;

  Statistics2ApplyListener(ActiveSegmentation.Statistics2Dialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    AnnotationSet analysedSet = dialog.owner.getDocument().getAnnotations(dialog.owner.getInputASName());
    HashSet set = new HashSet();
    set.add("CapWordCertain");
    set.add("CapWordImpossible");
    AnnotationSet decidedSet = analysedSet.get(set);
    if (decidedSet != null) {
      // The annotations are copied to an array first, so the removals below do not alter the
      // collection being walked; a null decidedSet skips the revert entirely.
      Object decided[] = decidedSet.toArray();
      for (int i = 0; i < decided.length; ++i) {
        // Only rules ending in "(4.2." plus exactly one character and ")" match, e.g. "x (4.2.1)"
        // matches while "x (4.2.10)" does not; annotations with no rule feature are left alone.
        Annotation annotation = (Annotation)decided[i];
        // delete the annotation and add an CapWordPossible annotation
        if (annotation.getFeatures().containsKey("rule") && ((String)annotation.getFeatures().get("rule")).matches(".*\\(4\\.2\\..\\)")) {
          analysedSet.remove(annotation);
          // The replacement uses the old start and end nodes and feature map, so it spans the same
          // text and keeps its rule value.
          analysedSet.add(annotation.getStartNode(), annotation.getEndNode(), "CapWordPossible", annotation.getFeatures());
        }
      }
    }
    // This call must come after the revert so step04_2 sees those annotations as possible again.
    dialog.owner.step04_2(dialog.jSlider1.getValue(), dialog.jSlider2.getValue(), dialog.jSlider3.getValue());
  }
}
