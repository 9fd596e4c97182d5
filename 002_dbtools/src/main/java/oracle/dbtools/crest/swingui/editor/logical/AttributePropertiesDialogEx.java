/*
 * Provides the properties dialog for one logical-model attribute, adding attribute pages to the
 * base logical-object dialog: general fields, default value and constraints, permitted subtypes,
 * impact analysis and others. initProperties copies the attribute's values into the widgets, and
 * setProperties writes them back, translating display strings to internal ones where needed. The
 * datatype, check-constraint, ranges and value-list editors change the attribute directly while
 * the dialog is open, and listeners keep the widgets in step. The fields currentST, subTypes and
 * permittedTypes are shared by the datatype button, the subtype table model, initProperties and
 * setProperties. initProperties needs the widgets made by initGeneral, getConstraintPanel and
 * getPermittedSubtypesPanel, so those must run before it.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.impact.ImpA_Attribute;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeCaseType;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeMaxNameLength;
import oracle.dbtools.crest.model.designrules.logical.DRAttributeValidCharacters;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.domains.AVTEditor;
import oracle.dbtools.crest.swingui.admin.domains.CECheckConstraint;
import oracle.dbtools.crest.swingui.admin.domains.ValueListEditorEx;
import oracle.dbtools.crest.swingui.editor.DatatypeDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.LogicalTypeDialog;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.OSEnvironment;

/**
 * Attribute properties editor.
 * 
 */
public class AttributePropertiesDialogEx extends LogicalObjectPropertiesDialog
{
    /**
     * The empty string is the blank first entry of the default-value combo, the text used to clear
     * the formula description, and the fallback header and cell value in the subtype table.
     */
    private static final String EMPTY_VALUE = ""; //$NON-NLS-1$
    private Attribute attribute;
    private JTextField tfSynonym;
    private JTextField tfAbbreviation;
    private JTextField tfLongName;
    private JCheckBox chAllowNulls;
    private JButton bnDataType;
    private JComboBox cbScope;
    private JComboBox cbTypeSubstitution;
    private JTextField tfEntity;
    private JTextField tfConstraintName;
    private JComboBox cbDefaultValue;
    private JTextField tfDefaultValue;
    private JComboBox cbSourceType;
    private JTextField tfFormulaDesc;
    /**
     * Holds the subtypes ticked in the table. getPermittedSubtypesPanel creates it, initProperties
     * seeds it from the attribute, and setProperties copies it back into the attribute's own list.
     */
    private List permittedTypes;
    /**
     * Holds the structured type that subTypes was loaded from. After the datatype dialog closes,
     * an identity comparison with it decides whether the subtype list must be reloaded.
     */
    private StructuredType currentST = null;
    /**
     * Holds the datatype and reference flag for which the scope combo was last filled.
     * DatatypeListener compares against these two values so it can skip refilling.
     */
    private Object scopeDataType = null;
    private boolean scopeReference = false;
    /**
     * Holds the rows of the permitted-subtypes table in order: row i of the table is element i of
     * this list.
     */
    private List subTypes;
    private JPanel pnLevels;
    private JTable lTable;
    private static final String VIEW_EDIT = Messages.getString("AttributePropertiesDialogEx.ViewEdit"); //$NON-NLS-1$
    private JTextField tfSource;
    private JTree tree;
    /**
     * Passed unchanged to DatatypeDialog and LogicalTypeDialog when the datatype buttons are
     * clicked.
     */
    private boolean usePreferredList = false;
    
    private JPanel pnConstraint;
    private JCheckBox chUseDomainConstraints;
    private JButton btnConstraint;
    private JButton btnAVT;
    private JButton btnValueList;
    
    /**
     * Both editors are created on the first button click and then reused for later clicks while
     * the dialog lives.
     */
    private CECheckConstraint checkEditor = null;
    private ValueListEditorEx valuesEditor = null;
    
    /**
     * Built lazily by getLabelDefaultSize as 200 by 20 and shared by every label on the constraint
     * page.
     */
    private Dimension labelSize = null;

    /**
     * Creates attribute properties editor.
     * 
     * @param parent application view
     * @param object  attribute instance
     * @param usePreferredList  true if "Preffered List" is used
     */
    public AttributePropertiesDialogEx(ApplicationView parent, DesignObject object, boolean usePreferredList)
    {
        // The superclass is constructed first, and then initGeneral adds the attribute-specific
        // rows to the general page.
        super(parent, object);
        this.usePreferredList = usePreferredList;
        initGeneral();
    }

    /**
     * Creates attribute properties editor with the specified owner.
     * 
     * @param owner  the owner dialog from which the dialog is displayed
     * @param parent application view
     * @param object  attribute instance
     * @param usePreferredList  true if "Preffered List" is used
     */
    public AttributePropertiesDialogEx(Dialog owner, ApplicationView parent, DesignObject object, boolean usePreferredList)
    {
        // Same as the other constructor, but the dialog is owned by another dialog.
        super(owner, parent, object);
        this.usePreferredList = usePreferredList;
        initGeneral();
    }

    public String getCaption()
    {
        return Messages.getString("AttributePropertiesDialogEx.AttributeProperties"); //$NON-NLS-1$
    }

    protected int getMinimumWidth()
    {
        // On macOS the dialog is 20 pixels wider, 650 instead of 630.
        return OSEnvironment.isMacOS() ? 650 : 630;
    }

