/*
 * Backs the sample-settings section of the inspector for four node kinds: data profile,
 * transformation, build text and apply text. setSettings takes the SampleSettings out of the
 * node's typed data and keeps it in _sampleSettings. The public getters and setters read and write
 * that object directly, and each returns null or false, or does nothing, while it is null. Each
 * protected change handler builds a fresh copy with copySettings and alters one aspect of it. It
 * then passes the copy to updateSettings, which sends it, paired with the held settings, to the
 * SAMPLE_SETTINGS row of whichever proxy model type _model turns out to be.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.math.BigInteger;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.applyText.WorkflowApplyTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.profile.WorkflowDataProfileNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.transformations.WorkflowTransformNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.SampleSettingsProperties;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.preferences.CacheSettingsPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleSettings;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;

public class SamplePIComponentPanel extends CachePIComponentPanel {

    /**
     * Preference holder whose seed becomes the default seed when the user switches to random
     * sampling in setRandomSettings.
     */
    private CacheSettingsPanelSettings _samplePreffrences = CacheSettingsPanelSettings.getInstance(_p);
    /**
     * Settings of the node last passed to setSettings. It is null when that node is none of the
     * four supported kinds.
     */
    private SampleSettings _sampleSettings;

    /**
     * Each supported node kind stores its data as a different schema type, so every cast must
     * match its instanceof check; any other node, including null, yields null.
     */
    private SampleSettings getSampleSettings(AbstractDataNode node) {
        SampleSettings sampleSettings = null;
        if (node instanceof DataProfileNode) {
            sampleSettings = ((DataProfileNodeType)node.getData()).getSampleSettings();
        } else if (node instanceof TransformationNode) {
            sampleSettings = ((TransformationNodeType)node.getData()).getSampleSettings();
        } else if (node instanceof BuildTextNode) {
            sampleSettings = ((BuildTextNodeType)node.getData()).getSampleSettings();
        } else if (node instanceof ApplyTextNode) {
            sampleSettings = ((ApplyTextNodeType)node.getData()).getSampleSettings();
        }
        return sampleSettings;
    }

    @Override
    public void setSettings(AbstractDataNode node) {
        // Replaces the held settings on every call, also with null for an unsupported node, so
        // values from a previous node never linger.
        _sampleSettings = this.getSampleSettings(node);
    }

    @Override
    public Object getRandom() {
        // The guard makes the accessor safe to call before a supported node is set; it answers
        // null, meaning no method.
        if (_sampleSettings == null) {
            return null;
        }
        // Non-null only when random sampling is the selected method; getStratified works the same
        // way for stratified sampling.
        return _sampleSettings.getMethod().getRandom();
    }

    @Override
    public Object getStratified() {
        if (_sampleSettings == null) {
            return null;
        }
        return _sampleSettings.getMethod().getStratified();
    }

    @Override
    public Long getNumberOfRows() {
        if (_sampleSettings == null) {
            return null;
        }
        // Row count and percent are alternatives, so normally at most one of them is non-null; see
        // setPercent and setNumberOfRows.
        return _sampleSettings.getNumberOfRows();
    }

    @Override
    public Double getPercentOfTotal() {
        if (_sampleSettings == null) {
            return null;
        }
        return _sampleSettings.getPercentOfTotal();
    }

    @Override
    public void setNumberRows(Long numberOfRow) {
        if (_sampleSettings == null) {
            return;
        }
        // Writes into the settings object obtained from the node data, without going through
        // updateSettings, so no ComplexProperty is created for this change.
        _sampleSettings.setNumberOfRows(numberOfRow);
    }

    @Override
    public void setPercentOfTotal(Double percentOfTotal) {
        if (_sampleSettings == null) {
            return;
        }
        _sampleSettings.setPercentOfTotal(percentOfTotal);
    }

    @Override
    public boolean isUseFullData() {
        if (_sampleSettings == null) {
            return false;
        }
        return _sampleSettings.isUseFullData();
    }
    
    public SamplePIComponentPanel(PropertyModel model) {
        super(model);
    }
    
    @Override
    protected void setCheckBoxText() {
        // Gives the shared full-data check box the sample-specific label.
        jCheckBoxAllData.setText(PropertyLrb.get("PI_ATTRIBUTES_SAMPLE_GROUP_USE_ALL_DATA"));
    }

    /**
     * Builds a new SampleSettings instead of editing the held one, so that updateSettings can pass
     * both the old and the new value. Sizes, full-data flag and output table are copied, while
     * GenerateCache is set to true in every copy. From the method, only the active element's key
     * field is carried over: the random seed, or the stratified target attribute, or an empty
     * TopN.
     */
    @Override
    protected Object copySettings() {
        SampleSettings sampleSettings = new SampleSettings();
        sampleSettings.setNumberOfRows(getNumberOfRows());
        sampleSettings.setPercentOfTotal(getPercentOfTotal());
        // Reads the held settings without a null check, so a supported node must have been set
        // before any change handler runs.
        SampleSettings.Method curMethod = _sampleSettings.getMethod();
        SampleSettings.Method method = new SampleSettings.Method();
        // The branches are checked in order, so random wins if more than one element is present.
        // With no element present, the copy gets an empty method.
        if (null != curMethod.getRandom()) {
            SampleSettings.Method.Random random = new SampleSettings.Method.Random();
            random.setSeed(curMethod.getRandom().getSeed());
            method.setRandom(random);
        } else if (null != curMethod.getStratified()) {
            SampleSettings.Method.Stratified stratified =
                new SampleSettings.Method.Stratified();
            stratified.setTargetAttr(curMethod.getStratified().getTargetAttr());
            method.setStratified(stratified);
        } else if (null != curMethod.getTopN()) {
            method.setTopN(new SampleSettings.Method.TopN());
        }
        sampleSettings.setMethod(method);
        sampleSettings.setUseFullData(isUseFullData());
        sampleSettings.setGenerateCache(true);
        sampleSettings.setOutputTable(_sampleSettings.getOutputTable());
        return sampleSettings;
    }

    @Override
    protected void updateSettings(Object settings, String propertyName) {
        // Carries the new settings under propertyName, with the currently held settings recorded
        // as the old data.
        ComplexProperty newData = new ComplexProperty(propertyName, settings);
        newData.setOldData(_sampleSettings);

        // Each proxy model type exposes its own SAMPLE_SETTINGS row mapping, so the dispatch must
        // name the concrete type. When _model is none of the four types, nothing is written.
        if (_model instanceof WorkflowDataProfileNodePropertyProxyModel) {
            WorkflowDataProfileNodePropertyProxyModel _dataProfilePropertyModel = (WorkflowDataProfileNodePropertyProxyModel)_model;

            _dataProfilePropertyModel.setValueAt(propertyName,
                                                 (AbstractDataNode)getTargetNode(_dataProfilePropertyModel),
                                                 newData,
                                                 _dataProfilePropertyModel.getRowMapping(
                                                     WorkflowDataProfileNodePropertyProxyModel.SAMPLE_SETTINGS));
        } else if (_model instanceof WorkflowTransformNodePropertyProxyModel) {
            WorkflowTransformNodePropertyProxyModel _transformationPropertyModel = (WorkflowTransformNodePropertyProxyModel)_model;
            _transformationPropertyModel.setValueAt(propertyName,
                                                    (AbstractDataNode)getTargetNode(_transformationPropertyModel),
                                                    newData,
                                                    _transformationPropertyModel.getRowMapping(
                                                        WorkflowTransformNodePropertyProxyModel.SAMPLE_SETTINGS));
        } else if (_model instanceof WorkflowBuildTextNodePropertyProxyModel) {
            WorkflowBuildTextNodePropertyProxyModel _buildTextNodePropertyModel =
                (WorkflowBuildTextNodePropertyProxyModel)_model;
            _buildTextNodePropertyModel.setValueAt(propertyName,
                                                   (AbstractDataNode)getTargetNode(_buildTextNodePropertyModel),
                                                   newData,
                                                   _buildTextNodePropertyModel.getRowMapping(WorkflowBuildTextNodePropertyProxyModel.SAMPLE_SETTINGS));
        } else if (_model instanceof WorkflowApplyTextNodePropertyProxyModel) {
            WorkflowApplyTextNodePropertyProxyModel _applyTextNodePropertyModel =
                (WorkflowApplyTextNodePropertyProxyModel)_model;
            _applyTextNodePropertyModel.setValueAt(propertyName,
                                                   (AbstractDataNode)getTargetNode(_applyTextNodePropertyModel),
                                                   newData,
                                                   _applyTextNodePropertyModel.getRowMapping(WorkflowApplyTextNodePropertyProxyModel.SAMPLE_SETTINGS));
        }
    }

    
    @Override
    protected void setStratifiedSettings(String attrName) {
        // Switching to stratified sampling clears random and TopN, so exactly one method element
        // is set in what is sent.
        SampleSettings sSettings = (SampleSettings)copySettings();
        SampleSettings.Method.Stratified stratified = new SampleSettings.Method.Stratified();
        stratified.setTargetAttr(attrName);
        sSettings.getMethod().setRandom(null);
        sSettings.getMethod().setStratified(stratified);
        sSettings.getMethod().setTopN(null);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_STRATIFIED);
    }


    @Override
    protected void setRandomSettings() {
        SampleSettings sSettings = (SampleSettings)copySettings();
        SampleSettings.Method.Random random = new SampleSettings.Method.Random();
        // A new random method takes its seed from the preferences, widened to a BigInteger for the
        // seed field.
        random.setSeed(BigInteger.valueOf(_samplePreffrences.getSeed()));
        sSettings.getMethod().setRandom(random);
        sSettings.getMethod().setStratified(null);
        sSettings.getMethod().setTopN(null);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_RANDOM);
    }


    @Override
    protected void setTopNSettings() {
        // TopN carries no parameters, so an empty element is enough to select it; the other two
        // method elements are cleared.
        SampleSettings sSettings = (SampleSettings)copySettings();
        SampleSettings.Method.TopN topN = new SampleSettings.Method.TopN();
        sSettings.getMethod().setRandom(null);
        sSettings.getMethod().setStratified(null);
        sSettings.getMethod().setTopN(topN);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_TOPN);
    }


    @Override
    protected void setTargetAttribute(String attrName) {
        SampleSettings sSettings = (SampleSettings)copySettings();
        // Expects stratified sampling to be the current method, because the copy's stratified
        // element exists only when copySettings found one to copy.
        sSettings.getMethod().getStratified().setTargetAttr(attrName);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_TARGET);
    }


    @Override
    protected void setUseFullData(boolean isUseFullData) {
        SampleSettings sSettings = (SampleSettings)copySettings();
        // Only the full-data flag changes; the method and sizes are carried over unchanged from
        // the copy.
        sSettings.setUseFullData(isUseFullData);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_PERCENT);
    }


    @Override
    protected void setPercent(double percent) {
        SampleSettings sSettings = (SampleSettings)copySettings();
        // Percent and row count exclude each other. For example, choosing 40 percent stores 40.0
        // and sets numberOfRows to null.
        sSettings.setPercentOfTotal(percent);
        sSettings.setNumberOfRows(null);
        updateSettings(sSettings, SampleSettingsProperties.SAMPLE_SETTINGS_PERCENT);
    }


    @Override
    protected void setNumberOfRows(Integer numberOfRows) {
        SampleSettings sampleSettings = (SampleSettings)copySettings();
        // The Integer is unboxed and widened to long, then the percent is cleared, mirroring
        // setPercent.
        sampleSettings.setNumberOfRows(numberOfRows.longValue());
        sampleSettings.setPercentOfTotal(null);
        updateSettings(sampleSettings, SampleSettingsProperties.SAMPLE_SETTINGS_NUMBER_OF_ROWS);
    }


    @Override
    protected void setSeed(Integer seed) {
        SampleSettings sampleSettings = (SampleSettings)copySettings();
        // Expects random sampling to be the current method, because only then does the copy hold a
        // random element whose seed can be set.
        sampleSettings.getMethod().getRandom().setSeed(BigInteger.valueOf(seed));
        updateSettings(sampleSettings, SampleSettingsProperties.SAMPLE_SETTINGS_SEED);
    }


    @Override
    protected void selectAllData(boolean isUseFullData) {
        // Size controls are enabled only while a sample is used rather than the full data; the
        // check box itself is left enabled.
        _jCmbSize.setEnabled(!isUseFullData);
        _jLblSize.setEnabled(!isUseFullData);
        jPanelSamplingSizeRows.setEnabled(!isUseFullData);
        jPanelSamplingSizePercent.setEnabled(!isUseFullData);
       }
    
    @Override
    protected void updateUIElements(boolean isUseFullData) {
        // Unlike selectAllData, this also respects writability. A read-only model disables every
        // control, including the check box, while a writable one enables the size controls only
        // when isUseFullData is false.
        boolean enabled = isWritable();
        jCheckBoxAllData.setEnabled(enabled);
        _jCmbSize.setEnabled(enabled && !isUseFullData);
        jPanelSamplingSizeRows.setEnabled(enabled && !isUseFullData);
        getSamplingSizePanel().setEnabled(enabled && !isUseFullData);
        jPanelSamplingSizePercent.setEnabled(enabled && !isUseFullData);
    }
}
