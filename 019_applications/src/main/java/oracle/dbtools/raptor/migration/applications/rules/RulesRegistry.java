/*
 * Locates rule XML in several places and feeds it to a RulesParser. Static methods record package
 * names and rule URLs ahead of loading. loadXML() then parses files under the "rulesdir" system
 * property and the options' rules directory, XML found in registered packages, and registered
 * URLs, including RULES extensions from DBConfig. It does this once per instance and then closes
 * the parser. The URL overload of loadXML and loadSpecificRules parse one directory tree with a
 * fresh parser and skip the once-only flag.
 */
package oracle.dbtools.raptor.migration.applications.rules;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.migration.applications.Messages;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.rules.parser.RulesParser;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.ide.net.URLFactory;

public class RulesRegistry {
  private static final String RAPTOR_APP_RULES = "rulesdir"; //$NON-NLS-1$
  private static Logger logger = Logger.getLogger(RulesRegistry.class.getName());
  private static RulesRegistry _instance = null;
  /**
   * Guards the registered package list; INSTANCELOCK guards creation and the one-time load.
   */
  private static Object REGISTEREDPACKAGESLOCK = new Object();
  private static Object INSTANCELOCK = new Object();
  private static List<String> _registeredPackages = new ArrayList<String>();
  private static List<URL> _registeredRules = new ArrayList<URL>();

  /**
   * Message logged at INFO with each exception from reading or parsing a rules source.
   */
  private static String rulesfailure = Messages.getString("RulesRegistry.1"); //$NON-NLS-1$

  public static RulesRegistry getInstance() {
    synchronized (INSTANCELOCK) {
      if (_instance == null) {
        _instance = new RulesRegistry();
      }
    }
    return _instance;
  }

  public static synchronized void registerPackage(String packname) {
    synchronized (REGISTEREDPACKAGESLOCK) {
      if (!_registeredPackages.contains(packname)) {
        _registeredPackages.add(packname);
      }
    }
  }

  // register an rules.xml file.
  public static synchronized void registerRules(String loc) {
    URL rulesloc = null;
        try
        {
    		rulesloc = new URL(loc);
		} catch (MalformedURLException e)
		{
			rulesloc = URLFactory.newFileURL(new File(loc));
		}
    if (rulesloc != null) {
      _registeredRules.add(rulesloc);
    } 
    else
    {
      logger.info(MessageFormat.format(Messages.getString("RulesRegistry.2"), loc)); //$NON-NLS-1$
    }
  }


  /**
   * Set only at the end of a full load under INSTANCELOCK, so later loadXML() calls on this
   * instance do nothing.
   */
  private boolean LOADED = false;

  private ScannerDetails m_options;
  
  /**
   * Turns the URL into a File through its URI. If the URI syntax is invalid, it falls back to the
   * raw URL path.
   */
  public void loadXML(URL loc)
  {
  	ArrayList<File> files = new ArrayList<File>();
  	File rulesdir;
    try {
    	rulesdir = new File(loc.toURI());
		} 
    catch (URISyntaxException e) 
    {
    	rulesdir = new File(loc.getPath());
		}
    files.addAll(buildFileList(rulesdir));
    processFiles(files);
  }

  /**
   * Stores the options before loading, because loadXML() reads the rules directory from m_options.
   */
  public void loadXML(ScannerDetails opts) {
  	m_options = opts;
  	loadXML();
  }
  
