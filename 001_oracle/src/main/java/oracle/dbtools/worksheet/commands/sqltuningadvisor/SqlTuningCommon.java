package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.BindDialog;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Shared state and helpers for the SQL Tuning Advisor commands: the connection, the selected SQL,
 * task and set names, and the bind-variable handling used to build the tuning SQL.
 */
public class SqlTuningCommon {
    
    public SqlTuningCommon(SqlTuningAdvisor advisor){
        setSqlTuningAdvisor(advisor);
    }
    
    /**
     * Set a database connection.
     *
     * @param conn Connection
     * @throws SQLException
     */
    public void setConnection(Connection conn) throws SQLException{
       m_conn = conn;
       // A connection resolver is installed only if none is set yet, so one that is already in
       // place is never replaced.
       if (DBUtil.getConnectionResolver() == null) {
           DBUtil.setConnectionResolver(Connections.getInstance());
        }  
    }

    /**
     * Get the jdbc connection
     *
     * @return Connection
     */
    public Connection getConnection()
    {
        return m_conn;
    }

    
    /**
     * Records whether the SQL has binds. With none, the bind string is the literal text null, so
     * it can be placed straight into generated SQL.
     */
    public void checkForBindVariables(String sql){
        Map<String,Object> bindValues = BindDialog.getBindValues(sql);
        
        if (bindValues.size() == 0){
            setBindVariablesString("null");
            setIsBindVariables(false);
        }else{
            setBindVariablesString(generateBindVariableString(bindValues));
            setIsBindVariables(true);
        }
    }
    
    
    /**
     * The Following function checks for bind varibles in the SQl.
     * If present they are replaced wihth their values and returned,
     * else the sql is returned with its quotes escaped
     * 
     * @param sql
     * @return
     */
    public String checkAndSetBindVariables(String sql){
        
        Map<String,Object> bindValues = BindDialog.getBindValues(sql);
        String sqlText = null;
        
        if (bindValues.size() == 0){
            // Line breaks become spaces so the statement stays on one line inside a quoted
            // literal. Quotes are doubled only when there are no binds; with binds, quotes already
            // in the text are left as they are.
            sqlText = sql.trim().replace('\n',' ').replace('\r',' ').replaceAll("'","''");
        }else{
            
            sqlText = sql.trim().replace('\n',' ').replace('\r',' ');
            for (Map.Entry<String, Object> entry : bindValues.entrySet())
            {
                String bindName = entry.getKey();
                String bindValue = (String)entry.getValue();
                String bindValueString = null;
                
                // A value made only of digits is inlined as a number; anything else is quoted with
                // its quotes doubled, e.g. O'Neil becomes 'O''Neil'. An empty value is quoted as ''.
                if (containsOnlyNumbers(bindValue)){
                    bindValueString = bindValue;
                }else{
                    bindValueString = "'" + bindValue.replace("'", "''") + "'";
                }
                
                // The bind name is matched whole, so a bind name that is a prefix of another
                // (:A and :AB) does not rewrite the longer one, and the value is inserted literally.
                sqlText = sqlText.replaceAll(":" + Pattern.quote(bindName) + "(?![\\w$#])", Matcher.quoteReplacement(bindValueString));
            }
        }
        
        return sqlText;
    }
    
    /**
     * Returns the query.xml file used by this class.
     *
     * @return query filename
     */
    public String getQueryFile()
    {
        return "/oracle/dbtools/worksheet/commands/sqltuningadvisor/SqlTuningQueries.xml";
    }

    /**
     * Returns a key for a particular type of query
     *
     * @param key Key name
     * @return key name
     */
    public String getQueryKey(String key)
    {
        return key;
    }
    
    /**
     * Build the bind values for the named binds found in the SQL text
     *
     * @param sql The SQL text
     * @return Map
     */
    public Map<String, Object> getObjectBinds(String sql){
        
        Map<String,Object> objects = new HashMap<String,Object>();
        // The check is greater than zero, not -1, so a bind name at the very start of the text is
        // not detected.
        if (sql.indexOf(":SQL_TEXT") > 0){
            objects.put("SQL_TEXT", getSelectedSQLScript());
        }
        if (sql.indexOf(":OWNER") > 0){
            objects.put("OWNER", getOwnerName());
        }
        if (sql.indexOf(":SQLTUNINGTASK_NAME") > 0){    
            objects.put("SQLTUNINGTASK_NAME", getSQLTuningTaskName());
        }
        if (sql.indexOf(":FINDING_TYPE") > 0){    
            objects.put("FINDING_TYPE", getFindingType());
        }
        if (sql.indexOf(":RECORD_TYPE") > 0){    
            objects.put("RECORD_TYPE", getRecordType());
        }
        
        
        return objects;
    }
    
