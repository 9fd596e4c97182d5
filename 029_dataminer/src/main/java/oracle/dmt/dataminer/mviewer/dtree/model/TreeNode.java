/*
 * Adapts one node of a decision tree's schema data into a diagram node: the renderer asks for
 * named properties through getProperty, and the node answers with titles, tooltip HTML,
 * per-target-value text, legend colors and bar heights computed from its score distributions. The
 * constructor derives support from this node's record count against its parent's (or the root
 * metadata's) and confidence from the count of the predicted value, so the model must be reachable
 * through the context when a node is built. Target values are listed either in the node's own
 * distribution order (sort by confidence) or in the root's target order, capped at a maximum slot
 * count whose last slot becomes an aggregated "other" bucket when more values exist. The
 * scoreCount property must be read before the indexed properties, because it sets how many slots
 * are answered. Expansion state set through setProperty drives setChildrenVisibility, and graphic
 * parameter changes flow back through the undo filter.
 */
package oracle.dmt.dataminer.mviewer.dtree.model;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dt.schema.ScoreDistribution;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditor;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditorLrb;
import oracle.dmt.dataminer.mviewer.dtree.RoundedTreeNode;
import oracle.dmt.dataminer.mviewer.dtree.TreeRule;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;

public class TreeNode extends IlvDefaultSDMNode implements PropertyChangeListener {

    /**
     * Schema node whose record count, score, id and predicate list feed every computed property;
     * replaced by a blank Node in initNewInstance.
     */
    protected Node _jaxbData;
    protected String _tag;
    protected Context _context;
    private String _id;
    /**
     * Position is kept as strings and starts at "-1" until the diagram writes x and y through
     * setProperty.
     */
    private String _x;
    private String _y;
    /**
     * Order matters: with sort by confidence, slot i shows the i-th entry of this list.
     */
    private List<ScoreDistribution> _scoreDistributions;
    /**
     * Keyed by target value for lookups in root target order; if two distributions share a value,
     * the later one wins because put overwrites.
     */
    private Map<String, ScoreDistribution> _targetValueToScoreDistributionMap;

    /**
     * Fractions in the range 0 to 1 when counts are consistent, set once in the constructor and
     * only formatted afterwards.
     */
    private double _recordCount = 0;
    private double _totalRecords = 0;
    private double _support = 0;
    private double _confidence = 0;

    /**
     * Raised by setMaxValuesDisplayed when more target values exist than slots; once true, the
     * last slot shows the combined "other" count.
     */
    private boolean otherIsVisible = false;
    /**
     * 1 means expanded; any other value, such as 0 written through setProperty, counts as
     * collapsed in isExpanded.
     */
    private Integer _expanded = 1;
    /**
     * Both stay null until getSplitColumn runs on a loaded model; null visibility means "not yet
     * computed".
     */
    private String _splitColumn;
    private Boolean _splitVisible;
    /**
     * Upper bound on slots, taken from the model; valuesDisplayed is the actual count and stays 0
     * until getVisibleTargetValuesCount runs, so indexed properties return null before that.
     */
    private int maxValuesDisplayed = 0;
    private int valuesDisplayed = 0;


    public static final String OTHER = "other";
    /**
     * Bar sizing values handed to the renderer as strings through getProperty.
     */
    private static String freqBarWidth = "15";
    private static Integer minBarHeight = 0;
    private static Integer maxBarHeight = 20;
    private static Font treeFont = new Font("Dialog", Font.PLAIN, 12);
    private static Font treeTitleFont = new Font("Dialog", Font.BOLD, 13);


    /**
     * Property names recognized by getProperty; legendColor, text and freq are prefixes followed
     * by a two-digit slot number, and nodeTitle is matched as a suffix.
     */
    private final static String LABEL = "label";
    private final static String TOOLTIP = "tooltip";
    private final static String SPLIT = "split";
    private final static String SPLIT_VISIBLE = "isSplitVisible";
    private final static String CONFIDENCE = "confidence";
    private final static String SUPPORT = "support";
    private final static String PREDICTION = "prediction";
    private final static String TITLE = "nodeTitle";
    private final static String TEXT = "text";
    private final static String EXPANDABLE = "isExpandable";
    private final static String EXPANDED = "expanded";
    private final static String HEADER_VISIBLE = "isHeaderDetailVisible";
    private final static String CHART_VISIBLE = "barChartVisible";
    private final static String CHART_BAR_WIDTH = "chartBarWidth";
    private final static String LEGEND_COLOR = "legendColor";
    private final static String FREQ = "freq";
    private final static String MAX_FREQ_HEIGHT = "maxFreqHeight";
    private final static String MIN_FREQ_HEIGHT = "minFreqHeight";
    private final static String SCORE_COUNT = "scoreCount";
    private final static String X = "x";
    private final static String Y = "y";
    private final static String FONT = "font";
    private final static String TITLE_FONT = "titleFont";

