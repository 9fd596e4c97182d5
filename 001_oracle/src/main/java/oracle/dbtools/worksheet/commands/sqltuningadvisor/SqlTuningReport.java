package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;
import oracle.xdb.XMLType;

/**
 * Holds the tuning advisor results for one tuning task. It fetches the text or XML report, splits
 * it into statistics, index, SQL profile and restructure sections, and stores each section as a
 * string.
 */
public class SqlTuningReport
{
   /**
    * The common object is always taken from the advisor, so both handles refer to the same task
    * and connection.
    */
   public SqlTuningReport( SqlTuningAdvisor STAdvisor)
   {
      setSqlTuningAdvisor( STAdvisor);    
      setSqlTuningCommon( STAdvisor.getSqlTuningCommon());
   }

   /*
    * Get a String object for the report all.
    */ 

   public void getClobObject() 
   {
      OracleCallableStatement ocs = null;
      String reportData = null;
      SqlTuningCommon STCommon = getSqlTuningCommon();
      
      // Fetches the whole text report for the task and splits it into sections. If the connection
      // lock is not obtained, or the call fails, the stored summary is null and parsing is
      // skipped.
      String reportSQL = STCommon.getQuery( STCommon.getConnection(), STCommon.getQueryKey( "allReportSTT_sql"));

      if ( Connections.getInstance().lock( getSqlTuningCommon().getConnection())) 
      {
         try 
         {
           
            // In the report call, placeholder 1 is the returned CLOB and placeholder 2 is the task
            // name. The two indexes below must match that order.
            ocs = (OracleCallableStatement) STCommon.getConnection().prepareCall( reportSQL);
                 
            ocs.setString( 2,  STCommon.getSQLTuningTaskName());

            ocs.registerOutParameter( 1, java.sql.Types.CLOB);

			// execute through the PreparedStatement interface
			((OraclePreparedStatement) ocs).execute();
         
            CLOB reportCLOBObj = (CLOB) ocs.getCLOB(1);
  
            // CLOB positions start at 1. The length is cast to int, so the whole report is read in
            // one call.
            reportData = reportCLOBObj.getSubString(1, (int)reportCLOBObj.length());
            
            ocs.close();
         } 
         catch ( SQLException ex ) 
         {
            ExceptionHandler.handleException( ex);
         } 
         finally 
         {
            if ( ocs != null ) 
            {
               try 
               {
                  ocs.close();
               } 
               catch ( Exception ex ) 
               {
                  ExceptionHandler.handleException( ex);
               }
            }           
            // The unlock sits in finally so the connection is always released once it was locked,
            // even when the call throws.
            Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
         }
      }

      setAllSummaryReport( reportData);

      if ( reportData == null)
         return;

      // A task built from SQL sets reports many statements, so it is split per statement.
      // Otherwise it is split per section type.
      if ( !getSqlTuningCommon().getSqlSetsCreation())
         parseAllSummaryReport();
      else parseAllSqlSetSummaryReport();
   } 
   
   /*
    * Get a XML based report
    * */
   public void getXMLBasedReport()
   {      
      OracleCallableStatement ocs = null;
      XMLType reportXML = null;
      String reportXMLData = null;
      SqlTuningCommon STCommon = getSqlTuningCommon();
      
      // Fetches the report as XML and hands it to the XML parser. Here the order is reversed:
      // placeholder 1 is the task name and placeholder 2 is the returned XMLType.
      String reportSQL = STCommon.getQuery( STCommon.getConnection(), STCommon.getQueryKey( "report_xml"));

      if ( Connections.getInstance().lock( getSqlTuningCommon().getConnection())) 
      {
         try 
         {
           
            ocs = (OracleCallableStatement) STCommon.getConnection().prepareCall( reportSQL);
                 
            ocs.setString( 1,  STCommon.getSQLTuningTaskName());
            // The XMLType comes back as an OPAQUE value of SYS.XMLTYPE and is rebuilt with
            // XMLType.createXML before its text is read.
            ocs.registerOutParameter( 2, oracle.jdbc.OracleTypes.OPAQUE, "SYS.XMLTYPE");

			// execute through the PreparedStatement interface
			((OraclePreparedStatement) ocs).execute();
  
            reportXML = XMLType.createXML( ocs.getOPAQUE( 2));
            
            reportXMLData = reportXML.getStringVal();
            
            ocs.close();
         } 
         catch ( SQLException ex ) 
         {
            ExceptionHandler.handleException( ex);
         } 
         finally 
         {
            if ( ocs != null ) 
            {
               try 
               {
                  ocs.close();
               } 
               catch ( Exception ex ) 
               {
                  ExceptionHandler.handleException( ex);
               }
            }           
            Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
         }
      }

      setXmlReport( reportXMLData);
      
      // parseXmlFile does nothing when the report is still null, as it is after a failed call or
      // lock.
      parseXmlFile();
   }
   
