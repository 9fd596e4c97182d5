package oracle.dbtools.spatial.mapviewer;

import java.awt.Color;

/**
 * Utility class to maintain a query with its Line and Fill Colors
 */
public class QueryObject {
    /**
     * Stored as given, possibly null; there is no setter, so only the layer number changes after
     * construction.
     */
    private  String queryText;
    private Color lineColor;
    private Color fillColor;
    private String notes;
    /**
     * Empty unless given to a constructor, and the four- and five-argument constructors may set it
     * to null.
     */
    private String annotatedColumn = "";
    /**
     * -1 marks a query not yet placed in the list; the drop handler assigns positions starting at
     * 0.
     */
    private int layerNumber = -1;
    
    //Default colors
    private Color defaultLineColor = Color.lightGray;
    /**
     * The defaults are used only by the one-argument constructor; the others store the colors
     * passed in, even null.
     */
    private Color defaultFillColor = Color.darkGray;

    /**
     * Create a QueryObject with default colors
     */
    public QueryObject(String queryText){
        super();
        this.queryText = queryText;
        this.lineColor = defaultLineColor;
        this.fillColor = defaultFillColor;
    }//constructor -without colors
    
    /**
     * Create a QueryObject with Line and Fill colors
     * @param queryText -the SQL query text
     * @param lineColor -the Line Color to use
     * @param fillColor -the Fill Color to use
     */
    public QueryObject(String queryText, Color lineColor, Color fillColor){
        super();
        this.queryText = queryText;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }//constructor
    
    /**
     * Create a QueryObject with Line, Fill colors and annotatedColumn
     * @param queryText -the SQL query text
     * @param lineColor -the Line Color to use
     * @param fillColor -the Fill Color to use
     * @param annotatedColumn -indicates which column in the result set to check for adaptive/variable border coloring
     */
    public QueryObject(String queryText, Color lineColor, Color fillColor, String annotatedColumn){
        super();
        this.queryText = queryText;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.annotatedColumn = annotatedColumn;
    }//constructor

    /**
     * Create a QueryObject with Line, Fill colors, annotatedColumn and layer number
     * @param queryText -the SQL query text
     * @param lineColor -the Line Color to use
     * @param fillColor -the Fill Color to use
     * @param annotatedColumn -indicates which column in the result set to check for adaptive/variable border coloring
     * @param layerNumber -hint for rendering nested/aggregated/heat mapped geometries
     */
    public QueryObject(String queryText, Color lineColor, Color fillColor, String annotatedColumn, int layerNumber){
        super();
        this.queryText = queryText;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.annotatedColumn = annotatedColumn;
        this.layerNumber = layerNumber;
    }//constructor

    public String getQueryText(){
        return queryText;
    }//getQueryText
    
    public Color getLineColor(){
        return lineColor;
    }//getLineColor
    
    public Color getFillColor(){
        return fillColor;
    }//getFillColor

     
    @Override
    public String toString(){
        // Calls toString on both colors, so a QueryObject built with a null color throws here.
        String s = "(queryText = "+queryText+", " +
                      "[lineColor="+lineColor.toString()+", " +
                       "fillColor="+fillColor.toString()+", "+
                       "annotatedColumn="+annotatedColumn+", "+
                       "Layer#="+layerNumber+")";
        return s;
    }//toString

    
    /**
     * @return layerNumber -the model order in list
     */
    public int getLayerNumber() {
        return layerNumber;
    }//getLayerNumber

    /**
     * @param layerNumber -the model order in list
     */
    public void setLayerNumber(int layerNumber) {
        this.layerNumber = layerNumber;
    }//setLayerNumber

}//class
