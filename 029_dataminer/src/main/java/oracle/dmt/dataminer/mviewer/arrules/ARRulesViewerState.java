/*
 * Holds the state behind an association rules viewer and must be filled by load() before other
 * calls. load() opens a connection, loads a ModelViewerState1 and rejects any model that is not an
 * association rules model. It then creates the AssociationRules model, both filter settings, an
 * empty table model and the global metrics. Metrics load on a background thread while the rules
 * are read on the calling thread. reloadRules() later re-reads rules into the same table model
 * with the current filter setting, and most getters delegate to the table model or the metrics
 * object, both null until load() has run.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.ARRulesFilterSetting;
import oracle.dmt.dataminer.server.model.AssociationRules;
import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.dmt.dataminer.server.model.RuleRowData;
import oracle.ide.Context;
import oracle.ide.help.HelpInfo;

public class ARRulesViewerState
{


    /**
     * Created once in load(); loadRules clears and refills this same object instead of replacing
     * it, so any view already holding it sees each reload.
     */
    private ARRulesViewerTableModel _tableModel;
    private AssociationRules _model = null;
    private String _modelName;
    private String _userName;
    private oracle.ide.Context _context;
    /**
     * The setting that loadRules passes to getRules; replacing it through setFilterSetting takes
     * effect on the next reloadRules().
     */
    private ARRulesFilterSetting _filterSetting;
    /**
     * Kept apart from _filterSetting and only changed through its setter here.
     */
    private ARRulesFilterSetting _cachedFilterSetting;
    private ModelViewerState1 _modelViewerState;
    /**
     * Becomes true only after both the rules and the global metrics have loaded without an
     * exception.
     */
    private boolean _loaded;
    private RuleContentOption _ruleContentOption;

    private ARGlobalMetrics _globalMetrics;

    public ARRulesViewerState(Context context)
    {
        // Only checked when assertions are enabled; otherwise a null context passes through to the
        // connection lookup.
        assert context != null : "Context cannot be passed into constructor as a null.";
        _loaded = false;
        _context = context;
    }

    /**
     * Needs load() to have run first, because loadRules uses _model and _tableModel. The fresh
     * connection is closed in finally, and a failure to close is printed rather than thrown so it
     * cannot hide an error from loading.
     */
    public ARRulesViewerState reloadRules() throws Exception
    {
        Connection con = null;
        try
        {
            con = Connections.getUniqueConnection(_context);
            loadRules(con);
        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if (con != null)
                    con.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return this;
    }

    public boolean isOnlyOneSubColumnNameInModelItems() {
        return _globalMetrics.isOnlyOneSubColumnNameInModelItems();
    }

    public ARRulesViewerState load() throws Exception
    {
        Connection con = null;
        try
        {
            con = Connections.getUniqueConnection(_context);


            _modelViewerState = new ModelViewerState1(_context);
            _modelViewerState.load(con);
            // The model kind is checked before any AssociationRules object or table model is
            // built, so a wrong model leaves those fields unset.
            if (!_modelViewerState.getOdmModel().getModelGeneralDescription().isAssociationRulesModel())
                throw new Exception(ARRulesLrb.get("RULE_VIEWER_UNRECOGNIZED_MODEL_TYPE"));

            _model = new AssociationRules(_modelViewerState.getUserName(),_modelViewerState.getModelName());
            _modelName = _modelViewerState.getModelName();
            _userName = _modelViewerState.getUserName();
            _filterSetting = new ARRulesFilterSetting(this);
            _cachedFilterSetting = new ARRulesFilterSetting(this);

            Vector data = new Vector();
            // The table model has to exist before loadRules runs, since loadRules fills it.
            _tableModel = new ARRulesViewerTableModel(data);        
            // Must be assigned before the thread starts, because the thread's run() reads
            // _globalMetrics.
            _globalMetrics = new ARGlobalMetrics(_context, _model, _userName, _modelName);
            // global metrics are loaded in the background while the rules are read
            LoadGlobalMetrics lgm = new LoadGlobalMetrics();
            lgm.start();

            loadRules(con);

            // Waiting here means the metric getters are ready once load() returns, and join also
            // makes the thread's writes visible to this thread.
            lgm.join();
            // A metrics failure is rethrown only after the rules have loaded, and _loaded stays
            // false.
            if (lgm.getException() != null)
                throw lgm.getException();
            _loaded = true;

        }
        catch (Exception ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if (con != null)
                    con.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return this;
    }



    public ARRulesViewerTableModel getFilteredRules(String filterString, int filterCategory) throws Exception
    {
      return _tableModel.getFilteredRules( filterString, filterCategory);
    }

    /**
     * Removes the old rows before adding the fetched ones, so a reload replaces the table contents
     * rather than appending to them.
     */
    private void loadRules(Connection conn) throws Exception
    {
        Vector rules = new Vector();
        rules = _model.getRules(conn, _userName, _modelName,_filterSetting);
        _tableModel.clearRows();
        _tableModel.addRows(rules);
    }

    public HelpInfo getHelpInfo() {
        return( new HelpInfo( "ar_rules_help" ));
    }

    public void setFilterSetting(ARRulesFilterSetting filterSetting) {
        _filterSetting = filterSetting;
    }

    public ARRulesFilterSetting getFilterSetting() {
        return _filterSetting;
    }




    /**
     * Catches any exception from loading the metrics and keeps it, so load() can rethrow it on the
     * calling thread after join().
     */
    private class LoadGlobalMetrics extends Thread
    {

        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;

        public LoadGlobalMetrics() {
        }

        public void run() {
            try {
                 _globalMetrics.loadGlobalMetrics();
                 _success = true;
            } catch (Exception ex) {
                _ex = ex;
                _success = false;
            }
        }

        public boolean isSuccessful() {
            return _success;
        }

        public Exception getException() {
            return _ex;
        }

    }

    public ARRulesViewerTableModel getTableModel() {
        return _tableModel;
    }

    public void clearRows() {
         _tableModel.clearRows();
    }

    public void addRow(RuleRowData row) {
        _tableModel.addRow(row);
    }

    public void setCachedFilterSetting(ARRulesFilterSetting arRulesFilterSetting) {
        _cachedFilterSetting = arRulesFilterSetting;
    }

    public ARRulesFilterSetting getCachedFilterSetting() {
        return _cachedFilterSetting;
    }

    public int getTotal_rules_count() {
        return _globalMetrics.getTotal_rules_count();
    }

    public Double getMaximum_lift_value() {
        return _globalMetrics.getMaximum_lift_value();
    }

    public boolean isLoaded() {
        return _loaded;
    }

    public void setModel(AssociationRules model) {
        _model = model;
    }

    public AssociationRules getModel() {
        return _model;
    }

    /**
     * Also pushed into the table model, which fires a data change so the condition and association
     * texts are redrawn in the new layout.
     */
    public void setRuleContentOption(RuleContentOption final_layout) {
        _ruleContentOption = final_layout;
        _tableModel.setRuleContentOption(final_layout);
    }

    public RuleContentOption getRuleContentOption() {
        return _ruleContentOption;
    }

    public boolean isOnlyOneColumnNameInModelItems() {
         return _globalMetrics.isOnlyOneColumnNameInModelItems();
    }

    public boolean isOnlyOneConstantValueInModelItems() {
         return _globalMetrics.isOnlyOneConstantValueInModelItems();
    }

    public boolean isNoSubNameColumnsInModelItems() {
        return _globalMetrics.isNoSubNameColumnsInModelItems();
    }

    public Integer getTotalNumberOfSingleOccuringItems() {
        return _globalMetrics.getTotalNumberOfSingleOccuringItems();
    }

}
