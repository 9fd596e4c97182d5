/*
 * Loads an Event's properties into a multi-page Swing dialog and writes the edited values back to
 * it. initTree builds the pages, whose getters create the widgets once. initProperties then fills
 * the widgets from the event and sets which controls are enabled according to the event type code.
 * The radio-button listeners keep the quarter and timesWhenRun fields in step with the user's
 * choices. setProperties copies everything back; the days and times schedule is written only for
 * type 1.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * EventPropertiesDialogEx shows and edits the properties of an Event object.
 */
public class EventPropertiesDialogEx extends AbstractPropertiesDialog {
	private JTextField tfSynonym;
	/**
	 * The Event being edited, assigned in initProperties; the flow button and both schedule-page
	 * enablers read its flow and type.
	 */
	private Event event;
	private JButton btnFlow;
	private JTextField tfText;
	/**
	 * Rows of the process table: the process end of the event's flow, if it has one, followed by
	 * the triggered processes. A fresh list is created on every getProcessPanel call.
	 */
	private List pList;
	private JTable pTable;
	private JPanel pnProcess;
	private JIntegerField ifFrequency;
	private JRadioButton rbEvery;
	private JRadioButton rbOn;
	private JLabel lbFrequency;
	private JComboBox cbDayOfWeek;
	private JIntegerField ifDayOfMonth;
	private JComboBox cbMonth;
	private JRadioButton rbFirst;
	private JRadioButton rbSecond;
	private JRadioButton rbThird;
	private JRadioButton rbFourth;
	private JRadioButton rbAll;
	private JIntegerField ifYear;
	private JRadioButton rbFiscal;
	private JRadioButton rbCalendar;
	private JPanel pnDays;
	/**
	 * Quarter code written back by setProperties: 1 to 4 for the quarter buttons, 0 for All. It is
	 * set from the event in initProperties and replaced by QuarterListener on each click.
	 */
	private int quarter;
	private JRadioButton rbAtOpenDay;
	private JRadioButton rbAtCloseDay;
	private JRadioButton rbDuringDay;
	private JRadioButton rbAtSpecifiedTime;
	private JRadioButton rbAt;
	private JRadioButton rbEveryTime;
	private JLabel lbTimeFrequency;
	private JIntegerField ifTimeFreq;
	private JLabel lbHour;
	private JIntegerField ifHour;
	private JLabel lbMinute;
	private JIntegerField ifMinute;
	private JPanel pnTimes;
	/**
	 * Times-when-run code: 1 open of day, 2 close of day, 3 during the day, 4 at a specified time.
	 * It is filled from the event and updated by TimeListener; setProperties writes it and reads
	 * the hour and minute fields only when it is 4.
	 */
	private int timesWhenRun;
	private JTextField tfType;
	private JLabel lbDayOfWeek;
	private JLabel lbDayOfMonth;
	private JLabel lbMonth;
	private JLabel lbYear;

	public EventPropertiesDialogEx(ApplicationView av, DesignObject obj) {
		super(av, obj);
		// Adds the general-page rows right after the superclass constructor, so the synonym, flow,
		// text and type widgets exist before initProperties uses them.
		initGeneral();
	}

	public EventPropertiesDialogEx(Dialog owner, ApplicationView av, DesignObject obj) {
		super(owner, av, obj);
		// Same as the other constructor, but parented to the given dialog.
		initGeneral();
	}

	@Override
	public String getCaption() {
		return Messages.getString("EventPropertiesDialogEx.EventProperties");
	}

