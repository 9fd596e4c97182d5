package oracle.dmt.dataminer.tviewer.performance;

import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.util.MenuSpec;

/**
 * This is the hookpoint to hook the Performance Editor into the
 * DockableContainer workspace.
 */
public class PerformanceEditorAddin extends AbstractTestEditorAddin
{
  /**
   * Constructor
   */
  public PerformanceEditorAddin()
  {
    // Registers this addin for the PERFORMANCE measure type.
    super(AbstractTestEditorAddin.MeasureType.PERFORMANCE);
  }

  /**
   * This method initializes this Object's MenuSpec, which specifies how this
   * View must be inserted into the menu system.
   */
  @Override
  public synchronized MenuSpec getMenuSpecification()
  {
    // Built lazily once and reused; the method is synchronized so concurrent first calls produce a
    // single MenuSpec.
    if (_mspec == null)
    {
      _mspec = new MenuSpec(TestViewerLrb.get("TEST_VIEWER_PERFORMANCE_METRICS_TAB"),
                            getIcon());
    }
    return _mspec;
  }

}
