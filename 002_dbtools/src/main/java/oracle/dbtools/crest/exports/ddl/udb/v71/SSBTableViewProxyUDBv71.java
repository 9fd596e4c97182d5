package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableViewProxyUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableViewProxyUDBv71 extends AbstractSSBUDB{

    private StorageDesignUDBv71 storageDesign;

    @Override
    public boolean canHandle(Object o) {
        if (o instanceof TableView  && ((TableView)o).isMarkedGenerate()){
            return true;
        }else if(o instanceof TableViewProxyUDBv71 && ((TableViewProxyUDBv71)o).isMarkedGenerate()){
            return true;
        }
        return false;
    }

    @Override
	protected void doAppend(StringBuffer bufText, Object object, boolean multiLine) {              
		TableView view = null;
		TableViewProxyUDBv71 proxy = null;
		if (object instanceof TableView){
			view = (TableView)object;
			if (getStorageDesign(object) instanceof StorageDesignUDBv71){
				storageDesign =  (StorageDesignUDBv71)getStorageDesign(object);
				proxy =  (TableViewProxyUDBv71)storageDesign.getProxy(view);
			}
		}else  if (object instanceof TableViewProxyUDBv71){
			proxy = (TableViewProxyUDBv71)object;
			view = (TableView)proxy.getObject();
			storageDesign =  (StorageDesignUDBv71)getStorageDesign(object);
		}
		if(view.isValidSQL()){
			if(proxy != null){
				if(proxy.isCommentChanged()){
					appendComment(bufText, proxy);
				}else{
					appendComment(bufText, view);
				}
				String definition = proxy.getDefinition().trim();
				if(definition.endsWith(";")){
					definition = definition.substring(0, definition.length()-1).trim();
				}
				if(!"".equalsIgnoreCase( definition )){
					String create = "";
					String aliases = "";
					if(Token.getFirstToken(definition).equalsIgnoreCase("CREATE")){
						int index = definition.toUpperCase().indexOf("VIEW");
						if(index > -1){
							create = definition.substring(0, index+4) ;
							definition = definition.substring(index+4).trim();
							// the view name is read from a copy with whitespace collapsed
							String viewName = Token.getFirstName( definition.replaceAll("[\t\n\f\r\u000b]+", " "), '"', '"');
							int index1 = viewName.indexOf('(');
							if(index1 > -1)
								viewName = viewName.substring(0, index1);
							int index2 = viewName.indexOf('.');
							if(index2 > -1)
								viewName = viewName.substring(index2+1);
							int index3 = definition.indexOf(viewName, index2);
							if(index3 > -1){
								definition = definition.substring(index3+viewName.length());
								if (definition.startsWith("\""))
									definition = definition.substring(1);
							}
							definition = definition.trim();
							if (definition.startsWith("(") && definition.indexOf(')') > -1) {
								aliases = ' ' + definition.substring(0, definition.indexOf(')') + 1);
								definition = definition.substring(aliases.length() - 1).trim();
							}
							if(definition.toUpperCase().startsWith("AS"))
								definition = definition.substring(2).trim();
						}
					}
					if(!Token.startsWithString( create, "CREATE")){
						create = "CREATE VIEW";
					}
					String viewLongName = "";
					if (storageDesign.isOpen()){
						viewLongName = proxy.getLongName();
					}else{
						viewLongName = view.getLongName();
					}
					String text = (create
							+ ' '
							+ storageDesign.getFormatedName(viewLongName) + aliases);
					if (view.isBST()){
						text += appendStructuredType(proxy);
					}
					text = (text + ' '
							+ "AS"
							+ NEWLINE
							+ definition);
	                appendBeforeCreateScript(bufText, multiLine, view);
					appendStringWithSpace(bufText, text);
					appendCheckOption(bufText, proxy, multiLine);
					appendNewLine(bufText, multiLine, 0);
	                appendLineFinisher(bufText, multiLine);
	                DDLFileMaker.incrementCreateView();
                    appendNewLine(bufText, multiLine, 0);
	                appendAfterCreateScript(bufText, multiLine, view);
				}else{
					if(view.isBST()){
						appendNewLine(bufText, multiLine, 0);
                        appendBeforeCreateScript(bufText, multiLine, view);
						appendStringWithSpace(bufText, "CREATE");
						appendStringWithSpace(bufText, "VIEW");
						appendStringWithSpace(bufText, storageDesign.getFormatedName(view.getLongName()));
						appendStringWithSpace(bufText, "OF");
						StructuredTypeProxyUDB structTypeProxy = (StructuredTypeProxyUDB)storageDesign.getStructuredTypeProxySet().getProxy(view.getBasedOnStructuredType().getObjectID());
						if(structTypeProxy != null){
							appendStringWithSpace(bufText, storageDesign.getFormatedName(structTypeProxy.getName()));
						}else{
							appendStringWithSpace(bufText, storageDesign.getFormatedName(view.getBasedOnStructuredType().getName()));
						}
						appendNewLine(bufText, multiLine, 1);
						appendStringWithSpace(bufText, "MODE");
						appendStringWithSpace(bufText, "DB2SQL");
						
						if(!view.isRoot() && view.isPartOfTypeSubstHierarchy()){
							appendStringWithSpace(bufText, "UNDER");
							TableViewProxyUDB tableViewProxy = (TableViewProxyUDB)storageDesign.getTableViewProxySet().getProxy(view.getTypeSubstitution().getParentContainerObject().getObjectID());
							if(tableViewProxy != null){
								appendStringWithSpace(bufText, storageDesign.getFormatedName(tableViewProxy.getLongName()));
							}else{
								appendStringWithSpace(bufText, storageDesign.getFormatedName(view.getTypeSubstitution().getParentContainerObject().getName()));
							}
							appendNewLine(bufText, multiLine, 1);
							appendStringWithSpace(bufText, "INHERIT");
							appendStringWithSpace(bufText, "SELECT");
							appendStringWithSpace(bufText, "PRIVILEGES");
						}else if( !"".equalsIgnoreCase(proxy.getOidColumnName())){
							appendNewLine(bufText, multiLine, 1);
							appendString(bufText, '(');
							appendNewLine(bufText, multiLine, 1);
							appendString(bufText, ' ');
							appendStringWithSpace(bufText, "REF");
							appendStringWithSpace(bufText, "IS");
							appendStringWithSpace(bufText, proxy.getOidColumnName());
							appendStringWithSpace(bufText, "USER");
							appendStringWithSpace(bufText, "GENERATED");
							if(!proxy.isOidColumnUniqueness()){
								appendNewLine(bufText, multiLine, 1);
								appendString(bufText, ' ');
								appendStringWithSpace(bufText, "UNCHECKED");
							}
							appendNewLine(bufText, multiLine, 1);
							appendString(bufText, ')');
						}
						appendNewLine(bufText, multiLine, 0);
	                    appendLineFinisher(bufText, multiLine);
	                    DDLFileMaker.incrementCreateView();
                        appendNewLine(bufText, multiLine, 0);
	                    appendAfterCreateScript(bufText, multiLine, view);
					}else{
						appendStringWithSpace(bufText, "--  ERROR: Invalid View " + view.getName() + " with empty body");
						DDLFileMaker.incrementErrors();
					}
				}
				if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
					appendViewCommentOn(storageDesign, bufText, view, proxy, multiLine);
				}				
			}else{
				if(view != null){
					if (view.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
						appendViewCommentOn(storageDesign, bufText, view, proxy, multiLine);
					}
				}
			}
		}else{
			appendStringWithSpace(bufText, "--  ERROR: Invalid View " + view.getName());
			DDLFileMaker.incrementErrors();
            appendNewLine(bufText, multiLine, 0);
            appendNewLine(bufText, multiLine, 0);
		}
	}

    protected String appendOwner(String text, TableViewProxyUDBv71 proxy){
    	String ret = text;
    	String name = Token.getTokenAfter(text, "VIEW");
    	if(name.indexOf('.') == -1){
	    	if(proxy.getOwner() != null && !proxy.getOwner().getName().equalsIgnoreCase("[Implicit]")){	
	    		ret = appendOwner(text, name, storageDesign.getFormatedName(proxy.getOwner().getName()));
	    	}else{
	    		if(proxy.getSchema() != null){
	    			ret = appendOwner(text, name, storageDesign.getFormatedName(proxy.getSchema().getName()));
	    		}
	    	}
    	}
    	return ret;
    }

    protected void appendCheckOption(StringBuffer bufText, TableViewProxyUDBv71 proxy, boolean multiLine){
		if (!proxy.getDefinition().equalsIgnoreCase("")){
			if(proxy.getCheckOption()){	
				String checkOption = ("WITH "
						+ proxy.getCheckOptionScope()
						+ ' '
						+ "CHECK OPTION");
				if(bufText.indexOf(checkOption) == -1 ){
                    appendNewLine(bufText, multiLine, 1);
					appendStringWithSpace(bufText,checkOption);
				}
			}
		}
	}
	
	
	public static String appendStructuredType(TableViewProxyUDB proxy) {
		StringBuffer structTypeAppend = new StringBuffer("");
		
		structTypeAppend.append(' ');
		structTypeAppend.append("OF");	
		structTypeAppend.append(' ');
		StructuredTypeProxy structTypeProxy = (StructuredTypeProxy)proxy.getStorageDesign().getStructuredTypeProxySet().getProxy(((TableView)proxy.getObject()).getBasedOnStructuredType().getObjectID());
		if(structTypeProxy != null){
			structTypeAppend.append(proxy.getStorageDesign().getFormatedName(structTypeProxy.getLongName()));
		}else{
			structTypeAppend.append(proxy.getStorageDesign().getFormatedName(((TableView)proxy.getObject()).getBasedOnStructuredType().getName()));
		}
		String superView = proxy.getStorageDesign().getFormatedName(proxy.getLongSuperViewName());
		if(!"".equalsIgnoreCase(superView)){
			structTypeAppend.append(NEWLINE);
			structTypeAppend.append("MODE DB2SQL");
			structTypeAppend.append(' ');
			structTypeAppend.append("UNDER");
			structTypeAppend.append(' ');
			structTypeAppend.append(superView);
			structTypeAppend.append(' ');
			structTypeAppend.append("INHERIT");
			structTypeAppend.append(' ');
			structTypeAppend.append("SELECT");
			structTypeAppend.append(' ');
			structTypeAppend.append("PRIVILEGES");
		}else {
			structTypeAppend.append(NEWLINE);
			structTypeAppend.append("MODE DB2SQL");
			structTypeAppend.append(' ');
			structTypeAppend.append("(REF IS oid USER GENERATED) ");
		}
		return structTypeAppend.toString();
	}
	
}
