/*
 * Grid updater for SQL translation registrations. Each row's first four cells are read by
 * SQLRowReader as profile, fingerprint, template and enabled flag, turned into binds, and passed
 * to dbms_sql_translator register or deregister calls through the base class. A separate
 * insertRows overload takes the same values as plain strings for callers outside the grid.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.javatools.db.DBException;
import oracle.sql.CLOB;

public class BabelfishUpdaterAction extends AbstractBabelfishUpdater implements IRaptorGridUpdater, IRaptorGridCellUpdated {


	/**
	 * The enabled flag is bound as 1 or 0 and converted to a PL/SQL boolean by
	 * sys.diutil.int_to_bool.
	 */
	private static final String REGISTER = "BEGIN  dbms_sql_translator.register_sql_translation(:profile,:fingerprint,:template,sys.diutil.int_to_bool(:isEnabled)); END;";

	private static final String DEREGISTER = "BEGIN  dbms_sql_translator.deregister_sql_translation(:profile,:fingerprint); END;";

	public void insertRows(String conn, String profile, String bind, String bindValue, String enabled) {

		// Bind order must match the placeholders in REGISTER: profile, fingerprint, template,
		// flag.
		List binds = new ArrayList<>();
		binds.add(profile);
		binds.add(bind);
		binds.add(bindValue);

		// The check ignores case, so "enabled" binds 1, while "DISABLED" or any other text binds
		// 0.
		if (enabled.equalsIgnoreCase("ENABLED")) {
			binds.add(1);
		} else {
			binds.add(0);
		}

		try {
			insertRows(conn, binds);
		} catch (DBException e) {
			e.printStackTrace();
		}
		return;
	}

	class SQLRowReader implements IRowReader {
		String _profile;
		String _fingerprint;
		String _template;
		String _isEnabled;

		private SQLRowReader(RaptorGridRowModel model) {
			RaptorGridCell cell1 = (RaptorGridCell) model.getRow().get(0);
			RaptorGridCell cell2 = (RaptorGridCell) model.getRow().get(1);
			RaptorGridCell cell3 = (RaptorGridCell) model.getRow().get(2);
			RaptorGridCell cell4 = (RaptorGridCell) model.getRow().get(3);

			Object value1 = cell1.getCellData();
			Object value2 = cell2.getCellData();
			Object value3 = cell3.getCellData();
			Object value4 = cell4.getCellData();

			_profile = getValue(value1);
			// A blank or null profile cell falls back to the grid's NAME bind, which needs
			// setGridInfo to have run.
			if (_profile == null || _profile.trim().equals("")){
				_profile = (String) _parcel.getBindMap().get("NAME");
			}
			_fingerprint = getValue(value2);
			_template = getValue(value3);
			_isEnabled = getValue(value4);
		}

		public String isEnabled() {
			return _isEnabled;
		}

		public String getFingerprint() {
			return _fingerprint;
		}

		public String getTemplate() {
			return _template;
		}

		public Object getProfile() {
			return _profile;
		}

		/**
		 * A CLOB is read through stringValue and anything else through toString; a SQLException
		 * while reading a CLOB yields null.
		 */
		private String getValue(Object o) {
			String str = null;
			try {
				if (o instanceof CLOB) {
					str = ((CLOB) o).stringValue();
				} else {
					str = o.toString();
				}
			} catch (SQLException e) {
				return null;
			}
			return str;
		}



	}

	@Override
	IRowReader getRowReader(RaptorGridRowModel model) {
		return new SQLRowReader(model);
	}

	@Override
	List<?> getDeregisterBinds(IRowReader reader) {
		// The casts assume the reader came from getRowReader in this class.
		SQLRowReader mReader = (SQLRowReader)reader;
		List binds = new ArrayList<>();
		binds.add(mReader.getProfile());
		binds.add(mReader.getFingerprint());
		return binds;
	}

	@Override
	String getDeregisterSQL() {
		return DEREGISTER;
	}

	@Override
	List<?> getRegisterBinds(IRowReader reader) {
		SQLRowReader mReader = (SQLRowReader)reader;
		List binds = new ArrayList<>();
		binds.add(mReader.getProfile());
		binds.add(mReader.getFingerprint());
		binds.add(mReader.getTemplate());

		// Same mapping as the string overload: only a case-insensitive "ENABLED" gives 1.
		if (mReader.isEnabled().equalsIgnoreCase("ENABLED")) {
			binds.add(1);
		} else {
			binds.add(0);
		}
		return binds;
	}

	@Override
	String getRegisterSQL() {
		return REGISTER;
	}
}
