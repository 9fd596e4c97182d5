/*
 * Shows a properties dialog for one model object: a tree of page names on the left picks which
 * page a card layout shows on the right, with OK, Apply, Cancel and Help buttons below. The
 * constructor builds every page through getTree and initTree, and the panel getters create each
 * page's fields the first time they run. initProperties then copies the model's values into those
 * fields, and setProperties checks them and writes them back. Pages for process order, responsible
 * parties and documents appear only for models of the matching kind, and their lists are edited as
 * working copies until OK or Apply. The dialog's bounds are stored per class in the application
 * settings and restored the next time it opens.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddDocumentDialog;
import oracle.dbtools.crest.swingui.editor.businessinfo.AddPartyDialog;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.EmptyFieldException;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

/**
 * Implements AbstractEditorConstants so that its label and button texts (LB_NAME, BTN_ADD and the
 * others used below) can be used without a prefix.
 */
public class ModelPropertiesDialogEx extends JDialog implements AbstractEditorConstants
{
	/**
	 * Preferred width of every label and field, through defaultSize; it also sets the tree's
	 * minimum width and the first divider position.
	 */
	protected static final int FIELD_WIDTH = 150;
	protected static final int FIELD_HEIGHT = 20;
	public static final String BTN_PROPERTIES = Messages.getString(
			"ModelPropertiesDialogEx.Properties"); //$NON-NLS-1$
	/**
	 * Needed both for the parent frame and for reading and writing the dialog bounds in its
	 * settings.
	 */
	protected ApplicationView appView;
	/**
	 * The object being edited. initProperties may replace it, and every save, name check,
	 * editability check and modality decision reads this field.
	 */
	protected ModelIDObject model;
	protected JTextField tfName;
	protected JTextField tfSchemaName;
	private JButton bnCancel;
	
	private JTree tree;
	private JPanel pnMain;
	/**
	 * Leaves a 10-pixel gap around each page. TreeListener switches pages by calling show with a
	 * panel's name.
	 */
	protected CardLayout cardLayout = new CardLayout(10, 10);
	private JPanel pnGeneral;
	private JPanel pnComments;
	private JPanel pnNotes;
	private JPanel pnSummary;
	protected JTextArea taComments;
	protected JTextArea taCommentsInRDBMS;
	protected JTextArea taNotes;
    private Dimension defaultSize = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    private JPanel pnGeneralGrid; 
    /**
     * Default lower limit for the dialog size. It is returned by getMinimumHeight and
     * getMinimumWidth and used as the first-open size when no bounds are saved.
     */
    private int summaryPanelMinHeight = 400;
    private int summaryPanelMinWidth = 650;

    protected JPanel pnSummaryGrid;
    protected JTextField tfComment;
    protected JTextField tfObjectID;
    protected JTextField tfCreator;
    protected JTextField tfCreationTime;
    protected JTextField tfLastChangedBy;
    protected JTextField tfLastChangedTime;
    /**
     * getSummaryPanel overwrites this with the number of fixed rows actually in the summary grid.
     */
    protected int summaryCount = 5;
    protected JPanel pnDataDictConnection;
    protected JPanel pnDDLFileName;
    protected JTextField tfDataDictConnection;
    protected JTextField tfDDLFileName;
    
    protected JPanel pnDataDictConnections;
    protected JPanel pnDDLFileNames;
    protected JComboBox cbDataDictConnections;
    protected JComboBox cbDDLFileNames;
    
    private JPanel pnResParties;
    private JPanel pnProcessOrder;

    protected JTable rpTable;
    /**
     * Working copy of the design part's responsible parties. getResPartiesPanel creates it,
     * initResponsibleParties fills it, and only setResponsibleParties writes it back to the model.
     */
    protected List rpList;
    private JPanel pnDocuments;

    protected JTable docTable;
    /**
     * Working copy of the design part's documents. It follows the same create, fill and write-back
     * path as rpList.
     */
    protected List docList;
    /**
     * When true, setProperties skips the empty-name and duplicate-name checks and never calls
     * setName.
     */
    protected boolean readonlyName= false;
    
    /**
     * Runs the full constructor first, so isEditable has already set tfName's enabled state. This
     * constructor then disables the field when the name is read only. During that construction
     * readonlyName is still false.
     */
    public ModelPropertiesDialogEx(ApplicationView appView, ModelIDObject model, boolean readonlyName) {
    	this(appView, model);
    	this.readonlyName = readonlyName;
    	this.tfName.setEnabled(!readonlyName);
    }
    
