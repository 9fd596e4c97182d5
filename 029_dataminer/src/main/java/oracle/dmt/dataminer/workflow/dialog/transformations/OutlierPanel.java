/*
 * Swing panel where the user picks one of three outlier treatments: a standard deviation multiple,
 * a percent trim or value bounds. It turns the matching sub-panel's input into a
 * TransformationType.Outlier. Both constructors first fix the starting type and then run
 * initComponents, initRes and initUI in that order, because the later two use the components the
 * first creates. A CardLayout holds one sub-panel per type, keyed by the type strings from
 * TransformationTypes. selectedType both names the visible card and picks the branch in
 * getResults, and changing the combo box rewrites selectedType and switches the card.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

public class OutlierPanel extends JPanel {
    /**
     * Type string shared by the combo box, the card layout and getResults; a card is shown and a
     * result built only when it equals one of the TransformationTypes keys.
     */
    private String selectedType;
    /**
     * Stays null for the wizard constructor and whenever the attribute is not a
     * TransformationOutputAttribute; the sub-panels are built with whatever this holds.
     */
    private TransformationType.Outlier outlier;
    private Double stdDev;
    private Object average;
    /**
     * True only from the no-argument constructor, and passed on to each sub-panel.
     */
    private boolean wizard;
    private JComboBox<String> jCmbType;
    private JLabel jLblType;
    private JPanel jPanelMVDetails;
    protected OutLierPanelStdDev panelStDev;
    protected OutLierPanelPercent panelPercent;
    protected OutLierPanelValue panelValue;

    /**
     * Wizard mode: no existing outlier, no statistics, and the standard deviation card selected
     * first.
     */
    public OutlierPanel() {
        selectedType = TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_ST_DEV();
        wizard = true;
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Edit mode: an outlier already stored on an output attribute overrides the caller's
     * selectedType, checked in the order standard deviation, percent, value, so if several are set
     * the first non-null one wins.
     */
    public OutlierPanel(TransformationSourceAttribute outputAttribute, Double stdDev, Object avg, String selectedType) {
        wizard = false;
        this.selectedType = selectedType;
        this.stdDev = stdDev;
        this.average = avg;
        if (outputAttribute instanceof TransformationOutputAttribute) {
            outlier = ((TransformationOutputAttribute)outputAttribute).getTransformationElementType().getOutlier();
            if (null != outlier) {
                if (null != outlier.getStandardDeviation()) {
                    this.selectedType = TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_ST_DEV();
                }
                else if (null != outlier.getPercent()) {
                    this.selectedType = TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_PERCENT();
                }
                else if (null != outlier.getValue()) {
                    this.selectedType = TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_VALUE();
                }
            }
        }
        // Covers a null argument with no stored outlier, so showPanel and getResults always
        // receive a key.
        if (this.selectedType == null) {
            this.selectedType = TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_ST_DEV();
        }
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        jLblType = new JLabel();
        jCmbType = new JComboBox();
        jPanelMVDetails = new JPanel();

        jLblType.setText("Outlier Type:");

        // Placeholder items only; initUI replaces this model with the localized type names.
        jCmbType.setModel(new DefaultComboBoxModel(new String[] { "Standard Deviation", "Percent", "Value", " " }));

        jPanelMVDetails.setLayout(new CardLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup().addGap(23, 23, 23).addComponent(jLblType, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                      .addComponent(jCmbType, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE).addGap(21, 21, 21))
            .addComponent(jPanelMVDetails, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLblType).addComponent(jCmbType, 
                              GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPanelMVDetails, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE).addContainerGap()));
    }

    public void initRes() {
        // Replaces the literal label text set in initComponents with the localized one.
        jLblType.setText(XformDialogsLrb.get("OUTLIER_MAIN_TYPE"));
        jLblType.setLabelFor(jCmbType);
    }

    public void initUI() {
        // Each sub-panel is added to the card panel under the same type key that showPanel later
        // passes to CardLayout.show.
        panelStDev = new OutLierPanelStdDev(outlier, stdDev, average, wizard);
        jPanelMVDetails.add(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_ST_DEV(), panelStDev);

        panelPercent = new OutLierPanelPercent(outlier, wizard);
        jPanelMVDetails.add(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_PERCENT(), panelPercent);

        panelValue = new OutLierPanelValue(outlier, stdDev, average, wizard);
        jPanelMVDetails.add(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_VALUE(), panelValue);

        // The combo items come from XformDialogsLrb, while the cards are keyed by
        // TransformationTypes values, so setSelectedItem and the listener line up with a card only
        // when both give the same string for a type.
        jCmbType.setModel(new DefaultComboBoxModel(new String[] { XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_ST_DEV"),
                                                                  XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_PERCENT"),
                                                                  XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_VALUE") }));
        jCmbType.setSelectedItem(selectedType);
        // Registered after setSelectedItem, so the initial selection does not go through the
        // listener; the explicit showPanel call below shows the first card instead.
        jCmbType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectedType = (String)jCmbType.getSelectedItem();
                showPanel();
            }
        });
        
        showPanel();
    }

    private void showPanel() {
        // CardLayout.show does nothing for a name with no card, leaving the current card visible.
        CardLayout cl = (CardLayout)(jPanelMVDetails.getLayout());
        cl.show(jPanelMVDetails, selectedType);
    }
    
    public String getSelectedOutlierType() {
        return selectedType;
    }
    
    /**
     * Builds a new Outlier from the sub-panel matching selectedType, or returns null if
     * selectedType matches none of the three keys; invalid input surfaces as an Exception whose
     * message is localized error text for the caller to show.
     */
    public TransformationType.Outlier getResults() throws Exception {
        TransformationType.Outlier outM = null;
        if (selectedType.equals(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_ST_DEV())) {
            outM = new TransformationType.Outlier();
            Double multiple = panelStDev.getSigmaMultiple();
            // Only an upper bound is checked: 20 passes and 20.5 throws.
            if (multiple > 20) {
                String msg = XformDialogsLrb.get("OUTLIER_MULTIPLE_ERROR");
                throw new Exception(msg);
            }
            String replaceBy = panelStDev.getReplaceWith();
            TransformationType.Outlier.StandardDeviation stdMultiple = new TransformationType.Outlier.StandardDeviation();
            stdMultiple.setMultiplesSigma(multiple);
            outM.setReplaceWith(replaceBy);
            outM.setStandardDeviation(stdMultiple);
        }
        else if (selectedType.equals(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_PERCENT())) {
            outM = new TransformationType.Outlier();
            String replaceBy = panelPercent.getReplaceWith();
            Double lowerPercent = panelPercent.getLowerPercent();
            Double upperPercent = panelPercent.getUpperPercent();
            // Both bounds must be filled in before the range checks run.
            if (lowerPercent == null || upperPercent == null) {
                String msg = XformDialogsLrb.get("OUTLIER_PERCENT_MISSING_ERROR");
                throw new Exception(msg);
            }
            // Each percent must be at most 100, and so must their sum; lower 60 with upper 50
            // fails because 110 > 100, while 40 with 60 passes.
            if (lowerPercent > 100 || upperPercent > 100 || (lowerPercent + upperPercent > 100)) {
                String msg = XformDialogsLrb.get("OUTLIER_PERCENT_ERROR");
                throw new Exception(msg);
            }
            TransformationType.Outlier.Percent percent = new TransformationType.Outlier.Percent();
            percent.setLowerPercent(lowerPercent);
            percent.setUpperPercent(upperPercent);
            outM.setReplaceWith(replaceBy);
            outM.setPercent(percent);
        }
        else if (selectedType.equals(TransformationTypes.getTRANSFORMATION_TYPE_OUTLIER_VALUE())) {
            outM = new TransformationType.Outlier();
            String replaceBy = panelValue.getReplaceWith();
            Double lowerValue = panelValue.getLowerValue();
            Double upperValue = panelValue.getUpperValue();
            if (lowerValue == null || upperValue == null) {
                String msg = XformDialogsLrb.get("OUTLIER_VALUE_MISSING_ERROR");
                throw new Exception(msg);
            }
            // Equal bounds are accepted, so 5 and 5 pass while lower 10 with upper 5 throws.
            if (lowerValue > upperValue) {
                String msg = XformDialogsLrb.get("OUTLIER_VALUE_ERROR");
                throw new Exception(msg);
            }
            TransformationType.Outlier.Value value = new TransformationType.Outlier.Value();
            value.setLowerValue(lowerValue);
            value.setUpperValue(upperValue);
            outM.setReplaceWith(replaceBy);
            outM.setValue(value);
        }
        return outM;
    }
}
