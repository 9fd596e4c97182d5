/*
 * Writes one DMRS_Model_Naming_Options row per naming options holder of a model. Each row records
 * the object class's simple name, the maximum name length, the character case as text and the
 * allowed characters. Rows are batched, flushed at 1000 and once more at the end; the model OVID
 * comes from the caller and the design OVID from ovidCache.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.DesignPart;

public class RSModelNamingOptions extends RSGeneral {
    public static void export(Map ovidCache, Connection connection, DesignPart model, String modelOvid, String modelType) throws Exception {
        int batchCount = 0;
        PreparedStatement modelNamingOptionsStmt = connection.prepareStatement("INSERT INTO DMRS_Model_Naming_Options (Object_type, Max_Name_Length, Character_Case, Valid_Characters, Model_ID, Model_OVID, Model_Name, Model_Type, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        
        Iterator<NamingOptionsHolder> j = model.getNamingOptionsHolderList().iterator();
        while (j.hasNext()) {
            NamingOptionsHolder noh = j.next();
            // Object type is the holder's class simple name; for example, a holder for class
            // x.y.Table stores Table.
            modelNamingOptionsStmt.setString(1, noh.getClassName().getSimpleName());
            modelNamingOptionsStmt.setInt(2, noh.getMaxNameLength());
            // Case types 0, 1 and 2 map to Upper, Lower and Mixed Case; any other value sets
            // nothing for column 3 in this iteration.
            switch (noh.getCaseType()) {
                case 0: {
                    modelNamingOptionsStmt.setString(3, "Upper Case");
                    break;
                }
                case 1: {
                    modelNamingOptionsStmt.setString(3, "Lower Case");
                    break;
                }
                case 2: {
                    modelNamingOptionsStmt.setString(3, "Mixed Case");
                    break;
                }
            }
            // Determine whether all characters are allowed
            if (noh.getIsValid() || (noh.getValidChars() == null) || ("".equalsIgnoreCase(noh.getValidChars()))) {
                modelNamingOptionsStmt.setString(4, "All Valid");
            }
            else {
                modelNamingOptionsStmt.setString(4, noh.getValidChars());
            }
            modelNamingOptionsStmt.setString(5, model.getObjectID());
            modelNamingOptionsStmt.setString(6, modelOvid);
            modelNamingOptionsStmt.setString(7, model.getName());
            modelNamingOptionsStmt.setString(8, modelType);
            // Read with a plain get, so a design missing from the cache gives a null Design_OVID.
            modelNamingOptionsStmt.setString(9, (String)ovidCache.get(model.getDesign().getObjectID()));
            modelNamingOptionsStmt.addBatch();
            batchCount++;
            if (batchCount == 1000) {
                batchCount = 0;
                modelNamingOptionsStmt.executeBatch();
            }
        }
        // Sends the rows left after the last full batch of 1000.
        if (batchCount > 0) {
            modelNamingOptionsStmt.executeBatch();
        }
        modelNamingOptionsStmt.close();
        modelNamingOptionsStmt = null;
    }
}
