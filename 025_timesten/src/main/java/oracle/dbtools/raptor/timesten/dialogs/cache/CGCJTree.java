package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.timesten.Messages;

/**
 * JTree that provides drag/drop support for building a parent/child table
 * hierarchy for cache groups. While the tree is empty, a tool tip hint
 * tells the user how to add tables.
 * 
 * @see CGCTableTreePanel
 * @see CGCTableTreeNode
 */
public class CGCJTree extends JTree {

	/**
	 * Makes the supplied path the current selection if its last node is a
	 * table. Otherwise, retains the existing selection.
	 * 
	 * @param path
	 *            input tree path
	 */
	public void setSelectionPath(TreePath path) {
		// The cast assumes every node in the model is a CGCTableTreeNode; a null path throws
		// NullPointerException here.
		if(((CGCTableTreeNode)path.getLastPathComponent()).isTable())
			super.setSelectionPath(path);
	}
	
	/**
	 * Returns the tool tip hint, given the parent panel's current state:
	 * a hint is only shown while the tree is empty.
	 * 
	 * @param event  
	 *              input mouse event 
	 * @return the tool tip text, or null
	 */
	public String getToolTipText(MouseEvent event) {
		// Swing shows no tool tip when this returns null, so the hint disappears once a table is
		// added.
		return(_gui.treeIsEmpty()
				? Messages.getString("CGCJTree.rightClickToAddTables") : null);
	}
	
	/**
	 * -1 means no row is marked; the cell renderer draws a black border only on the row whose
	 * index equals this value.
	 */
	private int _rowMarked = -1;
	
	private DropTarget 		_dndTgt;
	private DragSource 		_dndSrc;
	/**
	 * Set in dragEnter and used by dragOver to change the cursor; it is null until the first drag
	 * enters, and the exception that causes is swallowed below.
	 */
	private DragSourceContext _srcContext;
	
	/**
	 * The drop handler moves this node rather than reading the transferred data.
	 */
	private CGCTableTreeNode _draggedNode;

	/**
	 * Inner listener class that remembers the drag source context, so that
	 * the cursor can be changed while a tree element is dragged around.
	 *  
	 * @see DragSourceListener
	 */
   private DragSourceListener dragSrcListener = new DragSourceAdapter() {
	   /**
	    * Responds to a DragEnter event by storing the drag source context.
	    * 
	    * @param event
	    *           input drag source drag enter event
	    */
      public void dragEnter(DragSourceDragEvent event) {
         _srcContext = event.getDragSourceContext();
      }
   };

	/**
	 * Inner listener class that helps ensure that the move to cursor used in
	 * dragging tree elements around displays properly and gets handled
	 * appropriately.
	 * 
	 * @see DropTargetListener
	 */
   private DropTargetListener dragTgtListener = new DropTargetAdapter() {
	   /**
	    * Responds to a DragOver event by setting the cursor and marking the
	    * row under the mouse, subject to rules, such as a valid table can be
	    * dragged onto another, and so on.
	    * 
		 *  @param event
		 *           input drop target drag event
	    */
      public void dragOver(DropTargetDragEvent event) {
         try {
         	CGCTableTreeNode targetNode = nodeUnderMouse(event);
            // Dropping on nothing, on the dragged node itself, or on a node that refuses drops
            // shows the no-drop cursor and clears the row marker.
            if (targetNode == null || targetNode == _draggedNode ||
            	 !targetNode.allowDrop()) {
               _srcContext.setCursor(DragSource.DefaultMoveNoDrop);
               event.rejectDrag();
               resetRowMarked();
               repaint();
            } else {
            		_srcContext.setCursor(DragSource.DefaultMoveDrop);
                  event.acceptDrag(event.getDropAction());
                  // Marks the row under the cursor so the renderer outlines the drop target during
                  // the next repaint.
                  noteRowMarked(event);
                  repaint();
            }
         } catch(Exception oopsie) { } 
      }

		/**
		 * Responds to a Drop event by moving the dragged node under the node
		 * it is dropped on, selecting and expanding it, and recording its
		 * new parent table.
		 * 
		 *  @param event
		 *           input drop target drop event
		 */
      public void drop(DropTargetDropEvent event) {

      	CGCTableTreeNode targetNode = nodeUnderMouse(event);
			// Dropping onto a descendant of the dragged node is not rejected here; insertNodeInto
			// then fails and the exception is logged below.
			if(targetNode == null || targetNode == _draggedNode) {
         	event.rejectDrop();
				return;
			}
         try {
         	// The marker is cleared first so no border remains after the move.
         	resetRowMarked();
         	DefaultTreeModel model = (DefaultTreeModel)getModel();
            // The node must be detached before it is inserted under the new parent; appending at
            // getChildCount() puts it last.
            model.removeNodeFromParent(_draggedNode);
            model.insertNodeInto(_draggedNode, targetNode, targetNode.getChildCount());
            event.dropComplete(true);
            TreePath path = new TreePath(_draggedNode.getPath());
            // The overridden setSelectionPath only selects table nodes, so the expand below may
            // act on the previous selection.
            setSelectionPath(path);
            expandSelectedNode(true);
            _draggedNode.setParentTable(targetNode);
         } catch (Exception ignoredE) {
        	 Logger.getLogger(getClass().getName()).log(Level.WARNING, ignoredE.getStackTrace()[0].toString(), ignoredE);
         }
      }
   };
   
