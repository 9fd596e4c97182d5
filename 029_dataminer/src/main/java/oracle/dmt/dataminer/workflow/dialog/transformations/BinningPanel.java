/*
 * Offers a column's binning methods, chosen by its data type, in a combo above a card layout. The
 * cards are a simple settings panel and, when custom bins are allowed for the type, a custom bins
 * panel. The combo's listener switches cards, and the read methods ask whichever card is showing.
 * doWork checks the bin count, then builds the transformation from the selected method, count,
 * auto and labels settings, which getResultTransformationType returns afterwards.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dmt.dataminer.workflow.xmlschema.BinGeneration;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * The binning card of the transformation dialogs: the binning methods the column's data type
 * offers in a combo, and under it the settings of the method chosen (bin count, and for numeric
 * columns bin generation and labels; the bins themselves for custom binning).
 */
public class BinningPanel extends JPanel {
    /**
     * Fixed for the panel's life; it picks the combo entries, the custom kind, and whether the
     * simple card is the numeric one.
     */
    private final int dataType;
    private final JComboBox jComboBoxType = new JComboBox();
    private final CardLayout cards = new CardLayout();
    private final JPanel jPanelDetails = new JPanel(cards);
    /**
     * Always created by the constructor, so it is the fallback whenever the custom card is not
     * selected.
     */
    private BinningDetailsNumeric simplePanel;
    /**
     * Null when custom binning was not asked for or the data type is undefined; in that case
     * choosing the custom entry still shows the simple card.
     */
    private BinningCustomBase customPanel;
    /**
     * Null until doWork succeeds.
     */
    private TransformationType resultTransformationType;

    /**
     * A new binning of a column in the wizard: no column and no earlier settings.
     */
    public BinningPanel(TransformationStatisticsState state, int dataType) {
        this(null, null, state, dataType);
    }

    public BinningPanel(String srcColumnName, String srcColumnType, TransformationStatisticsState state, int dataType) {
        // A new binning may still become custom, so the custom card is offered.
        this(srcColumnName, srcColumnType, state, null, null, dataType, null, null, null, true);
    }

    /**
     * An existing binning of the column: its method, bin count, generation, labels and custom bins.
     */
    public BinningPanel(String srcColumnName, String srcColumnType, TransformationStatisticsState state,
                        String binningType, Integer binCount, int dataType, BinGeneration binGeneration,
                        BinLabels binLabels, Object customSpec) {
        this(srcColumnName, srcColumnType, state, binningType, binCount, dataType, binGeneration, binLabels,
             customSpec, true);
    }

    /**
     * The default bins of a custom binning: the generated methods only, starting with the bin count
     * given.
     */
    public BinningPanel(String srcColumnName, String srcColumnType, TransformationStatisticsState state,
                        int dataType, int binCount, boolean custom) {
        // Passing false leaves out the custom entry and the custom card, so only the generated
        // methods remain.
        this(srcColumnName, srcColumnType, state, null, Integer.valueOf(binCount), dataType, null, null, null, custom);
    }

