/*
 * Acts as an in-database SQL translation hook that turns an incoming T-SQL statement held in a
 * CLOB into a translated CLOB. The static entry points read the session's translation profile name
 * through sys_context and reuse one cached translator per name from a static map. Each translation
 * splits the text into a fingerprint and a map of captured values. It then looks for an enabled
 * registered translation of that fingerprint, and on a miss runs SybaseParserMain, using a
 * repository schema mapping when one exists. Finally it may register the template and substitutes
 * the captured values back. All state that the queries use, including the connection, the last
 * profile name and the testing flag, is static and shared by every instance.
 */
package oracle.dbtools.babelfish.sybase;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.NoSuchObjectException;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.Fingerprint;
import oracle.dbtools.migration.translation.RepoTranslationAPI;
import oracle.dbtools.migration.translation.SchemaDetails;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.sql.CLOB;

public
class SybaseTSQLTranslator
{

   /**
    * Read only in local testing mode, where it alone decides m_registerTemplate because no profile
    * row is queried.
    */
   private static final boolean ENABLE_TEMPLATE = true;
   /**
    * When true, Debug prints the original SQL, fingerprint, template and translated text of every
    * call to standard output.
    */
   private static final boolean DEBUG = true;

   /**
    * Opened once by the static initializer and replaced by the testing overload of translateSQL;
    * every query, LOB and call in this class goes through it.
    */
   private static Connection m_conn;
   /**
    * Keyed by the profile name string exactly as obtained in getTranslator; entries are added on
    * first use and never removed.
    */
   private static final Hashtable<String, SybaseTSQLTranslator> m_translators = new Hashtable<String, SybaseTSQLTranslator>();
   private final String m_profileName;
   private final boolean m_registerTemplate;
   private final ITranslationAll m_translator;

   /**
    * Set by the testing overload and never reset, so it changes profile lookup, construction, CLOB
    * creation and registration for every later call in the same JVM.
    */
   private static boolean _isLocalTesting = false;
   
