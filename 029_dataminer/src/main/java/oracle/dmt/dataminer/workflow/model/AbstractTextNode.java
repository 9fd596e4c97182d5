/*
 * Shared model logic for text-transformation workflow nodes, backed by the TextNodeType returned
 * by getData(). getAttributes and the getProperty/setProperty pair read and edit that data: source
 * columns, transformed text columns, case attributes, stoplists and per-column output flags.
 * Property names not handled here are passed to the superclass. Replacing the stoplists also
 * clears any stoplist id in the transformed columns that no longer names a stoplist, which keeps
 * columns and stoplists consistent. Static helpers search or number stoplists in any Stoplists
 * object, and query the database through a shared connection to build a language's default
 * stoplist or to read a column's token statistics table.
 */
package oracle.dmt.dataminer.workflow.model;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;

/**
 * Adds no state of its own; every member reads or edits the TextNodeType returned by getData(), so
 * subclasses must supply node data of that type or the casts fail with ClassCastException.
 */
public abstract class AbstractTextNode extends AbstractTransformNode
{
    /**
     * Property keys accepted by both getProperty and setProperty; OUTPUT_STATE is handled only by
     * setProperty and by the ComplexProperty overload of getProperty.
     */
    public static final String CASE_ATTRIBUTES = "caseAttribute";
    public static final String ALL_TRANSFORMATION_NODE_COLUMNS = "allXfomNodeColumns";
    public static final String EDIT_STOPLISTS = "editStoplists";
    public static final String EDIT_COLUMNS = "editColumns";
    public static final String OUTPUT_STATE = "outputState";

    public static final String FREQUENCY_TERMS = "Terms";
    public static final String FREQUENCY_IDF = "IDF";

    public static final String THEME_SINGLE = "Single";
    public static final String THEME_FULL = "Full";

    /**
     * SOURCE_TYPE_DEFAULT also serves as the stoplist name that, together with type Basic, marks
     * the language default stoplist in getStoplists and findDefaultStoplist.
     */
    public static final String SOURCE_TYPE_DEFAULT = "Default";
    public static final String SOURCE_TYPE_DB = "DB";
    public static final String SOURCE_TYPE_WF = "WF";

    public AbstractTextNode(String typeClass, NodeType activeTypeX, Context context)
    {
        super(typeClass, activeTypeX, context);
    }

    /**
     * Adds no checks of its own; validation is left entirely to the superclass chain.
     */
    public boolean validate(boolean forRun)
    {
        return super.validate(forRun);
    }

    protected void initNewInstance(Context context)
    {
        super.initNewInstance(context);
    }

    public void handleNewConnectionFrom(Node sourceNode)
    {
        super.handleNewConnectionFrom(sourceNode);
    }

    public void handleRemoveConnectionFrom(Node sourceNode)
    {
        super.handleRemoveConnectionFrom(sourceNode);
    }

    /**
     * setProperty's generate request for SQL_EXPRESSION calls this, so unless a subclass overrides
     * it the expression stored by that request is null.
     */
    public String generateSQLExpression()
    {
        // No SQLExpression exists for the Text Nodes
        return null;
    }

    //
    // Implementations of Node abstract methods
    //

    /**
     * Get list of Attributes for this Node 
     *
     * @return list of Attributes for this Node
     */
    public Attributes getAttributes()
    {
        // A fresh Attributes is built on each call and filled with new AttributeType objects, so
        // adding or removing entries in the result leaves the node's own lists unchanged.
        Attributes xformAttrs = new Attributes();
        
        TextNodeType typeX = (TextNodeType)getData();

        // Add output source attributes
        List<TransformationSourceAttribute> sourceAttrs = typeX.getTransformationSourceAttributes().getTransformationSourceAttributeType();
        // Source columns are added first and transformed columns after them, each group in stored
        // order; only entries flagged as output are included.
        for (TransformationSourceAttribute sourceAttr : sourceAttrs) {
            // Skip the non-output columns...
            if (!sourceAttr.isIsOutput()) { continue; }
            AttributeType attrx = new AttributeType();
            AttributeTypeHelper.copyAttribute(attrx, sourceAttr);
            xformAttrs.getAttribute().add(attrx);
        } // end_for(sourceAttrs)

        // Add output xformed attributes
        List<MapTextTransformedSourceType> mapTextXformedAttrs = typeX.getTransformedAttributes().getMapTextTransformedSource();
        for (MapTextTransformedSourceType mapTextXformedAttr : mapTextXformedAttrs) {
            // Each transformed column is described by the key of its map entry, which carries both
            // the output flag and the attribute fields copied below.
            TextTransformationOutputAttributeType outKey = mapTextXformedAttr.getKey();
            // Skip the non-output columns...
            if (!outKey.isIsOutput()) { continue; }
            AttributeType attrx = new AttributeType();
            AttributeTypeHelper.copyAttribute(attrx, outKey);
            xformAttrs.getAttribute().add(attrx);
        } // end_for(mapTextXformedAttrs)

        return xformAttrs;
    }

