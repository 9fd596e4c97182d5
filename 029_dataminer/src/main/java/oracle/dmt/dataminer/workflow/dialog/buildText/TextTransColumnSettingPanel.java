/*
 * Edits one text-transformation output column: the user picks a character-typed source column, a
 * Token or Theme transform type and an output name, and a token or theme sub-panel holds the
 * type-specific settings. The constructors resolve the context, the node and an optional property
 * model, and init then works on the results of copyMetadataObject for the transformed attributes
 * and stoplists. doWork validates the output name, creates or renames the mapping in that working
 * data and asks the visible sub-panel to copy its settings. Only when something changed does
 * updateNode push the result, either as Property objects through the property model or directly
 * into a TextNodeType. The _isAdjusting flag stops the combo box and checkbox handlers from
 * reacting to changes the code makes itself.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.applyText.WorkflowApplyTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.text.WorkflowTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A panel for the setting of building the transformed text node.
 * This panel is used in Node Properties Dialog and Transformation Columns Dialog.
 */
public class TextTransColumnSettingPanel extends AbstractDialogPanel {
    /*************************************************************************
     *                                                                       *
     * Private Fields
     *                                                                       *
     *************************************************************************/
    /**
     * Text node type settings of the node of textTransformation.
     */
    private TextNodeType _textNodeType;

    /**
     * Source attributes of the node of textTransformation
     */
    private TransformationSourceAttributes _sourceAttributes;

    /**
     * Selected attributes of the node of textTransformation.
     */
     private List<TransformationSourceAttribute> _selectedAttributes;

    /**
     * Transform attributes of the node of textTransformation
     */
    private TransformedAttributesType _transformedAttributes;

    /**
     * SourceAttributeName of the selected attribute.
     */
    private String _sourceAttributeName = null;

    /**
     * ExistStoplists of the node of textTransformation
     */
    private TextNodeType.Stoplists _existStoplists = null;

    /**
     * PropertyModel of the node of textTransformation.
     */
    private PropertyModel _propertyModel;

    /**
     * TextTransColumnSettingTokenPanel of the node of textTransformation.
     */
    private TextTransColumnSettingTokenPanel _tokenPanel;

    /**
     * TextTransColumnSettingThemePanel of the node of textTransformation.
     */
    private TextTransColumnSettingThemePanel _themePanel;

    /**
     * If the panel is readonly.
     */
    private boolean _isReadOnly;

    /**
     * If the panel is about edit existed transform column setting.
     */
    private boolean _isEdit;

    /**
     * If the data in panel is modified.
     * DirtyFlag of the panel.
     */
    private boolean _dirty;

    /**
     * If there is GUI component update in progress.
     */
    private boolean _isAdjusting;

    /**
     * Display name of Token
     */
    private static String TRANSFORM_TOKEN = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_TOKEN");
    /**
     * Display name of Theme
     */
   private static String TRANSFORM_THEME = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_THEME");
    /**
     * Token output name prefix
     */
    private static String TRANSFORM_OUTPUT_TOKEN = "TOK";
    /**
     * Theme output name prefix
     */
    private static String TRANSFORM_OUTPUT_THEME = "THM";


  /*************************************************************************
   *                                                                       *
   * Components
   *                                                                       *
   *************************************************************************/
    // Variables declaration - do not modify
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private JCheckBox jAutoOutputColumnNameCheckBox;
    private JLabel jOutputColumnLabel;
    private JTextField jOutputColumnTextField;
    private JSeparator jSeparator;
    /**
     * Always holds a single child, either _tokenPanel or _themePanel; doWork reads component 0 to
     * decide which settings to copy, so the visible sub-panel, not the combo box text, sets the
     * transformation type.
     */
    private JPanel jSettingPanel;
    /**
     * After initUI it lists only source attributes with a character data type, by attribute name.
     */
    private JComboBox jSourceColumnComboBox;
    private JLabel jSourceColumnLabel;
    private JComboBox jTransformTypeComboBox;
    private JLabel jTransformTypeLabel;
    // End of variables declaration

  /*************************************************************************
   *                                                                       *
   * Constructor
   *                                                                       *
   *************************************************************************/

    /**
     * The constructor for setting Text Columns from the property inspector.
     * @param propertyModel workflow node property model
     * @param sourceAttributes Source attribute information. must not be null.
     * @param transformedAttributes Transformed attributes information.
     * @param selectedAttributes Selected attributes information.
     */
    public TextTransColumnSettingPanel(PropertyModel propertyModel,
                                       TransformationSourceAttributes sourceAttributes,
                                       TransformedAttributesType transformedAttributes,
                                       List<TransformationSourceAttribute> selectedAttributes){
        // In property-inspector mode there is no context or node to hand to the superclass, so
        // both are passed as null and then set directly from the property model on the next lines.
        super(null,null);        
        assert propertyModel != null : "PropertyModel for BuildTextNode node is null.";
        // Only the build-text proxy model allows editing; the other text proxy models accepted by
        // getContext give a read-only panel. This also guarantees that the cast in updateNode
        // succeeds, because updateNode runs only when the panel is not read-only.
        _isReadOnly = !(propertyModel instanceof WorkflowBuildTextNodePropertyProxyModel);
        // The context must be set before init, because initUI hands _context to both sub-panels
        // and doWork uses it for the name length check.
        _context =  getContext(propertyModel);
        _data = getTargetNode(propertyModel);
        _sourceAttributes = sourceAttributes;
        _selectedAttributes = selectedAttributes;
        // Passing the property model makes isPIMode true, so updateNode sends changes through the
        // model instead of writing into the node's data.
        init(transformedAttributes, ((TextNodeType)((AbstractTextNode) getData()).getData()), propertyModel);
    }
    
