/*
 * Apply handler for the first statistics dialog. In the owner's input annotation set it turns back
 * into AbbrPossible each AbbrCertain or AbbrImpossible annotation whose rule feature carries a
 * (2.4.x) tag. It then calls step02_4 with the three slider values, so the recompute works on the
 * reverted annotations.
 */
package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class StatisticsApplyListener implements ActionListener {
  private final ActiveSegmentation.StatisticsDialog dialog;

  StatisticsApplyListener(ActiveSegmentation.StatisticsDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ev) {
    AnnotationSet analysedSet = dialog.owner.getDocument().getAnnotations(dialog.owner.getInputASName());
    HashSet set = new HashSet();
    set.add("AbbrCertain");
    set.add("AbbrImpossible");
    AnnotationSet decidedSet = analysedSet.get(set);
    if (decidedSet != null) {
      // The annotations are taken into an array first, so removing them below leaves the
      // collection being looped over unchanged; a null decidedSet means nothing is reverted.
      Object decided[] = decidedSet.toArray();
      for (int i = 0; i < decided.length; ++i) {
        // Only a rule ending in "(2.4." plus one character and ")" matches, so "x (2.4.3)"
        // qualifies but "x (2.4.12)" does not; annotations without a rule feature stay as they
        // are.
        Annotation annotation = (Annotation)decided[i];
        // delete the annotation and add an AbbrPossible annotation
        if (annotation.getFeatures().containsKey("rule") && ((String)annotation.getFeatures().get("rule")).matches(".*\\(2\\.4\\..\\)")) {
          analysedSet.remove(annotation);
          // The new annotation keeps the old start and end nodes and feature map, so it covers the
          // same text and keeps its rule.
          analysedSet.add(annotation.getStartNode(), annotation.getEndNode(), "AbbrPossible", annotation.getFeatures());
        }
      }
    }
    // step02_4 runs only after the revert, so it re-decides those annotations from scratch.
    dialog.owner.step02_4(dialog.jSlider1.getValue(), dialog.jSlider2.getValue(), dialog.jSlider3.getValue());
  }
}
