/*
 * Extends a fast tree-table with three optional features: peer selection (one selection model
 * shared by the tree and the table), expanding or collapsing every node, and tri-state checkboxes
 * in the tree column. With checkboxes enabled, a mouse press or release, or a space key press or
 * release, starts tree editing at the selected path and then drives the CheckboxCellEditor's
 * button model. A press arms the checkbox, and a release toggles the node's TriStateNode state.
 * The mouse adapter that handles clicks and popups is installed only by setRootInvisible, so
 * checkbox clicks and popups depend on that call. The flags _checkBoxesEnabled and _showGrid
 * switch painting to the unoptimized path.
 */
package oracle.dmt.dataminer.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.controls.JFastTreeTable;
import oracle.ide.controls.TreeTableModel;
import oracle.javatools.ui.checktree.TriStateNode;

public class BaseTreeTable extends JFastTreeTable implements ActionListener {
   /**
    * True once a PeerTreeSelectionModel shares selection between the tree and the table;
    * enableCheckBoxes asserts it is false.
    */
   private boolean _bPeerSelection = false;
   /**
    * Gates the checkbox mouse and key handling and the choice of paint path.
    */
   private boolean _checkBoxesEnabled = false;
   /**
    * Mirrors the grid setting so paint() can pick the unoptimized path when lines are drawn.
    */
   private boolean _showGrid = false;  
   /**
    * When null, maybeShowPopup returns at once, so neither enablePopupItems nor show is called.
    */
   protected JPopupMenu _popup = null;  

   /**
    * Construct a JTreeTable with no peer selection
    * @param model
    */
   public BaseTreeTable(TreeTableModel model) {
      super(model);
   }

   public void setShowGrid(boolean showGrid) {
      // Records the flag before delegating, because paint() reads it on the next repaint.
      _showGrid = showGrid;
      super.setShowGrid(showGrid);
   }

   /**
    * Construct a JTreeTable with peer selection
    * @param model
    * @param setPeerSelection
    */
   public BaseTreeTable(TreeTableModel model, boolean setPeerSelection) {
      this(model);

      // Recorded before the peer model is installed so enableCheckBoxes can detect the conflict.
      _bPeerSelection = setPeerSelection;

      if (setPeerSelection) {
         // this should be called before setSelectionMode(), because
         // tree selection mode should be MULTIPLE_INTERVAL_SELECTION
         // when attaching to PeerTreeSelectionModel
         setPeerTreeSelectionMode();
      }
   }

   /**
    * Installs the caller's model on the tree and its list model on the table, so both views share
    * one selection; it also sets the peer flag that enableCheckBoxes asserts against.
    */
   public void setCustomPeerSelectionModel(PeerTreeSelectionModel model) {
      _bPeerSelection = true;
      getTree().setSelectionModel(model);
      setSelectionModel(model.getListSelectionModel());
   } 

   /**
    * Set tree selection mode related to tree table's selection mode
    */
   private void setPeerTreeSelectionMode() {
      // this should be called before setSelectionMode(), because
      // tree selection mode should be MULTIPLE_INTERVAL_SELECTION
      PeerTreeSelectionModel tsm = new PeerTreeSelectionModel(getTree());
      getTree().setSelectionModel(tsm);
      setSelectionModel(tsm.getListSelectionModel());
   }