  public void loadXML() {
  	synchronized (INSTANCELOCK) {
      if (!LOADED) {
      	
      	// check for rules registered as DBConfig extensions
      	if (DBConfig.getInstance() != null)
      	{
      		if (DBConfig.getInstance().getExtensions("RULES") != null)
      		{
      			List<String> rulesList = DBConfig.getInstance().getExtensions("RULES");
      			if (rulesList != null) 
      			{
      				for (String loc: rulesList)
      					registerRules(loc);
      			}
      		}
      	}

      	ArrayList<File> files = new ArrayList<File>();

      	File rulesdir;
        URL rulesloc = null;
        // user set property will be system property
        if (System.getProperty(RAPTOR_APP_RULES) != null) {
          String locStr = System.getProperty(RAPTOR_APP_RULES);
          files.addAll(buildFileList(new File(locStr)));
        }

        // The scan wizard loads the rules with no command-line options.
        if (m_options != null && m_options.getRulesDir() != null) {
	        String locStr = m_options.getRulesDir();
	          files.addAll(buildFileList(new File(locStr)));
        }

        // The parser returned here is reused, so package and URL rules are added to the same
        // parser before it is closed.
        RulesParser rulesParser = processFiles(files);
        addPackages(rulesParser);

        for (URL rulesurl : getRegisteredRules()) {
          try {
            InputStream is = rulesurl.openStream();
            rulesParser.processXML(is,rulesurl);
            // The stream is closed only when parsing succeeds.
            is.close();
          } catch (Exception e) {
            logger.log(Level.INFO, rulesfailure, e);
          }
        }

        rulesParser.closeParser();
        LOADED = true;
      }
    }
  }

  /**
   * Parses only the options' rules directory, ignoring LOADED, the system property and any
   * registrations. opts must not be null.
   */
  public void loadSpecificRules(ScannerDetails opts)
  {
  	m_options = opts;
  	ArrayList<File> files = new ArrayList<File>();

    URL rulesloc = null;
    
    if (m_options.getRulesDir() != null) {
      String locStr = m_options.getRulesDir();
      
      File folder = new File(locStr);
      files.addAll(buildFileList(folder));
    }
    processFiles(files);
  }
  
  /**
   * Parses files in list order. A failure on one file is logged and the remaining files are still
   * processed.
   */
  private RulesParser processFiles(ArrayList<File> files) {
    RulesParser rulesParser = new RulesParser();

    for (Iterator<File> i = files.iterator(); i.hasNext();) {
      try {
        FileInputStream fis = new FileInputStream(i.next());
        rulesParser.processXML(fis);
        fis.close();
      } catch (Exception e) {
        logger.log(Level.INFO, rulesfailure, e);
      }
    }

    return rulesParser;
  }

  /**
   * A path that is not a directory is returned as is, whatever its extension. A directory is only
   * descended into through children whose names end in ".xml", so dir/a.xml is kept and a
   * subfolder dir/sub is skipped.
   */
  private ArrayList<File> buildFileList(File dir)
  {
  	ArrayList<File> files = new ArrayList<File>();
  	if (dir.isDirectory())
  	{
  	 for (File child : dir.listFiles(new FileFilter()
  	{
  		public boolean accept(File f)
  		{
  			return f.getName().endsWith(".xml");
  		}
  	} )) 
  	{
  		files.addAll(buildFileList(child));
  	}
  	} else files.add(dir);
  	
  	return files;
  }
  
  /**
   * Errors are logged and skipped, one URL or, if the lookup itself fails, one package at a time.
   */
  private void addPackages(RulesParser rulesParser) {
    synchronized (REGISTEREDPACKAGESLOCK) {
      for (String locStr : getRegisteredPackages()) {
        try {
          // The double cast turns the raw list from FileUtils into a list of URLs.
          for (URL rulesloc : (List<URL>) (List) FileUtils.getFilesInPackage(locStr, "xml")) { //$NON-NLS-1$
            try {
              InputStream is = rulesloc.openStream();
              rulesParser.processXML(is, rulesloc);
            } catch (Exception e) {
              logger.log(Level.INFO, rulesfailure, e);
            }
          }
        } catch (Exception e) {
          logger.log(Level.INFO, rulesfailure, e);
        }
      }
    }
  }

  /**
   * Returns the live static list, not a copy.
   */
  public static synchronized List<String> getRegisteredPackages() {
    return _registeredPackages;
  }

  public static synchronized List<URL> getRegisteredRules() {
    return _registeredRules;
  }

}
