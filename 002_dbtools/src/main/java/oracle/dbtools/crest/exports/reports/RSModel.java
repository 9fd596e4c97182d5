/*
 * Writes one model and its related rows into the reporting tables. This covers the DMRS_MODELS
 * row, the model's notes and comments, its naming options, its subviews, the displays of its main
 * view and, for relational models, the DDL file and database connection stamps it was imported
 * from. Subviews and displays are batched at 1000 rows, and after each flush the flushed objects
 * get their notes and comments exported. Both sections share one batch list and counter, which the
 * subview section leaves empty before displays begin. OVIDs come from the shared ovidCache.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;

public class RSModel extends RSGeneral {

    /**
     * modelType chooses the optional steps: Process skips RSNotes, and Relational adds source info
     * rows and requires model to be a RelationalDesign.
     */
    protected static void export(DesignPart model, Map ovidCache, Connection connection, String modelType, String rdbmsType) throws Exception {
        // declare the arrays to hold the objects for comment processing
        List objectsInBatch = new ArrayList(1000);
        int batchCount = 0;

        // find out the OVID for the model
        String modelOvid = RSGeneral.getOrCreateOVID(ovidCache, model.getObjectID());
        // Read with a plain get, so a design missing from the cache yields null Design_OVID values
        // in every row written here.
        String designOvid = (String)ovidCache.get(model.getDesign().getObjectID());

        // The model row is a single insert, executed immediately and closed before anything else
        // is written.
        PreparedStatement modelStmt = connection.prepareStatement("INSERT INTO DMRS_MODELS (Design_ID, Design_OVID, Design_Name, Model_ID, Model_OVID, Model_Name, Model_Type, RDBMS_Type) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
        modelStmt.setString(1, model.getDesign().getObjectID());
        modelStmt.setString(2, designOvid);
        modelStmt.setString(3, model.getDesign().getName());
        modelStmt.setString(4, model.getObjectID());
        modelStmt.setString(5, modelOvid);
        modelStmt.setString(6, model.getName());
        modelStmt.setString(7, modelType);
        modelStmt.setString(8, rdbmsType);
        modelStmt.executeUpdate();
        modelStmt.close();
        modelStmt = null;        

        // now do the comments/notes for the individual model
        RSObjectNotes.export(ovidCache, connection, model);
        RSComments.export(ovidCache, connection, model);
        // Process models skip RSNotes; every other type gets RSObjectNotes, RSComments and
        // RSNotes.
        if (!modelType.equals("Process")) {
            RSNotes.export(ovidCache, connection, model);
        }

        // now do the naming options
        int objCount = 0;
        RSModelNamingOptions.export(ovidCache, connection, model, modelOvid, modelType);
        
        PreparedStatement subviewStmt = connection.prepareStatement("INSERT INTO DMRS_MODEL_SUBVIEWS (Subview_ID, Subview_OVID, Subview_Name, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // After each executed subview batch, the queued subviews' notes and comments are exported
        // and the list cleared, so no subview is processed twice.
        Iterator<DesignPartViewPlaceHolder> i = model.getDesignSubviews().iterator();
        while (i.hasNext()) {
            DesignPartViewPlaceHolder subview = i.next();
            // find out the OVID for the subview
            String subviewOvid = RSGeneral.getOrCreateOVID(ovidCache, subview.getObjectID());
            subviewStmt.setString(1, subview.getObjectID());
            subviewStmt.setString(2, subviewOvid);
            subviewStmt.setString(3, subview.getName());
            subviewStmt.setString(4, model.getObjectID());
            subviewStmt.setString(5, modelOvid);
            subviewStmt.setString(6, model.getName());
            subviewStmt.setString(7, designOvid);
            subviewStmt.addBatch();
            
            objectsInBatch.add(subview);
            batchCount++;
            if (batchCount == 1000) {
                batchCount = 0;
                subviewStmt.executeBatch();
                // now do the comments/notes and reset the batch array
                Iterator<DesignPartViewPlaceHolder> j = objectsInBatch.iterator();
                while (j.hasNext()) {
                    DesignPartViewPlaceHolder obj = j.next();
                    RSObjectNotes.export(ovidCache, connection, obj);
                    RSComments.export(ovidCache, connection, obj);
                }
                objectsInBatch.clear();
            }            
        }
        // Flushes the partial subview batch and resets batchCount and objectsInBatch, which the
        // display section reuses. For example, with 1,250 subviews the batch flushes at 1000,
        // sends 250 here, and displays then start counting from 0.
        if (batchCount > 0) {
            batchCount = 0;
            subviewStmt.executeBatch();
            Iterator<DesignPartViewPlaceHolder> j = objectsInBatch.iterator();
            while (j.hasNext()) {
                DesignPartViewPlaceHolder obj = j.next();
                RSObjectNotes.export(ovidCache, connection, obj);
                RSComments.export(ovidCache, connection, obj);
            }
            objectsInBatch.clear();                
        }
        subviewStmt.close();
        subviewStmt = null;
        
        // Displays come only from the model's main view; when there is none, the statement is
        // prepared and closed without rows.
        PreparedStatement displayStmt = connection.prepareStatement("INSERT INTO DMRS_MODEL_DISPLAYS (Display_ID, Display_OVID, Display_Name, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
        // get the main view for the model
        if (model.getMainView() != null) {
            // Reuses iterator variable i, which the subview loop has already exhausted.
            i = model.getMainView().getDisplays().iterator();
            while (i.hasNext()) {
                DesignPartViewPlaceHolder display = i.next();
                // find out the OVID for the display
                String displayOvid = RSGeneral.getOrCreateOVID(ovidCache, display.getObjectID());
                displayStmt.setString(1, display.getObjectID());
                displayStmt.setString(2, displayOvid);
                displayStmt.setString(3, display.getName());
                displayStmt.setString(4, model.getObjectID());
                displayStmt.setString(5, modelOvid);
                displayStmt.setString(6, model.getName());
                displayStmt.setString(7, designOvid);
                displayStmt.addBatch();
                
                objectsInBatch.add(display);                
                batchCount++;
                if (batchCount == 1000) {
                    batchCount = 0;
                    displayStmt.executeBatch();
                    // now do the comments/notes and reset the batch array and batch count
                    Iterator<DesignPartViewPlaceHolder> j = objectsInBatch.iterator();
                    while (j.hasNext()) {
                        DesignPartViewPlaceHolder obj = j.next();
                        RSObjectNotes.export(ovidCache, connection, obj);
                        RSComments.export(ovidCache, connection, obj);
                    }
                    objectsInBatch.clear();
                }
            }
        }
        // Sends the remaining display rows, then exports their notes and comments.
        if (batchCount > 0) {            
            batchCount = 0;
            displayStmt.executeBatch();
            Iterator<DesignPartViewPlaceHolder> j = objectsInBatch.iterator();
            while (j.hasNext()) {
                DesignPartViewPlaceHolder obj = j.next();
                RSObjectNotes.export(ovidCache, connection, obj);
                RSComments.export(ovidCache, connection, obj);
            }
            objectsInBatch.clear();
        }
        displayStmt.close();
        displayStmt = null;
        
        // if model is relational then export import source info
        if (modelType.equals("Relational")) {
            // This cast holds only if every model passed with type Relational is a
            // RelationalDesign; otherwise it throws ClassCastException.
            RelationalDesign rDesign = (RelationalDesign)model;
            PreparedStatement importStmt = connection.prepareStatement("INSERT INTO DMRS_SOURCE_INFO (Source_Info_OVID, Source_Info_Type, DDL_File_Name, DDL_Path_Name, DDL_DB_Type, DataDict_Connection_Name, DataDict_Connection_Url, DataDict_DB_Type, Model_ID, Model_OVID, Model_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            objCount = 0;
            // first export the DDL file stamps
            Iterator<DDLFileStamp> j = rDesign.getImportDDLFileStamps().iterator();
            while (j.hasNext()) {
                DDLFileStamp fs = j.next();
                // Stamps have no object ID, so the cache key is built from the type letter, the
                // file name and the model ID. For example, file a.sql in model M1 uses key
                // Da.sqlM1, which keeps the same file name separate across models.
                importStmt.setString(1, RSGeneral.getOrCreateOVID(ovidCache, "D" + fs.getFileName() + model.getObjectID()));
                // D rows fill only the DDL columns 3 to 5 and null the connection columns 6 to 8;
                // the B rows below do the reverse.
                importStmt.setString(2, "D");
                importStmt.setString(3, fs.getFileName());
                importStmt.setString(4, fs.getPathName());
                importStmt.setString(5, fs.getDBTypeDisplay());
                importStmt.setString(6, null);
                importStmt.setString(7, null);
                importStmt.setString(8, null);
                importStmt.setString(9, model.getObjectID());
                importStmt.setString(10, modelOvid);
                importStmt.setString(11, model.getName());
                importStmt.setString(12, designOvid);
                importStmt.addBatch();
                objCount++;
            }
            // now export the DB Connection stamps
            Iterator<DBConnectionStamp> k = rDesign.getImportConnectionStamps().iterator();
            while (k.hasNext()) {
                DBConnectionStamp cs = (DBConnectionStamp)k.next();
                importStmt.setString(1, RSGeneral.getOrCreateOVID(ovidCache, "B" + cs.getConnName() + model.getObjectID()));
                importStmt.setString(2, "B");
                importStmt.setString(3, null);
                importStmt.setString(4, null);
                importStmt.setString(5, null);
                importStmt.setString(6, cs.getConnName());
                importStmt.setString(7, cs.getConnUrl());
                importStmt.setString(8, cs.getConnTypeDisplay());
                importStmt.setString(9, model.getObjectID());
                importStmt.setString(10, modelOvid);
                importStmt.setString(11, model.getName());
                importStmt.setString(12, designOvid);
                importStmt.addBatch();
                objCount++;
            }
            // All stamps go into one batch executed once, without the 1000-row split used
            // elsewhere; objCount only decides whether there is anything to execute.
            if (objCount > 0) {
                importStmt.executeBatch();
            }
            importStmt.close();
            importStmt = null;            
        }
    }
}
