/*
 * Gives static access to the localized strings, images, icons and integers of the glmdetails
 * resource bundle through one shared instance created when the class loads. Each static method
 * delegates to the matching Impl method of that instance.
 */
package oracle.dmt.dataminer.mviewer.glmdetails;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class GLMDetailsLrb extends MessagesBase 
{
    /**
     * Each constant's value equals its own name and is the key passed to get, as in
     * GLMDetailsLrb.get(DETAILS_LOADING).
     */
    public static final String DETAILS_FAILURE = "DETAILS_FAILURE";
    public static final String DETAILS_VIEWER_FAILURE_TITLE = "DETAILS_VIEWER_FAILURE_TITLE";
    public static final String VALUE_COLUMN = "VALUE_COLUMN";
    public static final String DETAILS_LOADING = "DETAILS_LOADING";
    public static final String NO = "NO";
    public static final String EDITOR_PANEL_MNEMONIC = "EDITOR_PANEL_MNEMONIC";
    public static final String DETAILS_VIEWER_UNRECOGNIZED_MODEL_TYPE = "DETAILS_VIEWER_UNRECOGNIZED_MODEL_TYPE";
    public static final String YES = "YES";
    public static final String EDITOR_ICON = "EDITOR_ICON";
    public static final String EDITOR_PANEL_NAME = "EDITOR_PANEL_NAME";
    public static final String NAME_COLUMN = "NAME_COLUMN";
    public static final String DETAILS_VIEWER_FAILURE_MESG = "DETAILS_VIEWER_FAILURE_MESG";
    /**
     * Bundle base name, loaded in the constructor with this class's own class loader.
     */
    private static final String BUNDLE_NAME ="oracle.dmt.dataminer.mviewer.glmdetails.GLMDetailsLrb";
    private static final GLMDetailsLrb INSTANCE = new GLMDetailsLrb();

    private GLMDetailsLrb()
    {
        super(BUNDLE_NAME, GLMDetailsLrb.class.getClassLoader());
    }

    public static String getString(String msgid)
    {
        return INSTANCE.getStringImpl(msgid);
    }

    /**
     * Shorthand for getString; this package calls it with literal keys.
     */
    public static String get(String msgid)
    {
        return getString(msgid);
    }

    public static Image getImage(String s)
    {
        return INSTANCE.getImageImpl(s);
    }

    public static String format(String s, Object... aobj)
    {
        return INSTANCE.formatImpl(s, aobj);
    }

    public static Icon getIcon(String s)
    {
        return INSTANCE.getIconImpl(s);
    }

    public static Integer getInteger(String s)
    {
        return INSTANCE.getIntegerImpl(s);
    }
}