    /**
     * Registers this dialog with the model before building anything, so the model holds its dialog
     * reference while the layout is made.
     */
    public ModelPropertiesDialogEx(ApplicationView appView, ModelIDObject model) {
		super(appView.getFrame());
		this.appView = appView;
		this.model = model;
		this.model.setDialogVisible(true, this);

		initCaption(model.getName());
        // Both events clear the model's dialog reference. windowClosing fires for a close from the
        // title bar, and windowClosed fires after dispose(), which close() calls.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                ModelPropertiesDialogEx.this.model.setDialogVisible(false, null);
            }
            public void windowClosed(WindowEvent e)
            {
                ModelPropertiesDialogEx.this.model.setDialogVisible(false, null);
            }
        });
        // Resets the size after every resize so the dialog never stays below getMinimumWidth and
        // getMinimumHeight. For example, with the defaults, a drag to 500 x 300 snaps back to 650
        // x 400.
        addComponentListener(new ComponentAdapter()
        {
			public void componentResized(ComponentEvent e) 
			{
				int w = getWidth();
				int h = getHeight();
				w = Math.max(getMinimumWidth(), w);
				h = Math.max(getMinimumHeight(), h);
				setSize(w, h);
			}
        	
        });
        // initLayout builds the tree and therefore every page, so the fields that initProperties
        // fills exist once the constructor returns.
        initLayout();
    // add the accelerator.
      int  mapName = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
      JComponent rootPane = (JComponent) this.getContentPane();
      // Escape clicks the Cancel/Close button, so it saves the bounds and disposes the dialog
      // exactly as that button does.
      rootPane.getInputMap(mapName).put( KeyStroke.getKeyStroke( "ESCAPE" ), "ESCAPE" );
      rootPane.getActionMap().put("ESCAPE", escapeAction );
      // F1 has the same effect as the Help button.
      KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);

      rootPane.getInputMap(mapName).put(ks, "KEY_F1");
      rootPane.getActionMap().put("KEY_F1", actF1 );

      // pack lays out the components first. The size it picks is then replaced by either the saved
      // bounds or the minimum size.
      pack();
		// Bounds are keyed by the runtime class name, so each subclass remembers its own position
		// and size.
		Rectangle rect = this.appView.getSettings().getDialogSettings(getClass().getName());
		if (rect == null) 
		{

			// Uses the larger of the overridable minimum and the default. For example, a subclass
			// reporting a minimum width of 700 opens 700 wide, while this class opens at 650 x
			// 400.
			setSize(Math.max(getMinimumWidth(), summaryPanelMinWidth), Math.max(getMinimumHeight(), summaryPanelMinHeight));
			CommonUtil.centerOnScreen(this);
		} 
		else 
		{
			setSize(rect.getSize());
			setLocation(rect.getLocation());
		}
		
	}
  
    /**
     * Opens the topic from getHelpIndex over the IDE main window. Both the Help button and F1 come
     * here.
     */
    protected void showHelp() {
        HelpManager.showTopic(Ide.getMainWindow(), getHelpIndex());
    }

	/**
	 * Placeholders get the subview caption, and every other model gets the model caption.
	 * initCaption builds the window title from this.
	 */
	public String getCaption() 
	{
		if (model instanceof DesignPartViewPlaceHolder)
			return Messages.getString("ModelPropertiesDialogEx.SubviewProperties"); //$NON-NLS-1$
		else
			return Messages.getString("ModelPropertiesDialogEx.ModelProperties"); //$NON-NLS-1$
	}

	/**
	 * Copies the model's values into the page fields, which must already exist; the constructor
	 * ensures they do. The Visible check box comes from the main view for design parts that have
	 * one and from the placeholder for master display views. It is disabled for any other model.
	 */
	public void initProperties(ModelIDObject model) 
	{
		this.model = model;
		tfName.setText(this.model.getName());
		taComments.setText(this.model.getComment());
		taNotes.setText(this.model.getNotes());
		
		tfObjectID.setText(this.model.getObjectID());
		tfCreationTime.setText(this.model.getCreationTime());
		tfCreator.setText(this.model.getCreator().getName());
		tfLastChangedBy.setText(this.model.getChanger().getName());
		tfLastChangedTime.setText(this.model.getChangeTime());
		
		// The process-order list model exists only for data-flow designs, which is the same
		// condition under which initTree built that page.
		if (this.model instanceof DataFlowDesign) {
			initProcessOrder();
		} 
		if (this.model instanceof DesignPart && ((DesignPart)this.model).getMainView() != null )
		{
			chbVisible.setSelected(((DesignPart)this.model).isMainViewVisible());
			// rpList and docList were created because initTree added those pages under this same
			// condition.
			initResponsibleParties();
			initDocuments();
		}	
		else
		if (this.model instanceof DesignPartViewPlaceHolder && 
				((DesignPartViewPlaceHolder)this.model).getDesignPartView() != null &&
				((DesignPartViewPlaceHolder)this.model).getDesignPartView().isMasterDPV())
		{
			chbVisible.setSelected(((DesignPartViewPlaceHolder)this.model).getVisible());
            // Only master display views show a schema name. tfSchemaName exists only for
            // placeholder models, which this branch requires.
            SchemaObject so = ((DesignPartViewPlaceHolder)this.model).getDesignPartView().getSchemaObject();
            if (so != null) 
            {
                tfSchemaName.setText(so.getName());
            }
		}
		else
		{
			chbVisible.setEnabled(false);
		}
	}

	/**
	 * Refills the list model from the design's process order. Clearing it first means repeated
	 * calls do not add duplicate entries.
	 */
	private void initProcessOrder() {
		
		if (this.model instanceof DataFlowDesign) {
			selectedColumnsModel.removeAllElements();
			List displayedObjects = ((DataFlowDesign) this.model).getProcessOrderList();
			Iterator it = displayedObjects.iterator();
			while (it.hasNext()) {
				selectedColumnsModel.addElement(it.next());
			}
			// Redraws the list after its model has been refilled in bulk.
			selectedColumnsList.updateUI();
		}
	}

	/**
	 * Throws if another object in the same scope already uses the name. The object itself never
	 * counts as a duplicate, so saving an unchanged name passes. Design parts are checked against
	 * their parent set. Placeholders are checked first against the subviews of their design part
	 * and then against the displays of the master view.
	 */
	protected void checkNameExists(String name) throws EmptyFieldException
	{
		if (model instanceof DesignPart)
		{
			DesignPart item = (DesignPart)model;
			// The check is skipped when the parent is not a ModelIDObjectSet.
			if (item.getParent() instanceof ModelIDObjectSet)
			{
				ModelIDObjectSet set = (ModelIDObjectSet)item.getParent();
				// Comparing by reference means a match on the model itself is accepted.
				ModelObject o = set.getByName(name);
				if (o != null && o != model)
				{
					tfName.requestFocus();
					throw new EmptyFieldException(Messages.getString("ModelPropertiesDialogEx.ModelExists")); //$NON-NLS-1$
				}
			}
		}
		else
		if (model instanceof DesignPartViewPlaceHolder)
		{
			DesignPartView v = ((DesignPartViewPlaceHolder)model).getDesignPart().getSubViewByName(name);
			if (v != null && v != ((DesignPartViewPlaceHolder)model).getDesignPartView())
			{
				tfName.requestFocus();
				throw new EmptyFieldException(Messages.getString("ModelPropertiesDialogEx.SubViewExists")); //$NON-NLS-1$
			} else {
				DesignPartView mpds = ((DesignPartViewPlaceHolder)model).getDesignPartView();
				// When there is no view or no master view, the display-name check is skipped.
				DesignPartView mpdss = mpds != null ? mpds.getMasterDPV() : null;
				if(mpdss != null) {
					v = mpdss.getDisplayByName(name);
					if (v != null && v != mpds) {
						tfName.requestFocus();
						throw new EmptyFieldException(Messages.getString("ModelPropertiesDialogEx.DisplayExists")); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	/**
	 * Every check that can throw runs before any value is written, so a failed check leaves the
	 * model unchanged. The OK and Apply handlers catch the exception and show its message.
	 */
	protected void setProperties() throws EmptyFieldException 
	{
		if(!readonlyName){
			// Only the exact empty string is rejected here; a name made of spaces passes this
			// check.
			if ("".equalsIgnoreCase(tfName.getText())) { //$NON-NLS-1$
				tfName.requestFocus();
				throw new EmptyFieldException(Messages.getString("ModelPropertiesDialogEx.NameCanNotBeEmpty")); //$NON-NLS-1$
			}	
			checkNameExists(tfName.getText());
			model.setName(tfName.getText());
		}
		
		// Comments and notes are written for every model kind, even when the name is read only.
		model.setComment(taComments.getText());
		model.setNotes(taNotes.getText());

		if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null )
		{
			((DesignPart)model).setMainViewVisible(chbVisible.isSelected());
			// Parties and documents are replaced as a whole: each model list is cleared and then
			// refilled from the working copy.
			setResponsibleParties();
			setDocuments();
		}
		else
		if (model instanceof DesignPartViewPlaceHolder && 
				((DesignPartViewPlaceHolder)model).getDesignPartView() != null &&
				((DesignPartViewPlaceHolder)model).getDesignPartView().isMasterDPV())
		{
			((DesignPartViewPlaceHolder)model).setVisible(chbVisible.isSelected());
		}

		// PROCESS ORDER //
		if (model instanceof DataFlowDesign) {
			// Reorders the returned list in place to match the edited order, removing each
			// list-model element and reinserting it at its position. For example, edited [C, A, B]
			// against [A, B, C]: C moves to index 0, giving [C, A, B], and A and B already sit at
			// 1 and 2. An element that remove does not find is not added. When every element is
			// found, items missing from the list model end up after the reordered ones.
			List displayedObjects2 = ((DataFlowDesign) model).getProcessOrderList();		
			
			for (int i = 0; i < selectedColumnsModel.getSize(); i++) {
				Object e = selectedColumnsModel.get(i);
				if (displayedObjects2.remove(e)) {
					displayedObjects2.add(i, e);
				}
			}
		}
		
		// Repaints the workspace only when the main view is visible, so the changed name and
		// visibility show at once.
		if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null && ((DesignPart)model).getMainView().isVisible())
		{
			((DesignPart)model).getMainView().getWorkSpace().repaint();
		}
	}

	/**
	 * Adds pages in display order: General, Process Order for data-flow designs, Comments, Notes,
	 * Responsible Parties and Documents for design parts with a main view, and Summary last. Each
	 * getter builds its page on the first call, and that is when the page's fields are created.
	 */
	protected void initTree(DefaultMutableTreeNode root) 
	{
		addToTree(root, getGeneralPanel());
		
		if (model instanceof DataFlowDesign) {
			addToTree(root, getProcessOrderPanel());
		} 
		
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		
		if (model instanceof DesignPart && ((DesignPart)model).getMainView() != null )
		{
			// Safe to set here because getGeneralPanel, called above, has already created
			// chbVisible.
			chbVisible.setSelected(((DesignPart)model).isMainViewVisible());
			addToTree(root, getResPartiesPanel());
			addToTree(root, getDocumentsPanel());
		}
		
		addToTree(root, getSummaryPanel());
	}

	/**
	 * Only placeholders for logical, relational or data-type subviews, or for non-master display
	 * views, get a help topic. Every other model returns an empty string.
	 */
	protected String getHelpIndex() 
	{
		if (model instanceof DesignPartViewPlaceHolder)
		{
			DesignPartViewPlaceHolder phsp = (DesignPartViewPlaceHolder)model;
			if (phsp.getObject() instanceof DPVLogicalSubView
					|| phsp.getObject() instanceof DPVRelationalSubView
					|| phsp.getObject() instanceof DPVDataTypesSubView)
			{
				return "SUB_VIEW_PROPERTIES_DIALOG"; //$NON-NLS-1$
			}
			else
			if (phsp.getObject() instanceof DesignPartView && !((DesignPartView)phsp.getObject()).isMasterDPV())
			{
				return "DISPLAY_PROPERTIES_DIALOG"; //$NON-NLS-1$
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Builds the title as the caption from getCaption, " - ", and the name.
	 */
	protected void initCaption(String name) 
	{
		StringBuffer sb = new StringBuffer(); 
		sb.append(getCaption()).append(" - ").append(name); //$NON-NLS-1$
		setTitle(sb.toString());
	}

	/**
	 * Puts focus on the name field and selects all of its text, so typing replaces the whole name.
	 */
	protected void selectName()
	{
		tfName.requestFocus();
		tfName.selectAll();
	}
	
	/**
	 * Makes the dialog modal when the model's showModal flag asks for it. This is set before the
	 * superclass show runs.
	 */
	public void show()
	{
		if (model.showModal)
		{
			setModal(true);
		}
		super.show();
		selectName();
	}

	/**
	 * Subclasses can override this and getMinimumHeight to raise the limit that the resize
	 * listener and the first-open size use.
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
	 * Creates the card panel once; addToTree adds every page to it under its name. The 400-pixel
	 * minimum width limits how far the split divider can squeeze it.
	 */
	public JPanel getMainPanel()
	{
		if (pnMain == null) 
		{
			pnMain	= new JPanel(cardLayout);
			pnMain.setMinimumSize(new Dimension(400, 0));
		}
		return pnMain;
	}

	/**
	 * Each page uses a BorderLayout with a white title bar with a gray border at NORTH, and
	 * callers put their content at CENTER. The title is also the component name, which the tree
	 * shows and the card layout uses as a key, so titles must differ between the pages of one
	 * dialog.
	 */
	protected JPanel createPage(String title)
	{
		JPanel page = new JPanel(new BorderLayout(0, 10));
		page.setName(title);
		JPanel pnTitle = new JPanel();
		pnTitle.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		pnTitle.setBackground(Color.WHITE);
		// The HTML wrapper makes the label render the title in bold.
		pnTitle.add(new JLabel("<html><body><b>" + title + "</b>" + "</body>" + "</html>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		page.add(pnTitle, BorderLayout.NORTH);
		return page;
	}

	protected Dimension getDefaultSize()
	{
		return defaultSize;
	}

	protected int getPreferredIconSize() 
	{
		return 16;
	}
	
	/**
	 * Builds the name and Visible rows, plus a read-only schema-name row only for placeholder
	 * models. Editability is fixed from isEditable when the panel is built.
	 */
	protected JPanel getGeneralPanel()
	{
		if (pnGeneral == null) 
		{
			pnGeneral = createPage(Messages.getString("ModelPropertiesDialogEx.General")); //$NON-NLS-1$
			JPanel pnGeneralMain = new JPanel(new BorderLayout());
			// Zero rows and one column: the grid grows one row per added row panel, with 10-pixel
			// gaps.
			pnGeneralGrid = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lbName = new JLabel(LB_NAME);
			lbName.setPreferredSize(getDefaultSize());
			tfName = new JTextField();
			tfName.setPreferredSize(getDefaultSize());
			tfName.setEnabled(isEditable());
			pnGeneralGrid.add(createRow(lbName, tfName));
			JLabel lbVisible = new JLabel(LB_VISIBLE);
			lbVisible.setPreferredSize(getDefaultSize());
			chbVisible = new JCheckBox();
			chbVisible.setPreferredSize(getDefaultSize());
			chbVisible.setEnabled(isEditable());
			pnGeneralGrid.add(createRow(lbVisible, chbVisible));

			if (model instanceof DesignPartViewPlaceHolder)
			{
				JLabel schemaName = new JLabel(Messages.getString("ModelPropertiesDialogEx.SubviewFoSchema")); //$NON-NLS-1$
				schemaName.setPreferredSize(getDefaultSize());
				tfSchemaName = new JTextField();
				tfSchemaName.setPreferredSize(getDefaultSize());
				tfSchemaName.setEnabled(false);
				pnGeneralGrid.add(createRow(schemaName, tfSchemaName));
			}
			
			// Placing the grid at NORTH keeps the rows at their preferred height instead of
			// stretching them to fill the page.
			pnGeneralMain.add(pnGeneralGrid, BorderLayout.NORTH);
			pnGeneral.add(pnGeneralMain, BorderLayout.CENTER);
		}
		return pnGeneral;
	}
	
	protected JPanel getCommentsPanel()
	{
		if (pnComments == null) 
		{
			pnComments = createPage(Messages.getString("ModelPropertiesDialogEx.Comments")); //$NON-NLS-1$
			taComments = new JTextArea();
			taComments.setEnabled(isEditable());
			// The text area is wrapped in a scroll pane and fills the page's CENTER, which add
			// uses by default.
			pnComments.add(new JScrollPane(taComments));
		}
		return pnComments;
	}

	protected JPanel getNotesPanel()
	{
		if (pnNotes == null) 
		{
			pnNotes = createPage(Messages.getString("ModelPropertiesDialogEx.Notes")); //$NON-NLS-1$
			taNotes = new JTextArea();
			taNotes.setEnabled(isEditable());
			pnNotes.add(new JScrollPane(taNotes));
		}
		return pnNotes;
	}

	protected JPanel getSummaryPanel()
	{
		if (pnSummary == null) 
		{
			pnSummary = createPage(Messages.getString("ModelPropertiesDialogEx.Summary")); //$NON-NLS-1$
			JPanel pnSummaryMain = new JPanel(new BorderLayout());
			pnSummaryGrid = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lbObjectID = new JLabel(LB_OBJECT_ID);

			lbObjectID.setPreferredSize(getDefaultSize());
			tfObjectID = new JTextField();
			tfObjectID.setPreferredSize(getDefaultSize());
			// setEditable(false) keeps the value selectable and copyable, unlike the
			// setEnabled(false) used on the General page.
			tfObjectID.setEditable(false);
			pnSummaryGrid.add(createRow(lbObjectID, tfObjectID));

			JLabel lbCreator = new JLabel(LB_CREATOR);
			lbCreator.setPreferredSize(getDefaultSize());
			tfCreator = new JTextField();
			tfCreator.setPreferredSize(getDefaultSize());
			tfCreator.setEditable(false);
			pnSummaryGrid.add(createRow(lbCreator, tfCreator));

			JLabel lbCreationTime = new JLabel(LB_CREATION_TIME);
			lbCreationTime.setPreferredSize(getDefaultSize());
			tfCreationTime = new JTextField();
			tfCreationTime.setPreferredSize(getDefaultSize());
			tfCreationTime.setEditable(false);
			pnSummaryGrid.add(createRow(lbCreationTime, tfCreationTime));

			JLabel lbLastChangedBy = new JLabel(LB_LAST_CHANGED_BY);
			lbLastChangedBy.setPreferredSize(getDefaultSize());
			tfLastChangedBy = new JTextField();
			tfLastChangedBy.setPreferredSize(getDefaultSize());
			tfLastChangedBy.setEditable(false);
			pnSummaryGrid.add(createRow(lbLastChangedBy, tfLastChangedBy));

			JLabel lbLastChangedTime = new JLabel(LB_LAST_CHANGED_TIME);
			lbLastChangedTime.setPreferredSize(getDefaultSize());
			tfLastChangedTime = new JTextField();
			tfLastChangedTime.setPreferredSize(getDefaultSize());
			tfLastChangedTime.setEditable(false);
			pnSummaryGrid.add(createRow(lbLastChangedTime, tfLastChangedTime));
			
			// Counts the five fixed rows before the source rows below are built.
			summaryCount = pnSummaryGrid.getComponentCount();
			
			// The four source rows below are built here but not added to pnSummaryGrid; they stay
			// in their fields for other code to place.
			JLabel lbDataDictConnection = new JLabel(LB_SOURCE_DB_CONNECTION);
			lbDataDictConnection.setPreferredSize(getDefaultSize());
			tfDataDictConnection = new JTextField();
			tfDataDictConnection.setPreferredSize(getDefaultSize());
			tfDataDictConnection.setEditable(false);
			pnDataDictConnection = createRow(lbDataDictConnection, tfDataDictConnection);

			JLabel lbDataDictConnections = new JLabel(LB_SOURCE_DB_CONNECTIONS);
			lbDataDictConnections.setPreferredSize(getDefaultSize());
			cbDataDictConnections = new JComboBox();
			// Lets the drop-down show up to eight entries before it scrolls.
			cbDataDictConnections.setMaximumRowCount(8);
			cbDataDictConnections.setEditable(false);
			pnDataDictConnections = createRow(lbDataDictConnections, cbDataDictConnections);

			JLabel lbDDLFileName = new JLabel(LB_SOURCE_DDL_FILE);
			lbDDLFileName.setPreferredSize(getDefaultSize());
			tfDDLFileName = new JTextField();
			tfDDLFileName.setPreferredSize(getDefaultSize());
			tfDDLFileName.setEditable(false);
			pnDDLFileName = createRow(lbDDLFileName, tfDDLFileName);

			JLabel lbDDLFileNames = new JLabel(LB_SOURCE_DDL_FILES);
			lbDDLFileNames.setPreferredSize(getDefaultSize());
			cbDDLFileNames = new JComboBox();
			cbDDLFileNames.setMaximumRowCount(8);
			cbDDLFileNames.setEditable(false);
			pnDDLFileNames = createRow(lbDDLFileNames, cbDDLFileNames);

			pnSummaryMain.add(pnSummaryGrid, BorderLayout.NORTH);
			pnSummary.add(pnSummaryMain, BorderLayout.CENTER);
		}
		return pnSummary;
	}
	
	/**
	 * Fixes the label at WEST and lets the editor take the remaining width at CENTER.
	 */
	protected JPanel createRow(Component lb, Component et) {
		JPanel row = new JPanel(new BorderLayout());
		row.add(lb, BorderLayout.WEST);
		row.add(et, BorderLayout.CENTER);
		return row;
	}

	/**
	 * Links a tree node to its page. The node's user object is the panel itself, which both
	 * TreeRenderer and TreeListener rely on, and the panel's name is its card key.
	 */
	protected void addToTree(DefaultMutableTreeNode root, JPanel panel) 
	{
		root.add(new DefaultMutableTreeNode(panel));
		getMainPanel().add(panel, panel.getName());
	}

	/**
	 * Builds the tree once. initTree runs before the root is hidden, so after the root is hidden
	 * row 0 is the first page. Selecting that row fires TreeListener, which shows the page's card.
	 */
	protected JTree getTree() 
	{
		
		if (tree == null) 
		{
			// The root's empty label is never shown because the root is hidden below.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(""); //$NON-NLS-1$
			tree = new JTree(root);
			tree.setCellRenderer(new TreeRenderer());
			tree.addTreeSelectionListener(new TreeListener());
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			initTree(root);
			tree.expandRow(0);
			tree.setRootVisible(false);
			tree.setSelectionRow(0);
			tree.setShowsRootHandles(true);
		}
		return tree;
	}
	
	/**
	 * Saves the current bounds under the class name before disposing. dispose then fires
	 * windowClosed, which clears the model's dialog reference.
	 */
	private void close()
	{
		Rectangle rect = new Rectangle(getLocation(), getSize());
		appView.getSettings().setDialogSettings(getClass().getName(), rect);
		dispose();		
	}
	
	protected int getMinimumTreeWidth()
	{
		return FIELD_WIDTH;
	}
	
	/**
	 * The tree scroll pane and the card panel share a horizontal split. The button row sits at
	 * SOUTH, with OK and Apply present only when the model is editable.
	 */
	protected void initLayout() 
	{
		JScrollPane sp = new JScrollPane(getTree());
		sp.setMinimumSize(new Dimension(FIELD_WIDTH, 0));
		JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sp, getMainPanel());
		splitter.setDividerLocation(getMinimumTreeWidth());
		splitter.setDividerSize(3);
		FlowLayout flow = new FlowLayout(FlowLayout.RIGHT);
		JPanel pnButtons = new JPanel(flow);
		if (isEditable())
		{
			JButton btnOk = new JButton(new AbstractAction(Messages.getString("ModelPropertiesDialogEx.OK")) //$NON-NLS-1$
			{
				public void actionPerformed(ActionEvent evt) 
				{
					try 
					{
						// Saves and marks the model dirty, then closes. If the save fails, the
						// error is shown and the dialog stays open with its edits intact.
						setProperties();
						model.setDirty(true);
						close();
					}
					catch (EmptyFieldException exc) 
					{
						JOptionPane.showMessageDialog(ModelPropertiesDialogEx.this, exc.getMessage(), Messages.getString("ModelPropertiesDialogEx.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					}
				}
			});
			btnOk.setMnemonic('O');
			btnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			// Makes Enter trigger OK.
			getRootPane().setDefaultButton(btnOk);
			JButton btnApply = new JButton(new AbstractAction(Messages.getString("ModelPropertiesDialogEx.Apply")) //$NON-NLS-1$
			{
				public void actionPerformed(ActionEvent evt) 
				{
					try 
					{
						// Same as OK but leaves the dialog open. Changes applied here stay in the
						// model even if Cancel is pressed later.
						setProperties();
						model.setDirty(true);
					}
					catch (EmptyFieldException exc) 
					{
						JOptionPane.showMessageDialog(ModelPropertiesDialogEx.this, exc.getMessage(), Messages.getString("ModelPropertiesDialogEx.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					}
				}
			});
			btnApply.setMnemonic('A');
			btnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			pnButtons.add(btnOk);
			pnButtons.add(btnApply);
		}
		// Read-only dialogs label this button Close instead of Cancel. Either way it only saves
		// the bounds and disposes, writing nothing to the model.
		bnCancel = new JButton(new AbstractAction(isEditable() ? 
				Messages.getString("ModelPropertiesDialogEx.Cancel") : Messages.getString("ModelPropertiesDialogEx.Close")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			public void actionPerformed(ActionEvent evt) 
			{
				close();
			}
		});
		bnCancel.setMnemonic('C');
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		JButton helpButton = 			new JButton(new AbstractAction(Messages.getString("ModelPropertiesDialogEx.Help")) //$NON-NLS-1$
				{
					public void actionPerformed(ActionEvent evt)
					{
						showHelp();
					}
				});
		helpButton.setMnemonic('H');
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		pnButtons.add(bnCancel);
		pnButtons.add(helpButton);
		this.getContentPane().add(splitter, BorderLayout.CENTER);
		this.getContentPane().add(pnButtons, BorderLayout.SOUTH);
		
	}

	/**
	 * Appends the model's parties to the working copy rather than replacing it. Requires rpList,
	 * which only getResPartiesPanel creates.
	 */
	protected void initResponsibleParties() 
	{
		rpList.addAll(((DesignPart)model).getResponsibleParties());
	}
	
	/**
	 * Clears the model's parties first so that the working copy, including removals, becomes the
	 * complete new list.
	 */
	protected void setResponsibleParties() 
	{
		((DesignPart)model).clearResponsibleParties();
		Iterator it = rpList.iterator();
		while (it.hasNext()) 
		{
			BIResponsibleParty rp = (BIResponsibleParty) it.next();
			((DesignPart)model).addResponsibleParty(rp);
		}
	}
	
	/**
	 * Builds the Responsible Parties page: a one-column table over rpList with buttons for
	 * properties, add and remove. Double-click opens a party's own properties, and Delete removes
	 * the selected row.
	 */
	protected JPanel getResPartiesPanel() 
	{
		if (pnResParties == null) 
		{
			pnResParties = createPage(Messages.getString("ModelPropertiesDialogEx.ResponsibleParties")); //$NON-NLS-1$
			
			rpList = new ArrayList();
			
			rpTable  = new JTable(new ResPartyModel());
			rpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// A double-click opens the selected party's own property dialog, with the same
			// modality as this dialog.
			rpTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int index = rpTable.getSelectedRow();
                    // Checks that the row index is in range before reading from rpList.
                    if (index != -1 && rpList.size() > 0 && index < rpList
                        .size()) {
                        DesignObject object = (DesignObject) rpList.get(index);
                        object.showModal = model.showModal;
                        object.showPropertyDialog();
                    }
                }
            }});
			JScrollPane scrollPane = new JScrollPane(rpTable);
			JPanel pnHeader = new JPanel(new GridLayout(1, 2));
			pnHeader.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			
			// The properties button is always on the toolbar, so read-only dialogs can still
			// inspect a party.
			final JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					int index = rpTable.getSelectedRow();
					if (index != -1 && rpList.size() > 0 && index < rpList.size()) 
					{
						DesignObject object = (DesignObject) rpList.get(index);
						object.showModal = model.showModal;
						object.showPropertyDialog();
					}
				}
			});
			
			final JButton btnAdd = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{   
					// The add dialog receives rpList itself. updateUI then redraws the table from
					// rpList.
					new AddPartyDialog(appView, model.getDesign(), rpList).setVisible(true);
					rpTable.updateUI();
					
				}
					
			});
			final JButton btnRemove = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					int index = rpTable.getSelectedRow();
					if (index != -1 && rpList.size() > 0 && index < rpList.size()) 
					{
						// Removes the party only from the working copy; the model changes when OK
						// or Apply calls setResponsibleParties.
						rpList.remove(index);
						rpTable.updateUI();
					}
				}
			});
			// The enabled state depends only on whether rpList is empty, not on whether a row is
			// selected. Both this listener and the property-change listener below update it.
			rpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e) 
				{
					if (rpList.isEmpty()){
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnProperties.setEnabled(true);
					}
				}
			});
			rpTable.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e) 
				{
					if (rpList.isEmpty()){
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnProperties.setEnabled(true);
					}
				}
			});
			JPanel pnCenter = new JPanel(new BorderLayout());
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			// Add and remove appear only when the dialog is editable.
			if (isEditable()) 
			{
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnHeader.add(toolBar);
			pnCenter.add(pnHeader, BorderLayout.NORTH);
			pnCenter.add(scrollPane, BorderLayout.CENTER);
			pnResParties.add(pnCenter, BorderLayout.CENTER);
			
			// Delete on the table removes the selected row, the same as the remove button.
			rpTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
						int index = rpTable.getSelectedRow();
						if (index != -1 && rpList.size() > 0
								&& index < rpList.size()) {
							rpList.remove(index);
							rpTable.updateUI();
						}
					}
				}
			});
			
		}
		return pnResParties;
	}

	
	/**
	 * Builds the Process Order page: a list over selectedColumnsModel with a properties button
	 * and, when editable, move-up and move-down buttons. Changes reach the model only through
	 * setProperties.
	 */
	protected JPanel getProcessOrderPanel() {
		if (pnProcessOrder == null) {
			pnProcessOrder = createPage(Messages.getString("ModelPropertiesDialogEx.ProcessOrderNumber"));

			JPanel pnProcessOrderList = new JPanel(new BorderLayout());
			// Replaces any earlier list model; initProcessOrder fills this one.
			selectedColumnsModel = new DefaultListModel();
			selectedColumnsList = new JList(selectedColumnsModel);
			JScrollPane scrollPane = new JScrollPane(selectedColumnsList);
			// Sets the preferred size of the list's scroll area to 145 x 220 pixels.
			scrollPane.setPreferredSize(new Dimension(145, 220));
			pnProcessOrderList.add(scrollPane);

			selectedColumnsList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double-click opens the selected step's property dialog, with the same
					// modality as this dialog.
					if (e.getClickCount() == 2) {
						int index = selectedColumnsList.getSelectedIndex();
						if (index != -1 && selectedColumnsModel.size()>0
							&& index < selectedColumnsModel.size()) {
							DesignObject object = (DesignObject) selectedColumnsModel.get(index);
							object.showModal = model.showModal;
							object.showPropertyDialog();
						}
					}
				}
			});

			JPanel pnHeader = new JPanel(new GridLayout(1, 2));
			pnHeader.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration conf = GUIConfiguration.getInstance();

			final JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					int index = selectedColumnsList.getSelectedIndex();
					if (index != -1 && selectedColumnsModel.size() > 0
							&& index < selectedColumnsModel.size()) {
						DesignObject object = (DesignObject) selectedColumnsModel.get(index);
						object.showModal = model.showModal;
						object.showPropertyDialog();
					}
				}
			});

			btnUp = new JButton(conf.getIcon("MOVE_UP_ICON",
					getPreferredIconSize()));
			btnUp.setToolTipText(Messages
					.getString("ModelPropertiesDialogEx.MoveUp"));
			// The move actions reorder only the list model; setProperties later copies that order
			// into the design.
			btnUp.addActionListener(new MoveUpAction());

			btnDown = new JButton(conf.getIcon("MOVE_DOWN_ICON",
					getPreferredIconSize()));
			btnDown.setToolTipText(Messages
					.getString("ModelPropertiesDialogEx.MoveDown"));
			btnDown.addActionListener(new MoveDownAction());

			JPanel pnCenter = new JPanel(new BorderLayout());
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			if (isEditable()) {
				toolBar.addSeparator();
				toolBar.add(btnUp);
				toolBar.add(btnDown);
			}
			pnHeader.add(toolBar);
			pnCenter.add(pnHeader, BorderLayout.NORTH);
			pnCenter.add(pnProcessOrderList, BorderLayout.CENTER);
			pnProcessOrder.add(pnCenter, BorderLayout.CENTER);

		}
		return pnProcessOrder;
	}
	
	/**
	 * Appends the model's documents to docList. Requires docList, which only getDocumentsPanel
	 * creates.
	 */
	protected void initDocuments() 
	{
		docList.addAll(((DesignPart)model).getDocuments());
	}
	
	/**
	 * Clears the model's documents first so that the edited working copy becomes the full list.
	 */
	protected void setDocuments() 
	{
		((DesignPart)model).clearDocuments();
		Iterator it = docList.iterator();
		while (it.hasNext()) 
		{
			BIDocument rp = (BIDocument) it.next();
			((DesignPart)model).addDocument(rp);
		}
	}

	/**
	 * Follows the same structure as getResPartiesPanel, using docList, docTable and
	 * AddDocumentDialog.
	 */
	protected JPanel getDocumentsPanel() 
	{
		if (pnDocuments == null) 
		{
			pnDocuments = createPage(Messages.getString("ModelPropertiesDialogEx.Documents")); //$NON-NLS-1$
			
			docList = new ArrayList();
			
			docTable  = new JTable(new DocumentTableModel());
			docTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			docTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = docTable.getSelectedRow();
                        if (index != -1 && docList.size() > 0 && index < docList
                            .size()) {
                            DesignObject object = (DesignObject) docList.get(
                                index);
                            object.showModal = model.showModal;
                            object.showPropertyDialog();
                        }
                    }
                }});
			JScrollPane scrollPane = new JScrollPane(docTable);
			JPanel pnHeader = new JPanel(new GridLayout(1, 2));
			pnHeader.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			
			final JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					int index = docTable.getSelectedRow();
					if (index != -1 && docList.size() > 0 && index < docList.size()) 
					{
						DesignObject object = (DesignObject) docList.get(index);
						object.showModal = model.showModal;
						object.showPropertyDialog();
					}
				}
			});
			
			final JButton btnAdd = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnAdd.setToolTipText(BTN_ADD);
			btnAdd.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The add dialog receives docList itself. updateUI then redraws the table from
					// that list.
					new AddDocumentDialog(appView, model.getDesign(), docList).setVisible(true);
					docTable.updateUI();
				}
			});
			final JButton btnRemove = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnRemove.setToolTipText(BTN_REMOVE);
			btnRemove.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					int index = docTable.getSelectedRow();
					if (index != -1 && docList.size() > 0 && index < docList.size()) 
					{
						// Removes the document only from the working copy until OK or Apply is
						// pressed.
						docList.remove(index);
						docTable.updateUI();
					}
				}
			});
			docTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e) 
				{
					if (docList.isEmpty()){
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnProperties.setEnabled(true);
					}
				}
			});
			docTable.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e) 
				{
					if (docList.isEmpty()){
						btnRemove.setEnabled(false);
						btnProperties.setEnabled(false);
					}else{
						btnRemove.setEnabled(true);
						btnProperties.setEnabled(true);
					}
				}
			});
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			if (isEditable()) 
			{
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnHeader.add(toolBar);
			JPanel pnCenter = new JPanel(new BorderLayout());
			pnCenter.add(pnHeader, BorderLayout.NORTH);
			pnCenter.add(scrollPane, BorderLayout.CENTER);
			pnDocuments.add(pnCenter, BorderLayout.CENTER);
			
			// Delete on the table removes the selected row, the same as the remove button.
			docTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
						int index = docTable.getSelectedRow();
						if (index != -1 && docList.size() > 0
								&& index < docList.size()) {
							docList.remove(index);
							docTable.updateUI();
						}
					}
				}
			});
		}
		return pnDocuments;
	}

	/**
	 * Returns editable state of the dialog.
	 */
	protected boolean isEditable() {
		// Checks run in order: a read-only model, viewer mode, then logical-only mode, where only
		// logical designs can be edited. Panels call this while they are built, so the result is
		// fixed for their fields.
		if (model.isReadOnly()) return false;
		if(ApplicationView.IS_VIEWER){
			return false;
		}
		if(ApplicationView.LOGICAL_MODEL_ONLY){
			// only logical design is editable in logical Only mode.
			return (model instanceof LogicalDesign);
		}else{
			// default editable state
			return true;
		}
	}

	/**
	 * A read-only, one-column table model. Every call reads docList directly, so callers only need
	 * updateUI after changing the list.
	 */
	private class DocumentTableModel extends AbstractTableModel {
		public int getColumnCount()
		{
			return 1;
		}
		
		public int getRowCount()
		{
			return docList.size();
		}
		
		public String getColumnName(int col)
		{
			return col == 0 ? Messages.getString("ModelPropertiesDialogEx.Documents") : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
		
		public Class getColumnClass(int col)
		{
			// Uses the class of the value in row 0 as the column type.
			return getValueAt(0, col).getClass();
		}

		public Object getValueAt(int row, int col)
		{
			DesignObject item = (DesignObject) docList.get(row);
			// Column 0 returns the document's name, which is the text the table shows.
			return col == 0 ? item.getName() : (Object)new Integer(row * col);
		}
	}
	
	/**
	 * Follows the same read-only, one-column design as DocumentTableModel, backed by rpList.
	 */
	private class ResPartyModel extends AbstractTableModel {
		public int getColumnCount()
		{
			return 1;
		}
		
		public int getRowCount()
		{
			return rpList.size();
		}
		
		public String getColumnName(int col)
		{
			return col == 0 ? Messages.getString("ModelPropertiesDialogEx.ResponsibleParties") : ""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
		
		public Class getColumnClass(int col)
		{
			return getValueAt(0, col).getClass();
		}

		public Object getValueAt(int row, int col)
		{
			DesignObject item = (DesignObject) rpList.get(row);
			return col == 0 ? item.getName() : (Object)new Integer(row * col);
		}
	}

	/**
	 * Shows the card whose key is the selected panel's name. With a null node, for example when
	 * the selection is cleared, the current page stays.
	 */
	private class TreeListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent evt) 
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			if (node != null)
			{
				Object o = node.getUserObject();
				if (o instanceof Component) 
				{
					Component c = (Component)o;
					cardLayout.show(getMainPanel(), c.getName());
				}
			}
		}
	}

	/**
	 * Removes the default folder and leaf icons and labels each node with its page's component
	 * name, which is the page title set by createPage.
	 */
	public class TreeRenderer extends DefaultTreeCellRenderer
	{
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);
			this.setIcon(null);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object o = node.getUserObject();
			if (o instanceof Component) 
			{
				this.setText(((Component)o).getName());
			}
			return this;
		}
	}
	
	/**
	 * Working copy of the process order. getProcessOrderPanel creates it only for data-flow
	 * designs.
	 */
	private DefaultListModel selectedColumnsModel;
	private JList selectedColumnsList;
	private JButton btnUp;
	private JButton btnDown;
	/**
	 * Created by getGeneralPanel. Read and written for design parts with a main view and for
	 * master display placeholders, and disabled otherwise.
	 */
	protected JCheckBox chbVisible;

	private Action actF1 = new AbstractAction() {	//Action for F1 key 
		public void actionPerformed(ActionEvent e)
		{
		    showHelp();
		}
	};
	/**
	 * Routes Escape through the Cancel/Close button so the two paths never differ.
	 */
	private Action escapeAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			bnCancel.doClick();
		}
	};

	/**
	 * Moves the selected block up one place and keeps it selected. It does nothing when the first
	 * selected item is already at the top. Working in ascending order matters: a selection of [1,
	 * 2] moves item 1 to 0, then item 2 to 1, so both rise together without passing each other.
	 */
	private class MoveUpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] indices = ModelPropertiesDialogEx.this.selectedColumnsList
					.getSelectedIndices();

			if (indices.length > 0 && indices[0] > 0) {
				for (int i = 0; i < indices.length; i++) {
					int oldIndex = indices[i];
					Object o = selectedColumnsModel.get(oldIndex);
					moveToIndex(o, oldIndex - 1);
					indices[i] = oldIndex - 1;
				}
				ModelPropertiesDialogEx.this.selectedColumnsList
						.setSelectedIndices(indices);
				ModelPropertiesDialogEx.this.selectedColumnsList.updateUI();
			}
		}
	}

	/**
	 * Moves the selected block down one place. Going from the last index backwards keeps items
	 * from passing each other: with four items and selection [1, 2], item 2 moves to 3, then item
	 * 1 to 2, and the selection becomes [2, 3]. It does nothing when the last selected item is
	 * already at the bottom.
	 */
	private class MoveDownAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int[] indices = ModelPropertiesDialogEx.this.selectedColumnsList
					.getSelectedIndices();

			if (indices.length > 0
					&& indices[indices.length - 1] < selectedColumnsModel
							.size() - 1) {
				for (int i = indices.length - 1; i > -1; i--) {
					int oldIndex = indices[i];
					Object o = selectedColumnsModel.get(oldIndex);
					moveToIndex(o, oldIndex + 1);
					indices[i] = oldIndex + 1;
				}
				ModelPropertiesDialogEx.this.selectedColumnsList
						.setSelectedIndices(indices);
				ModelPropertiesDialogEx.this.selectedColumnsList.updateUI();
			}
		}
	}

	/**
	 * Moves o to index. It returns false, changing nothing, if o is not in the model or the index
	 * is out of range. The range check uses the size before removal, which equals the size after
	 * reinsertion. For example, [A, B, C] with moveToIndex(A, 2) removes A to get [B, C], then
	 * inserts it to get [B, C, A].
	 */
	public boolean moveToIndex(Object o, int index) {
		if (selectedColumnsModel.contains(o) && selectedColumnsModel.size()>index && index >= 0) {
            selectedColumnsModel.removeElement(o);		    
			selectedColumnsModel.add(index, o);
			return true;
		} else
			return false;
	}


}
