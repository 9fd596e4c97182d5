/*
 * Preferences page for cache sampling. One combo picks random or top-N sampling, and another picks
 * a sample size by row count or by percent; each choice flips a CardLayout panel whose cards are
 * keyed by the same localized strings shown in the combos. The constructor must run
 * initComponents, initRes, initLayout and initUI in that order, because initLayout casts the
 * layouts created in initComponents and initUI replaces the placeholder models. onEntry copies
 * CacheSettingsPanelSettings from the context's property storage into the widgets under the
 * _bAdjusting guard, and stateChanged records slider and spinner edits into fields. onExit writes
 * the combo choices and sub-panel values back and removes whichever setting the other mode uses.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.workflow.inspect.CachePIComponentPanelSamplingTypeTopN;
import oracle.dmt.dataminer.workflow.inspect.CachePIComponentPanelSubPanelSamplingSizePercent;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class SamplingPanel  extends DefaultTraversablePanel implements ChangeListener
{
    public SamplingPanel()
    {
        super();
        initComponents();
        initRes();
        initLayout();
        initUI();
    }

    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        // Widgets start with placeholder texts and four-item models. initRes and initUI overwrite
        // both with localized values.
        _jLblSampling = new JLabel();
        jCmbSampling = new JComboBox();
        jPanelSamplingType = new JPanel();
        _jLblSize = new JLabel();
        _jCmbSize = new JComboBox();
        jPanelSamplingSize = new JPanel();
                
        _jLblSampling.setText("Sampling Type:");

        jCmbSampling.setModel(new DefaultComboBoxModel(new String[]
                        {"Item 1", "Item 2", "Item 3", "Item 4"}));

        // Both card hosts need a CardLayout set here, because initLayout casts getLayout() to
        // CardLayout and would throw ClassCastException on any other layout.
        jPanelSamplingType.setLayout(new CardLayout());

        _jLblSize.setText("Sampling Size:");

        _jCmbSize.setModel(new DefaultComboBoxModel(new String[]
                        {"Item 1", "Item 2", "Item 3", "Item 4"}));

        jPanelSamplingSize.setLayout(new CardLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                             false)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(19, 19, 19)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                     false)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(_jLblSize)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                                         -1, Short.MAX_VALUE)
                                        .addComponent(_jCmbSize,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      221,
                                                      GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(_jLblSampling)
                                        .addGap(18, 18, 18)
                                        .addComponent(jCmbSampling,
                                                      GroupLayout.PREFERRED_SIZE,
                                                      216,
                                                      GroupLayout.PREFERRED_SIZE))))
                            .addGroup(layout.createSequentialGroup()
                                .addContainerGap(37, Short.MAX_VALUE)
                                .addComponent(jPanelSamplingSize,
                                              GroupLayout.PREFERRED_SIZE, 294,
                                              GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING,
                                      layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanelSamplingType,
                                              GroupLayout.PREFERRED_SIZE, 293,
                                              GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
                // linkSize gives both combos the larger preferred width, so they are both 221 wide
                // rather than 221 and 216.
                layout.linkSize(SwingConstants.HORIZONTAL,
                                new Component[] {this._jCmbSize, jCmbSampling});
                // The two card hosts share a width the same way: 294 for both, not 294 and 293.
                layout.linkSize(SwingConstants.HORIZONTAL,
                                new Component[] {jPanelSamplingSize, jPanelSamplingType});
                layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jLblSampling)
                            .addComponent(jCmbSampling,
                                          GroupLayout.PREFERRED_SIZE, -1,
                                          GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelSamplingType,
                                      GroupLayout.PREFERRED_SIZE, 48,
                                      GroupLayout.PREFERRED_SIZE)
                        .addGap(11, 11, 11)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jLblSize)
                            .addComponent(_jCmbSize, GroupLayout.PREFERRED_SIZE,
                                          -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelSamplingSize,
                                      GroupLayout.PREFERRED_SIZE, 58,
                                      GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(110, Short.MAX_VALUE)));
                // The card hosts also share a height, so both are 58 tall rather than 48 and 58,
                // and switching cards does not shift the rows below.
                layout.linkSize(SwingConstants.VERTICAL,
                                new Component[] {jPanelSamplingSize, jPanelSamplingType});    // </editor-fold>
    }

    /**
     * These strings are loaded once, at class initialization. They serve as combo items, card
     * names and the values compared in the listeners and in onExit, so all those uses must see the
     * identical strings.
     */
    static String _random = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_RANDOM");
    static String _topN = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_TOPN");
    /**
     * Array order sets the combo order: random first, then top-N.
     */
    static String[] _sampling_type = new String[] { _random, _topN};

    static String _num_rows = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_NUMROWS");
    static String _percent = PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_PERCENT");
    static String[] _sampling_size = new String[] 
    { 
        _num_rows,
        _percent, 
    };

    /**
     * True while code changes selections itself, so the sampling-type listener ignores the action
     * events those changes fire.
     */
    private boolean _bAdjusting;
    /**
     * Cached from jPanelSamplingType in initLayout; show() must be given that same container.
     */
    private CardLayout _samplingTypeLayout;
    private CachePIComponentPanelSamplingTypeRandom jPanelSamplingTypeRandom;
    private CachePIComponentPanelSamplingTypeTopN jPanelSamplingTypeTopN;
 
    private CardLayout _samplingSizeLayout;
    private CachePIComponentPanelSubPanelSamplingSizeRows jPanelSamplingSizeRows;
    private CachePIComponentPanelSubPanelSamplingSizePercent jPanelSamplingSizePercent;

    private JComboBox _jCmbSize;
    private JComboBox jCmbSampling;
    private JLabel _jLblSize;
    private JLabel _jLblSampling;
    private JPanel jPanelSamplingSize;
    private JPanel jPanelSamplingType;

    public void initRes()
    {
        this._jLblSampling.setText(PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE"));
        this._jLblSize.setText(PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE"));  
        this.setHelpID("data_miner_prefs");
    }

    public void initUI()
    {
        // Sample Size
        this._jCmbSize.setModel(new DefaultComboBoxModel(_sampling_size));
        this._jLblSize.setLabelFor(this._jCmbSize);
        this._jCmbSize.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // This listener has no _bAdjusting check, so selections made in onEntry also
                // switch the card here, ahead of the same switch that onEntry makes next.
                String selected = (String)_jCmbSize.getSelectedItem();
                // An item matching neither known string leaves the visible card unchanged.
                if (selected.equals(_num_rows))
                {
                    SamplingPanel.this.showSamplingSizeCard(_num_rows);
                }
                else if (selected.equals(_percent))
                {
                    SamplingPanel.this.showSamplingSizeCard(_percent);
                }
            }
            
        });

        // Sampling Types
        this.jCmbSampling.setModel(new DefaultComboBoxModel(_sampling_type));
        this._jLblSampling.setLabelFor(this.jCmbSampling);
        this.jCmbSampling.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Returns early during onEntry, setRandomSampling and setTopN, so a selection made
                // by code does not run those methods again.
                if (_bAdjusting)
                {
                    return;
                }
                String selected = (String)jCmbSampling.getSelectedItem();
                if (selected.equals(_random))
                {
                    SamplingPanel.this.setRandomSampling();
                }
                else if (selected.equals(_topN))
                {
                    SamplingPanel.this.setTopN();
                }
            }
            
        });
    }

    private void initLayout()
    {
      // Sampling Types
      this.jPanelSamplingType.setOpaque(false);
      // The CardLayout installed in initComponents; the cast is why initComponents must run first.
      this._samplingTypeLayout = (CardLayout)this.jPanelSamplingType.getLayout();
      // The random, rows and percent sub-panels are built with this panel as an argument; the
      // top-N panel is built without it.
      this.jPanelSamplingTypeRandom = 
                new CachePIComponentPanelSamplingTypeRandom(this);
      this.jPanelSamplingTypeRandom.setOpaque(false);
      this.jPanelSamplingTypeTopN = 
                new CachePIComponentPanelSamplingTypeTopN();     
      this.jPanelSamplingTypeTopN.setOpaque(false);
      // Card names equal the combo item strings, so a selected item can be passed straight to
      // show().
      this.jPanelSamplingType.add(this.jPanelSamplingTypeRandom, _random);
      this.jPanelSamplingType.add(this.jPanelSamplingTypeTopN, _topN);

        // Sample Size 
       this.jPanelSamplingSize.setOpaque(false);
       this._samplingSizeLayout = (CardLayout)this.jPanelSamplingSize.getLayout();
       this.jPanelSamplingSizeRows = 
               new CachePIComponentPanelSubPanelSamplingSizeRows(this);
       this.jPanelSamplingSizePercent = 
               new CachePIComponentPanelSubPanelSamplingSizePercent(this);
       this.jPanelSamplingSize.add(jPanelSamplingSizeRows, _num_rows);
       this.jPanelSamplingSize.add(jPanelSamplingSizePercent, _percent);
    }

    private void setRandomSampling()
    {
        this._bAdjusting = true;
        // Pushes the seed last held in _seed, set by onEntry or by a spinner change, into the
        // random panel before its card is shown.
        this.jPanelSamplingTypeRandom.setRandomValue(BigInteger.valueOf(this._seed));
        this.showSamplingTypeCard(_random);
        this._bAdjusting = false;
    }

    private void setTopN()
    {
        this._bAdjusting = true;
        this.showSamplingTypeCard(_topN);
        this._bAdjusting = false;
    }

    private void showSamplingTypeCard(String sel)
    {
        this._samplingTypeLayout.show(this.jPanelSamplingType, sel);
        // The type host is visible only for random sampling. Choosing top-N selects its card but
        // hides the whole host, so no top-N controls appear.
        this.jPanelSamplingType.setVisible( sel.equals(_random));
    }

    private void showSamplingSizeCard(String sel)
    {
        this._samplingSizeLayout.show(this.jPanelSamplingSize, sel);
    }

