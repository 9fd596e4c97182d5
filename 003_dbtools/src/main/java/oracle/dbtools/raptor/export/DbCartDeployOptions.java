/*
 * Holds a cart deployment's settings as plain fields with getters and setters that check nothing
 * and copy nothing, so the object list set is the same list returned; a field never set reads as
 * null or false.
 */
package oracle.dbtools.raptor.export;

import java.util.List;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.extract.models.ExtractObject;

/**
 * What a cart's deployment writes: the objects, their DDL format, the data format (INSERT or
 * LOADER), whether tables are truncated and constraints disabled around the data, and the target.
 */
public class DbCartDeployOptions {

    private List<ExtractObject> _extractObjects;
    private DDLFormat _ddlFormat;
    /**
     * Kept as free text; nothing here checks it against the formats the class comment names.
     */
    private String _dataFormat;
    private boolean _dataTruncate;
    private boolean _disableConstraints;
    private TargetFormat _targetFormat;

    public List<ExtractObject> getExtractObjectList() {
        return _extractObjects;
    }

    public void setExtractObjectList(List<ExtractObject> extractObjects) {
        _extractObjects = extractObjects;
    }

    public DDLFormat getDDLFormat() {
        return _ddlFormat;
    }

    public void setDDLFormat(DDLFormat ddlFormat) {
        _ddlFormat = ddlFormat;
    }

    public String getDataFormat() {
        return _dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        _dataFormat = dataFormat;
    }

    public boolean isDataTruncate() {
        return _dataTruncate;
    }

    /**
     * Sets the truncate flag; only its boolean parameter tells it apart from the getter above.
     */
    public void isDataTruncate(boolean b) {
        _dataTruncate = b;
    }

    public boolean isDisableConstraints() {
        return _disableConstraints;
    }

    /**
     * Sets the constraints flag; like the truncate setter, it shares the getter's name and differs
     * only by its parameter.
     */
    public void isDisableConstraints(boolean b) {
        _disableConstraints = b;
    }

    public TargetFormat getTargetFormat() {
        return _targetFormat;
    }

    public void setTargetFormat(TargetFormat targetFormat) {
        _targetFormat = targetFormat;
    }
}
