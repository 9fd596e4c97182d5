package oracle.dbtools.spatial.mapviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reorderable query list that remembers the most recently chosen query button
 * and persists reordered entries through the map viewer panel.
 */    
public class QueryListHandler extends ReorderableJList implements ActionListener{
    
    /**
     * Null until a QueryButton is clicked; afterwards it holds the title of the last button
     * clicked.
     */
    private String queryTitleString = null;//The most recent query table (or view) title 
    private String queryTextString = null;//The most recent query table (or view) SQL 

    private MapViewerPanel3 mvp = null;

    private final boolean DEBUG = false;
    
    public QueryListHandler(MapViewerPanel3 mvp) {
        super();
        this.mvp = mvp;
    }//constructor

    @Override
    public void actionPerformed(ActionEvent e){
        System.out.println("QueryListHandler.actionPerformed.e.getSource()="+e.getSource());
        // Other event sources are logged and otherwise ignored, so the stored title and text keep
        // their earlier values.
        if(e.getSource() instanceof QueryButton){
            QueryButton qb = (QueryButton)e.getSource();
            queryTextString = qb.getQueryText();
            queryTitleString = qb.getQueryTitle();
            System.out.println("QueryListHandler.actionPerformed.queryTitleString()="+queryTitleString);
        }//if instanceof
    }//actionPerformed
        
    /**
     * Gets the query title string
     * @return query title string
     */
    public String getQueryTitle() {
        return queryTitleString;
    }//getQueryTitle
    
    /**
     * Gets the query text string
     * @return query text string
     */
    public String getQueryText() {
        return queryTextString;
    }//getQueryText

    /**
     * Re-saves the stored entry for the query title by removing and saving it again
     * @param queryTitle -the title (key) of the query
     */
    @Override
    public void persist(String queryTitle){
        // Remove comes before save so the entry is written again with its current state, including
        // a new layer number, rather than added beside an old copy.
        getMapViewer().removeQueryTitleFromSleepyCatDB(queryTitle);
        getMapViewer().saveQueryTitleToSleepyCatDB(queryTitle);
    }//persist
    
    /**
     * Gets the MapViewerPanel
     * @return the MapViewerPanel parent
     */
    public MapViewerPanel3 getMapViewer(){
        // Returns the panel given to the constructor, which may be null; persist would then throw.
        return mvp;
    }

}//class
