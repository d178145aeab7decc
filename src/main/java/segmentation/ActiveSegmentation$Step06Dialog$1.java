package segmentation;

import gate.Annotation;
import gate.AnnotationSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

class ActiveSegmentation$Step06Dialog$1 implements ActionListener {
	final ActiveSegmentation.Step06Dialog dialog;

	ActiveSegmentation$Step06Dialog$1(ActiveSegmentation.Step06Dialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {

		AnnotationSet inputAS = ActiveSegmentation._access$8800(dialog.activeSegmentation).getAnnotations();

		// Every CapWordCertainNew and CapWordImpossibleNew annotation is removed before
		// _access$9100 runs.
		HashSet removes = new HashSet();
		removes.add("CapWordCertainNew");
		removes.add("CapWordImpossibleNew");
		AnnotationSet removesAS = inputAS.get(removes);
		if (removesAS != null) {
			// Remove via an array copy so inputAS is not changed while being walked.
			Object[] removesAASS = removesAS.toArray();
			for (int i = 0; i < removesAASS.length; i++) {
				inputAS.remove((Annotation) removesAASS[i]);
			}
		}

		// This handler passes true. The Abbr handler passes false with the same two sliders.
		ActiveSegmentation._access$9100(dialog.activeSegmentation, new Double(ActiveSegmentation.Step06Dialog.access$8900(dialog).getValue()), new Double(ActiveSegmentation.Step06Dialog.access$9000(dialog).getValue()), true);
	}
}
