/*
 * Captures MySQL 4 table metadata into the migration store, building on the MySQL 3 capturer with
 * a shared query set, a label lookup for SHOW COLUMNS output from minor version 1 on, and its own
 * index capture. captureIndexForTable reads SHOW INDEX rows one key name at a time. A PRIMARY
 * group whose first column has a PRI key becomes a primary-key constraint. Every other group
 * becomes a unique or non-unique index, stored through the storer with capture events fired before
 * and after storing.
 */
package oracle.dbtools.migration.workbench.mysql4;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.MdIndexe;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureEvent;
import oracle.dbtools.migration.capture.CaptureQueries;
import oracle.dbtools.migration.capture.QueryCapture;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.mysql3.MySQLCapturer;

public class MySQL4Capturer extends MySQLCapturer {
  /**
   * Static, so one query object serves every capturer instance once getCaptureQueries has first
   * been called.
   */
  private static MySQL4CaptureQueries s_captureQueries;

  public MySQL4Capturer(MigrationStorer storer, Connection sourceConnection) {
    super(storer, sourceConnection);
  }

    /**
     * Localized labels for the SHOW COLUMNS output columns in result order; array position plus
     * one is the 1-based column index returned by getColumnCaptureInfo.
     */
    private String[] m_captureColumn = {
            Black4Messages.getString("MySQL4Capturer.Field"), Black4Messages.getString("MySQL4Capturer.Type"),
            Black4Messages.getString("MySQL4Capturer.Collation"), Black4Messages.getString("MySQL4Capturer.Null"),
            Black4Messages.getString("MySQL4Capturer.Key"), Black4Messages.getString("MySQL4Capturer.Default"),
            Black4Messages.getString("MySQL4Capturer.Extra"), Black4Messages.getString("MySQL4Capturer.Priv"),
            Black4Messages.getString("MySQL4Capturer.comment"), };
  @Override
  public CaptureQueries getCaptureQueries() {
    if (s_captureQueries == null) {
    	s_captureQueries = new MySQL4CaptureQueries();
    }
    return s_captureQueries;
  }
 
  
	/**
	 * For the inherited minor version 1 and later, maps a column label to its 1-based position by
	 * case-insensitive match; for example the label at array position 2 (the Collation key) yields
	 * 3.
	 */
	protected int getColumnCaptureInfo( String columnName )
	{
            if ( m_minorVersion < 1 ) {
                return super.getColumnCaptureInfo(columnName );
            }
            
            for ( int colIndex = 0; colIndex < m_captureColumn.length; colIndex ++ ) {
                if ( m_captureColumn[ colIndex ].equalsIgnoreCase(columnName) ) {
                    return colIndex + 1;
                }
            }
            // An unmatched name falls back to 1, the first column.
            return 1;
	}

