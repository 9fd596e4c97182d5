/*
 * Holds the v9i partition list of a global index and copies it into another storage design. A
 * same-named target list is reused unless this one is raw, and one is created when the target has
 * none.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;

public class IndexGlobalPartitionsListOraclev9i extends IndexGlobalPartitionsListOracle {

    public IndexGlobalPartitionsListOraclev9i() {
    }

    public void showPropertyDialog() {
    }

	public void copy(StorageDesign target) {
		IndexGlobalPartitionsListOraclev9i copy = null;
		IndexGlobalPartitionsListOraclev9i o = (IndexGlobalPartitionsListOraclev9i) ((StorageDesignOraclev9i) target).getIndexGlobalPartitionsListSet().getByName(getName());
		if (o != null) {
			if (!isRawObject())
				copy = (IndexGlobalPartitionsListOraclev9i) o;
		} else
			copy = (IndexGlobalPartitionsListOraclev9i) ((StorageDesignOraclev9i) target).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
		if (copy != null) {
			copy.setName(this.getName());
			// The index link runs both ways: the target proxy is looked up by name, or created
			// from the source index's design object and flagged raw when absent, and then it and
			// the copy point at each other.
			if (this.getIndex() != null) {
				IndexProxyOraclev9i idx = (IndexProxyOraclev9i) ((StorageDesignOraclev9i) target).getIndexProxySet().getByName(this.getIndex().getName());
				if (idx == null) {
					idx = (IndexProxyOraclev9i) ((IndexProxySetOraclev9i) ((StorageDesignOraclev9i) target).getIndexProxySet()).createProxy(this.getIndex().getObject());
					idx.setName(this.getIndex().getName());
					idx.setRawObject(true);
					idx.setIndexGlobalPartitionsList(copy);
					copy.setIndex(idx);
				} else {
					idx.setIndexGlobalPartitionsList(copy);
					copy.setIndex(idx);
				}
			}
			// Columns are rebuilt in the copy from the source column set's string form rather than
			// by sharing the set object.
			copy.recreateColumnsSet(getColumnSet().toString());
			copy.setRawObject(false);
		}
	}

}
