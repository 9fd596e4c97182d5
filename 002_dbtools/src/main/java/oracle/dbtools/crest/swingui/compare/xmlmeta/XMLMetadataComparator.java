/*
 * Shows two XML metadata streams side by side so the user can compare them and optionally merge. A
 * MapCompareBuilder parses both streams into left and right node trees, which are shown in two
 * JTrees. Selection, expand/collapse and vertical scrolling in either tree are mirrored onto the
 * other tree through each node's correspondent node. Selecting a node fills a four-column table
 * (property, selected, left value, right value) from that node's properties comparator, and
 * double-clicking a value cell opens a text compare of the two values. Merge stores the builder's
 * merged right map for showModal to return, while Close clears it. Dialog bounds and split
 * positions are saved to custom settings on close and restored when the dialog window is first
 * built.
 */
package oracle.dbtools.crest.swingui.compare.xmlmeta;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.fcp.vcs.VCSTextCompareDialog;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.compare.MapCompareBuilder;
import oracle.dbtools.crest.model.metadata.compare.MetaMapSelection;
import oracle.dbtools.crest.model.metadata.compare.MetaPropertiesComparator;
import oracle.dbtools.crest.model.metadata.compare.MetaPropertyHolder;
import oracle.dbtools.crest.swingui.compare.Messages;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class XMLMetadataComparator extends CustomDialog implements TreeSelectionListener, TreeExpansionListener,
        AdjustmentListener {
    /**
     * Keys under which close() stores the dialog bounds and both split-divider positions as
     * strings in the custom settings map; getDialog() parses them back with the same keys.
     */
    private static final String PROPERTY_X = "x";
    private static final String PROPERTY_Y = "y";
    private static final String PROPERTY_W = "w";
    private static final String PROPERTY_H = "h";
    private static final String PROPERTY_HPOS = "hpos";
    private static final String PROPERTY_VPOS = "vpos";
    
    private JPanel leftTreePanel;
    private JPanel rightTreePanel;
    private CompareTreeNavigationDesign leftNavDesign;
    private CompareTreeNavigationDesign rightNavDesign;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JScrollPane detailsSP;
    private MyJTree leftTree;
    private MyJTree rightTree;
    private JTable compareTable = new JTable();
    private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
    private ModifiableCellRenderer propertyNamerenderer = new ModifiableCellRenderer();
    private ValueCellRenderer colorPropertyRenderer = new ValueCellRenderer();
    private JDialog dialog;
    private JPanel buttonPanel;
    /**
     * Read only by generateNumber and numberExists, which cast each element to DDLException to
     * read its number.
     */
    private List eList;// error list

    /**
     * Last number handed out by generateNumber; it persists between calls so successive numbers
     * keep increasing.
     */
    private int counter = 0;
    private JButton button;
    /**
     * The show-all item; the listeners keep it checked and disabled whenever none of the three
     * state items is checked, so it can never be the only thing unchecked.
     */
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowAllObjects"));
    JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowNewObjects"));
    JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowDeletedObjects"));
    JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(Messages.getString("CompareModelsDialog.ShowModifiedObjects"));
    private JPopupMenu menu;
    private JButton  bnMerge;
    private JScrollBar leftSB;
    private JScrollBar rightSB;
    private MapCompareBuilder mcb;
    private JSplitPane vsp;
    private JSplitPane hsp;
    /**
     * Result of the dialog: set by merge(), reset to null by the Close button, and returned by
     * showModal after the dialog is dismissed.
     */
    private Map mergedMap = null;
    /**
     * Only read once, when the button panel is first built, to set whether Merge is clickable.
     */
    private boolean mergeEnabled;

    private static final Logger LOGGER = new Logger(
			XMLMetadataComparator.class);
    
    /**
     * Builds the whole panel; any exception is logged and swallowed, so the dialog can end up
     * partly built, and close() then skips saving settings because the split panes may be null.
     */
    public XMLMetadataComparator(Design design, StorageDesign storageDesign, InputStream leftStream, String leftTitle,
            InputStream rightStream, String rightTitle, boolean mergeEnabled) {
        super(design.getAppView());
        this.mergeEnabled = mergeEnabled; 
        try {
            mcb = new MapCompareBuilder(design, storageDesign, leftStream,  leftTitle, rightStream,rightTitle);
            initLeftTreePanel(mcb.getLeftRoot());
            initRightTreePanel(mcb.getRightRoot());
            // Two 350-pixel tree panels side by side match the 700-pixel width given to the tabbed
            // pane and the details table.
            Dimension prefSize = new Dimension(350, 400);
            
            leftTreePanel.setPreferredSize(prefSize);
            rightTreePanel.setPreferredSize(prefSize);
            leftTreePanel.setMinimumSize(new Dimension(350, 200));
            rightTreePanel.setMinimumSize(new Dimension(350, 200));
            tabbedPane.setPreferredSize(new Dimension(700, 200));
            detailsSP = new JScrollPane(compareTable);
            // double click on a value cell opens a text compare of both values
            compareTable.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int col = compareTable.getSelectedColumn();
                        // Columns 2 and 3 hold the left and right values; double-clicks on the
                        // name or checkbox columns are ignored.
                        if (col == 2 || col == 3) {
                            int row = compareTable.getSelectedRow();
                            MetaPropertyHolder h = ((CompareModel)compareTable.getModel()).getPropertyHolder(row);
                            ClassDescription.PropertyDescription desc = h.getPropertyDescription();
                            String title = h.getPresentationName();
                            String leftText = null;
                            String rightText = null;
                            boolean rightEditable = true;
                            
                            // Merge-compare properties compare the raw left and right values and
                            // pass false as the dialog's last flag; other properties compare the
                            // left presentation text against the raw right value and pass true.
                            if (desc != null && desc.isMergeCompare) {
                                leftText = h.getLeftValue(); 
                                rightText = h.getRightValue();
                                rightEditable = false;
                                                            } else {
                            leftText = h.getLeftValuePresentation(); 
                            rightText = h.getRightValue();
                            }
                            // Nothing is shown when both sides are empty strings.
                            if ("".equalsIgnoreCase(leftText) && "".equalsIgnoreCase(rightText)) {
                                return;
                            }
                            InputStream isLeft = getStream(leftText);
                            InputStream isRight = getStream(rightText);
                            VCSTextCompareDialog textCompareDialog = new VCSTextCompareDialog(getDialog(), null,
                                                            isLeft, "left", isRight, "right", true, rightEditable);
                            textCompareDialog.setTitle(title);
                            textCompareDialog.setVisible(true);
                            // Only merge-compare properties take the edited right text back, and
                            // only when the compare dialog reports OK; marking the holder merged
                            // makes ValueCellRenderer paint the right value blue instead of red.
                            if (desc != null && desc.isMergeCompare) {
                                if(textCompareDialog.isOk()) {
                                   h.setRightValue(textCompareDialog.getEditor().getRightText());
                                   h.setMerged(true);
                                   compareTable.updateUI();
                                }
                                
                            }
                        }
                    }
                }
            });
            detailsSP.setPreferredSize(new Dimension(700, 200));
            hsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            hsp.setLeftComponent(leftTreePanel);
            hsp.setRightComponent(rightTreePanel);
            // A negative location makes the split pane size from the panels' preferred sizes, and
            // weight 0.5 shares any extra width equally between the two trees.
            hsp.setDividerLocation(-1);
            hsp.setResizeWeight(0.5);

            // Trees sit in the top half and the tabbed details table in the bottom half; close()
            // stores this divider as vpos and hsp's as hpos.
            vsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, hsp, tabbedPane);
            initToolbar();
            add(vsp, BorderLayout.CENTER);
            tabbedPane.add(Messages.getString("CompareModelsDialog.Details"), detailsSP);
            JPanel p = getButtonPanel();
            add(p, BorderLayout.SOUTH);
        } catch (Exception x) {
            LOGGER.error("XMLMetadataComparator:", x);
        }
    }
    /**
     * Adds the Filter button to the north edge; each mouse press pops the filter menu at the press
     * point, given in the button's own coordinates.
     */
    private void initToolbar() {
        JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        button = new JButton(Messages.getString("CompareModelsDialog.Filter"));
        button.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                getPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
            }
        });
        button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        toolPanel.add(button);
        add(toolPanel, BorderLayout.NORTH);

    }
    
  /**
   * The filter is set on the root MetaMapSelection of the tree model; callers pass the same
   * EngFilter instance to both trees so they stay aligned.
   */
  private void setFilter(JTree tree, EngFilter f) {
      ((MetaMapSelection)tree.getModel().getRoot()).setFilter(f);
  }

    /**
     * Built lazily and only once, so each item gets its listener exactly one time; Show All starts
     * checked and disabled because no state filter is active yet.
     */
    private JPopupMenu getPopupMenu() {
        if (menu == null) {
            menu = new JPopupMenu();
            item.addActionListener(new ShowAllListener());
            item.setSelected(true);
            item.setEnabled(false);
            PopupMenuListener listener = new PopupMenuListener();
            item1.addActionListener(listener);
            item2.addActionListener(listener);
            item3.addActionListener(listener);
            menu.add(item);

            menu.add(item1);
            menu.add(item2);
            menu.add(item3);
        }
        return menu;
    }

    /**
     * Show All is clickable only while it is enabled, which is when a state filter is active.
     * Checking it clears the three state items and applies NO_FILTER to both trees; the item is
     * forced back to checked at the end in every case, so it cannot be toggled off.
     */
    class ShowAllListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        if(item.isSelected()) {
            item.setEnabled(false);
            item1.setSelected(false);
            item2.setSelected(false);
            item3.setSelected(false);
            EngFilter f = new EngFilter();
            f.addFilter(EngFilter.NO_FILTER);
            setFilter(leftTree, f);
            setFilter(rightTree, f);
            leftTree.updateUI();
            rightTree.updateUI();
        } else {
            item.setEnabled(true);
        }
        item.setSelected(true);
        }

    }

    /**
     * Rebuilds the filter from scratch on every toggle, adding one state per checked item. For
     * example, New and Modified checked gives STATE_NEW_FILTER plus STATE_MODIFIED_FILTER with
     * Show All unchecked and enabled. Unchecking the last state item falls back to NO_FILTER and
     * re-checks and disables Show All.
     */
    class PopupMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            EngFilter f = new EngFilter();
            if (item1.isSelected() || item2.isSelected() || item3.isSelected()) {
                item.setSelected(false);
            }
            if (item1.isSelected()) {
                f.addFilter(EngFilter.STATE_NEW_FILTER);
            }
            if (item2.isSelected()) {
                f.addFilter(EngFilter.STATE_DELETED_FILTER);
            }
            if (item3.isSelected()) {
                f.addFilter(EngFilter.STATE_MODIFIED_FILTER);
            }
            item.setEnabled(true);
            if (!item1.isSelected() && !item2.isSelected() && !item3.isSelected()) {
                f.addFilter(EngFilter.NO_FILTER);
                item.setSelected(true);
                item.setEnabled(false);
            }
            setFilter(leftTree, f);
            setFilter(rightTree, f);
            leftTree.updateUI();
            rightTree.updateUI();

        }

    }

    /**
     * Only the left tree is editable, with a check-box renderer and editor, so selections are made
     * there. Both trees register this dialog for selection, expansion and scroll-bar events, which
     * drive the mirroring.
     */
    private void initLeftTreePanel(ModelIdObjectSelection selection) {
        leftTreePanel = new JPanel(new BorderLayout());
        leftTree = new MyJTree();
        leftTree.setEditable(true);
        MetaMapRenderer renderer = new MetaMapRenderer(true);
        leftTree.setCellRenderer(renderer);
        MetaMapCheckEditor editor = new MetaMapCheckEditor(true);
        leftTree.setCellEditor(editor);
        JScrollPane sp = new JScrollPane(leftTree);
        leftTreePanel.add(sp, BorderLayout.CENTER);
        leftTree.addTreeSelectionListener(this);
        leftTree.addTreeExpansionListener(this);
        // Kept so adjustmentValueChanged can tell which tree's scroll bar moved.
        leftSB = sp.getVerticalScrollBar();
        leftSB.addAdjustmentListener(this);
        // With a null selection the tree keeps its default model and no navigation design is
        // created.
        if (selection != null) {
            resetLeftTree(selection);
        }

    }

    /**
     * Wraps the selection in a navigation design used as the tree model; unregisterListeners later
     * calls unregisterAsListener on it.
     */
    private void resetLeftTree(ModelIdObjectSelection selection) {
        leftNavDesign = new CompareTreeNavigationDesign(selection);
        leftTree.setModel(leftNavDesign);

    }

    /**
     * The right tree is read-only: no editor is set and its renderer hides check boxes.
     */
    private void initRightTreePanel(ModelIdObjectSelection selection) {
        rightTreePanel = new JPanel(new BorderLayout());
        rightTree = new MyJTree();
        MetaMapRenderer renderer = new MetaMapRenderer(false);
        renderer.setShowCheckbox(false);
        rightTree.setCellRenderer(renderer);
        JScrollPane sp = new JScrollPane(rightTree);
        rightTreePanel.add(sp, BorderLayout.CENTER);
        rightTree.addTreeSelectionListener(this);
        rightTree.addTreeExpansionListener(this);
        rightSB = sp.getVerticalScrollBar();
        rightSB.addAdjustmentListener(this);
        if (selection != null) {
            resetRightTree(selection);
        }

    }

    private void resetRightTree(ModelIdObjectSelection selection) {
        rightNavDesign = new CompareTreeNavigationDesign(selection);
        rightTree.setModel(rightNavDesign);

    }

    /**
     * Called both from close() and when the window is closed from its title bar; the null checks
     * cover a tree that never received a model.
     */
    private void unregisterListeners() {
        if (leftNavDesign != null) {
            leftNavDesign.unregisterAsListener();
        }
        if (rightNavDesign != null) {
            rightNavDesign.unregisterAsListener();
        }
    }

    /**
     * Closing from the title bar does not go through close(), so the layout settings are not saved
     * on that path, but the tree listeners are still released.
     */
    class ClosingListener extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            unregisterListeners();
        }
    }

    /**
     * Pins the component at a fixed pixel position in a SpringLayout by giving it constant x and y
     * springs.
     */
    protected void setObjectConstraints(SpringLayout layout, Component component, int x, int y) {
        SpringLayout.Constraints constraints = layout.getConstraints(component);
        constraints.setX(Spring.constant(x));
        constraints.setY(Spring.constant(y));
    }

    /**
     * Mirroring runs first, and it fires the other tree's valueChanged synchronously, which builds
     * a table from the correspondent node. This method then rebuilds the table from its own node,
     * so the table shown is the one for the tree the user clicked.
     */
    public void valueChanged(final TreeSelectionEvent event) {
        synchroizeSelection(event);
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof MetaMapSelection) {
            // keep the current column widths across model changes
            int[] widths = new int[] { 0, 0, 0, 0 };
            // The widths of the current columns are saved first; the initial empty table has zero
            // columns, so nothing is saved or restored on the first selection.
            boolean cm = compareTable.getColumnModel() != null; 
            int count = 4;
            if (cm) {
                count = compareTable.getColumnModel().getColumnCount();
                for (int i = 0; i < count; i++) {
                    widths[i] = compareTable.getColumnModel().getColumn(i).getWidth();
                }
            }
            MetaPropertiesComparator comp = ((MetaMapSelection)node).getPropertiesComparator();
            compareTable.setModel(new CompareModel(comp));
            compareTable.getColumnModel().getColumn(1);
            // Column 1 holds the selection check box, so it is kept narrow and capped at 70
            // pixels.
            TableColumn selectedColumn = compareTable.getColumnModel().getColumn(1);
            selectedColumn.setPreferredWidth(60);
            selectedColumn.setWidth(60);
            selectedColumn.setMaxWidth(70);
            selectedColumn.setCellRenderer(selRenderer);
            compareTable.getColumnModel().getColumn(0).setCellRenderer(propertyNamerenderer);
            compareTable.getColumnModel().getColumn(2).setCellRenderer(colorPropertyRenderer);
            compareTable.getColumnModel().getColumn(3).setCellRenderer(colorPropertyRenderer);
            // Restoring the saved widths after the new model is set keeps columns the user resized
            // unchanged when another node is selected.
            if (cm) {
                for (int i = 0; i < count; i++) {
                    compareTable.getColumnModel().getColumn(i).setWidth(widths[i]);
                    compareTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
                }
            }
            compareTable.updateUI();

        }
    }

    public void treeCollapsed(TreeExpansionEvent event) {
        processExpEvent(event, false);
    }

    public void treeExpanded(TreeExpansionEvent event) {
        processExpEvent(event, true);
    }

    /**
     * Shared with synchroizeSelection; startTree is the tree where the event began, and started is
     * true only while the expansion is being mirrored, so the echo event from the other tree is
     * ignored instead of bouncing back.
     */
    MyJTree startTree = null;
    boolean started = false;

    // mirrors an expand/collapse to the corresponding node of the other tree
    void processExpEvent(TreeExpansionEvent event, boolean expand) {
        Object o = event.getSource();
        if ((o instanceof JTree) && !started) {
            startTree = (MyJTree)o;
            started = true;
            // The correspondent node of the expanded or collapsed node gives the path to change in
            // the other tree.
            MetaMapSelection selection = (MetaMapSelection)event.getPath().getLastPathComponent();
            getOtherTree(startTree).setExpandedState(new TreePath(selection.getCorrespondentNode().getPath()), expand);
            started = false;
        }
    }

    /**
     * Overrides setExpandedState, which is protected in JTree, so the enclosing dialog can call it
     * on either tree to mirror expansion.
     */
    class MyJTree extends JTree {
        public MyJTree(TreeModel nd) {
            super(nd);
        }

        public MyJTree() {
            super();
        }

        protected void setExpandedState(TreePath f, boolean expand) {
            super.setExpandedState(f, expand);
        }
    }

    /**
     * Any tree other than the left one maps to the left tree.
     */
    MyJTree getOtherTree(JTree tree) {
        return tree == leftTree ? rightTree : leftTree;
    }

    /**
     * Re-entrancy guards for scroll and selection mirroring, each set only while the other tree is
     * being updated.
     */
    boolean sb_started = false;
    boolean sel_started = false;
    List list = new ArrayList<>();

    // keeps the vertical scroll bars of both trees in sync
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object o = e.getSource();
        // Setting the other bar's value fires its adjustment event synchronously; the flag makes
        // that echo a no-op. The raw value is copied, for example left at 120 sets right to 120,
        // and the right bar's own model clamps it to its range.
        if ((o instanceof JScrollBar) && !sb_started) {
            JScrollBar sb = (JScrollBar)o;
            if (sb == leftSB) {
                sb_started = true;
                rightSB.setValue(leftSB.getValue());
                sb_started = false;
            } else if (sb == rightSB) {
                sb_started = true;
                leftSB.setValue(rightSB.getValue());
                sb_started = false;
            }
        }

    }

    /**
     * Same guard pattern as processExpEvent: it selects the correspondent node's path in the other
     * tree, and the echoed selection event skips mirroring because sel_started is set.
     */
    private  void synchroizeSelection(TreeSelectionEvent event) {
        Object o = event.getSource();
        if ((o instanceof JTree) && !sel_started) {
            startTree = (MyJTree)o;
            sel_started = true;
            MetaMapSelection selection = (MetaMapSelection)event.getPath().getLastPathComponent();
            getOtherTree(startTree).setSelectionPath(new TreePath(selection.getCorrespondentNode().getPath()));
            sel_started = false;
        }
    }

    /**
     * Creates the hosting JDialog once and returns the same window afterwards. Restoring needs all
     * six stored values to parse; any missing or bad value abandons the restore silently, leaving
     * the packed size. Bounds rejected by fixScreenLocation fall back to 720x600 centred, but the
     * divider positions are still applied.
     */
    protected Window getDialog() {

        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages
                    .getString("XMLMetadataComparator.XMLMetadataComparator"));
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.addWindowListener(new ClosingListener());
            dialog.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    int w = dialog.getWidth();
                    int h = dialog.getHeight();
                    // Enforces a 720x600 minimum; for example a resize to 500x700 is set back to
                    // 720x700.
                    int realWidth = Math.max(720, w);
                    int realHeight = Math.max(600, h);
                    dialog.setSize(realWidth, realHeight);
                }
            });
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            Map m = getDesign().getAppView().getSettings().getCustomSettings(getClass().getName());
            if (m == null) {
                dialog.setSize(720, 600);
                CommonUtil.centerOnScreen(dialog);
            } else {
                try {
                    int x = Integer.parseInt((String)m.get(PROPERTY_X));
                    int y = Integer.parseInt((String)m.get(PROPERTY_Y));
                    int w = Integer.parseInt((String)m.get(PROPERTY_W));
                    int h = Integer.parseInt((String)m.get(PROPERTY_H));
                    int hpos = Integer.parseInt((String)m.get(PROPERTY_HPOS));
                    int vpos = Integer.parseInt((String)m.get(PROPERTY_VPOS));
                    Rectangle r = getDesign().getAppView().getSettings().fixScreenLocation(x, y, w, h);
                    if (r == null) {
                        dialog.setSize(720, 600);
                        CommonUtil.centerOnScreen(dialog);
                    } else {
                        dialog.setSize(r.getSize());
                        dialog.setLocation(r.getLocation());
                    }
                    hsp.setDividerLocation(hpos);
                    vsp.setDividerLocation(vpos);
                } catch (Exception e) {
                }
            }
        }
        return dialog;
    }

    /**
     * Saves bounds and divider positions only when both split panes exist, then releases the tree
     * listeners and disposes the window.
     */
    protected void close() {
        if (hsp != null && vsp != null) {
            Map m = new HashMap();
            m.put(PROPERTY_X, String.valueOf((int)getDialog().getLocation().x));
            m.put(PROPERTY_Y, String.valueOf((int)getDialog().getLocation().y));
            m.put(PROPERTY_W, String.valueOf(getDialog().getSize().width));
            m.put(PROPERTY_H, String.valueOf(getDialog().getSize().height));
            m.put(PROPERTY_HPOS, String.valueOf(hsp.getDividerLocation()));
            m.put(PROPERTY_VPOS, String.valueOf(vsp.getDividerLocation()));
            getDesign().getAppView().getSettings().setCustomSettings(getClass().getName(), m);
        }
        unregisterListeners();
        getDialog().dispose();
    }

    @Override
    protected String getHelpIndex() {
        return "XML_METADATA_COMPARATOR_DIALOG";
    }

    /**
     * Must be set before the dialog is made visible for showModal to block.
     */
    public void setModal(boolean modal) {
        ((JDialog)getDialog()).setModal(modal);
    }

    public void show() {
        getDialog().setVisible(true);
    }

    /**
     * With the dialog modal, setVisible blocks until it is disposed, so getMergedMap is read after
     * Merge or Close. That yields the merged map after Merge, or null after Close or a title-bar
     * close. The finally block restores non-modal behaviour for later show() calls.
     */
    public Map showModal() {
        try {
            setModal(true);
            show();
            return getMergedMap();
        } finally {
            setModal(false);
        }
    }

    /**
     * Built once. Merge runs merge() and then close(), so the result is set before the blocking
     * showModal returns; Merge is enabled only if mergeEnabled was passed as true.
     */
    protected JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            bnMerge = new JButton(Messages
                    .getString("CompareModelsDialog.Merge"));
            bnMerge.setMnemonic(KeyEvent.VK_M);
            bnMerge.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    merge();
                    close();
                }
            });
            JButton closeButton = new JButton("Close");
            closeButton.setMnemonic(KeyEvent.VK_C);
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    mergedMap = null; // cancel means no return
                    close();
                }
            });
            JButton bnHelp = new JButton(getHelpAction());
            bnHelp.setMnemonic(KeyEvent.VK_H);
            bnMerge.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            closeButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            buttonPanel.add(bnMerge);
            buttonPanel.add(closeButton);
            buttonPanel.add(bnHelp);
            bnMerge.setEnabled(mergeEnabled);
        }
        return buttonPanel;
    }

    public void enableMergeButton(boolean enabled) {

    }

    /**
     * With a non-empty list the candidate restarts at size+1, otherwise the counter just
     * increments; used numbers are then skipped. For example, numbers {1,2,4} give size 3, so the
     * candidate is 4, which is taken, and 5 is returned.
     */
    protected int generateNumber() {
        int val = eList.size();
        if (val != 0) {
            counter = val + 1;
        } else {
            counter++;
        }
        while (numberExists(counter)) {
            counter++;
        }
        return counter;

    }

    /**
     * Linear scan comparing n with each element's number.
     */
    private boolean numberExists(int n) {
        for (int i = 0; i < eList.size(); i++) {
            if (n == ((DDLException)eList.get(i)).getNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The label is fixed at 110 pixels on the west side and the field fills the rest; the field's
     * text is replaced by value.
     */
    protected JPanel createRow(String labelText, String value, JTextField field) {
        JPanel row = new JPanel(new BorderLayout());
        JLabel label = new JLabel(labelText);
        label.setPreferredSize(new Dimension(110, 20));
        field.setPreferredSize(new Dimension(250, 20));
        field.setText(value);
        row.add(label, BorderLayout.WEST);
        row.add(field);
        return row;
    }

    /**
     * One check-box component draws every cell in column 1, so each call resets all its state. The
     * box is enabled only for modified properties, and the row holder is cast to
     * EngPropertyHolder.
     */
    class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            boolean selected = ((Boolean)value).booleanValue();
            if (table.getModel() instanceof CompareModel) {
                EngPropertyHolder h = (EngPropertyHolder)((CompareModel)table.getModel()).getPropertiesList().get(row);
                setOpaque(true);
                setHorizontalAlignment(SwingConstants.CENTER);
                setSelected(selected);
                if (h.isModified()) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                } else {
                    setBackground(table.getBackground());
                }
            }

            return this;
        }
    }

    /**
     * Draws the property name; modified properties stay red even in a selected row, while
     * unmodified ones use the table's selection foreground.
     */
    class ModifiableCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            if (table.getModel() instanceof CompareModel) {
                MetaPropertyHolder h = (MetaPropertyHolder)((CompareModel)table.getModel()).getPropertiesList().get(row);

                setOpaque(true);
                setText(h.getPresentationName());
                if (h.isModified()) {
                    setForeground(Color.RED);
                } else {
                    setForeground(table.getForeground());
                }

                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    if (!h.isModified()) {
                        setForeground(table.getSelectionForeground());
                    }
                } else {
                    setBackground(table.getBackground());
                }
            }
            setHorizontalAlignment(SwingConstants.LEFT);
            return this;
        }

    }

    /**
     * Draws the left presentation text in column 2 and the right one in column 3. For colour
     * properties the raw value is parsed as a packed RGB int and used as the text colour; for
     * example "255" gives new Color(255), which is pure blue.
     */
    class ValueCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            if (table.getModel() instanceof CompareModel) {
                MetaPropertyHolder h = (MetaPropertyHolder)((CompareModel)table.getModel()).getPropertiesList().get(row);

                ClassDescription.PropertyDescription desc = h.getPropertyDescription();
                
                setOpaque(true);
                if (column == 2) {
                    setText(h.getLeftValuePresentation());
                } else if (column == 3) {
                    setText(h.getRightValuePresentation());
                }
                // color properties are drawn in the color they hold
                if (h.isColorProperty()) {
                    int c = 0;
                    boolean param = true;
                    if (column == 2) {
                        try {
                            c = Integer.parseInt(h.getLeftValue());
                        } catch (Exception ex) {
                            param = false;
                        }
                    } else if (column == 3) {
                        try {
                            c = Integer.parseInt(h.getRightValue());

                        } catch (Exception ex) {
                            param = false;
                        }
                    }
                    if (param) {
                        setForeground(new Color(c));
                    }

                } else {
                    setForeground(table.getForeground());
                }

                // Selection changes only the background; colour properties get their own colour
                // again so it stays visible in the selected row.
                if (isSelected) {
                    setBackground(table.getSelectionBackground());
                    if (h.isColorProperty()) {
                        int c = 0;
                        boolean param = true;
                        if (column == 2) {
                            try {
                                c = Integer.parseInt(h.getLeftValue());
                            } catch (Exception ex) {
                                param = false;
                            }
                        } else if (column == 3) {
                            try {
                                c = Integer.parseInt(h.getRightValue());
                            } catch (Exception ex) {
                                param = false;
                            }
                        }
                        if (param) {
                            setForeground(new Color(c));
                        }
                    }

                } else {
                    setBackground(table.getBackground());

                }
                // In the right column, modified merge-compare properties are red until merged in
                // the text compare, then blue, or white in a selected row for contrast.
                if (column == 3) {
                    if (desc != null && desc.isMergeCompare && h.isModified()) {
                        if (h.isMerged()) {
                            if (isSelected) {
                                setForeground(Color.WHITE);
                            } else {
                                setForeground(Color.BLUE);
                            }                            
                        } else {
                            setForeground(Color.RED);
                        }
                    } 
                }
            }
            setHorizontalAlignment(SwingConstants.LEFT);
            return this;
        }
    }
    
    /**
     * Adapts a properties comparator to the table; every call reads the comparator's list again,
     * so holder changes show after a repaint.
     */
    public class CompareModel extends AbstractTableModel {
        private MetaPropertiesComparator comp;

        CompareModel(MetaPropertiesComparator comp) {
            this.comp = comp;
        }

        public List getPropertiesList() {
            return comp.getPropertiesList();
        }
        
        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return comp.getPropertiesList().size();
        }

        /**
         * The value columns are titled with the comparator's left and right names.
         */
        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("CompareModelsDialog.Property");
            } else if (col == 1) {
                return Messages.getString("CompareModelsDialog.Selected");
            } else if (col == 2) {
                return comp.getLeftName();
            } else if (col == 3) {
                return comp.getRightName();
            }
            return "";
        }

        /**
         * The type comes from row 0; column 1 yields Boolean, so JTable uses its check-box editor
         * for the editable cells.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        /**
         * Only the selection check box can be edited, and only for holders that report themselves
         * editable.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 1) {
                MetaPropertyHolder h = (MetaPropertyHolder)comp.getPropertiesList().get(row);
                return  h.isEditable();
               
            }
            return false;
        }

        public Object getValueAt(int row, int col) {
            MetaPropertyHolder h = (MetaPropertyHolder)comp.getPropertiesList().get(row);
            if (col == 0) {
                return h.getPresentationName();
            } else if (col == 1) {
                return h.isSelected();
            } else if (col == 2) {
                return h.getLeftValuePresentation();
            } else if (col == 3) {
                return h.getRightValuePresentation();
            } else
                return new Integer(row * col);
        }

        /**
         * Writes a check-box edit back to the holder; other columns are read-only.
         */
        public void setValueAt(Object value, int row, int col) {
            if (col == 1) {
                ((EngPropertyHolder)comp.getPropertiesList().get(row)).setSelected(((Boolean)value).booleanValue());
            }
        }
        
        public MetaPropertyHolder getPropertyHolder(int row) {
            return (MetaPropertyHolder)comp.getPropertiesList().get(row);
        }

    }

    public Map getMergedMap() {
        return mergedMap;
    }

    /**
     * Merges into the builder's right map and keeps that map as the dialog's result.
     */
    private void merge() {
        mcb.mergeToRightMap();
        mergedMap = mcb.getRightMap();
    }
    
    public Map getLeftMap() {
        return mcb.getLefttMap();
    }
    
    /**
     * Encodes the text as UTF-8 bytes for the text compare dialog; the fallback to the platform
     * charset runs only if UTF-8 is unsupported, which the Java platform rules out.
     */
    private InputStream getStream(String str) {
       InputStream is = null;
        try {
            is = new ByteArrayInputStream(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            is = new ByteArrayInputStream(str.getBytes());
        }
        return is;
    }
}
