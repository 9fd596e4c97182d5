package oracle.dbtools.raptor.migration.applications.scanner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.TranslationAPI;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.recognisers.FileTypeRecognizerRegistry;
import oracle.dbtools.raptor.migration.applications.rules.parser.Regex;
import oracle.dbtools.raptor.migration.applications.rules.parser.RuleSet;
import oracle.dbtools.raptor.migration.applications.utils.Utils;

/**
 * Scans one file against the rule sets for its type, records every match as an artifact event and,
 * when writing is on, rewrites the file through a temp copy. One instance serves one file; process
 * is meant to run once.
 */
public class FilePattern
{

  //set if there are any changes to the file
  private boolean changesMade = false;
  
  //the file we are processing
  private File currentFile;
  
  //what regular expressions the processor is using, from the file types specified
  private ArrayList<RuleSet> filePatterns; 

  private ArrayList<FileProcessorListener> m_listeners;
  
  private ScannerDetails m_options;
  
  /**
   * Will be populated with a list of all files that were backed up before being changed
   */
  private ArrayList<String> backedup;
  
  /**
   * holds an arraylist of all matched artifacts
   */
  private ArrayList<FileProcessorArtifactEvent> artifactEvents = new ArrayList<FileProcessorArtifactEvent>();
  /**
   * Line count reported in the FINISH event; set by countLines before any scanning, so it stays 0
   * when filePatterns is null.
   */
  private int lines = 0;
  private BufferedReader bReader;

  public FilePattern(File curFile, ArrayList<RuleSet> patterns, ArrayList<FileProcessorListener> listeners, ScannerDetails options)
  {
    currentFile = curFile;
    this.filePatterns = patterns;
    m_listeners = listeners;
    m_options=options;
  }

  public ArrayList<String> getBackedUpFiles()
  {
    return backedup;
  }

  public void notifyListeners(FileProcessorEvent e) {
    for(int i = 0 ; i < m_listeners.size() ; i++) {
      m_listeners.get(i).raiseEvent(e);
    }
  }

  public void notifyListeners(ArrayList<FileProcessorArtifactEvent> e) {
    for(int i = 0 ; i < m_listeners.size() ; i++) {
      m_listeners.get(i).raiseEvent(e);
    }
  }

