/*
 * Holds the default background and foreground colors and the editable fonts for one kind of
 * diagram element, named by a class name string. Subclasses supply initEditableFonts, which the
 * constructor calls to fill editableFonts, and copy; getFontObject then searches that list by
 * type. One static list, shared by all instances, records the names of modified elements without
 * duplicates until clearModified empties it.
 */
package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;

/**
 * A base class for Default fonts and colors.
 *
 */
public abstract class DefaultFontAndColor implements EditableFonts {

    public static final String FC_ENTITY      = "Entity";
    public static final String FC_LOGICAL_VIEW = "Logical View";
    public static final String FC_TABLE  = "Table";
    public static final String FC_RELATIONAL_VIEW = "Relational View";
    public static final String FC_STRUCTURED_TYPE = "Structured Type";
	public static final String FC_CUBE = "Cube";

    public static final String FC_DIMENSION = "Dimension";
    public static final String FC_LEVEL = "Level";

    public static final String FC_PROCESS = "Process";
    public static final String FC_AGENT = "External Agent";
    public static final String FC_INFO_STORE = "Information Store";

    public static final String FC_PD_CLASS = "Predefined Class";
    public static final String FC_IN_OUT_PARAMS = "In-Out Parameters";
	public static final String FC_TRANSFORMATION = "Transformation";

	public static final String FC_NOTE = "Note";
	public static final String FC_LABEL = "Label";
	public static final String FC_LEGEND = "Legend";
	
	public static final List modifiedObjects = new ArrayList();

    private Color backgroundColor = null;
    private Color foregroundColor = null;

    private String className;
    protected List editableFonts;

    protected abstract void initEditableFonts();

    public abstract DefaultFontAndColor copy();

    public DefaultFontAndColor(final String className, final Color color1, final Color color2) {
        this.className = className;
        this.backgroundColor = color1;
        this.foregroundColor = color2;
        // Called last so an override can already read className and both colors; it runs before
        // any subclass field initializers, so an override must not rely on subclass fields.
        initEditableFonts();
    }

    /**
     * Get the list of fonts
     * @return the list of font objects
     */
    @Override
    public List getEditableFonts() {
        return editableFonts;
    }

    @Override
    public FontObject getFontObject(String type) {
        // Linear scan with a case-insensitive match, so "note" finds a font of type "Note"; the
        // first match wins and null means none matched. A null type throws NullPointerException,
        // since the call is made on type.
        for (Iterator it = editableFonts.iterator(); it.hasNext(); ) {
            FontObject fo = (FontObject)it.next();
            if (type.equalsIgnoreCase(fo.getType())) {
                return fo;
            }
        }
        return null;
    }

    /**
     * Empty in this class, so calling it changes nothing unless a subclass overrides it.
     */
    @Override
    public void resetFontsAndColors(boolean isDataModelFormat) {
    	
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getClassName() {
        return className;
    }
    
    public static void clearModified(){
    	modifiedObjects.clear();
    }
    
    public static boolean isModified(String name){
    	// Matching uses equals, so unlike getFontObject this check is case-sensitive.
    	return modifiedObjects.contains(name);
    }
    
    public static void setModified(String name){
    	// The contains check keeps each name once, so repeated calls leave the list unchanged.
    	if (!(modifiedObjects.contains(name))) modifiedObjects.add(name);
    }
}
