/*
 * Edits one multidimensional Level through a paged properties dialog whose pages are built lazily
 * by their getters and listed in the tree by initTree. initProperties copies the level's data into
 * working lists (level key, descriptive attributes, parent key, calculated attributes, history)
 * and into an AW-attributes holder, and each list backs a table model. Buttons and sub-dialogs
 * change only those lists. setProperties writes them back into the level. initProperties and
 * setProperties read fields that the page getters create, so those getters must have run before
 * either is called.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.SelectAttributesDialog;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.ide.Ide;

/**
 * Relies on helpers and fields of its superclass (createPage, addRowToGeneralPanel, isEditable,
 * tfName, taComments, the dynamic-properties table and others). Every edit stays in this dialog's
 * own lists and controls until setProperties copies it into the level.
 */
public class LevelPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
    
    /**
     * Set only by initProperties when it is given a Level. Every later read, such as in
     * setProperties or the button handlers, assumes it is non-null.
     */
    private Level level;
    
    private JComboBox cbLevelEntity;
    private JPanel pnSelectionCriteria;
    private JTextArea taSelectetionCriteria;
    private JPanel pnSelectionCriteriaDesc;
    private JTextArea taSelectetionCriteriaDesc;
    private JCheckBox chValueBasegHierarchy;
    private JComboBox cbRootIdent;
    private JTextField tfIdentValue;
    private JComboBox cbDefaultAttribute;

    
    /**
     * The entity chosen in cbLevelEntity the last time the listener ran. The listener compares by
     * identity, so re-selecting the same object keeps the level key and descriptive attributes.
     */
    private ContainerObject curEntity;

    private JPanel lkPanel;
    private JTable lkTable;
    /**
     * Working copy of the level key as ContainedObjects. It is created by getLevelKeyPanel and is
     * the row source of LevelKeyModel.
     */
    private List lkList;
    
    private JPanel daPanel;
    private JTable daTable;
    /**
     * Working list of SlowChangingAttribute objects shown in the descriptive-attributes table.
     * copySCAtt_to_NormalAttr derives the plain attributes that both the AW combo and the history
     * dialog offer.
     */
    private List daList;
    
    /**
     * Editable holder for the four AW slots: short description, long description, time span and
     * time end. AWAttributesModel reads and writes it directly, and it reaches the level only
     * through copyAWAttr in setProperties.
     */
    private Level.OraAWAttributes currentOraAWAttr;

    /**
     * Cell editor of AW table column 1. setCBDescAttr replaces its model whenever the descriptive
     * attributes change.
     */
    private JComboBox cbDescAttr;
    
    private JTable hTable;
    /**
     * History attributes of the selected descriptive attribute. They are filled only while that
     * attribute's type equals SlowChangingAttribute.TYPES[3].
     */
    private List hList;
    private JButton bnHProperties;
    private JButton bnHAdd;
    private JButton bnHRemove;
    /**
     * Candidate list for the history dialog, rebuilt from daList each time the history add button
     * is pressed.
     */
    private List descAlist;
    
    private JTable pkTable;
    private List pkList;
    private JPanel pkPanel;
    
    private List calcAttrList;
    private JTable caTable;
    private JPanel caPanel;
    
    private JTable oraAWTable;
    private JPanel oraAWPanel;
    
    /**
     * Filled once by getOlapAttributes and shared by both MS OLAP combos.
     */
    private List olapAttribues;
    private JPanel olapPanel;
    private JComboBox cbNameColumn;
    private JComboBox cbValueColumn;
    /**
     * These three parent-key buttons (and bnHAdd and bnHRemove) exist only when the dialog was
     * editable at page creation. enableControls and enableButtons touch them only behind the same
     * isEditable() check.
     */
    private JButton bnPKAdd;
    private JButton bnPKRemove;
    private JButton bnPKProperties;
    
    /** Creates a new instance of LevelPropertiesDialogEx */
    public LevelPropertiesDialogEx(ApplicationView appView, DesignObject designObject) {
        // The superclass runs first. initGeneral then adds this dialog's rows to the general page.
        super(appView, designObject);
        initGeneral();
    }
    @Override
    protected int getMinimumWidth() {
        // Minimum dialog size for this editor, 660 by 550, returned together with
        // getMinimumHeight.
        return 660;
    }
    @Override
    protected int getMinimumHeight() {
        return 550;
    }
    /**
     * Adds five label/control rows to the general page: level entity, value-based flag, root
     * identification, identification value and default attribute. Their contents are filled later
     * by initProperties.
     */
    private void initGeneral() {
        JLabel lbLevelEntity = new JLabel(LB_LEVEL_ENTITY);
        lbLevelEntity.setPreferredSize(getDefaultSize());
        cbLevelEntity = new JComboBox();
        cbLevelEntity.setPreferredSize(getDefaultSize());
        // The listener uses lkList, lkTable, daList, daTable, cbDescAttr and currentOraAWAttr, so
        // the page getters and initProperties must have created them before a selection change
        // fires it.
        cbLevelEntity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selItem = cbLevelEntity.getSelectedItem();
                // When a different entity is chosen, the level key and descriptive attributes are
                // emptied, because those tables list attributes of the entity that was chosen
                // before. The AW combo is rebuilt from the now empty list.
                if (selItem != curEntity) {
                    curEntity = (ContainerObject) selItem;
                    lkList.clear();
                    lkTable.updateUI();
                    daList.clear();
                    daTable.updateUI();
                    setCBDescAttr();
                }
            }
        });
        addRowToGeneralPanel(createRow(lbLevelEntity, cbLevelEntity));
        
        JLabel lbValueBased = new JLabel(LB_VALUE_BASED);
        lbValueBased.setPreferredSize(getDefaultSize());
        chValueBasegHierarchy = new JCheckBox();
        chValueBasegHierarchy.setPreferredSize(getDefaultSize());
        // Toggling the flag takes effect at once. It switches on or off the value-based controls
        // and the parent-key page.
        chValueBasegHierarchy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableControls();
            }
        });
        addRowToGeneralPanel(createRow(lbValueBased, chValueBasegHierarchy));
        
        JLabel lbRootIdent = new JLabel(LB_ROOT_IDENTIFICATION);
        lbRootIdent.setPreferredSize(getDefaultSize());
        // Options come from Level.ROOT_IDENTS. setProperties stores the selected item cast to
        // String.
        cbRootIdent = new JComboBox(Level.ROOT_IDENTS);
        cbRootIdent.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbRootIdent, cbRootIdent));
        
        JLabel lbIdentValue = new JLabel(LB_IDENTIFICATION_VALUE);
        lbIdentValue.setPreferredSize(getDefaultSize());
        tfIdentValue = new JTextField();
        tfIdentValue.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbIdentValue, tfIdentValue));
        
        JLabel lbDefaultAttribute = new JLabel(LB_DEFAULT_ATTRIBUTE);
        lbDefaultAttribute.setPreferredSize(getDefaultSize());
        cbDefaultAttribute = new JComboBox();
        cbDefaultAttribute.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbDefaultAttribute, cbDefaultAttribute));
    }
    
    /**
     * Root identification, identification value and the whole parent-key table follow the
     * value-based checkbox. In a read-only dialog the method does nothing, which also keeps it
     * away from the parent-key buttons that are only created when editable.
     */
    private void enableControls() {
        if (isEditable()) {
            boolean isEnable = chValueBasegHierarchy.isSelected();
            
            cbRootIdent.setEnabled(isEnable);
            tfIdentValue.setEnabled(isEnable);
            pkTable.setEnabled(isEnable);
            
            bnPKProperties.setEnabled(isEnable);
            bnPKAdd.setEnabled(isEnable);
            bnPKRemove.setEnabled(isEnable);
        }
    }
    
    /**
     * Rebuilds the AW cell editor from the current descriptive attributes. AW selections no longer
     * among them are dropped first. A null entry at index 0 lets a cell be cleared. Example: with
     * descriptive attributes A and B and shortDesc set to C, shortDesc becomes null and the combo
     * offers null, A, B.
     */
    private void setCBDescAttr() {
        List lst = copySCAtt_to_NormalAttr(daList);
        validateAWAttributes(currentOraAWAttr, lst);
        // The null is inserted after validation so it never counts as a valid attribute during the
        // check.
        lst.add(0, null);
        cbDescAttr.setModel(new DefaultComboBoxModel(lst.toArray()));
    }
    
    /**
     * Each of the four slots is left as is when null or found in list (indexOf uses equals).
     * Otherwise it is set to null. Only the fields of attrs change; list is not modified.
     */
    public void validateAWAttributes(Level.OraAWAttributes attrs, List list) {
        if (attrs.shortDesc != null) {
            if (list.indexOf(attrs.shortDesc) < 0) {
                attrs.shortDesc = null;
            }
        }
        if (attrs.longDesc != null) {
            if (list.indexOf(attrs.longDesc) < 0) {
                attrs.longDesc = null;
            }
        }
        if (attrs.timeEnd != null) {
            if (list.indexOf(attrs.timeEnd) < 0) {
                attrs.timeEnd = null;
            }
        }
        if (attrs.timeSpan != null) {
            if (list.indexOf(attrs.timeSpan) < 0) {
                attrs.timeSpan = null;
            }
        }
    }
    
    /**
     * Maps each SlowChangingAttribute to its getAttribute() and keeps the order. Any other element
     * type in the list causes a ClassCastException.
     */
    List copySCAtt_to_NormalAttr(List list) {
        List res = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            res.add(((SlowChangingAttribute) it.next()).getAttribute());
        }
        return res;
    }
    
    public String getCaption() {
        // Dialog title from the message bundle.
        return Messages.getString("LevelPropertiesDialogEx.LevelProperties");
    }
    
    protected String getHelpIndex() {
        // Key used by the superclass to open the help topic for this dialog.
        return "LEVEL_PROPERTIES_DIALOG";
    }
    
    /**
     * Builds a new SlowChangingAttribute for each of the level's own, using the constructor that
     * takes the level and the existing object. Table edits then act on these new objects, and
     * setProperties puts them into the level.
     */
    private List getDescriptiveAttributes() {
        List res = new ArrayList();
        for (Iterator it = level.getSlowChangingAttributes().iterator();
        it.hasNext(); ) {
            res.add(new SlowChangingAttribute(level, (SlowChangingAttribute) it.next()));
        }
        return res;
    }
    
    public void initProperties(DesignObject designObject) {
        // Any other kind of design object is ignored and leaves every control untouched.
        if (designObject instanceof Level) {
            level = (Level) designObject;
            initDefaults(false);
            currentOraAWAttr = level.new OraAWAttributes(level);
            taSelectetionCriteria.setText(level.getSelectionCriteria());
            taSelectetionCriteriaDesc.setText(level.getSelectionCriteriaDescription());
            taDescription.setText(level.getDescription());
            
            // Both combos are filled before anything is selected in them. setSelectedItem on an
            // item that is not in the list would not show it.
            fillComboItems(getLevelEntities().toArray(), cbLevelEntity, true);
            fillComboItems(level.getDefaultAttributeCandidates().toArray(), cbDefaultAttribute, true);
            // Must come before the lists are filled below. The combo listener sees a new entity
            // and clears lkList and daList, which would wipe any rows already added.
            cbLevelEntity.setSelectedItem(level.getLevelEntity());
            cbDefaultAttribute.setSelectedItem(level.getDefaultAttribute());
            // Both MS OLAP combos get arrays from the same cached list, so they offer identical
            // choices, including the leading null.
            fillComboItems(getOlapAttributes().toArray(), cbNameColumn, false);
            fillComboItems(getOlapAttributes().toArray(), cbValueColumn, false);
            cbNameColumn.setSelectedItem(level.getNameColumn());
            cbValueColumn.setSelectedItem(level.getValueColumn());
            chValueBasegHierarchy.setSelected(level.isValueBasedHierarchy());
            cbRootIdent.setSelectedItem(level.getRootIdentification());
            tfIdentValue.setText(level.getIdentificationValue());
            
            // The level key is copied into the working list, so removals in the dialog do not
            // reach the level until setProperties.
            lkList.addAll(level.getLevelKey());
            lkTable.updateUI();
            
            daList.addAll(getDescriptiveAttributes());
            daTable.updateUI();
            
            pkList.addAll(level.getParentKey());
            pkTable.updateUI();
            
            calcAttrList.addAll(level.getCalculatedAttributes());
            caTable.updateUI();
            
            // The stored AW attributes are copied into the editable holder and then handed to the
            // level's own validateAWAttributes with true.
            copyAWAttr(level.getOraAWAttributes(), currentOraAWAttr);
            level.validateAWAttributes(currentOraAWAttr, true);
            initOracleNames();
            
            initResponsibleParties();
            initDocuments();
            enableControls();
            // Runs after daList is filled, so AW selections that name attributes outside the
            // descriptive list are cleared and the AW combo lists exactly those attributes.
            setCBDescAttr();
            
            // Dynamic properties are rebuilt from scratch. Each property name of the level becomes
            // one DynamicProperty row with its current value.
            dynamicPropertiesList.clear();
            Iterator it = level.getPropertyNames();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = level.getProperty(key);
                DynamicProperty dp = new DynamicProperty(key, value);
                dynamicPropertiesList.add(dp);
            }
            dynamicPropertiesTable.updateUI();
        }
    }
    
    /**
     * Copies all five fields of one AW holder into another. It runs in both directions: level to
     * dialog in initProperties, and dialog to level in setProperties.
     */
    private void copyAWAttr(Level.OraAWAttributes source, Level.OraAWAttributes dest) {
        dest.level = source.level;
        dest.shortDesc = source.shortDesc;
        dest.longDesc = source.longDesc;
        dest.timeSpan = source.timeSpan;
        dest.timeEnd = source.timeEnd;
    }
    
    /**
     * Entities first, then entity views, both from the design's logical model. This is the choice
     * list of the level-entity combo.
     */
    private List getLevelEntities() {
        List res = new ArrayList();
        level.getDesign().getLogicalDesign().getEntitySet().addAllElementsTo(res);
        level.getDesign().getLogicalDesign().getEntityViewSet().addAllElementsTo(res);
        return res;
    }
    
    /**
     * Sets the order in which pages appear in the navigation tree. Each getter also creates its
     * page and the lists and tables behind it on first call.
     */
    protected void initTree(DefaultMutableTreeNode rootNode) {
        addToTree(rootNode, getGeneralPanel());
        addToTree(rootNode, getSelectionCriteriaPanel());
        addToTree(rootNode, getSelectionCriteriaDescPanel());
        addToTree(rootNode, getLevelKeyPanel());
        addToTree(rootNode, getDescriptiveAttributesPanel());
        addToTree(rootNode, getParentKeyPanel());
        addToTree(rootNode, getCalcAttributesPanel());
        addToTree(rootNode, getOracleAWAttributesPanel());
        
        addToTree(rootNode, getOracleNamesPanel());
        addToTree(rootNode, getMSOlapPanel());
        
        addToTree(rootNode, getCommentsPanel());
        addToTree(rootNode, getNotesPanel());
        addToTree(rootNode, getDescriptionPanel());
        addToTree(rootNode, getResPartiesPanel());
        addToTree(rootNode, getDocumentsPanel());
        addToTree(rootNode, getDynamicPropertiesPanel());
        addToTree(rootNode, getSummaryPanel());
    }
    
    protected JPanel getSelectionCriteriaPanel() {
        // Created on first request only. Later calls return the same page and text area.
        if (pnSelectionCriteria == null) {
            pnSelectionCriteria = createPage(Messages.getString("LevelPropertiesDialogEx.SelectionCriteria"));
            
            taSelectetionCriteria = new JTextArea();
            pnSelectionCriteria.add(new JScrollPane(taSelectetionCriteria));
        }
        return pnSelectionCriteria;
    }
    
    protected JPanel getSelectionCriteriaDescPanel() {
        // Same lazy creation as the selection-criteria page, for its free-text description.
        if (pnSelectionCriteriaDesc == null) {
            pnSelectionCriteriaDesc = createPage(Messages.getString("LevelPropertiesDialogEx.Sel.CriteriaDescription"));
            
            taSelectetionCriteriaDesc = new JTextArea();
            pnSelectionCriteriaDesc.add(new JScrollPane(taSelectetionCriteriaDesc));
        }
        return pnSelectionCriteriaDesc;
    }
    
    protected void setProperties() {
        // An edit still open in a table has not yet been stored in its model. Stopping it first
        // makes the typed value reach calcAttrList or daList before they are read below.
        int col = caTable.getEditingColumn();
        int row = caTable.getEditingRow();
        if ( row >= 0 && col >= 0) {
            caTable.getCellEditor(row, col).stopCellEditing();
        }
        
        col = daTable.getEditingColumn();
        row = daTable.getEditingRow();
        if (row >= 0 && col >= 0) {
            daTable.getCellEditor(row, col).stopCellEditing();
        }
        
        level.setName(tfName.getText());
        level.setComment(taComments.getText());
        level.setNotes(taNotes.getText());
        level.setDescription(taDescription.getText());
        level.setLevelEntity((ContainerObject) cbLevelEntity.getSelectedItem());
        level.setSelectionCriteria(taSelectetionCriteria.getText());
        level.setSelectionCriteriaDescription(taSelectetionCriteriaDesc.getText());
        boolean isValueBased = chValueBasegHierarchy.isSelected();
        level.setValueBasedHierarchy(isValueBased);
        // The level key is emptied and rebuilt from lkList in row order. An empty table leaves the
        // level with no key attributes.
        level.getLevelKey().clear();
        for (Iterator it = lkList.iterator(); it.hasNext(); ) {
            level.addToLevelKey((ContainedObject) it.next());
        }
        
        // The descriptive attributes are replaced by the dialog's objects, together with their
        // names, types, indexed flags and history attributes.
        level.getSlowChangingAttributes().clear();
        for (Iterator it = daList.iterator(); it.hasNext(); ) {
            level.addDescriptiveAttribute((SlowChangingAttribute) it.next());
        }
        // Root identification, identification value and parent key are written only for a
        // value-based hierarchy. Otherwise the level keeps the values it had before.
        if (isValueBased) {
            level.setRootIdentification((String) cbRootIdent.getSelectedItem());
            level.setIdentificationValue(tfIdentValue.getText());
            level.getParentKey().clear();
            for (Iterator it = pkList.iterator(); it.hasNext(); ) {
                level.addToParentKey((ContainedObject) it.next());
            }
        }
        
        // Calculated attributes are replaced by calcAttrList, including rows added in the dialog
        // and edits to name and expression.
        level.getCalculatedAttributes().clear();
        for (Iterator it = calcAttrList.iterator(); it.hasNext(); ) {
            level.addCalculatedAttribute((CalculatedAttribute) it.next());
        }
        
        level.setDefaultAttribute((DesignObject) cbDefaultAttribute.getSelectedItem());
        // AW selections are checked again against the final descriptive list, so a slot naming a
        // removed attribute is stored as null.
        List lst = copySCAtt_to_NormalAttr(daList);
        validateAWAttributes(currentOraAWAttr, lst);
        copyAWAttr(currentOraAWAttr, level.getOraAWAttributes());
        level.setNameColumn((ContainedObject) cbNameColumn.getSelectedItem());
        level.setValueColumn((ContainedObject) cbValueColumn.getSelectedItem());
        
        setOracleNames();
        setResponsibleParties();
        setDocuments();
        
        // Commits an open edit in the dynamic-properties table before the level's properties are
        // cleared and set again from the rows.
        stopCellEditing(dynamicPropertiesTable);
        level.clearProperties();
        for (Iterator it = dynamicPropertiesList.iterator(); it.hasNext(); ) {
            DynamicProperty dp = (DynamicProperty) it.next();
            level.setProperty(dp.getName(), dp.getValue());
        }
        
    }
    
    /**
     * The entity selected in the combo, or null after telling the user to set the level entity
     * first.
     */
    private ContainerObject selectedLevelEntity() {
        // Reads the combo rather than the level, so attributes can be picked from an entity chosen
        // in this session and not yet saved.
        ContainerObject cntObject = (ContainerObject) cbLevelEntity.getSelectedItem();
        if (cntObject == null) {
            // The message dialog is modal. The caller gets null only after the user closes it and
            // must then skip the attribute selection.
            JOptionPane.showOptionDialog(
                    oracle.ide.Ide.getMainWindow(),
                    Messages.getString("LevelPropertiesDialogEx.SetLevelEntityFirst"),
                    Messages.getString("LevelPropertiesDialogEx.LevelEntityNotSet"),
                    JOptionPane.OK_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    new String[] {
                Messages.getString("LevelPropertiesDialogEx.Ok")
            },
                    Messages.getString("LevelPropertiesDialogEx.Ok"));
        }
        return cntObject;
    }

    /**
     * Builds the level-key page on first call: a one-column table over lkList, with a properties
     * button and, when editable, add and remove buttons.
     */
    protected JPanel getLevelKeyPanel() {
        if (lkPanel == null) {
            lkPanel = createPage(Messages.getString("LevelPropertiesDialogEx.LevelKey"));
            
            lkList = new ArrayList();
            lkTable = new JTable(new LevelKeyModel());
            lkTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lkTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double-click opens the property dialog of the chosen key attribute. Its
                    // modality follows the level: modal when the level's dialog is modal or shown
                    // for the first time.
                    if (e.getClickCount() == 2) {
                        int ind = lkTable.getSelectedRow();
                        // getSelectedRow returns -1 with no selection. The size checks keep get()
                        // inside the list, for example after rows were removed without the
                        // selection being reset.
                        if (ind > -1
                                && lkList.size() > 0
                                && ind < lkList.size()) {
                                ContainedObject co = (ContainedObject) lkList.get(ind);
                            co.showModal = level.showModal || level.showForFirstTime();
                            co.showPropertyDialog();
                        }
                    }
                }
            });
            
            JScrollPane scpKey = new JScrollPane(lkTable);
            
            JPanel pnLk = new JPanel(new GridLayout(1, 2));
            GUIConfiguration gc = GUIConfiguration.getInstance();
            JButton bnProp = new JButton(gc.getIcon("EDIT_ICON",getPreferredIconSize()));
            bnProp.setToolTipText(BTN_PROPERTIES);
            bnProp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int ind = lkTable.getSelectedRow();
                    if (ind > -1
                            && lkList.size() > 0
                            && ind < lkList.size()) {
                        ContainedObject co = (ContainedObject) lkList.get(ind);
                        co.showModal = level.showModal || level.showForFirstTime();
                        co.showPropertyDialog();
                    }
                }
            });
            JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
            tb.setFloatable(false);
            tb.add(bnProp);
            // In read-only mode only the properties button is added, so the key list can be viewed
            // but not changed.
            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON",getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Without a selected entity the user is told so and no selection dialog
                        // opens.
                        ContainerObject cntObject = selectedLevelEntity();
                        if (cntObject != null) {
                            // The dialog gets lkList and the entity. After it closes, the table is
                            // redrawn from whatever lkList then holds.
                            SelectAttributesDialog sad = new SelectAttributesDialog(
                                    getAppView(), lkList, cntObject);
                            
                            sad.setVisible(true);
                            lkTable.updateUI();
                        }
                    }
                });
                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON",getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int ind = lkTable.getSelectedRow();
                        // Removes the selected row from the working list only. The level changes
                        // in setProperties.
                        if (ind != -1
                                && lkList.size() > 0
                                && ind < lkList.size()) {
                            lkList.remove(ind);
                            lkTable.updateUI();
                        }
                    }
                });
                tb.addSeparator();
                tb.add(bnAdd);
                tb.add(bnRemove);
            }
            pnLk.add(tb);
            JPanel pnLk2 = new JPanel(new BorderLayout());
            pnLk2.add(pnLk, BorderLayout.NORTH);
            pnLk2.add(scpKey);
            lkPanel.add(pnLk2);
        }
        return lkPanel;
    }
    
    /**
     * Replaces hList with the history attributes of the given descriptive attribute and redraws
     * the history table.
     */
    private void updateHistoryElements(SlowChangingAttribute sca) {
        hList.clear();
        for (Iterator it = sca.getHistoryAttributes().iterator();
        it.hasNext(); ) {
            hList.add(it.next());
        }
        hTable.updateUI();
    }
    
    /**
     * Builds the descriptive-attributes page: an attribute table over daList above a history table
     * over hList. The history table follows the row selected in the attribute table through
     * SelectionListener.
     */
    protected JPanel getDescriptiveAttributesPanel() {
        if (daPanel == null) {
            daPanel = createPage(Messages.getString("LevelPropertiesDialogEx.DescriptiveAttributes"));
            
            daList = new ArrayList();
            daTable = new JTable(new DescriptiveAttributesModel());
            
            // Column 3 (the slow-changing type) is edited with a combo of
            // SlowChangingAttribute.TYPES. DescriptiveAttributesModel.setValueAt stores the choice
            // with String.valueOf.
            JComboBox combo = new JComboBox(SlowChangingAttribute.TYPES);
            TableColumnModel tcm = daTable.getColumnModel();
            TableColumn tc = tcm.getColumn(3);
            tc.setCellEditor(new DefaultCellEditor(combo));
            
            daTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Row selection drives the history pane. See SelectionListener for how TYPES[3]
            // enables it.
            daTable.getSelectionModel().addListSelectionListener(new SelectionListener());
            daTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int ind = daTable.getSelectedRow();
                        if (ind > -1
                                && daList.size() > 0
                                && ind < daList.size()) {
                                // A double-click opens the dialog of the underlying entity
                                // attribute, not of the SlowChangingAttribute wrapper.
                                SlowChangingAttribute co = (SlowChangingAttribute) daList.get(ind);
                                co.getAttribute().showPropertyDialog();
                        }
                    }
                }
            });
            
            JScrollPane scpKey = new JScrollPane(daTable);
            JPanel pn = new JPanel(new BorderLayout());
            pn.setPreferredSize(new Dimension(325, 35));
            GUIConfiguration gc = GUIConfiguration.getInstance();
            JButton bnProp = new JButton(gc.getIcon("EDIT_ICON",getPreferredIconSize()));
            bnProp.setToolTipText(BTN_PROPERTIES);
            bnProp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int ind = daTable.getSelectedRow();
                    if (ind > -1
                            && daList.size() > 0
                            && ind < daList.size()) {
                        SlowChangingAttribute co = (SlowChangingAttribute) daList.get(ind);
                        co.getAttribute().showPropertyDialog();
                    }
                }
            });
            JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
            tb.setFloatable(false);
            tb.add(bnProp);
            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON",getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ContainerObject cntObject = selectedLevelEntity();
                        if (cntObject != null) {
                            // The dialog works on daList for the chosen entity and level.
                            // Afterwards the table is redrawn and the AW combo is rebuilt, because
                            // the set of attributes it may offer has changed.
                            SelectDescriptiveAttributesDialog sad = new SelectDescriptiveAttributesDialog(
                                    getAppView(), daList, cntObject, level);
                            
                            sad.show();
                            daTable.updateUI();
                            setCBDescAttr();
                        }
                    }
                });
                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON",getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int ind = daTable.getSelectedRow();
                        if (ind != -1 && daList.size() > 0 && ind < daList.size()) {
                            // After removal the AW combo is rebuilt. Example: removing the
                            // attribute held as longDesc sets longDesc to null in
                            // currentOraAWAttr.
                            daList.remove(ind);
                            daTable.updateUI();
                            setCBDescAttr();
                        }
                    }
                });
                tb.addSeparator();
                tb.add(bnAdd);
                tb.add(bnRemove);
            }
            scpKey.setPreferredSize(new Dimension(325, 165));
            JPanel pnDA = new JPanel(new BorderLayout());
            JPanel pnAtr = new JPanel(new BorderLayout());
            pnAtr.setBorder(BorderFactory.createTitledBorder(Messages.getString("LevelPropertiesDialogEx.Attributes")));
            JPanel atrPn = new JPanel(new GridLayout(1, 2));
            atrPn.add(tb);
            pnAtr.add(atrPn, BorderLayout.NORTH);
            pnAtr.add(scpKey);
            
            // hList and descAlist are created with this page. SelectionListener and
            // updateHistoryElements assume they exist.
            hList = new ArrayList();
            descAlist = new ArrayList();
            JPanel pnHA = new JPanel(new BorderLayout());
            pnHA.setBorder(
                    BorderFactory.createTitledBorder(
                    Messages.getString("LevelPropertiesDialogEx.HistoryAttributes")));
            hTable = new JTable(new HistoryElementsModel());
            hTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            hTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int ind = hTable.getSelectedRow();
                        if (ind != -1
                                && hList.size() > 0
                                && ind < hList.size()) {
                                DesignObject co = (DesignObject) hList.get(ind);
                            co.showPropertyDialog();
                        }
                    }
                }
            });
            
            JScrollPane scpHKey = new JScrollPane(hTable);
            scpHKey.setPreferredSize(new Dimension(325, 100));
            JPanel pnHK2 = new JPanel(new GridLayout(1, 2));
            pnHK2.setPreferredSize(new Dimension(325, 35));
            bnHProperties = new JButton(gc.getIcon("PROPERTIES_ICON",getPreferredIconSize()));
            bnHProperties.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Properties"));
            bnHProperties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int ind = hTable.getSelectedRow();
                    if (ind != -1
                            && hList.size() > 0
                            && ind < hList.size()) {
                            DesignObject co = (DesignObject) hList.get(ind);
                        co.showPropertyDialog();
                    }
                }
            });
            JToolBar htb = new JToolBar(JToolBar.HORIZONTAL);
            htb.setFloatable(false);
            htb.add(bnHProperties);
            if (isEditable()) {
                bnHAdd = new JButton(gc.getIcon("ADD_ICON",getPreferredIconSize()));
                bnHAdd.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Add"));
                bnHAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Candidates are the plain attributes behind every descriptive attribute.
                        // The dialog edits hList in place.
                        descAlist =  copySCAtt_to_NormalAttr(daList);
                        SelectElementsDialog sed = new SelectElementsDialog(
                                getAppView(), descAlist, hList);
                        sed.show();
                        hTable.updateUI();
                        // hList is written back to the selected descriptive attribute only when a
                        // row is selected and the dialog was not cancelled. The history is
                        // replaced as a whole, not merged.
                        int ind = daTable.getSelectedRow();
                        if (ind != -1) {
                            if (!sed.cancel) {
                            SlowChangingAttribute sca = (SlowChangingAttribute) daList.get(ind);
                            sca.getHistoryAttributes().clear();
                            for (Iterator it = hList.iterator(); it.hasNext(); ) {
                                sca.addHistoryAttribute((ContainedObject) it.next());
                            }
                            }
                        }
                    }
                });
                bnHRemove = new JButton(gc.getIcon("REMOVE_ICON",getPreferredIconSize()));
                bnHRemove.setToolTipText(Messages.getString("LevelPropertiesDialogEx.Remove"));
                bnHRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int ind = hTable.getSelectedRow();
                        if (ind != -1
                                && hList.size() > 0
                                && ind < hList.size()) {
                            hList.remove(ind);
                            hTable.updateUI();
                            // After a history row is removed, the selected descriptive attribute's
                            // history is rebuilt from hList, so it keeps the same contents as the
                            // table.
                            ind = daTable.getSelectedRow();
                            if (ind != -1) {
                            SlowChangingAttribute sca = (SlowChangingAttribute) daList.get(ind);
                            sca.getHistoryAttributes().clear();
                            for (Iterator it = hList.iterator(); it.hasNext(); ) {
                                sca.addHistoryAttribute((ContainedObject) it.next());
                            }
                        }
                        }
                    }
                });
                htb.addSeparator();
                htb.add(bnHAdd);
                htb.add(bnHRemove);
            }
            // History buttons start disabled. They are enabled only once a descriptive attribute
            // of type TYPES[3] is selected or given that type.
            enableButtons(false);
            pnHK2.add(htb);
            pnHA.add(pnHK2, BorderLayout.NORTH);
            pnHA.add(scpHKey);
            pn.add(pnAtr, BorderLayout.NORTH);
            pn.add(pnHA);
            pnDA.add(pn);
            daPanel.add(pnDA);
        }
        return daPanel;
    }
    
    /**
     * bnHAdd and bnHRemove are created only in an editable dialog, so the isEditable() check keeps
     * these calls from reaching them when they are null.
     */
    private void enableButtons(boolean enable) {
        if (isEditable()) {
            bnHProperties.setEnabled(enable);
            bnHAdd.setEnabled(enable);
            bnHRemove.setEnabled(enable);
        }
    }
    
    /**
     * Builds the parent-key page over pkList. Its buttons are kept in fields so enableControls can
     * switch them with the value-based checkbox.
     */
    protected JPanel getParentKeyPanel() {
        if (pkPanel == null) {
            pkPanel = createPage(Messages.getString("LevelPropertiesDialogEx.ParentKey"));
            
            pkList = new ArrayList();
            pkTable = new JTable(new ParentKeyModel());
            pkTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double-click opens the property dialog of the chosen parent-key attribute. No
            // modality flag is set here, unlike the level-key page.
            pkTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int ind = pkTable.getSelectedRow();
                        if (ind > -1
                                && pkList.size() > 0
                                && ind < pkList.size()) {
                                ContainedObject co = (ContainedObject) pkList.get(ind);
                            co.showPropertyDialog();
                        }
                    }
                }
            });
            
            JScrollPane scpKey = new JScrollPane(pkTable);
            
            JPanel pnLk = new JPanel(new GridLayout(1, 2));
            GUIConfiguration gc = GUIConfiguration.getInstance();
            bnPKProperties = new JButton(gc.getIcon("EDIT_ICON",getPreferredIconSize()));
            bnPKProperties.setToolTipText(BTN_PROPERTIES);
            bnPKProperties.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int ind = pkTable.getSelectedRow();
                    if (ind > -1
                            && pkList.size() > 0
                            && ind < pkList.size()) {
                        ContainedObject co = (ContainedObject) pkList.get(ind);
                        co.showPropertyDialog();
                    }
                }
            });
            JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
            tb.setFloatable(false);
            tb.add(bnPKProperties);
            if (isEditable()) {
                bnPKAdd = new JButton(gc.getIcon("ADD_ICON",getPreferredIconSize()));
                bnPKAdd.setToolTipText(BTN_ADD);
                bnPKAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Like the level key, the parent key is picked from the entity selected
                        // in the combo, which may not yet be saved to the level.
                        ContainerObject cntObject = selectedLevelEntity();
                        // No selected entity means no dialog. selectedLevelEntity has already
                        // shown the message.
                        if (cntObject == null) {
                            return;
                        }
                        // The dialog changes pkList, and the table is then redrawn from it.
                        SelectAttributesDialog sad = new SelectAttributesDialog(
                                getAppView(), pkList, cntObject);
                        
                        sad.show();
                        pkTable.updateUI();
                    }
                });
                bnPKRemove = new JButton(gc.getIcon("REMOVE_ICON",getPreferredIconSize()));
                bnPKRemove.setToolTipText(BTN_REMOVE);
                bnPKRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int ind = pkTable.getSelectedRow();
                        if (ind != -1
                                && pkList.size() > 0
                                && ind < pkList.size()) {
                            pkList.remove(ind);
                            pkTable.updateUI();
                        }
                    }
                });
                tb.addSeparator();
                tb.add(bnPKAdd);
                tb.add(bnPKRemove);
            }
            pnLk.add(tb);
            JPanel pnLk2 = new JPanel(new BorderLayout());
            pnLk2.add(pnLk, BorderLayout.NORTH);
            pnLk2.add(scpKey);
            pkPanel.add(pnLk2);
        }
        return pkPanel;
    }
    
    /**
     * Builds the calculated-attributes page: a two-column table over calcAttrList, with add and
     * remove buttons only when editable.
     */
    protected JPanel getCalcAttributesPanel() {
        if (caPanel == null) {
            caPanel = createPage(Messages.getString("LevelPropertiesDialogEx.CalculatedAttributes"));
            
            calcAttrList = new ArrayList();
            caTable = new JTable(new ParametersModel());
            caTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scpCA = new JScrollPane(caTable);
            JPanel pnTb = new JPanel(new GridLayout(1, 2));
            GUIConfiguration gc = GUIConfiguration.getInstance();
            if (isEditable()) {
                JButton bnAdd = new JButton(gc.getIcon("ADD_ICON",getPreferredIconSize()));
                bnAdd.setToolTipText(BTN_ADD);
                bnAdd.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The new attribute is created through the level and appended to
                        // calcAttrList. setProperties later clears the level's calculated
                        // attributes and adds each entry of calcAttrList.
                        CalculatedAttribute ca = level.createCalculatedAttribute();
                        calcAttrList.add(ca);
                        caTable.updateUI();
                    }
                });
                JButton bnRemove = new JButton(gc.getIcon("REMOVE_ICON",getPreferredIconSize()));
                bnRemove.setToolTipText(BTN_REMOVE);
                bnRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int ind = caTable.getSelectedRow();
                        // Guards against no selection (-1) and a stale index beyond the list
                        // before removing.
                        if (ind != -1 && calcAttrList.size() > 0 && ind < calcAttrList.size()) {
                            calcAttrList.remove(ind);
                            caTable.updateUI();
                        }
                    }
                });
                JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
                tb.setFloatable(false);
                tb.add(bnAdd);
                tb.add(bnRemove);
                pnTb.add(tb);
            }
            JPanel pnCA2 = new JPanel(new BorderLayout());
            pnCA2.add(pnTb, BorderLayout.NORTH);
            pnCA2.add(scpCA);
            caPanel.add(pnCA2);
        }
        return caPanel;
    }
    
    /**
     * Builds the AW-attributes page: four fixed rows whose column 1 is edited with cbDescAttr.
     * setCBDescAttr keeps that combo's model in step with the descriptive attributes.
     */
    protected JPanel getOracleAWAttributesPanel() {
        if (oraAWPanel == null) {
            oraAWPanel = createPage(Messages.getString("LevelPropertiesDialogEx.OracleAWAttributes"));
            
            cbDescAttr = new JComboBox();
            
            oraAWTable = new JTable(new AWAttributesModel());
            TableColumnModel tcm = oraAWTable.getColumnModel();
            TableColumn tc = tcm.getColumn(1);
            tc.setCellEditor(new DefaultCellEditor(cbDescAttr));
            
            oraAWTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            oraAWTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double-click opens the dialog of the entity attribute held in that row's
                    // column 1. Empty slots (null) are skipped.
                    if (e.getClickCount() == 2) {
                        int ind = oraAWTable.getSelectedRow();
                        if (ind > -1
                                && daList.size() > 0
                                && ind < daList.size()) {
                                Attribute attr = (Attribute)
                                oraAWTable.getModel().getValueAt(ind, 1);
                                if (attr != null) {
                                    attr.showPropertyDialog();
                                }
                        }
                    }
                }
            });
            JScrollPane scpOra = new JScrollPane(oraAWTable);
            JPanel pnOra = new JPanel(new BorderLayout());
            pnOra.add(scpOra);
            oraAWPanel.add(pnOra);
        }
        return oraAWPanel;
    }
    
    /**
     * Builds the MS OLAP page with name-column and value-column combos that show up to 20 rows.
     * initProperties fills them and selects the level's current columns.
     */
    protected JPanel getMSOlapPanel() {
        if (olapPanel == null) {
            olapPanel = createPage(Messages.getString("LevelPropertiesDialogEx.MSOlap"));
            
            
            JPanel pnCols = new JPanel(new BorderLayout());
            JPanel pnTable = new JPanel(new GridLayout(0, 1, 10, 10));
            JLabel nameColumnLabel = new JLabel(LB_NAME_COLUMN);
            nameColumnLabel.setPreferredSize(getDefaultSize());
            cbNameColumn = new JLNComboBox();
            cbNameColumn.setMaximumRowCount(20);
            cbNameColumn.setPreferredSize(getDefaultSize());
            pnTable.add(createRow(nameColumnLabel, cbNameColumn));
            
            JLabel columnValueLabel = new JLabel(LB_VALUE_COLUMN);
            columnValueLabel.setPreferredSize(getDefaultSize());
            cbValueColumn = new JLNComboBox();
            cbValueColumn.setMaximumRowCount(20);
            cbValueColumn.setPreferredSize(getDefaultSize());
            pnTable.add(createRow(columnValueLabel, cbValueColumn));
            
            pnCols.add(pnTable, BorderLayout.NORTH);
            olapPanel.add(pnCols);
        }
        return olapPanel;
    }
    
    /**
     * Built on first call and reused, so later changes to the logical design are not picked up.
     * The leading null lets either OLAP column be left unset. Attributes come before attribute
     * views.
     */
    private List getOlapAttributes() {
        if (olapAttribues == null) {
            olapAttribues = new ArrayList();
            olapAttribues.add(null); // empty choice
            level.getDesign().getLogicalDesign().getAttributeSet().addAllElementsTo(olapAttribues);
            level.getDesign().getLogicalDesign().getAttributeViewSet().addAllElementsTo(olapAttribues);
        }
        return olapAttribues;
    }
    
    /**
     * Commits an open cell edit, if any, so the edited value is stored in the model before it is
     * read. getEditingRow and getEditingColumn are -1 when nothing is being edited.
     */
    private static void stopCellEditing(JTable table) {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if (col > -1 && row > -1) {
            TableCellEditor ce = table.getCellEditor(row, col);
            ce.stopCellEditing();
        }
    }
    
    /**
     * Fixed four-row view of currentOraAWAttr. Row 0 is short description, 1 long description, 2
     * time span and 3 time end. Column 0 shows a label and column 1 the chosen attribute.
     */
    class AWAttributesModel extends AbstractTableModel {
        String[] cNames = {
            Messages.getString("LevelPropertiesDialogEx.AWAttribute"),
            Messages.getString("LevelPropertiesDialogEx.EntityAttribute"),
        };
        
        public String getColumnName(int index) {
            return cNames[index];
        }
        
        public int getColumnCount() {
            return cNames.length;
        }
        
        public int getRowCount() {
            // Always four rows, one per AW slot, whatever the descriptive list holds.
            return 4;
        }
        
        public void dataChanged() {
            // Tells listening tables that all rows may have changed, so they redraw.
            fireTableDataChanged();
        }
        
        /**
         * Only column 1 can be edited, and only in an editable dialog. The labels in column 0 are
         * fixed.
         */
        public boolean isCellEditable(int row, int col) {
            if (!isEditable()) {
                return false;
            }
            return col == 1;
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
            Level.OraAWAttributes attrs = currentOraAWAttr;
            // For column 0 each valid row returns its label. Any other column falls through to the
            // attribute values, and a row outside 0 to 3 yields an empty string.
            if (columnIndex == 0) {
                switch (rowIndex) {
                    case 0 :
                        return Messages.getString("LevelPropertiesDialogEx.ShortDescription");
                    case 1 :
                        return Messages.getString("LevelPropertiesDialogEx.LongDescription");
                    case 2 :
                        return Messages.getString("LevelPropertiesDialogEx.TimeSpan");
                    case 3 :
                        return Messages.getString("LevelPropertiesDialogEx.TimeEnd");
                }
            }
            switch (rowIndex) {
                case 0 :
                    return attrs.shortDesc;
                case 1 :
                    return attrs.longDesc;
                case 2 :
                    return attrs.timeSpan;
                case 3 :
                    return attrs.timeEnd;
            }
            return "";
        }
        
        public void setValueAt(Object value, int row, int col) {
            // Non-null values that are not Attributes are ignored. null is accepted and clears the
            // slot, which is what the leading null in cbDescAttr is for. Example: choosing null in
            // row 2 sets timeSpan to null.
            if (value != null) {
                if ((value instanceof Attribute) == false) {
                    return;
                }
            }
            Level.OraAWAttributes attrs = currentOraAWAttr;
            if (col == 1 ) {
                switch (row) {
                    case 0 :    attrs.shortDesc = (Attribute) value;
                    break;
                    case 1 :     attrs.longDesc = (Attribute) value;
                    break;
                    case 2 :      attrs.timeSpan = (Attribute) value;
                    break;
                    case 3 :        attrs.timeEnd = (Attribute) value;
                    break;
                }
                
            }
        }
        
        
    }
    
    /**
     * Calculated-attribute rows: column 0 is the name and column 1 the expression, both edited as
     * Strings when the dialog is editable.
     */
    private class ParametersModel extends AbstractTableModel {
        
        public ParametersModel() {
        }
        
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
            return calcAttrList.size();
        }
        
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("LevelPropertiesDialogEx.CalculatedAttribute");
            } else {
                return Messages.getString("LevelPropertiesDialogEx.Expression");
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            return isEditable();
        }
        
        public Object getValueAt(int row, int col) {
            CalculatedAttribute ca = (CalculatedAttribute) calcAttrList.get(row);
            if (col == 0) {
                return ca.getName();
            }
            return ca.getFunction();
        }
        
        /**
         * Writes straight into the CalculatedAttribute in calcAttrList. The level sees the change
         * only after setProperties.
         */
        public void setValueAt(Object value, int row, int col) {
            CalculatedAttribute ca = (CalculatedAttribute) calcAttrList.get(row);
            if (col == 0) {
                ca.setName((String) value);
            } else if (col == 1) {
                ca.setFunction((String) value);
            }
            fireTableCellUpdated(row, col);
        }
    }
    
    /**
     * Read-only one-column view of pkList that shows each attribute's long name.
     */
    private class ParentKeyModel extends AbstractTableModel {
        
        public ParentKeyModel() {
        }
        
        public int getColumnCount() {
            return 1;
        }
        
        public int getRowCount() {
            return pkList.size();
        }
        
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("LevelPropertiesDialogEx.Attributes");
            } else {
                return "";
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
        
        public Object getValueAt(int row, int col) {
            ContainedObject compObject = (ContainedObject) pkList.get(row);
            if (col == 0) {
                return compObject.getLongName();
            }
            return new Integer(row * col);
        }
        
    }
    
    /**
     * Keeps the history pane in step with the selected descriptive attribute. Intermediate events
     * are skipped and the anchor index is used as the selected row.
     */
    public class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            int firstIndex = lsm.getAnchorSelectionIndex();
            if (firstIndex != -1) {
                SlowChangingAttribute sca = (SlowChangingAttribute) daList.get(firstIndex);
                // Only attributes of type TYPES[3] keep history. Selecting a row of any other type
                // empties that attribute's history list, empties hList and disables the history
                // buttons.
                if (sca.getType().equalsIgnoreCase(SlowChangingAttribute.TYPES[3])) {
                    updateHistoryElements(sca);
                    enableButtons(true);
                } else {
                    sca.getHistoryAttributes().clear();
                    hList.clear();
                    hTable.updateUI();
                    enableButtons(false);
                }
            } else {
                enableButtons(false);
            }
        }
    }
    
    /**
     * Read-only one-column view of hList that shows each history attribute's long name.
     */
    private class HistoryElementsModel extends AbstractTableModel {
        
        public HistoryElementsModel() {
        }
        
        public int getColumnCount() {
            return 1;
        }
        
        public int getRowCount() {
            return hList.size();
        }
        
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("LevelPropertiesDialogEx.Attributes");
            } else {
                return "";
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
        
        public Object getValueAt(int row, int col) {
            DesignObject compObject = (DesignObject) hList.get(row);
            if (col == 0) {
                return compObject.getLongName();
            }
            return new Integer(row * col);
        }
    }
    
    /**
     * Table over daList. Column 0 is the name, 1 the attribute's long name (read-only), 2 the
     * indexed flag and 3 the slow-changing type.
     */
    private class DescriptiveAttributesModel extends AbstractTableModel {
        
        public DescriptiveAttributesModel() {
        }
        
        public int getColumnCount() {
            return 4;
        }
        
        public int getRowCount() {
            return daList.size();
        }
        
        public String getColumnName(int col) {
            if (col == 1) {
                return Messages.getString("LevelPropertiesDialogEx.Attribute");
            } else if (col == 0) {
                return Messages.getString("LevelPropertiesDialogEx.Name");
            } else if (col == 2) {
                return Messages.getString("LevelPropertiesDialogEx.Indexed");
            } else if (col == 3) {
                return Messages.getString("LevelPropertiesDialogEx.SlowChanging");
            } else {
                return "";
            }
        }
        
        /**
         * Every column except the attribute's long name can be edited in an editable dialog.
         */
        public boolean isCellEditable(int row, int col) {
            if (!isEditable()) {
                return false;
            }
            return col != 1;
        }
        
        public Class getColumnClass(int col) {
            // Reporting Boolean for column 2 makes the table show and edit that column as a
            // checkbox.
            if (col == 2) {
                return Boolean.class;
            }
            return getValueAt(0, col).getClass();
        }
        
        public void setValueAt(Object value, int row, int col) {
            // The name is stored only when the editor returns a String. Column 2 likewise accepts
            // only a Boolean.
            if (col == 0 && value instanceof String) {
                ((SlowChangingAttribute) daList.get(row)).setName((String) value);
            } else if (col == 3) {
                SlowChangingAttribute sca = (SlowChangingAttribute) daList.get(row);
                // After the type changes, the history pane follows the same rule as
                // SelectionListener. Example: switching a row from TYPES[3] to another type clears
                // that attribute's history attributes and empties the history table.
                sca.setType(String.valueOf(value));
                if (sca.getType().equalsIgnoreCase(SlowChangingAttribute.TYPES[3])) {
                    updateHistoryElements(sca);
                    enableButtons(true);
                } else {
                    sca.getHistoryAttributes().clear();
                    hList.clear();
                    hTable.updateUI();
                    enableButtons(false);
                }
            } else if (col == 2 && value instanceof Boolean) {
                ((SlowChangingAttribute) daList.get(row)).setIndexed(((Boolean) value).booleanValue());
            }
        }
        
        public Object getValueAt(int row, int col) {
            SlowChangingAttribute sca = (SlowChangingAttribute) daList.get(row);
            if (col == 1) {
                return sca.getAttribute().getLongName();
            } else if (col == 0) {
                return sca.getName();
            } else if (col == 3) {
                return sca.getType();
            }
            // Column 2 falls through to here and returns the indexed flag as a Boolean.
            return new Boolean(sca.isIndexed());
        }
    }
    
    /**
     * Read-only one-column view of lkList that shows each key attribute's long name.
     */
    private class LevelKeyModel extends AbstractTableModel {
        
        public LevelKeyModel() {
        }
        
        public int getColumnCount() {
            return 1;
        }
        
        public int getRowCount() {
            return lkList.size();
        }
        
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("LevelPropertiesDialogEx.Attributes");
            } else {
                return "";
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
        
        public Object getValueAt(int row, int col) {
            ContainedObject compObject = (ContainedObject) lkList.get(row);
            if (col == 0) {
                return compObject.getLongName();
            }
            return new Integer(row * col);
        }
        
    }
    
}
