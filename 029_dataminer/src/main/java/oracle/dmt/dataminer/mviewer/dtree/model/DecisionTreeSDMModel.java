/*
 * Builds the graph model behind a decision-tree diagram from a parsed PMML document. load takes
 * the first tree model and its first node as the root, records the root's score-distribution
 * values, then walks the node hierarchy depth-first, adding each node and a link to its parent.
 * addObject keeps every node and link in an insertion-ordered store keyed by ID, and that store
 * backs getObjects and the link searches. Each distinct target value gets a palette color the
 * first time it is seen, and getColorForTargetValue returns it as a hex string. The view-option
 * flags (bar chart, header detail, sort, display limit) are held here for the view; load must run
 * before any method that uses the store.
 */
package oracle.dmt.dataminer.mviewer.dtree.model;

import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dt.schema.PMML;
import oracle.dmt.dataminer.mviewer.dt.schema.ScoreDistribution;
import oracle.dmt.dataminer.mviewer.dt.schema.TreeModel;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditorLrb;
import oracle.ide.Context;

public class DecisionTreeSDMModel extends IlvAbstractSDMModel {
  private PMML jaxbRoot;
  private oracle.dmt.dataminer.mviewer.dt.schema.TreeModel _treeModelMetadata;
  private oracle.dmt.dataminer.mviewer.dt.schema.Node _rootNodeMetadata;
  private LinkedHashMap<String, IlvSDMNode> nodeStore = null;
  private Context context;
  private long maxId = 0;
  private Boolean isLoaded = false;
  private Map<String, Color> colorMap;
  private int colorIndex = 0;
  private static Color[] colors, standardColors;
  private static Color otherColor = Color.pink;
  List<String> targetValues;
  private int maxTargetValues = 5;
  private Boolean barChartVisible = false;
  private Boolean headerDetailVisible = true;
  private Boolean sortByConfidence = true;

  // The palette starts with a fixed set of standard colors, followed by
  // generated ones.
  static {
    // Fixed leading palette entries, 50 in all; generateColors copies them to the front before
    // adding grid colors.
    standardColors =
        new Color[] { new Color(16711680), new Color(65280), new Color(255),
                      new Color(14802006), new Color(5744232), new Color(5333622),
                      new Color(11156339), new Color(14093683), new Color(11381904),
                      new Color(8586175), new Color(14988982), new Color(13216308),
                      new Color(13337386), new Color(9592506), new Color(3349430),
                      new Color(6579103), new Color(5561257), new Color(13886040),
                      new Color(1323336), new Color(12310444), new Color(2819063),
                      new Color(12954258), new Color(11250603), new Color(4622140),
                      new Color(8818020), new Color(11083876), new Color(6302308),
                      new Color(1342701), new Color(9798459), new Color(16457062),
                      new Color(1877895), new Color(9518340), new Color(6157359),
                      new Color(15905569), new Color(10174933), new Color(13014247),
                      new Color(13672079), new Color(8967876), new Color(10534583),
                      new Color(6561053), new Color(8102468), new Color(16040710),
                      new Color(11465478), new Color(2892545), new Color(11372963),
                      new Color(5192903), new Color(15658890), new Color(15658890),
                      new Color(9347224), new Color(883781) };
    // The palette has 1000 slots: the 50 standard colors, then grid colors until the fill loop
    // stops.
    colors = generateColors(1000);
  }

  public DecisionTreeSDMModel() {
    super();
    nodeStore = null;
    colorMap = new HashMap();
    targetValues = new ArrayList();
    setEditable(true);
  }

  public IlvSDMNode getObject(String key) {
    return nodeStore.get(key);
  }

  public void load(PMML jaxbRoot, Context context) throws Exception {
    // The caller's adjusting flag is saved here and restored at the end, so a nested load leaves
    // it as it was.
    boolean adjusting = isAdjusting();
    setAdjusting(true);
    // "other" is registered first and uses its own fixed color, so it takes no palette slot.
    assignColor("other");
    this.context = context;
    this.jaxbRoot = jaxbRoot;
    _treeModelMetadata = getPMMLTreeModel(jaxbRoot);
    if (_treeModelMetadata == null) {
      throw new RuntimeException("Tree not found in content model");
    }
    // Only the first Node among the tree model's children is the root; any later ones are ignored.
    _rootNodeMetadata = null;
    for (Object obj : _treeModelMetadata.getNodeOrMiningSchemaOrExtension()) {
      if (obj instanceof oracle.dmt.dataminer.mviewer.dt.schema.Node) {
        _rootNodeMetadata = (oracle.dmt.dataminer.mviewer.dt.schema.Node)obj;
        break;
      }
    }
    if (_rootNodeMetadata == null) {
      throw new RuntimeException("Tree root node not found in content model");
    }
    // A fresh store on every load lets refresh rebuild the graph, while colorMap and maxId are not
    // reset, so colors stay stable and IDs keep increasing across reloads.
    nodeStore = new LinkedHashMap();
    loadRootTargetValues(_rootNodeMetadata);
    // The root has no parent, so addNodes adds no link for it.
    addNodes(TreeNode.createNode(_rootNodeMetadata, this.context), null);
    isLoaded = true;
    setEditable(true);
    setAdjusting(adjusting);
  }

