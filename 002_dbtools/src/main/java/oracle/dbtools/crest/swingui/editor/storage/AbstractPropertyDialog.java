/*
 * Provides the base Swing dialog for editing a storage object's properties. The constructor builds
 * a tabbed pane in a fixed order: a General tab with the name field, any tabs a subclass adds in
 * addTabs, then an empty Comments tab. It also adds OK and Apply buttons when the object is
 * editable, plus a Cancel or Close button. The object's filtered XML string is saved at
 * construction. OK and Apply validate through canExit, call the subclass's setProperties, and
 * compare a fresh XML string with the saved one to decide whether to mark the object dirty.
 * Cancel, Escape and the window close box all route through onCancel. The remaining helpers place
 * components in SpringLayout panels and map YES/NO/NONE between stored keywords and localized
 * text.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

public abstract class AbstractPropertyDialog
  extends JDialog
  implements AbstractEditorConstants {
  /**
   * Captions shared with AbstractPropertyTab, which copies them into its own constants.
   */
  protected static final String ADD_CAPTION =
    Messages.getString("AbstractPropertyDialog.Add"); //Add
  protected static final String REMOVE_CAPTION =
    Messages.getString("AbstractPropertyDialog.Remove"); //Remove
  private ApplicationView appView;
  protected JTabbedPane tpane;
  protected JPanel general;
  protected JPanel comments;
  protected JPanel notes;
  protected JLabel lbName;
  protected JTextField tfName;
  protected JTextArea taComments;
  protected JTextArea taCommentsInRDBMS;
  protected JTextArea taNotes;
  protected JScrollPane spCommentsInRDBMS;

  public static final String YES =
    Messages.getString("AbstractPropertyDialog.YES"); //YES
  public static final String NO =
    Messages.getString("AbstractPropertyDialog.NO"); //NO
  public static final String NONE =
    Messages.getString("AbstractPropertyDialog.NONE"); //NONE

  /**
   * Display choices for combo boxes. EMPTY_YES_NO adds a blank first entry, and NONE_YES_NO adds
   * the localized NONE first.
   */
  public static final String[] YES_NO = { YES, NO };
  public static final String[] EMPTY_YES_NO = { "", YES, NO };
  public static final String[] NONE_YES_NO = { NONE, YES, NO };


  protected static final int FIELD_WIDTH = 26;
  protected static final int RIGHT_MARGIN_WIDTH = 15;
  /**
   * This field initializer runs inside the superclass constructor, before any subclass field is
   * initialized, so an override of getDialogWidth that reads subclass fields sees only their
   * default values.
   */
  private int dialogWidth = getDialogWidth();
  protected StorageDesign storageDesign;
  protected JScrollPane spComments;
  private StorageObject storageObject;
  protected String oldObjectStatus;
  private JButton bnCancel;
  /**
   * Escape is handled by clicking the cancel button, so it takes exactly the CancelAction path.
   * bnCancel is assigned in the constructor before the key binding that uses this action is
   * registered.
   */
  private Action escape =
      new AbstractAction() {
          public void actionPerformed(final ActionEvent e) {
              bnCancel.doClick();
          }
      };
  public AbstractPropertyDialog(ApplicationView appView,
                                StorageDesign storageDesign,
                                StorageObject storageObject) {
    super(appView.getFrame());

    this.storageObject = storageObject;

    // This baseline of the object's state is compared against a new XML string in OK and Apply. A
    // null baseline makes either button mark the object dirty unconditionally.
    oldObjectStatus =
        appView.getXMLTransformationManager().getFilteredXMLString(storageObject);

    // Closing with the window's close box runs onCancel, but the Cancel button's listener is not
    // involved, so clearOnDispose is skipped. windowClosed fires after any dispose, including OK
    // and Cancel, so visibility is cleared on every exit path, twice when the close box is used.
    addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            onCancel();
            AbstractPropertyDialog.this.storageObject.setDialogVisible(false,
                                                                       null);
          }

          public void windowClosed(WindowEvent e) {
            AbstractPropertyDialog.this.storageObject.setDialogVisible(false,
                                                                       null);
          }
        });

    this.appView = appView;
    this.storageDesign = storageDesign;
    // getCaption is overridable and is called here during construction, before subclass fields are
    // set.
    setTitle(getCaption());
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    tpane = new JTabbedPane();
    general = new JPanel(new SpringLayout());
    // The General panel is filled before addTabs runs, so subclass tabs always sit between General
    // and Comments.
    initGeneralView();
    tpane.addTab(Messages.getString("AbstractPropertyDialog.General"),
                 general); //General
    addTabs();

    // The Comments panel is created only after addTabs, so addTabs cannot use it. It stays empty
    // until a subclass calls one of the initComments methods after construction.
    comments = new JPanel(new SpringLayout());
    tpane.addTab(Messages.getString("AbstractPropertyDialog.Comments"),
                 comments); //Comments

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(tpane, BorderLayout.CENTER);

    JPanel buttons = new JPanel();
    // isEditable can run here because storageObject was assigned above. For a non-editable object,
    // only the Close button is created.
    if (this.isEditable()) {
        JButton bnOK =
          new JButton(Messages.getString("AbstractPropertyDialog.OK"));
        bnOK.addActionListener(new OKAction()); //OK
        bnOK.setMnemonic(KeyEvent.VK_O);
        buttons.add(bnOK);
        // Making OK the default button means Enter in most fields triggers OKAction.
        getRootPane().setDefaultButton(bnOK);

        JButton bnApply =
          new JButton(Messages.getString("AbstractPropertyDialog.Apply")); //"Apply"
        bnApply.addActionListener(new ApplyAction());
        bnApply.setMnemonic(KeyEvent.VK_A);
        buttons.add(bnApply);

        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    }

    bnCancel =
        new JButton(isEditable() ? Messages.getString("AbstractPropertyDialog.Cancel") : Messages.getString("AbstractPropertyDialog.Close")); //Cancel
    bnCancel.setMnemonic(KeyEvent.VK_C);
    bnCancel.addActionListener(new CancelAction());
    bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    
    // Using the ancestor-of-focused-component condition keeps Escape working while any child
    // control has focus, not only the content pane itself.
    final int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.getInputMap(condition).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
    contentPane.getActionMap().put("ESCAPE", escape);
    
    buttons.add(bnCancel);

    panel.add(buttons, BorderLayout.SOUTH);

    getContentPane().add(panel);
  }

  protected int getDialogWidth() {
    return 450;
  }

  /**
   * Gives the narrower button the wider one's whole preferred Dimension, height included. For
   * example, 80x25 and 100x23 both become 100x23. On equal widths, b2 takes b1's size.
   */
  public static void equalizeButtonSizes(JButton b1, JButton b2) {
    Dimension d1 = b1.getPreferredSize();
    Dimension d2 = b2.getPreferredSize();

    if (d1.getWidth() < d2.getWidth()) {
      b1.setPreferredSize(d2);
    } else {
      b2.setPreferredSize(d1);
    }
  }

  //used to show the name of each type in the dialog title
  public String getCaption() {
    return (Messages.getString("AbstractPropertyDialog.Properties")); //Properties
  }

  public abstract void initProperties();

  /**
   * Called by OK and Apply after validation and before the new XML string is taken, so it must
   * write the control values into the storage object for the dirty check to see them.
   */
  protected abstract void setProperties();

  /**
   * Hook for extra tabs; it runs while the Comments panel is still null.
   */
  protected void addTabs() {

  }

  /**
   * The name is trimmed before the check, so a name of only spaces counts as empty. Uniqueness is
   * checked only for top-level objects. On either failure, an error is shown, focus returns to the
   * name field, and the dialog stays open.
   */
  protected boolean canExit() {
    String newName = tfName.getText().trim();
    if ("".equalsIgnoreCase(newName)) {
      MessageDialogs.showErrorMessage(AbstractPropertyDialog.this, Messages.getString("AbstractPropertyDialog.NameCanNotBeEmpty")); //Name can not be empty
      tfName.requestFocus();
      return false;
    }

    if (storageObject.isTopLevelObject()) {
      if (!allowName(newName)) {
          MessageDialogs.showErrorMessage(AbstractPropertyDialog.this, MessageFormat.format(Messages.getString("AbstractPropertyDialog.NameNotUnique"), newName)); //{0} is already in use as a name
        tfName.requestFocus();
        return false;
      }
    }
    return true;
  }

  protected boolean allowName(String newName) {
    return storageObject.allowName(newName, true);
  }

  protected void initGeneralView() {

    this.lbName = new JLabel(Messages.getString("AbstractPropertyDialog.Name")); //Name
    this.general.add(lbName);
    // The label sits at x=10, y=20. The field keeps its preferred width of 26 columns, and its
    // right edge is pinned at dialogWidth - RIGHT_MARGIN_WIDTH, which is 435 with the default
    // width.
    tfName = new JTextField("", FIELD_WIDTH); //Name
    this.general.add(tfName);

    setLabelConstraints(lbName, 20);
    setObjectConstraints(tfName, 20);

  }


  /**
   * The scroll pane's size is derived from the tab pane's preferred size at call time, so
   * setHeight should come first. For example, a 450x300 pane gives a 430x255 area placed at x=10,
   * y=12.
   */
  protected void initCommentsView() {
    taComments = new JTextArea();
    spComments = new JScrollPane(taComments);
    Dimension dim = getPane().getPreferredSize();
    spComments.setPreferredSize(new Dimension(dim.width - 20,
                                              dim.height - 45));
    spComments.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    taComments.setLineWrap(true);
    comments.add(spComments);

    setObjectConstraints(getCommentsLayout(), spComments, 10, 12);
  }


  /**
   * Unlike the Comments tab, this method creates and adds the Notes tab itself, so calling it
   * twice adds two tabs. The area is the pane's size minus 25 wide and minus 50 high.
   */
  protected void initNotesView() {
    notes = new JPanel(new SpringLayout());
    tpane.addTab(Messages.getString("AbstractPropertyDialog.Notes"), notes); //Notes

    taNotes = new JTextArea();
    JScrollPane spNotes = new JScrollPane(taNotes);
    Dimension dim = getPane().getPreferredSize();
    spNotes.setPreferredSize(new Dimension(dim.width - 25,
                                           dim.height - 50));
    spNotes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    taNotes.setLineWrap(true);
    notes.add(spNotes);

    setObjectConstraints((SpringLayout)notes.getLayout(), spNotes, 10, 12);
  }

  /**
   * Same as initNotesView(), but the area's height is the given size instead of one derived from
   * the pane.
   */
  protected void initNotesView(int size) {
    notes = new JPanel(new SpringLayout());
    tpane.addTab(Messages.getString("AbstractPropertyDialog.Notes"), notes); //Notes

    taNotes = new JTextArea();
    JScrollPane spNotes = new JScrollPane(taNotes);
    Dimension dim = getPane().getPreferredSize();
    spNotes.setPreferredSize(new Dimension(dim.width - 25,
                                           size));
    spNotes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    taNotes.setLineWrap(true);
    notes.add(spNotes);

    setObjectConstraints((SpringLayout)notes.getLayout(), spNotes, 10, 12);
  }


  /**
   * Uses a fixed height with the pane's width minus 25. It is meant to be paired with
   * initCommentsInRDBMS using the same height.
   */
  protected void initCommentsView(int height) {
    taComments = new JTextArea();
    spComments = new JScrollPane(taComments);
    Dimension dim = getPane().getPreferredSize();
    spComments.setPreferredSize(new Dimension(dim.width - 25,
                                              height));
    spComments.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    taComments.setLineWrap(true);
    comments.add(spComments);

    setObjectConstraints(getCommentsLayout(), spComments, 10, 12);
  }

  /**
   * Stacks a second area below a comments area of the same height placed at y=12. With height 100,
   * the comments area spans 12 to 112, this label goes at y=115, and this area starts at y=135.
   */
  protected void initCommentsInRDBMS(int height) {
    JLabel lbCommentsInRDBMS =
      new JLabel(Messages.getString("AbstractPropertyDialog.CommentsInRDBMS")); //Comments in RDBMS
    comments.add(lbCommentsInRDBMS);
    setLabelConstraints(getCommentsLayout(), lbCommentsInRDBMS, 10,
                        height + 15);

    taCommentsInRDBMS = new JTextArea();
    spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
    Dimension dim = getPane().getPreferredSize();
    spCommentsInRDBMS.setPreferredSize(new Dimension(dim.width - 25,
                                                      height));
    spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    taCommentsInRDBMS.setLineWrap(true);
    comments.add(spCommentsInRDBMS);

    setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10,
                         height + 35);
  }


  protected SpringLayout getGeneralLayout() {
    return (SpringLayout)general.getLayout();
  }

  protected SpringLayout getCommentsLayout() {
    return (SpringLayout)comments.getLayout();
  }

  /**
   * Targets the General panel's layout only; the x position is fixed at 10.
   */
  protected void setLabelConstraints(JLabel label, int y) {
    SpringLayout.Constraints lc =
      getGeneralLayout().getConstraints(label);
    lc.setX(Spring.constant(10));
    lc.setY(Spring.constant(y));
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
   * Only the east edge and y are set, so the component keeps its preferred width and is
   * right-aligned at dialogWidth - 15 in whatever panel the layout belongs to.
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


  protected void setObjectConstraints(Component component, int y) {
    SpringLayout.Constraints nc =
      getGeneralLayout().getConstraints(component);
    nc.setConstraint(SpringLayout.EAST,
                     Spring.constant(dialogWidth -
                                     RIGHT_MARGIN_WIDTH));
    nc.setY(Spring.constant(y));
  }

  /**
   * Absolute placement in the General panel. Width comes from the component's preferred size.
   */
  protected void setObjectConstraints(Component component, int x, int y) {
    SpringLayout.Constraints nc =
      getGeneralLayout().getConstraints(component);
    nc.setX(Spring.constant(x));
    nc.setY(Spring.constant(y));
  }

  protected void setObjectConstraints(SpringLayout layout,
                                      Component component, int x, int y) {
    SpringLayout.Constraints nc =
      layout.getConstraints(component);
    nc.setX(Spring.constant(x));
    nc.setY(Spring.constant(y));
  }

  /**
   * @return the pane
   */
  public JTabbedPane getPane() {
    return tpane;
  }

  public ApplicationView getAppView() {
    return appView;
  }

  public JTextArea getCommentsList() {
    return taComments;
  }

  public JTextArea getNotesList() {
    return taNotes;
  }

  public JTextArea getCommentsInRDBMSList() {
    return taCommentsInRDBMS;
  }

  /**
   * Puts a null entry first so that no value can be selected; the two overloads below add no such
   * entry.
   */
  public void fillComboItems(Object[] items, JComboBox comboBox) {
    comboBox.addItem(null);
    for (int i = 0; i < items.length; i++) {
      comboBox.addItem(items[i]);
    }
  }

  /**
   * Items are compared with equals on each array element, so the elements must be non-null.
   */
  public void fillComboItems(Object[] items, JComboBox comboBox,
                              Object excluded) {
    for (int i = 0; i < items.length; i++) {
      if (!items[i].equals(excluded)) {
        comboBox.addItem(items[i]);
      }
    }
  }

  /**
   * Skips every item contained in the excluded list, using the list's contains method.
   */
  public void fillComboItems(Object[] items, JComboBox comboBox,
                              ArrayList excluded) {
    for (int i = 0; i < items.length; i++) {
      if (!excluded.contains(items[i])) {
        comboBox.addItem(items[i]);
      }
    }
  }

  /**
   * Forces a white background and replaces any bold or italic font with a plain one of the same
   * name and size.
   */
  public void setBG(Component comp) {
    comp.setBackground(Color.WHITE);
    if (!comp.getFont().isPlain())
      comp.setFont(new Font(comp.getFont().getName(), Font.PLAIN,
                            comp.getFont().getSize()));
  }

  public void selectObject(JComboBox comboBox, StorageObject so) {
    comboBox.setSelectedItem(so);
  }

  /**
   * Builds the title as caption, a dash and the given name, for example "Properties - TS1".
   */
  protected void initCaption(String name) {
    StringBuffer sb = new StringBuffer();
    sb.append(getCaption()).append(" - ").append(name); //$NON-NLS-1$

    setTitle(sb.toString());
  }

  /**
   * Sets the tab pane's preferred size, which the init*View methods read to size their text areas,
   * so call this before them.
   */
  protected void setHeight(int height) {
    getPane().setPreferredSize(new Dimension(dialogWidth,
                                             height));
  }

  public StorageObject getStorageObject() {
    return storageObject;
  }


  /**
   * clearOnDispose runs before onCancel. dispose then triggers windowClosed, which clears the
   * object's visibility.
   */
  private class CancelAction
    implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      clearOnDispose();
      onCancel();
      AbstractPropertyDialog.this.dispose();
    }
  }

  /**
   * The object is marked dirty only if its XML changed since the last successful OK or Apply, or
   * if there was no initial string. Clearing showForFirstTime stops a later cancel from removing a
   * confirmed object.
   */
  private class OKAction
    implements ActionListener {
    public void actionPerformed(ActionEvent ae) {

      if (canExit()) {

        setProperties();

        String newObjectStatus =
          appView.getXMLTransformationManager().getFilteredXMLString(storageObject);

        if (oldObjectStatus != null) {
          if (!oldObjectStatus.equals(newObjectStatus)) {
            storageObject.setDirty(true);
            oldObjectStatus = newObjectStatus;
          }
        } else {
          storageObject.setDirty(true);
        }

        storageObject.setShowForFirstTime(false);
        clearOnDispose();
        AbstractPropertyDialog.this.dispose();
      }
    }

  }

  /**
   * Same commit and dirty check as OK, but the dialog stays open. postProcessingInApply runs
   * before the new XML string is taken, so its changes count toward the dirty check. The title is
   * refreshed from the untrimmed name text.
   */
  private class ApplyAction
    implements ActionListener {
    public void actionPerformed(ActionEvent ae) {

      if (canExit()) {
        setProperties();
          postProcessingInApply();
        String newObjectStatus =
          appView.getXMLTransformationManager().getFilteredXMLString(storageObject);

        if (oldObjectStatus != null) {
          if (!oldObjectStatus.equals(newObjectStatus)) {
            storageObject.setDirty(true);
            oldObjectStatus = newObjectStatus;
          }
        } else {
          storageObject.setDirty(true);
        }

        storageObject.setShowForFirstTime(false);

        StringBuffer sb = new StringBuffer();
        sb.append(getCaption()).append(" - ").append(tfName.getText()); //$NON-NLS-1$

        setTitle(sb.toString());

      }
    }

  }


  protected void clearOnDispose() {
  }

  /**
   * Both OK and Apply clear showForFirstTime, so remove() is called only when a never-confirmed
   * object is cancelled.
   */
  protected void onCancel() {
    if (storageObject.showForFirstTime()) {
      storageObject.remove();
    }
  }

  protected void postProcessingInApply(){}
  
  /**
   * False for a read-only object, or when the application-wide viewer or logical-model-only flag
   * is set.
   */
  protected boolean isEditable() {
    if (getStorageObject().isReadOnly()) {
      return false;
    }
    return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
  }

  protected void selectName() {
    tfName.requestFocus();
    tfName.selectAll();
  }
  /**
   * The dialog becomes modal for objects flagged showModal or shown for the first time. Controls
   * are disabled before the dialog appears, and the name text is preselected so typing replaces
   * it.
   */
  public void show() {
    if(storageObject.showModal || storageObject.showForFirstTime()) {
      this.setModal(true);
    }
    selectName();
    if (!isEditable()) {
      disableControls(this);
    }
    super.show();
    storageObject.setDialogVisible(true, this);
  }

  /**
   * Walks the component tree recursively. Tables, buttons and lists are left enabled and their
   * children are not visited, so Close still works. Tabbed panes and labels stay enabled so tabs
   * can still be switched, but their children are disabled.
   */
  private void disableControls(Container c) {
    Component[] comps = c.getComponents();
    for (int i = 0; i < comps.length; i++) {
      Component comp = comps[i];
      if (!(comp instanceof JTable) && !(comp instanceof JButton) && !(comp instanceof JList)) {
        if (!(comp instanceof JTabbedPane) && !(comp instanceof JLabel)) {
          comp.setEnabled(false);
        }
        if (comp instanceof Container) {
          disableControls((Container)comp);
        }
      }
    }
    
  }

  /**
   * A null old size counts as unchanged unless the field holds a positive value. For example, null
   * with 0 gives false, null with 3 gives true, and 5 with 7 gives true.
   */
  protected boolean notEquals(Integer old_size,
                              JIntegerField tfLogical) {
    int size = tfLogical.getIntValue();
    return (old_size == null && size > 0) ||
           (old_size != null && old_size.intValue() != size);
  }

  /**
   * A change is reported when exactly one side is non-empty according to
   * StringUtilities.isNotEmpty, or when the old name is non-null and differs from the field text
   * under equals.
   */
  protected boolean notEquals(String name, JTextField tfName) {
    String newName = tfName.getText();
    return (StringUtilities.isNotEmpty(name) &&
            !StringUtilities.isNotEmpty(newName)) ||
           (!StringUtilities.isNotEmpty(name) &&
            StringUtilities.isNotEmpty(newName)) ||
            (name != null &&
             !name.equals(newName));
  }

  /**
   * With flag set, a change means the combo now shows yes_no. Without it, a change means the
   * selection equals old_type. The value compared with equals must be non-null in each case.
   */
  protected boolean notEquals(boolean flag, JComboBox cbType,
                              Object old_type, Object yes_no) {
    Object new_type = cbType.getSelectedItem();
    return (flag && yes_no.equals(new_type)) ||
           (!flag && old_type.equals(new_type));
  }

  /**
   * A and B are parallel arrays: the first match in A returns B at the same index, so B must be at
   * least as long as A. No match gives an empty string.
   */
  protected String translate(String value, String[] A, String[] B) {
    for (int i = 0; i < A.length; i++) {
      if (A[i].equals(value)) {
        return B[i];
      }
    }
    return ""; //$NON-NLS-1$
  }

  /**
   * Maps the stored keywords "YES" and "NO" to localized text; any other value, including null, is
   * returned unchanged.
   */
  public static String translateYesNoForDisplay(String value) {
    if ("YES".equals(value)) {
      return YES;
    }
    if ("NO".equals(value)) {
      return NO;
    }
    return value;
  }

  /**
   * The reverse of translateYesNoForDisplay: localized YES and NO become the fixed keywords, and
   * other values pass through.
   */
  public static String translateYesNoForStorage(String value) {
    if (YES.equals(value)) {
      return "YES";
    }
    if (NO.equals(value)) {
      return "NO";
    }
    return value;
  }

  /**
   * Checks NONE first, then falls back to the YES/NO mapping.
   */
  public static String translateNoneYesNoForDisplay(String value) {
    if ("NONE".equals(value)) {
      return NONE;
    }
    return translateYesNoForDisplay(value);
  }

  public static String translateNoneYesNoForStorage(String value) {
    if (NONE.equals(value)) {
      return "NONE";
    }
    return translateYesNoForStorage(value);
  }

}
