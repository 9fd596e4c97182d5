/*
 * Edits a SQL Server trigger from a storage design in a tabbed property dialog. The constructor
 * builds the widgets through the init methods and then calls initProperties, which copies the
 * trigger's name, owner, actions, timing, flags, execution order, body and comment into them.
 * setProperties writes the widget values back onto the same trigger. Two inner listeners keep the
 * triggering-time and execution-order combos consistent with the other triggers of the checked
 * actions, using the existInsteadOfTrigger, existFirstTrigger and existLastTrigger queries on the
 * trigger.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * A trigger object property dialog
 */
public class TriggerPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

	/**
	 * The edited trigger, read by initProperties and both listeners and written by setProperties.
	 */
	private TriggerSqlServer trigger;

	private JComboBox cbTriggeringTime, cbOwner, cbEncription, cbForReplication, cbExecutionOrder;
	private JTextField tfTable;
	private JPanel panelBody = new JPanel(new SpringLayout());
	private JTextArea bodyArea;
	private JLabel tableLabel;
	private JCheckBox chbInsert, chbUpdate, chbDelete;

	/**
	 * Constructor of trigger property dialog
	 * 
	 * @param lookIn
	 *            the lookIn {@link ApplicationView}
	 * @param design
	 *            the design {@link StorageDesign}
	 * @param object
	 *            the trigger {@link StorageObject}
	 */
	public TriggerPropertyDialogSqlServer(ApplicationView lookIn, StorageDesign design, StorageObject object) {
		super(lookIn, design, object);
		// The cast throws ClassCastException unless the object passed in is a TriggerSqlServer.
		trigger = (TriggerSqlServer) object;
		setHeight(300);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last, after the owner combo, checkboxes and body area exist, because it fills and
		// selects values in all of them.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TriggerPropertyDialogSqlServer.TriggerProperties");
	}

	@Override
	protected void initGeneralView() {
		// The base general view is built first, so tfName exists when the rows below copy its
		// preferred size.
		super.initGeneralView();
		initTable();
		initOwner();
		initAction();
		initTriggeringTime();
		initEncription();
		initForReplication();
		initOrder();
	}

	@Override
	protected void addTabs() {
		initBodyView();
	}

	/**
	 * Casts the layout of whichever panel panelBody holds at the time of the call, so it must be
	 * called after initBodyView replaces the panel.
	 */
	protected SpringLayout getBodyLayout() {
		return (SpringLayout) panelBody.getLayout();
	}

	private void initBodyView() {
		// Replaces the panel made by the field initializer; the tab and getBodyLayout both use
		// this new panel.
		panelBody = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TriggerPropertyDialogSqlServer.TriggerBody"), panelBody);
		initBody();
	}

	private void initBody() {
		bodyArea = new JTextArea();
		JScrollPane js = new JScrollPane(bodyArea);
		js.setPreferredSize(new Dimension(395, 250));
		js.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		bodyArea.setLineWrap(true);
		panelBody.add(js);
		setObjectConstraints(getBodyLayout(), js, 10, 12);
	}

	private void initTable() {
		tableLabel = new JLabel();
		general.add(tableLabel);
		// The field is disabled and only shows the table or view name. Its label text is left
		// empty here and set in initProperties, once it is known which of the two the trigger
		// belongs to.
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		tfTable.setEnabled(false);
		general.add(tfTable);
		setLabelConstraints(tableLabel, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initOwner() {
		// Each row of the general tab passes an offset 30 larger than the row before (50, 80, 110
		// ... 230) to both its label and its field.
		JLabel lOwner = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.Owner")); //$NON-NLS-1$
		general.add(lOwner);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(lOwner, 80);
		setObjectConstraints(cbOwner, 80);
	}

	private void initAction() {
		JLabel lAction = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.Action")); //$NON-NLS-1$
		general.add(lAction);
		setLabelConstraints(lAction, 110);
		chbInsert = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServer.INSERT"));
		chbUpdate = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServer.UPDATE")); //$NON-NLS-1$
		chbDelete = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServer.DELETE")); //$NON-NLS-1$
		// Toggling any action re-runs the instead-of and first/last checks in TriggerListener.
		chbInsert.addActionListener(new TriggerPropertyDialogSqlServer.TriggerListener());
		chbUpdate.addActionListener(new TriggerPropertyDialogSqlServer.TriggerListener());
		chbDelete.addActionListener(new TriggerPropertyDialogSqlServer.TriggerListener());
		general.add(chbInsert);
		general.add(chbUpdate);
		general.add(chbDelete);
		setObjectConstraints(chbInsert, 122, 105);
		setObjectConstraints(chbUpdate, 220, 105);
		setObjectConstraints(chbDelete, 320, 105);
	}

	private void initTriggeringTime() {
		JLabel lTriggeringTime = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.TriggeringTime")); //$NON-NLS-1$
		general.add(lTriggeringTime);
		cbTriggeringTime = new JComboBox(TriggerSqlServer.TRIGGER_TIMES);
		setBG(cbTriggeringTime);
		// Both listeners are registered, so a change of timing updates the execution-order combo's
		// enabled state and re-runs the action checks.
		cbTriggeringTime.addActionListener(new TriggerPropertyDialogSqlServer.ExecutionOrderListener());
		cbTriggeringTime.addActionListener(new TriggerPropertyDialogSqlServer.TriggerListener());
		cbTriggeringTime.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTriggeringTime);
		setLabelConstraints(lTriggeringTime, 140);
		setObjectConstraints(cbTriggeringTime, 140);
	}

	private void initEncription() {
		JLabel lEncription = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.Encription")); //$NON-NLS-1$
		general.add(lEncription);
		cbEncription = new JComboBox(YES_NO);
		setBG(cbEncription);
		cbEncription.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEncription);
		setLabelConstraints(lEncription, 170);
		setObjectConstraints(cbEncription, 170);
	}

	private void initForReplication() {
		JLabel lForReplication = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.ForReplication")); //$NON-NLS-1$
		general.add(lForReplication);
		cbForReplication = new JComboBox(YES_NO);
		setBG(cbForReplication);
		cbForReplication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbForReplication);
		setLabelConstraints(lForReplication, 200);
		setObjectConstraints(cbForReplication, 200);
	}

	private void initOrder() {
		JLabel lExecutionOrder = new JLabel(Messages.getString("TriggerPropertyDialogSqlServer.ExecutionOrder")); //$NON-NLS-1$
		general.add(lExecutionOrder);
		cbExecutionOrder = new JComboBox(TriggerSqlServer.EXECUTION_ORDERS);
		setBG(cbExecutionOrder);
		cbExecutionOrder.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExecutionOrder);
		setLabelConstraints(lExecutionOrder, 230);
		setObjectConstraints(cbExecutionOrder, 230);
	}

	@Override
	public void initProperties() {
		initCaption(trigger.getName());
		tfName.setText(trigger.getName());
		// The trigger is expected to belong to a table or, when getTable returns null, to a view;
		// the label, the owner list and the name shown all follow that choice.
		if (trigger.getTable() != null) {
			tableLabel.setText(Messages.getString("TriggerPropertyDialogSqlServer.Table"));
			for (int i = 0; i < trigger.getTable().getDatabase().getUsers().toArray().length; i++) {
				UserSqlServer user = (UserSqlServer) trigger.getTable().getDatabase().getUsers().toArray()[i];
				// Users named GUEST, in any letter case, are left out of the owner choices.
				if (!user.getName().equalsIgnoreCase("GUEST")) {
					cbOwner.addItem(user);
				}
			}
		} else {
			tableLabel.setText(Messages.getString("TriggerPropertyDialogSqlServer.View"));
			for (int i = 0; i < trigger.getView().getDataBase().getUsers().toArray().length; i++) {
				UserSqlServer user = (UserSqlServer) trigger.getView().getDataBase().getUsers().toArray()[i];
				if (!user.getName().equalsIgnoreCase("GUEST")) {
					cbOwner.addItem(user);
				}
			}
		}
		// Uses the same table-or-view rule as above to fill the read-only name field.
		tfTable.setText(trigger.getTable() != null ? trigger.getTable().getName() : trigger.getView().getName());
		cbOwner.setSelectedItem(trigger.getOwner());
		// ACTION_TYPES indexes 0, 1 and 2 map to the INSERT, UPDATE and DELETE checkboxes;
		// setProperties relies on the same mapping.
		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[0]))
			chbInsert.setSelected(true);
		else chbInsert.setSelected(false);
		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[1]))
			chbUpdate.setSelected(true);
		else chbUpdate.setSelected(false);
		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[2]))
			chbDelete.setSelected(true);
		else chbDelete.setSelected(false);
		cbTriggeringTime.setSelectedItem(trigger.getTriggerTime());
		// Stored yes/no values pass through translateYesNoForDisplay so they match the YES_NO
		// items shown in the combos.
		cbEncription.setSelectedItem(translateYesNoForDisplay(trigger.getEncription()));
		cbForReplication.setSelectedItem(translateYesNoForDisplay(trigger.getForReplication()));
		cbExecutionOrder.setSelectedItem(trigger.getExecutionOrder());
		bodyArea.setText(trigger.getBody());
		this.getCommentsList().insert(trigger.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		// The whole write-back is skipped when no trigger is set.
		if (trigger != null) {
			trigger.setName(tfName.getText());
			trigger.setOwner((UserSqlServer) cbOwner.getSelectedItem());
			// Clearing first means an action whose box is now unchecked is dropped, before
			// setActions is called once for each checked box.
			trigger.clearActions();
			if (chbInsert.isSelected())
				trigger.setActions(Trigger.ACTION_TYPES[0]);
			if (chbUpdate.isSelected())
				trigger.setActions(Trigger.ACTION_TYPES[1]);
			if (chbDelete.isSelected())
				trigger.setActions(Trigger.ACTION_TYPES[2]);
			trigger.setTriggerTime((String) cbTriggeringTime.getSelectedItem());
			// translateYesNoForStorage reverses the display translation used in initProperties.
			trigger.setEncription(translateYesNoForStorage((String) cbEncription.getSelectedItem()));
			trigger.setForReplication(translateYesNoForStorage((String) cbForReplication.getSelectedItem()));
			trigger.setExecutionOrder((String) cbExecutionOrder.getSelectedItem());
			trigger.setBody(bodyArea.getText());
			trigger.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Runs on every action checkbox toggle and every triggering-time selection, reading the three
	 * checkboxes each time.
	 */
	public class TriggerListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean insert = chbInsert.isSelected();
			boolean update = chbUpdate.isSelected();
			boolean delete = chbDelete.isSelected();
			if (insert) {
				// If a checked action already has an instead-of trigger, the timing is forced to
				// TRIGGER_TIMES[0] and the combo is disabled.
				if (trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[0])) {
					cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
					cbTriggeringTime.setEnabled(false);
				}
			}
			if (update) {
				if (trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[1])) {
					cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
					cbTriggeringTime.setEnabled(false);
				}
			}
			if (delete) {
				if (trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[2])) {
					cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
					cbTriggeringTime.setEnabled(false);
				}
			}
			// The execution order is only rebuilt while the timing is TRIGGER_TIMES[0], the same
			// value ExecutionOrderListener requires before it enables that combo.
			if (((String) cbTriggeringTime.getSelectedItem()).equalsIgnoreCase(TriggerSqlServer.TRIGGER_TIMES[0])) {
				// The list is emptied and refilled unless all three actions are checked. In that
				// case the items from the previous run are kept and the removals below apply on
				// top of them.
				if (!insert || !update || !delete) {
					cbExecutionOrder.removeAllItems();
					fillComboItems(TriggerSqlServer.EXECUTION_ORDERS, cbExecutionOrder);
				}
				// For each checked action, index 1 is removed when existFirstTrigger reports a
				// match and index 2 when existLastTrigger does. For example, with INSERT and
				// UPDATE checked and a first trigger found only for UPDATE, the list is refilled
				// and then loses EXECUTION_ORDERS[1].
				if (insert) {
					if (trigger.existFirstTrigger(Trigger.ACTION_TYPES[0])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[1]);
					}
					if (trigger.existLastTrigger(Trigger.ACTION_TYPES[0])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[2]);
					}
				}
				if (update) {
					if (trigger.existFirstTrigger(Trigger.ACTION_TYPES[1])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[1]);
					}
					if (trigger.existLastTrigger(Trigger.ACTION_TYPES[1])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[2]);
					}
				}
				if (delete) {
					if (trigger.existFirstTrigger(Trigger.ACTION_TYPES[2])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[1]);
					}
					if (trigger.existLastTrigger(Trigger.ACTION_TYPES[2])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[2]);
					}
				}

			}
		}
	}

	/**
	 * Enables the execution-order combo only while the selected triggering time equals
	 * TRIGGER_TIMES[0], ignoring letter case, and disables it for any other time.
	 */
	public class ExecutionOrderListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (((String) cbTriggeringTime.getSelectedItem()).equalsIgnoreCase(TriggerSqlServer.TRIGGER_TIMES[0])) {
				cbExecutionOrder.setEnabled(true);
			} else cbExecutionOrder.setEnabled(false);
		}

	}

}
