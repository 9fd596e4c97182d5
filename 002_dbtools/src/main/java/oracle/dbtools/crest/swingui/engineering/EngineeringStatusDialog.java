/*
 * Builds a non-blocking engineering dialog for one design part: a checkbox tree of its objects on
 * the left, and tabs on the right for options, object info and objects that engineering would
 * delete. The constructor order matters: the tree is built first, then the button row and combos,
 * then the tabs, and only then the deletion list, which needs both the target combo and the text
 * pane. Checkbox listeners write each option straight into the shared Design, so the dialog keeps
 * no option state of its own. Tree selection fills the info pane, and closing the dialog
 * unregisters the tree model's listener.
 */
package oracle.dbtools.crest.swingui.engineering;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.browser.EngineeringCheckEditor;
import oracle.dbtools.crest.swingui.browser.NavigationTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.ide.Ide;

public class EngineeringStatusDialog extends JDialog implements TreeSelectionListener
{
	/**
	 * Left side of the split pane, holding the scrollable tree built by initTreePanel.
	 */
	private JPanel treePanel;
	private ApplicationView appView;
	private DesignPart designPart;
	/**
	 * Tree model over the design part; it registers itself as a listener and must be unregistered
	 * when the dialog closes.
	 */
	private TreeNavigationDesign stdes;
	/**
	 * Target relational design for forward engineering; created only when the part is a
	 * LogicalDesign, so it is null for relational parts.
	 */
	private JComboBox pdcombo;
	/**
	 * Main view and subviews of a logical part; also null for relational parts.
	 */
	private JComboBox ldvcombo;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel buttons;
	/**
	 * Inner panel holding the option checkboxes; created in addOptionsTab and nested into
	 * optionsPanel by initOptions.
	 */
	private JPanel optionsTab;
	/**
	 * Receives generator and mapping text for the selected tree node; the show methods append to
	 * its current text, so callers clear it first.
	 */
	private JTextPane infoTab = new JTextPane();
	/**
	 * Holds the text produced by showObjectsWithOutOrigin; it is empty while shouldBeDeleted is
	 * unchecked.
	 */
	private JTextPane shouldBeDeletedTab;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private Border border1;
	private JScrollPane infoSP = new JScrollPane(infoTab);
	private TitledBorder titledBorder1;
	private Border border2;
	private JTree tree; 
	private TitledBorder titledBorder2;
	private JPanel optionsPanel = new JPanel();
	private JPanel infoPanel = new JPanel();
	private JCheckBox showMappings = new JCheckBox(Messages.getString("EngineeringStatusDialog.ShowMappings")); //$NON-NLS-1$
	private JCheckBox shouldBeDeleted = new JCheckBox(Messages.getString("EngineeringStatusDialog.DeleteGeneratedObjectsWithoutGenerator")); //$NON-NLS-1$
	private JCheckBox engCoordinates = new JCheckBox(Messages.getString("EngineeringStatusDialog.EngineerCoordinates")); //$NON-NLS-1$
	private JCheckBox engGenerated = new JCheckBox(Messages.getString("EngineeringStatusDialog.DoNotEngineerGeneratedObjects")); //$NON-NLS-1$
	private JCheckBox engAsSubView = new JCheckBox(Messages.getString("EngineeringStatusDialog.AsSubView")); //$NON-NLS-1$
	private JCheckBox replaceSpaces = new JCheckBox(Messages.getString("EngineeringStatusDialog.ReplaceSpacesWithUnderscore")); //$NON-NLS-1$
	private JCheckBox capitalNames = new JCheckBox(Messages.getString("EngineeringStatusDialog.TransformNamesIntoCapitals")); //$NON-NLS-1$
	
