/*
 * Runs a small modal dialog for editing the number and description of one DDL exception. The
 * constructor builds a number field and a description area over an OK/Cancel row. initProperties
 * loads the exception's values into these fields, and showDialog centres the window and shows it.
 * OK copies the fields back to the exception and disposes the window, while Cancel or closing the
 * window disposes it without writing anything. The window is created on the first call to
 * getDialog and reused after that.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DDLExceptionPropertyDialog extends CustomDialog
{
  private JDialog dialog;
  private JPanel buttonPanel;
  private JPanel general;
  private JIntegerField ifNumber;
  /**
   * Shared sizes for the labels and single-line fields: 90 by 20 and 250 by 20 pixels.
   */
  private static Dimension labelSize = new Dimension(90, 20);
  private static Dimension fieldSize = new Dimension(250, 20);
  private JTextArea taDescription;
  private DDLException ddlException;
  private JButton bnOK;
  /**
   * Owner of the JDialog, so the modal window opens on top of that dialog.
   */
  private Dialog parent;
  
  public DDLExceptionPropertyDialog(ApplicationView applicationview, DDLException ddlexception, Dialog parent)
  {
    super(applicationview);
    this.ddlException = ddlexception;
    this.parent = parent;
    general = new JPanel();
    general.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    initGeneral();
    add(general, BorderLayout.CENTER);
    add(getButtonPanel(),BorderLayout.SOUTH);
  }
  
  private void initGeneral()
  {
    JPanel pn = new JPanel(new BorderLayout(0, 10));
    JLabel lb = new JLabel(Messages.getString("DDLExceptionPropertyDialog.Number")); //$NON-NLS-1$
    lb.setPreferredSize(labelSize);
    ifNumber = new JIntegerField();
    ifNumber.setPreferredSize(fieldSize);
    pn.add(createRow(lb, ifNumber), BorderLayout.NORTH);

    lb = new JLabel(Messages.getString("DDLExceptionPropertyDialog.Description")); //$NON-NLS-1$
    lb.setPreferredSize(labelSize);
    taDescription = new JTextArea();
    JScrollPane sp = new JScrollPane(taDescription);
    // The description gets its own 250 by 180 pixel scroll area, and BorderLayout.CENTER gives it
    // the space below the number row.
    sp.setPreferredSize(new Dimension(250, 180));
    pn.add(createRow(lb, sp), BorderLayout.CENTER);

    general.add(pn);
  }

  protected JPanel createRow(Component component1, Component component2)
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(component1, BorderLayout.WEST);
    panel.add(component2, BorderLayout.CENTER);
    return panel;
  }

  protected JPanel getButtonPanel()
  {
    if(buttonPanel == null)
    {
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      bnOK = new JButton(Messages.getString("DDLExceptionPropertyDialog.OK")); //$NON-NLS-1$
      bnOK.setMnemonic(KeyEvent.VK_O);
      bnOK.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          // Saving happens before close, while the fields still hold the edited values.
          setProperties();
          close();
        }
      });
      JButton button1 = new JButton(Messages.getString("DDLExceptionPropertyDialog.Cancel")); //$NON-NLS-1$
      button1.setMnemonic(KeyEvent.VK_C);
      button1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          close();
        }
      });
      bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      button1.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      buttonPanel.add(bnOK);
      buttonPanel.add(button1);
    }
    return buttonPanel;
  }
  
  /**
   * Builds the window on the first call only. Every call, including the ones from showDialog and
   * close, moves focus to the number field and selects its text so that typing replaces it.
   */
  protected Window getDialog()
  {
    if(dialog == null)
    {
      dialog = new JDialog(parent, Messages.getString("DDLExceptionPropertyDialog.DDLExceptionProperties")); //$NON-NLS-1$
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(this);
      // Makes Enter act as OK, so it saves as well as closes.
      dialog.getRootPane().setDefaultButton(bnOK);
      setDefaultActions(dialog, false);
      dialog.pack();
      dialog.setResizable(false);
      // Because the window is modal, show() in showDialog blocks until OK, Cancel or the close box
      // disposes it.
      dialog.setModal(true);
    }
    ifNumber.requestFocus();
    ifNumber.selectAll();
    return dialog;
  }
  
  public void showDialog()
  {
    CommonUtil.centerOnScreen( getDialog());
    getDialog().show();
  }
  protected void close()
  {
    getDialog().dispose();
  }

  protected String getHelpIndex()
  {
    return ""; //$NON-NLS-1$
  }
  
  /**
   * Must be called before showDialog; otherwise the fields start empty and OK writes whatever they
   * hold back onto the exception.
   */
  public void initProperties()
  {
    ifNumber.setValue(ddlException.getNumber());
    taDescription.setText(ddlException.getDescription());
  }
  
  /**
   * getIntValue turns the number field's text into the exception's number.
   */
  private void setProperties(){
    ddlException.setNumber(ifNumber.getIntValue());
    ddlException.setDescription(taDescription.getText());
  }
}
