/*
 * Three tests of the transform node's dialogs. The first creates an EMP table through JDBC and
 * loads a workflow in which an EMP data source feeds a transform node. It asks a
 * TransformationStatisticsState for two columns' distinct values, with a ConnectionFolder that
 * opens a new JDBC connection on each call. The other two tests build CustomCategoricEditPanel and
 * BinningPanel directly and check the bins handed back and the starting bin count.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.model.WorkflowNodeStateTest;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

import org.junit.Test;

/**
 * The transform node's dialogs: the distinct values a custom categorical binning offers for a
 * column, the bins its edit dialog hands back, and the bin count a new binning starts from.
 */
public class TransformationDialogsTest {

  /**
   * The setup statement and the state's connections both connect with this URL, so the state reads
   * the table created here.
   */
  private static final String URL = "jdbc:oracle:thin:@localhost:1521:xe";

  @Test
  public void distinctValuesOfEachColumnAreRead() throws Exception {
    // The value is an H2 database spec; in H2, DB_CLOSE_DELAY=-1 keeps an in-memory database open
    // until the JVM exits. That keeps the table created below available to connections opened
    // later.
    System.setProperty("backend.h2.database", "mem:dmxform;DB_CLOSE_DELAY=-1");
    Statement st = DriverManager.getConnection(URL, "scott", "tiger").createStatement();
    st.execute("CREATE TABLE EMP (JOB VARCHAR2(10), DEPT VARCHAR2(10))");
    // JOB holds CLERK twice and MANAGER once, and DEPT holds SALES twice and RESEARCH once, so
    // each column has two distinct values.
    st.execute("INSERT INTO EMP VALUES ('CLERK', 'SALES'), ('MANAGER', 'SALES'), ('CLERK', 'RESEARCH')");

    WorkflowProcess wfp = WorkflowNodeStateTest.workflow();
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    source.setSQLExpression("SELECT * FROM EMP");
    TransformationNodeType transform = new TransformationNodeType();
    transform.setId("2");
    transform.setName("Transform");
    GeneralLinkType link = new GeneralLinkType();
    link.setId("3");
    link.setFrom("1");
    link.setTo("2");
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getTransformation().add(transform);
    wfp.getLinks().getLink().add(link);
    WorkflowModel model = WorkflowNodeStateTest.load(wfp);

    ConnectionFolder folder = new ConnectionFolder() {
      public Connection getUniqueConnection() throws Exception {
        return DriverManager.getConnection(URL, "scott", "tiger");
      }
    };
    TransformationStatisticsState state =
      new TransformationStatisticsState(new Context(folder),
                                        GraphicalPreferencesSettings.getInstance(Preferences.getPreferences()),
                                        (TransformationNode)model.findNodeByName("Transform"),
                                        new TransformedAttributes(), new Vector<TransformationSourceAttribute>());

    // a column read once is kept; a column not read yet is read from the database
    state.getDistinctValues("JOB");
    // Copied into a list and sorted, so the check does not depend on the order in which the values
    // come back.
    List<String> depts = new ArrayList<String>(state.getDistinctValues("DEPT"));
    Collections.sort(depts);
    assertEquals(Arrays.asList("RESEARCH", "SALES"), depts);
  }

  @Test
  public void editedBinsAreHandedBackOnce() {
    // One bin, named Bin 1, holding CLERK, out of the offered values CLERK and MANAGER.
    Vector<NameValuePair> bins = new Vector<NameValuePair>();
    bins.add(new NameValuePair("Bin 1", new ArrayList<String>(Arrays.asList("CLERK"))));
    CustomCategoricEditPanel panel =
      new CustomCategoricEditPanel(bins, Arrays.asList("CLERK", "MANAGER"), "Other");
    // OK pressed a second time, as after a first try the dialog refused
    panel.doWork();
    panel.doWork();
    // Two doWork calls must still yield one result for the one bin, not a copy for each call.
    assertEquals(1, panel.getResults().size());
  }

  @Test
  public void newBinningStartsFromTheDefaultBinCount() {
    // a column with no binning yet, as the add dialog opens it
    assertEquals(Integer.valueOf(TransformationStatisticsState.DEFAULT_BIN_COUNT),
                 new BinningPanel(null, TransformationTypes.DATA_TYPE_CATEGORIC).getBincount());
    // Numeric columns, like categoric ones, start at DEFAULT_BIN_COUNT when a null binning is
    // passed in.
    assertEquals(Integer.valueOf(TransformationStatisticsState.DEFAULT_BIN_COUNT),
                 new BinningPanel(null, TransformationTypes.DATA_TYPE_NUMERIC).getBincount());
  }
}
