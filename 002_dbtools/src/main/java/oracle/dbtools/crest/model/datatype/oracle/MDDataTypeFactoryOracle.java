/*
 * Maps Oracle type names to MDDataType objects for the model. Types without parameters are
 * registered once as shared instances in flyweights, and parameterised types are registered as
 * classes in heavyweights. createType builds a fresh, configured instance from a name plus either
 * a size string or a precision and scale. Names that createType does not recognise are passed to
 * the superclass's createUDNativeType. The Settings given to the constructor reaches only the CHAR
 * and VARCHAR2 objects, where it controls how size suffixes print.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDFloat;
import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.util.options.Settings;

public class MDDataTypeFactoryOracle extends MDDataTypeFactory {
protected Settings settings;
public MDDataTypeFactoryOracle(Settings settings) {
	this.settings = settings;
}
@Override
protected void initFlyWeights() {
    flyweights.put("UNKNOWN", new MDUnknown()); //$NON-NLS-1$
    flyweights.put("DATE", new MDDateOracle()); //$NON-NLS-1$
    flyweights.put("LONG", new MDLongOracle()); //$NON-NLS-1$
    // LONG VARCHAR gets its own LONG instance, so it prints back as LONG.
    flyweights.put("LONG VARCHAR", new MDLongOracle()); //$NON-NLS-1$
    // One instance serves both INTEGER and INT, so both keys return the same object and any change
    // to it shows under both names.
    MDFixedSizeOracle integer = new MDFixedSizeOracle();
    integer.setIntegerSynonym();
    flyweights.put("INTEGER", integer); //$NON-NLS-1$
    flyweights.put("INT", integer); //$NON-NLS-1$
    MDFixedSizeOracle smallint = new MDFixedSizeOracle();
    smallint.setSmallIntSynonym();
    flyweights.put("SMALLINT", smallint); //$NON-NLS-1$
    MDFixedSizeOracle real = new MDFixedSizeOracle();
    real.setRealSynonym();
    flyweights.put("REAL", real); //$NON-NLS-1$
    MDFixedSizeOracle doubleType = new MDFixedSizeOracle();
    doubleType.setDoubleSynonym();
    flyweights.put("DOUBLE", doubleType); //$NON-NLS-1$
    flyweights.put("LONG RAW", new MDLongRowOracle()); //$NON-NLS-1$
    flyweights.put("ROWID", new MDRowIDOracle()); //$NON-NLS-1$
    flyweights.put("BLOB", new MDBlobOracle()); //$NON-NLS-1$
    flyweights.put("CLOB", new MDClobOracle()); //$NON-NLS-1$
    flyweights.put("NCLOB", new MDNClobOracle()); //$NON-NLS-1$
    flyweights.put("BFILE", new MDBFileOracle()); //$NON-NLS-1$
    initFlyWeightsTimeTypes();
}
/**
 * This is a separate protected step, so a subclass can override it; here TIME and TIMESTAMP both
 * map to the Oracle DATE type.
 */
protected void initFlyWeightsTimeTypes() {
    flyweights.put("TIME", new MDDateOracle()); //$NON-NLS-1$
    flyweights.put("TIMESTAMP", new MDDateOracle()); //$NON-NLS-1$
} 
@Override
protected void initHeavyWeights() {
    heavyweights.put("VARCHAR", MDVarChar2Oracle.class); //$NON-NLS-1$
    heavyweights.put("VARCHAR2", MDVarChar2Oracle.class); //$NON-NLS-1$
    heavyweights.put("NVARCHAR2", MDNVarChar2Oracle.class); //$NON-NLS-1$
    heavyweights.put("NVARCHAR", MDNVarChar2Oracle.class); //$NON-NLS-1$
    heavyweights.put("RAW", MDRawOracle.class); //$NON-NLS-1$
    // ROWID is also registered in flyweights, so it is available both as a shared instance and as
    // a class.
    heavyweights.put("ROWID", MDRowIDOracle.class); //$NON-NLS-1$
    heavyweights.put("UROWID", MDURowIDOracle.class); //$NON-NLS-1$
    heavyweights.put("NUMBER", MDNumberOracle.class); //$NON-NLS-1$
    heavyweights.put("DECIMAL", MDDecimalOracle.class); //$NON-NLS-1$
    heavyweights.put("DEC", MDDecimalOracle.class); //$NON-NLS-1$
    heavyweights.put("NUMERIC", MDNumericOracle.class); //$NON-NLS-1$
    heavyweights.put("CHAR", MDCharOracle.class); //$NON-NLS-1$
    heavyweights.put("NCHAR", MDNCharOracle.class); //$NON-NLS-1$
    heavyweights.put("FLOAT", MDFloat.class); //$NON-NLS-1$
}

