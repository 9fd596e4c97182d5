/*
 * Captures DB2 metadata from offline dump files into the migration repository, and writes out the
 * dump scripts that produce those files. captureObjects is dispatched by repository table name.
 * Each call first refreshes the schema, connection and catalog from the CaptureContext. It then
 * points the shared DB2FileReader at a .dat file, with schema-level files kept in a folder named
 * after the schema, and stores one repository object per parsed row, firing EXECUTING and
 * FINISHED_EXECUTING events around each store. Schema-scoped methods depend on the SCHEMAID that
 * captureSchema publishes, and tables and columns are stored before the indexes, constraints and
 * triggers that look them up by name.
 */
package oracle.dbtools.migration.workbench.offline;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.CloseableIterator;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdConstraintDetail;
import oracle.dbtools.metadata.persistence.MdIndexDetail;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdSynonym;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.MdView;
import oracle.dbtools.metadata.persistence.NoSuchObjectException;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.AbstractOfflineCapturer;
import oracle.dbtools.migration.capture.CaptureAudience;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.util.Resource;

public class Db2OfflineCapturer extends AbstractOfflineCapturer
{
 /**
  * One reader is shared by every capture method. Each method calls setFileToRead with a name
  * relative to the input directory, then doParse or getLineReader, so only one file is in use at a
  * time and captureObjects closes it in its finally block.
  */
 private DB2FileReader m_parser;
 private String m_inputDirectory;
 /**
  * Refreshed by getContextValues at the start of each captureObjects call. m_ctxSchema stays null
  * when the context has no SCHEMAID or the schema can't be retrieved, and every schema-scoped
  * capture method then skips its file.
  */
 private MdSchema m_ctxSchema;
 private DBObjectId m_ctxSchemaId;
 private DBObjectId m_ctxConnectionId;
 private MdCatalog m_ctxCatalog;
 /**
  * Kept from initialization for getModelName, which reads the OfflinePluginIdentifier property
  * from it.
  */
 private Properties m_properties;
 protected Connection m_repositoryConnection = null;
 
 @Override
 protected String captureInitializeImpl(String inputDirectory, Properties properties) throws OfflineCaptureException {
   // Remembers the dump directory and opens the reader on it with the capturer's encoding. Later
   // setFileToRead calls pass names relative to this directory, such as schemas.dat or
   // HR/tables.dat.
   this.m_inputDirectory=inputDirectory;
   m_parser=new DB2FileReader(m_inputDirectory, this.getEncoding());
   m_properties=properties;
   // if multiple databases supplied initialize list
   ArrayList<String> databaseList = getSelectedDatabaseList();
   // A null list means nothing is queued here. Otherwise each selected database name is queued for
   // capture, and captureStarting later moves to the first of them.
   if (databaseList != null) {
       Iterator<String> i = databaseList.iterator();
       while (i.hasNext())
           this.addDatabaseToCapture(i.next());
   }
   return "Db2Offline"; 
 } 

 @Override
 public void captureStarting() {
   // get first database name
   getNextDatabase();
 }

 @Override
 public void cleanUp() throws OfflineCaptureException {
   // Closes the shared reader's streams when the capture ends.
   m_parser.closeStreams();
 }

 @Override
 public String[] generateScripts(String locationDirectory, int dumpMode) throws OfflineCaptureException {
   // The resource paths depend on dumpMode. The returned array has the same length and order, but
   // holds only the bare file names.
   String[] filenames = getFilesToWrite(dumpMode);
   String[] filenamesSent = new String[filenames.length];
   int position=0;
   for (String filename : filenames) {
     // Keeps the text after the last slash, so /oracle/.../resources/startDump.sh becomes
     // startDump.sh. That name is both the file written into locationDirectory and the entry
     // returned to the caller.
     String filenameSent = filename.substring(filename.lastIndexOf('/') + 1);
     filenamesSent[position++]=filenameSent;
     writeFile(locationDirectory, filename, filenameSent);
   }
   return filenamesSent;
 }
 
 /**
  * Mode 2 yields the shell set: startDump.sh, two helper scripts and db2v9.ocp. Any other mode
  * yields startDump.bat and db2v9.ocp. All entries are classpath resource paths under one package,
  * which writeFile reads.
  */
 protected String[] getFilesToWrite(int dumpMode) {
   String packageName = "/oracle/dbtools/migration/workbench/db2v9/resources/";
   String[] filenames = null;
   if (dumpMode == 2) {
         filenames =new String[] {packageName + "startDump.sh", packageName + "getForeignKeys.sh", packageName + "getProcedures.sh", packageName + "db2v9.ocp"};
   } else {
         filenames = new String[] {packageName + "startDump.bat", packageName + "db2v9.ocp"};
   }     
   return filenames;
 }


