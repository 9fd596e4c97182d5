/*
 * Builds the cache property-inspector panel for a workflow data node. It holds a generate-cache
 * check box, a combo that picks a row-count or a percent sample size, and a card panel showing the
 * matching row or percent sub-panel. The constructor builds the widgets, localizes them and adds
 * the two cards, then initUI loads the node's CacheSettings into _cacheSettings and wires the
 * listeners; updateUI repeats the load on refresh without rewiring. User edits arrive through
 * actionPerformed, stateChanged and the combo popup listener. Most setters copy the settings with
 * copySettings, change the copy and hand it, with the old settings, to the proxy property model
 * through updateSettings.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CacheSettings;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.ide.config.Preferences;

/**
 * Cache PI Panel for binding to Workflow Nodes. Generates controls for caching results within the Workflow engine.
 *
 *
 */
public class CachePIComponentPanel extends PIComponentPanel implements ChangeListener, ActionListener,
                                                                       Settings<AbstractDataNode>
{
    /**
     * Reads the cache settings of the node's DataNodeType data into _cacheSettings, which every
     * getter and copySettings then read; the node must be non-null and its data must be a
     * DataNodeType.
     */
    @Override
    public void setSettings( AbstractDataNode abstractDataNode )
    {
        DataNodeType dtNode = (DataNodeType) abstractDataNode.getData();
        _cacheSettings = dtNode.getCacheSettings();
    }

    /**
     * Reads the random element of the current method; copySettings treats a null here as random
     * not being the chosen method, and _cacheSettings and its method must already be loaded.
     */
    @Override
    public Object getRandom()
    {
        return _cacheSettings.getMethod().getRandom();
    }

    @Override
    public Object getStratified()
    {
        return _cacheSettings.getMethod().getStratified();
    }

    /**
     * A null row count means the node samples by percent; initUI and updateUI choose the visible
     * card and combo item from this.
     */
    @Override
    public Long getNumberOfRows()
    {
        return _cacheSettings.getNumberOfRows();
    }

    @Override
    public Double getPercentOfTotal()
    {
        return _cacheSettings.getPercentOfTotal();
    }

    /**
     * This setter and setPercentOfTotal write straight into the live settings without going
     * through updateSettings, so the property model is not told; the combo popup listener uses
     * this pair to switch between row and percent sizing.
     */
    @Override
    public void setNumberRows( Long numRows )
    {
        _cacheSettings.setNumberOfRows( numRows );
    }

    @Override
    public void setPercentOfTotal( Double dbPercent )
    {
        _cacheSettings.setPercentOfTotal( dbPercent );
    }

    /**
     * Answers from the generate-cache flag of the settings, which is what the all-data check box
     * shows and what enables the sample-size controls.
     */
    @Override
    public boolean isUseFullData()
    {
        return _cacheSettings.isGenerateCache();
    }

    /**
     * The order matters: initRes and initLayout need the widgets made by initComponents, and
     * initUI needs the two sampling-size cards and the CardLayout that initLayout sets up.
     */
    public CachePIComponentPanel( PropertyModel model )
    {
        super( model );
        initComponents();
        initRes();
        initLayout();
        initUI( model );
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        _jLblSize = new javax.swing.JLabel();
        _jCmbSize = new javax.swing.JComboBox<>();
        jPanelSamplingSize = new javax.swing.JPanel();
        jCheckBoxAllData = new javax.swing.JCheckBox();

        // Fixed texts set here are replaced with localized ones by initRes.
        _jLblSize.setText( "Sampling Size:" );

        // Placeholder items only; initUI swaps in a model holding the row and percent choices from
        // _sampling_size.
        _jCmbSize.setModel( new javax.swing.DefaultComboBoxModel<>( new String[]{"Item 1", "Item 2", "Item 3",
                                                                                 "Item 4"} ) );
        // initLayout casts this layout back to CardLayout to flip between the row and percent
        // cards, so it must stay a CardLayout.
        jPanelSamplingSize.setLayout( new java.awt.CardLayout() );

        jCheckBoxAllData.setText( "Use All Data" );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout( this );
        this.setLayout( layout );
        layout.setHorizontalGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                                                                                                         false ).addComponent( jPanelSamplingSize,
                                                                                                                                                                                                                                                                                               javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                               javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                               Short.MAX_VALUE ).addComponent( jCheckBoxAllData,
                                                                                                                                                                                                                                                                                                                               javax.swing.GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                               javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                               535,
                                                                                                                                                                                                                                                                                                                               Short.MAX_VALUE ).addGroup( javax.swing.GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                                           layout.createSequentialGroup().addComponent( _jLblSize ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addComponent( _jCmbSize,
                                                                                                                                                                                                                                                                                                                                                                                                                 javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                 221,
                                                                                                                                                                                                                                                                                                                                                                                                                 javax.swing.GroupLayout.PREFERRED_SIZE ) ) ).addContainerGap( 17,
                                                                                                                                                                                                                                                                                                                                                                                                                                                               Short.MAX_VALUE ) ) );
        layout.setVerticalGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( jCheckBoxAllData ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED ).addGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( _jLblSize ).addComponent( _jCmbSize,
                                                                                                                                                                                                                                                                                                                                                                                                                           javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                           javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                           javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED ).addComponent( jPanelSamplingSize,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        58,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE ).addContainerGap( 93,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  Short.MAX_VALUE ) ) );
    }


    // Variables declaration - do not modify
    protected javax.swing.JLabel _jLblSize;
    protected javax.swing.JComboBox _jCmbSize;

    // Items which describe one Sampling Method
    public static String _random = PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_RANDOM" );
    public static String _stratified = PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_STRATIFIED" );
    static String _topN = PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_TYPE_TOPN" );

    /**
     * Labels of the three sampling methods, in random, stratified, top-N order.
     */
    static String[] _sampling_type = new String[]{_random, _stratified, _topN};

    protected javax.swing.JCheckBox jCheckBoxAllData;

    // Items which describe the syntax for specifying the number of
    // of cache rows
    public static String _num_rows = PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_NUMROWS" );
    /**
     * _num_rows and _percent serve at once as combo items and as card names in jPanelSamplingSize,
     * and _num_rows is also the spinner name stateChanged dispatches on, so changing one string
     * changes all of these roles together.
     */
    static String _percent = PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE_PERCENT" );
    /**
     * The combo items set by initUI; the array order puts the row choice first in the combo.
     */
    static String[] _sampling_size = new String[]{_num_rows, _percent};

    /**
     * The property model last passed to initUI or updateUI; updateSettings sends changes through
     * it and getAttributes finds the node from it.
     */
    protected PropertyModel _model;

    /**
     * The node's live settings, reloaded by setSettings on every init or refresh; copySettings
     * reads it and updateSettings sends it as the old value.
     */
    private CacheSettings _cacheSettings;

    /**
     * Used to prevent events from being propagated in certain states
     */
    protected boolean _bAdjusting;

    /**
     * Taken from jPanelSamplingSize in initLayout; calling show with _num_rows or _percent flips
     * the visible card.
     */
    private CardLayout _samplingSizeLayout;
    protected CachePIComponentPanelSubPanelSamplingSizeRows jPanelSamplingSizeRows;
    protected CachePIComponentPanelSubPanelSamplingSizePercent jPanelSamplingSizePercent;
    private javax.swing.JPanel jPanelSamplingSize;
    protected static Preferences _p = Preferences.getPreferences();
    /**
     * Supplies default row count and percent when the node has none stored, and the seed used by
     * setRandomValue-free random setup in setRandomSettings.
     */
    private CacheSettingsPanelSettings _cachePreffrences = CacheSettingsPanelSettings.getInstance( _p );


    /* ---------------------------------------------------------------------
     *  R E S O U R E C E S
     * --------------------------------------------------------------------- */
    public void initRes()
    {
        _jLblSize.setText( PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLE_SIZE" ) );
        // Called from initRes; overriding it changes only the check box caption.
        setCheckBoxText();
    }

    protected void setCheckBoxText()
    {
        jCheckBoxAllData.setText( PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_GENERATE_CACHE" ) );
    }

    /**
     * Requires the model's target to be an AbstractDataNode, since getNode returns null otherwise.
     */
    protected DataNodeType getNodeType( PropertyModel model )
    {
        return (DataNodeType) getNode( model ).getData();
    }

    /**
     * Returns the model's target node only when it is an AbstractDataNode, otherwise null.
     */
    protected AbstractDataNode getNode( PropertyModel model )
    {
        Node targetNode = getTargetNode( model );
        if ((targetNode != null) && (targetNode instanceof AbstractDataNode))
        {
            return (AbstractDataNode) targetNode;
        }
        return null;
    }


    private void initLayout()
    {
        /* Add other panels to Sampling Panel */
        jPanelSamplingSize.setOpaque( false );
        _samplingSizeLayout = (CardLayout) jPanelSamplingSize.getLayout();
        // Both sub-panels receive this panel; the cards are keyed by the same strings the combo
        // shows, so a chosen item can be passed straight to show.
        jPanelSamplingSizeRows = new CachePIComponentPanelSubPanelSamplingSizeRows( this );

        jPanelSamplingSizePercent = new CachePIComponentPanelSubPanelSamplingSizePercent( this );
        jPanelSamplingSize.add( jPanelSamplingSizeRows, _num_rows );
        jPanelSamplingSize.add( jPanelSamplingSizePercent, _percent );
    }


    /**
     * Initializes the controls from the cache settings of the selected node.
     *
     * @param model
     */
    public void initUI( final PropertyModel model )
    {
        // Must run once per panel: it adds the check box and popup listeners, which updateUI does
        // not add again.
        _model = model;

        setSettings( getNode( model ) );

        boolean useFullData = isUseFullData();
        jCheckBoxAllData.setSelected( useFullData );

        // Enables the size controls to match the stored flag before any edit can arrive.
        selectAllData( jCheckBoxAllData.isSelected() );
        jCheckBoxAllData.addActionListener( this );
        jCheckBoxAllData.setOpaque( false );

        _jCmbSize.setModel( new javax.swing.DefaultComboBoxModel<>( _sampling_size ) );

        Long numberOfRows = getNumberOfRows();
        Double percentOfTotal = getPercentOfTotal();

        // A null row count selects percent mode; e.g. rows null and percent 25.0 shows the percent
        // card, while rows 1000 shows the rows card even if a percent is also stored.
        if (numberOfRows == null)
        {
            _jCmbSize.setSelectedItem( _percent );
            _samplingSizeLayout.show( jPanelSamplingSize, _percent );
        }
        else
        {
            _jCmbSize.setSelectedItem( _num_rows );
            _samplingSizeLayout.show( jPanelSamplingSize, _num_rows );
        }

        // Default Values for when panel initializes
        if (numberOfRows == null)
        {
            // Both cards get a value even when hidden, so switching the combo later shows a
            // number; e.g. in percent mode the rows card still gets the preference row count.
            numberOfRows = (long) _cachePreffrences.getNumberOfRows();
        }
        jPanelSamplingSizeRows.setNumberOfRows( numberOfRows );

        if (percentOfTotal == null)
        {
            percentOfTotal = _cachePreffrences.getPercentValue();
        }
        jPanelSamplingSizePercent.setPercent( percentOfTotal );

        // Receives the item chosen from the combo popup, shows its card, and moves that card's
        // value into the live settings while nulling the other, so only one sizing stays stored.
        _jCmbSize.addPopupMenuListener( new CustomPIPopupListener()
        {
            @Override
            public void updatePropertyModel( Object newValue )
            {
                String itemStr = (String) newValue;
                if (itemStr.equals( _num_rows ))
                {
                    _samplingSizeLayout.show( jPanelSamplingSize, _num_rows );
                    setNumberRows( jPanelSamplingSizeRows.getNumberOfRows() );
                    setPercentOfTotal( null );
                }
                else if (itemStr.equals( _percent ))
                {
                    _samplingSizeLayout.show( jPanelSamplingSize, _percent );
                    setPercentOfTotal( jPanelSamplingSizePercent.getValue() );
                    setNumberRows( null );
                }
            }
        } );

        // Runs after selectAllData, so its writable check wins: on a read-only node the combo and
        // cards end up disabled even when the check box is ticked.
        updateUIElements( useFullData );
    }

    /**
     * Enables the check box only when the panel is writable, and the size combo and cards only
     * when it is writable and the generate-cache flag is set; the size label is left to
     * selectAllData.
     */
    protected void updateUIElements( boolean useFullData )
    {
        boolean bEnableUI = isWritable();

        jCheckBoxAllData.setEnabled( bEnableUI );
        _jCmbSize.setEnabled( bEnableUI && useFullData );
        jPanelSamplingSizeRows.setEnabled( bEnableUI && useFullData );
        jPanelSamplingSize.setEnabled( bEnableUI && useFullData );
        jPanelSamplingSizePercent.setEnabled( bEnableUI && useFullData );
    }


    /**
     * Enables the size label, combo and both cards from the check box state alone, without the
     * writable check that updateUIElements adds.
     */
    protected void selectAllData( boolean useAllData )
    {
        _jCmbSize.setEnabled( useAllData );
        _jLblSize.setEnabled( useAllData );
        jPanelSamplingSizeRows.setEnabled( useAllData );
        jPanelSamplingSizePercent.setEnabled( useAllData );
    }

    /**
     * Update UI after Refresh Event
     */
    public void updateUI( PropertyModel model )
    {
        // Repeats the loading steps of initUI for a refresh, but adds no listeners and keeps the
        // combo model built by initUI.
        _model = model;

        setSettings( getNode( model ) );

        jCheckBoxAllData.setSelected( isUseFullData() );

        selectAllData( jCheckBoxAllData.isSelected() );

        Long numberOfRows = getNumberOfRows();
        Double percentOfTotal = getPercentOfTotal();

        if (numberOfRows == null)
        {
            _jCmbSize.setSelectedItem( _percent );
            _samplingSizeLayout.show( jPanelSamplingSize, _percent );
        }
        else
        {
            _jCmbSize.setSelectedItem( _num_rows );
            _samplingSizeLayout.show( jPanelSamplingSize, _num_rows );
        }

        // Default Values for when the node has no value set
        if (numberOfRows == null)
        {
            numberOfRows = (long) _cachePreffrences.getNumberOfRows();
        }
        jPanelSamplingSizeRows.setNumberOfRows( numberOfRows );

        if (percentOfTotal == null)
        {
            percentOfTotal = _cachePreffrences.getPercentValue();
        }
        // _bAdjusting is raised while values are pushed into the widgets so that resulting slider
        // events in stateChanged, and combo events in actionPerformed, are not sent back to the
        // model as user edits.
        _bAdjusting = true;
        jPanelSamplingSizePercent.setPercent( percentOfTotal );
        jCheckBoxAllData.setSelected( isUseFullData() );
        _bAdjusting = false;

        // Re-applies the writable and flag rules last, overriding the enabled states selectAllData
        // set above.
        updateUIElements( isUseFullData() );
    }


    /**
     * Fetch the attributes from the parent DataProvider node.
     *
     * If the current node is itself a DataProvider, its own attributes are returned.
     *
     * @return
     */
    protected Attributes getAttributes()
    {
        // Returns null when there is no data node, or when neither the node nor its parent from
        // findParentNode is a DataProvider.
        Attributes attrs = null;
        AbstractDataNode node = getNode( _model );
        if (node != null)
        {
            if (node instanceof DataProvider)
            {
                attrs = node.getAttributes();
            }
            else
            {
                AbstractNode parent = node.findParentNode();
                if (parent instanceof DataProvider)
                {
                    DataProvider provider = (DataProvider) parent;
                    attrs = provider.getAttributes();
                }
            }
        }
        return attrs;
    }

    protected List<AttributeType> getAllAttributes()
    {
        Attributes attr = getAttributes();
        // Both a missing Attributes element and an empty list give null, so callers need only one
        // null check.
        if (attr == null)
        {
            return null;
        }

        List<AttributeType> list = attr.getAttribute();
        if (list.isEmpty() == true)
        {
            return null;
        }
        return list;
    }

    /**
     * Replaces the method of the live settings with a fresh top-N method, dropping any random or
     * stratified choice, and does not notify the property model.
     */
    protected void setTopN()
    {
        CacheSettings.Method m = new CacheSettings.Method();
        CacheSettings.Method.TopN t = new CacheSettings.Method.TopN();
        m.setTopN( t );
        _cacheSettings.setMethod( m );
    }

    @Override
    public void actionPerformed( ActionEvent ev )
    {
        // Any combo box source is treated as a target attribute choice, and it is ignored while
        // _bAdjusting is set.
        if (ev.getSource() instanceof javax.swing.JComboBox)
        {
            if (_bAdjusting == true)
            {
                return;
            }

            javax.swing.JComboBox combo = (javax.swing.JComboBox) ev.getSource();

            String nwSelection = (String) combo.getSelectedItem();

            // setTargetAttribute needs the current method to be stratified.
            setTargetAttribute( nwSelection );
        }
        else if (ev.getSource().equals( jCheckBoxAllData ) == true)
        {
            // The controls are enabled first, then a copy carrying the new generate-cache flag is
            // sent to the model.
            selectAllData( jCheckBoxAllData.isSelected() );
            setUseFullData( jCheckBoxAllData.isSelected() );
        }
    }

    @Override
    public void stateChanged( ChangeEvent ev )
    {
        if (ev.getSource() instanceof JSlider)
        {
            JSlider percentSlider = (JSlider) ev.getSource();

            // Events fired during a drag are skipped, so only the released value is committed.
            if (percentSlider.getValueIsAdjusting() == true)
            {
                return;
            }
            else
            {
                double percent = percentSlider.getValue();

                // Commits only in percent mode and only on a real change: e.g. stored 30.0 and
                // slider 45 calls setPercent(45.0), while stored null (rows mode) or stored 45.0
                // does nothing.
                Double currentPercent = getPercentOfTotal();

                // Only a changed percent of an existing percent setting is committed
                if (currentPercent != null && currentPercent.doubleValue() != percent)
                {
                    if (_bAdjusting == true)
                    {
                        return;
                    }

                    // Commit the change
                    setPercent( percent );
                }
            }
        }
        else if (ev.getSource() instanceof JSpinner)
        {
            JSpinner sp = (JSpinner) ev.getSource();
            // Spinners are told apart by name: the one named _num_rows sets the row count, and the
            // seed spinner that CachePIComponentPanelSamplingTypeRandom names _random sets the
            // seed; both must hold Integer values.
            if (sp.getName().equals( _num_rows ) == true)
            {
                setNumberOfRows( (Integer) sp.getValue() );
            }
            else if (sp.getName().equals( _random ) == true)
            {
                setSeed( (Integer) sp.getValue() );
            }
        }
    }

    /**
     * Make a copy of the node settings, and return it as an Object.
     *
     * The copy can be passed to the model, when updated. This copy forces the model to
     * see the before and after values.
     *
     *
     * @return
     */
    protected Object copySettings()
    {
        // Builds a new CacheSettings rather than editing _cacheSettings, so updateSettings can
        // hand the model distinct old and new objects.
        CacheSettings dao = new CacheSettings();

        dao.setNumberOfRows( getNumberOfRows() );
        dao.setPercentOfTotal( getPercentOfTotal() );

        // Copies at most one method, checking random, then stratified, then top-N; the method of
        // the current settings must not be null.
        CacheSettings.Method m = _cacheSettings.getMethod();
        CacheSettings.Method m2 = new CacheSettings.Method();
        if (null != m.getRandom())
        {
            CacheSettings.Method.Random rand = new CacheSettings.Method.Random();
            rand.setSeed( m.getRandom().getSeed() );
            m2.setRandom( rand );
        }
        else if (null != m.getStratified())
        {
            CacheSettings.Method.Stratified strat = new CacheSettings.Method.Stratified();
            strat.setTargetAttr( m.getStratified().getTargetAttr() );
            m2.setStratified( strat );
        }
        else if (null != m.getTopN())
        {
            CacheSettings.Method.TopN top = new CacheSettings.Method.TopN();
            m2.setTopN( top );
        }
        dao.setMethod( m2 );

        dao.setGenerateCache( isUseFullData() );

        // The use-full-data field of the copy is always false; the check box state travels in
        // generate-cache instead.
        dao.setUseFullData( false );

        dao.setOutputTable( _cacheSettings.getOutputTable() );

        return dao;
    }

    /**
     *
     * Passes the new settings, along with the current ones as old data, to the
     * property model as a property request.
     *
     * @param o
     * @param targetAspect
     */
    protected void updateSettings( Object o,
                                   String targetAspect )
    {
        // Pairs the new object with the live settings as old data; the request is sent only when
        // the model is a WorkflowNodePropertyProxyModel, otherwise nothing reaches the model.
        ComplexProperty prop = new ComplexProperty( targetAspect, o );
        prop.setOldData( _cacheSettings );

        if (_model instanceof WorkflowNodePropertyProxyModel)
        {
            WorkflowNodePropertyProxyModel proxyModel = (WorkflowNodePropertyProxyModel) _model;
            // The row comes from the CACHE_SETTINGS mapping and the target node is cast to
            // AbstractDataNode.
            proxyModel.setValueAt( targetAspect, (AbstractDataNode) getTargetNode( _model ), prop,
                                   proxyModel.getRowMapping( WorkflowNodePropertyProxyModel.CACHE_SETTINGS ) );
        }
    }

    /**
     * Change the method to be 'Stratified', and set the Target Attribute. This method will
     * clear out any other settings (e.g. Random, TopN) from a copy of the current settings
     * and passes the copy to the model.
     *
     * @param s The attribute to use for the 'Stratified' method
     */
    protected void setStratifiedSettings( String s )
    {
        CacheSettings o = (CacheSettings) copySettings();

        CacheSettings.Method.Stratified st = new CacheSettings.Method.Stratified();
        st.setTargetAttr( s );

        // Each of the method setters nulls the other two methods so the copy carries exactly one.
        o.getMethod().setRandom( null );
        o.getMethod().setStratified( st );
        o.getMethod().setTopN( null );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_STRATIFIED );
    }

    protected void setRandomSettings()
    {
        CacheSettings o = (CacheSettings) copySettings();

        CacheSettings.Method.Random r = new CacheSettings.Method.Random();
        // The seed comes from preferences, not from the seed spinner, and is widened to long
        // before becoming a BigInteger.
        r.setSeed( BigInteger.valueOf( (long) _cachePreffrences.getSeed() ) );

        o.getMethod().setRandom( r );
        o.getMethod().setStratified( null );
        o.getMethod().setTopN( null );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_RANDOM );
    }

    protected void setTopNSettings()
    {
        CacheSettings o = (CacheSettings) copySettings();

        CacheSettings.Method.TopN t = new CacheSettings.Method.TopN();

        o.getMethod().setRandom( null );
        o.getMethod().setStratified( null );
        o.getMethod().setTopN( t );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_TOPN );
    }

    protected void setTargetAttribute( String s )
    {
        CacheSettings o = (CacheSettings) copySettings();
        // Requires the current method to be stratified, since it edits the copied stratified
        // element in place.
        o.getMethod().getStratified().setTargetAttr( s );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_TARGET );
    }


    protected void setUseFullData( boolean b )
    {
        CacheSettings o = (CacheSettings) copySettings();
        o.setGenerateCache( b );

        // The flag change is sent under the CACHE_SETTINGS_PERCENT aspect.
        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_PERCENT );
    }

    protected void setPercent( double percent )
    {
        CacheSettings o = (CacheSettings) copySettings();
        o.setPercentOfTotal( (double) percent );
        // Clearing the row count keeps rows and percent exclusive and puts the node in percent
        // mode for initUI and updateUI.
        o.setNumberOfRows( null );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_PERCENT );
    }

    protected void setNumberOfRows( Integer value )
    {
        CacheSettings o = (CacheSettings) copySettings();

        // The Integer from the spinner widens to long; percent is cleared, which puts the node in
        // rows mode.
        o.setNumberOfRows( (long) value );
        o.setPercentOfTotal( null );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_NUMBER_OF_ROWS );
    }

    protected void setSeed( Integer value )
    {
        CacheSettings o = (CacheSettings) copySettings();

        // Requires a random method in the copy; the int seed becomes a BigInteger.
        o.getMethod().getRandom().setSeed( BigInteger.valueOf( value ) );

        updateSettings( o, AbstractDataNode.CACHE_SETTINGS_SEED );
    }

    /**
     * Package-private access to the card container that holds the row and percent sub-panels.
     */
    JPanel getSamplingSizePanel()
    {
        return jPanelSamplingSize;
    }


}
