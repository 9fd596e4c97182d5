package oracle.dbtools.scheduler.oviewer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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
import oracle.i18n.text.OraSimpleDateFormat;
import oracle.ide.util.ResourceUtils;
import oracle.sql.DATE;

/**
 * A panel for editing a TIMESTAMP value.
 *
 */
public class DateTimeEditPopupPanel extends AbstractPopupCellEditor
{

  public static final String TIMESTAMP_STRING_PREFIX = "TO_TIMESTAMP("; //$NON-NLS-1$
  public static final String TIMESTAMP_STRING_SUFFIX = ")"; //$NON-NLS-1$

  //the date editing panel
  protected DateTimeEditor dateEditor = null;

  //buttons etc
  protected JButton setTodayButton = new JButton();
  protected JButton setNullButton = new JButton();
  protected JButton setSysdateButton = new JButton();
  protected JPanel buttonPanel = new JPanel(new GridBagLayout());



  // True if can be changed
  protected boolean _canChange = false;
  
  protected String sqlDateFormat = null;
  
  /**
   * Create an empty edit panel
   */
  public DateTimeEditPopupPanel()
  {
    super();
  }
  public DateTimeEditPopupPanel(Object value, boolean canChange, Connection conn){
    super();
    _canChange = canChange;
    _con = conn;
    createDateTimeEditPanel(decodeDate(value));
  }
  public DateTimeEditPopupPanel(Object value, String sqlDateFormat, boolean canChange, Connection conn){
    super();
    _canChange = canChange;
    _con = conn;
    this.sqlDateFormat = sqlDateFormat;
    createDateTimeEditPanel(decodeDate(value));
  }

  /**
   * Normalises any supported cell value to a Timestamp; never returns null, falling back to the
   * current time when the value is null, unparseable or NULL text.
   */
  private Timestamp decodeDate(Object v){
       
    Timestamp d = null;
    
    // oracle.sql.DATE is unwrapped first so the java.util.Date branch below can handle it.
    if (v instanceof DATE) {
      v = ((DATE)v).dateValue();
    }
    // Timestamp is a subclass of Date, so Timestamps also take this branch and are copied through
    // getTime(); the Timestamp branch below is never reached.
    if (v instanceof Date) {
      d = new Timestamp(((Date) v).getTime());
    }else if(v instanceof Timestamp){
      d = (Timestamp)v;
    } else {
      /* The date could be a string */
      try {
        // A null value throws here, and the catch leaves d null so the current-time fallback
        // applies.
        d = evalTimestampText(v.toString());       
      }
      catch(Exception ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
    }
    // Empty text, NULL text and failed parses all end here, so the editor always opens on a real
    // date.
    if (d == null) {
      d = new Timestamp((new Date()).getTime());
    }
    
    return d;
  }
  

  /** 
   * Create the date time panel after date set
   */
  private void createDateTimeEditPanel(Timestamp d) {

    // setValue rebuilds the whole panel, so old children are dropped before the editor and buttons
    // are re-added.
    removeAll();
    setLayout(new GridBagLayout());

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = -1;
    gc.gridy = -1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridheight = 1;
    gc.gridwidth = 2;
    gc.weightx = 1;
    gc.weighty = 0;
    createDateEditor(d);
    // If no TIMESTAMP format could be obtained, dateEditor stays null and null is added here.
    add(dateEditor, gc);

    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 1;
    gc.gridy = 1;
    
    gc.weightx = 0;
    gc.insets = new Insets(5,0,0,0);
    add(getButtonPanel(), gc);
  }

  /** 
   * Create the actual edit component
   */
  private void createDateEditor(final Timestamp dd) { 

    // Without a format object no editor is built, and later calls through dateEditor will throw.
    OraSimpleDateFormat df = null;
    try {
      df = getOraTIMESTAMPFormat();
    } catch (Exception ex) {
      Logger.getLogger(this.getClass().getName())
            .log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
    
    if(df == null)
      return;

    String simpleDateFormatStr;
    String sqlPattern = df.toPattern();
    // The database pattern is translated so Java's SimpleDateFormat can display it.
    simpleDateFormatStr = convertToSimplifiedDateFormat(sqlPattern, true);

    SimpleDateFormat defaultDateFormat = null;
    try{
      defaultDateFormat = new SimpleDateFormat(simpleDateFormatStr, df.getLocale());
    }  
    catch(Exception ex){
      // If the translated pattern is rejected by SimpleDateFormat, a FULL date and time format in
      // the same locale is used instead.
      defaultDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL, SimpleDateFormat.FULL, df.getLocale());
    }     
    dateEditor = new DateTimeEditor(dd, df.getCalendar(), defaultDateFormat);
  }

  public JComponent getDefaultComponent() {
    return dateEditor;
  }

  // Get the panel with the edit buttons
  protected JPanel getButtonPanel() {

    // Only the Today button is placed; the Null button is created but never added.
    buttonPanel.add(getSetTodayButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));    

    return buttonPanel;
  }

