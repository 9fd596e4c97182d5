/*
 * Turns captured MySQL ENUM and SET columns into Oracle PL/SQL objects that emulate them.
 * convertObject dispatches on the property key. Each transform then reads the column's table from
 * the repository and collects the column's additional properties under that key as the allowed
 * values. It returns a ConvertResult holding a BEFORE INSERT OR UPDATE trigger. The SET path also
 * derives a tokenizing function, placed ahead of its trigger in an ordered result, and uses the
 * static schema list plus an MD_STORED_PROGRAMS count to emit that function once per schema.
 */
package oracle.dbtools.migration.workbench.mysql3;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.metadata.persistence.AdditionalProperty;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdStoredProgram;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.MdTrigger;
import oracle.dbtools.metadata.persistence.NoSuchObjectException;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.convert.AbstractConverter;
import oracle.dbtools.migration.convert.ConvertException;
import oracle.dbtools.migration.convert.ConvertResult;
import oracle.dbtools.migration.convert.ConvertResultImpl;
import oracle.dbtools.migration.convert.ConvertUtils;
import oracle.dbtools.migration.convert.ObjectTranslationList;
import oracle.dbtools.migration.translation.api.ITranslator;

public class MySQLConverter extends AbstractConverter {

	/**
	 * Put between generated PL/SQL lines so the stored native SQL keeps one clause per line.
	 */
	private final static String CRLF = "\r\n";

	/**
	 * Static, so it is shared by every converter instance for the life of the class loader. A
	 * schema recorded here gets the function again only when the repository does not hold it,
	 * as when a repository made again gives an earlier run's schema ID to a new schema.
	 */
	private static ArrayList<DBObjectId> s_listOfSchema;
	/**
	 * Used for the generated function's declaration, for the calls inside every SET trigger and
	 * for the MD_STORED_PROGRAMS lookup, so all three always agree.
	 */
	private static String s_functionName;
	static {
		s_listOfSchema = new ArrayList<DBObjectId>();
		s_functionName = "getTokenizer";
	}

	@Override
	public ITranslator getPlaformTranslator() {
		return null;
	}

	@Override
	public ObjectTranslationList getSupportedTranslationObjects() {
		return null;
	}

	@Override
	public String getDefaultValueMappingXML() {
		// Returned as a classpath resource path; nothing is opened here.
		return "/oracle/dbtools/migration/workbench/plugin/mysql/MySQLDefaultValuesMappingRules.xml";
	}

	@Override
	public ConvertResult convertObject(PersistableObject obj, String objType,
			PersistenceManager pm) throws ConvertException {
		// Any key other than ENUM or SET returns null. objType must be non-null, and obj is cast
		// to MdColumn unchecked, so callers must pass a column for these two keys.
		if (objType.equals("ENUM")) {
			return transformEnum((MdColumn) obj, pm);
		} else if (objType.equals("SET")) {
			return transformSet((MdColumn) obj, pm);
		}
		return null;
	}

	@Override
	public String[] getPropertyKeyList() {
		// Lists exactly the keys convertObject handles, so the two must change together.
		return new String[] { "ENUM", "SET" };
	}

