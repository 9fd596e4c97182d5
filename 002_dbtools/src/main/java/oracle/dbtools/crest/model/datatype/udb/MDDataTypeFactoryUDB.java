/*
 * Builds the data type objects for a set of type names. initFlyWeights fills a base-class map with
 * shared, ready-made instances keyed by type name. initHeavyWeights fills a second map with the
 * classes to instantiate for sized types. The two createType overloads bypass both maps and
 * construct new objects directly. One takes a name and a size string; the other takes a name with
 * precision and scale.
 */
package oracle.dbtools.crest.model.datatype.udb;

import java.util.Map;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.datatype.MDFloat;
import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.model.datatype.MDUserDefined_NoParams;

public class MDDataTypeFactoryUDB extends MDDataTypeFactory{

    @Override
    protected void initFlyWeights() {
        // A raw Map from the base class; a put under a key already present replaces the earlier
        // value, so each name keeps only its last entry.
        Map flyWeights = getFlyWeights();
        
        flyWeights.put(
        			"UNKNOWN", 
        			new MDUnknown()
        		);
        
        flyWeights.put(
        			"REAL", 
        			new MDRealUDB()
        		);

        MDDoubleUDB mdDoubleUDB = new MDDoubleUDB();
		mdDoubleUDB.setFloatSynonym();
		
        
        flyWeights.put(
        			"DATALINK", 
        			new MDDataLinkUDB()
        		);
        
        flyWeights.put(
        			"DATE", 
        			new MDDateUDB()
        		);

        flyWeights.put(
        			"DOUBLE", 
        			new MDDoubleUDB()
        		);

        flyWeights.put(
        			"INTEGER", 
        			new MDIntegerUDB()
        		);

        flyWeights.put(
        			"REAL", 
        			new MDRealUDB()
        		);
        
        
        flyWeights.put(
        			"TIME", 
        			new MDTimeUDB()
        		);

        flyWeights.put(
        			"TIMESTAMP", 
        			new MDTimeStampUDB()
        		);
        
        // CHAR VARYING and CHARACTER VARYING get separate MDVarcharUDB objects, each set to its
        // own synonym before being stored, so the two names never share one object.
        MDVarcharUDB mdVarcharUDB = new MDVarcharUDB();
		mdVarcharUDB.setCharVaryingSynonym();
        
		flyWeights.put(
		        "CHAR VARYING", 
		        mdVarcharUDB
		    );
        
        

		MDVarcharUDB mdCharacterVaryingUDB = new MDVarcharUDB();
		mdCharacterVaryingUDB.setCharacterVaryingSynonym();
        
		flyWeights.put(
		        "CHARACTER VARYING", 
		        mdCharacterVaryingUDB
		    );
        
		// NUMERIC has no class of its own: it is an MDDecimalUDB switched by setNumericSynonym.
		MDDecimalUDB mdDecimalUDB = new MDDecimalUDB();
		mdDecimalUDB.setNumericSynonym();

		
		flyWeights.put(
		        "NUMERIC", 
		        mdDecimalUDB
		    );
		// XML is represented by a generic MDUserDefined_NoParams instance constructed with that
		// same name.
		flyWeights.put(
		        "XML", 
		        new MDUserDefined_NoParams( "XML" )
		    );
    }