   /*
    * Execute the query to get all STT in one shot.
    */
   public void getAllSqlTuningReport()
   {
      SqlTuningCommon STCommon = getSqlTuningCommon();      
      // Runs one query that returns every finding of the task. Column 1 is the finding type, and
      // columns 2 to 4 are stored as findings, recommendation and rationale.
      String reportSQL = STCommon.getQuery( STCommon.getConnection(), STCommon.getQueryKey( "reportSTT_sql"));
      
      Map inputMap = new HashMap();    
         
      String str[] = new String[3];
      
      ResultSet rs = null;
      
      // Each finding type keeps its own counter starting at 1. The keys in each advisor table
      // therefore run 1, 2, 3 and so on per type.
      int statsCounter = 1;
      int indexesCounter = 1;
      int sqlProfileCounter = 1;
      int restructureCounter = 1;
      
      inputMap.clear();

      inputMap.put("FINDING_TYPE", STCommon.getFindingType());
      inputMap.put("SQLTUNINGTASK_NAME", STCommon.getSQLTuningTaskName());
      
      ResultSetWrapper rsw = null;
       
      if ( Connections.getInstance().lock( STCommon.getConnection())) 
      {
         try 
         {    	     
            DBUtil util = DBUtil.getInstance(STCommon.getConnection());
            // With raise-error off, a failed query can return no wrapper. The null check below
            // then simply leaves the tables unchanged.
            util.setRaiseError(false);

            rsw = util.executeQuery(reportSQL, inputMap);
            
            if (rsw != null)
            {
               rs = rsw.getResultSet();	               
               while(rs.next())
               {
            	  String type = rs.getString(1);            	  
            	  
            	  str[0] = rs.getString(2);
                  str[1] = rs.getString(3);
                  str[2] = rs.getString(4);
                  
                  // Rows whose type matches none of the four literals are dropped. A null type
                  // would throw here.
                  if (type.equals("STATISTICS"))
                  {
                     getSqlTuningAdvisor().getSqlTuningAdvisorStatisticsReport().put(new Integer(statsCounter), str);
                     statsCounter ++;
                  }
                  else
                     if (type.equals("INDEX"))
                     {
                        getSqlTuningAdvisor().getSqlTuningAdvisorIndexesReport().put(new Integer(indexesCounter), str);
                        indexesCounter ++;
                     }
                     else
                        if (type.equals("SQL PROFILE"))
                        {
                           getSqlTuningAdvisor().getSqlTuningAdvisorProfilesReport().put(new Integer(sqlProfileCounter), str);
                           sqlProfileCounter ++;
                        }
                        else
                           if (type.equals("RESTRUCTURE SQL"))
                           {
                              getSqlTuningAdvisor().getSqlTuningAdvisorRestructuresSQLReport().put(new Integer(restructureCounter), str);
                              restructureCounter ++;
                           }
                  // A new array is needed for every row because the tables keep a reference to the
                  // array, not a copy. Reusing it would make every entry show the last row.
                  str = new String[3];
               }
            }            
         } 
         catch ( SQLException ex ) 
         {
            ExceptionHandler.handleException( ex);
         } 
         finally 
         {
            // Both the wrapper and its result set are closed, and the connection is unlocked last.
            if (rsw != null)
               rsw.close();
            
            if ( rs != null ) 
            {
               try 
               {
                  rs.close();
               } 
               catch ( Exception ex ) 
               {
                  ExceptionHandler.handleException( ex);
               }
            }           
            Connections.getInstance().unlock(getSqlTuningCommon().getConnection());
         }
      }	 
   }
   
   /* 
    * Gets the SqlTuningCommon handle.
    */ 
   public SqlTuningCommon getSqlTuningCommon()
   {
      return m_STCommon;
   }

   /* 
    * Sets the SqlTuningCommon handle.
    */ 
   public void setSqlTuningCommon( SqlTuningCommon STCommon)
   {
      m_STCommon = STCommon;
   }     
   
   /*
    * Gets the SqlTuningAdvisor handle.
    */ 
   public SqlTuningAdvisor getSqlTuningAdvisor()
   {
      return m_STAdvisor;
   }

   /*
    * Sets the SqlTuningAdvisor handle.
    */ 
   public void setSqlTuningAdvisor( SqlTuningAdvisor STAdvisor)
   {
      m_STAdvisor = STAdvisor;
   }   
   
 
   /*
    * Prints all sqltuning advisor results 
    */ 
   public void printAllSQLTuningResult() 
   {
      printSqlTuningAdvisorIndexesReport();
      printSqlTuningAdvisorStatisticsReport();
      printSqlTuningAdvisorProfilesReport();
      printSqlTuningAdvisorRestructuresSQLReport();
   }

