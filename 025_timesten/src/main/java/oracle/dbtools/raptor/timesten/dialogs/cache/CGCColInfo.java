/*
 * Wraps one row of Oracle column metadata and works out its TimesTen type choices. The constructor
 * copies the row's fields and may evaluate a function default through SimpleQuery.dualEval. It
 * then calls init, which sets the nullability and cache flags, rejects columns longer than a limit
 * chosen by CGCPanel.theDialog.isAWT(), and calls doTypeMapping. doTypeMapping dispatches to one
 * map method that fills _oratypename, _default and _matchtypenames, and repackageInfo turns these
 * into the _ttTypes choice array. CGCPanel.theDialog must be set before construction. The public
 * setters let the UI change the chosen type, LOB size, nullability, cached and inline flags
 * afterwards.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Holds the metadata of an Oracle column together with its TimesTen type mapping
 * and cache settings.
 */
public final class CGCColInfo {
    public String name;
    public String type;
    public int len;
    public int prec;
    public int scale;
    public boolean precisnull;
    public boolean scaleisnull;
    public String nullability;
    public String charUsed;
    public int charlen;
    public int colID;
	public int defLength;
	public String defData;
    boolean isFK;
    /**
     * This must run after construction, because init resets _nullable and _mustCache. Unlike
     * setNullable, it writes _nullable directly.
     */
    public void setIsFK() {
    	// FK means it must be NN and must be cached
    	isFK = true;
    	
    	_nullable = false;
    	_mustCache = true;
    }
    
    public boolean getIsFK() {
    	return(isFK);
    }
    
    boolean isPK;
    public void setIsPK() {
    	// PK means it must be NN and must be cached
    	isPK = true;
    	_nullable = false;
    	_mustCache = true;
    }
    
    public boolean getIsPK() {
    	return(isPK);
    }
    
    
    // validated String representing a default value for this column, or null
    String _defValue = null;
    public String getDefValue() { // return null if default was non exist or could not be evaluated
    							  // else as constant
    	return(_defValue);
    }
	/**
	 * Matched against the type name before any "(", case-insensitively; for example "TIMESTAMP(6)"
	 * is tested as "TIMESTAMP".
	 */
	static final Pattern typePat = Pattern.compile("^(date|timestamp|raw|long raw|blob)", Pattern.CASE_INSENSITIVE);

    /**
     * For example, a TIMESTAMP column with default "SYSTIMESTAMP(3)" splits into the name
     * "SYSTIMESTAMP", which is evaluated and stored quoted; a failed evaluation leaves null. A
     * default without "(" is kept verbatim.
     */
    public void setDefValue(String maybeDefValue) {
    	// validate the input string makes some sense
    	_defValue = maybeDefValue;
    	if (maybeDefValue.length() > 2 || maybeDefValue.matches("\\(")) {
    		if ( typePat.matcher(type.split("\\(")[0]).matches() ) {
    			String[] parts = maybeDefValue.split("\\(");
    			if (parts.length > 1) {
    		    	String fnpart = parts[0];
    		    	if (fnpart.length() <= 32 && fnpart.matches("^(?i)[a-z][a-z0-9_$]+")) {
    		    		// function default: evaluate it and keep the result as a constant
    					String sb = SimpleQuery.dualEval(_dbObject, maybeDefValue);
    					if (sb != null)
    						_defValue = "\'" + sb + "\'";
    					else
    						_defValue = null;
    				}
    			}
    		}
    	}
    }
    
