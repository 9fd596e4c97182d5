package oracle.dmt.dataminer.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.diagram.framework.toolbar.ToolbarPlugin;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.dmt.dataminer.ToolsMenuAddin;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataminerNavigatorManager;
import oracle.dmt.dataminer.navigator.DataminerNavigatorWindow;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.utils.UtilsLrb;
import oracle.dmt.dataminer.wizard.workflow.WorkflowLrb;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.AlgSettingsLrb;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.EditModelDetailsPanel;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsLrb;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.profile.ProfileGroupPIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.Icon;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.inspector.InspectorManager;
import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A workflow of the repository (a data source linked to a transform), opened from the data
 * miner navigator in its editor, a node dragged (the selected node enables Run) and renamed in the
 * property inspector its menu's Go to properties shows, saved with File > Save and closed with
 * File > Close, opens again for writing (its lock went with the editor's session) with its nodes,
 * the node's new place and name, and the link.
 */
public class WorkflowEditorJobTest
{
  /**
   * Every connection here uses this URL; the SQL run over it (SET SCHEMA, CREATE USER ... ADMIN)
   * is H2's.
   */
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:xe";

  /**
   * Set once in repository() and read by every test and by workflow(String), which walks its tree.
   */
  private static DataminerNavigatorWindow s_window;

  /** The repository installed, a project of three workflows (W and M: a data source linked to a transform; I: none), the data miner's navigator on its connection. */
  @BeforeClass
  public static void repository() throws Exception
  {
    // An in-memory database that DB_CLOSE_DELAY=-1 keeps for the whole JVM, so the IDE's own
    // connections see what setup creates.
    System.setProperty("backend.h2.database", "mem:dmwf;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Connection scott = DriverManager.getConnection(URL, "scott", "tiger");
    // The SYS admin user lets the install scripts run with the SYS password sys.
    scott.createStatement().execute("CREATE USER SYS PASSWORD 'sys' ADMIN");
    // the repository as the install makes it, its scripts run as SYS (in ODMRSYS's schema where the install does so)
    Statement sys = DriverManager.getConnection(URL, "sys", "sys").createStatement();
    // Each entry is either a script name, run in PUBLIC, or "SCHEMA name", run in that schema; see
    // install().
    for (String script : new String[] { "instodmrsys", "ODMRSYS instschema_g", "ODMRSYS instobjects",
                                        "ODMRSYS instpackages", "ODMRSYS instgrants", "usergrants" })
      install(sys, script);
    // Marks the repository status row as LOADED, as the install would.
    sys.execute("UPDATE ODMRSYS.ODMR$REPOSITORY_PROPERTIES SET PROPERTY_STR_VALUE = 'LOADED' WHERE PROPERTY_NAME = 'REPOSITORY_STATUS'");
    // PROJECT_CREATE returns the new project's id as a single-row result; the cursor stays on that
    // row, and its id is read for each workflow.
    ResultSet id = scott.createStatement().executeQuery("SELECT ODMR_PROJECT.PROJECT_CREATE('P', NULL)");
    id.next();
    for (String name : new String[] { "W", "I", "M" })
    {
      // WF_CREATE returns the new workflow's id as a row, and WF_SAVE then stores the workflow's
      // XML and name under that id.
      PreparedStatement create = scott.prepareStatement("CALL ODMR_WORKFLOW.WF_CREATE(?, ?, NULL, NULL)");
      create.setBigDecimal(1, id.getBigDecimal(1));
      create.setString(2, name);
      ResultSet wf = create.executeQuery();
      wf.next();
      PreparedStatement save = scott.prepareStatement("CALL ODMR_WORKFLOW.WF_SAVE(?, ?, NULL, ?, 'N')");
      save.setBigDecimal(1, wf.getBigDecimal(1));
      save.setString(2, workflow(!name.equals("I")));
      save.setString(3, name);
      save.execute();
    }

    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", URL);
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("dmconn", p);
    // The IDE is started only if no main window exists yet, since menu() needs the main window's
    // File menu.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    // Runs the Tools action on the event thread and returns after it, so the navigator instance
    // can be read afterwards.
    SwingUtilities.invokeAndWait(() ->
      IdeAction.find(ToolsMenuAddin.TOOLS_DATA_MINER_DISPLAY_UI).performAction(Context.newIdeContext()));
    // Adds the connection to the navigator's own registry directly, without the New Connection
    // dialog.
    Connections.getInstance().addConnection("IdeConnections%23dmconn");
    s_window = DataminerNavigatorManager.getNavigatorInstance();
  }

  @Test
  public void workflowClosedOpensAgainUnlocked() throws Exception
  {
    DataminerNavigatorWindow window = s_window;
    // Waits until the tree has loaded the connection, the project and then W.
    TNode workflow = workflow("W");

    // Its toolbar's buttons must not show text that starts with a command id; String.valueOf turns
    // a null text into "null", so buttons with no text pass.
    WorkflowEditor editor = open(window, workflow);
    // its toolbar's buttons show their icons, not their commands' ids
    assertNull(find((Container) editor.getGUI(), AbstractButton.class, b -> String.valueOf(b.getText()).startsWith("oracle.dataminer")));
    // the transform dragged 100 to the right in the diagram, then File > Save
    IlvManagerView view = editor.getActiveManagerView();
    // The node with metadata id "2" is the transform; its bounding box is mapped into view pixels
    // so that the mouse events hit its center.
    WorkflowModel first = ((WorkflowNode) editor.getContext().getNode()).getWorkflowModel();
    IlvRect r = SDMDiagramContextUtil.getSDMEngine(view).getGraphic(first.findNodeByMetadataId("2"), false).boundingBox(view.getTransformer());
    int x = (int) r.getCenterX(), y = (int) r.getCenterY();
    // Press, drag by 100 pixels to the right, and release, all in one event-thread task, with
    // button 1 held through each event.
    SwingUtilities.invokeAndWait(() -> {
      for (int[] e : new int[][] { { MouseEvent.MOUSE_PRESSED, 0 }, { MouseEvent.MOUSE_DRAGGED, 100 }, { MouseEvent.MOUSE_RELEASED, 100 } })
        view.dispatchEvent(new MouseEvent(view, e[0], 0, InputEvent.BUTTON1_DOWN_MASK, x + e[1], y, 1, false, MouseEvent.BUTTON1));
    });
    // the transform stays selected: Run is enabled, and its menu's Go to properties shows it, renamed there
    ToolbarPlugin toolbar = (ToolbarPlugin) editor.getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
    // The Run button is found by its tooltip; if it is missing, find returns null and isEnabled
    // throws.
    assertTrue(find(toolbar.getToolbar(), AbstractButton.class, b -> WorkflowEditorLrb.get("RUN_SELECTED").equals(b.getToolTipText())).isEnabled());
    // A right press with popupTrigger set, at the transform's new place 100 pixels to the right,
    // opens the editor's context menu.
    SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x + 100, y, 1, true, MouseEvent.BUTTON3)));
    JPopupMenu popup = EditorManager.getEditorManager().getContextMenu().getGUI(false);
    SwingUtilities.invokeAndWait(find(popup, JMenuItem.class, i -> WorkflowEditorLrb.get("GO_TO_PROPERTIES").equals(i.getText()))::doClick);
    // The inspector's first JTable, whose column 0 holds the labels and column 1 the values.
    JTable table = find(properties(), JTable.class, t -> true);
    SwingUtilities.invokeAndWait(() -> {
      // The name row is found by its localized label and edited through the table, as a user's
      // edit would be.
      for (int row = 0; row < table.getRowCount(); row++)
        if (PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME").equals(table.getValueAt(row, 0)))
          table.setValueAt("Normalize", row, 1);
    });
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    // Close must end the editor's session so that the lock on the workflow goes with it; reopening
    // checks this through isReadOnly.
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
    assertFalse(EditorManager.getEditorManager().getAllEditors().contains(editor));

    // The same tree node opened again gives a new editor, since the old one was closed.
    WorkflowNode node = (WorkflowNode) open(window, workflow).getContext().getNode();
    assertFalse(node.isReadOnly());
    WorkflowModel model = node.getWorkflowModel();
    // Exactly one link out of the source and one into the transform show that the saved link was
    // kept and not duplicated.
    assertEquals(1, model.findLinksFromNode(model.findNodeByMetadataId("1")).size());
    assertEquals(1, model.findLinksToNode(model.findNodeByMetadataId("2")).size());
    // The transform was saved at x 200; the check only asks for more than 200, since the 100
    // pixels of the drag pass through the view's transformer.
    assertTrue(((AbstractNode) model.findNodeByMetadataId("2")).getData().getIcon().getXCOORD().intValue() > 200);
    assertEquals("Normalize", ((AbstractNode) model.findNodeByMetadataId("2")).getData().getName());
  }

  /**
   * Each kind of node made in a workflow's diagram as its palette makes it, selected, shows in
   * the property inspector its custom panels and no row holding its name; the data source's cache
   * sampling changed in its panel and the transformation's bins typed in its profile settings panel
   * are kept after File > Save; a click on the background inspects the
   * workflow (its comment) and turns Run off.
   */
  @Test
  public void inspectorShowsEachNodesPanels() throws Exception
  {
    WorkflowEditor editor = open(s_window, workflow("I"));
    IlvManagerView view = editor.getActiveManagerView();
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(view);
    IlvSDMModel model = engine.getModel();
    // One-element arrays carry values out of the lambdas that run on the event thread.
    Object[] made = new Object[1];
    AbstractNode[] source = new AbstractNode[1];
    AbstractNode[] transform = new AbstractNode[1];
    // Nodes are placed 60 apart from x 80 (80, 140, up to 860 for the 14th kind), all at y 300, so
    // none covers another or the corner clicked later.
    float x = 20;
    for (String kind : new String[] { "DataSourceNode", "SampleNode", "TransformationNode", "AggregationNode", "JoinNode",
                                      "RowFilterNode", "ColumnFilterNode", "FilterDetailsDataNode", "DataProfileNode",
                                      "CreateTableNode", "UpdateTableNode", "BuildTextNode", "ApplyTextNode", "BuildTextNodeRef" })
    {
      // at is a copy fixed for the lambda, since x itself keeps changing.
      float at = x += 60;
      SwingUtilities.invokeAndWait(() -> {
        // Each node is made by its palette kind name, placed, added, selected alone, and then the
        // inspector is shown for the selection.
        made[0] = model.createNode(kind);
        model.setObjectProperty(made[0], "x", at);
        model.setObjectProperty(made[0], "y", 300f);
        model.addObject(made[0], null, null);
        engine.deselectAllObjects();
        engine.setSelected(made[0], true);
        InspectorManager.getInspectorManager().showLastView(null);
      });
      // The name is read after invokeAndWait has returned, so the node exists and holds its
      // default name.
      String name = ((AbstractNode) made[0]).getData().getName();
      JDialog inspector = properties();
      JTable table = find(inspector, JTable.class, t -> true);
      // A row whose value is the node's name must be the name row itself; the message names the
      // kind and the row's label.
      for (int row = 0; row < table.getRowCount(); row++)
        assertTrue(kind + ": " + table.getValueAt(row, 0), !name.equals(table.getValueAt(row, 1)) || PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME").equals(table.getValueAt(row, 0)));
      // Any component with a TitledBorder counts as one of the node's custom panels.
      assertTrue(kind, find(inspector, JComponent.class, c -> c.getBorder() instanceof TitledBorder) != null);
      // The data source and the transformation are kept for the edits made below.
      if (kind.equals("DataSourceNode"))
        source[0] = (AbstractNode) made[0];
      if (kind.equals("TransformationNode"))
        transform[0] = (AbstractNode) made[0];
    }
    // the transformation's numerical, categorical and date bins typed in its profile settings panel as a user types them: the
    // field clicked (focused), its text replaced by the number, Enter, then Tab
    SwingUtilities.invokeAndWait(() -> {
      engine.deselectAllObjects();
      engine.setSelected(transform[0], true);
      InspectorManager.getInspectorManager().showLastView(null);
    });
    // Flushes the events the inspector's update posted before the fields are looked up.
    SwingUtilities.invokeAndWait(() -> { });
    // Robot sends real key events through the platform, so the field must own the keyboard focus
    // and a display is needed.
    Robot robot = new Robot();
    for (String[] bin : new String[][] { { "NUM", "5" }, { "CAT", "7" }, { "DATE", "9" } })
    {
      // Each bin field is found by its tooltip, whose key is built from NUM, CAT or DATE, for
      // example PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS_TOOLTIP.
      JTextField field = find(properties(), JTextField.class, f -> ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_SETTINGS_GROUP_" + bin[0] + "_BINS_TOOLTIP").equals(f.getToolTipText()));
      SwingUtilities.invokeAndWait(field::requestFocus);
      // The loop has an empty body and waits up to 5 seconds for the focus to arrive.
      for (long end = System.currentTimeMillis() + 5000; !field.isFocusOwner() && System.currentTimeMillis() < end; Thread.sleep(50));
      // All of the field's text is selected, so that the typed digit replaces it.
      SwingUtilities.invokeAndWait(field::selectAll);
      // The digit keys VK_0 to VK_9 are consecutive, so VK_0 + 5 is VK_5; Enter commits the value
      // and Tab moves the focus on.
      for (int key : new int[] { KeyEvent.VK_0 + Integer.parseInt(bin[1]), KeyEvent.VK_ENTER, KeyEvent.VK_TAB })
      {
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.waitForIdle();
      }
      // It waits until Tab has taken the focus away before the next field is handled.
      for (long end = System.currentTimeMillis() + 5000; field.isFocusOwner() && System.currentTimeMillis() < end; Thread.sleep(50));
      SwingUtilities.invokeAndWait(() -> { });
    }
    // the data source's cache sampling on, in its cache panel
    SwingUtilities.invokeAndWait(() -> {
      engine.deselectAllObjects();
      engine.setSelected(source[0], true);
      InspectorManager.getInspectorManager().showLastView(null);
    });
    // The cache checkbox is found by its label and clicked on the event thread; the assertion
    // after it reads the node's data at once.
    SwingUtilities.invokeAndWait(find(properties(), JCheckBox.class, b -> PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_GENERATE_CACHE").equals(b.getText()))::doClick);
    assertTrue(source[0].getData().getCacheSettings().isGenerateCache());
    // a click on the background: Run is off, and the inspector shows the workflow, whose comment is changed there
    SwingUtilities.invokeAndWait(() -> {
      // A press and release at (5, 5), where no node lies, since every node above sits at y 300
      // from x 80.
      for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
        view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    });
    SwingUtilities.invokeAndWait(() -> { });
    ToolbarPlugin toolbar = (ToolbarPlugin) editor.getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
    // With only the background selected, Run must be off.
    assertFalse(find(toolbar.getToolbar(), AbstractButton.class, b -> WorkflowEditorLrb.get("RUN_SELECTED").equals(b.getToolTipText())).isEnabled());
    // The workflow's own properties hold a single editable row, its comment, which is changed to
    // Scores and kept by the Save below.
    JTable table = find(properties(), JTable.class, t -> true);
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(1, table.getRowCount());
      assertEquals(PropertyLrb.get("PI_WORKFLOW_COMMENT"), table.getValueAt(0, 0));
      assertTrue(table.isCellEditable(0, 1));
      table.setValueAt("Scores", 0, 1);
    });
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);

    editor = open(s_window, workflow("I"));
    WorkflowModel saved = ((WorkflowNode) editor.getContext().getNode()).getWorkflowModel();
    assertTrue(((AbstractNode) saved.findNodeByMetadataId(source[0].getData().getId())).getData().getCacheSettings().isGenerateCache());
    assertEquals("Scores", saved.getDocumentObject().getComment());
    DataProfileSettingsType kept = ((TransformationNodeType) ((AbstractNode) saved.findNodeByMetadataId(transform[0].getData().getId())).getData()).getDataProfileSettings();
    // The three counts are joined into one string so that a single assertion shows all of them.
    assertEquals("5 7 9", kept.getNumericalBins() + " " + kept.getCategoricalBins() + " " + kept.getDateBins());
    SwingUtilities.invokeAndWait(menu("Close")::doClick);

    // the model nodes made from the palette in M (build nodes linked from its data source, apply, test and model details from the
    // classification build, a model node) show their panels; a classification build's target chosen in its panel is kept
    TNode workflow = workflow("M");
    // M holds the data source with metadata id "1", the one the new nodes link from.
    editor = open(s_window, workflow);
    IlvSDMEngine modelsEngine = SDMDiagramContextUtil.getSDMEngine(editor.getActiveManagerView());
    IlvSDMModel models = modelsEngine.getModel();
    Object data = ((WorkflowNode) editor.getContext().getNode()).getWorkflowModel().findNodeByMetadataId("1");
    String[] kinds = { "ClassificationBuildNode", "RegressionBuildNode", "ClusteringBuildNode", "AnomalyDetectionBuildNode",
                       "AssociationBuildNode", "FeatureExtractionBuildNode", "ApplyNode", "TestNode", "ModelDetailsDataNode", "ModelNode" };
    // The number of panels expected for each kind, in the same order as kinds.
    int[] panels = { 3, 3, 2, 2, 2, 2, 3, 2, 3, 1 };
    Object[] built = new Object[kinds.length];
    for (int k = 0; k < kinds.length; k++)
    {
      // kind is a copy of k fixed for the lambda.
      int kind = k;
      SwingUtilities.invokeAndWait(() -> {
        built[kind] = models.createNode(kinds[kind]);
        models.addObject(built[kind], null, null);
        // All of a node's links are added inside one transaction of the command processor.
        CommandProcessor.getInstance().beginTrans(null);
        // Kinds 0 to 5, the builds, link from the data source; 6 and 7, apply and test, from the
        // classification build and the data source; 8, model details, from the classification
        // build only; 9, the model node, has no links.
        for (Object from : kind < 6 ? new Object[] { data } : kind < 8 ? new Object[] { built[0], data } : kind < 9 ? new Object[] { built[0] } : new Object[0])
        {
          Object link = models.createLink("GeneralLink");
          models.setFrom(link, from);
          models.setTo(link, built[kind]);
          models.addObject(link, null, null);
        }
        CommandProcessor.getInstance().endTrans();
        modelsEngine.deselectAllObjects();
        modelsEngine.setSelected(built[kind], true);
        InspectorManager.getInspectorManager().showLastView(null);
      });
      SwingUtilities.invokeAndWait(() -> { });
      JDialog inspector = properties();
      // the name and comment rows, then the node's panels
      assertEquals(kinds[k], 2, find(inspector, JTable.class, t -> true).getRowCount());
      // The parent of the first titled panel is taken as the container that holds all of the
      // node's panels.
      Container shown = find(inspector, JComponent.class, c -> c.getBorder() instanceof TitledBorder).getParent();
      assertEquals(kinds[k], panels[k], shown.getComponentCount());
      if (k == 0)
      {
        // The target combo is the one whose first item is the start prompt; its last item is
        // chosen, which the assertion below expects to be SAL.
        JComboBox<?> target = find(shown, JComboBox.class, c -> PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_START_VALUE").equals(c.getItemAt(0)));
        SwingUtilities.invokeAndWait(() -> {
          // The popup is opened and closed around the choice, as a user's pick would do.
          target.showPopup();
          target.setSelectedIndex(target.getItemCount() - 1);
          target.hidePopup();
        });
      }
    }
    // The build's name is kept, because on reopening the node is found by name.
    String build = ((AbstractNode) built[0]).getData().getName();
    assertEquals("SAL", ((ClassificationBuildNodeType) ((AbstractNode) built[0]).getData()).getTargetAttribute().getName());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
    WorkflowModel nodes = ((WorkflowNode) open(s_window, workflow).getContext().getNode()).getWorkflowModel();
    // The target chosen in the panel must survive Save and a fresh open.
    assertEquals("SAL", ((ClassificationBuildNodeType) ((AbstractNode) nodes.findNodeByName(build)).getData()).getTargetAttribute().getName());
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * A model of a model node's models panel, found with its search field and removed there
   * (Yes in the confirmation), is the only model the node loses; its other model and its target stay.
   */
  @Test
  public void modelRemovedFromFilteredListKeepsTheOthers() throws Exception
  {
    // The new model node is added without a position and without links.
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(open(s_window, workflow("M")).getActiveManagerView());
    AbstractNode[] made = new AbstractNode[1];
    SwingUtilities.invokeAndWait(() -> {
      made[0] = (AbstractNode) engine.getModel().createNode("ModelNode");
      engine.getModel().addObject(made[0], null, null);
    });
    // Its data is filled in directly: a classification target SAL of type NUMBER and two valid
    // decision tree models, CLAS_A and CLAS_B, in that order.
    ModelNodeType data = (ModelNodeType) made[0].getData();
    data.setMiningFunction(MiningFunctionType.CLASSIFICATION);
    data.setTargetAttribute(new AttributeType());
    data.getTargetAttribute().setName("SAL");
    data.getTargetAttribute().setDataType("NUMBER");
    data.setModels(new ModelNodeType.Models());
    for (String name : new String[] { "CLAS_A", "CLAS_B" })
    {
      ModelNodeType.Models.Model model = new ModelNodeType.Models.Model();
      model.setName(name);
      model.setSchema("SCOTT");
      model.setMiningFunction(MiningFunctionType.CLASSIFICATION);
      model.setMiningAlgorithm(MiningAlgorithmType.DECISION_TREE);
      model.setStatus(RefModelStatusType.VALID);
      data.getModels().getModel().add(model);
    }
    SwingUtilities.invokeAndWait(() -> {
      engine.deselectAllObjects();
      engine.setSelected(made[0], true);
      InspectorManager.getInspectorManager().showLastView(null);
    });
    SwingUtilities.invokeAndWait(() -> { });
    JDialog inspector = properties();
    SwingUtilities.invokeAndWait(() -> {
      // The search filters the models table to CLAS_A, so row 0 of the view is CLAS_A, not the
      // first model of the list.
      find(inspector, SearchField.class, f -> true).setText("CLAS_A");
      find(inspector, GenericTable.class, t -> true).setRowSelectionInterval(0, 0);
    });
    // invokeLater, because the confirmation it opens is modal.
    SwingUtilities.invokeLater(find(inspector, AbstractButton.class, b -> PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL").equals(b.getToolTipText()))::doClick);
    // The confirmation is found by its title and answered with the look and feel's Yes text.
    JDialog shown = SecurityDialogTest.dialog(PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL_WARNING_TITLE"), null);
    SecurityDialogTest.ok(shown, UIManager.getString("OptionPane.yesButtonText"));
    SwingUtilities.invokeAndWait(() -> { });
    ModelNodeType kept = (ModelNodeType) made[0].getData();
    // One model left, and that model being CLAS_B, shows that the filtered row was mapped back to
    // the right model.
    assertEquals(1, kept.getModels().getModel().size());
    assertEquals("CLAS_B", kept.getModels().getModel().get(0).getName());
    assertEquals("SAL", kept.getTargetAttribute().getName());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * A model details node's model selections panel opened with no saved output, as its
   * constructor allows, is set up: classification's algorithms offered, all of them chosen, no
   * model selected, and no error shown.
   */
  @Test
  public void modelSelectionsOpenWithNoSavedOutput() throws Exception
  {
    // The model details node is made without links, so it has no saved output.
    WorkflowEditor editor = open(s_window, workflow("M"));
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(editor.getActiveManagerView());
    Object[] made = new Object[2];
    SwingUtilities.invokeAndWait(() -> {
      made[0] = engine.getModel().createNode("ModelDetailsDataNode");
      engine.getModel().addObject(made[0], null, null);
    });
    // The panel is built on the event thread with invokeLater, because a modal error shown while
    // it is built would block invokeAndWait; any Throwable is kept so that the test thread can
    // report it.
    SwingUtilities.invokeLater(() -> {
      try
      {
        made[1] = new EditModelDetailsPanel(null, editor.getContext(), (ModelDetailsDataNode) made[0], null);
      }
      catch (Throwable t)
      {
        made[1] = t;
      }
    });
    String error = null;
    // Until the constructor has finished, an error dialog with the details' error title is
    // recorded and disposed, so that it cannot block the event thread.
    for (long end = System.currentTimeMillis() + 10000; made[1] == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ModelDetailsLrb.get("ERROR_TITLE").equals(((JDialog) w).getTitle()))
        {
          error = ((JDialog) w).getTitle();
          SwingUtilities.invokeAndWait(((JDialog) w)::dispose);
        }
    assertNull(error);
    assertTrue(String.valueOf(made[1]), made[1] instanceof EditModelDetailsPanel);
    // The panel's first combo is taken as the algorithm choice, which must offer all algorithms
    // and stay enabled.
    JComboBox<?> algorithms = find((EditModelDetailsPanel) made[1], JComboBox.class, c -> true);
    assertEquals(MiningAlgorithmOptions.ALL, algorithms.getSelectedItem());
    assertTrue(algorithms.isEnabled());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * A classification build's model renamed in its Advanced Settings (the build's context menu) and
   * the dialog closed with OK: a model details node that lists the build's models by hand lists it
   * by its new name.
   */
  @Test
  public void modelRenamedInAdvancedSettingsKeptInModelDetails() throws Exception
  {
    WorkflowEditor editor = open(s_window, workflow("M"));
    // Adds a classification build linked from M's data source and a model details node linked from
    // the build.
    AbstractNode[] made = buildAndDetails(editor);
    ModelDetailsOutputType details = ((ModelDetailsDataNodeType) made[1].getData()).getModelDetailsOutput();
    // AutoSpec NO makes the details node keep its own list of models.
    details.setAutoSpec(AutoSpecType.NO);
    // The model's id is kept, because the model is looked up by id once its name has changed.
    String id = details.getModels().getModel().get(0).getModelId();
    JDialog dialog = advancedSettings(editor, made[0]);
    JTable models = find(dialog, JTable.class, t -> true);
    SwingUtilities.invokeAndWait(() -> {
      // The row whose name is that model's current name gets the new name in column 0.
      for (int row = 0; row < models.getRowCount(); row++)
        if (MetaDataHelper.findModelById((BuildNodeType) made[0].getData(), id).getName().equals(models.getValueAt(row, 0)))
          models.setValueAt("RENAMED_MODEL", row, 0);
    });
    // OK closes Advanced Settings, which must pass the new name on to the build and to the details
    // list.
    SecurityDialogTest.ok(dialog, "OK");
    assertEquals("RENAMED_MODEL", MetaDataHelper.findModelById((BuildNodeType) made[0].getData(), id).getName());
    assertEquals("RENAMED_MODEL", ((ModelDetailsDataNodeType) made[1].getData()).getModelDetailsOutput().getModels().getModel().get(0).getName());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * A classification build's model renamed in its Advanced Settings and then removed there (Yes
   * in the confirmation) is gone from the build after OK; its other models stay.
   */
  @Test
  public void modelRenamedThenRemovedInAdvancedSettingsIsGone() throws Exception
  {
    WorkflowEditor editor = open(s_window, workflow("M"));
    AbstractNode build = buildAndDetails(editor)[0];
    // The build's model count and the id of its first model, read before the dialog opens.
    int count = MetaDataHelper.getModelsCollection((BuildNodeType) build.getData()).size();
    String id = MetaDataHelper.getModelsCollection((BuildNodeType) build.getData()).get(0).getId();
    JDialog dialog = advancedSettings(editor, build);
    JTable models = find(dialog, JTable.class, t -> true);
    SwingUtilities.invokeAndWait(() -> {
      for (int row = 0; row < models.getRowCount(); row++)
        if (MetaDataHelper.findModelById((BuildNodeType) build.getData(), id).getName().equals(models.getValueAt(row, 0)))
        {
          // The renamed row is selected too, so that the delete button removes that model.
          models.setValueAt("REMOVED_MODEL", row, 0);
          models.setRowSelectionInterval(row, row);
        }
    });
    // invokeLater, because the removal's confirmation is modal.
    SwingUtilities.invokeLater(find(dialog, AbstractButton.class, b -> BuildEditorLrb.get("MODELS_DELETE_TOOLTIP").equals(b.getToolTipText()))::doClick);
    SecurityDialogTest.ok(SecurityDialogTest.dialog(BuildEditorLrb.get("REMOVE_MODELS_TITLE"), null), UIManager.getString("OptionPane.yesButtonText"));
    // Closes the settings errors until the table has fewer rows than the build had models and a
    // second has passed with no error.
    closeModelSettingsErrors(() -> models.getRowCount() < count);
    SecurityDialogTest.ok(dialog, "OK");
    // The model is gone by id, and exactly one model fewer remains.
    assertNull(MetaDataHelper.findModelById((BuildNodeType) build.getData(), id));
    assertEquals(count - 1, MetaDataHelper.getModelsCollection((BuildNodeType) build.getData()).size());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * In a data source's attributes panel filtered to JOB, an alias naming the hidden SAL column
   * is refused with the duplicate name message, and JOB keeps no alias.
   */
  @Test
  public void aliasOfAHiddenColumnsNameRefused() throws Exception
  {
    WorkflowEditor editor = open(s_window, workflow("M"));
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(editor.getActiveManagerView());
    AbstractNode[] source = new AbstractNode[1];
    SwingUtilities.invokeAndWait(() -> {
      source[0] = (AbstractNode) engine.getModel().createNode("DataSourceNode");
      engine.getModel().addObject(source[0], null, null);
    });
    DataSourceNodeType data = (DataSourceNodeType) source[0].getData();
    // The columns JOB and SAL, in that order.
    data.setAttributes(jobAndSal());
    SwingUtilities.invokeAndWait(() -> {
      engine.deselectAllObjects();
      engine.setSelected(source[0], true);
      InspectorManager.getInspectorManager().showLastView(null);
    });
    SwingUtilities.invokeAndWait(() -> { });
    JDialog inspector = properties();
    GenericTable attributes = find(inspector, GenericTable.class, t -> true);
    // The filter leaves JOB as the only row shown.
    SwingUtilities.invokeAndWait(() -> find(inspector, SearchField.class, f -> true).setText("JOB"));
    // Row 0, column 1 of the table's model is set to SAL; invokeLater is used because the
    // refusal's dialog is modal.
    SwingUtilities.invokeLater(() -> attributes.getModel().setValueAt("SAL", 0, 1));
    JDialog error = SecurityDialogTest.dialog(UtilsLrb.get("NAME_ERROR_TITLE"), null);
    assertTrue(error != null);
    // The error dialog's first button closes it.
    SwingUtilities.invokeAndWait(find(error, AbstractButton.class, b -> true)::doClick);
    SwingUtilities.invokeAndWait(() -> { });
    // The refused alias must leave JOB with no alias at all.
    assertNull(((DataSourceNodeType) source[0].getData()).getAttributes().getAttribute().get(0).getAlias());
    SwingUtilities.invokeAndWait(menu("Save")::doClick);
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
  }

  /**
   * New Workflow... on a workflow's context menu in the navigator offers a name no workflow of
   * that workflow's project (the parent of its dm: URL) has, and makes the new workflow there.
   */
  @Test
  public void newWorkflowBesideAWorkflow() throws Exception
  {
    // M is selected so that the context menu is a workflow's menu.
    s_window.getTreeExplorer().setSelected(workflow("M"));
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      s_window.getManager().getContextMenu().prepareShow(s_window.getContext());
      // The item is matched by the command id registered as dataminer.NewWorkflow, not by its
      // label.
      item[0] = find(s_window.getManager().getContextMenu().getGUI(false), JMenuItem.class, i -> i.getAction() instanceof IdeAction
                     && ((IdeAction) i.getAction()).getCommandId() == Ide.findOrCreateCmdID("dataminer.NewWorkflow"));
    });
    // invokeLater, because the creation dialog is modal.
    SwingUtilities.invokeLater(item[0]::doClick);
    JDialog dialog = null;
    // It polls for the dialog by its localized title for up to 10 seconds; the lookup below fails
    // if it never came.
    for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && WorkflowLrb.get(WorkflowLrb.CREATE_WORKFLOW_DIALOG_TITLE).equals(((JDialog) w).getTitle()))
          dialog = (JDialog) w;
    // An effectively final copy for the lambda that clicks OK.
    JDialog created = dialog;
    String name = find(created, JTextField.class, f -> true).getText();
    assertEquals(WorkflowLrb.get(WorkflowLrb.DEFAULT_NAME), name);
    SwingUtilities.invokeLater(find(created, AbstractButton.class, b -> "OK".equals(b.getText()))::doClick);
    // Waits until the new workflow shows in the project's node in the tree.
    TNode made = workflow(name);
    assertEquals(name, made.getData().getShortLabel());
    // it opens in its editor: closed again, the other tests find their own
    WorkflowEditor editor = null;
    // The editor that opens for the new workflow is found by its node being the tree node's data.
    for (long end = System.currentTimeMillis() + 10000; editor == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof WorkflowEditor && e.getContext().getNode() == made.getData())
          editor = (WorkflowEditor) e;
    // The editor is closed so that later open() calls do not return it.
    SwingUtilities.invokeAndWait(menu("Close")::doClick);
    assertFalse(EditorManager.getEditorManager().getAllEditors().contains(editor));
  }

  /**
   * The workflow palette's pages asked for before it was set up for any workflow, and after it
   * was set up for a context that is not a workflow: no page and no item, not a failure.
   */
  @Test
  public void palettePagesEmptyWithoutAWorkflow() throws Exception
  {
    // A palette never set up for a workflow, then set up with an empty Context, must give no pages
    // and no item rather than failing.
    WorkflowPalettePages pages = new WorkflowPalettePages();
    assertTrue(pages.getPages().isEmpty());
    pages.initialize(new Context());
    assertTrue(pages.getPages().isEmpty());
    assertNull(pages.getItem(WorkflowPalettePageProvider.class.getName(), "source"));
  }

  /** A classification build linked from the workflow's data source, and a model details node linked from the build. */
  private static AbstractNode[] buildAndDetails(WorkflowEditor editor) throws Exception
  {
    // The data source of the open workflow, metadata id "1", is the first link's source.
    IlvSDMModel model = SDMDiagramContextUtil.getSDMEngine(editor.getActiveManagerView()).getModel();
    Object data = ((WorkflowNode) editor.getContext().getNode()).getWorkflowModel().findNodeByMetadataId("1");
    AbstractNode[] made = new AbstractNode[2];
    SwingUtilities.invokeAndWait(() -> {
      // k 0 makes the build at x 400, linked from the data source; k 1 makes the details node at x
      // 600, linked from the build; each link is added in its own transaction.
      for (int k = 0; k < 2; k++)
      {
        made[k] = (AbstractNode) model.createNode(k == 0 ? "ClassificationBuildNode" : "ModelDetailsDataNode");
        model.setObjectProperty(made[k], "x", 400f + 200 * k);
        model.setObjectProperty(made[k], "y", 300f);
        model.addObject(made[k], null, null);
        CommandProcessor.getInstance().beginTrans(null);
        Object link = model.createLink("GeneralLink");
        model.setFrom(link, k == 0 ? data : made[0]);
        model.setTo(link, made[k]);
        model.addObject(link, null, null);
        CommandProcessor.getInstance().endTrans();
      }
    });
    return made;
  }

  /** The build's Advanced Settings... from its context menu in the diagram: the dialog shown. */
  private static JDialog advancedSettings(WorkflowEditor editor, AbstractNode build) throws Exception
  {
    // The build is selected alone and right-pressed at its center with popupTrigger set, so that
    // its context menu is built for it.
    IlvManagerView view = editor.getActiveManagerView();
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(view);
    SwingUtilities.invokeAndWait(() -> {
      engine.deselectAllObjects();
      engine.setSelected(build, true);
      IlvRect r = engine.getGraphic(build, false).boundingBox(view.getTransformer());
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                                        (int) r.getCenterX(), (int) r.getCenterY(), 1, true, MouseEvent.BUTTON3));
    });
    JPopupMenu popup = EditorManager.getEditorManager().getContextMenu().getGUI(false);
    // The item is found by the secondary edit command id and clicked with invokeLater, because the
    // dialog it opens is modal.
    SwingUtilities.invokeLater(find(popup, JMenuItem.class, i -> i.getAction() instanceof IdeAction
                                    && ((IdeAction) i.getAction()).getCommandId() == WorkflowContextMenu.SECONDARY_EDIT_ACTION_ID)::doClick);
    // The resource key is used as spelled.
    JDialog dialog = SecurityDialogTest.dialog(BuildEditorLrb.get("ADVANCED_SETTITNGS_TITLE"), null);
    // With a condition that is already true, it only waits for one second with no error.
    closeModelSettingsErrors(() -> true);
    return dialog;
  }

  /**
   * Closes the errors a selected model's settings end at (the stand-in server has no mining model
   * views) until the test holds and none came for a second.
   */
  private static void closeModelSettingsErrors(BooleanSupplier done) throws Exception
  {
    // quiet is pushed one second ahead after each error, and end stays 11 seconds after the start;
    // for example, errors at 0.3 and 0.8 seconds end the wait at about 1.8 seconds once done
    // holds.
    long quiet = System.currentTimeMillis() + 1000;
    for (long end = quiet + 10000; (!done.getAsBoolean() || System.currentTimeMillis() < quiet) && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && AlgSettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE").equals(((JDialog) w).getTitle()))
        {
          // Each such error is closed with its OK button, and quiet starts again.
          SecurityDialogTest.ok((JDialog) w, "OK", false);
          quiet = System.currentTimeMillis() + 1000;
        }
  }

  /** The property inspector's window. */
  static JDialog properties()
  {
    // No waiting here: callers flush the event queue first, and an AssertionError comes at once if
    // no window titled Properties is showing.
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && "Properties".equals(((JDialog) w).getTitle()))
        return (JDialog) w;
    throw new AssertionError("no Properties");
  }

  /** The first component of the type under the container that the test accepts. */
  static <T> T find(Container c, Class<T> type, Predicate<T> test)
  {
    // Depth-first in component order; the test is only asked of components of the type, and null
    // comes back when none passes.
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k) && test.test(type.cast(k)))
        return type.cast(k);
      T found = k instanceof Container ? find((Container) k, type, test) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * Only the File menu's direct items are searched, by their exact text, for example Save or
   * Close.
   */
  static JMenuItem menu(String text)
  {
    for (Component c : Ide.getMainWindow().getFileMenu().getMenuComponents())
      if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
        return (JMenuItem) c;
    throw new AssertionError("no File > " + text);
  }

  /** Runs one of the repository's stand-in install scripts ("SCHEMA NAME" runs it in that schema). */
  private static void install(Statement sys, String script) throws Exception
  {
    // "ODMRSYS instobjects" gives schema ODMRSYS and file instobjects.sql; a single word such as
    // usergrants runs in PUBLIC.
    String[] s = script.split(" ");
    sys.execute("SET SCHEMA " + (s.length > 1 ? s[0] : "PUBLIC"));
    String text = new String(Files.readAllBytes(Paths.get("stubs/dataminer/scripts", s[s.length - 1] + ".sql")));
    // Lines starting with -- or PROMPT are blanked out, the rest is split at each semicolon, blank
    // pieces are skipped, and &1 becomes SCOTT.
    for (String sql : text.replaceAll("(?m)^(--|PROMPT).*$", "").split(";"))
      if (!sql.isBlank())
        sys.execute(sql.replace("&1", "SCOTT"));
  }

  /** A workflow's XML: a data source linked to a transform, or no nodes. */
  private static String workflow(boolean nodes) throws Exception
  {
    // Empty node and link lists are set even for a workflow with no nodes.
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    if (!nodes)
      return xml(wfp);
    DataSourceNodeType source = new DataSourceNodeType();
    // Ids 1 and 2 are the metadata ids the tests look nodes up by; the source sits at x 10 and the
    // transform at x 200, both at y 10 and READY.
    source.setId("1");
    source.setName("EMP");
    source.setAttributes(jobAndSal());
    TransformationNodeType transform = new TransformationNodeType();
    transform.setId("2");
    transform.setName("Transform");
    transform.setDataProfileSettings(new DataProfileSettingsType());
    for (NodeType node : new NodeType[] { source, transform })
    {
      node.setIcon(new Icon());
      node.getIcon().setXCOORD(BigInteger.valueOf(node == source ? 10 : 200));
      node.getIcon().setYCOORD(BigInteger.TEN);
      node.setStatus(NodeStatusType.READY);
    }
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getTransformation().add(transform);
    GeneralLinkType link = new GeneralLinkType();
    // Link 3 runs from the source, 1, to the transform, 2.
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getLinks().getLink().add(link);
    return xml(wfp);
  }

  /** A data source's columns JOB (VARCHAR2) and SAL (NUMBER). */
  private static Attributes jobAndSal()
  {
    // JOB comes first and SAL second, the order the attribute and target tests rely on.
    Attributes attributes = new Attributes();
    for (String column : new String[] { "JOB", "SAL" })
    {
      AttributeType attribute = new AttributeType();
      attribute.setName(column);
      attribute.setDataType(column.equals("JOB") ? "VARCHAR2" : "NUMBER");
      attribute.setStatus(AttributeStatus.VALID);
      attributes.getAttribute().add(attribute);
    }
    return attributes;
  }

  private static String xml(WorkflowProcess wfp) throws Exception
  {
    StringWriter xml = new StringWriter();
    // Marshalled with the Workflow class's own marshaller, the XML that WF_SAVE stores.
    Workflow.createMarshaller().marshal(wfp, xml);
    return xml.toString();
  }

  /** The project's workflow of that name in the navigator. */
  static TNode workflow(String name) throws Exception
  {
    // Root, then its first child (the connection), then that child's first child (the project),
    // then the named workflow.
    TreeExplorer tree = s_window.getTreeExplorer();
    return child(tree, child(tree, child(tree, tree.getRoot(), null), null), name);
  }

  /** The child of the node (the first when name is null), once the tree has loaded it. */
  private static TNode child(TreeExplorer tree, TNode parent, String name) throws Exception
  {
    // Each pass expands the parent again and scans its children, every 50 ms for up to 10 seconds;
    // labels containing "loading" in any case are skipped.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
    {
      tree.expand(parent, false);
      for (Enumeration<? extends TNode> children = parent.getChildTNodes(); children.hasMoreElements(); )
      {
        TNode child = children.nextElement();
        String label = child.getData().getShortLabel();
        if (!label.toLowerCase().contains("loading") && (name == null || name.equals(label)))
          return child;
      }
    }
    throw new AssertionError("no child " + name + " of " + parent);
  }

  /** Opens the navigator's workflow as a double-click does, and waits for its editor. */
  static WorkflowEditor open(DataminerNavigatorWindow window, TNode workflow) throws Exception
  {
    // The selection makes the window's context name this workflow for the editor manager.
    window.getTreeExplorer().setSelected(workflow);
    // invokeLater lets the editor open while this thread polls for it.
    SwingUtilities.invokeLater(() -> EditorManager.getEditorManager().openDefaultEditorInFrame(window.getContext()));
    // The node is compared by identity with the tree node's data; an editor already open on it is
    // returned at once.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof WorkflowEditor && e.getContext().getNode() == workflow.getData())
          return (WorkflowEditor) e;
    throw new AssertionError("no workflow editor");
  }
}