 @Override
 public String[] getScriptFiles(int dumpMode) throws OfflineCaptureException {
   // Always returns null; script files are produced by generateScripts instead.
   return null;
 }



 @Override
 public void captureObjects(final String tableName, final CaptureContext context, MigrationObjectFilter mof) throws PersistenceException, CaptureException {
  
   // Must run first, because it refreshes the schema, connection and catalog fields that every
   // branch below reads.
   getContextValues(context);
   try {
     if ("MD_CATALOGS".equals(tableName)) {
         // The catalog name is the last line of connect.dat. When lastLine returns null, no
         // catalog is stored.
         m_parser.setFileToRead("connect.dat");
         BufferedReader aReader = m_parser.getLineReader();
         // read the last line containing catalog info
         String line = m_parser.lastLine(aReader);
         if (line == null) {
           // no catalog
           return;
         }
         captureCatalog(context, line);
     }
     else if ("MD_SCHEMAS".equals(tableName)) {
       // Each line of schemas.dat is one schema name. Reading stops at end of file or at the first
       // blank or whitespace-only line, so any names after a blank line are ignored.
       m_parser.setFileToRead("schemas.dat");
       BufferedReader aReader = m_parser.getLineReader(); 
       try {
         String line;
         // stop at the first empty line
         while ((line = aReader.readLine()) != null && line.trim().length() > 0) {
           captureSchema(context, line);
         }
       }
       catch(IOException ex){
         // A read failure is logged, not rethrown. Schemas stored before the failure remain, and
         // the call returns normally.
         Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
       }
     }
     else if ("MD_TABLES".equals(tableName)) {
       // Order matters here. Tables and their columns are stored first because the index,
       // constraint and trigger passes find table and column ids by name in the repository.
       captureTables(context);
       captureIndexes(context);
       captureConstraints(context);
       captureTriggers(context);
     }
     else if ("MD_VIEWS".equals(tableName)) {
       captureViews(context);
     }
     else if ("MD_INDEXES".equals(tableName)) {
        // captured above
     }
     else if ("MD_TRIGGERS".equals(tableName)) {
        // captured above
     }
     else if ("MD_STORED_PROGRAMS".equals(tableName)) {
       captureStoredProgram(context);
     }
     else if ("MD_CONSTRAINTS".equals(tableName)) {
       // constraints were captured above
     }
     else if ("MD_SYNONYMS".equals(tableName)) {
       captureSynonyms(context);
     }        
   }
   finally {
     // Runs whichever branch was taken, including when an exception leaves it, so the next call
     // starts with no file open.
     m_parser.closeStreams();       
   }
 }
// ***********************************************************
 private void captureIndexes(final CaptureContext context) throws PersistenceException {
   PersistenceUtility persistenceUtility = getStorer().getPersistenceUtility();
   // Builds a map from table name to id for the tables already stored in this schema, so each
   // index row resolves its table without another query. The iterator is closed once the map is
   // filled.
   CloseableIterator iter = persistenceUtility.getTablesForSchemaId(m_ctxSchemaId);
   final Map<String,DBObjectId> tableIdMap = new HashMap<String,DBObjectId>();
   while (iter.hasNext()) {
       MdTable aTable = (MdTable)iter.next();
       tableIdMap.put(aTable.getTableName(), aTable.getKey());
   }
   iter.close();
   if (m_ctxSchema != null) {
     m_parser.setFileToRead(m_ctxSchema.getName()+"/indexes.dat");
     // indexes.dat has one row per indexed column. This map keeps the stored header for each index
     // name, so later rows of that index only add details. For example, IX1 on A (order 1) and B
     // (order 2) gives one MdIndexe and two MdIndexDetail rows.
     final Map<String, MdIndexe> indexMap = new HashMap<String, MdIndexe>();
     // The 8 matches the highest field read, rowdata[7]. rowCompleted runs once per parsed row.
     m_parser.doParse(new XMLHandler(8){
       @Override
       public void rowCompleted() throws PersistenceException {
         // Checked before each row, so nothing more is stored once a cancel is requested.
         if (context.shouldCancel()) {
           throw new CancellationException("Cancelled");
         }          
         String[] rowdata = getRowData();       
         String indexName = rowdata[1];
         String indexTypeS = rowdata[2];
         String tabName = rowdata[4];
         String uniqueP = rowdata[5];
         String columnName = rowdata[6];
         String columnOrder = rowdata[7]; 
         // look up the owning table
         DBObjectId tableId = tableIdMap.get(tabName);
         // A row whose table is not among the stored tables is logged with the index name and
         // dropped, and no index is created for it.
         if(tableId == null)
         {
             String message = Messages.getString("Db295OfflineCapturer.11", new String[]{indexName});
             Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, message);
             return;
         }
         MdIndexe mdIndex = indexMap.get(indexName);
         if (mdIndex == null) {
           mdIndex = new MdIndexe(tableId);
           mdIndex.setIndexName(indexName);
           // Maps the uniqueness flag: U becomes UNIQUE, P becomes PRIMARY, and any other value
           // becomes NON_UNIQUE. The raw DB2 index type is kept separately in an INDEX_TYPE
           // property tied to the connection.
           if (uniqueP.equals("U"))
            mdIndex.setIndexType("UNIQUE");
           else if (uniqueP.equals("P"))
               mdIndex.setIndexType("PRIMARY");
           else
            mdIndex.setIndexType("NON_UNIQUE");
           mdIndex.addProperty(new AdditionalProperty("INDEX_TYPE", indexTypeS), m_ctxConnectionId);
           CaptureEvent event = 
             new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_INDEXES"), mdIndex.getIndexName());
           context.getAudience().fireListeners(event);
           // The stored copy is kept because its key is needed for the details, and that copy is
           // what gets cached in indexMap.
           mdIndex = (MdIndexe)getStorer().storeObject(mdIndex);
           event.setEventId(CaptureEvent.FINISHED_EXECUTING);
           context.getAudience().fireListeners(event);
           indexMap.put(indexName, mdIndex);
        }
         // create index detail
         DBObjectId indexColumn = persistenceUtility.getIdForColumn(mdIndex.getTableId(), columnName);
         MdIndexDetail indexDetail = new MdIndexDetail(mdIndex.getKey(), indexColumn, Integer.parseInt(columnOrder));
         CaptureEvent event = 
           new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_INDEX_DETAILS"), mdIndex.getIndexName());
         context.getAudience().fireListeners(event);
         indexDetail = (MdIndexDetail)getStorer().storeObject(indexDetail);
         event.setEventId(CaptureEvent.FINISHED_EXECUTING);
         context.getAudience().fireListeners(event);
         }
       });
   }
   else {
     // With no resolved schema there is no schema folder to read, so the reader is only closed.
     // The other schema-scoped methods do the same.
     m_parser.closeStreams();
   }     
 }
