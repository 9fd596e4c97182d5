/*
 * Builds and runs a dialog that either creates a report folder under a parent FolderNode or edits
 * an existing child node's name, description and tooltip. The constructor builds the form and the
 * dialog, and the caller then calls runDialog. When the dialog reports an action, actionPerformed
 * trims the name and checks it against the parent's other children. If the name passes, the folder
 * is saved under a URL made from the parent URL and the name, the navigator is notified and the
 * dialog is disposed. If it fails, the messages that validation gathered in _errMsg are shown
 * instead.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.report.navigatorV2.Folder;
import oracle.dbtools.raptor.report.navigatorV2.FolderNode;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

public class ReportFolderDialog implements ActionListener  {
    /**
     * _parentNode receives new children and supplies the siblings for the duplicate check.
     * _childNode is null in create mode and is the edited node in edit mode.
     */
    private FolderNode _parentNode,_childNode;
    /**
     * A sibling whose label equals this name is skipped in the duplicate check, so an edited
     * folder may keep its own name.
     */
    private String _existName;
    private JEWTDialog _folderDialog;
    /**
     * Replaced on every validation and read by showError, so only messages from the latest attempt
     * are shown.
     */
    private StringBuffer _errMsg = new StringBuffer();
    private JTextField _name;
    private JTextArea _desc;
    private JTextField _toolTip;
    
    /**
     * 
     * @param someNode - parent node
     * @param child - child node for editting
     * @param existName - current name of editting child node
     */
    public ReportFolderDialog(FolderNode someNode, FolderNode child, String existName) {
        this._parentNode = someNode;
        this._childNode = child;
        this._existName = existName;
        init();
    }
    
    private void init() {
        String title = null;
        // A null child selects the create title; any other value selects edit.
        if (this._childNode == null) {
            title = ReportArb.getString("CREATE_FOLDER_TITLE");
        } else {
            title = ReportArb.getString("EDIT_FOLDER_TITLE");
        }
        JPanel folderPanel = getFolderPanel();
        HelpSystem.getHelpSystem().registerTopic(folderPanel, "f1_userdefinedreport_html");

        _folderDialog = (JEWTDialog)OnePageWizardDialogFactory.createJEWTDialog(folderPanel, null, title, 14);
        
        // The minimum size is the form's preferred size, so the dialog cannot be shrunk below what
        // the fields need.
        _folderDialog.setMinimumSize(folderPanel.getPreferredSize());
        _folderDialog.addActionListener(this);
        
        // The dialog's preferred size is padded by 100 pixels each way, e.g. 300x200 becomes
        // 400x300, before it is centred on the IDE window.
        Dimension d = _folderDialog.getPreferredSize();
        int height = (int)d.getHeight() +100;
        int width =  (int)d.getWidth() + 100;
        _folderDialog.setSize(width, height);
        _folderDialog.setPreferredSize(width, height); 

        IdeUtil.centerWindow(Ide.getMainWindow(), _folderDialog);
    }
    
    
    private JPanel getFolderPanel() {
        JPanel folderPanel = new JPanel(new GridBagLayout());
        JLabel nameLbl = new JLabel();
        JLabel descLbl = new JLabel();
        JLabel tipLbl = new JLabel();
        
        ResourceUtils.resLabel(nameLbl,this._name,ReportArb.getString("NAME"));
        ResourceUtils.resLabel(descLbl,this._desc,ReportArb.getString("DESCRIPTION"));
        ResourceUtils.resLabel(tipLbl,this._toolTip,ReportArb.getString("TOOLTIP"));
        
        int row = 0;
        _name = new JTextField();
        // Labels sit in column 0 with no weight, and fields sit in column 1 with weightx 1.0, so
        // the fields take all extra width.
        folderPanel.add(nameLbl,  new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 0, 6), 0, 0)); 
        folderPanel.add(_name, new GridBagConstraints(1, row, 1, 1, 1.0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
        
        _desc = new JTextArea();
        _desc.setRows(3);
        row++;
        folderPanel.add(descLbl,  new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10,10, 0, 6), 0, 0)); 
        // The description spans two columns and fills both ways with 0.5 weights, so it also takes
        // extra height.
        folderPanel.add(_desc, new GridBagConstraints(1, row, 2, 1, .5,.5, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(10,0, 0, 10), 0, 0));
        
        _toolTip = new JTextField();
        row++;
        folderPanel.add(tipLbl, new GridBagConstraints(0, row, 1, 1, 0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10,10, 10, 6), 0, 0)); 
        folderPanel.add(_toolTip, new GridBagConstraints(1, row, 1, 1, 1.0,0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10,0, 10, 10), 0, 0));

        // In edit mode the fields are pre-filled from the node's current folder and tooltip.
        if (this._childNode != null) {
            this._name.setText(this._childNode.getFolder().getName());
            this._desc.setText(this._childNode.getFolder().getDescription());
            this._toolTip.setText(this._childNode.getToolTipText());
        }
        
        return folderPanel;
    }
    
    public boolean runDialog() {
        return _folderDialog.runDialog();
    }

    public void actionPerformed(ActionEvent e) {
       //Trim white space entered by user
        int row = 0;
        // The trimmed text is written back into the field, so validation and the saved folder both
        // see the same name.
        if (_name != null && !_name.getText().isEmpty()) {
            _name.setText(_name.getText().trim());
        }
        
        // Only the save path disposes the dialog; a failed check just shows the error message.
        if (this.validateFolderInfo(this._name.getText()) == true) {
            this.saveFolderInformation();
        } else {
            this.showError();
        }
        
    }

    private boolean validateFolderInfo(String name) {
        this._errMsg = new StringBuffer();
        boolean inputValid = false;
        if (name == null || name.isEmpty()) {
            this._errMsg.append(ReportArb.getString("FOLDER_NAME_MISSING")).append("\n");
        } else {
          // Compares each sibling's short label with the new name, ignoring case, and stops at the
          // first match so the message is added once. Example: siblings "Sales" and "HR", editing
          // "Sales" to "hr": "HR" is not the existing name and equals "hr", so FOLDER_NAME_EXISTS
          // is reported. Renaming "Sales" to "SALES" passes.
          Iterator i = this._parentNode.getChildren();
          while (i.hasNext()) {
              DefaultContainer c = (DefaultContainer)i.next();
              //validate only if the new name and existing name are different and the new name already exist
              if (!this._existName.equalsIgnoreCase(c.getShortLabel())) { 
                  if (c.getShortLabel().equalsIgnoreCase(name)) {
                      this._errMsg.append(ReportArb.getString("FOLDER_NAME_EXISTS")).append("\n");
                      break;
                  }
              }               
          }//while
        }
         
        // The input is valid exactly when no message was appended.
        if (this._errMsg.length() > 0) {
            inputValid = false;
        } else {
            inputValid = true;
        }
        return inputValid;
    }

    private void saveFolderInformation() {
    
        try {
            // A fresh Folder is built in both modes; in edit mode it replaces the node's previous
            // folder object.
            Folder folder = new Folder(this._name.getText(),this._desc.getText());
            folder.settooltip(this._toolTip.getText());
            if (this._childNode == null) {   
                //add folder - 1. the url in the child node is the parent url with folder name
                FolderNode child = new FolderNode(new URL(this._parentNode.getURL() + "/" + this._name.getText()), folder);
                this._parentNode.add(child);
                // Tells listeners that the parent gained this child.
                UpdateMessage.fireChildAdded(this._parentNode, child);
            } else {
                //edit folder - 1. the url in the child node is the parent url with the new folder name
                this._childNode.setURL(new URL(this._parentNode.getURL() + "/" + this._name.getText()));
                this._childNode.setFolder(folder);
                // Edit mode fires both a structure change and a rename for the same node.
                UpdateMessage.fireStructureChanged(this._childNode);   
                UpdateMessage.fireObjectRenamed(this._childNode);              
            }
        } catch (Exception e) {
            // Any failure while building or attaching the node is logged at WARNING, with the top
            // stack frame as the message.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        // Runs after the try block, so the dialog closes even when saving failed and was only
        // logged.
        this._folderDialog.dispose();
    }
    
    private void showError(){
        // Joins every collected message, one per line, into a single error box owned by the folder
        // dialog.
        MessageDialog.error(this._folderDialog, this._errMsg.toString(), ReportArb.getString("FOLDER_ERROR"), null);
    }
}