    @Override
    protected void initHeavyWeights() {
        // Unlike the flyweight map, values here are Class objects rather than instances.
        Map heavyWeights = getHeavyWeights();
        
        heavyWeights.put(
        			"BLOB", 
        			MDBlobUDB.class
        		);
        heavyWeights.put(
    			"CLOB", 
    			MDClobUDB.class
    		);
        heavyWeights.put(
    			"CHAR", 
    			MDCharacterUDB.class
    		);
        heavyWeights.put(
    			"DECIMAL", 
    			MDDecimalUDB.class
    		);
        heavyWeights.put(
    			"VARCHAR", 
    			MDVarcharUDB.class
    		);
        heavyWeights.put(
				"GRAPHIC", 
				MDGraphicUDB.class
			);
        heavyWeights.put(
    			"VARGRAPHIC", 
    			MDVarGraphicUDB.class
    		);
        // LONG VARCHAR and LONG VARGRAPHIC are keyed by their classes' own constants, so each key
        // always equals what that class's getName returns.
        heavyWeights.put(
    			MDLongVarcharUDB.LONG_VARCHAR, 
    			MDLongVarcharUDB.class
    		);
        heavyWeights.put(
    			MDLongVarGraphicUDB.LONG_VARGRAPHIC, 
    			MDLongVarGraphicUDB.class
    		);
        heavyWeights.put(
    			"DBCLOB", 
    			MDDBClobUDB.class
    		);
        heavyWeights.put(
				"BIGINT", 
				MDBigIntUDB.class
				);
        heavyWeights.put(
				"SMALLINT", 
				MDSmallIntUDB.class
				);
        
        // FLOAT maps to the general MDFloat class rather than a class from this package.
        heavyWeights.put(
		        "FLOAT", 
		        MDFloat.class
		    	);

    }

    @Override
    public MDDataType createType(String typeName, String size) {
        // Names matched by none of the branches below leave this null and return null. Examples
        // are BIGINT, DATE and LONG VARCHAR, which are in the maps but not here. For instance,
        // ("CLOB", "1024") creates an MDClobUDB and then calls setSize("1024") on it.
        Object dataType = null;
		if ("BLOB".equals(typeName)) {
			dataType = new MDBlobUDB();
		} else if ("CLOB".equals(typeName)) {
			dataType = new MDClobUDB();
		} else if ("DBCLOB".equals(typeName)) {
			dataType = new MDDBClobUDB();
		} else if ("CHAR".equals(typeName)) {
			dataType = new MDCharacterUDB();
		} else if ("VARCHAR".equals(typeName)) {
			dataType = new MDVarcharUDB();
		} else if ("GRAPHIC".equals(typeName)) {
			dataType = new MDGraphicUDB();
		} else if ("VARGRAPHIC".equals(typeName)) {
			dataType = new MDVarGraphicUDB();
		} else if (MDLongVarGraphicUDB.LONG_VARGRAPHIC.equals(typeName)) {
			dataType = new MDLongVarGraphicUDB();
		}           
		else if ("DECIMAL".equals(typeName)) {
			// DECIMAL, NUMERIC and FLOAT return early. Their size string goes through stringToInt
			// into setPrecision, so setSize is never called on them and no scale is set.
			MDDataType mdDecimal2 = new MDDecimalUDB();
			mdDecimal2.setPrecision(
					stringToInt(size));
			return mdDecimal2;
			
		} else if ("NUMERIC".equals(typeName)) {
			 // Same class as DECIMAL, but the synonym is set first, matching the NUMERIC
			 // flyweight.
			 MDDecimalUDB mdNumeric2 = new MDDecimalUDB();
			 mdNumeric2.setNumericSynonym();
			 mdNumeric2.setPrecision(
						stringToInt(size));
			 return mdNumeric2;
		}
		else if ("FLOAT".equals(typeName)) {
			MDDataType mdFloat = new MDFloat();
			mdFloat.setPrecision(
					stringToInt(size));
			return mdFloat;
		}		

		// Needed because unmatched names leave dataType null; calling setSize without this check
		// would throw a NullPointerException.
		if (dataType != null) {
			((MDDataType) dataType).setSize(size);
		}

		return (MDDataType) dataType;
    }

    @Override
    public MDDataType createType(String typeName, int precision, int scale )
    {
        // Only DECIMAL and NUMERIC use precision and scale; every other name, including FLOAT,
        // returns null.
        MDDataType mddatatype = null;
		if ("DECIMAL".equals(typeName)) {
			mddatatype = new MDDecimalUDB();
		    mddatatype.setPrecision(precision);
		    mddatatype.setScale(scale);
		    return mddatatype;
		} else if ("NUMERIC".equals(typeName)) {
			MDDecimalUDB mdNumeric = new MDDecimalUDB();
		    mdNumeric.setNumericSynonym();
		    mdNumeric.setPrecision(precision);
		    mdNumeric.setScale(scale);
			return mdNumeric;
		}
        return null;
    }
}
