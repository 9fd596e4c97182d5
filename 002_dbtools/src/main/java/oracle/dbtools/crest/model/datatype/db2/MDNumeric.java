/*
 * A DECIMAL whose constructor switches the name to NUMERIC before any precision or scale is set.
 */
package oracle.dbtools.crest.model.datatype.db2;

public class MDNumeric extends MDDecimal {
	public MDNumeric() {
		setNumericSynonym();
	}
}
