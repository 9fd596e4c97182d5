/*
 * Swing dialog that edits a structured data type: its name, supertype, final and instantiable
 * flags, its ordered attributes, its ordered methods, a set of read-only "used in" tables, and the
 * shared pages for comments, notes, responsible parties, documents and dynamic properties. Edits
 * are made on working copies: attributesList and mList hold the attribute and method rows, and the
 * attribute detail form holds the values of the one attribute in selectedAttribute. The form is
 * copied into that attribute only by setPreviousSelectedAttribute, which runs before the selection
 * changes, on tab switches, on copy, on preferred-list toggles, in setProperties and in canExit.
 * setProperties then adds, removes and reorders the model's elements and methods to match the
 * working lists. canExit refuses to close while the form names a structured type that would make
 * the type contain itself, directly or through a cycle.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractDatatypePropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.ide.Ide;

/**
 * Lifecycle as seen here: the constructor adds the general rows, initProperties loads a
 * StructuredType into the working lists and widgets, the user edits, and setProperties writes
 * everything back. The attributes and methods pages must already be built when initProperties
 * runs, because it appends to the lists they create.
 */
public class StructuredTypePropertiesDialogEx extends AbstractDatatypePropertiesDialog {

	/**
	 * The type being edited, assigned only in initProperties; methods that dereference it
	 * (getStructuredTypes, enableAttributeOptions, addAttribute) need initProperties to have
	 * received a StructuredType first.
	 */
	private StructuredType structuredType;
	private JComboBox cbSuperType;
	private JCheckBox chFinal;
	private JCheckBox chInstantiable;
	// Attributes
	private JTable tbAttributes;
	/**
	 * Editable attribute grid on the Details tab; its selection drives which attribute the detail
	 * form shows.
	 */
	private JTable coTable;
	/**
	 * Working list of attributes shared by both attribute tables and by the move up/down helper;
	 * row i of each table is element i, and setProperties makes the model match this list's
	 * content and order.
	 */
	private java.util.List<TypeElement> attributesList;
	// Methods
	private JTable mtable;
	/**
	 * Working list of Method objects shown in mtable; created in getMethodsPanel and reconciled
	 * into the model by setProperties.
	 */
	private List mList;
	/**
	 * Running suffix used by generateName; methodCounter plays the same role for
	 * generateMethodName.
	 */
	private int attrCounter = 0;
	private int methodCounter = 0;
	private javax.swing.JPanel pnAttributes;
	private javax.swing.JPanel pnMethods;
	private JButton btnMProperties;
	private JButton btnMRemove;
	private JButton btnMUp;
	private JButton btnMDown;
	
	// Attribute
	private TypeElement selectedAttribute = null;
	private JTextField tfColumnName;
	private JRadioButton rbLogical;
	private JRadioButton rbDistinct;
	private JRadioButton rbStructured;
	private JRadioButton rbCollection;
	private JRadioButton rbDomain;
	private JComboBox cbDatatype;
	private JTextField ifDTSize;
	private JIntegerField ifDTPrecision;
	private JIntegerField ifDTScale;
	private JPanel pnDType;
	private JPanel pnDTSize;
	private JPanel pnDTScale;
	private JPanel pnRef;
	/**
	 * sizeEnabled and precisionEnabled are set by updateLogicalDatatypeOptions and decide, for a
	 * logical type, whether setPreviousSelectedAttribute stores size (and units) or precision and
	 * scale.
	 */
	private boolean sizeEnabled = false;
	private boolean precisionEnabled = false;
	private JCheckBox chbReference;
	private JTextArea taColumnComments;
	private JTextArea taColumnNotes;
	private JTextArea taColumnCommentsInRDBMS;
	private JCheckBox chbMandatory;
	
	private JButton bnCOAdd;
	private JButton bnCORemove;
	private JButton bnCOUp;
	private JButton bnCODown;
	private JButton bnCOCopy;
	private JButton bnCOPaste;
	private ButtonGroup attributeTypeGroup;
	private JCheckBox chbUsePreferredList;
	private LogicalDatatype selLogicalDatatype = null;
	/**
	 * Reusable buffer that getCurrentPreferredLogicalDatatypes clears and refills on every call.
	 */
	private List currentPreferredLogicalTypeList = new ArrayList();
	/**
	 * True until the first logical-type fill of cbDatatype, which then loads the preferred-list
	 * checkbox once from the application settings.
	 */
	private boolean initialUseLogicalTypePreferredList = true;
	/**
	 * Logical types that are not in the preferred list but were the selected attribute's type when
	 * the preferred list was shown; they are appended so the current type stays selectable, and
	 * the list grows across fills.
	 */
	private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList();
	/**
	 * Operation codes passed to enableAttributeOptions; INIT enables every type-kind radio
	 * together, the other three gate them on the type counts below.
	 */
	private final int  INIT = 0;
	private final int  ADD = 1;
	private final int  DELETE = 2;
	private final int  INIT_SELECTED = 3;
	/**
	 * These three counts are read once when the dialog object is built and are not refreshed if
	 * types are added to the design later.
	 */
	private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
	private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
	private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();
	/**
	 * Default logical type picked by setDefaultDatatype: the first item added from a preferred
	 * list, replaced by any item whose text equals "unknown" ignoring case.
	 */
	private Object logicalDefaultDataType ;
	/**
	 * Row index recorded at the end of every setPreviousSelectedAttribute, so a failed containment
	 * check can move the selection back to the row being edited.
	 */
	private int lastSelectedRowIndex = 0;
	
	// UsedIn tab components
	private JTable usedInEntitiesTable;
	private List<Entity> usedInEntitiesList;
	private JTable usedInTablesTable;
	private List<Table> usedInTablesList;
	private JTable usedInViewsTable;
	private List<TableView> usedInViewsList;
	private JTable usedInStructuredTypesTable;
	private List<StructuredType> usedInStructuredTypesList;
	private JTable usedInStructuredTypesAttributesTable;
	private List<TypeElement> usedInStructuredTypesAttributesList;
	private JTable usedInCollectionTypesTable;
	private List<CollectionType> usedInCollectionTypesList;
	/**
	 * Map from RDBMS type code to its name, filled in initGeneral from the design's default RDBMS
	 * types.
	 */
	private TreeMap typesRDBMSSites = new TreeMap(); 
	/**
	 * String defaults read from the selected logical type's default-values map in
	 * updateLogicalDatatypeOptions; they refill size, precision or scale fields left blank.
	 */
	private String precisionDefaultValue ;
	private String scaleDefaultValue ;
	private String sizeDefaultValue ;
	private boolean initialUseDomainPreferredList = true;
	private List currentPreferredDomainList = new ArrayList();
	private List<Domain> additionalPreferredDomains= new ArrayList();
	/**
	 * Default domain for setDefaultDatatype, chosen the same way as logicalDefaultDataType.
	 */
	private Object domainDefaultDataType ;
	/**
	 * Units combo filled from LogicalDatatype.UNITS; index 0 counts as no units, since the
	 * write-back stores units only when the selected index is above 0.
	 */
	private JComboBox cbUnits;

	
	/**
	 *
	 * @param owner the owner to set 
	 * @param db the design object to set 
	 */
	public StructuredTypePropertiesDialogEx(ApplicationView owner, DesignObject db) {
		super(owner, db);
		// Adds the supertype, final and instantiable rows; these widgets must exist before
		// initProperties fills and selects them.
		initGeneral();
	}

	@Override
	public String getCaption() {
		return Messages.getString("StructuredTypePropertiesDialogEx.StructuredTypeProperties");
	}

	@Override
	protected int getMinimumHeight() {
		return 540;
	}

	@Override
	protected int getMinimumWidth() {
		return 800;
	}