  /**
   * Sends START, then the artifact list, then FINISH to every listener, even when the file could
   * not be read. FINISH says "modified" only if writing was on and some artifact was recorded.
   */
  public void process() 
  { 
    /*
     * are we writing updates to the file
     */
    boolean writingToFile = m_options.isInPlace() || m_options.isOutputSpecified();
    
    BufferedWriter out      = null;
    File tmp = null;
    int l = 0;
  
    String fileType = FileTypeRecognizerRegistry.getType(currentFile);
    notifyListeners(new FileProcessorFileEvent(currentFile.getName(), FileProcessorEvent.FILE, "open",Utils.getURI(currentFile, m_options), fileType, "START", 0));
    
    if ( filePatterns != null )
    {
      FileReader fr = null; 
      try {
      String wholeFile = null;
      boolean tooBig = false;
        
        /*
         * Create an arraylist of pre-known artifacts
         */
        ArrayList<Regex> possibleMatches = new ArrayList<Regex>();
        
        lines = countLines(currentFile);
        // Files under 1 MiB (1024*1024 = 1048576 bytes) are read whole so rules can be
        // pre-filtered and can match across lines; larger files are scanned line by line with
        // every rule for their type.
        if (currentFile.length()<1024*1024) {
        	fr = new FileReader(currentFile);
          
          //read the whole file into memory
          char[] readContent = new char[(int) (currentFile.length() * 2)];
          // The buffer is twice the byte length, so the unused tail stays as NUL chars; the trim
          // on the StringReader below strips them, along with leading and trailing whitespace.
          fr.read(readContent); //read the file
          wholeFile=new String(readContent);

          workOutPossibleMatches(fileType, wholeFile, possibleMatches);
        } else {
        	tooBig = true;
       }
          
        
        BufferedReader br = null;
        Reader f = null;
        
        // Only large files are reread from disk; small ones are scanned from the in-memory copy.
        if (wholeFile==null) {
          f = new FileReader(currentFile);
        }
        else
        {
          f = new StringReader(wholeFile.trim());
        }
        
        // The temp file gets a random suffix on top of createTempFile's own unique name; it is
        // deleted in the finally block whatever happens.
        if (m_options.isOutputSpecified() || m_options.isInPlace())
        {
          Random r = new Random();
          tmp = File.createTempFile("application"+r.nextInt(),".tmp");
          FileWriter fstream = new FileWriter(tmp);
          out = new BufferedWriter(fstream);
        }
        
        // A small file with no rule matching anywhere is skipped entirely: no temp output and no
        // copy back.
        if (tooBig||possibleMatches.size()>0) {
          br = new BufferedReader(f);
          String strLine = null;
          String yphr = null;
          boolean something_matched=false;
          
          if (possibleMatches.size()>0) {
            // Whole-file mode: each pre-filtered rule runs over the full text, and each rule sees
            // the previous rule's replacements. strLine stays null here, so the comparison below
            // is always true whenever yphr is non-null.
            yphr = wholeFile.replaceAll("\\x00+$", "");
            
            //we are looking at an existing file
            for (Regex expr : possibleMatches) {
              yphr=searchFile(m_options,expr, yphr, 1, fileType, br);
            }
            if (!yphr.equals(strLine)) {
              something_matched=true;
            }
            
            if ( out != null )
              out.write(yphr == null ? strLine : yphr);
          } else {
            // Line mode only checks rules whose source equals the file type, not the "any" rules.
            // The first expression that changes a line stops the search for that rule set.
            while ( (strLine = br.readLine()) != null )
            {
              l++;
              yphr = strLine;
              
              //go through the file line by line
              for ( RuleSet rule : filePatterns )
              {
                if ( (rule.getSource() != null) && rule.getSource().toLowerCase().equals(fileType) && rule.isEnabled() )
                {
                  for ( Regex expr : rule.getExpressions() )
                  {
                    yphr=searchFile(m_options,expr, yphr, l, fileType, br);        
                    
                    //bit of a hack!
                    if (!yphr.equals(strLine)) {
                      something_matched=true;
                      break;
                    }
                  }
                  
                }
              }
              
              if ( out != null )
                out.write((yphr == null ? strLine : yphr) + "\n");
            }
          }
          // The output must be closed before it is copied over the original, or buffered text
          // would be lost.
          if (out!=null)
            out.close();
          f.close();
          if (out != null) {
            //if files have been changed, back them up
            if (something_matched&&writingToFile) {
              backup();
            }
            // This overwrites the scanned file with the temp output whenever writing is on, even
            // if nothing changed.
            Utils.copyFile(tmp,currentFile);
          }
        }
      }
      //end try
      catch ( IOException e )
      {
        Logger.getLogger(this.getClass().getName()).fine("Cannot open or read application file");
      }
      finally
      {
        if ( tmp != null )
        {
          tmp.delete();
        }
      }
    }
    notifyListeners(getResults());
    notifyListeners(new FileProcessorFileEvent(currentFile.getName(), FileProcessorEvent.FILE, (writingToFile&&changesMade)?"modified":"scanned",Utils.getURI(currentFile, m_options), fileType, "FINISH",lines));
  }


  /**
   * Adds an expression only if its rule set targets this file type or "any", is enabled, its
   * required expression occurs somewhere in the text, and the expression itself is non-blank and
   * matches. The required expression must be non-null.
   */
  private void workOutPossibleMatches(String fileType, String wholeFile, ArrayList<Regex> possibleMatches)
  {
    
    for( RuleSet rule : filePatterns )
    {
      if ((rule.getSource() != null)&&(rule.getSource().toLowerCase().equals(fileType) || rule.getSource().toLowerCase().equals("ANY".toLowerCase()))) {
        
        //if rule is off then ignore it
        if (rule.isEnabled()) {
          //check for required text to continue possible match
          if (rule.getRequiredExpression().getPattern().matcher(wholeFile).find()) {
            Logger.getLogger(this.getClass().getName()).fine("\t Passed reqs:" + rule.getName() + ":" + rule.getRequiredExpression().getExpression());
            for (Regex expr:rule.getExpressions()) {
              //ignore empty regular expressions
              if ( !expr.getExpression().trim().equals("") ){
                
                Pattern p = expr.getPattern();
    
                Matcher m = p.matcher(wholeFile);
                if (m.find()) {
                  possibleMatches.add(expr);
                }
    
                m.reset();      
              }
            }
          }
        }
      }
    }
  }

