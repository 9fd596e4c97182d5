/*
 * Offers a bin count and a choice between range and sequence bin labels for numeric binning, and
 * reports both through the BinningDetailsNumeric methods. The constructor stores its arguments,
 * creates and lays out the widgets, and applies localized text. It then calls initUI, which
 * configures the count field and rebuilds the label combo from the saved BinLabels. isLabels and
 * setLabels map the combo to a boolean, where true means range labels. Automatic bin generation is
 * not offered, so isAuto always returns false and setAuto does nothing.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.xmlschema.BinGeneration;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;

public class BinningPanelSimpleNumeric extends JPanel implements BinningDetailsNumeric {

    /**
     * Saved settings read only in initUI; both must be non-null there because initUI calls a
     * getter on each of them.
     */
    private BinGeneration binGeneration;
    private BinLabels binLabels;

    private Integer bincount;
    private String binningType;

    private JComboBox jComboBoxRange;
    private JLabel jLabelCount;
    private JLabel jLabelRange;
    private JTextField jTextFieldBinCount;

    /**
     * Binning panel with bin count and labels as range or number
     * @param binningType
     * @param bincount
     * @param binGeneration
     * @param binLabels
     */
    public BinningPanelSimpleNumeric(String binningType, Integer bincount, BinGeneration binGeneration, BinLabels binLabels) {
        super();

        this.binningType = binningType;
        this.bincount = bincount;
        this.binGeneration = binGeneration;
        this.binLabels = binLabels;

        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        jLabelCount = new JLabel();
        jTextFieldBinCount = new NumberTextField();
        jLabelRange = new JLabel();
        jComboBoxRange = new JComboBox();

        jLabelCount.setText("Bin Count:");

        jLabelRange.setText("Bin Labels:");

        // Temporary model; initUI replaces it with the two label choices from
        // TransformationStatisticsState.
        jComboBoxRange.setModel(new DefaultComboBoxModel(new String[] {"Range", "Number", " "}));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(jLabelRange, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLabelCount, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 36, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTextFieldBinCount, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE).addComponent(jComboBoxRange, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)).addGap(21, 21, 21)));
        // The labels row sits 44 pixels below the top of the count row, followed by a 151-pixel
        // preferred bottom gap that can grow.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelCount).addComponent(jTextFieldBinCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addGap(44, 44, 44).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelRange).addComponent(jComboBoxRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))).addContainerGap(151, Short.MAX_VALUE)));
    }

    public void initRes() {
        jLabelCount.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_COUNT"));

        jTextFieldBinCount.setToolTipText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_COUNT_TOOLTIP"));

        jLabelRange.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_LABLES"));
        jLabelRange.setLabelFor(jComboBoxRange);

        jComboBoxRange.setToolTipText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_LABLES_TOOLTIP"));
    }

    /**
     * The count field accepts only unsigned Integer values in the default locale and starts at
     * bincount, which must not be null.
     */
    public void initUI() {
        ((NumberTextField)jTextFieldBinCount).setDataType(Integer.class);
        ((NumberTextField)jTextFieldBinCount).setSigned(false);
        ((NumberTextField)jTextFieldBinCount).setLocale(Locale.getDefault());
        ((NumberTextField)jTextFieldBinCount).setNumber(bincount.intValue());

        boolean auto = (null != binGeneration.getAuto());

        jComboBoxRange.setModel(new DefaultComboBoxModel(new String[] {
                                                         TransformationStatisticsState.RANGE,
                                                         TransformationStatisticsState.SEQUENCE}));
        // A saved range setting selects RANGE; when getRange() returns null the combo falls back
        // to SEQUENCE, so one item is always selected.
        if (null != binLabels.getRange())
            jComboBoxRange.setSelectedItem(TransformationStatisticsState.RANGE);
        else
            jComboBoxRange.setSelectedItem(TransformationStatisticsState.SEQUENCE);
    }

    public Integer getBinCount() {
        // The cast depends on the Integer data type set in initUI.
        return (Integer)((NumberTextField)jTextFieldBinCount).getNumber();
    }

    public void setBinCount(Integer count) {
        ((NumberTextField)jTextFieldBinCount).setNumber(count);
    }

    /**
     * Returns the constructor's binning type unchanged.
     */
    public String getSelectedBinngType() {
        return binningType;
    }

    public boolean isAuto() {
       return false;
    }

    public boolean isLabels() {
        // True only when the selected item's text equals RANGE, so SEQUENCE gives false; initUI
        // always selects an item, so the selection is not null afterwards.
        return(jComboBoxRange.getSelectedItem().toString().equals(TransformationStatisticsState.RANGE) ? true : false);
    }

    public void setAuto(boolean b) {
    }

    /**
     * Inverse of isLabels: true selects RANGE and false selects SEQUENCE.
     */
    public void setLabels(boolean label) {
        if (label)
            jComboBoxRange.setSelectedItem(TransformationStatisticsState.RANGE);
        else
            jComboBoxRange.setSelectedItem(TransformationStatisticsState.SEQUENCE);
    }
}
