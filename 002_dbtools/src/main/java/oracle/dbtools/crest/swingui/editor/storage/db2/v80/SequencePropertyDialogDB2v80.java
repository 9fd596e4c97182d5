/*
 * Edits a DB2 sequence storage object: owner, data type, start, increment, minimum and maximum
 * values, cycle, cache, order and both comments. The constructor builds the views, packs and
 * centers the dialog, then initProperties copies the sequence into the controls. setProperties
 * copies them back, translating the yes/no combos between display and storage forms. In editable
 * mode, a button opens a propagation dialog that offers this sequence's properties to the other
 * sequences of the storage design. allowName checks a proposed name after qualifying it with the
 * selected owner.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.SequenceDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.AbstractDB2PropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Sequence properties dialog
 */
public class SequencePropertyDialogDB2v80 extends AbstractDB2PropertyDialog {

	/**
	 * Declared as SequenceDB2 but assigned from a cast to SequenceDB2v80, so the passed object
	 * must be a v80 sequence.
	 */
	protected SequenceDB2 sequence;

	protected JComboBox cbOwner;
	protected JComboBox cbCycle;
	protected JComboBox cbOrder;
	protected JIntegerField ifStartWith;
	protected JIntegerField ifIncrementBy;
	protected JIntegerField ifMinValue;
	protected JIntegerField ifMaxValue;
	/**
	 * A plain text field rather than an integer field, because the cache can hold the NO text as
	 * well as a number.
	 */
	protected JTextField ifCache;
	protected JTextField tfDataType;
	
	public SequencePropertyDialogDB2v80(ApplicationView av, StorageDesign storageDesign, StorageObject object) {
		super(av, storageDesign, object);
		sequence = (SequenceDB2v80) object;
		setHeight(385);
		// Both comment views are added before pack so the packed size includes them.
		initCommentsView(140);
		initCommentsInRDBMS(140);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("SequencePropertyDialogDB2v80.SequenceProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initDataType();
		initStartWith();
		initIncrementBy();
		initMinValue();
		initMaxValue();
		initCycle();
		initCache();
		initOrder();
		// The propagate button exists only in editable mode.
		if (isEditable()) {
			initPropagatePropsButton();
		}		
	}

	private void initOwner() {
		JLabel owner = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.Owner")); //$NON-NLS-1$ 
		general.add(owner);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		// Without a storage design the owner combo stays empty; otherwise it offers the design's
		// owners minus the one named PUBLIC.
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
			cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC")); //$NON-NLS-1$
		}
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		// General rows use offsets 50 to 290 in steps of 30, with the propagate button at 325
		// below them; a new row needs a free offset.
		setLabelConstraints(owner, 50);
		setObjectConstraints(cbOwner, 50);
	}

