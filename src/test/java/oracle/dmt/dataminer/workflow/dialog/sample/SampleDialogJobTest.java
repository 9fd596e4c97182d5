/*
 * Two tests of a sample node's settings dialog, both built on workflow(), which loads an EMP
 * source linked to a sample node stored with random sampling. The first opens the editor in a
 * frame and right-clicks the node's graphic. It runs the context menu's primary edit, sets the
 * dialog's spinner and presses OK. The second builds the settings panel directly, switches it to a
 * custom stratified distribution and confirms the custom dialog. Modal dialogs are opened with
 * invokeLater and polled for from the test thread, since waiting on the event thread would block
 * until they closed.
 */
package oracle.dmt.dataminer.workflow.dialog.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.sdm.IlvSDMEngine;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.WorkflowContextMenu;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.Icon;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SamplingSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.StratifiedType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;

import org.junit.Test;

/**
 * In a workflow's diagram, a right-click on a sample node offers its primary edit in the
 * editors' context menu; it opens the node's settings dialog, and the number of rows entered is
 * kept in the node's sampling settings when it closes with OK.
 */
public class SampleDialogJobTest
{
  @Test
  public void keepsEnteredSampleSize() throws Exception
  {
    Attributes columns = new Attributes();
    for (String name : new String[] { "EMPNO", "ENAME" })
    {
      AttributeType attribute = new AttributeType();
      attribute.setName(name);
      attribute.setDataType(name.equals("EMPNO") ? "NUMBER" : "VARCHAR2");
      columns.getAttribute().add(attribute);
    }
    // The node starts with 2000 rows stored, so a later 5000 can only come from the dialog.
    Context context = workflow(2000L, columns);
    WorkflowNode workflow = (WorkflowNode) context.getNode();
    IlvSDMEngine engine = workflow.getEngine();
    SampleNode node = (SampleNode) workflow.getWorkflowModel().findNodeByName("Sample");

    // the workflow's editor as the host shows it: its diagram opened for its context, its component
    WorkflowEditor editor = new WorkflowEditor();
    JFrame frame = new JFrame();
    SwingUtilities.invokeAndWait(() -> {
      editor.setContext(context);
      editor.getDiagram().setContext(editor.getContext());
      editor.getDiagram().open();
      frame.add(editor.getGUI());
      frame.setSize(800, 600);
      frame.setVisible(true);
    });
    IlvManagerView view = editor.getActiveManagerView();
    SwingUtilities.invokeAndWait(() -> {
      // The third button is pressed at the centre of the node's bounding box, in view coordinates,
      // with the popup-trigger flag set. For example, a box at x 280 with width 40 is pressed at x
      // 300.
      IlvRect r = engine.getGraphic(node, false).boundingBox(view.getTransformer());
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                                        (int) (r.x + r.width / 2), (int) (r.y + r.height / 2), 1, true, MouseEvent.BUTTON3));
    });
    // Once the press has been handled, the editors' shared context menu is expected to be showing.
    JPopupMenu menu = EditorManager.getEditorManager().getContextMenu().getGUI(false);
    assertTrue(menu.isShowing());
    // the menu's items are named, the host's paste too
    for (Component k : menu.getComponents())
      assertTrue(!(k instanceof JMenuItem) || ((JMenuItem) k).getText() != null);
    // Picks the item whose action is an IdeAction carrying the primary edit command id. Ids are
    // compared with ==, and if several items match, the last one wins.
    JMenuItem edit = null;
    for (Component k : menu.getComponents())
      if (k instanceof JMenuItem && ((JMenuItem) k).getAction() instanceof IdeAction
          && ((IdeAction) ((JMenuItem) k).getAction()).getCommandId() == WorkflowContextMenu.PRIMARY_EDIT_ACTION_ID)
        edit = (JMenuItem) k;
    // Copied into a final local so the lambda below can capture it.
    JMenuItem primaryEdit = edit;
    assertTrue(primaryEdit != null);
    // invokeLater is used because the click opens a modal dialog, and invokeAndWait would not
    // return until that dialog closed.
    SwingUtilities.invokeLater(() -> primaryEdit.doClick());
    JDialog dialog = null;
    // Polls every 50 ms, for at most 10 seconds, for any showing JDialog. If several are showing,
    // the last one in Window.getWindows() order is taken. The frame is a JFrame, so it never
    // matches.
    for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          dialog = (JDialog) w;
    JDialog shown = dialog;
    assertTrue(shown != null);
    SwingUtilities.invokeAndWait(() -> {
      // The first spinner found depth-first in the dialog is taken to be the row count.
      find(shown, JSpinner.class).setValue(5000);
      click(shown, "OK");
    });
    // Waits the same way, at most 10 seconds, for OK to close the dialog before reading the node's
    // data.
    for (long end = System.currentTimeMillis() + 10000; shown.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    // Rows are stored as a Long. The seed 12345 from workflow() must come through the edit
    // unchanged.
    assertEquals(Long.valueOf(5000), ((SampleNodeType) node.getData()).getSamplingSettings().getNumberOfRows());
    assertEquals(BigInteger.valueOf(12345), ((SampleNodeType) node.getData()).getSamplingSettings().getMethod().getRandom().getSeed());
  }

  /**
   * In the settings dialog of a sample node stored with random sampling, switching to stratified on a
   * column and choosing a custom distribution opens the custom dialog, and its counts are stored.
   */
  @Test
  public void keepsCustomDistributionAfterRandom() throws Exception
  {
    AttributeType job = new AttributeType();
    job.setName("JOB");
    job.setDataType("VARCHAR2");
    job.setStatus(AttributeStatus.VALID);
    Attributes columns = new Attributes();
    columns.getAttribute().add(job);
    Context context = workflow(6L, columns);
    SampleNode node = (SampleNode) ((WorkflowNode) context.getNode()).getWorkflowModel().findNodeByName("Sample");
    // Two JOB values with counts 4 and 2, matching the two distributions expected to be stored at
    // the end.
    node.getStatisticLookupMap().put("CLERK", 4);
    node.getStatisticLookupMap().put("MANAGER", 2);

    SettingsPanel[] panel = new SettingsPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new SettingsPanel(null, context, node);
      // Index 1 of the sample type combo is the stratified choice; JOB is the only column of the
      // source.
      combo(panel[0], "jSampleTypeComboBox").setSelectedIndex(1);
      combo(panel[0], "jColumnComboBox").setSelectedIndex(1);
    });
    // Choosing the custom distribution opens a modal dialog, so it is done with invokeLater. The
    // item is CUSTOM's human-readable label, the form the combo holds.
    SwingUtilities.invokeLater(() -> combo(panel[0], "jDistributionComboBox").setSelectedItem(
      ServerConstants.StratifiedTypeOption.toHuman(StratifiedType.CUSTOM.value())));
    JDialog shown = SecurityDialogTest.dialog(DialogsLrb.get("SAMPLE_CUSTOM_DIALOG"), null);
    assertTrue(shown != null);
    SwingUtilities.invokeAndWait(() -> click(shown, "OK"));
    for (long end = System.currentTimeMillis() + 10000; shown.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    // doWork writes the panel's choices into the node's data, so the stored method is read only
    // after it has run.
    SwingUtilities.invokeAndWait(() -> panel[0].doWork());
    SamplingSettingsType.Method.Stratified stored =
      ((SampleNodeType) node.getData()).getSamplingSettings().getMethod().getStratified();
    assertEquals(StratifiedType.CUSTOM, stored.getType());
    // One distribution for each JOB value counted in the lookup map.
    assertEquals(2, stored.getDistributions().getDistribution().size());
  }

  /**
   * A workflow of a data source EMP of those columns linked to a sample node stored with random
   * sampling (seed 12345) of that many rows, loaded into its navigator node's model and engine: the
   * context of that node.
   */
  private static Context workflow(long rows, Attributes columns) throws Exception
  {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    source.setStatus(NodeStatusType.READY);
    source.setAttributes(columns);
    SampleNodeType sample = new SampleNodeType();
    sample.setId("2");
    sample.setName("Sample");
    sample.setStatus(NodeStatusType.READY);
    SamplingSettingsType settings = new SamplingSettingsType();
    settings.setNumberOfRows(rows);
    settings.setMethod(new SamplingSettingsType.Method());
    settings.getMethod().setRandom(new SamplingSettingsType.Method.Random());
    settings.getMethod().getRandom().setSeed(BigInteger.valueOf(12345));
    sample.setSamplingSettings(settings);
    source.setIcon(icon(100, 100));
    sample.setIcon(icon(300, 100));
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getSample().add(sample);
    GeneralLinkType link = new GeneralLinkType();
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    WorkflowNode workflow = new WorkflowNode();
    workflow.setRepositoryData(new Workflow("WF", BigDecimal.ONE, BigDecimal.ONE));
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    Context context = new Context(workflow);
    // The engine is obtained before the load and handed its own model again after it.
    // keepsEnteredSampleSize then asks this engine for the sample node's graphic.
    IlvSDMEngine engine = workflow.getEngine();
    model.load(wfp, context);
    engine.setModel(engine.getModel());
    return context;
  }

  /**
   * Reads a private combo field of SettingsPanel by name; a reflection failure becomes an
   * AssertionError.
   */
  private static JComboBox combo(SettingsPanel panel, String name)
  {
    try
    {
      Field field = SettingsPanel.class.getDeclaredField(name);
      field.setAccessible(true);
      return (JComboBox) field.get(panel);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  /**
   * Gives a node its diagram position; the source at (100, 100) and the sample at (300, 100) sit
   * side by side.
   */
  private static Icon icon(int x, int y)
  {
    Icon icon = new Icon();
    icon.setXCOORD(BigInteger.valueOf(x));
    icon.setYCOORD(BigInteger.valueOf(y));
    return icon;
  }

  /**
   * Searches depth-first, in component order, for the first component of the given type and
   * returns null if there is none. A container holding a match is searched twice: once to test and
   * once to return.
   */
  private static <T> T find(Container c, Class<T> type)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        return type.cast(k);
      if (k instanceof Container && find((Container) k, type) != null)
        return find((Container) k, type);
    }
    return null;
  }

  /**
   * Clicks the first button, depth-first, whose text equals the given text exactly, and returns
   * whether any button was clicked.
   */
  private static boolean click(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
      {
        ((AbstractButton) k).doClick();
        return true;
      }
      if (k instanceof Container && click((Container) k, text))
        return true;
    }
    return false;
  }
}
