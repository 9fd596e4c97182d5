/*
 * Defines a workflow node that turns text columns from its parent data nodes into token or theme
 * feature columns, and keeps its settings in a BuildTextNodeType model object. Editors and the
 * undo filter change that model through string-keyed getProperty and setProperty calls, where the
 * value passed to setProperty is the one applied. validate checks the chosen source columns
 * against the parent's current attributes and queues the corrections as undoable complex
 * properties, always ending with a request to regenerate the SQL. generateSQLExpression builds a
 * SELECT over an {INPUT_SOURCE} placeholder that calls feature functions per transformation.
 * loadFeatures reads a saved feature table back, and refactor gives each transformation new policy
 * and statistics table names.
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
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.preferences.BuildTextPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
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
import oracle.sql.CLOB;

/**
 * Workflow node for text transformations; beyond what AbstractTextNode supplies, it adds sampling,
 * stoplist and transformed-column handling and takes part in apply chains.
 */
public final class BuildTextNode
  extends AbstractTextNode
  implements SampleSettingsProperties, ApplyChainNode
{
  /**
   * Property names used as keys for getProperty and setProperty; both methods compare against the
   * same literal strings instead of these constants, so a renamed value must be changed in both
   * places.
   */
  public static final String SAMPLE_SETTINGS = "sampleSize";
  public static final String SOURCE_COLUMNS = "sourceColumns";
  public static final String ADD_COLUMNS = "addColumns";
  public static final String REMOVE_COLUMNS = "removeColumns";
  public static final String EDIT_STOPLISTS = "editStoplists";
  public static final String ADD_STOPLIST = "addStoplist";
  public static final String EDIT_STOPLIST = "editStoplist";
  public static final String REMOVE_STOPLIST = "removeStoplist";
  public static final String ALL_TRANSFORMATION_NODE_COLUMNS = "allXfomNodeColumns";
  public static final String EDIT_COLUMN = "editColumn";
  public static final String EDIT_COLUMNS = "editColumns";
  public static final String TEXT_TABLE = "TextTable";
  
  public BuildTextNode(String title, NodeType data, Context ctx)
  {
    super(title, data, ctx);
  }
  
  public String getDefaultName()
  {
    return WorkflowEditorLrb.get("DEFAULT_BUILD_TEXT_NODE_NAME");
  }
  
  /**
   * ClassLoader.getResource returns null when the resource named by the bundle key is not on the
   * class path, so callers can receive null here.
   */
  public URL getNodeIcon()
  {
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_BUILD_TEXT_ICON"));
  }
  
  public Icon getExplorerIcon()
  {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_ICON"));
  }
  
  /**
   * Calls super first, then fills every container with an empty object, so that
   * generateSQLExpression and validateInputAttributes can dereference case attributes, source
   * attributes and transformed attributes without null checks.
   */
  public void initNewInstance(Context context)
  {
    super.initNewInstance(context);
    
    BuildTextNodeType node = (BuildTextNodeType)getData();
    node.setCaseAttributes(new CaseAttributes());
    node.setStoplists(new TextNodeType.Stoplists());
    node.setTransformationSourceAttributes(new TransformationSourceAttributes());
    node.setTransformedAttributes(new TransformedAttributesType());
    
    Preferences prefs = Preferences.getPreferences();
    CacheSettingsPanelSettings cacheSettingsPanelSettings = 
      CacheSettingsPanelSettings.getInstance(prefs);
    BuildTextPreferencesPanelSettings.getInstance(prefs);
    
    SampleSettings samplingSettings = new SampleSettings();
    // Sampling uses either a percentage or a row count taken from the cache preferences, never
    // both; the row count is widened to long for the model.
    if (cacheSettingsPanelSettings.isPercent()) {
      samplingSettings.setPercentOfTotal(cacheSettingsPanelSettings.getPercentValue());
    } else {
      samplingSettings.setNumberOfRows((long)cacheSettingsPanelSettings.getNumberOfRows());
    }
    SampleSettings.Method method = new SampleSettings.Method();
    SampleSettings.Method.Random method_random = new SampleSettings.Method.Random();
    // Random sampling is seeded from preferences, so two new nodes with the same preferences draw
    // the same sample; the seed is converted to BigInteger as the model requires.
    method_random.setSeed(BigInteger.valueOf(cacheSettingsPanelSettings.getSeed()));
    
    method.setRandom(method_random);
    
    samplingSettings.setMethod(method);
    
    // Sampling and cache settings both start without full data, and a sample cache is requested.
    samplingSettings.setUseFullData(Boolean.FALSE.booleanValue());
    samplingSettings.setGenerateCache(true);
    
    node.setSampleSettings(samplingSettings);
    
    node.setCacheSettings(newCacheSettings());
    node.getCacheSettings().setUseFullData(Boolean.FALSE.booleanValue());
    // A fresh node starts INVALID and only changes state once validate runs, for example after a
    // parent connection.
    node.setStatus(NodeStatusType.INVALID);
  }
  
  public String getHelpTopic()
  {
    return "build_text_node";
  }
  
  /**
   * Connections from anything that is not a DataProvider are ignored outright, with no superclass
   * handling and no revalidation; accepted ones are revalidated only for this node, not its
   * children.
   */
  public void handleNewConnectionFrom(Node parentNode)
  {
    if (!(parentNode instanceof DataProvider)) {
      return;
    }
    super.handleNewConnectionFrom(parentNode);
    validate(false);
  }
  
  /**
   * Unlike adding, removing a connection is always passed on and revalidated, whatever the node
   * type.
   */
  public void handleRemoveConnectionFrom(Node node)
  {
    super.handleRemoveConnectionFrom(node);
    validate(false);
  }
  
  /**
   * Collects, from each DataProvider parent, the attributes whose data type DatabaseMetadataUtils
   * accepts as a key; parents that provide the same column contribute it more than once, and with
   * no parents the list is empty.
   */
  public List<AttributeType> getCaseAttributes()
  {
    List caseAttributes = new ArrayList();
    List<AbstractNode> parentNodes = findParentNodes();
    for (AbstractNode parentNode : parentNodes) {
      if ((parentNode instanceof DataProvider))
      {
        DataProvider parentDataProvider = (DataProvider)parentNode;
        // The double cast turns the raw list from the model into a typed list; it holds only when
        // every entry really is an AttributeType.
        List<AttributeType> attributes = (List<AttributeType>)(List)parentDataProvider.getAttributes().getAttribute();
        for (AttributeType a : attributes) {
          if (DatabaseMetadataUtils.isKeyDataTypeSupported(a.getDataType())) {
            caseAttributes.add(a);
          }
        }
      }
    }
    return caseAttributes;
  }
  
  /**
   * Reads the value for a property name from the node model; all seven sample-settings names map
   * to the same SampleSettings object, and any name not listed is answered by the superclass.
   */
  public Object getProperty(String propertyName)
  {
    BuildTextNodeType bn = (BuildTextNodeType)getData();
    
    Object obj = null;
    if (propertyName.equals("editStoplists")) {
      obj = bn.getStoplists();
    } else if (propertyName.equals("editColumns")) {
      obj = bn.getTransformedAttributes();
    } else if (propertyName.equals("SQL_EXPRESSION")) {
      obj = getSQLExpression();
    } else if ((propertyName.equals(SAMPLE_SETTINGS_PERCENT)) || 
      (propertyName.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS)) || 
      (propertyName.equals(SAMPLE_SETTINGS_SEED)) || 
      (propertyName.equals(SAMPLE_SETTINGS_TARGET)) || 
      (propertyName.equals(SAMPLE_SETTINGS_RANDOM)) || 
      (propertyName.equals(SAMPLE_SETTINGS_STRATIFIED)) || 
      (propertyName.equals(SAMPLE_SETTINGS_TOPN))) {
      obj = bn.getSampleSettings();
    } else {
      return super.getProperty(propertyName);
    }
    return obj;
  }
  
  /**
   * For each name recognised here, the answer is the old data stored in the ComplexProperty
   * itself, not a read of the node; validateInputAttributes, for example, stores the current
   * source attributes there before queueing a change.
   */
  public Object getProperty(ComplexProperty complexProperty)
  {
    if (complexProperty.getPropertyName().equals("editColumn")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("allXfomNodeColumns")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("sourceColumns")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("editColumns")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("addColumns")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("removeColumns")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("editStoplists")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("addStoplist")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("editStoplist")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("removeStoplist")) {
      return complexProperty.getOldData();
    }
    if (complexProperty.getPropertyName().equals("TextTable")) {
      return complexProperty.getOldData();
    }
    if ((complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_PERCENT)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_SEED)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_TARGET)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_RANDOM)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_STRATIFIED)) || 
      (complexProperty.getPropertyName().equals(SAMPLE_SETTINGS_TOPN)) || 
      (complexProperty.getPropertyName().equals("SQL_EXPRESSION"))) {
      return complexProperty.getOldData();
    }
    return super.getProperty(complexProperty);
  }
  
  /**
   * Applies a value to the model by property name; the parameter named oldData is the value being
   * applied, whether it comes from an edit or from undo.
   */
  public void setProperty(String propertyName, Object oldData)
  {
    BuildTextNodeType bn = (BuildTextNodeType)getData();
    if (propertyName.equals("sourceColumns"))
    {
      bn.setTransformationSourceAttributes((TransformationSourceAttributes)oldData);
    }
    else if (propertyName.equals("editColumn"))
    {
      // Copies the edited mapping into the first existing mapping whose output name matches; if
      // none matches, or no transformed attributes exist, nothing changes.
      MapTextTransformedSourceType data = (MapTextTransformedSourceType)oldData;
      TransformedAttributesType tattr = bn.getTransformedAttributes();
      if (tattr != null)
      {
        List smap = tattr.getMapTextTransformedSource();
        if ((smap != null) && (!smap.isEmpty()))
        {
          Iterator iattr = smap.iterator();
          while (iattr.hasNext())
          {
            MapTextTransformedSourceType current = (MapTextTransformedSourceType)iattr.next();
            if (current.getKey().getName().equals(data.getKey().getName()))
            {
              AttributeTypeHelper.copyMapTextTransformedSource(current, data);
              break;
            }
          }
        }
      }
    }
    else if (propertyName.equals("editColumns"))
    {
      bn.setTransformedAttributes((TransformedAttributesType)oldData);
    }
    else if ((propertyName.equals("removeColumns")) || (propertyName.equals("addColumns")))
    {
      bn.setTransformedAttributes((TransformedAttributesType)oldData);
    }
    else if (propertyName.equals("editStoplists"))
    {
      // After the list is replaced, the map is used only as a set of surviving stoplist ids; for
      // example, with stoplists A and B kept, a token that refers to C has its stoplist id
      // cleared, while one that refers to A is left alone.
      TextNodeType.Stoplists stoplists = (TextNodeType.Stoplists)oldData;
      bn.setStoplists(stoplists);
      
      // drop stoplist references that no longer exist
      Map idStr2stoplist = new HashMap();
      for (StoplistType stoplist : (List<StoplistType>)(List)stoplists.getStoplist()) {
        idStr2stoplist.put(stoplist.getId(), Boolean.TRUE);
      }
      TransformedAttributesType tattr = bn.getTransformedAttributes();
      if (tattr != null)
      {
        List smap = tattr.getMapTextTransformedSource();
        if ((smap != null) && (!smap.isEmpty())) {
          for (MapTextTransformedSourceType data : (List<MapTextTransformedSourceType>)smap)
          {
            // Theme transformations are handled through the same path as tokens; the cast below
            // relies on the theme element also being a TransformationTokenType.
            Object token = data.getKey().getTransformationElement().getToken();
            if (token == null) {
              token = data.getKey().getTransformationElement().getTheme();
            }
            String stoplistId = ((TransformationTokenType)token).getToken().getStoplistId();
            if ((stoplistId != null) && (!idStr2stoplist.containsKey(stoplistId))) {
              ((TransformationTokenType)token).getToken().setStoplistId(null);
            }
          }
        }
      }
    }
    else if (propertyName.equals("addStoplist"))
    {
      // Appends the stoplist without checking whether one with the same id is already present.
      StoplistType stoplist = (StoplistType)oldData;
      bn.getStoplists().getStoplist().add(stoplist);
    }
    else if (propertyName.equals("editStoplist"))
    {
      // Replaces the first stoplist with a matching id and returns at once; if no id matches, the
      // list is unchanged.
      StoplistType stoplist = (StoplistType)oldData;
      for (int i = 0; i < bn.getStoplists().getStoplist().size(); i++) {
        if (((StoplistType)bn.getStoplists().getStoplist().get(i)).getId().equals(stoplist.getId()))
        {
          bn.getStoplists().getStoplist().set(i, stoplist);
          return;
        }
      }
    }
    else if (propertyName.equals("removeStoplist"))
    {
      // Removes only the first stoplist with a matching id, then clears that id from every token
      // or theme that refers to it; the clearing step runs even when no stoplist was removed.
      StoplistType stoplist = (StoplistType)oldData;
      for (int i = 0; i < bn.getStoplists().getStoplist().size(); i++) {
        if (((StoplistType)bn.getStoplists().getStoplist().get(i)).getId().equals(stoplist.getId()))
        {
          bn.getStoplists().getStoplist().remove(i);
          break;
        }
      }
      TransformedAttributesType tattr = bn.getTransformedAttributes();
      if (tattr != null)
      {
        List smap = tattr.getMapTextTransformedSource();
        if ((smap != null) && (!smap.isEmpty())) {
          for (MapTextTransformedSourceType data : (List<MapTextTransformedSourceType>)smap)
          {
            Object token = data.getKey().getTransformationElement().getToken();
            if (token == null) {
              token = data.getKey().getTransformationElement().getTheme();
            }
            String stoplistId = ((TransformationTokenType)token).getToken().getStoplistId();
            if ((stoplistId != null) && (stoplistId.equals(stoplist.getId()))) {
              ((TransformationTokenType)token).getToken().setStoplistId(null);
            }
          }
        }
      }
    }
    else if (propertyName.equals("SQL_EXPRESSION"))
    {
      // The sentinel SQL_EXPRESSION_GENERATE asks for the expression to be rebuilt from the
      // current model; any other value, including null, is stored as the expression text.
      if ((oldData != null) && (oldData.equals("SQL_EXPRESSION_GENERATE"))) {
        setSQLExpression(generateSQLExpression());
      } else {
        setSQLExpression((String)oldData);
      }
    }
    else if ((propertyName.equals(SAMPLE_SETTINGS_PERCENT)) || 
      (propertyName.equals(SAMPLE_SETTINGS_NUMBER_OF_ROWS)) || 
      (propertyName.equals(SAMPLE_SETTINGS_SEED)) || 
      (propertyName.equals(SAMPLE_SETTINGS_TARGET)) || 
      (propertyName.equals(SAMPLE_SETTINGS_RANDOM)) || 
      (propertyName.equals(SAMPLE_SETTINGS_STRATIFIED)) || 
      (propertyName.equals(SAMPLE_SETTINGS_TOPN)))
    {
      // Values that are not SampleSettings are silently ignored for the sampling names.
      if ((oldData instanceof SampleSettings)) {
        bn.setSampleSettings((SampleSettings)oldData);
      }
    }
    else
    {
      super.setProperty(propertyName, oldData);
    }
  }
  
  /**
   * Builds the select list in a fixed order: the first case attribute, then each output source
   * column other than the case column, then one feature-function column for each output
   * transformation that has a statistics table. The text is finally wrapped by
   * wrapExpressionInWithClause.
   */
  public String generateSQLExpression()
  {
    BuildTextNodeType bn = (BuildTextNodeType)getData();
    
    StringBuilder sb = new StringBuilder();
    
    // The inline optimizer hint is included only when generateSQLInlineHint allows it.
    sb.append("SELECT " + (generateSQLInlineHint() ? "/*+ inline */" : "") + "\n");
    
    AttributeType caseAttribute = null;
    boolean addColumnSeperator = false;
    
    // Only the first case attribute is used, and its name is always wrapped in double quotes,
    // unlike source columns, which are first checked for existing quotes.
    if (bn.getCaseAttributes().getAttribute().size() > 0) {
      caseAttribute = (AttributeType)bn.getCaseAttributes().getAttribute().get(0);
    }
    if (caseAttribute != null)
    {
      sb.append("\"" + caseAttribute.getName() + "\"");
      addColumnSeperator = true;
    }
    TransformationSourceAttributes tsas = bn.getTransformationSourceAttributes();
    if (tsas != null)
    {
      List transformationSourceAttribute = tsas.getTransformationSourceAttributeType();
      if ((transformationSourceAttribute != null) && 
        (transformationSourceAttribute.size() > 0)) {
        for (int i = 0; i < transformationSourceAttribute.size(); i++) {
          if (((TransformationSourceAttribute)transformationSourceAttribute.get(i)).isIsOutput()) {
            // A source column with exactly the same name as the case column (a case-sensitive
            // compareTo) is skipped so it is not selected twice.
            if ((caseAttribute == null) || 
              (((TransformationSourceAttribute)transformationSourceAttribute.get(i)).getName().compareTo(caseAttribute.getName()) != 0))
            {
              if (addColumnSeperator) {
                sb.append(",\n");
              }
              String col_name = null;
              // Names that are already double-quoted are kept as they are; others are quoted, so
              // ABC becomes "ABC".
              if (!StringUtils.isDoubleQuotedString(((TransformationSourceAttribute)transformationSourceAttribute.get(i)).getName()))
              {
                col_name = "\"" + ((TransformationSourceAttribute)transformationSourceAttribute.get(i)).getName() + "\"";
              }
              else {
                col_name = ((TransformationSourceAttribute)transformationSourceAttribute.get(i)).getName();
              }
              sb.append(col_name);
              addColumnSeperator = true;
              
              // A non-empty alias is added with AS and quoted by the same rule; a null or empty
              // alias leaves the bare column.
              String alias = ((TransformationSourceAttribute)transformationSourceAttribute.get(i)).getAlias();
              if ((alias != null) && (!alias.isEmpty())) {
                if (!StringUtils.isDoubleQuotedString(alias)) {
                  alias = "\"" + alias + "\"";
                }
                sb.append(" AS ").append(alias);
              }
            }
          }
        }
      }
    }
    TransformedAttributesType attrs = bn.getTransformedAttributes();
    if (attrs != null)
    {
      List smap = attrs.getMapTextTransformedSource();
      if ((smap != null) && (!smap.isEmpty())) {
        for (MapTextTransformedSourceType data : (List<MapTextTransformedSourceType>)smap)
        {
          TextTransformationOutputAttributeType key = data.getKey();
          // Transformations not marked as output produce no column and do not affect the
          // separator.
          if (!key.isIsOutput()) {
            continue;
          }
          String policy = null;
          String stats_table = null;
          boolean isToken = true;
          String isFull = null;
          
          // A null token means this is a theme transformation; isFull then becomes "1" for theme
          // type Full and "0" for any other type, and it is passed only to the theme function.
          Object token = key.getTransformationElement().getToken();
          if (token == null)
          {
            isToken = false;
            token = key.getTransformationElement().getTheme();
            isFull = ((TextTransformationType.Theme)token).getType().equals("Full") ? "1" : "0";
          }
          policy = ((TransformationTokenType)token).getToken().getPolicy();
          if (((TransformationTokenType)token).getToken().getStatisticTable() != null) {
            stats_table = ((TransformationTokenType)token).getToken().getStatisticTable().getName();
          }
          // maxNumberPerDoc is turned into text with toString, so it must be set on every output
          // token or theme.
          String maxNumberPerDoc = ((TransformationTokenType)token).getToken().getMaxNumberPerDoc().toString();
          String frequency = ((TransformationTokenType)token).getToken().getFrequency();
          // A column is emitted only when a statistics table name is present and the policy is not
          // the empty string; otherwise the transformation is left out of the select list.
          if ((stats_table != null) && (!"".equals(policy)))
          {
            if (addColumnSeperator) {
              sb.append(",\n");
            }
            // The source column is quoted by the same rule as the others; the output column takes
            // the alias, or the name when there is no alias, then is quoted.
            String sourceColumn = key.getSource();
            if (!StringUtils.isDoubleQuotedString(sourceColumn)) {
              sourceColumn = "\"" + sourceColumn + "\"";
            }
            String transformedColumn = key.getAlias();
            if (transformedColumn == null) {
              transformedColumn = key.getName();
            }
            if (!StringUtils.isDoubleQuotedString(transformedColumn)) {
              transformedColumn = "\"" + transformedColumn + "\"";
            }
            String fstr = null;
            if (isToken)
            {
              // For example, policy P1, source "TEXT", statistics table S1, max 50, frequency F
              // and alias "TEXT_TOK" give ODMR_ENGINE_TEXT.dm_text_token_features('P1', "TEXT",
              // 'S1', <source literal>, 50, 'F') "TEXT_TOK". Single quotes are escaped in the
              // policy, table and source literals.
              fstr = "ODMR_ENGINE_TEXT.dm_text_token_features('" + StringUtils.escapeSingleQuotesForSQL(policy) + "', " + sourceColumn + ", '" + StringUtils.escapeSingleQuotesForSQL(stats_table) + "', '" + StringUtils.trimDoubleQuotes(StringUtils.escapeSingleQuotesForSQL(sourceColumn)) + "', " + maxNumberPerDoc + ", '" + frequency + "') " + transformedColumn;
            }
            else
            {
              // The theme call takes the same arguments, with the isFull flag inserted before the
              // per-document maximum.
              fstr = "ODMR_ENGINE_TEXT.dm_text_theme_features('" + StringUtils.escapeSingleQuotesForSQL(policy) + "', " + sourceColumn + ", '" + StringUtils.escapeSingleQuotesForSQL(stats_table) + "', '" + StringUtils.trimDoubleQuotes(StringUtils.escapeSingleQuotesForSQL(sourceColumn)) + "', " + isFull + ", " + maxNumberPerDoc + ", '" + frequency + "') " + transformedColumn;
            }
            sb.append(fstr);
            addColumnSeperator = true;
          }
        }
      }
    }
    // {INPUT_SOURCE} stays in the text as a placeholder for the input; wrapExpressionInWithClause
    // produces the final statement.
    sb.append(" FROM {INPUT_SOURCE}");
    return wrapExpressionInWithClause(sb.toString());
  }
  
  /**
   * The checks short-circuit: if the superclass check fails, input attributes and node settings
   * are not checked, so their messages are not added. validateInputAttributes runs first because
   * it may queue changes to source columns through the undo filter. Children are revalidated only
   * when asked.
   */
  public boolean validate(boolean runRecursively)
  {
    boolean state = super.validate(runRecursively);
    if (state) {
      state = validateInputAttributes();
    }
    if (state) {
      state = validateNode();
    }
    setState(state);
    if (runRecursively) {
      validateChildren();
    }
    return state;
  }
  
  /**
   * Returns the parents that supply data and are not themselves text nodes, so a chain that has
   * only text nodes above counts as having no data.
   */
  public List<AbstractNode> findDataNodes()
  {
    List parentNodes = new ArrayList();
    for (AbstractNode child : findParentNodes()) {
      if (((child instanceof DataProvider)) && 
        (!(child instanceof AbstractTextNode))) {
        parentNodes.add(child);
      }
    }
    return parentNodes;
  }
  
  /**
   * Both checks always run, so both messages can be added; missing source columns count as
   * INCOMPLETE, while a missing data parent is only a WARNING but still makes the node invalid.
   */
  public boolean validateNode()
  {
    boolean isValid = true;
    BuildTextNodeType buildTextNode = (BuildTextNodeType)getData();
    if ((null == buildTextNode.getTransformationSourceAttributes()) || 
      (null == buildTextNode.getTransformationSourceAttributes().getTransformationSourceAttributeType()) || 
      (buildTextNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().isEmpty()))
    {
      addMessage("TRANSFORM_NODE_SOURCE_COLUMNS_MISSING", MessageEnumType.INCOMPLETE);
      isValid = false;
    }
    List parentDataNodes = findDataNodes();
    if (parentDataNodes.size() < 1)
    {
      addMessage("BUILD_TEXT_NO_DATA", MessageEnumType.WARNING);
      isValid = false;
    }
    return isValid;
  }
  
  /**
   * Maps each transformed output name to its status; when names repeat, the later mapping's status
   * wins. It needs the transformed attributes to be non-null.
   */
  private Map<String, AttributeStatus> buildDependentObjectStatusMap()
  {
    BuildTextNodeType buildTextNode = (BuildTextNodeType)getData();
    
    Map dependentObjectStatusMap = new HashMap();
    for (MapTextTransformedSourceType transformedNodeColumn : (List<MapTextTransformedSourceType>)(List)buildTextNode.getTransformedAttributes().getMapTextTransformedSource()) {
      dependentObjectStatusMap.put(transformedNodeColumn.getKey().getName(), transformedNodeColumn.getKey().getStatus());
    }
    return dependentObjectStatusMap;
  }
  
  /**
   * Compares the node's source columns with the parent's current attributes. It works only on
   * copies of the case attributes, source attributes and transformations, so the node's own data
   * changes only through the undo filter at the end. A source column matches a parent attribute
   * when its name plus data type equals the parent's alias (or name when the alias is blank) plus
   * data type.
   */
  private boolean validateInputAttributes()
  {
    AbstractNode parentNode = findParentNode();
    
    BuildTextNodeType bn = (BuildTextNodeType)getData();
    
    CaseAttributes caseAttribute = new CaseAttributes();
    if (!bn.getCaseAttributes().getAttribute().isEmpty()) {
      for (AttributeType a : (List<AttributeType>)(List)bn.getCaseAttributes().getAttribute()) {
        AttributeType s = (AttributeType)MetaDataHelper.copyMetadataObject(a);
        caseAttribute.getAttribute().add(s);
      }
    }
    TransformationSourceAttributes transformationSourceAttributes = new TransformationSourceAttributes();
    for (TransformationSourceAttribute a : (List<TransformationSourceAttribute>)(List)bn.getTransformationSourceAttributes().getTransformationSourceAttributeType())
    {
      TransformationSourceAttribute s = (TransformationSourceAttribute)MetaDataHelper.copyMetadataObject(a);
      transformationSourceAttributes.getTransformationSourceAttributeType().add(s);
    }
    List sourceAttributes = transformationSourceAttributes.getTransformationSourceAttributeType();
    
    Attributes parentAttributes = null;
    // The single parent found is used as a DataProvider; with no parent, the empty attribute list
    // below leaves every source column unmatched.
    DataProvider parentDataProvider = (DataProvider)parentNode;
    if (parentDataProvider != null) {
      parentAttributes = parentDataProvider.getAttributes();
    }
    List attributes = parentAttributes != null ? 
      parentAttributes.getAttribute() : new ArrayList();
    Map hl12logicalAttrs = new HashMap();
    for (AttributeType att : (List<AttributeType>)attributes)
    {
      String logicalName = att.getAlias();
      logicalName = (logicalName != null) && (logicalName.trim().length() > 0) ? logicalName : att.getName();
      // For example, a parent column CONTENT with alias DOC and data type X is keyed "DOC.X", so
      // it matches a source column named DOC whose data type is also X.
      String key = logicalName + "." + att.getDataType();
      hl12logicalAttrs.put(key, att);
    }
    boolean caseIdValid = true;
    boolean transformationValid = true;
    boolean transformations_dirty = false;
    boolean sourceattribute_dirty = false;
    boolean caseattribute_dirty = false;
    
    // The helper checks below write the source column's status into these copied transformations
    // and into the copied case attribute, which is why they are copies.
    TransformedAttributesType transformations = (TransformedAttributesType)MetaDataHelper.copyMetadataObject(bn.getTransformedAttributes());
    
    List deletionList = new ArrayList();
    
    Iterator iter = sourceAttributes.iterator();
    while (iter.hasNext())
    {
      TransformationSourceAttribute sourceAttribute = (TransformationSourceAttribute)iter.next();
      String sourceAttributeName = sourceAttribute.getName();
      String key = sourceAttributeName + "." + sourceAttribute.getDataType();
      AttributeType attr = (AttributeType)hl12logicalAttrs.get(key);
      // Unmatched columns: with a parent, a column still used by the case id or a transformation
      // is kept and marked INVALID, and an unused one is queued for deletion; with no parent,
      // every unmatched column is kept and marked INVALID.
      if (null == attr) {
        if (parentNode != null)
        {
          if ((isColumnUsedForCaseId(caseAttribute, sourceAttribute)) || 
            (isColumnUsedForTransformations(transformations, sourceAttribute))) {
            sourceAttribute.setStatus(AttributeStatus.INVALID);
            sourceattribute_dirty = true;
            // The helpers are called again after the status is set, so that INVALID, not the
            // earlier status, is copied into the case attribute and the transformations.
            if (isColumnUsedForCaseId(caseAttribute, sourceAttribute))
            {
              caseattribute_dirty = true;
              caseIdValid = false;
            }
            if (isColumnUsedForTransformations(transformations, sourceAttribute))
            {
              transformations_dirty = true;
              transformationValid = false;
            }
          }
          else
          {
            deletionList.add(sourceAttribute);
          }
        }
        else
        {
          sourceAttribute.setStatus(AttributeStatus.INVALID);
          sourceattribute_dirty = true;
          if (isColumnUsedForCaseId(caseAttribute, sourceAttribute))
          {
            caseattribute_dirty = true;
            caseIdValid = false;
          }
          if (isColumnUsedForTransformations(transformations, sourceAttribute))
          {
            transformations_dirty = true;
            transformationValid = false;
          }
        }
      }
      else
      {
        // A matched column that was INVALID becomes VALID, and the helpers called after that copy
        // VALID into its users; getStatus must not be null here.
        if (sourceAttribute.getStatus().equals(AttributeStatus.INVALID))
        {
          sourceAttribute.setStatus(AttributeStatus.VALID);
          sourceattribute_dirty = true;
          if (isColumnUsedForTransformations(transformations, sourceAttribute)) {
            transformations_dirty = true;
          }
          if (isColumnUsedForCaseId(caseAttribute, sourceAttribute)) {
            caseattribute_dirty = true;
          }
        }
        // Removing the matched key leaves in the map only parent attributes that have no source
        // column yet; these are added after the loop.
        hl12logicalAttrs.remove(key);
      }
    }
    if (!caseIdValid) {
      addMessage("SAMPLE_INVAL_CASEID", MessageEnumType.WARNING);
    }
    if (!transformationValid) {
      addMessage("TRANSFORM_NODE_INVALID_ATTR", MessageEnumType.WARNING);
    }
    // Deletion goes by name, through removeMissingColumns.
    if (!deletionList.isEmpty())
    {
      removeMissingColumns(transformationSourceAttributes.getTransformationSourceAttributeType(), deletionList);
      sourceattribute_dirty = true;
    }
    // The remaining parent attributes are appended in HashMap iteration order, which is not the
    // parent's column order.
    List secondLoopAttributes = new ArrayList(hl12logicalAttrs.values());
    if (!secondLoopAttributes.isEmpty())
    {
      copyAttributes(transformationSourceAttributes.getTransformationSourceAttributeType(), secondLoopAttributes);
      sourceattribute_dirty = true;
    }
    // Each changed part is queued with its new copy and the node's current value as old data. The
    // SQL expression is always queued with the regenerate sentinel, keeping the current text as
    // old data. caseAttribute is not matched by this class's setProperty, so it is applied by the
    // superclass.
    List complexPropertyList = new ArrayList();
    
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)getUndoFilter();
    if (sourceattribute_dirty)
    {
      ComplexProperty sourceAttributesProperty = new ComplexProperty("sourceColumns", transformationSourceAttributes);
      sourceAttributesProperty.setOldData(bn.getTransformationSourceAttributes());
      complexPropertyList.add(sourceAttributesProperty);
    }
    if (transformations_dirty)
    {
      ComplexProperty transfomationsProperty = new ComplexProperty("editColumns", transformations);
      transfomationsProperty.setOldData(bn.getTransformedAttributes());
      complexPropertyList.add(transfomationsProperty);
    }
    if (caseattribute_dirty)
    {
      ComplexProperty caseAttributeProperty = new ComplexProperty("caseAttribute", caseAttribute);
      caseAttributeProperty.setOldData(bn.getCaseAttributes());
      complexPropertyList.add(caseAttributeProperty);
    }
    ComplexProperty sqlAttributeProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
    sqlAttributeProperty.setOldData(getSQLExpression());
    complexPropertyList.add(sqlAttributeProperty);
    
    undoFilter.prepareUndoComplexPropertyList(this, getContext(), complexPropertyList);
    
    // Only a case id or a transformation that refers to a missing column fails validation;
    // deleting or adding unused columns does not.
    return (caseIdValid) && (transformationValid);
  }
  
  /**
   * Lineage SQL is allowed only for nodes whose status is COMPLETE or WARNING.
   */
  protected boolean canGenerateLineageSQL()
  {
    boolean validationFailed = (getData().getStatus() != NodeStatusType.COMPLETE) && 
      (getData().getStatus() != NodeStatusType.WARNING);
    if (validationFailed) {
      return false;
    }
    return true;
  }
  
  /**
   * Looks only at the first case attribute and needs both an exact name match and an equal data
   * type; on a match it also copies the source column's status into that case attribute. An empty
   * case list gives false.
   */
  private boolean isColumnUsedForCaseId(CaseAttributes mapcaseAttribute, TransformationSourceAttribute sourceAttribute)
  {
    boolean caseUsed = false;
    AttributeType data = null;
    if (mapcaseAttribute.getAttribute().size() > 0)
    {
      data = (AttributeType)mapcaseAttribute.getAttribute().get(0);
      if ((data.getName().compareTo(sourceAttribute.getName()) == 0) && 
        (data.getDataType().equals(sourceAttribute.getDataType())))
      {
        caseUsed = true;
        data.setStatus(sourceAttribute.getStatus());
      }
    }
    return caseUsed;
  }
  
  /**
   * Matches on source name only, ignoring data type, and keeps looping, so every transformation of
   * that column gets the source column's status.
   */
  private boolean isColumnUsedForTransformations(TransformedAttributesType mapTransformedAttributes, TransformationSourceAttribute sourceAttribute)
  {
    boolean transformUsed = false;
    for (MapTextTransformedSourceType mapTextSource : (List<MapTextTransformedSourceType>)(List)mapTransformedAttributes.getMapTextTransformedSource()) {
      if (mapTextSource.getKey().getSource().equals(sourceAttribute.getName()))
      {
        transformUsed = true;
        mapTextSource.getKey().setStatus(sourceAttribute.getStatus());
      }
    }
    return transformUsed;
  }
  
  /**
   * Deletes by name through a name-to-object map; if the source list holds the same name twice,
   * only the last object with that name is found and removed.
   */
  private void removeMissingColumns(List<TransformationSourceAttribute> sourcelist, List<TransformationSourceAttribute> deletionList)
  {
    Map sourcemap = new HashMap(sourcelist.size());
    for (TransformationSourceAttribute attr : sourcelist) {
      sourcemap.put(attr.getName(), attr);
    }
    for (TransformationSourceAttribute attr : deletionList) {
      sourcelist.remove(sourcemap.get(attr.getName()));
    }
  }
  
  /**
   * Reads the feature table of a token or theme transformation and returns one Features entry per
   * case, holding that case's text and its attribute/value pairs. With no transformation, no
   * feature table or no table name, the result is empty. Any error is printed and the entries
   * gathered so far are returned; the statement is always closed.
   */
  public static List<Features> loadFeatures(Context ctx, TextTransformationOutputAttributeType tta)
  {
    List features = new ArrayList();
    
    SQLHelper sql = new SQLHelper();
    try
    {
      if (tta != null)
      {
        Object token = tta.getTransformationElement().getToken();
        if (token == null) {
          token = tta.getTransformationElement().getTheme();
        }
        ResultType feature_table = ((TransformationTokenType)token).getToken().getFeatureTable();
        if (feature_table != null)
        {
          Connection conn = Connections.getSharedConnection(ctx);
          String tblname = feature_table.getName();
          if (tblname != null)
          {
            List tf = new ArrayList();
            // The FEATURES collection of each row is expanded with TABLE(), so one result row is
            // one feature of one case; rows are fetched 100 at a time.
            sql.pstmt = conn.prepareStatement("select r.CASE_COLUMN, r.TEXT_COLUMN, s.ATTRIBUTE_NAME, s.VALUE from " + tblname + " r, TABLE(r.FEATURES) s");
            sql.pstmt.setFetchSize(100);
            sql.rs = sql.pstmt.executeQuery();
            Object tid1 = null;
            Object txt1 = null;
            Object tid2 = null;
            Object txt2 = null;
            // rows of one case id follow each other; a new case id closes the previous entry
            while (sql.rs.next())
            {
              tid2 = sql.rs.getObject("CASE_COLUMN");
              txt2 = sql.rs.getObject("TEXT_COLUMN");
              String attributename = sql.rs.getString("ATTRIBUTE_NAME");
              // JDBC getInt returns 0 for a SQL NULL value, so a missing value is counted as 0.
              Integer value = Integer.valueOf(sql.rs.getInt("VALUE"));
              if (tid1 == null)
              {
                tid1 = tid2;
                txt1 = txt2;
              }
              // Case ids are compared as strings. For example, with rows for ids 1, 1, 2, the
              // third row closes Features(1, [f1, f2]) and starts a new list with f3; the final
              // step after the loop adds Features(2, [f3]).
              if (tid1.toString().compareTo(tid2.toString()) != 0)
              {
                // A CLOB is read whole with getSubString, which counts from 1, and its length is
                // cast to int; other text values use toString.
                features.add(new Features(tid1, txt1 instanceof CLOB ? ((CLOB)txt1).getSubString(1L, (int)((CLOB)txt1).length()) : txt1.toString(), tf));
                tid1 = tid2;
                txt1 = txt2;
                tf = new ArrayList();
              }
              tf.add(new AbstractTextNode.Statistics(attributename, value.intValue()));
            }
            // tid2 is non-null only when at least one row was read, so an empty table adds
            // nothing; at this point tid2 equals tid1 and txt1 holds that case's text.
            if (tid2 != null) {
              features.add(new Features(tid2, txt1 instanceof CLOB ? ((CLOB)txt1).getSubString(1L, (int)((CLOB)txt1).length()) : txt1.toString(), tf));
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    finally
    {
      sql.close();
    }
    return features;
  }
  
  /**
   * Holds one case's id, its text read as a String, and the list of feature statistics taken from
   * the feature table.
   */
  public static class Features
  {
    Object _caseId;
    String _column;
    List<AbstractTextNode.Statistics> _features;
    
    public Features(Object caseId, String column, List<AbstractTextNode.Statistics> features)
    {
      _caseId = caseId;
      _column = column;
      _features = features;
    }
    
    public Object getCaseId()
    {
      return _caseId;
    }
    
    public String getColumn()
    {
      return _column;
    }
    
    public List<AbstractTextNode.Statistics> getFeatures()
    {
      return _features;
    }
  }
  
  /**
   * Keeps a set of column names already taken, seeded from the source column names and the
   * transformed output names; each name it generates is added, so later calls never return it
   * again.
   */
  public static class UniqueNameGenerator
  {
    private Map<String, Boolean> _columnNames = new HashMap();
    /**
     * Upper limit on length that applies only to the numbered names built in generateUniqueName.
     */
    private int MAX_COLUMN_LEN = 30;
    
    public UniqueNameGenerator(List<TransformationSourceAttribute> sourcelist, List<MapTextTransformedSourceType> smap)
    {
      if (sourcelist != null) {
        for (TransformationSourceAttribute a : sourcelist) {
          _columnNames.put(a.getName(), Boolean.TRUE);
        }
      }
      if (smap != null) {
        for (MapTextTransformedSourceType i : smap) {
          _columnNames.put(i.getKey().getName(), Boolean.TRUE);
        }
      }
    }
    
    public void addNames(List<MapTextTransformedSourceType> transformations)
    {
      if (transformations != null) {
        for (MapTextTransformedSourceType i : transformations) {
          _columnNames.put(i.getKey().getName(), Boolean.TRUE);
        }
      }
    }
    
    /**
     * Tries source_postfix first, then source_postfix_1, _2 and so on until a free name is found.
     * Only a numbered name that exceeds 30 characters is shortened, by cutting the overflow from
     * the end of the source part. For example, a 25-character source with postfix TOK first gives
     * a 29-character name; if that is taken, _1 makes 31, so one character is cut from the source
     * to reach 30.
     */
    public String generateUniqueName(String sourceColumnName, String postfix)
    {
      String column_name = null;
      column_name = sourceColumnName + "_" + postfix;
      int i = 0;
      while (_columnNames.containsKey(column_name))
      {
        i++;
        column_name = sourceColumnName + "_" + postfix + "_" + String.valueOf(i);
        int len = column_name.length();
        if (len > MAX_COLUMN_LEN)
        {
          int jIndex = len - MAX_COLUMN_LEN;
          column_name = sourceColumnName.substring(0, sourceColumnName.length() - jIndex) + "_" + postfix + "_" + String.valueOf(i);
        }
      }
      _columnNames.put(column_name, Boolean.TRUE);
      return column_name;
    }
  }
  
  public void refactorForApply()
    throws Exception
  {
  }
  
  /**
   * Gives every transformation in a copy of the model new, unique policy and statistics table
   * names and clears its feature table and lexer name. It then queues the copy and an SQL
   * regeneration through the undo filter before calling the superclass. Exceptions are printed and
   * rethrown, so the superclass refactor is skipped when naming fails.
   */
  public void refactor(Node originalNode, boolean excludeSuccessors)
    throws Exception
  {
    OdmrSDMUndoFilter undofilter = (OdmrSDMUndoFilter)getUndoFilter();
    
    BuildTextNodeType bn = (BuildTextNodeType)getData();
    
    TransformedAttributesType newTransformations = null;
    if (bn.getTransformedAttributes() != null)
    {
      newTransformations = (TransformedAttributesType)MetaDataHelper.copyMetadataObject(bn.getTransformedAttributes());
      List cmap = newTransformations.getMapTextTransformedSource();
      if ((cmap != null) && (!cmap.isEmpty())) {
        try
        {
          Connection conn = Connections.getSharedConnection(getContext());
          for (MapTextTransformedSourceType mapSource : (List<MapTextTransformedSourceType>)cmap)
          {
            String source_column = mapSource.getKey().getSource();
            // Both names start with ODMR$ plus the source column (nothing when it is null) and use
            // suffixes _PL and _FT; the database connection is used to keep them unique.
            String policy = DatabaseMetadataUtils.createUniqueTableName("ODMR$" + (
              source_column == null ? "" : source_column), 
              conn, "_PL");
            String stats_table = DatabaseMetadataUtils.createUniqueTableName("ODMR$" + (
              source_column == null ? "" : source_column), 
              conn, "_FT");
            
            // The token is used when present; otherwise the theme gets the same new names. A
            // mapping with neither is left unchanged.
            TransformationTokenType tokenType = mapSource.getKey().getTransformationElement().getToken();
            if (tokenType != null)
            {
              tokenType.getToken().setPolicy(policy);
              
              ResultType rt = new ResultType();
              // The new statistics table reference carries only its name; the creation date is
              // cleared.
              rt.setCreationDate(null);
              rt.setName(stats_table);
              tokenType.getToken().setStatisticTable(rt);
              
              tokenType.getToken().setFeatureTable(null);
              tokenType.getToken().getLexer().setName(null);
            }
            else
            {
              TextTransformationType.Theme themeType = mapSource.getKey().getTransformationElement().getTheme();
              if (themeType != null)
              {
                themeType.getToken().setPolicy(policy);
                
                ResultType rt = new ResultType();
                rt.setCreationDate(null);
                rt.setName(stats_table);
                themeType.getToken().setStatisticTable(rt);
                
                themeType.getToken().setFeatureTable(null);
                themeType.getToken().getLexer().setName(null);
              }
            }
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          throw ex;
        }
      }
    }
    // Nothing is queued when the node has no transformed attributes; in that case only the
    // superclass refactor runs.
    if (newTransformations != null)
    {
      undofilter.prepareUndo(this, getContext(), "editColumns", 
        newTransformations);
      undofilter.prepareUndo(this, getContext(), "SQL_EXPRESSION", 
        "SQL_EXPRESSION_GENERATE");
    }
    super.refactor(originalNode, excludeSuccessors);
  }
  
  /**
   * Pairs a set of source attributes with a map from column name to status; the no-argument form
   * starts with both empty.
   */
  private class Helper
  {
    TransformationSourceAttributes newAttributes = new TransformationSourceAttributes();
    Map<String, AttributeStatus> dependentObjectStatusMap = new HashMap();
    
    Helper() {}
    
    Helper(TransformationSourceAttributes tsas, Map<String, AttributeStatus> dosm)
    {
      newAttributes = tsas;
      dependentObjectStatusMap = dosm;
    }
  }
}