   /*
    * Prints the findings and recommendations collected from SqlTuningAdvisorIndexesReport table.
    * @returns string result
    */   
   public String printSqlTuningAdvisorIndexesReport()
   {
      // Hashtable keys are not enumerated in insertion order, so entries may print in a different
      // order than the counters gave them.
      Hashtable table = getSqlTuningAdvisor().getSqlTuningAdvisorIndexesReport();
      
      Set setKey = table.keySet();

      Iterator iterator = setKey.iterator();
      
      String strTemp = new String();
      String result="";
      String[] list = null;
      
      result = "\nIndex Report :\n";
      
      // Each entry is a three-element array holding findings, recommendations and rationale, in
      // that order, as filled by getAllSqlTuningReport.
      while (iterator.hasNext())
      {
          Integer key = (Integer)iterator.next();
          list = (String[]) table.get(key);
          
          result +=  "    Findings :\n";
          result +=  "      " + list[0];
          result +=  "\n";

          result +=  "    Recommendations :\n";
          result += "      " + list[1];
          result +=  "\n";
    
          result +=  "    Rationale :\n";
          result += "      " + list[2];
          result +=  "\n";

          result += "\n";
      }          
      
      return result;
   }

   /*
    * Prints the findings and recommendations collected from SqlTuningAdvisorStatisticsReport table.
    * @returns string result
    */   
   public String printSqlTuningAdvisorStatisticsReport()
   {
      // Same layout as the index report, read through the table's key enumeration. The order is
      // not guaranteed to follow the counter keys.
      Hashtable table = getSqlTuningAdvisor().getSqlTuningAdvisorStatisticsReport();
      
      String strTemp = new String();
      String result="";
      String[] list = null;
      
      result = "\nStatistics Report :\n";
      Enumeration rowKey = table.keys();
      
      while (rowKey.hasMoreElements()){
         list = (String[]) table.get((Integer)rowKey.nextElement());
         result +=  "    Findings :\n";
         result +=  "      " + (String)list[0];
         result +=  "\n";

         result +=  "    Recommendations :\n";
         result += "      " + (String)list[1];
         result +=  "\n";
   
         result +=  "    Rationale :\n";
         result += "      " + (String)list[2];
         result +=  "\n";

         result += "\n";          
      }          
      
      return result;
   }

   /*
    * Prints the findings and recommendations collected from SqlTuningAdvisorProfilesReport table.
    * @returns string result
    */   
   public String printSqlTuningAdvisorProfilesReport()
   {
      // Same three-part layout, for the SQL profile findings.
      Hashtable table = getSqlTuningAdvisor().getSqlTuningAdvisorProfilesReport();
      
      Set setKey = table.keySet();

      Iterator iterator = setKey.iterator();
      
      String strTemp = new String();
      String result="";
      String list[] = null;
      
      result = "\nSQL Profile Report :\n";
                  
      while (iterator.hasNext())
      {
          Integer key = (Integer)iterator.next();
          list = (String[]) table.get(key);
          
          result +=  "    Findings :\n";
          result +=  "      " + (String)list[0];
          result +=  "\n";

          result +=  "    Recommendations :\n";
          result += "      " + (String)list[1];
          result +=  "\n";
    
          result +=  "    Rationale :\n";
          result += "      " + (String)list[2];
          result +=  "\n";

          result += "\n";
      }          
      
      return result;
   }

   /*
    * Prints the findings and recommendations collected from SqlTuningAdvisorRestructuresSQLReport table.
    * @returns string result
    */   
   public String printSqlTuningAdvisorRestructuresSQLReport()
   {
      // Same three-part layout, for the restructure SQL findings.
      Hashtable table = getSqlTuningAdvisor().getSqlTuningAdvisorRestructuresSQLReport();
      
      Set setKey = table.keySet();

      Iterator iterator = setKey.iterator();
      
      String strTemp = new String();      
      String result="";
      String[] list=null;
      
      result = "\nRestructure SQL Report :\n";
            
      while (iterator.hasNext())
      {
          Integer key = (Integer)iterator.next();
          list = (String[]) table.get(key);
          
          result +=  "    Findings :\n";
          result +=  "      " + list[0];
          result +=  "\n";

          result +=  "    Recommendations :\n";
          result += "      " + list[1];
          result +=  "\n";
    
          result +=  "    Rationale :\n";
          result += "      " + list[2];
          result +=  "\n";

          result += "\n"; 
      }          
      
      return result;      
   }   
   
   /*
    * Parse the xml file 
    * */
   
   public void parseXmlFile()
   {
      
      // Parses only when an XML report was actually fetched.
      if(getXmlReport() != null)
      {
         SQLTuningXmlReport xmlReport = new SQLTuningXmlReport(getXmlReport());           
         xmlReport.unmarshallXML();
      }    
   }
   
