/*
 * A modal Swing form collects a relational model choice (one loaded model or all of them), a
 * control-file directory, a data-file directory, a table-to-file mapping text file and a
 * separator, then hands these to DB2_To_Oracle_CTLFileGenerator to write the load files. The
 * constructor builds the form rows and the button row into this panel, and getDialog wraps the
 * panel in a JDialog on first use. The Generate action checks that the required fields are
 * non-blank and then calls generate, which builds one generator per chosen model. Each "..."
 * button opens a URL chooser, writes the chosen path back into its text field, and stores the
 * parent folder in static fields so later browsing starts there.
 */
package oracle.dbtools.crest.swingui.editor.storage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.DB2_To_Oracle_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class DB2_To_Oracle_CTLFilesDialog extends CustomDialog {

    /**
     * Created on the first getDialog call and never reset to null, so close and later showDialog
     * calls all work on this same window.
     */
    private JDialog dialog;
    private JButton bnCancel;
    /**
     * Assigned in initButtonsPanel during construction, which runs before getDialog, so
     * setDefaultButton never receives null.
     */
    private JButton bnOK;

    
    // USEFUL CONSTANTS FOR FIELD WIDTH AND HEIGHT   
    private static final int FIELD_WIDTH = 150;
    private static final int FIELD_HEIGHT = 20;
    // USEFUL SIZES USING THE CONSTANTS ABOVE
    private Dimension prefDimension = new Dimension(FIELD_WIDTH + 30, FIELD_HEIGHT);
    private Dimension filePrefDimension = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    private Dimension toolbarPrefDimension = new Dimension(FIELD_WIDTH + 30, FIELD_HEIGHT + 4);
    
    protected Design design;
    protected JComboBox cbRelDes;
    /**
     * Sentinel that is always the first combo item; generate tests for it with ==, which matches
     * because this same String instance is the one put into the combo list.
     */
    protected String allRelational = Messages.getString("DB2_To_Oracle_CTLFilesDialog.AllOpenRelationalModels");
    protected JTextField  tfCTLDir;
    protected JTextField  tfDataDir;
    protected JTextField  tfFileMap;
    protected JTextField  tfSeparator;
    protected String title = Messages.getString("DB2_To_Oracle_CTLFilesDialog.GenerateOracleLoadFilesForDB2Data");
    
    // USE THIS FOLDER WHEN BROWSING AGAIN
    private static File lastFolder = null;
    private static File lastOutFolder = null;

    
    public DB2_To_Oracle_CTLFilesDialog (ApplicationView av) {
        super(av);
        // design must be set before initGeneralPanel runs, because that method reads
        // design.getRelationalDesigns() to fill the combo box.
        this.design = av.getCurrentDesign();
                
        JPanel generalPanel = initGeneralPanel();
        add(generalPanel, "Center");
        add(initButtonsPanel(), "South");
    }
    
    
    private JPanel initGeneralPanel() {
        // CREATE JPanels
        JPanel outerPanel = new JPanel(new BorderLayout());
        // Zero rows means one column whose row count grows with each added component; the method
        // adds four rows here.
        JPanel gridLayoutPanel = new JPanel(new GridLayout(0, 1)); // VARIABLE NBR OF ROWS, 
        gridLayoutPanel.setBorder(BorderFactory.createTitledBorder(""));

        // RELATIONAL MODEL COMBOBOX
        JLabel lbRelDes = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.RelationalModel"));
        List<Object> relDess = new ArrayList<Object>();
        relDess.add(allRelational);
        // Only loaded designs are offered; unloaded ones never appear as a choice.
        for (Iterator<RelationalDesign> itr = design.getRelationalDesigns().iterator(); itr.hasNext();) {
            RelationalDesign rd = itr.next();
            if (rd.isLoaded()) {
                relDess.add(rd);
            }
        }
        lbRelDes.setPreferredSize(prefDimension);
        cbRelDes = new JComboBox(relDess.toArray());
        // With at least one loaded model the sentinel is selected explicitly; with none it is the
        // only item, so it starts selected either way.
        if (relDess.size() > 1) {
            cbRelDes.setSelectedItem(allRelational);
        }
        cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
        cbRelDes.setPreferredSize(prefDimension);
        gridLayoutPanel.add(newRow(lbRelDes, cbRelDes));
        
        // Control files directory text field
        JLabel lbCTLDir = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.CTLFilesDirectory"));
        lbCTLDir.setPreferredSize(prefDimension);
        lbCTLDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.ParentDirForDirectoriesWithOracleLoader"));
        tfCTLDir = new JTextField("");
        tfCTLDir.setPreferredSize(filePrefDimension);
        tfCTLDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.ParentDirForDirectoriesWithOracleLoader"));
        // Width 30 matches the extra 30 pixels in toolbarPrefDimension, so the text field and
        // button fill the row exactly.
        JButton open0 = new JButton("...");
        open0.setPreferredSize(new Dimension(30, 20));
        open0.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectDirectory"));
        open0.setMargin(new Insets(0, 0, 5, 0));
        JToolBar tb0 = new JToolBar();
        tb0.add(tfCTLDir);
        tb0.add(open0);
        tb0.setPreferredSize(toolbarPrefDimension);
        // A non-floatable toolbar keeps the text field and its browse button fixed together inside
        // the grid row.
        tb0.setFloatable(false);
        gridLayoutPanel.add(newRow(lbCTLDir, tb0));
        open0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // The chosen directory path is written straight into tfCTLDir; on cancel the
                    // field keeps its old text.
                    getOutputDirName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DirectoryForControlFiles"), tfCTLDir);
            }
        });
        
        // Data directory text field
        JLabel lbDataDir = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DataFilesDirectory"));
        lbDataDir.setPreferredSize(prefDimension);
        lbDataDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.LocationOfDataFiles"));
        tfDataDir = new JTextField("");
        tfDataDir.setPreferredSize(filePrefDimension);
        tfDataDir.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.LocationOfDataFiles"));
        JButton open1 = new JButton("...");
        open1.setPreferredSize(new Dimension(30, 20));
        open1.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectDirectory"));
        open1.setMargin(new Insets(0, 0, 5, 0));
        JToolBar tb1 = new JToolBar();
        tb1.add(tfDataDir);
        tb1.add(open1);
        tb1.setPreferredSize(toolbarPrefDimension);
        tb1.setFloatable(false);
        gridLayoutPanel.add(newRow(lbDataDir, tb1));
        open1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // Same chooser as the control directory, so both buttons read and update the
                    // shared lastOutFolder start location.
                    getOutputDirName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.DirectoryWithDataFiles"), tfDataDir);
            }
        });
        
        // TABLE_NAME/FILE_NAME MAPPING TEXT FILE TEXT FIELD
        JLabel lbFileMap = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FileWithTableFileMappings"));
        lbFileMap.setPreferredSize(prefDimension);
        lbFileMap.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFileWithTableFileMappings"));
        tfFileMap = new JTextField("");
        tfFileMap.setPreferredSize(filePrefDimension);
        tfFileMap.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFileWithTableFileMappings"));
        JButton open2 = new JButton("...");
        open2.setPreferredSize(new Dimension(30, 20));
        open2.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.SelectFile"));
        open2.setMargin(new Insets(0, 0, 5, 0));
        JToolBar TB0 = new JToolBar();
        TB0.add(tfFileMap);
        TB0.add(open2);
        TB0.setPreferredSize(toolbarPrefDimension);
        TB0.setFloatable(false);
        gridLayoutPanel.add(newRow(lbFileMap, TB0));
        open2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // The title argument here is not shown by getInputFileName, which uses its own
                    // fixed chooser title.
                    getInputFileName(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FileWithTableFileMappings"), tfFileMap);
            }
        });
        
        // FIELD SEPARATOR TEXT FIELD
        JLabel lbSeparator = new JLabel(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparator"));
        lbSeparator.setPreferredSize(toolbarPrefDimension);
        lbSeparator.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparatorForTableNameFileName"));
        // Defaults to ";"; generate uses only the first non-blank character, so " | " gives the
        // delimiter '|'.
        tfSeparator = new JTextField(";");
        // 150 / 15 = 10 pixels wide and 19 high, enough for one character.
        tfSeparator.setPreferredSize(new Dimension(FIELD_WIDTH / 15, FIELD_HEIGHT - 1));
        tfSeparator.setToolTipText(Messages.getString("DB2_To_Oracle_CTLFilesDialog.FieldSeparatorForTableNameFileName"));
        JPanel TB1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        TB1.setPreferredSize(toolbarPrefDimension);
        TB1.add(tfSeparator);
        gridLayoutPanel.add(newRow(lbSeparator, TB1));

        outerPanel.add(gridLayoutPanel);
        return outerPanel;
    }
    
    protected Window getDialog() {
        if (dialog == null) {
            // The window is built non-modal and switched to modal further down, before it is first
            // shown, so setVisible blocks until the dialog is disposed.
            dialog = new JDialog(getApplicationView().getFrame(), title, false);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // The content pane must be set before pack so the size is computed from this panel's
            // preferred sizes.
            dialog.setContentPane(this);
            // Pressing Enter anywhere in the dialog fires the Generate action.
            dialog.getRootPane().setDefaultButton(bnOK);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setModal(true);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }
    
    protected String getHelpIndex() {
        return "";
    }

    public Action createOKButton() {
        return new AbstractAction(Messages.getString("DB2_To_Oracle_CTLFilesDialog.Generate")) {
            public void actionPerformed(ActionEvent e) {
                // Control directory, data directory and separator must be non-blank after
                // trimming; the mapping file is not checked and may be passed as an empty string.
                // The dialog stays open after generate, so another run can follow.
                if (!"".equals(tfCTLDir.getText().trim()) && !"".equals(tfDataDir.getText().trim())
                        && !"".equals(tfSeparator.getText().trim())) {
                    generate();
                } else {
                    // A single option, given as both the button list and the initial value, shows
                    // one Ok button.
                    JOptionPane.showOptionDialog(Ide.getMainWindow(),
                            Messages.getString("DB2_To_Oracle_CTLFilesDialog.IncompleteData"),
                            Messages.getString("DB2_To_Oracle_CTLFilesDialog.IncompleteData"),
                            JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE, null,
                            new String[] { Messages.getString("DB2_To_Oracle_CTLFilesDialog.Ok") },
                            Messages.getString("DB2_To_Oracle_CTLFilesDialog.Ok"));
                }
            }
        };
    }

    public Action createCancelButton() {
        return new AbstractAction(Messages.getString("DB2_To_Oracle_CTLFilesDialog.Exit")) {
            public void actionPerformed(ActionEvent e) {
                // Disposing releases the modal wait in showDialog.
                close();
            }
        };
    }
    
    
    public void showDialog() {
        // Because the dialog is modal, this call returns only after close disposes the window or
        // the user closes it.
        getDialog().setVisible(true);
    }
    
    
    protected void close() {
        // dispose of the dialog
        getDialog().dispose();
    }
    
    
    private JPanel initButtonsPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bnOK = new JButton(createOKButton());
        // Alt+O triggers Generate and Alt+C triggers Exit.
        bnOK.setMnemonic(KeyEvent.VK_O);
        bnCancel = new JButton(createCancelButton());
        bnCancel.setMnemonic(KeyEvent.VK_C);
        buttons.add(bnOK);
        buttons.add(bnCancel);
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        return buttons;
    }
    
        
    /**
     * Precondition: the separator text is non-blank after trimming, otherwise charAt(0) throws;
     * the Generate action checks this before calling. All path values are trimmed, so surrounding
     * spaces are ignored.
     */
    public void generate() {
        Object o = cbRelDes.getSelectedItem();
        String ctlDir = tfCTLDir.getText().trim();
        String dataDir = tfDataDir.getText().trim();
        String mapFile = tfFileMap.getText().trim();
        char delimiter = tfSeparator.getText().trim().charAt(0);
        
        // Identity test against the sentinel instance; every other combo item is a
        // RelationalDesign.
        if (o == allRelational) {
            for (Iterator<RelationalDesign> itr = design.getRelationalDesigns().iterator();
              itr.hasNext();) {
                RelationalDesign rd = itr.next();
                // The design list is read again at generate time, so the models exported are those
                // loaded now, not necessarily those listed in the combo box when the dialog
                // opened.
                if (rd.isLoaded()) {
                    DB2_To_Oracle_CTLFileGenerator dtlFileGenerator = 
                        new DB2_To_Oracle_CTLFileGenerator(rd, ctlDir, dataDir, mapFile, delimiter);
                    // Each loaded model is exported on its own; an exception from one model is
                    // reported with the model it came from, and the remaining models are still
                    // exported.
                    try {
                        dtlFileGenerator.exportFiles();
                    } catch (Exception e) {
                        // a failure for one model doesn't stop the others
                        reportExportFailure(rd, e);
                    }
                }
            }
        } else {
            RelationalDesign rd = (RelationalDesign) cbRelDes.getSelectedItem();
            DB2_To_Oracle_CTLFileGenerator dtlFileGenerator = 
                new DB2_To_Oracle_CTLFileGenerator(rd, ctlDir, dataDir, mapFile, delimiter);
            // This single-model path has no try/catch, so an exception from exportFiles propagates
            // out of generate to the caller.
            dtlFileGenerator.exportFiles();
        }
    }
    
    /**
     * Shows a failed export of one model of the all-models loop, naming the model.
     */
    protected void reportExportFailure(RelationalDesign rd, Exception e) {
        // The message is the model's string form, then ": ", then the exception's string form,
        // shown with the dialog title.
        JOptionPane.showMessageDialog(Ide.getMainWindow(), String.valueOf(rd) + ": " + e,
                title, JOptionPane.ERROR_MESSAGE);
    }
    
  
    /**
     * A default JPanel uses a centered FlowLayout, so each row lays out the label and the
     * component side by side.
     */
    private JPanel newRow(JLabel lb, Component cb) {
        JPanel row = new JPanel();
        row.add(lb);
        row.add(cb);
        return row;
    }
    
    
    /**
     * The user wants to open a ASCII text file that contains the file name for 
     * every table name.
     * 
     * @return The path of the file they selected, or the field's current text.
     */
    private String getInputFileName(String dialogTitle, JTextField fname) {

        // FILTER TO SELECT ONLY TEXT FILES
        URLFilter filter = new URLFilter() {
            // Accepts names ending in .txt in any letter case, and also directories so the user
            // can navigate into them.
            public boolean accept(URL url) {
                File f = new File(url.getPath());
                return (f.getName().toLowerCase().endsWith(".txt") || f.isDirectory());
            }

            public String toString() {
                return Messages.getString("DB2_To_Oracle_CTLFilesDialog.TextFiles");
            }
        };

        // FILE CHOOSER FOR SELECTING A FILE
        URLChooser urlChooser = DialogUtil.newURLChooser();
        urlChooser.clearChooseableURLFilters();
        urlChooser.setSelectionScope(0);
        urlChooser.setSelectionMode(0);
        urlChooser.setShowJarsAsDirs(false);
        urlChooser.setURLFilter(filter);
        // The start location is chosen in order: the last mapping-file folder, then the default
        // import path from settings, then the user's home directory, then the chooser's own
        // default.
        if (lastFolder != null) {
            // we've used the mapping list before, so start in that location
            urlChooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
        } else {
            // see if there's a default import path to start in if specified
            // if not, start in the user's home directory
            String path = getApplicationView().getSettings().getDefaultImportPath();
            if (path != null && path.length() > 0) {
                urlChooser.setSelectedURL(URLFactory.newDirURL(path));
            } else {
                URL homeDir = getApplicationView().getUserHomeDirectory();
                if (homeDir != null)
                    urlChooser.setSelectedURL(homeDir);
            }
        }
        // Prefills the chooser with the field's current text, so an already entered path is
        // offered again.
        urlChooser.setFileNameURL(fname.getText());

        // Uses a fixed title for this chooser rather than the dialogTitle argument.
        if (urlChooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("DB2_To_Oracle_CTLFilesDialog.OpenFileWithTableFileMappings")) == JFileChooser.APPROVE_OPTION) {
            File f = new File(urlChooser.getSelectedURL().getPath());
            if (f != null) {
                // Only the parent folder is remembered, so the next browse opens in the folder
                // that contained the chosen file.
                lastFolder = f.getParentFile();
                fname.setText(f.toString());
                return f.toString();
            }
        }

        // On cancel the field's existing text is returned unchanged.
        return fname.getText();
    }
    
    
    private String getOutputDirName(String dialogTitle, JTextField fname) {

        // FILTER TO SELECT ONLY DIRECTORIES
        URLFilter filter = new URLFilter() {
            public boolean accept(URL url) {
                File f = new File(url.getPath());
                // Only directories pass, because these choosers pick a folder rather than a file.
                return f.isDirectory();
            }

            public String toString() {
                return Messages.getString("DB2_To_Oracle_CTLFilesDialog.Directory");
            }
        };

        // FILE CHOOSER FOR SELECTING A DIRECTORY
        URLChooser urlChooser = DialogUtil.newURLChooser();
        urlChooser.clearChooseableURLFilters();
        urlChooser.setSelectionScope(1);
        urlChooser.setSelectionMode(0);
        urlChooser.setShowJarsAsDirs(false);
        urlChooser.setURLFilter(filter);
        // lastOutFolder is shared by the control-directory and data-directory buttons, so browsing
        // with one sets where the other starts.
        if (lastOutFolder != null) {
            // we've browsed for a directory before, so start in that location
            urlChooser.setSelectedURL(URLFactory.newDirURL(lastOutFolder));
        } else {
            // see if there's a default save path to start in if specified
            // if not, start in the user's home directory
            String path = getApplicationView().getSettings().getDefaultSavePath();
            // Uses the default save path from settings, where the mapping-file chooser uses the
            // import path.
            if (path != null && path.length() > 0) {
                urlChooser.setSelectedURL(URLFactory.newDirURL(path));
            } else {
                URL homeDir = getApplicationView().getUserHomeDirectory();
                if (homeDir != null)
                    urlChooser.setSelectedURL(homeDir);
            }
        }
        urlChooser.setFileNameURL(fname.getText());

        if (urlChooser.showOpenDialog(Ide.getMainWindow(), dialogTitle) == JFileChooser.APPROVE_OPTION) {
            File f = new File(urlChooser.getSelectedURL().getPath());
            if (f != null) {
                // Stores the parent of the chosen directory, so choosing /data/ctl makes the next
                // chooser open in /data.
                lastOutFolder = f.getParentFile();
                fname.setText(f.toString());
                return f.toString();
            }
        }

        // On cancel the field keeps its text and that text is returned.
        return fname.getText();
    }
    
    
    public static void main(String[] args) {
    }
}
