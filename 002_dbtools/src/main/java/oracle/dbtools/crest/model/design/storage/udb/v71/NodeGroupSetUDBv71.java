/*
 * Creates and registers v7.1 node groups in a storage design, and seeds the two system groups
 * IBMDEFAULTGROUP and IBMTEMPGROUP. These are kept in static fields, so each call to
 * initializeSystemObjects replaces the shared references for every instance of the set.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;

public class NodeGroupSetUDBv71 extends NodeGroupSetUDB {

  /**
   * Static, so it holds the group from the last initializeSystemObjects call. It stays null until
   * that method runs.
   */
  private static NodeGroupUDBv71 defaultNodeGroup = null;
  private static NodeGroupUDBv71 tempNodeGroup = null;

  @Override
  public ModelIDObject createElement(String id) {
    NodeGroupUDBv71 bv = new NodeGroupUDBv71();
    initialize(bv, id);
    return bv;
  }

  public void initializeSystemObjects() {
    // add default nodegroup:
    NodeGroupUDBv71 sys = new NodeGroupUDBv71.SystemNodeGroupUDBv71();
    // initialize adds the group to the set and gives it a generated name first, and the fixed name
    // is applied afterwards.
    initialize(sys, "IBMDEFAULTGROUP");
    sys.setOwnerDesignName(Design.getSystemDesignName());
    // The name is set only while temporary writeability is switched on, and writeability is
    // switched off again right after.
    sys.setTemporaryWriteable(true);
    sys.setName("IBMDEFAULTGROUP");
    sys.setTemporaryWriteable(false);
    sys.setIsNullInstance(true);
    defaultNodeGroup = sys;

    sys = new NodeGroupUDBv71.SystemNodeGroupUDBv71();
    initialize(sys, "IBMTEMPGROUP");
    sys.setOwnerDesignName(Design.getSystemDesignName());
    sys.setTemporaryWriteable(true);
    sys.setName("IBMTEMPGROUP");
    sys.setTemporaryWriteable(false);
    sys.setIsNullInstance(true);
    tempNodeGroup = sys;
  }

  public static NodeGroupUDBv71 getDefaultNodeGroup() {
    return defaultNodeGroup;
  }

  public static NodeGroupUDBv71 getTempNodeGroup() {
    return tempNodeGroup;
  }

  /**
   * Sets the storage design, the ID, a generated name and the design, then adds the group to this
   * set, in that order.
   */
  public NodeGroupUDB initialize(NodeGroupUDB nodeGroup, String internalId) {
    nodeGroup.setStorageDesign(getStorageDesign());
    nodeGroup.setObjectID(internalId);
    nodeGroup.setName(createName());
    nodeGroup.setDesign(getDesign());
    add(nodeGroup);
    return nodeGroup;
  }

  @Override
  public String getDefaultNamePrefix() {
    return "NGR";
  }
}
