package oracle.dmt.dataminer.controls;

import javax.swing.table.TableModel;

import oracle.dmt.javatools.ui.table.table.GenericTable;

/**
 * The generic table as the data miner's panels show it: rows highlighted under the mouse and
 * cells' full text as tooltips.
 */
public class NiceTable2 extends GenericTable
{
  public NiceTable2()
  {
    super();
    init();
  }

  public NiceTable2(TableModel model)
  {
    super(model);
    init();
  }

  /**
   * Both constructors share this, so every table gets rollover highlighting and tooltips alike.
   */
  private void init()
  {
    setRolloverHighlightingEnabled(true);
    setShowToolTips(true);
  }
}
