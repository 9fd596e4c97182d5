/*
 * A view whose text can be added to at the end or replaced entirely.
 */
package oracle.dbtools.worksheet;

public interface TextView
{
  void appendText(String text);
  
  void replaceText(String text);
}
