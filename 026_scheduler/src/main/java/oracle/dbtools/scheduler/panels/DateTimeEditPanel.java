/*
 * Edits one timestamp value in a popup cell editor, built from a DateTimeEditor field, a calendar
 * popup button and a today button laid out in a grid. decodeDate turns incoming values into a
 * Timestamp, falling back to the current time. Those values may be oracle.sql.DATE,
 * java.util.Date, or text such as a TO_TIMESTAMP(...) call. Outgoing values come from formatting
 * the editor's Calendar with the connection's NLS timestamp format, or with sqlDateFormat when one
 * is given. Each result is checked by evaluating a TO_TIMESTAMP expression on the database, and a
 * numeric-only variant of the pattern is tried when that check fails. Parsing, formatting and
 * checking all go through getConnection(), so the constructors store the connection before the
 * panel is built.
 */
package oracle.dbtools.scheduler.panels;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.i18n.text.OraSimpleDateFormat;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;
import oracle.sql.DATE;

public class DateTimeEditPanel extends AbstractPopupCellEditor
{
  /**
   * rebuildTimestampExpression matches this prefix case-insensitively at the start of the trimmed
   * text, and the suffix must end it.
   */
  public static final String TIMESTAMP_STRING_PREFIX = "TO_TIMESTAMP(";
  public static final String TIMESTAMP_STRING_SUFFIX = ")";

  /**
   * Replaced on every panel rebuild; the button and calendar listeners read this field when they
   * fire, so they act on whichever editor is current.
   */
  protected DateTimeEditor dateEditor = null;
  protected JButton setTodayButton = new JButton();
  protected JButton setNullButton = new JButton();
  protected JButton setSysdateButton = new JButton();
  protected CalendarPopupButton calendarPopupButton = new CalendarPopupButton();
  protected CalendarPanel calendarPopup;
  protected JPanel buttonPanel = new JPanel(new GridBagLayout());
  protected JComboBox timezoneCB = new JComboBox(TimeZone.getAvailableIDs());
  /**
   * Read by getSetTodayButton when the panel is built, so a later setEditable changes the today
   * button only after the next rebuild (for example through setValue).
   */
  protected boolean _canChange = false;
  
  /**
   * When non-null, getOraSimpleDateFormat applies it as the pattern, so every parse, format and
   * database check in this class uses it instead of the NLS pattern.
   */
  protected String sqlDateFormat = null;

  /**
   * Leaves the panel empty with dateEditor null; setValue must run before any method that reads
   * the editor.
   */
  public DateTimeEditPanel()
  {
  }

  /**
   * The flag and connection are stored before decodeDate runs, because decoding text may query the
   * connection.
   */
  public DateTimeEditPanel(Object dt, boolean canChange, Connection con)
  {
    _canChange = canChange;
    _con = con;
    createDateTimeEditPanel(decodeDate(dt));
  }
  /**
   * sqlDateFormat must be set before decodeDate, since getOraSimpleDateFormat applies it while
   * text input is parsed.
   */
  public DateTimeEditPanel(Object dt,String sqlDateFormat, boolean canChange, Connection con) {
	    _canChange = canChange;
	    _con = con;
	    this.sqlDateFormat =sqlDateFormat;
	    createDateTimeEditPanel(decodeDate(dt));
	  }


  
  /**
   * Timestamp extends java.util.Date, so a Timestamp input takes the java.util.Date branch and is
   * rebuilt from getTime(), keeping millisecond precision.
   */
  private Timestamp decodeDate(Object ov){
	  Timestamp ts =null;
	    if(ov instanceof DATE){
	      ov = ((DATE)ov).dateValue();
	    }
	    if (ov instanceof java.util.Date)
	    {
	      ts = new Timestamp(((java.util.Date)ov).getTime());
	    }else if (ov instanceof Timestamp) {
	      ts = (Timestamp)ov;
	    }else {
				try {
					ts = evalTimestampText(ov.toString());
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
				}
	    }
	    // Unparseable or null input never reaches the editor as null; it falls back to the current
	    // time.
	    if(ts == null){
	      ts = new Timestamp(new java.util.Date().getTime());
	    }
	    return ts;
  }
  
