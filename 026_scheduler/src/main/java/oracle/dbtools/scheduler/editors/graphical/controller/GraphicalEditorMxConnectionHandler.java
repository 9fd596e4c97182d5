/*
 * Replaces the JGraphX connect preview, so finishing a connection gesture hands source and target
 * to the controller's createEdge instead of inserting the preview edge itself.
 * createConnectPreview builds the inner preview class and keeps it in connectPreview. Its stop
 * method works inside one model update: it detaches the temporary edge from both terminals, calls
 * the controller on commit, fires the STOP event and clears the preview from the view.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.model.mxICell;
import com.mxgraph.swing.handler.mxConnectPreview;
import com.mxgraph.swing.handler.mxConnectionHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.view.mxGraph;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class GraphicalEditorMxConnectionHandler extends mxConnectionHandler
{
    private transient GraphicalEditorController controller;
    
	public GraphicalEditorMxConnectionHandler(mxGraphComponent graphComponent,
			GraphicalEditorController controller)
	{
		super(graphComponent);
		this.controller = controller;
	}

    /**
     * Holds the most recent preview; it is replaced each time the superclass asks for a new one.
     */
    GraphicalEditorMxConnectPreview connectPreview 		= null;
    /**
     * @see com.mxgraph.swing.handler.mxConnectionHandler#createConnectPreview()
     */
    @Override
    protected mxConnectPreview createConnectPreview()
    {
        connectPreview = new GraphicalEditorMxConnectPreview(graphComponent);
        return connectPreview;
    }	

    /**
     * Subclass of mxConnectPreview that hands the creation of a committed
     * edge to the controller instead of inserting the preview edge.
     */
    private class GraphicalEditorMxConnectPreview extends mxConnectPreview
    {
		public GraphicalEditorMxConnectPreview(mxGraphComponent graphComponent)
		{
			super(graphComponent);
		}

		@Override
        public Object stop(boolean commit, MouseEvent e)
        {
            // On cancel, the source cell is what stop returns; on commit, it is cleared below.
            Object cell = (sourceState != null) ? sourceState.getCell() : null;

            if (previewState != null)
            {
                mxGraph graph = graphComponent.getGraph();

                // The detach, controller call and view clearing are batched in one model update,
                // and the finally block ends it even if createEdge throws.
                graph.getModel().beginUpdate();
                try
                {
                    mxICell edge = (mxICell) previewState.getCell();
                    mxICell source = edge.getTerminal(true);
                    mxICell target = edge.getTerminal(false);

                    if (source != null)
                    {
                        // The terminals are read first, then the preview edge is unlinked from
                        // them so it does not stay attached once the preview ends.
                        source.removeEdge(edge, true);
                    }

                    if (target != null)
                    {
                        target.removeEdge(edge, false);
                    }

                    if (commit)
                    {
                    	// The controller creates the real edge; source or target may be null if
                    	// the preview had no terminal at that end.
                    	controller.createEdge(source, target,e);
                        cell = null;
                    }

                    // Listeners receive a null cell in both cases: after a commit, cell has
                    // already been cleared, and on a cancel the condition selects null.
                    fireEvent(new mxEventObject(mxEvent.STOP, "event", e, "commit", commit,
                                    "cell", (commit) ? cell : null));

                    if (previewState != null)
                    {
                        Rectangle rect = getDirtyRect();
                        graph.getView().clear(edge, false, true);
                        previewState = null;
 
                        // Only a cancelled preview repaints the area it covered.
                        if (!commit && rect != null)
                        {
                            graphComponent.getGraphControl().repaint(rect);
                        }
                    }
                }
                finally
                {
                    graph.getModel().endUpdate();
                }
            }

            // Reset in every case, so the next connection starts with no source and no start
            // point.
            sourceState = null;
            startPoint = null;

            return cell;
        } 
    }
}