	@Override
	public void initProperties(DesignObject obj) {
		// Any object that is not an Event is ignored and leaves every widget as it was. This
		// method also relies on the page widgets already having been built by the getters that
		// initTree calls.
		if (obj instanceof Event) {
			event = (Event) obj;
			initDefaults(false);
			tfSynonym.setText(event.getSynonym());
			int type = event.getEventType();
			// Only type codes 2 and 3 carry editable text. For other types the field stays
			// disabled, as initGeneral left it, and setProperties writes text back only for these
			// two codes too.
			if ((type == 2) || (type == 3)) {
				tfText.setEnabled(true);
				tfText.setText(event.getText());
			}
			// Only type 0 enables the flow button. Its label is the flow's name, or the NONE
			// message when the event has no flow; clicking it opens the flow's own dialog.
			if (type == 0) {
				String name = Messages.getString("EventPropertiesDialogEx.NONE");
				if (event.getFlow() != null) {
					name = event.getFlow().getName();
				}
				btnFlow.setEnabled(true);
				btnFlow.setText(name);
			}
			// Shows the type code as text. Any code outside 0 to 3 falls back to the
			// information-flow label, the same text as code 0.
			switch (type) {
			case 0:
				tfType.setText(Messages.getString("EventPropertiesDialogEx.InformationFlow"));
				break;
			case 1:
				tfType.setText(Messages.getString("EventPropertiesDialogEx.ClockCalendar"));
				break;
			case 2:
				tfType.setText(Messages.getString("EventPropertiesDialogEx.Person"));
				break;
			case 3:
				tfType.setText(Messages.getString("EventPropertiesDialogEx.Storage"));
				break;
			default:
				tfType.setText(Messages.getString("EventPropertiesDialogEx.InformationFlow"));
				break;
			}
			// Puts the flow's process end first. If the flow's target is a Process it is added,
			// otherwise the source is added. For example, a flow from a store into process P adds
			// P.
			if (event.getFlow() != null) {
				AbstractProcessObject target = event.getFlow().getTargetProcessObject();
				if (target instanceof Process) {
					pList.add(target);
				} else {
					pList.add(event.getFlow().getSourceProcessObject());
				}
			}
			// Triggered processes are appended after the flow's process, so with a flow present,
			// row 0 of the table is always the flow end.
			pList.addAll(event.getProcessTriggered());
			// DAYS WHEN RUN PAGE
			if (event.isOnDay()) {
				rbOn.setSelected(true);
			} else {
				rbEvery.setSelected(true);
			}
			if (event.isFiscal()) {
				rbFiscal.setSelected(true);
			} else {
				rbCalendar.setSelected(true);
			}
			// Runs after Every or On is selected, so the frequency field's enabled state matches
			// the stored choice.
			setFrequency();
			ifFrequency.setValue(event.getFrequency());
			// Converts the stored day-of-week value into the display string the combo lists.
			// setProperties converts it back by passing the same two arrays in the opposite order.
			cbDayOfWeek.setSelectedItem(translate(event.getDayOfWeek(), Event.DAYS_OF_WEEK,
					Event.DAYS_OF_WEEK_DISPLAY));
			ifDayOfMonth.setValue(event.getDayOfMonth());
			cbMonth.setSelectedItem(translate(event.getMonths(), Event.MONTHS, Event.MONTHS_DISPLAY));
			ifYear.setValue(event.getYear());
			// Kept in a field because setProperties reads this value rather than the buttons. A
			// code outside 0 to 4, such as 7, selects All but the field keeps 7 until a quarter
			// button is clicked.
			quarter = event.getQuarter();
			switch (quarter) {
			case 1:
				rbFirst.setSelected(true);
				break;
			case 2:
				rbSecond.setSelected(true);
				break;
			case 3:
				rbThird.setSelected(true);
				break;
			case 4:
				rbFourth.setSelected(true);
				break;
			case 0:
				rbAll.setSelected(true);
				break;
			default:
				rbAll.setSelected(true);
				break;
			}
			// TIMES WHEN RUN PAGE
			timesWhenRun = event.getTimesWhenRun();
			// An unknown code selects the open-of-day button, but timesWhenRun keeps the raw value
			// until a times button is clicked.
			switch (timesWhenRun) {
			case 1:
				rbAtOpenDay.setSelected(true);
				break;
			case 2:
				rbAtCloseDay.setSelected(true);
				break;
			case 3:
				rbDuringDay.setSelected(true);
				break;
			case 4:
				rbAtSpecifiedTime.setSelected(true);
				break;
			default:
				rbAtOpenDay.setSelected(true);
				break;
			}
			if (event.isAtTime()) {
				rbAt.setSelected(true);
			} else {
				rbEveryTime.setSelected(true);
			}
			ifTimeFreq.setValue(event.getTimeFreq());

			ifHour.setValue(event.getHour());
			ifMinute.setValue(event.getMinute());
			// Order matters here: setTimeFreq sets the frequency field from Every, then
			// enableTimePanel enables or disables the whole time box from At-specified-time,
			// overriding the first call.
			setTimeFreq();
			enableTimePanel();

			// Both schedule pages are editable only for type 1, the only type whose schedule
			// setProperties writes back.
			enableTimePage();
			enableDaysPage();
			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();

			// Clears the list before refilling it from the event's property names, so loading
			// again does not add duplicate rows; updateUI then redraws the table.
			dynamicPropertiesList.clear();
			Iterator<String> iter = event.getPropertyNames();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = event.getProperty(key);
				DynamicProperty dProp = new DynamicProperty(key, value);
				dynamicPropertiesList.add(dProp);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	@Override
	protected void setProperties() {
		// Name, comment, synonym and notes are written for every event type.
		event.setName(tfName.getText());
		event.setComment(taComments.getText());
		event.setSynonym(tfSynonym.getText());
		event.setNotes(taNotes.getText());
		int type = event.getEventType();
		if ((type == 2) || (type == 3)) {
			String value = tfText.getText();
			// Blank or whitespace-only text is skipped, so the event keeps its previous text. For
			// example, "  " leaves the old value unchanged.
			if (!value.trim().equals("")) {
				event.setText(tfText.getText());
			}
		}
		// The schedule pages are written only for type 1, matching enableDaysPage and
		// enableTimePage, which enable them only for that type.
		if (event.getEventType() == 1) {
			// DAYS WHEN RUN PAGE
			boolean on = rbOn.isSelected();
			event.setOnDay(on);
			// The frequency is written only in Every mode; with On selected, the event's stored
			// frequency is left untouched.
			if (!on) {
				event.setFrequency(ifFrequency.getIntValue());
			}
			event.setDayOfWeek(translate((String) cbDayOfWeek.getSelectedItem(), Event.DAYS_OF_WEEK_DISPLAY,
					Event.DAYS_OF_WEEK));
			event.setDayOfMonth(ifDayOfMonth.getIntValue());
			event.setMonths(translate((String) cbMonth.getSelectedItem(), Event.MONTHS_DISPLAY, Event.MONTHS));
			// Uses the cached code, so an unknown value loaded in initProperties is written back
			// unchanged unless a quarter button was clicked.
			event.setQuarter(quarter);
			event.setYear(ifYear.getIntValue());
			boolean fiscal = rbFiscal.isSelected();
			event.setFiscal(fiscal);
			// TIMES WHEN RUN PAGE
			event.setTimesWhenRun(timesWhenRun);
			// The at-time flag, hour and minute are written only when code 4 is selected, and the
			// time frequency only when Every is chosen as well.
			if (timesWhenRun == 4) {
				boolean at = rbAt.isSelected();
				event.setAtTime(at);
				if (!at) {
					event.setTimeFreq(ifTimeFreq.getIntValue());
				}
				event.setHour(ifHour.getIntValue());
				event.setMinute(ifMinute.getIntValue());
			}
		}
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();
		// Ends any cell edit still open in the dynamic properties table before the list is read.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first means a property removed from the table is also removed from the event,
		// not just left behind.
		event.clearProperties();
		for (Iterator iterator = dynamicPropertiesList.iterator(); iterator.hasNext();) {
			DynamicProperty dProp = (DynamicProperty) iterator.next();
			event.setProperty(dProp.getName(), dProp.getValue());
		}
	}

	@Override
	protected void initTree(DefaultMutableTreeNode top) {
		// Sets the page order in the navigation tree. Each page getter builds its panel on its
		// first call, which creates the widgets that initProperties later fills.
		addToTree(top, getGeneralPanel());
		addToTree(top, getProcessPanel());
		addToTree(top, getDaysWhenRunPanel());
		addToTree(top, getTimesWhenRunPanel());
		addToTree(top, getCommentsPanel());
		addToTree(top, getNotesPanel());
		addToTree(top, getMeasurementsPanel());
		addToTree(top, getChangeRequestsPanel());
		addToTree(top, getResPartiesPanel());
		addToTree(top, getDocumentsPanel());
		addToTree(top, getDynamicPropertiesPanel());
		addToTree(top, getSummaryPanel());
	}

	/**
	 * Adds four rows to the general page: synonym, flow button, event text and type. The flow
	 * button and text field start disabled until initProperties enables them for the matching type
	 * codes, and the type field is read-only.
	 */
	private void initGeneral() {
		JLabel lbSynonym = new JLabel(LB_SYNOMYM);
		lbSynonym.setPreferredSize(getDefaultSize());
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbSynonym, tfSynonym));
		JLabel lbFlow = new JLabel(LB_FLOW);
		lbFlow.setPreferredSize(getDefaultSize());
		btnFlow = new JButton();
		btnFlow.setPreferredSize(getDefaultSize());
		btnFlow.setFont(btnFlow.getFont().deriveFont(Font.PLAIN));
		btnFlow.setEnabled(false);
		btnFlow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button is enabled only for type 0, but the flow may still be null, so it is
				// checked before the flow's dialog is opened.
				if (event.getFlow() != null) {
					event.getFlow().showPropertyDialog();
				}
			}
		});
		addRowToGeneralPanel(createRow(lbFlow, btnFlow));
		JLabel lbText = new JLabel(LB_EVENT_TEXT);
		lbText.setPreferredSize(getDefaultSize());
		tfText = new JTextField();
		tfText.setEnabled(false);
		tfText.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbText, tfText));
		JLabel lbType = new JLabel(LB_TYPE);
		lbType.setPreferredSize(getDefaultSize());
		tfType = new JTextField();
		tfType.setPreferredSize(getDefaultSize());
		tfType.setEditable(false);
		addRowToGeneralPanel(createRow(lbType, tfType));
	}

	@Override
	protected String getHelpIndex() {
		// Key passed to the help system for this dialog.
		return "EVENT_PROPERTIES_DIALOG";
	}

	/**
	 * Returns the process panel of the dialog.
	 */
	private JPanel getProcessPanel() {
		// Runs on every call, even when the page is already built; the table model reads the pList
		// field on each call, so it shows whichever list is current.
		pList = new ArrayList();
		if (pnProcess == null) {
			pnProcess = createPage(Messages.getString("EventPropertiesDialogEx.ProcessTriggered"));
			pTable = new JTable(new ProcessTableModel());
			// Single selection makes getSelectedRow name the one process that a double-click or
			// the Edit button opens.
			pTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = pTable.getSelectedRow();
						// The selected row can be -1, or past the end after pList has been
						// replaced, so it is checked against the list size before the process is
						// fetched.
						if ((index != -1) && (pList.size() > 0) && (index < pList.size())) {
							Process p = (Process) pList.get(index);
							p.showPropertyDialog();
						}
					}
				}
			});
			JScrollPane spProcesses = new JScrollPane(pTable);
			JPanel pTools = new JPanel(new GridLayout(1, 2));
			pTools.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration gc = GUIConfiguration.getInstance();
			JButton btnEdit = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnEdit.setToolTipText(Messages.getString("EventPropertiesDialogEx.Properties"));
			btnEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = pTable.getSelectedRow();
					// Same guard as the double-click handler: no row selected, or an index outside
					// the list, does nothing.
					if ((index != -1) && (pList.size() > 0) && (index < pList.size())) {
						Process p = (Process) pList.get(index);
						p.showPropertyDialog();
					}
				}
			});
			JToolBar tbar = new JToolBar(JToolBar.HORIZONTAL);
			tbar.setFloatable(false);
			tbar.add(btnEdit);
			pTools.add(tbar);
			spProcesses.setPreferredSize(new Dimension(325, 195));
			JPanel pMain = new JPanel(new BorderLayout());
			pMain.add(pTools, BorderLayout.NORTH);
			pMain.add(spProcesses);
			pnProcess.add(pMain);
		}
		return pnProcess;
	}

	/**
	 * Returns the days when run panel of the dialog.
	 */
	private JPanel getDaysWhenRunPanel() {
		// Built once and cached in pnDays; later calls return the same panel and widgets.
		if (pnDays == null) {
			pnDays = createPage(Messages.getString("EventPropertiesDialogEx.DaysWhenRun"));
			JPanel pMain = new JPanel(new BorderLayout(10, 10));
			JPanel pTop = new JPanel(new GridLayout(0, 2));
			JPanel pTR = new JPanel(new GridLayout(0, 2));
			// One DayListener serves both Every and On, so either click refreshes the frequency
			// field through setFrequency.
			DayListener dl = new DayListener();
			rbEvery = new JRadioButton(Messages.getString("EventPropertiesDialogEx.Every"));
			rbEvery.addActionListener(dl);
			rbEvery.setMnemonic(KeyEvent.VK_E);
			rbOn = new JRadioButton(Messages.getString("EventPropertiesDialogEx.On"));
			rbOn.addActionListener(dl);
			rbOn.setMnemonic(KeyEvent.VK_O);
			// Grouping makes Every and On exclusive, so setProperties can decide the mode from
			// rbOn alone.
			ButtonGroup bgDays = new ButtonGroup();
			bgDays.add(rbEvery);
			bgDays.add(rbOn);
			pTR.add(rbEvery);
			pTR.add(rbOn);
			pTop.add(pTR, BorderLayout.WEST);
			lbFrequency = new JLabel(LB_FREQUENCY);
			ifFrequency = new JIntegerField();
			ifFrequency.setPreferredSize(new Dimension(70, 20));
			JPanel pTF = new JPanel(new BorderLayout(20, 20));
			pTF.add(lbFrequency, BorderLayout.WEST);
			pTF.add(ifFrequency);
			pTop.add(pTF, BorderLayout.EAST);
			pMain.add(pTop, BorderLayout.NORTH);
			JPanel pCN = new JPanel(new BorderLayout(10, 10));
			pCN.setBorder(BorderFactory.createTitledBorder(""));
			JPanel pC = new JPanel(new GridLayout(0, 1, 10, 10));
			lbDayOfWeek = new JLabel(LB_DAY_OF_WEEK);
			lbDayOfWeek.setPreferredSize(getDefaultSize());
			cbDayOfWeek = new JComboBox(Event.DAYS_OF_WEEK_DISPLAY);
			cbDayOfWeek.setFont(cbDayOfWeek.getFont().deriveFont(Font.PLAIN));
			cbDayOfWeek.setPreferredSize(getDefaultSize());
			cbDayOfWeek.setMaximumRowCount(Event.DAYS_OF_WEEK_DISPLAY.length);
			pC.add(createRow(lbDayOfWeek, cbDayOfWeek));
			lbDayOfMonth = new JLabel(LB_DAY_OF_MONTH);
			lbDayOfMonth.setPreferredSize(getDefaultSize());
			ifDayOfMonth = new JIntegerField();
			ifDayOfMonth.setFont(ifDayOfMonth.getFont().deriveFont(Font.PLAIN));
			ifDayOfMonth.setPreferredSize(getDefaultSize());
			// Checks the day on focus loss. Empty text becomes 0, and a value above 31 is reset to
			// 0, a message is shown and focus returns to the field. For example, 45 becomes 0 with
			// a message, while 31 is kept.
			ifDayOfMonth.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!"".equalsIgnoreCase(ifDayOfMonth.getText())) {
						if (ifDayOfMonth.getIntValue() > 31) {
							ifDayOfMonth.setValue(0L);
							JOptionPane.showMessageDialog(EventPropertiesDialogEx.this,
									Messages.getString("EventPropertiesDialogEx.DayValueMustBePositiveInteger"));
							ifDayOfMonth.grabFocus();
						}
					} else {
						ifDayOfMonth.setValue(0L);
					}
				}
			});
			pC.add(createRow(lbDayOfMonth, ifDayOfMonth));
			lbMonth = new JLabel(LB_MONTH);
			lbMonth.setPreferredSize(getDefaultSize());
			cbMonth = new JComboBox(Event.MONTHS_DISPLAY);
			cbMonth.setFont(cbMonth.getFont().deriveFont(Font.PLAIN));
			cbMonth.setPreferredSize(getDefaultSize());
			cbMonth.setMaximumRowCount(Event.MONTHS_DISPLAY.length);
			pC.add(createRow(lbMonth, cbMonth));
			pCN.add(pC, BorderLayout.NORTH);
			pMain.add(pCN, BorderLayout.CENTER);
			JPanel pCS = new JPanel(new BorderLayout(20, 20));
			JPanel pQ = new JPanel(new GridLayout(0, 5));
			pQ.setBorder(BorderFactory.createTitledBorder(Messages.getString("EventPropertiesDialogEx.Quarter")));
			// QuarterListener records the clicked button in the quarter field; the buttons
			// themselves are not read when saving.
			QuarterListener ql = new QuarterListener();
			rbFirst = new JRadioButton(Messages.getString("EventPropertiesDialogEx.1st"));
			rbFirst.addActionListener(ql);
			rbFirst.setMnemonic(KeyEvent.VK_1);
			rbSecond = new JRadioButton(Messages.getString("EventPropertiesDialogEx.2nd"));
			rbSecond.addActionListener(ql);
			rbSecond.setMnemonic(KeyEvent.VK_2);
			rbThird = new JRadioButton(Messages.getString("EventPropertiesDialogEx.3rd"));
			rbThird.addActionListener(ql);
			rbThird.setMnemonic(KeyEvent.VK_3);
			rbFourth = new JRadioButton(Messages.getString("EventPropertiesDialogEx.4th"));
			rbFourth.addActionListener(ql);
			rbFourth.setMnemonic(KeyEvent.VK_4);
			rbAll = new JRadioButton(Messages.getString("EventPropertiesDialogEx.All"));
			rbAll.addActionListener(ql);
			rbAll.setMnemonic(KeyEvent.VK_A);
			ButtonGroup bgQ = new ButtonGroup();
			bgQ.add(rbFirst);
			bgQ.add(rbSecond);
			bgQ.add(rbThird);
			bgQ.add(rbFourth);
			bgQ.add(rbAll);
			pQ.add(rbFirst);
			pQ.add(rbSecond);
			pQ.add(rbThird);
			pQ.add(rbFourth);
			pQ.add(rbAll);
			pCS.add(pQ, BorderLayout.NORTH);

			JPanel pY = new JPanel(new GridLayout(0, 2, 10, 10));
			lbYear = new JLabel(LB_YEAR);
			lbYear.setPreferredSize(new Dimension(50, 20));
			ifYear = new JIntegerField();
			ifYear.setPreferredSize(new Dimension(110, 20));
			pY.add(createRow(lbYear, ifYear));
			// Fiscal and Calendar have no listener; setProperties reads rbFiscal directly.
			JPanel pFC = new JPanel(new GridLayout(0, 2));
			rbFiscal = new JRadioButton(Messages.getString("EventPropertiesDialogEx.Fiscal"));
			rbFiscal.setMnemonic(KeyEvent.VK_F);
			rbCalendar = new JRadioButton(Messages.getString("EventPropertiesDialogEx.Calendar"));
			rbCalendar.setMnemonic(KeyEvent.VK_C);
			ButtonGroup bgFC = new ButtonGroup();
			bgFC.add(rbFiscal);
			bgFC.add(rbCalendar);
			pFC.add(rbFiscal);
			pFC.add(rbCalendar);
			pY.add(pFC);
			pCS.add(pY);
			pMain.add(pCS, BorderLayout.SOUTH);
			pnDays.add(pMain);
		}
		return pnDays;
	}

	/**
	 * Enables/disables the frequency field.
	 */
	private void setFrequency() {
		// The label follows the field, so both are greyed out together when On is selected.
		ifFrequency.setEnabled(rbEvery.isSelected());
		lbFrequency.setEnabled(ifFrequency.isEnabled());
	}

	/**
	 * Days when run radio button listener.
	 */
	private class DayListener implements ActionListener {
		/**
		 * Fires on either days-mode button and re-derives the frequency field's enabled state.
		 */
		public void actionPerformed(ActionEvent e) {
			setFrequency();
		}
	}

	/**
	 * Quarter radio button listener.
	 */
	private class QuarterListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Maps the clicked button to a quarter code; any other source, which here means All,
			// gives 0.
			JRadioButton rb = (JRadioButton) e.getSource();
			if (rb == rbFirst) {
				quarter = 1;
			} else if (rb == rbSecond) {
				quarter = 2;
			} else if (rb == rbThird) {
				quarter = 3;
			} else if (rb == rbFourth) {
				quarter = 4;
			} else {
				quarter = 0;
			}
		}
	}

	/**
	 * Returns the times when run panel of the dialog.
	 */
	private JPanel getTimesWhenRunPanel() {
		// Built once and cached in pnTimes, like the days page.
		if (pnTimes == null) {
			pnTimes = createPage(Messages.getString("EventPropertiesDialogEx.TimesWhenRun"));
			JPanel pTop = new JPanel(new GridLayout(0, 1));
			JPanel pT1 = new JPanel(new GridLayout(0, 1));
			// A single TimeListener serves all four times buttons; it both records the code and
			// refreshes the time box.
			TimeListener tl = new TimeListener();
			rbAtOpenDay = new JRadioButton(Messages.getString("EventPropertiesDialogEx.OBD"));
			rbAtOpenDay.addActionListener(tl);
			rbAtOpenDay.setMnemonic(KeyEvent.VK_O);
			rbAtCloseDay = new JRadioButton(Messages.getString("EventPropertiesDialogEx.COB"));
			rbAtCloseDay.addActionListener(tl);
			rbAtCloseDay.setMnemonic(KeyEvent.VK_C);
			rbDuringDay = new JRadioButton(Messages.getString("EventPropertiesDialogEx.WhenConvenientDuringDay"));
			rbDuringDay.addActionListener(tl);
			rbDuringDay.setMnemonic(KeyEvent.VK_D);
			rbAtSpecifiedTime = new JRadioButton(Messages.getString("EventPropertiesDialogEx.AtSpecifiedTime"));
			rbAtSpecifiedTime.addActionListener(tl);
			rbAtSpecifiedTime.setMnemonic(KeyEvent.VK_S);
			ButtonGroup bgST = new ButtonGroup();
			bgST.add(rbAtOpenDay);
			bgST.add(rbAtCloseDay);
			bgST.add(rbDuringDay);
			bgST.add(rbAtSpecifiedTime);
			pT1.add(rbAtOpenDay);
			pT1.add(rbAtCloseDay);
			pT1.add(rbDuringDay);
			pT1.add(rbAtSpecifiedTime);
			pTop.add(pT1);
			JPanel pT2 = new JPanel(new BorderLayout(30, 30));
			pT2.setBorder(BorderFactory.createTitledBorder(Messages.getString("EventPropertiesDialogEx.Time")));
			JPanel pTis = new JPanel(new GridLayout(0, 2));
			JPanel pFT = new JPanel(new GridLayout(0, 2));
			// TimeFreqListener switches the frequency field on and off as At or Every is chosen.
			TimeFreqListener tfl = new TimeFreqListener();
			rbAt = new JRadioButton(Messages.getString("EventPropertiesDialogEx.At"));
			rbAt.addActionListener(tfl);
			rbAt.setMnemonic(KeyEvent.VK_A);
			rbEveryTime = new JRadioButton(Messages.getString("EventPropertiesDialogEx.Every"));
			rbEveryTime.addActionListener(tfl);
			rbEveryTime.setMnemonic(KeyEvent.VK_E);
			ButtonGroup bgTF = new ButtonGroup();
			bgTF.add(rbAt);
			bgTF.add(rbEveryTime);
			pFT.add(rbAt);
			pFT.add(rbEveryTime);
			pTis.add(pFT);
			lbTimeFrequency = new JLabel(LB_FREQUENCY);
			ifTimeFreq = new JIntegerField();
			JPanel pTF = new JPanel(new BorderLayout(20, 20));
			pTF.add(lbTimeFrequency, BorderLayout.WEST);
			pTF.add(ifTimeFreq);
			pTis.add(pTF, BorderLayout.EAST);
			// Neither At nor Every is selected yet, so this call leaves the frequency field and
			// label disabled until initProperties runs.
			setTimeFreq();
			pT2.add(pTis, BorderLayout.NORTH);
			JPanel pHM = new JPanel(new BorderLayout(10, 10));
			JPanel pHML = new JPanel(new GridLayout(0, 2, 10, 10));
			lbHour = new JLabel(LB_HOUR);
			// The hour and minute labels take the frequency label's preferred size so the rows
			// line up.
			lbHour.setPreferredSize(lbTimeFrequency.getPreferredSize());
			ifHour = new JIntegerField();
			ifHour.setFont(ifHour.getFont().deriveFont(Font.PLAIN));
			// Same focus-loss rule as the day-of-month field: empty text becomes 0, and a value
			// above the limit is reset to 0 with a message and focus returned.
			ifHour.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!"".equalsIgnoreCase(ifHour.getText())) {
						if (ifHour.getIntValue() > 31) {
							ifHour.setValue(0L);
							JOptionPane.showMessageDialog(EventPropertiesDialogEx.this,
									Messages.getString("EventPropertiesDialogEx.HourValueMustBePositiveInteger"));
							ifHour.grabFocus();
						}
					} else {
						ifHour.setValue(0L);
					}
				}
			});
			pHML.add(createRow(lbHour, ifHour));
			lbMinute = new JLabel(LB_MINUTE);
			lbMinute.setPreferredSize(lbTimeFrequency.getPreferredSize());
			ifMinute = new JIntegerField();
			ifMinute.setFont(ifMinute.getFont().deriveFont(Font.PLAIN));
			// The minute limit is 59, so 60 is reset to 0 with a message, while 59 is kept.
			ifMinute.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (!"".equalsIgnoreCase(ifMinute.getText())) {
						if (ifMinute.getIntValue() > 59) {
							ifMinute.setValue(0L);
							JOptionPane.showMessageDialog(EventPropertiesDialogEx.this,
									Messages.getString("EventPropertiesDialogEx.MinuteValueMustBePositiveInteger"));
							ifMinute.grabFocus();
						}
					} else {
						ifMinute.setValue(0L);
					}
				}
			});
			pHML.add(createRow(lbMinute, ifMinute));
			pHM.add(pHML, BorderLayout.NORTH);
			pT2.add(pHM, BorderLayout.CENTER);
			pTop.add(pT2);
			pnTimes.add(pTop);
		}
		return pnTimes;
	}

	/**
	 * Enables/disables the time frequency field.
	 */
	private void setTimeFreq() {
		// The frequency field is enabled when Every is selected, as setFrequency does on the days
		// page.
		ifTimeFreq.setEnabled(rbEveryTime.isSelected());
		lbTimeFrequency.setEnabled(rbEveryTime.isSelected());
	}

	/**
	 * Enables/disables the time panel.
	 */
	private void enableTimePanel() {
		// Every control in the time box follows At-specified-time. Because initProperties calls
		// this after setTimeFreq, any other choice leaves the whole box disabled.
		boolean enable = rbAtSpecifiedTime.isSelected();
		rbAt.setEnabled(enable);
		rbEveryTime.setEnabled(enable);
		ifTimeFreq.setEnabled(enable);
		lbTimeFrequency.setEnabled(enable);
		ifHour.setEnabled(enable);
		ifMinute.setEnabled(enable);
		lbHour.setEnabled(enable);
		lbMinute.setEnabled(enable);
	}

	/**
	 * Enables/disables the time page of the dialog.
	 */
	private void enableTimePage() {
		// Only type 1 can change the times choice; enableTimePanel then makes the time box follow
		// whichever button is currently selected.
		boolean enable = event.getEventType() == 1;
		rbAtOpenDay.setEnabled(enable);
		rbAtCloseDay.setEnabled(enable);
		rbDuringDay.setEnabled(enable);
		rbAtSpecifiedTime.setEnabled(enable);
		enableTimePanel();
	}

	/**
	 * Enables/disables the day page of the dialog.
	 */
	private void enableDaysPage() {
		// Every days-page control is enabled only for type 1, the same check setProperties uses
		// before writing the schedule.
		boolean enable = event.getEventType() == 1;
		rbEvery.setEnabled(enable);
		rbOn.setEnabled(enable);
		lbDayOfWeek.setEnabled(enable);
		cbDayOfWeek.setEnabled(enable);
		lbDayOfMonth.setEnabled(enable);
		ifDayOfMonth.setEnabled(enable);
		lbMonth.setEnabled(enable);
		cbMonth.setEnabled(enable);
		rbFirst.setEnabled(enable);
		rbSecond.setEnabled(enable);
		rbThird.setEnabled(enable);
		rbFourth.setEnabled(enable);
		rbAll.setEnabled(enable);
		lbYear.setEnabled(enable);
		ifYear.setEnabled(enable);
		rbFiscal.setEnabled(enable);
		rbCalendar.setEnabled(enable);
		// Re-derives the frequency field from Every after the blanket enable or disable above.
		setFrequency();
	}

	/**
	 * Times radio button listener.
	 */
	private class TimeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Refreshes the time box before recording the code. Any source other than the three
			// named buttons, which here means open of day, gives code 1.
			enableTimePanel();
			JRadioButton rb = (JRadioButton) e.getSource();
			if (rb == rbAtSpecifiedTime) {
				timesWhenRun = 4;
			} else if (rb == rbAtCloseDay) {
				timesWhenRun = 2;
			} else if (rb == rbDuringDay) {
				timesWhenRun = 3;
			} else {
				timesWhenRun = 1;
			}
		}
	}

	/**
	 * Time frequency radio button listener.
	 */
	private class TimeFreqListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Fires on At or Every and toggles the frequency field.
			setTimeFreq();
		}
	}

	/**
	 * Stops any cell editing in progress on the given table.
	 */
	private static void stopCellEditing(JTable table) {
		// JTable reports -1 for both when no cell is being edited, so the editor is stopped only
		// during an active edit.
		int c = table.getEditingColumn();
		int r = table.getEditingRow();
		if ((c > -1) && (r > -1)) {
			table.getCellEditor(r, c).stopCellEditing();
		}
	}

	/** Table model over the list of triggered processes. */
	private class ProcessTableModel extends AbstractTableModel {
		public int getColumnCount() {
			// Three columns: process name, synonym and process type.
			return 3;
		}

		public int getRowCount() {
			// Reads pList on each call, so the row count tracks the current list, including one
			// replaced by getProcessPanel.
			return pList.size();
		}

		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("EventPropertiesDialogEx.Processes");
			} else if (col == 1) {
				return Messages.getString("EventPropertiesDialogEx.Synonym");
			} else if (col == 2) {
				return Messages.getString("EventPropertiesDialogEx.Type");
			}
			return "";
		}

		public boolean isCellEditable(int row, int col) {
			// Rows are read-only; processes are edited through their own property dialogs, opened
			// by double-click or the Edit button.
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			// Each row is cast to Process; column 0 gives the name, column 1 the synonym and
			// column 2 the process type name.
			Process p = (Process) pList.get(row);
			if (col == 0) {
				return p.getName();
			} else if (col == 1) {
				return p.getSynonym();
			} else if (col == 2) {
				return p.getProcessTypeName();
			}
			return new Integer(row * col);
		}
	}
}
