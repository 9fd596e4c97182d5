/*
 * Builds the nodes of a version-control tree and reapplies a set of changed files to the designs
 * loaded in memory. Each node wraps a StorableObjectStatus. Setting that status copies the file
 * path and object class onto the node, marks the node and its ancestors conflicted on text status
 * "C", and, for design-level classes, links descendant nodes to the node they depend on. The
 * static refresh entry point takes a flat list of nodes and works through it in stages. It splits
 * off system files first, then handles whole added or deleted design parts. It groups what is left
 * by design part class, design part, object type and status, and reloads those groups in a fixed
 * order of model kinds. The conflict flag swaps how added and deleted nodes are treated, and the
 * Objects.local and Diagrams.local files of touched design parts are deleted in a finally block.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DomainFileWrapper;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.RXMLRDBMSSiteSet;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Extends DisplayableLocatableNode and writes the inherited objectClass and filePath fields
 * directly, so the accessors and icon lookup below read the values set by setStorableObjectStatus
 * and setObjectClass.
 */
public class VersioningTreeNode extends DisplayableLocatableNode {
    /**
     * Read once when the class is loaded, so loading this class calls
     * ApplicationView.getInstance(); the settings and XML transformation manager below are taken
     * from it at the same moment.
     */
    private static final ApplicationView APPLICATION_VIEW = ApplicationView
            .getInstance();

    private static final Settings SETTINGS = APPLICATION_VIEW.getSettings();

    private static final XMLTransformationManager XML_TRANSFORMATION_MANAGER = APPLICATION_VIEW
            .getXMLTransformationManager();

    /**
     * Shared comparator with no state; both design-part passes sort their list with it before
     * walking it.
     */
    private static final ProcessModelNodesComparator PROCESS_MODEL_NODES_COMPARATOR = new ProcessModelNodesComparator();

    private static final Logger LOGGER = new Logger(VersioningTreeNode.class);

    /**
     * Prefix of the warning logged when a local file exists but File.delete returns false; the
     * file path is appended to it.
     */
    private static final String NOT_ABLE_TO_DELETE_MESSAGE = Messages.getString("VersioningTreeNode.NotAbleToDelete"); //$NON-NLS-1$

    /**
     * Null for nodes built from a display string and file. The static refresh helpers call
     * getStorableObjectStatus() without a null check, so the lists passed to them must hold nodes
     * that carry a status.
     */
    private StorableObjectStatus storableObjectStatus;

    /**
     * Set to true on this node and each ancestor by propagateConflicted; only an explicit
     * setConflicted(false) clears it.
     */
    private boolean conflicted;

    /**
     * Design-level node whose handling as a whole makes this node's own refresh unnecessary.
     * removeProcessedNodes drops any remaining node whose link equals a handled node. It is null
     * when the node sits under no such design node.
     */
    private VersioningTreeNode dependingOn;

    /**
     * Set only on the design-level branch of setObjectClass: for a storage design it is the folder
     * holding its file, otherwise it is the file path passed through FileUtils.removeExt.
     */
    private File dependantFilePath;

    public VersioningTreeNode(String displayString, File filePath) {
        super(displayString, filePath, null);
    }

    public VersioningTreeNode(String displayString, File filePath,
            Class objectClass) {
        super(displayString, filePath, objectClass);
    }

    /**
     * The display string comes from the status's object name. setStorableObjectStatus then fills
     * in the path, the class and the conflict flag; the node has no parent yet, so conflict
     * marking reaches only the node itself.
     */
    public VersioningTreeNode(StorableObjectStatus storableObjectStatus) {
        super(storableObjectStatus.getStorableObjectName(), null, null);
        setStorableObjectStatus(storableObjectStatus);
    }

    /**
     * Null when the node has no status or its status holds no object yet; transformFromXMLToObject
     * stores a newly built object on the status, after which this returns it.
     */
    @Override
    public StorableObject getStorableObject() {
        return storableObjectStatus != null ? storableObjectStatus.getStorableObject() : null;
    }

    public StorableObjectStatus getStorableObjectStatus() {
        return storableObjectStatus;
    }

    /**
     * The file path must be assigned before setObjectClass, which derives dependantFilePath from
     * it for design-level classes. Text status "C" marks this node and every current ancestor
     * conflicted. The status must not be null.
     */
    public void setStorableObjectStatus(StorableObjectStatus status) {
        this.storableObjectStatus = status;
        this.filePath = this.storableObjectStatus.getFilePath();
        setObjectClass(this.storableObjectStatus.getObjectClass());

        if ("C".equals(this.storableObjectStatus.getTextStatus())) { //$NON-NLS-1$
            propagateConflicted(this);
        }
    }

    @Override
    public void setObjectClass(Class clazz) {
        this.objectClass = clazz;

        if (Design.class.equals(objectClass)
                || StorageDesign.class.equals(objectClass)
                || isMultiModel(objectClass)) {
            setDependingOn(null);
            propagateDependances(this);

            // Example: a StorageDesign whose file is d/rel/sites/x.xml gets d/rel/sites. On this
            // branch filePath must not be null.
            File dependantFilePath = StorageDesign.class.equals(objectClass) ? filePath
                    .getParentFile() : new File(FileUtils.removeExt(filePath
                    .getPath()));
            setDependantFilePath(dependantFilePath);
        } else if (getParent() != null) {
            setDependingOn(((VersioningTreeNode) getParent()).getDependingOn());
        }
    }

    /**
     * The icon depends only on the object class, which may be null for nodes built without a
     * status.
     */
    @Override
    public Icon getIcon() {
        return VCSClientHelper.getIcon(objectClass);
    }

    @Override
    public Class getObjectClass() {
        return objectClass;
    }

    /**
     * Delegates with sorted set to true.
     */
    public static void refresh(List<VersioningTreeNode> list, boolean conflict) {
        refresh(list, conflict, true);
    }

