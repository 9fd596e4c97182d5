/*
 * Builds the Data Modeler preferences page, which has text fields for six default directories, a
 * group of option check boxes, and Import and Export buttons for whole settings files. onEntry
 * copies values from the shared settings object into the controls, and remembers the traversal
 * context and the current system types path. onExit writes the controls back both to settings and
 * to the ModelingPreferences held in that context, and reloads custom design rule scripts when the
 * system types path changed. Import loads an XML file into settings and then pushes the new values
 * through every other preference page. Export saves settings to a chosen file.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.swingui.designrules.CustomDesignRulesPersistence;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.TraversableContext;

final class ModelingPP extends AbstractPP {

  private static final long serialVersionUID = -4336060296077324103L;

  /**
   * Each path field is filled by onEntry, can be changed by typing or by its Select button, and is
   * read back by onExit.
   */
  private JTextField defaultPrjPath;
  private JTextField defaultImportPath;
  private JTextField defaultSavePath;
  private JTextField defaultSytemTypesPath;
  private JTextField defaultReportsPath;
  private JTextField defaultSaxonPath;

  /**
   * These check boxes are created in createCbPanel, apart from chbImportLog, which sits in the
   * import directory panel.
   */
  private JCheckBox chbShowSelectRelModelDialog;
  private JCheckBox chbShowPropertiesDialogOnNew;
  
  private JCheckBox chbLoadDLSettingsOnOpen;
  private JCheckBox chbRestorePreviousDLSettingsOnclose;
  private JCheckBox chbImportLog;
  private JCheckBox chbReloadLastState;
  
  private JButton bnImport;
  private JButton bnExport;

  /**
   * Receives the full text of the most recently imported settings file before it is passed to
   * settings.
   */
  private StringBuffer buffer;

  private static final Logger LOGGER = new Logger(Settings.class);

  /**
   * Traversal context saved by onEntry. The Import action passes it to every page it refreshes, so
   * onEntry must have run before Import is used.
   */
  private TraversableContext cTC;

  private JPanel mainPanel;

  /**
   * Static, so the last import and export folders are shared by all instances of this page for the
   * life of the JVM. While null, the choosers fall back to the default import or save path, or to
   * the user home directory.
   */
  private static java.io.File lastImpFolder = null;
  private static java.io.File lastExpFolder = null;

  /**
   * Snapshot of the system types path taken in onEntry; onExit compares the field against it to
   * decide whether design rule scripts need reloading.
   */
  private String oldCSPath = "";
  
  /**
   * Created lazily by getCustomDesignRulesPersistence and reused after that.
   */
  private CustomDesignRulesPersistence designRulesPersistence;

  /**
   * mainPanel must exist before the create methods run, because each of them adds its section into
   * it. The sections take grid rows 0 to 5 in call order, and the Import/Export button strip takes
   * row 6.
   */
  public ModelingPP() {
    setHelpID("DATA_MODELER_PREFS_PANEL");
    this.mainPanel = new JPanel(new GridBagLayout());
    createDefaultProjectPathOption();
    createImportFiles();
    createSaveFiles();
    createSystemTypes();
    createReports();
    createCbPanel();
    // The two buttons share a small panel so they sit side by side in a single row of mainPanel.
    JPanel tmpPnl = new JPanel(new GridBagLayout());
    bnImport = new JButton(createImportButton());
    bnImport.setMnemonic(KeyEvent.VK_I);
    bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    bnExport = new JButton(createExportButton());
    bnExport.setMnemonic(KeyEvent.VK_E);
    bnExport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    addItem(tmpPnl, bnImport, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    addItem(tmpPnl, bnExport, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    this.addItem(this.mainPanel, tmpPnl, 0, 6, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1, 3, 0, 0, 5);
    add(this.mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
  }

  /**
   * The controls are refreshed from settings on every visit, so edits made without an onExit in
   * between are replaced by the stored values.
   */
  @Override
  public void onEntry(TraversableContext trvCntxt) {
    defaultPrjPath.setText(settings.getDefaultDesignsPath());
    defaultImportPath.setText(settings.getDefaultImportPath());
    defaultSavePath.setText(settings.getDefaultSavePath());

    defaultSytemTypesPath.setText(settings.getDefaultSystemTypesPath());
    defaultReportsPath.setText(settings.getDefaultReportsPath());
    defaultSaxonPath.setText(settings.getDefaultSaxonPath());

    chbShowSelectRelModelDialog.setSelected(settings.showSelectRelModelDialog());
    chbShowPropertiesDialogOnNew.setSelected(settings.showPropertiesDialogOnNew());
    chbLoadDLSettingsOnOpen.setSelected(settings.isLoadDLSettingsOnOpen());
    chbRestorePreviousDLSettingsOnclose.setSelected(settings.isRestorePreviousDLSettingsAfterClose());
    chbImportLog.setSelected(settings.showImportLog());
    chbReloadLastState.setSelected(settings.isReloadLastState());
    // Saved for the Import action, which runs later from a button click and has no context of its
    // own.
    cTC = trvCntxt;
  	// Stored so that onExit can compare against it, for example "types" on entry and "types2" on
  	// exit triggers a script reload.
  	oldCSPath = settings.getDefaultSystemTypesPath();
  }

  /**
   * Every value is written twice, to the settings object and to the ModelingPreferences in the
   * context's property storage, so that both stores end up holding the same values.
   */
  @Override
  public void onExit(TraversableContext trvCntxt) {
    settings.setDefaultDesignsPath(defaultPrjPath.getText());
    settings.setDefaultImportPath(defaultImportPath.getText());
    settings.setDefaultSavePath(defaultSavePath.getText());

    settings.setDefaultReportsPath(defaultReportsPath.getText());
    settings.setDefaultSaxonPath(defaultSaxonPath.getText());
    settings.setDefaultSystemTypesPath(defaultSytemTypesPath.getText());

    settings.setShowSelectRelModelDialog(chbShowSelectRelModelDialog.isSelected());
    settings.setShowPropertiesDialogOnNew(chbShowPropertiesDialogOnNew.isSelected());
    settings.setLoadDLSettingsOnOpen(chbLoadDLSettingsOnOpen.isSelected());
    settings.setRestorePreviousDLSettingsAfterClose(chbRestorePreviousDLSettingsOnclose.isSelected());
    settings.setShowImportLog(chbImportLog.isSelected());
    settings.setReloadLastState(chbReloadLastState.isSelected());
    
    ModelingPreferences pref = getModelingPreferences(trvCntxt);
    pref.setDefaultDesignsPath(defaultPrjPath.getText());
    pref.setDefaultImportPath(defaultImportPath.getText());
    pref.setDefaultSavePath(defaultSavePath.getText());

    pref.setDefaultReportsPath(defaultReportsPath.getText());
    pref.setDefaultSaxonPath(defaultSaxonPath.getText());
    pref.setDefaultSystemTypesPath(defaultSytemTypesPath.getText());

    pref.setShowSelectRelModelDialog(chbShowSelectRelModelDialog.isSelected());
    pref.setShowPropertiesDialogOnNew(chbShowPropertiesDialogOnNew.isSelected());
    pref.setLoadDLSettingsOnOpen(chbLoadDLSettingsOnOpen.isSelected());
    pref.setRestorePreviousDLSettingsAfterClose(chbRestorePreviousDLSettingsOnclose.isSelected());
    pref.setShowImportLog(chbImportLog.isSelected());
    pref.setReloadLastState(chbReloadLastState.isSelected());
    // The check runs after settings already holds the new path, so loadCustomDRScripts receives
    // updated settings. If the path is unchanged, for example "/x" in and "/x" out, nothing is
    // reloaded.
    if(!oldCSPath.equals(defaultSytemTypesPath.getText())) {
    	getCustomDesignRulesPersistence().loadCustomDRScripts(settings);
    }
  }

  /**
   * Builds row 0 of mainPanel: the default designs directory field with a Select button.
   */
  private void createDefaultProjectPathOption() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder
      (BorderFactory.createTitledBorder
        (Messages.getString("OptionsDialog.DefaultDesignsDirectory")));

    defaultPrjPath = new JTextField();
    JButton bPrjBrowse = new JButton(Messages.getString("OptionsDialog.Select"));
    // The chooser opens at the directory currently typed in the field. On approval, the chosen
    // URL's path replaces the text as an absolute path. On cancel the field is left as it was.
    bPrjBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(1);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs( false );
        chooser.setSelectedURL(URLFactory.newDirURL( defaultPrjPath.getText() ) );
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
                                 Messages.getString("OptionsDialog.SelectDirectory"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            defaultPrjPath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    addItem(panel, defaultPrjPath, 0, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 100);
    addItem(panel, bPrjBrowse, 1, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.NONE, 100);
    addItem(this.mainPanel, panel, 0, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 100);
  }

  /**
   * Builds the default import directory section, including the check box for showing the log after
   * an import.
   */
  private void createImportFiles() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder
    (BorderFactory.createTitledBorder
      (Messages.getString("OptionsDialog.DefaultImportDirectory")));

    defaultImportPath = new JTextField();
    addItem(panel, defaultImportPath, 0, 1, 1, 1, GridBagConstraints.WEST,
    GridBagConstraints.BOTH, 100);
    JButton bPrjBrowse = new JButton(Messages.getString("OptionsDialog.Select"));
    bPrjBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(1);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs( false );
        chooser.setSelectedURL(URLFactory.newDirURL( defaultImportPath.getText() ) );
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
                                 Messages.getString("OptionsDialog.SelectDirectory"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            defaultImportPath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    addItem(panel, bPrjBrowse, 1, 1, 1, 1, GridBagConstraints.WEST,
    GridBagConstraints.NONE, 100);

    // This check box lives inside the import panel, so it is hidden together with that panel in
    // viewer mode.
    chbImportLog = new JCheckBox(Messages.getString("OptionsDialog.ShowLogAfterImport"));
    addItem(panel, chbImportLog, 0, 2, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, 100);
    // In viewer mode the whole panel is left out of mainPanel, leaving row 1 empty. The field and
    // check box are still created, so onEntry and onExit read and write them as normal.
    if(!getApplicationView().IS_VIEWER)addItem(this.mainPanel, panel, 0, 1, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 100);
  }
  
  /**
   * Builds the default save directory section for row 2. Like the import section, it is not shown
   * in viewer mode.
   */
  private void createSaveFiles() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder
    (BorderFactory.createTitledBorder
      (Messages.getString("OptionsDialog.DefaultSaveDirectory")));

    defaultSavePath = new JTextField();
    addItem(panel, defaultSavePath, 0, 1, 1, 1, GridBagConstraints.WEST,
    GridBagConstraints.BOTH, 100);
    JButton bPrjBrowse = new JButton(Messages.getString("OptionsDialog.Select"));
    bPrjBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(1);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs( false );
        chooser.setSelectedURL(URLFactory.newDirURL( defaultSavePath.getText() ) );
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
                                 Messages.getString("OptionsDialog.SelectDirectory"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            defaultSavePath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    addItem(panel, bPrjBrowse, 1, 1, 1, 1, GridBagConstraints.WEST,
    GridBagConstraints.NONE, 100);
    // The hidden field keeps the value loaded by onEntry, so onExit writes back whatever settings
    // already held.
    if(!getApplicationView().IS_VIEWER)addItem(this.mainPanel, panel, 0, 2, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 100);
  }
  
  /**
   * Builds row 3 for the system types directory. A change to this path is what makes onExit reload
   * the custom design rule scripts.
   */
  private void createSystemTypes() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder
      (BorderFactory.createTitledBorder
        (Messages.getString("OptionsDialog.SystemTypesDirectory")));

    defaultSytemTypesPath = new JTextField();
    JButton bPathBrowse = new JButton(Messages.getString("OptionsDialog.Select"));
    bPathBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(1);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs( false );
        chooser.setSelectedURL(URLFactory.newDirURL( defaultSytemTypesPath.getText() ) );
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
                                 Messages.getString("OptionsDialog.SelectDirectory"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
          	defaultSytemTypesPath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    addItem(panel, defaultSytemTypesPath, 0, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 1);
    addItem(panel, bPathBrowse, 1, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.NONE, 1);
    addItem(this.mainPanel, panel, 0, 3, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.NONE, 1);
  }

  /**
   * Builds row 4: an outer panel with an empty titled border wrapping two titled sub-panels, the
   * reports directory at NORTH and the Saxon jar location at CENTER.
   */
  private void createReports() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(""));

    JPanel panelReports = new JPanel(new GridBagLayout());
    panelReports.setBorder(BorderFactory
      .createTitledBorder(Messages.getString("OptionsDialog.ReportsDirectory")));

    JPanel panelSaxon = new JPanel(new GridBagLayout());
    panelSaxon.setBorder(BorderFactory.createTitledBorder(Messages
      .getString("OptionsDialog.ReportsDirectorySaxonJarLabel")));

    defaultReportsPath = new JTextField();
    JButton btnPathBrowse = new JButton(
      Messages.getString("OptionsDialog.Select"));
    btnPathBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(1);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs(false);
        chooser.setSelectedURL(URLFactory.newDirURL(defaultReportsPath
          .getText()));
        int result = chooser.showOpenDialog(Ide.getMainWindow(),
          Messages.getString("OptionsDialog.SelectDirectory"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            defaultReportsPath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    defaultSaxonPath = new JTextField();
    JButton btnSaxonBrowse = new JButton(Messages
      .getString("OptionsDialog.Select"));
    // This chooser picks the Saxon jar and has its own dialog title. Unlike the directory choosers
    // it does not set a selection scope. It starts from the current field text and writes the
    // chosen path back as an absolute path.
    btnSaxonBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs(false);
        chooser.setSelectedURL(URLFactory.newDirURL(defaultSaxonPath.getText()));
        int result = chooser.showOpenDialog(Ide.getMainWindow(),
          Messages.getString("OptionsDialog.SelectSaxonJAR"));
        if (result == JFileChooser.APPROVE_OPTION) {
          File f = new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            defaultSaxonPath.setText(f.getAbsolutePath());
          }
        }
      }
    });

    addItem(panelReports, defaultReportsPath, 0, 0, 1, 1,
      GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
    addItem(panelReports, btnPathBrowse, 1, 0, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.NONE, 1);

    addItem(panelSaxon, defaultSaxonPath, 0, 0, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.BOTH, 1);
    addItem(panelSaxon, btnSaxonBrowse, 1, 0, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.NONE, 1);

    panel.add(panelReports, BorderLayout.NORTH);
    panel.add(panelSaxon, BorderLayout.CENTER);

    addItem(this.mainPanel, panel, 0, 4, 1, 1, GridBagConstraints.WEST,
      GridBagConstraints.NONE, 1);
  }

  /**
   * Builds row 5 from the option check boxes placed at grid rows 0 to 4.
   */
  private void createCbPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(""));

    chbShowSelectRelModelDialog = new JCheckBox(
    		Messages.getString("OptionsDialog.ShowSelectRelationalModelsDialog"));
    chbShowPropertiesDialogOnNew = new JCheckBox(
    		Messages.getString("OptionsDialog.ShowPropertiesDialog"));
    chbLoadDLSettingsOnOpen = new JCheckBox(
        Messages.getString("OptionsDialog.LoadDLSettingsOnOpen"));
    chbRestorePreviousDLSettingsOnclose = new JCheckBox(
        Messages.getString("OptionsDialog.RestorePreviousDLSettingsOnclose"));
    chbReloadLastState = new JCheckBox(
    		Messages.getString("OptionsDialog.ReloadLastState"));

    addItem(panel, chbShowSelectRelModelDialog, 0, 0, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, 1);
    addItem(panel, chbLoadDLSettingsOnOpen, 0, 1, 1, 1,	GridBagConstraints.WEST,
                GridBagConstraints.BOTH, 1);  
    // In viewer mode rows 2 and 3 of this panel stay empty. Both check boxes are still created and
    // still saved by onExit.
    if(!getApplicationView().IS_VIEWER) {
    	addItem(panel, chbShowPropertiesDialogOnNew, 0, 2, 1, 1, GridBagConstraints.WEST,
    			GridBagConstraints.BOTH, 1);
        addItem(panel, chbRestorePreviousDLSettingsOnclose, 0, 3, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, 1);
    }   
    addItem(panel, chbReloadLastState, 0, 4, 1, 1, GridBagConstraints.WEST,
  		  GridBagConstraints.BOTH, 1);

    addItem(this.mainPanel, panel, 0, 5, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.NONE, 1);
  }

  /**
   * Returns the action behind the Import button. It replaces the current settings with an XML file
   * and then refreshes the stored preferences of every page listed below.
   */
  public Action createImportButton() {

    @SuppressWarnings("serial")
    Action import2modeler = new AbstractAction(
      Messages.getString("OptionsDialog.Import")) {
      public void actionPerformed(ActionEvent e) {
        // Lists directories and names ending in ".xml" in any letter case, so "Prefs.XML" is shown
        // and "prefs.txt" is not.
        URLFilter filter = new URLFilter() {
          public boolean accept(URL url) {
            File f = new File(url.getPath());
            return f.getName().toLowerCase().endsWith(".xml") || //$NON-NLS-1$
              f.isDirectory();
          }
          public String toString() {
            return Messages.getString("OptionsDialog.XMLFiles");
          }
        };

        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(0);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs(false);
        chooser.setURLFilter(filter);
        // Starting folder order: the folder of the last import, then the default import path if it
        // is non-empty, then the user home directory. If that last lookup gives null, no URL is
        // preselected.
        if (lastImpFolder != null) {
          chooser.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
        } else {
          URL defaultselectedurl = null;
          String defaultimportpath = getApplicationView().getSettings().getDefaultImportPath();
          if(defaultimportpath != null && defaultimportpath.length() >0) {
            defaultselectedurl = URLFactory.newDirURL(defaultimportpath);
          } else {
            defaultselectedurl =getApplicationView().getUserHomeDirectory();
          }
          if (defaultselectedurl != null) {
            chooser.setSelectedURL(defaultselectedurl);
          }
        }
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
                                 Messages.getString("OptionsDialog.ImportSettings")); //$NON-NLS-1$
        if (result == JFileChooser.APPROVE_OPTION) {
          try {
            File f = new File(chooser
              .getSelectedURL().getPath());
            // Nothing happens when the chosen file does not exist. The folder is remembered before
            // reading, so it is kept even if the import later fails.
            if (f.exists()) {
              lastImpFolder = f.getParentFile();
              buffer = new StringBuffer();
              // The file is decoded as UTF-8 and appended character by character until read
              // returns -1, which gives the whole file as one string.
              FileInputStream fis = new FileInputStream(f);
              InputStreamReader isr = new InputStreamReader(fis, "UTF-8"); // $NON-NLS-N$
              Reader in = new BufferedReader(isr);
              int ch;
              while ((ch = in.read()) > -1) {
                buffer.append((char) ch);
              }
              in.close();

              // clear name standard
              settings.getNamingStandardRule().getEntitiesList().clear();
              settings.getNamingStandardRule().getAttributesList().clear();
              settings.getNamingStandardRule().getTablesList().clear();
              settings.getNamingStandardRule().getColumnsList().clear();
              settings.getNamingStandardRule().getDomainsList().clear();
              settings.getNamingStandardRule().getGlossariesList().clear();
              
              settings.loadSettingsFromString(buffer.toString(), true);
              Preferences prefs = Preferences.getPreferences();

              // reset modeling prefs
              ModelingPreferences modpref = getModelingPreferences(cTC);
              // The modeling preferences are refreshed from the new settings, and onEntry then
              // shows the imported values in this page's own controls.
              modpref.loadFromSettings(settings);
              onEntry(cTC);

              // reset ddl preferences
              DDLPreferences ddlp = DDLPreferences.getInstance(prefs);
              ddlp.loadFromSettings(settings);
              // The same three-step pattern repeats for each page below: load that page's
              // preference object from settings, create a new instance of the page, then call
              // onEntry followed by onExit with the saved context.
              DDLPP dddp = new DDLPP();
              dddp.onEntry(cTC);
              dddp.onExit(cTC);

              // reset ddl migration preferences
              DDLMigrationPreferences ddlpM = DDLMigrationPreferences.getInstance(prefs);
              ddlpM.loadFromSettings(settings);
              DDLMigrationPP dddpM = new DDLMigrationPP();
              dddpM.onEntry(cTC);
              dddpM.onExit(cTC);

              // diagrams pp
              DiagramPreferences dp = DiagramPreferences.getInstance(prefs);
              dp.loadFromSettings(settings);
              DiagramPP dpp = new DiagramPP();
              dpp.onEntry(cTC);
              dpp.onExit(cTC);

              // diagrams classification types pp
              DiagramClassificationTypesPreferences ctp = DiagramClassificationTypesPreferences.getInstance(prefs);
              ctp.loadFromSettings(settings);
              DiagramClassificationTypesPP ctpp = new DiagramClassificationTypesPP();
              ctpp.onEntry(cTC);
              ctpp.onExit(cTC);

              // diagram format pp
              DiagramFormatPreferences dfp = DiagramFormatPreferences.getInstance(prefs);
              dfp.loadFromSettings(settings);
              DiagramFormatPP dfpp = new DiagramFormatPP();
              dfpp.onEntry(cTC);
              dfpp.onExit(cTC);

              // diagram logical preferences
              DiagramLogicalModelPreferences dlp = DiagramLogicalModelPreferences.getInstance(prefs);
              dlp.loadFromSettings(settings);
              DiagramLogicalModelPP dlpp = new DiagramLogicalModelPP();
              dlpp.onEntry(cTC);
              dlpp.onExit(cTC);

              // diagram relational preferences
              DiagramRelationalModelPreferences drp = DiagramRelationalModelPreferences.getInstance(prefs);
              drp.loadFromSettings(settings);
              DiagramRelationalModelPP drpp = new DiagramRelationalModelPP();
              drpp.onEntry(cTC);
              drpp.onExit(cTC);

              // models pp
              ModelPreferences mp = ModelPreferences.getInstance(prefs);
              mp.loadFromSettings(settings);
              ModelPP mpp = new ModelPP();
              mpp.onEntry(cTC);
              mpp.onExit(cTC);

              // logical models pp
              ModelLogicalPreferences ml = ModelLogicalPreferences.getInstance(prefs);
              ml.loadFromSettings(settings);
              ModelLogicalPP mlp = new ModelLogicalPP();
              mlp.onEntry(cTC);
              mlp.onExit(cTC);

              // Physical Models Oracle pp
              ModelPhysicalOraclePreferences mo = ModelPhysicalOraclePreferences.getInstance(prefs);
              mo.loadFromSettings(settings);
              ModelPhysicalOraclePP mop = new ModelPhysicalOraclePP();
              mop.onEntry(cTC);
              mop.onExit(cTC);

              // Physical Models DB2 pp
              ModelPhysicalDB2Preferences md = ModelPhysicalDB2Preferences.getInstance(prefs);
              md.loadFromSettings(settings);
              ModelPhysicalDB2PP mdp = new ModelPhysicalDB2PP();
              mdp.onEntry(cTC);
              mdp.onExit(cTC);

              // Physical Models SQL Server pp
              ModelPhysicalSQLServerPreferences ms = ModelPhysicalSQLServerPreferences.getInstance(prefs);
              ms.loadFromSettings(settings);
              ModelPhysicalSQLServerPP msp = new ModelPhysicalSQLServerPP();
              msp.onEntry(cTC);
              msp.onExit(cTC);

              // Physical Models UDB pp
              ModelPhysicalUDBPreferences mu = ModelPhysicalUDBPreferences.getInstance(prefs);
              mu.loadFromSettings(settings);
              ModelPhysicalUDBPP mup = new ModelPhysicalUDBPP();
              mup.onEntry(cTC);
              mup.onExit(cTC);

              // relational models pp
              ModelRelationalPreferences mr = ModelRelationalPreferences.getInstance(prefs);
              mr.loadFromSettings(settings);
              ModelRelationalPP mrp = new ModelRelationalPP();
              mrp.onEntry(cTC);
              mrp.onExit(cTC);

              // Naming standard pp
              NamingStandardPreferences ps = NamingStandardPreferences
                .getInstance(prefs);
              ps.loadFromSettings(settings);
              NamingStandardPP psp = new NamingStandardPP();
              psp.onEntry(cTC);
              psp.onExit(cTC);

              // Third Party Drivers pp
              ThirdPartyJDBCDriversPreferences pd = ThirdPartyJDBCDriversPreferences
                .getInstance(prefs);
              pd.loadFromSettings(settings);
              ThirdPartyJDBCDriversPP pdp = new ThirdPartyJDBCDriversPP();
              pdp.onEntry(cTC);
              pdp.onExit(cTC);

              // Synchronization pp
              ModelSynchronizationPhysicalOraclePreferences cp = ModelSynchronizationPhysicalOraclePreferences
                .getInstance(prefs);
              cp.loadFromSettings(settings);
              ModelSynchronizationPhysicalOraclePP cpp = new ModelSynchronizationPhysicalOraclePP();
              cpp.onEntry(cTC);
              cpp.onExit(cTC);
            }
          } catch (Exception ex) {
            LOGGER
                    .error(
                            "Unable to initialize settings from imported file: ", ex); //$NON-NLS-1$
          }
        }
      }
    };
    return import2modeler;
  }

  /**
   * Returns the action behind the Export button, which writes the current settings to a file the
   * user chooses.
   */
  public Action createExportButton() {

    @SuppressWarnings("serial")
    Action model2export = new AbstractAction(Messages
      .getString("OptionsDialog.Export")) { //$NON-NLS-1$
      public void actionPerformed(ActionEvent e) {
        // Uses the same XML-or-directory filter as import. The filter only affects which entries
        // are listed; a typed name is used as it stands, with no ".xml" added.
        URLFilter filter = new URLFilter() {
          public boolean accept(URL url) {
            File f = new File(url.getPath());
            return f.getName().toLowerCase().endsWith(".xml") || //$NON-NLS-1$
              f.isDirectory();
          }
          public String toString() {
            return Messages.getString("OptionsDialog.XMLFiles");
          }
        };
        URLChooser chooser = DialogUtil.newURLChooser();
        chooser.clearChooseableURLFilters();
        chooser.setSelectionScope(0);
        chooser.setSelectionMode(0);
        chooser.setShowJarsAsDirs(false);
        chooser.setURLFilter(filter);

        // Starting folder order: the last export folder, then the default save path if it is
        // non-empty, then the user home directory.
        if (lastExpFolder != null) {
          chooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
        } else {
          URL defaultselectedurl = null;
          String defaultsavepath = getApplicationView().getSettings().getDefaultSavePath();
          if(defaultsavepath != null && defaultsavepath.length() >0) {
            defaultselectedurl = URLFactory.newDirURL(defaultsavepath);
          } else {
            defaultselectedurl =getApplicationView().getUserHomeDirectory();
          }
          if (defaultselectedurl != null) {
            chooser.setSelectedURL(defaultselectedurl);
          }
        }
        int result =
          chooser.showOpenDialog(Ide.getMainWindow(),
            Messages.getString("OptionsDialog.ExportSettings")); //$NON-NLS-1$
        if (result == JFileChooser.APPROVE_OPTION) {
          File f =
            new File(chooser.getSelectedURL().getPath());
          if (f != null) {
            lastExpFolder = f.getParentFile();
            // The settings file name is pointed at the chosen file only for the duration of
            // saveSettings. It is then set back to "settings.xml", so later saves go to the usual
            // file again.
            settings.setSettingsFileName(f.toString());
            settings.saveSettings();
            settings.setSettingsFileName("settings.xml"); //$NON-NLS-1$
          }
        }
      }
    };
    return model2export;
  }

  /**
   * Looks up the ModelingPreferences instance kept in the given context's property storage. The
   * parameter hides the field of the same name, so the caller decides which context is used.
   */
  private ModelingPreferences getModelingPreferences(TraversableContext cTC) {
    return ModelingPreferences.getInstance(cTC.getPropertyStorage());
  }

	/**
	 * Creates the design rules persistence helper on first use and returns the same instance on
	 * every later call.
	 */
	private CustomDesignRulesPersistence getCustomDesignRulesPersistence() {
		if(designRulesPersistence==null) {
			designRulesPersistence = new CustomDesignRulesPersistence(getApplicationView());
		}
		return designRulesPersistence;
	}
  

}
