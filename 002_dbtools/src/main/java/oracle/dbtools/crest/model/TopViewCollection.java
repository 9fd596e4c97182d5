/*
 * Holds the top views of one diagram together with its DesignPartView, and checks whether any
 * other view in the list already uses a given view ID.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

public class TopViewCollection extends ArrayList {

	public DesignPartView dpv;

	/**
	 * Skips `check` by identity, so a view never clashes with its own ID; case is ignored, and a
	 * null viewID throws.
	 */
	public boolean containsViewID(TopView check, String viewID) {
		for (Iterator it = iterator(); it.hasNext();) {
			TopView tv = (TopView) it.next();
			if (tv != check) {
				if (viewID.equalsIgnoreCase(tv.getViewID())) {
					return true;
				}
			}
		}
		return false;
	}

	public void setDPV(DesignPartView dpv) {
		this.dpv = dpv;
	}

	public DesignPartView getDPV() {
		return dpv;
	}
}
