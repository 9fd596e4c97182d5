/*
 * Shared string constants, each the name of one controller. Code that implements or refers to this
 * interface uses them as fixed keys. NON-NLS marks the literals as not for translation, so
 * changing one changes the key itself.
 */
package oracle.dbtools.crest.swingui;

public interface SwingUIConstants
{
    public static final String NAME_CONTROLLER_APPLICATION = "Application"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_RELATIONAL = "Relational"; //$NON-NLS-1$
    
    /**
     * Each subview name is its base name plus "_SubView", so "Relational" becomes
     * "Relational_SubView". The same pattern holds for the logical and data types pairs.
     */
    public static final String NAME_CONTROLLER_RELATIONAL_SUBVIEW = "Relational_SubView"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_LOGICAL_SUBVIEW = "Logical_SubView"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_LOGICAL = "Logical"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_STORAGE = "_Physical"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_PROCESS = "Process"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_TRANSFORMATION = "Transformation"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_MULTIDIMENSIONAL = "Multidimensional"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_DATATYPES = "DataTypes"; //$NON-NLS-1$
    
    public static final String NAME_CONTROLLER_DATATYPES_SUBVIEW = "DataTypes_SubView"; //$NON-NLS-1$
    
}