    /**
     * The constructor for setting Text Columns of node Text Transformation.
     * @param context context of the parent node.
     * @param node instance of node being inspected. must not be null.
     * @param sourceAttributes Source attribute information. must not be null.
     * @param transformedAttributes Transformed attributes information.
     * @param selectedAttributes Selected attributes information.
     */
    public TextTransColumnSettingPanel(Context context, 
                                       AbstractTextNode node, 
                                       TransformationSourceAttributes sourceAttributes,
                                       TransformedAttributesType transformedAttributes,
                                       List<TransformationSourceAttribute> selectedAttributes)
    {
        super(context, node);
        assert context != null : "Context must not be null.";
        assert node != null : "BuildTextNode node must not be null.";
        assert node instanceof AbstractTextNode: "Must be an instance of BuildTextNode node.";
        // Any AbstractTextNode that is not a BuildTextNode gives a read-only panel, which keeps
        // updateNode's BuildTextNode cast from ever running for such nodes.
        _isReadOnly = !(node instanceof BuildTextNode);       
        _sourceAttributes = sourceAttributes;
        _selectedAttributes = selectedAttributes;
        // A null property model selects direct mode, in which updateNode writes stoplists and
        // transformed attributes into the node's own TextNodeType.
        init(transformedAttributes, ((TextNodeType)((AbstractTextNode) getData()).getData()), null);
    }

    /**
     * The constructor for editing text transformed columns dialog
     * @param context context of the parent node
     * @param node instance of node being inspected. must not be null.
     * @param textNodeType text node type settings
     * @param sourceAttributes Source attribute information. must not be null.
     * @param transformedAttributes Transformed attributes information.
     * @param selectedAttributes Selected attributes information.
     */
    public TextTransColumnSettingPanel(Context context, 
                                       AbstractTextNode node, 
                                       TextNodeType textNodeType,
                                       TransformationSourceAttributes sourceAttributes,
                                       TransformedAttributesType transformedAttributes,
                                       List<TransformationSourceAttribute> selectedAttributes) {
        super(context, node);
        assert context != null : "Context must not be null.";
        assert node != null : "BuildTextNode node must not be null.";
        assert node instanceof AbstractTextNode: "Must be an instance of BuildTextNode node.";
        _isReadOnly = !(node instanceof BuildTextNode);
        _sourceAttributes = sourceAttributes;
        _selectedAttributes = selectedAttributes;
        // Unlike the other constructors, this one takes the TextNodeType from the caller, so in
        // direct mode updateNode writes into that object rather than into the node's own data.
        init(transformedAttributes, textNodeType, null);
    }
    
    /**
     * Order matters: the working data must exist before initComponents, and the components must
     * exist before initRes and initUI fill them; initUI calls generateOutputName, which reads
     * _transformedAttributes. textNodeType and its stoplists must not be null.
     */
    private void init(TransformedAttributesType transformedAttributes, 
                      TextNodeType textNodeType, PropertyModel propertyModel) {
        _propertyModel = propertyModel;
        _textNodeType = textNodeType;
        _dirty = false;
        // All later edits go to this object rather than to the caller's transformedAttributes;
        // getTransformedAttributes returns it and updateNode hands it on.
        _transformedAttributes =
                (TransformedAttributesType)
                 MetaDataHelper.copyMetadataObject(transformedAttributes);
        // A fresh Stoplists container is filled stoplist by stoplist with copyMetadataObject
        // results, so doWork and the sub-panels add to this container and not to the text node
        // type's own list.
        _existStoplists = new TextNodeType.Stoplists();
        for (StoplistType stoplistType : textNodeType.getStoplists().getStoplist()) {
            _existStoplists.getStoplist().add((StoplistType)MetaDataHelper.copyMetadataObject(stoplistType));
        }
        initComponents();
        initRes();
        initUI();
    }
    
    /**
     * Replaces the designer's fixed English labels with localized text, keyed by resource string.
     */
    @Override
    public void initRes() {
        Map map = new HashMap();        
        map.put(DialogsLrb.get("BUILDTEXT_SOURCE_COLUMN"), jSourceColumnLabel);
        map.put(DialogsLrb.get("TRANSFORM_WIZ_TRANSFORM_TYPE"), jTransformTypeLabel);
        map.put(DialogsLrb.get("BUILDTEXT_OUTPUT_COLUMN"), jOutputColumnLabel);
        map.put(DialogsLrb.get("BUILDTEXT_AUTO"), jAutoOutputColumnNameCheckBox);
        UIResourceHelper.setComponentText(map);
    }

