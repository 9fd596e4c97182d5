/*
 * Edits an Oracle temporary tablespace in a property dialog. The constructor casts the storage
 * object, fixes the height, builds the comments view, packs and centers the dialog, then copies
 * the model's values into the widgets. initGeneralView adds one labelled row per property after
 * the base rows. initProperties and setProperties move the same values in opposite directions
 * between those widgets and the TemporaryTablespaceOracle model, translating the Yes/No reuse
 * choice each way. Both read widgets that initGeneralView creates, so that method must have run
 * before either of them.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Create a Properties dialog for a temporary tablespace.
 */
public class TemporaryTablespacePropertyDialogOracle extends AbstractOraclePropertyDialog
{
    /**
     * Model being edited; set once in the constructor and read by both initProperties and
     * setProperties.
     */
    private TemporaryTablespaceOracle ts;
    private JTextField tfFilename;
    private JIntegerField ifSize;
    private JComboBox cbMeasureUnit;
    /**
     * A second unit box, so the uniform size carries its own unit separate from the main size.
     */
    private JComboBox cbMeasureUnitUniformSize;
    private JComboBox cbReuse;
    private JComboBox cbAutoextend;
    private JIntegerField ifNextBlockSize;
    private JTextField tfMaxSize;
    private JIntegerField tfUniformSize;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public TemporaryTablespacePropertyDialogOracle(ApplicationView appView, StorageDesign design,
                                                   StorageObject object)
    {
        super(appView, design, object);
        // The cast fails with ClassCastException unless the object is a TemporaryTablespaceOracle.
        ts = (TemporaryTablespaceOracle) object;
        setHeight(290);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        // Runs last, after packing and centering, so the dialog opens showing the model's current
        // values.
        initProperties();
    }

    /**
     * Answer the caption for the dialog.
     * @see AbstractPropertyDialog#getCaption() */
    public String getCaption()
    {
        return Messages.getString("TemporaryTablespacePropertyDialogOracle.TemporaryTablespaceProperties");
    }


    //=========
    // Private
    //=========
    protected void initGeneralView()
    {
        // Base rows come first. Each helper below passes one constraint value to both its label
        // and its widget: 50, 80, 110 and so on up to 230, rising by 30 per row.
        super.initGeneralView();
        initFilename();
        initSize();
        initResuse();
        initAutoextend();
        initNextBlockSize();
        initMaxSize();
        initUniformSize();
    }

    private void initFilename()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.Filename")); //$NON-NLS-1$
        general.add(label);
        // Starts empty; initProperties fills it from the model.
        tfFilename = new JTextField("", 26);
        general.add(tfFilename);

