/*
 * Generates DDL for one database object by running the ttSchema command-line tool through a
 * temporary script. getDDL builds a quoted connection string and object name. getArgs picks the
 * flag list from the instance version and whether the schema is a system schema. A TTSchemaTask
 * queued on the RaptorTaskManager then calls run in the background. run joins the arguments into
 * one command line, writes it into a shell script or batch file, executes it, optionally answers a
 * password prompt on standard input, and returns the output and error text.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.timesten.DataSheet;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;

/**
 * Manages execution of command line utility ttSchema and functions which are built around the use of this utility.  
 *
 */
public class TTSchema {
  private static Logger theLogger=Logger.getLogger(TTSchema.class.getPackage().getName());
  private final static String[] SYSTEM_SCHEMA={"SYS","TTREP"};
  /**
   * Group 1 matches the prompt up to and including the colon and any trailing spaces. Group 2 is
   * whatever the tool printed on the same line after the prompt, which run keeps as output.
   */
  private final static Pattern PASSWORD_PROMPT_REGEX = Pattern.compile("(^Enter\\s+password\\s+for\\s+[^:]*:\\s*)(.*)");
  private static final DataSheet theDataSheet=DataSheet.getInstance();
	
	/**
	 * allow the invocation of ttSchema as a background process or task 
	 * @param callBack receives the result; when null the result is waited for and returned
	 * @param theDataSource
	 * @param theSchema
	 * @param theExternalObject one of the significant objects for this type of execution
	 * @param theClientServer use ttSchemaCS instead of ttSchema (not on Windows)
	 * @param promptFlag
	 * @param password
	 */
	public static String getDDL(final TTSchemaSQLTab.ResultCallBack callBack ,final String theDataSource,final String theSchema,final String theExternalObject, final boolean theClientServer, boolean promptFlag, String password) {
	    String theExternalObjectParam = null;
	    String scriptName = null;
		// On Windows the plain ttSchema is always used, whatever theClientServer says.
		if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
			scriptName="ttSchema";
		} else {
			scriptName=theClientServer?"ttSchemaCS":"ttSchema";
		}
		
		// qualify object name, assuming table
		String datasource;
		// A client-server DSN string gets the client driver clause appended after a semicolon,
		// while any other value is wrapped as DSN=name. Either way the whole connection string
		// becomes one double-quoted argument.
		if (theDataSource.indexOf("TTC_SERVER_DSN") != -1) {
			TTInstanceInformation instance = TTInstanceInformation.getInstance();
			datasource = "\"" + escapeQuoted(theDataSource+";"+instance.getClientDriver())+"\"";
		} else {
			datasource = "\"" + "DSN="+escapeQuoted(theDataSource)+"\"";
		}
		// With a schema the object becomes "SCHEMA"."OBJECT", with each part quoted separately so
		// names containing dots or spaces stay whole. Without a schema only the object name is
		// quoted.
		if(theSchema==null) {
			theExternalObjectParam="\"" + escapeQuoted(theExternalObject) + "\"";
		} else {
			theExternalObjectParam="\"" + escapeQuoted(theSchema) +"\""+ "." + "\"" +escapeQuoted(theExternalObject)+"\"";
		}