   /* ************************************************************************************************
    * Method: parseAllSummaryReport
    * 
    * Description: Parse the summary report and get each individual report in the summary 
    *              report section to set to its corresponding reports .
    * 
    *************************************************************************************************/
   public void parseAllSummaryReport()
   {
	   // Splits the text report into one string per section type. This throws if the summary
	   // report is null.
	   StringBuffer allSummaryReportContents = new StringBuffer(getAllSummaryReport());

       //sort the start point of a report section in the summary report section
	   Hashtable reportStartPointsTable = new Hashtable();
	   
	   Map allIndividualReports = null;
	   allIndividualReports = new HashMap();
	   
	   // Maps each section's start offset to its type. The offsets are then sorted so each section
	   // runs up to the next one.
	   reportStartPointsTable = getAllStartPointArray(allSummaryReportContents);

	   //get all individual reports from the summary report section
	   allIndividualReports = getAllIndividualDetailedReport(allSummaryReportContents, reportStartPointsTable);
       
	   setAllIndividualReports(allIndividualReports);	   
   }	   
   
   /* ************************************************************************************************
    * Method: getAllStartPointArray
    * 
    * Description: Find the start point of each report section in the summary report and map
    *              it to the type of that section.
    * 
    *************************************************************************************************/   
   private Hashtable <Integer, String> getAllStartPointArray(StringBuffer allSummaryReportContents)
   {
	   // Records the offset of every section heading. The four finding sections are found by "- "
	   // plus their name, while the explain plan is found by its name alone.
	   int index=0;
	   	   
	   ArrayList <Integer>list = new ArrayList <Integer>();
	   
	   Hashtable <Integer, String> reportStartPointsTable = new Hashtable <Integer, String>();      	   
	   
	   //get start points for statistics reports
	   list = getStartPointForReportIdentifier(allSummaryReportContents, "- " + statsStr);
	   for (index=0; index<list.size(); index++)
	   {
		   reportStartPointsTable.put(list.get(index), statsStr);
	   }

	   //get start points for index reports
	   list = getStartPointForReportIdentifier(allSummaryReportContents, "- " + indexStr);
	   for (index=0; index<list.size(); index++)
	   {
		   reportStartPointsTable.put(list.get(index), indexStr);
	   }
	   
	   //get start points for sql profile reports
	   list = getStartPointForReportIdentifier(allSummaryReportContents, "- " + sqlProfileStr);
	   for (index=0; index<list.size(); index++)
	   {
		   reportStartPointsTable.put(list.get(index), sqlProfileStr);
	   }
	   
	   //get start points for restructure sql reports
	   list = getStartPointForReportIdentifier(allSummaryReportContents, "- " + restructSqlStr);
	   for (index=0; index<list.size(); index++)
	   {
		   reportStartPointsTable.put(list.get(index), restructSqlStr);
	   }
	   
	   //get start points for explain plan report
	   list = getStartPointForReportIdentifier(allSummaryReportContents, explainPlanStr);
	   for (index=0; index<list.size(); index++)
	   {
		   // Types are stored in this order, so if two identifiers start at the same offset, the
		   // one stored later replaces the earlier type.
		   reportStartPointsTable.put(list.get(index), explainPlanStr);
	   }
	   
	   return reportStartPointsTable;
   }
   
   /* ************************************************************************************************
    * Method: getStartPointForReportIdentifier
    * 
    * Description: Parse the summary report and find the start point of each report section 
    *              by its identifier.
    * 
    *************************************************************************************************/   
   private  ArrayList <Integer> getStartPointForReportIdentifier(StringBuffer allSummaryReportContents, String identifier)
   {	   
	   // Returns every offset where the identifier occurs, in ascending order. The list is empty
	   // when it does not occur or the text is empty.
	   int startPointIndex = 0;
	   int endPointIndex = 0;
	   int identifierLength = identifier.length();

	   Integer identifierStartPointIndex = null;
	   
	   ArrayList <Integer>list = new ArrayList <Integer>();
	   
	   // Searching stops once the start reaches the last character. A match beginning at that very
	   // position is not looked for.
	   endPointIndex = allSummaryReportContents.length() - 1;
	   
	   while(startPointIndex != -1 && startPointIndex < endPointIndex)
	   {
		   startPointIndex = allSummaryReportContents.indexOf(identifier, startPointIndex);
		   
		   if (startPointIndex != -1)
		   {
			   identifierStartPointIndex = new Integer(startPointIndex);
			   list.add(identifierStartPointIndex);
			   // Skipping past the whole identifier means overlapping occurrences are never
			   // counted twice.
			   startPointIndex = startPointIndex + identifierLength;
		   }
	   }	   
	   
	   return list;
   }
   
