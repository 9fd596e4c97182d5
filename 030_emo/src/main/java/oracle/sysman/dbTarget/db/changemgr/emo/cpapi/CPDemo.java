/*
 * Runs a command-line walkthrough of the change plan API against a repository and a target
 * database. main logs in through ChangePlanAccess, replaces any plan with the same name and owner,
 * and stores pre- and post-scripts on it. It then builds test objects in the target schema and
 * adds change items read from them through XMLAccessor, editing objects between reads to produce
 * modified definitions. The private helpers split the host:port:sid[:user/password] argument into
 * a thin JDBC URL, a username and a password, and recreate the test schema. Any SQL, change plan
 * or XML accessor exception ends the run with exit status 0.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorException;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorSettings;
import oracle.xml.parser.v2.XMLDocument;

/**
 * Every step runs from main in one pass; no state is kept between runs except what is written to
 * the repository and the target database.
 */
public class CPDemo
{
   /**
    * The main demo method for the Change Plan API
    *
    * @param args The command-line arguments.  The first argument is the
    * repository in the format host:port:sid, optionally followed by
    * :username/password.  The second and third arguments are an optional
    * repository username and password.  The fourth argument is an optional
    * test number that turns on regression-test mode.  The fifth argument is
    * an optional target database in the same format as the first.
    */
   public static void main( String[] args )
   {
      // Only the repository argument is required; exit status is 0 even on this error.
      if ( args.length < 1 )
      {
         System.err.println( "No argument(s) supplied" );
         usage();
         System.exit(0);
      }

      String hps = args[0];

      // construct the URL string
      String cString = getURL( hps );
      // getURL returns null when the argument has fewer than two colons or an empty host, so the
      // run stops here.
      if ( cString == null )
      {
         System.err.println( "No URL generated, args[0]: " + args[0] );
         usage();
         System.exit( 0 );
      }

      String user = null, pwd = null;
      // Explicit username and password arguments take precedence; otherwise the trailing
      // user/password part of the first argument is used, and defaults apply only when neither
      // yields a value. The explicit username is uppercased, and so is a parsed one.
      if ( args.length >= 3 && args[1] != null && args[2] != null )
      {
         user = args[1].toUpperCase();
         pwd = args[2];
      }
      else
      {
         user = getUsername( hps );
         if ( user != null )
            user = user.toUpperCase();
         pwd = getPassword( hps );
      }
      if ( user == null )
         user = "SYSMAN";
      if ( pwd == null )
         pwd = "sysman";

      boolean regtestMode = false;
      String testNum = null;  // set if regtestMode is true

      String testSchema = "CPAPI_TEST";
      String cpName = "CP1";
      // A non-empty fourth argument switches to regression mode and derives both names from it, so
      // test number 7 gives schema CM_CPTEST_7 and plan CMCPChangePlan7.
      if ( args.length >= 4 && args[3] != null && args[3].length() > 0 )
      {
         regtestMode = true;
         testNum = args[3];
         testSchema = "CM_CPTEST_" + testNum;
         cpName = "CMCPChangePlan" + testNum;
      }

      ChangePlanAccess cpAccess = new ChangePlanAccess();
      try
      {
         // login and create the change plan
         cpAccess.login( user, pwd, cString );

         System.out.println( "Logged in as " + user );

         boolean connValid = cpAccess.isValidConnection();
         System.out.println( " The connection is " +
                             (connValid?"":"NOT ") + "valid." );

         // The plan is removed first so the create below starts with no plan of this name and
         // owner; only reason 4 is tolerated, any other failure propagates to the outer handler.
         boolean wasRemoved = true;
         try { cpAccess.removeChangePlan( cpName, user ); }
         catch ( ChangePlanAccessException cpe )
         {
            // reason 4: the change plan does not exist
            if ( cpe.getReason() == 4 )
               wasRemoved = false;
            else
               throw cpe;
         }
         if ( wasRemoved )
            System.out.println( "Change plan " + cpName + " owned by " + user +
                                " was removed." );
         else
            System.out.println( "Change plan " + cpName + " owned by " + user +
                                " was not removed because it doesn't exist." );

         ChangePlanInfo cpInfo = new ChangePlanInfo( cpName, user );
         cpInfo.setPlanDescription( "This is a change plan created by CPDemo" );
         cpAccess.createChangePlan( cpInfo );

         System.out.println( "Change plan " + cpName + " owned by " + user +
                             " was created." );

         ChangePlan cp = cpAccess.getOneChangePlan( cpName, user );
         System.out.println("Retrieved ChangePlan object just created:");
         System.out.println(cp.toString());

         // The scripts move rows of cpapi_test2 through a temporary table into cpapi_test1 with
         // values doubled; here they are only stored and read back, not executed.
         String preScript = "create table " + testSchema + ".cpapi_temp (c1 number);\n" +
            "insert into " + testSchema + ".cpapi_temp (c1) select c1 from " + testSchema +
            ".cpapi_test2;\n" +
            "commit;";
         String postScript = "insert into " + testSchema + ".cpapi_test1 (c1) select c1*2 from " +
            testSchema + ".cpapi_temp;\n" +
            "drop table " + testSchema + ".cpapi_temp;\n" +
            "commit;";

         cp.setPreScript( preScript );
         cp.setPostScript( postScript );

         String retPre = cp.getPreScript();
         String retPost = cp.getPostScript();
         // The round trip is checked by exact string equality, so any change to whitespace or line
         // endings during storage shows up as a failure.
         if ( preScript.equals( retPre ) && postScript.equals( retPost ) )
            System.out.println( "Pre- and post-script tests succeeded." );
         else
         {
            System.out.println( "Pre- and post-script tests failed:" );
            System.out.println( " retPre: " + retPre );
            System.out.println( " retPost: " + retPost );
            System.err.println("Pre- and post-script tests failed.");
         }

         OracleDataSource ods = new OracleDataSource();
         // The target database defaults to the repository URL; a fifth argument in
         // host:port:sid:user/password form replaces URL, user and password together.
         String tcString = cString;
         String tcUser = "SYSTEM";
         String tcPwd = "MANAGER";
         if ( args.length >= 5 && args[4] != null && args[4].length() > 0 )
         {
            String tcHPS = args[4];
            tcString = getURL( tcHPS );
            tcUser = getUsername( tcHPS );
            tcPwd = getPassword( tcHPS );
         }
         ods.setURL( tcString );
         ods.setUser( tcUser );
         ods.setPassword( tcPwd );

         // get a connection to the target database and create the test
         // schema and schema objects
         OracleConnection conn = (OracleConnection)ods.getConnection();
         // All DDL for the test objects and later redefinitions goes through this one statement on
         // the wrapped target connection.
         CMConnection cmConn = new CMConnection(conn);
         Statement dmlStmt = cmConn.createStatement();

         // In regression mode this block is skipped, so the later reads from the database rely on
         // the schema and its objects already existing.
         if ( !regtestMode )
         {
            createTestSchema( dmlStmt, testSchema );

            dmlStmt.execute( "create table " + testSchema + ".cpapi_test1 (c1 number)" );
            dmlStmt.execute( "comment on table " + testSchema + ".cpapi_test1 is 'Comment on table cpapi_test1'" );
            dmlStmt.execute( "comment on column " + testSchema +
                         ".cpapi_test1.c1 is 'Comment on column cpapi_test1.c1'" );

            dmlStmt.execute( "create table " + testSchema + ".cpapi_test2 (c1 number)" );

            dmlStmt.execute( "create table " + testSchema + ".cpapi_test3 (c1 number)" );

            dmlStmt.execute( "create table " + testSchema + ".cpapi_test4 (c1 number)" );

            // Function f1 reads cpapi_test4, which must already exist when the function is created
            // for it to compile cleanly.
            dmlStmt.execute( "create or replace function " + testSchema + ".f1 ( p_mult in number ) " +
                         "return number as \n" +
                         "  m_count number;\n" +
                         "  begin\n" +
                         "    select count(*) into m_count from cpapi_test4;\n" +
                         "    return p_mult * m_count;\n" +
                         "  end;\n");

            dmlStmt.execute( "create table " + testSchema + ".cpapi_mvltest( " +
                         " c1 number primary key, " +
                         " c2 number)" );

            dmlStmt.execute( "create materialized view log on " + testSchema + ".cpapi_mvltest" );
         }

         ChangeItem ci = null;
         XMLDocument tDoc1 = null, tDoc2 = null;

         XMLAccessor xa = null;
         XMLAccessorSettings xacImpl = new XMLAccessorSettings();
         // If the WEB_INF_ROOT system property is unset, getProperty returns null and that null is
         // passed as the XSL root.
         xacImpl.setXslRoot( System.getProperty( "WEB_INF_ROOT" ) );

         // Each XMLAccessor is initialized from the live database and its document captures the
         // object's definition at that moment, so reads before and after a redefinition yield two
         // different documents.
         xa = XMLAccessor.getXMLAccessorForType(0,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_TEST1", true);
         tDoc1 = xa.getDocument();

         // The item is built from the definition just read; the printed text calls this the Create
         // change item.
         ci = new ChangeItem( 1,
                              ChangeItemInfo.TABLE,
                              "CPAPI_TEST1",
                              testSchema,
                              "This is an Add change item for " +
                              testSchema+".CPAPI_TEST1",
                              tDoc1, null, xacImpl);
         String ciDDL = ci.getDDL(xacImpl);
         System.out.println( "DDL for Create change item:" );
         System.out.println( ciDDL );

         cp.addChangeItem(ci);

         xa = XMLAccessor.getXMLAccessorForType(8,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "F1", true);
         tDoc1 = xa.getDocument();

         ci = new ChangeItem(4,
                             ChangeItemInfo.FUNCTION,
                             "F1", testSchema,
                             "FUNCTION Change Item", tDoc1, null, xacImpl);
         cp.addChangeItem( ci );

         ciDDL = ci.getDDL(xacImpl);
         System.out.println( "\nDDL for Function Monitor-type change item:" );
         System.out.println( ciDDL );

         // Redefining f1 with a different parameter and body makes the next read differ from the
         // document already stored in the item.
         dmlStmt.execute( "create or replace function " + testSchema + ".f1 ( p_add in number ) " +
                            "return number as \n" +
                            "  m_count number;\n" +
                            "  begin\n" +
                            "    select count(*) into m_count from cpapi_test4;\n" +
                            "    return p_add + m_count;\n" +
                            "  end;\n");

         // update change item
         xa = XMLAccessor.getXMLAccessorForType(8,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "F1", true);
         tDoc2 = xa.getDocument();

         // The item's code is converted and the new definition passed in, then updateChangeItem
         // writes the change back into the plan; the printed text calls the result a modified
         // item.
         ci.convertChangeItem( 2, tDoc2, xacImpl);
         cp.updateChangeItem( ci );

         ciDDL = ci.getDDL(xacImpl);
         System.out.println( "\nDDL for modified Function change item:" );
         System.out.println( ciDDL );

         // retrieve change item
         ci = cp.getOneChangeItem( ci );
         // getOneChangeItem may return null, in which case the second redefinition is skipped.
         if ( ci != null )
         {
            dmlStmt.execute( "create or replace function " + testSchema + ".f1 ( p_sub in number ) " +
                               "return number as \n" +
                               "  m_count number;\n" +
                               "  begin\n" +
                               "    select count(*) into m_count from cpapi_test4;\n" +
                               "    return  m_count - p_sub;\n" +
                               "  end;\n");
            // update change item again
            xa = XMLAccessor.getXMLAccessorForType(8,xacImpl);
            xa.initFromDatabase(cmConn, testSchema, "F1", true);
            tDoc2 = xa.getDocument();

            // Here only the definition is replaced through updateDefinition, with no new code
            // passed, before the plan is updated again.
            ci.updateDefinition( tDoc2, xacImpl );
            cp.updateChangeItem( ci );

            ciDDL = ci.getDDL(xacImpl);
            System.out.println( "\nDDL for twice- modified Function change item:" );
            System.out.println( ciDDL );
         }
         else
         {
            System.out.println("Failed to retrieve change item for function F1");
         }


         xa = XMLAccessor.getXMLAccessorForType(0,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_TEST2", true);
         tDoc1 = xa.getDocument();

         ci = new ChangeItem( 4,
                              ChangeItemInfo.TABLE,
                              "CPAPI_TEST2",
                              testSchema,
                              "Monitoring table " + testSchema +
                              ".CPAPI_TEST2",
                              tDoc1, null, xacImpl);
         cp.addChangeItem(ci);

         // Adding a column and switching to nologging make the re-read table definition differ
         // from the one stored in the item.
         dmlStmt.execute( "alter table " + testSchema +
                          ".cpapi_test2 add (newcol varchar2(20))" );
         dmlStmt.execute( "alter table " + testSchema +
                          ".cpapi_test2 nologging" );

         // update change item
         xa = XMLAccessor.getXMLAccessorForType(0,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_TEST2", true);
         tDoc2 = xa.getDocument();

         ci.convertChangeItem( 2, tDoc2, xacImpl);
         ci.setDescription( "This is a Modify change item" );
         // These source database strings are set on the item before updateChangeItem, so they are
         // saved along with the new definition and description.
         ci.setClientSourceDatabase ( "BogusClientSourceDatabase" );
         ci.setEntMgrSourceDatabase ( "BogusEnterpriseMgrSourceDatabase" );
         ci.setGlobalSourceDatabase ( "BogusGlobalSourceDatabase" );
         cp.updateChangeItem( ci );

         System.out.println( "Added Modify change item for " +
                             testSchema+".CPAPI_TEST2 to change plan " + cpName );
         try
         {
            // An IOException while printing the definition is ignored and the run continues.
            ci.getDefinition().print( System.out );
         } catch ( IOException ioe ) {}

         ciDDL = ci.getDDL(xacImpl);
         System.out.println( "DDL for Modify change item:" );
         System.out.println( ciDDL );

         // ci is reassigned below, so this keeps the Modify item for the retrieval further down.
         ChangeItem modCi = ci;

         xa = XMLAccessor.getXMLAccessorForType(0,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_TEST3", true);
         tDoc1 = xa.getDocument();

         ci = new ChangeItem( 4,
                              ChangeItemInfo.TABLE,
                              "CPAPI_TEST3",
                              testSchema,
                              null, tDoc1, null, xacImpl );
         cp.addChangeItem(ci);

         // A null document is passed with code 3; the printed text calls this the Drop change
         // item.
         ci.convertChangeItem( 3, null, xacImpl);
         cp.updateChangeItem( ci );

         ciDDL = ci.getDDL(xacImpl);
         System.out.println( "DDL for Drop change item:" );
         System.out.println( ciDDL );

         if (modCi != null)
         {
            // retrieve the Modify change item we just created
            ChangeItem createdCi = cp.getOneChangeItem(modCi);
            if (createdCi != null)
            {
               System.out.println("Retrieved change item just created");
               System.out.println(createdCi.toString());

               // convert Modify change item to a Monitor-type change item
               createdCi.convertChangeItem( 4, null, xacImpl);
               System.out.println("\nModify change item converted back to Monitor");
               System.out.println(createdCi.toString());
            }
            else
            {
               System.out.println("Failed to retrieve Change Item just created");
               System.err.println("Failed to retrieve Change Item just created");
            }
         }

         xa = XMLAccessor.getXMLAccessorForType(0,xacImpl);
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_TEST4", true);
         tDoc1 = xa.getDocument();

         ci = new ChangeItem( 4,
                              ChangeItemInfo.TABLE,
                              "CPAPI_TEST4",
                              testSchema,
                              "Monitoring table " + testSchema +
                              ".CPAPI_TEST4",
                              tDoc1, null, xacImpl );
         cp.addChangeItem(ci);

         // create change item for Materialized View Log
         xa = XMLAccessor.getXMLAccessorForType(12,xacImpl);
         // The accessor's document is passed straight into the constructor rather than held in
         // tDoc1.
         xa.initFromDatabase(cmConn, testSchema, "CPAPI_MVLTEST", true);
         ci = new ChangeItem( 1,
                              ChangeItemInfo.MATERIALIZED_VIEW_LOG,
                              "CPAPI_MVLTEST",
                              testSchema,
                              null, xa.getDocument(), null, xacImpl);
         cp.addChangeItem(ci);

         // Logout happens before the target connection is closed; neither is reached if an
         // exception is thrown above.
         cpAccess.logout();

         if ( conn != null )
            conn.close();
      } catch ( SQLException se )
      {
         // Each handler prints diagnostics and exits with status 0, so a caller cannot tell
         // failure from success by exit code.
         System.err.println( "Caught SQLException " + se.getErrorCode() +
                             ": " + se.toString() );
         se.printStackTrace();
         System.exit( 0 );
      } catch ( ChangePlanAccessException cpe )
      {
         System.err.println( "Caught ChangePlanAccessException, reason: " + cpe.getReason() );
         if ( cpe.getCause() != null )
            cpe.getCause().printStackTrace( System.out );
         cpe.printStackTrace( System.out );
         System.exit( 0 );
      } catch ( XMLAccessorException xae )
      {
         System.err.println( "Caught XMLAccessorException:" );
         xae.printStackTrace( System.out );
         System.exit( 0 );
      }

      // Reached only when no exception occurred; the success line goes to standard error and only
      // in regression mode.
      if ( regtestMode )
         System.err.println("Test tvmdmbbw" + testNum + " change plan creation succeeded.");

   }

   private static void usage()
   {
      // The printed form does not mention the optional test number and target database arguments
      // that main accepts.
      System.out.println( "Usage: CPDemo repos-host:port:sid [username password]" );
   }

   /**
    * Drops the schema with cascade and recreates it, so each non-regression run starts with an
    * empty schema; the new user's password equals its name.
    */
   private static void createTestSchema( Statement stmt, String schema )
      throws SQLException
   {
      // error 1918: the user does not exist yet
      try { stmt.execute( "drop user " + schema + " cascade" ); }
      catch ( SQLException se )
      {
         // Error 1918 on the first run is the expected case; any other drop failure stops schema
         // creation.
         if ( se.getErrorCode() != 1918 )
            throw se;
      }
      stmt.execute( "create user " + schema + " identified by " + schema );
      stmt.execute( "grant connect, resource, unlimited tablespace to " + schema );
   }

   private static String getURL( String hps )
   {
      String url = null;
      if ( hps != null )
      {
         // For "h:1521:s:u/p", colon1 is 1, colon2 is 6 and colon3 is 8, giving host h, port 1521
         // and sid s.
         int colon1 = hps.indexOf( ":" );
         int colon2 = hps.indexOf( ":", colon1 + 1 );
         int colon3 = hps.indexOf( ":", colon2 + 1 );

         // A missing first colon (-1), a leading colon (0) or a missing second colon all return
         // null; an empty port between adjacent colons is still accepted.
         if ( colon1 <= 0 || colon2 <= colon1 )
            return null;
         String host = hps.substring( 0, colon1 );
         String port = hps.substring( colon1 + 1, colon2 );
         // Without a third colon the sid runs to the end of the string, so "h:1521:s" gives URL
         // jdbc:oracle:thin:@h:1521:s.
         String sid = ( colon3 > colon2  )
            ? hps.substring( colon2 + 1, colon3 )
            : hps.substring( colon2 + 1 );
         url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
      }
      return url;
   }

   /**
    * The caller must pass a non-null string; with no slash the result is null.
    */
   private static String getUsername( String hps )
   {
      String username = null;
      int slashPos = hps.lastIndexOf( "/" );
      if ( slashPos != -1 )
      {
         // The username is the text between the last colon before the slash and the slash, so
         // "h:1521:s:u/p" gives u; with no colon before the slash, colPos is -1 and the whole
         // prefix becomes the username.
         int colPos = hps.lastIndexOf( ":", slashPos );
         username = hps.substring( colPos + 1, slashPos );
      }
      return username;
   }

   /**
    * Returns everything after the last slash, so "h:1521:s:u/p" gives p and a trailing slash gives
    * an empty string; with no slash the result is null.
    */
   private static String getPassword( String hps )
   {
      String pwd = null;
      int slashPos = hps.lastIndexOf( "/" );
      if ( slashPos != -1 )
         pwd = hps.substring( slashPos + 1 );
      return pwd;
   }
}
