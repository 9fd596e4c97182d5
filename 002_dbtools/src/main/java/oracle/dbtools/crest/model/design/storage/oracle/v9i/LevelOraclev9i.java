/*
 * Represents a level in the v9i storage design and copies it into another storage design, carrying
 * its name, level table, columns, new name and comment.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;

public class LevelOraclev9i extends LevelOracle {

    public LevelOraclev9i(StorageDesign sd) {
        super(sd);
    }

	/**
	 * As in the index classes, a same-named target is overwritten only when this level is not raw;
	 * a raw source leaves an existing target untouched.
	 */
	public void copy(StorageDesign target) {
		LevelOraclev9i copy = null;
		StorageObject o = (StorageObject) ((StorageDesignOraclev9i) target).getLevelSet().getByName(getName());
		if (o != null) {
			if (!isRawObject())
				copy = (LevelOraclev9i) o;
		} else
			copy = (LevelOraclev9i) ((StorageDesignOraclev9i) target).getLevelSet().createLevel();
		if (copy != null) {
			copy.setName(this.getName());
			// The level table is found by name among the target's table proxies; if it is absent,
			// a proxy is created from the source table's design object, named and flagged raw.
			if (this.getLevelTable() != null) {
				TableProxyOraclev9i t = (TableProxyOraclev9i) ((TableProxySetOraclev9i) ((StorageDesignOraclev9i) target).getTableProxySet()).getByName(this.getLevelTable().getName());
				if (t == null) {
					t = (TableProxyOraclev9i) ((TableProxySetOraclev9i) ((StorageDesignOraclev9i) target).getTableProxySet()).createProxy(this.getLevelTable().getObject());
					t.setName(this.getLevelTable().getName());
					t.setRawObject(true);
					copy.setLevelTable(t);
				} else
					copy.setLevelTable(t);
			}
			// Columns are rebuilt from the column set's string form, and the raw flag is cleared
			// last so a newly created level counts as defined.
			copy.recreateColumnSet(getColumnSet().toString());
			copy.setNewName(this.getNewName());
			copy.setComment(this.getComment());
		    copy.setRawObject(false);
		}
	}

}
