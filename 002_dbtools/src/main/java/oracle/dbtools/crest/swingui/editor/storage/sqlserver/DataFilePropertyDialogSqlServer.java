/*
 * Builds a dialog for a DataFileSqlServer storage object: file name, initial size, growth method
 * and value, an unlimited flag, and maximum size. initProperties loads these from the model.
 * setProperties stores them and shows the stored numbers back in their fields. A check box
 * listener enables the maximum size field only while the unlimited box is clear.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DataFilePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {

    private DataFileSqlServer datafile;
    private JIntegerField ifSize;
    private JIntegerField ifGrowthValue;
    private JIntegerField ifMaxSize;
    private JTextField tfFileName;
    private JComboBox cbGrowth;
    private JCheckBox chbUnlimited;

    public DataFilePropertyDialogSqlServer(ApplicationView view, StorageDesign model, StorageObject object) {
        super(view, model, object);
        datafile = (DataFileSqlServer) object;
        setHeight(280);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("DataFilePropertyDialogSqlServer.DatafileProperties");
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initFileName();
        // Must come before initGrowthMethod, which copies ifSize's preferred size.
        initSize();
        initGrowthMethod();
        initGrowthValue();
        // The check box sits at 180, between the growth value row at 140 and the max size row at
        // 210. It is created before ifMaxSize, which its listener only touches when it is clicked.
        initUseUnlimited();
        initMaxSize();
    }

    private void initFileName() {
        JLabel lbFileName = new JLabel(Messages.getString("DataFilePropertyDialogSqlServer.FileName"));
        general.add(lbFileName);
        tfFileName = new JTextField("", 26);
        general.add(tfFileName);
        setLabelConstraints(lbFileName, 50);
        setObjectConstraints(tfFileName, 50);
    }

    private void initSize() {
        JLabel lbSize = new JLabel(Messages.getString("DataFilePropertyDialogSqlServer.InitialSizeInMB"));
        general.add(lbSize);
        ifSize = new JIntegerField(0, 26);
        general.add(ifSize);
        setLabelConstraints(lbSize, 80);
        setObjectConstraints(ifSize, 80);
    }

    private void initGrowthMethod() {
        JLabel lbGrowth = new JLabel(Messages.getString("DataFilePropertyDialogSqlServer.GrowthMethod"));
        general.add(lbGrowth);
        cbGrowth = new JComboBox(DataFileSqlServer.getGrowthChoices());
        setBG(cbGrowth);
        cbGrowth.setPreferredSize(ifSize.getPreferredSize());
        general.add(cbGrowth);
        setLabelConstraints(lbGrowth, 110);
        setObjectConstraints(cbGrowth, 110);
    }

    private void initGrowthValue() {
        JLabel lbGrowthValue = new JLabel(Messages.getString("DataFilePropertyDialogSqlServer.GrowthValue"));
        general.add(lbGrowthValue);
        ifGrowthValue = new JIntegerField(0, 26);
        general.add(ifGrowthValue);
        setLabelConstraints(lbGrowthValue, 140);
        setObjectConstraints(ifGrowthValue, 140);
    }

    private void initMaxSize() {
        JLabel lbMaxSize = new JLabel(Messages.getString("DataFilePropertyDialogSqlServer.MaxSizeInMB"));
        general.add(lbMaxSize);
        ifMaxSize = new JIntegerField(0, 26);
        general.add(ifMaxSize);
        setLabelConstraints(lbMaxSize, 210);
        setObjectConstraints(ifMaxSize, 210);
    }

    @Override
    public void initProperties() {
        initCaption(datafile.getName());
        tfName.setText(datafile.getName());
        tfFileName.setText(datafile.getFileName());
        ifSize.setValue(datafile.getInitialSize());
        ifMaxSize.setValue(datafile.getMaxSize());
        cbGrowth.setSelectedItem(datafile.getGrowthMethod());
        ifGrowthValue.setValue(datafile.getGrowthValue());
        // setSelected does not fire an ActionEvent, so the listener stays silent here.
        // setUnlimited is called directly to match the field's enabled state to the loaded flag.
        chbUnlimited.setSelected(datafile.getIsUnlimited());
        setUnlimited(datafile.getIsUnlimited());
        ifMaxSize.setEnabled(!datafile.getIsUnlimited());
        getCommentsList().insert(datafile.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (datafile != null) {
            datafile.setName(tfName.getText());
            datafile.setFileName(tfFileName.getText());
            datafile.setInitialSize(ifSize.getIntValue());
            // Shows the value the model stored, so the field displays what setInitialSize kept.
            ifSize.setValue(datafile.getInitialSize());
            // The max size is saved even when unlimited is checked; the disabled field still holds
            // its number.
            datafile.setMaxSize(ifMaxSize.getIntValue());
            ifMaxSize.setValue(datafile.getMaxSize());
            datafile.setGrowthMethod((String) cbGrowth.getSelectedItem());
            datafile.setGrowthValue(ifGrowthValue.getIntValue());
            ifGrowthValue.setValue(datafile.getGrowthValue());
            datafile.setIsUnlimited(chbUnlimited.isSelected());
            datafile.setComment(getCommentsList().getText());
        }
    }

    /**
     * Shared by the loader and the check box listener: the maximum size field is editable only
     * when size is not unlimited.
     */
    private void setUnlimited(boolean isUnlimited) {
        ifMaxSize.setEnabled(!isUnlimited);
    }

    private void initUseUnlimited() {
        chbUnlimited = new JCheckBox(Messages.getString("DataFilePropertyDialogSqlServer.UnlimitedMaxSize"));
        chbUnlimited.addActionListener(new CheckBoxListener());
        general.add(chbUnlimited);
        // Uses the three-argument constraint form at 180, unlike the label-and-control rows.
        setObjectConstraints(chbUnlimited, 8, 180);
    }

    /**
     * Inner class, so it reads chbUnlimited and calls setUnlimited on the enclosing dialog each
     * time the box is clicked.
     */
    private class CheckBoxListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            setUnlimited(chbUnlimited.isSelected());
        }
    }
}
