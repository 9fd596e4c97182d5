/*
 * Drill link that jumps to an object in the DBA navigator. Connection, owner, type and name are
 * set through setters or setArgs. performDrill then builds a navigator URL from them and passes it
 * to IdentifierDefinitionLookup.goTo.
 */
package oracle.dbtools.raptor.dba.navigator.Drill;

import java.net.URL;

import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.controls.grid.IDrillLink;
import oracle.dbtools.raptor.dba.navigator.net.DBAURLFormatHelper;

public class DBADrillLink implements IDrillLink {
        protected String _name;
        protected String _type;
        protected String _owner;
        protected String _conn;

        public DBADrillLink() {
        }

        /**
         * Expects at least three entries in the order owner, type, name; a shorter array throws
         * ArrayIndexOutOfBoundsException. The connection is not set here and must come from
         * setConnName.
         */
        public void setArgs(String[] args) {
            _owner = args[0];
            _type = args[1];
            _name = args[2];
        }

        public void performDrill() {
            // The inner call builds a "sqldev.dbanav" URL from the connection, owner and type, and
            // the outer call adds the object name to it.
            URL url = DBAURLFormatHelper.getURL(DBAURLFormatHelper.getURL("sqldev.dbanav", _conn, null, _owner, _type), _name);
            IdentifierDefinitionLookup.goTo(url, false);
        }

        public void setConnName(String conn) {
            _conn = conn;
        }

        public void setName(String name) {
            _name = name;
        }

        public void setOwner(String owner) {
            _owner = owner;
        }

        public void setType(String type) {
            _type = type;
        }
    }
