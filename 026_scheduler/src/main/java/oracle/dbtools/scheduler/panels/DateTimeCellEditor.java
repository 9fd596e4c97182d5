/*
 * Edits a date/time cell value in a popup. An incoming value (an oracle.sql.DATE, or text in the
 * connection's NLS TIMESTAMP format, possibly wrapped in TO_TIMESTAMP(...)) becomes a
 * java.sql.Timestamp that seeds a DateTimeEditor placed above a button row. Oracle patterns from
 * the NLS provider are rewritten into SimpleDateFormat patterns by convertToSimplifiedDateFormat,
 * and parseTimestamp reads the fractional-seconds digits itself. The connection and the cached
 * tsFormat are shared by construction, setValue and the getters, which return a Timestamp, a Date,
 * an NLS-formatted string or a TO_TIMESTAMP expression. Empty or unparseable input falls back to
 * the current time.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.ide.util.ResourceUtils;
import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;

@SuppressWarnings("serial")
public class DateTimeCellEditor extends AbstractPopupCellEditor {
    /**
     * Stripped from incoming text by the constructor and wrapped around the literal built by
     * getTimestampStr.
     */
    public static final String TIMESTAMP_STRING_PREFIX = "TO_TIMESTAMP(";
    public static final String TIMESTAMP_STRING_SUFFIX = ")";

    protected DateTimeEditor dateEditor = null;
    protected JButton setTodayButton = new JButton();
    protected JButton setNullButton = new JButton();
    protected JButton setSysdateButton = new JButton();

    protected JPanel buttonPanel = new JPanel(new GridBagLayout());
    
    /**
     * Drives isEditable and the enabled state of the today button; the button only picks up a
     * change when the panel is next rebuilt.
     */
    protected boolean _canChange      = false;

    // Timestamp result format.
    private OraTIMESTAMPFormat tsFormat = null;
    
    /**
     * Every NLS lookup goes through this connection, so it must be set by the constructor or
     * setConnection before the editor is built or read; being transient, it is not kept through
     * serialization.
     */
    private transient Connection m_conn = null;

    /**
     * Create an empty DateTimeCellEditor
     */
    public DateTimeCellEditor() {
    }
    
    public DateTimeCellEditor(Object dateValue, boolean canChange, Connection conn){
        _canChange = canChange; 
        m_conn = conn;
        _canChange  = canChange;
        Timestamp aTimestamp = null;
        // Null and the empty string both mean no value and start the editor at the current time.
        if (dateValue != null && !dateValue.toString().equals("")) {
            if (dateValue instanceof DATE) {
                java.sql.Date sqlDate = ((DATE) dateValue).dateValue();
                aTimestamp = new java.sql.Timestamp(sqlDate.getTime());
            } else {
                try {
                    // A provider that is not an OracleNLSProvider throws ClassCastException here,
                    // which the catch below turns into the current time.
                    tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(conn)).getOraTIMESTAMPFormat();
                    
                    String oraDateStr = dateValue.toString();
                    // The wrapper is removed only when both ends match, e.g. "TO_TIMESTAMP(abc)"
                    // becomes "abc".
                    if (oraDateStr.startsWith(TIMESTAMP_STRING_PREFIX) && oraDateStr.endsWith(TIMESTAMP_STRING_SUFFIX)) {
                        oraDateStr = oraDateStr.substring(TIMESTAMP_STRING_PREFIX.length(),
                                                          oraDateStr.length() - TIMESTAMP_STRING_SUFFIX.length());
                    }
                    
                    // SimpleDateFormat works different, so pattern needs some modifications.
                    String ptn = convertToSimplifiedDateFormat(tsFormat.toPattern().toLowerCase(), false);
                    
                    // Passing false maps a tzr element to "Z", the numeric offset form, for
                    // parsing.
                    aTimestamp = parseTimestamp(oraDateStr, ptn);
                } catch (Exception ex) {
                    aTimestamp = new java.sql.Timestamp(new java.util.Date().getTime());
                }
            }
        } else {
            aTimestamp = new java.sql.Timestamp( new java.util.Date().getTime() );
        }
        createDateTimeEditPanel(aTimestamp);
    }
    
    // create the date edit panel
    private void createDateTimeEditPanel(Timestamp timestamp) {
        // Clearing first lets setValue rebuild the panel without stacking a second editor and
        // button row.
        removeAll();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // -1 is GridBagConstraints.RELATIVE; the editor spans two columns and stretches
        // horizontally.
        gbc.gridx = -1;
        gbc.gridy = -1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        createDateEditor(timestamp);
        add(dateEditor, gbc);
        // The button row goes in row 1 under the editor, at natural size with a 5 pixel top gap.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.insets = new Insets(5, 0, 0, 0);
        add(getButtonPanel(), gbc);
    }
    
    /**
     * Create the date editor
     */
    private void createDateEditor(Timestamp t) {
        try {
            // The format is refreshed from the current connection on every build; a lookup failure
            // is only logged.
            tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(m_conn)).getOraTIMESTAMPFormat();
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(  Level.WARNING, ex.getStackTrace()[0].toString(),ex);
        }
        // Without a format no editor is made and dateEditor keeps whatever it held before.
        if (tsFormat == null) {
            //error
            return;
        }
        // SimpleDateFormat works different, so pattern needs some modifications.
        String ptn = convertToSimplifiedDateFormat(tsFormat.toPattern().toLowerCase(), true);
        // Passing true above maps tzr to "z", the zone-name form, for display.
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat(ptn, tsFormat.getLocale());
        } catch (Exception ex) {
            // A converted pattern that SimpleDateFormat rejects falls back to the locale's FULL
            // date and time style.
            int unlikely_case = SimpleDateFormat.FULL;
            sdf = 
                        (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(unlikely_case, unlikely_case, tsFormat.getLocale());
        }
        // The editor shares the NLS format's calendar, so its zone and field rules follow the
        // session.
        dateEditor = new DateTimeEditor(t, tsFormat.getCalendar(), sdf);
    }

    public JComponent getComponent() {
        return this;
    }

    public JComponent getDefaultComponent() {
        return dateEditor;
    }

    public String getHelpTopicId() {
        return "f1_extendeddataedit_html";
    }

    protected JPanel getButtonPanel() {
        // Only the today button is placed, at column 0 with a 5 pixel right inset; the shared
        // panel is refilled on each rebuild.
        buttonPanel.add(getSetTodayButton(), new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 0, 0, 5),
                0,
                0));
        return buttonPanel;
    }

    protected JButton getSetTodayButton() {
        ResourceUtils.resButton(setTodayButton, Messages.getString("DateTimeEditPanel.1")); //$NON-NLS-1$
        setTodayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sets the editor to the current moment in the default time zone.
                dateEditor.setCalendar(Calendar.getInstance());
            }
        });
        setTodayButton.setEnabled(_canChange);
        return setTodayButton;
    }

    protected JButton getSetNullButton() {
        ResourceUtils.resButton(setNullButton, Messages.getString("DateTimeEditPanel.2")); //$NON-NLS-1$
        setNullButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears the editor's date.
                dateEditor.setDate(null);
            }
        });
        return setNullButton;
    }

    public java.sql.Date getDate() {
        // Built from the editor's date millis, so a cleared date would fail here.
        return new java.sql.Date(dateEditor.getDate().getTime());
    }

    public java.sql.Timestamp getTimestamp() {
        // Read through the calendar so the time of day and any edits are kept.
        long aTime = dateEditor.getCalendar().getTimeInMillis();
        return new java.sql.Timestamp(aTime);
    }
    
    public String getTimestampStr() {
        Calendar cal = dateEditor.getCalendar();

        // Create format.
        tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(m_conn)).getOraTIMESTAMPFormat();
        tsFormat.toPattern();
        // Binding the editor's calendar makes the NLS format use its time zone.
        tsFormat.setCalendar(cal);

        String oraDate = null;
        
        // SimpleDateFormat works different, so pattern needs some modifications.
        String ptn = convertToSimplifiedDateFormat(tsFormat.toPattern().toLowerCase(), false);
        String sendptn = convertToSimplifiedDateFormat(tsFormat.toPattern().toLowerCase(), true);
        SimpleDateFormat sdf1 = new SimpleDateFormat(sendptn);
        sdf1.format( cal.getTime());
        String tz = cal.getTimeZone().getDisplayName();
        SimpleDateFormat sdf = new SimpleDateFormat(ptn);
        // d uses the pattern with "Z" for tzr and the default locale; the result is
        // TO_TIMESTAMP('d', 'P'), where P is the NLS pattern in its own case, since toPattern() is
        // not lowercased there.
        String d = sdf.format( cal.getTime());

        // TIMESTAMP datatype pattern is always enclosed with TO_TIMESTAMP()
        oraDate = TIMESTAMP_STRING_PREFIX + "\'" + d + "\'" + ", \'" + tsFormat.toPattern() + "'" + TIMESTAMP_STRING_SUFFIX;
        return oraDate;
    }

    /**
     * Return the Calendar
     */
    public Calendar getCalendar() {
        return dateEditor.getCalendar();
    }

    /**
     * Returns the editor in string form.
     */
    public Object getValue() {
        Object value = null;
        String oraDate = null;
        // A format is missing after the no-argument constructor or when the earlier lookup failed,
        // so one more lookup is tried.
        if (tsFormat == null) {
            tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(m_conn)).getOraTIMESTAMPFormat();
            if ( tsFormat == null ) {
                // Without any NLS format a fixed 12-hour pattern is used and uppercased, so month
                // names and AM/PM markers come out in capitals.
                return (new SimpleDateFormat("dd-MMM-yyyy hh.mm.ss a").format(getTimestamp())).toUpperCase();
            } else {
                // use NLS format instead
                oraDate = tsFormat.format(new TIMESTAMP(getTimestamp()));
            }
        } else {
            // Create format.
            tsFormat = ((OracleNLSProvider)NLSProvider.getProvider(m_conn)).getOraTIMESTAMPFormat();
            // Fetched again so a connection changed by setConnection takes effect.
            oraDate = tsFormat.format(new TIMESTAMP(getTimestamp()));
        }
        return oraDate;
    }

    public void setValue(Object value) {
        Timestamp aTimestamp;
        if (value != null && !value.toString().equals("")) {
            // DATE values convert exactly through their millis; everything else goes through text
            // parsing.
            if (value instanceof DATE) {
                java.sql.Date sqlDate = ((DATE) value).dateValue();
                aTimestamp = new java.sql.Timestamp(sqlDate.getTime());
            } else {
                aTimestamp = null;
                try {
                    // Parsing here tries the TIMESTAMP format used in the constructor, then the
                    // DATE format; any failure falls back to the current time.
                    Timestamp oTimestamp;
                    try {
                        // Same TIMESTAMP parse as the constructor, but without stripping a
                        // TO_TIMESTAMP wrapper.
                        oTimestamp = parseTimestamp(value.toString(), convertToSimplifiedDateFormat(((OracleNLSProvider)NLSProvider.getProvider(this.m_conn)).getOraTIMESTAMPFormat().toPattern().toLowerCase(), false));
                    } catch (Exception tsEx) {
                        // A failure in this DATE fallback reaches the outer catch and becomes the
                        // current time.
                        oTimestamp = ((OracleNLSProvider)NLSProvider.getProvider(this.m_conn)).getOraDATEFormat().parseDATE(value.toString(), new ParsePosition(0)).
                                           timestampValue();
                    }
                    aTimestamp = new java.sql.Timestamp(oTimestamp.getTime());
                } catch (Exception ex) {
                    aTimestamp = new java.sql.Timestamp(new java.util.Date().getTime());
                }
            }
        } else {
            aTimestamp = new java.sql.Timestamp(new java.util.Date().getTime());
        }
        // The whole panel is rebuilt, so the button's enabled state is re-read from _canChange.
        createDateTimeEditPanel(aTimestamp);
    }

    public String validateValue() {
        // Always null; no value is rejected here.
        return null;
    }

    public boolean isEditable() {
        return _canChange;
    }

    public void setEditable(boolean canChange) {
        _canChange = canChange;
    }
    
    public boolean isNULL(){
        // Always false; the editor never reports its value as NULL.
        return false;
    }
    
    public void dismissPopupEditor() {}
    
    public void setPopupDialog(JEWTDialog popupDialog){} ;

    public void setConnection(Connection conn) {
        m_conn = conn;
    }

    /**
     * SimpleDateFormat reads "S" only as milliseconds, so the fraction is cut out and set as
     * nanoseconds. With "dd-MMM-yy hh.mm.ss.S a", the digits "123" after the seconds give
     * 123000000 nanos, and the rest is parsed without the S.
     */
    private static Timestamp parseTimestamp(String text, String ptn) throws ParseException {
        int f = ptn.indexOf('S');
        // With no fraction field the whole text is parsed in one step.
        if (f < 0) {
            return new Timestamp(new SimpleDateFormat(ptn).parse(text).getTime());
        }
        ParsePosition pos = new ParsePosition(0);
        // Parsing with the pattern before the first S leaves pos at the first fraction digit.
        if (new SimpleDateFormat(ptn.substring(0, f)).parse(text, pos) == null) {
            throw new ParseException(text, pos.getErrorIndex());
        }
        int start = pos.getIndex();
        int end = start;
        // Every following digit belongs to the fraction, however many there are.
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // The text minus those digits is parsed with the pattern minus that S, giving whole
        // seconds with zero milliseconds.
        Timestamp ts = new Timestamp(new SimpleDateFormat(ptn.substring(0, f) + ptn.substring(f + 1))
                                     .parse(text.substring(0, start) + text.substring(end)).getTime());
        // Digits are right-padded then cut to nine: "5" gives 500000000, more than nine are
        // truncated, and none give 0.
        ts.setNanos(Integer.parseInt((text.substring(start, end) + "000000000").substring(0, 9)));
        return ts;
    }
    
    /**
     * Changes Oracle datetime format pattern into Java simplefdateformat pattern.
     * @param oraDateFmt lower-cased Oracle format pattern
     * @param tzlowercase - whether the time zone region (tzr) is converted to "z" (true) or "Z" (false).
     * @return the converted pattern
     */
    private String convertToSimplifiedDateFormat(String oraDateFmt, boolean tzlowercase) {

        // Replacements run in order on the lowercase pattern; output letters are uppercase or
        // single, so later steps mostly skip them.
        String sdf      = oraDateFmt;
        
        if (sdf.contains( "month" ) ) { 
            // "month" goes first so "mon" does not eat its prefix and leave "th".
            sdf = sdf.replace( "month", "MMMMM"); 
        }
        if (sdf.contains( "mon" ) ) { 
            sdf = sdf.replace( "mon", "MMM"); 
        }
        if (sdf.contains( "mm" ) ) { 
            // Oracle month "mm" is uppercased before "mi" becomes "mm", so minutes are not turned
            // into months.
            sdf = sdf.replace( "mm", "MM"); 
        }
        if (sdf.contains( "dy" ) ) { 
            sdf = sdf.replace( "dy", "EEE"); 
        }
        if (sdf.contains( "day" ) ) { 
            sdf = sdf.replace( "day", "EEE"); 
        }
        if (sdf.contains( "ddd" ) ) { 
            // Day of year "ddd" becomes "D"; plain "dd" stays as day of month.
            sdf = sdf.replace( "ddd", "D"); 
        }
        if (sdf.contains( "rr" ) ) { 
            sdf = sdf.replace( "rr", "yy");
        }
        // The signed year keeps a literal minus before the year.
        if (sdf.contains( "syyyy" ) ) { 
            sdf = sdf.replace( "syyyy", "-yyyy"); 
        }
        // Both 12- and 24-hour forms lose their suffix so the digits are not left as literals.
        if (sdf.contains( "hh12" ) ) { 
            sdf = sdf.replace( "hh12", "hh"); 
        }
        if (sdf.contains( "hh24" ) ) { 
            sdf = sdf.replace( "hh24", "HH"); 
        }
        if (sdf.contains( "mi" ) ) { 
            sdf = sdf.replace( "mi", "mm");
        }
        // The dotted form is checked first so "a.m." becomes one "a".
        if (sdf.contains( "a.m." ) || sdf.contains( "am" ) ) { 
            if (sdf.contains( "a.m." )) {
                sdf = sdf.replace( "a.m.", "a" );
            } else {
                sdf = sdf.replace( "am", "a" );
            }
        }
        if (sdf.contains( "p.m." )  ||  sdf.contains( "pm" )) { 
            if (sdf.contains( "p.m." )) {
                sdf = sdf.replace( "p.m.", "a" );
            } else {
                sdf = sdf.replace( "pm", "a" );
            }
        }
        if (sdf.contains( "x" ) ) { 
            // The Oracle radix element becomes a literal dot.
            sdf = sdf.replace( "x", "."); 
        }
        if (sdf.contains( "ff" ) ) { 
            // The single "S" is what parseTimestamp looks for.
            sdf = sdf.replace( "ff", "S"); 
        }
        if (sdf.contains( "tzr" ) ) { 
            // tzlowercase picks "z" for the editor's display or "Z" for parsing and for the sent
            // literal.
            if(tzlowercase) {
                sdf = sdf.replace( "tzr", "z");
            } else {
                sdf = sdf.replace( "tzr", "Z");
            }
        }
        // Traced case: "dd-mon-rr hh.mi.ssxff am" becomes "dd-MMM-yy hh.mm.ss.S a".
        return sdf;
    }
}
