/*
 * Popup editor for date, time and timestamp cells, built around a DateEditor. setValue turns the
 * incoming value into a Timestamp and rebuilds the whole panel around it with
 * createDateTimeEditPanel. getValue formats the editor's calendar back into a string such as
 * "2009-11-04 11:18:23.123", with a leading '-' for BC dates. The editable flag is read only when
 * the panel is rebuilt, where the Today button is enabled from it.
 */
package oracle.dbtools.raptor.timesten.controls.celleditor.popups;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.ide.util.ResourceUtils;

public class TTDateTimeEditPanel extends AbstractPopupCellEditor {
	protected DateEditor dateEditor = null;
	protected JButton setTodayButton = new JButton();
	protected JButton setNullButton = new JButton();
	protected JButton setSysdateButton = new JButton();

	protected JPanel buttonPanel = new JPanel(new GridBagLayout());
	protected boolean _canChange = false;
	private Connection m_conn = null;
	private static Logger theLogger = Logger.getLogger(TTDateTimeEditPanel.class
			.getPackage().getName());

	public void createDateTimeEditPanel(
			Timestamp timestamp,
			boolean canChange,
			Connection conn) {
		// Clears earlier children so a repeated setValue replaces the editor and buttons instead
		// of stacking them.
		removeAll();

		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridheight = 1;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		// Must come before add, since it is what assigns dateEditor.
		createDateEditor(timestamp);
		add(dateEditor, constraints);

		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridy = 1;
		constraints.weightx = 0.0;
		constraints.insets = new Insets(5, 0, 0, 0);
		add(getButtonPanel(), constraints);
	}

	protected JPanel getButtonPanel() {
		buttonPanel.add(getSetTodayButton(), new GridBagConstraints(
				0,
				0,
				1, 1, 
				0.0, 
				0.0, 
				GridBagConstraints.CENTER, 
				GridBagConstraints.NONE, 
				new Insets(5, 0, 0, 5), 
				0, 0));
		
		return buttonPanel;
	}

