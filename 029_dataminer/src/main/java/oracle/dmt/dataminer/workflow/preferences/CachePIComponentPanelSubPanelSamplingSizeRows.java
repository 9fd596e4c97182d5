/*
 * Provides a small panel with a spinner for the number of rows to sample. Its layout matches the
 * seed panel, and the spinner reports changes to the parent ChangeListener passed to the
 * constructor. Callers load a value with setNumberOfRows and read it back as a Long with
 * getNumberOfRows.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.workflow.inspect.CachePIComponentPanel;

public class CachePIComponentPanelSubPanelSamplingSizeRows extends JPanel {        

    private JSpinner _jSpinnerRows;
    private JLabel jLabelSeed;
    
    /**
     * Parent listener; initUI attaches it to the rows spinner.
     */
    private ChangeListener _parentPI;
    
    public CachePIComponentPanelSubPanelSamplingSizeRows(ChangeListener parentPI) {
        super();
        this._parentPI = parentPI;
        // The widgets must exist before initUI names the spinner and attaches the listener.
        initComponents();
        initUI();
        this.setOpaque( false );
    }

    private void initComponents() {

        _jSpinnerRows = new JSpinner();
        jLabelSeed = new JLabel();

        setPreferredSize(new Dimension(294, 36));

        jLabelSeed.setMaximumSize(new Dimension(47, 14));
        jLabelSeed.setMinimumSize(new Dimension(47, 14));
        jLabelSeed.setPreferredSize(new Dimension(47, 14));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // A 2-pixel lead and a 65-pixel label slot, with a 194-pixel trailing gap where the seed
        // panel uses 196.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabelSeed, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(_jSpinnerRows, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(194, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jSpinnerRows, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSeed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE))
        );
    }

    private void initUI() {
        // The spinner is named CachePIComponentPanel._num_rows, and each change is passed on to
        // the parent listener.
        _jSpinnerRows.setName( CachePIComponentPanel._num_rows);
        _jSpinnerRows.addChangeListener( this._parentPI);
    }

    public void setNumberOfRows(Long numberOfRows) {
    	// Each call swaps in a new model ranging from 1 to 999999999 in steps of 1000 with 2000 as
    	// its start value, then applies the given count converted to int.
    	SpinnerModel model = new SpinnerNumberModel(2000, 1, 999999999, 1000);
    	model.setValue(numberOfRows.intValue());
        _jSpinnerRows.setModel(model);
    }

    public Long getNumberOfRows() {
        // Reads the Integer held by the model and widens it to Long, e.g. 2000 becomes 2000L. The
        // default JSpinner model returns 0 before setNumberOfRows is called.
        return new Long( ((Integer) _jSpinnerRows.getValue()).intValue() );
    }
}