    /**
     * Builds a node for the given schema data; the tag also becomes the SDM node tag, and the
     * constructor immediately reads the model, so the context must already resolve to an engine.
     */
    public TreeNode(String tag, Node data, List<ScoreDistribution> scoreDistributions, Context context) {
        super(tag);
        _tag = tag;
        _jaxbData = data;
        _scoreDistributions = scoreDistributions;
        _context = context;

        _x = "-1";
        _y = "-1";

        // Must run before any slot lookup so otherIsVisible reflects the model's current limit.
        this.setMaxValuesDisplayed(getModel().getMaxTargetValuesDisplayed());

        //setup Target Value map;
        _targetValueToScoreDistributionMap = new HashMap<String, ScoreDistribution>();
        for (ScoreDistribution scoreDistribution : _scoreDistributions) {
            _targetValueToScoreDistributionMap.put(scoreDistribution.getValue(), scoreDistribution);
        }


        //parent is needed for calculations
        TreeNode parent = this.findParentNode();
        String recordCountString = this.getData().getRecordCount();
        String totalRecordCountString = null;
        if (parent != null) {
            totalRecordCountString = parent.getData().getRecordCount();
        } else {
            totalRecordCountString = this.getModel().getRootNodeMetadata().getRecordCount();
        }
        // Double.valueOf throws NumberFormatException for a non-numeric count; a zero total or
        // zero own count gives an infinite or NaN ratio rather than an exception.
        _totalRecords = Double.valueOf(totalRecordCountString);
        _recordCount = Double.valueOf(recordCountString);
        //support = record count/total Records
        _support = _recordCount / _totalRecords;
        //confidence = record count with prediction /record count
        Double predictedRecordCount = getPredictedRecordCount(this.getData().getScore());
        _confidence = (predictedRecordCount != null ? predictedRecordCount.doubleValue() : 0.0) / _recordCount;

        //lazy load these
        _splitColumn = null;
        _splitVisible = null;
    }

    /**
     * Sets the slot limit and decides whether "other" is shown. With sort by confidence the node's
     * own distribution count is compared, otherwise the root's target value count; for example 5
     * distributions and a limit of 3 give slots for two values plus "other". The flag is only
     * raised here, never cleared.
     */
    public void setMaxValuesDisplayed(int max) {
        this.maxValuesDisplayed = max;
        if (getModel().isSortByConfidence()) {
            if (_scoreDistributions.size() > maxValuesDisplayed) {
                this.otherIsVisible = true;
            }
        } else if ((getModel().getRootTargetValueCount() > maxValuesDisplayed)) {
            this.otherIsVisible = true;
        }

    }

    /**
     * Returns null when the model node cannot supply its engine; the IOException is only printed.
     */
    private IlvSDMEngine getEngine() {
        IlvSDMEngine engine = null;
        DTModelNode dtmodel = (DTModelNode) _context.getNode();

        try {
            engine = dtmodel.getEngine();
        } catch (IOException ioE) {
            ioE.printStackTrace();
        }
        return engine;
    }

    /**
     * Looks up the filtered diagram model using the engine's undo filter as the key; returns null
     * when no engine is available, which makes most callers fail with a NullPointerException.
     */
    public DecisionTreeSDMModel getModel() {
        DTModelNode dtmodel = (DTModelNode) _context.getNode();
        SDMUndoFilter ufilter = getFilterModel();
        if (ufilter == null)
            return null;
        return (DecisionTreeSDMModel) dtmodel.getFilteredModel(ufilter);
    }

    public SDMUndoFilter getFilterModel() {
        IlvSDMEngine engine = getEngine();
        if (engine == null)
            return null;
        return (SDMUndoFilter) engine.getModel();
    }

