/*
 * Tests the SQL trace support against the small.trc resource. It covers parsing of cursors,
 * statistics, recursion, elapsed times and wait lines, and opening the file through the IDE's
 * recognizer and editor manager. It also covers rendering a 20-level plan in a popup. The parsing
 * tests build a TraceFile and call shred before reading any result, and the editor test polls
 * tables that fill in the background.
 */
package oracle.dbtools.raptor.sqltrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.sqltrace.parser.EventWait;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.Stat;
import oracle.dbtools.raptor.sqltrace.parser.TraceFile;
import oracle.dbtools.raptor.sqltrace.ui.TracePopupProvider;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Recognizer;

import org.junit.Test;

public class SqlTraceTest
{
  private static File trace() throws Exception
  {
    // The resource sits beside this class on the classpath; File(URI) accepts only a file: URI, so
    // the resource must lie on disk rather than inside a jar.
    return new File(SqlTraceTest.class.getResource("small.trc").toURI());
  }

  @Test
  public void parsesCursorsStatisticsAndRecursion() throws Exception
  {
    TraceFile tf = new TraceFile(trace());
    tf.shred();
    // Two cursors in all: one top-level cursor, and one recursive cursor under it with hash 2222.
    assertEquals(2, tf.getCursors().size());
    SqlCursor top = tf.getNonRecursiveCursors().get(0);
    assertEquals("select count(*) from emp e", top.getSQL().trim());
    assertEquals(1, top.getRecursiveCursors().size());
    assertEquals("2222", top.getRecursiveCursors().get(0).getSqlHash());
    // The totals are compared exactly, with a delta of 0.
    assertEquals(600f, top.getTotalCPU(), 0f);
    assertEquals(3f, top.getTotalCount(), 0f);
    assertEquals(2f, top.getTotalDisk(), 0f);
    assertEquals(7, top.getTotalStats().getConsistantIO());
    assertEquals(3, top.getTotalStats().getLogicalIO());
    assertEquals(1, top.getStats().size());
    assertEquals("TABLE ACCESS FULL EMP", top.getStats().get(0).getStats().get(0).getOperation());
  }

  @Test
  public void addinOpensTraceInThreeEditors() throws Exception
  {
    // the program's start: main window and the registered addins
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    assertEquals(SqlTraceEditorNode.class, Recognizer.recognizeURL(trace().toURI().toURL()));
    final File file = trace();
    // A one-element array lets the lambda running on the event thread hand the opened editors
    // back.
    final List<Editor>[] editors = new List[1];
    SwingUtilities.invokeAndWait(() -> editors[0] = EditorManager.getEditorManager().openDefaultEditorInFrame(file));
    // beside the host's code editor, which shows any text file
    editors[0].removeIf(e -> e instanceof oracle.ide.ceditor.CodeEditor);
    // Three editors remain, in this order: cursor list, statistics, tree.
    assertEquals(3, editors[0].size());
    assertTrue(editors[0].get(0) instanceof SqlTraceListCursorsEditor);
    assertTrue(editors[0].get(1) instanceof SqlTraceListStatisticsEditor);
    assertTrue(editors[0].get(2) instanceof SqlTraceTreeEditor);
    JTable cursors = (JTable) editors[0].get(0).getGUI();
    // Waits up to 100 × 100 ms = 10 s for the cursor table to fill.
    for (int i = 0; i < 100 && cursors.getRowCount() == 0; i++)
      Thread.sleep(100);
    // the cursor list shows the recursive cursors at first
    assertEquals(1, cursors.getRowCount());
    assertTrue(cursors.getValueAt(0, 0).toString().startsWith("select obj#"));
    assertNotNull(editors[0].get(2).getGUI());
    // the statistics show each cursor's execution count as a count, the times in seconds
    JTable stats = find((java.awt.Container) editors[0].get(1).getGUI());
    for (int i = 0; i < 100 && stats.getRowCount() == 0; i++)
      Thread.sleep(100);
    final String[] shown = new String[1];
    // prepareRenderer runs on the event thread, and the label's text must equal the model value as
    // a string.
    SwingUtilities.invokeAndWait(() -> shown[0] = ((javax.swing.JLabel) stats.prepareRenderer(stats.getCellRenderer(0, 1), 0, 1)).getText());
    assertEquals(String.valueOf(stats.getValueAt(0, 1)), shown[0]);
  }

  @Test
  public void parsesElapsedTimesAndNamedWaitLines() throws Exception
  {
    TraceFile tf = new TraceFile(trace());
    tf.shred();
    SqlCursor top = tf.getNonRecursiveCursors().get(0);
    // the top cursor's one execute and one fetch took 250 and 350 microseconds
    assertEquals(0.00025f, top.getExecuteStats().getElapsed(), 1e-9f);
    assertEquals(0.00035f, top.getFetchStats().getElapsed(), 1e-9f);
    // a wait line with a field between obj# and tim
    EventWait wait = new EventWait("WAIT #32: nam='gc current block 2-way' ela= 609 file#=11 block#=53008 class#=1 obj#=537312 blocktype=1 tim=1143252281575908");
    assertEquals("block#", wait.getP2Name());
    assertEquals(53008, wait.getP2());
    // a wait line whose object number is -1
    wait = new EventWait("WAIT #0: nam='SQL*Net message from client' ela= 4500 driver id=675562835 #bytes=1 p3=0 obj#=-1 tim=1143252281575923");
    assertEquals("driver id", wait.getP1Name());
    assertEquals(675562835, wait.getP1());
    // a trace file that is not there gives no cursors
    TraceFile missing = new TraceFile(new File(trace().getParentFile(), "missing.trc"));
    missing.shred();
    assertEquals(0, missing.getCursors().size());
  }

  @Test
  public void popupShowsDeeplyNestedPlan() throws Exception
  {
    ArrayList<Stat> plan = new ArrayList<Stat>();
    Stat parent = null;
    // Builds a chain 20 deep: STEP1 is the only top-level entry, and each later Stat is the child
    // of the one before, with its pid pointing at it.
    for (int id = 1; id <= 20; id++)
    {
      Stat stat = new Stat("STAT #1 id=" + id + " cnt=1 pid=" + (id - 1) + " pos=1 obj=0 op='STEP" + id + " (cr=1 pr=0 pw=0 time=1 us)'");
      if (parent == null)
        plan.add(stat);
      else
        parent.addChild(stat);
      parent = stat;
    }
    // Only getComponentAt has to be supplied, and it returns null because getPopup is called
    // directly.
    TracePopupProvider popups = new TracePopupProvider()
    {
      public java.awt.Component getComponentAt(java.awt.Point location)
      {
        return null;
      }
    };
    // The popup is a JLabel whose text must reach the deepest step, STEP20.
    String text = ((javax.swing.JLabel) popups.getPopup(plan)).getText();
    assertTrue(text.contains("STEP20"));
  }

  /**
   * Depth-first search for the first JTable; a subtree that holds one is searched twice, once to
   * test it and once to return the table.
   */
  private static JTable find(java.awt.Container c)
  {
    for (java.awt.Component child : c.getComponents())
    {
      if (child instanceof JTable)
        return (JTable) child;
      if (child instanceof java.awt.Container && find((java.awt.Container) child) != null)
        return find((java.awt.Container) child);
    }
    return null;
  }
}
