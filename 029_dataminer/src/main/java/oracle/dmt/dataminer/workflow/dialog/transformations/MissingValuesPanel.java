/*
 * Lets the user choose how nulls in one attribute are replaced, either by a statistic or by a
 * fixed value, and turns that choice back into a TransformationType. A constructor settles the
 * data type, the replacement kind, the statistic and the fixed value. initComponents, initRes and
 * initUI then run in that order, and initUI builds a statistic card and a value card named by the
 * same strings the combo offers. The combo's listener records the kind and switches cards, and
 * getResultTransformationType reads the kind and the matching card to build its result.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.xml.datatype.DatatypeFactory;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.DateStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.NumericStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;

public class MissingValuesPanel extends JPanel {

    private Integer dataType;
    private String selectedMVType;
    private Object replacementValue;
    private String selectedStats;
    protected MissingValuesStatsPanel missingValuesStatsPanel;
    protected MissingValuesValuePanel missingValuesValuePanel;

    /**
     * No replacement value, kind or statistic is set here, so initUI offers only the statistic
     * option and selects it.
     */
    public MissingValuesPanel(Integer dataType) {
        this.dataType = TransformationTypes.DATA_TYPE_UNDEFINED;
        this.dataType = dataType;
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    /**
     * Rebuilds the panel from an attribute. The SQL type name picks the data type. If the
     * attribute is a TransformationOutputAttribute, its saved missing-values settings are used in
     * place of the selectedMVType and selectedStats arguments; otherwise all three arguments are
     * taken as given.
     */
    public MissingValuesPanel(TransformationSourceAttribute tsa, Object replacementValue, String selectedMVType, String
        selectedStats) {
        // A type name matched by none of the checks below leaves the data type undefined. The
        // statistic card treats undefined like numeric, and getResultTransformationType handles it
        // in its date branch.
        this.dataType = TransformationTypes.DATA_TYPE_UNDEFINED;

        // Oracle numeric type names map to numeric, e.g. "BINARY_DOUBLE" gives DATA_TYPE_NUMERIC.
        if ("NUMBER".equals(tsa.getDataType()) || "FLOAT".equals(tsa.getDataType()) ||
            "BINARY_DOUBLE".equals(tsa.getDataType()) || "BINARY_FLOAT".equals(tsa.getDataType()))
            dataType = TransformationTypes.DATA_TYPE_NUMERIC;
        else if ("VARCHAR2".equals(tsa.getDataType()) || "CHAR".equals(tsa.getDataType()) ||
            "NVARCHAR2".equals(tsa.getDataType()) || "NCHAR".equals(tsa.getDataType()))
            dataType = TransformationTypes.DATA_TYPE_CATEGORIC;
        else if ("DATE".equals(tsa.getDataType()) || DatabaseMetadataUtils.isTimestamp(tsa.getDataType()) ||
            DatabaseMetadataUtils.isTimestampWithLocalTimeZone(tsa.getDataType()))
            dataType = TransformationTypes.DATA_TYPE_DATE;
        else if (DatabaseMetadataUtils.isTimestampWithTimeZone(tsa.getDataType()))
            dataType = TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;

        // Only the first non-null group is read, checked in the order categorical, numeric, date.
        // If none is set, the kind stays null and initUI later selects the first combo item.
        if (tsa instanceof TransformationOutputAttribute) {
            TransformationOutputAttribute toa = (TransformationOutputAttribute) tsa;
            TransformationType.MissingValuesCategorical mvc = toa.getTransformationElementType().getMissingValuesCategorical();
            TransformationType.MissingValuesNumeric mvn = toa.getTransformationElementType().getMissingValuesNumeric();
            TransformationType.MissingValuesDate mvd = toa.getTransformationElementType().getMissingValuesDate();
            if (mvc != null) {
                TransformationType.MissingValuesCategorical.Value tchmvv = mvc.getValue();
                CategoricalStatistic cs = mvc.getCategoricalStatistic();

                // A stored statistic wins over a stored value; with neither, the kind and the
                // statistic stay null.
                if (cs != null) {
                    this.selectedStats = cs.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS();
                } else if (tchmvv != null) {
                    this.replacementValue = tchmvv.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_VALUE();
                }

            } else if (mvn != null) {
                TransformationType.MissingValuesNumeric.Value tnmvv = mvn.getValue();
                NumericStatistic ns = mvn.getNumericStatistic();

                if (ns != null) {
                    this.selectedStats = ns.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS();
                } else if (tnmvv != null) {
                    this.replacementValue = tnmvv.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_VALUE();
                }

            } else if (mvd != null) {
                TransformationType.MissingValuesDate.Value tdmvv = mvd.getValue();
                DateStatistic ds = mvd.getDateStatistic();

                if (ds != null) {
                    this.selectedStats = ds.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS();
                } else if (tdmvv != null) {
                    this.replacementValue = tdmvv.getReplaceNullsWith();
                    this.selectedMVType = TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_VALUE();
                }
            }
        } else {
            this.replacementValue = replacementValue;
            this.selectedMVType = selectedMVType;
            this.selectedStats = selectedStats;
        }

        // fall back to the given value when the attribute holds none
        if (this.replacementValue == null) {
            this.replacementValue = replacementValue;
        }

        // These steps must come after the fields above are set, because initUI reads them to build
        // the cards and the combo.
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    private JComboBox jComboBoxMValues;;
    private JLabel jLabel1;;
    private JLabel jLabelMValues;;
    private JPanel jPanelMVDetails;;

    /**
     * Creates the label and combo row, the caption, and the card holder. The texts and the four
     * combo items set here are placeholders that initRes and initUI replace.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabelMValues = new JLabel();
        jComboBoxMValues = new JComboBox();
        jLabel1 = new JLabel();
        jPanelMVDetails = new JPanel();

        jLabelMValues.setText("Missing Values:");
        jLabelMValues.setMaximumSize(new Dimension(65, 14));
        jLabelMValues.setMinimumSize(new Dimension(65, 14));
        jLabelMValues.setPreferredSize(new Dimension(65, 14));

        jComboBoxMValues.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4"
        }));

        jLabel1.setText("Replace Nulls With:");

        // initUI adds one card per replacement kind to this holder, each named by its kind's
        // string.
        jPanelMVDetails.setLayout(new CardLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the detail cards span the full width (preferred 394, growable). Below them,
        // the caption is indented by 10, and the label and combo row is followed by a trailing gap
        // of 92.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanelMVDetails,
                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                          394,
                                                                                                          Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10,
                                                                                                                                                                                                                                                                                                                                                                                                                            10,
                                                                                                                                                                                                                                                                                                                                                                                                                            10).addComponent(jLabel1,
                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                             169,
                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addComponent(jLabelMValues,
                                                                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                     105,
                                                                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jComboBoxMValues,
                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                      183,
                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE))).addGap(92,
                                                                                                                                                                                                                                                                                                                                                                                                                                                           92,
                                                                                                                                                                                                                                                                                                                                                                                                                                                           92)));
        // Vertically: the label and combo share a baseline, then an 11-pixel gap, the caption, and
        // the detail cards with a preferred height of 202 that grow with the panel.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelMValues,
                                                                                                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                       GroupLayout.PREFERRED_SIZE).addComponent(jComboBoxMValues,
                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE)).addGap(11,
                                                                                                                                                                                                                                                                                                    11,
                                                                                                                                                                                                                                                                                                    11).addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanelMVDetails,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          202,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Replaces the placeholder texts with strings from XformDialogsLrb. setLabelFor pairs the
     * label with the combo for keyboard focus and accessibility.
     */
    public void initRes() {
        jLabelMValues.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_MISSING_VALUES"));
        jLabelMValues.setLabelFor(jComboBoxMValues);
        jLabel1.setText(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_MISSING_VALUES_REPLACE_WITH"));
    }

    /**
     * Must run after initComponents, because it adds cards to jPanelMVDetails and replaces the
     * combo's model.
     */
    public void initUI() {
        missingValuesStatsPanel = new MissingValuesStatsPanel(this.selectedStats, dataType); //NOPMD
        // Card names must equal the combo's item strings, because showPanel passes the selected
        // kind straight to CardLayout.show.
        this.jPanelMVDetails.add(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS(), missingValuesStatsPanel);

        // The value card is always built, even when the combo does not offer the value option.
        missingValuesValuePanel = new MissingValuesValuePanel(this.replacementValue, dataType); //NOPMD
        this.jPanelMVDetails.add(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_VALUE(), missingValuesValuePanel);

        DefaultComboBoxModel dcbm = null;
        // The value option is offered only when a replacement value exists. With the first
        // constructor, for example, the combo holds only the statistic kind.
        if (this.replacementValue == null) {
            dcbm = new DefaultComboBoxModel(new String[] { TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS()
            });
        } else {
            dcbm = new DefaultComboBoxModel(new String[] { TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS(),
                                                           TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_VALUE()
            });
        }
        jComboBoxMValues.setModel(dcbm);
        // initial selected item - first in the list
        if (null == selectedMVType) {
            this.selectedMVType = (String) jComboBoxMValues.getItemAt(0);
        }
        // On this non-editable combo, a kind that is not in the model leaves the model's current
        // selection unchanged.
        jComboBoxMValues.setSelectedItem(this.selectedMVType);
        // The listener is added after the initial selection so that setting it fires nothing;
        // showPanel is called directly below to display the starting card.
        jComboBoxMValues.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MissingValuesPanel mvp = MissingValuesPanel.this;
                    // Each change stores the kind that getMissigValueXformType and
                    // getResultTransformationType read later.
                    mvp.selectedMVType = (String) jComboBoxMValues.getSelectedItem();
                    mvp.showPanel();
                }
            });
        showPanel();
    }

    /**
     * If no card has the given name, CardLayout.show does nothing and the previous card stays
     * visible.
     */
    private void showPanel() {
        ((CardLayout) jPanelMVDetails.getLayout()).show(jPanelMVDetails, this.selectedMVType);
    }

    /**
     * Returns the kind as last set by a constructor, by initUI or by the combo listener.
     */
    String getMissigValueXformType() {
        return this.selectedMVType;
    }

    /**
     * Delegates to the value card, which can throw while reading its input; this is only usable
     * after initUI has built that card.
     */
    Object getReplacementValue() throws Exception {
        return missingValuesValuePanel.getReplacementValue();
    }

    /**
     * Reads the statistic card's combo at call time, so the result reflects the user's choice
     * rather than the statistic given to the constructor.
     */
    String getSelectedStats() {
        return missingValuesStatsPanel.getSelectedStats();
    }

    public Integer getDataType() {
        return dataType;
    }

    /**
     * Builds a new TransformationType holding exactly one missing-values group, chosen by data
     * type: categoric, numeric, or date for every other type, including undefined and time-zone
     * timestamps. Inside that group it stores the statistic when the statistic kind is selected,
     * and the value card's value otherwise.
     */
    public TransformationType getResultTransformationType() throws Exception {
        TransformationType tt = new TransformationType();
        CategoricalStatistic cs = null;
        NumericStatistic ns = null;
        DateStatistic ds = null;

        // The statistic object stays null unless the statistic kind is selected; the null check
        // below then takes the value path.
        if (dataType == TransformationTypes.DATA_TYPE_CATEGORIC) {
            if (selectedMVType.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS())) {
                cs = new CategoricalStatistic();
                cs.setReplaceNullsWith(missingValuesStatsPanel.getSelectedStats());
            }
            TransformationType.MissingValuesCategorical mvc = new TransformationType.MissingValuesCategorical();
            tt.setMissingValuesCategorical(mvc);

            if (null != cs) {
                mvc.setCategoricalStatistic(cs);
            } else {
                TransformationType.MissingValuesCategorical.Value val = new TransformationType.MissingValuesCategorical.Value();
                // Categorical replacement values are stored in their string form.
                val.setReplaceNullsWith(missingValuesValuePanel.getReplacementValue().toString());
                mvc.setValue(val);
            }
        } else if (dataType == TransformationTypes.DATA_TYPE_NUMERIC) {
            if (selectedMVType.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS())) {
                ns = new NumericStatistic();
                ns.setReplaceNullsWith(missingValuesStatsPanel.getSelectedStats());
            }
            TransformationType.MissingValuesNumeric mvn = new TransformationType.MissingValuesNumeric();
            tt.setMissingValuesNumeric(mvn);

            if (null != ns) {
                mvn.setNumericStatistic(ns);
            } else {
                TransformationType.MissingValuesNumeric.Value val = new TransformationType.MissingValuesNumeric.Value();
                // Numeric values go through their text form, e.g. "2.5" becomes 2.5. Text that is
                // not a number makes Double.valueOf throw NumberFormatException to the caller.
                val.setReplaceNullsWith(Double.valueOf(missingValuesValuePanel.getReplacementValue().toString()));
                mvn.setValue(val);
            }
        } else {
            // Every data type other than categoric and numeric lands in this branch.
            if (selectedMVType.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS())) {
                ds = new DateStatistic();
                ds.setReplaceNullsWith(missingValuesStatsPanel.getSelectedStats());
            }
            TransformationType.MissingValuesDate mvd = new TransformationType.MissingValuesDate();
            tt.setMissingValuesDate(mvd);

            if (null != ds) {
                mvd.setDateStatistic(ds);
            } else {
                TransformationType.MissingValuesDate.Value val = new TransformationType.MissingValuesDate.Value();
                // The date branch reads the edited value from the card as the XML date and time the
                // card shows; other text throws IllegalArgumentException.
                val.setReplaceNullsWith(DatatypeFactory.newInstance().newXMLGregorianCalendar(
                    missingValuesValuePanel.getReplacementValue().toString()));
                mvd.setValue(val);
            }
        }
        return tt;
    }
}
