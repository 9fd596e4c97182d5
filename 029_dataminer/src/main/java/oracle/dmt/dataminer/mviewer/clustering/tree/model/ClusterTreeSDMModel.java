/*
 * Holds a cluster hierarchy as a diagram model: load turns each clustering detail row into a
 * TreeNode and joins it to its parent's node with a TreeLink that runs from parent to child. Nodes
 * and links share one insertion-ordered store keyed by string ID, which backs lookup, enumeration
 * and the link scans used to walk the tree. IDs come from one counter that load never resets.
 * Display settings live here too, and a change to the number of target values shown is pushed into
 * every node before listeners are notified.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.model;

import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.ClusteringDetailRow;
import oracle.ide.Context;

public class ClusterTreeSDMModel extends IlvAbstractSDMModel {
  private Vector<ClusteringDetailRow> clusterDetailRows;
  private ClusteringDetailRow rootNodeMetadata;

  /**
   * Holds nodes and links together; it stays null until the first load, which is why getObjects
   * can return null.
   */
  private LinkedHashMap<String /*id*/, IlvSDMNode> nodeStore;
  private Context context;

  /**
   * Last ID handed out, shared by getNextNewId and getNextNewIdString and kept across reloads.
   */
  private long maxId = 0;

  private Boolean isLoaded = false;
  private int attributeCount;

  private int maxTargetValues = 5;

  private Boolean headerDetailVisible = true;

  public ClusterTreeSDMModel() {
    super();
    nodeStore = null;
  }

  // implement interface method
  public IlvSDMNode getObject(String id) {
    return nodeStore.get(id);
  }

  /**
   * Works in three passes: find the root row (parent 0), create one node per row keyed by cluster
   * id, then link and add each node. Parents need not precede children in the rows, because every
   * node exists before any link is made.
   */
  public void load(Vector<ClusteringDetailRow> clusterDetailRows,
                   Context context) throws Exception {

    Map<Integer, TreeNode> clusterIdMap = new HashMap<Integer, TreeNode>();

    this.context = context;
    this.nodeStore = new LinkedHashMap<String, IlvSDMNode>();
    this.attributeCount = 0;

    this.clusterDetailRows = clusterDetailRows;
    rootNodeMetadata = null;

    for (ClusteringDetailRow cdr : clusterDetailRows) {
      if (cdr.getParent().intValue() == 0) {
        rootNodeMetadata = cdr;
        break;
      }
    }

    // create tree nodes
    for (ClusteringDetailRow rowDetail : clusterDetailRows) {
      TreeNode node = TreeNode.createNode(rowDetail, this.context);
      clusterIdMap.put(rowDetail.getId(), node);
    }

    for (ClusteringDetailRow rowDetail : clusterDetailRows) {

      TreeNode node = clusterIdMap.get(rowDetail.getId());
      TreeNode parent =
        clusterIdMap.get(rowDetail.getParent());

      // Only cluster id 1 may lack a parent node; any other orphan aborts the load.
      if (parent == null && rowDetail.getId().intValue() != 1) {
        throw new RuntimeException("non root node without parent encountered");
      } else if (parent != null) {
        // createLink takes (to, from), so this link runs from the parent to this node, and it
        // enters the store before the node does.
        addObject(TreeLink.createLink(node, parent), null, null);
      }


      updateAttributeCount(rowDetail);
      addObject(node, parent, null);
    }


    // Checked after the loop, so an orphan row reports its own error first.
    if (rootNodeMetadata == null) {
      throw new RuntimeException("Tree root node not found in content model");
    }

    setEditable(true);
    this.isLoaded = true;
  }

  /**
   * Keeps the widest centroid seen: rows with 3, 7 and 5 centroid entries leave 7.
   */
  private void updateAttributeCount(ClusteringDetailRow rowDetail) {
    int currentCount = rowDetail.getCentroid().size();

    if (attributeCount < currentCount)
      attributeCount = currentCount;
  }

  public int getAttributeCount() {
    return attributeCount;
  }

  public Boolean isLoaded() {
    return this.isLoaded;
  }


  /**
   * Anything other than a TreeNode or TreeLink throws, but only after the superclass call has run;
   * listeners hear of the object once it is stored.
   */
  public void addObject(Object obj, Object obj2, Object o3) {
    super.addObject(obj, obj2, o3);
    // nodes and links are both stored by id
    if (obj instanceof TreeNode) {
      this.nodeStore.put(((IlvSDMNode) obj).getID(), (IlvSDMNode) obj);
    } else if (obj instanceof TreeLink) {
      this.nodeStore.put(((IlvSDMNode) obj).getID(), (IlvSDMNode) obj);
    } else {
      throw new RuntimeException("Unexpected obj type");
    }
    fireObjectAdded(obj);
  }

  public Enumeration<IlvSDMNode> getObjects() {
    if (nodeStore == null) {
      return null;
    }
    return new Vector<IlvSDMNode>(nodeStore.values()).elements();
  }

  /**
   * Gives a mutable object a new ID from the shared counter.
   */
  public void addObjectImpl(Object object, Object o1, Object o2) {
    if (object instanceof IlvMutableSDMNode) {
      IlvMutableSDMNode node = (IlvMutableSDMNode) object;
      node.setID(getNextNewIdString());
    }
  }

  public List<TreeLink> findLinksToNode(IlvSDMNode to) {
    List<TreeLink> childLinks = new ArrayList<TreeLink>();

    for (IlvSDMNode node : nodeStore.values()) {
      if (node instanceof TreeLink) {
        TreeLink link = (TreeLink) node;
        if (link.getTo().getID().equals(to.getID())) {
          childLinks.add(link);
        }
      }
    }
    return childLinks;
  }

  /**
   * True when this node has the lowest cluster id among its parent's children: with siblings 4, 5
   * and 6, only 4 gives true. Each sibling is found by scanning the whole store.
   */
  public boolean isSplitPredicateForNode(TreeNode node) {


    Integer nodeId = node.getData().getId();
    Integer lowestValue = nodeId;
    
    IlvSDMNode parentNode = node.findParentNode();

    List<TreeLink> links = findLinksFromNode(parentNode);

    for (TreeLink link : links) {
      TreeNode n = (TreeNode) link.getTo();
      if (n.getData().getId() < lowestValue)
        lowestValue = n.getData().getId();
    }

    return lowestValue.equals(nodeId);
  }

  public List<TreeLink> findLinksFromNode(IlvSDMNode from) {
    List<TreeLink> childLinks = new ArrayList<TreeLink>();

    for (IlvSDMNode node : nodeStore.values()) {
      if (node instanceof TreeLink) {
        TreeLink link = (TreeLink) node;
        if (link.getFrom().getID().equals(from.getID())) {
          childLinks.add(link);
        }
      }
    }
    return childLinks;
  }


  public void clear() {
    nodeStore.clear();
  }

  public Context getContext() {
    return this.context;
  }

  /**
   * Reuses the rows and context from the last load; a failure is only printed, leaving whatever
   * the new store held when it stopped.
   */
  public void refresh() {
    try {
      this.load(this.clusterDetailRows, this.context);
      fireDataChanged(null);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public long getNextNewId() {
    this.maxId += 1;
    return this.maxId;
  }

  public String getNextNewIdString() {
    this.maxId += 1;
    return Long.valueOf(maxId).toString();
  }

  public ClusteringDetailRow getRootNodeMetadata() {
    return this.rootNodeMetadata;
  }

  public void toggleHeaderDetailVisible(){
    this.headerDetailVisible = !this.headerDetailVisible;
  }

  public void setHeaderDetailVisible(boolean headerDetailVisibility){
    this.headerDetailVisible = headerDetailVisibility;
  }
  

  public Boolean isHeaderDetailVisible() {
    return headerDetailVisible;
  }

  public int getMaxTargetValuesDisplayed() {
    return maxTargetValues;
  }

  /**
   * Links in the store are skipped; only TreeNodes receive the new limit.
   */
  public void setMaxTargetValuesDisplayed(int maxTargetValues) {
    this.maxTargetValues = maxTargetValues;

    //update all nodes with new value
    Set<String> keys = this.nodeStore.keySet();
    IlvSDMNode currentNode;
    
    for(String key:keys){
      currentNode = this.nodeStore.get(key);
      if(currentNode instanceof TreeNode){
          ((TreeNode) currentNode).setMaxValuesDisplayed(this.maxTargetValues);
      }
    }
    
    this.fireDataChanged(null);

  }
}
