/*
 * Shows a modal dialog that lists the current date and time in several formats, with a check box
 * for automatic updating, and lets callers read the choice afterwards. The constructor builds the
 * list and the check box, and runDialog lays them out and shows them modally. Afterwards the
 * getters map the selected list index by position onto PDFConstants.DATE_TIME_PATTERN_LIST.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;

public class PDFDateTimeDialog {
	private JEWTDialog _dlg = null;

	private String _title;
	private JList _dateTimeFormatList;
	private JScrollPane _dateTimeScrollPane;
	private JCheckBox _autoUpdateDate = null;

	/**
	 * autoUpdate sets the check box's initial state.
	 */
	public PDFDateTimeDialog(final boolean autoUpdate) {
		super();
		initComponents(autoUpdate);
	}

	private void initComponents(final boolean autoUpdate) {
		_title = PDFArb.getString("INSERT_DATE");
		_dateTimeFormatList = new JList();

		String[] dateTimeFormatted = PDFUtils.getDateTimeFormatted();
		_dateTimeFormatList = new JList(dateTimeFormatted);

		// Preselects the first format so getSelectedIndex is not -1 when the dialog opens. A -1
		// is read as the first format by the lookups below.
		_dateTimeFormatList.setSelectedIndex(0);
		_dateTimeFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Makes the list tall enough to show every format at once.
		_dateTimeFormatList.setVisibleRowCount(dateTimeFormatted.length);
		_dateTimeScrollPane = new JScrollPane(_dateTimeFormatList);

		_autoUpdateDate = new JCheckBox();
		_autoUpdateDate.setSelected(autoUpdate);
	}

	private JPanel getPanel() {
		// Read-only text pane that cannot take focus, used as the explanation above the list.
		JTextPane textPane = new JTextPane();
		textPane.setText(PDFArb.getString("AVAILABLE_FORMATS"));
		textPane.setEditable(false);
		textPane.setOpaque(false);
		textPane.setRequestFocusEnabled(false);
		textPane.setFocusable(false);

		ResourceUtils.resButton(_autoUpdateDate, PDFArb.getString("AUTO_UPDATE_DATE"));

		int row = 0;
		int column = 0;
		JPanel panel = new JPanel(new GridBagLayout());
		// The explanation spans two columns and two rows at the top; the list and the check box
		// follow in the first column at rows 2 and 3.
		panel.add(textPane, new GridBagConstraints(column, row, 2, 2, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		panel.add(Box.createGlue(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(_dateTimeScrollPane, new GridBagConstraints(column, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(6, 6, 6, 0), 0, 0));
		panel.add(_autoUpdateDate, new GridBagConstraints(column, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 6, 6, 0), 0, 0));

		return panel;
	}

	/**
	 * Returns the text for the chosen format and treats no selection as the first format. For the
	 * two 24-hour patterns before noon, it formats the current time with that pattern, so HH:mm at
	 * 9:05 gives 09:05; in every other case it returns the list entry's displayed text unchanged.
	 */
	public String getDateTimeValue() {
		String result = null;

		if (_dateTimeFormatList != null) {
			int index = Math.max(_dateTimeFormatList.getSelectedIndex(), 0);
			String pattern = PDFConstants.DATE_TIME_PATTERN_LIST[index];
			Calendar calendar = Calendar.getInstance();
			if (((pattern.equals(PDFConstants.TIME_24HR_MM_PATTERN)) || (pattern.equals(PDFConstants.TIME_24HR_MM_SS_PATTERN))) && (calendar.get(Calendar.HOUR_OF_DAY) < 12)) {
				result = new SimpleDateFormat(pattern).format(calendar.getTime());
			} else {
				result = (String) _dateTimeFormatList.getModel().getElementAt(index);
			}
		}

		return result;
	}

	public String getDateTimePattern() {
		String pattern = null;
		if (_dateTimeFormatList != null) {
			pattern = PDFConstants.DATE_TIME_PATTERN_LIST[Math.max(_dateTimeFormatList.getSelectedIndex(), 0)];
		}

		return pattern;
	}

	/**
	 * Unlike the two getters above, this one does not clamp, so it returns -1 when nothing is
	 * selected; it returns 0 when the list is null.
	 */
	public int getDateTimeFormatIndex() {
		int index = 0;
		if (_dateTimeFormatList != null) {
			index = _dateTimeFormatList.getSelectedIndex();
		}

		return index;
	}

	/**
	 * Reads the check box state, and returns false when the box does not exist.
	 */
	public boolean _isAutoUpdateDate() {
		if (_autoUpdateDate != null) {
			return _autoUpdateDate.isSelected();
		}

		return false;
	}

	/**
	 * Builds a new panel on each call, registers the help topic on it and shows it modally,
	 * centred on the IDE main window; the returned value is the dialog's own runDialog result.
	 */
	public boolean runDialog() {
		JPanel panel = getPanel();

		HelpSystem.getHelpSystem().registerTopic(panel, "f1_editheaderfooter_html"); //$NON-NLS-1$
		_dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, _title, 7);

		_dlg.setModal(true);
		_dlg.pack();
		IdeUtil.centerWindow(Ide.getMainWindow(), _dlg);

		return _dlg.runDialog();
	}

}