    /**
     * Get Property value for given Property name
     *
     * @param propertyName Property name
     * @return Property value for given name
     */
    public Object getProperty(String propertyName)
    {
        TextNodeType typeX = (TextNodeType)getData();
        Object value = null;

        // Matching is exact and case-sensitive, and a null propertyName throws
        // NullPointerException here; CASE_ATTRIBUTES, EDIT_COLUMNS and EDIT_STOPLISTS return
        // whatever the TextNodeType getters return, while ALL_TRANSFORMATION_NODE_COLUMNS gets a
        // value assembled by AttributeTypeHelper.getAllColumns.
        if (propertyName.equals(ALL_TRANSFORMATION_NODE_COLUMNS)) {
            value = AttributeTypeHelper.getAllColumns(typeX);
        } else if (propertyName.equals(CASE_ATTRIBUTES)) {
            value = typeX.getCaseAttributes();
        } else if (propertyName.equals(EDIT_COLUMNS)) {
            value = typeX.getTransformedAttributes();
        } else if (propertyName.equals(EDIT_STOPLISTS)) {
            value = typeX.getStoplists();
        } else if (propertyName.equals("SQL_EXPRESSION")) {
            value = getSQLExpression();
        } else {
            value = super.getProperty(propertyName);
        }
        return value;
    }

    /**
     * Get Property value for given Property name
     *
     * @param complexProperty Property
     * @return Property value for given name
     */
    public Object getProperty(ComplexProperty complexProperty)
    {
        // Each of the five keys handled here answers with getOldData() instead of reading the
        // node, so the caller receives the value carried by the ComplexProperty; any other name
        // goes to the superclass.
        Object value = null;
        
        // This is the value that we are restoring/updating
        if (complexProperty.getPropertyName().equals(CASE_ATTRIBUTES)) {
            value = complexProperty.getOldData();
        } else if (complexProperty.getPropertyName().equals(EDIT_COLUMNS)) {
            value = complexProperty.getOldData();
        } else if (complexProperty.getPropertyName().equals(EDIT_STOPLISTS)) {
            value = complexProperty.getOldData();
        } else if (complexProperty.getPropertyName().equals(OUTPUT_STATE)) {
            value = complexProperty.getOldData();
        } else if (complexProperty.getPropertyName().equals("SQL_EXPRESSION")) {
            value = complexProperty.getOldData();
        } else {
            value = super.getProperty(complexProperty);
        }
        return value;
    }

