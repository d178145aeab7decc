package segmentation;

import gate.Document;
import gate.gui.docview.AnnotationSetsView;
import gate.gui.docview.DocumentView;
import java.awt.Component;
import java.util.Iterator;

/**
 * GATE document viewer through which the wizard shows, in the sample document, the annotation
 * types each step made.
 */
public class DocumentEditor extends gate.gui.docview.DocumentEditor {

	/** The shown document. */
	public Document getDocument() {
		return document;
	}

	/** Turns on the view button of that name ("Annotation Sets", "Annotations List", ...). */
	public void activeButton(String name) {
		if (!viewsInited) initViews();
		Component[] components = topBar.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof ViewButton && name.equals(((ViewButton) components[i]).getText())
					&& !((ViewButton) components[i]).isSelected()) {
				((ViewButton) components[i]).doClick();
			}
		}
	}

	/** Opens the annotations list (table) view. */
	public void expandAnnotationTable() {
		activeButton("Annotations List");
	}

	/** Ticks or clears a type in the annotation sets view (setName null: the default set). */
	public void setTypeSelected(String setName, String type, boolean selected) {
		if (!viewsInited) initViews();
		Iterator views = getVerticalViews().iterator();
		while (views.hasNext()) {
			DocumentView view = (DocumentView) views.next();
			if (view instanceof AnnotationSetsView) {
				// the view names the default set "": under that name a type it has yet to list
				// is selected once listed
				((AnnotationSetsView) view).setTypeSelected(setName == null ? "" : setName, type, selected);
			}
		}
	}
}
