/*
 * Shows a seed label and spinner for random sampling and forwards the spinner's change events to
 * the listener given at construction. initUI names the spinner with CachePIComponentPanel._random,
 * the name CachePIComponentPanel.stateChanged checks before passing the value to setSeed.
 * setRandomValue loads a seed into a fresh number model and getSeed reads it back as a Long, while
 * setEnabled passes the enabled state on to both children.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class CachePIComponentPanelSamplingTypeRandom extends javax.swing.JPanel
{

    private JLabel jLabelSeed;
    private JSpinner jSpinnerSeed;
    /**
     * Receives every seed change; the listener is registered on the spinner itself, not on its
     * model, so it stays attached when setRandomValue installs a new model.
     */
    private ChangeListener _parentPI;

    public CachePIComponentPanelSamplingTypeRandom( ChangeListener pi )
    {
        // Stored before initComponents because initUI, which runs afterwards, registers it on the
        // spinner.
        _parentPI = pi;
        initComponents();
        initRes();
        initUI();

        // Non-opaque so the parent panel's background shows through.
        setOpaque( false );

    }

    private void initComponents()
    {
        jLabelSeed = new JLabel();
        jSpinnerSeed = new JSpinner();

        setPreferredSize( new Dimension( 294, 36 ) );

        // This fixed label text is replaced with a localized one by initRes.
        jLabelSeed.setText( "Seed:" );
        jLabelSeed.setMaximumSize( new java.awt.Dimension( 47, 14 ) );
        jLabelSeed.setMinimumSize( new java.awt.Dimension( 47, 14 ) );
        jLabelSeed.setPreferredSize( new java.awt.Dimension( 47, 14 ) );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout( this );
        this.setLayout( layout );
        layout.setHorizontalGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addComponent( jLabelSeed,
                                                                                                                                                                 javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                 51,
                                                                                                                                                                 javax.swing.GroupLayout.PREFERRED_SIZE ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED ).addComponent( jSpinnerSeed,
                                                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.PREFERRED_SIZE ).addContainerGap( 204,
                                                                                                                                                                                                                                                                                                                                                                                                             Short.MAX_VALUE ) ) );
        layout.setVerticalGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addGroup( layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabelSeed,
                                                                                                                                                                                                                                                            javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                            javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                            javax.swing.GroupLayout.PREFERRED_SIZE ).addComponent( jSpinnerSeed,
                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                   javax.swing.GroupLayout.PREFERRED_SIZE ) ).addContainerGap( 16,
                                                                                                                                                                                                                                                                                                                                                                               Short.MAX_VALUE ) ) );
    }

    /**
     * JPanel.setEnabled does not reach child components, so the label and spinner are set directly
     * before the panel itself.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        jLabelSeed.setEnabled( enabled );
        jSpinnerSeed.setEnabled( enabled );
        super.setEnabled( enabled );
    }

    private void initUI()
    {
        // The name must match CachePIComponentPanel._random, since stateChanged picks the seed
        // handler by spinner name.
        jSpinnerSeed.setName( CachePIComponentPanel._random );
        jSpinnerSeed.addChangeListener( _parentPI );
    }

    public void initRes()
    {
        jLabelSeed.setText( PropertyLrb.get( "PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_SEED" ) );
        // Ties the label to the spinner so the label's mnemonic and accessibility point at the
        // seed field.
        jLabelSeed.setLabelFor( jSpinnerSeed );
    }

    public void setRandomValue( java.math.BigInteger val )
    {
        // A default SpinnerNumberModel holds Integer values with no bounds; the value is set
        // before the model is attached, so no spinner listener sees an event from this setValue.
        SpinnerModel sm = new SpinnerNumberModel();
        // intValue keeps only the low 32 bits: a seed of 4294967301 (2^32 + 5) shows as 5.
        sm.setValue( val.intValue() );
        jSpinnerSeed.setModel( sm );
    }

    public Long getSeed()
    {
        // Assumes an Integer value, which holds for the default model and for models set by
        // setRandomValue; the int is widened to long.
        return (long) ((Integer) jSpinnerSeed.getValue()).intValue();
    }
}
