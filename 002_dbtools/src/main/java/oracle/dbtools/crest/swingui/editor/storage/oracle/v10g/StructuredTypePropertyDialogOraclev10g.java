/*
 * Builds and runs a property dialog that shows one Oracle 10g structured type's settings, lets the
 * user edit them, and writes them back to the model. initGeneralView lays out one labelled row per
 * setting, initProperties copies model values into those widgets and sets which ones are enabled,
 * and setProperties copies the edited values back. Two listeners keep dependent widgets in step:
 * the map/order type follows the map/order function, and the Java class and instance follow the
 * map-to-Java flag. The permissions button opens a separate permissions dialog for the same type.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StructuredTypePropertyDialogOraclev10g extends AbstractOraclePropertyDialog  {
  
  /**
   * The dialog's model object: the constructor casts the passed StorageObject to this type, so any
   * other kind of object fails with a ClassCastException there.
   */
  private StructuredTypeProxyOraclev10g type = null;
  
  /** Common components */
  private JComboBox cbOwner;
  private JComboBox cbInvokerRights;
  private JComboBox cbMapOrderFunction;
  private JComboBox cbMapOrderType;
  private JTextField tfSuperType;
  private JComboBox cbFinal;
  private JComboBox cbInstantiable;
  private JComboBox cbMapToJavaClass;
  private JTextField tfJavaClass;
  private JComboBox cbJavaInstance;
  private JTextField tfGlobalOid;
  private JButton bnPermissions;  
  
  /**
   * Holds the most recently opened permissions dialog; each click of the button replaces it with a
   * new one.
   */
  private ObjectPermissionsDialogOracle dialog;
  
  public StructuredTypePropertyDialogOraclev10g (ApplicationView appView, StorageDesign design, StorageObject so) {
    super(appView, design, so);
    this.type = (StructuredTypeProxyOraclev10g)so;
    
    // The height, the comments tab, packing and centering are all done before initProperties,
    // which fills the widgets only after they have their final size and position.
    setHeight(450);
    initCommentsView();

    pack();
    CommonUtil.centerOnScreen(this);
    
    // Needs every widget built by initGeneralView; calling it earlier would hit null fields.
    initProperties();
  }

  public String getCaption() {
    return Messages.getString("StructuredTypePropertyDialogOracle.StructuredTypeProperties");
  }
  
  /**
   * Adds the rows below the name row built by the superclass. The second argument to the
   * constraint calls sets each row's place, not the call order, and rows step by 30 from 50 to
   * 350; a new row needs its own free offset.
   */
  protected void initGeneralView () {
    super.initGeneralView();
    
    initGlobalOid();
    initOwner();
    initInvokerRights();
    initMapOrderFunction();
    initMapOrderType();
    initSuperType();
    initFinal();
    initInstantiable();
    initMapToJavaClass();
    initJavaClass();
    initJavaInstance();
    initPermissionsButton();    
  }
  
  private void initGlobalOid () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.GlobalOID")); //$NON-NLS-1$
    general.add(label);
    
    // Twenty-six columns is the width given to every free-text field in this dialog.
    tfGlobalOid = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfGlobalOid);    
    
    setLabelConstraints(label, 50);
    setObjectConstraints(tfGlobalOid, 50);
  }

  private void initOwner () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Owner")); //$NON-NLS-1$
    general.add(label);
    
    // Offers every user in the storage design as a possible owner; initProperties then selects the
    // type's current owner among them.
    Object[] users = getStorageDesign().getUserSet().toArray();
    cbOwner = new JComboBox<>(users);
    setBG(cbOwner);
    // Combo boxes take the name field's preferred size, so every input column lines up with it.
    cbOwner.setPreferredSize(tfName.getPreferredSize());
    general.add(cbOwner);
    
    setLabelConstraints(label, 80);
    setObjectConstraints(cbOwner, 80);
  }  
  
  private void initInvokerRights () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.InvokerRights")); //$NON-NLS-1$
    general.add(label);
    
    Object[] users = StructuredTypeProxyOracle.getInvokerRightChoices();
    cbInvokerRights = new JComboBox<>(users);
    setBG(cbInvokerRights);
    cbInvokerRights.setPreferredSize(tfName.getPreferredSize());
    general.add(cbInvokerRights);
    
    setLabelConstraints(label, 110);
    setObjectConstraints(cbInvokerRights, 110);
  }  
  
  private void initMapOrderFunction () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapOrderFunction")); //$NON-NLS-1$
    general.add(label);
    
    cbMapOrderFunction = new JComboBox<>();
    // Choices are every method proxy in the whole storage design, not only this type's methods.
    fillComboItems(getStorageDesign().getMethodProxySet().toArray(), cbMapOrderFunction);
    setBG(cbMapOrderFunction);
    cbMapOrderFunction.setPreferredSize(tfName.getPreferredSize());
    // Enabling the map/order type whenever the function changes keeps the two choices consistent
    // while editing.
    cbMapOrderFunction.addActionListener(new MapOrderListener());
    general.add(cbMapOrderFunction);
    
    setLabelConstraints(label, 140);
    setObjectConstraints(cbMapOrderFunction, 140);
  }  
  
  private void initMapOrderType () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapOrderType")); //$NON-NLS-1$
    general.add(label);
    
    Object[] choices = StructuredTypeProxyOracle.getMapOrderChoices();
    cbMapOrderType = new JComboBox<>(choices);
    setBG(cbMapOrderType);
    cbMapOrderType.setPreferredSize(tfName.getPreferredSize());
    general.add(cbMapOrderType);
    
    setLabelConstraints(label, 170);
    setObjectConstraints(cbMapOrderType, 170);
  }    
  
  private void initSuperType () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.SuperType")); //$NON-NLS-1$
    general.add(label);
    
    tfSuperType = new JTextField("", 26); //$NON-NLS-1$
    // Super type, final and instantiable are shown disabled, and setProperties never writes them
    // back, so the dialog cannot change them.
    tfSuperType.setEnabled(false);
    general.add(tfSuperType);    
    
    setLabelConstraints(label, 200);
    setObjectConstraints(tfSuperType, 200);
  }
  
  private void initFinal () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Final")); //$NON-NLS-1$
    general.add(label);
    
    cbFinal = new JComboBox<>(YES_NO);
    setBG(cbFinal);
    cbFinal.setPreferredSize(tfName.getPreferredSize());
    cbFinal.setEnabled(false);
    general.add(cbFinal);
    
    setLabelConstraints(label, 230);
    setObjectConstraints(cbFinal, 230);
  }
  
  private void initInstantiable () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.Instantiable")); //$NON-NLS-1$
    general.add(label);
    
    cbInstantiable = new JComboBox<>(YES_NO);
    setBG(cbInstantiable);
    cbInstantiable.setPreferredSize(tfName.getPreferredSize());
    cbInstantiable.setEnabled(false);
    general.add(cbInstantiable);
    
    setLabelConstraints(label, 260);
    setObjectConstraints(cbInstantiable, 260);
  }
  
  private void initMapToJavaClass () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.MapToJavaClass")); //$NON-NLS-1$
    general.add(label);
    
    cbMapToJavaClass = new JComboBox<>(YES_NO);
    setBG(cbMapToJavaClass);
    cbMapToJavaClass.setPreferredSize(tfName.getPreferredSize());
    // Toggles the Java class field and Java instance box as the yes/no choice changes.
    cbMapToJavaClass.addActionListener(new MapToJavaListener());
    general.add(cbMapToJavaClass);
    
    setLabelConstraints(label, 290);
    setObjectConstraints(cbMapToJavaClass, 290);
  }
  
  /**
   * Reads the displayed yes/no text from the combo and enables the two Java mapping widgets only
   * while it equals YES, ignoring case; any other value, including no selection, disables them.
   */
  class MapToJavaListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String item = (String)cbMapToJavaClass.getSelectedItem();
      
      if (YES.equalsIgnoreCase(item)) {
        tfJavaClass.setEnabled(true);
        cbJavaInstance.setEnabled(true);
      }
      else {
        tfJavaClass.setEnabled(false);
        cbJavaInstance.setEnabled(false);        
      }
    }
  }
  
  /**
   * The map/order type is meaningful only with a function chosen, so a null selection disables it.
   */
  class MapOrderListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (cbMapOrderFunction.getSelectedItem() != null) {
        cbMapOrderType.setEnabled(true);
      }
      else {
        cbMapOrderType.setEnabled(false);
      }
    }
  }
  
  private void initJavaClass () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.JavaClass")); //$NON-NLS-1$
    general.add(label);
    
    tfJavaClass = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfJavaClass);    
    
    setLabelConstraints(label, 320);
    setObjectConstraints(tfJavaClass, 320);
  }  
  
  private void initJavaInstance () {
    JLabel label = new JLabel(Messages.getString("StructuredTypePropertyDialogOracle.JavaInstance")); //$NON-NLS-1$
    general.add(label);
    
    // The instance choices come from the 9i proxy's list, so both versions offer the same values.
    cbJavaInstance = new JComboBox<>(StructuredTypeProxyOraclev9i.JAVA_INSTANCES);
    setBG(cbJavaInstance);
    cbJavaInstance.setPreferredSize(tfName.getPreferredSize());
    general.add(cbJavaInstance);
    
    setLabelConstraints(label, 350);
    setObjectConstraints(cbJavaInstance, 350);
  }  
 
  public void initProperties () {
    // The caption and name field both show the type's current name.
    initCaption(type.getName());
    tfName.setText(type.getName());
    cbOwner.setSelectedItem(type.getOwner());
    // The owner cannot be changed when the underlying structured type is a null instance.
    cbOwner.setEnabled(!type.getStructuredType().isNullInstance());
    cbInvokerRights.setSelectedItem(type.getInvokerRights());
    cbMapOrderFunction.setSelectedItem(type.getMapOrderFunction());
    cbMapOrderType.setSelectedItem(type.getMapOrderType());
    tfSuperType.setText(type.getSuperType());
    // The model keeps yes/no in its storage form; translateYesNoForDisplay converts it to the
    // combo's display items before selection.
    cbFinal.setSelectedItem(translateYesNoForDisplay(type.getFinal()));
    cbInstantiable.setSelectedItem(translateYesNoForDisplay(type.getInstantiable()));
    cbMapToJavaClass.setSelectedItem(translateYesNoForDisplay(type.getMapToJavaClass()));
    tfJavaClass.setText(type.getJavaClass());
    cbJavaInstance.setSelectedItem(type.getJavaInstanceUsing());
    tfGlobalOid.setText(type.getGlobalOid());
    
    // A type with a parent type cannot choose its own map/order function, so the combo is locked
    // for subtypes.
    if (((StructuredType)type.getObject()).getParentType() != null) {
      cbMapOrderFunction.setEnabled(false);
    }    
    else {
      cbMapOrderFunction.setEnabled(true);  
    }
    
    // Repeats the MapOrderListener rule on the loaded value, because setting the selection above
    // does not decide the initial enabled state here.
    if (type.getMapOrderFunction() != null) {
      cbMapOrderType.setEnabled(true);
    }
    else {
      cbMapOrderType.setEnabled(false);
    }
    
    // Tests the stored form against the literal "YES", while the listener tests the display form
    // against YES; both give the same initial enabling of the Java widgets.
    if ("YES".equalsIgnoreCase(type.getMapToJavaClass())) {
      tfJavaClass.setEnabled(true);
      cbJavaInstance.setEnabled(true);
    }
    else {
      tfJavaClass.setEnabled(false);
      cbJavaInstance.setEnabled(false);      
    }
    
    // Puts the type's comment at position 0 of the comments list.
    getCommentsList().insert(type.getComment(), 0);
  }
  
  /**
   * Copies the edited values back into the model; the casts rely on the combo items being the
   * types the model setters take, users for the owner and method proxies for the function.
   */
  protected void setProperties () {
    if (type != null) {
      //
      // Common properties
      //
      type.setName(tfName.getText());  
      type.setOwner((UserOracle)cbOwner.getSelectedItem());
      type.setInvokerRights((String)cbInvokerRights.getSelectedItem());
      type.setMapOrderFunction((MethodProxyOracle)cbMapOrderFunction.getSelectedItem());
      type.setMapOrderType((String)cbMapOrderType.getSelectedItem());
      // Converts the displayed yes/no back to the storage form, the reverse of the conversion used
      // in initProperties.
      type.setMapToJavaClass(translateYesNoForStorage((String)cbMapToJavaClass.getSelectedItem()));
      type.setJavaClass(tfJavaClass.getText());
      type.setJavaInstanceUsing((String)cbJavaInstance.getSelectedItem());
      type.setGlobalOid(tfGlobalOid.getText());
      type.setComment(getCommentsList().getText());
    }
  }
  
  private void initPermissionsButton() {
    bnPermissions = new JButton(Messages.getString("StructuredTypePropertyDialogOracle.Permissions")); //$NON-NLS-1$
    bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16)); //$NON-NLS-1$
    bnPermissions.addActionListener(new PermissionsListener());
    
    general.add(bnPermissions);
    // Unlike the label rows, the button gets two values, 270 and 385, placing it below the last
    // row at 350.
    setObjectConstraints(bnPermissions, 270, 385);
  }
 
  /**
   * Opens a new permissions dialog for this type on every click, using the same application view
   * and storage design.
   */
  private class PermissionsListener implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), type);
      dialog.showDialog();
    }
  }
  
}
