/*
 * Gathers per-column statistics and histogram bars for a transformation node from database
 * statistics tables, hands them to a settings table model and to chart models, and calls database
 * procedures that recompute statistics after transformations change and that propose default bins.
 * Statistics read from the node's input statistics table are cached once in the server maps, and
 * recomputed ones go into the refresh maps; both are keyed by double-quoted column names. The
 * modified map decides for each column which cache a chart reads: an absent column uses server
 * data, a TRUE column has no chart until it is refreshed, and a FALSE column uses refreshed data.
 * A caller first loads a model, then marks edited columns, runs one of the refresh methods, stores
 * the results through updateRefreshedData or updateRefreshedDataWiz, and finally calls cleanUp so
 * the refresh tables are dropped. Each database step opens its own connection through Connections
 * and closes it in a finally block.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Color;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphModelProvider;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsLrb;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationSettingsTableModel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.BinGeneration;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalBin;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.DateBin;
import oracle.dmt.dataminer.workflow.xmlschema.DateStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.NumericBin;
import oracle.dmt.dataminer.workflow.xmlschema.NumericStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TimestampTimezoneBin;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.TIMESTAMPTZ;

/***************************************
 * Holds the statistics, histograms and refresh state shown for a
 * transformation node.
 **************************************/
public class TransformationStatisticsState implements GraphModelProvider {
    /**
     * Outlier replacement keyword: an outlier whose replace-with setting equals this text is sent
     * to the refresh procedure as NULLS, and any other setting is sent as EDGES.
     */
    public static String NULLS = "Nulls";
    public static String EDGES = "EdgeValues";

    public static int DEFAULT_BIN_COUNT = 10;

    /**
     * Becomes true only after loadBaseModel or loadExtendedModel builds a table model from an
     * existing input statistics table; setTableModel leaves it unchanged.
     */
    private boolean _loaded;

    /**
     * Context used to open every database connection here; the constructor asserts it is non-null
     * only when assertions are enabled.
     */
    private Context _context;

    private TransformationNode _transformationNode;
    /**
     * Transformation mappings of the node; each MapTransformedSource pairs an output attribute
     * with its source column names, and the output name is the key used in the modified map.
     */
    private TransformedAttributes _transformedAttributes;
    /**
     * Source columns of the node as given to the constructor or setter; the refresh methods walk
     * it to find untransformed columns that still lack statistics.
     */
    private Vector<TransformationSourceAttribute> _transformationSourceAttributes;

    /**
     * Null until a load method or setTableModel supplies it; while it is null the getters below
     * return null and the setters return silently, and the refresh methods require it to be set.
     */
    private TransformationSettingsTableModel _tableModel;
    public static String RANGE =
        XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_LABELS_RANGE");

    public static String SEQUENCE =
        XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_LABELS_NUMBER");


    /**
     * Chart style and depth start from class defaults and are overwritten by the constructor from
     * the graphical preference settings.
     */
    private String styleSelection = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;
    private int depthRadius = _DEPTH_RADIUS;
    /**
     * Static default read by the depthRadius initializer; static fields are set when the class
     * loads, so the value 50 is already in place when an instance is created even though it is
     * declared after its use.
     */
    private static int _DEPTH_RADIUS = 50;


    /**
     * Single colour given to the one data row of every histogram chart built here.
     */
    public static final Color _BASE_CHART_COLOR = new Color(0xffff99);
    static String _NONE_ATTRIBUTE =
        DataProfileStatisticsLrb.get("ATTRIBUTE_NONE");
    /**
     * Ten fixed colours that generateColors hands out first.
     */
    private static Color[] _RESERVED_COLORS =
    { Color.yellow, Color.red, Color.green, Color.blue, Color.cyan, Color.magenta,
      Color.orange, Color.pink, Color.black, Color.gray };
    /**
     * Two further rows of ten colours; generateColors uses the first row for colours 11 to 20 and
     * the second row for colours 21 to 30.
     */
    private static Color[][] _EXTRA_COLORS =
        { { new Color(0xffe27a), new Color(0xff7a7a), new Color(0x7aff7a),
               new Color(0x7a7aff), new Color(0x7affff), new Color(0xff7aff),
               new Color(0xffe27a), new Color(0xff3333), new Color(0x331a00),
               Color.lightGray },
          { new Color(0xffd53d), new Color(0xff3d3d), new Color(0x3dff3d),
            new Color(0x3d3dff), new Color(0x3dffff), new Color(0xff3dff),
            new Color(0xffd53d), new Color(0xff7070), new Color(0x707000),
            Color.darkGray } };

    /**
     * Column names of the statistics query result; each is placed in the SELECT list built below
     * and read back by name in loadStatistics, so a renamed column must stay in step in both
     * places.
     */
    private static String ATTR = "ATTR";
    private static String DATA_TYPE = "DATA_TYPE";
    private static String NULL_PERCENT = "NULL_PERCENT";
    private static String DISTINCT_CNT = "DISTINCT_CNT";
    private static String DISTINCT_PERCENT = "DISTINCT_PERCENT";
    private static String MODE_VALUE = "MODE_VALUE";
    private static String AVG = "AVG";
    private static String AVG_DATE = "AVG_DATE";
    private static String AVG_TS_TZ = "AVG_TS_TZ";
    private static String MEDIAN_VAL = "MEDIAN_VAL";
    private static String MEDIAN_DATE = "MEDIAN_DATE";
    private static String MEDIAN_TS_TZ = "MEDIAN_TS_TZ";
    private static String MIN = "MIN";
    private static String MAX = "MAX";
    private static String STD = "STD";
    private static String VAR = "VAR";
    private static String SKEWNESS = "SKEWNESS";
    private static String KURTOSIS = "KURTOSIS";
    private static String ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";
    private static String ATTRIBUTE_PERCENT = "ATTRIBUTE_PERCENT";
    /**
     * Separator placed between select-list columns.
     */
    private static String _comma = ", ";
    /**
     * Comma-separated select list, filled once by the static block and only read afterwards.
     */
    private static StringBuffer _listBuffer = new StringBuffer();

    /**
     * Placeholder in _QUERY, replaced either by an IN filter on ATTR or by an empty string.
     */
    private static String _where_clause = "<where_clause>";
    /**
     * Start of the optional filter; loadStatistics appends the quoted column names and the closing
     * parenthesis.
     */
    private static String _where_clause_template = " where ATTR IN(";

    private static String _attr_list_token = "<attribute_list>";
    private static String _table_name_token = "<table_name>";

    /**
     * Template that joins the statistics table with its nested HISTOGRAMS collection through a
     * TABLE expression, so the result holds one row per histogram bar and repeats the column's
     * scalar statistics on each of those rows.
     */
    private static String _QUERY =
        "SELECT <attribute_list> from <table_name>, table (HISTOGRAMS) <where_clause>";

    static {
        // Builds the select list once at class load, giving "ATTR, DATA_TYPE, NULL_PERCENT, …,
        // ATTRIBUTE_VALUE, ATTRIBUTE_PERCENT" in the order written here, with no separator before
        // the first item or after the last.
        _listBuffer.append(ATTR);
        _listBuffer.append(_comma);
        _listBuffer.append(DATA_TYPE);
        _listBuffer.append(_comma);
        _listBuffer.append(NULL_PERCENT);
        _listBuffer.append(_comma);
        _listBuffer.append(DISTINCT_CNT);
        _listBuffer.append(_comma);
        _listBuffer.append(DISTINCT_PERCENT);
        _listBuffer.append(_comma);
        _listBuffer.append(MODE_VALUE);
        _listBuffer.append(_comma);
        _listBuffer.append(AVG);
        _listBuffer.append(_comma);
        _listBuffer.append(AVG_DATE);
        _listBuffer.append(_comma);
        _listBuffer.append(AVG_TS_TZ);
        _listBuffer.append(_comma);
        _listBuffer.append(MEDIAN_VAL);
        _listBuffer.append(_comma);
        _listBuffer.append(MEDIAN_DATE);
        _listBuffer.append(_comma);
        _listBuffer.append(MEDIAN_TS_TZ);
        _listBuffer.append(_comma);
        _listBuffer.append(MIN);
        _listBuffer.append(_comma);
        _listBuffer.append(MAX);
        _listBuffer.append(_comma);
        _listBuffer.append(STD);
        _listBuffer.append(_comma);
        _listBuffer.append(VAR);
        _listBuffer.append(_comma);
        _listBuffer.append(SKEWNESS);
        _listBuffer.append(_comma);
        _listBuffer.append(KURTOSIS);
        _listBuffer.append(_comma);
        _listBuffer.append(ATTRIBUTE_VALUE);
        _listBuffer.append(_comma);
        _listBuffer.append(ATTRIBUTE_PERCENT);
    }

    /**
     * Histogram bars read from the input statistics table, keyed by the ATTR value as returned;
     * getHistogram looks entries up in double-quoted form.
     */
    private HashMap<String, AttributeHistogramArray> _serverHistograms =
        new HashMap<>();

    /** Flag a column as modified */
    private Map<String, Boolean> _mapModified =
        new HashMap<String, Boolean>();

    /**
     * Recomputed statistics. Null means they are not yet loaded, so loadRefreshedStatistics
     * queries the refresh table; clearRefreshedResults sets it back to null to force a new read.
     */
    private HashMap<String, DataProfileStatisticsData> _refreshDataPoints;
    /**
     * Recomputed histogram bars keyed by double-quoted column name; the map is never reassigned,
     * only filled, cleared or trimmed.
     */
    private HashMap<String, AttributeHistogramArray> _refreshHistograms =
        new HashMap<>();
    /**
     * Name of the table holding the statistics from the last full refresh, or a promoted
     * single-column table; loadAllStatistics reads from it and cleanUp drops it.
     */
    private String _refreshStatsTable;
    /**
     * Name of the table returned by the latest single-column or selected-column refresh; it is
     * passed back to the procedure on the next such refresh and dropped by cleanUp.
     */
    private String _refreshSingleColumnStatsTable;

    /**
     * Server statistics cache; null until the first loadServerStatistics call, after which it
     * stays non-null even when cleared, so later calls reuse it instead of querying again.
     */
    private HashMap<String, DataProfileStatisticsData> _serverDataPoints;

    /**
     * returns true if all columns are up to date
     * @return boolean
     */
    boolean isUpToDate() {
        // The modified map holds one of three states per column: no entry means never edited, TRUE
        // means edited and awaiting refresh, and FALSE means edited and refreshed. The scan stops
        // at the first TRUE, so {A=FALSE, B=TRUE} gives false, and an empty map gives true.
        boolean result = true;
        for (Object isModified : _mapModified.values()) {
            if ((Boolean) isModified) {
                result = false;
                break;
            }
        }
        return result;
    }

    public void addToModifiedList(MapTransformedSource key) {
        // Keyed by the bare output attribute name; marking a column that is already marked leaves
        // it TRUE, and marking a refreshed column sets it back to TRUE.
        _mapModified.put(key.getKey().getName(), Boolean.TRUE);
    }


    /**
     * Any entry counts, TRUE or FALSE, so a column stays modified after its refresh; only
     * needsRefresh tells the two states apart.
     */
    public boolean isModified(String columnName) {
        return null != _mapModified.get(columnName);
    }

    public boolean needsRefresh(String columnName) {
        // A column with no entry needs no refresh, so unedited columns keep their server
        // statistics.
        Boolean mod = _mapModified.get(columnName);
        return null == mod ? false : mod.booleanValue();
    }

    private void resetModifiedList() {
        // Replacing the value of an existing key is not a structural change to a HashMap, so
        // updating entries while iterating the key set does not raise
        // ConcurrentModificationException. Keys are kept, so every column still counts as modified
        // afterwards.
        Set<String> keys = _mapModified.keySet();
        for (String key : keys) {
            _mapModified.put(key, Boolean.FALSE);
        }
    }

    private void resetModifiedState(String colName) {
        // Creates the entry when it is absent, so calling this for an unknown column also makes
        // isModified return true for it.
        _mapModified.put(colName, Boolean.FALSE);
    }

    public void setTransformationSourceAttributes(Vector<TransformationSourceAttribute> tsa) {
        // Keeps the caller's vector by reference, so later changes to it are seen here.
        _transformationSourceAttributes = tsa;
    }

    public TransformationSourceAttribute findTransformationSourceColumn(String colName) {
        // Linear scan by exact, case-sensitive name; returns the first match, or null when no
        // source column has that name.
        for (TransformationSourceAttribute tsa :
             _transformationSourceAttributes) {
            if (tsa.getName().equals(colName))
                return tsa;
        }
        return null;
    }

    public TransformationOutputAttribute findTransformedColumn(String colName) {
        // Returns the output attribute, not the mapping, of the first mapping whose output name
        // equals colName; a non-null result is how the refresh methods recognise a transformed
        // column.
        List mapTrans = _transformedAttributes.getMapTransformedSourceType();
        if (mapTrans == null || mapTrans.isEmpty())
            return null;
        for (MapTransformedSource mts :
             (List<MapTransformedSource>)mapTrans) {
            if (mts.getKey().getName().equals(colName))
                return mts.getKey();
        }
        return null;
    }

    public Context getContext() {
        return _context;
    }

    public void setRefreshSingleColumnStatsTable(String table) {
        _refreshSingleColumnStatsTable = table;
    }

    public String getRefreshSingleColumnStatsTable() {
        return _refreshSingleColumnStatsTable;
    }

    /**
     * Later database calls read this node's data object and its parent's input SQL.
     */
    public void setTransformationNode(TransformationNode transformationNode) {
        this._transformationNode = transformationNode;
    }

    public TransformationNode getTransformationNode() {
        return _transformationNode;
    }

    public TransformedAttributes getTransformedAttributes() {
        return _transformedAttributes;
    }


    /**
     * Histogram bars of one attribute; each bar holds a list of points.
     */
    public static class AttributeHistogramArray {
        /**
         * One entry per bar: the entry name is the bar title and its value is the list of points
         * for that bar. Bars keep the order in which their titles first appeared.
         */
        ArrayList<NameValuePair> attributeValuesBars =
            new ArrayList<NameValuePair>();

        /**
         * isEmpty
         *
         * @return
         */
        boolean isEmpty() {
            // True until the first point has been added.
            return attributeValuesBars.isEmpty();
        }

        /**
         * Retrieve the titles of all bars
         *
         * @return
         */
        ArrayList<String> getBarTitles() {
            // Titles in bar order; the chart builders use this order for their columns.
            int count = attributeValuesBars.size();
            ArrayList<String> bars = new ArrayList<String>(count);

            for (int i = 0; i < attributeValuesBars.size(); i++) {
                NameValuePair p = attributeValuesBars.get(i);
                bars.add(p.getName());
            }
            return bars;
        }

        /**
         * Retrieve a Array of values for an attribute name <name>
         *
         * @param barName
         * @return
         */
        ArrayList<NameValuePair> getBarArray(String barName) {

            // Scans every bar, so with duplicate titles the last one would win, though addPoint
            // never creates duplicates. Returns null when no bar has the title, so callers pass a
            // title obtained from getBarTitles.
            ArrayList<NameValuePair> bars = null;
            for (int i = 0; i < attributeValuesBars.size(); i++) {
                NameValuePair p = attributeValuesBars.get(i);
                if (barName.equals(p.getName())) {
                    bars =
                            ConverterHelper.objectToNameValuePairList(p.getValue());
                }
            }
            return bars;
        }

        /**
         * addPoint
         *
         * @param bar
         * @param pointName
         * @param value
         */
        void addPoint(Object bar, String pointName, Double value) {

            //find existing bar for the barTitle and add value to it.
            boolean found = false;
            // Bars are matched on the string form of the bar object, so a number 5 and the text
            // "5" fall into the same bar. Example: addPoint("A", null, 0.3) and then addPoint("A",
            // null, 0.1) give one bar "A" with two points, while addPoint("B", null, 0.6) adds a
            // second bar.
            for (int i = 0; i < attributeValuesBars.size(); i++) {
                NameValuePair p = attributeValuesBars.get(i);
                if (bar.toString().equals(p.getName())) {
                    // add point
                    ArrayList<NameValuePair> array =
                        ConverterHelper.objectToNameValuePairList(p.getValue());
                    array.add(new NameValuePair(pointName, value));
                    found = true;
                }
            }
            // otherwise, create a new bar with this point.
            if (!found) {
                // A bar seen for the first time gets a new one-point list, appended after the
                // existing bars.
                ArrayList<NameValuePair> array =
                    new ArrayList<NameValuePair>();
                array.add(new NameValuePair(pointName, value));
                attributeValuesBars.add(new NameValuePair(bar.toString(),
                                                          array));
            }
        }

    }