   private static String _callingSchema = null;
   private static final String TESTING_PROFILE_NAME = "SQLDEVPROFILETESTNAME";
   /**
    * Overwritten on every getTranslator call; translateSQL_ passes this static value, not
    * m_profileName, to getSchemaDetails.
    */
   private static String _profileName;
	static {
		// initialise connection to database
		try {
			// jdbc:default:connection is the server-side connection of Java running inside the
			// database; a failure aborts class initialisation with an InternalError.
			m_conn = DriverManager.getConnection("jdbc:default:connection");

		} catch (SQLException e) {
			throw new InternalError(e.getMessage());
		}
	}
   
   
   private static void
   Debug(String msg)
   {
      if (DEBUG)
        System.out.println("SybaseTSQLTranslator: " + msg);
   }

   
   /**
    * Re-reads the profile name on every call, so sessions using different profiles get different
    * cached translators.
    */
   private static SybaseTSQLTranslator
   getTranslator() throws SQLException
   {
	    try {
	    	PreparedStatement ps;
	    	ResultSet rs;
	    	
	       	 ps = m_conn.prepareStatement("select sys_context('USERENV', 'SQL_TRANSLATION_PROFILE_NAME') from dual");
		     ps.execute();
		     rs = ps.executeQuery();
		     // A missing row and any SQLException in the query both surface as InternalError
		     // rather than SQLException.
		     if (rs.next() == false)
		        throw new InternalError("sys_context('USERENV', 'SQL_TRANSLATION_PROFILE_NAME') not available");
		     _profileName = rs.getString(1);
		     rs.close();
		     ps.close();
		     
		}catch (SQLException e) {
			throw new InternalError(e.getMessage());
		}
	    
	    // The test name is substituted only in testing mode; outside it a null name is passed on
	    // unchanged.
	    if (_profileName == null) {
	       	 if(_isLocalTesting) {
	       		 _profileName = TESTING_PROFILE_NAME;
	       	 } 
	        }  
	    
      SybaseTSQLTranslator translator = m_translators.get(_profileName);
      if (translator == null)
      {
         translator = new SybaseTSQLTranslator(_profileName);
         
         m_translators.put(_profileName, translator);
      }
      return translator;
   }

   
   /**
    * In testing mode no profile row is read; otherwise the profile must exist and its
    * translation_registration column decides whether templates are registered.
    */
   private
   SybaseTSQLTranslator(String profileName) throws SQLException
   {

      m_profileName = profileName;
	  if (_isLocalTesting) {
		    m_registerTemplate = ENABLE_TEMPLATE;
		      m_translator = (ITranslationAll) ParserFactory.getParser("oracle.dbtools.migration.parser.sybase.SybaseParserMain");
		
	  } else {
		  // Query to determine if profile exists and if it can register templates
	      PreparedStatement ps = m_conn.prepareStatement("select translation_registration from all_sql_translation_profiles " +
	                                                     "where '\"'||owner||'\".\"'||profile_name||'\"' = ?");
	      // The bound name is compared to owner and profile_name, each wrapped in double quotes
	      // and joined by a dot. Only a fully quoted name such as "APP"."PROF" matches, while a
	      // bare PROF finds no row and the SQLException below is thrown.
	      ps.setString(1, profileName);
	      
	
	      ResultSet rs = ps.executeQuery();
	      if (rs.next() == false)
	         throw new SQLException("SQL translation profile " + profileName + " not found");
	
	      String profileEnabled = rs.getString(1);  
		  rs.close();
	      ps.close();
	     
	      // Only the exact string TRUE enables registration; any other value, including a
	      // lowercase true, disables it.
	      m_registerTemplate = (profileEnabled.equals("TRUE"));
	      
	      m_translator = (ITranslationAll) ParserFactory.getParser("oracle.dbtools.migration.parser.sybase.SybaseParserMain");
	     

   }
	  }

   
   /**
    * Reads the character stream in 4096-character chunks until read returns -1, and wraps any
    * IOException in an SQLException.
    */
   private static String
   clobToString(CLOB clob) throws SQLException
   {
      Reader r = clob.getCharacterStream();
      StringBuffer sb = new StringBuffer();
      char buffer[] = new char[4096];
      int nchar;
      try
      {
    	  
         while ((nchar = r.read(buffer)) != -1)
            sb.append(buffer, 0, nchar);
      }
      catch (IOException e)
      {
         throw new SQLException(e);
      }
      return sb.toString();
   }

   
   /**
    * Creates a non-cached temporary CLOB whose duration argument differs between testing and
    * server mode. It writes the text at offset 1 because LOB positions are 1-based.
    */
   private static CLOB
   stringToCLOB(String text) throws SQLException
   {
	   CLOB clob = null;
	   if (_isLocalTesting) {
		   clob = CLOB.createTemporary(m_conn, false, 10);
	   } else {
		   clob = CLOB.createTemporary(m_conn, false, 12);
	   }
      
	   clob.setString(1L, text);
   
      return clob;
   }

   
   // Strips a trailing semicolon unless the statement is a PL/SQL block or CREATE OR REPLACE unit
   private String
   removeTrailingComma(String stmt)
   {
      // Trimming first lets a trailing semicolon followed by whitespace be found; for example
      // "SELECT 1;  " becomes "SELECT 1".
      stmt = stmt.trim();

      // The prefix checks are case-sensitive, so a lowercase "begin" block loses its final
      // semicolon like any plain statement.
      if (stmt.startsWith("CREATE OR REPLACE PACKAGE")        ||
          stmt.startsWith("CREATE OR REPLACE PROCEDURE")      ||
          stmt.startsWith("CREATE OR REPLACE FUNCTION")       ||
          stmt.startsWith("CREATE OR REPLACE TRIGGER")        ||
          stmt.startsWith("DECLARE")                          ||
          stmt.startsWith("BEGIN")                               )
        return stmt;

      // At most one semicolon is removed: "SELECT 1;;" becomes "SELECT 1;".
      return stmt.endsWith(";") ? stmt.substring(0, stmt.length() - 1) : stmt;
   }

   
   /**
    * Finds a translation by first matching sql_hash values, both computed under this profile, and
    * then confirming with an exact dbms_lob.compare. Only rows with enabled = 'TRUE' count, and
    * null is returned when no row matches.
    */
   private String
   lookupTemplate(String fingerprint) throws SQLException
   {
      String query =
         "select translated_text from all_sql_translations " +
         "where '\"'||owner||'\".\"'||profile_name||'\"' = ? and " +
         "dbms_sql_translator.sql_hash(?, sql_text) = dbms_sql_translator.sql_hash(?, ?) and " +
         "dbms_lob.compare(sql_text,?) = 0 and enabled = 'TRUE'";

      // The same temporary CLOB is bound twice, once for the hash and once for the exact
      // comparison.
      CLOB fp = stringToCLOB(fingerprint);
      PreparedStatement ps = m_conn.prepareStatement(query);
      ps.setString(1, m_profileName);
      ps.setString(2, m_profileName);
      ps.setString(3, m_profileName);
      ps.setClob(4, fp);
      ps.setClob(5, fp);

      ResultSet rs = ps.executeQuery();
      String translated_text = null;
      // Only the first matching row is used.
      if (rs.next() != false)
         translated_text = clobToString((CLOB) rs.getClob(1));
      rs.close();
      ps.close();

      Debug("found " + translated_text + " for " + fingerprint);
      return translated_text;
   }

