package oracle.dbtools.util;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JTextArea;

/**
 * Helpers of the tool's output panes.
 */
public class Utility {
    /**
     * Prints the text, the title heading each page, after the user has chosen a printer.
     *
     * @return true when it was printed, false when the user cancelled or printing failed
     */
    public static boolean printText(String title, String text) {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        JTextArea area = new JTextArea(text != null ? text : ""); //$NON-NLS-1$
        try {
            return area.print(new MessageFormat(title != null && !title.isEmpty() ? "'" + title.replace("'", "''") + "'" : ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                              new MessageFormat("{0}"), true, null, null, true); //$NON-NLS-1$
        } catch (PrinterException e) {
            Logger.warn(Utility.class, e.getMessage());
            return false;
        }
    }
}
