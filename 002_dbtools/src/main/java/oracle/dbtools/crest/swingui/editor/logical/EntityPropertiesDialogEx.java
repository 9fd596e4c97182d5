/*
 * Edits one logical-model entity in a properties dialog. The General, Attributes, Keys, Relations,
 * Volumes, Overlapping and other pages go into a navigation tree. initProperties copies the
 * entity's values into the controls and into working lists of attributes, relations and keys, and
 * setProperties writes the controls and those lists back to the entity. Most attribute editing is
 * staged: the Details tab keeps one selectedAttribute, and setPreviousSelectedAttribute pushes its
 * name, datatype and comments into the Attribute object when the selection, tab or page changes,
 * on save and on exit. Keys added or removed here live only in keysList until setProperties adds
 * them to or removes them from the entity, and canExit refuses to close while a listed key has no
 * new elements.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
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
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDImplicitSized;
import oracle.dbtools.crest.model.datatype.MDPackedSized;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.HierarchicalStrategy;
import oracle.dbtools.crest.model.design.impact.ImpA_Entity;
import oracle.dbtools.crest.model.design.logical.ApplyAttributesNamingStandards;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeCaseType;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeMaxNameLength;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeValidCharacters;
import oracle.dbtools.crest.model.designrules.logical.DREntityCaseType;
import oracle.dbtools.crest.model.designrules.logical.DREntityMaxNameLength;
import oracle.dbtools.crest.model.designrules.logical.DREntityValidCharacters;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.ide.Ide;

/**
 * Working state is split between the Swing controls and three lists (attributesList,
 * relationsList, keysList) that the table models read directly. Some actions still touch model
 * objects at once rather than on save: the Mandatory checkbox, PK membership changes through
 * updatePKStatus, and UK membership removals in removeSelectedColumnFromUK.
 */
public class EntityPropertiesDialogEx extends LogicalObjectPropertiesDialog {

	/**
	 * Separator between a size value and its unit inside one stored "size" parameter: "20"
	 * followed by this space and a unit name splits back into two parts with split.
	 */
	private static final String INTERVAL_STRING = " ";

    private Entity entity;

    private JTextField tfShortName;
    private JTextField tfSynonym;

    private JTextField tfAbbreviation;
	private JTextField tfDisplaySynonym;

    private JTextField tfLongName;
    private JComboBox cbEngStrategy;
    private JComboBox cbBasedOnST;
    private JComboBox cbSuperType;

    private JTextField tfSource;
    private JComboBox cbType;
    private JTextField tfScope;

	private JPanel pnAttributes;
    /**
     * Working copy of the entity's attributes, in display order. Created in getAttributesPanel and
     * filled in initProperties. setProperties makes the entity's attribute set and order match
     * this list.
     */
    private List attributesList;
    private JTable tbAttributes;

    private JTable coTable;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;
	/**
	 * Suffix counter for generated attribute names. It persists between calls, so with an empty
	 * list each new name takes the next higher number.
	 */
	private int attrCounter = 0;

	/** Event. */
	protected ContainerObjectEvent sharedEvent = new ContainerObjectEvent();

    /**
     * Suffix counter for generated key names, kept between calls in the same way as attrCounter.
     */
    private int cnt = 0;

    private JPanel pnRelations;
    /**
     * Relations of the entity shown on the Relations page. Read-only here apart from renaming
     * through the table model.
     */
    private List relationsList;
    private JTable tbRelations;

    private JPanel pnKeys;
    /** List to store keys. */
    private List<KeyObject> keysList;
    private JTable itable;

    // Volumes
    private JPanel pnVolumes;
    private JTextField tfMinVolume;
    private JTextField tfExpected;
    private JTextField tfMaximum;
    private JTextField tfGrowthPercent;

    /**
     * Display labels for the growth period. YMD_INTERNAL holds the stored values at the same
     * indexes, and translate maps between the two arrays by position.
     */
    private final static String YMD[] = {Messages.getString("EntityPropertiesDialogEx.Year"), Messages.getString("EntityPropertiesDialogEx.Month"), Messages.getString("EntityPropertiesDialogEx.Day")};
    private final static String YMD_INTERNAL[] = {"Year", "Month", "Day"};
    private JComboBox cbYearMonthDay;

    /**
     * Display labels for the normal form, paired by index with NF_INTERNAL, the values stored on
     * the entity.
     */
    private final static String NF[] = {Messages.getString("EntityPropertiesDialogEx.None"), Messages.getString("EntityPropertiesDialogEx.First"), Messages.getString("EntityPropertiesDialogEx.Second"), Messages.getString("EntityPropertiesDialogEx.Third"), Messages.getString("EntityPropertiesDialogEx.Fourth")};
    private final static String NF_INTERNAL[] = {"None", "First", "Second", "Third", "Fourth"};
    private JComboBox cbNormalForm;
    private JComboBox cbAdequatelyNormalized;

    /**
     * Snapshot of each non-FK key mapped to a list of its elements. preserveKeysStructure rebuilds
     * it on load and again after save.
     */
    private final Map keyMap = new HashMap();

	private JCheckBox chTypeSubst;
    private StructuredType st_type;
    private ClassificationType classType = null;

    // Impact Analysis panel
    private JTree tree;

	/** Comments of the selected attribute. */
    private JTextArea taColumnComments;

    private JTextArea taColumnNotes;
    private JTextArea taColumnCommentsInRDBMS;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JComboBox cbDatatype;
    private ActionListener cbDatatypeActionListener;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JPanel pnRef;
    /**
     * Attribute currently shown in the Details editor. When it is null,
     * setPreviousSelectedAttribute has nothing to write back, and the PK and Mandatory listeners
     * do nothing.
     */
    private Attribute selectedAttribute = null;
    private JCheckBox chbPK;
    private JCheckBox chbFK;
    private JCheckBox chbMandatory;
    private ActionListener chbPKActionListener;
    /**
     * Set by updateLogicalDatatypeOptions to say whether the chosen logical type takes a size.
     * setPreviousSelectedAttribute uses it, together with precisionEnabled, to decide which
     * datatype parameters to store.
     */
    private boolean sizeEnabled = false;
    private JCheckBox chbUsePreferredList;
    private LogicalDatatype selLogicalDatatype = null;
    /**
     * When true, the next domain display loads the "use preferred list" checkbox from the
     * application settings. After that first time the checkbox keeps whatever the user chose.
     */
    private boolean initialUseDomainPreferredList = true;
    private boolean initialUseLogicalTypePreferredList = true;
    /**
     * Domains shown in the preferred list in addition to the configured preferred domains, such as
     * the selected attribute's own domain. It persists across refills, so a domain added once
     * stays listed for the life of the dialog.
     */
    private List<Domain> additionalPreferredDomains = new ArrayList<Domain>();
    /**
     * Reused result list for getCurrentPreferredDomains. It is cleared and refilled on each call,
     * so callers must not keep a reference across calls.
     */
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    private List<LogicalDatatype> additionalPreferredLogicalTypes = new ArrayList<LogicalDatatype>();
    private boolean precisionEnabled = false;
    private JCheckBox chbReference;
    private JComboBox cbUnits;
    private ButtonGroup group;

    /**
     * Action codes for enableAttributeOptions. INIT enables the distinct, structured and
     * collection radios by status alone; ADD, DELETE and INIT_SELECTED also require that the
     * design defines at least one type of that kind.
     */
    private final int INIT = 0;
    private final int ADD = 1;
    private final int DELETE = 2;
    private final int INIT_SELECTED = 3;


    /**
     * Counts of user-defined types, read once when the dialog object is built (field initializers
     * run right after the superclass constructor). Types created while the dialog is open do not
     * change these counts.
     */
    private int distinctTypesCount = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
    private int structuredTypesCount = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
    private int collectionTypesCount = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();
    /**
     * Name of the default datatype kind from the settings, trimmed. addAttribute compares it
     * case-insensitively with the radio button labels to pick the kind for a new attribute.
     */
    private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();

    /**
     * Default combo item for a new attribute of domain kind: the first listed item, replaced by
     * any item whose text is "unknown" in any case. logicalDefaultDataType follows the same rule
     * for logical types.
     */
    private Object domainDefaultDataType;
    private Object logicalDefaultDataType ;
    /**
     * Map from each default RDBMS type's type key to its name, sorted by key and filled in
     * initProperties.
     */
    private  TreeMap typesRDBMSSites = new TreeMap();


    private String precisionDefaultValue;
    private String scaleDefaultValue;
    private String sizeDefaultValue;
    /**
     * Overlapping-key holder for this entity from the logical design, or null when there is none.
     * It backs the Overlapping page, and setProperties rebuilds the folded-attribute map from it.
     */
    private LogicalDesign.EntHolder currentEntHolder;
    private JPanel pnOverlapping;
    private JTable attribsJTable;

    private static final String ATTRIBUTES_TAB_NAME = Messages.getString("EntityPropertiesDialogEx.Attributes");

    JButton btnAddKey;

    /**
     * The superclass constructor runs first, then the field initializers, and only then
     * initGeneral builds the General page rows.
     */
    public EntityPropertiesDialogEx(ApplicationView aview, DesignObject designObject) {
        super(aview, designObject);
        initGeneral();
    }

    @Override
    public String getCaption() {
        return Messages.getString("EntityPropertiesDialogEx.EntityProperties");
    }

    @Override
    protected int getMinimumHeight() {
        return 540;
    }

    @Override
    protected int getMinimumWidth() {
        return 880;
    }

    @Override
    protected void showComponent(Component component) {
        // Commit pending Details edits to the selected attribute before another page is shown, so
        // nothing typed there is lost when the user switches pages.
        setPreviousSelectedAttribute();

        if (component.getName().equals(ATTRIBUTES_TAB_NAME)) {
            selectFirstRow(coTable, attributesList);
        }

        super.showComponent(component);
    }

    /** Select first row of the table.
     * @param table table to be modified
     * @param list list shown in the table
     */
    protected boolean selectFirstRow(JTable table, List list) {
        // Selection is made only when no row is selected and the list has rows. Column 1 is the
        // name column, and the method returns whether it selected anything.
        if (table.getSelectedRow() == -1 && list.size() > 0) {
            table.updateUI();
            table.changeSelection(0, 1, false, false);
            table.requestFocus();
            return true;

        }
        return false;
    }