    /**
     * Hooks this node to its rendered graphic so parameter edits made on the graphic reach
     * propertyChange; throws if the graphic is missing or is not a RoundedTreeNode.
     */
    public void assignPropertyChangeListener(IlvSDMEngine engine) {
        IlvGraphic graph = engine.getGraphic(this, true);
        if (graph == null || !(graph instanceof RoundedTreeNode)) {
            throw new RuntimeException("not instanceof RoundedTreeNode");
        }
        RoundedTreeNode gnode = (RoundedTreeNode) graph;
        gnode.addParameterChangeListener(this);
    }

    /**
     * Sends the changed value through the undo filter's setObjectProperty instead of writing the
     * field directly; fails with a NullPointerException when no engine is available.
     */
    public void propertyChange(PropertyChangeEvent ev) {

        String propName = ev.getPropertyName();
        Object newValue = ev.getNewValue();
        SDMUndoFilter ufml = getUndoFilter();
        ufml.setObjectProperty(this, propName, newValue);
    }

    //this is used to be able to set properties via undo filter.
    public SDMUndoFilter getUndoFilter() {
        DTModelNode dtmodel = (DTModelNode) _context.getNode();
        IlvSDMEngine engine = null;

        try {
            engine = dtmodel.getEngine();
        } catch (IOException ioE) {
            ioE.printStackTrace();
        }
        if (engine == null)
            return null;
        return (SDMUndoFilter) engine.getModel();
    }


    public String getTag() {
        return _tag;
    }


    public String getID() {
        return _id;
    }

    public void setID(String id) {
        _id = id;
    }

    /**
     * Declares no property names, so callers must know the names that getProperty answers.
     */
    public String[] getPropertyNames() {
        return new String[]{};
    }

