/*
 * An IDE editor that shows profit results for a test result or test comparison node in a
 * ProfitPanel. It exposes the panel's current ProfitData as the editor selection, and rewrites the
 * context so the node itself, rather than the ProfitData, appears as the selection.
 */
package oracle.dmt.dataminer.tviewer.profit;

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

/**
 * Implements the IDE editor for Profit Tab.
 */
public class ProfitEditor extends AbstractTestEditor {


  /**
   * {@inheritDoc}
   */
  public void refresh() {
    
  }

  /**
   * {@inheritDoc}
   */
  public ContextMenuListener getContextMenuListener() {
    
    return null;
  }

  /**
   * Create the GUI component for the editor.
   * 
   * {@inheritDoc}
   */
  public DataMinerViewGUI getTestEditorGUI() {

    // Shared test-editor state is set up from the context before the panel is built.
    initSharedTestEditorState(getContext());
    return new ProfitPanel(this, getContext());
  }

  /**
   * {@inheritDoc}
   */
  public HelpInfo getHelpInfo() {

    return new HelpInfo("class_test_viewer_profit");
  }

  /**
   * {@inheritDoc}
   */
  public Object getCachedPropertyState() {
    
    // Builds the GUI on demand so the cast below has a panel to read from.
    if (_gui == null) {
      this.getGUI();
    }

    return ((ProfitPanel)_gui).getCachedPropertyState();
  }

  /**
   * Obtain the ProfitData element at the selected Profit tab.
   */
  protected Element[] getSelectionFromUI() {

    ProfitTabState.ProfitData d = getProfitData();

    // With no ProfitData chosen, the inherited selection is used instead.
    if (d == null) {

      return super.getSelectionFromUI();

    } else {

      return new Element[] { d };
    }
  }

  /**
   * Obtain the ProfitData represented by the tab UI.
   * 
   * @return ProfitData 
   */
  public ProfitTabState.ProfitData getProfitData() {

    return ((ProfitPanel)_gui).getProfitData();
  }

  /**
   * {@inheritDoc}
   */
  public synchronized Context getContext(EventObject paramEventObject) {

    if (_context != null) {

      Element[] selection = getSelection();

      if (selection.length > 0) {

        Node rn = _context.getNode();

        if (((rn instanceof TestResultNode || rn instanceof TestCompareNode)) && 
            (selection[0] instanceof ProfitTabState.ProfitData)) {

          // The ProfitData selection is replaced by the node itself, so context consumers see the
          // test node.
          _context.setSelection(new Element[] {rn });
        }
      }
      else {

        // An empty selection is copied into the context as is.
        _context.setSelection(selection);
      }

      _context.setEvent(paramEventObject);
    }

    return _context;
  }
}
