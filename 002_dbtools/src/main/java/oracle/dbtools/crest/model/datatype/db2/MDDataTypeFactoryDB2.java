/*
 * Supplies DB2 data types to the factory in three ways. initFlyWeights registers ready-made
 * instances under type names, including large-object and varying-character instances renamed to
 * their synonyms. initHeavyWeights maps further type names to classes. The two createType methods
 * build a fresh instance from a name plus either a size string or a precision and scale. Names are
 * matched exactly, case included, and a name that is not handled yields null.
 */
package oracle.dbtools.crest.model.datatype.db2;

import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDFloat;

public class MDDataTypeFactoryDB2 extends MDDataTypeFactory {
    
    protected void initFlyWeights() {
        Map fw = getFlyWeights();
		fw.put("UNKNOWN", new MDUnknown());
		fw.put("REAL", new MDReal());
		new MDDouble().setFloatSynonym();
		fw.put("DATE", new MDDate());
		fw.put("DOUBLE", new MDDouble());
		fw.put("INTEGER", new MDInteger());
		fw.put("REAL", new MDReal());
		fw.put("SMALLINT", new MDSmallInt());
		fw.put("TIME", new MDTime());
		fw.put("TIMESTAMP", new MDTimeStamp());
		// Synonym instances are keyed under their long names, so a lookup of BINARY LARGE OBJECT
		// yields an object whose getName returns that same long name.
		MDBlob blob = new MDBlob();
        blob.setBinaryLargeObjectSynonym();
		fw.put("BINARY LARGE OBJECT", blob);
        MDClob clob = new MDClob();
        clob.setCharLargeObjectSynonym();
        fw.put("CHAR LARGE OBJECT", clob);
        clob = new MDClob();
        clob.setCharacterLargeObjectSynonym();
        fw.put("CHARACTER LARGE OBJECT", clob);
        MDVarChar v = new MDVarChar();
		v.setCharVaryingSynonym();
        fw.put("CHAR VARYING", v);
        v = new MDVarChar();
		v.setCharacterVaryingSynonym();
        fw.put("CHARACTER VARYING", v);
        fw.put("UNKNOWN", new MDUnknown());
    }


	
    protected void initHeavyWeights() {
        Map hw = getHeavyWeights();
        hw.put("BLOB", MDBlob.class);
        hw.put("CLOB", MDClob.class);
        hw.put("CHAR", MDChar.class);
        hw.put("DECIMAL", MDDecimal.class);
        hw.put("NUMERIC", MDNumeric.class);
        hw.put("VARCHAR", MDVarChar.class);
        hw.put("GRAPHIC", MDGraphic.class);
        hw.put("VARGRAPHIC", MDVarGraphic.class);
        hw.put("DBCLOB", MDDBClob.class);
        hw.put("ROWID", MDRowIDDB2.class);
        hw.put("LONG VARCHAR", MDLongVarCharDB2.class);
        hw.put("LONG VARGRAPHIC", MDLongVarGraphicDB2.class);
        hw.put("FLOAT", MDFloat.class);
    }

    /**
     * For DECIMAL, NUMERIC and FLOAT the size string is read as the precision through stringToInt,
     * and the method returns at once without calling setSize. For example, ("DECIMAL", "7") gives
     * a DECIMAL with precision 7 and scale 0. Every other name in the chain gets setSize(size).
     */
    public MDDataType createType(String name, String size) {
        MDDataType newType = null;
        if("CHAR".equals(name)) {
            newType = new MDChar();
        } else if("VARCHAR".equals(name)) {
            newType = new MDVarChar();
        } else if("GRAPHIC".equals(name)) {
            newType = new MDGraphic();
        } else if("BLOB".equals(name)) {
            newType = new MDBlob();
        } else if("CLOB".equals(name)) {
            newType = new MDClob();
        } else if("DBCLOB".equals(name)) {
            newType = new MDDBClob();
        } else if("VARGRAPHIC".equals(name)) {
            newType = new MDVarGraphic();
        } else if("DECIMAL".equals(name)) {
        	MDDataType lnewType = new MDDecimal();
			lnewType.setPrecision(MDDataTypeFactory.stringToInt(size));
			return lnewType;
        } else if("NUMERIC".equals(name)) {
        	MDDecimal lnewType = new MDNumeric();
			lnewType.setNumericSynonym();
			lnewType.setPrecision(MDDataTypeFactory.stringToInt(size));
			return lnewType;
        } else if("FLOAT".equals(name)) {
        	MDDataType lnewType = new MDFloat();
			lnewType.setPrecision(MDDataTypeFactory.stringToInt(size));
			return lnewType;
        } 
        // Names outside the chain, such as INTEGER or TIMESTAMP, leave newType null, so null is
        // returned without calling setSize.
        if (newType != null) {
            newType.setSize(size);
        }
        return newType;
    }

    /**
     * Only DECIMAL and NUMERIC are built here; any other name returns null. Each setter fires a
     * size change, which reaches no one on a fresh instance because it has no listeners yet.
     */
    public MDDataType createType(String name, int precision, int scale) {
        if("DECIMAL".equals(name)){
			MDDecimal lnewType=new MDDecimal();
			lnewType.setPrecision(precision);
			lnewType.setScale(scale);
			
			return lnewType;
        } else if("NUMERIC".equals(name)) {
        	MDDecimal lnewType=new MDNumeric();
			lnewType.setNumericSynonym();
			lnewType.setPrecision(precision);
			lnewType.setScale(scale);
			return lnewType;
        }

        return null;
    }
}
