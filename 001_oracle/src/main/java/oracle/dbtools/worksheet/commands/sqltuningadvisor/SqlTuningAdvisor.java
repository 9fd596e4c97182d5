package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JFrame;

public class SqlTuningAdvisor {

	public SqlTuningAdvisor() {
		super();
		
		initialize();
	} // end of SqlTuningAdvisor
	
	public void initialize() {
		
		m_sqlTuningCommon = new SqlTuningCommon(this);
		m_sqlTuningTask = new SqlTuningTask(this);
		m_sqlTuningReport = new SqlTuningReport(this);
		m_sqlTuningImplement = new SqlTuningImplement(this);
		
		return;
	} // end of initialize

	/*
	 * Runs the SQL Tuning Advisor for the supplied SQL statements.
	 * A single statement is tuned directly, several statements are
	 * tuned through a SQL tuning set.
	 */
	public boolean startSqlTuningAdvisor(Connection connection, 
		String[] sqlStatements, String userName) throws SQLException {
		
		// One statement is tuned as a single task; more than one goes through a SQL tuning set. An
		// empty array selects neither branch and then fails at sqlStatements[0] below.
		if (sqlStatements.length == 1) {
			m_sqlTuningCommon.setSqlSetsCreation(false);
			m_sqlTuningCommon.checkForBindVariables(sqlStatements[0]);
		} else if (sqlStatements.length > 1) {
			m_sqlTuningCommon.setSqlSetsCreation(true);
			for (int i=0; i < sqlStatements.length; i++) {
				// Each statement is replaced in place, so the caller's array holds the rewritten
				// text afterwards.
				sqlStatements[i] = 
					m_sqlTuningCommon.checkAndSetBindVariables(sqlStatements[i]);
			}		
		}
	
		// The connection must be set before any task call below, since every later step runs on
		// it.
		m_sqlTuningCommon.setConnection(connection);
		
		
		if (!m_sqlTuningCommon.getSqlSetsCreation()) {
			m_sqlTuningCommon.setSelectedSingleSQLScript(sqlStatements[0]);
    		m_sqlTuningCommon.setOwnerName(userName);
			
    		// The task name is resolved against all existing task names before creation so that
    		// the new task does not clash with one already there.
    		m_sqlTuningCommon.sqlTuningNameResolver(m_sqlTuningTask.getAllTuningTaskNames());
    		m_sqlTuningTask.createSqlTuningTask();
			 
				// Execution must finish before the report CLOB is read, otherwise the report would
				// be empty or partial.
				m_sqlTuningTask.executeSQLTuningTask();
				m_sqlTuningTask.checkForTaskCompletion();
				
			m_sqlTuningReport.getClobObject();
			m_sqlTuningReport.getAllSqlTuningReport();
			
			runAllSQLScriptTask();
			
		}
		else {
			
			m_sqlTuningCommon.setSelectedSQLScriptsForSqlSets(sqlStatements);
			m_sqlTuningTask.executeSQLSqlScriptsForSqlId();
			
			/*
			 * Starting the second SQL Tuning Advisor task which
			 * includes the creation of a SQL set.
			 * 
			 * Same configuration has for the single SQL script advisor.
			 */
			m_sqlTuningCommon.setOwnerName(userName);
			
    		// The set name is resolved against existing set names before the set is created and
    		// loaded.
    		m_sqlTuningCommon.sqlSetNameResolver(m_sqlTuningTask.getAllSqlSetNames());
    		
			m_sqlTuningTask.createSQLTuningSet();
			m_sqlTuningTask.loadSQLTuningSet();
			
    		// Task names are resolved only after the set is loaded, just before the set-based task
    		// is created.
    		m_sqlTuningCommon.sqlTuningNameResolver(m_sqlTuningTask.getAllTuningTaskNames());
    		
			
    		/*
			 * Creating the task that will be used to analyze the
			 * SQL Sets containing all SQL queries.
			 */    		
			m_sqlTuningTask.createSqlSetTuningTask();
			
				m_sqlTuningTask.executeSQLTuningTask();
				m_sqlTuningTask.checkForTaskCompletion();
				
			m_sqlTuningReport.getClobObject();
			m_sqlTuningReport.getAllSqlTuningReport(); 
			
			runAllSQLScriptTask();
			
		}

		return true;
	} // end of startSqlTuningAdvisor

