/*
 * Decision tree model node drawn as a diagram with the dt.css stylesheet. loadImpl opens a
 * connection chosen by the enclosing ConnectionFolder's short label and takes the model name from
 * the node's repository data. It loads a DecisionTree from the node's schema and sets _exists from
 * its general description. An Oracle "no data found" error also marks the model as absent, while
 * any other error is printed and leaves _exists unchanged. The connection is closed in every case.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import ilog.views.sdm.IlvSDMModel;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dmt.dataminer.mviewer.dtree.model.DecisionTreeSDMModel;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.DecisionTree;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;

/**
 * SDM model node.
 */
public class DTModelNode
  extends AbstractDiagramModelNode {
  /**
   * Constructor.
   */
  @SuppressWarnings("oracle.jdeveloper.java.no-nullable-modifier")
  public DTModelNode() {
  }

  /**
   * Null before loadImpl runs and after closeImpl.
   */
  public DecisionTree getModelLoader() {
    return (DecisionTree) this._odmModel;
  }

  /**
   * Applies the decision tree stylesheet to the engine.
   * @throws IOException
   */
  @Override
  protected void loadEngine() throws IOException {
    try {
      // A missing stylesheet resource causes an exception that is printed, leaving the engine's
      // stylesheets as they were.
      String[] tmp = new String[]{this.getClass().getResource("/oracle/dmt/dataminer/navigator/css/dt.css").toString()};
      getEngine().setStyleSheets(tmp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Initialize SDM model.
   * @see DecisionTreeSDMModel
   * @return The model
   */
  @Override
  protected IlvSDMModel createModel() {
    // Built on first call and cached in _model until the node closes.
    if (_model == null) {
      _model = new DecisionTreeSDMModel();
    }
    return _model;
  }

  /**
   * Loads the model.
   * @see DecisionTree#load(Connection)
   */
  @Override
  protected void loadImpl() {
    Connection con = null;
    try{
      String snm = ((ConnectionFolder) getParent().getAncestor(ConnectionFolder.class, true)).getShortLabel();
      con = Connections.getUniqueConnection(snm);
      Object repdata = getRepositoryData();
      String tnm = null;

      // If the repository data matches none of these types, tnm stays null and the DecisionTree is
      // built with a null name.
      if (repdata instanceof DecisionTreeModelType) {
        tnm = ((DecisionTreeModelType) repdata).getName();
      } else if (repdata instanceof TestModelType.Model) {
        tnm = ((TestModelType.Model) repdata).getName();
      } else if (repdata instanceof ModelNodeType.Models.Model) {
        tnm = ((ModelNodeType.Models.Model) repdata).getName();
      }

      _odmModel = new DecisionTree(getSchema(), tnm);
      _odmModel.load(con);
      // For example, a general description equal to _NONE gives false, and any other description
      // gives true.
      _exists = _odmModel.getModelGeneralDescription().equals(ModelGeneralDescription._NONE) ? false : true;
    } catch (Exception ex) {
      // ORA-01403 (no data found) means the model does not exist
      if (ex instanceof SQLException) {
            SQLException ils = (SQLException) ex;
            // Any other SQL error code is printed and leaves _exists as it was, which is null on a
            // first load.
            if (ils.getErrorCode() == 1403) {
                _exists = false;
            } else  {
                ex.printStackTrace();
            }
        } else  {
            ex.printStackTrace();
        }
    } finally {
      // Runs on success and failure alike; a failure while closing is only printed.
      if (null != con) {
        try {
          con.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

}
