/*
 * First page of the apply-transformation wizard, where the user picks which kind of transform to
 * build for the selected source column. initUI reads the wizard model and scans the node's
 * existing transformed attributes, keeping per data-type family the first transform that is not of
 * that family's custom binning kind. It then fills the combo with the value list for the first
 * selected column's type and creates the detail panels, storing each in the model and adding it as
 * a named card. Combo changes write the choice back to the model and flip the card. On forward
 * navigation, doValidation builds a TransformationType from the active panel and stores it as the
 * model's result.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.panels.TraversableContext;

/**
 * The first page (transformation type) of the apply transformations wizard.
 *
 */
public class ApplyTransformWizardStepOne extends AbstractTransformationWizardPage {
    /**
     * Transform choices; the design-time model set in initComponents is replaced by a data-type
     * specific model in fillTransformationTypeCombo.
     */
    private JComboBox jComboBox1;
    private JLabel jLabelTitle;
    private JLabel jLabelTransforms;
    /**
     * Detail area whose GroupLayout from initComponents is swapped for a CardLayout in initUI; a
     * card appears only when its key equals the selected transformation string, since showPanel
     * looks cards up by that string.
     */
    private JPanel jPanelXformDetails;
    private JSeparator jSeparator1;

    /**
     * Creates new form ApplyTransformWizardStepOne
     */
    public ApplyTransformWizardStepOne() {
        super();
        // initComponents must run first because initRes sets text on the labels it creates.
        initComponents();
        initRes();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabelTitle = new JLabel();
        jLabelTransforms = new JLabel();
        jComboBox1 = new JComboBox();
        jSeparator1 = new JSeparator();
        jPanelXformDetails = new JPanel();

        // Placeholder text; initRes overwrites it with the localized header.
        jLabelTitle.setText("Create New Transforms for Selected Source");

        jLabelTransforms.setText("Transforms:");

        // Design-time items only; initUI installs the real list for the column's data type.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Binning", "Missing Values", "Normalization", "Outlier", "<Use Existing Column>" }));

        // Initial title only; showPanel retitles the border with each selected transformation.
        jPanelXformDetails.setBorder(BorderFactory.createTitledBorder("Binning"));

        GroupLayout jPanelXformDetailsLayout = new GroupLayout(jPanelXformDetails);
        jPanelXformDetails.setLayout(jPanelXformDetailsLayout);
        // Empty gap groups give the panel a 368 by 179 preferred size until initUI replaces this
        // layout with a CardLayout.
        jPanelXformDetailsLayout.setHorizontalGroup(jPanelXformDetailsLayout.createParallelGroup(Alignment.LEADING).addGap(0, 368, Short.MAX_VALUE));
        jPanelXformDetailsLayout.setVerticalGroup(jPanelXformDetailsLayout.createParallelGroup(Alignment.LEADING).addGap(0, 179, Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(jLabelTransforms, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED, 122, Short.MAX_VALUE))).addGap(0, 0, 0))
                        .addGroup(layout.createSequentialGroup().addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE).addGap(22, 22, 22)))));
        // Vertical order is title, then the label and combo on a shared baseline, then the
        // separator, then the detail panel, which takes all extra height.
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabelTitle).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabelTransforms).addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanelXformDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Initializes the ui based on the resources that come from the 
     * XformDialogsLrb class.
     */
    public void initRes() {
        // Both labels take their text from the resource bundle keys, replacing the hard-coded
        // English set in initComponents.
        this.jLabelTitle.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_HEADER"));
        this.jLabelTransforms.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_ONE_TRANSFORMS"));
    }


    @Override
    public String getPageDirtyKey() {
        // Fixed key string under which this page reports its dirty state.
        return "transformationsDirty";
    }

    @Override
    protected String getValidationMessage() {
        return XformDialogsLrb.get("TRANSFORMATION_WIZ_XFORMS_PAGE_VALIDATION_MESSAGE");
    }


    @Override
    protected String getValidationTitle() {
        return XformDialogsLrb.get("TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE");
    }

    @Override
    protected String getValidationFailedMessage() {
        return XformDialogsLrb.get("TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE");
    }

    @Override
    public void initUI() {
        // CardLayout is installed before any panels are added, so the name passed with each add
        // becomes the card name used by showPanel.
        jPanelXformDetails.setLayout(new CardLayout());

        ApplyTransformWizardModel model = getModel(getTraversableContext());
        fillTransformationTypeCombo(model);

    }

    /**
     * Finds the node source attribute that a transformed entry is built from, using only the first
     * name in its string collection, by exact name match in list order. The collection must have
     * at least one element, or get(0) throws. Returns null when no source attribute has that name.
     */
    private TransformationSourceAttribute getSourceColumn(ApplyTransformWizardModel model,
                                                          MapTransformedSource nextTransform) {
        TransformationSourceAttribute inputColumn = null;

        String srcNameS = (String)nextTransform.getStringCollectionNames().getValue().get(0);

        List<TransformationSourceAttribute> sourcesList =
            model.getNodeType().getTransformationSourceAttributes().getTransformationSourceAttributeType();

        // Linear scan that stops at the first match, so with duplicate names the earlier attribute
        // wins.
        for (TransformationSourceAttribute tSrcAttr : sourcesList) {
            if (tSrcAttr.getName().equals(srcNameS)) {
                inputColumn = tSrcAttr;
                break;
            }
        }
        return inputColumn;
    }

    /**
     * Builds the combo and every detail panel for the current model. Only the first selected
     * source column decides the data-type family; with no selection, or a type outside the four
     * families, the numeric list and numeric data type are used.
     */
    private void fillTransformationTypeCombo(ApplyTransformWizardModel model) {
        TransformationSourceAttribute columnSource =
            !model.getSelectedSourceColumns().isEmpty() ? (TransformationSourceAttribute)model.getSelectedSourceColumns().get(0) :
            null;

        // Initialize transformations from the datatransformations element.        
        List<MapTransformedSource> binningTransformationsInNumeric = null;
        // Each of these lists stays null or holds exactly one transform: the first entry for that
        // family whose element type is not the family's custom binning kind. For example, with
        // entries A (custom numeric) then B (not custom), both on NUMBER columns, the numeric list
        // ends as [B].
        List<MapTransformedSource> binningTransformationsInCategoric = null;
        List<MapTransformedSource> binningTransformationsInDate = null;
        List<MapTransformedSource> binningTransformationsInTimestampTz = null;

        List<MapTransformedSource> mapTransformedSources =
            model.getNodeType().getTransformedAttributes().getMapTransformedSourceType();
        // With no transformed attributes every list stays null, so each value list below is built
        // with false.
        if (mapTransformedSources != null && !mapTransformedSources.isEmpty()) {

            for (MapTransformedSource nextTransform : mapTransformedSources) {

                // Find the source column
                TransformationSourceAttribute sourceColumn = getSourceColumn(model, nextTransform);

                // For numeric the null check comes before the custom check while the categoric
                // branch tests them the other way round; in both orders only the first qualifying
                // entry is kept.
                if ("NUMBER".equals(sourceColumn.getDataType())) {
                    if (binningTransformationsInNumeric == null) {
                        if (!TransformationTypes.isCustomNumericBinning(nextTransform.getKey().getTransformationElementType())) {
                            binningTransformationsInNumeric = new ArrayList<MapTransformedSource>();
                            binningTransformationsInNumeric.add(nextTransform);
                        }
                    }
                }
                if ("VARCHAR2".equals(sourceColumn.getDataType()) ||
                    "CHAR".equals(sourceColumn.getDataType())) {

                    if (!TransformationTypes.isCustomCategoricalBinning(nextTransform.getKey().getTransformationElementType())) {
                        if (binningTransformationsInCategoric == null) {
                            binningTransformationsInCategoric = new ArrayList<MapTransformedSource>();
                            binningTransformationsInCategoric.add(nextTransform);
                        }
                    }
                }
                // DATE, TIMESTAMP and TIMESTAMP WITH LOCAL TIME ZONE share one family. These tests
                // are separate ifs, not else-ifs, so a type matching more than one family's test
                // fills each matching list.
                if ("DATE".equals(sourceColumn.getDataType())
                    || DatabaseMetadataUtils.isTimestamp(sourceColumn.getDataType())
                    || DatabaseMetadataUtils.isTimestampWithLocalTimeZone(sourceColumn.getDataType())) {
                    if (binningTransformationsInDate == null) {
                        if (!TransformationTypes.isCustomDateBinning(nextTransform.getKey().getTransformationElementType())) {
                            binningTransformationsInDate = new ArrayList<MapTransformedSource>();
                            binningTransformationsInDate.add(nextTransform);
                        }
                    }
                }
                // TIMESTAMP WITH TIME ZONE gets its own list, separate from the date family above.
                if (DatabaseMetadataUtils.isTimestampWithTimeZone(sourceColumn.getDataType())) {

                    if (!TransformationTypes.isCustomTimestampBinning(nextTransform.getKey().getTransformationElementType())) {
                        if (binningTransformationsInTimestampTz == null) {

                            binningTransformationsInTimestampTz = new ArrayList<MapTransformedSource>();
                            binningTransformationsInTimestampTz.add(nextTransform);

                        }
                    }


                }

            }

        }

        // The boolean passed to each value list tells it whether a non-custom transform was found
        // for that family.
        int dataType = TransformationTypes.DATA_TYPE_UNDEFINED;
        DefaultComboBoxModel comboMod = null;
        if (columnSource != null) {
            // Find selected item
            if ("NUMBER".equals(columnSource.getDataType())) {
                comboMod =
                        new DefaultComboBoxModel(TransformationTypes.numericWizardTransformationValues(binningTransformationsInNumeric !=
                                                                                                       null));
                dataType = TransformationTypes.DATA_TYPE_NUMERIC;
            } else if ("VARCHAR2".equals(columnSource.getDataType()) ||
                       "CHAR".equals(columnSource.getDataType())) {
                comboMod =
                        new DefaultComboBoxModel(TransformationTypes.categoricWizardTransformationValues(binningTransformationsInCategoric !=
                                                                                                         null));
                dataType = TransformationTypes.DATA_TYPE_CATEGORIC;
            } else if ("DATE".equals(columnSource.getDataType()) ||
                       DatabaseMetadataUtils.isTimestamp(columnSource.getDataType())
                       || DatabaseMetadataUtils.isTimestampWithLocalTimeZone(columnSource.getDataType())) {
                comboMod =
                        new DefaultComboBoxModel(TransformationTypes.dateWizardTransformationValues(binningTransformationsInDate !=
                                                                                                     null));
                dataType = TransformationTypes.DATA_TYPE_DATE;
            } else if (DatabaseMetadataUtils.isTimestampWithTimeZone(columnSource.getDataType())) {
                // Time-zone timestamps reuse the date value list but pass their own existence flag
                // and data type.
                comboMod =
                        new DefaultComboBoxModel(TransformationTypes.dateWizardTransformationValues(binningTransformationsInTimestampTz !=
                                                                                                     null));
                dataType = TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;
            }
        }

        // Fallback covers an empty selection and any type matched by none of the branches above.
        if (comboMod == null) {
            comboMod =
                    new DefaultComboBoxModel(TransformationTypes.numericWizardTransformationValues(binningTransformationsInNumeric != null));
            dataType = TransformationTypes.DATA_TYPE_NUMERIC;
        }

        // Binning is always preselected, whatever list was chosen.
        model.setSelectedTransformation(TransformationTypes.getTRANSFORMATION_TYPE_BINNING());

        // The binning panel receives the resolved data type so its options match the column
        // family.
        model.setBinningPanel(new BinningPanel(model.getState(), dataType));
        jComboBox1.setModel(comboMod);

        // Selected before the listener is attached, so this programmatic change fires no handler
        // and showPanel does not run before any cards exist.
        jComboBox1.setSelectedItem(model.getSelectedTransformation());

        jComboBox1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {

                    // Every user change updates the model first, because showPanel reads the
                    // choice from the model rather than from the combo.
                    model.setSelectedTransformation((String)jComboBox1.getSelectedItem());
                    showPanel(model);
                }
            });

        // Add the panels
        // binning
        jPanelXformDetails.add(TransformationTypes.BINNING_PANEL, model.getBinningPanel());

        // missing values
        model.setMissValuesPanel(new MissingValuesPanel(dataType));
        // Missing-value handling depends on the data type; the outlier and normalization panels
        // below are created without it.
        jPanelXformDetails.add(TransformationTypes.MISS_VALUES_PANEL, model.getMissValuesPanel());

        // outlier
        model.setOutlierPanel(new OutlierPanel());
        jPanelXformDetails.add(TransformationTypes.OUTLIER_PANEL, model.getOutlierPanel());

        // nomalize

        model.setNormalizationPanel(new NormalizationPanel());
        jPanelXformDetails.add(TransformationTypes.NORMALIZATION_PANEL, model.getNormalizationPanel());

        // existing

        List<MapTransformedSource> existingSources = null;
        // Chooses the found-transform list for the resolved family; in the fallback numeric case
        // this is still the numeric list, which may be null.
        if (dataType == TransformationTypes.DATA_TYPE_NUMERIC)
            existingSources = binningTransformationsInNumeric;
        else if (dataType == TransformationTypes.DATA_TYPE_CATEGORIC)
            existingSources = binningTransformationsInCategoric;
        else if (dataType == TransformationTypes.DATA_TYPE_DATE)
            existingSources = binningTransformationsInDate;
        else if (dataType == TransformationTypes.DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE)
            existingSources = binningTransformationsInTimestampTz;

        // The use-existing card is added only when a matching transform was found; otherwise no
        // card has that key and the model's use-existing panel is not set here.
        if (existingSources != null && !existingSources.isEmpty()) {
            model.setUseExistingColumnPanel(new UseExistingColumnPanel(model.getSelectedSourceColumns(),
                                                                       existingSources, model.getState()));
            jPanelXformDetails.add(TransformationTypes.EXISTING_PANEL, model.getUseExistingColumnPanel());
        }

        // Shows the binning card and titles the border now that all cards are in place.
        showPanel(model);
    }

    private void showPanel(ApplyTransformWizardModel model) {
        // The border title and the card name both come from the same selected string.
        jPanelXformDetails.setBorder(BorderFactory.createTitledBorder(model.getSelectedTransformation()));
        ((CardLayout)jPanelXformDetails.getLayout()).show(jPanelXformDetails,
                                                          model.getSelectedTransformation());
    }

    /**
     * Turns the current panel into the model's result TransformationType. The return value is true
     * except when the use-existing branch gets a null result, in which case it is false.
     */
    @Override
    protected boolean doValidation(TraversableContext context) {

        // no validation when moving backward
        if (context.getDirection() == 2) {

            return true;
        }

        boolean doCancel = true;
        TransformationType ttype = null;
        ApplyTransformWizardModel model = getModel(getTraversableContext());
        String selected = (String)jComboBox1.getSelectedItem();

        // The combo value is written to the model here too, so the model matches the combo even if
        // no action event fired.
        model.setSelectedTransformation(selected);

        if (TransformationTypes.isBinning(selected)) {

            BinningPanel binningPanel = model.getBinningPanel();

            String binningType = binningPanel.getSelectedBinngType();

            // The four custom binning kinds are built from the panel's user-defined bins; every
            // other binning kind uses the bin count and the auto and labels flags.
            if (binningType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC()) ||
                binningType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC()) ||
                binningType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP()) ||
                binningType.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE())) {
                ttype =
                        TransformationTypes.initCustomBinning(binningType, binningPanel.getCustomBinning());

            } else {
                ttype =
                        TransformationTypes.initBinning(binningType, binningPanel.getBincount(), binningPanel.isAuto(),
                                                        binningPanel.isLabels());
            }


            doCancel = true;

        } else if (TransformationTypes.isMissingValues(selected)) {

            MissingValuesPanel missValuesPanel = model.getMissValuesPanel();
            // An exception from the panel is printed to the error stream and ttype stays null; the
            // page still returns true.
            try {
                ttype = missValuesPanel.getResultTransformationType();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TransformationTypes.isNormalization(selected)) {

            // The result object is created before the panel is read, so if getResults throws, a
            // TransformationType with no normalization setting is stored.
            ttype = new TransformationType();

            NormalizationPanel normalizationPanel = model.getNormalizationPanel();
            try {

                ttype.setNormalization(normalizationPanel.getResults());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TransformationTypes.isOutlier(selected)) {

            // As with normalization, a failure here leaves an empty TransformationType as the
            // result.
            ttype = new TransformationType();

            OutlierPanel outlierPanel = model.getOutlierPanel();
            try {

                ttype.setOutlier(outlierPanel.getResults());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TransformationTypes.isExistingColumn(selected)) {

            ttype = model.getUseExistingColumnPanel().getResultTransformatonType();
            // A null result from the use-existing panel is the only case that makes this method
            // return false.
            doCancel = ttype != null;

        }

        // Stored in every forward branch, including a null result, replacing any earlier value.
        model.setResultTransformationType(ttype);

        return doCancel;
    }
   
}
