/*
 * Swing dialog for editing an Oracle sequence: the constructor sizes the dialog, builds the
 * comments and notes views, packs and centers it, then runs initProperties to copy the model's
 * values into the widgets. setProperties later writes the widget values back into the same model
 * object. The General tab widgets are fields created by the init methods and read by both copy
 * methods, so they must exist before initProperties runs. Numeric settings are stored as strings,
 * and text that does not parse as a number is stored or shown as an empty string.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class SequencePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	// object (model)
	private SequenceOraclev9i sequence;
	// tab "General"
	private JComboBox cbUser;
	/**
	 * Start, increment, max and min fields accept at most SEQ_VALUE_MAX_DIGITS digits each.
	 */
	private JIntegerField ifStartWith;
	private JIntegerField ifIncrementBy;
	private JIntegerField ifMaxValue;
	private JIntegerField ifMinValue;
	private JComboBox cbCycle;
	/**
	 * Its action listener turns ifCache on or off, so ifCache's state depends on this combo.
	 */
	private JComboBox cbNoCache;
	private JIntegerField ifCache;
	private JComboBox cbOrder;
	// permissions
	private JButton bnPermissions;
	/**
	 * Holds the most recently opened permissions dialog; it is replaced on each click.
	 */
	private ObjectPermissionsDialogOracle dialog;

	/**
	 * Digit limit passed to setLargeIntegerDocument; the cache field gets no such limit.
	 */
	private static final int SEQ_VALUE_MAX_DIGITS = 28;

	/**
	 * sequence must be assigned before initProperties, which reads it, and pack runs before
	 * centering so the final size is used.
	 */
	public SequencePropertyDialogOraclev9i(ApplicationView aApplicationView, StorageDesign aDesign, StorageObject aObject) {
		super(aApplicationView, aDesign, aObject);
		// model
		this.sequence = (SequenceOraclev9i) aObject;
		// set height of dialog
		setHeight(390);
		// comments
		initCommentsView(340);
		// notes
		initNotesView();
		// view
		pack();
		// center dialog
		CommonUtil.centerOnScreen(this);
		// properties
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("SequencePropertyDialogOraclev9i.SequenceProperties"); //$NON-NLS-1$
	}

	// general view
	protected void initGeneralView() {
		// abstract general view
		super.initGeneralView();
		// user
		initUser();
		// start with
		initStartWith();
		// incremet by
		initIncremetBy();
		// min value
		initMinValue();
		// max value
		initMaxValue();
		// cycle
		initCycle();
		// cache
		initCache();
		// order
		initOrder();
		// propagate properties button
        if (isEditable()) {
            // The propagate button appears only for editable dialogs, while the permissions button
            // is always added.
            initPropagatePropsButton();
        }
        initPermissionsButton();
	}

	private void initUser() {
		JLabel lbUser = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.User")); //$NON-NLS-1$
		general.add(lbUser);
		cbUser = new JComboBox();
		setBG(cbUser);
		if (getStorageDesign() != null) {
			// Without a design the owner combo stays empty, and setProperties then stores a null
			// user.
			fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
			// PUBLIC is dropped from the owner list, so a sequence can't be assigned to it here.
			cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
		}
		// Matching the name field's preferred size keeps the combos as wide as the name field.
		cbUser.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUser);
		// constraints
		setLabelConstraints(lbUser, 50);
		setObjectConstraints(cbUser, 50);
	}

	private void initStartWith() {
		JLabel lbStartWith = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.StartWith")); //$NON-NLS-1$
		general.add(lbStartWith);
		ifStartWith = new JIntegerField();
		ifStartWith.setColumns(26);
		ifStartWith.setLargeIntegerDocument(SEQ_VALUE_MAX_DIGITS);
		general.add(ifStartWith);
		// constraints
		setLabelConstraints(lbStartWith, 80);
		setObjectConstraints(ifStartWith, 80);
	}

	private void initIncremetBy() {
		JLabel lbIncrementBy = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.IncrementBy")); //$NON-NLS-1$
		general.add(lbIncrementBy);
		ifIncrementBy = new JIntegerField();
		ifIncrementBy.setColumns(26);
		ifIncrementBy.setLargeIntegerDocument(SEQ_VALUE_MAX_DIGITS);
		general.add(ifIncrementBy);
		// constraints
		setLabelConstraints(lbIncrementBy, 110);
		setObjectConstraints(ifIncrementBy, 110);
	}

	private void initMaxValue() {
		JLabel lbMaxValue = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.MaxValue")); //$NON-NLS-1$
		general.add(lbMaxValue);
		ifMaxValue = new JIntegerField();
		ifMaxValue.setColumns(26);
		ifMaxValue.setLargeIntegerDocument(SEQ_VALUE_MAX_DIGITS);
		general.add(ifMaxValue);
		// constraints
		setLabelConstraints(lbMaxValue, 170);
		setObjectConstraints(ifMaxValue, 170);
	}

	private void initMinValue() {
		JLabel lbMinValue = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.MinValue")); //$NON-NLS-1$
		general.add(lbMinValue);
		ifMinValue = new JIntegerField();
		ifMinValue.setColumns(26);
		ifMinValue.setLargeIntegerDocument(SEQ_VALUE_MAX_DIGITS);
		general.add(ifMinValue);
		// constraints
		setLabelConstraints(lbMinValue, 140);
		setObjectConstraints(ifMinValue, 140);
	}

	private void initCycle() {
		JLabel lbCycle = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.Cycle")); //$NON-NLS-1$
		general.add(lbCycle);
		// YES_NO is the inherited list of display strings; translateYesNoForDisplay and
		// translateYesNoForStorage convert to and from the model's values.
		cbCycle = new JComboBox<String>(YES_NO);
		setBG(cbCycle);
		cbCycle.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCycle);
		// constraints
		setLabelConstraints(lbCycle, 200);
		setObjectConstraints(cbCycle, 200);
	}

	private void initCache() {
		JLabel lbNoCache = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.NoCache")); //$NON-NLS-1$
		general.add(lbNoCache);
		cbNoCache = new JComboBox<String>(YES_NO);
		setBG(cbNoCache);
		cbNoCache.setPreferredSize(tfName.getPreferredSize());
		general.add(cbNoCache);
		// constraints
		setLabelConstraints(lbNoCache, 230);
		setObjectConstraints(cbNoCache, 230);
		// listener added to cbNoCache
		cbNoCache.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing YES clears and locks ifCache. Choosing NO reloads the model's stored
				// cache value, not text typed earlier, and shows an empty field if that value is
				// not an integer.
				if (YES.equals(cbNoCache.getSelectedItem())) {
					// The cast picks the Integer overload of setValue.
					ifCache.setValue((Integer) null);
					ifCache.setEditable(false);
					ifCache.setFocusable(false);
				} else {
					try {
						ifCache.setValue(Integer.valueOf(sequence.getCache()));
					} catch (NumberFormatException ex) {
						ifCache.setValue((Integer) null);
					}
					ifCache.setEditable(true);
					ifCache.setFocusable(true);
				}
			}
		});
		JLabel lbCache = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.Cache")); //$NON-NLS-1$
		general.add(lbCache);
		// ifCache is created after the listener that uses it, which is fine because the listener
		// only runs when the selection changes later.
		ifCache = new JIntegerField();
		ifCache.setColumns(26);
		general.add(ifCache);
		// constraints
		setLabelConstraints(lbCache, 260);
		setObjectConstraints(ifCache, 260);
	}

	private void initOrder() {
		JLabel lbOrder = new JLabel(Messages.getString("SequencePropertyDialogOraclev9i.Order")); //$NON-NLS-1$
		general.add(lbOrder);
		cbOrder = new JComboBox<String>(YES_NO);
		setBG(cbOrder);
		cbOrder.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOrder);
		// constraints
		setLabelConstraints(lbOrder, 290);
		setObjectConstraints(cbOrder, 290);
	}

	private void initPropagatePropsButton() {
		JButton btPropagate = new JButton(Messages.getString("SequencePropertyDialogOraclev9i.PropagateProperties"));
		btPropagate.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		btPropagate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copying into a new list lets the current sequence be removed, leaving all other
				// sequences in the design as propagation targets without changing the list the
				// design returned.
				List lst = new ArrayList();
				lst.addAll(getStorageDesign().getSequenceSet().getElementsList());
				lst.remove(sequence);
				new PropertiesPropagationDialog(getAppView(), sequence, lst).showDialog();
			}
		});
		// add to the panel
		general.add(btPropagate);
		// constraints
		setObjectConstraints(btPropagate, 10, 320);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("SequencePropertyDialogOraclev9i.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		// add to general panel
		general.add(bnPermissions);
		// constraints
		setObjectConstraints(bnPermissions, 270, 320);
	}

	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A fresh permissions dialog is built for the sequence on every click.
			dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), sequence);
			dialog.showDialog();
		}

	}

	public void initProperties() {
		// Each numeric string is checked with Double.parseDouble before display, so for example
		// "abc" shows as an empty field while "100" is shown as stored.
		initCaption(sequence.getName());
		tfName.setText(sequence.getName());
		selectObject(cbUser, sequence.getUser());
		try {
			Double.parseDouble(sequence.getStartWith());
			ifStartWith.setText(sequence.getStartWith());
		} catch (NumberFormatException ex) {
			ifStartWith.setText("");
		}
		try {
			Double.parseDouble(sequence.getIncrementBy());
			ifIncrementBy.setText(sequence.getIncrementBy());
		} catch (NumberFormatException ex) {
			ifIncrementBy.setText("");
		}
		try {
			Double.parseDouble(sequence.getMaxValue());
			ifMaxValue.setText(sequence.getMaxValue());
		} catch (NumberFormatException ex) {
			ifMaxValue.setText("");
		}
		try {
			Double.parseDouble(sequence.getMinValue());
			ifMinValue.setText(sequence.getMinValue());
		} catch (NumberFormatException ex) {
			ifMinValue.setText("");
		}
		cbCycle.setSelectedItem(translateYesNoForDisplay(sequence.getCycle()));
		cbNoCache.setSelectedItem(translateYesNoForDisplay(sequence.getNoCache()));
		try {
			// The model's cache value is loaded whatever NoCache holds, and a non-integer string
			// leaves the field empty.
			ifCache.setValue(Integer.valueOf(sequence.getCache()));
		} catch (NumberFormatException ex) {
			ifCache.setValue((Integer) null);
		}
		cbOrder.setSelectedItem(translateYesNoForDisplay(sequence.getOrder()));
		// The model comment is inserted at position 0 of the comments list.
		getCommentsList().insert(sequence.getComment(), 0);
		taNotes.setText(sequence.getNotes());
	}

	protected void setProperties() {
		if (sequence != null) {
			// Any selection that is not a UserOracle, such as no selection at all, clears the
			// owner.
			Object schema = cbUser.getSelectedItem();
			if (schema instanceof UserOracle) {
				sequence.setUser((UserOracle) schema);
			} else {
				sequence.setUser(null);
			}
			sequence.setName(tfName.getText());
			try {
				// The start, increment, max and min values are validated with Double.parseDouble,
				// but the cache value uses Integer.parseInt, so "10.5" is kept for MAXVALUE yet
				// stored as "" for the cache.
				Double.parseDouble(ifStartWith.getText());
				sequence.setStartWith(ifStartWith.getText());
			} catch (NumberFormatException ex) {
				sequence.setStartWith("");
			}
			try {
				Double.parseDouble(ifIncrementBy.getText());
				sequence.setIncrementBy(ifIncrementBy.getText());
			} catch (NumberFormatException ex) {
				sequence.setIncrementBy("");
			}
			try {
				Double.parseDouble(ifMaxValue.getText());
				sequence.setMaxValue(ifMaxValue.getText());
			} catch (NumberFormatException ex) {
				sequence.setMaxValue("");
			}
			try {
				Double.parseDouble(ifMinValue.getText());
				sequence.setMinValue(ifMinValue.getText());
			} catch (NumberFormatException ex) {
				sequence.setMinValue("");
			}
			sequence.setCycle(translateYesNoForStorage((String) cbCycle.getSelectedItem()));
			String strNoCache = (String) cbNoCache.getSelectedItem();
			sequence.setNoCache(translateYesNoForStorage(strNoCache));
			// The cache size is written only when NoCache is NO. With YES, the model keeps its old
			// cache string, which the NoCache listener restores if NO is picked again.
			if (strNoCache.equals(NO)) {
				try {
					Integer.parseInt(ifCache.getText());
					sequence.setCache(ifCache.getText());
				} catch (NumberFormatException ex) {
					sequence.setCache("");
				}
			}
			sequence.setOrder(translateYesNoForStorage((String) cbOrder.getSelectedItem()));
			sequence.setComment(getCommentsList().getText());
			sequence.setNotes(taNotes.getText());
		}
	}

	protected boolean allowName(String name) {
		// The name is checked with the selected owner as a prefix, so user HR and name SEQ1 are
		// checked as "HR.SEQ1". With no owner the bare name is checked.
		Object schema = cbUser.getSelectedItem();
		if (schema instanceof UserOracle) {
			name = ((UserOracle) schema).getName() + '.' + name;
		}
		return getStorageObject().allowName(name, true);
	}

}
