/*
 * Dialog action that creates a rule in a scheduler chain from generated SQL. Callers first set the
 * chain name, the optional source and target steps, and the start and end flags. createControls
 * then looks up the chain's owner and builds the input fields, with defaults derived from those
 * settings. getScript reads the fields back by the same string keys, turns empty values into null,
 * and hands them to DBMSSchedulerCodeGenerator with the CHAIN_CREATE_RULE template for the
 * database version.
 */
package oracle.dbtools.scheduler.editors.chain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.CompletionTextAction;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.ui.search.SearchMatcher;

public class ChainRuleCreateAction extends ActionDialog{
    /**
     * These are the keys shared by createControls and getScript. Each control is registered under
     * one of them and its value is read back with the same key, so changing one side alone loses
     * that value.
     */
    private static final String SCHEMA = "schema"; //$NON-NLS-1$
    private static final String SOURCE_STEP="Source Step";
    private static final String CHAIN_NAME="Chain Name";
    private static final String PROGRAM="Program";
    private static final String TARGET_STEP="Target Step";
    private static final String CONDITION="Condition";
    private static final String ACTION="Action";
    private static final String RULE_NAME="Rule Name";
    private static final String COMMENTS="Comments";
    /**
     * These fields are read only when createControls builds the fields, so the setters take effect
     * only if called before that.
     */
    private String chain_name;
	private String targetStep=null;
	private String sourceStep=null;
	private boolean isStartRule=false;	
	private boolean isEndRule=false;
	/**
	 * Set by the owner lookup. If that lookup finds no row, the field keeps any earlier value,
	 * which is null at first.
	 */
	private String owner;
	

	public ChainRuleCreateAction(){
		// After the script runs, the object itself is reloaded, not its parent.
		ObjectAction obAction = new ObjectAction();
		obAction.setReloadParent(false);
		obAction.setReload(true);
		setObjectAction(obAction);
	}
	
	
	protected List<ActionControl> createControls(Connection conn) {

		String chainName = chain_name;
		// find the owner of the chain
		if (Connections.getInstance().lock(conn)) {
			ResultSetWrapper rsw=null;
			try{
				HashMap param = new HashMap();
				param.put("CHAIN_NAME", chainName);
				DBUtil dbUtil = DBUtil.getInstance(conn);
				dbUtil.setRaiseError(true);
				rsw = dbUtil.executeOracleQuery(getQuery(conn,"getChainOwner"), param);
				if(rsw!=null){
					ResultSet resultSet = rsw.getResultSet();
					// Only the first row is read.
					if (resultSet.next()) {
						owner = resultSet.getString("owner"); //$NON-NLS-1$
					}						
				}
			} catch (Exception e1) {
				// The error is logged at WARNING, with the top stack frame as the message, and the
				// controls are still built.
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
			} finally{
				if(rsw!=null)rsw.close();
				Connections.getInstance().unlock(conn);
			}
		}
		SqlComboBoxActionControl schemaList = new SqlComboBoxActionControl(SCHEMA, Messages.getString("ChainRuleCreateAction.9"), conn, getQuery(conn,"getUsers"), null, owner); //$NON-NLS-1$ //$NON-NLS-2$
		schemaList.setEditable(false);
		TextBoxActionControl chainNameControl = new TextBoxActionControl(CHAIN_NAME, Messages.getString("ChainRuleCreateAction.11"), this.chain_name);
		chainNameControl.setEditable(false);	
		
		// Starts empty, so the user supplies the rule name.
		TextBoxActionControl ruleNameControl = new TextBoxActionControl(RULE_NAME, Messages.getString("ChainRuleCreateAction.14"), null);
		
		String conditionDefault = null;
		// The default condition is "TRUE" for a start rule. Otherwise, a source step S1 gives "S1"
		// COMPLETED, with the step name in double quotes, and the field starts empty when there is
		// no source step.
		CompletionTextAction condition = new CompletionTextAction(CONDITION, Messages.getString("ChainRuleCreateAction.15"), 
				isStartRule?"TRUE":sourceStep==null?"":"\""+sourceStep+"\" COMPLETED", 
			    new FieldInsightProvider() {
				      private Logger logger = Logger.getLogger(getClass().getName());
				      private DefaultListCellRenderer listRenderer;
				      
				      // Replaces the partial word before the caret with the chosen item. For
				      // example, "S1" COMPLETED AN (with S1 in double quotes) is 17 characters,
				      // with its last space at 14. With the caret at 17, the 2 characters "AN"
				      // from index 15 are removed and the item is inserted at 15. Text ending in
				      // whitespace gets the item at the caret, and text with no space after index
				      // 0 is replaced whole.
				      public void completeInsight(Document document, int offset, Object item) {
				        try {
				        	final String text = document.getText(0, offset);
				        	if(text.length()>0&& text.lastIndexOf(" ")>0) {
				        		if(Character.isWhitespace(text.charAt(text.length()-1))) {
					        		document.insertString(offset, (String)item, null);
				        		}else {
				        			if(offset-1>-1) {
				        				document.remove(text.lastIndexOf(" ")+1, offset-text.lastIndexOf(" ")-1);
				        				document.insertString(text.lastIndexOf(" ")+1, (String)item, null);
				        			}
				        		}
				        	}else {
				        		document.remove(0, document.getLength());
				        		document.insertString(0, (String)item, null);
				        	}
				        } catch (BadLocationException e) {
				          logger.log(Level.WARNING, "", e);
				        }
				      }

				      public ListCellRenderer getCellRenderer() {
				        if (listRenderer == null) {
				          listRenderer = new DefaultListCellRenderer();
				        }
				        return listRenderer;
				      }

				      // Candidates come from ChainGraphModel's reserved words. On empty text or
				      // after whitespace, all of them are offered, with those the prefix matcher
				      // accepts placed first. Mid-word, only words the substring matcher accepts
				      // for the fragment after the last space are kept; for the example above,
				      // that fragment is "AN".
				      public Object[] getInsightData(Document document, int offset) {
					        ArrayList<String> data = new ArrayList<String>();

					        try {
					          String text = document.getText(0, offset);
					          List<String> words = Arrays.asList(ChainGraphModel.getReservedWords());
					          if (words != null) {
					            for (String cf : words) {
					            	// at the start of a word offer every word, prefix matches first
					            	if (text.length() == 0 ||Character.isWhitespace(text.charAt(text.length()-1))) {
						            	if (SearchMatcher.getPrefixMatcher(text, true, true).matches(cf)) {
							                data.add(0, cf); // exact beginning goes first
							            } else {
							                data.add(cf);
							            }
					            	} else {
					            		// otherwise only words containing the last typed word
						            	int start=0;
						            	if(text.lastIndexOf(" ")>0&&text.lastIndexOf(" ")<text.length()) {
						            		start=text.lastIndexOf(" ");
						            	}
						            	if (SearchMatcher.getSubstringMatcher(text.substring(start+1, text.length()), true).matches(cf)) {
						            		data.add(cf);
						            	}		            		
					            	}
					            }
					          }
					        }catch (BadLocationException e) {
					            logger.log(Level.WARNING, "", e);
					          }
					        return data.toArray();
					      }
			      @Override
				public boolean isAutoPopupChar(char p_char) {
					// constant trigger
					return true;
				}

				      public boolean handlesInsight(Document document, int offset) {
				        return true;
				      }
				    });
		
		// The default action is the bare target step for an end rule, which is null if no target
		// was set. Otherwise it is START followed by the quoted target, e.g. START "S2", or just
		// "START " when there is no target.
		TextBoxActionControl action = new TextBoxActionControl(ACTION, Messages.getString("ChainRuleCreateAction.16"), isEndRule?targetStep:"START "+(targetStep!=null?"\""+targetStep+"\"":""));
		
		TextBoxActionControl comments = new TextBoxActionControl(COMMENTS, Messages.getString("ChainRuleCreateAction.20"), null);

		ArrayList<ActionControl> acs = new ArrayList<ActionControl>();		
		acs.add(chainNameControl);
		acs.add(ruleNameControl);	
		acs.add(condition);
		acs.add(action);
		acs.add(comments);
		return acs;
	}