	/**
	 * The tree needs designPart, initButtons needs the tree model and creates pdcombo, and
	 * showObjectsWithOutOrigin runs last because it reads pdcombo, the shouldBeDeleted state set
	 * in addTabs, and the deletion tab's text pane.
	 */
	public EngineeringStatusDialog(ApplicationView p_av, DesignPart p_dp)
	{
		super(p_av.getFrame());
		appView = p_av;
		designPart = p_dp;
		setTitle(getCaption());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		initTreePanel();
		treePanel.setPreferredSize(new Dimension(350,500));
		tabbedPane.setPreferredSize(new Dimension(400,500));
		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		sp.setLeftComponent(treePanel);
		sp.setRightComponent(tabbedPane);
		// A negative location lets the divider follow the children's preferred sizes, 350 and 400
		// pixels wide.
		sp.setDividerLocation(-1);
		sp.setOneTouchExpandable(true);
		getContentPane().add(sp, BorderLayout.CENTER);
		initButtons();
		addTabs();
		showObjectsWithOutOrigin();
		// pack runs before centerOnScreen so that the dialog size used for centering is final.
		pack();
		centerOnScreen(this);
		addWindowListener(new ClosingListener());
	}

	public String getCaption()
	{
		return Messages.getString("EngineeringStatusDialog.Engineering"); //$NON-NLS-1$
	}	