@Override
public MDDataType createType(String n, String size) {
    MDDataType result = null;
    // CHARACTER is accepted as a spelling of CHAR. The comparisons are case-sensitive, so
    // lower-case names fall through to the superclass.
    if ("CHAR".equals(n) || "CHARACTER".equals(n)) { //$NON-NLS-1$  //$NON-NLS-2$
        result = new MDCharOracle(settings);
    } else if ("NCHAR".equals(n)) { //$NON-NLS-1$
        result = new MDNCharOracle();
    } else if ("VARCHAR2".equals(n)) { //$NON-NLS-1$
        result = new MDVarChar2Oracle(settings);
    } else if ("VARCHAR".equals(n)) { //$NON-NLS-1$
        // VARCHAR reuses the VARCHAR2 class under a new name, so it prints back as VARCHAR.
        result = new MDVarChar2Oracle(settings);
        ((MDVarChar2Oracle) result).setVarcharSynonym();
    } else if ("NVARCHAR2".equals(n)) { //$NON-NLS-1$
        result = new MDNVarChar2Oracle();
    } else if ("NVARCHAR".equals(n)) { //$NON-NLS-1$
        result = new MDNVarChar2Oracle();
    } else if ("RAW".equals(n)) { //$NON-NLS-1$
        result = new MDRawOracle();
    } else if ("UROWID".equals(n)) { //$NON-NLS-1$
        result = new MDURowIDOracle();
    } else if ("NUMBER".equals(n)) { //$NON-NLS-1$
        MDNumberOracle number = new MDNumberOracle();
        // The numeric types return here without calling setSize. The size string is read as the
        // precision, which MDNumberOracle keeps only within 1..38, leaving 0 otherwise.
        number.setPrecision(stringToInt(size));
        return number;
    } else if ("NUMERIC".equals(n)) { //$NON-NLS-1$
        MDNumberOracle numeric = new MDNumberOracle();
        numeric.setNumericSynonym();
        numeric.setPrecision(stringToInt(size));
        return numeric;
    } else if ("DECIMAL".equals(n)) { //$NON-NLS-1$
        MDNumberOracle decimal = new MDNumberOracle();
        decimal.setDecimalSynonym();
        decimal.setPrecision(stringToInt(size));
        return decimal;
    } else if ("DEC".equals(n)) { //$NON-NLS-1$
        MDNumberOracle dec = new MDNumberOracle();
        dec.setDecSynonym();
        dec.setPrecision(stringToInt(size));
        return dec;
    } else if ("FLOAT".equals(n)) { //$NON-NLS-1$
        MDDataType floatType = new MDFloat();
        floatType.setPrecision(stringToInt(size));
        return floatType;
    } else if ("NATIONAL CHARACTER".equals(n)) { //$NON-NLS-1$
        result = new MDNCharOracle();
    } else if ("NATIONAL CHARACTER VARYING".equals(n)) { //$NON-NLS-1$
        result = new MDNVarChar2Oracle();
    } else if ("NATIONAL CHAR".equals(n)) { //$NON-NLS-1$
        result = new MDNCharOracle();
    } else if ("NATIONAL CHAR VARYING".equals(n)) { //$NON-NLS-1$
        result = new MDNVarChar2Oracle();
    } else if ("NCHAR VARYING".equals(n)) { //$NON-NLS-1$
        result = new MDNVarChar2Oracle();
    }
    // Only objects built above receive setSize; for unknown names the superclass call receives the
    // raw size string instead.
    if (result == null) {
    	result = super.createUDNativeType(n, size);
    } else {
    	result.setSize(size);
    }
    return result;
}

@Override
public MDDataType createType(String n, int precision, int scale) {
    // Unlike the size-string overload, this one does not handle character types, so they go to the
    // superclass along with every other unlisted name.
    if ("NUMBER".equals(n)) { //$NON-NLS-1$
        MDNumberOracle number = new MDNumberOracle();
        // MDNumberOracle range-checks precision and scale separately. For example, NUMBER with 50
        // and 2 keeps precision 0 and scale 2, so it prints just NUMBER.
        number.setPrecision(precision);
        number.setScale(scale);
        return number;
    }
    if ("NUMERIC".equals(n)) { //$NON-NLS-1$
        MDNumberOracle numeric = new MDNumberOracle();
        numeric.setNumericSynonym();
        numeric.setPrecision(precision);
        numeric.setScale(scale);
        return numeric;
    }
    if ("DECIMAL".equals(n)) { //$NON-NLS-1$
        MDNumberOracle decimal = new MDNumberOracle();
        decimal.setDecimalSynonym();
        decimal.setPrecision(precision);
        decimal.setScale(scale);
        return decimal;
    }
    if ("DEC".equals(n)) { //$NON-NLS-1$
        MDNumberOracle dec = new MDNumberOracle();
        dec.setDecSynonym();
        dec.setPrecision(precision);
        dec.setScale(scale);
        return dec;
    }
    if ("FLOAT".equals(n)) { //$NON-NLS-1$
        // FLOAT keeps the precision and ignores the scale here.
        MDDataType floatType = new MDFloat();
        floatType.setPrecision(precision);
        return floatType;
    }
    return super.createUDNativeType(n, precision, scale);
}

}
