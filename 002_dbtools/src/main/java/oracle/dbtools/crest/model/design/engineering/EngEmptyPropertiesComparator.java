/*
 * Comparator for two design objects whose copySelectedProperties does nothing and whose
 * shouldApplyNametranslation always returns false.
 */
package oracle.dbtools.crest.model.design.engineering;

import oracle.dbtools.crest.model.design.DesignObject;

public class EngEmptyPropertiesComparator extends EngPropertiesComparator{
	public EngEmptyPropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
	}
	public void copySelectedProperties(){
		//NULL implementation - do nothing
	}
	protected boolean shouldApplyNametranslation() {
		return false;
	}
}