    public String getSelectedSQLScript() {
        
        // In SQL set mode the text comes from the set's script array, not from the single
        // selection.
        if (!getSqlSetsCreation()){
            return getSelectedSingleSQLScript();
        } else {
            return getSQLScriptsForSqlSets();
        }
    }
    
    
    public String getSelectedSingleSQLScript() {
        return m_sqlSelectedSQLScript;
    }

    public void setSelectedSingleSQLScript(String sqlSmartSelction) {
        this.m_sqlSelectedSQLScript = sqlSmartSelction;
    }

    
    public String getOwnerName(){
        return m_schemaName;
    }
    
    public void setOwnerName(String ownerName){
        this.m_schemaName = ownerName;
        m_owner = m_schemaName;
    }
    
    public String getSQLTuningTaskName(){
        return m_sqlTuningTaskName;
    }
    
    public String getSQLTuningSetName(){
        return m_sqlSetName;
    }
    
    
    public String getFindingType(){
        return m_findingType;
    }
    
    public String getRecordType(){
        return m_recordType;
    }
        
    public final String getQuery(Connection conn, String queryType)
    {
       
            return getQueryFromFile(conn, queryType, getQueryFile()).getSql();
        
    }

    /**
     * Returns the proper Query from the file
     *
     * @param queryType Type of query
     * @param fileName File name of where query is maintained
     * @return Query object
     */
    public Query getQueryFromFile(Connection conn, String queryType, String fileName)
    {
            
       return QueryXMLSupport.getQueryXMLSupport(fileName).getQuery(queryType, conn);
    }
    
    /**
     * Get the Main class
     *
     * @return SqlTuningAdvisor
     */
    public SqlTuningAdvisor getSqlTuningAdvisor()
    {
        return m_STAdvisor;
    }

    /**
     * Set the Main class
     *
     * @param SqlTuningAdvisor
     */
    public void setSqlTuningAdvisor(SqlTuningAdvisor ah)
    {
        m_STAdvisor = ah;
    }
    
    /**
     * Appends a random suffix to the base name until it is not in the given list, e.g.
     * staName4821. The result also goes to the static m_STA_Name. Each call grows the stored name,
     * because the suffix is added to the previous result.
     */
    public void sqlTuningNameResolver(ArrayList<String> sqlTuningList)
    {
        String suggestedName = m_sqlTuningTaskName + generateRandomNumber();
        
        while (sqlTuningList.contains(suggestedName)){
            suggestedName = m_sqlTuningTaskName + generateRandomNumber();
        }
        
        m_sqlTuningTaskName = suggestedName;
        m_STA_Name = suggestedName;
        
    }
    
    public void sqlSetNameResolver(ArrayList<String> sqlSetList)
    {
        String suggestedName = m_sqlSetName + generateRandomNumber();
        
        while (sqlSetList.contains(suggestedName)){
            suggestedName = m_sqlSetName + generateRandomNumber();
        }
        
        m_sqlSetName = suggestedName;
        m_SqlSet_Name = suggestedName;
    }
    
    /**
     * Returns a value from 1 to 99999; the max of 100000 is never reached, because Math.random()
     * is below 1.
     */
    public int generateRandomNumber(){
        
        int min = 1, max = 100000;
        
        int random_number = (int)(min + Math.random() * (max - min));
        
        return random_number;
        
    }

    /**
     * Set boolean value of SqlSets creation
     * 
     * @param status boolean
     */
    public  void setSqlSetsCreation(boolean status) {
        
        m_isSQLSetCreation =status;
    }
    
    /**
     * Get boolean value of SqlSets creation
     * 
     * @return boolean
     */
    public boolean getSqlSetsCreation() {
        return m_isSQLSetCreation;
    }
    