   /**
    * The move is handled in-process through _draggedNode, so empty string data is enough for the
    * drag.
    */
   private static Transferable nothing = new StringSelection("");	// empty transfer data; the dragged node is kept in _draggedNode

   private DragGestureListener dgListener = new DragGestureListener() {
      public void dragGestureRecognized(DragGestureEvent event) {
            TreePath path = getSelectionPath();
            if (path != null) {
            	CGCTableTreeNode node = (CGCTableTreeNode)path.getLastPathComponent();
               // Nodes that refuse to be dragged never start a drag, and _draggedNode keeps its
               // previous value.
               if(!node.allowDrag())
               	return;
               _draggedNode = node;
               try {
                  _dndSrc.startDrag(event, DragSource.DefaultMoveDrop, nothing, dragSrcListener);
               } catch (InvalidDnDOperationException idoe) {
               }
         }
      }
   };

	CGCTableTreePanel _gui;
	/**
	 * Standard constructor for the class, which takes in its sole 
	 * argument, a reference to the parent panel gui.
	 * 
	 * @param gui
	 *          input reference to parent panel gui
	 */
	public CGCJTree(CGCTableTreePanel gui) {
		_gui = gui;
      _dndTgt = new DropTarget(this, dragTgtListener);
      _dndSrc = DragSource.getDefaultDragSource();
      // Only move gestures are recognised; copy and link drags never start.
      _dndSrc.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, dgListener);
      setCellRenderer(
			new DefaultTreeCellRenderer() {
				public Component getTreeCellRendererComponent(
						JTree l, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean hasF) {
					JLabel renderer = (JLabel)super.getTreeCellRendererComponent(l, value, sel, exp, leaf, row, hasF);
					if (row == ((CGCJTree) l).getRowMarked()) {
						renderer.setBorder(new LineBorder(Color.black));
					} else {
						renderer.setBorder(BorderFactory.createEmptyBorder());
					}
					return(renderer);
				}
			}
      );		
   }

   public final int getRowMarked() { return(_rowMarked); }

	public final void resetRowMarked() { _rowMarked = -1; }

   private void noteRowMarked(DropTargetDragEvent event) {
      Point loc = event.getLocation();
      _rowMarked = getRowForLocation(loc.x, loc.y);
   }

   private CGCTableTreeNode nodeUnderMouse(DropTargetDropEvent dtde) { return(nodeUnderMouse(dtde.getLocation())); }

   private CGCTableTreeNode nodeUnderMouse(DropTargetDragEvent dtde) { return(nodeUnderMouse(dtde.getLocation())); }

   private CGCTableTreeNode nodeUnderMouse(Point loc) {
      TreePath path = getPathForLocation(loc.x, loc.y);
      return (path == null ? null : (CGCTableTreeNode)path.getLastPathComponent());
   }

   public void expandTree(boolean expanding) {
		try {
			// A null root or another failure is ignored silently.
			expandTree( new TreePath( (TreeNode)getModel().getRoot() ), expanding );
		} catch (Exception oopsie) {}
   }

   // Expands or collapses the subtree of the dragged node.
   public void expandTree(TreeNode node, boolean expanding) {
   	// The node argument is ignored; this always works on the dragged node and fails if nothing has
   	// been dragged yet.
   	TreePath path = new TreePath(_draggedNode.getPath());
   	expandTree(path, expanding);
   }

   public void expandTree(TreePath path, boolean expanding) {
      TreeNode treeNode = (TreeNode)path.getLastPathComponent();
      // getChildCount() is never negative, so children are always visited first, deepest first,
      // before the path itself expands or collapses.
      if (treeNode.getChildCount() >= 0) {
         for (Enumeration e = treeNode.children(); e.hasMoreElements(); ) {
            TreeNode n = (TreeNode)e.nextElement();
            TreePath childPath = path.pathByAddingChild(n);
            expandTree(childPath, expanding);
         }
      }
      if (expanding)
         expandPath(path);
      else
         collapsePath(path);
   }
   
   public void expandSelectedNode(boolean expanding) {
		try {
			expandTree(getSelectionPath(), expanding);
		} catch (Exception oopsie) {}
   }		

}
