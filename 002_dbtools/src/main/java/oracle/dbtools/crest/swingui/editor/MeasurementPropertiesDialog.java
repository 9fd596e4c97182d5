/*
 * Lets the user view and edit a Measurement design object in a properties dialog. The constructors
 * call initGeneral, which builds the value, unit and type rows and two optional date rows.
 * initProperties then copies the model into those widgets, and setProperties writes them back.
 * Each date has a checkbox, a calendar popup button whose text holds the stored date string, and a
 * Date field that follows the calendar selection. Dates pass between model text and Date with the
 * configured "dateonlyformat" pattern. The type combo shows display strings, and translate maps
 * them to and from the model's internal values.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

public class MeasurementPropertiesDialog extends AbstractPropertiesDialog {

	private Measurement measure;
	private JTextField fdValue;
	private JTextField tfUnit;
	private JComboBox cbType;

	/**
	 * The pattern is read once, when the dialog is built. It both parses model strings and formats
	 * calendar picks, so a date chosen in the calendar is stored in the same form that
	 * initProperties later parses.
	 */
	private DateFormat datFormat = new SimpleDateFormat(MDConfiguration
			.getDefaultInstance().get("dateonlyformat"));
	/**
	 * Captured when the dialog is built. The calendar opens on this date when no date is set yet.
	 */
	private Date datDefault = new Date();

	private JCheckBox chCreationDate;
	private CalendarPopupButton cpbCreationDate;
	private CalendarPanel cpCreationDate;
	/**
	 * The parsed form of the creation-date button text. It is null when the checkbox is off, when
	 * the stored text is empty, or when the text does not parse.
	 */
	private Date dCreationDate;

	private JCheckBox chEffectiveDate;
	private CalendarPopupButton cpbEffectiveDate;
	private CalendarPanel cpEffectiveDate;
	private Date dEffectiveDate;

	/**
	 * Only the second constructor sets this. When it is null, setProperties skips the table
	 * refresh.
	 */
	private JTable refTable = null;

	/**
	 * The general panel is built here, but the widgets stay empty until initProperties is called
	 * with a Measurement.
	 */
	public MeasurementPropertiesDialog(ApplicationView applicationView,
			 DesignObject designObject) {
		super(applicationView, designObject);
		initGeneral();
	}

	/**
	 * The extra refTable argument is kept so that setProperties can repaint that table after
	 * saving.
	 */
	public MeasurementPropertiesDialog(Dialog dialog,
			ApplicationView applicationView, DesignObject designObject, JTable refTable) {
		super(dialog, applicationView, designObject);
		this.refTable = refTable;
		initGeneral();
	}

	/**
	 * Rows appear on the general panel in the order they are added here: value, unit, type,
	 * creation date, effective date. Each editable widget is enabled only when isEditable()
	 * allows.
	 */
	private void initGeneral() {
		// Value
		JLabel label = new JLabel(LB_VALUE);
		label.setPreferredSize(getDefaultSize());
		fdValue = new JTextField();
		fdValue.setPreferredSize(getDefaultSize());
		fdValue.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(label, fdValue));
		// Unit
		label = new JLabel(LB_UNIT);
		label.setPreferredSize(getDefaultSize());
		tfUnit = new JTextField();
		tfUnit.setPreferredSize(getDefaultSize());
		tfUnit.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(label, tfUnit));
		// Type
		label = new JLabel(LB_TYPE);
		label.setPreferredSize(getDefaultSize());
		cbType = new JComboBox(
				oracle.dbtools.crest.model.design.Measurement.TYPE_STATES_DISPLAY);
		cbType.setFont(cbType.getFont().deriveFont(Font.PLAIN));
		cbType.setPreferredSize(getDefaultSize());
		cbType.setEnabled(isEditable());
		cbType.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(label, cbType));
		// Creation Date
		chCreationDate = new JCheckBox(LB_CREATION_DATE);
		chCreationDate.setPreferredSize(getDefaultSize());
		// This reads measure, so it relies on initProperties having run. Checking the box restores
		// the date stored in the model, not a date picked earlier in this session. Unchecking
		// clears the button text, so setProperties then stores an empty string.
		chCreationDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chCreationDate.isSelected()) {
					cpbCreationDate.setEnabled(true);
					if (!"".equals(measure.getCreationDate())) {
						cpbCreationDate.setText(measure.getCreationDate());
						try {
							dCreationDate = datFormat.parse(measure
									.getCreationDate());
						} catch (ParseException e1) {
							dCreationDate = null;
						}
					} else {
						cpbCreationDate.setText("");
						dCreationDate = null;
					}
					if (dCreationDate != null) {
						cpCreationDate.setSelectedDate(dCreationDate);
						cpCreationDate.makeDateVisible(dCreationDate);
					}
				} else {
					cpbCreationDate.setEnabled(false);
					cpbCreationDate.setText("");
					dCreationDate = null;
				}
			}
		});
		cpbCreationDate = new CalendarPopupButton();
		cpbCreationDate.setPreferredSize(getDefaultSize());
		// Before the popup opens, the calendar is positioned on the current date value, or on
		// datDefault when there is none.
		cpbCreationDate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (dCreationDate != null) {
					cpCreationDate.setSelectedDate(dCreationDate);
					cpCreationDate.makeDateVisible(dCreationDate);
				} else {
					cpCreationDate.setSelectedDate(datDefault);
					cpCreationDate.makeDateVisible(datDefault);
				}
			}
		});
		// The popup button's own calendar panel is kept so the listeners can select and show dates
		// in it.
		cpCreationDate = cpbCreationDate.getCalendarPanel();
		cpCreationDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Only selection changes are handled. The first selected date becomes the value,
				// and an empty selection clears both the date and the text.
				if (ae.getActionCommand().equalsIgnoreCase(
						"SELECTION_CHANGED_COMMAND")) {
					Date[] d = cpCreationDate.getSelectedDates();
					if (d.length > 0) {
						dCreationDate = d[0];
						cpbCreationDate
								.setText(datFormat.format(d[0]));
					} else {
						dCreationDate = null;
						cpbCreationDate.setText("");						
					}
				}
			}
		});
		dCreationDate = null;
		// The checkbox acts as the row label, so the date button sits in the field column.
		addRowToGeneralPanel(createRow(chCreationDate, cpbCreationDate));
		// Effective Date
		chEffectiveDate = new JCheckBox(LB_EFFECTIVE_DATE);
		chEffectiveDate.setPreferredSize(getDefaultSize());
		// The effective date follows the same rules as the creation date: checking restores the
		// model's value, unchecking clears it.
		chEffectiveDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chEffectiveDate.isSelected()) {
					cpbEffectiveDate.setEnabled(true);
					if (!"".equals(measure.getEffectiveDate())) {
						cpbEffectiveDate.setText(measure.getEffectiveDate());
						try {
							dEffectiveDate = datFormat.parse(measure
									.getEffectiveDate());
						} catch (ParseException e1) {
							dEffectiveDate = null;
						}
					} else {
						cpbEffectiveDate.setText("");
						dEffectiveDate = null;
					}
					if (dEffectiveDate != null) {
						cpEffectiveDate.setSelectedDate(dEffectiveDate);
						cpEffectiveDate.makeDateVisible(dEffectiveDate);
					}
				} else {
					cpbEffectiveDate.setEnabled(false);
					cpbEffectiveDate.setText("");
					dEffectiveDate = null;
				}
			}
		});
		cpbEffectiveDate = new CalendarPopupButton();
		cpbEffectiveDate.setPreferredSize(getDefaultSize());
		// Positions the effective-date calendar on the current value, or on datDefault, before it
		// opens.
		cpbEffectiveDate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (dEffectiveDate != null) {
					cpEffectiveDate.setSelectedDate(dEffectiveDate);
					cpEffectiveDate.makeDateVisible(dEffectiveDate);
				} else {
					cpEffectiveDate.setSelectedDate(datDefault);
					cpEffectiveDate.makeDateVisible(datDefault);
				}
			}
		});
		cpEffectiveDate = cpbEffectiveDate.getCalendarPanel();
		cpEffectiveDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Keeps dEffectiveDate and the button text in step with the calendar. For example,
				// picking a day stores it and shows it in the configured pattern.
				if (ae.getActionCommand().equalsIgnoreCase(
						"SELECTION_CHANGED_COMMAND")) {
					Date[] d = cpEffectiveDate.getSelectedDates();
					if (d.length > 0) {
						dEffectiveDate = d[0];
						cpbEffectiveDate.setText(datFormat
								.format(d[0]));
					} else {
						dEffectiveDate = null;
						cpbEffectiveDate.setText("");						
					}
				}
			}
		});
		dEffectiveDate = null;
		addRowToGeneralPanel(createRow(chEffectiveDate, cpbEffectiveDate));

	}

	public String getCaption() {
		return Messages
				.getString("MeasurementPropertiesDialog.MeasurementProperties"); //$NON-NLS-1$
	}

	/**
	 * Objects that are not a Measurement are ignored, and measure stays as it was.
	 */
	public void initProperties(DesignObject ob) {
		if (ob instanceof Measurement) {
			measure = (Measurement) ob;
			tfName.setText(measure.getName());
			fdValue.setText(measure.getValue());
			tfUnit.setText(measure.getUnit());
			// Maps the stored internal type to its display string. The two arrays are matched by
			// position.
			cbType.setSelectedItem(translate(measure.getType(),
					Measurement.TYPE_STATES_INTERNAL,
					Measurement.TYPE_STATES_DISPLAY));
			// The date rows are set directly here instead of through the checkbox listeners. A
			// non-empty stored string turns its row on, and an empty one turns it off.
			if (!"".equals(measure.getCreationDate())) {
				chCreationDate.setSelected(true);
				cpbCreationDate.setEnabled(true);
				cpbCreationDate.setText(measure.getCreationDate());
				try {
					dCreationDate = datFormat.parse(measure
							.getCreationDate());
				} catch (ParseException e1) {
					dCreationDate = null;
				}
				if (dCreationDate != null) {
					cpbCreationDate.getCalendarPanel().setSelectedDate(
							dCreationDate);
					cpbCreationDate.getCalendarPanel().makeDateVisible(
							dCreationDate);
				}
			} else {
				chCreationDate.setSelected(false);
				cpbCreationDate.setEnabled(false);
				cpbCreationDate.setText("");
				dCreationDate = null;
			}
			if (!"".equals(measure.getEffectiveDate())) {
				chEffectiveDate.setSelected(true);
				cpbEffectiveDate.setEnabled(true);
				cpbEffectiveDate.setText(measure
						.getEffectiveDate());
				try {
					dEffectiveDate = datFormat.parse(measure
							.getEffectiveDate());
				} catch (ParseException e1) {
					dEffectiveDate = null;
				}
				if (dEffectiveDate != null) {
					cpbEffectiveDate.getCalendarPanel().setSelectedDate(
							dEffectiveDate);
					cpbEffectiveDate.getCalendarPanel().makeDateVisible(
							dEffectiveDate);
				}
			} else {
				chEffectiveDate.setSelected(false);
				cpbEffectiveDate.setEnabled(false);
				cpbEffectiveDate.setText("");
				dEffectiveDate = null;
			}
			// COMMENTS
			taComments.setText(measure.getComment());
			// NOTES
			taNotes.setText(measure.getNotes());
			// SUMMARY
			tfObjectID.setText(measure.getObjectID());
			tfCreationTime.setText(measure.getCreationTime());
			tfCreator.setText(measure.getCreator().getName());
			tfDesign.setText(measure.getOwnerDesignName());
			// When the measurement has no generator, the NONE label is shown instead of a name.
			if (measure.getGenerator() != null)
				tfGeneratorName.setText(measure.getGeneratorLongName());
			else
				tfGeneratorName.setText(NONE);
			tfLastChangedBy.setText(measure.getChanger().getName());
			tfLastChangedTime.setText(measure.getChangeTime());
		}
	}

	/**
	 * Each date is saved as its button's text, so a row that is switched off saves an empty
	 * string. The type is translated back from the display string to its internal value.
	 */
	protected void setProperties() {
		// NAME
		measure.setName(tfName.getText());
		measure.setValue(fdValue.getText());
		measure.setUnit(tfUnit.getText());
		measure.setType(translate((String) cbType.getSelectedItem(),
				Measurement.TYPE_STATES_DISPLAY,
				Measurement.TYPE_STATES_INTERNAL));
		measure.setCreationDate(cpbCreationDate.getText());
		measure.setEffectiveDate(cpbEffectiveDate.getText());
		measure.setComment(taComments.getText());
		measure.setNotes(taNotes.getText());
		// Repaints the table that opened this dialog so that edited values show in it.
		if (refTable != null) {
			refTable.updateUI();
		}
	}

	/**
	 * The navigation tree shows the pages in this order: general, comments, notes, summary.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getSummaryPanel());
	}
	
	protected String getHelpIndex() {
		return "MEASUREMENT_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

}
