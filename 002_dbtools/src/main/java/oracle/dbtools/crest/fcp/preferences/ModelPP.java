/*
 * Builds and runs a preferences page for data-model defaults: the default RDBMS type and site, the
 * column defaults (nulls allowed and default datatype kind), and two tabs for choosing preferred
 * logical types and preferred domains. The constructor builds the widgets once. onEntry refills
 * every control from the current design and the saved settings, and onExit writes the choices back
 * to both the settings object and the ModelPreferences held in the context's property storage.
 * Each tab has two lists or tables, and add and remove buttons move entries between them. The two
 * domain tables are read-only views over the lists `allDomainsContainerList` and
 * `preferredDomainsContainerList`, so any change to those lists must be followed by a table
 * refresh.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.ide.panels.TraversableContext;

@SuppressWarnings({"rawtypes", "unchecked"})
final class ModelPP extends AbstractPP {

	private static final long serialVersionUID = -3301108398757985657L;
	private JComboBox cbDefaultRDBMSSite;
	private JComboBox cbDefaultRDBMSType;
	// Holds the five datatype radio buttons; onEntry selects one by text and onExit saves the
	// selected one's text.
	private ButtonGroup columnDefaultdataTypeGroup = null; 
	private JCheckBox  chbNullsAllowed;
	private JTabbedPane tabbed;

	private DefaultListModel             allLogicalTypesModel;
	private JList                        allLogicalTypesList;
	private JScrollPane                  allLogicalTypesScrollPane;
	private JPanel                       allLogicalTypesPanel;
	private JButton                      buttonLogicalTypeAdd;
	private JButton                      buttonLogicalTypeRemove;
	
	private DefaultListModel             preferredLogicalTypesModel;
	private JList                        preferredLogicalTypesList;
	private JScrollPane                  preferredLogicalTypesScrollPane;
	private JPanel                       preferredLogicalTypesPanel;
	private JPanel	                     allLogicalTypesListPanel;
	@SuppressWarnings("unused")
	private JScrollPane 		         allDomainsScrollPane;
	@SuppressWarnings("unused")
	private JPanel 			             allDomainsPanel;

    private JButton buttonDomainAdd;
    private JButton buttonDomainRemove;
    
    @SuppressWarnings("unused")
	private JScrollPane preferredDomainsScrollPane; 
    @SuppressWarnings("unused")
	private JPanel preferredDomainsPanel;
    @SuppressWarnings("unused")
	private JPanel allDomainsTablePanel;
	private JTable allDomainsTable;
	private JTable preferredDomainsTable;
	// Backing list for the "all domains" table; the table model reads rows straight from it by
	// index.
	private List<PreferredDomain> allDomainsContainerList;
	// Backing list for the "preferred domains" table; onExit saves it, after mapping its entries
	// to domains of the current design.
	private List<PreferredDomain> preferredDomainsContainerList;
	// Scratch flag for RemoveFromPreferredDomains, reset to false after each row it handles.
	private boolean addToAllDomains = false;
	// Saved preferred domains whose object IDs match no domain in this design's preferred list;
	// onExit appends them so that saving from this design does not drop them.
	private List<PreferredDomain> designLevelPreferredDomainsList;
	private JPanel mainPanel;
	private JPanel northPanel;
	private JPanel southPanel;
	
	public  ModelPP() {
		super();
		setHelpID("MODEL_PREFS_PANEL");
		mainPanel = new JPanel(new GridBagLayout());
		northPanel = new JPanel(new GridBagLayout());
		southPanel = new JPanel(new GridBagLayout());
		// Both the RDBMS and column-default panels add themselves to northPanel, so northPanel
		// must exist before these calls.
		createRDBMSPanel();
		createColumnDefaultsPanel();
		JPanel jp_PreferredDomains = new JPanel(new GridBagLayout());
	    jp_PreferredDomains.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.PreferredDomainsLT")));
		tabbed = new JTabbedPane();
		// The logical types tab is created first, so it comes before the domains tab.
		createPreferredLogicalTypesPanel(tabbed);
		createPreferredDomainsPanel(tabbed);
		jp_PreferredDomains.add(tabbed,new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		southPanel.add(jp_PreferredDomains,new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		// North part takes no extra vertical space (weighty 0); the south part with the tabs takes
		// all of it.
		mainPanel.add(northPanel,new GridBagConstraints(0,0, 1,1, 1.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
		mainPanel.add(southPanel,new GridBagConstraints(0,1, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
		add(mainPanel,new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
	}
	
	// Refills every control from the current design and saved settings each time the page is
	// shown, so choices made before a cancel are not kept. Combo boxes and lists are cleared first
	// so that repeated visits do not pile up entries.
	@Override
	public void onEntry(TraversableContext tc) {
		//RDBMS types
		cbDefaultRDBMSType.removeAllItems();
		for (Iterator<?> rdbmsTypeList = this.getCurrentDesign().getDefaultRDBMSTypeSet().iterator(); rdbmsTypeList.hasNext();) {
			RDBMSType rdbmsType = (RDBMSType) rdbmsTypeList.next();
			cbDefaultRDBMSType.addItem(rdbmsType);
		}
		//RDBMS sites
		cbDefaultRDBMSSite.removeAllItems();
		for (Iterator<?> rdbmsSiteList = this.getCurrentDesign().getRDBMSSiteSet().iterator(); rdbmsSiteList.hasNext();) {
			RDBMSSite rdbmsSite = (RDBMSSite) rdbmsSiteList.next();
			cbDefaultRDBMSSite.addItem(rdbmsSite);
		}
		
		// When the type changes, the site combo is refilled with only those sites whose type name
		// equals the selected type's toString text.
		cbDefaultRDBMSType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (cbDefaultRDBMSType.getSelectedItem() != null) {
					// update list of RDBMS Sites
					RDBMSSite[] ds = (RDBMSSite[])getCurrentDesign().getRDBMSSiteSet().toArray();
					cbDefaultRDBMSSite.removeAllItems();
					for (int i = 0; i < ds.length; i++) {
						RDBMSSite defaultRDBMSSite = ds[i];
						if (defaultRDBMSSite.getType().getName().equals(cbDefaultRDBMSType.getSelectedItem().toString())) {
							cbDefaultRDBMSSite.addItem(defaultRDBMSSite);
						}
					}
				}
			}
		});
		//RDBMS settings		
		RDBMSType defaultRDBMSType = getCurrentDesign().getDefaultRDBMSTypeSet().get(settings.getDefaultRDBMSType());
		RDBMSSite rdbmsSite = getCurrentDesign().getRDBMSSiteSet().getDefaultRDBMSSite(settings);
		// The type is selected before the site: selecting the type fires the listener above, which
		// narrows the site combo to that type's sites, and only then is the saved site selected
		// among them.
		cbDefaultRDBMSType.setSelectedItem(defaultRDBMSType);
		cbDefaultRDBMSSite.setSelectedItem(rdbmsSite);
		
		//Column defaults
		chbNullsAllowed.setSelected(settings.getNullsAllowed());

		// The saved datatype is matched to a radio button by its visible text, trimmed and
		// case-insensitive, because onExit stores that same button text.
		Enumeration<?> enumDataType = columnDefaultdataTypeGroup.getElements();
		while (enumDataType.hasMoreElements()) {
			JRadioButton aButton = (JRadioButton) enumDataType.nextElement();
			if(aButton.getText().trim().equalsIgnoreCase(
					settings.getColumnDefaultDatatype().trim())) {
				aButton.setSelected(true);
			}
		}
		//Logical types
		allLogicalTypesModel.clear();
		preferredLogicalTypesModel.clear();
		// Sorts each design logical type into the preferred or the all list by comparing object
		// IDs with the saved preferred types, case-insensitively. Example: saved [B], design types
		// A and B: A misses B and goes to "all"; B matches and goes to "preferred". With saved [C,
		// B], type B first misses C and is added to "all", then matches B and is moved to
		// "preferred", so the final split does not depend on the saved order.
		for (Iterator<?> logicalTypeList = this.getCurrentDesign().getLogicalDatatypeSet().iterator(); logicalTypeList.hasNext();) {
			LogicalDatatype logicalDatatype = (LogicalDatatype) logicalTypeList.next();
			List savedPreferredLogicaltypesList = settings.getPreferredLogicaltypes();
			// Restore the previous saved preferred logical types from preferences...
			if(savedPreferredLogicaltypesList.size() > 0) {
				List<LogicalDatatype> tmpSavedPreferredLogicalTypesList = (List<LogicalDatatype>)savedPreferredLogicaltypesList;
				for(LogicalDatatype savedPreferredLogicalType : tmpSavedPreferredLogicalTypesList) {
					//If this logical type matches a saved preferred one ...
					if(logicalDatatype.getObjectID().equalsIgnoreCase(savedPreferredLogicalType.getObjectID())) {
						// Adjust both the 'Preferred' and "All" lists to reflect the saved settings
						preferredLogicalTypesModel.addElement(logicalDatatype);
						// Finally, remove it from the "All" list altogether ...
						if(allLogicalTypesModel.contains(logicalDatatype)) {
							allLogicalTypesModel.removeElement(logicalDatatype);
						}
					} else {
						// A type that failed one saved entry is added to "all" only once, and not
						// when an earlier saved entry already made it preferred.
						if(!allLogicalTypesModel.contains(logicalDatatype) && !preferredLogicalTypesModel.contains(logicalDatatype)) {
							allLogicalTypesModel.addElement(logicalDatatype);
						}
					}
				}
			} else {
				// If there are no saved preferred logical types, we add them all here ...
				allLogicalTypesModel.addElement(logicalDatatype);
			}
		}
		
		//Preferred Domains
		preferredDomainsContainerList.clear();
		allDomainsContainerList.clear();
		List savedPreferredDomainsList = settings.getPreferredDomains();
		// Same split as for logical types, but each design Domain is wrapped in a new
		// PreferredDomain carrying its object ID, name and file name, which is what the tables
		// show and what gets saved.
		for (Iterator<?> domainList = this.getCurrentDesign().getDomainSet().iterator(); 
			domainList.hasNext();) {
			Domain addDomainObj = (Domain) domainList.next();
			
			PreferredDomain prefDomainObj = new PreferredDomain();
			prefDomainObj.setObjectId(addDomainObj.getObjectID());
			prefDomainObj.setName(addDomainObj.getName());
			prefDomainObj.setFileName(addDomainObj.getFileName());
			

			// Restore the previous saved preferred types from preferences...
			if(savedPreferredDomainsList.size() > 0) {
				List<PreferredDomain> tmpSavedPreferredDomainsList = (List<PreferredDomain>)savedPreferredDomainsList;
				for(PreferredDomain savedPreferredDomain : tmpSavedPreferredDomainsList) {
					//If this domain matches a saved preferred one ...
					if(prefDomainObj.getObjectId().equalsIgnoreCase(savedPreferredDomain.getObjectId())) {
						// If the domain was in the preferences file
						preferredDomainsContainerList.add(prefDomainObj);
						if(allDomainsContainerList.contains(prefDomainObj)) {
							allDomainsContainerList.remove(prefDomainObj);
						}
					} else {
						if(!allDomainsContainerList.contains(prefDomainObj) && !preferredDomainsContainerList.contains(prefDomainObj)) {
							allDomainsContainerList.add(prefDomainObj);
						}
					}
				}
			} else {
				allDomainsContainerList.add(prefDomainObj);
			}
		}
		// Rebuilt on each entry. Only saved entries whose object ID matches none in
		// preferredDomainsContainerList end up kept. Example: preferred [X], saved [X, Y]: X
		// matches X and stops; Y differs from X and is added, giving [Y].
		designLevelPreferredDomainsList = new ArrayList<PreferredDomain>(); 
		// Keep saved preferred domains that are not among the preferred domains of this design
		for(PreferredDomain savedPreferredDomain : (List<PreferredDomain>)savedPreferredDomainsList) {
			// With no preferred domains of this design, every saved entry belongs to another
			// design and is kept.
			if(preferredDomainsContainerList.isEmpty() && !designLevelPreferredDomainsList.contains(savedPreferredDomain)) {
				designLevelPreferredDomainsList.add(savedPreferredDomain);
			}
			for(PreferredDomain prefDomain : preferredDomainsContainerList) {
				if(prefDomain.getObjectId().equalsIgnoreCase(savedPreferredDomain.getObjectId())) {
					if(designLevelPreferredDomainsList.contains(savedPreferredDomain)) {
						// A later match takes back an entry added while comparing against earlier
						// preferred domains. Example: preferred [X, Z], saved Z: Z is added after
						// differing from X, then removed when it matches Z.
						designLevelPreferredDomainsList.remove(savedPreferredDomain);
					}
					break;
				} else {
					if(!designLevelPreferredDomainsList.contains(savedPreferredDomain)) {
						designLevelPreferredDomainsList.add(savedPreferredDomain);
					}
				}
			}
		}
		
		// The table models read the lists directly, so both tables are repainted after the lists
		// change.
		preferredDomainsTable.updateUI();
		allDomainsTable.updateUI();
	}

	@Override
	public void onExit(TraversableContext tc) {
		ModelPreferences prefs = getModelPreferences(tc);
		settings.setDefaultRDBMSType(((RDBMSType)cbDefaultRDBMSType.getSelectedItem()).getType());
		settings.setDefaultRDBMSSite(((RDBMSSite)cbDefaultRDBMSSite.getSelectedItem()).getObjectID());
		settings.setNullsAllowed(chbNullsAllowed.isSelected());
		prefs.setDefaultRDBMSType(((RDBMSType)cbDefaultRDBMSType.getSelectedItem()).getType());
		prefs.setDefaultRDBMSSite(((RDBMSSite)cbDefaultRDBMSSite.getSelectedItem()).getObjectID());
		prefs.setNullsAllowed(chbNullsAllowed.isSelected());

		Enumeration<?> enumDataType = columnDefaultdataTypeGroup.getElements();
		while (enumDataType.hasMoreElements()) {
			JRadioButton aButton = (JRadioButton) enumDataType.nextElement();
			// A ButtonGroup has at most one selected button, so at most one text is stored.
			if(aButton.isSelected()) {
				settings.setColumnDefaultDatatype(aButton.getText());
				prefs.setColumnDefaultDatatype(aButton.getText());
			}
		}
		// The list held by settings is cleared and then replaced by a freshly built copy of the
		// preferred list's contents.
		settings.getPreferredLogicaltypes().clear();
		List<LogicalDatatype> preferredLogicalTypesArrayList = new ArrayList<LogicalDatatype>();
		for(int i = 0; i < preferredLogicalTypesList.getModel().getSize(); i++) { 
			preferredLogicalTypesArrayList.add((LogicalDatatype) preferredLogicalTypesList.getModel().getElementAt(i));
		}
		settings.setPreferredLogicaltypes(preferredLogicalTypesArrayList);
		prefs.setPreferredLogicaltypes(preferredLogicalTypesArrayList);
		
		settings.getPreferredDomains().clear();
		List<PreferredDomain> preferredDomainsList = new ArrayList<PreferredDomain>();
		for(int i = 0; i < preferredDomainsContainerList.size(); i++) { 
			preferredDomainsList.add((PreferredDomain) preferredDomainsContainerList.get(i));
		}
		// Keep the saved preferred domains that are not part of this design
		preferredDomainsList.addAll(designLevelPreferredDomainsList);
		settings.setPreferredDomains(preferredDomainsList);
		prefs.setPreferredDomains(preferredDomainsList);
		
		// Maps each preferred entry back to the Domain of the current design with the same object
		// ID, case-insensitively, by scanning the design's domain set for each entry. Entries from
		// designLevelPreferredDomainsList are not included, since they match no domain of this
		// design.
		List<Domain> domainObjectList = new ArrayList<Domain>();
		for (int i = 0; i< preferredDomainsContainerList.size(); i++) {
			PreferredDomain pDom = (PreferredDomain)preferredDomainsContainerList.get(i);
			for (Iterator<?> domainList = this.getCurrentDesign().getDomainSet().iterator(); 
					domainList.hasNext();) {
					Domain addDomainObj = (Domain) domainList.next();
					if(pDom.getObjectId().equalsIgnoreCase(addDomainObj.getObjectID())) {
						domainObjectList.add(addDomainObj);
					}
			}
		}
		
		settings.setPrefDomains(domainObjectList);
		// The "use preferred" flags are not edited on this page; they are copied from settings to
		// prefs unchanged.
		prefs.setUsePreferredDomains(settings.isUsePreferredDomains());
		prefs.setUsePreferredLogicalTypes(settings.isUsePreferredLogicalTypes());
	}
	
	// The type and site combos are always created, since onEntry and onExit use them, but the
	// panel holding them is shown only when ApplicationView.IS_VIEWER is false.
	private void createRDBMSPanel() {
		JPanel pnlRDBMSDefaults = new JPanel(new GridBagLayout());
		pnlRDBMSDefaults.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.RDBMSSettings")));
		
		initDefaultRDBMSType(pnlRDBMSDefaults);
		initDefaultRDBMSSite(pnlRDBMSDefaults);
		
		this.getApplicationView();
		if (!ApplicationView.IS_VIEWER)
			northPanel.add(pnlRDBMSDefaults,new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));		
	}

	// Lays out the type label, combo and a filler label in row 0; the filler's weight pushes the
	// combo to the left.
	private void initDefaultRDBMSType(JPanel paret) {
		addItem(paret, new JLabel(Messages.getString("OptionsDialog.DefaultRDBMSType")),  0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
		cbDefaultRDBMSType = new JComboBox();
		cbDefaultRDBMSType.setMaximumRowCount(20);
		addItem(paret,cbDefaultRDBMSType, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);		
		addItem(paret,new JLabel(""), 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100);
		setBG(cbDefaultRDBMSType);
	}
	// Places the site label and combo in row 1, under the type controls.
	private void initDefaultRDBMSSite(JPanel paret) {
		addItem(paret,new JLabel(Messages.getString("OptionsDialog.DefaultRDBMSSite")), 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
		cbDefaultRDBMSSite = new JComboBox();
		cbDefaultRDBMSSite.setMaximumRowCount(20);
		addItem(paret,cbDefaultRDBMSSite, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
		setBG(cbDefaultRDBMSSite);
	}
	
    private void createColumnDefaultsPanel() {
    	JPanel pnlColumnDefaults = new JPanel(new GridBagLayout());
    	pnlColumnDefaults.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.ColumnsAttributesDefaults")));
    	
    	chbNullsAllowed = new JCheckBox(Messages.getString("OptionsDialog.NullsAllowed")); 
    	// The checkbox spans two columns of row 0; the empty label in column 2 takes the spare
    	// width.
    	addItem(pnlColumnDefaults, chbNullsAllowed, 0, 0, 2, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
        addItem(pnlColumnDefaults, new JLabel(""), 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);

    	initColumnDataType(pnlColumnDefaults);
    	
        northPanel.add(pnlColumnDefaults,new GridBagConstraints(0,1, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,-1));  	
	}

    // Creates the five datatype choices in one ButtonGroup, with the domain choice selected until
    // onEntry selects the saved one. The buttons sit in a left-aligned flow panel in row 1 of the
    // column-defaults panel.
    private void initColumnDataType(JPanel paret) { 	
    	JLabel JLblDatatype = new JLabel(Messages.getString("OptionsDialog.Datatype"));
    	final JRadioButton JRBtnDomain = new JRadioButton(Messages.getString("OptionsDialog.Domain"));
    	final JRadioButton JRBtnLogical = new JRadioButton(Messages.getString("OptionsDialog.Logical"));
    	final JRadioButton JRBtnDistinct = new JRadioButton(Messages.getString("OptionsDialog.Distinct"));
    	final JRadioButton JRBtnStructured = new JRadioButton(Messages.getString("OptionsDialog.Structured"));
    	final JRadioButton JRBtnCollection = new JRadioButton(Messages.getString("OptionsDialog.Collection"));
    	JRBtnDomain.setSelected(true);	         	
        
    	columnDefaultdataTypeGroup = new ButtonGroup();
    	columnDefaultdataTypeGroup.add(JRBtnDomain);
    	columnDefaultdataTypeGroup.add(JRBtnLogical);
    	columnDefaultdataTypeGroup.add(JRBtnDistinct);
    	columnDefaultdataTypeGroup.add(JRBtnStructured);
    	columnDefaultdataTypeGroup.add(JRBtnCollection);
    	
	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    panel.add(JRBtnDomain);
	    panel.add(JRBtnLogical);
	    panel.add(JRBtnDistinct);
	    panel.add(JRBtnStructured);
	    panel.add(JRBtnCollection);
	    
    	addItem(paret, JLblDatatype, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    	addItem(paret, panel, 1, 1, 1, 1,  GridBagConstraints.WEST,GridBagConstraints.NONE,100);
    }

    // Places the all-domains table in column 0, the add and remove buttons in column 1 and the
    // preferred table in column 2 of one grid, and adds it as a tab.
    private void createPreferredDomainsPanel(JTabbedPane tabbed) {
        JPanel domainPanel = new JPanel(new GridBagLayout());
    	JPanel PreferredDomainsPanel = new JPanel(new GridBagLayout());
    	
		initAllDomains(PreferredDomainsPanel);
		initAllDomainsAddRemoveButtons(PreferredDomainsPanel);
		initPreferredDomains(PreferredDomainsPanel);
		
		domainPanel.add(PreferredDomainsPanel, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        tabbed.add(Messages.getString("OptionsDialog.PreferredDomains"), domainPanel);
    }
    
	// Creates the all-domains table over allDomainsContainerList and fills that list from the
	// design's domains; onEntry later rebuilds it against the saved settings.
	private void initAllDomains(JPanel PreferredDomainsPanel) {
		allDomainsPanel = new JPanel(new GridBagLayout());
		allDomainsTablePanel = new JPanel(new GridBagLayout());
        allDomainsTablePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.AllDomains")));
        allDomainsContainerList = new ArrayList<PreferredDomain>();
        allDomainsTable = new JTable(new AllDomainsTableModel());
		allDomainsScrollPane = new JScrollPane(allDomainsTable);
		
		allDomainsTablePanel.add(allDomainsScrollPane, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
		allDomainsPanel.add(allDomainsTablePanel, new GridBagConstraints(0,0,1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
		// The add button is enabled only while a row of the all-domains table is selected. The
		// button is created later in the constructor, which is fine because the listener only runs
		// on user selection.
		allDomainsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (allDomainsTable.getSelectedRow() ==-1) {
					buttonDomainAdd.setEnabled(false);
				} else {
					buttonDomainAdd.setEnabled(true);
				}
			}
		});
		// Each design Domain is wrapped in a PreferredDomain holding the object ID, name and file
		// name that the table shows.
		for (Iterator<?> domainList = this.getCurrentDesign().getDomainSet().iterator(); domainList.hasNext();) {
			Domain ld = (Domain) domainList.next();
			PreferredDomain prefDomainObj = new PreferredDomain();
			prefDomainObj.setObjectId(ld.getObjectID());
			prefDomainObj.setName(ld.getName());
			prefDomainObj.setFileName(ld.getFileName());

			allDomainsContainerList.add(prefDomainObj);
		}
		PreferredDomainsPanel.add(allDomainsPanel,  new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
	}

	// Creates the preferred-domains table over an empty list; onEntry fills it from the saved
	// settings.
	private void initPreferredDomains(JPanel PreferredDomainsPanel) {
		preferredDomainsPanel = new JPanel(new GridBagLayout());
		
        preferredDomainsContainerList = new ArrayList<PreferredDomain>();
		preferredDomainsTable = new JTable(new PreferredDomainsTableModel());
        
		JPanel preferredDomainsList = new JPanel(new GridBagLayout());
		preferredDomainsList.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.PreferredDomains")));
		preferredDomainsScrollPane = new JScrollPane(preferredDomainsTable);

		preferredDomainsList.add(preferredDomainsScrollPane, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        preferredDomainsPanel.add(preferredDomainsList, new GridBagConstraints(0,0,1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));

        // The remove button is enabled only while a row of the preferred table is selected.
        preferredDomainsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (preferredDomainsTable.getSelectedRow() ==-1) {
					buttonDomainRemove.setEnabled(false);
				} else {
					buttonDomainRemove.setEnabled(true);
				}
			}
		});
        PreferredDomainsPanel.add(preferredDomainsPanel,  new GridBagConstraints(2,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
	}

	// Both buttons start disabled; the table selection listeners enable them once rows are
	// selected.
	private void initAllDomainsAddRemoveButtons(JPanel PreferredDomainsPanel) {
		JPanel addRemoveDomainsButtonsPanel = new JPanel(new GridBagLayout());
		GUIConfiguration gc = GUIConfiguration.getInstance();
		buttonDomainAdd = new JButton(gc.getIcon("MOVE_RIGHT_ICON", 16));
		buttonDomainAdd.addActionListener(new AddToPreferredDomains());
		buttonDomainAdd.setEnabled(false);
		buttonDomainAdd.setToolTipText(Messages.getString("OptionsDialog.Add"));
		buttonDomainRemove = new JButton( gc.getIcon("MOVE_LEFT_ICON", 16));
		buttonDomainRemove.setEnabled(false);
		buttonDomainRemove.addActionListener(new RemoveFromPreferredDomains());
		buttonDomainRemove.setToolTipText(Messages.getString("OptionsDialog.Remove"));
		
		addRemoveDomainsButtonsPanel.add(buttonDomainAdd, new GridBagConstraints(0,0, 1,1, 1.0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
		addRemoveDomainsButtonsPanel.add(buttonDomainRemove, new GridBagConstraints(0,1, 1,1, 1.0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
		PreferredDomainsPanel.add(addRemoveDomainsButtonsPanel, new GridBagConstraints(1,0,1,1, 0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
	}
    
    // Same three-column layout as the domains tab: all types, buttons, preferred types.
    private void createPreferredLogicalTypesPanel(JTabbedPane tabbed) {
    	JPanel logicalTypesPanel = new JPanel(new GridBagLayout());
    	JPanel logicalTypesListPanel = new JPanel(new GridBagLayout());
    	
    	initAllLogicalTypes(logicalTypesListPanel);
    	initAllLogicalTypesAddRemoveButtons(logicalTypesListPanel);
    	initPreferredLogicalTypes(logicalTypesListPanel);
    	
    	logicalTypesPanel.add(logicalTypesListPanel, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        tabbed.add(Messages.getString("OptionsDialog.PreferredLogicalTypes"), logicalTypesPanel);
    }
    
    // Fills the all-types list with every logical type of the current design; onEntry later splits
    // it against the saved preferred types.
    private void initAllLogicalTypes(JPanel logicalTypesListPanel) {
    	allLogicalTypesPanel = new JPanel(new GridBagLayout());
    	allLogicalTypesListPanel = new JPanel(new GridBagLayout());
    	allLogicalTypesListPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.AllLogicalTypes")));
    	allLogicalTypesModel = new DefaultListModel();
    	allLogicalTypesList = new JList(allLogicalTypesModel );
        allLogicalTypesScrollPane = new JScrollPane(allLogicalTypesList);
        allLogicalTypesListPanel.add(allLogicalTypesScrollPane, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        allLogicalTypesPanel.add(allLogicalTypesListPanel, new GridBagConstraints(0,0,1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        
        // The add button follows the selection of the all-types list: enabled only when an index
        // is selected.
        allLogicalTypesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (allLogicalTypesList.getSelectedIndex() ==-1) {
					buttonLogicalTypeAdd.setEnabled(false);
				} else {
					buttonLogicalTypeAdd.setEnabled(true);
				}
			}
		});
		for (Iterator logicalTypeList = this.getCurrentDesign().getLogicalDatatypeSet().iterator(); logicalTypeList.hasNext();) {
			Object ld = logicalTypeList.next();
			allLogicalTypesModel.addElement(ld);
		}
		logicalTypesListPanel.add(allLogicalTypesPanel,  new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
       
    }
    
    // Creates the preferred-types list empty; onEntry fills it from the saved settings.
    private void initPreferredLogicalTypes(JPanel LogicalTypesListPanel) {
        preferredLogicalTypesPanel = new JPanel(new GridBagLayout());
		JPanel PreferredLogicalTypesListPanel = new JPanel(new GridBagLayout());
        PreferredLogicalTypesListPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.PreferredLogicalTypes")));
        preferredLogicalTypesModel = new DefaultListModel();
        preferredLogicalTypesList = new JList(preferredLogicalTypesModel);
        preferredLogicalTypesScrollPane = new JScrollPane(preferredLogicalTypesList);
        PreferredLogicalTypesListPanel.add(preferredLogicalTypesScrollPane, new GridBagConstraints(0,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));
        preferredLogicalTypesPanel.add(PreferredLogicalTypesListPanel, new GridBagConstraints(0,0,1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(2,2,2,2),0,0));

        // The remove button is enabled only while an entry of the preferred-types list is
        // selected.
        preferredLogicalTypesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (preferredLogicalTypesList.getSelectedIndex() ==-1) {
					buttonLogicalTypeRemove.setEnabled(false);
				} else {
					buttonLogicalTypeRemove.setEnabled(true);
				}
			}
		});                

		
        LogicalTypesListPanel.add(preferredLogicalTypesPanel,  new GridBagConstraints(2,0, 1,1, 1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
    }
    
    // Both buttons start disabled and are enabled by the list selection listeners.
    private void initAllLogicalTypesAddRemoveButtons(JPanel LogicalTypesListPanel) {
    	JPanel addRemoveLogicalTypesButtonsPanel = new JPanel(new GridBagLayout());
    	GUIConfiguration gc = GUIConfiguration.getInstance();
    	
		buttonLogicalTypeAdd = new JButton(gc.getIcon("MOVE_RIGHT_ICON", 16));
		buttonLogicalTypeAdd.addActionListener(new AddToPreferredLogicalTypes());
		buttonLogicalTypeAdd.setEnabled(false);
		buttonLogicalTypeAdd.setToolTipText(Messages.getString("OptionsDialog.Add"));
		buttonLogicalTypeRemove = new JButton(gc.getIcon("MOVE_LEFT_ICON", 16));
		buttonLogicalTypeRemove.setEnabled(false);
		buttonLogicalTypeRemove.addActionListener(new RemoveFromPreferredLogicalTypes());
		buttonLogicalTypeRemove.setToolTipText(Messages.getString("OptionsDialog.Remove"));
		
		addRemoveLogicalTypesButtonsPanel.add(buttonLogicalTypeAdd, new GridBagConstraints(0,0, 1,1, 1.0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
		addRemoveLogicalTypesButtonsPanel.add(buttonLogicalTypeRemove, new GridBagConstraints(0,1, 1,1, 1.0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
		LogicalTypesListPanel.add(addRemoveLogicalTypesButtonsPanel, new GridBagConstraints(1,0,1,1, 0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0, 0, 0, 0),0,0));
    }

    // Moves every selected all-types entry that is not already preferred into the preferred list,
    // then sorts only the preferred list. The all list keeps its order minus the moved entries.
    private class AddToPreferredLogicalTypes implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			Object[] selectedValues = allLogicalTypesList.getSelectedValues();
			for(int i = 0; i < selectedValues.length; i++) {
				if(!preferredLogicalTypesModel.contains(selectedValues[i])) {
					preferredLogicalTypesModel.addElement(selectedValues[i]);
					allLogicalTypesModel.removeElement(selectedValues[i]);
				}
			}
			sort(preferredLogicalTypesModel);
		}
    }
    
    // Reverse of AddToPreferredLogicalTypes: entries not already in the all list move back to it,
    // and only the all list is then sorted.
    private class RemoveFromPreferredLogicalTypes implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			Object[] selectedValues = preferredLogicalTypesList.getSelectedValues();
			for(int i = 0; i < selectedValues.length; i++) {
				if(!allLogicalTypesModel.contains(selectedValues[i])) {
					preferredLogicalTypesModel.removeElement(selectedValues[i]);
					allLogicalTypesModel.addElement(selectedValues[i]);
				}
			}
			sort(allLogicalTypesModel);
		}
    }
    
    
    
    // Moves the selected all-domains rows to the end of the preferred list and selects them there.
    // Example: 2 preferred rows, 3 rows moved: they land at indexes 2, 3 and 4, so rows 2..4 are
    // selected.
    private class AddToPreferredDomains implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			int minRowIndex = -1;
			int maxRowIndex = -1;
			int[] selectedRowsArray = allDomainsTable.getSelectedRows();
			PreferredDomain rowData;
			List<PreferredDomain> rowDataToRemoveList = new ArrayList<PreferredDomain>();
			
			// Rows are only collected here and removed after the loop, because the selected
			// indexes refer to the all list as it was before any removal; removing inside the loop
			// would shift later rows.
			for(int i = 0; i < selectedRowsArray.length; i++) {
				rowData = (PreferredDomain)allDomainsContainerList.get(selectedRowsArray[i]);
				if(!preferredDomainsContainerList.contains(rowData)) {
					preferredDomainsContainerList.add(rowData);
					rowDataToRemoveList.add(rowData);
					if(minRowIndex == -1) {
						minRowIndex = preferredDomainsContainerList.lastIndexOf(rowData);
					}
				}
				// maxRowIndex follows the last selected row, so the selection runs from the first
				// added row to the last.
				maxRowIndex = preferredDomainsContainerList.lastIndexOf(rowData);
			}
			allDomainsContainerList.removeAll(rowDataToRemoveList);
			allDomainsTable.clearSelection();
			allDomainsTable.updateUI();
			preferredDomainsTable.setRowSelectionInterval(minRowIndex, maxRowIndex);
			preferredDomainsTable.updateUI();
		}
    }
    
    // Moves selected preferred rows back to the end of the all-domains list and selects them
    // there. Example: 4 rows in the all list and 2 moved: they land at 4 and 5, so rows 4..5 are
    // selected.
    private class RemoveFromPreferredDomains implements ActionListener {
		public void actionPerformed(ActionEvent arg0) {
			int minRowIndex = -1;
			int maxRowIndex = -1;
			int[] selectedRowsArray = preferredDomainsTable.getSelectedRows();
			PreferredDomain rowData;
			List<PreferredDomain> rowDataToRemoveList = new ArrayList<PreferredDomain>();
			
			for(int i = 0; i < selectedRowsArray.length; i++) {
				rowData = (PreferredDomain)preferredDomainsContainerList.get(selectedRowsArray[i]);
				// The flag ends up true only if no entry of the all list shares this row's object
				// ID (case-insensitive). If such an entry exists, the scan stops, the row is
				// removed from the all list and is not moved. An empty all list always means the
				// row is moved.
				if(allDomainsContainerList.size() > 0) {
					Iterator<PreferredDomain> allDomains = allDomainsContainerList.iterator();
					while(allDomains.hasNext()) {
						PreferredDomain allDomainsRowData = (PreferredDomain)allDomains.next();
						if(!rowData.getObjectId().equalsIgnoreCase(allDomainsRowData.getObjectId())) {
							addToAllDomains = true;
						} else {
							addToAllDomains = false;
							allDomainsContainerList.remove(rowData);
							break;
						}
					}
				} else {
					addToAllDomains = true;
				}
				
				if(addToAllDomains) {
					allDomainsContainerList.add(rowData);
					rowDataToRemoveList.add(rowData);
					addToAllDomains = false;
					if(minRowIndex == -1) {
						minRowIndex = allDomainsContainerList.lastIndexOf(rowData);
					}
				}
				maxRowIndex = allDomainsContainerList.lastIndexOf(rowData);
			}
			allDomainsTable.setRowSelectionInterval(minRowIndex, maxRowIndex);
			allDomainsTable.updateUI();
			preferredDomainsTable.clearSelection();
			// Preferred rows are removed after the loop, for the same reason as in
			// AddToPreferredDomains: the selected indexes refer to the list before removal.
			preferredDomainsContainerList.removeAll(rowDataToRemoveList);
			preferredDomainsTable.updateUI();
		}
    }
    
    // Sorts the model in place by each element's toString, in ascending order, with a bubble sort,
    // and returns the same model. Each swap removes and reinserts the two neighbours: removing j,
    // inserting a copy of j-1 at j, removing j-1 and inserting the old j at j-1 swaps them.
    // Example: [b, a] becomes [a, b]. Each pass moves the largest remaining element to the end, so
    // pass i checks one fewer pair.
    public DefaultListModel sort(DefaultListModel lm)
    {
      for (int i = 0; i < lm.size() - 1; i++) {
        // stays true when a pass makes no swap, i.e. the list is already sorted
        boolean flipped = true;
        for (int j = 1; j < lm.size() - i; j++) {
          Object tmp = null;
          if (lm.get(j).toString().compareTo(lm.get(j - 1).toString()) < 0)
          {
            tmp = lm.get(j);
            lm.remove(j);
            lm.add(j, lm.get(j - 1));
            lm.remove(j - 1);
            lm.add(j - 1, tmp);
            flipped = false;
          }
        }
        if (flipped) break;
      }
      return lm;
    } 
    
    // Looks up the ModelPreferences instance held in the context's property storage, which onExit
    // writes to alongside settings.
    private ModelPreferences getModelPreferences(TraversableContext tc){
    	return ModelPreferences.getInstance(tc.getPropertyStorage());
    } 
    
	// Read-only two-column table view (name, file name) over allDomainsContainerList; the row
	// count always follows the list's current size.
	private class AllDomainsTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1669068155779350823L;
		final String[] COL_NAMES = {
	    		Messages.getString("OptionsDialog.Name"),
				Messages.getString("OptionsDialog.File")
		};
		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return allDomainsContainerList.size();
		}
		@Override
		public String getColumnName(int col) {
			return COL_NAMES[col];
		}	
		public void dataChanged() {
			fireTableDataChanged();
        }
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		@Override
		public Class getColumnClass(int col) {
			// Column class is taken from the value in the first row.
			return getValueAt(0, col).getClass();
		}
		@Override
		public void setValueAt(Object value, int row, int col) {
			PreferredDomain prefDomain = (PreferredDomain) allDomainsContainerList.get(row);
		}
		@Override
		public Object getValueAt(int row, int col) {
			PreferredDomain prefDomain = (PreferredDomain) allDomainsContainerList.get(row);
			if (col==0) {
				return prefDomain.getName();
			}
			if (col==1) {
				return prefDomain.getFileName();
			}
			return "";
		}
	}
	
	// Same read-only name and file view as AllDomainsTableModel, but over
	// preferredDomainsContainerList.
	private class PreferredDomainsTableModel extends AbstractTableModel {
		final String[] COL_NAMES = {
	    		Messages.getString("OptionsDialog.Name"),
				Messages.getString("OptionsDialog.File")
		};
		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return preferredDomainsContainerList.size();
		}
		@Override
		public String getColumnName(int col) {
			return COL_NAMES[col];
		}	
		public void dataChanged() {
			fireTableDataChanged();
        }
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		@Override
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
		@Override
		public void setValueAt(Object value, int row, int col) {
			PreferredDomain prefDomain = (PreferredDomain) preferredDomainsContainerList.get(row);
		}
		@Override
		public Object getValueAt(int row, int col) {
			PreferredDomain prefDomain = (PreferredDomain) preferredDomainsContainerList.get(row);
			if (col==0) {
				return prefDomain.getName();
			}
			if (col==1) {
				return prefDomain.getFileName();
			}
			return "";
		}
	}
	

}
