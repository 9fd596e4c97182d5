/*
 * Holds the Oracle 10g tablespace options: file type, flashback mode and default compression, on
 * top of the 9i settings it inherits. Each option can only take a value from its fixed choice
 * array; the setters check against a static set built from that array and fire a change event only
 * when they accept. getPropertyWrapperList exposes the three options for property editing. copy()
 * matches by name to find or create the tablespace in another storage design, links its tables and
 * data files there, and then copies every setting across.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class TableSpaceOraclev10g
    extends TableSpaceOraclev9i 
{
    
    public static final String BIGFILE = "BIGFILE";
    public static final String SMALLFILE = "SMALLFILE";
    /**
     * The first entry is the default for fileType, so a new tablespace starts on it.
     */
    private static final String[] FILE_TYPES = new String[] {"", BIGFILE, SMALLFILE};
    /**
     * Shared by all instances and built on the first check; it stays null until then.
     */
    private static Set fileTypeSet = null;

    private String fileType = FILE_TYPES[0];
    private static final String[] FLASHBACK_STATES = new String[] {"ON", "OFF"};
    /**
     * A fixed-size list view backed by FLASHBACK_STATES, handed out by getFlashBackValues.
     */
    private static List flashBackList = Arrays.asList(FLASHBACK_STATES);
    private static Set flashBackSet = null;
    
    /**
     * Defaults to "ON", the first flashback choice.
     */
    private String flashBack = FLASHBACK_STATES[0];

    private static final String[] DS_COMPRESSION_CHOICES = new String[] {"", "NOCOMPRESS","COMPRESS"};
    private static Set dsCompressionSet = null;
    private String dsCompression = DS_COMPRESSION_CHOICES[0];

    /**
     * Built on the first call to getPropertyWrapperList and reused after that.
     */
    private List propertyWrapperList = null;
    
    public TableSpaceOraclev10g(StorageDesign sds)
    {
        super(sds);
    }

    public String getFileType()
    {
        return fileType;
    }

    /**
     * A value not in FILE_TYPES is ignored without an event. The match is exact, so "bigfile" or
     * null leaves fileType unchanged.
     */
    public void setFileType(String ft)
    {
        if (checkFileTypeState(ft)) {
            fileType = ft;
            fireDataFieldChange();
        }
    }

    private boolean checkFileTypeState(String st)
    {
        if (fileTypeSet == null) {
            fileTypeSet = new HashSet();
            fileTypeSet.addAll(Arrays.asList(getFileTypes()));
        }
        return fileTypeSet.contains(st);
    }

    public static String[] getFileTypes()
    {
        return FILE_TYPES;
    }

    public static String[] getFlashBackChoices()
    {
        return FLASHBACK_STATES;
    }

    protected boolean checkFlashBack(String st)
    {
        if (flashBackSet == null) {
            flashBackSet = new HashSet();
            flashBackSet.addAll(Arrays.asList(getFlashBackChoices()));
        }
        return flashBackSet.contains(st);
    }

    /**
     * Only the exact strings "ON" and "OFF" are accepted; anything else keeps the current mode and
     * fires nothing.
     */
    public void setFlashBack(String fb)
    {
        if (checkFlashBack(fb)) {
            flashBack = fb;
            fireDataFieldChange();
        }
    }

    public String getFlashBack()
    {
        return flashBack;
    }

    public static List getFlashBackValues()
    {
        return flashBackList;
    }

    public String getDSCompression()
    {
        return dsCompression;
    }

    /**
     * Accepts only an entry of DS_COMPRESSION_CHOICES; a rejected value leaves dsCompression as it
     * was and fires no event.
     */
    public void setDSCompression(String comp)
    {
        if (checkDSCompressionState(comp)) {
            dsCompression = comp;
            fireDataFieldChange();
        }
    }

    private boolean checkDSCompressionState(String st)
    {
        if (dsCompressionSet == null) {
            dsCompressionSet = new HashSet();
            dsCompressionSet.addAll(Arrays.asList(getDSCompressionStates()));
        }
        return dsCompressionSet.contains(st);
    }

    public static String[] getDSCompressionStates()
    {
        return DS_COMPRESSION_CHOICES;
    }

    /**
     * The three 10g entries are added only when the cached list is still null, so repeated calls
     * do not add duplicates. Each entry names its getter and setter as strings.
     */
    public List getPropertyWrapperList() {
    	
    	if (propertyWrapperList == null) {
    		
    		propertyWrapperList = super.getPropertyWrapperList();
    		
            propertyWrapperList.add(new PropertyWrapper("File Type", this
                    , "getFileType", "setFileType", String.class));
            propertyWrapperList.add(new PropertyWrapper("Default Compression", this
                    , "getDSCompression", "setDSCompression", String.class));
            propertyWrapperList.add(new PropertyWrapper("FlashBack Mode", this
                    , "getFlashBack", "setFlashBack", String.class));            
    	}
    	return propertyWrapperList;
    }
            
    
    /**
     * The target tablespace is looked up by name. If it is missing, it is created. If it exists
     * and this source is raw, nothing at all is copied.
     */
    public void copy(StorageDesign sd)
    {
        TableSpaceOraclev10g myTableSpace = null;

        StorageDesignOraclev10g mysd = (StorageDesignOraclev10g) sd;

        StorageObject sobj = (StorageObject) mysd.getTableSpaceSet().getByName(getName());
    	
    	if (sobj == null) {
    		
    		myTableSpace = (TableSpaceOraclev10g) mysd.getTableSpaceSet().createTableSpace();
    	}
    	else {
    		
    		if (!isRawObject()) {
    			
    			myTableSpace = (TableSpaceOraclev10g) sobj;
    		}
    	}
    	
    	if (myTableSpace != null) {
    		
    		// The target takes the source's object ID, not just its name.
    		myTableSpace.setObjectID(getObjectID());
    		myTableSpace.setName(getName());
    		
    		// Tables placed in the tablespace
            Iterator it = getTabcoll().iterator();
            while (it.hasNext()) {
        		
                StorageObjectPlaceHolder obph = (StorageObjectPlaceHolder) it.next();
                // Tables are matched by name in the target's table proxy set. A missing proxy is
                // built from the placeholder's generator, named and marked raw.
                TableProxyOraclev10g ro = (TableProxyOraclev10g)
                    ((TableProxySetOraclev10g) mysd.getTableProxySet()).getByName(obph.getName());

                if (ro == null) {

                    ro = (TableProxyOraclev10g)
                        ((TableProxySetOraclev10g) mysd.getTableProxySet()).createProxy(obph.getGenerator());
                    ro.setName(obph.getName());
                    ro.setTableSpace(myTableSpace);
                    ro.setRawObject(true);
                    // Registration runs in both branches on every table, so the target tablespace
                    // picks up each proxy just pointed at it.
                    myTableSpace.registerToTableProxyFromDesign(((StorageDesignOraclev10g) sd).getTableProxySet());
                }
                else {
                	
                    ro.setTableSpace(myTableSpace);
                    myTableSpace.registerToTableProxyFromDesign(((StorageDesignOraclev10g) sd).getTableProxySet());
                }
            }
        
    		// Data files
    		it = getDfiles().iterator();
    		while (it.hasNext()) {

                DataFileOraclev10g dfile = (DataFileOraclev10g) it.next();
                sobj = (StorageObject) mysd.getDataFileSet().getByName(dfile.getName());
    			// Data files are matched by name. Missing ones are created raw and owned by the
    			// target tablespace. Existing ones are appended; the collection skips a file the
    			// target tablespace already lists.
    			if (sobj == null) {
    				
                    sobj = (StorageObject) mysd.getDataFileSet().createDataFile();
                    sobj.setName(dfile.getName());
                    ((DataFileOraclev10g) sobj).setTableSpace(myTableSpace);
                    ((DataFileOraclev10g) sobj).setRawObject(true);
                    myTableSpace.getDfiles().add(sobj);
    			}
    			else {
                    ((DataFileOraclev10g) sobj).setTableSpace(myTableSpace);
                    myTableSpace.getDfiles().add(sobj);
    			}
	        }

            // Size
            myTableSpace.setMinExtLen(getMinExtLen());
            
            // Parameters
            myTableSpace.setBlockSize(getBlockSize());
            myTableSpace.setLogging(getLogging());
            myTableSpace.setForceLogging(getForceLogging());

            // Status
            myTableSpace.setStatus(getStatus());
            myTableSpace.setContents(getContents());

            // Default storage
            myTableSpace.setDSInitialExtent(getDSInitialExtent());
            myTableSpace.setDSNextExtent(getDSNextExtent());
            myTableSpace.setDSMinExtents(getDSMinExtents());
            myTableSpace.setDSMaxExtents(getDSMaxExtents());
            myTableSpace.setDSPctIncrease(getDSPctIncrease());

            // Extent management
            myTableSpace.setExtentManagement(getExtentManagement());
            myTableSpace.setEMLocalSubtype(getEMLocalSubtype());
            myTableSpace.setEMUniformSize(getEMUniformSize());

            // Segment management
            myTableSpace.setSegmentManagement(getSegmentManagement());
            
   	        // Specific
            myTableSpace.setFileType(getFileType());
            myTableSpace.setFlashBack(getFlashBack());
            myTableSpace.setDSCompression(getDSCompression());

            // Comment
            myTableSpace.setComment(getComment());
            // Marked as not raw once all settings have been filled in.
            myTableSpace.setRawObject(false);

        }
    }

}// TableSpaceOraclev10g
