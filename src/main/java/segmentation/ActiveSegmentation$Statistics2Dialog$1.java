package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class ActiveSegmentation$Statistics2Dialog$1 implements ActionListener {
	final ActiveSegmentation.Statistics2Dialog dialog;

	ActiveSegmentation$Statistics2Dialog$1(ActiveSegmentation.Statistics2Dialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Fix All Rule 4.2 annotations to be possible only
		AnnotationSet inputAS = dialog.activeSegmentation.document.getAnnotations();
		HashSet derTypes = new HashSet();
		derTypes.add("CapWordCertain");
		derTypes.add("CapWordImpossible");
		AnnotationSet derAS = inputAS.get(derTypes);
		if (derAS != null) {
			// Walk an array copy, because the loop removes from and adds to inputAS.
			Object[] derAASS = derAS.toArray();
			for (int i = 0; i < derAASS.length; i++) {
				Annotation ant = (Annotation) derAASS[i];
				if (ant.getFeatures().containsKey("rule")) {
					// Only a rule feature starting with 4.2 is relabelled. A non-String rule value
					// throws ClassCastException.
					if (((String) ant.getFeatures().get("rule")).startsWith("4.2")) {
						inputAS.remove(ant);
						// Same span and feature map, now typed CapWordPossible.
						inputAS.add(ant.getStartNode(), ant.getEndNode(), "CapWordPossible", ant.getFeatures());
					}
				}
			}
		}
		// Runs after the relabelling, with jSlider1, jSlider2 and jSlider3 in that order.
		ActiveSegmentation._access$1500(dialog.activeSegmentation, new Double(dialog.jSlider1.getValue()), new Double(dialog.jSlider2.getValue()), new Double(dialog.jSlider3.getValue()));
	}
}