	/**
	 * Must run after addOptionsTab, which creates optionsTab; it only lays out and titles
	 * components whose state is already set.
	 */
	private void initOptions()
	{
		border1 = new EtchedBorder(EtchedBorder.RAISED);
		titledBorder1 = new TitledBorder(border1, Messages.getString("EngineeringStatusDialog.Options")); //$NON-NLS-1$
		border2 = new EtchedBorder(EtchedBorder.RAISED);
		titledBorder2 = new TitledBorder(border2, Messages.getString("EngineeringStatusDialog.ObjectInfo")); //$NON-NLS-1$

		optionsPanel.setLayout(gridBagLayout1);
		optionsTab.setBorder(titledBorder1);
		optionsTab.setLayout(gridBagLayout2);
		infoPanel.setBorder(titledBorder2);
		infoPanel.setLayout(gridBagLayout3);
        optionsPanel.add(optionsTab, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(16, 12, 0, 10), 4, 25));
		optionsTab.add(shouldBeDeleted, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 4), 0, 0));
		optionsTab.add(engCoordinates, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 82), 20, 0));
		optionsTab.add(engGenerated, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 4, 39), 3, 0));
		optionsTab.add(replaceSpaces, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 4, 39), 3, 0));
		optionsTab.add(capitalNames, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 4, 39), 3, 0));
		// Disable replaceSpaces and capitalNames for physical designs
		if (designPart instanceof RelationalDesign)
		{
			replaceSpaces.setEnabled(false);
			capitalNames.setEnabled(false);
		}
		optionsPanel.add(infoPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 15.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 11, 10), 8, 3));
		infoPanel.add(infoSP, new GridBagConstraints(0, 1, 1, 1, 1.0, 20.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 10, 3, 8), 209, 117));
		infoPanel.add(showMappings, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 0, 94), 5, 0));
	}
	
	/**
	 * The tree is editable so the EngineeringCheckEditor can toggle node checkboxes; the dialog
	 * itself listens for selection to refresh the info pane.
	 */
	private void initTreePanel()
	{
		treePanel = new JPanel(new BorderLayout());
		stdes = new TreeNavigationDesign(designPart);
		tree = new JTree(stdes);
		tree.setEditable(true);
		NavigationTreeRenderer ntr = new NavigationTreeRenderer();
		tree.setCellRenderer(ntr);
		EngineeringCheckEditor editor = new EngineeringCheckEditor();
		tree.setCellEditor(editor); 		
		JScrollPane treeSP = new JScrollPane(tree);
		treePanel.add(treeSP,BorderLayout.CENTER);
		tree.addTreeSelectionListener(this);
	}

	/**
	 * Builds the bottom row, whose content depends on the part type: a logical part gets the view
	 * combo, target relational combo and subview checkbox, and a relational part gets its own name
	 * and its logical model's name. Any other part type gets only Close and a spacer.
	 */
	private void initButtons()
	{
		buttons = new JPanel(new FlowLayout());
		JButton cancel = new JButton(Messages.getString("EngineeringStatusDialog.Close")); //$NON-NLS-1$
		cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancel.setMnemonic(KeyEvent.VK_C);
		cancel.addActionListener(new CancelAction());
		buttons.add(cancel);
		JLabel l = new JLabel();
		l.setPreferredSize(new Dimension(15,10));
		buttons.add(l);
		JButton engineer = new JButton(Messages.getString("EngineeringStatusDialog.EngineerTo")); //$NON-NLS-1$
		engineer.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		engineer.addActionListener(new EngineerAction());
		// Every toggle writes straight to the design, so the setting is stored there and not in
		// this dialog.
		engAsSubView.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
            {
	            designPart.getDesign().setEngineerAsSubView(engAsSubView.isSelected());
            }
		});
		if (designPart instanceof LogicalDesign)
		{
			ldvcombo = new JComboBox();
			// The listener is attached before the combo is filled, so selection events during
			// filling can run resetEngAsSubView; the explicit branch below then sets the final
			// state from the current view.
			ldvcombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
                {
					resetEngAsSubView();
                }
			});
			fillComboWithDPVs(designPart, ldvcombo);
			buttons.add(ldvcombo);
			buttons.add(engineer);
			RelationalDesign[] rds = (RelationalDesign[]) getDesign().getRelationalDesigns().toArray();
			pdcombo = new JComboBox(rds);
			pdcombo.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			// The selection is set before the listener is added, so no deletion list is built here
			// while the deletion tab does not exist yet.
			pdcombo.setSelectedItem(getDesign().getRelationalDesign());
			buttons.add(pdcombo);
			pdcombo.addActionListener(new ActionListener()
			{
	            public void actionPerformed(ActionEvent e)
	            {
		            showObjectsWithOutOrigin();
	            }});
			// Engineering from a subview defaults to engineering as a subview; from the main view
			// the option is forced off and disabled, matching resetEngAsSubView.
			if (designPart.getMainView() != appView.getCurrentDPV())
			{
				engAsSubView.setSelected(true);
				designPart.getDesign().setEngineerAsSubView(true);
			}
			else
			{
				engAsSubView.setSelected(false);
				engAsSubView.setEnabled(false);
				designPart.getDesign().setEngineerAsSubView(false);					
			}		
			buttons.add(engAsSubView);
		}
		else if(designPart instanceof RelationalDesign)
		{
			JLabel name = new JLabel(designPart.getName() + "    "); //$NON-NLS-1$
			buttons.add(name);
			buttons.add(engineer);
			JLabel logicalModel = new JLabel(Messages.getString("EngineeringStatusDialog.LogicalModel") + getDesign().getLogicalDesign().getName()); //$NON-NLS-1$
			buttons.add(logicalModel);
			// For a relational part the checkbox only mirrors the stored flag; its listener still
			// writes any change back to the design.
			engAsSubView.setSelected(designPart.getDesign().isEngineerAsSubView());
			buttons.add(engAsSubView);
		}
		getContentPane().add(buttons,BorderLayout.SOUTH);
	}
	
	/**
	 * The order is required: addOptionsTab creates optionsTab and wires the checkboxes before
	 * initOptions lays them out, and the options tab is added first so it becomes the first tab.
	 */
	private void addTabs()
	{
		addOptionsTab();
		initOptions();
		addShouldBeDeletedTab();
	}
	
	private void addShouldBeDeletedTab()
	{
		shouldBeDeletedTab = new JTextPane();
		tabbedPane.add(Messages.getString("EngineeringStatusDialog.ObjectsThatWillBeDeleted"), new JScrollPane(shouldBeDeletedTab)); //$NON-NLS-1$
	}

	private void addOptionsTab()
	{
		optionsTab = new JPanel();
		// The tab shows optionsPanel, which initOptions later fills with optionsTab and the info
		// panel.
		tabbedPane.add(Messages.getString("EngineeringStatusDialog.Options"), optionsPanel); //$NON-NLS-1$
		initOptionsTab();
	}
	
	private void initOptionsTab()
	{
		initShowMappings();
		initShouldBeDeleted();
		initEngineerCoordinates();
		initEngineerGenerated();
		initReplaceSpaces();
		initCapitalNames();
	}
	
	/**
	 * The dialog is centered horizontally and placed one third down the screen; for example, a
	 * 1920x1080 screen and a 750x540 dialog give x = (1920-750)/2 = 585 and y = (1080-540)/3 =
	 * 180.
	 */
	public void centerOnScreen(JDialog d)
	{
		java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();

		Dimension screen = toolkit.getScreenSize();

		Dimension dialog = d.getSize();

		d.setLocation(new java.awt.Point((screen.width - dialog.width) / 2,(screen.height - dialog.height) / 3));
	}

	/**
	 * The initial state comes from the design; a toggle stores the new value and redraws the info
	 * pane for the current selection, so mappings appear or disappear at once.
	 */
	void initShowMappings()
	{
		showMappings.setSelected(designPart.getDesign().isShowMappingsInEngineeringDialog());
		showMappings.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
				designPart.getDesign().setShowMappingsInEngineeringDialog(showMappings.isSelected());
				showInfo();
		}
					});	
	}

	/**
	 * Toggling rebuilds the deletion list immediately, or clears it when unchecked.
	 */
	void initShouldBeDeleted()
	{
		shouldBeDeleted.setSelected(designPart.getDesign().isDeleteWithoutOrigin());
		shouldBeDeleted.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
				designPart.getDesign().setDeleteWithoutOrigin(shouldBeDeleted.isSelected());
				showObjectsWithOutOrigin();
		}
					});	
	}

	/**
	 * A logical part lists the relational objects of the target chosen in pdcombo; any other part
	 * lists the objects of the design's logical model. Moving the caret to 0 scrolls the pane back
	 * to the top.
	 */
	private void showObjectsWithOutOrigin()
	{
		if (shouldBeDeleted.isSelected())
		{
			if (designPart instanceof LogicalDesign)
				showRelObjectsWithOutOrigin((RelationalDesign)pdcombo.getSelectedItem());
			else
				showLogObjectsWithOutOrigin();
			shouldBeDeletedTab.setCaretPosition(0);
		}
		else shouldBeDeletedTab.setText(""); //$NON-NLS-1$
	}

	/**
	 * Views are compared by identity against the part's main view: any subview enables and selects
	 * the subview option, and the main view clears and disables it, storing the result in the
	 * design each time.
	 */
	private void resetEngAsSubView()
	{
	    if (designPart.getMainView() != ldvcombo.getSelectedItem())
	    {
	    	engAsSubView.setEnabled(true);
	        engAsSubView.setSelected(true);
	        designPart.getDesign().setEngineerAsSubView(true);
	    }
	    else
	    {
	    	engAsSubView.setSelected(false);
	    	engAsSubView.setEnabled(false);
	        designPart.getDesign().setEngineerAsSubView(false);					
	    }		
    }

	/**
	 * Sections are appended in a fixed order: entities, candidate keys, relations, then
	 * attributes, and each section starts with its heading even when it has no entries.
	 */
	private void showLogObjectsWithOutOrigin()
	{
		LogicalDesign ld = designPart.getDesign().getLogicalDesign();
		
		StringBuffer sb = new StringBuffer(getDelEntitiesText(ld));
		sb.append(getDelCandidateKey(ld));
		sb.append(getDelRelationsText(ld));
		sb.append(getDelAttributesText(ld));
		shouldBeDeletedTab.setText(sb.toString());
	}

	/**
	 * Sections run as tables, indexes, foreign keys, then columns, each starting with its heading.
	 */
	private void showRelObjectsWithOutOrigin(RelationalDesign rd)
	{
		StringBuffer sb = new StringBuffer(getDelTablesText(rd));
		sb.append(getDelIndexesText(rd));
		sb.append(getDelFKeysText(rd));
		sb.append(getDelColumnsText(rd));
		shouldBeDeletedTab.setText(sb.toString());
	}

	void initEngineerCoordinates()
	{
		engCoordinates.setSelected(designPart.getDesign().isEngineerCoordinates());
		engCoordinates.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
				designPart.getDesign().setEngineerCoordinates(engCoordinates.isSelected());
		}
					});	
	}

	/**
	 * The checkbox starts disabled. Its meaning is inverted when stored, so checking "do not
	 * engineer generated" stores false through setEngineerGenerated.
	 */
	void initEngineerGenerated()
	{
		engGenerated.setEnabled(false);
		engGenerated.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
		{
			designPart.getDesign().setEngineerGenerated(!engGenerated.isSelected());
		}
					});	
	}
	
	private void initReplaceSpaces()
	{
		if (designPart instanceof LogicalDesign)
		{
			replaceSpaces.setSelected(designPart.getDesign().isReplaceSpaces());
			replaceSpaces.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				designPart.getDesign().setReplaceSpaces(replaceSpaces.isSelected());
			}
						});	
		}
	}
	
	private void initCapitalNames()
	{
		if (designPart instanceof LogicalDesign)
		{
			capitalNames.setSelected(designPart.getDesign().isCapitalNames());
			capitalNames.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				designPart.getDesign().setCapitalNames(capitalNames.isSelected());
			}
						});	
		}
	}
