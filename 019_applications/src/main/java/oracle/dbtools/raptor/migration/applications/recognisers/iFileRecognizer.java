package oracle.dbtools.raptor.migration.applications.recognisers;

import java.io.File;

/**
 * Contract for a recogniser that names one file type and can tell whether a given file belongs to
 * it.
 */
public interface iFileRecognizer
{
  public final static String EXT_SEP = ".";

  /**
   * Specifies the recogniser algorithm type found by the recogniser.
   */
  public String getType();

  /** Convenience method to get the recognizers name as a string.
   * @return - the type in string format for human readability.
   */
  public String getTypeString();

  /** Function returns true if the file is of the recogniser type.
   * @return - true if the file extension matches and recogniser is of the
   *           same type, else false
   */
  public boolean isType(File file);

  /** Method returns the File Extensions for the file types that are applicable 
   * to be recognised by the implementation.
   * @return String[] - the array of supported file type extensions. E.g. Visual Basic
   *     files can be recognised by vb and vbi, extensions.
   */
  public String[] getExtensions();

  /** This method returns the strings or characters that identify the file type
   * to be recognised. The strings MUST use regular expression notation.
   * @return - the array of strings to be used as identifiers of artifacts in the files
   * that are the applicable types for the recogniser
   */
  public String[] getStrings();

  /**
   * get the start comment characters or string  for a comment block. MUST be in regular expression format. e.g.  a '.' (full-stop for wild card character!)
   */
  public String getStartComment();

  /** Return the end comment string. MUST be in regular expression format. 
   * for comment block format.
   * @return - the end comment text, e.g. '*' followed by '/'
   */
  public String getEndComment();

  /**
   * get an single line comment character, single character comment identifier of the language. e g: '*'
   */
  public String getSingleLineComment();
}
