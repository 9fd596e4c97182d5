/*
 * Shows a side-by-side comparison for engineering a design part into its counterpart. A logical
 * part is forward engineered into a relational design, and a relational part is reverse engineered
 * into the logical design. Each engineering object supplies two roots of
 * EngineeringObjectSelection nodes, which become the left and right tree models; selecting,
 * expanding or scrolling one tree is copied to the other through each node's correspondent node.
 * The tabs below show the property comparison for the selected node, general options, compare/copy
 * options, deleted-object synchronization and, for logical parts, overlapping keys. Most options
 * write straight into the Design, and changes that alter the result rebuild the engineering
 * object, the comparators map and both tree models. Pressing Engineer deletes the chosen targets
 * that lost their origin, pushes the tree selection into the engineering object, runs forward or
 * reverse engineering and closes the dialog.
 */
package oracle.dbtools.crest.swingui.engineeringcompare;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.EngEmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational;
import oracle.dbtools.crest.model.design.engineering.RE_RelationalToLogical;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.swingui.editor.logical.EntityPropertiesDialogEx;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * One instance listens to both trees and both vertical scroll bars, so each event handler must
 * work out which side started the event and mirror it to the other side.
 */
@SuppressWarnings("serial")
public class EngineeringCompareDialog extends CustomDialog implements
		TreeSelectionListener, TreeExpansionListener, AdjustmentListener {
	private JPanel leftTreePanel;
	private JPanel rightTreePanel;
	/**
	 * Built only for logical parts by initOverlappingKeysPanel; it holds the entity table of the
	 * overlapping keys tab.
	 */
	private JPanel entitiesPanel;
	private JPanel attributesPanel;

	/**
	 * The part the dialog was opened on; whether it is a LogicalDesign or a RelationalDesign picks
	 * the engineering direction in nearly every method below.
	 */
	private DesignPart designPart;
	/**
	 * Kept so unregisterListeners can detach the current tree models before they are replaced or
	 * the window closes.
	 */
	private CompareTreeNavigationDesign leftNavDesign;
	private CompareTreeNavigationDesign rightNavDesign;
	/**
	 * Offers only the relational designs that were loaded when the dialog was built; its selection
	 * is the forward-engineering target.
	 */
	private JComboBox pdcombo;
	/**
	 * Filled by fillComboWithDPVs with the main view first and then each subview of the design
	 * part.
	 */
	private JComboBox ldvcombo;

	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel optionsTab; // general options
	private JTextPane infoTab = new JTextPane(); // hidden
	/**
	 * Rows come from getDeletedMappings on every model call, so the table follows whichever
	 * engineering object leftEngineer currently holds.
	 */
	private JTable shouldBeDeletedTab = new JTable(new DeletedModel());

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	private Border border1;
	private JScrollPane detailsSP;
	private TitledBorder titledBorder1;
	private Border border2;

	private MyJTree leftTree;
	private MyJTree rightTree;

	private TitledBorder titledBorder2;
	private JPanel optionsPanel = new JPanel();
	private JPanel infoPanel = new JPanel();
	private JCheckBox showMappings = new JCheckBox(Messages.getString("EngineeringCompareDialog.ShowMappings"));
	private JCheckBox shouldBeDeleted = new JCheckBox(Messages.getString("EngineeringCompareDialog.SynchronizationOfDeletedObjects"));
	private JCheckBox engCoordinates = new JCheckBox(Messages.getString("EngineeringCompareDialog.EngineerCoordinates"));
	private JCheckBox engGenerated;
	private JCheckBox engAsSubView = new JCheckBox(Messages.getString("EngineeringCompareDialog.AsSubView"));
	private JCheckBox applyNameStd = new JCheckBox(Messages.getString("EngineeringCompareDialog.ApplyNameTranslation"));
	private JCheckBox usePreferredAbbr = new JCheckBox(Messages.getString("EngineeringCompareDialog.UsePreferredAbbreviations"));
	private JTable compareTable = new JTable();
	/**
	 * Shared renderer for the Selected column, which updateCompareTable sets again after each
	 * model swap.
	 */
	private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer propertyNamerenderer = new ModifiableCellRenderer();
	/**
	 * Relational design currently compared: the part itself in reverse mode, otherwise the
	 * design's relational design or the pdcombo choice; scanOverlappingStatus looks up columns in
	 * it.
	 */
	private RelationalDesign currenPHdes; // current placeholder design
	/**
	 * Left tree root; engineer, applySelectionOnly and the Update Tree button push its checkbox
	 * state into the engineering object, and the Engineer button is enabled from it.
	 */
	private EngineeringObjectSelection leftRoot;
	/**
	 * Taken from the current engineering object at each rebuild and handed to forwardEngineer or
	 * reverseEngineer, so it must be replaced together with leftEngineer.
	 */
	private Map comparatorsMap;
	/**
	 * The part name wrapped in double quotes, inserted into the engGenerated label through
	 * MessageFormat.
	 */
	private String designPartName = "";
	private JDialog dialog;
	private JPanel buttonPanel;
	private JPopupMenu popupMenu;
	private static String STATE_ALL = Messages.getString("EngineeringCompareDialog.ShowAllObjects");
	private static String STATE_NEW = Messages.getString("EngineeringCompareDialog.ShowNewObjects");
	private static String STATE_DELETED = Messages.getString("EngineeringCompareDialog.ShowDeletedObjects");
	private static String STATE_MODIFIED = Messages.getString("EngineeringCompareDialog.ShowModifiedObjects");
	/**
	 * Labels for cbFilter, which is set back to STATE_ALL whenever the trees are rebuilt from the
	 * Update Tree button or the relational design combo.
	 */
	private static String[] filters = { STATE_ALL, STATE_NEW, STATE_DELETED,
			STATE_MODIFIED };
	@SuppressWarnings("rawtypes")
	private JComboBox cbFilter = new JComboBox(filters);
	/**
	 * Show-all item of the filter popup; the listeners keep it checked and disabled whenever none
	 * of the other three items is checked.
	 */
	JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getString("EngineeringCompareDialog.ShowAllObjects"));
	JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(Messages.getString("EngineeringCompareDialog.ShowNewObjects"));
	JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(Messages.getString("EngineeringCompareDialog.ShowDeletedObjects"));
	JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(Messages.getString("EngineeringCompareDialog.ShowModifiedObjects"));
	private JPopupMenu menu;
	private LogicalDesign.EntHolder currentEntHolder; // current selected
														// entity holder from
														// overlapping table
														// entities
	private List overlappingEnts = new ArrayList();
	private JTable entsJTable;
	private JTable attribsJTable;
	private JPanel comparePanel;
	private JPanel objPanel;
	private JTable propsTable;
	private JButton updateTreeButton;
	private JCheckBox ckShowSelProp;
	private JCheckBox ckNoApply;
	private JCheckBox ckExcFromTree;
	/**
	 * Labels shown in desObjectList; TypeListener compares the selected label with these same
	 * Design constants to choose which property list to show.
	 */
	private String[] items = new String[] { Design.ENTITY_TABLE,
			Design.ATTRIBUTE_COLUMN, Design.KEY_INDEX, Design.RELATION_FK,
			Design.ENTVIEW_TBLVIEW, };
	private JList desObjectList;
	/**
	 * Backing rows of PropertiesModel, cleared and refilled each time the object type selection
	 * changes.
	 */
	private List propertiesList = new ArrayList();
	private String caption = Messages
			.getString("EngineeringCompareDialog.Engineering");
	private OverlappedAttributesModel overlappedAttributesModel;
	/**
	 * Vertical scroll bars of the two tree scroll panes, tied together in adjustmentValueChanged.
	 */
	JScrollBar leftSB;
	JScrollBar rightSB;
	private JButton button;
	/**
	 * Current engineering object, either FE_LogicalToRelational or RE_RelationalToLogical;
	 * getDeletedMappings dispatches on its runtime type.
	 */
	EngineeringObjectSelection leftEngineer = null;

	/**
	 * Builds the engineering object for the chosen direction, both tree panels, the toolbar, the
	 * tabs and the button panel, in an order where each step finds the components it uses already
	 * created.
	 */
	public EngineeringCompareDialog(ApplicationView view, DesignPart designPart) {
		super(view);
		this.designPart = designPart;
		designPartName = "\"" + designPart.getName() + "\"";
		engGenerated = new JCheckBox(MessageFormat.format(Messages.getString("EngineeringCompareDialog.EngineerOnlyObjectsCreatedIn"), designPartName));
		designPart.getDesign().clearGlossaries();
		// Reverse direction: the relational part fills the left tree and the logical model fills
		// the right tree.
		if (designPart instanceof RelationalDesign) {
			// compare to logical
			caption = Messages
					.getString("EngineeringCompareDialog.EngineerToLogicalModel");
			currenPHdes = (RelationalDesign) designPart;
			RE_RelationalToLogical reLogical = new RE_RelationalToLogical(
					(RelationalDesign) designPart);
			leftEngineer = reLogical;
			comparatorsMap = reLogical.getComparatorsMap();
			initLeftTreePanel(reLogical.getRelationalRoot());
			initRightTreePanel(reLogical.getLogicalRoot());
			// Trees get models only when the relational design is loaded; otherwise leftRoot stays
			// null, which disables the Engineer button in getButtonPanel.
			if (currenPHdes.isLoaded()) {
				resetLeftTree(reLogical.getRelationalRoot());
				resetRightTree(reLogical.getLogicalRoot());
			}
		} else {
			// compare to relational
			caption = Messages
					.getString("EngineeringCompareDialog.EngineerToRelationalModel");
			currenPHdes = designPart.getDesign().getRelationalDesign();
			// The current view is used only if it belongs to this design part; any other view, or
			// none, falls back to the part's main view.
			DesignPartView currentDPV = getApplicationView().getCurrentDPV();
			if (currentDPV == null
					|| currentDPV.getDesignPart() != designPart) {
				currentDPV = ((LogicalDesign) designPart).getMainView();
			}
			FE_LogicalToRelational feLogical = new FE_LogicalToRelational(
					(LogicalDesign) designPart, designPart.getDesign()
							.getRelationalDesign(), currentDPV);
			leftEngineer = feLogical;
			comparatorsMap = feLogical.getComparatorsMap();
			// Forward direction: the logical model fills the left tree and the relational model
			// fills the right tree.
			initRightTreePanel(feLogical.getRelationalRoot());
			initLeftTreePanel(feLogical.getLogicalRoot());
			if (currenPHdes.isLoaded()) {
				resetRightTree(feLogical.getRelationalRoot());
				resetLeftTree(feLogical.getLogicalRoot());
			}
		}
		// Runs before initEngineerGenerated reads the flag, so the engGenerated checkbox, which
		// shows the negation, always starts unchecked.
		designPart.getDesign().setEngineerGenerated(true);

		leftTreePanel.setPreferredSize(new Dimension(350, 400));
		rightTreePanel.setPreferredSize(new Dimension(350, 400));
		leftTreePanel.setMinimumSize(new Dimension(350, 200));
		rightTreePanel.setMinimumSize(new Dimension(350, 200));
		tabbedPane.setPreferredSize(new Dimension(800, 220));

		// A design that is not loaded is left out of the combo, so it cannot be picked as a
		// forward target.
		RelationalDesign[] relDesigns = (RelationalDesign[]) this.designPart.getDesign()
				.getRelationalDesigns().toArray(new RelationalDesign[] {});
		List filtered = new ArrayList();
		for (int i = 0; i < relDesigns.length; i++) {
			if (relDesigns[i].isLoaded()) {
				filtered.add(relDesigns[i]);
			}
		}
		pdcombo = new JComboBox(filtered.toArray());
		ldvcombo = new JComboBox();
		fillComboWithDPVs(this.designPart, ldvcombo);

		detailsSP = new JScrollPane(compareTable);
		// A double click on the left or right value column opens a text compare dialog when both
		// cells hold Strings and at least one is non-empty; for example, "A" against "" opens it,
		// but "" against "" does not.
		compareTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent me) {
				if (me.getClickCount() == 2) {
					int colNumber = compareTable.getSelectedColumn();
					// Columns 2 and 3 are the left and right values in CompareModel; column 0
					// holds the property name used as the dialog title.
					if (colNumber == 2 || colNumber == 3) {
						int rowNumber = compareTable.getSelectedRow();
						String fieldName = (String) compareTable.getModel()
								.getValueAt(rowNumber, 0);
						Object left = compareTable.getModel().getValueAt(
								rowNumber, 2);
						Object right = compareTable.getModel().getValueAt(
								rowNumber, 3);
						if (left instanceof String && right instanceof String) {
							if (!"".equalsIgnoreCase((String) left)
									|| !"".equalsIgnoreCase((String) right)) {
								TextCompareDialog dialog = new TextCompareDialog(
										getApplicationView(), (String) left,
										(String) right);
								dialog.setTitle(fieldName);
								dialog.showDialog();
							}
						}
					}
				}
			}
		});
		detailsSP.setPreferredSize(new Dimension(700, 200));

		JSplitPane topPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		topPanel.setLeftComponent(leftTreePanel);
		topPanel.setRightComponent(rightTreePanel);
		topPanel.setDividerLocation(-1);
		// A resize weight of 0.5 splits extra width evenly between the two trees.
		topPanel.setResizeWeight(0.5);
		// Trees above, tabs below, in one vertical split filling the center.
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, tabbedPane),
				BorderLayout.CENTER);
		tabbedPane.add(Messages.getString("EngineeringCompareDialog.Details"), detailsSP);
		// Needs leftTreePanel, rightTreePanel, pdcombo and ldvcombo, all of which are created
		// above.
		initToolbar();
		addTabs();
		if (designPart instanceof LogicalDesign) {
			// The overlapping tab must exist before the scan, because scanOverlappingStatus calls
			// updateUI on its tables.
			initOverlappingKeysPanel((LogicalDesign) designPart);
			scanOverlappingStatus(currenPHdes);
		}
		add(getButtonPanel(), BorderLayout.SOUTH);
		// Installs a CompareModel over an empty comparator so the details table has its four
		// columns before anything is selected.
		updateCompareTable(null); // clear
	}

	public String getCaption() {
		return caption;
	}

	// Display general options
	private void initOptions() {
		border1 = new EtchedBorder(EtchedBorder.RAISED);
		titledBorder1 = new TitledBorder(border1, "");
		border2 = new EtchedBorder(EtchedBorder.RAISED);
		titledBorder2 = new TitledBorder(border2, Messages.getString("EngineeringCompareDialog.ObjectInfo"));

		optionsPanel.setLayout(gridBagLayout1);
		optionsTab.setBorder(titledBorder1);
		optionsTab.setLayout(gridBagLayout2);
		infoPanel.setBorder(titledBorder2);
		infoPanel.setLayout(gridBagLayout3);

		JPanel propsPanel = new JPanel();
		// options

		optionsPanel.add(optionsTab, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(16, 12, 0, 10), 4, 25));
		// general options
		optionsTab.add(engCoordinates, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 12, 0, 82), 20, 0));
		optionsTab.add(engGenerated, new GridBagConstraints(0, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 12, 4, 39), 3, 0));
		optionsTab.add(applyNameStd, new GridBagConstraints(0, 4, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 12, 4, 39), 3, 0));
		optionsTab.add(usePreferredAbbr, new GridBagConstraints(0, 5, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 12, 4, 39), 3, 0));
		optionsPanel.add(propsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(6, 11, 16, 11), 10, 10));
		// Preferred abbreviations stay disabled in reverse mode, which overrides the enable state
		// set earlier in initOptionsTab.
		if (designPart instanceof RelationalDesign) {
			usePreferredAbbr.setEnabled(false);
		}
	}

	// Left panel tree
	private void initLeftTreePanel(ModelIdObjectSelection root) {
		leftTreePanel = new JPanel(new BorderLayout());
		leftTree = new MyJTree();
		leftTree.setEditable(true);
		CompareTreeRenderer rend = new CompareTreeRenderer(true);
		leftTree.setCellRenderer(rend);
		CompareCheckEditor ce = new CompareCheckEditor(true);
		leftTree.setCellEditor(ce);
		JScrollPane sp = new JScrollPane(leftTree);
		leftTreePanel.add(sp, BorderLayout.CENTER);

		leftTree.addTreeSelectionListener(this);
		leftTree.addTreeExpansionListener(this);
		// The scroll bar is kept so its movement can be copied to the right tree's bar.
		leftSB = sp.getVerticalScrollBar();
		leftSB.addAdjustmentListener(this);
	}

	/**
	 * Replaces the left model with a fresh navigation model and resets modified status first; it
	 * reads getDeletedMappings, so callers assign leftEngineer before calling it.
	 */
	private void resetLeftTree(EngineeringObjectSelection root) {
		leftRoot = root;
		leftRoot.resetModifiedStatus();
		leftNavDesign = new CompareTreeNavigationDesign(root);
		leftTree.setModel(leftNavDesign);
		synchronizeDeletedWithJComponent(shouldBeDeletedTab);
	}

	/**
	 * Registers the given component as the dependent component of every deleted mapping of the
	 * current engineering object.
	 */
	private void synchronizeDeletedWithJComponent(JComponent c) {
		List mappings = getDeletedMappings();
		EngineeringObjectSelection xom;
		for (Iterator i = mappings.iterator(); i.hasNext();) {
			xom = (EngineeringObjectSelection) i.next();
			xom.setDependentComponent(c);
		}
	}

	// Right panel tree
	private void initRightTreePanel(ModelIdObjectSelection root) {
		rightTreePanel = new JPanel(new BorderLayout());
		rightTree = new MyJTree();
		CompareTreeRenderer rend = new CompareTreeRenderer(false);
		rightTree.setCellRenderer(rend);
		JScrollPane sp = new JScrollPane(rightTree);
		rightTreePanel.add(sp, BorderLayout.CENTER);

		rightTree.addTreeSelectionListener(this);
		rightTree.addTreeExpansionListener(this);
		rightSB = sp.getVerticalScrollBar();
		rightSB.addAdjustmentListener(this);
	}

	/**
	 * Like resetLeftTree, but it keeps no root field and does not touch the deleted mappings.
	 */
	private void resetRightTree(EngineeringObjectSelection root) {
		root.resetModifiedStatus();
		rightNavDesign = new CompareTreeNavigationDesign(root);
		rightTree.setModel(rightNavDesign);
	}

	// detaches the two tree models from their listeners
	private void unregisterListeners() {
		if (leftNavDesign != null) {
			leftNavDesign.unregisterAsListener();
		}
		if (rightNavDesign != null) {
			rightNavDesign.unregisterAsListener();
		}
	}

	/**
	 * Logical parts get a view combo and a Filter button over the left tree, and the target design
	 * combo and the subview checkbox over the right tree; relational parts get the subview
	 * checkbox on the right and the Filter button on the left.
	 */
	private void initToolbar() {
		// combos and buttons
		if (designPart instanceof LogicalDesign) { //forward to relational
			Dimension pdcomboDim = new Dimension(200, 23);
			ldvcombo.setPreferredSize(pdcomboDim);
			// Changing the view first decides whether subview engineering is possible, then
			// rebuilds both trees for that view and clears the details table.
			ldvcombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					resetEngAsSubView();
					resetDesignsByLogicalSubview();
					updateCompareTable(null);
				}
			});
			JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
			tools.add(ldvcombo);
			button = new JButton(Messages.getString("EngineeringCompareDialog.Filter"));
			button.setMnemonic(KeyEvent.VK_F);
			// The filter menu opens where the mouse was pressed, relative to the button.
			button.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					getFilterPopupMenu().show(button, event.getPoint().x,
							event.getPoint().y);
				}
			});

			button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			tools.add(button);
			leftTreePanel.add(tools, BorderLayout.NORTH);

			tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pdcombo.setPreferredSize(pdcomboDim);
			// Preselects the design's current relational design; setting the selection happens
			// before the listener below is added, so it does not trigger a rebuild.
			pdcombo.setSelectedItem(getDesign().getRelationalDesign());
			tools.add(pdcombo);
			pdcombo.addActionListener(new UpdateTreeListener());

			DesignPartView currentDPV = getApplicationView().getCurrentDPV();
			if (currentDPV == null) {
				currentDPV = designPart.getMainView();
			}

			// The main view cannot be engineered as a subview, so the option is turned off both in
			// the UI and in the design.
			if (designPart.getMainView() == currentDPV) {
				// cannot engineer as subview, the view is not yet created
				engAsSubView.setSelected(false);
				engAsSubView.setEnabled(false);
				designPart.getDesign().setEngineerAsSubView(false);
			} else {
				engAsSubView.setSelected(designPart.getDesign()
						.isEngineerAsSubView());
			}

			tools.add(engAsSubView);
			rightTreePanel.add(tools, BorderLayout.NORTH);
		} else if (designPart instanceof RelationalDesign) { //reverse to logical
			engAsSubView.setSelected(designPart.getDesign().isEngineerAsSubView());
			JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
			tools.add(engAsSubView);
			rightTreePanel.add(tools, BorderLayout.NORTH);
			tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
			button = new JButton(Messages.getString("EngineeringCompareDialog.Filter"));
			button.setMnemonic(KeyEvent.VK_F);
			button.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					getFilterPopupMenu().show(button, event.getPoint().x,
							event.getPoint().y);
				}
			});

			button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			tools.add(button);
			leftTreePanel.add(tools, BorderLayout.NORTH);
		}
		// Added in both directions; every click writes the checkbox state straight into the
		// design.
		engAsSubView.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				designPart.getDesign().setEngineerAsSubView(
						engAsSubView.isSelected());
			}
		});
	}

	/**
	 * addOptionsTab must run before initOptions because it creates optionsTab; tabs appear in the
	 * order added, after Details.
	 */
	private void addTabs() {
		addOptionsTab(); // General options
		initOptions();
		addCompareTab();
		addShouldBeDeletedTab();
	}

	/**
	 * Built once on first use; its two actions tick or clear every row of the deleted-objects
	 * table.
	 */
	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			AbstractAction act;
			act = new AbstractAction(Messages.getString("EngineeringCompareDialog.SelectAll")) {
				public void actionPerformed(ActionEvent e) {
					selecteDeletedObjects(true);
				}
			};
			popupMenu.add(act);
			act = new AbstractAction(Messages.getString("EngineeringCompareDialog.DeselectAll")) {
				public void actionPerformed(ActionEvent e) {
					selecteDeletedObjects(false);
				}
			};
			popupMenu.add(act);
		}
		return popupMenu;
	}

	/**
	 * Sets the selection flag on each deleted mapping of the current engineering object; with no
	 * engineering object the list is empty and nothing changes.
	 */
	private void selecteDeletedObjects(boolean select) {
		List mappings = getDeletedMappings();
		EngineeringObjectSelection xob;
		for (Iterator i = mappings.iterator(); i.hasNext();) {
			xob = (EngineeringObjectSelection) i.next();
			xob.setSelected(select);
		}
	}

	/**
	 * Column 0 is the narrow checkbox column; a right click anywhere in the table opens the select
	 * all and deselect all menu.
	 */
	private void addShouldBeDeletedTab() {
		TableColumn column1 = shouldBeDeletedTab.getColumnModel().getColumn(0);
		column1.setPreferredWidth(60);
		column1.setWidth(60);
		column1.setMaxWidth(70);
		shouldBeDeletedTab.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent me) {
				if (me.getButton() == MouseEvent.BUTTON3) {
					getPopupMenu().show(shouldBeDeletedTab, me.getX(),
							me.getY());
				}
			}
		});
		tabbedPane.add(Messages.getString("EngineeringCompareDialog.SynchronizationOfDeletedObjects"), new JScrollPane(
				shouldBeDeletedTab));
	}

	/**
	 * Adds the still-empty options panel as a tab; initOptions fills and lays it out later.
	 */
	private void addOptionsTab() {
		optionsTab = new JPanel();
		tabbedPane.addTab(Messages.getString("EngineeringCompareDialog.GeneralOptions"), optionsPanel);
		initOptionsTab();
	}

	/**
	 * Sets each checkbox from the design and adds its listener; abbreviations can be edited only
	 * while name translation is on.
	 */
	private void initOptionsTab() {
		initShowMappings();
		initEngineerCoordinates();
		initEngineerGenerated();
		initApplyNameStandardization();
		initUsePreferredAbbreviations();
		usePreferredAbbr.setEnabled(applyNameStd.isSelected());
	}

	/**
	 * Toggling writes the flag to the design and rebuilds the info text at once.
	 */
	void initShowMappings() {
		showMappings.setSelected(designPart.getDesign().isShowMappingsInEngineeringDialog());
		showMappings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				designPart.getDesign().setShowMappingsInEngineeringDialog(showMappings.isSelected());
				showInfo();
			}
		});
	}

	/**
	 * Mirrors the design's delete-without-origin flag in the shouldBeDeleted checkbox and writes
	 * it back on each click.
	 */
	void initShouldBeDeleted() {
		shouldBeDeleted.setSelected(designPart.getDesign()
				.isDeleteWithoutOrigin());
		shouldBeDeleted.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				designPart.getDesign().setDeleteWithoutOrigin(
						shouldBeDeleted.isSelected());
			}
		});
	}

	/**
	 * Rebuilds the reverse engineering object and both trees; it does nothing for logical parts.
	 * Old models are detached first so they stop listening before the new ones are installed.
	 */
	private void resetDesignsByRelational() {
		if (designPart instanceof RelationalDesign) {
			unregisterListeners();
			designPart.getDesign().setRelationalDesign(
					(RelationalDesign) designPart);
			RE_RelationalToLogical reLogical = new RE_RelationalToLogical(
					(RelationalDesign) designPart);
			comparatorsMap = reLogical.getComparatorsMap();
			leftEngineer = reLogical;
			resetLeftTree(reLogical.getRelationalRoot());
			resetRightTree(reLogical.getLogicalRoot());
			currenPHdes = (RelationalDesign) designPart;
		}
	}

	/**
	 * Rebuilds forward engineering from the pdcombo design and the ldvcombo view, then rescans
	 * overlapping keys against the new design; with an empty pdcombo the selection is null and
	 * nothing happens.
	 */
	private void resetDesignsByLogicalSubview() {
		DesignPart design = (DesignPart) pdcombo.getSelectedItem();
		if (design instanceof RelationalDesign) {
			unregisterListeners();
			DesignPartView dpvSelected = (DesignPartView) ldvcombo
					.getSelectedItem();
			// remember the relational design used when engineering the logical model
			design.getDesign().setRelationalDesign((RelationalDesign)design);
			
			FE_LogicalToRelational feLogical = new FE_LogicalToRelational(
					design.getDesign().getLogicalDesign(),
					(RelationalDesign) design, dpvSelected);
			comparatorsMap = feLogical.getComparatorsMap();
			leftEngineer = feLogical;
			resetRightTree(feLogical.getRelationalRoot());
			resetLeftTree(feLogical.getLogicalRoot());
			currenPHdes = (RelationalDesign) design;
			scanOverlappingStatus(currenPHdes);
		}
	}

	/**
	 * Keeps the subview checkbox consistent with the selected view: off and disabled for the main
	 * view, enabled and loaded from the design for any subview.
	 */
	private void resetEngAsSubView() {
		if (designPart.getMainView() == ldvcombo.getSelectedItem()) {
			// cannot engineer as subview, the view is not yet created
			engAsSubView.setSelected(false);
			engAsSubView.setEnabled(false);
			designPart.getDesign().setEngineerAsSubView(false);
		} else {
			engAsSubView.setEnabled(true);
			engAsSubView.setSelected(designPart.getDesign()
					.isEngineerAsSubView());
		}
	}

	void initEngineerCoordinates() {
		engCoordinates
				.setSelected(designPart.getDesign().isEngineerCoordinates());
		engCoordinates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				designPart.getDesign().setEngineerCoordinates(
						engCoordinates.isSelected());
			}
		});
	}

	/**
	 * The checkbox shows the negation of the design flag: checked means the engineer-generated
	 * flag is set to false, so only objects created in this part are engineered.
	 */
	void initEngineerGenerated() {
		engGenerated.setSelected(!designPart.getDesign().isEngineerGenerated());
		// After the checkbox has read the flag, the flag is set to true again; only a later click
		// on the checkbox changes it.
		getDesign().setEngineerGenerated(true);
		engGenerated.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				designPart.getDesign().setEngineerGenerated(
						!engGenerated.isSelected());
			}
		});
	}

	/**
	 * Each toggle stores the flag, rebuilds the engineering object and trees for the current
	 * direction, clears the details table and enables abbreviations only while translation is on.
	 */
	private void initApplyNameStandardization() {
		applyNameStd.setSelected(designPart.getDesign()
				.isApplyNameStandardization());
		applyNameStd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				designPart.getDesign().setApplyNameStandardization(
						applyNameStd.isSelected());
				if (designPart instanceof LogicalDesign) {
					resetDesignsByLogicalSubview();
				} else {
					resetDesignsByRelational();
				}
				updateCompareTable(null);
				usePreferredAbbr.setEnabled(applyNameStd.isSelected());
			}
		});
	}

	/**
	 * Each toggle stores the flag and rebuilds the trees the same way as name translation, then
	 * clears the details table.
	 */
	private void initUsePreferredAbbreviations() {
		usePreferredAbbr
				.setSelected(designPart.getDesign().isUsePreferredAbbreviation());
		usePreferredAbbr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				designPart.getDesign().setUsePreferredAbbreviation(
						usePreferredAbbr.isSelected());
				if (designPart instanceof LogicalDesign) {
					resetDesignsByLogicalSubview();
				} else {
					resetDesignsByRelational();
				}
				updateCompareTable(null);
			}
		});
	}

	SpringLayout getOptionsLayout() {
		return (SpringLayout) optionsTab.getLayout();
	}

	/**
	 * Pins the component at fixed pixel coordinates x and y in the given SpringLayout.
	 */
	protected void setObjectConstraints(SpringLayout sl, Component c, int x,
			int y) {
		SpringLayout.Constraints cons = sl.getConstraints(c);
		cons.setX(Spring.constant(x));
		cons.setY(Spring.constant(y));
	}

	// Trees Compare Options implementation here

	private void addCompareTab() {
		comparePanel = new JPanel(new BorderLayout());
		comparePanel.setPreferredSize(new Dimension(700, 200));
		// Add scrollbar and panel
		JPanel topComparePanel = new JPanel(new BorderLayout());
		topComparePanel.setPreferredSize(new Dimension(700, 20));
		objPanel = new JPanel(new BorderLayout());
		objPanel.setPreferredSize(new Dimension(500, 200));
		JPanel objectTypePanel = new JPanel(new BorderLayout());
		objectTypePanel.setPreferredSize(new Dimension(145, 200));
		desObjectList = new JList(items);
		desObjectList.getSelectionModel().addListSelectionListener(
				new TypeListener());
		objectTypePanel.add(new JScrollPane(desObjectList));
		JPanel propertiesPanel = new JPanel(new BorderLayout());
		propertiesPanel.setPreferredSize(new Dimension(350, 200));
		// Starts empty; TypeListener fills propertiesList when an object type is picked.
		propsTable = new JTable(new PropertiesModel());
		JTableHeader propsHeader = propsTable.getTableHeader();
		propsHeader.setReorderingAllowed(false);
		propsHeader.setResizingAllowed(false);
		TableColumn column1 = propsTable.getColumnModel().getColumn(0);
		column1.setPreferredWidth(60);
		column1.setWidth(60);
		column1.setMaxWidth(80);
		column1 = propsTable.getColumnModel().getColumn(1);
		propsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane propsScrollPane = new JScrollPane(propsTable);
		propsScrollPane.setPreferredSize(new Dimension(350, 200));
		propertiesPanel.add(propsScrollPane);
		objPanel.add(objectTypePanel, BorderLayout.WEST);
		objPanel.add(propertiesPanel, BorderLayout.EAST);
		topComparePanel.add(objPanel, BorderLayout.WEST);
		// right panel
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setPreferredSize(new Dimension(200, 200));
		JPanel selPropsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		selPropsPanel.setPreferredSize(new Dimension(200, 160));
		ckShowSelProp = new JCheckBox();
		ckShowSelProp.setSelected(getDesign().getShowSelPropsOnly());
		ckShowSelProp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getDesign().setShowSelPropsOnly(ckShowSelProp.isSelected());
			}
		});
		JLabel lb = new JLabel(Messages.getString("EngineeringCompareDialog.ShowSelectedPropertiesOnly"));
		ckNoApply = new JCheckBox();
		ckNoApply.setSelected(getDesign().getNotForNewObjects());
		ckNoApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getDesign().setNotForNewObjects(ckNoApply.isSelected());
			}
		});
		JLabel lb1 = new JLabel(Messages.getString("EngineeringCompareDialog.DontApplyForNewObjects"));
		JLabel lb2 = new JLabel(Messages.getString("EngineeringCompareDialog.ExcludeUncheckedObjectsFromTree"));
		ckExcFromTree = new JCheckBox();
		ckExcFromTree.setSelected(getDesign().getExcludeFromTree());
		ckExcFromTree.setToolTipText(Messages.getString("EngineeringCompareDialog.ExcludeFrom"));
		ckExcFromTree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getDesign().setExcludeFromTree(ckExcFromTree.isSelected());
			}
		});
		JPanel tmpPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel tmpPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel tmpPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tmpPanel1.add(ckShowSelProp);
		tmpPanel1.add(lb);
		tmpPanel2.add(ckNoApply);
		tmpPanel2.add(lb1);
		tmpPanel3.add(ckExcFromTree);
		tmpPanel3.add(lb2);
		selPropsPanel.add(tmpPanel1);
		selPropsPanel.add(tmpPanel2);
		selPropsPanel.add(tmpPanel3);
		rightPanel.add(selPropsPanel, BorderLayout.NORTH);
		JPanel updatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		updatePanel.setPreferredSize(new Dimension(180, 30));
		updateTreeButton = new JButton(Messages.getString("EngineeringCompareDialog.UpdateTree"));
		updateTreeButton.setMnemonic(KeyEvent.VK_U);
		updateTreeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_200);
		// Pushes the current tree checkboxes into the engineering object before it is rebuilt, so
		// the rebuilt trees reflect them; then it shows all objects again and clears the details
		// table.
		updateTreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				leftRoot.applySelectionToEngineering();
				if (designPart instanceof LogicalDesign) {
					resetDesignsByLogicalSubview();
				} else {
					resetDesignsByRelational();
				}
				cbFilter.setSelectedItem(STATE_ALL);
				updateCompareTable(null);
			}
		});
		updatePanel.add(updateTreeButton);
		rightPanel.add(updatePanel, BorderLayout.SOUTH);

		topComparePanel.add(rightPanel);

		comparePanel.add(topComparePanel);
		tabbedPane
				.addTab(Messages.getString("EngineeringCompareDialog.CompareCopyOptions"), comparePanel);

	}

	/**
	 * Runs the engineering the dialog was opened for; the finally blocks restore the cursor and
	 * logging even if engineering throws.
	 */
	private void engineer() {
		if (designPart instanceof LogicalDesign) {
			RelationalDesign relational = (RelationalDesign) pdcombo
					.getSelectedItem();
			// The pdcombo choice becomes the design's relational design before engineering, so the
			// result goes into that design.
			getDesign().setRelationalDesign(relational);
			ApplicationView.log(Messages.getString("EngineeringCompareDialog.ForwardEngineering"));
			ApplicationView.canLogging = false;
			getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// Deletion of the chosen targets comes before applying the selection and
				// engineering, so removed objects are not engineered against.
				deleteSelected(getDeletedMappings());
				leftRoot.applySelectionToEngineering();
				getDesign().forwardEngineer(
						(DesignPartView) ldvcombo.getSelectedItem(),
						comparatorsMap);
				relational.sortCollections();
				relational.setMainViewVisible(true);
			} finally {
				getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				ApplicationView.canLogging = true;
				
			}
		} else if (designPart instanceof RelationalDesign) {
			getDesign().setRelationalDesign((RelationalDesign) designPart);
			ApplicationView.log(Messages.getString("EngineeringCompareDialog.ReverseEngineering"));
			ApplicationView.canLogging = false;
			getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				deleteSelected(getDeletedMappings());
				leftRoot.applySelectionToEngineering();
				getDesign().reverseEngineer(comparatorsMap);
				getDesign().getLogicalDesign().sortCollections();
				getDesign().getLogicalDesign().setMainViewVisible(true);
			} finally {
				getDialog().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				ApplicationView.canLogging = true;
			}
		}
		// In modal use nothing else reads the trees after engineering, so their models are
		// detached here.
		if (((JDialog) getDialog()).isModal()) {
			unregisterListeners(); // freeing tree resources
		}
	}

	/**
	 * Stores the tree checkboxes in the engineering object without running engineering.
	 */
	private void applySelectionOnly() {
		leftRoot.applySelectionToEngineering();
		if (((JDialog) getDialog()).isModal()) {
			unregisterListeners(); // freeing tree resources
		}
	}

	/**
	 * @param deletedMappings
	 */
	private void deleteSelected(List deletedMappings) {
		EngineeringObjectSelection xmap;
		EngineeringObjectSelection correspondentNode;
		for (Iterator i = deletedMappings.iterator(); i.hasNext();) {
			xmap = (EngineeringObjectSelection) i.next();
			if (xmap.isSelected()) {
				correspondentNode = xmap.getCorrespondentNode();
				if (correspondentNode != null) {
					DesignObject o = (DesignObject) correspondentNode.getObject();
					if (o != null) {
						// Entities are removed through remove(true); any other object uses plain
						// remove.
						if (o instanceof Entity) {
							((Entity) o).remove(true);
						}
						else {
							if (o instanceof FKIndexAssociation) {
								FKIndexAssociation assoc = ((FKIndexAssociation) o);
								// Foreign key index associations are put into silent remove before
								// being removed.
								assoc.setSilentRemove(true);
							}
							o.remove();
						}
					}
				}
			}
		}
	}

	/**
	 * tree selection listener
	 */
	public void valueChanged(TreeSelectionEvent e) {
		synchroizeSelection(e);
		TreePath selectedNode = e.getPath();
		Object selection = selectedNode.getLastPathComponent();
		updateCompareTable(selection);
	}

	/**
	 * Swaps in a new CompareModel while keeping user column widths. On the first call the table
	 * has an empty column model, so columnCount is 0 and no widths are saved or restored; any
	 * other selection type leaves the table unchanged.
	 */
	private void updateCompareTable(Object selection) {
		if ((selection instanceof EngineeringObjectSelection) || selection == null) {
			int[] columnWidths = new int[] { 0, 0, 0, 0 };
			int columnCount = 4;
			boolean compareTableColumnsExists = compareTable.getColumnModel() != null;
			if (compareTableColumnsExists) {
				columnCount = compareTable.getColumnModel().getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					columnWidths[i] = compareTable.getColumnModel()
							.getColumn(i).getWidth();
				}
			}
			GeneralPropertiesComparator comparator;
			// A null selection gets an empty comparator, which gives the table zero rows but keeps
			// its column headers.
			if (selection == null) {
				comparator = new EngEmptyPropertiesComparator(null, null);
			} else {
				comparator = ((EngineeringObjectSelection) selection)
						.getPropertiesComparator();
			}
			// setModel recreates the columns, which drops widths and renderers, so both are
			// applied again below.
			compareTable.setModel(new CompareModel(comparator));
			compareTable.getColumnModel().getColumn(1);
			TableColumn column1 = compareTable.getColumnModel().getColumn(1);
			column1.setPreferredWidth(60);
			column1.setWidth(60);
			column1.setMaxWidth(70);
			column1.setCellRenderer(selRenderer);
			compareTable.getColumnModel().getColumn(0)
					.setCellRenderer(propertyNamerenderer);

			// Restores the saved widths; for example, a width of 250 saved for column 2 is set
			// again on the new column 2.
			if (compareTableColumnsExists) {
				for (int i = 0; i < columnCount; i++) {
					compareTable.getColumnModel().getColumn(i)
							.setWidth(columnWidths[i]);
					compareTable.getColumnModel().getColumn(i)
							.setPreferredWidth(columnWidths[i]);

				}
			}
			compareTable.updateUI();
		}
	}

	/**
	 * Reads only the left tree; the text is cleared and rebuilt for the selected object, and the
	 * caret is moved to the top so long text shows from its start.
	 */
	public void showInfo() {
		TreePath selectedNode = leftTree.getSelectionPath();
		if (selectedNode != null) {
			Object selection = selectedNode.getLastPathComponent();
			infoTab.setText("");

			// Placeholder nodes are unwrapped so the classification below sees the real design
			// object.
			if (selection instanceof DesignObjectPlaceHolder) {
				selection = ((DesignObjectPlaceHolder) selection)
						.getDesignObject();
			}
			if (selection != null && shouldShowObjectInfo(selection)) {
				if (belongsToLogical(selection)) {
					showGenerator((DesignObject) selection);
					if (showMappings.isSelected()) {
						showMappings((DesignObject) selection);
					}
				} else {
					showGeneratorRel((DesignObject) selection);
				}
			}
			infoTab.setCaretPosition(0);
		}
	}

	/**
	 * True for any object in the logical set or the relational set below; everything else shows no
	 * info.
	 */
	private boolean shouldShowObjectInfo(Object obj) {
		if (belongsToLogical(obj)) {
			return true;
		} else if (belongsToPhysical(obj)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logical object kinds whose info shows the generator and, optionally, mappings.
	 */
	private boolean belongsToLogical(Object obj) {
		if (obj instanceof Entity || obj instanceof EntityView
				|| obj instanceof Attribute || obj instanceof Relation
				|| obj instanceof CandidateKey) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Relational object kinds whose info shows the generator and the corresponding logical object.
	 */
	private boolean belongsToPhysical(Object obj) {
		if (obj instanceof Table || obj instanceof TableView
				|| obj instanceof Column || obj instanceof FKIndexAssociation
				|| obj instanceof Index) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A generator long name of "None", in any letter case, gets its own message instead of being
	 * printed.
	 */
	private void showGenerator(DesignObject obj) {
		String text = infoTab.getText();
		StringBuffer buf = new StringBuffer(text);
		if ("None".equalsIgnoreCase(obj.getGeneratorLongName())) {
			buf.append(Messages.getString("EngineeringCompareDialog.GeneratorNameNone"));
		} else {
			buf.append(Messages.getString("EngineeringCompareDialog.GeneratorName")).append(obj.getGeneratorLongName());
		}
		infoTab.setText(buf.toString());
	}

	/**
	 * Appends the generator name, then, for columns, tables and foreign key associations, the name
	 * of the logical object each was engineered from, when one exists.
	 */
	private void showGeneratorRel(DesignObject obj) {
		String text = infoTab.getText();
		StringBuffer buf = new StringBuffer(text);
		buf.append(Messages.getString("EngineeringCompareDialog.GeneratorName")).append(obj.getGeneratorLongName());
		if (obj instanceof Column) {
			Attribute attr = ((Column) obj).getEngAttribute();
			if (attr != null) {
				buf.append(Messages.getString("EngineeringCompareDialog.CorrespondingAttribute")).append(attr.getLongName());
			}
		} else if (obj instanceof Table) {
			Entity ent = ((Table) obj).getEngEntity();
			if (ent != null) {
				buf.append(Messages.getString("EngineeringCompareDialog.CorrespondingEntity")).append(ent.getLongName());
			}
		} else if (obj instanceof FKIndexAssociation) {
			Relation rel = ((FKIndexAssociation) obj).getEngRelation();
			if (rel != null) {
				buf.append(Messages.getString("EngineeringCompareDialog.CorrespondingRelation")).append(rel.getLongName());
			}
		}
		infoTab.setText(buf.toString());
	}

	/**
	 * Lists the targets of mappings whose owner is this object; with an empty mapping list nothing
	 * is appended, and with mappings but none owned by it the text ends in NONE.
	 */
	private void showMappings(DesignObject obj) {
		List mapc = getDesign().getExtendedMap().getOrCreateCollector(obj)
				.getAllMappings();
		if (mapc.size() > 0) {
			String text = infoTab.getText();
			StringBuffer buf = new StringBuffer(text);
			buf.append(Messages.getString("EngineeringCompareDialog.Targets"));
			DesignObject mappedTo;
			DesignObject owner;
			boolean found = false;
			for (Iterator i = mapc.iterator(); i.hasNext();) {
				XtdMapping map = (XtdMapping) i.next();
				owner = map.getOwnerObject();
				if (owner != null && owner == obj) {
					found = true;
					mappedTo = map.getObjectMappedTo(obj);
					if (mappedTo != null) {
						// For an attribute only column targets are listed, as part.container.name;
						// for other objects each target is shown as part.name.
						if (obj instanceof Attribute) {
							if (mappedTo instanceof Column) {
								buf.append("\n   ").append(
										mappedTo.getDesignPart().getName()
												+ "."
												+ ((ContainedObject) mappedTo)
														.getContainer()
														.getName() + ".")
										.append(mappedTo.getName());
							}
						} else {
							buf.append("\n   ").append(
									mappedTo.getDesignPart().getName() + ".")
									.append(mappedTo.getName());
						}
					}
				}
			}
			if (!found) {
				buf.append("NONE");
			}
			infoTab.setText(buf.toString());
		}
	}

	/**
	 * The main view is added first, so index 0 is always the main view; a current view that is not
	 * in the list is ignored by a non-editable JComboBox, leaving the first item selected.
	 */
	private void fillComboWithDPVs(DesignPart des, JComboBox combo) {
		combo.addItem(des.getMainView());
		for (Iterator i = des.getDesignSubviews().iterator(); i.hasNext();) {
			DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) i.next();
			combo.addItem(ph.getDesignPartView());
		}
		DesignPartView currentView = getApplicationView().getCurrentDPV();
		if (currentView != null) {
			combo.setSelectedItem(currentView);
		} else {
			combo.setSelectedIndex(0);
		}
	}

	// Tree Expansion Listener
	public void treeCollapsed(TreeExpansionEvent event) {
		processExpEvent(event, false);
	}

	public void treeExpanded(TreeExpansionEvent event) {
		processExpEvent(event, true);
	}

	// mirrors the expansion state in the other tree
	void processExpEvent(TreeExpansionEvent e, boolean expand) {
		Object src = e.getSource();
		if (src instanceof JTree && !started) {
			startTree = (MyJTree) src;
			started = true;
			EngineeringObjectSelection comparator = (EngineeringObjectSelection) e
					.getPath().getLastPathComponent();
			getOtherTree(startTree).setExpandedState(
					new TreePath(comparator.getCorrespondentNode().getPath()),
					expand);
			started = false;
		}
	}

	// sync treeExp
	boolean started = false;
	/**
	 * Same kind of guard for scroll bar syncing; sel_started guards selection syncing.
	 */
	boolean sb_started = false;
	boolean sel_started = false;

	/**
	 * Tree that started the current mirrored event.
	 */
	MyJTree startTree = null;

	/**
	 * Any tree other than the left one maps to the left tree.
	 */
	MyJTree getOtherTree(JTree tree) {
		if (tree == leftTree) {
			return rightTree;
		} else {
			return leftTree;
		}
	}

	/**
	 * Returns the current engineering object's deleted mappings, or a new empty list when there is
	 * none, so callers can always iterate the result.
	 */
	private List getDeletedMappings() {
		if (leftEngineer != null) {
			if (leftEngineer instanceof FE_LogicalToRelational) {
				return ((FE_LogicalToRelational) leftEngineer)
						.getDeletedMappings();
			} else if (leftEngineer instanceof RE_RelationalToLogical) {
				return ((RE_RelationalToLogical) leftEngineer)
						.getDeletedMappings();
			}
		}
		return new ArrayList();
	}

	// Adjustment listener
	public void adjustmentValueChanged(AdjustmentEvent e) {

		Object src = e.getSource();
		if (src instanceof JScrollBar && !sb_started) {
			JScrollBar bar = (JScrollBar) src;
			if (bar == leftSB) {
				sb_started = true;
				rightSB.setValue(leftSB.getValue());
				sb_started = false;
			} else if (bar == rightSB) {
				sb_started = true;
				leftSB.setValue(rightSB.getValue());
				sb_started = false;
			}

		}

	}

	/**
	 * Selects the correspondent node's path in the other tree; sel_started stops the resulting
	 * selection event from echoing back.
	 */
	private void synchroizeSelection(TreeSelectionEvent e) {
		Object src = e.getSource();
		if (src instanceof JTree && !sel_started) {
			startTree = (MyJTree) src;
			sel_started = true;
			EngineeringObjectSelection comparator = (EngineeringObjectSelection) e
					.getPath().getLastPathComponent();
			getOtherTree(startTree).setSelectionPath(
					new TreePath(comparator.getCorrespondentNode().getPath()));
			sel_started = false;
		}

	}

	/**
	 * Creates the window on first call with this panel as content and packs it; every later call
	 * returns the same window.
	 */
	@Override
	protected java.awt.Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), getCaption());
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new ClosingListener());
			// Enforces a minimum size: resizing to 700 by 500 is changed to 800 by 600, while 900
			// by 700 is kept.
			dialog.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					int width = dialog.getWidth();
					int height = dialog.getHeight();
					int maxWidth = Math.max(800, width);
					int maxHeight = Math.max(600, height);
					dialog.setSize(maxWidth, maxHeight);
				}
			});
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
		}
		return dialog;
	}

	/**
	 * Disposal fires windowClosed, where ClosingListener detaches the tree models.
	 */
	protected void close() {
		getDialog().dispose();
	}

	@Override
	protected String getHelpIndex() {
		return "ENGINEERING_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Creates the window if needed, so modality can be set before show.
	 */
	public void setModal(boolean modal) {
		((JDialog) getDialog()).setModal(modal);
	}

	/**
	 * Centers and shows the window, creating it on first use.
	 */
	public void show() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Built once. Engineer runs engineer and closes; Apply Selection only stores the selection and
	 * closes; Cancel just closes.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton forwardEButton = new JButton(Messages.getString("EngineeringCompareDialog.Engineer"));
			forwardEButton.setMnemonic(KeyEvent.VK_E);
			forwardEButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					engineer();
					close();
				}
			});
			// Evaluated once, when the panel is built; later checkbox changes in the tree do not
			// change this state here.
			forwardEButton.setEnabled(leftRoot != null && leftRoot.checkSelected());
			JButton cancelButton = new JButton(Messages.getString("EngineeringCompareDialog.Cancel"));
			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});
			JButton applyButton = new JButton(Messages.getString("EngineeringCompareDialog.ApplySelection"));
			applyButton.setToolTipText(Messages.getString("EngineeringCompareDialog.ApplySelectionToObjects"));
			applyButton.setMnemonic(KeyEvent.VK_A);
			applyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applySelectionOnly();
					close();
				}
			});
			JButton helpButton = new JButton(getHelpAction());
			helpButton.setMnemonic(KeyEvent.VK_H);
			forwardEButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
			cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			applyButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
			helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			buttonPanel.add(forwardEButton);
			buttonPanel.add(applyButton);
			buttonPanel.add(cancelButton);
			buttonPanel.add(helpButton);
		}
		return buttonPanel;
	}

	/**
	 * Finds a button by its shown label, so commandName must match the localized text; only the
	 * first match is changed, and nothing happens before the panel exists.
	 */
	public void enableButton(String commandName, boolean enabled) {
		if (buttonPanel != null) {
			Component[] comps = buttonPanel.getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof JButton) {
					JButton button = (JButton) comps[i];
					if (commandName.equals(button.getText())) {
						button.setEnabled(enabled);
						buttonPanel.validate();
						return;
					}
				}
			}
		}
	}

	/**
	 * Applies the filter to each direct child of the tree root, each of which must be an
	 * EngFilteredSelection.
	 */
	private void setFilter(JTree tree, EngFilter filter) {
		EngineeringObjectSelection root = (EngineeringObjectSelection) tree
				.getModel().getRoot();
		int count = root.getNumberOfChildren();
		for (int i = 0; i < count; i++) {
			((EngFilteredSelection) root.getChild(i)).setFilter(filter);
		}
	}

	/**
	 * Built once; the show-all item starts checked and disabled because no state filter is active.
	 */
	private JPopupMenu getFilterPopupMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			item.addActionListener(new ShowAllListener());
			item.setSelected(true);
			item.setEnabled(false);
			item1.addActionListener(new PopupMenuListener());
			item2.addActionListener(new PopupMenuListener());
			item3.addActionListener(new PopupMenuListener());
			menu.add(item);
			menu.add(item1);
			menu.add(item2);
			menu.add(item3);
		}
		return menu;
	}

	/**
	 * Shows entities whose keys overlap. The first entity's attribute pairs are sorted so the
	 * attribute table has content, and when there are any entities row 0 is selected and the tab
	 * is brought to the front.
	 */
	private void initOverlappingKeysPanel(LogicalDesign design) {
		DisabledCellRenderer dcr = new DisabledCellRenderer();
		overlappingEnts = getOverlappingEntities(design);
		if (overlappingEnts.size() > 0) {
			currentEntHolder = (LogicalDesign.EntHolder) overlappingEnts.get(0);
			Collections.sort(currentEntHolder.attrHolders,
					new EntityPropertiesDialogEx.StringComparator());
		}
		entitiesPanel = new JPanel(new BorderLayout());
		attributesPanel = new JPanel(new BorderLayout());
		// Mask table entities
		entsJTable = new JTable(new EntitiesModel());
		TableColumn column = entsJTable.getColumnModel().getColumn(0);
		column.setPreferredWidth(65);
		column.setWidth(65);
		column.setMaxWidth(70);
		// Both flag columns use the disabled checkbox renderer, so they show state without being
		// editable.
		column.setCellRenderer(dcr);
		TableColumn column1 = entsJTable.getColumnModel().getColumn(1);
		column1.setPreferredWidth(65);
		column1.setWidth(65);
		column1.setMaxWidth(70);
		column1.setCellRenderer(dcr);
		// Add scrollPane to entsJTable
		JScrollPane entsScrollPane = new JScrollPane(entsJTable);
		entitiesPanel.add(entsScrollPane);
		// End Add scrollPane to entsJTable
		// Mask table attributes
		overlappedAttributesModel = new OverlappedAttributesModel();
		attribsJTable = new JTable(overlappedAttributesModel);
		TableColumn column2 = attribsJTable.getColumnModel().getColumn(0);
		column2.setPreferredWidth(50);
		column2.setWidth(50);
		column2.setMaxWidth(60);
		TableColumn column3 = attribsJTable.getColumnModel().getColumn(1);
		column3.setPreferredWidth(40);
		column3.setWidth(40);
		column3.setMaxWidth(50);
		column3.setCellRenderer(dcr);
		TableColumn column4 = attribsJTable.getColumnModel().getColumn(2);
		column4.setPreferredWidth(60);
		column4.setWidth(60);
		column4.setMaxWidth(70);
		column4.setCellRenderer(dcr);
		TableColumn column5 = attribsJTable.getColumnModel().getColumn(3);
		column5.setCellRenderer(new OverlappedCellRenderer());
		// Add scrollPane to asribsJTable
		JScrollPane attribsScrollPane = new JScrollPane(attribsJTable);
		attributesPanel.add(attribsScrollPane);
		// End Add scrollPane to asribsJTable

		JSplitPane overlappingPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		overlappingPanel.setLeftComponent(entitiesPanel);
		overlappingPanel.setRightComponent(attributesPanel);
		overlappingPanel.setDividerLocation(-1);
		overlappingPanel.setResizeWeight(0.4);
		tabbedPane.add(Messages.getString("EngineeringCompareDialog.OverlappingAndFoldingKeys"), overlappingPanel);

		// Table entsJTable related
		if (overlappingEnts.size() > 0) {
			entsJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			entsJTable.getSelectionModel().addListSelectionListener(
					new EntSelectionListener());

			// Selecting row 0 after adding the listener runs EntSelectionListener, which sorts and
			// shows that entity's pairs.
			entsJTable.getSelectionModel().setSelectionInterval(0, 0);
			tabbedPane.setSelectedComponent(overlappingPanel);
		}
		// End Table entsJTable related

	}

	private List getOverlappingEntities(LogicalDesign design) {
		return design.getEntitiesWuthOverlappingKeys(true);

	}

	/**
	 * Sets the two flags of every attribute pair from the engineered columns in des, then repaints
	 * both tables.
	 */
	private void scanOverlappingStatus(RelationalDesign des) {
		for (Iterator i = overlappingEnts.iterator(); i.hasNext();) {
			LogicalDesign.EntHolder entHolder = (LogicalDesign.EntHolder) i
					.next();
			for (Iterator j = entHolder.attrHolders.iterator(); j.hasNext();) {
				LogicalDesign.AttrHolder attHolder = (LogicalDesign.AttrHolder) j
						.next();
				Entity ent = (Entity) attHolder.attr1.getContainerWithKeyObject();
				Column col1 = attHolder.attr1.getEngColumn(des);
				Column col2 = attHolder.attr2.getEngColumn(des);
				// Both attributes engineered into the same column counts as overlapped and
				// overlapping, for example attr1 and attr2 both mapped to column ID.
				if (col1 != null && col2 != null && col1 == col2) { //real overlap
					attHolder.overlapped = true;
					attHolder.overlap = true;
				} else if (col1 != null && col2 != null) { //both attributes map to different columns
					attHolder.overlapped = false;
					attHolder.overlap = false;
				} else if (col1 == null && col2 == null) {
					Map map = ent.getFoldedAttributesMap();
					boolean overlap = false;
					String pairedID = (String) map.get(attHolder.attr1
							.getObjectID());
					if (pairedID != null && pairedID.equals(attHolder.attr2.getObjectID())) {
						overlap = true;
					}
					if (!overlap) {
						pairedID = (String) map.get(attHolder.attr2
								.getObjectID());
						if (pairedID != null && pairedID.equals(attHolder.attr1.getObjectID())) {
							overlap = true;
						}
					}
					attHolder.overlapped = false;
					attHolder.overlap = overlap;
				}
			}
		}
		entsJTable.updateUI();
		attribsJTable.updateUI();
	}

	/**
	 * Appends every holder to the target list and repaints the table after each one.
	 */
	private void addToList(List source, List target, JTable table) {
		for (Iterator i = source.iterator(); i.hasNext();) {
			EngPropertyHolder holder = (EngPropertyHolder) i.next();
			target.add(holder);
			table.updateUI();
		}
	}

	/**
	 * Replaces the shown property list with the design's list for the selected object type; an
	 * unknown label leaves the table empty.
	 */
	class TypeListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			propertiesList.clear();
			if (((String) desObjectList.getSelectedValue())
					.equalsIgnoreCase(Design.ENTITY_TABLE)) {
				addToList(getDesign().getEntTablePropertyList(),
						propertiesList, propsTable);
			} else if (((String) desObjectList.getSelectedValue())
					.equalsIgnoreCase(Design.ATTRIBUTE_COLUMN)) {
				addToList(getDesign().getAttrColPropertyList(), propertiesList,
						propsTable);
			} else if (((String) desObjectList.getSelectedValue())
					.equalsIgnoreCase(Design.KEY_INDEX)) {
				addToList(getDesign().getKeyIdxPropertyList(), propertiesList,
						propsTable);
			} else if (((String) desObjectList.getSelectedValue())
					.equalsIgnoreCase(Design.RELATION_FK)) {
				addToList(getDesign().getRelFKPropertyList(), propertiesList,
						propsTable);
			} else if (((String) desObjectList.getSelectedValue())
					.equalsIgnoreCase(Design.ENTVIEW_TBLVIEW)) {
				addToList(getDesign().getViewPropertyList(), propertiesList,
						propsTable);
			}
		}

	}

	/**
	 * Two-column model over propertiesList; only the Selected checkbox is editable, and edits are
	 * written through to the holder.
	 */
	class PropertiesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EngineeringCompareDialog.Selected");
			}
			if (column == 1) {
				return Messages.getString("EngineeringCompareDialog.Property");
			}
			return "";
		}

		public int getRowCount() {
			return propertiesList.size();
		}

		public Object getValueAt(int row, int col) {
			EngPropertyHolder holder = (EngPropertyHolder) propertiesList
					.get(row);
			if (col == 0) {
				return new Boolean(holder.isSelected());
			}
			if (col == 1) {
				return holder.getName();
			}
			return new Integer(row * col);
		}

		/**
		 * The column class comes from row 0, so Boolean cells render as checkboxes.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public void setValueAt(Object value, int row, int col) {
			EngPropertyHolder holder = (EngPropertyHolder) propertiesList
					.get(row);
			if (col == 0) {
				holder.setSelected(((Boolean) value).booleanValue());
			}
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Ignores intermediate adjusting events; the anchor index picks the entity holder whose pairs
	 * are sorted and shown, and -1 means the selection was cleared.
	 */
	public class EntSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting())
				return;

			// find out which indexes are selected.
			int anchorIndex = ((ListSelectionModel) e.getSource())
					.getAnchorSelectionIndex();
			if (anchorIndex != -1) { // single selection
				currentEntHolder = (LogicalDesign.EntHolder) overlappingEnts
						.get(anchorIndex);
				Collections.sort(currentEntHolder.attrHolders,
						new EntityPropertiesDialogEx.StringComparator());
				attribsJTable.updateUI();
			}
		}

	}

	/**
	 * Read-only model: two flag columns summarise each entity's pairs, and the third column shows
	 * the entity name.
	 */
	public class EntitiesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return overlappingEnts.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EngineeringCompareDialog.Overlapping");
			}
			if (column == 1) {
				return Messages.getString("EngineeringCompareDialog.Overlapped");
			}
			if (column == 2) {
				return Messages.getString("EngineeringCompareDialog.Entities");
			}
			return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * True when any pair of the entity has its overlap flag set.
		 */
		boolean hasOverlapping(List list) {
			for (Iterator i = list.iterator(); i.hasNext();) {
				LogicalDesign.AttrHolder attHolder = (LogicalDesign.AttrHolder) i
						.next();
				if (attHolder.overlap) {
					return true;
				}
			}
			return false;
		}

		/**
		 * True when any pair is engineered into a shared column.
		 */
		boolean hasOverlappedCols(List list) {
			for (Iterator i = list.iterator(); i.hasNext();) {
				LogicalDesign.AttrHolder attHolder = (LogicalDesign.AttrHolder) i
						.next();
				if (attHolder.overlapped) {
					return true;
				}
			}
			return false;
		}

		public Object getValueAt(int row, int col) {
			LogicalDesign.EntHolder holder = (LogicalDesign.EntHolder) overlappingEnts
					.get(row);
			if (col == 0) {
				return new Boolean(hasOverlapping(holder.attrHolders));
			}
			if (col == 1) {
				return new Boolean(hasOverlappedCols(holder.attrHolders));
			}
			if (col == 2) {
				return holder.ent.getName();
			}
			return new Integer(row * col);
		}

		public void setValueAt(Object value, int row, int col) {
		}
	}

	/**
	 * Model over the attribute pairs of currentEntHolder; it has no rows until an entity holder is
	 * chosen.
	 */
	public class OverlappedAttributesModel extends AbstractTableModel {

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if (currentEntHolder != null) {
				return currentEntHolder.attrHolders.size();
			}
			return 0; // until selection
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EngineeringCompareDialog.Overlap");
			}
			if (column == 1) {
				return Messages.getString("EngineeringCompareDialog.InPK");
			}
			if (column == 2) {
				return Messages.getString("EngineeringCompareDialog.Overlapped");
			}
			if (column == 3) {
				return Messages.getString("EngineeringCompareDialog.AttributesPairs");
			}
			return "";
		}

		/**
		 * Only the Overlap column is editable, and only for pairs not made read-only by a related
		 * pair.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 0 && currentEntHolder != null) {
				LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder) currentEntHolder.attrHolders
						.get(row);
				return !holder.readOnly;
			}
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder) currentEntHolder.attrHolders
					.get(row);
			if (col == 0) {
				return new Boolean(holder.overlap);
			}
			if (col == 1) {
				return new Boolean(holder.inpk);
			}
			if (col == 2) {
				return new Boolean(holder.overlapped);
			}
			if (col == 3) {
				return holder.attr1.getName() + " - " + holder.attr2.getName();
			}
			return new Integer(row * col);
		}

		/**
		 * Setting overlap on a pair makes each of its related pairs read-only, or editable again
		 * when cleared; this row's readOnly is reset after the loop, so it stays editable whatever
		 * the loop set.
		 */
		public void setValueAt(Object value, int row, int col) {
			// currently only column 0 can be edited
			LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder) currentEntHolder.attrHolders
					.get(row);
			if (col == 0) {
				boolean overlap = ((Boolean) value).booleanValue();
				holder.overlap = overlap;
				setRelatedReadOnly(holder, overlap);
				holder.readOnly = false;
				fireTableDataChanged();
			}
		}

		/**
		 * Copies one read-only value to every related holder of the main holder.
		 */
		private void setRelatedReadOnly(LogicalDesign.AttrHolder mainHolder,
				boolean readOnly) {
			for (Iterator i = mainHolder.relatedHolders.iterator(); i.hasNext();) {
				LogicalDesign.AttrHolder relatedHolder = (LogicalDesign.AttrHolder) i
						.next();
				relatedHolder.readOnly = readOnly;
			}
		}
	}

	/**
	 * Handles the show-all item: when checked it clears the other three items and applies
	 * NO_FILTER to both trees; whatever the click did, the item ends up checked.
	 */
	class ShowAllListener implements ActionListener {

		EngFilter filter = new EngFilter();

		public void actionPerformed(ActionEvent e) {
			if (item.isSelected()) {
				filter.clearFilters();
				item.setEnabled(false);
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(false);
				filter.addFilter(EngFilter.NO_FILTER);
				setFilter(leftTree, filter);
				setFilter(rightTree, filter);
				leftTree.updateUI();
				rightTree.updateUI();
			} else {
				item.setEnabled(true);
			}
			item.setSelected(true);

		}

	}

	/**
	 * Rebuilds the filter from the checked state items, combining them, so new plus modified adds
	 * two filters; with none checked it falls back to NO_FILTER and checks and disables show-all
	 * again.
	 */
	class PopupMenuListener implements ActionListener {

		EngFilter filter = new EngFilter();

		public void actionPerformed(ActionEvent e) {
			filter.clearFilters();
			if (item1.isSelected() || item2.isSelected() || item3.isSelected()) {
				item.setSelected(false);
			}
			if (item1.isSelected()) {
				filter.addFilter(EngFilter.STATE_NEW_FILTER);
			}
			if (item2.isSelected()) {
				filter.addFilter(EngFilter.STATE_DELETED_FILTER);
			}
			if (item3.isSelected()) {
				filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);
			}
			item.setEnabled(true);
			if (!item1.isSelected() && !item2.isSelected() && !item3.isSelected()) {
				filter.addFilter(EngFilter.NO_FILTER);
				item.setSelected(true);
				item.setEnabled(false);
			}
			setFilter(leftTree, filter);
			setFilter(rightTree, filter);
			leftTree.updateUI();
			rightTree.updateUI();
		}
	}

	/**
	 * Shows the attribute pair text and paints it red when the pair has more than one related
	 * pair.
	 */
	class OverlappedCellRenderer extends JLabel implements TableCellRenderer {

		/**
		 * Implement TableCellRender Interface
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			if (table.getModel() instanceof OverlappedAttributesModel) {
				if (currentEntHolder != null) {
					LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder) currentEntHolder.attrHolders
							.get(row);
					setOpaque(true);
					setText((String) value);
					if (holder.relatedHolders.size() > 1) {
						setForeground(Color.RED);
					} else {
						setForeground(table.getForeground());
					}
					if (isSelected) {
						setBackground(table.getSelectionBackground());
					} else {
						setBackground(table.getBackground());
					}
				}
			}
			setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			return this;
		}
	}

	/**
	 * Paints the property name green when modified and filtered, red when modified and not
	 * filtered, and plain otherwise; a selected row takes the selection foreground only when
	 * unmodified, so colour marks stay visible.
	 */
	class ModifiableCellRenderer extends JLabel implements TableCellRenderer {

		/**
		 * Implement TableCellRender Interface
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			if (table.getModel() instanceof CompareModel) {
				EngPropertyHolder holder = (EngPropertyHolder) ((CompareModel) table.getModel())
						.getPropertiesList().get(row);
				setOpaque(true);
				setText(holder.getName());
				if (holder.isModified() && holder.isFiltered()) {
					setForeground(new Color(0, 204, 51));
				} else if (holder.isModified() && !holder.isFiltered()) {
					setForeground(Color.RED);
				} else {
					setForeground(table.getForeground());
				}
				if (isSelected) {
					setBackground(table.getSelectionBackground());
					// selected modified rows keep their color
					if (!holder.isModified()) {
						setForeground(table.getSelectionForeground());
					}
				} else {
					setBackground(table.getBackground());
				}
			}
			setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			return this;
		}
	}

	/**
	 * Shows a Boolean as a disabled checkbox, which displays state without looking editable.
	 */
	class DisabledCellRenderer extends JCheckBox implements TableCellRenderer {

		/**
		 * Implement TableCellRender Interface
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			boolean v = ((Boolean) value).booleanValue();
			setOpaque(true);
			setHorizontalAlignment(0);
			setSelected(v);
			setEnabled(false);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}
			return this;
		}
	}

	/**
	 * The checkbox looks enabled only for properties that are modified, not filtered and in a
	 * comparator that is not read-only, which marks the rows whose choice matters.
	 */
	class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {

		/**
		 * Implement TableCellRender Interface
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			boolean v = ((Boolean) value).booleanValue();
			if (table.getModel() instanceof CompareModel) {
				CompareModel model = (CompareModel) table.getModel();
				EngPropertyHolder holder = (EngPropertyHolder) model
						.getPropertiesList().get(row);
				setOpaque(true);
				setHorizontalAlignment(0);
				setSelected(v);
				if (holder.isModified() && !holder.isFiltered()
						&& !model.isReadonly()) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				if (isSelected) {
					setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
				}
			} else if (table.getModel() instanceof PropertiesModel) {
				setOpaque(true);
				setHorizontalAlignment(0);
				setSelected(v);
				if (isSelected) {
					setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
				}
			}
			return this;
		}
	}

	/**
	 * Three-column view of the deleted mappings: a select checkbox, the deleted object's name and
	 * the name of the object that would be removed.
	 */
	public class DeletedModel extends AbstractTableModel {

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return getDeletedMappings().size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EngineeringCompareDialog.Select"); //$NON-NLS-1$
			}
			if (column == 1) {
				return Messages.getString("EngineeringCompareDialog.Deleted"); //$NON-NLS-1$
			}
			if (column == 2) {
				return Messages.getString("EngineeringCompareDialog.ToBeDeleted"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return true;
			}
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Uses the object's long name when the node has an object, otherwise the node's own name.
		 */
		private String getName(EngineeringObjectSelection xmap) {
			if (xmap.getObject() != null) {
				return xmap.getObject().getLongName();
			}
			return xmap.getName();
		}

		public Object getValueAt(int row, int col) {
			EngineeringObjectSelection xmap = (EngineeringObjectSelection) getDeletedMappings()
					.get(row);
			if (col == 0) {
				return new Boolean(xmap.isSelected());
			}
			if (col == 1) {
				return getName(xmap);
			}
			if (col == 2) {
				return getName(xmap.getCorrespondentNode());
			}
			return new Integer(row * col);
		}

		/**
		 * Only the Select column is written back, into the mapping's selection flag.
		 */
		public void setValueAt(Object value, int row, int col) {
			EngineeringObjectSelection xmap = (EngineeringObjectSelection) getDeletedMappings()
					.get(row);
			if (col == 0) {
				xmap.setSelected(((Boolean) value).booleanValue(), false);
			}
		}
	}

	/**
	 * Four-column view of a comparator's properties: name, Selected, left value and right value,
	 * with the comparator's left and right names as headers.
	 */
	public class CompareModel extends AbstractTableModel {

		private GeneralPropertiesComparator comp;

		CompareModel(GeneralPropertiesComparator comparator) {
			comp = comparator;
		}

		public List getPropertiesList() {
			return comp.getPropertiesList();
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return comp.getPropertiesList().size();
		}

		private boolean isReadonly() {
			EngPropertiesComparator pc = (EngPropertiesComparator) comp;
			return pc.isReadOnly();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("EngineeringCompareDialog.Property");
			}
			if (column == 1) {
				return Messages.getString("EngineeringCompareDialog.Selected");
			}
			if (column == 2) {
				return comp.getLeftName();
			}
			if (column == 3) {
				return comp.getRightName();
			}
			return "";
		}

		/**
		 * Nothing is editable in a read-only comparator; otherwise only the Selected column is
		 * editable, and only for editable holders.
		 */
		public boolean isCellEditable(int row, int col) {
			EngPropertiesComparator pc = (EngPropertiesComparator) comp;
			if (pc.isReadOnly()) {
				return false;
			}
			if (col == 1) {
				EngPropertyHolder holder = (EngPropertyHolder) comp
						.getPropertiesList().get(row);
				return holder.isEditable();
			}
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {
			EngPropertyHolder holder = (EngPropertyHolder) comp
					.getPropertiesList().get(row);

			if (col == 0) {
				return holder.getName();
			}
			if (col == 1) {
				return new Boolean(holder.isSelected());
			}
			if (col == 2) {
				return holder.getLeftValue();
			}
			if (col == 3) {
				return holder.getRightValue();
			}
			return new Integer(row * col);
		}

		public void setValueAt(Object value, int row, int col) {
			if (col == 1) {
				EngPropertyHolder holder = (EngPropertyHolder) comp
						.getPropertiesList().get(row);
				holder.setSelected(((Boolean) value).booleanValue());
			}
		}
	}

	/**
	 * Rebuilds the trees for the newly chosen relational design, shows all objects again and
	 * clears the details table.
	 */
	private class UpdateTreeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			resetDesignsByLogicalSubview();
			cbFilter.setSelectedItem(STATE_ALL);
			updateCompareTable(null);
		}
	}

	/**
	 * Overriding setExpandedState in a class of this package makes that protected JTree method
	 * callable from processExpEvent.
	 */
	class MyJTree extends JTree {

		public MyJTree(TreeModel newModel) {
			super(newModel);
		}

		public MyJTree() {
			super();
		}

		@Override
		protected void setExpandedState(TreePath path, boolean state) {
			super.setExpandedState(path, state);
		}

	}

	// window closing listener
	class ClosingListener extends WindowAdapter {
		/**
		 * Fires after the window is disposed, by close or by the window's close button, and
		 * detaches both tree models.
		 */
		public void windowClosed(WindowEvent ev) {
			unregisterListeners();
		}
	}
}