    public String getColName() { 
    	return(name);
    }
    public String getOraJustTypeName() { // just the raw type as the user sees it eg "VARCHAR2" and not (100 BYTE)
      return type;
    }
    public String getOraTypeName() {
      return _oratypename;
    }
    public         String[] getTTTypes() {
      return _ttTypes;
    }
    // gets selected tt type... this could return null -> means don't cache this
    public String getTTTypeName() {
      return _default;
    }
    public String getTTTypeNameDefault() {
      return _factory;
    }
    public Boolean getInline() {
    	return (Boolean.valueOf(_inline));
    }
    public Boolean getInlinable() {
    	// Inline is offered only for the VARCHAR or VARBINARY families, NVARCHAR2 included. This
    	// needs a mapped type, because _default is null for columns that cannot be cached.
    	boolean ret = (_default.matches(".*VARCHAR.*") || _default.matches(".*VARBINARY.*"));
    	return(Boolean.valueOf(ret));
    }
    public Boolean getNullable() {
    	return (Boolean.valueOf(_nullable));
    }
    public boolean getMustNotNull() {
    	return (_mustNotNull);
    }
    public boolean getCacheable() {
    	return (_cacheable);
    }
    public boolean getMustCache() {
    	return (_mustCache);
    }
    public Boolean getCached() {
    	return (Boolean.valueOf(_cached));
    }
    long _LOBSize;
    public long getLOBSize() {
    	return (_LOBSize);
    }
    // return replacement type '(nnnn XXX)' based on caller input
    public String setLOBSize(long newSize, String BYTE_CHAR) {
    	_LOBSize = newSize;
    	String[] s = new String[2];
    	String t = _ttTypes[0];
    	String n = t.substring(0, t.indexOf("("));
    	// must be first.
    	n += "(" + newSize + BYTE_CHAR + ")";
    	s[0] = n;
    	s[1] = _ttTypes[1]; // blob/clob, LOB
    	_ttTypes = s;
    	return(n);
    }
    
    public void setTTTypeName(String name) {
	      _default = name;
    }
    public void setNullable(Boolean isnull) {
    	// Columns that Oracle declares NOT NULL ignore any request to become nullable.
    	if (getMustNotNull())
    		return;
    	_nullable = isnull;
    }
    public void setCached(Boolean isnull) {
    	_cached = isnull;
    }
    public void setInline(Boolean isnull) {
    	_inline = isnull;
    }
    
    String _oratypename;
    String _factory;
    String _default = null;
    String[] _ttTypes;
    boolean _inline, _nullable, _mustNotNull;
    /**
     * -1 means no warning, 1 means too long for the cache type, 2 means no mapping exists, and 3
     * is set by the FLOAT/REAL mapping and the scaled NUMBER mapping.
     */
    int _warnmsgType = -1;
    boolean _cacheable, _mustCache, _cached;
    /**
     * _maxlen is the length limit for the current cache type; _the_len is the column length in
     * BYTE or CHAR units.
     */
    int _maxlen, _the_len;
    String _byte_char;
    ArrayList<String> _matchtypenames;
    DBObject _dbObject;
    
    // -1 means no warning, otherwise the kind of warning to show.
    int getWarningType() {
    	return(_warnmsgType);
    }
    