    @Override
    public void initUI() {
        // Add the help topic Id into dialog.
        HelpUtils.setHelpID(this, "add_text_transform");

        // removeAllItems, addItem and setSelectedItem fire action events; with the flag set, every
        // handler returns at once. Without it they would call into _tokenPanel and _themePanel,
        // which are still null until later in this method.
        _isAdjusting = true;
        List<TransformationSourceAttribute> attributeList = _sourceAttributes.getTransformationSourceAttributeType();

        // Initialize source column combo box
        jSourceColumnComboBox.removeAllItems();
        for (TransformationSourceAttribute attribute : attributeList) {
            String sAttrDataType = attribute.getDataType();
            // Attributes with non-character data types are left out, so only text-like columns can
            // be transformed.
            if (!DatabaseMetadataUtils.isACharacterOracleDataType(sAttrDataType)) {
                // process only char-based attributes
                continue;
            }
            jSourceColumnComboBox.addItem(attribute.getName());
        }

        // Initialize transform type combo box
        jTransformTypeComboBox.removeAllItems();
        // The first item added to an empty combo model becomes its selection, so Token is selected
        // when generateOutputName runs below for a new column.
        jTransformTypeComboBox.addItem(TRANSFORM_TOKEN);
        jTransformTypeComboBox.addItem(TRANSFORM_THEME);

        // Initialize setting panel and source column combo box
        _sourceAttributeName = null;
        String outputName = null;
        // _selectedAttributes must not be empty; only its first element is used. An output
        // attribute means edit mode, and any other source attribute means a new column for that
        // source.
        TransformationSourceAttribute attribute = _selectedAttributes.get(0);
        boolean bToken = true;
        TextTransformationOutputAttributeType transformedAttribute = null;
        if (attribute instanceof TextTransformationOutputAttributeType){
            // The dialog is for editing selected mapTextTransformedSource
            transformedAttribute = (TextTransformationOutputAttributeType) attribute;
            _sourceAttributeName = transformedAttribute.getSource();
            // The type is Token unless the saved transformation element has a theme.
            bToken = transformedAttribute.getTransformationElement().getTheme() == null;
            outputName = transformedAttribute.getName();
            _isEdit = true;
        }
        else {
            // The dialog is for creating a new mapTextTransformedSource
            _sourceAttributeName = attribute.getName();
            // Because Token is the current selection, a new column always starts with the TOK
            // prefix; choosing Theme later regenerates the name while Automatic is checked.
            outputName = generateOutputName(_sourceAttributeName);
            _isEdit = false;
        }
        jSourceColumnComboBox.setSelectedItem(_sourceAttributeName);
        if (bToken) {
          jTransformTypeComboBox.setSelectedItem(TRANSFORM_TOKEN);
        }
        else {
          jTransformTypeComboBox.setSelectedItem(TRANSFORM_THEME);
        }


        // Initialize output name text field and auto checkbox
        jOutputColumnTextField.setText(outputName);
        // Automatic always starts checked, so enableControls disables the output text field, even
        // when an existing name was loaded.
        jAutoOutputColumnNameCheckBox.setSelected(true);

        // Both sub-panels are built up front with the same source name and saved element (null for
        // a new column), so switching type only swaps which one is shown.
        _tokenPanel = new TextTransColumnSettingTokenPanel(_propertyModel, _context, this, (AbstractTextNode) _data, _sourceAttributeName, 
                                transformedAttribute != null ? transformedAttribute.getTransformationElement() : null);
        _themePanel = new TextTransColumnSettingThemePanel(_propertyModel, _context, this, (AbstractTextNode) _data, _sourceAttributeName, 
                                transformedAttribute != null ? transformedAttribute.getTransformationElement() : null);
        jSettingPanel.removeAll();
        if (bToken) {
          jSettingPanel.add(_tokenPanel);
        }
        else {
          jSettingPanel.add(_themePanel);
        }

        _isAdjusting = false;
        // Runs after the flag is cleared and after all components exist, so the enabled states
        // reflect the final selections.
        enableControls();
    }

    /**
     * In read-only mode every direct child of this panel is disabled. Otherwise the source column
     * is locked while editing, because an existing output column keeps its source, and the name
     * field is editable only while Automatic is off.
     */
    private void enableControls() {
         Component[] comps = this.getComponents();
         for(Component comp : comps) {
            comp.setEnabled(!_isReadOnly);
        }
        if (!_isReadOnly) {
            // special provisions
            jSourceColumnComboBox.setEnabled(!_isEdit);
            jOutputColumnTextField.setEnabled(!jAutoOutputColumnNameCheckBox.isSelected());
        }
    }

    /**
     * True only for the constructor that takes a property model; the other constructors pass null
     * to init.
     */
    private boolean isPIMode() {
        return _propertyModel != null;
    }

