/*
 * A wizard page that gathers the inputs for an application scan: the application directory, the
 * database type, what to do with scanned files and an optional custom rules directory. onEntry
 * restores the widgets from the TraversableContext and stores that context. onExit writes the
 * widget values back under the public and protected key constants. While a context is held,
 * setButtons enables the wizard's Next button only when the application directory is a readable
 * directory and, in output mode, the output directory is too. Browse buttons and key listeners
 * rerun that check, and choosing a rules directory loads its rules and rebuilds the database type
 * list.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.rules.Rules;
import oracle.dbtools.raptor.migration.applications.rules.RulesRegistry;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Ide;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLTextField;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class AppFilePanel extends DefaultTraversablePanel {
    private static final long serialVersionUID = -1845302785532822095L;
    
    /**
     * Context keys shared with other wizard pages; the values stored under them are Strings, as
     * onEntry casts them back to String.
     */
    public static final String INPUT_DIR = "INPUT_DIR";
    public static final String OUTPUT_DIR = "OUTPUT_DIR";
    public static final String IGNORE_LIST = "IGNORE_LIST";
    public static final String DATABASE_TYPE = "DATABASE_TYPE";
    public static final String RULESDIR = "RULESDIR";
    protected static final String INPLACE = "INPLACE";
    protected static final String SCAN_ONLY = "SCAN_ONLY";
    protected static final String OUTPUT = "OUTPUT";
    /**
     * STATE holds one of SCAN_ONLY, INPLACE or OUTPUT, as written by onExit from m_action.
     */
    protected static final String STATE = "STATE";
    private static Logger LOGGER = Logger.getLogger(AppFilePanel.class
            .getName());
    /**
     * Replaced by a new instance in initGui, so the listeners in addListeners attach to that later
     * instance, not this one.
     */
    private URLTextField m_appDirField = new URLTextField();
    private JButton btnNewButton;
    private JLabel lblAppDirectory;
    private MultiLineLabel m_PanelLabel;
	private JLabel lblIgnoreList;
	private JTextField m_ignoreListField;
	private URLTextField m_outputField;
	private JLabel m_outputLabel;
	private JButton btnOutDirBrowse;
	private JComboBox comboDatabaseType;
	private JLabel lblDatabaseType;
	private boolean appdirOK;
	private JCheckBox inPlaceCheckBox;
	private JLabel lblState;
    private JComboBox m_state;
    /**
     * Null until onEntry runs; setButtons does nothing while it is null, so the setButtons calls
     * made during construction have no effect.
     */
    private TraversableContext ctx;
    /**
     * Tracks the chosen action and is kept in step with the m_state combo by setState and onEntry;
     * testOutputDir and onExit read it.
     */
    private String m_action = SCAN_ONLY;

    private JCheckBox m_chkRules;

    private URLTextField m_rulesdirTextField;

    private JButton m_rulesdirButton;

    private JLabel m_rulesdirLabel;

	/**
	 * Create the panel.
	 */
	public AppFilePanel() {
	    initGui();
        // Must follow initGui, because the buttons and the replacement text fields only exist once
        // initGui has built them.
        addListeners();
	}
	
	private void addListeners(){
        btnNewButton.addActionListener(new FPActionListener(m_appDirField));
        btnOutDirBrowse.addActionListener(new FPActionListener(m_outputField));
        // The rules browse button gets two listeners: one opens the chooser and fills the field,
        // the other loads rules if the field's current URL is a directory.
        m_rulesdirButton.addActionListener(new FPActionListener(m_rulesdirTextField));
        m_rulesdirButton.addActionListener(new RulesDirActionListener(m_rulesdirTextField));
        // Typing a rules path and moving focus away loads its rules without using the browse
        // button.
        m_rulesdirTextField.addFocusListener(new RulesDirFocusListener(m_rulesdirTextField));
        m_appDirField.addKeyListener(new FPKeyListener(m_appDirField));
        m_outputField.addKeyListener(new FPKeyListener(m_outputField));
        m_rulesdirTextField.addKeyListener(new FPKeyListener(m_rulesdirTextField));
	}
	
	
	private void initGui(){
	      setLayout(new GridBagLayout());
	        
	        m_PanelLabel = new MultiLineLabel();
	        m_PanelLabel.setText(AppScanArb
	                .getString("APPSCAN_FILEPANEL_LABEL"));
	        
	        // Row 0 spans all three columns; the later components use rows 1 and 4 to 8, and grid
	        // rows with no components take no space.
	        add(m_PanelLabel, new GridBagConstraints(0, 0, 3, 1, 0, 0,
	                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
	                        15, 15, 15, 15), 0, 0));
	        
	        lblAppDirectory = new JLabel();
	        add(lblAppDirectory, new GridBagConstraints(0, 1, 1, 1, 0.0,
	                0.0, GridBagConstraints.CENTER,
	                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
	                0));
	        
	        m_appDirField = new URLTextField();	        
	        ResourceUtils.resLabel(lblAppDirectory, m_appDirField, AppScanArb
	                .getString("APPSCAN_APP_DIR"));
	        add(m_appDirField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                new Insets(5, 5, 5, 5), 0, 0));
	        m_appDirField.setColumns(10);
	        
	        // SEARCH BUTTON
	        btnNewButton = new JButton();
	        ResourceUtils.resButton(btnNewButton, AppScanArb
	                .getString("APPSCAN_BUTTON_BROWSE"));
	        add(btnNewButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 0), 0, 0));
	        
	        // DATABASE TYPE
	        lblDatabaseType = new JLabel();
	        add(lblDatabaseType, new GridBagConstraints(0, 4, 1, 1, 0, 0,
	                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
	                new Insets(5, 5, 5, 5), 0, 0));
	        
	        comboDatabaseType = new JComboBox(Rules.getInstance().getDBTypes());
	        ResourceUtils.resLabel(lblDatabaseType, comboDatabaseType,
	                AppScanArb.getString("APPSCAN_DATABASE_TYPE"));
	        add(comboDatabaseType, new GridBagConstraints(1, 4, 1, 1, 0, 0,
	                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
	                new Insets(5, 5, 5, 5), 0, 0));
	        
	        // WHAT TO DO
            lblState = new JLabel();
            
            add(lblState, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
            // Index order matters: setState, the listener below and onEntry all map 0, 1 and 2 to
            // SCAN_ONLY, INPLACE and OUTPUT.
            String[] states = { "Scan Only", "In Place Changes",
                "Output to directory" };
            m_state = new JComboBox(states);
            ResourceUtils.resLabel(lblState, m_state,
                AppScanArb.getString("APPSCAN_OUTPUT_ACTIONS"));
            m_state.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // setState runs before setOutputFiled so that m_action is already updated when
                    // setOutputFiled calls setButtons and testOutputDir reads it.
                    setState(((JComboBox) e.getSource()).getSelectedIndex());
                    JComboBox cb = (JComboBox)e.getSource();
                    if(cb.getSelectedItem() != null && cb.getSelectedIndex() == 2){
                        setOutputFiled(true);
                    }else
                        setOutputFiled(false);
                }
            });
            add(m_state, new GridBagConstraints(1, 5, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            // OUTPUT DIR
            m_outputLabel = new JLabel();
            add(m_outputLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));

            m_outputField = new URLTextField();
            ResourceUtils.resLabel(m_outputLabel, m_outputField,
                AppScanArb.getString("APPSCAN_OUTPUT_DIR"));
            add(m_outputField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
            m_outputField.setColumns(10);

            // BROWSE BUTTON
            btnOutDirBrowse = new JButton();
            ResourceUtils.resButton(btnOutDirBrowse, StringUtils
                    .stripMnemonic(AppScanArb.getString("APPSCAN_BUTTON_BROWSE")));
            add(btnOutDirBrowse, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
            
            // RULES CHECKBOX 
            
            m_chkRules = new JCheckBox();
            ResourceUtils.resButton(m_chkRules,AppScanArb.getString("APPSCAN_USE_CUSTOM_RULES"));
            m_chkRules.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    boolean setting = ((JCheckBox)e.getSource()).isSelected();
                    setRulesFiled(setting);
                }
            });
            add(m_chkRules, new GridBagConstraints(0,7,1,1,0.0,0.0,
                    GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
            
            // RULES DIR
            
            m_rulesdirLabel = new JLabel();
            add(m_rulesdirLabel, new GridBagConstraints(0,8,1,1,0.0,0.0,
               GridBagConstraints.NORTHEAST,
               GridBagConstraints.NONE,
               new Insets(5,5,5,5),0,0));
            
            m_rulesdirTextField = new URLTextField();
            ResourceUtils.resLabel(m_rulesdirLabel, m_rulesdirTextField, AppScanArb
                    .getString("APPSCAN_RULES_DIR"));
            add(m_rulesdirTextField, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
            m_rulesdirTextField.setColumns(10);
            
            //BROWSE BUTTON FOR RULES
            m_rulesdirButton = new JButton();
            ResourceUtils.resButton(m_rulesdirButton, StringUtils
                    .stripMnemonic(AppScanArb.getString("APPSCAN_BUTTON_BROWSE")));
            add(m_rulesdirButton, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
            // FILL VERTICAL SPACE
            add(Box.createVerticalGlue(), new GridBagConstraints(0, 9, 1, 1,0.0,10.0,
                   GridBagConstraints.CENTER, GridBagConstraints.NONE,
                   new Insets(0, 0, 0, 0), 0, 0));
            // Both optional groups start hidden; the output group appears only for "Output to
            // directory" and the rules group only when the checkbox is ticked.
            setOutputFiled(false);
            setRulesFiled(false);
	}
	
    /**
     * Indexes outside 0 to 2 leave m_action unchanged.
     */
    private void setState(int index) {
        if(index==0){
            m_action = SCAN_ONLY;
        }else if(index == 1){
            m_action = INPLACE;
        }else if(index ==2){
            m_action = OUTPUT;
        }
    }

    private class RulesDirActionListener implements ActionListener{
        URLTextField target = null;
        public RulesDirActionListener(URLTextField t){
            target = t;
        }
        
        /**
         * Reads whatever URL the field holds when the click is handled; a non-directory URL is
         * ignored.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            URL url = target.getURL();
            if (URLFileSystem.isDirectory(url)) {
                setRulesInOptions(url);
            }
        }
        
    }
    
    private class RulesDirFocusListener implements FocusListener{
        URLTextField target = null;
        public RulesDirFocusListener(URLTextField t){
            target = t;
        }

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent e) {
            URL url = target.getURL();
            if (URLFileSystem.isDirectory(url)) {
                setRulesInOptions(url);
            }
            
        }
        
    }
    
    /**
     * Directory browse handler shared by the application, output and rules browse buttons; it
     * writes the chosen directory into its own target field.
     */
    private class FPActionListener implements ActionListener {
        URLTextField target = null;

        public FPActionListener(URLTextField target) {
            this.target = target;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            URL parentDir;
            URL url = target.getURL();
            // The chooser starts in the parent of the current entry, so a field holding a
            // directory opens one level above it; with no URL it starts in the IDE user settings
            // directory.
            if (url != null) {
                parentDir = URLFileSystem.getParent(url);
            } else {
                parentDir = URLFactory.newDirURL(Ide
                        .getUserSettingsDirectory());
            }
            URL startDir = parentDir;
            URLFileChooser chooser = new URLFileChooser(startDir);
            chooser.clearChooseableURLFilters();
            chooser.setSelectionScope(1);
            chooser.setShowJarsAsDirs(false);
            boolean approved = false;
            boolean canceled = true;
            String title = AppScanArb.getString("BROWSE_DIRECTORY");
            // The dialog is parented on the panel, which holds btnNewButton, for all three
            // buttons.
            int rc = chooser.showOpenDialog(
                    btnNewButton.getParent(), title);

            approved = rc == JFileChooser.APPROVE_OPTION;
            // Cancelling returns before setButtons, leaving the field and button state as they
            // were.
            if (!approved) {

                return;
            }

            URL url2 = chooser.getSelectedURL();
            // A selection that is null or not a directory path is ignored, but setButtons still
            // runs afterwards.
            if ((url2 == null) || (!URLFileSystem.isDirectoryPath(url2))) {

            } else {
                target.setURL(url2);
            }
            setButtons();
        }
    }
	
	/**
	 * Reruns the Next-button check on every key event, so the button follows the field text as it
	 * is typed; the target field is stored but not read.
	 */
	private class FPKeyListener implements KeyListener{
	    URLTextField target = null;

	    FPKeyListener(URLTextField target){
	        this.target = target;
	    }
        @Override
        public void keyTyped(KeyEvent e) {
            handlekeypress();
        }
        @Override
        public void keyPressed(KeyEvent e) {
            handlekeypress();
        }
        private void handlekeypress() {
            setButtons();            
        }
        @Override
        public void keyReleased(KeyEvent e) {
            handlekeypress();
        }
	    
	}
	
    protected static void log(Throwable t) {
        // The message is the throwable's message plus its first stack frame, for example "null -
        // pkg.Cls.method(Cls.java:10)"; the full throwable is passed as well.
        String msg = t.getMessage() + " - " + t.getStackTrace()[0].toString(); //$NON-NLS-1$
        LOGGER.log(Level.WARNING, msg, t);
    }

	/**
	 * Shows the panel alone in a 600 by 400 dialog centred on screen; onEntry is never called, so
	 * no context is held and the Next-button logic stays inactive.
	 */
	public static void main(String[] args) {
	    AppFilePanel panel = new AppFilePanel();
	    
	    JEWTDialog testDialog = new JEWTDialog();
	    testDialog.setTitle(AppScanArb.getString("APPSCAN_TEST_LABEL"));
	    testDialog.setDialogHeader(new DialogHeader(AppScanArb.get("APPSCAN_TEST_LABEL"), AppScanArb.getImage("WIZARD_IMAGE")));
	    testDialog.add(panel);
	    testDialog.setSize(600, 400);
	    testDialog.setLocationRelativeTo(null);
	    
	    testDialog.setVisible(true);


	}

	//validates the appdir field
    private boolean testAppField(){
        // Blank text fails at once, before any URL conversion is tried.
        if(m_appDirField.getText().length()==0)  //no application directory
            return false;
        URL directory = m_appDirField.getURL();
        if(directory == null)
            return false;
        // The URL's file part is read as a local path, so only a readable directory on the local
        // file system passes.
        File testFile = new File(directory.getFile());

        if(testFile.isDirectory() && testFile.canRead()){
            return true;
        }else 
            return false;
        
    }
    
    private boolean testOutputDir(){
        // Only OUTPUT mode needs an output directory; SCAN_ONLY and INPLACE always pass this
        // check.
        if(!m_action.equals(OUTPUT))
            return true;//output dir not required.
        if(m_outputField.getURL() == null)
            return false;
        
        File testFile = new File(m_outputField.getURL().getFile());

        if(testFile.isDirectory() && testFile.canRead()){
            return true;
        }else 
            return false;        
    }
    
    private void setButtons(){
        if(ctx != null){
           // The first argument is always true and the third always false; only the second, Next,
           // changes with validation.
           if(testAppField()&&testOutputDir())
               ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);//enable next button
           else
               ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);//disable next button
        }
    }
	
	@Override
    public void onEntry(TraversableContext context) {
        // Stored so that later listener events can reach the wizard callbacks through setButtons.
        ctx = context;
        // Keys that are absent leave their widgets as they are.
        if (context.get(INPUT_DIR)!=null)
            m_appDirField.setText((String)context.get(INPUT_DIR));
        
        if (context.get(OUTPUT_DIR)!=null)
            m_outputField.setText((String)context.get(OUTPUT_DIR));
        
        if (context.get(DATABASE_TYPE)!=null)
            comboDatabaseType.setSelectedItem((String)context.get(DATABASE_TYPE));
        
        // A STATE value that is missing or not one of the three known actions falls back to scan
        // only with the output group hidden.
        if(context.get(STATE)!=null){
            if(context.get(STATE).equals(SCAN_ONLY)){
                m_state.setSelectedIndex(0);
                setOutputFiled(false);
                m_action = SCAN_ONLY;
            }else if(context.get(STATE).equals(INPLACE)) {
                m_state.setSelectedIndex(1);
                setOutputFiled(false);
                m_action = INPLACE;

            }else if (context.get(STATE).equals(OUTPUT)){
                m_state.setSelectedIndex(2);
                setOutputFiled(true);
                m_action = OUTPUT;
            }else{
                m_state.setSelectedIndex(0);
                setOutputFiled(false);
                m_action = SCAN_ONLY;
            }                         
        }else{
            m_state.setSelectedIndex(0);
            setOutputFiled(false);
            m_action = SCAN_ONLY;
        }
        
        // The rules text is restored, but onExit writes it back only when the custom rules
        // checkbox is selected.
        if(context.get(RULESDIR)!=null){
            m_rulesdirTextField.setText((String)context.get(RULESDIR));
        }

        this.ctx.getWizardCallbacks().wizardSetInitialFocus(m_appDirField);
        // Runs after all fields are restored, so Next reflects the restored values on entry.
        setButtons();        
    }
	
	@Override
    public void onExit(TraversableContext context) throws TraversalException {
		  // INPUT_DIR is stored only when the text is non-blank and is never removed, so an
		  // earlier value survives a field that has been cleared.
		  if(m_appDirField.getText().trim().length()>0){
			  context.put(INPUT_DIR, m_appDirField.getText());
		  }  	
		  
		  context.put(STATE, m_action);
		  context.put(DATABASE_TYPE, comboDatabaseType.getSelectedItem().toString());
		  // INPLACE is "true" for in-place changes, "false" for output to a directory, and removed
		  // for scan only; OUTPUT_DIR is left untouched in scan-only mode.
		  if(m_action.equals(INPLACE)){
	           context.put(INPLACE,"true");
	           if(context.contains(OUTPUT_DIR))
	               context.remove(OUTPUT_DIR);
	        }else if (m_action.equals(OUTPUT)){ 
	           context.put(INPLACE, "false");

	           // A blank output field removes any earlier OUTPUT_DIR rather than storing an empty
	           // string.
	           if(m_outputField.getText().trim().length()>0){
	               context.put(OUTPUT_DIR,m_outputField.getText());
	           }else if(context.contains(OUTPUT_DIR)){
	               context.remove(OUTPUT_DIR);
	           }
	        }else{
	            context.remove(INPLACE);
	        }
	      //RULES DIR
	      if(m_chkRules.isSelected()){
	           if(m_rulesdirTextField.getText().trim().length()>0){
	               context.put(RULESDIR, m_rulesdirTextField.getText());
	           }else if(context.contains(RULESDIR)){
	               context.remove(RULESDIR);
	           }
		  }else if(context.contains(RULESDIR)){
		      context.remove(RULESDIR);
		  }
        
    }
	
    /**
     * Calls setButtons because showing or hiding the output group goes with a change of action,
     * which alters whether an output directory is required.
     */
    private void setOutputFiled(boolean b) {
        m_outputField.setVisible(b);
        btnOutDirBrowse.setVisible(b);
        m_outputLabel.setVisible(b);
        setButtons();
    }

    /**
     * Unlike setOutputFiled it does not call setButtons, since the rules directory plays no part
     * in validation.
     */
    private void setRulesFiled(boolean b) {
        m_rulesdirTextField.setVisible(b);
        m_rulesdirButton.setVisible(b);
        m_rulesdirLabel.setVisible(b);
    }

    /**
     * Called by both rules listeners, so the same directory may be registered and loaded more than
     * once.
     */
    private void setRulesInOptions(URL url) {
        ScannerDetails.getInstance().addRulesDir(url.getPath());
        RulesRegistry.getInstance().loadXML(url);
        //change database types selection list
        DefaultComboBoxModel model = new DefaultComboBoxModel(Rules.getInstance().getDBTypes());
        comboDatabaseType.setModel(model);
    }

}
