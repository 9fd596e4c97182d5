/*
 * Integer field that also refuses any insertion beginning with '-'. Everything else goes through
 * the int check.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Field to accept positive integers
 */
public class JPositiveIntegerField extends JIntegerField{

    public JPositiveIntegerField() {
        super();
	    setDocument(new PositiveIntegerDocument());        
    }

  
   class PositiveIntegerDocument extends JIntegerField.IntegerDocument {
    PositiveIntegerDocument() {
        super();
     }
      
      public void insertString(int offset, String  str, AttributeSet attr)  throws BadLocationException {
              // Checks only the inserted piece, so a pasted "-5" is refused while a leading '+'
              // still passes.
              if ((str!=null)&&(str.startsWith("-"))) {
             	 Toolkit.getDefaultToolkit ( ).beep ( );   
             }
             else {
                 super.insertString(offset,str, attr);
             }
          }
   }
}
