package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Ide;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

/**
 * Implementation of a SQL action that implements GraphEngineAction.
    
 * 
 */
public class XMLGraphEngineSqlAction implements GraphEngineAction {
	private GraphEngineType owner;
	private boolean item;
	private boolean reload;
	private boolean delete;
	private boolean allowedWhenReadOnly = false;
	private String actionIDName;
	private String controllerClassName;
	private String id;
	protected String helpId = null;
	protected String confirmMsg = null;
	private String title;
	private String icon;
	private String sql;
	private String templateName;
	/**
	 * Built on the first execute and cached, so later changes to sql or templateName have no
	 * effect after that.
	 */
	private StringTemplate template = null;

	/**
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction; 
	 */
	public XMLGraphEngineSqlAction(GraphEngineType owner) {
		super();
		this.owner = owner;
	}

	@Override
	public GraphEngineModel getModel() {
		return owner.getDefinitions().getModel();
	}

	/**
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param sql
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * 
	 * @return sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * 
	 * @param templateName  
	 */
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	/**
	 *
	 * @return templateName
	 */
	public String getTemplateName() {
		return templateName;
	}

	/**
	 * 
	 * @param item  
	 */
	public void setItem(boolean item) {
		this.item = item;
	}

	/**
	 *
	 * @return item
	 */
	public boolean isItem() {
		return item;
	}

	/**
	 * 
	 * @param reload  
	 */
	public void setReload(boolean reload) {
		this.reload = reload;
	}

	
	/**
	 *
	 * @return reload
	 */
	public boolean isReload() {
		return reload;
	}

	/**
	 * 
	 * @param delete  
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 *
	 * @return delete
	 */
	public boolean isDelete() {
		return delete;
	}

	/**
	 * 
	 * @param icon  
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 *
	 * @return icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * 
	 * @param actionIDName  
	 */
	public void setActionIDName(String actionIDName) {
		this.actionIDName = actionIDName;
	}

	/**
	 *
	 * @return actionIDName
	 */
	public String getActionIDName() {
		return actionIDName;
	}

	/**
	 * find or create new Command Id
	 * 
	 * @return int value
	 * @see    oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
	 */
	public int getActionID() {
		return Ide.findOrCreateCmdID(getActionIDName());
	}

	@Override
	public String execute(Map<String, Object> attributes) {
    // Shadows the sql field; getSql() still reads the field.
    String sql = null;
    String errorMessage = null;
		GraphEngineModel model = owner.getDefinitions().getModel();
    String connectionVersion = model.getConnectionVersion();
    Connection connection = model.getConnection();
    String connectionName = model.getConnectionName();
		// Inline sql takes precedence over templateName when both are set.
		if (template == null) {
			if (getSql() != null) {
				// Create template from sql statement
				if (template == null) {
					this.template = new StringTemplate(getSql(), AngleBracketTemplateLexer.class);
				}
			} else if (getTemplateName() != null) {
				// The template is looked up by connection version and can stay null, in which case
				// nothing is executed.
				template = DBMSSchedulerCodeGenerator.getInstance().getTemplate(connectionVersion, getTemplateName());
			}
		}
		// Build sql from template and parameters
		if (template != null) {
			// Set template attributes and create sql to execute
			template.reset();
			template.setAttributes(attributes);
			sql = template.toString();
			if (connectionVersion != null) {
				// Versions starting with "10" get CRLF line endings turned into LF before
				// execution.
				if (connectionVersion.startsWith("10")) {
					// Convert windows line separators to unix for 10g
					sql = sql.replaceAll("\r\n", "\n");
				}
			}
		}
    // Null sql yields a null result without touching the connection.
    if (sql != null) {
      DBUtil dbUtil = DBUtil.getInstance(connectionName);
      // When the lock is not obtained, the statement is skipped and an error message is returned.
      if (Connections.getInstance().lock(connection)) {
          try {
            // With raise-error on, failures surface as throwables and their message is returned.
            dbUtil.setRaiseError(true);
            dbUtil.execute(sql);
          } catch (Throwable t) {
            errorMessage = t.getLocalizedMessage();
          } finally {
        	  // Always unlocks once the lock has been taken, even when execution throws.
        	  Connections.getInstance().unlock(connection);
          }
      } else {
          errorMessage = "The connection is busy. The action was not executed.";
      }
    }
		// Null means success or nothing run; otherwise this is the localized error message.
		return errorMessage;
	}

	/**
	 * 
	 * @param controllerClassName  
	 */
	public void setControllerClassName(String controllerClassName) {
		this.controllerClassName = controllerClassName;
	}

	/**
	 *
	 * @return controllerClassName
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
	 */
	public String getControllerClassName() {
		return controllerClassName;
	}

	/**
	 * 
	 * @param helpId  
	 */
	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	/**
	 *
	 * @return helpId
	 */
	public String getHelpId() {
		return helpId;
	}

	/**
	 * 
	 * @param confirmMsg  
	 */
	public void setConfirmMsg(String confirmMsg) {
		this.confirmMsg = confirmMsg;
	}

	/**
	 *
	 * @return confirmMsg
	 */
	public String getConfirmMsg() {
		return confirmMsg;
	}

	/**
	 * 
	 * @param allowedWhenReadOnly  
	 */
	public void setAllowedWhenReadOnly(boolean allowedWhenReadOnly) {
		this.allowedWhenReadOnly = allowedWhenReadOnly;
	}

	/**
	 *
	 * @return allowedWhenReadOnly
	 */
	public boolean isAllowedWhenReadOnly() {
		return allowedWhenReadOnly;
	}
}
