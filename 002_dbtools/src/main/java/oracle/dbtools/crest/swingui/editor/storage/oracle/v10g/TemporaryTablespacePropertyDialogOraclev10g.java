/*
 * Builds and runs a property dialog for an Oracle 10g temporary tablespace. initGeneralView adds
 * rows for file type, tablespace group, uniform size with its unit, and the Oracle-managed-files
 * flag, and initProperties fills them from the model. setProperties writes the values back and
 * also caps how many data files the tablespace may hold, depending on the managed-files choice.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class TemporaryTablespacePropertyDialogOraclev10g extends AbstractOraclePropertyDialog {

  private TemporaryTablespaceOraclev10g ts = null;
  
  private JComboBox cbMeasureUnitUniformSize;
  private JIntegerField tfUniformSize;
  private JComboBox cbFileType;
  private JTextField tfTableSpaceGroup;
  private JComboBox cbOracleManagedFiles;
  
  public TemporaryTablespacePropertyDialogOraclev10g (ApplicationView appView, StorageDesign design, StorageObject so) {
    super(appView, design, so);
    // Casts the passed object, so anything other than a 10g temporary tablespace fails here.
    this.ts = (TemporaryTablespaceOraclev10g)so;
    
    setHeight(280);
    initCommentsView();
    
    pack();
    CommonUtil.centerOnScreen(this);
    
    // Runs after layout so every widget exists and is sized before values are loaded.
    initProperties();
  }
  
  public String getCaption() {
    return Messages.getString("TemporaryTablespacePropertyDialogOraclev10g.TemporaryTablespaceProperties"); //$NON-NLS-1$
  }
  
  protected void initGeneralView () {
    super.initGeneralView();
    
    // The call order differs from the screen order; each row's offset, 50 to 140 in steps of 30,
    // sets its place.
    initFileType();
    initTableSpaceGroup();
    initUniformSize();
    initOracleManagedFiles();
  }
  
  private void initTableSpaceGroup () {
    JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOraclev10g.TableSpaceGroup")); //$NON-NLS-1$
    general.add(label);
    
    tfTableSpaceGroup = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfTableSpaceGroup);    
    
    setLabelConstraints(label, 50);
    setObjectConstraints(tfTableSpaceGroup, 50);
  }   
  
  private void initUniformSize () {
    JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOraclev10g.UniformSize")); //$NON-NLS-1$
    general.add(label);
    tfUniformSize = new JIntegerField(0, 16);
    general.add(tfUniformSize);
    
    setLabelConstraints(label, 80);
    // The size field is placed with an explicit first value computed from the dialog width less 15
    // less the name field's width. For example, a width of 400 and a name field 200 wide give 185.
    // The unit box then shares row 80.
    setObjectConstraints(tfUniformSize, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);

    cbMeasureUnitUniformSize = new JComboBox<>(TemporaryTablespaceOraclev10g.getMeasureUnitValues().toArray());
    general.add(cbMeasureUnitUniformSize);
    
    // The unit box is fixed at 50 wide and matched to the name field's height so it fits beside
    // the size field.
    cbMeasureUnitUniformSize.setPreferredSize(new Dimension(50, tfName.getPreferredSize().height));
    setObjectConstraints(cbMeasureUnitUniformSize, 80);
  }  
    
  private void initFileType () {
    JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOraclev10g.FileType")); //$NON-NLS-1$
    general.add(label);
    
    Object[] values = TemporaryTablespaceOraclev10g.getFileTypes();
    cbFileType = new JComboBox<>(values);
    setBG(cbFileType);
    cbFileType.setPreferredSize(tfName.getPreferredSize());
    general.add(cbFileType);
    
    setLabelConstraints(label, 110);
    setObjectConstraints(cbFileType, 110);
  }  
  
  private void initOracleManagedFiles () {
    JLabel label = new JLabel(Messages.getString("TemporaryTablespacePropertyDialogOraclev10g.OracleManFiles")); //$NON-NLS-1$
    general.add(label);
    
    cbOracleManagedFiles = new JComboBox<>(YES_NO);
    setBG(cbOracleManagedFiles);
    cbOracleManagedFiles.setPreferredSize(tfName.getPreferredSize());
    general.add(cbOracleManagedFiles);
    
    setLabelConstraints(label, 140);
    setObjectConstraints(cbOracleManagedFiles, 140);
  }  
 
  public void initProperties () {
    initCaption(ts.getName());
    tfName.setText(ts.getName());
    cbMeasureUnitUniformSize.setSelectedItem(ts.getMeasureUnitUniformSize());
    // The uniform size is an integer field, so the stored size is set as a value rather than as
    // text.
    tfUniformSize.setValue(ts.getUniformSize());
    cbFileType.setSelectedItem(ts.getFileType());
    tfTableSpaceGroup.setText(ts.getTableSpaceGroup());
    // Converts the stored yes/no to the combo's display form before selecting it.
    cbOracleManagedFiles.setSelectedItem(translateYesNoForDisplay(ts.getOracleManagedFiles()));
    
    getCommentsList().insert(ts.getComment(), 0);
  }
  
  protected void setProperties () {
    if (ts != null) {
      ts.setName(tfName.getText());
      // The unit is saved separately from the number, so a size of 10 with unit "M" is stored as
      // the pair 10 and "M".
      ts.setMeasureUnitUniformSize((String)cbMeasureUnitUniformSize.getSelectedItem());
      ts.setUniformSize(tfUniformSize.getIntValue());
      ts.setFileType((String)cbFileType.getSelectedItem());
      ts.setTableSpaceGroup(tfTableSpaceGroup.getText());
      ts.setOracleManagedFiles(translateYesNoForStorage((String)cbOracleManagedFiles.getSelectedItem()));

      // Compares the displayed selection, not the converted storage value, with YES, ignoring
      // case.
      if(((String)cbOracleManagedFiles.getSelectedItem()).equalsIgnoreCase(YES)) {
        // With Oracle-managed files the tablespace may hold exactly one data file; otherwise the
        // limit is set to 99999.
        ts.getDFiles().setAllowedNumberOfElements(1);
      } else {
        ts.getDFiles().setAllowedNumberOfElements(99999);
      }
      ts.setComment(getCommentsList().getText());
    }
  }
}
