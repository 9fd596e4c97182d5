/*
 * Drives a scan of an application's files against rule sets chosen for one database type. The
 * constructor loads the rule XML and selects the rules for the configured type, failing early when
 * that type is unknown or has no rules. process() gathers files from the options' directory and
 * file list and announces a START application event. It then hands each file to a new FilePattern
 * that shares this object's listener list, collects the paths FilePattern backed up, writes a
 * restore script for them and ends with a FINISH event.
 */
package oracle.dbtools.raptor.migration.applications.scanner;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.migration.applications.addin.ProcessorException;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.recognisers.AllFilesFilter;
import oracle.dbtools.raptor.migration.applications.recognisers.FileTypeRecognizerRegistry;
import oracle.dbtools.raptor.migration.applications.recognisers.SupportedExtentionFilter;
import oracle.dbtools.raptor.migration.applications.rules.Rules;
import oracle.dbtools.raptor.migration.applications.rules.RulesRegistry;
import oracle.dbtools.raptor.migration.applications.rules.parser.RuleSet;
import oracle.dbtools.raptor.migration.applications.utils.Utils;
import oracle.javatools.util.PlatformUtils;

/**
 * Main class for processing an application
 * calls {@linkplain FilePattern} to do the work at the lowest level
 * 
 *
 */
public class FileProcessor
{
  private static Logger LOGGER = Logger.getLogger(FileProcessor.class.getName());

  /**
   * Builds the warning text from the exception message and its first stack frame, and also passes
   * the exception itself to the logger.
   */
  protected static void log(Throwable e) {
    String msg = e.getMessage() + " - " + e.getStackTrace()[0].toString();
    LOGGER.log(Level.WARNING, msg, e);
  }
  
  private ScannerDetails options;
  /**
   * Maps a lowercase source file type to its rule sets, where the key "any" holds rules for every
   * type; it is filled once by the constructor.
   */
  private HashMap<String,ArrayList<RuleSet>> rules=null;
  
  private ArrayList<FilePattern> fPatterns = new ArrayList<FilePattern>();

  private ArrayList<FileProcessorListener> m_listeners;
  /**
   * Absolute paths of files that FilePattern copied to a ".backup" sibling; it stays null until
   * the first backup and feeds the restore script.
   */
  private ArrayList<String> backedUpFiles;
  
  /**
   * The list is created on first use and handed by reference to each FilePattern, so these
   * listeners hear both file and artifact events.
   */
  public void addListener(FileProcessorListener listen) {
    if ( m_listeners == null )
    {
      m_listeners = new ArrayList<FileProcessorListener>();
    }
    m_listeners.add(listen);
  }
  
  public void removeListener(FileProcessorListener listen) {
    if ( m_listeners.contains(listen))
    {
      m_listeners.remove(listen);
    }
  }

  public void notifyListeners(FileProcessorEvent e) {
    for(int i = 0 ; i < m_listeners.size() ; i++) {
      m_listeners.get(i).raiseEvent(e);
    }
  }

  public void notifyListeners(ArrayList<FileProcessorArtifactEvent> list) {
    for(int i = 0 ; i < m_listeners.size() ; i++) {
      m_listeners.get(i).raiseEvent(list);
    }
  }


  public final ArrayList<FilePattern> getfPatterns()
  {
    return fPatterns;
  }

 
  
  /**
   * Rule XML is loaded before Rules is queried, so getDBTypes and getRules4Type see the registered
   * rules.
   */
  public FileProcessor(ScannerDetails options) throws ProcessorException
  {
    this.options = options;
    
     // Load rules from xml files
    
     RulesRegistry.getInstance().loadXML(this.options);
    
    //make sure the options are right
    if (this.options.getType()=="UNKNOWN") {
      // Joins the known database types with commas for the error message, e.g. types X and Y give
      // "X,Y".
      String dbTypeList = "";
      String[] dbTypes = Rules.getInstance().getDBTypes();
      for (int i=0;i<dbTypes.length;i++) {
        dbTypeList+=dbTypes[i];
        if (i<dbTypes.length-1) {
          dbTypeList+=",";
        }
      }
      
      throw new ProcessorException(MessageFormat.format(AppScanArb.getString("CL_APPSCAN_UNKNOWN_DATABASE"), dbTypeList));
    } else {
      this.rules = Rules.getInstance().getRules4Type(this.options.getType());
      
      // A type with a null or empty rule map is rejected here, so getRules4SourceType always has a
      // map to read.
      if (rules==null || rules.isEmpty()) {
        throw new ProcessorException(MessageFormat.format("There are no rules registered for {0}",this.options.getType()));
      }
    }
    
    
  }

