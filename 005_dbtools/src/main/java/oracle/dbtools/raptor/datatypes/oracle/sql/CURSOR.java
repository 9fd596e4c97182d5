/*
 * Represents a cursor value that holds a live JDBC ResultSet as its internal value. A JDBC request
 * resolves to the DEFAULT form, and binding goes through CallableBindingCURSOR. Equality compares
 * the string forms of the two values, rendered through the provider's NLS connection. Cursor
 * contents never reach XML: marshalling writes an empty body and unmarshalling produces no value.
 * hashResultSet runs a PL/SQL block that walks a cursor row by row and returns a numeric hash sum.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingCURSOR;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.jdbc.OracleCallableStatement;

import org.xml.sax.SAXException;

public class CURSOR extends Datum {

	protected CURSOR(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

    @Override
    protected Object customInternalValue(DataTypeConnectionProvider provider, Object value) {
        // Stores the value cast to ResultSet, so any other type throws ClassCastException; null
        // passes through unchanged.
        return (ResultSet)value;
    }
    
    @Override
    protected Object customTypedValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, ValueType type, Object options) {
        switch (type) {
        case JDBC:
            // JDBC callers receive the DEFAULT value, whose class customTypedClass reports as
            // ResultSet.
            return customTypedValue(provider, dataValue, ValueType.DEFAULT, options);
        default:
            return super.customTypedValue(provider, dataValue, type, options);
        }
    }

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider, ValueType type) {
		switch (type) {
		case DEFAULT:
			return ResultSet.class;
		default:
			return super.customTypedClass(provider, type);
		}
	}

	@Override
	protected int customSqlDataType(ValueType type) {
		switch (type) {
		case DATUM:
			return -10; // Oracle REF CURSOR type code
		default:
			return super.customSqlDataType(type);
		}
	}

	@Override
	protected boolean customEquals(Object value, Object otherValue) {
		// Defaults to false, so any exception while fetching the connection or rendering either
		// value makes the two values unequal rather than failing the caller.
		boolean result = false;
		
		DataTypeConnectionProvider provider = getDataTypeConnectionProvider();
		try {
			Connection connection = provider.peekNLSConnection();
			// Both sides are rendered with the same connection and the same 4000 argument, so the
			// comparison is between like-formatted strings.
			result = areEquals(
					DataTypesUtil.stringValueChecked(value, connection, 4000),
					DataTypesUtil.stringValueChecked(otherValue, connection, 4000));
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	@Override
	public <P extends DataBinding> CallableBinding<P> getBind(
			BindContext context, P binding) {
		// Uses the cursor-specific callable binding, not the named-datum binding that Datum
		// returns.
		return new CallableBindingCURSOR<P>(context, binding);
	}

	@Override
	public Object startDataValue(String options, boolean isNull) {
		// Returns no builder for null or non-null elements alike, and bodyDataValue discards the
		// characters it receives.
		return null;
	}

	@Override
	public void bodyDataValue(NamedValue val, char[] pool, int offset, int len) {
	}

	@Override
	protected void customMarshallToXml(DataTypeConnectionProvider provider, DataValueInternal dataValue, DataValueMarshallHandler handler, String options) throws SAXException {
		// Writes a body with a null value, so a cursor's rows are never serialized.
		handler.bodyDataValue(this, options, null);
	}

    /**
     * Locks the provider's data type connection, runs a PL/SQL block that fetches the cursor one
     * row at a time as XML, hashes each row into the range 1 to 65535, and sums the hashes. When
     * there is no connection it returns 0 and runs nothing.
     */
    private long hashResultSet(DataTypeConnectionProvider provider, ResultSet rs) throws SQLException {
        long hashValue = 0L;
        Connection con = provider.lockDataTypeConnection();
        if (con != null) {
            try {
                OracleCallableStatement cs = (OracleCallableStatement)con.prepareCall(
                        "DECLARE" +
                        "    ctx DBMS_XMLGEN.ctxHandle;" +
                        "    hashSum NUMBER;" +
                        "    TYPE rc IS REF CURSOR;" +
                        "    ref1 rc := :p1; " +
                        "BEGIN" +
                        "    ctx := DBMS_XMLGEN.newContext(ref1);" +
                        "    DBMS_XMLGEN.setMaxRows(ctx, 1);" + // always returns 1 row at a time
                        "   hashSum := 0;" +
                        "    LOOP" + 
                        "        DECLARE" +
                        "            rowVal CLOB;" +
                        "            hashVal NUMBER;" +
                        "        BEGIN" +
                        "            rowVal := DBMS_XMLGEN.getXML(ctx);" + 
                        "            EXIT WHEN DBMS_XMLGEN.getNumRowsProcessed(ctx) = 0;" +
                        "            hashVal := DBMS_UTILITY.get_hash_value(rowVal, 1, POWER(2,16)-1);" +
                        "            hashSum := hashSum + hashVal;" +
                        "        END;" +
                        "    END LOOP;" +
                        "    DBMS_XMLGEN.closeContext(ctx);" + 
                        "    ? := hashSum;" +
                        "END;");
                // The cursor is bound by the name p1, while the anonymous ? that receives hashSum
                // is registered as out parameter 2.
                cs.setCursorAtName("p1", rs);
                cs.registerOutParameter(2, java.sql.Types.NUMERIC);
                try {
                    cs.execute();
                    hashValue = cs.getLong(2);
                } finally {
                    cs.close();
                }
            } finally {
                provider.unlockDataTypeConnection();
            }

        }
        return hashValue;
    }

}
