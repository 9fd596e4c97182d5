/*
 * Receives each selection node whose selection changed or lost a child.
 */
package oracle.dbtools.crest.model;

public interface ModelIdObjectSelectionListener {
	
	void changed(ModelIdObjectSelection obj);
	
}
