package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBTableViewOraclev10g extends AbstractCSSBOracle {
	
	private StorageDesign		storageDesign;
	
	@Override
	protected void doAppend(StringBuffer ddl, Object obj, boolean appendTerminator) {
		StringBuffer stringBuffer2 = new StringBuffer("");
		TableView tableView = null;
		TableViewProxyOraclev10g tableViewProxy = null;
		if( ((CompareObjectSelection)obj).getObject() instanceof TableView ) {
			tableView = (TableView)((CompareObjectSelection)obj).getObject();
			Design design = tableView.getDesign();
			RDBMSSite site = tableView.getSelectedRDBMSSite();
			if(design.getStorageDesign(site) instanceof StorageDesignOraclev10g) {
				storageDesign = design.getStorageDesign(site);
				tableViewProxy = (TableViewProxyOraclev10g) storageDesign.getProxy(tableView);
			}
		} else if( ((CompareObjectSelection)obj).getObject() instanceof TableViewProxyOraclev10g ) {
			tableViewProxy = (TableViewProxyOraclev10g)((CompareObjectSelection)obj).getObject();
			tableView = (TableView)tableViewProxy.getObject();
			storageDesign = tableViewProxy.getStorageDesign();
		}
		
		if(tableViewProxy != null ) {
			if( tableViewProxy.isCommentChanged() ) {
				appendComment(ddl, tableViewProxy);
			} else {
				appendComment(ddl, tableView);
			}
			String buffer;
			if (tableView.getBasedOnStructuredType() != null) {
				buffer = tableView.getUserDefinedSQL();
			} else {
				buffer = tableViewProxy.getDefinition();
			}
			buffer = buffer.trim();
			if (buffer.endsWith(";")) {
				buffer = buffer.substring(0, buffer.length() - 1).trim();
			}
			if(!"".equalsIgnoreCase(buffer)) {
				String firstTokens = "";
				String aliases = "";
				if (Token.getFirstToken(buffer).equalsIgnoreCase("CREATE")) {
					int i = buffer.toUpperCase().indexOf("VIEW");
					if (i > -1) {
						firstTokens = buffer.substring(0, i + 4);
						String str = buffer.substring(i + 4).trim();
						String s1 = Token.getFirstName(str.replaceAll("[\t\n\f\r\u000b]+", " "), '"', '"');
						int k = s1.indexOf('(');
						if (k > -1) {
							s1 = s1.substring(0, k);
						}
						k = s1.indexOf('.');
						if (k > -1) {
							s1 = s1.substring(k + 1);
						}
						k = str.indexOf(s1, k);
						if (k > -1) {
							str = str.substring(k + s1.length());
							if (str.startsWith("\"")) {
								str = str.substring(1);
							}
						}
						buffer = str.trim();
						if (buffer.startsWith("(") && buffer.indexOf(')') > -1) {
							aliases = ' ' + buffer.substring(0, buffer.indexOf(')') + 1);
							buffer = buffer.substring(aliases.length() - 1).trim();
						}
						if (buffer.toUpperCase().startsWith("AS")) {
							buffer = buffer.substring(2).trim();
						}
					}
				}
				String tableName;
				if ("YES".equalsIgnoreCase(tableViewProxy.getForce())) {
					firstTokens = Token.startsWithString(firstTokens, "CREATE OR REPLACE FORCE") ? firstTokens : "CREATE OR REPLACE FORCE VIEW";
				} else {
					firstTokens = Token.startsWithString(firstTokens, "CREATE OR REPLACE") ? firstTokens : "CREATE OR REPLACE VIEW";
				}
				
				if( storageDesign.isOpen() ) {
					tableName = tableViewProxy.getLongName();
				} else {
					tableName = tableView.getLongName();
				}
				firstTokens = firstTokens + ' ' + storageDesign.getFormatedName(tableName) + aliases;
				if (tableView.getBasedOnStructuredType() != null) { 
					if (buffer.toUpperCase().startsWith("OF")) {
						firstTokens = firstTokens + NEWLINE + ' ' + buffer;
						buffer = ""; 
					} else {
						firstTokens = firstTokens + appendStructuredType(tableViewProxy);
					}
				}
				String buffer1;
				if(buffer.equals("")){
					buffer1 = firstTokens;
				} else {
					buffer1 = firstTokens + ' ' + "AS" + NEWLINE + buffer;
				}
				appendBeforeCreateScript(ddl, appendTerminator, tableView);
				appendStringWithSpace(stringBuffer2, buffer1);
				
				appendWith(stringBuffer2, tableViewProxy);
				appendToBuffer(ddl, stringBuffer2, firstTokens);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendLineFinisher(stringBuffer2, appendTerminator);
				appendToBuffer(ddl, stringBuffer2, firstTokens);
				CDDLFileMaker.incrementCreateView();
				appendAfterCreateScript(ddl, appendTerminator, tableView);
				if( tableViewProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS() ) {
					appendCommentOn(stringBuffer2, tableViewProxy, appendTerminator);
				}
				appendToBuffer(ddl, stringBuffer2, stringBuffer2.toString());
				appendPermissions(ddl, tableViewProxy, appendTerminator);
			} else {
				appendStringWithSpace(ddl, "--  ERROR: Invalid View " + tableView.getName() + " with empty body");
				CDDLFileMaker.incrementErrors();
			}
			appendNewLine(ddl, appendTerminator, 0);
		} 
		
		
	}


	private String appendStructuredType(TableViewProxyOraclev10g tableViewProxy) {
		StringBuffer stringBuffer = new StringBuffer();
		appendStringWithSpace(stringBuffer,"\n");
		appendStringWithSpace(stringBuffer,"OF");
		StructuredTypeProxy structuredTypeProxy = (StructuredTypeProxy)storageDesign.getStructuredTypeProxySet().getProxy(((TableView)tableViewProxy.getObject()).getBasedOnStructuredType().getObjectID());
		appendStringWithSpace(stringBuffer,storageDesign.getFormatedName(structuredTypeProxy.getLongName()));
		String longSuperViewName = tableViewProxy.getLongSuperViewName();
		if( !"".equalsIgnoreCase(longSuperViewName) )  {
			appendStringWithSpace(stringBuffer,"UNDER");
			appendStringWithSpace(stringBuffer,storageDesign.getFormatedName(longSuperViewName));
		} else {
			appendStringWithSpace(stringBuffer,"WITH");
			appendStringWithSpace(stringBuffer,"OBJECT");
			appendStringWithSpace(stringBuffer,"IDENTIFIER");
			if( tableViewProxy.getOidAttributes() != null && !"".equalsIgnoreCase(tableViewProxy.getOidAttributes()) ) {
				appendStringWithSpace(stringBuffer,'(');
				appendStringWithSpace(stringBuffer,((StorageDesignOracle)storageDesign).getFormattedNameList(tableViewProxy.getOidAttributes()));
				appendStringWithSpace(stringBuffer,')');
			} else {
				appendStringWithSpace(stringBuffer,"DEFAULT");
			}
		}
		return stringBuffer.toString();
	}


	private void appendWith(StringBuffer ddl, TableViewProxyOraclev10g tableViewProxyOraclev10g) {
//	WITH READ ONLY
//	WITH CHECK OPTION { CONSTRAINT constraint }

		if( "YES".equalsIgnoreCase(tableViewProxyOraclev10g.getReadOnly()) ) {
			if( ddl.indexOf("WITH READ ONLY") == -1 ) {
				ddl.append(NEWLINE).append("    ");
				ddl.append("WITH READ ONLY");
			}
		} else if( tableViewProxyOraclev10g.getCheckOption() ) {
			if( tableViewProxyOraclev10g.getDefinition() != null && tableViewProxyOraclev10g.getDefinition().trim().length() != 0 ) {
				int indexOf = ddl.lastIndexOf("WITH CHECK OPTION");
				if( indexOf == -1 ) {
					ddl.append(NEWLINE).append("    ");
					appendStringWithSpace(ddl, "WITH CHECK OPTION");
				}
				if( !"".equalsIgnoreCase(tableViewProxyOraclev10g.getCheckOptionName()) ) {
					int indexOf2 = ddl.lastIndexOf("CONSTRAINT ");
					if( indexOf2 > indexOf && indexOf > -1 ) {
						ddl.delete(indexOf2, ddl.length());
					}
					ddl.append("CONSTRAINT ").append(tableViewProxyOraclev10g.getCheckOptionName());
				}
			}
		}
	}
	
	
	private void appendPermissions(StringBuffer ddl, TableViewProxyOraclev10g tableViewProxyOraclev10g, boolean appendTerminator) {
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer("");
		for(Iterator iterator = ((StorageDesignOracle)storageDesign).getPermissionsSet().iterator(); iterator.hasNext(); ) {
			PermissionsOraclev10g permissionsOraclev10g = (PermissionsOraclev10g) iterator.next();
			if (permissionsOraclev10g.getView() != null && permissionsOraclev10g.getView().equals(tableViewProxyOraclev10g)
					&& !permissionsOraclev10g.getPrivileges().equalsIgnoreCase("")) {
				appendNewLine(ddl, appendTerminator, 0);
				appendNewLine(ddl, appendTerminator, 0);
				appendComment(ddl, permissionsOraclev10g);
				appendStringWithSpace(stringBuffer2, "GRANT");
				appendStringWithSpace(stringBuffer2, permissionsOraclev10g.getPrivileges());
				appendObject(stringBuffer2, permissionsOraclev10g);
				appendTo(stringBuffer2, permissionsOraclev10g);
				appendHierrarchyOption(stringBuffer2, permissionsOraclev10g);
				String stringBuffer = "GRANT ON " + getPermissionsON(permissionsOraclev10g) + " TO " + getPermissionsTO(permissionsOraclev10g);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				stringBuffer2.append(';');
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
			}
			if (permissionsOraclev10g.getView() != null && permissionsOraclev10g.getView().equals(tableViewProxyOraclev10g)
					&& !permissionsOraclev10g.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendComment(stringBuffer2, permissionsOraclev10g);
				appendStringWithSpace(stringBuffer2, "GRANT");
				appendStringWithSpace(stringBuffer2, permissionsOraclev10g.getPrivilegesWithGrantOption());
				appendObject(stringBuffer2, permissionsOraclev10g);
				appendTo(stringBuffer2, permissionsOraclev10g);
				appendHierrarchyOption(stringBuffer2, permissionsOraclev10g);
				appendGrantOption(stringBuffer2, permissionsOraclev10g);
				String stringBuffer = "GRANT ON " + getPermissionsON(permissionsOraclev10g) + " TO " + getPermissionsTO(permissionsOraclev10g);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				stringBuffer2.append(';');
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
			}
		}
	}

	private void appendObject(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g) {
		if (permissionsOraclev10g.getView() != null) {
			ddl.append(NEWLINE);
			appendStringWithSpace(ddl, "ON");
			appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getView().getLongName()));
		}
	}

	private void appendTo(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g) {
		ddl.append( " TO " ); 
		if ("YES".equalsIgnoreCase(permissionsOraclev10g.getPublic())) {
			appendStringWithSpace(ddl, "PUBLIC");
		} else {
			if (permissionsOraclev10g.getUser() != null) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getUser().getName()));
			}
			if (permissionsOraclev10g.getRole() != null) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getRole().getName()));
			}
		}
	}

	private void appendGrantOption(StringBuffer ddl,
			PermissionsOraclev10g permissionsOraclev10g) {
			if (permissionsOraclev10g.getRole() == null) {
				appendStringWithSpace(ddl, "WITH GRANT OPTION");
			}
		}

	 private void appendHierrarchyOption(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g) {
		 if ("YES".equalsIgnoreCase(permissionsOraclev10g.getHierarchyOption())) {
			 ddl.append(NEWLINE);
			 appendStringWithSpace(ddl, "WITH HIERARCHY OPTION");
		 }
	}
	 

	@Override
	public boolean canHandle(Object obj) {
		if( ((CompareObjectSelection)obj).getObject() instanceof TableView ) {
			return true;
		}
		return false;
	}
	
	private String getPermissionsTO(PermissionsOraclev10g permissionsOraclev10g) {
		if( permissionsOraclev10g.getUser() != null ) {
			return permissionsOraclev10g.getUser().getLongName();
		} else if( permissionsOraclev10g.getRole() != null ) {
			return permissionsOraclev10g.getRole().getLongName();
		} else {
			return "";
		}
	}

	private String getPermissionsON(PermissionsOraclev10g permissionsOraclev10g) {
		if( permissionsOraclev10g.getTable() != null ) {
			return permissionsOraclev10g.getTable().getLongName();
		} else if( permissionsOraclev10g.getView() != null ) {
			return permissionsOraclev10g.getView().getLongName();
		} else if( permissionsOraclev10g.getSequence() != null ) {
			return permissionsOraclev10g.getSequence().getLongName();
		} else if( permissionsOraclev10g.getSnapshot() != null ) {
			return permissionsOraclev10g.getSnapshot().getLongName();
		} else if( permissionsOraclev10g.getProc() != null ) {
			return permissionsOraclev10g.getProc().getLongName();
		} else if( permissionsOraclev10g.getDirectoryOracle() != null ) {
			return permissionsOraclev10g.getDirectoryOracle().getLongName();
		} else if( permissionsOraclev10g.getStructuredTypeOracle() != null ) {
			return permissionsOraclev10g.getStructuredTypeOracle().getLongName();
		} else if( permissionsOraclev10g.getCollectionTypeOracle() != null ) {
			return permissionsOraclev10g.getCollectionTypeOracle().getLongName();
		} else if( permissionsOraclev10g.getExternalTableOracle() != null ) {
			return permissionsOraclev10g.getExternalTableOracle().getLongName();
		} else {
			return "";
		}
	}

// CREATE   VIEW |ALTER   VIEW
//	[ schema. ]view
//	[ ( alias [, alias ]... ) ]
//	AS subquery
//			[ WITH  { READ ONLY
//			| CHECK OPTION [ CONSTRAINT constraint ]
//		}
//		]
//		;

// CREATE   VIEW |ALTER   VIEW
//	 view
//	OF   object_type
//	   WITH   OBJECT   IDENTIFIER { DEFAULT
//	 |  ( attribute [, attribute ] ...
//	 )
//			 AS subquery
//	 WITH  { READ ONLY
//			 |  CHECK OPTION [ CONSTRAINT constraint ]
//		}
//		]
//		;

// CREATE   VIEW |ALTER   VIEW
//	 view
//	OF   object_type
//	UNDER   [ schema. ]superview
//	 AS subquery
//	 WITH  { READ ONLY
//			 |  CHECK OPTION [ CONSTRAINT constraint ]
//		}
//		]
//		;

}