    /**
     * Reads style and depth from settings, which must be non-null; the assertion guards the
     * context only when assertions are enabled. No database work happens here, so a load method or
     * setTableModel must follow before the statistics getters return data.
     */
    public TransformationStatisticsState(Context context,
                                 GraphicalPreferencesSettings settings,
                                 TransformationNode transformationNode, TransformedAttributes transformedAttributes,
                                 Vector<TransformationSourceAttribute> transformationSourceAttributes) {
        super();
        //  Context cannot be a null
        assert context != null :
                "Context cannot be passed into constructor as a null.";
        _loaded = false;
        _context = context;
        this.styleSelection = settings.getGraphStyle();
        this.depthRadius = settings.getRadiusDepthValue();
        _transformationNode = transformationNode;
        _transformedAttributes = transformedAttributes;
        _transformationSourceAttributes = transformationSourceAttributes;
    }

    GraphDataModel initGraphModel() {
        // Every chart starts from this empty data model, which carries the localized histogram
        // axis titles; the chart builders then add labels, colours and values to it.
        DefaultGraphDataModel model =
            new DefaultGraphDataModel(null, Integer.valueOf(18),
                                      null, null, (Object[][]) null);
        model.setX1(DataProfileStatisticsLrb.get("HISTOGRAM_X_AXIS"),
                    null);
        model.setY1(DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS"),
                    Double.valueOf(100));
        return model;
    }

    public String getServerStatisticalTable() {
        // Reads the input statistics table from the node's data object; null when the node has
        // none, which the load methods treat as nothing to show.
        ResultType inputStatisticsTable =
            ((TransformationNodeType)_transformationNode.getData()).getInputStatisticTable();
        return inputStatisticsTable != null ? inputStatisticsTable.getName() :
               null;
    }

    /**
     * Same test as getServerStatisticalTable returning a non-null name.
     */
    public boolean hasInputStatisticTable() {
        return null !=
               ((TransformationNodeType)_transformationNode.getData()).getInputStatisticTable();
    }

    /**
     * Searches the node's own stored source attributes, not this instance's vector. A joined name
     * such as "A, B" matches no single attribute, so the result is then null.
     */
    public static String getTransformationSourceAttributeDataType(TransformationNode transformationNode,
                                                                  String attrName) {
        String dataType = null;
        TransformationSourceAttributes tsas =
            ((TransformationNodeType)transformationNode.getData()).getTransformationSourceAttributes();
        List<TransformationSourceAttribute> _transformationSourceAttributes =
            tsas.getTransformationSourceAttributeType();
        for (TransformationSourceAttribute tsa :
             _transformationSourceAttributes) {
            if (tsa.getName().equals(attrName)) {
                dataType = tsa.getDataType();
                break;
            }

        }
        return dataType;
    }


    /**
     * @return true once a table model has been loaded
     */
    public boolean isLoaded() {
        return _loaded;
    }

    /**
     * Does nothing; database tables are released by cleanUp.
     */
    public void close() {
    }

    public void setTableModel(TransformationSettingsTableModel tableModel) {
        // Adopts a model built elsewhere and attaches a compact histogram chart to each of its
        // rows at once, so histograms should already be cached; _loaded is left as it was.
        _tableModel = tableModel;
        createAllGraphDataModelsTotalPopulation();
    }

    /**
     * Load a extended model.
     * 
     * @param sortColumn
     * @param sortOrder
     * @throws Exception
     */
    public void loadExtendedModel(String sortColumn,
                                  int sortOrder) throws Exception {
        // With no input statistics table, any current table model is left in place and only the
        // loaded flag is cleared.
        String table = getServerStatisticalTable();
        if (table == null) {
            _loaded = false;
            return;
        }

        // loadAllStatistics runs first, as a constructor argument; the charts are then built from
        // the new model's rows.
        _tableModel =
                new ExtendedTransformationSettingsTableModel(_transformedAttributes,
                                                             _transformationSourceAttributes,
                                                             loadAllStatistics(table),
                                                             sortColumn,
                                                             sortOrder);
        createAllGraphDataModelsTotalPopulation();
        _loaded = true;

    }


    /**
     * Load a basic table model.
     * 
     * @param sortColumn
     * @param sortOrder
     * @throws Exception
     */
    public void loadBaseModel(String sortColumn,
                              int sortOrder) throws Exception {
        // Same steps as loadExtendedModel, but builds the basic table model.
        String table = getServerStatisticalTable();
        if (table == null) {
            _loaded = false;
            return;
        }

        _tableModel =
                new TransformationSettingsTableModel(_transformedAttributes,
                                                     _transformationSourceAttributes,
                                                     loadAllStatistics(table),
                                                     sortColumn, sortOrder);
        createAllGraphDataModelsTotalPopulation();
        _loaded = true;
    }


    public List<DataProfileStatisticsData> loadAllStatistics(String table) throws Exception {
        // Server statistics come first, then refreshed ones when a refresh table exists; a column
        // found in both sources appears twice in the returned list.
        List ret = new ArrayList<>();
        List<DataProfileStatisticsData> server =
            loadServerStatistics(table);
        if (server != null && !server.isEmpty())
            ret.addAll(server);
        // Before any refresh there is no refresh table, so only server statistics are returned.
        if (_refreshStatsTable != null) {
            List<DataProfileStatisticsData> refreshDataPoints =
                loadRefreshedStatistics(_refreshStatsTable);
            if (refreshDataPoints != null && !refreshDataPoints.isEmpty())
                ret.addAll(refreshDataPoints);
        }
        return ret;
    }

    /**
     * Load the refreshed statistics; read from the database only the first time.
     * 
     * @param refreshedSamplingTable
     */
    private List<DataProfileStatisticsData> loadRefreshedStatistics(String refreshedSamplingTable) throws Exception {

        // load all sample names
        if (_refreshDataPoints == null) {
            // First read of the refresh table. The new map marks the data as loaded, and every
            // modified flag is reset to FALSE so charts switch to the refreshed histograms. The
            // null modified map passed below means no rows are skipped. Later calls return the
            // cached values without a query.
            _refreshDataPoints =
                    new HashMap<String, DataProfileStatisticsData>();
            resetModifiedList();
            return loadStatistics(_context, refreshedSamplingTable, null, _refreshDataPoints, _refreshHistograms,
                                  null);
        } else
            return getDataPoints(_refreshDataPoints);
    }


    /**
     * Reads only the named columns from the latest single-column or selected-column refresh table
     * into the caller's maps, without touching this object's caches. The returned list holds every
     * entry of refreshDataPoints, including ones the caller had put there before.
     */
    public List<DataProfileStatisticsData> loadColumnRefreshedStatistics(HashMap<String, DataProfileStatisticsData> refreshDataPoints
            , HashMap<String, AttributeHistogramArray> refreshHistograms, List<String> updatedColumnsNames) throws Exception {
        return loadStatistics(_context, _refreshSingleColumnStatsTable, updatedColumnsNames, refreshDataPoints,
                              refreshHistograms, null);
    }

    /**
     * Load the server statistics; read from the database only the first time.
     * 
     * @param tableName
     * @throws Exception the exception
     */
    private List<DataProfileStatisticsData> loadServerStatistics(String tableName) throws Exception {
        // load all sample names
        if (_serverDataPoints == null) {
            // First read of the input statistics table. The modified map is passed so that rows
            // for columns already edited are skipped; those columns get their numbers from the
            // refresh tables.
            _serverDataPoints =
                    new HashMap<String, DataProfileStatisticsData>();

            return loadStatistics(_context, tableName, null, _serverDataPoints, _serverHistograms, _mapModified);
        } else
            return getDataPoints(_serverDataPoints);
    }


