package oracle.dbtools.spatial.mapviewer;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that carries the title and SQL text of the query it stands for, so a click can hand both
 * to an ActionListener such as QueryListHandler.
 */
public class QueryButton extends JButton {
    /**
     * Null until setQueryTitle is called; getQueryTitle returns null before then.
     */
    private String queryTitleString = null;//The query table (or view) name shown in the MapViewerQueryPanelGUI
    /**
     * Null until setQueryText is called; nothing here checks the title and text for agreement.
     */
    private String queryTextString = null;//The SQL query text used in the MapViewerQueryPanelGUI

    public QueryButton() {
        super();
    }

    public QueryButton(Icon icon) {
        super(icon);
    }

    public QueryButton(String string) {
        super(string);
    }

    public QueryButton(Action action) {
        super(action);
    }

    public QueryButton(String string, Icon icon) {
        super(string, icon);
    }

    /**
     * Saves the Table (or View) name used when the query was run
     * @param s indicates Table name used in query
     */
    public void setQueryTitle(String s){
        queryTitleString = s;
    }//setQueryTitle

    /**
     * Saves the Text string used when the query was run
     * @param s indicates the SQL query used in the query
     */
    public void setQueryText(String s){
        queryTextString = s;
    }//setQueryText
    
    /**
     *  Gets the Table (or View) name used when the query was run
     * @return the query title
     */
    public String getQueryTitle(){
        return queryTitleString;
    }//getQueryTitle
    
    /**
     *  Gets the SQL query used when the query was run
     */
    public String getQueryText(){
        return queryTextString;
    }//getQueryText
        
}
