/*
 * Wraps one data file entry of a tablespace, reading its size and autoextend settings from the
 * SXML node and splitting its file spec into a directory path and a bare file name. initializeAll
 * must run before getFilePath, getFileName or setFileName, because it fills m_path and m_name from
 * getName(). setFileName then rebuilds the stored spec as the kept path plus the new name. The
 * next size and maximum size are read from elements nested under AUTOEXTEND.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

public class XMLTSDatafileAccessor
  extends XMLAccessor
{

  private static String DATAFILE_LIST = "DATAFILE_LIST";
  private String m_path;
  private String m_name;

  public String getTypePathElement() { return DATAFILE_LIST; }

  protected XMLTSDatafileAccessor() { super(); }

  protected XMLTSDatafileAccessor(XMLNode xmlNode, XMLAccessorClient client)
    throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  /**
   * Repoints the accessor at another data file node; m_path and m_name still describe the previous
   * node until initializeAll is called again.
   */
  public void setXmlDoc(XMLNode dfNode)
  {
    setXmlNode(dfNode);
  }

  public void initializeAll()
    throws XMLAccessorException
  {
    parseFilespec(getName());
  }


  public String getFilePath()
  { return m_path; }
  public String getFileName()
  { return m_name; }
  /**
   * With path /u01/data/ and new name users02.dbf, the NAME element becomes /u01/data/users02.dbf;
   * for an ASM spec the path is empty, so the new name replaces the whole spec.
   */
  public void setFileName(String newName)
  {
    m_name = newName;
    setTextValue(X_NAME, m_path+newName);
  }
  public String getSize()
  { return selectTextValue(X_SIZE); }

  /**
   * Passes the presence of the AUTOEXTEND element to YorN.
   */
  public String getAutoExtend()
  { return YorN(nodeExists(X_AUTOEXTEND)); }

  public String getIncrement()
  { return selectTextValue(X_NEXT); }

  public String getMaxFileSize()
  { return selectTextValue(X_MAX_FILE_SIZE); }

  private static String X_SIZE = "sxml:SIZE";
  private static String X_AUTOEXTEND = "sxml:AUTOEXTEND";
  private static String X_NEXT = X_AUTOEXTEND+"/sxml:NEXT";
  private static String X_MAX_FILE_SIZE = X_AUTOEXTEND+"/sxml:MAXSIZE";
  public String toString()
  {
    return "   Filename: "+getName()+"\n" +
           "    Size: "+getSize()+"\n" +
           "    Autoextend: "+getAutoExtend()+"\n" +
           "     Next size: " + nin(getIncrement()) + "\n" +
           "     Max size: " + nin(getMaxFileSize()) + "\n" +
           "     Parsed filespec:\n      Path: "+nin(m_path)+"\n"+
           "      Name: "+nin(m_name)+"\n";
  }
  // splits the file spec into directory path and file name; ASM names (+...) are kept whole
  private void parseFilespec(String filespec)
  {
    // A null or empty spec yields empty strings rather than null, so setFileName's concatenation
    // never inserts "null".
    if (filespec == null || filespec.length() == 0)
    {
      m_name = "";
      m_path = "";
    }
    else if (filespec.charAt(0) == '+')
    {
      m_name = filespec;
      m_path = "";
    }
    else
    {
      String fileSeparator = (((filespec.length() > 0) && 
                              (filespec.indexOf("/") != -1)) ? "/":"\\");
      int index = filespec.lastIndexOf(fileSeparator);
      // With no separator the whole spec is the name and the path is empty.
      if (index >= 0)
      {
        // The path keeps its trailing separator, e.g. /u01/data/users01.dbf gives path /u01/data/
        // and name users01.dbf, so path plus name rebuilds the original spec.
        m_name = filespec.substring(index+1);
        m_path = filespec.substring(0,index+1);
      }
      else
      {
        m_name = filespec;
        m_path = "";
      }
    }
  }

}
