/*
 * Imports relational tables from a design repository over JDBC into the application's design
 * model. extract lists the table definitions in each selected folder, using a plain query or a
 * branch-aware one, and returns them as unselected ODObject entries. generate takes the entries of
 * type TABLE and builds one Table for each, with its columns, keys, indexes, check constraints,
 * triggers, notes and storage links. The private helpers share prepared statements kept in
 * instance fields: generate resets them, each helper prepares its own on first use, and generate
 * closes them all at the end.
 */
package oracle.dbtools.crest.imports.oracledesigner.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODODomain;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for the TABLE object type, built on AbstractObjectHandler. The statement fields below
 * hold state for a single run of generate, so two runs on the same instance at the same time would
 * share them.
 */
public class ODOTable extends AbstractObjectHandler
{
   /**
    * Type tag put on every ODObject that extract creates. generate compares it, ignoring case, to
    * pick which objects it builds.
    */
   public static final String OBJECT_TYPE = "TABLE";
   // logger
   private static final Logger LOGGER = new Logger(ODOTable.class);
   
   /**
    * Statements shared by the private helpers during one generate call. Each stays null until its
    * helper first needs it, is then reused for every later table or column with new parameters,
    * and is closed by generate. col_statement serves initColumns, indcol_statement
    * initIndexColumns, val_statement setValues, ind_statement initIndexes, pk_statement initPK_UK,
    * pkcol_statement initPK_UKColumns, tlc_statement initTableLevelConstraints, cnd_statement
    * getConstraintCondition, tr_statement initTableTriggers, tr_col_statement
    * initTrigUpdateColumns, and vstatement the branch version lookup in initTableTriggers.
    */
   PreparedStatement col_statement;
   PreparedStatement indcol_statement;
   PreparedStatement val_statement;
   PreparedStatement ind_statement;
   PreparedStatement pk_statement;
   PreparedStatement pkcol_statement;
   PreparedStatement tlc_statement;
   PreparedStatement cnd_statement;
   PreparedStatement tr_statement;
   PreparedStatement tr_col_statement;
   PreparedStatement vstatement;
   /**
    * constructor
    */
   public ODOTable(ODExtractionHandler aHandler, ApplicationView appPtr)
   {
      super(aHandler,appPtr);
   }

   /**
    * Returns the supported object type name.
    */
   public String getType()
   {
      return OBJECT_TYPE;
   }

   /**
    * This function returns all the tables associated with the folder
    */
   public List extract(Connection aConnection,List objects) throws Exception
   {
      // Each of the two queries is prepared lazily, at most once per call. A list holding only
      // unbranched folders never prepares the branch query, and the reverse also holds.
      PreparedStatement statement = null;
      PreparedStatement branchStatement = null;
      List result = new ArrayList();      
     
      // Folders that are not selected are skipped. A selected folder with an empty branch list
      // uses the plain query; a folder with branches uses the branch query only when its current
      // branch is set, and otherwise adds no tables.
      for (Iterator i = objects.iterator();i.hasNext();)
      {
         ODObject odfolder = (ODObject)i.next();
         if (odfolder.isSelected())
         {
            // branching disabled
            if (odfolder.branches.size() == 0)
            {
               if (statement == null)
               {
                  // Joins table definitions to folder membership and to the work area context.
                  // Parameter 1 is the folder IRID, 2 the folder's ivid and 3 the work area IRID.
                  // Only table versions present in that context with wastebasket flag 'N' are
                  // kept, and rows are sorted by name.
                  StringBuffer buff = new StringBuffer();
                  buff.append("select  a.NAME,a.ID,a.ivid    ");
                  buff.append("from CI_TABLE_DEFINITIONS a,sdd_folder_members b, i$sdd_wa_context cc ");
                  buff.append("where ");
                  buff.append(" a.ID = b.member_object and b.folder_reference = ? ");
                  buff.append(" and b.PARENT_IVID = ? ");
                  buff.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                  buff.append(" order by name ");               
                  statement = aConnection.prepareStatement(buff.toString());
               }   
               
               ResultSet rset = null;
               
               // A failed query is only logged. rset then stays null, this folder adds nothing,
               // and the loop moves on to the next folder.
               try
               {
                  statement.setString(1,odfolder.getIrid());
                  statement.setString(2,odfolder.ivid);
                  statement.setString(3,odfolder.wa_irid);
                  rset = statement.executeQuery();
               }
               catch (SQLException e)
               {
                  LOGGER.error("ODOTable.extract(): " + e.getMessage());
               }
               
               if (rset != null)
               {
                  // Each row becomes a new unselected ODObject. It holds the table name, the ID as
                  // its object ID and the table's ivid, which generate later uses to read the
                  // table's details. It also gets the folder name, the folder IRID and the
                  // container type.
                  while (rset.next())
                  {
                     String tableName = rset.getString(1);
                     String tableOID = rset.getString(2);
                     String tableIVID = rset.getString(3);
                     
                     ODObject table = new ODObject(false,tableName,OBJECT_TYPE,tableOID);
                     table.ivid = tableIVID;
                     table.setParentName(odfolder.getName());
                     table.setParentID(odfolder.getIrid());
                     table.containerType = odfolder.containerType;
                     
                     result.add(table);
                  }
                  rset.close();
               }         	   
            }
            else
            {
               // branching enabled
               
               if (odfolder.branch != null)
               {
            	   // The branch statement is prepared once, on the first branched folder, and
            	   // reused for every later branched folder.
            	   if (branchStatement == null)
                   {
                      // Keeps a folder member only if its ivid is the table's newest version in
                      // the branch. That is the version with the highest sequence_in_branch among
                      // versions of the same IRID that have a sequence number and are not in the
                      // wastebasket. For example, if sequences 1, 2 and 3 exist and 3 is in the
                      // wastebasket, version 2 is returned. The EXISTS clause also requires some
                      // version of the table to be in the work area context. Parameters: 1 folder
                      // IRID, 2 folder ivid, 3 work area IRID, 4 and 5 branch ID.
                      StringBuffer buff = new StringBuffer();
                      buff.append("select  a.NAME,a.ID,a.ivid    ");
                      buff.append("from CI_TABLE_DEFINITIONS a,sdd_folder_members b ");
                      buff.append("where ");
                      buff.append(" a.ID = b.member_object and b.folder_reference = ? ");
                      buff.append(" and b.PARENT_IVID = ? ");
                      buff.append("AND EXISTS \n");
                      buff.append("(SELECT 1 \n");
                      buff.append("FROM CI_TABLE_DEFINITIONS F, \n");
                      buff.append("  I$sdd_Wa_Context C \n");
                      buff.append("WHERE a.Irid        = F.Irid \n");
                      buff.append("AND F.Ivid          = C.Object_Ivid \n");
                      buff.append("AND C.Workarea_Irid = ? \n");
                      buff.append(")");
                      buff.append(" and a.ivid = ");
                      buff.append(" (select ivid from i$sdd_object_versions v ");
                      buff.append("  where ");
                      buff.append("  a.id = v.irid and ");
                      buff.append("  branch_id = ? ");
                      buff.append("  and sequence_in_branch  is not null");
                      buff.append("  and wastebasket='N' ");
                      buff.append("  and sequence_in_branch = ");
                      buff.append("   ( ");
                      buff.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                      buff.append("     where ");
                      buff.append("     v2.irid = a.id");
                      buff.append("     and branch_id = ? ");
                      buff.append("     and sequence_in_branch  is not null ");
                      buff.append("     and wastebasket='N' ");
                      buff.append("   ) ");
                      buff.append("  )");
                      buff.append(" order by name ");               
                      branchStatement = aConnection.prepareStatement(buff.toString());
                   }   
                   
                   ResultSet rset = null;
                   
                   try
                   {
                      // The branch ID is bound twice, once for the version subquery and once for
                      // the nested max subquery. If the SQL is edited, the placeholders must keep
                      // this order.
                      branchStatement.setString(1,odfolder.getIrid());
                      branchStatement.setString(2,odfolder.ivid);
                      branchStatement.setString(3,odfolder.wa_irid);
                      branchStatement.setString(4,odfolder.branch.getId());
                      branchStatement.setString(5,odfolder.branch.getId());
                      rset = branchStatement.executeQuery();
                   }
                   catch (SQLException e)
                   {
                      LOGGER.error("ODOTable.extract(): " + e.getMessage());
                   }
                   
                   if (rset != null)
                   {
                      // Rows from the branch path also carry the folder's branch. generate passes
                      // it to initTableTriggers so that each trigger body is read from its
                      // module's version in that branch.
                      while (rset.next())
                      {
                         String tableName = rset.getString(1);
                         String tableOID = rset.getString(2);
                         String tableIVID = rset.getString(3);
                         
                         ODObject table = new ODObject(false,tableName,OBJECT_TYPE,tableOID);
                         table.ivid = tableIVID;
                         table.branch = odfolder.branch;
                         table.setParentName(odfolder.getName());
                         table.setParentID(odfolder.getIrid());
                         table.branch = odfolder.branch;
                         table.containerType = odfolder.containerType;
                         
                         result.add(table);
                      }
                      rset.close();
                   } 
               }
            }            
         }
      }
      
      // Each statement serves all folders of its kind, so it is closed only after the loop.
      if (statement != null)
      {
         statement.close();
      }
      if (branchStatement != null)
      {
         branchStatement.close();
      }
      
      // Holds the tables of all selected folders in folder order, with each folder's tables sorted
      // by name. The list is empty when no folder qualifies or every query failed.
      return result;
   }   