    protected int getMinimumHeight()
    {
        // On macOS the dialog is 60 pixels taller, 580 instead of 520.
        return OSEnvironment.isMacOS() ? 580 : 520;
    }

    /**
     * Fills every widget from the attribute. Any other design object is ignored, and the attribute
     * field is then left as it was.
     */
    public void initProperties(DesignObject object)
    {
        if (object instanceof Attribute)
        {
            attribute = (Attribute)object;
            initDefaults();

            // The name field is locked only when the attribute is a foreign-key attribute and the
            // application setting to keep foreign-key names synchronized is on. Either condition
            // alone leaves the name editable.
            boolean keepFKNamesSynchronized = getAppView().getSettings().isKeepFKNamesSynchronized();
            if (attribute.isFKAttribute() && keepFKNamesSynchronized)
            {
                tfName.setEnabled(false);
            }
            tfSynonym.setText(attribute.getSynonym());
            tfAbbreviation.setText(attribute.getPreferredAbbreviation());
            tfLongName.setText(attribute.getLongName());
            chAllowNulls.setSelected(attribute.getNullsAllowed());
            // Primary-key, unique and foreign-key attributes show their nulls flag but cannot
            // change it. setProperties still writes the checkbox back, but the value is the one
            // loaded here.
            if (attribute.isPKElement() || attribute.isUnique() || attribute.isFKAttribute())
            {
                chAllowNulls.setEnabled(false);
            }
            // The datatype button works only when the dialog is editable and the owning
            // container's isBST flag is false.
            bnDataType.setEnabled(isEditable() && !attribute.getContainer().isBST());
            bnDataType.setText(attribute.getGenericDatatypeString());
            tfEntity.setText(attribute.getContainer().getName());
            tfConstraintName.setText(attribute.getConstraintName());

            // Picks either the combo or the text field for the default value, depending on whether
            // a value list exists.
            setDefaultValueUI();
            
            chUseDomainConstraints.setSelected(attribute.getUseDomainConstraints());
            // The combo shows display strings. The stored internal source type is mapped to its
            // display form before selection, and setProperties maps it back the other way.
            fillComboItems(ContainedObject.SOURCE_TYPE_STATES_DISPLAY, cbSourceType, false);
            String sourceType = translate(attribute.getSourceType(), ContainedObject.SOURCE_TYPE_STATES_INTERNAL, ContainedObject.SOURCE_TYPE_STATES_DISPLAY);
            cbSourceType.setSelectedItem(sourceType);

            // When the source type is neither derived nor aggregate, the formula field is disabled
            // and cleared. setProperties then stores that empty string as the formula description.
            if (sourceType != null && (sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED)
                    || sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE)))
            {
                tfFormulaDesc.setEnabled(true);
                tfFormulaDesc.setText(attribute.getFormulaDesc());
            }
            else
            {
                tfFormulaDesc.setEnabled(false);
                tfFormulaDesc.setText(EMPTY_VALUE);
            }
            
            // DatatypeListener refills the list the same way, but only when the datatype changes.
            fillScope();
            // Scope can be chosen only for reference attributes. The datatype and reference flag
            // recorded next let DatatypeListener skip a refill while they stay the same.
            cbScope.setEnabled(attribute.isReference());
            scopeDataType = attribute.getDataType();
            scopeReference = attribute.isReference();
            tfSource.setText(attribute.getSource());
           
         // set the type substitution value before checking out if it should be enabled
            if (attribute.isAllowSubtypeSubstitution())
            {
                // The selection is set before the enabled state below, so a disabled combo still
                // shows the stored substitution mode.
                if (attribute.isRestrictedTypeSubstitution())
                {
                    cbTypeSubstitution.setSelectedItem("RESTRICTED"); //$NON-NLS-1$
                }
                else
                {
                    cbTypeSubstitution.setSelectedItem("ALL"); //$NON-NLS-1$
                }
            }
            else
            {
                cbTypeSubstitution.setSelectedItem("NONE"); //$NON-NLS-1$
            }
            
            // Subtype substitution and the subtype table apply only to a structured type used by
            // value, not by reference. For any other type the table keeps the empty subTypes list
            // made in getPermittedSubtypesPanel.
            if (attribute.getDataType() instanceof StructuredType && !attribute.isReference())
            {
                cbTypeSubstitution.setEnabled(true);
                currentST = (StructuredType)attribute.getDataType();
                // Adds to the current contents of permittedTypes, which start out empty from
                // getPermittedSubtypesPanel.
                permittedTypes.addAll(attribute.getPermittedSubTypes());
                subTypes = currentST.getAllInstantiableSubTypes(true);
            }
            else
            {
                cbTypeSubstitution.setEnabled(false);
            }
            
