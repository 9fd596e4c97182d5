/*
 * Text field whose document checks each insertion against the text it would produce, and either
 * accepts it or beeps. The base check is a whole-number pattern: an optional sign and up to
 * maxDigits digits. Subclasses replace validateValue with their own rule, and a lone sign typed
 * into an empty field skips the check.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JNumericField extends JTextField
{
    /**
     * Restricts the input to at most the given number of digits;
     * when not set, no value is accepted.
     */
    private Pattern wholeNumberPattern;
    
    
    public JNumericField() {
        super();
        setDocument(new NumericDocument());

    }

    public JNumericField(int maxDigits, int columns) {
		this();
        // With maxDigits 3, matches() accepts "-", "+12" and "123", but not "1234" or "1.5".
        String patternStr="^[-+]?[0-9]{0,"+ maxDigits+"}";
        wholeNumberPattern=Pattern.compile(patternStr);
        setColumns(columns);
	}

    class NumericDocument extends PlainDocument {
        
        public void insertString(int offset, String str,AttributeSet attr) throws BadLocationException {
        	   if (str != null) {
        		  int len=getLength();
        	      String  newValue;
                  if (len == 0) {
                      newValue=str;
                  }
                  else {
                      String oldValue=getText(0,len);
                      StringBuffer buf = new StringBuffer(oldValue);
                      buf.insert(offset,str);
                      newValue=buf.toString();
                  }
                
                // This lets a sign be typed first even when validateValue would reject it on its
                // own, as Integer.parseInt does for "-".
                if((len== 0)&&("-".equals(str)||("+".equals(str)))){
                	// a lone sign is accepted in an empty document
            		super.insertString(offset,str, attr);
                }else{	      		
                   // A validator may refuse by throwing NumberFormatException instead of returning
                   // false; both lead to a beep and no change.
                   try {
                	  if (validateValue(newValue)) {
                		super.insertString(offset,str, attr);
                	  }
                	  else {
                        Toolkit.getDefaultToolkit().beep();
                	  }
                   }
                   catch (NumberFormatException e){
                    Toolkit.getDefaultToolkit().beep();
                   }
                  }
              }
        }
        
        public boolean validateValue(String newValue) throws NumberFormatException {
            return wholeNumberPattern!=null && wholeNumberPattern.matcher(newValue).matches();
        }
    }

  
}