    /**
     * Takes the selection context from the three supported text proxy model types; any other model
     * type yields null.
     */
    private Context getContext(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        Context context = null;
        if (propertyModel instanceof WorkflowTextNodePropertyProxyModel) {
            WorkflowTextNodePropertyProxyModel propertyProxyModel = (WorkflowTextNodePropertyProxyModel) propertyModel;
            context = propertyProxyModel.getSelectionContext();
        } else if (propertyModel instanceof WorkflowBuildTextNodePropertyProxyModel) {
            WorkflowBuildTextNodePropertyProxyModel propertyProxyModel = (WorkflowBuildTextNodePropertyProxyModel) propertyModel;
            context = propertyProxyModel.getSelectionContext();
        } else if (propertyModel instanceof WorkflowApplyTextNodePropertyProxyModel) {
            WorkflowApplyTextNodePropertyProxyModel propertyProxyModel = (WorkflowApplyTextNodePropertyProxyModel) propertyModel;
            context = propertyProxyModel.getSelectionContext();
        }
        return context;
    }

    /**
     * The node is found through the first selected element of the model's selection context, whose
     * data is expected to be a WorkflowNodeInspectorElement.
     */
    private AbstractTextNode getTargetNode(PropertyModel propertyModel) {
        if (propertyModel == null) {
            return null;
        }
        Context context = getContext(propertyModel);
        WorkflowNodeInspectorElement iElement = (WorkflowNodeInspectorElement)context.getSelection()[0].getData();
        AbstractTextNode node = (AbstractTextNode) iElement.getNode();
        return node;
    }

