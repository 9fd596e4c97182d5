/*
 * Runs one stored SQL query over one stored JDBC connection and turns its rows into map data.
 * getGeometryObjects builds an AnnotatedGeometry for each row that has a geometry column,
 * attaching "column=value" strings from that row's scalar columns. getGeometryContextObjects runs
 * the same query again and returns the column/value pairs of the row whose geometry key matches a
 * given geometry. A single shared instance holds the connection and the query, so
 * setDatabaseConnection and setQuery must be called before either lookup. Other helpers compare
 * geometries by bounding box and point count, and inspect an arbitrary query's columns for
 * object-typed columns.
 */
package oracle.dbtools.spatial.mapviewer;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.spatial.SpatialArb;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

public class MapViewerGeometryResultSet
{
  /**
   * Result of the last getGeometryObjects call. It is assigned only when that call found at least
   * one geometry, so an empty result leaves the earlier array in place.
   */
  private AnnotatedGeometry[] geoms  = null;
  private Connection          conn   = null;
  private String              query  = null;
  /**
   * Row picked by the last getGeometryContextObjects search. It is reset to null before each
   * search, so it stays null when nothing matches.
   */
  private GeometryContext[]   foundAttrs = null;

  /**
   * Shared instance, created on the first getInstance call; every caller therefore sees the same
   * connection and query.
   */
  private static MapViewerGeometryResultSet mvgrs = null;

  /**
   * When true, getGeometryObjects prints entry, row and annotation traces to standard output.
   */
  private boolean DEBUG = false;

  /**
   * Private, so instances come only from getInstance.
   */
  private MapViewerGeometryResultSet() {}

  public static MapViewerGeometryResultSet getInstance()
  {
    if (mvgrs == null)
      mvgrs = new MapViewerGeometryResultSet();
    return mvgrs;
  }