    /**
     * Dispatches by name to the computed value; the order of tests matters because some names are
     * matched by prefix or suffix. Any exception during computation is printed and the property
     * reads as null, and unknown names also give null.
     */
    public Object getProperty(String propertyName) {
        Object retVal = null;
        try {
            // userObject and CSSclass both resolve to the node id, so each node can be styled by
            // id.
            if (propertyName.equals("userObject") || propertyName.equals("CSSclass")) {
                retVal = this.getData().getId();
            } else if (propertyName.equals(X)) {
                retVal = _x;
            } else if (propertyName.equals(Y)) {
                retVal = _y;
            } else if (propertyName.endsWith(TITLE)) {
                retVal = getNodeTitle();
            } else if (propertyName.equals(SCORE_COUNT)) {
                //this is how may are actually visible
                retVal = getVisibleTargetValuesCount();
            } else if (propertyName.startsWith(LEGEND_COLOR)) {
                // Example: "legendColor03" refers to slot 3, which is index 2.
                retVal = getTargetValueLegendColor(propertyName);
            } else if (propertyName.startsWith(TEXT)) {
                retVal = getTargetValueText(propertyName);
            } else if (propertyName.startsWith(FREQ)) {
                // Returns a Double percentage, not a string, unlike most other properties here.
                retVal = getFrequencyPropertyValue(propertyName);
            } else if (propertyName.equals(MIN_FREQ_HEIGHT)) {
                retVal = minBarHeight.toString();
            } else if (propertyName.equals(MAX_FREQ_HEIGHT)) {
                retVal = maxBarHeight.toString();
            } else if (propertyName.equals(CHART_BAR_WIDTH)) {
                retVal = freqBarWidth;
            } else if (propertyName.equals(CHART_VISIBLE)) {
                retVal = getModel().isBarChartVisible().toString();
            } else if (propertyName.equals(HEADER_VISIBLE)) {
                retVal = getModel().isHeaderDetailVisible().toString();
            } else if (propertyName.equals(TOOLTIP)) {
                retVal = getToolTip();
            } else if (propertyName.equals(LABEL)) {
                retVal = getLabel();
            } else if (propertyName.equals(EXPANDED)) {
                // Booleans and numbers are returned as strings, for example "1" or "true".
                retVal = "" + _expanded;
            } else if (propertyName.equals(EXPANDABLE)) {
                retVal = "" + hasChildrenMetadata(getData());
            } else if (propertyName.equals(PREDICTION)) {
                retVal = getNodePredictionDisplayString();
            } else if (propertyName.equals(SUPPORT)) {
                retVal = getNodeSupportDisplayString();
            } else if (propertyName.equals(CONFIDENCE)) {
                retVal = getNodeConfidenceDisplayString();
            } else if (propertyName.equals(SPLIT_VISIBLE)) {
                retVal = isSplitVisible().toString();
            } else if (propertyName.equals(SPLIT)) {
                retVal = getNodeSplitDisplayString();
            } else if (propertyName.equals(FONT)) {
                retVal = treeFont;
            } else if (propertyName.equals(TITLE_FONT)) {
                retVal = treeTitleFont;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return retVal;
    }

    /**
     * Only x, y and expanded are writable; the value must be a String, String or Integer
     * respectively or a ClassCastException follows, and other names are ignored.
     */
    public void setProperty(String propertyName, Object value) {
        if (propertyName.equals(X)) {
            _x = (String) value;
        } else if (propertyName.equals(Y)) {
            _y = (String) value;
        } else if (propertyName.equals(EXPANDED)) {
            _expanded = (Integer) value;
        }
    }


    public String getNodeTitle() {
        return DecisionTreeEditorLrb.get("NODE_ID") + " " + getData().getId();
    }

    private String getNodePredictionDisplayString() {
        return DecisionTreeEditorLrb.get("NODE_PREDICTION") + " " + getData().getScore();
    }

    private String getNodeSplitDisplayString() {
        return DecisionTreeEditorLrb.get("NODE_SPLIT") + " " + getSplitColumn();
    }

    /**
     * Multi-line HTML tooltip with title, prediction, support and confidence; the split line is
     * added only once a split column is known, which requires a loaded model with children.
     */
    private String getToolTip() {
        String retString = null;

        retString = "<html>" + this.getNodeTitle();
        retString += "<br>" + this.getNodePredictionDisplayString();
        retString += "<br>" + this.getNodeSupportDisplayString();
        retString += "<br>" + this.getNodeConfidenceDisplayString();
        if (this.getSplitColumn() != null)
            retString += "<br>" + this.getNodeSplitDisplayString();
        retString += "</html>";

        return retString;
    }

    /**
     * A dynamic graphical detail element.
     */
    private String getTargetValueLegendColor(String propertyName) {
        String retval = null;

        DecisionTreeSDMModel model = getModel();
        //Legend color name contains a two digit index starting with 01
        int targetValueIndex = Integer.valueOf(propertyName.substring(11, 13)) - 1;  //Substract 1 as the property index starts with 01.

        //If we do not need to display the value
        if (targetValueIndex >= this.valuesDisplayed)
            return retval;

        // For the "other" slot this yields the literal "other", so the model must supply a color
        // for that key.
        String targetValue = getTargetValueForIndex(targetValueIndex);
        retval = model.getColorForTargetValue(targetValue);
        return retval;
    }

    private String getTargetValueText(String propertyName) {
        String retval = null;
        // "text" is four characters, so "text01" gives index 0; slots at or beyond valuesDisplayed
        // give null.
        int targetValueIndex = Integer.valueOf(propertyName.substring(4, 6)) - 1; //Substract 1 as the property index starts with 01.

        //If we do not need to display the value
        if (targetValueIndex >= this.valuesDisplayed)
            return retval;

        retval = getTargetValueDetailString(targetValueIndex);
        return retval;
    }

    public int getTargetValuesCount() {
        return _scoreDistributions.size();
    }


    /**
     * Computes the number of visible slots as the smaller of the available target values and
     * maxValuesDisplayed, and stores it in valuesDisplayed as a side effect that the indexed
     * property getters rely on. Example: a limit of 5 with 3 root target values gives "3".
     */
    private String getVisibleTargetValuesCount() {
        //get the number of visible target value
        String retval = maxValuesDisplayed + "";

        int valuesToDisplay = 0;
        //if using confidence sort then use the target values count from the node.
        if (this.getModel().isSortByConfidence()) {

            valuesToDisplay = this.getTargetValuesCount();
        } else
            //get the root number of target values
            valuesToDisplay = this.getModel().getRootTargetValueCount();

        //if number of available target value is less than the number
        //we want to display then set the visible target values to that number:
        if (valuesToDisplay < this.maxValuesDisplayed) {
            this.valuesDisplayed = valuesToDisplay;
        } else {
            //else use maxValuesDisplayed as the count
            this.valuesDisplayed = this.maxValuesDisplayed;
        }

        retval = valuesDisplayed + "";
        return retval;
    }

    /**
     * Shows the raw record count followed by the support as a percent with at most two decimals,
     * for example 0.25 as 25%, using the default locale's format.
     */
    private String getNodeSupportDisplayString() {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        String percentage = nf.format(_support);
        return DecisionTreeEditorLrb.get("NODE_SUPPORT") + " " + this.getData().getRecordCount() + " (" + percentage + ")";
    }

    private String getNodeConfidenceDisplayString() {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        String percentage = nf.format(_confidence);
        return DecisionTreeEditorLrb.get("NODE_CONFIDENCE") + " " + percentage;
    }

    /**
     * Lazy lookup: if the model is not loaded, nothing is cached and null is returned, so a later
     * call retries. A leaf caches visibility false with a null column; otherwise the split field
     * is taken from the first child's predicate and visibility is cached as true.
     */
    private String getSplitColumn() {
        if (this._splitVisible == null) {
            //check if model is loaded
            if (!this.getModel().isLoaded())
                return null;
            List<TreeNode> list = findChildNodes();
            //the null case is used for leaf nodes where split will not make sense.
            if (list.size() == 0) {
                this._splitVisible = Boolean.FALSE;
            }
            //we will use 1st child for split column, if there are others they will not matter.
            else {
                TreeNode firstChild = list.get(0);
                this._splitColumn = TreeRule.getSplitField(firstChild.getData());
                this._splitVisible = Boolean.TRUE;
            }
        }
        return this._splitColumn;
    }

    /**
     * Reports false without caching while the model is not loaded; otherwise it ensures
     * getSplitColumn has run and returns its cached flag.
     */
    private Boolean isSplitVisible() {
        if (!getModel().isLoaded())
            return false;

        // if _splitVisible was not assigned,
        // try the splitColumn request, which will assign the variable
        if (this._splitVisible == null)
            this.getSplitColumn();
        return this._splitVisible;
    }

    /**
     * The schema mixes predicates, score distributions and child nodes in one list; any Node entry
     * means the node has children, which drives the isExpandable property.
     */
    private boolean hasChildrenMetadata(Node nodeMetadata) {
        List predicates = nodeMetadata.getSimplePredicateOrSimpleSetPredicateOrCompoundPredicate();
        Iterator iter = predicates.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof Node) {
                //we only care for nodes
                return true;
            }
        }
        return false;
    }

