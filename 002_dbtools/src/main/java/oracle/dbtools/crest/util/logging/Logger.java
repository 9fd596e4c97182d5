package oracle.dbtools.crest.util.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.MissingResourceException;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.Loader;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;

import org.apache.log4j.Category;
import org.apache.log4j.xml.DOMConfigurator;

/*
 * <p>Title: Logger</p>
 * <p>Description:     A wrapper around existing Log4J logger to provide customized initialization</p>
 *
 */
public class Logger {
    /**
     * Class-wide flags: init sets the log file property and configures log4j once for all
     * instances until configure resets it.
     */
    private static boolean initialized = false;
    
    private static boolean firstLog = true;
    
    private static String configurationFile = "log4j.xml"; //$NON-NLS-1$
    
    private static String LOG_FILE_NAME = "log.file.name"; //$NON-NLS-1$

    // how often to check for updates
    private static Long watchDelay = null; // 60 seconds = 60000
    
    // logger instance
    private org.apache.log4j.Category category = null;

    /** 
     * Creates a new instance of Logger& initialize it if needed.
     */
    public Logger(Class clazz) {
        
    	//Set the log file name once only when the first Logger is constructed
    	if (initialized == false) {
    		// The flag is read outside the lock, but init checks it again under synchronization,
    		// so two racing constructors configure only once.
    		init();
    	}
    	this.category = Category.getInstance(clazz);
	
        // firstLog is not synchronized, so two loggers built at the same time may both write the
        // version line.
        if (firstLog) {
        	try{
        		info(Extension.getExtensionVersion());
        	} catch (Exception e){
        		// Used when the version lookup throws, so the first log line is still written.
        		info("3.0"); //$NON-NLS-1$
        	}
        	firstLog = false;
        }
        
    }
    
