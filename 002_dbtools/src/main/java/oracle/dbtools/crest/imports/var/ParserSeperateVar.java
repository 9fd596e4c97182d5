/*
 * Imports a VAR export file into the application's current design, building logical, relational,
 * storage and optionally process-model objects together with their diagram layout. parseContent
 * checks the file version, prepares the design, and builds a chain of row handlers, with or
 * without the process-model handlers. It then starts a background Runner, which calls parse. parse
 * runs fixed phases: domains from a second pass over the file, a read pass and ordered handling
 * passes driven by SEQUENCE, and then layout fixes for entities, relationships, process objects,
 * column and attribute order, subviews and foreign-key lines. The handlers share the line lists
 * and object maps passed to the chain builder, and the layout code shares minLeft and maxTop. All
 * of these collections are set to null once an import finishes.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.var.process.RHAPODiagramObj;
import oracle.dbtools.crest.imports.var.process.RHProcessModel;
import oracle.dbtools.crest.imports.var.process.RHProcessModelDiagram;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ParserSeperateVar
{
  /**
   * Line types in the order parseInRightSequence handles them, one pass per entry, so lines of an
   * earlier type reach their handler before lines of a later type. ENTITY is listed twice, so each
   * ENTITY line is handed to its handler in two consecutive passes. parseList also uses this list
   * to drop leftover selected lines of every listed type.
   */
  private static final String[] SEQUENCE =
  { 
    "TEXT",
    "ANLTEXT",
    "SYNONYM_OBJECT",
    "ENTITYSYNONYM_OBJE",
    "ENT_KEYSYNONYM_OBJ",
    "PARTNERSHIP_SETSYN",
    "ATTRIBUTESYNONYM_O",
    "NOTES",
    "DIMENSION",
    "DOMAINS",
    "DOMAINSSYNONYM_OBJ",
    "ENTITY",
    "ENTITY",
    "ATTRIBUTE",
    "ENT_KEY",
    "ATTRIBUTEENT_KEY",
    "PARTNERSHIP_SET",
    "PARTNERSHIP",
    "PARTNERSHIP_SETENT",
    "PARTNERSHIPFOREIGN",
    "PARTNERSHIPFOREIG2",
    "FOREIGN_KEY_ATTR",
    "BUFFER_POOLS",
    "VOLUMES",
    "VCATS",
    "VOL_SG_MAP",
    "STORAGE_GROUPS",
    "DATABASES",
    "DATABASE",
    "USER",
    "TABLESPACE",
    "TABLE_SPACES",
    "PARTITIONS",
    "DIAGRAM",
    "TABLES",
    "TABLE",
    "COLUMN_SETTABLE_CO",
    "COL_DEFAULT",
    "COLUMN_SET",
    "KEY_COL_JUNC",
    "TABLE_COLUMNS",
    "COLUMN",
    "COLJCT",
    "CHECK_CONSTRAINT",
    "PRIMARY_KEY",
    "PRIMARY_KEYS",
    "FOREIGN_KEY",
    "FOREIGN_KEYS",
    "INDEX",
    "VIEWDEPENDE2",
    "VIEWDEPENDENT",
    "VIEW_DEPENDENT",
    "VIEW",
    "VIEWS",
    "ALIASES",
    "SYNONYM",
    "PARTITION_BOUNDARY",
    
    "PLACEMENT",
    "ENTITYDIAGRAM_OBJE",
    "ANLEXT_RTE_OBJ",
    "DATA_MODEL",
    "PROCESS_MODEL",
    "PROCESSSYNONYM_OBJ",
    "EXTERNAL_AGENTSYNO",
    "INFO_STORESYNONYM_",
    "INFO_FLOWSYNONYM_O",
    "STORAGE_EVENTSYNON",
    "FLOW_EVENTSYNONYM_",
    "PERSON_EVENTSYNONY",
    "CLOCK_EVENTSYNONYM",
    "STRUCTURESYNONYM_O",
    "PROCESS_MODELCLOCK",
    "PROCESS_MODELPERSO",
    "PROCESS_MODELSTORA",
    "PROCESS_MODELFLOW_",
    "FLOW_EVENT",
    "CLOCK_EVENT",
    "PERSON_EVENT",
    "STORAGE_EVENT",
    "PROCESS",
    "PROCESSCLOCK_EVENT",
    "PROCESSPERSON_EVEN",
    "PROCESSSTORAGE_EVE",
    "EXTERNAL_AGENT",
    "INFO_STORE",
    "PROCESSINFO_FLOW",
    "EXTERNAL_AGENTINFO",
    "INFO_STOREINFO_FLO",
    "INFO_FLOWEXTERNAL_",
    "INFO_FLOWINFO_STOR",
    "INFO_FLOWPROCESS",
    "INFO_FLOW",
    "STRUCTUREPROCESS_M",
    "STRUCTUREINFO_FLOW",
    "STRUCTURE",
    "STRUCT_ENT",
    "STRUCT_ATTR",
    "PROCESSDIAGRAM_OBJ",
    "EXTERNAL_AGENTDIAG",
    "INFO_STOREDIAGRAM_",
    "PROCESS_MODELDIAGR",
    "DATA_MODELDIAGRAM_",
    "DIAGRAM_OBJECT_PRO",
    "ASSOCIATION",
    "POINT",
    "PARTNERSHIPDIAGRAM"
  };
  
  /**
   * Used instead of SEQUENCE when importPM is false. It matches SEQUENCE up to DATA_MODEL, leaves
   * out every process-model, event, agent, info-flow and structure type, and resumes at
   * DATA_MODELDIAGRAM_.
   */
  private static final String[] SEQUENCE_NO_PM = 
  { 
    "TEXT",
    "ANLTEXT",
    "SYNONYM_OBJECT",
    "ENTITYSYNONYM_OBJE",
    "ENT_KEYSYNONYM_OBJ",
    "PARTNERSHIP_SETSYN",
    "ATTRIBUTESYNONYM_O",
    "NOTES",
    "DIMENSION",
    "DOMAINS",
    "DOMAINSSYNONYM_OBJ",
    "ENTITY",
    "ENTITY",
    "ATTRIBUTE",
    "ENT_KEY",
    "ATTRIBUTEENT_KEY",
    "PARTNERSHIP_SET",
    "PARTNERSHIP",
    "PARTNERSHIP_SETENT",
    "PARTNERSHIPFOREIGN",
    "PARTNERSHIPFOREIG2",
    "FOREIGN_KEY_ATTR",
    "BUFFER_POOLS",
    "VOLUMES",
    "VCATS",
    "VOL_SG_MAP",
    "STORAGE_GROUPS",
    "DATABASES",
    "DATABASE",
    "USER",
    "TABLESPACE",
    "TABLE_SPACES",
    "PARTITIONS",
    "DIAGRAM",
    "TABLES",
    "TABLE",
    "COLUMN_SETTABLE_CO",
    "COL_DEFAULT",
    "COLUMN_SET",
    "KEY_COL_JUNC",
    "TABLE_COLUMNS",
    "COLUMN",
    "COLJCT",
    "CHECK_CONSTRAINT",
    "PRIMARY_KEY",
    "PRIMARY_KEYS",
    "FOREIGN_KEY",
    "FOREIGN_KEYS",
    "INDEX",
    "VIEWDEPENDE2",
    "VIEWDEPENDENT",
    "VIEW_DEPENDENT",
    "VIEW",
    "VIEWS",
    "ALIASES",
    "SYNONYM",
    "PARTITION_BOUNDARY",
    "PLACEMENT",
    "ENTITYDIAGRAM_OBJE",
    "ANLEXT_RTE_OBJ",
    "DATA_MODEL",
    
    "DATA_MODELDIAGRAM_",
    "DIAGRAM_OBJECT_PRO",
    "ASSOCIATION",
    "POINT",
    "PARTNERSHIPDIAGRAM"
  };
  
  /**
   * Reader for the main pass; parseFile consumes it to the end and closes it.
   */
  private VarFileReader reader;
  /**
   * Second reader over the same file, used only by collectLinesForDomains. Because it is separate,
   * the domain pass does not advance the main reader.
   */
  private VarFileReader readerForDomains;
  /**
   * Target of the import, taken from the view's current design; the Runner discards it if the
   * import throws.
   */
  private Design design;
  /**
   * Always the same object as design, set in parseContent, so the domain pass writes into the
   * imported design itself.
   */
  private Design designForDomains;
  
  // Voll Liste
  private ChainBuilderSeperate chainBuilder;
  /**
   * Handed to the chain builder, whose handlers fill it. parseList repeats the ordered passes
   * while it shrinks, and logs whatever is still in it as UNHANDLED.
   */
  private List allSelectedLines = new ArrayList(); 
  /**
   * Created model objects keyed by the id in the first comma-separated field of their line. The
   * position-arranging methods look up columns and attributes here.
   */
  private Map allCreatedObjects = new HashMap();
  private Map allReferences = new HashMap();
  
  /**
   * These three lists are filled by the handlers through the chain builder and exposed by the
   * public getters until nullifyAll1 clears them.
   */
  private List allForeignKeyLines = new ArrayList();  
  private List allPrimaryKeyLines = new ArrayList();
  private List allColumnLines = new ArrayList(); 
  
  private ApplicationView view = null;
  
  private ProgressDialog monitor;
  
  private String designName;
  
  /**
   * Comment-like lines (ANLTEXT, synonyms, dimensions, allowed values), collected by
   * collectLinesForDomains and handed both to the chain and to the domain handler.
   */
  private List commentLines = new ArrayList();
 
  /**
   * Factor applied to VAR coordinates when entity bounds and relationship bend points are set;
   * rearrangeProcessObjects halves by integer division instead.
   */
  private double scale = 0.5;
  
  private StatusBarOwner statusBarOwner = StatusBarOwner.NULL_INSTANCE;
  
  /**
   * Nothing in this class changes it, so every handle call in parseInRightSequence receives false.
   */
  private boolean hasMapping = false;
  
  private RDBMSSite site;
  
  /**
   * Selects SEQUENCE or SEQUENCE_NO_PM, buildChain or buildChainNoPM, and whether process-model
   * diagrams are laid out.
   */
  private boolean importPM; 
  
  
  private static final Logger LOGGER = new Logger(ParserSeperateVar.class);
  
  // minX with maxY
  int minLeft = 2147483647;
  /**
   * Leftmost x and topmost y over the points of the diagram being laid out. initMinleftMaxtop
   * recomputes them for each diagram, and the entity, partnership and process-object placement
   * code shifts coordinates by them.
   */
  int maxTop = -2147483647;
 
  /**
   * Entry point. It returns right after starting the Runner thread, so the import itself finishes
   * asynchronously. A version mismatch only shows a warning dialog, and an unsupported version
   * (canParse false) does nothing at all.
   */
  public void parseContent(File file, View view,
      RDBMSSite site, String version, boolean importPM)
  {
    reader = new VarFileReader(file.getAbsolutePath());
    this.site = site;
    this.importPM = importPM;

    /* Hier wird Version abgefragt */
    
    if (this.isRightVersion(version))
    {
      // The prefix check against the caller's version string comes first; canParse then asks the
      // reader whether it supports the file's format.
      if (canParse())
      {
        if (view instanceof ApplicationView)
        {
          this.view = (ApplicationView) view;
        }
        // The domain reader is opened only once the file is known to be parseable; it is read
        // later from the Runner thread.
        readerForDomains = new VarFileReader(file.getAbsolutePath());
        design = this.view.getCurrentDesign();
        
        // Kept so the path can be restored if the file has no name and the import is abandoned.
        String oldDesignPath = this.view.getCurrentDesign().getDesignPath();
        
        designName = reader.getName();
                        
        // A null name from the reader means there is nothing to import; the else branch restores
        // the old design path and drops the design reference.
        if (designName != null)
        {      
          // play temp dir game in order not to use the design name
          this.view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
          
          // An existing design with the same name is deleted first, so the imported design can
          // take that name.
          if (this.view.designExists(designName))
          {
            this.view.deleteDesign(designName);
          }
                    
          design.setFileName(designName);
          ((ApplicationView) view).setDesignName(designName);
          design.setSelectedRDBMSSite(site);
          // designForDomains aliases design, so appending _Domains renames the design itself;
          // constructDomains later sets the name back to designName.
          designForDomains = design;
          StringBuffer sb = new StringBuffer(design.getDesign().getFileName());
          sb.append("_Domains");
          designForDomains.setFileName(sb.toString());
          designForDomains.setSelectedRDBMSSite(site);

          if (view != null && view instanceof StatusBarOwner)
          {
            statusBarOwner = (StatusBarOwner) view;
          }
          chainBuilder = new ChainBuilderSeperate();
          // Both builders wire the same shared lists and maps into their handlers; they differ in
          // whether process-model handlers are added, matching the SEQUENCE choice.
          if (importPM == true){
            chainBuilder.buildChain(design, reader.getConstants(),
                allSelectedLines, allCreatedObjects,
                allForeignKeyLines, allPrimaryKeyLines, allReferences,
                allColumnLines, commentLines);
          }
          else{
            chainBuilder.buildChainNoPM(design, reader.getConstants(),
                allSelectedLines, allCreatedObjects,
                allForeignKeyLines, allPrimaryKeyLines, allReferences,
                allColumnLines, commentLines);
          }
          // parse runs on this new thread, not on the caller's.
          Thread thread = new Thread(new Runner());
          thread.start();
        }
        else
        {
          // Reached only when the reader returned no design name.
          this.view.getCurrentDesign().setDesignPath(oldDesignPath);
          design = null;
          System.gc();
        }
      }
    }
    else
    {
      JOptionPane.showMessageDialog(null,
        MessageFormat.format(Messages.getString("ParserSeperateVar.TheVersionOfSelectedVARFileNot"), version),
          Messages.getString("ParserSeperateVar.Warning"),
          JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * Only delegates to the reader's format check; parseContent calls it after the version prefix
   * test.
   */
  public boolean canParse()
  {
    boolean bRetVal = false;
    bRetVal = reader.isSupportedVersion();
    return bRetVal;
  }
  
  /**
   * Matches by prefix, so a file version "7.2.1" passes when versionStr is "7.2".
   */
  private boolean isRightVersion(String versionStr){
    String version = reader.getVersion();
    return version.startsWith(versionStr);
  }
  
  /**
   * Builds domains before the main pass: collectLinesForDomains gathers TABLE_COLUMNS, COLUMN and
   * DOMAINS lines, and DomainHandlerVarConversie creates the domains from them. It then restores
   * the design's file name and calls resetDomains. Any exception is logged and the import
   * continues without those domains.
   */
  private void constructDomains()
  {
    try
    {
      ApplicationView.log(Messages.getString("ParserSeperateVar.OpeningFileForDomainConstruction")); //$NON-NLS-1$
      // Must run before the domain handler is created, because it also fills commentLines and
      // gives them to the chain.
      List lines = collectLinesForDomains();
      new DomainHandlerVarConversie(designForDomains, readerForDomains.getConstants(),
          allSelectedLines, allCreatedObjects,
          allForeignKeyLines, allPrimaryKeyLines, allReferences,
          allColumnLines, commentLines)
      .createDomains(lines, commentLines, statusBarOwner);
      designForDomains.setFileName(designName);
      designForDomains.resetDomains();
    }
    catch(Exception e)
    {
      LOGGER.error("Unable to create domains!", e);
    }
  }
  
  /**
   * First full pass over the main reader. Each line goes to the handler registered for its type
   * through read(). If read throws, the error is logged and the line is passed to the chain's
   * nextRead so the import continues. Lines with no registered handler are skipped. After the
   * reader is closed, one round of ordered handling runs.
   */
  private void parseFile()
  {
    design.setSelectedRDBMSSite(site);
    ApplicationView.log(Messages.getString("ParserSeperateVar.OpeningFileForParsing")); //$NON-NLS-1$
    VarFileLine line;
    while ((line = reader.readLine()) != null)
    {
      try
      {
        // The object map is keyed by line type, so the handler is found by type name in one lookup
        // instead of by walking the chain.
        RowHandler handler = (RowHandler) chainBuilder.getObjectMap().get(
          line.getType());
        if (handler != null)
        {
          handler.read(line);
        }
      }
      catch (Exception e)
      {
        LOGGER.error("Unable to read the line: "+line.getLine(), e);
        chainBuilder.getChain().nextRead(line);
      }
    }
    reader.closeReader();
    // This first ordered round runs before parse moves the progress note to 80 percent; parseList
    // later repeats the same round.
    parseInRightSequence();
  }
  
  /**
   * Re-routes foreign-key lines on the main relational diagram and then on the subview diagrams.
   * It takes the lines kept by the foreign key and association handlers and the diagram map of the
   * diagram handler.
   */
  private void parsePoints()
  {
    RowHandler foreignKeyHandler = chainBuilder.getSpecificRowHandler(RHForeignKey.class);
    RowHandler associationHandler = chainBuilder.getSpecificRowHandler(RHcdbaAssociations.class);
    RHDiagram diagramHandler = (RHDiagram) chainBuilder.getSpecificRowHandler(RHDiagram.class);
    RHFKPoints fkPointer = (RHFKPoints) chainBuilder.getSpecificRowHandler(RHFKPoints.class);
    
    fkPointer.processPointsForPhysical(foreignKeyHandler.getOwnLines(), associationHandler.getOwnLines());
    fkPointer.processPointsForPhysicalSubViews(foreignKeyHandler.getOwnLines(), associationHandler.getOwnLines(), diagramHandler.getDiagramsMap());
  }
  
  /**
   * Repeats the ordered handling round until allSelectedLines stops shrinking, removes leftover
   * selected lines of every sequenced type from the chain, and logs what is still in
   * allSelectedLines as UNHANDLED.
   */
  private void parseList()
  {
    // Setting newSize one below oldSize makes the loop run at least once. Example: with 10 lines,
    // oldSize becomes 9 before the first round; if the round leaves 6, 9 − 6 > 0 and another round
    // runs; if a later round leaves 6 again, 6 − 6 = 0 and the loop ends. If the first round
    // removes exactly one line, 9 − 9 = 0, so it also stops after one round.
    int oldSize = allSelectedLines.size();
    int newSize = oldSize - 1;

    while ((oldSize - newSize) > 0)
    {
      oldSize = newSize;
      parseInRightSequence();
      newSize = allSelectedLines.size(); // update size
      
    }
    
    // Remove all selected from Sequence
    if (importPM == true){
      // Runs after the repeated rounds, so the chain's own selected lines of these types are
      // cleared before the UNHANDLED report is written.
      for (int i = 0; i < SEQUENCE.length; i++)
      {
        chainBuilder.getChain().removeSelectedLinesOfType(SEQUENCE[i]);
      }
    }
    else{
      for (int i = 0; i < SEQUENCE_NO_PM.length; i++)
      {
        chainBuilder.getChain().removeSelectedLinesOfType(SEQUENCE_NO_PM[i]);
      }
    }

    // Only lines still in allSelectedLines are reported; nothing here removes them.
    for (Iterator selectedIter = allSelectedLines.iterator(); selectedIter
        .hasNext();)
    {
      VarFileLine line = (VarFileLine) selectedIter.next();
      StringBuffer b = new StringBuffer("!!! UNHANDLED : "); //$NON-NLS-1$
      b.append(line.getType());
      b.append(" : "); //$NON-NLS-1$
      b.append(line.getLine());
      LOGGER.error(b.toString()); //$NON-NLS-1$
    }
  }

  /**
   * Reorders the columns inside each table according to the column order number in the column
   * lines. It first groups columns by owning table in a Holder, with a TreeMap from zero-based
   * position to column, and then applies each table's order through sortAttributes.
   */
  private void arrangeColumnPositionInTable()
  {
    // The 1-based token index of the order number comes from the file's constants (COLUMN_ORDNUM),
    // or 10 if the field is absent.
    Integer intOrdnum = (Integer) reader.getConstants().getFields().get("COLUMN_ORDNUM");
    int ordnum = 10;
    if (intOrdnum != null)
    {
      ordnum = intOrdnum.intValue();
    }
    
    // Keyed by the table's object id, so each table gets one Holder whatever the order of the
    // column lines.
    Map containers = new TreeMap();

    for (Iterator iterator = allColumnLines.iterator(); iterator.hasNext();)
    {
      VarFileLine line = (VarFileLine) iterator.next();

      ContainerObject container = null;
      StringTokenizer tokens = new StringTokenizer(line.getLine(), ",");
      // The first token is the object id used in allCreatedObjects; lines whose id maps to
      // anything other than a Column are skipped.
      String columnJunkId = tokens.nextToken().trim();      
      Object column = allCreatedObjects.get(columnJunkId);
      Column physAttribute = null;
      if (column instanceof Column)
      {
        physAttribute = (Column) column;
      }

      if (physAttribute != null)
      {
        container = (ContainerObject) ((Table) physAttribute.getParent());   
        try
        {
          // The tokenizer is restarted because the first token was already consumed. Tokens are
          // counted from 1, so with ordnum 10 the tenth comma-separated value is parsed. If the
          // line has fewer tokens, position stays 0 and the column goes under key −1.
          tokens = new StringTokenizer(line.getLine(), ",");
          int position = 0;
          int i = 0;
          while (tokens.hasMoreElements())
          {
            i++;
            String token = tokens.nextToken().trim();          
            if (i==ordnum){
              position = Integer.parseInt(token);
              break;
            }
          }
          
          // Tables are registered lazily, on the first column found for each.
          Holder holder = (Holder) containers.get(container.getObjectID());
          if (holder == null)
          {
            holder = new Holder();
            holder.container = container;
            holder.map = new TreeMap();
            containers.put(container.getObjectID(), holder);
          }

          // Stored as position − 1, so order number 1 maps to index 0. Two columns with the same
          // number in one table share a key, and the later line replaces the earlier column.
          holder.map.put(new Integer(position - 1), physAttribute);          
        }
        catch(NumberFormatException nfe){
          StringBuffer b = new StringBuffer("Wrong Format in ParserJointVars.arrangeColumnPositionInTable() : "); //$NON-NLS-1$          
          b.append(line.getLine());
          LOGGER.error(b.toString(), nfe); //$NON-NLS-1$          
        }
      }
    }

    // Runs only after every line is grouped, so each table is reordered once, with all its columns
    // known.
    for (Iterator fkEdgeIter = containers.keySet().iterator(); fkEdgeIter.hasNext();)
    {
      Holder holder = (Holder) containers.get(fkEdgeIter.next());
      sortAttributes(holder.container, holder.map);
    }
  }
  
  /**
   * Delegates to the partnership handler, which builds arcs from the relationships it collected;
   * parse calls it after parseList has created them.
   */
  private void createArcs()
  {
    RowHandler handler = chainBuilder.getSpecificRowHandler(RHPartnership.class);   
    ((RHPartnership)handler).createArcs();
  }
  
  /**
   * Same grouping and reordering as arrangeColumnPositionInTable, but for attributes within
   * entities. It uses the attribute handler's own lines and always reads the order number from
   * token 10.
   */
  private void arrangeAttributePositionInEntity()
  {    
    Map containers = new TreeMap();
    RowHandler handler = chainBuilder.getSpecificRowHandler(RHAttribute.class);    
    List lines = handler.getOwnLines();    

    for (Iterator iterator = lines.iterator(); iterator.hasNext();)
    {
      VarFileLine line = (VarFileLine) iterator.next();

      ContainerObject container = null;
      StringTokenizer tokens = new StringTokenizer(line.getLine(), ",");   
      String columnJunkId = tokens.nextToken().trim();      
      Object attribute = allCreatedObjects.get(columnJunkId);
      Attribute logAttribute = null;
      if (attribute instanceof Attribute)
      {
        logAttribute = (Attribute) attribute;
      }

      if (logAttribute != null)
      {
        container = (ContainerObject) ((Entity) logAttribute.getParent());
        // Fixed index here, unlike the constant looked up for columns.
        int ordnum = 10;
        
        try
        {
          tokens = new StringTokenizer(line.getLine(), ",");
          int position = 0;
          int i = 0;
          while (tokens.hasMoreElements())
          {
            i++;
            String token = tokens.nextToken().trim();          
            if (i==ordnum){
              position = Integer.parseInt(token);
              break;
            }
          }
          
          Holder holder = (Holder) containers.get(container.getObjectID());
          if (holder == null)
          {
            holder = new Holder();
            holder.container = container;
            holder.map = new TreeMap();
            containers.put(container.getObjectID(), holder);
          }

          // Same position − 1 mapping as for columns: order number 3 goes to index 2.
          holder.map.put(new Integer(position - 1), logAttribute);          
        }
        catch(NumberFormatException nfe){
          StringBuffer b = new StringBuffer("Wrong Format in ParserJointVars.arrangeColumnPositionInTable() : "); //$NON-NLS-1$          
          b.append(line.getLine());
          LOGGER.error(b.toString(), nfe); //$NON-NLS-1$          
        }
      }
    }

    for (Iterator fkEdgeIter = containers.keySet().iterator(); fkEdgeIter.hasNext();)
    {
      Holder holder = (Holder) containers.get(fkEdgeIter.next());
      sortAttributes(holder.container, holder.map);
    }
  }
  
  /**
   * Moves each child to its stored index. The TreeMap returns keys in ascending order, so
   * positions are applied from the lowest index upward; null entries are skipped.
   */
  private void sortAttributes(ContainerObject containerIn,
      Map map)
  {
    int i = 0;
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
    {
      Integer key = (Integer) iter.next();
      ContainedObject containedObject = (ContainedObject) map.get(key);
      if (containedObject != null)
      {
        containerIn.moveToIndex(containedObject, key.intValue());
      }
      i++;
    }
  }

  /**
   * Delegates to the placement handler, which lays out the relational design from the placement
   * data it collected.
   */
  public void rearrangePhysDes()
  {    
    RowHandler handler = chainBuilder.getSpecificRowHandler(RHPlacement.class);   
    ((RHPlacement)handler).rearrangePhysDes();
  }
  
  /**
   * Uses the diagram handler's map of diagrams so the placement handler can add objects to the
   * matching subviews.
   */
  public void createObjectsInSubViews()
  {
    RHDiagram diaHandler = (RHDiagram) chainBuilder.getSpecificRowHandler(RHDiagram.class);
    RHPlacement handler = (RHPlacement) chainBuilder.getSpecificRowHandler(RHPlacement.class);   
    ((RHPlacement)handler).createObjectsInSubViews(diaHandler.getDiagramsMap());
  }

  /**
   * Runs every import phase in order on the Runner thread and advances the progress dialog. Layout
   * steps each catch and log their own exceptions, so one failing step does not stop the rest.
   * Failures in domain construction are logged inside constructDomains. An exception from
   * parseFile or the later unguarded steps reaches the Runner, which discards the design. The
   * nested finally blocks always clear the importing flag, restore tree updates, close the monitor
   * and reset ApplicationView.loading.
   */
  private void parse()
  {
    try
    {
      monitor = new ProgressDialog(view, "", 0, 100);
      try
      {
        // The diagrams are closed and tree updates paused, so the many model changes below are not
        // redrawn one by one.
        view.setImporting(true);
        design.closeAllDiagrams();
        design.setDisableTreeUpdate(true);
          
        try{
          initialSettings(design);  
          
          monitor.setNote(Messages.getString("ParserSeperateVar.ConstructDomains"));
          monitor.setProgress(10);
          constructDomains();
          // Primary-key change propagation stays off while lines are handled and layout is fixed,
          // and is turned back on after nullifyAll2.
          design.setPropagatePKChahges(false);
          monitor.setNote(Messages.getString("ParserSeperateVar.ParseFile"));
          monitor.setProgress(30);
          parseFile();
          
          monitor.setNote(Messages.getString("ParserSeperateVar.RearrangeGraphicalObjects"));
          monitor.setProgress(80);     
          // Placement of entities and relationships reads the handlers' own line lists, so it runs
          // before parseList, whose cleanup removes selected lines from the chain.
          try{
            rearrangeEntitiesAndPartnerships();              
          }
          catch(Exception e){
            LOGGER.error("Unable to rearrange Entities and Partnerships" , e);  
          }
          try{
            parseList();
          }
          catch(Exception e){
            LOGGER.error("Unable to parse List" , e);  
          }   
          try{
            createArcs();            
          }
          catch(Exception e){
            LOGGER.error("Unable to create Arcs" , e);  
          }

          // Placed after createArcs and before the position steps, so identifying relationships
          // are recomputed over the full set of relations and arcs.
          design.getLogicalDesign().resetIdentifyingRelationships();
          
          try{
            arrangeColumnPositionInTable();
          }
          catch(Exception e){
            LOGGER.error("Unable to arrange Column Position in Table" , e);  
          } 
          try{
            arrangeAttributePositionInEntity();
          }
          catch(Exception e){
            LOGGER.error("Unable to arrange Attribute positions in Entity" , e);  
          } 
          
          monitor.setNote(Messages.getString("ParserSeperateVar.CreateSubViews"));
          monitor.setProgress(84);
          try{
            createObjectsInSubViews(); 
          }
          catch(Exception e){
            LOGGER.error("Unable to create Objects in SubViews" , e);  
          }

          monitor.setNote(Messages.getString("ParserSeperateVar.RearrangeForeignKeyLines"));
          monitor.setProgress(86);
          try{
            parsePoints();  
          }
          catch(Exception e){
            LOGGER.error("Unable to parse Points" , e);
          }
          
          createDetailsDisplay(design);
          
          
          monitor.setNote(Messages.getString("ParserSeperateVar.RearrangeRelationalModel"));
          monitor.setProgress(88);     
          try{
            rearrangePhysDes();  
          }
          catch(Exception e){
            LOGGER.error("Unable to Rearrange Relational Model" , e);  
          }
          // Everything needing the shared lists, maps or chain builder must come before these two
          // calls; afterwards the public getters return null.
          nullifyAll1();                    
          nullifyAll2();
          design.setPropagatePKChahges(true);
          monitor.setNote(MessageFormat.format(Messages.getString("ParserSeperateVar.OpenDesign"), 
              designName));
          monitor.setProgress(90);
            
          // The storage design of the selected site is marked open, not temporary and dirty before
          // the title is refreshed.
          design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
          design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
          design.getStorageDesign(design.getSelectedRDBMSSite()).setDirty(true);
          monitor.setProgress(100);
          designName = design.getName();
          view.getCurrentDesign().setDesignPath("");
          view.synchronizeTitle();
        }
        finally
        {
          // Runs even when an earlier step throws, so the view does not stay in importing mode
          // with tree updates disabled.
          view.setImporting(false);
          design.getLogicalDesign().setMainViewVisible(true);
          design.showAllRelationalDesigns();
          design.setDisableTreeUpdate(false);
          view.clearTree();
          resetDirty(design);
        }
      }
      finally
      {
        monitor.close();
      }
    }
    finally
    {
      // Static flag, cleared on every exit path from parse.
      ApplicationView.loading = false;
    }    
  }
  
  /**
   * Sets dirty to true on every relational design of the imported design; called last in parse's
   * cleanup.
   */
  private void resetDirty(Design design)
  {
    for (Iterator iter = design.getRelationalDesigns().iterator(); iter
    .hasNext();)
    {
      RelationalDesign dg = (RelationalDesign) iter.next();
      dg.setDirty(true);
    }
  }
  
  /**
   * These four getters return the live lists, not copies, and return null once the import has
   * finished.
   */
  public List getSelectedLines()
  {
    return allSelectedLines;
  }
  
  public List getPrimaryKeyLines()
  {
    return allPrimaryKeyLines;
  }

  public List getForeignKeyLines()
  {
    return allForeignKeyLines;
  }
  
  public List getColumnLines()
  {
    return allColumnLines;
  }
  

  /**
   * Reads the whole file through readerForDomains and sorts lines into two groups. TABLE_COLUMNS,
   * COLUMN and DOMAINS lines are returned for domain creation. Text, synonym, dimension and
   * allowed-value lines go to commentLines, which are also set on the chain. Types are compared
   * ignoring case, and any other type is dropped. The domain reader is closed at the end.
   */
  private List collectLinesForDomains()
  {
    List result = new ArrayList();
    VarFileLine line = null;
    line = readerForDomains.readLine();
    int counter = 1;
    while (line != null)
    {
      // collect the lines for domains
      String type = line.getType();
      // A line matching both tests cannot occur, since the two type sets do not overlap.
      if (type.equalsIgnoreCase("TABLE_COLUMNS") || type.equalsIgnoreCase("COLUMN") || type.equalsIgnoreCase("DOMAINS"))
      {
        result.add(line);
      }
      else if (type.equalsIgnoreCase("ANLTEXT") || type.equalsIgnoreCase("SYNONYM_OBJECT") || type.equalsIgnoreCase("DOMAINSSYNONYM_OBJ") || type.equalsIgnoreCase("DIMENSION") || type.equalsIgnoreCase("ALLOWED_VAL_TBL") || type.equalsIgnoreCase("ALLOWABLE_VALUE"))
      {
        commentLines.add(line);
      }
      line = readerForDomains.readLine();
      counter++;
    }
    // Set before the main pass, so handlers see the comment lines when they process their own
    // lines.
    chainBuilder.getChain().setCommentLines(commentLines);
    readerForDomains.closeReader();
    return result;
  }
  
  /**
   * Hands the selected lines to their handlers type by type in the order of SEQUENCE or
   * SEQUENCE_NO_PM. It also sets the box-in-box view option from the data model line and moves the
   * progress bar from 50 toward 100. A handler that throws is logged and the line is passed to the
   * chain's nextHandler.
   */
  private void parseInRightSequence()
  {
    RHDataModel dataModel = (RHDataModel) chainBuilder.getSpecificRowHandler(RHDataModel.class);
    List lines = dataModel.getOwnLines();
    // Field 15 of the first DATA_MODEL line: "1" turns box-in-box off. Any other value, or no
    // DATA_MODEL line at all (null), turns it on.
    if("1".equals(getDataHierarchyStyle(lines))){
      view.getSettings().setBoxInBox(false);
    }else{
      view.getSettings().setBoxInBox(true);
    }
    // Loops over a snapshot, so handlers may remove lines from allSelectedLines during the round
    // without disturbing the iteration.
    List selected = new ArrayList(allSelectedLines);
        
    int length;
    if (importPM == true){
      length = SEQUENCE.length;
    }
    else{
      length = SEQUENCE_NO_PM.length;
    }
    
    // Each sequence step adds 50 / length percent. With 50 entries, each step adds 1 and the last
    // step reaches 100. Repeated rounds from parseList start again at 50.
    double progress = 50.0;
    
    for (int i = 0; i < length; i++)
    {
      // The whole snapshot is scanned once per sequence entry, so a round costs sequence length ×
      // selected lines comparisons.
      progress += 50.0 / length;

      if (importPM == true)
      {
        monitor.setNote(MessageFormat.format(
            Messages.getString("ParserSeperateVar.Processing"), SEQUENCE[i].toString()));
      }
      else
      {
        monitor.setNote(MessageFormat.format(
            Messages.getString("ParserSeperateVar.Processing"), SEQUENCE_NO_PM[i].toString()));
      }
      monitor.setProgress((int) progress);
      
      int selectedSize = selected.size();
      
      for (int j = 0; j < selectedSize; j++)
      {
        VarFileLine line = (VarFileLine) selected.get(j);
        boolean isType = false;
        if (importPM == true)
        {
          isType = line.getType().equalsIgnoreCase(SEQUENCE[i]);
        }
        else
        {
          isType = line.getType().equalsIgnoreCase(SEQUENCE_NO_PM[i]);
        }
        
        if (isType)
        {
          try
          {
            
            // Looked up by the line's own type, which matched the sequence entry only ignoring
            // case; the map lookup itself uses the exact spelling from the file.
            RowHandler handler = (RowHandler) chainBuilder
                .getObjectMap().get(line.getType());
            if (handler != null)
            {

              handler.handle(line, hasMapping);
            
            }
          }
          catch (Exception e)
          {
            LOGGER.error("Unable to handle the line: " +line.getLine(), e);
            // The chain's nextHandler gets a second chance at the line after the registered
            // handler failed.
            chainBuilder.getChain().nextHandler(line, hasMapping);
          }
        }
      }
    }
  }
  
  /**
   * Drops the object map, reference map and line lists once the import no longer needs them; split
   * from nullifyAll2, and both are called in turn in parse.
   */
  private void nullifyAll1()
  {
    allCreatedObjects = null;
    allReferences = null;
    
    allForeignKeyLines = null;
    allPrimaryKeyLines = null;
    allColumnLines = null;
    commentLines = null;
  }
  
  /**
   * Drops the selected lines and the chain builder; every method that uses chainBuilder fails
   * after this call.
   */
  private void nullifyAll2()
  {
    allSelectedLines = null;   
    chainBuilder = null;
  }
  
  /**
   * Field 1 of the first DATA_MODEL line, or null when there is no such line.
   */
  private String getDataModelId(List lines)
  {
    RowHandler handler = chainBuilder.getChain();
    if (lines.iterator().hasNext())
    {
      VarFileLine line = (VarFileLine) lines.iterator().next();
      return handler.getField(line.getLine(), new Integer(1));
    }
    else
    {
      return null;
    }
  }
    
  /**
   * Field 15 of the first DATA_MODEL line, or null when there is none; parseInRightSequence turns
   * this into the box-in-box setting.
   */
  private String getDataHierarchyStyle(List lines)
  {
    RowHandler handler = chainBuilder.getChain();
    if (lines.iterator().hasNext())
    {
      VarFileLine line = (VarFileLine) lines.iterator().next();
      return handler.getField(line.getLine(), new Integer(15));
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Finds the first line whose field 1 equals datamodelId, ignoring case, and returns its field 2,
   * the diagram id. Returns null when no line matches or the list is empty.
   */
  private String getDataModelDiagramId(List lines, String datamodelId)
  {    
    String id = null;
    RowHandler handler = chainBuilder.getChain();
    for (Iterator iter = lines.iterator(); iter.hasNext();)
    {
      VarFileLine line = (VarFileLine) iter.next();
      id = handler.getField(line.getLine(), new Integer(1));
      if (datamodelId.equalsIgnoreCase(id))
      {
        return handler.getField(line.getLine(), new Integer(2));
      }
    }
    return null;
  }
  
  private String getProcessModelDiagramId(List lines, String processModelId)
  {    
    String id = null;
    RowHandler handler = chainBuilder.getChain();
    for (Iterator iter = lines.iterator(); iter.hasNext();)
    {
      VarFileLine line = (VarFileLine) iter.next();
      id = handler.getField(line.getLine(), new Integer(1));
      if (processModelId.equalsIgnoreCase(id))
      {
        return handler.getField(line.getLine(), new Integer(2));
      }
    }
    return null;
  }
  
  /**
   * Lays out diagrams from the VAR coordinates. For the data model diagram it computes the point
   * extremes, places entities, and adds bend points to relationships. With importPM, it does the
   * same per process model for process objects and then aligns every data-flow diagram. Last, it
   * resets edge parameters for each relation's view in the logical main view.
   */
  private void rearrangeEntitiesAndPartnerships()
  {
    List lines1 = chainBuilder.getSpecificRowHandler(RHPartnership.class).getOwnLines();
    List lines2 = chainBuilder.getSpecificRowHandler(RHPartnershipDiagram.class).getOwnLines();
    List lines3 = chainBuilder.getSpecificRowHandler(RHEntityDiagramObj.class).getOwnLines();
    List lines4 = null;    
    if (importPM == true){
       lines4 = chainBuilder.getSpecificRowHandler(RHAPODiagramObj.class).getOwnLines();
    }
    List lines5 = chainBuilder.getSpecificRowHandler(RHAnlextRteObj.class).getOwnLines();
    // Diagram lookup chain: data model id → its DATA_MODELDIAGRAM_ line → diagram id → the
    // DIAGRAM_OBJECT_PRO lines for that diagram in the handler's map.
    String datamodelId = getDataModelId(chainBuilder.getSpecificRowHandler(RHDataModel.class).getOwnLines());
    String diagramId = getDataModelDiagramId(chainBuilder.getSpecificRowHandler(RHDataModelDiagram.class).getOwnLines(), datamodelId);
    if (diagramId != null)
    {
      // Without diagram object lines for the data model diagram, entities and relationships keep
      // their default positions.
      List lines6 = (List) chainBuilder.getSpecificRowHandler(RHDiagramObjectPro.class).getMap().get(diagramId);
      if (lines6 != null)
      {       
        // Must run before the two placement calls, because they shift coordinates by minLeft and
        // maxTop.
        initMinleftMaxtop(lines6, lines5);
        rearrangeEntities(lines3, lines6);
        rearrangePartnerships(lines1, lines2, lines6, lines5, minLeft, maxTop);        
      }
    }
    // lines4 is assigned only when importPM is true, and this block is the only one that uses it.
    if (importPM == true){
      Iterator iter2 = chainBuilder.getSpecificRowHandler(RHProcessModel.class).getOwnLines().iterator();
      RowHandler handler = chainBuilder.getChain();
      while (iter2.hasNext())
      {
        VarFileLine line2 = (VarFileLine) iter2.next();
        String id = handler.getField(line2.getLine(), new Integer(1));
        String diagramId2 = getProcessModelDiagramId(chainBuilder
            .getSpecificRowHandler(RHProcessModelDiagram.class)
            .getOwnLines(), id);
        if (diagramId2 != null)
        {
          List lines6 = (List) chainBuilder.getSpecificRowHandler(RHDiagramObjectPro.class).getMap().get(diagramId2);        
          if (lines6 != null)
          {
            // Extremes are recomputed per process-model diagram, so each diagram is shifted by its
            // own bounds.
            initMinleftMaxtop(lines6, lines5);
            rearrangeProcessObjects(lines4, lines6);
          }
        }
      }
      // Alignment runs once after all process objects are positioned, across every data-flow
      // design.
      Iterator iter3 = design.getProcessModel().getDataFlowDesigns().iterator();      
      while (iter3.hasNext())
      {
        DataFlowDesign dflowDesign = (DataFlowDesign) iter3.next();
        dflowDesign.getMainView().getWorkSpace().alignDiagram();      
      }
    }
    // Runs whether or not any bend points were added above.
    Iterator iter3 = design.getLogicalDesign().getRelationSet().iterator();      
    while (iter3.hasNext())
    {
      Relation rel = (Relation) iter3.next();
      DesignPartView view = design.getLogicalDesign().getMainView();
      TVRelation tvrel = (TVRelation) rel.getViewFor(view);
      if (tvrel!=null){
        tvrel.resetEdgeParams();
      }
    }
  }
  
  /**
   * For each partnership line, gets the relation from the created objects. It creates a logical
   * view for the relation if it has none, and maps the partnership id to its diagram object id
   * through the PARTNERSHIPDIAGRAM lines (field 1 → field 2). Then it adds the converted bend
   * points. minLeft and maxTop are the field values passed in.
   */
  private void rearrangePartnerships(List lines, List lines2, List lines3, List lines4, int minLeft, int maxTop)
  {
    RowHandler handler = chainBuilder.getChain();
    
    Iterator iter = lines.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      String id = handler.getField(line, "general_id");
      Relation rel = (Relation) handler.getAllCreatedObjects().get(id);      
      // A relation is assumed for every partnership id; the view is created first so addRelPoints
      // can find a top view.
      if (rel.getTopView() == null)
      {
        handler.getDesign().getLogicalDesign().getMainView()
            .createViewFor(rel);
      }
      // id is reused: from here on it holds the diagram object id, or null when the partnership
      // has no diagram line.
      id = getIdFromList(lines2, id, new Integer(1), new Integer(2), handler);
      if (id != null)
      {
        addRelPoints(rel, getPartnershipPoints(lines3, id, lines4, minLeft, maxTop, handler));        
      }
    }
  }
  
  /**
   * Reads the route of one diagram object from the first DIAGRAM_OBJECT_PRO line whose field 1
   * matches diagramId. Field 19 holds the point count, and up to five x,y pairs follow in fields
   * 20 to 29. When the count exceeds five, the rest come from ANLEXT_RTE_OBJ lines. Points are
   * shifted and flipped but not scaled.
   */
  private List getPartnershipPoints(List lines, String diagramId, List lines4, int minLeft, int maxTop, RowHandler handler)
  {
    List result = new ArrayList();
    Iterator iter = lines.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      if (diagramId.equalsIgnoreCase(handler.getField(line.getLine(), new Integer(1))))
      {        
        // A count of 0 or 1 adds no points from this line and, since it is not capped, also
        // triggers no extra lookup.
        int nrOfPoints = Integer.parseInt(handler.getField(line.getLine(), new Integer(19)));
        int nrOfPointsForMemory = nrOfPoints;
        if (nrOfPoints > 1)
        {
          // Example: a count of 8 reads five pairs here; the count and the cap differ, so the
          // ANLEXT_RTE_OBJ lines are read too.
          if (nrOfPointsForMemory > 5)
          {
            nrOfPointsForMemory = 5;
          }
          // i starts at the count field, so pair k is read from fields 19 + 2k − 1 and 19 + 2k:
          // (20, 21) for the first pair, up to (28, 29) for the fifth.
          for (int i = 19; i < 19 + nrOfPointsForMemory * 2; i += 2)
          {
            String nextXAsString = handler.getField(line.getLine(), new Integer(i+1));
            String nextYAsString = handler.getField(line.getLine(), new Integer(i+2));
            int nextX = Integer.parseInt(nextXAsString);
            int nextY = Integer.parseInt(nextYAsString);            
            Point point = null;
            // Both branches give x' = 20 + x − minLeft and y' = 20 + maxTop − y. That turns upward
            // y into downward screen y with a 20-pixel margin. Example: minLeft −100, maxTop 500,
            // point (50, 300) → (170, 220).
            if (minLeft<0){
              point = new Point(20+nextX + minLeft*-1, 20+maxTop - nextY);
            }
            else{
              point = new Point(20+nextX - minLeft, 20+nextY*-1 + maxTop);
            }
            result.add(point);
          }
        }
        // Checked after the pairs are read, so the overflow points are appended after the first
        // five, keeping the route order.
        if (nrOfPoints != nrOfPointsForMemory)
        {
          addPointsFromAnlextRteObj(result, diagramId, lines4, minLeft, maxTop, handler);
        }
        break;
      }
    }
    return result;
  }
  
  /**
   * Appends overflow route points for diagramId from every ANLEXT_RTE_OBJ line whose field 8
   * matches it. Each line holds five x,y pairs in fields 9 to 18, converted with the same shift
   * and flip as getPartnershipPoints. A pair where both values are "0" is skipped.
   */
  private void addPointsFromAnlextRteObj(List result, String diagramId, List lines4, int minLeft, int maxTop, RowHandler handler)
  {
    List lines = new ArrayList();
    Iterator iter = lines4.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      // The matching lines are collected first and then read in file order.
      if (diagramId.equalsIgnoreCase(handler.getField(line.getLine(), new Integer(8))))
      {
        lines.add(line.getLine());
      }
    }
    for (Iterator iter2 = lines.iterator(); iter2.hasNext();)
    {
      String anlextRteObjAsString = (String) iter2.next();
      // i runs over 8, 10, 12, 14 and 16, reading the pairs (9,10), (11,12), (13,14), (15,16) and
      // (17,18).
      for (int i = 8; i < 8 + 10; i += 2)
      {
        String nextXAsString = handler.getField(anlextRteObjAsString, new Integer(i+1));
        String nextYAsString = handler.getField(anlextRteObjAsString, new Integer(i+2));
        // "0","0" marks an unused slot; a single zero coordinate paired with a nonzero one is
        // still kept.
        if (nextXAsString.equalsIgnoreCase("0") && nextYAsString.equalsIgnoreCase("0"))
        {
          continue;
        }
        int nextX = Integer.parseInt(nextXAsString);
        int nextY = Integer.parseInt(nextYAsString);            
        Point point = null;
        if (minLeft<0){
          point = new Point(20+nextX + minLeft*-1, 20+maxTop - nextY);
        }
        else{
          point = new Point(20+nextX - minLeft, 20+nextY*-1 + maxTop);
        }
        result.add(point);
      }
    }    
  }
  
  /**
   * Returns the toColNr field of the first line whose fromColNr field equals id ignoring case, or
   * null when no line matches.
   */
  private String getIdFromList(List lines, String id, Integer fromColNr, Integer toColNr, RowHandler handler)
  {
    String result = null;
    Iterator iter = lines.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      if (id.equalsIgnoreCase(handler.getField(line.getLine(), fromColNr)))
      {
        return handler.getField(line.getLine(), toColNr);
      }
    }
    return result;
  }
  
  /**
   * Turns a converted route into bend points on the relation's top view, scaled by scale. With
   * more than two points, only the interior ones become bends. With exactly two, a single midpoint
   * is added, but only if they share an x or a y. Fewer than two adds nothing. Any exception is
   * caught and ignored, so a failure on one relation does not stop the others.
   */
  private void addRelPoints(Relation rel, List points)
  {
    try
    {
      if (points.size() > 1)
      {
        if (points.size() > 2)
        {
          TVRelation tvrel = (TVRelation) rel.getTopView();
          if (tvrel != null)
          {
            EdgeView edgeView = (EdgeView) tvrel.getCellView();
            // The first and last points are skipped, so a route of n points yields n − 2 bends.
            for (int i = 1; i < points.size() - 1; i++)
            {
              Point p = (Point) points.get(i);
              // Scales the Point objects in the list in place.
              p.x = (int) (p.x * scale);
              p.y = (int) (p.y * scale);
              tvrel.getEdgePoints().add(DiagramConstants.createPoint(p));              
            }
            tvrel.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), tvrel.getEdgePoints());
            edgeView.update();
          }
        }
        else if (points.size() == 2)
        {
          TVRelation tvrel = (TVRelation) rel.getTopView();
          if (tvrel != null)
          {
            Point point1 = (Point) points.get(0);
            Point point2 = (Point) points.get(1);
            // Example: (100, 40) and (100, 200) share x, so one bend at (100, 120) is added,
            // scaled to (50, 60). Two points differing in both x and y add nothing.
            if (point1.x == point2.x){
              int newY = (point1.y + point2.y)/2;
              tvrel.getEdgePoints().add(DiagramConstants.createPoint(new Point((int) (point1.x * scale), (int) (newY * scale))));
              EdgeView edgeView = (EdgeView) tvrel.getCellView();
              tvrel.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), tvrel.getEdgePoints());
              edgeView.update();
            }
            else if (point1.y == point2.y){
              int newX = (point1.x + point2.x)/2;
              tvrel.getEdgePoints().add(DiagramConstants.createPoint(new Point((int) (newX * scale), (int) (point1.y * scale))));
              EdgeView edgeView = (EdgeView) tvrel.getCellView();
              tvrel.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), tvrel.getEdgePoints());
              edgeView.update();
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      
    }
  }
  
  /**
   * Scans every diagram object line of one diagram for its leftmost x and topmost y. It uses up to
   * five pairs from fields 20 to 29 and, when the count field 19 exceeds five, the ANLEXT_RTE_OBJ
   * lines whose field 8 matches the line's field 1. Placement code shifts coordinates by the
   * results.
   */
  private void initMinleftMaxtop(List lines, List lines4)
  {
    // Reset on every call so extremes from an earlier diagram do not carry over. When the lines
    // contain no points, the values stay at these extremes.
    minLeft = Integer.MAX_VALUE;
    maxTop = -Integer.MAX_VALUE;
    RowHandler handler = chainBuilder.getChain();
    Iterator iter = lines.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      String id = handler.getField(line.getLine(), new Integer(1));
      int nrOfPoints = Integer.parseInt(handler.getField(line.getLine(), new Integer(19)));
      int nrOfPointsForMemory = nrOfPoints;
      if (nrOfPointsForMemory > 5)
      {
        nrOfPointsForMemory = 5;
      }
      // Unlike getPartnershipPoints, a count of 1 still reads its single pair here, since only the
      // upper cap applies.
      for (int i = 19; i < 19 + nrOfPointsForMemory * 2; i += 2)
      {
        String nextXAsString = handler.getField(line.getLine(), new Integer(i+1));
        String nextYAsString = handler.getField(line.getLine(), new Integer(i+2));
        int nextX = Integer.parseInt(nextXAsString);
        int nextY = Integer.parseInt(nextYAsString);
        if (nextX < minLeft){
          minLeft = nextX;
        }
        if (nextY > maxTop){
          maxTop = nextY;
        }
      }
      // The lookup by this line's field 1 matches the id getPartnershipPoints later uses for the
      // same route.
      if (nrOfPoints != nrOfPointsForMemory)
      {
        scanPointsFromAnlextRteObj(id, lines4, handler);        
      }
    }
  }
  
  /**
   * Widens minLeft and maxTop with the overflow points of diagramId. It reads the same fields and
   * skips the same "0","0" pairs as addPointsFromAnlextRteObj, so both see the same points.
   */
  private void scanPointsFromAnlextRteObj(String diagramId, List lines4, RowHandler handler)
  {
    List lines = new ArrayList();
    Iterator iter = lines4.iterator();
    while (iter.hasNext())
    {
      VarFileLine line = (VarFileLine) iter.next();
      if (diagramId.equalsIgnoreCase(handler.getField(line.getLine(), new Integer(8))))
      {
        lines.add(line.getLine());
      }
    }
    for (Iterator iter2 = lines.iterator(); iter2.hasNext();)
    {
      String anlextRteObjAsString = (String) iter2.next();
      for (int i = 8; i < 8 + 10; i += 2)
      {

        String nextXAsString = handler.getField(anlextRteObjAsString, new Integer(i+1));
        String nextYAsString = handler.getField(anlextRteObjAsString, new Integer(i+2));
        if (nextXAsString.equalsIgnoreCase("0") && nextYAsString.equalsIgnoreCase("0"))
        {
          continue;
        }
        int nextX = Integer.parseInt(nextXAsString);
        int nextY = Integer.parseInt(nextYAsString);
        if (nextX < minLeft){
          minLeft = nextX;
        }
        if (nextY > maxTop){
          maxTop = nextY;
        }
      }
    }    
  }
   
  /**
   * Places process objects on one process-model diagram. lines are the APO diagram lines, lines2
   * the DIAGRAM_OBJECT_PRO lines. For each diagram object, the first APO line found scanning
   * backwards whose DIAGRAM_ID matches is used. The object gets the shifted, flipped and halved
   * rectangle on every one of its views, and that APO line is removed from lines.
   */
  private void rearrangeProcessObjects(List lines, List lines2)
  {
    RowHandler handler = chainBuilder.getChain();
    for (int i = 0, n = lines2.size(); i < n; i++)
    {
      VarFileLine diagramObjectLine = (VarFileLine) lines2.get(i);
      String diagramId = handler.getField(diagramObjectLine, "general_id");
      // Iterates by index from the end, and the remove below is followed directly by break, so
      // removing from the list does not disturb the loop.
      for (int j = lines.size() - 1; j >= 0; j--)
      {        
        VarFileLine apoLine = (VarFileLine) lines.get(j);
        if (diagramId.equalsIgnoreCase(handler.getField(apoLine, "DIAGRAM_ID")))
        {
          String objectId = handler.getField(apoLine, "general_id");
          AbstractProcessObject instance = (AbstractProcessObject) handler.getAllCreatedObjects().get(objectId);
          if (instance != null)
          {
            try
            {
              int x = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_LEFT"));
              int y = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_TOP"));
              // DIAGRAM_WIDTH and DIAGRAM_HEIGHT act as the right and bottom coordinates: the size
              // works out to w − x wide and y − h high.
              int w = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_WIDTH"));
              int h = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_HEIGHT"));
              int nx = x;
              int nw = w;
              int ny = y;
              int nh = h;
              int nmw = 0;
              int nmh = 0;

              // The branches give the same results: nx = x − minLeft and ny = maxTop − y. Example:
              // minLeft 0, maxTop 1000, x 100, y 900, w 300, h 700 → nx 100, ny 100, width 200,
              // height 200.
              if (minLeft<0){
                nx = x + minLeft*-1;
                nw = w + minLeft*-1;
                nmw = nw - nx;                
              }
              else{
                nx = x - minLeft;
                nw = w - minLeft;
                nmw = nw - nx;                
              }
              if (maxTop>0){
                ny = maxTop - y;
                nh = maxTop - h;
                nmh = nh - ny;
              }
              else{
                ny = y*-1 + maxTop;
                nh = h*-1 + maxTop;
                nmh = nh - ny;
              }
              
              // Halved with integer division plus a 20-pixel margin; the example gives
              // Rectangle(70, 70, 100, 100).
              Rectangle r = new Rectangle(nx/2+20, ny/2+20, nmw/2, nmh/2);
              Iterator iter = instance.getAllViews().iterator();
              while (iter.hasNext())
              {
                TopView tv = (TopView) iter.next();
                if (tv != null)
                {
                  // Bounds go through the cell view when one exists; otherwise they are stored on
                  // the top view.
                  if (tv.getCellView() != null)
                  {
                    tv.getCellView().setNewBounds(r);
                  }
                  else
                  {
                    tv.setBounds(r);
                  }
                }
              }
              // Removing the matched line means later diagram objects, including those of other
              // process-model diagrams, cannot match it again.
              lines.remove(apoLine);
              break;
            }
            catch (NumberFormatException e)
            {
              StringBuffer b = new StringBuffer("wrong Format in rearrangeProcessObjects: "); //$NON-NLS-1$
              b.append(diagramObjectLine.getLine());
              LOGGER.error(b.toString(), e); //$NON-NLS-1$
              // A badly formatted number ends the search for this diagram object; the APO line
              // stays in the list.
              break;
            }
          }
        }
      }
    }
  }
  
  /**
   * Places each entity from its ENTITYDIAGRAM_OBJE line. It finds the DIAGRAM_OBJECT_PRO line
   * whose general_id equals that line's DIAGRAM_ID and converts the bounds as in
   * rearrangeProcessObjects, scaled by scale. It then sets the entity's top view bounds and
   * colour. lines2 holds only the data model diagram's objects, so entity lines pointing at other
   * diagrams find no match.
   */
  private void rearrangeEntities(List lines, List lines2)
  {
    RowHandler handler = chainBuilder.getChain();
    String currentId = "";
    for (Iterator iter = lines.iterator(); iter.hasNext();)
    {
      VarFileLine line = (VarFileLine) iter.next();
      if (line.getType().equalsIgnoreCase("ENTITYDIAGRAM_OBJE"))
      {
        // Consecutive lines for the same entity id are skipped, so only the first of each run
        // places the entity; a repeat after another entity is handled again.
        if (!currentId.equalsIgnoreCase(handler.getField(line, "general_id")))
        {          
          currentId = handler.getField(line, "general_id");
          Entity entParent = (Entity) handler.getAllCreatedObjects().get(currentId.trim());
          if (entParent != null)
          {
            String diagramId = handler.getField(line, "DIAGRAM_ID");
            for (Iterator iter2 = lines2.iterator(); iter2.hasNext();)
            {
              VarFileLine diagramObjectLine = (VarFileLine) iter2.next();
              if (diagramObjectLine.getType().equalsIgnoreCase("DIAGRAM_OBJECT_PRO")) {
                // Only the first matching diagram object line is used, since both the success and
                // the error path break.
                if (diagramId.equalsIgnoreCase(handler.getField(diagramObjectLine, "general_id")))
                {
                  try
                  {                    
                    int x = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_LEFT"));
                    int y = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_TOP"));
                    int w = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_WIDTH"));
                    int h = Integer.parseInt(handler.getField(diagramObjectLine, "DIAGRAM_HEIGHT"));
                    int nx = x;
                    int nw = w;
                    int ny = y;
                    int nh = h;
                    int nmw = 0;
                    int nmh = 0;
                    // The colour number is parsed before any bounds are set, so a bad colour value
                    // leaves the entity unplaced and is logged as a format error.
                    String color = handler.getField(diagramObjectLine, "DIAGRAM_ENT_COLOR");
                    int colorNr = Integer.parseInt(color);
                    
                    if (minLeft<0){
                      nx = x + minLeft*-1;
                      nw = w + minLeft*-1;
                      nmw = nw - nx;                
                    }
                    else{
                      nx = x - minLeft;
                      nw = w - minLeft;
                      nmw = nw - nx;                
                    }
                    if (maxTop>0){
                      ny = maxTop - y;
                      nh = maxTop - h;
                      nmh = nh - ny;
                    }
                    else{
                      ny = y*-1 + maxTop;
                      nh = h*-1 + maxTop;
                      nmh = nh - ny;
                    }
                    
                    TopView tv = entParent.getTopView();
                    if (tv != null)
                    {
                      if (tv.getCellView() != null)
                      {
                        // Example with scale 0.5 and the values traced in rearrangeProcessObjects:
                        // (100×0.5 + 20, 100×0.5 + 20, 200×0.5, 200×0.5) = (70, 70, 100, 100).
                        tv.getCellView().setNewBounds(new Rectangle((int)(nx*scale+20), (int)(ny*scale+20), (int)(nmw*scale), (int)(nmh*scale)));
                      }
                      else
                      {
                        tv.setBounds(new Rectangle((int)(nx*scale+20), (int)(ny*scale+20), (int)(nmw*scale), (int)(nmh*scale)));
                      }
                      // The colour is applied through the placement handler's static helper, and
                      // only when the entity has a top view.
                      RHPlacement.setColor(tv, colorNr);
                    }
                    break;
                  }
                  catch (NumberFormatException e)
                  {
                    StringBuffer b = new StringBuffer("wrong Format in rearrangeEntities: ");
                    b.append(diagramObjectLine.getLine());
                    LOGGER.error(b.toString(), e);                    
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Sets notation 0 on the application settings and pushes the settings update before any line is
   * handled.
   */
  static void initialSettings(Design design)
  {
    design.getAppView().getSettings().setNotation(0);
    design.getAppView().updateSettings(true, true);
  }
  
  static void createDetailsDisplay(Design design)
  {
  }

  /**
   * One table or entity plus a TreeMap from zero-based position to child, grouping children for
   * sortAttributes.
   */
  class Holder
  {
    ContainerObject container;
    Map map;
  }
  
  /**
   * Body of the background import thread. It runs parse, then shows the relational main view if
   * any tables were created and the logical main view otherwise, centres the design, and
   * optionally shows the import log. If anything throws, it destroys the design contents, logs the
   * error and shows an error dialog.
   */
  private class Runner implements Runnable
  {
    public void run()
    {
      TimeLog.log("Start");
      try
      {
        // Created before parse, so the report generated afterwards can cover this import.
        ImportLogger importLog = new ImportLogger();        
        parse();
              
        // The view choice runs after parse has nulled the shared lists but still has design.
        if (design.getRelationalDesign().getTableSet().size() > 0)
        {
          view.setCurrentDPV(design.getRelationalDesign().getMainView());
        }
        else
        {
          view.setCurrentDPV(design.getLogicalDesign().getMainView());
        }
        view.centerDesign();
        
        design.getDataTypesDesign().setDirty(false);
              
        if (view.getSettings().showImportLog())
        {
          LogReport report = new LogReport(view);
          report.setLog(importLog.generateVARReport(view));
          report.showDialog(new Dimension(750, 550));
        }
        System.gc();
      }
      catch (Exception e)
      {      
        // Both destroyAll variants are called and the reference is dropped, so a failed import
        // does not leave a partial design behind.
        design.destroyAll(false);
        design.destroyAll(true);
        design = null;
        LOGGER.error("Error Parsing File: " + designName, e);
        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                Messages.getString("ParserSeperateVar.UnabletoImPortTheFile"),
                Messages.getString("ParserSeperateVar.ErrorImportingFile"), JOptionPane.ERROR_MESSAGE);
      }
      TimeLog.log("End");
    }
  }
}
