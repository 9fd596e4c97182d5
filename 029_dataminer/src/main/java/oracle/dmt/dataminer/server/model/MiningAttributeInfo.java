/*
 * Carries the description of one mining attribute: name and sub-name, attribute and data types,
 * length, precision and scale, usage, target, two expression buffers and an automatic-preparation
 * flag. Instances start with empty strings, zero numbers and empty buffers unless the full
 * constructor supplies values, and toString returns only the name. A shared _ERROR instance has as
 * its name a localized failure title taken from SettingsLrb.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;

import oracle.dmt.dataminer.mviewer.settings.SettingsLrb;

public class MiningAttributeInfo {

    /**
     * Not a compile-time constant, so it must stay declared before _ERROR; otherwise the field
     * initializers run while building _ERROR would read null.
     */
    private static String _EMPTY = "";
    private String _attributeName = _EMPTY;  
    private String _attributeSubName = _EMPTY;
    private String _attributeType = _EMPTY;
    private String _dataType = _EMPTY;
    /**
     * The three numeric fields default to zero, not null.
     */
    private BigDecimal _dataLength = BigDecimal.ZERO;
    private BigDecimal _dataPrecision = BigDecimal.ZERO;
    private BigDecimal _dataScale = BigDecimal.ZERO;
    private String _usageType = _EMPTY;
    private String _target = _EMPTY;
    /**
     * Each instance gets its own buffer, and the getters return that buffer itself, so appending
     * to it changes this object.
     */
    private StringBuffer _expression = new StringBuffer(_EMPTY);
    private StringBuffer _revExpression = new StringBuffer(_EMPTY);
    /**
     * No constructor sets it; only setDataPrep changes it from false.
     */
    private boolean autoprep=false;
	
    /**
     * Used only to build _ERROR; every field except the name keeps its default.
     */
    private MiningAttributeInfo(String attributeVal) {
        super();
        _attributeName = attributeVal;
    }

    public String toString(){
        return _attributeName;
    }
    public MiningAttributeInfo() {
        super();
    }

    /**
     * Stores each argument as given, including nulls and the caller's StringBuffer objects, so
     * later edits to those buffers show here; autoprep stays false.
     */
    public MiningAttributeInfo(String attributeName, String attributeSubName, String attributeType,
                               String dataType,
                               BigDecimal dataLength, BigDecimal dataPrecision,
                               BigDecimal dataScale, String usageType,
                               String target, StringBuffer expression,
                               StringBuffer revExpression) {
        super();
        this._attributeName = attributeName;
        this._attributeSubName = attributeSubName;
        this._attributeType = attributeType;
        this._dataType = dataType;
        this._dataLength = dataLength;
        this._dataPrecision = dataPrecision;
        this._dataScale = dataScale;
        this._usageType = usageType;
        this._target = target;
        this._expression = expression;
        this._revExpression = revExpression;
    }

    public void setAttributeType(String attributeType) {
        this._attributeType = attributeType;
    }

    public String getAttributeType() {
        return _attributeType;
    }

    public void setDataType(String dataType) {
        this._dataType = dataType;
    }

    public String getDataType() {
        return _dataType;
    }

    public void setDataLength(BigDecimal dataLength) {
        this._dataLength = dataLength;
    }

    public BigDecimal getDataLength() {
        return _dataLength;
    }

    public void setDataPrecision(BigDecimal dataPrecision) {
        this._dataPrecision = dataPrecision;
    }

    public BigDecimal getDataPrecision() {
        return _dataPrecision;
    }

    public void setDataScale(BigDecimal dataScale) {
        this._dataScale = dataScale;
    }

    public BigDecimal getDataScale() {
        return _dataScale;
    }

    public void setUsageType(String usageType) {
        this._usageType = usageType;
    }

    public String getUsageType() {
        return _usageType;
    }

    public void setTarget(String target) {
        this._target = target;
    }

    public String getTarget() {
        return _target;
    }

    public void setAttributeName(String attributeName) {
        this._attributeName = attributeName;
    }

    public String getAttributeName() {
        return _attributeName;
    }

    public void setAttributeSubName(String attributeSubName) {
        this._attributeSubName = attributeSubName;
    }

    public String getAttributeSubName() {
        return _attributeSubName;
    }

    public void setExpression(StringBuffer expression) {
        this._expression = expression;
    }

    public StringBuffer getExpression() {
        return _expression;
    }

    public void setRevExpression(StringBuffer revExpression) {
        this._revExpression = revExpression;
    }

    public StringBuffer getRevExpression() {
        return _revExpression;
    }
    
    /**
     * Sets the automatic preparation flag.
     * @param autoprep 
     */
    public void setDataPrep(boolean autoprep) {
    	this.autoprep = autoprep;
    }
    /**
     * Gets the current preparation type associated with the attribute in this object.
     * @return boolean - automatic (or not) preparation is requested for attribute
     */
    public boolean isDataPrep() {
    	return this.autoprep;
    }

    /**
     * One instance shared by all callers, so calling its setters changes it for everyone who holds
     * it; because toString returns the name, a list that displays it shows the failure title.
     */
    public static final MiningAttributeInfo _ERROR = new MiningAttributeInfo(SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE"));
}