   /* ************************************************************************************************
    * Method: getAllIndividualDetailedReport
    * 
    * Description: Parse the summary report and get all individual reports.  The individual reports 
    *              are statistics report, index report, sql profile report, restructure sql report 
    *              and the explain plan report that could be part of the sql profile report or 
    *              restructure sql report .
    * 
    *************************************************************************************************/   
	private Map<String, String> getAllIndividualDetailedReport(StringBuffer allSummaryReportContents, Hashtable<Integer, String> reportStartPointsTable)
   {
	   // Cuts the text between consecutive heading offsets and joins all pieces of the same type
	   // with a newline. A type with no pieces stays null in the result.
	   int index=0;	   
	   int nextStartPoint=0;
	   
	   SortComparator comparator = new SortComparator();   

	   String statsSectionTxt = null;
	   String indexSectionTxt = null;
	   String sqlProfileSectionTxt = null;
	   String restructureSectionTxt = null;
	   String explainPlanTxt = null;
	   
	   Map <String, String>individualReports = null;
	   individualReports = new HashMap <String, String>();
     
       //sort the start point of a report section in the summary report section
	   Object[] sortedArray = reportStartPointsTable.entrySet().toArray();
	   // The slicing below assumes this sort leaves entries in ascending offset order, so entry
	   // index+1 marks where the current section ends.
	   Arrays.sort(sortedArray, comparator);
	   
	   for(index=0; index<sortedArray.length; index++)
	   {
	         //get the current start point
	    	 String key = (String)(((Map.Entry)sortedArray[index]).getValue());
	    	 int startPoint = ((Integer)(((Map.Entry)sortedArray[index]).getKey())).intValue();
	    	 int endPoint=0;
	    	 String subSection = null;
  	   
	    	 //get the next start point if it exist
	    	 if((index+1) < sortedArray.length)
	    	 {
	    		 nextStartPoint = ((Integer)((Map.Entry)sortedArray[index+1]).getKey()).intValue();	    	 
	    		 endPoint = nextStartPoint;
	    	 }
	    	 else
	    	 {
	    		 // The last section ends at length - 1, so the final character of the text is
	    		 // never included.
	    		 endPoint = allSummaryReportContents.length() - 1;
	    	 }
		 
	    	 //get the current key and set the report to the corresponding individual report
	    	 if (key.equals(statsStr))
	    	 {
	    		   if (statsSectionTxt == null)
	    		   {
	    			   //get the report section				  
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   statsSectionTxt =  subSection;
	    		   }
	    		   else
	    		   {
	    			   //get the report section
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   statsSectionTxt +=  "\n" +  subSection;	    			 
	    		   }
	    	 }
	    	 else 
	    	 if (key.equals(indexStr))
	    	 {
	    		   if (indexSectionTxt == null)
	    		   {
	    			   //get the report section				  
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   indexSectionTxt =  subSection;
	    		   }
	    		   else
	    		   {
	    			   //get the report section
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   indexSectionTxt +=  "\n" +  subSection;	    			 
	    		   }
	    	 }
	    	 else
	    	 if (key.equals(sqlProfileStr))
	    	 {
	    		   if (sqlProfileSectionTxt == null)
	    		   {
	    			   //get the report section				  
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   sqlProfileSectionTxt =  subSection;
	    		   }
	    		   else
	    		   {
	    			   //get the report section
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   sqlProfileSectionTxt +=  "\n" +  subSection;	    			 
	    		   }
	    	 }
	    	 else
	    	 if (key.equals(restructSqlStr))
	    	 {
	    		   if (restructureSectionTxt == null)
	    		   {
	    			   //get the report section				  
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   restructureSectionTxt =  subSection;
	    		   }
	    		   else
	    		   {
	    			   //get the report section
	    			   subSection = allSummaryReportContents.substring(startPoint+2, endPoint-2);
	    			   restructureSectionTxt +=  "\n" +  subSection;	    			 
	    		   }
	    	 }
	    	 else
	    	 if (key.equals(explainPlanStr))
	    	 {
	    		   if (explainPlanTxt == null)
	    		   {
	    			   //get the report section				  
	    			   subSection = allSummaryReportContents.substring(startPoint, endPoint);
	    			   explainPlanTxt =  subSection;
	    		   }
	    		   else
	    		   {
	    			   //get the report section
	    			   subSection = allSummaryReportContents.substring(startPoint, endPoint);
	    			   explainPlanTxt +=  "\n" +  subSection;	    			 
	    		   }
	    	 }
       }
       
       individualReports.put(statsStr, statsSectionTxt);
       individualReports.put(indexStr, indexSectionTxt);
       individualReports.put(sqlProfileStr, sqlProfileSectionTxt);
       individualReports.put(restructSqlStr, restructureSectionTxt);
       individualReports.put(explainPlanStr, explainPlanTxt);
       	   
       return individualReports;
   }