    private BinningPanel(String srcColumnName, String srcColumnType, TransformationStatisticsState state,
                         String binningType, Integer binCount, int dataType, BinGeneration binGeneration,
                         BinLabels binLabels, Object customSpec, boolean custom) {
        this.dataType = dataType;
        String[] types = getBinningTypes(custom);
        jComboBoxType.setModel(new DefaultComboBoxModel(types));
        String customType = getCustomType();
        // A saved binning counts as custom only when its type equals this data type's custom kind.
        boolean isCustom = binningType != null && binningType.equals(customType);
        // For example, a numeric column saved with the numeric custom kind selects the generic
        // custom entry in the combo, while the simple card starts from the first listed method.
        String selected = binningType == null || isCustom ? types[0] : binningType;
        if (isCustom) {
            selected = TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM();
        }
        jComboBoxType.setSelectedItem(selected);
        String simpleType = isCustom ? types[0] : selected;
        // A new binning starts from the default bin count, generation and labels.
        if (binCount == null)
            binCount = TransformationStatisticsState.DEFAULT_BIN_COUNT;
        if (binGeneration == null)
            binGeneration = new BinGeneration();
        if (binLabels == null)
            binLabels = new BinLabels();
        // Only numeric columns get the panel that also holds bin generation and labels; other
        // types get the bin count alone.
        if (dataType == TransformationTypes.DATA_TYPE_NUMERIC) {
            simplePanel = new BinningPanelSimpleNumeric(simpleType, binCount, binGeneration, binLabels);
        } else {
            simplePanel = new BinningPanelSimple(simpleType, binCount);
        }
        jPanelDetails.add((JPanel)simplePanel, "simple");
        if (custom && customType != null) {
            // The saved custom bins are handed over only when the saved binning was custom;
            // otherwise the card gets null.
            customPanel = new BinningCustomCategoric(srcColumnName, srcColumnType, state, customType,
                                                     isCustom ? customSpec : null, dataType);
            jPanelDetails.add(customPanel, "custom");
        }
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
        top.add(new JLabel(XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING")));
        top.add(jComboBoxType);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(jPanelDetails, BorderLayout.CENTER);
        // The listener is added after the initial setSelectedItem, so that selection does not
        // trigger it, and the call below shows the first card instead.
        jComboBoxType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDetails();
            }
        });
        showDetails();
    }

    /**
     * Any data type other than numeric, categoric and timestamp with time zone gets the date
     * lists.
     */
    private String[] getBinningTypes(boolean custom) {
        if (dataType == TransformationTypes.DATA_TYPE_NUMERIC)
            return custom ? TransformationTypes.getBinningNumericTypes() : TransformationTypes.getBinningNumericTypesNoCustom();
        if (dataType == TransformationTypes.DATA_TYPE_CATEGORIC)
            return custom ? TransformationTypes.getBinningCategoricTypes() : TransformationTypes.getBinningCategoricTypesNoCustom();
        if (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE)
            return custom ? TransformationTypes.getBinningTimestampTZTypes() : TransformationTypes.getBinningTimestampTimeZoneTypesNoCustom();
        return custom ? TransformationTypes.getBinningDateTypes() : TransformationTypes.getBinningDateTypesNoCustom();
    }

    /**
     * The custom binning kind of the column's data type.
     */
    private String getCustomType() {
        if (dataType == TransformationTypes.DATA_TYPE_NUMERIC)
            return TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC();
        if (dataType == TransformationTypes.DATA_TYPE_CATEGORIC)
            return TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC();
        if (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE)
            return TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE();
        // An undefined type has no custom kind, which keeps the custom card from being built.
        if (dataType == TransformationTypes.DATA_TYPE_UNDEFINED)
            return null;
        return TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP();
    }

    private boolean isCustomSelected() {
        // Needs both a custom card and the generic custom entry selected in the combo; if either
        // is missing, the simple card applies.
        return customPanel != null &&
            TransformationTypes.getTRANSFORMATION_TYPE_CUSTOM().equals(jComboBoxType.getSelectedItem());
    }

    private void showDetails() {
        cards.show(jPanelDetails, isCustomSelected() ? "custom" : "simple");
    }

    private BinningDetailsNumeric getDetails() {
        return isCustomSelected() ? customPanel : simplePanel;
    }

    /**
     * The binning method chosen; for custom binning, the custom kind of the column's data type.
     */
    public String getSelectedBinngType() {
        // The combo shows only the generic custom entry, so the specific type comes from the
        // custom card instead.
        return isCustomSelected() ? customPanel.getSelectedBinngType() : (String)jComboBoxType.getSelectedItem();
    }

    public Integer getBincount() {
        return getDetails().getBinCount();
    }

    public boolean isAuto() {
        return getDetails().isAuto();
    }

    public boolean isLabels() {
        return getDetails().isLabels();
    }

    public String getOtherName() {
        // Read from the custom card whenever that card exists, even while the simple card is
        // showing.
        return customPanel != null ? customPanel.getJTextFieldOther().getText() : null;
    }

    public Object getCustomBinning() {
        return customPanel != null ? customPanel.getCustomBinning() : null;
    }

    /**
     * Builds the binning of the settings entered; a bin count under 3 is refused.
     */
    public boolean doWork() {
        Integer binCount = getBincount();
        // For example, a count of 2, or no count at all, shows the error and returns false without
        // setting the result; a count of 3 or more passes.
        if (binCount == null || binCount < 3) {
            MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_BIN_COUNT_INVALID"),
                                XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
            return false;
        }
        // Each getter here asks the card that is showing now, so the result matches the card the
        // user sees.
        resultTransformationType =
            TransformationTypes.initBinning(getSelectedBinngType(), binCount, isAuto(), isLabels());
        return true;
    }

    public TransformationType getResultTransformationType() {
        return resultTransformationType;
    }
}
