/*
 * Models the Oracle NCHAR type, which starts at size 1 with a maximum of 2000. The synonym setters
 * change only the name that getName and appendTo print. deepCopy builds a fresh NCHAR and copies
 * only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDNCharOracle extends MDFixedSized {
private String name = "NCHAR"; //$NON-NLS-1$
public MDNCharOracle() {
    size = "1"; //$NON-NLS-1$
}
@Override
public String getMaxSize() {
    return "2000"; //$NON-NLS-1$
}
@Override
public String getName() {
    return name;
}
public void setNationalCharacterSynonym() {
    name = "NATIONAL CHARACTER";  //$NON-NLS-1$
}
public void setNationalCharSynonym() {
    name = "NATIONAL CHAR";  //$NON-NLS-1$
}
public void setNationalCharacterVaryingSynonym() {
    name = "NATIONAL CHARACTER VARYING";  //$NON-NLS-1$
}
public void setNationalCharVaryingSynonym() {
    name = "NATIONAL CHAR VARYING";  //$NON-NLS-1$
}
public void setNCharVaryingSynonym() {
    name = "NCHAR VARYING";  //$NON-NLS-1$
}
public MDDataType deepCopy() {
    MDNCharOracle result = new MDNCharOracle();

    result.setSize(this.getSize());
    return result;
}
@Override
public void appendTo(StringBuffer result) {
    String size = this.size;
    // The default size of 1 is omitted along with null, empty and zero. So NCHAR of size 1 prints
    // as NCHAR, while size 5 prints as NCHAR (5).
    if(size == null || "".equalsIgnoreCase(size) || "0".equalsIgnoreCase(size) || "1".equalsIgnoreCase(size)) {
        result.append(getName());
    } else {
        result.append(getName());
        result.append(" ("); //$NON-NLS-1$
        result.append(getSize());
        result.append(')');
    }
}
}
