/*
 * Maps SQL Server type names to model types for the shared factory base. The two init hooks fill
 * tables kept by the base class: heavyweights maps a name to a class, and flyweights maps a name
 * to a single instance created here. The two createType overloads build fresh types from a name
 * plus either a size string or a precision and scale. Names are compared case-sensitively with
 * equals, so a lower-case name matches nothing in these methods.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDUnknown;

public class MDDataTypeFactorySqlServer extends MDDataTypeFactory {

	public MDDataTypeFactorySqlServer() {
		super();
	}

	@Override
	protected void initHeavyWeights() {
		heavyweights.put("CHAR", MDCharSqlServer.class); //$NON-NLS-1$
		heavyweights.put("DECIMAL", MDDecimalSqlServer.class); //$NON-NLS-1$
		heavyweights.put("NUMERIC", MDNumericSqlServer.class); //$NON-NLS-1$
		heavyweights.put("IMAGE", MDImageSqlServer.class); //$NON-NLS-1$
		heavyweights.put("TEXT", MDTextSqlServer.class); //$NON-NLS-1$
		heavyweights.put("NVARCHAR", MDNVarCharSqlServer.class); //$NON-NLS-1$
		heavyweights.put("NTEXT", MDNTextSqlServer.class); //$NON-NLS-1$
		heavyweights.put("BINARY", MDBinarySqlServer.class); //$NON-NLS-1$
		heavyweights.put("VARBINARY", MDVarBinarySqlServer.class); //$NON-NLS-1$
		heavyweights.put("SQL_VARIANT", MDSqlVariantSqlServer.class);		 //$NON-NLS-1$
		heavyweights.put("NCHAR", MDNCharSqlServer.class); //$NON-NLS-1$
		heavyweights.put("ROWID", MDRowIDSqlServer.class); //$NON-NLS-1$
		heavyweights.put("XML", MDXMLTypeSqlServer.class); //$NON-NLS-1$
	}

	/**
	 * Character and binary names first get a new instance and fall through to setSize, which
	 * stores the raw size string; the numeric names below instead return early, with the size
	 * string read as a precision.
	 */
	@Override
	public MDDataType createType(String name, String size) {
		// create appropriate heeavyweight
		MDDataType type = null;
		if ("CHAR".equals(name)) {type = new MDCharSqlServer(); } //$NON-NLS-1$
		else if ("VARCHAR".equals(name)) {type = new MDVarCharSqlServer(); } //$NON-NLS-1$
		else if ("VARBINARY".equals(name)) {type = new MDVarBinarySqlServer(); } //$NON-NLS-1$
		else if ("NCHAR".equals(name)) {type = new MDNCharSqlServer(); } //$NON-NLS-1$
		else if ("NVARCHAR".equals(name)) {type = new MDNVarCharSqlServer(); } //$NON-NLS-1$
        else if ("BINARY".equals(name)) {type = new MDBinarySqlServer(); }; //$NON-NLS-1$
        // DECIMAL and NUMERIC both build MDDecimalSqlServer, and NUMERIC only switches the
        // reported name; for example ("NUMERIC", "10") gives a NUMERIC-named type with precision
        // stringToInt("10") and no size set.
        if ("DECIMAL".equals(name)) { MDDecimalSqlServer mdt = new MDDecimalSqlServer(); mdt.setPrecision(stringToInt(size));  return mdt;} //$NON-NLS-1$
        if ("NUMERIC".equals(name)) {MDDecimalSqlServer mdt = new MDDecimalSqlServer(); mdt.setNumericSynonym(); mdt.setPrecision(stringToInt(size)); return mdt;} //$NON-NLS-1$
        // FLOAT and REAL take the size string as a precision, because MDFloatSqlServer computes
        // its byte size from precision, not from a size.
        if ("FLOAT".equals(name)) {MDDataType mdt = new MDFloatSqlServer(); mdt.setPrecision(stringToInt(size));return mdt;} //$NON-NLS-1$
        if ("REAL".equals(name)) {MDDataType mdt = new MDRealSqlServer(); mdt.setPrecision(stringToInt(size));return mdt;}	 //$NON-NLS-1$
      
        // Any name not matched above, including flyweight-only names such as INT or BIGINT, yields
        // null from this overload.
        if (type==null) {
			return null;
		}
		type.setSize(size);
		return type;
	}
	/**
	 * Only DECIMAL and NUMERIC accept precision and scale here; both set precision before scale on
	 * a new MDDecimalSqlServer.
	 */
	@Override
	public MDDataType createType(String name, int precision, int scale) {
		if ("DECIMAL".equals(name)) { //$NON-NLS-1$
			MDDecimalSqlServer type = new MDDecimalSqlServer();
			type.setPrecision(precision);
			type.setScale(scale);
			return type;
		}
		if ("NUMERIC".equals(name)) { //$NON-NLS-1$
			MDDecimalSqlServer type = new MDDecimalSqlServer();
			type.setNumericSynonym();
			type.setPrecision(precision);
			type.setScale(scale);
			return type;
		}
		// Every other name returns null, so FLOAT with (53, 0) gets no type from this overload.
		return null;
	}

	/**
	 * Each flyweight name gets its own instance; INT and INTEGER hold separate MDIntSqlServer
	 * objects that both report the name INTEGER.
	 */
	@Override
	protected void initFlyWeights() {
		MDDecimalSqlServer num = new MDDecimalSqlServer();
		num.setNumericSynonym();
		flyweights.put("INT", new MDIntSqlServer()); //$NON-NLS-1$
		flyweights.put("INTEGER", new MDIntSqlServer()); //$NON-NLS-1$
		flyweights.put("BIGINT", new MDBigIntSqlServer()); //$NON-NLS-1$
		flyweights.put("UNIQUEIDENTIFIER", new MDUniqueidentifierSqlServer()); //$NON-NLS-1$
		flyweights.put("REAL", new MDRealSqlServer()); //$NON-NLS-1$
		flyweights.put("FLOAT", new MDFloatSqlServer()); //$NON-NLS-1$
		flyweights.put("SMALLDATETIME", new MDSmallDateTimeSqlServer()); //$NON-NLS-1$
		flyweights.put("TIMESTAMP", new MDTimestampSqlServer()); //$NON-NLS-1$
		flyweights.put("DATETIME", new MDDateTimeSqlServer()); //$NON-NLS-1$
		flyweights.put("TINYINT", new MDTinyIntSqlServer()); //$NON-NLS-1$
		flyweights.put("SMALLINT", new MDSmallIntSqlServer()); //$NON-NLS-1$
		flyweights.put("BIT", new MDBitSqlServer()); //$NON-NLS-1$
		flyweights.put("MONEY", new MDMoneySqlServer()); //$NON-NLS-1$
		flyweights.put("SMALLMONEY", new MDSmallMoneySqlServer()); //$NON-NLS-1$
		flyweights.put("MONEY", new MDMoneySqlServer()); //$NON-NLS-1$
		flyweights.put("UNKNOWN", new MDUnknown()); //$NON-NLS-1$
		// VARCHAR also appears in createType(name, size), which builds a new sized instance rather
		// than returning this one.
		flyweights.put("VARCHAR", new MDVarCharSqlServer()); //$NON-NLS-1$
		flyweights.put("SYSNAME", new MDSysNameSqlServer()); //$NON-NLS-1$
		
	}

}
