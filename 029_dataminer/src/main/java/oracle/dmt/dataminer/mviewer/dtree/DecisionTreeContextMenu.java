/*
 * Builds the decision tree editor's right-click menu and enables and dispatches its three edit
 * actions. menuWillShow gathers the TreeNode objects in the SDM engine's selection, registers this
 * object as controller on all three actions, and, when exactly one node is selected, adds an item
 * for each action whose require check passes. update repeats the same selection scan to enable an
 * action only for a single selected node in a model that is not read-only. handleEvent routes an
 * action's command id to its handler and shows any thrown exception in a dialog. One shared
 * instance, reached through getInstance, is also hooked by DecisionTreeDiagram onto the IDE's
 * edit-properties action.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.sdm.IlvSDMEngine;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;

import oracle.diagram.core.context.DiagramView;
import oracle.diagram.framework.action.Actions;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;

/*
 * A context menu listener and controller for the decision tree editor context menu
 */
public class DecisionTreeContextMenu implements ContextMenuListener, Controller
{
	//====================================================================
	//	Singleton 
	//====================================================================
	private static DecisionTreeContextMenu _instance = null;


	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DecisionTreeContextMenu getInstance()
	{
		if (_instance == null)
			_instance = new DecisionTreeContextMenu();

		return _instance;
	}

	/* Command id declarations */
	protected static int PRIMARY_EDIT_ACTION_ID			= Ide.createCmdID("EditNodeAction");
	/**
	 * Like the primary id, these ids are created once when the class loads; update and handleEvent
	 * tell the three actions apart by comparing getCommandId against them.
	 */
	protected static int SECONDARY_EDIT_ACTION_ID		= Ide.createCmdID("EditNodeActionSecondary");
	protected static int TERTIARY_EDIT_ACTION_ID		= Ide.createCmdID("EditNodeActionTertiary");


	//====================================================================
	//	Implements ContextMenuListener
	//====================================================================
	/*
	 * Create the menu
	 */
	public void menuWillShow(ContextMenu menu)
	{		
		// get the view context we're viewing
		View view = menu.getContext().getView();
		// Collects only the selected objects that are TreeNode instances; any other selected
		// diagram object is ignored.
		List list = new ArrayList();
		// A context menu raised over any other view is left unchanged.
		if (view instanceof DecisionTreeEditor)
		{
			// A null engine leaves the list empty, so the method returns below without adding
			// items.
			IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(((DiagramView) view).getActiveManagerView());
			if (engine != null)
			{
				Enumeration objectEnum = engine.getSelectedObjects();
				while (objectEnum.hasMoreElements())
				{
					Object currential = (Object) objectEnum.nextElement();
					if (currential instanceof TreeNode)
					{
						list.add((TreeNode) currential);
					}
				}
			}
		}
		else
		{
			return;
		}

		if (list.size() == 0)
		{
			return;
		}
		// Only the first selected node's data drives the require checks and item texts; the count
		// is kept separately to gate the items.
		TreeNode node = (TreeNode) list.get(0);

		Node data = node.getData();
		int selectedNodeCount = list.size();


		// get the action that was created by the IDE
		boolean requirePrimaryEdit = isRequirePrimaryEditMenu(data);
		// All three menu items are created and this controller is registered on each action before
		// it is known whether any item will be shown, so later update and handleEvent calls for
		// these actions come here.
		IdeAction primaryEditAction = IdeAction.get(PRIMARY_EDIT_ACTION_ID);
		JMenuItem primaryEditMenuItem = menu.createMenuItem(primaryEditAction, 1F);
		primaryEditAction.addController(this);
		
		IdeAction secondaryEditAction = IdeAction.get(SECONDARY_EDIT_ACTION_ID);
		JMenuItem secondaryEditMenuItem = menu.createMenuItem(secondaryEditAction, 1F);
		secondaryEditAction.addController(this);
		
		IdeAction tertiaryEditAction = IdeAction.get(TERTIARY_EDIT_ACTION_ID);
		JMenuItem tertiaryEditMenuItem = menu.createMenuItem(tertiaryEditAction, 1F);
		tertiaryEditAction.addController(this);


		// only offer edit items for a single selected node
		if (selectedNodeCount == 1)
		{
			// Primary Edit action
			if (requirePrimaryEdit)
			{
				String primaryMenuItemName = getPrimaryEditMenuText(data);
				primaryEditMenuItem.setText(primaryMenuItemName);
				menu.add(primaryEditMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU, true);
			}

			// Secondary Edit action
			if (isRequireSecondaryEditMenu(data))
			{
				String secondaryMenuItemName = getSecondaryEditMenuText(data);
				secondaryEditMenuItem.setText(secondaryMenuItemName);

				menu.add(secondaryEditMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU);
			}
			
			// Tertiary Edit action
			if (isRequireTertiaryEditMenu(data))
			{
				String tertiaryMenuItemName = getTertiaryEditMenuText(data);
				tertiaryEditMenuItem.setText(tertiaryMenuItemName);

				menu.add(tertiaryEditMenuItem, MenuConstants.SECTION_DYNAMIC_CTXT_MENU);
			}
		}	
	}
	
