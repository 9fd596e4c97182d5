/*
 * Provides a Swing panel where the user picks a source column, a transformation type and an output
 * column name for a transformation node when no build statistics exist, and turns those choices
 * into a TransformationType. The constructors build the widgets, apply localized labels, then run
 * initUI, which fills the source combo and calls fillTransformationTypeCombo to fill the type
 * combo and rebuild the detail cards in a CardLayout. Listeners on both combos and the Auto
 * checkbox keep _selSourceColumn, _selectedTransformation and newColumnName in step and notify an
 * optional peer. doWork validates the input and stores the result for the getters.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import oracle.dmt.dataminer.expressionbuilder.DialogsLrb;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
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

/**
 *  JPanel used to add a new column to the NodeTransformedData.<br>
 *  It is used when no statistics data was collected during build time.
 *  <p>
 */
public class AddEditTransformsPanelNoStats extends AddEditTransformsPanelAbstract {


  /**
   * Source column the transformation applies to. initUI sets it from the edited output's first
   * source name, from the first selected column, or from the combo's first item; outside editing
   * mode the source combo listener replaces it.
   */
  protected AttributeTypeHelper.ExTransformationSourceAttribute _selSourceColumn;
  /**
   * Holds a separate TransformationOutputAttribute filled from the edited attribute by
   * copyTransformationOutputAttribute; it is set only in editing mode and stays null otherwise.
   */
  protected TransformationOutputAttribute _editedColumn;
  /**
   * Output name currently proposed. It is regenerated when the source, type or Auto state changes,
   * and doWork replaces it with the typed name only after that name passes validation and the
   * uniqueness check.
   */
  protected String newColumnName;
  protected String _customDataType;
  /**
   * Set by doWork for the chosen transformation. It keeps its earlier value, or null, when doWork
   * returns false before reaching an assignment.
   */
  protected TransformationType _resultTransformationType;
  /**
   * Display string of the chosen transformation type. showPanel uses it both as the border title
   * and as the CardLayout key of the card to show.
   */
  protected String _selectedTransformation;


  public AttributeTypeHelper.ExTransformationSourceAttribute getSelectedSourceColumn() {
    return _selSourceColumn;
  }


  protected TransformationOutputAttribute getEditedColumn() {
    return _editedColumn;
  }