  //count lines in a file
  private int countLines(File file)
  {
    int l = 0;
    try
    {
      FileReader fr = new FileReader(file);
      BufferedReader br = new BufferedReader(fr);
      
      while ( br.readLine() != null) 
      {
        l++;
      }
      br.close();
      fr.close();
    }
    catch ( FileNotFoundException e )
    {
      Logger.getLogger(this.getClass().getName()).fine("File cannot be found.");
    }
    catch ( IOException e )
    {
      Logger.getLogger(this.getClass().getName()).fine("File cannot be opened.");
    }
    return l;
  }

  public ArrayList<FileProcessorArtifactEvent> getResults()
  {    
    return artifactEvents;    
  }

  /**
   * Handles the task of looking for the artifacts specified in the Regex passed to the method
   *  
   * @param options scannerOptions
   * @param expr The regex to look for strings based on
   * @param sLine The string to search
   * @param l The line number currently being examined
   * @param fileType the type of file being examined
   * @param br the reader of the file being examined
   * @return Updated String with any replacements made if appropriate
   * @throws IOException
   * @throws MalformedURLException
   */
  private String searchFile(ScannerDetails options, Regex expr, String sLine, int l, String fileType, BufferedReader br) throws IOException, MalformedURLException
  {
    
    
    if (expr != null && expr.getExpression() != null) {
      Pattern p = expr.getPattern();
      
      Matcher m = p.matcher(sLine);
      
      boolean makeChanges = options.isInPlace() ||options.isOutputSpecified();
  
      try {
        // An empty match ends the loop, so a pattern that can match nothing will not spin forever.
        while (m.find() && !m.group().equals("")) {
            
            String found;
            found = m.group();
            
            int start = m.start();
            int end = m.end();
            
             int add = 0;
             // This tests for a newline before the match; the pattern below counts them.
             if (sLine.substring(0, start).contains("\n")) {
               String line = sLine.substring(0, start);
               Pattern pp = Pattern.compile("\\n");
               Matcher mp = pp.matcher(line);

               while (mp.find()) {
                 add++;
               }
             }
          
           
           String description = "";
           if (expr.hasParams()) {
             // When the expression takes parameters, the bracketed argument list after the match
             // is added to the recorded text, e.g. "(a,b)".
             description = getParameterString(sLine.substring(end));
           }
            
            // The match's line is the caller's line number plus the newlines before the match.
            sLine=checkAndMakeChanges(expr, sLine, l + add, m, makeChanges, found, start, end, description);
            
        }
      }
      catch ( IllegalStateException e )
      {
        
      }
      
      if (m != null) {
        m.reset();
      }
    }

    return sLine;
  }

  /**
   * final make all changes and make event objects about changes
   * 
   * @param expr
   * @param sLine
   * @param l
   * @param m
   * @param makeChanges
   * @param found
   * @param start
   * @param end
   * @param description
   * @return
   */
  private String checkAndMakeChanges(Regex expr, String sLine, int l, Matcher m, boolean makeChanges, String found, int start,
      int end, String description)
  {
    FileProcessorArtifactEvent e;
    //if we are meant to make changes
    if (makeChanges&&makeWhatChanges(expr)) {
      String newstr = doReplacement(sLine, expr, m);
      sLine = newstr;
      e = new FileProcessorArtifactEvent(currentFile.getAbsolutePath(), expr.getExpression(), expr.getReplacement(), found+description,newstr, start, end, l,
          "REPLACED", expr.getcodeType(), expr.getDescription(), m_options.getType());
      changesMade=true;
    } else {
      //else just scan the file and make a record of the artifact
      e = new FileProcessorArtifactEvent(currentFile.getAbsolutePath(), expr.getExpression(), expr.getReplacement(), found+description,null, start, end, l,
          "SCANNED", expr.getcodeType(), expr.getDescription(), m_options.getType());
      changesMade=true;
    }
    if ( e != null )
    {
      artifactEvents.add(e);
    }
    return sLine;
  }

