package oracle.dbtools.raptor.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message dialogs with choices of their own.
 */
public class RaptorMessageDialog
{
    /**
     * Shows an error with two actions to choose from.
     *
     * @return true if the first action was chosen
     */
    public static boolean errorAction(Component parent, Component message, String title, String helpTopic,
                                      String action1, String action2)
    {
        Object[] options = { action1, action2 };
        // Index 0 is action1. Closing the dialog returns CLOSED_OPTION, -1, so closing it counts
        // as not choosing the first action.
        return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.ERROR_MESSAGE, null, options, options[0]) == 0;
    }
}