        setLabelConstraints(label, 50);
        setObjectConstraints(tfFilename, 50);
    }

    private void initSize()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.Size")); //$NON-NLS-1$
        general.add(label);
        ifSize = new JIntegerField(0, 16);
        general.add(ifSize);

        setLabelConstraints(label, 80);
        // The size field gets an extra leading argument: dialog width minus 15 minus the name
        // field's preferred width. For example, a 400-wide dialog and a 250-wide name field give
        // 135. The unit box below shares row value 80.
        setObjectConstraints(ifSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);

        // Choices come from the model's unit list. If a stored unit is not in that list,
        // setSelectedItem in initProperties leaves this non-editable box's selection unchanged.
        cbMeasureUnit = new JComboBox(TemporaryTablespaceOracle.getMeasureUnitValues().toArray());
        general.add(cbMeasureUnit);
        // Width is fixed at 50, and the name field's height keeps the box level with the other
        // rows.
        cbMeasureUnit.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));

        setObjectConstraints(cbMeasureUnit, 80);
    }

    private void initResuse()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.Reuse")); //$NON-NLS-1$
        general.add(label);

        // YES_NO holds display strings; translateYesNoForDisplay and translateYesNoForStorage
        // convert between them and the stored value.
        cbReuse = new JComboBox(YES_NO);
        setBG(cbReuse);
        cbReuse.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReuse);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbReuse, 110);
    }

    private void initAutoextend()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.Autoextend")); //$NON-NLS-1$
        general.add(label);

        cbAutoextend = new JComboBox(TemporaryTablespaceOracle.getSwitchChoices());
        setBG(cbAutoextend);
        cbAutoextend.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoextend);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbAutoextend, 140);
    }

    private void initNextBlockSize()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.NextBlockSize")); //$NON-NLS-1$
        general.add(label);
        ifNextBlockSize = new JIntegerField(0, 26);
        general.add(ifNextBlockSize);

        setLabelConstraints(label, 170);
        setObjectConstraints(ifNextBlockSize, 170);
    }

    private void initMaxSize()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.MaxSize")); //$NON-NLS-1$
        general.add(label);
        // Defaults to UNLIMITED until initProperties puts the model's max size text here.
        tfMaxSize = new JTextField("UNLIMITED", 26);
        general.add(tfMaxSize);

        setLabelConstraints(label, 200);
        setObjectConstraints(tfMaxSize, 200);
    }

    private void initUniformSize()
    {
        JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOracle.UniformSize")); //$NON-NLS-1$
        general.add(label);
        tfUniformSize = new JIntegerField(0, 16);
        general.add(tfUniformSize);

        setLabelConstraints(label, 230);
        // Uses the same width computation as initSize, and the uniform size unit box shares row
        // value 230.
        setObjectConstraints(tfUniformSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 230);

        cbMeasureUnitUniformSize = new JComboBox(TemporaryTablespaceOracle.getMeasureUnitValues().toArray());
        general.add(cbMeasureUnitUniformSize);
        cbMeasureUnitUniformSize.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));

        setObjectConstraints(cbMeasureUnitUniformSize, 230);
    }

    /**
     * Initialize the dialog with the properties from the physical model.
     * @see AbstractPropertyDialog#initProperties() */
    public void initProperties()
    {
        initCaption(ts.getName());
        tfName.setText(ts.getName());
        tfFilename.setText(ts.getFilename());
        ifSize.setValue(ts.getSize());
        cbMeasureUnit.setSelectedItem(ts.getMeasureUnitSize());
        cbMeasureUnitUniformSize.setSelectedItem(ts.getMeasureUnitUniformSize());
        // The stored reuse value is converted to its YES_NO display string before selection.
        cbReuse.setSelectedItem(translateYesNoForDisplay(ts.getReuse()));
        cbAutoextend.setSelectedItem(ts.getAutoextend());
        ifNextBlockSize.setValue(ts.getNextBlockSize());
        tfMaxSize.setText(ts.getMaxSize());
        tfUniformSize.setValue(ts.getUniformSize());

        // Puts the model's comment at offset 0 of the comments text.
        getCommentsList().insert(ts.getComment(), 0);
    }

    /**
     * Store the properties in the dialog into the physical model.
     * @see AbstractPropertyDialog#setProperties() */
    protected void setProperties()
    {
        // Nothing is written when no model is attached.
        if (ts != null)
        {
            ts.setName(tfName.getText());
            ts.setFilename(tfFilename.getText());
            ts.setSize(ifSize.getIntValue());
            ts.setMeasureUnitSize((String)cbMeasureUnit.getSelectedItem());
            ts.setMeasureUnitUniformSize((String)cbMeasureUnitUniformSize.getSelectedItem());
            // Converts the display string back to stored form, the inverse of the step in
            // initProperties.
            ts.setReuse(translateYesNoForStorage((String)cbReuse.getSelectedItem()));
            ts.setAutoextend((String)cbAutoextend.getSelectedItem());
            ts.setNextBlockSize(ifNextBlockSize.getIntValue());
            ts.setMaxSize(tfMaxSize.getText());
            // Reads the max size back from the model after setting it, so the field shows the
            // value as the model now holds it.
            tfMaxSize.setText(ts.getMaxSize());
            ts.setUniformSize(tfUniformSize.getIntValue());
            ts.setComment(getCommentsList().getText());
        }
    }
}
