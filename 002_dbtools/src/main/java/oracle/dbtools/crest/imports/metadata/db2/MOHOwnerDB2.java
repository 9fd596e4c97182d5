/*
 * Imports DB2 owners from the selected database objects and loads their system authorities from
 * SYSIBM.SYSUSERAUTH. generate filters the incoming list down to objects of type OWNER. For each
 * one, it creates an Owner in the DB2 storage design's owner set and names it after the object.
 * initPrivileges then reads that owner's authority row or rows and flattens them into a
 * comma-separated privilege list plus a YES/NO grant option on the Owner. The import counter and
 * the handled-object list are updated for every OWNER object, whether or not an owner was created.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHOwnerDB2 extends AbstractMOHandler {

	/**
	 * Matched against each DBObject's type ignoring case, so both "owner" and "OWNER" are picked
	 * up.
	 */
	public static final String OBJECT_TYPE = "OWNER";

	private final static Logger LOGGER = new Logger(MOHOwnerDB2.class);
	
	//Authority flags
	protected static final String ARCHIVE = "ARCHIVE";
	protected static final String BINDADD = "BINDADD";
	protected static final String BINDAGENT = "BINDAGENT";
	protected static final String BSDS = "BSDS";
	protected static final String CREATEALIAS = "CREATEALIAS";
	protected static final String CREATEDBA = "CREATEDBA";
	protected static final String CREATEDBC = "CREATEDBC";
	protected static final String CREATESG = "CREATESG";
	protected static final String CREATEMTAB = "CREATEMTAB";
	protected static final String DISPLAY = "DISPLAY";
	protected static final String MONITOR1 = "MONITOR1";
	protected static final String MONITOR2 = "MONITOR2";
	protected static final String RECOVER = "RECOVER";
	protected static final String STOPALL = "STOPALL";
	protected static final String STOSPACE = "STOSPACE";
	protected static final String SYSADMIN = "SYSADMIN";
	protected static final String SYSCTRL = "SYSCTRL";
	protected static final String SYSOPR = "SYSOPR";
	protected static final String TRACE = "TRACE";

	//Permissions options
	protected static final String Y = "Y";
	/**
	 * An authority value of G lists the authority just like Y does, but it also switches the
	 * owner's grant option to YES.
	 */
	protected static final String G = "G";
	
	public MOHOwnerDB2(AbstractDBMExtractionHandler handler, ApplicationView entityView)
	{
		super(handler, entityView);
	}

	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}
	
	/**
	 * Objects of any other type are skipped untouched. They are not counted and not marked as
	 * handled, which leaves them for other handlers.
	 */
	@Override
	public void generate(Connection connection, List dbObjectV, ImportLogger logger)
	throws Exception
	{
		for (int i = 0; i < dbObjectV.size(); i++) {
			DBObject dbObject = (DBObject)dbObjectV.get(i);
			String userName = dbObject.getName();
			if (!OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
				continue;
			}

			StorageDesign storage = getStorageDesign();
			// Owners are only created when the storage design is a DB2 one. With no storage design
			// or a different kind, the object is still counted and marked handled below, but no
			// Owner is built.
			if (storage != null && (storage instanceof AbstractStorageDesignDB2)) {
				AbstractStorageDesignDB2 physicalDesign = (AbstractStorageDesignDB2)storage;

				// createElement(null) adds a new Owner to the design's owner set each time, so the
				// same name appearing twice in dbObjectV yields two owners.
				Owner owner = (Owner)physicalDesign.getOwnerSet().createElement(null);
				owner.setName(userName);
				initPrivileges(connection, owner);
			}
			logger.incrementImportedStatements();
			addToHandledObjects(dbObject);
		}
	}
	
	/**
	 * Looks up the catalog rows whose GRANTEE equals the owner's name and writes privileges onto
	 * the owner. If the query cannot be prepared or run, the error is logged and the owner keeps
	 * whatever privileges it already had.
	 */
	private void initPrivileges(Connection connection, Owner owner) throws Exception {
		PreparedStatement statement = null;
		ResultSet rs = null;
		try{   
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT BINDADDAUTH, BSDSAUTH, ");
			sb.append("CREATEDBAAUTH, CREATEDBCAUTH, CREATESGAUTH, DISPLAYAUTH, ");
			sb.append("RECOVERAUTH, STOPALLAUTH, STOSPACEAUTH, SYSADMAUTH, ");
			sb.append("SYSOPRAUTH, TRACEAUTH, MON1AUTH, MON2AUTH, CREATEALIASAUTH, ");
			sb.append("SYSCTRLAUTH, BINDAGENTAUTH, ARCHIVEAUTH, CREATETMTABAUTH ");
			sb.append("from SYSIBM.SYSUSERAUTH ");
			sb.append("WHERE GRANTEE = ?");
			statement = connection.prepareStatement(sb.toString());
			statement.setString(1, owner.getName());
			rs = statement.executeQuery();
		} catch (SQLException ex) {
			LOGGER.error("MOHOwnerDB2.initPrivileges():", ex);
		}

		if (rs != null) {
			while(rs.next()) {
				// Values are read by position, so the order of the SELECT columns above must stay
				// in step with these indexes and with the order of the flag blocks below.
				String bindAddAuthVal = rs.getString(1);
				String bsdsAuthVal = rs.getString(2);
				String createDbaAuthVal = rs.getString(3);
				String createDbcAuthVal = rs.getString(4);
				String createSgAuthVal = rs.getString(5);
				String displayAuthVal = rs.getString(6);
				String recoverAuthVal = rs.getString(7);
				String stopAllAuthVal = rs.getString(8);
				String stopSpaceAuthVal = rs.getString(9);
				String sysAdminAuthVal = rs.getString(10);
				String sysOprAuthVal = rs.getString(11);
				String traceAuthVal = rs.getString(12);
				String monitor1AuthVal = rs.getString(13);
				String monitor2AuthVal = rs.getString(14);
				String createAliasAuthVal = rs.getString(15);
				String sysCtrlAuthVal = rs.getString(16);
				String bindAgentAuthVal = rs.getString(17);
				String archiveAuthVal = rs.getString(18);
				String createMtabAuthVal = rs.getString(19);
								
				// The privilege list, the separator flag and the grant flag start fresh for each
				// row. When GRANTEE matches several rows, each row overwrites the owner's
				// privileges and grant option, so the last row read wins.
				StringBuffer sb = new StringBuffer();
				boolean first = true;
				boolean granted = false;
				// The first authority needs no separator check: whatever it appends is always the
				// start of the list.
				if (bindAddAuthVal.equalsIgnoreCase(Y)) {
					sb.append(BINDADD);
					first = false;
				} else {
					if (bindAddAuthVal.equalsIgnoreCase(G)) {
						sb.append(BINDADD);
						first = false;
						granted = true;
					}
				}
				// Each later block puts a comma before its name unless nothing has been appended
				// yet. For example, BINDADDAUTH blank, BSDSAUTH Y and CREATEDBAAUTH G give
				// "BSDS,CREATEDBA" and set granted.
				if (bsdsAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(BSDS);
						first = false;
					} else {
						sb.append(',');
						sb.append(BSDS);
					}
				} else {
					if (bsdsAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(BSDS);
							first = false;
						} else {
							sb.append(',');
							sb.append(BSDS);
						}
						granted = true;
					}
				}
				if (createDbaAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(CREATEDBA);
						first = false;
					} else {
						sb.append(',');
						sb.append(CREATEDBA);
					}
				} else {
					if (createDbaAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(CREATEDBA);
							first = false;
						} else {
							sb.append(',');
							sb.append(CREATEDBA);
						}
						granted = true;
					}
				}
				if (createDbcAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(CREATEDBC);
						first = false;
					} else {
						sb.append(',');
						sb.append(CREATEDBC);
					}
				} else {
					if (createDbcAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(CREATEDBC);
							first = false;
						} else {
							sb.append(',');
							sb.append(CREATEDBC);
						}
						granted = true;
					}
				}
				if (createSgAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(CREATESG);
						first = false;
					} else {
						sb.append(',');
						sb.append(CREATESG);
					}
				} else {
					if (createSgAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(CREATESG);
							first = false;
						} else {
							sb.append(',');
							sb.append(CREATESG);
						}
						granted = true;
					}
				}
				if (displayAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(DISPLAY);
						first = false;
					} else {
						sb.append(',');
						sb.append(DISPLAY);
					}
				} else {
					if (displayAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(DISPLAY);
							first = false;
						} else {
							sb.append(',');
							sb.append(DISPLAY);
						}
						granted = true;
					}
				}
				if (recoverAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(RECOVER);
						first = false;
					} else {
						sb.append(',');
						sb.append(RECOVER);
					}
				} else {
					if (recoverAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(RECOVER);
							first = false;
						} else {
							sb.append(',');
							sb.append(RECOVER);
						}
						granted = true;
					}
				}
				if (stopAllAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(STOPALL);
						first = false;
					} else {
						sb.append(',');
						sb.append(STOPALL);
					}
				} else {
					if (stopAllAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(STOPALL);
							first = false;
						} else {
							sb.append(',');
							sb.append(STOPALL);
						}
						granted = true;
					}
				}
				if (stopSpaceAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(STOSPACE);
						first = false;
					} else {
						sb.append(',');
						sb.append(STOSPACE);
					}
				} else {
					if (stopSpaceAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(STOSPACE);
							first = false;
						} else {
							sb.append(',');
							sb.append(STOSPACE);
						}
						granted = true;
					}
				}
				if (sysAdminAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(SYSADMIN);
						first = false;
					} else {
						sb.append(',');
						sb.append(SYSADMIN);
					}
				} else {
					if (sysAdminAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(SYSADMIN);
							first = false;
						} else {
							sb.append(',');
							sb.append(SYSADMIN);
						}
						granted = true;
					}
				}
				if (sysOprAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(SYSOPR);
						first = false;
					} else {
						sb.append(',');
						sb.append(SYSOPR);
					}
				} else {
					if (sysOprAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(SYSOPR);
							first = false;
						} else {
							sb.append(',');
							sb.append(SYSOPR);
						}
						granted = true;
					}
				}
				if (traceAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(TRACE);
						first = false;
					} else {
						sb.append(',');
						sb.append(TRACE);
					}
				} else {
					if (traceAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(TRACE);
							first = false;
						} else {
							sb.append(',');
							sb.append(TRACE);
						}
						granted = true;
					}
				}
				// MON1AUTH and MON2AUTH (columns 13 and 14) map to the MONITOR1 and MONITOR2
				// names. The order of names in the output follows these blocks, not the order of
				// the constants.
				if (monitor1AuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(MONITOR1);
						first = false;
					} else {
						sb.append(',');
						sb.append(MONITOR1);
					}
				} else {
					if (monitor1AuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(MONITOR1);
							first = false;
						} else {
							sb.append(',');
							sb.append(MONITOR1);
						}
						granted = true;
					}
				}
				if (monitor2AuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(MONITOR2);
						first = false;
					} else {
						sb.append(',');
						sb.append(MONITOR2);
					}
				} else {
					if (monitor2AuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(MONITOR2);
							first = false;
						} else {
							sb.append(',');
							sb.append(MONITOR2);
						}
						granted = true;
					}
				}
				if (createAliasAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(CREATEALIAS);
						first = false;
					} else {
						sb.append(',');
						sb.append(CREATEALIAS);
					}
				} else {
					if (createAliasAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(CREATEALIAS);
							first = false;
						} else {
							sb.append(',');
							sb.append(CREATEALIAS);
						}
						granted = true;
					}
				}
				if (sysCtrlAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(SYSCTRL);
						first = false;
					} else {
						sb.append(',');
						sb.append(SYSCTRL);
					}
				} else {
					if (sysCtrlAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(SYSCTRL);
							first = false;
						} else {
							sb.append(',');
							sb.append(SYSCTRL);
						}
						granted = true;
					}
				}
				// BINDAGENTAUTH, column 17, is listed under the BINDAGENT name; values other than
				// Y or G add nothing.
				if (bindAgentAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(BINDAGENT);
						first = false;
					} else {
						sb.append(',');
						sb.append(BINDAGENT);
					}
				} else {
					if (bindAgentAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(BINDAGENT);
							first = false;
						} else {
							sb.append(',');
							sb.append(BINDAGENT);
						}
						granted = true;
					} 
				}
				if (archiveAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(ARCHIVE);
						first = false;
					} else {
						sb.append(',');
						sb.append(ARCHIVE);
					}
				} else {
					if (archiveAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(ARCHIVE);
							first = false;
						} else {
							sb.append(',');
							sb.append(ARCHIVE);
						}
						granted = true;
					}
				}
				// Column 19, CREATETMTABAUTH, is reported under the CREATEMTAB name.
				if (createMtabAuthVal.equalsIgnoreCase(Y)) {
					if (first) {
						sb.append(CREATEMTAB);
						first = false;
					} else {
						sb.append(',');
						sb.append(CREATEMTAB);
					}
				} else {
					if (createMtabAuthVal.equalsIgnoreCase(G)) {
						if (first) {
							sb.append(CREATEMTAB);
							first = false;
						} else {
							sb.append(',');
							sb.append(CREATEMTAB);
						}
						granted = true;
					}
				}
				// A row with no Y or G values stores an empty string here. For example, only
				// SYSADMAUTH Y and TRACEAUTH G store "SYSADMIN,TRACE".
				owner.setSystemPrivileges(sb.toString()); // comma-separated privilege list
				// A single G among the nineteen values is enough to set the grant option to YES; Y
				// values alone give NO.
				if (granted) {
					owner.setGrantOption("YES");
				} else {
					owner.setGrantOption("NO");
				}
		    }
			// The result set is only closed after every row has been read; a failed query leaves
			// it null, and this is skipped.
			rs.close();
		}
		// The statement is closed whenever it was prepared, even if running the query failed.
		if (statement != null) {
			statement.close();
		}
	}
}
