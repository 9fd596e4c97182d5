/*
 * Opens a database object by URL: setArgs stores its owner, type and name, setConnName stores the
 * connection name, and performDrill builds a "sqldev.nav" URL from all four fields and goes to it,
 * so both setters must run first.
 */
package oracle.dbtools.scheduler.oviewer;

import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.controls.grid.IDrillLink;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

public class SchedulerDrillLink implements IDrillLink {
	String _name;
	String _type;
	String _owner;
	String _conn;

	@Override
	public void setArgs(final String[] args) {
		// args needs at least three entries, read as owner, type and name in that order.
		_owner = args[0];
		_type = args[1];
		_name = args[2];
		
	}

	@Override
	public void performDrill() {
		String url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", _conn, null, _owner, _type), _name).toString();
		IdentifierDefinitionLookup.goTo(url, false);
	}

	@Override
	public void setConnName(String connName) {
		_conn=connName;
	}

}
