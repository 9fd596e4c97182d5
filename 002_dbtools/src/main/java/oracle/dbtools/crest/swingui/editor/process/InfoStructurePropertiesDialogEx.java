/*
 * Edits the properties of an InfoStructure in a dialog with pages for synonym, attributes, the
 * entities those attributes belong to, information flows, volume and growth rate, plus the shared
 * pages from the base dialog. Each page getter builds its widgets and backing lists on first call,
 * and initProperties then fills those lists and fields from the structure, so the pages must exist
 * before it runs. The attribute list is the one edited collection: the entity list is rebuilt from
 * it after every change, while flows and entities are shown but never written back. setProperties
 * copies the edited values into the structure.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.SelectAttributesDialog;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class InfoStructurePropertiesDialogEx extends AbstractPropertiesDialog  {
    private JTextField tfSynonym ;
    private InfoStructure structure;
    /**
     * Working copy of the structure's attributes, shared by the attribute table model, the add and
     * remove buttons and updateEntityList, and written back to the structure in setProperties.
     */
    private List aList;
    private JTable aTable;
    private JPanel pnAttributes;
    /**
     * Entities derived from the containers of the attributes in aList; it is rebuilt, never edited
     * directly, and never saved.
     */
    private List eList;
    private JTable eTable;
    private JPanel pnEntity;
    /**
     * Information flows of the structure, loaded for display only; setProperties does not write
     * them back.
     */
    private ArrayList ifList;
    private JPanel pnInformation;
    private JTable iftable;
    private JIntegerField ifVolume;
    private JIntegerField ifPercent;
    private JComboBox cbGrowthRateUnit;
    private JPanel pnVolumeInfo;

	/**
	 * initGeneral runs after the base constructor so that the synonym row can be appended to the
	 * general panel that already exists.
	 */
	public InfoStructurePropertiesDialogEx(ApplicationView view, DesignObject object) {
		super(view, object);
        initGeneral ();
	}
	
	@Override
	public String getCaption() {
        return Messages.getString("InfoStructurePropertiesDialogEx.InformationStructureProperties");
	}

	@Override
	public void initProperties(DesignObject obj) {
		// Any other kind of object is ignored, leaving every field untouched.
		if (obj instanceof InfoStructure) {
		    structure = (InfoStructure) obj;
		    initDefaults (false);
		    tfSynonym.setText (structure.getSynonym());
		    aList.addAll (structure.getAttributes());
            // Called after the attributes are loaded so that the entity page lists the containers
            // of exactly those attributes.
            updateEntityList();
		    ifList.addAll (structure.getInfoFlows());
            ifVolume.setValue (structure.getVolume());
            ifPercent.setValue (structure.getGrowthRatePercent());
            // The combo box holds the display strings from GROWTH_RATE_UNITS_DISPLAY, so the
            // stored unit is mapped to its display form before it is selected.
            cbGrowthRateUnit.setSelectedItem(
                    translate (structure.getGrowthRateUnit(), InfoStructure.GROWTH_RATE_UNITS, InfoStructure.GROWTH_RATE_UNITS_DISPLAY));
            initMeasurements ();
            initChangeRequests();
            initResponsibleParties ();
            initDocuments ();

            // Cleared before reloading so that each property name of the structure becomes exactly
            // one row, with its current value.
            dynamicPropertiesList.clear();
            Iterator iter = structure.getPropertyNames();
            while ( iter.hasNext ()) {
                String name = (String) iter.next();
                String value = structure.getProperty(name);
                DynamicProperty dp = new DynamicProperty ( name, value );
                dynamicPropertiesList.add (dp);
            }
        	// Forces the dynamic properties table to redraw from the refilled list.
        	dynamicPropertiesTable.updateUI();
		}
	}
    
    protected void setProperties() {
        structure.setName(tfName.getText());
        structure.setNotes(taNotes.getText());
        structure.setComment(taComments.getText());
        structure.setSynonym(tfSynonym.getText());
        structure.setVolume(ifVolume.getIntValue());
        structure.setGrowthRatePercent(ifPercent.getIntValue());

        // Reverse of the mapping in initProperties: the selected display string is turned back
        // into a stored unit before saving.
        structure.setGrowthRateUnit(
            translate ((String)cbGrowthRateUnit.getSelectedItem(), InfoStructure.GROWTH_RATE_UNITS_DISPLAY, InfoStructure.GROWTH_RATE_UNITS));

        // The structure's attributes are emptied and then re-added one by one from aList, so
        // additions and removals made in the dialog are both applied, in the order of the table.
        structure.getAttributes().clear();
        for (Iterator iter = aList.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute) iter.next();
            structure.addAttribute(attr);
        }                
        setMeasurements ();
        setChangeRequests();
        setResponsibleParties ();
        setDocuments ();

        // Commits a value still being typed in the dynamic properties table into its
        // DynamicProperty; without this the last edit would be lost when the list is read below.
        stopCellEditing (dynamicPropertiesTable);
        // All old properties are dropped first, so rows deleted in the dialog are removed from the
        // structure and the rest are set afresh.
        structure.clearProperties();
        Iterator iter = dynamicPropertiesList.iterator();
        while ( iter.hasNext()) {
            DynamicProperty dp = (DynamicProperty) iter.next ();
            structure.setProperty (dp.getName(), dp.getValue());
        }
    }
	
	/**
	 * Adds the pages in the order they appear in the tree; each getter also creates the lists,
	 * tables and fields its page uses.
	 */
	protected void initTree (DefaultMutableTreeNode root) {
        addToTree (root, getGeneralPanel());
        addToTree (root, getAttributesPanel());
        addToTree (root, getEntityPanel());
        addToTree (root, getInformationFlowsPanel());
        addToTree (root, getVolumeInfoPanel());
        addToTree (root, getCommentsPanel());
        addToTree (root, getNotesPanel());
        
        addToTree (root, getMeasurementsPanel());
        addToTree (root, getChangeRequestsPanel());
        addToTree (root, getResPartiesPanel());
        addToTree (root, getDocumentsPanel());
        addToTree (root, getDynamicPropertiesPanel());
        addToTree (root, getSummaryPanel());
    }     	

    protected String getHelpIndex() {
        return "INFORMATION_STRUCTURE_PROPERTIES_DIALOG";
    }

    /**
     * Adds a synonym label and text field, both at the default size, as one more row of the
     * general panel.
     */
    private void initGeneral () {
        JLabel lbSynonym = new JLabel (LB_SYNOMYM);
        lbSynonym.setPreferredSize (getDefaultSize());
        tfSynonym = new JTextField ();
        tfSynonym.setPreferredSize (getDefaultSize());
        
        addRowToGeneralPanel (createRow(lbSynonym, tfSynonym));           
    }

    private JPanel getAttributesPanel () {
        // The page is built once; later calls return the same panel and keep the same aList and
        // table.
        if (pnAttributes == null) {
            pnAttributes = createPage (Messages.getString("InfoStructurePropertiesDialogEx.Attributes")); 

            // aList is created only here, so initProperties and setProperties depend on this page
            // having been built.
            aList = new ArrayList ();
            aTable = new JTable (new AttributesModel ());
            aTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
            aTable.addMouseListener(new MouseAdapter (){
                public void mouseClicked (MouseEvent evt) {
                    // A double click opens the property dialog of the selected attribute; the
                    // index check skips the case of no selection (-1) or an index past the end of
                    // the list.
                    if (evt.getClickCount() ==2) { 
                        int idx = aTable.getSelectedRow();
                        if (idx > -1 && aList.size()>0 && idx< aList.size()) {
                            ((Attribute) aList.get(idx)).showPropertyDialog();
                        }                            
                    }
             }
            });
            JScrollPane aScrollPane = new JScrollPane (aTable);


            JPanel pnToolbar = new JPanel (new GridLayout (1, 2));
            pnToolbar.setPreferredSize (new Dimension (325, 35));
            GUIConfiguration config = GUIConfiguration.getInstance();
            JButton btProperties = new JButton (config.getIcon(
                    "EDIT_ICON", getPreferredIconSize()));
            btProperties.setToolTipText (BTN_PROPERTIES);
            btProperties.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    int idx = aTable.getSelectedRow();
                    if (idx > -1 && aList.size()>0 && idx< aList.size()) {
                        ((Attribute) aList.get(idx)).showPropertyDialog();
                    }                    
                }
            });
            final JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
            toolbar.setFloatable(false);
            toolbar.add(btProperties);
            // The properties button is always present; add and remove are offered only when the
            // dialog is editable.
            if (isEditable()) {
                JButton btAdd = new JButton (config.getIcon(
                    "ADD_ICON", getPreferredIconSize()));
                btAdd.setToolTipText (BTN_ADD);
                btAdd.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent e) {
                        // The selection dialog is handed aList itself; after show() returns the
                        // table is redrawn and the entity list rebuilt so that whatever aList now
                        // holds is shown on both pages.
                        new SelectAttributesDialog (getAppView(), aList).show ();
                        aTable.updateUI();                        
                        updateEntityList();
                    }
                });
                JButton btRemove = new JButton (config.getIcon(
                    "REMOVE_ICON", getPreferredIconSize()));
                btRemove.setToolTipText (BTN_REMOVE);
                btRemove.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent e) {
                        int idx = aTable.getSelectedRow ();
                        // Removes the selected row from aList and rebuilds the entities, so an
                        // entity disappears from the entity page once none of its attributes
                        // remain.
                        if (idx != -1 && aList.size() > 0 && idx < aList.size()) {
                            aList.remove (idx);
                            aTable.updateUI();
                            updateEntityList ();
                        }
                    }
                });
                toolbar.addSeparator ();
                toolbar.add (btAdd);
                toolbar.add (btRemove);
            }
            pnToolbar.add (toolbar);

            aScrollPane.setPreferredSize (new Dimension (325, 165));
            JPanel pnMain = new JPanel (new BorderLayout ());
            pnMain.add (pnToolbar, BorderLayout.NORTH); 
            pnMain.add (aScrollPane);
            pnAttributes.add (pnMain);
        }
        return pnAttributes;
    }
    
    /**
     * One read-only column showing each attribute's long name; rows are read straight from aList,
     * so a redraw after changing the list is enough to update the table.
     */
    private class AttributesModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return aList.size ();
        }
        
        public String getColumnName (int column) {
            if (column == 0) {
                return Messages.getString("InfoStructurePropertiesDialogEx.Attributes");
            } 
            return "";
        }                        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            Attribute attr = (Attribute) aList.get(rowIndex);
            if (columnIndex == 0) {
                return attr.getLongName();
            } 
            return new Integer (rowIndex*columnIndex);
        }
        public Class getColumnClass (int column) {
            return getValueAt(0, column).getClass(); 
        }
    }

    private JPanel getEntityPanel () {
        // Built once, like the attribute page; it creates eList, which updateEntityList fills.
        if (pnEntity == null) {
            pnEntity = createPage (Messages.getString("InfoStructurePropertiesDialogEx.Entities"));
            eList = new ArrayList ();
            eTable = new JTable (new EntityModel ());
            eTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
            eTable.addMouseListener(new MouseAdapter (){
                public void mouseClicked (MouseEvent evt) {
                    if (evt.getClickCount() ==2) { 
                        int idx = eTable.getSelectedRow();
                        if (idx!= -1 && eList.size()>0 && idx< eList.size()) {
                            ((Entity) eList.get (idx)).showPropertyDialog();
                        }
                    }
                 }
             });
            JScrollPane eScrollPane = new JScrollPane (eTable);

            // Only a properties button is offered here, whatever the editability, because the
            // entity list is derived from the attributes and cannot be edited on its own.
            JPanel pnToolbar = new JPanel (new GridLayout (1, 2));
            pnToolbar.setPreferredSize (new Dimension (325, 35));
            GUIConfiguration config = GUIConfiguration.getInstance();
            JButton btProperties = new JButton (config.getIcon(
                    "EDIT_ICON", getPreferredIconSize()));
            btProperties.setToolTipText (Messages.getString("InfoStructurePropertiesDialogEx.Properties"));
            btProperties.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    int idx = eTable.getSelectedRow();
                    if (idx!= -1 && eList.size()>0 && idx< eList.size()) {
                        ((Entity) eList.get (idx)).showPropertyDialog();
                    }
                }
            });
            JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
            toolbar.setFloatable(false);
            toolbar.add(btProperties);
            pnToolbar.add (toolbar);
            
            eScrollPane.setPreferredSize (new Dimension (325, 165));
            JPanel pnMain = new JPanel (new BorderLayout ());
            pnMain.add (pnToolbar, BorderLayout.NORTH); 
            pnMain.add (eScrollPane);
            pnEntity.add (pnMain);
        }
        return pnEntity;
    }
    
    /**
     * One read-only column showing the name of each entity in eList.
     */
    private class EntityModel extends AbstractTableModel {

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return eList.size ();
        }
        
        public String getColumnName (int column) {
            if (column == 0) {
                return Messages.getString("InfoStructurePropertiesDialogEx.Entities");
            } 
            return "";
        }                        
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            Entity entity = (Entity) eList.get(rowIndex);
            if (columnIndex == 0) {
                return entity.getName(); 
            } 
            return new Integer (rowIndex*columnIndex);
        }
        public Class getColumnClass (int column) {
            return getValueAt(0, column).getClass();                
        }
    }

    private JPanel getInformationFlowsPanel () {
        // Built once; it creates ifList, which initProperties fills and nothing writes back.
        if (pnInformation == null) {
            pnInformation = createPage (Messages.getString("InfoStructurePropertiesDialogEx.InformationFlows"));

            ifList = new ArrayList ();
            iftable = new JTable (new InformationFlowsModel ());
            iftable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
            iftable.addMouseListener(new MouseAdapter (){
                public void mouseClicked (MouseEvent evt) {
                    if (evt.getClickCount() ==2) { 
                        int idx = iftable.getSelectedRow();
                        if (idx!= -1 && ifList.size()>0 && idx< ifList.size()) {
                            ((Flow) ifList.get (idx)).showPropertyDialog();
                        }
                }
             }
            });
            JScrollPane ifScrollPane = new JScrollPane (iftable);

            // As on the entity page, only a properties button is offered, so flows can be
            // inspected but not added or removed here.
            JPanel pnToolbar = new JPanel (new GridLayout (1, 2));
            pnToolbar.setPreferredSize (new Dimension (325, 35));
            GUIConfiguration config = GUIConfiguration.getInstance();
            JButton btProperties = new JButton (config.getIcon(
                    "EDIT_ICON", getPreferredIconSize()));
            btProperties.setToolTipText (Messages.getString("InfoStructurePropertiesDialogEx.Properties"));
            btProperties.addActionListener (new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    int idx = iftable.getSelectedRow();
                    if (idx!= -1 && ifList.size()>0 && idx< ifList.size()) {
                        ((Flow) ifList.get (idx)).showPropertyDialog();
                    }
                }
            });
            JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
            toolbar.setFloatable(false);
            toolbar.add(btProperties);
            pnToolbar.add (toolbar);
            
            ifScrollPane.setPreferredSize (new Dimension (325, 165));


            JPanel pnMain = new JPanel (new BorderLayout ());
            pnMain.add (pnToolbar, BorderLayout.NORTH); 
            pnMain.add (ifScrollPane);
            pnInformation.add (pnMain);
        }
        return pnInformation;
    }
    
 
    
    /**
     * Three read-only columns for each flow in ifList: its name, its synonym and the name of the
     * design part the flow belongs to.
     */
    private class InformationFlowsModel extends AbstractTableModel {

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return ifList.size ();
        }
        
        public String getColumnName (int column) {
            if (column == 0) {
                return Messages.getString("InfoStructurePropertiesDialogEx.InformationFlow");
            } else if (column == 1) {
                return Messages.getString("InfoStructurePropertiesDialogEx.Synonym");
            } else if (column == 2) {
                return Messages.getString("InfoStructurePropertiesDialogEx.Diagram");
            }
            return "";
        }                
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            oracle.dbtools.crest.model.design.process.Flow flow =
                (oracle.dbtools.crest.model.design.process.Flow) ifList.get(rowIndex); 
            if (columnIndex == 0) {
                return flow.getName(); 
            } else if (columnIndex == 1) {
                return flow.getSynonym(); 
            } else if (columnIndex == 2) {
                // The diagram column shows the name of the flow's design part.
                return flow.getDesignPart().getName(); 
            }
            return new Integer (rowIndex*columnIndex);
        }
        
        public Class getColumnClass (int column) {
            return getValueAt(0, column).getClass();                
        }
    }
  

   private JPanel getVolumeInfoPanel () {
       // Built once; it creates ifVolume, ifPercent and cbGrowthRateUnit, which initProperties
       // fills and setProperties reads.
       if (pnVolumeInfo == null) {
           pnVolumeInfo = createPage (Messages.getString("InfoStructurePropertiesDialogEx.VolumeInformation"));

           // main panel 
           JPanel pnMain = new JPanel(new BorderLayout (10, 10));
           
           // volume
           JLabel lbVolume = new JLabel (LB_VOLUME);
           lbVolume.setPreferredSize (getDefaultSize());            
           ifVolume = new JIntegerField ();
           ifVolume.setPreferredSize (getDefaultSize());
           // The derived plain font keeps the field text from being drawn in bold.
           ifVolume.setFont(ifVolume.getFont().deriveFont(Font.PLAIN));
           pnMain.add (createRow (lbVolume, ifVolume), BorderLayout.NORTH);
           
           // growth rate panel           
           JPanel pnGroup = new JPanel(new BorderLayout(20, 20));
           // A grid with zero rows and one column grows a row per added component: here the
           // percent row and then the unit row.
           JPanel pnGrowthRate = new JPanel (new GridLayout (0, 1, 20, 20));
           pnGrowthRate.setBorder (BorderFactory.createTitledBorder(Messages.getString("InfoStructurePropertiesDialogEx.GrowthRate")));

           JLabel lbPercent = new JLabel (LB_PERCENT);
           lbPercent.setPreferredSize (getDefaultSize());            
           ifPercent = new JIntegerField ();                      
           ifPercent.setPreferredSize (getDefaultSize());
           ifPercent.setFont(ifPercent.getFont().deriveFont(Font.PLAIN));
           pnGrowthRate.add (createRow (lbPercent, ifPercent));         
           
           JLabel lbUnit = new JLabel (LB_GROWTH_RATE_UNIT);
           lbUnit.setPreferredSize (getDefaultSize());            
           // The items are the display strings, not the stored units, which is why the unit is
           // translated on load and on save.
           cbGrowthRateUnit = new JComboBox (InfoStructure.GROWTH_RATE_UNITS_DISPLAY);
           cbGrowthRateUnit.setFont(cbGrowthRateUnit.getFont().deriveFont(Font.PLAIN));
           cbGrowthRateUnit.setPreferredSize (getDefaultSize());           
           pnGrowthRate.add (createRow (lbUnit, cbGrowthRateUnit));

           pnGroup.add (pnGrowthRate, BorderLayout.NORTH);
          
           pnMain.add (pnGroup, BorderLayout.CENTER);
           
           pnVolumeInfo.add (pnMain);
       }
       return pnVolumeInfo;
   }

    /**
     * Rebuilds eList from scratch, adding each attribute's container once, in order of first
     * appearance; for attributes A1 in E1, A2 in E2 and A3 in E1 the result is E1, E2.
     */
    private void updateEntityList () {
        eList.clear();
        for (Iterator iter = aList.iterator(); iter.hasNext();) {
            Attribute attr = (Attribute) iter.next();
            // contains compares by equals, so a container already listed through an earlier
            // attribute is not added again.
            if (!eList.contains (attr.getContainer())) {
                eList.add (attr.getContainer());
            }
        }
        // Redraws the entity table so it reflects the rebuilt list.
        eTable.updateUI();
    }    
    /**
     * Ends an edit in progress by calling stopCellEditing on the active cell editor, which stores
     * its value in the model; when no cell is being edited the row or column is -1 and nothing is
     * done.
     */
    private static void stopCellEditing (JTable aTable) {
        int col= aTable.getEditingColumn();
        int row= aTable.getEditingRow();
        if (col>-1 && row>-1) {
            aTable.getCellEditor (row, col).stopCellEditing();               
        }
    }
}