    private boolean isExpanded() {

        return (_expanded.intValue() == 1);

    }

    /**
     * Collects the targets of links leaving this node, in the order the model returns them; an
     * empty list marks a leaf.
     */
    private List<TreeNode> findChildNodes() {

        DecisionTreeSDMModel model = this.getModel();
        List<TreeNode> nodeList = new ArrayList<TreeNode>();
        List<TreeLink> links = model.findLinksFromNode(this);
        Iterator<TreeLink> linkIter = links.iterator();
        while (linkIter.hasNext()) {
            TreeLink link = linkIter.next();
            TreeNode treenode = (TreeNode) link.getTo();
            nodeList.add(treenode);
        }
        return nodeList;
    }

    /**
     * Refreshes the visibility of the children and the children's branch.
     */
    public void setChildrenVisibility() {

        IlvSDMEngine engine = this.getEngine();
        if (engine == null)
            throw new RuntimeException("Could not obtain engine.");
        IlvGraphic graph = engine.getGraphic(this, false);
        IlvGrapher grapher = engine.getGrapher();
        //set this nodes visible branch to this so that it only affects its children
        grapher.setVisibleBranch(graph, 0, this.isExpanded(), true);

        if (this.isExpanded()) {
            List<TreeNode> children = findChildNodes();
            for (TreeNode child : children) {
                this.refreshChildrenVisibility(child, engine, grapher);
            }
        }
        grapher.reDraw();
    }

    /**
     * Recurses through expanded nodes only; the first collapsed node on each path gets its branch
     * hidden and its subtree is not visited further, while expanded leaves change nothing.
     */
    private void refreshChildrenVisibility(TreeNode root, IlvSDMEngine engine, IlvGrapher grapher) {
        if (!root.isExpanded()) {
            IlvGraphic graph = engine.getGraphic(root, false);
            grapher.setVisibleBranch(graph, 0, root.isExpanded(), true);
        } else {

            List<TreeNode> children = root.findChildNodes();
            for (TreeNode child : children) {
                this.refreshChildrenVisibility(child, engine, grapher);
            }
        }

    }

