/*
 * Callback contract through which a DiagramView learns that its design part or its view was
 * deleted.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.swingui.DesignPartView;

public interface DiagramViewListener {
	void designPartDeleted(DesignPart designPart);
	void designPartViewDeleted(DesignPartView view);
}
