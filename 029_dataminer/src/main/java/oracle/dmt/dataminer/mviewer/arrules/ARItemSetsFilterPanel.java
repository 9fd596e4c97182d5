/*
 * Builds the item-set query controls (sort attribute and direction, fetch size, and an optional
 * filter on minimum support and maximum items per set) and hands the chosen values to the owning
 * ARItemSetsMainPanel. The constructor creates and lays out the widgets, applies localized text
 * and spinner models, wires the listeners, then fills the controls from a default
 * ItemSetsFilterSetting. Pressing Query copies the control values into that setting object and
 * into the preference-backed item-set settings, then passes the setting to the main panel. setupUI
 * later swaps in another setting object and reloads the controls from it. The "More"/"Hide" button
 * shows or hides the filter group, and the "Use filter" checkbox enables its inputs.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.ItemSetsFilterSetting;
import oracle.dmt.dataminer.server.model.SortSpec;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;

public class ARItemSetsFilterPanel extends JPanel {
    /**
     * Shared by every instance of the panel; getIcon, getExpandIcon and getCollapseIcon each load
     * their icon on first use.
     */
    private static Icon _icon;
    private static Icon _collapseIcon;
    private static Icon _expandIcon;
    
    
    /**
     * Set to true only by setupUI and never cleared here; isLoaded reports it.
     */
    private boolean _loaded;
    private ARItemSetsMainPanel _mainPanel;
    /**
     * Query object that loadStateAttributes reads and the Query handler writes. It is created in
     * initUI and replaced by setupUI, and its sort specification list must hold an element at
     * index 0.
     */
    private ItemSetsFilterSetting _filterSetting;
    
    /**
     * Localized labels for the sort combo; getSortState and setSortState map each one to a server
     * attribute name.
     */
    private static final String SORT_BY_SUPPORT = ARRulesLrb.get("FILTER_ITEMSETS_SORT_BY_SUPPORT");
    private static final String SORT_BY_SIZE = ARRulesLrb.get("RULE_LENGTH_COLUMN");
    private static final String SORT_BY_ID = ARRulesLrb.get("ITEM_SETS_ID_COLUMN");

    /**
     * The array order is the order shown in the combo. The combo model stores these same String
     * objects, so its selected item is always one of the constants above.
     */
    private static final String[] ITEMSETS_SORT_COMBO_VALUES = { SORT_BY_SUPPORT, SORT_BY_SIZE, SORT_BY_ID };

    private static final String ORDER_BY_DESCENDING = ARRulesLrb.get("DESCENDING");
    private static final String ORDER_BY_ASCENDING = ARRulesLrb.get("ASCENDING");

    /**
     * Same arrangement as the sort labels: descending is listed first and is the initial
     * selection.
     */
    private static final String[] SORT_ORDER_COMBO_VALUES = { ORDER_BY_DESCENDING, ORDER_BY_ASCENDING };

    // Indicate expanded, collapsed state
    private boolean _filterExpanded = false;

    // Retrieve current values for control
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Supplies the fetch size that loadStateAttributes puts into the fetch-size spinner.
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);

    /**
     * Preference-backed store that receives maximum items and minimum support, as a fraction, on
     * each Query; this panel never reads these values back.
     */
    private ARItemSetsSettings _arItemSetsFilterSettings = ARItemSetsSettings.getInstance(_p);

    private JButton _jApplyFilterButton;

    private JCheckBox _jChkBoxUseFilter;

    private JButton _jExpandButton;

    private JLabel _jFetchSizeLabel;

    private JSpinner _jFetchSizeValue;

    private JPanel _jFilterControlsPanel;

    private JLabel _jMaximumItems;

    private JSpinner _jMaximumItemsValue;

    private JLabel _jMinimumSupport;

    /**
     * Holds minimum support as a percentage, while the filter setting stores it as a fraction.
     */
    private JSpinner _jMinimumSupportValue;

    private JLabel _jSortByLabel1;

    private JComboBox _jSortCombo1;

    private JComboBox _jSortOrderCombo1;

    /**
     * The three calls must run in this order. initRes configures the widgets that initComponents
     * creates, and initUI loads values into the spinner and combo models that initRes installs.
     */
    public ARItemSetsFilterPanel(ARItemSetsMainPanel mainPanel,
                                 Context inContext) throws Exception {
        _mainPanel = mainPanel;
        
        initComponents();
        initRes();
        initUI();
    }
    
    /**
     * Creates the widgets and builds both GroupLayouts; the English texts set here are
     * placeholders that initRes replaces with localized strings.
     */
    private void initComponents() {
        _jSortByLabel1 = new JLabel();
        _jSortCombo1 = new JComboBox();
        _jSortOrderCombo1 = new JComboBox();
        _jApplyFilterButton = new JButton();
        _jChkBoxUseFilter = new JCheckBox();
        _jFilterControlsPanel = new JPanel();
        _jMinimumSupport = new JLabel();
        _jMinimumSupportValue = new JSpinner();
        _jMaximumItems = new JLabel();
        _jMaximumItemsValue = new JSpinner();
        _jFetchSizeLabel = new JLabel();
        _jFetchSizeValue = new JSpinner();
        _jExpandButton = new JButton();
        
        _jSortByLabel1.setText("Sort by:");
        
        _jApplyFilterButton.setText("Query");
        _jApplyFilterButton.setMaximumSize(new Dimension(87, 23));
        _jApplyFilterButton.setMinimumSize(new Dimension(87, 23));
        _jApplyFilterButton.setPreferredSize(new Dimension(87, 23));
        
        _jChkBoxUseFilter.setText("Use filter");
        _jChkBoxUseFilter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _jChkBoxUseFilter.setMargin(new Insets(0, 0, 0, 0));
        
        // It must stay a TitledBorder, because initRes casts the border to set its localized
        // title.
        _jFilterControlsPanel.setBorder(BorderFactory.createTitledBorder("Filter"));
        
        _jMinimumSupport.setText("Minimum Support (%):");
        
        _jMaximumItems.setText("Maximum Items Per Set:");
        
        // Inner layout: the minimum-support and maximum-items labels sit in one column and their
        // spinners in a second column 18 px to the right, one row each.
        GroupLayout _jFilterControlsPanelLayout = new GroupLayout(_jFilterControlsPanel);
        _jFilterControlsPanel.setLayout(_jFilterControlsPanelLayout);
        _jFilterControlsPanelLayout.setHorizontalGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(_jFilterControlsPanelLayout.createSequentialGroup().addContainerGap().addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jMaximumItems, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE).addComponent(_jMinimumSupport, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)).addGap(18, 18, 18).addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(_jMaximumItemsValue).addComponent(_jMinimumSupportValue, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)).addContainerGap()));
        _jFilterControlsPanelLayout.setVerticalGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(_jFilterControlsPanelLayout.createSequentialGroup().addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jMinimumSupport).addComponent(_jMinimumSupportValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jMaximumItems).addComponent(_jMaximumItemsValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        
        _jFetchSizeLabel.setText("Fetch Size:");
        
        _jExpandButton.setText("More");
        _jExpandButton.setMaximumSize(new Dimension(87, 23));
        _jExpandButton.setMinimumSize(new Dimension(87, 23));
        _jExpandButton.setPreferredSize(new Dimension(87, 23));
        
        // Outer layout: the sort and fetch-size rows sit on top with the Query and More buttons at
        // the right, and the checkbox and the filter group are stacked below them.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(_jFetchSizeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(_jSortByLabel1, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addGroup(layout.createSequentialGroup().addGap(2, 2, 2).addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)).addComponent(_jFetchSizeValue)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 107, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(_jExpandButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(_jApplyFilterButton, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)).addContainerGap()).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(_jChkBoxUseFilter, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE).addGap(201, 201, 201)).addGroup(layout.createSequentialGroup().addGap(17, 17, 17).addComponent(_jFilterControlsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addGap(327, 327, 327)))));
        
        // Keeps the fetch-size spinner as wide as the sort combo, and the two row labels the same
        // width, so the rows line up.
        layout.linkSize(SwingConstants.HORIZONTAL,
                new Component[] { _jFetchSizeValue, _jSortCombo1 });
        
        layout.linkSize(SwingConstants.HORIZONTAL,
                new Component[] { _jFetchSizeLabel, _jSortByLabel1 });
        
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jSortByLabel1).addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jExpandButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(_jFetchSizeLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jFetchSizeValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jChkBoxUseFilter).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jFilterControlsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        
        
        }
    
    /**
     * Applies localized text, mnemonics, accessibility names and tooltips, and installs the combo
     * and spinner models that later calls depend on.
     */
    public void initRes() {
        ResourceUtils.resButton(this._jApplyFilterButton, ARRulesLrb.get("QUERY"));                
        _jApplyFilterButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("QUERY"));        
        
        _jApplyFilterButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("QUERY_ADA"));
        _jApplyFilterButton.setIcon(getIcon());
        
        ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSizeValue, ARRulesLrb.get("FETCH_SIZE"));                
        _jFetchSizeLabel.getAccessibleContext().setAccessibleName(ARRulesLrb.get("FETCH_SIZE"));        
        
        _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("FETCH_SIZE_ADA"));     
        // The fetch-size tooltip joins the description and the range text with a newline.
        _jFetchSizeValue.setToolTipText(ARRulesLrb.get("FETCH_SIZE_ADA") + "\n" + ARRulesLrb.get("FETCH_SIZE_RANGE")); 
        
        ResourceUtils.resLabel(_jMaximumItems, _jMaximumItemsValue, ARRulesLrb.get("FILTER_ITEMSETS_MAXIMUM_ITEMS"));                
        _jMaximumItems.getAccessibleContext().setAccessibleName(ARRulesLrb.get("FILTER_ITEMSETS_MAXIMUM_ITEMS"));        
        
        _jMaximumItems.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("FILTER_ITEMSETS_MAXIMUM_ITEMS_ADA"));     
        _jMaximumItemsValue.setToolTipText(ARRulesLrb.get("FILTER_ITEMSETS_MAXIMUM_ITEMS_ADA")); 
        
        ResourceUtils.resLabel(_jMinimumSupport, _jMinimumSupportValue, ARRulesLrb.get("MINIMUM_SUPPORT"));                
        _jMinimumSupport.getAccessibleContext().setAccessibleName(ARRulesLrb.get("MINIMUM_SUPPORT"));        
        
        _jMinimumSupport.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("MINIMUM_SUPPORT_ADA"));     
        _jMinimumSupportValue.setToolTipText(ARRulesLrb.get("MINIMUM_SUPPORT_ADA")); 
        
        ResourceUtils.resLabel(_jSortByLabel1, this._jSortCombo1, ARRulesLrb.get("SORT_BY"));                
        _jSortByLabel1.getAccessibleContext().setAccessibleName(ARRulesLrb.get("SORT_BY"));        
        
        _jSortByLabel1.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("SORT_BY_ADA"));             
        _jSortCombo1.setModel(new DefaultComboBoxModel(ITEMSETS_SORT_COMBO_VALUES));        
        // Sets initial selections; loadStateAttributes overwrites them from the filter setting
        // during initUI.
        _jSortCombo1.setSelectedItem(SORT_BY_SUPPORT);
        _jSortCombo1.setToolTipText(ARRulesLrb.get("SORT_BY_ADA"));         
        _jSortOrderCombo1.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ORDER"));        
        
        _jSortOrderCombo1.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ORDER_ADA"));             
        _jSortOrderCombo1.setModel(new DefaultComboBoxModel(SORT_ORDER_COMBO_VALUES));        
        _jSortOrderCombo1.setSelectedItem(ORDER_BY_DESCENDING);
        _jSortOrderCombo1.setToolTipText(ARRulesLrb.get("ORDER_ADA"));         
        ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("MORE"));        
        _jExpandButton.setIcon(getExpandIcon());       
        _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("MORE"));        
        
        _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("MORE_ADA"));        
        _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);

        // Fetch size starts at 1000, has no upper limit beyond Integer.MAX_VALUE, may not go below
        // 1, and steps by 100.
        _jFetchSizeValue.setModel(new SpinnerNumberModel(1000, 1, Integer.MAX_VALUE, 100));
        // Maximum items per set starts at 4, has a minimum of 1 and steps by 1.
        _jMaximumItemsValue.setModel(new SpinnerNumberModel(4, 1, Integer.MAX_VALUE, 1));
        
        // The int arguments widen to the double constructor, so this spinner yields Double values
        // from 0.00001 to 100 percent in steps of 1. For example, 2.5 entered here is stored as
        // 0.025 on Query.
        _jMinimumSupportValue.setModel(new SpinnerNumberModel(1, 0.00001, 100, 1));
        // The decimal format shows up to six fraction digits, so small support percentages such as
        // 0.00001 stay visible.
        _jMinimumSupportValue.setEditor(new JSpinner.NumberEditor(_jMinimumSupportValue, "#,##0.######;(#)"));
        
        
        
        ResourceUtils.resButton(_jChkBoxUseFilter, ARRulesLrb.get("FILTER_USE_FILTER"));
        _jChkBoxUseFilter.getAccessibleContext().setAccessibleName("FILTER_USE_FILTER");
        _jChkBoxUseFilter.getAccessibleContext().setAccessibleDescription("FILTER_USE_FILTER_ADA");
        
        ((TitledBorder)_jFilterControlsPanel.getBorder()).setTitle(ARRulesLrb.get("FILTER_BORDER_TITLE"));
        
    }

    /**
     * Lazily loads the Query button icon into the static field, so later panels reuse the same
     * Icon.
     */
    public Icon getIcon() {
        if (_icon == null)
          _icon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("QUERY_ICON"));

        return _icon;
      }
    
    /**
     * Same lazy, shared loading for the icon that the expand button shows while collapsed.
     */
    public Icon getExpandIcon() {
        if (_expandIcon == null)
          _expandIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("EXPAND_ICON"));

        return _expandIcon;
      }

    /**
     * Same lazy loading for the icon that the expand button shows while expanded.
     */
    public Icon getCollapseIcon() {
        if (_collapseIcon == null)
          _collapseIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("COLLAPSE_ICON"));

        return _collapseIcon;
      }

    
    /**
     * SpinnerNumberModel values are Numbers: Integer for the fetch-size and maximum-items spinners
     * and Double for minimum support.
     */
    private Number getNumber(JSpinner sp) {
        return (Number)sp.getValue();        
    }
    /**
     * Outside the model's minimum and maximum, the SpinnerNumberModel rejects the value with an
     * IllegalArgumentException.
     */
    private void setNumber(JSpinner sp, Number v) {
        sp.setValue(v);
    }
    //Component initialization
    public void initUI() throws Exception {
        // Each listener forwards to a handler method below.
        this._jApplyFilterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _jApplyFilterButton_actionPerformed(e);
            }
        });     
        _jExpandButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    _jExpandButton_actionPerformed(e);
                }

            });
        
        _jChkBoxUseFilter.addActionListener (new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    _jChkBoxUseFilter_actionPerformed(e);
                }
            });
        
        // Starting state: main controls enabled, filter group and checkbox hidden, filter inputs
        // disabled. The checkbox starts unselected, so enableAllControls leaves the filter inputs
        // alone.
        this.enableAllControls(true);
        this.showExtraFilterControls(false);
        this.enableAdvFilterControls(false);
        ((GroupLayout)this.getLayout()).invalidateLayout(this);
        // A default setting must exist before loadStateAttributes, which reads its values and its
        // first sort spec.
        this._filterSetting = new ItemSetsFilterSetting();
        this.loadStateAttributes();
    }
    
    /**
     * Keeps the enabled state of the filter inputs in step with the checkbox and records the
     * choice on the query object right away, before Query is pressed.
     */
    private void _jChkBoxUseFilter_actionPerformed (ActionEvent e ) {
        boolean bUse = _jChkBoxUseFilter.isSelected();
        this.enableAdvFilterControls (bUse);
        this._filterSetting.setUseFilterSpecification(bUse);
    }
    
    /**
     * Enables or disables only the minimum-support and maximum-items labels and spinners.
     */
    private void enableAdvFilterControls (boolean bEnabled) {
        this._jMaximumItems.setEnabled(bEnabled);
        this._jMaximumItemsValue.setEnabled(bEnabled);
        this._jMinimumSupport.setEnabled(bEnabled);
        this._jMinimumSupportValue.setEnabled(bEnabled);
    }
  /**
   * Copies values into the controls. Fetch size comes from the viewer preferences, while maximum
   * items, minimum support and sort come from _filterSetting.
   */
  private void loadStateAttributes() {
        // set the Fetch size control value for the ORACLE_ASSOCIATION model
        setNumber (_jFetchSizeValue, this. _modelViewerPrefenceSettings.getFetchSizeARModel());
        setNumber(this._jMaximumItemsValue, _filterSetting.getMaxItemSetLength());
        // The setting stores a fraction and the spinner shows a percentage, so 0.05 displays as 5.
        setNumber(this._jMinimumSupportValue, _filterSetting.getMinSupport ()*100);
        // Only the first sort spec drives the combos; getSortState returns "Unrecognized" for an
        // unknown attribute, and that label matches no combo item.
        this._jSortCombo1.setSelectedItem(getSortState(0));
        this._jSortOrderCombo1.setSelectedItem(getSortOrderState(0));        
    }
      
    /**
     * Disables the controls while a load runs (true) and re-enables them when it ends (false).
     */
    public void setLoading(boolean bStarted) {
        enableAllControls(!bStarted);
    }
    
    // Indicates that dialog has been loaded
    private void setLoaded(boolean loaded) {
        _loaded = loaded;
    }

    // Return loaded status
    public boolean isLoaded() {
        return _loaded;
    }
    
    /**
     * Toggles between collapsed ("More", expand icon) and expanded ("Hide", collapse icon). It
     * flips the flag first, shows or hides the group, and then relabels the button so that its
     * text describes the next click.
     */
    protected void _jExpandButton_actionPerformed(ActionEvent e) {
        if (_filterExpanded) {
            _filterExpanded = false;
            showExtraFilterControls(_filterExpanded);
            ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("MORE"));        
            _jExpandButton.setIcon(getExpandIcon());       
            _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("MORE"));        
            
            _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("MORE_ADA"));        
            _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);


        } else {
            _filterExpanded = true;
            showExtraFilterControls(_filterExpanded);
            ResourceUtils.resButton(_jExpandButton, ARRulesLrb.get("HIDE"));        
            _jExpandButton.setIcon(getCollapseIcon());       
            _jExpandButton.getAccessibleContext().setAccessibleName(ARRulesLrb.get("HIDE"));        
            
            _jExpandButton.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("HIDE_ADA"));        
            _jExpandButton.setHorizontalTextPosition(SwingConstants.LEADING);

        }
    }
    
    /**
     * The checkbox is hidden together with the group, so filtering can only be turned on or off
     * while expanded.
     */
    private void showExtraFilterControls(boolean bShow) {
        this._jFilterControlsPanel.setVisible(bShow);
        this._jChkBoxUseFilter.setVisible(bShow);
        
    }

    
    /**
     * The filter inputs are touched only when the checkbox is selected. While unchecked they stay
     * disabled even when everything else is enabled.
     */
    private void enableAllControls(boolean bEnabled) {
        this._jApplyFilterButton.setEnabled(bEnabled);
        this._jFetchSizeValue.setEnabled(bEnabled);
        this._jFetchSizeLabel.setEnabled(bEnabled);
        if (_jChkBoxUseFilter.isSelected()) {
            enableAdvFilterControls(bEnabled);
        }
        this._jSortByLabel1.setEnabled(bEnabled);
        this._jSortCombo1.setEnabled(bEnabled);
        this._jSortOrderCombo1.setEnabled(bEnabled);
        this._jChkBoxUseFilter.setEnabled(bEnabled);
        this._jFetchSizeValue.setEnabled(bEnabled);
    }
        
    /**
     * Maps the attribute name of the sort spec at index to its combo label; an
     * IndexOutOfBoundsException is thrown if the list has no such index.
     */
    private String getSortState(int index) {
        String sValue = "";
        SortSpec s = (SortSpec)this._filterSetting.getSortSpecification().get(index);
        if (s.getAttributeName() == "SUPPORT") {
            sValue = SORT_BY_SUPPORT;
        } else if (s.getAttributeName() == "NUMBER_OF_ITEMS") {
            sValue = SORT_BY_SIZE;
        } else if (s.getAttributeName () == "ITEMSET_ID") {
            sValue = SORT_BY_ID;
        } else {
            // With assertions enabled an unknown name fails here; otherwise the placeholder label
            // is returned.
            assert false:"Unrecognized sorting attribute selection";
            sValue = "Unrecognized";
        }
        return sValue;
    }
    
    /**
     * Maps the sort direction of the spec at index to the descending or ascending label in the
     * same way.
     */
    private String getSortOrderState(int index) {
        String sValue = "";
        SortSpec s = (SortSpec)this._filterSetting.getSortSpecification().get(index);
        if (s.getSortDirection() == SortSpec.SORT_DECENDING) {
            sValue = ORDER_BY_DESCENDING;
        } else if (s.getSortDirection() == SortSpec.SORT_ASCENDING) {
            sValue = ORDER_BY_ASCENDING;
        } else {
            assert false:"Unrecognized sort order selection";
            sValue = "Unrecognized";
        }
        return sValue;
    }
    
    private boolean getSortEnabled(int index) {
        boolean bValue = false;
        SortSpec s = (SortSpec)this._filterSetting.getSortSpecification().get(index);
        bValue = s.isUseIt();
        return bValue;
    }
    
    /**
     * Writes the selected combo labels back onto the sort spec at index as an attribute name and a
     * direction. The labels are compared by identity, which matches because they come from the
     * constant arrays.
     */
    private void setSortState(int index, boolean bUseIt, String comboSelect, String orderSelect) throws Exception {
        SortSpec s = (SortSpec)this._filterSetting.getSortSpecification().get(index);
        s.setUseIt(bUseIt);
        if (comboSelect == SORT_BY_SUPPORT) {
            s.setAttributeName ("SUPPORT");
        } else if (comboSelect == SORT_BY_SIZE) {
            s.setAttributeName ("NUMBER_OF_ITEMS");
        } else if (comboSelect == SORT_BY_ID) {
            s.setAttributeName ("ITEMSET_ID");
        } else {
            // Thrown before the direction is set, so the spec keeps its new use flag while its
            // attribute and direction stay unchanged; the Query handler catches this.
            throw new Exception("Unrecognized sort value selection: " + comboSelect);
        }
        
        if (orderSelect == ORDER_BY_DESCENDING) {
            s.setSortDirection (SortSpec.SORT_DECENDING);
        } else if (orderSelect == ORDER_BY_ASCENDING) {
            s.setSortDirection (SortSpec.SORT_ASCENDING);
        } else {
            throw new Exception("Unrecognized sort order selection: " + orderSelect);
        }
    }
    
    /**
     * Applies the control values: it disables the controls, stores the filter values in
     * preferences, fills _filterSetting and passes it to the main panel.
     */
    protected void _jApplyFilterButton_actionPerformed(ActionEvent e) {
        try {
            // The controls stay disabled after a successful apply until setLoading(false) or
            // setupUI re-enables them. They are re-enabled here only when an exception is caught.
            this.enableAllControls(false);
            // store the values back into preferences
            _arItemSetsFilterSettings.setMaximumItems(getNumber(_jMaximumItemsValue).intValue());
            // Percentage to fraction, for example 10 becomes 0.1.
            _arItemSetsFilterSettings.setMinimumSupport(getNumber (_jMinimumSupportValue).doubleValue()/100);
            Number fetchSize = getNumber(_jFetchSizeValue);
            // Fetch size goes only into the query object and is not saved to the item-set
            // preferences.
            _filterSetting.setFetchSize(fetchSize.intValue());        
            
            // also update the modified settings into the query object, which is an ItemSetsFilterSetting
            // instance
            this._filterSetting.setMaxItemSetLength(getNumber(this._jMaximumItemsValue).intValue());
            // Stored the same way as in preferences, so reloading through loadStateAttributes
            // multiplies it by 100 and shows the same percentage.
            this._filterSetting.setMinSupport (getNumber(this._jMinimumSupportValue).doubleValue()/100);
            // Only the first sort spec is updated, and it is always marked for use.
            this.setSortState(0, true, (String)this._jSortCombo1.getSelectedItem(), (String)this._jSortOrderCombo1.getSelectedItem());
            // Runs only after every field above is set, so the main panel receives a complete
            // setting.
            this._mainPanel.setFilterState(this._filterSetting);
                       
        } catch (Exception ex) {
            // Any failure above, including an unrecognized sort label, is reported in a dialog
            // over the IDE main window.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                              ARRulesLrb.get("FILTER_PROCESS_FAILURE_TITLE"),
                                              ARRulesLrb.get("FILTER_PROCESS_FAILURE_MESG"), null);
            this.enableAllControls(true);
        }
    }

    /**
     * Adopts the given setting as the query object, refreshes the controls from it, re-enables
     * them, and marks the panel loaded.
     */
    public void setupUI(ItemSetsFilterSetting i) {
        this._filterSetting = i;
        this.loadStateAttributes();
        this.enableAllControls(true);
        this.setLoaded(true);
    }

}