  /**
   * 
   * Find out if we are required to make changes to the file based whether or not we have a replacement string of a custom replacement class
   * @param expr
   * @return
   */
  private boolean makeWhatChanges(Regex expr)
  {
    boolean standardreplacement = expr.getReplacement() != null && !expr.getReplacement().equals("");
    boolean customtranslation = expr.isTranslatorSet();

    if (!standardreplacement && !customtranslation) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Does the work for the replacement markers
   *  
   * @param str The string to do the replacement on
   * @param expr
   * @param matcher
   * @return
   */
  private String doReplacement(String str, Regex expr, Matcher matcher)
  {
    String newstr = str;
    
    if (expr.isTranslatorSet()) {
      
      //we have a custom translation so override standard replacement
      try {
        // Each match is translated on its own and inserted literally. Tabs and CRs in a
        // translation become spaces and runs of spaces collapse to one. An empty translation
        // leaves that match as it was.
        StringBuffer sb = new StringBuffer();
        matcher.reset();
        while (matcher.find()) {
          String target = TranslationAPI.translate(matcher.group(), ParserFactory.getParserString(m_options.getType().toLowerCase())).getTargetString();
          if (target.equals("")) {
            target = matcher.group();
          } else {
            target = target.replaceAll("\\t|\\r", " ").replaceAll("^ +| +$|( )+", " ");
          }
          matcher.appendReplacement(sb, Matcher.quoteReplacement(target));
        }
        matcher.appendTail(sb);
        newstr = sb.toString();
      }
      catch (TranslationException e)
      {
        Logger.getLogger(this.getClass().getName()).fine("\t Translation Class not found");
        // A failed translation keeps the original text, but an artifact is still recorded as
        // REPLACED.
        newstr = str;
      }
    
    } else {
      //just do standard replacement
      newstr = matcher.replaceAll(expr.getReplacement());
    }
    return newstr;
  }
  
  /**
   * 
   * This little function will work out all parameters/arguments associated with an attribute of a function or verb
   * 
   * We may need to take steps to verify whether it is a commented/uncommented
   * 
   * @param foundString
   * @return An arraylist with the parameters parsed out
   */
  private ArrayList<String> getParameters(String foundString)
  {
    String temp = foundString;
    ArrayList<String> params = new ArrayList<String>();

    int openbracketcount=0;
    char[] chararray = temp.toCharArray();
    String my_params = "";
    
    boolean latch_open = false;
    for (int i = 0 ; i < chararray.length ; i++) {
      
      if (chararray[i]=='(') {
        latch_open=true;
        openbracketcount++;
        if (openbracketcount>1) {
          my_params+=""+chararray[i];
        }
      } else if (chararray[i]==')') {
        openbracketcount--;
        if (openbracketcount>0) {
          my_params+=""+chararray[i];
        } else if (openbracketcount==0) {
          params.add(my_params.trim());
          latch_open=false;
        }
      } else if (chararray[i]==','&&openbracketcount==1) {
        params.add(my_params.trim());
        my_params="";
      } else if (latch_open) {
        my_params+=""+chararray[i];
      }
    }
    
    return params;
  }
  
  /**
   * Convert arraylist to a string
   * 
   * @param theString
   * @return
   */
  private String getParameterString(String theString)
  {
    StringBuilder string = new StringBuilder();
    
    ArrayList<String> params = getParameters(theString);
    
    Iterator<String> iter = params.iterator();

    if (iter.hasNext()) {
      while (iter.hasNext()) {
        string.append(iter.next());
        if (iter.hasNext()) {
          string.append(",");
        }
      }
      return "("+string.toString()+")";
    }

    return "";    
  }
  
  /**
   * method to make sure group:artifact pairs are correct
   * 
   * @param rule
   * @param strLine
   * @param matchingString
   * @return
   */
  private boolean validateGroup(Regex rule, String strLine, String matchingString)
  {
      // The rule's expression follows a character class and is not quoted, so regex characters in
      // it keep their meaning.
      String regex = "[<|\\(|[:blank:]]+"+rule.getExpression();
      
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(strLine);
      if (m.find()) {
        return true;
      }
    
    return false;
  }

  /**
   * Backup a file
   */
  private void backup()
  {
    // Each path is copied to "<path>.backup" at most once per instance, so later rewrites never
    // replace the first backup.
    if ( backedup == null )
    {
      backedup = new ArrayList<String>();
    }
            
    
    if ( !backedup.contains(currentFile.getAbsolutePath()) )
    {
      Utils.copyFile(currentFile, new File(currentFile.getAbsolutePath() + ".backup"));
     
      backedup.add(currentFile.getAbsolutePath());
    }
  }

}