   /**
    * Sets only the types that were found. A missing type keeps whatever was set before.
    */
   private void setAllIndividualReports(Map<String, String> allIndividualReports)
   {
	   String statisticsReport = allIndividualReports.get(statsStr);
	   String indexReport = allIndividualReports.get(indexStr);
	   String sqlProfileReport = allIndividualReports.get(sqlProfileStr);
	   String restructureSqlReport = allIndividualReports.get(restructSqlStr);
	   String explainPlanReport = allIndividualReports.get(explainPlanStr);

	   if(statisticsReport != null)
	   {
		   setStatisticsDetailedReport(statisticsReport);
	   }
	   
	   if(indexReport != null)
	   {
		   setIndexDetailedReport(indexReport);
	   }
	   
	   if(sqlProfileReport != null)
	   {
		   // The same explain plan text is appended to both the SQL profile and the restructure
		   // sections when either is present.
		   if (explainPlanReport == null)
		   {
			   setSqlProfileDetailedReport(sqlProfileReport); 
		   }
		   else
		   {
			   setSqlProfileDetailedReport(sqlProfileReport + "\n\n" + explainPlanReport);
		   }
	   }
	   
	   if(restructureSqlReport != null)
	   {
		   if (explainPlanReport == null)
		   {
			   setRestructureSqlDetailedReport(restructureSqlReport); 
		   }
		   else
		   {
			   setRestructureSqlDetailedReport(restructureSqlReport + "\n\n"  + explainPlanReport);
		   }
	   }	   
   }
   
   /* ************************************************************************************************
    * Method: parseAllSqlSetSummaryReport()
    * 
    * Description: Parse the SQL Set summary report.
    * 
    *************************************************************************************************/
   public void parseAllSqlSetSummaryReport()
   {
      // Splits the report per statement, then builds the four section strings from that split.
      setDetailedReport(processEachSqlSetSection(getReportOnEachSqlSetScript()));
   }
   
   /* ************************************************************************************************
    * Method: getReportOnEachSqlSetScript()
    * 
    * Description: Parse the SQL Set summary report and get the report for each SQL set and 
    *              return them in the array form.
    * 
    *************************************************************************************************/
   public ArrayList <String> getReportOnEachSqlSetScript()
   {
      // Splits the SQL set report at each occurrence of the object-id heading and returns the
      // pieces in report order.
      String summaryReport = null;         
      StringBuffer allSummaryReportContents = null;
      int index=0;
	   
      int startPoint = 0;
      int endPoint = 0;
      int nextStartPoint = 0;
	   
      String statisticsTagTxt = SqlTuningAdvisorArb.getString("REPORT_STRING_OBJECT_ID");
	   
      ArrayList <String> allSqlScriptReport = null;
      String subSectionTxt = null;
	   
      // form allSqlScriptReport array   
      allSqlScriptReport = new ArrayList<String>();

      // get all data from the all summary report
      summaryReport = getAllSummaryReport();   
	   
      // create summary report string buffer object         
      allSummaryReportContents = new StringBuffer(summaryReport);

      endPoint = allSummaryReportContents.length() - 1;
	   
      nextStartPoint = allSummaryReportContents.indexOf(statisticsTagTxt); 

      // Each pass searches for the next heading past the current one. The first piece, from offset
      // 0 to the second heading, is only kept when no further heading exists.
      for(index=0; startPoint < endPoint; index++)
      {
         // get next start point
         nextStartPoint = allSummaryReportContents.indexOf(statisticsTagTxt, startPoint + statisticsTagTxt.length());            
         
         // if first pass then skip but on second and following
         // passes of the loop the subset of report string is
         // captured and added to the output array here.   
		 if (nextStartPoint != -1 && index != 0)
         {
            subSectionTxt = allSummaryReportContents.substring(startPoint, nextStartPoint);
			allSqlScriptReport.add(subSectionTxt);
         }
         
         // if invalid start point then set nextStartPoint to endPoint
         // thus picking up the last sqlstring in the dataset.
		 if (nextStartPoint == -1) 
		 {
			// The last piece ends at length - 1, so the final character is dropped. Setting
			// startPoint to endPoint also ends the loop.
			nextStartPoint = endPoint;
		 	subSectionTxt = allSummaryReportContents.substring(startPoint, nextStartPoint);
		 	allSqlScriptReport.add(subSectionTxt);
		 }
            
		 // move on to next section of the list
		 startPoint = nextStartPoint;
      }
	   
      Object arrayObject[] = (Object[])allSqlScriptReport.toArray();   
	 
      for (index=0; index<arrayObject.length; index++)
      {
      }
      
      return allSqlScriptReport;
   }  
    