    /**
     * Set Property value for given Property name and value
     *
     * @param propertyName Property name
     * @param value Property value
     */
    public void setProperty(String propertyName, Object value)
    {
        // Each branch casts value to the type it expects, so a value of the wrong type throws
        // ClassCastException; unmatched names fall through to the superclass.
        TextNodeType typeX = (TextNodeType)getData();
        
        //
        // TRANSFORMATION NODE PROPERTIES
        //
        if (propertyName.equals(ALL_TRANSFORMATION_NODE_COLUMNS)) {

            // Edit already existing output columns
            AttributeTypeHelper.TextTransformationNodeColumns nodeCols = (AttributeTypeHelper.TextTransformationNodeColumns)value;
            // Unlike EDIT_COLUMNS, this branch copies the supplied columns into the node's
            // existing transformed and source attribute objects instead of replacing those
            // objects.
            AttributeTypeHelper.copyTransformedAttributesType(typeX.getTransformedAttributes(), nodeCols.getXformedAttributes());
            AttributeTypeHelper.copyTransformationSourceAttributes(typeX.getTransformationSourceAttributes().getTransformationSourceAttributeType(), 
                                                                nodeCols.getXformSourceAttributes().getTransformationSourceAttributeType());

        } else if (propertyName.equals(CASE_ATTRIBUTES)) {

            // Replace the case attributes
            typeX.setCaseAttributes((CaseAttributes)value);

        } else if (propertyName.equals(EDIT_COLUMNS)) {

            // Replace updated output columns with (Updated) + (XformNodeCols)
            typeX.setTransformedAttributes((TransformedAttributesType)value);

        } else if (propertyName.equals(EDIT_STOPLISTS)) {

            // Replace all stoplists.
            TextNodeType.Stoplists stoplists = (TextNodeType.Stoplists)value;
            // The new stoplists are stored before the clean-up below, so the id check runs against
            // exactly the set just supplied.
            typeX.setStoplists(stoplists);
            // Check that Stoplist IDs exists in this workflow node
            Map<String, Boolean> stoplistIds = new HashMap<String, Boolean>();
            for (StoplistType stoplist : stoplists.getStoplist()) { stoplistIds.put(stoplist.getId(), Boolean.TRUE); }

            // let's discard the invalid stoplist IDs found in the output columns
            TransformedAttributesType transformedAttributes = typeX.getTransformedAttributes();
            if (transformedAttributes != null) {
                List<MapTextTransformedSourceType> mapTextTransformedSources = transformedAttributes.getMapTextTransformedSource();
                if (mapTextTransformedSources != null && !mapTextTransformedSources.isEmpty()) {
                    for (MapTextTransformedSourceType mapTextTransformedSource : mapTextTransformedSources) {
                        // A transformed column holds either a token or a theme element; when
                        // getToken is null the theme is used, and both are read through the same
                        // TransformationTokenType view.
                        TransformationTokenType token = (TransformationTokenType)mapTextTransformedSource.getKey().getTransformationElement().getToken();
                        if (token == null) {
                            token = (TransformationTokenType)mapTextTransformedSource.getKey().getTransformationElement().getTheme();
                        }
                        String stoplistId = token.getToken().getStoplistId();
                        if (stoplistId != null && !stoplistIds.containsKey(stoplistId)) {
                            // let's clean up the stoplist id from the token
                            token.getToken().setStoplistId(null);
                        }
                    } // end_for(mapTextTransformedSources)
                } // end_if(mapTextTransformedSources.isEmpty())
            } // end_if(transformedAttributes)
        } else if (propertyName.equals(OUTPUT_STATE)) {
            // Update Output Attribute state

            Map<String, Boolean> outputAttrStates = (Map<String, Boolean>)value;  
            // Update XtrTransformedAttributes
            TransformedAttributesType xtfTransformedAttrs = typeX.getTransformedAttributes();
            if (xtfTransformedAttrs != null) {
                List<MapTextTransformedSourceType> mapTextXformedAttrs = xtfTransformedAttrs.getMapTextTransformedSource();
                if (mapTextXformedAttrs != null && !mapTextXformedAttrs.isEmpty()) {
                    for (MapTextTransformedSourceType outAttr : mapTextXformedAttrs) {
                        String outName = outAttr.getKey().getName();
                        // Lookup is by exact column name, and only names present in the map
                        // change; a column missing from the map keeps its current flag. Example: a
                        // map of BODY_TOKENS to false turns off just that column and leaves the
                        // rest as they were.
                        Boolean isOutput = outputAttrStates.get(outName);
                        if (null != isOutput) {
                            outAttr.getKey().setIsOutput(isOutput);
                        }
                    }
                }
            }

            // Update XtrTransformationSourceAttributes
            List<TransformationSourceAttribute> attrs = typeX.getTransformationSourceAttributes().getTransformationSourceAttributeType();
            // Source columns are matched against the same map, so a source column and a
            // transformed column that share a name receive the same flag.
            for (TransformationSourceAttribute attr : attrs) {
                String attrName = attr.getName();
                Boolean isOutput = outputAttrStates.get(attrName);
                if (null != isOutput) {
                    attr.setIsOutput(isOutput);
                }
            }
        } else if (propertyName.equals("SQL_EXPRESSION")) {
            // The literal SQL_EXPRESSION_GENERATE is a request, not an expression: it triggers
            // generateSQLExpression instead of being stored, while any other value, including
            // null, is stored as given after a String cast.
            if (value != null && value.equals("SQL_EXPRESSION_GENERATE")) {
                // Generate the default SQL Expression
                setSQLExpression(generateSQLExpression());        
            } else {
                // Edit the provided SQLExpression
                setSQLExpression((String)value);
            }
        } else {
            super.setProperty(propertyName, value); 
        }
    }