// ***********************************************************
 private void captureConstraints(final CaptureContext context ) {
   // Primary and unique keys come first, then foreign keys, then checks. Each pass reads its own
   // file and stores its constraints on its own.
   capturePrimaryKeyConstraints(context);
   captureForeignKeyConstraints(context);
   captureCheckConstraints(context);
 }
 // ***********************************************************
 private void captureCheckConstraints(final CaptureContext context) {
   if (m_ctxSchema != null) {
     m_parser.setFileToRead(m_ctxSchema.getName()+"/checkConstraints.dat");
     // Each row is one whole check constraint, so no grouping is done. The 5 matches the highest
     // field checked, rowData[4].
     m_parser.doParse(new XMLHandler(5){
       Map<String, MdConstraint> constrNameList = new HashMap <String,MdConstraint>();
      @Override
      public void rowCompleted() throws PersistenceException {
       if (context.shouldCancel()) {
           throw new CancellationException("Cancelled");
       }          
      String[] rowData = getRowData();
     // All five fields must be present. A row with any null field is logged with the constraint
     // name and skipped.
     if (rowData[0] == null || rowData[1] == null || rowData[2] == null || rowData[3] == null || rowData[4] == null) {
      Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, "Constraint invalid: " + rowData[0]);
      return;
     }
     PersistenceUtility persistenceUtility = getStorer().getPersistenceUtility();
     String constraintName =rowData[0];
     String constraintText =rowData[1];
     String tableName =rowData[3];
     // The table is found by name within the current schema. The constraint is stored with the
     // constant DB2LANG and its text exactly as read.
     DBObjectId tableId = persistenceUtility.getIdForTable(m_ctxSchemaId, tableName);
     MdConstraint mdConstraint = new MdConstraint(tableId, "DB2LANG");
     mdConstraint.setConstraintType("CHECK");
     mdConstraint.setName(constraintName); 
     mdConstraint.setConstraintText(constraintText); 
     CaptureEvent event = 
      new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINTS"), mdConstraint.getName());
     context.getAudience().fireListeners(event);    
     mdConstraint = (MdConstraint)getStorer().storeObject(mdConstraint);
     event.setEventId(CaptureEvent.FINISHED_EXECUTING);
     context.getAudience().fireListeners(event);
     }
   });
 }
 else {
   m_parser.closeStreams();
 }     
}
 