  public void setNewColumnName(String name) {
    newColumnName = name;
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


  public String getSelectedTransformation() {
    return _selectedTransformation;
  }

  /**
   * Turned on once in initUI when the first selected column is a TransformationOutputAttribute. In
   * that mode the source combo is locked, names are not regenerated on a type change, and the
   * initial name comes from the edited column.
   */
  protected boolean bEditingMode = false;

  public boolean isEditingMode() {
    return bEditingMode;
  }
  
  /**
   * Category of the selected source column's data type, set in fillTransformationTypeCombo. It
   * decides which detail cards are built and whether doWork parses a missing-value replacement as
   * a number. A source type that matches no category leaves the previous value in place.
   */
  protected int datatype = TransformationTypes.DATA_TYPE_UNDEFINED;


  /**
   * Sibling panel told about source or type changes through notifyPeer. It stays null with the
   * constructor that takes no peer, and each notify call checks for null first.
   */
  protected AddEditTransformsPanelAbstract peer;
    
  /**
   * Records the peer, then runs the three init steps in order: initRes and initUI both use the
   * widgets that initComponents creates, so that call must come first.
   */
  public AddEditTransformsPanelNoStats(AddEditTransformsPanelAbstract peer,
                                       Context context,
                                       TransformationStatisticsState state,
                                       TransformationNodeType nodeData,
                                       Map<String, TransformationSourceAttribute> xformationSourceAttrMap,
                                       List<TransformationSourceAttribute> xformationSourceAttrList,
                                       List<TransformationSourceAttribute> selectedSourceColumns
                                       ) {
    super(context, state, nodeData, xformationSourceAttrMap, xformationSourceAttrList, selectedSourceColumns);
    this.peer = peer;
    
    initComponents();
    initRes();
    initUI();
  }

  
  /**
   * Same setup as the peer-taking constructor, but peer stays null, so selection changes notify no
   * other panel.
   */
  public AddEditTransformsPanelNoStats(Context context,
                                       TransformationStatisticsState state,
                                       TransformationNodeType nodeData,
                                       Map<String, TransformationSourceAttribute> xformationSourceAttrMap,
                                       List<TransformationSourceAttribute> xformationSourceAttrList,
                                       List<TransformationSourceAttribute> selectedSourceColumns
                                       ) {
    super(context, state, nodeData, xformationSourceAttrMap, xformationSourceAttrList, selectedSourceColumns);
    initComponents();
    initRes();
    initUI();
  }
  

  /**
   * Creates the form components and lays them out.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">                          
  private void initComponents()
  {
    jLabelSourceColumn = new JLabel();
    jComboBoxSourceColumn = new JComboBox<>();
    jLabelXformType = new JLabel();
    jComboBoxXformType = new JComboBox<>();
    jLabelOutputColumn = new JLabel();
    jPanelXformDetails = new JPanel();
    jCheckBoxAuto = new JCheckBox();
    jTextFieldOutput = new JTextField();

    jLabelSourceColumn.setText("Source Column:");

    jLabelXformType.setText("Transform Type:");

    jLabelOutputColumn.setText("Output Column:");

    jPanelXformDetails.setBorder(BorderFactory.createTitledBorder("Binning"));
    // A CardLayout lets the details area show one transformation card at a time. Cards are added
    // later by fillTransformationTypeCombo and switched by showPanel, which also replaces this
    // fixed "Binning" title.
    jPanelXformDetails.setLayout(new CardLayout());

    jCheckBoxAuto.setText("Auto");

    // The blank text only seeds the field; initUI overwrites it with the generated or edited name.
    jTextFieldOutput.setText("            ");

    // Three label and field rows, the Auto checkbox at the end of the output row, and the details
    // panel below, which takes the remaining height.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
                    .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jLabelOutputColumn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabelXformType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabelSourceColumn, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTextFieldOutput, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                        .addComponent(jComboBoxXformType, 0, 237, Short.MAX_VALUE)
                        .addComponent(jComboBoxSourceColumn, 0, 237, Short.MAX_VALUE))
                    .addGap(24, 24, 24)
                    .addComponent(jCheckBoxAuto)
                    .addGap(51, 51, 51))))
    );

    // The three labels get equal width so that the fields to their right start at the same x
    // position.
    layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jLabelOutputColumn, jLabelSourceColumn, jLabelXformType});

    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelSourceColumn)
                .addComponent(jComboBoxSourceColumn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelXformType)
                .addComponent(jComboBoxXformType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelOutputColumn)
                .addComponent(jCheckBoxAuto))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
            .addContainerGap())
    );
  }// </editor-fold>

  @Override
  public void initRes() {
    // Replaces the fixed English texts with localized strings. setLabelFor ties each label to its
    // field for mnemonics and accessibility.
    jLabelSourceColumn.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_SOURCE_COLUMN"));
    jLabelSourceColumn.setLabelFor(jComboBoxSourceColumn);
    jLabelXformType.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_XFORM_TYPE"));
    jLabelXformType.setLabelFor(jComboBoxXformType);
    jLabelOutputColumn.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN"));
    jLabelOutputColumn.setLabelFor(jTextFieldOutput);
    jCheckBoxAuto.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_AUTO"));    
  }


  /**
   * Init and layout the widgets
   */
  public void initUI() {

    //fill source columns
    DefaultComboBoxModel comboModel = new DefaultComboBoxModel(AttributeTypeHelper.toExTransformationSourceAttributes(_xformationSourceAttrList.toArray(new TransformationSourceAttribute[_xformationSourceAttrList.size()])));
    // The source combo holds ExTransformationSourceAttribute wrappers built from the full source
    // list, in list order.
    jComboBoxSourceColumn.setModel(comboModel);

    //selected column
    if (_selectedSourceColumns != null && !_selectedSourceColumns.isEmpty()) {
      // Editing an existing output: its sources are found through the node's transformed-attribute
      // mapping, and only the first source name is used. If the mapping lists no source,
      // _selSourceColumn stays unset.
      if(_selectedSourceColumns.get(0) instanceof TransformationOutputAttribute) {
        bEditingMode = true;
        TransformationOutputAttribute outputAttribute = (TransformationOutputAttribute)_selectedSourceColumns.get(0);
        // Example: the output AGE_BIN maps to the sources [AGE], so _selSourceColumn wraps the
        // attribute stored under "AGE" in _xformationSourceAttrMap.
        MapTransformedSource mapTransformedSource = AttributeTypeHelper.findMapTransformedSource(_nodeData.getTransformedAttributes(), outputAttribute);
        StringCollection sources = mapTransformedSource.getStringCollectionNames();
        if (!sources.getValue().isEmpty()) {
          String sourceName = (String)sources.getValue().get(0);//use only the first entry
          _selSourceColumn =
              new AttributeTypeHelper.ExTransformationSourceAttribute(_xformationSourceAttrMap.get(sourceName));
        }
        // The edited attribute is copied into a new object, and later reads such as its name and
        // transformation use the copy.
        _editedColumn = new TransformationOutputAttribute();
        AttributeTypeHelper.copyTransformationOutputAttribute(_editedColumn, outputAttribute);

      } else {
        // Adding a new output: only the first selected source column is used, and any further
        // entries are ignored.
        _selSourceColumn = new AttributeTypeHelper.ExTransformationSourceAttribute(_selectedSourceColumns.get(0));
      }
    } else
      _selSourceColumn = (AttributeTypeHelper.ExTransformationSourceAttribute)jComboBoxSourceColumn.getItemAt(0);      
    // With no preselection, getItemAt(0) yields the first source, or null when the source list is
    // empty.
    jComboBoxSourceColumn.setSelectedItem(_selSourceColumn);
    // ComboListener captures the item just selected and puts it back after every user pick, and
    // ComboRenderer draws entries in the disabled color. Together they keep the source fixed while
    // editing. It must be registered after setSelectedItem so that it captures the final choice.
    if (bEditingMode) {
      jComboBoxSourceColumn.addActionListener(new ComboListener(jComboBoxSourceColumn));
      jComboBoxSourceColumn.setRenderer(new ComboRenderer());
    }
    
    // On a source change outside editing mode, it refills the type combo and cards, regenerates
    // the output name, and notifies the peer. Custom types return early because the combo then
    // holds only a placeholder String, and the cast to ExTransformationSourceAttribute below would
    // fail on it.
    jComboBoxSourceColumn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(bEditingMode)
            return;
          
          //transform type
          if(isCustomTransformation())
            return;  //custom transformations keep the single-entry source combo

          //fill transformation combo box
          _selSourceColumn = (AttributeTypeHelper.ExTransformationSourceAttribute)jComboBoxSourceColumn.getSelectedItem();
          fillTransformationTypeCombo();
          
          // Name uniqueness is checked against the source list and a copy of the node's existing
          // transformed outputs.
          TransformedAttributes xformedAttributes = new TransformedAttributes();
          AttributeTypeHelper.copyTransformedAttributes(xformedAttributes, _nodeData.getTransformedAttributes());

          String outName = generateOutputName(xformedAttributes);
          newColumnName = outName;
          setOutputName(newColumnName);
          if (peer != null)
            peer.notifyPeer();
        }
      });


    //fill transformation combo box
    fillTransformationTypeCombo();

    // Registered after the initial fill, so that first fill does not run this handler. It records
    // the type, regenerates the name when not editing, switches the source combo between the
    // custom placeholder and the full list, shows the matching card, and notifies the peer.
    jComboBoxXformType.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          //get transform type
          _selectedTransformation = (String)jComboBoxXformType.getSelectedItem();

          if(!bEditingMode) {
            //get a default name
              TransformedAttributes xformedAttributes = new TransformedAttributes();
              AttributeTypeHelper.copyTransformedAttributes(xformedAttributes, _nodeData.getTransformedAttributes());
              newColumnName = generateOutputName(xformedAttributes);
              setOutputName(newColumnName);
          }

          if(isCustomTransformation()) {
            // For a custom expression the source combo holds only the placeholder string, which
            // the source listener skips through isCustomTransformation.
            DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new String[] { TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION() });
            jComboBoxSourceColumn.setModel(comboModel);
            jComboBoxSourceColumn.setSelectedItem(TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION());            
          } else {
            // Leaving a custom type rebuilds the full source list and reselects the last real
            // source column held in _selSourceColumn.
            DefaultComboBoxModel comboModel = new DefaultComboBoxModel(AttributeTypeHelper.toExTransformationSourceAttributes(_xformationSourceAttrList.toArray(new TransformationSourceAttribute[_xformationSourceAttrList.size()])));
            jComboBoxSourceColumn.setModel(comboModel);
            jComboBoxSourceColumn.setSelectedItem(_selSourceColumn);
          }
          showPanel();
          if (peer != null)
            peer.notifyPeer();          
        }
      });

    //get a default name
    TransformedAttributes xformedAttributes = new TransformedAttributes();
    // A new output gets a generated unique name; an edited one keeps its own name.
    AttributeTypeHelper.copyTransformedAttributes(xformedAttributes, _nodeData.getTransformedAttributes());

    if(!bEditingMode)
      newColumnName = generateOutputName(xformedAttributes);
    else
      newColumnName = _editedColumn.getName();
    setOutputName(newColumnName);

    // Auto starts on with a read-only field. Turning Auto off lets the user type a name; turning
    // it on again discards the typed text and regenerates the name.
    jCheckBoxAuto.setSelected(true);
    jTextFieldOutput.setEditable(false);

    jCheckBoxAuto.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jTextFieldOutput.setEditable(!jCheckBoxAuto.isSelected());
          if (jCheckBoxAuto.isSelected()) {
              TransformedAttributes xformedAttributes = new TransformedAttributes();
              AttributeTypeHelper.copyTransformedAttributes(xformedAttributes, _nodeData.getTransformedAttributes());

              newColumnName = generateOutputName(xformedAttributes);
              setOutputName(newColumnName);
          }
        }
      });

  }

  /**
   * True only after a type has been chosen and TransformationTypes classes it as custom; a null
   * choice counts as not custom.
   */
  public boolean isCustomTransformation() {
    return _selectedTransformation != null && TransformationTypes.isCustomXform(_selectedTransformation);
  }

  /**
   * Returns the raw field text, without the unquoting or uppercasing that doWork applies.
   */
  public String getCustomOutputName() {
    return jTextFieldOutput.getText();
  }


  /**
   * Fills the transformation type combo and the detail panels for the data type of the selected source column
   */
  private void fillTransformationTypeCombo() {
    // The edited output in editing mode, otherwise the selected source attribute. The
    // missing-value, outlier, normalization and existing-column cards are built from it.
    TransformationSourceAttribute attr = isEditingMode() ? getEditedColumn() : getSelectedSourceColumn().getTransformationSourceAttribute();
    List<MapTransformedSource> numTransformedSources = null;
    List<MapTransformedSource> charTransformedSources = null;
    List<MapTransformedSource> dateTransformedSources = null;
    List<MapTransformedSource> timestampTransformedSources = null;
    
    // Sorts the node's existing outputs into four buckets by their data type. A bucket stays null
    // when no output falls into it, and null later means there is no existing column of that kind.
    // Example: outputs A NUMBER, B VARCHAR2 and C FLOAT give num [A, C] and char [B], while date
    // and timestamp stay null.
    TransformedAttributes attrs = _nodeData.getTransformedAttributes(); 
    if(attrs != null) {
      List<MapTransformedSource> mapTransforms = attrs.getMapTransformedSourceType();
      if(mapTransforms != null && !mapTransforms.isEmpty()) {
        for(MapTransformedSource mt : mapTransforms) {   //for each transformed output attribute
          TransformationOutputAttribute out = mt.getKey();
          if("NUMBER".equals(out.getDataType()) ||
             "FLOAT".equals(out.getDataType()) ||
             "BINARY_DOUBLE".equals(out.getDataType()) ||
             "BINARY_FLOAT".equals(out.getDataType()) )
          {
            if(numTransformedSources == null)
              numTransformedSources = new ArrayList<>();
            numTransformedSources.add(mt);
          }
          if("VARCHAR2".equals(out.getDataType()) ||
             "CHAR".equals(out.getDataType()) ||
             "NVARCHAR2".equals(out.getDataType()) ||
             "NCHAR".equals(out.getDataType())  )
          {
            if(charTransformedSources == null)
              charTransformedSources = new ArrayList<>();
            charTransformedSources.add(mt);
          }
          // Because of the else-if, an output already counted as a date is never also put into the
          // time-zone bucket.
          if("DATE".equals(out.getDataType()) ||
             DatabaseMetadataUtils.isTimestamp(out.getDataType())
             )
          {
            if(dateTransformedSources == null)
                  dateTransformedSources = new ArrayList<>();
            dateTransformedSources.add(mt);
          }
          else if(DatabaseMetadataUtils.isTimestampWithTimeZone(out.getDataType())) {
            if(timestampTransformedSources == null)
              timestampTransformedSources = new ArrayList<>();
            timestampTransformedSources.add(mt);
          }          
        }
      }
    }
    
    DefaultComboBoxModel comboModel = null;
    String dataType = null;
    // The category follows the selected source's type, even in editing mode. A missing source
    // gives "", which matches no category and leads to the custom-only list.
    if(getSelectedSourceColumn() != null && null != getSelectedSourceColumn().getTransformationSourceAttribute())
      dataType = getSelectedSourceColumn().getTransformationSourceAttribute().getDataType();
    else
      dataType = "";
        
    // Numeric sources get the numeric type list. The boolean passed says whether any numeric
    // output already exists in the node.
    if("NUMBER".equals(dataType) ||
       "FLOAT".equals(dataType) ||
       "BINARY_DOUBLE".equals(dataType) ||
       "BINARY_FLOAT".equals(dataType) )
    {
      comboModel = new DefaultComboBoxModel(TransformationTypes.numericTransformationValues(numTransformedSources != null));
      datatype = TransformationTypes.DATA_TYPE_NUMERIC;
    }
    else 
      if("VARCHAR2".equals(dataType) ||
       "CHAR".equals(dataType) ||
       "NVARCHAR2".equals(dataType) ||
       "NCHAR".equals(dataType)  )
    {
      comboModel = new DefaultComboBoxModel(TransformationTypes.categoricTransformationValues(charTransformedSources != null));       
      datatype = TransformationTypes.DATA_TYPE_CATEGORIC;
    }
    else 
      if("DATE".equals(dataType) ||
         DatabaseMetadataUtils.isTimestamp(dataType) ||
         DatabaseMetadataUtils.isTimestampWithLocalTimeZone(dataType))
    {
      comboModel = new DefaultComboBoxModel(TransformationTypes.dateTransformationValues(dateTransformedSources != null));       
      datatype = TransformationTypes.DATA_TYPE_DATE;
    }
    else 
      if(DatabaseMetadataUtils.isTimestampWithTimeZone(dataType)) {
    comboModel = new DefaultComboBoxModel(TransformationTypes.dateTransformationValues(timestampTransformedSources != null));       
          datatype = TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;
        } else {
          // Unmatched types offer only custom transformations, and datatype keeps whatever value
          // it held before.
          comboModel = new DefaultComboBoxModel(TransformationTypes.customTransformationValues());             
        } 
        

    //check that transformation is set
    TransformationOutputAttribute outAttr = attr instanceof TransformationOutputAttribute ? (TransformationOutputAttribute)attr : null;    
    TransformationType transformationType = outAttr != null ? outAttr.getTransformationElementType() : null;
    if(outAttr != null && transformationType != null) {
      _selectedTransformation = TransformationTypes.transformationTypeToString(transformationType);
      if(isCustomTransformation()) {
        DefaultComboBoxModel customComboModel = new DefaultComboBoxModel(new String[] { TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION() });
        jComboBoxSourceColumn.setModel(customComboModel);
        jComboBoxSourceColumn.setSelectedItem(TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION());    
      }
    }      
    // The current type selection is captured before the model is replaced. Both the stored and the
    // captured choices are dropped when the new list lacks them. Example: "Normalization" chosen
    // on a numeric source, then a VARCHAR2 source is picked, so both are cleared and the first
    // item of the new list is used.
    String lastSelectedTransform = (String)jComboBoxXformType.getSelectedItem();

    //keep the previous selections only if the new model contains them
    if(null != _selectedTransformation && -1 == comboModel.getIndexOf(_selectedTransformation))
      _selectedTransformation = null;
    if(null != lastSelectedTransform && -1 == comboModel.getIndexOf(lastSelectedTransform))
      lastSelectedTransform = null;

    jComboBoxXformType.setModel(comboModel);
    
    //binning panel
    if(outAttr != null && transformationType != null && 
       TransformationTypes.isBinning(transformationType)
      )
    {
      binningPanel =
          new BinningPanel(_selSourceColumn.getTransformationSourceAttribute().getName(),
                           _selSourceColumn.getTransformationSourceAttribute().getDataType(),
                           _state, 
                           TransformationTypes.binningToString(transformationType), 
                           TransformationTypes.getBinCount(transformationType),
                           datatype, 
                           TransformationTypes.getBinGeneration(transformationType),
                           TransformationTypes.getBinLabels(transformationType),
                           TransformationTypes.getCustomBinningSpec(transformationType)
                           ); 
    } else 
      binningPanel =
          new BinningPanel(_selSourceColumn.getTransformationSourceAttribute() != null ? _selSourceColumn.getTransformationSourceAttribute().getName() : null,
                           _selSourceColumn.getTransformationSourceAttribute() != null ? _selSourceColumn.getTransformationSourceAttribute().getDataType() : null,
                           _state, 
                           datatype
                           );
    jPanelXformDetails.add(TransformationTypes.BINNING_PANEL, binningPanel);

    //missing values panel
    missValuesPanel =
        new MissingValuesPanel(attr, _state.getMissingValuesDefaultReplacementValue(attr),
                               missValuesPanel != null ? missValuesPanel.getMissigValueXformType() : null,
                               missValuesPanel != null ? missValuesPanel.getSelectedStats() : null
                               );
    jPanelXformDetails.add(TransformationTypes.MISS_VALUES_PANEL, missValuesPanel);

    //outliers panel
    if(datatype == TransformationTypes.DATA_TYPE_NUMERIC) {
      outlierPanel =
          new OutlierPanel(attr, 
                           _state.getStd(attr), _state.getAvg(attr),
                           outlierPanel != null ? outlierPanel.getSelectedOutlierType() : null
                           );
      jPanelXformDetails.add(TransformationTypes.OUTLIER_PANEL, outlierPanel);
    } else
      if(outlierPanel != null) {
        CardLayout cl = (CardLayout)jPanelXformDetails.getLayout();
        cl.first(jPanelXformDetails);
        cl.removeLayoutComponent(outlierPanel);
        jPanelXformDetails.remove(outlierPanel);
      }


    //normalization panel
    if(datatype == TransformationTypes.DATA_TYPE_NUMERIC) {
      String transformedName = null;
      Double min = null;
      Double max = null;
      if(attr instanceof TransformationOutputAttribute) {
        transformedName = (String)AttributeTypeHelper.findMapTransformedSource(_nodeData.getTransformedAttributes(), attr).getStringCollectionNames().getValue().get(0);
        min = _state.getMin(transformedName);
        max = _state.getMax(transformedName);
      } else {
        min = _state.getMin(attr.getName());
        max = _state.getMax(attr.getName());        
      }
      normalizationPanel =
          new NormalizationPanel(attr, 
                                 min, max,
                                 normalizationPanel != null ? normalizationPanel.getSelectedNormalizationType() : null
                                 );
      jPanelXformDetails.add(TransformationTypes.NORMALIZATION_PANEL, normalizationPanel);
    } else
      if(normalizationPanel != null) {
        CardLayout cl = (CardLayout)jPanelXformDetails.getLayout();
        cl.first(jPanelXformDetails);
        cl.removeLayoutComponent(normalizationPanel);
        jPanelXformDetails.remove(normalizationPanel);
      }

    
    //use existing column panel
    ArrayList<MapTransformedSource> targetTransformedSources = null;
    // Chooses the bucket of existing outputs that matches the source category. The ArrayList casts
    // hold because every bucket above is created as an ArrayList.
    if(datatype == TransformationTypes.DATA_TYPE_NUMERIC)
      targetTransformedSources = (ArrayList<MapTransformedSource>)numTransformedSources;
    else 
      if(datatype == TransformationTypes.DATA_TYPE_CATEGORIC)
        targetTransformedSources = (ArrayList<MapTransformedSource>)charTransformedSources;
      else 
        if(datatype ==  TransformationTypes.DATA_TYPE_DATE || 
           datatype ==  TransformationTypes.DATA_TYPE_TIMESTAMP ||
           datatype ==  TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_LOCAL_TIME_ZONE)
          targetTransformedSources = (ArrayList<MapTransformedSource>)dateTransformedSources;
        else if(datatype ==  TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE)
          targetTransformedSources = (ArrayList<MapTransformedSource>)timestampTransformedSources;
    
    // The existing-column card appears only when matching outputs exist, and it receives this
    // panel as its callback target; otherwise an earlier card of that kind is removed.
    if(targetTransformedSources != null) {
      useExistingColumnPanel =
          new UseExistingColumnPanel(attr, _state, targetTransformedSources, this);
      jPanelXformDetails.add(TransformationTypes.EXISTING_PANEL, useExistingColumnPanel);
    } else  {
      if(useExistingColumnPanel != null) {
        CardLayout cl = (CardLayout)jPanelXformDetails.getLayout();
        cl.first(jPanelXformDetails);
        cl.removeLayoutComponent(useExistingColumnPanel);
        jPanelXformDetails.remove(useExistingColumnPanel);
      }
    }

    //default selected item
    if(_selectedTransformation == null) {
      if(lastSelectedTransform != null)
        _selectedTransformation = lastSelectedTransform;
      else
        _selectedTransformation = (String)jComboBoxXformType.getItemAt(0);
    }
    // Selecting the type here may fire the type combo listener once it is registered; showPanel
    // then displays the card keyed by the type string.
    jComboBoxXformType.setSelectedItem(_selectedTransformation);
    showPanel();
  }

  private void showPanel() {
    // CardLayout.show does nothing when no card has this key, so the previously shown card stays
    // visible.
    jPanelXformDetails.setBorder(BorderFactory.createTitledBorder(_selectedTransformation));    
    CardLayout cl = (CardLayout)(jPanelXformDetails.getLayout());
    cl.show(jPanelXformDetails, _selectedTransformation);
  }



  
  /**
   * Test the output column name.
   * If the name is invalid, an error dialog is shown.
   *
   * @param name output column name
   *
   * @return <code>true</code> if attribute name is valid; <code>false</code> otherwise
   */
  public boolean validateAttributeName(String name) {
    // Runs checks in order and keeps the first failure: blank name, more than 32 bytes in the
    // database, a double quote, then a single-quoted name whose escaped form is over 32 bytes. A
    // database connection is opened because byte length is measured there, and any exception
    // becomes the error text.
    String err = null;
    boolean valid = true;
    //validate attribute name

    Connection conn = null;
    try {       //get connection
        conn = Connections.getUniqueConnection(_context);
        ConnectionFolder.setConnectionAlterSessionFixes(conn);
            
        if(name == null || name.isEmpty() || name.trim().isEmpty()) {
          err = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_INVALID_NAME");
        } else if(StringUtils.isGreater32BytesInDB(name, conn))
          err = XformDialogsLrb.get("TRANSFORMATION_ERROR_ATTRIBUTE_TOOLONG");        
        else if(StringUtils.containsDoubleQuote(name)) { 
          err = DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_HASDBLQUOTE");
        } else if(StringUtils.containsSingleQuote(name) && StringUtils.isGreater32BytesInDB(StringUtils.escapeSingleQuotesForSQL(name), conn)) //escaped single quotes may exceed the limit
          err = DialogsLrb.get("EXPBLDR_ERROR_ATTRIBUTE_TOOLONG");
    } catch (Exception e) {
        err = e.getLocalizedMessage();        
    } finally {
        try {
            conn.close();
        } catch(Exception ex) {}
    }
    // A failure is shown in one error dialog and reported as false; a pass shows nothing.
    if(err != null) {
        MessageDialog.error(Ide.getMainWindow(), err, XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
        valid = false;
    }
    return valid;
  }

  
  /**
   * Validates the input and builds the resulting transformation
   *
   * @return <code>true</code> if all works are correctly done
   */
  public boolean doWork() {        
    //test output column name
    if(!jCheckBoxAuto.isSelected()) {

      // A typed name is checked only when Auto is off; with Auto on, the generated newColumnName
      // is used unchanged.
      TransformedAttributes xformedAttributes = new TransformedAttributes();
      AttributeTypeHelper.copyTransformedAttributes(xformedAttributes, _nodeData.getTransformedAttributes());

      String possibleNewName = jTextFieldOutput.getText();
      // A double-quoted name keeps its case with the quotes trimmed, and any other name is
      // uppercased. Example: "MyCol" in quotes becomes MyCol, and my_col becomes MY_COL.
      possibleNewName = StringUtils.isDoubleQuotedString(possibleNewName) ? StringUtils.trimDoubleQuotes(possibleNewName) : possibleNewName.toUpperCase();
      if(!validateAttributeName(possibleNewName))
        return false;
      // Uniqueness is tested only when the name differs from the current one, so keeping the
      // generated or edited name does not clash with itself.
      if(false == possibleNewName.equals(newColumnName) && 
         (false == AttributeTypeHelper.isUniqueTransformationOutputName(possibleNewName, _xformationSourceAttrList, xformedAttributes.getMapTransformedSourceType()))) {

        MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_DUPLICATE_NAME"), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
        return false;
      } else {
        newColumnName = possibleNewName;
      }
    }
    boolean ok = false;
    if(TransformationTypes.isBinning(_selectedTransformation)) {
      String xformType = binningPanel.getSelectedBinngType();
      Integer binCount = binningPanel.getBincount();            
      // Every binning method except custom categoric needs a bin count of at least 3. Example: a
      // count of 2 or an empty count is rejected, while 5 passes.
      if (!xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC()) && (binCount == null || binCount < 3)) {
        MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_BIN_COUNT_INVALID"), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
        return false;
      }

      // Standard binning is built from method, count, auto flag and labels; the four custom kinds
      // are built from the panel's custom spec.
      if(!xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC()) && 
         !xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC()) && 
         !xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP()) &&
         !xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE()) )
      {
        _resultTransformationType = 
            TransformationTypes.initBinning(xformType, binningPanel.getBincount(), 
                                            binningPanel.isAuto(), binningPanel.isLabels()
                                            );
      } else {
        if (xformType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC())) {
          // Custom categoric binning also requires a non-blank name for the other bin.
          String otherName = binningPanel.getOtherName();
          if (otherName == null || otherName.trim().isEmpty()) {
            MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_OTHER_MISSING"), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
            return false;
          }
        }
        _resultTransformationType =
            TransformationTypes.initCustomBinning(xformType,
                                                  binningPanel.getCustomBinning()
                                                  );
      }
      ok = true;
    } else if(TransformationTypes.isMissingValues(_selectedTransformation)) {
      Object params = null;
      // The statistics method stores the chosen statistics. Any other method reads a replacement
      // value: an exception from the panel is shown, repl stays null, and the invalid-value error
      // follows before false is returned.
      if (missValuesPanel.getMissigValueXformType().equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS())) {
        params = missValuesPanel.getSelectedStats();
      } else {
          Object repl = null;
          try {
              repl = missValuesPanel.getReplacementValue();
          } catch(Exception e) {
              MessageDialog.error(Ide.getMainWindow(), e.getMessage(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
          }          
          if(repl == null || repl.toString().isEmpty()) {
            MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID"), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
            return false;
          }
          // Numeric columns need a parseable number, so "3.5" becomes 3.5 and "abc" is rejected.
          // Other types keep the value as entered.
          if(datatype == TransformationTypes.DATA_TYPE_NUMERIC)
            try {
              params = Double.valueOf(repl.toString());
            } catch(Exception e) {
              MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MISS_VALUE_INVALID"), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
              return false;
            } else
            params = repl;
      }
      _resultTransformationType = 
          TransformationTypes.initMissValues(datatype, 
                                             missValuesPanel.getMissigValueXformType(), params);
      ok = true;
    } else if(TransformationTypes.isNormalization(_selectedTransformation)) {
      try {
          // A null result yields false without a message from this method, and an exception is
          // shown and also yields false.
          TransformationType.Normalization normalization = normalizationPanel.getResults();
          if(normalization != null) {
            _resultTransformationType = new TransformationType();
            _resultTransformationType.setNormalization(normalization);
            ok = true;          
          }
      } catch(Exception ex) {
          MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
      }
    } else if(TransformationTypes.isOutlier(_selectedTransformation)) {
      try{
          TransformationType.Outlier outlier = outlierPanel.getResults();
          if(outlier != null) {
            _resultTransformationType = new TransformationType();
            _resultTransformationType.setOutlier(outlier);
            ok = true;
          }
      } catch(Exception ex) {
          MessageDialog.error(Ide.getMainWindow(), ex.getMessage(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
      }
    } else if(TransformationTypes.isExistingColumn(_selectedTransformation)) {
      // The existing-column panel supplies the finished TransformationType, and a null result
      // means failure.
      _resultTransformationType = useExistingColumnPanel.getResultTransformatonType();
      ok = _resultTransformationType != null;
    } else if(isCustomTransformation()) {
    }
    
    return ok;
  }



  // Variables declaration                     
  private javax.swing.JCheckBox jCheckBoxAuto;
  private javax.swing.JComboBox jComboBoxSourceColumn;
  private javax.swing.JComboBox jComboBoxXformType;
  private javax.swing.JLabel jLabelOutputColumn;
  private javax.swing.JLabel jLabelSourceColumn;
  private javax.swing.JLabel jLabelXformType;
  private javax.swing.JPanel jPanelXformDetails;
  private javax.swing.JTextField jTextFieldOutput;

  /**
   * Detail cards are recreated by fillTransformationTypeCombo and stay null until its first call.
   * A field still holds its panel after that card is removed from the layout.
   */
  protected BinningPanel binningPanel;
  protected MissingValuesPanel missValuesPanel;
  protected OutlierPanel outlierPanel;
  protected NormalizationPanel normalizationPanel;
  protected UseExistingColumnPanel useExistingColumnPanel;
  // End of variables declaration


  private String generateOutputName(TransformedAttributes xformedAttributes) {
    // Returns "" when no type is chosen. An existing-column choice uses the abbreviation of the
    // target column's own transformation; any other choice uses its own abbreviation, combined
    // with the source name and made unique.
    if(_selectedTransformation == null)
      return "";

      String abbreviation = null;
      if(_selectedTransformation.equals(TransformationTypes.getTRANSFORMATION_TYPE_EXISTNG_COLUMN()) && useExistingColumnPanel != null) {
        TransformationType targetTransformation = (useExistingColumnPanel.getSelectedTransformedColumn()).getKey().getTransformationElementType();
        abbreviation = TransformationTypes.getXformAbbreviatedName(TransformationTypes.transformationTypeToString(targetTransformation));
      }            
      if(abbreviation == null)
        abbreviation = TransformationTypes.getXformAbbreviatedName(_selectedTransformation);

      return AttributeTypeHelper.createUniqueTransformationOutputName(_selSourceColumn.getTransformationSourceAttribute().getName(), 
                                                                                            abbreviation, _xformationSourceAttrList, 
                                                                                            xformedAttributes.getMapTransformedSourceType());
  }

  /**
   * Builds a name for the given existing output's transformation. Unlike generateOutputName, it
   * checks uniqueness against the node's own list rather than a copy.
   */
  public void updateOutputName(MapTransformedSource selectedSourceColumn0) {    
    //get selected transformation
    String selectedTransformation = TransformationTypes.transformationTypeToString(selectedSourceColumn0.getKey().getTransformationElementType());
    String abbreviation = TransformationTypes.getXformAbbreviatedName(selectedTransformation);
    
    newColumnName = 
        AttributeTypeHelper.createUniqueTransformationOutputName(_selSourceColumn.getTransformationSourceAttribute().getName(), 
                                                                                          abbreviation, _xformationSourceAttrList, 
                                                                                          _nodeData.getTransformedAttributes().getMapTransformedSourceType());
    setOutputName(newColumnName);
  }

  /**
   * Only updates the text field; newColumnName has to be set separately by the caller.
   */
  public void setOutputName(String newName) {
    jTextFieldOutput.setText(newName);
  }

  protected void selectionChanged() {
  }


    /**
     * Remembers the item selected when it is created and selects it again after every action,
     * which undoes any user choice in the combo.
     */
    class ComboListener implements ActionListener
    {
        JComboBox combo;
        Object currentItem;

        ComboListener(JComboBox combo)
        {
            this.combo = combo;
            currentItem = combo.getSelectedItem();
        }

        public void actionPerformed(ActionEvent e)
        {
          combo.setSelectedItem(currentItem);
        }
    }

    
    /**
     * Draws every entry with the list background and the disabled label color, whatever its
     * selection state, so the locked source combo looks inactive.
     */
    class ComboRenderer extends JLabel implements ListCellRenderer
    {
        public ComboRenderer()
        {
            setOpaque(true);
            setBorder(new EmptyBorder(1, 1, 1, 1));            
        }

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus)
        {
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setBackground(list.getBackground());
            setForeground(UIManager.getColor("Label.disabledForeground"));
            setFont(list.getFont());

            // A null entry is drawn as empty text.
            setText((value == null) ? "" : value.toString());                        
            
            return this;
        }
    }
}