   /**
    * In testing mode only the debug line runs; otherwise the profile name, fingerprint and
    * template are passed to dbms_sql_translator.register_sql_translation with true as the fourth
    * argument.
    */
   private void
   registerTemplate(String fingerprint, String template) throws SQLException
   {
	   Debug("registering " + template + " for " + fingerprint);
	   if (!_isLocalTesting) {
	      CallableStatement cs = m_conn.prepareCall("begin dbms_sql_translator.register_sql_translation(?,?,?,true); end;");
	      cs.setString(1, m_profileName);
	      cs.setClob(2, stringToCLOB(fingerprint));
	      cs.setClob(3, stringToCLOB(template));
	      cs.execute();
	      cs.close();
	   }
   }
   
   /**
    * translated must have at least one element, and index 0 receives the result or null. The
    * registered-translation lookup always comes before parsing, so the parser runs only on a miss.
    */
   public void
   translateSQL_(CLOB original, CLOB[] translated) throws SQLException,
                                                  TranslationException,
                                                  NoSuchObjectException, PersistenceException
   {
      String orig = clobToString(original);
      String result = null;
      String fp = null;


      HashMap variables = null;

      
      Debug("original SQL " + orig);
      try {
    	  
          // The fingerprint text is what gets looked up, translated and registered; the captured
          // values are applied only at the end.
          Fingerprint fingerprint = m_translator.fingerprint(orig);
          fp = fingerprint.getFingerprint();
          variables =  fingerprint.getValues();
          Debug("fingerprint " + fp);
          
          result = lookupTemplate(fp);
          
          
          if (result == null) {
	             TranslateResultWithASTs parsed = null;
	          
	             String template = "";
	          	// Use the repository's schema mapping for this profile when available
	          	if (isRepo(m_conn)) {
	          		// The mapping is looked up by the static _profileName, meaning the name read
	          		// by the most recent getTranslator call.
	          		SchemaDetails schemaDetails = getSchemaDetails(m_conn, _profileName);
	
	          		if (schemaDetails != null) {
	          				parsed = RepoTranslationAPI.translate(fp,
	          						schemaDetails, 
	          						new PersistenceManager(m_conn),
	          						"oracle.dbtools.migration.parser.sybase.SybaseParserMain");
	          		}else {
	          			parsed = RepoTranslationAPI.translate(fp,
	          					"oracle.dbtools.migration.parser.sybase.SybaseParserMain");
	          		}
	          	} else 
	          		parsed = RepoTranslationAPI.translate(fp, "oracle.dbtools.migration.parser.sybase.SybaseParserMain");		
	             
                 // The parser output passes through removeTrailingComma, so single statements lose
                 // their final semicolon while PL/SQL units keep it.
                 template = removeTrailingComma(parsed.getTargetString());

	              result = template;
	             
          }

          Debug("template " + result);
          
      } catch (SQLException e) {
    	  System.out.println("original SQL: "+orig);
      }catch (TranslationException e) {
    	  System.out.println("original SQL: "+orig);
      }catch (PersistenceException e) {
    	  System.out.println("original SQL: "+orig);
      }catch (NoSuchObjectException e) {
    	  System.out.println("original SQL: "+orig);
      }

               
               
      // register template to database if initiated
      if (m_registerTemplate) {
    	  if (result != null && fp != null) {
    		  registerTemplate(fp, result);            
    	  }
    	  // register original SQL statement if translate fails
    	  if (result == null && fp != null) {
    		   // When translation fails, the fingerprint itself becomes both the registered
    		   // template and the returned result, so the statement still goes through with its
    		   // values restored below.
    		   result = fp;
    	       registerTemplate(fp, result);
    	  }
              }
      
      String convertedResult = result;
      // variables is null when fingerprinting failed, and then the result is returned without
      // substitution.
      if (convertedResult != null && variables != null) {
    	  Set<String> bindVars = variables.keySet();
	      Iterator<String> iterator1 = bindVars.iterator();
	      String key;
	      String value;
	      
	      	 while (iterator1.hasNext()) {
	      		key = iterator1.next();
		   		value = (String) variables.get(key);
		   		
		   		Debug("replace "+key+" with "+value);
		   		// Keys are treated as regular expressions and values are substituted literally;
		   		// the order of replacement follows HashMap iteration.
		   		convertedResult = convertedResult.replaceAll(key, Matcher.quoteReplacement(value));
		   		
	 	  }
      
      }
      Debug("translated SQL " + convertedResult);
      // A null result yields a null CLOB.
      translated[0] = (convertedResult == null) ? null : stringToCLOB(convertedResult);
   }



