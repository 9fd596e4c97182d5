/*
 * Exports the collection types of a data-types design into DMRS_COLLECTION_TYPES, one row per
 * type, each describing its element data type. Rows go out in JDBC batches of 1000. After each
 * batch runs, notes, comments and dynamic properties are exported for the types in it, which
 * voList tracks. Each type's new OVID is stored in the shared map m.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.util.GUID;

public class RSCollectionTypes extends RSGeneral {

	public static void export( Design d, Map m, Connection conn, DataTypesDesign dt, String modelOVID) throws Exception {
		List voList = new ArrayList(1000);
		int count = 0;
		
		// The design OVID is looked up in m under the ID of d.getDesign(), not of d itself.
		String designOVID = (String) m.get(d.getDesign().getObjectID());
		
		PreparedStatement ps = conn.prepareStatement("INSERT INTO DMRS_COLLECTION_TYPES "
				+ "(Design_ID, Design_OVID, Design_Name, "
				+ "Collection_Type_ID, Collection_Type_OVID, Collection_Type_Name, "
				+ "C_Type, DataType_ID, DataType_OVID, DataType_Name, DT_Type, DT_Ref, "
				+ "Max_Element, Predefined,"
				+ "Char_Units, T_Size, T_Precision, T_Scale, DataType_Kind, Domain_Name, "
				+ "Model_OVID, model_Name) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		for( Iterator<CollectionType> ctIt = dt.getCollectionTypeSet().iterator(); ctIt.hasNext(); ) {
			CollectionType type = ctIt.next();

    		// A fresh GUID per type replaces any OVID m held for that ID, so later lookups return
    		// the new one.
    		String typeOVID = new GUID().toString();
    		m.put( type.getObjectID(), typeOVID);
			
			// Filling the data
			ps.setString(1, d.getObjectID());
			ps.setString(2, designOVID);
			ps.setString(3, d.getName());

			ps.setString(4, type.getObjectID());
			ps.setString(5, typeOVID);
			ps.setString(6, type.getName());

			ps.setString(7, type.getType());
			
			// Columns 8 to 11 describe the element data type and are null when the type has none.
			if( type.getDataType() != null) {
				ps.setString(8, type.getDataType().getObjectID());
				ps.setString(9, (String)m.get( type.getDataType().getObjectID()));
				ps.setString(10, type.getDataType().getName());
				ps.setString(11, type.getDataType().getObjectTypeName());
			} else {
				ps.setString(8, null);
				ps.setString(9, null);
				ps.setString(10, null);
				ps.setString(11, null);				
			}
			// DT_Ref is Y when the element type is a reference, else N; getElementType() is called
			// even when there is no data type, so it must not be null.
			String refType = (type.getElementType().isReference())?"Y":"N";
			ps.setString(12, refType);

			ps.setInt(13, type.getMaxElement());

			String predefined = (type.isPredefined())?"Y":"N";
			ps.setString(14, predefined);
			
			
			DesignObject dataType = type.getDataType();
			// Columns 15 to 20 depend on the data type's class. A domain supplies its units, its
			// size, precision and scale through getIntValue, and its name. A logical type takes
			// these values from the element type. Distinct, structured and collection types set
			// only the kind.
			if( dataType == null) {
				ps.setString(15, null);
				ps.setString(16, null);
				ps.setString(17, null);
				ps.setString(18, null);
				ps.setString(19, null);
				ps.setString(20, null);				
			} else if( dataType instanceof Domain) {
				Domain el = (Domain)dataType;
				ps.setString(15, el.getUnits());
				ps.setInt(16, getIntValue(el.getSize()));
				ps.setInt(17, getIntValue(el.getPrecision()));
				ps.setInt(18, getIntValue(el.getScale()));
				ps.setString(19, "Domain");
				ps.setString(20, el.getName());
			} else if( dataType instanceof LogicalDatatype) {
				TypeElement te = type.getElementType();
				ps.setString(15, te.getUnits());
				// For a logical type, size is bound as a string while precision and scale are
				// bound as ints.
				ps.setString(16, te.getSize());
				ps.setInt(17, te.getPrecision());
				ps.setInt(18, te.getScale());
				ps.setString(19, "Logical Type");
				ps.setString(20, null);
			} else if( dataType instanceof DistinctType) {
				ps.setString(15, null);
				ps.setString(16, null);
				ps.setString(17, null);
				ps.setString(18, null);
				ps.setString(19, "Distinct Type");
				ps.setString(20, null);
			} else if( dataType instanceof StructuredType) {
				ps.setString(15, null);
				ps.setString(16, null);
				ps.setString(17, null);
				ps.setString(18, null);
				ps.setString(19, "Structured Type");
				ps.setString(20, null);
			} else if( dataType instanceof CollectionType) {
				ps.setString(15, null);
				ps.setString(16, null);
				ps.setString(17, null);
				ps.setString(18, null);
				ps.setString(19, "Collection Type");
				ps.setString(20, null);
			}

			// Model_OVID comes from the caller, and model_Name is the name of the type's design
			// part.
			ps.setString(21, modelOVID);			

			ps.setString( 22, type.getDesignPart().getName());
			
			ps.addBatch();				
			voList.add( type);
			
			++count;
	        // Every 1000 rows the batch runs, then notes, comments and dynamic properties are
	        // exported for the types just flushed and voList is cleared; 2300 types give two full
	        // flushes and a final one of 300.
	        if (count == 1000) {
	        	count = 0;
				ps.executeBatch();

				for( Iterator<CollectionType> it = voList.iterator(); it.hasNext(); ) {
		            CollectionType vo = it.next();
		            
					RSObjectNotes.export( m, conn, vo);		
					RSComments.export( m, conn, vo);
					RSDynamicProperties.export( m, conn, vo);
				}
				
				voList.clear();
	        }
		} // for

		if (count > 0) {
			ps.executeBatch();
			
			for( Iterator<CollectionType> it = voList.iterator(); it.hasNext(); ) {
	            CollectionType vo = it.next();
	            
				RSObjectNotes.export( m, conn, vo);		
				RSComments.export( m, conn, vo);
				RSDynamicProperties.export( m, conn, vo);
			}
			
			voList.clear();
		}
		ps.close();
		ps = null;		
	}
}
