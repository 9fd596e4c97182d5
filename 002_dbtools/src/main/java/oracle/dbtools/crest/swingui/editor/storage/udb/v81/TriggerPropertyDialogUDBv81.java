/*
 * Edits a UDB v8.1 trigger through a tabbed property dialog: the general tab holds schema, owner,
 * action, timing, scope, reference names, condition and order, and two more tabs hold the update
 * columns and the trigger body. The constructor builds the comment views, packs and centres the
 * dialog, and then calls initProperties to copy the trigger's values into the controls.
 * setProperties later writes them back, deriving the owner from the chosen schema. Listeners on
 * the action, timing and scope combos enable or disable the OLD/NEW reference fields. Two column
 * lists exchange entries through the Add and Remove buttons.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Property dialog for a UDB v8.1 trigger.
 */

public class TriggerPropertyDialogUDBv81 extends
		AbstractUDBPropertyDialog {

	/**
	 * The edited trigger. The constructor casts the storage object to this type, so any other
	 * StorageObject fails there with a ClassCastException.
	 */
	private TriggerUDBv81 trigger;

	private JComboBox cbScheme;
	private JComboBox cbAction;
	private JComboBox cbTriggeringTime;
	private JComboBox cbScope;
	/**
	 * Display only: the owner is never read back from this field, because setProperties takes it
	 * from the selected schema instead.
	 */
	private JTextField tfOwner;
	private JTextField tfCondition;
	private JTextField tfRef_OLD_AS;
	private JTextField tfRef_NEW_AS;
	private JTextField tfOLD_TABLE_AS;
	private JTextField tfNEW_TABLE_AS;
	private JIntegerField ifOrder;

	/**
	 * getColumnsLayout casts this panel's layout, so the panel must keep the SpringLayout given to
	 * it in initColumnsView.
	 */
	private JPanel panelColumns;
	private JPanel panelBody = new JPanel(new SpringLayout());

	private JList allColumnsList;
	private JList selectedColumnsList;

	/**
	 * initProperties places each column of the trigger's table or view into exactly one of these
	 * two models. The Add and Remove listeners move entries between them, and setProperties saves
	 * only what is in selectedColumnsModel.
	 */
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;

	private JButton bnAddColumns;
	private JButton bnRemoveColumns;

	private JTextArea bodyArea;

	public TriggerPropertyDialogUDBv81(ApplicationView parent,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(parent, storageDesign, storageObject);

		trigger = (TriggerUDBv81) storageObject;

		setHeight(420);

		// Both comment views are built before pack(), so the packed size already includes them.
		initCommentsView(155);
		initCommentsInRDBMS(155);
		pack();
		CommonUtil.centerOnScreen(this);

		// Runs last because it fills the combos, text fields, column models and body area, all of
		// which must already exist.
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("TriggerPropertyDialogUDBv81.TriggerProperties"); //$NON-NLS-1$
	}

	protected void initGeneralView() {
		super.initGeneralView();

		// Owner is built before Scheme but is placed at 80, below Scheme at 50. The row values
		// passed to the constraint calls step by 30 from 50 to 350, so a new row needs its own
		// slot in that sequence.
		initOwner();
		initScheme();
		initAction();
		initTriggeringTime();
		initScope();
		initRef_OLD_AS();
		initRef_NEW_AS();
		initOLD_TABLE_AS();
		initNEW_TABLE_AS();
		initCondition();
		initOrder();
	}

	protected void addTabs() {
		// The order of these calls sets the tab order: the update columns tab comes first, then
		// the body tab.
		initColumnsView();
		initBodyView();
	}

	private void initColumnsView() {
		panelColumns = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("TriggerPropertyDialogUDBv81.UpdateColumns"), panelColumns); //$NON-NLS-1$

		initColumns();
	}

	private void initColumns() {
		initAllColumnsList();
		initSelectedColumnsList();
		initColumnsButtons();
	}

	private void initAllColumnsList() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.AllColumns")); //$NON-NLS-1$
		panelColumns.add(l);

		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.getSelectionModel().addListSelectionListener(
				new AllColumnsListSelectionHandler());

		JScrollPane sp = new JScrollPane(allColumnsList);
		// The tab has three columns of controls: the available list at 10, the buttons at 175 and
		// the selected list at 290, with both lists at 38.
		sp.setPreferredSize(new Dimension(144, 300));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelColumns.add(sp);

		setLabelConstraints(getColumnsLayout(), l, 12, 20);
		setObjectConstraints(getColumnsLayout(), sp, 10, 38);
	}

	private void initSelectedColumnsList() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.SelectedColumns")); //$NON-NLS-1$
		panelColumns.add(l);

		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(
				new SelectedColumnsListSelectionHandler());

		JScrollPane sp = new JScrollPane(selectedColumnsList);
		sp.setPreferredSize(new Dimension(145, 300));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelColumns.add(sp);

		setLabelConstraints(getColumnsLayout(), l, 292, 20);
		setObjectConstraints(getColumnsLayout(), sp, 290, 38);
	}

	private void initColumnsButtons() {
		bnAddColumns = new JButton(Messages.getString("TriggerPropertyDialogUDBv81.Add")); //$NON-NLS-1$
		bnAddColumns.addActionListener(new AddColumnsActionListener());
		// The buttons start disabled. Only the list selection handlers enable them, and only while
		// the dialog is editable.
		bnAddColumns.setEnabled(false);
		panelColumns.add(bnAddColumns);
		setObjectConstraints(getColumnsLayout(), bnAddColumns, 175, 155);

		bnRemoveColumns = new JButton(Messages.getString("TriggerPropertyDialogUDBv81.Remove")); //$NON-NLS-1$
		bnRemoveColumns.setEnabled(false);
		bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
		panelColumns.add(bnRemoveColumns);
		setObjectConstraints(getColumnsLayout(), bnRemoveColumns, 175, 185);

		equalizeButtonSizes(bnAddColumns, bnRemoveColumns);
	}

	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) panelColumns.getLayout();
	}

	protected SpringLayout getBodyLayout() {
		return (SpringLayout) panelBody.getLayout();
	}

	private void initBodyView() {
		panelBody = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("TriggerPropertyDialogUDBv81.TriggerBody"), panelBody); //$NON-NLS-1$

		initBody();
	}

	private void initBody() {
		bodyArea = new JTextArea();
		JScrollPane sp = new JScrollPane(bodyArea);
		sp.setPreferredSize(new Dimension(395, 330));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// Long statements wrap inside the 395-wide area instead of scrolling sideways.
		bodyArea.setLineWrap(true);

		panelBody.add(sp);

		setObjectConstraints(getBodyLayout(), sp, 10, 12);
	}

	private void initOwner() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.Owner")); //$NON-NLS-1$
		general.add(l);

		tfOwner = new JTextField("", 26); //$NON-NLS-1$

		setBG(tfOwner);
		tfOwner.setEditable(false);
		tfOwner.setEnabled(false);
		// Every general field copies tfName's preferred size, so all rows share one width.
		tfOwner.setPreferredSize(tfName.getPreferredSize());

		general.add(tfOwner);

		setLabelConstraints(l, 80);
		setObjectConstraints(tfOwner, 80);
	}

	private void initScheme() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.Scheme")); //$NON-NLS-1$
		general.add(l);

		cbScheme = new JComboBox();
		setBG(cbScheme);
		// Without a storage design the combo stays empty. Its selection is then null, so
		// setProperties clears both schema and owner.
		if (getStorageDesign() != null) {
			this.fillComboItems(getStorageDesign().getSchemaSet().toArray(),
					cbScheme);
		}
		cbScheme.addActionListener(new SchemeListener());
		cbScheme.setPreferredSize(tfName.getPreferredSize());
		general.add(cbScheme);

		setLabelConstraints(l, 50);
		setObjectConstraints(cbScheme, 50);
	}

	private void initAction() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.Action")); //$NON-NLS-1$
		general.add(l);

		// The three rule listeners are attached here and also on the timing and scope combos.
		// Changing any of the three combos therefore re-runs every enable/disable rule, and where
		// two rules touch the same field, whichever runs last decides its state.
		cbAction = new JComboBox(Trigger.ACTION_TYPES);
		setBG(cbAction);
		cbAction.setPreferredSize(tfName.getPreferredSize());
		cbAction.addActionListener(new ActivationListener());
		cbAction.addActionListener(new TriggeringTimeListener());
		cbAction.addActionListener(new ScopeListener());
		general.add(cbAction);

		setLabelConstraints(l, 110);
		setObjectConstraints(cbAction, 110);
	}

	private void initTriggeringTime() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.TriggeringTime")); //$NON-NLS-1$
		general.add(l);

		// Built empty. initProperties fills its choices from the trigger itself.
		cbTriggeringTime = new JComboBox();
		setBG(cbTriggeringTime);
		cbTriggeringTime.setPreferredSize(tfName.getPreferredSize());
		cbTriggeringTime.addActionListener(new TriggeringTimeListener());
		cbTriggeringTime.addActionListener(new ScopeListener());
		cbTriggeringTime.addActionListener(new ActivationListener());
		general.add(cbTriggeringTime);

		setLabelConstraints(l, 140);
		setObjectConstraints(cbTriggeringTime, 140);

	}

	private void initScope() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.Scope")); //$NON-NLS-1$
		general.add(l);

		cbScope = new JComboBox(TriggerUDB.SCOPE_TYPES);
		setBG(cbScope);
		cbScope.setPreferredSize(tfName.getPreferredSize());
		cbScope.addActionListener(new ScopeListener());
		cbScope.addActionListener(new TriggeringTimeListener());
		cbScope.addActionListener(new ActivationListener());
		general.add(cbScope);

		setLabelConstraints(l, 170);
		setObjectConstraints(cbScope, 170);
	}

	private void initRef_OLD_AS() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.RefOLDAS")); //$NON-NLS-1$
		general.add(l);

		tfRef_OLD_AS = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfRef_OLD_AS);

		setLabelConstraints(l, 200);
		setObjectConstraints(tfRef_OLD_AS, 200);
	}

	private void initRef_NEW_AS() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.RefNEWAS")); //$NON-NLS-1$
		general.add(l);

		tfRef_NEW_AS = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfRef_NEW_AS);

		setLabelConstraints(l, 230);
		setObjectConstraints(tfRef_NEW_AS, 230);

	}

	private void initOLD_TABLE_AS() {
		JLabel l = new JLabel("OLD TABLE AS:"); //$NON-NLS-1$
		general.add(l);

		tfOLD_TABLE_AS = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfOLD_TABLE_AS);

		setLabelConstraints(l, 260);
		setObjectConstraints(tfOLD_TABLE_AS, 260);
	}

	private void initNEW_TABLE_AS() {
		JLabel l = new JLabel("NEW TABLE AS:"); //$NON-NLS-1$
		general.add(l);

		tfNEW_TABLE_AS = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfNEW_TABLE_AS);

		setLabelConstraints(l, 290);
		setObjectConstraints(tfNEW_TABLE_AS, 290);
	}

	private void initCondition() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.Condition")); //$NON-NLS-1$
		general.add(l);

		tfCondition = new JTextField("", 26); //$NON-NLS-1$
		general.add(tfCondition);

		setLabelConstraints(l, 320);
		setObjectConstraints(tfCondition, 320);
	}

	private void initOrder() {
		JLabel l = new JLabel(Messages.getString("TriggerPropertyDialogUDBv81.DefinitionOrder")); //$NON-NLS-1$
		general.add(l);

		// Starts at 0, the same value setProperties falls back to when the text is not a number.
		ifOrder = new JIntegerField(0, 26);
		general.add(ifOrder);

		setLabelConstraints(l, 350);
		setObjectConstraints(ifOrder, 350);
	}

	public void initProperties() {
		initCaption(trigger.getName());

		tfName.setText(trigger.getName());

		selectObject(cbScheme, trigger.getSchema());

		// A non-editable JComboBox ignores a value that is not in its list, so an unknown action
		// leaves the first entry selected. The selection change also fires the rule listeners with
		// the values loaded so far.
		cbAction.setSelectedItem(trigger.getActions());

		// The timing choices must be filled before the next line selects one, otherwise that
		// selection would be ignored.
		fillComboItems(trigger.getTriggerTimes(), cbTriggeringTime);
		cbTriggeringTime.setSelectedItem(trigger.getTriggerTime());
		cbScope.setSelectedItem(trigger.getScope());

		// A trigger on a view gets its timing locked: the combo shows the stored value but cannot
		// be changed.
		if (trigger.getView() != null) {
			cbTriggeringTime.setEnabled(false);
		}

		tfRef_OLD_AS.setText(trigger.getRef_OLD_AS());
		tfRef_NEW_AS.setText(trigger.getRef_NEW_AS());
		tfOLD_TABLE_AS.setText(trigger.getOLD_TABLE_AS());
		tfNEW_TABLE_AS.setText(trigger.getNEW_TABLE_AS());
		tfCondition.setText(trigger.getCondition());
		ifOrder.setValue(trigger.getOrder());

		bodyArea.setText(trigger.getBody());

		// Split the table or view columns into selected and available ones
		if (trigger.getTable() != null) {
			// Membership is tested by name. For example, if the set holds "ID", the column named
			// ID goes to the selected list and every other column goes to the available list.
			ColumnProxy[] c = trigger.getTable().getColumnProxies();
			for (int i = 0; i < c.length; i++) {
				ColumnProxy col = c[i];
				if (trigger.getColumnSet().contains(col.getName())) {
					selectedColumnsModel.addElement(col);
				} else {
					allColumnsModel.addElement(col);
				}
			}
		} else if (trigger.getView() != null) {
			// For a view, the columns come from the TableView behind the view's object, and each
			// is a ContainedObject rather than a ColumnProxy.
			ContainedObject[] c = ((TableView) trigger.getView().getObject())
					.getColumns();
			for (int i = 0; i < c.length; i++) {
				ContainedObject col = c[i];
				if (trigger.getColumnSet().contains(col.getName())) {
					selectedColumnsModel.addElement(col);
				} else {
					allColumnsModel.addElement(col);
				}
			}
		}

		// insert at offset 0 puts the stored comment before any text the area already holds.
		getCommentsList().insert(trigger.getComment(), 0);
		getCommentsInRDBMSList().insert(trigger.getCommentInRDBMS(), 0);
	}

	protected void setProperties() {
		if (trigger != null) {
			Object scheme = cbScheme.getSelectedItem();

			// Only a SchemaUDBv81 selection is kept. A null or any other item clears both schema
			// and owner, so the two never disagree.
			if (scheme instanceof SchemaUDBv81) {
				trigger.setSchema((SchemaUDBv81) scheme);
				trigger.setOwner(((SchemaUDBv81) scheme).getOwner());
			} else {
				trigger.setSchema(null);
				trigger.setOwner(null);
			}

			trigger.setName(tfName.getText());
			// The combos hold strings, so the selected item is stored as is. A null selection is
			// stored as null.
			trigger.setActions((String) cbAction.getSelectedItem());
			trigger.setTriggerTime((String) cbTriggeringTime.getSelectedItem());
			trigger.setScope((String) cbScope.getSelectedItem());

			trigger.setRef_OLD_AS(tfRef_OLD_AS.getText());
			trigger.setRef_NEW_AS(tfRef_NEW_AS.getText());
			trigger.setOLD_TABLE_AS(tfOLD_TABLE_AS.getText());
			trigger.setNEW_TABLE_AS(tfNEW_TABLE_AS.getText());

			trigger.setCondition(tfCondition.getText());
			try {
				trigger.setOrder(ifOrder.getIntValue());
			} catch (NumberFormatException n) {
				trigger.setOrder(0);
			}

			trigger.setBody(bodyArea.getText());

			Object s[] = selectedColumnsModel.toArray();
			// clear() runs before the loop, and the loop then calls setColumns once for each entry
			// left in the selected list.
			trigger.clear();
			for (int i = 0; i < s.length; i++) {
				// View columns are ContainedObject. Every other entry is cast to
				// RelationalObjectProxy, and only its name is passed on.
				if (s[i] instanceof ContainedObject) {
					trigger.setColumns(((ContainedObject) s[i]).getName());
				} else {
					RelationalObjectProxy proxy = (RelationalObjectProxy) s[i];
					trigger.setColumns(proxy.getName());
				}
			}

			trigger.setComment(getCommentsList().getText());
			trigger.setCommentInRDBMS(getCommentsInRDBMSList().getText());
		}
	}

	protected boolean allowName(String name) {
		Object scheme = cbScheme.getSelectedItem();
		if (scheme instanceof SchemaUDB) {
			// The name is qualified with the schema before checking. For example, schema S1 and
			// name TRG give "S1.TRG", while with no schema selected the bare name is checked.
			name = ((SchemaUDB) scheme).getName() + '.' + name;
		}

		return getStorageObject().allowName(name, true);
	}

	public class SchemeListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// A null selection leaves the owner text unchanged. A schema whose getOwner() is null
			// throws the NullPointerException caught below, which blanks the field.
			SchemaUDBv81 scheme = (SchemaUDBv81) cbScheme.getSelectedItem();

			try {
				if (scheme != null) {
					tfOwner.setText(scheme.getOwner().toString());
				}
			} catch (NullPointerException npe) {
				tfOwner.setText(""); //$NON-NLS-1$
			}
		}
	}

	public class TriggeringTimeListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String triggerTime = (String) cbTriggeringTime.getSelectedItem();

			// The combo is empty until initProperties fills it, so a null selection leaves the
			// fields untouched.
			if (triggerTime != null) {
				// Only AFTER, in any case, enables the OLD fields. Every other timing disables
				// both.
				if (triggerTime.equalsIgnoreCase("AFTER")) //$NON-NLS-1$
				{
					tfOLD_TABLE_AS.setEnabled(true);
					tfRef_OLD_AS.setEnabled(true);
				} else {
					tfOLD_TABLE_AS.setEnabled(false);
					tfRef_OLD_AS.setEnabled(false);
				}
			}
		}
	}

	public class ScopeListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String scope = (String) cbScope.getSelectedItem();

			// The second scope type disables both row reference fields, and any other scope
			// enables them. There is no null check, so cbScope must always have a selection, which
			// its constructor provides.
			if (scope.equalsIgnoreCase(TriggerUDB.SCOPE_TYPES[1]))
			{
				tfRef_NEW_AS.setEnabled(false);
				tfRef_OLD_AS.setEnabled(false);
			} else {
				tfRef_NEW_AS.setEnabled(true);
				tfRef_OLD_AS.setEnabled(true);
			}
		}
	}

	public class ActivationListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String action = (String) cbAction.getSelectedItem();
			boolean bColumns = false;
			// Only the second action type enables the column lists.
			if (action.equalsIgnoreCase(Trigger.ACTION_TYPES[1]))
			{
				bColumns = true;
			}
			allColumnsList.setEnabled(bColumns);
			selectedColumnsList.setEnabled(bColumns);

			if (!bColumns) {
				// Clearing the selections makes the selection handlers disable Add and Remove,
				// provided the dialog is editable.
				allColumnsList.setSelectedIndices(new int[0]);
				selectedColumnsList.setSelectedIndices(new int[0]);
			}

			// The first action type allows only the NEW references and the second allows both. Any
			// other action allows only the OLD references.
			if (action.equalsIgnoreCase(Trigger.ACTION_TYPES[0]))
			{
				tfOLD_TABLE_AS.setEnabled(false);
				tfRef_OLD_AS.setEnabled(false);
				tfNEW_TABLE_AS.setEnabled(true);
				tfRef_NEW_AS.setEnabled(true);
			} else if (action.equalsIgnoreCase(Trigger.ACTION_TYPES[1]))
			{
				tfOLD_TABLE_AS.setEnabled(true);
				tfRef_OLD_AS.setEnabled(true);
				tfNEW_TABLE_AS.setEnabled(true);
				tfRef_NEW_AS.setEnabled(true);
			} else
			{
				tfOLD_TABLE_AS.setEnabled(true);
				tfRef_OLD_AS.setEnabled(true);
				tfNEW_TABLE_AS.setEnabled(false);
				tfRef_NEW_AS.setEnabled(false);
			}

		}
	}

	private class SelectedColumnsListSelectionHandler implements
			ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// Events are skipped while the selection is still adjusting and in a read-only dialog,
			// so Remove stays disabled there.
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedColumnsList.getSelectedIndex() == -1) {
					bnRemoveColumns.setEnabled(false);
				} else {
					bnRemoveColumns.setEnabled(true);
				}
			}
		}
	}

	private class RemoveColumnsActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (!selectedColumnsModel.isEmpty()) {
				Object[] s = selectedColumnsList.getSelectedValues();
				for (int i = 0; i < s.length; i++) {
					Object obj = s[i];
					// An entry already in the available list is neither added nor removed, so it
					// stays selected. Moved entries are appended at the end, so the table's column
					// order is not restored.
					if (!allColumnsModel.contains(obj)) {
						allColumnsModel.addElement(obj);
						selectedColumnsModel.removeElement(obj);
					}
				}
			}
		}
	}

	private class AllColumnsListSelectionHandler implements
			ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			// As with Remove, Add is enabled only in an editable dialog once a selection has
			// settled.
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allColumnsList.getSelectedIndex() == -1) {
					bnAddColumns.setEnabled(false);
				} else {
					bnAddColumns.setEnabled(true);
				}
			}
		}
	}

	private class AddColumnsActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (!allColumnsModel.isEmpty()) {
				Object[] s = allColumnsList.getSelectedValues();
				for (int i = 0; i < s.length; i++) {
					Object obj = s[i];
					// The mirror of RemoveColumnsActionListener: duplicates are skipped, and moved
					// entries are appended at the end of the selected list.
					if (!selectedColumnsModel.contains(obj)) {
						selectedColumnsModel.addElement(obj);
						allColumnsModel.removeElement(obj);
					}
				}
			}
		}
	}

}