	/**
	 * Get the path to the extension installation directory
	 * @return String - the full path to the extension installation directory
	 */
	private static String getExtensionDir()
	{
		String installDir;
		try {
			if (Extension.isDataModeler()) {
				// In standalone mode the path comes from the application base path, and no log
				// subfolder is created here.
				installDir = ApplicationView.basePath;
			} else {
				ExtensionRegistry registry =(ExtensionRegistry)ExtensionRegistry.getExtensionRegistry();
				javax.ide.extension.Extension extension = registry.findExtension(Extension.getExtensionID());
				if (extension != null) {
					File i = registry.getInstallDirectory(extension);
					installDir = i.getAbsolutePath();
					File directory = new File(installDir, "log"); //$NON-NLS-1$
					
					// Creates the log folder up front so the write test in hasPermissions can
					// succeed.
					if (!directory.exists())
						directory.mkdirs();
				}
				else {
					installDir = ApplicationView.basePath;
				}
			}
		}		
		//In case of an exception set the path to the default location
		//of the datamodeler folder
		catch (Exception e) {
			// Any failure in the lookup falls back to a relative path, which resolves against the
			// working directory.
			installDir = "../"; //$NON-NLS-1$
		} 
		return installDir;
	}

    
    // this method will initialize rootLogger
    private synchronized static void init() {
        if (!initialized) {
            
        	URL logDir = getCustomLogDir();
			if (logDir != null) {
				// A custom directory is used only if it exists and passes the write test;
				// otherwise the order is the extension log folder, then user.home.
				if (!logDir.getPath().equals("")) { //$NON-NLS-1$
					//if the custom directory exists and the programmer has write permissions there, that directory is used for the log files
					if (new File(logDir.getPath()).isDirectory() && hasPermissions(logDir.getPath())) {
						// The property must be set before DOMConfigurator runs so the log4j config
						// can substitute it into the appender file name.
						System.setProperty(LOG_FILE_NAME, new File(logDir.getPath(), "/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$
					}
					//otherwise, the default extension log directory is used
					else if (hasPermissions(getExtensionDir()+"/log/")) { //$NON-NLS-1$
						System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$
					}
					//and the user.home directory is taken as a final option
		            else {
		            	System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		            }
				}
				else {
					//if the custom directory is empty, the default extension log directory is used
					if (hasPermissions(getExtensionDir()+"/log/")) { //$NON-NLS-1$
						System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$
					}
					//and the user.home directory is taken as a final option
	                else {
	                	System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
	                }
				}
			}
            else {
    			if (hasPermissions(getExtensionDir()+"/log/")) { //$NON-NLS-1$
            		System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$
    			}
    			//and the user.home directory is taken as a final option
                else {
                	System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            
            try {
                // If getResource returns null, the calls below throw NullPointerException, which
                // this catch does not handle.
                URL log4jConfUrl = Loader.getResource(configurationFile, Logger.class);
                if (watchDelay != null) {
                	// configureAndWatch takes a file path, so a config that sits inside a jar
                	// cannot be watched for changes.
                	DOMConfigurator.configureAndWatch(log4jConfUrl.getFile(),watchDelay);            	
                }
                else {
                	DOMConfigurator.configure(log4jConfUrl);            	
                }

            } catch (MissingResourceException mre) {
            	//no appenders are created in this case
                System.out.println(mre.getMessage());
            } 
            // Set even when configuration failed, so later constructors do not retry.
            initialized = true;
        }
    }

    /**
     * 
     * @param configurationFile
     * @param watchDelay
     */
    public static void configure(String configurationFile, Long watchDelay){
        // Null arguments keep the current values, so a watch delay once set cannot be cleared
        // here.
        if (configurationFile != null)
            Logger.configurationFile = configurationFile;
        
        if (watchDelay != null)
            Logger.watchDelay = watchDelay;
        //force re-initialization
        initialized = false;
        // Forces init to run again even if it has already run, so the log file property and log4j
        // configuration are rebuilt.
        init();
    }
    
    /**
     * @param message
     */
    public void debug(Object message) {
        this.category.debug(message);
    }

    /**
     * @param message
     * @param t
     */
    public void debug(Object message, Throwable t) {
        this.category.debug(message, t);
    }

    /**
     * @param message
     */
    public void error(Object message) {
        this.category.error(message);
    }

    /**
     * @param message
     * @param t
     */
    public void error(Object message, Throwable t) {
        this.category.error(message, t);
    }

    /**
     * @param message
     */
    public void info(Object message) {
        this.category.info(message);
    }

    /**
     * @param message
     * @param t
     */
    public void info(Object message, Throwable t) {
        this.category.info(message, t);
    }

    /**
     * @param message
     */
    public void warn(Object message) {
        this.category.warn(message);
    }

    /**
     * @param message
     * @param t
     */
    public void warn(Object message, Throwable t) {
        this.category.warn(message, t);
    }

    public boolean isDebugEnabled() {
        return this.category.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return this.category.isInfoEnabled();
    }
    
	/**
	 * Any failure, including a missing settings entry, gives null, which selects the default
	 * directories.
	 */
	private static URL getCustomLogDir(){
		try{
			EnvironOptions opts = (EnvironOptions)Ide.getSettings().getData("environment-options"); //$NON-NLS-1$
			return opts.getLogFilePrefix();
		} catch (Exception e){
			return null;
		}

	}
	
	/**
	 * Repeats the directory choice and log4j configuration of init, but does not check or change
	 * the initialized flag.
	 */
	public void update(){

		URL logDir = getCustomLogDir();
	    if (logDir != null) {
			if (!logDir.getPath().equals("")) { 
				//if the custom directory exists and the programmer has write permissions there, that directory is used for the log files
				if (new File(logDir.getPath()).isDirectory() && hasPermissions(logDir.getPath())) {
					System.setProperty(LOG_FILE_NAME, new File(logDir.getPath(), "/datamodeler.log").getAbsolutePath());
				}
				//otherwise, the default extension log directory is used
				else if (hasPermissions(getExtensionDir()+"/log/")) {
					System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath());
				}
				//and the user.home directory is taken as a final option
				else {
					System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath()); 
				}
			}
			else {
				//if the custom directory is empty, the default extension log directory is used
				if (hasPermissions(getExtensionDir()+"/log/")) {
					System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath());
				}
				//and the user.home directory is taken as a final option
				else {
					System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath());
				}
			}
		}
	    else {
			if (hasPermissions(getExtensionDir()+"/log/")) {
				System.setProperty(LOG_FILE_NAME, new File(getExtensionDir(), "/log/datamodeler.log").getAbsolutePath());
			}
			//and the user.home directory is taken as a final option
		    else {
				System.setProperty(LOG_FILE_NAME, new File(System.getProperty("user.home"), "/datamodeler.log").getAbsolutePath());
		    }
	    }
	    
	    try {
	        URL log4jConfUrl = Loader.getResource(configurationFile, Logger.class);
	        if (watchDelay != null) {
	        	DOMConfigurator.configureAndWatch(log4jConfUrl.getFile(),watchDelay);            	
	        }
	        else {
	        	DOMConfigurator.configure(log4jConfUrl);            	
	        }
	
	    } catch (MissingResourceException mre) {
	    	//no appenders are created in this case
	        System.out.println(mre.getMessage());
	    }
	}
	
	/**
	 * 
	 * @param path
	 * @return whether the requested directory is accesible for writing
	 */
	private static boolean hasPermissions(String path){                                                              //check for write permissions
		PrintWriter out = null;
		// The test file name is appended straight to path, so the path needs a trailing separator;
		// callers pass "/log/" for this.
		File pFile = new File(path+"test.log");
		boolean flag = true;
		try {
			// Creates or truncates the test file; a failure to open it means the directory cannot
			// be used.
			FileWriter out2 = new FileWriter(pFile);
			out = new PrintWriter(out2);
			String s = "test";
			out.write(s);
			out.flush();
			out.close();
			// The result of delete is ignored, so a leftover test.log does not change the outcome.
			pFile.delete();
			//the current user does have permissions to accesses the path.
		} catch (IOException ioe) {
			//the current user does not have permissions to accesses the path.
			flag = false;
		}
		finally{
			// Closes the writer again in case the write failed partway; closing an already closed
			// PrintWriter has no effect.
			if (out != null){
				out.flush();
				out.close();
			}
		}
		return flag;
	}

}
