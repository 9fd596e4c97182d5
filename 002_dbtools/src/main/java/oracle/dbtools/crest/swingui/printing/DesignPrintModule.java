package oracle.dbtools.crest.swingui.printing;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * The <strong>PrintModule</strong> is the entry point of the printing
 * functionality. It delegates to a dynamically loaded
 * {@link SwingComponentPrinter} implementation.
 */
public class DesignPrintModule {

    /**
     * The loaded printer implementation, or null when not connected.
     */
    private SwingComponentPrinter printer = null;

    private static final Logger LOGGER = new Logger(DesignPrintModule.class);

    /**
     * The method is called to connect the implementation with the GUI
     * of the App. Any previous implementation is disconnected first.
     *
     * @return list of message strings
     */
    public String[] connect() {
        // Any earlier printer is released before a new one is loaded, so only one instance is
        // held.
        disconnect();
        System.gc();
        List messages = new ArrayList();
        initialize(messages);
        return (String[]) messages.toArray(new String[0]);
    }

    /**
     * Loads the printer implementation by its class name and creates
     * an instance of it.
     *
     * @param messages receives the error messages of a failed initialization
     */
    protected void initialize(Collection messages) {
        // Loaded by name, so this module compiles without the printer classes on the classpath.
        String clazz = "oracle.dbtools.crest.swingui.printing.SwingComponentAdapter";
        //used for dynamic initialization
        try {
            Class instanceClass = Class.forName(clazz);
            if (instanceClass != null) {
                printer = (SwingComponentPrinter) instanceClass.newInstance();
            } else {
                messages.add("created null instance");
            }
        } catch (ClassNotFoundException cnfe) {
            messages.add("Check if printclasses are in classpath");
            messages.add(cnfe.getMessage());
        } catch (InstantiationException ie) {
            messages.add("Can not instantiate printer implementation");
            messages.add(ie.getMessage());
        } catch (IllegalAccessException iae) {
            messages.add("Can not access constructor for printer implementation");
            messages.add(iae.getMessage());
        } catch (Throwable t) {
            // Other failures are only logged and add no message, so an empty result does not prove
            // a printer was loaded.
            LOGGER.error("Can not initialize DesignPrintModule: " + t);
        }
	}
	
	/**
	 * Releases the printer implementation.
     */
    public void disconnect() {
        // Printer calls below throw NullPointerException if connect has not loaded a printer.
        if (printer != null) {
            try {
                printer.getPreferences();
            } catch (IllegalStateException ise) {
                System.out.println("Error: DesignPrintView.disconnect");
            }
            printer.prepareGC();
            printer = null;
        }
    }

    /**
     * Sets the component to print.
     *
     * @param component the component to print
     * @param pageSize the page size
     */
    public void setComponentToPrint(java.awt.Component component, Dimension pageSize) {
        printer.setComponentToPrint(component, pageSize);
    }

    /**
     * @return the view component of the implementation
     */
    public java.awt.Component getViewComponent() {
        return printer.getViewComponent();
    }

    /**
     * The implementation here gets the buttonpanel here
     *
     * @return component with inside the buttons
     */
    public java.awt.Component getButtonPanel() {
        return printer.getButtonPanel();
    }

    /**
     * Connects the dialog of the app to the implementation.
     *
     * @param dialog is the Dialog to show
     */
    public void setDialog(javax.swing.JDialog dialog) {
        printer.setDialog(dialog);
    }

    /**
     * Passes the preferences to the implementation.
     *
     * @param pref is the Properties object with the preferences
     */
    public void setPreferences(Properties pref) {
        printer.setPreferences(pref);
    }

    /**
     * @return properties of the implementation
     */
    public Properties getPreferences() {
        return printer.getPreferences();
    }

}
