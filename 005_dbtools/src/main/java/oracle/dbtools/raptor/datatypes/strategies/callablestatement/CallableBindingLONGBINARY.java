/*
 * Binds a LONG RAW IN value as a byte array. customBindIN binds the null case typed as
 * LONGVARBINARY and otherwise passes the result of getBindValue to setObjectAtName. getBindValue
 * reads the value's JDBC-form stream fully into memory, and OUT handling is inherited.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;

/**
 * Binds LONG RAW values as their bytes, read from the value's stream.
 */
public class CallableBindingLONGBINARY<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingLONGBINARY(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		if (dataValue == null || dataValue.isNull()) {
			getOracleCallableStatement().setNullAtName(getBindName(), Types.LONGVARBINARY);
		} else {
			getOracleCallableStatement().setObjectAtName(getBindName(), getBindValue(dataValue));
		}
	}

	@Override
	protected Object getBindValue(DataValue dataValue) throws SQLException {
		// the JDBC form of a long binary is a stream
		InputStream in = (InputStream)dataValue.getTypedValue(ValueType.JDBC);
		// The inner finally closes the stream whether or not the read succeeds, and an IOException
		// from either the read or the close is rethrown as DataTypeIOException.
		try {
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DataTypeIOException(e);
		}
	}
}