	protected JButton getSetTodayButton() {
		ResourceUtils.resButton(setTodayButton,Messages.getString("TTDateTimeEditPanel.1"));
		setTodayButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Sets the editor to now and reapplies the AD pattern, replacing a "-" pattern
				// left from a BC value.
				dateEditor.setCalendar(Calendar.getInstance());
				String format = getTSFormat(new Timestamp (System.currentTimeMillis()));
				dateEditor.setDateFormat(new SimpleDateFormat(format));
			}
		});
		setTodayButton.setEnabled(_canChange);
		return setTodayButton;
	}

	private void createDateEditor(Timestamp dateTime) {
		String tsFormat = getTSFormat(dateTime);
		Object obj = null;
		SimpleDateFormat formatter;
		try {
			formatter = new SimpleDateFormat(
					tsFormat);
		} catch (Exception e1) {
			// Fallback formatter in case the pattern is rejected.
			formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.FULL, SimpleDateFormat.FULL);
		}

		dateEditor = new DateEditor(dateTime, Calendar.getInstance(),
				formatter);
	}

	/**
	 * Builds a calendar from the timestamp, taking milliseconds from the nanos (123456000 ns gives
	 * 123 ms). The era picks the pattern: a BC date gets a leading '-'.
	 */
	private String getTSFormat(Timestamp timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(timestamp.getTime());
		calendar.set(Calendar.MILLISECOND, timestamp.getNanos()/1000000);
		String tsFormat="yyyy-MM-dd HH:mm:ss.SSS";
		if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
			tsFormat="-yyyy-MM-dd HH:mm:ss.SSS";
		}
		return tsFormat;
	}
	private String getTSFormat(Calendar calendar) {
		String tsFormat="yyyy-MM-dd HH:mm:ss.SSS";
		if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
			tsFormat="-yyyy-MM-dd HH:mm:ss.SSS";
		}
		return tsFormat;
	}


	public void dismissPopupEditor() {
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

	public Object getValue() {
		Calendar cal = dateEditor.getCalendar();
		// yyyy pads the year to four digits, so year 44 BC is returned as "-0044-...".
		String tsFormat = getTSFormat(cal);
		return new SimpleDateFormat(tsFormat)
			.format(cal.getTimeInMillis()).toUpperCase();
	}

	public boolean isNULL() {
		return false;
	}

	public void setPopupDialog(JEWTDialog dialog) {
		// Not used for this edit panel.
	}

	public void setValue(Object value) {
		// Null and empty values default to the current time
		if (value == null || value.toString().equals("")) {
	          value = new Timestamp(new java.util.Date().getTime());
	      }else if (value instanceof java.sql.Date) {
			/*
			 * convert java.sql.Date to Timestamp type with 0 time components
			 */
			value = new Timestamp(((java.util.Date)value).getTime());
		} else if (value instanceof String) {
			// Could be a date without time or a date with time in the string 
			// returned in the formats: 2009-11-4 2009-11-4 11:18:23.123456 
			// '-':			Handle BC dates by removing '-' and setting Calendar
			// Timestamp:	Valid for any dates or timestamps with the years 1-4 chars
			// setNanos:	Handle fraction part to nanoseconds precision
			// Date:  		Handles case where no time components concatenated
			// Time:		Handles values with only time components
			Calendar cal = null;
			String str = (String)value;
			// A leading '-' marks a BC value. It is stripped for parsing and remembered by
			// creating cal. The empty string cannot reach here because it was handled above.
			if (str.charAt(0) == '-') {
				cal = Calendar.getInstance();
				str=str.substring(1);
			}
			//try for timestamp first
			try {
				// Parsers are tried from most to least complete. For example, "2009-11-4
				// 11:18:23.123456" is a Timestamp and "2009-11-4" is a Date at midnight.
				// "11:18:23" is a Time, which becomes that time on 1970-01-01.
				value = Timestamp.valueOf(str);
			} catch (IllegalArgumentException e1) {
				try {
					value = Date.valueOf(str);
					// Convert to Timestamp regardless to avoid casting error
					value = new Timestamp(((java.util.Date)value).getTime());
				} catch (IllegalArgumentException e2) {
					try {
						value = Time.valueOf(str);
						// Convert to Timestamp regardless to avoid casting error
						value = new Timestamp(((java.util.Date)value).getTime());
					} catch (Exception e3) {
						// Text no parser accepts becomes null, which is replaced by the current
						// time below.
						value = null;
					}
				}
			} 
			Timestamp t=null;
			try {
				t=(Timestamp) value;
			} catch (Exception e5) {
				value=null;
			}
			if (t != null) {
				// For a BC value, keeps the parsed fields, switches the era to BC and restores the
				// full nanos. "-0044-03-15 12:00:00.5" becomes 15 March 44 BC at noon with
				// 500000000 ns.
				if (cal != null) {
					cal.setTimeInMillis(t.getTime());
					cal.set(Calendar.ERA, GregorianCalendar.BC);
					// Set fraction from nanosecs
					cal.set(Calendar.MILLISECOND, t.getNanos()/1000000);
					value = new Timestamp(cal.getTimeInMillis());
					((Timestamp)value).setNanos(t.getNanos());
				}
			}
			
		} else {
			// Any other type, Timestamp included, is logged here. It is then passed to the cast
			// below, which succeeds only for a Timestamp.
			theLogger.log(Level.SEVERE,"Unexpected object type: " + 
					value.getClass().getName());
		}
		try {
			// Covers null left by the parsing above.
			if (value==null || value.toString().equals("")) {
				value = new Timestamp(new java.util.Date().getTime());
			}
			// A value that fails the cast throws here and is swallowed, leaving the panel as it
			// was.
			createDateTimeEditPanel((Timestamp)value, _canChange,m_conn);
		} catch (Exception e) {
			// Values that can't be shown as a date are ignored
		}
	}

	public String validateValue() {
		return null;
	}

	public void setConnection(Connection conn) {
		// Stored and passed into createDateTimeEditPanel on each rebuild.
		m_conn=conn;
	}
	
	public boolean isEditable() {
		return _canChange;
	}

	public void setEditable(boolean editable) {
		// Takes effect on the controls only when setValue next rebuilds the panel.
		_canChange = editable;
	}


}
