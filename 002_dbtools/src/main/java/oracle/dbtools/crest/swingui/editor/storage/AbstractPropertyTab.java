/*
 * Serves as a base for property tab components. Each tab holds the application view, storage
 * design and storage object it is given, and reuses AbstractPropertyDialog's localized captions
 * and YES/NO choices. It offers the same SpringLayout placement helpers as the dialog, except that
 * its right margin is 20 instead of 15. Its editability rule matches the dialog's.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public abstract class AbstractPropertyTab
  extends Component {
  protected static final String ADD_CAPTION =
      AbstractPropertyDialog.ADD_CAPTION; //Add
  protected static final String REMOVE_CAPTION =
      AbstractPropertyDialog.REMOVE_CAPTION; //Remove

  protected static final String YES = AbstractPropertyDialog.YES; //YES
  protected static final String NO = AbstractPropertyDialog.NO; //NO

  protected static final String[] YES_NO = AbstractPropertyDialog.YES_NO;

  protected static final int FIELD_WIDTH = 26;
  /**
   * With the default width, east-anchored components end at 430 here, compared with 435 in
   * AbstractPropertyDialog.
   */
  private static final int RIGHT_MARGIN_WIDTH = 20;
  /**
   * Like the dialog, this field initializer calls an overridable method before subclass fields are
   * initialized.
   */
  private int dialogWidth = getDialogWidth();
  private ApplicationView appView;
  protected StorageDesign storageDesign;
  private StorageObject storageObject;

  public AbstractPropertyTab(ApplicationView appView,
                             StorageDesign storageDesign,
                             StorageObject storageObject) {
    this.appView = appView;
    this.storageDesign = storageDesign;
    this.storageObject = storageObject;
  }

  protected int getDialogWidth() {
    return 450;
  }


  protected void setLabelConstraints(SpringLayout layout, JLabel label,
                                     int x, int y) {
    SpringLayout.Constraints lc = layout.getConstraints(label);
    lc.setX(Spring.constant(x));
    lc.setY(Spring.constant(y));
  }

  protected void setLabelConstraints(SpringLayout layout, JLabel label,
                                     int y) {
    SpringLayout.Constraints lc = layout.getConstraints(label);
    lc.setX(Spring.constant(10));
    lc.setY(Spring.constant(y));
  }

  /**
   * Sets only the east edge and y, so the component keeps its preferred width and ends at
   * dialogWidth - 20.
   */
  protected void setObjectConstraints(SpringLayout layout,
                                      Component component, int y) {
    SpringLayout.Constraints nc =
      layout.getConstraints(component);
    nc.setConstraint(SpringLayout.EAST,
                     Spring.constant(dialogWidth -
                                     RIGHT_MARGIN_WIDTH));
    nc.setY(Spring.constant(y));
  }

  /**
   * Absolute placement; width and height come from the component's preferred size.
   */
  protected void setObjectConstraints(SpringLayout layout,
                                      Component component, int x, int y) {
    SpringLayout.Constraints nc =
      layout.getConstraints(component);
    nc.setX(Spring.constant(x));
    nc.setY(Spring.constant(y));
  }

  public ApplicationView getAppView() {
    return appView;
  }


  public void setBG(Component comp) {
    comp.setBackground(Color.WHITE);
    if (!comp.getFont().isPlain())
      comp.setFont(new Font(comp.getFont().getName(), Font.PLAIN,
                            comp.getFont().getSize()));
  }

  public StorageDesign getStorageDesign() {
    return storageDesign;
  }

  public StorageObject getStorageObject() {
    return storageObject;
  }

  /**
   * Applies the same rule as AbstractPropertyDialog.isEditable, so a tab and its dialog agree on
   * whether the object can be changed.
   */
  protected boolean isEditable() {
    if (getStorageObject().isReadOnly()) {
      return false;
    }
    return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
  }


}
