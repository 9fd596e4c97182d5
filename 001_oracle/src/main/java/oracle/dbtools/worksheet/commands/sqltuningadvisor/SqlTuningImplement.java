/*
 * Loads implementation scripts for one SQL tuning task from the database. Both public methods
 * follow the same steps. They fetch a query text from the shared SqlTuningCommon query file and
 * bind the owner and task name from it, plus a record type for the typed variant. They run the
 * query under the Connections lock on the common object's connection and collect column 1 of each
 * row in order. The common object's connection, owner and task name must be set before either
 * call.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class SqlTuningImplement {

    /**
     * The common object is taken from the advisor, so this class reads the same connection, owner
     * and task name the rest of the advisor uses.
     */
    public SqlTuningImplement(SqlTuningAdvisor advisor) {
        setSqlTuningAdvisor(advisor);
        setSqlTuningCommon(advisor.getSqlTuningCommon());
    }
    
    /**
     * Get implement script of all the records
     * 
     * @return Arratlist 
     */
    public ArrayList<String> getAllSqlTuningImplementScript(){
        
        String scriptImplement =
        getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(), 
        getSqlTuningCommon().getQueryKey(SqlTuningCommon.ALL_IMPLEMENTSCRIPT_SQL));
    
        Map<String, Object> map = new HashMap<String, Object>();
        ResultSetWrapper rsw = null;
        ResultSet rs = null;
        ArrayList<String> imp_scripts = new ArrayList<String>();
        
        map.clear();
        // Map keys match the named binds in the query text without the leading colon, e.g. OWNER
        // for :OWNER.
        map.put("OWNER", getSqlTuningCommon().getOwnerName());
        map.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
        
        // The query runs only when the lock is granted; otherwise nothing is executed and the
        // empty list is returned.
        if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
            try{     
                
                DBUtil dbUtil = DBUtil.getInstance(getSqlTuningCommon().getConnection());
                // With errors not raised here, the wrapper is checked for null before use and a
                // null result yields an empty list.
                dbUtil.setRaiseError(false);
                rsw = dbUtil.executeQuery(scriptImplement, map);
                
                if (rsw != null) {
                    rs = rsw.getResultSet();
                    while (rs.next()) { 
                        String scriptImp = rs.getString(1);
                        imp_scripts.add(scriptImp);
                    }
                }
                
            }catch(SQLException exc){
                // A failure while reading rows is handed to the handler, and the scripts gathered
                // up to that point are still returned.
                ExceptionHandler.handleException(exc);
            }finally{
                if (rsw != null){
                    rsw.close();
                }
                if (rs != null){
                    try {
                        rs.close();
                    } catch (Exception exc) {
                        ExceptionHandler.handleException(exc);
                    }
                }
                // Unlocking sits in finally so the lock taken above is released on every path,
                // including a failed query.
                Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
            }
        }
        return imp_scripts;
    }
    
    /**
     * Get the implement script of SQL Tuning Records based on the type
     * 
     * @param recordType
     * @return ArrayList<String>
     */
    public ArrayList<String> getSqlTuningImplementScript(String recordType){
        
        // The query differs from the one for all records only in its key and in the extra
        // RECORD_TYPE bind below.
        String scriptImplement =
         getSqlTuningCommon().getQuery(getSqlTuningCommon().getConnection(), 
         getSqlTuningCommon().getQueryKey(SqlTuningCommon.IMPLEMENTSCRIPT_SQL));

        Map<String, Object> map = new HashMap<String, Object>();
        ResultSetWrapper rsw = null;
        ResultSet rs = null;
        ArrayList<String> imp_scripts = new ArrayList<String>();
        
        map.clear();
        map.put("OWNER", getSqlTuningCommon().getOwnerName());
        // The record type is bound exactly as given, for example SqlTuningCommon.RECORD_PROFILES,
        // which is "PROFILES".
        map.put("RECORD_TYPE", recordType);
        map.put("SQLTUNINGTASK_NAME", getSqlTuningCommon().getSQLTuningTaskName());
        
        if (Connections.getInstance().lock(getSqlTuningCommon().getConnection())) {
            try{     
                
                DBUtil dbUtil = DBUtil.getInstance(getSqlTuningCommon().getConnection());
                dbUtil.setRaiseError(false);
                rsw = dbUtil.executeQuery(scriptImplement, map);
                
                if (rsw != null) {
                    rs = rsw.getResultSet();
                    while (rs.next()) { 
                        String scriptImp = rs.getString(1);
                        imp_scripts.add(scriptImp);
                    }
                }
                
            }catch(SQLException exc){
                ExceptionHandler.handleException(exc);
            }finally{
                if (rsw != null){
                    rsw.close();
                }
                if (rs != null){
                    try {
                        rs.close();
                    } catch (Exception exc) {
                        ExceptionHandler.handleException(exc);
                    }
                }
                // Released in finally, as in the method above, so a failing query never leaves the
                // connection locked.
                Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
            }
        }
        return imp_scripts;
    }
   /**
    * Get the SQL Tuning Common Object
    * 
    * @return SqlTuningCommon
    */
    public SqlTuningCommon getSqlTuningCommon()
    {
        return m_STCommon;
    }

    /**
     * Set the SQL Tuning Common object
     *
     * @param SqlTuningCommon
     */
    public void setSqlTuningCommon(SqlTuningCommon sc)
    {
        m_STCommon = sc;
    }
    
    public SqlTuningAdvisor getSqlTuningAdvisor()
    {
        return m_STAdvisor;
    }
    
    public void setSqlTuningAdvisor(SqlTuningAdvisor ah)
    {
        m_STAdvisor = ah;
    }
    
    /**
     * Set once from the advisor in the constructor and read on every query for its connection and
     * bind values.
     */
    private SqlTuningCommon m_STCommon = null;
    private SqlTuningAdvisor m_STAdvisor = null;
}
