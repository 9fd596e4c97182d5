package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.FileGroupPropertyDialogSqlServerv2k5;

/**
 * SQL Server 2005 filegroup that also keeps partition schemes and data files consistent when it is
 * removed or copied.
 */
public class FileGroupSqlServerv2k5 extends FileGroupSqlServer {
    
    /**
     * Creates a new FileGroupSqlServerv2k5 object.
     */
    public FileGroupSqlServerv2k5(StorageDesign storageDesign) {
        super(storageDesign);
    }
    
    
    public void showPropertyDialog() {
        if(!isDialogVisible()){
            (new FileGroupPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this)).show();
        }
    }
    
    public void remove(){
        // Drops this filegroup from every partition scheme first, so no scheme still refers to it
        // after removal.
        for (Iterator i= ((StorageDesignSqlServerv2k5)getStorageDesign()).getPartitionSchemeSet().iterator(); i.hasNext();) {
            PartitionSchemeSqlServer partitionScheme = (PartitionSchemeSqlServer)i.next();
            partitionScheme.removeFileGroup(this);
        }
        super.remove();
    }
    
    /**
     * Copies this filegroup into the given design by name. A missing target is created; an
     * existing one is skipped when this filegroup is raw.
     */
    public void copy (StorageDesign design) {
        // check whether have corresponding data for this object from design to be compared with
        FileGroupSqlServerv2k5 fileGroup = null;
        StorageObject storageObject = (StorageObject)((StorageDesignSqlServerv2k5)design).getFileGroupSet().getByName(getName());
        if (storageObject != null) {
            if (!isRawObject()) {
                // get corresponding object from design to be compared with
                fileGroup =(FileGroupSqlServerv2k5)storageObject;
            }
        } else {
            // Created only when no filegroup with this name exists, so the copy always has a
            // target.
            fileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getFileGroupSet().createFileGroup();
        }
        
        if (fileGroup != null) {
            fileGroup.setName(getName());
            fileGroup.setState(getState());
            // look for all the related datafiles and create the corresponding objects if they don't exist
            for (Iterator i= getDatafiles().iterator(); i.hasNext();) {
                // go through the object's datafiles
                DataFileSqlServerv2k5 dataFileSqlServer = (DataFileSqlServerv2k5)i.next();
                // check whether the datafile exists in the related set to be compared with
                DataFileSqlServerv2k5 dataFileSqlServerToCheck = (DataFileSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getDataFileSet().getByName(dataFileSqlServer.getName());
                // A data file missing from the target design is created as a raw placeholder so
                // the filegroup can still refer to it.
                if ( dataFileSqlServerToCheck == null) {
                    // create new data file
                    DataFileSqlServerv2k5 dataFileSqlServerNew = (DataFileSqlServerv2k5)((StorageDesignSqlServerv2k5)design).getDataFileSet().createDataFile();
                    // set the name
                    dataFileSqlServerNew.setName(dataFileSqlServer.getName());
                    // set the filegroup
                    dataFileSqlServerNew.setFileGroup(fileGroup);
                    // mark object as raw
                    dataFileSqlServerNew.setRawObject(true);
                    // append data file
                    fileGroup.addDataFilesFromDesign(((StorageDesignSqlServerv2k5)design).getDataFileSet());
                } else {
                    // set the filegroup for the data file
                    dataFileSqlServerToCheck.setFileGroup(fileGroup);
                    // add the data file reference to the filegroup
                    fileGroup.addDataFilesFromDesign(((StorageDesignSqlServerv2k5)design).getDataFileSet());
                }
            }
            // Comment and raw flag are set after the data files are linked.
            fileGroup.setComment(getComment());
            fileGroup.setRawObject(false);
        }
    }
    
} //end class FileGroupSqlServerv2k5
