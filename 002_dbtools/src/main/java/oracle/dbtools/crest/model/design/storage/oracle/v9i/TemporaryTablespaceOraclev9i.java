/*
 * Copies this temporary tablespace's file, size, growth, uniform-size and comment settings into
 * the temporary tablespace of the same name in a target v9i storage design, creating one there
 * when none exists.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;

/**
 * TemporaryTablespaceOraclev9i
 */
public class TemporaryTablespaceOraclev9i extends TemporaryTablespaceOracle {

	public void copy(StorageDesign target) {
		TemporaryTablespaceOraclev9i temporaryTablespace = null;
		StorageObject po = (StorageObject)((StorageDesignOraclev9i)target).getTemporaryTablespaceSet().getByName(getName());
		// A name match is reused only when this source is not raw; a raw source leaves the
		// existing target untouched and nothing is copied.
		if(po != null) {
			if(!isRawObject()) {
				temporaryTablespace = (TemporaryTablespaceOraclev9i)po;
			}
		} else {
			temporaryTablespace = (TemporaryTablespaceOraclev9i) ((StorageDesignOraclev9i)target).getTemporaryTablespaceSet().createTemporaryTablespace();
		}
		if(temporaryTablespace != null) {
			temporaryTablespace.setName(getName());
			temporaryTablespace.setFilename(getFilename());
			temporaryTablespace.setSize(getSize());
			temporaryTablespace.setMeasureUnitSize(getMeasureUnitSize());
			temporaryTablespace.setReuse(getReuse());
			temporaryTablespace.setAutoextend(getAutoextend());
			temporaryTablespace.setNextBlockSize(getNextBlockSize());
			temporaryTablespace.setMaxSize(getMaxSize());
			temporaryTablespace.setUniformSize(getUniformSize());
			temporaryTablespace.setMeasureUnitUniformSize(getMeasureUnitUniformSize());
			temporaryTablespace.setComment(getComment());
			// Whether found or newly created, the target ends up marked not raw once every field
			// has been copied.
			temporaryTablespace.setRawObject(false);
		}
	}
}
