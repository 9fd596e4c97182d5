/*
 * Builds the setup that lets the database scheduler run RMAN through shell scripts on the server.
 * The constructor reads the server's home directory and SID once under the connection lock. From
 * these it derives a script directory in both slash styles and fills Unix and Windows versions of
 * a child wrapper script and a detached wrapper script. The unix flag picks which directory and
 * script the combined getters return, and the setters let a dialog replace scripts or flip the
 * flag. generateConfigurationScript then reads those current values and emits one PL/SQL block
 * that writes the scripts to the server and registers two scheduler programs that run them.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupactionjobs;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class ConfigurationGenerator
{
  /**
   * Home path and SID as read from the server; both are concatenated into the Unix scripts as they
   * stand, so a null value becomes the literal text null.
   */
  private String  homeDir;
  private String  sid;
  /**
   * True when the home path uses forward slashes; it selects the Unix or Windows member of each
   * pair below and decides whether generateConfigurationScript produces a block at all.
   */
  private boolean unix;
  
  /**
   * The same directory in forward-slash and backslash form, so flipping unix always yields a path
   * in the matching style; both end with a separator so file names are appended directly.
   */
  private String  unixServerScriptDir;
  private String  windowsServerScriptDir;
  
  /**
   * Unix wrappers the scheduler runs, where $1 is the RMAN command file and $2 the log file; the
   * child form waits for RMAN while the detached form runs it in the background.
   */
  private String  unixChildScript;
  private String  unixDetachedScript;

  /**
   * The Windows versions are only a comment line carrying the not-supported message, so nothing
   * runnable is produced for Windows.
   */
  private String  windowsChildScript;
  private String  windowsDetachedScript;

  
  /**
   * If the lock is not obtained or the query fails, homeDir and sid stay null and serverScriptDir
   * stays null, so both server script directories are left null.
   */
  public ConfigurationGenerator(Connection connection)
  {
    String serverScriptDir = null;
    
    // The lock serializes use of the shared connection, and the finally block releases it even
    // when the query or the path handling throws.
    if (Connections.getInstance().lock(connection)) {
      try {
        // The call text comes from a named query resource and must expose out parameters named
        // HOME and SID.
        String query = Utils.getQuery(ConfigurationGenerator.class, connection, "retrieveConfigValues");
        CallableStatement call;
        try {
          
            call = connection.prepareCall(query);
            call.registerOutParameter("HOME", Types.VARCHAR);
            call.registerOutParameter("SID", Types.VARCHAR);
            call.execute();
            
            homeDir = call.getString("HOME");
            sid = call.getString("SID");
            
            // The separator is inferred from the home path itself, and any backslash means
            // Windows. Example: /u01/app/oracle gives /u01/app/oracle/sqldeveloper/dbascripts/
            // with unix true, while C:\oracle\ gives C:\oracle\sqldeveloper\dbascripts\ with unix
            // false, and the endsWith check avoids a doubled separator.
            String fs = "/";
            if (homeDir.contains("\\")) {
          	  fs = "\\";
            }
            if (homeDir.endsWith(fs)) {
          	  serverScriptDir = homeDir + "sqldeveloper" + fs + "dbascripts" + fs;
            } else {
          	  serverScriptDir = homeDir + fs + "sqldeveloper" + fs + "dbascripts" + fs;
            }
            unix = fs.equals("/");
            
        } catch (SQLException e) {
            // The first stack frame serves as the log message. The error is then shown with the
            // query text, and construction continues with these fields unset.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            ExceptionHandler.handleException(e, query,-1);
        }
      } finally {
          Connections.getInstance().unlock(connection);
      }
    }

    // RMAN connects as TARGET / using OS authentication through ORACLE_HOME and ORACLE_SID; any
    // non-zero RMAN status becomes exit -1 so the scheduler sees the job fail.
    unixChildScript = 
      "#!/bin/sh\n" +
      "export ORACLE_HOME=" + homeDir + "\n" + 
      "export ORACLE_SID=" + sid + "\n" + 
      "export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:$ORACLE_HOME/lib\n" + 
      "$ORACLE_HOME/bin/rman TARGET / @$1 >& $2\n" + 
      "if [ \"$?\" -ne \"0\" ]; then\n" + 
      "   exit -1\n" + 
      "fi\n" + 
      "exit 0\n";

    // The braces with & put RMAN in a background group, so the script itself returns 0 at once; if
    // RMAN fails, that group runs dbstart for the home before exiting -1.
    unixDetachedScript = 
      "#!/bin/sh\n" + 
      "export ORACLE_HOME=" + homeDir + "\n" + 
      "export ORACLE_SID=" + sid + "\n" + 
      "export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:$ORACLE_HOME/lib\n" + 
      "{\n" + 
      "   $ORACLE_HOME/bin/rman TARGET / @$1 >& $2;\n" + 
      "   if [ \"$?\" -ne \"0\" ]; then\n" + 
      "      $ORACLE_HOME/bin/dbstart $ORACLE_HOME;\n" + 
      "      exit -1;\n" + 
      "   fi;\n" + 
      "   exit 0;\n" + 
      "} &\n" +
      "exit 0\n";
    
    windowsChildScript = "# " + DbaNavigatorResources.getString("BACKUP_NO_WINDOWS_EXECUTION");
    windowsDetachedScript = "# " + DbaNavigatorResources.getString("BACKUP_NO_WINDOWS_EXECUTION");

    // Example: C:\oracle\sqldeveloper\dbascripts\ becomes C:/oracle/sqldeveloper/dbascripts/ in
    // the Unix field and stays unchanged in the Windows field.
    if (serverScriptDir != null) {
      unixServerScriptDir = serverScriptDir.replace('\\', '/');
      windowsServerScriptDir = serverScriptDir.replace('/', '\\');
    }
  }
  
  public void setUnix(boolean unixIn)
  {
    this.unix = unixIn;
  }
  
  public boolean isUnix()
  {
    return unix;
  }
  
  public void setUnixServerScriptDir(String dir)
  {
    this.unixServerScriptDir = dir;
  }
  
  public String getUnixServerScriptDir()
  {
    return unixServerScriptDir;
  }
  
  public void setWindowsServerScriptDir(String dir)
  {
    this.windowsServerScriptDir = dir;
  }

  public String getWindowsServerScriptDir()
  {
    return windowsServerScriptDir;
  }

  public void setUnixChildScript(String script)
  {
    this.unixChildScript = script;
  }

  public String getUnixChildScript()
  {
    return unixChildScript;
  }

  public void setUnixDetachedScript(String script)
  {
    this.unixDetachedScript = script;
  }
  
  public String getUnixDetachedScript()
  {
    return unixDetachedScript;
  }

  public void setWindowsChildScript(String script)
  {
    this.windowsChildScript = script;
  }

  public String getWindowsChildScript()
  {
    return windowsChildScript;
  }

  public void setWindowsDetachedScript(String script)
  {
    this.windowsDetachedScript = script;
  }
  
  public String getWindowsDetachedScript()
  {
    return windowsDetachedScript;
  }
  
  /**
   * These three getters resolve against the current unix flag, so their results change after
   * setUnix.
   */
  public String getServerScriptDir()
  {
    return unix ? unixServerScriptDir : windowsServerScriptDir;
  }

  public String getChildScript()
  {
    return unix ? unixChildScript : windowsChildScript;
  }
  
  public String getDetachedScript()
  {
    return unix ? unixDetachedScript : windowsDetachedScript;
  }
  
  /**
   * The credential name is wrapped in double quotes in the output, so it is used as a quoted
   * identifier with its case kept. In Windows mode only a SQL comment is returned, and the default
   * credential is left unchanged.
   */
  public String generateConfigurationScript(String credential)
  {
    if (!isUnix()) {
      return "-- " + DbaNavigatorResources.getString("BACKUP_NO_WINDOWS_EXECUTION");
    }
    
    // Stores the chosen credential as the new default through the RMAN script control before the
    // block has been built or run.
    RMANScriptProcessorActionControl.updateDefaultCredential(credential);
    
    String serverScriptDir = getServerScriptDir();
    String childScript = getChildScript();
    String detachedScript = getDetachedScript();
    
    StringBuffer script = new StringBuffer();
    script.append("BEGIN \n");
    
    // -- drop existing programs regardless
    script.append("    BEGIN \n");
    // Each drop sits in its own block whose WHEN OTHERS handler discards the error, so a program
    // that does not exist yet does not stop the outer block.
    script.append("        DBMS_SCHEDULER.DROP_PROGRAM( \n");
    script.append("          program_name => 'SQLDEV$DBA_CHILD', \n"); 
    script.append("          force => TRUE); \n"); 
    script.append("    EXCEPTION \n");
    script.append("        WHEN OTHERS THEN \n");
    script.append("          NULL; \n"); 
    script.append("    END; \n");
    
    script.append("    BEGIN \n");
    script.append("        DBMS_SCHEDULER.DROP_PROGRAM(  \n");
    script.append("          program_name => 'SQLDEV$DBA_DETACHED', \n"); 
    script.append("          force => TRUE); \n"); 
    script.append("    EXCEPTION \n");
    script.append("        WHEN OTHERS THEN \n");
    script.append("          NULL; \n"); 
    script.append("    END; \n");
    
    if (unix) {
      // -- drop prior
      script.append("    BEGIN \n");
      // With force TRUE and defer FALSE, a running copy of the job is stopped before it is
      // dropped.
      script.append("        DBMS_SCHEDULER.DROP_JOB(  \n"); 
      script.append("          job_name => 'SQLDEV$DBA_MKDIR', \n"); 
      script.append("          defer => FALSE, force => TRUE); \n"); 
      script.append("    EXCEPTION \n");
      script.append("        WHEN OTHERS THEN \n");
      script.append("          NULL; \n");
      script.append("    END; \n");
      // then create
      script.append("    DBMS_SCHEDULER.CREATE_JOB( \n"); 
      script.append("      job_name=>'SQLDEV$DBA_MKDIR', \n"); 
      script.append("      job_type=>'EXECUTABLE', \n"); 
      script.append("      job_action=>'/bin/mkdir', \n"); 
      // The two arguments are set just below: -p makes mkdir create any missing parent directories
      // and not fail when the directory already exists.
      script.append("      number_of_arguments => 2, \n"); 
      script.append("      enabled => false, \n"); 
      // The job is run in the current session so the directory exists before PUT_FILE; the earlier
      // drop handles a job left over from a previous attempt.
      script.append("      auto_drop =>true); \n");
      script.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_MKDIR',1,'-p'); \n");
      script.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_MKDIR',2,'" + serverScriptDir + "'); \n");
      // Executable jobs run under the OS account of this credential.
      script.append("    DBMS_SCHEDULER.SET_ATTRIBUTE('SQLDEV$DBA_MKDIR','credential_name','\"" + credential + "\"'); \n");
      script.append("    DBMS_SCHEDULER.RUN_JOB('SQLDEV$DBA_MKDIR', use_current_session => TRUE); \n");
    }
    
    // -- PUT FILE (no directory object)
    script.append("    DBMS_SCHEDULER.PUT_FILE('" + serverScriptDir + "marker', NULL, '\"" + credential
        + "\"', '\n'); \n");
    // With a NULL directory object, PUT_FILE takes the first argument as the full destination
    // path; the script text goes in as a string literal, so the newlines of the Unix scripts carry
    // into the file.
    script.append("    DBMS_SCHEDULER.PUT_FILE('" + serverScriptDir + "dba_child_job.sh', NULL, '\"" + credential
        + "\"', '" + childScript + "'); \n");
    script.append("    DBMS_SCHEDULER.PUT_FILE('" + serverScriptDir + "dba_detached_job.sh', NULL, '\"" + credential
        + "\"', '" + detachedScript + "'); \n");
    
    if (unix) {
      // -- drop prior chmod job
      script.append("    BEGIN \n");
      script.append("        DBMS_SCHEDULER.DROP_JOB(  \n"); 
      script.append("          job_name => 'SQLDEV$DBA_CHMOD', \n"); 
      script.append("          defer => FALSE, force => TRUE); \n"); 
      script.append("    EXCEPTION \n");
      script.append("        WHEN OTHERS THEN \n");
      script.append("          NULL; \n");
      script.append("    END; \n");
      // then create
      script.append("    DBMS_SCHEDULER.CREATE_JOB( \n"); 
      script.append("      job_name=>'SQLDEV$DBA_CHMOD', \n"); 
      script.append("      job_type=>'EXECUTABLE', \n"); 
      script.append("      job_action=>'/bin/chmod', \n"); 
      script.append("      number_of_arguments => 3, \n"); 
      script.append("      enabled => false, \n"); 
      script.append("      auto_drop =>true); \n");
      // chmod +x marks both wrapper files executable, which the executable programs created below
      // need in order to run them.
      script.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_CHMOD',1,'+x'); \n");
      script.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_CHMOD',2,'" + serverScriptDir + "dba_child_job.sh'); \n");
      script.append("    DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE('SQLDEV$DBA_CHMOD',3,'" + serverScriptDir + "dba_detached_job.sh'); \n");
      script.append("    DBMS_SCHEDULER.SET_ATTRIBUTE('SQLDEV$DBA_CHMOD','credential_name','\"" + credential + "\"'); \n");
      // This job has no schedule, so ENABLE starts it, and auto_drop removes it afterwards; unlike
      // the mkdir job, it is not run in the current session.
      script.append("    DBMS_SCHEDULER.ENABLE('SQLDEV$DBA_CHMOD'); \n");
    }

    // -- CREATE_PROGRAM
    script.append("    DBMS_SCHEDULER.CREATE_PROGRAM( \n");
    script.append("        program_name => 'SQLDEV$DBA_CHILD', \n");
    script.append("        program_type => 'executable', \n");
    script.append("        program_action => '" + serverScriptDir + "dba_child_job.sh', \n");
    script.append("        number_of_arguments => 2, \n");
    script.append("        enabled => FALSE); \n");
    script.append("    DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT( \n");
    script.append("        program_name => 'SQLDEV$DBA_CHILD', \n");
    script.append("        argument_position => 1, \n");
    script.append("        argument_type => 'CHAR'); \n");
    script.append("    DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT( \n");
    script.append("        program_name => 'SQLDEV$DBA_CHILD', \n");
    script.append("        argument_position => 2, \n");
    script.append("        argument_type => 'CHAR'); \n");
    script.append("    DBMS_SCHEDULER.ENABLE('SQLDEV$DBA_CHILD'); \n");
    
    script.append("    DBMS_SCHEDULER.CREATE_PROGRAM( \n");
    script.append("        program_name => 'SQLDEV$DBA_DETACHED', \n");
    script.append("        program_type => 'executable', \n");
    script.append("        program_action => '" + serverScriptDir + "dba_detached_job.sh', \n");
    script.append("        number_of_arguments => 2, \n");
    script.append("        enabled => FALSE); \n");
    script.append("    DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT( \n");
    script.append("        program_name => 'SQLDEV$DBA_DETACHED', \n");
    script.append("        argument_position => 1, \n");
    script.append("        argument_type => 'CHAR'); \n");
    script.append("    DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT( \n");
    script.append("        program_name => 'SQLDEV$DBA_DETACHED', \n");
    script.append("        argument_position => 2, \n");
    script.append("        argument_type => 'CHAR'); \n");
    // A detached program's run is not treated as complete when the script exits; the scheduler
    // waits for an explicit end-of-run signal instead.
    script.append("    DBMS_SCHEDULER.SET_ATTRIBUTE('SQLDEV$DBA_DETACHED', 'detached', TRUE); \n");
    script.append("    DBMS_SCHEDULER.ENABLE('SQLDEV$DBA_DETACHED'); \n");
    
    // Everything above runs as one anonymous block, so an unhandled error in any step skips the
    // remaining steps.
    script.append("END; \n");
    
    return script.toString();
  }
  
}