// ***********************************************************
private void captureForeignKeyConstraints(final CaptureContext context) {
if (m_ctxSchema != null) {
  m_parser.setFileToRead(m_ctxSchema.getName()+"/foreignKeys.dat");
  // foreignKeys.dat has one row per column pair of a foreign key, with 11 fields. Rows that share
  // a constraint name build a single constraint.
  m_parser.doParse(new XMLHandler(11){
    Map<String, MdConstraint> constrNameList = new HashMap <String,MdConstraint>();
   @Override
   public void rowCompleted() throws PersistenceException {
    if (context.shouldCancel()) {
        throw new CancellationException("Cancelled");
    }          
   String[] rowData = getRowData();
  // Only fields 0 to 5 are required. colSeq must still parse as an integer further down.
  if (rowData[0] == null || rowData[1] == null || rowData[2] == null || rowData[3] == null || rowData[4] == null || rowData[5] == null ) {
   Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, "Constraint invalid: " + rowData[0]);
   return;
  }
  String constraintName =rowData[0];
  String tableName =rowData[1];
  String refSchemaName = rowData[4];
  String refTableName = rowData[5];
  String columnName =rowData[6];
  String refColumnName =rowData[7];
  String colSeq =rowData[8];
  String type = rowData[9];
  String comments  = rowData[10];
  PersistenceUtility persistenceUtility = getStorer().getPersistenceUtility();
  // The referenced table can be in another schema. Its schema is resolved by name under the
  // catalog id held in the context, and the table is then resolved under that schema.
  DBObjectId catalogId = (DBObjectId)context.getContextVariable("CATALOGID");
  DBObjectId refSchemaId = persistenceUtility.getIdForSchema(catalogId, refSchemaName);
  DBObjectId refTableId = persistenceUtility.getIdForTable(refSchemaId, refTableName);
  // Only rows of type F, ignoring surrounding spaces, become foreign keys. Any other type is
  // logged with the constraint name and type and ignored.
  if (type.trim().equals("F")) {
    DBObjectId tableId = persistenceUtility.getIdForTable(m_ctxSchemaId, tableName);
    MdConstraint mdConstraint = null;
    // The first row of a constraint stores the header with its referenced table. Later rows with
    // the same name reuse the cached copy, so the header is stored once per name within this file.
    if (constrNameList.get(constraintName) == null) {
      mdConstraint = new MdConstraint(tableId, "DB2LANG");
      mdConstraint.setName(constraintName);
      mdConstraint.setConstraintType("FOREIGN KEY");
      mdConstraint.setComments(comments);
      mdConstraint.setReftableId(refTableId);
      CaptureEvent event = 
       new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINTS"), mdConstraint.getName());
      context.getAudience().fireListeners(event);    
      mdConstraint = (MdConstraint)getStorer().storeObject(mdConstraint);
     // add new constraint to map
      constrNameList.put(constraintName,mdConstraint);
      event.setEventId(CaptureEvent.FINISHED_EXECUTING);
      context.getAudience().fireListeners(event);
      }
    // Re-read from the map so that new and cached constraints follow the same path below.
    mdConstraint = constrNameList.get(constraintName);
    // capture the Local column detail
    if (mdConstraint != null) {  
     // Each row stores two details: the local column at colSeq, and the referenced column at
     // colSeq+1 with ref flag Y. For example, colSeq 1 for EMP.DEPT_ID referencing DEPT.ID stores
     // detail 1 for DEPT_ID and a flagged detail 2 for ID.
     int seq = Integer.parseInt(colSeq);
     CaptureEvent event = 
       new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), columnName);
      context.getAudience().fireListeners(event);
      MdConstraintDetail constrain =  new MdConstraintDetail(mdConstraint.getKey(), seq);
      constrain.setColumnId(persistenceUtility.getIdForColumn(mdConstraint.getTableId(), columnName));
      constrain = (MdConstraintDetail)getStorer().storeObject(constrain);
      event.setEventId(CaptureEvent.FINISHED_EXECUTING);
      context.getAudience().fireListeners(event);
      event = 
       new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), refColumnName);
      context.getAudience().fireListeners(event);
      // capture Foreign column detail
      MdConstraintDetail forCols = new MdConstraintDetail(mdConstraint.getKey(), seq+1);
      forCols.setRefFlag("Y");
      // The referenced column is looked up under the referenced table, not under the constraint's
      // own table.
      forCols.setColumnId(persistenceUtility.getIdForColumn(refTableId, refColumnName));
      forCols = (MdConstraintDetail)getStorer().storeObject(forCols);
      event.setEventId(CaptureEvent.FINISHED_EXECUTING);
      context.getAudience().fireListeners(event);
      }
    }
    else {
      String message = Messages.getString("Db295OfflineCapturer.14", new String[]{constraintName, type});
      Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, message);
   }
  }
 });
}
else {
 m_parser.closeStreams();
}     
}
 