            // The button shows the default label until a check constraint exists. It then reads
            // View/Edit, or View when the dialog is read-only.
            if (attribute.getCheck() != null)
            {
                btnConstraint.setText((isEditable() ? VIEW_EDIT : Messages.getString("AttributePropertiesDialogEx.View"))); //$NON-NLS-1$
            }
            // While domain constraints are used, the attribute's own constraint editors are all
            // disabled. The checkbox listener in getConstraintPanel applies the same rule when the
            // box is toggled.
            btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
            btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
            btnValueList.setEnabled(!chUseDomainConstraints.isSelected());

            
            initMeasurements();
            initChangeRequests();
            initResponsibleParties();
            initDocuments();
            // Rebuilds the dynamic-property rows from the attribute's name/value pairs, replacing
            // any earlier rows, and then refreshes the table.
            dynamicPropertiesList.clear();
            for (final Iterator iterator = attribute.getPropertyNames(); iterator.hasNext();)
            {
                final String propName = (String)iterator.next();
                final String propValue = attribute.getProperty(propName);
                final DynamicProperty property = new DynamicProperty(propName, propValue);
                dynamicPropertiesList.add(property);
            }
            dynamicPropertiesTable.updateUI();
            
        }
    }

    /**
     * Writes every widget back into the attribute, and then cleans up and runs the naming design
     * rules.
     */
    protected void setProperties()
    {
        attribute.setName(tfName.getText());
        attribute.setComment(taComments.getText());
        attribute.setCommentInRDBMS(taCommentsInRDBMS.getText());
        attribute.setNotes(taNotes.getText());
        attribute.setConstraintName(tfConstraintName.getText());
        // Whichever default-value widget is visible is the one read. When the combo is used and
        // its blank first entry is selected, the default becomes the empty string.
        if (cbDefaultValue.isVisible())
        {
            attribute.setDefaultValue((String)cbDefaultValue.getSelectedItem());
        }
        else
        {
            attribute.setDefaultValue(tfDefaultValue.getText());
        }
        attribute.setSynonym(tfSynonym.getText());
        attribute.setNullsAllowed(chAllowNulls.isSelected());
        attribute.setPreferredAbbreviation(tfAbbreviation.getText());
        attribute.setUseDomainConstraints(chUseDomainConstraints.isSelected());
        attribute.setSourceType(translate((String)cbSourceType.getSelectedItem(), ContainedObject.SOURCE_TYPE_STATES_DISPLAY, ContainedObject.SOURCE_TYPE_STATES_INTERNAL));
        attribute.setFormulaDesc(tfFormulaDesc.getText());
        // The null entry added by fillScope clears the scope. Any other entry is an entity whose
        // object ID becomes the scope ID.
        if (cbScope.getSelectedItem() != null)
        {
            attribute.setScopeId(((ContainerObject)cbScope.getSelectedItem()).getObjectID());
        }
        else
        {
            attribute.setScopeId(null);
        }
        
        // set the typeSubstitution value to the model
        String selection = (String)cbTypeSubstitution.getSelectedItem();
        // Maps the combo text to the two model flags, the reverse of initProperties. NONE clears
        // both flags, ALL allows substitution without restriction, and any other selection, such
        // as RESTRICTED, sets both flags.
        if ("NONE".equals(selection)) //$NON-NLS-1$
        {
            attribute.setAllowSubtypeSubstitution(false);
            attribute.setRestrictedTypeSubstitution(false);
        }
        else if ("ALL".equals(selection)) //$NON-NLS-1$
        {
            attribute.setRestrictedTypeSubstitution(false);
            attribute.setAllowSubtypeSubstitution(true);
        }
        else
        {
            attribute.setRestrictedTypeSubstitution(true);
            attribute.setAllowSubtypeSubstitution(true);
        }
        
        // The constraint and value-list buttons create empty objects on first click. Any that are
        // still empty are removed here, so the attribute is left without them.
        if (attribute.getCheck() != null && attribute.getCheck().isEmpty())
        {
            attribute.setCheck(null);
        }
        if (attribute.getValueList() != null && attribute.getValueList().isEmpty())
        {
            attribute.setValueList(null);
        }
        // The label changes to View/Edit once a check constraint survives the cleanup above.
        if (attribute.getCheck() != null)
        {
            btnConstraint.setText(VIEW_EDIT);
        }
        
        attribute.setSource(tfSource.getText());
       
        // The attribute's own permitted-subtype list is edited in place: it is cleared, then
        // refilled from the table's selections.
        List permitted = attribute.getPermittedSubTypes(); 
        permitted.clear();
        permitted.addAll(permittedTypes);

        

        setEngineering();
        setMeasurements();
        setChangeRequests();
        setResponsibleParties();
        setDocuments();
        // turn off data entry mode - otherwise the value that is being edited
        // (name in this case) will not be picked up:
        stopCellEditing(dynamicPropertiesTable);
        // All properties are cleared first, so names deleted from the table are dropped rather
        // than kept.
        attribute.clearProperties();
        for (final DynamicProperty dp : dynamicPropertiesList)
        {
            attribute.setProperty(dp.getName(), dp.getValue());
        }

        // The long-name field is read-only, so it is reloaded from the attribute after the new
        // name has been stored.
        tfLongName.setText(attribute.getLongName());
        
        // check naming options when attribute dialog is closed or options are applied
        checkNamingOptions();
        
        // Redraws the current diagram so the changed attribute appears there at once.
        repaintCurrentDiagram();
    }
    
    /**
     * Runs three naming rules on the attribute, in this order: maximum name length, case type and
     * valid characters.
     */
    protected void checkNamingOptions()
    {
    	//checking for attribute naming options
    	checkDesignRule(new DRAttributeMaxNameLength(), attribute);
    	checkDesignRule(new DRAttributeCaseType(), attribute);
    	checkDesignRule(new DRAttributeValidCharacters(), attribute);
    }

    /**
     * Sets the order of the pages in the navigation tree. getImpactAnalysisPanel builds a new page
     * and tree on each call, unlike the lazily cached constraint and subtype pages.
     */
    protected void initTree(DefaultMutableTreeNode root)
    {
        addToTree(root, getGeneralPanel());
        addToTree(root, getConstraintPanel());
        addToTree(root, getPermittedSubtypesPanel());
        addToTree(root, getEngineeringPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getCommentsInRDBMSPanel());
        addToTree(root, getNotesPanel());
        addToTree(root, getImpactAnalysisPanel());
        addToTree(root, getMeasurementsPanel());
        addToTree(root, getChangeRequestsPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }
    
    protected String getHelpIndex()
    {
        return "ATTRIBUTE_PROPERTIES_DIALOG";
    }

    /**
     * Builds the attribute rows of the general page. Rows are appended in the order created, which
     * is the order shown, and the long-name and entity fields are read-only.
     */
    private void initGeneral()
    {
        JLabel l1 = new JLabel(LB_SYNOMYM);
        l1.setPreferredSize(getDefaultSize());
        tfSynonym = new JTextField();
        tfSynonym.setPreferredSize(getDefaultSize());
        JPanel row = createRow(l1, tfSynonym);
        addRowToGeneralPanel(row);
        
        JLabel l2 = new JLabel(LB_PREF_ABBREVIATION);
        l2.setPreferredSize(getDefaultSize());
        tfAbbreviation = new JTextField();
        tfAbbreviation.setPreferredSize(getDefaultSize());
        row = createRow(l2, tfAbbreviation);
        addRowToGeneralPanel(row);

        JLabel l3 = new JLabel(LB_LONG_NAME);
        l3.setPreferredSize(getDefaultSize());
        tfLongName = new JTextField();
        tfLongName.setPreferredSize(getDefaultSize());
        tfLongName.setEditable(false);
        row = createRow(l3, tfLongName);
        addRowToGeneralPanel(row);

        JLabel l4 = new JLabel(LB_ALLOW_NULLS);
        l4.setPreferredSize(getDefaultSize());
        chAllowNulls = new JCheckBox();
        chAllowNulls.setPreferredSize(getDefaultSize());
        row = createRow(l4, chAllowNulls);
        addRowToGeneralPanel(row);
        
        JLabel l5 = new JLabel(LB_DATA_TYPE);
        l5.setPreferredSize(getDefaultSize());
        bnDataType = new JButton();
        // The datatype button is 80 pixels wider than a normal field and 20 pixels high, leaving
        // room for long type strings.
        bnDataType.setPreferredSize(new Dimension(FIELD_WIDTH + 80, 20));
        bnDataType.setEnabled(isEditable());
        bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
        bnDataType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                // The dialog edits the attribute's datatype directly and is given the button, and
                // the code below runs after showDialog returns.
                DatatypeDialog dlg = new DatatypeDialog(AttributePropertiesDialogEx.this, 
                                                      getAppView(), 
                                                      attribute, 
                                                      bnDataType);
                dlg.initProperties(usePreferredList);
                dlg.showDialog();
                
                // After the datatype dialog closes, a different non-reference structured type
                // reloads the subtype list and drops the old permitted subtypes, and the same one
                // keeps both. A type that is not structured, or a reference, empties both lists.
                // The table is refreshed in every case.
                if (attribute.getDataType() instanceof StructuredType && !attribute.isReference())
                {
                    if (attribute.getDataType() != currentST)
                    {
                        currentST = (StructuredType)attribute.getDataType();
                        subTypes = currentST.getAllInstantiableSubTypes(true);
                        permittedTypes.clear();
                    }
                }
                else
                {
                    currentST = null;
                    subTypes = new ArrayList();
                    permittedTypes.clear();
                }
                ((AbstractTableModel)lTable.getModel()).fireTableDataChanged();
                
                // Shows the datatype string again, since the dialog may have changed the type.
                bnDataType.setText(attribute.getGenericDatatypeString());
            }
        });
        // A JButton fires change events on model changes such as rollover, press and arming, not
        // only on datatype changes. DatatypeListener therefore compares against the recorded
        // datatype before it refills the scope.
        bnDataType.addChangeListener(new DatatypeListener());
        JPanel panel = createRow(l5, bnDataType);
        
        // Opens the properties of whatever object the attribute's datatype refers to.
        JButton button = new JButton("..."); //$NON-NLS-1$
        button.setToolTipText(Messages.getString("AttributePropertiesDialogEx.DatatypeProperties")); //$NON-NLS-1$
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
                // use kinds: 0 domain, 1 logical type, 2 distinct, 3 structured, 4 collection
                DesignObject datatypeObject = null;
                // Only uses 0, 2, 3 and 4 set datatypeObject. For use 1 it stays null and the
                // logical-type branch below handles it, and for any other use value only the
                // button text is refreshed.
                if (attribute.getUse() == 0)
                {
                    datatypeObject = attribute.getDomain();
                }
                else
                if (attribute.getUse() == 2)
                {
                    datatypeObject = attribute.getDistinctType();
                }
                else
                if (attribute.getUse() == 3)
                {
                    datatypeObject = attribute.getStructuredType();
                }
                else
                if (attribute.getUse() == 4)
                {
                    datatypeObject = attribute.getCollectionType();
                }
                if (datatypeObject != null)
                {
                    // The type's property dialog inherits the attribute's showModal setting before
                    // it is shown.
                    datatypeObject.showModal = attribute.showModal;
                    datatypeObject.showPropertyDialog();
                }
                else
                if (attribute.getUse() == 1)
                {
                	LogicalTypeDialog logicalTypeDlg;
                    // When the dialog is read-only, LogicalTypeDialog is built without the
                    // datatype button. When it is editable, the button is passed in so the type
                    // can be changed. Both use the name of the selected RDBMS type.
                    if (!isEditable())
                    {
                        logicalTypeDlg = new LogicalTypeDialog(getAppView(),
                        		                               attribute,
								                               attribute.getSelectedRDBMSType().getName(),
                        		                               usePreferredList);

                        
                    }
                    else
                    {
                    	logicalTypeDlg = new LogicalTypeDialog(getAppView(),
                                                               attribute,
                                                               bnDataType,
                                                               attribute.getSelectedRDBMSType().getName(),
                                                               usePreferredList);

                    }
                    logicalTypeDlg.setVisible(true);
                }
                // Reloads the button label after either branch, because a property dialog may have
                // changed the type's name or definition.
                bnDataType.setText(attribute.getGenericDatatypeString());
            }
        });
        row = createRow(panel, button, true);
        addRowToGeneralPanel(row);
        
        JLabel l6 = new JLabel(LB_ENTITY);
        l6.setPreferredSize(getDefaultSize());
        tfEntity = new JTextField();
        tfEntity.setPreferredSize(getDefaultSize());
        tfEntity.setEditable(false);
        row = createRow(l6, tfEntity);
        addRowToGeneralPanel(row);

        JLabel l7 = new JLabel(LB_SOURCE_NAME);
        l7.setPreferredSize(getDefaultSize());
        tfSource = new JTextField();
        tfSource.setPreferredSize(getDefaultSize());
        row = createRow(l7, tfSource);
        addRowToGeneralPanel(row);
        
        JLabel l10 = new JLabel(LB_SOURCE_TYPE);
        l10.setPreferredSize(getDefaultSize());
        cbSourceType = new JComboBox();
        cbSourceType.setPreferredSize(getDefaultSize());
        // Shows at most 8 entries before the drop-down list scrolls.
        cbSourceType.setMaximumRowCount(8);
        // Enables or disables the formula field whenever the source type changes, using the same
        // rule as initProperties.
        cbSourceType.addActionListener(new SourceTypeListener());
        row = createRow(l10, cbSourceType);
        addRowToGeneralPanel(row);

        JLabel l11 = new JLabel(LB_FORMULA_DESC);
        l11.setPreferredSize(getDefaultSize());
        tfFormulaDesc = new JTextField();
        tfFormulaDesc.setPreferredSize(getDefaultSize());
        row = createRow(l11, tfFormulaDesc);
        addRowToGeneralPanel(row);

        JLabel l8 = new JLabel(LB_SCOPE);
        l8.setPreferredSize(getDefaultSize());
        cbScope = new JComboBox();
        cbScope.setPreferredSize(getDefaultSize());
        cbScope.setMaximumRowCount(8);
        row = createRow(l8, cbScope);
        addRowToGeneralPanel(row);
        
        JLabel l9 = new JLabel(LB_SUBTYPE_SUBSTITUTION);
        l9.setPreferredSize(getDefaultSize());
        // The options come from SUBST_OPTIONS. initProperties selects them by the strings NONE,
        // ALL and RESTRICTED, so those strings must be among the options.
        cbTypeSubstitution = new JComboBox(ContainedObjectWithDomain.SUBST_OPTIONS);
        cbTypeSubstitution.setPreferredSize(getDefaultSize());
        row = createRow(l9, cbTypeSubstitution);
        addRowToGeneralPanel(row);
    }

    /**
     * Builds the permitted-subtypes page once and returns the cached page afterwards. It also
     * creates the permittedTypes and subTypes lists, which initProperties and the datatype button
     * expect to exist.
     */
    protected JPanel getPermittedSubtypesPanel()
    {
        if (pnLevels == null)
        {
            pnLevels = createPage(Messages.getString("AttributePropertiesDialogEx.PermittedSubtypes")); //$NON-NLS-1$
            
            permittedTypes = new ArrayList();
            subTypes = new ArrayList();
            lTable = new JTable(new DataModel());
            lTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lTable.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent mouseEvent)
                {
                    // A double-click opens the property dialog of the selected subtype. The row is
                    // checked against subTypes, so a click with no selection, or with an
                    // out-of-range row, does nothing.
                    if (mouseEvent.getClickCount() == 2)
                    {
                        int row = lTable.getSelectedRow();
                        if (row != -1 && subTypes.size() > 0 && row < subTypes.size())
                        {
                            DesignObject object = (DesignObject)subTypes.get(row);
                            object.showPropertyDialog();
                        }
                    }
                }
            });
            JScrollPane sp = new JScrollPane(lTable);
            
            // The grid has room for two cells, and only the toolbar is placed in it.
            JPanel controlPanel = new JPanel(new GridLayout(1, 2));
            GUIConfiguration cfg = GUIConfiguration.getInstance();
            JButton pr = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize()));
            pr.setToolTipText(BTN_PROPERTIES);
            pr.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Performs the same bounds check and action as the double-click handler, for
                    // the edit button.
                    int row = lTable.getSelectedRow();
                    if (row != -1 && subTypes.size() > 0 && row < subTypes.size())
                    {
                        DesignObject object = (DesignObject)subTypes.get(row);
                        object.showPropertyDialog();
                    }
                }
            });
            
            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            toolBar.add(pr);
            controlPanel.add(toolBar);
            
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(controlPanel, BorderLayout.NORTH);
            panel.add(sp);
            pnLevels.add(panel);
        }
        
        return pnLevels;
    }
    
    /**
     * Creates the shared 200 by 20 label size on first use.
     */
    private Dimension getLabelDefaultSize() {
    	if (labelSize == null) {
    		labelSize = new Dimension(200, 20);
    	}
    	return labelSize;    	
    }

    /**
     * Builds the default-value and constraint page once and returns the cached page afterwards.
     */
    protected JPanel getConstraintPanel()
    {
        if (pnConstraint == null)
        {
            pnConstraint = createPage(Messages.getString("AttributePropertiesDialogEx.DefaultAndConstraint")); //$NON-NLS-1$
            JPanel panel = new JPanel(new BorderLayout());
            
            // Uses one column with any number of rows and 10-pixel gaps between them.
            JPanel pn = new JPanel(new GridLayout(0, 1, 10, 10));
            
            JLabel lb1 = new JLabel(Messages.getString("AttributePropertiesDialogEx.ConstraintName")); //$NON-NLS-1$
            lb1.setPreferredSize(getLabelDefaultSize());
            tfConstraintName = new JTextField();
            tfConstraintName.setPreferredSize(getDefaultSize());
            JPanel row = createRow(lb1, tfConstraintName);
            pn.add(row);
            
            JLabel l9 = new JLabel(LB_DEFAULT_VALUE);
            l9.setPreferredSize(getLabelDefaultSize());
            
            JPanel panel2 = new JPanel();
            // OverlayLayout stacks the combo and the text field in the same place. Only one of
            // them is visible at a time, and setDefaultValueUI switches between them.
            panel2.setLayout(new OverlayLayout(panel2));
            cbDefaultValue = new JComboBox();
            cbDefaultValue.setPreferredSize(getDefaultSize());
            cbDefaultValue.setVisible(false);
            panel2.add(cbDefaultValue);
            tfDefaultValue = new JTextField();
            tfDefaultValue.setPreferredSize(getDefaultSize());
            tfDefaultValue.setVisible(true);
            panel2.add(tfDefaultValue);
            
            row = createRow(l9, panel2);
            pn.add(row);
            
            JLabel lb2 = new JLabel(LB_USE_DOMAIN_CONSTRAINTS);
            lb2.setPreferredSize(getLabelDefaultSize());
            chUseDomainConstraints = new JCheckBox();
            chUseDomainConstraints.setPreferredSize(getDefaultSize());
            chUseDomainConstraints.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Checking the box disables the three editors and removes the attribute's
                    // check constraint at once, without waiting for Apply. Unchecking it only
                    // re-enables the editors.
                    btnConstraint.setEnabled(!chUseDomainConstraints.isSelected());
                    btnAVT.setEnabled(!chUseDomainConstraints.isSelected());
                    btnValueList.setEnabled(!chUseDomainConstraints.isSelected());
                    
                    if (chUseDomainConstraints.isSelected())
                    {
                        attribute.setCheck(null);
                    }
                }
            });
            row = createRow(lb2, chUseDomainConstraints);
            pn.add(row);
            
            
            JLabel lb3 = new JLabel(LB_CONSTRAINT);
            lb3.setPreferredSize(getLabelDefaultSize());
            btnConstraint = new JButton();
            btnConstraint.setHorizontalAlignment(SwingConstants.CENTER);
            btnConstraint.setPreferredSize(getDefaultSize());
            btnConstraint.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The button is enabled only while the domain checkbox is clear, so turning
                    // off domain constraints here matches the checkbox.
                    attribute.setUseDomainConstraints(false);
                    // An empty check constraint is created on first use and given the attribute's
                    // design if it has none. If it is still empty, setProperties or onCancel
                    // removes it again.
                    if (attribute.getCheck() == null)
                    {
                        CheckConstraint cc = new CheckConstraint();
                        attribute.setCheck(cc);
                    }
                    if (attribute.getCheck().getDesign() == null)
                    {
                        attribute.getCheck().setDesign(attribute.getDesign());
                    }
                    // The editor is made once and reused, and it is read-only when this dialog is
                    // not editable.
                    if (checkEditor == null)
                    {
                        checkEditor = new CECheckConstraint(AttributePropertiesDialogEx.this,
                                                                                    getAppView(),
                                                                                    !isEditable());
                    }
                    checkEditor.configureEditComponentFor(attribute.getCheck());
                    checkEditor.doEditing(attribute.getCheck());
                }
            });
            row = createRow(lb3, btnConstraint);
            pn.add(row);
            
            JLabel lb4 = new JLabel(LB_RANGES);
            lb4.setPreferredSize(getLabelDefaultSize());
            btnAVT = new JButton(LB_VALUES);
            btnAVT.setPreferredSize(getDefaultSize());
            btnAVT.setHorizontalAlignment(SwingConstants.CENTER);
            btnAVT.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    attribute.setUseDomainConstraints(false);
                    // A new ranges editor is built on each click and configured with the
                    // attribute's logical datatype.
                    AVTEditor ed = new AVTEditor(AttributePropertiesDialogEx.this,
                            !isEditable());
                    ed.configureEditComponentFor(attribute, attribute.getLogicalDatatype());
                    ed.doEditing(attribute);
                }
            });
            row = createRow(lb4, btnAVT);
            pn.add(row);
            
            JLabel lb5 = new JLabel(LB_VALUE_LIST);
            lb5.setPreferredSize(getLabelDefaultSize());
            btnValueList = new JButton(LB_VALUES);
            btnValueList.setPreferredSize(getDefaultSize());
            btnValueList.setHorizontalAlignment(SwingConstants.CENTER);
            btnValueList.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    attribute.setUseDomainConstraints(false);
                    
                    // An empty value list is created when missing, and setProperties drops it if
                    // it is still empty. onApply rebuilds the default-value widget so new values
                    // appear in the combo.
                    if (attribute.getValueList() == null)
                    {
                        ConstraintEnumeration ce = new ConstraintEnumeration();
                        attribute.setValueList(ce);
                    }
                    if (valuesEditor == null)
                    {
                        valuesEditor = new ValueListEditorEx(AttributePropertiesDialogEx.this,
                                                                                    !isEditable());
                    }
                    valuesEditor.configureEditComponentFor(attribute.getValueList());
                    valuesEditor.doEditing(attribute);
                }
            });
            row = createRow(lb5, btnValueList);
            pn.add(row);
            
            
            panel.add(pn, BorderLayout.NORTH);          
            pnConstraint.add(panel);
        }
        
        return pnConstraint;
    }
    
    /**
     * After the superclass applies the changes, the default-value widget is rebuilt, because the
     * value list may have been added, changed or removed meanwhile.
     */
    protected void onApply()
    {
        super.onApply();
        setDefaultValueUI();
    }
    
    /**
     * Uses the attribute's own non-empty value list first, and otherwise its domain's non-empty
     * value list. With either list, a combo is shown with a blank entry followed by the values.
     * Otherwise the text field shows the stored default.
     */
    private void setDefaultValueUI()
    {
        Object[] values = null;
        if (attribute.getValueList() != null && !attribute.getValueList().isEmpty())
        {
            values = attribute.getValueList().getElements();
        }
        else
        if (attribute.getDomain() != null && attribute.getDomain().getValueList() != null
            && !attribute.getDomain().getValueList().isEmpty())
        {
            values = attribute.getDomain().getValueList().getElements();
        }
        if (values != null)
        {
            // The selected index is the position of the value whose text equals the default. For
            // example, values A, B, C with default B give entries "", A, B, C and index 2. A null
            // or unmatched default selects the blank entry at 0, and if several values match, the
            // last one wins.
            Object[] newValues = new Object[values.length + 1];
            newValues[0] = EMPTY_VALUE;
            int index = 0;
            String def = attribute.getDefaultValue();
            for (int i = 0; i < values.length; i++)
            {
                newValues[i + 1] = values[i];
                if (def != null && def.equals(values[i].toString()))
                {
                    index = i + 1;
                }
            }
            DefaultComboBoxModel model = new DefaultComboBoxModel(newValues);
            cbDefaultValue.setModel(model);
            cbDefaultValue.setSelectedIndex(index);
            cbDefaultValue.setVisible(true);
            tfDefaultValue.setVisible(false);
        }
        else
        {
            tfDefaultValue.setText(attribute.getDefaultValue());
            tfDefaultValue.setVisible(true);
            cbDefaultValue.setVisible(false);
        }
    }
    
    /**
     * Removes an empty check constraint left by the constraint button before the superclass
     * cancels.
     */
    protected void onCancel()
    {
        if (attribute.getCheck() != null)
        {
            if (attribute.getCheck().isEmpty())
            {
                attribute.setCheck(null);
            }
        }
        super.onCancel();
    }
    
    /**
     * Builds the impact-analysis page with a new tree. initImpactAnalysisTreeModel fills the tree
     * later and needs it to exist.
     */
    private JPanel getImpactAnalysisPanel()
    {
        JPanel panel = createPage(IMPACT_ANALYSIS);
        tree = new JTree();
        // A toggle count of 50 keeps the tree from expanding on a double-click, so the handler
        // below decides what a double-click does.
        tree.setToggleClickCount(50);
        tree.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent mouseEvent) {
                if(mouseEvent.getClickCount()== 2)
                {
                    TreePath treePath = tree.getClosestPathForLocation(mouseEvent.getPoint().x, mouseEvent.getPoint().y);
                    Object object = treePath.getLastPathComponent();
                    // On a selection node that holds a model object, the object's property dialog
                    // opens. On a node without one, the node is expanded or collapsed instead.
                    // Other nodes are ignored.
                    if(object instanceof ModelIdObjectSelection)
                    {
                        ModelIDObject modelIDObject = ((ModelIdObjectSelection)object).getObject();
                        if(modelIDObject!= null)
                        {
                            mouseEvent.consume();
                            modelIDObject.showPropertyDialog();
                        }
                        else
                        {
                            if(tree.isCollapsed(treePath))
                                tree.expandPath(treePath);
                            else
                                tree.collapsePath(treePath);
                            mouseEvent.consume();
                        }
                    }
                }
            }
            
        });
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }
    
    /**
     * Registers the dialog as the tree's will-expand listener and installs a navigation model
     * rooted at this attribute's impact node, drawn by the impact renderer.
     */
    protected JTree initImpactAnalysisTreeModel()
    {
        tree.addTreeWillExpandListener(this);
        CompareTreeNavigationDesign compareTreeNavigation = new CompareTreeNavigationDesign(new ImpA_Attribute(attribute, null, true), false);
        ImpactTreeRenderer cellRenderer = new ImpactTreeRenderer();
        tree.setModel(compareTreeNavigation);
        tree.setCellRenderer(cellRenderer);
        return tree;
    }
    
    /**
     * Reacts to changes on the datatype button. The enabled states of scope and substitution are
     * updated on every event, but the scope list is rebuilt only when the datatype or the
     * reference flag actually changed.
     */
    private class DatatypeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            cbScope.setEnabled(attribute.isReference());
            cbTypeSubstitution.setEnabled(attribute.getDataType() instanceof StructuredType && !attribute.isReference());
            if (attribute.getDataType() == scopeDataType && attribute.isReference() == scopeReference)
            {
                return;
            }
            scopeDataType = attribute.getDataType();
            scopeReference = attribute.isReference();
            // fillScope only adds entries, so the old ones are removed first to avoid duplicates.
            cbScope.removeAllItems();
            fillScope();
        }
        
    }
    
    /**
     * Adds the scope choices for a reference attribute and selects its current scope; does
     * nothing for any other attribute. Used by initProperties and DatatypeListener.
     */
    private void fillScope()
    {
        if (attribute.isReference())
        {
            // A leading null entry is offered only when the attribute already has a scope, so the
            // user can clear it. setProperties turns that null entry into a null scope ID.
            if (attribute.getScope() != null)
            {
                cbScope.addItem(null);
            }
            // Keeps only the entities whose based-on structured type is the same object as the
            // attribute's structured type.
            LogicalDesign ld = (LogicalDesign)attribute.getDesignPart();
            for (Iterator i = ld.getEntitySet().iterator(); i.hasNext();)
            {
                Entity ent = (Entity)i.next();
                if (ent.getBasedOnStructuredType() == attribute.getStructuredType())
                {
                    cbScope.addItem(ent);
                }
            }
            cbScope.setSelectedItem(attribute.getScope());
        }
    }
    
    /**
     * Backs the permitted-subtypes table with two columns: a permitted flag and the subtype name.
     * There is one row per entry in subTypes, and edits change permittedTypes only, which
     * setProperties later copies into the attribute.
     */
    public class DataModel extends AbstractTableModel
    {
        public DataModel()
        {
            super();
        }
        
        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            return subTypes.size();
        }

        public String getColumnName(int column)
        {
            if (column == 0)
            {
                return Messages.getString("AttributePropertiesDialogEx.Permitted"); //$NON-NLS-1$
            }
            else
            if (column == 1)
            {
                return Messages.getString("AttributePropertiesDialogEx.Name"); //$NON-NLS-1$
            }
            return EMPTY_VALUE; //$NON-NLS-1$
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the permitted flag can be edited, and the name column is read-only.
            if (columnIndex == 0)
            {
                return true;
            }
            return false;
        }

        public Class getColumnClass(int columnIndex)
        {
            // The column class is read from the first row's value. Column 0 therefore reports
            // Boolean, and JTable draws it as a checkbox.
            return getValueAt(0, columnIndex).getClass();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            StructuredType sType = (StructuredType)subTypes.get(rowIndex);
            if (columnIndex == 1)
            {
                return sType.getName();
            }
            else
            if (columnIndex == 0)
            {
                // Column 0 yields a Boolean that is true when the subtype is in permittedTypes.
                return permittedTypes.contains(sType) ? true : false;
            }
            return EMPTY_VALUE; //$NON-NLS-1$
        }
        
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            StructuredType sType = (StructuredType)subTypes.get(rowIndex);
            if (columnIndex == 0)
            {
                // Ticking adds the subtype only if it is not already there, so the list holds no
                // duplicates. Unticking removes it.
                if ((Boolean)value)
                {
                    if (!permittedTypes.contains(sType))
                    {
                        permittedTypes.add(sType);
                    }
                }
                else
                {
                    permittedTypes.remove(sType);
                }
            }
        }
    }
    
    /**
     * Commits the value in a cell that is still being edited. A row or column of -1 means no cell
     * is being edited, and nothing is done.
     */
    private static void stopCellEditing(JTable table) 
    {
        int col = table.getEditingColumn();
        int row = table.getEditingRow();
        if (col > -1 && row > -1) 
        {
            table.getCellEditor(row, col).stopCellEditing();
        }
    }
    
    /**
     * Keeps the formula field in step with the source-type combo while the dialog is open.
     */
    private class SourceTypeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The selection is null when the combo has no selected item, and the formula field is
            // then left unchanged.
            String sourceType = (String)cbSourceType.getSelectedItem();
            if (sourceType != null)
            {
               // formula description applies only to derived and aggregate sources
               if (sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_DERIVED)
                    || sourceType.equalsIgnoreCase(ContainedObject.NLS_TYPE_AGGREGATE))
               {
                  tfFormulaDesc.setEnabled(true);
               }
               else
               {
                  tfFormulaDesc.setEnabled(false);
                  tfFormulaDesc.setText(EMPTY_VALUE);
               }
            }
        }
    }
}