    /**
     * Builds "value : count  (share)" for a slot. With sort by confidence the slot reads the
     * node's own list and returns "" past its end; otherwise it reads the root target order, and a
     * value absent from this node counts as "0". In the "other" slot the text becomes "Other : "
     * plus the combined count as a double. Example: 12 of 50 node records gives "(24.00%)", always
     * with two decimals.
     */
    public String getTargetValueDetailString(int targetValueIndex) {
        double recordCount = 0;
        String recordCountString = null;
        String tmpTargetValue = null;

        DecisionTreeSDMModel model = getModel();
        ScoreDistribution scoreDistribution = null;
        String targetValueString = null;
        String retString = "";

        if (model.isSortByConfidence()) {

            if (_scoreDistributions.size() > targetValueIndex) {
                scoreDistribution = _scoreDistributions.get(targetValueIndex);
            } else {
                return "";
            }
            tmpTargetValue = scoreDistribution.getValue();
            recordCountString = scoreDistribution.getRecordCount();

        } else {
            //get the target value
            tmpTargetValue = model.getRootTargetValue(targetValueIndex);
            scoreDistribution = this.getScoreDistributionForTargetValue(tmpTargetValue);
            if (scoreDistribution != null)
                recordCountString = scoreDistribution.getRecordCount();
            else
                recordCountString = "0";

        }

        // The value is shortened in the middle to the editor's maximum attribute length, which
        // requires the context view to be a DecisionTreeEditor.
        targetValueString = UIResourceHelper.trucateUIStringMiddle(tmpTargetValue, ((DecisionTreeEditor) this.getContext().getView()).getMaxAttributeLength());

        //if displaying other then get the other record count.
        if (targetValueIndex == this.maxValuesDisplayed - 1 && this.otherIsVisible) {
            recordCount = getOtherRecordCount();
            retString = "Other : " + recordCount;
        }
        //otherwise figure out what is being displayed
        else {
            recordCount = Double.valueOf(recordCountString);
            retString = targetValueString + " : " + recordCountString;
        }
        //share = record count/total Records
        double share = recordCount / this._recordCount;

        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        String percentage = nf.format(share);
        retString += "  (" + percentage + ")";

        return retString;
    }

    /**
     * Maps a slot to its target value: the literal "other" for the last slot when other is shown,
     * "" past the end of the node's list under confidence sort, otherwise the node or root value
     * at that index.
     */
    private String getTargetValueForIndex(int targetValueIndex) {
        String retStr = null;
        DecisionTreeSDMModel model = getModel();

        //if the index is for the last possible value and other should be displayed.
        if (targetValueIndex == this.maxValuesDisplayed - 1 && this.otherIsVisible) {
            retStr = "other";
        }//if using confidence, and the target values left is less than the current value, return empty string no more score
        else if (model.isSortByConfidence() && targetValueIndex >= this._scoreDistributions.size()) {
            retStr = "";
        }
        //otherwise figure out what is being displayed
        else {

            //get the target value
            if (model.isSortByConfidence()) {

                ScoreDistribution scoreDistribution = getScoreDistribution(targetValueIndex);
                retStr = scoreDistribution.getValue();
            } else {
                retStr = model.getRootTargetValue(targetValueIndex);
            }

        }
        return retStr;
    }

    /**
     * Returns the bar height as a percentage of the node's records; a zero result becomes 0.1 so
     * an empty bar stays visible. Example: 10 of 40 records gives 25.0. Slots at or beyond
     * valuesDisplayed return null.
     */
    private Double getFrequencyPropertyValue(String propertyName) {

        Double retval = null;
        int targetValueIndex = Integer.valueOf(propertyName.substring(4, 6)) - 1; //Substract 1 as the property index starts with 01.

        //If we do not need to display the value
        if (targetValueIndex >= this.valuesDisplayed)
            return retval;

        double recordCount = 0;
        // Fetched before the "other" check, but for the "other" slot only the combined count is
        // used.
        ScoreDistribution scoreDistribution = getScoreDistribution(targetValueIndex);

        //if other values are displayed in this slot then use their combined count.
        if (targetValueIndex == this.maxValuesDisplayed - 1 && this.otherIsVisible) {
            recordCount = getOtherRecordCount();
        } else if (scoreDistribution != null) {
            recordCount = Double.valueOf(scoreDistribution.getRecordCount());
        }

        double totalTargetValues = Double.valueOf(this.getData().getRecordCount());

        double freq = recordCount / totalTargetValues * 100;
        //keep a minimal bar visible
        if (freq == 0)
            freq = 0.1;

        retval = (Double) freq;

        return retval;
    }

