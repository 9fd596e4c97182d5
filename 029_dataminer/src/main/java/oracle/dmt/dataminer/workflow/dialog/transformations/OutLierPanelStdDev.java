/*
 * Builds the standard-deviation outlier card, with a multiple field that starts at the stored
 * multiple or otherwise at 3. Outside the wizard, and only when the standard deviation is known
 * and the average is a number, two bound labels are added below it. These labels are recomputed on
 * every edit of the multiple.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

/**
 * The standard deviation card: values further from the average than the given multiple of the
 * standard deviation are outliers. With the column's statistics (not in the wizard) it shows the
 * bounds that follow from the multiple.
 */
public class OutLierPanelStdDev extends OutLierPanelCommon {
    private final JTextField _multiple = new JTextField(8);
    private final JLabel _lower = new JLabel();
    private final JLabel _upper = new JLabel();
    private final Double _stdDev;
    private final Object _average;

    public OutLierPanelStdDev(TransformationType.Outlier outlier, Double stdDev, Object average, boolean wizard) {
        super(outlier);
        _stdDev = stdDev;
        _average = average;
        addRow(XformDialogsLrb.get("OUTLIER_STD_DEV_MULTIPLES"), _multiple);
        _multiple.setText(outlier != null && outlier.getStandardDeviation() != null ?
                          String.valueOf(outlier.getStandardDeviation().getMultiplesSigma()) : "3");
        // The cast in showBounds depends on this instanceof check; without the listener the labels
        // are never added or filled.
        if (!wizard && stdDev != null && average instanceof Number) {
            addRow(XformDialogsLrb.get("OUTLIER_STD_DEV_LOWER"), _lower);
            addRow(XformDialogsLrb.get("OUTLIER_STD_DEV_UPPER"), _upper);
            _multiple.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { showBounds(); }
                public void removeUpdate(DocumentEvent e) { showBounds(); }
                public void changedUpdate(DocumentEvent e) { showBounds(); }
            });
            showBounds();
        }
    }

    /**
     * For example, average 50, standard deviation 5 and multiple 2 give 40.0 and 60.0; a field
     * that is not a number blanks both labels.
     */
    private void showBounds() {
        Double multiple = getSigmaMultiple();
        double average = ((Number)_average).doubleValue();
        _lower.setText(multiple == null ? "" : String.valueOf(average - multiple * _stdDev));
        _upper.setText(multiple == null ? "" : String.valueOf(average + multiple * _stdDev));
    }

    public Double getSigmaMultiple() {
        return getNumber(_multiple);
    }
}
