/*
 * Shows a modal dialog for editing which design rules belong to a rule set, with two tables: the
 * rules available from the parent view on the left and the set's current rules on the right.
 * initRules fills both lists from the parent and the rule set, drops from the available list every
 * rule whose id is already selected, and sorts both. The add and remove buttons move rows between
 * the two in-memory lists and mark the parent as unsaved. OK writes the selected list back into
 * the rule set. Cancel leaves the rule set alone and restores the parent's saved flag and
 * save-button state captured in the constructor.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DesignRuleSetPropertiesDialog extends CustomDialog {
	private static final long serialVersionUID = -8255158459996467257L;
	/**
	 * Shown in columns 1 and 2 of the selected table for a rule with no handler; the remove
	 * listener, applyRulesToRuleset and the renderer all test column 2 against it to recognise
	 * such rows.
	 */
	private static final String NA = "N/A";
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;

	/**
	 * Built lazily by getDialog, so the window exists only after the first call there.
	 */
	private JDialog dialog;
	/**
	 * Starts as MR_CANCEL, so closing the window from its title bar also makes showDialog report
	 * cancel.
	 */
	private int result = MR_CANCEL;

	private JPanel mainPanel;
	private JTable allDesignRulesTable;
	private JTable selDesignRulesTable;
	private List<DesignRule> allDesignRulesList;
	private List<DesignRule> selDesignRulesList;
	private DesignRuleView parent;
	private JButton buttonRuleAdd;
	private JButton buttonRuleRemove;
	private DesignRule currentRule;
	private JPanel btnPanel;
	private DesignRuleSet drs;
	/**
	 * Copy of the full available list; initRules loops over it while removing entries from
	 * allDesignRulesList, which avoids modifying the list being iterated.
	 */
	private ArrayList<DesignRule> allRules = new ArrayList<DesignRule>();
	/**
	 * These two fields snapshot the parent's state before the dialog changes it, because add and
	 * remove already set the parent's flags while the dialog is open.
	 */
	private boolean ruleSetsSavedBefore;
	private boolean saveEnabledBefore;

	public DesignRuleSetPropertiesDialog(ApplicationView view, DesignRuleSet drs, DesignRuleView parent) {
		super(view);
		this.parent = parent;
		this.ruleSetsSavedBefore = parent.ruleSetsSaved;
		this.saveEnabledBefore = parent.bnSaveRuleSets.isEnabled();
		this.drs = drs;
		// Must run before the next line, since init is what creates mainPanel.
		init();
		add(mainPanel, BorderLayout.CENTER);
	}

	private void init() {
		mainPanel = new JPanel(new BorderLayout());
		allDesignRulesList = new ArrayList<DesignRule>();
		selDesignRulesList = new ArrayList<DesignRule>();

		// Both models read the list fields directly, so the lists must exist before the tables
		// query them.
		allDesignRulesTable = new JTable(new AllRulesTableModel());
		selDesignRulesTable = new JTable(new SelRulesTableModel());

		allDesignRulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		selDesignRulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Only the selected table gets the renderer that paints handler-less rows red.
		selDesignRulesTable.setDefaultRenderer(Object.class, new SelectedDRRenderer());

		allDesignRulesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public void valueChanged(ListSelectionEvent e) {
				// Add is enabled whenever at least one available row is selected.
				if (allDesignRulesTable.getSelectedRow() == -1) {
					buttonRuleAdd.setEnabled(false);
				} else {
					buttonRuleAdd.setEnabled(true);
				}
			}
		});

		selDesignRulesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
            public void valueChanged(ListSelectionEvent e) {
				// Remove is disabled when nothing is selected or the first selected row has no
				// handler.
				if ((selDesignRulesTable.getSelectedRow() == -1)
						|| selDesignRulesTable.getValueAt(selDesignRulesTable.getSelectedRow(), 2).equals(NA)) {
					buttonRuleRemove.setEnabled(false);
				} else {
					buttonRuleRemove.setEnabled(true);
				}
			}
		});

		TableColumn column = null;
		// Column 0 holds the 1-based row number and is fixed at 30 pixels; the other columns only
		// get minimum widths.
		column = allDesignRulesTable.getColumnModel().getColumn(0);
		column.setMinWidth(30);
		column.setMaxWidth(30);
		allDesignRulesTable.getColumnModel().getColumn(1).setMinWidth(120);
		allDesignRulesTable.getColumnModel().getColumn(2).setMinWidth(120);
		allDesignRulesTable.getColumnModel().getColumn(3).setMinWidth(370);

		column = selDesignRulesTable.getColumnModel().getColumn(0);
		column.setMinWidth(30);
		column.setMaxWidth(30);
		selDesignRulesTable.getColumnModel().getColumn(1).setMinWidth(120);
		selDesignRulesTable.getColumnModel().getColumn(2).setMinWidth(120);
		selDesignRulesTable.getColumnModel().getColumn(3).setMinWidth(370);

		javax.swing.JScrollPane scrollPane01 = new javax.swing.JScrollPane(allDesignRulesTable);
		javax.swing.JScrollPane scrollPane02 = new javax.swing.JScrollPane(selDesignRulesTable);
		scrollPane01.setPreferredSize(new Dimension(600, 300));
		scrollPane02.setPreferredSize(new Dimension(600, 300));

		JPanel panelLeft = new JPanel(new BorderLayout());
		panelLeft.setBorder(BorderFactory.createTitledBorder(Messages.getString("DesignRuleView.AllRules")));
		JPanel panelRight = new JPanel(new BorderLayout());
		panelRight.setBorder(BorderFactory.createTitledBorder(Messages.getString("DesignRuleView.SelectedRules")));

		panelRight.add(scrollPane02, BorderLayout.WEST);

		// The three-row grid holds empty panels above and below the buttons, which centres them
		// vertically between the tables.
		JPanel panelMiddle = new JPanel(new GridLayout(3, 1));

		JPanel panel5 = new JPanel();
		GUIConfiguration guiConfig = GUIConfiguration.getInstance();

		JPanel panel4 = new JPanel(new BorderLayout());
		buttonRuleAdd = new JButton(guiConfig.getIcon("MOVE_RIGHT_ICON", 16));
		buttonRuleAdd.addActionListener(new AddRuleActionListener());
		buttonRuleAdd.setEnabled(false);
		buttonRuleAdd.setToolTipText(Messages.getString("DesignRuleView.AddRule"));
		buttonRuleRemove = new JButton(guiConfig.getIcon("MOVE_LEFT_ICON", 16));
		buttonRuleRemove.setEnabled(false);
		buttonRuleRemove.addActionListener(new RemoveRuleActionListener());
		buttonRuleRemove.setToolTipText(Messages.getString("DesignRuleView.RemoveRule"));

		buttonRuleAdd.setPreferredSize(new Dimension(32, 32));
		buttonRuleRemove.setPreferredSize(buttonRuleAdd.getPreferredSize());
		panel4.add(buttonRuleAdd, BorderLayout.NORTH);
		panel4.add(buttonRuleRemove, BorderLayout.CENTER);
		panel5.add(panel4);

		panelMiddle.add(new JPanel());
		panelMiddle.add(panel5);
		panelMiddle.add(new JPanel());

		panelLeft.add(scrollPane01, BorderLayout.WEST);
		mainPanel.add(panelMiddle, BorderLayout.CENTER);
		mainPanel.add(panelLeft, BorderLayout.WEST);
		mainPanel.add(panelRight, BorderLayout.EAST);
		JPanel btn = getButtonPanel();
		mainPanel.add(btn, BorderLayout.SOUTH);

		// Runs last because it needs both tables and both lists to be in place.
		initRules();

	}

	public String getCaption() {
		return Messages.getString("DesignRuleView.RuleSetProperties"); //$NON-NLS-1$
	};

	protected int getMinimumWidth() {
		// Minimum size is larger on macOS than on other platforms.
		return OSEnvironment.isMacOS() ? 680 : 630;
	}

	protected int getMinimumHeight() {
		return OSEnvironment.isMacOS() ? 560 : 500;
	}

	@Override
	protected void close() {
		getDialog().dispose();
	}

	@Override
	protected Window getDialog() {
		// The panel is added to the content pane only once; because the dialog is modal,
		// setVisible in showDialog blocks until close disposes it.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("DesignRuleView.RuleSetProperties")); //$NON-NLS-1$
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}

		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return "RULESET_PROPERRTIES_DIALOG";
	}

	public int showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		// Read only after setVisible returns, which is after OK or Cancel has set it.
		return result;
	}

	private void initRules() {
		// Clearing first means a repeated call rebuilds the lists rather than appending
		// duplicates.
		allDesignRulesList.clear();
		selDesignRulesList.clear();
		allRules.clear();
		allDesignRulesList.addAll(parent.getAllDesignRules());
		// add them all fo selected list
		selDesignRulesList.addAll(drs.getDesignRules());
		// Missing rules are appended to the selected list too, and they sort and display like the
		// others.
		selDesignRulesList.addAll(drs.getDesignRulesMissing());
		allRules.addAll(allDesignRulesList);
		// remove selected ones from all list
		for (DesignRule r : selDesignRulesList) {
			// Matching is by rule id, not by equals, so every available entry sharing an id with a
			// selected rule is dropped; if two available entries both have id X and X is selected,
			// both are removed.
			for (DesignRule rr : allRules) {
				if (r.getRuleId().equals(rr.getRuleId())) {
					allDesignRulesList.remove(rr);
				}
			}
		}
		sort(allDesignRulesList);
		sort(selDesignRulesList);
		// The models fire no change events, so updateUI is what makes the tables re-query row
		// counts and values.
		allDesignRulesTable.updateUI();
		selDesignRulesTable.updateUI();
	}

	protected JPanel getButtonPanel() {
		if (btnPanel == null) {
			btnPanel = new JPanel();

			JButton btnOk = new JButton(Messages.getString("DesignRuleView.OK")); //$NON-NLS-1$
			btnOk.setMnemonic(KeyEvent.VK_O);
			btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The rule set is changed only here; add and remove touch just the dialog's
					// lists, so Cancel leaves the rule set as it was.
					applyRulesToRuleset();
					// OK marks the parent's rule sets as unsaved; Cancel below restores the saved
					// state and save button the parent had when the dialog opened.
					parent.bnSaveRuleSets.setEnabled(true);
					parent.ruleSetsSaved = false;
					result = MR_OK;
					close();
				}
			});

			JButton btnCancel = new JButton(Messages.getString("DesignRuleView.Cancel")); //$NON-NLS-1$
			btnCancel.setMnemonic(KeyEvent.VK_C);
			btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnCancel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					result = MR_CANCEL;
					// Undoes the unsaved marking that add, remove or OK may have applied to the
					// parent.
					parent.bnSaveRuleSets.setEnabled(saveEnabledBefore);
					parent.ruleSetsSaved = ruleSetsSavedBefore;
					close();
				}
			});

			JButton btnHelp = new JButton(getHelpAction());
			btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			btnPanel.add(btnOk);
			btnPanel.add(btnCancel);
			btnPanel.add(btnHelp);
		}

		return btnPanel;
	}

	private void applyRulesToRuleset() {
		// The set's rule list is rebuilt from scratch from the selected table.
		drs.getDesignRules().clear();
		int size = selDesignRulesList.size();
		if (size > 0) {
			for (int r = 0; r < size; r++) {
				// Table row r maps to list index r because no row sorter is set; rows showing N/A
				// (no handler) are not written back into the set.
				if (!selDesignRulesTable.getValueAt(r, 2).equals(NA)) {
					DesignRule r1 = selDesignRulesList.get(r);
					drs.addRule(r1);
				}
			}
		}

	}

	/**
	 * Sorts the given list in place with DRComparator.
	 */
	public void sort(List v) {
		Collections.sort(v, new DRComparator());
	}

	class DRComparator implements Comparator {
		public DRComparator() {
		}

		@Override
		public int compare(Object o1, Object o2) {
			DesignRule r1 = (DesignRule) o1;
			DesignRule r2 = (DesignRule) o2;
			// no tempRules
			if ((r1 instanceof DRTemporary) || (r2 instanceof DRTemporary)) {
				return 0;
			}
			// The sort key is the context string, then the handler label, then the name; for
			// example context "Logical", label "Entity" and name "PK" give "LogicalEntityPK".
			// Without a handler the label part is left out.
			String s1 = "";
			String s2 = "";
			if (r1.getRuleHandler() != null) {
				s1 = r1.getContextString() + r1.getRuleHandler().getLabel() + r1.getName();
			} else {
				s1 = r1.getContextString() + "" + r1.getName();
			}
			if (r2.getRuleHandler() != null) {
				s2 = r2.getContextString() + r2.getRuleHandler().getLabel() + r2.getName();
			} else {
				s2 = r2.getContextString() + "" + r2.getName();
			}
			return s1.compareTo(s2);
		}
	}

	private class SelRulesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -5686761803148703793L;
		final String COL_NAMES[] = { " ",
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.ModelType"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.Object"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.Name") //$NON-NLS-1$ //$NON-NLS-2$
		};

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return selDesignRulesList.size();
		}

		@Override
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class getColumnClass(int column) {
			// The column class is taken from the value in row 0.
			return getValueAt(0, column).getClass();
		}

		@Override
		public Object getValueAt(int row, int column) {
			DesignRule r = selDesignRulesList.get(row);
			if (column == 0) {
				// Column 0 is the 1-based row number, boxed as an Integer.
				return (row + 1);
			}
			if (column == 1) {
				// A null handler makes columns 1 and 2 show N/A, which turns the row red, blocks
				// its removal and keeps it out of the saved set.
				if (r.getRuleHandler() != null) {
					return r.getContextString();
				} else {
					return NA;
				}
			}
			if (column == 2) {
				if (r.getRuleHandler() != null) {
					return r.getRuleHandler().getLabel();
				} else {
					return NA;
				}
			}
			if (column == 3) {
				return r.getName();
			}
			// Any other column index falls back to the row number.
			return (row + 1);
		}
	}

	private class AllRulesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 5587454722645897967L;
		final String COL_NAMES[] = { " ",
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.ModelType"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.Object"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DesignRuleSetPropertiesDialog.DesignRuleSetPropertiesDialog.Name") //$NON-NLS-1$ //$NON-NLS-2$
		};

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return allDesignRulesList.size();
		}

		@Override
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@SuppressWarnings("unchecked")
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			DesignRule r = allDesignRulesList.get(row);
			if (column == 0) {
				return (row + 1);
			}
			if (column == 1) {
				// Unlike the selected model, there is no N/A fallback here: the context and
				// handler label are read directly.
				return r.getContextString();
			}
			if (column == 2) {
				return r.getRuleHandler().getLabel();
			}
			if (column == 3) {
				return r.getName();
			}
			return (row + 1);
		}
	}

	private class AddRuleActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Several rows can be moved at once; a rule already in the selected list (by equals)
			// is skipped.
			int selectedRows[] = allDesignRulesTable.getSelectedRows();
			ArrayList<DesignRule> selRules = new ArrayList<DesignRule>();
			for (int i = 0; i < selectedRows.length; i++) {
				currentRule = allDesignRulesList.get(selectedRows[i]);
				// check if dup
				if (!selDesignRulesList.contains(currentRule)) {
					selRules.add(currentRule);
					selDesignRulesList.add(currentRule);
				}
			}
			// Removal happens after the loop so the indices from getSelectedRows stay valid while
			// it runs.
			allDesignRulesList.removeAll(selRules);
			// Only the selected list is re-sorted; removing entries keeps the available list in
			// its existing order.
			sort(selDesignRulesList);
			allDesignRulesTable.updateUI();
			selDesignRulesTable.updateUI();
			// Selecting row 0 fires the listener, which enables Add; the next line then disables
			// it again if the list has become empty.
			allDesignRulesTable.getSelectionModel().setSelectionInterval(0, 0);
			buttonRuleAdd.setEnabled(allDesignRulesList.size() > 0);
			// The parent is marked unsaved at once; Cancel reverts this from the snapshot.
			parent.bnSaveRuleSets.setEnabled(true);
			parent.ruleSetsSaved = false;
		}

	}

	private class RemoveRuleActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			int selectedRows[] = selDesignRulesTable.getSelectedRows();
			ArrayList<DesignRule> selRules = new ArrayList<DesignRule>();
			for (int i = 0; i < selectedRows.length; i++) {
				// Handler-less rules stay in the selected list even if they are selected along
				// with others, since only the lead row disables the button.
				currentRule = selDesignRulesList.get(selectedRows[i]);
				// check if dup
				if (!allDesignRulesList.contains(currentRule) && currentRule.getRuleHandler() != null) {
					selRules.add(currentRule);
					allDesignRulesList.add(currentRule);
				}
			}
			// As with add, removal waits until after the loop so the selected indices stay valid.
			selDesignRulesList.removeAll(selRules);
			sort(allDesignRulesList);
			allDesignRulesTable.updateUI();
			selDesignRulesTable.updateUI();
			// Row 0 is reselected only when one exists.
			if (selDesignRulesList.size() > 0) {
				selDesignRulesTable.getSelectionModel().setSelectionInterval(0, 0);
			}
			// Set explicitly, because the reselection above may enable Remove through the
			// listener.
			buttonRuleRemove.setEnabled(selDesignRulesList.size() > 0);
			parent.bnSaveRuleSets.setEnabled(true);
			parent.ruleSetsSaved = false;
		}

	}

	public class SelectedDRRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 3947219013441913836L;
		Color color = new Color(204, 255, 255);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color fg = null;
			// The check uses column 2 of the row, so every cell of a handler-less row turns red.
			if (table.getValueAt(row, 2).equals(NA)) {
				fg = Color.RED;
			}
			// Passing null resets the reused renderer to the table's default colour, so red does
			// not carry over to the next cell painted.
			renderer.setForeground(fg);
			return renderer;
		}
	}

}
