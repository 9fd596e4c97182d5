package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * This class deals with the help command. All commands and topics come from a resource file of messages.
 * 
 */
public class Help extends CommandListener
{
  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
    // Appending a space lets indexOf always find one, so a bare "help" gives an empty topic
    // instead of an exception.
    String toMatch=(cmd.getSql()+" ").substring((cmd.getSql()+" ").indexOf(" ")).trim();
    try {
			String strMsg = HelpOnOrIndex(toMatch);
			ctx.write(strMsg);
		} catch (Exception e) {
				ctx.write(e.getLocalizedMessage());
				// Returns true even on failure, so a help error never reaches the SQL executor.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);			
		}
			return true;  
  }
  /*
   * This is the command processor for help. It returns message string.
   * It takes the command string as input
   * If the command is 'help','index' or '?', then it returns a list
   * of help topics
   * If the command is 'help xxx' and 'xxx' is a topic (in the list)
   * then the method returns the help message for xxx, otherwise the list of topics
   */
  private String HelpOnOrIndex (String msg) throws Exception{
    // Empty, help, index and ? all list the topics.
    if (msg == null || msg.equals("") || msg.equalsIgnoreCase("help") || msg.equalsIgnoreCase("index") || msg.equalsIgnoreCase("?") ){
    		msg = "";
    		return getHelpProperties(msg);
    } else {
    	String helpMsg = getHelpProperties(msg);
    	// An unknown topic falls back to the topic list and never shows an error.
    	if(helpMsg == null || helpMsg.equals("")){
    		msg = "";
    		return getHelpProperties(msg);
    	}
    	else
    	{
    		return helpMsg;
    	}
    }
	}
  

  private String getHelpProperties(String key) throws Exception {
  	if(key.equals("")){
  		String returnTopics =null; 
  		Enumeration<String> eList = HelpMessages.getKeys();
  		if(eList==null){
  			throw new Exception(Messages.getString("NO_HELP_KEYS"));
  		}
  		ArrayList<String> list = Collections.list(eList);
  		Collections.sort(list);
  		StringBuilder sbuilder = new StringBuilder();
  		for(String topic: list){
  			// Keys use underscores for spaces, so a key such as SET_ECHO is listed as "SET ECHO".
  			sbuilder.append("    "+topic.replace("_", " ")+"\n");//replace the underscore with space...
  		}
  		returnTopics=Messages.getString("LIST_OF_HELP_TOPICS");
  		returnTopics+=sbuilder.toString();
  		return returnTopics;
  	}else{
  		//for commands with multiple words, replace any space in between words with an underscore _  
  		return HelpMessages.getString(key.replace(" ", "_").toUpperCase());
  	}
  }
  /*(non-Javadoc)
   * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#beginEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
   */
  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    
  }
  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.newscriptrunner.CommandListener#endEvent(java.sql.Connection, oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext, oracle.dbtools.raptor.newscriptrunner.ISQLCommand)
   */
  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    
  }
  

}