    /**
     * Get the string array input by the user for creating sql sets
     * 
     * @return String[]
     */
    public String[] getSelectedSQLScriptsForSqlSets(){
        return m_sqlSelectedSQLScriptsForSqlSets;
    }
    
    /**
     * Joins the scripts with a newline after each one, including the last. Throws if the array was
     * never set.
     */
    public String getSQLScriptsForSqlSets(){
        
        String sqlScripts[] = getSelectedSQLScriptsForSqlSets();
        String sqlscript = "";
        int endIndex = sqlScripts.length;
        for (int i=0; i<endIndex; i++){
            sqlscript = sqlscript + sqlScripts[i] + "\n";
        }
        return sqlscript;
    }
    
    public void setSelectedSQLScriptsForSqlSets(String inputSqls[]){
        this.m_sqlSelectedSQLScriptsForSqlSets = inputSqls;
    }
    
    

    /**
     * Get the list of sql id and sql scripts
     * 
     * @return Hashtable<String, String>
     */
    public Hashtable<String, String> getSqlIdAndSqlScript() {
        return m_sqlIdSQLScript;
    }

    /**
     * Set the sql id and sql scripts
     *        
     * @param sql id with its sql script
     */
    public void setSqlIdAndSqlScript(Hashtable<String, String> hashtable) {
        this.m_sqlIdSQLScript = hashtable;
    }
    
    /**
     * Builds one SELECT SYS.SQLSET_ROW(...) FROM dual for each sql id, joins them with UNION ALL
     * and ends with a semicolon. The row order follows Hashtable enumeration, not insertion order.
     */
    public String getSQLTuningSetRows(){
        
        String sSTRows, sSTRow, sSTRowFooter, sUnion;
        sSTRows = "";
        sSTRow = "SELECT SYS.SQLSET_ROW(";
        sSTRowFooter = ",null,null, 0,0,0,0,0,0,0,0,0,0,null,0,0,null,0,0,null,0, null, null) from dual";
        sUnion = " UNION all ";
        
        //Adding sql Ids along with its sql scripts
        Hashtable<String, String> sqlIdScriptTable = getSqlIdAndSqlScript();
        int count =0;
        int len = sqlIdScriptTable.size();
        for (Enumeration<String> e1 = sqlIdScriptTable.keys(); e1.hasMoreElements() ;)
         {
             count++;
             String sqlId = e1.nextElement();
             String sqlScriptText = sqlIdScriptTable.get(sqlId);
             
             String ownerName = getOwnerName();
             // A null owner is put into the text as 'null', a quoted string rather than SQL NULL.
             // The sql id and text have their quotes doubled.
             sSTRows = sSTRows + sSTRow + "'"+ sqlId.replace("'", "''") + "', 0, '" + sqlScriptText.replaceAll("'","''")+ "', null, null, '"
                     + (ownerName == null ? null : ownerName.replace("'", "''")) +"' "
                     + sSTRowFooter;
             // No UNION ALL is added after the last row. An empty table returns just " ;".
             if (count <len)
                 sSTRows = sSTRows + sUnion;
         }
        
        sSTRows = sSTRows + " ;";
        
        return sSTRows;
    }
    
    public void setBindVariablesString(String bindValues){
        this.m_bindValues = bindValues;
    }
    
    public String getBindVariablesString(){
        return m_bindValues;
    }
    
    public void setIsBindVariables(boolean isBindVariables){
        this.m_isBindVariables = isBindVariables;
    }
    
    public boolean getIsBindVariables(){
        return m_isBindVariables;    
    }
    
    /**
     * Produces sql_binds(anydata.ConvertNumber(5),anydata.ConvertVarchar2('x')) with one argument
     * per bind. An empty map returns "sql_binds(" with no closing parenthesis, but
     * checkForBindVariables never passes an empty map.
     */
    public String generateBindVariableString(Map<String, Object> map){
        
        String bindVariableString = "sql_binds(";
        int counter = 0;
        String bindName = null;
        String bindValue = null;
        int len = map.size();
        
        for(String key: map.keySet()){
            
            bindName = key;
            bindValue = (String)map.get(bindName);

            if (containsOnlyNumbers(bindValue)){
                bindVariableString = bindVariableString + "anydata.ConvertNumber(" + bindValue + ")" ;
            }else{
                bindVariableString = bindVariableString + "anydata.ConvertVarchar2('" + bindValue.replace("'", "''") + "')" ;
            }
            
            ++counter;
            if (len >counter){
                bindVariableString = bindVariableString +",";
            }else{
                bindVariableString = bindVariableString+ ")";
            }
        }
        
        return bindVariableString;
        
    }
    