   /**
    * Set Tree.SelectionModel to SINGLE_SELECTION along with PeerSelectionModel parent class.
    */
   public void setSingleSelectionMode() {
      // Sets both the tree and the table to single selection so the two selection models never
      // disagree about how many rows are allowed.
      getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);       
   }    

   /**
    * This convenience method expands/collapses all nodes in the given tree table
    * @param expand true to expand nodes, false to collapse
    */
   public void expandAll(boolean expand) {
      // The root is cast to TreeNode, so the model must be built from TreeNode objects; the root
      // itself is expanded or collapsed too.
      JTree tree = getTree();

      // Traverse tree from root
      TreeNode root = (TreeNode)tree.getModel().getRoot();
      expandAll(tree, new TreePath(root), expand);
   }

   /**
    * Returns an array of all the leaf nodes in a tree.
    * @return the array of leaf nodes
    */
   public ArrayList getLeafNodes() {
      return getNodes(true);
   }
    
   /**
    * Returns an array of all the leaf and non-leaf nodes in a tree.
    * @return an array of all nodes
    */
   public ArrayList getAllNodes() {
      return getNodes(false);
   }

   /**
    * Returns an array of all the leaf/non-leaf nodes in a tree.
    * @param leaf true to return only leaf nodes; false to return all node
    * @return the array of nodes
    */   
   private ArrayList getNodes(boolean leaf) {
      // Stays null when the tree has no model; otherwise the list holds descendants of the root
      // but never the root itself.
      ArrayList alNodes = null;

      TreeModel tree = getTree().getModel();

      if (tree != null) {        
         Object root = tree.getRoot();
         alNodes = new ArrayList();        

         getChildren(tree, root, alNodes, leaf);    
      }
        
      return alNodes;   
   }
    
   /**
    * Depth-first, pre-order walk; leaves are always added, while a non-leaf is added before its
    * children only when leaf is false. Example: a root with A (child a1) and leaf B gives [a1, B]
    * for leaf=true and [A, a1, B] for leaf=false.
    */
   protected void getChildren(TreeModel tree, Object parent, ArrayList alNodes, boolean leaf) {
      int childCount = tree.getChildCount(parent);

      for (int i = 0; i < childCount; i++) {
         Object child = tree.getChild(parent, i);
            
         if (tree.isLeaf(child)) {
            alNodes.add(child);   
         } else {
            if (!leaf) {
               alNodes.add(child);                
            }
            getChildren(tree, child, alNodes, leaf);                
         }
      }
   }  

   /**
    * This method expands all nodes below the given path
    * @param tree the tree to expand
    * @param path the tree path
    * @param expand true to expand nodes, false to collapse
    */
   private void expandAll(JTree tree, TreePath path, boolean expand) {
      // Traverse children
      TreeNode node = (TreeNode)path.getLastPathComponent();
      
      if (node.getChildCount() >= 0) {
         // Recurses into every child first, so each descendant path is handled before this path
         // itself.
         for (Enumeration e = node.children(); e.hasMoreElements();) {
            TreeNode n = (TreeNode)e.nextElement();
            
            TreePath treePath = path.pathByAddingChild(n);
            expandAll(tree, treePath, expand);
         }
      }
      
      // Expansion or collapse must be done bottom-up
      if (expand) {
         tree.expandPath(path);
      } else {
         tree.collapsePath(path); 
      }
   }

   /**
    * Hide the root node
    */
   public void setRootInvisible() {
      // Besides hiding the root and showing handles for the top-level nodes, this installs the
      // mouse adapter; each call adds another adapter.
      getTree().setRootVisible(false);
      getTree().setShowsRootHandles(true);
      addMouseListener(new TreeMouseAdapter());
   }
    
    private class TreeMouseAdapter extends MouseAdapter {
        
        /**
         * The deepest component under the last left press; it is reset on every press and compared
         * on release, so a toggle happens only when press and release land on the same checkbox.
         */
        private Component _activeComponent = null;
                
        public void mousePressed(MouseEvent e) {   
            // The popup check runs on both press and release because the platform decides which of
            // the two is the popup trigger.
            maybeShowPopup(e);
            _activeComponent = null;
            
            if (!_checkBoxesEnabled) {
                return;
            }

            // Process the mouse down if only 
            // the left button was clicked
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;    
            }

            int col = getSelectedColumn();                        
            // Any Shift, Ctrl or Alt modifier skips checkbox handling, leaving the click to
            // ordinary table selection.
            boolean isModified = ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0 ||
                                  (e.getModifiers() & MouseEvent.CTRL_MASK) != 0 ||
                                  (e.getModifiers() & MouseEvent.ALT_MASK) != 0);
            
            if (!isTheTreeColumn(col) || isModified) {
                return;
            }
            
            // Check if button is pressed
            TreePath path = getTree().getSelectionPath();
            
            if (path == null) {
                return;
            }
            
            // An editing session already in progress keeps its editor, so no new editing is
            // started at this path.
            if (isEditing()) {
                return;    
            }
            
            // Editing lays out the editor component for this path; the click point is then
            // converted into editor coordinates to find which child, the checkbox or the label,
            // was hit.
            getTree().startEditingAtPath(path);    
            
            CheckboxCellEditor editor = (CheckboxCellEditor)getTree().getCellEditor();    
            Point p = SwingUtilities.convertPoint(getTree(), e.getPoint(), editor);
            _activeComponent = SwingUtilities.getDeepestComponentAt(editor, p.x, p.y);
                
            if (_activeComponent == null) {
                return;
            }
                
            if (_activeComponent instanceof JCheckBox) {
                // Only a hit on the checkbox itself arms and presses it; a click on the label does
                // not.
                editor.setPressed(true);
            }
        }
        
        public void mouseReleased(MouseEvent e) {   
            maybeShowPopup(e);
            
            if (!_checkBoxesEnabled) {
                return;
            }
                        
            // Process the mouse up if only 
            // the left button was clicked
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;    
            }
            
            int col = getSelectedColumn();                        
            
            if (!isTheTreeColumn(col)) {
                return;
            }
            
            // Check if button is released
            TreePath path = getTree().getSelectionPath();

            if (path == null) {
                return;
            }
            
            if (isEditing()) {
                return;    
            }
            
            // Editing is started again on release so the editor is in place for the hit test
            // below.
            getTree().startEditingAtPath(path);
            
            CheckboxCellEditor editor = (CheckboxCellEditor)getTree().getCellEditor();    
            Point p = SwingUtilities.convertPoint(getTree(), e.getPoint(), editor);
            Component component = SwingUtilities.getDeepestComponentAt(editor, p.x, p.y);
            
            if (component == null) {
                return;
            }
            
            if (component instanceof JCheckBox) {
                // Pressed and armed are cleared on any left release over the checkbox, even if the
                // press began elsewhere.
                editor.setReleased();
                
                if (_activeComponent == null) {
                    return;    
                }
                
                // The node state changes only when the same checkbox got both the press and the
                // release.
                if (_activeComponent.equals(component)) {
                    editor.changeNodeState();
                }
            }
        }
        
        private void maybeShowPopup(MouseEvent e) {
            if (_popup == null) {
                return;    
            }
            // Called on every press and release while a popup exists, whether or not the event is
            // the popup trigger.
            enablePopupItems();
            
            if(e.isPopupTrigger()) {
               _popup.show(e.getComponent(),e.getX(),e.getY());
            }
        }
    }
    
    /**
     * Class to handle popup menu. Should be overwritten by other classes.
     */
    public void createPopupMenu() {
    }

    /**
     * Set the popup menu
     * @param menu
     */
    public void setPopupMenu(JPopupMenu menu) {
        _popup = menu;
    }

    /**
     * Empty hook; subclasses that wire menu items to this listener override it.
     */
    public void actionPerformed(ActionEvent e) {    
    }
    
    /**
     * Protected virtual method that gets called prior to displaying the 
     * popup menu enabling this base class object to perform any popup
     * menu item checks prior to being displayed.
     */
    protected void enablePopupItems() {
    }
    
    /**
     * Adds checkbox functionality to JTreeTable.
     */
    public void enableCheckBoxes() {
        // Checkboxes need single tree selection, which conflicts with the peer model's
        // multiple-interval mode; the check runs only with assertions enabled.
        assert !_bPeerSelection : "Conflicting selection models.";
        
        _checkBoxesEnabled = true;
        getTree().setCellRenderer(new CheckboxCellRenderer());
        getTree().setCellEditor(new CheckboxCellEditor());
        getTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);                
        // Editing must be enabled, or startEditingAtPath in the mouse and key handlers would not
        // install the checkbox editor.
        getTree().setEditable(true);
        // The table is kept in single selection to match the tree.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);       
    }
    
    public void paint(Graphics g) {
        // Either feature moves painting from the optimized path to paintUnoptimized.
        if (_checkBoxesEnabled || _showGrid) {
            // Checkboxes and grid lines use the unoptimized paint path
            super.paintUnoptimized(g);
        } else {
            super.paint(g); 
        }       
    }
    
    /**
     * With checkboxes enabled, a space press arms the checkbox of the selected node and a space
     * release toggles it; every other key goes to the superclass.
     */
    protected boolean processTreeKey(KeyEvent keyEvent) {
        if (_checkBoxesEnabled == false) {
            return super.processTreeKey(keyEvent); 
        }

        TreePath path = getTree().getSelectionPath();
        
        if (path == null) {
            return super.processTreeKey(keyEvent); 
        }

        if (isEditing()) {
            return super.processTreeKey(keyEvent);    
        }        
            
        // Editing starts at the selected path for any key that arrives while not editing, before
        // the key code is checked.
        getTree().startEditingAtPath(path);
         
        if (!keyEvent.isConsumed() &&
            ((keyEvent.getID() == KeyEvent.KEY_PRESSED) ||
             (keyEvent.getID() == KeyEvent.KEY_RELEASED)) &&
            isVisible() &&
            keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
            CheckboxCellEditor editor = (CheckboxCellEditor)getTree().getCellEditor();
            
            if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                editor.setPressed(true);
            } else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
                editor.setReleased();
                editor.changeNodeState();
            }
            
            // Consuming the space key keeps the superclass from handling it as well.
            keyEvent.consume();
            return true;
        }
        
        return super.processTreeKey(keyEvent);
    }

    private boolean isTheTreeColumn(int col) {
        // getSelectedColumn returns -1 when no column is selected, which is never the tree column.
        if (col < 0) {
            return false;    
        }
        // Converts the view column to its model index, so the check still holds after the user
        // reorders columns.
        boolean bIsTheTreeColumn = 
                            getColumnModel().getColumn(col).getModelIndex() == 
                            treeColumnModelIndex;
        
        // If this assertion fails, add checkboxes to cells in other 
        // columns by changing renderer and editor: 
        // getColumn(column).setCellRenderer(), etc.
        assert bIsTheTreeColumn == (getColumnClass(col) == TreeTableModel.class);
        
        return bIsTheTreeColumn;
    }
    
    /**
     * Inside a viewport taller than the rows, the table stretches to fill it, so the empty area
     * below the rows belongs to the table; outside a viewport it never stretches.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        if ( !(parent instanceof JViewport) ) {
            return false;
        }
        // Do not track standard height of tree-table, assume it changes.
        return (getPreferredSize().height < parent.getHeight());
    }
    
    /**
     * Maps a node's three states onto a toggle button: PARTIAL reports armed and rollover for a
     * distinct look, and both PARTIAL and YES report selected. setSelected is a no-op, so only
     * changeNodeState can change the node.
     */
    class TriStateButtonModel extends JToggleButton.ToggleButtonModel {
        private TriStateNode _node;
        
        TriStateButtonModel(TriStateNode node) {
            super();  
            _node = node;  
        }
            
        public boolean isArmed() {
            return _node.getNodeState() == TriStateNode.NodeState.PARTIAL;
        }
            
        public boolean isRollover() {
            return _node.getNodeState() == TriStateNode.NodeState.PARTIAL;
        }
            
        public boolean isSelected() {
            return _node.getNodeState() != TriStateNode.NodeState.NO;
        }
            
        public void setSelected(boolean value) {
        }
            
        public void changeNodeState() {
            // NO and PARTIAL both become YES, and YES becomes NO; the partial state is never
            // reached by a click.
            switch (_node.getNodeState()) {
            case NO:
                _node.setNodeState(TriStateNode.NodeState.YES);
                break;
            case PARTIAL:
                _node.setNodeState(TriStateNode.NodeState.YES);
                break;
            case YES:
                _node.setNodeState(TriStateNode.NodeState.NO);
                break;
            default:
                break;
            }
             
            // Notifies listeners such as the checkbox so it repaints with the new state.
            fireStateChanged();
        }
        
        /**
         * Applies the same transition to each node in turn, then fires a single change event for
         * the whole batch.
         */
        public void setPressedMultiple(TriStateNode[] nodes) {
            for (int i = 0; i < nodes.length; i++) {
                switch (nodes[i].getNodeState()) {
                case NO:
                    nodes[i].setNodeState(TriStateNode.NodeState.YES);
                    break;
                case PARTIAL:
                    nodes[i].setNodeState(TriStateNode.NodeState.YES);
                    break;
                case YES:
                    nodes[i].setNodeState(TriStateNode.NodeState.NO);
                    break;
                default:
                    break;
                }
            }
            fireStateChanged();
        }   
    }
    
    /**
     * Panel with the checkbox on the west and the label filling the centre, 2 pixels apart; it is
     * shared by the renderer and the editor.
     */
    private class CheckboxIconLabel extends JPanel {
        protected JCheckBox checkbox = 
            new JCheckBox();
        
        protected SelectableLabel label = 
            new SelectableLabel();
                
        CheckboxIconLabel() {
            super();
            
            // Set a gap
            setLayout(new BorderLayout(2, 0));
            add(checkbox, BorderLayout.WEST);
            add(label, BorderLayout.CENTER);
        }
        
        /**
         * The important change here is that the paintComponent() method 
         * implements a little trick with the setForeground() method 
         * and overrides the paintcomponent method to paint the text 
         * in the tree selection colors.
         */        
        private class SelectableLabel extends JLabel {
            /**
             * Set by the renderer from the tree's selection flag and always true in the editor.
             */
            protected boolean isSelected = false;
                            
            public void paintComponent(Graphics g) {   
                if (isSelected) {
                    // Non-opaque, so super.paintComponent does not paint its own background over
                    // the selection fill.
                    setOpaque(false);        
                    setForeground(UIManager.getColor("Tree.selectionForeground"));
                    g.setColor(UIManager.getColor("Tree.selectionBackground"));
                    
                    int offset = 0;
                    Insets insets = getInsets();                    
                    Icon currentI = getIcon();
                    
                    // The fill starts after the icon. Example: left inset 2, a 16-pixel icon and a
                    // gap of 4 give offset 2+16+4-1=21, so the icon keeps the normal background
                    // and only the text is highlighted. With no icon the offset is insets.left-1.
                    offset = insets.left + 
                        (currentI == null ? 0 :  currentI.getIconWidth()) + 
                        (currentI == null ? 0 :  getIconTextGap()) - 1;
                    g.fillRect(offset, insets.top, 
                                getWidth() - offset - insets.right + 2,
                                getHeight() - insets.top - insets.bottom);
                } else {
                    setForeground(UIManager.getColor("Tree.foreground"));
                }
    
                // Proceed normally        
                super.paintComponent(g);
            }
        }
    }
        
    private class CheckboxCellRenderer extends CheckboxIconLabel implements 
    TreeCellRenderer {
        public CheckboxCellRenderer() {
            super();
            
            // Set defaults
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
            setFont(UIManager.getFont("Tree.font"));
        }
        
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean selected, boolean expanded,
                                                      boolean leaf, int row, 
                                                      boolean hasFocus) {
            // A value that is not a TriStateNode leaves the checkbox and label as the previous
            // node set them.
            if (value instanceof TriStateNode) {
                TriStateNode node = (TriStateNode)value;
                
                // A fresh button model per node binds the checkbox display directly to that node's
                // state.
                checkbox.setModel(new TriStateButtonModel(node));
                label.setText(node.getLabel());
                label.setIcon(node.getIcon());
                label.isSelected = selected;
            }
            
            // One component instance is reused for every row, as usual for Swing renderers.
            return CheckboxCellRenderer.this;
        }
    }
        
    private class CheckboxCellEditor extends CheckboxIconLabel implements 
    TreeCellEditor {
        public CheckboxCellEditor() {
            super();
            
            // Set defaults
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
            setFont(UIManager.getFont("Tree.font"));
        }
        
        public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                    boolean selected,
                                                    boolean expanded, 
                                                    boolean leaf, int row) {
            // As in the renderer, a value that is not a TriStateNode keeps the previous contents.
            if (value instanceof TriStateNode) {
                TriStateNode node = (TriStateNode)value;
                
                checkbox.setModel(new TriStateButtonModel(node));
                label.setText(node.getLabel()); 
                label.setIcon(node.getIcon());
                // The node being edited is always drawn highlighted.
                label.isSelected = true;
            }
            
            return CheckboxCellEditor.this;
        }
        
        public Object getCellEditorValue() {
            // Returns true for YES and PARTIAL nodes, since the model's isSelected reads the node
            // state.
            return checkbox.isSelected();
        }
        
        /**
         * Editing is allowed for every event and ends at once; registered listeners are dropped,
         * so no editing events are ever fired.
         */
        public boolean isCellEditable(EventObject event) {
            return true;
        }
        
        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }
        
        public boolean stopCellEditing() {
            return true;
        }
        
        public void cancelCellEditing() {
        }
        
        public void addCellEditorListener(CellEditorListener l) {   
        }
        public void removeCellEditorListener(CellEditorListener l) {
        }
        
        /**
         * Assumes getTreeCellEditorComponent already installed a TriStateButtonModel, which
         * happens only for TriStateNode values.
         */
        public void changeNodeState() {
            ((TriStateButtonModel)checkbox.getModel()).changeNodeState();
        }
        
        /**
         * Ignored when the model is disabled; otherwise it arms the model first, then presses it
         * and moves focus to the checkbox.
         */
        public void setPressed(boolean v) {            
            ButtonModel model = 
            checkbox.getModel();     
            
            if (!model.isEnabled()) {
                return;
            }
            
            if (!model.isArmed()) {
                model.setArmed(true);
            }
            
            model.setPressed(true);
            
            if (!checkbox.hasFocus() && checkbox.isRequestFocusEnabled()) {
                checkbox.requestFocusInWindow();
            }
        }
        
        public void setReleased() {
            // Clears pressed before armed; the node state itself is changed separately through
            // changeNodeState.
            ButtonModel model = checkbox.getModel();            
            model.setPressed(false);
            model.setArmed(false);             
        }
    }
}
