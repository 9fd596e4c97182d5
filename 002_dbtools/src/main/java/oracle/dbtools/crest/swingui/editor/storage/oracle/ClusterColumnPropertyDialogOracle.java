/*
 * Dialog that edits one Oracle cluster column: name, data type, size or precision, scale, position
 * and comment. The general view builds one labelled control per property. The constructor loads
 * the column into those controls through initProperties, and setProperties writes them back to the
 * column. A listener on the type combo turns the size and scale fields on or off according to what
 * the column allows for the chosen type.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ClusterColumnPropertyDialogOracle extends AbstractOraclePropertyDialog
{
    private ClusterColumnOracle column;
    
    private JComboBox cbDataType;
    private JTextField tfSize;
    private JIntegerField ifScale;
    private JIntegerField ifPosition;
    
    public ClusterColumnPropertyDialogOracle(ApplicationView av, StorageDesign sd, StorageObject so)
    {
        super(av, sd, so);
        
        // Assigned before initProperties runs, because selecting the type there fires the listener
        // that reads this field.
        column = (ClusterColumnOracle)so;
        
        setHeight(200);
        
        initCommentsView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }
    
    public String getCaption()
    {
        return Messages.getString("ClusterColumnPropertyDialogOracle.ClusterColumnProperties"); //$NON-NLS-1$
    }
    
    protected void initGeneralView()
    {
        super.initGeneralView();
        
        initDataType();
        initSize();
        initScale();
        initPosition();
    }
    
    private void initDataType()
    {
        JLabel label = new JLabel(Messages.getString("ClusterColumnPropertyDialogOracle.DataType")); //$NON-NLS-1$
        general.add(label);
        cbDataType = new JComboBox(ClusterColumnOracle.getDataTypesChoices());
        cbDataType.addActionListener(new DataTypeListener());
        setBG(cbDataType);
        cbDataType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDataType);
        // The label and the control get the same second argument, which grows by 30 per row: 50
        // here, then 80, 110 and 140.
        setLabelConstraints(label, 50);
        setObjectConstraints(cbDataType, 50);
    }
    
    private void initSize()
    {
        JLabel label = new JLabel(Messages.getString("ClusterColumnPropertyDialogOracle.PrecisionSize")); //$NON-NLS-1$
        general.add(label);
        // Size is free text rather than an integer field, so whatever the user types is stored as
        // a string.
        tfSize = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfSize);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfSize, 80);
    }
    
    private void initScale()
    {
        JLabel label = new JLabel(Messages.getString("ClusterColumnPropertyDialogOracle.Scale")); //$NON-NLS-1$
        general.add(label);
        // Scale and position start at 0 and are read back as ints in setProperties.
        ifScale = new JIntegerField(0, 26);
        general.add(ifScale);
        setLabelConstraints(label, 110);
        setObjectConstraints(ifScale, 110);
    }
    
    private void initPosition()
    {
        JLabel label = new JLabel(Messages.getString("ClusterColumnPropertyDialogOracle.Position")); //$NON-NLS-1$
        general.add(label);
        ifPosition = new JIntegerField(0, 26);
        general.add(ifPosition);
        setLabelConstraints(label, 140);
        setObjectConstraints(ifPosition, 140);
    }
    
    public void initProperties()
    {
        initCaption(column.getName());
        tfName.setText(column.getName());
        // Selecting the stored type fires the combo's action listener, so size and scale start
        // enabled or disabled to match that type.
        cbDataType.setSelectedItem(column.getDataType());
        tfSize.setText(column.getLengthPrecision());
        ifScale.setValue(column.getScale());
        ifPosition.setValue(column.getPosition());
        getCommentsList().insert(column.getComment(), 0);
    }
    
    protected void setProperties()
    {
        // Skips a dialog that has no column; otherwise every control is copied back, with the type
        // taken from the combo's current selection.
        if (column != null)
        {
            column.setName(tfName.getText());
            column.setLengthPrecision(tfSize.getText());
            column.setScale(ifScale.getIntValue());
            column.setDataType((String)cbDataType.getSelectedItem());
            column.setPosition(ifPosition.getIntValue());
            column.setComment(getCommentsList().getText());
        }
    }
    
    private class DataTypeListener implements ActionListener
    {
        /**
         * Asks the column about the newly chosen type. A disabled field keeps its text, and
         * setProperties still writes that text.
         */
        public void actionPerformed(ActionEvent ae)
        {
            String dataType = (String)cbDataType.getSelectedItem();
            tfSize.setEnabled(column.isLengthPrecAllowed(dataType));
            ifScale.setEnabled(column.isScaleAllowed(dataType));
        }
    }
}
