/*
 * Builds a preferences page with two spinners for the precision of percentage-based and numerical
 * values. The constructor lays out the components, then initRes installs spinner models limited to
 * 0 through 12 and sets localized label text and the help ID. onEntry reads both levels from a
 * DataProfilePanelSettings over the context's property storage and shows them in the spinners.
 * onExit writes the spinner values back to that storage. The two Integer fields keep the last
 * loaded levels and seed the spinner models at construction.
 */
package oracle.dmt.dataminer.dprofiler;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class DataProfilePreferencesPanel extends DefaultTraversablePanel {
    private JSpinner _jNumericalPrecisionValueSpinner;
    private JLabel _jNumericalValuesPrecisionLabel;
    private JSpinner _jPercentagePrecisionValueSpinner;
    private JLabel _jPercentageValuesPrecisionLabel;
    private JLabel _jPrecisionGroupDescription;

    /**
     * initComponents must run before initRes, because initRes sets models on spinners that
     * initComponents creates.
     */
    public DataProfilePreferencesPanel() {
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    private void initComponents() {
        this._jPercentageValuesPrecisionLabel = new JLabel();
        this._jPercentagePrecisionValueSpinner = new JSpinner();
        this._jNumericalValuesPrecisionLabel = new JLabel();
        this._jPrecisionGroupDescription = new JLabel();
        this._jNumericalPrecisionValueSpinner = new JSpinner();
        // These English texts are defaults; initRes later passes the labels to
        // UIResourceHelper.setComponentText together with bundle strings.
        this._jPercentageValuesPrecisionLabel.setText("Percentage Based Values:");
        this._jNumericalValuesPrecisionLabel.setText("Numerical Values:");
        this._jPrecisionGroupDescription.setText("Precision Settings:");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // In GroupLayout sizes, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE. The labels can stretch from a preferred width of 191, the spinners stay
        // 47 wide, and an 80-pixel gap follows them.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup().addGap(11, 11, 11)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(this._jNumericalValuesPrecisionLabel, -1, 191, 32767)
                                        .addComponent(this._jPercentageValuesPrecisionLabel, -1, 191, 32767))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(this._jPercentagePrecisionValueSpinner, -2, 47, -2)
                                        .addComponent(this._jNumericalPrecisionValueSpinner, Alignment.TRAILING, -2,
                                                47, -2))
                                .addGap(80, 80, 80))
                        .addComponent(this._jPrecisionGroupDescription, -1, 334, 32767))
                .addContainerGap()));
        // The label column and the spinner column stack side by side under the description, and
        // the 219-or-larger bottom gap pins everything to the top.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addContainerGap().addComponent(this._jPrecisionGroupDescription)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup().addComponent(this._jPercentageValuesPrecisionLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(this._jNumericalValuesPrecisionLabel))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(this._jPercentagePrecisionValueSpinner, -2, -1, -2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(this._jNumericalPrecisionValueSpinner, -2, -1, -2)))
                .addContainerGap(219, 32767)));
        // An axis value of 1 is SwingConstants.VERTICAL, so all four components share one height
        // and each label lines up with its spinner.
        layout.linkSize(1,
                new Component[]{this._jNumericalPrecisionValueSpinner, this._jNumericalValuesPrecisionLabel,
            this._jPercentagePrecisionValueSpinner, this._jPercentageValuesPrecisionLabel});
    }

    /**
     * Instance initializers run before the constructor body whatever their position in the class,
     * so these values are set by the time initRes reads them.
     */
    private Integer _percentagePrecisionLevel = 4;
    private Integer _numericalPrecisionLevel = 4;

    public void initRes() {
        // The model arguments are value, minimum 0, maximum 12 and step 1; the initial value comes
        // from the field, which is 4 on construction.
        this._jPercentagePrecisionValueSpinner
                .setModel(new SpinnerNumberModel(this._percentagePrecisionLevel.intValue(), 0, 12, 1));
        this._jNumericalPrecisionValueSpinner
                .setModel(new SpinnerNumberModel(this._numericalPrecisionLevel.intValue(), 0, 12, 1));
        this.setHelpID("data_miner_prefs");
        // Keys are the localized texts and values are the labels; if two bundle strings were
        // equal, the later put would overwrite the earlier and one label would be left out.
        HashMap textMap = new HashMap();
        textMap.put(DataProfileStatisticsLrb.get("PREFERENCES_PRECISION_SETTINGS"), this._jPrecisionGroupDescription);
        textMap.put(DataProfileStatisticsLrb.get("PREFERENCES_PERCENTAGE"), this._jPercentageValuesPrecisionLabel);
        textMap.put(DataProfileStatisticsLrb.get("PREFERENCES_NUMERICAL"), this._jNumericalValuesPrecisionLabel);
        UIResourceHelper.setComponentText(textMap);
    }

    public void initUI() {
    }

    /**
     * Reloads from storage on every entry; the boxed values are kept in the fields and then pushed
     * into the spinners.
     */
    public void onEntry(TraversableContext context) {
        DataProfilePanelSettings settings = getCoolFeaturePrefs(context);
        this._percentagePrecisionLevel = new Integer(settings.getPercentagePrecisionLevel());
        this._jPercentagePrecisionValueSpinner.setValue(this._percentagePrecisionLevel);
        this._numericalPrecisionLevel = new Integer(settings.getNumericalPrecisionLevel());
        this._jNumericalPrecisionValueSpinner.setValue(this._numericalPrecisionLevel);
    }

    /**
     * Each level is saved only when its spinner returns a non-null Number; the fields are not
     * updated here.
     */
    public void onExit(TraversableContext context) {
        DataProfilePanelSettings settings = getCoolFeaturePrefs(context);
        Number number = this.getNumber(this._jPercentagePrecisionValueSpinner);
        if (number != null) {
            settings.setPercentagePrecisionLevel(number.intValue());
        }

        number = this.getNumber(this._jNumericalPrecisionValueSpinner);
        if (number != null) {
            settings.setNumericalPrecisionLevel(number.intValue());
        }

    }

    /**
     * Creates a fresh settings wrapper over the context's storage on each call, so entry and exit
     * work on whatever that storage holds.
     */
    private static DataProfilePanelSettings getCoolFeaturePrefs(TraversableContext context) {
        return DataProfilePanelSettings.getInstance(context.getPropertyStorage());
    }

    private Number getNumber(JSpinner spinner) {
        // The cast relies on the spinners carrying SpinnerNumberModel values; any other value type
        // would throw ClassCastException.
        return (Number) spinner.getValue();
    }

}
