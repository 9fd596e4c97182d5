package oracle.dmt.dataminer.repository;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import oracle.dmt.dataminer.generated.server.OdmrNodeReferenceSet;
import oracle.dmt.dataminer.generated.server.OdmrWorkflow;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.ProjectFolderFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.wizard.workflow.WorkflowLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.migration.Migration;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.MessageDialog;
import oracle.sql.SimpleXMLType;
import oracle.xdb.XMLType;

import org.w3c.dom.Document;

/**
 * Responsible for manipulating works flow entities.
 *
 */
public class Workflow extends LoadableRepositoryObject {

    private WorkflowProcess wfp;
    private boolean readOnly = false;

    /**
     * The context is created once and cached; marshallers and unmarshallers are created fresh on
     * each call and stored in static fields that are overwritten each time.
     */
    private static JAXBContext jaxbContext;
    private static Unmarshaller unmarshaller;
    private static Marshaller marshaller;


    private static String STANDARD_NLS_NUMERIC = ".," ;

    // DEBUGGING of remote debugging
    //

    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_ALL_SW    = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_RUN_SW    = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_SAVE_SW   = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_RENAME_SW = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_LOAD_SW   = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_UNLOCK_SW = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_DELETE_SW = false;

    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_CREATE_SW = false;
    /** Turn on/off debugging for all services ON=true and OFF=false*/
    public static final boolean REMOTE_DEBUG_CANCEL_SW = false;

    // Remote
    private static final String REMOTE_DEBUG_HOST = "XX.XXX.XXX.XXX" ; // Address of remote server
    private static final String REMOTE_DEBUG_PORT = "4000";            // Port of remote debugging debugging

    /** The database column names */
    public static final String WORKFLOW_ID = "WORKFLOW_ID";
    public static final String PROJECT_ID  = "PROJECT_ID";
    public static final String WORKFLOW_NAME = "WORKFLOW_NAME";
    public static final String WORKFLOW_DATA = "WORKFLOW_DATA";        
    public static final String WF_CREATION_TIME = "WF_CREATION_TIME";        
    public static final String STATUS = "STATUS";        

    public static final String ODMR_USER_PROJECT_WORKFLOW = "ODMR_USER_PROJECT_WORKFLOW";
    public static final int NAME_MAX_LENGTH = 30;
    public static final int COMMENT_MAX_LENGTH = 4000;

    /**
     * Create workflow object using passed in parameters.
     *
     * @param name - workflow name
     * @param workflowId - workflow id
     * @param projectId - parent project id
     */
    public Workflow(String name, BigDecimal workflowId, BigDecimal projectId) {
        super(name, workflowId, projectId);
    }

    /**
     * Get isReadOnly property.
     *
     * @return isReadOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Set isReadOnly property.
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Create JAXB Unmarshaller
     *
     * @return Instance of JAXB Unmarshaller
     * @throws JAXBException
     */
    public static Unmarshaller createUnmarshaller() throws JAXBException {
        unmarshaller = getJAXBContextInstance().createUnmarshaller();
        return unmarshaller;
    }

    /**
     * Create JAXB Marshaller
     *
     * @return Instance of JAXB Marshaller
     * @throws JAXBException
     */
    public static Marshaller createMarshaller() throws JAXBException {
        marshaller = getJAXBContextInstance().createMarshaller();
        // Output is UTF-8 with indentation; exported and saved XML is formatted this way.
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        return marshaller;
    }

    /**
     * Get JAXB context.
     *
     * @return Instance of JAXB context
     * @throws JAXBException
     */
    public static JAXBContext getJAXBContextInstance() throws JAXBException {
        // Lazy creation without synchronization; two threads arriving at once may each build a
        // context.
        if (jaxbContext == null) {
            jaxbContext =
                    JAXBContext.newInstance("oracle.dmt.dataminer.workflow.xmlschema");
        }
        return jaxbContext;
    }

