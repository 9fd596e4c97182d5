/*
 * Models Oracle VARCHAR2, or VARCHAR after setVarcharSynonym is called, with a maximum size of
 * 4000 and a byte size equal to the parsed size plus 2. An optional Settings object, which
 * deepCopy shares with the copy, controls whether a BYTE or CHAR suffix on the size appears in the
 * DDL text that appendTo writes.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;
import oracle.dbtools.crest.util.options.Settings;

public class MDVarChar2Oracle extends MDVarSized {
    String name = "VARCHAR2";
    /**
     * This stays null when the no-argument constructor is used, and appendTo then drops the
     * suffix.
     */
    Settings settings;

    public MDVarChar2Oracle() {

    }
    public MDVarChar2Oracle(Settings settings) {
        this.settings = settings;
    }
    @Override
    public String getMaxSize() {
        return "4000"; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MDDataType deepCopy() {
        MDVarChar2Oracle result = new MDVarChar2Oracle(settings);

        result.setSize(this.getSize());
        return result;
    }

    @Override
    public int getByteSize() {
        return 2+AbstractDataType.parseSize(getSize()); // +2 for byte storage
    }

    @Override
    public void appendTo(StringBuffer result) {
        String size = this.size;
        // Show the size depending on Settings option as Byte or Char
        if (size != null && size.indexOf(' ')>0){
            String[] arr = size.split(" ");
            // For example, a size of "20 CHAR" prints VARCHAR2 (20 CHAR) with the option on, or
            // VARCHAR2 (20) without it, and the method returns early.
            if (arr.length == 2 && (arr[1].equalsIgnoreCase("BYTE") || arr[1].equalsIgnoreCase("CHAR") )) {
                result.append(getName());
                result.append(" (");
                if(settings != null && settings.isShowByteCharInDDL()){
                    result.append(size);
                }else{
                    result.append(arr[0]);
                }
                result.append(')');
                return;
            }
            size = arr[0];
        }
        // A null, empty or "0" size writes only the name, with no parentheses.
        if(size == null || "".equalsIgnoreCase(size) || "0".equalsIgnoreCase(size)) {
            result.append(getName());
        } else {
            result.append(getName());
            result.append(" ("); //$NON-NLS-1$
            result.append(getSize());
            result.append(')');
        }
    }

    public void setVarcharSynonym() {
        name = "VARCHAR"; //$NON-NLS-1$
    }
}
