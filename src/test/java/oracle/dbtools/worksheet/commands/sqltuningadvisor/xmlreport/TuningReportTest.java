/*
 * Checks two parts of the tuning advisor's reporting: reading its XML report through the JAXB
 * classes of this package, and collapsing repeated SQL profile findings. The first test unmarshals
 * a small report and follows the object graph down to an action's command, a rationale's message
 * and a plan operation's info. The second test gives SqlTuningAdvisor three rows, two of them
 * identical, and counts what it keeps.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.bind.JAXBContext;

import oracle.dbtools.worksheet.commands.sqltuningadvisor.SqlTuningAdvisor;

import org.junit.Test;

/**
 * The tuning advisor's XML report is read into its findings, actions, rationales and plans.
 */
public class TuningReportTest
{
  /**
   * The report holds exactly one finding, action, rationale, plan and operation, so every get(0)
   * below reaches the only element.
   */
  private static final String REPORT =
      "<report db_version='11.2'>"
    + "<object id='1'><sql sql_id='abc'><sql_text>select * from emp</sql_text><parsing_schema>SCOTT</parsing_schema></sql></object>"
    + "<finding_group><finding id='1'><type>INDEX</type><message>An index would help.</message>"
    + "<finding_details id='1'><is_recommendation>Y</is_recommendation><benefit>95.5</benefit>"
    + "<action_group><action id='1'><type>INDEX</type><message>Create an index.</message>"
    + "<command>create index emp_i on emp(name)</command></action></action_group>"
    + "<rationale_group><rationale id='1'><message>The scan reads every row.</message></rationale></rationale_group>"
    + "</finding_details></finding></finding_group>"
    + "<plans type='original'><plan id='1'><operation depth='0' id='0' name='SELECT STATEMENT'>"
    + "<card>2</card><cost>3</cost><io_cost>3</io_cost>"
    + "<other_xml><info type='db_version'>11.2</info><outline_data><hint>FULL(EMP)</hint></outline_data></other_xml>"
    + "</operation></plan></plans></report>";

  @Test
  public void readsAReport() throws Exception
  {
    // A context built from a package name needs that package's ObjectFactory or jaxb.index to find
    // the report classes.
    JAXBContext jc = JAXBContext.newInstance("oracle.dbtools.worksheet.commands.sqltuningadvisor.xmlreport");
    Report report = (Report) jc.createUnmarshaller().unmarshal(new StringReader(REPORT));
    // Finding and plan groups are read as lists, while action and rationale groups each yield a
    // single element.
    FindingDetails details = report.getFindingGroup().getFinding().get(0).getFindingDetails();
    assertEquals("create index emp_i on emp(name)", details.getActionGroup().getAction().getCommand());
    assertEquals("The scan reads every row.", details.getRationaleGroup().getRationale().getMessage());
    Plan plan = report.getPlans().getPlan().get(0);
    assertEquals("SELECT STATEMENT", plan.getOperation().get(0).getName());
    // The info element's type attribute and its text content come back as separate properties.
    Info info = plan.getOperation().get(0).getOtherXml().getInfo().get(0);
    assertEquals("db_version", info.getType());
    assertEquals("11.2", info.getValue());
  }

  /** A SQL profile finding reported twice is listed once, and the other finding is kept. */
  @Test
  public void consolidatesRepeatedProfiles()
  {
    SqlTuningAdvisor advisor = new SqlTuningAdvisor();
    // Rows are keyed by number and each holds three texts; rows 1 and 3 are identical, so two of
    // the three rows should remain.
    Hashtable<Integer, String[]> rows = new Hashtable<Integer, String[]>();
    rows.put(1, new String[] { "A profile would help.", "Accept the profile.", "Cost drops." });
    rows.put(2, new String[] { "Another plan is better.", "Accept the plan.", "Fewer reads." });
    rows.put(3, new String[] { "A profile would help.", "Accept the profile.", "Cost drops." });
    advisor.setSqlTuningAdvisorProfilesReport(rows);
    // Two entries remain: the profile finding once, and the finding about another plan.
    assertEquals(2, advisor.getSqlTuningAdvisorProfilesReportArray().length);
  }
}
