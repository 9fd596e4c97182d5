/*
 * Converts microsecond counts to seconds by dividing by one million, so 1500000 gives 1.5.
 */
package oracle.dbtools.raptor.sqltrace.parser;

public class SqlTraceUtils {

	public static float toSec(float microSecs) {
		return (microSecs / 1000000);
	}

	public static float toSec(long microSecs) {
		return (microSecs / 1000000f);		
	}
}
