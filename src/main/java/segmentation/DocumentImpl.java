package segmentation;

import gate.DocumentContent;
import gate.event.DocumentEvent;
import gate.util.InvalidOffsetException;

/**
 * GATE document in which edit neither changes the content nor notifies listeners.
 */
public class DocumentImpl extends gate.corpora.DocumentImpl {

	// Content edits are ignored
	public void edit(Long arg0, Long arg1, DocumentContent arg2) throws InvalidOffsetException {
	}

	// No content-edited events are fired
	protected void fireContentEdited(DocumentEvent e) {
	}
}
