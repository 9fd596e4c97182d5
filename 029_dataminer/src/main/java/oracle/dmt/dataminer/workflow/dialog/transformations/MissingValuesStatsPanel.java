/*
 * Shows a combo of replacement statistics whose list depends on the data type, starting on a
 * selection derived from the given statistic. The constructor stores both values, then runs
 * initComponents, initRes and initUI in that order, because initUI fills the combo that
 * initComponents creates. getSelectedStats reads the combo at call time, so it returns the user's
 * latest choice.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class MissingValuesStatsPanel extends JPanel {

    private int dataType;
    private String selectedStats;

    public MissingValuesStatsPanel(String selectedStats, int dataType) {
        this.dataType = dataType;
        this.selectedStats = selectedStats;

        this.initComponents();
        this.initRes();
        this.initUI();
    }

    private JComboBox jComboBoxStats;;
    private JLabel jLabelStats;;

    /**
     * Builds the label and combo; the label text and the four items are placeholders that initRes
     * and initUI replace.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabelStats = new JLabel();
        jComboBoxStats = new JComboBox();

        jLabelStats.setText("Statistic:");

        jComboBoxStats.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4"
        }));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: a 31-pixel left gap, an 83-wide label, an unrelated gap, a 169-wide combo,
        // then at least 31 pixels on the right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(31,
                                                                                                                                           31,
                                                                                                                                           31).addComponent(jLabelStats,
                                                                                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                                                                                            83,
                                                                                                                                                            GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboBoxStats,
                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                               169,
                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE).addContainerGap(31,
                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE)));
        // Vertically: a single baseline-aligned row above a stretchable gap of at least 202.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelStats).addComponent(jComboBoxStats,
                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                               GroupLayout.PREFERRED_SIZE)).addContainerGap(202,
                                                                                                                                                                                                            Short.MAX_VALUE)));
    }

    /**
     * Swaps in the localized caption and pairs the label with the combo for focus and
     * accessibility.
     */
    public void initRes() {
        jLabelStats.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_STATS"));
        jLabelStats.setLabelFor(jComboBoxStats);
    }

    /**
     * Picks the list and the default. Numeric, undefined and every date or timestamp type get the
     * numeric statistics; every other data type, categoric included, gets the categoric ones.
     */
    public void initUI() {
        DefaultComboBoxModel dcbm = null;

        String[] missValuesStats = null;
        if ((dataType == TransformationTypes.DATA_TYPE_NUMERIC) ||
            (dataType == TransformationTypes.DATA_TYPE_UNDEFINED) ||
            (dataType == TransformationTypes.DATA_TYPE_DATE) ||
            (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP) ||
            (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_LOCAL_TIME_ZONE) ||
            (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE)) {
            missValuesStats = TransformationTypes.getMissValuesNumericStats();
            // In the numeric list, a missing statistic or the categoric mode falls back to the
            // numeric mean. Any other given statistic is kept as it is.
            if (selectedStats == null ||
                selectedStats.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE())) {
                this.selectedStats = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN();
            }
        } else {
            missValuesStats = TransformationTypes.getMissValuesCategoricStats();
            // In the categoric list the selection always ends as mode, whatever statistic was
            // given.
            if (this.selectedStats == null ||
                !this.selectedStats.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE())) {
                this.selectedStats = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE();
            }
        }

        // The new model starts with its first entry selected, if it has one. setSelectedItem below
        // changes that only when the wanted statistic is in the list; otherwise the combo keeps
        // the first entry.
        dcbm = new DefaultComboBoxModel(missValuesStats);
        jComboBoxStats.setModel(dcbm);
        jComboBoxStats.setSelectedItem(this.selectedStats);
    }

    /**
     * Reads the combo and writes the result back into the field, so the value follows the user's
     * last choice rather than the initial one.
     */
    String getSelectedStats() {
        this.selectedStats = jComboBoxStats.getSelectedItem().toString();
        return this.selectedStats;
    }
}