	protected ConvertResult transformEnum(final MdColumn column,
			final PersistenceManager pm) throws ConvertException {
		// build an Oracle trigger to convert an enum index or value to the
		// enum textual representation
		String tableName = null;
		try {
			// The table name feeds the trigger's ON clause, its %TYPE declarations and its name. A
			// missing table or a repository failure is rethrown as ConvertException.
			tableName =
					MdTable.retrieveExistingInstance(pm, column.getTableId())
							.getTableName();
		} catch (NoSuchObjectException e) {
			throw new ConvertException(e);
		} catch (PersistenceException e) {
			throw new ConvertException(e);
		}

		ArrayList<String> valueList = new ArrayList<String>();

		// The allowed values are the ENUM-keyed properties in the order the collection yields
		// them, and that order gives each value its 1-based index in the trigger.
		for (AdditionalProperty property : column.getAdditionalProperties()) {
			if (property.getKey().equals("ENUM")) {
				valueList.add(property.getValue());
			}
		}
		// Without members no trigger can be built, so conversion fails with the message under key
		// MySQLConverter.8.
		if (valueList.size() == 0) {
			throw new ConvertException(
					BlackMessages.getString("MySQLConverter.8")); // $NON-NLS-1$
		}

		String[] values = new String[valueList.size()];
		values = valueList.toArray(values);

		// Table T1 and column C give generateName the input T1_C_ETRG.
		String triggerName = ConvertUtils.generateName(tableName + "_" + column.getColumnName() + "_ETRG"); //$NON-NLS-1$ //$NON-NLS-2$

		// Nullability picks the trigger's fallback when the input matches no member.
		boolean isNull = PersistenceUtility.isColumnNullable(column);
		String strSql = createTriggerText(tableName, column.getColumnName(), isNull, values, triggerName);

		// The trigger is tied to the column's table and carries the generated text as native SQL.
		// Its name, timing and operation are set to match the CREATE TRIGGER header in that text.
		MdTrigger trigger = new MdTrigger(column.getTableId(), "T", "OracleSQL"); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setNativeSql(strSql);
		
		trigger.setTriggerName(triggerName);
		trigger.setTriggerTiming("BEFORE"); //$NON-NLS-1$
		trigger.setTriggerOperation("INSERT OR UPDATE"); //$NON-NLS-1$

		// The result is keyed to the source column, and the trigger is its only derived object.
		ConvertResultImpl result = new ConvertResultImpl(column);
		result.addNewDerivedObject(trigger);

		return result;
	}
	
	protected ConvertResult transformSet(final MdColumn column, final PersistenceManager pm) throws ConvertException {
		// Build an Oracle function to tokenize a comma delimited string
		// Build a trigger that keeps only the valid set values, in set order
		MdTable table = null;
		String tableName = null;
		try {			
			// The whole MdTable is kept, not just its name, because its schema ID decides where
			// the shared function goes.
			table = MdTable.retrieveExistingInstance(pm, column.getTableId());
			tableName = table.getTableName();
		} catch (NoSuchObjectException e) {
			throw new ConvertException(e);
		} catch (PersistenceException e) {
			throw new ConvertException(e);
		}
		ArrayList<String> valueList = new ArrayList<String>();
		// Same collection as the ENUM path, but keyed SET; the order here becomes the output order
		// of the set trigger.
		for (AdditionalProperty property : column.getAdditionalProperties()) {
			if (property.getKey().equals("SET")) {
				valueList.add(property.getValue());
			}
		}
		if (valueList.size() == 0) {
			throw new ConvertException(BlackMessages.getString("MySQLConverter.14")); // $NON-NLS-1$
		}
		String[] values = new String[valueList.size()];
		values = valueList.toArray(values);
		String triggerName = ConvertUtils.generateName(tableName + "_" + column.getColumnName() + "_STRG"); //$NON-NLS-1$ //$NON-NLS-2$
		DBObjectId schemaId = table.getSchemaId();
		boolean isNull = PersistenceUtility.isColumnNullable(column);
		String strSql = createSetTriggerText(tableName, column.getColumnName(), isNull, values, triggerName);
		
		ConvertResultImpl result = new ConvertResultImpl(column);

		// Note the BEFORE trigger creation order is important
		result.setMaintainOrder(true);

		// create a function only one time per schema
		boolean findPackage = false;
		// A schema not yet in the static list gets the function with no query. For a listed
		// schema, a count of stored programs with this schema ID and function name decides: a
		// positive count skips the function, while zero or no row creates it again.
		if (this.s_listOfSchema.contains(schemaId)) {
			try (PreparedStatement stmt = pm.getConn().prepareStatement("SELECT COUNT(*) FROM MD_STORED_PROGRAMS WHERE SCHEMA_ID = ? AND NAME = ?")) { //$NON-NLS-1$
				stmt.setLong(1, schemaId.getId());
				stmt.setString(2, s_functionName);
				ResultSet rs = stmt.executeQuery();
				// rs.next() guards against an empty result before the count is read.
				findPackage = rs.next() && rs.getInt(1) > 0;
			} catch (SQLException e) {
				throw new ConvertException(e);
			}
		}
		// The function goes into the ordered result ahead of the trigger, since the trigger body
		// calls it by name.
		if (findPackage == false) {
			String procSql = createSetFunctionText();

			MdStoredProgram procedure = new MdStoredProgram(schemaId, "OracleSQL");
			procedure.setProgramtype("FUNCTION"); //$NON-NLS-1$
			procedure.setNativeSql(procSql);
			procedure.setName(this.s_functionName);

			result.addNewDerivedObject(procedure);

			// add schemaId to the list - only generate one function per schema
			this.s_listOfSchema.add(schemaId);
		}

		// Built the same way as the ENUM trigger, only with the set trigger text.
		MdTrigger trigger = new MdTrigger(column.getTableId(), "T", "OracleSQL"); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setNativeSql(strSql);
		trigger.setTriggerName(triggerName);
		trigger.setTriggerTiming("BEFORE"); //$NON-NLS-1$
		trigger.setTriggerOperation("INSERT OR UPDATE"); //$NON-NLS-1$

		result.addNewDerivedObject(trigger);

		return result;

	}

