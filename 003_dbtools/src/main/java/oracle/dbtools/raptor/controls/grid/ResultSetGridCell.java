/*
 * Holds a persistable grid cell value and renders its display text through a connection looked up
 * by name. When no connection is found, the text falls back to the stored string value.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.persist.model.Persistent;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.javatools.db.DBException;

@Persistent
public class ResultSetGridCell extends RaptorGridCell
{
	
	private String _connectionName = null;
	
	/**
	 * No-argument constructor, which the persistence layer uses to recreate instances.
	 */
	public ResultSetGridCell(){
		
	}
	
	public ResultSetGridCell (Object obj, String connName) 
	{
		super(obj);
		_connectionName = connName;
		
	}

	@Override
	protected String computeDisplayValue(int columnModelIdx)
	{
    Connection con = getConnection();
    if (con != null) {
      return DataTypesUtil.stringValue(_cellData, con, columnModelIdx);
    }
    else {
      return _stringValue;
    }
  }
  
  private Connection getConnection() {
    Connection con = null;
    
    try {
      // A DBException is swallowed and leaves the connection null, so computeDisplayValue returns
      // the stored string instead.
      con = Connections.getInstance().getConnection(_connectionName, false);
    }
    catch (DBException e) {
      // ignore, it's ok
    }
    
    return con;
  }
}