    //
    // Other methods
    //

    public static void copyAttributes(List<TransformationSourceAttribute> tarAttrs, List<AttributeType> srcAttrs)
    {
        // Appends to tarAttrs without clearing it, adding one new source attribute per input in
        // input order, and marks each as output.
        for (AttributeType srcAttr : srcAttrs) {
            TransformationSourceAttribute trgAttr = new TransformationSourceAttribute();
            // set the alias name as the attribute name
            String attrName = (null != srcAttr.getAlias() && !srcAttr.getAlias().trim().isEmpty())?srcAttr.getAlias():srcAttr.getName();
            trgAttr.setName(attrName);
            trgAttr.setDataType(srcAttr.getDataType());
            trgAttr.setStatus(srcAttr.getStatus());
            trgAttr.setAnnotation(srcAttr.getAnnotation());
            trgAttr.setIsOutput(true);
            tarAttrs.add(trgAttr);
        } // end_for(attrs)
    }

    /**
     * Returns a new list that leaves out the language default stoplist (named Default, type
     * Basic). A null type keeps every other stoplist, Basic or Multi keeps only that type, and any
     * other type string yields an empty list.
     */
    public List<StoplistType> getStoplists(String type)
    {
        List<StoplistType> stoplists = new ArrayList<StoplistType>();
        for (StoplistType stoplist : ((TextNodeType)getData()).getStoplists().getStoplist()) {
            String stoplistType = stoplist.getType();
            boolean isDefaultStoplist = (stoplist.getName().equals(SOURCE_TYPE_DEFAULT) && stoplist.getType().equals("Basic"))?true:false;
            if (!isDefaultStoplist) {
                if (null != type) {
                    if (type.equals("Basic") && stoplistType.equals("Basic")) { stoplists.add(stoplist); }
                    if (type.equals("Multi") && stoplistType.equals("Multi")) { stoplists.add(stoplist); }
                } else {
                    stoplists.add(stoplist);
                }
            } // end_if(isDefaultStoplist)
        } // end_for(stoplists)
        return stoplists;
    }
    
    /**
     * Delegates to findStoplistWithName, so a null or unknown name gives null, and with duplicate
     * names the id of the last match is returned.
     */
    public String findStoplistId(String stoplistName)
    {
        String stoplistId = null;

        StoplistType stoplist = findStoplistWithName(stoplistName);
        if (stoplist != null) {
            stoplistId = stoplist.getId();
        }
        return stoplistId;
    }

    /**
     * The whole list is scanned without stopping early, so when several stoplists share an id the
     * last one in list order is returned; a null id returns null without scanning.
     */
    public StoplistType findStoplistWithId(String stoplistId)
    {
        StoplistType stoplist = null;

        if (stoplistId != null) {
            for (StoplistType aStoplist : ((TextNodeType)getData()).getStoplists().getStoplist()) {
                if (aStoplist.getId().equals(stoplistId)) {
                    stoplist = aStoplist;
                }
            }
        }
        return stoplist;
    }

    /**
     * Same search as findStoplistWithId, but over a supplied Stoplists, so it also works for
     * stoplists that are not attached to this node.
     */
    public static StoplistType findStoplistWithIdUsingInputType(String stoplistId, TextNodeType.Stoplists stopLists)
    {
        StoplistType stoplist = null;

        if (stoplistId != null) {
            for (StoplistType aStoplist : stopLists.getStoplist()) {
                if (aStoplist.getId().equals(stoplistId)) {
                    stoplist = aStoplist;
                }
            }
        }
        return stoplist;
    }

    /**
     * Name comparison is exact and case-sensitive; as with the id search, the last match wins.
     */
    public StoplistType findStoplistWithName(String stoplistName)
    {
        StoplistType stoplist = null;

        if (stoplistName != null) {
            for (StoplistType aStoplist : ((TextNodeType)getData()).getStoplists().getStoplist()) {
                if (aStoplist.getName().equals(stoplistName)) {
                    stoplist = aStoplist;
                }
            }
        }
        return stoplist;
    }