	/**
	 * wasNull right after getInt separates SQL NULL from 0 for precision and scale, which
	 * mapNumber depends on. DATA_DEFAULT is read only when its length is 1 to 1023, and any
	 * failure is rethrown unchecked.
	 */
	public CGCColInfo(ResultSet r, DBObject dbObject) {
		_dbObject = dbObject;
        try {
            this.colID = r.getInt("COLUMN_ID");
            this.name  = r.getString("COLUMN_NAME");
            this.type  = r.getString("DATA_TYPE");
            this.len   = r.getInt("DATA_LENGTH");
            this.prec  = r.getInt("DATA_PRECISION");
            this.precisnull = r.wasNull();
            this.scale = r.getInt("DATA_SCALE");
            this.scaleisnull = r.wasNull();
            this.nullability = r.getString("NULLABLE");
            this.charlen = r.getInt("CHAR_LENGTH");
            this.charUsed = r.getString("CHAR_USED");
			this.defLength = r.getInt("DEFAULT_LENGTH");
			if (0 < defLength && defLength < 1024) {
				this.defData  = r.getString("DATA_DEFAULT");		
				setDefValue(this.defData);
			}
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
		init();
	}
	
	void init() {
    	_matchtypenames = new ArrayList<String>();
    	_oratypename = "???";
    	_cacheable = true;
    	_mustCache = false;
    	_nullable = true;
    	// Oracle's "N" means NOT NULL.
    	_mustNotNull = nullability.equals("N") ? true : false;
    	if (_mustNotNull) {
    		_nullable = false;
    	}
    	_default = null;
    	_cached = true;
    	_byte_char = "BYTE";
    	_the_len = len;
    	// Character-semantics columns are measured in characters; for example CHAR_USED "C" with
    	// CHAR_LENGTH 10 gives _the_len 10 and "CHAR".
    	boolean sw = (charlen > 0) && (charUsed != null) && (charUsed.equals("C"));
    	if (sw) {
    		_byte_char = "CHAR";
    		_the_len = charlen;
    	}

        CGCPanel tmp = CGCPanel.theDialog;
    	// For example, a 300000-byte column under AWT exceeds 256000: it gets warning 1, is not
    	// cacheable, and has no _ttTypes.
    	_maxlen = (tmp.isAWT()) ? 256000 : 4194304;
    	if ( len > _maxlen ) {
    		_warnmsgType = 1;
    		_cacheable = false;
    		return;
    	}
    	doTypeMapping();
    	if (_cacheable)
    		repackageInfo();
    	// On the root table, DATE and zone-less TIMESTAMP columns are handed to the dialog as
    	// time-based aging candidates.
    	if (tmp.getCurrentSelection().isRootTable() && this.canBeTBAgingCol())
    		tmp.saveTimestampCol(this);
	}
	
	void doTypeMapping() {
    	if (type.equals("REAL") || type.equals("FLOAT"))
    		mapRealFloat();
    	else if (type.equals("DOUBLE PRECISION"))
    		mapDblPrec();
    	else if (type.equals("NUMBER"))
    		mapNumber();
    	else if (type.equals("LONG"))
    		mapLong();
    	else if (type.equals("CHAR") || type.equals("VARCHAR2"))
    		mapCharVarchar2();
    	else if (type.equals("RAW") || type.equals("LONG RAW"))
    		mapRawLongRaw();
    	else if (type.equals("DATE") || type.equals("TIMESTAMP") || type.startsWith("TIMESTAMP(") && type.endsWith(")") ||
    			 type.equals("BINARY_FLOAT") || type.equals("BINARY_DOUBLE"))
    		mapBlind();
    	else if (type.equals("NCHAR") || type.equals("NVARCHAR2"))
    		mapNcharNVarchar2();
    	else if (CGCPanel.allowTypeMapLOB(_dbObject)) {
        	// LOB types are mapped only when the database allows it. Unmapped types fall through
        	// with _default null and get warning 2.
        	if (type.equals("BLOB"))
        		mapBlob();
        	else if (type.equals("CLOB"))
        		mapClob();
        	else if (type.equals("NCLOB"))
        		mapNclob();
    	}
		if (_default == null) {
			_warnmsgType = 2;
			_cacheable = false;
		}
    	if (_default != null) {
    		// Remembers the initial mapping, so getTTTypeNameDefault still returns it after
    		// setTTTypeName changes _default.
    		_factory = _default;
    	}
    }
	
	void mapRealFloat() {
    	StringBuilder p = new StringBuilder();
    	p.append("FLOAT(");
    	p.append(prec);
    	String fl = p.toString();
    	fl += ")";
		// For example, FLOAT with precision 126 gives "FLOAT(126)" as both the display name and
		// the default. REAL displays as "REAL" but still lists "FLOAT(<prec>)" as a choice.
		if (type.equals("FLOAT") && (prec > 0))
			_oratypename = fl;
		else
			_oratypename = type;
		
    	_matchtypenames.add(fl);
    	_matchtypenames.add("BINARY_FLOAT");
    	_matchtypenames.add("BINARY_DOUBLE");
    	_default = type.equals("FLOAT") ? fl : "REAL";
    	_warnmsgType = 3;
	}

	void mapDblPrec() {
		_oratypename = type;
    	
    	_matchtypenames.add("BINARY_DOUBLE");
    	
    	_default = "BINARY_DOUBLE";
	}

	void mapNumber() {
    	// SQL NULL and zero are treated alike for choosing the branch.
    	boolean ptnull = !precisnull && prec != 0 ? false : true;
    	boolean stnull = !scaleisnull && scale != 0 ? false : true;
    	StringBuilder s1;
    	if (stnull) { // int etc or floatish
    		if (ptnull) { // no prec nor scale
    			// Both NULL gives "NUMBER"; a non-null zero precision gives "NUMBER(38)".
    			_default = precisnull && scaleisnull ? "NUMBER" : "NUMBER(38)";
    	    	_matchtypenames.add("TT_TINYINT");
    	    	_matchtypenames.add("TT_SMALLINT");
    	    	_matchtypenames.add("TT_INTEGER");
    	    	_matchtypenames.add("TT_BIGINT");    			
    		}
    		else { // prec not null, scale null or 0
    			_default = "NUMBER(" + prec + ")";
    	    	// The alternatives accumulate: precision 4 offers TT_SMALLINT, TT_INTEGER and
    	    	// TT_BIGINT, while precision 19 or more offers none.
    	    	if (prec < 3) 
    	    		_matchtypenames.add("TT_TINYINT");
    	    	if (prec < 5) 
    	    		_matchtypenames.add("TT_SMALLINT");
    	    	if (prec < 10) 
    	    		_matchtypenames.add("TT_INTEGER");
    	    	if (prec < 19) 
    	    		_matchtypenames.add("TT_BIGINT");
    		}
    	}
    	else { // floatish
    		// For example, precision 10 and scale 2 give "NUMBER(10,2)"; a NULL precision with
    		// scale 2 gives "NUMBER(38,2)".
    		_default = precisnull ? "NUMBER(38," + scale + ")" : "NUMBER(" + prec + "," + scale + ")";
    		
	    	_matchtypenames.add("REAL");
	    	_matchtypenames.add("BINARY_FLOAT");
	    	_matchtypenames.add("BINARY_DOUBLE");
	    	_warnmsgType = 3;
    	}
    	
    	s1 = new StringBuilder();
    	// NULL parts are displayed as "*", for example "NUMBER(*,2)".
    	if (precisnull && scaleisnull) {
    		_oratypename = type;
    	}
    	else if (precisnull) {
    		_oratypename = s1.append(type).append("(*,").append(scale).append(")").toString();
    	}
    	else if (scaleisnull) {
    		_oratypename = s1.append(type).append("(").append(prec).append(",*)").toString();
    	}
    	else if (scale == 0) {
    		_oratypename = s1.append(type).append("(").append(prec).append(")").toString();
    	}
    	else {
    		_oratypename = s1.append(type).append("(").append(prec).append(",").append(scale).append(")").toString();
    	}
	}

	void mapLong() {
		_oratypename = type;
    	String nn = "";
    	// Doubles from 4096 while within _maxlen. With 256000 the choices run from 4096 to 131072,
    	// and the default is the last one, "VARCHAR2(131072 BYTE)".
    	for (int i = 4096; i <= _maxlen; i *= 2) {
    		nn = "VARCHAR2(" + (i) + " BYTE)";
			_matchtypenames.add(nn);
    	}
    	_default = nn;
	}
	
	void mapCharVarchar2() {
		_oratypename = type + "(" + _the_len + " " + _byte_char + ")";
		_default = _oratypename;
	}

	void mapRawLongRaw() {
		// LONG RAW takes the full limit as its length and so gets the doubling list; RAW(2000)
		// gets only "VARBINARY(2000)".
		if (type.equals("RAW")) {
			_oratypename = "RAW(" + this.len + ")";
		}
		else {
			this.len = _maxlen;
			_oratypename = "LONG RAW";
		}
    	_default = "VARBINARY(" + this.len + ")";
    	// only do multiples if at maxlen
    	if (this.len == _maxlen) {
    		String nn = "";
	    	for (int i = 4096; i <= _maxlen; i *= 2) {
	    		nn = "VARBINARY(" + i + ")";
				_matchtypenames.add(nn);
	    	}
    	}
	}

	void mapBlind() {
		_oratypename = type;
		_default = type;
	}

	void mapNcharNVarchar2() {
		_oratypename = type + "(" + _the_len + ")";
		_default = _oratypename;
	}
	
	void mapBlob() {
		_oratypename = type;
		
		// The fixed size is stored as length, working length and LOB size, and a single localized
		// "change" entry is offered; setLOBSize rewrites the size later.
		this.len = 4194304;
		_the_len = this.len;
		_LOBSize = this.len;
		_default = "VARBINARY(" + this.len + ")";
		_matchtypenames.add((Messages.getString("CGCColInfo.Change")));
	}
	
	void mapClob() {
		_oratypename = type;
		
		this.len = 4194304;
		_the_len = this.len;
		_LOBSize = this.len;
		_byte_char = "BYTE"; 
		_default = "VARCHAR2(" + _the_len + " " + _byte_char + ")";
		_matchtypenames.add(Messages.getString("CGCColInfo.Change"));
	
	}
	
	void mapNclob() {
		_oratypename = type;
		
		// Uses 2097152, half the size used for BLOB and CLOB.
		this.len = 2097152;
		_the_len = this.len;
		_LOBSize = this.len;
		_default = "NVARCHAR2(" + this.len + ")";
		_matchtypenames.add((Messages.getString("CGCColInfo.Change")));
	}
	
	boolean canBeTBAgingCol() {
		// Groups as (TIMESTAMP without ZONE) or DATE, so "TIMESTAMP(6) WITH TIME ZONE" is
		// excluded.
		return (type.startsWith("TIMESTAMP") && (type.indexOf("ZONE") == -1) || type.equals("DATE"));
	}
	
    @Override
    public String toString() {
        return name;
    }
    
    private void repackageInfo() {
    	int cnt = (_matchtypenames.size());
    	// The default goes first only when it is not already a choice. For example, "NUMBER(4)"
    	// yields [NUMBER(4), TT_SMALLINT, TT_INTEGER, TT_BIGINT], while LONG's default is already
    	// in its list and is not repeated.
    	boolean sw = cnt > 0 && _matchtypenames.contains(_default);
    	
        _ttTypes = new String[sw ? cnt : cnt + 1];
        int i = 0;
        if (!sw) {
        	_ttTypes[0] = _default;
        	++i;
        }
        for (Iterator<String> it = _matchtypenames.iterator(); it.hasNext(); ) 
        	_ttTypes[i++] = it.next();
    }

    
    void dump() {
	  // Prints the raw metadata read in the constructor to standard output.
	  System.out.println("COLUMN_ID       : " + colID);
	  System.out.println("COLUMN_NAME     : " + name);
	  System.out.println("DATA_TYPE       : " + type);
	  System.out.println("DATA_LENGTH     : " + len);
	  System.out.println("DATA_PRECISION  : " + prec);
	  System.out.println("DATA_SCALE      : " + scale);
	  System.out.println("NULLABLE        : " + nullability);
	  System.out.println("CHAR_LENGTH     : " + charlen);
	  System.out.println("CHAR_USED       : " + charUsed);    
	  System.out.println("");
    }

    void dumpMappedInfo() {
    	// Prints the mapping results: display name, chosen default and the alternatives list.
    	System.out.println("    Oracle type : " + _oratypename);
    	System.out.println("Default TT type : " + _default);
    	System.out.println("  Other TT types: ");
    	for (Iterator<String> it = _matchtypenames.iterator(); it.hasNext(); ) {
    		System.out.println("                 " + it.next());
    	}
    	System.out.println("------");
    }

}