  /**
   * Pre-order traversal: the node is added before its link and before its children, so both ends
   * of a link are already in the store when the link is added. The link's "to" end is the child
   * and its "from" end is the parent.
   */
  private void addNodes(TreeNode currentNode, TreeNode parentNode) throws Exception {
    Node data = currentNode.getData();
    // Assign a color to each score distribution value
    for (ScoreDistribution scoreDistribution : currentNode.getScoreDistributions()) {
      assignColor(scoreDistribution.getValue());
    }
    addObject(currentNode, parentNode, null);
    if (parentNode != null) {
      addObject(TreeLink.createLink(currentNode, parentNode), null, null);
    }
    // Child nodes sit in the same list as the predicates, so only Node instances are kept.
    List<TreeNode> children =
      createChildrenTreeNodes(data.getSimplePredicateOrSimpleSetPredicateOrCompoundPredicate());
    if (!children.isEmpty()) {
      for (TreeNode childNode : children) {
        addNodes(childNode, currentNode);
      }
    }
  }

  /**
   * Keeps the root's score-distribution values in document order; getRootTargetValue indexes into
   * this list.
   */
  private void loadRootTargetValues(Node rootNodeMetadata) {
    targetValues.clear();
    for (ScoreDistribution scoreDistribution :
         TreeNode.getScoreDistributions(rootNodeMetadata)) {
      targetValues.add(scoreDistribution.getValue());
    }
  }

  public String getRootTargetValue(int index) {
    return targetValues.get(index);
  }

  public int getRootTargetValueCount() {
    return targetValues.size();
  }

  public Boolean isLoaded() {
    return isLoaded;
  }

  /**
   * Colors follow first-seen order across the whole tree. Once the palette is used up, every new
   * value reuses its last entry.
   */
  private void assignColor(String targetValue) {
    if (colorMap.get(targetValue) == null) {
      Color color;
      if (targetValue.equals("other")) {
        color = otherColor;
      } else if (colorIndex < colors.length) {
        color = colors[colorIndex++];
      } else {
        color = colors[colors.length - 1];
      }
      colorMap.put(targetValue, color);
    }
  }

  /**
   * Each channel is padded to two hex digits; for example, red 10, green 200, blue 5 gives "a",
   * "c8", "5", which becomes "#0ac805". A value that was never colored returns white.
   */
  public String getColorForTargetValue(String targetValue) {
    Color color = colorMap.get(targetValue);
    if (color != null) {
      String rs = Integer.toHexString(color.getRed());
      String gs = Integer.toHexString(color.getGreen());
      String bs = Integer.toHexString(color.getBlue());
      rs = (rs.length() == 1 ? "0" + rs : rs);
      gs = (gs.length() == 1 ? "0" + gs : gs);
      bs = (bs.length() == 1 ? "0" + bs : bs);
      return "#" + rs + gs + bs;
    }
    return "#FFFFFF";
  }

  /**
   * Builds a palette of the standard colors followed by colors taken from
   * an evenly spaced RGB grid.
   */
  private static Color[] generateColors(int count) {
    Color[] rval = new Color[count];

    // This finds the smallest grid side whose cube reaches count. For 1000, ncube rises from 3
    // until 10³ is no longer less than 1000, so ncube is 10 and incr is 255/10 = 25.
    int ncube = 2;
    while (Math.pow(++ncube, 3) < count)
      ;
    int incr = 255 / ncube;
    
    int i = 0;
    for (Color color : standardColors) {
      rval[i++] = color;
    }
    
    // Red and blue step down from 255 and green steps up from 0, 25 at a time for 1000 slots. That
    // gives 11 levels per channel. The loops return once i reaches count - 1.
    for (int red = 255; red >= 0; red -= incr) {
      for (int green = 0; green <= 255; green += incr) {
        for (int blue = 255; blue >= 0; blue -= incr) {
          rval[i++] = new Color(red, green, blue);
          if (i == count - 1)
            return rval;
        }
      }
    }
    return rval;
  }


  /**
   * IlvSDMModel interface methods
   */
  public void addObject(Object obj, Object parent, Object constraints) {
    // Only TreeNode and TreeLink objects are stored; any other type throws after the superclass
    // call has already run.
    super.addObject(obj, parent, constraints);
    if (obj instanceof TreeNode) {
      nodeStore.put(((IlvSDMNode)obj).getID(), ((IlvSDMNode)obj));
    } else if (obj instanceof TreeLink) {
      nodeStore.put(((IlvSDMNode)obj).getID(), ((IlvSDMNode)obj));
    } else {
      throw new RuntimeException("Unexpected obj type");
    }
    fireObjectAdded(obj);
  }