    /**
     * Loads a workflow.
     *
     * @param conn - connection
     * @throws SQLException
     * @throws Exception
     */
    @Override
    public void load(Connection conn) throws SQLException, Exception {
        // Always throws; a workflow load needs a timestamp and an access mode.
        throw (new Exception("Please use load(Connection, Timestamp"));
    }
    /**
     * Loads a workflow.
     *
     * @param _newConn - connection
     * @param updateTime - timestamp
     * @param checkout - true to load for writing
     * @throws SQLException
     * @throws JAXBException - JAXBException
     */
    public Timestamp load(Connection _newConn, Timestamp updateTime, boolean checkout )
                    throws SQLException,  JAXBException {

        OdmrWorkflow icdwf = null;
        Reader workflowReader = null;
        Timestamp[] wfTime;

        try
        {
            icdwf = new OdmrWorkflow(_newConn);
            String authMode[] =
                checkout ? new String[]{"W"} : new String[]{"R"};
            // Single-element array used as an in/out holder; the server replaces the timestamp,
            // and that new value is what this method returns.
            wfTime = new Timestamp[]{updateTime};
            // Switches to the standard numeric format before the load, so numbers in the returned
            // XML are rendered with "." as the decimal mark; the finally block below switches it
            // back.
            validateAndInitializeNumericalNLSSeting( _newConn);
            Reader wfXML = icdwf.wfLoad(getId(), authMode, wfTime).getCharacterStream();
            workflowReader = wfXML;
            // The auth mode array is an in/out parameter: "W" is asked for when checking out, and
            // the value left in it after the call decides read-only. A request for "W" that comes
            // back as "R" therefore makes this object read-only.
            setReadOnly(authMode[0].getBytes()[0] == 'R');

            // JAXB unmarshal
            wfp = (WorkflowProcess)createUnmarshaller().unmarshal(workflowReader);
            setLoaded(true);
        }
        finally
        {
            validateAndReInitializeNumericalNLSSeting( _newConn);
            if (icdwf != null)
                try
                {
                    icdwf.release();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        }

        // Returns the timestamp written by wfLoad, not the one passed in; callers must keep it and
        // pass it to the next save or load.
        return wfTime[0];
    }

  /**
     * Imports a workflow.
     *
     * @param ctx - context
     * @param conn - connection
     * @param fldrId - folder id
     * @param wfName - workflow name
     * @param isLocked - true if is locked
     * @param pWfXML - xml string
     * @return - workflow
     * @throws Exception
     * @throws JAXBException
     */

    public static Workflow
    WorkFlowImport(Context ctx, Connection     conn, BigDecimal           fldrId,
                   String      wfName,  boolean isLocked, StringBuffer  pWfXML ) throws Exception, JAXBException {

        OdmrWorkflow odmrwf = null;
        // In/out holder that starts at epoch zero; create() fills it and wfSave below reuses it,
        // so the save matches the freshly created row.
        Timestamp[] wfTime = {new Timestamp(0)};
        SimpleXMLType stub = new SimpleXMLType(conn);
        WorkflowProcess wfp = null;
        BigDecimal wfId = null;
        Workflow wf = null;
        try
        {
            String strWfXML = pWfXML.toString();
            String schemaName = StringUtils.trimDoubleQuotes(conn.getMetaData().getUserName());
            // Exported XML has the owner's own schema blanked to Schema="" (see export); this puts
            // the importing user's schema back, so imported objects resolve in the current schema.
            strWfXML = strWfXML.replaceAll("Schema=\"\"", "Schema=\"" + schemaName + "\"");
            // Migration turns the imported XML into a WorkflowProcess that can be used here, so
            // older exported formats still load.
            wfp = Migration.getInstance().migrate(conn, strWfXML);

            odmrwf = new OdmrWorkflow(conn);
            // The workflow row is created before any model work; from here on, any failure is
            // caught below and the row is deleted, so a failed import leaves no empty workflow.
            wfId    = Workflow.create(conn, fldrId, wfName, null, wfTime);
            wf      = new Workflow(wfName, wfId, fldrId);
            wf.setWorkflowProcess(wfp);

            WorkflowModel workflowModel = new WorkflowModel();
            Node orinNode = ctx.getNode();
            String urlPath = orinNode.getURL().getPath() + "/" + wfName;
            WorkflowNode node = ProjectFolderFilter.getWorkflowNode(urlPath, true);
            node.setWorkflowModel(workflowModel);
            node.setRepositoryData(wf);
            node.setParent(((ProjectFolder)orinNode.getData()).getParent());
            // The context is temporarily pointed at the new workflow node while the model loads
            // and refactors; it is restored to the original node near the end of the try block.
            ctx.setNode(node);
            workflowModel.load(wf.getWorkflowProcess(), ctx);
            // Records the node ids as they were imported before paste-mode refactoring, so later
            // steps can map them.
            workflowModel.initOldNodeIds();

            workflowModel.setInPaste(true);

            //begin refactoring
            Collection objectList = workflowModel.getObjectsCollection();
            List parentNodes = new ArrayList();
            boolean hasTextRef = false;
            for(Object o : objectList) {
                  if(o instanceof AbstractNode) {
                    AbstractNode n = (AbstractNode)o;
                    // set workflow model node for the graphic ctx.
                    n.getContext().setNode(ctx.getNode());
                    // Only nodes with no parents are collected; refactoring starts from each root
                    // and walks downstream from there.
                    if(n.findParentNodes().isEmpty()) {
                        parentNodes.add(n);
                    }

                    if (n instanceof BuildTextNodeRef) {
                        hasTextRef = true;
                    }
                    n.setNodeReady();
                  }
             }
            workflowModel.beginRefactoring();
            for (oracle.dmt.dataminer.workflow.model.Node parentNode :
                 (List<oracle.dmt.dataminer.workflow.model.Node>)parentNodes) {
                // Passes !isLocked as the second refactor argument.
                parentNode.refactor(null, !isLocked);
            }
            // Post-processing runs once after every root has been refactored and before any
            // validation, so validation sees the finished state.
            WorkflowUtils.refactorPostProcess(workflowModel, objectList);
            for (oracle.dmt.dataminer.workflow.model.Node parentNode :
                 (List<oracle.dmt.dataminer.workflow.model.Node>)parentNodes) {
                parentNode.validate(true);
            }
            //end refactoring
            if (hasTextRef) {
                MessageDialog.optionalInformation(Workflow.class.getName() + "containsTextRefNodeWarning",
                                                  Ide.getMainWindow(),
                                                  WorkflowLrb.get("WORKFLOW_CONTAINS_TEXT_REF"),
                                                  WorkflowLrb.get("CREATE_WORKFLOW_WARNING_NAME"),
                                                  null);
            }

            // Refactoring and paste mode are closed only on success; when an exception is thrown,
            // the catch deletes the workflow instead.
            workflowModel.endRefactoring();
            workflowModel.setInPaste(false);
            ctx.setNode(orinNode);

            StringWriter sw = new StringWriter();
            Marshaller m = createMarshaller();
            m.marshal(wf.getWorkflowProcess(), sw);

            {
              SimpleXMLType wfInfo = stub.createxml(sw.getBuffer().toString());
              // Saves with auth mode "W" and lock flag "Y", using the timestamp that create()
              // returned.
              odmrwf.wfSave(wfId, wfInfo, wfTime, "W", "Y");
            }
        }
        catch(Exception e)
        {
            // wfId is only non-null once create() has succeeded, so nothing is deleted when the
            // failure happened before the row existed.
            if(wfId != null)
                Workflow.delete(conn, wfId);
            throw(e);
        }
        finally
        {
            if(odmrwf != null)
                try
                {
                    odmrwf.release();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
        return wf;
    }


    /**
     * Rename workflow.
     *
     * @param newConn - connection
     * @param newName - new name
     * @param desc - description
     * @throws Exception
     */
    public void rename(Connection newConn, String newName, String desc)
               throws Exception {
        OdmrWorkflow icdwf = null;

        try {
            icdwf = new OdmrWorkflow(newConn);
            icdwf.wfRename(getId(), newName, desc);
            // The local name changes only after the server rename returns without error.
            _name = newName;
        } finally {
            if (icdwf != null) {

                try {
                    icdwf.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Create a new workflow.
     *
     * @param newConn - connection
     * @param fldrId - folder id
     * @param wfName -workflow name
     * @param wfComments - comments
     * @param wfTime - workflow timestamp
     * @return workflow id
     * @throws Exception
     */
     public static BigDecimal
    create(Connection newConn, BigDecimal fldrId, String wfName,
                   String wfComments, Timestamp wfTime[]
        ) throws Exception
    {
        OdmrWorkflow odmrwf = null;
        try
        {
            odmrwf = new OdmrWorkflow(newConn);
            BigDecimal id = odmrwf.wfCreate(fldrId, wfName, wfComments, wfTime);
            return id;
        }
        finally
        {
            if(odmrwf != null)
                try
                {
                    odmrwf.release();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Delete workflow.
     *
     * @param newConn - connection
     * @param Id - id
     * @throws Exception
     */
    public static void delete(Connection newConn, BigDecimal Id)
               throws Exception
    {
        OdmrWorkflow odmrWorkflow = null;

        try
        {
            odmrWorkflow = new OdmrWorkflow(newConn);
            odmrWorkflow.wfDelete(Id);
        }
        finally
        {
            if(odmrWorkflow != null)
                try
                {
                    odmrWorkflow.release();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }
    }

  /**
   * Thrown by delete(Map) when the server rejects a delete with error code 20003; getNode gives
   * the workflow that failed. The node field is transient and is not kept if the exception is
   * serialized.
   */
  public static class WorkflowInUseException extends Exception {
    private transient WorkflowNode node = null;

    public void setNode(WorkflowNode node) {
      this.node = node;
    }

    public WorkflowNode getNode() {
      return this.node;
    }
  }

    /**
     * Delete workflows.
     *
     * @param workflows - workflow nodes with their connections
     * @throws Exception
     */
    public static void delete(Map<WorkflowNode, Connection> workflows)
               throws Exception
    {
        try
        {
            // A single entry gets no special handling; the loop below treats every entry alike.
            if (workflows.size() == 1) {
                
                
            }
            OdmrWorkflow odmrWorkflow = null;
            Iterator iter =
                ((Map<WorkflowNode, Connection>)workflows).keySet().iterator();
            WorkflowNode node = null;
            try {
                while (iter.hasNext()) {
                    node = (WorkflowNode)iter.next();
                    // Each workflow is deleted through its own mapped connection. The first
                    // failure stops the loop, so workflows after it are left undeleted, and map
                    // iteration order decides which ones were already removed.
                    odmrWorkflow = new OdmrWorkflow(workflows.get(node));
                    odmrWorkflow.wfDelete(node.getId());
                    try {
                        odmrWorkflow.release();
                        // Set to null once released, so the finally block releases only a handle
                        // left over from a failed delete.
                        odmrWorkflow = null;
                    } catch (Exception e) {
                        
                    }                
                }
            } catch (SQLException e) {
                // Server error code 20003 is reported as WorkflowInUseException, which carries the
                // node being deleted when it failed; every other SQLException is rethrown
                // unchanged.
                if (e.getErrorCode() == 20003) {
                    // Workflow is in use
                    WorkflowInUseException exc = new WorkflowInUseException();
                    exc.setNode(node);
                    throw exc;
                }
                
                throw e;
            } finally {
                if (odmrWorkflow != null) {
                    try {
                        odmrWorkflow.release();
                    } catch (Exception e) {
                    }   
                }
            }
        }
        finally
        {
            
        }
    }


    /**
     * Creates unique name for the workflow.
     *
     * @param newConn - connection
     * @param folderId - folder id
     * @param name - name
     * @return - String
     */
    public static String createUniqueName(Connection newConn,
                                          BigDecimal   folderId,
                                          String       name)
               throws Exception {

        // Holds the existing workflow names in the folder; it is used only as a set for lookups.
        HashMap dbResultSetMap = new HashMap();
        SQLHelper queryHelper = new SQLHelper();

        String columnNames[] =
        { WORKFLOW_NAME, WORKFLOW_ID};
        String queryStringForProcedure =
            SQLHelper.buildSimpleQuery(delimit(columnNames, ODMR_USER_PROJECT_WORKFLOW),
                                         new String[] { ODMR_USER_PROJECT_WORKFLOW }, PROJECT_ID +
                                         " = ? AND "+WORKFLOW_ID+" IS NOT NULL");

        try {
            queryHelper.pstmt =
                    newConn.prepareStatement(queryStringForProcedure);
            queryHelper.pstmt.setBigDecimal(1, folderId);
            queryHelper.rs = queryHelper.pstmt.executeQuery();

            while (queryHelper.rs.next()) {
                String nnameVal = queryHelper.rs.getString(WORKFLOW_NAME);                  
                dbResultSetMap.put(nnameVal, nnameVal);
            }

            String newFunc = name;
            int count = 1;
            // Appends an increasing counter until the name is free. Example: with "wf" and "wf1"
            // taken, "wf" gives "wf2". Names are matched exactly, case included, and the result
            // can end up longer than NAME_MAX_LENGTH.
            while (dbResultSetMap.containsKey(newFunc)) {
                newFunc = name + count++;
            }

            return newFunc;

        } finally {
            queryHelper.close();
        }
    }


    /**
     * Run.
     *
     * @param newConn - connection
     * @param nodeName - node name
     * @param updateTime - time
     * @param upstream - true to run upstream, false to run downstream
     * @throws Exception
     */
    public String run(Connection newConn, String nodeName, Timestamp updateTime, boolean upstream)
               throws Exception {
        OdmrWorkflow icdwf = null;
        // Passed to wfRun as the auto-rename setting.
        String autoRename = "RUN";
        String sOut = "";

        try 
        {
            
            validateAndInitializeNumericalNLSSeting( newConn);
            icdwf = new OdmrWorkflow(newConn);
            sOut =
                    icdwf.wfRun(getId(), nodeName, autoRename, null, null, null,
                                upstream ? "UPSTREAM" : "DOWNSTREAM");
            // After a run the workflow is treated as read-only.
            setReadOnly(true);
        } finally {
            validateAndReInitializeNumericalNLSSeting( newConn);
            if (icdwf != null) {

                try {
                    icdwf.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return sOut;
    }

    /**
     * Unlock.
     *
     * @param newConn - connection
     * @throws Exception
     */
    public void unlock(Connection newConn) throws Exception {
        OdmrWorkflow icdwf = null;

        try {
            icdwf = new OdmrWorkflow(newConn);
            icdwf.wfUnlock(getId());
            // Unlocking gives up write access, so the object becomes read-only.
            setReadOnly(true);

        } finally {
            if (icdwf != null) {                  

                try {
                    icdwf.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Saves the work flow.
     *
     * @param newConn - connection
     * @param updateTime - timestamp
     * @param isLocked - true if is locked
     * @return timestamp
     * @throws SQLException
     * @throws JAXBException
     */
    public Timestamp save(Connection newConn, Timestamp updateTime, boolean isLocked)
               throws SQLException, JAXBException {
        OdmrWorkflow icdwf = null;
        SimpleXMLType stub = new SimpleXMLType(newConn);
        Timestamp[] wfTime;

        try {
            
            icdwf = new OdmrWorkflow(newConn);

            // JAXB marshal
            StringWriter sw = new StringWriter();

            Marshaller m = createMarshaller();
            // Marshals the in-memory process, so a workflow that is not loaded (wfp null) cannot
            // be saved.
            m.marshal(wfp, sw);

            SimpleXMLType wfInfo = stub.createxml(sw.getBuffer().toString());
            wfTime = new Timestamp[]{ updateTime };
            String bIsLocked = "N";
            if (isLocked) {
                bIsLocked = "Y";
            }

            // The numeric format is switched only around the save call itself; the finally block
            // switches it back even when marshalling failed earlier.
            validateAndInitializeNumericalNLSSeting( newConn);
            icdwf.wfSave(getId(), wfInfo, wfTime, "W", bIsLocked);
        } finally {
            validateAndReInitializeNumericalNLSSeting( newConn);
            if (icdwf != null) {

                try {
                    icdwf.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns the server's new timestamp from the in/out holder; callers must keep it for the
        // next save.
        return wfTime[0];
    }


    /**
     * Unload method sets the workflow process to null.
     */
    @Override
    public void unload() {
        wfp = null;
        setLoaded(false);
    }

    /**
     * Not supported; use refresh(Connection, Timestamp, boolean).
     * @param newConn
     * @throws SQLException
     * @throws Exception
     */
    @Override
    public void refresh(Connection newConn) throws SQLException, Exception {
        // Always throws; use the three-argument refresh.
        throw (new Exception("Please use refresh(Connection, Timestamp)"));

    }

    /**
     * Refresh workflow.
     *
     * @param newConn - connection
     * @param updateTime - timestamp
     * @param isLocked - true to load for writing
     * @return timestamp
     * @throws SQLException
     * @throws JAXBException
     */
    public Timestamp refresh(Connection newConn, Timestamp updateTime, boolean isLocked)
               throws SQLException, JAXBException {
      // A refresh is a full reload, and isLocked is passed as the checkout flag.
      return load(newConn, updateTime, isLocked);
    }


    /**
     * Return the URL for the XSD template;
     * if cannot find the template, an exception will be caught
     * and null will be returned. The calling script will generate exception.
     *
     * @param resource
     * @return
     */
    private static URL getURL( String resource )
    {
        URL url = null;
        try {
            WorkflowNode inst = new WorkflowNode();
            // Any lookup failure is swallowed and gives null; getTemplate then returns null as
            // well.
            url = inst.getClass().getClassLoader().getResource(resource);
            if( null == url )
                throw new Exception("Cannot find XSD template: " + resource );
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Return the template from jar
     *
     * @param url the url for the template
     * @param resource the resource name (the url is used for exception handling)
     * @return the template
     * @throws Exception
     */
    private static String getTemplateFromJar( URL url, String resource ) throws Exception {

        BufferedReader br = null;
        StringBuffer sb = new StringBuffer(4096*4);
        try
        {
            WorkflowNode inst = new WorkflowNode();
            InputStream is = inst.getClass().getClassLoader().getResourceAsStream(resource);

            if( null == is )
                throw new Exception("Cannot find template from jar: " + resource );

            InputStreamReader reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            String Line;
            while ((Line = br.readLine()) != null)
            {
                // Lines are joined with "\n" whatever the original line endings were.
                sb.append(Line + "\n");
            }
        }
        catch(Exception e)
        {
            System.out.println("Unable to get template from jar:" + url + " Reason:" + e.getMessage());
            throw e;
        }
        finally
        {
            if( br != null )
                br.close();
        }
        return sb.toString();
    }

    /**
     * Get the template from url
     *
     * @param resource the name of the template inside the jar
     * @return the template
     * @throws Exception
     */
    private static String getTemplate(String resource) throws Exception {

        String str = resource;

        String template = null;
        URL url = getURL(str);
        if( null != url )
        {
            String strProtocol = url.getProtocol();

            // The template is read only when the resource comes from a jar or a class folder; any
            // other protocol gives null, and validateWorkflow then fails on the null schema text.
            if( strProtocol.equals("jar") || strProtocol.equals("JAR") || strProtocol.equals("file") )
            {
                template = getTemplateFromJar(url, str);
            }
        }
        return template;
    }

    /**
     * Validate workflow.
     *
     * @param pWfXML - xml string
     * @throws Exception
     */
    public static void validateWorkflow( String pWfXML)
      throws Exception {
        String xsd = "XMLSchema.xsd";

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The XML is parsed from UTF-8 bytes, so the text must be well formed; parse errors
        // propagate to the caller.
        Document doc   = db.parse(new ByteArrayInputStream(pWfXML.toString().getBytes("UTF8")));

        SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        
        
        // The XSD is read from the class path.
        String sc = getTemplate(xsd );

        Source schemaFile = new StreamSource( new ByteArrayInputStream(sc.getBytes("UTF8")) );
        Schema schema = sf.newSchema(schemaFile);

        Validator validator = schema.newValidator();
        validator.validate(new DOMSource(doc));
    }

    /**
     * Export passed in params.
     *
     * @param conn - connection
     * @param updateTime - timestamp
     * @return String
     * @throws Exception, JAXBException
     */
    public String export(Connection conn, Timestamp updateTime)
               throws Exception, JAXBException {

        boolean load = false;

        // check if it is loaded
        if( wfp == null )
        {
            load( conn, updateTime, false );
            load = true;
        }

        // JAXB marshal
        StringWriter sw = new StringWriter();
        Marshaller m = createMarshaller();
        m.marshal( wfp, sw );

        StringBuffer strbuf = sw.getBuffer();
        
        
        if( load ) unload();

        // validate workflow
        validateWorkflow(strbuf.toString());

        String schemaName = StringUtils.trimDoubleQuotes(conn.getMetaData().getUserName());

        // remove all schema references to the user's own schema
        String strIntermediate = strbuf.toString().replaceAll("Schema=\""+schemaName+"\"", "Schema=\"\"");
        String strIntermediate1 = schemaName.toUpperCase();
        String strIntermediate2 = strIntermediate.toString().replaceAll("Schema=\""+strIntermediate1+"\"", "Schema=\"\"");
        String strIntermediate3 = strIntermediate1.toLowerCase();
        String strIntermediate4 = strIntermediate2.toString().replaceAll("Schema=\""+strIntermediate3+"\"", "Schema=\"\"");
       
        strIntermediate = strIntermediate4;

        // strip all InputStatisticTable elements
        for (int i = strIntermediate.indexOf("<InputStatisticTable"); -1 != i;
             i = strIntermediate.indexOf("<InputStatisticTable")) {
            StringBuilder sb = null;
            int endOfInputStatisticTableTag = strIntermediate.indexOf("/>", i);

            sb = new StringBuilder(strIntermediate);

            sb.replace(i, endOfInputStatisticTableTag + 2, "");
            strIntermediate = sb.toString();
        }

        return strIntermediate;
    }


    /**
     * Get workflow process.
     *
     * @return WorkFlowProcess
     */
    public WorkflowProcess getWorkflowProcess() {
        return wfp;
    }

    /**
     * Get workflows.
     *
     * @param newConn - connection
     * @param folderId - folder id
     * @return List
     */
    @SuppressWarnings("deprecation")
         public static List<Workflow> getWorkflows(Connection newConn,  BigDecimal folderId)
                throws java.sql.SQLException {

        List<Workflow> workflowList = new ArrayList();
        SQLHelper queryHelper = new SQLHelper();

        String sqlStmt =   SQLHelper.buildSimpleQuery(
                                             delimit(new String[]{WORKFLOW_NAME, WORKFLOW_ID}, ODMR_USER_PROJECT_WORKFLOW),
                                             new String[]{ ODMR_USER_PROJECT_WORKFLOW },
                                             PROJECT_ID + " = ? AND "+WORKFLOW_ID+" IS NOT NULL");


        try {
            queryHelper.pstmt = newConn.prepareStatement(sqlStmt);
            queryHelper.pstmt.setBigDecimal(1, folderId);
            queryHelper.rs = queryHelper.pstmt.executeQuery();
            while (queryHelper.rs.next()) {
                String nnameVal = queryHelper.rs.getString(WORKFLOW_NAME);
                BigDecimal idVal = queryHelper.rs.getBigDecimal(WORKFLOW_ID);
                workflowList.add(new Workflow(nnameVal, idVal, folderId));
            }
        } finally {
            queryHelper.close();
        }

        return workflowList;

    }


    /**
     * Validate workflow name.
     *
     * @param conn - connection
     * @param name - workflow name
     * @param ctx - context
     * @return boolean
     */
    public static boolean validateWorkflowName(Connection conn, String name, Context ctx){

        boolean validName = true;
        String errorMessage = "";

        try {
          ProjectFolder oProj = ProjectFolder.getProjectFolder(ctx);

          // The checks run in order and only the first failure is shown; the unique-name and
          // database-length checks run only after the cheap local checks pass. Any exception is
          // printed, and the name then keeps its validity so far.
          if(name.length() == 0){
            validName = false;
            MessageDialog.error(Ide.getMainWindow(),
            WorkflowLrb.get("WORKFLOW_NAME_EMPTY"),
            WorkflowLrb.get("CREATE_WORKFLOW_ERROR_NAME"),
            null);
          } else if(!validateWorkflowNameLength(name)){
            validName = false;
            errorMessage =
              MessageFormat.format(WorkflowLrb.get("WORKFLOW_NAME_TOO_LONG"),
              new Object[] {  Integer.toString(NAME_MAX_LENGTH)});

            MessageDialog.error(Ide.getMainWindow(),
            errorMessage,
            WorkflowLrb.get("CREATE_WORKFLOW_ERROR_NAME"),
            null);
          } else if(!validateWorkflowNameHasNoSlash(name)){
            validName = false;
            MessageDialog.error(Ide.getMainWindow(),
            WorkflowLrb.get("WORKFLOW_NAME_CONTAINS_SLASH"),
            WorkflowLrb.get("CREATE_WORKFLOW_ERROR_NAME"),
            null);
          } else if(!validateWorkflowNameUnique(conn, name, oProj.getId())){
            validName = false;
            MessageDialog.error(Ide.getMainWindow(),
            WorkflowLrb.get("WORKFLOW_NAME_NOT_UNIQUE"),
            WorkflowLrb.get("CREATE_WORKFLOW_ERROR_NAME"),
            null);
          } else if (!validateWorkflowNameLengthAtDB(conn, name)) {
            validName = false;
            errorMessage =
              MessageFormat.format(WorkflowLrb.get("WORKFLOW_NAME_TOO_LONG"),
              new Object[] {  Integer.toString(NAME_MAX_LENGTH)});

            MessageDialog.error(Ide.getMainWindow(),
            errorMessage,
            WorkflowLrb.get("CREATE_WORKFLOW_ERROR_NAME"),
            null);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return validName;
    }

      /**
       * Validate workflow name length.
       *
       * @param name - name
       * @return boolean
       */
     public static boolean validateWorkflowNameLength(String name) {
       if (name.length() > NAME_MAX_LENGTH)
         return false;

       return true;
     }

      /**
       * Validate workflow name has no "/".
       *
       * @param name - name
       * @return boolean
       */
     public static boolean validateWorkflowNameHasNoSlash(String name) {

         if(name.indexOf("/") == -1)
           return true;

       return false;
     }

      /**
       * Validate workflow name length at db.
       *
       * @param newConn - connection
       * @param name - name
       * @return boolean
       */
     public static boolean validateWorkflowNameLengthAtDB(Connection newConn, String name) {
         return StringUtils.checkStringDBLengthMax( name, newConn, NAME_MAX_LENGTH ) ;
     }


    /**
     * Validate if workflow name is unique.
     *
     * @param newConn - connection
     * @param name - name
     * @param id - id
     * @return - boolean
     */
     public static boolean validateWorkflowNameUnique(Connection newConn, String name, BigDecimal id)
                            throws java.sql.SQLException {
      List names = getWorkflowNames(newConn, id);
      // getWorkflowNames never returns null; on a SQL error it returns an empty list, and the name
      // is then treated as unique.
      assert names != null : "Unexpected null pointer for project list.";

      if(!names.contains(name))
        return true;

      return false;
     }

      /**
       * Get workflow names.
       *
       * @param newConn - connection
       * @param folderId - folder id
       * @return List
       */
     public static List<String> getWorkflowNames(Connection newConn,  BigDecimal folderId) {

      List<String> workflow = new ArrayList();

        try{
         for(final Workflow wf : getWorkflows( newConn, folderId))
            workflow.add(wf.getName());
        }
        catch(java.sql.SQLException e)
        {
            e.printStackTrace();
        }     

       return workflow;
     }

    /**
     * Validate comment.
     *
     * @param newConn - connection
     * @param comment - comments
     * @return - boolean
     */
    public static boolean validateWorkflowComment(Connection newConn, String comment){

      boolean validName = true;
      String errorMessage = "";

      // The character count is checked first; the second check measures the comment as the
      // database counts it, against the same 4000 limit.
      if(!validateCommentLength(comment)){
        validName = false;
        errorMessage =
          MessageFormat.format(RepositoryLrb.get("COMMENT_TOO_LONG"),
          new Object[] {  Integer.toString(COMMENT_MAX_LENGTH)});

        MessageDialog.error(Ide.getMainWindow(),
        errorMessage,
        RepositoryLrb.get("CREATE_WORKFLOW_ERROR_COMMENT"),
        null);
      } else if (!validateCommentLengthAtDB(newConn, comment)) {
        validName = false;
        errorMessage =
          MessageFormat.format(RepositoryLrb.get("COMMENT_TOO_LONG_BYTES"),
          new Object[] {  Integer.toString(COMMENT_MAX_LENGTH)});

        MessageDialog.error(Ide.getMainWindow(),
        errorMessage,
        RepositoryLrb.get("CREATE_WORKFLOW_ERROR_COMMENT"),
        null);
      }

      return validName;
    }

      /**
       * Validate comment length.
       *
       * @param comment - comment
       * @return boolean
       */
     public static boolean validateCommentLength(String comment) {
       if (comment.length() > COMMENT_MAX_LENGTH)
         return false;

       return true;
     }

      /**
       * Validate comment length at db.
       *
       * @param newConn - connection
       * @param comment - comment
       * @return boolean
       */
     public static boolean validateCommentLengthAtDB(Connection newConn, String comment) {
         return StringUtils.checkStringDBLengthMaxLong( comment, newConn, COMMENT_MAX_LENGTH ) ;
     }


    /**
     * Starts remote debugging process,
     *
     * @param conn
     *            Connection
     */
    public static final void startRemoteDebug(Connection conn) {
        // Disconnects any earlier debug session first, so connect_tcp always starts from a clean
        // state.
        endRemoteDebug(conn);
        String query = "begin dbms_debug_jdwp.connect_tcp(?,?); end;";

        SQLHelper queryHelper = new SQLHelper();
        try {
            queryHelper.pstmt = conn.prepareStatement(query);
            queryHelper.pstmt.setString(1, REMOTE_DEBUG_HOST);
            queryHelper.pstmt.setString(2, REMOTE_DEBUG_PORT);
            queryHelper.pstmt.execute();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            queryHelper.close();
        }
    }

    /**
     * Ends  remote debugging process.
     *
     * @param conn
     *            Connection
     */
    public static final void endRemoteDebug(Connection conn) {
        String query = "begin dbms_debug_jdwp.disconnect; end;";
        SQLHelper queryHelper = new SQLHelper();
        try {

            queryHelper.pstmt = conn.prepareStatement(query);
            queryHelper.pstmt.execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            queryHelper.close();
        }

    }


    /**
     * Get workflow node references.
     *
     * @param conn - connection
     * @param nodeType - node type
     *
     * @return OdmrNodeReferenceSet
     * @throws Exception
     */
    public static OdmrNodeReferenceSet[] getWorkflowNodesReferences(Connection conn,  String nodeType)
                throws Exception {

        OdmrWorkflow icdwf = null;
        // Single-element array filled in by wfGetNodesByType.
        OdmrNodeReferenceSet[] refs = new OdmrNodeReferenceSet[1];

        try
        {
            validateAndInitializeNumericalNLSSeting( conn);
            icdwf = new OdmrWorkflow(conn);
            icdwf.wfGetNodesByType(nodeType, refs);

        } finally {
            validateAndReInitializeNumericalNLSSeting( conn);   
            if (icdwf != null)
            {
              try
              {
                icdwf.release();
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }

        }

        return refs;

    }

    /**
     * Get workflow node content.
     *
     * @param conn - connection
     * @param nodeType - node type
     * @param wfId - workflow id
     * @param prjId - project id
     * @param nodeId - node id
     *
     * @return Object
     * @throws Exception
     */
         public static Object getWorkflowNodeContent(Connection conn,  String nodeType, BigDecimal wfId, BigDecimal prjId, BigDecimal nodeId)
                            throws Exception        {
        OdmrWorkflow icdwf = null;
        Object nodeContent = null;

        try
        {
            validateAndInitializeNumericalNLSSeting( conn);
            icdwf = new OdmrWorkflow(conn);

            String xmlValue = XMLType.createXML(conn, icdwf.wfGetNodeContent(nodeType, wfId, prjId, nodeId)).getStringVal();

            StringReader strReader = new StringReader(xmlValue);

            // Node content is unmarshalled as a JAXBElement and its value is returned, so the
            // result type depends on the node type.
            JAXBElement myJaxbElement = (JAXBElement)createUnmarshaller().unmarshal(new StreamSource(strReader));
            nodeContent = myJaxbElement.getValue();

        } finally {
            validateAndReInitializeNumericalNLSSeting( conn);
            if (icdwf != null)
            {
              try
              {
                icdwf.release();
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }

        }

        return nodeContent;

    }
    
    /**
     * When the connection folder reports that a numeric format change is required, forces the
     * session's numeric characters to "." and "," before a workflow call, so numbers inside
     * workflow XML are read and written in the standard format whatever the client locale is.
     */
    private static void validateAndInitializeNumericalNLSSeting( Connection conn ) throws SQLException {
        
        if(ConnectionFolder.isNumericFormatChangeRequired()) {
        
            ConnectionFolder.setConnectionLocaleNumberFormat( conn, STANDARD_NLS_NUMERIC );

        }

    }
    
    

    /**
     * Counterpart of the method above; puts back the numeric format for the current locale. Every
     * caller runs it in a finally block, so the session is restored even when the workflow call
     * throws.
     */
    private static void validateAndReInitializeNumericalNLSSeting( Connection conn ) throws SQLException {

        if(ConnectionFolder.isNumericFormatChangeRequired()) {
        
            ConnectionFolder.setConnectionLocaleNumberFormat(conn, ConnectionFolder.getNumericFormatForLocale());
                                                                                                                  
        }    
    }


    /**
     * Sets Workflow object for this instance.
     *
     * @param wfp
     *            Workflow Process object.
     */
    public void setWorkflowProcess(WorkflowProcess wfp) {
        this.wfp = wfp;
    }


}
