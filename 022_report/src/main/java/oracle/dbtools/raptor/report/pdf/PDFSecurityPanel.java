/*
 * Builds and drives a Swing panel for the security settings of PDF export: an overall security
 * switch, an open password, a permissions group with its own password and four permission
 * checkboxes, and a choice between encrypting all content or all but metadata.
 * assignPDFFormatValues loads a PDFFormatOptions object into the widgets. getPanel lays them out,
 * loading stored preferences first if nothing was assigned, and getPDFFormatOptions writes the
 * widget state back into that same object. The panel listens to four of its own checkboxes to keep
 * enabled and selected states consistent: security off disables everything below it, a required
 * open password forces permissions on, and allowed copying forces accessible-device copying on.
 * validatePassword checks that each password whose checkbox is selected is filled in, and leaves a
 * message for getErrorMessage.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.ide.util.ResourceUtils;

/**
 * Acts as its own ItemListener, so itemStateChanged receives events from the security,
 * open-password, permissions and copying checkboxes registered in init; the other widgets are not
 * listened to.
 */
public class PDFSecurityPanel implements IPDFOptions, ItemListener {
  private static final long serialVersionUID = 1L;

  /**
   * The options object being edited. It is null until assignPDFFormatValues runs, and
   * getPDFFormatOptions writes the widget state back into this same instance.
   */
  private PDFFormatOptions _pdfFormat = null;
  /**
   * Both password fields are created in assignPDFFormatValues rather than in init, so they are
   * null until options have been assigned; getPanel and the enable helpers rely on that call
   * having happened.
   */
  private JPasswordField _openPassword = null;
  private JPasswordField _permissionPassword = null;
  private JCheckBox _securityAllowed = null;
  private JCheckBox _openPasswordRequired = null;
  private JCheckBox _permissionsAllowed = null;
  private JCheckBox _printingAllowed = null;
  private JCheckBox _copyingAllowed = null;
  private JCheckBox _updatingAllowed = null;
  private JCheckBox _ADCopyingAllowed = null;
  private JRadioButton _encryptAll = null;
  private JRadioButton _encryptAllExceptMetadata = null;
  private JTextPane _permissionInstructions = null;
  /**
   * Set only when validatePassword fails, so after a later success it still holds the earlier
   * failure's text.
   */
  private String _errorMessage = null;
  /**
   * Row counter shared by the layout code in getPanel. It is reset to zero before each sub-panel,
   * and most rows are placed with ++_row, so their first row is 1.
   */
  private int _row = 0;

  public PDFSecurityPanel() {
    super();
    init();
  }

  private void init() {
    _securityAllowed = new JCheckBox();
    _permissionsAllowed = new JCheckBox();
    _openPasswordRequired = new JCheckBox();
    _printingAllowed = new JCheckBox();
    _copyingAllowed = new JCheckBox();
    _updatingAllowed = new JCheckBox();
    _ADCopyingAllowed = new JCheckBox();
    _permissionInstructions = new JTextPane();
    _encryptAll = new JRadioButton();
    _encryptAllExceptMetadata = new JRadioButton();
    // Only these four checkboxes steer other widgets; printing, updating, accessible-device
    // copying and the radio buttons are read only when options are collected.
    _securityAllowed.addItemListener(this);
    _openPasswordRequired.addItemListener(this);
    _permissionsAllowed.addItemListener(this);
    _copyingAllowed.addItemListener(this);
  }