   /* ************************************************************************************************
    * Method: processEachSqlSetSection(ArrayList <String> listSelectedSqlInfo)
    * 
    * Description: Process array of Strings of the SQL Set summary report.
    * 
    *************************************************************************************************/
   private Hashtable<String, String[]> processEachSqlSetSection(ArrayList <String> listSelectedSqlInfo)
   {
 	   // Turns each statement's piece into an entry keyed by its SQL text. The value holds the
 	   // stats, index, profile and restructure sections, in that order.
 	   int index=0;   
 	      
 	   String statsSection = null;
 	   String indexSection = null;
 	   String sqlProfileSection = null;
 	   String restructureSection = null;
 	   String explainPlanSection = null;
 	   
 	   String subSectionTxt = null;
 	   String sqlString = null;

 	   StringBuffer allSummaryReportContents = null;
 	   
 	   String[] reportSectionTxtArray = null;
 	   
 	   Hashtable <String, String[]> allIndividualReports = null;
 	   allIndividualReports = new Hashtable<String, String[]>();
 	  
       Hashtable <Integer, String> reportStartPointsTable = null;
 	   
 	   // capture the string data pieces in the array and process each of them   
 	   Object arrayObject[] = (Object[])listSelectedSqlInfo.toArray();   
 		  
       // loop through each SQL piece and get all sections in this particular sql script 
 	   for (index=0; index<arrayObject.length; index++)
       {
    	   // get the current string and process it
    	   subSectionTxt = (String)arrayObject[index];
    	   reportSectionTxtArray = new String[4];
           allSummaryReportContents = null;
           statsSection = null;
 	 	   indexSection = null;
 	 	   sqlProfileSection = null;
 	 	   restructureSection = null;
 	 	   sqlString = null;
 	 	   
 	 	   // The SQL text is whatever precedes the findings heading or, failing that, the explain
 	 	   // plan heading. Pieces that have neither heading are skipped.
 	 	   if (subSectionTxt.indexOf(findingSectionStr) != -1)
 	 	   {
 	 	   	   sqlString = subSectionTxt.substring(0, subSectionTxt.indexOf(findingSectionStr));
 	 	   }
 	 	   else
 	 	   if (subSectionTxt.indexOf(explainPlanStr) != -1)
	 	   {
	 		   sqlString = subSectionTxt.substring(0, subSectionTxt.indexOf(explainPlanStr));
	 	   }
 	 	   else
 	 	   {
 	 		   continue;
 	 	   }

     	   allSummaryReportContents = new StringBuffer(subSectionTxt);
     	 	                  
	 	    //sort the start point of a report section in the summary report section
     	   
     	    Map allIndividualReports1 = null;
     	   
     	    reportStartPointsTable = new Hashtable <Integer, String>();
     	   
     	    allIndividualReports1 = new HashMap();
	 	   
	 	    // Each piece is parsed with the same offset-based slicing as the single-statement
	 	    // report.
	 	    reportStartPointsTable = getAllStartPointArray(allSummaryReportContents);
	
	 	    //get all individual reports from the summary report section
	 	    allIndividualReports1 = getAllIndividualDetailedReport(allSummaryReportContents, reportStartPointsTable);

	 	    
	 	    statsSection = (String)(allIndividualReports1.get(statsStr));
	 	    indexSection = (String)(allIndividualReports1.get(indexStr));
	 	    sqlProfileSection = (String)(allIndividualReports1.get(sqlProfileStr));
	 	    restructureSection = (String)(allIndividualReports1.get(restructSqlStr));
	 	    explainPlanSection = (String)(allIndividualReports1.get(explainPlanStr));
    	    
	    	// The explain plan is appended to both the profile and the restructure sections,
	    	// matching the single-statement case.
	    	if (sqlProfileSection != null && explainPlanSection != null)
            {
	    		sqlProfileSection = sqlProfileSection + "\n\n" + explainPlanSection;
            }
    	    
	    	if (restructureSection != null && explainPlanSection != null)
            {
	    		restructureSection = restructureSection + "\n\n" + explainPlanSection;
            }
    	    
            //Make a table entry where key is SQL string and the value is an array of four 
            //reports section where each element in the array represent the stats, index, profile, and
            //restructure report sections respectively.
            reportSectionTxtArray[0] = statsSection;
            reportSectionTxtArray[1] = indexSection;
            reportSectionTxtArray[2] = sqlProfileSection;
            reportSectionTxtArray[3] = restructureSection;
				
    	    // Two pieces with identical SQL text share a key, so the later piece replaces the
    	    // earlier one.
    	    allIndividualReports.put(sqlString, reportSectionTxtArray);
       }
       
       return allIndividualReports;
   }