  /**
   * Reports a missing connection by logging it and showing an error dialog whose text is the
   * ConnectionDialog.7 message followed by the exception text. It does not throw, so callers carry
   * on after it returns.
   */
  public void checkDatabaseConnection()
  {
    try {
      if (conn == null)
        throw new Exception("Failed to connect a spatial database. Choose a valid spatial database.");
    } catch (Exception e) {
      Logger.getLogger( getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      
      String message = "";
        
      // Show a dialog rather than rethrowing the exception.
      message = Messages.getString("ConnectionDialog.7") + e.getMessage(); 
      MessageDialog.error(Ide.getMainWindow(), message, "", null);
    }
  }

  public void setDatabaseConnection(Connection conn)
  { this.conn = conn; }

  public Connection getDatabaseConnection()
  { return conn; }

  /**
   * Stores the trimmed query; for example "  select * from t " is kept as "select * from t". A
   * null or blank query is logged and passed to ExceptionHandler, and the previous query stays in
   * place.
   */
  public void setQuery(String query)
  {
    try {
      if (query == null)
        throw new Exception(SpatialArb.getString("SpatialError13502"));
      
      String lquery = query.trim();
      if (lquery.length() <= 0)
        throw new Exception(SpatialArb.getString("SpatialError13501"));
      
      this.query = lquery;
    } catch (Exception e) {
      Logger.getLogger( getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      
      ExceptionHandler.handleException(e);
    }
  }

  public String getQuery(String query)
  { return this.query; }
    
  /**
   * Length of the array from the last getGeometryObjects call that returned data.
   */
  public int getNumberGeometryObjects()
  { return geoms.length; }

  /**
   * Executes the stored query and returns one AnnotatedGeometry for each row that holds a
   * geometry. It returns null when no row does, and the result is also kept in geoms.
   */
  public AnnotatedGeometry[] getGeometryObjects() throws Exception, SQLException
  {
    if (DEBUG)
      System.out.println("MapViewerGeomtryResultSet.getGeometryObjects: Enter.");

    assertQuery();

    Vector<AnnotatedGeometry> v = new Vector<AnnotatedGeometry>();
        
    checkDatabaseConnection();
        
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery(query);
    ResultSetMetaData md = rs.getMetaData();
    int cols = md.getColumnCount();
    int i=0;
    
    while (rs.next())
    {
      JGeometry    geom    =            null;
      Vector<String> attrs = new Vector<String>();

      if (DEBUG) System.out.println("MapViewerGeomtryResultSet.row #:" + i++);

      // JDBC column indexes start at 1, so the loop runs from 1 through cols.
      for (int j=1; j<=cols; j++)
      {
        String attrName = md.getColumnName(j);				
        Object o = rs.getObject(j);

        // A STRUCT column is loaded as the row's geometry; if a row has several, the last one
        // wins. Each listed scalar type adds "NAME=value", for example "CITY=Paris". A null value
        // or an unlisted type adds nothing, because instanceof is false for them.
        if (o instanceof STRUCT)
          geom = JGeometry.load((STRUCT)o);
        else if (o instanceof String) 
          attrs.add(attrName + "=" + o.toString());
        else if (o instanceof Integer)
        {
          String str = ((Integer)o).toString();
          attrs.add(attrName + "=" + str);
        } 
        else if (o instanceof NUMBER)
        {
          String str = ((NUMBER)o).stringValue();
          attrs.add(attrName + "=" + str);
        } 
        else if (o instanceof BigDecimal)
        {
          // toPlainString avoids exponent notation, so a value of 1E+3 is annotated as "1000".
          String str = ((BigDecimal)o).toPlainString();
          attrs.add(attrName + "=" + str);
        } 
        else if (o instanceof Double)
        {
          String str = ((Double)o).toString();
          attrs.add(attrName + "=" + str);
        } 
        else if (o instanceof Float)
        {
          String str = ((Float)o).toString();
          attrs.add(attrName + "=" + str);
        } 
        else if (o instanceof DATE)
        {
          String str = ((DATE)o).stringValue();
          attrs.add(attrName + "=" + str);
        } 
      }

      String[] annotation = new String[attrs.size()];
      attrs.copyInto(annotation);
 
      // Rows without a geometry are dropped, so positions in the returned array need not match row
      // numbers.
      if (geom != null)
      {
        if (DEBUG)
          for (int j=0; j<annotation.length; j++)
            System.out.println("MapViewerGeomtryResultSet.getGeometryObjects: annotationText =" + annotation[j]);

        v.add(new AnnotatedGeometry(geom, annotation));
      }

      attrs = null; geom = null; annotation = null;
    }

    rs.close();
    st.close();
    st = null;
    rs = null;
    // Returns before assigning geoms, which is why an empty result leaves the previous array
    // untouched.
    if (v == null || v.size() == 0)
      return null;
 
    geoms = new AnnotatedGeometry[v.size()];
    v.copyInto(geoms);
    v = null;
    if (DEBUG)
      System.out.println("MapViewerGeomtryResultSet.getGeometryObjects: Exit.");

    return geoms;
  }

  /**
   * Runs the stored query, collects every row as GeometryContext entries, then returns the first
   * row in which any entry's value equals geom's key, ignoring case. It returns null when geom is
   * null or when no row matches.
   */
  public GeometryContext[] getGeometryContextObjects(JGeometry geom)
    throws Exception, SQLException
  {
    int pickedRow = -1;
    assertQuery();

    Vector<GeometryContext[]> rows = new Vector<GeometryContext[]>();
        
    checkDatabaseConnection();
        
    try
    {
      Statement st = conn.createStatement();
      ResultSet rs = st.executeQuery(query);
      ResultSetMetaData md = rs.getMetaData();
      int cols = md.getColumnCount();
 
      while (rs.next())
      {
        // insure every row is treated as a new vector
        Vector<GeometryContext> newRow = new Vector<GeometryContext>();
    
        for (int j=1; j<=cols; j++)
        {
          String attrName = md.getColumnName(j);				
          String attrType = md.getColumnTypeName(j);				
          Object o = rs.getObject(j);

          // A geometry column keeps the key from getUniqueGeomId instead of the geometry itself
          // and is flagged as not showable. That key is what the search below compares against.
          if (o instanceof oracle.sql.STRUCT)
          {
            JGeometry jgeom = JGeometry.load((oracle.sql.STRUCT)o);
            GeometryContext geomCtx = 
              new GeometryContext(attrName,getUniqueGeomId(jgeom));
            geomCtx.setShowAllowed(false);
            newRow.add(geomCtx);
          }

          else if (o instanceof Integer) 
          {
            // Scalar values are formatted by DataTypesUtil using the open connection, unlike
            // getGeometryObjects, which formats them itself.
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof NUMBER) 
          {
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof BigDecimal) 
          {
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof Double) 
          {
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof Float) 
          {
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof DATE) 
          {
            String strVal = DataTypesUtil.stringValue(o, conn);
            GeometryContext geomCtx = 
              new GeometryContext(attrName, strVal);
            newRow.add(geomCtx);
          }
          else if (o instanceof String) 
            newRow.add(new GeometryContext(attrName, 
                         DataTypesUtil.stringValue(o, conn)));
        }
 
        GeometryContext[] gc = new GeometryContext[newRow.size()];
        newRow.copyInto(gc);
        newRow = null;
        rows.add(gc);
        gc = null;
      }
       
      rs.close();
      st.close();
      st = null;
      rs = null;
    }
    catch(SQLException sqlEx)
    {
      // The SQL failure is logged and handed to ExceptionHandler, and the search below then runs
      // over whatever rows were gathered before the failure.
      Logger.getLogger( getClass().getName()).log(Level.SEVERE, sqlEx.getStackTrace()[0].toString(), sqlEx);
      
      ExceptionHandler.handleException(sqlEx);
    }

    // The query still runs when geom is null; this check only skips the search.
    if (geom == null)
    { return null; }

    String jgString = getUniqueGeomId(geom);

    boolean found = false;
    foundAttrs = null;

    for (int i=0; i<rows.size(); i++)
    {
      GeometryContext[] rowObj = rows.get(i);
 
      // Every column's value is compared, not only geometry columns. A text column that holds,
      // say, "19.0" therefore matches a geometry whose key is "19.0".
      for (int j=0; j<rowObj.length; j++)
      {
        String objId = rowObj[j].getValue();
        if (objId.equalsIgnoreCase(jgString))
        {
          pickedRow = i;
          // When nothing matches, null is returned.
          foundAttrs = rows.get(i);
          found = true;
        }
        if (found) break;
      }
      if (found) break;
    }

    rows = null;
    System.gc();
    return foundAttrs;
  }

  /**
   * Logs a null or blank query and passes the error to ExceptionHandler. Both exceptions are
   * caught inside this method.
   */
  private void assertQuery()
    throws Exception
  {
    try
    {
      if (query == null)
        throw new Exception(SpatialArb.getString("SpatialError13501"));
    }
    catch (Exception e)
    {
      Logger.getLogger( getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      
      ExceptionHandler.handleException(e);
    }

    try
    {
      if (query.trim().length() == 0)
        throw new Exception(SpatialArb.getString("SpatialError13502"));
    }
    catch (Exception e)
    {
      Logger.getLogger( getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      
      ExceptionHandler.handleException(e);
    }
  }

  /**
   * Key = minX + minY + maxX + maxY + point count, formatted by Double.toString. Example: a
   * bounding box of {1.0, 2.0, 3.0, 4.0} with 5 points gives 15.0, so the key is "15.0".
   */
  public String getUniqueGeomId(JGeometry jGeom)
  {
    /* Use the sum of the four values of the MBR of the
       Geometry plus its number of points. This is not
       guaranteed to be unique.
    */

    double[] mbr = jGeom.getMBR();
    int numPts = jGeom.getNumPoints();
    Double dSumOfMBR = new Double(mbr[0]+mbr[1]+mbr[2]+mbr[3]+numPts);
    return dSumOfMBR.toString();
  }

  /**
   * True only when all four bounding-box values are exactly equal as doubles; no tolerance is
   * applied.
   */
  public boolean compareMBRs(JGeometry mutant, JGeometry shadow)
  {
    double[] mutantMBR = mutant.getMBR();
    double[] shadowMBR = shadow.getMBR();

    return (mutantMBR[0]==shadowMBR[0] && mutantMBR[1]==shadowMBR[1]
            && mutantMBR[3]==shadowMBR[3] && mutantMBR[2]==shadowMBR[2])
      ? true : false;
  }

  /* Quick "shallow" comparison: two geometries are considered equal
     when their MBRs and their numbers of points match.
  */

  public boolean shallowGeometryCompare(JGeometry mutant, JGeometry shadow)
  { 
    boolean mbrs = compareMBRs(mutant, shadow);
    boolean numPoints = compareNumberOfPoints(mutant, shadow);

    return (mbrs && numPoints) ? true : false;
  }

  /**
   * True when both geometries report the same number of points.
   */
  public boolean compareNumberOfPoints(JGeometry mutant, JGeometry shadow)
  {
    if (mutant.getNumPoints() == shadow.getNumPoints())
      return true;

    return false;
  }

  /**
   * Executes the given sql, not the stored query, and returns true when at least one result column
   * reports Types.STRUCT. Any exception, including a missing connection, yields false.
   */
  protected boolean isValidSpatialQuery(String sql)
  {
    try
    {
      checkDatabaseConnection();
        
      Statement st = conn.createStatement();
      ResultSet rs = st.executeQuery(sql);
      ResultSetMetaData md = rs.getMetaData();
      int cols = md.getColumnCount();

      int numObjectColumns = 0;

      for (int j=1; j<=cols; j++)
      {
        if (md.getColumnType(j) == Types.STRUCT)
          numObjectColumns++;
      }
      rs.close();
      st.close();
      st = null;
      rs = null;
      return numObjectColumns != 0 ? true : false;
    }
    catch (SQLException x)
    {
      return false;
    }
    catch (Exception x)
    {
      return false;
    }
  }

  /**
   * Executes the given sql and returns the names of its non-STRUCT columns after an empty first
   * entry. For example, columns ID, GEOM and NAME give ["", "ID", "NAME"]. Any exception returns
   * null.
   */
  protected String[] getColumnNames(String sql)
  {
    try
      {
        checkDatabaseConnection();
        
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery(sql);
        ResultSetMetaData md = rs.getMetaData();
        int cols = md.getColumnCount();

        int numValidColumns = 0;

        Vector<String> colNames = new Vector<String>();

        // leading empty entry
        colNames.add("");
        
        for (int j=1; j<=cols; j++)
        {
          int columnType = md.getColumnType(j);
          String columnName = md.getColumnName(j);

          if (columnType == Types.STRUCT)
            continue;
  
          colNames.add(columnName);
        }
 
        rs.close();
        st.close();
        st = null;
        rs = null;
       
        if (colNames.size() == 0)
          return null;

        String[] colNameObjs = new String[colNames.size()];
        colNames.copyInto(colNameObjs);        

        colNames = null;
       
        return colNameObjs;
        
      }
     catch (SQLException x)
       {
        return null;
       }
     catch (Exception x)
       {
         return null;
       }  
  }

  private Connection getConnection()
  { return conn; }

}