	public Connection setupTempConnection() throws SQLException {
		String connectionURL = "jdbc:oracle:thin:@localhost:1521:orcl"; 
        String user = "XWEEK"; 
        String password = "<password>"; 
 
        

        return DriverManager.getConnection(connectionURL, user, password); 

	} // end of setupTempConnection
	
	
	/**
	 * Rebuilds the stored scripts from the implement helper after a run; the restructure script is
	 * always cleared to null.
	 */
	public void runAllSQLScriptTask() {

		// generate array lists of SQL scripts
		setSqlTuningAdvisorAllSqlScripts(m_sqlTuningImplement.getAllSqlTuningImplementScript());
		setSqlTuningAdvisorIndexesSqlScript(m_sqlTuningImplement.getSqlTuningImplementScript("INDEXES"));
		setSqlTuningAdvisorStatisticsSqlScript(m_sqlTuningImplement.getSqlTuningImplementScript("STATISTICS"));
		setSqlTuningAdvisorProfilesSqlScript(m_sqlTuningImplement.getSqlTuningImplementScript("PROFILES"));
		
		setSqlTuningAdvisorRestructureSqlScript(null);
		
	} // end of runAllSQLScriptTask
	
	public SqlTuningCommon getSqlTuningCommon() {
		return m_sqlTuningCommon;
	} // end of getSqlTuningCommon
	
	public SqlTuningTask getSqlTuningTask() {
		return m_sqlTuningTask;
	} // end of getSqlTuningTask
	
	public SqlTuningReport getSqlTuningReport() {
		return m_sqlTuningReport;
	} // end of getSqlTuningReport
	
	public SqlTuningImplement getSqlTuningImplement() {
		return m_sqlTuningImplement;
	} // end of getSqlTuningImplement

	/**
	 * Flattens each three-element value into one row. Rows follow the Hashtable's iteration order,
	 * not key order, and a value shorter than three throws. Null input gives null, and an empty
	 * table gives a zero-length array.
	 */
	public String[][] convertHashtableToString(Hashtable<Integer,String[]> hashtable) {
		String[][] newArray;

		if (hashtable == null) {
			return null;
		}
		
		newArray = new String[hashtable.size()][3];
		
		Set s = hashtable.keySet();
		int j = 0;
		for (Object thisKey: s) {
			String[] oneString = hashtable.get(thisKey);
			
			newArray[j][0] = oneString[0];
			newArray[j][1] = oneString[1];
			newArray[j][2] = oneString[2];
			j++;
		}
		
		return newArray;
	} // end of convertHashtableToString
	
	
	/*
	 * Sets and retrieves the Indexes Sql Tuning Advisor Task report
	 */
	public Hashtable<Integer,String[]> getSqlTuningAdvisorIndexesReport() {
		return m_IndexesReport;
	} // end of getSqlTuningAdvisorIndexesReport
	
	public String[][] getSqlTuningAdvisorIndexesReportArray() {
		return convertHashtableToString(m_IndexesReport);
	} // end ofgetSqlTuningAdvisorIndexesReportArray
	
	public void setSqlTuningAdvisorIndexesReport(Hashtable<Integer,String[]> indexReport) {
		m_IndexesReport = indexReport;
		
	} // end of setSqlTuningAdvisorIndexesReport
	
	
	/*
	 * Sets and retrieves the Statistics Sql Tuning Advisor Task report
	 */
	public Hashtable<Integer,String[]> getSqlTuningAdvisorStatisticsReport() {
		return m_StatisticsReport;
	} // end of getSqlTuningAdvisorStatisticsReport
	
