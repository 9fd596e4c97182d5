/*
 * Builds the filter bar of the coefficient viewer for regression models: a sort-by-absolute-value
 * box, a fetch size spinner and a Query button. The bar works on a filter setting handed in by
 * setupUI. Query writes the fetch size into that setting, turns the filter specification off and
 * passes the setting to the main panel. The controls start disabled and follow the main panel's
 * busy and ready events, and they are enabled only once a setting is present.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.DataMinerViewListenerAdapter;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;

/**
 * The query bar of a regression model's coefficients: a regression has no target value to pick,
 * so only the number of coefficients fetched and the sorting by absolute value are set before
 * Query runs.
 */
public class RegrCoefficientFilterPanel extends JPanel implements GeneralCoefficientFilterPanel {

	private final CoefViewerMainPanel _mainPanel;
	private final CoefViewerState _state;
	/**
	 * Set by setupUI; until then the controls stay disabled.
	 */
	private CoefficientFilterSetting _coefFilterSetting;

	private final JLabel _jFetchSizeLabel = new JLabel();
	/**
	 * Starts at 1000 with a minimum of 1. setupUI replaces the value with the preference for other
	 * models.
	 */
	private final JSpinner _jFetchSize = new JSpinner(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 1000));
	private final JCheckBox _jAbsoluteValueFilter = new JCheckBox();
	private final JButton _jApplyFilterButton = new JButton();

	public RegrCoefficientFilterPanel(CoefViewerMainPanel mainPanel, Context context, CoefViewerState state) {
		super(new FlowLayout(FlowLayout.LEFT));
		_mainPanel = mainPanel;
		_state = state;
		initRes();
		initUI();
	}

	public JPanel getUIComponent() {
		return this;
	}

	public void initRes() {
		ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSize, CoefficientsLrb.get("FETCH_SIZE"));
		_jFetchSize.setToolTipText(CoefficientsLrb.get("FETCH_SIZE_ADA") + "\n" + CoefficientsLrb.get("FETCH_SIZE_RANGE"));
		ResourceUtils.resButton(_jAbsoluteValueFilter, CoefficientsLrb.get("ABSOLUTE_VALUE"));
		_jAbsoluteValueFilter.setToolTipText(CoefficientsLrb.get("ABSOLUTE_VALUE_ADA"));
		ResourceUtils.resButton(_jApplyFilterButton, CoefficientsLrb.get("QUERY"));
		_jApplyFilterButton.setIcon(UIResourceHelper.getImageIcon(getClass(), CoefficientsLrb.get("QUERY_ICON")));
	}

	public void initUI() {
		add(_jAbsoluteValueFilter);
		add(_jFetchSizeLabel);
		add(_jFetchSize);
		add(_jApplyFilterButton);
		_jAbsoluteValueFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The sort choice goes to the state at once, and to the setting when there is one,
				// without waiting for Query.
				_state.setSortByAbsoluteValue(_jAbsoluteValueFilter.isSelected());
				if (_coefFilterSetting != null)
					_coefFilterSetting.setFilterByAbsolute(_jAbsoluteValueFilter.isSelected());
			}
		});
		_jApplyFilterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The setting is changed in place before the main panel receives it.
				_coefFilterSetting.setFetchSize(((Number)_jFetchSize.getValue()).intValue());
				// Query from this bar always turns off any filter specification the setting holds.
				_coefFilterSetting.setUseFilterSpecification(false);
				_mainPanel.setFilterState(_coefFilterSetting);
			}
		});
		enableControls(false);
		// The controls follow the viewer: usable while it is ready, not while it loads.
		_mainPanel.addDataMinerViewListener(new DataMinerViewListenerAdapter() {
			public void viewReady(DataMinerViewEvent event) {
				// A ready event enables the controls only when setupUI has supplied a setting.
				enableControls(_coefFilterSetting != null);
			}

			public void viewBusy(DataMinerViewEvent event) {
				enableControls(false);
			}
		});
	}

	private void enableControls(boolean ready) {
		_jApplyFilterButton.setEnabled(ready);
		_jFetchSize.setEnabled(ready);
		_jFetchSizeLabel.setEnabled(ready);
		_jAbsoluteValueFilter.setEnabled(ready);
	}

	public void setupUI(CoefficientFilterSetting filterSetting) {
		_coefFilterSetting = filterSetting;
		// The fetch size comes from the viewer preferences, not from the setting passed in, while
		// the absolute-value choice does come from the setting.
		_jFetchSize.setValue(ModelViewerPreferenceSettings.getInstance(Preferences.getPreferences()).getFetchSizeOtherModels());
		_jAbsoluteValueFilter.setSelected(filterSetting.getFilterAndSortByAbsolute());
		// Enables the controls at once, without waiting for a ready event.
		enableControls(true);
	}

	/**
	 * A regression has a single target, so there is no target value to update.
	 */
	public void updateTarget() {
	}
}
