/*
 * Numeric field whose document accepts only text that Integer.parseInt can read. After
 * setLargeIntegerDocument, it instead accepts digit strings without a point up to a given length.
 * Both getters return 0 when the text does not parse.
 */
package oracle.dbtools.crest.util.gui.swing;

public class JIntegerField extends JNumericField {
    
    public JIntegerField() {
	    super();
        setDocument(new IntegerDocument());
    }

    public JIntegerField(int value, int columns) {
        super();
	    setDocument(new IntegerDocument());
        setColumns(columns);
        // An int argument widens to setValue(long) rather than boxing to setValue(Integer).
        setValue(value);
    }

    /**
     * Switches to a document accepting integers too large for an int.
     * 
     * @param maxDigits - number of maximum digits allowed 
     */
    public void setLargeIntegerDocument(int maxDigits) {
        setDocument(new LargeIntegerDocument(maxDigits));

    }


    public int getIntValue() {
	    try {
            return Integer.parseInt(getText());
	    }
	    catch (Exception e) {
            return 0;
	    }
    }
    
    /**
     * Text beyond the long range, which the large-integer document can allow, returns 0.
     */
    public long getLongValue() {
        try {
            return Long.parseLong(getText());
        }
        catch (Exception e) {
            return 0L;
        }
    }

    public void setValue(Integer intValue) {
	    if (intValue==null) {
	        setText("");
	    }
	    else {
	        setText(Integer.toString(intValue));
	    }
    }
    
    public void setValue(long longValue) {
        setText(Long.toString(longValue));
    }


    class IntegerDocument extends NumericDocument {

        IntegerDocument() {
            super();
        }
    
        public boolean validateValue(String newValue) throws NumberFormatException {
	        // Values outside the int range also throw, for example "2147483648", so that insert is
	        // refused with a beep.
	        Integer.parseInt(newValue);
	        return true;
        }
	 
    }




    class LargeIntegerDocument extends NumericDocument {
        int maxDigits=38;

        public LargeIntegerDocument(int maxDigits) {
            super();
            this.maxDigits = maxDigits;
        }

        public boolean validateValue(String newValue) throws NumberFormatException {
            Double.parseDouble(newValue); // only checks that the value is numeric
            // The length counts a sign. With maxDigits 3, "-12" passes and "-123" is refused.
            if (newValue.indexOf(".") == -1 &&
                newValue.length() <=maxDigits) {
               return true;
            }
            return false;
        }

    }


   
}