	protected String  getScript(ActionDialog.Values values){
		String dbversion = this.getDBObject().getDBVersion();
		DBMSSchedulerCodeGenerator generator=DBMSSchedulerCodeGenerator.getInstance();
		String schema;
		try{
			// The schema comes from the dialog's object schema name, falling back to the object's
			// own schema. Any exception here leaves the schema null.
			schema = this.getDBObjectSchemaName();
			if(schema==null){
				schema = this.getDBObject().getSchemaName();
			}
		}catch( Exception e){
			schema=null;
		}
		
		String rule_name = values.get(RULE_NAME);
		// Read from the non-editable chain name field, which createControls filled from the
		// chain_name field.
		String chain_name = values.get(CHAIN_NAME);
		String condition = values.get(CONDITION);
		String action = values.get(ACTION);
		String comments = values.get(COMMENTS);
		
		// empty values are passed to the template as null
		if(schema!=null&&schema.length()==0) schema = null;
		if(rule_name!=null&&rule_name.length()==0) rule_name= null;
		if(chain_name!=null&&chain_name.length()==0) chain_name= null;
		if(condition!=null&&condition.length()==0) condition= null;
		if(action!=null&&action.length()==0) action= null;
		if(comments!=null&&comments.length()==0) comments= null;


		// Null values are stored as well, since TreeMap rejects only null keys.
		TreeMap<Object, Object> mainModel = new TreeMap<Object, Object>();	
		mainModel.put( SCHEMA, schema );
		mainModel.put( "rule_name", rule_name );
		mainModel.put( "condition", condition );
	    mainModel.put( "chain_name", chain_name );
		mainModel.put( "action", action );
		mainModel.put( "comments", comments );

		TreeMap<Object, Object> rootModel = new TreeMap<Object, Object>();
		rootModel.put("model", mainModel);
		
		DBMSSchedulerCodeGenerator.SchedulerObjects adminType = null;
		// Together with dbversion, this template name selects the script text the generator fills
		// from rootModel.
		String filename = "CHAIN_CREATE_RULE"; //$NON-NLS-1$
			String script = generator.generate(dbversion, filename, rootModel);
		return script;
	}
	protected String getTitle() {
		return Messages.getString("ChainRuleCreateAction.28");
	}

	public void setChainName(String chain_name ) {
		this.chain_name = chain_name;
	}
	public void setSourceStep(String step) {
		this.sourceStep=step;
		
	}

	public void setTargetStep(String step) {
		this.targetStep=step;
		
	}


	public void setIsStartRule(boolean isStartRule) {
		this.isStartRule=isStartRule;
		
	}
	

	/**
	 * Package-private, unlike the other setters.
	 */
	void setIsEndRule(boolean isEndRule) {
		this.isEndRule=isEndRule;
	}


	@Override
	protected boolean isCloseOnError() {
		return false;
	}



}
