package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;

import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.timesten.format.GenericResultsFormatter;

/**
 * NLS provider that formats timestamps with a signed year and nine fractional digits.
 */
public class TimesTenNLSProvider extends DefaultNLSProvider {
	
	private static String TIMESTAMP_FORMAT = "SYYYY-MM-DD HH24:MI:SS.FFFFFFFFF";

	public TimesTenNLSProvider(Connection conn) {
		super(conn);
	}

	/**
	 * Passes {@link Date} and {@link Timestamp} values through {@link GenericResultsFormatter} before
	 * delegating to the default provider.
	 * 
	 * @param value the value to prepare for rendering
	 * @return the value returned by the default provider
	 */
	public Object getValue(Object value) {
		// The converter's return value is discarded, so the unchanged value goes to the default
		// provider.
		if (value instanceof Date)
        GenericResultsFormatter.convertToOracleDate((Date)value);
		else if (value instanceof Timestamp)
        GenericResultsFormatter.convertToOracleTimestamp((Timestamp)value,true);
		return super.getValue(value); 
	}	
	
	/**
	 * Always returns the fixed format shown, whatever the connection's session settings are.
	 */
	public String getTimeStampFormat() {
	   return TIMESTAMP_FORMAT;
	}
	

}
