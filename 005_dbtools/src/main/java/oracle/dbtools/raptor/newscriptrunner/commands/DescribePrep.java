package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.jdbc.OracleConnection;

/**
 * Generates the sql code to describe an object
 * Desc <Object>
 * 
 */

public  class DescribePrep extends CommandListener{

	/**
	 * Set in beginEvent and read later by executeQuery, so every lookup in this command runs on
	 * the connection of the describe being handled.
	 */
	private Connection _conn; 
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		if (cmd.getStmtClass().equals(SQLCommand.StmtType.G_C_SQLPLUS)
				&& cmd.getStmtId().equals(SQLCommand.StmtSubType.G_S_DESCRIBE)) {
			// A null connection still goes on to parseDescribe; then every lookup query returns
			// null and the object type comes out empty.
			if (conn != null && !(conn instanceof OracleConnection)) {
				return;
			}
			this._conn = conn;
			parseDescribe(ctx, cmd,conn);
			this._conn = null;
		}
		
	}
	
	
	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}
	
	/** 
	 * handleEvent
	 * 
	 *  @param - <br> 
	 *  conn - sql connection <br> 
	 *  ctx - Script Runner Context <br> 
	 *  cmd - SQL Command   
	 *  
	 *  @return - boolean <br>
	 *	true :if we are done processing with this command 
	 *	false :if there is more done with this command <br>
	 *  
	 **/ 
	
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return false;
	}
	
	/*
         *  @param - <br> 
         *  ctx - Script Runner Context <br> 
         *  cmd - SQL Command
         *  conn- sql connection    
         *   
         *      
         **/     
	
	public void parseDescribe(ScriptRunnerContext ctx, ISQLCommand cmd,Connection conn){
		//*** parse describe statement begins ***
		StringTokenizer st = new StringTokenizer(cmd.getSql(), " .");
		String[] objName = new String[2];
		// Skips the DESC keyword itself. Tokens split on both space and dot, so "desc scott.emp"
		// gives DESC, SCOTT, EMP.
		st.nextToken();
		
		// Any dot in the statement before a database link's @ makes the next token the owner, which
		// is upper-cased with its quotes removed; otherwise the owner stays "" and means the current schema.
		String sql = cmd.getSql();
		int at = sql.indexOf("@");
		if((at > -1 ? sql.substring(0, at) : sql).indexOf(".")>-1)
		{
			objName[0] = upperCaseLocaleUS(ctx, st.nextToken().replaceAll("\"", ""));
		}
		else
		{
			objName[0] = "";
		}
		
		try
		{
			objName[1] = st.nextToken();
			if(at > -1 && objName[1].indexOf("@") > -1)
			{
				objName[1] = objName[1].substring(0, objName[1].indexOf("@")) + new StringTokenizer(sql.substring(at), " ").nextToken();
			}
		}
		catch(NoSuchElementException e)
		{
			// With no object name, the lookup runs on this literal and falls through to the
			// cannot-describe query.
			objName[1] = "unknown_table";
		}
		objName[1] = objName[1].replaceAll("\n", "");
		objName[1] = objName[1].replaceAll("\r", "");
		objName[1] = objName[1].replaceAll(";", "");
		
		String objType = getObjType(objName[1],objName[0]);
		
		// A name matching several objects returns one type per line; only the first line is used.
		if(objType.indexOf("\n") > -1)
		{
			objType = objType.split("\n")[0];
		}
		
		if(objType.equals("SYNONYM"))
		{
			// Yields owner, name and type of the target. All three come back empty when the
			// synonym cannot be resolved, and the empty type then hits the cannot-describe branch.
			String[] baseSynonymObj = getBaseSynonymObj(objName[1], objName[0]);
			objType = baseSynonymObj[2];
			objName[0] = baseSynonymObj[0];
			objName[1] = baseSynonymObj[1];
		}
		
		
		
		String displayName = ScriptRunnerDbArb.getString("DISPLAY_NAME");
		String displayNull = (ScriptRunnerDbArb.getString("DISPLAY_NULL"));
		String displayType = (ScriptRunnerDbArb.getString("DISPLAY_TYPE"));
		String displayArgumentName = (ScriptRunnerDbArb.getString("DISPLAY_ARGUMENT_NAME"));
		String displayDefault = (ScriptRunnerDbArb.getString("DISPLAY_DEFAULT"));
		
		//
		// If the name is double quoted we have to keep its case.
		// 
		// If the name is unquoted, it is upper-cased.
		//
		
		if ( objName[1].indexOf("\"") > -1 ) {
			objName[1] = objName[1].replaceAll("\"", "");
		} else {
			objName[1] = upperCaseLocaleUS(ctx, objName[1].replaceAll("\"", ""));
		}
		String dblink = "";
		
		// Splits name@link into the bare name and the link; the link is spliced into the query
		// text as "@link".
		String[] link = DBUtil.resolveDBLink(objName[1]);

		if(link != null)
		{
			dblink = "@" + link[1];
			objName[1] = link[0];
		}				
		
		QueryXMLSupport xmlsupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/newscriptrunner/ScriptParserQueries.xml");
		//*** parse describe statement ends ***

		//*** generate the sql code begins ***
		final String descPackageWithArgsDefaults="DESC_PACKAGE_WITH_ARGS_DEFAULTS";
		final String descPackageWithoutArgsDefaults="DESC_PACKAGE_WITHOUT_ARGS_DEFAULTS";

		final String descProcFuncWithArgsDefaults="DESC_PROC_FUNC_WITH_ARGS_DEFAULTS";
		final String descProcFuncWithoutArgsDefaults="DESC_PROC_FUNC_WITHOUT_ARGS_DEFAULTS";

		
		String id=null;
		Object[] bindVal = null;
		// Set to 0 when only the error query is produced; that skips the template lookup, which
		// would fail with a null id.
		int valid = 1;
		// endsWith also accepts longer type names that end in MATERIALIZED VIEW.
		if(objType.equals("TABLE") || objType.equals("VIEW") || objType.endsWith("MATERIALIZED VIEW"))
		{
			id="DESC_TABLE_VIEW";
			bindVal = new Object[5];
			bindVal[0] = dblink;
			bindVal[1] = displayName;
			bindVal[2] = displayNull;
			bindVal[3] = displayType;
			bindVal[4] = null;
		}
		else if (objType.startsWith("PACKAGE"))
		{
			if(isDefaultDetailsAvailable())
			{
				id=descPackageWithArgsDefaults;
			}
			else
			{
				id=descPackageWithoutArgsDefaults;
			}
			bindVal = new Object[5];
			bindVal[0] = dblink;
			bindVal[1] = (displayArgumentName);
			bindVal[2] = displayType;
			bindVal[3] = displayDefault;
			bindVal[4] = null;
		}
		else if(objType.equals("FUNCTION") || objType.equals("PROCEDURE"))
		{
			if(isDefaultDetailsAvailable())
			{
				id=descProcFuncWithArgsDefaults;
			}
			else
			{
				id=descProcFuncWithoutArgsDefaults;
			}
			bindVal = new Object[5];
			bindVal[0] = dblink;
			bindVal[1] = (displayArgumentName);
			bindVal[2] = displayType;
			bindVal[3] = displayDefault;
			bindVal[4] = null;
		}
		else if(objType.startsWith("TYPE"))
		{
			id = "DESC_TYPE";
			if(!objName[0].equals(""))
			{
				bindVal = new Object[2];
				bindVal[0] = dblink;
				// Adds an owner filter using bind :1, so the owner bind that is added later lines
				// up with it.
				bindVal[1] = " UPPER(owner)= UPPER(:1) and ";
			}
			else
			{
				bindVal = new Object[2];
				bindVal[0] = dblink;
				bindVal[1] = "";
			}
		}
		else
		{
			// Quotes are doubled so the name stays inside the SQL string literal.
			cmd.setSql("select '"+ScriptRunnerDbArb.format("CANNOT_DESCRIBE_ERROR", objName[1].replace("'", "''")) + "' \"ERROR:\"  from dual");
			valid=0;
		}
		if(valid != 0)
		{
			// Single quotes are doubled because MessageFormat treats a single quote as an escape;
			// without this, literals in the template would be lost.
			String sq = xmlsupport.getQuery(id,conn).getSql().replaceAll("'", "''");
			String ownercond = "sys_context('USERENV', 'CURRENT_SCHEMA')";
			if(!objName[0].equals("")){ownercond=":1";}
			
			// The last placeholder always gets the owner condition: a bind when an owner was
			// given, the current schema otherwise.
			bindVal[bindVal.length-1] = ownercond;
				
			sq = MessageFormat.format(sq, bindVal);
		
	
			// Bind order must match the placeholders: owner first, then object name.
			if(!objName[0].equals(""))
			{
				cmd.setSql(sq);
				// owner
				cmd.addBind(objName[0]);
				// objname
				cmd.addBind(objName[1]);
				
			}
			else
			{
				cmd.setSql(sq);
				cmd.addBind(objName[1]);
			
			}
		}
		// Reclassifies the describe as a plain query so the runner executes the generated SQL and
		// shows rows.
		cmd.setStmtClass(SQLCommand.StmtType.G_C_SQL);
		cmd.setResultsType(SQLCommand.StmtResultType.G_R_QUERY);

	
	}
	
	
	private String getObjType(String objName,String owner)
	{
		String queryclause=null;
		String query="";
		String quoted="";
		String ownername="";
		String limit="";
		
		String[] dblink = DBUtil.resolveDBLink(objName);

		if(dblink != null)
		{
			objName = dblink[0];
			query = (" select object_type  from sys.all_objects@" 
								+ dblink[1] + " where object_name =");
		}
		else
		{
			query = (" select object_type  from sys.all_objects  where object_name =");
		}
		
		// Quotes are doubled because the name is put into the SQL text directly, not bound.
		quoted = (objName.replaceAll("\"", "").replace("'", "''"));
		
		//  If objName begins with a double quote, 
		//  it is either "MixedCase" or "UPPERCASE",
		//  otherwise, we must presume that the value 
		//  is an unquoted UPPERCASE name only.
		//
		if (objName.startsWith("\"")) {
		        queryclause = query + "'" + quoted + "'";
		} else {
		        queryclause = query + "UPPER('" + quoted + "')";
		}
		
		String objType="";
		if(owner.equals("")){ownername = " and UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))";}
		else{ownername =" and owner= '"+owner.replace("'", "''")+"'";}
		
		objType = executeQuery(queryclause + ownername);
		
		if(null==objType){objType="";}
		
		// Only with no owner given, a synonym of any owner is looked for, for example a PUBLIC
		// one.
		if (owner.equals("") && objType.trim().equals("")){
			limit =  "and OBJECT_TYPE ='SYNONYM'";
			objType = executeQuery(queryclause + limit);
			if(null==objType){
				objType="";
			}else{
				if (!objType.trim().equals("")){objType="SYNONYM";}
			}
		}	
		// Partitions are described as their table.
		if(objType.indexOf("TABLE PARTITION")!=-1) {objType="TABLE";}
		    
		return objType;
		
	}
	
	/**
	 * True only when argument$ is readable and has a row; otherwise the templates without defaults
	 * are used.
	 */
	private boolean isDefaultDetailsAvailable()
	{
		String sql = "select 'available' from sys.argument$ where rownum <=1";
		String query=executeQuery(sql);
		if(query.equals("available")) return true;
		return false;
	}
	
	
	/* Runs the query and returns its rows separated by newlines; with several columns each value ends in ':' */
	private String executeQuery(String sql)
 	{
 		String result="";
 		Statement s = null;
 		ResultSet r = null;
 		int cols=0;
 		// Null here differs from "", which means no row or a failed query.
 		if (_conn == null) {
 			return null;
 		}
 		try
 		{
 			s = _conn.createStatement();

			r = s.executeQuery(sql);
			// The result of next() is not checked, so an empty result set throws; the exception is
			// swallowed and "" is returned.
			r.next();
			cols = r.getMetaData().getColumnCount();
			// With several columns each value ends in ':', so "OWNER:NAME:" is what
			// getBaseSynonymObj splits.
			if(cols==1) result += r.getString(1);
			else
			{
				for(int i=1; i<=cols; i++)
					result += (r.getString(i)+":");
			}
			while(r.next())
			{			
				result += "\n";				
				if(cols==1) result += r.getString(1);
				else
				{
					for(int i=1; i<=cols; i++)
						result += (r.getString(i)+":");
				}
			}
			r.close();
			s.close();

		}
		catch (SQLException e)
		{}
		finally
		{
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
					//never mind.
				}				
			}
		}
		return result;

 	}
	
	
	/* Resolves a synonym to the owner, name and type of the object it points to */
	
	private String[] getBaseSynonymObj(String synName,String synOwner){
		
		String owner="";
		String tableName="";
		String tableType="";
		String queryClause="";
		String query="";
		String result="";
		String quoted="";
		
		String s = "select table_owner ,table_name from all_synonyms where  synonym_name = ";
		
		quoted = (synName.replaceAll("\"", "").replace("'", "''"));
		
		//  If synName begins with a double quote, 
		//  it is either "MixedCase" or "UPPERCASE",
		//  otherwise, we must presume that the value 
		//  is an unquoted UPPERCASE name only.

		if (synName.startsWith("\"")) {
		        query = s + "'" + quoted + "'";
		} else {
		        query = s + "UPPER('" + quoted + "')";
		}
		
		if(!synOwner.trim().equals(""))
		{
			queryClause = query + " and owner ='"+synOwner.replace("'", "''") + "'";		
			result = executeQuery(queryClause);
		}
		else
		{
			String ownerClause = " and (UPPER(owner)= UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')) )";
			String publicClause = " and ( owner = 'PUBLIC')";
			queryClause = query + ownerClause;
			result = executeQuery(queryClause);
			if(result==null || result.trim().equals(""))
			{
				result = executeQuery(query + publicClause);
			}
		}
		
		if(result != null && !result.trim().equals(""))
		{
			// For "SCOTT:EMP:" owner is SCOTT, and the name is EMP once the trailing ':' is cut
			// off.
			owner = result.substring(0, result.indexOf(":"));
			tableName = result.substring(result.indexOf(":")+1);
			// If several synonym rows came back, the name still holds the newline and later rows.
			tableName = tableName.substring(0, tableName.length() - 1);
			tableType = getObjType(tableName, owner);
		}
		
		return new String[]{owner, tableName, tableType };
	
	}
	
	
	/**
	 * Converts the given string into upper case (US locale) unless it is null or empty.
	 * 
	 * @param ctx
	 * @param str
	 * @return the upper-cased string, or str itself if it is null or empty
	 */
	public String upperCaseLocaleUS(ScriptRunnerContext ctx, String str) {
		if(str != null && !str.equals("")){
				str = str.toUpperCase(Locale.US);
		}
		return str;
	}
}