// ***********************************************************
private void capturePrimaryKeyConstraints(final CaptureContext context) {
 if (m_ctxSchema != null) {
   m_parser.setFileToRead(m_ctxSchema.getName()+"/primarykeys.dat");
   // primarykeys.dat has one row per key column, with 7 fields. The comment field, rowData[6], is
   // the only one not required below.
   m_parser.doParse(new XMLHandler(7){
     Map<String, MdConstraint> constrNameList = new HashMap <String,MdConstraint>();
    @Override
    public void rowCompleted() throws PersistenceException {
     if (context.shouldCancel()) {
         throw new CancellationException("Cancelled");
     }          
    String[] rowData = getRowData();
    if (rowData[0] == null || rowData[1] == null || rowData[2] == null || rowData[3] == null  || rowData[4] == null || rowData[5] == null) {
     Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, "Constraint invalid: " + rowData[0]);
     return;
    }
    String constraintName =rowData[0];
    PersistenceUtility persistenceUtility = getStorer().getPersistenceUtility();
    String type =rowData[1];
    String seq =rowData[2];
    String tableName =rowData[3];
    String columnName =rowData[4];
    String order =rowData[5];
    String comments  = rowData[6];
    String typeName = null;
    // P maps to PK and U maps to UNIQUE, ignoring surrounding spaces. Any other type leaves
    // typeName null, and the row is then logged and skipped.
    if ("P".equals(type.trim()))
     typeName = "PK";
    else if ("U".equals(type.trim()))
     typeName = "UNIQUE";
    // The cache key joins the name, the table and the third field. For example, PK_EMP, EMP and 1
    // give PK_EMPEMP1, so one constraint name used on two tables produces two headers.
    String constraintNameKey = constraintName + tableName + seq;
    MdConstraint mdConstraint = constrNameList.get(constraintNameKey);
    DBObjectId tableId = persistenceUtility.getIdForTable(m_ctxSchemaId, tableName);
    // constraint not found so create new object
    if (mdConstraint == null && typeName != null) {
      // A key whose table was not stored is logged with the table and constraint names and skipped
      // before anything is written.
      if (tableId == null) {
       String message = Messages.getString("Db295OfflineCapturer.17", new String[]{tableName, constraintName});
       Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, message);
       return;                         
      }
      mdConstraint = new MdConstraint(tableId, "DB2LANG");
      mdConstraint.setName(constraintName);
      mdConstraint.setConstraintType(typeName);
      mdConstraint.setComments(comments);
      CaptureEvent event = 
       new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINTS"), mdConstraint.getName());
      context.getAudience().fireListeners(event);    
      mdConstraint = (MdConstraint)getStorer().storeObject(mdConstraint);
      constrNameList.put(constraintNameKey,mdConstraint);
      event.setEventId(CaptureEvent.FINISHED_EXECUTING);
      context.getAudience().fireListeners(event);
     }
     else if(typeName == null) {
       String message = Messages.getString("Db295OfflineCapturer.14", new String[]{constraintName, type});
       Logger.getLogger("oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle").log(Level.WARNING, message);
       return;
       }
     // Reached for both new and cached constraints. Each row then adds one detail ordered by
     // rowData[5], which must be an integer string.
     mdConstraint = constrNameList.get(constraintNameKey);
     // constraint detail column
     if (mdConstraint != null) {  
      int colSeq = Integer.parseInt(order);
      CaptureEvent event = 
        new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CONSTRAINT_DETAILS"), columnName);
       context.getAudience().fireListeners(event);
       MdConstraintDetail constrain =  new MdConstraintDetail(mdConstraint.getKey(), colSeq);
       // Uses the table id found for this row. It matches the constraint's own table because the
       // table name is part of the cache key.
       constrain.setColumnId(persistenceUtility.getIdForColumn(tableId, columnName));
       constrain = (MdConstraintDetail)getStorer().storeObject(constrain);
       event.setEventId(CaptureEvent.FINISHED_EXECUTING);
       context.getAudience().fireListeners(event);
     }
    }
   });
 }
 else {
   m_parser.closeStreams();
 }
}
 /**
  * Pulls the ids for the current capture step out of the context. The schema field is reset to
  * null first, so a step without SCHEMAID never reuses the previous step's schema.
  */
 private void getContextValues(CaptureContext context) throws PersistenceException{
   m_ctxSchemaId = (DBObjectId)context.getContextVariable("SCHEMAID");
   m_ctxConnectionId = (DBObjectId)context.getContextVariable("CONNECTIONID");
   m_ctxCatalog = (MdCatalog)context.getContextVariable("CATALOG");
   m_ctxSchema = null;
   if (m_ctxSchemaId != null) {
     try {
       m_ctxSchema = MdSchema.retrieveExistingInstance(MigrationAddin.getPersistenceManager(), m_ctxSchemaId);
     }
     catch (NoSuchObjectException ex) {
       Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
     }
   }
 }

 // ***********************************************************