  @Override
  public JPanel getPanel() {
    // With no options assigned yet, stored preferences are loaded first; this also creates the
    // password fields that the labels and layout below need.
    if (_pdfFormat == null) {
      assignPDFFormatValues(new PDFConfig().getPDFPreferences());
    }

    JLabel openPasswordLabel = new JLabel();
    JLabel permissionPasswordLabel = new JLabel();

    ResourceUtils.resLabel(openPasswordLabel, _openPassword, PDFArb.getString("OPEN_PASSWORD"));
    ResourceUtils.resLabel(permissionPasswordLabel, _permissionPassword,
                           PDFArb.getString("PERMISSION_PASSWORD"));
    ResourceUtils.resButton(_securityAllowed, PDFArb.getString("SECURITY_ALLOWED"));
    ResourceUtils.resButton(_permissionsAllowed, PDFArb.getString("PERMISSION_TITLE"));
    ResourceUtils.resButton(_openPasswordRequired, PDFArb.getString("OPEN_PASSWORD_REQUIRED"));
    ResourceUtils.resButton(_printingAllowed, PDFArb.getString("ALLOW_PRINTING"));
    ResourceUtils.resButton(_copyingAllowed, PDFArb.getString("ALLOW_COPYING"));
    ResourceUtils.resButton(_updatingAllowed, PDFArb.getString("ALLOW_UPDATING"));
    ResourceUtils.resButton(_ADCopyingAllowed, PDFArb.getString("ALLOW_AD_COPYING"));
    ResourceUtils.resButton(_encryptAll, PDFArb.getString("ENCRYPT_ALL"));
    ResourceUtils.resButton(_encryptAllExceptMetadata,
                            PDFArb.getString("ENCRYPT_ALL_EXCEPT_METADATA"));

    // Security enabled
    JPanel securityPanel = new JPanel(new GridBagLayout());
    _row = 0;
    // The checkbox sits in column 0 and a glue cell with weight 1.0 soaks up the spare width and
    // height, keeping the checkbox at the top left.
    securityPanel.add(_securityAllowed, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                              GridBagConstraints.FIRST_LINE_START,
                                                              GridBagConstraints.NONE,
                                                              new Insets(6, 6, 0, 6), 0, 0));
    securityPanel.add(Box.createGlue(), new GridBagConstraints(1, _row, 2, 1, 1.0, 1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.NONE,
                                                               new Insets(0, 0, 0, 0), 0, 0));
    // Open Password
    JPanel openPasswordPanel = new JPanel(new GridBagLayout());
    _row = 0;
    openPasswordPanel.add(_openPasswordRequired, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                                        GridBagConstraints.FIRST_LINE_START,
                                                                        GridBagConstraints.NONE,
                                                                        new Insets(6, 6, 0, 6), 0,
                                                                        0));
    // The left inset of 25 indents the label beneath the checkbox on the row above.
    openPasswordPanel.add(openPasswordLabel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.FIRST_LINE_START,
                                                                    GridBagConstraints.NONE,
                                                                    new Insets(6, 25, 0, 6), 0,
                                                                    0));
    // An ipadx of 150 adds that many pixels to the field's minimum width, and the HORIZONTAL fill
    // lets it stretch further when its cell grows.
    openPasswordPanel.add(_openPassword, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0,
                                                                GridBagConstraints.FIRST_LINE_START,
                                                                GridBagConstraints.HORIZONTAL,
                                                                new Insets(6, 0, 0, 6), 150, 0));
    openPasswordPanel.add(Box.createGlue(), new GridBagConstraints(2, _row, 2, 1, 1.0, 1.0,
                                                                   GridBagConstraints.CENTER,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(0, 0, 0, 0), 0, 0));
    //----------------------------------------------
    // Permissions
    //----------------------------------------------
    JPanel permissionsPanel = new JPanel(new GridBagLayout());
    _row = 0;
    String instructions = PDFArb.getString("PERMISSION_INSTRUCTION");
    // The instruction pane is made read-only, transparent and unfocusable so that it reads as
    // static text and is skipped when tabbing.
    _permissionInstructions.setText(instructions);
    _permissionInstructions.setEditable(false);
    _permissionInstructions.setOpaque(false);
    _permissionInstructions.setRequestFocusEnabled(false);
    _permissionInstructions.setFocusable(false);
    // Placed at row 0 without pre-incrementing, unlike the first rows of the other sub-panels, so
    // the glue, the password row and the checkboxes follow on rows 1 through 6.
    permissionsPanel.add(_permissionInstructions, new GridBagConstraints(0, _row, 2, 1, 0.0, 0.0,
                                                                         GridBagConstraints.FIRST_LINE_START,
                                                                         GridBagConstraints.HORIZONTAL,
                                                                         new Insets(6, 6, 0, 6), 0,
                                                                         0));

    permissionsPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 1, 1, 0.5, 0.5,
                                                                  GridBagConstraints.CENTER,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(0, 0, 0, 0), 0, 0));
    // Permission Password
    JPanel permissionPasswordPanel = new JPanel(new GridBagLayout());
    // The label and field share one row of a nested grid, which is then placed as a single cell of
    // the permissions panel.
    permissionPasswordPanel.add(permissionPasswordLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                                                0.0,
                                                                                GridBagConstraints.FIRST_LINE_START,
                                                                                GridBagConstraints.NONE,
                                                                                new Insets(1, 0, 0,
                                                                                           6), 0,
                                                                                0));
    permissionPasswordPanel.add(_permissionPassword, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                                                                            GridBagConstraints.FIRST_LINE_START,
                                                                            GridBagConstraints.HORIZONTAL,
                                                                            new Insets(1, 0, 0,
                                                                                       6), 150, 0));


    permissionsPanel.add(permissionPasswordPanel, new GridBagConstraints(0, ++_row, 2, 1, 0.0,
                                                                         0.0,
                                                                         GridBagConstraints.FIRST_LINE_START,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(10, 10, 0, 6),
                                                                         0, 0));
    // The 25-pixel left inset indents the four permission checkboxes beneath the password row.
    permissionsPanel.add(_printingAllowed, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                                  GridBagConstraints.FIRST_LINE_START,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(10, 25, 0, 6), 0, 0));
    permissionsPanel.add(_copyingAllowed, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                                 GridBagConstraints.FIRST_LINE_START,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(6, 25, 0, 6), 0, 0));
    permissionsPanel.add(_updatingAllowed, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                                  GridBagConstraints.FIRST_LINE_START,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(6, 25, 0, 6), 0, 0));
    permissionsPanel.add(_ADCopyingAllowed, new GridBagConstraints(0, ++_row, 2, 1, 0.0, 0.0,
                                                                   GridBagConstraints.FIRST_LINE_START,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(6, 25, 6, 6), 0, 0));
    // The permissions checkbox is handed to TitledPane together with the panel instead of being
    // added to a grid, so it appears nowhere else in the layout.
    TitledPane permissionsPane = new TitledPane(_permissionsAllowed, permissionsPanel);

    //----------------------------------------------
    // Encryption Options
    //----------------------------------------------
    JPanel encryptionPanel = new JPanel(new GridBagLayout());
    _row = 0;

    // The button group makes selecting one encryption choice deselect the other.
    ButtonGroup group = new ButtonGroup();
    group.add(_encryptAll);
    group.add(_encryptAllExceptMetadata);

    encryptionPanel.add(_encryptAll, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0,
                                                            GridBagConstraints.FIRST_LINE_START,
                                                            GridBagConstraints.NONE,
                                                            new Insets(6, 10, 0, 6), 0, 0));

    encryptionPanel.add(_encryptAllExceptMetadata, new GridBagConstraints(0, ++_row, 1, 1, 0.0,
                                                                          0.0, GridBagConstraints.FIRST_LINE_START,
                                                                          GridBagConstraints.NONE,
                                                                          new Insets(6, 10, 8, 6),
                                                                          0, 0));

    encryptionPanel.add(Box.createGlue(), new GridBagConstraints(1, _row, 2, 1, 1.0, 1.0,
                                                                 GridBagConstraints.CENTER,
                                                                 GridBagConstraints.NONE,
                                                                 new Insets(0, 0, 0, 0), 0, 0));
    UIUtils.makeTitledBorder(encryptionPanel, PDFArb.getString("ENCRYPTION_TITLE"));

    // The main grid stacks security, open password, permissions and encryption in rows 0, 1, 3 and
    // 5, with glue rows between them and after them.
    _row = 0;
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.add(securityPanel, new GridBagConstraints(0, _row, 2, 1, 0.0, 0.0,
                                                        GridBagConstraints.FIRST_LINE_START,
                                                        GridBagConstraints.NONE,
                                                        new Insets(6, 0, 0, 0), 0, 0));

    mainPanel.add(openPasswordPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0,
                                                            GridBagConstraints.FIRST_LINE_START,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(10, 0, 0, 8), 0, 0));

    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so this glue spans the
    // rest of its row and column; its 0.5 weights share spare space with the other glue cells.
    mainPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 0, 0, 0.5, 0.5,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.NONE,
                                                           new Insets(0, 0, 0, 0), 0, 0));

    mainPanel.add(permissionsPane, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.FIRST_LINE_START,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(10, 0, 0, 8), 0, 0));

    mainPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 0, 0, 0.5, 0.5,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.NONE,
                                                           new Insets(0, 0, 0, 0), 0, 0));

    mainPanel.add(encryptionPanel, new GridBagConstraints(0, ++_row, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.FIRST_LINE_START,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(10, 0, 0, 8), 0, 0));

    //vertical glue
    mainPanel.add(Box.createGlue(), new GridBagConstraints(0, ++_row, 1, 1, 1.0, 1.0,
                                                           GridBagConstraints.CENTER,
                                                           GridBagConstraints.NONE,
                                                           new Insets(0, 0, 0, 0), 0, 0));

    // A new panel tree is built on each call around the same widget instances; adding a Swing
    // component to a new container moves it out of any panel built earlier.
    return mainPanel;
  }

  @Override
  public void assignPDFFormatValues(PDFFormatOptions options) {
    // The options object is kept by reference, so getPDFFormatOptions later writes changes back
    // into the caller's instance.
    _pdfFormat = options;
    // New password fields are created before any checkbox is set, because setSelected below can
    // fire itemStateChanged, whose helpers call setEnabled on these fields.
    _openPassword = new JPasswordField(_pdfFormat.getOpenPassword());
    _permissionPassword = new JPasswordField(_pdfFormat.getPermissionPassword());
    _securityAllowed.setSelected(_pdfFormat.isSecurityAllowed());
    _permissionsAllowed.setSelected(_pdfFormat.isPermissionsAllowed());
    _openPasswordRequired.setSelected(_pdfFormat.isOpenPasswordRequired());
    _printingAllowed.setSelected(_pdfFormat.isPrintingAllowed());
    _copyingAllowed.setSelected(_pdfFormat.isCopyingAllowed());
    _updatingAllowed.setSelected(_pdfFormat.isUpdatingAllowed());
    _ADCopyingAllowed.setSelected(_pdfFormat.isAccessibleDevicesCopyingAllowed());
    // A null level throws NullPointerException in the switch. EXCLUDE_METADATA selects the second
    // radio button, and any other level selects encrypt-all.
    PDFFormatOptions.ENCRYPTION_LEVEL encryptionLevel = _pdfFormat.getEncryptionLevel();
    switch (encryptionLevel) {
      case EXCLUDE_METADATA:
        _encryptAllExceptMetadata.setSelected(true);
        break;
      default:
        _encryptAll.setSelected(true);
    }
    // setSelected fires no event when the value does not change, so the dependent states are
    // applied explicitly here. Permissions must come before the open password:
    // enableDisablePermissions re-enables the permissions checkbox, and enableDisableOpenPassword
    // may then lock it again when an open password is required.
    enableDisablePermissions(_securityAllowed.isSelected(), true);
    enableDisableOpenPassword(_securityAllowed.isSelected(), true);
    enableDisableEncryption(_securityAllowed.isSelected());
    // Only a selected copying box is applied. When it is clear, the accessible-device box keeps
    // its stored value and the enabled state set above.
    if (_copyingAllowed.isSelected()) {
      enableDisableAccessibilityCopying(_copyingAllowed.isSelected());
    }
  }

  @Override
  public PDFFormatOptions getPDFFormatOptions() {
    // Returns null without touching the widgets if no options were assigned, since the password
    // fields would not exist yet.
    if (_pdfFormat != null) {
      // String.valueOf on the char array turns the typed characters into text; an empty field
      // gives an empty string.
      _pdfFormat.setOpenPassword(String.valueOf(_openPassword.getPassword()));
      _pdfFormat.setPermissionPassword(String.valueOf(_permissionPassword.getPassword()));
      _pdfFormat.setSecurityAllowed(_securityAllowed.isSelected());
      _pdfFormat.setOpenPasswordRequired(_openPasswordRequired.isSelected());
      _pdfFormat.setPermissionsAllowed(_permissionsAllowed.isSelected());
      _pdfFormat.setPrintingAllowed(_printingAllowed.isSelected());
      _pdfFormat.setCopyingAllowed(_copyingAllowed.isSelected());
      _pdfFormat.setUpdatingAllowed(_updatingAllowed.isSelected());
      _pdfFormat.setAccessibleDevicesCopyingAllowed(_ADCopyingAllowed.isSelected());
      // Any state other than the except-metadata button being selected, including neither button
      // selected, maps to ENTIRE_CONTENT.
      PDFFormatOptions.ENCRYPTION_LEVEL level = null;
      if (_encryptAllExceptMetadata.isSelected()) {
        level = PDFFormatOptions.ENCRYPTION_LEVEL.EXCLUDE_METADATA;
      } else {
        level = PDFFormatOptions.ENCRYPTION_LEVEL.ENTIRE_CONTENT;
      }
      _pdfFormat.setEncryptionLevel(level);
    }
    return _pdfFormat;
  }

  /**
   * Checks that the passwords required by the selected options are entered.
   * On failure the message is available from getErrorMessage().
   */
  public boolean validatePassword() {
    // With security off nothing is required, and _errorMessage is left as it was.
    if (_securityAllowed.isSelected() == false) {
      return true;
    }
    String text = null;
    StringBuffer msg = new StringBuffer();

    if (_openPasswordRequired.isSelected()) {
      text = String.valueOf(_openPassword.getPassword());
      if (text == null || text.isEmpty()) {
        msg.append(PDFArb.getString("OPEN_PASSWORD_MISSING"));
        // Focus goes to the first missing field, and the open password comes first.
        _openPassword.requestFocus();
      }
    }
    if (_permissionsAllowed.isSelected()) {
      text = String.valueOf(_permissionPassword.getPassword());
      if (text == null || text.isEmpty()) {
        // If the open password already failed, only a newline is added and focus stays on the open
        // password field. For example, with both boxes checked and both fields empty, the message
        // is the two texts joined by one newline.
        if (msg.length() > 0) {
          msg.append("\n");
        } else {
          _permissionPassword.requestFocus();
        }
        msg.append(PDFArb.getString("PERMISSION_PASSWORD_MISSING"));
      }
    }
    if (msg.length() > 0) {
      _errorMessage = msg.toString();
      return false;
    }
    return true;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Each branch reads the checkbox's current isSelected value instead of the event's state, so
    // selection and deselection go through the same path.
    ItemSelectable source = e.getItemSelectable();
    if (source == _securityAllowed) {
      // The security switch passes setVal true, so the permissions and open-password checkboxes
      // themselves are enabled or disabled, not only the widgets under them. The same order as in
      // assignPDFFormatValues lets the open-password rule lock permissions last.
      enableDisablePermissions(_securityAllowed.isSelected(), true);
      enableDisableOpenPassword(_securityAllowed.isSelected(), true);
      enableDisableEncryption(_securityAllowed.isSelected());
    } else if (source == _openPasswordRequired) {
      // The two child checkboxes pass setVal false, so only the widgets under them follow; their
      // own enabled state belongs to the security switch.
      enableDisableOpenPassword(_openPasswordRequired.isSelected(), false);
    } else if (source == _permissionsAllowed) {
      enableDisablePermissions(_permissionsAllowed.isSelected(), false);
    } else if (source == _copyingAllowed) {
      enableDisableAccessibilityCopying(_copyingAllowed.isSelected());
    }
  }

  /**
   * Returns the text from the most recent failed validatePassword call, or null if none has
   * failed.
   */
  public String getErrorMessage() {
    return _errorMessage;
  }

  /**
   * When setVal is true the permissions checkbox itself is set to enable, and when enabling, the
   * children follow that checkbox's selection. For example, security on with permissions unchecked
   * leaves the checkbox enabled and its children disabled. When setVal is false, enable goes
   * straight to the children.
   */
  private void enableDisablePermissions(boolean enable, boolean setVal) {
    if (setVal) {
      _permissionsAllowed.setEnabled(enable);
      if (enable) {
        enable = _permissionsAllowed.isSelected();
      }
    }
    _permissionPassword.setEnabled(enable);
    _printingAllowed.setEnabled(enable);
    _copyingAllowed.setEnabled(enable);
    _updatingAllowed.setEnabled(enable);
    _ADCopyingAllowed.setEnabled(enable);
    _permissionInstructions.setEnabled(enable);

  }

  /**
   * Handles the open-password checkbox and its field the same way, then applies the rule that a
   * required open password forces permissions on.
   */
  private void enableDisableOpenPassword(boolean enable, boolean setVal) {
    if (setVal) {
      _openPasswordRequired.setEnabled(enable);
      if (enable) {
        enable = _openPasswordRequired.isSelected();
      }
    }

    _openPassword.setEnabled(enable);

    // An open password forces permissions on
    if (_openPasswordRequired.isEnabled()) {
      if (_openPasswordRequired.isSelected()) {
        if (_permissionsAllowed.isSelected()) {
          if (_permissionsAllowed.isEnabled()) {
            _permissionsAllowed.setEnabled(false);
          }
        } else {
          // Selecting the permissions box fires itemStateChanged, and the explicit call below
          // enables the permission password and checkboxes directly before the box is locked.
          _permissionsAllowed.setSelected(true);
          enableDisablePermissions(true, false);
          // Disabling the permissions box keeps it from being cleared while an open password is
          // required.
          _permissionsAllowed.setEnabled(false);
        }
      } else {
        // Clearing the open-password requirement unlocks the permissions checkbox but leaves its
        // selection as it is.
        if (_permissionsAllowed.isEnabled() == false) {
          _permissionsAllowed.setEnabled(true);
        }
      }
    }
  }

  /**
   * The encryption radio buttons follow only the security switch; their selection is not changed.
   */
  private void enableDisableEncryption(boolean enable) {
    _encryptAll.setEnabled(enable);
    _encryptAllExceptMetadata.setEnabled(enable);
  }

  /**
   * Allowed copying forces accessible-device copying on and locks it. For example, checking
   * copying selects and disables that box, while unchecking copying clears and re-enables it, so
   * any earlier choice for it is lost.
   */
  private void enableDisableAccessibilityCopying(boolean enable) {
    if (enable) {
      if (_ADCopyingAllowed.isSelected() == false) {
        _ADCopyingAllowed.setSelected(true);
      }
      _ADCopyingAllowed.setEnabled(false);
    } else {
      _ADCopyingAllowed.setSelected(false);
      _ADCopyingAllowed.setEnabled(true);
    }
  }
}
