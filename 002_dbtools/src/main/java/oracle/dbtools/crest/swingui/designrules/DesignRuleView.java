/*
 * Builds and runs the modal dialog that checks design rules against the current design and lets
 * the user manage named rule sets. The dialog is built lazily by getDialog. A tabbed pane holds a
 * rule tree tab at index 0 and a rule-set table tab at index 1, and sits in a split pane beside a
 * check-result panel, with the apply, close and help buttons below. Every apply action runs rule
 * handlers into one list of CheckResult objects and passes it to setCheckResults for display. Rule
 * sets are edited as copies of those held in the static Settings, marked unsaved on any change,
 * and written back only by the save action. While edits are unsaved, canClose asks before closing;
 * close stores the window bounds and releases the rule manager.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Serves as the content pane of the JDialog it builds for itself; every button runs its own
 * Action, and the listener method required by ActionListener has an empty body.
 */
public class DesignRuleView extends CustomDialog
        implements ActionListener
{
    private static final long serialVersionUID = 8407946894969410152L;
    /**
     * Set to false by every rule-set edit (a keystroke in the name editor, an add, a remove) and
     * back to true by the save action; canClose reads it to decide whether to ask before closing.
     */
    public boolean ruleSetsSaved = true;
    private static final String RULESET_NAME = "RuleSet";
    private ApplicationView appView;
    private CheckResultComponent checkResultComponent;
    private DesignRuleManagerTreeModel treeModel;
    private JTree jtree;
    private RelationalDesign relDesign;
    private Action applySelectedAction;
    private JPanel designRulesPanel;
    /**
     * Always holds this instance; the inner listeners hand it to the properties dialog, and
     * generateRuleSetName and ruleSetExists read the rule-set list through it.
     */
    private DesignRuleView drv;
    /**
     * Reused by getAllDesignRules, which clears and refills it on every call, so each caller gets
     * this same list instance back and an earlier result is overwritten by the next call.
     */
    private ArrayList<DesignRule> allDesignRules = new ArrayList<DesignRule>();
    private JTabbedPane tpane;
    private JPanel buttonPanel;
    /**
     * Working copies of the rule sets shown in the table; row i of RuleSetTableModel is element i
     * of this list, with no sorting or filtering between them. initRuleSets replaces it with a new
     * empty list.
     */
    public  List<DesignRuleSet> ruleSetsContainerList;
    private JTable ruleSetsTable;
    /**
     * Rule set of the selected table row, set by the selection listener and after a removal; the
     * properties dialog receives and edits this object.
     */
    private DesignRuleSet currentRuleSet;
    /**
     * Static, so it is shared by every DesignRuleView; the constructor fills it from the first
     * view's application settings and never replaces it afterwards.
     */
    protected static Settings settings;
    private JButton bnApplySelectedRuleSets;
    private JButton bnApplyAllRuleSets;
    public JButton bnSaveRuleSets;
    private JSplitPane splitPane;
    private GUIConfiguration configuration = GUIConfiguration.getInstance();
    private JButton btnAddRuleSet;
    private JButton btnRemoveRuleSet;
    private JButton btnProperties;
    private JButton bnApplyAll;
    private JDialog dialog;
    private JPanel mainPanel;

    /**
     * Last numeric suffix handed out by generateRuleSetName; it persists between calls, so
     * repeated additions to an empty list keep counting upward instead of restarting at 1.
     */
    private int cgCounter = 0;
    private JButton bnApplySelected;

    /**
     * Only stores references and the shared settings here; no Swing children exist until getDialog
     * runs, so the component getters are the first place widgets get created.
     */
    public DesignRuleView(ApplicationView appView, RelationalDesign relDesign, DataFlowDesign d)
    {
        super(appView);
        this.appView = appView;
        this.relDesign = relDesign;
        DesignRuleView.this.drv = this;
        setLayout(new BorderLayout());
        // Runs once for the whole class, because the field is static and is only assigned while
        // still null.
        if (settings==null) {
            DesignRuleView.settings = getApplicationView().getSettings();
        }
    }

    /**
     * Used by the close action once canClose has agreed; it targets the dialog built by getDialog.
     */
    protected void close()
    {
        close(getDialog());
    }


    /**
     * The stored bounds always come from the dialog returned by the no-argument getDialog, not
     * from w, and are saved under this class name, so the next opening of the main-frame variant
     * restores them. The naming-standard glossaries are cleared and the rule manager is released
     * before the window is disposed.
     */
    public void close(Window w) {
        getDesign().getDLSettings().getNamingStandardRule().clearGlossaries();
        Rectangle r = new Rectangle(getDialog().getLocation(), getDialog().getSize());
        settings.setDialogSettings(getClass().getName(), r);
        nullifyDesignRuleManager();
        w.dispose();
    }

    @Override
    protected String getHelpIndex()
    {
        return "DESIGN_RULES_DIALOG";
    }

    /**
     * The manager is looked up through the application view on every call, with the current
     * relDesign as the key.
     */
    public DesignRuleManager getRuleManager()
    {
        return getDesign().getAppView().getDesignRuleManager(relDesign);
    }

    /**
     * Created on first use and then kept for the dialog's life; setCheckResults clears and refills
     * this one instance.
     */
    public CheckResultComponent getCheckResultComponent()
    {
        if (this.checkResultComponent == null)
        {
            this.checkResultComponent = new CheckResultComponent(this.appView);
        }
        return this.checkResultComponent;
    }

    /**
     * Built once per view; it registers as an update listener on the rule manager only on that
     * first call, so it follows the changes the manager reports.
     */
    public DesignRuleManagerTreeModel getTreeModel()
    {
        if (this.treeModel == null)
        {
            this.treeModel = new DesignRuleManagerTreeModel(getRuleManager());
            getRuleManager().addUpdateListener(this.treeModel);
        }
        return this.treeModel;
    }

    /**
     * The root row is shown, and TreeListener drives the enabled state of the apply-selected
     * action from the tree's selection.
     */
    public JTree getJTree()
    {
        if (this.jtree == null)
        {
            this.jtree = new JTree(getTreeModel());
            this.jtree.setRootVisible(true);
            this.jtree.addTreeSelectionListener(new TreeListener());
            this.jtree.setCellRenderer(new DRMCellRenderer());
        }
        return this.jtree;
    }

    public Action createExpandAll()
    {
        return new AbstractAction(
                Messages.getString("DesignRuleView.ExpandAll"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getRowCount is read again on each pass, so rows exposed by expanding a node are
                // visited later in the same loop and the whole tree opens. Example: a collapsed
                // root with two children that each hold three leaves starts at 1 row, grows to 3
                // after row 0 expands, and reaches 9 once rows 1 and 2 expand.
                for (int i = 0; i < getJTree().getRowCount(); i++) {
                    getJTree().expandRow(i);
                }
            }
        };
    }

    public Action createCollapseAll()
    {
        return new AbstractAction(
                Messages.getString("DesignRuleView.CollapseAll"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Walks from the bottom row upward, so collapsing a row never shifts the indices
                // of rows still to be visited. The loop stops at 1, so row 0, the root, stays
                // expanded and its direct children stay visible.
                for (int i = getJTree().getRowCount(); i >= 1; i--) {
                    getJTree().collapseRow(i);
                }
            }
        };
    }

    public Action createApplyAllRules()
    {
        return new AbstractAction(
                Messages.getString("DesignRuleView.ApplyAll"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Runs every rule through the manager and passes the manager's res field as the
                // evaluation-error flag, so setCheckResults chooses between the result list and
                // the OK message.
                setCheckResults(getRuleManager().applyRulesToSubject(), getRuleManager().res);
            }
        };
    }

    public Action closeAction()
    {
        return new AbstractAction(
                Messages.getString("DesignRuleView.Close"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (canClose()) {
                    close();
                }
            }
        };
    }

    /**
     * Created disabled; TreeListener enables it once the tree reports a selection path.
     */
    public Action createApplySelectedRules()
    {
        Action action = new AbstractAction(
                Messages.getString("DesignRuleView.ApplySelected"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // evalErr suppresses the "design OK" message when results come back empty because
                // an evaluation failed, not because the design passed.
                boolean evalErr = false;
                List<CheckResult> results = new ArrayList<CheckResult>();
                List selected = getSelectedRuleHandlers();
                // With nothing selected the action returns at once, so it does not even clear the
                // results shown from an earlier run.
                if (selected.size() > 0)
                {
                    Iterator it = selected.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        // A handler node runs all of its rules, while a rule node runs only that
                        // rule through the handler that owns it; results from every selection
                        // build up in the same list.
                        if ((obj instanceof RuleHandler)) {
                            RuleHandler rh = (RuleHandler)obj;
                            // Reset before each run, so the test below reflects only this
                            // handler's own evaluation and not an error left over from an earlier
                            // run.
                            rh.hasEvalErr = false;
                            rh.applyRulesToSubject(results);
                            if (rh.hasEvalErr) {
                                evalErr = true;
                                // This break leaves the while loop, so selections after the
                                // failing one are skipped; the results gathered up to that point
                                // are still shown.
                                break;
                            }
                        }
                        else if ((obj instanceof DesignRule)) {
                            DesignRule rule = (DesignRule)obj;
                            RuleHandler rh = rule.getRuleHandler();
                            rh.hasEvalErr = false;
                            rh.applyRule(results, rule);
                            if (rh.hasEvalErr) {
                                evalErr = true;
                                break;
                            }
                        }
                    }
                    setCheckResults(results, evalErr);
                }
            }
        };
        action.setEnabled(false);
        return action;
    }

    public Action createApplySelectedRuleSets()
    {
        Action action = new AbstractAction(
                Messages.getString("DesignRuleView.ApplySelecteRuleSet"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean evalErr = false;
                List<CheckResult> results = new ArrayList<CheckResult>();
                // Selected row numbers index ruleSetsContainerList directly, which holds because
                // the table model maps row i to element i.
                int[] rowIndex = DesignRuleView.this.ruleSetsTable.getSelectedRows();
                for (int i = 0; i < rowIndex.length; i++) {
                    List<DesignRule> designRules = ((DesignRuleSet)ruleSetsContainerList.get(rowIndex[i])).getDesignRules();
                    for (DesignRule designRule : designRules) {
                        RuleHandler rh = designRule.getRuleHandler();
                        rh.hasEvalErr = false;
                        rh.applyRule(results, designRule);
                        if (rh.hasEvalErr) {
                            evalErr = true;
                            // This break ends only the loop over the current set's rules; the
                            // remaining selected sets are still applied, and evalErr stays true.
                            break;
                        }
                    }
                }
                setCheckResults(results, evalErr);
            }
        };
        action.setEnabled(false);
        return action;
    }

    /**
     * Created disabled; initCustomDesignRuleSets and the add and remove handlers enable it only
     * while at least one rule set exists.
     */
    public Action createApplyAllRuleSets()
    {
        Action action = new AbstractAction(
                Messages.getString("DesignRuleView.ApplyAllRS"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean evalErr = false;
                List<CheckResult> results = new ArrayList<CheckResult>();
                Iterator it = DesignRuleView.this.ruleSetsContainerList.iterator();
                while (it.hasNext()) {
                    DesignRuleSet ruleSet = (DesignRuleSet)it.next();
                    List<DesignRule> designRule = ruleSet.getDesignRules();
                    for (DesignRule rule : designRule) {
                        RuleHandler rh = rule.getRuleHandler();
                        rh.hasEvalErr = false;
                        rh.applyRule(results, rule);
                        if (rh.hasEvalErr) {
                            evalErr = true;
                            // Stops only the rest of this set's rules; later sets in the list
                            // still run, and their results join the same list.
                            break;
                        }
                    }
                }
                setCheckResults(results, evalErr);
            }
        };
        action.setEnabled(false);
        return action;
    }

    /**
     * Old results are always cleared first, and then there are three outcomes. Any results are
     * shown, and the CSV-save and clear-all buttons are enabled. No results and no error brings up
     * the OK message. No results with evalErr set shows nothing, so the panel is left empty.
     */
    public void setCheckResults(Collection results, boolean evalErr)
    {
        getCheckResultComponent().clearCheckResults();

        if (results.size() > 0)
        {
            // toArray with a zero-length array returns a new CheckResult array sized to the
            // collection.
            getCheckResultComponent().add((CheckResult[])results.toArray(new CheckResult[0]));
            getCheckResultComponent().bnSaveCSV.setEnabled(true);
            getCheckResultComponent().bnClearAll.setEnabled(true);
        }
        else if (!evalErr) {
            JOptionPane.showMessageDialog(this, Messages.getString("DesignRuleView.CheckDesignOK"));
        }
    }

    /**
     * Takes the last component of each selected tree path and keeps only RuleHandler and
     * DesignRule nodes, in selection order; any other node type is dropped. When nothing is
     * selected, getSelectionPaths yields null and an empty list is returned.
     */
    public List getSelectedRuleHandlers()
    {
        List list = new ArrayList();
        TreePath[] paths = getJTree().getSelectionPaths();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                Object obj = paths[i].getLastPathComponent();
                if (((obj instanceof RuleHandler)) || ((obj instanceof DesignRule))) {
                    list.add(obj);
                }
            }
        }
        return list;
    }

    /**
     * Builds the dialog once and returns the same window on every later call. Both overloads share
     * the dialog field, so whichever is called first decides the owner and the layout. The window
     * is made modal after construction and uses DO_NOTHING_ON_CLOSE, so the window's close button
     * does not dispose it on its own.
     */
    public Window getDialog()
    {
        if (this.dialog == null)
        {
            // Creates dialog as a child of the frame

        	this.dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("DesignRuleView.DesignRules"), false);
			((JDialog) this.dialog).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			((JDialog) this.dialog).setContentPane(this);
			((JDialog) this.dialog).setSize(800, 800);
			((JDialog) this.dialog).setModal(true);
            // The content pane is this view, so mainPanel goes into this view's BorderLayout at
            // its centre.
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.dialog.getContentPane().add(mainPanel);

            tpane = new JTabbedPane();
            tpane.addChangeListener(
                    new ChangeListener() {
                        public void stateChanged(ChangeEvent e)
                        {
                            showHideButtons();
                        }
                    });
            designRulesPanel = new JPanel();
            designRulesPanel.setLayout(new BorderLayout());
            // tpane is first placed on the east side here, but the split pane built in
            // initTreeDesignRules adds it again. Swing takes a component out of its old parent
            // when it is re-added, so tpane ends up as the left side of the split pane.
            designRulesPanel.add(tpane, BorderLayout.EAST);
            this.mainPanel.add(designRulesPanel, BorderLayout.CENTER);


            // Order matters here: initTreeDesignRules creates the apply buttons,
            // bnApplyAllRuleSets among them, and adds tab 0; initCustomDesignRuleSets then adds
            // tab 1 and enables that button. showHideButtons relies on this tab order.
            initTreeDesignRules();
            initCustomDesignRuleSets();
            //
            // Set the actions for the input maps
            //
            setDefaultActions( dialog );
            // These are the bounds close saved under this class name; the value is null before the
            // dialog has ever been closed.
            Rectangle rectangle = getApplicationView().getSettings().getDialogSettings(getClass().getName());
            // no saved bounds: use the default size, centered
            if (null == rectangle) {
            	dialog.setSize(800, 800);            	
                CommonUtil.centerOnScreen(this.dialog);
            } else {
            	dialog.setSize(rectangle.getSize());
            	dialog.setLocation(rectangle.getLocation());
            }
            
        }

        return this.dialog;
    }
    /**
     * Variant owned by another dialog. It always uses the default 800 by 800 size and centres the
     * window, never reading the saved bounds, although close still writes them.
     */
    public Window getDialog(Dialog d)
    {
        if (this.dialog == null)
        {
            // Creates dialog as a child of the given dialog
            this.dialog = new JDialog(d, Messages.getString("DesignRuleView.DesignRules"), false);
            ((JDialog)this.dialog).setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            ((JDialog)this.dialog).setContentPane(this);
            ((JDialog) this.dialog).setSize(800, 800);
            ((JDialog) this.dialog).setModal(true);
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.dialog.getContentPane().add(mainPanel);

            tpane = new JTabbedPane();
            tpane.addChangeListener(
                    new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            showHideButtons();
                        }
                    });
            designRulesPanel = new JPanel();
            designRulesPanel.setLayout(new BorderLayout());
            designRulesPanel.add(tpane, BorderLayout.EAST);
            this.mainPanel.add(designRulesPanel, BorderLayout.CENTER);


            initTreeDesignRules();
            initCustomDesignRuleSets();
            //
            // Set the actions for the input maps
            //
            setDefaultActions( dialog );

            CommonUtil.centerOnScreen(this.dialog);
        }

        return this.dialog;
    }

    public RelationalDesign getRelDesign() {
        return relDesign;
    }

    /**
     * Also passes the design to the rule manager so later rule runs check it; getAllDesignRules
     * includes relational rules only while this field is non-null.
     */
    public void setRelDesign(RelationalDesign relDesign) {
        this.relDesign = relDesign;
        this.getRuleManager().setRelDesign(relDesign);
    }

    /**
     * Passed straight to the rule manager; this view keeps no reference to the data-flow design.
     */
    public void setDataFlowDesign(DataFlowDesign d) {
        this.getRuleManager().setDataFlowDesign(d);
    }

    /**
     * Starts from the empty list made by initRuleSets and adds a copy of each saved rule set, so
     * table edits change only the copies until the save action writes them back.
     */
    private void initCustomDesignRuleSets() {

        initRuleSets();
        Iterator i = settings.getDesignRuleSets().iterator();
        while (i.hasNext()) {
            DesignRuleSet ruleSet = (DesignRuleSet)i.next();
            DesignRuleSet clone = ruleSet.copy();
            this.ruleSetsContainerList.add(clone);
        }
        // disable "apply all rule sets" if there are no rule sets
        this.bnApplyAllRuleSets.setEnabled(this.ruleSetsContainerList.size() > 0);
    }

    /**
     * Builds the rule-sets tab, with the toolbar above the table and the save button below it. It
     * replaces ruleSetsContainerList, so it must run before anything reads that list.
     */
    private void initRuleSets() {
        final JPanel containerCreatePanel = new JPanel(new BorderLayout());

        this.ruleSetsContainerList = new ArrayList<DesignRuleSet>();
        this.ruleSetsTable = new JTable(new RuleSetTableModel());
        //
        // Set the preferred column width
        //
        TableColumn col = this.ruleSetsTable.getColumnModel().getColumn(0);
        // Column 0 shows the 1-based row number, so it is kept narrow and capped at 30 pixels.
        col.setWidth(30);
        col.setMaxWidth(30);

        JTextField tf= new JTextField();
        col = this.ruleSetsTable.getColumnModel().getColumn(1);
        col.setWidth(300);
        col.setMaxWidth(1000);
        // Names are edited through TFCellEditor, which refuses a blank name or one already used by
        // another set.
        col.setCellEditor(new TFCellEditor(tf));
        // Any typed character in the name editor counts as an unsaved change, even if the edit is
        // later rejected and reverted.
        tf.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent k) {

                ruleSetsSaved = false;
                bnSaveRuleSets.setEnabled(true);
            }
            @Override
            public void keyPressed(KeyEvent k) {
            }
            @Override
            public void keyReleased(KeyEvent k) {
            }
        });

        // Tracks the selected row as currentRuleSet and enables the apply-selected-sets button
        // only while a row is selected. A second selection listener, added in
        // createRuleSetToolbarPanel, handles the remove and properties buttons.
        this.ruleSetsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (DesignRuleView.this.ruleSetsTable.getSelectedRow() == -1) {
                    DesignRuleView.this.bnApplySelectedRuleSets.setEnabled(false);
                }
                else {
                    currentRuleSet =
                            ((DesignRuleView.RuleSetTableModel)DesignRuleView.this.ruleSetsTable.getModel()).getRuleSetList().get(
                                    DesignRuleView.this.ruleSetsTable.getSelectedRow());
                    DesignRuleView.this.bnApplySelectedRuleSets.setEnabled(true);
                }
            }
        });
        ruleSetsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // On a double click, any open name edit is committed before the properties dialog
                // opens, so the dialog sees the name as currently typed.
                if (me.getClickCount() == 2)
                {
                    stopCellediting();
                    // Uses currentRuleSet, which the selection listener has already set from the
                    // first click of the same double click.
                    DesignRuleSetPropertiesDialog morph = new DesignRuleSetPropertiesDialog((appView), currentRuleSet, drv);
                    morph.showDialog();
                }
            }
        });

        final JScrollPane containerCreateScrollPanel = new JScrollPane(this.ruleSetsTable);

        // FlowLayout(1) is FlowLayout.CENTER.
        final JPanel containerCreateSavePanel = new JPanel(new FlowLayout(1));

        // The save action starts disabled, and the first edit enables it.
        bnSaveRuleSets = new JButton(createSaveRuleSets());
        this.bnSaveRuleSets.setToolTipText(Messages.getString("DesignRuleView.SaveRuleSets"));
        this.bnSaveRuleSets.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        containerCreateSavePanel.add(this.bnSaveRuleSets);



        // createRuleSetToolbarPanel also creates the add, remove and properties buttons that the
        // handlers above and the removal logic refer to.
        containerCreatePanel.add(createRuleSetToolbarPanel(ruleSetsTable), BorderLayout.NORTH);
        containerCreatePanel.add(containerCreateScrollPanel, BorderLayout.CENTER);
        containerCreatePanel.add(containerCreateSavePanel, BorderLayout.SOUTH);
        // This is the second tab, index 1, which showHideButtons treats as the rule-set view.
        this.tpane.addTab(Messages.getString("DesignRuleView.RuleSets"), containerCreatePanel);
    }


    /**
     * Builds tab 0 (the rule tree with expand and collapse buttons), the split pane that holds
     * tpane and the result panel, and the bottom row of apply, close and help buttons. It needs
     * tpane and designRulesPanel to exist first.
     */
    private void initTreeDesignRules() {

        JPanel treeContainer = new JPanel(new BorderLayout());
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JButton jb = new JButton(createExpandAll());
        jb.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX);
        jb.setToolTipText(Messages.getString("DesignRuleView.ExpandAllT"));
        jb.setMnemonic(KeyEvent.VK_E);
        buttons.add(jb);

        jb = new JButton(createCollapseAll());
        jb.setPreferredSize( MessageDialogs.BUTTON_SIZE_EX);
        jb.setToolTipText(Messages.getString("DesignRuleView.CollapseAllT"));
        jb.setMnemonic(KeyEvent.VK_O);
        buttons.add(jb);
        treeContainer.add(buttons, BorderLayout.NORTH);
        
        treeContainer.add(new JScrollPane(getJTree()));

        // Passing tpane here moves it out of designRulesPanel's east region and into the left side
        // of the split pane.
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.tpane, getCheckResultComponent());

        // Places the divider 350 pixels from the left edge, which gives the tabbed pane its
        // initial width.
        this.splitPane.setDividerLocation(350);

        // FlowLayout(2) is FlowLayout.RIGHT, so the buttons line up against the right edge.
        this.buttonPanel = new JPanel(new FlowLayout(2));


        bnApplyAll = new JButton(createApplyAllRules());
        this.bnApplyAll.setToolTipText(Messages.getString("DesignRuleView.ApplyAllDesignRules"));
        this.bnApplyAll.setMnemonic(KeyEvent.VK_A);
        // Kept in a field so TreeListener can enable it once the tree has a selection.
        this.applySelectedAction = createApplySelectedRules();
        bnApplySelected = new JButton(applySelectedAction);
        this.bnApplySelected.setToolTipText(Messages.getString("DesignRuleView.ApplyTreeSelectedDesignRules"));
        this.bnApplySelected.setMnemonic(KeyEvent.VK_S);
        this.bnApplySelectedRuleSets = new JButton(createApplySelectedRuleSets());
        this.bnApplySelectedRuleSets.setMnemonic(KeyEvent.VK_E);
        this.bnApplySelectedRuleSets.setToolTipText(Messages.getString("DesignRuleView.ApplySelectedRuleSets"));
        this.bnApplyAllRuleSets = new JButton(createApplyAllRuleSets());
        this.bnApplyAllRuleSets.setMnemonic(KeyEvent.VK_P);
        this.bnApplyAllRuleSets.setToolTipText(Messages.getString("DesignRuleView.ApplyAllRuleSets"));
        JButton btnClose = new JButton(closeAction());
        btnClose.setToolTipText(Messages.getString("DesignRuleView.CloseDialog"));
        btnClose.setMnemonic(KeyEvent.VK_C);
        JButton bnHelp = new JButton(getHelpAction());
        bnHelp.setToolTipText(Messages.getString("DesignRuleView.Help"));
        bnHelp.setMnemonic(KeyEvent.VK_H);

        this.bnApplyAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
        this.bnApplySelected.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
        this.bnApplySelectedRuleSets.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
        this.bnApplyAllRuleSets.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
        btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

        // All four apply buttons are added here; showHideButtons then shows only the pair that
        // belongs to the selected tab.
        this.buttonPanel.add(this.bnApplyAll);
        this.buttonPanel.add(this.bnApplyAllRuleSets);

        this.buttonPanel.add(this.bnApplySelected);
        this.buttonPanel.add(this.bnApplySelectedRuleSets);

        this.buttonPanel.add(btnClose);
        this.buttonPanel.add(bnHelp);
        this.designRulesPanel.add(this.buttonPanel, BorderLayout.SOUTH);

        this.designRulesPanel.add(this.splitPane, BorderLayout.CENTER);
        // Adding the first tab selects it, which fires the change listener and runs
        // showHideButtons; the buttons it toggles have already been created above, so this step
        // must stay after them.
        this.tpane.addTab(Messages.getString("DesignRuleView.DesignRules"), treeContainer);

        // Glossaries of the naming-standard rule are cleared when the dialog is built and again in
        // close.
        getDesign().getDLSettings().getNamingStandardRule().clearGlossaries();
    }

    protected JPanel createRuleSetToolbarPanel(final JTable currentTablePanel)
    {
        // JToolBar(0) is horizontal; it is not floatable, so it cannot be dragged out of the
        // panel.
        JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        this.btnAddRuleSet = new JButton(this.configuration.getIcon("ADD_ICON", 16));
        this.btnAddRuleSet.setToolTipText(Messages.getString("DesignRuleView.AddRuleSet"));
        this.btnAddRuleSet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new set gets a generated name that is unique without regard to case, and null
                // is passed as its second constructor argument.
                DesignRuleSet clone = new DesignRuleSet(generateRuleSetName(), null);
                ruleSetsContainerList.add(clone);
                // updateUI rebuilds the table's look-and-feel delegate, which makes it re-read the
                // model's row count and show the new row.
                ruleSetsTable.updateUI();
                // Selects the new last row, which fires both selection listeners; as a result
                // currentRuleSet becomes the new set and the remove and properties buttons turn
                // on.
                ruleSetsTable.getSelectionModel().setSelectionInterval(ruleSetsTable.getRowCount()-1, ruleSetsTable.getRowCount()-1);
                bnSaveRuleSets.setEnabled(true);
                bnApplyAllRuleSets.setEnabled(true);
                ruleSetsSaved = false;
                btnRemoveRuleSet.setEnabled(true);
                btnProperties.setEnabled(true);
                           }
        });

        this.btnRemoveRuleSet = new JButton(this.configuration.getIcon("REMOVE_ICON", 16));
        this.btnRemoveRuleSet.setToolTipText(Messages.getString("DesignRuleView.RemoveRuleSet"));

        this.btnRemoveRuleSet.setEnabled(false);
        this.btnRemoveRuleSet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The remove button is enabled only while a row is selected (see the listener
                // below), so selRow is expected to be a valid index here.
                int selRow = ruleSetsTable.getSelectedRow();
                ruleSetsContainerList.remove(selRow);
                int noRuleSets = ruleSetsContainerList.size();
                // After a removal the first remaining set is selected and becomes currentRuleSet;
                // with no sets left, every button that needs a rule set is disabled.
                if (noRuleSets > 0) {
                    btnRemoveRuleSet.setEnabled(true);
                    ruleSetsTable.getSelectionModel().setSelectionInterval(0, 0);
                    currentRuleSet = ruleSetsContainerList.get(0);
                    bnApplyAllRuleSets.setEnabled(true);
                    bnApplySelectedRuleSets.setEnabled(true);
                }
                else {
                    btnRemoveRuleSet.setEnabled(false);
                    btnProperties.setEnabled(false);
                    bnApplyAllRuleSets.setEnabled(false);
                    bnApplySelectedRuleSets.setEnabled(false);
                }
                // A removal always counts as an unsaved change, even when the list is now empty.
                bnSaveRuleSets.setEnabled(true);
                ruleSetsSaved = false;
                ruleSetsTable.updateUI();

             }
            });

        this.btnProperties = new JButton(this.configuration.getIcon("EDIT_ICON", 16));
        this.btnProperties.setToolTipText(Messages.getString("DesignRuleView.RuleSetProperties"));
        this.btnProperties.setEnabled(false);
        this.btnProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ruleSetsTable.getSelectedRow() != -1) {
                    stopCellediting();
                    DesignRuleSetPropertiesDialog morph = new DesignRuleSetPropertiesDialog(appView, currentRuleSet, drv);
                    morph.showDialog();
                }
            }
        });

        // Second selection listener on the table: the remove and properties buttons follow whether
        // any row is selected.
        this.ruleSetsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (DesignRuleView.this.ruleSetsTable.getSelectedRow() == -1) {
                    DesignRuleView.this.btnRemoveRuleSet.setEnabled(false);
                    DesignRuleView.this.btnProperties.setEnabled(false);
                }
                else {
                    DesignRuleView.this.btnRemoveRuleSet.setEnabled(true);
                    DesignRuleView.this.btnProperties.setEnabled(true);
                }
            }
        });
        // In viewer mode, adding and removing rule sets are turned off when the toolbar is built.
        if (ApplicationView.IS_VIEWER) {
            this.btnAddRuleSet.setEnabled(false);
            this.btnRemoveRuleSet.setEnabled(false);
        }
        toolbar.add(this.btnAddRuleSet);
        toolbar.add(this.btnRemoveRuleSet);
        toolbar.add(this.btnProperties);
        JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
        // The toolbar row is given a fixed preferred size of 325 by 35 pixels.
        toolbarPanel.setPreferredSize(new Dimension(325, 35));
        toolbarPanel.add(toolbar);

        return toolbarPanel;
    }

    /**
     * Commits an open name edit through TFCellEditor, so the name is checked and stored before a
     * save or before the properties dialog opens; if the editor rejects the name, editing stays
     * open.
     */
    private void stopCellediting() {
        if (DesignRuleView.this.ruleSetsTable
                .getCellEditor() != null) {
            DesignRuleView.this.ruleSetsTable
                    .getCellEditor()
                    .stopCellEditing();
        }
    }

    /**
     * Example: with three sets the counter becomes 4 and the result is "RuleSet_4"; if that name
     * already exists in any letter case, the counter steps to 5, 6 and so on until the name is
     * free. With no sets, the counter moves on from its last value, so the first call in a view
     * gives "RuleSet_1".
     */
    protected String generateRuleSetName()
    {
        String containerNamePrefix = RULESET_NAME;
        int suffixNo = drv.ruleSetsContainerList.size();
        if (suffixNo != 0)
        {
            this.cgCounter = suffixNo+1;
            suffixNo = cgCounter;
        }
        else
        {
            this.cgCounter += 1;
            suffixNo = cgCounter;
        }

        String completeRuleSetName = containerNamePrefix.concat("_").concat(Integer.toString(suffixNo));
        while (ruleSetExists(completeRuleSetName)) {
            this.cgCounter += 1;
            suffixNo = cgCounter;
            completeRuleSetName = containerNamePrefix.concat("_").concat(Integer.toString(suffixNo));
        }
        return completeRuleSetName;
    }

    /**
     * The comparison ignores case, so an existing "ruleset_2" also blocks "RuleSet_2".
     */
    private boolean ruleSetExists(String completeContainerName) {
        for (int idx=0; idx<drv.ruleSetsContainerList.size(); idx++) {
            DesignRuleSet cg = drv.ruleSetsContainerList.get(idx);
            if (completeContainerName.equalsIgnoreCase(cg.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handlers are nested two levels deep: each element of a top-level handler is a sub-handler,
     * and each element of a sub-handler is a rule. Rules are gathered in the order general,
     * relational (only while relDesign is set), logical, then process model.
     */
    public ArrayList<DesignRule> getAllDesignRules()
    {
        allDesignRules.clear();
        DesignRuleManager rulemanager = getRuleManager();
        RuleHandler generalRuleHandler = rulemanager.getGeneralRuleHandler();
        RuleHandler relRuleHandler = rulemanager.getRelationalRuleHandler();
        RuleHandler logicalRuleHandler = rulemanager.getLogicalRuleHandler();
        RuleHandler processModelRuleHandler = rulemanager.getProcessModelRuleHandler();

        // The bound i<=size-1 is the same as i<size, so an empty handler adds nothing.
        for (int i=0;i<=generalRuleHandler.size()-1;i++)
        {
            RuleHandler rulehandler = (RuleHandler)generalRuleHandler.getElement(i);
            for (int j=0;j<=rulehandler.size()-1;j++)
            {
                DesignRule rule = (DesignRule)rulehandler.getElement(j);
                allDesignRules.add(rule);
            }
        }
        if (relDesign!=null)
        {
            for (int i=0;i<=relRuleHandler.size()-1;i++) {
                RuleHandler relrulehandler = (RuleHandler) relRuleHandler.getElement(i);
                for ( int j=0;j<=relrulehandler.size()-1;j++) {
                    DesignRule relrule = (DesignRule) relrulehandler.getElement(j);
                    allDesignRules.add(relrule);
                }
            }
        }
        for (int i=0;i<=logicalRuleHandler.size()-1;i++)
        {
            RuleHandler logicalrulehandler = (RuleHandler)logicalRuleHandler.getElement(i);
            for (int j=0;j<=logicalrulehandler.size()-1;j++)
            {
                DesignRule logicalrule = (DesignRule)logicalrulehandler.getElement(j);
                allDesignRules.add(logicalrule);
            }
        }
        for (int i=0;i<=processModelRuleHandler.size()-1;i++)
        {
            RuleHandler processmodelrulehandler = (RuleHandler)processModelRuleHandler.getElement(i);
            for (int j=0;j<=processmodelrulehandler.size()-1;j++)
            {
                DesignRule processmodelrule = (DesignRule)processmodelrulehandler.getElement(j);
                allDesignRules.add(processmodelrule);
            }
        }

        return allDesignRules;
    }

    /**
     * Tab 0 shows the tree actions (apply all and apply selected) and tab 1 shows the rule-set
     * actions; any other index leaves visibility as it is.
     */
    private void showHideButtons()
    {
        if (this.tpane.getSelectedIndex() == 0) {
            this.bnApplySelected.setVisible(true);
            this.bnApplySelectedRuleSets.setVisible(false);
            this.bnApplyAllRuleSets.setVisible(false);
            this.bnApplyAll.setVisible(true);
        }
        else if (this.tpane.getSelectedIndex() == 1) {
            this.bnApplySelected.setVisible(false);
            this.bnApplySelectedRuleSets.setVisible(true);
            this.bnApplyAllRuleSets.setVisible(true);
            this.bnApplyAll.setVisible(false);
        }
    }

    @Override
    protected boolean canClose()
    {
        // Only unsaved rule-set edits trigger the question; with everything saved, the dialog
        // closes at once.
        if (!this.ruleSetsSaved) {
            String yes = Messages.getString("DesignRuleView.Yes");
            String no = Messages.getString("DesignRuleView.No");
            Object[] options = { yes, no };
            // Option type 0 is YES_NO_OPTION and message type 3 is QUESTION_MESSAGE. The returned
            // index is the chosen option, so 0 means yes; dismissing the question returns -1,
            // which keeps the window open.
            int answer =
                    JOptionPane.showOptionDialog(this.dialog,
                            Messages.getString("DesignRuleView.RuleSetsNotSaved"),
                            Messages.getString("DesignRuleView.CloseConfirmation"), 0, 3, null, options,
                            yes);
            if (answer == 0) {
                return true;
            }
            return false; }

        return true;
    }

    /**
     * Replaces the saved list as a whole. The same objects stay in this view's list, so later
     * edits in this session change the objects that settings holds, until the next opening copies
     * them afresh.
     */
    public Action createSaveRuleSets() {
        Action action = new AbstractAction(
                Messages.getString("DesignRuleView.Save"))
        {
            public void actionPerformed(ActionEvent e) {
                // Commits a pending name edit first so the name being typed is part of what gets
                // saved.
                stopCellediting();
                DesignRuleView.settings.getDesignRuleSets().clear();
                DesignRuleView.settings.getDesignRuleSets().addAll(DesignRuleView.this.ruleSetsContainerList);
                DesignRuleView.this.bnSaveRuleSets.setEnabled(false);
                DesignRuleView.this.ruleSetsSaved = true; }
        };
        action.setEnabled(false);
        return action;
    }
    @Override
    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Called from close, so the next dialog works with a manager the application view supplies
     * again.
     */
    private void nullifyDesignRuleManager() {
        getDesign().getAppView().nullifyDesignRuleManager();
    }


    /**
     * Name editor that opens on a single click; getTableCellEditorComponent keeps the starting
     * text in val and the table in tab, and stopCellEditing later checks against both.
     */
    class TFCellEditor extends DefaultCellEditor implements FocusListener {


        private static final long serialVersionUID = 5665190670341352527L;
        private JTextField tf;
        private String val;
        private JTable tab;

        public TFCellEditor(JTextField textField) {
            super(textField);
            tf = textField;

            tf.addFocusListener(this);
            // One click starts editing instead of the default two.
            super.setClickCountToStart(1);
        }

        public Component getTableCellEditorComponent(JTable table, Object obj,
                                                     boolean flag, int row, int col) {
            // Loads the current name and selects it all, so typing replaces it outright.
            tf.setText(obj.toString());
            tf.selectAll();
            tf.setBorder(null);
            val = tf.getText();
            tab = table;
            return tf;
        }

        public void focusGained(FocusEvent focusevent) {
            tf.selectAll();
        }

        public void focusLost(FocusEvent focusevent) {
        }

        /**
         * Refuses a name that is blank after trimming, or one already used by another set. In
         * either case it restores the original text, outlines the field, keeps focus and returns
         * false so the edit stays open. Otherwise super.stopCellEditing lets the table store the
         * value through setValueAt.
         */
        public boolean stopCellEditing() {

            JTextField textfield = (JTextField)getComponent();

            // check if empty
            String text = textfield.getText().trim();
            if(text.length()==0)
            {
                JOptionPane.showMessageDialog(null, Messages.getString("DesignRuleView.NameEmpty"),
                        Messages.getString("DesignRuleView.DesignRuleView.Warning"), JOptionPane.WARNING_MESSAGE);
                textfield.setText(val);
                textfield.setBorder(new LineBorder(Color.black));
                textfield.requestFocusInWindow();
                return false;
            }
            // check if another rule set with same name exists
            List<DesignRuleSet> ruleSets = ((DesignRuleView.RuleSetTableModel)tab.getModel()).getRuleSetList();
            for (DesignRuleSet ruleSet : ruleSets) {
                // The match is exact and case-sensitive, and a match with the unchanged original
                // val is the row's own name, so it passes. Example: renaming "RuleSet_1" to
                // "RuleSet_2" while RuleSet_2 exists is refused, but "ruleset_2" is accepted.
                if (ruleSet.getName().equals(text)) {
                if (!text.equals(val)) {
                    JOptionPane.showMessageDialog(null, Messages.getString("DesignRuleView.NameExists"),
                        Messages.getString("DesignRuleView.DesignRuleView.Warning"), JOptionPane.WARNING_MESSAGE);
                    textfield.setText(val);
                    textfield.setBorder(new LineBorder(Color.black));
                    textfield.requestFocusInWindow();
                    return false;
                    }
               }
            }
            return super.stopCellEditing();
        }
    }

    /**
     * Live view over ruleSetsContainerList that fires no change events of its own, so code that
     * changes the list refreshes the table itself.
     */
    private class RuleSetTableModel extends AbstractTableModel
    {


        private static final long serialVersionUID = 2214015596642439352L;
        /**
         * The first column's header is a single space, so the row-number column shows no visible
         * title.
         */
        final String[] COL_NAMES = { " ", Messages.getString("DesignRuleView.DesignRuleView.Name") };

        private RuleSetTableModel()
        {
        }

        public int getColumnCount()
        {
            return this.COL_NAMES.length;
        }

        public int getRowCount()
        {
            return DesignRuleView.this.ruleSetsContainerList.size();
        }

        public List<DesignRuleSet> getRuleSetList() {
            return DesignRuleView.this.ruleSetsContainerList;
        }
        public String getColumnName(int columnNo)
        {
            return this.COL_NAMES[columnNo];
        }

        public boolean isCellEditable(int rowIndex, int colIndex)
        {
            //only colum with name is editable
            if (colIndex == 1) {
                return true;
            }
            return false;
        }

        /**
         * The type comes from row 0: Integer for column 0 and the name's class for column 1.
         */
        public Class getColumnClass(int colIndex)
        {
            return getValueAt(0, colIndex).getClass();
        }

        /**
         * Column 0 shows the 1-based position, so the third row shows 3.
         */
        public Object getValueAt(int rowIndex, int colIndex)
        {
            DesignRuleSet ruleset = (DesignRuleSet)DesignRuleView.this.ruleSetsContainerList.get(rowIndex);
            if (colIndex == 0) {
                return Integer.valueOf(rowIndex + 1);
            }
            if (colIndex == 1) {
                return ruleset.getName();
            }
            return Integer.valueOf(rowIndex + 1);
        }

        /**
         * Only the name column is written, and the value is stored as its toString result.
         */
        public void setValueAt(Object value, int rowIndex, int colIndex)
        {
            DesignRuleSet ruleSetContainer = (DesignRuleSet)DesignRuleView.this.ruleSetsContainerList.get(rowIndex);
            if (colIndex == 1)
                ruleSetContainer.setName(value.toString());
        }
    }

    private class TreeListener
            implements TreeSelectionListener
    {
        private TreeListener()
        {
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            // Enables the apply-selected action whenever the selection event carries a path.
            DesignRuleView.this.applySelectedAction.setEnabled(e.getPath() != null);
        }
    }

    /**
     * Draws a DesignRule in a JList as its name, using the list's font and its selection or normal
     * colours.
     */
    class RuleCellRenderer extends JLabel
            implements ListCellRenderer
    {


        private static final long serialVersionUID = 6102267778062841713L;

        public RuleCellRenderer() {
        }


        public Component getListCellRendererComponent(
                JList list,
                Object rule,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            DesignRule dr = (DesignRule)rule;
            setText(dr.getName());
            if (isSelected) {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
            }
            else {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
            }
            setEnabled(list.isEnabled());
            setFont( list.getFont() );
            // A JLabel is transparent by default, so it must be opaque for the selection
            // background to be painted.
            setOpaque(true);

            return this;
        }
    }


}
