/*
 * Imports a CREATE INDEX or CREATE UNIQUE INDEX statement into the relational and storage designs,
 * and passes any other statement down the handler chain. The index name and optional schema prefix
 * are parsed first, then the table is found and a matching key is reused or a new index created.
 * Next the bracketed columns are attached with their sort order. When the selected site has a
 * storage design and a proxy exists for the index, the schema, INCLUDE, CLUSTER, PCTFREE,
 * MINPCTUSED, ALLOW and COLLECT STATISTICS clauses are copied onto that proxy. A missing table or
 * column stops the statement and records it as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateIndexUDBv81 extends DDLStatementHandler {
  /**
   * Index being built for the current statement; constructIndex sets it and the later steps read
   * it.
   */
  private Index index;
  private Table table;

  private String indexName = "";
  private StorageDesignUDBv81 stoDesign;
  /**
   * Schema prefix of the index name, or null when the name has none; initSchema reads it.
   */
  private String schemaName = null;
  /**
   * Statement exactly as received, before carriage returns are cleared, so a failed statement is
   * logged in its written form.
   */
  private String line;

  private static final Logger LOGGER = new Logger(SHCreateIndexUDBv81.class); 
  
  public SHCreateIndexUDBv81(Design d) {
    super(d);
  }

  public void handle(String aStatement) {
    String aStat = clearCR(aStatement);
    if ((Token.startsWithString(aStat, "create index")) || (Token.startsWithString(aStat, "create unique index"))) {
      line = aStatement;
      createIndex(aStat);
      // Per-statement state is cleared after each statement, so a schema or table from one index
      // does not carry over to the next one this instance handles.
      index = null;
      table = null;
      indexName = "";
      stoDesign = null;
      schemaName = null;
      Object newObject = null;
    } else {
      nextHandler(aStatement);
    }
  }

  private void createIndex(String aStatement) {
    statement = aStatement;
    try {
      // Order matters here: the name must be known before constructIndex compares existing keys to
      // it, and this step also sets schemaName for initSchema.
      indexName = initIndexName();

      constructIndex();

      if (index != null) {
        initUnique();
        // Needs the table chosen by constructIndex; it may throw, which skips the storage settings
        // below.
        setColumnForIndex();

        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        stoDesign = (StorageDesignUDBv81)design.getStorageDesign(selectedRDBMSSite);

        if (stoDesign != null) {
          // Storage options live on the proxy that the storage design keeps for the index, found
          // by the index's object ID; with no proxy only the relational index is updated.
          IndexProxyUDBv81 indexProxy = (IndexProxyUDBv81)stoDesign.getIndexProxySet().getProxy(index.getObjectID());
          if (indexProxy != null) {
            initSchema(indexProxy, stoDesign);
            initInclude(indexProxy);
            initCluster(indexProxy);
            initPctFree(indexProxy);
            initMinPctUsed(indexProxy);
            initReverseScans(indexProxy);
            initCollectStatistics(indexProxy);
          }
        }
      }

      // Reached only when no ObjectDoesNotExistException was thrown, so failed statements are not
      // counted as imported.
      this.importLog.incrementImportedStatements();
    } catch (ObjectDoesNotExistException e) {
      StringBuffer sb = new StringBuffer(e.getMessage());
      sb.append(" in SHCreateIndex.createIndex");
      LOGGER.error(sb.toString() );
      importLog.addFailedStatement(FormatCR(line, "\n"));
    }
  }

  private void constructIndex()
    throws ObjectDoesNotExistException
  {
    String tblName = getTableName();

    table = (Table)design.getRelationalDesign().getTableSet().getByName(tblName);

    if (table != null) {
      Index[] keys = (Index[])table.getKeys();
      for (int i = 0; i < keys.length; ++i) {
        Index aKey = keys[i];
        // Names are compared ignoring case, so an existing key named ix1 is reused for INDEX IX1
        // instead of a second index being added.
        if (aKey.getName().equalsIgnoreCase(indexName)) {
          this.index = aKey;
          break;
        }

      }

      if ((this.index == null) || (!this.index.getName().equalsIgnoreCase(indexName))) {
        index = table.createIndex();
        index.setName(indexName);
        design.getRelationalDesign().stampModelObjectDDL(this.index);
      }
    } else {
      importLog.addError("Specified table " + tblName + " for index " + 
        indexName + " does not exist");
      throw new ObjectDoesNotExistException("Table");
    }
  }

  private void initUnique() {
    // A primary-key index keeps its state; for any other index a UNIQUE token marks it as a unique
    // plain index.
    if ((index.isPK()) || (!Token.hasToken(statement, "UNIQUE"))) {
      return;
    }
    index.setIndexState("Unique Plain Index");
  }

  private String initIndexName() {
    String aName = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();
    // The check is greater than zero, so a name that starts with a dot is not split. For example,
    // S1.IX1 gives schema S1 and name IX1.
    if (aName.indexOf('.') > 0) {
      schemaName = Token.getValBeforeCharacter(aName, '.');
      aName = Token.getValAfterCharacter(aName, '.');
    }
    return aName;
  }

  private void setColumnForIndex()
    throws ObjectDoesNotExistException
  {
    Map columns = getColumnsForTable();
    // A table with no columns gets nothing added and raises no error.
    if (columns.size() > 0)
    {
      String aColumn;
      // Only the first bracketed group is read, which holds the key column list.
      String aString = Token.getValBetweenBrackets(statement, 1).trim();
      aString = Token.getNamesOnly(aString);
      StringTokenizer st = new StringTokenizer(aString, ",");
      while (st.hasMoreTokens()) {
        aColumn = st.nextToken().trim();
        String sortOrder = "ASC";
        // A trailing ASC or DESC is cut off at the last space, and the order defaults to ASC
        // without one. For example, (C1 DESC, C2) adds C1 with DESC, then C2 with ASC.
        if ((Token.getLastToken(aColumn).equalsIgnoreCase("ASC")) || (Token.getLastToken(aColumn).equalsIgnoreCase("DESC"))) {
          if (Token.getLastToken(aColumn).equalsIgnoreCase("DESC")) {
            sortOrder = "DESC";
          }
          aColumn = aColumn.substring(0, aColumn.lastIndexOf(' '));
        }
        // Lookup is by exact column name, since the map is a HashMap keyed by each column's
        // getName().
        Column aCol = (Column)columns.get(aColumn);

        if (aCol == null) {
          importLog.addError("Setting column " + aColumn + " for index failed");
          // Columns added before this one stay on the index when the exception ends the loop.
          throw new ObjectDoesNotExistException("Column");
        }

        index.add(aCol);
        index.setColumnSortOrder(aCol, sortOrder);
      }
    }
  }

  private Map getColumnsForTable()
  {
    Map columns = new HashMap();
    if (table != null) {
      Column[] cols = (Column[])table.getElements();
      for (int i = 0; i < cols.length; ++i) {
        columns.put(cols[i].getName(), cols[i]);
      }
    }

    return columns;
  }

  private String getTableName()
  {
    String tblName = Token.getNameAfterToken(statement, "ON", '"', '"').trim();
    // Cuts off a column list written straight after the name, so T1(C1) yields T1.
    if (tblName.indexOf('(') > -1) {
      tblName = tblName.substring(0, tblName.indexOf('('));
    }
    if (tblName.indexOf('.') > 0) {
      // The schema prefix is dropped, so the table is looked up by its bare name only.
      tblName = Token.getValAfterCharacter(tblName, '.');
    }
    return Token.removeQuotes(tblName);
  }

  private void initCluster(IndexProxyUDBv81 anIndex) {
    if (Token.hasToken(statement, "CLUSTER"))
      anIndex.setCluster(true);
  }

  private void initInclude(IndexProxyUDBv81 anIndex)
  {
    if (Token.hasToken(statement, "INCLUDE")) {
      // The search ignores case here, in the same way as the token check above.
      int pos = statement.toUpperCase(Locale.ROOT).indexOf("INCLUDE") + "INCLUDE".length();
      // The text after the first INCLUDE is taken, and its bracketed content is stored as the
      // proxy's column list.
      String aString = statement.substring(pos).trim();
      aString = Token.getValBetweenBrackets(aString);
      anIndex.setColumnList(aString);
    }
  }

  private void initPctFree(IndexProxyUDBv81 anIndex) {
    if (Token.hasToken(statement, "PCTFREE")) {
      try {
        // A value that is not an integer only adds a warning and leaves the proxy unchanged; the
        // import goes on.
        int i = Integer.parseInt(Token.getTokenAfter(statement, "PCTFREE"));
        anIndex.setPercentageFree(i);
      } catch (NumberFormatException nfe) {
        importLog.addWarning("Wrong PCTFREE format in statement " + statement);
        LOGGER.error("wrong format in SHCreateIndexUDB.initPctFree : " + nfe.getMessage());
      }
    }
  }

  private void initMinPctUsed(IndexProxyUDBv81 anIndex) {
    if (Token.hasToken(statement, "MINPCTUSED")) {
      try {
        // Same handling as PCTFREE: a value that is not an integer only warns.
        int i = Integer.parseInt(Token.getTokenAfter(statement, "MINPCTUSED"));
        anIndex.setMinimumPercentageUsed(i);
      } catch (NumberFormatException nfe) {
        importLog.addWarning("Wrong MINPCTUSED format in statement " + statement);
        LOGGER.error("wrong format in SHCreateIndexUDB.initMinPctUsed : " + nfe.getMessage());
      }
    }
  }

  private void initReverseScans(IndexProxyUDBv81 anIndex) {
    // Any ALLOW token turns on reverse-scan support.
    if (Token.hasToken(statement, "ALLOW"))
      anIndex.setReverseScanSupport(true);
  }

  private void initCollectStatistics(IndexProxyUDBv81 anIndex)
  {
    // Both COLLECT and STATISTICS must appear. Then DETAILED alone gives DETAILED, SAMPLED with
    // DETAILED gives SAMPLED DETAILED, neither gives BASIC, and SAMPLED alone sets nothing.
    if ((Token.hasToken(statement, "COLLECT")) && (Token.hasToken(statement, "STATISTICS")))
      if ((Token.hasToken(statement, "SAMPLED")) || (!Token.hasToken(statement, "DETAILED"))) {
        if ((Token.hasToken(statement, "SAMPLED")) && (Token.hasToken(statement, "DETAILED")))
          anIndex.setCollectStatistics("SAMPLED DETAILED");
        else if ((!Token.hasToken(statement, "SAMPLED")) && (!Token.hasToken(statement, "DETAILED")))
          anIndex.setCollectStatistics("BASIC");
      }
      else
        anIndex.setCollectStatistics("DETAILED");
  }

  private void initSchema(IndexProxyUDBv81 indexProxy, StorageDesignUDBv81 stodesign)
  {
    // A prefix first resolves to an existing schema. Failing that, it resolves to an owner of the
    // same name, which is created and stamped when absent. Without a prefix the handler's own
    // owner is used, if it has one.
    if (schemaName != null) {
      SchemaUDB aSchema = (SchemaUDB)stodesign.getSchemaSet().getByName(schemaName);
      if (aSchema != null) {
        indexProxy.setSchema(aSchema);
      } else {
        OwnerUDB aOwner = (OwnerUDB)((StorageDesignUDB)indexProxy.getStorageDesign()).getOwnerSet().getByName(schemaName);
        if (aOwner == null) {
          aOwner = (OwnerUDB)((StorageDesignUDB)indexProxy.getStorageDesign()).getOwnerSet().createElement(null);
          aOwner.setName(schemaName);
          design.getRelationalDesign().stampModelObjectDDL(aOwner);
        }
        indexProxy.setOwner(aOwner);
      }
    } else if (getOwner() != null)
      indexProxy.setOwner((OwnerUDB)getOwner());
  }
}
