/*
 * Provides the shared base for a properties dialog that edits one design object. The dialog has a
 * page tree on the left and a card panel on the right. Subclasses add pages in initTree through
 * addToTree, using the lazily built page getters. They fill the controls in initProperties and
 * write them back in setProperties. The constructors first take snapshots of the object's filtered
 * XML and its generate flag, then build the layout. OK and Apply validate the name, call
 * setProperties and compare against those snapshots to mark the object dirty. The table pages edit
 * working lists that subclasses copy in and out through the init* and set* pairs.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddDocumentDialog;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddPartyDialog;
import oracle.dbtools.crest.swingui.editor.businessinfo.DocumentPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.businessinfo.ResponsiblePartyPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.relational.ColumnPropertiesDialogEx;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.OSEnvironment;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

/**
 * The raw List fields and the casts on their elements rely on this class-wide suppression of
 * unchecked warnings.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractPropertiesDialog extends JDialog implements
		AbstractEditorConstants, TreeWillExpandListener {

    /**
     * Serves as the blank combo entry, the blank table column name and the initial value of a new
     * dynamic property.
     */
    public static final String EMPTY_STRING = "";
    
	public static final String YES = Messages.getString("AbstractPropertiesDialog.YES");
	
	public static final String NO = Messages.getString("AbstractPropertiesDialog.NO");
	
	/**
	 * YES_NO and YES_NO_INTERNAL are kept in the same order, so index i of one matches index i of
	 * the other when translate maps a stored key to its display label.
	 */
	protected static final String[] YES_NO = {YES, NO};
	
	/**
	 * These fixed keys are not localized, unlike YES and NO.
	 */
	protected static final String[] YES_NO_INTERNAL = {"YES", "NO"};
	
	/**
	 * The leading empty entry lets a combo show that no value is set.
	 */
	protected static final String[] EMPTY_STRING_YES_NO = {EMPTY_STRING, YES, NO};
	
	/**
	 * Shown in the Summary page when the object has no generator or no repository OID.
	 */
	public static final String NONE = Messages.getString("AbstractPropertiesDialog.NONE");
	
	/**
	 * Tooltips for the icon buttons on the table pages' toolbars.
	 */
	public static final String BTN_PROPERTIES = Messages.getString("AbstractPropertiesDialog.Properties");
	
	public static final String BTN_ADD = Messages.getString("AbstractPropertiesDialog.Add");
	
	public static final String BTN_REMOVE = Messages.getString("AbstractPropertiesDialog.Remove");
	
	public static final String BTN_MOVE_UP = Messages.getString("AbstractPropertiesDialog.MoveUp");
	
	public static final String BTN_MOVE_DOWN = Messages.getString("AbstractPropertiesDialog.MoveDown");

	//wider fields on macOS
	protected static final int  FIELD_WIDTH = OSEnvironment.isMacOS() ? 200 : 180;
	
	/**
	 * Together with FIELD_WIDTH this forms defaultSize, the preferred size of every label and
	 * field in rows built by addRowToPanel and in the Summary page.
	 */
	protected static final int FIELD_HEIGHT = 20;
    
    /**
     * Tab titles for the two tabs of the Used In page.
     */
    private static final String ATTRIBUTES_TAB = Messages.getString("AbstractPropertiesDialog.Attributes"); 
        
    private static final String COLUMNS_TAB = Messages.getString("AbstractPropertiesDialog.Columns"); 
    
    /**
     * Makes showComponent call initImpactAnalysisTreeModel only the first time the impact analysis
     * page is shown. It is protected, so a subclass can reset it to force a rebuild.
     */
    protected boolean impAnInitialized = false;

	/**
	 * Gives access to the XML transformation manager, the settings that store dialog bounds, and
	 * the current diagram.
	 */
	private ApplicationView appView;
	
	/**
	 * The object being edited; setDesignObject can replace it, but the snapshots taken in init
	 * stay as they were.
	 */
	private DesignObject designObject;
        
    private JTabbedPane tabbedPane;
	
	/**
	 * The bottom button bar; disableControls skips it, so its buttons stay usable on a read-only
	 * object.
	 */
	protected JPanel pnButtons;
	
	protected JLabel lbName;
	/**
	 * tfName is created only in getGeneralPanel. show, selectName and canExit all dereference it,
	 * so the General page must be built before any of them runs.
	 */
	protected JTextField tfName;
	
	/**
	 * Both the ESC key binding and the tree's key listener click this button, so every way of
	 * cancelling runs onCancel and then close.
	 */
	private JButton bnCancel;
	
	/**
	 * Built lazily by getTree, which also runs the subclass's initTree.
	 */
	private JTree tree;
	
	/**
	 * Holds one card per page; a card's name is its panel's name.
	 */
	private JPanel pnMain;
	
	/**
	 * The 10-pixel gaps put a margin around every page shown in the card panel.
	 */
	private CardLayout cardLayout = new CardLayout(10, 10);
	
	/**
	 * Each page panel stays null until its getter builds it on the first call.
	 */
	private JPanel pnGeneral;
	private JPanel pnComments;
	private JPanel pnCommentsInRDBMS;
	private JPanel pnNotes;
	private JPanel pnUsedIn;
	private JPanel pnSummary;
	private JPanel pnAttributes;
	private JPanel pnColumns;
	private JPanel pnDynamicProperties;
	
	/**
	 * These text areas exist only after their page getters have run; initDefaults writes into
	 * them.
	 */
	protected JTextArea taComments;
	protected JTextArea taCommentsInRDBMS;
	protected JTextArea taNotes;
	protected JTextArea taUsedIn;

	/**
	 * A single-column grid of rows; addRowToGeneralPanel appends to it, so getGeneralPanel must
	 * have run first.
	 */
	private JPanel pnGeneralGrid;
	/**
	 * Placed in the CENTER of the General page below the name grid, so it takes any remaining
	 * height.
	 */
	protected JPanel pnAdditionalPanel;
	/**
	 * One shared Dimension instance used as the preferred size of many labels and fields.
	 */
	private Dimension defaultSize = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
	
	/**
	 * Default minimum dialog size (width and height). 
	 * Applied in properties dialogs that contain the "Summary" panel. 
	 */
	private int summaryPanelMinHeight = 460;
	/**
	 * These minimums are returned by getMinimumWidth and getMinimumHeight. They clamp resizing and
	 * set the first-open size when no bounds have been saved.
	 */
	private int summaryPanelMinWidth = 650;
	
	/**
	 * Its first summaryCount rows are fixed; initSummaryExtras adds and removes the optional
	 * source rows after them.
	 */
	private JPanel pnSummaryGrid;

	/**
	 * Read-only fields in the Summary page, filled by initDefaults.
	 */
	protected JTextField tfComment;
	protected JTextField tfObjectID;
	protected JTextField tfCreator;
	protected JTextField tfCreationTime;
	protected JTextField tfLastChangedBy;
	protected JTextField tfLastChangedTime;
	protected JTextField tfGeneratorName;
	protected JTextField tfRepositoryOID;
	protected JTextField tfDesign;
	
	/**
	 * Counts the fixed Summary rows. getSummaryPanel resets it to the real row count, which is
	 * eight, and initSummaryExtras removes every row past it.
	 */
	private int summaryCount = 8;
	/**
	 * These optional rows are built in getSummaryPanel but are added to the grid only when
	 * initSummaryExtras finds source data.
	 */
	private JPanel pnDataDictConnection;
	private JPanel pnDataDictSchema;
	private JPanel pnDataDictObject;
	private JPanel pnDDLFileName;
	protected JTextField tfDataDictConnection;
	protected JTextField tfDataDictSchema;
	protected JTextField tfDataDictObject;
	protected JTextField tfDDLFileName;



	/**
	 * mList is the working copy of the measurements that the table shows; mCounter is the last
	 * numeric suffix used for a generated measurement name.
	 */
	private JPanel pnMeasurements;
	protected JTable mtable;
	protected List mList;
	private int mCounter;
	/**
	 * Change requests, responsible parties and documents each keep a working list that their table
	 * model reads. Each list is created together with its page.
	 */
	private JPanel pnChangeRequests;
	protected JTable reqTable;
	protected List reqList;
	private JPanel pnResParties;
	protected JTable rpTable;
	protected List rpList;
	private JPanel pnDocuments;
	protected JTable docTable;
	protected List docList;
	/**
	 * tpane is created by the first addTab call; the four script areas and the generate checkbox
	 * exist only after getScriptPanel has run.
	 */
	private JPanel pnScript;
	private JTabbedPane tpane;
	protected JTextArea taBeforeDrop;
	protected JTextArea taBeforeCreate;
	protected JTextArea taAfterCreate;
	protected JTextArea taEndOfScript;
	protected JCheckBox chGenerateScript;
	
	/**
	 * This String holds the default, unmodified state of the object defined by {@link #designObject}.<br/>
	 * It is compared with the filtered XML state of the object on OK and Apply in order to detect changes.
	 */
	protected String oldObjectStatus;
	
	/**
	 * This boolean value holds the "original" (not modified) 'GenerateInDDL' flag of {@link #designObject}.<br/>
	 */
	private boolean oldGenerateInDDL;
	
	/**
	 * Created either by getDynamicPropertiesPanel or lazily by getDynamicPropertiesList. Building
	 * the panel always assigns a fresh list, so properties should be added only after the panel
	 * exists.
	 */
	protected List<DynamicProperty> dynamicPropertiesList;

	protected JTable dynamicPropertiesTable;
	
	/**
	 * The last numeric suffix used by generateDynamicProperyName.
	 */
	private int cgCounter = 0;
	
	/**
	 * Bound to F1 on the content pane in init.
	 */
	private Action actF1 = new AbstractAction(){
		public void actionPerformed(ActionEvent e) {			
			showHelp();
		}
	};
	
	/**
	 * Bound to ESC in init; clicking bnCancel runs the same path as the Cancel or Close button.
	 */
	private Action escapeAction = new AbstractAction(){
		public void actionPerformed(ActionEvent e) {			
			bnCancel.doClick();
		}
	};

    
    /**
     * Creates the dialog owned by the application frame.
     */
    public AbstractPropertiesDialog(ApplicationView appView, DesignObject designObject) {
        super(appView.getFrame());
        init(appView, designObject);
    }
    
    /**
     * Creates the dialog owned by another dialog, for properties dialogs opened from inside
     * another one.
     */
    public AbstractPropertiesDialog(Dialog owner, 
                ApplicationView appView, DesignObject designObject) {
        super(owner);
        init(appView, designObject);
    }
	
	/**
	 * The order matters. The snapshots are taken before the user can change anything, the layout
	 * is built before pack, and the saved bounds are applied after pack so they override the
	 * packed size.
	 */
	private void init(ApplicationView appView, DesignObject designObject) {
		this.designObject = designObject;
        this.appView = appView;	

        //store the initial 'filtered' value
        oldObjectStatus = appView.getXMLTransformationManager().getFilteredXMLString(designObject);
        //store the initial GenerateInDDL flag
        oldGenerateInDDL = designObject.isMarkedGenerate();
        // This calls the subclass's getCaption while the superclass is still being constructed,
        // before the subclass's own field initializers have run. getCaption must therefore not
        // rely on subclass fields.
        initCaption(designObject.getName());
        // A title-bar close runs onCancel and clears the object's dialog-visible flag.
        // windowClosed fires after close() disposes the dialog, so the OK and Cancel paths clear
        // the flag as well.
        addWindowListener(new WindowAdapter() {
        	
            public void windowClosing(WindowEvent e) {
                onCancel();                
                AbstractPropertiesDialog.this.designObject.setDialogVisible(false, null);
            }
            
            public void windowClosed(WindowEvent e) {
                AbstractPropertiesDialog.this.designObject.setDialogVisible(false, null);
            }
            
         
        });
        //limit the minimum size of the dialog
        addComponentListener(new ComponentAdapter()
        {  
          // Clamps every resize to the minimum size. For example, with minimums of 650x460, a drag
          // to 500x700 is reset to 650x700.
          public void componentResized(ComponentEvent e)
          {
            int tempWidth = getWidth();
            int tempHeight = getHeight();
            tempWidth = Math.max(getMinimumWidth(), tempWidth);
            tempHeight = Math.max(getMinimumHeight(), tempHeight);
            setSize(tempWidth, tempHeight);
          }        
        });
        // initLayout calls getTree, which runs the subclass's initTree. All pages are therefore
        // created and added to the card panel here.
        initLayout();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes ESC and F1 work wherever focus is inside the
        // content pane.
        int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        JComponent c = (JComponent)getContentPane();
        c.getInputMap(condition).put(KeyStroke.getKeyStroke("ESCAPE"),"ESCAPE");
        c.getActionMap().put("ESCAPE", escapeAction);        
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0,false);
        c.getInputMap(condition).put(key,"KEY_F1");
        c.getActionMap().put("KEY_F1", actF1);
        pack();
        // Saved bounds are keyed by the runtime class name, so each concrete dialog remembers its
        // own size and position. close() writes them.
        Rectangle selectedRect = getAppView().getSettings().getDialogSettings(getClass().getName());
        if (selectedRect == null){
        	// With no saved bounds, the dialog opens at no less than the summary minimums and is
        	// centred. For example, a subclass minimum width of 700 gives 700x460.
        	setSize(Math.max(getMinimumWidth(), summaryPanelMinWidth), Math.max(getMinimumHeight(), summaryPanelMinHeight));
        CommonUtil.centerOnScreen(this);
        }
        else{
        	setSize(selectedRect.getSize());
        	setLocation(selectedRect.getLocation());
        }
	}
	
	/**
	 * The help topic comes from the subclass through getHelpIndex.
	 */
	protected void showHelp(){
		HelpManager.showTopic(this,getHelpIndex());		
	}
	
    /**
     * The subclass contract: getCaption prefixes the title, initProperties fills the controls from
     * the object, setProperties writes them back, initTree adds the pages, and getHelpIndex names
     * the help topic.
     */
    public abstract String getCaption();
    /**
     * initProperties is public; callers such as the table pages call it on a new dialog before
     * show.
     */
    public abstract void initProperties(DesignObject designObject);
    /**
     * setProperties is called only by onOK and onApply, and only after canExit has passed.
     */
    protected abstract void setProperties();
    protected abstract void initTree(DefaultMutableTreeNode root);
    protected abstract String getHelpIndex();
	
	protected ApplicationView getAppView() {
		return appView;
	}

	/**
	 * Repaints the whole current diagram; with no diagram open there is nothing to repaint.
	 */
	protected void repaintCurrentDiagram() {
		DesignPartView currentDPV = getAppView().getCurrentDPV();
		if (currentDPV != null) {
			currentDPV.getWorkSpace().repaint();
		}
	}
    
	protected DesignObject getDesignObject() {
		return designObject;
	}
    
    /**
     * Only the target object changes here; oldObjectStatus and oldGenerateInDDL still describe the
     * object given to the constructor.
     */
    protected void setDesignObject(DesignObject designObject){
    	this.designObject = designObject; 
    }
	
	/**
	 * Builds the title as "caption - name".
	 */
	protected void initCaption(String name) {
		StringBuffer caption = new StringBuffer();
		caption.append(this.getCaption()).append(" - ").append(name);
		setTitle(caption.toString());
	}
	
	/**
	 * Focuses the name field and selects its text, so typing replaces the whole name.
	 */
	protected void selectName(){
		tfName.requestFocus();
		tfName.selectAll();
	}
	
	/**
	 * The dialog is made modal when the object asks for it or is shown for the first time;
	 * otherwise show returns at once and the dialog stays open beside the main window.
	 */
	public void show(){
		if(designObject.showModal||designObject.showForFirstTime()){
			setModal(true);
		}
		// Needs tfName, so the General page must already be built.
		selectName();
		
		//disable the controls when the object is not editable
		if(!(isEditable())){
			disableControls(this);
			getTree().requestFocus();
			
		}

		// Set before super.show, which for a modal dialog returns only after the user has closed
		// it, and closing clears the flag.
		designObject.setDialogVisible(true, this);
		super.show();
	}
	
	
	//disable the input controls, leaving the tree, buttons, tables, lists and scroll panes enabled
	private void disableControls(Container parent){
		
	    Component[] array = parent.getComponents();

	    for(int i = 0; i < array.length; i++){
	        Component comp = array[i];
	        // Skipping the tree and the button bar keeps page navigation and the OK, Cancel and
	        // Help buttons working.
	        if (comp == getTree()|| comp==pnButtons){
	        	continue;
	        }
	        
	        // Tables, buttons, lists and scroll panes stay enabled and are not entered, so their
	        // contents can still be scrolled and browsed.
	        if (comp instanceof JTable || comp instanceof JButton || comp instanceof JList || comp instanceof JScrollPane){
	        	continue;
	        }
	        
	        // tab part of the tabbed panel stays enabled, but internal components are disabled
			if((!(comp instanceof JTabbedPane))&&(!(comp instanceof JLabel))){
				comp.setEnabled(false);
			}

	        
	        // Recursion goes on into tabbed panes and disabled containers, so the controls inside
	        // tabs are still disabled.
	        if(comp instanceof Container){
	            disableControls((Container)comp);
	        }
	    }
	}
	
    /**
     * Override the following methods to set minimum width and heights accordingly.
     */
    protected int getMinimumWidth()
    {
      return summaryPanelMinWidth;
    }
    
    protected int getMinimumHeight()
    {
      return summaryPanelMinHeight;
    }
	
	/**
	 * The minimum width of 400 stops the split pane from squeezing the page area below that width.
	 */
	protected JPanel getMainPanel() {
		if (pnMain == null) {
			pnMain = new JPanel(cardLayout);
			pnMain.setMinimumSize(new Dimension(400, 0));
		}
		return pnMain;
	}
	
	/**
	 * Replaces all entries. When scriptable is true, a null entry comes first, so {A, B} becomes
	 * [null, A, B].
	 */
	protected void fillComboItems(Object[] items, JComboBox comboBox, boolean scriptable) {
		comboBox.removeAllItems();
		if (scriptable) {
			comboBox.addItem(null);
		}
		for (int i = 0; i < items.length; i++) {
			comboBox.addItem(items[i]);
		}
	}
	
	/**
	 * The panel's name is used both as the key of its card in pnMain and as its text in the tree.
	 * The header at NORTH shows the same name in a white box with a gray border.
	 */
	protected JPanel createPage(String name){
		JPanel pn = new JPanel(new BorderLayout(0, 10));
		pn.setName(name);

		JPanel pnLabel = new JPanel();
		pnLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        pnLabel.setBackground(Color.WHITE);
		JLabel label = new JLabel(name);

		// Keeps the label's natural width but fixes its height at 22 pixels.
		label.setPreferredSize(new Dimension((int)label.getPreferredSize().getWidth(), 22));
		pnLabel.add(label);
		pn.add(pnLabel, BorderLayout.NORTH);
		
		return pn;
	}
	
	protected void addRowToGeneralPanel(JPanel panel) {
		pnGeneralGrid.add(panel);
	}

	/**
	 * Adds a row without a tooltip or layout constraint.
	 */
	protected void addRowToPanel(JPanel parent, String labelText, JComponent component){
		addRowToPanel(parent, labelText, component, null);
	}
	
	protected void addRowToPanel(JPanel parent, String labelText, JComponent component, String tooltip){
		addRowToPanel(parent, labelText, component, tooltip, null);
	}
	
	/**
	 * The label gets the default size and is linked to the component with setLabelFor. A tooltip,
	 * when given, is put on both. With no constraint, the row is added with the parent layout's
	 * default placement.
	 */
	protected void addRowToPanel(JPanel parent, String labelText
			, JComponent component, String tooltip, Object contrains){
		JLabel label = new JLabel(labelText);
		label.setLabelFor(component);
		label.setPreferredSize(getDefaultSize());
		if (tooltip != null) {
			label.setToolTipText(tooltip);
			component.setToolTipText(tooltip);
		}
		JPanel row = createRow(label, component);
		if(contrains != null){
			parent.add(row, contrains);
		} else{
			parent.add(row);
		}
	}
	
	protected Dimension getDefaultSize() {
		return defaultSize;
	}
	
	/**
	 * The icon size used for the toolbar buttons on the table pages; subclasses can override it.
	 */
	protected int getPreferredIconSize(){
		return 16;
	}
	
	/**
	 * The name grid sits at NORTH so its rows keep their preferred height; pnAdditionalPanel fills
	 * the space below.
	 */
	protected JPanel getGeneralPanel() {
		if (pnGeneral == null) {
			pnGeneral = createPage(Messages.getString("AbstractPropertiesDialog.General"));
			JPanel pnGeneralContents = new JPanel(new BorderLayout());

			pnGeneralGrid = new JPanel(new GridLayout(0, 1, 10, 10));
			//additional sub panel that can be used for additional controls
			pnAdditionalPanel = new JPanel(new GridLayout(0, 1, 10, 10));
			lbName = new JLabel(LB_NAME);
			lbName.setPreferredSize(defaultSize);
			tfName = new JTextField();
			tfName.setPreferredSize(defaultSize);
			// The name field is enabled only when the object can be edited.
			tfName.setEnabled(isEditable());
			JPanel row = createRow(lbName, tfName);
			pnGeneralGrid.add(row);
			pnGeneralContents.add(pnGeneralGrid,BorderLayout.NORTH);
			pnGeneralContents.add(pnAdditionalPanel,BorderLayout.CENTER);
            pnGeneral.add(pnGeneralContents, BorderLayout.CENTER);
		}
		return pnGeneral;
	}
	
	/**
	 * Lines wrap at word boundaries; the text area is enabled only when the object can be edited.
	 */
	protected JPanel getCommentsPanel() {
		if (pnComments == null) {
			pnComments = createPage(Messages.getString("AbstractPropertiesDialog.Comments"));
			taComments = new JTextArea();
			taComments.setEnabled(isEditable());
			taComments.setLineWrap(true);
			taComments.setWrapStyleWord(true);
			pnComments.add(new JScrollPane(taComments));
		}
		return pnComments;
	}

	protected JPanel getCommentsInRDBMSPanel() {
		if (pnCommentsInRDBMS == null) {
			pnCommentsInRDBMS = createPage(Messages.getString("AbstractPropertiesDialog.CommentsInRDBMS"));
			taCommentsInRDBMS = new JTextArea();
			taCommentsInRDBMS.setEnabled(isEditable());
			taCommentsInRDBMS.setLineWrap(true);
			taCommentsInRDBMS.setWrapStyleWord(true);
			pnCommentsInRDBMS.add(new JScrollPane(taCommentsInRDBMS));
		}
		return pnCommentsInRDBMS;
	}
	

	protected JPanel getNotesPanel() {
		if (pnNotes == null) {
			pnNotes = createPage(Messages.getString("AbstractPropertiesDialog.Notes"));
			taNotes = new JTextArea();
			taNotes.setEnabled(isEditable());
			taNotes.setLineWrap(true);
			taNotes.setWrapStyleWord(true);
			pnNotes.add(new JScrollPane(taNotes));
		}
		return pnNotes;
	}
	
	/**
	 * Builds the Used In page from a text area and a tabbed pane with empty Attributes and Columns
	 * panels.
	 */
	protected JPanel getUsedInPanel() {
		if (pnUsedIn == null) {
			pnUsedIn = createPage(Messages.getString("AbstractPropertiesDialog.UsedIn"));
			taUsedIn = new JTextArea();
			taUsedIn.setEnabled(isEditable());
			pnUsedIn.add(new JScrollPane(taUsedIn));
			pnAttributes = new JPanel(new BorderLayout());
			pnColumns = new JPanel(new BorderLayout());
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab(ATTRIBUTES_TAB, pnAttributes);
			tabbedPane.addTab(COLUMNS_TAB, pnColumns);
			pnUsedIn.add(tabbedPane);
		}
		return pnUsedIn;
	}
	
	/**
	 * The case-insensitive match on the card name triggers the lazy impact-analysis build once.
	 * The flag is set after the build, and its result is not used here.
	 */
	protected void showComponent(Component component) {
	    String cardName = component.getName();
        if (IMPACT_ANALYSIS.equalsIgnoreCase(cardName) && !impAnInitialized) {
            initImpactAnalysisTreeModel();
            impAnInitialized = true;
        }
		cardLayout.show(getMainPanel(), cardName);
	}
	

	
	/**
	 * The tree node's user object is the panel itself. TreeRenderer shows the panel's name and
	 * TreeListener shows its card, so the panel must have a name.
	 */
	protected void addToTree(DefaultMutableTreeNode parent, JPanel panel) {
		parent.add(new DefaultMutableTreeNode(panel));
		getMainPanel().add(panel, panel.getName());
	}
	
	/**
	 * The renderer and the selection listener are attached before initTree. expandRow(0) opens the
	 * root before it is hidden, and setSelectionRow(0) then selects the first page, which makes
	 * the listener show that page's card.
	 */
	protected JTree getTree() {
		if (tree == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
			tree = new JTree(root);
			tree.setCellRenderer(new TreeRenderer());
			tree.addTreeSelectionListener(new TreeListener());
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			initTree(root);
			tree.expandRow(0);
			tree.setRootVisible(false);
			tree.setSelectionRow(0);
			tree.setShowsRootHandles(true);
			// Handles ESC and F1 on the tree as well.
			tree.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e){
					if(e.getKeyChar()==(char)KeyEvent.VK_ESCAPE){
						bnCancel.doClick();
					}else if (e.getKeyCode()==KeyEvent.VK_F1){
						showHelp();
					}
				}
			});
		}
		return tree;
	}
	
	/**
	 * Saves the current bounds for this dialog class, then disposes the dialog, which fires
	 * windowClosed.
	 */
	private void close(){
		Rectangle selectedRect = new Rectangle(getLocation(), getSize());
		getAppView().getSettings().setDialogSettings(getClass().getName(), selectedRect);
		dispose();
		
	}
	/**
	 * If validation fails, nothing is written and the dialog stays open.
	 */
	protected void onOK(){
		if(canExit()){
			setProperties();
			
			//handle possible changes to the 'generateInDDL' flag
            if (oldGenerateInDDL != designObject.isMarkedGenerate()) {
                // Runs the generate flag through its setter again when it differs from the value
                // at open.
                designObject.setMarkedGenerate(designObject.isMarkedGenerate());
            }
            
            //handle possible changes to the objects 'filtered' status
            String newObjectStatus = appView.getXMLTransformationManager().getFilteredXMLString(designObject);
            // Without a snapshot the object is always marked dirty; otherwise it is marked dirty
            // only when the filtered XML has changed.
            if (oldObjectStatus != null) {
                if (!oldObjectStatus.equals(newObjectStatus)) {
                    designObject.setDirty(true);
                }
            } else {
                designObject.setDirty(true);
            }
			// Clearing the first-time flag stops a later cancel from removing an object the user
			// has accepted.
			designObject.setShowForFirstTime(false);
			close();
		}
	}
	
    /**
     * Applies the changes without closing the dialog and repaints the object's views.
     */

	protected void onApply() {
		if(canExit()){
			setProperties();
			
            //handle possible changes to the 'generateInDDL' flag
            if (oldGenerateInDDL != designObject.isMarkedGenerate()) {
                designObject.setMarkedGenerate(designObject.isMarkedGenerate());
            }
            
            //handle possible changes to the objects 'filtered' status
            String newObjectStatus = appView.getXMLTransformationManager().getFilteredXMLString(designObject);
            if (oldObjectStatus != null) {
                if (!oldObjectStatus.equals(newObjectStatus)) {
                        designObject.setDirty(true);
                        // The snapshot moves forward, so a later Apply or OK marks the object
                        // dirty only for further changes. For example, after Apply renames A to B,
                        // a later OK with B still in place does not mark the object dirty again.
                        oldObjectStatus = newObjectStatus;
                }
            } else {
                designObject.setDirty(true);
            }
            
            // After an Apply, Cancel no longer removes the object, because it is no longer shown
            // for the first time.
            designObject.setShowForFirstTime(false);

            	
            // Instead of the whole workspace, only the area covered by each of the object's views
            // in the current diagram is repainted. Views without a cell view are skipped.
            TopView aView = null;
            DesignPartView currentDPV = designObject.getAppView().getCurrentDPV();
            
            //loop through the views...
            if (currentDPV != null) {
                Iterator it = designObject.getViewsForDPV(currentDPV).iterator();
                while (it.hasNext()) {
                    aView = (TopView) it.next();
                    if (aView != null){  
                        aView.getBounds();
                        if (aView.getCellView() != null) {
                            Rectangle2D aRect = aView.getCellView().getBounds();
                            currentDPV.getWorkSpace().repaint(aRect.getBounds());
                        }
                    }
                }
            }
            
	
		}

	}
	
	/**
	 * Only an object that is being shown for the first time is removed. For an existing object,
	 * edits are dropped simply because setProperties is not called.
	 */
	protected void onCancel(){
		if(designObject.showForFirstTime()){
			designObject.remove();
		}
	}
	
	/**
	 * Accepts the dialog only when StringUtilities.isNotEmpty accepts the name. Otherwise it shows
	 * an error and puts focus back on the name. Subclasses can override this to add checks.
	 */
	protected boolean canExit(){
		boolean result = true;
		
		String name = tfName.getText();
		
		if (!StringUtilities.isNotEmpty(name)) {
			String errorMessage = Messages.getString("AbstractPropertiesDialog.NameCanNotBeEmpty");
			MessageDialogs.showErrorMessage(this, errorMessage);
			tfName.requestFocus();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * The tree on the left gets a minimum width, and the divider starts at that width. The buttons
	 * go in a right-aligned bar at SOUTH.
	 */
	protected void initLayout() {
		JScrollPane treeScrollPane = new JScrollPane(getTree());
		treeScrollPane.setMinimumSize(new Dimension(getMinimumTreeWidth(), 0));
		JSplitPane splitPane = 
			new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, getMainPanel());
		splitPane.setDividerLocation(getMinimumTreeWidth());
		splitPane.setDividerSize(3);

		FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
		pnButtons = new JPanel(flowLayout);

        String caption = Messages.getString("AbstractPropertiesDialog.Close"); 
        // OK and Apply exist only in edit mode, where the last button reads Cancel; in read-only
        // mode it reads Close.
        if (isEditable()) {
			JButton btnOK = new JButton(new AbstractAction(Messages.getString("AbstractPropertiesDialog.OK")) {
				public void actionPerformed(ActionEvent e) {
					onOK();
				}
			});
            btnOK.setMnemonic('O');
            btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			/**
			 * set OK button as a default. Default button can be triggered even if the current focus belongs to another button
			 */
			getRootPane().setDefaultButton(btnOK);

			JButton btnApply = new JButton(new AbstractAction(Messages.getString("AbstractPropertiesDialog.Apply")) {
				public void actionPerformed(ActionEvent e) {
					onApply();
				}
			});
            btnApply.setMnemonic('A');
            btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			pnButtons.add(btnOK);
			pnButtons.add(btnApply);
			caption = Messages.getString("AbstractPropertiesDialog.Cancel"); 
			// Subclass buttons are added after OK and Apply and before Cancel and Help, so they
			// appear between them.
			addEditModeButtons();
        }
		 
		// Cancel first lets onCancel remove a new object, then saves the bounds and disposes the
		// dialog.
		bnCancel = new JButton(new AbstractAction(caption) {
			public void actionPerformed(ActionEvent e) {
				onCancel();
				close();
			}
		});
	
        bnCancel.setMnemonic('C');
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		JButton bnHelp = new JButton(new AbstractAction(Messages.getString("AbstractPropertiesDialog.Help")) {
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
        bnHelp.setMnemonic('H');
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		pnButtons.add(bnCancel);
		pnButtons.add(bnHelp);
		
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(pnButtons, BorderLayout.SOUTH);
	}	
	
	
	/**
	 * Builds the measurements page around mList: a one-column table with Details, Add and Remove
	 * buttons, double-click to open and the Delete key to remove. Changes stay in mList until
	 * setMeasurements runs.
	 */
	protected JPanel getMeasurementsPanel() {
		if (pnMeasurements == null) {
			pnMeasurements = createPage(Messages.getString("AbstractPropertiesDialog.Measurements"));
			mList = new ArrayList();
			MeasurementModel mModel = new MeasurementModel();
			mtable = new JTable(mModel);
			mtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			//double-clicking on the measurement table opens the measurement dialog
			mtable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int index = mtable.getSelectedRow();
							// These checks skip the case where nothing is selected or the
							// selection is outside the list.
							if (index != -1 && mList.size() > 0 && index < mList.size()) {
								Measurement aMeasurement = (Measurement)mList.get(index);
								// Does not open a second dialog for a measurement whose dialog is
								// already open.
								if(!aMeasurement.isDialogVisible()){
									MeasurementPropertiesDialog mpd =
											new MeasurementPropertiesDialog(AbstractPropertiesDialog.this, appView, aMeasurement, mtable);
									mpd.initProperties(aMeasurement);
									mpd.setModal(designObject.showModal||designObject.showForFirstTime());
									mpd.show();
									// When the child dialog is modal this line runs after it
									// closes, so the table shows the edited name.
									mtable.updateUI();
								}
							}
					}
				}
			});
			JScrollPane scrollPane = new JScrollPane(mtable);
			
			// This local holder for the toolbar is separate from the dialog's pnButtons field.
			JPanel pnButtons = new JPanel(new GridLayout(1, 2));
			pnButtons.setPreferredSize(new Dimension(325, 35));
			
			GUIConfiguration guiConfig = GUIConfiguration.getInstance();

			JButton btnDetails = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
            btnDetails.setToolTipText(BTN_PROPERTIES);
            btnDetails.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                                int index = mtable.getSelectedRow();
                                                        if (index != -1 && mList.size() > 0 && index < mList.size()) {
                                                                    Measurement aMeasurement = (Measurement)mList.get(index);
                                                                    if(!aMeasurement.isDialogVisible()){
                                                                            MeasurementPropertiesDialog mpd =
                                                                                    new MeasurementPropertiesDialog(AbstractPropertiesDialog.this, appView, aMeasurement, mtable);
                                                                            mpd.initProperties(aMeasurement);
                                                                            mpd.setModal(designObject.showModal||designObject.showForFirstTime());
                                                                            mpd.show();
                                                                            mtable.updateUI();
                                                                    }
                                                        }
}
            });
			

			JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize())); 
            btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The new measurement gets a unique name and is tied to the object's design
					// part, design and owner. It is added only to the working list.
					Measurement aMeasurement = new Measurement(designObject.getDesignPart());
					aMeasurement.setName(generateMeasurementName());
					aMeasurement.setDesign(designObject.getDesign());
					aMeasurement.setObject(designObject);
					mList.add(aMeasurement);
					mtable.updateUI();							
				}
			});
			final JButton btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize())); 
            btnRemove.setToolTipText(BTN_REMOVE);
			// Removes the row only from the working list; the object changes when setMeasurements
			// runs.
			btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i = mtable.getSelectedRow();
					if (i != -1 && mList.size() > 0 && i < mList.size()) {
						mList.remove(i);
						mtable.updateUI();	
					}
				}
			});
			// Details and Remove are enabled whenever the list is not empty, whether or not a row
			// is selected.
			mtable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					if(mList.isEmpty()){
						btnRemove.setEnabled(false);
						btnDetails.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnDetails.setEnabled(true);
					}
				}
			});
			mtable.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					                    if(mList.isEmpty()){
					                            btnRemove.setEnabled(false);
					                            btnDetails.setEnabled(false);
					                    }else{
					                            btnRemove.setEnabled(true);
					                            btnDetails.setEnabled(true);
					                    }

				}
			});
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnDetails);
			// A read-only dialog offers only the Details button.
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnButtons.add(toolBar);
			
			JPanel pane = new JPanel(new BorderLayout());
			pane.add(pnButtons, BorderLayout.NORTH);
			pane.add(scrollPane, BorderLayout.CENTER);
			pnMeasurements.add(pane, BorderLayout.CENTER);
			
			
			// The Delete key removes the selected row only in edit mode.
			mtable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {					
					if (isEditable()&&(e.getKeyCode()==KeyEvent.VK_DELETE)) {
						
						int selectedRow = mtable.getSelectedRow();
						if (selectedRow!= -1 && mList.size() > 0 && selectedRow < mList.size()) {
							mList.remove(selectedRow);
							mtable.updateUI();	
						}
						
					}
				}
				});
		}
		
		return pnMeasurements;
	}
	
	/**
	 * Starts from size+1, or from the counter plus one when the list is empty, and counts up until
	 * the name is unused, ignoring case. For example, with "Measurement_1" and "Measurement_4" the
	 * list size is 2, so "Measurement_3" is returned.
	 */
	protected String generateMeasurementName(){
		final String PREFIX = Messages.getString("AbstractPropertiesDialog.Measurement");

		String structName = PREFIX;
		int count = mList.size();
		if (count != 0) {
			mCounter = count + 1;
			structName = structName.concat("_").concat(Integer.toString(mCounter));
		} else {
			mCounter++;
			structName = structName.concat("_").concat(Integer.toString(mCounter));
		}

		while (measurementExists(structName)) {
			mCounter++;
			structName = PREFIX.concat("_").concat(Integer.toString(mCounter));
		}
		return structName;
	}
	
	/**
	 * Compares names without regard to case, so "measurement_2" blocks "Measurement_2".
	 */
	private boolean measurementExists(String newName) {
		for (int i = 0; i < mList.size(); i++) {
			Measurement measurement = (Measurement)mList.get(i);
			if (newName.equalsIgnoreCase(measurement.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends the object's measurements to the working list. The page must already exist, and each
	 * call appends again, so this should run once.
	 */
	protected void initMeasurements(){
		mList.addAll(designObject.getMeasurements());
	}
	
	protected void setMeasurements(){
		setMeasurements(designObject);
	}
	
	/**
	 * Syncs by difference rather than by clearing. The object's measurements that are not in the
	 * working list are removed, and entries in the list that the object lacks are added.
	 */
	protected void setMeasurements(DesignObject designObject){
		
		Object[] measurements = mList.toArray();
		List designObjMeasurements = designObject.getMeasurements();
		for(int i=0; i<designObjMeasurements.size(); i++){
			Measurement measurement = (Measurement)designObjMeasurements.get(i);
			if(!mList.contains(measurement))
				designObject.removeMeasurement(measurement);
			
		}
		for (int i = 0; i < measurements.length; i++) {
			 Object measIdObjectSelection = measurements[i];
			 if(measIdObjectSelection instanceof Measurement){
				 if(!designObject.getMeasurements().contains(measIdObjectSelection)){
					 designObject.addMeasurement((Measurement)measIdObjectSelection);
				 }
			 }
		}
		
	}
	
	
	
	/**
	 * Appends the object's change requests to reqList, which getChangeRequestsPanel must already
	 * have created.
	 */
	protected void initChangeRequests(){
		reqList.addAll(designObject.getRequests());
	}
	
	protected void setChangeRequests(){
		setChangeRequests(designObject);
	}
	
	/**
	 * Unlike setMeasurements, this clears the object's requests and re-adds the whole working list
	 * in table order.
	 */
	protected void setChangeRequests(DesignObject designObject){
			
		designObject.clearRequests();
		Iterator it = reqList.iterator();
		while(it.hasNext()){
			ChangeRequest request = (ChangeRequest) it.next();
			designObject.addRequest(request);
		}
	}
	
	/**
	 * Builds the change requests page in the same way as the measurements page. Add opens a dialog
	 * that is given reqList, and the table is refreshed when that dialog returns.
	 */
	protected JPanel getChangeRequestsPanel() {
		if (pnChangeRequests == null) {
			pnChangeRequests = createPage(Messages.getString("AbstractPropertiesDialog.ChangeRequests"));
			reqList = new ArrayList();
			ChangeRequestModel rModel = new ChangeRequestModel();
			reqTable = new JTable(rModel);
			reqTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			reqTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
					int index = reqTable.getSelectedRow();
						if (index != -1 && reqList.size() > 0 && index < reqList.size()) {
							ChangeRequest aChangeRequest = (ChangeRequest)reqList.get(index);
							ChangeRequestPropertiesDialog crpd = 
								new ChangeRequestPropertiesDialog
											(AbstractPropertiesDialog.this, appView, aChangeRequest, reqTable);
							crpd.initProperties(aChangeRequest);
                            crpd.setModal(designObject.showModal||designObject.showForFirstTime());
							crpd.show();
							reqTable.updateUI();
						}
					}
				}
			});
			JScrollPane scrollPane = new JScrollPane(reqTable);
			
			JPanel pnButtons = new JPanel(new GridLayout(1, 2));
			pnButtons.setPreferredSize(new Dimension(325, 35));
			
			GUIConfiguration guiConfig = GUIConfiguration.getInstance();
			JButton btnDetails = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
            btnDetails.setToolTipText(BTN_PROPERTIES); 
            
            btnDetails.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                                int index = reqTable.getSelectedRow();
                                                        if (index != -1 && reqList.size() > 0 && index < reqList.size()) {
                                                                    ChangeRequest aChangeRequest = (ChangeRequest)reqList.get(index);
                                                                    ChangeRequestPropertiesDialog crpd = 
                                                                            new ChangeRequestPropertiesDialog
                                                                                        (AbstractPropertiesDialog.this, appView, aChangeRequest, reqTable);
                                                                    crpd.initProperties(aChangeRequest);
                                                                    crpd.setModal(designObject.showModal||designObject.showForFirstTime());
                                                                    crpd.show();
                                                                    reqTable.updateUI();

                                                        }
}
            });

			JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new AddChangeRequestDialog(appView, designObject, reqList).setVisible(true);
					reqTable.updateUI();
				}
			});
			final JButton btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize()));
            btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i = reqTable.getSelectedRow();
					if (i != -1 && reqList.size() > 0 && i < reqList.size()) {
						reqList.remove(i);
						reqTable.updateUI();	
					}
				}
			});
			reqTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					if(reqList.isEmpty()){
						btnRemove.setEnabled(false);
						btnDetails.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnDetails.setEnabled(true);
					}
				}
			});
			reqTable.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					                    if(reqList.isEmpty()){
					                            btnRemove.setEnabled(false);
					                            btnDetails.setEnabled(false);
					                    }else{
					                            btnRemove.setEnabled(true);
					                            btnDetails.setEnabled(true);
					                    }

				}
			});
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnDetails);
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnButtons.add(toolBar);
			
			JPanel pane = new JPanel(new BorderLayout());
			pane.add(pnButtons, BorderLayout.NORTH);
			pane.add(scrollPane, BorderLayout.CENTER);
			pnChangeRequests.add(pane, BorderLayout.CENTER);
			reqTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {					
					if (isEditable()&&(e.getKeyCode()==KeyEvent.VK_DELETE)) {
						
						int selectedRow = reqTable.getSelectedRow();
						if (selectedRow!= -1 && reqList.size() > 0 && selectedRow < reqList.size()) {
							reqList.remove(selectedRow);
							reqTable.updateUI();	
						}
						
					}
				}
				});
			
		}
		
		return pnChangeRequests;
	}
	
	
	/**
	 * Appends the object's responsible parties to rpList, which getResPartiesPanel must already
	 * have created.
	 */
	protected void initResponsibleParties(){
		rpList.addAll(designObject.getResponsibleParties());
	}
	
	protected void setResponsibleParties(){
		setResponsibleParties(designObject);
	}
	
	/**
	 * Clears the object's parties and re-adds the working list in table order.
	 */
	protected void setResponsibleParties(DesignObject designObject){
			
		designObject.clearResponsibleParties();
		Iterator it = rpList.iterator();
		while(it.hasNext()){
			BIResponsibleParty rp = (BIResponsibleParty) it.next();
			designObject.addResponsibleParty(rp);
		}
	}
	
	/**
	 * Builds the responsible parties page. Opening a party starts a nested properties dialog for
	 * it, and Add picks parties from the object's design.
	 */
	protected JPanel getResPartiesPanel() {
		if (pnResParties == null) {
			pnResParties = createPage(Messages.getString("AbstractPropertiesDialog.ResponsibleParties"));
			rpList = new ArrayList();
			ResPartyModel rModel = new ResPartyModel();
			rpTable = new JTable(rModel);
			rpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			rpTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
					int i = rpTable.getSelectedRow();
						if (i != -1 && rpList.size() > 0 && i < rpList.size()) {
							// This local designObject hides the field, so the outer object is
							// reached through AbstractPropertiesDialog.this.
							DesignObject designObject = (DesignObject)rpList.get(i);
                            // Copies this dialog's rule for modality onto the party's showModal
                            // before its dialog opens.
                            designObject.showModal = AbstractPropertiesDialog.this.designObject.showModal || AbstractPropertiesDialog.this.designObject.showForFirstTime();
							ResponsiblePartyPropertiesDialogEx rpd = 
								new ResponsiblePartyPropertiesDialogEx
											(AbstractPropertiesDialog.this, appView, designObject, rpTable);
							rpd.initProperties(designObject);
							rpd.show();
						}
					}
				}
			});
			
			JScrollPane scrollPane = new JScrollPane(rpTable);
			
			JPanel pnButtons = new JPanel(new GridLayout(1, 2));
			pnButtons.setPreferredSize(new Dimension(325, 35));
			
			GUIConfiguration guiConfig = GUIConfiguration.getInstance();
			
			JButton btnDetails = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
            btnDetails.setToolTipText(BTN_PROPERTIES); 
            btnDetails.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                                int i = rpTable.getSelectedRow();
                                                        if (i != -1 && rpList.size() > 0 && i < rpList.size()) {
                                                                    DesignObject designObject = (DesignObject)rpList.get(i);
                                                                    designObject.showModal = AbstractPropertiesDialog.this.designObject.showModal || AbstractPropertiesDialog.this.designObject.showForFirstTime();
                                                                    ResponsiblePartyPropertiesDialogEx rpd = 
                                                                            new ResponsiblePartyPropertiesDialogEx
                                                                                        (AbstractPropertiesDialog.this, appView, designObject, rpTable);
                                                                    rpd.initProperties(designObject);
                                                                    rpd.show();
                                                        }
}
            });
            
			JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD); 
			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The add dialog receives rpList, and the table is refreshed after setVisible
					// returns.
					new AddPartyDialog(appView, designObject.getDesign(), rpList).setVisible(true);
					rpTable.updateUI();
				}
			});
			final JButton btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize()));
            btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i = rpTable.getSelectedRow();
					if (i != -1 && rpList.size() > 0 && i < rpList.size()) {
						rpList.remove(i);
						rpTable.updateUI();	
					}
				}
			});
			
			rpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					if(rpList.isEmpty()){
						btnRemove.setEnabled(false);
						btnDetails.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnDetails.setEnabled(true);
					}
				}
			});
			
			rpTable.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					                    if(rpList.isEmpty()){
					                            btnRemove.setEnabled(false);
					                            btnDetails.setEnabled(false);
					                    }else{
					                            btnRemove.setEnabled(true);
					                            btnDetails.setEnabled(true);
					                    }

				}
			});
			JPanel pane = new JPanel(new BorderLayout());
			
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnDetails);
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnButtons.add(toolBar);
			pane.add(pnButtons, BorderLayout.NORTH);
			pane.add(scrollPane, BorderLayout.CENTER);
			pnResParties.add(pane, BorderLayout.CENTER);
			
			rpTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {					
					if (isEditable()&&(e.getKeyCode()==KeyEvent.VK_DELETE)) {
						
						int selectedRow = rpTable.getSelectedRow();
						if (selectedRow!= -1 && rpList.size() > 0 && selectedRow < rpList.size()) {
							rpList.remove(selectedRow);
							rpTable.updateUI();	
						}
						
					}
				}
				});
		}
		
		return pnResParties;
	}
	
	
	/**
	 * Fills the common controls, including the RDBMS comment.
	 */
	protected void initDefaults(){
		initDefaults(true);
	}
	
	/**
	 * Needs the General, Comments, Notes and Summary pages to be built, plus the RDBMS comment
	 * page when initCommentsInRDBMS is true.
	 */
	protected void initDefaults(boolean initCommentsInRDBMS){
		tfName.setText(designObject.getName());
		taComments.setText(designObject.getComment());
		if(initCommentsInRDBMS)
			taCommentsInRDBMS.setText(designObject.getCommentInRDBMS());
		taNotes.setText(designObject.getNotes());
		tfObjectID.setText(designObject.getObjectID());
		tfCreationTime.setText(designObject.getCreationTime());
		tfCreator.setText(designObject.getCreator().getName());
		tfDesign.setText(designObject.getOwnerDesignName());
		
		// Shows NONE when the object has no generator; the repository OID below works the same
		// way.
		if(designObject.getGenerator()!=null)
			tfGeneratorName.setText(designObject.getGeneratorLongName());
		else 
			tfGeneratorName.setText(NONE);
		
		tfLastChangedBy.setText(designObject.getChanger().getName());
		tfLastChangedTime.setText(designObject.getChangeTime());
		
		if(designObject.getRepositoryOID()!=null)
			tfRepositoryOID.setText(designObject.getRepositoryOID());
		else 
			tfRepositoryOID.setText(NONE);
		
		initSummaryExtras();
	}
	
	
	
	/**
	 * Rows past summaryCount are removed from the end first, so repeated calls do not stack
	 * duplicate rows. For example, with 12 rows and summaryCount 8, indexes 11, 10, 9 and 8 are
	 * removed.
	 */
	protected void initSummaryExtras(){
		int count = pnSummaryGrid.getComponentCount();
		for (int i = count; i > summaryCount; i--) {
			pnSummaryGrid.remove(i-1);
		}
		
		// The three source rows are shown only when the object has a non-empty source connection
		// name.
		if(!"".equals(designObject.getSourceConnName())){
			pnSummaryGrid.add(pnDataDictConnection);
			pnSummaryGrid.add(pnDataDictSchema);
			pnSummaryGrid.add(pnDataDictObject);
			tfDataDictConnection.setText(designObject.getSourceConnName());
			tfDataDictSchema.setText(designObject.getSourceObjSchema());
			tfDataDictObject.setText(designObject.getSourceObjName());
		}
		
		if(!"".equals(designObject.getSourceDDLFile())){
			pnSummaryGrid.add(pnDDLFileName);
			tfDDLFileName.setText(designObject.getSourceDDLFile());
		}
		// Lays the grid out again after rows have been added or removed.
		pnSummaryGrid.validate();
	}

	
	/**
	 * Appends the object's documents to docList, which getDocumentsPanel must already have
	 * created.
	 */
	protected void initDocuments(){
		docList.addAll(designObject.getDocuments());
	}
	
	protected void setDocuments(){
		setDocuments(designObject);
	}
	
	/**
	 * Clears the object's documents and re-adds the working list in table order.
	 */
	protected void setDocuments(DesignObject designObject){
			
		designObject.clearDocuments();
		Iterator it = docList.iterator();
		while(it.hasNext()){
			BIDocument document = (BIDocument) it.next();
			designObject.addDocument(document);
		}
	}
	
	
	/**
	 * Builds the documents page in the same way as the responsible parties page. Opening a
	 * document starts a nested properties dialog, and Add picks documents from the object's
	 * design.
	 */
	protected JPanel getDocumentsPanel() {
		if (pnDocuments == null) {
			pnDocuments = createPage(Messages.getString("AbstractPropertiesDialog.Documents"));
			docList = new ArrayList();
			DocumentTableModel docModel = new DocumentTableModel();
			docTable = new JTable(docModel);
			docTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			docTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
					int i = docTable.getSelectedRow();
						if (i != -1 && docList.size() > 0 && i < docList.size()) {
						DesignObject designObject = (DesignObject)docList.get(i);
                        // Copies this dialog's rule for modality onto the document before its
                        // dialog opens.
                        designObject.showModal = AbstractPropertiesDialog.this.designObject.showModal || AbstractPropertiesDialog.this.designObject.showForFirstTime();
							    DocumentPropertiesDialogEx dpd = 
								new DocumentPropertiesDialogEx
											(AbstractPropertiesDialog.this, appView, designObject, docTable);
							    dpd.initProperties(designObject);
								dpd.show();
								
						}
					}
				}
			});
			JScrollPane scrollPane = new JScrollPane(docTable);

			
			JPanel pnButtons = new JPanel(new GridLayout(1, 2));
			pnButtons.setPreferredSize(new Dimension(325, 35));
			
			GUIConfiguration guiConfig = GUIConfiguration.getInstance();
			JButton btnDetails = new JButton(guiConfig.getIcon("EDIT_ICON", getPreferredIconSize()));
            btnDetails.setToolTipText(BTN_PROPERTIES); 
            btnDetails.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                                int i = docTable.getSelectedRow();
                                                        if (i != -1 && docList.size() > 0 && i < docList.size()) {
                                                        DesignObject designObject = (DesignObject)docList.get(i);
                                                        designObject.showModal = AbstractPropertiesDialog.this.designObject.showModal || AbstractPropertiesDialog.this.designObject.showForFirstTime();
                                                                    DocumentPropertiesDialogEx dpd = 
                                                                        new DocumentPropertiesDialogEx
                                                                                    (AbstractPropertiesDialog.this, appView, designObject, docTable);
                                                                    dpd.initProperties(designObject);
                                                                        dpd.show();
                                                                        
                                                        }
}
            });
			
			JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize()));
            btnAdd.setToolTipText(BTN_ADD); 
			btnAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new AddDocumentDialog(appView, designObject.getDesign(), docList).setVisible(true);
					docTable.updateUI();
				}
			});
			final JButton btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize()));
            btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int i = docTable.getSelectedRow();
					if (i != -1 && docList.size() > 0 && i < docList.size()) {
						docList.remove(i);
						docTable.updateUI();	
					}
				}
			});
			
			docTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					if(docList.isEmpty()){
						btnRemove.setEnabled(false);
						btnDetails.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnDetails.setEnabled(true);
					}
				}
			});
			
			docTable.addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					                    if(docList.isEmpty()){
					                            btnRemove.setEnabled(false);
					                            btnDetails.setEnabled(false);
					                    }else{
					                            btnRemove.setEnabled(true);
					                            btnDetails.setEnabled(true);
					                    }

				}
			});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnDetails);
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnButtons.add(toolBar);
			
			JPanel pane = new JPanel(new BorderLayout());
			pane.add(pnButtons, BorderLayout.NORTH);
			pane.add(scrollPane, BorderLayout.CENTER);
			pnDocuments.add(pane, BorderLayout.CENTER);
			docTable.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {					
					if (isEditable()&&(e.getKeyCode()==KeyEvent.VK_DELETE)) {
						
						int selectedRow = docTable.getSelectedRow();
						if (selectedRow!= -1 && docList.size() > 0 && selectedRow < docList.size()) {
							docList.remove(selectedRow);
							docTable.updateUI();	
						}
						
					}
				}
				});
			
		}
		
		return pnDocuments;
	}
	
	

	/**
	 * Four script text areas go in tabs at the centre, with the generate checkbox at the bottom.
	 * The checkbox starts unchecked until a subclass sets it.
	 */
	protected JPanel getScriptPanel() {
		if (pnScript == null) {
			pnScript = createPage(Messages.getString("AbstractPropertiesDialog.Scripts"));
			
			JPanel pane = new JPanel(new BorderLayout());
			
			taBeforeDrop = new JTextArea();
			taBeforeDrop.setEnabled(isEditable());
			taBeforeCreate = new JTextArea();
			taBeforeCreate.setEnabled(isEditable());
			taAfterCreate = new JTextArea();
			taAfterCreate.setEnabled(isEditable());
			taEndOfScript = new JTextArea();
			taEndOfScript.setEnabled(isEditable());
			
			addTab(taBeforeDrop, Messages.getString("AbstractPropertiesDialog.BeforeDropRename"));
			addTab(taBeforeCreate, Messages.getString("AbstractPropertiesDialog.BeforeCreate"));
			addTab(taAfterCreate, Messages.getString("AbstractPropertiesDialog.AfterCreate"));
			addTab(taEndOfScript, Messages.getString("AbstractPropertiesDialog.EndOfScript"));
			
			
			pane.add(tpane, BorderLayout.CENTER);
			
			JPanel pnGenerate = new JPanel(new BorderLayout());
			JLabel lbGenerate = new JLabel(LB_GENERATE);
			
			chGenerateScript = new JCheckBox();
			chGenerateScript.setPreferredSize(new Dimension(20, 20));
			chGenerateScript.setSelected(false);
			pnGenerate.add(chGenerateScript, BorderLayout.WEST);
			
			pnGenerate.add(lbGenerate);
			
			pane.add(pnGenerate, BorderLayout.SOUTH);

			chGenerateScript.setEnabled(isEditable());
			pnScript.add(pane);
		}
		
		return pnScript;
	}
	
	/**
	 * The first call creates tpane; each text area is wrapped in a scroll pane inside its own tab.
	 */
	private void addTab(JTextArea textArea, String title){
		if(tpane==null)
			tpane = new JTabbedPane();
		JPanel pnTab = new JPanel(new BorderLayout(10, 10));
		JScrollPane scrollPane = new JScrollPane(textArea);
		pnTab.add(scrollPane);
		tpane.add(pnTab, title);
	}
	
	/**
	 * Builds eight fixed read-only rows and records their count in summaryCount. It then builds
	 * the optional source rows without adding them.
	 */
	protected JPanel getSummaryPanel() {
		if (pnSummary == null) {
			pnSummary = createPage(Messages.getString("AbstractPropertiesDialog.Summary"));
			JPanel pnSummaryContent = new JPanel(new BorderLayout());
			
			pnSummaryGrid = new JPanel(new GridLayout(0, 1, 10, 10));

			JLabel lbObjectID = new JLabel(LB_OBJECT_ID);
			lbObjectID.setPreferredSize(getDefaultSize());
			tfObjectID = new JTextField();
			tfObjectID.setPreferredSize(getDefaultSize());
			tfObjectID.setEditable(false);
			JPanel row = createRow(lbObjectID, tfObjectID);
			pnSummaryGrid.add(row);
			
			JLabel lbCreator = new JLabel(LB_CREATOR);
			lbCreator.setPreferredSize(getDefaultSize());
			tfCreator = new JTextField();
			tfCreator.setPreferredSize(getDefaultSize());
			tfCreator.setEditable(false);
			row = createRow(lbCreator, tfCreator);
			pnSummaryGrid.add(row);
			
			JLabel lbCreationTime = new JLabel(LB_CREATION_TIME);
			lbCreationTime.setPreferredSize(getDefaultSize());
			tfCreationTime = new JTextField();
			tfCreationTime.setPreferredSize(getDefaultSize());
			tfCreationTime.setEditable(false);
			row = createRow(lbCreationTime, tfCreationTime);
			pnSummaryGrid.add(row);
			
			JLabel lbLastChangedBy = new JLabel(LB_LAST_CHANGED_BY);
			lbLastChangedBy.setPreferredSize(getDefaultSize());
			tfLastChangedBy = new JTextField();
			tfLastChangedBy.setPreferredSize(getDefaultSize());
			tfLastChangedBy.setEditable(false);
			row = createRow(lbLastChangedBy, tfLastChangedBy);
			pnSummaryGrid.add(row);
			
			JLabel lbLastChangedTime = new JLabel(LB_LAST_CHANGED_TIME);
			lbLastChangedTime.setPreferredSize(getDefaultSize());
			tfLastChangedTime = new JTextField();
			tfLastChangedTime.setPreferredSize(getDefaultSize());
			tfLastChangedTime.setEditable(false);
			row = createRow(lbLastChangedTime, tfLastChangedTime);
			pnSummaryGrid.add(row);
			
			JLabel lbGeneratorName = new JLabel(LB_GENERATOR_NAME);
			lbGeneratorName.setPreferredSize(getDefaultSize());
			tfGeneratorName = new JTextField();
			tfGeneratorName.setPreferredSize(getDefaultSize());
			tfGeneratorName.setEditable(false);
			row = createRow(lbGeneratorName, tfGeneratorName);
			pnSummaryGrid.add(row);
			
			JLabel lbDesign = new JLabel(LB_DESIGN);
			lbDesign.setPreferredSize(getDefaultSize());
			tfDesign = new JTextField();
			tfDesign.setPreferredSize(getDefaultSize());
			tfDesign.setEditable(false);
			row = createRow(lbDesign, tfDesign);
			pnSummaryGrid.add(row);
			
			JLabel lbRepositoryOID = new JLabel(LB_REPOSITORY_OID);
			lbRepositoryOID.setPreferredSize(getDefaultSize());
			tfRepositoryOID = new JTextField();
			tfRepositoryOID.setPreferredSize(getDefaultSize());
			tfRepositoryOID.setEditable(false);
			row = createRow(lbRepositoryOID, tfRepositoryOID);
			pnSummaryGrid.add(row);

			// Everything added to the grid after this point is treated as optional by
			// initSummaryExtras.
			summaryCount = pnSummaryGrid.getComponentCount();
			
			JLabel lbDataDictConnection = new JLabel(LB_SOURCE_DB_CONNECTION);
			lbDataDictConnection.setPreferredSize(getDefaultSize());
			tfDataDictConnection = new JTextField();
			tfDataDictConnection.setPreferredSize(getDefaultSize());
			tfDataDictConnection.setEditable(false);
			pnDataDictConnection = createRow(lbDataDictConnection, tfDataDictConnection);
			
			JLabel lbDataDictSchema = new JLabel(LB_SOURCE_DB_SCHEMA);
			// Column dialogs label this row as the source table instead of the source schema.
			if(this instanceof ColumnPropertiesDialogEx){
				lbDataDictSchema = new JLabel(LB_SOURCE_DB_TABLE);
			}
			lbDataDictSchema.setPreferredSize(getDefaultSize());
			tfDataDictSchema = new JTextField();
			tfDataDictSchema.setPreferredSize(getDefaultSize());
			tfDataDictSchema.setEditable(false);
			pnDataDictSchema = createRow(lbDataDictSchema, tfDataDictSchema);
			
			JLabel lbDataDictObject = new JLabel(LB_SOURCE_DB_OBJECT);
			lbDataDictObject.setPreferredSize(getDefaultSize());
			tfDataDictObject = new JTextField();
			tfDataDictObject.setPreferredSize(getDefaultSize());
			tfDataDictObject.setEditable(false);
			pnDataDictObject = createRow(lbDataDictObject, tfDataDictObject);
			
			JLabel lbDDLFile = new JLabel(LB_SOURCE_DDL_FILE);
			lbDDLFile.setPreferredSize(getDefaultSize());
			tfDDLFileName = new JTextField();
			tfDDLFileName.setPreferredSize(getDefaultSize());
			tfDDLFileName.setEditable(false);
			pnDDLFileName = createRow(lbDDLFile, tfDDLFileName);

			pnSummaryContent.add(pnSummaryGrid,BorderLayout.NORTH);
            pnSummary.add(pnSummaryContent, BorderLayout.CENTER);
		}
		return pnSummary;
	}
	
	/**
	 * Builds a two-column table for editing names and values. Add appends a generated name and
	 * starts editing it; Remove deletes the selected row.
	 */
	protected JPanel getDynamicPropertiesPanel(){
	    if (pnDynamicProperties == null) {
            JPanel pane = new JPanel(new BorderLayout());
            
            GUIConfiguration guiConfig = GUIConfiguration.getInstance();
            JButton btnAdd = new JButton(guiConfig.getIcon("ADD_ICON", getPreferredIconSize()));
            final JButton btnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", getPreferredIconSize()));
            
            // Remove stays disabled until a cell holding a value is selected.
            btnRemove.setEnabled(false);
            
            pnDynamicProperties = createPage(Messages.getString("AbstractPropertiesDialog.DynamicProperties"));
            dynamicPropertiesList = new ArrayList();
            // Selecting a cell starts editing it at once and moves focus into its editor, so a
            // single click is enough to type.
            dynamicPropertiesTable = new JTable(new DynamicPropertiesModel()){
                
                public void changeSelection(int rowIndex, 
                                     int columnIndex, 
                                     boolean toggle, 
                                     boolean extend) { 
                    super.changeSelection(rowIndex, columnIndex, toggle, extend); 
                    if (this.editCellAt(rowIndex, columnIndex)) { 
                        this.getEditorComponent().requestFocusInWindow(); 
                    } 
                }
            };
            
            dynamicPropertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dynamicPropertiesTable.setCellSelectionEnabled(true);

            // Enables Remove when the selected cell holds a non-null value; with several cells
            // selected, the last one checked decides.
            dynamicPropertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 

                public void valueChanged(ListSelectionEvent lse) {
                    Object value = null; 
                    int[] rowIndeces = dynamicPropertiesTable.getSelectedRows(); 
                    int[] colIndeces = dynamicPropertiesTable.getSelectedColumns(); 
                    for (int i = 0; i < rowIndeces.length; i++) { 
                        for (int j = 0; j < colIndeces.length; j++) { 
                            value = dynamicPropertiesTable.getValueAt(rowIndeces[i], colIndeces[j]); 
                            if ((String) value!=null) {
                                btnRemove.setEnabled(true);
                            }else{
                                btnRemove.setEnabled(false);
                            }
                        } 
                    } 

                }             
            });
    
            JPanel pnButtons = new JPanel(new GridLayout(1,2));
            pnButtons.setPreferredSize(new Dimension(325, 35));
            
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Appends a property with a generated name and an empty value, then selects
                    // the new row's name cell so it opens for editing.
                    createAndAddDynamicProperty(generateDynamicProperyName(), EMPTY_STRING);
                    dynamicPropertiesTable.changeSelection(dynamicPropertiesTable.getRowCount()-1, 0, false, false);
                    dynamicPropertiesTable.requestFocus();
                    dynamicPropertiesTable.updateUI();
                }
            });
            
            btnRemove.setToolTipText(BTN_REMOVE);
            btnRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Any open edit is committed before the row is removed, so the editor is not
                    // left open on a row that no longer exists.
                    stopCellEditing(dynamicPropertiesTable);
                    int selectedRowIndex = dynamicPropertiesTable.getSelectedRow();
                    if(selectedRowIndex!=-1){
                    	dynamicPropertiesList.remove(selectedRowIndex);
                        dynamicPropertiesTable.updateUI();
                    }
                }
            });
            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            // In read-only mode the toolbar holds no buttons, because this page has no Details
            // action.
            if (isEditable()) {
                toolBar.addSeparator();
                toolBar.add(btnAdd);
                toolBar.add(btnRemove);
            }
            pnButtons.add(toolBar);
            pane.add(pnButtons,BorderLayout.NORTH);
            pane.add(new JScrollPane(dynamicPropertiesTable),BorderLayout.CENTER);
            pnDynamicProperties.add(pane,BorderLayout.CENTER);
        }
        return pnDynamicProperties;
	}
	
	
	protected JPanel createRow(Component label, Component field) {
		return createRow(label, field, false);
	}
	
	/**
	 * When right-aligned, the label stretches and the field keeps its preferred width at EAST;
	 * otherwise the label keeps its width at WEST and the field stretches.
	 */
	protected JPanel createRow(Component label, Component field, boolean rightAligned) {
		JPanel pnRow = new JPanel(new BorderLayout());
		if (rightAligned) {
			pnRow.add(label, BorderLayout.CENTER);
			pnRow.add(field, BorderLayout.EAST);
		} else {
			pnRow.add(label, BorderLayout.WEST);
			pnRow.add(field, BorderLayout.CENTER);
		}
		return pnRow;
	}
	
	/**
	 * Used both as the tree's minimum width and as the initial divider position.
	 */
	protected int getMinimumTreeWidth() {
		return 190;
	}


	/**
	 * Checks in order: a read-only object, then viewer mode, then a mode where only the logical
	 * model may be edited, which accepts only objects whose design part is a LogicalDesign.
	 * Everything else can be edited.
	 */
	protected boolean isEditable(){
		// If the design object is not editable return false
		if (getDesignObject().isReadOnly()){
			return false;			
		}
		// In viewer mode nothing is editable
		if (ApplicationView.IS_VIEWER) {
			return false;
		// if only the logical design is editable and is not the logical design return false
		}else{
			if (ApplicationView.LOGICAL_MODEL_ONLY){
				return (designObject.getDesignPart() instanceof LogicalDesign);
			}
		}

		return true;
	}
	
	/**
	 * An empty hook for subclasses to add extra buttons in edit mode.
	 */
	protected void addEditModeButtons(){};
		
    /******************************** ImpactAnalysis Tab Specific stuff *************************/	
	
	
	/**
	 * Title of the impact analysis page
	 */
    protected static final String IMPACT_ANALYSIS = Messages.getString("AbstractPropertiesDialog.ImpactAnalysis");		

	/**
	 * Default does nothing and returns null; showComponent ignores the result. Subclasses that
	 * have an impact analysis page build it here.
	 */
	protected JTree initImpactAnalysisTreeModel() {	
        return null;
	} 
	
	/**
	 * Collapsing is never vetoed.
	 */
	public void treeWillCollapse(TreeExpansionEvent event)
	throws ExpandVetoException {
	}
	
	/**
	 * Loads a ModelIdObjectSelection node's content just before it expands, so its children exist
	 * when they are shown; nodes already loaded are left alone.
	 */
	public void treeWillExpand(TreeExpansionEvent event)
	throws ExpandVetoException {
	Object obj = event.getPath().getLastPathComponent();
	if (obj instanceof ModelIdObjectSelection) {
		ModelIdObjectSelection dfs = (ModelIdObjectSelection)obj;
		if (!dfs.isLoaded()) {
			dfs.load();
		}
	}
	}

	
	/**
	 * A read-only, single-column view of measurement names backed directly by mList. After the
	 * list changes, callers refresh it with updateUI.
	 */
	public class MeasurementModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return mList.size();
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0){
                return Messages.getString("AbstractPropertiesDialog.Measurements"); 
            }
            return EMPTY_STRING;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}	

		/**
		 * The column class is taken from the value in the first row.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Measurement measurement = (Measurement)mList.get(rowIndex);
			if (columnIndex == 0){
				return measurement.getName();
			}
			return null;
		}
	}
	
	
	/**
	 * A read-only, single-column view of change request names backed by reqList.
	 */
	private class ChangeRequestModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return reqList.size();
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0){
                return Messages.getString("AbstractPropertiesDialog.ChangeRequests"); 
            }
            return EMPTY_STRING;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}	

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ChangeRequest request = (ChangeRequest)reqList.get(rowIndex);
			if (columnIndex == 0){
				return request.getName();
			}
			
			return new Integer(rowIndex*columnIndex);
		}
	}
	
	
	/**
	 * A read-only, single-column view of responsible party names backed by rpList.
	 */
	private class ResPartyModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return rpList.size();
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0){
                return Messages.getString("AbstractPropertiesDialog.ResponsibleParties");
            }
            return EMPTY_STRING;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}	

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			DesignObject theObject = (DesignObject) rpList.get(rowIndex);
			if (columnIndex == 0) {
				return theObject.getName();
			}
			
			return new Integer(rowIndex*columnIndex);
		}
	}
	
	
	/**
	 * A read-only, single-column view of document names backed by docList.
	 */
	private class DocumentTableModel extends AbstractTableModel {
		
        public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return docList.size();
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0){
                return Messages.getString("AbstractPropertiesDialog.Documents");
            }
            return EMPTY_STRING;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}	

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			DesignObject theObject = (DesignObject) docList.get(rowIndex); 
			if (columnIndex == 0)
				return theObject.getName();
			
			return new Integer(rowIndex*columnIndex);
		}
	}

	/**
	 * Name and value columns, both editable, backed by dynamicPropertiesList. Edits are stored as
	 * the editor value's toString.
	 */
	private class DynamicPropertiesModel extends AbstractTableModel {
        
        public int getColumnCount() {
			return 2;
		}
		
		public int getRowCount() {
			return dynamicPropertiesList.size();
		}
		
		public List<DynamicProperty> getDynamicPropertiesList(){
		    return dynamicPropertiesList;
		}
		
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0)
                return Messages.getString("AbstractPropertiesDialog.PropertyName");
            return Messages.getString("AbstractPropertiesDialog.PropertyValue");
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		    return true;
		}	

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
		    DynamicProperty dp = (DynamicProperty) dynamicPropertiesList.get(rowIndex); 
			if (columnIndex == 0) {
				return dp.getName();
			}else if (columnIndex == 1){
			    return dp.getValue();
			}
			
			return EMPTY_STRING;
		}
		
		public void setValueAt(Object value, int rowIndex, int columnIndex){
		    DynamicProperty dp = (DynamicProperty) dynamicPropertiesList.get(rowIndex); 
			if (columnIndex == 0){
				dp.setName(value.toString());
			}else if (columnIndex == 1){
			    dp.setValue(value.toString());
			}
	    }
	}

	/**
	 * Only nodes whose user object is a page component switch the card; a null node, as when the
	 * selection is cleared, is ignored.
	 */
	private class TreeListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null){
                return;
            }
            Object obj = node.getUserObject();
			if (obj instanceof Component) {
				showComponent((Component) obj);
			}
		}
	}
	
	/**
	 * Shows page nodes by their panel name and without icons; other nodes keep the default text.
	 */
	class TreeRenderer extends DefaultTreeCellRenderer {

		/**
		 * Configures the renderer based on the passed in components.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
										boolean sel,
										boolean expanded,
										boolean leaf, int row,
										boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);
			setIcon(null);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node.getUserObject() instanceof Component){
                setText(((Component)node.getUserObject()).getName());
            }
			return this;
		}
	}
	
    /**
     * Runs one design rule against the object. When the check fails it shows a warning with "name:
     * message" over the main window; nothing is returned.
     */
    protected void checkDesignRule(DesignRule dr, DesignObject dObj) {
        dr.init();
        CheckResult result = dr.doCheck(dObj);
        if (!result.isOk()) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                                          dObj.getName() + ": " + result.getMessage(),
                                          Messages.getString("AbstractPropertiesDialog.NamingOptions"),
                                          JOptionPane.WARNING_MESSAGE); 
        }
    }
	
	/**
	 * Goes through getDynamicPropertiesList so that a list exists even if the page has not been
	 * built.
	 */
	private DynamicProperty createAndAddDynamicProperty(String name, String value) {
        DynamicProperty dp = new DynamicProperty(EMPTY_STRING,EMPTY_STRING);
        dp.setName(name);
        dp.setValue(value);
        getDynamicPropertiesList().add(dp);
        return dp;
    }
	
	/**
	 * Creates the list on first use; getDynamicPropertiesPanel later replaces it with a new one.
	 */
	public List getDynamicPropertiesList(){
        if (dynamicPropertiesList == null) {
        	dynamicPropertiesList = new ArrayList();
        }
        return dynamicPropertiesList;
    }
	
	/**
	 * Uses the same scheme as generateMeasurementName with the prefix "dynamicProperty". For
	 * example, a first property in an empty list gets "dynamicProperty_1". It reads
	 * dynamicPropertiesList directly, so the list must already exist.
	 */
	protected String generateDynamicProperyName(){
		final String PREFIX = "dynamicProperty";
		
		String structName = PREFIX;
		int count = dynamicPropertiesList.size();
		if (count != 0) {
			cgCounter = count + 1;
			structName = structName.concat("_").concat(Integer.toString(cgCounter));
		} else {
			cgCounter++;
			structName = structName.concat("_").concat(Integer.toString(cgCounter));
		}
		
		while (dynamicProperyExists(structName)) {
			cgCounter++;
			structName = PREFIX.concat("_").concat(Integer.toString(cgCounter));
		}
		return structName;
	}
	
	/**
	 * Compares names without regard to case.
	 */
	private boolean dynamicProperyExists(String newName) {
		for (int i = 0; i < dynamicPropertiesList.size(); i++) {
			DynamicProperty dp = (DynamicProperty)dynamicPropertiesList.get(i);
			if (newName.equalsIgnoreCase(dp.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * getEditingColumn and getEditingRow return -1 when no cell is being edited, so in that case
	 * nothing is done.
	 */
	private static void stopCellEditing(JTable table) {
        //commits the value of the cell being edited, if any
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if (col > -1 && row > -1) {
            TableCellEditor editor = table.getCellEditor(row, col);
            editor.stopCellEditing();
        }
    }
	
	/**
	* Translate a value given in the "to" key to its
	* corresponding label in "texts". If the value is not
	* found, return "".
	*/
	protected String translate(String to, String[] keys, String[] texts) {
		// The first matching key wins. For example, translate("NO", YES_NO_INTERNAL, YES_NO)
		// returns the localized NO label.
		String foundLabel = "";
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(to)) {
				foundLabel = texts[i];
				break;
			}
		}
		return foundLabel;
	}
}
