package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class ActiveSegmentation$StatisticsDialog$1 implements ActionListener {
	final ActiveSegmentation.StatisticsDialog dialog;

	ActiveSegmentation$StatisticsDialog$1(ActiveSegmentation.StatisticsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Turn all Rule 2.4 abbreviation annotations into possibilities
		AnnotationSet inputAS = ActiveSegmentation._access$4000(dialog.activeSegmentation).getAnnotations();
		HashSet derTypes = new HashSet();
		derTypes.add("AbbrCertain");
		derTypes.add("AbbrImpossible");
		AnnotationSet derAS = inputAS.get(derTypes);
		if (derAS != null) {
			// Walk an array copy, because the loop removes from and adds to inputAS.
			Object[] derAASS = derAS.toArray();
			for (int i = 0; i < derAASS.length; i++) {
				Annotation ant = (Annotation) derAASS[i];
				if (ant.getFeatures().containsKey("rule")) {
					// Only a rule feature starting with 2.4 is relabelled. A non-String rule value
					// throws ClassCastException.
					if (((String) ant.getFeatures().get("rule")).startsWith("2.4")) {
						inputAS.remove(ant);
						// Same span and feature map, now typed AbbrPossible.
						inputAS.add(ant.getStartNode(), ant.getEndNode(), "AbbrPossible", ant.getFeatures());
					}
				}
			}
		}

		// Runs after the relabelling. The third value comes from the access$4300 slider, not from
		// a jSlider field.
		ActiveSegmentation._access$1100(dialog.activeSegmentation, new Double(dialog.jSlider2.getValue()), new Double(dialog.jSlider3.getValue()), new Double(ActiveSegmentation.StatisticsDialog.access$4300(dialog).getValue()));
	}
}
