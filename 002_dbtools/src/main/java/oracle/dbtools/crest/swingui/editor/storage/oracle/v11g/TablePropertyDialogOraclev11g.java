/*
 * Table property dialog for 11g that swaps in the 11g partition tab and rebuilds the XMLType
 * allow-any-schema, allow-non-schema and LOB storage type rows. The LOB choices come from
 * TableProxyOraclev11g. initProperties loads these combos from the TableProxyOraclev11g after the
 * parent loads its fields, and setProperties writes them back only when their combo is enabled.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.TablePropertyDialogOraclev10g;

public class TablePropertyDialogOraclev11g extends TablePropertyDialogOraclev10g
{
  public TablePropertyDialogOraclev11g(ApplicationView appView, StorageDesign storageDesign, StorageObject table)
  {
    super(appView, storageDesign, table);
  }

  protected JPanel initPartitioningView(){
    partitionPropertyTab = new PartitionPropertyTabOraclev11g(getAppView(),getStorageDesign(),getStorageObject(),this);
    return partitionPropertyTab.addTab(getPane());
 }

  /**
   * Each row builder adds its label and combo at the given top and returns top + 30, so the next
   * row starts 30 pixels lower; for example, 10 yields 40.
   */
  protected int initAllowAnySchema(int top)
  {
    JLabel lAllowAnySchema = new JLabel(Messages.getString("TablePropertyDialogOracle.AllowAnySchema")); //$NON-NLS-1$
    xmlTypeProperties.add(lAllowAnySchema);
    cbAllowAnySchema = new JComboBox(EMPTY_YES_NO);
    setBG(cbAllowAnySchema);
    cbAllowAnySchema.setPreferredSize(tfName.getPreferredSize());
    xmlTypeProperties.add(cbAllowAnySchema);
    setLabelConstraints(getXMLTypePropertiesLayout(), lAllowAnySchema, top);
    setObjectConstraints(getXMLTypePropertiesLayout(), cbAllowAnySchema, top);
    return top+30;
  }
 
  protected int initAllowNonSchema(int top)
  {
    JLabel lAllowNonSchema = new JLabel(Messages.getString("TablePropertyDialogOracle.AllowNonSchema")); //$NON-NLS-1$
    xmlTypeProperties.add(lAllowNonSchema);
    cbAllowNonSchema = new JComboBox(EMPTY_YES_NO);
    setBG(cbAllowNonSchema);
    cbAllowNonSchema.setPreferredSize(tfName.getPreferredSize());
    xmlTypeProperties.add(cbAllowNonSchema);
    setLabelConstraints(getXMLTypePropertiesLayout(), lAllowNonSchema, top);
    setObjectConstraints(getXMLTypePropertiesLayout(), cbAllowNonSchema, top);
    return top+30;
  }
 
  protected int initLobStorageType(int top)
  {
    JLabel lLobStorageType = new JLabel(Messages.getString("TablePropertyDialogOracle.LobStorageType")); //$NON-NLS-1$
    xmlTypeProperties.add(lLobStorageType);
    // The LOB storage combo takes its width from tfXmlSchemaUrl, while the two schema combos take
    // theirs from tfName.
    cbLobStorageType = new JComboBox(TableProxyOraclev11g.getLobStorageTypeValues());
    setBG(cbLobStorageType);
    cbLobStorageType.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
    xmlTypeProperties.add(cbLobStorageType);
    setLabelConstraints(getXMLTypePropertiesLayout(), lLobStorageType, top);
    setObjectConstraints(getXMLTypePropertiesLayout(), cbLobStorageType, top);
    return top+30;
  }

  /**
   * Parent fields are loaded first; table is then cast to TableProxyOraclev11g, and the stored
   * yes/no values are translated for display.
   */
  public void initProperties() {
    super.initProperties();
    cbAllowAnySchema.setSelectedItem(translateYesNoForDisplay(((TableProxyOraclev11g)table).getAllowAnySchema()));
    cbAllowNonSchema.setSelectedItem(translateYesNoForDisplay(((TableProxyOraclev11g)table).getAllowNonSchema()));
    cbLobStorageType.setSelectedItem(((TableProxyOraclev11g)table).getLobStorageType());
  }
  
  protected void setProperties() {
    // With a null table nothing is saved, and the parent setProperties is not called either.
    if(table!=null){
      super.setProperties();  
      // Whether cbAllowAnySchema is enabled decides if both schema flags are written; the enabled
      // state of cbAllowNonSchema is not checked.
      if(cbAllowAnySchema.isEnabled()){
        ((TableProxyOraclev11g)table).setAllowAnySchema(translateYesNoForStorage((String)cbAllowAnySchema.getSelectedItem()));
        ((TableProxyOraclev11g)table).setAllowNonSchema(translateYesNoForStorage((String)cbAllowNonSchema.getSelectedItem()));
      }
      if(cbLobStorageType.isEnabled()){
        ((TableProxyOraclev11g)table).setLobStorageType((String)cbLobStorageType.getSelectedItem());
      }
    }
  }
}
