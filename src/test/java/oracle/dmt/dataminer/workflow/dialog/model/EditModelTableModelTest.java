package oracle.dmt.dataminer.workflow.dialog.model;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingsODM;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;

import org.junit.Test;

/**
 * The model table of the model node's edit dialog.
 */
public class EditModelTableModelTest
{
  /**
   * Refreshed with the models the schema now has: a referenced model still there unchanged is
   * valid, one with another target and one dropped are not.
   */
  @Test
  public void statusRefreshedFromTheSchemasModels()
  {
    Vector<EditModelTableModel.TableRow> referenced = new Vector<EditModelTableModel.TableRow>();
    referenced.add(row("CLAS_DT", "SAL"));
    referenced.add(row("CLAS_NB", "SAL"));
    referenced.add(row("CLAS_SVM", "SAL"));
    EditModelTableModel model = new EditModelTableModel("SCOTT", referenced, null);

    Vector<EditModelTableModel.TableRow> metadata = new Vector<EditModelTableModel.TableRow>();
    metadata.add(row("CLAS_DT", "SAL"));
    metadata.add(row("CLAS_NB", "JOB"));
    model.refreshModelStatus(metadata);

    assertEquals(RefModelStatusType.VALID, model.getRow(0).getStatus());
    assertEquals(RefModelStatusType.INVALID, model.getRow(1).getStatus());
    assertEquals(RefModelStatusType.INVALID, model.getRow(2).getStatus());
  }

  private static EditModelTableModel.TableRow row(String name, String target)
  {
    return new EditModelTableModel.TableRow("SCOTT", name, "Classification", "Decision Tree", target, "NUMBER", null, "",
                                            RefModelStatusType.VALID, "", new ModelSettingsODM(), true);
  }
}
