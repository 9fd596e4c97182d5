/*
 * Provides a small panel holding the random sampling seed: a label and an integer spinner. The
 * constructor wires the spinner to the parent ChangeListener it is given, so that listener hears
 * of every seed change. A caller loads a value with setRandomValue and reads it back as a Long
 * with getSeed.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Dimension;
import java.math.BigInteger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.workflow.inspect.CachePIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;

public class CachePIComponentPanelSamplingTypeRandom extends JPanel  {
	/**
	 * Listener supplied by the owner; it is attached to the seed spinner in initUI.
	 */
	private ChangeListener _parentPI;
    private JLabel jLabelSeed;
    private JSpinner jSpinnerSeed;
    public CachePIComponentPanelSamplingTypeRandom(ChangeListener parentPI) {
        super();
        this._parentPI = parentPI;
        // initComponents must run first because initRes and initUI use the label and spinner it
        // creates.
        initComponents();
        initRes();
        initUI();
        this.setOpaque( false );
    }

    private void initComponents() {

        jLabelSeed = new JLabel();
        jSpinnerSeed = new JSpinner();

        // Preferred size and the fixed 65-pixel label slot keep this panel the same shape as the
        // sibling sampling-size panel.
        setPreferredSize(new Dimension(294, 36));

        jLabelSeed.setText("Seed:");
        jLabelSeed.setMaximumSize(new Dimension(47, 14));
        jLabelSeed.setMinimumSize(new Dimension(47, 14));
        jLabelSeed.setPreferredSize(new Dimension(47, 14));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                    .addComponent(jLabelSeed, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jSpinnerSeed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(196, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSeed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSpinnerSeed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE))
        );
    }

    private void initUI() {
        // The spinner carries the name CachePIComponentPanel._random, and changes to it go to the
        // parent listener.
        jSpinnerSeed.setName( CachePIComponentPanel._random);
        jSpinnerSeed.addChangeListener( this._parentPI);
    
    }

    public void initRes() {
        jLabelSeed.setText(PropertyLrb.get("PI_ATTRIBUTES_CACHE_GROUP_SAMPLING_SEED")); 
        // Links the label to the spinner so the label's mnemonic focuses the seed field.
        jLabelSeed.setLabelFor( jSpinnerSeed);
    }

    public void setRandomValue( BigInteger value ) {
    	// A new model is built on each call, ranging from 0 to 9999999 in steps of 100 and
    	// starting at 12345 before the given value replaces it. A listener added to the JSpinner
    	// stays attached when the model is swapped.
    	SpinnerModel model = new SpinnerNumberModel(12345, 0, 9999999, 100);
    	model.setValue(value.intValue());
        jSpinnerSeed.setModel(model);
    }

    public Long getSeed() {
        // The value is an Integer because the model was given an int, and it is widened to Long,
        // e.g. 12345 becomes 12345L. Before setRandomValue runs, the default JSpinner model yields
        // 0.
        return new Long( ((Integer) jSpinnerSeed.getValue()).intValue() );
    }
}