  /**
   * Returns a snapshot in insertion order, with parents before children and each link right after
   * its child. It returns null before the first load.
   */
  public Enumeration getObjects() {
    if (nodeStore == null) {
      return null;
    } else {
      return new Vector<IlvSDMNode>(nodeStore.values()).elements();
    }
  }

  /**
   * IDs come from the same maxId counter as getNextNewId and getNextNewIdString, so every ID
   * handed out by this model is unique.
   */
  public void addObjectImpl(Object obj, Object parent, Object constraints) {
    if (obj instanceof IlvMutableSDMNode)
      ((IlvMutableSDMNode)obj).setID(getNextNewIdString());
  }

  private List<TreeNode> createChildrenTreeNodes(List<Object> candidates) throws Exception {
    List<TreeNode> children = new ArrayList();
    for (Object obj : candidates) {
      if (obj instanceof Node) {
        children.add(TreeNode.createNode((Node)obj, context));
      }
    }
    return children;
  }

  private TreeModel getPMMLTreeModel(PMML rootModel) {
    List<Object> contentElements = rootModel.getTreeModelOrDataDictionaryOrHeader();
    TreeModel tm = null;
    for (Object obj : contentElements) {
      if (obj instanceof oracle.dmt.dataminer.mviewer.dt.schema.TreeModel) {
        tm = (oracle.dmt.dataminer.mviewer.dt.schema.TreeModel)obj;
        break;
      }
    }
    return tm;
  }

  /**
   * Linear scan over every stored object, matching on ID. Links point to the child, so for a node
   * built by load this returns the single link from its parent, or none for the root.
   */
  public List<TreeLink> findLinksToNode(IlvSDMNode node) {
    List<TreeLink> list = new ArrayList<TreeLink>();
    for (IlvSDMNode nd : nodeStore.values()) {
      if (nd instanceof TreeLink) {
        TreeLink tl = (TreeLink)nd;
        if (tl.getTo().getID().equals(node.getID())) {
          list.add(tl);
        }
      }
    }
    return list;
  }

  /**
   * For a node built by load, this returns one link per child, because each child's link has this
   * node as its "from" end.
   */
  public List<TreeLink> findLinksFromNode(IlvSDMNode node) {
    List<TreeLink> list = new ArrayList<TreeLink>();
    for (IlvSDMNode nd : nodeStore.values()) {
      if (nd instanceof TreeLink) {
        TreeLink tl = (TreeLink)nd;
        if (tl.getFrom().getID().equals(node.getID())) {
          list.add(tl);
        }
      }
    }
    return list;
  }

  public void clear() {
    nodeStore.clear();
  }

  public Context getContext() {
    return context;
  }

  public PMML getDocumentObject() {
    return this.jaxbRoot;
  }

  /**
   * Rebuilds from the held document and context, then tells listeners the data changed. A failure
   * is printed and not rethrown.
   */
  public void refresh() {
    try {
      this.load(jaxbRoot, context);
      this.fireDataChanged(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public long getNextNewId() {
    return ++maxId;
  }

  public String getNextNewIdString() {
    return Long.valueOf(++maxId).toString();
  }

  public void setJaxbRoot(PMML jaxbRoot) {
    this.jaxbRoot = jaxbRoot;
  }

  public oracle.dmt.dataminer.mviewer.dt.schema.Node getRootNodeMetadata() {
    return _rootNodeMetadata;
  }

  public void toggleBarChartVisible() {
    barChartVisible = !barChartVisible;
  }

  public void setBarChartVisible(boolean value) {
    barChartVisible = value;
  }

  public Boolean isBarChartVisible() {
    return barChartVisible;
  }

  public void toggleHeaderDetailVisible() {
    headerDetailVisible = !headerDetailVisible;
  }

  public void setHeaderDetailVisible(boolean value) {
    headerDetailVisible = value;
  }

  public Boolean isHeaderDetailVisible() {
    return headerDetailVisible;
  }

  public void setSortByConfidence(boolean value) {
    sortByConfidence = value;
  }

  public Boolean isSortByConfidence() {
    return sortByConfidence;
  }

  public int getMaxTargetValuesDisplayed() {
    return maxTargetValues;
  }

  /**
   * Pushes the new limit into every TreeNode already in the store, then fires a data change so the
   * view redraws.
   */
  public void setMaxTargetValuesDisplayed(int maxTargetValues) {
    this.maxTargetValues = maxTargetValues;
    for (String key : nodeStore.keySet()) {
      IlvSDMNode obj = nodeStore.get(key);
      if (obj instanceof TreeNode) {
        TreeNode node = (TreeNode)obj;
        node.setMaxValuesDisplayed(this.maxTargetValues);
      }
    }
    fireDataChanged(null);
  }

  /**
   * The message comes from the resource bundle under MALFORMED_MODEL, not from a constructor
   * argument.
   */
  public static class MalformedModelException extends Exception {
    public String getMessage() {
      return DecisionTreeEditorLrb.get("MALFORMED_MODEL");
    }
  }
}