		String[] args=getArgs(scriptName,datasource,theSchema,theExternalObjectParam);
		TTSchemaTask task= new TTSchemaTask(callBack,scriptName,args, promptFlag, password);
		RaptorTaskManager manager = RaptorTaskManager.getInstance();
		manager.addTask(task);
		// With a callback the method returns an empty string at once and the output arrives later
		// through the callback. Without one, a failure while fetching the result is logged and the
		// empty string is returned.
		if (callBack == null) {
		  try {
		    return (String) task.getResult();
		  } catch (Exception e) { theLogger.log(Level.SEVERE, "Background execution failed", e); }
		}
        return "";
	}

    public static String[] run(final String[] args) {
      return run(args, false, null);
    }

	/**
	 * escape a value placed between double quotes in the generated script
	 */
	private static String escapeQuoted(String value) {
		// Null passes through unchanged. For cmd.exe, percent signs and double quotes are doubled.
		// For sh, backslashes are escaped first so the backslashes added before backticks and
		// quotes are not escaped again; for example, a"b becomes a\"b.
		if (value == null) {
			return value;
		}
		if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
			return value.replace("%", "%%").replace("\"", "\"\"");
		}
		return value.replace("\\", "\\\\").replace("`", "\\`").replace("\"", "\\\"");
	}
	/**
	 * run a ttSchema query synchronously per arguments.
	 * 
	 * @param args
	 * @return the generated output and the error output
	 */
    public static String[] run(final String[] args, boolean promptFlag, String password) {
		BufferedReader ins=null;
		BufferedReader errs = null;
		BufferedWriter outs = null;
		final StringBuilder executeResults=new StringBuilder();
		Process onlineOffline = null;
        String errorResults[] = new String[2];
        String errors = null;

		try {
			StringBuffer cmdString = new StringBuffer(128);
    	    for (String arg: args) {
    		    if ( !System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
    		      // Dollar signs are escaped for sh so the shell does not expand variables inside
    		      // double-quoted arguments. Because this happens here, it applies to every
    		      // argument, including the executable and flags.
    		      arg = arg.replace("$","\\$");
        	    }
        		cmdString.append(arg);
        		cmdString.append(" ");
        	}
        	File batchFile = null;
    	    theLogger.log(Level.INFO,"Executing "+cmdString.toString());
			if ( System.getProperty("os.name").toLowerCase().startsWith("windows") ) {
    			try {
                    // If the script cannot be created or started, run returns early with the error
                    // message in slot 0 and null in slot 1.
                    batchFile = generateWindowsBatFile(cmdString.toString());
                    theLogger.log(Level.INFO,"Executing bat file"+batchFile.getCanonicalPath());
	    		    onlineOffline = Runtime.getRuntime().exec(new String[] {batchFile.getCanonicalPath()});
    			} catch (IOException ioe) {
                    errorResults[0] = Messages.getString("TTSchema.GenrationgBatchFileFailed")+ioe.toString();
                    return errorResults;
    			}
    	    } else {
    	    	try {
                    batchFile =  generateUnixShellScript(cmdString.toString());
                    theLogger.log(Level.INFO,"Executing shell script"+batchFile.getCanonicalPath());
    		        onlineOffline = Runtime.getRuntime().exec("/bin/sh "+batchFile.getCanonicalPath()); 
        	    } catch (IOException ioe) {
                    errorResults[0] = Messages.getString("TTSchema.GenrationgShellScriptFailed")+ioe.toString();
                    return errorResults;
        	    }
    	    } 
			ins = new BufferedReader(new InputStreamReader(onlineOffline.getInputStream()));
			errs = new BufferedReader(new InputStreamReader(onlineOffline.getErrorStream()));
			final BufferedReader errReader = errs;
			final StringBuffer msg = new StringBuffer(256);
			// Standard error lines are concatenated into msg without separators.
			Thread errThread = new Thread(new Runnable() {
			  public void run() {
			    try {
			      String errLine;
			      while ((errLine = errReader.readLine()) != null) {
			        msg.append(errLine);
			      }
			    } catch (IOException ioe) {
			      theLogger.log(Level.WARNING, ioe.toString(), ioe);
			    }
			  }
			});
			errThread.start();
			// The password, or an empty line when none is given, is written before output is read,
			// so the answer is already waiting when the tool prompts.
			if(promptFlag) {
			  outs = new BufferedWriter(new OutputStreamWriter((onlineOffline.getOutputStream())));
			  if(password != null) {
			    outs.write(password);
			  }
			  outs.newLine();
			  outs.flush();
			}
			// Only the first line that matches the prompt switches mode. Later lines that look
			// like prompts are kept as ordinary output. For example, "Enter password for U: CREATE
			// TABLE X" keeps "CREATE TABLE X", and a prompt line with nothing after it is dropped.
			int mode = 0; // 0=expect password prompt; 1=not expect
			String aLine = null;
			while ((aLine = ins.readLine()) != null) {
			  String content = aLine;
			  if(mode == 0) { // detect password prompt
                Matcher matcher = PASSWORD_PROMPT_REGEX.matcher(aLine);
                if(matcher.matches()) {
                  mode = 1;
                  content = matcher.group(2);
                  if(content != null && content.length() == 0) {
                    continue;
                  }
                } 
			  }
			  executeResults.append(content).append("\n");
            }
        	// Standard error is read on its own thread while standard output is read here, so
        	// neither pipe can fill and block the tool.
        	ins.close();
	    	// The join ensures msg holds all error output before it is inspected.
	    	errThread.join();
	    	errs.close();
    	    // The last argument is the quoted object name, which is used only in the log messages.
    	    int ddlArgLength = args.length;
    	    if( msg.length() > 0){
    	        errors = msg.toString();
    	    	// Error output with no standard output is logged as severe, and error output
    	    	// alongside some output is logged as warnings. In both cases the error text is
    	    	// returned in slot 1.
    	    	if(executeResults.length() == 0) {
        	        theLogger.log(Level.SEVERE,"Cannot generate SQL for"+args[ddlArgLength-1]);
        	    	theLogger.log(Level.SEVERE, errors);
        	    	} else {
            	    theLogger.log(Level.WARNING,"Warnings generated during SQL generation for "+args[ddlArgLength-1]);
            	    theLogger.log(Level.WARNING, errors);
        	    	}
    	        }
    	    } catch (Exception ex) {
    			// Any other failure is logged, and whatever output was gathered so far is still
    			// returned.
    			theLogger.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    		}
            errorResults[0] = executeResults.toString();
            errorResults[1] = errors;
    		return errorResults;
	      }

	  /**
	   * Create unix shell script for executing TTSchema
	   */
	  private static File generateUnixShellScript(String ttSchemaCommand) throws IOException {
	    FileWriter fw = null;
	    File batFile = null;
	    BufferedWriter bw = null;
	    try {
	    	File tempDir = new File("/tmp");
    		// The file is deleted and recreated so that createNewFile confirms the name is free.
    		// If it returns false, the method throws.
    		batFile = File.createTempFile("SQD"+System.getProperty("pid"),".sh",tempDir);
    		batFile.delete();
    		if (!batFile.createNewFile()) {
    			throw new IOException("Cannot create script file " + batFile.getPath());
    		}
    	    fw = new FileWriter(batFile);
    		bw = new BufferedWriter(fw);
    		// Writes go straight to fw, which bw wraps. Closing bw in the finally block also
    		// closes fw, so the script content is written out before it is executed.
    		fw.write("#!/bin/sh\n");
    		fw.write("export TT_INTERACTIVE=1\n");
    		fw.write(ttSchemaCommand+"\n");
    		// The script stays on disk until the JVM exits.
    		batFile.deleteOnExit();
    		return batFile;
	      } catch (IOException ioE) {
	    	throw ioE;
	      } finally {
	        try { if(bw != null){bw.close();}} catch (Exception e) {}
		}
	  }

  /**
   * Create windows bat file for executing TTSchema
   * @throws IOException 
   */
  private static File generateWindowsBatFile(String ttSchemaCommand) throws IOException
  {
    FileWriter fw;
    File batFile = null;
    BufferedWriter bw = null;
    try {
  		// Batch files are placed in the user's home directory. The leading @ on each line stops
  		// cmd.exe from echoing it, so echoed commands do not mix with the DDL on standard output.
  		String userHome = System.getProperty("user.home");
		File tempDir = new File(userHome);
		batFile = File.createTempFile("SQD"+System.getProperty("pid"),".bat",tempDir);
		batFile.delete();
		batFile.createNewFile();
	    fw = new FileWriter(batFile);
		bw = new BufferedWriter(fw);
		fw.write("@set TT_INTERACTIVE=1\n");
		fw.write("@"+ttSchemaCommand+"\n");
	    batFile.deleteOnExit();
	    return batFile;
    } catch (IOException ioE) {
		throw ioE;
    } finally {
        try { if(bw != null){bw.close();}} catch (Exception e) {}
	}
  }

  /**
   * A flag string such as "-noplsqlAttrs -caller sqldev" occupies one array element but becomes
   * separate words once joined into the script line. Example for a non-system schema in the later
   * branch: {ttSchema, -connStr, "DSN=name", "S"."T"}.
   */
  private static String[]  getArgs(String executable, String datasource, String theSchema, String theExternalObjectParam) {
    String[] args=null;
    
    // The -noplsqlAttrs flag is added only when the instance version contains the release string
    // tested here. The -caller sqldev pair is added only if the DataSheet reports the client
    // feature.
    if (TTInstanceInformation.getInstance().getInstanceVersion().indexOf("11.2.1") != -1) {
		// -st is added for schemas that TimesTenUtil.isSystemSchema reports as system schemas,
		// which shifts the remaining arguments by one slot.
		if ( TimesTenUtil.isSystemSchema(theSchema) ) {
		      args = new String[6];
		      args[0] = executable;
		      args[1] = "-st";
		      
		      if (theDataSheet.isClientCapable(DataSheet.FeatureType.TTSchemaSqlDeveloperArg)) {
			    args[2] = "-noplsqlAttrs -caller sqldev";
			  } else {
			    args[2] = "-noplsqlAttrs";
			  }
		      args[3] = "-connStr";
		      args[4] = datasource;
		      args[5] = theExternalObjectParam;
		    } else {
		      args = new String[5];
		      args[0] = executable;
		      if (theDataSheet.isClientCapable(DataSheet.FeatureType.TTSchemaSqlDeveloperArg)) {
			    args[1] = "-noplsqlAttrs -caller sqldev";
			  } else {
			    args[1] = "-noplsqlAttrs";
			  }
		      args[2] = "-connStr";
		      args[3] = datasource;
		      args[4] = theExternalObjectParam;
		    }
	} else {
    	 
		 if ( TimesTenUtil.isSystemSchema(theSchema) ) {
		      args = new String[5];
		      args[0] = executable;
		      args[1] = "-st";
		      args[2] = "-connStr";
		      args[3] = datasource;
		      args[4] = theExternalObjectParam;
		    } else {
		      args = new String[4];
		      args[0] = executable;
		      args[1] = "-connStr";
		      args[2] = datasource;
		      args[3] = theExternalObjectParam;
		    }
	}
       	return args;
  }

	/**
	 * Runs run() in the background under the task manager and returns only the standard output.
	 * The error text in slot 1 is not passed on.
	 */
	private static class TTSchemaTask extends RaptorTask<String>  {
		
		private final String[] theArgs;
		private final boolean thePromptFlag;
		private final String thePassword;
		private final TTSchemaSQLTab.ResultCallBack theResultCallBack;
		private boolean theCancelledFlag;
		
        public TTSchemaTask(TTSchemaSQLTab.ResultCallBack callBack,String taskName,String[] args, boolean promptFlag, String password) {
            this(callBack,taskName,args, promptFlag, password, IRaptorTaskRunMode.IDE_STATUSBAR);
            
        }		
		public TTSchemaTask(TTSchemaSQLTab.ResultCallBack callBack,String taskName,String[] args, boolean promptFlag, String password,IRaptorTaskRunMode mode) {
			super(taskName,true,mode);
			theArgs=args;
			thePromptFlag = promptFlag;
			thePassword = password;
			theResultCallBack=callBack;	
			// Cancelling is turned off, and the finish listener is registered in the constructor,
			// before getDDL queues the task.
			setCancellable(false);
			addListener();
		}
		
		@Override
		protected String doWork() throws TaskException {
			String[] result= TTSchema.run(theArgs, thePromptFlag, thePassword);
	       return result[0];
		}
		
	    private void addListener() {
			RaptorTaskAdapter listener = new RaptorTaskAdapter() {
				// Hands the result to the callback on the Swing event thread. Any exception from
				// getResult or from the callback is ignored.
				public void taskFinished(RaptorTaskEvent e) {
				    SwingUtilities.invokeLater(new Runnable() {
				        public void run() {
				          try {
							String result=(String) TTSchemaTask.this.getResult();
				          	theResultCallBack.setResult(result);
						} catch (Exception e) {}
				        }
				      });
				    }
			      };

			getDescriptor().addListener(listener);
	    }
	}
}