   /**
    * This function generates tables.
    * 
    * @param    aConnection  database connection
    * @param    objects list of objects to import
    * @param    logger add progress, errors, overall status
    */
   public void generate(Connection aConnection,List objects,ImportLogger logger) throws Exception
   {
      TimeLog.log("Tables begin");
      
      PreparedStatement statement = null;
      // Resetting every shared statement to null makes each helper prepare a new statement on this
      // call's connection. The statements of an earlier call were closed when that call ended and
      // must not be reused.
      col_statement = null;
      indcol_statement = null;
      ind_statement = null;
      val_statement = null;
      pk_statement = null;
      pkcol_statement = null;
      tlc_statement = null;
      cnd_statement = null;
      tr_statement = null;
      tr_col_statement = null;
      vstatement = null;
      
      for (Iterator i = objects.iterator();i.hasNext();)
      {
         ODObject objectPtr = (ODObject)i.next();
         
         // Objects of any other type in the list are skipped and do not count toward the imported
         // total.
         if (OBJECT_TYPE.equalsIgnoreCase(objectPtr.getType()))
         {
            String irid = objectPtr.getIrid();
            
            if (statement == null)
            {
               // Reads one table definition by its ivid. It is outer-joined to the table-entity
               // link, so a table with no entity still returns a row with a null ENTITY_REFERENCE.
               statement = aConnection.prepareStatement("SELECT a.NAME,a.ID,CLUSTER_REFERENCE,INDEX_ONLY_FLAG index_organized,ORACLE_OBJECT_TYPE_REFERENCE,INITIAL_NUMBER_OF_ROWS, MAXIMUM_NUMBER_OF_ROWS,COLUMN_PREFIX,a.DATAWAREHOUSE_TYPE,c.ENTITY_REFERENCE, a.REMARK from CI_TABLE_DEFINITIONS a,CI_TABLES_ENTITIES c where a.IVID = ?  and a.ID = c.table_REFERENCE(+) ");
            }
            ResultSet rset = null;
            // A failed query is only logged. rset stays null and no Table is built, but the
            // imported count below is still incremented for this object.
            try
            {
               statement.setString(1,objectPtr.ivid);
               
               rset = statement.executeQuery();
            }
            catch (SQLException e)
            {
               LOGGER.error("ODOTable.generate():",e);
            }
            
            if (rset != null)
            {
               // Only the first row is used, so if several entities are linked only the first one
               // reached is mapped. An ivid that matches no definition builds nothing.
               if (rset.next())
               {
                  String tableName = rset.getString("NAME");
                  // The object's IRID, not the ID column of the row, is the registry key for the
                  // table. The same value is passed to the helpers as the table reference in their
                  // queries.
                  String tableOID = irid;
                  
                  String clusterRef = rset.getString("CLUSTER_REFERENCE");
                  // derived from
                  String objectTypeRef = rset.getString("ORACLE_OBJECT_TYPE_REFERENCE");
                  // getInt returns 0 for a SQL NULL, so a table with no row counts gets the volume
                  // strings "0" and "0".
                  int initNumberRows = rset.getInt("INITIAL_NUMBER_OF_ROWS");
                  int maxNumberRows = rset.getInt("MAXIMUM_NUMBER_OF_ROWS");
                  String entityRef = rset.getString("ENTITY_REFERENCE");
                  String remark = rset.getString("REMARK");
                  // build objects
                  Table tablePtr = getDesign().getRelationalDesign().createTable();
                  tablePtr.setName(tableName);
                  getExtractionHandler().addToImportedObjects(tableOID,tablePtr);
                  
                  
                  tablePtr.setMinVolumes(String.valueOf(initNumberRows));
                  tablePtr.setMaxVolumes(String.valueOf(maxNumberRows));
                  // The storage proxy is looked up by the new table's object ID. It may be null;
                  // in that case initColumns skips cluster columns and the cluster link below is
                  // also skipped.
                  TableProxyOracle proxyPtr = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(tablePtr.getObjectID());
                  
   
                  // A table based on an object type gets that structured type if it was already
                  // imported, and reads no columns from the repository. Only tables without an
                  // object type reference get their columns from initColumns.
                  if (objectTypeRef != null)
                  {
                     StructuredType typePtr = (StructuredType)getExtractionHandler().getImportedObject(objectTypeRef);
                     if (typePtr != null)
                     {
                        tablePtr.setBasedOnStructuredType(typePtr);
                     }
                  }
                  else
                  {
                     initColumns(aConnection,tablePtr,tableOID,objectPtr.ivid,proxyPtr);
                  }
                  // process PK, Unique
                  initPK_UK(aConnection,tablePtr,tableOID,objectPtr.ivid);
                  // process indexes
                  initIndexes(aConnection,tablePtr,tableOID,objectPtr.ivid);
   
                  // Keys, indexes and triggers run after initColumns because they find their
                  // columns through the registry entries that initColumns adds. Calling them
                  // earlier would leave keys, indexes and triggers without columns.
                  initTableLevelConstraints(aConnection,tablePtr,tableOID,objectPtr.ivid);
                  // process triggers 
                  initTableTriggers(aConnection,tablePtr,tableOID,objectPtr.ivid,objectPtr.branch);
                  
                  if (proxyPtr != null)
                  {
                     // The cluster is linked only when the table has a storage proxy and the
                     // referenced cluster is already in the registry.
                     if (clusterRef != null)
                     {
                        ClusterOracle clusterPtr = (ClusterOracle)getExtractionHandler().getImportedObject(clusterRef);
                        if (clusterPtr != null)
                        {
                           proxyPtr.setCluster(clusterPtr);
                        }                     
                     }
                  }
   
                  // Notes are read from the repository through the base class. The REMARK column
                  // becomes the comment written to the database, and a null remark is passed on
                  // unchanged.
                  setNotesAndComments(aConnection,tablePtr,tableOID,objectPtr.ivid);
                  tablePtr.setCommentInRDBMS(remark);   
                  
                  // Synonyms are created for the name just set on the table and are read by the
                  // table's ivid.
                  createDBSynonyms(aConnection,tablePtr.getName(),objectPtr.ivid);
                  
                  // If the table was derived from an entity that is already imported, the
                  // entity-table mapping is recorded. The table then takes the entity's object ID
                  // as its generator ID, and also the entity's type ID.
                  if (entityRef != null)
                  {
                     Entity entityPtr = (Entity)getExtractionHandler().getImportedObject(entityRef);
                     if (entityPtr != null)
                     {
                        // update mapping repository
                        getDesign().getExtendedMap().createMapping(entityPtr,tablePtr);
                        tablePtr.setGeneratorID(entityPtr.getObjectID());
                        tablePtr.setTypeID(entityPtr.getTypeID());
                     }
                  }
               }
               rset.close();
            }
            
            // Called once per TABLE object, whether or not a Table was built for it.
            logger.incrementImportedStatements();
         }
      }
      
      // Closes every statement opened during this call, including those the helpers prepared
      // lazily. A helper that never ran left its field null, so it is skipped here.
      if (statement != null)
      {
         statement.close();
      }
      if (col_statement != null)
      {
         col_statement.close();
      }
      if (indcol_statement != null)
      {
         indcol_statement.close();
      }
      if (val_statement != null)
      {
         val_statement.close();
      }
      if (ind_statement != null)
      {
         ind_statement.close();
      }
      if (pk_statement != null)
      {
         pk_statement.close();
      }
      if (pkcol_statement != null)
      {
         pkcol_statement.close();
      }
      if (tlc_statement != null)
      {
         tlc_statement.close();
      }
      if (cnd_statement != null)
      {
         cnd_statement.close();
      }
      if (tr_statement != null)
      {
         tr_statement.close();
      }
      if (tr_col_statement != null)
      {
         tr_col_statement.close();
      }
      if (vstatement != null)
      {
         vstatement.close();
      }
      
      TimeLog.log("Tables end");
   }
   
   
   /**
    * This function adds columns for specified table.
    */
   private void initColumns(Connection aConnection,Table aTable,String aTableOID,String aTableIVID,TableProxyOracle aTableProxy) throws Exception
   {
      // Prepared for the first table whose columns are read, then reused for each later one.
      // Columns are selected by the table's ivid as parent and sorted by SEQUENCE_NUMBER, so they
      // are created in their defined order.
      if (col_statement == null)
      {
         col_statement = aConnection.prepareStatement(
            "SELECT c.name,c.id,NULL_INDICATOR, " + 
            "c.AVERAGE_LENGTH,CLUSTER_COLUMN_REFERENCE,c.DATATYPE, " +
            "DECIMAL_PLACES,DEFAULT_IMPLEMENTATION_ITEM, c.DEFAULT_VALUE," +
            "DESCRIPTOR_COLUMN,c.DOMAIN_REFERENCE,EXPRESSION_TEXT," +
            "FIELD_INITIAL_VALUE, FIELD_LEVEL,FIELD_NULL_VALUE, " +
            "FINAL_VOLUME,INITIAL_VOLUME, JUSTIFICATION,c.MAXIMUM_LENGTH, " +
            "OBJECT_TYPE_INCLUSION,ORACLE_TYPE_REFERENCE, " +
            "REDEFINES, RELATION_SELECTION_REFERENCE,c.REMARK," +
            " SCOPE_TABLE_REFERENCE, c.SEQUENCE_NUMBER," +
            " SEQUENCE_REFERENCE,c.SOFT_LOV, " +
            "SOURCE_ATTRIBUTE_REFERENCE,c.SOURCE_ENTITY_DERIVED_FROM, " +
            "SOURCE_REL_ENTITY, SOURCE_REL_ENTITY_ATTRIBUTE,SOURCE_RELATIONSHIP_END," + 
            "STORE_REF_WITH_ROWID_FLAG, c.REMARK, c.DEFAULT_DISPLAY_TYPE," +
            "c.DISPLAY_FLAG,c.DISPLAY_HEIGHT,c.DISPLAY_LENGTH,c.FORMAT_MODIFIER,c.HELP_TEXT," +
            "c.PROMPT,c.SERVER_DERIVED_FLAG " + 
            "from ci_columns c " +
            "where c.PARENT_IVID = ?  " +   
            "order by  c.SEQUENCE_NUMBER"
         ); 
      }
      
      ResultSet rset = null;
      try
      {
         col_statement.setString(1,aTableIVID);

         rset = col_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initColumns():",e);
      }

      if (rset != null)
      {
         // Values are read by column name, so the order of the select list does not matter here,
         // unlike in initTableTriggers.
         while (rset.next())
         {
            String columnName = rset.getString("NAME");
            String columnOID = rset.getString("ID");
            String datatype = rset.getString("DATATYPE");
            String nullInd = rset.getString("NULL_INDICATOR");
            String clusterColRef = rset.getString("CLUSTER_COLUMN_REFERENCE");
            String decimalPlaces = rset.getString("DECIMAL_PLACES");
            String defaultValue = rset.getString("DEFAULT_VALUE");
            String domainRef = rset.getString("domain_reference");
            String maxLength = rset.getString("MAXIMUM_LENGTH");
            String inclusionType = rset.getString("OBJECT_TYPE_INCLUSION");
            String objectTypeRef = rset.getString("ORACLE_TYPE_REFERENCE");
            String sourceAttrRef = rset.getString("SOURCE_ATTRIBUTE_REFERENCE");
            String remark = rset.getString("REMARK");
            String sequenceRef = rset.getString("SEQUENCE_REFERENCE");
            String displayAs = rset.getString("DEFAULT_DISPLAY_TYPE");
            String displayFlag = rset.getString("DISPLAY_FLAG");
            String displayHeight = rset.getString("DISPLAY_HEIGHT");
            String displayWidth = rset.getString("DISPLAY_LENGTH");
            String formatMask = rset.getString("FORMAT_MODIFIER");
            String helpText = rset.getString("HELP_TEXT");
            String prompt = rset.getString("PROMPT");
            String isGeneratedFlag = rset.getString("SERVER_DERIVED_FLAG");
            
            
            // build objects
            Column columnPtr = aTable.createColumn();
            // Each column is registered under its repository ID right after it is created.
            // initPK_UKColumns, initIndexColumns and initTrigUpdateColumns rely on this entry to
            // find the column.
            columnPtr.setDefaultValue(defaultValue);
            columnPtr.setName(columnName);
            getExtractionHandler().addToImportedObjects(columnOID,columnPtr);
            
            // Only the flag value N, in any case, turns off display on forms. Any other value,
            // including null, leaves the column's default.
            if (displayFlag != null && "N".equalsIgnoreCase(displayFlag))
            {
               columnPtr.setDefaultDisplayedOnForms(false);
            }
            
            if (prompt != null)
            {
               columnPtr.setDefaultLabel(prompt);
            }
            
            if (formatMask != null)
            {
               columnPtr.setDefaultFormatMask(formatMask);
            }
            
            if (helpText != null)
            {
               columnPtr.setDefaultHelpText(helpText);
            }
            
            // A sequence reference makes the column auto-increment only when the object registered
            // under that ID is a SequenceOracle. Any other kind of object is treated as if there
            // were no sequence.
            if (sequenceRef != null)
            {
               Object sequencePtr = getExtractionHandler().getImportedObject(sequenceRef);
               if (sequencePtr != null)
               {
                  if (!(sequencePtr instanceof SequenceOracle))
                  {
                     sequencePtr = null;
                  }
               }
               
               if (sequencePtr != null)
               {
                  SequenceOracle sequencePtr1 = (SequenceOracle)sequencePtr;
                  columnPtr.setAutoIncrementColumn(true);
                  
                  // Failures while copying the start or increment value are swallowed. The column
                  // stays auto-increment with that setting unset, and the table import is not
                  // aborted.
                  try
                  {
                     columnPtr.setAutoIncrementStartWith(sequencePtr1.getStartWith());
                  }
                  catch (Exception e)
                  {
                     // leave unset
                  }
                  
                  try
                  {
                     columnPtr.setAutoIncrementIncrementBy(new Integer(sequencePtr1.getIncrementBy()));
                  }
                  catch (Exception e)
                  {
                     // leave unset
                  }
                  columnPtr.setAutoIncrementSequenceName(sequencePtr1.getName());
                  
                  // generate trigger if server generated is set to YES
                  if ("Y".equals(isGeneratedFlag)) 
                     columnPtr.setAutoIncrementGenerateTrigger(true);
                  else
                     columnPtr.setAutoIncrementGenerateTrigger(false);
               }
               
            }
            
            // Display type, height and width are applied even when the column is not shown on
            // forms.
            setDisplaAs(columnPtr,displayAs);
            
            // A height or width that does not parse as an integer, such as "12.5", is passed on as
            // null instead of stopping the import.
            if (displayHeight != null)
            {
               Integer height = null;
               
               try
               {
                  height = new Integer(displayHeight);
               }
               catch (Exception e)
               {
                  height = null;
               }
               columnPtr.setDefaultFormHeight(height);
            }
            
            if (displayWidth != null)
            {
               Integer width = null;
               
               try
               {
                  width = new Integer(displayWidth);
               }
               catch (Exception e)
               {
                  width = null;
               }
               columnPtr.setDefaultFormDisplayWidth(width);
            }
            
            // Each column with a cluster column reference passes its own column proxy ID to the
            // table proxy. setClusterColumns is therefore called once for each such column, in
            // column order.
            if ((aTableProxy != null))
            {               
               if (clusterColRef != null)
               {
                  ColumnProxy columnProxyPtr = (ColumnProxy)getStorageDesign().getColumnProxySet().getProxy(columnPtr.getObjectID());
                  if (columnProxyPtr != null)
                  {
                     aTableProxy.setClusterColumns(columnProxyPtr.getObjectID());
                  }
               }
            }
            
            // Only the exact indicator NOT NULL, ignoring case, forbids nulls. A null or any other
            // indicator allows them.
            if ("NOT NULL".equalsIgnoreCase(nullInd))
            {
               columnPtr.setNullsAllowed(false);
            }
            else
            {
               columnPtr.setNullsAllowed(true);
            }
            
            // Typing takes one of three branches, in priority order: a domain reference first,
            // then an object type reference, then the plain datatype. The use code set is 0 for a
            // domain, 3 for a structured type, 4 for a collection type and 1 for a logical
            // datatype.
            if (domainRef != null)
            {
               // The domain is looked for first in the registry, then by reference in the design's
               // domain set. If still missing, a new domain named after the reference is created
               // with the logical type named unknown. If the registered object is not a Domain,
               // the column gets no domain, and the datatype branches are not tried either.
               Object domainPtr = getExtractionHandler().getImportedObject(domainRef);
               
               if (domainPtr == null)
               {
                  domainPtr = ODODomain.getDomain(getDesign().getDomainSet(),domainRef);
               }
               
               if (domainPtr == null)
               {
                  // ok we create one
                  Domain domainPtr1 = getDesign().getDomainSet().createDomain(domainRef);
                  domainPtr1.setLogicalDatatype(getDesign().getLogicalDatatypeSet().getLogTypeByName("unknown"));
                  domainPtr = domainPtr1;
               }
               
               if (domainPtr != null)
               {
                  if (domainPtr instanceof Domain)
                  {
                     columnPtr.setUse((short) 0);
                     columnPtr.setDomain((Domain)domainPtr);
                  }
               }
            }
            else if (objectTypeRef != null)
            {
               // A referenced type that is neither structured nor a collection leaves the use code
               // unset. The REF inclusion flag is still applied whenever the type was found.
               DesignObject typePtr = (DesignObject)getExtractionHandler().getImportedObject(objectTypeRef);
               
               if (typePtr != null)
               {
                  if (typePtr instanceof StructuredType)
                  {
                     columnPtr.setUse((short) 3);
                     columnPtr.setStructuredType((StructuredType)typePtr);
                  }
                  else if (typePtr instanceof CollectionType)
                  {
                     columnPtr.setUse((short) 4);
                     columnPtr.setCollectionType((CollectionType)typePtr);
                  }
                  
                  // inclusion type
                  if ("REF".equalsIgnoreCase(inclusionType))
                  {
                     columnPtr.setReference(true);
                  }
               }
            }
            else
            {
               // using direct datatype
               
               String normName = StandardDatatypeNames.getUsedDatatypeName(datatype);
               
               // When the datatype name is not a known standard name, getDesignerMappedName is
               // tried. A match replaces both the normalized name and the raw datatype, so the
               // CHAR test below sees the mapped name.
               if ("UNKNOWN".equalsIgnoreCase(normName))
               {
                  String mapped = MappingDatatypeNameLogicalDataType.getDesignerMappedName(datatype);
                  if (mapped != null)
                  {
                     normName = mapped;
                     datatype = normName;
                  }                  
               }

               // If no logical type matches for the storage design's RDBMS type, the mapping is
               // tried once more on the normalized name and the lookup is repeated in upper case.
               // If that also fails, only a warning is logged and the column gets no datatype.
               LogicalDatatype logPtr = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),normName);

               // logical data type unknown
               if (logPtr == null)
               {
                  String mapped = MappingDatatypeNameLogicalDataType.getDesignerMappedName(normName);

                  if (mapped != null)
                  {
                     normName = mapped;
                     datatype = normName;
                     logPtr = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),normName.toUpperCase());
                  }
               }