    /**
     * False for an empty string. Uses Character.isDigit, so non-ASCII digits pass, but signs and
     * decimal points do not.
     */
    private boolean containsOnlyNumbers(String str) {
        
        if (str.isEmpty())
            return false;
        for (int i = 0; i < str.length(); i++) {
            
            //If we find a non-digit character we return false.
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        
        return true;
    }
    
    //Jdbc connection
    private Connection m_conn = null;
    
    //Query keys
    static final String PRIVILEGE_SQL = "privilege_sql";
    static final String TASKNAME_SQL = "taskName_sql";
    static final String CREATESST_SQL = "createSST_sql";
    static final String STATUSCHECK_SQL = "statusCheck_sql";
    static final String TOT_FINDINGS_SQL = "tot_findings_sql";
    static final String EXECUTESTT_SQL = "executeSTT_sql";
    static final String REPORTSSTT_SQL = "reportSTT_sql";
    static final String ALL_REPORTSSTT_SQL = "allReportSTT_sql";
    static final String IMPLEMENTSCRIPT_SQL = "implementScript_sql";
    static final String ALL_IMPLEMENTSCRIPT_SQL = "allImplementScript_sql";
    static final String DROPSTT_SQL = "dropSTT_sql";
    static final String REPORT_XML = "report_xml";
    
    static final String CREATESQLSET_SQL = "createSqlSet_sql";
    static final String SQLSETNAME_SQL = "sqlSetName_sql";
    static final String LOADSQLSET_SQL = "loadSqlSet_sql";
    static final String CREATESQLSETTASK_SQL = "createSqlSetTask_sql";
    
    static final String advisor = "ADVISOR";
    static final String ADMINISTER_SQLTUNING_SET = "ADMINISTER SQL TUNING SET";
    
    private String m_sqlTuningTaskName  = "staName" ;
    private String m_sqlSetName = "sqlSet";
    private String m_findingType = "STATISTICS, INDEXES, SQL PROFILE, RESTRUCTURE SQL";
    
    public static final String STATISTICS = "STATISTICS";
    public static final String INDEX = "INDEX";
    public static final String SQL_PROFILE = "SQL PROFILE";
    public static final String RESTRUCTURE_SQL = "RESTRUCTURE SQL";
    
    public static final String RECORD_PROFILES = "PROFILES";
    public static final String RECORD_STATISTICS = "STATISTICS";
    public static final String RECORD_INDEXES = "INDEXES";
    
    //user selected sql script
    private String m_sqlSelectedSQLScript = null;
    
    private String m_schemaName = null;
    private String m_recordType = null;
    
    //Main class
    private SqlTuningAdvisor m_STAdvisor = null;
    
    public static final String FINDINGS = SqlTuningAdvisorArb.getString("TABLE_COL_FINDINGS_NAME");
    public static final String RECOMMENDATIONS = SqlTuningAdvisorArb.getString("TABLE_COL_RECOMMENDATIONS_NAME");
    public static final String RATIONALE = SqlTuningAdvisorArb.getString("TABLE_COL_RATIONALE_NAME");
   
    /**
     * These statics are shared by every instance and copied from the instance setters, so the last
     * instance to set them wins.
     */
    public static String m_owner = null;
    public static String m_STA_Name = null;
    public static String m_SqlSet_Name = null;
    
    public static boolean m_isSQLSetCreation = false;
    
    //user slection for creating SQL sets
    private String [] m_sqlSelectedSQLScriptsForSqlSets ;
    
    // holds the list of sql_ids and its sql scripts
    // for creating SQL Set
    private Hashtable<String, String> m_sqlIdSQLScript;
    
    // holds the list of bind variables 
    private String m_bindValues = null;
    
    // It is true if the sql contains bind variables inside it. 
    private boolean m_isBindVariables = false;   

}