    public void initProperties(DesignObject designObject) {
        // Non-entity objects are ignored. For an entity, overlap data is prepared first, so the
        // Overlapping table refreshed below shows the current flags.
        if (designObject instanceof Entity) {
            entity = (Entity)designObject;
            //update attributes first if need it
            currentEntHolder = ((LogicalDesign)entity.getDesignPart()).getOverlappingKeys_EntHolder(entity);
            if(currentEntHolder != null) {
            	// Holders are ordered by their string form through StringComparator, so the row
            	// order on the Overlapping page is stable.
            	Collections.sort(currentEntHolder.attrHolders, new StringComparator());
            	
            	//update 'overlap' flag for holders
            	Iterator it = currentEntHolder.attrHolders.iterator();
            	Map fldAttrsMap = entity.getFoldedAttributesMap();
            	while (it.hasNext()) {
            		// A pair counts as overlapping when the entity's folded-attribute map links
            		// attr1 to attr2 or attr2 to attr1 by object ID. For example, a map entry A→B
            		// marks the holder (A, B) and also the holder (B, A).
            		boolean overlap = false;
            		LogicalDesign.AttrHolder attrHolder = (LogicalDesign.AttrHolder)it.next();
            		String fid = (String)fldAttrsMap.get(attrHolder.attr1.getObjectID());
					if (fid != null && fid.equals(attrHolder.attr2.getObjectID())) {
						overlap = true;
					}
            		if(!overlap) {
            			fid = (String)fldAttrsMap.get(attrHolder.attr2.getObjectID());
            			if(fid != null && fid.equals(attrHolder.attr1.getObjectID())) {
            				overlap = true;
            			}
            		}
            		attrHolder.overlap = overlap;
            	}
            }
			// Repaint the overlap table so it shows the recomputed flags, or no rows when
			// currentEntHolder is null.
			attribsJTable.updateUI();
            preserveKeysStructure(entity);
            initDefaults();
            tfShortName.setText(entity.getShortName());
            tfSynonym.setText(entity.getSynonym());
			tfDisplaySynonym.setText(entity.getSynonymToDisplay());
            tfLongName.setText(entity.getLongName());
            // The combo shows display names, and the stored strategy is mapped from the internal
            // name list to the display list by position.
            fillComboItems(HierarchicalStrategy.STRATEGY_NAMES_DISPLAY, cbEngStrategy, false);
            cbEngStrategy.setSelectedItem(translate(entity.getFwdEngineeringStrategyName(),
                    HierarchicalStrategy.STRATEGY_NAMES_INTERNAL,
                    HierarchicalStrategy.STRATEGY_NAMES_DISPLAY));

            List stList = new ArrayList();
            for (Iterator i = entity.getDesign().getDataTypesDesign().getStructuredTypeSet().iterator(); i.hasNext();) {
                StructuredType st = (StructuredType)i.next();
                // Only structured types that can be instantiated, directly or through a subtype,
                // are offered as a base. The extra null entry added by fillComboItems(..., true)
                // allows "no base type".
                if (st.isInstantiable() || st.hasInstantiableSubtype()) {
                    stList.add(st);
                }
            }
            fillComboItems(stList.toArray(), cbBasedOnST, true);
            cbBasedOnST.setSelectedItem(entity.getBasedOnStructuredType());

            // An entity based on a structured type cannot choose a supertype. Otherwise the combo
            // lists every other entity that is not itself based on a structured type, and the
            // entity itself is excluded.
            if (entity.isBST()) {
                cbSuperType.setEnabled(false);
                st_type=entity.getBasedOnStructuredType();

            } else {
                cbSuperType.removeAllItems();
                Iterator i = entity.getDesign().getLogicalDesign().getEntitySet().iterator();
                List eList = new ArrayList();
                while (i.hasNext()) {
                    Entity ent = (Entity)i.next();
                    if (!ent.isBST() && ent != entity) {
                        eList.add(ent);
                    }
                }
                fillComboItems(eList.toArray(), cbSuperType, true);
                cbSuperType.setSelectedItem(entity.getHierarchicalParent());

            }

            // Choosing a supertype copies that supertype's engineering strategy into the strategy
            // combo, so a subtype starts with the strategy of its parent.
            cbSuperType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (cbSuperType.getSelectedItem() != null) {
                        Entity super_type = (Entity)cbSuperType.getSelectedItem();
                        cbEngStrategy.setSelectedItem(
                            translate(super_type.getFwdEngineeringStrategyName(), HierarchicalStrategy.STRATEGY_NAMES_INTERNAL, HierarchicalStrategy.STRATEGY_NAMES_DISPLAY));
                    }
                }
            });
            tfSource.setText(entity.getSource());
            fillComboItems(getDesignObject().getDesign().getDLSettings().getClassificationTypeNames(), cbType, false);
            cbType.setSelectedItem(getDesignObject().getDesign().getDLSettings().getClassificationTypeNameByID(entity.getTypeID()));

            tfScope.setText(entity.getScope());
            // Scope is editable only for the temporary classification type. For any other type the
            // scope text is cleared, so setProperties stores an empty scope.
            if (cbType.getSelectedItem() != null && ((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText("");    //NOI18N
            }

            tfAbbreviation.setText(entity.getPreferredAbbreviation());

      
            // The lists are appended to, not replaced. They start empty because the panels create
            // them, and this method fills them with the entity's current elements, relations and
            // keys.
            attributesList.addAll(Arrays.asList(entity.getElements()));
            relationsList.addAll(entity.getRelations());
            keysList.addAll(Arrays.asList(entity.getKeys()));

            // A non-root entity based on a structured type cannot add keys here. This is guarded
            // because btnAddKey exists only in editable mode.
            if (entity.isBST() && !entity.isRoot()) {
                btnAddKey.setEnabled(false);
            }
			chTypeSubst.setSelected(entity.isAllowTypeSubstitution());
            // Type substitution can be changed only for a structured-type-based entity that has no
            // subtype substitutions yet. In every other case the box only shows the stored value.
            if (!entity.isBST() || entity.isBST() && entity.getSubTypeSubstitutions().size() > 0) {
                chTypeSubst.setEnabled(false);
            }

            // Volume
            tfMinVolume.setText(entity.getMinVolumes());
            tfExpected.setText(entity.getExpectedVolumes());
            tfMaximum.setText(entity.getMaxVolumes());
            tfGrowthPercent.setText(entity.getGrowthPercent());
            cbYearMonthDay.setSelectedItem(translate(entity.getGrowthType(),
                    YMD_INTERNAL, YMD));

            cbNormalForm.setSelectedItem(translate(entity.getNormalForm(),
                    NF_INTERNAL, NF));
            cbAdequatelyNormalized.setSelectedItem(translate(entity.getAdequatelyNormalized(),
                    YES_NO_INTERNAL, YES_NO));
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();
            // On load the Details editor is disabled and cleared because no attribute is selected
            // yet. Selecting a row enables it through initSelectedAttributeOptions.
            enableAttributeOptions((attributesList.size() > 0 &&
                    coTable.getSelectedRow() > 0), INIT);

            // Rebuild the RDBMS type→name map from the design's default RDBMS types. Entries with
            // equal keys overwrite each other.
            Iterator it = getDesignObject().getDesign().getDefaultRDBMSTypeSet().iterator();
            while (it.hasNext()) {
                RDBMSType type =(RDBMSType) it.next();
                typesRDBMSSites.put(type.getType(), type.getName());
            }
            // Custom properties are copied into editable DynamicProperty rows. setProperties
            // clears the entity's properties and writes these rows back.
            dynamicPropertiesList.clear();
            for (Iterator it_prop = entity.getPropertyNames(); it_prop.hasNext();) {
                String name = (String)it_prop.next();
                String value = entity.getProperty(name);
                DynamicProperty dp = new DynamicProperty(name, value);
                dynamicPropertiesList.add(dp);
            }
        	dynamicPropertiesTable.updateUI();
        }
    }

    private void preserveKeysStructure (ContainerWithKeyObject containerWithKeyObject) {
        // Records, for each key that is not an FK, a separate list of its current elements, so
        // later changes to a key's elements do not change the snapshot list.
        keyMap.clear();
        KeyObject keys[] = containerWithKeyObject.getKeys();

        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].isFK()) {
                List l = new ArrayList();
                ContainedObject attribs[] = keys[i].getElements();

                for (int j = 0; j < attribs.length; j++) {
                    l.add(attribs[j]);
                }

                keyMap.put(keys[i], l);
            }
        }
    }

    protected void setProperties() {
        // Commit the Details editor before anything else. initSelectedAttributeOptions with the
        // same attribute returns at once, so the real flush is done by
        // setPreviousSelectedAttribute on the next line.
        if (selectedAttribute != null) {
            initSelectedAttributeOptions(selectedAttribute, true);
        }
        setPreviousSelectedAttribute();

        entity.setName(tfName.getText());
        entity.setComment(taComments.getText());
        entity.setCommentInRDBMS(taCommentsInRDBMS.getText());
        entity.setNotes(taNotes.getText());
        entity.setSynonym(tfSynonym.getText());
		entity.setSynonymToDisplay(tfDisplaySynonym.getText());
        entity.setShortName(tfShortName.getText());
        entity.setSource(tfSource.getText());
        entity.setScope(tfScope.getText());
        entity.setHierarchicalParent((Entity)cbSuperType.getSelectedItem());
        // The display name chosen in the combo is mapped back to the internal strategy name, and
        // the result is applied to the whole hierarchy, not only to this entity.
        entity.applyEngineeringStrategyToHierarchy(translate((String)cbEngStrategy.getSelectedItem(),
                HierarchicalStrategy.STRATEGY_NAMES_DISPLAY,
                HierarchicalStrategy.STRATEGY_NAMES_INTERNAL));

        // The classification combo holds names. An unknown or empty choice stores an empty type
        // ID.
        classType = entity.getDesign().getDLSettings().getClassificationTypeByName((String)cbType.getSelectedItem());
        if (classType != null) {
            entity.setTypeID(classType.getTypeID());
        } else {
            entity.setTypeID("");
        }

        StructuredType type;
        type = (StructuredType)cbBasedOnST.getSelectedItem();
        // Changing the base structured type can replace the keys the entity gets from that type,
        // so keysList is reloaded from the entity before the key handling below uses it.
        if (entity.getBasedOnStructuredType() != type) {
            entity.setBasedOnStructuredType(type);
            reloadKeys(); //from BST in BusinessEntity
        }
        entity.setPreferredAbbreviation(tfAbbreviation.getText());

        // KEY
        Object[] objKeys = keysList.toArray();
        // remove keys that are no longer in the keysList
        CandidateKey[] allKeys = (CandidateKey[])(CandidateKey[])entity.getKeySet().toArray();
        // First pass: drop from the model every key the user removed from keysList. OID keys are
        // kept even if they are absent from the list.
        for (int i=0; i<allKeys.length; i++) {
            CandidateKey uiKey=allKeys[i];
            if (!keysList.contains(uiKey)){
            	if(!uiKey.isOidKey())
            		{
				        // For a primary key the relations are fetched before remove(), because
				        // they come from the key itself. Their diagram edges in the current view
				        // are reset afterwards.
				        boolean isPK=uiKey.isPK();
				        List<Relation> relations=null;
				        if (isPK){
				            //get related relations
				            relations=uiKey.getRelations();
				        }
				        uiKey.remove();
				        if (isPK){
				            if (relations!=null){
				            	for (Relation rel : relations){
					                TVRelation tv = (TVRelation) rel.getViewFor(getAppView().getCurrentDPV());
					                if (tv != null) {
										tv.resetEdgeParams();
					                }
					            }
				            }
				        }
            		}
            }
        }
        // go through keys new and existing
        int pkCount=0;
        // Second pass: count primary keys and attach keys created in this dialog. Keys already in
        // the entity's key set are left as they are.
        for (int i=0; i<objKeys.length; i++) {
            Object o = objKeys[i];
            if (o instanceof CandidateKey){
                CandidateKey key = (CandidateKey)o;
                if (key.isPK()){
                    pkCount++;
                }
                // A key counts as new when the entity's key set does not contain it yet, that is,
                // it was made by createAndAddKey during this session.
                boolean isNew = !entity.getKeySet().contains((CandidateKey)o);
                if (isNew) {
                    // The chosen elements are kept aside and both element collections are cleared
                    // before entity.add, so the key joins the entity empty; the elements are then
                    // re-added one by one.
                    List<DesignObject> tmpElements=new ArrayList<DesignObject>();
                    tmpElements.addAll(key.getNewElementsCollection());
                    //remove from the key but keep the uielements
                    key.getNewElementsCollection().clear();
                    key.getElementsCollection().clear();
                    //add the key
                    entity.add( (CandidateKey) o);
                    for (DesignObject d : tmpElements){
                    	if (d instanceof Relation) {
        	                Relation relation=(Relation) d;
        	                // For a one-to-one relation used in the new key, the other entity
        	                // becomes the dominant role, unless it already is.
        	                if (relation.isOneToOne()) {
        	                	Entity ent = relation.getOtherEntity(entity);
        	                	if (relation.getDominantRole() != ent) {
        	                		relation.setDominantRole(ent);
        	                	}
        	                }
        	                // A relation that takes part in the primary key becomes identifying,
        	                // and its edge in the current diagram view is reset so the change is
        	                // redrawn.
        	                if (key.isPK()){
        	                    relation.setIdentifying(true);
        	                    TVRelation tv = (TVRelation) relation.getViewFor(getAppView().getCurrentDPV());
        	                    if (tv != null) {
        							tv.resetEdgeParams();
        	                    }

        	                }
                    	}
                        key.getNewElementsCollection().add(d);
                    }
                    // Called after all elements are back in the new-elements collection, so the
                    // key's element collection is rebuilt from the full set at once.
                    key.updateElementsCollection();
                }
            }
        }
        // For a structured-type-based entity the structure comes from the type, so the working
        // lists are reloaded from the entity instead of being applied to it.
        if (entity.isBST()) {
		attributesList.clear();	
		attributesList.addAll(Arrays.asList(entity.getElements()));
		relationsList.clear();
		relationsList.addAll(entity.getRelations());
        reloadKeys(); //from BST in BusinessEntity
        }
        else {
        	// With no primary key left in the list, the entity's PK reference is cleared.
        	if(pkCount ==0) {
        		entity.setPK(null);
        	}
            //remove attr
            Object[] objAttrList = attributesList.toArray();
            // remove attributes that are no longer in the attributesList
            Attribute[] allAttr = (Attribute[])(Attribute[])entity.getElements();
            // Attributes that the user deleted from the list are removed from the model.
            for (int i=0; i<allAttr.length; i++) {
                Attribute uiAttr = allAttr[i];
                if (!attributesList.contains(uiAttr)){
                    uiAttr.remove();
                }
            }
            // New attributes are added to the entity, and every attribute is moved to its list
            // position. For example, list [C, A, B] ends with C at index 0, A at 1 and B at 2.
            for (int j=0; j<objAttrList.length; j++) {
                Attribute uiAttr = (Attribute)objAttrList[j];
                if (!entity.getAttributeSet().contains(uiAttr)) {

                    entity.getAttributeSet().add(uiAttr);
                    entity.add(uiAttr);
                }
                uiAttr.moveToIndex(j);
            }
        }

        // Volumes
        entity.setMinVolumes(tfMinVolume.getText());
        entity.setExpectedVolumes(tfExpected.getText());
        entity.setMaxVolumes(tfMaximum.getText());
        entity.setGrowthPercent(tfGrowthPercent.getText());
        entity.setGrowthType(translate((String)cbYearMonthDay.getSelectedItem(),
                YMD, YMD_INTERNAL));

        entity.setNormalForm(translate((String)cbNormalForm.getSelectedItem(),
                NF, NF_INTERNAL));
        entity.setAdequatelyNormalized(translate((String)cbAdequatelyNormalized.getSelectedItem(),
                YES_NO, YES_NO_INTERNAL));

		entity.setAllowTypeSubstitution(chTypeSubst.isSelected());

        // Take a fresh snapshot of the key structure now that the model reflects the dialog.
        preserveKeysStructure(entity);
        setEngineering();
        setMeasurements();
        setChangeRequests();
        setResponsibleParties();
        setDocuments();

        // The long name is read-only and derived by the model, so it is read back after the new
        // names are stored.
        tfLongName.setText(entity.getLongName()); //names may have been updated in setProperties()
		// Design-rule checks run after all names are written, so they check the saved names.
		checkNamingOptions();

		tbAttributes.updateUI();
		coTable.updateUI();
		itable.updateUI();
		
		// Every diagram view of every related relation has its edge parameters reset, since keys
		// and attributes may have changed how the relations are drawn.
		for (int i =0; i < relationsList.size(); i++) {
			Relation rel = (Relation)relationsList.get(i);
			List<TVRelation> trlList = rel.getAllTVRelations();
			for (TVRelation trl : trlList) {
				if (trl != null) {
					trl.resetEdgeParams();
				}
			}
		}

		//update LogicalDesign.EntHolder if it needed
		if (currentEntHolder != null) {
			// The folded-attribute map is rebuilt from scratch. A pair is stored as attr1→attr2
			// only when it is marked overlapping and both attributes still exist in the entity
			// after the attribute changes above.
			Map fldAttrsMap = entity.getFoldedAttributesMap();
			fldAttrsMap.clear();
			Iterator it = currentEntHolder.attrHolders.iterator();
			while (it.hasNext()) {
				LogicalDesign.AttrHolder attrHolder = (LogicalDesign.AttrHolder)it.next();
				if (attrHolder.overlap) {
					Attribute a1 = (Attribute)entity.getElementByID(attrHolder.attr1.getObjectID());
					Attribute a2 = (Attribute)entity.getElementByID(attrHolder.attr2.getObjectID());
					if (a1 != null && a2 != null) {
						fldAttrsMap.put(attrHolder.attr1.getObjectID(), attrHolder.attr2.getObjectID());
					}
				}
			}
		}
		
		// Properties
		stopCellEditing(dynamicPropertiesTable);
		// Any open cell edit in the properties table is committed first, then the entity's
		// properties are replaced wholesale by the table rows.
		entity.clearProperties();
		for (DynamicProperty item: dynamicPropertiesList) {
			entity.setProperty(item.getName(), item.getValue());
		}
		
		
		repaintCurrentDiagram();
    }
    
	/**
	 * Runs the entity name rules on the entity, then the attribute name rules on each attribute in
	 * the working list. Each rule object is built once and reused for all attributes.
	 */
	protected void checkNamingOptions()
	{
		checkDesignRule(new DREntityMaxNameLength(), entity);
		checkDesignRule(new DREntityCaseType(), entity);
		checkDesignRule(new DREntityValidCharacters(), entity);
		
		DRAttributeMaxNameLength drAttribNameLen = new DRAttributeMaxNameLength();
		DRAttributeCaseType drAttribCaseType = new DRAttributeCaseType();
		DRAttributeValidCharacters drAttribValidChr = new DRAttributeValidCharacters();
		
		for(Attribute a : (List<Attribute>)attributesList){
			checkDesignRule(drAttribNameLen, a);
			checkDesignRule(drAttribCaseType, a);
			checkDesignRule(drAttribValidChr, a);
		}
	}

    /**
     * Replaces the working key list with the entity's current keys, discarding keys added or
     * removed in the dialog but not yet saved.
     */
    private void reloadKeys() {
        keysList.clear();
        keysList.addAll(Arrays.asList(entity.getKeys()));
    }

    /**
     * Order of the calls here is the order of pages in the navigation tree. getAttributesPanel
     * also builds the Details editor that other methods rely on.
     */
    protected void initTree(DefaultMutableTreeNode root) {
        addToTree(root, getGeneralPanel());
        addToTree(root, getAttributesPanel());
        addToTree(root, getKeysPanel());
		addToTree(root, getRelationsPanel());
        addToTree(root, getVolumesPanel());
        addToTree(root, getEngineeringPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getCommentsInRDBMSPanel());
        addToTree(root, getOverlappingPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getImpactAnalysisPanel());
        addToTree(root, getMeasurementsPanel());
        addToTree(root, getChangeRequestsPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }

    protected String getHelpIndex() {
        return "ENTITY_PROPERTIES_DIALOG";
    }

    /**
     * Builds the General page rows, each a label and a control at the default size. Values are
     * filled later by initProperties.
     */
    private void initGeneral() {
        JLabel lbShortName = new JLabel(LB_SHORT_NAME);
        lbShortName.setPreferredSize(getDefaultSize());
        tfShortName = new JTextField();
        tfShortName.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbShortName, tfShortName));

        JLabel lbSynonym = new JLabel(LB_SYNOMYMS);
        lbSynonym.setPreferredSize(getDefaultSize());
        tfSynonym = new JTextField();
        tfSynonym.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbSynonym, tfSynonym));

		JLabel lbDisplaySynonym = new JLabel(LB_SYNONYM_TO_DISPLAY);
        lbDisplaySynonym.setPreferredSize(getDefaultSize());
        tfDisplaySynonym = new JTextField();
        tfDisplaySynonym.setPreferredSize(getDefaultSize());
        tfDisplaySynonym.setToolTipText(Messages.getString("EntityPropertiesDialogEx.DisplayName"));
        lbDisplaySynonym.setToolTipText(Messages.getString("EntityPropertiesDialogEx.DisplayName"));
        addRowToGeneralPanel(createRow(lbDisplaySynonym, tfDisplaySynonym));

        JLabel lbAbbreviation = new JLabel(LB_PREF_ABBREVIATION);
        lbAbbreviation.setPreferredSize(getDefaultSize());
        tfAbbreviation = new JTextField();
        tfAbbreviation.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbAbbreviation, tfAbbreviation));

        JLabel lbLongName = new JLabel(LB_LONG_NAME);
        lbLongName.setPreferredSize(getDefaultSize());
        tfLongName = new JTextField();
        tfLongName.setPreferredSize(getDefaultSize());
        // The long name cannot be edited here; setProperties refreshes it after saving.
        tfLongName.setEditable(false);
        addRowToGeneralPanel(createRow(lbLongName, tfLongName));

        JLabel lbEngStrat = new JLabel(LB_FWD_ENGINEER_STRATEGY);
        lbEngStrat.setPreferredSize(getDefaultSize());
        cbEngStrategy = new JComboBox();
        cbEngStrategy.setPreferredSize(getDefaultSize());
            cbEngStrategy.setMaximumRowCount(8);
        addRowToGeneralPanel(createRow(lbEngStrat, cbEngStrategy));

        // based on - combo box
        JLabel lbBasedOnStructuredType = new JLabel(LB_BASED_ON_STRUCTURED_TYPE);
        lbBasedOnStructuredType.setPreferredSize(getDefaultSize());
        cbBasedOnST = new JComboBox();
        cbBasedOnST.setPreferredSize(getDefaultSize());
            cbBasedOnST.setMaximumRowCount(8);
        addRowToGeneralPanel(createRow(lbBasedOnStructuredType, cbBasedOnST));

        // Switching the base structured type toggles between a type-based entity and one that may
        // have a supertype, and enables or disables the attribute add and remove buttons to match.
        cbBasedOnST.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No base type: the supertype list is rebuilt with every entity that is not
                // type-based, except this one, and attribute add/remove is allowed again in
                // editable mode.
                if (cbBasedOnST.getSelectedItem() == null) {
                    cbSuperType.removeAllItems();
                    Iterator i = entity.getDesign().getLogicalDesign().getEntitySet().iterator();
                    List eList = new ArrayList();
                    while (i.hasNext()) {
                        Entity ent = (Entity)i.next();
                        if (!ent.isBST() && ent != entity) {
                            eList.add(ent);
                        }
                    }
                    fillComboItems(eList.toArray(), cbSuperType, true);
                    cbSuperType.setEnabled(true);
                    if (isEditable()) {
                        bnCOAdd.setEnabled(true);
                        bnCORemove.setEnabled(true);
                    }
                } else {
                    cbSuperType.removeAllItems();
                    cbSuperType.setEnabled(false);
                    Object st_item = cbBasedOnST.getSelectedItem();
                    // The working key list is cleared only when switching from one base type to
                    // another, not on the first choice. setProperties then reloads keys from the
                    // entity.
                    if (st_type != null && st_item != null) {
                        keysList.clear();
                        itable.updateUI();
                    }
                    st_type = (StructuredType)st_item;
                    if (isEditable()) {
                        bnCOAdd.setEnabled(false);
                        bnCORemove.setEnabled(false);
                    }
                }
                // Re-evaluates the Details editor: with a base type chosen, the datatype controls
                // are disabled while comments and Mandatory stay enabled.
                enableAttributeOptions(true, INIT_SELECTED);
            }
        });

        JLabel lbSuperType = new JLabel(LB_SUPER_TYPE);
        lbSuperType.setPreferredSize(getDefaultSize());
        cbSuperType = new JComboBox();
        cbSuperType.setPreferredSize(getDefaultSize());
            cbSuperType.setMaximumRowCount(8);
        addRowToGeneralPanel(createRow(lbSuperType, cbSuperType));

        JLabel lbSource = new JLabel(LB_SOURCE);
        lbSource.setPreferredSize(getDefaultSize());
        tfSource = new JTextField();
        tfSource.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbSource, tfSource));

        JLabel lbType = new JLabel(LB_CL_TYPE);
        lbType.setPreferredSize(getDefaultSize());
        cbType = new JComboBox();
        cbType.setPreferredSize(getDefaultSize());
            cbType.setMaximumRowCount(8);
            cbType.addActionListener(new TypeListener());
        addRowToGeneralPanel(createRow(lbType, cbType));

        JLabel lbScope = new JLabel(LB_SCOPE);
        lbScope.setPreferredSize(getDefaultSize());
        tfScope = new JTextField();
        tfScope.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbScope, tfScope));

        JLabel lblAlowSubst = new JLabel(Messages.getString("EntityPropertiesDialogEx.AllowTypeSubstitution"));
        lblAlowSubst.setPreferredSize(getDefaultSize());
        chTypeSubst = new JCheckBox();
        chTypeSubst.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lblAlowSubst, chTypeSubst));
    }

    /**
     * Returns the Primary Key from the keys list.
     * If Primary Key is not defined, null will be returned.
     *
     * @return primary key or null
     */
    private CandidateKey getPK() {
        // Scans the working keysList, not the entity, so it sees keys added or removed in this
        // dialog. The first key flagged PK wins.
        Iterator iter = keysList.iterator();
        CandidateKey pk = null;

        while (iter.hasNext()) {
            CandidateKey key = (CandidateKey)iter.next();

            if (key.isPK()) {
                pk = key;
                break;
            } 
        }

        return pk;
    }

    /**
     * Creates new key object.
     */
    private CandidateKey createAndAddKey(boolean pk) {
        // The key is tied to the entity and its key set but is only added to keysList;
        // setProperties adds it to the entity. A new primary key is set as the entity's PK at
        // once.
        CandidateKey key = new CandidateKey(entity.getDesignPart());
        key.setName(generateKeyName());
        key.setDesign(entity.getDesign());
        key.setContainerObject(entity);
        key.setDesignObjectSet(entity.getKeySet());
        keysList.add(key);
        // The PK flag is set before entity.setPK, so the key is already marked primary when the
        // entity takes it.
        if (pk) {
            key.setPK(true);
            entity.setPK(key);
        }
        itable.updateUI();
        return key;
    }

    /**
     * Creates, adds or removes attribute from Primary Key.
     *
     * @param attr attribute
     * @param assign assignment to key
     */
    private void updatePKStatus(Attribute attr, boolean assign) {
        // Assigning an attribute when no PK exists creates one, named by the naming-standard rule
        // from the entity name typed on the General page.
        CandidateKey key = getPK();
        if (key == null && assign){
            key = createAndAddKey(true);
            key.setName(ApplyAttributesNamingStandards.createPrimaryIdentifierName(tfName.getText().trim(),entity.getDesign().getDLSettings().getNamingStandardRule()));
        }
        // Removing works only on an existing PK. Unassigning when there is no PK does nothing.
        if (key!=null&&!assign){
            key.remove(attr);
        } else if (key != null && assign) {
            if (!key.contains(attr)) {
                key.add(attr);
            }
            // A PK member cannot allow nulls, so adding an attribute to the PK also makes it
            // mandatory.
            if (attr.getNullsAllowed()){
                attr.setNullsAllowed(false);
            }
        }

    }


    /**
     * Generates key name.
     *
     * @return key name
     */
    protected String generateKeyName() {
        // Name is "Key_" plus a number. With a non-empty list the number starts at size+1,
        // otherwise it continues the counter; it then rises until no key has the name, ignoring
        // case. For example, keys Key_1 and Key_3 give Key_3 at first, then Key_4.
        String baseKeyName = "Key";
        String keyName = baseKeyName;
        int indexInt = 0;
        int index = keysList.size();

        // The counter is reset from the list size on every non-empty call, so numbers can repeat
        // between calls after keys are deleted; the existence check below stops clashes.
        if (index != 0) {
            cnt = index+1;
            indexInt = cnt;
        } else {
        	cnt++;
            indexInt = cnt;
        }

        keyName = keyName.concat("_").concat(Integer.toString(indexInt));

        // Numbers are tried upward from the starting one, so the result is the first free number
        // at or above it.
        while (keyExists(keyName)) {
        	cnt++;
            indexInt = cnt;
            keyName = baseKeyName.concat("_").concat(Integer.toString(indexInt));
        }
        return keyName;
    }

    /**
     * Case-insensitive match against the names of keys in the working list.
     */
    private boolean keyExists(String keyName) {
        for (int i = 0; i < keysList.size(); i++) {
            if (keyName.equalsIgnoreCase(((CandidateKey)keysList.get(i)).getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scheme as generateKeyName with the base "Attribute". For example, three attributes give
     * Attribute_4, unless that name is taken.
     */
    protected String generateAttributeName() {
        String baseAttributeName = "Attribute";
        String attributeName = baseAttributeName;
        int indexInt = 0;
        int index = attributesList.size();
        
        if (index != 0) {
        	attrCounter = index+1;
        	indexInt = attrCounter;
        } else {
        	attrCounter++;
        	indexInt = attrCounter;
        }
        
        attributeName = attributeName.concat("_").concat(Integer.toString(indexInt));
        
        while (attributeExists(attributeName)) {
        	attrCounter++;
        	indexInt = attrCounter;
        	attributeName = baseAttributeName.concat("_").concat(Integer.toString(indexInt));
        }
        return attributeName;
    }

    /**
     * A name that is not in use is kept. Otherwise the suffix starts at the number of attribute
     * names containing it. For example, pasting NAME when NAME and NAME_1 exist gives NAME_2.
     */
    protected String generatePastedAttributeName(String name) {
        if (!attributeExists(name)) {
            return name;
        } else {
            int cnt = 0;

            for (Iterator it = attributesList.iterator(); it.hasNext();) {
                Attribute attr = (Attribute)it.next();

                // This containment test is case-sensitive, while attributeExists ignores case. The
                // loop below still ensures the final name is free.
                if (attr.getName().indexOf(name) >= 0) {
                    cnt++;
                }
            }

            String new_name = name.concat("_").concat(Integer.toString(cnt));

            while (attributeExists(new_name)) {
                cnt++;
                new_name = name.concat("_").concat(Integer.toString(cnt));
            }

            return new_name;
        }
    }

    /**
     * Case-insensitive match against every attribute in the working list.
     */
    private boolean attributeExists(String keyName) {
        for (int i = 0; i < attributesList.size(); i++) {
            if (keyName.equalsIgnoreCase(((Attribute)attributesList.get(i)).getName())) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Deletes the selected non-FK attribute(s) from the attributes list.
	 * 
	 * @param jtable JTable whose selected rows are deleted.
	 */
	private void deleteAttribute(JTable jtable)
	{
		// An open cell edit is ended first so it does not write into a row that is about to
		// disappear.
		int indexCol = jtable.getEditingColumn();
    	int indexRow = jtable.getEditingRow();

		if (indexCol > -1 && indexRow > -1) {
			TableCellEditor editor = jtable.getCellEditor(indexRow, indexCol);
			editor.stopCellEditing();
		}

		int[] selectedIndices = jtable.getSelectedRows();
		List toBeRemoved = new ArrayList();

		// Selected rows are visited from the highest index down, so removing a row never shifts a
		// lower row that is still to be visited.
		for (int i = selectedIndices.length - 1; i >= 0; i--) {
			int selectedIndex = selectedIndices[i];

			if (selectedIndex != -1 && attributesList.size() > 0 && selectedIndex < attributesList.size()) {
				Attribute attr = (Attribute)attributesList.get(selectedIndex);

				// Attributes that belong to a foreign key are never removed here, and their rows
				// stay in the table.
				if (!attr.isFKAttribute()) {
					toBeRemoved.add(attr);
				}
			}

			for (Iterator it = toBeRemoved.iterator(); it.hasNext();) {
				attributesList.remove(it.next());
			}
			
			tbAttributes.clearSelection();
			tbAttributes.updateUI();
			coTable.clearSelection();
			coTable.updateUI();
			selectedAttribute = null; //sets the atribute details panel in a read-only state
			// After a deletion the selection is cleared, so the Details editor is disabled and
			// reset.
			enableAttributeOptions((attributesList.size() > 0 && coTable.getSelectedRow() > 0), DELETE);
		}
	}

    /**
     * Attributes tab.
     */
    protected JPanel getAttributesPanel() {

        // The overview table is created once and shows row number, name, datatype, and PK, FK and
        // mandatory flags; the last three use read-only checkbox renderers.
        if (pnAttributes == null) {
        	
            pnAttributes = new JPanel(new BorderLayout());
            attributesList = new ArrayList();
            DataModel model = new DataModel();
            // AttributeTable adds tooltips that list the primary key and its members when the
            // mouse is over the PK column.
            tbAttributes = new AttributeTable(model);
            tbAttributes.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            TableColumn column = tbAttributes.getColumnModel().getColumn(0);
            column.setPreferredWidth(30);
            column.setMaxWidth(50);
            column.setMinWidth(25);

            TableColumn col1 = tbAttributes.getColumnModel().getColumn(1);
            col1.setPreferredWidth(400);
            TableColumn col2 = tbAttributes.getColumnModel().getColumn(2);
            col2.setCellRenderer(new DataTypeCellRenderer());
            col2.setPreferredWidth(300);


            // Columns 3 to 5 hold Boolean values from DataModel, drawn as disabled checkboxes.
            TableColumn colPK = tbAttributes.getColumnModel().getColumn(3);
            colPK.setCellRenderer(new StatusCellRenderer());
            TableColumn colFK = tbAttributes.getColumnModel().getColumn(4);
            colFK.setCellRenderer(new StatusCellRenderer());
            TableColumn colNN = tbAttributes.getColumnModel().getColumn(5);
            colNN.setCellRenderer(new StatusCellRenderer());

			JScrollPane scrollPane = new JScrollPane(tbAttributes);

			JPanel pnTable = new JPanel(new BorderLayout());
			pnTable.add(scrollPane);

			pnAttributes.add(pnTable);
        }

        // Each call builds a new Details tab through createExtendedAttributePanel, which creates
        // coTable and the attribute editor controls again; only the overview table is cached.
        JTabbedPane tabsPanel = new JTabbedPane();
        tabsPanel.addTab(Messages.getString("EntityPropertiesDialogEx.Details"), createExtendedAttributePanel());
        tabsPanel.addTab(Messages.getString("EntityPropertiesDialogEx.Overview"), pnAttributes);

        JPanel pnAttributesPanel = createPage(ATTRIBUTES_TAB_NAME);
        pnAttributesPanel.add(tabsPanel);
        // Switching between the Details and Overview tabs commits the attribute being edited.
        tabsPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setPreviousSelectedAttribute();
            }
        });

        return pnAttributesPanel;
    }

    /**
     * Loads the attribute at the selected row into the editor. An out-of-range or empty selection
     * leaves the editor as it is.
     */
    private void setAttributeSelected() {
        int index = coTable.getSelectedRow();

        if (index != -1 && attributesList.size() > 0 && index < attributesList.size()) {
            Attribute attr = (Attribute)attributesList.get(index);
            initSelectedAttributeOptions(attr, true);
        }
    }

    private void enableAttributeOptions(boolean status, int action) {
        // Datatype controls need both the given status and no base structured type. Comments,
        // notes and Mandatory follow the status alone.
        boolean statusSTN = (cbBasedOnST.getSelectedItem() == null) ? true : false;
        boolean typeStatus = status && statusSTN ? true : false;
        tfColumnName.setEnabled(typeStatus);
        rbDomain.setEnabled(typeStatus);
        rbLogical.setEnabled(typeStatus);

        // INIT enables the three user-type radios by status even when the design has no such
        // types. The other actions enable each one only when types of that kind exist.
        if (action == INIT) {
            rbStructured.setEnabled(typeStatus);
            rbDistinct.setEnabled(typeStatus);
            rbCollection.setEnabled(typeStatus);
        } else if (action == ADD || action == DELETE || action == INIT_SELECTED) {

            // For example, with zero structured types in the design, the Structured radio stays
            // disabled even when the editor is enabled.
            if (structuredTypesCount > 0) {
                rbStructured.setEnabled(typeStatus);
            } else {
                rbStructured.setEnabled(false);
            }

            if (distinctTypesCount > 0) {
                rbDistinct.setEnabled(typeStatus);
            } else {
                rbDistinct.setEnabled(false);
            }

            if (collectionTypesCount > 0) {
                rbCollection.setEnabled(typeStatus);
            } else {
                rbCollection.setEnabled(false);
            }

            // A selected radio that has just become disabled gives way to the Domain radio.
            if (rbStructured.isSelected() && !rbStructured.isEnabled() || 
                rbDistinct.isSelected() && !rbDistinct.isEnabled() || 
                rbCollection.isSelected() && !rbCollection.isEnabled() ) {

                rbDomain.setSelected(true);
            }
        }

        cbDatatype.setEnabled(typeStatus);
        ifDTSize.setEnabled(typeStatus);
        cbUnits.setEnabled(typeStatus);
        ifDTPrecision.setEnabled(typeStatus);
        ifDTScale.setEnabled(typeStatus);
        chbPK.setEnabled(typeStatus); 
        chbMandatory.setEnabled(status);
        taColumnComments.setEnabled(status);
        taColumnCommentsInRDBMS.setEnabled(status);
        taColumnNotes.setEnabled(status);
        chbReference.setEnabled(status);

        // A disabled editor is also cleared: Domain is selected, the combo is refilled, the first
        // unit is chosen, and the name, size, precision, scale and text areas are emptied.
        if (!status) {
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
     * Attributes that are FK elements cannot change their datatype, and neither can any attribute
     * of a structured-type-based entity. Mandatory is locked only for FK elements. Nothing changes
     * in read-only mode.
     */
    private void disableFKColumnOptions(Attribute attr) {
        if (isEditable()) {
            boolean status = !attr.isFKElement();
            boolean statusSTN = (cbBasedOnST.getSelectedItem() == null) ? true : false;
            status = status && statusSTN ? true : false;

            rbDomain.setEnabled(status);
            rbLogical.setEnabled(status);
            
            if (!status) {
                rbDistinct.setEnabled(status);
                rbStructured.setEnabled(status);
                rbCollection.setEnabled(status);
            } else {
                if (structuredTypesCount > 0) {
                    rbStructured.setEnabled(status);
                } else {
                    rbStructured.setEnabled(false);
                }
                if (distinctTypesCount > 0) {
                    rbDistinct.setEnabled(status);
                } else {
                    rbDistinct.setEnabled(false);
                }
                if (collectionTypesCount > 0) {
                    rbCollection.setEnabled(status);
                } else {
                    rbCollection.setEnabled(false);
                }
            }

            cbDatatype.setEnabled(status);
            ifDTSize.setEnabled(status);
            cbUnits.setEnabled(status);
            ifDTPrecision.setEnabled(status);
            ifDTScale.setEnabled(status);
            chbMandatory.setEnabled(!attr.isFKElement());
        }
    }

    /**
     * Refills the datatype combo for the selected kind radio. The size and precision panel is
     * cleared first and rebuilt only by the logical and structured branches.
     */
    private void updateDTComboBox() {
        cbDatatype.removeAllItems();
        pnDType.removeAll();
        pnDType.updateUI();
        
        if (rbDomain.isSelected()) {
        	
            Domain defDomain = null;

            // The combo starts on the attribute's own domain, or on the design's default domain
            // when there is no attribute or it has no domain.
            if (selectedAttribute != null) {
                defDomain = selectedAttribute.getDomain();
            }

            if (defDomain == null) {
                defDomain = getDesignObject().getDesign().getDomainSet().getDefaultDomain();
            }

            // Only the first domain display takes the checkbox state from the settings; later
            // refills keep the user's choice.
            if (initialUseDomainPreferredList) {
                chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains()) ;
                initialUseDomainPreferredList = false;
            }

            // Preferred mode lists the configured preferred domains plus the extra list. In full
            // mode every domain of the design is listed.
            if (chbUsePreferredList.isSelected()) {
                List domainList = new ArrayList();
                List prefedDom = getCurrentPreferredDomains();
                domainList.addAll(prefedDom);

                if (prefedDom.size() > 0) {
                    // The loop ends with defDomain in additionalPreferredDomains only if no
                    // preferred domain has its object ID. For example, with preferred [A, B] and
                    // default C, C is added; with default B, an entry added on the A step is
                    // removed again when B matches.
                    for (Iterator it = prefedDom.iterator(); it.hasNext();) {
                        Domain domain = (Domain)it.next();

                        if (defDomain != null) {
                            if (!domain.getObjectID().equalsIgnoreCase(defDomain.getObjectID())) {
                                if (!additionalPreferredDomains.contains(defDomain)) {
                                    additionalPreferredDomains.add(defDomain);
                                }
                            } else {
                                if (additionalPreferredDomains.contains(defDomain)) {
                                    additionalPreferredDomains.remove(defDomain);
                                }

                                break;
                            }
                        }
                    }
                } else {
                    // With no preferred domains configured, the default domain is kept in the
                    // extra list, so the combo is never left empty in preferred mode.
                    if (!additionalPreferredDomains.contains(defDomain)) {
                        additionalPreferredDomains.add(defDomain);
                    }
                }

                // Extra domains follow the preferred ones. A domain may appear in both lists when
                // it was added on an earlier refill.
                domainList.addAll(additionalPreferredDomains);

                for (Iterator c = domainList.iterator(); c.hasNext();) {
                    Object element = (Object)c.next();
                    cbDatatype.addItem(element);

                    // The first listed domain becomes the default for new attributes, unless a
                    // domain whose text is "unknown", ignoring case, appears later in the list.
                    if (domainDefaultDataType == null) {
                        domainDefaultDataType = element;
                    }
                    
                    if (element.toString().equalsIgnoreCase("unknown")) {
                        domainDefaultDataType = element;
                    }
                }

                cbDatatype.setSelectedItem(defDomain);
                // The checkbox state is written back to the application settings, so it also
                // applies to later dialogs.
                getAppView().getSettings().setUsePreferredDomains(true);
            } else {
                // In full mode domainDefaultDataType changes only when a domain shows as
                // "unknown"; otherwise it keeps its value from an earlier refill.
                Iterator i = getDesignObject().getDesign().getDomainSet().iterator();
                while (i.hasNext()){
                	Object element = i.next();
                    cbDatatype.addItem(element);
                    
                    if (element.toString().equalsIgnoreCase("unknown")) {
                        domainDefaultDataType = element;
                    }
                }
                cbDatatype.setSelectedItem(defDomain);
                getAppView().getSettings().setUsePreferredDomains(false);
            }


        } else if (rbLogical.isSelected()) {
            String size = "";
            String precision = "";
            String scale = "";
            String units = "";

            try {
                // The datatype listener is detached while the combo is refilled, so adding items
                // does not run updateLogicalDatatypeOptions or the PK checks for every item. It is
                // attached again in the finally block.
                cbDatatype.removeActionListener(cbDatatypeActionListener);
                selLogicalDatatype = null;

                if (selectedAttribute != null) {
                    selLogicalDatatype = selectedAttribute.getLogicalDatatype();
                    size = selectedAttribute.getDataTypeParameter("size");
                    precision = selectedAttribute.getDataTypeParameter("precision");
                    scale = selectedAttribute.getDataTypeParameter("scale");

                    // A stored size such as "20" followed by a space and a unit becomes size "20"
                    // and that unit. A size without the separator stays whole and units stay
                    // empty.
                    String separatedValues[] = size.split(INTERVAL_STRING);

                    if (separatedValues.length == 2) {
                        size = separatedValues[0];
                        units = separatedValues[1];
                    }
                }

                // Same one-time loading of the checkbox from the settings as for domains, but with
                // its own flag.
                if (initialUseLogicalTypePreferredList) {
                    chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
                    initialUseLogicalTypePreferredList = false;
                }

                if (chbUsePreferredList.isSelected()) {
                    List logicalTypeList = new ArrayList();
                    List prefedLogicalTypes = getCurrentPreferredLogicalDatatypes();
                    logicalTypeList.addAll(prefedLogicalTypes);

                    // Same rule as for domains: the attribute's logical type is kept in the extra
                    // list only when it is not a preferred type. A null type is never added.
                    if (prefedLogicalTypes.size() > 0) {
                        for (Iterator it = prefedLogicalTypes.iterator(); it.hasNext();) {
                            LogicalDatatype ldt = (LogicalDatatype)it.next();

                            if (selLogicalDatatype != null) {
                                if (!ldt.getObjectID().equalsIgnoreCase(selLogicalDatatype.getObjectID())) {
                                    if (!additionalPreferredLogicalTypes.contains(selLogicalDatatype)) {
                                        additionalPreferredLogicalTypes.add(selLogicalDatatype);
                                    }
                                } else {
                                    if (additionalPreferredLogicalTypes.contains(selLogicalDatatype)) {
                                        additionalPreferredLogicalTypes.remove(selLogicalDatatype);
                                    }

                                    break;
                                }
                            }
                        }
                    } else {
                        if (selLogicalDatatype != null && !additionalPreferredLogicalTypes.contains(selLogicalDatatype)) {
                            additionalPreferredLogicalTypes.add(selLogicalDatatype);
                        }
                    }

                    logicalTypeList.addAll(additionalPreferredLogicalTypes);

                    for (Iterator c = logicalTypeList.iterator(); c.hasNext();) {
                        Object  element =  c.next();
                        cbDatatype.addItem(element);

                        if (logicalDefaultDataType == null) {
                            logicalDefaultDataType = element;
                        }

                        if (element.toString().equalsIgnoreCase("unknown")) {
                            logicalDefaultDataType = element;
                        }
                    }

                    getAppView().getSettings().setUsePreferredLogicalTypes(true);
                } else {
                    for (Iterator it = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); it.hasNext();) {
                    	 Object element =  it.next();
                    	 cbDatatype.addItem(element); 
                    	 if (element.toString().equalsIgnoreCase("unknown")) {
                    		 logicalDefaultDataType = element;
                    	 }                     
                    }

                    getAppView().getSettings().setUsePreferredLogicalTypes(false);
                }
            } finally {
                // Re-attaching before setSelectedItem makes the listener run once for the
                // attribute's type. That resets the size and precision fields, and the stored
                // values are then written back below.
                cbDatatype.addActionListener(cbDatatypeActionListener);
                cbDatatype.setSelectedItem(selLogicalDatatype);

                if (ifDTSize.isEnabled()) {
                    try {
                        // Values are restored only into fields that the listener left enabled for
                        // this type. The empty catches leave a field as the listener set it when
                        // the stored value cannot be applied.
                        ifDTSize.setText((size == null) || (size == "") ? null : size);
                    } catch (Exception e) {
                    }
                }

                if (ifDTPrecision.isEnabled()) {
                    try {
                        // An empty or missing precision makes parseInt throw, so the field keeps
                        // the default set by updateLogicalDatatypeOptions.
                        ifDTPrecision.setValue(Integer.parseInt(precision == null || precision == "" ? null : precision));
                    } catch (Exception e) {
                    }
                }

                if (ifDTScale.isEnabled()) {
                    try {
                        ifDTScale.setValue(Integer.parseInt((scale == null || scale == "" ? null : scale)));
                    } catch (Exception e) {
                    }
                }

                if (cbUnits.isEnabled()) {
                    cbUnits.setSelectedItem(units);
                }
            }
        } else if (rbDistinct.isSelected()) {
            // User-defined distinct types are listed as they are, and no size or precision panel
            // is shown.
            for (Iterator it = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator(); it.hasNext();) {
                cbDatatype.addItem(it.next());
            }
        } else if (rbStructured.isSelected()) {
            for (Iterator it = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator(); it.hasNext();) {
                cbDatatype.addItem(it.next());
            }

            // Structured types get the Reference checkbox panel, and the box starts unchecked.
            // initSelectedAttributeOptions sets it afterwards for an existing attribute.
            pnDType.add(pnRef);
            chbReference.setSelected(false);
        } else if (rbCollection.isSelected()) {
            for (Iterator it = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator(); it.hasNext();) {
                cbDatatype.addItem(it.next());
            }
        }

        cbDatatype.updateUI();
    }

    /**
     * Writes the editor's state into selectedAttribute: name, datatype kind and type, parameters,
     * comments and notes. Called before the selection changes, on tab and page switches, on save
     * and on exit.
     */
    private void setPreviousSelectedAttribute() {
        
        if (selectedAttribute != null) {
            //Renaming of the attribute with the check for uniqueness.
        	int value = 0;
            //  checking the attribute name.
            String name = tfColumnName.getText();
            int c = value;
            String attributeName = name;
            
            // The loop only runs when the typed name differs, ignoring case, from the attribute's
            // current name and is taken by another attribute. For example, typing ID while ID and
            // ID_1 exist stores ID_2; retyping the current name keeps it.
            while (attributeExists(attributeName) && !selectedAttribute.getName().equalsIgnoreCase(tfColumnName.getText())) {
            	c++;
            	attributeName = name.concat("_").concat(Integer.toString(c));
            }
            selectedAttribute.setName(attributeName);

            if (rbDomain.isSelected()) {
                // The use code records the datatype kind: 0 domain, 1 logical, 2 distinct, 3
                // structured, 4 collection. initSelectedAttributeOptions switches on the same
                // codes.
                selectedAttribute.setUse((short)0);
                selectedAttribute.setDomain((Domain)cbDatatype.getSelectedItem());
            } else if (rbLogical.isSelected()) {

                /* reset all datatype properties, not just those we are going to set, to deal with prior logical type, sized type, or no type*/
                selectedAttribute.setDataTypeParameter("size", "");
                selectedAttribute.setDataTypeParameter("precision","");
                selectedAttribute.setDataTypeParameter("scale", "");

                // All three parameters are blanked first, so only the values set below survive
                // from a previous type.
                selectedAttribute.setUse((short)1);
                selectedAttribute.setLogicalDatatype((LogicalDatatype)cbDatatype.getSelectedItem());
                
                LogicalDatatype selectedLogicalType = (LogicalDatatype)cbDatatype.getSelectedItem();
                // The type's default values decide what counts as unchanged. A missing or empty
                // default counts as 0 for precision and scale.
                Map defValues = (selectedLogicalType != null) ? selectedLogicalType.getLTDefaultValues() : new HashMap();
                String precision_default_value =  (String)defValues.get("precision_default_value");
                int precision_def = (precision_default_value != null && !"".equals(precision_default_value) ? 
                		new Integer((String)defValues.get("precision_default_value")).intValue() : 0);
                String size_default_value =  (String)defValues.get("size_default_value");
                String scale_default_value = (String)defValues.get("scale_default_value");
                int scale_def = (scale_default_value != null && !"".equals(scale_default_value) ? 
                		new Integer((String)defValues.get("scale_default_value")).intValue() : 0);
                
                if (sizeEnabled) {
                    String size = ifDTSize.getText();
                    // A size equal to the type's default is not stored; all parameters are left
                    // blank so the default applies. For example, default "10" and typed "10" store
                    // nothing.
                    if (size != "" && !size.equals(size_default_value)) {
                        if (cbUnits.getSelectedIndex() > 0) {       //units were chosen
                            selectedAttribute.setDataTypeParameter("size", String.valueOf(size) + INTERVAL_STRING + cbUnits.getSelectedItem());
                        } else {
                            selectedAttribute.setDataTypeParameter("size", String.valueOf(size));   //no units is allowed
                        } 
                    } else {
                        /* reset all datatype properties, not just those we are going to set, to deal with prior logical type, sized type, or no type*/
                        selectedAttribute.setDataTypeParameter("size", "");
                        selectedAttribute.setDataTypeParameter("precision","");
                        selectedAttribute.setDataTypeParameter("scale", "");
                    }
                } else if (precisionEnabled) {
                    /* reset all datatype properties, not just those we are going to set, to deal with prior logical type, sized type, or no type*/
                    selectedAttribute.setDataTypeParameter("size", "");
                    // Precision and scale are stored only when at least one differs from the
                    // type's defaults. For example, with defaults 10 and 2, typing 10 and 2 stores
                    // blanks, and typing 12 and 2 stores both.
                    if (ifDTPrecision.getIntValue() == precision_def && ifDTScale.getIntValue() == scale_def) {
                        selectedAttribute.setDataTypeParameter("precision", "");
                        selectedAttribute.setDataTypeParameter("scale", "");
                    } else {
                        selectedAttribute.setDataTypeParameter("precision", String.valueOf(ifDTPrecision.getIntValue()));
                        selectedAttribute.setDataTypeParameter("scale", String.valueOf(ifDTScale.getIntValue()));
                    }
                }
            } else if (rbDistinct.isSelected()) {
                // Distinct, structured and collection types store only the chosen type object,
                // plus the reference flag for structured types.
                selectedAttribute.setUse((short)2);
                selectedAttribute.setDistinctType((DistinctType)cbDatatype.getSelectedItem());
            } else if (rbStructured.isSelected()) {
                selectedAttribute.setUse((short)3);
                selectedAttribute.setStructuredType((StructuredType)cbDatatype.getSelectedItem());
                selectedAttribute.setReference(chbReference.isSelected());
            } else if (rbCollection.isSelected()) {
                selectedAttribute.setUse((short)4);
                selectedAttribute.setCollectionType((CollectionType)cbDatatype.getSelectedItem());
            }

            selectedAttribute.setComment(taColumnComments.getText());
            selectedAttribute.setCommentInRDBMS(taColumnCommentsInRDBMS.getText());
            selectedAttribute.setNotes(taColumnNotes.getText());
            coTable.updateUI();
            tbAttributes.updateUI();
        }
    }

    /**
     * Loads an attribute into the editor. With updatePrevious, the current attribute is committed
     * first, and reselecting the same attribute does nothing; callers pass false after a
     * sub-dialog so its changes are shown without being overwritten.
     */
    private void initSelectedAttributeOptions(Attribute attr, boolean updatePrevious) {
        
        // Without this early return, reselecting the same row would write the editor back and
        // reload it, running updateDTComboBox again for no change.
        if (updatePrevious && selectedAttribute == attr) {
            return;
        }
        
        if (updatePrevious) {
            setPreviousSelectedAttribute();
        }
        
        selectedAttribute = attr;
        // Read-only dialogs show the attribute but keep every control disabled.
        if (isEditable()) {
            enableAttributeOptions(true, INIT_SELECTED);
        } else {
            enableAttributeOptions(false, INIT_SELECTED);
        }

        tfColumnName.setText(attr.getName());

        // The use code chooses the radio button and combo content. An unknown code falls back to
        // the domain kind.
        switch (attr.getUse()) {
            case 0: { // domain
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getDomain());
            } break;

            case 1: { // logical datatype
                rbLogical.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getLogicalDatatype());

                try {
                    if (isEditable()) {
                        cbUnits.setEnabled(true);
                    }
                    
                    // A stored size of a number, a space and a unit fills both fields. Any
                    // failure, such as a missing size, is swallowed and leaves the fields as
                    // updateDTComboBox set them.
                    String values[] = attr.getSize().split(INTERVAL_STRING);
                    ifDTSize.setText(values[0]);

                    if (values.length == 2) {
                        cbUnits.setSelectedItem(values[1]);
                    }
                } catch (Exception e) {
                }

                try {
                    // Only a positive precision is shown; zero clears the field. Unparsable text
                    // leaves the field unchanged.
                    ifDTPrecision.setValue(Integer.parseInt(attr.getPrecision()) > 0 ? Integer.parseInt(attr.getPrecision()) : null);
                } catch (Exception e) {
                }

                try {
                    ifDTScale.setValue(Integer.parseInt(attr.getScale()) > 0 ? Integer.parseInt(attr.getScale()) : null);
                } catch (Exception e) {
                }
            } break;

            case 2: { // distinct type
                rbDistinct.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getDistinctType());
            } break;

            case 3: { // structured type
                rbStructured.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getStructuredType());
                chbReference.setSelected(attr.isReference());
            } break;

            case 4: { // collection type
                rbCollection.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getCollectionType());
            } break;

            default: {//default is domain
                rbDomain.setSelected(true);
                updateDTComboBox();
                cbDatatype.setSelectedItem(attr.getDomain());
            } break;
        }

        // PK membership is read from the working keysList, so keys added in this dialog count.
        chbPK.setSelected(isPK(attr));
        chbFK.setSelected(attr.isFKElement());
        chbMandatory.setSelected(!attr.getNullsAllowed());
        taColumnComments.setText(attr.getComment());
        taColumnCommentsInRDBMS.setText(attr.getCommentInRDBMS());
        taColumnNotes.setText(attr.getNotes());
        disableFKColumnOptions(attr);

        // Primary key and foreign key members are always mandatory, so the box is locked for them.
        if (isPK(attr) || attr.isFKElement()) {
            chbMandatory.setEnabled(false);
        }

        coTable.updateUI();
        // When the settings keep FK names in sync, FK attribute names cannot be edited here.
        // Otherwise the name is selected and focused for quick retyping.
        final boolean keepFKNamesSynchronized = getAppView().getSettings().isKeepFKNamesSynchronized();
        if(attr.isFKAttribute() && keepFKNamesSynchronized){
            tfColumnName.setEnabled(false);
        }else {
            tfColumnName.selectAll();
            tfColumnName.requestFocus();
        }
    }

    /**
     * True when any primary key in the working list contains the object, even if it is not the
     * first PK.
     */
    private boolean isPK(ContainedObject obj) {
        for (KeyObject key : keysList) {
        	if (key.isPK() && key.contains(obj)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a new attribute with a generated name. Shift inserts before the selected row, Ctrl
     * inserts after it, and otherwise it is appended. A null event, as from moveDown, appends.
     */
    private void addAttribute(ActionEvent e) {
        boolean shift_down = false;
        boolean ctrl_down = false;

        if (e != null) {
            shift_down = (e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
            ctrl_down = (e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
        }

        int index = coTable.getSelectedRow();
        int count = attributesList.size();
        Attribute attr = new Attribute(entity.getDesignPart());
        attr.setName(generateAttributeName());
        attr.setDesign(entity.getDesign());
        attr.setContainer(entity);
        attr.setDesignObjectSet(entity.getAttributeSet());

        int selectedIndex = count;

        // For example, with five rows and row 2 selected, Shift puts the new attribute at index 2
        // and Ctrl at index 3; Ctrl with row 4 selected appends at index 5.
        if (index > -1) {
            if (shift_down) {
                if (count == 0) {
                    attributesList.add(attr);
                } else {
                    attributesList.add(index, attr);
                    selectedIndex = index;
                }
            } else if (ctrl_down) {
                // Inserting after the last row is the same as appending, so selectedIndex keeps
                // the value count.
                if ((count == 0) || (count - 1 == index)) {
                    attributesList.add(attr);
                } else {
                    attributesList.add(index + 1, attr);
                    selectedIndex = index + 1;
                }
            } else {
                attributesList.add(attr);
            }
        } else {
            attributesList.add(attr);
        }

        tbAttributes.updateUI();
        coTable.updateUI();
        // Both tables select the new row in the name column, then the editor loads the new
        // attribute, committing the previous one first.
        tbAttributes.changeSelection(selectedIndex, 1, false, false);
        coTable.changeSelection(selectedIndex, 1, false, false);
        initSelectedAttributeOptions(attr, true);

        // The radio whose label matches the configured default datatype kind is selected, and its
        // default datatype is applied. No match leaves the kind chosen by
        // initSelectedAttributeOptions.
        for (Enumeration e1 = group.getElements(); e1.hasMoreElements();) {
            JRadioButton rb = (JRadioButton)e1.nextElement();

            if (rb.getText().trim().equalsIgnoreCase(storedColumnDefaultDatatype)) {
                rb.setSelected(true);
                updateDTComboBox();
                setDefaultDatatype();
            }
        }

        enableAttributeOptions(true, ADD);
    }

    /**
     * Only the domain and logical kinds have a default item. For other kinds the combo keeps its
     * first entry.
     */
    private void setDefaultDatatype() {
        if (rbDomain.isSelected()) {
            cbDatatype.setSelectedItem(domainDefaultDataType);
        } else if (rbLogical.isSelected()) {
            cbDatatype.setSelectedItem(logicalDefaultDataType);
        }
    }

    /**
     * Puts the selected attributes into the application-wide copy list after clearing it, so a
     * later paste, in this or another entity dialog, sees only this selection.
     */
    private void coCopyAttributes() {
        getAppView().clearCopiedObjects();

        int[] indices = coTable.getSelectedRows();

        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];

            if (index > -1 && index < attributesList.size()) {
                getAppView().addCopiedObject((Attribute)attributesList.get(index));
            }
        }

        // Paste is enabled exactly when something was copied.
        bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0 ? true : false);
    }

    /**
     * Creates a new attribute for each copied Attribute and ignores other copied objects. Pasted
     * attributes join the working list and reach the model only on save.
     */
    private void coPasteAttributes() {
        List attrList = getAppView().getCopiedObjects();

        for (Iterator it = attrList.iterator(); it.hasNext();) {
            Object object = it.next();

            if (object instanceof Attribute) {
                Attribute attr = (Attribute)object;
                Attribute newAttr = new Attribute(entity.getDesignPart());
                // The unique name is computed before the new attribute joins the list. copy() runs
                // after that and may overwrite the name, so the stored name is set again
                // afterwards.
                newAttr.setName(generatePastedAttributeName(attr.getName()));
                String newNameStored = newAttr.getName();
                newAttr.setDesign(entity.getDesign());
                newAttr.setContainer(entity);
                newAttr.setDesignObjectSet(entity.getAttributeSet());
                attributesList.add(newAttr);
                attr.copy(newAttr);
                newAttr.setName(newNameStored);
            }
        }

        // The last pasted row is selected in both tables.
        if (attrList.size() > 0) {
            coTable.updateUI();
            tbAttributes.updateUI();
            tbAttributes.changeSelection(attributesList.size() - 1, 1, false, false);
            coTable.changeSelection(attributesList.size() - 1, 1, false, false);
        }
    }

    /**
     * Builds the Details tab: the attribute list table with its toolbar on the left, and the
     * attribute property editor on the right. It also creates the editor fields that the datatype
     * methods use.
     */
    private JPanel createExtendedAttributePanel() {
    	
        JPanel pnExtAttrPanel = new JPanel(new BorderLayout());
        coTable = new JTable(new AttributeModel());
        coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumn column = coTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(30);
        column.setMaxWidth(50);
        column.setMinWidth(25);

        // A single click loads the row into the editor. A double click opens the full attribute
        // dialog, unless one is already open for that attribute.
        coTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    setAttributeSelected();
                } else if (e.getClickCount() == 2) {
                    int index = coTable.getSelectedRow();

                    if (index != -1 && attributesList.size() > 0 && index < attributesList.size()) {
                        Attribute attr = (Attribute)attributesList.get(index);

                        if (!attr.isDialogVisible()) {
                            attr.showModal = true;
                            AttributePropertiesDialogEx dialog = new AttributePropertiesDialogEx(EntityPropertiesDialogEx.this, getAppView(), attr, chbUsePreferredList.isSelected());
                            dialog.initProperties(attr);
                            dialog.show();

                            // After the sub-dialog closes, the editor is reloaded without
                            // committing, so values edited in the sub-dialog are not overwritten
                            // by stale editor contents.
                            if (selectedAttribute != null) {
                                initSelectedAttributeOptions(selectedAttribute, false);
                            }
                        }
                    }
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(coTable);

		JPanel pnTools = new JPanel(new GridLayout(1, 2));
        pnTools.setPreferredSize(new Dimension(250, 35));
        // buttons
        GUIConfiguration conf = GUIConfiguration.getInstance();
        final JButton bnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
        bnProperties.setToolTipText(BTN_PROPERTIES);
        bnProperties.addActionListener(new COPropertiesAction());

        if (isEditable()) {
            // Move up and down act directly on attributesList and coTable, so the new order is
            // what setProperties applies through moveToIndex.
            final MoveUpDownListJTable upDown = new MoveUpDownListJTable(attributesList, coTable);
            String hint = "<html><body>"
                    +Messages.getString("EntityPropertiesDialogEx.AddTip1")+""
                    +"<p>"+Messages.getString("EntityPropertiesDialogEx.AddTip2")+""
                    +"<p>"+Messages.getString("EntityPropertiesDialogEx.AddTip3")+""
                    + "</body>" + "</html>";
            bnCOAdd = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize()));
            bnCOAdd.setToolTipText(hint);
            bnCOAdd.addActionListener(new COAddAction());
            bnCORemove = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize()));
            bnCORemove.setToolTipText(BTN_REMOVE);
            bnCORemove.addActionListener(new CORemoveAction());

            bnCOUp = new JButton(conf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
            bnCOUp.setToolTipText(BTN_MOVE_UP);
            bnCOUp.addActionListener(upDown.new MoveUpAction());
            bnCODown = new JButton(conf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
            bnCODown.setToolTipText(BTN_MOVE_DOWN);
            bnCODown.addActionListener(upDown.new MoveDownAction());

            bnCOCopy = new JButton(conf.getIcon("COPY_ICON", getPreferredIconSize()));
            bnCOCopy.setToolTipText(Messages.getString("EntityPropertiesDialogEx.CopyAttributes"));
            bnCOCopy.addActionListener(new COCopyAction());
            bnCOPaste = new JButton(conf.getIcon("PASTE_ICON", getPreferredIconSize()));
            bnCOPaste.setToolTipText(Messages.getString("EntityPropertiesDialogEx.PasteAttributes"));
            bnCOPaste.addActionListener(new COPasteAction());

            // Keeps the toolbar in step with the list. With a base structured type, remove and
            // move are disabled because the attributes come from the type. Any selection change
            // also loads the selected row into the editor.
            coTable.getSelectionModel().addListSelectionListener(
            		new ListSelectionListener() {
            			public void valueChanged(ListSelectionEvent e) {
            				if (attributesList.isEmpty()) {
            					bnCORemove.setEnabled(false);
            					bnProperties.setEnabled(false);
            					bnCOUp.setEnabled(false);
            					bnCODown.setEnabled(false);
            				} else {
            					if (cbBasedOnST.getSelectedItem() != null) {
            						bnCORemove.setEnabled(false);
            						bnCOUp.setEnabled(false);
            						bnCODown.setEnabled(false);
            					} else {
            						bnCORemove.setEnabled(true);
            						bnCOUp.setEnabled(true);
            						bnCODown.setEnabled(true);
            					}
            					bnProperties.setEnabled(true);

            					setAttributeSelected();
            				}
            			}
            		}
            );

            // Same button rules as the selection listener, run on any table property change, so
            // the toolbar also updates when the table changes without a new selection.
            coTable.addPropertyChangeListener(
            		new PropertyChangeListener(){
            			public void propertyChange(PropertyChangeEvent e) {
            				if (attributesList.isEmpty()) {
            					bnCORemove.setEnabled(false);
            					bnProperties.setEnabled(false);
            					bnCOUp.setEnabled(false);
            					bnCODown.setEnabled(false);
            				} else {
            					if (cbBasedOnST.getSelectedItem() != null) {
            						bnCORemove.setEnabled(false);
            						bnCOUp.setEnabled(false);
            						bnCODown.setEnabled(false);
            					} else {
            						bnCORemove.setEnabled(true);
            						bnCOUp.setEnabled(true);
            						bnCODown.setEnabled(true);
            					}
            					bnProperties.setEnabled(true);
                			}
            		}
            }
        );

            // After a selection settles, remove and properties follow whether anything is
            // selected. This listener runs alongside the first one, so the later of the two sets
            // the buttons' final state.
            coTable.getSelectionModel().addListSelectionListener(
            		new ListSelectionListener() {
            			public void valueChanged(ListSelectionEvent e) {
            				if (!e.getValueIsAdjusting()) {
            					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            					if (cbBasedOnST.getSelectedItem() == null) {
            						if (lsm.isSelectionEmpty()) {
            							bnCORemove.setEnabled(false);
            							bnProperties.setEnabled(false);
            						} else {
            							bnCORemove.setEnabled(true);
            							bnProperties.setEnabled(true);
            						}
            					} else {
            						bnCORemove.setEnabled(false);
            						bnCOUp.setEnabled(false);
            						bnCODown.setEnabled(false);
            					}
            				}
            			}
            		}
            );
        }

				JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
				toolBar.setFloatable(false);

        toolBar.add(bnProperties);
			if (isEditable()) {
				toolBar.addSeparator();
        toolBar.add(bnCOAdd);
				toolBar.add(bnCORemove);
        toolBar.add(bnCOUp);
        toolBar.add(bnCODown);
        toolBar.addSeparator();
        toolBar.add(bnCOCopy);
        toolBar.add(bnCOPaste);
			}

		pnTools.add(toolBar);

        JPanel attrsPanel = new JPanel(new BorderLayout());
        attrsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("EntityPropertiesDialogEx.AttributesL"))); 
        attrsPanel.add(pnTools, BorderLayout.NORTH);
        attrsPanel.add(scrollPane);
        pnExtAttrPanel.add(attrsPanel, BorderLayout.CENTER);

        // The Delete key removes the selected non-FK attributes, the same as the remove button.
        coTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteAttribute(coTable);
                }
            }
        });

        JPanel attrPropsPanel = new JPanel(new BorderLayout());
        attrPropsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("EntityPropertiesDialogEx.AttributeProperties")));
        JPanel top = new JPanel(new BorderLayout());

        JLabel lbName = new JLabel(LB_NAME);
        lbName.setPreferredSize(new Dimension(120, 20));
        tfColumnName = new JTextField();
        
        // Up and Down in the name field move the selection in the attribute table. Down on the
        // last row adds a new attribute through moveDown.
        tfColumnName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					moveUp();
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					moveDown();
				}
			}
        });
        tfColumnName.setPreferredSize(new Dimension(260, 20));

        JPanel name_p = new JPanel(new BorderLayout());
        name_p.add(createRow(lbName, tfColumnName), BorderLayout.NORTH);
        name_p.add(new JPanel(), BorderLayout.CENTER);
        top.add(name_p, BorderLayout.NORTH);

        // option buttons
        RBActionListener listener = new RBActionListener();
        rbDomain = new JRadioButton(LB_DOMAIN);
        rbLogical = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Logical"));
        rbDistinct = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Distinct"));
        rbStructured = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Structured"));
        rbCollection = new JRadioButton(Messages.getString("EntityPropertiesDialogEx.Collection"));

        rbDomain.addActionListener(listener);
        rbLogical.addActionListener(listener);
        rbDistinct.addActionListener(listener);
        rbStructured.addActionListener(listener);
        rbCollection.addActionListener(listener);

        group = new ButtonGroup();
        group.add(rbDomain);
        group.add(rbLogical);
        group.add(rbDistinct);
        group.add(rbStructured);
        group.add(rbCollection);

        JPanel radios1 = new JPanel(new GridLayout(1, 0));
        radios1.add(rbDomain);
        radios1.add(rbLogical);
        radios1.add(rbDistinct);

		JPanel radios2 = new JPanel(new GridLayout(1, 0));
        radios2.add(rbStructured);
        radios2.add(rbCollection);
        radios2.add(new JPanel());
        
        JLabel lbType = new JLabel(LB_DATATYPE);
        lbType.setPreferredSize(new Dimension(120, 20));
        JPanel JpType = new JPanel(new GridLayout(0, 1));
        JLabel lbNo = new JLabel();
        lbNo.setPreferredSize(new Dimension(120, 20));

        JpType.add(createRow(lbType, radios1));
        JpType.add(createRow(lbNo, radios2));


        top.add(JpType, BorderLayout.CENTER);

        JPanel top2 = new JPanel(new BorderLayout(0, 10));
        JPanel topSouth = new JPanel(new BorderLayout());
        topSouth.add(top2, BorderLayout.CENTER);
        top.add(topSouth, BorderLayout.SOUTH);

        // combo box
        JLabel lbDatatype = new JLabel(LB_TYPE);
        lbDatatype.setPreferredSize(new Dimension(120, 20));
        cbDatatype = new JComboBox();
        cbDatatype.setPreferredSize(new Dimension(200, 20));

            cbDatatype.setMaximumRowCount(20);
        // Runs on each datatype choice. A logical type first refreshes its size and precision
        // fields, then is mapped to the physical type for the design's selected RDBMS to decide
        // whether it may be part of a primary key.
        cbDatatypeActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean canBeUsedForPK = true;
                    if (rbLogical.isSelected()) {
                        updateLogicalDatatypeOptions();
                        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
                        if (ld != null) {
                            String datatypeName = ld.getName();
                            Design des = getDesignObject().getDesign();
                            // The type is fetched again by name from the design's logical datatype
                            // set and converted with an empty parameter map. Only the resulting
                            // physical type name is checked.
                            LogicalDatatype from = (LogicalDatatype)des.getLogicalDatatypeSet().getByName(datatypeName);
                            String rdbms_name = des.getSelectedRDBMSType().getName();
                            MDDataType mdd = from.createDataType(rdbms_name, new HashMap());
                            canBeUsedForPK = LogicalDatatype.canBeUsedForPK(mdd.getName());
                        }
                } else if (rbStructured.isSelected() && selectedAttribute != null && !selectedAttribute.isOid()) {
                    // A structured type may be part of a key only when the attribute is an OID;
                    // collection types never may.
                    canBeUsedForPK = false;
                } else if (rbCollection.isSelected()) {
                    canBeUsedForPK = false;
                }

                // An unsuitable type removes the attribute from the primary key and from every
                // other key, with warnings. A suitable one re-enables the PK box when an attribute
                // is selected and the dialog is editable.
                if (!canBeUsedForPK) {
                    removeSelectedColumnFromPK();
                    removeSelectedColumnFromUK();
                } else {
                    chbPK.setEnabled(isEditable() && selectedAttribute != null);
                }
            }
        };

        cbDatatype.addActionListener(cbDatatypeActionListener);
        JLabel lbPreferredList = new JLabel(Messages.getString("EntityPropertiesDialogEx.Preferred"));
        lbPreferredList.setHorizontalAlignment(AbstractButton.CENTER);
        lbPreferredList.setPreferredSize(new Dimension(lbPreferredList.getPreferredSize().width + 10, lbPreferredList.getPreferredSize().height));
        chbUsePreferredList = new JCheckBox();
        // Toggling the preferred list commits the current attribute first, so the refill keeps its
        // chosen type, then reloads the combo.
        chbUsePreferredList.addActionListener(new UsePreferredListListener());

        JPanel dtRow = new JPanel(new BorderLayout());
        dtRow.add(new JPanel(), BorderLayout.NORTH);
        dtRow.add(createRow(lbDatatype, cbDatatype), BorderLayout.CENTER);
        dtRow.add(createRow(lbPreferredList, chbUsePreferredList), BorderLayout.EAST);
        top2.add(dtRow, BorderLayout.NORTH);

        pnDType = new JPanel(new BorderLayout());
        pnDType.setPreferredSize(new Dimension(200, 50));

        JLabel lbSize = new JLabel(" " + LB_SIZE);
        lbSize.setHorizontalAlignment(AbstractButton.LEFT);
        lbSize.setPreferredSize(new Dimension(120, 20));
        ifDTSize = new JTextField();
        ifDTSize.setPreferredSize(new Dimension(260, 20));

        pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTSize.add(createRow(lbSize, ifDTSize));
        pnDType.add(pnDTSize, BorderLayout.NORTH);
        top2.add(pnDType, BorderLayout.CENTER);

        // units
        JLabel lbUnits = new JLabel(Messages.getString("EntityPropertiesDialogEx.Units"));
        lbUnits.setHorizontalAlignment(AbstractButton.LEFT);
        lbUnits.setPreferredSize(new Dimension(120, 20));
        // Units come from LogicalDatatype.UNITS. Index 0 means no unit, both when storing a size
        // and when the editor is reset.
        cbUnits = new JComboBox(LogicalDatatype.UNITS);
        cbUnits.setPreferredSize(new Dimension(60, 20));
        JPanel jpUnits = new JPanel(new BorderLayout());
        jpUnits.add(createRow(lbUnits, cbUnits), BorderLayout.WEST);
        jpUnits.add(new JPanel(), BorderLayout.CENTER);
        pnDTSize.add(jpUnits);

        JLabel lbPrecision = new JLabel(LB_PRECISION);
        lbPrecision.setHorizontalAlignment(AbstractButton.LEFT);
        lbPrecision.setPreferredSize(new Dimension(120, 20));
        ifDTPrecision = new JIntegerField();
        ifDTPrecision.setPreferredSize(new Dimension(260, 20));
        pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTScale.add(createRow(lbPrecision, ifDTPrecision));

        JLabel lbScale = new JLabel(LB_SCALE);
        lbScale.setHorizontalAlignment(AbstractButton.LEFT);
        lbScale.setPreferredSize(new Dimension(120, 20));
        ifDTScale = new JIntegerField();
        ifDTScale.setPreferredSize(new Dimension(260, 20));
        pnDTScale.add(createRow(lbScale, ifDTScale));

        pnRef = new JPanel(new GridLayout(0, 1, 0, 10));
        JLabel lbF = new JLabel("");
        lbF.setHorizontalAlignment(AbstractButton.CENTER);
        lbF.setPreferredSize(new Dimension(60, 20));
        chbReference = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.Reference"));

        ifDTSize.setPreferredSize(new Dimension(260, 20));
        pnRef.add(createRow(lbF, chbReference));

        // buttons
        JPanel pnDTBoolean = new JPanel(new GridLayout(0, 1));
        topSouth.add(pnDTBoolean, BorderLayout.SOUTH);
		pnDTBoolean.add(new JPanel());

        JPanel pnDTBooleanPanel = new JPanel(new GridLayout(1, 0));
        chbPK = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.PK"));
        // Checking PK adds the attribute to the primary key, creating one if needed, and forces
        // and locks Mandatory. Unchecking removes it from the PK and frees Mandatory. The event is
        // not read, so a call with null works.
        chbPKActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedAttribute != null) {
                    updatePKStatus(selectedAttribute, chbPK.isSelected());

                    if (chbPK.isSelected()) {
                        chbMandatory.setSelected(true);
                        chbMandatory.setEnabled(false);
                    } else {
                        chbMandatory.setEnabled(true);
                    }
                }
            }
        };
        chbPK.addActionListener(chbPKActionListener);

        chbFK = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.FK"));
        chbFK.setEnabled(false);

        chbMandatory = new JCheckBox(Messages.getString("EntityPropertiesDialogEx.Mandatory"));
        // Mandatory is written to the attribute at once, not through setPreviousSelectedAttribute.
        chbMandatory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedAttribute != null) {
                    selectedAttribute.setNullsAllowed(!chbMandatory.isSelected());
                }
            }
        });

        pnDTBooleanPanel.add(chbPK);
        pnDTBooleanPanel.add(chbFK);
        pnDTBooleanPanel.add(chbMandatory);

        JLabel lbb = new JLabel("");
        lbb.setPreferredSize(new Dimension(60, 20));
        pnDTBoolean.add(createRow(lbb, pnDTBooleanPanel));

        JTabbedPane tabbedPanel = new JTabbedPane();
        taColumnComments = new JTextArea();
        taColumnComments.setLineWrap(true);
        taColumnComments.setWrapStyleWord(true);
        taColumnNotes = new JTextArea();
        taColumnNotes.setLineWrap(true);
        taColumnNotes.setWrapStyleWord(true);
        taColumnCommentsInRDBMS = new JTextArea();
        taColumnCommentsInRDBMS.setLineWrap(true);
        taColumnCommentsInRDBMS.setWrapStyleWord(true);
        tabbedPanel.addTab(Messages.getString("EntityPropertiesDialogEx.Comments"), new JScrollPane(taColumnComments));
        tabbedPanel.addTab(Messages.getString("EntityPropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(taColumnCommentsInRDBMS));
        tabbedPanel.addTab(Messages.getString("EntityPropertiesDialogEx.Notes"), new JScrollPane(taColumnNotes));
        tabbedPanel.setPreferredSize(new Dimension(300, 100));

        JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp.add(top);
        attrPropsPanel.add(jp, BorderLayout.NORTH);
        attrPropsPanel.add(tabbedPanel, BorderLayout.CENTER);
        pnExtAttrPanel.add(attrPropsPanel, BorderLayout.EAST);
        // Fills the combo once at build time; the domain kind is shown since no radio is chosen
        // yet.
        updateDTComboBox();
        return pnExtAttrPanel;
    }

    /**
     * The box is cleared and locked first. The warning is shown while the PK still contains the
     * attribute, then the PK listener runs with the box unchecked, which removes the attribute
     * from the key.
     */
    private void removeSelectedColumnFromPK() {
        chbPK.setSelected(false);
        chbPK.setEnabled(false);

        CandidateKey pkKey = getPK();

        // The warning appears only when the attribute really was in the primary key.
        if ((pkKey != null) && pkKey.contains(selectedAttribute)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("EntityPropertiesDialogEx.PKAttributeRemoved"),
                    Messages.getString("EntityPropertiesDialogEx.PKAttributesAssignment"), JOptionPane.WARNING_MESSAGE);
        }
        
        // The listener ignores its event, so passing null runs updatePKStatus(selectedAttribute,
        // false) and re-enables Mandatory.
        chbPKActionListener.actionPerformed(null);
    }

    /**
     * Removes the attribute from every key in the working list that still contains it. Runs after
     * removeSelectedColumnFromPK, so the primary key no longer matches, and the warning lists the
     * other keys changed.
     */
    private void removeSelectedColumnFromUK() {
    	StringBuilder sb = new StringBuilder();
        for (KeyObject key : keysList) {
            if (key.contains(selectedAttribute))
            {
                key.remove(selectedAttribute);
                logIndexColumnRemoved(key.getName(), sb);                        
            }
        }

        if (sb.length() > 0) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.UKAttributeRemoved"), sb.toString()),
                    Messages.getString("EntityPropertiesDialogEx.UKAttributesAssignment"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Builds a comma-separated list. For example, K1 then K2 give "K1, K2".
     */
    private void logIndexColumnRemoved(String indexName, StringBuilder sb) {
    	if (sb.length() > 0) {
    		sb.append(", ");
    	}
    	sb.append(indexName);
    }

    
	/**
	 * Selects the previous row and loads it into the editor. Nothing happens on the first row or
	 * with no selection.
	 */
	private void moveUp() {
		int selectedRow = coTable.getSelectedRow();

		if (selectedRow > 0) {
			selectedRow--;
			coTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
			setAttributeSelected();

		}
	}
	
	/**
	 * Selects the next row. On the last row it adds a new attribute instead, except in viewer
	 * mode; with no selection nothing happens.
	 */
	private void moveDown() {
		int selectedRow = coTable.getSelectedRow();
		if (selectedRow > -1) {
			if (selectedRow < attributesList.size() - 1) {
				selectedRow++;
				coTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
				setAttributeSelected();

			} else if (!ApplicationView.IS_VIEWER && selectedRow == attributesList.size() - 1) {
				// A null event makes addAttribute append at the end.
				addAttribute(null);
			}
		}
	}

    /**
     * Resets the size, precision and scale fields, then decides from the physical type for the
     * entity's RDBMS which of them apply. The result is left in sizeEnabled and precisionEnabled
     * and in the panel shown under the type combo.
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
        
        LogicalDatatype ld = (LogicalDatatype)cbDatatype.getSelectedItem();
        
        if(ld != null) {                                                      
        	Map defValues = ld.getLTDefaultValues();
        	if(defValues != null) {
        		precisionDefaultValue =  (String)defValues.get("precision_default_value");
        		sizeDefaultValue =  (String)defValues.get("size_default_value");
        		scaleDefaultValue =  (String)defValues.get("scale_default_value");
        	}
        	
            MDDataType mdd = null;
            // The type is converted with its own logical-to-physical map, for the entity's
            // selected RDBMS.
            Map toPhys = ld.getToPhysical();
            String rdbms_name = entity.getSelectedRDBMSType().getName();
            mdd = ld.createDataType(rdbms_name, toPhys);
            
            // Implicitly sized types show their defaults in disabled fields, with no size or
            // precision panel, so setPreviousSelectedAttribute stores no parameters for them.
            if (mdd instanceof MDImplicitSized) {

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
            } else if (mdd instanceof MDPackedSized) {
            	
                // Packed types use precision and scale only: the precision panel is shown, and a
                // zero precision from the physical type falls back to the default value.
                ifDTSize.setText(sizeDefaultValue);
                ifDTSize.setEnabled(false);
                pnDType.removeAll();
                pnDType.add(pnDTScale, BorderLayout.NORTH);
                pnDType.updateUI();
                sizeEnabled = false;
                precisionEnabled = true;
                
                try {
                    // A non-zero precision from the physical type is shown. In editable mode an
                    // empty field then takes the logical type's default precision.
                    if (mdd.getPrecision() != 0) {
                        ifDTPrecision.setText("" + mdd.getPrecision());
                    }
                    
                    if (isEditable()) {
                        ifDTPrecision.setEnabled(true);
                        
                        if (ifDTPrecision.getText().trim().length() == 0) {
                            ifDTPrecision.setText(precisionDefaultValue);
                        }
                    }
                } catch (Exception e) {
                    // If reading precision fails, the field is disabled and that parameter stays
                    // out of the editor.
                    ifDTPrecision.setEnabled(false);
                }

                try {
                    if (mdd.getScale() != 0) {
                        ifDTScale.setText("" + mdd.getScale());
                    }
                    
                    if (isEditable()) {
                        ifDTScale.setEnabled(true);
                        
                        if (ifDTScale.getText().trim().length() == 0) {
                            ifDTScale.setText(scaleDefaultValue);
                        }
                    }
                } catch (Exception e) {
                    ifDTScale.setEnabled(false);
                }
            } else {
                try {
                    // For types with a size, a non-zero physical size is split into size and unit.
                    // A size of "0" shows the logical type's default size instead.
                    if (mdd.hasSize()) {
                        if (!mdd.getSize().equalsIgnoreCase("0")) {
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
                            }
                            // For example, a physical size of "20" followed by a space and a unit
                            // shows 20 and selects that unit; a size without a unit leaves the
                            // unit combo unchanged.
                            String values[] = mdd.getSize().split(INTERVAL_STRING);
                            ifDTSize.setText(values[0]);

                            if (values.length == 2) {
                                cbUnits.setSelectedItem(values[1]);
                            }
                        } else {    //the size is zero
                            // The unit combo stays usable when the size falls back to the default.
                            ifDTSize.setText(sizeDefaultValue);
                            if (isEditable()) {
                                cbUnits.setEnabled(true);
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
                    } else {
                        ifDTSize.setEnabled(false);
                    }
                } catch (Exception e) {
                    ifDTSize.setEnabled(false);
                }

                try {
                    // When the type also has precision, the precision panel replaces the size
                    // panel, and precision mode wins over size mode.
                    if (mdd.hasPrecision()) {
                        if (mdd.getPrecision() != 0) {
                            ifDTPrecision.setText("" + mdd.getPrecision());
                        }
                        
                        if (isEditable()) {
                            ifDTPrecision.setEnabled(true);

                            if (ifDTPrecision.getText().trim().length() == 0) {
                                ifDTPrecision.setText(precisionDefaultValue);
                            }
                        }
                        
                        // The panel replacement happens after the checks above, so a type with
                        // both size and precision ends with sizeEnabled false.
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();
                        sizeEnabled = false;
                        precisionEnabled = true;
                    } else {
                        ifDTPrecision.setEnabled(false);
                    }
                } catch (Exception e) {
                    ifDTPrecision.setEnabled(false);
                }

                try {
                    // Scale alone also switches to the precision and scale panel and to precision
                    // mode.
                    if (mdd.hasScale()) {
                        if (mdd.getScale() != 0) {
                            ifDTScale.setText("" + mdd.getScale());
                        }
                        
                        if (isEditable()) {
                            ifDTScale.setEnabled(true);
                            if (ifDTScale.getText().trim().length() == 0) {
                                ifDTScale.setText(scaleDefaultValue);
                            }
                        }
                        
                        pnDType.removeAll();
                        pnDType.add(pnDTScale, BorderLayout.NORTH);
                        pnDType.updateUI();
                        sizeEnabled = false;
                        precisionEnabled = true;
                    } else {
                        ifDTScale.setEnabled(false);
                    }
                } catch (Exception e) {
                    ifDTScale.setEnabled(false);
                }
            }
        }
    }

    /**
     * Create Relations page
     */
    protected JPanel getRelationsPanel() {

        // Built once. Relations are listed by name only, and a double click opens the relation's
        // own dialog with the entity's modality.
        if (pnRelations == null) {
            pnRelations = createPage(Messages.getString("EntityPropertiesDialogEx.76"));
            relationsList = new ArrayList();
            RelationsModel model = new RelationsModel();
            tbRelations = new RelationTable(model);
            tbRelations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            TableColumn name = tbRelations.getColumnModel().getColumn(0);
            name.setPreferredWidth(400);
            
            // A relation dialog is not opened twice for the same relation.
            tbRelations.addMouseListener(new MouseAdapter() {
            	
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = tbRelations.getSelectedRow();

                        if (index != -1 && relationsList.size() > 0 && index < relationsList.size()) {
                            Relation relation = (Relation)relationsList.get(index);

                            if (!relation.isDialogVisible()) {
                                relation.showModal = entity.showModal;
                                relation.showPropertyDialog();
                            }
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(tbRelations);

			JPanel pnTools = new JPanel(new GridLayout(1, 2));
            // buttons
            GUIConfiguration conf = GUIConfiguration.getInstance();
            final JButton bnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnProperties.setToolTipText(BTN_PROPERTIES);
            bnProperties.addActionListener(new RelationPropertiesAction());


            if (isEditable()) {
					// With no relations, the properties button is disabled on any selection event.
					tbRelations.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (relationsList.isEmpty()) {
								bnProperties.setEnabled(false);
							} else {
							bnProperties.setEnabled(true);
                        }
                    }
                });
				
				tbRelations.addPropertyChangeListener(new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent e) {
						if (relationsList.isEmpty()) {
							bnProperties.setEnabled(false);
						} else {
							bnProperties.setEnabled(true);
						}
					}
				});
				
                // Once a selection settles, the properties button follows whether a row is
                // selected.
                tbRelations.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            if (!e.getValueIsAdjusting()) {
                                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                                    if (lsm.isSelectionEmpty()) {
                                        bnProperties.setEnabled(false);
                                    } else {
                                        bnProperties.setEnabled(true);
                                    }
                            }                            
                        }
                    }
                );

            }
            
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(bnProperties);
			pnTools.add(toolBar);

            JPanel pnTable = new JPanel(new BorderLayout());
            pnTable.add(pnTools, BorderLayout.NORTH);
            pnTable.add(scrollPane);
            pnRelations.add(pnTable);
        }

        return pnRelations;
    }

    /**
     * Removes the key from the working list only. setProperties removes it from the entity on
     * save, unless it is an OID key.
     */
    private void deleteKey() {
		int selectedIndex = itable.getSelectedRow();

		if (selectedIndex != -1 && keysList.size() > 0 && selectedIndex < keysList.size()) {
			keysList.remove(selectedIndex);
			itable.updateUI();
        }
    }

    /**
     * Create Keys page
     */
    protected JPanel getKeysPanel() {

        // Built once. Keys are listed with name and PK flag, and a double click opens the key
        // dialog, which gets the working attribute list to choose from.
        if (pnKeys == null) {
            pnKeys = createPage(Messages.getString("EntityPropertiesDialogEx.Keys"));
            keysList = new ArrayList<KeyObject>();
            KeyModel model = new KeyModel();
            itable = new JTable(model);
            itable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            TableColumn name = itable.getColumnModel().getColumn(0);
            name.setPreferredWidth(800);
            // The key dialog edits the key object directly, and the table is refreshed after it
            // closes.
            itable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int index = itable.getSelectedRow();

                        if (index != -1 && keysList.size() > 0 && index < keysList.size()) {
                            CandidateKey key = (CandidateKey)keysList.get(index);

                            if (!key.isDialogVisible()) {
                                key.showModal = true;
                                KeyPropertiesDialogEx dlg = new KeyPropertiesDialogEx(EntityPropertiesDialogEx.this, getAppView(), key);
                                dlg.setAttributesList(attributesList);
                                dlg.initProperties(key);
                                dlg.show();

                                itable.updateUI();
                            }
                        }
                    }
                }
            });

            JScrollPane scrollPane = new JScrollPane(itable);

			JPanel pnTools = new JPanel(new GridLayout(1, 2));
            pnTools.setPreferredSize(new Dimension(325, 35));
            // buttons
            GUIConfiguration conf = GUIConfiguration.getInstance();
            final JButton bnProperties = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
            bnProperties.setToolTipText(BTN_PROPERTIES);
            bnProperties.addActionListener(new KeyPropertiesAction());

            final JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(bnProperties);

            if (isEditable()) {
				btnAddKey = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize()));
				btnAddKey.setToolTipText(BTN_ADD);
				btnAddKey.addActionListener(new AddKeyAction());
                final JButton btnRemove = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize()));
                btnRemove.setToolTipText(BTN_REMOVE);
                btnRemove.addActionListener(new RemoveKeyAction());

                // OID keys can be neither removed nor opened from here. Other keys enable both
                // buttons.
                itable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        if (keysList.isEmpty()) {
                            btnRemove.setEnabled(false);
                            bnProperties.setEnabled(false);
                        } else {
                            // The selected row indexes keysList directly, so this check needs a
                            // selected row whenever the list is not empty.
                            if (keysList.get(itable.getSelectedRow()).isOidKey()){
                        		btnRemove.setEnabled(false);
                                bnProperties.setEnabled(false);
                    		}else {
                    			btnRemove.setEnabled(true);
                                bnProperties.setEnabled(true);
                    		}
                        }                          
                    }
                });

				// Enables both buttons whenever the list has keys, on any property change, without
				// the OID check of the selection listener.
				itable.addPropertyChangeListener(new PropertyChangeListener() {

					public void propertyChange(PropertyChangeEvent e) {
						if (keysList.isEmpty()) {
							btnRemove.setEnabled(false);
							bnProperties.setEnabled(false);
						} else {
							btnRemove.setEnabled(true);
							bnProperties.setEnabled(true);
						}
                    }
                });
				
				toolBar.addSeparator();
				toolBar.add(btnAddKey);
				toolBar.add(btnRemove);
            }

            pnTools.add(toolBar);

            JPanel pnTable = new JPanel(new BorderLayout());
            pnTable.add(pnTools, BorderLayout.NORTH);
            pnTable.add(scrollPane);
            pnKeys.add(pnTable);
            // Delete removes the selected key from the working list, as the remove button does.
            itable.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent ev) {
                    if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
                        deleteKey();
                    }
                }
            });
        }

        return pnKeys;
    }

	protected JPanel getVolumesPanel()
	{

		// Built once. It has min, expected and maximum volume, growth percent with its period, and
		// the normal form settings, all stored as text on save.
		if (pnVolumes == null) {
			pnVolumes = createPage(Messages.getString("EntityPropertiesDialogEx.VolumeProperties"));

            JPanel pLeft = new JPanel(new BorderLayout());

            JPanel region = new JPanel(new BorderLayout(10, 10));
            region.setBorder(BorderFactory.createTitledBorder(LB_VOLUMES)); 
            JPanel r = new JPanel(new GridLayout(0, 1, 10, 10));

            JLabel lbMin = new JLabel(LB_MIN_VOLUME);
            lbMin.setPreferredSize(getDefaultSize());
            tfMinVolume = new JTextField();
            tfMinVolume.setPreferredSize(getDefaultSize());
            r.add(createRow(lbMin, tfMinVolume));

            JLabel lbExpected = new JLabel(LB_EXPECTED);
            lbExpected.setPreferredSize(getDefaultSize());
            tfExpected = new JTextField();
            tfExpected.setPreferredSize(getDefaultSize());
            r.add(createRow(lbExpected, tfExpected));

            JLabel lbMaximum = new JLabel(LB_MAXIMUM);
            lbMaximum.setPreferredSize(getDefaultSize());
            tfMaximum = new JTextField();
            tfMaximum.setPreferredSize(getDefaultSize());
            r.add(createRow(lbMaximum, tfMaximum));

            region.add(r, BorderLayout.NORTH);
            pLeft.add(region, BorderLayout.NORTH);

// Growth Rate
            JPanel growthPanel = new JPanel(new BorderLayout(10, 10));

            JPanel growth  = new JPanel(new GridLayout(0, 1, 10, 10));

            JPanel region2 = new JPanel(new BorderLayout(10, 10));
            region2.setBorder(BorderFactory.createTitledBorder(LB_GROWTH_RATE)); 
            JLabel er = new JLabel(LB_GROWTH_PERCENT);
            er.setPreferredSize(getDefaultSize());
            tfGrowthPercent = new JTextField();
            tfGrowthPercent.setPreferredSize(getDefaultSize());
            growth.add(createRow(er, tfGrowthPercent));

            JLabel lbYearMonthDay = new JLabel(LB_YEAR_MONTH_DAY);    
            lbYearMonthDay.setPreferredSize(getDefaultSize());
            // Items are the display labels. initProperties and setProperties translate through
            // YMD_INTERNAL.
            cbYearMonthDay = new JComboBox(YMD);
            cbYearMonthDay.setPreferredSize(getDefaultSize());
            cbYearMonthDay.setMaximumRowCount(8);
            growth.add(createRow(lbYearMonthDay, cbYearMonthDay));

            JPanel normal_form = new JPanel(new GridLayout(0, 1, 10, 10));

            JPanel region3 = new JPanel(new BorderLayout(10, 10));
            JLabel lbNormalForm = new JLabel(LB_NORMAL_FORM);
            lbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm = new JComboBox(NF);
            cbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm.setMaximumRowCount(8);
            normal_form.add(createRow(lbNormalForm, cbNormalForm), BorderLayout.NORTH);

            JLabel lbAdequately = new JLabel(LB_ADEQUATELY_NORMALIZED);
            lbAdequately.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized = new JComboBox(YES_NO);
            cbAdequatelyNormalized.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized.setMaximumRowCount(8);
            normal_form.add(createRow(lbAdequately, cbAdequatelyNormalized), BorderLayout.CENTER);

            region2.add(growth, BorderLayout.NORTH);
            growthPanel.add(region2, BorderLayout.NORTH);
            region3.add(normal_form, BorderLayout.NORTH);
            growthPanel.add(region3, BorderLayout.CENTER);

            pLeft.add(growthPanel, BorderLayout.CENTER);

            pnVolumes.add(pLeft, BorderLayout.CENTER);

		}

		return pnVolumes;
	}
	

    /**
     * A new page and tree are created on each call. The tree model is attached later by
     * initImpactAnalysisTreeModel.
     */
    protected JPanel getImpactAnalysisPanel() {
        JPanel p = createPage(IMPACT_ANALYSIS);
        tree = new JTree();
        // A toggle count of 50 stops ordinary double clicks from expanding or collapsing nodes, so
        // the double-click handler below decides what happens.
        tree.setToggleClickCount(50);

        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // Double clicking a node that wraps a model object opens that object's dialog.
                    // A node without an object is expanded or collapsed by hand, and the event is
                    // consumed in both cases.
                    TreePath selectedPath = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
                    Object selected = selectedPath.getLastPathComponent();
                    if (selected instanceof ModelIdObjectSelection) {
                        ModelIDObject obj = ((ModelIdObjectSelection)selected).getObject();
                        if (obj != null) {
                            e.consume(); // to prevent collapse|expand
                            obj.showPropertyDialog();
                        } else {
                            // Grouping nodes toggle here, because the high toggle count stops the
                            // tree from doing it.
                            if (tree.isCollapsed(selectedPath)) {
                                tree.expandPath(selectedPath);
                            } else {
                                tree.collapsePath(selectedPath);
                            }
                            e.consume(); // to prevent collapse|expand
                        }
                    }
                }
            }
        });

        p.add(new JScrollPane(tree), BorderLayout.CENTER);

        return p;
    }

    /**
     * Builds the impact tree rooted at this entity and listens for expansion through the dialog
     * itself.
     */
    protected JTree initImpactAnalysisTreeModel() {
        tree.addTreeWillExpandListener(this);
        CompareTreeNavigationDesign impactTreeModel = new CompareTreeNavigationDesign(new ImpA_Entity(entity, null, true), false);

        ImpactTreeRenderer r = new ImpactTreeRenderer();
        tree.setModel(impactTreeModel);
        tree.setCellRenderer(r);
        return tree;
    }

    /**
     * Commits the attribute being edited before the superclass check, then blocks closing when a
     * key is incomplete.
     */
    protected boolean canExit() {
        if (selectedAttribute != null) {
            initSelectedAttributeOptions(selectedAttribute, true);
        }

        setPreviousSelectedAttribute();

        if (super.canExit()) {
            return checkRequiredProperties();
        }

        return false;
    }

    /** Check whether every key has elements assigned.
     * @return true if values are correct otherwise false
     */
    protected boolean checkRequiredProperties() {
        // Each key in the working list must have at least one new element. The first empty key is
        // reported by name and closing is refused.
        Iterator iter = keysList.iterator();

        while (iter.hasNext()) {
            KeyObject key = (KeyObject)iter.next();

            if (((CandidateKey)key).getNewElementsCollection().size() == 0) {
                JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.IncompleteUIDdefinition"), key.getName()),
                        Messages.getString("EntityPropertiesDialogEx.UIDColumnsAssignment"), JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }

        return true;
    }

    /**
     * Linear scan using equals. A null element in the model would throw at getElementAt(i).equals.
     */
    public boolean containsElement(ComboBoxModel model, Object o) {
        int size = model.getSize();

        for (int i = 0; i < size; i++) {
            if (model.getElementAt(i).equals(o)) {
                return true;
            }
        }

        return false;
    }

    protected void addEditModeButtons() {
        // Adds a button that opens the naming standards dialog for this entity's attributes; N is
        // its mnemonic.
        JButton attr_lines_button = new JButton(new AbstractAction(Messages.getString("EntityPropertiesDialogEx.NamingRules")) {
            public void actionPerformed(ActionEvent e) {
                AttributesNamingStandards namingStandards = new AttributesNamingStandards(getAppView(), entity);
                namingStandards.getDialog().setVisible(true);
            }
        });
        attr_lines_button.setMnemonic(KeyEvent.VK_N);
        attr_lines_button.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
        pnButtons.add(attr_lines_button);
    }

    /**
     * Same scope rule as in initProperties: only the temporary classification allows a scope, and
     * another choice clears it.
     */
    private class TypeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (cbType.getSelectedItem() != null && ((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) {
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText("");
            }
        }
    }

    /**
     * Opens the selected relation's dialog once any open cell edit has been committed.
     */
    private class RelationPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int index = tbRelations.getSelectedRow();

            if (index != -1 && relationsList.size() > 0 && index < relationsList.size()) {
                int indexCol = tbRelations.getEditingColumn();
                int indexRow = tbRelations.getEditingRow();

                // An open cell edit is finished first, so the dialog opens on the committed value.
                if (indexCol > -1 && indexRow > -1) {
                    TableCellEditor editor = tbRelations.getCellEditor(indexRow, indexCol);
                    editor.stopCellEditing();
                }

                Relation relation = (Relation)relationsList.get(index);

                if (!relation.isDialogVisible()) {
                    relation.showModal = entity.showModal;
                    relation.showPropertyDialog();
                }
            }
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
	 * Adds a non-primary key with a generated name. Its elements are chosen later in the key
	 * dialog.
	 */
	private class AddKeyAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			createAndAddKey(false);
		}
	}

    private class RemoveKeyAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
			deleteKey();
        }
    }

    /**
     * Same as double clicking a key: opens its dialog with the working attribute list, then
     * refreshes the table.
     */
    private class KeyPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
		    int index = itable.getSelectedRow();

			if (index != -1 && keysList.size() > 0 && index < keysList.size()) {
                CandidateKey key = (CandidateKey)keysList.get(index);

                if (!key.isDialogVisible()) {
                    key.showModal = true;
                    KeyPropertiesDialogEx dlg = new KeyPropertiesDialogEx(EntityPropertiesDialogEx.this, getAppView(), key);
                    dlg.setAttributesList(attributesList);
                    dlg.initProperties(key);
                    dlg.show();
                    itable.updateUI();
                }
            }

		}
    }

    /**
     * Commits the editor, then opens the selected attribute's full dialog. Afterwards it reloads
     * the editor without committing, so the sub-dialog's changes are kept.
     */
    private class COPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int index = coTable.getSelectedRow();

            if (index != -1) {
                // The commit happens before the dialog opens, so the sub-dialog starts from the
                // values typed in the editor.
                setPreviousSelectedAttribute();

                if (attributesList.size() > 0 && index < attributesList.size()) {
                    Attribute attr = (Attribute)attributesList.get(index);

                    if (!attr.isDialogVisible()) {
                        attr.showModal = true;
                        AttributePropertiesDialogEx dialog = new AttributePropertiesDialogEx(EntityPropertiesDialogEx.this, getAppView(), attr, chbUsePreferredList.isSelected());
                        dialog.initProperties(attr);
                        dialog.show();

                        if (selectedAttribute != null) {
                            initSelectedAttributeOptions(selectedAttribute, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The current attribute is committed first, so the copy carries the latest editor values.
     */
    private class COCopyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedAttribute();
            coCopyAttributes();
        }
    }

    /**
     * After pasting, the editor loads the selected row, which is the last pasted attribute.
     */
    private class COPasteAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            coPasteAttributes();
            setAttributeSelected();
        }
    }

	/**
	 * Choosing a datatype kind refills the combo and selects that kind's default type.
	 */
	private class RBActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            updateDTComboBox();
            setDefaultDatatype();
        }
    }

    class RelationTable extends JTable {
        RelationTable(TableModel model) {
            super(model);
        }
    }

    /**
     * Model for relations table.
     */
    public class RelationsModel extends AbstractTableModel {
        /**
         * One column of relation names. The table is not editable, so setValueAt is reached only
         * by code.
         */
        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return relationsList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("EntityPropertiesDialogEx.Name");
            }

            return "";
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            // The column class comes from row 0's value, so the table needs at least one row when
            // the class is asked for.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int column) {
            Relation relation = (Relation)relationsList.get(row);
            if (column == 0) {
                return relation.getName();
            }

            // Fallback for columns that do not exist.
            return new Integer(row * column);
        }

        public void setValueAt(java.lang.Object aValue, int row, int column) {
            Relation relation = (Relation)relationsList.get(row);

            if (column == 0) {
                String name = (String)aValue;

                // An empty name is ignored, so a relation never gets an empty name from here.
                if (!"".equals(name)) {
                    relation.setName(name);
                }
            }
        }
    }

    /**
     * Model for keys table.
     */
    public class KeyModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return keysList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("EntityPropertiesDialogEx.Name");
            } else if (col == 1) {
                return Messages.getString("EntityPropertiesDialogEx.PUID");
            }

            return "";        
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
                // As in RelationsModel, the class comes from the first row's value, which is a
                // String or a Boolean.
                return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int column) {
            CandidateKey key = (CandidateKey)keysList.get(row);
                if (column == 0) {
                    return key.getName();
                } else if (column == 1) {
                    // A Boolean in the PUID column, marking the primary key.
                    return key.isPK();
                }

                return new Integer(row * column);
            }
    }

    /**
     * Model for the attributes overview table.
     */
    public class DataModel extends AbstractTableModel {
        public int getColumnCount() {
            return 6;
        }

        public int getRowCount() {
            return attributesList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return " ";
            } else if (col == 1) {
                return Messages.getString("EntityPropertiesDialogEx.Name");
            } else if (col == 2) {
                return Messages.getString("EntityPropertiesDialogEx.DataType");
            } else if (col == 3) {
                return Messages.getString("EntityPropertiesDialogEx.PK");
            } else if (col == 4) {
                return Messages.getString("EntityPropertiesDialogEx.FK");
            } else if (col == 5) {
                return "M";
            }

            return "";
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int row, int column) {
            Attribute attr = (Attribute)attributesList.get(row);
            // Columns: 1-based row number, name, the Attribute itself for DataTypeCellRenderer, PK
            // membership, FK membership and mandatory.
            if (column == 0) {
                return new Integer(row + 1);
            } else if (column == 1) {
                return attr.getName();
            } else if (column == 2) {
                return attr;
            } else if (column == 3) {
                // PK membership looks only at the first primary key in the working list.
                CandidateKey key = getPK();

                if (key != null) {
                    return key.contains(attr);
                } else {
                    return Boolean.FALSE;
                }
            } else if (column == 4) {
                return attr.isFKElement();
            } else if (column == 5) {
                // Mandatory is the inverse of nulls allowed.
                return !attr.getNullsAllowed();
            }

            return new Integer(row * column);
        }
    }

    /**
     * Model for the attributes details table.
     */
    public class AttributeModel extends AbstractTableModel {
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return attributesList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return " ";
            } else if (col == 1) {
                return Messages.getString("EntityPropertiesDialogEx.Name");
            } else if (col == 2) {
                return Messages.getString("EntityPropertiesDialogEx.DataType");
            }

            return "";
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        /**
         * Fixed column classes, unlike the other models, so this table does not depend on a first
         * row.
         */
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if (columnIndex == 1) {
                return String.class;
            } else if (columnIndex == 2) {
                return String.class;
            }

            return Integer.class;
        }

        public Object getValueAt(int row, int column) {
            Attribute attr = (Attribute)attributesList.get(row);
            if (column == 0) {
                return new Integer(row + 1);
            } else if (column == 1) {
                return attr.getName();
            } else if (column == 2) {
                // The datatype column shows the attribute's generic datatype text.
                return attr.getGenericDatatypeString();
            }

            return new Integer(row * column);
        }
    }

	/**
	 * Overview table that adds tooltips for the PK column.
	 */
	class AttributeTable extends JTable {
	
		AttributeTable(TableModel tableModel) {
			super(tableModel);
		}
		
		/**
		 * The PK column shows which key an attribute belongs to. The FK column gets no tooltip,
		 * and other cells use the default tooltip.
		 */
		public String getToolTipText(MouseEvent mouseEvent) {
			String tip = null;
			Point p = mouseEvent.getPoint();
			int rowIndex = rowAtPoint(p);
			int colIndex = columnAtPoint(p);
			int realColumnIndex = convertColumnIndexToModel(colIndex);
			Attribute attr = (Attribute)attributesList.get(rowIndex);

			// The model is read by row index, so a row that is not in the key gets the "attribute"
			// message, and a row that is gets the key's name and its members.
			if (realColumnIndex == 3) { //PK
				Boolean selected= (Boolean) getModel().getValueAt(rowIndex,3);
				if (!selected){
					tip=MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.Attribute"), attr.getName());
				} else {
					CandidateKey key = getPK();
					String subTip="";
					if (key != null) {
						String pkTip = "<html><body>"
							+ MessageFormat.format(Messages.getString("EntityPropertiesDialogEx.PrimaryKey"), key.getName())+"<p>"
							+ Messages.getString("EntityPropertiesDialogEx.PrimaryKeyAttr");
						// Members are read from the key's element collection, which may differ
						// from keys or members added in this dialog until they are saved.
						for (Iterator iter=key.getElementsCollection().iterator();iter.hasNext();){
							Attribute element=(Attribute)iter.next();
							pkTip+="<p>"+"  "+element.getName();							
						}
						subTip = pkTip + "</body>" + "</html>";
					}
					tip = subTip;
				}
			} else if (realColumnIndex==4){ //FK
				
			} else { //regular cell
				tip = super.getToolTipText(mouseEvent);
			}
			return tip;
		}
	}

    /**
     * Draws a cell from the Attribute object given by DataModel column 2, using selection colors
     * when the row is selected.
     */
    class DataTypeCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object
           value, boolean isSelected, boolean hasFocus, int row, int column) {
            Attribute attr = (Attribute)value;

            setOpaque(true);

            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            this.setHorizontalAlignment(AbstractButton.LEFT);
            setText(attr.getGenericDatatypeString());
            return this;
        }
    }

    /**
     * Draws a Boolean as a centered, disabled checkbox with the table's selection colors.
     */
    class StatusCellRenderer extends JCheckBox implements TableCellRenderer {

       public Component getTableCellRendererComponent(JTable table, Object
          value, boolean isSelected, boolean hasFocus, int row, int column) {            
           setOpaque(true);

           if (isSelected) {
               setBackground(table.getSelectionBackground());
               setForeground(table.getSelectionForeground());
           } else {
               setBackground(table.getBackground());
               setForeground(table.getForeground());
           }
           this.setHorizontalAlignment(AbstractButton.CENTER);
           // Disabled so the box looks read-only; the model does not allow editing either.
           this.setEnabled(false);
           setSelected((Boolean)value);
           return this;
        }
    }

    /**
     * Commits the current attribute before refilling the combo, so a preferred-list switch does
     * not lose the current type.
     */
    private class UsePreferredListListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            setPreviousSelectedAttribute(); //refresh changes in attribute
            updateDTComboBox();
        }
    }

    /**
     * Returns the design's domains that are listed in the preferred-domain settings, matched by
     * object ID ignoring case, in the design's order. The same list object is reused on every
     * call.
     */
    private List getCurrentPreferredDomains() {
        currentPreferredDomainList.clear();

        for (Iterator it = getDesignObject().getDesign().getDomainSet().iterator(); it.hasNext();) {
            Domain domain = (Domain)it.next();
            PreferredDomain prefDomain = new PreferredDomain();
            prefDomain.setObjectId(domain.getObjectID());

            // Each design domain is compared with every preferred entry. A domain can be added
            // twice if two entries have its ID.
            for (Iterator p = getAppView().getSettings().getPreferredDomains().iterator(); p.hasNext();) {
                prefDomain = (PreferredDomain)p.next();

                if (prefDomain.getObjectId().equalsIgnoreCase(domain.getObjectID())) {
                    currentPreferredDomainList.add(domain);
                }
            }
        }

        return currentPreferredDomainList;
    }

    /**
     * Same matching as for domains, applied to logical datatypes and the preferred logical types
     * in the settings.
     */
    private List getCurrentPreferredLogicalDatatypes() {
        currentPreferredLogicalTypeList.clear();

        for (Iterator it = getDesignObject().getDesign().getLogicalDatatypeSet().iterator(); it.hasNext();) {
            LogicalDatatype logicalType = (LogicalDatatype)it.next();

            for (Iterator p = getAppView().getSettings().getPreferredLogicaltypes().iterator(); p.hasNext();) {
                LogicalDatatype prefLogicalType = (LogicalDatatype)p.next();

                if (logicalType.getObjectID().equalsIgnoreCase(prefLogicalType.getObjectID())) {
                    currentPreferredLogicalTypeList.add(logicalType);
                }
            }
        }

        return currentPreferredLogicalTypeList;
    }

	/**
	 * Stop editing of cells contained in the given JTable.
	 * 
	 * @param jtable given JTable
	 */
	private static void stopCellEditing(JTable jtable)
	{
		// Finishes an in-progress cell edit, so the edited value reaches the model before the data
		// is read. Nothing happens when no cell is being edited.
		int indexCol = jtable.getEditingColumn();
    	int indexRow = jtable.getEditingRow();

		if (indexCol > -1 && indexRow > -1) {
			TableCellEditor e = jtable.getCellEditor(indexRow, indexCol);
			e.stopCellEditing();
		}
    }
	
	/**
	 * Built once. It lists overlapping attribute pairs with an editable overlap flag, a read-only
	 * in-PK flag and the pair text. The table can be sorted by clicking column headers.
	 */
	protected JPanel getOverlappingPanel() {
		if (pnOverlapping == null) {
			DisabledCellRenderer inpkRenderer = new DisabledCellRenderer();
			pnOverlapping = createPage(PANEL_OVERLAPPED_ATTRIBUTES);
			OverlappedAttributesModel attrsModel = new OverlappedAttributesModel();
			attribsJTable = new JTable(attrsModel);
			attribsJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The row sorter sorts the view only; the list and the model keep their order.
			attribsJTable.setAutoCreateRowSorter(true);
			TableColumn firstColumn0 = attribsJTable.getColumnModel().getColumn(0);
			firstColumn0.setPreferredWidth(150);
			firstColumn0.setWidth(150);
			firstColumn0.setMaxWidth(150);

			TableColumn firstColumn1 = attribsJTable.getColumnModel().getColumn(1);
			firstColumn1.setPreferredWidth(150);
			firstColumn1.setWidth(150);
			firstColumn1.setMaxWidth(150);
			firstColumn1.setCellRenderer(inpkRenderer);

			TableColumn pairsColumn = attribsJTable.getColumnModel().getColumn(2);
			pairsColumn.setCellRenderer(new OverlappedCellRenderer());
			
			JScrollPane scrollPane = new JScrollPane(attribsJTable);
			pnOverlapping.add(scrollPane);
		}
		return pnOverlapping;
	}
	
	/**
	 * Shows the pair text, in red when the holder has more than one related holder, using the row
	 * index to find the holder.
	 */
	class OverlappedCellRenderer extends JLabel implements TableCellRenderer {
       public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {            
           if (table.getModel() instanceof OverlappedAttributesModel && currentEntHolder != null) {
               LogicalDesign.AttrHolder attrHolder = (LogicalDesign.AttrHolder)currentEntHolder.attrHolders.get(row);
	           setOpaque(true);
	           setText((String)value);
	           // For example, a pair linked with two other pairs is drawn in red, and one with a
	           // single link keeps the normal color.
	           if (attrHolder.relatedHolders.size() > 1) {	           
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
            this.setHorizontalAlignment(AbstractButton.LEFT);
           return this;
        }
	}
	
	/**
	 * Draws the in-PK flag as a centered, disabled checkbox.
	 */
	class DisabledCellRenderer extends JCheckBox implements TableCellRenderer {
	       public Component getTableCellRendererComponent(JTable table, Object
	          value, boolean isSelected, boolean hasFocus, int row, int column) {            
	           boolean isSelectedValue = (Boolean)value;
	           setOpaque(true);
	           this.setHorizontalAlignment(AbstractButton.CENTER);
	           setSelected(isSelectedValue);
               this.setEnabled(false);
	           if (isSelected) {
	               setBackground(table.getSelectionBackground());
	           } else {
	               setBackground(table.getBackground());
	           }
	           return this;
	        }
	    }
	
    /**
     * Model for the overlapped attributes table.
     */
    public class OverlappedAttributesModel extends AbstractTableModel {

    	public int getColumnCount() {
            return 3;
        }

        /**
         * No overlap holder means an empty table.
         */
        public int getRowCount() {
            if (currentEntHolder != null) {
            	return currentEntHolder.attrHolders.size();
            }
            return 0;
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return oracle.dbtools.crest.swingui.engineeringcompare.Messages.getString("EngineeringCompareDialog.Overlap");
            } else if (col == 1) {
                return oracle.dbtools.crest.swingui.engineeringcompare.Messages.getString("EngineeringCompareDialog.InPK");
            } else if (col == 2) {
                return oracle.dbtools.crest.swingui.engineeringcompare.Messages.getString("EngineeringCompareDialog.AttributesPairs");
            }
            return "";
        }

        /**
         * Only the overlap column can be edited, and only for holders that are not read-only.
         */
        public boolean isCellEditable(int row, int column) {
            if (column == 0 && currentEntHolder != null) {
            	return !((LogicalDesign.AttrHolder)currentEntHolder.attrHolders.get(row)).readOnly;
            }
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            if (columnIndex == 0 || columnIndex == 1) {
                return Boolean.class;
            } else {            
                return String.class;
            }
        }


        public Object getValueAt(int row, int column) {
        	LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder)currentEntHolder.attrHolders.get(row);
            if (column == 0) {
                return holder.overlap;
            } else if (column == 1) {
                return holder.inpk;
            } else if (column == 2) {
            	return holder.toString();
            }
            return new Integer(row * column);
        }

        /**
         * Setting the overlap flag makes the related holders read-only when it is checked and
         * editable again when it is cleared, while this holder stays editable. The flag reaches
         * the entity's folded map only on save.
         */
        public void setValueAt(java.lang.Object aValue, int row, int column) {
        	LogicalDesign.AttrHolder holder = (LogicalDesign.AttrHolder)currentEntHolder.attrHolders.get(row);
            if (column == 0) {
                boolean b = ((Boolean)aValue).booleanValue();
                holder.overlap = b;
                // The whole table is refreshed because related rows change their editable state.
                setRelatedReadOnly(holder, b);
                holder.readOnly = false;
                fireTableDataChanged();
            }
        }
        
        /**
         * Sets the same read-only flag on every holder related to the given one.
         */
        private void setRelatedReadOnly(LogicalDesign.AttrHolder holder, boolean b) {
        	for (Iterator it = holder.relatedHolders.iterator(); it.hasNext();) {
    			LogicalDesign.AttrHolder relHolder = (LogicalDesign.AttrHolder)it.next();
    			relHolder.readOnly = b;
    		}
        }
    }

    /**
     * Orders objects by their string form. A null compares as the text "null".
     */
    public static class StringComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			// Natural String ordering, which is case-sensitive.
			return String.valueOf(o1).compareTo(String.valueOf(o2));
		}

	}

      
}
