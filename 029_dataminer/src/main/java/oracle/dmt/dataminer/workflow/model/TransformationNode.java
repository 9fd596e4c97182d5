/*
 * Manages a transformation step in a workflow by keeping two lists in its TransformationNodeType
 * data: the input columns taken from the parent data provider, and the transformed columns, each a
 * MapTransformedSource whose key is a TransformationOutputAttribute. Connecting, reconnecting and
 * validating refresh the input list against the parent and mark each column valid, missing or
 * invalid. They copy those statuses onto the transformations that reference the column. Each such
 * change, together with a request to regenerate the SQL, is recorded through the undo filter as a
 * list of ComplexProperty values, which are applied through setProperty. getAttributes publishes
 * the columns flagged as output to downstream nodes, generateSQLExpression turns the input list
 * into a SELECT, and refactorForApply rewrites statistic-based transformations into fixed-value
 * forms.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.dmt.dataminer.controls.HistogramPreferences;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationTypes;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleSettings;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

/**
 * Transformation node: applies binning, normalization, missing value, outlier and custom
 * transformations to its input columns.
 */

public final class TransformationNode
  extends AbstractTransformNode
  implements SampleSettingsProperties, ApplyChainNode {

  public static final String SAMPLE_SETTINGS = "sampleSize";


  /**
   * Property names are compared with equals in getProperty and setProperty, so the string value,
   * not the constant itself, selects the branch.
   */
  public static final String SOURCE_COLUMNS = "sourceColumns";
  public static final String ADD_COLUMNS = "addColumns";
  public static final String REMOVE_COLUMNS = "removeColumns";
  /**
   * Property name for the whole input-column change, read from the message bundle, so the matching
   * key is the localized text rather than a fixed identifier.
   */
  private static final String INPUT_COLUMNS =
    NodeMessagesLrb.get("TRANSFORM_TABLE_INPUT");
  public static final String ALL_TRANSFORMATION_NODE_COLUMNS = "allXfomNodeColumns";
  /**
   * The value is a single MapTransformedSource that setProperty merges into the existing entry
   * with the same key name.
   */
  public static final String EDIT_COLUMN = "editColumn";      // MapTransformedSource
  /**
   * The value is a complete TransformedAttributes that replaces the node's transformed list.
   */
  public static final String EDIT_COLUMNS = "editColumns";    // TransformedAttributes
  /**
   * The value is turned into a map from column name to Boolean, and that map sets the isOutput
   * flag on both input and transformed columns.
   */
  public static final String OUTPUT_STATE = "outputState";
  /**
   * Like INPUT_COLUMNS, this property name comes from the message bundle, so lookups match the
   * localized string.
   */
  public static final String DATAPROFILE_SETTINGS =
    NodeMessagesLrb.get("DATAPROFILE_SETTINGS");

  /**
   * Value object carried by an undoable input-column change: the full input list plus a map from
   * transformed column name to status, so setProperty can restore both together.
   */
  private class Helper {
    TransformationSourceAttributes newAttributes;
    /**
     * Keyed by transformed column name; setProperty applies these statuses back onto transformed
     * columns of the same name.
     */
    Map<String,
        AttributeStatus> dependentObjectStatusMap;

    /*
     * Initializes the fields to empty, non-null values.
     */
    Helper() {
      this.newAttributes = new TransformationSourceAttributes();
      this.dependentObjectStatusMap = new HashMap<String,
                                                  AttributeStatus>();

    }

    /**
     * Keeps the given references as they are; no copy is made here, so callers that need a
     * snapshot build a separate list before passing it in.
     */
    Helper(TransformationSourceAttributes newattributes, Map<String,
                                                             AttributeStatus> dependObjectStatusMap) {
      this.newAttributes = newattributes;
      this.dependentObjectStatusMap = dependObjectStatusMap;
    }
  }

  /**
   * One Preferences instance is shared by every node, while each node holds its own histogram
   * preferences, which supply default bin counts for new nodes.
   */
  private static Preferences preferences = Preferences.getPreferences();
  private HistogramPreferences histogramPreferences =
    HistogramPreferences.getInstance(preferences);

  /**
   * TransformationNode Constructor
   */
  public TransformationNode(String inSQLName, NodeType inNodeDecl, Context inContext) {
    super(inSQLName, inNodeDecl, inContext);
  }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_TRANSFORMATION_NODE_NAME");
  }

  public URL getNodeIcon() {
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_TRANSFORMATION_ICON"));
  }

  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_TRANSFORMATION_ICON"));
  }

  /**
   * Gives a new node empty input and transformed lists, caching that does not use full data, a
   * random 2000-row sample with seed 12345, and data-profile bin counts taken from the histogram
   * preferences.
   */
  public void initNewInstance(Context inContext) {
    super.initNewInstance(inContext);
    TransformationNodeType data = (TransformationNodeType)getData();
    data.setTransformationSourceAttributes(new TransformationSourceAttributes());
    data.setTransformedAttributes(new TransformedAttributes());
    // newCacheSettings is inherited; full data is switched off right after, so caching starts from
    // the sample.
    data.setCacheSettings(newCacheSettings());
    data.getCacheSettings().setUseFullData(false);

    SampleSettings sampleSettings = new SampleSettings();
    // A fixed seed keeps the random sample repeatable from run to run for the same input.
    sampleSettings.setNumberOfRows(2000L);
    SampleSettings.Method sampleMethod = new SampleSettings.Method();
    SampleSettings.Method.Random random = new SampleSettings.Method.Random();
    random.setSeed(BigInteger.valueOf(12345));
    sampleMethod.setRandom(random);
    sampleSettings.setMethod(sampleMethod);
    sampleSettings.setUseFullData(false);
    sampleSettings.setGenerateCache(true);
    data.setSampleSettings(sampleSettings);

    DataProfileSettingsType dataProfileSettings = new DataProfileSettingsType();

    // Bin counts come from user preferences; validate rejects the node if any of the three is zero
    // or negative.
    dataProfileSettings.setCategoricalBins(histogramPreferences.getNumberOfCategoricBins());
    dataProfileSettings.setNumericalBins(histogramPreferences.getNumberOfNumericBins());
    dataProfileSettings.setDateBins(histogramPreferences.getNumberOfDateBins());
    data.setDataProfileSettings(dataProfileSettings);
    // The node stays INVALID until validation finds input columns.
    data.setStatus(NodeStatusType.INVALID);
  }

  public String getHelpTopic() {
    return "transform_node";
  }

  /*
   * Refactor the MapTransformedSource data to support the Apply Chain xml format
   * (TransformationType): statistic-based transformations are replaced by their fixed-value
   * forms. Changed data is validated.
   */
  public void refactorForApply() throws Exception {
    // Returns with no change when there are no transformed attributes or no entries; otherwise
    // each entry is tested against the branches in order and only the first matching branch
    // rewrites it.
    TransformationNodeType data = (TransformationNodeType)getData();
    TransformedAttributes attrs = data.getTransformedAttributes();
    if (attrs == null) {
      return;
    }

    List<MapTransformedSource> trs = attrs.getMapTransformedSourceType();
    if (trs == null || trs.isEmpty()) {
      return;
    }

    for (MapTransformedSource ts : trs) {
      TransformationType tt = ts.getKey().getTransformationElementType();

      // Statistic-based normalization is folded into a Manual one. For example, a z-score with
      // scale 2.5 and shift 10 becomes Manual with scale 2.5 and shift 10, and the z-score,
      // min-max and linear-scale forms are all cleared, so only the fixed form remains.
      if (null != tt.getNormalization() && null == tt.getNormalization().getManual()) {
        TransformationType.Normalization n = tt.getNormalization();
        Double scale = null;
        Double shift = null;
        if (null != tt.getNormalization().getLinearScale()) {
          scale = tt.getNormalization().getLinearScale().getScale();
          shift = tt.getNormalization().getLinearScale().getShift();
        } else if (null != tt.getNormalization().getZScore()) {
          scale = tt.getNormalization().getZScore().getScale();
          shift = tt.getNormalization().getZScore().getShift();
        } else if (null != tt.getNormalization().getMinMax()) {
          scale = tt.getNormalization().getMinMax().getScale();
          shift = tt.getNormalization().getMinMax().getShift();
        }

        // When either the scale or the shift is still null, the normalization is left as it is
        // rather than turned into a partial Manual form.
        if (null != scale && null != shift) {
          TransformationType.Normalization.Manual m =
            new TransformationType.Normalization.Manual();
          m.setShift(shift);
          m.setScale(scale);
          n.setManual(m);

          n.setLinearScale(null);
          n.setZScore(null);
          n.setMinMax(null);
        }
      } else if (null != tt.getOutlier() && null == tt.getOutlier().getValue()) {
        TransformationType.Outlier o = tt.getOutlier();
        Double lower = null;
        Double upper = null;
        if (null != o.getPercent()) {
          lower = o.getPercent().getLowerValue();
          upper = o.getPercent().getUpperValue();
        } else if (null != o.getStandardDeviation()) {
          lower = o.getStandardDeviation().getLowerValue();
          upper = o.getStandardDeviation().getUpperValue();
        }

        if (null != lower && null != upper) {
          TransformationType.Outlier.Value v = new TransformationType.Outlier.Value();
          v.setLowerValue(lower);
          v.setUpperValue(upper);
          o.setValue(v);

          o.setPercent(null);
          o.setStandardDeviation(null);
        }
      } else if (null != tt.getMissingValuesDate() &&
                 null != tt.getMissingValuesDate().getDateStatistic()) {
        TransformationType.MissingValuesDate m = tt.getMissingValuesDate();
        XMLGregorianCalendar date = m.getDateStatistic().getValue();
        TransformationType.MissingValuesDate.Value v =
          new TransformationType.MissingValuesDate.Value();
        v.setReplaceNullsWith(date);
        m.setValue(v);

        m.setDateStatistic(null);
      } else if (null != tt.getMissingValuesNumeric() &&
                 null != tt.getMissingValuesNumeric().getNumericStatistic()) {
        TransformationType.MissingValuesNumeric m = tt.getMissingValuesNumeric();
        Double numeric = m.getNumericStatistic().getValue();
        TransformationType.MissingValuesNumeric.Value v =
          new TransformationType.MissingValuesNumeric.Value();
        v.setReplaceNullsWith(numeric);
        m.setValue(v);

        m.setNumericStatistic(null);
      } else if (null != tt.getMissingValuesCategorical() &&
                 null != tt.getMissingValuesCategorical().getCategoricalStatistic()) {
        TransformationType.MissingValuesCategorical m = tt.getMissingValuesCategorical();
        String cat = m.getCategoricalStatistic().getValue();
        TransformationType.MissingValuesCategorical.Value v =
          new TransformationType.MissingValuesCategorical.Value();
        v.setReplaceNullsWith(cat);
        m.setValue(v);

        m.setCategoricalStatistic(null);
      } else if (null != tt.getBinning() &&
                 (null != tt.getBinning().getEqualWidth() || null != tt.getBinning().getQuantile())) {
        List bins = null;
        BinLabels labels = null;
        if (null != tt.getBinning().getEqualWidth()) {
          bins = tt.getBinning().getEqualWidth().getNumericBin();
          labels = tt.getBinning().getEqualWidth().getBinLabels();
        } else if (null != tt.getBinning().getQuantile()) {
          bins = tt.getBinning().getQuantile().getNumericBin();
          labels = tt.getBinning().getQuantile().getBinLabels();
        }

        TransformationType.Binning.CustomNumeric c =
          new TransformationType.Binning.CustomNumeric();
        c.getNumericBin().addAll(bins);
        c.setBinLabels(labels);
        tt.getBinning().setCustomNumeric(c);
        tt.getBinning().setEqualWidth(null);
        tt.getBinning().setQuantile(null);
      } else if (null != tt.getBinning() && null != tt.getBinning().getTopN()) {
        List bins = tt.getBinning().getTopN().getCategoricalBin();

        TransformationType.Binning.CustomCategorical c =
          new TransformationType.Binning.CustomCategorical();
        c.getCategoricalBin().addAll(bins);
        tt.getBinning().setCustomCategorical(c);
        tt.getBinning().setTopN(null);
      } else if (null != tt.getBinning() && null != tt.getBinning().getDateEqualWidth()) {
        List bins = tt.getBinning().getDateEqualWidth().getDateBin();

        TransformationType.Binning.CustomDate c = new TransformationType.Binning.CustomDate();
        c.getDateBin().addAll(bins);
        c.setBinLabels(tt.getBinning().getDateEqualWidth().getBinLabels());
        tt.getBinning().setCustomDate(c);
        tt.getBinning().setDateEqualWidth(null);
      } else if (null != tt.getBinning() && null != tt.getBinning().getTimestampEqualWidth()) {
        List bins =
          tt.getBinning().getTimestampEqualWidth().getTimestampTimezoneBin();

        TransformationType.Binning.CustomTimestamp c =
          new TransformationType.Binning.CustomTimestamp();
        c.getTimestampTimezoneBin().addAll(bins);
        c.setBinLabels(tt.getBinning().getTimestampEqualWidth().getBinLabels());
        tt.getBinning().setCustomTimestamp(c);
        tt.getBinning().setTimestampEqualWidth(null);
      }
    }

    // Only this node is re-checked; children are not validated from here.
    validate(false);
  }

  /**
   * Builds the columns visible to child nodes: first the input columns flagged as output, in list
   * order, then the transformed columns flagged as output, each copied into a new AttributeType.
   */
  public Attributes getAttributes() {
    Attributes attrs = new Attributes();
    TransformationNodeType data = (TransformationNodeType)getData();

    List<TransformationSourceAttribute> inputs =
      data.getTransformationSourceAttributes().getTransformationSourceAttributeType();
    for (TransformationSourceAttribute a : inputs) {
      if (!a.isIsOutput()) {
        continue;
      }

      AttributeType attr = new AttributeType();
      AttributeTypeHelper.copyAttribute(attr, a);
      attrs.getAttribute().add(attr);
    }

    List<MapTransformedSource> outputs =
      data.getTransformedAttributes().getMapTransformedSourceType();
    for (MapTransformedSource b : outputs) {
      TransformationOutputAttribute tao = b.getKey();
      if (!tao.isIsOutput()) {
        continue;
      }

      AttributeType attr = new AttributeType();
      AttributeTypeHelper.copyAttribute(attr, tao);
      attrs.getAttribute().add(attr);
    }
    return attrs;
  }

  /**
   * Handle a new connection from a data provider.
   */
  public void handleNewConnectionFrom(Node inPort1) {
    // Connections from anything other than a DataProvider are ignored, and the superclass handler
    // is not called for them.
    if (false == (inPort1 instanceof DataProvider))
      return;
    super.handleNewConnectionFrom(inPort1);
    List<AttributeType> inputAttributes =
      ((DataProvider)inPort1).getAttributes().getAttribute();
    Map<String,
        AttributeType> sourceAttributes = new HashMap<String,
                                                      AttributeType>();
    for (AttributeType attr : inputAttributes) {
      String alias = attr.getAlias();
      String name = ((alias != null) && (alias.trim().length() > 0)) ? alias : attr.getName();
      sourceAttributes.put(name, attr);
    }

    TransformationNodeType xformNodeType = (TransformationNodeType)getData();

    TransformationSourceAttributes xformSourceAttributes =
      xformNodeType.getTransformationSourceAttributes();
    // A missing input container is created first, so the branches below can always work with a
    // list.
    if (xformSourceAttributes == null) {
      xformSourceAttributes = new TransformationSourceAttributes();
      xformNodeType.setTransformationSourceAttributes(xformSourceAttributes);
    }

    // Handle new Transformation Node
    List<TransformationSourceAttribute> attributes =
      xformSourceAttributes.getTransformationSourceAttributeType();
    // On a first connection every parent column is copied in. The empty Helper becomes the old
    // data, so undo returns the node to an empty input list with no saved statuses.
    if (attributes.isEmpty()) {
      copyAttributes(attributes, inputAttributes);
      excecuteInputColumnsTxn(xformSourceAttributes, new Helper());

      // Handle previously populated Transformation Node
    } else {
      // On a reconnection the current inputs and transformed statuses are captured before
      // validateInputAttributes changes them; that snapshot becomes the old data of the recorded
      // change.
      TransformationSourceAttributes oldSourceAttributes =
        new TransformationSourceAttributes();
      AttributeTypeHelper.copyTransformationSourceAttributes(oldSourceAttributes.getTransformationSourceAttributeType(),
                                                             xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType());
      Map<String,
          AttributeStatus> dependentStatusMap = buildDependentObjectStatusMap();
      validateInputAttributes();
      excecuteInputColumnsTxn(xformNodeType.getTransformationSourceAttributes(),
                              new Helper(oldSourceAttributes, dependentStatusMap));
    }
    // Validation runs with children enabled, so nodes below see the new columns.
    validate(true); // Push validation
  }

  /**
   * Appends one entry per source column and keeps entries already in target. The name is the alias
   * when it is non-blank, else the column name; for example, alias AGE_Y with name AGE gives
   * AGE_Y. Each new entry is flagged as output, and no check is made for names already present.
   */
  public static void copyAttributes(List<TransformationSourceAttribute> target,
                                    List<AttributeType> source) {
    for (AttributeType attr : source) {
      TransformationSourceAttribute sourceAttribute = new TransformationSourceAttribute();

      String alias = attr.getAlias();
      String name = ((alias != null) && (!alias.trim().isEmpty())) ? alias : attr.getName();

      sourceAttribute.setName(name);
      sourceAttribute.setDataType(attr.getDataType());
      sourceAttribute.setStatus(attr.getStatus());
      sourceAttribute.setAnnotation(attr.getAnnotation());
      sourceAttribute.setIsOutput(true);

      target.add(sourceAttribute);
    }
  }

  /**
   * After a parent is detached, only this node is validated again.
   */
  public void handleRemoveConnectionFrom(Node inPort1) {
    super.handleRemoveConnectionFrom(inPort1);
    validate(false); // Validation
  }

  /**
   * Record the input column change, together with the SQL expression regeneration, as an undoable
   * transaction.
   */
  private void excecuteInputColumnsTxn(final TransformationSourceAttributes newTransformationAttributes,
                                       Helper helper) {
    // The new value pairs the given attributes with a status map built now, after any changes
    // validation made. The given helper becomes the old data, so undo restores the earlier list
    // and statuses.
    OdmrSDMUndoFilter txnMgr = (OdmrSDMUndoFilter)getUndoFilter();
    ComplexProperty editInputColumns =
      new ComplexProperty(INPUT_COLUMNS, new Helper(newTransformationAttributes,
                                                    buildDependentObjectStatusMap()));
    editInputColumns.setOldData(helper);

    // Add SQL expression
    List<ComplexProperty> complexPropsList = new ArrayList<ComplexProperty>();
    complexPropsList.add(editInputColumns);
    // The marker value SQL_EXPRESSION_GENERATE makes setProperty rebuild the SQL from the new
    // input list, and the current SQL is kept as old data. The column change and the SQL
    // regeneration are passed together, in that order, as one list.
    ComplexProperty sqlExpression =
      new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    sqlExpression.setOldData(getSQLExpression());
    complexPropsList.add(sqlExpression);

    txnMgr.prepareUndoComplexPropertyList(this, getContext(), complexPropsList);
  }


  /**
   * Records SQL regeneration and a move to READY status as one undoable list, with the current SQL
   * kept as the old value.
   */
  public void setNodeReady() {
    // Add SQL expression
    OdmrSDMUndoFilter txnMgr = (OdmrSDMUndoFilter)getUndoFilter();
    ComplexProperty sqlExpression =
      new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    sqlExpression.setOldData(getSQLExpression());
    List<ComplexProperty> complexPropsList = new ArrayList<ComplexProperty>();
    complexPropsList.add(sqlExpression);
    // add node status
    complexPropsList.add(new ComplexProperty("status", NodeStatusType.READY));
    txnMgr.prepareUndoComplexPropertyList(this, getContext(), complexPropsList);
  }

  public Object getProperty(String inPropertyName) {
    TransformationNodeType xformNodeType = (TransformationNodeType)getData();
    Object returnVal = null;

    // Returns a Helper built on the node's live input list, not a copy, with a freshly built
    // status map.
    if (inPropertyName.equals(INPUT_COLUMNS)) {
      returnVal =
          new Helper(xformNodeType.getTransformationSourceAttributes(), buildDependentObjectStatusMap());
    } else if (inPropertyName.equals(ALL_TRANSFORMATION_NODE_COLUMNS)) {
      returnVal = AttributeTypeHelper.getAllColumns(xformNodeType);
    } else if (inPropertyName.equals("SQL_EXPRESSION")) {
      returnVal = getSQLExpression();
    } else if (inPropertyName.equals(DATAPROFILE_SETTINGS)) {
      returnVal = xformNodeType.getDataProfileSettings();
    } else if (inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_PERCENT) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_SEED) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_TARGET) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_RANDOM) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_STRATIFIED) ||
               inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_TOPN)) {
      returnVal = xformNodeType.getSampleSettings();
    } else {
      returnVal = super.getProperty(inPropertyName);
    }
    return returnVal;
  }

  /**
   * For each name below this overload returns the old data stored on the ComplexProperty instead
   * of reading the node, which gives the value from before a change; any other name goes to the
   * superclass.
   */
  public Object getProperty(ComplexProperty inPropertyName) {
    if (inPropertyName.getPropertyName().equals(EDIT_COLUMN)) {
      return inPropertyName.getOldData();
    }

    if (inPropertyName.getPropertyName().equals(OUTPUT_STATE)) {
      return inPropertyName.getOldData();
    }

    if (inPropertyName.getPropertyName().equals(EDIT_COLUMNS)) {
      return inPropertyName.getOldData();
    }

    if (inPropertyName.getPropertyName().equals(ADD_COLUMNS)) {
      return inPropertyName.getOldData();
    }
    if (inPropertyName.getPropertyName().equals(REMOVE_COLUMNS)) {
      return inPropertyName.getOldData();
    }
    if (inPropertyName.getPropertyName().equals(INPUT_COLUMNS)) {
      return inPropertyName.getOldData();
    }
    if (inPropertyName.getPropertyName().equals(DATAPROFILE_SETTINGS)) {
      return inPropertyName.getOldData();
    }
    if (inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_PERCENT) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_SEED) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_TARGET) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_RANDOM) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_STRATIFIED) ||
        inPropertyName.getPropertyName().equals(SampleSettingsProperties.SAMPLE_SETTINGS_TOPN)) {
      return inPropertyName.getOldData();
    }
    if (inPropertyName.getPropertyName().equals("SQL_EXPRESSION")) {
      return inPropertyName.getOldData();
    }

    return super.getProperty(inPropertyName);
  }

  @SuppressWarnings("unchecked")
  public void setProperty(String inPropertyName, Object value) {
    TransformationNodeType xformNodeType = (TransformationNodeType)getData();

    // Replaces the whole input list, then copies each saved status onto the transformed column
    // with the same name. An empty map returns early and leaves transformed statuses untouched;
    // names missing from the map also keep their status.
    if (inPropertyName.equals(INPUT_COLUMNS)) {
      Helper helper = (Helper)value;
      TransformationSourceAttributes newAttributes = helper.newAttributes;
      xformNodeType.setTransformationSourceAttributes(newAttributes);
      // Handle dependent TransformationElements
      Map<String,
          AttributeStatus> dependObjMap = helper.dependentObjectStatusMap;
      if (dependObjMap.isEmpty())
        return;
      List<MapTransformedSource> mapTransformedSources =
        (List<MapTransformedSource>)xformNodeType.getTransformedAttributes().getMapTransformedSourceType();


      for (MapTransformedSource mapTransformedSource : mapTransformedSources) {
        AttributeStatus status = dependObjMap.get(mapTransformedSource.getKey().getName());
        if (status != null)
          mapTransformedSource.getKey().setStatus(status);
      }
    } else if (inPropertyName.equals(ALL_TRANSFORMATION_NODE_COLUMNS)) {
      // Copies both transformed and input column sets from the given snapshot into the node's
      // existing containers instead of replacing them.
      AttributeTypeHelper.TransformationNodeColumns allColumns =
        (AttributeTypeHelper.TransformationNodeColumns)value;
      AttributeTypeHelper.copyTransformedAttributes(xformNodeType.getTransformedAttributes(),
                                                    allColumns.getXformedAttributes());
      AttributeTypeHelper.copyTransformationSourceAttributes(xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType(),
                                                             allColumns.getXformSourceAttributes().getTransformationSourceAttributeType());
    } else if (inPropertyName.equals(EDIT_COLUMN)) { // MapTransformedSources
      // Merges the edited entry into the first existing entry whose key name matches. When nothing
      // matches, or there are no entries, the node is unchanged and the entry is not added.
      MapTransformedSource mapTransformedSource = (MapTransformedSource)value;
      TransformedAttributes transformedAttributes =
        xformNodeType.getTransformedAttributes();
      if (transformedAttributes == null)
        return;
      List<MapTransformedSource> mapTransformedSource_s =
        transformedAttributes.getMapTransformedSourceType();
      if ((mapTransformedSource_s == null) || (mapTransformedSource_s.isEmpty()))
        return;
      for (MapTransformedSource mapTS : mapTransformedSource_s) {
        if (mapTS.getKey().getName().equals(mapTransformedSource.getKey().getName())) {
          AttributeTypeHelper.copyMapTransformedSource(mapTS, mapTransformedSource);
          break;
        }
      }
    } else if (inPropertyName.equals(OUTPUT_STATE)) {
      // Names missing from the map keep their current flag. The same map is applied to transformed
      // columns and then to input columns, so a name found in both gets the same flag.
      Map<String,
          Boolean> outputs = ConverterHelper.objectToMapStringBoolean(value);
      TransformedAttributes transformedAttributes =
        xformNodeType.getTransformedAttributes();
      if (transformedAttributes != null) {
        List<MapTransformedSource> mapTransformedSource_s =
          transformedAttributes.getMapTransformedSourceType();
        if ((mapTransformedSource_s != null) && (!mapTransformedSource_s.isEmpty())) {
          for (MapTransformedSource mapTransformedSource : mapTransformedSource_s) {
            Boolean isOutput = outputs.get(mapTransformedSource.getKey().getName());
            if (null != isOutput) {
              mapTransformedSource.getKey().setIsOutput(isOutput);
            }
          }
        }
      }
      List<TransformationSourceAttribute> inputs =
        xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType();
      for (TransformationSourceAttribute a : inputs) {
        Boolean isOutput = outputs.get(a.getName());
        if (null != isOutput) {
          a.setIsOutput(isOutput);
        }
      }
    } else if (inPropertyName.equals(EDIT_COLUMNS)) { // TransformedAttributes
      xformNodeType.setTransformedAttributes((TransformedAttributes)value);
    } else if (inPropertyName.equals(REMOVE_COLUMNS) || inPropertyName.equals(ADD_COLUMNS)) {
      xformNodeType.setTransformedAttributes((TransformedAttributes)value);
    }

    else if (inPropertyName.equals("SQL_EXPRESSION")) {
      // The marker string makes the SQL be regenerated from the current inputs; any other value,
      // including null, is stored as the expression unchanged.
      if ((value != null) && (value.equals("SQL_EXPRESSION_GENERATE")))
        setSQLExpression(generateSQLExpression());
      else
        setSQLExpression((String)value);
    } else if (inPropertyName.equals(DATAPROFILE_SETTINGS)) {
      xformNodeType.setDataProfileSettings((DataProfileSettingsType)value);
    }else if (inPropertyName.equals("metadata")) {
      // Metadata of the input columns changed, so the statistics are invalidated
      super.setProperty(inPropertyName, value);
      ((TransformationNodeType)getData()).setInputStatisticTable(null);
    } else if (inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_PERCENT) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_SEED) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_TARGET) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_RANDOM) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_STRATIFIED) ||
        inPropertyName.equals(SampleSettingsProperties.SAMPLE_SETTINGS_TOPN)) {
      // A value that is not a SampleSettings is ignored, so the stored settings stay as they were.
      if (value instanceof SampleSettings) {
        xformNodeType.setSampleSettings((SampleSettings)value);
      }
    } else {
      super.setProperty(inPropertyName, value);
    }
  }

  /**
   * Selects every input column in list order, whether or not it is flagged as output, from the
   * {INPUT_SOURCE} placeholder, and the result is wrapped by wrapExpressionInWithClause. For
   * example, AGE with no alias and Income with alias INC give SELECT, a newline, "AGE", then a
   * comma and newline, then "Income" AS "INC" FROM {INPUT_SOURCE}.
   */
  public String generateSQLExpression() {
    TransformationSourceAttributes sourceAttributes =
      ((TransformationNodeType)getData()).getTransformationSourceAttributes();

    StringBuilder queryString = new StringBuilder();

    // When generateSQLInlineHint is true, an inline optimizer hint is placed right after SELECT.
    queryString.append("SELECT \n" + (generateSQLInlineHint() ? "/*+ inline */ " : ""));
    if (sourceAttributes != null) {
      List<TransformationSourceAttribute> sourceAttributesTypes =
        sourceAttributes.getTransformationSourceAttributeType();

      if (sourceAttributesTypes != null && sourceAttributesTypes.size() > 0) {

        for (int i = 0; i < sourceAttributesTypes.size(); i++) {

          if (i > 0)
            queryString.append(",\n");

          String name = null;
          String alias = null;

          // Names already wrapped in double quotes are used as they are; all others are quoted,
          // which keeps their case and special characters in the SQL.
          if (!StringUtils.isDoubleQuotedString(sourceAttributesTypes.get(i).getName())) {
            name = "\"" + sourceAttributesTypes.get(i).getName() + "\"";
          } else {
            name = sourceAttributesTypes.get(i).getName();
          }

          queryString.append(name);

          alias = sourceAttributesTypes.get(i).getAlias();

          // A blank or null alias adds no AS clause; a non-empty alias is quoted by the same rule
          // as the name.
          if (alias != null && !alias.isEmpty()) {
            if (!StringUtils.isDoubleQuotedString(alias))
              alias = "\"" + alias + "\"";


            queryString.append(" AS ");
            queryString.append(alias);
          }

        }
      }
    }
    queryString.append(" FROM {INPUT_SOURCE}");
    return wrapExpressionInWithClause(queryString.toString());
  }

  // Transform Node specific validation routine
  public boolean validate(boolean validateChildren) {

    // Starts from the superclass result, and each later check can only turn it false, except the
    // parent fallback below, which can restore it.
    boolean isValid = super.validate(validateChildren);

    TransformationNodeType xformNodeType = (TransformationNodeType)getData();
    DataProfileSettingsType dataProfileSettings = xformNodeType.getDataProfileSettings();
    // Every bin count must be positive; otherwise an error is added and the column checks below
    // are skipped.
    if (dataProfileSettings.getCategoricalBins() <= 0 ||
        dataProfileSettings.getNumericalBins() <= 0 ||
        dataProfileSettings.getDateBins() <= 0) {
      isValid = false;
      addMessage("DATAPROFILE_SETTINGS_INVALID", MessageEnumType.ERROR);
    }

    // Don't go any further if the data profile settings are invalid
    if (isValid) {
      TransformationSourceAttributes transformSrcAttrs =
        xformNodeType.getTransformationSourceAttributes();
      // A null or empty input list makes the node invalid unless it can be seeded from the parent.
      if ((null == transformSrcAttrs) ||
          (null == transformSrcAttrs.getTransformationSourceAttributeType()) ||
          (transformSrcAttrs.getTransformationSourceAttributeType().isEmpty())) {
        isValid = false;

        // See if the parent has "attributes" - we will use all the columns of
        // its attributes if
        // any.
        List<TransformationSourceAttribute> dstAttrs =
          (null != transformSrcAttrs) ? transformSrcAttrs.getTransformationSourceAttributeType() : null;
        // Seeding only happens when the list object exists but is empty; a null container leaves
        // the node incomplete. The parent is treated as a DataProvider.
        if (null != dstAttrs && dstAttrs.isEmpty()) {
          AbstractNode parentNode = findParentNode();
          if (null != parentNode) {
            List<AttributeType> srcAttrs =
              ((DataProvider)parentNode).getAttributes().getAttribute();
            if (!srcAttrs.isEmpty()) {
              copyAttributes(dstAttrs, srcAttrs);
              // The seeded columns are recorded as an undoable change whose old data is an empty
              // Helper.
              excecuteInputColumnsTxn(transformSrcAttrs, new Helper());
              isValid = true;
            }
          }
        }

        if (!isValid) {
          addMessage("TRANSFORM_NODE_SOURCE_COLUMNS_MISSING", MessageEnumType.INCOMPLETE);
        }
      }
    }
    // Runs on every pass that is still valid: snapshot the inputs and statuses, re-check them
    // against the parent, and record the change as undoable, in that order so the snapshot comes
    // before the edits.
    if (isValid) {
      // Refresh the input columns against the parent and make sure each one is valid
      TransformationSourceAttributes oldSourceAttributes =
        new TransformationSourceAttributes();
      AttributeTypeHelper.copyTransformationSourceAttributes(oldSourceAttributes.getTransformationSourceAttributeType(),
                                                             xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType());
      Map<String,
          AttributeStatus> dependentStatusMap = buildDependentObjectStatusMap();
      validateInputAttributes();
      excecuteInputColumnsTxn(xformNodeType.getTransformationSourceAttributes(),
                              new Helper(oldSourceAttributes, dependentStatusMap));

      List<TransformationSourceAttribute> transformSrcAttrs =
        xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType();
      // Set to false as soon as any input column has a status other than VALID, which turns the
      // node into a warning.
      boolean partick = true;
      for (TransformationSourceAttribute transformSrcAttr : transformSrcAttrs) {
        if (!transformSrcAttr.getStatus().equals(AttributeStatus.VALID)) {
          partick = false;
          break;
        }
      }
      if (!partick) {
        isValid = false;
        addMessage("TRANSFORM_NODE_INVALID_ATTR", MessageEnumType.WARNING);
      }
    }
    // The node's own state is set before children are validated, so children see the updated
    // parent state.
    setState(isValid);
    if (validateChildren)
      validateChildren();
    return isValid;
  }

  /**
   * Maps each transformed column name to its current status; if two entries share a name, the
   * later one wins.
   */
  private Map<String,
              AttributeStatus> buildDependentObjectStatusMap() {
    TransformationNodeType xformNodeType = (TransformationNodeType)getData();

    Map<String,
        AttributeStatus> dependentObjectMap = new HashMap<String,
                                                          AttributeStatus>();
    List<MapTransformedSource> mapTransformedAttributes =
      xformNodeType.getTransformedAttributes().getMapTransformedSourceType();
    for (MapTransformedSource mapTransformedSource : mapTransformedAttributes) {
      dependentObjectMap.put(mapTransformedSource.getKey().getName(),
                             mapTransformedSource.getKey().getStatus());
    }
    return dependentObjectMap;
  }

  /**
   * Re-checks the input columns against the parent's current columns. An input that the parent no
   * longer provides is marked MISSING when a transformation uses it and removed otherwise. A
   * column whose type changed to an incompatible one is marked INVALID. A matching column takes
   * the parent's status and passes it to its transformations. Parent columns not matched are then
   * appended as new inputs. For example, with inputs A, B, C and parent columns A, C as a new
   * type, D, and B unused: B is removed, C becomes INVALID, A takes the parent's status, and D is
   * added.
   */
  private boolean validateInputAttributes() {
    boolean isValid = true;
    AbstractNode parentNode = findParentNode();
    TransformationNodeType xformNodeType = (TransformationNodeType)getData();

    List<TransformationSourceAttribute> srcAttrs =
      xformNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType();
    Attributes parentAttributesRef = null;

    DataProvider parentDP = (DataProvider)parentNode;
    // With no parent, the available list is empty, so every unused input is removed and every used
    // one becomes MISSING.
    if (parentDP != null) {
      parentAttributesRef = parentDP.getAttributes();
    }
    List<AttributeType> parentAttributes =
      (parentAttributesRef != null) ? parentAttributesRef.getAttribute() : new ArrayList<AttributeType>();

    Map<String,
        AttributeType> availableInputAttributes = new HashMap<String,
                                                              AttributeType>();
    for (AttributeType attr : parentAttributes) {
      String alias = attr.getAlias();
      // Parent columns are keyed by alias when it is non-blank, the same rule copyAttributes uses
      // to name inputs, so lookups by input name match.
      String name = ((alias != null) && (alias.trim().length() > 0)) ? alias : attr.getName();
      availableInputAttributes.put(name, attr);
    }

    TransformedAttributes transformedAttributes = xformNodeType.getTransformedAttributes();

    List<TransformationSourceAttribute> columnsFromParent = new ArrayList<>();
    for (TransformationSourceAttribute srcAttr : srcAttrs) {
      AttributeType availableAttr = availableInputAttributes.get(srcAttr.getName());
      if (null == availableAttr) {
        if (isColumnUsedForTransformations(transformedAttributes, srcAttr)) {
          srcAttr.setStatus(AttributeStatus.MISSING);
        } else {
          columnsFromParent.add(srcAttr);
        }
      } else if (!areCompatibleTypes(availableAttr.getDataType(), srcAttr.getDataType())) {
        srcAttr.setStatus(AttributeStatus.INVALID);
        // Matched names are removed from the map, so only parent columns with no matching input
        // remain for the append below.
        availableInputAttributes.remove(srcAttr.getName());
      } else {
        srcAttr.setStatus(availableAttr.getStatus());
        isColumnUsedForTransformations(transformedAttributes, srcAttr);
        availableInputAttributes.remove(srcAttr.getName());
      }
    }
    if (!columnsFromParent.isEmpty()) {
      removeMissingColumns(columnsFromParent);
    }
    // Add any "new" columns from the parent to the node's input attributes.
    copyAttributes(srcAttrs, new ArrayList<>(availableInputAttributes.values()));

    return isValid;
  }

  /**
   * Types match when their strings are equal, or when DatabaseMetadataUtils accepts both as Oracle
   * number types; the test is symmetric, so argument order does not change the result.
   */
  private boolean areCompatibleTypes(String nodeDataType, String parentDataType) {
    if (nodeDataType.equals(parentDataType)) {
      return true;

    }

    // All Oracle number data types are treated as compatible.
    if (DatabaseMetadataUtils.isANumberOracleDataType(nodeDataType) &&
        DatabaseMetadataUtils.isANumberOracleDataType(parentDataType)) {
      return true;
    }

    return false;
  }

  /**
   * Determine whether or not a column is used in any of the transformations in the node. As a side
   * effect, update the column's descriptor to describe its status relative to the operation.
   *
   *  @param transformedAttributes - attributes list of node's transformations to check
   *  @param attrDesc - the attribute descriptor to check for usage and update
   *
   *  @return boolean - whether the column is used or not in any of the transformations.
   */
  private boolean isColumnUsedForTransformations(TransformedAttributes transformedAttributes,
                                                 TransformationSourceAttribute attrDesc) {
    // A custom transformation counts as using the column when the column name occurs anywhere in
    // its expression text, by plain substring search. Other kinds compare the name exactly against
    // each source name. Every matching transformation gets the column's status, because the loop
    // does not stop at the first match.
    boolean success = false;
    for (MapTransformedSource mts : transformedAttributes.getMapTransformedSourceType()) {
      if (TransformationTypes.isCustomXform(mts.getKey().getTransformationElementType())) {
        int col =
          mts.getKey().getTransformationElementType().getCustomTransformation().getValue().indexOf(attrDesc.getName());
        if (-1 != col) {
          success = true;
          mts.getKey().setStatus(attrDesc.getStatus());
        }
      } else {
        for (String attrName : mts.getStringCollectionNames().getValue()) {
          if (attrName.equals(attrDesc.getName())) {
            success = true;
            mts.getKey().setStatus(attrDesc.getStatus());
          }
        }
      }
    }
    return success;
  }

  /**
   * Remove the given columns, which the parent no longer provides and no transformation uses, from
   * the node's input attributes.
   *
   *  @param missingColumns - columns to remove
   */
  private void removeMissingColumns(List<TransformationSourceAttribute> missingColumns) {
    // Input entries are indexed by name, and each missing column removes the stored entry with
    // that name from the node's live input list.
    List<TransformationSourceAttribute> srcAttrs =
      ((TransformationNodeType)getData()).getTransformationSourceAttributes().getTransformationSourceAttributeType();
    Map<String,
        TransformationSourceAttribute> srcAttrsMap =
      new HashMap<String,
                  TransformationSourceAttribute>(srcAttrs.size());

    for (TransformationSourceAttribute sa : srcAttrs) {
      srcAttrsMap.put(sa.getName(), sa);
    }

    for (TransformationSourceAttribute mc : missingColumns) {
      srcAttrs.remove(srcAttrsMap.get(mc.getName()));
    }
  }

  /**
   * Lineage SQL is allowed only when the node status is COMPLETE or WARNING; any other status
   * returns false.
   */
  @Override
  protected boolean canGenerateLineageSQL() {
    boolean result =
      getData().getStatus() == NodeStatusType.COMPLETE || getData().getStatus() ==
      NodeStatusType.WARNING;
    return result;
  }
}
