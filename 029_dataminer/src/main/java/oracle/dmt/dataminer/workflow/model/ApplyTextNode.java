/*
 * ApplyTextNode is a workflow node that applies the text transformations of one build text node to
 * rows from one other data node. It accepts a parent only when no parent of that kind is already
 * connected. Validation runs in stages: it copies the text node's case attributes, stoplists and
 * source and transformed attributes into this node's metadata, then checks the source columns
 * against the data parent's columns, then checks which parents are present. Each metadata change
 * is submitted to the undo filter as a ComplexProperty together with a request to regenerate
 * SQL_EXPRESSION. generateSQLExpression builds a SELECT over the case id, the output source
 * columns and ODMR_ENGINE_TEXT feature calls, and loadFeatures reads a stored feature table back
 * as per-case Features.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleSettings;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

/**
 * Node metadata is always an ApplyTextNodeType; every sample-settings property id is answered
 * with, and written to, that metadata's single SampleSettings object.
 */
public final class ApplyTextNode extends AbstractTextNode implements SampleSettingsProperties {
  /**
   * Its value is the same "sourceColumns" literal that getProperty, setProperty and the undo lists
   * use for the TransformationSourceAttributes block.
   */
  public static final String SOURCE_COLUMNS = "sourceColumns";
  public static final String SAMPLE_SETTINGS = "sampleSize";

  /**
   * When the new source is a text node, its transformed attributes are copied with their feature
   * tables cleared and queued as the "editColumns" change before super.refactor runs; any other
   * source leaves the transformations untouched.
   */
  public void refactor(Node sourceNode, boolean flag) throws Exception {
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)this.getUndoFilter();
    TransformedAttributesType transformedAttributes = null;
    if (sourceNode instanceof AbstractTextNode) {
      transformedAttributes = (TransformedAttributesType)MetaDataHelper
        .copyMetadataObject(((TextNodeType)sourceNode.getData()).getTransformedAttributes());
      for (MapTextTransformedSourceType attrsManage :
           (List<MapTextTransformedSourceType>)(List)transformedAttributes.getMapTextTransformedSource()) {
        // feature tables of the copied transformations are not carried over
        if (attrsManage.getKey().getTransformationElement().getTheme() == null) {
          attrsManage.getKey().getTransformationElement().getToken()
            .getToken().setFeatureTable((ResultType)null);
          continue;
        }
        attrsManage.getKey().getTransformationElement().getTheme()
          .getToken().setFeatureTable((ResultType)null);
      }
    }
    // transformedAttributes stays null for a source that is not a text node, so no undo entries
    // are queued for it. The SQL_EXPRESSION entry uses the value "SQL_EXPRESSION_GENERATE", the
    // same pair this class queues after every metadata change.
    if (transformedAttributes != null) {
      undoFilter.prepareUndo(this, this.getContext(), "editColumns", transformedAttributes);
      undoFilter.prepareUndo(this, this.getContext(), "SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    }
    super.refactor(sourceNode, flag);
  }

  public ApplyTextNode(String name, NodeType model, Context context) {
    super(name, model, context);
  }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_APPLY_TEXT_NODE_NAME");
  }

