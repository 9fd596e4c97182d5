/*
 * Collects a name and an optional description for a new design through a small modal dialog. The
 * constructor builds two labelled text rows and the OK/Cancel button panel into this component. On
 * first use getDialog wraps the component in a JDialog, and showDialog blocks the caller until
 * that dialog closes. OK checks the name, copies both fields and closes, while Cancel only closes.
 * Afterwards the caller reads the result through getName and getDescription.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.EmptyFieldException;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Dialog used to create a new design
 */
public class NewRepositoryDesignDialog extends CustomDialog implements AbstractEditorConstants
{
  /**
   * Starts as the constructor's value, which pre-fills the name field; it is overwritten only when
   * OK succeeds, so after Cancel it still holds that initial value.
   */
  private String name;
  /**
   * Empty by default, so the description field starts blank and getDescription returns "" after
   * Cancel.
   */
  private String description = "";

  private JDialog dialog;

  private JPanel buttonPanel;

  private JTextField tfName;

  private JTextField tfDescription;

  /**
   * Shared by both labels, so both text fields start at the same horizontal position.
   */
  private Dimension defaultLBSize = new Dimension(70, 20);

  private Dimension defaultSize = new Dimension(200, 20);

  public NewRepositoryDesignDialog(ApplicationView frame, String name)
  {
    super(frame);
    this.name = name;
    // The panels must be added before getDialog first runs, because getDialog packs the window to
    // the size of this component's contents.
    add(initMainPanel(), BorderLayout.CENTER);
    add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.util.CustomDialog#close()
   */
  protected void close() {
    getDialog().dispose();
  }

  @Override
  protected Window getDialog() {
    // Built once and reused. This component is added before pack, and centering comes after pack
    // so it uses the final size. Being modal makes showDialog block.
    if (dialog == null) {
      dialog =
          new JDialog(getApplicationView().getFrame(),
              Messages.getString("NewRepositoryDesignDialog.SetDesignDetails"));
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(this);
      setDefaultActions(dialog);
      dialog.pack();
      dialog.setModal(true);
      dialog.setResizable(false);
      CommonUtil.centerOnScreen(dialog);
    }

    return dialog;
  }

  protected String getHelpIndex() {
    return null;
  }

  /**
   * The first component keeps its preferred width on the left, and the second takes the rest of
   * the row.
   */
  protected JPanel createRow(Component comp1, Component comp2) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(comp1, BorderLayout.WEST);
    panel.add(comp2, BorderLayout.CENTER);
    return (panel);
  }

  /**
   * Shows the dialog.
   */
  public void showDialog() {
    getDialog().setVisible(true);
  }

  private JPanel initMainPanel() {
    JPanel mainPanel = new JPanel();
    mainPanel.setPreferredSize(new Dimension(290, 70));

    Border lineBorder = BorderFactory.createEtchedBorder();
    mainPanel.setBorder(lineBorder);

    JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
    JPanel rowPanels = new JPanel(new GridLayout(0, 1, 10, 10));

    // Row 1
    JLabel lbName = new JLabel(LB_NAME);
    lbName.setPreferredSize(defaultLBSize);
    tfName = new JTextField(name);
    tfName.setPreferredSize(defaultSize);
    JPanel panel_1 = createRow(lbName, tfName);
    rowPanels.add(panel_1);

    // Row 2
    JLabel lbDescription = new JLabel(LB_DESCRIPTION);
    lbDescription.setPreferredSize(defaultLBSize);
    tfDescription = new JTextField(description);
    tfDescription.setPreferredSize(defaultSize);
    JPanel panel_2 = createRow(lbDescription, tfDescription);
    rowPanels.add(panel_2);

    contentPanel.add(rowPanels, BorderLayout.NORTH);
    mainPanel.add(contentPanel);

    return mainPanel;

  }

  protected JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton wButton = new JButton(Messages.getString("DesignPropertiesDialog.OK"));
      wButton.setMnemonic('O');
      wButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
          try {
            // Only a completely empty name is rejected, so a name made of spaces passes. Throwing
            // skips the copy and close below, and the catch shows the message while the dialog
            // stays open, with focus already on the name field.
            if ("".equalsIgnoreCase(tfName.getText())) {
              tfName.requestFocus();
              throw new EmptyFieldException(Messages
                  .getString("NewRepositoryDesignDialog.NotEmptyName"));
            }

            NewRepositoryDesignDialog.this.name = NewRepositoryDesignDialog.this.tfName.getText();
            NewRepositoryDesignDialog.this.description =
                NewRepositoryDesignDialog.this.tfDescription.getText();
            close();
          } catch (EmptyFieldException efe) {
            JOptionPane.showMessageDialog(NewRepositoryDesignDialog.this, efe.getMessage(), Messages
                .getString("NewRepositoryDesignDialog.Error"), JOptionPane.ERROR_MESSAGE);
          }
        }
      });
      wButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      buttonPanel.add(wButton);

      JButton cButton = new JButton(Messages.getString("NewRepositoryDesignDialog.Cancel"));
      cButton.setMnemonic('C');
      // Closes without copying the fields, so name and description keep their earlier values.
      cButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent ae) {
          close();
        }
      });
      cButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      buttonPanel.add(cButton);
    }

    return buttonPanel;
  }

  /**
   * return the name of the design.
   * 
   * @return The name of the design.
   */
  public String getName() {
    // Overrides the component name getter, so for this component it returns the design name rather
    // than a value set through Component.setName.
    return name;
  }

  /**
   * return the description of the design.
   * 
   * @return The description of the design.
   */
  public String getDescription() {
    return description;
  }

}
