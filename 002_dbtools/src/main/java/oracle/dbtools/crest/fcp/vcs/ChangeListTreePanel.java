/*
 * Builds a tree of changed storable objects for the selected design and renders each node with
 * status icons, revision details and conflict marks. Each rebuild starts with init, which clears
 * the node maps, the root node, the design node and the conflict count, and installs an empty
 * model. constructTree then places each status: the design file itself becomes the root, a few
 * fixed-name XML files go directly under the root, and all other objects go under a design node,
 * nested in folders built from their path parts. Nodes are reused through allNodesMap, keyed by
 * path text with or without an object ID, and through mapByID, keyed by object ID. The selection
 * methods collect file paths, and the nodes whose statuses should be refreshed, either from the
 * selected nodes or from the top of the tree when nothing is selected.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.jdeveloper.vcs.vop.VersionOperationTreePanel;

public class ChangeListTreePanel extends VersionOperationTreePanel implements
        IChangeListPanel {

    /**
     * These label parts are used by the renderer: details appear as " [42; properties modified ]"
     * after a node's name, and the conflict count appears as " (3)" after the root's text.
     */
    private static final String OPENING_BRACKET_DETAILS = " [";

    private static final String CLOSING_BRACKET_DETAILS = "]";

    private static final String DETAILS_SEPARATOR = "; ";

    private static final String OPENING_BRACKET_CONFLICTS = " (";

    private static final String CLOSING_BRACKET_CONFLICTS = ")";

    private static final String PROPERTIES_MODIFIED_TEXT = "properties modified ";

    /**
     * init replaces this model on each rebuild, and the renderer compares the model's root with
     * the node it is drawing.
     */
    protected DefaultTreeModel treeModel;

    protected final JTree tree;

    protected List<StorableObjectStatus> statuses;

    /**
     * Counts the statuses with text status "C" that were placed under the design node during the
     * last build; init resets it to zero.
     */
    protected int conflicts;

    protected DataModelerChangeList changeList;

    private GUIConfiguration conf = GUIConfiguration.getInstance();

    /**
     * Both this node and designNode are created lazily by their findOrCreate methods and set back
     * to null by init, so each build starts from new nodes.
     */
    private VersioningTreeNode rootNode = null;

    private VersioningTreeNode designNode = null;

    /**
     * Maps a node path such as "A/B/name", or that path followed by an object ID, to its node, so
     * that folders and objects shared by several statuses in one build are created only once.
     */
    Map<String, VersioningTreeNode> allNodesMap;

    /**
     * Maps an object ID to its node; getParentNode uses it to walk up a chain of parent IDs.
     */
    Map mapByID;

    public ChangeListTreePanel(DataModelerChangeList changeList) {
        super();
        this.changeList = changeList;
        tree = (JTree) getInternalComponent();
        // init must run before the renderer is installed and before any update, because it creates
        // the tree model that the renderer reads.
        init();
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree,
                    Object value, boolean sel, boolean expanded, boolean leaf,
                    int row, boolean hasFocus) {
                // The super call first sets the default text, icon and colours, and the code below
                // then overrides them as needed.
                super.getTreeCellRendererComponent(tree, value, sel, expanded,
                        leaf, row, hasFocus);

                VersioningTreeNode node = (VersioningTreeNode) value;
                StorableObjectStatus storableObjectStatus = node
                        .getStorableObjectStatus();
                Icon icon = node.getIcon();

                // A status icon is chosen only for nodes that already have an icon, and it is
                // derived from that icon.
                if (icon != null) {
                    // there is a storable object status associated with the
                    // node, so a specific status icon should be used instead
                    if (storableObjectStatus != null) {
                        icon = getIconForStatus(storableObjectStatus
                                .getTextStatus(), icon);
                    }

                    setIcon(icon);
                }

                // A conflicted node is drawn in red; the root can also be drawn in red further
                // down when the tree holds conflicts.
                if (node.isConflicted()) {
                    setForeground(Color.RED);
                }

                if (storableObjectStatus != null) {
                    String storableObjectName = storableObjectStatus
                            .getStorableObjectName();
                    // The label falls back to the user object's text when the status carries no
                    // name.
                    StringBuilder txt = new StringBuilder(
                            (storableObjectName != null) ? storableObjectName
                                    : node.getUserObject().toString());

                    Long revision = storableObjectStatus.getRevision();
                    String propertyStatus = storableObjectStatus
                            .getPropertyStatus();

                    StringBuilder details = new StringBuilder();
                    if (revision != null) {
                        details.append(String.valueOf(revision));
                    }
                    // For example, revision 42 with property status "M" gives "Name [42;
                    // properties modified ]", property status "M" alone gives "Name [properties
                    // modified ]", and when neither is present no brackets are added.
                    if ("M".equals(propertyStatus)) {
                        if (details.length() > 0) {
                            details.append(DETAILS_SEPARATOR);
                        }
                        details.append(PROPERTIES_MODIFIED_TEXT);
                    }

                    if (details.length() > 0) {
                        txt.append(OPENING_BRACKET_DETAILS).append(
                                details.toString()).append(
                                CLOSING_BRACKET_DETAILS);
                    }

                    setText(txt.toString());
                } else if ((conflicts > 0) && (treeModel.getRoot().equals(node))) {
                    setForeground(Color.RED);
                    setText(node.toString() + OPENING_BRACKET_CONFLICTS
                            + conflicts + CLOSING_BRACKET_CONFLICTS);
                }
                return this;
            }
        });
    }

    /**
     * Status texts A, D, M and MI are matched without regard to case and mapped to the configured
     * decorated icons; any other text, such as C, keeps the node's own icon.
     */
    private Icon getIconForStatus(String statusText, Icon icon) {
        Icon resultIcon = icon;
        if ("A".equalsIgnoreCase(statusText)) {
            resultIcon = conf.getObjectAddedIcon(icon);
        } else if ("D".equalsIgnoreCase(statusText)) {
            resultIcon = conf.getObjectDeletedIcon(icon);
        } else if ("M".equalsIgnoreCase(statusText)) {
            resultIcon = conf.getObjectModifiedIcon(icon);
        } else if ("MI".equalsIgnoreCase(statusText)) {
            resultIcon = conf.getObjectMissingIcon(icon);
        }
        return resultIcon;
    }

    /**
     * Rebuilds the tree from the list kept by the last build.
     */
    public List<StorableObjectStatus> update() {
        return update(statuses);
    }

    public List<StorableObjectStatus> update(
            List<StorableObjectStatus> statuses) {
        return constructTree(statuses);
    }

    /**
     * Rebuilds the tree from scratch. Entries are removed from the list that is passed in, and
     * that same list is then kept and returned. The loop runs backwards so that a removal does not
     * shift entries that have not been visited yet.
     */
    protected List<StorableObjectStatus> constructTree(
            List<StorableObjectStatus> allStatuses) {
        boolean addDesign = false;
        init();

        if (allStatuses != null && allStatuses.size() > 0) {
            // go backwards so that irrelevant entries can be removed
            // from the list while iterating

            for (int i = allStatuses.size() - 1; i >= 0; i--) {
                StorableObjectStatus status = allStatuses.get(i);
                String storableObjectName = status.getStorableObjectName();
                File filePath = status.getFilePath();

                // This needs a selected design and a non-null file path for every status, since
                // both are dereferenced here. A status whose file path equals the design path
                // becomes the root's status and makes the root visible.
                if (DataModelerChangeList.getSelectedDesign()
                        .getDesignPath().equals(filePath.getPath())) {
                    // this is the root design XML node
                    findOrCreateRootNode().setStorableObjectStatus(status);
                    tree.setRootVisible(true);
                } else if ("defaultRDBMSSites.xml".equals(storableObjectName)
                        || "defaultdomains.xml".equals(storableObjectName)
                        || "types.xml".equals(storableObjectName)
                        || "dr_custom_scripts.xml".equalsIgnoreCase(storableObjectName)) {
                    // defaultdomains.xml, defaultRDBMSSites.xml, types.xml,
                    // dr_custom_scripts.xml are placed directly under the root node
                    String name = status.getStorableObjectName();
                    // These fixed-name files are placed under the root by their own path parts.
                    // dr_custom_scripts.xml is matched without regard to case, while the other
                    // names must match exactly.
                    findOrCreateNode(status, status.getObjectClass(),
                            status.getPath(), name, filePath,
                            findOrCreateRootNode()).setStorableObjectStatus(
                            status);
                } else {
                    // all other files are placed under the design node
                    findOrCreateDesignNode();
                    boolean relevantAdded = addToDesignNode(status);
                    if (relevantAdded) {
                        addDesign = true;
                    } else {
                        // Only statuses without an object class are rejected by addToDesignNode,
                        // so those are the ones removed from the kept list.
                        allStatuses.remove(i);

                    }

                }
            }

            // The design node is attached once, after the loop, when all of its children already
            // exist.
            if (addDesign) {
                findOrCreateRootNode().add(designNode);
            }

        }

        // rootNode stays null when the list is null or empty, which leaves the tree empty.
        treeModel.setRoot(rootNode);

        statuses = allStatuses;
        return statuses;

    }

    /**
     * The root is named after the last part of the design path and carries the design file itself.
     */
    private VersioningTreeNode findOrCreateRootNode() {
        if (rootNode == null) {
            final File path = new File(DataModelerChangeList
                    .getSelectedDesign().getDesignPath());
            rootNode = new VersioningTreeNode(path.getName(), path);
        }

        return rootNode;
    }

    /**
     * The design node is named after the design and carries a file built from the design's storage
     * name, with the class Design.
     */
    private VersioningTreeNode findOrCreateDesignNode() {

        if (designNode == null) {
            designNode = new VersioningTreeNode(DataModelerChangeList
                    .getSelectedDesign().getName(), new File(
                    DataModelerChangeList.getSelectedDesign()
                            .getStorageName()), Design.class);
        }

        return designNode;
    }

    /**
     * Resets all state for a new build; the root stays hidden until a status for the design file
     * makes it visible.
     */
    private void init() {

        allNodesMap = new HashMap<String, VersioningTreeNode>();
        mapByID = new HashMap();
        rootNode = null;
        designNode = null;
        conflicts = 0;
        treeModel = new DefaultTreeModel(null);
        tree.setModel(treeModel);
        tree.setRootVisible(false);
    }

    /**
     * Returns false only when the status has no object class. A Design subclass gives its status
     * to the design node itself, and any other class becomes a node under the design node. A text
     * status of "C" adds one to the conflict count.
     */
    private boolean addToDesignNode(StorableObjectStatus status) {
        boolean relevantAdded = false;
        Class objectClass = status.getObjectClass();
        if (objectClass == null) {
            return false;
        }
        if (Design.class.isAssignableFrom(objectClass)) {
            designNode.setStorableObjectStatus(status);
            relevantAdded = true;
        } else {

            String name = status.getStorableObjectName();
            File filePath = status.getFilePath();

            findOrCreateNode(status, objectClass, status.getPath(),
                    name, filePath, designNode).setStorableObjectStatus(
                    status);
            String textStatus = status.getTextStatus();
            if (textStatus.equals("C")) {
                conflicts++;
            }
            relevantAdded = true;
        }
        return relevantAdded;
    }

    /**
     * Joins the part names with "/" and then appends the name. For example, parts "Tables" and
     * "EMP" with the name "COL" give "Tables/EMP/COL". A null part after the first leaves an empty
     * segment, as in "Tables//COL", and with no parts the result is just the name.
     */
    private String convertPath(TreePathHelper[] path, String name) {
        String nodePath = "";
        String tmpPath = "";

        for (int i = 0; i < path.length; i++) {
            if (i == 0) {
                tmpPath = path[i].getPathName();
                nodePath = nodePath.concat(tmpPath);
            } else {
                nodePath = nodePath.concat("/");
                String partPathName = path[i].getPathName();
                if (partPathName != null) {
                    nodePath = nodePath.concat(partPathName);
                }
            }
        }
        if (name != null && name.length() > 0) {
            if (nodePath.length() > 0) {
                nodePath = nodePath.concat("/").concat(name);
            } else {
                nodePath = nodePath.concat(name);
            }
        }
        return nodePath;
    }

    /**
     * Looks for the node stored under nodePath followed by parentId. When there is none, it finds
     * the node with that ID through mapByID and retries with that node's own parent ID, climbing
     * the chain. It returns null when the chain ends or a link is missing.
     */
    VersioningTreeNode getParentNode(String nodePath, String parentId) {
        VersioningTreeNode parentNode = null;
        if (parentId != null) {
            parentNode = allNodesMap.get(nodePath + parentId);
            if (parentNode == null) {
                VersioningTreeNode tmpParentNode = (VersioningTreeNode) mapByID
                        .get(parentId);
                if (tmpParentNode != null) {
                    StorableObjectStatus statusParent = tmpParentNode
                            .getStorableObjectStatus();
                    if (statusParent != null) {
                        return getParentNode(nodePath, statusParent
                                .getStorableObjectParentID());
                    }
                }
            }
        }
        return parentNode;
    }

    /**
     * First tries to reuse the node stored under the path followed by the object ID, and then the
     * node stored under the path alone. Only when both fail does it build the folder chain and the
     * node; leaf is the parent that receives the first new folder.
     */
    private VersioningTreeNode findOrCreateNode(StorableObjectStatus status,
                                                Class objectClass, TreePathHelper[] path, String name,
                                                File filePath, VersioningTreeNode leaf) {
        String nodePath = convertPath(path, name);
        String tmpPath = "";
        VersioningTreeNode crNode = null;
        VersioningTreeNode node = null;
        String objectID = status.getStorableObjectID();
        String objectParentID = status.getStorableObjectParentID();

        // StorageDesign objects are stored and looked up by path alone, never by ID.
        if (objectClass != null && StorageDesign.class.isAssignableFrom(objectClass)) {
            objectID = null;
        }

        if (objectID != null) {
            node = allNodesMap.get(nodePath + objectID);
        }

        if (node == null) {
            node = allNodesMap.get(nodePath);
        }

        if (node == null) {

            if (path.length > 0) {
                tmpPath = "";
                VersioningTreeNode tmpNode = null;
                // The key grows one part at a time, for example "A" and then "A/B". An existing
                // folder is reused, then a match through the parent ID is tried, and otherwise a
                // new folder is created and hung under the previous folder, or under leaf for the
                // first part.
                for (int i = 0; i < path.length; i++) {
					String partPathName = path[i].getPathName();
					if (partPathName != null) {
						if (i == 0) {
							tmpPath = tmpPath.concat(partPathName);
						} else {
							tmpPath = tmpPath.concat("/").concat(partPathName);
						}
					}
                    tmpNode = allNodesMap.get(tmpPath);

                    // When no folder exists at this path, the object's parent chain is searched
                    // for a node stored under this path plus a parent ID.
                    if ((tmpNode == null) && (objectParentID != null)) {
                        // the folders in the path are not the right ones
                        // check the parent
                        tmpNode = getParentNode(tmpPath, objectParentID);
                    }

                    if (tmpNode == null) {
                        VersioningTreeNode folderNode = new VersioningTreeNode(
                                path[i].getPathName(), path[i].getFile(),
                                path[i].getPathClass());
                        allNodesMap.put(tmpPath, folderNode);
                        if (crNode == null) {
                            leaf.add(folderNode);
                        } else {
                            crNode.add(folderNode);
                        }
                        crNode = folderNode;
                    } else {
                        crNode = tmpNode;
                    }

                }

                // The object node is hung under the last folder reached by the loop.
                if (crNode != null) {
                    node = new VersioningTreeNode(name, filePath, objectClass);

                    if (objectID != null) {
                        allNodesMap.put(nodePath + objectID, node);
                        mapByID.put(objectID, node);
                        // RelationalDesign nodes are also stored under the short form of the ID
                        // and under the bare path, so lookups that use either form find the same
                        // node.
                        if (objectClass != null && RelationalDesign.class.isAssignableFrom(objectClass)) {
                            allNodesMap.put(nodePath + ModelIDObject.getShortID(objectID), node);
                            allNodesMap.put(nodePath, node);
                        }
                    } else {
                        allNodesMap.put(nodePath, node);

                    }

                    crNode.add(node);
                }

            } else {
                // With no path parts, the node goes directly under the given parent.
                node = new VersioningTreeNode(name, filePath, objectClass);

		if (objectID != null) {
		    allNodesMap.put(nodePath + objectID, node);
		    mapByID.put(objectID, node);
		} else {
		    allNodesMap.put(nodePath, node);
		}
		
		leaf.add(node);
            }

        }

        return node;
    }

    public List<File> getSelectedFilePaths(
            List<VersioningTreeNode> fileNodesForUpdateStatuses,
            boolean updateChildren, boolean updateDirectories) {
        // JTree returns null when nothing is selected, and then the whole tree is gathered from
        // the top.
        TreePath[] paths = getTree().getSelectionPaths();
        if (paths == null) {
            return getAllFilePaths(fileNodesForUpdateStatuses, updateChildren,
                    updateDirectories);
        } else {
            ArrayList<File> result = new ArrayList<File>();
            for (TreePath path : paths) {
                VersioningTreeNode node = (VersioningTreeNode) path
                        .getLastPathComponent();
                // once a directory is selected, the remaining selections are handled recursively too
                if (updateDirectories && node.getFilePath().isDirectory()) {
                    updateChildren = true;
                }
                addSelectedFilePath(node, result, updateChildren);
                addTreeNodesForRefreshing(node, fileNodesForUpdateStatuses,
                        updateChildren);
            }
            return result;
        }
    }

    public List<File> getAllFilePaths(
            List<VersioningTreeNode> fileNodesForUpdateStatuses,
            boolean updateChildren, boolean updateDirectories) {
        ArrayList<File> result = new ArrayList<File>();

        // A visible root is gathered with its subtree. With a hidden root, only the root's first
        // child is gathered, and its subtree only when updateChildren is set.
        VersioningTreeNode node = (VersioningTreeNode) treeModel.getRoot();
        VersioningTreeNode firstChild = null;

        if (tree.isRootVisible()) {
            firstChild = node;
        } else {
            if (node != null && node.getChildCount() > 0) {

                firstChild = (VersioningTreeNode) node.getFirstChild();
            }
        }
        if (firstChild != null) {

            addSelectedFilePath(firstChild, result, updateChildren);
            addTreeNodesForRefreshing(firstChild, fileNodesForUpdateStatuses,
                    updateChildren);

        }
        return result;

    }

    /**
     * Adds the node's file and, when recursive, its dependant file and then every descendant
     * depth-first; duplicate files are not filtered out.
     */
    protected void addSelectedFilePath(VersioningTreeNode root,
                                       List<File> filePaths, boolean recursive) {
        filePaths.add(root.getFilePath());
        if (recursive) {
            // add also the dependant file paths
            addDependantFilePath(root, filePaths);
            for (int i = 0; i < root.getChildCount(); i++) {
                addSelectedFilePath((VersioningTreeNode) root.getChildAt(i),
                        filePaths, recursive);
            }
        }
    }

    private void addDependantFilePath(VersioningTreeNode root,
                                      List<File> filePaths) {
        File dfp = root.getDependantFilePath();
        if (dfp != null) {
            filePaths.add(dfp);
        }

    }

    /**
     * Only nodes that carry a status are collected, but recursion still walks through nodes that
     * have none.
     */
    protected void addTreeNodesForRefreshing(VersioningTreeNode root,
                                             List<VersioningTreeNode> statusNodes, boolean recursive) {

        if (root.getStorableObjectStatus() != null) {

            statusNodes.add(root);

        }
        if (recursive) {
            for (int i = 0; i < root.getChildCount(); i++) {
                addTreeNodesForRefreshing((VersioningTreeNode) root
                        .getChildAt(i), statusNodes, recursive);
            }
        }
    }

    public JTree getTree() {
        return tree;
    }

    public List<StorableObjectStatus> getStatuses() {
        return statuses;
    }

    public VersioningTreeNode getSelectedNode() {
        // Returns null when nothing is selected.
        return (VersioningTreeNode) tree.getLastSelectedPathComponent();
    }

    public boolean hasSelection() {
        return tree.getSelectionPaths() != null;
    }

    public boolean hasSingleSelection() {
        TreePath[] paths = tree.getSelectionPaths();

        return paths != null && paths.length == 1;
    }

    public Component getUnderlyingComponent() {
        return getInternalComponent();
    }

}
