/*
 * Writes one DMRS_COLUMNS row for each column of every relational design in a design. A single
 * 64-parameter prepared statement is bound again for each column and queued with addBatch.
 * mapOfOVIDS is shared state: it gives the OVIDs of containers, domains, types, models and the
 * design, and getOrCreateOVID reads it for each column's own OVID. Rows are sent every 1000
 * columns and once more at the end, and only after a batch runs are its columns passed one by one
 * to the notes, comments, UI and dynamic-property exporters. The AVT, check-constraint and
 * value-range exporters instead take each relational design's whole column list.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

@SuppressWarnings("rawtypes")
public class RSColumns
  extends RSGeneral
{
  /**
   * Relational designs and their column sets are walked in iteration order, but Sequence comes
   * from each column's position in its container, not from this order.
   */
  public static void export(Design design, Map mapOfOVIDS, Connection connection) throws Exception
  {
    // Holds the columns whose rows are queued but not yet executed, so their dependent exports can
    // run once the batch is sent; it spans relational designs and is emptied only on a flush.
    List objectsWithNotes = new ArrayList(1000);
    // Counts queued rows across all relational designs, not per design, so one batch can mix
    // columns of several relational designs.
    int count = 0;
    
    // Per-design list handed to the AVT, check-constraint and value-range exporters; it is cleared
    // at the start of each relational design.
    List columns = new ArrayList();
    
    // Prepared once and reused for every column; the 64 placeholders follow the column-name order,
    // and every index bound below must stay aligned with it.
    PreparedStatement columnStatement = connection.prepareStatement(
      "INSERT INTO DMRS_COLUMNS (Column_Name, Abbreviation, Object_ID, OVID, Import_ID, Container_ID, Container_OVID, Mandatory, DataType_Kind, Value_Type, Formula, ScopeEntity_ID, ScopeEntity_OVID, Domain_ID, Domain_OVID, Logical_Type_ID, Logical_Type_OVID, Distinct_Type_ID, Distinct_Type_OVID, Structured_Type_ID, Structured_Type_OVID, Collection_Type_ID, Collection_Type_OVID, Check_Constraint_Name, Default_Value, Use_Domain_Constraint, Domain_Name, Logical_Type_Name, Structured_Type_Name, Distinct_Type_Name, Collection_Type_Name, Uses_Default, Engineer, "+
      "Table_Name, PK_Flag, FK_Flag, Native_Type, Sequence, Model_ID, Model_OVID, Model_Name, T_Size, T_Precision, T_Scale, Char_Units, Personally_ID_Information, Sensitive_Information, Mask_For_None_Production, Computed, ScopeEntity_Name, Auto_Increment_Column, Identity_Column, Auto_Increment_Generate_Always, Auto_Increment_Start_With, Auto_Increment_Increment_By, Auto_Increment_Min_Value, Auto_Increment_Max_Value, Auto_Increment_Cycle, Auto_Increment_Disable_Cache, Auto_Increment_Cache, "+
      "Auto_Increment_Order, Auto_Increment_Sequence_Name, Auto_Increment_Trigger_Name, Design_OVID) VALUES "+
      "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "+
      "?, ?, ?, ?)");
    for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator.hasNext();)
    {
      RelationalDesign relationalDesign = (RelationalDesign)iterator.next();
      // OVID of the relational design, written to Model_OVID for each of its columns; it is null
      // if the map has no entry.
      String ovidDesign = (String)mapOfOVIDS.get(relationalDesign.getObjectID());

      columns.clear();
      
      for (Iterator columnsIterator = relationalDesign.getColumnSet().iterator(); columnsIterator.hasNext();)
      {
        Column column = (Column)columnsIterator.next();
        
        // The column's own OVID comes from getOrCreateOVID with the shared map, not from a plain
        // get like the other OVIDs bound here.
        String ovid = getOrCreateOVID(mapOfOVIDS, column.getObjectID());

        columns.add(column);

        

        // Parameter index, advanced by each bind; after the last bind it has passed all 64
        // placeholders.
        int indx = 1;
        columnStatement.setString(indx++, column.getName());
        columnStatement.setString(indx++, column.getAbbreviation());
        columnStatement.setString(indx++, column.getObjectID());
        columnStatement.setString(indx++, ovid);
        columnStatement.setString(indx++, column.getImportedId());
        columnStatement.setString(indx++, column.getContainer().getObjectID());
        columnStatement.setString(indx++, (String)mapOfOVIDS.get(column.getContainer().getObjectID()));
        // Mandatory is the inverse of nulls allowed: a column that allows nulls gets N, and one
        // that does not gets Y.
        columnStatement.setString(indx++, column.getNullsAllowed() ? "N" : "Y");
        // getUse picks the label for DataType_Kind (parameter 9); kind 3 is split by isReference
        // into two labels.
        switch (column.getUse())
        {
          case 0: 
            columnStatement.setString(indx++, "Domain");
            break;
          case 1: 
            columnStatement.setString(indx++, "Logical Type");
            break;
          case 2: 
            columnStatement.setString(indx++, "Distinct Type");
            break;
          case 3: 
            if (column.isReference()==true) {
            	columnStatement.setString(indx++, "Ref Struct Type");
            }
            else {
            	columnStatement.setString(indx++, "Structured Type");
            }
            break;
          case 4: 
            columnStatement.setString(indx++, "Collection Type");
            break;
          default:
            // DataType_Kind is left unset for other kinds
            indx++;
        }
        // Value_Type; indx is 10 here after every branch of the switch, because the default case
        // still advances it.
        columnStatement.setString(indx++, column.getSourceType());
        columnStatement.setString(indx++, column.getFormulaDesc());
        // Scope is optional here, so both its ID and its OVID fall back to null.
        columnStatement.setString(indx++, column.getScope() != null ? column.getScope().getObjectID() : null);
        columnStatement.setString(indx++, column.getScope() != null ? (String)mapOfOVIDS.get(column.getScope().getObjectID()) : null);
        columnStatement.setString(indx++, column.getDomain().getObjectID());
        columnStatement.setString(indx++, (String)mapOfOVIDS.get(column.getDomain().getObjectID()));
        // Logical_Type_ID and Logical_Type_OVID (16, 17) are set together with the type names below
        indx += 2;

        // Each optional type reference binds its ID and then its OVID, or null when absent; these
        // fill parameters 18 to 23.
        columnStatement.setString(indx++, column.getDistinctType() != null ? column.getDistinctType().getObjectID() : null);
        columnStatement.setString(indx++, column.getDistinctType() != null ? (String)mapOfOVIDS.get(column.getDistinctType().getObjectID()) : null);
        columnStatement.setString(indx++, column.getStructuredType() != null ? column.getStructuredType().getObjectID() : null);
        columnStatement.setString(indx++, column.getStructuredType() != null ? (String)mapOfOVIDS.get(column.getStructuredType().getObjectID()) : null);
        columnStatement.setString(indx++, column.getCollectionType() != null ? column.getCollectionType().getObjectID() : null);
        columnStatement.setString(indx++, column.getCollectionType() != null ? (String)mapOfOVIDS.get(column.getCollectionType().getObjectID()) : null);
        
        columnStatement.setString(indx++, column.getConstraintName());
        columnStatement.setString(indx++, column.getDefaultValue());
        columnStatement.setString(indx++, column.getUseDomainConstraints() ? "Y" : "N");
        // Binds Domain_Name and Logical_Type_Name (27, 28) and goes back to fill 16 and 17 with
        // the logical type's ID and OVID, taking the logical type from the domain, the column
        // itself or the distinct type, depending on the use.
        if (column.getUse() == 0)
        {
          columnStatement.setString(indx++, column.getDomain().getName());
          columnStatement.setString(indx++, column.getDomain().getLogicalDatatype().getName());
          columnStatement.setString(16, column.getDomain().getLogicalDatatype().getObjectID());
          columnStatement.setString(17, (String)mapOfOVIDS.get(column.getDomain().getLogicalDatatype().getObjectID()));
        }
        else if (column.getUse() == 1)
        {
          // Kinds other than a domain leave Domain_Name null.
          columnStatement.setString(indx++, null);
          columnStatement.setString(indx++, column.getLogicalDatatype().getName());
          columnStatement.setString(16, column.getLogicalDatatype().getObjectID());
          columnStatement.setString(17, (String)mapOfOVIDS.get(column.getLogicalDatatype().getObjectID()));
        }
        else if (column.getUse() == 2)
        {
          columnStatement.setString(indx++, null);
          columnStatement.setString(indx++, column.getDistinctType().getLogicalDataType().getName());
          columnStatement.setString(16, column.getDistinctType().getLogicalDataType().getObjectID());
          columnStatement.setString(17, (String)mapOfOVIDS.get(column.getDistinctType().getLogicalDataType().getObjectID()));
        }
        else
        {
          // Use 3, use 4 and any other kind get no domain or logical type name and no logical type
          // reference.
          columnStatement.setString(indx++, null);
          columnStatement.setString(indx++, null);
          columnStatement.setString(16, null);
          columnStatement.setString(17, null);
        }
        // Type names 29 to 31 are bound whatever the use, and are null whenever the reference is
        // absent.
        columnStatement.setString(indx++, column.getStructuredType() != null ? column.getStructuredType().getName() : null);
        columnStatement.setString(indx++, column.getDistinctType() != null ? column.getDistinctType().getName() : null);
        columnStatement.setString(indx++, column.getCollectionType() != null ? column.getCollectionType().getName() : null);
        columnStatement.setString(indx++, column.getUsesDefaultValue() ? "Y" : "N");
        columnStatement.setString(indx++, column.getShouldEngineer() ? "Y" : "N");
        
        columnStatement.setString(indx++, column.getContainer().getName());
        // PK_Flag and FK_Flag hold P or F, and null rather than N when the column is not a key
        // member.
        columnStatement.setString(indx++, column.isPKElement() ? "P" : null);
        columnStatement.setString(indx++, column.isFKElement() ? "F" : null);
        columnStatement.setString(indx++, column.getDataType().getName());
        // Sequence is the 1-based position in the container: the column at index 0 gets 1, and the
        // one at index 4 gets 5.
        columnStatement.setInt(indx++, column.getContainer().getIndexOf(column) + 1);
        // The Model columns describe the relational design the column was found in, not the
        // column's container.
        columnStatement.setString(indx++, relationalDesign.getObjectID());
        columnStatement.setString(indx++, ovidDesign);
        columnStatement.setString(indx++, relationalDesign.getName());
        // Size, precision and scale (42 to 44) come from the domain for use 0 and from the column
        // for use 1; for every other use they are 0.
        if (column.getUse() == 0)
        {
          columnStatement.setString(indx++, column.getDomain().getSize());
          columnStatement.setInt(indx++, getIntValue(column.getDomain().getPrecision()));
          columnStatement.setInt(indx++, getIntValue(column.getDomain().getScale()));
        }
        else if (column.getUse() == 1)
        {
          // Only the text before the first space is kept, so a size "20 X" is stored as "20"; a
          // size with no space is kept whole.
          columnStatement.setString(indx++, column.getSize().split(" ")[0]);
          columnStatement.setInt(indx++, getIntValue(column.getPrecision()));
          columnStatement.setInt(indx++, getIntValue(column.getScale()));
        }
        else
        {
          columnStatement.setInt(indx++, 0);
          columnStatement.setInt(indx++, 0);
          columnStatement.setInt(indx++, 0);
        }
        columnStatement.setString(indx++, column.getUnits());
        // Tri-state flag: null stays null, true becomes Y and false becomes N; the next two flags
        // work the same way.
        columnStatement.setString(indx++, 
          column.isContainsPII() == null ? null : column.isContainsPII().booleanValue() ? "Y" : "N");
        
        columnStatement.setString(indx++, 
          column.isContainsSensitiveInformation() == null ? null : column.isContainsSensitiveInformation().booleanValue() ? "Y" : "N");
        
        columnStatement.setString(indx++, 
          column.isMaskData() == null ? null : column.isMaskData().booleanValue() ? "Y" : "N");
        columnStatement.setString(indx++, column.isComputed().booleanValue() ? "Y" : "N");
        columnStatement.setString(indx++, column.getScope() != null ? column.getScope().getName() : null);
        
        columnStatement.setString(indx++, column.isAutoIncrementColumn() ? "Y" : "N");
        columnStatement.setString(indx++, column.isIdentityColumn() ? "Y" : "N");
        columnStatement.setString(indx++, column.isAutoIncrementGenerateAlways() ? "Y" : "N");
        columnStatement.setString(indx++, column.getAutoIncrementStartWith());
        // A missing increment becomes 0 rather than null, and the cache size below is handled the
        // same way.
        columnStatement.setInt(indx++, column.getAutoIncrementIncrementBy() != null ? column.getAutoIncrementIncrementBy().intValue() : 0);
        columnStatement.setString(indx++, column.getAutoIncrementMinValue());
        columnStatement.setString(indx++, column.getAutoIncrementMaxValue());
        columnStatement.setString(indx++, column.isAutoIncrementCycle() ? "Y" : "N");
        columnStatement.setString(indx++, column.isAutoIncrementDisableCache() ? "Y" : "N");
        columnStatement.setInt(indx++, column.getAutoIncrementCache() != null ? column.getAutoIncrementCache().intValue() : 0);
        columnStatement.setString(indx++, column.isAutoIncrementOrder() ? "Y" : "N");
        columnStatement.setString(indx++, column.getAutoIncrementSequenceName());
        columnStatement.setString(indx++, column.getAutoIncrementTriggerName());
        // Design_OVID, the last placeholder (64), is the OVID of the top-level design and is the
        // same on every row.
        columnStatement.setString(indx++, (String)mapOfOVIDS.get(design.getObjectID()));



        // Queues the row; nothing reaches the database until executeBatch, and the column is
        // remembered so its dependent exports can run after that.
        columnStatement.addBatch();
        objectsWithNotes.add(column);
        

        count++;
        // Flushes at 1000 queued rows: 2500 columns give flushes at the 1000th and the 2000th, and
        // the last 500 go out after the outer loop.
        if (count == 1000)
        {
          count = 0;
          // Runs before the dependent exports, so each column's row has been sent when its notes,
          // comments, UI data and dynamic properties are written.
          columnStatement.executeBatch();
          
          Column module = null;
          for (Iterator moduleIterator = objectsWithNotes.iterator(); moduleIterator.hasNext();)
          {
            module = (Column)moduleIterator.next();
            
            RSObjectNotes.export(mapOfOVIDS, connection, module);
            RSComments.export(mapOfOVIDS, connection, module);
            RSCommentsInRDBMS.export(mapOfOVIDS, connection, module);
            RSColumnUI.export(mapOfOVIDS, connection, module);
            RSDynamicProperties.export(mapOfOVIDS, connection, module);
          }
          objectsWithNotes.clear();
        }
      }
      // These run once per relational design on its full column list, whether or not that design's
      // last rows have been flushed yet, since count carries over to the next design.
      RSAVT.export(connection, columns, mapOfOVIDS, "Column");
      RSCheckConstraint.export(connection, columns, mapOfOVIDS, "Column");
      RSValueRanges.export(connection, columns, mapOfOVIDS, "Column");
    }
    // Sends the remainder; when the total is an exact multiple of 1000, count is 0 and
    // objectsWithNotes is already empty, so nothing is skipped.
    if (count > 0)
    {
      Column column = null;
      columnStatement.executeBatch();
      for (Iterator iterator = objectsWithNotes.iterator(); iterator.hasNext();)
      {
        column = (Column)iterator.next();
        
        RSObjectNotes.export(mapOfOVIDS, connection, column);
        RSComments.export(mapOfOVIDS, connection, column);
        RSCommentsInRDBMS.export(mapOfOVIDS, connection, column);
        RSColumnUI.export(mapOfOVIDS, connection, column);
        RSDynamicProperties.export(mapOfOVIDS, connection, column);
      }
      objectsWithNotes.clear();
    }
    // The statement is closed after the final batch has been executed.
    columnStatement.close();
    columnStatement = null;
  }
}