	/**
	 * Returns true for every node, so the primary item is added whenever exactly one node is
	 * selected.
	 */
	private boolean isRequirePrimaryEditMenu(Node data)
	{
		boolean require = true;

		return require;
	}

	/**
	 * Returns false for every node, so the secondary item is never added and update leaves its
	 * action disabled.
	 */
	private boolean isRequireSecondaryEditMenu(Node data)
	{
		boolean require = false;

		return require;
	}
	
	/**
	 * Returns false for every node, so the tertiary item is never added and update leaves its
	 * action disabled.
	 */
	private boolean isRequireTertiaryEditMenu(Node data)
	{
		boolean require = false;

		return require;
	}
	

	private String getPrimaryEditMenuText(Node node)
	{
		String menuItemName = null;
		
		// The instanceof test holds for any non-null argument, so a non-null node gets the
		// EDIT_NODE text and a null node yields null text.
		if (node instanceof Node)
			menuItemName = DecisionTreeEditorLrb.get("EDIT_NODE");
		else if (node != null)
			new Exception("Node type: " + node.getClass().getName()
				+ " not handled in WorflowContextMenu.getPrimaryEditMenuText ()").printStackTrace();

		return menuItemName;
	}

	private String getSecondaryEditMenuText(Node node)
	{
		return DecisionTreeEditorLrb.get("BUILD_NODE_SECONDARY");
	}

	private String getTertiaryEditMenuText(Node node)
	{
		return DecisionTreeEditorLrb.get("DATA_SOURCE_NODE_TERTIARY");
	}

	public void menuWillHide(ContextMenu menu)
	{
	}

	/**
	 * Claims no default action, so the IDE's default handling is left to other controllers.
	 */
	public boolean handleDefaultAction(Context cntxt)
	{
		return false;
	}

	/**
	 * Handle the primary edit action on the selected node
	 * 
	 * @param context
	 * @param editor
	 */
	public static void handlePrimaryEdit(Context context, DecisionTreeEditor editor) throws Exception
	{
		// Any exception thrown here propagates to handleEvent, which reports it in an exception
		// dialog instead of letting it escape.
		TreeNode selectedNode = editor.getSelectedDiagramNode();
		
		if (selectedNode instanceof TreeNode)
		{
		}
		else
			new Exception("Node type: " + selectedNode.getClass().getName()
				+ " not handled in WorflowContextMenu.handlePrimaryEdit ()").printStackTrace();
		
	}


	/**
	 * Handle the secondary edit action on the selected node
	 * 
	 * @param context
	 * @param editor
	 */
	private void handleSecondaryEdit(Context context, DecisionTreeEditor editor) throws Exception
	{
		TreeNode selectedNode = editor.getSelectedDiagramNode();
		if (selectedNode instanceof TreeNode)
		{
		}
		else
			new Exception("Node type: " + selectedNode.getClass().getName()
				+ " not handled in WorflowContextMenu.handleSecondaryEdit ()").printStackTrace();

	}