	public String[][] getSqlTuningAdvisorStatisticsReportArray() {
		return convertHashtableToString(m_StatisticsReport);
	} // end ofgetSqlTuningAdvisorStatisticsReportArray
	
	public void setSqlTuningAdvisorStatisticsReport(Hashtable<Integer,String[]> statisticsReport) {
		m_StatisticsReport = statisticsReport;
		
	} // end of setSqlTuningAdvisorStatisticsReport
	
	
	/*
	 * Sets and retrieves the SQL Profiles Sql Tuning Advisor Task report
	 */
	public Hashtable<Integer,String[]> getSqlTuningAdvisorProfilesReport() {
		return m_ProfilesReport;
	} // end of getSqlTuningAdvisorProfilesReport
	
	public String[][] getSqlTuningAdvisorProfilesReportArray() {
		// newArray is null only if m_ProfilesReport was set to null, in which case the length read
		// below throws.
		String[][] newArray = convertHashtableToString(m_ProfilesReport);
		
		
		/*
		 * Consolidate the array to consolidate multiple identical statements
		 * into a single statement
		 */
		Hashtable<Integer,String[]> fixedProfiles = new Hashtable<Integer,String[]>();
		
		String[] profile = null;
		String[] oldProfile = null;
		
		int length = newArray.length;
		
		// No profiles returns null rather than an empty array; getAllTableReport copes with both.
		if (length == 0) {
			return null;
		}

		profile = new String[3];
		profile[0] = newArray[0][0];
		profile[1] = newArray[0][1];
		profile[2] = newArray[0][2];

		fixedProfiles.put(new Integer(0), profile);
		
		if (length > 1) {

			int j;
			
			for (int i = 1; i < length; i++) {

				profile = new String[3];
				
				// Row i is stored only when no earlier row matches it in all three columns. For
				// example, with rows A, B, A, row 2 is dropped because it repeats row
				// 0.
				for (j = 0; j < i; j++) {

					if (newArray[j][0].equals(newArray[i][0])
					&& newArray[j][1].equals(newArray[i][1])
					&& newArray[j][2].equals(newArray[i][2])) {
						break;
					}
					if (j == i - 1) {
					
						// found unique statement - save it
							profile[0] = newArray[i][0];
							profile[1] = newArray[i][1];
							profile[2] = newArray[i][2];
						
						// Keys are row indexes, so each kept row has its own
						// entry.
						fixedProfiles.put(new Integer(i), profile);
					}
							
				}
			}
			
		}
		
		// The result order is Hashtable iteration order, not the original row order.
		newArray = convertHashtableToString(fixedProfiles);
		
		return newArray;
	} // end of getSqlTuningAdvisorProfilesReportArray
	
	public void setSqlTuningAdvisorProfilesReport(Hashtable<Integer,String[]> profilesReport) {
		m_ProfilesReport = profilesReport;
		
	} // end of setSqlTuningAdvisorProfilesReport
	
	
	/*
	 * Sets and retrieves the Restructures SQL Sql Tuning Advisor Task report
	 */
	public Hashtable<Integer,String[]> getSqlTuningAdvisorRestructuresSQLReport() {
		return m_RestructureSQLReport;
	} // end of getSqlTuningAdvisorRestructuresSQLReport
	
	public String[][] getSqlTuningAdvisorRestructuresSQLReportArray() {
		return convertHashtableToString(m_RestructureSQLReport);
	} // end ofgetSqlTuningAdvisorRestructuresSQLReportArray
	
	public void setSqlTuningAdvisorRestructuresSQLReport(Hashtable<Integer,String[]> restructuresSQLReport) {
		m_RestructureSQLReport = restructuresSQLReport;
		
	} // end of setSqlTuningAdvisorRestructuresSQLReport

