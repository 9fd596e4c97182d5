/*
 * Builds the percent outlier card, which reads a lower and an upper percent from text fields. The
 * base class adds its replace-with row first, so the percent rows come second and third. A stored
 * percent rule fills both fields. Each getter returns null for an empty field or for text that is
 * not a number, and no range is checked here.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import javax.swing.JTextField;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

/**
 * The percent card: the given percents of the lowest and of the highest values are outliers.
 */
public class OutLierPanelPercent extends OutLierPanelCommon {
    private final JTextField _lowerPercent = new JTextField(8);
    private final JTextField _upperPercent = new JTextField(8);

    public OutLierPanelPercent(TransformationType.Outlier outlier, boolean wizard) {
        super(outlier);
        addRow(XformDialogsLrb.get("OUTLIER_PERCENT_LOWER"), _lowerPercent);
        addRow(XformDialogsLrb.get("OUTLIER_PERCENT_UPPER"), _upperPercent);
        if (outlier != null && outlier.getPercent() != null) {
            _lowerPercent.setText(toText(outlier.getPercent().getLowerPercent()));
            _upperPercent.setText(toText(outlier.getPercent().getUpperPercent()));
        }
    }

    public Double getLowerPercent() {
        return getNumber(_lowerPercent);
    }

    public Double getUpperPercent() {
        return getNumber(_upperPercent);
    }
}