    /**
     * Picks a stoplist named Default of type Basic whose first stop token carries the given
     * language, compared case-sensitively; the stoplist's own language field is not consulted.
     * Such a stoplist must hold at least one token, since get(0) is read. generateDefaultStoplist
     * sets the same language on every token, which keeps this test consistent for the stoplists it
     * builds.
     */
    public StoplistType findDefaultStoplist(String language)
    {
        StoplistType stoplist = null;

        if (language != null) {
            for (StoplistType aStoplist : ((TextNodeType)getData()).getStoplists().getStoplist()) {
                if (aStoplist.getName().equals(SOURCE_TYPE_DEFAULT) && aStoplist.getType().equals("Basic")) {
                    if (aStoplist.getStopTokens().getToken().get(0).getLanguage().equals(language)) {
                        stoplist = aStoplist;
                    }
                }
            }
        }
        return stoplist;
    }

    /**
     * Returns one more than the largest numeric id, so ids 1, 4 and 2 give 5, and an empty list or
     * ids that are all zero or negative give 1. Every id must parse as an int; a non-numeric or
     * null id throws NumberFormatException.
     */
    public static int getStoplistNextId(TextNodeType.Stoplists stopLists)
    {
        int nextId = 0;

        for (StoplistType stoplist : stopLists.getStoplist()) {
            // increment the name index
            int id = Integer.parseInt(stoplist.getId());
            if (nextId < id) {
                nextId = id;
            }
        }
        nextId++;
        return nextId;
    }
    
    /**
     * Static form of the language default lookup, applied to the supplied stoplists instead of
     * this node's.
     */
    public static StoplistType findDefaultStoplist(TextNodeType.Stoplists modelNodeStoplists, String language)
    {
        StoplistType stoplist = null;

        if (language != null) {
            for (StoplistType aStoplist : modelNodeStoplists.getStoplist()) {
                if (aStoplist.getName().equals(SOURCE_TYPE_DEFAULT) && aStoplist.getType().equals("Basic")) {
                    if (aStoplist.getStopTokens().getToken().get(0).getLanguage().equals(language)) {
                        stoplist = aStoplist;
                    }
                }
            }
        }
        return stoplist;
    }

    /**
     * Static counterpart of the instance name-to-id lookup, behaving the same over the supplied
     * Stoplists.
     */
    public static String findStoplistId(TextNodeType.Stoplists modelNodeStoplists, String stoplistName)
    {
        String stoplistId = null;
        
        StoplistType stoplist = findStoplistWithName(modelNodeStoplists, stoplistName);
        if (stoplist != null) {
            stoplistId = stoplist.getId();
        }
        return stoplistId;
    }

    public static StoplistType findStoplistWithName(TextNodeType.Stoplists modelNodeStoplists, String stoplistName)
    {
        StoplistType stoplist = null;

        if (stoplistName != null) {
            for (StoplistType aStoplist : modelNodeStoplists.getStoplist()) {
                if (aStoplist.getName().equals(stoplistName)) {
                    stoplist = aStoplist;
                }
            }
        }
        return stoplist;
    }