    /**
     * Returns null when the index is past the node's list under confidence sort, or when the root
     * target value has no distribution in this node.
     */
    private ScoreDistribution getScoreDistribution(int targetValueIndex) {
        ScoreDistribution scoreDistribution = null;

        DecisionTreeSDMModel model = getModel();

        //get the target value
        if (model.isSortByConfidence()) {
            if (_scoreDistributions.size() > targetValueIndex) {
                scoreDistribution = _scoreDistributions.get(targetValueIndex);
            }
        } else {
            scoreDistribution = this.getScoreDistributionForTargetValue(model.getRootTargetValue(targetValueIndex));
        }
        return scoreDistribution;
    }

    /**
     * Linear scan returning the first distribution whose value equals the target; null if none
     * matches. A null target throws, which is why createNode rejects nodes without a score.
     */
    private Double getPredictedRecordCount(String targetValue) {

        Double predictedValueFrequency = null;
        Iterator iter = this._scoreDistributions.iterator();
        while (iter.hasNext()) {
            ScoreDistribution sd = (ScoreDistribution) iter.next();

            if (targetValue.equals(sd.getValue())) {
                predictedValueFrequency = Double.valueOf(sd.getRecordCount());
                break;
            }
        }
        return predictedValueFrequency;
    }

    private ScoreDistribution getScoreDistributionForTargetValue(String targetValue) {
        return this._targetValueToScoreDistributionMap.get(targetValue);
    }


    public List<ScoreDistribution> getScoreDistributions() {
        return _scoreDistributions;
    }

    /**
     * Sums the counts of every distribution whose value is not shown in slots 0 to
     * maxValuesDisplayed minus 2, and throws if "other" is not enabled. Example: limit 3,
     * confidence sort, A=20, B=15, C=10, D=5 show A and B, so other is 15.
     */
    public double getOtherRecordCount() {
        double otherRecordCount = 0;
        //do sanity checks on new value.
        if (!this.otherIsVisible) {
            throw new RuntimeException("Unexpectedly calculating other record count when \"other\" not enabled");
        }

      /*allTargetValues is a map for all displayed and visible target values.  It is
      * used to make sure we do not count target values that happen to be one of
      * the displayed ones as being in the "other" category.
      */
        Map allTargetValues = new HashMap();
        for (int targetValueIndex = 0; targetValueIndex < maxValuesDisplayed - 1; targetValueIndex++) {
            String targetValue = getTargetValueForIndex(targetValueIndex);
            allTargetValues.put(targetValue, targetValue);
        }


        for (int index = 0; index < this._scoreDistributions.size(); index++) {
            ScoreDistribution scoreDistribution = this._scoreDistributions.get(index);
            if (!allTargetValues.containsKey(scoreDistribution.getValue())) {
                String recordCountString = "0";
                if (scoreDistribution != null)
                    recordCountString = scoreDistribution.getRecordCount();
                // Counts are parsed with Integer.valueOf here, so a count string with a decimal
                // part throws, unlike the Double parsing used elsewhere.
                otherRecordCount += Integer.valueOf(recordCountString).intValue();
            }

        }

        return otherRecordCount;
    }

    /**
     * Returns "Root" for a node without a predicate; otherwise HTML with the main rule shortened
     * to 40 characters and surrogate rules numbered from 1.
     */
    public String getLabel() {
        int allowedLength = 40;
        TreeRule.Predicate pred = TreeRule.getPredicate(this.getData());
        if (pred == null) {
            return "Root";
        }
        String text = "<html>Predicate:<br>" +
                TreeRule.getFormattedPredicateString(pred.getRuleElement(), allowedLength) + "<br><br>";
        List<TreeRule.RuleElement> surrogates = pred.getSurrogates();
        if (surrogates.isEmpty()) {
            return text;
        } else {
            text += "Surrogate Rules:<br>";
            int i = 1;
            for (TreeRule.RuleElement elem : surrogates) {
                text += i + ": " + TreeRule.getFormattedPredicateString(elem, allowedLength) + "<br>";
                i++;
            }
            return text + "</html>";
        }
    }

