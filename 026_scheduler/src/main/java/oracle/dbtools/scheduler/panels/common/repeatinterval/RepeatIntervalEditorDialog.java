/*
 * Modal, resizable dialog that wraps a RepeatIntervalEditPanel for editing a scheduler repeat
 * interval. The panel is built from the initial value and connection and placed under a heading
 * label. The dialog offers OK, Cancel and Help buttons and ties the help topic to the panel.
 * getRepeatInterval reads the edited text back from the panel.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParsePosition;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.ide.help.HelpSystem;
import oracle.sql.DATE;

/**
 * RepeatIntervalEditorDialog
 * A Dialog modal that provides a UI for editing a RepeatInterval value.
 *
 */
public class RepeatIntervalEditorDialog
                           extends JEWTDialog
{
    /**
     * Holds all editing state; the dialog itself keeps no copy of the value.
     */
    private RepeatIntervalEditPanel panel;
    private OraDATEFormat format = null;
    private OraTIMESTAMPFormat tsFormat = null;

    public RepeatIntervalEditorDialog(Frame parent, String helpTopic,
                                String sExtraInfo, Image iconImage, Connection conn, String value) throws RepeatIntervalParseException {
        super(parent,sExtraInfo);
        final JPanel main = new JPanel(new GridBagLayout());
        // Building the panel from the starting value is where this constructor's
        // RepeatIntervalParseException can arise.
        panel = new RepeatIntervalEditPanel(value,conn);
       
        main.add(new JLabel(SchedulerArb.getString("REPEAT_INTERVAL_NEWPOPUP_NAME_TEXT")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(4, 4, 4, 4), 0, 0));

       
          
           // Row 1 has weight 1.0 on both axes with BOTH fill, so the edit panel takes all extra
           // space when the resizable dialog grows, while the label in row 0 keeps its size.
           main.add(panel,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                          new Insets(4, 4, 4, 4), 0, 0));
           
           setContent(main);
            
        setIconImage(iconImage);
        setModal(true);
        setResizable(true);
        // OK, Cancel and Help buttons
        setButtonMask(7);
        // The help topic is registered on the edit panel rather than on the dialog.
        HelpSystem.getHelpSystem().registerTopic( panel , helpTopic);
    }
    
    private Timestamp calculateTimestamp(Object obj, Connection conn) {
        Timestamp result;
        Date d = null;
        if (obj == null || obj.toString().equals("")) {
            result = new Timestamp((new java.util.Date()).getTime());
        } else {
            if (obj instanceof DATE) {
               d = ((DATE)obj).dateValue();
               result =  new Timestamp(d.getTime());

            } else {
                try {
                    format = ((OracleNLSProvider)NLSProvider.getProvider(conn)).getOraDATEFormat();
                    tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(conn)).getOraTIMESTAMPFormat();

                    d = format.parseDATE(obj.toString(), new ParsePosition(0)).dateValue();
                    result =  new Timestamp(d.getTime());
                } catch (Exception e) {
                    result = new Timestamp((new java.util.Date()).getTime());
                }
                
            }
        }

        return result;
    }
    
    public String getRepeatInterval() {
    	
    	// Returns the panel's current text whether or not OK was pressed, so callers check the
    	// dialog result first, as RepeatIntervalActionControl does.
    	return panel.getRepeatInterval();
    	
    }
}
