/*
 * Database-level Oracle storage object holding control-file, log and data-file limits, archive
 * mode and character sets. It also keeps two child collections that mirror the design's global
 * data-file and redo-log-group sets. It listens to both sets and to each element added to them,
 * and files an element under its collection only while that element's database is this object.
 * Otherwise the element is removed. The two collections are the object's model-tree children at
 * indexes 0 and 1.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class DataBaseOracle
    extends StorageObject
    implements ModelObjectSetListener, StorageObjectListener {

    /**
     * Defaults used until a setter runs; the int setters below take any value with no range check.
     */
    private String controlFileReuse = ConstantsOracle.YES;
    private int maxLogFiles         = 1;
    private int maxLogMembers       = 1;
    private int maxLogHistory       = 0;
    private int maxDataFiles        = 10;
    private int maxInstances        = 1;
    private String archiveLog       = ConstantsOracle.YES;

    private String characterSet         = ConstantsOracle.EMPTY_STRING;
    private String nationalCharacterSet = ConstantsOracle.EMPTY_STRING;

    protected StorageObjectCollection dfiles;
    protected StorageObjectCollection rlgroups;
    /**
     * Not assigned by this class's code, which is why clearNoneMergableStructure checks it for
     * null.
     */
    protected StorageObjectCollection sysAuxFiles;

    /**
     * The design must be a StorageDesignOracle, or the casts throw ClassCastException.
     */
    public DataBaseOracle(StorageDesign design) {
        super();
        setStorageDesign(design);

        dfiles  =
            new StorageObjectCollection(((StorageDesignOracle)design).getDataFileSet());
        rlgroups =
            new StorageObjectCollection(((StorageDesignOracle)design).getRedoLogGroupSet());

        dfiles.setParent(this);
        dfiles.setName(Messages.getString("TableSpaceOracle.DataFiles"));
        dfiles.setSetMethod("setDataBase");
        dfiles.setClassForParent(DataBaseOracle.class);
        dfiles.setIcon(GUIConfiguration.getInstance().getIcon("DATAFILE_ICON",
                                                              16));

        rlgroups.setParent(this);
        rlgroups.setName(Messages.getString("DataBaseOracle.RedoLogGroups"));
        rlgroups.setSetMethod("setDataBase");
        rlgroups.setClassForParent(DataBaseOracle.class);
        rlgroups.setIcon(GUIConfiguration.getInstance().getIcon("GROUP_ICON",
                                                                16));

        ((StorageDesignOracle)design).getRedoLogGroupSet().addSetListener(this);
        ((StorageDesignOracle)design).getDataFileSet().addSetListener(this);
    }

    public String getIDPrefix() {
        return "DBO";
    }

    public static final String TYPE_NAME = "DB";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }
    public static final String OLD_TYPE_NAME = "DataBaseOracle";

    /**
     * Returns the older type name, which differs from TYPE_NAME ("DB").
     */
    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }

    public void setControlFileReuse(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            controlFileReuse = s;
            fireDataFieldChange();
        }
    }

    public String getControlFileReuse() {
        return controlFileReuse;
    }

    public void setMaxLogFiles(int i) {
        maxLogFiles = i;
        fireDataFieldChange();
    }

    public int getMaxLogFiles() {
        return maxLogFiles;
    }

    public void setMaxLogMembers(int i) {
        maxLogMembers = i;
        fireDataFieldChange();
    }

    public int getMaxLogMembers() {
        return maxLogMembers;
    }

    public void setMaxLogHistory(int i) {
        maxLogHistory = i;
        fireDataFieldChange();
    }

    public int getMaxLogHistory() {
        return maxLogHistory;
    }

    public void setMaxDataFiles(int i) {
        maxDataFiles = i;
        fireDataFieldChange();
    }

    public int getMaxDataFiles() {
        return maxDataFiles;
    }

    public void setMaxInstances(int i) {
        maxInstances = i;
        fireDataFieldChange();
    }

    public int getMaxInstances() {
        return maxInstances;
    }

    public void setArchiveLog(String s) {
        if (ConstantsOracle.checkYesNo(s)) {
            archiveLog = s;
            fireDataFieldChange();
        }
    }

    public String getArchiveLog() {
        return archiveLog;
    }

    public void setCharacterSet(String s) {
        characterSet = s;
        fireDataFieldChange();
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setNationalCharacterSet(String s) {
        nationalCharacterSet = s;
        fireDataFieldChange();
    }

    public String getNationalCharacterSet() {
        return nationalCharacterSet;
    }

    // for Model Children
    //
    public int getNumberOfChildren() {
        // Fixed at 2 to match the two cases in getChild.
        return 2;
    }
    
    public ModelObject getChild(int idx) {
        // Any index other than 0 or 1 yields null.
        switch (idx) {
            case 0:
                return dfiles;
            case 1:
                return rlgroups;
            default:
                return null;
        }
    }
    
    public Object getChildPlain(int idx) {
        return getChild(idx);
    } 
    
    public int getIndexForChild(ModelObject childToFind) {
        // Uses identity (==), not equals; anything other than the two collections gives -1.
        if (childToFind == dfiles) {
            return 0;
        }
        if (childToFind == rlgroups) {
            return 1;
        }
        return -1;
    }
    
    public int getIndexForChild(Object childToFind) {
        // Same identity test as the ModelObject overload, for callers holding a plain Object.
        if (childToFind == dfiles) {
            return 0;
        }
        if (childToFind == rlgroups) {
            return 1;
        }
        return -1;
    }

    public boolean isLeaf() {
        return false;
    }

    public void clearChildren() {
        // Empties both collections but leaves sysAuxFiles alone, unlike
        // clearNoneMergableStructure.
        dfiles.removeAll();
        rlgroups.removeAll();
    }

    public void changed(ModelObjectSet changedSet,
                        ModelObjectSetEvent event) {
        // type 1: element added, type 0: element removed
        if (event.isType(1)) {
            if (event.getAffected() instanceof DataFileOracle) {
                DataFileOracle f = (DataFileOracle)event.getAffected();
                // Starts listening to the new element before filing it, so a later change of its
                // database reaches changed(StorageObject, ...) and moves it in or out.
                f.addObjectListener(this);
                if (f.getDataBase() != null && f.getDataBase()==this) {
                    f.setParent(dfiles);
                    dfiles.add(f);
                } else {
                    dfiles.remove(f);
                }
            } else if (event.getAffected() instanceof RedoLogGroupOracle) {
                RedoLogGroupOracle rlg =
                    (RedoLogGroupOracle)event.getAffected();
                rlg.addObjectListener(this);
                if (rlg.getDataBase() != null && rlg.getDataBase() ==this ) {
                    rlg.setParent(rlgroups);
                    rlgroups.add(rlg);
                } else {
                    rlgroups.remove(rlg);
                }
            }
        } else if (event.isType(0)) {
            if (event.getAffected() instanceof DataFileOracle) {
                DataFileOracle f = (DataFileOracle)event.getAffected();
                // On removal from the global set the element leaves the collection and stops being
                // watched.
                dfiles.remove(f);
                f.removeObjectListener(this);
            } else if (event.getAffected() instanceof RedoLogGroupOracle) {
                RedoLogGroupOracle rlg =
                    (RedoLogGroupOracle)event.getAffected();
                rlgroups.remove(rlg);
                rlg.removeObjectListener(this);
            }
        }
    }

    /**
     * Re-evaluates membership whenever a watched element changes: a data file switched to another
     * database is removed from dfiles, while one switched to this database is reparented and
     * added.
     */
    public void changed(StorageObject obj, ObjectChangeEvent event) {
        if (event.getAffected() instanceof DataFileOracle) {
            DataFileOracle f = (DataFileOracle)event.getAffected();
            if (f.getDataBase() != null && f.getDataBase() == this) {
                f.setParent(dfiles);
                dfiles.add(f);
            } else {
                dfiles.remove(f);
            }
        } else if (event.getAffected() instanceof RedoLogGroupOracle) {
            RedoLogGroupOracle rlg = (RedoLogGroupOracle)event.getAffected();
            if (rlg.getDataBase() != null && rlg.getDataBase() ==this ) {
                rlg.setParent(rlgroups);
                rlgroups.add(rlg);
            } else {
                rlgroups.remove(rlg);
            }
        }
    }

    public List getDataFiles() {
        // Returns a fresh list on each call; adding to or removing from it does not change the
        // collection.
        ArrayList result = new ArrayList();
        dfiles.addAllElementsTo(result);
        return result;
    }

    public List getRedoLogGroups() {
        ArrayList result = new ArrayList();
        rlgroups.addAllElementsTo(result);
        return result;
    }

    public StorageObjectCollection getDataFileCollection() {
        return dfiles;
    }

    public DataFileOracle createDataFile() {
        // Creates through the collection's backing set with a null name and returns null when no
        // backing set is attached.
        if (dfiles.getStorageObjectSet() != null) {
            return (DataFileOracle)dfiles.createElement(null);
        }
        return null;
    }

    public StorageObjectCollection getRedoLogGroupCollection() {
        return rlgroups;
    }

    public RedoLogGroupOracle createRedoLogGroup() {
        if (rlgroups.getStorageObjectSet() != null) {
            return (RedoLogGroupOracle)rlgroups.createElement(null);
        }
        return null;
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16);
    }

    public void clearNoneMergableStructure() {
          rlgroups.removeAll();
          dfiles.removeAll();
          // Also clears sysAuxFiles when it is present.
          if (sysAuxFiles != null)
            sysAuxFiles.removeAll();
    }

}