  public void process(File file) throws ProcessorException
  {
    File current=file;
    if (file!=null) {
      // With an output directory, FilePattern reads and rewrites the file returned by
      // Utils.createOutputFile, while the binary checks below still read the original file.
      if (options.isOutputSpecified()&&options.getDir() != null) {
        current = Utils.createOutputFile(file, options);
      } 
      
      FilePattern filePattern = null;
      
      /*
       * Only scan known file types, or text files of any other type
       */
      String filetype=FileTypeRecognizerRegistry.getType(current);
      // && binds tighter than ||, so a file of a recognised type is always scanned, and a file
      // typed "ANY" is scanned only when Utils.isBinary reports it as text; directories fall
      // through both branches with no event.
      if (file.isFile()&&!filetype.equals("ANY")||(file.isFile()&&!Utils.isBinary(file)&&filetype.equals("ANY"))) {
      
          ArrayList<RuleSet> fileRules = getRules4SourceType(filetype);
  
          filePattern = new FilePattern(current, fileRules,m_listeners,options);
          filePattern.process();
        
        
      } else if (file.isFile()&&Utils.isBinary(file)) {
        // Reached only for binary files typed "ANY"; they are reported with a "binary" / "ignore"
        // event instead of being scanned.
        notifyListeners(new FileProcessorFileEvent(current.getName(), "binary", "ignore",Utils.getURI(current, options), filetype, "START", 0));
        
      }
      
      // Merges this file's backed-up paths into the run-wide list that process() turns into a
      // restore script.
      if ( filePattern != null && filePattern.getBackedUpFiles()!=null)
      {
        if ( backedUpFiles == null )
        {
          backedUpFiles = new ArrayList<String>();
        }
        backedUpFiles.addAll(filePattern.getBackedUpFiles());
      }
    }
  }

  /**
   * Returns type-specific rules followed by the "any" rules, e.g. 2 sets for the type plus 1 for
   * "any" give a new list of 3. Without type-specific rules, the stored "any" list itself is
   * returned, or null, in which case FilePattern only reports its open and finish events.
   */
  private ArrayList<RuleSet> getRules4SourceType(String fileType)
  {
    ArrayList<RuleSet> result;
    ArrayList<RuleSet> r1 = rules.get(fileType);
    ArrayList<RuleSet> r2 = rules.get("ANY".toLowerCase());
    
    if (r1!=null) {
      //combine into a new list so the registered rules are not changed
      result = new ArrayList<RuleSet>(r1);
      if (r2!=null) {
        
        for ( RuleSet r : r2) {
          result.add(r);
        }
      }
    } else {
      result=r2;
    }
    return result;
  }

  public void process(ArrayList<File> files) throws ProcessorException
  {
    for ( File f : files )
    {
      process(f);
    }
  }

  /**
   * Recurses depth-first: a non-directory argument is returned on its own without consulting the
   * filter, while inside a directory only the children the filter accepts are visited.
   */
  private ArrayList<File> buildFileList(File dir, FileFilter filter)
  {
    ArrayList<File> result = new ArrayList<File>();
    
    if ( dir.isDirectory() )
    {
      File[] files = dir.listFiles(filter);
      for ( File f : files )
      {
        result.addAll(buildFileList(f, filter));
      }
    }
    else
    {
      result.add(dir);
    }
    
    return result;
  }

  /**
   * findFiles sends the START event before any file is scanned; the restore script and the FINISH
   * event follow after every file.
   */
  public void process() throws ProcessorException
  {
    process(findFiles());
    
    
    // Create the replace file to copy backup files back to originals
    
    if ( backedUpFiles != null )
    {
      boolean isWin = PlatformUtils.isWindows();
      StringBuilder strb = new StringBuilder();
      for ( String path : backedUpFiles )
      {
        if ( isWin )
        {
          // Windows batch line that moves each backup over its original, with both paths in double
          // quotes.
          strb.append("move \"" + path + ".backup\" \"" + path + "\"\n");
        }
        else
        {
          // Each single quote becomes '\'' so the path survives sh single-quoting, e.g. a'b gives
          // 'a'\''b.backup'.
          String quoted = path.replace("'", "'\\''");
          strb.append("mv '" + quoted + ".backup' '" + quoted + "'\n");
        }
      }
      
      try
      {
        FileWriter fw = null;
        if ( isWin )
        {
          // The script name is relative, so the file is written to the JVM's current working
          // directory.
          fw = new FileWriter(new File("replace.bat"));
        }
        else
        {
          fw = new FileWriter(new File("replace.sh"));
        }
        fw.write(strb.toString());
        fw.close();
      }
      catch ( IOException e )
      {
      }
    }
    // The FINISH event carries a total of 0; only the START event from findFiles reports the file
    // count.
    notifyListeners(new FileProcessorAppEvent(this.options.getApplicationName(), this.options.getApplicationDescription(), this.options.getDirURIPath(), this.options.getOutputDirURIPath(), this.options.isInPlace(), "FINISH",0));
  }

  /**
   * fileCount counts every file under the directory through AllFilesFilter, but only files passing
   * SupportedExtentionFilter are scanned; names from the explicit file list are added unfiltered
   * and are not counted.
   */
  private ArrayList<File> findFiles()
  {
    ArrayList<File> toScan = new ArrayList<File>();
    int fileCount = 0;
    
    System.out.println("Finding files....");
    
    if ( options.isDirBased() && options.isDirSpecified() && options.getDir() != null)
    {
      File dir = new File(options.getDir());
      fileCount = buildFileList(dir, new AllFilesFilter()).size();
      toScan.addAll(buildFileList(dir, new SupportedExtentionFilter()));
    }
    
    if ( options.getfileList() != null )
    {
      for ( String fileName : options.getfileList() )
      {
        toScan.add(new File(fileName));
      }
    }
    
    FileProcessorAppEvent fpae = new FileProcessorAppEvent(this.options.getApplicationName(), this.options.getApplicationDescription(), this.options.getDirURIPath(), this.options.getOutputDirURIPath(), this.options.isInPlace(), "START",fileCount);
    // The capture id is attached only when a repository was given in the options.
    if ( options.isRepositorySpecified() ) {
      fpae.setCaptureId(options.getCapture());
    }
    
    notifyListeners(fpae);

    return toScan;
  }
  
}
