/*
 * Records one regular-expression hit in a file as FilePattern reports it: the expression and its
 * replacement, the text found, the changed text if any, the match offsets, the line, and a status
 * of "REPLACED" or "SCANNED". Its event type is always ARTIFACT, and FilePattern uses the longer
 * constructor, filling the name from the expression's code type.
 */
package oracle.dbtools.raptor.migration.applications.scanner;

public class FileProcessorArtifactEvent extends FileProcessorEvent
{
  private String  m_regex;
  
  private String  m_replacement;
  /**
   * FilePattern appends any parsed call parameters to the matched text, e.g. a match on foo
   * followed by "(a, b)" is stored as "foo(a,b)".
   */
  private String  m_found;
  /**
   * Null when the hit was only scanned; after a replacement it holds the whole searched text with
   * the change applied, not just the match.
   */
  private String  m_newString;
  /**
   * Character offsets of the match within the searched text, which is either the whole file or a
   * single line.
   */
  private int    m_start;
  private int    m_finish;
  private String  m_filename;
  private int    m_line;
  private String  m_status;
  private String m_regexName;
  private String m_regexDescription;
  private String m_dbType;
  
  /**
   * Leaves the regex name, the description and the database type null.
   */
  public FileProcessorArtifactEvent(String filename, String regex, String replacement, String found, String newString,int start, int finish, int line, String status)
  {
    this.m_type = FileProcessorEvent.ARTIFACT;
    this.m_status=status;
    this.m_filename=filename;
    this.m_regex=regex;
    this.m_replacement=replacement;
    this.m_found=found;
    this.m_newString=newString;
    this.m_start=start;
    this.m_finish=finish;
    this.m_line=line;
    
  }
  
  public FileProcessorArtifactEvent(String filename, String regex, String replacement, String found, String newString,int start, int finish, int line, String status, String regex_name,String regex_description, String dbType)
  {
    this.m_type = FileProcessorEvent.ARTIFACT;
    this.m_status=status;
    this.m_filename=filename;
    this.m_regex=regex;
    this.m_replacement=replacement;
    this.m_found=found;
    this.m_newString=newString;
    this.m_start=start;
    this.m_finish=finish;
    this.m_line=line;
    this.m_regexName = regex_name;
    this.m_regexDescription=regex_description;
    this.m_dbType = dbType;
  }

  public final String getRegex()
  {
    return m_regex;
  }

  public String getStatus()
  {
    return m_status;
  }

  public final String getReplacement()
  {
    return m_replacement;
  }

  public final String getStringFound()
  {
    return m_found;
  }

  public final String getNewString()
  {
    return m_newString;
  }

  public final int getStart()
  {
    return m_start;
  }

  public final int getFinish()
  {
    return m_finish;
  }

  public final String getFilename()
  {
    return m_filename;
  }

  public final int getLineNo()
  {
    return m_line;
  }

  public final void setLineNo(int m_line)
  {
    this.m_line = m_line;
  }

  public final String getRegexName()
  {
    return m_regexName;
  }

  public final void setM_regexName(String regexName)
  {
    this.m_regexName = regexName;
  }

  public final String getRegexDescription()
  {
    return m_regexDescription;
  }

  public final void setRegexDescription(String regexDescription)
  {
    this.m_regexDescription = regexDescription;
  }

  public final String getDbType()
  {
    return m_dbType;
  }

  public final void setDbType(String dbType)
  {
    this.m_dbType = dbType;
  }

}
