/*
 * A data file for v2k5 storage with a property dialog and a copy into another storage design. copy
 * reuses a data file with the same name in the target unless this one is raw, or creates one when
 * none exists. It then transfers the file name, initial size, growth method and value, unlimited
 * flag, maximum size and comment.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.DataFilePropertyDialogSqlServerv2k5;

/**
 * Description: Data file.
 */
public class DataFileSqlServerv2k5 extends DataFileSqlServer {

    public void showPropertyDialog() {
        if (!isDialogVisible())   {
            DataFilePropertyDialogSqlServerv2k5 dlg = new DataFilePropertyDialogSqlServerv2k5(getDesign().getAppView(), this.getStorageDesign(), this);
            dlg.show();
        }
    }

    public void copy(StorageDesign storageDesign) {
        DataFileSqlServerv2k5 newDatafile = null;
        StorageObject existingDataFile = (StorageObject) ((StorageDesignSqlServerv2k5) storageDesign).getDataFileSet().getByName(getName());
        if (existingDataFile != null) {
            // A raw source never overwrites an existing target file. A target file is still
            // created when the target has none.
            if (!this.isRawObject())
                newDatafile = (DataFileSqlServerv2k5) existingDataFile;
        } else
            newDatafile = (DataFileSqlServerv2k5) ((StorageDesignSqlServerv2k5) storageDesign).getDataFileSet().createDataFile();
        if (newDatafile != null) {
            newDatafile.setName(getName());
            newDatafile.setFileName(getFileName());
            newDatafile.setInitialSize(getInitialSize());
            newDatafile.setGrowthMethod(getGrowthMethod());
            newDatafile.setGrowthValue(getGrowthValue());
            newDatafile.setIsUnlimited(getIsUnlimited());
            newDatafile.setMaxSize(getMaxSize());
            newDatafile.setComment(getComment());
            // The raw flag is cleared last so the target counts as a full object.
            newDatafile.setRawObject(false);
        }
    }

}