private void captureTriggers(final CaptureContext context) {
   if (m_ctxSchema != null) {
     m_parser.setFileToRead(m_ctxSchema.getName()+"/triggers.dat");
     // One trigger per row, with 10 fields. The event text is passed both to the constructor and
     // to setTriggerEvent, and the body is kept as native SQL with its creator.
     m_parser.doParse(new XMLHandler(10) {
     @Override
     public void rowCompleted() throws PersistenceException {
       if (context.shouldCancel()) {
         throw new CancellationException("Cancelled");
       }
       String[] rowData = getRowData();
       String triggername = rowData[1];
       String creator = rowData[2];
       String tableName = rowData[4];
       String trigevent = rowData[5];
       String trigBody = rowData[7];
       String comments = rowData[8];
       PersistenceUtility persistenceUtility = getStorer().getPersistenceUtility();
       // The owning table is resolved by name within the current schema, which is why tables are
       // captured before triggers.
       DBObjectId tableId = persistenceUtility.getIdForTable(m_ctxSchemaId, tableName);
       MdTrigger mdTrigger = new MdTrigger(tableId, trigevent, "DB2LANG");
       mdTrigger.setTriggerName(triggername);
       mdTrigger.setComments(comments);
       mdTrigger.setTriggerEvent(trigevent);
       mdTrigger.setNativeSql(trigBody);
       mdTrigger.setCreatedBy(creator);
       CaptureEvent event = 
         new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_TRIGGERS"), triggername);
       context.getAudience().fireListeners(event);    
       getStorer().storeObject(mdTrigger);
       event.setEventId(CaptureEvent.FINISHED_EXECUTING);
       context.getAudience().fireListeners(event);
     }
    });
  }
  else {
   m_parser.closeStreams();
  }
 }
 // ***********************************************************
 private void captureStoredProgram(final CaptureContext context) {
    if (m_ctxSchema != null) {
      m_parser.setFileToRead(m_ctxSchema.getName()+"/routines.dat");
      // One program per row, owned by the schema rather than by a table. rowData[2] is stored as
      // the program type exactly as read.
      m_parser.doParse(new XMLHandler(6) {
      @Override
      public void rowCompleted() throws PersistenceException {
        if (context.shouldCancel()) {
          throw new CancellationException("Cancelled");
        }
        String[] rowData = getRowData();
        String procName = rowData[1];
        String procType = rowData[2];
        String procText = rowData[3];
        String comments = rowData[5];
        MdStoredProgram mdProc = new MdStoredProgram(m_ctxSchemaId, "DB2LANG");
        mdProc.setName(procName);
        mdProc.setProgramtype(procType);
        mdProc.setNativeSql(procText);
        // A null or empty comment leaves the program's comments unset rather than storing an empty
        // string.
        if (comments != null && comments.length() > 0)
            mdProc.setComments(comments);
        CaptureEvent event = 
          new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_STORED_PROGRAMS"), mdProc.getName());
        context.getAudience().fireListeners(event);    
        mdProc = (MdStoredProgram)getStorer().storeObject(mdProc);
        event.setEventId(CaptureEvent.FINISHED_EXECUTING);
        context.getAudience().fireListeners(event);
      }
     });
   }
   else {
     m_parser.closeStreams();
   }
  }

 // ***********************************************************
