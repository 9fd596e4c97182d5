/*
 * Shows index details for a table, materialized view or index by querying the system catalog
 * tables. createTableModel builds the model on first use and later reruns init on the same model
 * before firing a data change. init finds the internal table id and column count (plus the index
 * id when the object is an index), assembles the index query, maps column numbers to names from
 * SYS.COLUMNS, then runs the index query and turns each row into display values. The model answers
 * the JTable from the stored rows and from column names taken from the query's result metadata.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.utils.DBObject;

public class TableIndexViewer extends TTTableViewer {
	private MyTableModel _model;
	protected static Logger _logger = Logger.getLogger(TableIndexViewer.class.getPackage().getName());
	@Override
	protected final String GetPurposeTxt() {
		return "index details";
	}
	@Override
	protected void createTableModel() throws Exception {
		// The first call binds a new model to the table; later calls refill that model so the
		// table keeps it.
		if(_model == null)	{
			_model = new MyTableModel(_dbObject);
			_table.setModel(_model);
		} else {
			_model.init();
		}
		_model.fireTableDataChanged();
	}

   	private class MyTableModel extends AbstractTableModel {
   		/**
   		 * One Object[] per index row, cleared at the start of each init.
   		 */
   		private List<Object[]> theRows = new ArrayList<Object[]>(32); 
   		private String[] theIndexInfoColumnNames;
   		private int theNoColumnsInIndexInfo;
   		/**
   		 * Indexed by catalog column number minus one, so colnum 1 lands at index 0.
   		 */
   		private String[] theTableColumNames;
 		
   		private MyTableModel(DBObject dbObject) throws Exception {
   			try{
   				init();
   			} catch (SQLException e)	{
   				_logger.log(Level.SEVERE, "Cannot process index information " +  e.toString());
   				throw e;
   			}
   		}

		// Doubles single quotes so a name cannot end the SQL string literal
		private String quoteLiteral(String value) {
			return value == null ? null : value.replace("'", "''");
		}

		/**
		 * Runs every query on the DBObject's connection; only the statement is closed here, never
		 * the connection.
		 */
		private void init() throws SQLException {
			Statement sqlStatement = null;
			Connection sqlConnection = null;
			try {
				// On happy day scenario objectowner, ID and table name should
				// not be null
				ResultSet results = null;
				byte[] bytes;
				String objectOwner, objectName, objectType;
				int tableId = -1, indexId = -1, colId;
				StringBuffer qry = null;
				objectOwner = TableIndexViewer.this._dbObject.getSchemaName();
				objectName = TableIndexViewer.this._dbObject.getObjectName();
				objectType = TableIndexViewer.this._dbObject.getObjectType();
				// Cleared before querying so a reload replaces rows instead of appending; the
				// unsupported-type branch returns with the rows already empty.
				theRows.clear();
				int noColsInTable = -1;
				sqlConnection = TableIndexViewer.this._dbObject.getConnection();
				sqlStatement = sqlConnection.createStatement();
				qry = new StringBuffer(512);

				if (objectType.equalsIgnoreCase("TABLE") || objectType.equalsIgnoreCase("MATERIALIZED VIEW")) {
					// if this is a table then we need to get the internal
					// table identifier
					qry.append("SELECT tblid, numcols from sys.tables where " + "rtrim(tblname) ='" + quoteLiteral(objectName) + "' and rtrim(tblowner) = '"
							+ quoteLiteral(objectOwner) + "'");
					results = sqlStatement.executeQuery(qry.toString());
					results.next();
					tableId = results.getInt(1);
					noColsInTable = results.getInt(2);
					results.close();

					qry.setLength(0);
					qry.append(" where tblid = ").append(tableId);

					// The where clause is built first and the select list inserted in front,
					// giving for example "select ... from sys.indexes  where tblid = 42 order by
					// ...".
					qry.insert(
							0,
							"select rtrim(IXOWNER) \"Index Owner\", rtrim(IXNAME) \"Index Name\", IXTYPE \"Index Type\", ISUNIQUE Uniqueness, "
									+ "ISPRIMARY \"Primary\", KEYCNT \"Column Count\", KEYCOLS Columns, PAGESPARAM Pages, NLSSORTSTR from sys.indexes ");
					qry.append(" order by ixname, ixtype, isprimary asc");
				} else if (objectType.equalsIgnoreCase("INDEX")) {
					// If an index then we need to get the index and
					// table identifer
					qry.append("SELECT t.tblid, i.tblid, numcols, ixid from sys.tables t, sys.indexes i where " + "rtrim(ixname) ='" + quoteLiteral(objectName)
							+ "' and rtrim(ixowner) = '" + quoteLiteral(objectOwner) + "'" + " and t.tblid = i.tblid");
					results = sqlStatement.executeQuery(qry.toString());
					results.next();
					tableId = results.getInt(1);
					indexId = results.getInt(4);
					noColsInTable = results.getInt(3);
					results.close();

					qry.setLength(0);
					qry.append(" where t.tblid = ").append(tableId).append(" and ixid = ").append(indexId);
					// The same nine column positions as the table branch, except that the first
					// two give the table owner and name instead of the index's.
					qry.insert(
							0,
							"select rtrim(TBLOWNER) \"Table Owner\", rtrim(TBLNAME) \"Table Name\", IXTYPE \"Index Type\", ISUNIQUE Uniqueness, "
									+ "ISPRIMARY \"Primary\", KEYCNT \"Column Count\", KEYCOLS Columns, PAGESPARAM Pages, NLSSORTSTR from sys.tables t, sys.indexes i ");
					qry.append(" order by ixname, ixtype, isprimary asc");
				} else {
					_logger.log(Level.WARNING, "Index information not supported for" + objectName);
					return;
				}
				String indexInfoQry = qry.toString();
				// Build list of table columns ID->column name map
				theTableColumNames = new String[noColsInTable];
				qry.setLength(0);
				qry.append("SELECT colnum, rtrim(COLNAME) from SYS.COLUMNS where ID= ").append(tableId);
				results = sqlStatement.executeQuery(qry.toString());
				while (results.next()) {
					// colnum is 1-based; a table with numcols 4 fills slots 0 to 3.
					theTableColumNames[results.getInt(1) - 1] = results.getString(2);
				}
				results.close();
				// A fresh statement runs the index query after the column lookup's statement is
				// closed.
				sqlStatement.close();
				sqlStatement = sqlConnection.createStatement();
				results = sqlStatement.executeQuery(indexInfoQry);
				ResultSetMetaData metaData = results.getMetaData();
				theNoColumnsInIndexInfo = metaData.getColumnCount();
				theIndexInfoColumnNames = new String[theNoColumnsInIndexInfo];
				for (int colIdx = 1; colIdx <= theNoColumnsInIndexInfo; colIdx++) {
					theIndexInfoColumnNames[colIdx - 1] = metaData.getColumnName(colIdx);
				}
				int rowId = 0;
				while (results.next()) {
					Object[] indexInfo = new Object[theNoColumnsInIndexInfo];
					// Only a default label exists, so every row goes through the column loop
					// whatever the column count.
					switch (theNoColumnsInIndexInfo) {
					default:
						int noOfCols = 0;
						// Now build results table row by row
						for (colId = 1; colId <= theNoColumnsInIndexInfo; colId++) {
							// May be raw as well as string values
							switch (colId) {
							case 1:
							case 2:
								indexInfo[colId - 1] = results.getString(colId);
								break;
							case 3:
								// index type to string rep
								int indxType = results.getInt(colId);
								// Type 1 and type 3 both display as Range; any other unlisted code
								// shows its number, for example "Unknown (7)".
								switch (indxType) {
								case 0:
									indexInfo[colId - 1] = "Hash";
									break;
								case 1:
								case 3:
									indexInfo[colId - 1] = "Range";
									break;
								case 2:
									indexInfo[colId - 1] = "Bitmap";
									break;
								default:
									indexInfo[colId - 1] = "Unknown (" + indxType + ")";
									break;
								}
								break;
							case 4:
								// Convert to unique or non unique
								bytes = results.getBytes(colId);
								String nonUnique = new String(bytes);
								// Only the first byte is tested: zero means Non-unique, anything
								// else Unique; the same rule gives No or Yes for the primary flag
								// below.
								if (bytes[0] == 0) {
									indexInfo[colId - 1] = "Non-unique";
								} else {
									indexInfo[colId - 1] = "Unique";
								}
								break;
							case 5:
								// Convert to Yes or No
								bytes = results.getBytes(colId);
								if (bytes[0] == 0) {
									indexInfo[colId - 1] = "No";
								} else {
									indexInfo[colId - 1] = "Yes";
								}
								break;
							case 6:
								// Column Count (number and string)
								noOfCols = results.getInt(colId);
								indexInfo[colId - 1] = Integer.toString(noOfCols);
								break;
							case 7:
								// KEYCOLS holds one native-order 16-bit column number per key
								// column; with noOfCols 3, shorts 2, 1, 4 and columns ID, NAME,
								// CODE, DT it yields "NAME,ID,DT", with commas after all but the
								// last.
								bytes = results.getBytes(colId);
								ByteBuffer bufWrap = ByteBuffer.wrap(bytes);
								bufWrap.order(ByteOrder.nativeOrder());
								// Decode key columns into string rep
								StringBuffer indxCols = new StringBuffer(128);
								for (int k = 0; k < (noOfCols - 1); k++) {
									indxCols.append(theTableColumNames[bufWrap.getShort() - 1]).append(',');
								}
								indxCols.append(theTableColumNames[bufWrap.getShort() - 1]);
								// A StringBuffer is stored; the table shows it through its
								// toString.
								indexInfo[colId - 1] = indxCols;
								break;
							case 8:
							case 9:
								// Pages and the sort string are passed through as the objects JDBC
								// returns.
								indexInfo[colId - 1] = results.getObject(colId);
								break;
							}
						}
						theRows.add(indexInfo);
						rowId++;
					}
				}
			} catch (SQLException e) {
				_logger.log(Level.SEVERE, "Cannot process index information" + e.toString());
				throw e;
			} finally {
				// Close failures are ignored so they cannot replace an SQLException already being
				// rethrown.
				try {
					if (sqlStatement != null) {
						sqlStatement.close();
					}
				} catch (SQLException e) {
					// Ignore
				}
			}
		}

		@Override
		public final int getColumnCount() {
			return theIndexInfoColumnNames.length;
		}

		@Override
		public final int getRowCount() {
			return theRows.size();
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Any row or column index at or beyond the stored counts yields null instead of an
			// exception.
			if (row < theRows.size() && column < theNoColumnsInIndexInfo)
				return theRows.get(row)[column];
			return null;
		}
		@Override
		public final String getColumnName(int col) {
			return theIndexInfoColumnNames[col];
		}
	}
}
