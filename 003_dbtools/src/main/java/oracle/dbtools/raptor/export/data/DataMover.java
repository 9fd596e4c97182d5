/*
 * Copies table rows from one JDBC connection to another. Each `move` selects every column of one
 * object on the source and replays the rows into the target through a named-bind insert. The
 * inserts run in batches of 500, with one commit or rollback per object. Progress and errors go
 * through `feedback` to an optional log writer, using the IDE's line terminator. `test` lists the
 * current user's objects on the source, optionally filtered, and moves each one while a
 * drop-enabled DDL format is installed. `handleEvent` only recognizes `copyschema` commands.
 */
package oracle.dbtools.raptor.export.data;

import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.databasecopy.CopyPanelArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.util.IdeUtil;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdeveloper.db.ConnectionException;

public class DataMover extends CommandListener
{


	private  Connection _fromConn=null;
	private  Connection _toConn=null;
	private  OutputStreamWriter _out=null;
	public DataMover()
	{
	}
	private  String _EOL=null;
	/**
	 * Resolves the terminator once and caches it. IDE setting 1 gives CRLF, 2 gives LF and 3 gives
	 * CR. Any other value, or running outside the IDE, falls back to the JVM line separator.
	 */
	private String getTerm(){
		if(_EOL==null){		
			if(Ide.isRunning()){
				EnvironOptions environOptions = (EnvironOptions)Ide.getSettings().getData("environment-options");
				// line terminator setting of the IDE
				int i = environOptions.getLineTerminator();
				if (i == 1)
			         _EOL = "\r\n";
			     else 
			     if (i == 3)
			         _EOL = "\r";
			     else
					 if (i == 2)
						 _EOL = "\n";
					 else
			        	 _EOL = System.getProperty("line.separator");
			}
			else{
				_EOL = System.getProperty("line.separator");

			}
			
		}
		return _EOL;
	}
	public DataMover(String from,String to,List<DBObject> objects) throws ConnectionException
	{
		// give ourselves connections of our own to use
		_fromConn = Connections.getInstance().getUniqueConnection(from);
		_toConn = Connections.getInstance().getUniqueConnection(to);
	}
	/**
	 * Works on clones of the given connections, then copies every object with progress output
	 * before the constructor returns.
	 */
	public DataMover(Connection  from,Connection  to ,ArrayList <DBObject> objects) throws ConnectionException
	{
		 _fromConn =  Connections.getInstance().cloneConnection(from);
		 _toConn =  Connections.getInstance().cloneConnection( to);
		 for( DBObject o: objects)
			 move(o, true);
		 return;
 
	}
	/**
	 * Keeps the caller's connections as they are, so a later `close()` closes those same
	 * connections.
	 */
	public DataMover(Connection  from,Connection  to ) 
	{
		 _fromConn =  from;
		 _toConn =  to;
		 return;
 
	}
	/**
	 * Synchronized so that concurrent messages do not interleave. A null message is ignored, and
	 * so is a write failure.
	 */
	private synchronized void feedback(String s)
	{
		IdeUtil.getIdeEncoding();
		if(s==null)
			return;
		if (_out != null)
		    try 
		    {
		      _out.write(s);
		    }
		    catch (Exception e)
		    {
		    }
	}
	public void setLogFile(OutputStreamWriter s)
	{
		_out=s;
	}
	/**
	 * Closes whichever connections this mover holds, skipping any that are already closed. A
	 * failure is reported to the log rather than thrown.
	 */
	public void close(){

		try{

			if (!_fromConn.isClosed())
				_fromConn.close();
			if (!_toConn.isClosed())
				_toConn.close();
		}
		catch(SQLException E){ feedback(E.getMessage()+getTerm()); }
	}
	public  void move(DBObject source,boolean displayProgress){
		move( source,"",0,displayProgress) ;
	}
	public  void  move(DBObject source,String whereClause,boolean displayProgress) {
		 move( source, whereClause,0,displayProgress) ;
	}
	public   void move(DBObject source,String whereClause,int mode,boolean displayProgress) //0 unqualified names, 1 schema qualified source and destination, 2 schema qualified source only
	{
		long rowsinserted=0;
		int rowsbatch=0;

		String selSQL=null;
		String insSQL=null;

		// Start time for the elapsed milliseconds in the progress message.
		long init=System.currentTimeMillis();
		switch(mode){
			case 0:
				selSQL = "select * from "+DBUtil.addDoubleQuote(source.getObjectName())+" "+whereClause;
				insSQL= "insert into "+DBUtil.addDoubleQuote(source.getObjectName())	;
				break;
			case 1:
				selSQL = "select * from "+DBUtil.addDoubleQuote(source.getSchemaName())+"."+DBUtil.addDoubleQuote(source.getObjectName())+" "+whereClause;
				insSQL = "insert into "+DBUtil.addDoubleQuote(source.getSchemaName())+"."+DBUtil.addDoubleQuote(source.getObjectName())	;
				break;
			case 2:
				selSQL = "select * from "+DBUtil.addDoubleQuote(source.getSchemaName())+"."+DBUtil.addDoubleQuote(source.getObjectName())+" "+whereClause;
				insSQL= "insert into "+DBUtil.addDoubleQuote(source.getObjectName())	;
				break;
			default: break;
		}
		PreparedStatement stmt = null;

		ResultSet from=null;
		OracleCallableStatement oraInsert = null;
		try
		{
			stmt = _fromConn.prepareStatement(selSQL);

			from = stmt.executeQuery();
			from.setFetchSize(100);
 
			// Builds the column list and a matching bind list, replacing spaces in bind names with
			// underscores. For columns ID and ORDER DATE this gives `("ID","ORDER DATE") values
			// (:ID,:ORDER_DATE)`, with the column names quoted by `DBUtil.addDoubleQuote`.
			int columncounter = from.getMetaData().getColumnCount();

			StringBuilder values = new StringBuilder();
			StringBuilder columns = new StringBuilder();
			for (int i = 1; i <=columncounter ; i++) {
				if (i != 1) {
					columns.append(",");
					values.append(",");
				}
				columns.append(DBUtil.addDoubleQuote(from.getMetaData().getColumnName(i)));
				values.append(":");
				values.append(from.getMetaData().getColumnName(i).replaceAll(" ", "_"));
			}
			 
			StringBuilder insert = new StringBuilder();
			insert.append("(");
			insert.append(columns.toString());
			insert.append(")");
			insert.append(" values (");
			insert.append(values.toString());
			insert.append(")");
			insSQL =insSQL+insert.toString();
			oraInsert = (OracleCallableStatement)_toConn.prepareCall(insSQL);
			
			
			
			while(from.next())
			{
				// on interrupt the pending batch is dropped and nothing is committed
				if(Thread.interrupted()){
					_toConn.rollback();
					Thread.currentThread().interrupt();
					return;
				}
				
				// Binds each value by the same underscore name used in the bind list, so the two
				// loops must derive names identically.
				for(int i =1; i<=columncounter;i++)
					oraInsert.setObjectAtName(from.getMetaData().getColumnName(i).replaceAll(" ", "_"),from.getObject(i));

				oraInsert.addBatch();
				rowsinserted+=1;
				rowsbatch+=1;
				
		        // Flushes every 500 rows. For 1,234 rows this runs batches at row 500 and row
		        // 1,000, and the final 234 rows go in the batch after the loop.
		        if (rowsbatch >= 500) 
		        {
		        	
		          oraInsert.executeBatch();
     				rowsbatch = 0;
		        }
			}
			if (rowsbatch > 0) 
			{
			  oraInsert.executeBatch();
	      	}
			if(displayProgress){
				
				feedback(MessageFormat.format(getTerm()+CopyPanelArb.getString("INSERTED_ROWS_INTO")+getTerm(),rowsinserted,source.getObjectName() ,(System.currentTimeMillis()-init) )) ;
			}
			// There is a single commit per table, after every batch has run. On an SQLException no
			// commit is made here, and the pending rows are rolled back.
			_toConn.commit();	
		
		}
        catch(SQLException e)
        {
			if(displayProgress){				
				feedback(CopyPanelArb.getString("DATA_INSERT_ERROR")+getTerm()+source.getObjectName()+"  "+e.getMessage()+getTerm());
			}
			try { _toConn.rollback(); } catch (SQLException re) { feedback(re.getMessage()+getTerm()); }
        	
        }
		finally 
		{
			try {
				if(stmt!=null)stmt.close();
				if(from !=null)from.close();
				if(oraInsert !=null)oraInsert.close();
			} catch (Exception e) {feedback(e.getMessage()+getTerm());}
		}
		
 
	}

 
	public void test(OutputStreamWriter out,Connection from,Connection to,HashMap<String,String> options) throws Exception{
		_out = out;
		// The shared DDL generator format is swapped for the copy and restored when it ends,
		// even on an exception.
		DDLFormat oldFormat = DDLGenerator.getInstance().getFormating();
		// Drop statements on, schema names and segment clauses off, terminators on.
		DDLFormat ddlFormatting = new DDLFormat();

		ddlFormatting.setDrop(true);

		ddlFormatting.setSchema(false);
		ddlFormatting.setSegments(false);
		ddlFormatting.setTerminiator(true);
		DDLGenerator.getInstance().setFormating(ddlFormatting);
		try{
		
		StringBuilder grid =new StringBuilder("select user ,object_name,object_type from user_objects ");
		// Tracks whether a WHERE has been written, so a second condition is joined with AND.
		boolean first=false;
		List<DBObject> objects = new ArrayList <DBObject>();
		if (options.get("FILTER") !=null)
			if(first)
				grid.append(" and object_name like :FILTER");
			else{
				grid.append(" where object_name like :FILTER");
				first=true;
			}
		// The TYPES option is matched by substring, so a value such as "TABLE,VIEW" selects
		// objects whose upper-cased type appears in it. Both binds are taken from the options map.
		if (options.get("TYPES") !=null){
			if(first)
				grid.append(" and instr(:TYPES,upper(object_type)) > 0");
			else{
				grid.append(" where instr(:TYPES,upper(object_type)) > 0");
				first=true;
			}
		}

		ResultSetWrapper rsw = DBUtil.getInstance(from).executeQuery(grid.toString(), options);
		if ( rsw != null)
		try
		{
			ResultSet rs = rsw.getResultSet();

			while(rs.next()){
				// Builds a navigator URL from the connection name, the owner (column 1) and the
				// type (column 3), then the object name (column 2), and wraps it as a `DBObject`.
				objects.add(new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", Connections.getInstance().getConnectionName(from), null,rs.getString(1),rs.getString(3)),rs.getString(2))));
 
			}
		} finally {
			rsw.close();
		}
		// Uses the given connections directly rather than clones.
		_fromConn =  from;
		_toConn =  to;
		for( DBObject o: objects)
			move(o, true);
		} finally {
			DDLGenerator.getInstance().setFormating(oldFormat);
		}
 
	}
	/**
	 * Does nothing; only `handleEvent` reacts to commands.
	 */
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

	}
	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

	}
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {
		try
		{
			// Matches case-insensitively after trimming. A true return marks the command as
			// handled.
			if(cmd.getSql().trim().toLowerCase().startsWith("copyschema")){
				String sql =cmd.getSql();		   
				// Splits on non-word characters. Token 3 is looked up as a connection name, and
				// tokens from 3 on are paired as upper-cased key and value. An odd trailing key
				// throws an index exception, which is logged before the method returns false.
				String split[] = sql.split("\\W");
				String from = split[3];
				Connections.getInstance().getConnection(from);
				HashMap<String,String> options = new HashMap<String,String>();
				for(int i=3;i<split.length ;i=i+2){
					options.put(split[i].toUpperCase(), split[i+1]);
				 }
 				return true;
			}
			else
				return false;
		}
		catch (Exception e) {
			// Logs at WARNING, with the first stack frame as the message.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
 		}
		return false;
	}

}
