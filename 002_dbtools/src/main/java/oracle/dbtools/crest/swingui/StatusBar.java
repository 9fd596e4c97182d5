package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import oracle.dbtools.crest.model.StatusBarOwner;

/**
 * The status bar is used by internal frames to set and clear status messages,
 * temporary status messages and fixed status messages. The method
 * <code>setFixedStatusMessage</code> set a message that is not cleared until
 * the method <code>clearStatusMessage</code> is called. The method
 * <code>setTempStatusMessage</code> shows a message and then reverts to the
 * fixed status message after a time span.
 */
public class StatusBar extends JPanel implements ActionListener, StatusBarOwner
{
    /**
     * A single space rather than an empty string, so the label keeps its text height when nothing
     * is shown.
     */
    private static final String EMPTY_MESSAGE = " "; //$NON-NLS-1$

    private String fixedMessage = EMPTY_MESSAGE;

    /**
     * Reverts the label to the fixed message when it fires; the one-second delay is replaced by
     * setTempStatusMessage before each start.
     */
    private Timer timer = new Timer(1000, this);

    private JLabel label;

    public StatusBar()
    {
        setLayout(new GridLayout(1, 0));

        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        lowerPanel.add(getLabel());

        add(lowerPanel);
    }

    /**
     * Sets the fixed status message. The given status message is prepended by
     * one empty space.
     * 
     * @param message The status message to set
     */
    public void setFixedStatusMessage(String message)
    {
        // Stops a pending temporary message so the timer cannot later overwrite this message.
        timer.stop();
        fixedMessage = EMPTY_MESSAGE + message;
        getLabel().setText(fixedMessage);
    }

    /**
     * Removes the current status message. Reverts to one empty space.
     */
    public void clearStatusMessage()
    {
        timer.stop();
        fixedMessage = EMPTY_MESSAGE;
        getLabel().setText(fixedMessage);
    }

    /**
     * Sets the temporary one time status message. The given status message is
     * prepended by one empty space.
     * 
     * @param message The status message to set
     * @param time The length in milliseconds to show the status message
     */
    public void setTempStatusMessage(String message, int time)
    {
        timer.stop();
        // The delay is the time the temporary text stays visible, e.g. 5000 shows it for five
        // seconds before reverting.
        timer.setDelay(time);
        timer.setInitialDelay(time);
        getLabel().setText(EMPTY_MESSAGE + message);

        // Paints at once so the text appears even if the event thread is busy with long work right
        // after this call.
        getLabel().paintImmediately(getLabel().getBounds());

        // Timer repeats by default, so it keeps resetting the same fixed text until the next stop;
        // visible text does not change.
        timer.start();
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.StatusBarOwner#setTempStatusMessage(java.lang.String)
     */
    public void setTempStatusMessage(String message)
    {
        setTempStatusMessage(message, 5000);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Restores the fixed message and drops any temporary text.
        getLabel().setText(fixedMessage);
    }

    private JLabel getLabel()
    {
        if (label == null)
        {
            label = new JLabel(fixedMessage);
            label.setForeground(Color.black);
            java.awt.Font font = label.getFont();
            // Plain 10-point version of the default label font.
            font = font.deriveFont(java.awt.Font.PLAIN, 10f);
            label.setFont(font);
        }

        return label;
    }
}
