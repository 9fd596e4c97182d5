/*
 * Edits one attribute of a structured type through the shared property dialog, adding a read-only
 * datatype field and an SQLJ attribute field to the general tab. The constructor casts the edited
 * object, sizes and centers the window, then calls initProperties to copy the attribute into the
 * controls. setProperties copies name, SQLJ attribute and comment back, leaving the datatype
 * untouched.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TypeElementProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Type attributes
 */
public class TypeElementPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
  private TypeElementProxyOraclev9i typeElement;
  private JTextField tfDatatype;
  private JTextField tfSqlJAttr;

  /**
   * @param app The {@link oracle.dbtools.crest.swingui.ApplicationView}
   * @param dataModel The {@link oracle.dbtools.crest.model.design.storage.StorageDesign}
   * @param me      The {@link oracle.dbtools.crest.model.design.storage.StorageObject}
   */
  public TypeElementPropertyDialogOraclev9i(ApplicationView app, StorageDesign dataModel, StorageObject me) {
    super(app, dataModel, me);
    
    // Any StorageObject that is not a TypeElementProxyOraclev9i fails here with a
    // ClassCastException.
    typeElement = (TypeElementProxyOraclev9i) me;
    setHeight(150);
    initCommentsView();
    pack();
    CommonUtil.centerOnScreen(this);
    initProperties();
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#getCaption()
   */
  @Override
  public String getCaption() {
    return Messages.getString("TypeElementPropertyDialogOraclev9i.TypeElementProperties"); //$NON-NLS-1$
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initGeneralView()
   */
  @Override
  protected void initGeneralView() {
    super.initGeneralView();
    initDatatype();
    initSqlJAttr();
  }
  
  private void initDatatype()
  {
    JLabel label = new JLabel(Messages.getString("TypeElementPropertyDialogOraclev9i.Datatype")); //$NON-NLS-1$
    general.add(label);
    tfDatatype = new JTextField("", 26); //$NON-NLS-1$
    // Display only: setProperties never writes the datatype back.
    tfDatatype.setEnabled(false);
    general.add(tfDatatype);
    
    // The two rows sit at y 50 and 80, 30 pixels apart.
    setLabelConstraints(label, 50);
    setObjectConstraints(tfDatatype, 50);
  }
  
  private void initSqlJAttr()
  {
    JLabel label = new JLabel(Messages.getString("TypeElementPropertyDialogOraclev9i.SQLJAttribute")); //$NON-NLS-1$
    general.add(label);
    tfSqlJAttr = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfSqlJAttr);
    
    setLabelConstraints(label, 80);
    setObjectConstraints(tfSqlJAttr, 80);
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initProperties()
   */
  @Override
  public void initProperties() {
    initCaption(typeElement.getName());
    tfName.setText(typeElement.getName());
    // The datatype is read as text for the Oracle9i key.
    tfDatatype.setText(typeElement.getDatatype("Oracle9i")); //$NON-NLS-1$
    tfSqlJAttr.setText(typeElement.getSqlJAttr());
    // The SQLJ field is editable only when the parent structured type's mapToJavaClass equals YES,
    // ignoring case; any other value, null included, disables it. The cast requires the parent to
    // be a v9i structured type.
    tfSqlJAttr.setEnabled("YES".equalsIgnoreCase(((StructuredTypeProxyOraclev9i) typeElement.getStructuredTypeProxy()).getMapToJavaClass())); //$NON-NLS-1$

    getCommentsList().insert(typeElement.getComment(), 0);
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#setProperties()
   */
  @Override
  protected void setProperties() {
    if (typeElement != null) {
      typeElement.setName(tfName.getText());
      // The SQLJ text is written even when the field was disabled; the field then still holds the
      // value loaded by initProperties.
      typeElement.setSqlJAttr(tfSqlJAttr.getText());
      typeElement.setComment(getCommentsList().getText());
    }
  }
}
