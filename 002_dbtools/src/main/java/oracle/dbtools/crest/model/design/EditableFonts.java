package oracle.dbtools.crest.model.design;

import java.util.List;

import oracle.dbtools.crest.model.Messages;

/**
 * The interface of editable fonts which can change its fonts and colors.
 *
 */
public interface EditableFonts {
	
	/**
	 * Each constant is a localized display string read once when the interface loads, so it serves
	 * both as a label and as the type key that getFontObject compares against.
	 */
	public static final String FO_TITLE             = Messages.getString("EditableFonts.Title"); //$NON-NLS-1$
	public static final String FO_COLUMN            = Messages.getString("EditableFonts.Column"); //$NON-NLS-1$
	public static final String FO_ATTRIBUTE         = Messages.getString("EditableFonts.Attribute"); //$NON-NLS-1$
	public static final String FO_DATATYPE          = Messages.getString("EditableFonts.Datatype"); //$NON-NLS-1$
	public static final String FO_KEY               = Messages.getString("EditableFonts.Key"); //$NON-NLS-1$
	public static final String FO_PK                = Messages.getString("EditableFonts.PKElement"); //$NON-NLS-1$
	public static final String FO_FK                = Messages.getString("EditableFonts.FKElement"); //$NON-NLS-1$
	public static final String FO_UK                = Messages.getString("EditableFonts.UKElement"); //$NON-NLS-1$
	public static final String FO_NOT_NULL          = Messages.getString("EditableFonts.NotNull"); //$NON-NLS-1$
	public static final String FO_METHOD            = Messages.getString("EditableFonts.Method"); //$NON-NLS-1$
	public static final String FO_NOT_INSTANTIABLE  = Messages.getString("EditableFonts.NotInstantiable"); //$NON-NLS-1$
	public static final String FO_MANDATORY         = Messages.getString("EditableFonts.Mandatory"); //$NON-NLS-1$
	public static final String FO_FACT_ENTITIES     = Messages.getString("EditableFonts.FactEntities"); //$NON-NLS-1$
	public static final String FO_LEVEL_ENTITY      = Messages.getString("EditableFonts.LevelEntity"); //$NON-NLS-1$
	public static final String FO_MEASURE           = Messages.getString("EditableFonts.Measure"); //$NON-NLS-1$
	public static final String FO_MEASURE_TYPE      = Messages.getString("EditableFonts.MeasureType"); //$NON-NLS-1$
	public static final String FO_FORMULA           = Messages.getString("EditableFonts.Formula"); //$NON-NLS-1$
	public static final String FO_CHILD_TO_PARENT   = Messages.getString("EditableFonts.ChildToParentAttributes"); //$NON-NLS-1$
	public static final String FO_FUNCTION          = Messages.getString("EditableFonts.Function"); //$NON-NLS-1$
	public static final String FO_TYPE              = Messages.getString("EditableFonts.Type"); //$NON-NLS-1$
	public static final String FO_PROCESS_NUMBER    = Messages.getString("EditableFonts.ProcessNumber"); //$NON-NLS-1$
	public static final String FO_TASK              = Messages.getString("EditableFonts.TransformationTask"); //$NON-NLS-1$
	public static final String FO_NUMBER            = Messages.getString("EditableFonts.Number"); //$NON-NLS-1$
	public static final String FO_PROPERTIES        = Messages.getString("EditableFonts.Properties"); //$NON-NLS-1$
	public static final String FO_PARAMETERS        = Messages.getString("EditableFonts.Parameters"); //$NON-NLS-1$
	/**
	 * These values change with the locale, so font types saved under one language are not matched
	 * by these keys under another.
	 */
	public static final String FO_TEXT              = Messages.getString("EditableFonts.Text"); //$NON-NLS-1$
	
	/**
	 * Returns a list of editable fonts.
	 *
	 * @return a list
	 */
	public List getEditableFonts();

	/**
	 * Returns a font object with a specific type.
	 *
	 * @param type a type
	 * @return the font object
	 */
	public FontObject getFontObject(String type);
	
	/**
	 * Resets the fonts and colors of this model object to its fonts and colors of default settings, if reset is true.
	 * 
	 * @param reset to reset fonts and colors
	 */
	public void resetFontsAndColors(boolean reset);

}
