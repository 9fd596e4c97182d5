/*
 * Copies a database storage object and its child references into a target storage design, matching
 * objects there by name. The database is reused or created through the design's database set, its
 * scalar settings are copied, and it is marked non-raw. Each child list is then walked: a
 * same-named target object is rebound to the copied database, or a raw placeholder holding only
 * the name is created. The casts assume the design is a StorageDesignSqlServerv2k whose sets hold
 * the v2k types; anything else throws ClassCastException.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;

public class DataBaseSqlServerv2k extends DataBaseSqlServer {

	public DataBaseSqlServerv2k(StorageDesign _design) {
		super(_design);
	}

	/**
	 * The source is only read. Target objects found under the same name are changed in place
	 * rather than replaced.
	 */
	@Override
	public void copy(StorageDesign design) {
		DataBaseSqlServerv2k c = null;
		// The lookup uses getName(), so if the source was renamed, the old target object is missed
		// and a new one is created.
		StorageObject s = (StorageObject) ((StorageDesignSqlServerv2k) design).getDataBaseSet().getByName(getName());
		// A same-named database is overwritten only when this one is not raw. Otherwise nothing is
		// copied, because c stays null.
		if (s != null) {
			if (!isRawObject()) {
				c = (DataBaseSqlServerv2k) s;
			}
		} else {
			// No same-named database exists, so one is created and filled in below even when this
			// source is raw.
			c = (DataBaseSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataBaseSet().createDataBase();
		}
		if (c != null) {			
			// common attributes are set:
			c.setName(getName());
			c.setUserState(getUserState());
			c.setCollationName(getCollationName());
			c.setCursorCloseOnCommit(getCursorCloseOnCommit());
			c.setCursorDefault(getCursorDefault());
			c.setAutoClose(getAutoClose());
			c.setAutoCreateStatistics(getAutoCreateStatistics());
			c.setAutoUpdateStatistics(getAutoUpdateStatistics());
			c.setAutoShrink(getAutoShrink());
			c.setRecovery(getRecovery());
			c.setTornPageDetection(getTornPageDetection());
			c.setAnsiPadding(getAnsiPadding());
			c.setAnsiNulls(getAnsiNulls());
			c.setAnsiWarnings(getAnsiWarnings());
			c.setArithabort(getArithabort());
			c.setConcatNullYieldsNull(getConcatNullYieldsNull());
			c.setNumericRoundabort(getNumericRoundabort());
			c.setQuotedIdentifier(getQuotedIdentifier());
			c.setRecursiveTriggers(getRecursiveTriggers());
			
			c.setComment(getComment());

			// Set after the attributes, marking c as a full copy rather than a name-only
			// placeholder like those the loops below create.
			c.setRawObject(false);

			//fileGroups:
			for (java.util.Iterator i = this.getFilegroups().iterator(); i.hasNext();) {
				FileGroupSqlServerv2k fg = (FileGroupSqlServerv2k) i.next();
				FileGroupSqlServerv2k fgc = null;
				fgc = (FileGroupSqlServerv2k) ((StorageDesignSqlServerv2k) design).getFileGroupSet().getByName(fg.getName());
				if (fgc == null) {
					fgc = (FileGroupSqlServerv2k) ((StorageDesignSqlServerv2k) design).getFileGroupSet().createFileGroup();
					fgc.setName(fg.getName());
					fgc.setDataBase(c);
					// Raw because only the name is set here. A later copy of the group itself can
					// fill the rest, since copy overwrites a found object whenever its source is
					// not raw.
					fgc.setRawObject(true);
					c.getFilegroups().add(fgc);
				} else {
					fgc.setDataBase(c);
					c.getFilegroups().add(fgc);
				}
			}
			
			//Transaction logs:
			for (Iterator l = this.getTransactionLogs().iterator(); l.hasNext();) {
				DataFileSqlServerv2k tra = (DataFileSqlServerv2k) l.next();
				DataFileSqlServerv2k df = null;
				df = (DataFileSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataFileSet().getByName(tra.getName());
				if (df == null) {
					df = (DataFileSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDataFileSet().createDataFile();
					df.setName(tra.getName());
					df.setDataBase(c);
					df.setRawObject(true);
					c.getTransactionLogs().add(df);
				} else {
					df.setDataBase(c);
					c.getTransactionLogs().add(df);
				}
			}
			
			//Default:
			for (Iterator ldefault = this.getDefaults().iterator(); ldefault.hasNext();) {
				DefaultSqlServerv2k def = (DefaultSqlServerv2k) ldefault.next();
				DefaultSqlServerv2k dfdef = null;
				dfdef = (DefaultSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDefaultSet().getByName(def.getName());
				if (dfdef == null) {
					dfdef = (DefaultSqlServerv2k) ((StorageDesignSqlServerv2k) design).getDefaultSet().createDefault();
					dfdef.setName(def.getName());
					dfdef.setDataBase(c);
					dfdef.setRawObject(true);
					c.getDefaults().add(dfdef);
				} else {
					dfdef.setDataBase(c);
					c.getDefaults().add(dfdef);
				}
			}
						
			// Users:
			for (Iterator u = this.getUsers().iterator(); u.hasNext();) {
				UserSqlServerv2k us = (UserSqlServerv2k) u.next();
				UserSqlServerv2k dfus = null;
				dfus = (UserSqlServerv2k) ((StorageDesignSqlServerv2k) design).getUserSet().getByName(us.getName());
				if (dfus == null) {
					dfus = (UserSqlServerv2k) ((StorageDesignSqlServerv2k) design).getUserSet().createUser();
					dfus.setName(us.getName());
					dfus.setDatabase(c);
					dfus.setRawObject(true);					
				} else {
					dfus.setDatabase(c);
				}
			}
			
			// Roles:
			for (Iterator r = this.getRoles().iterator(); r.hasNext();) {
				RoleSqlServerv2k ro = (RoleSqlServerv2k) r.next();
				RoleSqlServerv2k dfro = null;
				dfro = (RoleSqlServerv2k) ((StorageDesignSqlServerv2k) design).getRoleSet().getByName(ro.getName());
				if (dfro == null) {
					dfro = (RoleSqlServerv2k) ((StorageDesignSqlServerv2k) design).getRoleSet().createRole();
					dfro.setName(ro.getName());
					dfro.setDatabase(c);
					dfro.setRawObject(true);					
				} else {
					dfro.setDatabase(c);
				}
			}
			
			//Rule:
			for (java.util.Iterator ruleItr = getRules().iterator(); ruleItr.hasNext();) {
				RuleSqlServerv2k srcRule = (RuleSqlServerv2k) ruleItr.next();
				RuleSqlServerv2k trgRule = null;
				trgRule = (RuleSqlServerv2k) ((StorageDesignSqlServerv2k) design).getRuleSet().getByName(srcRule.getName());
				if (trgRule == null) {
					trgRule = (RuleSqlServerv2k) (((StorageDesignSqlServerv2k) design).getRuleSet().createRule());
					trgRule.setName(srcRule.getName());
					trgRule.setDatabase(c);
					trgRule.setRawObject(true);
					c.getRules().add(trgRule);
				} else {
					trgRule.setDatabase(c);
					c.getRules().add(trgRule);
				}
			}				
			
			//Tables:
			for (Iterator t = this.getTables().iterator(); t.hasNext();) {
				StorageObjectPlaceHolder ta = (StorageObjectPlaceHolder) t.next();
				TableProxySqlServerv2k df = null;
				df = (TableProxySqlServerv2k) ((TableProxySetSqlServerv2k) ((StorageDesignSqlServerv2k) design).getTableProxySet()).getByName(ta.getName());
				if (df == null) {
					df = (TableProxySqlServerv2k) ((TableProxySetSqlServerv2k) ((StorageDesignSqlServerv2k) design).getTableProxySet()).createProxy(ta.getGenerator());
					df.setName(ta.getName());
					df.setDatabase(c);
					df.setRawObject(true);
					c.registerToTableProxyFromDesign(((StorageDesignSqlServerv2k) design).getTableProxySet());
				} else {
					df.setDatabase(c);
					c.registerToTableProxyFromDesign(((StorageDesignSqlServerv2k) design).getTableProxySet());
				}
			}
			
			//Views:
			for (Iterator v = this.getViews().iterator(); v.hasNext();) {
				StorageObjectPlaceHolder vi = (StorageObjectPlaceHolder) v.next();
				TableViewProxySqlServerv2k vw = null;
				vw = (TableViewProxySqlServerv2k) ((TableViewProxySetSqlServerv2k) ((StorageDesignSqlServerv2k) design).getTableViewProxySet()).getByName(vi.getName());
				if (vw == null) {
					vw = (TableViewProxySqlServerv2k) ((TableViewProxySetSqlServerv2k) ((StorageDesignSqlServerv2k) design).getTableViewProxySet()).createProxy(vi.getGenerator());
					vw.setName(vi.getName());
					vw.setDataBase(c);
					vw.setRawObject(true);
					c.registerToViewProxyFromDesign(((StorageDesignSqlServerv2k) design).getTableViewProxySet());
				} else {
					vw.setDataBase(c);
					c.registerToViewProxyFromDesign(((StorageDesignSqlServerv2k) design).getTableViewProxySet());
				}
			}
			
			//Procedures:
			for (Iterator proc = this.getProcedures().iterator(); proc.hasNext();) {
				StoredProcedureSqlServerv2k pr = (StoredProcedureSqlServerv2k) proc.next();
				StoredProcedureSqlServerv2k pro_df = null;
				pro_df = (StoredProcedureSqlServerv2k) ((StorageDesignSqlServerv2k) design).getStoredProcedureSet().getByName(pr.getName());
				if (pro_df == null) {
					pro_df = (StoredProcedureSqlServerv2k) ((StorageDesignSqlServerv2k) design).getStoredProcedureSet().createStoredProcedure();
					pro_df.setName(pr.getName());
					pro_df.setDatabase(c);
					pro_df.setRawObject(true);
					c.getProcedures().add(pro_df);
				} else {
					pro_df.setDatabase(c);
					c.getProcedures().add(pro_df);
				}
			}
			
			
		}
	}

}
