/*
 * Shows the columns of a database object in a grid: each column's name, a type string, its
 * nullability and its position. The viewer's createTableModel builds a MyTableModel from the
 * object it holds, or refills the existing model, and then signals the grid. The model gets its
 * rows by running SELECT * on the schema-qualified name and reading only the result set metadata,
 * turning each column's JDBC type, precision and scale into a type string. getViewMetaData builds
 * the same model from a given connection and names without a viewer.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.utils.DBObject;

public class ViewMetaDataViewer extends TTTableViewer
{

	private static final Logger _logger = Logger.getLogger(ViewMetaDataViewer.class.getPackage().getName());
	/**
	 * Created on the first createTableModel call and reused afterwards.
	 */
	private MyTableModel _model;
	
	@Override
	protected final String GetPurposeTxt()
	{
		return "view details";
	}

	@Override
	protected void createTableModel() throws Exception 
	{
		// The first call installs the model on the grid, and later calls refill that same model
		// from the current object.
		if (null == _model)
		{
			_model = new MyTableModel(this._dbObject);
			_table.setModel(_model);
		}
		else
			_model.init(this._dbObject);
			
		// Needed after a refill because init changes the rows without firing any event itself.
		_model.fireTableDataChanged();

	}

	public static MyTableModel getViewMetaData(Connection conn, String schemaName, String tableName) throws Exception { 
		return new MyTableModel(conn, schemaName, tableName);
	}

	public static class MyTableModel extends AbstractTableModel
	{
		/**
		 * One Object[] per column of the queried object, holding the name, the type string, the
		 * nullable text and the 1-based position.
		 */
		private List<Object[]> theRows = new ArrayList<Object[]>(32);
		private String[] theViewInfoColumnNames = { Messages.getString("ViewMetaDataViewer.columnName"), Messages.getString("ViewMetaDataViewer.dataType"), Messages.getString("ViewMetaDataViewer.nullable"),
				Messages.getString("ViewMetaDataViewer.columnID") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		
		private int theNoColumnsInViewInfo = theViewInfoColumnNames.length;

		/**
		 * SQL failures are logged and then rethrown so that the caller still sees them.
		 */
		private MyTableModel(DBObject dbo) throws Exception
		{
			try
			{
				init(dbo);			
			}
			catch(SQLException e)
			{
				_logger.log(Level.SEVERE, "Cannot process view information " + e.toString()); //$NON-NLS-1$
				throw e;
			}
		}

		private MyTableModel(Connection conn, String schemaName, String tableName) throws Exception
		{
			try
			{
				init(conn, schemaName, tableName);			
			}
			catch(SQLException e)
			{
				_logger.log(Level.SEVERE, "Cannot process view information " + e.toString()); //$NON-NLS-1$
				throw e;
			}
		}

		public final List<Object[]> getMetaData()
		{
			return theRows;
		}
		
		/**
		 * Number of columns described, which is also the row count.
		 */
		public final int getNoColumns()
		{
			return theRows.size();
		}
		
		// Doubles embedded quotes so the name stays a single quoted identifier
		private static String quoteIdentifier(String name)
		{
			// Example: a"b becomes a""b, which inside the surrounding quotes reads back as the
			// single name a"b.
			return name == null ? null : name.replace("\"", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		private void init(Connection connection, String schemaName, String tableName) throws SQLException
		{
			Statement statement = null;
			ResultSet resultSet = null;

			try
			{

				// Cleared first so that a refill replaces the rows instead of appending to them;
				// if the query then fails, the model is left empty.
				theRows.clear();

				statement = connection.createStatement();
				// Only the metadata is used and no row is read; quoting keeps the case and any
				// special characters of the names.
				resultSet = statement.executeQuery("SELECT * FROM \"" + quoteIdentifier(schemaName) + "\".\"" + quoteIdentifier(tableName) + "\"");
				ResultSetMetaData rsMetaData = resultSet.getMetaData();
				int noColumns = rsMetaData.getColumnCount();

				for (int n = 1; n <= noColumns; n++) {
					Object[] columnInfo = new Object[theNoColumnsInViewInfo];
					
					columnInfo[0] = rsMetaData.getColumnName(n);
					columnInfo[1] = getDataType(rsMetaData, n);	
					// Maps JDBC nullability to Yes or No; columnNullableUnknown or any other value
					// gives Unknown.
					columnInfo[2] = rsMetaData.isNullable(n) == ResultSetMetaData.columnNullable ? "Yes" : 
										rsMetaData.isNullable(n) == ResultSetMetaData.columnNoNulls ? "No" : 
											"Unknown"; //$NON-NLS-1$
					// The JDBC column index is 1-based, so the first column gets ID 1.
					columnInfo[3] = n;
					theRows.add(columnInfo);
				}
				

			}
			catch (SQLException e)
			{
				_logger.log(Level.SEVERE, "Cannot process index information " + e.toString()); //$NON-NLS-1$
				throw e;
			}
			finally
			{
				// Per JDBC, closing the statement also closes its result set; an error during
				// close is ignored so that it does not replace the outcome of the query.
				try
				{
					if (statement != null)
						statement.close();

				}
				catch (SQLException e)
				{
					// ignore
				}

			}

		}
		
		private void init(DBObject dbo) throws SQLException
		{
			final String schemaName = dbo.getSchemaName();
			final String objectname = dbo.getObjectName();
			Connection conn = dbo.getConnection();
			init(conn, schemaName, objectname);
		}

		
		/**
		 * Builds the type text from precision and scale. Types without a case, OTHER included,
		 * keep the CHAR(precision) default, so an unmatched type with precision 10 gives CHAR(10).
		 */
		private String getDataType(ResultSetMetaData rsMetaData, int column) throws SQLException
		{
			
			final String UNKNOWN = "UNKNOWN"; //$NON-NLS-1$
			
			int precision = rsMetaData.getPrecision(column);
			int scale = rsMetaData.getScale(column);

			String dataType = "CHAR(" + precision + ")"; //$NON-NLS-1$
			int columnType = rsMetaData.getColumnType(column);
				
			switch (columnType)
			{
			    case Types.TINYINT:
			    	dataType = "TINYINT"; //$NON-NLS-1$
			    	break;

			    case Types.SMALLINT:
			    	dataType = "SMALLINT"; //$NON-NLS-1$
			    	break;

			    case Types.INTEGER:
			    	dataType = "INTEGER"; //$NON-NLS-1$
			    	break;

			    case Types.BIGINT:
			    	dataType = "BIGINT"; //$NON-NLS-1$
			    	break;

			    case Types.FLOAT:
			    	dataType = "FLOAT"; //$NON-NLS-1$
			    	break;

			    case Types.REAL:
			    	dataType = "REAL"; //$NON-NLS-1$
			    	break;

			    case Types.DOUBLE:
			    	dataType = "DOUBLE"; //$NON-NLS-1$
			    	break;

			    case Types.DECIMAL:
			    case Types.NUMERIC:
			    	
			    	// Precision 0 gives NUMBER, scale -127 with a nonzero precision gives
			    	// NUMBER(p), and otherwise the result is NUMBER(p,s); for example, precision
			    	// 10 and scale 2 give NUMBER(10,2).
			    	if (precision == 0 || scale == -127)
			    	{
			    		if (precision == 0)
			    			dataType = "NUMBER"; //$NON-NLS-1$
			    		else
			    			dataType = "NUMBER(" + precision + ")"; //$NON-NLS-1$
			    	}
			    	else 
			    	{
			    		dataType = "NUMBER(" + precision + "," + scale + ")"; //$NON-NLS-1$
			    	}
			    	break;
			    	
			    case Types.VARCHAR:
			    	dataType = "VARCHAR(" + precision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;

			    case Types.LONGVARCHAR:
			    	dataType = "VARCHAR(" + precision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;


			    case Types.TIMESTAMP:
			    	// Scale is used as the fractional-seconds digits, so a scale of 6 gives
			    	// TIMESTAMP(6) and a scale of 0 gives plain TIMESTAMP.
			    	if (scale != 0)
			    		dataType = "TIMESTAMP(" + scale + ")"; //$NON-NLS-1$
			    	else
			    		dataType = "TIMESTAMP"; //$NON-NLS-1$
			    	break;
			    	
			    case Types.TIME:
			    	dataType = "TIME"; //$NON-NLS-1$
			    	break;
			    	
			    case Types.DATE:
			    	dataType = "DATE"; //$NON-NLS-1$
			    	break;
			    case Types.VARBINARY:
			    case Types.LONGVARBINARY:
			    	dataType = "VARBINARY(" + precision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;
			    case Types.BINARY:
			    	dataType = "BINARY(" + precision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;
			    case Types.CHAR:
			    	dataType = "CHAR(" + precision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			    	break;
			    case Types.ROWID:
			    	dataType = "ROWID"; //$NON-NLS-1$
			    	break;

			    case Types.OTHER:
			    default:
			    	break;
			}

			return dataType;
		}


		public final int getColumnCount()
		{
			return theViewInfoColumnNames.length;
		}
		
		public final int getRowCount()
		{
			return theRows.size();
		}

		public Object getValueAt(int row, int column) 
		{
			// A row or column index that is too large returns null instead of throwing; negative
			// indices are not checked here.
			if (row >= theRows.size() || column >= theNoColumnsInViewInfo)
				return null;
						
			return theRows.get(row)[column];
		}

		public final String getColumnName(int column)
		{
			// Headers are the localized strings held in theViewInfoColumnNames.
			return theViewInfoColumnNames[column];
		}
	}
	
	
	
}
