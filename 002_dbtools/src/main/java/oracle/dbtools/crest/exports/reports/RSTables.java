/*
 * Exports every table of every relational design in a design into DMRS_TABLES. For each table it
 * then calls the child exporters for notes, comments, constraints, spatial columns, include
 * scripts, PK OID columns, column groups and dynamic properties. Each table's OVID is put in the
 * shared map before its row is queued, so later lookups by the table's object ID find it. Table
 * rows are sent in JDBC batches of 1000; the tables of each batch are held in a list and their
 * child exports run only after the batch executes, with a final flush for the remainder.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class RSTables extends RSGeneral {
	public static void export(Design design, Map map, Connection destConn)
			throws Exception {
		RelationalDesign relDesign;
		Iterator iterDesign;
        Iterator iter;
        Table table;
        String designOVID;
        
		int batchSizeCounter = 0;
		// Tables in the current unsent batch, in the order their rows were added; the list is
		// emptied once their child exports finish.
		List processTables = new ArrayList(1000);
		
		PreparedStatement preparedStatement = destConn.prepareStatement("INSERT INTO DMRS_TABLES (" +
                "Table_Name, Abbreviation, Object_ID, OVID, Import_ID, Model_ID, Model_OVID, " +
                "Structured_Type_ID, Structured_Type_OVID, Structured_Type_Name, Number_Data_Elements, " +
                "Classification_Type_ID, Classification_Type_OVID, Classification_Type_Name, Allow_Type_Substitution, " +
                "Min_Volume, Expected_Volume, Max_Volume, Growth_Rate_Percents, Growth_Rate_Interval, " +
                "Normal_Form, Temporary_Object_Scope, Adequately_Normalized, Substitution_Parent, Substitution_Parent_OVID, " +
                "Engineer, Spatial_Table, OID_is_PK, OID_is_User_Defined, Include_Scripts_Into_DDL, " +
                "Model_Name, Substitution_Parent_Name, Design_OVID, Schema_OVID, Schema_Name, Source_Info_OVID, Source_DataDict_Schema_Name, Source_DataDict_Object_Name) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		iterDesign = design.getRelationalDesigns().iterator();
        while (iterDesign.hasNext()) {
            relDesign = (RelationalDesign)iterDesign.next();
            	    
            // OVID of the relational design, written as Model_OVID; it is null if the map has no
            // entry for the design.
            designOVID = (String)map.get(relDesign.getObjectID());
                    
            iter = relDesign.getTableSet().iterator();
            while (iter.hasNext()) {
                table = (Table)iter.next();

                // Each table gets one OVID per run, possibly already created by a subtype exported
                // earlier. RSTableConstraints, RSTableIncludeScripts
                // and the other child exporters read it from the map.
                String ovid = getOrCreateOVID(map, table.getObjectID());
                map.put(table.getObjectID(), ovid);
                
                preparedStatement.setString(1, table.getName());
                preparedStatement.setString(2, table.getAbbreviation());
                preparedStatement.setString(3, table.getObjectID());
                preparedStatement.setString(4, ovid);
                preparedStatement.setString(5, table.getImportedId());
                preparedStatement.setString(6, relDesign.getObjectID());
                preparedStatement.setString(7, designOVID);
                preparedStatement.setString(8, table.getBasedOnStructuredType() != null ? table.getBasedOnStructuredType().getObjectID() : null);
                preparedStatement.setString(9, table.getBasedOnStructuredType() != null ? (String)map.get(table.getBasedOnStructuredType().getObjectID()) : null);
                preparedStatement.setString(10, table.getBasedOnStructuredType() != null ? table.getBasedOnStructuredType().getName() : null);
                preparedStatement.setInt(11, table.getElements().length);
                
                // The classification columns default to null. They are overwritten only when the
                // table's type ID is not the empty string and resolves to a classification type in
                // the design's settings.
                preparedStatement.setString(12, null);
                preparedStatement.setString(13, null);
                preparedStatement.setString(14, null);
                if (!"".equalsIgnoreCase(table.getTypeID())) {
                	ClassificationType ct = design.getDLSettings().getClassificationTypeByID(table.getTypeID());
                	if (ct != null) {
                		// The classification type's OVID comes from ctMap, keyed by the type's own
                		// ID, not from the shared object map.
                		String ovidCT = (String)ctMap.get(ct.getTypeID());
                		
                		preparedStatement.setString(12, table.getTypeID());
            			preparedStatement.setString(13, ovidCT);
                		preparedStatement.setString(14, ct.getTypeName());
                	}
                }
                preparedStatement.setString(15, table.isAllowTypeSubstitution() ? "Y" : "N");
                // setObject leaves the mapping of the volume values to the JDBC driver, based on
                // their Java type.
                preparedStatement.setObject(16, table.getMinVolumes());
                preparedStatement.setObject(17, table.getExpectedVolumes());
                preparedStatement.setObject(18, table.getMaxVolumes());
                preparedStatement.setInt(19, table.getGrowthPercentInt());
                preparedStatement.setString(20, table.getGrowthType());
                preparedStatement.setString(21, table.getNormalForm());
                preparedStatement.setString(22, table.getScope());
                // Only YES, in any letter case, gives Y; any other value, including null, gives N.
                preparedStatement.setString(23, "YES".equalsIgnoreCase(table.getAdequatelyNormalized()) ? "Y" : "N");
                preparedStatement.setString(24, table.getTypeSubstitution() != null ? table.getTypeSubstitution().getObjectID() : null);
                // The substitution parent's OVID is fetched through getOrCreateOVID rather than a
                // plain map read, the same call used for each table's own OVID, so a parent that
                // is exported later does not get a null reference here.
                preparedStatement.setString(25, table.getTypeSubstitution() != null ? getOrCreateOVID(map, table.getTypeSubstitution().getObjectID()) : null);
                // Each boolean flag from here to Include_Scripts_Into_DDL is stored as Y or N.
                preparedStatement.setString(26, table.getShouldEngineer() ? "Y" : "N");
                preparedStatement.setString(27, table.isSpatialTable() ? "Y" : "N");
                preparedStatement.setString(28, table.isOidIsPK() ? "Y" : "N");
                preparedStatement.setString(29, table.isUserDefinedOid() ? "Y" : "N");
                preparedStatement.setString(30, table.getShouldGenerateScript() ? "Y" : "N");
                preparedStatement.setString(31, relDesign.getName());
                preparedStatement.setString(32, table.getTypeSubstitution() != null ? table.getTypeSubstitution().getName() : null);
                preparedStatement.setString(33, (String)map.get(design.getObjectID()));
                preparedStatement.setString(34, table.getSchemaObject() != null ? (String)map.get(table.getSchemaObject().getObjectID()) : null);
                preparedStatement.setString(35, table.getSchemaObject() != null ? table.getSchemaObject().getName() : null);
                
                // A DDL file name takes precedence over a connection name. The source OVID is
                // looked up with a key made of a prefix letter, the source and the model's object
                // ID; for example, D, a.sql and M1 give Da.sqlM1. Only the connection case also
                // records the source schema and object name.
                if (!"".equals(table.getSourceDDLFile())) {
	    			preparedStatement.setString(36, (String)map.get("D"+table.getSourceDDLFile()+relDesign.getObjectID()));
	    			preparedStatement.setString(37, null);
	    			preparedStatement.setString(38, null);
	    		} else if (!"".equals(table.getSourceConnName())) {
	    			preparedStatement.setString(36, (String)map.get("B"+table.getSourceConnName()+relDesign.getObjectID()));
	    			preparedStatement.setString(37, table.getSourceObjSchema());
	    			preparedStatement.setString(38, table.getSourceObjName());
	    		} else {
	    			preparedStatement.setString(36, null);
	    			preparedStatement.setString(37, null);
	    			preparedStatement.setString(38, null);
	    		}

                preparedStatement.addBatch();
                // The table is kept so that its child exports can run once this batch has
                // executed.
                processTables.add(table);
                
                batchSizeCounter++;
                // The counter spans all relational designs, so a batch can hold tables of several
                // models; 2500 tables execute at the 1000th and 2000th, with 500 left for the
                // final flush.
                if (batchSizeCounter == 1000) {
                	batchSizeCounter = 0;
                    preparedStatement.executeBatch();
                    // Child exporters run only after executeBatch, so the table rows have been
                    // sent before the rows that refer to them. The order of these calls fixes the
                    // order of child inserts for each table.
                    for (int i = 0; i < processTables.size(); i++) {
                    	Table currentTable = (Table)processTables.get(i);
	       		 		RSObjectNotes.export(map, destConn, currentTable);
	       		 		RSComments.export(map, destConn, currentTable);
	       		 		RSCommentsInRDBMS.export(map, destConn, currentTable);
	       		 		RSTableConstraints.export(map, destConn, currentTable);
	       		 		RSSpatialColumnDefinition.export(map, destConn, currentTable);
	       		 		RSTableIncludeScripts.export(map, destConn, currentTable);
	       		 		RSPKOidColumns.export(map, destConn, currentTable);
	    				RSColumnGroups.export(map, destConn, currentTable);
	    				RSDynamicProperties.export(map, destConn, currentTable);
                    }
                    processTables.clear();
                }
            }
        }

        // Sends the tables left over, always fewer than 1000, and runs their child exports;
        // nothing happens when none remain.
        if (batchSizeCounter > 0) {
			batchSizeCounter = 0;
			preparedStatement.executeBatch();
			for (int i = 0; i < processTables.size(); i++) {
				Table currentTable = (Table)processTables.get(i);
	 		 		RSObjectNotes.export(map, destConn, currentTable);
	 		 		RSComments.export(map, destConn, currentTable);
	 		 		RSCommentsInRDBMS.export(map, destConn, currentTable);
	 		 		RSTableConstraints.export(map, destConn, currentTable);
	 		 		RSSpatialColumnDefinition.export(map, destConn, currentTable);
	 		 		RSTableIncludeScripts.export(map, destConn, currentTable);
	 		 		RSPKOidColumns.export(map, destConn, currentTable);
					RSColumnGroups.export(map, destConn, currentTable);
					RSDynamicProperties.export(map, destConn, currentTable);
			}
			processTables.clear();
		}
		preparedStatement.close();
		preparedStatement = null;
	}
}
