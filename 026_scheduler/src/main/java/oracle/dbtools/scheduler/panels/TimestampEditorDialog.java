/*
 * Modal dialog that hosts a DateTimeEditPanel built from the current value and the connection, and
 * registers a help topic on that panel. Callers run it and then read the result through
 * getTimestamp or getTimestampString, both taken directly from the panel.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.Frame;
import java.awt.Image;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParsePosition;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraDATEFormat;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.ide.help.HelpSystem;
import oracle.sql.DATE;

public class TimestampEditorDialog extends JEWTDialog {
    private DateTimeEditPanel panel;
    
    private OraDATEFormat format = null;
    private OraTIMESTAMPFormat tsFormat = null;
    
    /** Constructor
     * 
     * @param parent
     * @param topicId
     */
    public TimestampEditorDialog(Frame parent, String topicId, String title, Image image,
                                 Connection conn, Object current) {
        super(parent, title);
        // The panel gets the initial value and the connection, so editing starts from the caller's
        // text.
        panel = new DateTimeEditPanel(current, null, true, conn);
        setContent(panel);
        setIconImage(image);
        // Being modal, the dialog blocks the caller until it closes, so the getters read the final
        // state.
        setModal(true);
        setButtonMask(7);
        // The help topic is registered on the panel, not on the dialog.
        HelpSystem.getHelpSystem().registerTopic(panel, topicId);
    }

    /** Converts a DATE, or a string in the connection's date format,
     *  to a timestamp; falls back to the current time. */
    private Timestamp calculateTimestamp(Object chkObj, Connection conn) {
        Timestamp ts = null;
        Date d = null;
        if (null == chkObj || chkObj.toString().equals("")) {
            d = new Date( (new java.util.Date()).getTime());
            ts = new Timestamp(d.getTime());
            return ts;
        }

        if (chkObj instanceof DATE) {
            DATE date = (DATE)chkObj;
            d = date.dateValue();
            ts = new Timestamp(d.getTime());
        } else {
            
            try {
                format =
                    ( (OracleNLSProvider)NLSProvider.getProvider(conn)).getOraDATEFormat();
                tsFormat =
                    ( (OracleNLSProvider)NLSProvider.getProvider(conn)).getOraTIMESTAMPFormat();
                DATE date = format.parseDATE(chkObj.toString(), new ParsePosition(0));
                d = date.dateValue();
                ts = new Timestamp(d.getTime());
                } catch (Exception e) {
                    d = new Date( (new java.util.Date()).getTime());
                    ts = new Timestamp(d.getTime());
                }
        }
        return ts;
    }

    public Timestamp getTimestamp() {
        return panel.getTimestamp();
    }

    public String getTimestampString() {
        // Returns the panel's string form, which TimestampActionControl writes back into its text
        // field.
        return panel.getTimestampStr(); 
    }

}
