/*
 * Declares getters for lists of tables, constraints, indexes, foreign keys and views.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.List;

public interface DDLSelectionLists {

	public List getTableList();
	public List getConstraintList();
	public List getIndexList();
        public List getFkList();
        public List getViewList();
}