    /**
     * Runs the histogram query against tableName, optionally limited to columnNames, and
     * accumulates each row into dataPoints and histograms. When mapModified is given, rows for
     * columns present in it are skipped. Returns all entries of dataPoints, not just those added
     * by this call.
     */
    private static List<DataProfileStatisticsData> loadStatistics(Context context,
                                    String tableName, List<String> columnNames,
                                    HashMap<String, DataProfileStatisticsData> dataPoints,
                                    HashMap<String, AttributeHistogramArray> histograms, Map<String, Boolean> mapModified) throws Exception {
        // Declared outside the try so the finally block can close whatever was opened.
        OraclePreparedStatement preparedStatement = null;
        OracleResultSet rs = null;
        Connection con = null;
        try {
            // A separate connection per call; it is closed in the finally block.
            con = Connections.getUniqueConnection(context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);

            String sql =
                StringUtils.getReplacedString(_QUERY, _attr_list_token,
                                              _listBuffer.toString());
            // Each name is escaped, double-quoted if it is not already, and wrapped by the
            // single-quote helper, then the names are joined with commas, so two columns give "
            // where ATTR IN(x,y)" with one quoted literal per name. ATTR values are therefore
            // compared in their double-quoted form.
            if (columnNames != null && !columnNames.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String col : columnNames) {
                    col = StringUtils.escapeSingleQuotesForSQL(col);
                    col = getQuotedName(col);
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(StringUtils.addSingleQuotes(col));
                }
                sb.append(")");
                StringBuilder sbWhereClause =
                    new StringBuilder(_where_clause_template);
                sbWhereClause.append(sb.toString());

                sql =
                        StringUtils.getReplacedString(sql, _where_clause, sbWhereClause.toString());
            } else
                sql =
                        StringUtils.getReplacedString(sql, _where_clause, "");
            // The table name is inserted into the text as is, not bound as a parameter.
            sql =
                    StringUtils.getReplacedString(sql, _table_name_token, tableName);
            preparedStatement = (OraclePreparedStatement)con.prepareStatement(sql);
            rs = (OracleResultSet)preparedStatement.executeQuery();
            // Each row is one histogram bar of one column; the scalar statistics repeat on every
            // bar row of that column.
            while (rs.next()) {
                String aName = rs.getString(ATTR);
                // ATTR arrives double-quoted. The stripped form is used only for the modified-map
                // check, while the quoted form stays the key of the caches.
                String attribute = StringUtils.trimDoubleQuotes(aName);
                
                // With no modified map every row is kept.
                if (mapModified == null || null == mapModified.get(attribute)) {
                    String columnDataType = rs.getString(DATA_TYPE);
                    // Numeric statistics are fetched as Object and cast to BigDecimal below, the
                    // type JDBC returns for NUMBER columns; SQL NULL stays null.
                    Object nullPercent = rs.getObject(NULL_PERCENT);
                    Object distinctCnt = rs.getObject(DISTINCT_CNT);
                    Object attrPercentByte = rs.getObject(DISTINCT_PERCENT);
                    String modeValue = rs.getString(MODE_VALUE);

                    Object avgVal = rs.getObject(AVG);
                    Date avgDate = rs.getDate(AVG_DATE);
                    TIMESTAMPTZ avgTsTzVal = rs.getTIMESTAMPTZ(AVG_TS_TZ);

                    Object medianVal = rs.getObject(MEDIAN_VAL);
                    Date medianDate = rs.getDate(MEDIAN_DATE);
                    TIMESTAMPTZ medianTsTz = rs.getTIMESTAMPTZ(MEDIAN_TS_TZ);

                    String minVal = rs.getString(MIN);
                    String maxVal = rs.getString(MAX);
                    Object stdVal = rs.getObject(STD);
                    Object varVal = rs.getObject(VAR);
                    Object skewnessVal = rs.getObject(SKEWNESS);
                    Object kurtosisVal = rs.getObject(KURTOSIS);
                    Object attrValue = rs.getObject(ATTRIBUTE_VALUE);
                    // getDouble returns 0.0 for SQL NULL, so the bar percentage is never null
                    // here.
                    Double valPercent = rs.getDouble(ATTRIBUTE_PERCENT);

                    // Each nullable number becomes a Double or Integer, keeping null for SQL NULL;
                    // intValue drops any fraction of the distinct count.
                    Double nullPercentVal =
                        null == nullPercent ? null :
                        new Double(((BigDecimal)nullPercent).doubleValue());
                    Integer distinctCntVal =
                        null == distinctCnt ? null :
                        new Integer(((BigDecimal)distinctCnt).intValue());
                    Double attrPercentVal =
                        null == attrPercentByte ? null :
                        new Double(((BigDecimal)attrPercentByte).doubleValue());

                    // The average is the first non-null of the numeric, date and time-zone
                    // columns, checked in that order.
                    Double avgNumberValLocal =
                        null == avgVal ? null : new Double(((BigDecimal)avgVal).doubleValue());
                    
                    // Copies the java.sql.Date into a plain java.util.Date with the same
                    // milliseconds.
                    Date avgDateVal = null== avgDate? null : new Date(avgDate.getTime());

                    Object avgObj = null;
                    if (avgNumberValLocal != null)
                        avgObj = avgNumberValLocal;
                    else if (avgDateVal != null)
                        avgObj = avgDateVal;
                    else if (avgTsTzVal != null) {
                        // For a timestamp with time zone, the calendar is set to the value's
                        // instant and then given a zone built from GMT plus the region read from
                        // the value's bytes; setTimeZone keeps the instant and only changes how
                        // fields are read.
                        byte[] zone = avgTsTzVal.toBytes();
                        Timestamp timestampValue =
                            avgTsTzVal.timestampValue(con);
                        GregorianCalendar gregorianCalendar =
                            new GregorianCalendar();
                        gregorianCalendar.setTime(timestampValue);
                        TimeZone timeZone =
                            TimeUtils.toTimeZoneFromZoneId(TimeUtils.GMT +
                                                           TimeUtils.getRegionName(zone));
                        gregorianCalendar.setTimeZone(timeZone);
                        avgObj = gregorianCalendar;
                    }


                    // The median uses the same order of preference and the same time-zone handling
                    // as the average.
                    Double medianNumberValLocal =
                        null == medianVal ? null : new Double(((BigDecimal)medianVal).doubleValue());
                    Date medianDateVal = null== medianDate? null : new Date(medianDate.getTime());

                    Object median = null;
                    if (medianNumberValLocal != null)
                        median = medianNumberValLocal;
                    else if (medianDateVal != null)
                        median = medianDateVal;
                    else if (medianTsTz != null) {
                        byte[] zone = medianTsTz.toBytes();
                        Timestamp timestampValue =
                            medianTsTz.timestampValue(con);
                        GregorianCalendar gregorianCalendar =
                            new GregorianCalendar();
                        gregorianCalendar.setTime(timestampValue);
                        TimeZone timeZone =
                            TimeUtils.toTimeZoneFromZoneId(TimeUtils.GMT +
                                                           TimeUtils.getRegionName(zone));
                        gregorianCalendar.setTimeZone(timeZone);
                        median = gregorianCalendar;
                    }


                    Double stdNumberVal =
                        null == stdVal ? null : new Double(((BigDecimal)stdVal).doubleValue());
                    Double varNumberVal =
                        null == varVal ? null : new Double(((BigDecimal)varVal).doubleValue());
                    Double skewnessNumberVal =
                        null == skewnessVal ? null :
                        new Double(((BigDecimal)skewnessVal).doubleValue());
                    Double kurtosisNumberVal =
                        null == kurtosisVal ? null :
                        new Double(((BigDecimal)kurtosisVal).doubleValue());

                    // The bar title is the attribute value and the point name is null. Only the
                    // first row of a column creates its statistics object, while every row adds
                    // one bar to its histogram.
                    addPoint(dataPoints, histograms, aName,
                             columnDataType, nullPercentVal, distinctCntVal,
                             attrPercentVal, modeValue,
                             avgObj, median, minVal, maxVal, stdNumberVal,
                             varNumberVal, skewnessNumberVal, kurtosisNumberVal,
                             attrValue, null,
                             valPercent);

                }
            }
            // Snapshot of the map, in HashMap order.
            return getDataPoints(dataPoints);
        } finally {
            // Each close has its own try, so a failed close or a resource that was never opened
            // skips only that one close.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                preparedStatement.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }


    public TransformationSettingsTableModel getTableModel() {
        return _tableModel;
    }

    @Override
    public GraphDataModel getGraphDataModel(int row) {
        // Null when no model is loaded or the row has no statistics object.
        if (_tableModel == null)
            return null;
        DataProfileStatisticsData dpsd =
            _tableModel.getDataProfileStatisticsData(row);
        if (dpsd == null)
            return null;
        return dpsd.getGraphDataModel();
    }

    public DataProfileStatisticsData getDataProfileStatisticsData(String name) {
        // Null when no model is loaded; otherwise the model's lookup by name.
        if (_tableModel == null)
            return null;
        return _tableModel.getDataProfileStatisticsData(name);
    }

    public void setDataProfileStatisticsData(DataProfileStatisticsData data) {
        // Hands the item to the model, then repaints the row found by the name with its double
        // quotes stripped, so the item name may carry quotes.
        if (_tableModel == null)
            return;
        _tableModel.addDataItem(data);
        String column = StringUtils.trimDoubleQuotes(data.getName());
        int index = _tableModel.getRow(column);
        _tableModel.fireTableRowsUpdated(index, index);
    }

    /**
     * Same steps as the single-item setter for each element, firing one row update per item.
     */
    public void setDataProfileStatisticsData(List<DataProfileStatisticsData> data) {
        if (_tableModel == null)
            return;
        for (DataProfileStatisticsData dpsd :
             data) {
            _tableModel.addDataItem(dpsd);
            String column = StringUtils.trimDoubleQuotes(dpsd.getName());
            int index = _tableModel.getRow(column);
            _tableModel.fireTableRowsUpdated(index, index);
        }
    }


    @Override
    public String getStyleSelection() {
        return styleSelection;
    }

    /**
     * Accepts every name.
     */
    public boolean isValidAttribute(String name) {
        return true;
    }

    public int getDepthRadius() {
        return depthRadius;
    }

    public GraphDataModel createDetailedGraphModel(String attributeName) {
        // Detailed charts use the same data as the in-row charts but keep their title and depth.
        return createGraphDataModelTotalPopulation(attributeName);
    }

    private void createAllGraphDataModelsTotalPopulation() {
        // The data vector is expected to hold TransformationSourceAttribute rows; each row gets a
        // compact chart built from whichever cache getHistogram selects.
        List allAttributes = _tableModel.getDataVector();
        for (Object columnAttr :
             allAttributes) {
            String column = ((TransformationSourceAttribute)columnAttr).getName();

            GraphDataModel model =
                createGraphDataModelTotalPopulationGeneric(column);
            if (model == null)
                return;

            // Compact look for a table cell: no title, legend, depth or line, matching
            // createBriefRefreshedGraphModel.
            model.setTitle(null);
            model.setLegendVisible(false);
            model.setDepthRadius(0);
            model.setLineDataLineDisplayed(false);

            // Rows without a statistics object get no chart.
            DataProfileStatisticsData dpsd =
                _tableModel.getDataProfileStatisticsData(column);
            if (dpsd != null)
                dpsd.setGraphDataModel(model);
        }
    }

    GraphDataModel createGraphDataModelTotalPopulation(String attributeName) {
        return createGraphDataModelTotalPopulationGeneric(attributeName);
    }

    /**
     * Builds one chart with one data row and one column per histogram bar, using the first point
     * of each bar as the value. Example: bars "A" with 0.3 and "B" with 0.7 give values
     * [[0.3],[0.7]] and column labels A and B. With no histogram, an empty model with only axis
     * titles is returned.
     */
    GraphDataModel createGraphDataModelTotalPopulationGeneric(String attributeName) {
        // Always true, so this builder always sets labels, title and depth.
        final boolean areTextValuesVisible = true;
        GraphDataModel graphDataModel = initGraphModel();
        // The cache that is read depends on the column's modified state; a column awaiting refresh
        // gets no histogram and so an empty chart.
        AttributeHistogramArray histo = getHistogram(attributeName);
        if (histo == null || histo.isEmpty())
            return graphDataModel;

        ArrayList<String> histogramBarTitles =
            histo.getBarTitles();
        if (histogramBarTitles == null || histogramBarTitles.isEmpty())
            return graphDataModel;

        int columnsValuesLength = histogramBarTitles.size();
        // One data row.
        int /*point count*/rowsValuesLength = 1;
        Object[][] values = new Object[columnsValuesLength][rowsValuesLength];
        Object[] columnLabels = new Object[columnsValuesLength];
        String[] rowLabels = new String[rowsValuesLength];

        for (int j = 0; j < rowsValuesLength; j++) {

            // The single row carries the y-axis title as its label.
            rowLabels[j] =
                    areTextValuesVisible == false ? "" : DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS");

            for (int i = 0; i < columnsValuesLength; i++) {
                Object barTitle = histogramBarTitles.get(i);
                ArrayList<NameValuePair> barArray =
                    histo.getBarArray(barTitle.toString());
                // Only the first point of a bar is charted; further points added to the same bar
                // are not shown.
                NameValuePair valuePoint = barArray.get(0);
                Object value = valuePoint.getValue();

                // Checked only when assertions are enabled.
                assert value instanceof Double : "Wrong data for this graph";

                values[i][j] = valuePoint.getValue();
                columnLabels[i] =
                        areTextValuesVisible == false ? "" : barTitle;

            }
        }

        graphDataModel.addColumnLabels(columnLabels);
        graphDataModel.addRowLabels(rowLabels);

        // One colour for the one row.
        graphDataModel.addRowColors(new Color[] { _BASE_CHART_COLOR });
        graphDataModel.addGraphData(values);

        // Detailed chart: titled with the column name and drawn with the configured depth.
        if (areTextValuesVisible) {
            graphDataModel.setTitle(attributeName);
            graphDataModel.setDepthRadius(depthRadius);
        }


        // Legend off, since there is only one row.
        graphDataModel.setLegendVisible(false);

        return graphDataModel;
    }


    /**
     * Same layout as the generic builder, but draws a refreshed histogram supplied by the caller
     * instead of one looked up in the caches; refreshedHistogram must be non-null.
     */
    GraphDataModel createDetailedRefreshedGraphModel(String attributeName,
                                                     AttributeHistogramArray refreshedHistogram) {
        final boolean areTextValuesVisible = true;
        GraphDataModel graphDataModel = initGraphModel();
        ArrayList<String> histogramBarTitles =
            refreshedHistogram.getBarTitles();
        if (histogramBarTitles == null || histogramBarTitles.isEmpty())
            return graphDataModel;

        int columnsValuesLength = histogramBarTitles.size();
        int /*point count*/rowsValuesLength = 1;
        Object[][] values = new Object[columnsValuesLength][rowsValuesLength];
        Object[] columnLabels = new Object[columnsValuesLength];
        String[] rowLabels = new String[rowsValuesLength];

        for (int j = 0; j < rowsValuesLength; j++) {

            rowLabels[j] =
                    areTextValuesVisible == false ? "" : DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS");

            for (int i = 0; i < columnsValuesLength; i++) {
                Object barTitle = histogramBarTitles.get(i);
                ArrayList<NameValuePair> barArray =
                    refreshedHistogram.getBarArray(barTitle.toString());
                NameValuePair valuePoint = barArray.get(0);
                Object value = valuePoint.getValue();

                assert value instanceof Double : "Wrong data for this graph";

                values[i][j] = valuePoint.getValue();
                columnLabels[i] =
                        areTextValuesVisible == false ? "" : barTitle;

            }
        }

        graphDataModel.addColumnLabels(columnLabels);
        graphDataModel.addRowLabels(rowLabels);

        graphDataModel.addRowColors(new Color[] { _BASE_CHART_COLOR });
        graphDataModel.addGraphData(values);

        if (areTextValuesVisible) {
            graphDataModel.setTitle(attributeName);
            graphDataModel.setDepthRadius(depthRadius);
        }

        graphDataModel.setLegendVisible(false);

        return graphDataModel;
    }

    /**
     * Same data as createDetailedRefreshedGraphModel, with the compact styling used in table rows.
     */
    GraphDataModel createBriefRefreshedGraphModel(String attributeName,
                                                  AttributeHistogramArray refreshedHistogram) {

        final boolean areTextValuesVisible = true;

        GraphDataModel graphDataModel = initGraphModel();

        ArrayList<String> histogramBarTitles =
            refreshedHistogram.getBarTitles();
        if (histogramBarTitles == null || histogramBarTitles.isEmpty())
            return graphDataModel;

        int columnsValuesLength = histogramBarTitles.size();
        int /*point count*/rowsValuesLength = 1;
        Object[][] values = new Object[columnsValuesLength][rowsValuesLength];
        Object[] columnLabels = new Object[columnsValuesLength];
        String[] rowLabels = new String[rowsValuesLength];

        for (int j = 0; j < rowsValuesLength; j++) {


            rowLabels[j] =
                    areTextValuesVisible == false ? "" : DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS");

            for (int i = 0; i < columnsValuesLength; i++) {
                Object barTitle = histogramBarTitles.get(i);
                ArrayList<NameValuePair> barArray =
                    refreshedHistogram.getBarArray(barTitle.toString());
                NameValuePair valuePoint = barArray.get(0);
                Object value = valuePoint.getValue();

                assert value instanceof Double : "Wrong data for this graph";

                values[i][j] = valuePoint.getValue();
                columnLabels[i] =
                        areTextValuesVisible == false ? "" : barTitle;

            }
        }

        graphDataModel.addColumnLabels(columnLabels);
        graphDataModel.addRowLabels(rowLabels);

        graphDataModel.addRowColors(new Color[] { _BASE_CHART_COLOR });
        graphDataModel.addGraphData(values);

        graphDataModel.setTitle(null);
        graphDataModel.setLegendVisible(false);
        graphDataModel.setDepthRadius(0);
        graphDataModel.setLineDataLineDisplayed(false);

        return graphDataModel;
    }

    private void clearServerResults() {
        //Cleanup other not needed values
        if (_serverHistograms != null) {
            // The maps are emptied, not nulled, so a later loadServerStatistics finds a non-null
            // empty cache and returns an empty list without querying.
            _serverHistograms.clear();
        }
        if (_serverDataPoints != null) {
            _serverDataPoints.clear();
        }
    }

    private void clearRefreshedResults() {
        //Cleanup other not needed values
        if (_refreshHistograms != null) {
            // The histogram map is always non-null, so both maps are cleared; nulling the
            // data-point map makes the next loadRefreshedStatistics read the refresh table again
            // and reset the modified flags.
            _refreshHistograms.clear();
            if (_refreshDataPoints != null) {
                _refreshDataPoints.clear();
                _refreshDataPoints = null;
            }

        }

    }


    /**
     * A new list on each call, in HashMap iteration order; changes to it do not touch the map.
     */
    private static List<DataProfileStatisticsData> getDataPoints(HashMap<String, DataProfileStatisticsData> dataPoints) {
        ArrayList<DataProfileStatisticsData> dpCollection =
            new ArrayList<>();
        dpCollection.addAll(dataPoints.values());
        return dpCollection;
    }

    /**
     * Saves one query row. The first row for a name creates its statistics object and later rows
     * for that name leave it alone, while every row adds one bar point to the name's histogram,
     * which is created on demand.
     */
    private static void addPoint(HashMap<String, DataProfileStatisticsData> dataPoints, HashMap<String, AttributeHistogramArray> histograms,
                           String attributeName, String dataType,
                           Double nullPercentVal, Integer distinctCntVal,
                           Double attrPercentVal, String modeValue, Object avgNumberVal, Object medianVal, String minVal,
                           String maxVal,
                           Double stdNumberVal, Double varNumberVal,
                           Double skewnessNumberVal, Double kurtosisNumberVal,
                           Object attrValue, String barTitle,
                           Double valPercent) {

        // Save non-Graph data points - uniqueness for data output
        if (null == dataPoints.get(attributeName)) {
            DataProfileStatisticsData dpsd =
                new DataProfileStatisticsData(attributeName, dataType,
                                              nullPercentVal, distinctCntVal,
                                              attrPercentVal, modeValue,
                                              avgNumberVal,
                                              medianVal,
                                              minVal, maxVal,
                                              stdNumberVal,
                                              varNumberVal, skewnessNumberVal,
                                              kurtosisNumberVal);
            dataPoints.put(attributeName, dpsd);
        }

        // Save all graphData - for graphics
        AttributeHistogramArray histo =
            histograms.get(attributeName);
        if (histo == null) {
            histo = new AttributeHistogramArray();
            histograms.put(attributeName, histo);
        }

        // Bars are matched by the string form of attrValue, so two rows with the same value merge
        // into one bar.
        histo.addPoint(attrValue, barTitle, valPercent);

    }

    /**
     * Store the refreshed histogram and statistics of one column and mark the
     * column as up to date.
     * 
     * @param columnName
     * @param refreshedHistogram
     * @param singleDataSet
     * @throws Exception
     */
    public void updateRefreshedData(String columnName,
                                    AttributeHistogramArray refreshedHistogram,
                                    DataProfileStatisticsData singleDataSet) throws Exception {
        // First store of refreshed data: the latest single-column table becomes the full refresh
        // table and the single-column slot is cleared, so the next column refresh starts a new
        // table and cleanUp can drop both.
        if (_refreshDataPoints == null) {
            _refreshDataPoints =
                    new HashMap<String, DataProfileStatisticsData>();
            _refreshStatsTable = _refreshSingleColumnStatsTable;
            _refreshSingleColumnStatsTable = null;
        }
        // The caches use the double-quoted name so getHistogram can find it, while the modified
        // map uses the name as passed.
        String quotedName = getQuotedName(columnName);
        _refreshHistograms.put(quotedName, refreshedHistogram);
        _refreshDataPoints.put(quotedName, singleDataSet);
        // Setting FALSE switches this column's charts to the refreshed histogram.
        resetModifiedState(columnName);


    }

    public void updateRefreshedDataWiz(List<String> columnNames,
                                    HashMap<String, AttributeHistogramArray> refreshedHistograms,
                                    Map<String, DataProfileStatisticsData> refreshedDataPoints) throws Exception {
        // Same promotion of the single-column table as in updateRefreshedData.
        if (_refreshDataPoints == null) {
            _refreshDataPoints =
                    new HashMap<String, DataProfileStatisticsData>();
            _refreshStatsTable = _refreshSingleColumnStatsTable;
            _refreshSingleColumnStatsTable = null;
        }
        // Quoted names are used to read the caller's maps, so those maps must be keyed in
        // double-quoted form; a missing key stores null. Reassigning the loop variable does not
        // change the list.
        for( String columnName : columnNames ) {
            columnName = getQuotedName(columnName);        
            _refreshHistograms.put(columnName, refreshedHistograms.get(columnName));
            _refreshDataPoints.put(columnName, refreshedDataPoints.get(columnName));
        }
        // The resets use the names as given in the list, which match the keys of the modified map,
        // and they happen only after every column has been stored.
        for( String columnName : columnNames ) {
            resetModifiedState(columnName);
        }
    }


    private AttributeHistogramArray getHistogram(String column) {
        AttributeHistogramArray histo = null;
        // Example: with AGE=FALSE and INCOME=TRUE in the modified map and NAME absent, AGE reads
        // the refresh cache, INCOME gets null, and NAME reads the server cache; every lookup uses
        // the double-quoted name.
        if (!isModified(column)) {
            if (_serverHistograms != null)
                histo = _serverHistograms.get(getQuotedName(column));
        } else if (!needsRefresh(column)) {
            if (_refreshHistograms != null)
                histo = _refreshHistograms.get(getQuotedName(column));
        }
        return histo;
    }


    /**
     * removeAllData
     *
     * @param columnName
     */
    void removeAllData(String columnName) {
        // Drops the column from all four caches under its double-quoted name; its modified flag is
        // kept.
        if (_serverHistograms != null)
            _serverHistograms.remove(getQuotedName(columnName));
        if (_serverDataPoints != null)
            _serverDataPoints.remove(getQuotedName(columnName));

        if (_refreshHistograms != null)
            _refreshHistograms.remove(getQuotedName(columnName));
        if (_refreshDataPoints != null)
            _refreshDataPoints.remove(getQuotedName(columnName));
    }

    /**
     * "AGE" stays as it is and AGE becomes "AGE"; every cache key in this class uses this form.
     */
    public static String getQuotedName(String name) {
        if (StringUtils.isDoubleQuotedString(name))
            return name;
        else
            return StringUtils.addDoubleQuotes(name);
    }

    /**
     * Returns null when there is no table model, to let the receiver handle
     * the case of no value.
     */
    public Object getMissingValuesDefaultReplacementValue(TransformationSourceAttribute tsa) {
        // defer to the TableModel
        if (_tableModel == null)
            return null;
        return _tableModel.getMissingValuesReplacementValue(tsa);
    }

    public Double getStd(TransformationSourceAttribute tsa) {
        // defer to the TableModel
        if (_tableModel == null)
            return null;
        return _tableModel.getStd(tsa);
    }

    /**
     * getAvg
     *
     * The average can be a number, a date or a timestamp.
     *
     * @param tsa
     * @return the average, or null when there is no table model
     */
    public Object getAvg(TransformationSourceAttribute tsa) {
        // defer to the TableModel
        if (_tableModel == null)
            return null;
        return _tableModel.getAvg(tsa);
    }

    public Double getMin(String column) {
        // defer to the TableModel
        if (_tableModel == null)
            return null;
        return _tableModel.getMin(column);
    }

    public Double getMax(String column) {
        // defer to the TableModel
        if (_tableModel == null)
            return null;
        return _tableModel.getMax(column);
    }

    private Color[] generateColors(int number) {
        // The palette size is 10 + 2 × 10 = 30; larger requests get a computed colour grid.
        if (number > _RESERVED_COLORS.length + 2 * _EXTRA_COLORS[0].length)
            return generateRandomColors(number);
        Color[] colors = new Color[number];
        // Example: 14 colours are the ten reserved ones followed by the first four of the first
        // extra row.
        if (number <= _RESERVED_COLORS.length) {
            System.arraycopy(_RESERVED_COLORS, 0, colors, 0, number);
        } else {
            System.arraycopy(_RESERVED_COLORS, 0, colors, 0,
                             _RESERVED_COLORS.length);
            int currentIndex = _RESERVED_COLORS.length;
            // Up to nine extra colours come from the first row alone. From 20 on, the whole first
            // row is copied and the rest comes from the second row, so 25 takes ten reserved
            // colours, ten from row one and five from row two.
            if (number - currentIndex < _EXTRA_COLORS[0].length)
                System.arraycopy(_EXTRA_COLORS[0], 0, colors, currentIndex,
                                 number - currentIndex);
            else {
                System.arraycopy(_EXTRA_COLORS[0], 0, colors, currentIndex,
                                 _EXTRA_COLORS[0].length);
                currentIndex += _EXTRA_COLORS[0].length;
                System.arraycopy(_EXTRA_COLORS[1], 0, colors, currentIndex,
                                 number - currentIndex);
            }
        }
        return colors;
    }

    private Color[] generateRandomColors(int number) {
        Color[] colors = new Color[number];
        // Finds the smallest grid size, starting from three, whose cube reaches number; 40 colours
        // give part 4 because 27 < 40 ≤ 64.
        int part = 2;
        do {
            part++;
        } while (Math.pow(part, 3) < number);
        // Integer step between channel levels: 255 / 4 = 63, so red and blue take 255, 192, 129,
        // 66 and 3 and green takes 0 to 252, a grid of 125 colours.
        int step = 255 / part;
        int counter = 0;
        // Red and blue run downward and green upward, filling the array in this nested order until
        // the requested count is reached.
        for (int r = 255; r >= 0; r -= step)
            for (int g = 0; g <= 255; g += step)
                for (int b = 255; b >= 0; b -= step) {
                    colors[counter++] = new Color(r, g, b);
                    if (counter == number - 1)
                        return colors;
                }
        return colors;
    }

    private static String getStackedSQL(TransformationNode transformationNode) {
        // The parent node must be a DataProvider, which only the assertion checks; its input SQL
        // is the data source for bins and distinct values.
        AbstractNode parentNode = transformationNode.findParentNode();
        assert parentNode instanceof DataProvider;
        return ((DataProvider)parentNode).getInputSQL();
    }

  // Map column name to distinct values, cached after the first lookup
  private Map<String, List<String>> distinctValues =
      new HashMap<String, List<String>>();

  /**
   * Binning method codes sent to GENERATE_DEFAULT_BINS.
   */
  private static String EQWIDTH = "EQWIDTH";

  private static String QTILE = "QTILE";
  private static String TOPN = "TOPN";

    /**
     * Localized labels: UNBOUNDED names the open end of a range label, and NO_LOWER_BOUND is the
     * lower-bound value of the first bin.
     */
    static String UNBOUNDED =
        XformDialogsLrb.get("CUSTOM_BINNING_PANEL_UNBOUNDED");
    static String NO_LOWER_BOUND =
        XformDialogsLrb.get("CUSTOM_BINNING_PANEL_NO_LOWER_BOUND");

    /**
     * SQL collection type names used for array descriptors, typed NULL arrays and out-parameter
     * registration.
     */
    private static final String ODMR_OBJECT_NAMES = "ODMR_OBJECT_NAMES";
    private static final String ODMR_OBJECT_IDS = "ODMR_OBJECT_IDS";
    private static final String ODMR_OBJECT_VALUES = "ODMR_OBJECT_VALUES";
    /**
     * One return marker plus 95 argument markers. refreshStatistics binds exactly that many, in a
     * fixed group order, so adding or removing a group argument means changing both this string
     * and the binding code.
     */
    private static String xformToSql =
        "{? = call ODMR_UTIL.CLIENT_TRANSFORM(?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?,?,?,?,?," +
        "?,?,?,?,?,?)}";


  /**
   * Stores a copy, so later changes to the caller's list are not seen here.
   */
  public void setDistinctValues(String column, List<String> values) {
    distinctValues.remove(column);
    distinctValues.put(column, new ArrayList<String>(values));
  }

  /**
   * A result loaded from the database is cached even when the query failed and returned an empty
   * list, so the column is not queried again until setDistinctValues replaces the entry.
   */
  public List<String> getDistinctValues(String column) {
    // A column that is not yet cached is loaded from the database on its first request.
    if (!distinctValues.containsKey(column)) {
      List<String> onDemandValues = getDistinctValuesFromDB(column);
      distinctValues.put(column, onDemandValues);
      return onDemandValues;
    } else {
      return distinctValues.get(column);
    }
  }

    /**
     * DATE and the plain and local-time-zone timestamp types get locally computed equal-width
     * bins, a timestamp with time zone gets bins from its own procedure, and every other type goes
     * to GENERATE_DEFAULT_BINS. An exception inside the database step of any path ends in an empty
     * vector.
     */
    public Vector<NameValuePair> generateDefaultBins(String name,
                                                      String outputDataType,
                                                      TransformationType.Binning binning) throws Exception  {
        if (outputDataType.equals("DATE") || DatabaseMetadataUtils.isTimestamp(outputDataType) ||
            DatabaseMetadataUtils.isTimestampWithLocalTimeZone(outputDataType))
            return _generateDefaultDateBins(_context, _transformationNode, name, binning, false);
        else if (DatabaseMetadataUtils.isTimestampWithTimeZone(outputDataType))
            return _generateDefaultDateBins(_context, _transformationNode, name, binning, true);
        else
            return _generateDefaultBins(_context, _transformationNode, name, outputDataType, binning);
    }

    private static Vector<NameValuePair> _generateDefaultBins(Context context, TransformationNode transformationNode,
                                                                String name,
                                                       String outputDataType,
                                                       TransformationType.Binning binning) throws Exception{
    // Asks the bin procedure for bin edges or top values of one column of the parent's input SQL
    // and turns them into labelled NameValuePair bins; a TopN result also ends with a special
    // entry listing all distinct values.
    Vector<NameValuePair> list = new Vector<NameValuePair>();
    // No input SQL means there is nothing to bin, so an empty vector is returned.
    String stackedSQL = getStackedSQL(transformationNode);
    if (stackedSQL == null)
      return list;

        boolean bAuto = false;
        BigInteger binCount = null;
        BinLabels binLabels = null;
        String binningValue;
        // The first binning kind that is set decides the method code, checked in this order; when
        // none of the equal-width or quantile kinds is present, the binning is treated as TopN.
        if (null != binning.getEqualWidth()) {
            //numeric case
            binningValue = EQWIDTH;
            // Auto is 1 when an auto generation element exists; TopN never sets it.
            bAuto = null != binning.getEqualWidth().getBinGeneration().getAuto() ? true : false;
            binCount = binning.getEqualWidth().getBinCount();
            binLabels = binning.getEqualWidth().getBinLabels();
        } else if (null != binning.getDateEqualWidth()) {
            //date case
            binningValue = EQWIDTH;
            bAuto =  null != binning.getDateEqualWidth().getBinGeneration().getAuto() ? true : false;
            binCount = binning.getDateEqualWidth().getBinCount();
            binLabels = binning.getDateEqualWidth().getBinLabels();
        } else if (null != binning.getTimestampEqualWidth()) {
            //Timestamp  case
            binningValue = EQWIDTH;
            bAuto =  null != binning.getTimestampEqualWidth().getBinGeneration().getAuto() ? true : false;
            binCount = binning.getTimestampEqualWidth().getBinCount();
            binLabels = binning.getTimestampEqualWidth().getBinLabels();
        } else if (null != binning.getQuantile()) {
            //numeric case/Quantile
            binningValue = QTILE;
            bAuto =  null != binning.getQuantile().getBinGeneration().getAuto() ? true : false;
            binCount = binning.getQuantile().getBinCount();
            binLabels = binning.getQuantile().getBinLabels();
        } else {
            //category Case
            binningValue = TOPN;
            binCount = binning.getTopN().getBinCount();
        }

    // the two open-ended edge bins are not part of the requested count, except for TopN
    int nBins = 0;

    // Example: a bin count of 10 sends 8 for EQWIDTH or QTILE and 10 for TOPN, and a missing count
    // sends 0. The == comparison holds because binningValue is assigned the TOPN constant itself.
    if (binCount != null) {
        nBins = (binningValue == TOPN ? binCount.intValue() : binCount.intValue() - 2);
    }

    boolean isSeq = false;

    // Number-sequence labels name bins by number instead of by their range text.
    if (binLabels != null) {
        isSeq = (null != binLabels.getNumberSequence() ? true : false);
    }

    Connection con = null;

    OracleCallableStatement csmt = null;
    try {
        con = Connections.getUniqueConnection(context);
        ConnectionFolder.setConnectionAlterSessionFixes(con);

        // Descriptors are looked up in the database by type name; they are needed both to build
        // the input arrays and to read the results.
        ArrayDescriptor nameArrayDescriptor =
            ArrayDescriptor.createDescriptor(ODMR_OBJECT_NAMES, con);
        ArrayDescriptor idArrayDescriptor =
            ArrayDescriptor.createDescriptor(ODMR_OBJECT_IDS, con);
        ArrayDescriptor nameValueArrayDescriptor =
            ArrayDescriptor.createDescriptor(ODMR_OBJECT_VALUES, con);

        // Five empty arrays fill the in/out positions 2 to 6; the procedure's output replaces
        // them.
        ARRAY _categoricalNames =
            new ARRAY(nameArrayDescriptor, con, new String[] { });
        ARRAY _numericalNames =
            new ARRAY(idArrayDescriptor, con, new String[] { });
        ARRAY _categoricalBins =
            new ARRAY(nameValueArrayDescriptor, con, new String[] { });
        ARRAY _numericBins =
            new ARRAY(nameValueArrayDescriptor, con, new String[] { });
        ARRAY _dateBins = new ARRAY(nameValueArrayDescriptor, con, new String[] { });

        // The column name is sent double-quoted whether or not the caller quoted it.
        String attrName = name;
        //always quoted name
        if (!StringUtils.isDoubleQuotedString(attrName))
            attrName = StringUtils.addDoubleQuotes(attrName);

        // Eleven markers: the input SQL, five in/out arrays, the column name, the output data
        // type, the method code, the auto flag and the bin count.
        csmt =
(OracleCallableStatement)con.prepareCall("{call ODMR_UTIL.GENERATE_DEFAULT_BINS(?,?,?,?,?,?,?,?,?"
                                         + ",?,?)}");
        int parmIndex = 1;
        // First register all INPUT parameters
        csmt.setCharacterStream(parmIndex++, new StringReader(stackedSQL), stackedSQL.length());
        // The SQL goes first as a character stream; the remaining inputs follow at positions 2 to
        // 11 in the order of the call.
        csmt.setArray(parmIndex++, _categoricalNames);
        csmt.setArray(parmIndex++, _numericalNames);
        csmt.setArray(parmIndex++, _categoricalBins);
        csmt.setArray(parmIndex++, _numericBins);
        csmt.setArray(parmIndex++, _dateBins);
        csmt.setString(parmIndex++, attrName);
        csmt.setString(parmIndex++, outputDataType);
        csmt.setString(parmIndex++, binningValue);
        csmt.setInt(parmIndex++, bAuto ? 1 : 0);
        csmt.setInt(parmIndex++, nBins);

        //  Register the type of the return value
        parmIndex = 2;
        // Positions 2 to 6 are also registered as outputs, matching the arrays set above, so the
        // index is rewound to 2.
        csmt.registerOutParameter(parmIndex++, OracleTypes.ARRAY,
                                  ODMR_OBJECT_NAMES);
        csmt.registerOutParameter(parmIndex++, OracleTypes.ARRAY,
                                  ODMR_OBJECT_IDS);
        csmt.registerOutParameter(parmIndex++, OracleTypes.ARRAY,
                                  ODMR_OBJECT_VALUES);
        csmt.registerOutParameter(parmIndex++, OracleTypes.ARRAY,
                                  ODMR_OBJECT_VALUES);
        csmt.registerOutParameter(parmIndex++, OracleTypes.ARRAY,
                                  ODMR_OBJECT_VALUES);

        // execute and retrieve the result set
        csmt.execute();
        // Outputs are read back from positions 2 to 6 in order; the casts expect strings at
        // positions 2, 4, 5 and 6 and numbers at position 3.
        int arrayIndex = 2;

        ARRAY array = null;
        array = csmt.getARRAY(arrayIndex++);
        String[] binsCategoricalNames =
            (String[])array.getArray();

        ARRAY arrayName = csmt.getARRAY(arrayIndex++);
        // Position 3 holds the numeric bin edges used for range bins below.
        BigDecimal[] binsCategoricalIds =
            (BigDecimal[])arrayName.getArray();

        arrayName = csmt.getARRAY(arrayIndex++);
        // Position 4 holds the values used as TopN bins.
        String[] binNumericalNames =
            (String[])arrayName.getArray();

        arrayName = csmt.getARRAY(arrayIndex++);
        // Position 5 holds the bin numbers used as sequence labels.
        String[] binDateIds =
            (String[])arrayName.getArray();

        arrayName = csmt.getARRAY(arrayIndex++);
        // Position 6 holds the distinct values appended to TopN results.
        String[] distinctValues =
            (String[])arrayName.getArray();
        String[] binNumbers = binDateIds;

            // When the first bin number is null, the numbers are rebuilt shifted by one with an
            // extra slot at the end. Example: [null, "1", "2", "3"] becomes ["1", "2", "3", "4",
            // "5"]; a non-numeric entry is copied unchanged.
            if (binDateIds != null && binDateIds.length > 0 &&
                binDateIds[0] == null) {

                binNumbers = new String[binDateIds.length + 1];
                binNumbers[0] = "1";
                int index = 0;
                for (int i = 1; i < binDateIds.length; i++)
                {
                    index ++;
                    try {
                    binNumbers[index] =
                            String.valueOf(Integer.valueOf(binDateIds[i]).intValue() +
                                           1);
                        }
                    catch (NumberFormatException e) {
                    binNumbers[index] = binDateIds[i];
                    }
                }
                binNumbers[index + 1] =
                        String.valueOf(Integer.valueOf(binNumbers[index]).intValue() +
                                       1);
            }

            if (binningValue.equals(TOPN)) {

                // Guards against one trimmed value producing two bins.
                Map<String, NameValuePair> existingBinsMap =
                    new HashMap<String, NameValuePair>();

                // bins are keyed by the trimmed value and keep the raw value
                for (int i = 0; i < binNumericalNames.length; i++) {
                    // Each value keeps its raw text as the bin's member while its trimmed text is
                    // the bin name; null, empty and all-blank values all map to one localized null
                    // bin. Example: "A ", " A" and null give bin "A" holding "A " with id 0 and a
                    // null bin with id 2, since " A" is a duplicate.
                    String nameLabel = binNumericalNames[i];
                    String bin0 = binNumericalNames[i];
                    if (bin0 != null && !bin0.isEmpty()) {
                        bin0 = binNumericalNames[i].trim();
                        if (bin0.isEmpty()) {
                            bin0 = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
                            nameLabel = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
                        }
                    } else {
                        bin0 = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
                        nameLabel = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
                    }
                    //remove existing elements
                    if (null == existingBinsMap.get(bin0)) {
                        // The bin id is the index of the value's first occurrence.
                        List<String> list0 =
                            new ArrayList<String>();
                        list0.add(nameLabel);
                        NameValuePair binPair = new NameValuePair(bin0, list0, i);

                        list.add(binPair);
                        existingBinsMap.put(bin0, binPair);
                    }
                }

            } else {
                // Add bins
                int j = 0;
                // Non-TopN: n edges give one open lower bin, n − 1 inner bins and one open upper
                // bin. Example: edges 0, 10 and 20 give "UNBOUNDED - 0", "0 - 10", "10 - 20" and
                // "20 - UNBOUNDED" with ids 0 to 3 and lower bounds NO_LOWER_BOUND, 0, 10 and 20.
                for (int i = 0; i < binsCategoricalIds.length - 1; i++) {

                    NameValuePair bin = null;
                    // A null edge prints as "0" in the first label only.
                    String FirstValue = null !=
                            binsCategoricalIds[i] ? binsCategoricalIds[i].toString() :
                            "0";

                    // The open lower bin is added only on the first pass, so a single edge yields
                    // no lower bin.
                    if (i == 0) {
                        if (isSeq == true)
                            bin =
                                    new NameValuePair(binNumbers[j], NO_LOWER_BOUND,
                                                      j);
                        else
                        bin =
                                new NameValuePair(UNBOUNDED + " - " + FirstValue,
                                                      NO_LOWER_BOUND, j);
                        j++;
                        list.add(bin);
                    }

                    // Range labels join two neighbouring edges; sequence labels take the bin
                    // number at the same position j.
                    if (isSeq == false)
                        bin =
                                new NameValuePair(binsCategoricalIds[i] + " - " +
                                                  binsCategoricalIds[i + 1],
                                                  binsCategoricalIds[i].toString(),
                                                  j);
                    else
                    bin =
                            new NameValuePair(binNumbers[j], binsCategoricalIds[i].toString(),
                                                  j);
                    j++;

                    list.add(bin);

                }

                // add last bin
                NameValuePair bin = null;
                // An empty edge list gives no bins at all; a single edge 5 gives only "5 -
                // UNBOUNDED" with id 0.
                String lastValue =
                    null != binsCategoricalIds && binsCategoricalIds.length > 0 ?
                    binsCategoricalIds[binsCategoricalIds.length - 1] + "" :
                    null;
                if (lastValue != null) {
                    if (isSeq == false)
                        bin =
                                new NameValuePair(lastValue + " - " + UNBOUNDED,
                                                  lastValue, j);
                    else
                    bin =
                            new NameValuePair(binNumbers[j], lastValue, j);

                    list.add(bin);
                }

            }

            // For TopN, a non-empty result gets one final entry named LIST_OF_DISTINCT_VALUES
            // holding every distinct value, with null or empty values shown as the localized null
            // label, so the last element is not a bin.
            if (binningValue.equals(TOPN)) {

                if (list != null && !list.isEmpty()) {

                    List<String> dValues = new ArrayList<String>();
                    for (int i = 0; i < distinctValues.length; i++) {
                        String bin00 = distinctValues[i];
                        if (bin00 == null || bin00.isEmpty()) {
                            bin00 = XformDialogsLrb.get("TRANSFORM_NULL_VALUE");
                        }
                        dValues.add(bin00);
                    }

                    NameValuePair binPair =
                        new NameValuePair(TransformationStatisticsState.LIST_OF_DISTINCT_VALUES,
                                          dValues);
                    list.add(binPair);
                }
            }
        } catch (Exception e) {
            // On failure the stack trace is printed, an error dialog is shown over the IDE main
            // window, and the partly built list is emptied, so callers see an empty vector.
            e.printStackTrace();
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, WorkflowDialogLrb.get("UNEXPECTED_ERROR_TITLE"),
                                    WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"));
            list.clear();
        } finally {
            // Exceptions thrown while closing here are not caught and reach the caller.
            if (null != csmt) {
                csmt.close();
            }
            if (null != con) {
                con.close();
            }
        }
        return list;
    }

    /**
     * Name of the trailing TopN entry that carries all distinct values.
     */
    static String LIST_OF_DISTINCT_VALUES = "LIST_OF_DISTINCT_VALUES";

  /**
   * The column and the parent SQL are inserted as text.
   */
  private static String sql_distincts = "SELECT DISTINCT <column_name> from (<table_name>)";
  /**
   * Appended after the parent's own WITH views: it unpivots the one column into name and value
   * rows, keeps distinct values, and returns each column's minimum and maximum cast to TIMESTAMP
   * as min_value and max_value.
   */
  private static String queryDateTemplate_no_with =
  "  <stacked_sql_view>,    ALL_DATA_VIEW as (      select * from(        select \"Attribute Name\", \"Attribute Value\"        from         (select \"Attribute Name\", \"Attribute Value\"         FROM  (select <column> from (<table_name>))             UNPIVOT INCLUDE NULLS (               \"Attribute Value\"                FOR \"Attribute Name\" IN ( <column> ))          group by (\"Attribute Name\", \"Attribute Value\") ) ) ),    STATS_VIEW as (     select \"Attribute Name\", CAST(MAX(\"Attribute Value\") AS TIMESTAMP) max_value,                                CAST(MIN(\"Attribute Value\") AS TIMESTAMP) min_value     from ALL_DATA_VIEW     group by (\"Attribute Name\") )     select        \"Attribute Name\" ATTRIBUTE_NAME, min_value, max_value from STATS_VIEW";

  /**
   * The same query with its own WITH, used when the parent SQL has no WITH clause and can be
   * wrapped as a subquery.
   */
  private static String queryDateTemplate =
  "WITH    ALL_DATA_VIEW as (      select * from(        select \"Attribute Name\", \"Attribute Value\"        from         (select \"Attribute Name\", \"Attribute Value\"         FROM  (select <column> from (<table_name>))             UNPIVOT INCLUDE NULLS (               \"Attribute Value\"                FOR \"Attribute Name\" IN ( <column> ))          group by (\"Attribute Name\", \"Attribute Value\") ) ) ),    STATS_VIEW as (     select \"Attribute Name\", CAST(MAX(\"Attribute Value\") AS TIMESTAMP) max_value,                                CAST(MIN(\"Attribute Value\") AS TIMESTAMP) min_value     from ALL_DATA_VIEW     group by (\"Attribute Name\") )     select        \"Attribute Name\" ATTRIBUTE_NAME, min_value, max_value from STATS_VIEW";


    private static String removeWithClause(String stackedSQL0, String column, int bin_number) {
    if (stackedSQL0.indexOf("WITH") == -1)
    {
        String sql =
            StringUtils.getReplacedString(queryDateTemplate, "<column>",
                                          column);
        sql =
                StringUtils.getReplacedString(sql, "<bin_number>", String.valueOf(bin_number));
        sql =
                StringUtils.getReplacedString(sql, "<table_name>", stackedSQL0);
        return sql;
    }
    else
    {
        // split the stacked SQL into its WITH views and the name of the final view
        int startIndex = stackedSQL0.indexOf("*/");
        int endIndex = stackedSQL0.indexOf(" as ");
        if (endIndex == -1)
            endIndex = stackedSQL0.indexOf(" AS ");

        // The view name is taken exactly as cut, including any surrounding spaces, and is placed
        // in the FROM clause of the template.
        String table_name = stackedSQL0.substring(startIndex + 2, endIndex);

        int        endIndexEnd = stackedSQL0.indexOf("/* END OF SQL FOR NODE:");
        String stackedSQLView = stackedSQL0.substring(0, endIndexEnd);
        String sql =
            StringUtils.getReplacedString(queryDateTemplate_no_with, "<column>",
                                          column);
        sql =
                StringUtils.getReplacedString(sql, "<bin_number>", String.valueOf(bin_number));
        sql =
                StringUtils.getReplacedString(sql, "<stacked_sql_view>", stackedSQLView);
        sql =
                StringUtils.getReplacedString(sql, "<table_name>", table_name);
        return sql;
    }
    }

    private static Vector<NameValuePair> _generateDefaultDateBins(Context context, TransformationNode transformationNode,
                                                                String name,
                                                       TransformationType.Binning binning, boolean TZ) throws Exception{
        // Time-zone timestamps are handled by _generateDefaultTZBins instead.
        if (TZ)
            return _generateDefaultTZBins(context, transformationNode, name, binning);
    Vector<NameValuePair> list = new Vector<NameValuePair>();
    String stackedSQL = getStackedSQL(transformationNode);
    if (stackedSQL == null)
      return list;

    boolean bAuto = false;
    BigInteger binCount = null;
    BinLabels binLabels = null;
    boolean isSequence = false;
    // Only date equal-width binning is handled here; any other kind returns an empty vector.
    if (null != binning.getDateEqualWidth()) {
        bAuto =  null != binning.getDateEqualWidth().getBinGeneration().getAuto() ? true : false;
        binCount = binning.getDateEqualWidth().getBinCount();
        binLabels = binning.getDateEqualWidth().getBinLabels();
    } else
        return list;
    
    // the two open-ended edge bins are not part of the requested count
    int nBins = 0;

    // Same edge-bin adjustment as the procedure path: a count of 7 asks for 5 inner bins.
    if (binCount != null) {
        nBins = binCount.intValue() - 2;
    }

    boolean isSeq = false;

    if (binLabels != null) {
        isSeq = (null != binLabels.getNumberSequence() ? true : false);
    }

    Connection con = null;

    OraclePreparedStatement csmt = null;
    try {
        con = Connections.getUniqueConnection(context);
        ConnectionFolder.setConnectionAlterSessionFixes(con);

        String attrName = name;
        //always quoted name
        if (!StringUtils.isDoubleQuotedString(attrName))
            attrName = StringUtils.addDoubleQuotes(attrName);


            // Min/max query for this one column over the parent SQL.
            String queryString = removeWithClause(stackedSQL, attrName, nBins);
        String boundName = NO_LOWER_BOUND;
        csmt = (OraclePreparedStatement)con.prepareStatement(queryString);
        OracleResultSet rs = (OracleResultSet)csmt.executeQuery();
        SimpleDateFormat shortSimpleFormat = null;
            Date startDate = null;
            Date endDate = null;
            long interval = 0;


            // Only the first row is read. Example: with start S, end S + 1000 ms and 5 inner bins,
            // the interval is 200 ms. A count of 2 gives 0 inner bins, the division throws
            // ArithmeticException and the catch returns an empty vector; a query with no row
            // leaves the format null and ends the same way.
            if (rs.next()) {
                startDate = rs.getTimestamp("min_value");
                endDate = rs.getTimestamp("max_value");

                long gettime = endDate.getTime() - startDate.getTime();
                interval = gettime/nBins;

                shortSimpleFormat =
                        TimeUtils.getShortSimpleDateFormat();
            }
            // The first label edge is the start date in the short date format.
            StringBuffer stringBuffer1 = shortSimpleFormat.format(startDate, new StringBuffer(), new FieldPosition(0));
            NameValuePair bin = null;

            // Ids start at 1 here, while the procedure-based bins of _generateDefaultBins start at
            // 0.
            Integer counter = Integer.valueOf(1);
            String prevDate = counter.toString();

            if (isSeq == false)
                bin =
                        new NameValuePair(UNBOUNDED + " - " + stringBuffer1.toString(),
                                          NO_LOWER_BOUND, counter.intValue());
            else
                bin =
                        new NameValuePair(prevDate, NO_LOWER_BOUND, counter.intValue());
            prevDate = stringBuffer1.toString();
            list.add(bin);

            // Inner bin i runs from the previous edge to start + interval × (i + 1); with the
            // numbers above, the edges fall at S + 200, S + 400 and so on up to S + 1000 ms, with
            // ids 2 to 6.
            for (int i = 0; i < nBins; i++) {
                counter = Integer.valueOf(counter.intValue() + 1);
                String counterLabel = counter.toString();

                stringBuffer1 = shortSimpleFormat.format(new Date(startDate.getTime()
                                                                  + interval *
                                                                  (i + 1)), new StringBuffer(), new FieldPosition(0));

            if (isSeq == false)
                bin =
                        new NameValuePair(prevDate + " - " + stringBuffer1.toString(),
                                          prevDate, counter.intValue());
            else
                bin =
                        new NameValuePair(counterLabel, prevDate, counter.intValue());
            prevDate = stringBuffer1.toString();
            list.add(bin);
            }
            // The open upper bin starts at the last edge; both label styles give it id nBins + 2,
            // since the list then holds nBins + 1 bins.
            if (list != null && !list.isEmpty()) {
                if (isSeq == false) {
                    bin =
                            new NameValuePair(prevDate + " - " + UNBOUNDED,
                                              prevDate, list.size() + 1);
                } else {
                    counter = Integer.valueOf(counter.intValue() + 1);
                    bin =
                            new NameValuePair(counter.toString(), prevDate, counter.intValue());
                }
                list.add(bin);
            }

    } catch (Exception e) {
        // Errors are printed and give an empty vector; no dialog is shown on this path.
        e.printStackTrace();
        list.clear();
    } finally {
        if (null != csmt) {
            csmt.close();
        }
        if (null != con) {
            con.close();
        }
    }
    return list;
  }

    /**
     * Reads the bin bounds from the table the procedure names, parsing each text in day.month.year
     * hh24:mi:ss tzh:tzm form and printing it year first with its offset.
     */
    private static String queryDateTimestampTZTemplate =
        "select to_char(to_timestamp_tz(lower_bound,'dd.mm.yyyy hh24:mi:ss tzh:tzm'),'YYYY-MM-DD HH24:MI:SS TZH:TZM') lower_bound," +
        "to_char(to_timestamp_tz(upper_bound,'dd.mm.yyyy hh24:mi:ss tzh:tzm'),'YYYY-MM-DD HH24:MI:SS TZH:TZM')" +
        " upper_bound from <table_name>";

    /**
     * Gets timestamp-with-time-zone bins from GENERATE_DEFAULT_TS_TZ_BINS, which returns the name
     * of a table of bounds, then wraps the rows in open bins at both ends.
     */
    private static Vector<NameValuePair> _generateDefaultTZBins(Context context, TransformationNode transformationNode,
                                                                String name,
                                                       TransformationType.Binning binning) throws Exception{
    Vector<NameValuePair> list = new Vector<NameValuePair>();
    String stackedSQL = getStackedSQL(transformationNode);
    if (stackedSQL == null)
      return list;

    boolean bAuto = false;
    BigInteger binCount = null;
    BinLabels binLabels = null;
    boolean isSequence = false;
    // Only timestamp equal-width binning is handled here; any other kind returns an empty vector.
    if (null != binning.getTimestampEqualWidth()) {
        bAuto =  null != binning.getTimestampEqualWidth().getBinGeneration().getAuto() ? true : false;
        binCount = binning.getTimestampEqualWidth().getBinCount();
        binLabels = binning.getTimestampEqualWidth().getBinLabels();
    } else
        return list;

    // the two open-ended edge bins are not part of the requested count
    int nBins = 0;

    if (binCount != null) {
        nBins = binCount.intValue() - 2;
    }

    boolean isSeq = false;

    if (binLabels != null) {
        isSeq = (null != binLabels.getNumberSequence() ? true : false);
    }

    Connection con = null;

    OraclePreparedStatement csmt = null;
    CallableStatement callable = null;
    try {
        con = Connections.getUniqueConnection(context);
        ConnectionFolder.setConnectionAlterSessionFixes(con);

        String attrName = name;
        //always quoted name
        if (!StringUtils.isDoubleQuotedString(attrName))
            attrName = StringUtils.addDoubleQuotes(attrName);

            // Create a CallableStatement object.

            callable = con.prepareCall("{ ? = call ODMR_UTIL.GENERATE_DEFAULT_TS_TZ_BINS(?,?,?)}");

            // Register the return parameter: the name of the table holding the bin bounds.

            int parmIndex = 1;
            // Position 1 returns the table name as VARCHAR; positions 2 to 4 carry the parent SQL,
            // the quoted column name and the inner bin count.
            callable.registerOutParameter(parmIndex++, java.sql.Types.VARCHAR);

            callable.setCharacterStream(parmIndex++, new StringReader(stackedSQL), stackedSQL.length());
            callable.setString(parmIndex++, attrName);
            callable.setInt(parmIndex++, nBins);
            callable.execute();


            // The callable is closed at once and set to null so the finally block does not close
            // it again.
            String tableName = callable.getString(1);
        callable.close();
            callable = null;


        // The table name is put into the text exactly as returned.
        String queryString = queryDateTimestampTZTemplate.replace("<table_name>", tableName);
        csmt = (OraclePreparedStatement)con.prepareStatement(queryString);
        OracleResultSet rs = (OracleResultSet)csmt.executeQuery();
        String boundName = NO_LOWER_BOUND;
        int counter = 1;
        Integer currentCounter = Integer.valueOf(counter);
        String prevUpperBound = null;

        NameValuePair bin = null;

            // The query has no ORDER BY, so bins follow the order in which rows come back. Example
            // with three rows: the open lower bin gets id 1, the rows get ids 2, 3 and 4, and the
            // open upper bin gets id 5, starting at the last row's upper bound.
            while (rs.next()) {

                String lowerBound = rs.getString("lower_bound");
                String upperBound = rs.getString("upper_bound");
                if (isSeq == false) {
                    // The open lower bin is added before the first row's bin and ends at that
                    // row's lower bound.
                    if (currentCounter.intValue() == 1) {
                        bin =
                                new NameValuePair(UNBOUNDED + " - " + lowerBound,
                                                  NO_LOWER_BOUND, currentCounter.intValue());
                        currentCounter = Integer.valueOf(currentCounter.intValue() +
                                                         1);
                        list.add(bin);
                    }
                    bin =
                            new NameValuePair(lowerBound + " - " + upperBound,
                                                      lowerBound, currentCounter.intValue());
                } else {
                    if (currentCounter.intValue() == 1) {
                        bin =
                                new NameValuePair(currentCounter.toString(), NO_LOWER_BOUND,
                                                  currentCounter.intValue());
                        currentCounter = Integer.valueOf(currentCounter.intValue() +
                                                         1);
                        list.add(bin);
                    }
                    bin =
                            new NameValuePair(currentCounter.toString(), lowerBound,
                                              currentCounter.intValue());
                }
                currentCounter = Integer.valueOf(currentCounter.intValue() + 1);
                prevUpperBound = upperBound;
                list.add(bin);
            }
            // No rows means no bins at all, not even open ones.
            if (!list.isEmpty()) {
                if (isSeq == false) {
                    bin =
                            new NameValuePair(prevUpperBound + " - " + UNBOUNDED, prevUpperBound,
                                              currentCounter.intValue());
                } else {
                    bin =
                            new NameValuePair(currentCounter.toString(), prevUpperBound,
                                              currentCounter.intValue());
                }
                list.add(bin);
            }

    } catch (Exception e) {
        // Errors give an empty vector.
        e.printStackTrace();
        list.clear();
    } finally {
        if (null != callable)
            callable.close();
        if (null != csmt) {
            csmt.close();
        }
        if (null != con) {
            con.close();
        }
    }
    return list;
  }

    /**
     * Starts a full refresh and returns true when any column is awaiting one; returns false at
     * once when none is. The table model must be loaded.
     */
    public boolean refreshAllStatistics( ) throws Exception {
        if (isUpToDate())
            return false;
        List<String> columnNames = null;
        List<String> dataTypes = null;
        try {
            // Collects source columns that have no transformation and no statistics yet, with
            // their data types in the same order; when there are none, the procedure receives NULL
            // arrays.
            for( TransformationSourceAttribute tsa : _transformationSourceAttributes ) {
                TransformationOutputAttribute mapTrans = findTransformedColumn(tsa.getName());
                if( null != mapTrans )
                    continue;
                    if (_tableModel.getDataProfileStatisticsData(tsa.getName()) != null)
                    continue; //already has stats
                if( columnNames == null ) {
                    columnNames = new ArrayList<String>();
                    dataTypes = new ArrayList<String>();
                }
                columnNames.add(tsa.getName());
                dataTypes.add(tsa.getDataType());
            }
        // All mappings are passed, but refreshStatistics sends only the modified ones; the
        // previous full refresh table is passed back and replaced by the returned name.
        _refreshStatsTable =
                    refreshStatistics(_context, columnNames, dataTypes, _transformedAttributes, _transformationNode,
                                      _refreshStatsTable, null);
        return true;
        } finally {
            // Cached refreshed results are dropped even on failure, so the next load reads the new
            // table and resets the modified flags.
            clearRefreshedResults();
        }
    }

    /**
     * Refreshes the statistics of a single modified column.
     *
     * @param colName transformed column name.
     */
    public void refreshSingleColumnStatistics(String colName) throws Exception {
        // Columns that were never edited are ignored.
        if (!isModified(colName))
            return;
        // A fresh attribute set meant to carry only this column's mapping, so the procedure
        // recomputes just this column.
        TransformedAttributes mapTransform = new TransformedAttributes();
        List targetSources = mapTransform.getMapTransformedSourceType();
        // Stops at the first mapping whose output name is colName.
        if (null != _transformedAttributes &&
            !_transformedAttributes.getMapTransformedSourceType().isEmpty())
            for (MapTransformedSource mapInput :
                 (List<MapTransformedSource>)_transformedAttributes.getMapTransformedSourceType()) {
                if (mapInput.getKey().getName().equals(colName)) {
                    targetSources.add(mapInput);
                    break;
                }
            }

        List<String> columnNames =
            null; //Array of Strings to pass to the object model
        List<String> dataTypes = null;
        for (TransformationSourceAttribute tsa : _transformationSourceAttributes) {
            TransformationOutputAttribute mapTrans = findTransformedColumn(tsa.getName());
            if (null != mapTrans)
                continue;
            // Unlike the other refresh methods, this one leaves custom data types out of the extra
            // columns.
            if (DatabaseMetadataUtils.isACustomDataType(_context, tsa.getDataType()))
                continue; // custom data types are skipped
            if (_tableModel.getDataProfileStatisticsData(tsa.getName()) != null)
                continue; //already has stats
            if( columnNames == null ) {
                columnNames = new ArrayList<String>();
                dataTypes = new ArrayList<String>();
            }
            columnNames.add(tsa.getName());
            dataTypes.add(tsa.getDataType());
        }
        String sampleTable;
        sampleTable = getServerStatisticalTable();
        // Without an input statistics table nothing is refreshed and the single-column table name
        // stays as it was. Modified flags are not touched here; updateRefreshedData resets them
        // after the results are read.
        if( sampleTable != null )
		_refreshSingleColumnStatsTable =
                    refreshStatistics(_context, columnNames, dataTypes, mapTransform, _transformationNode,
                                      _refreshSingleColumnStatsTable, sampleTable);
    }

    /**
      * Refreshes the statistics of the given columns that were modified.
      *
      * @param updatedColumns transformed column names.
      */
    public void refreshSelectedColumnsStatistics(List<String> updatedColumns) throws Exception {

        // Keeps only names currently in the modified map; the map serves as a set for the lookup
        // below.
        Map<String, String> mapUpdatedColumns = new HashMap<String, String>();
        for (String colName :
             updatedColumns) {
            if (!isModified(colName))
                continue;
            mapUpdatedColumns.put(colName, colName);
        }

        TransformedAttributes mapTransform = new TransformedAttributes();
        List targetSources = mapTransform.getMapTransformedSourceType();
        if (null != _transformedAttributes &&
            !_transformedAttributes.getMapTransformedSourceType().isEmpty())
            for (MapTransformedSource mapInput :
                 (List<MapTransformedSource>)_transformedAttributes.getMapTransformedSourceType()) {
                // Every mapping whose output name was kept is sent, in the node's mapping order.
                if (null != mapUpdatedColumns.get(mapInput.getKey().getName()))
                    targetSources.add(mapInput);
            }
        List<String> dataTypes = null;
        List<String> columnNames = null; // Array of Strings to pass to the object model
        for (TransformationSourceAttribute tsa : _transformationSourceAttributes) {
            TransformationOutputAttribute mapTrans =
                findTransformedColumn(tsa.getName());
            if (null != mapTrans)
                continue;
            if (_tableModel.getDataProfileStatisticsData(tsa.getName()) != null)
                continue; //already has stats
            if( columnNames == null ) {
                columnNames = new ArrayList<String>();
                dataTypes = new ArrayList<String>();
            }
            columnNames.add(tsa.getName());
            dataTypes.add(tsa.getDataType());
        }
        // Unlike the single-column refresh, this runs even when there is no input statistics
        // table, which is then sent as SQL NULL.
        String sampleTable = getServerStatisticalTable();
        _refreshSingleColumnStatsTable =
                    refreshStatistics(_context, columnNames, dataTypes, mapTransform, _transformationNode,
                                      _refreshSingleColumnStatsTable, sampleTable);
    }


    /**
     * Re-calculates the statistics of the modified transformations on the server.
     *
     * @param context
     * @param columnsNames untransformed columns without statistics
     * @param dataTypes data types of those columns
     * @param transformedAttributes transformations to apply
     * @param transformationNode
     * @param samplingTableNameInput previous refresh table, or null
     * @param serverStatTable input statistics table, or null
     * @return the name of the table holding the refreshed statistics
     */
    private static String refreshStatistics(Context context, List<String> columnsNames, List<String> dataTypes,
                                                    TransformedAttributes transformedAttributes,
                                                    TransformationNode transformationNode,
                                                    String samplingTableNameInput,
                                                    String serverStatTable) throws Exception {
        // Statistics are computed on the node's sample output table by default.
        String table_name =
            ((TransformationNodeType)transformationNode.getData()).getSampleSettings().getOutputTable().getName();
        assert (table_name != null);
        // If any of the extra columns cannot be selected from the sample table, or the table is
        // empty or the check fails, the parent's input SQL is used as a subquery instead.
        if (columnsNames != null && !columnsNames.isEmpty() &&
            !areColumnsPresentInSampleTable(context, table_name, columnsNames)) {
            AbstractNode pNode = transformationNode.findParentNode();
            if (pNode != null && pNode instanceof DataProvider) {
                DataProvider pNode2 = (DataProvider)pNode;
                if (null != pNode2.getInputSQL())
                    table_name = "(" + pNode2.getInputSQL() + ")";
            }
        }


        //get all target columnOriginData
        List<String> cBins = new ArrayList<String>(); //Categorical bins
        // Parallel lists grouped by transformation kind. Within a group, entry k of every list
        // describes the same item, and each list travels as its own array parameter, so the lists
        // of a group must grow together.
        List<String> categoricalBinSources = new ArrayList<String>();
        List<String> categoricalBinNames = new ArrayList<String>();
        List<Integer> categoricalIsOthers = new ArrayList<Integer>();
        List<String> BinValues = new ArrayList<String>();
        ArrayList<String> NumBins = new ArrayList<String>();
        ArrayList<String> NumBinSources = new ArrayList<String>();
        ArrayList<Integer> NumBinLabels = new ArrayList<Integer>();
        ArrayList<String> NumBinValues = new ArrayList<String>();
        ArrayList<Double> NumberFromValues = new ArrayList<Double>();
        ArrayList<String> dBins = new ArrayList<String>(); //Date Bins
        ArrayList<String> dateBinSources = new ArrayList<String>();
        ArrayList<Integer> dateBinLabels = new ArrayList<Integer>();
        ArrayList<String> dateBinValues = new ArrayList<String>();
        ArrayList<String> dateFromValues = new ArrayList<String>();
        ArrayList<String> tsBins = new ArrayList<String>(); //Timestamp Bins
        ArrayList<String> tsBinSources = new ArrayList<String>();
        ArrayList<Integer> tsBinLabels = new ArrayList<Integer>();
        ArrayList<String> tsBinValues = new ArrayList<String>();
        ArrayList<String> tsFromValues = new ArrayList<String>();
        ArrayList<String> ewBins = new ArrayList<String>(); //Equal Width Bins
        ArrayList<String> ewBinSources = new ArrayList<String>();
        ArrayList<String> ewDataTypes = new ArrayList<String>();
        ArrayList<Integer> ewBinCounts = new ArrayList<Integer>();
        ArrayList<Integer> ewAutos = new ArrayList<Integer>();
        ArrayList<Integer> ewManual = new ArrayList<Integer>();
        ArrayList<Integer> ewBinLabelSeqs = new ArrayList<Integer>();
        ArrayList<String> dtswBins = new ArrayList<String>(); //Date Equal Width Bins
        ArrayList<String> dtswBinSources = new ArrayList<String>();
        ArrayList<Integer> dtswBinCounts = new ArrayList<Integer>();
        ArrayList<Integer> dtswAutos = new ArrayList<Integer>();
        ArrayList<Integer> dtswManual = new ArrayList<Integer>();
        ArrayList<Integer> dtswBinLabelSeqs = new ArrayList<Integer>();
        ArrayList<String> tzdtswBins = new ArrayList<String>(); //Time Zone Date Equal Width Bins
        ArrayList<String> tzdtswBinSources = new ArrayList<String>();
        ArrayList<Integer> tzdtswBinCounts = new ArrayList<Integer>();
        ArrayList<Integer> tzdtswAutos = new ArrayList<Integer>();
        ArrayList<Integer> tzdtswManual = new ArrayList<Integer>();
        ArrayList<Integer> tzdtswBinLabelSeqs = new ArrayList<Integer>();
        ArrayList<String> qtBins = new ArrayList<String>(); //Quantile Bins
        ArrayList<String> qtBinSources = new ArrayList<String>();
        ArrayList<Integer> qtBinCounts = new ArrayList<Integer>();
        ArrayList<Integer> qtAutos = new ArrayList<Integer>();
        ArrayList<Integer> qtManual = new ArrayList<Integer>();
        ArrayList<Integer> qtBinLabelSeqs = new ArrayList<Integer>();
        ArrayList<String> topNBins = new ArrayList<String>(); //topN Top Bins
        ArrayList<String> topNBinSources = new ArrayList<String>();
        ArrayList<Integer> topNBinCounts = new ArrayList<Integer>();
        ArrayList<String> topNOther = new ArrayList<String>();
        ArrayList<String> topNStrBins = new ArrayList<String>(); //topN Top Bins for national character types
        ArrayList<String> topNStrBinSources = new ArrayList<String>();
        ArrayList<Integer> topNStrBinCounts = new ArrayList<Integer>();
        ArrayList<String> topNStrOther = new ArrayList<String>();
        ArrayList<String> mcColNames = new ArrayList<String>(); //Missing Values Categorical
        ArrayList<String> mcSources = new ArrayList<String>();
        ArrayList<String> mcDataTypes = new ArrayList<String>();
        ArrayList<String> mcStatReplaceWith = new ArrayList<String>();
        ArrayList<String> mcValReplaceWith = new ArrayList<String>();
        ArrayList<String> mnColNames = new ArrayList<String>(); //Missing Values Numeric
        ArrayList<String> mnSources = new ArrayList<String>();
        ArrayList<String> mnStatReplaceWith = new ArrayList<String>();
        ArrayList<Double> mnValReplaceWith = new ArrayList<Double>();
        ArrayList<String> mdColNames = new ArrayList<String>(); //Missing Values Date
        ArrayList<String> mdSources = new ArrayList<String>();
        ArrayList<String> mdStatReplaceWith = new ArrayList<String>();
        ArrayList<String> mdValReplaceWith = new ArrayList<String>();
        ArrayList<String> mztdColNames = new ArrayList<String>(); //Missing Values Time Zone Date
        ArrayList<String> mztdSources = new ArrayList<String>();
        ArrayList<String> mztdStatReplaceWith = new ArrayList<String>();
        ArrayList<String> mztdValReplaceWith = new ArrayList<String>();
        ArrayList<String> oColNames = new ArrayList<String>(); //Outliers
        ArrayList<String> oSources = new ArrayList<String>();
        ArrayList<String> oMethod = new ArrayList<String>();
        ArrayList<String> oReplaceWith = new ArrayList<String>();
        ArrayList<Double> oStdMultiples = new ArrayList<Double>();
        ArrayList<Double> oValueLowValues = new ArrayList<Double>();
        ArrayList<Double> oValueHighValues = new ArrayList<Double>();
        ArrayList<Double> oPercentLowValues = new ArrayList<Double>();
        ArrayList<Double> oPercentHighValues = new ArrayList<Double>();
        ArrayList<String> nColNames = new ArrayList<String>(); //Normalizations
        ArrayList<String> nSources = new ArrayList<String>();
        ArrayList<String> nMethod = new ArrayList<String>();
        ArrayList<Double> nShifts = new ArrayList<Double>();
        ArrayList<Double> nScales = new ArrayList<Double>();
        ArrayList<String> ctColNames = new ArrayList<String>(); //Custom Transformations
        ArrayList<String> ctSources = new ArrayList<String>();
        ArrayList<String> ctFormulas = new ArrayList<String>();

        //get all source column data
        TransformationSourceAttributes tsas =
            ((TransformationNodeType)transformationNode.getData()).getTransformationSourceAttributes();
        // Source attributes by name, used to look up each source column's data type.
        Map<String, TransformationSourceAttribute> tsasMap =
            new HashMap<String, TransformationSourceAttribute>();
        for (TransformationSourceAttribute tsa :
             (List<TransformationSourceAttribute>)tsas.getTransformationSourceAttributeType()) {
            tsasMap.put(tsa.getName(), tsa);
        }

        for (MapTransformedSource mapTransformedSource :
             (List<MapTransformedSource>)transformedAttributes.getMapTransformedSourceType()) {
            TransformationOutputAttribute outputAttr =
                mapTransformedSource.getKey();
            StringCollection stringCollection =
                mapTransformedSource.getStringCollectionNames();

            // Source names and their data types are joined with ", ", so sources A and B of types
            // NUMBER and DATE give "A, B" and "NUMBER, DATE"; these strings are built even for
            // mappings skipped below.
            StringBuilder sbSourceColumns = new StringBuilder();
            StringBuilder sbSourceColumnDataTypes = new StringBuilder();
            for (String stringItem :
                 (List<String>)stringCollection.getValue()) {
                if (sbSourceColumns.length() > 0) {
                    sbSourceColumns.append(", ");
                    sbSourceColumnDataTypes.append(", ");
                }
                sbSourceColumns.append(stringItem);
                sbSourceColumnDataTypes.append(tsasMap.get(stringItem).getDataType());
            }
            // Only modified outputs are recomputed.
            if (!outputAttr.isModified())
                continue;

            // The first transformation kind present decides the group: binning, then missing
            // values for categorical, numeric and date data, then normalization, outlier and
            // custom expression.
            TransformationType bt = outputAttr.getTransformationElementType();
            TransformationType.Binning binning = bt.getBinning();
            if (null != binning) {
                // One entry per bin value: a bin with three values adds three entries, each
                // repeating the output name, the sources, the bin name and its other flag.
                if (null != binning.getCustomCategorical()) {
                    TransformationType.Binning.CustomCategorical customCategorical =
                        binning.getCustomCategorical();
                    for (CategoricalBin bin :
                         (List<CategoricalBin>)customCategorical.getCategoricalBin()) {
                        for (String bvalue :
                             (List<String>)bin.getStringCollectionValues().getValue()) {
                            cBins.add(outputAttr.getName());
                            categoricalBinSources.add(sbSourceColumns.toString());
                            categoricalBinNames.add(bin.getName());
                            categoricalIsOthers.add(Integer.valueOf(bin.isIsOther() ?
                                                                    1 : 0));
                            BinValues.add(bvalue);
                        }
                    }

                } else if (null != binning.getCustomDate()) {
                    // One entry per date bin; the label flag is 1 for number-sequence labels, and
                    // an open lower bound is sent as null.
                    TransformationType.Binning.CustomDate customDate =
                        binning.getCustomDate();
                    BinLabels binLabels = customDate.getBinLabels();

                    for (DateBin bin :
                         (List<DateBin>)customDate.getDateBin()) {

                        dBins.add(outputAttr.getName());
                        dateBinSources.add(sbSourceColumns.toString());
                        dateBinLabels.add(Integer.valueOf(null != binLabels.getNumberSequence() ?
                                                          1 : 0));
                        dateBinValues.add(bin.getName());

                        SimpleDateFormat shortSimpleFormat =
                            TimeUtils.getShortSimpleDateFormat();
                        StringBuffer stringBuffer1 = new StringBuffer();


                        // The lower bound is formatted with the short date format into the
                        // from-value list.
                        if (null != bin.getLowerBound().getValue()) {


                            Date rowValueCal =
                                bin.getLowerBound().getValue().toGregorianCalendar().getTime();
                            stringBuffer1 =
                                    shortSimpleFormat.format(rowValueCal, stringBuffer1,
                                                             new FieldPosition(0));

                            String rowValue = stringBuffer1.toString();
                            dateFromValues.add(rowValue);
                        } else
                            dateFromValues.add(null);

                    }

                } else if (null != binning.getCustomTimestamp()) {
                    // One entry per timestamp bin, laid out like the date bins.
                    TransformationType.Binning.CustomTimestamp customTimestamp =
                        binning.getCustomTimestamp();
                    BinLabels binLabels = customTimestamp.getBinLabels();

                    for (TimestampTimezoneBin bin :
                         (List<TimestampTimezoneBin>)customTimestamp.getTimestampTimezoneBin()) {

                        tsBins.add(outputAttr.getName());
                        tsBinSources.add(sbSourceColumns.toString());
                        tsBinLabels.add(Integer.valueOf(null != binLabels.getNumberSequence() ?
                                                        1 : 0));
                        tsBinValues.add(bin.getName());

                        SimpleDateFormat shortSimpleFormat =
                            TimeUtils.getShortSimpleDateFormatZoneRFC();
                        StringBuffer stringBuffer1 = new StringBuffer();

                        if (null != bin.getLowerBound().getValue()) {

                            // The formatter takes the bound's own zone first, so the printed
                            // fields are those of the bound's zone.
                            shortSimpleFormat.setTimeZone(bin.getLowerBound().getValue().toGregorianCalendar().getTimeZone());

                            Date rowValueCal =
                                bin.getLowerBound().getValue().toGregorianCalendar().getTime();
                            stringBuffer1 =
                                    shortSimpleFormat.format(rowValueCal, stringBuffer1,
                                                             new FieldPosition(0));

                            String rowValue = stringBuffer1.toString();
                            tsFromValues.add(rowValue);
                        } else
                            tsFromValues.add(null);
                    }

                } else if (null != binning.getCustomNumeric()) {
                    // One entry per numeric bin, with its name and its lower bound as a double.
                    TransformationType.Binning.CustomNumeric customNumeric =
                        binning.getCustomNumeric();
                    BinLabels binLabels = customNumeric.getBinLabels();

                    for (NumericBin bin :
                         (List<NumericBin>)customNumeric.getNumericBin()) {
                        NumBins.add(outputAttr.getName());
                        NumBinSources.add(sbSourceColumns.toString());
                        NumBinLabels.add(Integer.valueOf(null !=
                                                         binLabels.getNumberSequence() ?
                                                         1 : 0));
                        NumBinValues.add(bin.getBinName());
                        NumberFromValues.add(Double.valueOf(bin.getLowerBound()));


                    }

                } else if (null != binning.getEqualWidth()) {
                    // One entry per column: bin count, 1 or 0 flags for auto and manual
                    // generation, a label flag, and the joined source data types.
                    TransformationType.Binning.EqualWidth equalWidth =
                        binning.getEqualWidth();

                    ewBins.add(outputAttr.getName());
                    ewBinSources.add(sbSourceColumns.toString());
                    ewDataTypes.add(sbSourceColumnDataTypes.toString());
                    ewBinCounts.add(Integer.valueOf((equalWidth.getBinCount().intValue())));
                    BinGeneration binGeneration =
                        equalWidth.getBinGeneration();
                    ewAutos.add(Integer.valueOf(null !=
                                                binGeneration.getAuto() ? 1 :
                                                0));
                    ewManual.add(Integer.valueOf(null !=
                                                 binGeneration.getManual() ? 1 :
                                                 0));
                    ewBinLabelSeqs.add(Integer.valueOf(null !=
                                                       equalWidth.getBinLabels().getNumberSequence() ?
                                                       1 : 0));

                } else if (null != binning.getDateEqualWidth()) {
                    TransformationType.Binning.DateEqualWidth dateEqualWidth =
                        binning.getDateEqualWidth();
                    BinGeneration binGeneration =
                        dateEqualWidth.getBinGeneration();
                    BinLabels binLabels = dateEqualWidth.getBinLabels();
                    // To distinguish DateEqualWidth and DateTZEqualWidth in the system
                    String dataType =
                        getTransformationSourceAttributeDataType(transformationNode,
                                                                 sbSourceColumns.toString());
                    // The source column type separates plain date binning from time-zone timestamp
                    // binning, which go to different argument groups.
                    if (!DatabaseMetadataUtils.isTimestampWithTimeZone(dataType)) {

                        dtswBins.add((outputAttr.getName()));
                        dtswBinSources.add(sbSourceColumns.toString());
                        dtswBinCounts.add(Integer.valueOf((dateEqualWidth.getBinCount().intValue())));
                        dtswAutos.add(Integer.valueOf(null !=
                                                      binGeneration.getAuto() ? 1 :
                                                      0));
                        dtswManual.add(Integer.valueOf(null !=
                                                       binGeneration.getManual() ?
                                                       1 : 0));
                        dtswBinLabelSeqs.add(Integer.valueOf(null !=
                                                             binLabels.getNumberSequence() ?
                                                             1 : 0));

                    } else {
                        tzdtswBins.add((outputAttr.getName()));
                        tzdtswBinSources.add(sbSourceColumns.toString());
                        tzdtswBinCounts.add(Integer.valueOf((dateEqualWidth.getBinCount().intValue())));
                        tzdtswAutos.add(Integer.valueOf(null !=
                                                        binGeneration.getAuto() ? 1 :
                                                        0));
                        tzdtswManual.add(Integer.valueOf(null !=
                                                         binGeneration.getManual() ?
                                                         1 : 0));
                        tzdtswBinLabelSeqs.add(Integer.valueOf(null !=
                                                               binLabels.getNumberSequence() ?
                                                               1 : 0));
                    }

                } else if (null != binning.getQuantile()) {
                    // Quantile entries carry the same fields as equal-width ones, without the data
                    // types.
                    TransformationType.Binning.Quantile quantile =
                        binning.getQuantile();

                    qtBins.add(outputAttr.getName());
                    qtBinSources.add(sbSourceColumns.toString());
                    qtBinCounts.add(Integer.valueOf((quantile.getBinCount().intValue())));
                    BinGeneration binGeneration =
                        quantile.getBinGeneration();
                    qtAutos.add(Integer.valueOf(null !=
                                                binGeneration.getAuto() ? 1 :
                                                0));
                    qtManual.add(Integer.valueOf(null !=
                                                 binGeneration.getManual() ? 1 :
                                                 0));
                    qtBinLabelSeqs.add(Integer.valueOf(null !=
                                                       quantile.getBinLabels().getNumberSequence() ?
                                                       1 : 0));


                } else if (null != binning.getTopN()) {
                    TransformationType.Binning.TopN topN =
                        binning.getTopN();
                    String dataType =  sbSourceColumnDataTypes.toString();
                    // The whole joined type string must be exactly NVARCHAR2 or NCHAR; those
                    // columns go to a separate TopN group, so a mapping with several sources
                    // always lands in the general group.
                    if (dataType.equals("NVARCHAR2") || dataType.equals("NCHAR")) {
                    topNStrBins.add(outputAttr.getName());
                    topNStrBinSources.add(sbSourceColumns.toString());
                    topNStrBinCounts.add(Integer.valueOf((topN.getBinCount().intValue())));
                    topNStrOther.add(topN.getOther());
                    } else {
                        topNBins.add(outputAttr.getName());
                        topNBinSources.add(sbSourceColumns.toString());
                        topNBinCounts.add(Integer.valueOf((topN.getBinCount().intValue())));
                        topNOther.add(topN.getOther());
                    }
                }

            } else if (null !=
                       bt.getMissingValuesCategorical()) {
                TransformationType.MissingValuesCategorical mvc =
                    bt.getMissingValuesCategorical();

                mcColNames.add(outputAttr.getName());
                mcSources.add(sbSourceColumns.toString());
                mcDataTypes.add(sbSourceColumnDataTypes.toString());
                CategoricalStatistic cs =
                    mvc.getCategoricalStatistic();
                TransformationType.MissingValuesCategorical.Value val =
                    mvc.getValue();

                // Sends either a statistic name with an empty value, or an empty statistic name
                // with a replacement value.
                if (cs != null) {
                    mcStatReplaceWith.add(cs.getReplaceNullsWith());
                    mcValReplaceWith.add("");
                } else if (val != null) {
                    mcStatReplaceWith.add("");
                    mcValReplaceWith.add(val.getReplaceNullsWith());
                }

            } else if (null !=
                       bt.getMissingValuesNumeric()) {
                TransformationType.MissingValuesNumeric mvn =
                    bt.getMissingValuesNumeric();

                    mnColNames.add(outputAttr.getName());
                    mnSources.add(sbSourceColumns.toString());
                NumericStatistic ns =
                    mvn.getNumericStatistic();
                TransformationType.MissingValuesNumeric.Value val =
                    mvn.getValue();

                // A statistic is sent with value 0.0; a fixed value is sent with an empty
                // statistic name.
                if (ns != null) {
                    mnStatReplaceWith.add(ns.getReplaceNullsWith());
                        mnValReplaceWith.add(Double.valueOf(0.0));
                } else if (val != null) {
                        mnStatReplaceWith.add("");
                        mnValReplaceWith.add(Double.valueOf(val.getReplaceNullsWith()));
                }


            } else if (null !=
                       bt.getMissingValuesDate()) {
                TransformationType.MissingValuesDate mvd =
                    bt.getMissingValuesDate();
                // To distinguish MissingValuesDate and MissingValuesTimestampTZ in the system
                String dataType =
                    getTransformationSourceAttributeDataType(transformationNode,
                                                             sbSourceColumns.toString());
                // Same type split as for date equal-width binning: time-zone timestamps go to
                // their own group, and fixed dates are formatted with the zone-aware short format.
                if (!DatabaseMetadataUtils.isTimestampWithTimeZone(dataType)) {

                    mdColNames.add(outputAttr.getName());
                    mdSources.add(sbSourceColumns.toString());
                    DateStatistic dms =
                        mvd.getDateStatistic();
                    TransformationType.MissingValuesDate.Value val =
                        mvd.getValue();

                    if (dms != null) {
                        mdStatReplaceWith.add(dms.getReplaceNullsWith());
                        mdValReplaceWith.add("");
                    } else if (val != null) {
                        mdStatReplaceWith.add("");

                        SimpleDateFormat simpleDateFormat = null;
                        Date regularDate =
                            val.getReplaceNullsWith().toGregorianCalendar().getTime();

                        simpleDateFormat =
                                TimeUtils.getShortSimpleDateFormatZone();

                        mdValReplaceWith.add(simpleDateFormat.format(regularDate, new StringBuffer(), new FieldPosition(0)).toString());
                    }

                } else {
                    mztdColNames.add(outputAttr.getName());
                    mztdSources.add(sbSourceColumns.toString());
                    DateStatistic dms =
                        mvd.getDateStatistic();
                    TransformationType.MissingValuesDate.Value val =
                        mvd.getValue();

                    if (dms != null) {
                        mztdStatReplaceWith.add(dms.getReplaceNullsWith());
                        mztdValReplaceWith.add("");
                    } else if (val != null) {
                        mztdStatReplaceWith.add("");

                        SimpleDateFormat simpleDateFormat = null;
                        Date regularDate =
                            val.getReplaceNullsWith().toGregorianCalendar().getTime();
                        simpleDateFormat =
                                TimeUtils.getShortSimpleDateFormatZone();


                        mztdValReplaceWith.add(simpleDateFormat.format(regularDate, new StringBuffer(), new FieldPosition(0)).toString());
                    }
                }
            } else if (null !=
                       bt.getNormalization()) {
                TransformationType.Normalization n =
                    bt.getNormalization();

                nColNames.add(outputAttr.getName());
                nSources.add(sbSourceColumns.toString());
                // Computed methods send null shift and scale; only Manual sends its own numbers.
                if (null != n.getMinMax()) {
                    nMethod.add("MinMax");
                    nShifts.add(null);
                    nScales.add(null);
                } else if (null != n.getZScore()) {
                    nMethod.add("ZScore");
                    nShifts.add(null);
                    nScales.add(null);
                } else if (null != n.getLinearScale()) {
                    nMethod.add("LinearScale");
                    nShifts.add(null);
                    nScales.add(null);
                } else {
                    nMethod.add("Manual");
                    nShifts.add(n.getManual().getShift());
                    nScales.add(n.getManual().getScale());
                }
            } else if (null !=
                       bt.getOutlier()) {
                TransformationType.Outlier outlier =
                    bt.getOutlier();

                oColNames.add(outputAttr.getName());
                oSources.add(sbSourceColumns.toString());
                // Any replace setting other than NULLS is sent as EDGES.
                if (NULLS.equals(outlier.getReplaceWith()))
                    oReplaceWith.add(NULLS);
                else
                oReplaceWith.add(EDGES);

                // Each method fills only its own numbers and sends null for the others, keeping
                // the five number lists the same length.
                if (null != outlier.getStandardDeviation()) {
                    oMethod.add("StandardDeviation");
                    double multiples =
                        outlier.getStandardDeviation().getMultiplesSigma();
                    oStdMultiples.add(Double.valueOf(multiples));
                    oValueLowValues.add(null);
                    oValueHighValues.add(null);
                    oPercentLowValues.add(null);
                    oPercentHighValues.add(null);
                } else if (null != outlier.getValue()) {
                    oMethod.add("Value");
                    oStdMultiples.add(null);
                    oValueLowValues.add(Double.valueOf(outlier.getValue().getLowerValue()));
                    oValueHighValues.add(Double.valueOf(outlier.getValue().getUpperValue()));
                    oPercentLowValues.add(null);
                    oPercentHighValues.add(null);
                } else {
                    oMethod.add("Percent");
                    oStdMultiples.add(null);
                    oValueLowValues.add(null);
                    oValueHighValues.add(null);
                    oPercentLowValues.add(Double.valueOf(outlier.getPercent().getLowerPercent()));
                    oPercentHighValues.add(Double.valueOf(outlier.getPercent().getUpperPercent()));
                }
            } else if (null !=
                       bt.getCustomTransformation()) {
                // The custom expression text is sent as it is.
                TransformationType.CustomTransformation ct =
                    bt.getCustomTransformation();

                ctColNames.add(outputAttr.getName());
                ctSources.add(sbSourceColumns.toString());
                ctFormulas.add(ct.getValue());

            }
        }


        ARRAY arrayBase;
        Connection con = null;
        OracleCallableStatement csmt = null;
        try {
            con = Connections.getUniqueConnection(context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);

            // Descriptors for the three collection types, built once and reused for every array
            // below.
            ArrayDescriptor nameArrayDescriptor =
                ArrayDescriptor.createDescriptor(ODMR_OBJECT_NAMES, con);
            ArrayDescriptor idArrayDescriptor =
                ArrayDescriptor.createDescriptor(ODMR_OBJECT_IDS, con);
            ArrayDescriptor nameValueArrayDescriptor =
                ArrayDescriptor.createDescriptor(ODMR_OBJECT_VALUES, con);

            csmt = (OracleCallableStatement)con.prepareCall(xformToSql);

            int parmIndex = 1;
            // Position 1 returns the name of the table that holds the recomputed statistics.
            csmt.registerOutParameter(parmIndex++, OracleTypes.VARCHAR);
            csmt.setString(parmIndex++, table_name);

            // The previous refresh table, or SQL NULL on the first refresh.
            if (samplingTableNameInput != null)
                csmt.setString(parmIndex++, samplingTableNameInput);
            else
                csmt.setNull(parmIndex++, OracleTypes.VARCHAR);
            // Bin counts come from the node's profile settings and are sent in the order
            // categorical, numeric, date.
            int topN =
                ((TransformationNodeType)transformationNode.getData()).getDataProfileSettings().getNumericalBins();
            int topC =
                ((TransformationNodeType)transformationNode.getData()).getDataProfileSettings().getCategoricalBins();
            int topDt =
                ((TransformationNodeType)transformationNode.getData()).getDataProfileSettings().getDateBins();
            csmt.setInt(parmIndex++, topC);
            csmt.setInt(parmIndex++, topN);
            csmt.setInt(parmIndex++, topDt);
            // Extra columns and their data types, both sent as name arrays; when there are none,
            // two typed NULLs hold the positions.
            if (columnsNames != null && !columnsNames.isEmpty()) {
                ARRAY _categoricalNames =
                    new ARRAY(nameArrayDescriptor, con, columnsNames.toArray(new String[columnsNames.size()]));
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, dataTypes.toArray(new String[dataTypes.size()]));
                csmt.setArray(parmIndex++, _categoricalNames);
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);

            }

            // Every group sends either its arrays or typed NULLs of the same count and types, so
            // the positions of later groups never shift.
            if (topNBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, topNBins.toArray(new String[topNBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, topNBinSources.toArray(new String[topNBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, topNBinCounts.toArray(new Integer[topNBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, topNOther.toArray(new String[topNOther.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // National character TopN group, with the same layout as the general TopN group.
            if (topNStrBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, topNStrBins.toArray(new String[topNStrBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, topNStrBinSources.toArray(new String[topNStrBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, topNStrBinCounts.toArray(new Integer[topNStrBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, topNStrOther.toArray(new String[topNStrOther.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }


            // Equal-width group: seven arguments for names, sources, data types, counts, and the
            // auto, manual and label flags.
            if (ewBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, ewBins.toArray(new String[ewBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, ewBinSources.toArray(new String[ewBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, ewDataTypes.toArray(new String[ewDataTypes.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, ewBinCounts.toArray(new Integer[ewBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, ewAutos.toArray(new Integer[ewAutos.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, ewManual.toArray(new Integer[ewManual.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, ewBinLabelSeqs.toArray(new Integer[ewBinLabelSeqs.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Date equal-width group: six arguments, without data types.
            if (dtswBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, dtswBins.toArray(new String[dtswBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, dtswBinSources.toArray(new String[dtswBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, dtswBinCounts.toArray(new Integer[dtswBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, dtswAutos.toArray(new Integer[dtswAutos.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, dtswManual.toArray(new Integer[dtswManual.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, dtswBinLabelSeqs.toArray(new Integer[dtswBinLabelSeqs.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Time-zone equal-width group, with the same six arguments.
            if (tzdtswBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, tzdtswBins.toArray(new String[tzdtswBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, tzdtswBinSources.toArray(new String[tzdtswBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, tzdtswBinCounts.toArray(new Integer[tzdtswBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, tzdtswAutos.toArray(new Integer[tzdtswAutos.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, tzdtswManual.toArray(new Integer[tzdtswManual.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, tzdtswBinLabelSeqs.toArray(new Integer[tzdtswBinLabelSeqs.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Quantile group, six arguments.
            if (qtBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, qtBins.toArray(new String[qtBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, qtBinSources.toArray(new String[qtBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, qtBinCounts.toArray(new Integer[qtBinCounts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, qtAutos.toArray(new Integer[qtAutos.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, qtManual.toArray(new Integer[qtManual.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, qtBinLabelSeqs.toArray(new Integer[qtBinLabelSeqs.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Custom date bins: five arguments, with values and from-values as text.
            if (dBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, dBins.toArray(new String[dBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, dateBinSources.toArray(new String[dateBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, dateBinLabels.toArray(new Integer[dateBinLabels.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, dateBinValues.toArray(new String[dateBinValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, dateFromValues.toArray(new String[dateFromValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // Custom timestamp bins, with the same five arguments.
            if (tsBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, tsBins.toArray(new String[tsBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, tsBinSources.toArray(new String[tsBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, tsBinLabels.toArray(new Integer[tsBinLabels.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, tsBinValues.toArray(new String[tsBinValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, tsFromValues.toArray(new String[tsFromValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // Custom numeric bins; the lower bounds are sent as numbers.
            if (NumBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, NumBins.toArray(new String[NumBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, NumBinSources.toArray(new String[NumBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, NumBinLabels.toArray(new Integer[NumBinLabels.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, NumBinValues.toArray(new String[NumBinValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, NumberFromValues.toArray(new Double[NumberFromValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Custom categorical bins; one entry per bin value.
            if (cBins.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, cBins.toArray(new String[cBins.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, categoricalBinSources.toArray(new String[categoricalBinSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, categoricalBinNames.toArray(new String[categoricalBinNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, categoricalIsOthers.toArray(new Integer[categoricalIsOthers.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, BinValues.toArray(new String[BinValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // Missing categorical values: five arguments, including the source data types.
            if (mcColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mcColNames.toArray(new String[mcColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mcSources.toArray(new String[mcSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mcDataTypes.toArray(new String[mcDataTypes.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mcStatReplaceWith.toArray(new String[mcStatReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mcValReplaceWith.toArray(new String[mcValReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // Missing numeric values: four arguments, with the replacement numbers as a numeric
            // array.
            if (mnColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mnColNames.toArray(new String[mnColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mnSources.toArray(new String[mnSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mnStatReplaceWith.toArray(new String[mnStatReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, mnValReplaceWith.toArray(new Double[mnValReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Missing date values: four arguments, with both replacements as text.
            if (mdColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mdColNames.toArray(new String[mdColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mdSources.toArray(new String[mdSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mdStatReplaceWith.toArray(new String[mdStatReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mdValReplaceWith.toArray(new String[mdValReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // Missing time-zone timestamp values, with the same four arguments.
            if (mztdColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mztdColNames.toArray(new String[mztdColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, mztdSources.toArray(new String[mztdSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mztdStatReplaceWith.toArray(new String[mztdStatReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, mztdValReplaceWith.toArray(new String[mztdValReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            // The outlier group starts with the input statistics table name, so it takes ten
            // arguments either way.
            if (oColNames.size() > 0) {
                if (serverStatTable != null)
                csmt.setString(parmIndex++, serverStatTable);
                else
                    csmt.setNull(parmIndex++, OracleTypes.VARCHAR);

                    arrayBase =
                            new ARRAY(nameArrayDescriptor, con, oColNames.toArray(new String[oColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, oSources.toArray(new String[oSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, oMethod.toArray(new String[oMethod.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, oReplaceWith.toArray(new String[oReplaceWith.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, oStdMultiples.toArray(new Double[oStdMultiples.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, oValueLowValues.toArray(new Double[oValueLowValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, oValueHighValues.toArray(new Double[oValueHighValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, oPercentLowValues.toArray(new Double[oPercentLowValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, oPercentHighValues.toArray(new Double[oPercentHighValues.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.VARCHAR);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Normalization: methods plus shift and scale numbers, which are null for the computed
            // methods.
            if (nColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, nColNames.toArray(new String[nColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, nSources.toArray(new String[nSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, nMethod.toArray(new String[nMethod.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, nShifts.toArray(new Double[nShifts.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(idArrayDescriptor, con, nScales.toArray(new Double[nScales.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_IDS);
            }

            // Custom expressions take the last three arguments.
            if (ctColNames.size() > 0) {
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, ctColNames.toArray(new String[ctColNames.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameArrayDescriptor, con, ctSources.toArray(new String[ctSources.size()]));
                csmt.setArray(parmIndex++, arrayBase);
                arrayBase =
                        new ARRAY(nameValueArrayDescriptor, con, ctFormulas.toArray(new String[ctFormulas.size()]));
                csmt.setArray(parmIndex++, arrayBase);
            } else {
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_NAMES);
                csmt.setNull(parmIndex++, OracleTypes.ARRAY,
                             ODMR_OBJECT_VALUES);
            }

            //execute and retrieve the result set
            csmt.executeQuery();
            // The procedure runs through executeQuery, and the returned table name becomes the
            // caller's new refresh table.
            return csmt.getString(1);
        } finally {
            // Errors are not caught here; they reach the refresh methods after the statement and
            // connection are closed.
            if (null != csmt) {
                csmt.close();
            }
            if (null != con) {
                con.close();
            }
        }
    }


    /**
     * Reads the distinct values of one column from the parent's input SQL. The column is inserted
     * as text, so it must be in the form that SQL expects. Errors are printed, and whatever values
     * were read so far, possibly none, are returned.
     */
    private List<String> getDistinctValuesFromDB(String column) {

      List<String> list = new ArrayList<String>();
      String stackedSQL = getStackedSQL(_transformationNode);

      Connection con = null;
      ResultSet rset = null;
      PreparedStatement statement = null;
      try {
        con = Connections.getUniqueConnection(_context);
        ConnectionFolder.setConnectionAlterSessionFixes(con);
        String sql =
            StringUtils.getReplacedString(StringUtils.getReplacedString(sql_distincts
                                                                        , "<column_name>"
                                                                        , column)
                                          , "<table_name>"
                                          , stackedSQL);
        statement = con.prepareStatement(sql);
        rset = statement.executeQuery();
        // One string per distinct value, with null for a NULL value.
        while (rset.next()) {
          list.add(rset.getString(1));
        }

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (con != null) {
          try {
            con.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      return list;
    }

    /**
     * Returns true only when a one-row select of the given columns from the sample table returns a
     * row; an error or an empty table gives false.
     */
    private static boolean areColumnsPresentInSampleTable(Context context, String table_name, List<String> importantColumns) {

        PreparedStatement st = null;
        boolean ret = false;
        ResultSet rs = null;
        Connection con = null;

        try {
            con = Connections.getUniqueConnection(context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);
            // Columns are inserted as given and joined with commas, so A and B yield "SELECT A,B
            // from OWNER.TABLE where ROWNUM < 2" with the user and table filled in.
            StringBuffer sb = new StringBuffer("SELECT ");
            int i = 0;
            for (String col : importantColumns) {
                ++i;
                if (i > 1) {
                    sb.append(",");
                }
                sb.append(col);
            }

            // A double-quoted user name is used without its quotes and any other user name is
            // upper-cased; either way it qualifies the table.
            String aName = con.getMetaData().getUserName();
            aName =
                    StringUtils.isDoubleQuotedString(aName) ? StringUtils.trimDoubleQuotes(aName) :
                    aName.toUpperCase();
            sb.append(" from " + aName + "." + table_name + " where ROWNUM < 2");
            st = con.prepareStatement(sb.toString());
            rs = st.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (Exception e) {
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }


    /**
     * Drop the refresh tables and clear all cached results.
     */
    void cleanUp() {
        // With no refresh table to drop, the method returns before clearing any cache.
        if (_refreshStatsTable == null &&
            _refreshSingleColumnStatsTable == null) {
            return;
        }

        // drop the existing refresh tables
        Connection con = null;
        try {
            con = Connections.getUniqueConnection(_context);
            ConnectionFolder.setConnectionAlterSessionFixes(con);
            String aName = con.getMetaData().getUserName();
            aName =
                    StringUtils.isDoubleQuotedString(aName) ? StringUtils.trimDoubleQuotes(aName) :
                    aName.toUpperCase();
            // A failed drop of the single-column table is ignored and its name is kept; the full
            // refresh table is still tried.
            if (null != _refreshSingleColumnStatsTable) {
                try {
                DatabaseMetadataUtils.dropTable(con, aName, _refreshSingleColumnStatsTable);
                _refreshSingleColumnStatsTable = null;
                } catch (Exception e) {
                }
            }
            // A failed drop here jumps to the outer catch, and the table name is kept.
            if (null != _refreshStatsTable) {
                DatabaseMetadataUtils.dropTable(con, aName, _refreshStatsTable);
                _refreshStatsTable = null;
            }


        } catch (Exception e) {
        } finally {
            // Both caches are cleared whether or not the drops worked; the server map stays
            // non-null, so its data is not queried again.
            clearRefreshedResults();
            clearServerResults();
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