    /**
     * Extracts score distributions from the mixed predicate list, keeping their schema order,
     * which becomes the slot order under confidence sort; the result may be empty but is never
     * null.
     */
    public static List<ScoreDistribution> getScoreDistributions(Node nodeMetadata) {
        List predicates = nodeMetadata.getSimplePredicateOrSimpleSetPredicateOrCompoundPredicate();
        Iterator iter = predicates.iterator();
        List<ScoreDistribution> scoreDistributions = new ArrayList<ScoreDistribution>();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof ScoreDistribution) {
                //we only care for score distributions
                scoreDistributions.add((ScoreDistribution) o);
            }
        }
        return scoreDistributions;
    }


    /**
     * No property changes cause other properties to be re-read.
     */
    public String[] getDependentProperties(String propertyName) {
        return new String[0];
    }

    public final Node getData() {
        return _jaxbData;
    }


    /**
     * Loads the node class by simple name from this package and creates it with tag, data,
     * distributions and context; a null data node is then replaced through initNewInstance.
     */
    private static TreeNode createNode(String nodeType, Context context, Node data, List<ScoreDistribution> scoreDistributions) throws Exception {
        //we need data node, send null during create node.
        Constructor cTmp = null;

        Class nodeClass = Class.forName(TreeNode.class.getPackage().getName() + "." + nodeType);
        Constructor[] constructors = nodeClass.getDeclaredConstructors();
        for (int i = 0; i < constructors.length; i++) {
            cTmp = constructors[i];
            if (cTmp.getGenericParameterTypes().length == 3)
                break;
        }
        TreeNode gNode = (TreeNode) cTmp.newInstance(new Object[]{nodeType, data, scoreDistributions, context});
        //if creating new element, then also requires to init the data node.
        if (data == null)
            gNode.initNewInstance(context);
        return gNode;
    }


    /**
     * Rejects schema nodes without a score and those whose first score distribution has no value;
     * only the first distribution is checked, and an empty list passes. Valid nodes become plain
     * TreeNode instances tagged with the class's simple name.
     */
    public static TreeNode createNode(Node nodeMetadata, Context context) throws Exception, DecisionTreeSDMModel.MalformedModelException {
        List scoreDistributions = getScoreDistributions(nodeMetadata);
        if (nodeMetadata.getScore() == null) {
            throw new DecisionTreeSDMModel.MalformedModelException();
        } else if (scoreDistributions != null &&
                scoreDistributions.size() > 0 &&
                ((ScoreDistribution) scoreDistributions.get(0)).getValue() == null)
            throw new DecisionTreeSDMModel.MalformedModelException();
        else
            return createNode(TreeNode.class.getSimpleName(), context, nodeMetadata, scoreDistributions);
    }


    /**
     * Replaces the data with a blank schema Node created by reflection; if creation fails, the
     * error is printed and the old data is kept.
     */
    protected void initNewInstance(Context context) {
        //create container
        try {
            Node node = (Node) (Class.forName(Node.class.getName()).newInstance());
            setData(node);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _context = context;
    }

    private void setData(Node data) {
        _jaxbData = data;
    }

    protected Context getContext() {
        return _context;
    }

    /**
     * Scans the links that the model reports as entering this node and returns the source of the
     * first one whose target has this node's id; returns null for the root or when no link
     * matches. Called from the constructor, so the model must be available at that point.
     */
    public TreeNode findParentNode() {
        DecisionTreeSDMModel model = this.getModel();
        TreeNode parentNode = null;
        Node mynode = this.getData();
        Iterator linkIter = model.findLinksToNode(this).iterator();
        while (linkIter.hasNext()) {
            TreeLink link = (TreeLink) linkIter.next();
            TreeNode treenode = (TreeNode) link.getTo();
            if (treenode.getData().getId().equals(mynode.getId())) {
                parentNode = (TreeNode) link.getFrom();
                break;
            }
        }

        return parentNode;
    }


}
