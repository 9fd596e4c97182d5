/*
 * Shows one Oracle data file storage object in a property dialog and edits it. The constructor
 * casts the storage object to a data file and sizes the window. It then builds the comments view,
 * packs the window, centres it, and finally calls initProperties to copy the model's values into
 * the widgets. initGeneralView adds one labelled row per property to the general panel.
 * setProperties writes those widgets back into the same data file object.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DataFilePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    private DataFileOracle datafile;
    private JTextField tfFileName;
    private JIntegerField ifSize;
    private JComboBox cbMeasureUnit;
    private JComboBox cbReuse;
    private JComboBox cbAutoextend;
    private JIntegerField ifNextBlockSize;
    private JTextField tfMaxSise;
    

    public DataFilePropertyDialogOraclev9i(ApplicationView app, StorageDesign old, StorageObject storageObject) {
        super(app, old, storageObject);
        // The cast throws ClassCastException unless the storage object really is a DataFileOracle.
        this.datafile = (DataFileOracle)storageObject;
        setHeight(260);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it writes into widgets such as tfFileName and ifSize, which must
        // already have been built by then.
        initProperties();
}
    
    @Override
    public String getCaption () {
        return Messages.getString("DataFilePropertyDialogOraclev9i.DataFileProperties"); //$NON-NLS-1$
    }
    
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        // Each row gives its label and its control the same constraint value, and the value steps
        // by 30 from one row to the next: 50 for the file name, then 80, 110, 140, 170 and 200 for
        // the maximum size.
        initFileName();
        initSize();
        initResuse();
        initAutoextend();
        initNextBlockSize();
        initMaxSize();
    }
    
    private void initFileName() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.FileName")); //$NON-NLS-1$
        general.add(label);
        tfFileName = new JTextField("", 26);
        general.add(tfFileName);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfFileName, 50);
    }

    private void initSize() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.Size")); //$NON-NLS-1$
        general.add(label);
        ifSize = new JIntegerField(0, 16);
        general.add(ifSize);
        setLabelConstraints(label, 80);
        // The extra argument is the dialog width minus 15 minus the name field's preferred width.
        // With a dialog 600 wide and a name field 300 wide, that is 600 - 15 - 300 = 285, and the
        // unit combo shares row value 80 beside it.
        setObjectConstraints(ifSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);
        cbMeasureUnit = new JComboBox(DataFileOracle.getMeasureUnitValues().toArray());
        general.add(cbMeasureUnit);
        // The combo is 50 pixels wide and takes the name field's height, so it matches the size
        // field's row.
        cbMeasureUnit.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));
        setObjectConstraints(cbMeasureUnit, 80);
    }
    
    private void initResuse() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.Reuse")); //$NON-NLS-1$
        general.add(label);
        cbReuse = new JComboBox(YES_NO);
        setBG(cbReuse);
        cbReuse.setPreferredSize(tfName.getPreferredSize());
        general.add(cbReuse);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbReuse, 110);
    }
    
    private void initAutoextend() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.Autoextend")); //$NON-NLS-1$
        general.add(label);
        cbAutoextend = new JComboBox(DataFileOracle.getSwitchChoices());
        setBG(cbAutoextend);
        cbAutoextend.setPreferredSize(tfName.getPreferredSize());
        general.add(cbAutoextend);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbAutoextend, 140);
    }
    
    private void initNextBlockSize() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.NextBlockSize")); //$NON-NLS-1$
        general.add(label);
        ifNextBlockSize = new JIntegerField(0, 26);
        general.add(ifNextBlockSize);
        setLabelConstraints(label, 170);
        setObjectConstraints(ifNextBlockSize, 170);
    }

    private void initMaxSize() {
        JLabel label = new JLabel(Messages.getString("DataFilePropertyDialogOraclev9i.MaxSize")); //$NON-NLS-1$
        general.add(label);
        // UNLIMITED is only the initial text, because initProperties replaces it with the model's
        // maximum size right after construction.
        tfMaxSise = new JTextField("UNLIMITED", 26);
        general.add(tfMaxSise);
        setLabelConstraints(label, 200);
        setObjectConstraints(tfMaxSise, 200);
    }
    
    @Override
    public void initProperties() {
        initCaption(datafile.getName());
        tfName.setText(datafile.getName());
        tfFileName.setText(datafile.getFileName());
        ifSize.setValue(datafile.getSize());
        cbMeasureUnit.setSelectedItem(datafile.getMeasureUnit());
        // The stored value is first translated to its display form. If the result is not one of
        // the YES_NO items, this combo, which is not editable, keeps its current selection.
        cbReuse.setSelectedItem(translateYesNoForDisplay(datafile.getReuse()));
        cbAutoextend.setSelectedItem(datafile.getAutoextend());
        ifNextBlockSize.setValue(datafile.getNextBlockSize());
        tfMaxSise.setText(datafile.getMaxSize());
        // The model's comment is inserted at offset 0, ahead of any text already in the comments
        // view.
        getCommentsList().insert(datafile.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (datafile != null) {
            datafile.setName(tfName.getText());
            datafile.setFileName(tfFileName.getText());
            datafile.setSize(ifSize.getIntValue());
            datafile.setMeasureUnit((String)cbMeasureUnit.getSelectedItem());
            // The selected YES_NO item is translated back into the stored form before being set on
            // the model.
            datafile.setReuse(translateYesNoForStorage((String)cbReuse.getSelectedItem()));
            datafile.setAutoextend((String)cbAutoextend.getSelectedItem());
            datafile.setNextBlockSize(ifNextBlockSize.getIntValue());
            datafile.setMaxSize(tfMaxSise.getText());
            // Reloading the field from the model after saving makes it show whatever value
            // setMaxSize actually kept.
            tfMaxSise.setText(datafile.getMaxSize());
            datafile.setComment(getCommentsList().getText());
        }
    }

}