    /**
     * Reapplies the changed nodes to the loaded designs. The caller's list is changed in place:
     * system nodes and the nodes handled by the first pass leave it, and it is re-sorted. The
     * steps run in a fixed order of model kinds, so that parts such as packages exist before the
     * things looked up in them, such as their tasks. Passing conflict as true swaps the handling
     * of added and deleted nodes.
     */
    public static void refresh(List<VersioningTreeNode> list,
            boolean conflict, boolean sorted) {
        // Filled before the list is trimmed, so every design part with an added or deleted node
        // gets its local files deleted in the finally block. Keying by object ID means a part that
        // appears in several nodes is handled once.
        Map designPartsById = new HashMap<Object, DesignPart>();
        List packageNodes;
        Map taskNodesById;

        try {
            for (VersioningTreeNode node : list) {
                DesignPart designPart = node.getStorableObjectStatus()
                        .getDesignPart();

                if (designPart != null) {
                    if (node.getStorableObjectStatus().isAdded()
                            || node.getStorableObjectStatus().isDeleted()) {
                        designPartsById.put(designPart.getObjectID(),
                                designPart);
                    }
                }

            }

            // Must run before the design-part passes. It takes the system file nodes out of the
            // list and groups them by file name or class; only the ExtendedMap group is used later
            // in this method.
            Map<Object, List<VersioningTreeNode>> systemNodesMap = splitSystemNodes(list);

            List<VersioningTreeNode> multiDesignPartNodes = new ArrayList<VersioningTreeNode>();
            List<VersioningTreeNode> dfdNodes = new ArrayList<VersioningTreeNode>();
            packageNodes = new ArrayList<VersioningTreeNode>();
            taskNodesById = new HashMap<String, VersioningTreeNode>();
            // Handles whole design parts first. Removed parts are dropped at once, and added
            // relational designs are registered but not loaded. Added multidimensional, data flow,
            // package and task nodes are only queued in these collections and loaded further down.
            // The nodes it handles, and those that depend on them, leave the list.
            refreshMultiDesignParts(list, conflict, multiDesignPartNodes,
                    dfdNodes, packageNodes, taskNodesById);

            // Groups what is left into class, design part, object type, status, node list; each
            // get below returns null when no node of that class changed, and refreshNodes ignores
            // null.
            Map nodesMap = splitNodes(list);
            
            Map designNodes = (Map) nodesMap.get(Design.class);
            refreshNodes(designNodes, conflict);

            Map changeRequests = (Map) nodesMap.get(ChangeRequest.class);
            if (changeRequests != null) {
                refreshNodes(changeRequests, conflict);
                // The list is reloaded only when a design is selected. Below, the
                // process-model update checks it first as well.
                if (DataModelerChangeList.getSelectedDesign() != null) {
                    refreshChangeRequestsList(DataModelerChangeList.getSelectedDesign());
                }
            }

            Map businessNodes = (Map) nodesMap.get(BusinessInfoDesign.class);
            refreshNodes(businessNodes, conflict);

            Map dataTypesNodes = (Map) nodesMap.get(DataTypesDesign.class);
            refreshNodes(dataTypesNodes, conflict);

            // LogicalDesign is refreshed before RelationalDesign
            Map logicalNodes = (Map) nodesMap.get(LogicalDesign.class);
            refreshNodes(logicalNodes, conflict);

            Map relationalNodes = (Map) nodesMap.get(RelationalDesign.class);
            refreshNodes(relationalNodes, conflict);

            refreshExtendedMaps(systemNodesMap);

            // New multidimensional models are added and opened before the contents of existing
            // ones are refreshed.
            addNewDimensionalModels(multiDesignPartNodes);
            Map multidimentionalDesignNodes = (Map) nodesMap.get(MultidimensionalDesign.class);
            refreshNodes(multidimentionalDesignNodes, conflict);

            Map processModelsNodes = (Map) nodesMap.get(ProcessModel.class);
            refreshNodes(processModelsNodes, conflict);

            // Packages are added before tasks, because addNewTransformationTasks looks up each
            // task's package by its parent ID.
            addNewPackages(packageNodes);

            addNewTransformationTasks(taskNodesById);

            List<VersioningTreeNode> orderedDfdNodes = new ArrayList<VersioningTreeNode>();
            // orderedDfdNodes is filled with the process model's data flow designs, parents first,
            // when new ones were loaded. The refresh below walks this list, in order.
            addAndPreProcessDFDs(dfdNodes, orderedDfdNodes);

            Map dataFlowDesignNodes = (Map) nodesMap.get(DataFlowDesign.class);
            refreshNodes(dataFlowDesignNodes, conflict, true, orderedDfdNodes);

            Map transformationsNodes = (Map) nodesMap
                    .get(TransformationTask.class);
            refreshNodes(transformationsNodes, conflict);

            // updateObjects runs only when a design is selected in the change list.
            if (DataModelerChangeList.getSelectedDesign() != null) {
                DataModelerChangeList.getSelectedDesign().getProcessModel().updateObjects();
            }
        } finally {
            // Runs even if a step above threw, so every collected part loses its Objects.local and
            // Diagrams.local files.
            for (DesignPart designPart : (Collection<DesignPart>) designPartsById.values()) {
                if (designPart != null) {
                    removeLocalFiles(designPart, "Objects.local"); //$NON-NLS-1$
                    removeLocalFiles(designPart, "Diagrams.local"); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * For each queued node whose class is a TransformationTask and whose file exists, finds the
     * package by parent ID and creates the task only when that package has no task with the same
     * ID. Nodes with a null or empty parent ID are skipped. The package lookup is used without a
     * null check, so the package must already be in the process model; addNewPackages has run just
     * before for packages added in the same refresh.
     */
    private static void addNewTransformationTasks(Map taskNodesById) {
        for (VersioningTreeNode vtn : (Collection<VersioningTreeNode>) taskNodesById.values()) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn.getStorableObjectStatus(); 
            String storableObjectID = storableObjectStatus.getStorableObjectID();
            Design design = vtn.getStorableObjectStatus().getDesign();
            
            if (objectClass != null
                    && TransformationTask.class.isAssignableFrom(objectClass)) {
                File filePath = storableObjectStatus.getFilePath();

                if (filePath.exists()) {
                    String parentID = storableObjectStatus.getStorableObjectParentID();
                    
                    if (parentID != null && !"".equals(parentID)) {
                        TransformationPackage tpkg = (TransformationPackage) design
                                .getProcessModel().getTransformationPackageSet()
                                .getObjectByID(parentID);
                        TransformationTask tt = (TransformationTask) tpkg.getTransformationTaskSet()
                                .getObjectByID(storableObjectID);
                            
                        if (tt == null) {
                            tt = tpkg.createTransformationTask(storableObjectID);
                            // The contents are read from XML, then loadTransformationTask runs,
                            // then the design's local part map is rebuilt to include the new task.
                            XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(tt, filePath, 
                                    design.isCompressedDesign());
                            XML_TRANSFORMATION_MANAGER.loadTransformationTask(tt);
                            design.createLocalDP_Map();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads the data flow designs of the given nodes and registers the
     * ordered ones with the process model.
     */
    private static void addAndPreProcessDFDs(List vtns, List ordered) {
        // Holds the design of the last node seen. After the loop only that design rebuilds its
        // local part map and fills the ordered list from its process model.
        Design design = null;
        
        for (VersioningTreeNode vtn : (List<VersioningTreeNode>) vtns) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn.getStorableObjectStatus(); 
            design = vtn.getStorableObjectStatus().getDesign();
            
            if (objectClass != null
                    && DataFlowDesign.class.isAssignableFrom(objectClass)) {
                File filePath = storableObjectStatus.getFilePath();

                if (filePath.exists()) {
                    DataFlowDesign dfd = null;

                    // A data flow design whose parent ID equals the process model's ID is added
                    // through the two-argument call with true; any other one goes through the
                    // one-argument overload. Both calls pass the object name, not the ID.
                    if (design
                            .getProcessModel()
                            .getObjectID()
                            .equals(storableObjectStatus
                                    .getStorableObjectParentID())) {
                        dfd = design.getProcessModel().addDataFlowDesign(
                                storableObjectStatus.getStorableObjectName(),
                                true);
                    } else {
                        dfd = design.getProcessModel().addDataFlowDesign(
                                storableObjectStatus.getStorableObjectName());
                    }

                    // A read failure is reported through Design.openFailed and logged. The loop
                    // goes on with the next node, and the data flow design already added stays in
                    // the process model.
                    try {
                        XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(
                            dfd, filePath, design.isCompressedDesign());
                    } catch (Exception e) {
                        Design.openFailed();
                        LOGGER.error("Error in loading of " + filePath, e); //$NON-NLS-1$
                    }
                }
            } 
        }

        // Skipped when no node was queued; the ordered list then stays empty, and
        // refreshNodesWithDesignPart fills it itself.
        if (design != null) {
            design.createLocalDP_Map();
            design.getProcessModel().getDataFlowDesigns().addOrderedDataFlowDesigns(ordered);
        }
    }

    /**
     * Creates each queued package by ID, reads it from XML, registers it with the process model
     * and loads it. Registration and loading still run after a failed XML read, which is only
     * reported and logged.
     */
    private static void addNewPackages(List vtns) {
        for (VersioningTreeNode vtn : (List<VersioningTreeNode>) vtns) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn.getStorableObjectStatus();
            Design design = vtn.getStorableObjectStatus().getDesign();
            
            if (objectClass != null
                    && TransformationPackage.class.isAssignableFrom(objectClass)) {
                File filePath = storableObjectStatus.getFilePath();

                if (filePath.exists()) {
                    TransformationPackage tp = design
                        .getProcessModel().createTransformationPackage(storableObjectStatus.getStorableObjectID());
                    
                    try {
                        XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(tp, 
                                filePath, design.isCompressedDesign());
                    } catch (Exception e) {
                        Design.openFailed();
                        LOGGER.error("Error in loading of " + filePath, e); //$NON-NLS-1$
                    }
                    design.getProcessModel().setTransformationPackage(tp);
                    XML_TRANSFORMATION_MANAGER.loadTransformationPackage(tp);
                    design.createLocalDP_Map();
                }
            }
        }
    }

    /**
     * Adds, reads, maps and opens each queued multidimensional model whose file exists; nodes of
     * another class or with a missing file are skipped without notice. The local part map is
     * rebuilt before openDesignPart.
     */
    private static void addNewDimensionalModels(List vtns) {
        for (VersioningTreeNode vtn : (List<VersioningTreeNode>) vtns) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn
                    .getStorableObjectStatus();
            Design design = vtn.getStorableObjectStatus().getDesign();
            
            if (objectClass != null
                    && MultidimensionalDesign.class.isAssignableFrom(objectClass)) {
                File filePath = storableObjectStatus.getFilePath();

                if (filePath.exists()) {
                    MultidimensionalDesign mdd = design
                            .addMultidimensionalDesign(storableObjectStatus
                                    .getStorableObjectID());
                    XML_TRANSFORMATION_MANAGER
                            .transformFromXMLToObject(mdd, filePath,
                                    design.isCompressedDesign());
                    design.createLocalDP_Map();
                    XML_TRANSFORMATION_MANAGER.openDesignPart(mdd);
                }
            }
        }
    }

    /**
     * Variant of the first pass that loads added parts at once instead of queueing them. Removal
     * applies to multi-model nodes that are added under conflict or deleted otherwise. Loading
     * applies, in the opposite case, to multi-model, package and info store nodes. The handled
     * nodes and their dependants are removed from the list at the end.
     */
    private static void refreshDesignParts(List<VersioningTreeNode> list, boolean conflict) {
        List matchedNodes = new ArrayList<VersioningTreeNode>();

        // Sorts by weight: nodes with no class first, then process models, then info stores, then
        // everything else.
        Collections.sort(list, PROCESS_MODEL_NODES_COMPARATOR);
        
        for (VersioningTreeNode vtn : list) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn
                    .getStorableObjectStatus();
            Design design = vtn.getStorableObjectStatus().getDesign();

            if (objectClass == null) {
                return;
            } else if (isMultiModel(objectClass)
                    && ((conflict && storableObjectStatus.isAdded())
                        || (!conflict && storableObjectStatus.isDeleted()))) {
                DesignPart dp = vtn.getStorableObjectStatus()
                        .getDesignPart();

                if (dp instanceof RelationalDesign) {
                    design.removeRelationalDesign((RelationalDesign) dp);
                } else if (dp instanceof MultidimensionalDesign) {
                    design
                            .removeMultidimensionalDesign((MultidimensionalDesign) dp);
                } else if (dp instanceof DataFlowDesign) {
                    DataFlowDesign dfd = (DataFlowDesign) dp;
                    design.getProcessModel().removeDataFlowDesign(dfd);
                } else if (dp instanceof TransformationTask) {
                	TransformationTask tt = (TransformationTask) dp;
                    tt.getTransformationPackage().removeTransformationTask(tt);
                }
                design.removeDeletedDesignParts(false);
                design.createLocalDP_Map();
                matchedNodes.add(vtn);
            } else if ((isMultiModel(objectClass)
                    || TransformationPackage.class.isAssignableFrom(objectClass)
                    || InfoStore.class.isAssignableFrom(objectClass))
                    && ((conflict && storableObjectStatus.isDeleted()) || 
                            (!conflict && storableObjectStatus.isAdded()))) {
                File filePath = storableObjectStatus.getFilePath();

                if (filePath.exists()) {
                    DesignPart dp = null;
                    Class designPartClass = storableObjectStatus.getDesignPartClass();

                    if (RelationalDesign.class.isAssignableFrom(designPartClass)) {
                        dp = design.addRelationalDesign(storableObjectStatus
                                .getStorableObjectID());
                    } else if (MultidimensionalDesign.class.isAssignableFrom(designPartClass)) {
                        dp = design
                                .addMultidimensionalDesign(storableObjectStatus
                                        .getStorableObjectID());
                    } else if (DataFlowDesign.class
                            .isAssignableFrom(designPartClass)) {
                        dp = design.getProcessModel().addDataFlowDesign(
                                storableObjectStatus.getStorableObjectID());
                    } else if (TransformationPackage.class.isAssignableFrom(objectClass)) {
                        // Package and task nodes are resolved through SVNObjectHelper. The package
                        // branch creates, names and registers the package but leaves dp null, so
                        // no XML is read for it. A task needs both its own helper and its parent's
                        // helper, otherwise dp stays null.
                        SVNObjectHelper helper = SVNObjectHelper
                                .getSVNObjectHelperFor(design, storableObjectStatus
                                        .getStorableObjectID());
                        
                        if (helper != null) {
                            TransformationPackage tpkg = design.getProcessModel().createTransformationPackage(helper.propID); 
                            tpkg.setName(helper.propName);
                            design.getProcessModel().setTransformationPackage(tpkg);
                        }
                    } else if (TransformationTask.class.isAssignableFrom(designPartClass)) {
                        SVNObjectHelper helper = SVNObjectHelper
                                .getSVNObjectHelperFor(design, storableObjectStatus
                                        .getStorableObjectID());
                        
                        if (helper != null) {
                            SVNObjectHelper parentHelper = SVNObjectHelper
                                    .getSVNObjectHelperFor(design, helper.parentID);
                            
                            if (parentHelper != null) {
                                TransformationPackage tpkg = (TransformationPackage) design
                                .getProcessModel().getTransformationPackageSet()
                                .getObjectByID(
                                        parentHelper.propID);
                                dp = tpkg.createTransformationTask(
                                    storableObjectStatus.getStorableObjectID());
                            }
                        }
                    } else if (InfoStore.class.isAssignableFrom(objectClass)) {
                        // The status's design part is cast to ProcessModel. Only an info store
                        // with this ID is created; dp stays null, so nothing is read from XML.
                        ProcessModel pm = (ProcessModel) storableObjectStatus.getDesignPart();
                        pm.getInfoStoreSet().createInfoStore(storableObjectStatus.getStorableObjectID());
                    }
                    
                    if (dp != null) {
                        XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(dp, 
                                filePath, design.isCompressedDesign());
                        design.createLocalDP_Map();
                        XML_TRANSFORMATION_MANAGER.openDesignPart(dp);
                    }
                }
                // The node counts as handled even when its file is missing, so the later stages do
                // not refresh it again.
                matchedNodes.add(vtn);
            }
        }
        removeProcessedNodes(list, matchedNodes);
    }

    /**
     * First pass of refresh. Nodes with no class are skipped. Removals happen here at once. Of the
     * added parts, only relational designs are created here; the other kinds are added to the
     * caller's lists or map for the later load steps.
     */
    private static void refreshMultiDesignParts(List<VersioningTreeNode> list, boolean conflict, 
            List multiDesignPartNodes, List dataFlowNodes, List packageNodes, Map taskNodesById) {

        List matchedNodes = new ArrayList<VersioningTreeNode>();
        Collections.sort(list, PROCESS_MODEL_NODES_COMPARATOR);
        
        for (VersioningTreeNode vtn : list) {
            Class objectClass = vtn.getObjectClass();
            StorableObjectStatus storableObjectStatus = vtn
                    .getStorableObjectStatus();
            Design design = vtn.getStorableObjectStatus().getDesign();

            if (objectClass == null) {
                continue;
            } else if (isMultiModel(objectClass)
                    && ((conflict && storableObjectStatus.isAdded())
                        || (!conflict && storableObjectStatus.isDeleted()))) {
                // The part is taken out of its owner by runtime type.
                // removeDeletedDesignParts(false) and createLocalDP_Map then bring the design's
                // part lists up to date.
                DesignPart dp = vtn.getStorableObjectStatus()
                        .getDesignPart();

                if (dp instanceof RelationalDesign) {
                    design.removeRelationalDesign((RelationalDesign) dp);
                } else if (dp instanceof MultidimensionalDesign) {
                    design
                            .removeMultidimensionalDesign((MultidimensionalDesign) dp);
                } else if (dp instanceof DataFlowDesign) {
                    DataFlowDesign dfd = (DataFlowDesign) dp;
                    design.getProcessModel().removeDataFlowDesign(dfd);
                } else if (dp instanceof TransformationTask) {
                	TransformationTask tt = (TransformationTask) dp;
                    tt.getTransformationPackage().removeTransformationTask(tt);
                }
                design.removeDeletedDesignParts(false);
                design.createLocalDP_Map();
                matchedNodes.add(vtn);
            } else if (isMultiModel(objectClass) || 
                    TransformationPackage.class.isAssignableFrom(objectClass)) {
                if ((conflict && storableObjectStatus.isDeleted())
                        || (!conflict && storableObjectStatus.isAdded())) {
                    File filePath = storableObjectStatus.getFilePath();

                    if (filePath.exists()) {
                        DesignPart dp = null;
                        Class designPartClass = storableObjectStatus.getDesignPartClass();

                        if (RelationalDesign.class.isAssignableFrom(designPartClass)) {
                            dp = design.addRelationalDesign(storableObjectStatus
                                .getStorableObjectID());
                            // The relational design is flagged not loaded, so
                            // refreshNodesWithDesignPart skips its contents in this refresh.
                            dp.setLoaded(false);
                        } else if (MultidimensionalDesign.class.isAssignableFrom(designPartClass)) {
                            multiDesignPartNodes.add(vtn);
                        } else if (DataFlowDesign.class.isAssignableFrom(designPartClass)) {
                            dataFlowNodes.add(vtn);
                        } else if (TransformationPackage.class.isAssignableFrom(objectClass)) {
                            packageNodes.add(vtn);
                        } else if (TransformationTask.class.isAssignableFrom(designPartClass)) {
                            String id = storableObjectStatus.getStorableObjectID();
                            // Tasks are keyed by ID, so two nodes with the same ID leave only the
                            // last one queued.
                            taskNodesById.put(id, vtn);
                        } else if (InfoStore.class.isAssignableFrom(objectClass)) {
                            ProcessModel pm = (ProcessModel) storableObjectStatus.getDesignPart();
                            pm.getInfoStoreSet().createInfoStore(storableObjectStatus.getStorableObjectID());
                        }
                        
                        if (dp != null && !(dp instanceof RelationalDesign)) {
                            XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(dp, 
                                    filePath, design.isCompressedDesign());
                            design.createLocalDP_Map();
                            XML_TRANSFORMATION_MANAGER.openDesignPart(dp);
                        } else if (dp != null && dp instanceof RelationalDesign) {
                            XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(dp, 
                                    filePath, design.isCompressedDesign());
                            design.createLocalDP_Map();
                            dp.setLoaded(false);
                        }
                    }
                    // Counted as handled whether or not its file exists; removeProcessedNodes then
                    // also drops the nodes that share its part or depend on it.
                    matchedNodes.add(vtn);
                }
            }
        }
        
        removeProcessedNodes(list, matchedNodes);
    }

    /**
     * Removes the handled nodes from the list. It also removes each remaining node that shares a
     * handled node's design part (unless that part is a ProcessModel) or whose dependingOn is a
     * handled node. Example: a deleted relational design node takes with it the object nodes whose
     * status points at the same part, so they are not refreshed against a part that has gone. The
     * loop runs backward, so removal by index leaves the unvisited positions intact.
     */
    private static void removeProcessedNodes(List<VersioningTreeNode> list, 
        List<VersioningTreeNode> processedNodes) {
        list.removeAll(processedNodes);
        
        for (VersioningTreeNode vtn : processedNodes) {
            DesignPart dp = vtn.getStorableObjectStatus().getDesignPart();

            for (int i = list.size() - 1; i >= 0; i--) {
                VersioningTreeNode vtn2 = list.get(i);

                if (dp != null
                        && dp.equals(vtn2.getStorableObjectStatus()
                                .getDesignPart())) {
                    // Nodes that share a ProcessModel part are kept, so one handled package or
                    // task does not drop the rest of the process model's nodes.
                    if (!(dp instanceof ProcessModel)) {
                        list.remove(i);
                    }
                } else if (vtn.equals(vtn2.getDependingOn())) {
                    list.remove(i);
                }
            }
        }
    }
    
    /**
     * Groups the remaining nodes as designPartClass, then designPart, then objectType, then status
     * text, each leading to a node list. The class falls back to the object class. The design part
     * may be null, which HashMap allows; refreshNodes takes that entry out and handles it on its
     * own. Two kinds of node are left out: those of a storage design that is not open, and those
     * of an unloaded part with status A or D. The local files of those parts are deleted instead.
     */
    private static Map splitNodes(List<VersioningTreeNode> list) {
        Map typeMap = new HashMap();
        Set storageDesignsToRemove = new HashSet<StorageDesign>();
        Set diagramsDesignPartsToRemove = new HashSet<RelationalDesign>();
        Set absentDesigns = new HashSet<Design>();
        
        for (VersioningTreeNode vtn : list) {
            StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
            DesignPart designPart = statusObj.getDesignPart();
            RDBMSSite rdbmsSite = statusObj.getRdbmsSite();
            StorageDesign storageDesign = null;
            if (rdbmsSite != null) {
                storageDesign = statusObj.getDesign().getStorageDesign(rdbmsSite);
            }
            Class designPartClass = statusObj.getDesignPartClass();
            String statusText = statusObj.getTextStatus();
            
            // A storage design that is not open has no objects in memory to update, so its node is
            // skipped and the design is queued for Objects.local deletion.
            if (storageDesign != null && !storageDesign.isOpen()) {
                absentDesigns.add(storageDesign);
                continue;
            } else if (designPart != null && !designPart.isLoaded()
                    && ("A".equals(statusText) || "D".equals(statusText))) {
                Class objectClass = statusObj.getObjectClass();
                
                // View nodes send their part to the Diagrams.local set and any other node sends
                // its part to the Objects.local set; parts in both sets are also taken out of the
                // grouping.
                if (objectClass != null && DesignPartView.class.isAssignableFrom(objectClass)) {
                    diagramsDesignPartsToRemove.add(designPart);
                } else {
                    storageDesignsToRemove.add(designPart);
                }
                
                continue;
            }
            
            String objectType = statusObj.getObjectType();
            
            if (objectType == null) {
                // With no object type, the node is grouped under the string form of the status
                // object's class, so such nodes still share one bucket.
                objectType = statusObj.getClass().toString();
            }
            
            if (designPartClass == null) {
                designPartClass = statusObj.getObjectClass();
            }
            
            Map desingPartMap = (Map) typeMap.get(designPartClass);
            
            if (desingPartMap == null) {
                desingPartMap = new HashMap();
                typeMap.put(designPartClass, desingPartMap);
            }

            Map nodesMap = (Map) desingPartMap.get(designPart);

            if (nodesMap == null) {
            	nodesMap = new HashMap();
            	desingPartMap.put(designPart, nodesMap);
            }

            Map nodesByStatusMap = (Map) nodesMap.get(objectType);
            
            if (nodesByStatusMap == null) {
                nodesByStatusMap = new HashMap<String, List<VersioningTreeNode>>();
                nodesMap.put(objectType, nodesByStatusMap);
            }
            
            List nodesByStatus = (List) nodesByStatusMap.get(statusText);
            
            if (nodesByStatus == null) {
                nodesByStatus = new ArrayList<VersioningTreeNode>();
                nodesByStatusMap.put(statusText, nodesByStatus);
            }
            
            nodesByStatus.add(vtn);
            
        }
        
        // The grouping is keyed by designPartClass, but this removal looks up each part by
        // dp.getClass(). A part whose runtime class was not grouped is only cleared of files.
        removeLocalFiles(storageDesignsToRemove, "Objects.local", typeMap); //$NON-NLS-1$
        removeLocalFiles(diagramsDesignPartsToRemove, "Diagrams.local", typeMap); //$NON-NLS-1$
        removeLocalFiles(absentDesigns, "Objects.local"); //$NON-NLS-1$
        return typeMap;
    }
    
    /**
     * Parents are not looked up.
     */
    private static void refreshNodes(Map nodesMap, boolean conflict) {
        refreshNodes(nodesMap, conflict, false);
    }
    
    /**
     * The null key holds the nodes with no design part. They are refreshed first, without parent
     * lookup. Removing that entry keeps null out of the loop over parts.
     */
    private static void refreshNodes(Map nodesMap, boolean conflict, boolean checkParent) {
        if (nodesMap != null) {
       	    Map nodesWithoutDP = (Map) nodesMap.remove(null);
            
            if (nodesWithoutDP != null) {
                refreshNodesWithoutDesignPart(nodesWithoutDP, conflict);
            }

            refreshNodesWithDesignPart(nodesMap, conflict, checkParent);
        }
    }
    
    /**
     * Same as the three-argument form, but design parts are visited in the order of orderedNodes,
     * which may be filled here.
     */
    private static void refreshNodes(Map nodesMap, boolean conflict, 
            boolean checkParent, List orderedNodes) {
        if (nodesMap != null) {
            Map nodesWithoutDP = (Map) nodesMap.remove(null);
            
            if (nodesWithoutDP != null) {
                refreshNodesWithoutDesignPart(nodesWithoutDP, conflict);
            }

            refreshNodesWithDesignPart(nodesMap, conflict, checkParent, orderedNodes);
        }
    }
    
    private static void refreshNodesWithoutDesignPart(Map nodesMap, boolean conflict) {
        // The object types come from the key set in HashMap order, and no parent map is passed, so
        // processParent is never reached.
        refresh(nodesMap, nodesMap.keySet(), conflict, false, null);
    }

    /**
     * For each loaded part, with primary-key change propagation switched off on its design, it
     * does the following: refreshes the part's nodes in the part's own type order, runs its queued
     * tasks, syncs its files map and those of the relational part's open storage designs, saves
     * its object and diagram lists and calls doAfterLoad. The finally block switches propagation
     * back on even if a step throws. Parts that are not loaded are skipped.
     */
    private static void refreshNodesWithDesignPart(Map nodesMap, 
        boolean conflict, boolean checkParent) {
        for (DesignPart dp : (Set<DesignPart>) nodesMap.keySet()) {
            if (dp.isLoaded()) {
                dp.getDesign().setPropagatePKChahges(false);

                try {
                    Map statusMap = (Map) nodesMap.get(dp);
                    // getOrderedTypes receives a copy of the type keys and returns the order in
                    // which types are refreshed. nodesMap is passed as the parent map, so
                    // processParent searches every part of this class.
                    refresh(statusMap, 
                        dp.getOrderedTypes(new ArrayList(statusMap.keySet())), 
                            conflict, checkParent, nodesMap);
                    dp.executeTasks();
                    dp.synchronizeFilesMap(false);
                                        
                    if (dp instanceof RelationalDesign) {
                        StorageDesign[] storageDesigns = ((RelationalDesign) dp)
                                .getStorageDesignFactory()
                                .getOpenStorageDesigns();
                        for (StorageDesign sd : storageDesigns) {
                            sd.synchronizeFilesMap(false);
                        }
                    }
                    
                    XML_TRANSFORMATION_MANAGER.saveObjectsAndDiagramsList(dp);
                    dp.doAfterLoad();
                } finally {
                    dp.getDesign().setPropagatePKChahges(true);
                }
            }
        }
    }

    private static void refreshNodesWithDesignPart(Map nodesMap, 
        boolean conflict, boolean checkParent, List orderedNodes) {
        // Goes through the parts in the given order, not in map order. With no new data flow
        // design the list is still empty, so the changed parts are put in the process model's
        // order here. Data flow designs that are not yet loaded are opened and sorted first, so
        // that the isLoaded test passes.
        if (orderedNodes.isEmpty() && !nodesMap.isEmpty()) {
            ((DesignPart) nodesMap.keySet().iterator().next()).getDesign().getProcessModel()
                    .getDataFlowDesigns().addOrderedDataFlowDesigns(orderedNodes);
            orderedNodes.retainAll(nodesMap.keySet());
        }
        for (DesignPart dp : (List<DesignPart>) orderedNodes) {
            // A listed part that is not loaded is opened and sorted only when it is a data flow
            // design; a part of any other class that is not loaded is skipped.
            if (dp instanceof DataFlowDesign && !dp.isLoaded()) {
                XML_TRANSFORMATION_MANAGER.openDesignPart(dp);
                dp.sortCollections();
            }

            // Only the parts with changes in nodesMap are refreshed.
            if (dp.isLoaded() && nodesMap.containsKey(dp)) {
                dp.getDesign().setPropagatePKChahges(false);

                try {
                    Map statusMap = (Map) nodesMap.get(dp);
                    refresh(statusMap, 
                        dp.getOrderedTypes(new ArrayList(statusMap.keySet())), 
                            conflict, checkParent, nodesMap);
                    dp.executeTasks();
                    dp.synchronizeFilesMap(false);
                                        
                    if (dp instanceof RelationalDesign) {
                        StorageDesign[] storageDesigns = ((RelationalDesign) dp)
                                .getStorageDesignFactory()
                                .getOpenStorageDesigns();
                        for (StorageDesign sd : storageDesigns) {
                            sd.synchronizeFilesMap(false);
                        }
                    }
                    
                    XML_TRANSFORMATION_MANAGER.saveObjectsAndDiagramsList(dp);
                    dp.doAfterLoad();
                } finally {
                    dp.getDesign().setPropagatePKChahges(true);
                }
            }
        }
    }

    /**
     * Refreshes one design part's nodes, object type by object type in the given order; the
     * collection holds the object type keys of nodesMap. Under conflict it removes added objects,
     * recreates deleted ones and reloads C and M nodes. Otherwise it removes deleted objects,
     * creates added ones and reloads M nodes, leaving C nodes alone. The nodes it handles are
     * collected and their dirty flags cleared at the end.
     */
    private static void refresh(Map nodesMap, Collection<String> statuses, 
        boolean conflict, boolean checkParent, Map parentNodesMap) {
        List vtns = new ArrayList();
        
        for (String status : statuses) {
            Map nodesByStatus = (Map) nodesMap.get(status);
            
            if (nodesByStatus != null) {
            	// Example under conflict: a node with status A has its object removed, and a node
            	// with status D has its object rebuilt from its file.
            	if (conflict) {
                    List addedNodes = (List) nodesByStatus.get("A"); //$NON-NLS-1$
                    removeObjects(addedNodes, checkParent, parentNodesMap, conflict);

                    List deletedNodes = (List) nodesByStatus.get("D"); //$NON-NLS-1$
                    createObjects(deletedNodes, checkParent, parentNodesMap, conflict);

                    List changedNodes = (List) nodesByStatus.get("C"); //$NON-NLS-1$
                    refreshObjects(changedNodes, checkParent, parentNodesMap, conflict);

                    List modifiedNodes = (List) nodesByStatus.get("M"); //$NON-NLS-1$
                    refreshObjects(modifiedNodes, checkParent, parentNodesMap, conflict);

                    // All four groups are collected, so their objects have their dirty status
                    // cleared below.
                    addNodes(addedNodes, vtns);
                    addNodes(deletedNodes, vtns);
                    addNodes(changedNodes, vtns);
                    addNodes(modifiedNodes, vtns);
            	} else {
                    List deletedNodes = (List) nodesByStatus.get("D"); //$NON-NLS-1$
                    removeObjects(deletedNodes, checkParent, parentNodesMap, conflict);

                    List addedNodes = (List) nodesByStatus.get("A"); //$NON-NLS-1$
                    createObjects(addedNodes, checkParent, parentNodesMap, conflict);

                    List modifiedNodes = (List) nodesByStatus.get("M"); //$NON-NLS-1$
                    refreshObjects(modifiedNodes, checkParent, parentNodesMap, conflict);
                    
                    // Deleted nodes are not collected, since their objects were just removed.
                    addNodes(addedNodes, vtns);
                    addNodes(modifiedNodes, vtns);
            	}            	
            }
        }

        clearDirtyStatus(vtns);
    }
    
    /**
     * Takes the system file nodes out of the list. Four files are matched by object name, ignoring
     * case, and stored under a fixed lower-case name key. Other nodes are matched by object class.
     * Returns the groups keyed by name or class.
     */
    private static Map<Object, List<VersioningTreeNode>> splitSystemNodes(List<VersioningTreeNode> nodes) {
        Map<Object, List<VersioningTreeNode>> typeMap = new HashMap<Object, List<VersioningTreeNode>>();
        
        for (VersioningTreeNode vtn : nodes) {
            StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
            String nodeName = statusObj.getStorableObjectName();
            Class objectClass = statusObj.getObjectClass();
            
            if ("defaultRDBMSSites.xml".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
                addToNodesList(typeMap, "defaultRDBMSSites.xml", vtn); //$NON-NLS-1$
            } else if ("types.xml".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
                addToNodesList(typeMap, "types.xml", vtn); //$NON-NLS-1$
            } else if ("defaultdomains.xml".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
                addToNodesList(typeMap, "defaultdomains.xml", vtn); //$NON-NLS-1$
            } else if ("dr_custom_scripts.xml".equalsIgnoreCase(nodeName)) { //$NON-NLS-1$
                addToNodesList(typeMap, "dr_custom_scripts.xml", vtn); //$NON-NLS-1$
            } else if (objectClass != null) {
                // isAssignableFrom is called on the node's class here, so it is true when that
                // class is RDBMSSite itself or a supertype of it; the next three checks work the
                // same way.
                if (objectClass.isAssignableFrom(RDBMSSite.class)) {
                    addToNodesList(typeMap, RDBMSSite.class, vtn);
                } else if (objectClass.isAssignableFrom(DomainFileWrapper.class)) {
                    addToNodesList(typeMap, DomainFileWrapper.class, vtn);
                } else if (objectClass.isAssignableFrom(Design.DLSettings.class)) {
                    addToNodesList(typeMap, Design.DLSettings.class, vtn);
                } else if (objectClass.isAssignableFrom(ExtendedMap.class)) {
                    addToNodesList(typeMap, ExtendedMap.class, vtn);
                }
            }
        }
        
       // Remove system nodes from the nodes list.
       for (List snodes : typeMap.values()) {
           // Every grouped node leaves the caller's list, so the design-part stages never see
           // system files.
           nodes.removeAll(snodes);
       }
       
       return typeMap;
    }

    /**
     * Appends to the list under the key, creating the list on first use.
     */
    private static void addToNodesList(Map<Object, List<VersioningTreeNode>> typeMap, 
            Object key, VersioningTreeNode vtn) {
        List nodes = (List<VersioningTreeNode>) typeMap.get(key);
        
        if (nodes == null) {
            nodes = new ArrayList<VersioningTreeNode>();
            typeMap.put(key, nodes);
        } 
        
        nodes.add(vtn);
    }

    /**
     * Collects, in list order, the nodes that carry no status object.
     */
    private static List<VersioningTreeNode> collectSystemNodes(List<VersioningTreeNode> list) {
        List systemNodes = new ArrayList<VersioningTreeNode>();

        for (VersioningTreeNode vtn : list) {
            if (vtn.getStorableObjectStatus() == null) {
                systemNodes.add(vtn);
            }
        }
        
        return systemNodes;
    }
    
    /**
     * A null source, as when no node has that status, adds nothing.
     */
    private static void addNodes(List<VersioningTreeNode> source, List<VersioningTreeNode> target) {
        if (source != null) {
            target.addAll(source);
        }
    }
    
    /**
     * Nodes whose status holds no object are skipped.
     */
    private static void clearDirtyStatus(List<VersioningTreeNode> vtns) {
        for (VersioningTreeNode vtn : vtns) {
            StorableObject storableObject = vtn.getStorableObject();
            
            if (storableObject != null) {
                XML_TRANSFORMATION_MANAGER.clearDirtyStatus(storableObject);
            }
        }
    }
    
    private static void createObjects(List<VersioningTreeNode> vtns, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        // A null list means no node had this status, so nothing happens.
        if (vtns != null) {
            for (VersioningTreeNode vtn : vtns) {
                createObject(vtn, checkParent, nodesMap, conflict);
            }
        }
    }

    /**
     * Builds a new in-memory object for a node whose file exists, then reads it from that file.
     * With checkParent, the parent named by the status is handled first through processParent, so
     * a child is not built before its parent. The object depends on the class: a sub-view of the
     * part for views, an element of the matching storage object set for storage objects, the
     * existing physical models for a storage design, or an object made from the object type
     * otherwise. A missing file does nothing.
     */
    private static void createObject(VersioningTreeNode vtn, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        File filePath = vtn.getFilePath();

        if (filePath.exists()) {
            StorableObject storableObject = null;
            StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
            String objectType = statusObj.getObjectType();
            Class objectClass = statusObj.getObjectClass();
            DesignPart dp = statusObj.getDesignPart();

            if (checkParent) {
                processParent(statusObj.getStorableObjectParentID(), nodesMap, conflict);
            }
            
            if (objectClass != null && DesignPartView.class.isAssignableFrom(objectClass)) {
                storableObject = dp.createDesignPartSubView();
            } else if (objectClass != null &&
                    StorageObject.class.isAssignableFrom(objectClass)) {
                RDBMSSite rdbmsSite = statusObj.getRdbmsSite();
                if (rdbmsSite != null) {
                    StorageDesign storageDesign = statusObj.getDesign().getStorageDesign(rdbmsSite);
                    // If the storage design is not open, storableObject stays null and nothing is
                    // read. If no storage object set exists for the type, the method returns
                    // without reading.
                    if (storageDesign.isOpen()) {
                        StorageObjectSet sos = storageDesign.getStorageObjectSetForType(objectType);
                        if (sos == null) {
                            return;
                        }
                        storableObject = sos.createElement(statusObj.getStorableObjectID());
                    }
                }
            } else if (objectClass != null &&
                    StorageDesign.class.isAssignableFrom(objectClass)) {
                // Loads the physical models of the part cast to RelationalDesign and leaves
                // storableObject null, so the read below does nothing.
                XML_TRANSFORMATION_MANAGER.loadExistingPhysicalModels((RelationalDesign) dp);
            } else if (objectType != null) {
                storableObject = dp.createObject(objectType, statusObj.getStorableObjectID(), null);
            }
            
            transformFromXMLToObject(storableObject, filePath, statusObj);
        }
    }

    private static void transformFromXMLToObject(StorableObject storableObject,
        File filePath, StorableObjectStatus statusObj) {
        // Does nothing for null. After the read, the object is stored back on its status and its
        // dirty flag cleared, so loading by itself leaves it not dirty.
        if (storableObject != null) {
            XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(storableObject,
                    filePath, storableObject.getDesign().isCompressedDesign());
            
            if (storableObject instanceof FKIndexAssociation) {
                // Clear the dirty status of the association's table.
                FKIndexAssociation fkia = (FKIndexAssociation) storableObject;
                XML_TRANSFORMATION_MANAGER.clearDirtyStatus(fkia.getTable());
            } else if (storableObject instanceof Relation) {
                // Drop relations whose source or target entity is missing.
                Relation rc = (Relation) storableObject;
                
                if (rc.getSourceEntity() == null || rc.getTargetEntity() == null) {
                    rc.remove();
                }
            }
            
            statusObj.setStorableObject(storableObject);
            XML_TRANSFORMATION_MANAGER.clearDirtyStatus(storableObject);
        }
    }

    private static void refreshObjects(List<VersioningTreeNode> vtns, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        if (vtns != null) {
            for (VersioningTreeNode vtn : vtns) {
                refreshObject(vtn, checkParent, nodesMap, conflict);
            }
        }
    }

    private static void refreshObject(VersioningTreeNode vtn, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        // Reloads an existing object from its file. A node with no object does nothing, including
        // no parent lookup.
        StorableObject storableObject = vtn.getStorableObject();

        if (storableObject != null) {
            if (checkParent) {
                processParent(vtn.getStorableObjectStatus().getStorableObjectParentID(), nodesMap, conflict);
            }
            
            XML_TRANSFORMATION_MANAGER.transformFromXMLToObject(storableObject,
                    vtn.getFilePath(), storableObject.getDesign().isCompressedDesign());
            
            if (storableObject instanceof DesignPartView) {
                DesignPartView dpv = (DesignPartView) storableObject;
                
                // A view that is visible, and each of its subordinate views, gets setVisible(true)
                // again after the reload.
                if (dpv.isVisible()) {
                    dpv.setVisible(true);
                    
                    for (DesignPartView svdp : (List<DesignPartView>) dpv.getSubordinateViews()) {
                        svdp.setVisible(true);
                    }

                }
            }
        }
    }

    /**
     * Reloads the system files in this order: default RDBMS sites, design RDBMS sites, default
     * types, default domains, design-level domains, design-level settings, then custom design
     * rules. Each step does nothing when its group is absent from the map.
     */
    private static void refreshSystemFiles(Map<Object, List<VersioningTreeNode>> systemNodesMap) {
        refreshDefaultRDBMSSites(systemNodesMap);
        refreshRDBMSSites(systemNodesMap);
        refreshDefaultTypes(systemNodesMap);
        refreshDefaultDomains(systemNodesMap);
        refreshDesignLevelDomains(systemNodesMap);
        refreshDesignLevelSettings(systemNodesMap);
        refreshCustomDesignRules(systemNodesMap);
    }

    /**
     * Reloads the extended maps named by the ExtendedMap group. Any mappings already present are
     * cleared before the read, so the map holds only what the file holds.
     */
    private static void refreshExtendedMaps(Map systemNodesMap) {
        List nodes = (List) systemNodesMap.get(ExtendedMap.class);

        if (nodes != null) {
            for (VersioningTreeNode vtn : (List<VersioningTreeNode>) nodes) {
                StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
                Design design = statusObj.getDesign();
                String id = statusObj.getStorableObjectID();

                // Example: ID ExtendedMap_RMabc.xml is cut at .XML (matched ignoring case) to
                // ExtendedMap_RMabc, and dropping the 14-character prefix leaves abc, the
                // relational design's ID. Without the suffix indexOf gives -1 and the whole ID is
                // kept.
                if (id.startsWith("ExtendedMap_RM")) { //$NON-NLS-1$
                    int pos = id.toUpperCase().indexOf(".XML"); //$NON-NLS-1$
                    if (pos > 0) {
                        id = id.substring(0, pos);
                    }
                    String relationalDesignId = id.substring("ExtendedMap_RM".length()); //$NON-NLS-1$
                    RelationalDesign rd = (RelationalDesign) design.getRelationalDesigns()
                            .getObjectByID(relationalDesignId);
                    
                    // Only a loaded relational design has its RM map cleared and read again from
                    // its storage name; otherwise the node is skipped.
                    if (rd != null && rd.isLoaded()) {
                        rd.getRMExtendedMap().clearMappings();
                        design.getAppView().getXMLTransformationManager()
                            .transformFromXMLToObject(rd.getRMExtendedMap(), new File(rd
                                    .getRMExtendedMap().getStorageName()), design.isCompressedDesign());
                    }
                } else {
                    // Any other ExtendedMap node reloads the design-wide map. It is cleared first,
                    // then refilled through load() for the old repository type or from its XML
                    // file otherwise.
                    ExtendedMap extendedMap = design.getExtendedMap();
                    extendedMap.clearMappingsMaps();

                    if (design.isOldRepositoryType()) {
                        extendedMap.load();
                    } else {
                        design.getAppView().getXMLTransformationManager()
                            .transformFromXMLToObject(extendedMap, new File(extendedMap
                                    .getStorageName()), design.isCompressedDesign());
                    }
                }
            }
        }
    }

    /**
     * Each RDBMS site file is read, with a fresh RXMLRDBMSSiteSet, into the design's site set as
     * non-default sites.
     */
    private static void refreshRDBMSSites(Map systemNodesMap) {
        List nodes = (List) systemNodesMap.get(RDBMSSite.class);

        if (nodes != null) {
            for (VersioningTreeNode vtn : (List<VersioningTreeNode>) nodes) {
                StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
                Design design = statusObj.getDesign();
                String path = statusObj.getFilePath().getPath();
                XMLPersistenceManager pm = design.getAppView()
                        .getPersistenceManager();
                RXMLRDBMSSiteSet rsds = new RXMLRDBMSSiteSet(pm);
                rsds.readNoneDefaultRDBMSSites(path, design, design.getRDBMSSiteSet());
            }
        }
    }
    
    /**
     * The settings file is read from the design's storage path, not from the node's own file, so
     * several nodes for one design read it several times.
     */
    private static void refreshDesignLevelSettings(Map systemNodesMap) {
        List nodes = (List) systemNodesMap.get(Design.DLSettings.class);

        if (nodes != null) {
            for (VersioningTreeNode vtn : (List<VersioningTreeNode>) nodes) {
                StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
                Design design = statusObj.getDesign();
                design.loadDLSettingsFile(design.getStoragePath());
            }
        }
    }

    /**
     * Only whether the group is present matters: the shared default types are reloaded once,
     * however many nodes matched.
     */
    private static void refreshDefaultTypes(Map systemNodesMap) {
        if (systemNodesMap.get("types.xml") != null) { //$NON-NLS-1$
            SETTINGS.refreshDefaultTypes();
        }
    }
    
    /**
     * Default domains are reloaded once when any node matched that file name.
     */
    private static void refreshDefaultDomains(Map systemNodesMap) {
        if (systemNodesMap.get("defaultdomains.xml") != null) { //$NON-NLS-1$
            SETTINGS.refreshDefaultDomains();
        }
    }
    
    /**
     * Domain files are read from each node's own path: through the persistence manager for the old
     * repository type, otherwise through the XML transformation manager.
     */
    private static void refreshDesignLevelDomains(Map systemNodesMap) {
        List nodes = (List) systemNodesMap.get(DomainFileWrapper.class);

        if (nodes != null) {
            for (VersioningTreeNode vtn : (List<VersioningTreeNode>) nodes) {
                StorableObjectStatus statusObj = vtn.getStorableObjectStatus();
                Design design = statusObj.getDesign();
                String path = statusObj.getFilePath().getPath();
                ApplicationView av = design.getAppView();
                
                if (design.isOldRepositoryType()) {
                    av.getPersistenceManager().readDomainFile(path, design, false);
                } else {
                    av.getXMLTransformationManager().loadDomainFile(new File(path), design);
                }
            }
        }
    }
    
    /**
     * Default RDBMS sites in the shared settings are reloaded once when the file name matched.
     */
    private static void refreshDefaultRDBMSSites(Map systemNodesMap) {
        if (systemNodesMap.get("defaultRDBMSSites.xml") != null) { //$NON-NLS-1$
            SETTINGS.refreshDefaultRDBMSSites();
        }
    }
    
    /**
     * The custom design rule scripts are reloaded through the application view when that file name
     * matched.
     */
    private static void refreshCustomDesignRules(Map systemNodesMap) {
        if (systemNodesMap.get("dr_custom_scripts.xml") != null) { //$NON-NLS-1$
            APPLICATION_VIEW.loadCustomDRScripts();
        }
    }
    
    private static void removeObjects(List<VersioningTreeNode> vtns, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        // A null list does nothing.
        if (vtns != null) {
            for (VersioningTreeNode vtn : vtns) {
                removeObject(vtn, checkParent, nodesMap, conflict);
            }
        }
    }

    /**
     * Removes a node's in-memory object. A node with no object is ignored, including the parent
     * lookup. The instanceof chain takes the first match: a relational object proxy only has its
     * segmented storage file deleted; a storage design is deleted with false; a ModelIDObject
     * removes itself; a view is deleted as a sub-view of its part.
     */
    private static void removeObject(VersioningTreeNode vtn, boolean checkParent, 
        Map nodesMap, boolean conflict) {
        StorableObject storableObject = vtn.getStorableObject();
        
        if (storableObject != null) {
            if (checkParent) {
                processParent(vtn.getStorableObjectStatus().getStorableObjectParentID(), nodesMap, conflict);
            }
            
            if(storableObject instanceof RelationalObjectProxy) {
                String fileName = ((RelationalObjectProxy) storableObject).getSegmentedStorageName();
                List filesToRemove = new ArrayList<String>(1);
                filesToRemove.add(fileName);
                storableObject.getDesign().getAppView().getXMLTransformationManager().deleteFiles(filesToRemove);
            } else if (storableObject instanceof StorageDesign) {
                ((StorageDesign)storableObject).delete(false);
            } else if (storableObject instanceof ModelIDObject) {
                ((ModelIDObject)storableObject).remove();
            } else if (storableObject instanceof DesignPartView) {
                DesignPartView dpv = (DesignPartView) storableObject;
                dpv.getDesignPart().deleteSubview(dpv);
            }
        }
    }
    
    /**
     * Handles the parent with the given ID before the child, if that parent is still pending in
     * nodesMap. It searches status A, then D, then M, and C only under conflict. The first match
     * is removed, created or reloaded with checkParent true, so the walk goes on up through
     * grandparents. Example without conflict: a child whose parent node has status A gets that
     * parent created first. A null ID, or a parent that is not pending, does nothing.
     */
    private static void processParent(String parentId, Map nodesMap, boolean conflict) {
        if (parentId != null) {
            VersioningTreeNode vtn = searchForParent(parentId, "A", nodesMap); //$NON-NLS-1$
            
            if (vtn != null) {
                if (conflict) {
                    removeObject(vtn, true, nodesMap, conflict);
                } else {
                    createObject(vtn, true, nodesMap, conflict);
                }
                return;
            }
            
            vtn = searchForParent(parentId, "D", nodesMap); //$NON-NLS-1$
            
            if (vtn != null) {
                if (conflict) {
                    createObject(vtn, true, nodesMap, conflict);
                } else {
                    removeObject(vtn, true, nodesMap, conflict);
                }
                return;
            }

            vtn = searchForParent(parentId, "M", nodesMap); //$NON-NLS-1$
            
            if (vtn != null) {
                refreshObject(vtn, true, nodesMap, conflict);
                return;
            }

            if (conflict) {
                vtn = searchForParent(parentId, "C", nodesMap); //$NON-NLS-1$
                
                if (vtn != null) {
                    refreshObject(vtn, true, nodesMap, conflict);
                    return;
                }
            }
        }
    }
    
    /**
     * Searches every design part and object type in nodesMap for a node with the given status and
     * ID. The match is taken out of its list, and the status entry is dropped once the list is
     * empty, so a parent named by several children is handled only once. Each list is scanned from
     * the end. Returns null when nothing matches.
     */
    private static VersioningTreeNode searchForParent(String tmpId, String tmpStatus, Map nodesMap) {        
        for (DesignPart dp : (Set<DesignPart>) nodesMap.keySet()) {
        	Map typesMap = (Map) nodesMap.get(dp);
            
            for (Object objectType : typesMap.keySet()) {
                Map statusMap = (Map) typesMap.get(objectType);
                List nodes = (List) statusMap.get(tmpStatus);
            
                if (nodes != null) {
                	for (int i = nodes.size() - 1; i >= 0; i--) {
                		VersioningTreeNode vtn = (VersioningTreeNode) nodes.get(i);
                        StorableObjectStatus nodeStatusObj = vtn.getStorableObjectStatus();
                        
                        if (nodeStatusObj != null) {
                            if (tmpId.equals(nodeStatusObj.getStorableObjectID())) {
                                nodes.remove(i);
                                
                                if (nodes.isEmpty()) {
                                	statusMap.remove(tmpStatus);
                                }
                                
                                return vtn;
                            }
                        }
                	}                            	
                }
            }
        }
        
        return null;
    }
    
    public void setConflicted(boolean conflicted) {
        this.conflicted = conflicted;
    }
    
    public boolean isConflicted() {
        return conflicted;
    }
    
    public VersioningTreeNode getDependingOn() {
        return dependingOn;
    }
    
    public void setDependingOn(VersioningTreeNode dependingOn) {
        this.dependingOn = dependingOn;
    }

    public File getDependantFilePath() {
        return dependantFilePath;
    }

    public void setDependantFilePath(File dependantFilePath) {
        this.dependantFilePath = dependantFilePath;
    }
    
    /**
     * Marks vtn, then each ancestor, following getParent up to the root.
     */
    private void propagateConflicted(VersioningTreeNode vtn) {
        vtn.setConflicted(true);
        
        VersioningTreeNode parentVtn = (VersioningTreeNode) vtn.getParent();
        
        if (parentVtn != null) {
            propagateConflicted(parentVtn);
        }
    }
    
    /**
     * Walks all descendants of vtn depth first. setDependances runs on this node, not on vtn, so
     * every descendant gets the same link: this node, or this node's own dependingOn, which
     * setObjectClass has just set to null.
     */
    private void propagateDependances(VersioningTreeNode vtn) {
        for (int i = 0; i < vtn.getChildCount(); i++) {
            VersioningTreeNode childVtn = (VersioningTreeNode) vtn.getChildAt(i);
            setDependances(childVtn);
            propagateDependances(childVtn);
        }
    }
    
    private void setDependances(VersioningTreeNode childVtn) {
        // A child depends on this node when this node is a multi-model class with a status other
        // than M; otherwise the child inherits this node's own link.
        if (objectClass != null 
                && isMultiModel(objectClass) 
                && storableObjectStatus != null
                && !"M".equals(storableObjectStatus.getTextStatus())) { //$NON-NLS-1$
            childVtn.setDependingOn(this);
        } else {
            childVtn.setDependingOn(getDependingOn());
        }
    }
    
    @Override
    public void add(MutableTreeNode vtnToAdd) {
        VersioningTreeNode vtn = (VersioningTreeNode) vtnToAdd;
        super.add(vtn);

        if (vtn.isConflicted()) {
            propagateConflicted(this);
        }

        setDependances(vtn);
    }
    
    /**
     * True for relational, multidimensional, data flow, transformation task and storage design
     * classes and their subclasses; false for null and for Design itself.
     */
    private static boolean isMultiModel(Class objectClass) {
        boolean isMultiModel = objectClass != null
                && (RelationalDesign.class.isAssignableFrom(objectClass)
                    || MultidimensionalDesign.class.isAssignableFrom(objectClass) 
                    || DataFlowDesign.class.isAssignableFrom(objectClass)
                    || TransformationTask.class.isAssignableFrom(objectClass) 
                    || StorageDesign.class.isAssignableFrom(objectClass));

        return isMultiModel;
    }

    /**
     * True only when the second class is non-null and equal to the first, so two nulls give false.
     */
    private boolean equals(Class objectClass1, Class objectClass2) {
        return (objectClass2 != null && objectClass2.equals(objectClass1));
    }
    
    /**
     * A missing file is ignored; a file that cannot be deleted is only logged as a warning, so the
     * refresh goes on.
     */
    private static void removeLocalFiles(Collection<StorageDesign> designsToRemove, String fileName) {
        for (StorageDesign sd : designsToRemove) {
            File localFile = new File(sd.getStoragePath(), fileName);

            if (localFile.exists() && !localFile.delete()) {
                LOGGER.warn(NOT_ABLE_TO_DELETE_MESSAGE + localFile.getPath());
            }
        }
    }

    /**
     * Same rule for a single design part: the file is looked up in the part's storage path, and a
     * failed delete only logs a warning.
     */
    private static void removeLocalFiles(DesignPart designPart, String fileName) {
        File localFile = new File(designPart.getStoragePath(), fileName);

        if (localFile.exists() && !localFile.delete()) {
            LOGGER.warn(NOT_ABLE_TO_DELETE_MESSAGE + localFile.getPath());
        }
    }
    
    /**
     * Deletes the file for each part and takes the part out of its class entry in the grouping,
     * when that entry exists.
     */
    private static void removeLocalFiles(Collection<DesignPart> designPartsToRemove, 
        String fileName, Map allDesignPartsTypeMap) {
        for (DesignPart dp : designPartsToRemove) {
            removeLocalFiles(dp, fileName);
            // Drop the design part from the type map.
            Map designPartMap = (Map) allDesignPartsTypeMap.get(dp.getClass());
            if (designPartMap != null) {
                designPartMap.remove(dp);
            }
        }
    }
    
    /**
     * Deletes ChangeRequests.local first, then syncs the design's change request map and opens the
     * change request list again.
     */
    private static void refreshChangeRequestsList(Design design) {
        File localFile = new File(design.getStoragePath(), "ChangeRequests.local"); //$NON-NLS-1$

        if (localFile.exists() && !localFile.delete()) {
            LOGGER.warn(NOT_ABLE_TO_DELETE_MESSAGE + localFile.getPath());
        }
        
        design.synchronizeChangeRequestsMap();
        XML_TRANSFORMATION_MANAGER.openChangeRequestList(design);
    }
    
    /**
     * Orders nodes by ascending weight: no class -1, ProcessModel 0, InfoStore 1, anything else 2.
     * Differences stay within -3..3, so the subtraction cannot overflow. Collections.sort is
     * stable, so nodes of equal weight keep their order. Example: RelationalDesign, InfoStore,
     * ProcessModel have weights 2, 1, 0 and sort to ProcessModel, InfoStore, RelationalDesign.
     */
    private static class ProcessModelNodesComparator implements Comparator<VersioningTreeNode> {
        
        @Override
        public int compare(VersioningTreeNode vtn1, VersioningTreeNode vtn2) {
            int weight1 = calculateWeight(vtn1);
            int weight2 = calculateWeight(vtn2);
            return weight1 - weight2;
        }

        private int calculateWeight(VersioningTreeNode vtn1) {
            Class objectClass = vtn1.getObjectClass();

            if (objectClass == null) {
                return -1;
            }

            if (ProcessModel.class.isAssignableFrom(objectClass)) {
                return 0;
            }
            
            if (InfoStore.class.isAssignableFrom(objectClass)) {
                return 1;
            }

            return 2;
        }
        
    }
    
}
