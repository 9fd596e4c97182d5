/*
 * Swing panel where the user builds a tree of tables for caching. A root table goes under the
 * cached branch, and each later child table is attached under whichever existing table a
 * foreign-key query links it to. Tables that cannot be placed are sorted into status branches
 * under a not-cached branch: parents unknown, no index or PK, already in a cache group, and
 * manually removed. Popup menu actions open a table-picking dialog and then run the tree updates
 * inside a ProgressRunnable. Selection changes are passed on to listeners, and getSql walks the
 * tree from the root table to build the table list. The status branches are created lazily by
 * getters and their fields are set back to null when they are removed, so the fields and the tree
 * must change together.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.timesten.Feedback;
import oracle.dbtools.raptor.timesten.FeedbackHandler;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.PopupMenuListener;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Tree panel that also serves as its own menu action handler, selection listener, comparator for
 * sorting orphan nodes by text, and feedback handler whose doWork runs the query initialisers by
 * name.
 */
@SuppressWarnings("serial")
public class CGCTableTreePanel extends DialogBase implements ActionListener,
                                                            TreeSelectionListener,
                                                            Comparator<CGCTableTreeNode>,
                                                            FeedbackHandler

{

    /**
     * Returns the last non-null node reported by valueChanged; it is cleared only by
     * removeWholeTree.
     */
    public CGCTableTreeNode getCurrentSelection() {
        return _currentSelection;
    }

    /**
     * Foreign-key query, filled lazily by init_qFK either from the registry or by building a new
     * one.
     */
    private CGCFKQuery _qFK = null;
    private CachableQuery _qCachable = null;
    /**
     * Table-picking dialog, created on first use by getDialog and reused afterwards, so tables
     * given back by removeNode stay in its list.
     */
    private CGCOraTablesDialog _dialog = null;

    /**
     * Hidden root (setRootVisible false) whose visible children are the cached branch and the
     * lazily created not-cached branch.
     */
    CGCTableTreeNode _treeRootNode;
    /**
     * Null until a root table is chosen; treeIsEmpty, getSql and validateValues all test it for
     * null.
     */
    CGCTableTreeNode _rootTableNode;
    CGCTableTreeNode _cachedNode;
    /**
     * Status branches created lazily by their getters; a null field means the branch is not in the
     * tree, and removeNode and removeWholeTree set them back to null.
     */
    CGCTableTreeNode _uncachableNode,
        _noIndexNode,
        _noParentNode,
        _notCachedNode,
        _manuallyRemovedNode,
        _alreadyCachedNode;

    CGCTableTreeNode _currentSelection;
    /**
     * Set in actionPerformed to whether the last dialog round restarted the tree with a new root.
     */
    boolean _rootJustAdded;
    JPopupMenu _popup;
    JMenuItem _rootMenu,
              _childMenu,
              _removeMenu;
    CGCJTree _tree;
    String _rootTable;
    /**
     * Inner panel that holds the tree's scroll pane; the popup mouse listener and the Shift+F10
     * key binding are registered on it as well as on the tree.
     */
    TTJPanel _beef;
    DefaultTreeModel _treeModel;
    /**
     * Notified in array order by valueChanged; the array must not be null, because valueChanged
     * reads its length on every non-empty selection.
     */
    CGCTreeNodeSelectionListener[] _nodeSelectionListeners;

    public boolean treeIsEmpty() {
        return _rootTableNode == null;
    }

    public CGCTableTreeNode getRootTable() {
        return _rootTableNode;
    }

    /**
     * Used by the progress feedback callbacks in actionPerformed to log messages at INFO level.
     */
    Logger Log = Logger.getLogger(this.getClass().getName());

    //
    // constructor
    //
    public CGCTableTreePanel(DBObject theDbo,
                             String paneltitle,
                             List<JComponent> buttons, CGCTreeNodeSelectionListener[] nodeSelectionListeners) {
        super(theDbo, paneltitle, "CGCTableTreePanel", buttons);
        LOUD("1 > left ");
        // Stored by reference; the listeners are only called once a tree node is selected.
        _nodeSelectionListeners = nodeSelectionListeners;
    }

    /**
     * Synchronized so that the idle initialiser and later callers create at most one query. It
     * first reuses the field, then the registry entry under "_qCachable", and only then builds a
     * new query and runs it once against a placeholder node name.
     */
    private synchronized void init_qCachable() {
        if (_qCachable != null) {
            return;
        }
        LOUD("    CachableQuery: RegistryGet");
        _qCachable = (CachableQuery)CGCPanel.RegistryGet(_dbObject, "_qCachable");
        LOUD("    ...done CachableQuery: RegistryGet");
        if (_qCachable != null) {
            return;
        }
        LOUD("    CachableQuery");
        _qCachable = new CachableQuery(_dbObject);
        _qCachable.executeQuery(new CGCTableTreeNode("foo.bar", false));
    }

    /**
     * Same three-step lazy setup as init_qCachable, for the foreign-key query under the registry
     * key "_qFK", first run with two placeholder node names.
     */
    private synchronized void init_qFK() {
        if (_qFK != null) {
            return;
        }
        _qFK = (CGCFKQuery)CGCPanel.RegistryGet(_dbObject, "_qFK");
        if (_qFK != null) {
            return;
        }
        LOUD("    CGCFKQuery");
        _qFK = new CGCFKQuery(_dbObject);
        _qFK.executeQuery(new CGCTableTreeNode("foo.bar", false),
                          new CGCTableTreeNode("bar.foo", false));
    }

    /**
     * Loads the cachable query before it is first needed. Any exception, including one from
     * checkIsCancelled, is swallowed, which leaves _qCachable null; isCachable then calls
     * init_qCachable again on demand.
     */
    @Override
    public void idleInit() {
        try {
            checkIsCancelled();
            init_qCachable();
            checkIsCancelled();
        } catch (Exception e) {
        }
    }


    /**
     * Adds a new cached branch under the hidden root and clears the root-table and branch
     * references. The tree must be emptied first, as removeWholeTree does in startOver; otherwise
     * a second cached branch would be added next to the old one.
     */
    protected void initTree() {
        _cachedNode = new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.tablesCached"));
        _treeRootNode.add(_cachedNode);
        _notCachedNode = 
                _noParentNode = _rootTableNode = _manuallyRemovedNode = null;
    
        // Scrolls so that the new cached branch is in view.
        _tree.scrollPathToVisible(new TreePath(_cachedNode.getPath()));
    }

    @Override
    protected void initGUI() {
        _beef = new TTJPanel();
        // Create a tree that allows one selection at a time.
        _tree = new CGCJTree(this);
        // A JTree shows per-node tooltips only when it is registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(_tree);

        _treeRootNode = new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.tables"));
        _treeModel = new DefaultTreeModel(_treeRootNode);
        _tree.setModel(_treeModel);
        _tree.setEditable(false);
        // Single selection lets addTables, removeNode and actionPerformed treat
        // getLastSelectedPathComponent as the one chosen node.
        _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _tree.setShowsRootHandles(true);
        // With the root hidden, the cached and not-cached branches appear as the top-level
        // entries.
        _tree.setRootVisible(false);
        _tree.addTreeSelectionListener(this);
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)_tree.getCellRenderer();
        // Null icons remove the leaf and folder images from every row.
        renderer.setLeafIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);

        JScrollPane treeView = new JScrollPane(_tree);
        _beef.addFull(treeView);

        initTree();
        TitledBorder etched =
            BorderFactory.createTitledBorder(Messages.getString("CGCTableTreePanel.tables"));
        _beef.setBorder(etched);

        {
            _popup = new JPopupMenu();
            // The visible labels have their mnemonic markers stripped, and the mnemonic key is set
            // separately from the same message string.
            _rootMenu =
                    new JMenuItem(StringUtils.stripMnemonic(Messages.getString("CGCTableTreePanel.addRootTable")));
            _childMenu =
                    new JMenuItem(StringUtils.stripMnemonic(Messages.getString("CGCTableTreePanel.addChildTables")));
            _removeMenu =
                    new JMenuItem(StringUtils.stripMnemonic(Messages.getString("CGCTableTreePanel.removeTable")));

            _rootMenu.setMnemonic(StringUtils.getMnemonicKeyCode(Messages.getString("CGCTableTreePanel.addRootTable")));
            _childMenu.setMnemonic(StringUtils.getMnemonicKeyCode(Messages.getString("CGCTableTreePanel.addChildTables")));
            _removeMenu.setMnemonic(StringUtils.getMnemonicKeyCode(Messages.getString("CGCTableTreePanel.removeTable")));

            // Adding children and removing stay disabled until there is something to act on:
            // actionPerformed enables the child item once a root is added, and valueChanged
            // enables remove when a node is selected.
            _childMenu.setEnabled(false);
            _removeMenu.setEnabled(false);

            _rootMenu.addActionListener(this);
            _childMenu.addActionListener(this);
            _removeMenu.addActionListener(this);
            _popup.add(_rootMenu);
            _popup.add(_childMenu);
            _popup.add(new JSeparator());
            _popup.add(_removeMenu);
            // One listener shows the popup for mouse events on both the panel and the tree.
            PopupMenuListener listener = new PopupMenuListener(_popup);
            _beef.addMouseListener(listener);
            _tree.addMouseListener(listener);
            // Selects the row under the pointer on any press so that the menu actions work on it;
            // a press on empty space leaves the selection unchanged.
            _tree.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
                        if (path == null) {
                            return;
                        }
                        _tree.setSelectionPath(path);
                    }
                });

            {
                // Shift+F10 opens the same popup from the keyboard, whichever of the two
                // components has focus.
                KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK);
                _beef.registerKeyboardAction(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            popMenu(event);
                        }
                    },
                                             keyStroke,
                                             JComponent.WHEN_FOCUSED);

                _tree.registerKeyboardAction(new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            popMenu(event);
                        }
                    },
                                             keyStroke,
                                             JComponent.WHEN_FOCUSED);

            }
        }
        addFull(_beef);
    }

    /**
     * Shows the popup at a fixed offset of (10,10) inside the panel, whatever node is selected.
     */
    public void popMenu(ActionEvent event) {
        _popup.show(_beef, 10, 10);
    }

    /**
     * Simple class name taken after the last dot, e.g. "javax.swing.JMenuItem" gives "JMenuItem";
     * a name with no dot is returned whole because lastIndexOf gives -1.
     */
    protected String getClassName(Object o) {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex + 1);
    }

    /**
     * The dialog's owner is the ancestor dialog found at the first call; later calls return that
     * same instance.
     */
    protected CGCOraTablesDialog getDialog() {

        if (_dialog != null) {
            return _dialog;
        }
        else {
            Dialog f = DialogUtil.getAncestorDialog(this);
            _dialog = new CGCOraTablesDialog(f, "",  _dbObject);
            return _dialog;
        }
    }

    /**
     * For a root request only the last table becomes the root. For child requests the names become
     * nodes, tables already in a cache group are set apart, and the rest are placed breadth-first
     * under related tables. Whatever is left ends up in the parents-unknown or no-index branch.
     */
    protected void addTables(String[] tables, boolean isRootTable) {
        if (tables == null) {
            return;
        }

        if (isRootTable) {
            // The last array element is used, e.g. {"A.X","A.Y"} makes A.Y the root; with isLeaf
            // true the new node is also selected.
            _rootTableNode = addNode(_cachedNode, tables[tables.length - 1], true, true);
        }
        else {
            // Cleared so that the first child placed in this call is the one selected at the end.
            _firstNodeAdded = null;
            ArrayList q = new ArrayList();
            String defaultOwner = CGCPanel.theDialog.getDefaultOwner();
            for (int i = 0; i < tables.length; ++i) {

                String str = tables[i].toString();
                // A name without a dot is paired with the dialog's default owner; a name with a
                // dot is passed whole to the other constructor.
                CGCTableTreeNode leaf =
                    (str.indexOf(".") == -1 ? new CGCTableTreeNode(str, defaultOwner) : new CGCTableTreeNode(str,
                                                                                                             false));
                // Synonyms are resolved on each node before the loops below look tables up by
                // getRealName and query relationships.
                leaf.handleSynonym(_dbObject);
                q.add(leaf);
            }
            //
            //  discard what is already in a cache group
            //
            for (Iterator iter = q.iterator(); iter.hasNext(); ) {
                // A table already in a cache group goes under the already-cached branch, is
                // flagged, and is removed from q, so it is never tried as a child.
                CGCTableTreeNode leaf = (CGCTableTreeNode)iter.next();
                String belongsTo = CGCPanel.theDialog.getTablesCacheGroup(leaf.getRealName());
                if (belongsTo != null) {
                    LOUD("node already cached: " + leaf);
                    addNode(getAlreadyCachedNode(), leaf, false);
                    leaf.setInCG(true);
                    iter.remove();
                    LOUD("..done node already cached: " + leaf);
                }
            }

            //
            //  parent candidates start with the root table and, when it
            //  lies under the root, the last selected node
            //
            HashSet recepients = new HashSet();
            // The root must already exist here; child additions are only offered after a root has
            // been added.
            recepients.add(_rootTableNode);
                // getLastSelectedPathComponent returns null with an empty selection; the root
                // alone is used then.
                DefaultMutableTreeNode lastSelected =
                    (DefaultMutableTreeNode)_tree.getLastSelectedPathComponent();
                if (lastSelected != null) {
                TreePath lastSelectedPath = new TreePath(lastSelected.getPath());
                // The selected node counts only if the root's path is a prefix of its path, so a
                // selection inside a status branch is ignored; the root itself passes, and the set
                // drops the duplicate.
                if (new TreePath(_rootTableNode.getPath()).isDescendant(lastSelectedPath)) {
                    recepients.add((CGCTableTreeNode)lastSelected);
                }
                }

            // Collects candidates that failed against at least one remaining table; their children
            // become the next round's candidates.
            ArrayList goods = new ArrayList();
            // Each round tries every remaining table against every candidate, attaches matches and
            // removes all candidates. For example, root R with tables C (linked to R) and G
            // (linked to C): in round 1, R takes C and fails G, so C is recruited; in round 2, C
            // takes G; q is now empty, nothing fails, and the loop ends.
            while (!recepients.isEmpty()) {
                LOUD("looking to add child to parents");
                for (Iterator iter = recepients.iterator(); iter.hasNext(); ) {
                    CGCTableTreeNode parent = (CGCTableTreeNode)iter.next();
                    for (Iterator iter2 = q.iterator(); iter2.hasNext(); ) {
                        CGCTableTreeNode leaf = (CGCTableTreeNode)iter2.next();
                        // Runs one foreign-key query per candidate and table pair, so each round
                        // costs about candidates times remaining tables.
                        if (canBeParentChild(parent, leaf)) {
                            iter2.remove();
                            LOUD("node " + leaf + " found parent: " + parent);
                            addNode(parent, leaf, false);
                            leaf.setParentTable(parent);
                            LOUD("..done node " + leaf + " found parent: " + parent);
                            if (_firstNodeAdded == null) {
                                _firstNodeAdded = leaf;
                                LOUD("firstNodeAdded is " + _firstNodeAdded);
                            }
                        } else {
                            goods.add(parent);
                        }
                    }
                    // Removing through the iterator empties the candidate set safely during
                    // iteration; new candidates are added only after this loop ends.
                    iter.remove();
                }
                LOUD("..done looking to add child to parents");
                {
                    LOUD("recruiting parents");
                    for (Iterator iter2 = goods.iterator(); iter2.hasNext(); ) {
                        CGCTableTreeNode newParent = (CGCTableTreeNode)iter2.next();
                        for (Enumeration e = newParent.children(); e.hasMoreElements(); ) {
                            CGCTableTreeNode mbrParent = (CGCTableTreeNode)e.nextElement();
                            if (recepients.contains(mbrParent)) {
                                continue;
                            }
                            recepients.add(mbrParent);
                            LOUD("New parent candidate: " + mbrParent);
                        }
                        iter2.remove();
                    }
                }
            }
        LOUD("..done recruiting parents");
        

        // Makes sure the not-cached branch exists with the manually-removed branch in it before
        // any orphan branch is added beside it.
        getManuallyRemovedNode();
        //
        //  orphans   or   children with no index or PK
        //
        if (!q.isEmpty()) {
            CGCTableTreeNode[] n = (CGCTableTreeNode[])q.toArray(new CGCTableTreeNode[q.size()]);
            // Sorted by compare, i.e. by each node's toString text, so both branches list their
            // tables alphabetically.
            Arrays.sort(n, this);
            // Both branches are created before the loop, even when all orphans end up in only one
            // of them.
            getNoParentNode();
            getNoIndexNode();
            for (int i = 0; i < n.length; ++i) {
                CGCTableTreeNode node = n[i];
                node.setOrphan(true);
                if (isCachable(node)) {
                    LOUD(node + " now under no parent branch");
                    addNode(_noParentNode, node, false);
                    //
                    //  no parent
                    //
                    node.setParentTable(null);
                }
                else {
                    LOUD(node + " now under no index branch");
                    addNode(_noIndexNode, node, false);
                    node.setNoIndex(true);

                }
            }
        }
        // Both branches are non-null whenever orphans were sorted here or in an earlier call.
        if (_uncachableNode != null && _noParentNode != null) {
            //
            //  make sure you show all orphans at the top
            //
            _notCachedNode.insert(_noParentNode, 0);
            _notCachedNode.insert(_uncachableNode, 1);

            // insert bypasses the model, so the structure change has to be announced before the
            // tree redraws.
            _treeModel.nodeStructureChanged(_notCachedNode);

            // Branches without children are skipped, so a status branch may be empty or hold
            // only one sub-branch.
            if (_noParentNode.getChildCount() > 0) {
                CGCTableTreeNode treeNode = (CGCTableTreeNode)_noParentNode.getChildAt(0);
                _tree.makeVisible(new TreePath(treeNode.getPath()));
            }
            // Reveals the first table of each sub-branch of the uncacheable branch (no-index and
            // already-cached).
            for (int i = 0; i < _uncachableNode.getChildCount(); ++i) {
                CGCTableTreeNode branch = (CGCTableTreeNode)_uncachableNode.getChildAt(i);
                if (branch.getChildCount() > 0) {
                    CGCTableTreeNode treeNode = (CGCTableTreeNode)branch.getChildAt(0);
                    _tree.makeVisible(new TreePath(treeNode.getPath()));
                }
            }
        }
        LOUD("making subtree visible");
        // Expands everything placed under the cached branch, including the new children.
        makeSubtreeVisible(_cachedNode);
        LOUD("..done making subtree visible");
        // Selects the first table placed under a parent, if there was one.
        if (_firstNodeAdded != null) {
            LOUD("selectedNode _firstNodeAdded: " + _firstNodeAdded);
            selectNode(_firstNodeAdded);
            LOUD("..done selectedNode _firstNodeAdded: " + _firstNodeAdded);
        }

        }
    }
    /**
     * Recurses down to every childless node and makes it visible; for a childless node getLastLeaf
     * returns the node itself. Making each leaf visible expands all of its ancestors, so the whole
     * subtree opens.
     */
    void makeSubtreeVisible(CGCTableTreeNode subTree) {
        int n = subTree.getChildCount();
        if (n == 0) {
            _tree.makeVisible(new TreePath(subTree.getLastLeaf().getPath()));
        } else {

        for (int i = 0; i < n; ++i) {
            makeSubtreeVisible((CGCTableTreeNode)subTree.getChildAt(i));
        }
        }
    }

    /**
     * Created lazily directly under the hidden root. The manually-removed branch is then put
     * inside it, so both exist together.
     */
    CGCTableTreeNode getNotCachedNode() {
        if (_notCachedNode == null) {
            _notCachedNode = addNode(Messages.getString("CGCTableTreePanel.tablesNotCached"));
            getManuallyRemovedNode(_notCachedNode);
        }
        return _notCachedNode;
    }

    /**
     * Lazily created under the not-cached branch, creating that branch first when needed.
     */
    CGCTableTreeNode getNoParentNode() {
        if (_noParentNode == null) {
            _noParentNode =
                    new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.parentsUnkown"), false);
            addNode(getNotCachedNode(), _noParentNode, false);
        }
        return _noParentNode;
    }

    CGCTableTreeNode getManuallyRemovedNode() {
        return getManuallyRemovedNode(null);
    }

    /**
     * When no parent is given, getNotCachedNode is called. If that creates the not-cached branch,
     * its nested call finds this field already set and returns without adding the node a second
     * time.
     */
    CGCTableTreeNode getManuallyRemovedNode(CGCTableTreeNode parent) {
        if (_manuallyRemovedNode == null) {
            _manuallyRemovedNode =
                    new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.manuallyRemovedByUser"),
                                             false);
            if (parent == null) {
                parent = getNotCachedNode();
            }
            addNode(parent, _manuallyRemovedNode, true);
            // This is the only branch in this file that is explicitly set to accept drops.
            _manuallyRemovedNode.setRefuseDrop(false);
        }
        return _manuallyRemovedNode;
    }

    /**
     * Lazily created under the not-cached branch; it holds the no-index and already-cached
     * sub-branches.
     */
    CGCTableTreeNode getUncachableNode() {
        if (_uncachableNode == null) {
            _uncachableNode =
                    new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.uncacheable"), false);
            addNode(getNotCachedNode(), _uncachableNode, false);
        }
        return _uncachableNode;
    }

    /**
     * Lazily created inside the uncacheable branch, which is created too if missing.
     */
    CGCTableTreeNode getNoIndexNode() {
        if (_noIndexNode == null) {
            _noIndexNode =
                    new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.noIndexOrPK"), false);
            addNode(getUncachableNode(), _noIndexNode, true);
        }
        return _noIndexNode;
    }

    /**
     * Lazily created inside the uncacheable branch for tables found to belong to a cache group.
     */
    CGCTableTreeNode getAlreadyCachedNode() {
        if (_alreadyCachedNode == null) {
            _alreadyCachedNode =
                    new CGCTableTreeNode(Messages.getString("CGCTableTreePanel.tablesAlreadyInACacheGroup"),
                                             false);
            addNode(getUncachableNode(), _alreadyCachedNode, true);
        }
        return _alreadyCachedNode;
    }

    /**
     * Each call runs the foreign-key query for the pair and returns isRelated. init_qFK guarantees
     * a query object exists before it is used.
     */
    boolean canBeParentChild(CGCTableTreeNode parent, CGCTableTreeNode child) {
        new Feedback(this, "init_qFK");

        init_qFK();
        _qFK.executeQuery(parent, child);
        return _qFK.isRelated();
    }

    /**
     * getCachable acts as a three-state cache: positive means cachable, negative means not, and
     * zero means unknown, in which case the cachable query is run. A null node counts as not
     * cachable.
     */
    boolean isCachable(CGCTableTreeNode n) {
        new Feedback(this, "init_qCachable");

        if (n == null)
        {
            return false;
        }
        int isCachable = n.getCachable();
        if (isCachable != 0) {
            return isCachable > 0;
        }
        LOUD("isCachable");
        if (_qCachable == null) {
            init_qCachable();
        }
        LOUD("   isCachable executeQuery");
        boolean result = _qCachable.executeQuery(n);
        LOUD("..done isCachable");
        return result;
    }

    /**
     * Returns the selected node, or the root table when nothing is selected; the result is null
     * only if both are missing.
     */
    CGCTableTreeNode getParentTableCandidate() {
        CGCTableTreeNode parent = (CGCTableTreeNode)_tree.getLastSelectedPathComponent();
        return parent == null ? _rootTableNode : parent;

    }

    /**
     * Wraps the object's text in a new node under the hidden root, without selecting it.
     */
    protected CGCTableTreeNode addNode(Object object) {

        return addNode(null, object, false, false);
    }

    // Wraps the object's text in a new node and inserts it under the parent.

    protected CGCTableTreeNode addNode(CGCTableTreeNode parent, Object child,
                                       boolean isLeaf, boolean justAddedRoot) {

        // A null parent means the hidden root.
        if (parent == null) {
            parent = _treeRootNode;
        }

        // justAddedRoot is passed to the node constructor, and synonyms are resolved before
        // insertion.
        CGCTableTreeNode childNode = new CGCTableTreeNode(child.toString(), justAddedRoot);
        childNode.handleSynonym(_dbObject);

        return addNode(parent, childNode, isLeaf);
    }

    /**
     * Inserts through the model so that the JTree is told of the new row, and appends it after the
     * existing children. Despite its name, isLeaf only decides whether the new node is selected.
     */
    protected CGCTableTreeNode addNode(CGCTableTreeNode parent, CGCTableTreeNode childNode,
                                           boolean isLeaf) {
        if (parent == null) {
            parent = _treeRootNode;
        }

        LOUD("inserting node under parent");
        _treeModel.insertNodeInto(childNode, parent,
                                  parent.getChildCount());
        LOUD("..done inserting node under parent");
        if (isLeaf) {
            LOUD("selectNode(childNode): " + childNode);
            selectNode(childNode);
            LOUD("..done selectNode(childNode) " + childNode);
        }
        return childNode;
    }

    /**
     * Selection remembered while off the event thread; a later selectNode call on the event thread
     * with a null node performs it.
     */
    private CGCTableTreeNode _nodeLater = null;
    private boolean _onlyMakeVisibleLater = false;

    protected boolean selectNode() {
        return selectNode(null, false);
    }

    protected boolean selectNode(CGCTableTreeNode child) {
        return selectNode(child, false);
    }

    /**
     * Non-table nodes are rejected, while null means "perform the deferred selection". The event
     * thread is recognised by its name prefix; off that thread the request is only stored and true
     * is returned. onlyMakeVisible expands the path without changing the selection.
     */
    protected synchronized boolean selectNode(CGCTableTreeNode child, boolean onlyMakeVisible) {
        if (child != null && (!child.isTable())) {
            return false;
        }
        String threadName = "";
        try {
            threadName = Thread.currentThread().getName();
        } catch (Exception e) {
            // silently ignore
        }
        LOUD("selectNode(" + child + "," + onlyMakeVisible + ") in \"" + threadName + "\"");
        if (!threadName.startsWith("AWT-EventQueue")) {
            //
            //  outside the event thread the selection is only remembered;
            //  it is performed by a later call from the event thread
            //
            _nodeLater = child;
            _onlyMakeVisibleLater = onlyMakeVisible;
            LOUD("selection of " + child + " deferred");
            return true;
        }
        if (child == null) {
            if (_nodeLater == null) {
                return false;
            }
            child = _nodeLater;
            onlyMakeVisible = _onlyMakeVisibleLater;
            LOUD("Performming deferred selection of " + child + "");
        }   
        // Cleared even when an explicit node is passed, so an older deferred request cannot
        // override a newer direct selection.
        _nodeLater = null;
        TreePath p = new TreePath(child.getPath());
        LOUD("making visible, path = " + p);
        _tree.makeVisible(p);
        LOUD("..done making visible, path = " + p);
        if (onlyMakeVisible) {
            return true;
        }
        LOUD("getParentPath");
        p = p.getParentPath().pathByAddingChild(child);
        LOUD("..done getParentPath");
        // Now select the new node.
        LOUD("setSelectionPath");
        _tree.setSelectionPath(p);
        LOUD("..done setSelectionPath");
        return true;
    }

    /**
     * Removes every child of the hidden root, including the cached branch, and reloads the model.
     * It then sets all branch fields and the current selection to null, so initTree must follow to
     * rebuild the cached branch.
     */
    protected void removeWholeTree() {
        ((DefaultMutableTreeNode)_treeModel.getRoot()).removeAllChildren();
        _treeModel.reload();
        _noParentNode = _rootTableNode = _uncachableNode = _noIndexNode = _notCachedNode = _noParentNode = _manuallyRemovedNode =
                _alreadyCachedNode = _currentSelection = null;
    }

    /**
     * The cached branch and hidden root are never removed, and a removed status branch has its
     * field set to null so that its getter can recreate it. Every table in the removed subtree is
     * given back to the dialog's table list.
     */
    private void removeNode(CGCTableTreeNode child) {
        if (child == _cachedNode) {
            return;
        }
        if (child == _treeRootNode) {
            return;
        }
        if (child == _uncachableNode) {
            _uncachableNode = null;
        }
        else if (child == _noIndexNode) {
            _noIndexNode = null;
        }
        else if (child == _notCachedNode) {
            _notCachedNode = null;
        }
        else if (child == _noParentNode) {
            _noParentNode = null;
        }
        else if (child == _alreadyCachedNode) {
            _alreadyCachedNode = null;
        }
        CGCTableTreeNode parent = (CGCTableTreeNode)((CGCTableTreeNode)child).getParent();
        if (parent != null) {
            // Leaf count is taken before the removal. A count of 1 means the parent would be left
            // empty, and an empty status branch is then removed in turn through this method.
            int leafCount = parent.getLeafCount();
            for (Enumeration e = child.depthFirstEnumeration(); e.hasMoreElements(); ) {
                CGCTableTreeNode table = (CGCTableTreeNode)e.nextElement();
                if (table.isTable()) {
                    String ts = table.getRealName();
                    LOUD("Adding back to ora table list: " + ts);
                    getDialog().putTable(ts);
                }
            }
            _treeModel.removeNodeFromParent(child);
            if (leafCount == 1) {
                if (parent == _uncachableNode || parent == _noIndexNode ||
                    parent == _notCachedNode || parent == _noParentNode ||
                    parent == _alreadyCachedNode) {
                    removeNode(parent);
                }
                parent = null;
            }
        }
        
        // Selects the surviving parent, or falls back to the root table once the parent itself was
        // emptied.
        CGCTableTreeNode whoToSelect = parent != null ? parent : _rootTableNode;
        LOUD("selectNode(whoToSelect) "+ whoToSelect);
        selectNode(whoToSelect);
        LOUD("..done selectNode(whoToSelect) "+ whoToSelect);
    }

    /**
     * Clears the tree, builds a fresh cached branch and tells the dialog that nothing is selected.
     */
    public void startOver() {
        removeWholeTree();
        initTree();
        CGCPanel.theDialog.nodeSelected(null);
    }

    // Orders nodes by their display text.
    @Override
    public int compare(CGCTableTreeNode k1, CGCTableTreeNode k2) {
        return k1.toString().compareTo( k2.toString());
    }


    /**
     * First table attached under a parent in the latest addTables call; actionPerformed clears it
     * before each dialog round and selects it afterwards.
     */
    private CGCTableTreeNode _firstNodeAdded;

    // Handles the popup menu items.
    @Override
    public void actionPerformed(ActionEvent e) {
        JMenuItem b = (JMenuItem)e.getSource();
        String msg = "Action event detected." +
                     "\n    Event source: " + b.getText() +
                     " (an instance of " + getClassName(b) + ")";
        CGCOraTablesDialog d = getDialog();
        Dialog container = DialogUtil.getAncestorDialog(this);

        CGCPanel theDialog = CGCPanel.theDialog;
        boolean restartingTree = false;

        // Only sources whose runtime class is exactly JMenuItem are handled.
        if (getClassName(b).equals("JMenuItem")) {
            boolean doIt = true;
            // doIt stays false for a plain removal, so no dialog is shown unless the removal
            // restarts the tree.
            if (b == _removeMenu) {
                doIt = false;
                CGCTableTreeNode toRemove =
                    (CGCTableTreeNode)(CGCTableTreeNode)_tree.getLastSelectedPathComponent();
                if (toRemove == _rootTableNode) {
                    //
                    //  ask confirmation to remove the root
                    //
                    restartingTree =
                            MessageDialog.confirm(container,
                                                  Messages.getString("CGCTableTreePanel.removingTheRootTableImpliesStartingOver"),
                                                  Messages.getString("TimesTen.common.confirmation"),
                                                  null, true);
                } else {
                    //
                    //  No question asked 
                    //
                    removeNode(toRemove);
                }
            }

            boolean restart = true;
            // Repeats only when a chosen root fails the checks below, so the user picks again.
            while (restart) {
                restart = false;
                _firstNodeAdded = null;
                // restartingTree stays true on later passes, so a retry keeps taking the root
                // path.
                if (restartingTree || b == _rootMenu) {
                    theDialog.startOver();
                    restartingTree = true;
                    doIt = true;
                    d.setTitle(Messages.getString("CGCOraTablesDialog.showTheRootTable"));
                    d.reInitTableList();
                }
                else if (b == _childMenu) {
                    //
                    //  add a child(ren) to the currently selected one
                    //
                    d._rootTable = _rootTableNode.toString();
                    d.setTitle(Messages.getString("CGCTableTreePanel.selectOneOrMoreChildTables"));
                }
                if (doIt) {
                    d.setLocationRelativeTo(container);
                    d.show();
                    // On cancel with no root yet, the menus return to the state where only
                    // add-root is enabled; the return also skips the selection notice at the end.
                    if (d.isCancelled()) {
                        if (_rootTableNode == null) {
                            _rootMenu.setEnabled(true);
                            _childMenu.setEnabled(false);
                            _removeMenu.setEnabled(false);
                        }
                        return;
                    }
                    final String[] tables = d.getTables();
                    _rootJustAdded = restartingTree;
                    if (restartingTree) {
                        //
                        //  the new root
                        //
                        String rootNode = tables[tables.length - 1];
                        LOUD("creating node");
                        CGCTableTreeNode root = new CGCTableTreeNode(rootNode, true);
                        root.handleSynonym(_dbObject);
                        _rootTableNode = root;
                        LOUD("..done creating node");

                        String error = null;
                        LOUD("check if cachable");
                        // The root must be cachable and must not already belong to a cache group;
                        // either failure shows an error and starts the loop again.
                        if (!isCachable(root)) {
                            LOUD("..done check if cachable");

                            error = MessageFormat.format(Messages.getString("CGCTableTreePanel.containsNoPKOrIndices"),
                                                         new Object[] { rootNode });
                        }
                        else {
                            LOUD("..done check if cachable");
                            LOUD("check if already in cache group");
                            String foo = theDialog.getTablesCacheGroup(root.getRealName());
                            LOUD("..done check if already in cache group");
                            if (foo != null) {
                                error =
                                        MessageFormat.format(Messages.getString("CGCTableTreePanel.alreadyBelongsToCacheGroup"),
                                                             new Object[] { rootNode, foo });
                            }
                        }
                        if (error != null) {
                            MessageDialog.error(this,
                                                error,
                                                "Error", null);
                            restart = true;
                            root.unsetIsRootTable();
                            continue;
                        }
                        final CGCTableTreeNode fnode = root;
                        LOUD("feedback starting");
                        // Inserts the root under the cached branch and selects it. A
                        // ProgressException is ignored on this path, while the child path reports
                        // it.
                        ProgressRunnable runnable = 
                            new ProgressRunnable() {
                                @Override
                                protected Object doWork() throws Exception {
                                    LOUD("adding node to tree");
                                    addNode(_cachedNode, fnode, true);
                                    LOUD("..done adding node to tree");
                                    return null;
                                }
                            };
                        runnable.setTitle(Messages.getString("CGCTableTreePanel.addingRootTable"));
                        runnable.setCancelable(false);
                        IProgressFeedback progressFeedback =
                            new IProgressFeedback() {
                                @Override
                                public void feedback(String message) {
                                    Log.log(Level.INFO, message);
                                }
                            };
                        try {
                            runnable.start(true);
                        } catch (ProgressException e0) {
                        }
                        LOUD("..done feedback starting");
                    }
                    else {
                        // Child placement, with all its foreign-key queries, runs inside the
                        // ProgressRunnable; the user cannot cancel it.
                        ProgressRunnable runnable = 
                            new ProgressRunnable() {
                                @Override
                                protected Object doWork() throws Exception {
                                    addTables(tables, false);
                                    return null;
                                }
                            };
                        runnable.setTitle(Messages.getString("CGCTableTreePanel.addingChildTables"));
                        runnable.setCancelable(false);
                        IProgressFeedback progressFeedback =
                            new IProgressFeedback() {
                                @Override
                                public void feedback(String message) {
                                    Log.log(Level.INFO, message);
                                }
                            };
                        try {
                            runnable.start(true);
                        } catch (ProgressException e0) {
                            MessageDialog.error(this, e0.getMessage(),
                                                Messages.getString("TimesTen.common.error"),
                                                null);
                        }
                    }
                    // After a root is added, add-root is turned off and add-children on. After
                    // children are added, the item is relabelled and the whole tree expanded.
                    if (restartingTree) {
                        _rootMenu.setEnabled(false);
                        _childMenu.setEnabled(true);
                    }
                    else {
                        _childMenu.setLabel(Messages.getString("CGCTableTreePanel.addMoreChildTables"));
                        _tree.expandTree(true);
                    }
                    // If addTables ran off the event thread its selections were deferred; a null
                    // _firstNodeAdded here makes selectNode perform the deferred one.
                    selectNode(_firstNodeAdded);
                }
            }
            {
                // Tells the dialog which node is selected now, after any action that did not
                // return early.
                CGCTableTreeNode lastSelectedNode =
                    (CGCTableTreeNode)(CGCTableTreeNode)_tree.getLastSelectedPathComponent();
                if (lastSelectedNode != null) {
                        theDialog.nodeSelected(lastSelectedNode);
                }
            }

        }
    }

    /**
     * With no root, only the aging panel's SQL is returned; otherwise the table list starts at the
     * root.
     */
    @Override
    public String getSql() {
        StringBuffer list = new StringBuffer(2000);
        if (_rootTableNode == null) {
            return CGCPanel.theDialog.getAgingPanel().getSql();
        }
        getSql(_rootTableNode, list);
        return list.toString();
    }

    /**
     * The only check is that a root table exists; an empty tree shows one error and fails.
     */
    @Override
    public boolean validateValues() {
        StringBuffer buffer = new StringBuffer(128);
        if (_rootTableNode == null) {
            buffer.append(Messages.getString("CGCTableTreePanel.noTablesSelectedForCaching"));
        }
        if (buffer.length() > 0) {
            MessageDialog.error(this, buffer.toString(), 
                                Messages.getString("TimesTen.common.error"),
                                null);
            return false;
        }
        return true;
    }

    /**
     * Wraps the text in double quotes, e.g. HR gives "HR".
     */
    private void qq(String str, StringBuffer sb) {
        sb.append("\"");
        sb.append(str);
        sb.append("\"");
    }

    /**
     * Depth-first, preorder walk: the root starts with a newline and every later table with a
     * comma and newline. Each node's own SQL follows its quoted owner.table, with the aging SQL
     * right after the root's. Only tables under the root are written, so the status branches never
     * appear. Example: root HR.DEPT with child HR.EMP gives "HR"."DEPT"…aging…, "HR"."EMP"….
     */
    public void getSql(CGCTableTreeNode node, StringBuffer list) {
        if (node == null) {
            return;
        }
        int leafCount = node.getLeafCount();
        list.append(node == _rootTableNode ? "\n  " : ",\n  ");
        qq(node.getOwnerName(), list);
        list.append(".");
        qq(node.getTableName(), list);
        node.getSql(list);
        if (node == _rootTableNode) {
            list.append(CGCPanel.theDialog.getAgingPanel().getSql());
        }
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                getSql((CGCTableTreeNode)e.nextElement(), list);
            }
        }
    }

    // Tracks the selected node and notifies the node selection listeners.

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        CGCTableTreeNode node =
            (CGCTableTreeNode)(CGCTableTreeNode)_tree.getLastSelectedPathComponent();

        // An empty selection disables remove but keeps _currentSelection. Any selected node
        // enables remove, and removeNode itself ignores the fixed branches.
        if (node == null) {
            _removeMenu.setEnabled(false);
            return;
        }
        _currentSelection = node;
        _removeMenu.setEnabled(node != null);
        for (int i = 0 ; i < _nodeSelectionListeners.length; ++i) {
            _nodeSelectionListeners[i].nodeSelected(node);
        }
    }

    /**
     * Runs the query initialiser named by the request string; any other string does nothing.
     */
    @Override
    public void doWork(Object request) {
        String reqStr = (String)request;
        if (reqStr.equals("init_qCachable()")) {
            init_qCachable();
        }
        else if (reqStr.equals("init_qFK()")) {
            init_qFK();
        }
    }
}
