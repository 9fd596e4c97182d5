/*
 * Shows one parsed SQL cursor from a trace as a single row of up to three cells: the cursor's SQL
 * text, a statistics summary table and, when waits are requested, a wait summary table or a
 * message label. The constructor builds everything through init. After that, setCursor swaps in
 * another cursor's data and setTimeFactor passes a time factor down to the tables.
 */
package oracle.dbtools.raptor.sqltrace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.ui.StatisticsSummaryTable;
import oracle.dbtools.raptor.sqltrace.ui.WaitSummaryTable;

public class SqlCursorPanel extends JPanel
{
  private JScrollPane sqlScrollArea = new JScrollPane();
  private GridBagLayout borderLayout1 = new GridBagLayout();
  private JTextArea sqlTextArea = new JTextArea();
  private Insets inset = new Insets(0,0,0,0);
  private SqlCursor _cursor;
  private boolean _withSql;
  private boolean _withWaits;

  /**
   * Time factor handed to the tables. It is still 0 when init builds them from the constructor, so
   * callers set the real value through setTimeFactor.
   */
  private long _factor = 0L;

  private StatisticsSummaryTable _summaryTable;
  private WaitSummaryTable _waitTable;

  public SqlCursorPanel(SqlCursor cursor)
  {
    this(cursor,true,true);
  }

  public SqlCursorPanel(SqlCursor cursor,boolean withSql,boolean withWaits)
  {
    _cursor = cursor;
    _withSql = withSql;
    _withWaits = withWaits;
    init();
  }

  public void init()
  {
    setLayout(borderLayout1);

    // Column 0 holds the wrapped SQL text. When it is left out, no component goes in column 0 and
    // the tables sit in columns 1 and 2.
    if (_withSql)
    {
      sqlScrollArea.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      sqlScrollArea.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      sqlScrollArea.getViewport().add(sqlTextArea, null);
      sqlScrollArea.setBorder(null);
      sqlTextArea.setLineWrap(true);
      sqlTextArea.setWrapStyleWord(true);
      sqlTextArea.setText(_cursor.getSQL());
      add(sqlScrollArea, new GridBagConstraints(0, 0, 1, 1,.5,.5 ,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, inset, 0, 0));
    }

    // The statistics table is built on every path, so _summaryTable is non-null after init, which
    // setCursor and setTimeFactor rely on.
    initSummaryTable();
    if (_withWaits)
      initWaitSummary();
  }

  /**
   * Points the panel at another cursor and refreshes the wait table only if init created one. The
   * SQL text area keeps the text set in init.
   */
  public void setCursor(SqlCursor cursor)
  {
    _cursor = cursor;
    if (_waitTable!=null)
      _waitTable.setWaits(cursor.getWaitSummary());

    _summaryTable.setCursor(cursor);
  }

  private void initWaitSummary()
  {
    // A cursor with an empty wait summary gets a localized label in column 2 instead of a table,
    // and _waitTable stays null.
    if (_cursor.getWaitSummary().size()>0)
    {
      _waitTable = new WaitSummaryTable(_cursor);
      _waitTable.setTimeFactor(_factor);
      JScrollPane pane = new JScrollPane(_waitTable);
      pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
      pane.setBackground(Color.LIGHT_GRAY);

      add(pane, new GridBagConstraints(2, 0, 1, 1,.5,.5 ,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, inset, 0, 0));
    }
    else
      add(new JLabel(Messages_Tuning.getString("SqlCursorPanel.0")), new GridBagConstraints(2, 0, 1, 1,.5,.5 ,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, inset, 0, 0));
  }

  public void initSummaryTable()
  {
    _summaryTable = new StatisticsSummaryTable(_cursor);
    _summaryTable.setTimeFactor(_factor);
    // The minimum size is copied to the scroll pane so the layout keeps the table at no less than
    // 425 by 95 pixels.
    _summaryTable.setMinimumSize(new Dimension(425,95));
    JScrollPane pane = new JScrollPane(_summaryTable);
    pane.setMinimumSize(_summaryTable.getMinimumSize());
    pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    pane.setBackground(Color.LIGHT_GRAY);
    add(pane, new GridBagConstraints(1, 0, 1, 1,.5,.5 ,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, inset, 0, 0));
  }

  /**
   * Only the statistics table is repainted here; the wait table just receives the new factor.
   */
  public void setTimeFactor(long factor)
  {
    _factor = factor;
    _summaryTable.setTimeFactor(factor);
    _summaryTable.repaint();
    if (_waitTable!=null)
      _waitTable.setTimeFactor(factor);
  }
}