	/**
	 * Returns a SchemaDetails for the value stored under PROP_KEY "BABELFISH:" plus the profile
	 * name. When several rows exist the last one read wins, and null is returned when there is no
	 * row or any exception occurs.
	 */
	private SchemaDetails getSchemaDetails(Connection connection, String profileName) {

		String selectMappingSQL = "SELECT value from MD_ADDITIONAL_PROPERTIES WHERE PROP_KEY=:targetSchemaName";

		PreparedStatement statementSelectMappings = null;
		ResultSet resultSelectMappings = null;
		SchemaDetails schemaDetails = null;

		try {

			statementSelectMappings = connection.prepareStatement(selectMappingSQL);
			// The named placeholder :targetSchemaName is bound by position 1.
			statementSelectMappings.setString(1, "BABELFISH:" + profileName);
			resultSelectMappings = statementSelectMappings.executeQuery();
			while (resultSelectMappings.next()) {
				String schemaName = resultSelectMappings.getString(1);

				schemaDetails = new SchemaDetails(schemaName);

			}

		} catch (Exception e) {
			// swallow exception, can happen properties don't exist etc as optional

		} finally {
			if (statementSelectMappings != null)
				try {
					statementSelectMappings.close();
				} catch (SQLException e) {
				}
			if (resultSelectMappings != null)
				try {
					resultSelectMappings.close();
				} catch (SQLException e) {
				}

		}

		return schemaDetails;
	}

	/**
	 * Treats the database as a repository when SELECT REVISION FROM MD_REPOVERSIONS runs and its
	 * first row can be read; an SQLException from either step returns false.
	 */
	private boolean isRepo(Connection connection) {
		Statement statement = null;
		ResultSet rsVersion = null;

		int revision = 0;
		try {
			if (connection != null) {
				statement = connection.createStatement();
				rsVersion = statement.executeQuery("SELECT REVISION FROM MD_REPOVERSIONS");
				rsVersion.next();
				revision = rsVersion.getInt("REVISION");
			}
		} catch (SQLException e) {
			return false;
		} finally {
			CloseableResultSet.close(statement, rsVersion);
		}

		return true;
	}

	
   /**
    * oracleCode is ignored; both out-parameters are single-element arrays written at index 0.
    */
   public void
   translateError_(int oracleCode, int[] tsqlCode, String[] sqlState) throws SQLException,
                                                                   TranslationException
   {
      // every error is reported as success
      tsqlCode[0] = 0;
      sqlState[0] = "00000";
   }


   static public void
   translateSQL(CLOB originalSQL, CLOB[] translatedSQL) throws  SQLException,
                                                       TranslationException,
                                                       NoSuchObjectException, PersistenceException
   {
      // Static entry point: the profile lookup and translator caching happen on every call before
      // delegating.
      getTranslator().translateSQL_(originalSQL, translatedSQL);
   }

	static public void
	translateSQL(CLOB originalSQL, CLOB[] translatedSQL, Connection conn, String schema) throws Exception {
		
		// These assignments are never undone, so after one call the whole class keeps using this
		// connection and testing mode.
		_isLocalTesting = true;
		m_conn = conn;
		_callingSchema = schema;
		translateSQL(originalSQL, translatedSQL);
	}

   static public void
   translateError(int oracleCode, int[] tsqlCode, String[] sqlState) throws SQLException,
                                                                   TranslationException
   {
      // Resolves the translator the same way as translateSQL before delegating.
      getTranslator().translateError_(oracleCode, tsqlCode, sqlState);
   }

}
