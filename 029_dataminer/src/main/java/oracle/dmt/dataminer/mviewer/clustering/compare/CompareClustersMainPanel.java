/*
 * Builds a viewer that lets the user pick two clusters of the model in two combo boxes and shows
 * their comparison in a table below. When the node's model is missing, the constructor shows only
 * a message. Otherwise it creates the view state, lays out the controls and starts a first load
 * that fills both boxes. Each later choice in either box copies both selections into the state and
 * reloads the comparison. Loading runs in a background worker, and its finished step refills the
 * boxes and the table from the state.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.mviewer.ModelMessagePanel;
import oracle.dmt.dataminer.mviewer.ModelViewerLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Compares two clusters of a clustering model: the two clusters chosen above, and below the
 * attributes that tell them apart, most divergent first.
 */
public class CompareClustersMainPanel extends DataMinerViewGUI
{
    /**
     * Holds the cluster labels, the two labels chosen and the table model. It stays null when the
     * model is missing, and then no control that reads it is built.
     */
    private CompareClusterViewerState _state;
    private final JComboBox<String> _cluster1 = new JComboBox<String>();
    private final JComboBox<String> _cluster2 = new JComboBox<String>();
    private final JTable _table = new JTable();
    /**
     * True while finished() refills the boxes, so the action events fired by setting their
     * selection do not start another load.
     */
    private boolean _adjusting;

    public CompareClustersMainPanel(Editor editor, Context context) throws Exception
    {
        super(editor, context);
        setLayout(new BorderLayout());
        // For a missing model only a message is shown.
        if (!((ModelNode)context.getNode()).isModelExists())
        {
            add(new ModelMessagePanel(ModelViewerLrb.get("MODEL_DOES_NOT_EXIST")));
            return;
        }
        // The state must exist before initUI, whose listener reads it, and before the first load.
        _state = new CompareClusterViewerState(_context);
        initRes();
        initUI();
        // True asks for the full load, which also lists the model's clusters for the boxes.
        load(true);
    }

    public void initRes()
    {
    }

    public void initUI()
    {
        JPanel clusters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        clusters.add(_cluster1);
        clusters.add(_cluster2);
        ActionListener choose = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (_adjusting)
                    return;
                // Both labels are passed every time, whichever box changed, so the state always
                // holds the pair shown.
                _state.setClusterLabel1((String)_cluster1.getSelectedItem());
                _state.setClusterLabel2((String)_cluster2.getSelectedItem());
                load(false);
            }
        };
        _cluster1.addActionListener(choose);
        _cluster2.addActionListener(choose);
        add(clusters, BorderLayout.NORTH);
        add(new JScrollPane(_table), BorderLayout.CENTER);
    }

    /**
     * Loads the model's clusters (first) or the comparison of the clusters chosen, off the event
     * thread.
     */
    private void load(final boolean first)
    {
        setLoading(true);
        new SwingWorker()
        {
            private Exception _ex;

            // Runs off the event thread. An exception is kept rather than thrown, so finished can
            // report it on the event thread.
            public Object construct()
            {
                try
                {
                    if (first)
                        _state.load();
                    else
                        _state.reload();
                }
                catch (Exception e)
                {
                    _ex = e;
                }
                return null;
            }

            public void finished()
            {
                setLoading(false);
                // On failure the boxes and the table keep what they showed, and the view is not
                // marked loaded.
                if (_ex != null)
                {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex,
                        CompareClustersLrb.get("COMPARE_CLUSTERS_ERROR_TITLE"),
                        CompareClustersLrb.get("COMPARE_CLUSTERS_FAILURE_MESG"), null);
                    return;
                }
                _adjusting = true;
                // Each box gets its own model over the same labels, so a choice in one does not
                // move the other's selection. The state's two labels are then restored into them.
                String[] labels = _state.getClusterLabels().toArray(new String[0]);
                _cluster1.setModel(new DefaultComboBoxModel<String>(labels));
                _cluster2.setModel(new DefaultComboBoxModel<String>(labels));
                _cluster1.setSelectedItem(_state.getClusterLabel1());
                _cluster2.setSelectedItem(_state.getClusterLabel2());
                _adjusting = false;
                _table.setModel(_state.getTableModel());
                setLoaded(true);
            }
        }.start();
    }

    public HelpInfo getHelpInfo()
    {
        return new HelpInfo("cluster_compare_help");
    }
}
