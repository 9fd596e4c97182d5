/*
 * Shows a single bin-count input for a numeric binning choice and exposes it through the
 * BinningDetailsNumeric methods. The constructor stores the binning type and starting count, then
 * builds the widgets, applies localized text and finally configures the number field and loads the
 * count. That order matters because initRes and initUI both work on the components initComponents
 * creates. Automatic generation and labels are not offered here: their getters always return false
 * and their setters do nothing.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;

public class BinningPanelSimple extends JPanel implements BinningDetailsNumeric {

    /**
     * Initial count only; after initUI the number field holds the live value.
     */
    private Integer bincount;
    private String binningType;

    private JLabel jLabelCount;
    private JTextField jTextFieldBinCount;

    /**
     * Binning panel with bin count
     * @param binningType
     * @param bincount
     */
    public BinningPanelSimple(String binningType, Integer bincount) {
        super();

        this.binningType = binningType;
        this.bincount = bincount;

        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        jLabelCount = new JLabel();
        jTextFieldBinCount = new NumberTextField();

        // Placeholder text that initRes replaces with the localized string.
        jLabelCount.setText("Bin Count:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabelCount, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE).addComponent(jTextFieldBinCount, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE).addGap(84, 84, 84)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelCount).addComponent(jTextFieldBinCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(193, Short.MAX_VALUE)));
    }

    public void initRes() {
        jLabelCount.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_COUNT"));
        jLabelCount.setLabelFor(jTextFieldBinCount);
        jTextFieldBinCount.setToolTipText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_BIN_COUNT_TOOLTIP"));

    }

    /**
     * Restricts the field to unsigned Integer values in the default locale and shows the initial
     * count; bincount must not be null, since intValue() is called on it.
     */
    public void initUI() {

        ((NumberTextField)jTextFieldBinCount).setDataType(Integer.class);
        ((NumberTextField)jTextFieldBinCount).setSigned(false);
        ((NumberTextField)jTextFieldBinCount).setLocale(Locale.getDefault());
        ((NumberTextField)jTextFieldBinCount).setNumber(bincount.intValue());
    }

    /**
     * Get bin count value
     * @return bincount
     */
    public Integer getBinCount() {
        // The cast relies on the Integer data type set in initUI.
        return (Integer)((NumberTextField)jTextFieldBinCount).getNumber();
    }

    /**
     * Set number of bins present in generated intervals
     * @param count
     */
    public void setBinCount(Integer count) {
        ((NumberTextField)jTextFieldBinCount).setNumber(count);
    }

    /**
     * Returns the type passed to the constructor unchanged; nothing in the panel lets the user
     * change it.
     */
    public String getSelectedBinngType() {
        return binningType;
    }

    public boolean isAuto() {
       return false;
    }

    public boolean isLabels() {
        return false;
    }

    public void setAuto(boolean b) {

    }

    public void setLabels(boolean b) {

    }
}