  protected JButton getSetTodayButton()
  {
       ResourceUtils.resButton(setTodayButton, Messages.getString("DateTimeEditPanel.1"));
       // Every call adds another listener to the same shared button, so calling this more than
       // once makes a click run setCalendar once per call.
       setTodayButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            dateEditor.setCalendar(Calendar.getInstance());
          }
        });
        setTodayButton.setEnabled(_canChange);
        return setTodayButton;
  }

  protected JButton getSetNullButton()
  {
       ResourceUtils.resButton(setNullButton, Messages.getString("DateTimeEditPanel.2"));
       setNullButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
           dateEditor.setDate(null);
          }
        });
        return setNullButton;
  }
  
  /** 
   * Get the currently edited date
   */
  public java.sql.Date getDate() {
    return new java.sql.Date(dateEditor.getDate().getTime());
  }
  
  /** 
   * Get the currently edited date
   */
  public Timestamp getTimestamp() {   
    long t = dateEditor.getCalendar().getTimeInMillis();
    return new Timestamp(t);
  }
  
  /** 
   * Get the currently edited date
   */
  public String getTimestampStr() {   
    return getTimestampLit();
  }

  /**
   * Returns a TO_TIMESTAMP expression the database accepted, or null if both the NLS pattern and
   * its numeric-only form fail or no format is available.
   */
  public String getTimestampExpr() {
    String expr = null;

    Calendar cal = dateEditor.getCalendar();
    try {
      OraSimpleDateFormat df = getOraTIMESTAMPFormat();
      expr = genTimestampExpression(cal, df);
      try {
        // A round trip through the database; if the NLS pattern fails, for example with month
        // names or a region, the numeric-only pattern is tried.
        evalTimestampExpression(expr);
      } catch (Exception ex) {
        expr = genTimestampExpression(cal, df, convertToNumericOnlyFormat(df.toPattern()));
      }
    } catch (Exception ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }

    return expr;
  }

  /**
   * Returns the date formatted with the NLS TIMESTAMP format, but only after the database accepted
   * an expression built with that format or its numeric-only form; otherwise returns null.
   */
  public String getTimestampLit() {
    String lit = null;

    Calendar cal = dateEditor.getCalendar();
    try {
      OraSimpleDateFormat df = null;
      OraSimpleDateFormat localizedDf = getOraTIMESTAMPFormat();

      try {
        String expr = genTimestampExpression(cal, localizedDf);
        if (expr != null) {
          evalTimestampExpression(expr);
          // The localized format is kept when it passes; otherwise the numeric-only format that
          // passed is used for the literal.
          df = localizedDf;
        }
      } catch (Exception ex) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
      }
      if (df == null) {
        try {
          OraSimpleDateFormat numericDf = (OraSimpleDateFormat) localizedDf.clone();
          numericDf.applyPattern(convertToNumericOnlyFormat(localizedDf.toPattern()));
          String expr = genTimestampExpression(cal, numericDf);
          if (expr != null) {
            evalTimestampExpression(expr);
            df = numericDf;
          }
        } catch (Exception ex) {
          Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
      }

      if (df != null) {
        lit = df.format(new Timestamp(cal.getTimeInMillis()));
      }
    } catch (Exception ex) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
    return lit;
  }

  /** 
   * Get the calendar that is currently being edited
   */
  public Calendar getCalendar() {
    return dateEditor.getCalendar();
  }

  public void dismissPopupEditor() {
  }
  
  @Override
  public JComponent getComponent() {
    return this;
    
  }
 
  @Override
  public String getHelpTopicId() {
    return "f1_extendeddataedit_html";
  }

  @Override
  public Object getValue() {
    return getTimestampLit();
  }
  
  @Override
  public boolean isEditable() {
    return _canChange;
  }
  @Override
  public boolean isNULL() {
    // A NULL value is never reported; empty or NULL input is shown as the current time by
    // decodeDate.
    return false;
  }
  @Override
  public void setEditable(boolean isEditable) {
    _canChange = isEditable;
    
  }
  @Override
  public void setValue(Object value) {
      //work around for poor oracle.sql.DATE
      createDateTimeEditPanel(decodeDate(value));
  }
  @Override
  public String validateValue() {
    return null;
  }

  /**
   * convert date format in sql to simplified pattern for Java date and time format.
   * @param sqlDateFormat
   * @param containsTZ
   * @return String
   */
  private String convertToSimplifiedDateFormat(String sqlDateFormat, boolean containsTZ){
    // Lowercasing first makes the matching case-insensitive. Replacements run in order, so "month"
    // must come before "mon" and "mon" before "mm". For example "dd-mon-rr hh24.mi.ssxff" becomes
    // "dd-MMM-yy HH.mm.ss.S".
    String simpleDateFormat = sqlDateFormat.toLowerCase();
    if(simpleDateFormat.contains("month")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("month","MMMMM"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("mon")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("mon","MMM"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("mm")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("mm","MM"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("dy")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("dy","EEE"); //$NON-NLS-1$ //$NON-NLS-2$
    // This check runs after "dy", so "day" still matches only where "dy" did not already change
    // it.
    if(simpleDateFormat.contains("day")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("day","EEE"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("ddd")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("ddd","D"); //$NON-NLS-1$ //$NON-NLS-2$  
    if(simpleDateFormat.contains("rr")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("rr","yy"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("syyyy")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("syyyy","-yyyy"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("hh12")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("hh12","hh"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("hh24")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("hh24","HH"); //$NON-NLS-1$ //$NON-NLS-2$
    // "mi" is handled after "mm" has become "MM", so the minutes field stays lowercase "mm" in
    // Java's pattern.
    if(simpleDateFormat.contains("mi")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("mi","mm"); //$NON-NLS-1$ //$NON-NLS-2$
    if(simpleDateFormat.contains("a.m.") || simpleDateFormat.contains("am")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      if( simpleDateFormat.contains("a.m.")) //$NON-NLS-1$
        simpleDateFormat = simpleDateFormat.replace("a.m.","a"); //$NON-NLS-1$ //$NON-NLS-2$
      else
        simpleDateFormat = simpleDateFormat.replace("am","a"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if(simpleDateFormat.contains("p.m.") || simpleDateFormat.contains("pm")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      if( simpleDateFormat.contains("p.m.")) //$NON-NLS-1$
        simpleDateFormat = simpleDateFormat.replace("p.m.","a"); //$NON-NLS-1$ //$NON-NLS-2$
      else
        simpleDateFormat = simpleDateFormat.replace("pm","a"); //$NON-NLS-1$ //$NON-NLS-2$
    }  
    if(simpleDateFormat.contains("ff")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("ff","S"); //$NON-NLS-1$ //$NON-NLS-2$

    if(simpleDateFormat.contains("tzr")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("tzr", (containsTZ?"z":"Z")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    // Any remaining "x", the database's locale radix character, becomes a literal dot.
    if(simpleDateFormat.contains("x")) //$NON-NLS-1$
      simpleDateFormat = simpleDateFormat.replace("x", "."); //$NON-NLS-1$ //$NON-NLS-2$

    return simpleDateFormat; 
  }


  /**
   * convert a sql date pattern to one that uses only numeric fields (24 hour clock, no names, no time zone region).
   * @param sqlDatePattern
   * @return String
   */
  private String convertToNumericOnlyFormat(String sqlDatePattern){
    // Fields with names, the 12-hour clock and the time zone region are removed so the text parses
    // in any language. "MONTH" must be replaced before "MON".
    String pattern = sqlDatePattern.toUpperCase();
    if(pattern.contains("MONTH")) //$NON-NLS-1$
      pattern = pattern.replace("MONTH","MM"); //$NON-NLS-1$ //$NON-NLS-2$
    if(pattern.contains("MON")) //$NON-NLS-1$
      pattern = pattern.replace("MON","MM"); //$NON-NLS-1$ //$NON-NLS-2$
    if(pattern.contains("DY")) //$NON-NLS-1$
      pattern = pattern.replace("DY","DD"); //$NON-NLS-1$ //$NON-NLS-2$
    if(pattern.contains("DAY")) //$NON-NLS-1$
      pattern = pattern.replace("DAY","DD"); //$NON-NLS-1$ //$NON-NLS-2$
    // "HH12" becomes "HH24" here, and the general "HH" replacement below leaves an existing
    // "HH24" as it is.
    if(pattern.contains("HH12")) //$NON-NLS-1$
      pattern = pattern.replace("HH12","HH24"); //$NON-NLS-1$ //$NON-NLS-2$
    if(pattern.contains("HH")) //$NON-NLS-1$
      pattern = pattern.replaceAll("HH(12|24)?","HH24"); //$NON-NLS-1$ //$NON-NLS-2$
    if(pattern.contains("A.M.") || pattern.contains("AM")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      if( pattern.contains("A.M.")) //$NON-NLS-1$
        pattern = pattern.replace("A.M.",""); //$NON-NLS-1$ //$NON-NLS-2$
      else
        pattern = pattern.replace("AM",""); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if(pattern.contains("P.M.") || pattern.contains("PM")) //$NON-NLS-1$ //$NON-NLS-2$
    {
      if( pattern.contains("P.M.")) //$NON-NLS-1$
        pattern = pattern.replace("P.M.",""); //$NON-NLS-1$ //$NON-NLS-2$
      else
        pattern = pattern.replace("PM",""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    if(pattern.contains("TZR")) //$NON-NLS-1$
      pattern = pattern.replace("TZR", ""); //$NON-NLS-1$ //$NON-NLS-2$

    return pattern;
  }


  public void setPopupDialog(JEWTDialog dialog) {
  }

    /**
     * Parses TIMESTAMP text.
     * @param timestampText - timestamp text
     * @return Timestamp
     * @throws SQLException
     * @throws ParseException
     * 
     * @see #evalTimestampExpression(String)
     * @see #genTimestampExpression(String, OraSimpleDateFormat)
     */
    private Timestamp evalTimestampText(String timestampText)
      throws SQLException, ParseException
    {
      // Null, empty and NULL text give null, and decodeDate turns that into the current time.
      if ((timestampText == null) || (timestampText.length() == 0)) {
        return null;
      }

      Timestamp ts = null;
      
      if ("NULL".equalsIgnoreCase(timestampText.trim())) { //$NON-NLS-1$
        return null;
      }

      /* parse TO_TIMESTAMP(...) */
      try {
        // Text in the form TO_TIMESTAMP('...'[, '...']) is evaluated with bind variables. Any
        // other form throws here and falls through to the NLS-format parsing below.
        String[] args = parseTimestampFunction(timestampText);
        if (args == null) {
          throw new SQLException(timestampText);
        }
        ts = evalTimestampFunction(args[0], args[1]);
      } catch (SQLException ex) {
        // Try to parse text according to the current NLS_TIMESTAMP_FORMAT.
        OraSimpleDateFormat df = getOraTIMESTAMPFormat();
        try {
          String expr = genTimestampExpression(timestampText, df);
          ts = evalTimestampExpression(expr);
          } catch (Exception ex2) {
           try {
             String expr = genTimestampExpression(timestampText, df,
                                                    convertToNumericOnlyFormat(df.toPattern()));
             ts = evalTimestampExpression(expr);
            } catch (SQLException ex3) {
              // If both fallbacks fail, the original SQLException is rethrown instead of the later
              // ones. A RuntimeException from the fallback is not caught here.
              throw ex;
            } catch (ParseException ex4) {
              throw ex;
            }
          }
      }
      return ts;
    }

    /**
     * Splits text of the form TO_TIMESTAMP('text'[, 'pattern']) into its string arguments.
     * @param text - timestamp function text
     * @return the text and pattern arguments (pattern may be null), or null if the text has another form
     */
    private String[] parseTimestampFunction(String text) {
        // Accepts only single-quoted arguments, with '' as an escaped quote, and one or two of
        // them. For example "TO_TIMESTAMP('it''s', 'X')" gives {"it's", "X"}. Anything else gives
        // null.
        String s = text.trim();
        if (!s.regionMatches(true, 0, TIMESTAMP_STRING_PREFIX, 0, TIMESTAMP_STRING_PREFIX.length())
                || !s.endsWith(TIMESTAMP_STRING_SUFFIX)) {
            return null;
        }
        String[] args = new String[2];
        int pos = TIMESTAMP_STRING_PREFIX.length();
        int end = s.length() - TIMESTAMP_STRING_SUFFIX.length();
        for (int i = 0; i < args.length; i++) {
            while (pos < end && Character.isWhitespace(s.charAt(pos))) pos++;
            if (pos >= end || s.charAt(pos) != '\'') return null;
            pos++;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= end) return null;
                char c = s.charAt(pos++);
                if (c == '\'') {
                    if (pos < end && s.charAt(pos) == '\'') {
                        sb.append('\'');
                        pos++;
                    } else {
                        break;
                    }
                } else {
                    sb.append(c);
                }
            }
            args[i] = sb.toString();
            while (pos < end && Character.isWhitespace(s.charAt(pos))) pos++;
            // With a single argument, args[1] stays null, so evalTimestampFunction uses the
            // one-argument TO_TIMESTAMP.
            if (pos == end) return args;
            if (i > 0 || s.charAt(pos) != ',') return null;
            pos++;
        }
        return null;
    }

    private Timestamp evalTimestampFunction(String text, String pattern) throws SQLException {
        // Casting through TIMESTAMP WITH LOCAL TIME ZONE turns a zone-bearing value into session
        // time before it is returned as a plain TIMESTAMP.
        String sql = (pattern == null)
                ? "BEGIN ? := CAST(CAST(TO_TIMESTAMP(?) AS TIMESTAMP WITH LOCAL TIME ZONE) AS TIMESTAMP); END;" //$NON-NLS-1$
                : "BEGIN ? := CAST(CAST(TO_TIMESTAMP(?, ?) AS TIMESTAMP WITH LOCAL TIME ZONE) AS TIMESTAMP); END;"; //$NON-NLS-1$
        CallableStatement stmt = getConnection().prepareCall(sql);
        try {
            stmt.registerOutParameter(1, Types.TIMESTAMP);
            stmt.setString(2, text);
            if (pattern != null) {
                stmt.setString(3, pattern);
            }
            stmt.execute();
            return stmt.getTimestamp(1);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
            }
        }
    }

    private Timestamp evalTimestampExpression(String expr) throws SQLException {
        Timestamp ts = null;

        if (expr == null || expr.length() == 0) {
            return ts;
        }
        // expr is spliced into PL/SQL as is, so callers must pass only text built by
        // genTimestampExpression, whose literals are quote-escaped.
        String sql = "BEGIN ? := CAST(CAST((" + expr + //$NON-NLS-1$
                ") AS TIMESTAMP WITH LOCAL TIME ZONE) AS TIMESTAMP); END;"; //$NON-NLS-1$
        CallableStatement stmt = getConnection().prepareCall(sql);
        try {
            stmt.registerOutParameter(1, Types.TIMESTAMP);
            stmt.execute();
            ts = stmt.getTimestamp(1);
            return ts;
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Generates SQL expression evaluating TIMESTAMP from its string representation.
     * @param cal - timestamp calendar
     * @param df - an instance of <code>OraSimpleDateFormat</code>
     * @param sqlPattern - SQL date pattern
     * @return SQL expression
     * 
     * @see #genTimestampExpression(String, OraSimpleDateFormat)
     */
    private String genTimestampExpression(Calendar cal, OraSimpleDateFormat df, String sqlPattern) throws ParseException {
        if (sqlPattern != null) {
            if (df == null)
                df = getOraTIMESTAMPFormat();
            else
                df = (OraSimpleDateFormat) df.clone();
            if (df != null)
                df.applyPattern(sqlPattern);
        }
        return genTimestampExpression(cal, df);
    }

    private String genTimestampExpression(Calendar cal, OraSimpleDateFormat df) throws ParseException
    {
      if (cal == null)
        return "NULL"; //$NON-NLS-1$
      if (df != null)
        return genTimestampExpression(df.format(new Timestamp(cal.getTimeInMillis())), df);
      return null;
    }

    private String genTimestampExpression(String timestampText,
                                         OraSimpleDateFormat df,
                                         String sqlPattern) throws ParseException {
      if (sqlPattern != null) {
        if (df == null) {
          df = getOraTIMESTAMPFormat();
        } else {
          df = (OraSimpleDateFormat) df.clone();
        }
        if (df != null) {
          df.applyPattern(sqlPattern);
        }
      }
      return genTimestampExpression(timestampText, df);
    }

    /**
     * Generates SQL expression evaluating TIMESTAMP from its string representation.
     * @param timestampText - timestamp text
     * @param df - an instance of <code>OraSimpleDateFormat</code>
     * @return SQL expression
     *
     */
    private String genTimestampExpression(String timestampText, OraSimpleDateFormat df)
      throws ParseException
    {
      if (timestampText == null)
        return "NULL"; //$NON-NLS-1$
      if (df != null) {
        return genTimestampExpression(timestampText, df.toPattern());
      }
      return null;
    }
    

    /**
     * Generates SQL expression evaluating TIMESTAMP from its string representation.
     * @param cal - timestamp calendar
     * @param df - an instance of <code>SimpleDateFormat</code>
     * @param sqlPattern - SQL date pattern
     * @return SQL expression
     * 
     * @see #genTimestampExpression(String, String)
     */
    private String genTimestampExpression(Calendar cal, SimpleDateFormat df, String sqlPattern) {
        return genTimestampExpression(df.format(cal.getTime()), sqlPattern);
    }

    /**
     * Generates SQL expression evaluating TIMESTAMP from its string representation.
     * @param timestampText - timestamp text
     * @param sqlPattern - SQL timestamp pattern
     * @return SQL expression
     */
    private String genTimestampExpression(String timestampText, String sqlPattern)
    {
      if ((timestampText != null) && (timestampText.length() != 0)) {
        if ((sqlPattern == null) || (sqlPattern.length() == 0)) {
          // An empty pattern gives TO_TIMESTAMP with a single argument, which uses the session's
          // NLS format.
          return new StringBuilder().append("TO_TIMESTAMP(").append(wrapWithQuotes(timestampText)).append(TIMESTAMP_STRING_SUFFIX).toString(); //$NON-NLS-1$
        }
        return new StringBuilder().append("TO_TIMESTAMP(").append(wrapWithQuotes(timestampText)).append(", ").append(wrapWithQuotes(sqlPattern)).append(TIMESTAMP_STRING_SUFFIX).toString(); //$NON-NLS-1$//$NON-NLS-2$
      }
      // Empty text gives a NULL SQL expression, so evaluating it returns null.
      return "NULL"; //$NON-NLS-1$
    }

    private String wrapWithQuotes(String s)
    {
      if (s != null) {
        // Single quotes are doubled so the text stays inside one SQL string literal, for example
        // it's becomes 'it''s'.
        s = s.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
        return new StringBuilder().append("'").append(s).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return "''"; //$NON-NLS-1$
    }

    /**
     * Returns datetime format object for TIMESTAMP datatype.
     * @return DateFormat an instance of {@link OraTIMESTAMPFormat}
     */
    private OraTIMESTAMPFormat getOraTIMESTAMPFormat()  throws ParseException {    
      OraTIMESTAMPFormat oraTimestampFormat = ((OracleNLSProvider) NLSProvider.getProvider(getConnection())).getOraTIMESTAMPFormat();
      // A pattern given to the constructor replaces the NLS pattern on the provider's format
      // object.
      if (oraTimestampFormat != null && sqlDateFormat != null)
          oraTimestampFormat.applyPattern(sqlDateFormat);
      
      return oraTimestampFormat;
    }


}