  /**
   * removeAll lets setValue call this repeatedly without stacking components. Row 0 holds the
   * editor, which takes all extra width (weightx 1.0), with the calendar button to its right; row
   * 1 holds the button panel.
   */
  private void createDateTimeEditPanel(Timestamp ts)
  {
    removeAll();
    setLayout(new GridBagLayout());
    
    // The editor must exist before it is added to the layout below.
    createDateEditor(ts);

    getCalendarPopup();

    add(dateEditor, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 4), 0, 0));
    add(calendarPopupButton, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
    add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0));
 
  }
  
  private void createDateEditor(Timestamp ts)
  {

    OraSimpleDateFormat osdfFormat = null;
    
    // A failure to obtain the NLS format is only logged, which leads to the format-less
    // construction below.
    try
    {
     osdfFormat = getOraSimpleDateFormat();
    }
    catch (Exception e)
    {
    	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
    }
    
    if (osdfFormat == null)
    {
      // Without a format the editor is built from the value alone.
      dateEditor = new DateTimeEditor(ts);
      return;
    }
    
    // decodeTZ is true, so an Oracle TZR element becomes the Java zone-name letter z rather than
    // the offset letter Z.
    String simplifiedFormat = convertToSimplifiedDateFormat( osdfFormat.toPattern(), true);

    SimpleDateFormat localDateFormat = null;

    try 
    {
            
      localDateFormat = new SimpleDateFormat(simplifiedFormat,osdfFormat.getLocale());
        
    }
    catch (Exception e)
    {

      // SimpleDateFormat rejects a pattern with unknown letters by throwing, and this falls back
      // to the locale's FULL date-time style.
      localDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.FULL,SimpleDateFormat.FULL,osdfFormat.getLocale());

    }

    dateEditor = new DateTimeEditor(ts);
    
  }

  public JComponent getDefaultComponent()
  {
    return dateEditor;
  }
  
  protected JPanel getButtonPanel()
  {
    // The today button is placed at cell (0,0) of the shared buttonPanel, which is reused across
    // rebuilds.
    buttonPanel.add(getSetTodayButton(), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    return buttonPanel;
  }

  /**
   * Sets the label from the message bundle and attaches a listener that loads
   * Calendar.getInstance(), meaning the current moment in the default time zone.
   */
  protected JButton getSetTodayButton()
  {
    ResourceUtils.resButton(setTodayButton, Messages.getString("DateTimeEditPanel.1")); //$NON-NLS-1$
    setTodayButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        dateEditor.setCalendar(Calendar.getInstance());
      }
    });
    setTodayButton.setEnabled(_canChange);
    return setTodayButton;
  }
  /**
   * The label comes from the message bundle; clicking clears the editor's date by setting it to
   * null.
   */
  protected JButton getSetNullButton()
  {
    ResourceUtils.resButton(setNullButton, Messages.getString("DateTimeEditPanel.2")); //$NON-NLS-1$
    setNullButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        dateEditor.setDate(null);
      }
    });
    return setNullButton;
  }
  /**
   * Syncs the editor and the calendar in both directions: opening the popup selects and scrolls to
   * the editor's date, and a selection change copies a date back into the editor.
   */
  private void getCalendarPopup()
  {
    calendarPopup = calendarPopupButton.getCalendarPanel();
    
    calendarPopupButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        calendarPopup.setSelectedDate(dateEditor.getDate());
        calendarPopup.makeDateVisible(dateEditor.getDate());
      }
    });
    calendarPopup.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent actionevent)
      {
        if (actionevent.getActionCommand() == "SELECTION_CHANGED_COMMAND")
        {
          Date adate[] = calendarPopup.getSelectedDates();
          // An empty selection leaves the editor unchanged; with several dates selected, only the
          // first is used.
          if (adate.length > 0)
          {
            dateEditor.setDate(adate[0]);
          }
        }
      }
    });
  }
  
  /**
   * Converts the editor's date through its millisecond value and assumes the editor holds a
   * non-null date.
   */
  public java.sql.Date getDate()
  {
    return new java.sql.Date(dateEditor.getDate().getTime());
  }
  
  /**
   * Built from the calendar's milliseconds, so the result never carries sub-millisecond nanos.
   */
  public Timestamp getTimestamp()
  {
    long millis = dateEditor.getCalendar().getTimeInMillis();
    
    return new Timestamp(millis);
  }
  
  public String getTimestampStr(){
	  return getTimestampExpr();
  }
  /**
   * Produces the full TO_TIMESTAMP('text', 'pattern') expression. The editor's calendar is
   * formatted with the NLS format and the expression is evaluated once on the database to prove
   * Oracle can read it back. Returns null when no format is available, since the generated
   * expression is then null and evaluating it is a no-op.
   */
  public String getTimestampExpr(){
	  String expr = null;
	    Calendar cal = dateEditor.getCalendar();
	    try {
			OraSimpleDateFormat osdf = getOraSimpleDateFormat();
			expr = genTimestampExpression(cal, osdf);
			try {
				evalTimestampExpression(expr);//verify if the format takes the date presented by user 
			} catch (Exception e) {
				//we need to use only numeric format, ex: 15-MON-2014 03:45:00.987PM EST -> 15-04-2014 15:45:00.987 -05:00 	
				String numberOnlyFormat = convertToNumericOnlyFormat(osdf.toPattern());
				// The numeric-only expression is returned without being evaluated again; the
				// three-argument overload formats with a clone, so osdf keeps its pattern.
				expr = genTimestampExpression(cal, osdf, numberOnlyFormat);
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	    return expr;
  }
  
  /**
   * Returns only the formatted text, without the TO_TIMESTAMP wrapper. It uses the first format
   * whose expression evaluated successfully, the NLS one and then the numeric variant. If neither
   * succeeds, or no format is available, the result is null.
   */
  public String getTimestampLit(){
	  String literal = null;
	    Calendar cal = dateEditor.getCalendar();
	    try {
	    	OraSimpleDateFormat usedOsdf = null;
			OraSimpleDateFormat osdf = getOraSimpleDateFormat();

			try {
				String expr = genTimestampExpression(cal, osdf);
				if(expr != null){
					evalTimestampExpression(expr);
					usedOsdf = osdf;//we can use the format provided by the user 
				}
			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
			}
			if(usedOsdf == null){
				try {
					// The pattern change is made on a copy, so the numeric pattern stays local to
					// this attempt.
					OraSimpleDateFormat numericOsdf = (OraSimpleDateFormat)osdf.clone();
					numericOsdf.applyPattern(convertToNumericOnlyFormat(osdf.toPattern()));
					String expr = genTimestampExpression(cal, numericOsdf);
					if(expr != null){
						evalTimestampExpression(expr);
						// The literal below is formatted with the numeric variant that was just tested.
						usedOsdf = numericOsdf;
					}
				} catch (Exception e) {
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
				}
			}
			if(usedOsdf != null){
				// The literal is produced with the same format whose expression was just accepted,
				// so text and pattern match.
				literal = usedOsdf.format(new Timestamp(cal.getTimeInMillis()));
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	    return literal;
}
  
  public Calendar getCalendar(){
	  return dateEditor.getCalendar();
  }

  public void dismissPopupEditor()
  {
  }

  public JComponent getComponent()
  {
 
    return this;
  }

  public String getHelpTopicId()
  {
    return "f1_extendeddataedit_html";
  }

  /**
   * Returns text rather than a Timestamp, and null when no format produced an expression the
   * database accepted.
   */
  public Object getValue()
  {
	  return getTimestampLit();
  }

  public boolean isEditable()
  {
    return _canChange;
  }

  public boolean isNULL()
  {
    // Reports false even when the editor's date has been cleared.
    return false;
  }

  public void setEditable(boolean canChange)
  {
    _canChange = canChange;
  }

  public void setValue(Object value)
  {
    // Rebuilds the whole panel, so a new DateTimeEditor replaces the old one rather than being
    // updated in place.
    createDateTimeEditPanel(decodeDate(value));
  }

  public String validateValue()
  {
    return null;
  }
  
  
//gets a format string in oracle style and simplifies the format for java
  private String convertToSimplifiedDateFormat(String format, boolean decodeTZ)
  {
    
	// Lowercases first. Each Java letter written is uppercase or a lowercase letter that later
	// checks do not match again. Order matters: month before mon, and month-mm before mi becomes
	// minute-mm. Example: dd-mon-rr hh.mi.ssxff am becomes dd-MMM-yy hh.mm.ssxff am, then
	// dd-MMM-yy hh.mm.ss.S a.
	String simplifiedFormat = format.toLowerCase();
        
    if (simplifiedFormat.contains("month"))
    {
      simplifiedFormat = simplifiedFormat.replace("month", "MMMMM");
    }
    
    if (simplifiedFormat.contains("mon"))
    {
      simplifiedFormat = simplifiedFormat.replace("mon", "MMM");
    }

    // Runs before mi is turned into mm, so only month numbers become MM and minutes stay lowercase
    // mm.
    if (simplifiedFormat.contains("mm"))
    {
      simplifiedFormat = simplifiedFormat.replace("mm", "MM");
    }

    if (simplifiedFormat.contains("dy"))
    {
      simplifiedFormat = simplifiedFormat.replace("dy", "EEE");
    }

    if (simplifiedFormat.contains("day"))
    {
      simplifiedFormat = simplifiedFormat.replace("day", "EEE");
    }

    if (simplifiedFormat.contains("ddd"))
    {
      simplifiedFormat = simplifiedFormat.replace("ddd", "D");
    }

    if (simplifiedFormat.contains("rr"))
    {
      simplifiedFormat = simplifiedFormat.replace("rr", "yy");
    }

            
    if (simplifiedFormat.contains("syyyy"))
    {
      simplifiedFormat = simplifiedFormat.replace("syyyy", "-yyyy");
    }

            
    if (simplifiedFormat.contains("hh12"))
    {
      simplifiedFormat = simplifiedFormat.replace("hh12", "hh");
    }


    if (simplifiedFormat.contains("hh24"))
    {
      simplifiedFormat = simplifiedFormat.replace("hh24", "HH");
    }

    if (simplifiedFormat.contains("mi"))
    {
      simplifiedFormat = simplifiedFormat.replace("mi", "mm");
    }

    // Both meridian spellings map to the single Java letter a.
    if (simplifiedFormat.contains("a.m.") || simplifiedFormat.contains("am")) 
    {
      if (simplifiedFormat.contains("a.m.")) 
      {
        simplifiedFormat = simplifiedFormat.replace("a.m.", "a");
      }
      else 
      {
        simplifiedFormat = simplifiedFormat.replace("am", "a");
      }
    }

    if (simplifiedFormat.contains("p.m.") || simplifiedFormat.contains("pm"))
    {
      if (simplifiedFormat.contains("p.m.")) 
      {
        simplifiedFormat = simplifiedFormat.replace("p.m.", "a");
      }
      else 
      {
        simplifiedFormat = simplifiedFormat.replace("pm", "a");
      }
    }

    if (simplifiedFormat.contains("ff"))
    {
      simplifiedFormat = simplifiedFormat.replace("ff", "S");
    }

          
    if (simplifiedFormat.contains("tzr"))
    {

      // true gives z (zone name) and false gives Z (numeric offset) for the TZR element.
      if (decodeTZ) 
      {
        simplifiedFormat = simplifiedFormat.replace("tzr", "z");
      }
      else 
      {
        simplifiedFormat = simplifiedFormat.replace("tzr", "Z");
      }
    }
          
    if (simplifiedFormat.contains("tzhtzm"))
    {
      simplifiedFormat = simplifiedFormat.replace("tzhtzm", "Z");
    }
          
    if (simplifiedFormat.contains("x")) 

      simplifiedFormat = simplifiedFormat.replace("x", ".");

    return simplifiedFormat;
    
}  
  
//gets a format string in oracle style and replaces textual and 12-hour elements with numeric ones
private String convertToNumericOnlyFormat(String format){
            
	// Uppercases first and replaces MONTH before MON, so MONTH becomes MM rather than MMTH.
	// Example: DD-MON-RR HH.MI.SSXFF AM TZR becomes DD-MM-RR HH24.MI.SSXFF AM TZR, and removing AM
	// and TZR leaves DD-MM-RR HH24.MI.SSXFF with two trailing spaces.
	String numericFormat = format.toUpperCase();
	if (numericFormat.contains("MONTH"))
	{
	numericFormat = numericFormat.replace("MONTH", "MM");
	}
	if (numericFormat.contains("MON"))
	{
	numericFormat = numericFormat.replace("MON", "MM");
	}
	if (numericFormat.contains("DY"))
	{
	numericFormat = numericFormat.replace("DY", "DD");
	}
	if (numericFormat.contains("DAY"))
	{
	numericFormat = numericFormat.replace("DAY", "DD");
	}
	// HH12 is rewritten first, so the regex below sees HH24 and leaves it alone.
	if (numericFormat.contains("HH12"))
	{
	numericFormat = numericFormat.replace("HH12", "HH24");
	}
	// An HH already followed by 24 is left as is, so only a bare HH becomes HH24.
	if (numericFormat.contains("HH"))
	{
	numericFormat = numericFormat.replaceAll("HH(?!24)", "HH24");
	}
	  
	// Meridian markers are removed because the hour is now on a 24-hour clock.
	if (numericFormat.contains("A.M.") || numericFormat.contains("AM")) 
	{
	  if (numericFormat.contains("A.M.")) 
	  {
	    numericFormat = numericFormat.replace("A.M.", "");
	  }
	  else 
	  {
	    numericFormat = numericFormat.replace("AM", "");
	  }
	}
	if (numericFormat.contains("P.M.") || numericFormat.contains("PM"))
	{
	  if (numericFormat.contains("P.M.")) 
	  {
	    numericFormat = numericFormat.replace("P.M.", "");
	  }
	  else 
	  {
	    numericFormat = numericFormat.replace("PM", "");
	  }
	}
	// The region element is dropped, so the numeric pattern carries no zone name.
	if (numericFormat.contains("TZR"))
	{
	  numericFormat = numericFormat.replace("TZR", ""); 
	}
	return numericFormat;
	    
}  
  
  public void setPopupDialog(JEWTDialog dialog)
  {
  }
  private Timestamp evalTimestampText(String text) throws SQLException, ParseException {
	// Null or empty text yields null, which decodeDate then replaces with the current time.
	Timestamp ts = null;
	if(text == null || text.length() == 0){
		return ts;
	}
	try{
		// First attempt: the text is NULL or a TO_TIMESTAMP call with literal arguments; anything
		// else throws SQLException here.
		ts = evalTimestampExpression(rebuildTimestampExpression(text));
	} catch (SQLException e) {
		//we need to figure out what was the format provided
		OraSimpleDateFormat osdf = getOraSimpleDateFormat(); 
		try {
			// Second attempt: the whole text is taken as a value already formatted in the NLS
			// pattern.
			ts = evalTimestampExpression(genTimestampExpression(text, osdf));
		} catch (Exception expToIgnore) {
			try{
				//we need to use only numeric format, ex: 15-MON-2014 03:45:00.987PM EST -> 15-04-2014 15:45:00.987 -05:00
				String numberOnlyFormat = convertToNumericOnlyFormat(osdf.toPattern());
				ts = evalTimestampExpression(genTimestampExpression(text, osdf, numberOnlyFormat));
			} catch(SQLException sqlExToIgnore){
				// The first SQLException is rethrown, so the caller sees why the text was not a
				// valid expression rather than the fallback's error.
				throw e;//the characters provided can't be parsed 
			} catch(ParseException peToIgnore){
				throw e;
			}
		}
	}
	return ts;
}


//accepts NULL or TO_TIMESTAMP('text'[, 'format']) and rebuilds it from its literal arguments
private String rebuildTimestampExpression(String text) throws SQLException {
	// Only NULL or TO_TIMESTAMP('text'[, 'format']) are accepted. Example: to_timestamp('it''s',
	// 'FMT') yields args it's and FMT and is rebuilt as TO_TIMESTAMP('it''s', 'FMT').
	String t = text.trim();
	if ("NULL".equalsIgnoreCase(t)) { //$NON-NLS-1$
		return "NULL"; //$NON-NLS-1$
	}
	if (t.regionMatches(true, 0, TIMESTAMP_STRING_PREFIX, 0, TIMESTAMP_STRING_PREFIX.length())
			&& t.endsWith(TIMESTAMP_STRING_SUFFIX)
			&& t.length() >= TIMESTAMP_STRING_PREFIX.length() + TIMESTAMP_STRING_SUFFIX.length()) {
		// Keeps only the argument list between the parentheses.
		String inner = t.substring(TIMESTAMP_STRING_PREFIX.length(), t.length() - TIMESTAMP_STRING_SUFFIX.length());
		List<String> args = new ArrayList<String>();
		int i = 0;
		int n = inner.length();
		boolean valid = false;
		// Scans comma-separated single-quoted strings with optional whitespace, and a doubled
		// quote inside one becomes a single quote.
		while (true) {
			while (i < n && Character.isWhitespace(inner.charAt(i))) i++;
			// Anything other than a quoted string, such as a function call or bind, stops the scan
			// with valid still false.
			if (i >= n || inner.charAt(i) != '\'') break;
			i++;
			StringBuilder sb = new StringBuilder();
			boolean closed = false;
			while (i < n) {
				char ch = inner.charAt(i);
				if (ch == '\'') {
					if (i + 1 < n && inner.charAt(i + 1) == '\'') {
						sb.append('\'');
						i += 2;
					} else {
						i++;
						closed = true;
						break;
					}
				} else {
					sb.append(ch);
					i++;
				}
			}
			// An unterminated string makes the whole text invalid.
			if (!closed) break;
			args.add(sb.toString());
			while (i < n && Character.isWhitespace(inner.charAt(i))) i++;
			// The text is valid only when the last closing quote, plus whitespace, reaches the end
			// exactly.
			if (i == n) {
				valid = true;
				break;
			}
			if (inner.charAt(i) != ',') break;
			i++;
		}
		// One or two arguments are accepted; with one argument, an empty string such as
		// TO_TIMESTAMP('') becomes the NULL expression.
		if (valid && (args.size() == 1 || args.size() == 2)) {
			String pattern = args.size() == 2 ? args.get(1) : null;
			return genTimestampExpression(args.get(0), pattern);
		}
	}
	// This exception is what sends evalTimestampText to its format-based fallbacks.
	throw new SQLException("Not a timestamp expression: " + text); //$NON-NLS-1$
}

//evaluates the timestamp expression
private Timestamp evalTimestampExpression(String expr) throws SQLException{
	Timestamp ts = null;
	// Null or empty input returns null without touching the database.
	if(expr != null && expr.length() != 0){
		// The expression is cast through TIMESTAMP WITH LOCAL TIME ZONE before becoming a plain
		// TIMESTAMP, so zone-bearing results can be read through the TIMESTAMP out parameter.
		String exprToEvaluate = "BEGIN ? := CAST(CAST((" +expr +") AS TIMESTAMP WITH LOCAL TIME ZONE) AS TIMESTAMP); END;";
		CallableStatement cs = getConnection().prepareCall(exprToEvaluate);
		try{
			cs.registerOutParameter(1, Types.TIMESTAMP);
			cs.execute();
			ts = cs.getTimestamp(1);
		}finally{
			// Closing always runs, and a close failure is ignored so it cannot hide the result or
			// the original exception.
			try{
				cs.close();
			}catch(SQLException e){
				//ignore
			}
		}
	}
	return ts;
}

//we must generate a format based on the provided format with characters from the provided timestamp
private String genTimestampExpression(Calendar c, OraSimpleDateFormat osdf, String pattern) throws ParseException {
	// With a pattern, works on a clone (or a freshly fetched NLS format when osdf is null) so the
	// caller's format keeps its pattern; without one, osdf is used unchanged.
	OraSimpleDateFormat osdfNN = osdf;
	if(pattern != null){
		if(osdfNN == null){
			osdfNN = getOraSimpleDateFormat();
		}else{
			osdfNN = (OraSimpleDateFormat)osdfNN.clone();
		}
		if(osdfNN != null)
			osdfNN.applyPattern(pattern);
	}
	return genTimestampExpression(c, osdfNN);
}
//we must generate a format based on the provided format with characters from the provided Calendar
private String genTimestampExpression(Calendar c, OraSimpleDateFormat osdf) throws ParseException {
	// A null calendar produces the literal NULL expression.
	if(c == null){
		return "NULL"; //$NON-NLS-1$
	}
	if(osdf != null){
		// The calendar is formatted with osdf and paired with osdf's own pattern, so text and
		// pattern agree; a null format gives null, which evalTimestampExpression treats as nothing
		// to check.
		return genTimestampExpression(osdf.format(new Timestamp(c.getTimeInMillis())), osdf);
	}else{
		return null;
	}
}
//we must generate a format based on the provided format with characters from the provided timestamp
private String genTimestampExpression(String ts, OraSimpleDateFormat osdf, String pattern) throws ParseException {
	OraSimpleDateFormat osdfNN = osdf;
	if(pattern != null){
		if(osdfNN == null){
			osdfNN = getOraSimpleDateFormat();
		}else{
			osdfNN = (OraSimpleDateFormat)osdfNN.clone();
		}
		if(osdfNN != null)
			osdfNN.applyPattern(pattern);
	}
	return genTimestampExpression(ts, osdfNN);
}

//we must generate a format based on the provided format with characters from the provided timestamp
private String genTimestampExpression(String ts, OraSimpleDateFormat osdf) throws ParseException {
	if(ts == null){
		return "NULL"; //$NON-NLS-1$
	}
	if(osdf != null){
		return genTimestampExpression(ts, osdf.toPattern());
	}else{
		return null;
	}
}

//we must generate a format based on the provided format with characters from the provided timestamp
private String genTimestampExpression(Calendar c, SimpleDateFormat sdf, String pattern){
	return genTimestampExpression(sdf.format(c.getTime()), pattern);
}

//we must generate a format based on the provided format with characters from the provided timestamp
private String genTimestampExpression(String ts, String pattern){
	String tsExpr = null;
	// Example: ts a'b with no pattern gives TO_TIMESTAMP('a''b'); null or empty ts gives NULL
	// regardless of pattern.
	if(ts != null && ts.length() != 0){
		if(pattern != null && pattern.length() != 0){
			tsExpr = "TO_TIMESTAMP(" + wrapWithQuotes(ts) +", " +  wrapWithQuotes(pattern) +")";
		}else{
			tsExpr = "TO_TIMESTAMP(" + wrapWithQuotes(ts)+ ")";
		}
	}else{
		tsExpr = "NULL";
	}
	return tsExpr;
}
private String wrapWithQuotes(String toWrap){
	// Doubling each quote keeps the value inside one SQL string literal, so a'b becomes 'a''b';
	// null becomes the empty literal ''.
	String out = "''";
	if(toWrap != null){
		toWrap = toWrap.replace("'", "''");
		out = "'" +toWrap +"'";
	}
	return out;
}
private OraSimpleDateFormat getOraSimpleDateFormat() throws ParseException{
	// Returns the connection's NLS timestamp format with sqlDateFormat applied when given; a null
	// format from the provider is passed through to callers, which then produce null expressions.
	OracleNLSProvider nls =(OracleNLSProvider)NLSProvider.getProvider(getConnection());
	OraSimpleDateFormat osdf = nls.getOraTIMESTAMPFormat();
	if(osdf != null && sqlDateFormat != null){
		osdf.applyPattern(sqlDateFormat);
	}
	return osdf;
}
}