  public URL getNodeIcon() {
    return this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_APPLY_TEXT_ICON"));
  }

  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_APPLY_TEXT_ICON"));
  }

  /**
   * Empty containers are installed here so that the loops in syncTextNodeAttrs,
   * validateInputAttributes and generateSQLExpression always find lists to iterate. Sampling
   * defaults come from the cache settings preferences.
   */
  public void initNewInstance(Context context) {
    super.initNewInstance(context);
    ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
    metadata.setCaseAttributes(new CaseAttributes());
    metadata.setStoplists(new TextNodeType.Stoplists());
    metadata.setTransformationSourceAttributes(new TransformationSourceAttributes());
    metadata.setTransformedAttributes(new TransformedAttributesType());
    CacheSettingsPanelSettings cacheSettings =
      CacheSettingsPanelSettings.getInstance(Preferences.getPreferences());
    SampleSettings sampleSettings = new SampleSettings();
    // Only one size field is set. A percent preference fills PercentOfTotal, and any other
    // preference fills NumberOfRows from the row-count preference.
    if (cacheSettings.isPercent()) {
      sampleSettings.setPercentOfTotal(cacheSettings.getPercentValue());
    } else {
      sampleSettings.setNumberOfRows((long)cacheSettings.getNumberOfRows());
    }
    SampleSettings.Method method = new SampleSettings.Method();
    SampleSettings.Method.Random random = new SampleSettings.Method.Random();
    // The sampling method is always random, seeded from the preference, so repeated runs draw the
    // same sample.
    random.setSeed(BigInteger.valueOf(cacheSettings.getSeed()));
    method.setRandom(random);
    sampleSettings.setMethod(method);
    sampleSettings.setUseFullData(false);
    sampleSettings.setGenerateCache(true);

    metadata.setSampleSettings(sampleSettings);
    metadata.setCacheSettings(newCacheSettings());
    metadata.getCacheSettings().setUseFullData(false);
    // A fresh node has no parents, so it starts INVALID until a connection triggers validate.
    metadata.setStatus(NodeStatusType.INVALID);
  }

  public String getHelpTopic() {
    return "apply_text_node";
  }

  public boolean allowMoreThanOneInputNode() {
    return true;
  }

  /**
   * Connection rules apply after the base check passes. At most one parent may be a non-text
   * DataProvider and at most one may be an AbstractTextNode; any other node type is refused.
   */
  public boolean isAllowedConnectionFrom(Node fromNode) {
    boolean allowed = super.isAllowedConnectionFrom(fromNode);
    if (!allowed) {
      return allowed;
    } else {
      Iterator parentIterator;
      AbstractNode parentNode;
      // A data node is refused when a non-text data provider is already a parent, which keeps the
      // FROM clause and input columns tied to a single data source.
      if (fromNode instanceof DataProvider && !(fromNode instanceof AbstractTextNode)) {
        List<AbstractNode> parentNodes = this.findParentNodes();
        parentIterator = parentNodes.iterator();

        while (parentIterator.hasNext()) {
          parentNode = (AbstractNode)parentIterator.next();
          if (parentNode instanceof DataProvider && !(parentNode instanceof AbstractTextNode)) {
            return false;
          }
        }
      } else if (fromNode instanceof AbstractTextNode) {
        List<AbstractNode> parentNodes = this.findParentNodes();
        parentIterator = parentNodes.iterator();

        while (parentIterator.hasNext()) {
          parentNode = (AbstractNode)parentIterator.next();
          if (parentNode instanceof AbstractTextNode) {
            return false;
          }
        }
      } else {
        allowed = false;
      }

      return allowed;
    }
  }

  /**
   * Builds fresh case attribute, stoplist, source and transformed attribute blocks from the text
   * node's metadata and replaces this node's blocks in one undo list, with the current blocks kept
   * as old data. A null text node leaves the metadata as it is.
   */
  private void syncTextNodeAttrs(AbstractTextNode textNode, boolean clearFeatures) {
    if (textNode != null) {
      CaseAttributes caseAttrs = new CaseAttributes();
      TextNodeType.Stoplists stoplists = new TextNodeType.Stoplists();
      TransformationSourceAttributes sourceAttributes = new TransformationSourceAttributes();
      TransformedAttributesType transformedAttributes = new TransformedAttributesType();
      ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
      TextNodeType buildTextMetadata = (TextNodeType)textNode.getData();

      // The new lists hold the objects returned by MetaDataHelper.copyMetadataObject; the text
      // node's own lists are only read.
      for (AttributeType caseAttr :
           (List<AttributeType>)(List)buildTextMetadata.getCaseAttributes().getAttribute()) {
        AttributeType persistedCaseAttr = (AttributeType)MetaDataHelper.copyMetadataObject(caseAttr);
        caseAttrs.getAttribute().add(persistedCaseAttr);
      }

      for (int i = 0; i < buildTextMetadata.getStoplists().getStoplist().size(); ++i) {
        StoplistType persistedStoplist = (StoplistType)MetaDataHelper.copyMetadataObject((StoplistType)buildTextMetadata
          .getStoplists().getStoplist().get(i));
        stoplists.getStoplist().add(persistedStoplist);
      }

      // keep the output flags the user already chose on this node
      Map<String, Boolean> isOutputHash = new HashMap<String, Boolean>();
      for (TransformationSourceAttribute attrInFormHash :
           (List<TransformationSourceAttribute>)(List)metadata.getTransformationSourceAttributes()
             .getTransformationSourceAttributeType()) {
        isOutputHash.put(attrInFormHash.getName(), attrInFormHash.isIsOutput());
      }

      // Transformed-attribute flags are written after source-column flags, so a name found in both
      // keeps the transformed attribute's flag. For example, REVIEW false as a source column and
      // true as a transformation key ends up true.
      for (MapTextTransformedSourceType attrsManage :
           (List<MapTextTransformedSourceType>)(List)metadata.getTransformedAttributes()
             .getMapTextTransformedSource()) {
        isOutputHash.put(attrsManage.getKey().getName(), attrsManage.getKey().isIsOutput());
      }

      for (TransformationSourceAttribute transSourceAttrBT :
           (List<TransformationSourceAttribute>)(List)buildTextMetadata.getTransformationSourceAttributes()
             .getTransformationSourceAttributeType()) {
        TransformationSourceAttribute transSourceAttrAT = (TransformationSourceAttribute)MetaDataHelper
          .copyMetadataObject(transSourceAttrBT);
        // A name that this node has not seen before keeps whatever output flag the text node's
        // copy carries.
        if (isOutputHash.containsKey(transSourceAttrAT.getName())) {
          transSourceAttrAT.setIsOutput((Boolean)isOutputHash.get(transSourceAttrAT
            .getName()));
        }
        sourceAttributes.getTransformationSourceAttributeType().add(transSourceAttrAT);
      }

      for (MapTextTransformedSourceType buildTextAttr :
           (List<MapTextTransformedSourceType>)(List)buildTextMetadata.getTransformedAttributes()
             .getMapTextTransformedSource()) {
        MapTextTransformedSourceType attrsManage = (MapTextTransformedSourceType)MetaDataHelper
          .copyMetadataObject(buildTextAttr);
        if (isOutputHash.containsKey(attrsManage.getKey().getName())) {
          attrsManage.getKey().setIsOutput((Boolean)isOutputHash
            .get(attrsManage.getKey().getName()));
        }

        // clearFeatures is true only on the validate(true, ...) path taken when a connection is
        // added, so a new connection drops feature tables and a plain revalidation keeps them.
        if (clearFeatures) {
          if (attrsManage.getKey().getTransformationElement().getTheme() ==
              null) {
            attrsManage.getKey().getTransformationElement().getToken()
              .getToken().setFeatureTable((ResultType)null);
          } else {
            attrsManage.getKey().getTransformationElement().getTheme()
              .getToken().setFeatureTable((ResultType)null);
          }
        }

        transformedAttributes.getMapTextTransformedSource().add(attrsManage);
      }

      // All five replacements go to the undo filter in one call. Each carries the current metadata
      // as old data, and the SQL expression entry keeps the previous SQL text.
      List<ComplexProperty> cplxProps = new ArrayList<ComplexProperty>();
      OdmrSDMUndoFilter undoFilter =
        (OdmrSDMUndoFilter)this.getUndoFilter();
      ComplexProperty editColumnsProperty =
        new ComplexProperty("editColumns", transformedAttributes);
      editColumnsProperty.setOldData(metadata.getTransformedAttributes());
      cplxProps.add(editColumnsProperty);
      ComplexProperty sourceColumnsProperty =
        new ComplexProperty("sourceColumns", sourceAttributes);
      sourceColumnsProperty.setOldData(metadata
        .getTransformationSourceAttributes());
      cplxProps.add(sourceColumnsProperty);
      ComplexProperty caseAttrsProperty =
        new ComplexProperty("caseAttribute", caseAttrs);
      caseAttrsProperty.setOldData(metadata.getCaseAttributes());
      cplxProps.add(caseAttrsProperty);
      ComplexProperty editStoplistProperty =
        new ComplexProperty("editStoplists", stoplists);
      editStoplistProperty.setOldData(metadata.getStoplists());
      cplxProps.add(editStoplistProperty);
      ComplexProperty sqlExpressionProperty =
        new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
      sqlExpressionProperty.setOldData(this.getSQLExpression());
      cplxProps.add(sqlExpressionProperty);
      undoFilter.prepareUndoComplexPropertyList(this, this.getContext(),
        cplxProps);
    }
  }

  /**
   * Connections from anything but a data provider or text node are ignored here. Others are
   * validated with isNewConnection true, which clears feature tables in the copied
   * transformations.
   */
  public void handleNewConnectionFrom(Node fromNode) {
    if (!(fromNode instanceof DataProvider) &&
        !(fromNode instanceof AbstractTextNode)) {
      return;
    }
    super.handleNewConnectionFrom(fromNode);
    this.validate(true, false);
  }

  /**
   * After a parent is removed, the node is revalidated without clearing features and without
   * revalidating its children.
   */
  public void handleRemoveConnectionFrom(Node fromNode) {
    super.handleRemoveConnectionFrom(fromNode);
    this.validate(false);
  }

  /**
   * Collects the columns of every non-text data provider parent whose data type
   * DatabaseMetadataUtils accepts as a key, in parent and column order. The result is empty when
   * there is no such parent.
   */
  public List<AttributeType> getCaseAttributes() {
    List<AttributeType> caseAttributes = new ArrayList<AttributeType>();
    List<AbstractNode> parentNodes = this.findParentNodes();

    for (AbstractNode parentNode : parentNodes) {
      if (parentNode instanceof DataProvider && !(parentNode instanceof AbstractTextNode)) {
        DataProvider dataProvider = (DataProvider)parentNode;
        for (AttributeType parentAttribute :
             (List<AttributeType>)(List)dataProvider.getAttributes().getAttribute()) {
          if (DatabaseMetadataUtils
            .isKeyDataTypeSupported(parentAttribute.getDataType())) {
            caseAttributes.add(parentAttribute);
          }
        }
      }
    }
    return caseAttributes;
  }

  /**
   * The status change to READY is queued together with a SQL regeneration entry, so both are
   * applied through a single undo filter call.
   */
  public void setNodeReady() {
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)this.getUndoFilter();
    ComplexProperty sqlExpressionCP =
      new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    String sqlExpressionOld = this.getSQLExpression();
    sqlExpressionCP.setOldData(sqlExpressionOld);
    ComplexProperty statusCP =
      new ComplexProperty("status", NodeStatusType.READY);
    List<ComplexProperty> cps = new ArrayList<ComplexProperty>();
    cps.add(sqlExpressionCP);
    cps.add(statusCP);
    undoFilter.prepareUndoComplexPropertyList(this, this.getContext(), cps);
  }

  /**
   * Every sample-settings id returns the whole SampleSettings object, so the caller reads the
   * specific field from it; other ids go to the superclass.
   */
  public Object getProperty(String id) {
    ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
    Object value = null;
    if (id.equals("sourceColumns")) {
      value = metadata.getTransformationSourceAttributes();
    }

    if (id.equals(SAMPLE_SETTINGS_PERCENT) ||
        id.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) ||
        id.equals(SAMPLE_SETTINGS_SEED) ||
        id.equals(SAMPLE_SETTINGS_TARGET) ||
        id.equals(SAMPLE_SETTINGS_RANDOM) ||
        id.equals(SAMPLE_SETTINGS_STRATIFIED) ||
        id.equals(SAMPLE_SETTINGS_TOPN)) {
      value = metadata.getSampleSettings();
    } else {
      value = super.getProperty(id);
    }

    return value;
  }

  /**
   * For sourceColumns, the sample-settings ids and SQL_EXPRESSION, the value comes from the
   * complex property's own old data instead of from this node's metadata.
   */
  public Object getProperty(ComplexProperty cp) {
    Object value = null;
    if (cp.getPropertyName().equals("sourceColumns")) {
      return cp.getOldData();
    }

    if (!cp.getPropertyName().equals(SAMPLE_SETTINGS_PERCENT) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_SEED) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_TARGET) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_RANDOM) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_STRATIFIED) &&
        !cp.getPropertyName().equals(SAMPLE_SETTINGS_TOPN) &&
        !cp.getPropertyName().equals("SQL_EXPRESSION")) {
      value = super.getProperty(cp);
    } else {
      value = cp.getOldData();
    }

    return value;
  }

  /**
   * A sourceColumns value is stored in the metadata and then also passed to the superclass,
   * because it is not a sample-settings id.
   */
  public void setProperty(String id, Object value) {
    ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
    if (id.equals("sourceColumns")) {
      metadata
        .setTransformationSourceAttributes((TransformationSourceAttributes)value);
    }

    if (!id.equals(SAMPLE_SETTINGS_PERCENT) &&
        !id.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS) &&
        !id.equals(SAMPLE_SETTINGS_SEED) &&
        !id.equals(SAMPLE_SETTINGS_TARGET) &&
        !id.equals(SAMPLE_SETTINGS_RANDOM) &&
        !id.equals(SAMPLE_SETTINGS_STRATIFIED) &&
        !id.equals(SAMPLE_SETTINGS_TOPN)) {
      super.setProperty(id, value);
    } else if (value instanceof SampleSettings) {
      SampleSettings ss = (SampleSettings)value;
      metadata.setSampleSettings(ss);
    }
  }

  /**
   * The SELECT list is the case id first, then the output source columns, then one feature
   * function call per output transformation that has statistics. It reads from the placeholder of
   * the first non-text data parent, and the result is wrapped by wrapExpressionInWithClause.
   */
  public String generateSQLExpression() {
    ApplyTextNodeType mdObj = (ApplyTextNodeType)this.getData();
    StringBuilder sbSQL = new StringBuilder();
    String inline = "";
    if (this.generateSQLInlineHint()) {
      inline = "/*+ inline */";
    }

    sbSQL.append("SELECT " + inline + "\n");
    AttributeType idObj = null;
    boolean needComma = false;
    // Only the first case attribute becomes the leading column; any further case attributes are
    // not selected.
    if (mdObj.getCaseAttributes().getAttribute().size() > 0) {
      idObj = (AttributeType)mdObj.getCaseAttributes().getAttribute().get(0);
    }

    if (idObj != null) {
      sbSQL.append("\"" + idObj.getName() + "\"");
      needComma = true;
    }

    TransformationSourceAttributes sourceAttribute =
      mdObj.getTransformationSourceAttributes();
    int i;
    if (sourceAttribute != null) {
      List attr = sourceAttribute.getTransformationSourceAttributeType();
      if (attr != null && attr.size() > 0) {
        for (i = 0; i < attr.size(); ++i) {
          // Only columns marked as output are selected. The case id column is skipped here by
          // exact name comparison, because it was already written first.
          if (((TransformationSourceAttribute)attr.get(i)).isIsOutput() &&
              (idObj == null ||
               ((TransformationSourceAttribute)attr.get(i)).getName()
               .compareTo(idObj.getName()) != 0)) {
            if (needComma) {
              sbSQL.append(",\n");
            }

            String alias;
            // Names are quoted unless already double-quoted. For example, REVIEW becomes "REVIEW",
            // while a name that already has quotes is kept as it is. Aliases get the same
            // treatment after AS.
            if (!StringUtils
              .isDoubleQuotedString(((TransformationSourceAttribute)attr.get(i))
                                    .getName())) {
              alias = "\"" + ((TransformationSourceAttribute)attr.get(i))
              .getName() + "\"";
            } else {
              alias = ((TransformationSourceAttribute)attr.get(i)).getName();
            }

            sbSQL.append(alias);
            needComma = true;
            alias = ((TransformationSourceAttribute)attr.get(i)).getAlias();
            if (alias != null && !alias.isEmpty()) {
              if (!StringUtils.isDoubleQuotedString(alias)) {
                alias = "\"" + alias + "\"";
              }

              sbSQL.append(" AS ");
              sbSQL.append(alias);
            }
          }
        }
      }
    }

    TransformedAttributesType transAttribute =
      mdObj.getTransformedAttributes();
    if (transAttribute != null) {
      List transAttr = transAttribute.getMapTextTransformedSource();
      if (transAttr != null && !transAttr.isEmpty()) {
        for (MapTextTransformedSourceType ttsType : (List<MapTextTransformedSourceType>)transAttr) {
          TextTransformationOutputAttributeType mapped = ttsType.getKey();
          if (mapped.isIsOutput()) {
            String statsTableName = null;
            boolean isToken = true;
            String maxNumThemePerDoc = null;
            Object transformationElement =
              mapped.getTransformationElement().getToken();
            // A null token means the element is a theme. For a theme, maxNumThemePerDoc becomes
            // "1" when its type is exactly "Full" and "0" otherwise.
            if (transformationElement == null) {
              isToken = false;
              transformationElement =
                  mapped.getTransformationElement().getTheme();
              maxNumThemePerDoc =
                    ((TextTransformationType.Theme)transformationElement).getType()
                  .equals("Full") ? "1" : "0";
            }

            // Themes and tokens are both read through TransformationTokenType's inner token for
            // the policy, statistics table, maximum count and frequency.
            String policyName =
              ((TransformationTokenType)transformationElement).getToken()
              .getPolicy();
            if (((TransformationTokenType)transformationElement)
              .getToken().getStatisticTable() != null) {
              statsTableName =
                  ((TransformationTokenType)transformationElement).getToken()
                  .getStatisticTable().getName();
            }

            String maxNumTokenPerDoc =
              ((TransformationTokenType)transformationElement).getToken()
              .getMaxNumberPerDoc().toString();

            String freqToken =
              ((TransformationTokenType)transformationElement).getToken()
              .getFrequency();
            // A transformation is emitted only when a statistics table is set and the policy is
            // not the empty string; otherwise it is left out of the SELECT list with no message.
            if (statsTableName != null && !"".equals(policyName)) {
              if (needComma) {
                sbSQL.append(",\n");
              }

              String textColName = mapped.getSource();
              if (!StringUtils.isDoubleQuotedString(textColName)) {
                textColName = "\"" + textColName + "\"";
              }

              // The output column is named by the alias when one is set, otherwise by the
              // transformation name, and is quoted in the same way as the source columns.
              String alias = mapped.getAlias();
              String fieldName;
              if (alias == null) {
                fieldName = mapped.getName();
              } else {
                fieldName = alias;
              }

              if (!StringUtils.isDoubleQuotedString(fieldName)) {
                fieldName = "\"" + fieldName + "\"";
              }

              String sql =
                null;
              // With policy P1, column COMMENTS, statistics table S1, max 50, frequency F and name
              // TOK, the token call is ODMR_ENGINE_TEXT.dm_text_token_features('P1', "COMMENTS",
              // 'S1', 'COMMENTS', 50, 'F') "TOK". The fourth argument is the column name with
              // quotes trimmed, and string literals have single quotes escaped.
              if (isToken) {
                sql =
                    "ODMR_ENGINE_TEXT.dm_text_token_features('" + StringUtils.escapeSingleQuotesForSQL(policyName) +
                    "', " + textColName + ", '" +
                    StringUtils.escapeSingleQuotesForSQL(statsTableName) +
                    "', '" +
                    StringUtils.trimDoubleQuotes(StringUtils.escapeSingleQuotesForSQL(textColName)) +
                    "', " + maxNumTokenPerDoc + ", '" + freqToken + "') " +
                    fieldName;
              } else {
                // The theme call has the same shape, with maxNumThemePerDoc inserted before the
                // maximum count, for example ..., 'COMMENTS', 1, 50, 'F') "TOK".
                sql =
                    "ODMR_ENGINE_TEXT.dm_text_theme_features('" + StringUtils.escapeSingleQuotesForSQL(policyName) +
                    "', " + textColName + ", '" +
                    StringUtils.escapeSingleQuotesForSQL(statsTableName) +
                    "', '" +
                    StringUtils.trimDoubleQuotes(StringUtils.escapeSingleQuotesForSQL(textColName)) +
                    "', " + maxNumThemePerDoc + ", " + maxNumTokenPerDoc +
                    ", '" + freqToken + "') " + fieldName;
              }

              sbSQL.append(sql);
              needComma = true;
            }
          }
        }
      }
    }

    // The FROM clause names the first non-text DataProvider parent through an
    // {INPUT_SOURCE:metadataId} placeholder; text node parents never appear there.
    String nodeMetaId = null;
    List<AbstractNode> pNodes = this.findParentNodes();
    Iterator nodeIterator = pNodes.iterator();

    AbstractNode node;
    while (nodeIterator.hasNext()) {
      node = (AbstractNode)nodeIterator.next();
      if (node instanceof DataProvider &&
          !(node instanceof AbstractTextNode)) {
        nodeMetaId = node.getMetadataId();
        break;
      }
    }

    sbSQL.append(" FROM {INPUT_SOURCE:" + nodeMetaId + "}");
    return wrapExpressionInWithClause(sbSQL.toString());
  }

  /**
   * Builds the stacked SQL by prepending the expression of each parent data node, except build
   * text nodes and their references, and then recursing through that parent's own implementation.
   */
  protected void getInternalStackedSQL(AbstractDataNode node,
                                       StringBuffer expression) {
    if (!this.getState().equals(NodeStatusType.COMPLETE) &&
        !this.getState().equals(NodeStatusType.WARNING) &&
        !this.getState().equals(NodeStatusType.READY) &&
        this.getState().equals(NodeStatusType.FAILURE) &&
        this.getState().equals(NodeStatusType.INVALID)) {
      return;
    }

    for (AbstractNode parentNode : node.findParentNodes()) {
      if (parentNode instanceof AbstractDataNode &&
          !(parentNode instanceof BuildTextNode) &&
          !(parentNode instanceof BuildTextNodeRef)) {
        AbstractDataNode pNode = (AbstractDataNode)parentNode;
        this.replaceSQLExpressionWithNodeName(pNode, expression);
        String buildNode = "\n" + this.getSQLNodeComment(pNode, true);
        String expr = pNode.getSQLExpression();
        // Each insert is at offset 0, so a parent reached later lands in front. For data A →
        // transform B → this node, B is written first and A is then placed ahead of it, so
        // ancestors precede their consumers, each block ending with a comma.
        expression.insert(0,
                            buildNode + expr +
                            this.getSQLNodeComment(pNode, false) + ",\n");
        pNode.getInternalStackedSQL(pNode, expression);
      }
    }
  }

  /**
   * The stages run in order and stop at the first one that fails: base validation, copying from
   * the first text parent, reconciling input columns, requiring non-empty source columns, and
   * checking parents. isNewConnection only controls whether copied feature tables are cleared.
   */
  public boolean validate(boolean isNewConnection, boolean dataProvider) {
    boolean isValid = super.validate(dataProvider);
    if (isValid) {
      AbstractTextNode textNode = null;
      List parentNodes = this.findParentNodes();
      Iterator parentIterator = parentNodes.iterator();

      while (parentIterator.hasNext()) {
        AbstractNode parentNode = (AbstractNode)parentIterator.next();
        if (parentNode instanceof AbstractTextNode) {
          textNode = (AbstractTextNode)parentNode;
          break;
        }
      }

      // When no text parent exists, textNode is null and the sync does nothing, so the previously
      // copied transformations stay in place.
      this.syncTextNodeAttrs(textNode, isNewConnection);
    }

    if (isValid) {
      isValid = this.validateInputAttributes();
    }

    ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
    if (isValid &&
        (null == metadata.getTransformationSourceAttributes() ||
         null == metadata.getTransformationSourceAttributes()
         .getTransformationSourceAttributeType() ||
         metadata.getTransformationSourceAttributes()
         .getTransformationSourceAttributeType().isEmpty())) {
      isValid = false;
      this.addMessage("TRANSFORM_NODE_SOURCE_COLUMNS_MISSING",
                      MessageEnumType.INCOMPLETE);
    }

    if (isValid) {
      isValid = this.validateNode();
    }

    // setState always runs, so a failure at any stage still leaves the node marked invalid.
    // Children are revalidated only when dataProvider is true.
    this.setState(isValid);
    if (dataProvider) {
      this.validateChildren();
    }

    return isValid;
  }

  /**
   * Plain revalidation passes isNewConnection false, so copied transformations keep their feature
   * tables.
   */
  public boolean validate(boolean dataProvider) {
    return this.validate(false, dataProvider);
  }

  /**
   * Returns every parent that is a DataProvider but not an AbstractTextNode, in parent order.
   */
  public List<AbstractNode> findDataNodes() {
    List<AbstractNode> dataNodes = new ArrayList<AbstractNode>();
    List<AbstractNode> parentNodes = this.findParentNodes();
    Iterator parentIterator = parentNodes.iterator();

    while (parentIterator.hasNext()) {
      AbstractNode parentNode = (AbstractNode)parentIterator.next();
      if (parentNode instanceof DataProvider &&
          !(parentNode instanceof AbstractTextNode)) {
        dataNodes.add(parentNode);
      }
    }

    return dataNodes;
  }

  /**
   * Both checks always run, so a node with no data parent and no build text parent receives both
   * warnings.
   */
  public boolean validateNode() {
    boolean isValid = true;
    if (this.findDataNodes().size() < 1) {
      this.addMessage("APPLY_TEXT_NO_DATA", MessageEnumType.WARNING);
      isValid = false;
    }

    boolean oneBuildTextExists = false;
    boolean oneBuildTextRefExists = false;
    List<AbstractNode> parentNodes = this.findParentNodes();
    Iterator parentIterator = parentNodes.iterator();

    while (parentIterator.hasNext()) {
      AbstractNode parentNode = (AbstractNode)parentIterator.next();
      // The flags record which kinds of build text parent are present, not how many of each are
      // connected.
      if (parentNode instanceof BuildTextNode) {
        oneBuildTextExists = true;
      } else if (parentNode instanceof BuildTextNodeRef) {
        oneBuildTextRefExists = true;
      }
    }

    // exactly one build text node or build text reference is required
    if (!oneBuildTextExists && !oneBuildTextRefExists ||
        oneBuildTextExists && oneBuildTextRefExists) {
      this.addMessage("APPLY_TEXT_ONE_BUILD_TEXT", MessageEnumType.WARNING);
      isValid = false;
    }

    return isValid;
  }

  /**
   * Reconciles the copied case attribute and source columns against the data parent's current
   * columns. Matches take the input status, unused missing columns are dropped, used missing
   * columns become INVALID, and new input columns are appended. The changes and a SQL regeneration
   * go in one undo list, and the method returns false when the case id or a used column is
   * invalid.
   */
  private boolean validateInputAttributes() {
    AbstractNode dataNode = null;
    List<AbstractNode> dataNodeList = this.findParentNodes();
    Iterator nodeIterator = dataNodeList.iterator();

    while (nodeIterator.hasNext()) {
      AbstractNode node = (AbstractNode)nodeIterator.next();
      if (node instanceof DataProvider &&
          !(node instanceof AbstractTextNode)) {
        dataNode = node;
        break;
      }
    }

    ApplyTextNodeType metadata = (ApplyTextNodeType)this.getData();
    CaseAttributes caseAttrs = new CaseAttributes();
    if (!metadata.getCaseAttributes().getAttribute().isEmpty()) {
      for (AttributeType caseAttr :
           (List<AttributeType>)(List)metadata.getCaseAttributes().getAttribute()) {
        AttributeType persistedCaseAttr =
          (AttributeType)MetaDataHelper.copyMetadataObject(caseAttr);
        caseAttrs.getAttribute().add(persistedCaseAttr);
      }
    }

    TransformationSourceAttributes updatedSourceAttrs =
      new TransformationSourceAttributes();

    for (TransformationSourceAttribute destAttr :
         (List<TransformationSourceAttribute>)(List)metadata.getTransformationSourceAttributes()
           .getTransformationSourceAttributeType()) {
      TransformationSourceAttribute persistedDestAttr =
          (TransformationSourceAttribute)MetaDataHelper.copyMetadataObject(destAttr);
      updatedSourceAttrs.getTransformationSourceAttributeType().add(persistedDestAttr);
    }

    List updatedCols = updatedSourceAttrs.getTransformationSourceAttributeType();
    Attributes inputColumnAttrList = null;
    DataProvider dataProvider = (DataProvider)dataNode;
    if (dataProvider != null) {
      inputColumnAttrList = dataProvider.getAttributes();
    }

    List inputCols =
      inputColumnAttrList != null ? inputColumnAttrList.getAttribute() : new ArrayList<AttributeType>();
    // Input columns are keyed by alias when the alias is non-blank, otherwise by name. For
    // example, CUST_ID with alias ID is found under "ID", while source columns are looked up by
    // their own name.
    Map<String, AttributeType> inputColMap = new HashMap<String, AttributeType>();

    for (AttributeType inputCol : (List<AttributeType>)inputCols) {
      String aliasName = inputCol.getAlias();
      String columnName =
        aliasName != null && aliasName.trim().length() > 0 ? aliasName :
        inputCol.getName();
      inputColMap.put(columnName, inputCol);
    }

    boolean caseIdUnchanged = true;
    boolean isTransformedAttrsFound = false;
    boolean sourceAttrChanged = false;
    boolean caseAttrChanged = false;
    // Only the first case attribute is checked. caseAttrChanged becomes true in both branches, so
    // the case attribute block is resubmitted whenever one exists.
    if (!metadata.getCaseAttributes().getAttribute().isEmpty()) {
      AttributeType formCaseAttr =
        caseAttrs.getAttribute().get(0);
      AttributeType inputCaseAttr =
        (AttributeType)inputColMap.get(formCaseAttr.getName());
      if (null != inputCaseAttr &&
          inputCaseAttr.getDataType().equals(formCaseAttr.getDataType())) {
        formCaseAttr.setStatus(inputCaseAttr.getStatus());
        caseAttrChanged = true;
      } else {
        formCaseAttr.setStatus(AttributeStatus.INVALID);
        caseAttrChanged = true;
        caseIdUnchanged = false;
      }
    }

    if (!caseIdUnchanged) {
      this.addMessage("SAMPLE_INVAL_CASEID", MessageEnumType.WARNING);
    }

    boolean stillValidDestAttrs = true;
    TransformedAttributesType updatedTransAttrs =
      (TransformedAttributesType)MetaDataHelper.copyMetadataObject(metadata.getTransformedAttributes());
    List<TransformationSourceAttribute> removedDestCols =
      new ArrayList<TransformationSourceAttribute>();

    for (TransformationSourceAttribute updatedCol : (List<TransformationSourceAttribute>)updatedCols) {
      // With no data parent, every source column is marked INVALID. The node is invalid only if
      // some transformation reads one of those columns.
      if (dataProvider == null) {
        updatedCol.setStatus(AttributeStatus.INVALID);
        sourceAttrChanged = true;
        if (this.isColumnUsedForTransformations(updatedTransAttrs, updatedCol)) {
          isTransformedAttrsFound = true;
          stillValidDestAttrs = false;
        }
        continue;
      }

      AttributeType inputCol = (AttributeType)inputColMap.get(updatedCol.getName());
      // A match needs the same key and exactly equal data types. For example, REVIEW typed
      // VARCHAR2 against an input REVIEW typed CLOB is treated as missing.
      if (null != inputCol &&
          inputCol.getDataType().equals(updatedCol.getDataType())) {
        updatedCol.setStatus(inputCol.getStatus());
        sourceAttrChanged = true;
        if (this.isColumnUsedForTransformations(updatedTransAttrs, updatedCol)) {
          isTransformedAttrsFound = true;
        }
        // Matched columns leave the map, so the entries still there after the loop are new input
        // columns.
        inputColMap.remove(updatedCol.getName());
        continue;
      }

      // columns missing from the input are dropped unless a transformation uses them
      if (!this.isColumnUsedForTransformations(updatedTransAttrs, updatedCol)) {
        removedDestCols.add(updatedCol);
        continue;
      }

      // A missing column that a transformation reads is kept but marked INVALID, and so are the
      // transformations that read it, which makes the method return false.
      updatedCol.setStatus(AttributeStatus.INVALID);
      sourceAttrChanged = true;
      if (this.isColumnUsedForTransformations(updatedTransAttrs, updatedCol)) {
        isTransformedAttrsFound = true;
      }
      stillValidDestAttrs = false;
    }

    if (!stillValidDestAttrs) {
      this.addMessage("TRANSFORM_NODE_INVALID_ATTR", MessageEnumType.WARNING);
    }

    if (!removedDestCols.isEmpty()) {
      this.removeMissingColumns(updatedSourceAttrs.getTransformationSourceAttributeType(),
                                removedDestCols);
      sourceAttrChanged = true;
    }

    // Leftover input columns are handed to copyAttributes in HashMap value order, which Java does
    // not define, so the order in which new columns are appended is not fixed.
    List<AttributeType> addedCols = new ArrayList<AttributeType>(inputColMap.values());
    if (!addedCols.isEmpty()) {
      this.copyAttributes(updatedSourceAttrs.getTransformationSourceAttributeType(),
                          addedCols);
      sourceAttrChanged = true;
    }

    List<ComplexProperty> cplxProps =
      new ArrayList<ComplexProperty>();
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)this.getUndoFilter();
    if (sourceAttrChanged) {
      ComplexProperty sourceColsProperty =
        new ComplexProperty("sourceColumns", updatedSourceAttrs);
      sourceColsProperty.setOldData(metadata
        .getTransformationSourceAttributes());
      cplxProps.add(sourceColsProperty);
    }

    if (isTransformedAttrsFound) {
      ComplexProperty editColumnsProperty =
        new ComplexProperty("editColumns", updatedTransAttrs);
      editColumnsProperty.setOldData(metadata.getTransformedAttributes());
      cplxProps.add(editColumnsProperty);
    }

    if (caseAttrChanged) {
      ComplexProperty caseAttrsProperty =
        new ComplexProperty("caseAttribute", caseAttrs);
      caseAttrsProperty.setOldData(metadata.getCaseAttributes());
      cplxProps.add(caseAttrsProperty);
    }

    // The SQL regeneration entry is queued even when no attribute changed, so each validation
    // refreshes the generated expression.
    ComplexProperty sqlExpression =
      new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    sqlExpression.setOldData(this.getSQLExpression());
    cplxProps.add(sqlExpression);
    undoFilter.prepareUndoComplexPropertyList(this, this.getContext(),
                                              cplxProps);
    return caseIdUnchanged && stillValidDestAttrs;
  }

  /**
   * Tells whether a text transformation uses the given source column and
   * copies the column's status to every such transformation.
   */
  private boolean isColumnUsedForTransformations(TransformedAttributesType transAttrs,
                                                 TransformationSourceAttribute sourceAttr) {
    boolean used = false;
    for (MapTextTransformedSourceType attrsManage :
         (List<MapTextTransformedSourceType>)(List)transAttrs.getMapTextTransformedSource()) {
      // Every transformation whose source equals the column name is updated; the loop does not
      // stop at the first match.
      if (attrsManage.getKey().getSource().equals(sourceAttr.getName())) {
        used = true;
        attrsManage.getKey().setStatus(sourceAttr.getStatus());
      }
    }
    return used;
  }

  /**
   * Each missing column is resolved by name to the object held in sourceAttrs before removal, so
   * the copy in missingCols need not be the same instance. If two source columns share a name, the
   * map keeps the later one, and only that one is removed.
   */
  private void removeMissingColumns(List<TransformationSourceAttribute> sourceAttrs,
                                    List<TransformationSourceAttribute> missingCols) {
    Map<String, TransformationSourceAttribute> srcAttrNameMap =
      new HashMap<String, TransformationSourceAttribute>(sourceAttrs.size());

    for (TransformationSourceAttribute col : sourceAttrs) {
      srcAttrNameMap.put(col.getName(), col);
    }

    for (TransformationSourceAttribute col : missingCols) {
      sourceAttrs.remove(srcAttrNameMap.get(col.getName()));
    }
  }

  /**
   * Reads the feature table of a token or theme transformation into one Features entry per run of
   * rows sharing a case id. It returns an empty list when attr is null, no feature table or table
   * name is set, or an exception occurs. The statement helper is always closed in finally.
   */
  public static List<ApplyTextNode.Features> loadFeatures(Context cntx, TextTransformationOutputAttributeType attr) {
    List<ApplyTextNode.Features> out = new ArrayList<ApplyTextNode.Features>();
    SQLHelper helper = new SQLHelper();

    try {
      if (attr != null) {
        Object tae = attr.getTransformationElement().getToken();
        if (tae == null) {
          tae = attr.getTransformationElement().getTheme();
        }

        ResultType resultTable = ((TransformationTokenType)tae).getToken().getFeatureTable();
        if (resultTable != null) {
          Connection conn = Connections.getSharedConnection(cntx);
          String table = resultTable.getName();
          if (table != null) {
            List<Statistics> stats = new ArrayList<Statistics>();
            // TABLE(r.FEATURES) unnests each row's FEATURES collection, so the query returns one
            // row per case and feature attribute.
            String sql = "select r.CASE_COLUMN, r.TEXT_COLUMN, s.ATTRIBUTE_NAME, s.VALUE from " + table + " r, TABLE(r.FEATURES) s";
            helper.pstmt = conn.prepareStatement(sql);
            // A fetch size of 100 asks the JDBC driver for up to 100 rows per round trip.
            helper.pstmt.setFetchSize(100);
            helper.rs = helper.pstmt.executeQuery();
            Object caseId = null;
            Object prev = null;
            Object column = null;
            Object text = null;

            // rows arrive grouped by case; collect the features of each case
            while (helper.rs.next()) {
              caseId = helper.rs.getObject("CASE_COLUMN");
              column = helper.rs.getObject("TEXT_COLUMN");
              String attribute = helper.rs.getString("ATTRIBUTE_NAME");
              // ResultSet.getInt returns 0 for a SQL NULL, so a missing feature value is recorded
              // as 0.
              Integer value = helper.rs.getInt("VALUE");
              // The first row sets prev and text, so the first group starts without emitting an
              // entry.
              if (prev == null) {
                prev = caseId;
                text = column;
              }

              // Case ids are compared as strings. For rows (1,a), (1,b), (2,c), the entry for case
              // 1 with [a,b] is emitted when case 2 arrives. A case id that reappears later starts
              // a separate entry.
              if (prev.toString().compareTo(caseId.toString()) != 0) {
                out.add(new ApplyTextNode.Features(prev, text.toString(), stats));
                prev = caseId;
                text = column;
                stats = new ArrayList<Statistics>();
              }

              stats.add(new Statistics(attribute, value));
            }

            // The last group is emitted after the loop, using the case id and text column of the
            // final row read.
            out.add(new ApplyTextNode.Features(caseId, column.toString(), stats));
          }
        }
      }
    } catch (Exception e) {
      // On an exception the stack trace is printed and the entries collected so far are returned,
      // and the finally block still closes the helper.
      e.printStackTrace();
      return out;
    } finally {
      helper.close();
    }

    return out;
  }

  /**
   * Holds one case's id, the TEXT_COLUMN value read for it, and the Statistics built from its
   * ATTRIBUTE_NAME and VALUE rows in the feature table.
   */
  public static class Features {
    Object _caseId;
    String _column;
    List<Statistics> _features;

    public Features(Object caseId, String column, List<Statistics> features) {
      this._caseId = caseId;
      this._column = column;
      this._features = features;
    }

    public Object getCaseId() {
      return this._caseId;
    }

    public String getColumn() {
      return this._column;
    }

    public List<Statistics> getFeatures() {
      return this._features;
    }
  }
}