    /**
     * Called only from doWork, after a change, and only when the panel is not read-only, so the
     * node is always a BuildTextNode here.
     */
    private void updateNode() {
        BuildTextNode node = (BuildTextNode) getData();
        BuildTextNodeType buildTextNodeType = (BuildTextNodeType) node.getData();
        if (isPIMode()) {
            // Each Property carries a row index of the build-text property model together with a
            // ComplexProperty holding the new value and, through setOldData, the node's current
            // value.
            List<Property> properties = new ArrayList<Property>();
            Property p;

            {
                // edit transformedAttributes
                ComplexProperty cp = new ComplexProperty("editColumns", _transformedAttributes);
                // The old value is read from the node at this point, before setValueAt applies the
                // new one.
                cp.setOldData(buildTextNodeType.getTransformedAttributes());
                p = new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.EDIT_COLUMNS), null, cp, null, null);
                properties.add(p);
            }
            // Stoplists are sent only when the working container holds at least one; an empty
            // container leaves the node's stoplists alone.
            if (_existStoplists.getStoplist().size() > 0) {
                // edit stoplists
                ComplexProperty cp = new ComplexProperty("editStoplists", _existStoplists);
                cp.setOldData(buildTextNodeType.getStoplists());
                p = new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.EDIT_STOPLISTS), null, cp, null, null);
                properties.add(p);
            }
            // Only a newly created column changes the source attributes' output state. For each
            // mapping whose source matches a node source attribute, the old isOutput value and
            // false are recorded; for example, a source COMMENTS with isOutput true gives old
            // {COMMENTS=true} and new {COMMENTS=false}. Every mapping is visited, not only the new
            // one.
            if (!_isEdit) {
                // update TransformationSourceAttributes as well for a new output column name
                Map oldSource = new HashMap();
                Map newSource = new HashMap();
                TransformedAttributesType tat = _transformedAttributes;
                if (tat != null) {
                    List<MapTextTransformedSourceType> mapTextTransformedSource = tat.getMapTextTransformedSource();
                    if (mapTextTransformedSource != null && !mapTextTransformedSource.isEmpty()) {
                        for (MapTextTransformedSourceType map : mapTextTransformedSource) {
                            String source = map.getKey().getSource();
                            for (TransformationSourceAttribute tsa : buildTextNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType()) {
                               // compareTo returning zero is an exact, case-sensitive name match;
                               // the break keeps the first matching attribute only.
                               if (source.compareTo(tsa.getName()) == 0) {
                                   oldSource.put(tsa.getName(), tsa.isIsOutput());
                                   newSource.put(tsa.getName(), false);
                                   break;
                               }
                            }
                        }
                    }
                }
                ComplexProperty cp = new ComplexProperty("outputState", newSource);
                cp.setOldData(oldSource);
                p = new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.OUTPUT_STATE), null, cp, null, null);
                properties.add(p);
            }
            // Safe to cast because PI mode combined with a writable panel implies the build-text
            // proxy model.
            WorkflowBuildTextNodePropertyProxyModel tableModel = (WorkflowBuildTextNodePropertyProxyModel) _propertyModel;
            tableModel.setValueAt(BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT"), node, properties);
        } else {
            // update stoplists
            _textNodeType.setStoplists(_existStoplists);
            // Used as a set of stoplist ids that still exist, so the loop below can find mappings
            // that point to a removed stoplist.
            Map definedStoplists = new HashMap();
            for (StoplistType stoplist : _existStoplists.getStoplist()) {
                // collect the ids of the defined stoplists
                definedStoplists.put(stoplist.getId(), Boolean.TRUE);
            }
            // update transformAttributes
            TransformedAttributesType tat = _transformedAttributes;
            if (tat != null) {
                List<MapTextTransformedSourceType> mapTextTransformedSource = tat.getMapTextTransformedSource();
                if (mapTextTransformedSource != null && !mapTextTransformedSource.isEmpty()) {
                    for (MapTextTransformedSourceType map : mapTextTransformedSource) {
                        // Each mapping holds either a token or a theme element; whichever is
                        // present is read through TransformationTokenType to reach its stoplist
                        // id.
                        Object o = map.getKey().getTransformationElement().getToken();
                        if (o == null) {
                            o = map.getKey().getTransformationElement().getTheme();
                        }
                        String stoplistId = ((TransformationTokenType) o).getToken().getStoplistId();
                        // A reference to a stoplist that is no longer defined is cleared; for
                        // example, with only S1 defined, a mapping that points at S2 ends up with
                        // no stoplist, while a null id is left as is.
                        if (stoplistId != null && !definedStoplists.containsKey(stoplistId)) {
                            // disable stoplist if it no longer exists (cleanup)
                            ((TransformationTokenType) o).getToken().setStoplistId(null);
                        }
                    }
                }
            }
            // Done after the stoplist cleanup, so the stored mappings never refer to a missing
            // stoplist.
            _textNodeType.setTransformedAttributes(_transformedAttributes);
            // update TransformationSourceAttributes as well for a new output column name
            if (_transformedAttributes != null) {
                List<MapTextTransformedSourceType> mapTextTransformedSource = _transformedAttributes.getMapTextTransformedSource();
                if (mapTextTransformedSource != null && !mapTextTransformedSource.isEmpty()) {
                    for (MapTextTransformedSourceType map : mapTextTransformedSource) {
                        String source = map.getKey().getSource();
                        // Unlike the PI branch there is no break, so every source attribute with a
                        // matching name stops being an output, and the change applies whether the
                        // column is new or edited.
                        for (TransformationSourceAttribute tsa : _sourceAttributes.getTransformationSourceAttributeType()) {
                           if (source.compareTo(tsa.getName()) == 0) {
                               tsa.setIsOutput(false);
                           }
                        }
                    }
                }
            }
        }
    }

    /**
     * The prefix comes from the current type selection, TOK for Token and THM for Theme, and the
     * helper checks uniqueness against the source attributes and the existing mappings. The type
     * combo box must already have a selection, or the cast value is null.
     */
    private String generateOutputName(String sourceAttrName) {
        String type = ((String)jTransformTypeComboBox.getSelectedItem()).equals(TRANSFORM_TOKEN) ? TRANSFORM_OUTPUT_TOKEN : TRANSFORM_OUTPUT_THEME;
        return AttributeTypeHelper.createUniqueTextTransformationOutputName(
                     sourceAttrName, type,
                     _sourceAttributes.getTransformationSourceAttributeType(),
                     _transformedAttributes.getMapTextTransformedSource());
    }

    /**
     * Becomes true in doWork when a column is created or renamed, or when the sub-panel reports
     * changed settings.
     */
    public boolean isDirty() {
        return _dirty;
    }

    public void setDirty(boolean dirty) {
        this._dirty = dirty;
    }

    /**
     * Returns null when creating a column; when editing it returns the first selected attribute,
     * the output column being edited.
     */
    public TextTransformationOutputAttributeType getSelectedOutputAttribute() {
        TextTransformationOutputAttributeType attribute = null;
        if (_isEdit) {
            attribute = (TextTransformationOutputAttributeType) _selectedAttributes.get(0);   
        }
        return attribute;
    }

    // true if provided name (an output name or the name of a source attribute)
    // already exists in the existing list of output attributes (excluding
    // the currently selected output attribute in the text transformation list,
    // which obviously we know about)
    private boolean doesNameExist(String name)
    {
      // The checks use equals, so they are exact and case-sensitive; for example, output name
      // Email does not clash with an existing EMAIL.
      boolean bAlreadyExists = false;

      TextTransformationOutputAttributeType selectedOutputAttribute = 
          getSelectedOutputAttribute();

      // first check already existing output columns
      List<MapTextTransformedSourceType> mapTextTransformedSources = _transformedAttributes.getMapTextTransformedSource();
      for(MapTextTransformedSourceType mapTextTransformedSource : mapTextTransformedSources) {          
          TextTransformationOutputAttributeType outputAttribute = mapTextTransformedSource.getKey();
          if (selectedOutputAttribute != null) {
              // Existing columns are skipped by name, so in edit mode keeping the column's own
              // name does not count as a duplicate.
              if (outputAttribute.getName().equals(selectedOutputAttribute.getName())) {
                  // it's our currently selected output attribute - ignore it
                  continue;
              }
          }

          if (outputAttribute.getName().equals(name)) {
            // found it
            bAlreadyExists = true;
            break;
          }
      }

      if (!bAlreadyExists) {
        // check if it maps to an existing source
         List<TransformationSourceAttribute> sourceAttributes = _sourceAttributes.getTransformationSourceAttributeType();
         for(TransformationSourceAttribute sourceAttribute : sourceAttributes) {

            // A source attribute is compared by its alias when it has one, and by its name
            // otherwise.
            String sourceName = sourceAttribute.getAlias() != null? sourceAttribute.getAlias() : sourceAttribute.getName();
            if (sourceName.equals(name)) {
              // found it
              bAlreadyExists = true;
              break;
            }
         }
      }

      return bAlreadyExists;
    }

    /**
     * Gets what user has entered in this panel and updates the
     * model data object accordingly.
     * @return <code>true</code> if everything valid in this panel and update model successfully.
     */
    public boolean doWork(){
        // Returns true when the panel is read-only, when nothing changed, and when the changes
        // were applied; it returns false after showing an error dialog.
        boolean bOK = true;
        try{
          // A read-only panel accepts without validating or changing anything.
          if (_isReadOnly) {
             return bOK;
          }

          String sourceAttrName = (String)jSourceColumnComboBox.getSelectedItem();
          // Surrounding double quotes are removed from the name before it is validated and stored.
          String outputName = StringUtils.trimDoubleQuotes(jOutputColumnTextField.getText());

          // The length check runs first, so a name that is too long is reported even if it is also
          // a duplicate.
          if (!AttributeNameValidator.isNameLengthValidInDB(_context, outputName, false)) {
            MessageDialog.error(Ide.getMainWindow(),
                                DialogsLrb.get("ADD_BUILDTEXT_DIALOG_ERROR_NAME_LONG"),
                                DialogsLrb.get("ERROR_TITLE"),
                                null);
            return false;
          }
          else if (!doesNameExist(outputName)) {
            // The settings panel being shown decides the type, which the combo box handlers keep
            // in line with the selected item.
            JPanel pProperties = (JPanel)jSettingPanel.getComponent(0);
            boolean bToken = pProperties instanceof TextTransColumnSettingTokenPanel;

            TextTransformationType ttt = null;
            // Edit mode looks up the mapping by its stored name in the working data and reuses its
            // transformation element, so copySettings updates it in place.
            if (_isEdit) {
                String oldName = getSelectedOutputAttribute().getName();
                List<MapTextTransformedSourceType> mapTextTransformedSources = _transformedAttributes.getMapTextTransformedSource();
                for(MapTextTransformedSourceType mapTextTransformedSource : mapTextTransformedSources) {  
                    TextTransformationOutputAttributeType outputAttribute = mapTextTransformedSource.getKey();
                    if (outputAttribute.getName().equals(oldName)) {
                        ttt = outputAttribute.getTransformationElement();
                        // update name
                        if (!oldName.equals(outputName)) {
                            outputAttribute.setName(outputName);
                            // The rename alone makes the panel dirty, because copySettings may
                            // report no change of its own.
                            _dirty = true; // the new name might be identical to the
                                           // output column name in the token/theme
                                           // panel - but an UPDATE of the name took
                                           // still place
                        }
                    }
                }
            }
            else {
              // Create mode appends a new mapping to the working data with an empty
              // TextTransformationType, which copySettings then fills from the visible sub-panel.
              List<MapTextTransformedSourceType> mapTextTransformedSources = _transformedAttributes.getMapTextTransformedSource();

              // set name
              MapTextTransformedSourceType mapTextTransformedSource = new MapTextTransformedSourceType();
              TextTransformationOutputAttributeType transformedSource = new TextTransformationOutputAttributeType();

              ttt = new TextTransformationType();

              transformedSource.setSource(sourceAttrName);
              transformedSource.setName(outputName);
              // Every new output column gets this fixed data type.
              transformedSource.setDataType("DM_NESTED_NUMERICALS"); // data type of the output column
              transformedSource.setIsOutput(true); // by default, each new output column is mapped to the node's output mapping list
              transformedSource.setModified(true); // this is a new attribute, so it is internally fully modified
              transformedSource.setStatus(AttributeStatus.VALID);
              transformedSource.setTransformationElement(ttt);
              mapTextTransformedSource.setKey(transformedSource);
              mapTextTransformedSources.add(mapTextTransformedSource);

              // Reads back the element just stored on the new attribute, the same object that
              // copySettings fills.
              ttt = transformedSource.getTransformationElement();
              _dirty = true;
            }

            // The value returned by copySettings is used as a change flag; it also receives the
            // working stoplists so the sub-panel can add to them.
            boolean bDummy = false;
            if (bToken) {
              bDummy = _tokenPanel.copySettings(ttt, _existStoplists); 
            }
            else {
              bDummy = _themePanel.copySettings(ttt, _existStoplists); 
            }

            // An earlier create or rename keeps the panel dirty, even if copySettings reports no
            // settings change.
            if (!_dirty) {
                _dirty = bDummy;
            }
            
            // The node is updated only when something changed; an unchanged edit still returns
            // true without touching the node.
            if (_dirty)
            {
              updateNode();
            }
          }
          else {
            // duplicate name
            MessageDialog.error(Ide.getMainWindow(),
                                DialogsLrb.get("ADD_BUILDTEXT_DIALOG_ERROR_DUPLICATE_NAME"),
                                DialogsLrb.get("ERROR_TITLE"),
                                null);
             // A duplicate name shows an error and returns false; the working data is not changed
             // in this case.
             bOK = false;
          }
        }
        catch (ValidationException dvExp) {
          // Any ValidationException thrown inside the try block is shown with its localized
          // message and makes doWork return false.
          MessageDialog.error(Ide.getMainWindow(), dvExp.getLocalizedMessage(), DialogsLrb.get("ERROR_TITLE"), null);
          bOK = false;
        }

        return bOK;

    }

    /**
     * This method is called during construction to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
      // The four button groups are created here, but the shown code adds no buttons to them.
      buttonGroup1 = new ButtonGroup();
      buttonGroup2 = new ButtonGroup();
      buttonGroup3 = new ButtonGroup();
      buttonGroup4 = new ButtonGroup();
      jSourceColumnLabel = new JLabel();
      jSourceColumnComboBox = new JComboBox<>();
      jTransformTypeLabel = new JLabel();
      jTransformTypeComboBox = new JComboBox<>();
      jOutputColumnLabel = new JLabel();
      jOutputColumnTextField = new JTextField();
      jAutoOutputColumnNameCheckBox = new JCheckBox();
      jSeparator = new JSeparator();
      jSettingPanel = new JPanel();

      jSourceColumnLabel.setLabelFor(jSourceColumnComboBox);
      jSourceColumnLabel.setText("Source Column:");

      // A placeholder item sets the initial size; initUI replaces it with the source column names.
      jSourceColumnComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "012345678901234567890123456789" }));
      jSourceColumnComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jSourceColumnComboBoxActionPerformed(evt);
        }
      });

      jTransformTypeLabel.setLabelFor(jTransformTypeComboBox);
      jTransformTypeLabel.setText("Transform Type:");

      // The placeholder Token and Theme items are replaced by the localized names in initUI, and
      // the handlers compare against those localized names.
      jTransformTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Token", "Theme" }));
      jTransformTypeComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jTransformTypeComboBoxActionPerformed(evt);
        }
      });

      jOutputColumnLabel.setLabelFor(jOutputColumnTextField);
      jOutputColumnLabel.setText("Output Column:");

      // Placeholder text, overwritten by initUI with the loaded or generated name.
      jOutputColumnTextField.setText("jTextField1");

      jAutoOutputColumnNameCheckBox.setText("Automatic");
      jAutoOutputColumnNameCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jAutoOutputColumnNameCheckBoxActionPerformed(evt);
        }
      });

      jSeparator.setMaximumSize(new Dimension(400, 32767));

      // BorderLayout lets the single sub-panel fill the titled settings area.
      jSettingPanel.setBorder(BorderFactory.createTitledBorder("Settings"));
      jSettingPanel.setLayout(new BorderLayout());

      // Horizontally the labels form one column and the source, type and name fields a second,
      // with the Automatic checkbox to their right; the separator and settings panel span the full
      // width. Vertically each label sits on its control's baseline, and the settings panel takes
      // the remaining height.
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
        layout.createParallelGroup(Alignment.LEADING)
          .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.TRAILING)
              .addComponent(jSettingPanel, Alignment.LEADING, -1, 374, Short.MAX_VALUE)
              .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                  .addComponent(jOutputColumnLabel, Alignment.LEADING, -1, -1, Short.MAX_VALUE)
                  .addComponent(jSourceColumnLabel, -1, -1, Short.MAX_VALUE)
                  .addComponent(jTransformTypeLabel, -1, 86, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                  .addComponent(jSourceColumnComboBox, 0, -1, Short.MAX_VALUE)
                  .addComponent(jOutputColumnTextField)
                  .addComponent(jTransformTypeComboBox, 0, 112, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jAutoOutputColumnNameCheckBox))
              .addComponent(jSeparator, Alignment.LEADING, -1, 374, Short.MAX_VALUE))
            .addContainerGap())
      );
      layout.setVerticalGroup(
        layout.createParallelGroup(Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(jSourceColumnLabel)
              .addComponent(jSourceColumnComboBox, -2, -1, -2))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(jTransformTypeLabel)
              .addComponent(jTransformTypeComboBox, -2, -1, -2))
            .addPreferredGap(ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
              .addComponent(jOutputColumnLabel)
              .addComponent(jOutputColumnTextField, -2, -1, -2)
              .addComponent(jAutoOutputColumnNameCheckBox))
            .addGap(11, 11, 11)
            .addComponent(jSeparator, -2, 10, -2)
            .addPreferredGap(ComponentPlacement.RELATED)
            .addComponent(jSettingPanel, -1, 384, Short.MAX_VALUE)
            .addContainerGap())
      );
    }// </editor-fold>//GEN-END:initComponents

    // when TransformType combobox changed,
    // find selected string
    // refresh the settings panel
    // display setting panel
    private void jTransformTypeComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTransformTypeComboBoxActionPerformed
        // Returns when the change came from the code itself, such as in initUI or in the source
        // column handler.
        if (_isAdjusting) {
            return;
        }
        _isAdjusting = true;
        String selectedType = (String)jTransformTypeComboBox.getSelectedItem();
        TextTransformationType ttt = null;
        // In edit mode the saved transformation element is passed to the sub-panel so it shows the
        // stored settings; a new column passes null.
        if (_isEdit) {
          TextTransformationOutputAttributeType attribute = (TextTransformationOutputAttributeType) _selectedAttributes.get(0);
          ttt = attribute.getTransformationElement();
        }

        // While Automatic is checked the prefix follows the type, so switching to Theme turns a
        // TOK name into a THM name for the same source.
        if (jAutoOutputColumnNameCheckBox.isSelected()) {
            // name must change, too
            String outputName = (String)jSourceColumnComboBox.getSelectedItem();
            String newOutputName = generateOutputName(outputName);
            jOutputColumnTextField.setText(newOutputName);
        }

        // Swaps the shown sub-panel, which also changes the type doWork will save.
        jSettingPanel.removeAll();
        if (selectedType.equals(TRANSFORM_TOKEN)) {
           _tokenPanel.refreshUI(ttt);
           jSettingPanel.add(_tokenPanel);
        }
        else {
           _themePanel.refreshUI(ttt);
           jSettingPanel.add(_themePanel);
        }
        // Re-lays out the settings area so the swapped sub-panel is displayed.
        jSettingPanel.updateUI();
        _isAdjusting = false;
    }//GEN-LAST:event_jTransformTypeComboBoxActionPerformed

     // when Auto checkbox is selected,
     // find selected string
     // generate next output mapping name
    private void jAutoOutputColumnNameCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAutoOutputColumnNameCheckBoxActionPerformed
        // Skipped during programmatic updates, for the same reason as the other handlers.
        if (_isAdjusting) {
            return;
        }
        _isAdjusting = true;
        boolean bAuto = jAutoOutputColumnNameCheckBox.isSelected();
        // Turning Automatic on replaces any typed name with a generated one; turning it off leaves
        // the current name in place for editing.
        if (bAuto) {
            String outputName = (String)jSourceColumnComboBox.getSelectedItem();
            String newOutputName = generateOutputName(outputName);
            jOutputColumnTextField.setText(newOutputName);
        }
        // The name field is editable only while Automatic is unchecked, matching enableControls.
        jOutputColumnTextField.setEnabled(bAuto  == false);
        _isAdjusting = false;
    }//GEN-LAST:event_jAutoOutputColumnNameCheckBoxActionPerformed

    /**
     * Changing the source column resets the type to Token and generates a new output name,
     * whatever the state of Automatic.
     */
    private void jSourceColumnComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSourceColumnComboBoxActionPerformed
        if (_isAdjusting) {
            return;
        }
        _isAdjusting = true;
        
        String sourceAttrName = null;
        String outputName = null;

        // enableControls disables the source combo box in edit mode, so this branch only restores
        // the saved type, source and name.
        if (_isEdit) {
          // normally, this shouldn't occur
          TextTransformationOutputAttributeType attribute = (TextTransformationOutputAttributeType) _selectedAttributes.get(0);
          TextTransformationType ttt = attribute.getTransformationElement();
          if (ttt.getTheme() != null)
             jTransformTypeComboBox.setSelectedItem(TRANSFORM_THEME);
          else
             jTransformTypeComboBox.setSelectedItem(TRANSFORM_TOKEN);
          sourceAttrName = attribute.getSource();
          outputName = attribute.getName();
        }
        else {
          // This call is made while _isAdjusting is set, so the type handler returns early. A
          // theme panel that is already shown is swapped for the token panel here, matching the
          // token prefix of the generated name.
          jTransformTypeComboBox.setSelectedItem(TRANSFORM_TOKEN);
          if (jSettingPanel.getComponent(0) != _tokenPanel) {
             jSettingPanel.removeAll();
             _tokenPanel.refreshUI(null);
             jSettingPanel.add(_tokenPanel);
             jSettingPanel.updateUI();
          }

           // The generated name uses the TOK prefix because the type was just reset to Token.
           sourceAttrName = (String)jSourceColumnComboBox.getSelectedItem();
           outputName = generateOutputName(sourceAttrName);
        }

        jOutputColumnTextField.setText(outputName);

        // Both sub-panels are told the new source, so whichever is shown later has the current
        // column.
        _tokenPanel.setSourceAttributeName(sourceAttrName);
        _themePanel.setSourceAttributeName(sourceAttrName);
        _isAdjusting = false;
    }//GEN-LAST:event_jSourceColumnComboBoxActionPerformed

    /**
     * to get transformed attributes.
     *
     * @return Transformed Attributes information.
     */
    public TransformedAttributesType getTransformedAttributes() {
        // Returns the working copy that doWork changes, not the object passed to the constructor.
        return _transformedAttributes;
    }

    /**
     * to get source attribute name.
     *
     * @return Source Attribute Name.
     */
    public String getSourceAttributeName() {
        // The source name set in initUI; the source column handler does not update it.
        return _sourceAttributeName;
    }

    /**
     * to get existing stoplists.
     *
     * @return Exist Stoplists
     */
    public TextNodeType.Stoplists getStoplists() {
        return _existStoplists;
    }

    /**
     * set exist stoplists.
     *
     * @param stoplists Exist Stoplists
     */
    public void setExistStoplists(TextNodeType.Stoplists stoplists) {
        // Replaces the container that doWork passes to the sub-panels and that updateNode writes
        // out.
        _existStoplists = stoplists;
    }

    /**
     * to get existing stoplists.
     *
     * @return Exist Stoplists
     */
    public TextNodeType.Stoplists getExistStoplists() {
        return _existStoplists;
    }
}