               if (logPtr != null)
               {
                  columnPtr.setUse((short) 1);
                  columnPtr.setLogicalDatatype(logPtr);
                  // A datatype whose name contains CHAR takes MAXIMUM_LENGTH as its size; any
                  // other takes it as precision and DECIMAL_PLACES as scale. For example, VARCHAR2
                  // with length 30 gives size 30, and NUMBER with length 10 and 2 decimal places
                  // gives precision 10 and scale 2. A CHAR type ignores decimal places.
                  boolean isChar = datatype.toUpperCase().indexOf("CHAR") > -1;
                  
                  if (!isChar)
                  {
                     if (maxLength != null)
                     {
                        columnPtr.setDataTypeParameter("precision",String.valueOf(maxLength));
                     }
                     
                     if (decimalPlaces != null)
                     {
                        columnPtr.setDataTypeParameter("scale",String.valueOf(decimalPlaces));
                     }
                  }
                  else
                  {
                     if (maxLength != null)
                     {
                        columnPtr.setDataTypeParameter("size",String.valueOf(maxLength));
                     }
                  }
               
               }
               else
               {
                  LOGGER.warn("ODOTable.initColumns() - Unable to find Logical DataType for: " + datatype);               
               }
            }
            // Allowed values and notes are read with the table's ivid as parent, the same scope
            // the column query uses.
            setValues(aConnection,columnPtr,columnOID,aTableIVID);
            setNotesAndComments(aConnection,columnPtr,columnOID,aTableIVID);
            columnPtr.setCommentInRDBMS(remark);
            
            // If the column came from an entity attribute that is already imported, the mapping is
            // recorded. The attribute's object ID then becomes the column's generator ID.
            if (sourceAttrRef != null)
            {
               Attribute attrPtr = (Attribute)getExtractionHandler().getImportedObject(sourceAttrRef);
               if (attrPtr != null)
               {
                  // update mapping repository
                  getDesign().getExtendedMap().createMapping(attrPtr,columnPtr);
                  columnPtr.setGeneratorID(attrPtr.getObjectID());
               }
            }
           
         }
         
         rset.close();
      }
   }
   
   
   /**
    * This function sets display as property for specified column.
    */
   private void setDisplaAs(Column aColumn,String aValue)
   {
      // A null display type leaves the column's default untouched, and any value not listed below
      // maps to Other. Matching ignores case, so pop-list and T-LIST both give Select List, and
      // RADIO ACROSS and RADIO DOWN both give Radio Group.
      if (aValue == null)
      {
         return;
      }
      
      if ("TEXT".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Text");
      }
      else if ("DFLEX".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Text Area");
      }
      else if ("CHECK BOX".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Checkbox");
      }
      else if ("COMBO-BOX".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Combo Box");
      }
      else if ("T-LIST".equalsIgnoreCase(aValue) || "POP-LIST".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Select List");
      }
      else if ("RADIO ACROSS".equalsIgnoreCase(aValue) || "RADIO DOWN".equalsIgnoreCase(aValue))
      {
         aColumn.setDefaultDisplayAs("Radio Group");
      }
      else
      {
         aColumn.setDefaultDisplayAs("Other");
      }
      
   }
   
   
   /**
    * This function sets the values for specified column.
    */
   private void setValues(Connection aConnection,Column aColumn,String aColumnOID,String aTableIVID) throws Exception
   {
      // Fetches the allowed values of one column within the table's ivid. They are sorted by
      // radio_sequence, so list entries keep their defined order.
      if (val_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("low_value").append(',');
         buff.append("HIGH_VALUE").append(",meaning ");
         buff.append("FROM").append(' ');
         buff.append("ci_attribute_values").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("COLUMN_REFERENCE").append('=').append(" ? ");
         buff.append(" and parent_ivid").append('=').append(" ? ");
         buff.append("ORDER BY").append(' ').append("radio_sequence");
         
         val_statement = aConnection.prepareStatement(buff.toString());
      }
    
      ResultSet rset = null;
      
      try
      {
         val_statement.setString(1,aColumnOID);
         val_statement.setString(2,aTableIVID);

         rset = val_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.setValues():",e);
      }


      if (rset != null)
      {
         while (rset.next())
         {
            // Any value row at all switches off domain constraints for the column. A column with a
            // domain that also has its own values therefore stops using the domain's constraints.
            aColumn.setUseDomainConstraints(false);
            String lowValue = rset.getString("low_value");
            String highValue = rset.getString("HIGH_VALUE");
            String meaning = rset.getString(3);
            // A row with a high value becomes a range; a row without one becomes a single list
            // entry keyed by its low value. For example, rows (1, 10, Small) and (A, null, Active)
            // give one range 1 to 10 with meaning Small, plus a value list holding A with meaning
            // Active.
            if (highValue != null)
            {
               aColumn.addAVT(new AVT(lowValue, highValue, meaning));
            }

            else
            {
               ConstraintEnumeration list = null;
               
               // The value list is created on the first single value and reused for the rest, so
               // all single values of the column go into one list.
               if (aColumn.getValueList() == null)
               {
                  list = new ConstraintEnumeration();
                  aColumn.setValueList(list);
               }
               else
               {
                  list = aColumn.getValueList();
               }
               list.add(lowValue,meaning);
               
            }
         }
         
         rset.close();
      }
   }
   
   
   /**
    * This function adds PK and Unique to the table.
    */
   private void initPK_UK(Connection aConnection,Table aTable,String aTableIRID,String aTableIVID) throws Exception
   {
      // complete_Flag in ci_primary_key_constraints

      String complete = null;

      // Reads the table's unique and primary key constraints in one union, both halves filtered by
      // the table's ivid and IRID and sorted by CONSTRAINT_TYPE. Parameters 1 and 3 are the ivid,
      // 2 and 4 the IRID. The two halves must keep the same column list.
      if (pk_statement == null)
      {
         pk_statement = aConnection.prepareStatement(
            "SELECT a.NAME, CONSTRAINT_TYPE," + 
            "DEFER_STATUS, ENABLED_FLAG," + 
            "EXCEPTION_TABLE, a.ID," + 
            "UNIQUE_IDENTIFIER_REFERENCE mapped_uid, COMPLETE_FLAG " +
            "from CI_UNIQUE_KEY_CONSTRAINTS a " +
            "where a.parent_ivid = ?  and TABLE_REFERENCE = ?  " +
            "union " +
            "SELECT a.NAME, CONSTRAINT_TYPE," +
            "DEFER_STATUS, ENABLED_FLAG," +
            "EXCEPTION_TABLE, a.ID," +
            "UNIQUE_IDENTIFIER_REFERENCE mapped_uid, COMPLETE_FLAG " +
            "from CI_PRIMARY_KEY_CONSTRAINTS a " +
            "where a.parent_ivid = ?  and TABLE_REFERENCE = ?  " +
            "order by CONSTRAINT_TYPE"
         );
      }
      
      ResultSet rset = null;
      
      try
      {
         pk_statement.setString(1,aTableIVID);
         pk_statement.setString(2,aTableIRID);
         pk_statement.setString(3,aTableIVID);
         pk_statement.setString(4,aTableIRID);
         
         rset = pk_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initPK_UK():",e);
      }


      if (rset != null)
      {
         while (rset.next())
         {
            // PK/Unique name and id
            String uuName = rset.getString("NAME");
            String uuOID = rset.getString("ID");
            // PK or Unique
            String ctype = rset.getString("CONSTRAINT_TYPE");
            // initialy
            String initially = rset.getString("DEFER_STATUS");
            // status
            String enabled = rset.getString("ENABLED_FLAG");
            // excep table
            String exceptions_table = rset.getString("EXCEPTION_TABLE");
            // mapped UID
            String mapped_uid = rset.getString("mapped_uid");
            // create a new index
            Index indexPtr = aTable.createIndex();
            indexPtr.setName(uuName);
            // Only a complete flag of Y, in any case, marks the key for generation. A null or any
            // other value marks it as not generated.
            complete = rset.getString("COMPLETE_FLAG");

            if ((complete != null) && "Y".equalsIgnoreCase(complete))
            {
               indexPtr.setMarkedGenerate(true);
            }
            else
            {
               indexPtr.setMarkedGenerate(false);
            }
               // Key columns are added before the index is registered. Each column is found only
               // through the registry entries that initColumns added.
               initPK_UKColumns(aConnection,indexPtr,uuOID,aTableIVID);
            getExtractionHandler().addToImportedObjects(uuOID,indexPtr);
            
            // The constraint type PRIMARY turns the index into the primary key. Every other type
            // is handled as a unique constraint.
            if ("PRIMARY".equalsIgnoreCase(ctype))
            {
               indexPtr.makePK();
               
               // initially
               PKProxyOracle pkPtr = (PKProxyOracle)((StorageDesignOracle)getStorageDesign()).getPKProxySet().getProxy(indexPtr.getObjectID());
               if (pkPtr != null)
               {
                  // Defer status maps as follows: INIT DEFERRED takes the second entry of
                  // FKProxyOracle's initially choices, INIT IMMEDIATE the first, and NOT DEFERRED
                  // sets deferrable to NO. Any other value leaves the proxy unchanged. Unique
                  // constraints below use the same mapping.
                  if ("INIT DEFERRED".equalsIgnoreCase(initially))
                  {
                     pkPtr.setInitially(FKProxyOracle.getInitiallyChoices()[1]); 
                  }
                  else if ("INIT IMMEDIATE".equalsIgnoreCase(initially))
                  {
                     pkPtr.setInitially(FKProxyOracle.getInitiallyChoices()[0]);
                  }
                  else if ("NOT DEFERRED".equalsIgnoreCase(initially))
                  {
                     pkPtr.setDeferrable("NO");
                  }
                  
                  // status
                  if ("Y".equalsIgnoreCase(enabled))
                  {
                     pkPtr.setEnable("YES");
                  }
                  else
                  {
                     pkPtr.setEnable("NO");
                  }
                  // exceptions
                  if (exceptions_table != null)
                  {
                     // The exceptions table is looked up by name among the tables already in the
                     // relational design. It is linked only if a table of that name exists at this
                     // point, for example one generated earlier in the same run.
                     Table theTable = (Table)getDesign().getRelationalDesign().getTableSet().getByName(exceptions_table);
                     if (theTable != null)
                     {
                        pkPtr.setExceptionsTable((TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(theTable.getObjectID()));
                     }
                  }                  
               }
            }
            else
            {
               indexPtr.setIndexState("Unique Constraint");
               
               // initially
               UniqueOracle uniquePtr = (UniqueOracle)((StorageDesignOracle)getStorageDesign()).getUniqueSet().getProxy(indexPtr.getObjectID());
               if (uniquePtr != null)
               {
                  if ("INIT DEFERRED".equalsIgnoreCase(initially))
                  {
                     uniquePtr.setInitially(FKProxyOracle.getInitiallyChoices()[1]);
                  }
                  else if ("INIT IMMEDIATE".equalsIgnoreCase(initially))
                  {
                     uniquePtr.setInitially(FKProxyOracle.getInitiallyChoices()[0]);
                  }
                  else if ("NOT DEFERRED".equalsIgnoreCase(initially))
                  {
                     uniquePtr.setDeferrable("NO");
                  }
                  
                  // status
                  if ("Y".equalsIgnoreCase(enabled))
                  {
                     uniquePtr.setEnable("YES");
                  }
                  else
                  {
                     uniquePtr.setEnable("NO");
                  }                                    
                  
                  // exceptions
                  if (exceptions_table != null)
                  {
                     Table theTable = (Table)getDesign().getRelationalDesign().getTableSet().getByName(exceptions_table);
                     if (theTable != null)
                     {
                        uniquePtr.setExceptionsTable((TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(theTable.getObjectID()));
                     }
                  }                                             
               }               
            }         
            
            // A key generated from a candidate key that is already imported is mapped to it and
            // takes its object ID as generator ID.
            if (mapped_uid != null)
            {
               CandidateKey uidPtr = (CandidateKey)getExtractionHandler().getImportedObject(mapped_uid);
               if (uidPtr != null)
               {
                  // update mapping repository
                  getDesign().getExtendedMap().createMapping(uidPtr,indexPtr);
                  indexPtr.setGeneratorID(uidPtr.getObjectID());
               }               
            }
            
            setNotesAndComments(aConnection,indexPtr,uuOID,aTableIVID);
         }
         
         rset.close();
      }    
   }
   
   
   /**
    * This function initializes PK or Unique column list for specified index.
    */
   private void initPK_UKColumns(Connection aConnection,Index indexPtr,String uuOID,String aTableIVID) throws Exception
   {
      // Reads the key components of one constraint, sorted by SEQUENCE_NUMBER, so columns are
      // added to the index in key order.
      if (pkcol_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("COLUMN_REFERENCE").append(',');
         buff.append("SEQUENCE_NUMBER").append(' ');
         buff.append("FROM").append(' ');
         buff.append("ci_key_components").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("CONSTRAINT_REFERENCE").append('=').append(" ? ");
         buff.append(" and parent_ivid ").append('=').append(" ? ");
         buff.append("ORDER BY").append(' ').append("SEQUENCE_NUMBER");
         
         pkcol_statement = aConnection.prepareStatement(buff.toString());
      }
      ResultSet rset = null;
      
      try
      {
         pkcol_statement.setString(1,uuOID);
         pkcol_statement.setString(2,aTableIVID);

         rset = pkcol_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initPK_UKColumns():",e);
      }

      if (rset != null)
      {
         while (rset.next())
         {
            String columnOID = rset.getString("COLUMN_REFERENCE");
            Column columnPtr = (Column)getExtractionHandler().getImportedObject(columnOID);
            // A component whose column is not in the registry is left out of the key without any
            // message. This happens, for instance, on a table whose columns were not read by
            // initColumns.
            if (columnPtr != null)
            {
               indexPtr.add(columnPtr);
            }
         }
         
         rset.close();
      }              
   }
   
   
   /**
    * This function adds indexes to the table
    */
   private void initIndexes(Connection aConnection,Table aTable,String aTableOID,String aTableIVID) throws Exception
   {
      // Reads every index of the table. Unlike the key query there is no ORDER BY, so indexes are
      // created in whatever order the database returns them.
      if (ind_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("NAME").append(',');
         buff.append("CLUSTER_REFERENCE").append(',');
         buff.append("COMPUTE_STATISTICS_FLAG").append(',');
         buff.append("ID").append(',');
         buff.append("INDEX_TYPE").append(',');
         buff.append("RELATION_INDEX_TYPE").append(' ').append(',');
         buff.append("ivid").append(',');
         buff.append("COMPLETE_FLAG").append(' ');
         buff.append("FROM").append(' ');
         buff.append("ci_indexes").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("TABLE_DEFINITION_REFERENCE").append('=').append(" ? ");
         buff.append(" and parent_ivid").append('=').append(" ? ");
        
         ind_statement = aConnection.prepareStatement(buff.toString());
      }
      ResultSet rset = null;
      
      try
      {
         ind_statement.setString(1,aTableOID);
         ind_statement.setString(2,aTableIVID);
         rset = ind_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initIndexes():",e);
      }

      if (rset != null)
      {
         while (rset.next())
         {
            String indexName = rset.getString("NAME");
            String indexOID = rset.getString("ID");
            String computeStats = rset.getString("COMPUTE_STATISTICS_FLAG");
            String relationIndexType = rset.getString("RELATION_INDEX_TYPE");
            
            // create a new index
            Index indexPtr = aTable.createIndex();
            indexPtr.setName(indexName);
            // The index is registered before its entries are read. Its entries need only the
            // table's column entries, not the index's own.
            getExtractionHandler().addToImportedObjects(indexOID,indexPtr);
            
            String complete = rset.getString("COMPLETE_FLAG");

            if ((complete != null) && "Y".equalsIgnoreCase(complete))
            {
               indexPtr.setMarkedGenerate(true);
            }
            else
            {
               indexPtr.setMarkedGenerate(false);
            }
                           
            // init columns
            initIndexColumns(aConnection,indexPtr,indexOID,aTableIVID);
            // index type
            if ("UNIQUE".equalsIgnoreCase(relationIndexType))
            {
               // An index whose relation index type is UNIQUE becomes a unique plain index. Other
               // types keep the default index state.
               indexPtr.setIndexState("Unique Plain Index");
            }
            
            setNotesAndComments(aConnection,indexPtr,indexOID,aTableIVID);
            
            // stats flag
            IndexProxyOracle proxyPtr = (IndexProxyOracle)getStorageDesign().getIndexProxySet().getProxy(indexPtr.getObjectID());
            // The compute-statistics flag goes to the index's storage proxy when there is one: Y,
            // in any case, gives YES and any other value gives NO.
            if (proxyPtr != null)
            {
               if ("Y".equalsIgnoreCase(computeStats))
               {
                  proxyPtr.setComputeStatistics("YES");
               }
               else
               {
                  proxyPtr.setComputeStatistics("NO");
               }                  
            }                             
         }
         
         rset.close();
      }
   }
   
   
   /**
    * This function builds the index definition (index column expressions)
    */
   private void initIndexColumns(Connection aConnection,Index aIndex,String aIndexOID,String aTableIVID) throws Exception
   {
      // Prefix that marks an entry as function text rather than a column ID while both kinds share
      // one list. Decoding below drops everything up to the first @.
      final String functionBasedToken = "FUNCTIONBASED@";
      ResultSet rset = null;
      
      List indexCol = new ArrayList();
      boolean isFunctionBased = false;
      // Entries for one index are read within the table's ivid and sorted by SEQUENCE_NUMBER.
      if (indcol_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("COLUMN_REFERENCE").append(',');
         buff.append("INDEX_ENTRY_TYPE").append(',');
         buff.append("INDEX_FUNCTION").append(',');
         buff.append("SEQUENCE_NUMBER").append(' ');
         buff.append("FROM").append(' ');
         buff.append("ci_index_entries").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("RELATION_INDEX_REFERENCE").append('=').append(" ? ");
         buff.append(" and parent_ivid").append('=').append(" ? ");
         buff.append("ORDER BY").append(' ').append("SEQUENCE_NUMBER");
         
         indcol_statement = aConnection.prepareStatement(buff.toString());
      }
      
      try
      {
         indcol_statement.setString(1,aIndexOID);
         indcol_statement.setString(2,aTableIVID);
         rset = indcol_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initIndexColumns():",e);
      }
      
      
      if (rset != null)
      {
         while (rset.next())
         {
            String columnOID = rset.getString("COLUMN_REFERENCE");
            String entryType = rset.getString("INDEX_ENTRY_TYPE");
            String indexFunction = rset.getString("INDEX_FUNCTION");
            // A FUNCTIONBASED entry with function text is stored as the prefix followed by the
            // text. Otherwise the column reference is stored if present, and an entry with neither
            // is dropped.
            if ("FUNCTIONBASED".equalsIgnoreCase(entryType) && indexFunction != null)
            {
               isFunctionBased = true;
               indexCol.add(functionBasedToken + indexFunction);
            }
            else if (columnOID != null)
            {
               indexCol.add(columnOID);
            }
         }
         
         rset.close();
      }
      
      String indexExpression = null;
      
      for (Iterator i = indexCol.iterator();i.hasNext();)
      {
         String columnOID = (String)i.next();
         
         // function based index
         if (isFunctionBased)
         {
            // Once any entry is function based, every entry, plain columns included, goes into one
            // comma-separated expression, and no columns are added to the index. For example,
            // column LAST_NAME followed by function UPPER(FIRST_NAME) gives LAST_NAME,
            // UPPER(FIRST_NAME). A column ID not found in the registry adds an empty name, which
            // leaves an empty slot between commas.
            String colName = "";
            
            if (columnOID.startsWith("FUNCTIONBASED"))
            {
               colName = columnOID.substring(columnOID.indexOf('@') + 1);
            }
            else
            {
               Column columnPtr = (Column)getExtractionHandler().getImportedObject(columnOID);
               if (columnPtr != null)
               {
                  colName = columnPtr.getName();
               }
            }
            if (indexExpression == null)
            {
               indexExpression = colName;
            }
            else
            {
               indexExpression = indexExpression + ", " + colName;
            }
         }
         else
         {
            // normal index
            
            Column columnPtr = (Column)getExtractionHandler().getImportedObject(columnOID);
            // In a plain index each column found in the registry is added in sequence order, and
            // unknown IDs are skipped.
            if (columnPtr != null)
            {
               aIndex.add(columnPtr);
            }
         }
      }
      
      // The expression is set only for function-based indexes. For plain indexes it stays null and
      // the index keeps its default.
      if (indexExpression != null)
      {
         aIndex.setIndexExpression(indexExpression);
      }
   }
   
   
   /**
    * Init table level constraints.
    */
   private void initTableLevelConstraints(Connection aConnection,Table aTable,String aTableOID,String aTableIVID) throws Exception
   {
      // Reads only constraints of type CHECK for the table's IRID and ivid, sorted by name.
      if (tlc_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("NAME").append(',');
         buff.append("ID").append(' ');
         buff.append("FROM").append(' ');
         buff.append("ci_constraints").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("TABLE_REFERENCE").append('=').append(" ? ");
         buff.append(" and parent_ivid").append('=').append(" ? ");
         buff.append("AND").append(' ');
         buff.append("CONSTRAINT_TYPE").append('=').append("'CHECK'").append(' ');
         buff.append("ORDER BY").append(' ').append("NAME");

         tlc_statement = aConnection.prepareStatement(buff.toString());    
      }
      
      ResultSet rset = null;
      
      try
      {
         tlc_statement.setString(1,aTableOID);
         tlc_statement.setString(2,aTableIVID);

         rset = tlc_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.initTableLevelConstraints():",e);
      }
      
      
      if (rset != null)
      {
         while (rset.next())
         {
            String constraintName = rset.getString("NAME");
            // Each check constraint is created and added with its condition text.
            // getConstraintCondition fetches that text with its own statement while this result
            // set is still open.
            aTable.addCheckConstraint(aTable.createCheckConstraint(constraintName,getConstraintCondition(aConnection,rset.getString("ID"),aTableIVID)));
         }
         rset.close();
      }
   }
   
   /**
    * Builds a check condition by joining its stored text lines in TXT_SEQ order with line breaks.
    * The lines are looked up by constraint ID, the table's ivid and a fixed text type. The result
    * starts empty, so no lines or a failed query give an empty condition; the lines a, b and c
    * give a, newline, b, newline, c.
    */
   private String getConstraintCondition(Connection aConnection,String constraintOID,String aTableIVID) throws Exception
   {
      // get the condition
      String result = "";
      ResultSet rset = null;
      if (cnd_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("SELECT").append(' ');
         buff.append("txt_text").append(' ');
         buff.append("FROM").append(' ');
         buff.append("rm_text_lines").append(' ');
         buff.append("WHERE").append(' ');
         buff.append("TXT_REF").append('=').append(" ? ");
         buff.append(" and parent_ivid").append('=').append(" ? ");
         buff.append("AND").append(' ');
         buff.append("txt_type").append('=').append("'CDWHCL'").append(' ');
         buff.append("ORDER BY").append(' ').append("TXT_SEQ");
         
         cnd_statement = aConnection.prepareStatement(buff.toString());
      }
      try
      {
         cnd_statement.setString(1,constraintOID);
         cnd_statement.setString(2,aTableIVID);
  
         rset = cnd_statement.executeQuery();   
      }
      catch(SQLException e)
      {
         LOGGER.error("ODOTable.getConstraintCondition(): " + e.getMessage());
      }
      
      if (rset != null)
      {
         while (rset.next())
         {
            String cond = rset.getString("txt_text");
            
            if ("".equalsIgnoreCase(result))
            {
               result = cond;
            }
            else
            {
               result = result + "\n" + cond;
            }
         }
         
         rset.close();
      }      
      
      return result;
   }
   
   /**
    * This function imports triggers for the specified table.
    */
   private void initTableTriggers(Connection aConnection,Table aTable,String aTableIRID,String aTableIVID,ODExtractionHandler.Branch aBranch) throws Exception
   {
      String triggerOID = null;
      String triggerName = null;
      String plsql_module_ref = null;
      String trigger_level = null;

      // Reads every trigger whose parent is the table's ivid. Values are read by position below,
      // so the select list must keep its order: 1 is ID, 6 EXECUTE_TIME, 9 NAME, 10 and 11 the new
      // and old aliases, 13 the module reference, 14 TRIGGER_LEVEL, and 15 to 17 the delete,
      // insert and update flags.
      if (tr_statement == null)
      {
         StringBuffer buff = new StringBuffer();
         buff.append("select a.ID, a.COMPLETE_FLAG,a.DATABASE_TRIGGER_FOR, ");
         buff.append(" a.ELEMENT_TYPE_NAME, a.ENABLED_FLAG, a.EXECUTE_TIME, ");
         buff.append(" a.IRID, a.IVID, a.NAME, a.NEW_ALIAS,");
         buff.append(" a.OLD_ALIAS, a.PARENT_IVID, a.PLSQL_MODULE_REFERENCE as module_id,");
         buff.append(" a.TRIGGER_LEVEL, a.TRIGGER_ON_DELETE, a.TRIGGER_ON_INSERT, ");
         buff.append(" a.TRIGGER_ON_UPDATE ");
         buff.append(" from ci_database_triggers a ");
         buff.append("where a.PARENT_IVID = ? ");
         
         tr_statement = aConnection.prepareStatement(buff.toString());    
      }
      ResultSet rset = null;
      try
      {
         tr_statement.setString(1,aTableIVID);
         rset = tr_statement.executeQuery();   
      }
      catch(Exception e)
      {
         LOGGER.error("ODOTable.initTableTriggers():",e);
      }
      
      
      if (rset != null)
      {
         // The table's storage proxy is fetched once per table. It supplies the owner of, and is
         // the target for, every trigger created in the loop.
         StorageDesignOracle dsg = (StorageDesignOracle)getStorageDesign();
         TableProxyOracle tTable = (TableProxyOracle)dsg.getTableProxySet().getProxy(aTable.getObjectID());
         
         while (rset.next())
         {
            
            String new_as = "NEW";
            String old_as = "OLD";
            String condition = null;
            String plsql_source = null;
            
            triggerOID = rset.getString(1);
            
            String tr_when = rset.getString(6);
            triggerName = rset.getString(9);
            String new_alias = rset.getString(10);
            String old_alias = rset.getString(11);
            plsql_module_ref = rset.getString(13);
            trigger_level = rset.getString(14);
            String trig_on_delete = rset.getString(15);
            String trig_on_insert = rset.getString(16);
            String trig_on_update = rset.getString(17);
            
            
            // The WHEN condition text is read only for triggers that have a module reference,
            // keyed by the trigger ID and the table's ivid.
            if (plsql_module_ref != null)
               condition = getFromTextLines(aConnection,"CDIWHN",triggerOID,aTableIVID);
            
            // Without a branch, the body is read for the module reference alone. On a branch, the
            // module's newest version in that branch is found first and the body is read for that
            // version's ivid. If the branch has no such version, the trigger gets no body.
            if (aBranch == null)
            {
               plsql_source = getFromTextLines(aConnection,"CDIPLS",plsql_module_ref);
            }
            else
            {
               // branching enabled
               if (vstatement == null)
               {
                  // Uses the same newest-version rule as the branch query in extract: the highest
                  // sequence_in_branch among the module's versions in the branch that are not in
                  // the wastebasket. Parameters 1 and 3 are the module reference, 2 and 4 the
                  // branch ID.
                  StringBuffer buff = new StringBuffer();
                  buff.append("select ivid from i$sdd_object_versions v ");
                  buff.append("  where ");
                  buff.append("  v.irid = ? ");
                  buff.append("  and branch_id = ? ");
                  buff.append("  and sequence_in_branch  is not null ");
                  buff.append("  and wastebasket='N' ");
                  buff.append("  and sequence_in_branch = ");
                  buff.append("   ( ");
                  buff.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                  buff.append("     where ");
                  buff.append("     v2.irid = ? ");
                  buff.append("     and branch_id = ? ");
                  buff.append("     and sequence_in_branch  is not null ");
                  buff.append("     and wastebasket='N' ");
                  buff.append("   ) ");
                  vstatement = aConnection.prepareStatement(buff.toString());
               }
               
               
               ResultSet rset1 = null;                  
               try
               {
                  vstatement.setString(1,plsql_module_ref);
                  vstatement.setString(2,aBranch.getId());
                  vstatement.setString(3,plsql_module_ref);
                  vstatement.setString(4,aBranch.getId());
   
                  rset1 = vstatement.executeQuery();
               }
               catch (SQLException e)
               {
                  LOGGER.error("ODExtractionHandler.getApplicationSystems(): - get branches for app",e);
               }
               if (rset1 != null)
               {
                  if (rset1.next())
                  {
                     plsql_source = getFromTextLines(aConnection,"CDIPLS",plsql_module_ref,rset1.getString(1));
                  }
                  rset1.close();
               }
            }
   
            // create the trigger
            TriggerOracle tr = dsg.getTriggerSet().createTrigger();
            // Each trigger takes the table proxy's user as owner and is attached to that proxy.
            tr.setOwner(tTable.getUser());
            tr.setName(triggerName);
            tr.setTable(tTable);
            
            // Only a trigger level that contains ROW sets the first scope type. Otherwise the
            // trigger keeps its default scope.
            if ((trigger_level != null) && (trigger_level.indexOf("ROW") > -1))
                tr.setScope(TriggerOracle.SCOPE_TYPES[0]);
            
            // trigger timing
            if (tr_when.indexOf("BEFORE") > -1)
               tr.setTriggerTime("BEFORE");
            else if (tr_when.indexOf("AFTER") > -1)
               tr.setTriggerTime("AFTER");
            else
               tr.setTriggerTime("BEFORE");
            
            // trig_on_insert
            if (trig_on_insert.equalsIgnoreCase("Y"))
               tr.setActions(Trigger.ACTION_TYPES[0]);                        
            // trig_on_update
            if (trig_on_update.equalsIgnoreCase("Y"))
                  tr.setActions(Trigger.ACTION_TYPES[1]);
            // trig_on_delete
            if (trig_on_delete.equalsIgnoreCase("Y"))
                tr.setActions(Trigger.ACTION_TYPES[2]);
            
            // aliases
            if ((new_alias != null) && !("NEW".equalsIgnoreCase(new_alias)))
                tr.setRef_NEW_AS(new_alias);
            // Aliases are stored only when present and different from the defaults NEW and OLD,
            // compared ignoring case, so an alias of new leaves the default in place.
            if ((old_alias != null) && !("OLD".equalsIgnoreCase(old_alias)))
                tr.setRef_OLD_AS(old_alias);
            
            // condition
            if ((condition != null) && !"".equalsIgnoreCase(condition))
               tr.setCondition(condition);
            
            // body
            if (plsql_source != null)
               tr.setBody(plsql_source);
            
            // Notes are read for the trigger's ID, and then the columns the trigger fires on are
            // attached from the registry.
            setNotesAndComments(aConnection,tr,triggerOID,aTableIVID);
            initTrigUpdateColumns(aConnection,tr,triggerOID,aTableIVID);   
         }
         
         rset.close();
      }
   }
   
   /**
    * Adds to the trigger every column listed in its column usages within the table's ivid. Each
    * reference is resolved through the registry and the column's object ID is passed to
    * setColumns. Null references and columns not in the registry are skipped.
    */
   private void initTrigUpdateColumns(Connection aConnection,TriggerOracle tr,String triggerOID,String aTableIVID) throws SQLException
   {
      ResultSet rset = null;

      if (tr_col_statement == null)
      {
         tr_col_statement = aConnection.prepareStatement("select column_reference from ci_trigger_column_usages where database_trigger_reference = ? and parent_ivid = ?");
      }
         
      try
      {            
         tr_col_statement.setString(1,triggerOID);
         tr_col_statement.setString(2,aTableIVID);
         rset = tr_col_statement.executeQuery();   
      }
      catch(Exception e)
      {
         LOGGER.error("ODOTable.initTrigUpdateColumns():",e);
      }

      if (rset != null)
      {
         while (rset.next())
         {
            String columnOID = rset.getString(1);
            
            if (columnOID != null)
            {
               Column columnPtr = (Column)getExtractionHandler().getImportedObject(columnOID);
               if (columnPtr != null)
               {
                  tr.setColumns(columnPtr.getObjectID());
               }
            }
         }
         rset.close();
      }
   }
}
