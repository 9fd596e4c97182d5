package oracle.dbtools.crest.swingui.printing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * SwingComponentPrinter is a component printer that is usable by software
 * using the Swing user interface toolkit.
 * 
 */
public interface SwingComponentPrinter {
    /**
     * A key to obtain or set the page format orientation held, within the
     * preference string, to the page format orientation as an integer value.
     */
    public static final String ORIENTATION = "pageformat.orientation"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper width as a double value.
     */
    public static final String WIDTH = "pageformat.width"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper height as a double value.
     */
    public static final String HEIGHT = "pageformat.height"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper imageable area x origin as a double value.
     */
    public static final String IMAGEABLEX = "pageformat.imageablex"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper imageable area y origin as a double value.
     */
    public static final String IMAGEABLEY = "pageformat.imageabley"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper imageable area width as a double value.
     */
    public static final String IMAGEABLEWIDTH = "pageformat.imageablewidth"; //$NON-NLS-1$

    /**
     * A key to obtain or set the paper held, within the preference string, to
     * the paper imageable area height as a double value.
     */
    public static final String IMAGEABLEHEIGHT = "pageformat.imageableheight"; //$NON-NLS-1$

    /**
     * Sets the component to be printed.
     * 
     * @param componentToPrint
     *            The component to be printed.
     * @param sizeOfDrawingArea
     *            The dimension of the component.
     */
    public void setComponentToPrint(Component componentToPrint, Dimension sizeOfDrawingArea);

    /**
     * Gets the component that will be used to set options and then start or
     * cancel printing.
     * 
     * @return The component that will be used to set options and then start or
     *         cancel printing.
     */
    public Component getViewComponent();

    /**
     * Gets the component that contains buttons to print or cancel the printing
     * job.
     * 
     * @return The control component that contains buttons to print or cancel the
     *         printing job.
     */
    public Component getButtonPanel();

    /**
     * Applies the given preferences to the page format.
     * 
     * @param pref
     *            The preferences.
     */
    public void setPreferences(Properties pref);

    /**
     * Gets the preferences for the current session.
     * 
     * @return The preferences for the current session.
     */
    public Properties getPreferences();

    /**
     * Prepares the class for garbage collection.
     * This is a hint for the class to get rid of any resources it is holding.
     */
    public void prepareGC();

    /**
     * Sets the JDialog containing the buttons panel.
     */
    public void setDialog(JDialog dialog);
}
