/*
 * Text document for a model name that limits its length, can force upper case, and drops
 * characters not allowed in a name, beeping when it drops any.
 */
package oracle.dmt.dataminer.workflow;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import oracle.dmt.dataminer.repository.StringUtils;

public class ModelNameValidationDocument extends PlainDocument
{ 
  public ModelNameValidationDocument (int limit)
  { 
    super(); 
    this.limit = limit; 
    this.forceUpper = false; 
  }
  
  public ModelNameValidationDocument (int limit, boolean forceUpper){ 
    this(limit); 
    this.forceUpper = forceUpper; 
  }
 
  /**
   * The length limit is checked on the text before stripping. If the insert would go over the
   * limit, it is dropped entirely and without a beep.
   */
  public void insertString(int offset, String str, AttributeSet attr)
  throws BadLocationException
  { 
    if (forceUpper){ 
      str = str.toUpperCase(); 
    }
 
    if ((getLength() + str.length()) <=  limit) 
    {
     String newStr = stripInvalidChars(offset, str); 
       
     if (str.length() != newStr.length()){ 
       Toolkit.getDefaultToolkit().beep(); 
     }
      
     super.insertString(offset, newStr, attr); 
    } 
  }
  
  /**
   * Strip out all invalid chars from the string to be inserted.
   */
  private String stripInvalidChars (int offset, String newString)
  { 
    // Multibyte characters are always dropped. For an insert at offset 0, characters are skipped
    // until the first letter, and after that each one must pass the name-character check. For
    // example, inserting "1ab" at offset 0 drops the '1', keeps 'a', and passes 'b' to that check.
    String result = ""; 
    int spaceChar = 32;
    
    for (int i=0; i<newString.length(); i++) 
    { 
      char charToAdd = newString.charAt(i); 
      // Do not allow Multi-byte char
      if( StringUtils.isMultibyteChar(charToAdd) ) { 
        continue; 
      }else if (((result.length() == 0)) && (offset == 0)){ 
        if (Character.isLetter(charToAdd)){ 
            result += charToAdd; 
        } 
      }else if (StringUtils.isValidDBNameCharacter(charToAdd)) 
        { 
          result += charToAdd; 
        } 
    } 
    return (result); 
  }

  private int limit; 
  private boolean forceUpper; 
}