	protected void initDataType() {
		JLabel dataType = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.DataType")); //$NON-NLS-1$
		general.add(dataType);
		tfDataType = new JTextField("", 26); //$NON-NLS-1$
		setBG(tfDataType);
		tfDataType.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDataType);
		setLabelConstraints(dataType, 80);
		setObjectConstraints(tfDataType, 80);
	}

	protected void initStartWith() {
		JLabel startWith = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.StartWith")); //$NON-NLS-1$ 
		general.add(startWith);
		ifStartWith = new JIntegerField(0, 26);
		general.add(ifStartWith);
		setLabelConstraints(startWith, 110);
		setObjectConstraints(ifStartWith, 110);
	}

	protected void initIncrementBy() {
		JLabel incrementBy = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.IncrementBy")); //$NON-NLS-1$
		general.add(incrementBy);
		ifIncrementBy = new JIntegerField(0, 26);
		general.add(ifIncrementBy);
		setLabelConstraints(incrementBy, 140);
		setObjectConstraints(ifIncrementBy, 140);
	}

	protected void initMinValue() {
		JLabel minValue = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.MinValue")); //$NON-NLS-1$ 
		general.add(minValue);
		ifMinValue = new JIntegerField(0, 26);
		general.add(ifMinValue);
		setLabelConstraints(minValue, 170);
		setObjectConstraints(ifMinValue, 170);
	}

	protected void initMaxValue() {
		JLabel maxValue = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.MaxValue")); //$NON-NLS-1$
		general.add(maxValue);
		ifMaxValue = new JIntegerField(0, 26);
		general.add(ifMaxValue);
		setLabelConstraints(maxValue, 200);
		setObjectConstraints(ifMaxValue, 200);
	}

	protected void initCycle() {
		JLabel cycle = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.Cycle")); //$NON-NLS-1$
		general.add(cycle);
		cbCycle = new JComboBox(YES_NO);
		setBG(cbCycle);
		cbCycle.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCycle);
		setLabelConstraints(cycle, 230);
		setObjectConstraints(cbCycle, 230);
	}

	protected void initCache() {
		JLabel cache = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.Cache")); //$NON-NLS-1$
		general.add(cache);
		ifCache = new JTextField("", 26); //$NON-NLS-1$
		general.add(ifCache);
		setLabelConstraints(cache, 260);
		setObjectConstraints(ifCache, 260);
	}

	protected void initOrder() {
		JLabel order = new JLabel(Messages.getString("SequencePropertyDialogDB2v80.Order")); //$NON-NLS-1$
		general.add(order);
		cbOrder = new JComboBox(YES_NO);
		setBG(cbOrder);
		cbOrder.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOrder);
		setLabelConstraints(order, 290);
		setObjectConstraints(cbOrder, 290);
	}

	@Override
	public void initProperties() {
		initCaption(sequence.getName());

		tfName.setText(sequence.getName());
		cbOwner.setSelectedItem(sequence.getOwner());
		tfDataType.setText(sequence.getDatatype());
		ifStartWith.setValue(sequence.getStartWith());
		ifIncrementBy.setValue(sequence.getIncrementBy());
		// Minimum and maximum travel as text, unlike start and increment, so the string the
		// sequence holds is shown as it is and read back as typed.
		ifMinValue.setText(sequence.getMinValue());
		ifMaxValue.setText(sequence.getMaxValue());
		cbCycle.setSelectedItem(translateYesNoForDisplay(sequence.getCycle()));
		
		// A cache of 0 is shown as the NO text, and any other value as its decimal string; for
		// example, 20 becomes "20".
		int cache = sequence.getCache();
		if (cache == 0) {
			ifCache.setText(NO);
		} else {
			ifCache.setText(Integer.toString(cache));
		}

		cbOrder.setSelectedItem(translateYesNoForDisplay(sequence.getOrder()));
		
		// Comment areas are filled by inserting the stored text at position 0.
		getCommentsList().insert(sequence.getComment(), 0);
		getCommentsInRDBMSList().insert(sequence.getCommentInRDBMS(), 0);		
	}

	@Override
	protected void setProperties() {
		// Nothing is written when no sequence was given.
		if(sequence != null) {
			// The owner combo holds only Owner items from initOwner; the selection is null when
			// the combo is empty.
			sequence.setOwner((Owner) cbOwner.getSelectedItem());
			sequence.setName(tfName.getText());
			sequence.setDatatype(tfDataType.getText());
			sequence.setStartWith(ifStartWith.getIntValue());
			sequence.setIncrementBy(ifIncrementBy.getIntValue());
			sequence.setMinValue(ifMinValue.getText());
			sequence.setMaxValue(ifMaxValue.getText());
			sequence.setCycle(translateYesNoForStorage((String) cbCycle.getSelectedItem()));
			sequence.setOrder(translateYesNoForStorage((String) cbOrder.getSelectedItem()));
			// Cache text matching NO, ignoring case, becomes 0, digits are parsed, and unparsable
			// text also falls back to 0. For example, "50" stores 50 while "abc" stores 0, the
			// same as NO, so a cache of 0 round-trips through the NO text.
			String value = ifCache.getText();

			if (value.equalsIgnoreCase(NO)) {
				sequence.setCache(0);
			} else {
				try {
					sequence.setCache(Integer.parseInt(value));
				} catch (NumberFormatException ex) {
					sequence.setCache(0);
				}

			}
			sequence.setComment(getCommentsList().getText());
			sequence.setCommentInRDBMS(getCommentsInRDBMSList().getText());
		}
	}
	
	private void initPropagatePropsButton() {
		JButton propagateButton = new JButton(Messages.getString("SequencePropertyDialogDB2v80.PropagateProperties")); //$NON-NLS-1$ 
		propagateButton.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16)); //$NON-NLS-1$
		propagateButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Candidates are all sequences in the design except this one; the design must be a
				// StorageDesignDB2v80 for the cast.
				List seqs = new ArrayList<>();
				seqs.addAll(((StorageDesignDB2v80) getStorageDesign()).getSequenceSet().getElementsList());
				seqs.remove(sequence);
				new PropertiesPropagationDialog(getAppView(), sequence, seqs).showDialog(); 
			}
		});
		general.add(propagateButton);
		// Placed at offset 325, below the Order row at 290.
		setObjectConstraints(propagateButton, 10, 325);

	}
	
	@Override
	protected boolean allowName(String name) {
		// The name is checked in qualified form. An Owner that is not the null instance adds its
		// schema object's name as a prefix when it has one, and its own name otherwise. For
		// example, schema S and name SEQ1 give S.SEQ1, while any other selection leaves the name
		// bare.
		Object sel = cbOwner.getSelectedItem();
		if (sel instanceof Owner) {
			Owner owner = (Owner) sel;
			if (!owner.isNullInstance()) {
				if (owner.getSchemaObject() != null) {
					name = owner.getSchemaObject().getName() + '.' + name;
				} else {
					name = owner.getName() + '.' + name;
				}
			}
		}
		return getStorageObject().allowName(name, true);
	}
}