    /**
     * Builds a new Default/Basic stoplist for the language from ODMR_USER_DEFAULT_STOPLISTS, with
     * one Word token per row in WORD order. It first calls defaultStoplistExists and returns null
     * when no rows match or that check failed, so each call runs two queries.
     */
    public static StoplistType generateDefaultStoplist(Context context, String language)
    {
        StoplistType defaultStoplist = null;
        
        SQLHelper dbHelper = new SQLHelper();

        if (!defaultStoplistExists(context, language)) {
            return defaultStoplist;
        }
        
        try {
            defaultStoplist = new StoplistType();
            defaultStoplist.setId(null);
            defaultStoplist.setName(SOURCE_TYPE_DEFAULT);
            defaultStoplist.setType("Basic");
            defaultStoplist.setLanguage(language);
            defaultStoplist.setDBName("");
            StoplistType.StopTokens stoplistTokens = new StoplistType.StopTokens();
            defaultStoplist.setStopTokens(stoplistTokens);

            // Language is matched case-insensitively through UPPER on both sides, so english finds
            // rows stored as ENGLISH; the value is bound as a parameter rather than concatenated
            // into the SQL.
            dbHelper.pstmt = Connections.getSharedConnection(context).prepareStatement("SELECT WORD FROM ODMR_USER_DEFAULT_STOPLISTS WHERE UPPER(LANGUAGE) = UPPER(?) ORDER BY WORD");
            dbHelper.pstmt.setString(1, language);
            dbHelper.rs = dbHelper.pstmt.executeQuery();
            // load into the stop tokens
            StoplistType.StopTokens.Token token = null;
            // Each row becomes one token that carries the language string exactly as passed in,
            // not the table's spelling of it.
            while (dbHelper.rs.next()) {
                String stopWord = dbHelper.rs.getString(1);
                token = new StoplistType.StopTokens.Token();
                token.setItem(stopWord);
                token.setLanguage(language);
                token.setType("Word");
                stoplistTokens.getToken().add(token);
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and the stoplist built so far is still
            // returned, possibly with no tokens, rather than null.
            e.printStackTrace(); // failed to retrieve the default stoplist
        } finally {
            // Runs whether or not the query succeeded, so the helper is closed on both paths.
            dbHelper.close();
        }
        return defaultStoplist;
    }

    /**
     * Counts matching rows with the same case-insensitive language test as
     * generateDefaultStoplist; any exception is printed and reported as false, the same as zero
     * rows.
     */
    public static boolean defaultStoplistExists(Context context, String language) 
    {
        boolean exists = false;

        SQLHelper dbHelper = new SQLHelper();
        try {
            // Check if default stoplist for the given language already exists
            dbHelper.pstmt = 
                Connections.getSharedConnection(context).
                    prepareStatement("SELECT COUNT(*) FROM ODMR_USER_DEFAULT_STOPLISTS WHERE UPPER(LANGUAGE) = UPPER(?)");

            dbHelper.pstmt.setString(1, language);
            dbHelper.rs = dbHelper.pstmt.executeQuery();
            if (dbHelper.rs.next()) {
                Integer count = dbHelper.rs.getInt(1);
                exists = (count > 0);
            }
        } catch (Exception e) {
            e.printStackTrace(); // failed to check the default stoplist
        } finally {
            dbHelper.close();
        }

        return exists;
    }

    /**
     * Holds one row of a statistics table: the token text and its count, as produced by
     * loadStatistics.
     */
    public static class Statistics 
    {
        String  _token;
        Integer _value;
        public Statistics(String token, Integer value) { _token = token; _value = value; }
        public String getToken() { return _token; }
        public Integer getValue() { return _value; }
    } // end_inner_class(Statistics)

    /**
     * Reads the statistics table named by the column's token or theme element and returns its rows
     * sorted by TOKEN. It returns an empty list when outAttr is null, when the element has no
     * statistics table, or when that table has no name. Unlike the stoplist queries, a database
     * failure is rethrown after the helper is closed.
     */
    public static List<Statistics> loadStatistics(Context context, TextTransformationOutputAttributeType outAttr) throws Exception   
    {
        List<Statistics> tokens = new ArrayList<Statistics>();
        SQLHelper dbHelper = new SQLHelper();
        try {
            if (outAttr != null) {
                TransformationTokenType token = (TransformationTokenType)outAttr.getTransformationElement().getToken();
                if (token == null) {
                    // this is a doc theme
                    token = (TransformationTokenType)outAttr.getTransformationElement().getTheme();
                }
                ResultType statTable = token.getToken().getStatisticTable();
                if (statTable != null) {
                    Connection connection = Connections.getSharedConnection(context);
                    String tableName = statTable.getName();
                    if (tableName != null) {
                        // quoted identifier: embedded double quotes are doubled
                        dbHelper.pstmt = connection.prepareStatement("SELECT TOKEN, COUNT FROM \"" + tableName.replace("\"", "\"\"") + "\" ORDER BY TOKEN");
                        // Rows are fetched from the driver 100 at a time; this is a hint that
                        // sizes each round trip without limiting how many rows are read in total.
                        dbHelper.pstmt.setFetchSize(100);
                        dbHelper.rs = dbHelper.pstmt.executeQuery();
                        String name = null;
                        Integer value = null;
                        while (dbHelper.rs.next()) {
                            name = dbHelper.rs.getString("TOKEN");
                            // JDBC getInt returns 0 for a SQL NULL, so a row with a null COUNT
                            // appears with value 0 rather than null.
                            value = dbHelper.rs.getInt("COUNT");
                            Statistics statistics = new Statistics(name, value);
                            tokens.add(statistics);
                        }
                    } // end_if(tableName)
                } // end_if(statTable)
            } // end_if(outAttr)
        } catch (Exception e) {
            throw e;
        } finally {
            dbHelper.close();
        }
        return tokens;
    }
}