private void captureViews(final CaptureContext context) {
    if (m_ctxSchema != null) {
       m_parser.setFileToRead(m_ctxSchema.getName()+"/views.dat");
       // One view per row. Each view is attached to the current schema and keeps its body text as
       // native SQL, along with its creator.
       m_parser.doParse(new XMLHandler(6){
        @Override
       public void rowCompleted() throws PersistenceException {
        if (context.shouldCancel()) {
          throw new CancellationException("Cancelled");
        }
        String[] rowData = getRowData();
        String viewName = rowData[1];
        String bodyText = rowData[2];
        String creator = rowData[3];
        MdView mdView = new MdView(m_ctxSchemaId, "DB2LANG");
        mdView.setViewName(viewName);
        mdView.setNativeSql(bodyText);
        mdView.setCreatedBy(creator);
        CaptureEvent event = 
          new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_VIEWS"), mdView.getViewName());
        context.getAudience().fireListeners(event);    
        mdView = (MdView)getStorer().storeObject(mdView);
        event.setEventId(CaptureEvent.FINISHED_EXECUTING);
        context.getAudience().fireListeners(event);
       }
      });
     }
     else {
       m_parser.closeStreams();
     }     
 }

 // ***********************************************************
 private void captureTables(final CaptureContext context) {
   // Qualified names take the form catalog.schema.table. For example, catalog SAMPLE, schema HR
   // and table EMP give SAMPLE.HR.EMP.
   String cataName = m_ctxCatalog.getCatalogName()+".";
   if (m_ctxSchema != null) {
     final String fQualifiedName = cataName+m_ctxSchema.getName()+".";
     m_parser.setFileToRead(m_ctxSchema.getName()+"/tables.dat");
     // tables.dat has one row per column. previousTableName, tableId and colseq carry state
     // between rows, so a table's columns must be contiguous in the file or the table is stored a
     // second time.
     m_parser.doParse(new XMLHandler(8){
     String previousTableName;
     DBObjectId tableId; 
     int colseq;
     @Override
     public void rowCompleted() throws PersistenceException {
       if (context.shouldCancel()) {
         throw new CancellationException("Cancelled");
       }
      String[] rowData = getRowData();
      String fName = fQualifiedName+rowData[1];
      // A change of qualified name starts a new table. The first row also lands here, because
      // previousTableName starts as null.
      if (!fName.equals(previousTableName)) {
        previousTableName = fName;
        MdTable mdTable = new MdTable(m_ctxSchemaId, rowData[1], fName);
        CaptureEvent event = 
        new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_TABLES"), mdTable.getTableName());
        context.getAudience().fireListeners(event);    
        // returned object has the ID.
        tableId = ((MdTable)getStorer().storeObject(mdTable)).getKey();
        // Set to 0 so the increment below gives 1 for the first column of a new table. For a row
        // that continues the previous table, colseq keeps counting up. For example, table
        // T with columns A, B, C stores sequences 1, 2, 3.
        colseq = 0;
        event.setEventId(CaptureEvent.FINISHED_EXECUTING);
        context.getAudience().fireListeners(event);
      }
      ++colseq;
      // rowData[2] is the column name. Precision and scale must be integer strings or
      // Integer.valueOf throws NumberFormatException; nullability and the default value are stored
      // as text.
      MdColumn mdColumn = new MdColumn(tableId, rowData[2], colseq);
      CaptureAudience audience = context.getAudience();
      // String.valueOf turns a null type into the text null rather than failing.
      String nameToUse = String.valueOf(rowData[3]);
      mdColumn.setColumnType(nameToUse);
      mdColumn.setPrecision(Integer.valueOf(rowData[4]));
      mdColumn.setScale(Integer.valueOf(rowData[5]));
      mdColumn.setNullable(rowData[6]);
      mdColumn.setDefaultValue(rowData[7]);
      // Column events use the literal label COLUMN rather than a string from MigrationAddinArb.
      CaptureEvent event = new CaptureEvent(CaptureEvent.EXECUTING, "COLUMN", mdColumn.getColumnName());
      audience.fireListeners(event);
      getStorer().storeObject(mdColumn);
      event.setEventId(CaptureEvent.FINISHED_EXECUTING);
      audience.fireListeners(event);
     } 
    });
   }
   else {
       m_parser.closeStreams();
   }    
}

