/*
 * Edits one v8.1 UDB sequence in a property dialog. The constructor takes the storage object as
 * the sequence, sizes and centres the window, and then calls initProperties, which copies every
 * sequence attribute into the widgets. initGeneralView builds those widgets as rows at fixed
 * vertical offsets, and initProperties reads every widget field, so it needs that view built
 * first. setProperties writes the widget values back into the same sequence. The scheme combo's
 * listener keeps the read-only owner field in step with the selected schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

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
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.SequenceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Sequence Property dialog for UDB v8.1
 */
public class SequencePropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

    protected SequenceUDBv81 sequence;

    // Components
    protected JComboBox cbScheme;
    protected JComboBox cbDataType;
    protected JComboBox cbCycle;
    protected JComboBox cbOrder;
    protected JComboBox cbUsedByPublic;
    protected JIntegerField ifStartWith;
    protected JIntegerField ifIncrementBy;
    protected JIntegerField ifMinValue;
    protected JIntegerField ifMaxValue;
    protected JTextField tfOwner;
    protected JTextField ifCache;

    public SequencePropertyDialogUDBv81(ApplicationView appView, StorageDesign design, StorageObject storageObject) {
        super(appView, design, storageObject);
        // Any storage object that is not a SequenceUDBv81 makes this cast throw
        // ClassCastException.
        this.sequence = (SequenceUDBv81)storageObject;
        setHeight(450);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Values are loaded last, after pack and centring, so the window is sized from the empty
        // layout and the combo listeners fire on the finished widgets.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("SequencePropertyDialogUDBv81.SequenceProperties"); //$NON-NLS-1$
    }

    // ----------------------------------------------------------------
    // Abstract class implementation

    protected void initGeneralView() {
        // The base view comes first because it creates shared widgets such as tfName, whose
        // preferred size the combos below copy.
        super.initGeneralView();

        // Each init call adds one label and widget row at a fixed y offset, from 50 to 350 in
        // steps of 30, so reordering these calls without changing the offsets would not move the
        // rows.
        initScheme();
        initOwner();
        initDataType();
        initStartWith();
        initIncrementBy();
        initMinValue();
        initMaxValue();
        initCycle();
        initCache();
        initOrder();
        initUsedByPublic();

        // The propagation button is added only for editable dialogs, at y 390 below the last row.
        if (isEditable()) {
            initPropagatePropsButton();
        }
    }

    private void initScheme() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.Scheme")); //$NON-NLS-1$
        general.add(l);
        
        cbScheme = new JComboBox();
        setBG(cbScheme);
        if (getStorageDesign() != null) {
            // Items come from the design's schema set; with no design the combo stays empty, and
            // the schema selected in initProperties then matches no item.
            fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
        }
        // Registered after the items are filled, so selecting the sequence's schema in
        // initProperties also fills the owner field.
        cbScheme.addActionListener(new SchemeListener());
        cbScheme.setPreferredSize(tfName.getPreferredSize());
        general.add(cbScheme);

        setLabelConstraints(l, 50);
        setObjectConstraints(cbScheme, 50);
    }
    
    private void initOwner() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.Owner")); //$NON-NLS-1$
        general.add(l);
        
        tfOwner = new JTextField("", 26); //$NON-NLS-1$
        setBG(tfOwner);
        // Display only: setProperties takes the owner from the selected schema, not from this
        // field.
        tfOwner.setEditable(false);
        tfOwner.setEnabled(false);
        tfOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(tfOwner);

        setLabelConstraints(l, 80);
        setObjectConstraints(tfOwner, 80);
    }

    protected void initDataType() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.DataType")); //$NON-NLS-1$
        general.add(l);

        // setProperties casts the selected choice to String, so these entries must be strings.
        cbDataType = new JComboBox(SequenceUDB.DATA_TYPES);
        setBG(cbDataType);
        cbDataType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDataType);

        setLabelConstraints(l, 110);
        setObjectConstraints(cbDataType, 110);
    }

    protected void initStartWith() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.StartWith")); //$NON-NLS-1$
        general.add(l);

        ifStartWith = new JIntegerField(0, 26);
        general.add(ifStartWith);

        setLabelConstraints(l, 140);
        setObjectConstraints(ifStartWith, 140);
    }

    protected void initIncrementBy() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.IncrementBy")); //$NON-NLS-1$
        general.add(l);

        ifIncrementBy = new JIntegerField(0, 26);
        general.add(ifIncrementBy);

        setLabelConstraints(l, 170);
        setObjectConstraints(ifIncrementBy, 170);
    }

    protected void initMinValue() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.MinValue")); //$NON-NLS-1$
        general.add(l);

        // The min and max fields are filled and read as text in initProperties and setProperties,
        // not as integers like start-with and increment-by.
        ifMinValue = new JIntegerField(0, 26);
        general.add(ifMinValue);

        setLabelConstraints(l, 200);
        setObjectConstraints(ifMinValue, 200);
    }

    protected void initMaxValue() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.MaxValue")); //$NON-NLS-1$
        general.add(l);

        ifMaxValue = new JIntegerField(0, 26);
        general.add(ifMaxValue);

        setLabelConstraints(l, 230);
        setObjectConstraints(ifMaxValue, 230);
    }

    protected void initCycle() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.Cycle")); //$NON-NLS-1$
        general.add(l);

        cbCycle = new JComboBox(YES_NO);
        setBG(cbCycle);
        cbCycle.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCycle);

        setLabelConstraints(l, 260);
        setObjectConstraints(cbCycle, 260);
    }

    protected void initCache() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.Cache")); //$NON-NLS-1$
        general.add(l);

        // A plain text field rather than an integer field, so it can show the NO word used for a
        // cache of 0; setProperties parses it.
        ifCache = new JTextField("", 26); //$NON-NLS-1$
        general.add(ifCache);

        setLabelConstraints(l, 290);
        setObjectConstraints(ifCache, 290);
    }

    protected void initOrder() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.Order")); //$NON-NLS-1$
        general.add(l);

        cbOrder = new JComboBox(YES_NO);
        setBG(cbOrder);
        cbOrder.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOrder);

        setLabelConstraints(l, 320);
        setObjectConstraints(cbOrder, 320);
    }

    protected void initUsedByPublic() {
        JLabel l = new JLabel(Messages.getString("SequencePropertyDialogUDBv81.UsedByPublic")); //$NON-NLS-1$
        general.add(l);

        cbUsedByPublic = new JComboBox(YES_NO);
        setBG(cbUsedByPublic);
        cbUsedByPublic.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUsedByPublic);

        setLabelConstraints(l, 350);
        setObjectConstraints(cbUsedByPublic, 350);
    }

    private void initPropagatePropsButton() {
        JButton button = new JButton(
                Messages.getString("SequencePropertyDialogUDBv81.PropagateProperties")); //$NON-NLS-1$
        button.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16)); //$NON-NLS-1$
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List list = new ArrayList();
                // Works on a new list, so removing this sequence does not touch the list returned
                // by getElementsList; the propagation targets are every other sequence in the
                // design. The cast requires a StorageDesignUDBv81 design.
                list.addAll(((StorageDesignUDBv81)getStorageDesign()).getSequenceSet().getElementsList());
                list.remove(sequence);
                new PropertiesPropagationDialog(getAppView(), sequence, list).showDialog();
            }
        });
        general.add(button);
        setObjectConstraints(button, 10, 390);
    }
    
    // ----------------------------------------------------------------
    // Abstract class implementation

    public void initProperties() {
        // Each widget is set from the model here, and setProperties is the reverse mapping, so a
        // property added to one needs adding to the other.
        initCaption(sequence.getName());

        // name
        tfName.setText(sequence.getName());

        // scheme
        cbScheme.setSelectedItem(sequence.getSchema());

        // data type
        cbDataType.setSelectedItem(sequence.getDatatype());

        // start with, increment by
        ifStartWith.setValue(sequence.getStartWith());
        ifIncrementBy.setValue(sequence.getIncrementBy());

        // min, max
        ifMinValue.setText(sequence.getMinValue());
        ifMaxValue.setText(sequence.getMaxValue());

        // cycle
        cbCycle.setSelectedItem(translateYesNoForDisplay(sequence.getCycle()));

        // cache
        if (sequence.getCache() == 0) {
        	// A cache of 0 is shown as the NO word; for example, a cache of 20 is shown as "20".
        	ifCache.setText(NO);
        } else {
        	ifCache.setText(Integer.toString(sequence.getCache()));
        }
        
        // order
        cbOrder.setSelectedItem(translateYesNoForDisplay(sequence.getOrder()));

        // using in public
        cbUsedByPublic.setSelectedItem(translateYesNoForDisplay(sequence.getUsedByPublic()));

        // notes
        getCommentsList().setText(sequence.getComment());
    }

    protected void setProperties() {
        if (sequence != null) {
            // this sets both owner and scheme
            Object obj = cbScheme.getSelectedItem();
            // instanceof is also false for a null selection, so an empty combo clears both owner
            // and schema.
            if (obj instanceof SchemaUDBv81) {
                sequence.setOwner(((SchemaUDBv81)obj).getOwner());
                sequence.setSchema((SchemaUDBv81)obj);
            } else {
                sequence.setOwner(null);
                sequence.setSchema(null);
            }

            // name
            sequence.setName(tfName.getText());

            // data type
            sequence.setDatatype((String)cbDataType.getSelectedItem());

            // start with, increment by
            sequence.setStartWith(ifStartWith.getIntValue());
            sequence.setIncrementBy(ifIncrementBy.getIntValue());

            // min, max
            sequence.setMinValue(ifMinValue.getText());
            sequence.setMaxValue(ifMaxValue.getText());

            // cycle, order
            sequence.setCycle(translateYesNoForStorage((String)cbCycle.getSelectedItem()));
            sequence.setOrder(translateYesNoForStorage((String)cbOrder.getSelectedItem()));

            // cache
            String cache = ifCache.getText();
            // Case is ignored, so "no" also means 0. Text that is not an integer, such as "" or
            // "abc", makes parseInt throw, and the cache also becomes 0; "50" gives 50.
            if (cache.equalsIgnoreCase(NO)) {
            	sequence.setCache(0);
            } else {
                try {
                	sequence.setCache(Integer.parseInt(cache));
                } catch (NumberFormatException e) {
                	sequence.setCache(0);
                }
            }
            
            // using in public
            sequence.setUsedByPublic(translateYesNoForStorage((String)cbUsedByPublic.getSelectedItem()));

            sequence.setComment(getCommentsList().getText());
        }
    }

    /**
     * The candidate name is checked schema-qualified when a schema is selected: schema S1 and name
     * SEQ give "S1.SEQ". With no schema, the bare name is checked.
     */
    protected boolean allowName(String name) {
        Object selection = cbScheme.getSelectedItem();
        if (selection instanceof SchemaUDB) {
            name = ((SchemaUDB)selection).getName() + '.' + name;
        }
        return getStorageObject().allowName(name, true);
    }

    // =================================================================
    // Listeners

    private class SchemeListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The cast expects every combo item to be a SchemaUDBv81.
            SchemaUDBv81 schema = (SchemaUDBv81)cbScheme.getSelectedItem();
            try {
				// A schema whose owner is null throws NullPointerException in
				// getOwner().toString(); the catch then leaves the owner field empty, the same as
				// with no schema.
				if (schema != null) {
					tfOwner.setText(schema.getOwner().toString());
				} else {
					tfOwner.setText(""); //$NON-NLS-1$
				}
			} catch (NullPointerException e) {
				tfOwner.setText(""); //$NON-NLS-1$
			}
        }
    }
}
