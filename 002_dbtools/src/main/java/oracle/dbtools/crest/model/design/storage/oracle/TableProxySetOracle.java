/*
 * Keeps the Oracle storage proxies for the design's tables and looks them up by table name,
 * optionally together with a user or schema name. Adding a design object that is already known
 * only makes sure its proxy is loaded; a new one gets a proxy from the subclass's createProxy.
 * Outside of design loading, a new proxy is then given the table template's settings, the default
 * user and, if it still has none, the default tablespace. Name lookups follow the quoting rule:
 * unquoted names compare in upper case and quoted names compare exactly.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;

public abstract class TableProxySetOracle extends TableProxySet {
	public TableProxySetOracle(StorageDesign sd) {
		super(sd);
	}

    protected abstract RelationalObjectProxy createProxy(DesignObject d);
	protected abstract RelationalObjectProxy createProxy(Design d, String tableName, String owner);

	public void doAfterAdd(RelationalObjectProxy table) {
	}

	@Override
    public void add(DesignObject table) {
		// The object ID is the key. Adding an ID that is already present creates no second proxy
		// and fires no update; it only loads the existing proxy if it is not loaded yet.
		String id = table.getObjectID();
		if (containsId(id)) {
			if (!getProxy(id).isLoaded())
				getProxy(id).loadDesignObject();
		} else {
			RelationalObjectProxy tproxy = createProxy(table);
			add(tproxy);

			// While the storage design is loading, the new proxy keeps only what createProxy gave
			// it; the template and the defaults are applied only for tables added outside loading.
			if (!getStorageDesign().isLoading()) {
				TableProxyOracle top = (TableProxyOracle) tproxy;
				// The template runs first, so a tablespace it sets is kept; the default tablespace
				// below only fills the gap when the template left none.
				applyTemplate(top);
				
				StorageDesignOracle sdo = (StorageDesignOracle) getStorageDesign();
				UserOracle user = sdo.getDefaultUser();
				if (user != null) {
					top.setUser(user);
				}
				if (top.getTableSpace() == null) {
					TableSpaceOracle ts = sdo.getDefaultTableSpace();
					if (ts != null) {
						top.setTableSpace(ts);
					}
				}
			}
			// Listeners are notified only when a new proxy was created, not for the reload branch
			// above.
			fireUpdate();
		}
	}

	protected void applyTemplate(TableProxyOracle top) {
		// Nothing is changed unless the settings enable the Oracle table template; then each
		// template field is copied onto the proxy.
		if (getDesign().getAppView().getSettings().useOracleTableTemplate()) {
			OracleTableTemplate ott = getDesign().getAppView().getSettings().getOracleTableTemplate();
			TableProxyOracle table = top;

			table.setTemporary(ott.getTemporary());
			table.setTempPreserveRows(ott.getPreserveRows());
			// A blank or all-space name leaves the proxy's tablespace unchanged. Otherwise the
			// tablespace is found by name, or created and named when the set has none, so the
			// template can introduce new tablespaces.
			String tspace = ott.getTableSpace().trim();
			if (!"".equalsIgnoreCase(tspace)) {
				TableSpaceOracle ts = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().getByName(tspace);
				if (ts == null) {
					ts = ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().createTableSpace();
					ts.setName(tspace);
				}
				table.setTableSpace(ts);
			}

			table.setOrganization(ott.getOrganization());
			table.setLogging(ott.getLogging());
			
			// Same find-or-create rule as for the tablespace, here for the segment set.
			String segm = ott.getSegment().trim();
			if (!"".equalsIgnoreCase(segm)) {
				SegmentOracle sso = (SegmentOracle) ((StorageDesignOracle) getStorageDesign()).getSegmentSet().getByName(segm);
				if (sso == null) {
					sso = ((StorageDesignOracle) getStorageDesign()).getSegmentSet().createSegment();
					sso.setName(segm);
				}
				table.setSegment(sso);
			}
			
			table.setCache(ott.getCache());
			table.setMonitoring(ott.getMonitoring());
			table.setParallel(ott.getParallel());
			table.setDegree(ott.getDegree());
			table.setPartitioned(ott.getPartitioned());
			table.setParttitionedRowMovement(ott.getRowMovement());
			table.setDataSegmentCompression(ott.getDataCompression());
		}
	}
	
	protected SnapshotOracle createSnapshot(
			String snapshotName) {
		return ((StorageDesignOracle) getStorageDesign()).getSnapshotSet().createSnapshot(snapshotName);
	}

	/**
	 * Returns the first proxy whose name matches, or null when none does.
	 */
	public TableProxyOracle getByName(String name) {
		String uName;
		// A leading quote makes the name case-sensitive and every quote is removed. For example,
		// "Emp" in quotes becomes Emp, while an unquoted emp becomes EMP.
		if (name.startsWith("\"")) {
			uName = name.replaceAll("\"", "");
		} else {
			uName = name.toUpperCase();
		}
		
		Iterator iter = iterator();
		while (iter.hasNext()) {
			TableProxyOracle top = (TableProxyOracle) iter.next();
			String tname = top.getName();
			// Stored names without quotes are upper-cased too, so an unquoted table named Emp
			// matches a search for emp.
			if (!top.getNameHasQuotes()) {
				tname = tname.toUpperCase();
			}
			if (uName.equals(tname)) {
				return top;
			}
		}
		
		return null;
	}

	public TableProxyOracle getByLongName(String name, String user) {
		// With no user given, the lookup is the same as getByName.
		if (user == null) {
			return getByName(name);
		} else {
			if (user.startsWith("\"")) {
				user = user.replaceAll("\"", "");
			}
			String uName;
			if (name.startsWith("\"")) {
				uName = name.replaceAll("\"", "");
			} else {
				uName = name.toUpperCase();
			}
			
			Iterator iter = iterator();
			while (iter.hasNext()) {
				TableProxyOracle top = (TableProxyOracle) iter.next();
				String tname = top.getName();
				// First a case-insensitive match; the next check then requires an exact match only
				// for tables whose names carry quotes.
				if (uName.equalsIgnoreCase(tname)) {
					if (!top.getNameHasQuotes() || uName.equals(tname)) {
						UserOracle tuser = top.getUser();
						// The table matches the user when its assigned user has that name,
						// ignoring case. A table with no user matches through the schema of its
						// relational table instead.
						if (tuser != null && tuser.getName().equalsIgnoreCase(user)) {
							return top;
						} else {
							if (tuser == null && ((Table) top.getObject()).getSchema().equalsIgnoreCase(user)) {
								return top;
							}
						}
					}
				}
			}
		}
		
		return null;
	}

}
