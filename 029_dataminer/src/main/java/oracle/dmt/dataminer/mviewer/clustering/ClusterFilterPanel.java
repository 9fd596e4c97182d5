/*
 * Builds the filter strip above the single-cluster view: a cluster combo, a leaves-only check box,
 * a fetch-size spinner and a Query button. Each user action writes the chosen cluster or leaf mode
 * into the shared SingleClusterViewerState. It then copies the spinner value into the
 * ClusteringFilterSetting that setupUI supplied and hands that setting to SingleClusterMainPanel,
 * which forwards it to the viewer. setupUI must run before any query path, because
 * validateSettings writes into that setting. The _reloadingClusterCombo flag and the main panel's
 * loading state stop combo reloads and running loads from starting another query.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.ClusteringDetailRowShort;
import oracle.dmt.dataminer.server.model.ClusteringFilterSetting;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;

public class ClusterFilterPanel extends JPanel
{
    /**
     * Loaded lazily by getIcon. Because the field is static, every instance of the panel shares
     * the one icon.
     */
    private static Icon _icon;
    private static Icon _collapseIcon;
    private static Icon _expandIcon;
    SingleClusterMainPanel _mainPanel;
    SingleClusterViewerState _state;
    Context _context;
    /**
     * True only while loadClusterCombo or setupClusterCombo swap the combo model, so
     * _jClusterCombo_actionPerformed ignores the action events those calls can fire.
     */
    private boolean _reloadingClusterCombo;
    private boolean _bCollapsed = true;
    /**
     * Supplied by setupUI and changed in place by validateSettings. The same object goes to the
     * main panel on every query.
     */
    private ClusteringFilterSetting _clusterFilterSetting;
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Source of the default fetch size that loadStateAttributes puts into the spinner.
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    private JButton _jApplyFilterButton;
    private JComboBox _jClusterCombo;
    private JLabel _jClusterComboLabel;
    private JSpinner _jFetchSize;
    private JLabel _jFetchSizeLabel;
    private JCheckBox _jLeafsOnlyCheckBox;

    public ClusterFilterPanel(SingleClusterMainPanel mainPanel,
                              Context context,
                              SingleClusterViewerState state)
    {
        _reloadingClusterCombo = false;

        _context = context;
        _mainPanel = mainPanel;
        _state = state;

        // The order matters: initRes and initUI use the widgets that initComponents creates, and
        // initUI wires the listeners only after the spinner model and labels exist.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents()
    {
        _jClusterComboLabel = new JLabel();
        _jClusterCombo = new JComboBox();
        _jFetchSizeLabel = new JLabel();
        _jFetchSize = new JSpinner();
        _jApplyFilterButton = new JButton();
        _jLeafsOnlyCheckBox = new JCheckBox();

        _jClusterComboLabel.setText("Cluster:");

        // These items are replaced by an empty model in initUI and later by the state's labels.
        _jClusterCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        _jClusterCombo.setMaximumSize(new Dimension(150, 20));
        _jClusterCombo.setMinimumSize(new Dimension(150, 20));
        _jClusterCombo.setPreferredSize(new Dimension(150, 20));

        _jFetchSizeLabel.setText("Fetch Size:");
        _jFetchSizeLabel.setPreferredSize(new Dimension(60, 14));

        _jFetchSize.setMaximumSize(new Dimension(87, 20));
        _jFetchSize.setMinimumSize(new Dimension(87, 20));
        _jFetchSize.setPreferredSize(new Dimension(87, 20));

        _jApplyFilterButton.setText("Query");
        _jApplyFilterButton.setHideActionText(true);
        _jApplyFilterButton.setHorizontalAlignment(11);
        _jApplyFilterButton.setMaximumSize(new Dimension(87, 23));
        _jApplyFilterButton.setMinimumSize(new Dimension(87, 23));
        _jApplyFilterButton.setPreferredSize(new Dimension(87, 23));

        _jLeafsOnlyCheckBox.setText("Leafs Only");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // In the size triples, -2 and -1 are GroupLayout.PREFERRED_SIZE and DEFAULT_SIZE, and
        // 32767 is Short.MAX_VALUE. The label/combo/check-box row and the fetch-size label share
        // the left column, while the spinner and the Query button share a right column that can
        // stretch.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                  addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jClusterComboLabel, -2, 56, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jClusterCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jLeafsOnlyCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 138, 32767)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jFetchSizeLabel, -2, 76, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(_jFetchSize, -1, -1, 32767).addComponent(_jApplyFilterButton, -1, 106, 32767)).addContainerGap()));

        // The first row puts the label, combo and check box on one baseline beside the Query
        // button. The spinner and its label sit on a second baseline row below.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jClusterComboLabel).addComponent(_jClusterCombo, -2, -1, -2).addComponent(_jLeafsOnlyCheckBox)).addComponent(_jApplyFilterButton, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jFetchSize, -2, -1, -2).addComponent(_jFetchSizeLabel, -2, -1, -2)).addContainerGap()));
    }

    public void initRes()
    {
        ResourceUtils.resLabel(_jClusterComboLabel, _jClusterCombo, ClusterLrb.get("DETAIL_CLUSTER"));
        _jClusterComboLabel.getAccessibleContext().setAccessibleName(ClusterLrb.get("DETAIL_CLUSTER"));
        _jClusterComboLabel.getAccessibleContext().setAccessibleDescription(ClusterLrb.get("DETAIL_CLUSTER_ADA"));
        _jClusterComboLabel.setLabelFor(_jClusterCombo);

        ResourceUtils.resButton(_jApplyFilterButton, ClusterLrb.get("QUERY"));
        _jApplyFilterButton.getAccessibleContext().setAccessibleName(ClusterLrb.get("QUERY"));
        _jApplyFilterButton.getAccessibleContext().setAccessibleDescription(ClusterLrb.get("QUERY_ADA"));

        _jApplyFilterButton.setIcon(getIcon());
        _jApplyFilterButton.setToolTipText(ClusterLrb.get("QUERY_ADA"));

        ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSize, ClusterLrb.get("FETCH_SIZE"));
        _jFetchSizeLabel.getAccessibleContext().setAccessibleName(ClusterLrb.get("FETCH_SIZE"));
        _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription(ClusterLrb.get("FETCH_SIZE_ADA"));
        _jFetchSizeLabel.setLabelFor(_jFetchSize);
        _jFetchSize.setToolTipText(ClusterLrb.get("FETCH_SIZE_ADA") + "\n" + ClusterLrb.get("FETCH_SIZE_RANGE"));
        // The spinner starts at 1000, steps by 100 and accepts 1 through Integer.MAX_VALUE.
        // loadStateAttributes later overwrites the value from preferences.
        _jFetchSize.setModel(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 100));

        ResourceUtils.resButton(_jLeafsOnlyCheckBox, ClusterLrb.get("LEAVES_ONLY"));
        _jLeafsOnlyCheckBox.getAccessibleContext().setAccessibleName(ClusterLrb.get("LEAVES_ONLY"));
        _jLeafsOnlyCheckBox.getAccessibleContext().setAccessibleDescription(ClusterLrb.get("LEAVES_ONLY_ADA"));
        _jLeafsOnlyCheckBox.setToolTipText(ClusterLrb.get("LEAVES_ONLY_ADA"));
    }

    public void initUI()
    {
        setLocale(_jFetchSize, Locale.getDefault());
        _jLeafsOnlyCheckBox.setSelected(false);
        // The box stays disabled until setupClusterCombo finds more than one cluster label.
        _jLeafsOnlyCheckBox.setEnabled(false);
        _jApplyFilterButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) { _jApplyFilterButton_actionPerformed(e); }
                });

        _jClusterCombo.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) { _jClusterCombo_actionPerformed(e); }
                });

        _jLeafsOnlyCheckBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) { _jLeafsOnlyCheckBox_actionPerformed(e); }
                });
        // Clears the design-time items. The real labels arrive through setupClusterCombo or
        // loadClusterCombo.
        _jClusterCombo.setModel(new DefaultComboBoxModel());
        enableControls(true);

        ((GroupLayout)getLayout()).invalidateLayout(this);
    }

    /**
     * Refills the combo with the labels the state currently reports and selects the state's
     * current label. The leaves-only handler calls it after a mode switch that can change both the
     * list and the selection.
     */
    public void loadClusterCombo()
    {
        // Combo action events are ignored while the model is being replaced
        _reloadingClusterCombo = true;
        _jClusterCombo.setModel(new DefaultComboBoxModel(_state.getClusterLabels()));
        _jClusterCombo.setSelectedItem(_state.getClusterLabel());
        _reloadingClusterCombo = false;
    }

    /**
     * Works like loadClusterCombo but also resets the leaves-only box: with two or more labels the
     * box is enabled and checked, and with one or none it is disabled and cleared. setSelected
     * fires no action event, so the state's leaf setting is not changed here.
     */
    public void setupClusterCombo()
    {
        _reloadingClusterCombo = true;
        _jClusterCombo.setModel(new DefaultComboBoxModel(_state.getClusterLabels()));
        boolean multipleClusters = _state.getClusterLabels().length > 1;
        _jLeafsOnlyCheckBox.setEnabled(multipleClusters);
        _jLeafsOnlyCheckBox.setSelected(multipleClusters);
        _jClusterCombo.setSelectedItem(_state.getClusterLabel());
        _reloadingClusterCombo = false;
    }

    /**
     * The leaves-only box is outside this set, so only initUI and setupClusterCombo change whether
     * it is enabled.
     */
    private void enableControls(boolean b)
    {
        _jApplyFilterButton.setEnabled(b);
        _jFetchSize.setEnabled(b);
        _jFetchSizeLabel.setEnabled(b);
        _jClusterComboLabel.setEnabled(b);
        _jClusterCombo.setEnabled(b);
    }

    /**
     * Ignored while the main panel is loading. It stores the leaf mode and rebuilds the combo,
     * then runs a query only if the state's label changed as a result. For example, if the label
     * was "3" before and is "5" after, the Query handler runs with a null event.
     */
    private void _jLeafsOnlyCheckBox_actionPerformed(ActionEvent e)
    {
        if (isLoading())
            return;
        String initClusterId = _state.getClusterLabel();
        boolean isLeafsOnly = _jLeafsOnlyCheckBox.isSelected();
        _state.setLeafsOnly(isLeafsOnly);
        loadClusterCombo();
        if (!initClusterId.equals(_state.getClusterLabel()))
        {
            _jApplyFilterButton_actionPerformed(null);
        }
    }

    /**
     * Skipped while loading or while the combo is being reloaded. It maps the chosen label to its
     * row, stores that row's id and the label in the state, then asks the main panel to reload
     * without refresh. Any exception shows an error dialog and re-enables only the Query button.
     */
    private void _jClusterCombo_actionPerformed(ActionEvent e)
    {
        try
        {
            if (isLoading())
                return;

            if (_reloadingClusterCombo)
            {
                return;
            }
            // Disables the controls for the reload. Calling setLoading(false), as
            // SingleClusterMainPanel.updateLoading does, enables them again.
            setLoading(true);
            String clusterLabel = (String)_jClusterCombo.getSelectedItem();
            ClusteringDetailRowShort cdrs =
                (ClusteringDetailRowShort)_state.getClusterLabelToIDMap().get(clusterLabel);
            _state.setCluster_id(cdrs.getId());
            _state.setClusterLabel(clusterLabel);
            if (!validateSettings())
            {
                return;
            }
            prepareReload();
        }
        catch (Exception er)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                er,
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_TITLE"),
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_MESG"),
                                                null);

            _jApplyFilterButton.setEnabled(true);
        }
    }


    private void setNumber(JSpinner component, Number number)
    {
        component.setValue(number);
    }

    /**
     * true disables every control in enableControls, and false enables them.
     */
    public void setLoading(boolean b)
    {
        enableControls(!b);
    }

    /**
     * Disables the controls before the main panel starts a reload with refresh set to false.
     */
    private void prepareReload()
    {
        enableControls(false);
        _mainPanel.prepareReload(false);
    }

    /**
     * The handlers use this to ignore user events while the main panel is loading.
     */
    public boolean isLoading()
    {
        return _mainPanel.isLoading();
    }

    /**
     * Runs the same steps as the Query handler but passes refresh=true.
     * SingleClusterMainPanel.stateChanged calls it whenever the shared state reports a change.
     */
    public void executeAppy()
    {
        try
        {
            _jApplyFilterButton.setEnabled(false);
            if (validateSettings())
            {
                _mainPanel.setFilterState(_clusterFilterSetting, true);
            }
            _jApplyFilterButton.setEnabled(true);


        }
        catch (Exception er)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                er,
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_TITLE"),
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_MESG"),
                                                null);

            _jApplyFilterButton.setEnabled(true);
        }
    }

    /**
     * Passes refresh=false. The leaves-only handler also calls it with a null event, so the body
     * must not read e.
     */
    protected void _jApplyFilterButton_actionPerformed(ActionEvent e)
    {
        try
        {
            _jApplyFilterButton.setEnabled(false);
            if (validateSettings())
                _mainPanel.setFilterState(_clusterFilterSetting, false);
            _jApplyFilterButton.setEnabled(true);
        }
        catch (Exception er)
        {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                er,
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_TITLE"),
                                                ClusterLrb.get("FILTER_PROCESS_FAILURE_MESG"),
                                                null);

            _jApplyFilterButton.setEnabled(true);
        }
    }

    /**
     * Always returns true. Its work is copying the spinner's fetch size into _clusterFilterSetting
     * and switching off the filter specification, which needs setupUI to have supplied a setting.
     */
    private boolean validateSettings() throws Exception
    {
        int i = 0;
        boolean valid = true;


        // The value lies in 1..Integer.MAX_VALUE because of the spinner model set in initRes.
        Number fetchSize = getNumber(_jFetchSize);
        _clusterFilterSetting.setFetchSize(fetchSize.intValue());

        _clusterFilterSetting.setUseFilterSpecification(false);

        return valid;
    }

    private void setLocale(JSpinner component, Locale locale)
    {
        component.setLocale(locale);
    }

    private Number getNumber(JSpinner component)
    {
        return (Number)component.getValue();
    }

    /**
     * Loads the image named by the QUERY_ICON entry once and caches it in the static field.
     */
    public Icon getIcon()
    {
        if (_icon == null)
            _icon = UIResourceHelper.getImageIcon(getClass(), ClusterLrb.get("QUERY_ICON"));
        return _icon;
    }

    /**
     * SingleClusterMainPanel.setFilterPanelInitialState calls this with the viewer's setting. It
     * then loads the fetch size from preferences and enables the controls.
     */
    public void setupUI(ClusteringFilterSetting filterState)
    {
        _clusterFilterSetting = filterState;
        loadStateAttributes();
        enableControls(true);
    }
    /**
     * With a null setting the spinner keeps its current value, which is 1000 on a new panel.
     */
    private void loadStateAttributes()
    {
        if (_clusterFilterSetting != null)
            setNumber(_jFetchSize, _modelViewerPrefenceSettings.getFetchSizeClusteringModel());
    }
}
