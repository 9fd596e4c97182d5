/*
 * Builds the add/edit panel for a custom transformation: an output-name text field above a card
 * panel that holds a CustomTransformationPanel. The constructors copy the column being edited (if
 * any), build the components, load the labels, then initUI decides between edit and add mode and
 * fills in the output name. doWork pushes the typed name into the custom panel and stores its
 * result type and data type. getTransformedAttribute then turns those into a MapTransformedSource,
 * so it depends on doWork having run first.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dmt.dataminer.expressionbuilder.DialogsLrb;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class AddEditCustomTransformsPanelNoStats extends AddEditTransformsPanelAbstract {
    /**
     * No source column is selected in this panel, so this always returns null.
     */
    public AttributeTypeHelper.ExTransformationSourceAttribute getSelectedSourceColumn() {
        return null;
    }

    protected TransformationOutputAttribute getEditedColumn() {
        return _editedColumn;
    }

    public void setNewColumnName(String columnName) {
        newColumnName = columnName;
    }

    public String getNewColumnName() {
        return newColumnName;
    }

    public String getCustomDataType() {
        return _customDataType;
    }

    protected TransformationType getResultTransformationType() {
        return _resultTransformationType;
    }

    /**
     * Set by the field initializer before any constructor body runs. It names the card to show,
     * supplies the border title and gives the prefix for generated output names.
     */
    private String _selectedTransformation = TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM();
    public boolean isEditingMode() {
        return bEditingMode;
    }

    /**
     * The order matters: copyEditedColumn must run before initUI, because initUI switches to
     * editing mode only when _editedColumn is non-null. A null colAttr therefore opens the panel
     * in add mode.
     */
    public AddEditCustomTransformsPanelNoStats(Context context,
                                               TransformationStatisticsState state,                                               
                                               TransformationOutputAttribute colAttr,
                                               TransformationNodeType nodeData,
                                               Map<String, TransformationSourceAttribute> source_attributes,
                                               List<TransformationSourceAttribute> xformationSourceAttrList) {
        super(context, state, nodeData, source_attributes, xformationSourceAttrList, null);
        copyEditedColumn(colAttr);
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Same sequence as the other constructor, but it also records the enclosing panel in peer; the
     * other constructor leaves peer null.
     */
    public AddEditCustomTransformsPanelNoStats(AddEditTransformsPanelAbstract parent, 
                                               Context                                context,
                                               TransformationStatisticsState          state,                                               
                                               TransformationOutputAttribute          colAttr,
                                               TransformationNodeType                 nodeData,
                                               Map<String, TransformationSourceAttribute> source_attributes,
                                               List<TransformationSourceAttribute>        xformationSourceAttrList) {
        super(context, state, nodeData, source_attributes, xformationSourceAttrList, null);
        peer = parent;        
        copyEditedColumn(colAttr); 
        initComponents();
        initRes();
        initUI();
    }
    
    private void initComponents() {
        jLabelOutputColumn = new JLabel();
        jTextFieldOutput = new JTextField();
        jPanelXformDetails = new JPanel();
        
        jLabelOutputColumn.setText("Output Column:");
        jLabelOutputColumn.setMaximumSize(new Dimension(76, 14));

        // Placeholder text only; initUI replaces it with the real output name through
        // setOutputName.
        jTextFieldOutput.setText("            ");
        
        // The placeholder title is replaced in showPanel by the name of the selected
        // transformation.
        jPanelXformDetails.setBorder(BorderFactory.createTitledBorder("Binning"));
        jPanelXformDetails.setLayout(new CardLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelOutputColumn, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldOutput, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(174, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelOutputColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(363, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(49, 49, 49)
                    .addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jLabelOutputColumn.getAccessibleContext().setAccessibleName("Output Column:");
    }

    /**
     * Initialize the GUI labels from the resources
     */
    public void initRes() {
        // Overrides the hard-coded label text set in initComponents with the resource string.
        jLabelOutputColumn.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN"));
        
        jLabelOutputColumn.setLabelFor(jTextFieldOutput);
    }

    /**
     * Fills a freshly created TransformationOutputAttribute from the argument, so _editedColumn is
     * a distinct object from the caller's. A null argument leaves _editedColumn null, which means
     * add mode.
     */
    private void copyEditedColumn(TransformationOutputAttribute editedColumn) {
        if (null == editedColumn) {
            return;
        }

        _editedColumn = new TransformationOutputAttribute();
        AttributeTypeHelper.copyTransformationOutputAttribute(_editedColumn, 
                                                              editedColumn);
    }
    
    public void initUI() {
        // Works on a copy of the node's transformed attributes, which is used only to generate a
        // unique name in add mode.
        TransformedAttributes nodeAttributes = new TransformedAttributes();
        AttributeTypeHelper.copyTransformedAttributes(nodeAttributes,
                                                      _nodeData.getTransformedAttributes());
        if (_editedColumn != null) {
            bEditingMode = true;
        }

        // _editedColumn may be null here (add mode); this panel is passed as the owner of the
        // custom panel.
        customPanel = new CustomTransformationPanel(_context, _state,
                                                    _editedColumn, 
                                                    this, true);
        jPanelXformDetails.add(TransformationTypes.CUSTOM_PANEL, customPanel);

        // Swaps the border title and the visible card to _selectedTransformation.
        showPanel();

        // Add mode generates a fresh unique name; edit mode keeps the existing column's name.
        if (!bEditingMode) {
            newColumnName = generateOutputName(nodeAttributes);
        }
        else {
            newColumnName = _editedColumn.getName();
        }

        // Each edit of the output field re-evaluates the Validate button. The button is enabled
        // only while the custom expression is non-empty, whatever the field contains.
        jTextFieldOutput.getDocument().addDocumentListener(new DocumentListener() {

            private void enable() {
                boolean b = customPanel.isExpressionEmpty();
                customPanel.enableValidateBtn(!b);
            }
            
            @Override
            public void insertUpdate(DocumentEvent arg0) {
                enable(); 
            }

            @Override
            public void removeUpdate(DocumentEvent arg0) {
                enable(); 
            }

            @Override
            public void changedUpdate(DocumentEvent arg0) {              
                enable();
            }
        });
        
        // The listener is registered before this setText, so the Validate button state is computed
        // once as the field is first filled.
        setOutputName(newColumnName);
        customPanel.setOutputColumnName(newColumnName);
        
        jTextFieldOutput.setEditable(true);
    }

    public boolean isCustomTransformation() {
        return true;
    }
    
    /**
     * Returns the field text exactly as typed, without trimming.
     */
    public String getCustomOutputName() {
        return jTextFieldOutput.getText();
    }
    
    private void showPanel() {
        jPanelXformDetails.setBorder(BorderFactory.createTitledBorder(_selectedTransformation));
        // The layout was set to CardLayout in initComponents, so this cast holds.
        CardLayout cl = (CardLayout)(jPanelXformDetails.getLayout());
        cl.show(jPanelXformDetails, _selectedTransformation);
    }

    /**
     * Checks run in order and the first failure wins: null or blank, longer than the limit of 30,
     * contains a double quote, and finally, for names without a single quote, whether the
     * SQL-escaped form is longer than 30. On failure, an error dialog is shown and the method
     * returns false. Example: "   " trims to empty and is reported as an invalid name.
     */
    public boolean validateAttributeName(String attributeName) {
        boolean validName = true;

        String errorStr = null;
        if ((attributeName == null) || attributeName.isEmpty() || attributeName.trim().isEmpty()) {
            errorStr = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_INVALID_NAME");
        } 
        else if (!StringUtils.checkStringLength(attributeName, 30)) {
            errorStr = XformDialogsLrb.get("TRANSFORMATION_ERROR_ATTRIBUTE_TOOLONG");
        } 
        else if (StringUtils.containsDoubleQuote(attributeName)) {
            errorStr = DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_HASDBLQUOTE");
        } 
        else if (!StringUtils.containsSingleQuote(attributeName) &&
                   (!StringUtils.checkStringLength(StringUtils.escapeSingleQuotesForSQL(attributeName), 30))) {
                 errorStr = DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_TOOLONG");
        } 
        if (errorStr != null) {
            MessageDialog.error(Ide.getMainWindow(), errorStr,
                                XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                null);
            validName = false;
        }
        
        return validName;
    }

    /**
     * Copies the current field text into newColumnName and into the custom panel before
     * getResults, so the results carry the name the user typed. Returns true only when getResults
     * returns a non-null value. A null result or ProceedWithoutValidationException returns false
     * silently. Any other exception shows its message in an error dialog and returns false. In
     * every failure case the earlier result and data type are left unchanged.
     */
    public boolean doWork() {
        boolean bSuccess = false;        
        try
        {
            newColumnName = getCustomOutputName();
            customPanel.setOutputColumnName(newColumnName);            
            
            TransformationType.CustomTransformation res = customPanel.getResults();
            if (res != null) {
                _resultTransformationType = new TransformationType();
                _resultTransformationType.setCustomTransformation(res);
                // Get data type in case its changed
                _customDataType = customPanel.getDataType();                
                bSuccess = true;
            }
        }
        catch (CustomPanel.ProceedWithoutValidationException e) {
            // Proceed without any results
        }
        catch (Exception e) {
            MessageDialog.error(Ide.getMainWindow(), e.getMessage(),
                                XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                                null);
        }
        return bSuccess;
    }

    /**
     * The prefix is the abbreviation of the selected transformation. The name is made unique
     * against the source attribute list and the node's existing transformed sources, taken from
     * the copy made in initUI.
     */
    private String generateOutputName(TransformedAttributes nodeAttributes) {

        String prefix = 
            TransformationTypes.getXformAbbreviatedName(_selectedTransformation);
        String generatedOutputName =
            AttributeTypeHelper.createUniqueTransformationOutputName(null, 
                                                                     prefix, 
                                                                     _xformationSourceAttrList,
                                                                     nodeAttributes.getMapTransformedSourceType());
        return generatedOutputName;
    }

    /**
     * Derives the prefix from the transformation type in the given mapping's key. Uniqueness is
     * checked against the node's live transformed attributes, not a copy. The new name is then
     * written into the output field.
     */
    public void updateOutputName(MapTransformedSource mapTransformedSource) {
        
        String name = TransformationTypes.transformationTypeToString(mapTransformedSource.getKey().getTransformationElementType());
        String shortHand = TransformationTypes.getXformAbbreviatedName(name);
        newColumnName = AttributeTypeHelper.createUniqueTransformationOutputName(null, 
                                                                                 shortHand, 
                                                                                 _xformationSourceAttrList,
                                                                                 _nodeData.getTransformedAttributes().getMapTransformedSourceType());
        setOutputName(newColumnName);
    }

    public void setOutputName(String newColumnName) {
        jTextFieldOutput.setText(newColumnName);
    }

    /**
     * Intentionally empty: this panel has no source selection to react to.
     */
    protected void selectionChanged() {
    }

    /**
     * Builds the mapping from the name and from the result type and data type that doWork stored.
     * In editing mode, the existing mapping for the edited column is found in _nodeData and its
     * key is changed in place, so the node sees the changes directly. In add mode, a new detached
     * mapping is created.
     */
    public MapTransformedSource getTransformedAttribute() {
        MapTransformedSource mapTransformedSource = null;
        StringCollection collection = null;
        
        String dataType = getCustomDataType();
        
        if (isEditingMode()) {
            mapTransformedSource = AttributeTypeHelper.findMapTransformedSource(_nodeData.getTransformedAttributes(),
                                                                                getEditedColumn());

            TransformationOutputAttribute tx = mapTransformedSource.getKey();

            boolean isModified = false;

            // Is name same?
            String originalName = tx.getName();
            String newName = getNewColumnName();
            // compareTo is case-sensitive, so renaming "Age" to "AGE" counts as a change.
            if (0 != originalName.compareTo(newName)) {
                tx.setName(newName);
                isModified = true;
            }

            // Is transformation the same type?
            TransformationType resultTransformationType = getResultTransformationType();
            if (!TransformationTypes.areEqual(resultTransformationType, 
                                              tx.getTransformationElementType())) {
                tx.setTransformationElementType(resultTransformationType);
                if (!isModified) {
                    isModified = true;
                }
            }
            // Only update the flag if it is not already set
            if (false == tx.isModified()) {
                tx.setModified(isModified);
            }
            
            // The data type from doWork is applied whether or not the name or type changed.
            tx.setDataType(dataType);

            // Marks the key modified unconditionally, so an edited column always ends up modified.
            tx.setModified(true);
        }
        else {
            TransformationType resultTransformationType = getResultTransformationType();

            mapTransformedSource = new MapTransformedSource();
            // A new output attribute starts modified, flagged as output and VALID, with the name,
            // data type and result type gathered by doWork.
            TransformationOutputAttribute txAttr = new TransformationOutputAttribute();

            txAttr.setModified(true);            
            txAttr.setName(getNewColumnName());            
            txAttr.setDataType(dataType);
            txAttr.setIsOutput(true);
            txAttr.setStatus(AttributeStatus.VALID);
            txAttr.setTransformationElementType(resultTransformationType);

            mapTransformedSource.setKey(txAttr);
            // The new mapping starts with an empty collection of source names.
            mapTransformedSource.setStringCollectionNames(new StringCollection());
        }
        return mapTransformedSource;
    }

    private JLabel jLabelOutputColumn;
    private JPanel jPanelXformDetails;
    private JTextField jTextFieldOutput;
    
    /**
     * A private copy of the column being edited; null in add mode.
     */
    protected TransformationOutputAttribute _editedColumn;
    
    protected String newColumnName;
    /**
     * Set only by a successful doWork; null until then.
     */
    protected String _customDataType;
    /**
     * Set only by a successful doWork; getTransformedAttribute reads it.
     */
    protected TransformationType _resultTransformationType;
    protected boolean bEditingMode = false;
    
    protected int datatype = TransformationTypes.DATA_TYPE_UNDEFINED;
    
    /**
     * The enclosing panel when built through the second constructor; otherwise null.
     */
    protected AddEditTransformsPanelAbstract peer;
    
    protected CustomTransformationPanel customPanel;
}
