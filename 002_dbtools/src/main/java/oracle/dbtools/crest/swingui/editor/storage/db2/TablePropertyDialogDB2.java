/*
 * Swing dialog for editing a DB2 table proxy's storage properties across several tabs: a general
 * tab (owner, tablespace, database, procedures, audit, CCSID, label), catalog statistics, design
 * statistics, a read-only space calculation report, comments and instance descriptor columns. The
 * constructor builds the widgets, then initProperties copies the proxy's values into them, and
 * setProperties writes the widget values back and refreshes the space report. Instance descriptor
 * edits go only to the private working list eList, which the table model and the add, remove, move
 * and properties actions share. setProperties alone applies that list to the proxy, removing
 * dropped columns, registering new ones and reordering the rest.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

public class TablePropertyDialogDB2 extends AbstractDB2PropertyDialog {

	
	/**
	 * The storage proxy being edited; assigned from the constructor's object argument only after
	 * the superclass constructor has returned.
	 */
	protected TableProxyDB2 table;

	protected JComboBox cbOwner;
	protected JComboBox cbTableSpace;
	protected JComboBox cbDataBase;
	protected JIntegerField ifObid;
	protected JTextField tfEditProc;
	protected JTextField tfValidProc;
	protected JComboBox cbAudit;
	protected JComboBox cbDataCapture;
	protected JComboBox cbRestrictOnDrop;
	protected JComboBox cbCCSID;
	protected JTextField tfLabel;
	
	protected JPanel columns;
	protected JPanel indices;

	protected JPanel catalogStats;
	protected JPanel designStats;
	protected JList columnList;
	protected JList indexList;
	protected DefaultListModel columnListModel;
	protected DefaultListModel indexListModel;
	
	protected JIntegerField ifCARDF;
	protected JTextField tfCreatedBy;
	protected JIntegerField ifRecLength;
	protected JIntegerField ifNPAGES;
	protected JIntegerField ifPCTPAGES;
	
	protected JIntegerField ifMaxRows;
	protected JIntegerField ifInitialRows;
  protected JDecimalField dfAURInsert;
  protected JDecimalField dfAURDelete;
  protected JDecimalField dfAURNetGrowth;
  protected JDecimalField dfAGInsert;
  protected JDecimalField dfAGDelete;
  protected JDecimalField dfAGData;
	protected JIntegerField ifGrowthHorizon;
	protected JIntegerField ifPCTFilling;
	protected JComboBox cbGrowthMethod;
	protected JComboBox cbInsertMethod;
	protected JTextPane taSpaceCalcs;
	protected JPanel spaceCalcs;
	protected JCheckBox chbUsePCTFilling;
	private JPanel instDescriptorPanel;
	/**
	 * Working copy of the instance descriptor columns, shown by ElementModel and changed by the
	 * toolbar actions; the proxy's own column set is touched only in setProperties.
	 */
	private List eList;
	private JTable etable;
	
	protected JScrollPane spSpaceCalcs;
	
	protected JScrollPane spColumns;
	protected JScrollPane spIndices;
	/**
	 * Model comment values captured in initProperties; setProperties compares the edited text
	 * against them to decide whether the user changed anything.
	 */
	private String commentInRDBMS;
  private String comment;
	/**
	 * Last suffix number handed out by generateName, so names keep counting up after rows are
	 * removed.
	 */
	private int attrCounter = 0;
	private JButton bnPermissions;
	/**
	 * Permissions dialog created on the first button press and reused afterwards.
	 */
	private PermissionsPropertyDialogDB2 dialog;


	public TablePropertyDialogDB2(ApplicationView av, StorageDesign design, StorageObject object) {
		super(av, design, object);
		
		// The cast assumes every object passed to this dialog is a TableProxyDB2.
		table = (TableProxyDB2)object;
		setHeight(470);
		initCommentsView(190);
		initCommentsInRDBMS(190);
		// Creates the space calculation text pane; it must exist before initProperties, whose
		// final step writes the report into it.
		initSpaceCalcsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last, so every widget built above and in the overridden init methods already exists
		// when values are loaded into it.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TablePropertyDialogDB2.TableProperties");
	}
	
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initTableSpace();
		initDataBase();
		initOBID();
		initEditProc();
		initValidProc();
		initAudit();
		initDataCapture();
		initRestrictOnDrop();
		initCCSID();
		initLabel();
		// Guarded by a null check on table, so nothing is written when table is still unset;
		// initProperties and setProperties call it again to refresh the report.
		initSpaceCalcs();
		if (isEditable()) {
			initPropagatePropsButton();
		}
		initPermissionsButton();
	}
	
	 protected void initOwner() {
		 JButton bnOwnerProperties = new JButton("...");
		 bnOwnerProperties.setPreferredSize(new Dimension(30, 20));
		 bnOwnerProperties.setToolTipText(Messages.getString("TablePropertyDialogDB2.OwnerProperties"));
		 bnOwnerProperties.setMargin(new Insets(0,0,5,0));
		 general.add(bnOwnerProperties);		 
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.Owner"));
		 general.add(label);
		 cbOwner = new JComboBox();
		 setBG(cbOwner);
		 if (getStorageDesign() != null) { 
			 fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
		 }
		 // Removes the design's PUBLIC owner from the choices, so it is not offered as the table's
		 // owner.
		 cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC")); 
		 // The combo is 40 pixels narrower than the name field, leaving room on the same row for
		 // the 30-pixel-wide "..." button.
		 cbOwner.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
		 general.add(cbOwner);
		 // The last argument is the vertical position shared by the label and its widgets, so they
		 // line up on one row; rows in this tab step by 30, from 50 to 350.
		 setLabelConstraints(label, 50);
		 setObjectConstraints(cbOwner, getDialogWidth() - 15 - tfName.getPreferredSize().width, 50);
		 setObjectConstraints(bnOwnerProperties, 50);

		 bnOwnerProperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object owner = cbOwner.getSelectedItem();
				// Only a real Owner opens a dialog; a null or other selection does nothing.
				if (owner != null && owner instanceof Owner) {
					((Owner) owner).showPropertyDialog();
				}
			}
			
		});
	}
	
	protected void initTableSpace() {
		 JButton bnTableSpaceProperties = new JButton("...");
		 bnTableSpaceProperties.setPreferredSize(new Dimension(30, 20));
		 bnTableSpaceProperties.setToolTipText(Messages.getString("TablePropertyDialogDB2.TablespaceProperties"));
		 bnTableSpaceProperties.setMargin(new Insets(0,0,5,0));
		 general.add(bnTableSpaceProperties);		 
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.TableSpace"));
		 general.add(label);
		 cbTableSpace = new JComboBox();
		 setBG(cbTableSpace);
		 if (getStorageDesign() != null) {
			 fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		 }
		 cbTableSpace.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
		 // When a tablespace is picked, ComboListener moves the database combo to that
		 // tablespace's database.
		 cbTableSpace.addActionListener(new ComboListener());
		 general.add(cbTableSpace);
		 setLabelConstraints(label, 80);
		 setObjectConstraints(cbTableSpace, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);
		 setObjectConstraints(bnTableSpaceProperties, 80);

		 bnTableSpaceProperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object ts = cbTableSpace.getSelectedItem();
				if (ts != null && ts instanceof TableSpaceDB2) {
					((TableSpaceDB2) ts).showPropertyDialog();
				}
			}
			
		});
	 }

     protected void initDataBase() {
		 JButton bnDataBaseProperties = new JButton("...");
		 bnDataBaseProperties.setPreferredSize(new Dimension(30, 20));
		 bnDataBaseProperties.setToolTipText(Messages.getString("TablePropertyDialogDB2.DataBaseProperties"));
		 bnDataBaseProperties.setMargin(new Insets(0,0,5,0));
		 general.add(bnDataBaseProperties);		 
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.DataBase"));
		 general.add(label);
		 cbDataBase = new JComboBox();
		 setBG(cbDataBase);
		 if (getStorageDesign() != null) {
			 fillComboItems(getStorageDesign().getDataBaseSet().toArray(), cbDataBase);
		 }
		 cbDataBase.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
		 // Disabled, so the database cannot be picked directly; it only follows the tablespace
		 // through ComboListener. setProperties never reads this combo.
		 cbDataBase.setEnabled(false); 
		 general.add(cbDataBase);
		 setLabelConstraints(label, 110);
		 setObjectConstraints(cbDataBase, getDialogWidth() - 15 - tfName.getPreferredSize().width, 110);
		 setObjectConstraints(bnDataBaseProperties, 110);

		 bnDataBaseProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object db = cbDataBase.getSelectedItem();
				if (db != null && db instanceof DataBaseDB2) {
					((DataBaseDB2) db).showPropertyDialog();
				}
			}
			
		});
	 }

	 protected void initOBID() {
		 JLabel label = new JLabel("OBID");
		 general.add(label);
		 ifObid = new JIntegerField(0, 26);
		 general.add(ifObid);
		 setLabelConstraints(label, 140);
		 setObjectConstraints(ifObid, 140);
	 }
	 
	 protected void initEditProc() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.EditProc"));
		 general.add(label);
		 tfEditProc = new JTextField("", 26);
		 general.add(tfEditProc);
		 setLabelConstraints(label, 170);
		 setObjectConstraints(tfEditProc, 170);
	 }

	 protected void initValidProc() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.ValidProc"));
		 general.add(label);
		 tfValidProc = new JTextField("", 26);
		 general.add(tfValidProc);
		 setLabelConstraints(label, 200);
		 setObjectConstraints(tfValidProc, 200);
	 }

	 protected void initAudit() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.Audit"));
		 general.add(label);
		 cbAudit = new JComboBox(TableProxyDB2.getAuditChoices());
		 setBG(cbAudit);
		 // Full-width combos copy the name field's preferred size so they line up with the text
		 // fields.
		 cbAudit.setPreferredSize(tfName.getPreferredSize());
		 general.add(cbAudit);
		 setLabelConstraints(label, 230);
		 setObjectConstraints(cbAudit, 230);
	 }
	 
	 protected void initDataCapture() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.DataCapture"));
		 general.add(label);
		 cbDataCapture = new JComboBox(TableProxyDB2.getDataCaptureValues());
		 setBG(cbDataCapture);
		 cbDataCapture.setPreferredSize(tfName.getPreferredSize());
		 general.add(cbDataCapture);
		 setLabelConstraints(label, 260);
		 setObjectConstraints(cbDataCapture, 260);
	 }

	 protected void initRestrictOnDrop() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.DropRestrict"));
		 general.add(label);
		 // setProperties stores true for YES_NO[0] and false for anything else, and initProperties
		 // maps back the same way.
		 cbRestrictOnDrop = new JComboBox(YES_NO);
		 setBG(cbRestrictOnDrop);
		 cbRestrictOnDrop.setPreferredSize(tfName.getPreferredSize());
		 general.add(cbRestrictOnDrop);
		 setLabelConstraints(label, 290);
		 setObjectConstraints(cbRestrictOnDrop, 290);
	 }

	 protected void initCCSID() {
		 JLabel label = new JLabel("CCSID");
		 general.add(label);
		 cbCCSID = new JComboBox(TableProxyDB2.getCcsidValues());
		 setBG(cbCCSID);		 
		 cbCCSID.setPreferredSize(tfName.getPreferredSize());
		 general.add(cbCCSID);
		 setLabelConstraints(label, 320);
		 setObjectConstraints(cbCCSID, 320);
	 }

	 protected void initLabel() {
		 JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.Label"));
		 general.add(label);
		 tfLabel = new JTextField("", 26);
		 general.add(tfLabel);
		 setLabelConstraints(label, 350);
		 setObjectConstraints(tfLabel, 350);
	 }
	 
	 /**
	  * Shown only when the dialog is editable (see initGeneralView).
	  */
	 private void initPropagatePropsButton() {
	     JButton bnPropProps = new JButton(Messages.getString("TablePropertyDialogDB2.PropagateProperties"));
	     bnPropProps.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
	     bnPropProps.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	          // The propagation targets are every table proxy in the storage design except the one
	          // being edited.
	          List dependObjs = new ArrayList();
	          dependObjs.addAll(getStorageDesign().getTableProxySet().getElements());
	          dependObjs.remove(table);
	          new PropertiesPropagationDialog(getAppView(), table, dependObjs).showDialog();
	        }
	      });
	    general.add(bnPropProps);
	    // Sits on the row at 390 below the last field row, to the left of the permissions button
	    // at x 265.
	    setObjectConstraints(bnPropProps, 10, 390);
	 }
	
	 private void initPermissionsButton() {
	    bnPermissions = new JButton(Messages.getString("TablePropertyDialogDB2.Permissions"));
	    bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
	    // PermissionsListener builds the permissions dialog lazily and reuses it.
	    bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 265, 390);
	 }
	
	@Override
	protected void addTabs() {
		initCatalogStatsView();
		initDesignStatsView();
		initInstanceDescriptorView();
	}
	
	private void initInstanceDescriptorView(){
		instDescriptorPanel = new JPanel();
		// The tab's enabled state is set later in initProperties, depending on the underlying
		// table.
		this.getPane().addTab(Messages.getString("TablePropertyDialogDB2.InstanceDescriptor"), instDescriptorPanel);
		initInstanceDescriptor();
		
	}

	private void initInstanceDescriptor() {
		ElementModel emodel = new ElementModel();
		// Created here, so initProperties and the actions depend on this method having run through
		// addTabs before them.
		eList = new ArrayList();

		//2. Create the table
		etable = new JTable(emodel);
		etable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		etable.setFocusTraversalKeysEnabled(false);
		TableColumnModel eColumnModel = etable.getColumnModel();
		eColumnModel.getColumn(0).setPreferredWidth(400);
		eColumnModel.getColumn(1).setPreferredWidth(300);
		
		etable.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent e) {
				// A double click on a row opens that column's property dialog, the same as
				// PropertiesAction; no new dialog opens if the column already reports one as
				// visible.
				if(e.getClickCount() == 2){
					final int index = etable.getSelectedRow();
					// The bounds check guards against a stale selection after rows were removed
					// from eList.
					if (index != -1 && (eList.size()>0) && index<eList.size()) {
						InstanceDescriptorColumnDB2 element = (InstanceDescriptorColumnDB2)eList.get(index);
						if (!element.isDialogVisible()){
						InstanceDescriptorColumnPropertyDialogDB2 elementDialog = new InstanceDescriptorColumnPropertyDialogDB2(getAppView(),table.getStorageDesign(),element);
						elementDialog.initProperties();
						elementDialog.show();
						}
					}
				}
			}
		
		});
		//3. Add the scroll pane to the table
		JScrollPane pane = new JScrollPane(etable);

		//		 4. Now set up the table buttons
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		// The toolbar buttons edit eList only; no change reaches the proxy until setProperties
		// runs.
		GUIConfiguration conf = GUIConfiguration.getInstance();
		JButton bnProperties = new JButton(conf.getIcon("PROPERTIES_ICON", 16));
		bnProperties.setToolTipText(Messages.getString("TablePropertyDialogDB2.Properties"));
		bnProperties.addActionListener(new PropertiesAction());
		
		JButton bnAdd = new JButton(conf.getIcon("ADD_ICON", 16));
		bnAdd.setToolTipText(Messages.getString("TablePropertyDialogDB2.Add"));
		bnAdd.addActionListener(new AddAction());

		JButton bnRemove = new JButton(conf.getIcon("REMOVE_ICON", 16));
		bnRemove.setToolTipText(Messages.getString("TablePropertyDialogDB2.Remove"));
		bnRemove.addActionListener(new RemoveAction());

		JButton bnUp = new JButton(conf.getIcon("MOVE_UP_ICON", 16));
		bnUp.setToolTipText(Messages.getString("TablePropertyDialogDB2.MoveUp"));
		bnUp.addActionListener(new MoveUpAction());
		
		JButton bnDown = new JButton(conf.getIcon("MOVE_DOWN_ICON", 16));
		bnDown.setToolTipText(Messages.getString("TablePropertyDialogDB2.MoveDown"));
		bnDown.addActionListener(new MoveDownAction());
		
		JToolBar buttonToolBar = new JToolBar(SwingConstants.HORIZONTAL);
		buttonToolBar.setFloatable(false);
		buttonToolBar.add(bnProperties);
		buttonToolBar.addSeparator();
		buttonToolBar.add(bnAdd);
		buttonToolBar.add(bnRemove);
		buttonToolBar.add(bnUp);
		buttonToolBar.add(bnDown);


		buttonPanel.add(buttonToolBar);
		buttonPanel.setPreferredSize(new Dimension(395, 30));
		pane.setPreferredSize(new Dimension(395, 370));

		instDescriptorPanel.add(buttonPanel, BorderLayout.NORTH);
		instDescriptorPanel.add(pane);
	}
	
	/**
	 * Builds a unique name of the form InstanceDescriptorCol_n. With three rows, n starts at 4 and
	 * attrCounter becomes 4. With an empty list, n continues from attrCounter, so after _4 was
	 * used and removed the next name is _5. If the name is already taken, ignoring case,
	 * attrCounter is bumped until it is free: with _4 present among three rows, the loop tries _5.
	 */
	protected String generateName() {
		String namePrefix = "InstanceDescriptorCol";
		int counter = 0;
		int size1 = this.eList.size(); 
		if(size1 != 0){
			counter = ++ size1;
			attrCounter = counter;
		}else {
			counter = ++ attrCounter;
		}
		
	  String name = namePrefix.concat("_").concat(Integer.toString(counter));
	  
    while (instDescrExists(name)) {
      counter = ++ attrCounter;
      name = namePrefix.concat("_").concat(Integer.toString(counter));
    }

    return name;
}
	
	/**
	 * Linear, case-insensitive scan of eList by name.
	 */
	private boolean instDescrExists(String name){
		for (int i = 0; i < eList.size(); i++) {
			if(name.equalsIgnoreCase(((InstanceDescriptorColumnDB2)eList.get(i)).getName())){
				return true;
			}
		}
		return false;
	}
	
	 /**
	  * Moves an element within eList. The index is checked against the size before removal, so
	  * valid targets are 0 to size-1. Example: [A,B,C] moving A to 2 removes it, giving [B,C],
	  * then inserts it at 2, giving [B,C,A]. Out of range targets and unknown elements return
	  * false and leave the list unchanged.
	  */
	 public boolean moveElementToIndex(InstanceDescriptorColumnDB2 element,int index)
	  {
		  if (eList.contains(element) && eList.size() > index && index >= 0) {
	  	  eList.remove(element);
	  	  eList.add(index, element);
	    	return true;
	  	} else {
	  		return false;
	  	}
	  }
	
	private void initCatalogStatsView() {
		// SpringLayout is needed because the label and object constraint helpers and
		// getCatalogStatsLayout cast the panel layout to SpringLayout.
		catalogStats = new JPanel(new SpringLayout());
		this.getPane().addTab(Messages.getString("TablePropertyDialogDB2.CatalogStats"), catalogStats);
		initCatalogStats();
	}

	private void initDesignStatsView() {
		designStats = new JPanel(new SpringLayout());
		this.getPane().addTab(Messages.getString("TablePropertyDialogDB2.DesignStats"), designStats);
		initDesignStats();
	}
	
	private void initCatalogStats() {
		initCARDF();
		initCreatedBy();
		initRecLength();
		initNPAGES();
		initPCTPAGES();
	}
	
	private void initDesignStats() {
		initMaxRows();
		initInitialRows();
		initAURInsert();
		initAURDelete();
		initAURNetGrowth();
		initAGInsert();
		initAGDelete();
		initAGData();
		initGrowthHorizon();
		initGrowthMethod();
		initInsertMethod();
		initUsePCTFilling();
	}
	
	/**
	 * The cast is valid only because initCatalogStatsView created the panel with a SpringLayout.
	 */
	protected SpringLayout getCatalogStatsLayout() {
		return (SpringLayout)catalogStats.getLayout();
	}

	protected SpringLayout getDesignStatsLayout() {
		return (SpringLayout)designStats.getLayout();
	}

	private void initCARDF() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.NumberOfRows"));
		catalogStats.add(label);
		ifCARDF = new JIntegerField(0, 26);
		catalogStats.add(ifCARDF);
		setLabelConstraints(getCatalogStatsLayout(), label, 20);
		// Uses the overload that takes an explicit layout, because these widgets sit on the
		// catalog statistics panel instead of the general panel.
		setObjectConstraints(getCatalogStatsLayout(), ifCARDF, 20);
	}

	private void initCreatedBy() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.CreatedBy"));
		catalogStats.add(label);
		tfCreatedBy = new JTextField("", 26);
		catalogStats.add(tfCreatedBy);
		setLabelConstraints(getCatalogStatsLayout(), label, 50);
		setObjectConstraints(getCatalogStatsLayout(), tfCreatedBy, 50);
	}

	private void initRecLength() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.RecordLength"));
		catalogStats.add(label);
		ifRecLength = new JIntegerField(0, 26);
		catalogStats.add(ifRecLength);
		setLabelConstraints(getCatalogStatsLayout(), label, 80);
		setObjectConstraints(getCatalogStatsLayout(), ifRecLength, 80);
	}
	
	private void initNPAGES() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.NumberOfPages"));
		catalogStats.add(label);
		ifNPAGES = new JIntegerField(0, 26);
		catalogStats.add(ifNPAGES);
		setLabelConstraints(getCatalogStatsLayout(), label, 110);
		setObjectConstraints(getCatalogStatsLayout(), ifNPAGES, 110);
	}

	private void initPCTPAGES() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.PCTPages"));
		catalogStats.add(label);
		ifPCTPAGES = new JIntegerField(0, 26);
		catalogStats.add(ifPCTPAGES);
		setLabelConstraints(getCatalogStatsLayout(), label, 140);
		setObjectConstraints(getCatalogStatsLayout(), ifPCTPAGES, 140);
	}

	private void initMaxRows() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.MaxRows"));
		designStats.add(label);
		ifMaxRows = new JIntegerField(0, 26);
		designStats.add(ifMaxRows);
		setLabelConstraints(getDesignStatsLayout(), label, 20);
		setObjectConstraints(getDesignStatsLayout(), ifMaxRows, 20);
	}
	
	private void initInitialRows() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.InitialRows"));
		designStats.add(label);
		ifInitialRows = new JIntegerField(0, 26);
		designStats.add(ifInitialRows);
		setLabelConstraints(getDesignStatsLayout(), label, 50);
		setObjectConstraints(getDesignStatsLayout(), ifInitialRows, 50);
	}

	private void initAURInsert() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AURInsert"));
		designStats.add(label);
		dfAURInsert = new JDecimalField(0.0d, 26);
		// Editing insert or delete rate recomputes the read-only net growth field through
		// AURFieldListener.
		dfAURInsert.addActionListener(new AURFieldListener());
		designStats.add(dfAURInsert);
		setLabelConstraints(getDesignStatsLayout(), label, 80);
		setObjectConstraints(getDesignStatsLayout(), dfAURInsert, 80);
	}

	private void initAURDelete() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AURDelete"));
		designStats.add(label);
		dfAURDelete = new JDecimalField(0.0d, 26);
		dfAURDelete.addActionListener(new AURFieldListener());
		designStats.add(dfAURDelete);
		setLabelConstraints(getDesignStatsLayout(), label, 110);
		setObjectConstraints(getDesignStatsLayout(), dfAURDelete, 110);
	}

	private void initAURNetGrowth() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AURNetGrowth"));
		designStats.add(label);
		dfAURNetGrowth = new JDecimalField(0.0d, 26);
		// Read-only and never written back by setProperties; its value is always derived from
		// insert minus delete.
		dfAURNetGrowth.setEditable(false);
		designStats.add(dfAURNetGrowth);
		setLabelConstraints(getDesignStatsLayout(), label, 140);
		setObjectConstraints(getDesignStatsLayout(), dfAURNetGrowth, 140);
	}

	private void initAGInsert() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AGInsert"));
		designStats.add(label);
		dfAGInsert = new JDecimalField(0.0d, 26);
		designStats.add(dfAGInsert);
		setLabelConstraints(getDesignStatsLayout(), label, 170);
		setObjectConstraints(getDesignStatsLayout(), dfAGInsert, 170);
	}

	private void initAGDelete() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AGDelete"));
		designStats.add(label);
		dfAGDelete = new JDecimalField(0.0d, 26);
		designStats.add(dfAGDelete);
		setLabelConstraints(getDesignStatsLayout(), label, 200);
		setObjectConstraints(getDesignStatsLayout(), dfAGDelete, 200);
	}
	
	private void initAGData() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.AGData"));
		designStats.add(label);
		dfAGData = new JDecimalField(0.0d, 26);
		designStats.add(dfAGData);
		setLabelConstraints(getDesignStatsLayout(), label, 230);
		setObjectConstraints(getDesignStatsLayout(), dfAGData, 230);
	}
	
	private void initGrowthHorizon() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.GrowthHorizon"));
		designStats.add(label);
		ifGrowthHorizon = new JIntegerField(0, 26);
		designStats.add(ifGrowthHorizon);
		setLabelConstraints(getDesignStatsLayout(), label, 260);
		setObjectConstraints(getDesignStatsLayout(), ifGrowthHorizon, 260);
	}

	private void initGrowthMethod() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.GrowthMethod"));
		designStats.add(label);
		cbGrowthMethod = new JComboBox(TableProxyDB2.getGrowthMethodChoices());
		setBG(cbGrowthMethod);
		cbGrowthMethod.setPreferredSize(tfName.getPreferredSize());
		designStats.add(cbGrowthMethod);
		setLabelConstraints(getDesignStatsLayout(), label, 290);
		setObjectConstraints(getDesignStatsLayout(), cbGrowthMethod, 290);
	}
	
	protected void initSpaceCalcsView() {
		spaceCalcs = new JPanel(new SpringLayout());
		this.getPane().addTab(Messages.getString("TablePropertyDialogDB2.SpaceCalcs"), spaceCalcs);
		taSpaceCalcs = new JTextPane();
		// Forces left paragraph alignment over the whole document so the padded columns of the
		// report line up.
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_LEFT);
		taSpaceCalcs.setParagraphAttributes(attrs, true);
		spSpaceCalcs = new JScrollPane(taSpaceCalcs);
		spSpaceCalcs.setPreferredSize(new Dimension(395, 400));
 		spSpaceCalcs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));		
 		spaceCalcs.add(spSpaceCalcs);
 		setObjectConstraints(getSpaceCalcsLayout(), spSpaceCalcs, 10, 12);
 		// Read-only, because the report is regenerated by initSpaceCalcs and not entered by the
 		// user.
 		taSpaceCalcs.setEditable(false);
	}
	
	protected SpringLayout getSpaceCalcsLayout() {
		return (SpringLayout)spaceCalcs.getLayout();
	}

	private void initInsertMethod() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.InsertMethod"));
		designStats.add(label);
		cbInsertMethod = new JComboBox(TableProxyDB2.getInsertMethodChoices());
		setBG(cbInsertMethod);
		cbInsertMethod.setPreferredSize(tfName.getPreferredSize());
		designStats.add(cbInsertMethod);
		setLabelConstraints(getDesignStatsLayout(), label, 320);
		setObjectConstraints(getDesignStatsLayout(), cbInsertMethod, 320);
	}
	
	/**
	 * Pads a label to a fixed column: one space is always appended, then spaces until the length
	 * reaches 30, then a tab. A 9-character label becomes 30 characters plus a tab; a 35-character
	 * label only gains one space, giving 36 characters plus a tab.
	 */
	private String formatText(String source) {
		StringBuffer text = new StringBuffer(source);
		text.append(' ');
		while(text.length() < 30){
			text.append(' ');
		}
		text.append("\t");
		return text.toString();
	}
	
	/**
	 * Right-aligns a number in a 15-character field: 1234 gets 11 leading spaces. A value with 15
	 * or more characters gets no padding.
	 */
	private String formatInt(int val) {
		StringBuffer text = new StringBuffer();
		String source = Integer.toString(val);
		for(int i = 0; i < 15 - source.length(); i++){
			text.append(' ');
		}
		text.append(source);
		return text.toString();
	}
	
	/**
	 * Builds the space report from values computed by the proxy and its tablespace. Pages used
	 * always appear. The tablespace block appears only when one is assigned, and the current
	 * PRIQTY and SECQTY lines appear only when that tablespace has a storage template. The remarks
	 * line is added only for non-empty remarks.
	 */
	protected void initSpaceCalcs() {
		if (table != null) {
			StringBuffer data = new StringBuffer();
			data.append(formatText(Messages.getString("TablePropertyDialogDB2.InitialPagesUsed"))).append(formatInt(table.getInitialNumberUsedPages())).append("\n");
			// The double newline leaves a blank line before the tablespace section.
			data.append(formatText(Messages.getString("TablePropertyDialogDB2.MaxPagesUsed"))).append(formatInt(table.getMaxNumberUsedPages())).append("\n\n");
			if (table.getTableSpace() != null) {
				data.append(Messages.getString("TablePropertyDialogDB2.ForTablespace")).append(table.getTableSpace().getName());
				data.append('\n');
				if (table.getTableSpace().getStorageTemplate() != null) {
					data.append("(" + Messages.getString("TablePropertyDialogDB2.StorageTemplate")).append(table.getTableSpace().getStorageTemplate().getName());
					data.append(")\n");
				}			
				data.append(formatText(Messages.getString("TablePropertyDialogDB2.ProposedPRIQTY"))).append(formatInt(table.getTableSpace().getProposedPRIQTY())).append("\n");
				data.append(formatText(Messages.getString("TablePropertyDialogDB2.ProposedvSECQTY"))).append(formatInt(table.getTableSpace().getProposedSECQTY())).append("\n");
				if (table.getTableSpace().getStorageTemplate() != null) {
					data.append(formatText(Messages.getString("TablePropertyDialogDB2.CurrentPRIQTY"))).append(formatInt(table.getTableSpace().getStorageTemplate().getSgPriqty())).append("\n");
					data.append(formatText(Messages.getString("TablePropertyDialogDB2.CurrentSECQTY"))).append(formatInt(table.getTableSpace().getStorageTemplate().getSgSeqty())).append("\n");
				}
				String remarks = table.getTableSpace().getProposedQTYRemarks();
				if (!remarks.equals("")) {
					data.append(Messages.getString("TablePropertyDialogDB2.RemarksOnProposedPRIQTYAndSECQTY")).append(remarks);
				}
			}
			taSpaceCalcs.setText(data.toString());		
		}
	}	

	private void initUsePCTFilling() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogDB2.UsePCTFillingForVarTypes"));
		designStats.add(label);
		chbUsePCTFilling = new JCheckBox("");
		chbUsePCTFilling.addActionListener(new CheckBoxListener());		
		designStats.add(chbUsePCTFilling);
		setLabelConstraints(getDesignStatsLayout(), label, 350);
		// The checkbox, the PCT filling label and the PCT filling field share the label's row at y
		// 350, placed at fixed x positions 175, 220 and 290.
		SpringLayout.Constraints cons = getDesignStatsLayout().getConstraints(chbUsePCTFilling);
		cons.setX(Spring.constant(175));
		cons.setY(Spring.constant(350));
		
		JLabel labelPCTFilling = new JLabel(Messages.getString("TablePropertyDialogDB2.PCTFilling"));
		SpringLayout.Constraints cons1 = getDesignStatsLayout().getConstraints(labelPCTFilling);
		cons1.setX(Spring.constant(220));
		cons1.setY(Spring.constant(350));
		designStats.add(labelPCTFilling);
		// Three columns wide, enough for a percentage.
		ifPCTFilling = new JIntegerField(0, 3);
		setBG(ifPCTFilling);
		designStats.add(ifPCTFilling);
		SpringLayout.Constraints cons2 = getDesignStatsLayout().getConstraints(ifPCTFilling);
		cons2.setX(Spring.constant(290));
		cons2.setY(Spring.constant(350));
		
		// Starts disabled; initProperties then enables it only when the proxy has PCT filling
		// turned on.
		setPCTFillingUse(false);
	}

	/**
	 * Both editable and enabled are switched, so the field looks greyed out and also rejects input
	 * while the checkbox is off.
	 */
	protected void setPCTFillingUse(boolean use) {
		ifPCTFilling.setEditable(use);
		ifPCTFilling.setEnabled(use);
	}
	
	 public void initProperties() {
		 initCaption(table.getName());
		 tfName.setText(table.getName());
		 selectObject(cbOwner, table.getOwner());
		 selectObject(cbTableSpace, table.getTableSpace());
		 selectObject(cbDataBase, table.getDataBase());
		 ifObid.setValue(table.getObid());
		 tfEditProc.setText(table.getEditProc());
		 tfValidProc.setText(table.getValidProc());
		 cbAudit.setSelectedItem(table.getAudit());
		 // Data capture true selects the second choice and false the first; setProperties reverses
		 // this by comparing, ignoring case, with the second choice.
		 cbDataCapture.setSelectedItem(table.getDataCapture() ? TableProxyDB2.getDataCaptureValues()[1] : TableProxyDB2.getDataCaptureValues()[0]);
		 cbRestrictOnDrop.setSelectedItem(table.getDropRestrict() ? YES_NO[0] : YES_NO[1]);
		 cbCCSID.setSelectedItem(table.getCcsid());
		 tfLabel.setText(table.getLabel());
		
		 Table t = (Table)table.getObject();
		 // The instance descriptor tab is enabled, and eList filled from the proxy, only when the
		 // underlying Table is root and BST; otherwise the tab stays disabled and eList stays
		 // empty.
		 if (t.isRoot() && t.isBST()) {
			   int tabindx = this.getPane().indexOfComponent(instDescriptorPanel);
				if (tabindx > -1) {
					this.getPane().setEnabledAt(tabindx, true);
				}
			 // Appends to eList and does not replace it, so the list holds the proxy's columns
			 // only when this runs on a freshly built list.
			 eList.addAll(table.getInstDescriptorCols().getElementsList());
		 }else {
			 int tabindx = this.getPane().indexOfComponent(instDescriptorPanel);
			    if (tabindx > -1) {
			      this.getPane().setEnabledAt(tabindx, false);
			    }
		 }
		 
		 ifCARDF.setValue(table.getNumberOfRows());
		 tfCreatedBy.setText(table.getCreatedBy());
		 ifRecLength.setValue(table.getRecordLength());
		 ifNPAGES.setValue(table.getNumberOfPages());
		 ifPCTPAGES.setValue(table.getPercentageOfPages());
		 
		 ifMaxRows.setValue(table.getMaxRowNumber());
		 ifInitialRows.setValue(table.getInitialRowNumber());
     dfAURInsert.setValue(table.getAnnualUpdateRateInsert());
     dfAURDelete.setValue(table.getAnnualUpdateRateDelete());
     dfAURNetGrowth.setValue(table.getAnnualUpdateRateNetGrowth());
     dfAGInsert.setValue(table.getActiveGroupInsert());
     dfAGDelete.setValue(table.getActiveGroupDelete());
     dfAGData.setValue(table.getActiveGroupData());
		 ifGrowthHorizon.setValue(table.getGrowthHorizon());
		 cbGrowthMethod.setSelectedItem(table.getGrowthMethod());
		 cbInsertMethod.setSelectedItem(table.getInsertMethod());
		 ifPCTFilling.setValue(table.getPctFilling());
		 chbUsePCTFilling.setSelected(table.isUsePCTFilling());
		 setPCTFillingUse(table.isUsePCTFilling());

    	// The model's original comments are kept for change detection in setProperties.
    	comment = table.getObject().getComment();
    	commentInRDBMS = table.getObject().getCommentInRDBMS();

    	
    	// if the table's comment has been changed. Then display the changed comment. Vices versa.
  		if (table.isCommentChanged()){
  			// A comment already edited on the proxy and flagged as changed takes precedence over
  			// the underlying object's comment.
  			getCommentsList().insert(table.getComment(), 0);
  		}else{
  			getCommentsList().insert(comment, 0);
  		}
  		
  		if (table.isCommentInRDBMSChanged()){
  			taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
  		}else{
  			taCommentsInRDBMS.insert(commentInRDBMS, 0);
  		}
  		
		 // Refreshes the report now that the table, and therefore its tablespace, is known.
		 initSpaceCalcs();
	 }
	
	 protected void setProperties() {
		 if (table != null) {
			 table.setName(tfName.getText());

			 // Any selection that is not an Owner, including null, clears the owner; the
			 // tablespace below is handled the same way.
			 Object item = cbOwner.getSelectedItem();
			 if (item instanceof Owner) {
				 table.setOwner((Owner)item);
			 }
			 else {
				 table.setOwner(null);
			 }			 
			 item = cbTableSpace.getSelectedItem();
			 if (item instanceof TableSpaceDB2) {
				 table.setTableSpace((TableSpaceDB2)item);
			 }
			 else {
				 table.setTableSpace(null);
			 }

			 table.setObid(ifObid.getIntValue());
			 table.setEditProc(tfEditProc.getText());
			 table.setValidProc(tfValidProc.getText());
			 item = cbAudit.getSelectedItem();
			 // String.valueOf turns a null selection into the text "null" instead of failing.
			 table.setAudit(String.valueOf(item));
			 boolean val = String.valueOf(cbDataCapture.getSelectedItem()).equalsIgnoreCase(TableProxyDB2.getDataCaptureValues()[1]);
			 table.setDataCapture(val);
			 val = String.valueOf(cbRestrictOnDrop.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			 table.setDropRestrict(val);
			 table.setCcsid(String.valueOf(cbCCSID.getSelectedItem()));
			 table.setLabel(tfLabel.getText());

			 table.setNumberOfRows(ifCARDF.getIntValue());
			 table.setCreatedBy(tfCreatedBy.getText());
			 table.setRecordLength(ifRecLength.getIntValue());
			 table.setNumberOfPages(ifNPAGES.getIntValue());
			 table.setPercentageOfPages(ifPCTPAGES.getIntValue());
			
			 table.setMaxRowNumber(ifMaxRows.getIntValue());
			 table.setInitialRowNumber(ifInitialRows.getIntValue());
       // The net growth rate is not stored here; only its inputs, insert and delete, are saved.
       table.setAnnualUpdateRateInsert(dfAURInsert.getFloatValue());
       table.setAnnualUpdateRateDelete(dfAURDelete.getFloatValue());
       table.setActiveGroupInsert(dfAGInsert.getFloatValue());
       table.setActiveGroupDelete(dfAGDelete.getFloatValue());
       table.setActiveGroupData(dfAGData.getFloatValue());
			 table.setGrowthHorizon(ifGrowthHorizon.getIntValue());
			 table.setGrowthMethod((String)cbGrowthMethod.getSelectedItem());
			 table.setInsertMethod((String)cbInsertMethod.getSelectedItem());
			 table.setPctFilling(ifPCTFilling.getIntValue());
			 table.setUsePCTFilling(chbUsePCTFilling.isSelected());

			///comments
			String commentText = getCommentsList().getText();
      		// A comment counts as changed only when it is non-empty and differs from the original
      		// other than in letter case. Example: original "Orders", typed "orders" counts as
      		// unchanged, so the proxy's comment is set to "" and its changed flag to false.
      		if (StringUtilities.isNotEmpty(commentText) && !comment.equalsIgnoreCase(commentText)){ // user wants to change the comment
      			table.setComment(commentText);
      			table.setCommentChanged(true);
      		}else { // comment is empty or unchanged
      			table.setComment(""); 
      			table.setCommentChanged(false);
      		}
      		
      		String commentInRDBMSText = taCommentsInRDBMS.getText();
      		// Same rule as for the plain comment, applied to the RDBMS comment.
      		if (StringUtilities.isNotEmpty(commentInRDBMSText) && !commentInRDBMS.equalsIgnoreCase(commentInRDBMSText)){ // user wants to change the comment
      			table.setCommentInRDBMS(commentInRDBMSText);
      			table.setCommentInRDBMSChanged(true);
      		}else { // comment is empty or unchanged
      			table.setCommentInRDBMS(""); 
      			table.setCommentInRDBMSChanged(false);
      		}
					 
			 // Regenerates the report from the values just written, so the tab reflects the new
			 // row counts and tablespace.
			 initSpaceCalcs();
			 
			// save set of instance descriptor columns
			Object[] elements = table.getInstDescriptorCols().toArray();
			 // remove elements which are missing in eList
			for(int i = elements.length - 1; i >= 0; i--){
				// Iterates over an array snapshot, so element.remove() cannot disturb the loop.
				InstanceDescriptorColumnDB2 element = (InstanceDescriptorColumnDB2)elements[i];
				// Columns deleted from eList with RemoveAction are removed from the model only
				// here.
				if(!eList.contains(element)){
					element.remove();
				}
			}
			 // add new elements and set the order of the existing ones
			elements = eList.toArray();
			for(int i = 0; i < elements.length; i++){
				Object obj = elements[i];
				if(obj instanceof InstanceDescriptorColumnDB2){
					// Columns created by AddAction are registered with the design's column set and
					// attached to this table. Columns that already exist are moved to their
					// position in eList, so the proxy's order matches the dialog's order.
					if (!table.getInstDescriptorCols().contains((InstanceDescriptorColumnDB2)obj)){
						getStorageDesign().getInstanceDescriptorColumnSet().addInstanceDescriptorColumn((InstanceDescriptorColumnDB2)obj);
						((InstanceDescriptorColumnDB2)obj).setTable(table);
					}else{
						table.getInstDescriptorCols().moveElementToIndex((InstanceDescriptorColumnDB2)obj,i);
					}
				}
			}
		 }
	 }		
	 
	 private class CheckBoxListener implements ActionListener {

	    public void actionPerformed(ActionEvent evt) {
	    	// Keeps the PCT filling field's enabled state in step with the checkbox.
	    	setPCTFillingUse(chbUsePCTFilling.isSelected());
	    }
	    
	  }	
	 
	 private class AURFieldListener implements ActionListener{

		public void actionPerformed(final ActionEvent e)
		{
			// Net growth is insert minus delete: 10.5 and 3.0 give 7.5. It updates only when one
			// of the two fields fires an action event, so other edits leave the shown value stale
			// until then.
			dfAURNetGrowth.setValue(dfAURInsert.getFloatValue()-dfAURDelete.getFloatValue());
		}
		 
	 }
	 
	 private class ComboListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			JComboBox cb = (JComboBox)e.getSource();
			Object obj = cb.getSelectedItem();
			// A null or non-tablespace selection leaves the database combo unchanged.
			if (obj != null && obj instanceof TableSpaceDB2) {
				TableSpaceDB2 ts = (TableSpaceDB2)obj;
				cbDataBase.setSelectedItem(ts.getDataBase());
			}
			
		}
		
	}

  private class MoveDownAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int index = etable.getSelectedRow();
      // At the last row, moveElementToIndex rejects index + 1, so eList is unchanged.
      if(index > -1 && index < eList.size()){
        Object o = eList.get(index);
        moveElementToIndex((InstanceDescriptorColumnDB2)o, index + 1);
        etable.changeSelection(index + 1, 0, false, false);
        // The model fires no change events, so updateUI makes the table repaint with the new row
        // order.
        etable.updateUI();
      }
      
    }

  }
 
  private class MoveUpAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int index = etable.getSelectedRow();
      if(index > -1 && index < eList.size()){
        Object o = eList.get(index);
        // At the first row, index - 1 is -1 and the move is rejected, so eList is unchanged.
        moveElementToIndex((InstanceDescriptorColumnDB2)o, index - 1);
        etable.changeSelection(index - 1, 0, false, false);
        etable.updateUI();
      }
      
    }

  }
  
	private class RemoveAction implements ActionListener {
		public RemoveAction(){
			
		}

		public void actionPerformed(ActionEvent e) {
			int index = etable.getSelectedRow();
			if (index != -1 && (eList.size()>0) && index<eList.size()) {
				Object element = eList.get(index);
				// Removes the row only from the working list; setProperties later deletes the
				// column from the model.
				eList.remove(element);
				etable.updateUI();
			}
		}
	}
	
	private class AddAction implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
		  // The new column gets a generated unique name and the table's design, but it is attached
		  // to the table only in setProperties.
		  InstanceDescriptorColumnDB2 element = new InstanceDescriptorColumnDB2();
		  element.setName(generateName());
		  element.setDesign(table.getDesign());
		  eList.add(element);
		  etable.updateUI();

		}
		

	}

	  
  private class PropertiesAction implements ActionListener {
    public PropertiesAction() {
      super();
    }

    public void actionPerformed(ActionEvent e) {
      
			int index = etable.getSelectedRow();
			// Same guard and dialog opening as the double-click handler in initInstanceDescriptor.
			if (index != -1 && (eList.size()>0) && index<eList.size()) {
				InstanceDescriptorColumnDB2 element = (InstanceDescriptorColumnDB2)eList.get(index);
				if (!element.isDialogVisible()){
				InstanceDescriptorColumnPropertyDialogDB2 elementDialog = new InstanceDescriptorColumnPropertyDialogDB2(getAppView(),table.getStorageDesign(),element);
				elementDialog.initProperties();
				elementDialog.show();
				}
      }
      
    }

  }
	/**
	 * Read-only view of eList with a name column and a data type column; it holds no rows itself,
	 * so every change to eList shows up on the next repaint.
	 */
	public class ElementModel  extends AbstractTableModel {

		public ElementModel() {
			
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			// Reads the size of eList on each call, which is why the actions only need to trigger
			// a repaint.
			return eList.size();
		}
		public String getColumnName(int col) {
			String colName = "";
			if (col == 0) {
				colName = Messages.getString("TablePropertyDialogDB2.Name");
			}
			else
				if (col == 1) {
					colName = Messages.getString("TablePropertyDialogDB2.Datatype");
				}
			return colName;
		}
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		/**
		 * Takes each column's class from the value in the first row.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		

		public Object getValueAt(int rowIndex, int columnIndex) {
			InstanceDescriptorColumnDB2  element = (InstanceDescriptorColumnDB2 )eList.get(rowIndex);
			if (columnIndex == 0) {
				return element.getName();
			}
			else
				if (columnIndex == 1) {
					return element.getDataType();
				}
			return new Integer(rowIndex * columnIndex);
		}


	}

    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
           // Created once per table dialog and shown again on later presses, so state in that
           // dialog survives between openings.
           if (dialog == null) {
             dialog = new PermissionsPropertyDialogDB2(getAppView(), getStorageDesign(), table);
           }
           dialog.show();
        }
      }
}
