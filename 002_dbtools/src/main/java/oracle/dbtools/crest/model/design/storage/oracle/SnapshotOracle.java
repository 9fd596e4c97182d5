package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

/**
 * Oracle Snapshot.
 */
public abstract class SnapshotOracle extends AbstractStorageObjectOracle
                                     implements ModelObjectSetListener,
                                                StorageObjectListener,
                                                PropertiesPropagator {

  /** Link to design object which uses this. */
  private DesignObject object = null;

  /**
   * User owning the snapshot; setUser fires NAME_CHANGED because the long name depends on it.
   */
  private UserOracle user = null;

  /** <tt>Partitions</tt> + <tt>HashPartitions</tt> + <tt>ListPartitions</tt>. */
  protected StorageObjectCollection partitions;

  /** <tt>LobStorages</tt>. */
  protected StorageObjectCollection lobs;

  /** <tt>PartitionList</tt>. */
  private PartitionListOracle partitionList = null;

  /** Partition type. */
  private String partType = "";

  /** Subpartition type. */
  private String subpartType = "";

  private SegmentOracle segment;

  private LobStorageOracle lobStorage;

  private ClusterOracle cluster;

  private String partitioned = "NO";

  private String paralelClause = "NO";

  private int degree = 0;

  /**
   * Defaults come from index 0 of the state arrays, e.g. build is IMMEDIATE and refresh is "NONE".
   */
  private String build = BUILD_STATES[0];

  private String reducedPrecision = "YES";

  private TableProxyOracle onPrebuildTable;

  private String useIndex = "NONE";

  private SegmentOracle indexSegment;

  private String forUpdate = "NO";

  private String queryRewrite = QUERY_REWRITE_STATES[0];

  private String refresh = REFRESH_STATES[0];

  private String refreshType = REFRESH_TYPE_STATES[0];

  private String action = ACTION_STATES[0];

  private String startDate = "";

  private String nextDate = "";

  private String with = WITH_STATES[0];

  private String defaultSegment = "NO";

  /**
   * Defaults to LOCAL, index 1, unlike the other state fields.
   */
  private String segmentType = SEGMENT_TYPE_STATES[1];

  private RollbackSegmentOracle rollbackSegment;

  public static final String IMMEDIATE = "IMMEDIATE";
  public static final String DEFERRED = "DEFERRED";
  public static final String[] BUILD_STATES = {IMMEDIATE,
                                               DEFERRED};
  /**
   * Lookup sets for the check methods, built on first use.
   */
  private static Set buildSet = null;

  public static final String DISABLE = "DISABLE";
  public static final String ENABLE = "ENABLE";
  public static final String[] QUERY_REWRITE_STATES = {DISABLE,
                                                       ENABLE};
  private static Set queryRewriteSet = null;

  public static final String NEVER = "NEVER";
  public static final String[] REFRESH_STATES = {"NONE",
                                                 "YES",
                                                 NEVER};
  private static Set refreshSet = null;

  public static final String FAST = "FAST";
  public static final String COMPLETE = "COMPLETE";
  public static final String FORCE = "FORCE";

  public static final String[] REFRESH_TYPE_STATES = {FAST,
                                                      COMPLETE,
                                                      FORCE};
  private static Set refreshTypeSet = null;

  public static final String ON_DEMAND = "ON DEMAND";
  public static final String ON_COMMIT = "ON COMMIT";
  public static final String[] ACTION_STATES = {"",
                                                ON_DEMAND,
                                                ON_COMMIT};
  private static Set actionSet = null;

  public static final String PRIMARY_KEY = "PRIMARY KEY";
  public static final String ROWID = "ROWID";
  public static final String[] WITH_STATES = {PRIMARY_KEY, ROWID};
  private static Set withSet = null;

  public static final String MASTER = "MASTER";
  public static final String LOCAL = "LOCAL";
  public static final String[] SEGMENT_TYPE_STATES = {MASTER,
                                                      LOCAL};
  private static Set segmentTypeSet = null;

  private String subquery = "";

  private String columns = "";

  private String subPartColumns = "";

  private TableSpaceOracle tablespace;

  private TableSpaceOracle indexTablespace;

  private String logging = "NONE";

  private String cache = "NONE";

  private String clusterColumns = "";

  /** Comment of the object, as said in the RDBMS. */
  protected String commentInRdbms = "";

  /** Cached list which contains <tt>PropertyWrapper</tt> instances which
   *  give access to the properties of this class. */
  private List propertyWrapperList = null;

  public static final String TYPE_NAME = "Snapshot";

  /**
   * Default constructor.
   *
   * @param design     Design.
   */
  public SnapshotOracle(StorageDesign design) {
    super();
    setStorageDesign(design);

    // The partition collection starts on the plain partition set, and setPartitionList switches it
    // to the hash or list set. The listener is registered on all three sets because the partition
    // type can change later.
    partitions = new StorageObjectCollection(((StorageDesignOracle) design).getPartitionSet());
    partitions.setParent(this);
    partitions.setName(Messages.getString("SnapshotOracle.Partitions"));
    // Creation stays forbidden until a partition list is set, see setPartitionList.
    partitions.setForbiddenCreateElement(true);
    partitions.setClassForParent(PartitionListOracle.class);
    partitions.setSetMethod("setPartitionList");
    partitions.setIcon(GUIConfiguration.getInstance().getIcon("PARTITION_ICON", 16));
    ((StorageDesignOracle) design).getPartitionSet().addSetListener(this);
    ((StorageDesignOracle) design).getHashPartitionSet().addSetListener(this);
    ((StorageDesignOracle) design).getListPartitionSet().addSetListener(this);
    // The lob collection attaches new elements through setSnapshot, which keeps them in line with
    // the lob.getSnapshot() == this test in changed.
    lobs = new StorageObjectCollection(((StorageDesignOracle) design).getLobStorageSet());
    lobs.setParent(this);
    lobs.setName(Messages.getString("SnapshotOracle.LobStorages"));
    lobs.setClassForParent(SnapshotOracle.class);
    lobs.setSetMethod("setSnapshot");
    ((StorageDesignOracle) design).getLobStorageSet().addSetListener(this);
  }

  /**
   * {@inheritDoc}
   */
  public DesignObject getObject() {
    return object;
  }

  /**
   * {@inheritDoc}
   */
  public void setObject(DesignObject object) {
    this.object = object;
  }

  /**
   * Returns the initial identification string.
   *
   * @return Identification string.
   */
  public String getIDPrefix() {
    return TYPE_NAME;
  }

  /**
   * Returns the object type name.
   *
   * @return Object type name.
   */
  public String getObjectTypeName() {
    return TYPE_NAME;
  }

  /**
   * Accessor for the <tt>user</tt>.
   *
   * @return User.
   */
  public UserOracle getUser() {
    return user;
  }

  /**
   * Accessor for the <tt>user</tt>.
   *
   * @param user User to be set.
   */
  public void setUser(UserOracle user) {
    this.user = user;
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }

  /**
   * Returns the long name of the object - concatenated name of user and object
   * name.
   *
   * @return Long name of the object.
   */
  public String getLongName() {
    // With a user the long name is "userLongName.name". Without one, the implementing table's long
    // name is used only when the table has exactly the same name.
    if (getUser() != null) {
      return new StringBuffer(getUser().getLongName()).append('.').append(getName()).toString();
    } else {
      TableProxyOracle table = getImplementedTable();
      if (table != null && table.getName().equals(getName())) {
        return table.getLongName();
      }
      return super.getLongName();
    }
  }

  /**
   * Checks if the given string may be used accordingly as name or long name of the object.
   * While loading this is allowed.
   *
   * @param  name      Name to be used.
   * @param  shortName Allow short name?
   * @return <i>true</i> - if and only if the given string can be used.
   */
  public boolean allowName(String name,
                           boolean shortName) {
    // During loading every name is accepted, since the rest of the design may not be complete yet.
    if (getStorageDesign() != null && getStorageDesign().isLoading()) {
      return true;
    }
    ModelObjectSet set = getObjectSet();
    if (set == null) {
      return true;
    }
    // For a long-name check the user's long name is put in front, giving e.g. "U.MV1", before
    // looking it up in the set. The object passed to containsLongName is this snapshot itself.
    if (!shortName && getUser() != null) {
      name = getUser().getLongName() + '.' + name;
    }
    return !set.containsLongName(this, name);
  }

  /**
   * This will be called by the content elements.
   *
   * @param object Sender of the event.
   * @param event  Event.
   */
  public void changed(StorageObject object,
                      ObjectChangeEvent event) {
    // Reacts to a change on a single partition or lob: an element joins the collection only while
    // it points at this snapshot's current partition list, or at this snapshot itself, and is
    // removed as soon as it points elsewhere. A partition with a null list is never kept.
    if (event.getAffected() instanceof PartitionOracle) {
      PartitionOracle part = (PartitionOracle) event.getAffected();
      // The null check matters: when this snapshot has no partition list, getPartitionList() is
      // null, and without it every unassigned partition would be added.
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    } else if (event.getAffected() instanceof HashPartitionOracle) {
      HashPartitionOracle part = (HashPartitionOracle) event.getAffected();
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    } else if (event.getAffected() instanceof ListPartitionOracle) {
      ListPartitionOracle part = (ListPartitionOracle) event.getAffected();
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    } else if (event.getAffected() instanceof LobStorageOracle) {
      LobStorageOracle lob = (LobStorageOracle) event.getAffected();
      if (lob.getSnapshot() == this) {
        lob.setParent(lobs);
        lobs.add(lob);
      } else {
        lobs.remove(lob);
      }
    }
  }

  /**
   * This will be called by the owning set of the content elements.
   *
   * @param set   Sender of the event.
   * @param event Event.
   */
  public void changed(ModelObjectSet set,
                      ModelObjectSetEvent event) {
    // Type 1 is handled as an element being added to a watched design set and type 0 as one being
    // removed. On add this snapshot subscribes to the element, so later reassignments reach
    // changed(StorageObject, ...).
    if (event.isType(1)) {
      if (event.getAffected() instanceof PartitionOracle) {
        PartitionOracle part = (PartitionOracle) event.getAffected();
        // The listener is registered on every partition in the set, including those of other
        // snapshots, because a partition may later be moved onto this snapshot's list.
        part.addObjectListener(this);
        if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
          part.setParent(partitions);
          partitions.add(part);
        } else {
          partitions.remove(part);
        }
      } else if (event.getAffected() instanceof HashPartitionOracle) {
        HashPartitionOracle part = (HashPartitionOracle) event.getAffected();
        part.addObjectListener(this);
        if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
          part.setParent(partitions);
          partitions.add(part);
        } else {
          partitions.remove(part);
        }
      } else if (event.getAffected() instanceof ListPartitionOracle) {
        ListPartitionOracle part = (ListPartitionOracle) event.getAffected();
        part.addObjectListener(this);
        if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
          part.setParent(partitions);
          partitions.add(part);
        } else {
          partitions.remove(part);
        }
      } else if (event.getAffected() instanceof LobStorageOracle) {
        LobStorageOracle lob = (LobStorageOracle) event.getAffected();
        lob.addObjectListener(this);
        if (lob.getSnapshot() == this) {
          lob.setParent(lobs);
          lobs.add(lob);
        } else {
          lobs.remove(lob);
        }
      }
    } else if (event.isType(0)) {
      // On removal the element is dropped from the collection before the listener is detached. Any
      // other event type is ignored.
      if (event.getAffected() instanceof PartitionOracle
          || event.getAffected() instanceof HashPartitionOracle
          || event.getAffected() instanceof ListPartitionOracle) {
        AbstractStorageObjectOracle part = (AbstractStorageObjectOracle) event.getAffected();
        partitions.remove(part);
        part.removeObjectListener(this);
      } else if (event.getAffected() instanceof LobStorageOracle) {
        LobStorageOracle lob = (LobStorageOracle) event.getAffected();
        lobs.remove(lob);
        lob.removeObjectListener(this);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public int getNumberOfChildren() {
    // Always two children: partitions at index 0 and lobs at index 1. getChild and
    // getIndexForChild must keep this order.
    return 2;
  }

  /**
   * {@inheritDoc}
   */
  public ModelObject getChild(int index) {
    switch (index) {
      case 0:
        return partitions;
      case 1:
        return lobs;
      default:
        return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public Object getChildPlain(int index) {
    return getChild(index);
  }

  /**
   * {@inheritDoc}
   */
  public int getIndexForChild(ModelObject object) {
    if (object == partitions) {
      return 0;
    } else if (object == lobs) {
      return 1;
    }
    // -1 means the object is neither child collection.
    return -1;
  }

  /**
   * {@inheritDoc}
   */
  public int getIndexForChild(Object child) {
    if (child == partitions) {
      return 0;
    } else if (child == lobs) {
      return 1;
    }
    return -1;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isLeaf() {
    return false;
  }

  /**
   * Removes all children.
   */
  public void clearChildren() {
    partitions.removeAll();
    lobs.removeAll();
    // Also unlinks every table proxy that uses this snapshot, so no table keeps pointing at a
    // snapshot with no children.
    for (Iterator iter = getStorageDesign().getTableProxySet().iterator(); iter.hasNext();) {
      TableProxyOracle implementedTable = (TableProxyOracle) iter.next();
      if (implementedTable.getSnapshot() == this) {
        implementedTable.setSnapshot(null);
      }
    }
  }

  /**
   * All "partitions" which are not part of this snapshot-object but of the design will be added.
   *
   * @param   set      Set of all "partitions" of the design.
   */
  public void addPartFromDesign(StorageObjectSet set) {
    // Every element of the set is cast to PartitionOracle, so the set must hold only range-style
    // partitions. Partitions on other lists are removed, not just skipped.
    PartitionOracle part;

    for (Iterator iter = set.iterator(); iter.hasNext();) {
      // Listeners are added on each call, so calling this repeatedly registers this snapshot again
      // on the same partitions.
      part = (PartitionOracle) iter.next();
      part.addObjectListener(this);
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    }
  }

  /**
   * Accessor for the <tt>action</tt>.
   *
   * @return Action.
   */
  public String getAction() {
    return action;
  }

  /**
   * Accessor for the <tt>action</tt>.
   *
   * @param action Action to be set.
   */
  public void setAction(String action) {
    if (checkAction(action)) {
      this.action = action;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>build</tt>.
   *
   * @return Build.
   */
  public String getBuild() {
    return build;
  }

  /**
   * Accessor for the <tt>build</tt>.
   *
   * @param build Build to be set.
   */
  public void setBuild(String build) {
    if (checkBuild(build)) {
      this.build = build;
      fireDataFieldChange();
    // The misspelled value "DEFFERED" is accepted as DEFERRED.
    } else if (build.equalsIgnoreCase("DEFFERED")) {
      this.build = DEFERRED;
    }
  }

  /**
   * Accessor for the <tt>cluster</tt>.
   *
   * @return Cluster.
   */
  public ClusterOracle getCluster() {
    return cluster;
  }

  /**
   * Accessor for the <tt>cluster</tt>.
   *
   * @param cluster Cluster to be set.
   */
  public void setCluster(ClusterOracle cluster) {
    this.cluster = cluster;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>defaultSegment</tt>.
   *
   * @return Default segment.
   */
  public String getDefaultSegment() {
    return defaultSegment;
  }

  /**
   * Accessor for the <tt>defaultSegment</tt>.
   *
   * @param defaultSegment Default segment to be set.
   */
  public void setDefaultSegment(String defaultSegment) {
    if (ConstantsOracle.checkYesNo(defaultSegment)) {
      this.defaultSegment = defaultSegment;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>forUpdate</tt>.
   *
   * @return For update.
   */
  public String getForUpdate() {
    return forUpdate;
  }

  /**
   * Accessor for the <tt>forUpdate</tt>.
   *
   * @param forUpdate For update to be set.
   */
  public void setForUpdate(String forUpdate) {
    if (ConstantsOracle.checkYesNo(forUpdate)) {
      this.forUpdate = forUpdate;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>indexSegment</tt>.
   *
   * @return Index segment.
   */
  public SegmentOracle getIndexSegment() {
    return indexSegment;
  }

  /**
   * Accessor for the <tt>indexSegment</tt>.
   *
   * @param indexSegment Index segment to be set.
   */
  public void setIndexSegment(SegmentOracle indexSegment) {
    this.indexSegment = indexSegment;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>lobStorage</tt>.
   *
   * @return Lob storage.
   */
  public LobStorageOracle getLobStorage() {
    return lobStorage;
  }

  /**
   * Accessor for the <tt>lobStorage</tt>.
   *
   * @param lobStorage Lob storage to be set.
   */
  public void setLobStorage(LobStorageOracle lobStorage) {
    this.lobStorage = lobStorage;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>onPrebuildTable</tt>.
   *
   * @return On prebuild table.
   */
  public TableProxyOracle getOnPrebuildTable() {
    return onPrebuildTable;
  }

  /**
   * Accessor for the <tt>onPrebuildTable</tt>.
   *
   * @param onPrebuildTable On prebuild table to be set.
   */
  public void setOnPrebuildTable(TableProxyOracle onPrebuildTable) {
    this.onPrebuildTable = onPrebuildTable;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>paralelClause</tt>.
   *
   * @return Paralel clause.
   */
  public String getParalelClause() {
    return paralelClause;
  }

  /**
   * Accessor for the <tt>paralelClause</tt>.
   *
   * @param paralelClause Paralel clause to be set.
   */
  public void setParalelClause(String paralelClause) {
    if (ConstantsOracle.checkYesNo(paralelClause)) {
      this.paralelClause = paralelClause;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>degree</tt>.
   *
   * @return Degree.
   */
  public int getDegree() {
    return degree;
  }

  /**
   * Accessor for the <tt>degree</tt>.
   *
   * @param degree Degree to be set.
   */
  public void setDegree(int degree) {
    // Unlike the other setters this one takes any value, including negatives, and fires no change
    // event.
    this.degree = degree;
  }

  /**
   * Accessor for the <tt>partitioned</tt>.
   *
   * @return Partitioned.
   */
  public String getPartitioned() {
    return partitioned;
  }

  /**
   * Accessor for the <tt>partitioned</tt>.
   *
   * @param partitioned Partitioned to be set.
   */
  public void setPartitioned(String partitioned) {
    if (ConstantsOracle.checkYesNo(partitioned)) {
      this.partitioned = partitioned;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>queryRewrite</tt>.
   *
   * @return Query rewrite.
   */
  public String getQueryRewrite() {
    return queryRewrite;
  }

  /**
   * Accessor for the <tt>queryRewrite</tt>.
   *
   * @param queryRewrite Query rewrite to be set.
   */
  public void setQueryRewrite(String queryRewrite) {
    if (checkQueryRewrite(queryRewrite)) {
      this.queryRewrite = queryRewrite;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>reducedPrecision</tt>.
   *
   * @return Reduced precision.
   */
  public String getReducedPrecision() {
    return reducedPrecision;
  }

  /**
   * Accessor for the <tt>reducedPrecision</tt>.
   *
   * @param reducedPrecision Reduced precision to be set.
   */
  public void setReducedPrecision(String reducedPrecision) {
    if (ConstantsOracle.checkYesNo(reducedPrecision)) {
      this.reducedPrecision = reducedPrecision;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>refresh</tt>.
   *
   * @return Refresh.
   */
  public String getRefresh() {
    return refresh;
  }

  /**
   * Accessor for the <tt>refresh</tt>.
   *
   * @param refresh Refresh to be set.
   */
  public void setRefresh(String refresh) {
    if (checkRefresh(refresh)) {
      this.refresh = refresh;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>refreshType</tt>.
   *
   * @return Refresh type.
   */
  public String getRefreshType() {
    return refreshType;
  }

  /**
   * Accessor for the <tt>refreshType</tt>.
   *
   * @param refreshType Refresh type to be set.
   */
  public void setRefreshType(String refreshType) {
    if (checkRefreshType(refreshType)) {
      this.refreshType = refreshType;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>rollbackSegment</tt>.
   *
   * @return Rollback segment.
   */
  public RollbackSegmentOracle getRollbackSegment() {
    return rollbackSegment;
  }

  /**
   * Accessor for the <tt>rollbackSegment</tt>.
   *
   * @param rollbackSegment Rollback segment to be set.
   */
  public void setRollbackSegment(RollbackSegmentOracle rollbackSegment) {
    this.rollbackSegment = rollbackSegment;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>segment</tt>.
   *
   * @return Segment.
   */
  public SegmentOracle getSegment() {
    return segment;
  }

  /**
   * Accessor for the <tt>segment</tt>.
   *
   * @param segment Segment to be set.
   */
  public void setSegment(SegmentOracle segment) {
    this.segment = segment;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>segmentType</tt>.
   *
   * @return Segment type.
   */
  public String getSegmentType() {
    return segmentType;
  }

  /**
   * Accessor for the <tt>segmentType</tt>.
   *
   * @param segmentType Segment type to be set.
   */
  public void setSegmentType(String segmentType) {
    if (checkSegmentType(segmentType)) {
      this.segmentType = segmentType;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>useIndex</tt>.
   *
   * @return Use index.
   */
  public String getUseIndex() {
    return useIndex;
  }

  /**
   * Accessor for the <tt>useIndex</tt>.
   *
   * @param useIndex Use index to be set.
   */
  public void setUseIndex(String useIndex) {
    if (ConstantsOracle.checkNoneYesNo(useIndex)) {
      this.useIndex = useIndex;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>with</tt>.
   *
   * @return With.
   */
  public String getWith() {
    return with;
  }

  /**
   * Accessor for the <tt>with</tt>.
   *
   * @param with With to be set.
   */
  public void setWith(String with) {
    if (checkWith(with)) {
      this.with = with;
      fireDataFieldChange();
    }
  }

  /**
   * Checks if the value for the <tt>Build</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>Build</tt>.
   */
  protected boolean checkBuild(String state) {
    // The valid-value sets are built lazily on first use and are shared by all instances. The
    // membership test is case-sensitive, so "deferred" is rejected.
    if (buildSet == null) {
      buildSet = new HashSet();
      buildSet.addAll(Arrays.asList(BUILD_STATES));
    }
    return buildSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>QueryRewrite</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>QueryRewrite<tt>.
   */
  protected boolean checkQueryRewrite(String state) {
    if (queryRewriteSet == null) {
      queryRewriteSet = new HashSet();
      queryRewriteSet.addAll(Arrays.asList(QUERY_REWRITE_STATES));
    }
    return queryRewriteSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>Refresh</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>Refresh<tt>.
   */
  protected boolean checkRefresh(String state) {
    if (refreshSet == null) {
      refreshSet = new HashSet();
      refreshSet.addAll(Arrays.asList(REFRESH_STATES));
    }
    return refreshSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>RefreshType</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>RefreshType<tt>.
   */
  protected boolean checkRefreshType(String state) {
    if (refreshTypeSet == null) {
      refreshTypeSet = new HashSet();
      refreshTypeSet.addAll(Arrays.asList(REFRESH_TYPE_STATES));
    }
    return refreshTypeSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>Action</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>Action<tt>.
   */
  protected boolean checkAction(String state) {
    // ACTION_STATES contains the empty string, so "" is a valid action; null is not.
    if (actionSet == null) {
      actionSet = new HashSet();
      actionSet.addAll(Arrays.asList(ACTION_STATES));
    }
    return actionSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>With</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>With<tt>.
   */
  protected boolean checkWith(String state) {
    if (withSet == null) {
      withSet = new HashSet();
      withSet.addAll(Arrays.asList(WITH_STATES));
    }
    return withSet.contains(state);
  }

  /**
   * Checks if the value for the <tt>SegmentType</tt> property is valid.
   *
   * @param  state Value to be checked.
   * @return       <i>true</i> - if and only if the string denotes a valid value
   *               for <tt>SegmentType<tt>.
   */
  protected boolean checkSegmentType(String state) {
    if (segmentTypeSet == null) {
      segmentTypeSet = new HashSet();
      segmentTypeSet.addAll(Arrays.asList(SEGMENT_TYPE_STATES));
    }
    return segmentTypeSet.contains(state);
  }

  /**
   * Accessor for the <tt>partitionList</tt>.
   *
   * @return Partition list.
   */
  public PartitionListOracle getPartitionList() {
    return partitionList;
  }

  /**
   * Accessor for the <tt>partitionList</tt>.
   *
   * @param partitionList Partition list to be set.
   */
  public void setPartitionList(PartitionListOracle partitionList) {
    // Locals shadow the fields on purpose: the old field partType is still needed to decide
    // whether the existing partitions must be dropped. A null list leaves both types as empty
    // strings.
    String partType = "";
    String subpartType = "";
    if (partitionList != null) {
      partType = partitionList.getPartitionType();
      // Composite partitionings are handled like range partitioning.
      if (partType.equalsIgnoreCase("COMPOSITE BY HASH")
          || partType.equalsIgnoreCase("COMPOSITE BY LIST")) {
        partType = "RANGE";
      }
      subpartType = partitionList.getSubpartitionType();
    }
    // Partitions are discarded only when a list was already set and the effective type changes.
    // With "COMPOSITE BY HASH" mapped to "RANGE", switching from RANGE to a composite list keeps
    // the current partitions.
    if (this.partitionList != null
        && !(this.partType.equalsIgnoreCase(partType))) {
      partitions.removeAll();
    }
    // The fields are assigned before the reload below, because the add*FromDesign methods compare
    // each partition against getPartitionList(), which must already return the new list.
    this.partType = partType;
    this.subpartType = subpartType;
    this.partitionList = partitionList;
    if (this.partitionList == null) {
      partitions.setForbiddenCreateElement(true);
    } else {
      // Setting a list always marks the snapshot as partitioned, but clearing the list never
      // resets partitioned back to "NO".
      this.partitionList.setSnapshot(this);
      partitioned = "YES";
      // With "HASH BY QUANTITY" the partitions are not created as elements, so creation stays
      // forbidden and no logical parent is set.
      if (this.partType.equalsIgnoreCase("HASH BY QUANTITY")) {
        partitions.setForbiddenCreateElement(true);
      } else {
        partitions.setForbiddenCreateElement(false);
        partitions.setLogicalParent(partitionList);
      }
      StorageDesignOracle searchSyn = getStorageDesignOracle();
      //Fill the list with partitions
      //The storageObjectSet is set depending on the partition type.
      if (this.partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
        partitions.setStorageObjectSet(searchSyn.getHashPartitionSet());
        addHashPartFromDesign(searchSyn.getHashPartitionSet());
      } else if (this.partType.equalsIgnoreCase("LIST")) {
        partitions.setStorageObjectSet(searchSyn.getListPartitionSet());
        addListPartFromDesign(searchSyn.getListPartitionSet());
      } else {
        partitions.setStorageObjectSet(searchSyn.getPartitionSet());
        addPartFromDesign(searchSyn.getPartitionSet());
      }
    }
    // Fired even when the list is cleared, so listeners see the change to null.
    fireDataFieldChange();
  }

  /**
   * All hash "partitions" which are not part of this snapshot-object but of the design will be added.
   *
   * @param   set      Set of all "partitions" of the design.
   */
  public void addHashPartFromDesign(StorageObjectSet set) {
    HashPartitionOracle part;

    for (Iterator iter = set.iterator(); iter.hasNext();) {
      part = (HashPartitionOracle) iter.next();
      part.addObjectListener(this);
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    }
    // Unlike addPartFromDesign and addListPartFromDesign, this one fires a change event itself, so
    // setPartitionList fires twice on the hash path.
    fireDataFieldChange();
  }

  /**
   * All list "partitions" which are not part of this snapshot-object but of the design will be added.
   *
   * @param   set      Set of all "partitions" of the design.
   */
  private void addListPartFromDesign(StorageObjectSet set) {
    ListPartitionOracle part;

    for (Iterator iter = set.iterator(); iter.hasNext();) {
      part = (ListPartitionOracle) iter.next();
      part.addObjectListener(this);
      if (part.getPartitionList() != null && part.getPartitionList() == getPartitionList()) {
        part.setParent(partitions);
        partitions.add(part);
      } else {
        partitions.remove(part);
      }
    }
  }

  /**
   * Accessor for the <tt>subquery</tt>.
   *
   * @return Subquery.
   */
  public String getSubquery() {
    return subquery;
  }

  /**
   * Accessor for the <tt>subquery</tt>.
   *
   * @param subquery  Subquery to be set.
   */
  public void setSubquery(String subquery) {
    this.subquery = subquery;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>columns</tt>.
   *
   * @return Columns.
   */
  public String getColumns() {
    return columns;
  }

  /**
   * Accessor for the <tt>columns</tt>.
   *
   * @param columns Columns to be set.
   */
  public void setColumns(String columns) {
    this.columns = columns;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>subPartColumns</tt>.
   *
   * @return SubPartColumns.
   */
  public String getSubPartColumns() {
    return subPartColumns;
  }

  /**
   * Accessor for the <tt>subPartColumns</tt>.
   *
   * @param subPartColumns SubPartColumns to be set.
   */
  public void setSubPartColumns(String subPartColumns) {
    this.subPartColumns = subPartColumns;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>tablespace</tt>.
   *
   * @return Tablespace.
   */
  public TableSpaceOracle getTablespace() {
    return tablespace;
  }

  /**
   * Accessor for the <tt>tablespace</tt>.
   *
   * @param tablespace Tablespace to be set.
   */
  public void setTablespace(TableSpaceOracle tablespace) {
    // Fires only on an actual reference change. The other reference setters fire even when the
    // value is unchanged.
    if (this.tablespace != tablespace) {
      this.tablespace = tablespace;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>cache</tt>.
   *
   * @return Cache.
   */
  public String getCache() {
    return cache;
  }

  /**
   * Accessor for the <tt>cache</tt>.
   *
   * @param cache  Cache to be set.
   */
  public void setCache(String cache) {
    if (ConstantsOracle.checkNoneYesNo(cache)) {
      this.cache = cache;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>logging</tt>.
   *
   * @return Logging.
   */
  public String getLogging() {
    return logging;
  }

  /**
   * Accessor for the <tt>logging</tt>.
   *
   * @param logging  Logging to be set.
   */
  public void setLogging(String logging) {
    if (ConstantsOracle.checkNoneYesNo(logging)) {
      this.logging = logging;
      fireDataFieldChange();
    }
  }

  /**
   * Accessor for the <tt>clusterColumns</tt>.
   *
   * @return ClusterColumns.
   */
  public String getClusterColumns() {
    return clusterColumns;
  }

  /**
   * Accessor for the <tt>clusterColumns</tt>.
   *
   * @param clusterColumns ClusterColumns to be set.
   */
  public void setClusterColumns(String clusterColumns) {
    this.clusterColumns = clusterColumns;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>indexTablespace</tt>.
   *
   * @return IndexTablespace.
   */
  public TableSpaceOracle getIndexTablespace() {
    return indexTablespace;
  }

  /**
   * Accessor for the <tt>indexTablespace</tt>.
   *
   * @param indexTablespace Tablespace to be set.
   */
  public void setIndexTablespace(TableSpaceOracle indexTablespace) {
    this.indexTablespace = indexTablespace;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>commentInRdbms</tt>.
   *
   * @return Comment in RDBMS.
   */
  public String getCommentInRdbms() {
    return commentInRdbms;
  }

  /**
   * Accessor for the <tt>commentInRdbms</tt>.
   *
   * @param commentInRdbms Comment in RDBMS to be set.
   */
  public void setCommentInRdbms(String commentInRdbms) {
    this.commentInRdbms = commentInRdbms;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>startDate</tt>.
   *
   * @return Start date.
   */
  public String getStartDate() {
    return startDate;
  }

  /**
   * Accessor for the <tt>startDate</tt>.
   *
   * @param startDate  Start date to be set.
   */
  public void setStartDate(String startDate) {
    this.startDate = startDate;
    fireDataFieldChange();
  }

  /**
   * Accessor for the <tt>nextDate</tt>.
   *
   * @return Next date.
   */
  public String getNextDate() {
    return nextDate;
  }

  /**
   * Accessor for the <tt>nextDate</tt>.
   *
   * @param nextDate  Next date to be set.
   */
  public void setNextDate(String nextDate) {
    this.nextDate = nextDate;
    fireDataFieldChange();
  }

  /**
   * Returns the associated table which implements this materialized view.
   *
   * @return  Table which implements this materialized view.
   */
  public TableProxyOracle getImplementedTable() {
    // Returns the first table proxy linked to this snapshot, or null. This is a linear scan on
    // each call, and getLongName uses it too.
    for (Iterator iter = getStorageDesignOracle().getTableProxySet().iterator(); iter.hasNext();) {
      TableProxyOracle table = (TableProxyOracle) iter.next();
      if (table.getSnapshot() == this) {
        return table;
      }
    }
    return null;
  }

  /**
   * Returns a list which contains <tt>PropertyWrapper</tt> instances which
   * give access to the properties of this class.
   *
   * @return List of <tt>PropertyWrapper</tt>.
   */
  public List getPropertyWrapperList() {
    // Built once and cached. The entries call the getters and setters by name, so renaming a
    // method breaks the matching entry.
    if (propertyWrapperList == null) {
      propertyWrapperList = new ArrayList();
      propertyWrapperList.add(new PropertyWrapper("User", this, "getUser", "setUser", UserOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Lob Storage", this, "getLobStorage", "setLobStorage", LobStorageOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Partitioned", this, "getPartitioned", "setPartitioned", String.class));
      propertyWrapperList.add(new PropertyWrapper("Cluster", this, "getCluster", "setCluster", ClusterOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Tablespace", this, "getTablespace", "setTablespace", TableSpaceOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Logging", this, "getLogging", "setLogging", String.class));
      propertyWrapperList.add(new PropertyWrapper("Storage", this, "getSegment", "setSegment", SegmentOracle.class));
      // The method names keep the spelling "Paralel" and must match the accessors exactly.
      propertyWrapperList.add(new PropertyWrapper("Parallel Clause", this, "getParalelClause", "setParalelClause", String.class));
      propertyWrapperList.add(new PropertyWrapper("Build", this, "getBuild", "setBuild", String.class));
      propertyWrapperList.add(new PropertyWrapper("On Prebuilt Table", this, "getOnPrebuildTable", "setOnPrebuildTable", TableProxyOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Reduced Precision", this, "getReducedPrecision", "setReducedPrecision", String.class));
      propertyWrapperList.add(new PropertyWrapper("For Update", this, "getForUpdate", "setForUpdate", String.class));
      propertyWrapperList.add(new PropertyWrapper("Query Rewrite", this, "getQueryRewrite", "setQueryRewrite", String.class));
      propertyWrapperList.add(new PropertyWrapper("Use Index", this, "getUseIndex", "setUseIndex", String.class));
      propertyWrapperList.add(new PropertyWrapper("Index Tablespace", this, "getIndexTablespace", "setIndexTablespace", TableSpaceOracle.class));
      propertyWrapperList.add(new PropertyWrapper("Cache", this, "getCache", "setCache", String.class));
    }
    return propertyWrapperList;
  }

  /**
   * Returns the collection of the partitions.
   *
   * @return Collection of the partitions.
   */
  public StorageObjectCollection getPartitionsCollection() {
    return partitions;
  }

  /**
   * Returns all partitions (loosely copied).
   *
   * @return All partitions.
   */
  public List getPartitions() {
    // A new list is returned each time, so changing it does not change the collection.
    ArrayList list = new ArrayList();
    partitions.addAllElementsTo(list);
    return list;
  }

  /**
   * Returns the collection of the lobs.
   *
   * @return Collection of the lobs.
   */
  public StorageObjectCollection getLobsCollection() {
    return lobs;
  }

  /**
   * Returns the lobs (loosely copied).
   *
   * @return All lobs.
   */
  public List getLobs() {
    ArrayList list = new ArrayList();
    lobs.addAllElementsTo(list);
    return list;
  }

  /**
   * Returns the icon for the object.
   *
   * @return Icon.
   */
  public Icon getIcon() {
    // The icon is looked up on each call at size 16.
    return GUIConfiguration.getInstance().getIcon("MATERIALIZED_VIEW_ICON", 16);
  }

  /**
   * Clears any structure which is not merged.
   */
  public void clearNoneMergableStructure() {
    // Only the children collections are emptied; scalar properties and the partition list stay.
    lobs.removeAll();
    partitions.removeAll();
  }

  /**
   * Copies the values of another instance.
   *
   * @param source Snapshot from which to copy.
   */
  public abstract void copy(SnapshotOracle source);

  /**
   * Creates a new partition list.
   *
   * @return Partition list.
   */
  public PartitionListOracle createPartitionList() {
    // Created with no parent element, then linked to this snapshot. It is not set as the current
    // list; that requires setPartitionList.
    PartitionListOracle list = (PartitionListOracle) ((StorageDesignOracle) getStorageDesign()).getPartitionListSet().createElement(null);
    list.setSnapshot(this);
    return list;
  }

  /**
   * Removes the partitionlist.
   */
  public void clearPartitionList() {
    // The list is detached first, so the partitions are reset while it still exists, and only then
    // is it removed from the design.
    PartitionListOracle list = partitionList;
    if (list != null) {
      setPartitionList(null);
      list.remove();
    }
  }

  /**
   * Creates a new partition.
   *
   * @return Partition.
   */
  public StorageObject createPartitionOracle() {
    // Returns null when no backing set is assigned, so callers must check the result.
    if (partitions.getStorageObjectSet() != null) {
      return (StorageObject) partitions.createElement(null);
    } else {
      return null;
    }
  }

  /**
   * Creates a new lob storage.
   *
   * @return Lob storage.
   */
  public LobStorageOracle createLobStorage() {
    if (lobs.getStorageObjectSet() != null) {
      return (LobStorageOracle) lobs.createElement(null);
    } else {
      return null;
    }
  }

}
