/*
 * Editor for the lift view of a test result or test comparison. It builds a LiftPanel as its GUI
 * and exposes the panel's selected lift row as the editor selection. When the IDE asks for a
 * context, it maps that row back to the test node.
 */
package oracle.dmt.dataminer.tviewer.lift;

import java.util.EventObject;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class LiftEditor extends AbstractTestEditor
{
    public LiftEditor()
    {
        super();
    }


    public void refresh()
    {
    }

    public ContextMenuListener getContextMenuListener()
    {
        // No context menu is offered for this editor.
        return null;
    }

    public DataMinerViewGUI getTestEditorGUI() 
    {
        // Shared test editor state is set up from the current context before the LiftPanel is
        // created.
        initSharedTestEditorState(getContext());

        return new LiftPanel(this, getContext());
    }


    public Object getCachedPropertyState()
    {
        // getGUI() runs first when no GUI exists yet, so the cast below has a panel to read. The
        // cast assumes _gui is a LiftPanel.
        if (_gui == null) {
            getGUI();
        }

        return ((LiftPanel)_gui).getCachedPropertyState();
    }

    /**
     * Return an array of the selected elements based of the test editor GUI.
     */ 
    protected Element[] getSelectionFromUI() 
    {
        // The selected lift row becomes the selection. With no row selected, the superclass
        // selection is used instead.
        LiftTabState.LiftData object = getLiftData();
        if (object == null) {
            return super.getSelectionFromUI();
        }
        return new Element[] {object};
    }


    public LiftTabState.LiftData getLiftData() {
        return ((LiftPanel)_gui).getLiftData();
    }


    public HelpInfo getHelpInfo()
    {
        return new HelpInfo("class_test_viewer_lift");
    }



    // if context already exists, update the selection elements if specified.
    public synchronized Context getContext(EventObject event) 
    {
        if (_context != null) {
            Element[]  selected = getSelection();

            // A selected lift row on a test node is replaced by the node itself. An empty
            // selection is copied as is. Any other selection leaves the context selection
            // unchanged.
            if (selected.length > 0) {
                // only want to update the selection if specfied
                Node  node = _context.getNode();

                if ((node instanceof TestResultNode) || (node instanceof TestCompareNode)) {
                    if (selected[0] instanceof LiftTabState.LiftData) {
                        _context.setSelection(new Element[] {node});
                    }
                }
            } 
            else {
                _context.setSelection(selected);
            }

            _context.setEvent(event);
        }

        return _context;
    }
}