// ***********************************************************
private void captureSynonyms(final CaptureContext context) {
  if (m_ctxSchema != null) {
   m_parser.setFileToRead(m_ctxSchema.getName()+"/synonyms.dat");
   // The utility and both ids are fetched once, outside the handler, and shared by every row.
   final PersistenceUtility util = getStorer().getPersistenceUtility();
   final DBObjectId catalogId = (DBObjectId)context.getContextVariable("CATALOGID");
   final DBObjectId schemaId = (DBObjectId)context.getContextVariable("SCHEMAID");
   m_parser.doParse(new XMLHandler(3){
   @Override
   public void rowCompleted() throws PersistenceException {
     if (context.shouldCancel()) {
         throw new CancellationException("Cancelled");
     }
     String[] rowData = getRowData();
     String synName = rowData[0];
     String schemaName = rowData[1];
     String tabName = rowData[2];
     String schemaNativekey = schemaName;
     // Each synonym names a target schema and table, both resolved through the catalog. The
     // synonym is stored in the current schema, pointing at that table as an MD_TABLES object,
     // with the target schema's id as its native key.
     DBObjectId tableSchemaId = util.getIdForSchema(catalogId, schemaNativekey);
     DBObjectId tableId = util.getIdForTable(tableSchemaId, tabName);
     MdSynonym mdSynonym = new MdSynonym(schemaId, synName, tableId, "MD_TABLES");
     mdSynonym.setNativeKey(util.getIdForSchema(catalogId, schemaNativekey).toString());
     CaptureEvent event = 
     new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_SYNONYM"), mdSynonym.getName());
     context.getAudience().fireListeners(event);    
     mdSynonym = (MdSynonym)getStorer().storeObject(mdSynonym);
     event.setEventId(CaptureEvent.FINISHED_EXECUTING);
     context.getAudience().fireListeners(event);
    }
   });
  }
  else {
   m_parser.closeStreams();
  }
 }

 // ***********************************************************
 private boolean captureCatalog(CaptureContext context, String cName) throws PersistenceException {
   // A null or empty name stores nothing and returns false. Otherwise one catalog is stored under
   // the current connection and true is returned.
   if (cName == null || cName.equals("")) {
     return false;
   }
   MdCatalog mdcata = new MdCatalog(m_ctxConnectionId);
   mdcata.setCatalogName(cName);
   CaptureEvent event = new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_CATALOGS"), "");
   context.getAudience().fireListeners(event);
   mdcata = (MdCatalog)getStorer().storeObject(mdcata);
   event.setEventId(CaptureEvent.FINISHED_EXECUTING);
   context.getAudience().fireListeners(event);
   return true;
 }

 // ***********************************************************

 private void captureSchema (CaptureContext context, String aLine) throws PersistenceException {
   // Surrounding whitespace is trimmed before the name is stored under the current catalog's key.
   String schemaName = aLine.trim();
   MdSchema mdSchema = new MdSchema(m_ctxCatalog.getKey());
   mdSchema.setName(schemaName);
   CaptureEvent event = new CaptureEvent(CaptureEvent.EXECUTING, MigrationAddinArb.getString("MD_SCHEMAS"), mdSchema.getName());
   context.getAudience().fireListeners(event);
   mdSchema = (MdSchema)getStorer().storeObject(mdSchema);
   event.setEventId(CaptureEvent.FINISHED_EXECUTING);
   context.getAudience().fireListeners(event);
   // Publishes the new schema's key as SCHEMAID. When schemas.dat has several lines, each call
   // overwrites it, so the context is left holding the last schema read.
   context.setContextVariable("SCHEMAID", mdSchema.getKey());
 }
 
 @Override
 public String getModelName() throws CaptureException
 {
   // The plugin is found through the OfflinePluginIdentifier property. With a plugin, the name is
   // DB2 followed by V and its published version, so 9.7 gives DB2V9.7; without one it is just
   // DB2.
   MigrationPlugin pugin = MigrationAddin.findPlugin((String)m_properties.getProperty("OfflinePluginIdentifier"));
   String publishedVersion = null;
   if (pugin != null)
     publishedVersion = "V" + pugin.getPublishedVersion();
   return "DB2" + (publishedVersion != null ? publishedVersion : "");
 }

 @Override
 public String getSourceURL() throws CaptureException
 {
   // A fixed value; nothing here depends on the input directory.
   return "/tmp/DB2";
 }
 
 /**
  * Copies a classpath resource to outputDirectory/fileName and returns that path. An existing file
  * is left untouched and its path is still returned, so changes made to an earlier generated
  * script are kept.
  */
 public String writeFile(String outputDirectory, String fileToGet, String fileName) throws OfflineCaptureException
 {
   InputStream is = null;
   BufferedOutputStream os = null;
   try{
     is = new BufferedInputStream(Resource.getResourceAsStream(this.getClass(), fileToGet));
     
     File thisFile = null;
     thisFile = new File(outputDirectory + File.separator + fileName);
     if (!thisFile.exists())
     {
       os = new BufferedOutputStream(new FileOutputStream(thisFile));
       int bytesWritten = 0;
       byte[] buf = new byte[10000];
       // Copies in chunks of up to 10000 bytes until read returns -1 at end of stream.
       while ((bytesWritten = is.read(buf)) > -1) {
         os.write(buf, 0, bytesWritten);
       }
       os.flush();
       is.close();
     }
     return thisFile.getPath(); 
   }
   catch(FileNotFoundException ex){
     // A missing or unwritable target, or any other read or write error, is wrapped in
     // OfflineCaptureException.
     throw new OfflineCaptureException(ex);
   }
   catch(IOException ex){
     throw new OfflineCaptureException(ex);
   }
   finally{
     // Both streams are closed however the method ends. Close failures are ignored, so they can't
     // replace the returned path or the exception already thrown.
     if (is != null)
       try{
         is.close();
       }
       catch(IOException localIOException2){}
     if (os != null)
       try{
         os.close();
       }
       catch(IOException localIOException3){}
   }
 }
}
