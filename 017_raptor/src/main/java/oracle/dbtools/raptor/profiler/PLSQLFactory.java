/*
 * Supplies the profile toolbar plugin to code editors, adding one only when the context node is a
 * PL/SQL or SQL node and returning an empty list otherwise.
 */
package oracle.dbtools.raptor.profiler;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.db.model.SqlNode;

public class PLSQLFactory implements EditorPluginsFactory {
	  public PLSQLFactory() {
		  
	  }

	  public List createPlugins(Context context) {
        List plugins = new ArrayList();
        if (context.getNode() instanceof PlSqlNode || context.getNode() instanceof SqlNode) {
            plugins.add(new PLSQLEditorToolbar());
        }
        return plugins;
	  }
}