   /**
    * Relies on the context to supply the ${schema} and ${table} values and the TABLEID variable
    * for the owning table.
    */
   protected void captureIndexForTable(CaptureContext captureContext, MigrationObjectFilter migrationObjectFilter) throws SQLException, 
            PersistenceException
   {
      HashSet indexFiltered = new HashSet();
      // Capture indexes of the table from the source
      StringBuffer sqlBuff = new StringBuffer("SHOW INDEX FROM `${schema}`.`${table}`");
      // indexFiltered is filled through processFilter and is checked below for index names when
      // the filter type is 1.
      processFilter(migrationObjectFilter, sqlBuff, indexFiltered, "MD_INDEXES");
      Object columnsComment = null;
      CloseableResultSet rs = QueryCapture.issueSQL(sqlBuff.toString(), m_sourceConnection, captureContext);
      ResultSet resultSet = rs.getResultSet();
      // done tracks whether the cursor is exhausted; for captured rows the inner do-while loops
      // advance it, so the outer loop does not call next again.
      boolean done = !resultSet.next();
      CaptureEvent ev;
      while (!done) {
         // Column positions restart at 1 for each key group.
         int orderCounter = 1;
         // On cancel an event with id -1 is fired and the result set is closed before returning.
         if (captureContext.shouldCancel()) {
        	 ev = new CaptureEvent(-1, Black4Messages.getString("MySQL4Capturer.index"), "");
           captureContext.getAudience().fireListeners(ev);
           rs.close();
           return;
         }
         // SHOW INDEX columns: 1 Table, 2 Non_unique, 3 Key_name, 5 Column_name
         final String indexName = resultSet.getString(3);
         // A row is captured when there is no filter, the filter type is not 1, or its index name
         // is in indexFiltered; otherwise it is skipped.
         if ((migrationObjectFilter == null) || (migrationObjectFilter.getFilterType() != 1) || 
                 (indexFiltered.contains(indexName))) {
            final DBObjectId mdTableId = ((DBObjectId) 
                    captureContext.getContextVariable("TABLEID"));
            final int nonUnique = resultSet.getInt(2);
            final MdIndexe mdIndex = new MdIndexe(mdTableId);
            mdIndex.setIndexName(resultSet.getString(3));
            final String schemaName = captureContext.applyToSQLString("${schema}");
            // Runs SHOW COLUMNS on the row's table to find the Key value of the group's first
            // column; with no match columnKey stays empty and the group is handled as an ordinary
            // index.
            final CloseableResultSet columnValues = QueryCapture.issueSQL("SHOW COLUMNS FROM `" + schemaName + 
																		 "`.`" + resultSet.getString(1) + "`", 
                                                                          m_sourceConnection, captureContext);
            String columnKey = "";
            // SHOW COLUMNS columns: 1 Field, 4 Key
            for (final ResultSet columns = columnValues.getResultSet(); columns.next();) {
               if (columns.getString(1).equals(resultSet.getString(5))) {
                  columnKey = columns.getString(4);
                  break;
               }
            }
            columnValues.close();
            // Treated as a primary key only when the first column's key starts with PRI,
            // Non_unique is 0 and the key name is PRIMARY.
            if ((columnKey.startsWith("PRI")) && (nonUnique == 0) && 
                    (resultSet.getString(3).equals("PRIMARY"))) {
               MdConstraint pk = createPrimaryIndexConstraint(captureContext, resultSet.getString(3), mdTableId);
               // Consumes consecutive rows with the same key name, so a PRIMARY key on (id, ver)
               // gives details numbered 1 and 2, then stops at the next key name or the end; this
               // relies on SHOW INDEX returning each key's rows together.
               do {
                  createPrimaryIndexConstraintDetails(captureContext, pk, resultSet.getString(5), orderCounter++, mdTableId);
                  
                  done = !resultSet.next();
               } while (!done && resultSet.getString(3).equals(pk.getObjectName()));
            } else {
               mdIndex.setIndexName(resultSet.getString(3));
               // A Non_unique value of 0 means the index is unique.
               if (nonUnique == 0) {
                  mdIndex.setIndexType("UNIQUE");
               } else {
                  mdIndex.setIndexType("NON_UNIQUE");
               }
               // Event 3 is fired before storing, and the same event renumbered to 4 after; the
               // stored copy rather than mdIndex is passed to createIndexDetails.
               ev = new CaptureEvent(3, MigrationAddinArb.getString("MD_INDEXES"), mdIndex.getIndexName());
               captureContext.getAudience().fireListeners(ev);
               final MdIndexe storedMdIndex = ((MdIndexe) getStorer().storeObject(mdIndex));
               ev.setEventId(4);
               captureContext.getAudience().fireListeners(ev);
               do {
                  createIndexDetails(captureContext, storedMdIndex, resultSet, orderCounter++);
                  done = !resultSet.next();
               } while (!done && resultSet.getString(3).equals(storedMdIndex.getIndexName()));
            }
         } else {
            // Skipped rows only advance the cursor.
            done = !resultSet.next();
         }
      }
      rs.close();
   }

}
