/*
 * Storage-side proxy for a relational index in the v9i design, holding the non-leaf flag, batch
 * size and work tablespace on top of the inherited storage settings. The layer, geodetic and
 * dimension getters read straight through to the wrapped index. copy transfers settings onto the
 * proxy already present in a target design for the same-named index. It relinks the partitions
 * list, partitions, user, tablespace and segment by name, creating raw placeholders for missing
 * ones. It never creates the index proxy itself.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.IndexPropertyDialogOraclev9i;

public class IndexProxyOraclev9i extends IndexProxyOracle {
    /**
     * YES/NO flag that starts as "NO"; setNonLeaf stores only values that
     * ConstantsOracle.checkYesNo accepts.
     */
    private String nonLeaf;
    /**
     * Starts at 1000 in both constructors; setBatchSize stores any int without a range check.
     */
    private int batchSize;
    /**
     * Null until setWorkTablespace is called; neither constructor chooses a default.
     */
    TableSpaceOracle workTablespace;

    /**
     * Both constructors apply the same defaults, so a proxy built from a live Index and one built
     * from design, name and type start out alike.
     */
    public IndexProxyOraclev9i(Index i, StorageDesign sd) {
        super(i, sd);
        nonLeaf = "NO";
        batchSize = 1000;
        workTablespace = null;
        
    }

    public IndexProxyOraclev9i(Design design, String name, String type, StorageDesign sd) {
        super(design, name, type, sd);
        nonLeaf = "NO";
        batchSize = 1000;
        workTablespace = null;
    }


    public void showPropertyDialog() {
        if (!isDialogVisible())
        	new IndexPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }

    public String getLayerType(){
    	return getIndex().getLayerType();
    }

    public String etGeodetic(){
    	return getIndex().getGeodetic();
    }
    
    /**
     * Renders the index's dimension count as text, e.g. 3 becomes "3".
     */
    public String getDimensionsNumber(){
    	return String.valueOf(getIndex().getDimensionsNumber());
    }
    
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public TableSpaceOracle getWorkTablespace() {
        return workTablespace;
    }

    public void setWorkTablespace(TableSpaceOracle workTablespace) {
        this.workTablespace = workTablespace;
    }

    public String getNonLeaf() {
        return nonLeaf;
    }

    public void setNonLeaf(String nonLeaf) {
        // A rejected value is dropped silently and the previous flag is kept.
        if (ConstantsOracle.checkYesNo(nonLeaf))
            this.nonLeaf = nonLeaf;
    }
    
	/**
	 * The target index is looked up by the source index's name; if the target lacks it, nothing
	 * is copied.
	 */
	public void copy(StorageDesign target) {
		Index i = (Index)((StorageDesignOraclev9i)target).getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(this.getObject().getName());
		IndexProxyOraclev9i copy = null;
		// The target proxy is found through the matched index's object ID; when the target has no
		// such index, i and o are both null and the whole copy is skipped.
		RelationalObjectProxy o = i == null ? null : ((StorageDesignOraclev9i) target).getIndexProxySet().getProxy(i.getObjectID());
		if (o != null) {
			// As in the other copy methods, an existing target proxy is updated only when this
			// proxy is not raw.
			if (!isRawObject())
				copy = (IndexProxyOraclev9i) o;
		}
		if (copy != null) {
			copy.setName(this.getName());
			// Links the target partitions list and the copy both ways; a list missing from the
			// target is created under the same name and flagged raw.
			if (this.getIndexGlobalPartitionsList() != null) {
				IndexGlobalPartitionsListOraclev9i  igpl = (IndexGlobalPartitionsListOraclev9i)((StorageDesignOraclev9i)target).getIndexGlobalPartitionsListSet().getByName(this.getIndexGlobalPartitionsList().getName());
				if (igpl == null) {
					igpl = (IndexGlobalPartitionsListOraclev9i)((StorageDesignOraclev9i)target).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
					igpl.setName(this.getIndexGlobalPartitionsList().getName());
					igpl.setRawObject(true);
					igpl.setIndex(copy);
					copy.setIndexGlobalPartitionsList(igpl);
				} else {
					igpl.setIndex(copy);
					copy.setIndexGlobalPartitionsList(igpl);
				}
			}
			// Each source partition is matched by name in the target's partition set and created
			// raw if missing. It is then attached to the copy's partitions list, which is null
			// when the source has none. The copy is then handed the target's whole partition set
			// through addIGPFromDesign.
			for (Iterator ip = partitions.iterator() ; ip.hasNext() ;  ) {
				IndexGlobalPartitionOraclev9i  igp = (IndexGlobalPartitionOraclev9i) ip.next();
				IndexGlobalPartitionOraclev9i  igp2 = (IndexGlobalPartitionOraclev9i)((StorageDesignOraclev9i)target).getIndexGlobalPartitionSet().getByName(igp.getName());
				if (igp2 == null) {
					igp2 = (IndexGlobalPartitionOraclev9i)((StorageDesignOraclev9i)target).getIndexGlobalPartitionSet().createIndexGlobalPartition();
					igp2.setName(igp.getName());
					igp2.setRawObject(true);
				}
				igp2.setIndexGlobalPartList(copy.getIndexGlobalPartitionsList());
				copy.addIGPFromDesign(((StorageDesignOraclev9i)target).getIndexGlobalPartitionSet());
			}
			// User, tablespace and segment follow one pattern: look up by name in the target, or
			// else create there, name it and flag it raw, then link it to the copy.
			if (this.getUser() != null) {
				UserOraclev9i u = (UserOraclev9i) ((StorageDesignOraclev9i) target).getUserSet().getByName(this.getUser().getName());
				if (u == null) {
					u = (UserOraclev9i) ((StorageDesignOraclev9i) target).getUserSet().createUser();
					u.setName(this.getUser().getName());
					u.setRawObject(true);
					copy.setUser(u);
				} else
					copy.setUser(u);
			}
			// Flags and plain values are copied directly, since they need no lookup in the target.
			copy.setBitmapIndex(this.getBitmapIndex());
			copy.setIndexPartitioned(this.getIndexPartitioned());
			if (this.getTableSpace() != null) {
				TableSpaceOraclev9i t = (TableSpaceOraclev9i) ((StorageDesignOraclev9i) target).getTableSpaceSet().getByName(this.getTableSpace().getName());
				if (t == null) {
					t = (TableSpaceOraclev9i) ((StorageDesignOraclev9i) target).getTableSpaceSet().createTableSpace();
					t.setName(this.getTableSpace().getName());
					t.setRawObject(true);
					copy.setTableSpace(t);
				} else
					copy.setTableSpace(t);
			}
			copy.setLogging(this.getLogging());
			if (this.getSegment() != null) {
				SegmentOraclev9i s = (SegmentOraclev9i) ((StorageDesignOraclev9i) target).getSegmentSet().getByName(this.getSegment().getName());
				if (s == null) {
					s = (SegmentOraclev9i) ((StorageDesignOraclev9i) target).getSegmentSet().createSegment();
					s.setName(this.getSegment().getName());
					s.setRawObject(true);
					copy.setSegment(s);
				} else
					copy.setSegment(s);
			}
			copy.setCompress(this.getCompress());
			copy.setParallel(this.getParallel());
			copy.setDegree(this.getDegree());
			copy.setSortedRows(this.getSortedRows());
			copy.setComputeStatistics(this.getComputeStatistics());
			copy.setOnline(this.getOnline());
			copy.setRawObject(false);
		}
	}
}