	/*
	 * Returns the Statistics Report in a printable format
	 */
	public String getStatisticsReport() {	
		return m_sqlTuningReport.printSqlTuningAdvisorStatisticsReport();
	} // end of getStatisticsReport
	public String getIndexesReport() {
		return m_sqlTuningReport.printSqlTuningAdvisorIndexesReport();
	} // end of getIndexesReport
	public String getSQLProfilesReport() {
		return m_sqlTuningReport.printSqlTuningAdvisorProfilesReport();
	} // end of getSQLProfilesReport
	public String getRestructureSQLReport() {
		return m_sqlTuningReport.printSqlTuningAdvisorRestructuresSQLReport();
	} // end of getRestructureSQLReport
	public String getDetailedReport() {
		return m_sqlTuningReport.getAllSummaryReport();
	}
	
	
	/*
	 * Get all the Tables in an Array
	 */
    public String [][] getAllTableReport() {
    	
    	// Combined row order is indexes, statistics, profiles, then restructure. Null sections are
    	// skipped, for example 2 + 0 + 1 + 3 gives 6 rows.
    	String [][] indexesTable = getSqlTuningAdvisorIndexesReportArray();
    	String [][] statisticsTable = getSqlTuningAdvisorStatisticsReportArray();
    	String [][] profilesTable = getSqlTuningAdvisorProfilesReportArray();
    	String [][] restructureSQLTable = getSqlTuningAdvisorRestructuresSQLReportArray();
    	
    	String [][] newTable;
    	
    	int j = 0;
    	int totalLength = 0;
    	
    	if (indexesTable != null) {
    		totalLength = indexesTable.length;
    	}
    	if (statisticsTable != null) {
    		totalLength += statisticsTable.length;
    	}
    	if (profilesTable != null) {
    		totalLength += profilesTable.length;
    	}
    	if (restructureSQLTable != null) {
    		totalLength += restructureSQLTable.length;
    	}

    	// Every row is three columns wide, matching the rows built by convertHashtableToString.
    	newTable = new String[totalLength][3];
    	
    	if (indexesTable != null) {
    		// fill up indexTable rows
    		for (int i = 0; i < indexesTable.length; i++) {
    			for (int k = 0; k < indexesTable[i].length; k++) {
    				newTable[i][k] = indexesTable[i][k];
    			}
    		}
    		
    		// j is the next free row in newTable; each later section continues from it.
    		j = indexesTable.length;
    	}

    	if (statisticsTable != null) {
    		// fill up statisticsTable rows offset by j
    		for (int i = 0; i < statisticsTable.length; i++) {
    			for (int k = 0; k < statisticsTable[i].length; k++) {
    				newTable[j][k] = statisticsTable[i][k];
    			}
    			
    			j++;
    		}
    		
    	}

    	if (profilesTable != null) {
    		// fill up profilesTable rows offset by j
    		for (int i = 0; i < profilesTable.length; i++) {
    			for (int k = 0; k < profilesTable[i].length; k++) {
    				newTable[j][k] = profilesTable[i][k];
    			}
    			
    			j++;
    		}
    	}

    	if (restructureSQLTable != null) {
    		// fill up restructureSQLTable rows offset by j
    		for (int i = 0; i < restructureSQLTable.length; i++) {
    			for (int k = 0; k < restructureSQLTable[i].length; k++) {
    				newTable[j][k] = restructureSQLTable[i][k];
    			}
    			
    			j++;
    		}
    	}  	
    	
    	return newTable;
    	
	} // end of getAllTableReport
    
    
    
    /*
	 * Sets the Indexes Sql Tuning Advisor Task Script
	 */
	public void setSqlTuningAdvisorIndexesSqlScript(ArrayList<String> indexSqlScript) {
		m_IndexesSqlScript = indexSqlScript;
		
	} // end of setSqlTuningAdvisorIndexesSqlScript
	
	/*
	 * Get all the Indexes Sql script as an array list.
	 */
	public ArrayList<String> getSqlTuningAdvisorIndexesSqlScript() {
		
		return m_IndexesSqlScript;
		
	} // end of gtetSqlTuningAdvisorIndexesSqlScript
	
