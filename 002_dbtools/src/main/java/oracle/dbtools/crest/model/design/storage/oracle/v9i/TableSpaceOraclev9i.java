/*
 * Oracle 9i tablespace storage object that adds block size, segment space management and force
 * logging to the base tablespace settings. Its validated setters fire a data-field change only for
 * accepted values. A lazily built list of property wrappers exposes these and inherited settings
 * by label and by getter/setter name. copy reproduces the tablespace in another 9i storage design,
 * keeping its object ID. It reattaches tables through the target's table proxies and data files
 * through the target's data file set, creating raw placeholders for any missing one, then copies
 * each scalar setting.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TableSpacePropertyDialogOraclev9i;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableSpaceOraclev9i extends TableSpaceOracle {
    /**
     * Starts at 0; setBlockSize accepts any int without a range check.
     */
    private int blockSize;

    /**
     * Shared by every instance and built once, on the first validation, from
     * SEGMENT_MANAGE_STATES.
     */
    private static Set    segManageSet = null;
    /**
     * Defaults to the empty state, the first entry of SEGMENT_MANAGE_STATES. The static array is
     * initialized before any instance field, so reading it here is valid.
     */
    private        String segmentManagement = SEGMENT_MANAGE_STATES[0];
    private static final String[] SEGMENT_MANAGE_STATES = {"", "MANUAL", "AUTO"};

    /**
     * Defaults to "NO"; setForceLogging keeps it within what ConstantsOracle.checkYesNo accepts.
     */
    private        String forceLogging = "NO";

    /**
     * Built on the first getPropertyWrapperList call and kept for the life of this object.
     */
    private List propertyWrapperList = null;

    public TableSpaceOraclev9i(StorageDesign design) {
        super(design);
        // Replaces the base default for extent management with the second entry of the inherited
        // EXTEND_MANAGE_STATES.
        extentManagement = EXTEND_MANAGE_STATES[1];
    }

    public int getBlockSize() { return this.blockSize; }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        fireDataFieldChange();
    }

    public String getSegmentManagement() { return this.segmentManagement; }

    public void setSegmentManagement(String segmentManagement) {
        // A value outside "", "MANUAL" and "AUTO" is ignored with no event. The match is exact, so
        // "auto" is rejected, and null is rejected too.
        if (checkSegManageState(segmentManagement)) {
            this.segmentManagement = segmentManagement;
            fireDataFieldChange();
        }
    }

    private boolean checkSegManageState(String segState) {
        if (segManageSet == null) {
            segManageSet = new HashSet();
            segManageSet.addAll(Arrays.asList(getSegManageStates()));
        }
        return segManageSet.contains(segState);
    }

    public static String[] getSegManageStates() { return SEGMENT_MANAGE_STATES; }

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new TableSpacePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public String getForceLogging() { return this.forceLogging; }

    public void setForceLogging(String forceLogging) {
        // A value the check refuses leaves the field unchanged and fires no event.
        if (ConstantsOracle.checkYesNo(forceLogging)) {
            this.forceLogging = forceLogging;
            fireDataFieldChange();
        }
    }

    public String getManagedFiles() {
        Object[] objArr = this.getDfiles().toArray();
        // The collection is turned into an array only to read its size: no data files gives "NO",
        // and one or more gives "YES".
        if (objArr.length == 0) {
            return "NO";
        }else{
        	return "YES";
        }
    }

    public List getPropertyWrapperList() {
        if (propertyWrapperList == null) {
            propertyWrapperList = new ArrayList();
            // Each wrapper pairs a display label with getter and setter names passed as strings,
            // plus a value type. Renaming an accessor here or in the parent therefore needs the
            // matching string changed. List order follows these calls, and DS Max Extents is the
            // one DS entry typed String.
            propertyWrapperList.add(new PropertyWrapper("Min Ext Len", this, "getMinExtLen", "setMinExtLen", int.class));
            propertyWrapperList.add(new PropertyWrapper("Block Size", this, "getBlockSize", "setBlockSize", int.class));
            propertyWrapperList.add(new PropertyWrapper("Logging", this, "getLogging", "setLogging", String.class));
            propertyWrapperList.add(new PropertyWrapper("Force Logging", this, "getForceLogging", "setForceLogging", String.class));
            propertyWrapperList.add(new PropertyWrapper("Status", this, "getStatus", "setStatus", String.class));
            propertyWrapperList.add(new PropertyWrapper("Contents", this, "getContents", "setContents", String.class));
            propertyWrapperList.add(new PropertyWrapper("DS Initial Extent", this, "getDSInitialExtent", "setDSInitialExtent", int.class));
            propertyWrapperList.add(new PropertyWrapper("DS Next Extent", this, "getDSNextExtent", "setDSNextExtent", int.class));
            propertyWrapperList.add(new PropertyWrapper("DS Min Extents", this, "getDSMinExtents", "setDSMinExtents", int.class));
            propertyWrapperList.add(new PropertyWrapper("DS Max Extents", this, "getDSMaxExtents", "setDSMaxExtents", String.class));
            propertyWrapperList.add(new PropertyWrapper("DS PCT Increase", this, "getDSPctIncrease", "setDSPctIncrease", int.class));
            propertyWrapperList.add(new PropertyWrapper("Ext Management", this, "getExtentManagement", "setExtentManagement", String.class));
            propertyWrapperList.add(new PropertyWrapper("EM Local SubType", this, "getEMLocalSubtype", "setEMLocalSubtype", String.class));
            propertyWrapperList.add(new PropertyWrapper("EM Uniform Size", this, "getEMUniformSize", "setEMUniformSize", int.class));
            propertyWrapperList.add(new PropertyWrapper("Segment Management", this, "getSegmentManagement", "setSegmentManagement", String.class));
        }
        return propertyWrapperList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void copy(StorageDesign storageDesign) {
		TableSpaceOraclev9i newTableSpace=null;
    	// Matched by name: an existing target is reused only when this object is not raw, and a
    	// missing one is created. Otherwise nothing is copied.
    	StorageObject storageObject=(StorageObject)((StorageDesignOraclev9i)storageDesign).getTableSpaceSet().getByName(this.getName());
    	if(storageObject!=null){
    		if(!isRawObject()){
        		newTableSpace=(TableSpaceOraclev9i)storageObject;
        	}
    	}else{
    		newTableSpace=(TableSpaceOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableSpaceSet().createTableSpace();
    	}
    	if(newTableSpace!=null){
    		// The object ID is carried over as well, so source and target end up sharing it.
    		newTableSpace.setObjectID(this.getObjectID());
    		newTableSpace.setName(this.getName());
    		for(Iterator it=this.getTabcoll().iterator();it.hasNext();){
    			StorageObjectPlaceHolder storageObjectPlaceHolder=(StorageObjectPlaceHolder)it.next();
    			// Each placeholder's table is matched by name in the target proxy set. A missing
    			// proxy is built from the placeholder's generator and marked raw.
    			TableProxyOraclev9i tableProxy=(TableProxyOraclev9i)(TableProxyOraclev9i)((TableProxySetOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableProxySet()).getByName(storageObjectPlaceHolder.getName());
    			if(tableProxy==null){
    				tableProxy=(TableProxyOraclev9i)(TableProxyOraclev9i)((TableProxySetOraclev9i)((StorageDesignOraclev9i)storageDesign).getTableProxySet()).createProxy(storageObjectPlaceHolder.getGenerator());
        			tableProxy.setName(storageObjectPlaceHolder.getName());
        			tableProxy.setTableSpace(newTableSpace);
        			tableProxy.setRawObject(true);
        			// In both branches, registration follows setTableSpace and runs once per
        			// placeholder against the whole target proxy set.
        			newTableSpace.registerToTableProxyFromDesign(((StorageDesignOraclev9i)storageDesign).getTableProxySet());
    			}else{
    				tableProxy.setTableSpace(newTableSpace);
    				newTableSpace.registerToTableProxyFromDesign(((StorageDesignOraclev9i)storageDesign).getTableProxySet());
    			}
    		}
    		// Data files are matched by name, and missing ones are created raw. getDfiles().add
    		// skips a file the target already lists, so a reused target does not list it twice.
    		for(Iterator it=this.getDfiles().iterator();it.hasNext();){
    			DataFileOraclev9i dataFile=(DataFileOraclev9i)it.next();
    			DataFileOraclev9i newDataFile=(DataFileOraclev9i)((StorageDesignOraclev9i)storageDesign).getDataFileSet().getByName(dataFile.getName());
    			if(newDataFile==null){
    				newDataFile=(DataFileOraclev9i)((StorageDesignOraclev9i)storageDesign).getDataFileSet().createDataFile();
    				newDataFile.setName(dataFile.getName());
    				newDataFile.setTableSpace(newTableSpace);
    				newDataFile.setRawObject(true);
    				newTableSpace.getDfiles().add(newDataFile);
    			}else{
    				newDataFile.setTableSpace(newTableSpace);
    				newTableSpace.getDfiles().add(newDataFile);
    			}
    		}
    		newTableSpace.setMinExtLen(this.getMinExtLen());
    		newTableSpace.setBlockSize(this.getBlockSize());
    		newTableSpace.setLogging(this.getLogging());
    		newTableSpace.setForceLogging(this.getForceLogging());
    		newTableSpace.setStatus(this.getStatus());
    		newTableSpace.setContents(this.getContents());
    		newTableSpace.setDSInitialExtent(this.getDSInitialExtent());
    		newTableSpace.setDSNextExtent(this.getDSNextExtent());
    		newTableSpace.setDSMinExtents(this.getDSMinExtents());
    		newTableSpace.setDSMaxExtents(this.getDSMaxExtents());
    		newTableSpace.setDSPctIncrease(this.getDSPctIncrease());
    		newTableSpace.setExtentManagement(this.getExtentManagement());
    		newTableSpace.setEMLocalSubtype(this.getEMLocalSubtype());
    		newTableSpace.setEMUniformSize(this.getEMUniformSize());
    		// This source value always passes the target's check, because the source's own setter
    		// could only have stored a value from the same state list.
    		newTableSpace.setSegmentManagement(this.getSegmentManagement());
    		newTableSpace.setComment(this.getComment());
    		// Clearing the raw flag marks the target complete, so a raw placeholder created by
    		// another copy becomes a full tablespace.
    		newTableSpace.setRawObject(false);
    	}
	}
}