	/**
	 * Handle the tertiary edit action on the selected node
	 * 
	 * @param context
	 * @param editor
	 */
	private void handleTertiaryEdit(Context context, DecisionTreeEditor editor) throws Exception
	{
		TreeNode selectedNode = editor.getSelectedDiagramNode();
		if (selectedNode instanceof TreeNode)
		{
		}
		else
			new Exception("Node type: " + selectedNode.getClass().getName()
				+ " not handled in WorflowContextMenu.handleSecondaryEdit ()").printStackTrace();

	}

	//====================================================================
	//	Implements Controller
	//====================================================================
	public boolean handleEvent(IdeAction action, Context context)
	{
		// Returning false for other views lets other controllers handle the action.
		View view = context.getView();
		if (!(view instanceof DecisionTreeEditor))
			return false;

		DecisionTreeEditor editor = (DecisionTreeEditor) view;

		// The primary edit also answers the IDE's edit-properties action, which
		// DecisionTreeDiagram.open registers this controller on.
		if (action.getCommandId() == PRIMARY_EDIT_ACTION_ID
				|| action.equals(IdeAction.find(Actions.CMD_EDIT_PROPERTIES)))
		{
			try
			{
				handlePrimaryEdit(context, editor);				
			}
			catch (Exception e)
			{
				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
			}

			return true;
		}
		else if (action.getCommandId() == SECONDARY_EDIT_ACTION_ID)
		{
			try
			{
				handleSecondaryEdit(context, editor);
			}
			catch (Exception e)
			{
				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
			}

			return true;
		}
		else if (action.getCommandId() == TERTIARY_EDIT_ACTION_ID)
		{
			try
			{
				handleTertiaryEdit(context, editor);
			}
			catch (Exception e)
			{
				ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
			}

			return true;
		}
		// Actions with none of the three ids and not edit-properties are reported as unhandled.
		return false;
	}

	public boolean update(IdeAction action, Context context)
	{
		// get the view context we're viewing
		View view = context.getView();

		// if we're not looking at a decision tree editor, don't do anything
		if (!(view instanceof DecisionTreeEditor))
			return false;

		// The context node is cast to DTModelNode; its read-only flag is what keeps the edit
		// actions disabled below.
		DTModelNode activeDtModelNode = (DTModelNode) context.getNode();
		
		List list = new ArrayList();
		
		IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(((DiagramView) view).getActiveManagerView());
		// With no engine, or no selected TreeNode, update returns true without touching the
		// action's enabled state.
		if (engine != null)
		{
			Enumeration objectEnum = engine.getSelectedObjects();
			while (objectEnum.hasMoreElements())
			{
				Object currential = (Object) objectEnum.nextElement();
				if (currential instanceof TreeNode)
				{
					list.add((TreeNode) currential);
				}
			}
		}
		else
		{
			return true;
		}

		if (list.size() == 0)
		{
			return true;
		}
		TreeNode node = (TreeNode) list.get(0);

		// grab the node at the selected context
		Node data = node.getData();
		int selectedNodeCount = list.size();
		// by default, disable the menu
		boolean enable = false;

		if (action.getCommandId() == PRIMARY_EDIT_ACTION_ID
				|| action.equals(IdeAction.find(Actions.CMD_EDIT_PROPERTIES)))
		{
			if (isRequirePrimaryEditMenu(data))
			{
				// For example, two selected nodes give a count of 2 and leave the action disabled;
				// one node in a read-only model also leaves it disabled.
				enable = (selectedNodeCount == 1 && !activeDtModelNode.isReadOnly());
			}

			action.setEnabled(enable);
			return true;
		}
		else if (action.getCommandId() == SECONDARY_EDIT_ACTION_ID)
		{
			if (isRequireSecondaryEditMenu(data))
			{
				enable = (selectedNodeCount == 1 && !activeDtModelNode.isReadOnly());
			}

			action.setEnabled(enable);
			return true;
		}
		else if (action.getCommandId() == TERTIARY_EDIT_ACTION_ID)
		{
			// only if the tertiary action is meant for the selected node type,
			// only one node is selected and the model node is not read only
			if (isRequireTertiaryEditMenu(data))
			{
				enable = (selectedNodeCount == 1 && !activeDtModelNode.isReadOnly());
			}

			action.setEnabled(enable);
			return true;
		}
		
		// Actions with other ids also return true, with their enabled state left unchanged.
		return true;
	}

	
}