	/*
	 * Sets the Statistics Sql Tuning Advisor Task Script
	 */
	// statistics script
	public void setSqlTuningAdvisorStatisticsSqlScript(ArrayList<String> statisticsSqlScript) {
		m_StatisticsSqlScript = statisticsSqlScript;
		
	} // end of setSqlTuningAdvisorStatisticsSqlScript
	/*
	 * Get all the Statistics Sql script as an array list.
	 */
	public ArrayList<String> getSqlTuningAdvisorStatisticsSqlScript() {
		
		return m_StatisticsSqlScript;
		
	} // end of getSqlTuningAdvisorStatisticsSqlScript
	
	/*
	 * Sets the Profiles Sql Tuning Advisor Task Script
	 */
	public void setSqlTuningAdvisorProfilesSqlScript(ArrayList<String> profilesSqlScript) {
		m_ProfilesSqlScript = profilesSqlScript;
		
	} // end of setSqlTuningAdvisorProfilesSqlScript
	
	/*
	 * Get all the Profiles Sql script as an array list.
	 */
	public ArrayList<String> getSqlTuningAdvisorProfilesSqlScript() {
		
		return m_ProfilesSqlScript;
		
	} // end of gtetSqlTuningAdvisorProfilesSqlScript
	
	/*
	 * Sets the Restructure Sql Tuning Advisor Task Script
	 */
	public void setSqlTuningAdvisorRestructureSqlScript(ArrayList<String> restructureSqlScript) {
		m_RestructureSqlScript = restructureSqlScript;
		
	} // end of setSqlTuningAdvisorRestructureSqlScript
	
	/*
	 * Get all the Restructure Sql script as an array list.
	 */
	public ArrayList<String> getSqlTuningAdvisorRestructureSqlScript() {
		
		return m_RestructureSqlScript;
		
	} // end of getSqlTuningAdvisorRestructureSqlScript

	/*
	 * Sets all the Sql script as an array list.
	 */
	public void setSqlTuningAdvisorAllSqlScripts(ArrayList<String> restructureSqlScript) {
		m_AllSqlScript = restructureSqlScript;
		
	} // end of setSqlTuningAdvisorAllSqlScripts
	
	/*
	 * Get all the Sql script as an array list.
	 */
	public ArrayList<String> getSqlTuningAdvisorAllSqlScripts() {
		
		return m_AllSqlScript;
		
	} // end of getSqlTuningAdvisorAllSqlScripts
	

	/*
	 * Opens an empty SQL Tuning Advisor frame.
	 */
	public static void main(String[] args) throws Exception {
		
		JFrame app = new JFrame("SQL Tuning Advisor");
		app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		app.pack();
		app.setVisible(true);

	} // end of static main
	
	
	/*
	 * Private member variables
	 */
	private SqlTuningCommon m_sqlTuningCommon = null;
	private SqlTuningTask m_sqlTuningTask = null;
	private SqlTuningReport m_sqlTuningReport = null;
	private SqlTuningImplement m_sqlTuningImplement = null;

	private Hashtable<Integer,String[]> m_IndexesReport = new Hashtable<Integer,String[]>();
	private Hashtable<Integer,String[]> m_StatisticsReport = new Hashtable<Integer,String[]>();
	private Hashtable<Integer,String[]> m_ProfilesReport = new Hashtable<Integer,String[]>();
	private Hashtable<Integer,String[]> m_RestructureSQLReport = new Hashtable<Integer,String[]>();
	
	private ArrayList<String> m_IndexesSqlScript = null;
	private ArrayList<String> m_StatisticsSqlScript = null;
	private ArrayList<String> m_ProfilesSqlScript = null;
	private ArrayList<String> m_RestructureSqlScript = null;
	private ArrayList<String> m_AllSqlScript = null;
	
} // end of SqlTuningAdvisor
