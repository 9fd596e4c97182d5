/*
 * Produces the inspector entry for a selected test result or test-compare node, based on which tab
 * editor is currently active. The constructor registers ROCDataInspectable for both node types.
 * getInspectable handles only the ROC, Lift and Profit editors that have a selected test result.
 * For those, it labels the editor's data element, stores it in the context under RESULT_DATA,
 * where ROCDataInspectable and ROCCostMatrixPropertyModel read it, wraps the tab state in a
 * ROCDataInspectable and narrows the selection back to the node. Performance and matrix tabs leave
 * the result null.
 */
package oracle.dmt.dataminer.tviewer.roc;

import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.tviewer.lift.LiftEditor;
import oracle.dmt.dataminer.tviewer.lift.LiftTabState;
import oracle.dmt.dataminer.tviewer.matrix.PMatrixEditor;
import oracle.dmt.dataminer.tviewer.performance.PerformanceEditor;
import oracle.dmt.dataminer.tviewer.profit.ProfitEditor;
import oracle.dmt.dataminer.tviewer.profit.ProfitTabState;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.Inspectable;
import oracle.ide.inspector.InspectableFactory;
import oracle.ide.inspector.InspectorFactory;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class ROCCostMatrixInspectorFactory implements InspectableFactory
{
  /**
   * Context property key under which the labelled result data is stored as a one-element Element
   * array.
   */
  public static final String _RESULT_DATA = "RESULT_DATA";

  public ROCCostMatrixInspectorFactory()
  {

    // Registration runs in the constructor, so it takes effect when this factory is instantiated.
    InspectorFactory.getInstance().registerInspectable( TestResultNode.class,
        ROCDataInspectable.class );
    InspectorFactory.getInstance().registerInspectable( TestCompareNode.class,
        ROCDataInspectable.class );

  }

  public Inspectable getInspectable( Context context )
  {
    Inspectable inspectable = null;
    // More than one selected item returns null; an empty selection still goes on to the node
    // check.
    if( context.getSelection().length > 1 )
      return inspectable;

    Node element = context.getNode();
    if( element instanceof TestResultNode || element instanceof TestCompareNode )
    {
      // The tab is chosen from the editor currently in focus, not from the node type.
      Editor editor = EditorManager.getEditorManager().getCurrentEditor();

      // roc tab
      if( editor instanceof ROCEditor )
      {
        ROCEditor rocEditor = (ROCEditor) editor;

        ROCTabPanelState rocTabPanelState =
            (ROCTabPanelState) rocEditor.getCachedPropertyState();

        // Without a selected test result there is nothing to label, so null is returned.
        if( rocTabPanelState.getSelectedTestResult() == null )
          return inspectable;

        ROCTabPanelState.ROCData rocData = rocEditor.getROCData();

        String targetName = rocTabPanelState.getSelectedTargetValue();
        String testResult = rocTabPanelState.getSelectedTestResult();

        // Target value and test result are joined by a colon; for example, target YES and result
        // T1 give the label YES:T1.
        rocData.setLabel( targetName + ":" + testResult );
        // Set before the inspectable is created, so the context handed to it already holds
        // RESULT_DATA.
        context.setProperty( _RESULT_DATA, ( new Element[] { rocData } ) );

        inspectable = new ROCDataInspectable( context, rocTabPanelState );
        inspectable.setContext( context );
        // The selection is reset to just the inspected node once the inspectable has its context.
        context.setSelection( new Element[] { element } );
      }

      // performance tab
      if( editor instanceof PerformanceEditor )
      {

      }
      // lift tab
      else if( editor instanceof LiftEditor )
      {
        LiftEditor liftEditor = (LiftEditor) editor;

        LiftTabState liftTabPanelState =
            (LiftTabState) liftEditor.getCachedPropertyState();

        if( liftTabPanelState.getSelectedTestResult() == null )
          return inspectable;

        LiftTabState.LiftData liftData = liftEditor.getLiftData();

        String targetName = liftTabPanelState.getSelectedTargetValue();
        String testResult = liftTabPanelState.getSelectedTestResult();

        liftData.setLabel( targetName + ":" + testResult );
        context.setProperty( _RESULT_DATA, ( new Element[] { liftData } ) );

        // Lift state goes through the same inspectable class, using its LiftTabState constructor.
        inspectable = new ROCDataInspectable( context, liftTabPanelState );
        inspectable.setContext( context );
        context.setSelection( new Element[] { element } );
      }

      // profit tab
      else if( editor instanceof ProfitEditor )
      {
        ProfitEditor profitEditor = (ProfitEditor) editor;

        ProfitTabState profitTabPanelState =
            (ProfitTabState) profitEditor.getCachedPropertyState();

        if( profitTabPanelState.getSelectedTestResult() == null )
          return inspectable;

        ProfitTabState.ProfitData profitData = profitEditor.getProfitData();

        String targetName = profitTabPanelState.getSelectedTargetValue();
        String testResult = profitTabPanelState.getSelectedTestResult();

        profitData.setLabel( targetName + ":" + testResult );
        context.setProperty( _RESULT_DATA, ( new Element[] { profitData } ) );

        // Profit state uses the ProfitTabState constructor of the same inspectable.
        inspectable = new ROCDataInspectable( context, profitTabPanelState );
        inspectable.setContext( context );
        context.setSelection( new Element[] { element } );
      }
      // matrix tab
      else if( editor instanceof PMatrixEditor )
      {

      }
    }

    // Still null if the editor is none of the handled tabs.
    return inspectable;

  }
}
