/*
 * Provides a modal Swing dialog for editing custom validation design rules. A table lists the
 * rules, and each rule's script is either typed in an editor or taken from a named library and
 * method. The constructor first builds the widgets in init, which also fills the object-type and
 * variable maps, and only then loads copies of the application's validation rules into the working
 * list behind the table. Edits change only those copies and clear the rulesSaved flag. Save
 * validates them and replaces the validation entries of the application's rule list with fresh
 * copies; Apply runs the selected rule once everything is saved. currentRule, rulesSaved and
 * autoChanged are shared by the listeners, and Import and Export move rules to and from an XML
 * file.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.script.Invocable;
import javax.script.ScriptEngineManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRCustomValidationScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Panel shown as the content of a modal JDialog that getDialog builds on first use; showDialog
 * blocks until that window is closed.
 */
@SuppressWarnings({"serial", "oracle.jdeveloper.java.unmodifiable-field", "oracle.jdeveloper.java.missing-serialversionuid"})
public class CustomDesignRulesManager extends CustomDialog
{
    // ========================================================
    // Class constants

    private static final long serialVersionUID = -4695332256421700394L;

    // Result codes for showDialog, which returns the result field; that field starts as MR_CANCEL.
    public static final int MR_CANCEL = 0;
    public static final int MR_OK = 1;
    
    // Prefix for generated rule names; generateRuleName appends an underscore and a number, giving
    // for example Rule_3.
    private final String RULE_NAME = "Rule";
    // Script variable names that getObjecTypes maps to object type labels; a rule stores the one
    // for its object, and the table shows it in column 5.
    private final String ATTRIBUTE = "attribute";
    private final String ENTITY = "entity";
    private final String KEY = "key";
    private final String ENTITY_VIEW = "entView";
    private final String EXTERNAL_AGENT = "extAgent";
    private final String INFORMATION_FLOW = "infFlow";
    private final String INFORMATION_STORE = "infStore";
    private final String PROCESS = "process";
    private final String TRANSFORMATION_TASK = "trTask";
    private final String TRANSFORMATION = "transformation";
    private final String COLUMN = "column";
    private final String DOMAIN = "domain";
    private final String INDEX = "index";
    private final String TL_CONSTRAINT = "tlConstraint";
    private final String TABLE = "table";

    // ========================================================
    // Member variables

    private int result = MR_CANCEL;
    // Window that hosts this panel, created once by getDialog and disposed by close.
    private JDialog dialog;
    private RelationalDesign relDesign;
    // Working list behind the table: row i of CustomRuleModel is element i. It holds copies of the
    // application's rules, so edits stay here until Save copies them back.
    public List<DRCustomValidationScript> customScriptsContainerList;
    private JTable customRulesTable;
    public JButton bnSaveRules;
    public JButton bnApply;
    public JButton bnClose;
    private JButton bnImport;
    private JButton bnExport;
    private JButton btnAddCustomRule;
    private JButton btnRemoveCustomRule;
    // Rule of the selected row; the selection listener sets it only after saveSelected has written
    // the editor, library and method state into the previous one.
    private DRCustomValidationScript currentRule;
    private CheckResultComponent checkResultComponent;
    // Last number used by generateRuleName; it keeps counting while the list is empty, so after
    // all rules are removed the next name continues from the old number.
    private int cgCounter = 0;
    private GUIConfiguration configuration = GUIConfiguration.getInstance();
    private JSplitPane mainPanel;
    private JSplitPane leftPanel;
    // False after any edit in the dialog; Apply and Export refuse to run while it is false, and
    // the Close action asks for confirmation.
    private boolean rulesSaved = true;
    private JTextArea scriptEditor;
    private ApplicationView appView;
    // Object type label to value, as returned by the rule manager; setValueAt casts the value for
    // a chosen label to the rule's RuleHandler.
    private TreeMap<String, Object> objects;
    // Object type label to variable name, filled in getObjecTypes; labels not listed there have no
    // variable.
    private TreeMap<String, String> mapVariables = new TreeMap<String, String>();
    // Variable name to model class, filled alongside mapVariables; the Key label gets a variable
    // but no class.
    private TreeMap<String, Object> mapClasses= new TreeMap<String, Object>();
    private ScriptEngineManager scriptEngineManager;
    // Function names of the library chosen in cbLibrary; refilled each time a library is selected.
    private JComboBox cbMethod = new JComboBox();
    // Library names with an empty first entry; the empty entry means the rule carries its own
    // script in the editor.
    private JComboBox cbLibrary;
    // File last chosen for import or export; exportCDR writes to it.
    private File file;
    private JComboBox obCombo;
    private JComboBox engCombo;
    private JComboBox resCombo;
    // True while the selection listener sets the library and method combos itself, so their
    // listeners skip the engine check and do not mark the rules unsaved.
    private boolean autoChanged = false;
    // Engine names known to the application view; a rule whose engine is not among them gets the
    // state err in column 6.
    private ArrayList allEngines;
    // Static, so the next dialog opened in the same run starts the chooser in the folder last
    // imported from or exported to.
    private static File lastImpFolder = null;
    private static File lastExpFolder = null;
    // The application view's own list of custom rules, which may hold other script kinds and
    // purposes; only validation rules are read or replaced here.
    private ArrayList allCR;
    
    private static final Logger LOGGER = new Logger(CustomDesignRulesManager.class);

    // ========================================================
    // Constructor

    public CustomDesignRulesManager(ApplicationView appView, RelationalDesign relDesign, ScriptEngineManager scriptEngineManager)
    {
        super(appView);
        this.appView = appView;
        this.relDesign = relDesign;
        this.scriptEngineManager = scriptEngineManager;
        // Global UI default so that the script editor, disabled while it shows a library's script,
        // keeps black text; it applies to text areas whose UI is installed after this call.
        UIManager.put("TextArea.inactiveForeground", Color.BLACK);
        // Fetched once; the state column checks rule engines against this list for the whole life
        // of the dialog.
        allEngines = appView.getScriptEngines();
        allCR = appView.getCustomDesignRules();
        // init must come first: it creates the table, buttons and combos and fills mapVariables,
        // all of which loadCustomDR uses.
        init();
        loadCustomDR();
    }

    // ========================================================
    // Utility methods

    private void init()
    {
        // The left side is a vertical split of the rule list over the script editor; the right
        // side of mainPanel holds the check results.
        JPanel listPanel = new JPanel(new BorderLayout());

        JPanel scriptPanel = new JPanel(new BorderLayout());
        scriptPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CustomDesignRulesManager.RuleScript")));

        leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, listPanel, scriptPanel);
        leftPanel.setMinimumSize(new Dimension(650, 800));
        leftPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftPanel.setDividerLocation(200);

        mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, getCheckResultComponent());
        mainPanel.setDividerLocation(660);
        
        // Created before the table because the model reads its size and rows from this list.
        customScriptsContainerList = new ArrayList<DRCustomValidationScript>();
        customRulesTable = new JTable(new CustomRuleModel()); 
        customRulesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        customRulesTable.setDefaultRenderer(Object.class, new SelectedDRRenderer());
        // Narrow column showing the one-based row number the model derives.
        TableColumn margin = customRulesTable.getColumnModel().getColumn(0);
        margin.setWidth(30);
        margin.setMaxWidth(30);
        JTextField tf = new JTextField();
        TableColumn name = customRulesTable.getColumnModel().getColumn(1);
        name.setWidth(220);
        name.setMaxWidth(1000);
        // The name column uses a text field editor that rejects blank or duplicate names when
        // editing stops.
        name.setCellEditor(new TFCellEditor(tf));
        
        // Besides returning the sorted labels, getObjecTypes stores the rule manager's object map
        // and fills mapVariables and mapClasses.
        obCombo = new JComboBox(new DefaultComboBoxModel(getObjecTypes().toArray())); 
        TableColumn object = customRulesTable.getColumnModel().getColumn(2);
        object.setWidth(120);
        object.setMaxWidth(120);
        object.setCellEditor(new DefaultCellEditor(obCombo));
        
        engCombo = new JComboBox(new DefaultComboBoxModel(appView.getScriptEngines().toArray())); 
        TableColumn engine = customRulesTable.getColumnModel().getColumn(3);
        engine.setWidth(300);
        engine.setMaxWidth(300);
        engine.setCellEditor(new DefaultCellEditor(engCombo));
        
        resCombo = new JComboBox(new DefaultComboBoxModel(getResultTypes().toArray())); 
        TableColumn type = customRulesTable.getColumnModel().getColumn(4);
        type.setWidth(100);
        type.setMaxWidth(100);
        type.setCellEditor(new DefaultCellEditor(resCombo));
        
        TableColumn variable = customRulesTable.getColumnModel().getColumn(5);
        variable.setWidth(100);
        variable.setMaxWidth(100);
        
        // the state column stays in the model but is not shown
        TableColumn state = customRulesTable.getColumnModel().getColumn(6);
        // Removing the column from the view only hides it; the model keeps seven columns, and
        // because the removed column is last, view indices 0 to 5 still equal model indices.
        customRulesTable.getColumnModel().removeColumn(state);
        
        // The combo is the object cell editor, so when it fires the model still holds the old
        // value; comparing the two marks the rules unsaved only on a real change of object.
        obCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie)
            {
                if(ie.getStateChange() == ItemEvent.SELECTED)
                {
                    String elem = (String)ie.getItem();
                    customRulesTable.setValueAt(mapVariables.get(elem), customRulesTable.getSelectedRow(), 5);
                    CustomDesignRulesManager.this.updateUI();
                }

                String obVal = (String)customRulesTable.getValueAt(customRulesTable.getSelectedRow(), 2);
                String comboVal = (String)obCombo.getSelectedItem();
                if(obVal != null && comboVal != null && !obVal.equals(comboVal))
                {
                    bnSaveRules.setEnabled(true);
                    rulesSaved = false;
                }
            }
        });
        
        // Same compare-with-model check as for the object; in addition, choosing an engine while a
        // library is selected requires that engine to be Invocable, otherwise the library choice
        // is reset and the editor cleared for a typed script.
        engCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie)
            {
                String engText = (String)customRulesTable.getValueAt(customRulesTable.getSelectedRow(), 3);
                String comboText = (String)engCombo.getSelectedItem();
                if(engText != null && comboText != null && !engText.equals(comboText))
                {
                    bnSaveRules.setEnabled(true);
                    rulesSaved = false;
                }
                
                if(ie.getStateChange() == ItemEvent.SELECTED)
                {
                    // With no library selected, inv stays true and any engine is accepted.
                    boolean inv = true;
                    if(!cbLibrary.getSelectedItem().equals(""))
                    {
                        inv = checkIfEngineSupportsInvocable(comboText);
                    }
                    if(!inv)
                    {
                        if(!engCombo.getSelectedItem().equals(""))
                        {
                            JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("CustomDesignRulesManager.EnginNotSupportingInvocable"), currentRule.getEngineName()), 
                            Messages.getString("CustomDesignRulesManager.Error"), JOptionPane.ERROR_MESSAGE);
                            cbLibrary.setSelectedItem("");
                            cbMethod.removeAllItems();
                            scriptEditor.setText("");
                            scriptEditor.setEnabled(true);
                        }
                    }
                }
            }
        });
        
        // Marks the rules unsaved when the chosen result type differs from the one still stored in
        // the model.
        resCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie)
            {
                String resText = (String)customRulesTable.getValueAt(customRulesTable.getSelectedRow(), 4);
                String comboText = (String)resCombo.getSelectedItem();
                if(resText != null && comboText != null && !resText.equals(comboText))
                {
                    bnSaveRules.setEnabled(true);
                    rulesSaved = false;
                }
                
            }
        });
        
        // Any character typed in the name cell editor marks the rules unsaved, even before the
        // edit is committed.
        tf.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke)
            {
                rulesSaved = false;
                bnSaveRules.setEnabled(true);
            }

            public void keyPressed(KeyEvent ke)
            {
            }
        
            public void keyReleased(KeyEvent ke)
            {
            }
        });
        
        // Selection drives the editor: saveSelected first stores the old rule's editor state, then
        // the new rule's script, library and method are loaded with autoChanged set so that
        // loading is not counted as an edit.
        customRulesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse)
            {
                int selectedRow = customRulesTable.getSelectedRow();
                // No row is selected, for example after the remove button clears the selection
                // before choosing row 0 again.
                if(selectedRow == -1)
                {
                    btnRemoveCustomRule.setEnabled(false);
                    scriptEditor.setEnabled(false);
                }
                else
                {
                    saveSelected();
                    currentRule = ((CustomRuleModel)customRulesTable.getModel()).getCustomRulesContainerList().get(selectedRow);
                    scriptEditor.setText("");
                    scriptEditor.setText(currentRule.getScript());
                    autoChanged = true;
                    // Selecting the empty entry first makes the next call fire even when the new
                    // rule uses the same library as the old one, since the combo fires no event
                    // for re-selecting its current item; that event refills cbMethod and the
                    // editor.
                    cbLibrary.setSelectedItem("");
                    cbLibrary.setSelectedItem(currentRule.getLibrary() != null ? currentRule.getLibrary().getName() : "");
                    // Must follow the library selection, which has just refilled cbMethod with
                    // that library's functions.
                    cbMethod.setSelectedItem(currentRule.getFunction());
                    autoChanged = false;
                    btnRemoveCustomRule.setEnabled(true);
                    bnApply.setEnabled(true);
                }

            }
        });

        listPanel.add(createCustomRulesToolbarPanel(), BorderLayout.NORTH);
        // The table sits in a scroll pane under the add and remove toolbar.
        JScrollPane tO = new JScrollPane(customRulesTable);
        tO.setPreferredSize(new Dimension(300, 100));
        listPanel.add(tO, BorderLayout.CENTER);
        
        JPanel sNamePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JLabel libLabel = new JLabel(Messages.getString("CustomDesignRulesManager.Library"));
        libLabel.setPreferredSize(new Dimension(70, 20));
        // Built from the application's libraries at this point; importCDR replaces the model when
        // it adds a library.
        cbLibrary = new JComboBox(getLibraries().toArray());
        cbLibrary.setPreferredSize(new Dimension(230, 20));
        // On selection, a named library fills cbMethod with its functions and shows its script in
        // a disabled editor, which marks library mode for saveSelected; the empty entry restores
        // the rule's own script and enables editing.
        cbLibrary.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie)
            {
                if(ie.getStateChange() == ItemEvent.SELECTED)
                {
                    boolean bln = true;
                    // The engine check runs only for a user choice on a rule that already has an
                    // engine; otherwise bln stays true and the library is accepted.
                    if(!autoChanged && currentRule.getEngineName() != null && !currentRule.getEngineName().equals(""))
                    {
                        bln = checkIfEngineSupportsInvocable((String)engCombo.getSelectedItem());
                    }
                    if(bln)
                    {
                        String selectedLibrary = (String)ie.getItem();
                        if(selectedLibrary != "")
                        {
                            cbMethod.removeAllItems();
                            // Libraries are matched by name; if none matches, cbMethod stays empty
                            // and the editor keeps its text.
                            for(DRLibrary dr : appView.getCustomLibraries())
                            {
                                if(dr.getName().equals(selectedLibrary))
                                {
                                    for(Object fun : dr.getFunctions())
                                    {
                                        cbMethod.addItem(fun);
                                    }
                                    scriptEditor.setText("");
                                    scriptEditor.setText(dr.getScript());
                                    scriptEditor.setEnabled(false);
                                    break;
                                }
                            }
                            cbMethod.updateUI();
                            bnApply.setEnabled(true);
                        }
                        else if (selectedLibrary == "")
                        {
                            cbMethod.removeAllItems();
                            cbMethod.updateUI();
                            scriptEditor.setText("");
                            // Going back to no library restores the script kept on the rule, which
                            // saveSelected set while the editor was enabled.
                            scriptEditor.setText(currentRule.getScript());
                            scriptEditor.setEnabled(true);
                        }
                        
                        // User choices only; loads by the selection listener leave the saved state
                        // alone.
                        if(!autoChanged)
                        {
                            rulesSaved = false;
                            bnSaveRules.setEnabled(true);
                        }
                    }
                    else
                    {
                        // The engine is not Invocable: a non-empty library choice is undone by
                        // selecting the empty entry, whose nested event finds the empty entry
                        // selected and does nothing more.
                        if(!cbLibrary.getSelectedItem().equals(""))
                        {
                            JOptionPane.showMessageDialog(null, MessageFormat.format(Messages.getString("CustomDesignRulesManager.EnginNotSupportingInvocable"), currentRule.getEngineName()), 
                            Messages.getString("CustomDesignRulesManager.Error"), JOptionPane.ERROR_MESSAGE);
                            cbLibrary.setSelectedItem("");
                            cbMethod.removeAllItems();
                            scriptEditor.setText("");
                            scriptEditor.setEnabled(true);
                        }
                    }
                }
            }
        });
        // Only method choices made while autoChanged is false mark the rules unsaved.
        cbMethod.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie)
            {
                if(ie.getStateChange() == ItemEvent.SELECTED)
                {
                    if(!autoChanged)
                    {
                        rulesSaved = false;
                        bnSaveRules.setEnabled(true);
                    }
                }
            }
        });
        JLabel methLabel = new JLabel(Messages.getString("CustomDesignRulesManager.Method"));
        methLabel.setPreferredSize(new Dimension(70, 20));
        cbMethod.setPreferredSize(new Dimension(230, 20));
        sNamePanel.add(libLabel);
        sNamePanel.add(cbLibrary);
        sNamePanel.add(methLabel);
        sNamePanel.add(cbMethod);
        scriptPanel.add(sNamePanel, BorderLayout.NORTH);
        
        // Enabled means the rule carries its own script; disabled means it shows a library's
        // script read-only. saveSelected and stopCellediting use this state to decide what to
        // store.
        scriptEditor = new JTextArea();
        scriptEditor.setLineWrap(true);
        scriptEditor.setWrapStyleWord(true);
        // keyPressed fires for every key, including arrows and modifiers, so any key press in the
        // editor marks the rules unsaved.
        scriptEditor.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent ke)
            {
                rulesSaved = false;
                bnSaveRules.setEnabled(true);
            }

            public void keyReleased(KeyEvent ke)
            {
            }

            public void keyTyped(KeyEvent ke)
            {
            }
        });
        JScrollPane tS = new JScrollPane(scriptEditor);
        tS.setPreferredSize(new Dimension(300, 550));
        scriptPanel.add(tS, BorderLayout.CENTER);

        JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Apply starts disabled and is enabled by selecting a rule, choosing a library or saving;
        // ApplyAction still refuses to run while changes are unsaved.
        bnApply = new JButton(Messages.getString("CustomDesignRulesManager.Apply"));
        bnApply.setToolTipText(Messages.getString("CustomDesignRulesManager.ApplyTooltip"));
        bnApply.setEnabled(false);
        bnApply.setMnemonic('A');
        // Save starts disabled, is enabled by the first edit, and SaveAction disables it again.
        bnSaveRules = new JButton(Messages.getString("CustomDesignRulesManager.Save"));
        bnSaveRules.setToolTipText(Messages.getString("CustomDesignRulesManager.SaveTooltip"));
        bnSaveRules.setEnabled(false);
        bnSaveRules.setMnemonic('S');
        bnApply.addActionListener(new ApplyAction());
        bnSaveRules.addActionListener(new SaveAction());

        bnSaveRules.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        butPanel.add(bnSaveRules);
        bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        butPanel.add(bnApply);
        
        // Import, Export and Close are built from Actions that supply the button text; tooltips,
        // mnemonics and sizes are set here.
        bnImport = new JButton(createImportButton());
        bnImport.setToolTipText(Messages.getString("CustomDesignRulesManager.importTooltip"));
        bnImport.setMnemonic('I');
        bnImport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        butPanel.add(bnImport);
        
        bnExport = new JButton(createExportButton());
        bnExport.setToolTipText(Messages.getString("CustomDesignRulesManager.ExportTooltip"));
        bnExport.setMnemonic('E');
        bnExport.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        butPanel.add(bnExport);
        
        bnClose = new JButton(closeAction());
        bnClose.setToolTipText(Messages.getString("CustomDesignRulesManager.CloseDialogTooltip"));
        bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnClose.setMnemonic('C');
        butPanel.add(bnClose);
        JButton bnHelp = new JButton(getHelpAction());
        bnHelp.setToolTipText(Messages.getString("CustomDesignRulesManager.HelpTooltip"));
        bnHelp.setMnemonic('H');
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        butPanel.add(bnHelp);
        
        scriptPanel.add(butPanel, BorderLayout.SOUTH);
    }
    
    // Writes the editor state into currentRule in one of two modes: an enabled editor stores its
    // text as the script and clears library and function; a disabled editor stores the library
    // named in cbLibrary and the method in cbMethod and clears the script. Does nothing before any
    // rule is selected.
    private void saveSelected()
    {
        if(currentRule != null)
        {
            if(scriptEditor.isEnabled())
            {
                currentRule.setScript(scriptEditor.getText());
                currentRule.setLibrary(null);
                currentRule.setFunction(null);
            }
            else
            {
                // If no library has the selected name, the rule keeps whatever library it had.
                for(DRLibrary dr : appView.getCustomLibraries())
                {
                    if(dr.getName().equals(cbLibrary.getSelectedItem()))
                    {
                        currentRule.setLibrary(dr);
                        break;
                    }
                }
                currentRule.setFunction((String)cbMethod.getSelectedItem());
                currentRule.setScript(null);
            }
        }
    }

    // Refills the working list with copies of the application's validation rules, selects the
    // first one and marks everything saved; the missing-engine warning is shown later on the event
    // thread.
    private void loadCustomDR()
    {
        Iterator iterator = allCR.iterator();
        customScriptsContainerList.clear();
        Object obj;
        while(iterator.hasNext())
        {
            obj = iterator.next();
            if(obj instanceof DRCustomValidationScript)
            {
                // A copy, so edits in the dialog do not reach the application's list before Save.
                DRCustomValidationScript dr = ((DRCustomValidationScript)obj).copy();
                // Other purposes and other script kinds stay out of the table and are left
                // untouched in allCR.
                if(dr.getPurpose().equals("validation"))
                {
                    // The variable is derived again from the object label, and becomes null for a
                    // label that mapVariables does not know.
                    dr.setVariable((String)mapVariables.get(dr.getObject()));
                    customScriptsContainerList.add(dr);
                }
            }
        }
        
        if(customScriptsContainerList.size() > 0)
        {
            // Clearing first makes selecting row 0 fire the listener, which loads the editor for
            // that rule.
            customRulesTable.clearSelection();
            customRulesTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        customRulesTable.updateUI();
        // Reset after the selection listener has run, so loading counts as the saved state.
        rulesSaved = true;
        bnSaveRules.setEnabled(false);

        // Deferred until the current event finishes, so the warning appears after the dialog state
        // is set up; it is shown at most once however many rules lack their engine.
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
              for(int row = 0; row < customRulesTable.getRowCount(); row++)
              {
                  // Reads model column 6, which the view no longer has.
                  if(customRulesTable.getModel().getValueAt(row, 6).equals("err"))
                  {
                      JOptionPane.showMessageDialog(null, Messages.getString("CustomLibrariesManager.MissingEngine"), 
                      Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                      break;
                  }
              }
          }

        });
    }

    // Builds the toolbar with add and remove buttons above the table; both change only the working
    // list and mark the rules unsaved.
    protected JPanel createCustomRulesToolbarPanel()
    {            
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
            
        btnAddCustomRule = new JButton(configuration.getIcon("ADD_ICON", 16));
        btnAddCustomRule.setToolTipText(Messages.getString("DesignRuleView.AddRule"));
        btnAddCustomRule.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // A new rule has a generated name, no id and the validation purpose; object,
                // engine and type stay null until chosen, and canSave insists on them.
                DRCustomValidationScript dr = new DRCustomValidationScript(generateRuleName(), null, "validation");
                dr.setScriptEngineManager(scriptEngineManager);
                customScriptsContainerList.add(dr);
                customRulesTable.updateUI();
                // Selecting the new last row fires the selection listener, which stores the
                // previous rule's editor state and loads the new, empty rule.
                customRulesTable.getSelectionModel().setSelectionInterval(customRulesTable.getRowCount() - 1, customRulesTable.getRowCount() - 1);
                // Scrolls the selected row into view: the rectangle's top is row height times row
                // index, so row 4 with a row height of 16 starts at y = 64, and its height is one
                // row.
                customRulesTable.scrollRectToVisible(new Rectangle(customRulesTable.getColumnModel().getColumn(1).getWidth() * customRulesTable.getSelectedColumn(), customRulesTable.getRowHeight() * customRulesTable.getSelectedRow(), customRulesTable.getColumnModel().getColumn(1).getWidth(), customRulesTable.getRowHeight()));
                btnRemoveCustomRule.setEnabled(customScriptsContainerList.size() > 0);
                scriptEditor.setEnabled(true);
                bnSaveRules.setEnabled(true);
                rulesSaved = false;
            }
        });
        btnRemoveCustomRule = new JButton(configuration.getIcon("REMOVE_ICON", 16));
        btnRemoveCustomRule.setToolTipText(Messages.getString("DesignRuleView.RemoveRule"));
        btnRemoveCustomRule.setEnabled(false);
        // Removes the selected rule from the working list and selects row 0, leaving an empty
        // editor area when the list becomes empty.
        btnRemoveCustomRule.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int selectedRow = customRulesTable.getSelectedRow();
                // Only the working list shrinks; the application's list loses the rule at the next
                // Save.
                customScriptsContainerList.remove(selectedRow);
                // A removed row 0 is deselected first, so that selecting row 0 again fires and
                // loads the rule now in that row; saveSelected then writes only to the removed rule.
                if(selectedRow == 0 && customScriptsContainerList.size() > 0)
                {
                    customRulesTable.clearSelection();
                }
                // For a rule in another row, moving the selection to row 0 fires the listener,
                // which loads the rule there; when the only rule is removed, row 0 stays selected
                // and no event fires, so the block below resets the editor.
                customRulesTable.getSelectionModel().setSelectionInterval(0, 0);
                customRulesTable.updateUI();
                customRulesTable.scrollRectToVisible(new Rectangle(customRulesTable.getColumnModel().getColumn(1).getWidth() * customRulesTable.getSelectedColumn(), customRulesTable.getRowHeight() * customRulesTable.getSelectedRow(), customRulesTable.getColumnModel().getColumn(1).getWidth(), customRulesTable.getRowHeight()));
                if(customScriptsContainerList.size() == 0)
                {
                    cbLibrary.setSelectedItem("");
                    cbMethod.removeAllItems();
                    scriptEditor.setText("");
                    scriptEditor.setEnabled(false);
                    bnApply.setEnabled(false);
                }
                bnSaveRules.setEnabled(true);
                rulesSaved = false;
            }
        });
            
        toolBar.add(btnAddCustomRule);
        toolBar.add(btnRemoveCustomRule);
            
        JPanel examplePanel = new JPanel(new GridLayout(1, 2));
        examplePanel.setPreferredSize(new Dimension(325, 35));
        examplePanel.add(toolBar);
        return examplePanel;
    }

    // Makes a name Rule_n that no rule in the list has, ignoring case. With 3 rules the counter
    // becomes 4, giving Rule_4, or Rule_5 if Rule_4 is taken; with an empty list the counter only
    // grows by one, so the first name in a fresh dialog is Rule_1.
    protected String generateRuleName()
    {
        String prefix = RULE_NAME;
        
        int hmanyRules = customScriptsContainerList.size();
        if (hmanyRules != 0)
        {
            this.cgCounter = hmanyRules + 1;
        }
        else
        {
            this.cgCounter++;
        }
        String tmp = prefix.concat("_").concat(Integer.toString(cgCounter));
        // Steps the counter until the name is free, skipping numbers already used by renamed or
        // imported rules.
        while (ruleExists(tmp))
        {
            tmp = prefix.concat("_").concat(Integer.toString(++cgCounter));
        }
        return tmp;
    }

    // Case-insensitive comparison with every rule's name, so RULE_2 blocks Rule_2.
    private boolean ruleExists(String name)
    {
        for(int i = 0; i < customScriptsContainerList.size(); i++)
        {
            if(name.equalsIgnoreCase(customScriptsContainerList.get(i).getName()))
            {
                return true;
            }
        }
        return false;
    }
    
    // Disposes the window, building it first if it was never shown.
    protected void close()
    {
        getDialog().dispose();
    }
    
    // Builds the window once: this panel becomes the content pane and mainPanel is added to it.
    // The window ends up modal, and DO_NOTHING_ON_CLOSE keeps the frame's close button from
    // disposing it by itself.
    public Window getDialog()
    {
        if (dialog == null)
        {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("CustomDesignRulesManager.CustomDesignRules"), false);
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.setContentPane(this);
            dialog.setSize(1000, 600);
            dialog.setModal(true);
            setDefaultActions(dialog);
            dialog.getContentPane().add(mainPanel);
            
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }

    /** @return the help topic id for this dialog. */
    @Override
    protected String getHelpIndex()
    {
        return "CUSTOM_DESIGN_RULES_DIALOG";
    }
    
    // Centres and shows the modal window; setVisible returns only when the window is closed, and
    // then result is returned.
    public int showDialog()
    {
        CommonUtil.centerOnScreen(getDialog());
        dialog.setVisible(true);
        return result;
    }
    
    // Replaces the shown results; for an empty list a success message appears only when
    // currentRule recorded no evaluation error, so a failed script is not reported as a passing
    // check.
    public void setCheckResults(Collection checkResults)
    {
        getCheckResultComponent().clearCheckResults();
        if (checkResults.size() > 0)
        {
            getCheckResultComponent().add((CheckResult[])checkResults.toArray(new CheckResult[0]));
            getCheckResultComponent().bnSaveCSV.setEnabled(true);
            getCheckResultComponent().bnClearAll.setEnabled(true);
        }
        else if(!currentRule.hasEvalError())
        {
            JOptionPane.showMessageDialog(this, 
                Messages.getString("DesignRuleView.CheckDesignOK"));
        }
    }
    
    // Called by Save before validation: pushes the editor text, the library named in cbLibrary and
    // the method into currentRule, and commits any open table cell edit so the model holds the
    // latest name, object, engine and type. Unlike saveSelected it clears neither mode's fields.
    private void stopCellediting()
    {
        if(scriptEditor.isEnabled())
        {
            currentRule.setScript(scriptEditor.getText());
        }
        for(DRLibrary dr : appView.getCustomLibraries())
        {
            if(dr.getName().equals(cbLibrary.getSelectedItem()))
            {
                currentRule.setLibrary(dr);
                break;
            }
        }
        currentRule.setFunction((String)cbMethod.getSelectedItem());
        // Committing the cell edit may be refused by the name editor, which then keeps editing.
        if(customRulesTable.getCellEditor() != null)
        {
            customRulesTable.getCellEditor().stopCellEditing();
        }
    }

    // Closes only after canClose agrees; unsaved edits live only in the working copies and are
    // dropped with the window.
    public Action closeAction()
    {
        return new AbstractAction(Messages.getString("CustomDesignRulesManager.Close"))
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (canClose())
                {
                    // Tells the application view to drop its design rule manager before the window
                    // goes away.
                    nullifyDesignRuleManager();
                    close();
                }
            }
        };
    }

    // Returns the object type labels from the rule manager's object map, in the map's sorted key
    // order, for the object combo. It also keeps that map in objects and fills mapVariables and
    // mapClasses for each known label; for example Index/Constraint maps to the variable index and
    // the class Index.
    private ArrayList getObjecTypes()
    {
        DesignRuleManager manager = getRuleManager();
        ArrayList objectTypes = new ArrayList();
        objects = manager.getObjects();
        objectTypes.addAll(objects.keySet());
        
        // Labels not matched below get no variable, so column 5 shows nothing for them.
        Iterator<Map.Entry<String,Object>> it = objects.entrySet().iterator();
        while(it.hasNext())
        {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            if(key.equals("Attribute"))
            {
                mapVariables.put(key, ATTRIBUTE);
                mapClasses.put(ATTRIBUTE, Attribute.class);
            }
            else if(key.equals("Entity"))
            {
                mapVariables.put(key, ENTITY);
                mapClasses.put(ENTITY, Entity.class);
            }
            else if(key.equals("Key"))
            {
                mapVariables.put(key, KEY);
            }
            else if(key.equals("View"))
            {
                mapVariables.put(key, ENTITY_VIEW);
                mapClasses.put(ENTITY_VIEW, EntityView.class);
            }
            else if(key.equals("External Agent"))
            {
                mapVariables.put(key, EXTERNAL_AGENT);
                mapClasses.put(EXTERNAL_AGENT, ExternalAgent.class);
            }
            else if(key.equals("Information Flow"))
            {
                mapVariables.put(key, INFORMATION_FLOW);
                mapClasses.put(INFORMATION_FLOW, Flow.class);
            }
            else if(key.equals("Information Store"))
            {
                mapVariables.put(key, INFORMATION_STORE);
                mapClasses.put(INFORMATION_STORE, InfoStore.class);
            }
            else if(key.equals("Process"))
            {
                mapVariables.put(key, PROCESS);
                mapClasses.put(PROCESS, oracle.dbtools.crest.model.design.process.Process.class);
            }
            else if(key.equals("Transformation Task"))
            {
                mapVariables.put(key, TRANSFORMATION_TASK);
                mapClasses.put(TRANSFORMATION_TASK, TransformationTask.class);
            }
            else if(key.equals("Transformation"))
            {
                mapVariables.put(key, TRANSFORMATION);
                mapClasses.put(TRANSFORMATION, Transformation.class);
            }
            else if(key.equals("Column"))
            {
                mapVariables.put(key, COLUMN);
                mapClasses.put(COLUMN, Column.class);
            }
            else if(key.equals("Domain"))
            {
                mapVariables.put(key, DOMAIN);
                mapClasses.put(DOMAIN, Domain.class);
            }
            else if(key.equals("Index/Constraint"))
            {
                mapVariables.put(key, INDEX);
                mapClasses.put(INDEX, Index.class);
            }
            else if(key.equals("Table Level Constraint"))
            {
                mapVariables.put(key, TL_CONSTRAINT);
                mapClasses.put(TL_CONSTRAINT, Constraint.class);
            }
            else if(key.equals("Table"))
            {
                mapVariables.put(key, TABLE);
                mapClasses.put(TABLE, Table.class);
            }
        }

        return objectTypes;
    }

    // Created on first use; init calls it while building mainPanel, and setCheckResults reuses the
    // same component.
    public CheckResultComponent getCheckResultComponent()
    {
        if (checkResultComponent == null)
        {
            checkResultComponent = new CheckResultComponent(appView);
        }
        return checkResultComponent;
    }
    
    // Resolves the manager for the relational design of the application view's current design, not
    // for relDesign.
    private DesignRuleManager getRuleManager()
    {
        return getDesign().getAppView().getDesignRuleManager(appView.getCurrentDesign().getRelationalDesign());
    }

    // Validates before Save. With a row selected it checks that row's object, engine and result
    // type and that the editor is not blank, then every rule needs an object, engine and result
    // type plus a library or a non-empty script. With no selection only the second check runs; an
    // empty list passes, so removing all rules can be saved.
    protected boolean canSave()
    {
        if(customScriptsContainerList.size() > 0)
        {
            if(customRulesTable.getSelectedRow() > -1)
            {
                // Each failed check shows a warning and stops at the first problem.
                if(customRulesTable.getModel().getValueAt(customRulesTable.getSelectedRow(), 2) == null)
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoObjectChosen"), 
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                if(customRulesTable.getModel().getValueAt(customRulesTable.getSelectedRow(), 3) == null)
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoEngineChosen"), 
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                if(customRulesTable.getModel().getValueAt(customRulesTable.getSelectedRow(), 4) == null)
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoTypeChosen"), 
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                // A whitespace-only editor counts as no script; in library mode the editor holds
                // the library's script.
                if(scriptEditor.getText().trim().length() == 0 || scriptEditor.getText() == null)
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoScript"), 
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                for(DRCustomValidationScript dr : customScriptsContainerList)
                {
                    if((dr.getObject() == null) || (dr.getEngineName() == null) || (dr.getResultType() == null) || (dr.getLibrary() == null && dr.getScript().equals("")))
                    {
                        JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoObjectEngineScript"), 
                        Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
            else if(customRulesTable.getSelectedRow() == -1)
            {
                for(DRCustomValidationScript dr : customScriptsContainerList)
                {
                    if((dr.getObject() == null) || (dr.getEngineName() == null) || (dr.getResultType() == null) || (dr.getLibrary() == null && dr.getScript().equals("")))
                    {
                        JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NoObjectEngineScript"),  
                        Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
        }

        return true;
    }
    
    // Asks only when there are unsaved edits. Yes is index 0 of the options, matching YES_OPTION,
    // and allows closing; No or dismissing the question keeps the window open.
    protected boolean canClose()
    {
        if (!rulesSaved)
        {
            String yesCancel = Messages.getString("CustomDesignRulesManager.Yes");
            String noCancel = Messages.getString("CustomDesignRulesManager.No");
            Object[] options = {yesCancel, noCancel};
            
            int n = JOptionPane.showOptionDialog(dialog, 
            Messages.getString("CustomDesignRulesManager.RulesNotSaved"), Messages.getString("CustomDesignRulesManager.CloseConfirmation"), 
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, yesCancel);
            return (n == JOptionPane.YES_OPTION);
        }
        return true;
    }
    
    // Fixed choices for the result type column.
    public ArrayList getResultTypes()
    {
        ArrayList types = new ArrayList();

        types.add("Warning");
        types.add("Error");

        return types;
    }
    
    public RelationalDesign getRelDesign()
    {
        return this.relDesign;
    }
    
    // Library names for cbLibrary: an empty entry for no library, then the application view's
    // libraries in list order.
    public ArrayList<String> getLibraries()
    {
        ArrayList types = new ArrayList();
        Iterator iterator = appView.getCustomLibraries().iterator();

        types.add("");
        while(iterator.hasNext())
        {
            DRLibrary lib = (DRLibrary)iterator.next();
            types.add(lib.getName());
        }

        return types;
    }
    
    // True only for a non-empty name whose engine the manager finds and that implements Invocable;
    // an unknown name gives a null engine and therefore false.
    private boolean checkIfEngineSupportsInvocable(String engineName)
    {
        String engN = engineName;
        if(engN != null && !engN.equals(""))
        {
            if(scriptEngineManager.getEngineByName(engN) instanceof Invocable)
            {
                return true;
            }
        }
        return false;
    }
    
    // Lets the user choose an XML file, reads it all as UTF-8 text and passes it to importCDR;
    // read errors are logged and the dialog stays as it was.
    public Action createImportButton()
    {
        return new AbstractAction(Messages.getString("CustomDesignRulesManager.Import"))
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Shows directories so the user can navigate, and files whose name ends in .xml in
                // any letter case.
                URLFilter xmlFilter = new URLFilter()
                {
                    public boolean accept(URL url)
                    {
                        File f = new File(url.getPath());
                        return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                    }

                    public String toString()
                    {
                        return Messages.getString("CustomDesignRulesManager.XMLFiles");
                    }
                };
                
                // create a file opener using URLs and unset unwanted defaults
                URLChooser chooser = DialogUtil.newURLChooser();
                chooser.clearChooseableURLFilters();

                chooser.setSelectionScope(0);
                chooser.setSelectionMode(0);
                chooser.setShowJarsAsDirs(false);

                // choose only XML files
                chooser.setURLFilter(xmlFilter);
                
                // use last import folder, appview default import path or user home
                if (lastImpFolder != null)
                {
                    chooser.setSelectedURL(URLFactory.newDirURL(lastImpFolder));
                }
                else
                {
                    String path = getApplicationView().getSettings().getDefaultImportPath();
                    if (path != null && path.length() > 0)
                    {
                        chooser.setSelectedURL(URLFactory.newDirURL(path));
                    }
                    else
                    {
                        URL url = getApplicationView().getUserHomeDirectory();
                        if (url != null)
                        {
                            chooser.setSelectedURL(url);
                        }
                    }
                }

                // Only a return of 0 continues with the chosen file.
                if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("CustomDesignRulesManager.ImportCDR")) == 0)
                {
                    file = new File(chooser.getSelectedURL().getPath());

                    if (file != null)
                    {
                        // populate lastImpFolder variable with selected path
                        lastImpFolder = file.getParentFile();
                        try
                        {
                            StringBuffer xml = new StringBuffer();
                            // Read one character at a time into a buffer, so the whole file is in
                            // memory before parsing.
                            FileInputStream fis = new FileInputStream(file);
                            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                            Reader in = new BufferedReader(isr);
                            int ch;
                            while ((ch = in.read()) > -1)
                            {
                                xml.append((char)ch);
                            }
                            in.close();
                            importCDR(xml.toString());
                        }
                        catch (Exception e)
                        {
                            LOGGER.error("Unable to load custom design rules from imported file: ", e);
                        }
                    }
                }
            }
        };
    }
    
    // Parses exported rules: every scr element becomes a rule with its attributes and the text of
    // its children as script. A library attribute links the rule to the application library of
    // that name, creating and registering one when none exists. Rules whose id already occurs in
    // allCR are skipped; the rest join both allCR and the working list, which are persisted if
    // anything was added.
    public void importCDR(String xmlStr)
    {
        try
        {
            StringReader strReader = new StringReader(xmlStr);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities of imported files
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (Exception e)
            {
                LOGGER.error("XML parser does not support disabling external entities: ", e);
            }
            // Parses from the string already read, so the file is not opened again.
            Document doc = factory.newDocumentBuilder().parse(new InputSource(strReader));
            ArrayList allElements = new ArrayList();
            // Matches scr elements at any depth, in document order.
            NodeList nodeElementList = doc.getElementsByTagName("scr");
            int nodesNum = nodeElementList.getLength();
            for (int i = 0; i < nodesNum; i++)
            {
                DRLibrary dr = null;
                Element element = (Element)nodeElementList.item(i);

                // The name is decoded as exportCDR encoded it; id and purpose are read as written.
                // A missing attribute reads as an empty string, not null.
                DRCustomValidationScript customValidationScript = new DRCustomValidationScript(StringUtilities.decodeAttributeValue(element.getAttribute("name")), element.getAttribute("id"), element.getAttribute("purpose"));
                customValidationScript.setObject(element.getAttribute("object"));
                customValidationScript.setEngineName(element.getAttribute("engine"));
                customValidationScript.setResultType(element.getAttribute("type"));
                customValidationScript.setVariable(element.getAttribute("var"));
                customValidationScript.setScriptEngineManager(appView.getScriptEngineManager());
                NodeList scrElement = element.getChildNodes();
                StringBuffer scrAttr = new StringBuffer();
                // Concatenates the text of all child nodes; for an exported file that is the line
                // breaks around the script element plus its CDATA content, which the trim below
                // strips at both ends.
                for (int j = 0; j < scrElement.getLength(); j++)
                {
                    scrAttr.append(scrElement.item(j).getTextContent());
                }
                String ln = element.getAttribute("library");
                // An empty library attribute, as written for a rule with its own script, skips the
                // library linking.
                if(ln != null && ln.trim().length() > 0)
                {
                    String mn = element.getAttribute("method");
                    
                    for(DRLibrary lib : appView.getCustomLibraries())
                    {
                        if(lib.getName().equals(StringUtilities.decodeAttributeValue(ln)))
                        {
                            dr = lib;
                            customValidationScript.setLibrary(lib);
                            // A method the existing library does not list is added to its function
                            // list, so the method combo offers it.
                            if(lib.getFunctions().contains(mn))
                            {
                                customValidationScript.setFunction(mn);
                            }
                            else
                            {
                                lib.getFunctions().add(mn);
                                customValidationScript.setFunction(mn);
                            }
                            break;
                        }
                    }
                    // No application library has this name, so one is made from the rule: the
                    // rule's engine, the method as its only function and the rule's script as the
                    // library script.
                    if(dr == null)
                    {
                        dr = new DRLibrary(StringUtilities.decodeAttributeValue(element.getAttribute("library")), null);
                        dr.setFunctions(new ArrayList());
                        dr.setEngine(element.getAttribute("engine"));
                        dr.getFunctions().add(StringUtilities.decodeAttributeValue(mn));
                        dr.setScript(scrAttr.toString().trim());
                        
                        customValidationScript.setFunction(mn);
                        customValidationScript.setLibrary(dr);
                        
                        appView.getCustomLibraries().add(dr);
                        // cbLibrary was filled when the dialog was built, so its model is rebuilt
                        // to offer the new library while keeping the current choice.
                        DefaultComboBoxModel libModel = new DefaultComboBoxModel(getLibraries().toArray());
                        libModel.setSelectedItem(cbLibrary.getSelectedItem());
                        cbLibrary.setModel(libModel);
                    }
                }
                // The script is stored on library rules too, so an imported rule may carry both a
                // script and a library.
                customValidationScript.setScript(scrAttr.toString().trim());
                allElements.add(customValidationScript);
            }
            Iterator iterator;
            boolean saved = false;
            iterator = allElements.iterator();
            while(iterator.hasNext())
            {
                boolean bln = false;
                DRCustomValidationScript dr = (DRCustomValidationScript)iterator.next();
                String id = dr.getRuleId();
                // Compares the new rule's id with every entry of the application's list, of any
                // kind; bln ends true only when a match broke the loop.
                for(DRCustomScript cr : (ArrayList<DRCustomScript>)allCR)
                {
                    if(id.equals(cr.getRuleId()))
                    {
                        bln = true;
                        break;
                    }
                    else
                    {
                        bln = false;
                    }
                }
                if(!bln)
                {
                    // The same object goes into both lists, whereas loadCustomDR puts copies in
                    // the working list.
                    allCR.add(dr);
                    customScriptsContainerList.add(dr);
                    saved = true;
                }
            }
            // Persists the application's list only when something was added.
            if(saved)
            {
                appView.saveCustomDRScripts();    
            }
            customRulesTable.updateUI();
        }
        catch (RuntimeException e)
        {
            LOGGER.error("Unable to export libraries: ", e);
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to import custom design rules: ", e);
        }
    }
    
    // Exports only when all edits are saved, since the file is written from the working list; the
    // save chooser starts in the last export folder, the default save path or the home directory.
    public Action createExportButton()
    {
        return new AbstractAction(Messages.getString("CustomDesignRulesManager.Export")) 
        {
            public void actionPerformed(ActionEvent ae)
            {
                if(rulesSaved)
                {
                    URLFilter xmlFilter = new URLFilter()
                    {
                        public boolean accept(URL url)
                        {
                            File f = new File(url.getPath());
                            return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
                        }
    
                        public String toString()
                        {
                            return Messages.getString("CustomDesignRulesManager.XMLFiles");
                        }
                    };
                    
                    // create a file opener using URLs and unset unwanted defaults
                    URLChooser chooser = DialogUtil.newURLChooser();
                    chooser.clearChooseableURLFilters();
    
                    chooser.setSelectionScope(0);
                    chooser.setSelectionMode(0);
                    chooser.setShowJarsAsDirs(false);
    
                    // choose only XML files
                    chooser.setURLFilter(xmlFilter);
                    
                    // use last export folder, appview default save path or user home
                    if (lastExpFolder != null)
                    {
                        chooser.setSelectedURL(URLFactory.newDirURL(lastExpFolder));
                    }
                    else
                    {
                        String path = getApplicationView().getSettings().getDefaultSavePath();
                        if (path != null && path.length() > 0)
                        {
                            chooser.setSelectedURL(URLFactory.newDirURL(path));
                        }
                        else
                        {
                            URL url = getApplicationView().getUserHomeDirectory();
                            if (url != null)
                            {
                                chooser.setSelectedURL(url);
                            }
                        }
                    }
                    
    
                    if (chooser.showSaveDialog(Ide.getMainWindow(), Messages.getString("CustomDesignRulesManager.ExportCDR")) == 0)
                    {
                        // Path of the chosen file; the extension handling below makes the target
                        // end in .xml.
                        String fileName = chooser.getSelectedURL().getPath();
                        // Any existing extension is replaced, e.g. "rules.txt" becomes "rules.xml"
                        // and "rules" becomes "rules.xml"; only a dot after the last path
                        // separator counts as an extension.
                        file = new File(FileUtils.removeFileExt(fileName) + ".xml");
    
                        if (file != null)
                        {
                            // populate lastExpFolder variable with selected path
                            lastExpFolder = file.getParentFile();
                            exportCDR();
                        }
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.NotSaved"), 
                    Messages.getString("CustomDesignRulesManager.Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }
    
    // Writes the working list as XML by string building: a configured header, a comment and a
    // custom__validation_scripts root with one scr element per rule. Name, library, method and
    // purpose are encoded, a missing result type or library becomes an empty value, and the script
    // goes into CDATA inside a script element, the layout importCDR reads back. Errors are logged.
    public void exportCDR()
    {
        try
        {
            // The header text is read from the configuration key xml.documenttype.
            StringBuffer xml = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype"));
            xml.append("\n");
            xml.append("<!-- File contains Custom Validation Scripts -->");
            xml.append("\n");
            String sn = "custom__validation_scripts";
            xml.append("<").append(sn).append(">");
            for(DRCustomValidationScript o : customScriptsContainerList)
            {
                xml.append("\n");
                xml.append("\t").append("<").append("scr").append(' ');
                xml.append("id=\"").append(o.getRuleId()).append("\"").append(' ');
                xml.append("name=\"").append(StringUtilities.encodeAttributeValue(o.getName())).append("\"").append(' ');
                xml.append("object=\"").append(o.getObject()).append("\"").append(' ');
                xml.append("engine=\"").append(o.getEngineName()).append("\"").append(' ');
                xml.append("type=\"").append(o.getResultType() != null ? o.getResultType() : "").append("\"").append(' ');
                xml.append("var=\"").append(o.getVariable()).append("\"").append(' ');
                // Library and method are written for every rule; a rule with its own script gets
                // an empty library value.
                xml.append("library=\"").append(StringUtilities.encodeAttributeValue(o.getLibrary() != null ? o.getLibrary().getName() : "")).append("\"").append(' ');
                xml.append("method=\"").append(StringUtilities.encodeAttributeValue(o.getFunction())).append("\"").append(' ');
                xml.append("purpose=\"").append(StringUtilities.encodeAttributeValue(o.getPurpose())).append("\"").append(' ');
                xml.append(">");
                xml.append("\n");
                xml.append("\t\t").append("<").append("script").append(">");
                xml.append("\n");
                // CDATA keeps characters such as < and & in the script unescaped; a null script
                // gives an empty section.
                xml.append("\t\t\t").append("<![CDATA[").append(o.getScript() != null ? o.getScript() : "").append("]]>");
                xml.append("\n");
                xml.append("\t\t").append("</").append("script").append(">");
                xml.append("\n");
                xml.append("\t").append("</").append("scr").append(">");
            }
            xml.append("\n");
            xml.append("</").append(sn).append(">");
            boolean save = true;
            // The target is the file chosen by the export action.
            File fi = new File(file.toString());
            if(fi.exists())
            {
                String error = Messages.getString("CustomDesignRulesManager.FileExists");
                int path = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(error, fi),  
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
                        getConfiguration().getIcon("SAVE_ICON", 32));
                // Only Yes overwrites the file; No or closing the confirm dialog cancels.
                if(path != JOptionPane.YES_OPTION)
                {
                    save = false;
                }
            }
            if(save)
            {
                // Written as UTF-8, the encoding the import action reads with.
                FileOutputStream fos = new FileOutputStream(fi);
                OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
                String xmlStr = xml.toString();
                out.write(xmlStr);
                out.close();
            }
        }
        catch (RuntimeException e)
        {
            LOGGER.error("Unable to export libraries: ", e);
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to export custom design rules: ", e);
        }
    }
    
    private void nullifyDesignRuleManager()
    {
        getDesign().getAppView().nullifyDesignRuleManager();
    }
    
    // Runs the selected rule once against the model and shows its results; refused with a message
    // while edits are unsaved.
    private class ApplyAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            if(rulesSaved)
            {
                ArrayList checkResults = new ArrayList();
                if(customRulesTable.getSelectedRow() > -1)
                {
                    // A blank editor leaves nothing to run, and the click does nothing.
                    if(scriptEditor.getText() != null && !scriptEditor.getText().trim().equals(""))
                    {
                        // The view row is used as the list index; the table has no sorter, so the
                        // two agree.
                        DRCustomValidationScript dr = (DRCustomValidationScript)customScriptsContainerList.get(customRulesTable.getSelectedRow());
                        RuleHandler handler = dr.getRuleHandler();
                        // Clears the handler's evaluation-error flag before the run, so only this
                        // run's outcome counts.
                        handler.hasEvalErr = false;
                        handler.applyRule(checkResults, dr);
                        setCheckResults(checkResults);
                    }
                }
            }
            else
            {
                JOptionPane.showMessageDialog(null, Messages.getString("CustomDesignRulesManager.ApplyRuleNotSaved"), 
                Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    // Commits and validates the edits, then replaces every validation rule in the application's
    // list with copies of the working list, lets the rule manager update its custom rules, and
    // persists the list.
    private class SaveAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Must run before canSave so the model and currentRule hold the values being checked.
            stopCellediting();
            if(canSave())
            {
                // Stores the current rule in a single mode: script only, or library and method
                // only.
                saveSelected();
                List<DRCustomValidationScript> nf = new ArrayList<DRCustomValidationScript>();
                Iterator<DRCustomScript> it = allCR.iterator();
                Object obj;
                DRCustomValidationScript dr;
                // Collects the old validation entries first so they can be removed in one call
                // after the loop.
                while(it.hasNext())
                {
                    obj = it.next();
                    if(obj instanceof DRCustomValidationScript)
                    {
                        dr = (DRCustomValidationScript)obj;
                        if(dr.getPurpose().equals("validation"))
                        {
                            nf.add(dr);
                        }
                    }
                }
                Iterator<DRCustomValidationScript> iterator = customScriptsContainerList.iterator();
                while(iterator.hasNext())
                {
                    // compiledScript is cleared on each working rule before copying, so no copy
                    // starts from a compiled form of a script that may have been edited.
                    iterator.next().compiledScript = null;
                }
                // Entries of other kinds or purposes stay in allCR.
                allCR.removeAll(nf);
                // Copies are saved, so later edits in the dialog reach allCR only on the next Save.
                List<DRCustomValidationScript> saved = new ArrayList<DRCustomValidationScript>();
                for(DRCustomValidationScript rule : customScriptsContainerList)
                {
                    saved.add(rule.copy());
                }
                allCR.addAll(saved);
                getRuleManager().addRemoveCustomRules();
                // The dialog's rules take the handlers given to their saved copies, which Apply
                // uses.
                for(int i = 0; i < saved.size(); i++)
                {
                    // saved element i is the copy of working rule i, so the indices match.
                    customScriptsContainerList.get(i).setRuleHandler(saved.get(i).getRuleHandler());
                }
                bnSaveRules.setEnabled(false);
                bnApply.setEnabled(true);
                rulesSaved = true;
                // Persists the updated application list.
                appView.saveCustomDRScripts();
            }
        }
    }

    // Renders every cell with the usual selection colours, and turns the text red across the whole
    // row when the rule's state is err, that is, its engine is not among allEngines.
    public class SelectedDRRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 489944703777167381L;

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {    
            Component c = super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);

            if (isSelected)
            {
                c.setBackground(table.getSelectionBackground());
                c.setForeground(table.getSelectionForeground());
            }
            else
            {
                c.setBackground(table.getBackground());
                c.setForeground(table.getForeground());
            }

            // The row index is used directly as a model index, which holds because the table has
            // no sorter.
            if(table.getModel().getValueAt(row, 6).equals("err"))
            {
                c.setForeground(Color.RED);
            }
                          
            return c;
        }
    }

    // Class for Custom Rules
    private class CustomRuleModel extends AbstractTableModel
    {
        /**
         * Table model over customScriptsContainerList with seven columns: row number, name,
         * object, engine, result type, derived variable and the hidden state.
         */
        private static final long serialVersionUID = -362794593669886434L;

         /**
          * The last header belongs to the state column, which init removes from the view.
          */
         final String[] COL_NAMES = new String[] {" ", Messages.getString("CustomDesignRulesManager.Name"), Messages.getString("CustomDesignRulesManager.Object"), Messages.getString("CustomDesignRulesManager.Engine"), Messages.getString("CustomDesignRulesManager.Type"), Messages.getString("CustomDesignRulesManager.Variable"), "state"};

        public int getColumnCount()
        {
            return COL_NAMES.length;
        }

        public int getRowCount()
        {
            return customScriptsContainerList.size();
        }

        public List<DRCustomValidationScript> getCustomRulesContainerList()
        {
            return customScriptsContainerList;
        }

        public String getColumnName(int column)
        {
            return COL_NAMES[column];
        }

        /**
         * Row number and variable are derived and never editable; the engine cell is locked when
         * the rule's engine is missing, and the other columns can be edited.
         */
        public boolean isCellEditable(int row, int column)
        {
            if(column == 0 || column == 5)
            {
                return false;
            }
            else if(column == 3)
            {
                if(getValueAt(row, 6).equals("err"))
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            return true;
        }

        /**
         * Derives each cell from the rule in the given row. Column 0 is the one-based row number,
         * so row 0 shows 1; column 5 looks up the variable from the object label, and column 6
         * gives ok or err.
         */
        public Object getValueAt(int row, int column)
        {
            DRCustomValidationScript crRule = (DRCustomValidationScript)customScriptsContainerList.get(row);
            String obName = crRule.getObject();
            switch(column)
            {
                case 0:
                    return row + 1;
                case 1:
                    return crRule.getName();
                case 2:
                    return obName;
                case 3:
                    return crRule.getEngineName();
                case 4:
                    return crRule.getResultType();
                case 5:
                    // A rule without an object falls through to the empty string at the end.
                    if(obName != null)
                    {
                        return (String)mapVariables.get(crRule.getObject());
                    }
                    break;
                // A rule without an engine counts as ok; one whose engine name equals no entry of
                // allEngines is err.
                case 6:
                    // "err" marks a rule whose engine is not available
                    if(crRule.getEngineName() != null)
                    {
                        Iterator iterator = allEngines.iterator();
                        boolean isPresent = false;
                        while(iterator.hasNext())
                        {
                            String elem = (String)iterator.next();
                            if(elem.equals(crRule.getEngineName()))
                            {
                                isPresent = true;
                                break;
                            }
                        }
                        if(isPresent)
                        {
                            return "ok";
                        }
                        else
                        {
                            return "err";
                        }
                    }
                    return "ok";
            }
            return "";
        }
        
        /**
         * Writes edits back to the rule in the row; rows past the end are ignored, as are the row
         * number, variable and state columns.
         */
        public void setValueAt(Object o, int row, int column)
        {
            if(getRowCount() > row)
            {
                DRCustomValidationScript crRule = (DRCustomValidationScript)customScriptsContainerList.get(row);
                
                switch(column)
                {
                    case 1:
                        crRule.setName(o.toString());
                        break;
                    case 2:
                        // Choosing an object also sets the rule's variable and its RuleHandler,
                        // taken from the rule manager's object map; a null object leaves the
                        // previous variable and handler in place.
                        crRule.setObject((String)o);
                        if(o != null)
                        {
                            crRule.setVariable((String)mapVariables.get(o));
                            crRule.setRuleHandler((RuleHandler)objects.get(o));
                        }                    
                        break;
                    case 3:
                        crRule.setEngineName((String)o);
                        break;
                    case 4:
                        crRule.setResultType((String)o);
                        break;
                }
            }
        }
    }
    
    // Text field editor for rule names: one click starts editing, the original name is remembered,
    // and stopCellEditing refuses blank names or names another rule already has.
    class TFCellEditor extends DefaultCellEditor implements FocusListener  {
        private static final long serialVersionUID = 5665190670341352527L;
        private JTextField tf;
        private String val;
        private JTable tab;
        
        /**
         * The editor is its own focus listener so that the text is selected whenever the field
         * gains focus.
         */
        public TFCellEditor(JTextField tfield) {
            super(tfield);
            tf = tfield;
            tf.addFocusListener(this);
            super.setClickCountToStart(1);
        }
        
        /**
         * Shows the current name selected and without a border, and keeps it in val for restoring
         * after a refused edit; the table is kept so stopCellEditing can reach its model.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, 
            boolean s, int r, int c) {
    
            this.tf.setText(value.toString());
            this.tf.selectAll();
            this.tf.setBorder(null);
            this.val = tf.getText();
            this.tab = table;
            return tf;
        }

        public void focusGained(FocusEvent e) { tf.selectAll(); }
        public void focusLost(FocusEvent e) {}

        /**
         * Refuses blank and already used names, restoring the original text with a black border
         * and keeping focus in the field; on acceptance it also stores the editor text as
         * currentRule's script before committing.
         */
        public boolean stopCellEditing() {
            JTextField editedTf = (JTextField)getComponent();
            
            String edited = editedTf.getText().trim();
            if(edited.length() == 0)
            {
                JOptionPane.showMessageDialog(null, Messages.getString("DesignRuleView.NameEmpty"), 
                Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                editedTf.setText(val);
                editedTf.setBorder(new LineBorder(Color.black));
                editedTf.requestFocusInWindow();
                return false;
            }
            
            for(DRCustomValidationScript element : ((CustomRuleModel)tab.getModel()).getCustomRulesContainerList())
            {
                // Renaming Rule_2 to Rule_1 is refused when Rule_1 exists, while keeping Rule_2
                // passes because edited equals val. The comparison is case-sensitive, so rule_1
                // would pass.
                if(element.getName().equals(edited) && !(edited.equals(val)))
                {
                    JOptionPane.showMessageDialog(null, Messages.getString("DesignRuleView.NameExists"), 
                    Messages.getString("CustomDesignRulesManager.Warning"), JOptionPane.WARNING_MESSAGE);
                    editedTf.setText(val);
                    editedTf.setBorder(new LineBorder(Color.black));
                    editedTf.requestFocusInWindow();
                    return false;
                }
            }
            currentRule.setScript(scriptEditor.getText());
            // The base editor ends the edit and hands the text to the model's setValueAt for
            // column 1.
            return super.stopCellEditing();
        }
    } 
}