   /* ************************************************************************************************
    * Method: setDetailedReport()
    * 
    * Description: Sets each report panel based on findings collected
    * 
    *************************************************************************************************/
   public void setDetailedReport(Hashtable <String, String[]> allSTTReports)
   {
      // Builds each section panel by writing the SQL text followed by its section, for every
      // statement that has that section.
      String key = null;
      String[] statsList = null;

      int index=0;
      
      String stats_temp = "";
      String index_temp = "";
      String sqlProfile_temp = "";
      String restruct_temp = "";
      
      Object arrayObject[] = null;          
      // Hashtable enumeration order is not report order, so statements may appear in a different
      // order than in the report.
      Enumeration rowKey = allSTTReports.keys();
      
      //get the individual reports
      for (index=0; rowKey.hasMoreElements(); index++)
      {	  
	     //get the current key and its statistics, index and sql profile report
    	 key = (String)rowKey.nextElement();
		 statsList = allSTTReports.get((String)key);
		
		 //append sql sting into each individual report type
		 if (statsList[0] != null)
		 {
	         stats_temp += key + "\n";
	         stats_temp += (String)statsList[0] + "\n";
		 }
		 
		 if (statsList[1] != null)
		 {
	         index_temp += key + "\n";
	         index_temp += (String)statsList[1] + "\n";
		 }
  		 
  		 if (statsList[2] != null)
  		 {
   	         sqlProfile_temp += key + "\n";
   	         sqlProfile_temp += (String)statsList[2] + "\n";  			 
  		 }
  		 
  		 if (statsList[3] != null)
  		 {
  	         restruct_temp += key + "\n";
  	         restruct_temp += (String)statsList[3] + "\n";  			 
  		 }
      }
      
      // All four panels are always set. A type with no findings gets an empty string, not null.
      setStatisticsDetailedReport(stats_temp);      
      setIndexDetailedReport(index_temp);
      setSqlProfileDetailedReport(sqlProfile_temp);
      setRestructureSqlDetailedReport(restruct_temp);
   }
   
   /*
    * Return the summary report.
    */ 
   public String getAllSummaryReport()
   {
      return m_allsummaryReport;
   }

   /*
    * Set the summary report.
    */ 
   public void setAllSummaryReport( String allSummaryReport)
   {
      m_allsummaryReport = allSummaryReport;
   }
   
   /*
    * Return the statistics report.
    */ 
   public String getStatisticsDetailedReport()
   {
      return m_statisticsDetailedReport;
   }

   /*
    * Set the statistics report.
    */ 
   public void setStatisticsDetailedReport(String statisticsDetailedReport)
   {
	   m_statisticsDetailedReport = statisticsDetailedReport;
   }   

   /*
    * Return the sql profile report.
    */ 
   public String getSqlProfileDetailedReport()
   {
	   return m_sqlProfileDetailedReport;
   }

   /*
    * Set the sql profile report.
    */ 
   public void setSqlProfileDetailedReport(String sqlProfileDetailedReport)
   {
	   m_sqlProfileDetailedReport = sqlProfileDetailedReport;
   }   
   
   /*
    * Return the index report.
    */ 
   public String getIndexDetailedReport()
   {
      return m_indexDetailedReport;
   }

   /*
    * Set the index report.
    */ 
   public void setIndexDetailedReport(String indexDetailedReport)
   {
	   m_indexDetailedReport = indexDetailedReport;
   }   
   
   /*
    * Return the restructure report.
    */ 
   public String getRestructureSqlDetailedReport()
   {
      return m_restructureSqlDetailedReport;
   }

   /*
    * Set the restructure report.
    */ 
   public void setRestructureSqlDetailedReport(String restructureSqlDetailedReport)
   {
	   m_restructureSqlDetailedReport = restructureSqlDetailedReport;
   }   

   /*
    * Return the XML report.
    */ 
   public String getXmlReport()
   {
      return m_xmlReport;
   }

   /*
    * Set the XML report.
    */ 
   public void setXmlReport(String xmlReport)
   {
	   m_xmlReport = xmlReport;
   }   
   
   private SqlTuningCommon m_STCommon = null;    
   private SqlTuningAdvisor m_STAdvisor = null;   
   private String m_allsummaryReport = null;
   private String m_statisticsDetailedReport = null;
   private String m_sqlProfileDetailedReport = null;
   private String m_indexDetailedReport = null;
   private String m_restructureSqlDetailedReport = null; 
   private String m_xmlReport = null;
   
   /**
    * These section headings come from the resource bundle. Parsing depends on them matching the
    * text the database produces.
    */
   private String statsStr = SqlTuningAdvisorArb.getString( "REPORT_STRING_STATISTICS");
   private String indexStr = SqlTuningAdvisorArb.getString( "REPORT_STRING_INDEXES");
   private String sqlProfileStr = SqlTuningAdvisorArb.getString("REPORT_STRING_SQL_PROFILE");
   private String restructSqlStr = SqlTuningAdvisorArb.getString("REPORT_STRING_RESTRUCTURE_SQL");
   private String explainPlanStr = SqlTuningAdvisorArb.getString("REPORT_STRING_EXPLAIN_PLAN");
   private String findingSectionStr = SqlTuningAdvisorArb.getString("REPORT_STRING_FINDING_SECTION");
}