	/**
	 * Builds a PL/SQL function returning the the_index-th field (1-based) of the_list split on
	 * delim, or null past the last field. With "a,b,c", index 2 finds the first comma at 2, starts
	 * at 3, ends before the comma at 4 and gives "b". Index 3 starts after the comma at 4 and,
	 * finding no further comma, returns "c". Index 4 finds no third comma and returns null.
	 */
	private String createSetFunctionText() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("CREATE OR REPLACE FUNCTION " + s_functionName + "("); //$NON-NLS-1$ //$NON-NLS-2$
		strBuffer.append(CRLF);
		strBuffer.append("the_list  varchar2,"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("the_index number,"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("delim     varchar2 := ','"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append(")"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("return    varchar2"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("is"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("start_pos number;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("end_pos   number;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("begin"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append(" if the_index = 1 then"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("start_pos := 1;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("else"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		// For index n > 1 the field starts just past the (n-1)th delimiter, and length(delim) lets
		// a multi-character delimiter work.
		strBuffer.append("start_pos := instr(the_list,delim,1,the_index - 1);"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("if start_pos = 0 then"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("return null;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("else"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("start_pos := start_pos + length(delim);"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("end if;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("end if;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		// The field ends just before the next delimiter, or runs to the end of the list when there
		// is none.
		strBuffer.append("end_pos := instr(the_list,delim,start_pos,1);"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("if end_pos = 0 then"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("return substr(the_list,start_pos);"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("else"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("return substr(the_list,start_pos,end_pos - start_pos);"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("end if;"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("end " + s_functionName + ";"); //$NON-NLS-1$
		String strSql = strBuffer.toString();
		return strSql;
	}

	/**
	 * Builds a trigger that keeps only declared SET members, deduplicates them and rewrites them
	 * in declaration order. For example, with values a,b,c, input "c,x,a,c" becomes "a,c". When
	 * nothing matches, the column is set to null when nullable, else to a single space.
	 */
	private String createSetTriggerText(String tableName, String colName, boolean isNull, String[] values, String triggerName) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("CREATE OR REPLACE TRIGGER " + triggerName);
		strBuffer.append(CRLF);
		strBuffer.append("BEFORE INSERT OR UPDATE ON " + tableName);
		strBuffer.append(CRLF);
		strBuffer.append("FOR EACH ROW");
		strBuffer.append(CRLF);
		strBuffer.append("DECLARE");
		strBuffer.append(CRLF);
		// These declared sizes cap the trimmed column text at 500 characters and each token at 50,
		// while the lookup keys are varchar2(40).
		strBuffer.append("  input varchar2(500);");
		strBuffer.append(CRLF);
		strBuffer.append("  val varchar2(50);");
		strBuffer.append(CRLF);
		strBuffer.append("  cnt number := 1;");
		strBuffer.append(CRLF);
		strBuffer.append("  num number := 0;");
		strBuffer.append(CRLF);
		strBuffer.append("  str VARCHAR2(50);");
		strBuffer.append(CRLF);
		strBuffer.append("  returnStr varchar2(500);");
		strBuffer.append(CRLF);
		strBuffer.append("  setValue number :=0;");
		strBuffer.append(CRLF);
		// value_array flags each member 0 or 1 for whether it appeared, and order_array maps
		// positions to members so the output follows declaration order.
		strBuffer.append("  type array_value is table of number index by varchar2(40);");
		strBuffer.append(CRLF);
		strBuffer.append("  value_array array_value;");
		strBuffer.append(CRLF);
		strBuffer.append("  type array_order is table of varchar2(40) index by BINARY_INTEGER;");
		strBuffer.append(CRLF);
		strBuffer.append("  order_array array_order;");
		strBuffer.append(CRLF);
		strBuffer.append("BEGIN");
		strBuffer.append(CRLF);
		
		// setup the array of values
		for (int i = 0; i < values.length; i++) {
			strBuffer.append("value_array('" + values[i] + "') := 0;");
			strBuffer.append(CRLF);		
		}
		
		// setup the array to maintain the order of the set values
		for (int i = 0; i < values.length; i++) {
			// Positions start at 0, so FIRST below gives 0 and next walks 1, 2 and on to n-1. The
			// caller's empty check ensures FIRST is not null.
			strBuffer.append("order_array(" + i + ") :='" + values[i] + "';");
			strBuffer.append(CRLF);		
		}
		
		strBuffer.append(CRLF);
		

		// Only the whole value is trimmed, not each token, so "a, b" yields the token " b", which
		// matches no member.
		strBuffer.append("input := TRIM(:new." + colName + ");");
		strBuffer.append(CRLF);
		strBuffer.append("LOOP");
		strBuffer.append(CRLF);
		// cnt starts at 1 and rises each pass, asking the function for the next field.
		strBuffer.append("  val := " + s_functionName + "(input,cnt);");
		strBuffer.append(CRLF);
		strBuffer.append("  cnt := cnt + 1;");
		strBuffer.append(CRLF);
		// A null token ends the scan. Oracle treats an empty substring as null, so an empty field,
		// as in the middle of "a,,b", also ends it.
		strBuffer.append("  if val is not null then ");
		strBuffer.append(CRLF);
		// Tokens outside the member list are dropped. A repeated token only sets the same flag
		// again, which removes duplicates.
		strBuffer.append("     if value_array.exists(val) then");
		strBuffer.append(CRLF);
		strBuffer.append("        value_array(val) := 1;");
		strBuffer.append(CRLF);
		strBuffer.append("     end if;");
		strBuffer.append(CRLF);
		strBuffer.append("  else");
		strBuffer.append(CRLF);
		strBuffer.append("     exit;");
		strBuffer.append(CRLF);
		strBuffer.append("  end if;");
		strBuffer.append(CRLF);
		strBuffer.append("end loop;");
		
		strBuffer.append(CRLF);
		
		// Second pass: walks members in declaration order and appends each flagged one,
		// comma-separated.
		strBuffer.append("num := order_array.FIRST;");
		strBuffer.append(CRLF);
		strBuffer.append("LOOP");
		strBuffer.append(CRLF);
		strBuffer.append("  EXIT WHEN NOT order_array.EXISTS(num);");
		strBuffer.append(CRLF);
		strBuffer.append("  str := order_array(num);");
		strBuffer.append(CRLF);
		strBuffer.append("  setValue := value_array(str);");
		strBuffer.append(CRLF);
		strBuffer.append("  if (setValue = 1) then");
		strBuffer.append(CRLF);
		strBuffer.append("    if returnStr is null then");
		strBuffer.append(CRLF);
		strBuffer.append("      returnStr := str;");
		strBuffer.append(CRLF);
		strBuffer.append("    else");
		strBuffer.append(CRLF);
		strBuffer.append("      returnStr := returnStr || ',' || str;");
		strBuffer.append(CRLF);
		strBuffer.append("    end if;");
		strBuffer.append(CRLF);
		strBuffer.append("  end if;");
		strBuffer.append(CRLF);
		strBuffer.append("  num := order_array.next(num);");
		strBuffer.append(CRLF);
		strBuffer.append("END LOOP;");
		strBuffer.append(CRLF);
		strBuffer.append(CRLF);
		
		strBuffer.append("returnStr := substr(returnStr,0,length(returnStr));");
		strBuffer.append(CRLF);
		// A null input, or one where no token matched, leaves returnStr null and takes the else
		// branch.
		strBuffer.append("if returnStr is not null then");
		strBuffer.append(CRLF);
		strBuffer.append("  :new." + colName + " := returnStr;");
		strBuffer.append(CRLF);
		strBuffer.append("else");
		strBuffer.append(CRLF);
		// An empty result is stored as null on a nullable column, else as a single space.
		if (isNull) {
			strBuffer.append("  :new." + colName + " := null;");
		} else {
			strBuffer.append("  :new." + colName + " := ' ';");
		}
		strBuffer.append(CRLF);
		strBuffer.append("END IF;");
		strBuffer.append(CRLF);
		strBuffer.append("END;");
		strBuffer.append(CRLF);
		return strBuffer.toString();
	}

	/**
	 * Builds the enum trigger. v_val starts at a fallback, then an if/elsif chain tests the
	 * trimmed input against each member, and the chosen value is written back to the row. With
	 * members small,large, input '2' or 'large' stores 'large'. Input 'x' stores null on a
	 * nullable column and 'small' otherwise.
	 */
	private String createTriggerText(String tableName, String colName, boolean isNull, String[] values, String triggerName) {

		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("CREATE OR REPLACE TRIGGER " + triggerName); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("BEFORE INSERT OR UPDATE ON " + tableName); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("FOR EACH ROW"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		strBuffer.append("DECLARE"); //$NON-NLS-1$
		strBuffer.append(CRLF);
		// Both variables take the column's own type through %TYPE, so the table and column names
		// must resolve in the target schema.
		strBuffer.append("  v_val " + tableName + "." + colName + "%TYPE;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		strBuffer.append(CRLF);
		strBuffer.append("  v_test " + tableName + "." + colName + "%TYPE;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		strBuffer.append(CRLF);
		strBuffer.append("BEGIN"); //$NON-NLS-1$
		strBuffer.append(CRLF);

		// Fallback when no branch matches: null for a nullable column, otherwise the first member,
		// or a single space when that member is blank.
		if (isNull) {
			strBuffer.append("  v_val := null;"); //$NON-NLS-1$
		} else if (values[0].trim().length() == 0) {
			strBuffer.append("  v_val := ' ';");
		} else {
			strBuffer.append("  v_val := '" + values[0] + "';"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		strBuffer.append(CRLF);
		strBuffer.append("  v_test := TRIM(:new." + colName + ");"); //$NON-NLS-1$ //$NON-NLS-2$
		strBuffer.append(CRLF);
		for (int i = 0; i < values.length; i++) {
			if (i == 0) {
				strBuffer.append("  if"); //$NON-NLS-1$
			} else {
				strBuffer.append("  elsif"); //$NON-NLS-1$
			}
			// Each member matches either by its 1-based position or by its text; for example, the
			// third member matches v_test '3' as well as its own name.
			strBuffer.append(" v_test = '" + (i + 1) + "' OR v_test = '" + values[i] + "' THEN "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			strBuffer.append(CRLF);
			// A blank member on a NOT NULL column is stored as a single space. Otherwise the
			// member is stored trimmed, and a blank one becomes '', which Oracle holds as null.
			if (isNull || values[i].trim().length() > 0) {
				strBuffer.append("  v_val := '" + values[i].trim() + "';"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				strBuffer.append("  v_val := ' ';");
			}
			strBuffer.append(CRLF);
		}
		strBuffer.append("  end if;"); //$NON-NLS-1$
		strBuffer.append("  :new." + colName + " := v_val;"); //$NON-NLS-1$ //$NON-NLS-2$
		strBuffer.append(CRLF);
		strBuffer.append("END;"); //$NON-NLS-1$

		String strSql = strBuffer.toString();
		return strSql;
	}

	@Override
	public String getEmulationPkgName() {
		return "mysql";
	}

}
