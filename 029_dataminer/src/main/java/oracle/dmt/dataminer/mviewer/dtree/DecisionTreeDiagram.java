/*
 * Sets up the SDM diagram that shows a decision tree. The constructor installs a modular
 * controller plugin, and the graph system comes from the engine of the IDE context's node. Opening
 * adds a light grid with a print-area decoration and hooks the shared context-menu controller onto
 * the edit-properties action. The manager view gets a select interactor that allows editing but no
 * moving, with single selection only.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.interactor.IlvSelectInteractor;

import java.awt.Color;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.action.Actions;
import oracle.diagram.framework.controller.ControllerPlugin;
import oracle.diagram.framework.controller.modular.ModularControllerPlugin;
import oracle.diagram.framework.print.PrintAreaGridDecoration;
import oracle.diagram.framework.view.DecoratedGrid;
import oracle.diagram.sdm.editor.SDMDiagram;
import oracle.dmt.dataminer.navigator.AbstractSDMEngineNode;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;

public class DecisionTreeDiagram extends SDMDiagram
{

	public DecisionTreeDiagram()
	{
		super();
		DiagramContext diagramContext = getDiagramContext();
		ModularControllerPlugin plugin = new ModularControllerPlugin();
		diagramContext.addPlugin(ControllerPlugin.class, plugin);
	}

	protected Object findOrCreateGraphSystemFromContext(Context ideContext) throws Exception
	{
		// the engine of the context node backs the diagram
		AbstractSDMEngineNode sdmEngineNode = (AbstractSDMEngineNode) ideContext
				.getNode();
		// The context's node must be an AbstractSDMEngineNode; its engine is the graph backing
		// this diagram.
		return sdmEngineNode.getEngine();
	}

	@Override
	public void open()
	{
		super.open();
		
		IlvManagerView view = getDiagramContext().getManagerView();
		
		//set grid.
		DecoratedGrid grid = new DecoratedGrid(Color.LIGHT_GRAY, new IlvPoint(0.0f,0.0f), 10f,10f, false, false);
		// Grid lines fall every 10 units in both directions from the origin, and the print-area
		// decoration is drawn on the same view.
		grid.addGridDecoration(new PrintAreaGridDecoration(view));
        view.setGrid(grid);		

        // Create Context Menu on Decision Tree.
        DecisionTreeContextMenu menuListener = DecisionTreeContextMenu.getInstance();
        final IdeAction cutAction = IdeAction.find(Actions.CMD_EDIT_PROPERTIES);
        // Registering here routes the edit-properties command to DecisionTreeContextMenu's update
        // and handleEvent, where it runs the primary edit.
        cutAction.addController(menuListener);
	}

	@Override
	protected IlvManagerView createManagerView(IlvManager manager)
	{
		IlvManagerView view = super.createManagerView(manager);

		// adjust with properties needed by Decision Tree
		IlvSelectInteractor interactor = new IlvSelectInteractor();
		interactor.setOpaqueMove(false);
		interactor.setEditionAllowed(true);
		interactor.setMoveAllowed(false);
		interactor.setMultipleSelectionMode(false);
		interactor.setXORGhost(false);
		interactor.setOpaqueResize(false);
		// Pushed onto the view's interactor stack, so selection and editing follow these settings:
		// nodes cannot be moved and only one object is selected at a time.
		view.pushInteractor(interactor);

		return view;
	}
	
}
