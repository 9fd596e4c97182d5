/*
 * Edits a SQL Server trigger in a dialog. The constructor builds the widgets, then initProperties
 * copies the trigger's name, owner schema, table or view, actions, timing, encryption, replication
 * flag, execution order, body and comment into them. setProperties writes the edited values back
 * to the same TriggerSqlServer. Two inner listeners keep the timing and execution-order combos
 * consistent with the trigger's siblings: TriggerListener pins the timing when
 * existInsteadOfTrigger reports a chosen action and prunes first or last orders that are already
 * taken, while ExecutionOrderListener enables the order combo only for the first timing entry.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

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
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings("serial")
public class TriggerPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

	/**
	 * The edited model object, cast from the constructor's StorageObject; initProperties reads it,
	 * setProperties writes it, and both listeners query it about other triggers.
	 */
	private TriggerSqlServer trigger;

	private JComboBox cbTriggeringTime;
	private JComboBox cbOwner;
	private JComboBox cbEncription;
	private JComboBox cbForReplication;
	private JComboBox cbExecutionOrder;
	private JTextField tfTable;
	/**
	 * Replaced by a new panel in initBodyView, so the one created here only stands until the body
	 * tab is built.
	 */
	private JPanel panelBody = new JPanel(new SpringLayout());
	private JTextArea bodyArea;

	/**
	 * Left without text here; initProperties labels it Table or View, depending on what the
	 * trigger is attached to.
	 */
	private JLabel tableLabel;

	private JCheckBox chbInsert;
	private JCheckBox chbUpdate;
	private JCheckBox chbDelete;

	/**
	 * The object must be a TriggerSqlServer or the cast throws ClassCastException; initProperties
	 * runs last because it writes into the combos, check boxes and body area, which must exist by
	 * then.
	 */
	public TriggerPropertyDialogSqlServerv2k5(ApplicationView av, StorageDesign design, StorageObject object) {
		super(av, design, object);

		trigger = (TriggerSqlServer) object;
		setHeight(300);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
		
	}

	@Override
	public String getCaption() {
		return Messages.getString("TriggerPropertyDialogSqlServerv2k5.TriggerProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();

		// Rows appear in call order, each helper passing an offset 30 above the previous one (50
		// for the table through 230 for execution order), so inserting a row means shifting the
		// later offsets.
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

	protected SpringLayout getBodyLayout() {
		return (SpringLayout) panelBody.getLayout();
	}

	private void initBodyView() {
		// A fresh panel is created here, so getBodyLayout must be called only after this line, as
		// initBody does.
		panelBody = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TriggerPropertyDialogSqlServerv2k5.TriggerBody"), panelBody);
		initBody();
	}

	private void initBody() {
		bodyArea = new JTextArea();
		JScrollPane pane = new JScrollPane(bodyArea);

		// Fixed preferred size for the body editor; line wrap below keeps long statements within
		// that width.
		pane.setPreferredSize(new Dimension(395, 250));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		bodyArea.setLineWrap(true);

		panelBody.add(pane);

		setObjectConstraints(getBodyLayout(), pane, 10, 12);
	}

	private void initTable() {

		tableLabel = new JLabel();
		general.add(tableLabel);

		// Disabled, so the table or view name is shown but not editable; setProperties never reads
		// it back.
		tfTable = new JTextField("", 26);
		tfTable.setEnabled(false);
		general.add(tfTable);

		setLabelConstraints(tableLabel, 50);
		setObjectConstraints(tfTable, 50);

	}

	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.Owner"));
		general.add(label);

		cbOwner = new JComboBox();
		setBG(cbOwner);
		// Sized like the name field so the combos share one width.
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);

		setLabelConstraints(label, 80);
		setObjectConstraints(cbOwner, 80);

	}

	private void initAction() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.Action"));
		general.add(label);

		setLabelConstraints(label, 110);

		chbInsert = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServerv2k5.INSERT"));
		chbUpdate = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServerv2k5.UPDATE"));
		chbDelete = new JCheckBox(Messages.getString("TriggerPropertyDialogSqlServerv2k5.DELETE"));

		// Toggling any action box reruns the timing and execution-order checks against the other
		// triggers.
		chbInsert.addActionListener(new TriggerListener());
		chbUpdate.addActionListener(new TriggerListener());
		chbDelete.addActionListener(new TriggerListener());

		general.add(chbInsert);
		general.add(chbUpdate);
		general.add(chbDelete);

		setObjectConstraints(chbInsert, 122, 105);
		setObjectConstraints(chbUpdate, 220, 105);
		setObjectConstraints(chbDelete, 320, 105);

	}

	private void initTriggeringTime() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.TriggeringTime"));
		general.add(label);

		cbTriggeringTime = new JComboBox(TriggerSqlServer.TRIGGER_TIMES);
		setBG(cbTriggeringTime);
		// Both listeners react to each timing change: one toggles whether the order combo is
		// enabled, the other recomputes which order values remain.
		cbTriggeringTime.addActionListener(new ExecutionOrderListener());
		cbTriggeringTime.addActionListener(new TriggerListener());
		
		cbTriggeringTime.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTriggeringTime);

		setLabelConstraints(label, 140);
		setObjectConstraints(cbTriggeringTime, 140);
	}


	private void initEncription() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.Encription"));
		general.add(label);

		// Holds YES_NO display values; initProperties and setProperties convert to and from the
		// stored form with translateYesNoForDisplay and translateYesNoForStorage.
		cbEncription = new JComboBox(YES_NO);
		setBG(cbEncription);
		cbEncription.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEncription);

		setLabelConstraints(label, 170);
		setObjectConstraints(cbEncription, 170);

	}

	private void initForReplication() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.ForReplication"));
		general.add(label);

		cbForReplication = new JComboBox(YES_NO);
		setBG(cbForReplication);
		cbForReplication.setPreferredSize(tfName.getPreferredSize());
		general.add(cbForReplication);

		setLabelConstraints(label, 200);
		setObjectConstraints(cbForReplication, 200);

	}

	private void initOrder() {
		JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogSqlServerv2k5.ExecutionOrder"));
		general.add(label);

		cbExecutionOrder = new JComboBox(TriggerSqlServer.EXECUTION_ORDERS);
		setBG(cbExecutionOrder);
		cbExecutionOrder.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExecutionOrder);

		setLabelConstraints(label, 230);
		setObjectConstraints(cbExecutionOrder, 230);

	}

	@Override
	public void initProperties() {

		initCaption(trigger.getName());

		tfName.setText(trigger.getName());

		// A trigger with no table is handled as a view trigger, and getView is then dereferenced
		// without a null check.
		if (trigger.getTable() != null) {
			tableLabel.setText(Messages.getString("TriggerPropertyDialogSqlServerv2k5.Table"));

			// Owner choices are the schemas of the database holding the table or view, appended to
			// whatever the combo already holds.
			for (Iterator iterator = trigger.getTable().getDatabase().getSchemas().iterator(); iterator.hasNext();) {
				SchemaSqlServer schem = (SchemaSqlServer) iterator.next();

				cbOwner.addItem(schem);
			}

		} else {
			tableLabel.setText(Messages.getString("TriggerPropertyDialogSqlServerv2k5.View"));

			for (Iterator iterator = trigger.getView().getDataBase().getSchemas().iterator(); iterator.hasNext();) {
				SchemaSqlServer schem = (SchemaSqlServer) iterator.next();

				cbOwner.addItem(schem);
			}

		}



		tfTable.setText(trigger.getTable() != null ? trigger.getTable().getName() : trigger.getView().getName());
		// In a non-editable combo, an owner that is not among the listed schemas leaves the
		// current selection unchanged.
		cbOwner.setSelectedItem(trigger.getSchema());

		// ACTION_TYPES indices 0, 1 and 2 map to the insert, update and delete boxes here, in
		// setProperties and in TriggerListener; setSelected on a check box does not fire its
		// action listeners.
		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[0])) {
			chbInsert.setSelected(true);
		} else {
			chbInsert.setSelected(false);
		}

		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[1])) {
			chbUpdate.setSelected(true);
		} else {
			chbUpdate.setSelected(false);
		}

		if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[2])) {
			chbDelete.setSelected(true);
		} else {
			chbDelete.setSelected(false);
		}

		// Set after the check boxes, so if this selection notifies the combo's listeners,
		// TriggerListener prunes orders using the trigger's real actions.
		cbTriggeringTime.setSelectedItem(trigger.getTriggerTime());
		cbEncription.setSelectedItem(translateYesNoForDisplay(trigger.getEncription()));
		cbForReplication.setSelectedItem(translateYesNoForDisplay(trigger.getForReplication()));
		// Chosen after the timing, from the list TriggerListener may have pruned; a value no
		// longer listed leaves the selection unchanged.
		cbExecutionOrder.setSelectedItem(trigger.getExecutionOrder());

		bodyArea.setText(trigger.getBody());

		getCommentsList().insert(trigger.getComment(), 0);

	}

	@Override
	protected void setProperties() {

		if (trigger != null) {
			trigger.setName(tfName.getText());
			trigger.setSchema((SchemaSqlServer) cbOwner.getSelectedItem());

			// Actions are rebuilt from scratch, with one setActions call per checked box, so with
			// no box checked the trigger ends with no actions.
			trigger.clearActions();

			if (chbInsert.isSelected()) {
				trigger.setActions(Trigger.ACTION_TYPES[0]);
			}

			if (chbUpdate.isSelected()) {
				trigger.setActions(Trigger.ACTION_TYPES[1]);

			}

			if (chbDelete.isSelected()) {
				trigger.setActions(Trigger.ACTION_TYPES[2]);

			}

			// The casts require the timing, yes/no and order combos to hold Strings.
			trigger.setTriggerTime((String) cbTriggeringTime.getSelectedItem());

			trigger.setEncription(translateYesNoForStorage((String) cbEncription.getSelectedItem()));
			trigger.setForReplication(translateYesNoForStorage((String) cbForReplication.getSelectedItem()));
			trigger.setExecutionOrder((String) cbExecutionOrder.getSelectedItem());

			trigger.setBody(bodyArea.getText());

			trigger.setComment(getCommentsList().getText());
		}

	}

	/**
	 * Recomputes the allowed timing and execution orders from the checked actions each time an
	 * action box or the timing combo fires.
	 */
	public class TriggerListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			boolean insert = chbInsert.isSelected();
			boolean update = chbUpdate.isSelected();
			boolean delete = chbDelete.isSelected();

			// Each chosen action for which existInsteadOfTrigger is true forces the timing to
			// TRIGGER_TIMES[0] and disables the combo; this listener never enables it again.
			if (insert && trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[0])) {
				cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
				cbTriggeringTime.setEnabled(false);
			}
			
			if (update && trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[1])) {
				cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
				cbTriggeringTime.setEnabled(false);
			}
			
			if (delete && trigger.existInsteadOfTrigger(Trigger.ACTION_TYPES[2])) {
				cbTriggeringTime.setSelectedItem(TriggerSqlServer.TRIGGER_TIMES[0]);
				cbTriggeringTime.setEnabled(false);
			}

			// Orders are pruned only under the first timing entry, the same case in which
			// ExecutionOrderListener enables the order combo.
			if (((String) cbTriggeringTime.getSelectedItem()).equalsIgnoreCase(TriggerSqlServer.TRIGGER_TIMES[0])) {
				// The list is refilled from EXECUTION_ORDERS unless all three actions are checked;
				// then it keeps its earlier contents and only the removals below apply.
				if (!(insert && update && delete)) {
					cbExecutionOrder.removeAllItems();
					fillComboItems(TriggerSqlServer.EXECUTION_ORDERS, cbExecutionOrder);
				}

				// drop the first/last orders already taken by other triggers for the chosen actions
				if (insert) {
					if (trigger.existFirstTrigger(Trigger.ACTION_TYPES[0])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[1]);
					}

					if (trigger.existLastTrigger(Trigger.ACTION_TYPES[0])) {
						cbExecutionOrder.removeItem(TriggerSqlServer.EXECUTION_ORDERS[2]);
					}
				}

				// Example: insert and update checked, a first trigger existing on insert and a
				// last one on update; the list is refilled, EXECUTION_ORDERS[1] goes for insert
				// and EXECUTION_ORDERS[2] for update, leaving entry 0 and any later entries.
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
	 * Ties whether an execution order can be chosen to the selected triggering time.
	 */
	public class ExecutionOrderListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any timing other than TRIGGER_TIMES[0] (compared ignoring case) disables the combo,
			// but its selection stays and setProperties still saves it.
			if (((String) cbTriggeringTime.getSelectedItem()).equalsIgnoreCase(TriggerSqlServer.TRIGGER_TIMES[0])) {
				cbExecutionOrder.setEnabled(true);
			} else {
				cbExecutionOrder.setEnabled(false);
			}

		}

	}

}