	/**
	 * Does nothing unless the object is a StructuredType. The supertype combo is filled before the
	 * parent is selected, and the element and method arrays are appended to the working lists,
	 * which start empty.
	 */
	@Override
	public void initProperties(DesignObject dData) {
		if (dData instanceof StructuredType) {
			structuredType = (StructuredType) dData;
			initDefaults(false);
			// Offers only the candidates from getStructuredTypes, so final types are never listed
			// as possible supertypes.
			fillComboItems(getStructuredTypes(), cbSuperType,true);
			cbSuperType.setSelectedItem(structuredType.getParentType());
			chFinal.setSelected(structuredType.isFinal());
			chInstantiable.setSelected(structuredType.isInstantiable());
			// attributes
			attributesList.addAll(Arrays.asList(structuredType.getElements()));
			// methods
			mList.addAll(Arrays.asList(structuredType.getMethods()));
			// used in
			initUsedInAttributes(structuredType, (short) 3);
			// Each initUsedIn call replaces a list field; the used-in table models read these
			// fields on every repaint, so no model reset is needed.
			initUsedInColumns();
			initUsedInEntities();
			initUsedInTables();
			initUsedInViews();
			initUsedInStructuredTypes();
			initUsedInStructuredTypeAttributes();
			initUsedInCollectionTypes();
			
			// On first load no row is selected, so getSelectedRow is -1, the flag is false, and
			// enableAttributeOptions disables the detail form and resets it to the domain kind
			// with empty fields.
			enableAttributeOptions(attributesList.size() > 0 && coTable.getSelectedRow() > 0,INIT);
			initResponsibleParties();
			initDocuments();
			// Rebuilds the dynamic properties table from the type's current property names,
			// dropping any rows left from an earlier load.
			dynamicPropertiesList.clear();
			Iterator propertyNames = structuredType.getPropertyNames();
			while (propertyNames.hasNext()) {
				String propertyName = (String) propertyNames.next();
				String propertyValue = structuredType.getProperty(propertyName);
				DynamicProperty dynamicProperty = new DynamicProperty(propertyName, propertyValue);
				dynamicPropertiesList.add(dynamicProperty);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Replaces the empty placeholder list created in getUsedInPanel with the entities that use
	 * this data type, found by DesignUtilities over the whole design.
	 */
	private void initUsedInEntities() {
		usedInEntitiesList = DesignUtilities.extractUsedInEntities(getDesignObject().getDesign(), (DesignObject) datatypeObject,
				(short) 3);
	}

	private void initUsedInTables() {
		usedInTablesList = DesignUtilities.extractUsedInTables(getDesignObject().getDesign(), (DesignObject) datatypeObject, (short) 3);
	}
	
	/**
	 * Views and the remaining used-in queries pass only the design and the data type object.
	 */
	private void initUsedInViews() {
		usedInViewsList = DesignUtilities.extractUsedInViews(getDesignObject().getDesign(), (DesignObject) datatypeObject);
	}

	private void initUsedInStructuredTypes() {
		usedInStructuredTypesList = DesignUtilities.extractUsedInStructuredTypes(getDesignObject().getDesign(), (DesignObject) datatypeObject);
	}
	
	private void initUsedInStructuredTypeAttributes() {
		usedInStructuredTypesAttributesList = DesignUtilities.extractUsedInStructuredTypeAttributes(getDesignObject().getDesign(), (DesignObject) datatypeObject);
	}

	private void initUsedInCollectionTypes() {
		usedInCollectionTypesList = DesignUtilities.extractUsedInCollectionTypes(getDesignObject().getDesign(), (DesignObject) datatypeObject);
	}

	/**
	 * Supertype candidates: every structured type in the same data types design, except those for
	 * which structuredType.isParentOf returns true and those marked final.
	 */
	private Object[] getStructuredTypes() {
		List list = new ArrayList();
		for (Iterator iterator = ((DataTypesDesign) structuredType.getDesignPart()).getStructuredTypeSet().iterator(); iterator.hasNext();) {
			StructuredType type2 = (StructuredType) iterator.next();
			if (!structuredType.isParentOf(type2) && !type2.isFinal()) {
				list.add(type2);
			}
		}
		return list.toArray();
	}

	/**
	 * Writes the dialog state into the model. The detail form is flushed first so the attribute
	 * being edited keeps its last edits, then general fields, attributes, methods, parties,
	 * documents and dynamic properties are written in that order.
	 */
	protected void setProperties() {
		if (selectedAttribute != null){ 
			initSelectedAttributeOptions(selectedAttribute,true);}
		// Without this flush, edits typed into the detail form since the last selection change
		// would be lost.
		setPreviousSelectedAttribute();
				
		structuredType.setName(tfName.getText());
		structuredType.setComment(taComments.getText());
		structuredType.setNotes(taNotes.getText());
		// The supertype combo may hold null, which is also what enableAttributeOptions tests to
		// decide whether the domain kind is allowed.
		structuredType.setParentType((StructuredType) cbSuperType.getSelectedItem(), true);
		structuredType.setFinal(chFinal.isSelected());
		structuredType.setInstantiable(chInstantiable.isSelected());
		// Attributes
		TypeElement[] types = structuredType.getElements();
		for (int i = 0; i < types.length; i++) {
			TypeElement element = types[i];
			if (!attributesList.contains(element)) {
				element.remove();
			}
		}
		// Pass two adds working-list elements the model does not yet hold, such as new or pasted
		// attributes.
		Object[] list = attributesList.toArray();
		Object obj = null;

		for (int i = 0; i < list.length; i++) {
			obj = list[i];
			if (obj instanceof TypeElement) {
				TypeElement element = (TypeElement) obj;
				if (!structuredType.contains((TypeElement) obj)) {
					structuredType.add(element);
				}
			}
		}
		// Pass three sets the model order from the list: for list [B, A] and model [A, B], B is
		// moved to index 0 and then A to index 1; each element also updates its reference after
		// moving.
		for (int i = 0; i < list.length; i++) {
			obj = list[i];
			if (obj instanceof TypeElement) {
				TypeElement element = (TypeElement) obj;
				structuredType.moveElementToIndex(element, i);
				element.updateReference();
			}
		}

		// Methods
		Method[] methods = structuredType.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			if (!mList.contains(method)) {
				method.remove();
			}
		}
		Object[] mmlist = mList.toArray();
		for (int i = 0; i < mmlist.length; i++) {
			obj = mmlist[i];
			if ((obj instanceof Method) && (!structuredType.containsMethod((Method) obj))) {
				structuredType.addMethod((Method) obj);
			}
		}
		for (int i = 0; i < mmlist.length; i++) {
			obj = mmlist[i];
			if ((obj instanceof Method)) {
				structuredType.moveMethodToIndex((Method) obj, i);
			}
		}
		// ResponsibleParties 
		setResponsibleParties();
		// Documents
		setDocuments();
		// Commits a cell still being edited so its value is in dynamicPropertiesList before the
		// properties are copied.
		stopCellEditing(dynamicPropertiesTable);
		// Dynamic Properties
		structuredType.clearProperties();
		for (DynamicProperty dynamicProperty : dynamicPropertiesList) {
			structuredType.setProperty(dynamicProperty.getName(), dynamicProperty.getValue());
		}
	}

	/**
	 * Order of the pages in the dialog's navigation tree; the attributes page is built before the
	 * methods page.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		// attributes
		addToTree(root, getGeneralPanel());
		addToTree(root, getAttributesPanel());
		addToTree(root, getMethodsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		// used in
		addToTree(root, getUsedInPanel());
		// Responsible Parties
		addToTree(root, getResPartiesPanel());
		// Documents
		addToTree(root, getDocumentsPanel());
		// Dynamic Properties
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected String getHelpIndex() {
		return "STRUCTUREDTYPE_PROPERTIES_DIALOG"; // NOI18N
	}

    /**
     * Each row is disabled when the dialog is not editable, so a read-only dialog still shows the
     * values.
     */
    private void initGeneral() {
		// superType
		JLabel lbSuperType = new JLabel(LB_SUPER_TYPE);
		lbSuperType.setPreferredSize(getDefaultSize());
		cbSuperType = new JComboBox();
		cbSuperType.setPreferredSize(getDefaultSize());
		cbSuperType.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbSuperType, cbSuperType));

		JLabel lbFinal = new JLabel(LB_FINAL);
		lbFinal.setPreferredSize(getDefaultSize());
		chFinal = new JCheckBox();
		chFinal.setPreferredSize(getDefaultSize());
		chFinal.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbFinal, chFinal));

		JLabel lbInstantiable = new JLabel(LB_INSTANTIABLE);
		lbInstantiable.setPreferredSize(getDefaultSize());
		chInstantiable = new JCheckBox();
		chInstantiable.setPreferredSize(getDefaultSize());
		chInstantiable.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbInstantiable, chInstantiable));
		// Records the code and name of each default RDBMS type in typesRDBMSSites.
		for (Iterator iterator = getDesignObject().getDesign().getDefaultRDBMSTypeSet().iterator(); iterator.hasNext();) {
			RDBMSType type = (RDBMSType)iterator.next();
			typesRDBMSSites.put(type.getType(), type.getName());		
		}
	}

	/**
	 * The lists start empty because the table models created below read their sizes as soon as the
	 * tables are built; initProperties later swaps in the real lists.
	 */
	protected JPanel getUsedInPanel() {
		JPanel usedInPanel = super.getUsedInPanel();
		// Entities tab
		usedInEntitiesList = new ArrayList(0);
		// Tables tab
		usedInTablesList = new ArrayList(0);
		// Views tab
		usedInViewsList = new ArrayList(0);
		// StructuredTypes tab
		usedInStructuredTypesList = new ArrayList(0);
		// Attributes of StructuredTypes tab
		usedInStructuredTypesAttributesList = new ArrayList(0);
		// CollectionTypes tab
		usedInCollectionTypesList = new ArrayList(0);
		
		// Entities and Tables are inserted at positions 0 and 2 among the tabs the base panel
		// already holds; the rest are appended, and the first tab is shown.
		tabbedPaneUsedIn.insertTab(Messages.getString("StructuredTypePropertiesDialogEx.Entities"), null, getEntitiesTab(), null, 0); // NOI18N
		tabbedPaneUsedIn.insertTab(Messages.getString("StructuredTypePropertiesDialogEx.Tables"), null, getTablesTab(), null, 2); // NOI18N
		tabbedPaneUsedIn.addTab(Messages.getString("StructuredTypePropertiesDialogEx.Views"), getViewsTab()); // NOI18N
		tabbedPaneUsedIn.addTab(Messages.getString("StructuredTypePropertiesDialogEx.StructuredTypes"), getStructuredTypesTab()); // NOI18N
		tabbedPaneUsedIn.addTab(Messages.getString("StructuredTypePropertiesDialogEx.AttributesST"), getStructuredTypesAttributesTab()); // NOI18N
		tabbedPaneUsedIn.addTab(Messages.getString("StructuredTypePropertiesDialogEx.CollectionTypes"), getCollectionTypesTab()); // NOI18N
		tabbedPaneUsedIn.setSelectedIndex(0);
		return usedInPanel;
	}

	
    /**
     * A double-click on a row, or the action wired by createUsedInPanel, opens the selected
     * entity's properties dialog.
     */
    protected JPanel getEntitiesTab() {
        return createUsedInPanel(usedInEntitiesTable = new JTable(new UsedInEntitiesTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showEntitiesTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showEntitiesTabProperties();
            }
        });
    }

    /**
     * Single-column model listing the names of the entities in usedInEntitiesList.
     */
    class UsedInEntitiesTableModel extends UsedInObjectModel {
		
        public String getColumnName(int column) {

            return Messages.getString("StructuredTypePropertiesDialogEx.Entity"); // NOI18N
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return usedInEntitiesList.size();
        }

        public Object getValueAt(int row, int column) {
            Entity elem = (Entity) usedInEntitiesList.get(row);
            switch (column) {
            case 0:
                return ((Entity)elem).getName();
            default:
                return super.getValueAt(row, column);
            }
        }

    }
  

    /**
     * getSelectedRow is -1 when nothing is selected, in which case no dialog opens.
     */
    protected void showEntitiesTabProperties() {
        int index = usedInEntitiesTable.getSelectedRow();
        if (index > -1) {
        	usedInEntitiesList.get(index).showPropertyDialog();
        }
     
	}
	
    protected JPanel getTablesTab() {
        return createUsedInPanel(usedInTablesTable = new JTable(new UsedInTablesTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showTablesTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTablesTabProperties();
            }
        });
    }

    
    /**
     * Two columns: column 0 shows the table's design part (model) name, column 1 the table name.
     */
    class UsedInTablesTableModel extends UsedInObjectModel {

        public String getColumnName(int column) {

            switch (column) {
            case 0:
                return Messages.getString("StructuredTypePropertiesDialogEx.Model"); // NOI18N
            default:
                return Messages.getString("StructuredTypePropertiesDialogEx.Table"); // NOI18N
            }
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return usedInTablesList.size();
        }

        public Object getValueAt(int row, int column) {
            Table table = (Table) usedInTablesList.get(row);
            switch (column) {
            case 0:
                return ((Table) table).getDesignPart().getName();
            case 1:
                return ((Table) table).getName();
            default:
            	return super.getValueAt(row, column);
            }
        }

    }
	
    /**
     * The clicked column chooses the dialog: with two columns, column 0 opens the model that owns
     * the table and column 1 opens the table itself.
     */
    protected void showTablesTabProperties() {
        int index = usedInTablesTable.getSelectedRow();
        if (index > -1) {
        	if (usedInTablesTable.getColumnCount() == 1) {
        		usedInTablesList.get(index).showPropertyDialog();
        	}
        	else if (usedInTablesTable.getColumnCount() == 2) {
        		if (usedInTablesTable.getSelectedColumn() == 0) {
        			usedInTablesList.get(index).getDesignPart().showPropertyDialog();
        		}
        		else if (usedInTablesTable.getSelectedColumn() == 1) {
                	usedInTablesList.get(index).showPropertyDialog();
        		}
        	}
        }
	}

    protected JPanel getViewsTab() {
        return createUsedInPanel(usedInViewsTable = new JTable(new UsedInViewsTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showViewsTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showViewsTabProperties();
            }
        });
    }
    

    /**
     * Same layout as the tables model: model name in column 0, view name in column 1.
     */
    class UsedInViewsTableModel extends UsedInObjectModel {

        public String getColumnName(int column) {

            switch (column) {
            case 0:
                return Messages.getString("StructuredTypePropertiesDialogEx.Model"); // NOI18N
            default:
                return Messages.getString("StructuredTypePropertiesDialogEx.View"); // NOI18N
            }
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return usedInViewsList.size();
        }

        public Object getValueAt(int row, int column) {
            TableView view = (TableView) usedInViewsList.get(row);
            switch (column) {
            case 0:
                return ((TableView) view).getDesignPart().getName();
            case 1:
                return ((TableView) view).getName();
            default:
            	return super.getValueAt(row, column);
            }
        }

    }
	
    /**
     * Same column rule as tables: column 0 opens the owning model, column 1 the view.
     */
    protected void showViewsTabProperties() {
        int index = usedInViewsTable.getSelectedRow();
        if (index > -1) {
        	if (usedInViewsTable.getColumnCount() == 1) {
        		usedInViewsList.get(index).showPropertyDialog();
        	}
        	else if (usedInViewsTable.getColumnCount() == 2) {
        		if (usedInViewsTable.getSelectedColumn() == 0) {
        			usedInViewsList.get(index).getDesignPart().showPropertyDialog();
        		}
        		else if (usedInViewsTable.getSelectedColumn() == 1) {
                	usedInViewsList.get(index).showPropertyDialog();
        		}
        	}
        }
	}

    protected JPanel getStructuredTypesTab() {
        return createUsedInPanel(usedInStructuredTypesTable = new JTable(new UsedInStructuredTypesTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showStructuredTypesTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showStructuredTypesTabProperties();
            }
        });
    }
    
    /**
     * Single-column model of the names of structured types listed in usedInStructuredTypesList.
     */
    class UsedInStructuredTypesTableModel extends UsedInObjectModel {

        public String getColumnName(int column) {

            switch (column) {
            default:
                return Messages.getString("StructuredTypePropertiesDialogEx.StructuredType"); // NOI18N
            }
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return usedInStructuredTypesList.size();
        }

        public Object getValueAt(int row, int column) {
            StructuredType structuredType = (StructuredType) usedInStructuredTypesList.get(row);
            switch (column) {
            case 0:
                return ((StructuredType) structuredType).getName();
            default:
            	return super.getValueAt(row, column);
            }
        }

    }
	
    protected void showStructuredTypesTabProperties() {
        int index = usedInStructuredTypesTable.getSelectedRow();
        if (index > -1) {
	   		usedInStructuredTypesList.get(index).showPropertyDialog();
        }
	}

    protected JPanel getStructuredTypesAttributesTab() {
        return createUsedInPanel(usedInStructuredTypesAttributesTable = new JTable(new UsedInStructuredTypeAttributesTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showStructuredTypesAttributesTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showStructuredTypesAttributesTabProperties();
            }
        });
    }
    

    /**
     * Column 0 shows the structured type that owns the attribute, column 1 the attribute name.
     */
    class UsedInStructuredTypeAttributesTableModel extends UsedInObjectModel {

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return Messages.getString("StructuredTypePropertiesDialogEx.StructuredType"); // NOI18N
            default:
                return Messages.getString("StructuredTypePropertiesDialogEx.AttributeST"); // NOI18N
            }
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return usedInStructuredTypesAttributesList.size();
        }

        public Object getValueAt(int row, int column) {
        	TypeElement typeElement = (TypeElement) usedInStructuredTypesAttributesList.get(row);
            switch (column) {
            case 0:
                return (typeElement.getStructuredType()).getName();
            case 1:
                return typeElement.getName();
            default:
            	return super.getValueAt(row, column);
            }
        }

    }
	
    /**
     * Column 0 opens the owning structured type, column 1 the attribute; any other selected column
     * does nothing.
     */
    protected void showStructuredTypesAttributesTabProperties() {
        int index = usedInStructuredTypesAttributesTable.getSelectedRow();
        if (index > -1) {
        	if (usedInStructuredTypesAttributesTable.getSelectedColumn() == 0) {
        		usedInStructuredTypesAttributesList.get(index).getStructuredType().showPropertyDialog();
        	}
        	else if (usedInStructuredTypesAttributesTable.getSelectedColumn() == 1) {
            	usedInStructuredTypesAttributesList.get(index).showPropertyDialog();
        	}
        }
	}

    protected JPanel getCollectionTypesTab() {
        return createUsedInPanel(usedInCollectionTypesTable = new JTable(new UsedInCollectionTypesTableModel()), new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    showCollectionTypesTabProperties();
                }
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCollectionTypesTabProperties();
            }
        });
    }

    /**
     * Single-column model of collection type names.
     */
    class UsedInCollectionTypesTableModel extends UsedInObjectModel {

        public String getColumnName(int column) {

            switch (column) {
            default:
                return Messages.getString("StructuredTypePropertiesDialogEx.CollectionType"); // NOI18N
            }
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return usedInCollectionTypesList.size();
        }

        public Object getValueAt(int row, int column) {
            CollectionType elem = (CollectionType) usedInCollectionTypesList.get(row);
            switch (column) {
            case 0:
                return ((CollectionType)elem).getName();
            default:
                return super.getValueAt(row, column);
            }
        }

    }
    
    /**
     * Generic form of the per-tab handlers: a one-column table opens the row object; a two-column
     * table opens the design part for column 0 or the object for column 1.
     */
    protected void showObjectsTabProperties(JTable objectsTable, List<? extends DesignObject> objectsList ) {
        int index = objectsTable.getSelectedRow();
        if (index > -1) {
        	if (objectsTable.getColumnCount() == 1) {
        		((DesignObject)objectsList.get(index)).showPropertyDialog();
        	}
        	else if (objectsTable.getColumnCount() == 2) {
        		if (objectsTable.getSelectedColumn() == 0) {
        			((DesignObject)objectsList.get(index)).getDesignPart().showPropertyDialog();
        		}
        		else if (objectsTable.getSelectedColumn() == 1) {
        			((DesignObject)objectsList.get(index)).showPropertyDialog();
        		}
        	}
        }
	}
	
	/**
	 * The collection table has one column, so the helper always opens the collection type itself.
	 */
	protected void showCollectionTypesTabProperties() {
		showObjectsTabProperties(usedInCollectionTypesTable, usedInCollectionTypesList); 	
	}

	/**
	 * Builds the attributes page with two tabs on the same attributesList: Details (coTable plus
	 * the detail form) and Overview (tbAttributes, read-only with a mandatory column).
	 * attributesList is created here before createExtendedAttributePanel runs, because that method
	 * hands the list to the move up/down helper.
	 */
	protected JPanel getAttributesPanel() {
		if (pnAttributes == null) {
			pnAttributes = new JPanel(new BorderLayout());
			// Creates the data for the grid.
			attributesList = new ArrayList<TypeElement>();
			AbstractTableModel model = new DataModel();
			tbAttributes = new JTable(model);
			// The overview allows only one contiguous range of rows to be selected.
			tbAttributes.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			TableColumn column = tbAttributes.getColumnModel().getColumn(0);
			column.setPreferredWidth(30);
			column.setMaxWidth(50);
			column.setMinWidth(25);
			column = tbAttributes.getColumnModel().getColumn(1);
			column.setPreferredWidth(180);
			column = tbAttributes.getColumnModel().getColumn(2);
			// Column 2 of DataModel returns the TypeElement itself, and this renderer shows its
			// getDataType text.
			column.setCellRenderer(new DataTypeCellRenderer());
			column.setPreferredWidth(140);
			column = tbAttributes.getColumnModel().getColumn(3);
			// Column 3 carries a Boolean mandatory flag, drawn as a disabled checkbox.
			column.setCellRenderer(new StatusCellRenderer());
			JScrollPane scrollPane = new JScrollPane(tbAttributes);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(scrollPane);
			pnAttributes.add(panel);
		}
		// The tabbed pane and page are created again on every call, while the overview panel is
		// built only once.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(Messages.getString("StructuredTypePropertiesDialogEx.Details"), createExtendedAttributePanel());
		tabbedPane.addTab(Messages.getString("StructuredTypePropertiesDialogEx.Overview"), pnAttributes);
		JPanel page = createPage(Messages.getString("StructuredTypePropertiesDialogEx.Attributes"));
		page.add(tabbedPane);
		// Switching between Details and Overview flushes the detail form, so the overview shows
		// the latest edits.
		tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				setPreviousSelectedAttribute();
			}});
		
		return page;
	}
	

	/**
	 * Copies the detail form into selectedAttribute. If the chosen structured type would break
	 * containment, an error is shown, the selection goes back to lastSelectedRowIndex and nothing
	 * is written. Otherwise name, type, size or precision, reference flag and comments are stored
	 * according to the selected type kind.
	 */
	private void setPreviousSelectedAttribute() {
		if  (selectedAttribute != null ){ 
			if (!hasValidContainmentBeforeSave())
				coTable.changeSelection(lastSelectedRowIndex, 0, false, false);
			else {
				selectedAttribute.setName(tfColumnName.getText());
				if (rbDomain.isSelected()) {
					selectedAttribute.setType((Domain)cbDatatype.getSelectedItem());
				} else if (rbLogical.isSelected()) {
					selectedAttribute.setType((LogicalDatatype)cbDatatype.getSelectedItem());
					
					// With no logical type selected an empty map is used, so every default below
					// becomes 0.
					Map defaultValues = (cbDatatype.getSelectedItem() != null) ? ((LogicalDatatype)cbDatatype.getSelectedItem()).getLTDefaultValues() : new TreeMap();
					String precision_default_value = (String)defaultValues.get("precision_default_value");
					int precisionDefaultValue = (precision_default_value == null || precision_default_value.isEmpty())? 0: new Integer((String)defaultValues.get("precision_default_value")).intValue();
					String size_default_value = (String)defaultValues.get("size_default_value");  
					int sizeDefaultValue = (size_default_value == null || size_default_value.isEmpty())? 0: new Integer((String)defaultValues.get("size_default_value")).intValue();
					String scale_default_value = (String)defaultValues.get("scale_default_value");
					int scaleDefaultValue = (scale_default_value == null || scale_default_value.isEmpty())? 0: new Integer((String)defaultValues.get("scale_default_value")).intValue();
					// Size equal to the type's default is stored as an empty string: with default
					// "20", a field reading "20" stores "" and a field reading "30" stores "30",
					// plus units when one other than index 0 is chosen.
					if (sizeEnabled){
						if (!ifDTSize.getText().equals(Integer.toString(sizeDefaultValue))){
						selectedAttribute.setSize(ifDTSize.getText());
								if (cbUnits.getSelectedIndex() > 0)
									selectedAttribute.setUnits((String)cbUnits.getSelectedItem());
						}
						else{
						selectedAttribute.setSize("");	
						}
						selectedAttribute.setPrecision(0);
						selectedAttribute.setScale(0);
					} else if (precisionEnabled){
						selectedAttribute.setSize("");
						// Precision and scale are stored only if either differs from its default;
						// with defaults 10 and 2 and fields 10 and 2, both are stored as 0.
						if (ifDTPrecision.getIntValue() != precisionDefaultValue | ifDTScale.getIntValue()!= scaleDefaultValue){
						selectedAttribute.setPrecision(ifDTPrecision.getIntValue());
						selectedAttribute.setScale(ifDTScale.getIntValue());
						}else{
						selectedAttribute.setPrecision(0);
						selectedAttribute.setScale(0);
						}
					}else{
					selectedAttribute.setSize("");
					selectedAttribute.setPrecision(0);
					selectedAttribute.setScale(0);
					}					
				} else if (rbDistinct.isSelected()) {
					selectedAttribute.setType((DistinctType)cbDatatype.getSelectedItem());
				} else if (rbStructured.isSelected()) {
					selectedAttribute.setType((StructuredType)cbDatatype.getSelectedItem());
					// The reference flag is written only for structured types.
					selectedAttribute.setReference(chbReference.isSelected());
				} else if (rbCollection.isSelected()) {
					selectedAttribute.setType((CollectionType)cbDatatype.getSelectedItem());
				}
				// Comments, RDBMS comments and notes are stored whatever the type kind.
				selectedAttribute.setComment(taColumnComments.getText());
				selectedAttribute.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
				selectedAttribute.setNotes(taColumnNotes.getText());
				// Refreshes both tables so the new name and data type appear in Details and
				// Overview.
				coTable.updateUI();
				tbAttributes.updateUI();
			}
		}
		// Recorded after the flush, whether or not it succeeded.
		lastSelectedRowIndex = coTable.getSelectedRow();
	}
	
	/**
	 * The bounds check ignores a selection left behind after rows were removed.
	 */
	private void setAttributeSelected() {
		int selerow = coTable.getSelectedRow();
		if (selerow != -1 && attributesList.size() > 0 && selerow < attributesList.size()) {
			initSelectedAttributeOptions(attributesList.get(selerow),true);
		}
	}

	/**
	 * @param indicate  - indicates if an option is enabled or not 
	 * @param operation - indicates the used extended attribute operation
	 *        	     Initialize user forms or Add or Remove one attribute
	 */
	private void enableAttributeOptions(boolean indicate, int operation) {
		// A chosen supertype disables the domain kind, and so also the units combo below.
		boolean superTypeSelected = (cbSuperType.getSelectedItem() != null)?true:false;
		boolean domainEnabled = (indicate & !superTypeSelected);

		tfColumnName.setEnabled(indicate);
		rbLogical.setEnabled(indicate);
		rbDomain.setEnabled(domainEnabled);
		// INIT enables or disables the structured, distinct and collection kinds together with the
		// rest of the form.
		if (operation == INIT) {
			// enable all
			rbStructured.setEnabled(indicate);
			rbDistinct.setEnabled(indicate);
			rbCollection.setEnabled(indicate);
		} else if  (operation  == ADD  || operation == DELETE || operation == INIT_SELECTED){
			// For the other operations each kind is tied to whether the design held any types of
			// that kind when the dialog was built.
			if (structuredTypesCount > 0){
				rbStructured.setEnabled(indicate);
			} else {
				rbStructured.setEnabled(!indicate);
			}
			if (distinctTypesCount > 0){
				rbDistinct.setEnabled(indicate);
			} else {
				rbDistinct.setEnabled(!indicate);
			}
			if (collectionTypesCount > 0){
				rbCollection.setEnabled(indicate);
			}
			else {
				rbCollection.setEnabled(!indicate);
			}
			// If the currently selected kind has just been disabled, the selection falls back to
			// the domain kind.
			if ((rbStructured.isSelected() && !rbStructured.isEnabled()) 
				|| (rbDistinct.isSelected() && !rbDistinct.isEnabled())
				|| ( rbCollection.isSelected() && !rbCollection.isEnabled())){
				rbDomain.setSelected(true);
			}
		} 
		cbDatatype.setEnabled(indicate);
		ifDTSize.setEnabled(indicate);
		// Units are available only when the selected RDBMS type code is strictly between 5 and 10
		// and the domain kind is enabled.
		boolean indicateSizeEnabled = 
			(structuredType.getSelectedRDBMSType().getType()>5 && structuredType.getSelectedRDBMSType().getType()<10)?true:false;
        cbUnits.setEnabled(indicateSizeEnabled & domainEnabled);
		ifDTPrecision.setEnabled(indicate);
		ifDTScale.setEnabled(indicate);
		chbMandatory.setEnabled(indicate);
		taColumnComments.setEnabled(indicate);
		taColumnCommentsInRDBMS.setEnabled(indicate);
		taColumnNotes.setEnabled(indicate);
		chbReference.setEnabled(indicate);
		// Disabling resets the form to the domain kind, refills the combo and clears every field,
		// so no values from the previous attribute remain.
		if (!indicate){ 
			rbDomain.setSelected(true);
			updateDTComboBox();
			tfColumnName.setText("");
			ifDTSize.setText("");
			cbUnits.setSelectedIndex(0);
			ifDTPrecision.setText("");
			ifDTScale.setText("");
			taColumnComments.setText("");
			taColumnCommentsInRDBMS.setText("");
			taColumnNotes.setText("");
		}
	}


	/**
	 * Refills cbDatatype for the selected type kind and resets the extra panel. Calls to
	 * setSelectedItem on cbDatatype fire its action listener, so in the logical branch
	 * updateLogicalDatatypeOptions also rebuilds the size and precision fields.
	 */
	private void updateDTComboBox() {
		cbDatatype.removeAllItems();
		pnDType.removeAll();
		pnDType.updateUI();

	    // The domain to select is the attribute's domain, or the design's default domain when
	    // there is no attribute or it has none.
	    if (rbDomain.isSelected()) {
	    	Domain selectedDomain = null;
	    	if (selectedAttribute != null)
	    		selectedDomain = selectedAttribute.getDomain();
	    	if (selectedDomain == null)
	    		selectedDomain = (Domain) getDesignObject().getDesign().getDomainSet().getDefaultDomain();
	    	// The checkbox is loaded from the application settings only on the first domain fill;
	    	// later fills keep what the user chose.
	    	if  (initialUseDomainPreferredList) {
	    		chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
	    		initialUseDomainPreferredList = false;
	    	}
	    	// Preferred mode lists the preferred domains plus extra ones. With preferred [A, B]
	    	// and selected B, A does not match so B is added to the extras, then B matches so it
	    	// is removed and the loop stops, giving [A, B]. With selected C, C stays as an extra,
	    	// giving [A, B, C].
	    	if (chbUsePreferredList.isSelected()){
	    		List preDomains = new ArrayList();
	    		List currentPreferredDomains = getCurrentPreferredDomains();
	    		preDomains.addAll(currentPreferredDomains);
	    		if (currentPreferredDomains.size() > 0){
	    			for(Iterator ip=  currentPreferredDomains.iterator(); ip.hasNext();) {
	    				Domain inDomain = (Domain)ip.next();
	    				if (selectedDomain != null){
	    					if (!inDomain.getObjectID().equalsIgnoreCase(selectedDomain.getObjectID())){
	    						if (!additionalPreferredDomains.contains(selectedDomain))
	    						    additionalPreferredDomains.add(selectedDomain);
	    					}else{
	    						if (additionalPreferredDomains.contains(selectedDomain))
								additionalPreferredDomains.remove(selectedDomain);
	    						break;
	    						}
	    				}
	    			}
	    		}else{
	    			if (!additionalPreferredDomains.contains(selectedDomain)){
	    			    additionalPreferredDomains.add(selectedDomain);
	    			}
	    		}
	    		preDomains.addAll(additionalPreferredDomains);
	    		for (Iterator i = preDomains.iterator(); i.hasNext();) {
	    			Object val = i.next();
	    			cbDatatype.addItem(val);
	    			// The default is the first item unless an item's text equals "unknown"
	    			// ignoring case, which then takes its place.
	    			if (domainDefaultDataType == null)
	    				domainDefaultDataType = val;
	    			if ( val.toString().equalsIgnoreCase("unknown"))
	    				domainDefaultDataType = val;
	    		}			
	    		cbDatatype.setSelectedItem(selectedDomain);
	    		// Each fill stores the checkbox state back into the application settings.
	    		getAppView().getSettings().setUsePreferredDomains(true);
	    	} else {
	    		// Non-preferred mode lists every domain in the design and keeps the earlier
	    		// default unless an "unknown" item is found.
	    		for (Iterator i = getDesignObject().getDesign().getDomainSet().iterator(); i.hasNext();) {
	    			Object val = i.next();
	    			cbDatatype.addItem(val);
	    			if ( val.toString().equalsIgnoreCase("unknown"))
	    			   domainDefaultDataType = val;
	    		}
	    		cbDatatype.setSelectedItem(selectedDomain);
	    		getAppView().getSettings().setUsePreferredDomains(false);
	    	}
	    } else if (rbLogical.isSelected()) { 
	    	String	      sSize = "";
	 	    int	precision = 0;
	 	    int	scale = 0;
	 	    String	units = "";
	 		selLogicalDatatype = null;
	 		if (selectedAttribute != null) {
	 			if (selectedAttribute.getType() instanceof Domain)
	 				selLogicalDatatype = ((Domain) selectedAttribute.getType()).getLogicalDatatype();
	 			else if (selectedAttribute.getType() instanceof LogicalDatatype)
	 				selLogicalDatatype = (LogicalDatatype) selectedAttribute.getType();
    			sSize =  selectedAttribute.getSize();
    			precision = selectedAttribute.getPrecision();
    			scale = selectedAttribute.getScale();
    			units = selectedAttribute.getUnits();
	 		}
	 		if  (initialUseLogicalTypePreferredList) {
	    		chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
	    		initialUseLogicalTypePreferredList = false;
	    	}
	 		
	    	if (chbUsePreferredList.isSelected()){
	    		List preLogical = new ArrayList();
	    		List currentPreferredLogicalDatatypes = getCurrentPreferredLogicalDatatypes();
	    		preLogical.addAll(currentPreferredLogicalDatatypes);
	    		// Same merge of preferred and extra items as in the domain branch, keyed by object
	    		// ID compared ignoring case.
	    		if (currentPreferredLogicalDatatypes.size() > 0){
	    			for(Iterator ip=  currentPreferredLogicalDatatypes.iterator(); ip.hasNext();) {
	    				LogicalDatatype inLogical = (LogicalDatatype)ip.next();
	    				if (selLogicalDatatype != null){
	    					if (!inLogical.getObjectID().equalsIgnoreCase(selLogicalDatatype.getObjectID())){
	    						if ( !additionalPreferredLogicalTypes.contains(selLogicalDatatype))
	    						   additionalPreferredLogicalTypes.add(selLogicalDatatype);
	    					}else{
	    						if (additionalPreferredLogicalTypes.contains(selLogicalDatatype))
								additionalPreferredLogicalTypes.remove(selLogicalDatatype);
	    						break;
	    						}
	    				}
	    			}
	    		}else{
	    			if (selLogicalDatatype != null && !additionalPreferredLogicalTypes.contains(selLogicalDatatype))
	    			    additionalPreferredLogicalTypes.add(selLogicalDatatype);
	    		}
	    		
	    		preLogical.addAll(additionalPreferredLogicalTypes);
	    		for (Iterator i = preLogical.iterator(); i.hasNext();) {
	    			Object val = i.next();
	    			cbDatatype.addItem(val);
	    			if (logicalDefaultDataType == null)
	    				logicalDefaultDataType = val;
	    			if ( val.toString().equalsIgnoreCase("unknown"))
	    				logicalDefaultDataType = val;
	    		}			
	    		cbDatatype.setSelectedItem(selLogicalDatatype);
	    		getAppView().getSettings().setUsePreferredLogicalTypes(true);
	    	} else {
	    		for (Iterator i = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); i.hasNext();) {
	    			Object val = i.next();
	    			cbDatatype.addItem(val);
	    			if ( val.toString().equalsIgnoreCase("unknown"))
	    			   logicalDefaultDataType = val;
	    		}
	    		cbDatatype.setSelectedItem(selLogicalDatatype);
	    		getAppView().getSettings().setUsePreferredLogicalTypes(false);
	    	}
	        // Restores the captured values, but only into fields the new type enabled and only
	        // when the value is set: a non-empty size, or a precision or scale above 0.
	        if (ifDTSize.isEnabled() && !sSize.equals("")) {
        		try{   		
        			ifDTSize.setText(sSize);
        		}catch (Exception ex){}
	        }
	        if (ifDTPrecision.isEnabled() && precision > 0){
        		try{   		
        			ifDTPrecision.setValue(precision);
        		}catch (Exception ex){}	        
	        }
	        if (ifDTScale.isEnabled() && scale > 0){
        		try{   		
        			ifDTScale.setValue(scale);
        		}catch (Exception ex){}	        
	        }
	        // The units combo is set only if updateLogicalDatatypeOptions left it enabled.
	        if (cbUnits.isEnabled() ){
	        	cbUnits.setSelectedItem(units);  
	        }
	        
		} else if (rbDistinct.isSelected()) {
	    	for (Iterator i = ((DataTypesDesign)getDesignObject().getDesign().getDataTypesDesign()).getDistinctTypeSet().iterator(); i.hasNext();) {
	    			cbDatatype.addItem(i.next());
	    	}
			} else if (rbStructured.isSelected()) {
				for (Iterator i = ((DataTypesDesign)getDesignObject().getDesign().getDataTypesDesign()).getStructuredTypeSet().iterator(); i.hasNext();) {
	    			cbDatatype.addItem(i.next());
				}
				// Only structured types show the reference checkbox; it is reset here and
				// initSelectedAttributeOptions sets it again from the attribute.
				pnDType.add(pnRef);
				chbReference.setSelected(false);
			} else if (rbCollection.isSelected()) {
				for (Iterator i = ((DataTypesDesign)getDesignObject().getDesign().getDataTypesDesign()).getCollectionTypeSet().iterator(); i.hasNext();) {
	    			cbDatatype.addItem(i.next());
				}
			}
		cbDatatype.updateUI();
	}
	
	/**
	 * Loads attribute e into the form. With stop true the call does nothing if e is already
	 * loaded, and otherwise flushes the previous attribute first. With stop false nothing is
	 * flushed, which lets the form reload after an element dialog without writing older form
	 * values back over the attribute.
	 */
	private void initSelectedAttributeOptions(TypeElement e, boolean stop) {
		if  (stop && selectedAttribute == e)
			return;
		else if (stop)
			setPreviousSelectedAttribute();
		
		selectedAttribute = e;
		// In a read-only dialog the form is filled but disabled.
		if (isEditable()) {
			enableAttributeOptions(true, INIT_SELECTED);
		} else {
			enableAttributeOptions(false, INIT_SELECTED);
		}
		tfColumnName.setText(e.getName());
		if (e.getType() instanceof Domain) {
			rbDomain.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getType());
		} else if (e.getType() instanceof LogicalDatatype) {
			rbLogical.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getType());
			cbUnits.setSelectedItem(e.getUnits());
			ifDTSize.setText(e.getSize());
			ifDTPrecision.setText((e.getPrecision() > 0 ? (new Integer(e.getPrecision())).toString(): null));
			ifDTScale.setText((e.getScale() > 0 ? (new Integer(e.getScale())).toString(): null));
		}  else if (e.getType() instanceof DistinctType) {
			rbDistinct.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getType());
		}  else if (e.getType() instanceof StructuredType) {
			rbStructured.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getType());
			chbReference.setSelected(e.isReference());
		}  else if (e.getType() instanceof CollectionType) {
			rbCollection.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getType());
		} else {
			rbDomain.setSelected(true);
			updateDTComboBox();
			cbDatatype.setSelectedItem(e.getDomain());
		}
		chbMandatory.setSelected(e.isMandatory());
		taColumnComments.setText(e.getComment());
		taColumnCommentsInRDBMS.setText(e.getCommentInRDBMS());
		taColumnNotes.setText(e.getNotes());
		coTable.updateUI();
		// Selects the whole name so typing replaces it, which suits newly added attributes.
		tfColumnName.selectAll();
		tfColumnName.requestFocus();
	}
	
	/**
	 * Adds a new attribute with a generated name. Shift inserts it before the selected row, Ctrl
	 * after it, otherwise it is appended. With 3 rows and row 1 selected, Shift inserts at 1 and
	 * Ctrl at 2; Ctrl with row 2 selected appends at 3. A null event, as from moveDown, always
	 * appends.
	 */
	private void addAttribute(ActionEvent evt) {
		boolean shiftFlag = false;
		boolean ctrlFlag = false;
		// How a event was fired
		if (evt != null) {
			shiftFlag = (evt.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
			ctrlFlag = (evt.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		}
		// Shift inserts before the selected row, Ctrl inserts after it
		int selerow = coTable.getSelectedRow();
		int vecsize = attributesList.size();
		int index = vecsize;

		// The attribute is built for this type but enters the model only when setProperties runs.
		TypeElement attribute = new TypeElement(structuredType.getDesignPart(), structuredType);
		attribute.setName(generateName());
		attribute.setDesign(structuredType.getDesign());

		if (selerow > -1) {
			if (shiftFlag) {
				if (vecsize == 0) {
					attributesList.add(attribute);
				} else {
					attributesList.add(selerow, attribute);
					index = selerow;
				}
			} else if (ctrlFlag) {
				if (vecsize == 0 || vecsize - 1 == selerow) {
					attributesList.add(attribute);
				} else {
					attributesList.add(selerow + 1, attribute);
					index = selerow + 1;
				}
			} else {
				attributesList.add(attribute);
			}
		} else { 
			attributesList.add(attribute);
		}
		tbAttributes.updateUI();
		coTable.updateUI();
		tbAttributes.changeSelection(index, 1, false, false);
		coTable.changeSelection(index, 1, false, false);
		// Flushes the previously selected attribute and loads the new one into the form.
		initSelectedAttributeOptions(attribute,true);
		// The default column kind from the settings is matched, trimmed and ignoring case, against
		// each radio's label; the matching kind is selected, its list refilled and its default
		// type chosen.
		String colType = getAppView().getSettings().getColumnDefaultDatatype().trim();
	    Enumeration buttons = attributeTypeGroup.getElements();
	      while (buttons.hasMoreElements()) {
	          JRadioButton radBtn = (JRadioButton) buttons.nextElement();
	          if (radBtn.getText().trim().equalsIgnoreCase(colType)) {
	              radBtn.setSelected(true);
	              updateDTComboBox();
	              setDefaultDatatype();
	          }
	      }
		// The ADD operation gates the structured, distinct and collection kinds by the type
		// counts.
		enableAttributeOptions(true, ADD);
	}

	/**
	 * Only the domain and logical kinds have a default; the other kinds keep whatever selection
	 * the refill left.
	 */
	private void setDefaultDatatype() {
		// set default datatype items
		if (rbDomain.isSelected()) {
			cbDatatype.setSelectedItem(domainDefaultDataType);
		}
		else if (rbLogical.isSelected()) {
			cbDatatype.setSelectedItem(logicalDefaultDataType);
		}
		
	}

	/**
	 * Removes the selected rows from the working list; the model loses them only when
	 * setProperties runs. A cell being edited is committed first, rows are visited from last to
	 * first so lower indices still point at the same rows, and selectedAttribute is cleared so the
	 * form is reset instead of being flushed into a removed attribute.
	 */
	private void  deleteAttribute(JTable objectsTable) {
		int col = objectsTable.getEditingColumn();
		int row = objectsTable.getEditingRow();
		if (col > -1 && row > -1) {
			TableCellEditor editor = objectsTable.getCellEditor(row, col);
			editor.stopCellEditing();
		}

		int[] rows = objectsTable.getSelectedRows();
		List delObjects = new ArrayList();
		for (int i = (rows.length - 1); i >= 0; i--) {
			
			int selerow = rows[i];
			if (selerow != -1 && attributesList.size() > 0 && selerow < attributesList.size()) {
				delObjects.add(attributesList.get(selerow));
			}
			Object obj;
			for (Iterator idd = delObjects.iterator(); idd.hasNext();) {
				obj = (Object) idd.next();
				attributesList.remove(obj);
			}
			tbAttributes.clearSelection();
			tbAttributes.updateUI();
			coTable.clearSelection();
			coTable.updateUI();
			selectedAttribute = null;
			enableAttributeOptions(attributesList.size() > 0 && coTable.getSelectedRow() > 0,DELETE);
		}
		
	}
	
	/**
	 * Replaces the application view's copied objects with the selected attributes; that store
	 * belongs to the application view, not to this dialog, and Paste is enabled when it holds
	 * anything.
	 */
	private void coCopyAttributes() {
		getAppView().clearCopiedObjects();
		int [] srows = coTable.getSelectedRows();
		for (int i = 0; i < srows.length; i++) {
			int row = srows[i];
			if (row > -1  &&  row < attributesList.size()) 
				getAppView().addCopiedObject(attributesList.get(row));
		}
		bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
	}
	
	/**
	 * Each copied TypeElement becomes a new attribute of this type with a unique name. The name is
	 * saved before copy and set again afterwards, so the generated name is the one that remains.
	 */
	private void coPasteAttributes() {
		List list = getAppView().getCopiedObjects();
		for (Iterator i = list.iterator(); i.hasNext();) {
		    Object next = i.next();
		    if ((next instanceof TypeElement)) {
		    	TypeElement attrOld = (TypeElement)next;
			    TypeElement attrNew = new TypeElement(structuredType.getDesignPart(), structuredType);
			    attrNew.setName(generatePastedAttributeName(attrOld.getName()));
		    	String name = attrNew.getName();
			    attrNew.setDesign(structuredType.getDesign());
			    attributesList.add(attrNew);
			    attrOld.copy(attrNew);
			    attrNew.setName(name);
		    }
		}
		// Selects the last row, where the pasted attributes were appended; the selection listener
		// then loads it into the form.
		if (list.size() > 0 ) {
			coTable.updateUI();
			tbAttributes.updateUI();
			tbAttributes.changeSelection(attributesList.size() -1 , 1, false, false);
			coTable.changeSelection(attributesList.size() - 1, 1, false, false);
		}
	}
	
	/**
	 * Rebuilds the size, units, precision and scale fields for the selected logical type. The type
	 * is mapped to a physical data type for the type's selected RDBMS; implicitly sized types show
	 * defaults with all fields disabled, packed types show precision and scale, and other types
	 * show whichever of size, precision and scale they have.
	 */
	private void updateLogicalDatatypeOptions() {
		ifDTSize.setText("");
		ifDTPrecision.setText("");
		ifDTScale.setText("");
		cbUnits.setSelectedIndex(0);
        cbUnits.setEnabled(false);
		pnDType.removeAll();
		pnDType.updateUI();
		sizeEnabled = false;
        precisionEnabled = false;
		LogicalDatatype selLogicalType = (LogicalDatatype)cbDatatype.getSelectedItem();
		if (selLogicalType != null) {
			// Default values are refreshed only when the map exists; otherwise the values from the
			// previous logical type stay in place.
			Map defaultValues = (Map) selLogicalType.getLTDefaultValues();
			if (defaultValues != null) { 
				precisionDefaultValue = (String) defaultValues.get("precision_default_value");
				sizeDefaultValue = (String)defaultValues.get("size_default_value");
				scaleDefaultValue = (String)defaultValues.get("scale_default_value");
			}
			Map toPhysical = (Map) selLogicalType.getToPhysical();
			MDDataType dType = selLogicalType.createDataType(structuredType.getSelectedRDBMSType().getName(), toPhysical);
			// Implicitly sized: all three fields show defaults, are read-only, and nothing is
			// written back.
			if (dType instanceof MDImplicitSized ) {
				ifDTSize.setText(sizeDefaultValue);
				ifDTSize.setEnabled(false);
				ifDTPrecision.setText(precisionDefaultValue);
				ifDTPrecision.setEnabled(false);
				ifDTScale.setText(scaleDefaultValue);
				ifDTScale.setEnabled(false);
				pnDType.removeAll();
				pnDType.updateUI();
				sizeEnabled = false;
	            precisionEnabled = false;
			} else if (dType instanceof MDPackedSized) {
				ifDTSize.setText(sizeDefaultValue);
				ifDTSize.setEnabled(false);
				pnDType.removeAll();
				pnDType.add(pnDTScale, BorderLayout.NORTH);		
				pnDType.updateUI();
				sizeEnabled = false;
	            precisionEnabled = true;
	            try {
					if (dType.getPrecision() != 0 )
						ifDTPrecision.setText("" + dType.getPrecision());
					if (isEditable()) {
			            ifDTPrecision.setEnabled(true);
					    if (ifDTPrecision.getText().trim().length() == 0)
					    	ifDTPrecision.setText(precisionDefaultValue);
					}
				} catch (Exception ex) {
		            ifDTPrecision.setEnabled(false);
				}
	            try {
					if (dType.getScale() != 0 )
						ifDTScale.setText("" + dType.getScale());
					if (isEditable()) {
			            ifDTScale.setEnabled(true);
					    if (ifDTScale.getText().trim().length() == 0)
					    	ifDTScale.setText(scaleDefaultValue);
					}
				} catch (Exception ex) {
		            ifDTScale.setEnabled(false);
				}
			} else {
	            try {
					if (dType.hasSize() ) {
						// A size of "0" means none was given, so the default is shown.
						if (dType.getSize().equalsIgnoreCase("0")) {
							ifDTSize.setText(sizeDefaultValue);
							if (structuredType.getSelectedRDBMSType().getType()>5 && structuredType.getSelectedRDBMSType().getType()<10){
								if (isEditable()) {
						            cbUnits.setEnabled(true);
								}
							}
							else
					            cbUnits.setEnabled(false);
						}
						else {
							if (structuredType.getSelectedRDBMSType().getType()>5 && structuredType.getSelectedRDBMSType().getType()<10){
								if (isEditable()) {
						            cbUnits.setEnabled(true);
								}
								// In the units-capable RDBMS range a size made of a number and a
								// unit separated by a space is split, and the second part selects
								// the unit.
								String[] sizeArray = dType.getSize().split(" ");
								ifDTSize.setText(sizeArray[0]);
								if (sizeArray.length == 2)
									cbUnits.setSelectedItem(sizeArray[1]);
							}
							else {
					            cbUnits.setEnabled(false);
								ifDTSize.setText(dType.getSize());
							}
						}
						if (isEditable()) {
				            ifDTSize.setEnabled(true);
						}
						pnDType.removeAll();
						pnDType.add(pnDTSize, BorderLayout.NORTH);	
						pnDType.updateUI();
						sizeEnabled = true;
			            precisionEnabled = false;
					} else
			            ifDTSize.setEnabled(false);
				} catch (Exception ex) {
		            ifDTSize.setEnabled(false);
				}
	            try {
					// Precision is checked after size, so a type with both ends with the precision
					// panel shown and precisionEnabled set, and that is what the write-back
					// stores.
					if (dType.hasPrecision() ) {
						if (dType.getPrecision() != 0 )
							ifDTPrecision.setText("" + dType.getPrecision());
						if (isEditable()) {
				            ifDTPrecision.setEnabled(true);
						    if (ifDTPrecision.getText().trim().length() == 0)
						    	ifDTPrecision.setText(precisionDefaultValue);
						}
						pnDType.removeAll();
						pnDType.add(pnDTScale, BorderLayout.NORTH);		
						pnDType.updateUI();
						sizeEnabled = false;
			            precisionEnabled = true;
					} else
			            ifDTPrecision.setEnabled(false);
				} catch (Exception ex) {
		            ifDTPrecision.setEnabled(false);
				}
				// Scale shares the precision panel; an exception from the data type disables just
				// that field.
				try {
					if (dType.hasScale() )  {
						if (dType.getScale() != 0 )
								ifDTScale.setText("" + dType.getScale());
						if (isEditable()) {
				            ifDTScale.setEnabled(true);
						    if (ifDTScale.getText().trim().length() == 0)
						    	ifDTScale.setText(scaleDefaultValue);
						}
						pnDType.removeAll();
						pnDType.add(pnDTScale, BorderLayout.NORTH);		
						pnDType.updateUI();
						sizeEnabled = false;
			            precisionEnabled = true;
					} else
			            ifDTScale.setEnabled(false);
				} catch (Exception ex) {
		            ifDTScale.setEnabled(false);
				}
			}
		} 	 
	}

	/**
	 * Builds the Details tab: coTable with its toolbar on the left, the attribute form on the
	 * right. Selection, click, key and button listeners all go through setAttributeSelected,
	 * addAttribute, deleteAttribute and the copy/paste helpers.
	 */
	private JPanel createExtendedAttributePanel() {

		JPanel mainPanel = new JPanel(new BorderLayout());
		
		AbstractTableModel model = new AttributeModel();
		coTable = new JTable(model);
		// Multiple ranges are allowed so Copy and Delete can act on several attributes at once.
		coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumn column = coTable.getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMaxWidth(50);
		column.setMinWidth(25);
		// A single click loads the row into the form; a double click opens the element's own
		// properties dialog and afterwards reloads the form from the attribute without flushing.
		coTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					setAttributeSelected();
				} else if (e.getClickCount() == 2) {
					// Attribute properties
					int selerow = coTable.getSelectedRow();
					if (selerow != -1 && attributesList.size() > 0 && selerow < attributesList.size()) {

						TypeElement attribute = (TypeElement) attributesList.get(selerow);
						if (!attribute.isDialogVisible()) {
							attribute.showModal = true;
							TypeElementPropertiesDialogEx elementDialog = new TypeElementPropertiesDialogEx(StructuredTypePropertiesDialogEx.this,
									(ApplicationView) getAppView(), attribute,chbUsePreferredList.isSelected());
							elementDialog.initProperties(attribute);
							elementDialog.show();
							// reinitialize selected attribute
							if  (selectedAttribute != null)
								initSelectedAttributeOptions(selectedAttribute,false);
						}
					}
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(coTable);
		JPanel btnPanel = new JPanel(new GridLayout(1, 2));
		btnPanel.setPreferredSize(new Dimension(250, 35));
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(guiConfiguration.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnProperties.setToolTipText(BTN_PROPERTIES);
		btnProperties.addActionListener(new COPropertiesAction());
		
		// Add, remove, move, copy and paste exist only in an editable dialog; a read-only dialog
		// gets only the Properties button.
		if (isEditable()) {
			// The helper receives the same list object the tables display, so its moves change the
			// rows directly.
			MoveUpDownListJTable moveUpDownPane = new MoveUpDownListJTable(attributesList, coTable);
			String tip = "<html><body>" + Messages.getString("StructuredTypePropertiesDialogEx.AddTip1") +
				"<p>" + Messages.getString("StructuredTypePropertiesDialogEx.AddTip2") +
				"<p>" + Messages.getString("StructuredTypePropertiesDialogEx.AddTip3") + "</body></html>";
			bnCOAdd = new JButton(guiConfiguration.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCOAdd.setToolTipText(tip);
			bnCOAdd.addActionListener(new COAddAction());
	
			bnCORemove = new JButton(guiConfiguration.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCORemove.setToolTipText(BTN_REMOVE);
			bnCORemove.addActionListener(new CORemoveAction());
	
			bnCOUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCOUp.setToolTipText(BTN_MOVE_UP); 
			bnCOUp.addActionListener(moveUpDownPane.new MoveUpAction());
			
			bnCODown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCODown.setToolTipText(BTN_MOVE_DOWN); 
			bnCODown.addActionListener(moveUpDownPane.new MoveDownAction());
			
			bnCOCopy = new JButton(guiConfiguration.getIcon("COPY_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCOCopy.setToolTipText(Messages.getString("StructuredTypePropertiesDialogEx.CopyAttributes"));
			bnCOCopy.addActionListener(new COCopyAction());

			bnCOPaste = new JButton(guiConfiguration.getIcon("PASTE_ICON", getPreferredIconSize())); //$NON-NLS-1$
			bnCOPaste.setToolTipText(Messages.getString("StructuredTypePropertiesDialogEx.PasteAttributes"));
			bnCOPaste.addActionListener(new COPasteAction());
		
			// Enables the row buttons whenever attributes exist and loads the selected row into
			// the form.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	        {
	            public void valueChanged(ListSelectionEvent e)
	            {
	                if (attributesList.isEmpty())
	                {
	                	bnCORemove.setEnabled(false);
	                	btnProperties.setEnabled(false);
	                	bnCOUp.setEnabled(false);
	                	bnCODown.setEnabled(false);
	                }
	                else
	                {
	                	bnCORemove.setEnabled(true);
	                	bnCOUp.setEnabled(true);
	                	bnCODown.setEnabled(true);
	                	btnProperties.setEnabled(true);
	                	setAttributeSelected();
	                }
	            }
	        });
	
	
			// Keeps the same button states in step on table property changes, such as a model
			// refresh after adding rows.
			coTable.addPropertyChangeListener(new PropertyChangeListener()
	        {
	            public void propertyChange(PropertyChangeEvent evt)
	            {
	                if (attributesList.isEmpty())
	                {
	                	bnCORemove.setEnabled(false);
	                	btnProperties.setEnabled(false);
	                	bnCOUp.setEnabled(false);
	                	bnCODown.setEnabled(false);
	                }
	                else
	                {
	                	bnCORemove.setEnabled(true);
	                	bnCOUp.setEnabled(true);
	                	bnCODown.setEnabled(true);
	                	btnProperties.setEnabled(true);
	                }
	            }
	        });
			
			// On final, non-adjusting events, Remove and Properties follow whether any row is
			// selected.
			coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	         	public void valueChanged(ListSelectionEvent e) {
	                if (!e.getValueIsAdjusting()) {
	                    boolean isSelected = !((ListSelectionModel) e.getSource()).isSelectionEmpty();
	                    if (!isSelected) {
	                    	bnCORemove.setEnabled(false);
	                        btnProperties.setEnabled(false);
	                    } else {
	                    	bnCORemove.setEnabled(true);
	                        btnProperties.setEnabled(true);
	                    }
	                }
	         	}
	        });
		}
        final JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);

        toolbar.add(btnProperties);
		if (isEditable()) {
			toolbar.addSeparator();
			toolbar.add(bnCOAdd);
			toolbar.add(bnCORemove);
			toolbar.add(bnCOUp);
			toolbar.add(bnCODown);
			toolbar.addSeparator();
			toolbar.add(bnCOCopy);
			toolbar.add(bnCOPaste);
		}
		btnPanel.add(toolbar);

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("StructuredTypePropertiesDialogEx.Attributes"))); //$NON-NLS-1$
		leftPanel.add(btnPanel,BorderLayout.NORTH);
		leftPanel.add(scrollPane);
		mainPanel.add(leftPanel,BorderLayout.CENTER);
		// The Delete key removes the selected attributes, as the Remove button does.
		coTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					deleteAttribute(coTable);
				} 
			}
		});
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("StructuredTypePropertiesDialogEx.AtrributeProperties"))); //$NON-NLS-1$
		JPanel namePanel = new JPanel(new BorderLayout());

		Dimension rowSize = new Dimension(60, 20);
		JLabel nameLabel = new JLabel(LB_NAME);
        nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        nameLabel.setPreferredSize(rowSize);
		tfColumnName = new JTextField();
		// Up and Down in the name field move the table selection, so attributes can be entered in
		// sequence; Down on the last row adds a new one.
		tfColumnName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					moveUp();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					moveDown();
				}
			}
		});
		Dimension defaultCB = new Dimension(200, 20);
		Dimension defaultTf = new Dimension(260, 20);
		tfColumnName.setPreferredSize(defaultTf);
		JPanel row1Panel = new JPanel(new BorderLayout());
		row1Panel.add(createRow(nameLabel, tfColumnName), BorderLayout.NORTH);
		row1Panel.add(new JPanel(), BorderLayout.CENTER);
		namePanel.add(row1Panel, BorderLayout.NORTH);

		// One listener for all five type-kind radios: choosing a kind refills the type list and
		// selects its default.
		RBActionListener radioButtonActon = new RBActionListener();
		rbDomain = new JRadioButton(LB_DOMAIN);
		rbLogical = new JRadioButton(Messages.getString("StructuredTypePropertiesDialogEx.Logical"));
		rbDistinct = new JRadioButton(Messages.getString("StructuredTypePropertiesDialogEx.Distinct"));
		rbStructured = new JRadioButton(Messages.getString("StructuredTypePropertiesDialogEx.Structured"));
		rbCollection = new JRadioButton(Messages.getString("StructuredTypePropertiesDialogEx.Collection"));
		rbDomain.addActionListener(radioButtonActon);
		rbLogical.addActionListener(radioButtonActon);
		rbDistinct.addActionListener(radioButtonActon);
		rbStructured.addActionListener(radioButtonActon);
		rbCollection.addActionListener(radioButtonActon);
		attributeTypeGroup = new ButtonGroup();
		attributeTypeGroup.add(rbDomain);
		attributeTypeGroup.add(rbLogical);
		attributeTypeGroup.add(rbDistinct);
		attributeTypeGroup.add(rbStructured);
		attributeTypeGroup.add(rbCollection);
		JPanel dtRigionPanel = new JPanel(new GridLayout(1, 0));
		dtRigionPanel.add(rbDomain);
		dtRigionPanel.add(rbLogical);
		dtRigionPanel.add(rbDistinct);
		dtRigionPanel.add(new JPanel());
		JPanel dtRigion2Panel = new JPanel(new GridLayout(1, 0));
		dtRigion2Panel.add(rbStructured);
		dtRigion2Panel.add(rbCollection);
		dtRigion2Panel.add(new JPanel());

		JLabel dtLabel = new JLabel(LB_DATATYPE);
        dtLabel.setPreferredSize(rowSize);
		JPanel rbPanel = new JPanel(new GridLayout(0, 1));
		JLabel dtLabel2 = new JLabel();
        dtLabel2.setPreferredSize(rowSize);
        
        rbPanel.add(createRow(dtLabel, dtRigionPanel));
		rbPanel.add(createRow(dtLabel2, dtRigion2Panel));
		namePanel.add(rbPanel, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new BorderLayout(0,10));
		JPanel rowSouthPanel = new JPanel(new BorderLayout());
		rowSouthPanel.add(southPanel,BorderLayout.CENTER);
		namePanel.add(rowSouthPanel,BorderLayout.SOUTH);

		JLabel typeLabel = new JLabel(LB_TYPE);
        typeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        typeLabel.setPreferredSize(rowSize);
		cbDatatype = new JComboBox();
		cbDatatype.setPreferredSize(defaultCB);
		cbDatatype.setMaximumRowCount(20);
		// Only logical types need the size, precision and scale fields rebuilt when the selection
		// changes.
		cbDatatype.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (rbLogical.isSelected()) {
					updateLogicalDatatypeOptions();
				}
			}
		});

		JLabel usePreferredListLabel = new JLabel(Messages.getString("StructuredTypePropertiesDialogEx.Preferred"));
		usePreferredListLabel.setHorizontalAlignment(SwingConstants.CENTER);
        usePreferredListLabel.setPreferredSize(rowSize);
		chbUsePreferredList = new JCheckBox();
		// Toggling the preferred list flushes the form first, then refills the type list in the
		// new mode.
		chbUsePreferredList.addActionListener(new UsePreferredListListener());
		JPanel typePanel = new JPanel(new BorderLayout());
		typePanel.add(new JPanel(),BorderLayout.NORTH); 
		typePanel.add(createRow(typeLabel, cbDatatype),BorderLayout.CENTER); // NOI18N
		typePanel.add(createRow(usePreferredListLabel,chbUsePreferredList),BorderLayout.EAST);
		southPanel.add(typePanel,BorderLayout.NORTH);
		
		// Holds one of pnDTSize, pnDTScale or pnRef at a time; updateDTComboBox and
		// updateLogicalDatatypeOptions swap them.
		pnDType = new JPanel(new BorderLayout());
		pnDType.setPreferredSize(new Dimension(200,50));
		JLabel sizeLabel = new JLabel(' ' + LB_SIZE);
        sizeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        sizeLabel.setPreferredSize(rowSize);
		ifDTSize = new JTextField();
		ifDTSize.setPreferredSize(defaultTf);
		pnDTSize = new JPanel(new GridLayout(0,1,0,10));
		pnDTSize.add(createRow(sizeLabel, ifDTSize));
		pnDType.add(pnDTSize,BorderLayout.NORTH);
		southPanel.add(pnDType,BorderLayout.CENTER);
		
		JLabel lbUnits = new JLabel(Messages.getString("StructuredTypePropertiesDialogEx.Units"));
		lbUnits.setHorizontalAlignment(SwingConstants.CENTER);
		lbUnits.setPreferredSize(rowSize);
		// pnDTSize holds both the size field and the units row, so showing size also shows units.
		cbUnits = new JComboBox(LogicalDatatype.UNITS);
		cbUnits.setPreferredSize(new Dimension(60,20));
		JPanel unitsPanel = new JPanel(new BorderLayout());
		unitsPanel.add(createRow(lbUnits, cbUnits),BorderLayout.WEST); // NOI18N
		unitsPanel.add(new JPanel(),BorderLayout.CENTER);
		pnDTSize.add(unitsPanel);
		
		JLabel precisionLabel = new JLabel(LB_PRECISION);
		precisionLabel.setPreferredSize(rowSize);
		ifDTPrecision = new JIntegerField();
		ifDTPrecision.setPreferredSize(defaultTf);
		pnDTScale = new JPanel(new GridLayout(0,1,0,10));
		pnDTScale.add(createRow(precisionLabel, ifDTPrecision));
		JLabel scaleLabel = new JLabel(LB_SCALE);
        scaleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scaleLabel.setPreferredSize(rowSize);
        ifDTScale = new JIntegerField();
		ifDTScale.setPreferredSize(defaultTf);
		pnDTScale.add(createRow(scaleLabel, ifDTScale));
		pnRef = new JPanel(new GridLayout(0,1,0,10));
		JLabel tmpLabel = new JLabel("");
        tmpLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tmpLabel.setPreferredSize(rowSize);
		chbReference = new JCheckBox(Messages.getString("StructuredTypePropertiesDialogEx.Reference"));
		ifDTSize.setPreferredSize(defaultTf);
		pnRef.add(createRow(tmpLabel, chbReference));
		
		
		JPanel southPanel2 = new JPanel(new GridLayout(0,1));
		rowSouthPanel.add(southPanel2,BorderLayout.SOUTH);
		JPanel leftPanel2 = new JPanel();
		southPanel2.add(leftPanel2);

		chbMandatory = new JCheckBox(Messages.getString("StructuredTypePropertiesDialogEx.Mandatory"));
		// Mandatory is written to the attribute as soon as it is clicked, unlike the other fields,
		// which wait for the flush.
		chbMandatory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedAttribute != null)
					selectedAttribute.setMandatory(chbMandatory.isSelected());
			}
		});
		JPanel rightPanel2 = new JPanel(new GridLayout(1,0));
		rightPanel2.add(chbMandatory);
		JLabel tmpLabel2 = new JLabel("");
        tmpLabel2.setPreferredSize(rowSize);
		southPanel2.add(createRow(tmpLabel2, rightPanel2));
		
		JTabbedPane tbNotesAndComments = new JTabbedPane();
		// Comments
		taColumnComments = new JTextArea();
		taColumnComments.setLineWrap(true);
		taColumnComments.setWrapStyleWord(true);
		// Notes
		taColumnNotes = new JTextArea();
		taColumnNotes.setLineWrap(true);
		taColumnNotes.setWrapStyleWord(true);
		// Comments in RDBMS
		taColumnCommentsInRDBMS = new JTextArea();
		taColumnCommentsInRDBMS.setLineWrap(true);
		taColumnCommentsInRDBMS.setWrapStyleWord(true);
		tbNotesAndComments.addTab(Messages.getString("StructuredTypePropertiesDialogEx.Comments"),  new JScrollPane(taColumnComments)); // NOI18N
		tbNotesAndComments.addTab(Messages.getString("StructuredTypePropertiesDialogEx.CommentsInRDBMS"),  new JScrollPane(taColumnCommentsInRDBMS)); // NOI18N
		tbNotesAndComments.addTab(Messages.getString("StructuredTypePropertiesDialogEx.Notes"),  new JScrollPane(taColumnNotes)); // NOI18N
		tbNotesAndComments.setPreferredSize(new Dimension(300,100));
		JPanel rightUpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rightUpPanel.add(namePanel);
		rightPanel.add(rightUpPanel,BorderLayout.NORTH);
		rightPanel.add(tbNotesAndComments,BorderLayout.CENTER);
		mainPanel.add(rightPanel,BorderLayout.EAST);
		// First fill with no attribute selected, so the domain branch lists domains and selects
		// the default domain.
		updateDTComboBox();
		return mainPanel;
	}
	
	/**
	 * Moves the selection up one row and loads it; nothing happens on the first row.
	 */
	private void moveUp() {
		int selectedRow = coTable.getSelectedRow();
		if (selectedRow > 0) {
			coTable.getSelectionModel().setSelectionInterval(selectedRow - 1, selectedRow - 1);
			setAttributeSelected();
		}
	}

	/**
	 * Moves down one row, or on the last row adds a new attribute unless the application runs as a
	 * viewer.
	 */
	private void moveDown() {
		int selectedRow = coTable.getSelectedRow();
		if (selectedRow > -1) {
			if (selectedRow < attributesList.size() - 1) {
				coTable.getSelectionModel().setSelectionInterval(selectedRow + 1, selectedRow + 1);
				setAttributeSelected();
			} else if (!ApplicationView.IS_VIEWER && selectedRow == attributesList.size() - 1) {
				// automatically create new one
				addAttribute(null);
			}
		}
	}

	/**
	 * With a non-empty list the suffix starts at size + 1, otherwise at the counter plus one, and
	 * it is raised until no attribute has that name ignoring case. With three attributes the first
	 * try ends in _4; if that name exists, _5 is tried.
	 */
	protected String generateName() {
		int count = 0;
		String name = Messages.getString("StructuredTypePropertiesDialogEx.Attribute"); //$NON-NLS-1$
		int size = attributesList.size();
		if (size != 0) {
			attrCounter = size + 1;
			count = attrCounter;
		} else {
			attrCounter++;
			count = attrCounter;
		}
		String subAttr = name.concat("_").concat(Integer.toString(count));
		while (attributeExists(subAttr)) {
			attrCounter++;
			count = attrCounter;
			subAttr = name.concat("_").concat(Integer.toString(count));
		}
		return subAttr;
	}

	/**
	 * A name not in use is kept. Otherwise the suffix starts at the number of attributes whose
	 * names contain it: with "City" and "City_1" present the count is 2, so "City_2" is tried and
	 * returned if free.
	 */
	protected String generatePastedAttributeName(String name) {
		int count = 0;
		if (!attributeExists(name)){
			return name;
		} else {
			for (Iterator i = attributesList.iterator(); i.hasNext();) {
		    	TypeElement next = (TypeElement)i.next();
		    	if (next.getName().indexOf(name) >= 0)
		    		count++;
			}
			String subAttr = name.concat("_").concat(Integer.toString(count));
			while (attributeExists(subAttr)) {
				count++;
				subAttr = name.concat("_").concat(Integer.toString(count));
			}
			return subAttr;
		}
	}
	
	/**
	 * Names are compared ignoring case, matching how the generators avoid clashes.
	 */
	private boolean attributeExists(String name) {
		for (int i = 0; i < attributesList.size(); i++) {
			if (name.equalsIgnoreCase(((TypeElement) (attributesList.get(i))).getName()))
				return true;
		}
		return false;
	}

	/**
	 * Same scheme as generateName, with the fixed prefix "Method" and the method list.
	 */
	protected String generateMethodName() {
		int count = 0;
		String name = "Method"; //$NON-NLS-1$
		int size = mList.size();
		if (size != 0) {
			methodCounter = size + 1;
			count = methodCounter;
		} else {
			methodCounter++;
			count = methodCounter;
		}
		String subAttr = name.concat("_").concat(Integer.toString(count));
		while (methodExists(subAttr)) {
			methodCounter++;
			count = methodCounter;
			subAttr = name.concat("_").concat(Integer.toString(count));
		}
		return subAttr;
	}

	private boolean methodExists(String name) {
		for (int i = 0; i < mList.size(); i++) {
			if (name.equalsIgnoreCase(((Method) (mList.get(i))).getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Built once; mList is created here, so this page must exist before initProperties adds the
	 * type's methods. The buttons start disabled and are enabled by clicking a row.
	 */
	protected JPanel getMethodsPanel() {
		if (pnMethods == null) {
			pnMethods = createPage(Messages.getString("StructuredTypePropertiesDialogEx.Methods"));
			// Creates the data for the grid.
			mList = new ArrayList();
			AbstractTableModel model = new MethodModel();
			mtable = new JTable(model);
			mtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			mtable.setFocusTraversalKeysEnabled(false);
			JScrollPane scrollPane = new JScrollPane(mtable);

			JPanel leftPanel = new JPanel(new GridLayout(1, 0));
			// Properties Panel
			GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
			btnMProperties = new JButton(guiConfiguration.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnMProperties.setToolTipText(BTN_PROPERTIES);
			btnMProperties.addActionListener(new MethodPropertiesAction());
			btnMProperties.setEnabled(false);

			final JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
			toolbar.setFloatable(false);
			toolbar.add(btnMProperties);

			if (isEditable()) {
				JButton btnAdd = new JButton(guiConfiguration.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new AddMethodAction());

				btnMRemove = new JButton(guiConfiguration.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnMRemove.setToolTipText(BTN_REMOVE);
				btnMRemove.addActionListener(new RemoveMethodAction());
				btnMRemove.setEnabled(false);

				btnMUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnMUp.setToolTipText(BTN_MOVE_UP);
				btnMUp.addActionListener(new MoveMethodUpAction());
				btnMUp.setEnabled(false);

				btnMDown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnMDown.setToolTipText(BTN_MOVE_DOWN);
				btnMDown.addActionListener(new MoveMethodDownAction());
				btnMDown.setEnabled(false);
				toolbar.addSeparator();
				toolbar.add(btnAdd);
				toolbar.add(btnMRemove);
				toolbar.add(btnMUp);
				toolbar.add(btnMDown);
			}

			mtable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int selerow = mtable.getSelectedRow();
					if (selerow != -1) {
						btnMProperties.setEnabled(true);
						if (isEditable()) {
							btnMRemove.setEnabled(true);
							btnMUp.setEnabled(true);
							btnMDown.setEnabled(true);
						}
					}
					// A double click opens the method dialog unless one is already visible; it is
					// modal when the type's dialog is modal or the type is shown for the first
					// time.
					if (e.getClickCount() == 2 && selerow != -1 && mList.size() > 0 && selerow < mList.size()) {
						Method method = (Method) mList.get(selerow);
						if (!method.isDialogVisible()) {
							method.showModal = structuredType.showModal || structuredType.showForFirstTime();
							MethodPropertiesDialogEx dialog = new MethodPropertiesDialogEx(StructuredTypePropertiesDialogEx.this,
									(ApplicationView) getAppView(), method);
							dialog.initProperties(method);
							dialog.show();
						}
					}
				}
			});

			leftPanel.add(toolbar);
			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(leftPanel, BorderLayout.NORTH);
			tablePanel.add(scrollPane);
			pnMethods.add(tablePanel);
		}
		return pnMethods;
	}

	/**
	 * Appends a new method with a unique name; the model receives it only through setProperties.
	 */
	private class AddMethodAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Method method = new Method(structuredType.getDesignPart(), structuredType);
			method.setName(generateMethodName());
			method.setDesign(structuredType.getDesign());
			mList.add(method);
			mtable.updateUI();
			if (mtable.getSelectedRowCount() > 0) {
				btnMProperties.setEnabled(true);
				if (isEditable()) {
					btnMRemove.setEnabled(true);
					btnMUp.setEnabled(true);
					btnMDown.setEnabled(true);
				}
			}
		}
	}

	private class MethodPropertiesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selerow = mtable.getSelectedRow();
			if (selerow != -1 && mList.size() > 0 && selerow < mList.size()) {
				Method method = (Method) mList.get(selerow);
				if (!method.isDialogVisible()) {
					method.showModal = structuredType.showModal || structuredType.showForFirstTime();
					MethodPropertiesDialogEx dialog = new MethodPropertiesDialogEx(StructuredTypePropertiesDialogEx.this, (ApplicationView) getAppView(),
							method);
					dialog.initProperties(method);
					dialog.show();
				}
			}
		}
	}

	/**
	 * After removal every row selection is cleared and the row buttons are disabled until the next
	 * click.
	 */
	private class RemoveMethodAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selerow = mtable.getSelectedRow();
			if (selerow != -1 && mList.size() > 0 && selerow < mList.size()) {
				Method method = (Method) mList.get(selerow);
				mList.remove(method);
				mtable.updateUI();
				if (mList.size() > 0)
					mtable.removeRowSelectionInterval(0, mList.size() - 1);
				btnMProperties.setEnabled(false);
				if (isEditable()) {
					btnMRemove.setEnabled(false);
					btnMUp.setEnabled(false);
					btnMDown.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Moving up from row 0 asks for index -1, which moveMethodToIndex rejects, so the list does
	 * not change.
	 */
	private class MoveMethodUpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selerow = mtable.getSelectedRow();
			if (selerow > -1 && selerow < mList.size()) {
				Method dobj = (Method) mList.get(selerow);
				moveMethodToIndex(dobj, selerow - 1);
				mtable.changeSelection(selerow - 1, 0, false, false);
				mtable.updateUI();
			}
		}
	}

	private class MoveMethodDownAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int selerow = mtable.getSelectedRow();
			if (selerow > -1 && selerow < mList.size()) {
				Method dobj = (Method) mList.get(selerow);
				moveMethodToIndex(dobj, selerow + 1);
				mtable.changeSelection(selerow + 1, 0, false, false);
				mtable.updateUI();
			}
		}
	}

	/**
	 * Moves obj to index when it is in the list and the index is in range, else returns false. For
	 * [a, b, c], moving c to 0 gives [c, a, b].
	 */
	public boolean moveMethodToIndex(DesignObject obj, int index) {
		if (mList.contains(obj) && mList.size() > index && index >= 0) {
			mList.remove(obj);
			mList.add(index, obj);
			return true;
		} else
			return false;
	}


	/**
	 * Flushes the form, then allows closing only when the base checks pass and the form's type
	 * passes the containment check.
	 */
	@Override
	protected boolean canExit() {
		if  (selectedAttribute != null) {
			initSelectedAttributeOptions(selectedAttribute,true);
		}
		setPreviousSelectedAttribute();
		if (super.canExit())
			return hasValidContainmentBeforeSave();
		else
			return false;
	}
	
	/**
	 * Checks the form's current type, name and reference flag, not the stored attribute.
	 */
	private boolean hasValidContainmentBeforeSave() {
		return hasValidContainment((DesignObject) cbDatatype.getSelectedItem(), tfColumnName.getText(), chbReference.isSelected());
	}
	
	/**
	 * A reference is always accepted. A structured type related to the edited type by inheritance
	 * in either direction is rejected as self-containment. One that already holds an element of
	 * the edited type is rejected as cyclic: editing Address with an attribute of type Person,
	 * where Person holds an Address, fails.
	 */
	private boolean hasValidContainment(DesignObject selectedDatatype, String name, boolean isReference) {
		if (isReference ) 
			return true;
		else {
			if (selectedDatatype instanceof StructuredType) {
				StructuredType cType = (StructuredType)selectedDatatype;
				if ((structuredType.isParentOf(cType)) | (cType.isParentOf(structuredType))) {
					String errorText = MessageFormat.format(Messages.getString("StructuredTypePropertiesDialogEx.ElementPartOf"), name, structuredType.getName());
					JOptionPane.showMessageDialog(Ide.getMainWindow(), errorText, Messages.getString("StructuredTypePropertiesDialogEx.ForbidenSelfContainment"),
							JOptionPane.ERROR_MESSAGE);
 					return false;
				} else  if ((cType.containsElementOfStructuredType(structuredType) == true)) {
					String errorText = MessageFormat.format(Messages.getString("StructuredTypePropertiesDialogEx.CyclicContainment"), name);
					JOptionPane.showMessageDialog(Ide.getMainWindow(), errorText, Messages.getString("StructuredTypePropertiesDialogEx.ForbidenCyclicContainment"),
							JOptionPane.ERROR_MESSAGE);
 					return false;
				} else
					return true;
			}
			return true;
		}
	}
 
	/**
	 * Linear search of a combo model using equals on each element.
	 */
	public boolean containsElement (ComboBoxModel cbm, Object obj) {
	   int size = cbm.getSize();
	   for (int i = 0; i < size; i++) {
	        if (cbm.getElementAt(i).equals(obj)) { 
	            return true;}
	    }  
	   return false;
	}

	/**
	 * Keeps each design logical type whose object ID matches, ignoring case, a preferred type from
	 * the settings; the order follows the design's set.
	 */
	private List getCurrentPreferredLogicalDatatypes(){
		currentPreferredLogicalTypeList.clear();
	  	for (Iterator i = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); i.hasNext();) {
	  		LogicalDatatype next = (LogicalDatatype)i.next();
	  		for (Iterator j = getAppView().getSettings().getPreferredLogicaltypes().iterator(); j.hasNext();) {
	  			LogicalDatatype preType = (LogicalDatatype)j.next();
		  		if (next.getObjectID().equalsIgnoreCase(preType.getObjectID())){
		  			currentPreferredLogicalTypeList.add(next);
		  		}
	  		}
	  	}
	  	return currentPreferredLogicalTypeList;
	  }
	
	/**
	 * Same matching for domains; each design domain's ID is wrapped in a PreferredDomain and
	 * compared, ignoring case, with the preferred domains in the settings.
	 */
	private List getCurrentPreferredDomains(){
		currentPreferredDomainList.clear();
	  	for (Iterator i = getDesignObject().getDesign().getDomainSet().iterator(); i.hasNext();) {
	  		Domain next = (Domain)i.next();
	  		PreferredDomain preferredDomain  = new PreferredDomain();
	  		preferredDomain.setObjectId(next.getObjectID());
	  		for (Iterator j = getAppView().getSettings().getPreferredDomains().iterator(); j.hasNext();) {
	  			PreferredDomain preType = (PreferredDomain)j.next();
		  		if (preferredDomain.getObjectId().equalsIgnoreCase(preType.getObjectId())){
		  			currentPreferredDomainList.add(next);
		  		}
	  		}
	  	}
	  	return currentPreferredDomainList;
	  }
	
		/**
		 * Commits any cell being edited so the table's model holds the typed value.
		 */
		private static void stopCellEditing(JTable tbl) {
		    int col = tbl.getEditingColumn();
		    int row = tbl.getEditingRow();
		    if (col > -1 && row > -1) {
		        TableCellEditor editor = tbl.getCellEditor(row, col);
		        editor.stopCellEditing();
		    }
		}

		
	private class UsePreferredListListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			setPreviousSelectedAttribute();
			updateDTComboBox();
		}
	}
	
	private class RBActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			updateDTComboBox();
			setDefaultDatatype();
		}
	}

	/**
	 * Flushes first so the copied attribute includes edits still in the form.
	 */
	private class COCopyAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt) {
			setPreviousSelectedAttribute();
			coCopyAttributes();
		}
	}


	/**
	 * After pasting, loads the newly selected last row into the form.
	 */
	private class COPasteAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt) {
			coPasteAttributes();
			setAttributeSelected();
		}
	}

	private class CORemoveAction implements ActionListener {

	 	public void actionPerformed(ActionEvent e) {
	 		deleteAttribute(coTable);
	    }
	    
	 }


	private class COAddAction implements ActionListener {

	 	public void actionPerformed(ActionEvent e) {
			addAttribute(e);
	    }
	 }

	 /**
	  * Same behaviour as double-clicking an attribute row: opens its modal dialog, then reloads
	  * the form without flushing.
	  */
	 private class COPropertiesAction implements ActionListener {
	 	
	 	public void actionPerformed(ActionEvent e) {
	 		
			int selerow = coTable.getSelectedRow();
			if (selerow != -1 && attributesList.size() > 0 && selerow < attributesList.size()) {

				TypeElement attribute = (TypeElement) attributesList.get(selerow);
				if (!attribute.isDialogVisible()) {
					attribute.showModal = true;
					TypeElementPropertiesDialogEx elementDialog = new TypeElementPropertiesDialogEx(StructuredTypePropertiesDialogEx.this,
							(ApplicationView) getAppView(), attribute,chbUsePreferredList.isSelected());
					elementDialog.initProperties(attribute);
					elementDialog.show();
					if  (selectedAttribute != null)
						initSelectedAttributeOptions(selectedAttribute,false);
				}
			}
		}
	 }


	/**
	 * Renderer for the Overview data-type column; it expects a TypeElement value and uses the
	 * table's selection colours.
	 */
	class DataTypeCellRenderer extends JLabel implements TableCellRenderer {
		// This method is called each time a cell in a column
		// using this renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
			TypeElement attr = (TypeElement) value;
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(attr.getDataType());
			return this;
		}
	}

	/**
	 * Overview model: row number, name, the TypeElement itself (drawn by DataTypeCellRenderer) and
	 * the mandatory flag; no cell is editable.
	 */
	public class DataModel extends AbstractTableModel {
		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return attributesList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return " ";
			} else if (columnIndex == 1) {
				return Messages.getString("StructuredTypePropertiesDialogEx.Name"); //$NON-NLS-1$
			} else if (columnIndex == 2) {
				return Messages.getString("StructuredTypePropertiesDialogEx.DataType"); //$NON-NLS-1$
			} else if (columnIndex == 3) {
				return "M"; //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Class getColumnClass(int c) {
			// The column class is taken from row 0's value.
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			TypeElement attr = (TypeElement) attributesList.get(rowIndex);
			if (columnIndex == 0) {
				return new Integer(rowIndex + 1);
			} else if (columnIndex == 1) {
				return attr.getName();
			} else if (columnIndex == 2) {
				return attr;
			} else if (columnIndex == 3) {
				return Boolean.valueOf(attr.isMandatory());
			}
			return new Integer(rowIndex * columnIndex);
		}
	}
	
	/**
	 * Details model: row number, name and data-type text, with fixed column classes so no row is
	 * read.
	 */
	public class AttributeModel extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return attributesList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return " ";
			} else if (columnIndex == 1) {
				return Messages.getString("StructuredTypePropertiesDialogEx.Name"); //$NON-NLS-1$
			} else if (columnIndex == 2) {
				return Messages.getString("StructuredTypePropertiesDialogEx.DataType"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Class getColumnClass(int c) {
			if (c == 0)
				return Integer.class;
			else if (c == 1)
				return String.class;
			else if (c == 2)
				return String.class;
			return Integer.class;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			TypeElement attr = (TypeElement) attributesList.get(rowIndex);
			if (columnIndex == 0) {
				return new Integer(rowIndex + 1);
			} else if (columnIndex == 1) {
				return attr.getName();
			} else if (columnIndex == 2) {
				return attr.getDataType();
			}
			return new Integer(rowIndex * columnIndex);
		}
	}
	
	/**
	 * Draws the mandatory flag as a centred, disabled checkbox.
	 */
	class StatusCellRenderer extends JCheckBox implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			setEnabled(false);
			setSelected((Boolean) value);
			return this;
		}
	}
	
	/**
	 * Single read-only column with each method's name from mList.
	 */
	public class MethodModel extends AbstractTableModel {
		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return mList.size();
		}

		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("StructuredTypePropertiesDialogEx.Name"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Method method = (Method) mList.get(rowIndex);
			if (columnIndex == 0) {
				return method.getName();
			}
			return new Integer(rowIndex * columnIndex);
		}
	}

}