/************* SpringLayout management routines *******************/	
	SpringLayout getOptionsLayout()
	{
		return (SpringLayout)optionsTab.getLayout();
	}
	
	/**
	 * Pins the component at a fixed x and y inside a SpringLayout by giving both edges constant
	 * springs.
	 */
	protected void setObjectConstraints(SpringLayout l, Component c, int x, int y)
	{
		SpringLayout.Constraints cns = l.getConstraints(c);
		cns.setX(Spring.constant(x));
		cns.setY(Spring.constant(y));
	}

	/**
	 * For a logical part the chosen target relational design is stored in the design before the
	 * run is logged. The dialog disposes itself only when modal; a modeless dialog stays open
	 * after engineering.
	 */
	private void engineer()
	{
		if (designPart instanceof LogicalDesign)
		{
			RelationalDesign rd = (RelationalDesign)pdcombo.getSelectedItem();
			getDesign().setRelationalDesign(rd);
			ApplicationView.log(Messages.getString("EngineeringStatusDialog.ForwardEngineering")); //$NON-NLS-1$
			Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if(designPart instanceof RelationalDesign)
		{
		}
		if (isModal())
		{			
			// The model is unregistered explicitly before dispose; the ClosingListener calls
			// unregisterAsListener again when the window closes.
			stdes.unregisterAsListener();
			dispose();
		}
	}
	
	private Design getDesign()
	{
		return designPart.getDesign();
	}
	
	private class EngineerAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			engineer();
		}
	}
	
	private class CancelAction implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			dispose();
		}
	}

	/**
	 * The info pane is cleared and rebuilt on each selection: placeholders are unwrapped to their
	 * design object, logical objects show their generator and, when enabled, their mappings, and
	 * physical objects show their generator and engineered counterpart. Nodes of other types leave
	 * the pane empty.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		Object par = tse.getPath().getLastPathComponent();
		infoTab.setText(""); //$NON-NLS-1$
		if (par instanceof DesignObjectPlaceHolder)
			par = ((DesignObjectPlaceHolder)par).getDesignObject();
		if (par != null && shouldShowObjectInfo(par))
		{
			if (belongsToLogical(par))
			{
				showGenerator((DesignObject)par);
				if (showMappings.isSelected())
					showMappings((DesignObject)par);
			}
			else
				showGeneratorRel((DesignObject)par);
		}		
		infoTab.setCaretPosition(0);
	}		

	/**
	 * Repeats the selection logic for the current selection so that toggling showMappings
	 * refreshes the pane; nothing happens when no node is selected.
	 */
	public void showInfo()
	{
		TreePath tp = tree.getSelectionPath();
		if(tp != null)
		{
			Object par = tp.getLastPathComponent();
			infoTab.setText(""); //$NON-NLS-1$
			if (par instanceof DesignObjectPlaceHolder)
				par = ((DesignObjectPlaceHolder)par).getDesignObject();
			if (par != null && shouldShowObjectInfo(par))
			{
				if (belongsToLogical(par))
				{
					showGenerator((DesignObject)par);
					if (showMappings.isSelected())
						showMappings((DesignObject)par);
				}
				else
					showGeneratorRel((DesignObject)par);
			}		
			infoTab.setCaretPosition(0);
		}
	}

	/**
	 * Only Entity, Attribute, Relation, CandidateKey, Table, Column, FKIndexAssociation and Index
	 * get object info; any other node, such as a folder, does not.
	 */
	private boolean shouldShowObjectInfo(Object o)
	{
		if (belongsToLogical(o))
			return true;
		if (belongsToPhysical(o))
			return true;
		return false;
	}
	
	private boolean belongsToLogical(Object o)
	{
		if (o instanceof Entity || o instanceof Attribute ||  o instanceof Relation || o instanceof CandidateKey)
			return true;
		return false;
	}

	private boolean belongsToPhysical(Object o)
	{
		if (o instanceof Table || o instanceof Column || o instanceof FKIndexAssociation || o instanceof Index)
			return true;
		return false;
	}
	
	private void showGenerator(DesignObject dobj)
	{
		String text = infoTab.getText();
		StringBuffer sb = new StringBuffer(text);
		// A generator whose long name equals "None", compared case-insensitively, gets its own
		// message instead of the name.
		if ("None".equalsIgnoreCase(dobj.getGeneratorLongName())) //$NON-NLS-1$
			sb.append(Messages.getString("EngineeringStatusDialog.GeneratorNameNone")); //$NON-NLS-1$
		else sb.append(Messages.getString("EngineeringStatusDialog.GeneratorName")).append(dobj.getGeneratorLongName()); //$NON-NLS-1$
		infoTab.setText(sb.toString());
	}

	/**
	 * Always appends the generator name, then for columns, tables and foreign keys the engineered
	 * logical attribute, entity or relation when one is set.
	 */
	private void showGeneratorRel(DesignObject dobj)
	{
		String text = infoTab.getText();
		StringBuffer sb = new StringBuffer(text);
		sb.append(Messages.getString("EngineeringStatusDialog.GeneratorName")).append(dobj.getGeneratorLongName()); //$NON-NLS-1$
		if (dobj instanceof Column)
		{
			Column column = (Column)dobj;
			Attribute a = column.getEngAttribute();
			if (a != null)
				sb.append(Messages.getString("EngineeringStatusDialog.CorrespondingAttribute")).append(a.getLongName()); //$NON-NLS-1$
		}
		else if (dobj instanceof Table)
		{
			Table t = (Table)dobj;
			Entity e = t.getEngEntity();
			if (e != null)
				sb.append(Messages.getString("EngineeringStatusDialog.CorrespondingEntity")).append(e.getLongName()); //$NON-NLS-1$
		}
		else if (dobj instanceof FKIndexAssociation)
		{
			FKIndexAssociation fka = (FKIndexAssociation)dobj;
			Relation r = fka.getEngRelation();
			if (r != null)
				sb.append(Messages.getString("EngineeringStatusDialog.CorrespondingRelation")).append(r.getLongName()); //$NON-NLS-1$
		}
		infoTab.setText(sb.toString());
	}

	/**
	 * When the object has no mappings nothing is added, not even the heading. Only mappings owned
	 * by this object are listed, and if none are owned the heading is followed by " NONE".
	 */
	private void showMappings(DesignObject dobj)
	{
		List l = getDesign().getExtendedMap().getOrCreateCollector(dobj).getAllMappings();
		if (l.size() > 0)
		{
			String text = infoTab.getText();
			StringBuffer sb = new StringBuffer(text);
			boolean isAnyMapping = false;
			sb.append(Messages.getString("EngineeringStatusDialog.Targets")); //$NON-NLS-1$
			for(Iterator iterator = l.iterator(); iterator.hasNext();)
			{
				XtdMapping map = (XtdMapping) iterator.next();
				DesignObject owner = map.getOwnerObject();
				if (owner != null && owner == dobj)
				{
					isAnyMapping = true;
					DesignObject target = map.getObjectMappedTo(dobj);
					if (target != null)
					{
						// Attribute targets are listed only when they are columns, written as
						// part.table.column; targets of other objects are written as part.name.
						if (dobj instanceof Attribute)
						{
							if (target instanceof Column)
							{
								Column col = (Column)target;
								sb.append("\n   ").append(col.getDesignPart().getName() + "." + col.getContainer().getName() + ".").append(target.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
							}
						}
						else sb.append("\n   ").append(target.getDesignPart().getName() + ".").append(target.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
			if (!isAnyMapping)
				sb.append(" NONE"); //$NON-NLS-1$
			infoTab.setText(sb.toString());
		}
	}
	
	/**
	 * Lists every table whose generator is not alive, one indented name per line under the
	 * heading.
	 */
	private String getDelTablesText(RelationalDesign rd)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.Tables")); //$NON-NLS-1$
		for (Iterator iterator = rd.getTableSet().iterator(); iterator.hasNext();)
		{
			DesignObject obj = (DesignObject) iterator.next();
			if (!obj.hasAliveGenerator())
				sb.append("  " + obj.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
	
	/**
	 * A column is listed when its table survives but its own generator is not alive. Otherwise, a
	 * foreign key column with exactly one association is listed when that association, its remote
	 * table or its key object has no alive generator.
	 */
	private String getDelColumnsText(RelationalDesign rd)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.ColumnsThatDontBelongToDeletedTables")); //$NON-NLS-1$
		for (Iterator iterator = rd.getColumnSet().iterator(); iterator.hasNext();)
		{
			Column col = (Column)iterator.next();
			if (col.getContainer().hasAliveGenerator() && !col.hasAliveGenerator())
				sb.append("  " + col.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (col.isFKColumn() && col.getAssociationsCount() == 1)
			{
				FKIndexAssociation fka = col.getFKIndexAssociation();
				if (fka != null)
					if (!fka.hasAliveGenerator() || !fka.getRemoteTable().hasAliveGenerator() || !fka.getKeyObject().hasAliveGenerator())
						sb.append("  " + col.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return sb.toString();
	}

	/**
	 * A foreign key is listed when its own generator is dead, or when its owning table, remote
	 * table or key object has no alive generator.
	 */
	private String getDelFKeysText(RelationalDesign rd)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.ForeignKeys")); //$NON-NLS-1$
		for (Iterator iterator = rd.getFKIndexAssociationSet().iterator(); iterator.hasNext();)
		{
			FKIndexAssociation fka = (FKIndexAssociation)iterator.next();
			if (!fka.hasAliveGenerator())
				sb.append("  " + fka.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (!fka.getContainerWithKeyObject().hasAliveGenerator() || !fka.getRemoteTable().hasAliveGenerator() || !fka.getKeyObject().hasAliveGenerator())
				sb.append("  " + fka.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	/**
	 * FK indexes are skipped, as are indexes whose container has no alive generator.
	 */
	private String getDelIndexesText(RelationalDesign rd)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.Indexes")); //$NON-NLS-1$
		for (Iterator iterator = rd.getGlobalIndexSet().iterator(); iterator.hasNext();)
		{
			Index ind = (Index)iterator.next();
			if (!ind.isFK() && ind.getContainerWithKeyObject().hasAliveGenerator() && !ind.hasAliveGenerator())
				sb.append("  " + ind.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	private String getDelEntitiesText(LogicalDesign ld)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.Entities")); //$NON-NLS-1$
		for (Iterator iterator = ld.getEntitySet().iterator(); iterator.hasNext();)
		{
			Entity obj = (Entity) iterator.next();
			if (!obj.hasAliveGenerator())
				sb.append("  " + obj.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}
	
	/**
	 * A non-FK attribute is listed when its entity survives but its own generator is dead. An FK
	 * attribute is listed when its delegate element, its relation or the entity at the relation's
	 * other end has no alive generator.
	 */
	private String getDelAttributesText(LogicalDesign ld)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.AttributesThatDontBelongToDeletedEntities")); //$NON-NLS-1$
		for (Iterator iterator = ld.getAttributeSet().iterator(); iterator.hasNext();)
		{
			Attribute attr = (Attribute)iterator.next();
			if (!attr.isFKAttribute() && attr.getContainer().hasAliveGenerator() && !attr.hasAliveGenerator())
				sb.append("  " + attr.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (attr.isFKAttribute() && !attr.getDelegateElement().hasAliveGenerator())
				sb.append("  " + attr.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (attr.isFKAttribute())
			{
				Relation r = attr.getRelation();
				if (r != null)
				{
					if (!r.hasAliveGenerator())
						sb.append("  " + attr.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					else
					{
						// Walks from the attribute's owning entity to its end point, then to the
						// opposite end point, then to that end's entity; for a relation A–B with
						// the attribute in B, this checks A.
						Entity ent = r.getEntity(r.getOtherEndPoint(r.getEndPointFor((Entity)attr.getContainerWithKeyObject())));
						if (!ent.hasAliveGenerator())
							sb.append("  " + attr.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Lists candidate keys whose generator is dead while the owning entity's generator is alive.
	 */
	private String getDelCandidateKey(LogicalDesign ld)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.CnadidateKeys")); //$NON-NLS-1$
		for (Iterator iterator = ld.getGlobalCandidateKeySet().iterator(); iterator.hasNext();)
		{
			CandidateKey ck = (CandidateKey)iterator.next();
			if (ck.getContainerWithKeyObject().hasAliveGenerator() && !ck.hasAliveGenerator())
				sb.append("  " + ck.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	/**
	 * A relation is listed when its own generator is dead, or when either end entity, at index 0
	 * or 1, has no alive generator.
	 */
	private String getDelRelationsText(LogicalDesign ld)
	{
		StringBuffer sb = new StringBuffer(Messages.getString("EngineeringStatusDialog.Relations")); //$NON-NLS-1$
		for (Iterator iterator = ld.getRelationSet().iterator(); iterator.hasNext();)
		{
			Relation r = (Relation)iterator.next();
			if (!r.hasAliveGenerator())
				sb.append("  " + r.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (!r.getEntity(0).hasAliveGenerator() || !r.getEntity(1).hasAliveGenerator())
				sb.append("  " + r.getLongName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.toString();
	}

	/**
	 * Runs after dispose, whether from Close, engineer or the window close button, so the tree
	 * model stops listening to the design.
	 */
	class ClosingListener extends WindowAdapter
	{
		public void windowClosed(WindowEvent we)
		{
			stdes.unregisterAsListener();
		}
	}
	
	/**
	 * The main view goes first, then each subview unwrapped from its placeholder; the current
	 * application view is then selected.
	 */
	private void fillComboWithDPVs(DesignPart dp, JComboBox comboBox)
	{
		comboBox.addItem(dp.getMainView());
		for(Iterator iterator = dp.getDesignSubviews().iterator(); iterator.hasNext();)
		{
			DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder)iterator.next();
			comboBox.addItem(holder.getDesignPartView());
		}
		comboBox.setSelectedItem(appView.getCurrentDPV());
	}
}
