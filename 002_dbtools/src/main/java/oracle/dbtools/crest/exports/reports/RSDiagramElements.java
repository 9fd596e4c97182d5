/*
 * Writes every shape and connector of one diagram view into a single table, one row per top-level
 * view element, using batched inserts flushed every 1000 rows. For each element it records
 * identity, OVIDs taken from the shared map, owning model, geometry, colours, a serialized font
 * list and, for connectors, the endpoints and line points. Private helpers read the source or
 * target of connectors and return null for plain shapes, and two more turn fonts and points into
 * delimited strings. Process and transformation views take their model and diagram keys from
 * different objects than other views.
 */
package oracle.dbtools.crest.exports.reports;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;

public class RSDiagramElements extends RSGeneral
//*****************************************************************************
{

    /**
     * All 30 parameters are set for each element before addBatch; parameter 29 is set out of order
     * inside the model branch. Source, target, model and diagram OVIDs are read with get, so they
     * are null unless already registered in oviDs.
     */
    public static void export(Map<String, String> oviDs, Connection conn, DesignPartView viewToExport) throws Exception
  //===========================================================================
    {
        int count = 0;
        // Caps batch size, e.g. 2500 elements run as batches of 1000, 1000 and a final 500.
        final int MAX_ROWS_TO_PROCESS = 1000;
        
        PreparedStatement stmtDiagramElements = conn.prepareStatement("INSERT INTO DMRS_Diagram_Elements (Name, Type, Geometry_Type, " + 
          "Object_ID, OVID, View_ID, Source_ID, Source_OVID, Source_View_ID, Target_ID, Target_OVID, Target_View_ID, Model_ID, Model_OVID, Location_X, Location_Y, " +
          "Height, Width, BG_Color, FG_Color, Use_Default_Color, Formatting, Points, Diagram_OVID, Diagram_ID, Diagram_Name, Source_Name, Target_Name, Model_Name, Design_OVID) VALUES (" +
          "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");

        for (TopView elem : (List<TopView>)viewToExport.getTopviewsList())
        {
          DesignObject designObj = elem.getModel();
          
          stmtDiagramElements.setString(1, designObj.getName());
          stmtDiagramElements.setString(2, designObj.getObjectTypeName());
          // Connectors are stored with geometry type "Line", every other element as "Shape".
          stmtDiagramElements.setString(3, (elem instanceof TVConnector) ? "Line" : "Shape");
          stmtDiagramElements.setString(4, designObj.getObjectID());
          stmtDiagramElements.setString(5, getOrCreateOVID(oviDs, designObj.getObjectID()));
          
          stmtDiagramElements.setString(6, elem.getViewID());
          stmtDiagramElements.setString(7, getSourceID(elem));
          stmtDiagramElements.setString(8, (getSourceID(elem) != null) ? (String)oviDs.get(getSourceID(elem)) : null);
          stmtDiagramElements.setString(9, getSourceViewID(elem));
          stmtDiagramElements.setString(10, getTargetID(elem));
          stmtDiagramElements.setString(11, (getTargetID(elem) != null) ? (String)oviDs.get(getTargetID(elem)) : null);
          
          stmtDiagramElements.setString(12, getTargetViewID(elem));
          
          // For process and transformation diagrams the owning model is the design's process
          // model; for other views it is the design part of the element's model object.
          if (viewToExport instanceof DPVProcess || viewToExport instanceof DPVTransformation)
          {
              stmtDiagramElements.setString(13, elem.getDesign().getProcessModel().getObjectID());
              stmtDiagramElements.setString(14, (String)oviDs.get(elem.getDesign().getProcessModel().getObjectID()));
              stmtDiagramElements.setString(29, elem.getDesign().getProcessModel().getName());
          }
          else
          {
              stmtDiagramElements.setString(13, designObj.getDesignPartId());
              stmtDiagramElements.setString(14, (String)oviDs.get(designObj.getDesignPartId()));
              stmtDiagramElements.setString(29, designObj.getDesignPart().getName());
          }
          // Connectors use their line bounds, or zeros when there are none; shapes use their
          // location and size. Height is written before width in both cases.
          if (elem instanceof TVConnector)
          {
              Rectangle bounds = ((TVConnector)elem).getLineBounds();
              
              if (bounds != null)
              {
                  stmtDiagramElements.setDouble(15, bounds.getX());
                  stmtDiagramElements.setDouble(16, bounds.getY());
                  stmtDiagramElements.setDouble(17, bounds.getHeight());
                  stmtDiagramElements.setDouble(18, bounds.getWidth());
              }
              else
              {
                  stmtDiagramElements.setDouble(15, 0.0);
                  stmtDiagramElements.setDouble(16, 0.0);
                  stmtDiagramElements.setDouble(17, 0.0);
                  stmtDiagramElements.setDouble(18, 0.0);
              }
          }
          else
          {
              
              stmtDiagramElements.setDouble(15, elem.getLocation().getX());
              stmtDiagramElements.setDouble(16, elem.getLocation().getY());
              stmtDiagramElements.setDouble(17, elem.getSize().getHeight());
              stmtDiagramElements.setDouble(18, elem.getSize().getWidth());
          }
          
          // Colours are stored as packed RGB integers from java.awt.Color, e.g. opaque black
          // becomes -16777216; null is stored when there is no model or no colour.
          stmtDiagramElements.setObject(19, ((elem.getModel() != null && elem.getBackgroundColor() != null) ? elem.getBackgroundColor().getRGB() : null));
          stmtDiagramElements.setObject(20,  ((elem.getModel() != null && elem.getForegroundColor() != null) ? elem.getForegroundColor().getRGB() : null));
          // Yields "N" when the element has no model, even if it would use the default colour.
          stmtDiagramElements.setString(21,  ((elem.getModel() != null && elem.useDefaultColor()) ? "Y" : "N"));
          
          String formatting = getFormatting(designObj);
          stmtDiagramElements.setString(22, formatting);
          
          String points = getPoints(elem);
          stmtDiagramElements.setString(23, points);
          
          // For process and transformation diagrams the diagram key is the design part's object
          // ID; for other views it is the view's own DPV ID.
          if (viewToExport instanceof DPVProcess || viewToExport instanceof DPVTransformation)
          {
              stmtDiagramElements.setString(24, (String)oviDs.get(viewToExport.getDesignPart().getObjectID()));
              stmtDiagramElements.setString(25, viewToExport.getDesignPart().getObjectID());
              stmtDiagramElements.setString(26, RSDiagrams.getDiagramName(viewToExport));  
          }
          else
          {
              stmtDiagramElements.setString(24, (String)oviDs.get(viewToExport.getDPVId()));
              stmtDiagramElements.setString(25, viewToExport.getDPVId());
              stmtDiagramElements.setString(26, RSDiagrams.getDiagramName(viewToExport));  
          }
          
          stmtDiagramElements.setString(27, getSourceName(elem));
          stmtDiagramElements.setString(28, getTargetName(elem));
          stmtDiagramElements.setString(30, (String)oviDs.get(elem.getDesign().getObjectID()));
          
          stmtDiagramElements.addBatch();
          
          count++;  
          
          //exec batch every MAX_ROWS_TO_PROCESS records
          if (count == MAX_ROWS_TO_PROCESS )
          {
              count = 0;

              stmtDiagramElements.executeBatch();
          }
        }
        
        // Sends whatever is left after the loop; with exactly 1000 elements the counter is already
        // zero here, so no empty batch is sent.
        if (count > 0)
        {
            count = 0;
            stmtDiagramElements.executeBatch();
        }
        
        stmtDiagramElements.close();
        stmtDiagramElements = null;
        

    }
    
  //===========================================================================
    private static String getFormatting(DesignObject designObject)
  //===========================================================================
    {    
        // Only objects implementing EditableFonts with a non-null font list produce text. Each
        // font becomes "type,rgb,size,style" and fonts are joined by ";", e.g. a bold 10-point
        // black font gives "<type>,-16777216,10,1". An empty list returns an empty string rather
        // than null.
        if (designObject instanceof EditableFonts)
        {
            if ((( EditableFonts)designObject).getEditableFonts() != null)
            {
                StringBuffer fontData = new StringBuffer();

                boolean first = true;
                for (Iterator k = ((EditableFonts)designObject).getEditableFonts().iterator(); k.hasNext(); )
                {
                    if (!first)
                        fontData.append(";");
                    else
                        first = false;

                    FontObject fonts = (FontObject)k.next();                        
                    fontData.append(fonts.getType()).append(",");
                    fontData.append(fonts.getColor().getRGB()).append(",");
                    fontData.append(fonts.getFont().getSize()).append(",");
                    fontData.append(fonts.getFont().getStyle());
                }

                return fontData.toString();
            }
        }
        
        return null;
    }
  
    private static String getPoints(TopView topView)
  //===========================================================================      
    {
        // Connector points become "x,y" pairs joined by ";", e.g. "10.0,20.0;30.0,40.0". Port
        // views supply their own point. A null point still adds its separator, leaving an empty
        // segment such as "10.0,20.0;;30.0,40.0". Non-connectors return null.
        if (topView instanceof TVConnector)
        {
            StringBuffer points = new StringBuffer();
            
            boolean first = true;
            
            for (Object point : ((TVConnector)topView).getActualPoints())
            {
                if (!first)
                    points.append(";");
                else
                    first = false;
                
                Point2D actualPoint = null;
                
                if (point instanceof PortView)
                {
                    actualPoint = ((PortView)point).getPoint();
                }
                else 
                    actualPoint = (Point2D)point;
                
                if (actualPoint != null) 
                    points.append(actualPoint.getX()).append(",").append(actualPoint.getY());
            }
            
            return points.toString();
        }
        
        return null;
    }
    
    /**
     * This helper and the five below share one pattern: they return null for non-connectors or for
     * a connector with no source or target view, otherwise the endpoint model's ID or name, or the
     * endpoint view's ID.
     */
    private static String getSourceID(TopView elem)
  //===========================================================================
    {
        if (elem instanceof TVConnector)
        {
            TopView from = ((TVConnector)elem).getSourceTopView();
            
            if (from != null)
                return from.getModel().getObjectID();
            else
                return null;
        }
        else
            return null;
    }
    
    private static String getTargetID(TopView elem)
  //===========================================================================
    {
        
        if (elem instanceof TVConnector)
        {
            TopView to = ((TVConnector)elem).getTargetTopView();
            
            if (to != null)
                return to.getModel().getObjectID();
            else
                return null;
        }
        else
            return null;
    }
    
    private static String getSourceName(TopView elem)
  //===========================================================================
    {
        if (elem instanceof TVConnector)
        {
            TopView from = ((TVConnector)elem).getSourceTopView();
            
            if (from != null)
                return from.getModel().getName();
            else
                return null;
        }
        else
            return null;
    }
    
    private static String getTargetName(TopView elem)
  //===========================================================================
    {
        
        if (elem instanceof TVConnector)
        {
            TopView to = ((TVConnector)elem).getTargetTopView();
            
            if (to != null)
                return to.getModel().getName();
            else
                return null;
        }
        else
            return null;
    }
    
    private static String getSourceViewID(TopView elem)
  //===========================================================================
    {
        if (elem instanceof TVConnector)
        {
            TopView from = ((TVConnector)elem).getSourceTopView();
            
            if (from != null)
                return from.getViewID();
            else
                return null;
        }
        else
            return null;
    }
    
    private static String getTargetViewID(TopView elem)
  //===========================================================================
    {
        
        if (elem instanceof TVConnector)
        {
            TopView to = ((TVConnector)elem).getTargetTopView();
            
            if (to != null)
                return to.getViewID();
            else
                return null;
        }
        else
            return null;
    }
}
