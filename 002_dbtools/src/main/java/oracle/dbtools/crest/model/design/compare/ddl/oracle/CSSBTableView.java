package oracle.dbtools.crest.model.design.compare.ddl.oracle;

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
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBTableView extends AbstractCSSBOracle {
	private StorageDesign storageDesign;
	
	protected void doAppend(StringBuffer buffer, Object selection, boolean pretty) {
		String createScript;
    	StringBuffer statement = new StringBuffer();
    	TableView view = null;
		TableViewProxyOraclev9i viewProxy = null;
		if (((CompareObjectSelection)selection).getObject() instanceof TableView) {
			view = (TableView) ((CompareObjectSelection)selection).getObject();
			Design design = view.getDesign();
			RDBMSSite selectedRDBMSSite = view.getSelectedRDBMSSite();
			if (design.getStorageDesign(selectedRDBMSSite) instanceof StorageDesignOraclev9i) {
				storageDesign = design.getStorageDesign(selectedRDBMSSite);
				viewProxy = (TableViewProxyOraclev9i)storageDesign.getProxy(view);
			}
		} else if (((CompareObjectSelection)selection).getObject() instanceof TableViewProxyOraclev9i) {
			viewProxy = (TableViewProxyOraclev9i) ((CompareObjectSelection)selection).getObject();
			view = (TableView) viewProxy.getObject();
			storageDesign = viewProxy.getStorageDesign();
		}
		if (viewProxy != null) {			
			if (viewProxy.isCommentChanged()) {
				appendComment(buffer, viewProxy);
			} else {
				appendComment(buffer, view);
			}
	    	String userDefinedSQL;
	    	if (view.getBasedOnStructuredType() != null) {
	    		userDefinedSQL = view.getUserDefinedSQL();
	    	} else {
	    		userDefinedSQL = viewProxy.getDefinition();
	    	}
	    	String definition = userDefinedSQL.trim();
	    	if (definition.endsWith(";")) {
	    		definition = definition.substring(0, definition.length() - 1).trim();
			}
	    	if (!"".equalsIgnoreCase(definition)) {
	    		String defCreate = "";
	    		String columnList = "";
		    	if (Token.getFirstToken(definition).equalsIgnoreCase("CREATE")) {
		    		// Keep the "CREATE ... VIEW" header and strip the view name, leaving only the query
		    		int pos;
		    		String defCreateUC = definition.toUpperCase();
		    		if ((pos = defCreateUC.indexOf("VIEW")) > -1) {
		    			defCreate = definition.substring(0, pos + 4);
		    			definition = definition.substring(defCreateUC.indexOf("VIEW") + 4).trim();
		    			String firstName = Token.getFirstName(definition.replaceAll("[\t\n\f\r\u000B]+", " "), '\"', '\"');
		    			if ((pos = firstName.indexOf('(')) > -1) {
		    				firstName = firstName.substring(0, pos);
		    			}
		    			int index;
		    			if ((index = firstName.indexOf('.')) > -1) {
		    				firstName = firstName.substring(index + 1);
		    			}
		    			if ((index = definition.indexOf(firstName, index)) > -1) {
		    				definition = definition.substring(index + firstName.length());
		    				if (definition.startsWith("\"")) {
		    					definition = definition.substring(1);
		    				}
		    			}
		    			definition = definition.trim();
		    			if (definition.startsWith("(")) {
		    				int end = closingParen(definition);
		    				if (end > -1) {
		    					columnList = ' ' + definition.substring(0, end + 1);
		    					definition = definition.substring(end + 1).trim();
		    				}
		    			}
		    			if (definition.toUpperCase().startsWith("AS")) {
		    				definition = definition.substring(2).trim();
		    			}
		    		}
		    	}
		    	if ("YES".equalsIgnoreCase(viewProxy.getForce())) {
		    		if (!Token.startsWithString(defCreate, "CREATE OR REPLACE FORCE")) {
		    			defCreate = "CREATE OR REPLACE FORCE VIEW";
		    		}
		    	} else {
		    		if (!Token.startsWithString(defCreate, "CREATE OR REPLACE")) {
		    			defCreate = "CREATE OR REPLACE VIEW";
		    		}
		    	}
	    		String longName;
	    		if (storageDesign.isOpen()) {
	    			longName = viewProxy.getLongName();
	    		} else {
	    			longName = view.getLongName();
	    		}
		    	String viewName = defCreate + ' ' + storageDesign.getFormatedName(longName);
		    	if (view.getBasedOnStructuredType() != null) {
		    		if (definition.toUpperCase().startsWith("OF")) {
		    			viewName += NEWLINE + ' ' + definition;
		    			definition = "";
		    		} else {
		    			viewName += appendStructuredType(viewProxy);
		    		}
		    	}
		    	if (definition.equals(""))
					createScript = viewName;
				else
					createScript = viewName + columnList + ' ' + "AS" + NEWLINE + definition;
		
				appendBeforeCreateScript(buffer, pretty, view);
				appendStringWithSpace(statement, createScript);
				appendWith(statement, viewProxy);
				appendToBuffer(buffer, statement, viewName);
				appendNewLine(statement, pretty, 0);
				appendLineFinisher(statement, pretty);
				appendToBuffer(buffer, statement, viewName);
				CDDLFileMaker.incrementCreateView();
				appendAfterCreateScript(buffer, pretty, view);
		        
		        if (viewProxy.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
		        	appendCommentOn(statement, viewProxy, pretty);
		        }
		        appendToBuffer(buffer, statement, statement.toString());
		        appendPermissions(buffer, viewProxy, pretty);
	    	} else {
	    		appendStringWithSpace(buffer, "--  ERROR: Invalid View " + view.getName() + " with empty body");
	    		CDDLFileMaker.incrementErrors();
	    	}
            appendNewLine(buffer, pretty, 0);
		}
	}
	
	private int closingParen(String s) {
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')' && --depth == 0) {
				return i;
			}
		}
		return -1;
	}
	
	private String appendStructuredType(TableViewProxyOraclev9i viewProxy) {
		StringBuffer sb = new StringBuffer();
        appendStringWithSpace(sb, "\n");
        appendStringWithSpace(sb, "OF");
        
        StructuredTypeProxy structuredTypeProxy = (StructuredTypeProxy) storageDesign.getStructuredTypeProxySet().getProxy(((TableView)viewProxy.getObject()).getBasedOnStructuredType().getObjectID());
        appendStringWithSpace(sb, storageDesign.getFormatedName(structuredTypeProxy.getLongName()));
        
        String longSuperViewName = viewProxy.getLongSuperViewName();
        if(!"".equalsIgnoreCase(longSuperViewName)) {
            appendStringWithSpace(sb, "UNDER");
            appendStringWithSpace(sb, storageDesign.getFormatedName(longSuperViewName));
        } else {
            appendStringWithSpace(sb, "WITH");
            appendStringWithSpace(sb, "OBJECT");
            appendStringWithSpace(sb, "IDENTIFIER");
            
            String oidAttributes = viewProxy.getOidAttributes();
            if((oidAttributes != null) && !"".equalsIgnoreCase(oidAttributes)) {
                appendStringWithSpace(sb, '(');
                oidAttributes = ((StorageDesignOracle)storageDesign).getFormattedNameList(oidAttributes);
                appendStringWithSpace(sb, oidAttributes);
                appendStringWithSpace(sb, ')');
            } else {
                appendStringWithSpace(sb, "DEFAULT");
            }
        }    
        return sb.toString();
    }
	
	private void appendWith(StringBuffer createScript, TableViewProxyOracle viewProxy) {
		if ("YES".equalsIgnoreCase(viewProxy.getReadOnly())) {
			if (createScript.indexOf("WITH READ ONLY") == -1) {
				createScript.append(NEWLINE).append("    ");
				createScript.append("WITH READ ONLY");
			}
		} else {
			if (viewProxy.getCheckOption()) {
				if (viewProxy.getDefinition() != null && viewProxy.getDefinition().trim().length() != 0) {
					int beforeWithCheckOptionName = createScript.lastIndexOf("WITH CHECK OPTION");
					if (beforeWithCheckOptionName == -1) {
						createScript.append(NEWLINE).append("    ");
						appendStringWithSpace(createScript, "WITH CHECK OPTION");
					}
					if (!"".equalsIgnoreCase(viewProxy.getCheckOptionName())) {
						int afterWithCheckOptionName = createScript.lastIndexOf("CONSTRAINT ");
						if ((afterWithCheckOptionName > beforeWithCheckOptionName) && (beforeWithCheckOptionName > -1)) {
							createScript.delete(afterWithCheckOptionName, createScript.length());
						}
						createScript.append("CONSTRAINT ").append(viewProxy.getCheckOptionName());
					}
				}
			}
		}
	}
	
	private void appendPermissions(StringBuffer createScript, TableViewProxyOracle viewProxy, boolean pretty) {
        StringBuffer sb = new StringBuffer();
        String string = "";

        for (Iterator it = ((StorageDesignOracle)storageDesign).getPermissionsSet().iterator(); it.hasNext();) {
            PermissionsOraclev9i permissions = (PermissionsOraclev9i) it.next();
            
            if(permissions.getView() != null) {
	            if(permissions.getView().equals(viewProxy) && !permissions.getPrivileges().equalsIgnoreCase("")) {
	                appendNewLine(createScript, pretty, 0);
	                appendNewLine(createScript, pretty, 0);
	                appendComment(createScript, permissions);
	                
	                appendStringWithSpace(sb, "GRANT");
	                appendStringWithSpace( sb, permissions.getPrivileges());
	                appendObject(sb, permissions);
	                
	                appendTo(sb, permissions);
	                appendHierrarchyOption(sb, permissions);
	                String string2 = "GRANT ON " + getPermissionsON(permissions) + " TO " + getPermissionsTO(permissions);
	                appendToBuffer(createScript, sb, string2);
	                appendNewLine(sb, pretty, 0);
	                sb.append(';');
	                appendNewLine(sb, pretty, 0);
	                appendToBuffer(createScript, sb, string2);
	            }
	            
	            if(permissions.getView().equals(viewProxy) && !permissions.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
	                appendNewLine(sb, pretty, 0);
	                appendNewLine(sb, pretty, 0);
	                appendComment(sb, permissions);
	                
	                appendStringWithSpace(sb, "GRANT");
	                appendStringWithSpace(sb, permissions.getPrivilegesWithGrantOption());
	                appendObject(sb, permissions);
	                
	                appendTo(sb, permissions);
	                appendHierrarchyOption(sb, permissions);
	                appendGrantOption(sb, permissions);
	                String string2 = "GRANT ON " + getPermissionsON(permissions) + " TO " + getPermissionsTO(permissions);
	                appendToBuffer(createScript, sb, string2);
	                appendNewLine(sb, pretty, 0);
	                sb.append(';');
	                appendNewLine(sb, pretty, 0);
	                appendToBuffer(createScript, sb, string2);
	            }
            }
        }
    }
	
	private void appendObject(StringBuffer sb, PermissionsOraclev9i permissions) {
        if(permissions.getView()!=null ){
            sb.append(NEWLINE);
            appendStringWithSpace(sb, "ON"  );
            appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getView().getLongName()));
        }
    }
	
	private void appendTo(StringBuffer sb, PermissionsOraclev9i permissions) {
        sb.append(" TO ");
        
        if("YES".equalsIgnoreCase(permissions.getPublic())) {
            appendStringWithSpace(sb, "PUBLIC");
        } else {
            if(permissions.getUser() != null) {
                appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getUser().getName()));
            }
            if(permissions.getRole() != null) {
                appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getRole().getName()));
            }
        }
    }
    
    private void appendGrantOption(StringBuffer sb, PermissionsOraclev9i permissions) {
        if(permissions.getRole() == null) {
            appendStringWithSpace(sb, "WITH GRANT OPTION");
        }
    }
    
    private void appendHierrarchyOption(StringBuffer sb, PermissionsOraclev9i permissions) {
        if("YES".equalsIgnoreCase(permissions.getHierarchyOption())) {
            sb.append(NEWLINE);
            appendStringWithSpace(sb, "WITH HIERARCHY OPTION");
        }
    }
	
	public boolean canHandle(Object selection) {
		if (((CompareObjectSelection) selection).getObject() instanceof TableView) {
			return true;
		} else {
			return false;
		}
	}
	
	private String getPermissionsTO(PermissionsOraclev9i permissions) {
        if (permissions.getUser() != null) {
            return permissions.getUser().getLongName();
        } else if (permissions.getRole() != null) {
            return permissions.getRole().getLongName();
        }
        return "";
    }
    
    private String getPermissionsON(PermissionsOraclev9i permissions) {
        if (permissions.getTable() != null) {
            return permissions.getTable().getLongName();
        } else if (permissions.getView() != null) {
            return permissions.getView().getLongName();
        } else if (permissions.getSequence() != null) {
            return permissions.getSequence().getLongName();
        } else if (permissions.getSnapshot() != null) {
            return permissions.getSnapshot().getLongName();
        } else if (permissions.getProc() != null) {
            return permissions.getProc().getLongName();
        } else if (permissions.getDirectoryOracle() != null) {
            return permissions.getDirectoryOracle().getLongName();
        }else if (permissions.getStructuredTypeOracle() != null) {
            return permissions.getStructuredTypeOracle().getLongName();
        }else if (permissions.getCollectionTypeOracle() != null) {
            return permissions.getCollectionTypeOracle().getLongName();
        }else if (permissions.getExternalTableOracle() != null) {
            return permissions.getExternalTableOracle().getLongName();
        }
        return "";
    }

}