// ------------------------------------------------------------------------
    public void stateChanged(ChangeEvent event)
    {
        if (event.getSource() instanceof JSlider)
        {
            JSlider slider = (JSlider)event.getSource();
            // Values during a drag are ignored; only the value at release is recorded in
            // _samplingPercent.
            if (slider.getValueIsAdjusting()) 
            {
                return;
            }
            this._samplingPercent = slider.getValue();
        } 
        
        else if (event.getSource() instanceof JSpinner)
        {
            JSpinner spinner = (JSpinner)event.getSource();
            // Spinners are told apart by component name, which must equal _num_rows or _random;
            // other names are ignored. Both branches expect an Integer value.
            if (spinner.getName().equals(_num_rows))
            {
                this._numberRows = ((Integer)spinner.getValue()).intValue();
            }
            else if (spinner.getName().equals(_random))
            {
                this._seed = ((Integer)spinner.getValue()).intValue();
            }
        }
    }

    // ------------------------- Properties --------------------------------
    private boolean _isRandom;
    /**
     * Read by setRandomSampling, so a seed typed in a spinner named _random is what a later switch
     * back to random shows.
     */
    private int _seed;
    private boolean _isPercent;
    private long _numberRows;
    private double _samplingPercent;

    @Override
    public void onEntry(TraversableContext traversableContext)
    {
        oracle.dmt.dataminer.workflow.preferences.
        CacheSettingsPanelSettings settings =
            getCoolFeaturePrefs(traversableContext);
            
        // Set before the setSelectedItem calls below, so the action events they fire do not
        // re-enter setRandomSampling or setTopN.
        this._bAdjusting = true;
        
        // Sampling Type
        this._isRandom = settings.isRandom();
        this._seed = settings.getSeed();
        if (this._isRandom)
        {
            // The stored seed goes into the random panel before its card is selected, so the card
            // opens showing the saved value.
            this.jPanelSamplingTypeRandom.setRandomValue(BigInteger.valueOf(this._seed));
            this.jCmbSampling.setSelectedItem( _random);
            this.showSamplingTypeCard(_random);
        }        
        else
        {
            this.jCmbSampling.setSelectedItem( _topN);
            this.showSamplingTypeCard(_topN);
        }

        // Sample Size
        this._isPercent = settings.isPercent();
        this._numberRows = settings.getNumberOfRows();
        this._samplingPercent = settings.getPercentValue();
        // Both size panels are loaded whatever the mode, so switching the size combo later shows
        // the stored value on either card.
        this.jPanelSamplingSizePercent.setPercent(this._samplingPercent);
        this.jPanelSamplingSizeRows.setNumberOfRows(this._numberRows);
        if( this._isPercent)
        {
            this._jCmbSize.setSelectedItem( _percent);
            this.showSamplingSizeCard( _percent);
        }
        else
        {
            this._jCmbSize.setSelectedItem( _num_rows);
            this.showSamplingSizeCard( _num_rows);
        }

          // Cleared only after all selections are made, so later user changes reach the
          // sampling-type listener again.
          this._bAdjusting = false;

          return;
    }

    @Override
    public void onExit(TraversableContext traversableContext)
    {
        oracle.dmt.dataminer.workflow.preferences.
        CacheSettingsPanelSettings settings =
            getCoolFeaturePrefs(traversableContext);
        
        // Sampling Type
       String samplingType = (String)this.jCmbSampling.getSelectedItem();
       // Uses equalsIgnoreCase; any selection not matching _random, null included, is saved as
       // top-N and the seed is removed.
       if (_random.equalsIgnoreCase(samplingType))
       {
           settings.setRandom(true);
           // The seed is read from the random panel, not from _seed. intValue keeps only the low
           // 32 bits of a BigInteger beyond int range.
           settings.setSeed(this.jPanelSamplingTypeRandom.getSeed().intValue());   
       }
       else
       {
           settings.setRandom(false);
           settings.removeSeed();   
       }

        // Sample Size
        if (((String)this._jCmbSize.getSelectedItem()).equals(_percent))
        {
            // Only one of the percent value and the row count stays stored: the inactive one is
            // removed and the percent flag records which is active.
            settings.setPercentValue(this.jPanelSamplingSizePercent.getValue());
            settings.removeNumberOfRows();
            settings.setPercent(true);
        }
        else
        {
            // The rows panel's value is narrowed with intValue before it is stored.
            settings.setNumberOfRows(this.jPanelSamplingSizeRows.getNumberOfRows().intValue());
            settings.removePercentValue();
            settings.setPercent(false);
        }
    }
    
    private static CacheSettingsPanelSettings 
    getCoolFeaturePrefs(TraversableContext traversableContext)
    {
        
         // Each call wraps the context's property storage anew, and onEntry and onExit each fetch
         // their own instance.
         return CacheSettingsPanelSettings.getInstance(
                                                    traversableContext.getPropertyStorage());
    }

}
