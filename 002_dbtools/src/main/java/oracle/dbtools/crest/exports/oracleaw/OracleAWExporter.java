/*
 * Builds an analytic workspace (AW) definition from the design's multidimensional model, and then
 * writes it to an XML file, creates and optionally populates it in the database, or merges
 * calculated measures and measure folders into a workspace that already exists. export() validates
 * the model, shows the options dialog and starts a Runner or CalcMeasuresRunner thread; Runner
 * goes through createAW and addDimensions, and CalcMeasuresRunner goes through exportCalcMeasures.
 * The instance fields are shared scratch state: dimMap, hierMap, levMap and measMap translate
 * model object IDs into AWXML objects. They must be filled by the dimension pass, or by
 * captureDimensions, before cubes, slices, OLAP measures and folders look them up. The _keys,
 * _cols, _levels and related vectors are reused for each level, hierarchy or cube and are cleared
 * before each use.
 */
package oracle.dbtools.crest.exports.oracleaw;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.AWAction.BuildDatabase;
import oracle.AWAction.Interaction;
import oracle.AWXML.AW;
import oracle.AWXML.AWConnection;
import oracle.AWXML.AggregationDefinition;
import oracle.AWXML.AggregationHierarchySpecification;
import oracle.AWXML.AttributeProjection;
import oracle.AWXML.AttributeSourceExpression;
import oracle.AWXML.BaseObject;
import oracle.AWXML.BaseOperator;
import oracle.AWXML.ConfigurationParameters;
import oracle.AWXML.CubeDimRef;
import oracle.AWXML.CubeDimensionSourceExpression;
import oracle.AWXML.CubeMapGroup;
import oracle.AWXML.DerivedMeasure;
import oracle.AWXML.DimensionKeySourceExpression;
import oracle.AWXML.DimensionMapGroup;
import oracle.AWXML.DimensionMemberExpression;
import oracle.AWXML.HierarchicalParentSourceExpression;
import oracle.AWXML.Hierarchy;
import oracle.AWXML.HierarchyLevelAssociation;
import oracle.AWXML.Measure;
import oracle.AWXML.MeasureSourceExpression;
import oracle.AWXML.OlapMeasure;
import oracle.AWXML.OlapMeasureInput;
import oracle.AWXML.Parameter;
import oracle.AWXML.PermanentCalculatedMember;
import oracle.AWXML.PreComputeClause;
import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure.AggregateFunction;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.express.spl.SPLExecutor;
import oracle.ide.Ide;
import oracle.jdbc.OracleConnection;

public class OracleAWExporter {
    /**
     * The mode labels come from the message bundle, and exportType is compared to them with
     * equals, so the mode returned by the options dialog has to be one of these same strings.
     */
    public static String EXPORT_RECREATE_AW = Messages.getString("OracleAWExporter.0");
    public static String EXPORT_METADATA_TO_FILE =  Messages.getString("OracleAWExporter.1");
    public static String EXPORT_NEW_CALC_MEASURES = Messages.getString("OracleAWExporter.2");
    public static String EXPORT_ALL_CALC_MEASURES = Messages.getString("OracleAWExporter.3");
    /**
     * Holds the four mode labels in the order recreate, new calculated measures, all calculated
     * measures, metadata to file.
     */
    public static String []EXPORT_TYPES = { EXPORT_RECREATE_AW, EXPORT_NEW_CALC_MEASURES, EXPORT_ALL_CALC_MEASURES, EXPORT_METADATA_TO_FILE };
    private ApplicationView appView;
    private final static Logger LOGGER = new Logger(OracleAWExporter.class);
    private MultidimensionalDesign mdmDesign;
    private MultidimensionalDesign tmdmDesign;
    /**
     * getSchema falls back to this value when it cannot find a storage schema for an object;
     * export() replaces it with the schema chosen in the options dialog.
     */
    private String schema = "CVSAMPLE";
    /**
     * Starts as the new-calculated-measures mode and is replaced by the dialog's choice before any
     * runner reads it.
     */
    private String exportType = EXPORT_NEW_CALC_MEASURES;

    private StorageDesign storDesign;
    private RelationalDesign physDesign;
    private RelationalDesign tphysDesign;

    private Connection connection;
    private String connectString;
    private String user=null;
    private AWConnection awConnection;
    /**
     * Replaced by the dialog's workspace name; it becomes the AW name, the default XML file name
     * in metadata mode and the target of the delete command.
     */
    private String awName = "test1";
    /**
     * Holds either a workspace built from scratch by Runner or one loaded by readAWDefinitions;
     * every create, commit, detach and XML step works on it.
     */
    private AW globalAW;
    /**
     * Maps a model dimension's object ID to its AWXML dimension. Both runners create a fresh
     * TreeMap before building or capturing, and addDimension or captureDimensions must fill it
     * before any cube, slice or OLAP measure looks it up.
     */
    private Map dimMap;
    /**
     * Maps a model hierarchy's object ID to its AWXML hierarchy; it is filled the same way as
     * dimMap and is read for cube partitioning and for the HIERARCHY input of OLAP measures.
     */
    private Map hierMap;
    
    /**
     * These scratch vectors are shared between addDimension and the mapping methods. _keys and
     * _cols hold the schema-qualified key and attribute columns of the current level, _levels and
     * _levColumns hold the current hierarchy or cube, and _measures and _measCols hold cube
     * measures and their source columns, paired by index.
     */
    Vector _keys = new Vector( 0 );
    Vector _cols = new Vector( 0 );
    Vector _levels = new Vector( 0 );
    Vector _levColumns = new Vector( 0 );
    Vector _dimList = new Vector( 0 );
    Vector _measures = new Vector( 0 );
    Vector _measCols = new Vector( 0 );

    /**
     * Any failing check sets this to false, and nothing in this class sets it back to true, so
     * problems found by earlier checks stay in force.
     */
    private boolean valid = true;
    private boolean warning = false;
    /**
     * export() creates both buffers with a heading, and the validate methods append one line per
     * problem. The error buffer blocks the export, while the warnings buffer is only shown to the
     * user.
     */
    private StringBuffer validationSB;
    private StringBuffer warningsSB;

    /**
     * Holds a MeasureDesc for each stored measure created in this run, across all cubes and
     * slices; existsMeasureName scans it so that stored measure names stay unique within the
     * workspace.
     */
    private List globMeas = new ArrayList();

    private ProgressDialog monitor;
    private Interaction curInteraction;
    private String fileName;
    /**
     * When true, Runner calls xml_build_global_aw after the commit to populate the cubes; it also
     * changes the progress values Runner shows.
     */
    private boolean buildAW = true;
    /**
     * Keys are either a model measure's object ID (cube measures) or makeMeasureID(slice, wrapper)
     * (slice measures); values are AWXML measures. Formula text, OLAP inputs and measure folders
     * resolve their references through this map, so a measure has to be registered here before
     * anything that refers to it is built.
     */
    private Map measMap = new TreeMap();
    private boolean validated = false;
    /**
     * addDimension, createShortDescAttr and createLongDescAttr assign these names, and the
     * projection code looks attributes up with FindAttribute under the same names, so both sides
     * have to use these fields.
     */
    private String LD_NAME =  "Long_Description";
    private String SD_NAME = "Short_Description";
    private String END_DATE_NAME = "End_Date";
    private String TIME_SPAN_NAME = "Time_Span";
    private String err;
    private Design design;
    /**
     * These flags track workspace state for the runners' finally and catch blocks: atached decides
     * whether to Detach, created marks a successful Create, and commited suppresses the generic
     * failure message.
     */
    boolean atached = false;
    boolean created = false;
    boolean commited = false;
    List selectedObjects;
    List globLevDesc = new ArrayList();
    /**
     * addDimension marks a time dimension as time-enabled only while this flag is true;
     * addDimension also has a local variable with the same name that hides this field.
     */
    boolean validTimeDim = true;
    /**
     * Maps an AW dimension name back to its model dimension, so that precomputeNA can go from a
     * cube's dimension references to the model's rollup links.
     */
    Map awdimTOdim = new  TreeMap();
    /**
     * Keys are a level's object ID followed directly by its dimension's object ID; for example,
     * level "L1" in dimension "D1" gives "L1D1". A level used in two dimensions therefore gets two
     * separate AW levels.
     */
    Map levMap = new TreeMap();
    /**
     * sortMeasures writes its dependency-ordered result to sortedMeasures; tracedMeasures records
     * every measure the depth-first walk has entered, so cycles can be detected.
     */
    private List sortedMeasures = new ArrayList();
    private List tracedMeasures = new ArrayList();
    List measureDependencies;
    /**
     * addToSorted sets this when a dependency is already traced but not yet sorted; sortMeasures
     * and addToSorted then stop.
     */
    boolean cyclicRef = false;
    boolean error = false;
    /**
     * Collects the cycle messages from addToSorted; validateCube empties it before sorting so that
     * its report lists only the current cube's cycles.
     */
    StringBuffer eb = new StringBuffer();
    
    /**
     * True only in the all-calculated-measures mode; exportCubeCalcMeasures then replaces existing
     * non-derived calculated measures instead of keeping them.
     */
    private boolean overwrite = false;
    /**
     * Both maps are keyed by AW measure id. awmeasMap is what restoreMeasureFolder uses to find
     * the measure objects that belong in a recreated folder.
     */
    private Map awmeasToMeasure = new TreeMap();
    private Map awmeasMap = new TreeMap();
    /**
     * Holds AW measures that exist in the workspace but match no model measure, so they are kept
     * track of during a calculated-measure export.
     */
    private Map additionalAWMeasures = new TreeMap();
    /**
     * Maps the id of a replaced AW measure to the measure that replaces it.
     */
    private Map oldNewMap = new TreeMap();
    /**
     * getExportedXML writes out these two lists, which hold what was created during a
     * calculated-measure export.
     */
    private List exportedMeasures = new ArrayList();
    private List exportedFolders = new ArrayList();
    /**
     * Holds a snapshot of the measure folders found in the existing workspace before they are
     * deleted, so they can be recreated afterwards.
     */
    private List awMeasureFolders = new ArrayList();

	/**
	 * The constructor only stores the view and its current design; export() reads the
	 * multidimensional and relational designs from that design later.
	 */
	public OracleAWExporter(ApplicationView appView) {
		this.appView = appView;
		design = appView.getCurrentDesign();
	}

    /**
     * Runs on the calling thread up to the point where a worker thread is started. The first
     * validation runs against the design's default models only when there is exactly one
     * multidimensional and one relational design; otherwise validation waits until the dialog has
     * picked the designs.
     */
    public void export() {
    	// The buffers are rebuilt on every call so that messages from an earlier export do not
    	// carry over.
    	warningsSB = new StringBuffer("  There are warnings generated during validation phase:\n\n");
    	validationSB = new StringBuffer("  There are errors during validation phase!\n\n");
    	tmdmDesign = design.getMultidimensionalDesign();
    	mdmDesign = tmdmDesign;

    	tphysDesign = design.getRelationalDesign();
    	physDesign = tphysDesign;
    	// With more than one design of either kind, the defaults might not be the ones the user
    	// picks, so validation is deferred.
    	if ( design.getMultidimensionalDesigns().size() == 1 && design.getRelationalDesigns().size() == 1 ){
	        validate();
    	}
    	// If the early validation failed, the options dialog is never shown; the else branch at
    	// the end shows the error log instead.
    	if ( valid ){
    		if ( validated && warning ){
    			LogReport report = new LogReport( appView);
    			report.setName("Validation Log");
    			report.setLog(warningsSB.toString());
    			report.showModalDialog( new Dimension(750,550));
    		}
    		
    		// The dialog decides the mode, the connection, the target workspace name and which
    		// cubes and slices are exported.
    		AWExportOptions options = new AWExportOptions( getApplicationView() );
    		boolean showDialog = options.showDialog();

    		// When showDialog returns false, nothing is exported and no message is shown.
    		if ( showDialog ){
    			// Values from the dialog replace the defaults taken from the design, including the
    			// physical and storage designs that getCorrespondentObject and the validate
    			// methods use.
    			mdmDesign = options.getMultidimensionalDesign();
    			schema = options.getSchema();
    			storDesign = options.getStorageDesign();      
    			physDesign = options.getPhysicalDesign();
    			connection = options.getConnection();
    			awName = options.getAWName();
    			buildAW = options.isPopulateCubes() ;
    			exportType = options.getExportMode();
    			fileName = options.getFileName();
    			selectedObjects = options.getSelectedObjects();
    			if ( mdmDesign != null ){
    				// Validation runs here, against the designs just chosen, if it did not run
    				// before.
    				if ( !validated ) validate();
    				if ( valid ){
    					// File mode needs no database, so it skips validConnection; every other
    					// mode first opens the AW connection and does nothing more if that fails.
    					if ( exportType.equals( EXPORT_METADATA_TO_FILE )){
    						new Thread( new Runner()).start();
    					}
    					else if ( validConnection() ){
    			    		// Both calculated-measure modes use CalcMeasuresRunner, and only the
    			    		// overwrite flag tells them apart; the recreate mode uses Runner.
    			    		if ( exportType.equals( EXPORT_ALL_CALC_MEASURES ) || exportType.equals( EXPORT_NEW_CALC_MEASURES )){
    			    			new Thread( new CalcMeasuresRunner()).start();
    			    		}    			    			
    			    		else {
    			    			new Thread( new Runner()).start();
    			    		}
    					}
    				}
    				else {
    			        // When validation after the dialog fails, the errors are shown together
    			        // with any warnings, and nothing is exported.
    			        LogReport report = new LogReport( appView);
    			        report.setName("Validation Log");
    			        if ( warning )
    					    report.setLog(validationSB.toString() + "\n\n" + warningsSB.toString() );
    			        else report.setLog(validationSB.toString() );
    			        report.showDialog( new Dimension(750,550));
    				}
    			}
    		}
    	}	
    	else { 
    	       // Shows the errors from the first validation, followed by the warnings if there are
    	       // any.
    	       LogReport report = new LogReport( appView);
    	        report.setName("Validation Log");
    	        if ( warning )
    			    report.setLog(validationSB.toString() + "\n\n" + warningsSB.toString() );
    	        else report.setLog(validationSB.toString() );
    	        report.showDialog( new Dimension(750,550));
    	}
    }
    
    /**
     * Checks levels, then dimensions, then cubes, which in turn check their measures and slices.
     * Each check only appends a message and clears valid, so a single pass collects every problem
     * instead of stopping at the first one. validateCube also runs the measure sort, which can
     * open a cyclic-reference dialog.
     */
    private void validate(){
    	for (Iterator lit = mdmDesign.getLevelSet().iterator(); lit.hasNext();) {
    		Level level = (Level )lit.next();
    		validateLevel( level );
    	}
    	for (Iterator iter = mdmDesign.getDimensionSet().iterator(); iter.hasNext();) {
    		oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension )iter.next();
    		validateDimension( dim );
    	}
    	for (Iterator iter = mdmDesign.getCubeSet().iterator(); iter.hasNext();) {
    		Cube cube = (Cube )iter.next();
    		validateCube( cube );
    	}
    }

    /**
     * Requires globalAW, dimMap and hierMap to be newly created, as the runners do just before
     * calling it; everything else is built by addDimensions.
     */
    private void createAW(){
    	addDimensions();
    }
    
    /**
     * Returns true only for a JDBC connection that is an OracleConnection, after wrapping it in an
     * AWConnection. The metadata user name becomes the workspace owner used by the delete and read
     * steps.
     */
    private boolean validConnection() {
        try  {
        	// Keeps only the part after '@' of the connection's URL for the messages.
        	connectString = connection.getMetaData().getURL();
        	user = connection.getMetaData().getUserName();
        	// For a URL such as "jdbc:x:@db1:1521:s1", connectString becomes "db1:1521:s1"; a URL
        	// with no '@' is kept whole.
        	int index = connectString.indexOf( '@' );
        	if ( index >= 0 ){
        		connectString = connectString.substring( index + 1 );
        	}
            System.out.println("Connecting to "+connectString);
            // AWConnection can only wrap an OracleConnection; any other type throws into the catch
            // block, which shows an error, closes both connections and returns false.
            if ( connection instanceof OracleConnection) {
            	awConnection  = new AWConnection( (OracleConnection)connection );
                return true;
            }
            else throw new Exception();
        } 
        catch (Exception e) {
            
            System.out.println("Error connecting to "+connectString+".\n"+e); //$NON-NLS-1$
            JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("OracleAWExporter.ErrorConnectingTo"), connectString)+e.getLocalizedMessage(), Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            closeConnection();
            return false;
        }
        
    }

    /**
     * Delete an existing Analytic Workspace before creating a new one with the same name.
     */
    private void deleteExistingAW(AWConnection aWConnection, String owner, String awName) {

        // Runs the SPL command "aw delete owner.name" through an SPLExecutor on the AW
        // connection's JDBC connection. Failures are reported only by printing or through the
        // atached flag; this method throws nothing.
        try {
            OracleConnection conn = 
                (OracleConnection)aWConnection.getSQLConnection();
            // Get an executor
            SPLExecutor executor = new SPLExecutor(conn);
            // An SQLException from initialize skips the delete and goes to the outer catch, which
            // only prints.
            executor.initialize();

            try   {

                // Delete the analytic workspace
                System.out.println("Deleting "+owner+"."+awName+" if it exists."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                executor.executeCommand("aw delete " + owner + "." + awName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                System.out.println ("Deleted "+owner+"."+awName+"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            } catch (Exception e1) {
                String err = e1.toString();
                // If the error text contains the code that readAWDefinitions reports with the
                // "attached" message, atached is set to true; Runner checks it right after this
                // call and stops instead of recreating the workspace.
                if (err.indexOf("ORA-33276") > -1) { //$NON-NLS-1$
                	err = MessageFormat.format(Messages.getString("OracleAWExporter.AnalyticWorkspaceAttached"), owner, awName); //$NON-NLS-1$
                    atached = true;
                }
                else if (err.indexOf("ORA-33262") > -1) //$NON-NLS-1$
                    return;
                // Error deleting the analytic workspace
                System.out.println(err);
            }

        } catch (SQLException e2) {
            // Error initializing the SPL executor.
        	System.out.println("Could not initialize the SPL executor. "+e2); //$NON-NLS-1$
        }
    }
    
    /**
     * Loads the named workspace's definitions in "RW" mode into globalAW and returns true. On
     * failure it shows a dialog chosen by the error code found in the text, logs the exception and
     * returns false, leaving globalAW unchanged.
     */
    private boolean readAWDefinitions( AWConnection aWConnection, String owner, String awName ){
        try   {
        	globalAW = AW.readAWDefinitions( aWConnection, awName, "RW" ); //$NON-NLS-1$
        	return true;
        } catch (Exception e1) {
//            Error reading analytic workspace defintions
            String err = e1.toString();
            if (err.indexOf("ORA-33276") > -1) { //$NON-NLS-1$
            	err = MessageFormat.format(Messages.getString("OracleAWExporter.AnalyticWorkspaceAttached"), owner, awName); //$NON-NLS-1$
            	// Marks the workspace as attached so that the runner's finally block knows a
            	// Detach is expected.
            	atached = true;
            	JOptionPane.showMessageDialog(Ide.getMainWindow(), err, Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            else if (err.indexOf("ORA-33262") > -1) { //$NON-NLS-1$
            	err = MessageFormat.format(Messages.getString("OracleAWExporter.AnalyticWorkspaceDoesntExist"), owner, awName); //$NON-NLS-1$
            	JOptionPane.showMessageDialog(Ide.getMainWindow(), err, Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            else if (err.indexOf("ORA-34344") > -1) { //$NON-NLS-1$
            	err = MessageFormat.format(Messages.getString("OracleAWExporter.AnalyticWorkspaceDoesntExistOrAttached"), owner, awName); //$NON-NLS-1$
            	JOptionPane.showMessageDialog(Ide.getMainWindow(), err, Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            System.out.println(err);
        	LOGGER.error( "Error in reading Analytic Workspace definitions: " , e1);
        }
        return false;
    }

    /**
     * Maps a logical entity or attribute to the object whose long name is used as the source table
     * or column. With a storage design that is the table or column proxy; otherwise it is the
     * relational table or column, or the object itself when none exists. Callers check for null,
     * because in the storage case a table or column that exists but has no proxy yields whatever
     * the proxy set returns.
     */
    private ModelIDObject getCorrespondentObject( ModelIDObject obj ){
    	if ( storDesign != null ){
    		if ( obj instanceof Entity ){
    			Table tb = ((Entity )obj).getEngTable( physDesign );
    			if ( tb != null ){
    				// This branch is reached only when the entity has a relational table; an
    				// entity without one falls through and the entity itself is returned.
    				TableProxy tp = (TableProxy )(storDesign.getTableProxySet().getProxy( tb.getObjectID()));
    			    return tp;
    			}
    		}
    		else if ( obj instanceof Attribute ){
    			Column col = ((Attribute )obj).getEngColumn( physDesign );
    			if ( col != null ){
    				ModelIDObject cp = storDesign.getColumnProxySet().getProxy( col.getObjectID());
    				return cp;
    			}    			
    		}
    	}
    	else {
    		// Without a storage design, no TableProxy is ever returned here, so getSchema falls
    		// back to the schema field for entities and attributes.
    		if ( obj instanceof Entity ){
    			Table tb = ((Entity )obj).getEngTable( physDesign );
    			return tb != null ? tb : obj;
    		}
    		else if ( obj instanceof Attribute ){
    			Column col = ((Attribute )obj).getEngColumn( physDesign );
    			return col != null ? col : obj;
    		}
    	}
    	    	
    	return obj;
    }

	/**
	 * Returns the user schema of the table proxy behind the object, following attributes to their
	 * containing entity and calculated attributes to their level's entity. In every other case it
	 * returns the schema field. Callers build column names as schema plus "." plus long name; for
	 * example "SALES" and "AMOUNT" give "SALES.AMOUNT".
	 */
	private String getSchema( ModelIDObject obj ){
		if ( obj instanceof TableProxy ){
			StorageObject so = ((TableProxy )obj).getUserSchema();
			if( so != null ) return so.getName();
		}
		else if ( obj instanceof oracle.dbtools.crest.model.design.logical.Entity ){
			ModelIDObject mobj = this.getCorrespondentObject( obj );
			if ( mobj instanceof TableProxy ){
				StorageObject so = ((TableProxy )mobj).getUserSchema();    		    		
				if( so != null ) return so.getName();
			}
		}
		else if ( obj instanceof oracle.dbtools.crest.model.design.logical.Attribute ){
			// An attribute has no schema of its own, so the schema is taken from the entity that
			// contains it.
			ModelIDObject mobj = this.getCorrespondentObject( ((oracle.dbtools.crest.model.design.logical.Attribute )obj).getContainerWithKeyObject() );
			if ( mobj instanceof TableProxy ){
				StorageObject so = ((TableProxy )mobj).getUserSchema();    		    		
				if( so != null ) return so.getName();    		    		
			}
			
		}
		else if ( obj instanceof CalculatedAttribute ){
			CalculatedAttribute ca = ((CalculatedAttribute )obj);
			oracle.dbtools.crest.model.design.multidimensional.Level lev = ca.getLevel();
			// A calculated attribute has no table of its own, so its level entity decides the
			// schema.
			ModelIDObject mobj = this.getCorrespondentObject( lev.getLevelEntity() );
			if ( mobj instanceof TableProxy ){
				StorageObject so = ((TableProxy )mobj).getUserSchema();    		    		
				if( so != null ) return so.getName();    		    		
			}
		}

		return schema;
	}
    
    /**
     * Clears only the cube-level vectors; _keys and _levColumns are cleared elsewhere, by
     * clearLevelMapVectors and clearHierarchyMapVectors.
     */
    public void clearCubeMapVectors(){
        _measures.removeAllElements();
        _measCols.removeAllElements();
        _levels.removeAllElements();
        _cols.removeAllElements();
        _dimList.removeAllElements();
    }
    
    /**
     * Adds one CubeDimRef per entry in the order of the list; an entry that is null because dimMap
     * had no AW dimension still produces a reference, just without a dimension.
     */
    public void associateCubeDimensions( oracle.AWXML.Cube acube, Vector dimList ) {
        
        for ( int i = 0; i < dimList.size(); i++ ) {
            CubeDimRef dimRef = acube.createCubeDimRef();
            dimRef.setDimension((oracle.AWXML.Dimension )dimList.elementAt( i ));
            
        } /* for */

    }
    
    /**
     * Builds a cube source map from plain vectors. levels holds AW levels or AW dimensions,
     * levColumns holds comma-separated column lists matched to levels by index, and measures and
     * measCols are paired by index. For example, the levColumns entry "S.A,S.B" adds the two key
     * columns S.A and S.B for that level.
     */
    public void createCubeMap(oracle.AWXML.Cube acube,
                              Vector levels, Vector levColumns,
                              Vector measures, Vector measCols) {
        
        
        CubeMapGroup smg = acube.createSourceCubeMapGroup();
        for( int i=0; i < levels.size(); i++ ) {
            
            CubeDimensionSourceExpression dMap = smg.CreateKeyMap();
            Object obj = levels.elementAt(i);
            if ( obj instanceof oracle.AWXML.Level )
            {
                // A level entry maps the key to that level and targets the level's owning
                // dimension; a dimension entry maps the key to the whole dimension.
                dMap.addLevel(  (oracle.AWXML.Level )obj );
                dMap.setTargetObject( ((oracle.AWXML.Level )obj).getOwner() );
            }
            else if ( obj instanceof oracle.AWXML.Dimension ) {
             	dMap.setDimension( (oracle.AWXML.Dimension) obj);
               dMap.setTargetObject((BaseObject) obj);
             }

            StringTokenizer st = new StringTokenizer( (String)levColumns.elementAt(i), "," ); //$NON-NLS-1$
            while( st.hasMoreTokens() ) {
                dMap.CreateSourceColumn().setColumn( st.nextToken() );
            }
        }
        for( int i=0; i < measures.size(); i++ ) {
            Measure m = (Measure )measures.elementAt( i );
            // NO_AUTO_SOLVE is set on each mapped measure; aggregation is driven by the solve
            // definitions that the precompute methods attach.
            m.setAutoSolve("NO_AUTO_SOLVE"); //$NON-NLS-1$
            String element = (String) measCols.elementAt(i);
            {
                MeasureSourceExpression mMap = smg.CreateAttributeMap();
                mMap.setTargetObject(m);
                mMap.CreateSourceColumn().setColumn( element );
            }            
        }
    }
    
    /**
     * Builds the cube's source map from LevelDesc entries. For each dimension the key columns are
     * the cube's rollup-link child-to-parent attributes, schema-qualified and upper-cased;
     * measures, measCols and whereClauses must be paired by index. A value-based base level maps
     * to the whole AW dimension, because addDimension creates no AW level for it.
     */
    public void createCubeMap2( oracle.AWXML.Cube acube,
                                Cube cube,
                                Vector levels, // LevelDesc vector 
                                Vector measures, // oracle.AWXML.Measure vector
                                Vector measCols, // Strings vector 
                                List whereClauses ) // Strings vector 
    {
        CubeMapGroup smg = acube.createSourceCubeMapGroup();
        for( int i=0; i < levels.size(); i++ ) {
            
            CubeDimensionSourceExpression dMap = smg.CreateKeyMap();
            LevelDesc desc = (LevelDesc )levels.elementAt(i);
            // A LevelDesc for a value-based base level has olevel set to null by the caller, so
            // this branch must run before olevel is dereferenced.
            if ( desc.level != null && desc.level.isValueBasedHierarchy() ){
            	dMap.setDimension( desc.odimension );
            	dMap.setTargetObject( desc.odimension );
            }
            else {
                dMap.addLevel(  desc.olevel );
                dMap.setTargetObject( desc.olevel.getOwner() );
            }
            
            // The columns come from the cube's link to the dimension rather than from the level
            // key; validateCube requires their count to equal the base level's key count.
            RollupLink lnk = cube.getRollUpLink( desc.dim );
            List attrs = lnk.getChildToParentAttributes();
            
            for ( Iterator iter = attrs.iterator(); iter.hasNext();){
            	Attribute attr = (Attribute )iter.next();
            	ModelIDObject obj = getCorrespondentObject( attr );
            	if ( obj != null ){
            		String name = getSchema( attr ) + "." + obj.getLongName(); //$NON-NLS-1$
            		dMap.CreateSourceColumn().setColumn( name.toUpperCase() );
            	}
            }            
        }
        // Each measure's index selects both its source column and its where clause.
        for( int i=0; i < measures.size(); i++ ) {
            Measure m = (Measure )measures.elementAt( i );
            m.setAutoSolve("NO_AUTO_SOLVE"); //$NON-NLS-1$
            String element = (String) measCols.elementAt(i);
            {
                MeasureSourceExpression mMap = smg.CreateAttributeMap();
                mMap.setTargetObject(m);
                mMap.CreateSourceColumn().setColumn( element );
                String whereClause =(String) whereClauses.get( i );
                // A blank where clause adds no restriction; a non-blank one filters the rows
                // loaded into that measure.
                if ( !"".equals( whereClause )){ //$NON-NLS-1$
                	mMap.createRestriction().setWhereClause( whereClause );
                }
            }            
        }        	
    }
    
    /**
     * Builds the whole workspace in memory. All dimensions come first, filling dimMap, hierMap,
     * levMap, awdimTOdim and globLevDesc, because cubes, partitions, slices and OLAP measures look
     * these up. Selected cubes and slices are then built in selection order, and measure folders
     * last, so that every measure is already in measMap. Nothing is sent to the database here.
     */
    private void addDimensions(){
    	List awMeasures = new ArrayList();
    	// Every dimension of the design is created, whether or not a selected cube uses it.
    	for (Iterator dit = mdmDesign.getDimensionSet().iterator(); dit.hasNext();) {
    		oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension )dit.next();
    		addDimension( dim );
    	}

    	// Only entries marked as selected are built; anything else in the list is ignored.
    	for (Iterator oit = selectedObjects.iterator(); oit.hasNext();){
    		AWExportOptions.SelObject sobj = ( AWExportOptions.SelObject )oit.next();
    		if ( sobj.object instanceof Cube && sobj.selected ){

    			Cube cube = (Cube )sobj.object;

    			// Cubes with role-playing dimensions are skipped; validateCube has already warned
    			// that a slice should be used for them.
    			if ( cube.hasRolePlayingDimensions() )
    				continue;

    			// The cube-level vectors are shared between cubes, so they are cleared before each
    			// cube.
    			clearCubeMapVectors();

    			oracle.AWXML.Cube acube = globalAW.createCube();

    			// Spaces become underscores, so "Sales Cube" becomes "Sales_Cube"; the name is
    			// stored back on the model cube so that a later calculated-measure export can find
    			// the cube by it.
    			String nm = cube.getName().replaceAll( " ","_" ); //$NON-NLS-1$ //$NON-NLS-2$
    			acube.setName(nm);
    			acube.setLongName( cube.getOracleLongName() );
    			acube.setShortName( cube.getOracleShortName() );
    			cube.setNameInOracleAW( acube.getName() );

    			// dims lists the AW dimensions in the cube's dimension order; a dimension missing
    			// from dimMap adds null.
    			Vector dims = new Vector( cube.getDimensions().size());

    			for( Iterator iter = cube.getDimensions().iterator(); iter.hasNext(); ) {
    				oracle.dbtools.crest.model.design.multidimensional.Dimension udim = (oracle.dbtools.crest.model.design.multidimensional.Dimension )iter.next();
    				oracle.AWXML.Dimension dim = (oracle.AWXML.Dimension )dimMap.get( udim.getObjectID() );
    				dims.add(dim);
    				oracle.dbtools.crest.model.design.multidimensional.Level php =  null;
    				// The base level's LevelDesc comes from globLevDesc, matched on both level and
    				// dimension. addDimension creates no descriptor for a value-based level, so
    				// for that case a new one with olevel null is made and createCubeMap2 maps the
    				// dimension itself.
    				if ( udim.getBaseLevel() != null ){
    					oracle.dbtools.crest.model.design.multidimensional.Level level = udim.getBaseLevel();
    					LevelDesc lev = getLevelDesc( globLevDesc, level, udim );
    					if ( level.isValueBasedHierarchy() ){
    						if ( lev != null )
    							lev.olevel = null;
    						else {
    							lev = new LevelDesc();
    							lev.olevel = null;
    						}
    					}
    					// A non-value-based base level with no descriptor in globLevDesc adds
    					// nothing to _levels, so that dimension gets no key map.
    					if ( lev != null ){
    						lev.odimension = dim;
    						lev.dim = udim;
    						lev.level = level;
    						_levels.add( lev );
    					}
    				}
    			}
    			// The sparse type is COMPRESSED when the cube asks for compressed composites and
    			// STANDARD otherwise.
    			String compression = "STANDARD"; //$NON-NLS-1$
    			if ( cube.isCompressedComposites() )
    				compression = "COMPRESSED"; //$NON-NLS-1$
    			acube.setSparseType( compression );
    			acube.setUseGlobalIndex(  cube.isUseGlobalComposites());

    			// Partitioning is set only when the cube is partitioned and both the hierarchy and
    			// the level are set; the level is looked up with the combined level-plus-dimension
    			// key.
    			if ( cube.isPartitioned() && cube.getPartHierarchy() != null &&
    					cube.getPartLevel() != null){
    				Hierarchy hier = (Hierarchy )hierMap.get( cube.getPartHierarchy().getObjectID() );
    				oracle.AWXML.Level lev = (oracle.AWXML.Level )levMap.get( cube.getPartLevel().getObjectID()+cube.getPartDimension().getObjectID() );
    				acube.setPartitionHierarchy( hier );
    				acube.setPartitionLevel( lev );
    			}

    			// The dimension references have to exist before precomputeNA, which iterates over
    			// them.
    			associateCubeDimensions( acube, dims );

    			/*
        		 *  Create the cube-dimension map
        		 *  The cube-dimension map is a many-to-many relationship between 
        		 *  the levels and columns
        		*/
    			sortedMeasures.clear();
    			tracedMeasures.clear();
    			// Dependency order makes sure that a measure used in a formula is created, and
    			// registered in measMap, before the formula that replaces its name with the AW id.
    			this.sortMeasures( cube.getMeasures() );    			

    			// whereClauses and _measCols receive an entry only when the fact column resolves,
    			// while _measures receives one for every stored measure.
    			List whereClauses = new ArrayList(); 
    			List measureDescs = new ArrayList();
    			
    			for( Iterator iter = sortedMeasures.iterator(); iter.hasNext(); ) {
    				oracle.dbtools.crest.model.design.multidimensional.Measure m = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter.next();
    				// Stored measures are those that are neither formulas nor fact dimensions;
    				// fact-dimension measures are skipped entirely.
    				if (  !m.isFormula() && !m.isFactDimension() ){
    					ContainedObject col = m.getMeasureFact();
    					if ( col != null ){
    						ModelIDObject obj = this.getCorrespondentObject( col );
    						if ( obj !=null ){
    							String name = this.getSchema( col ) + "." + obj.getLongName(); //$NON-NLS-1$
    							_measCols.add( name.toUpperCase() );
    							whereClauses.add( m.getWhereClause().trim() );
    						}
    					}
    					oracle.AWXML.Measure am = acube.createMeasure();
    					// Spaces and both parentheses become underscores, so "Net (USD)" becomes
    					// "Net__USD_".
    					String name = m.getName().replaceAll( " ", "_" ).replaceAll("[(]", "_" ).replaceAll("[)]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    					am.setName(name);
    					am.setShortName( m.getOracleShortName() );
    					am.setLongName( m.getOracleLongName() );
    					am.setPluralName( m.getOraclePluralName() );
    					// The resulting AW name is recorded on the model measure;
    					// captureAWCubeMeasures later finds the measure by this name.
    					m.setNameInOracleAW( am.getName() );
    					_measures.add( am );

    					// The descriptor links the AW measure to its model measure for the
    					// per-measure precompute step and for the name checks in
    					// existsMeasureName.
    					MeasureDesc mdesc = new MeasureDesc();
    					mdesc.awmeasure = am;

    					mdesc.awmeasureName = name;
    					mdesc.measure = m;  
    					globMeas.add( mdesc );
    					// Registered under the plain measure ID so that later formulas, OLAP
    					// measures and folders can find it.
    					measMap.put( m.getObjectID(), am );
    					awMeasures.add( am );
    					measureDescs.add( mdesc );
    				}
        			else if ( !m.isFactDimension() ){
        				// A formula measure marked as an AW calculation with the OLAP formula type
        				// becomes an OLAP measure; every other formula measure becomes a derived
        				// measure whose expression is built from the formula.
        				if ( m.isDefinedAsOracleAWCalculated() && m.getOracleAWFormulaType().equalsIgnoreCase( 
    							oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA ) ){
        					createOLAPMeasure( acube, m, null, null );
        				}
        				else 
        					createDerivedMeasure( acube, m, null, null );
        			}
    			}    			

    			// The source map is built only after all measures of the cube exist, because it
    			// maps every stored measure collected above.
    			createCubeMap2( acube, cube, _levels, _measures, _measCols, whereClauses );

    			// Precompute cube
    			precomputeNA( acube, "AGGMAP_"+nm, cube ); //$NON-NLS-1$
    			// precomputeNA has just set up the cube's default aggregation named "AGGMAP_" plus
    			// the cube name; this call then gives each stored measure its own solve
    			// definition.
    			precomputeMeasureForCubeNA( acube, cube, measureDescs );
    		}
    		else if ( sobj.object instanceof Slice && sobj.selected ){
    			// A selected slice is built as a separate AW cube of its own.
    			Slice slice = (Slice )sobj.object;
    			createSlice( slice );
    		}
    	}
    	// Folders come last because they only link measures already registered in measMap; they
    	// are added to globalAW with create set to false and go out with the workspace.
    	addMeasureFolders();
    }
    
    /**
     * Builds the AW folder for a model folder under the given parent, or at workspace level when
     * parent is null, adds its measures and then recurses into its child folders. When create is
     * true, only the top-level folder is passed to Create and added to exportedFolders.
     */
    private void addMeasureFolder( MeasureFolder folder, oracle.AWXML.MeasureFolder parent, boolean create ){
    	oracle.AWXML.MeasureFolder afolder = null;
    	if ( parent != null ){
			afolder = parent.createMeasureFolder();
		}
		else afolder = globalAW.createMeasureFolder();
		// The folder name is upper-cased and spaces become underscores, so "Sales Folder" becomes
		// "SALES_FOLDER".
		afolder.setName( folder.getName().toUpperCase().replaceAll( " ", "_") ); //$NON-NLS-1$ //$NON-NLS-2$
		afolder.setShortName( folder.getOracleShortName() );
		afolder.setLongName( folder.getOracleLongName() );
		afolder.setPluralName( folder.getOraclePluralName() );
		folder.setNameInOracleAW( afolder.getName() );
		Measure m = null;
		for ( int i=0; i < folder.getMeasures().size(); i++ ){
			MeasureFolder.MFElement el = (MeasureFolder.MFElement )folder.getMeasures().get( i );
			// A slice measure wrapper is looked up with the slice key and a plain measure with its
			// object ID; a measure that was never created, for example one from an unselected
			// cube, gives null and is skipped.
			if ( el.isMeasureWrapper() ){
				Slice.MeasureWrapper wrapper = (Slice.MeasureWrapper )el.getMeasure();
				m  = (Measure)this.measMap.get( this.makeMeasureID( (Slice)el.getParent(), wrapper ));
			}
			else {
				oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )el.getMeasure();
				m  = (Measure)this.measMap.get( mes.getObjectID() );				
			}
			if ( m != null )
				afolder.addMeasure( m );
		}
		// Children are found by scanning every folder of the design for one whose parent is this
		// folder.
		for (Iterator iter = mdmDesign.getMeasureFolderSet().iterator(); iter.hasNext();) {
			MeasureFolder f= (MeasureFolder)iter.next();
			if ( f.getParentFolder() == folder  )
				addMeasureFolder( f, afolder, create );
		}
		if ( create ){
			if ( parent == null ){
				afolder.Create( awConnection );	
				exportedFolders.add( afolder );
			}
		}
    }

    /**
     * Adds only the root folders; addMeasureFolder reaches their children, and create is false
     * because the folders are sent with the whole workspace.
     */
    private void addMeasureFolders(){
    	for (Iterator iter = mdmDesign.getMeasureFolderSet().iterator(); iter.hasNext();) {
    		MeasureFolder f = (MeasureFolder)iter.next();
    		if ( f.getParentFolder() == null ){
    			addMeasureFolder( f, null, false );
    		}
    	}
    }

    /**
     * Compares dimensions by identity against each selected level's dimension.
     */
    private boolean sliceContainsDimension( Slice slice, oracle.dbtools.crest.model.design.multidimensional.Dimension dim  ){
    	List selectedLevels = slice.getSelectedLevels();
    	for (Iterator sit = selectedLevels.iterator(); sit.hasNext();) {
    		Slice.SelectedLevel sl = ( Slice.SelectedLevel )sit.next();
    		if ( sl.getDimension() == dim )
    			return true;
    	}
    	return false;
    }

    /**
     * Builds the measMap key for a slice measure as slice ID, then measure ID, then aggregate
     * function ID; for example "S1", "M7" and "3" give "S1M73". createOLAPMeasure and
     * getMeasureExpression build the same key inline, so all three have to stay in step.
     */
    private String makeMeasureID( Slice slice, Slice.MeasureWrapper mw ){
    	return slice.getObjectID()+mw.getMeasure().getObjectID()+String.valueOf(mw.getAggrFunction().getObjectID());
    }
    
    /**
     * Builds one AW cube for a precalculated slice, using only the slice's selected dimensions and
     * measure wrappers, and registers its measures under slice keys.
     */
    private void createSlice( Slice slice ){
    	Cube cube = slice.getCube();

    	int pass = 0;
		clearCubeMapVectors();			
    	
		oracle.AWXML.Cube acube = globalAW.createCube();
		// As for cubes, "Slice A" becomes "Slice_A".
		String nm = slice.getName().replaceAll( " ","_" ); //$NON-NLS-1$ //$NON-NLS-2$
		acube.setName( nm );
		acube.setLongName( slice.getName() + " - generated from Oracle SQL Developer Modeling Slice in Cube: "+slice.getCube().getName()  );
			
		slice.setNameInOracleAW( acube.getName() );
					
		// The dimensions follow the order of the slice's selected levels, and each one's base
		// level is handled as in addDimensions.
		Vector dims = new Vector( slice.getSelectedLevels().size());
			
		for( Iterator sit = slice.getSelectedLevels().iterator(); sit.hasNext(); ) {
			Slice.SelectedLevel sl = ( Slice.SelectedLevel )sit.next();
			oracle.dbtools.crest.model.design.multidimensional.Dimension udim = sl.getDimension();
			oracle.AWXML.Dimension dim = (oracle.AWXML.Dimension )dimMap.get( udim.getObjectID() );
			dims.add(dim);
			oracle.dbtools.crest.model.design.multidimensional.Level php =  null;
			if ( udim.getBaseLevel() != null ){
				oracle.dbtools.crest.model.design.multidimensional.Level level = udim.getBaseLevel();
				LevelDesc lev = getLevelDesc( globLevDesc, level, udim );
				if ( level.isValueBasedHierarchy() ){
					if ( lev != null )
						lev.olevel = null;
					else {
						lev = new LevelDesc();
						lev.olevel = null;
					}
				}
				// Unlike the cube path, lev is used here without a null check, so this code relies
				// on globLevDesc having a descriptor for every non-value-based base level.
				lev.odimension = dim;
				lev.dim = udim;
				lev.level = level;
				_levels.add( lev );
			}
		    
		}
			
		associateCubeDimensions( acube, dims );
	
		// The slice is partitioned like its cube only when it contains the cube's partitioning
		// dimension.
		if ( cube.isPartitioned() && cube.getPartHierarchy() != null &&
				cube.getPartLevel() != null && this.sliceContainsDimension( slice, cube.getPartDimension() )){
			Hierarchy hier = (Hierarchy )hierMap.get( cube.getPartHierarchy().getObjectID() );
			oracle.AWXML.Level lev = (oracle.AWXML.Level )levMap.get( cube.getPartLevel().getObjectID()+cube.getPartDimension().getObjectID() );
			acube.setPartitionHierarchy( hier );
			acube.setPartitionLevel( lev );
		}
		
			/*
    		 *  Create the cube-dimension map
    		 *  The cube-dimension map is a many-to-many relationship between 
    		 *  the levels and columns
    		*/
		List measureDescs = new ArrayList();

		// The wrappers are verified before they are read here, just as validateSlice does.
		slice.verifyMeasureWrappers();
		sortedMeasures.clear();
		tracedMeasures.clear();
		// The sort covers all measures of the slice's cube, so the wrappers below can follow the
		// same dependency order.
		this.sortMeasures( slice.getCube().getMeasures() );
		
		List whereClauses = new ArrayList();
		// Wrappers are reordered to follow sortedMeasures, so that a formula's operands are
		// registered before the formula itself.
		List validSelectedWrappers = sortSliceMeasureWrappers( sortedMeasures, slice.getSelectedMeasureWrappers() );

			
		for( Iterator iter = validSelectedWrappers.iterator(); iter.hasNext(); ) {
			Slice.MeasureWrapper mw = ( Slice.MeasureWrapper )iter.next();
			oracle.dbtools.crest.model.design.multidimensional.Measure m = mw.getMeasure();
			
			if ( !m.isFormula() && !m.isFactDimension() ){
				ContainedObject col = m.getMeasureFact();
				if ( col != null ){
					ModelIDObject obj = this.getCorrespondentObject( col );
						if ( obj !=null ){
							String name = this.getSchema( col ) + "." + obj.getLongName(); //$NON-NLS-1$
							_measCols.add( name.toUpperCase() );
							// The where clause comes from the slice for this wrapper, not from the
							// measure.
							whereClauses.add( slice.getWhereClauseFor( mw ) );
						}
					}
					oracle.AWXML.Measure am = acube.createMeasure();
					String name = m.getName().replaceAll( " ", "_" ).replaceAll("[(]", "_" ).replaceAll("[)]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					// A name already used by a stored measure is replaced in this order: the
					// aggregate function's alias, then the name plus "_" plus the slice name, then
					// a numbered name. For example, if "Sales" exists and the alias "Sales_Avg" is
					// free, the measure is named "Sales_Avg".
					if ( this.existsMeasureName( name )){
						String alias = mw.getAggrFunction().measureAlias;
						if ( this.existsMeasureName( alias )){
							String sliceName = name+"_"+nm; //$NON-NLS-1$
							if ( this.existsMeasureName( sliceName )){
								name = this.produceUniqueMeasureName( name );								
							}
							else name = sliceName;
						}
						else name = alias;
					}
					am.setName(name);
					am.setShortName( m.getOracleShortName() );
					am.setLongName( m.getOracleLongName() );
					am.setPluralName( m.getOraclePluralName() );
					m.setNameInOracleAW( am.getName() );
					_measures.add( am );
						
					MeasureDesc mdesc = new MeasureDesc();
					mdesc.awmeasure = am;
					mdesc.awmeasureName = name;
					// Slice descriptors leave measure null and carry the wrapper instead, which
					// precomputeMeasureForSliceNA reads.
					mdesc.measure = null;
					mdesc.mwrapper = mw;
					globMeas.add( mdesc );

					// The slice key keeps several wrappers of one measure apart within this slice
					// and from the cube's own measure.
					measMap.put( makeMeasureID( slice, mw), am );						
					measureDescs.add( mdesc );						
				}
				else {
					// Formula measures follow the same OLAP-or-derived choice as in addDimensions,
					// but they resolve their references through slice keys.
					if ( m.isDefinedAsOracleAWCalculated() && m.getOracleAWFormulaType().equalsIgnoreCase( 
						oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA ) ){
						createOLAPMeasure( acube, m, slice, mw );
					}
					else 
						createDerivedMeasure( acube, m, slice, mw );
				}
			}    			

			// Mapping and precompute run after every wrapper has been processed, as in the cube
			// path.
			if ( pass == 0 ){
				createCubeMap2( acube, slice.getCube(), _levels, _measures, _measCols, whereClauses );
				precomputeNA( acube, "AGGMAP_"+nm, slice.getCube() ); //$NON-NLS-1$
				precomputeMeasureForSliceNA( acube, slice, measureDescs );			
			}
		
    }
    
    /**
     * Returns the selected wrappers in the order of sortedMeasures, keeping the original relative
     * order of wrappers for the same measure and dropping wrappers whose measure is not in the
     * list. For example, sorted [A, B] and wrappers [B-sum, A-avg, B-max] give [A-avg, B-sum,
     * B-max].
     */
    private List sortSliceMeasureWrappers( List sortedMeasures, List selectedSliceWrappers ){
    	List measureWrappers = new ArrayList();
    	Object[] mws = selectedSliceWrappers.toArray();
    	int size = selectedSliceWrappers.size();
    	// size counts the wrappers not yet placed, so both loops stop as soon as all of them are
    	// placed.
    	for (Iterator sit = sortedMeasures.iterator(); sit.hasNext() && size > 0;) {
    		oracle.dbtools.crest.model.design.multidimensional.Measure um = (oracle.dbtools.crest.model.design.multidimensional.Measure )sit.next();
    		for ( int i=0; i < mws.length; i++ ) {
    			if ( size <= 0 ) return measureWrappers;
    			Slice.MeasureWrapper w = (Slice.MeasureWrapper )mws[i];
    			if ( w != null && w.getMeasure() == um ){
    				measureWrappers.add( w ) ;
    				// A placed wrapper is set to null in the array so that later measures cannot
    				// place it a second time.
    				mws[i] = null;
    				size--;
    			}
    		}
    	}
    	return measureWrappers;
    }
    
    /**
     * Compares names case-insensitively, and only against stored measures recorded in globMeas;
     * derived and OLAP measures are never added there.
     */
    private boolean existsMeasureName( String name ){
    	for (Iterator iter = globMeas.iterator(); iter.hasNext();) {
			MeasureDesc md = (MeasureDesc )iter.next();
			if( md.awmeasure.getName().equalsIgnoreCase( name ) )
				return true;
		}    	
    	return false;
    }
    
    /**
     * Appends "_1", "_2" and so on until the name is free; for example, if "Sales" and "Sales_1"
     * are taken the result is "Sales_2". A free name is returned unchanged.
     */
    private String produceUniqueMeasureName( String measureName ){
    	int i = 0;
    	if (existsMeasureName( measureName )){
    		String name;
    		do {
    			i++;
    			name = measureName+"_"+Integer.toString(i);	//$NON-NLS-1$
    		} while (existsMeasureName( name ));
    		return name;
    	}
    	return measureName;
    }
    
    /**
     * Uses the cube's rollup link for the dimension and returns false when the cube has none.
     */
    private boolean getSparseFor( Cube cube, oracle.dbtools.crest.model.design.multidimensional.Dimension dim ){
    	RollupLink link = cube.getRollUpLink( dim );
		if ( link != null ) 
			return link.isSparseDimension();
    	return false; 
    }

    /**
     * Falls back to SUM when the cube has no rollup link for the dimension.
     */
    private String getOperatorFor( Cube cube, oracle.dbtools.crest.model.design.multidimensional.Dimension dim ){
    	RollupLink link = cube.getRollUpLink( dim );
		if ( link != null ) 
			return link.getDefaultAggregationOperator();
    	return "SUM"; //$NON-NLS-1$
    }

    /**
     * Sets up the cube's default aggregation: it reuses or creates the definition, renames it,
     * clears its calculation specification and then adds one hierarchy specification per cube
     * dimension reference. It must run after associateCubeDimensions. For each dimension the
     * operator and the sparse flag come from the cube's rollup link.
     */
    private void precomputeNA( oracle.AWXML.Cube acube, String name, Cube cube ){    	
        AggregationDefinition aggDef = acube.getDefaultAggregationDefinition();
        if ( aggDef == null ){
        	aggDef = acube.createAggregationDefinition();
        	acube.setDefaultAggregationDefinition( aggDef );
        }
        aggDef.setName( name );
        // The old calculation specification is cleared so that a reused definition does not keep
        // stale entries.
        aggDef.getCalculationSpecification().clear();
        
        Vector dims = acube.getCubeDimRefs();
        for (Iterator iter = dims.iterator(); iter.hasNext();) {
			CubeDimRef cdr = (CubeDimRef )iter.next();
			oracle.AWXML.Dimension dim = cdr.getDimension();			
	        aggDef.createSolveDefDimRef().setDimension( dim );
	        // The model dimension is found through the AW dimension's name, which addDimension
	        // recorded in awdimTOdim.
	        oracle.dbtools.crest.model.design.multidimensional.Dimension adim = 
	        	(oracle.dbtools.crest.model.design.multidimensional.Dimension )awdimTOdim.get( dim.getName() );
	        cdr.setSparse( getSparseFor( cube, adim ));
			String operatorID = this.getOperatorFor( cube, adim );
	        
	        AggregationHierarchySpecification aggHier =
	            aggDef.createAggregationHierarchySpecification();
	        aggHier.setDimension( dim );
	        // Each hierarchy specification gets the NASKIP=YES parameter.
	        ConfigurationParameters configParams = new ConfigurationParameters( aggHier );
	        setConfigurationParams( configParams, true);
	        aggHier.setAggregationArgument( configParams );
	        // For a level-based dimension the precompute clause excludes ALL; a value-based base
	        // level gets no precompute clause.
	        if (adim.getBaseLevel() != null && !adim.getBaseLevel().isValueBasedHierarchy() ){	        
		        PreComputeClause pcc = aggHier.createPreComputeClause();
		        DimensionMemberExpression dme = pcc.createDimensionMemberExpression();	
		        dme.setExpression("ALL"); //$NON-NLS-1$
		        dme.setExpressionType("EXCLUDE"); //$NON-NLS-1$
	        }
	        // An operator that already exists only has its opcode replaced; otherwise a new one is
	        // attached.
	        BaseOperator bop = (BaseOperator )aggHier.getAggregationOperator();
	        if ( bop != null ){
	        	bop.setOpcode( operatorID );
	        }
	        else {
		        bop = new BaseOperator( aggHier );
		        bop.setOpcode( operatorID );
	        	aggHier.setAggregationOperator( bop );	        	
	        }
		}
    }
    
    /**
     * Returns true only for a semi-additive measure whose default aggregate function lists the
     * dimension; every other case returns false.
     */
    private boolean validForDimension( 
    		oracle.dbtools.crest.model.design.multidimensional.Measure measure,
    		oracle.dbtools.crest.model.design.multidimensional.Dimension dimension ){
    	if ( measure.getAdditivity().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.SEMI_ADDITIVE )){    		
    		AggregateFunction fn = measure.getDefaultAggregationFunction(); 
    		if ( fn != null && fn.dimensions.indexOf( dimension ) > -1 ){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Finds the cube's reference to the given AW dimension by identity, or returns null.
     */
    private CubeDimRef getDimRefFor( oracle.AWXML.Cube cube, oracle.AWXML.Dimension dim ){
    	Vector dims = cube.getCubeDimRefs();
        for (Iterator iter = dims.iterator(); iter.hasNext();) {
			CubeDimRef cdr = (CubeDimRef )iter.next();
			if ( cdr.getDimension() == dim )
				return cdr;
		}
        return null;
    }
    
    /**
     * Gives each stored cube measure its own solve definition, named after the measure plus
     * "_AGGM". The operator is the measure's default aggregate function, or NOAGG when it has none
     * or its name is empty. Along each dimension, a non-additive measure uses NOAGG, and a
     * semi-additive measure uses NOAGG except on the dimensions its function lists. For example, a
     * semi-additive LAST measure that lists Time uses LAST along Time and NOAGG along the other
     * dimensions.
     */
    public void precomputeMeasureForCubeNA( oracle.AWXML.Cube acube, Cube cube, List awMeasures ){
    	Iterator iter = awMeasures.iterator();
    	while (iter.hasNext()) {
    		// A new definition is created for each descriptor, even for one that is then skipped
    		// as a fact dimension.
    		AggregationDefinition  aggDef = acube.createAggregationDefinition();
			MeasureDesc mdsc = ( MeasureDesc )iter.next();
			oracle.dbtools.crest.model.design.multidimensional.Measure measure = mdsc.measure;
			if ( measure.isFactDimension() ) continue;
    		
			aggDef.setName( acube.getName()+"_"+mdsc.awmeasure.getName() ); //$NON-NLS-1$
    		
    		// fn may be null, in which case list is also null and no levels are included.
    		AggregateFunction fn = measure.getDefaultAggregationFunction();
    		String operatorID = "NOAGG"; //$NON-NLS-1$
    		if ( fn != null && !"".equals( fn.name )){ //$NON-NLS-1$
  				operatorID = fn.name;
    		}
    		List list = fn != null ? fn.levels : null;
    		boolean flag;
    		for (Iterator dit = cube.getDimensions().iterator(); dit.hasNext();) {
    			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension )dit.next();
    			// lal holds every level of this dimension, so only the function's levels that
    			// belong to this dimension are included.
    			List lal = dim.getAllLevels();
    			String oID = operatorID;
    	        if ( measure.getAdditivity().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.SEMI_ADDITIVE )){    		
    	    		flag = validForDimension( measure, dim );
    	    		if ( !flag ) {
    	    			oID = "NOAGG"; //$NON-NLS-1$
    	    		}    	    		
    	        } else if ( measure.getAdditivity().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.NON_ADDITIVE ) ){
    	        	oID = "NOAGG"; //$NON-NLS-1$
    	        }    			
    	        // The AW dimension is found through dimMap, and its cube reference gets the sparse
    	        // flag from the cube's rollup link.
    	        oracle.AWXML.Dimension udim = (oracle.AWXML.Dimension)dimMap.get( dim.getObjectID() );
    	        CubeDimRef cdr = getDimRefFor( acube, udim );
    	        if ( cdr != null)
    	        	cdr.setSparse( getSparseFor( cube, dim ));
    			aggDef.createSolveDefDimRef().setDimension( udim );
    	        AggregationHierarchySpecification aggHier = aggDef.createAggregationHierarchySpecification();
    	    	aggHier.setDimension( udim );
    	        ConfigurationParameters configParams = new ConfigurationParameters( aggHier );
    	        setConfigurationParams( configParams, true);
    	        aggHier.setAggregationArgument( configParams );
    	        // The clause first excludes ALL, then adds one INCLUDE entry for each of the
    	        // function's levels in this dimension, looked up by the level-plus-dimension key.
    	        PreComputeClause pcc = aggHier.createPreComputeClause(); 	        
    	        DimensionMemberExpression dme = pcc.createDimensionMemberExpression();	
    	        dme.setExpression("ALL"); //$NON-NLS-1$
    	        dme.setExpressionType("EXCLUDE"); //$NON-NLS-1$    	        
    	        
    	        if (dim.getBaseLevel() != null && !dim.getBaseLevel().isValueBasedHierarchy() ){	        
    		        if ( list != null ){
    		        	for ( int i=0; list != null && i < list.size(); i++ ){
    		        		oracle.dbtools.crest.model.design.multidimensional.Level ml = (oracle.dbtools.crest.model.design.multidimensional.Level )list.get(i);
    		        		if ( lal.indexOf( ml ) > -1 ){
    	    			        dme = pcc.createDimensionMemberExpression();	
    	    			        dme.setExpressionType("INCLUDE"); //$NON-NLS-1$    	        
    	    	    	        dme.setLevel( (oracle.AWXML.Level )levMap.get( ml.getObjectID()+dim.getObjectID() ));
    	    	    	        
    		        		}
    		        	}
    		        }
    	        }
    	        BaseOperator bop = (BaseOperator )aggHier.getAggregationOperator();
    	        if ( bop != null ){
    	        	bop.setOpcode( oID );
    	        }
    	        else {
	    	        bop = new BaseOperator( aggHier );
	    	        bop.setOpcode( oID );
    	        	aggHier.setAggregationOperator( bop );
    	        	
    	        }
    		}
			// The name set at the start is replaced here, so the stored name ends in "_AGGM"; for
			// example, measure "SALES" gets "SALES_AGGM".
			aggDef.setName( mdsc.awmeasure.getName()+"_AGGM" ); //$NON-NLS-1$
			mdsc.awmeasure.setSolveDefinition( aggDef );
		}    	
    }

    /**
     * Follows precomputeMeasureForCubeNA, but the operator comes from each wrapper's own aggregate
     * function, the dimensions are the slice's selected ones, and sparsity comes from the slice's
     * cube.
     */
    public void precomputeMeasureForSliceNA( oracle.AWXML.Cube acube, Slice slice, List awMeasures ){
    	
    	Cube cubeObject = slice.getCube();
    	
    	Iterator iter = awMeasures.iterator();
    	while (iter.hasNext()) {
    		AggregationDefinition  aggDef = acube.createAggregationDefinition();
			MeasureDesc mdsc = ( MeasureDesc )iter.next();
			Slice.MeasureWrapper mw = mdsc.mwrapper;
			oracle.dbtools.crest.model.design.multidimensional.Measure measure = mw.getMeasure();
			if ( measure.isFactDimension() ) continue;

			// The definition's name is set from the full string on the next line and is replaced
			// by the "_AGGM" name at the end.
			String name = acube.getName()+"_"+mdsc.awmeasure.getName(); //$NON-NLS-1$
			if ( name.length() > 30 )
				name.substring( 0, 30 );
			aggDef.setName( acube.getName()+"_"+mdsc.awmeasure.getName() ); //$NON-NLS-1$
			// Taking the wrapper's function lets the same measure aggregate differently in each
			// wrapper of a slice.
			AggregateFunction fn = mw.getAggrFunction();
    		String operatorID = "NOAGG"; //$NON-NLS-1$
    		if ( fn != null && !"".equals( fn.name )){ //$NON-NLS-1$
  				operatorID = fn.name;
    		}
    		List list = fn != null ? fn.levels : null;
    		// Only the slice's dimensions get solve references and aggregation specifications.
    		for (Iterator dit = slice.getSelectedLevels().iterator(); dit.hasNext();) {
    			Slice.SelectedLevel sl = (Slice.SelectedLevel )dit.next();
    			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = sl.getDimension();     			
    			List lal = dim.getAllLevels();
    			String oID = operatorID;
    	        if ( measure.getAdditivity().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.SEMI_ADDITIVE )){    		
    	    		boolean flag = validForDimension( measure, dim );
    	    		if ( !flag ) {
    	    			oID = "NOAGG"; //$NON-NLS-1$
    	    		}    	    		
    	        } else if ( measure.getAdditivity().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.NON_ADDITIVE ) ){
    	        	oID = "NOAGG"; //$NON-NLS-1$
    	        }    			
    	        oracle.AWXML.Dimension udim = (oracle.AWXML.Dimension)dimMap.get( dim.getObjectID() );
    	        CubeDimRef cdr = getDimRefFor( acube, udim );
    	        // The sparse flag comes from the cube's rollup link for the dimension, because the
    	        // slice has no links of its own.
    	        if ( cdr != null)
    	        	cdr.setSparse( getSparseFor( cubeObject, dim ));
    			aggDef.createSolveDefDimRef().setDimension( udim );
    	        AggregationHierarchySpecification aggHier = aggDef.createAggregationHierarchySpecification();
    	    	aggHier.setDimension( udim );
    	        ConfigurationParameters configParams = new ConfigurationParameters( aggHier );
    	        setConfigurationParams( configParams, true);
    	        aggHier.setAggregationArgument( configParams );
    	        PreComputeClause pcc = aggHier.createPreComputeClause(); 	        
    	        DimensionMemberExpression dme = pcc.createDimensionMemberExpression();	
    	        dme.setExpression( "ALL" ); //$NON-NLS-1$
    	        dme.setExpressionType( "EXCLUDE" ); //$NON-NLS-1$    	        
    	        
    	        if (dim.getBaseLevel() != null && !dim.getBaseLevel().isValueBasedHierarchy() ){	        
    		        if ( list != null ){
    		        	for ( int i=0; list != null && i < list.size(); i++ ){
    		        		oracle.dbtools.crest.model.design.multidimensional.Level ml = (oracle.dbtools.crest.model.design.multidimensional.Level )list.get(i);
    		        		if ( lal.indexOf( ml ) > -1 ){
    	    			        dme = pcc.createDimensionMemberExpression();	
    	    			        dme.setExpressionType("INCLUDE"); //$NON-NLS-1$    	        
    	    	    	        dme.setLevel( (oracle.AWXML.Level )levMap.get( ml.getObjectID()+dim.getObjectID() ));
    	    	    	        
    		        		}
    		        	}
    		        }
    	        }
    	        BaseOperator bop = (BaseOperator )aggHier.getAggregationOperator();
    	        if ( bop != null ){
    	        	bop.setOpcode( oID );
    	        }
    	        else {
	    	        bop = new BaseOperator( aggHier );
	    	        bop.setOpcode( oID );
    	        	aggHier.setAggregationOperator( bop );
    	        	
    	        }
    		}
			aggDef.setName( mdsc.awmeasure.getName()+"_AGGM" ); //$NON-NLS-1$
			mdsc.awmeasure.setSolveDefinition( aggDef );
		}    	
    }
    
    
    /**
     * Adds NASKIP=YES when flag is true; every call in this class passes true.
     */
    private void setConfigurationParams( ConfigurationParameters configParams, boolean flag ){
    	if ( flag ){
	        Parameter param = configParams.createParameter();
	        param.setKeyWord("NASKIP"); //$NON-NLS-1$
	        param.setValue("YES"); //$NON-NLS-1$
    	}
    }
    
    
    /**
     * Creates the AW dimension for a model dimension and registers it in dimMap and awdimTOdim. It
     * then creates its short- and long-description attributes, its levels (filling levMap and
     * globLevDesc, and mapping each level to its key and attribute columns) and its hierarchies.
     * addDimensions runs this for every dimension before any cube, because cubes depend on the
     * maps it fills.
     */
    private void addDimension( oracle.dbtools.crest.model.design.multidimensional.Dimension dim ){

    	oracle.AWXML.Attribute endDateAttr = null;
    	oracle.AWXML.Attribute timeSpanAttr = null;
    	ArrayList dimLevels = new ArrayList();
    	ArrayList dimAttributes = new ArrayList();
    	// Maps a slowly changing attribute's source column ID to its AW attribute, so that levels
    	// sharing a column share one AW attribute.
    	Map slowMap = new TreeMap();

    	String name = dim.getName();
    	oracle.AWXML.Dimension odim = globalAW.createDimension();
    	dimMap.put( dim.getObjectID(), odim );
    	// Spaces become underscores, and the AW name is recorded on the model dimension and used
    	// as the awdimTOdim key.
    	odim.setName( name.replaceAll( " ","_" )); //$NON-NLS-1$ //$NON-NLS-2$
    	odim.setShortName( dim.getOracleShortName() );
    	odim.setLongName( dim.getOracleLongName() );
    	odim.setPluralName( dim.getOraclePluralName() );
    	dim.setNameInOracleAW( odim.getName() );
    	if ( dim.getBaseLevel() != null && dim.getBaseLevel().isValueBasedHierarchy() )
    		odim.setUseNativeKey( true );
    	else        odim.setUseNativeKey( true );
    	awdimTOdim.put( odim.getName(), dim );
    	
    	// This local flag hides the field of the same name and is true only when the dimension is
    	// actually set up as time-enabled here.
    	boolean validTimeDim = false;
    	// A time dimension gets the End_Date and Time_Span attributes that createSD_LD_TS_ED_Map
    	// later projects onto its levels.
    	if ( this.validTimeDim && dim.isTimeDimension() ){
    		odim.setIsTime(true);
    		validTimeDim = true;
    		oracle.AWXML.Attribute spanAttr = odim.createAttribute();
    		oracle.AWXML.Attribute endAttr = odim.createAttribute();
    		endAttr.setName( END_DATE_NAME );
    		endAttr.setClassification("END_DATE"); //$NON-NLS-1$
    		spanAttr.setName( TIME_SPAN_NAME );
    		spanAttr.setClassification("TIME_SPAN"); //$NON-NLS-1$    		    		
    	}

//    	 deal with permacalc
    	List list =  dim.getPermanentCalcMembers();
    	// Permanent calculated members with a blank expression are skipped.
    	for ( Iterator iter = list.iterator(); iter.hasNext(); ){
    		oracle.dbtools.crest.model.design.multidimensional.Dimension.PermanentCalcMember pcmbr = (oracle.dbtools.crest.model.design.multidimensional.Dimension.PermanentCalcMember )iter.next();
    		if ( !"".equals( pcmbr.getExpression().trim() )){ //$NON-NLS-1$
    			PermanentCalculatedMember permacalc = odim.createPermanentCalculatedMember();
    			permacalc.setName( pcmbr.getName().replaceAll( " ", "_" ) ); //$NON-NLS-1$ //$NON-NLS-2$
    			permacalc.setExpressionText( pcmbr.getExpression() );
    		}
    	}
    	
    	
    	
    	// 1. Get a level from the list (it has a key, parent key, level entity, set of descriptive attributes)
    	oracle.AWXML.Attribute defaultAttr = createShortDescAttr( odim );
    	// Both description attributes are created once per dimension, before any level, so that
    	// FindAttribute can find them by name when each level is projected.
    	oracle.AWXML.Attribute countryAttr = createLongDescAttr( odim );
    	Iterator lit = dim.getAllLevels().iterator();
    	while ( lit.hasNext() )
    	{ 
    		// _keys and _cols are shared and filled again for every level, so they are cleared
    		// first.
    		clearLevelMapVectors();
    		Level level = (Level )lit.next();
    		// Value-based levels get no AW level; their hierarchy maps them in
    		// createValubasedHierarchy instead.
    		if ( level.isValueBasedHierarchy() ) continue;
     		oracle.AWXML.Level olevel = odim.createLevel();
    		// The key is the level ID followed by the dimension ID, the same key used by cube
    		// partitioning, precompute and OLAP measures.
    		levMap.put( level.getObjectID()+dim.getObjectID(), olevel );
    		LevelDesc desc = new LevelDesc();
    		desc.level = level;
    		desc.olevel = olevel;
    		desc.dim = dim;
    		desc.odimension = odim;
    		// The first key attribute is kept on the descriptor; hierarchy building later uses it
    		// for the level's column.
    		if (level.getLevelKey().size() > 0){
        		desc.attribute = ( Attribute ) level.getLevelKey().get(0);
        		for ( Iterator k = level.getLevelKey().iterator(); k.hasNext(); ) {
    			  Attribute attrib = (Attribute)k.next();
    			  ModelIDObject obj = getCorrespondentObject( attrib );
    			  if ( obj != null ){
    			  	// Key columns are schema-qualified, for example "SALES.REGION_ID";
    			  	// createLevelMap upper-cases them.
    			  	String name1 = getSchema( attrib ) + "." + obj.getLongName(); //$NON-NLS-1$
    			  	_keys.add( name1 );
    			  }
    		   }
    		}    		

    		olevel.setName( level.getName().replaceAll( " ","_" )); //$NON-NLS-1$ //$NON-NLS-2$
    		olevel.setShortName( level.getOracleShortName() );
    		olevel.setLongName( level.getOracleLongName() );
    		olevel.setPluralName( level.getOraclePluralName() );
        	level.setNameInOracleAW( olevel.getName() );
    		// attribute projection
    		dimAttributes.clear();
    		dimAttributes.addAll( level.getDescriptiveAttributes());
    		// The description and time attributes are projected first and their columns appended
    		// to _cols in the same order, because createLevelMap pairs projections and columns by
    		// index.
    		createSD_LD_TS_ED_Map( dimAttributes, level, 
				    validTimeDim, olevel, odim ); 
    		// The list is refilled with the level's slowly changing attributes.
    		dimAttributes.clear();
    		dimAttributes.addAll( level.getSlowChangingAttributes() );
    		
    		for ( Iterator i = dimAttributes.iterator(); i.hasNext(); ) {
    			SlowChangingAttribute attrib = ( SlowChangingAttribute )i.next();
    			ContainedObject col = attrib.getAttribute();    			
    			// A slowly changing attribute whose source column was already used by an earlier
    			// level reuses that AW attribute instead of creating a second one.
    			oracle.AWXML.Attribute attr = (oracle.AWXML.Attribute)slowMap.get( col.getObjectID() );
    			if ( attr == null ){
        			attr = odim.createAttribute();
        			attr.setName( attrib.getName().replaceAll( " ","_" ) ); //$NON-NLS-1$ //$NON-NLS-2$
        			slowMap.put( col.getObjectID(), attr );
    			}
    			// An AW index is created on the attribute when the model attribute is marked as
    			// indexed.
    			if ( attrib.isIndexed() ){
    				odim.createIndex().setAttribute(attr);
    			}
    			// The projection is added before its column is appended to _cols, keeping the two
    			// sequences aligned for createLevelMap.
    			setupAttributeProjection( olevel, attr.getName(), attr );
    			attr.setClassification("USER"); //$NON-NLS-1$
    			ModelIDObject obj = getCorrespondentObject( col );
    			if ( obj != null ){
    				String name1 = getSchema( col ) + "." + obj.getLongName(); //$NON-NLS-1$
    				_cols.add( name1 );
    			}
    		}
    		// The dimension's where clause for this level becomes the key map's restriction,
    		// unless it is empty.
    		createLevelMap( olevel, _keys, _cols, dim.getWhereClauseFor( level ));
    		dimLevels.add( desc ); 
    		// The descriptor is kept twice: in dimLevels for this dimension's hierarchies, and in
    		// globLevDesc for cube and slice base levels.
    		globLevDesc.add( desc );
    		
    	}
    	// Each hierarchy is built after all of the dimension's levels, because it looks up their
    	// descriptors.
    	for (Iterator iter = dim.getHierarchies().iterator(); iter.hasNext();) {
                oracle.dbtools.crest.model.design.multidimensional.Hierarchy hier = (oracle.dbtools.crest.model.design.multidimensional.Hierarchy)iter.next();
                // The hierarchy vectors are cleared so that levels from the previous hierarchy do
                // not leak into this one.
                clearHierarchyMapVectors();
                Hierarchy ohier = odim.createHierarchy();
                ohier.setName( hier.getName().replaceAll( " ","_" )); //$NON-NLS-1$ //$NON-NLS-2$
                hier.setNameInOracleAW( ohier.getName() );
                hierMap.put( hier.getObjectID(), ohier );            	
                ohier.setShortName( hier.getOracleShortName() );
                ohier.setLongName( hier.getOracleLongName() );
                ohier.setPluralName( hier.getOraclePluralName() );
                ohier.setIsDefault( hier.isDefaultHierarchy() );
                
                // Levels are walked from the last index to the first, so _levels ends up in the
                // reverse of the hierarchy's list; createHierarchyMap2 treats each entry as the
                // parent of the entry before it.
                for ( int i= hier.getLevels().size()-1; i > -1; i-- ) {
                    Level level = (Level)hier.getLevels().get( i );
                    LevelDesc lev = getLevelDesc( dimLevels, level, dim );
                    if ( lev != null ){
                        _levels.add( lev );
                        // A descriptor's column comes from its first key attribute; value-based
                        // levels have no descriptor and are left out.
                        ModelIDObject obj = getCorrespondentObject( lev.attribute );
                        if ( obj != null ){
                        	String name1 = getSchema( lev.attribute ) + "." + obj.getLongName(); //$NON-NLS-1$
                        	_levColumns.add( name1 );
                        }
                    }
                }
                // A value-based hierarchy is mapped as a whole through a parent key; a level-based
                // one gets one association per level.
                if ( hier.isValueBasedHierarchy() ){
                	createValubasedHierarchy( 
                		                      odim, ohier, hier, _levColumns, countryAttr, defaultAttr, slowMap );
                }
                else {
                	createHierarchyMap2( ohier, _levels, _levColumns  );
                }
            }        
    }

    /**
     * Projects the short and long description attributes (and, for time dimensions,
     * the end date and time span attributes) onto the level and removes them from
     * the given descriptive attribute list.
     */
    private void createSD_LD_TS_ED_Map( List dimAttributes, 
    								    Level level,
    									boolean timeDim,     									
    									oracle.AWXML.Level olevel,
    									oracle.AWXML.Dimension odim ){
    	// The projections made here and the _cols entries appended here follow the same order
    	// (short description, long description, end date, time span), which createLevelMap relies
    	// on.
    	Attribute myAttr;
    	Level.OraAWAttributes attrs = level.getOraAWAttributes();
    	List daCollected = new ArrayList();
		myAttr = attrs.shortDesc;
    	if (  myAttr != null ){
    		
    		// The AW attribute is found by the name it was given at dimension creation, so a
    		// dimension without it gets no projection for this level.
    		oracle.AWXML.Attribute an = odim.FindAttribute( SD_NAME );
    		if ( an != null ){
    			AttributeProjection ap = setupAttributeProjection( olevel, "Short Description", an ); //$NON-NLS-1$
    		}    		
    		daCollected.add( myAttr );
    		ModelIDObject obj = getCorrespondentObject( myAttr );
    		if ( obj != null ){
    			String name1 = getSchema( myAttr ) + "." + obj.getLongName(); //$NON-NLS-1$
    			_cols.add( name1 );
    		}
    	}

    	myAttr = attrs.longDesc;
    	if (  myAttr != null ){    		
    		oracle.AWXML.Attribute an = odim.FindAttribute( LD_NAME );
    		if ( an != null ){
    			setupAttributeProjection( olevel, "Long Description", an ); //$NON-NLS-1$
    		}    		
    		daCollected.add( myAttr );
			ModelIDObject obj = getCorrespondentObject( myAttr );
			if ( obj != null ){
				String name1 = getSchema( myAttr ) + "." + obj.getLongName(); //$NON-NLS-1$
				_cols.add( name1 );
			}
    	}
    	
    	// The end-date and time-span projections need both the field validTimeDim and the caller's
    	// flag, which addDimension sets only for a dimension it actually made time-enabled.
    	if (validTimeDim && timeDim){
        	myAttr = attrs.timeEnd;
        	if (  myAttr != null ){
        		
        		oracle.AWXML.Attribute an = odim.FindAttribute( END_DATE_NAME );
        		if ( an != null ){
        			setupAttributeProjection( olevel, "END_DATE", an ); //$NON-NLS-1$
        		}    		
        		daCollected.add( myAttr );
    			ModelIDObject obj = getCorrespondentObject( myAttr );
    			if ( obj != null ){
    				String name1 = getSchema( myAttr ) + "." + obj.getLongName(); //$NON-NLS-1$
    				_cols.add( name1 );
    			}
        	}
        	myAttr = attrs.timeSpan;
        	if (  myAttr != null ){
        		
        		oracle.AWXML.Attribute an = odim.FindAttribute( TIME_SPAN_NAME );
        		if ( an != null ){
        			setupAttributeProjection( olevel, "TIME_SPAN", an ); //$NON-NLS-1$
        		}    		
        		daCollected.add( myAttr );
    			ModelIDObject obj = getCorrespondentObject( myAttr );
    			if ( obj != null ){
    				String name1 = getSchema( myAttr ) + "." + obj.getLongName(); //$NON-NLS-1$
    				_cols.add( name1 );
    			}
        	}
    	}
    	// The collected attributes are removed so that the caller's list keeps only the
    	// descriptive attributes that were not projected here.
    	for (Iterator iter = daCollected.iterator(); iter.hasNext();) {
			Attribute attr = (Attribute)iter.next();
			dimAttributes.remove(attr);
		}
    }

    /**
     * Maps a value-based hierarchy using its first level, which validateHierachy requires to be
     * its only level. The description and slowly changing attributes become hierarchy projections
     * with source columns, the level key becomes the key map and the parent key becomes the parent
     * map. The hierarchy type is set to VALUE.
     */
    public void createValubasedHierarchy( oracle.AWXML.Dimension odim, 
    		Hierarchy hier, 
    		oracle.dbtools.crest.model.design.multidimensional.Hierarchy ahier, 
    		Vector levColumns, 
    		oracle.AWXML.Attribute longDescAttr, 
    	    oracle.AWXML.Attribute shortDescAttr, 
    	    Map slowMap ){
    	AttributeProjection ap = null;
     	oracle.AWXML.Attribute defaultAttr = null;

	    // A hierarchy with no levels gets no map group and no VALUE type.
	    if ( ahier.getLevels().size() == 0 ) return;
	    DimensionMapGroup gp = hier.createSourceDimensionMapGroup();
	    // The first level stands for the whole hierarchy; its key and parent key have to pair up
	    // column by column, as validateHierachy checks.
	    Level level = (Level )ahier.getLevels().get(0);

	     List slowAttr = new ArrayList();
	     slowAttr.addAll(  level.getDescriptiveAttributes() );
	     Attribute da  = null;
	     Level.OraAWAttributes attrs = level.getOraAWAttributes();
	     da = attrs.shortDesc;
	  	if (  da != null ){	  		
	  		ModelIDObject obj = getCorrespondentObject( da );
	  		// The attribute is created here if addDimension did not provide it.
	  		defaultAttr = odim.FindAttribute( SD_NAME );
	  		if ( defaultAttr == null )
	  		{
	  			defaultAttr = odim.createAttribute();
	  			defaultAttr.setName( SD_NAME );
	  		}
	  		// ap is the projection the attribute map below targets, so the map is built after the
	  		// projection.
	  		if ( defaultAttr != null ){
	  			ap = setupHierAttributeProjection( hier, "Short Description", defaultAttr ); //$NON-NLS-1$
		  		slowAttr.remove( da );
	  		}
	  		// A source column is mapped only when the attribute resolves to a table or column
	  		// object.
	  		if ( obj != null ){
	  			String name1 = getSchema( da ) + "." + obj.getLongName(); //$NON-NLS-1$
	  			_cols.add( name1 );	  			
	  			AttributeSourceExpression asme = gp.CreateAttributeMap();
	  			asme.setTargetObject( ap );
	  			name1 = name1.toUpperCase();
	  			asme.CreateSourceColumn().setColumn( name1 );
	  		}
	  	}
	     da = attrs.longDesc;
	  	if (  da != null ){
	  		defaultAttr = odim.FindAttribute( LD_NAME );
	  		if ( defaultAttr == null )
	  		{
	  			defaultAttr = odim.createAttribute();
	  			defaultAttr.setName( LD_NAME );
	  		}
	  		if ( defaultAttr != null ){
	  			ap = setupHierAttributeProjection( hier, "Long Description", defaultAttr ); //$NON-NLS-1$
		  		slowAttr.remove( da );
	  		}
	  		ModelIDObject obj = getCorrespondentObject( da );
	  		if ( obj != null ){
	  			String name1 = getSchema( da ) + "." + obj.getLongName(); //$NON-NLS-1$
	  			_cols.add( name1 );	  			
	  			AttributeSourceExpression asme = gp.CreateAttributeMap();
	  			asme.setTargetObject( ap );
	  			name1 = name1.toUpperCase();
	  			asme.CreateSourceColumn().setColumn( name1 );
	  		}
	  	}

	     // The list is reused to hold the level's slowly changing attributes, which are shared
	     // with level-based levels through slowMap.
	     slowAttr.clear();
	     slowAttr.addAll( level.getSlowChangingAttributes() );
	     for (Iterator iter = slowAttr.iterator(); iter.hasNext();) {
			SlowChangingAttribute attrib = ( SlowChangingAttribute )iter.next();
			ContainedObject col = attrib.getAttribute();
			// A source column already used by a level reuses that AW attribute.
			oracle.AWXML.Attribute attr = (oracle.AWXML.Attribute)slowMap.get( col.getObjectID() );
			if ( attr == null ){
	  			attr = odim.createAttribute();
	  			attr.setName( attrib.getName() );	  			
    			slowMap.put( col.getObjectID(), attr );
    		}			
			ap = setupHierAttributeProjection( hier, attr.getName(), attr );
			attr.setClassification("USER"); //$NON-NLS-1$
			ModelIDObject obj = getCorrespondentObject( col );
    		if ( obj != null ){
    			String name1 = getSchema( col ) + "." + obj.getLongName(); //$NON-NLS-1$
    			_cols.add( name1 );
  	  			AttributeSourceExpression asme = gp.CreateAttributeMap();
  	  			asme.setTargetObject( ap );
  	  			name1 = name1.toUpperCase();
  	  			asme.CreateSourceColumn().setColumn( name1 );    			
    		}
		}
	   // Marks the hierarchy as value based, so that it is resolved through the key and parent
	   // maps below instead of through levels.
	   hier.setType("VALUE" ); //$NON-NLS-1$
	   // Key columns come from the level key, schema-qualified and upper-cased; attributes that do
	   // not resolve are skipped.
	   DimensionKeySourceExpression dse = gp.CreateKeyMap();
	   for (Iterator iter = level.getLevelKey().iterator(); iter.hasNext();) {
		   Attribute attrib = ( Attribute )iter.next();
			ModelIDObject obj = getCorrespondentObject( attrib );
			if ( obj ==  null ) continue;
			String name1 = getSchema( attrib ) + "." + obj.getLongName(); //$NON-NLS-1$
			name1 = name1.toUpperCase();
	  		dse.CreateSourceColumn().setColumn( name1 );                                   			
	   }
       // Parent columns come from the level's parent key, in the same order as the key columns.
       HierarchicalParentSourceExpression hse = gp.CreateParentMap();
 	   for (Iterator iter = level.getParentKey().iterator(); iter.hasNext();) {
		   Attribute attrib = ( Attribute )iter.next();
			ModelIDObject obj = getCorrespondentObject( attrib );
			if ( obj ==  null ) continue;
			String name1 = getSchema( attrib ) + "." + obj.getLongName(); //$NON-NLS-1$
			name1 = name1.toUpperCase();
	  		hse.CreateSourceColumn().setColumn( name1 ); 
 		}
    }
    
    /**
     * Associates each level descriptor with the hierarchy and maps its key columns. From the
     * second entry on, it also maps parent columns taken from this level's first link to the
     * previous entry, or from the previous entry's level key when that link is missing or has no
     * child-to-parent attributes. For example, with [A, B], A gets only a key map and B gets a key
     * map plus a parent map.
     */
    private void createHierarchyMap2( Hierarchy hier , Vector levels, Vector levColumns ){
        Level child = null;
        Iterator iter;
        int i = 0;
        for ( Iterator iter1 = levels.iterator(); iter1.hasNext();) {
            LevelDesc desc = ( LevelDesc )iter1.next();
            oracle.AWXML.Level alevel = desc.olevel;
            Level level = desc.level;
            // Each descriptor gets its own association and map group.
            HierarchyLevelAssociation asso = hier.createHierarchyLevelAssociation();
            asso.setLevel( alevel );
            DimensionMapGroup gp = asso.createSourceDimensionMapGroup();
            DimensionKeySourceExpression dse = gp.CreateKeyMap();            
           
            // Key attributes that resolve to no column are skipped.
            for (Iterator iter2 = level.getLevelKey().iterator(); iter2.hasNext();) {
                Attribute attrib = ( Attribute )iter2.next();
                 ModelIDObject obj = getCorrespondentObject( attrib );
                 if ( obj ==  null ) continue;
                 String name1 = getSchema( attrib ) + "." + obj.getLongName(); //$NON-NLS-1$
                 name1 = name1.toUpperCase();
                 dse.CreateSourceColumn().setColumn( name1 );                                   			
            }
            // The first entry has no previous level, so it gets no parent map.
            if ( i > 0 ) {
            HierarchicalParentSourceExpression hse = gp.CreateParentMap();
            List attrs = null;
            if (child != null) {
                // When a link exists and carries child-to-parent attributes, those columns are
                // used as the parent key.
                Link lnk = level.getFirstLinkToTarget( child );
                if ( lnk != null ){
                    if (lnk.getRollupLink().getChildToParentAttributes().size() > 0 )
                        attrs = lnk.getRollupLink().getChildToParentAttributes();
                    else attrs = (List )child.getLevelKey();
                }
                else attrs = (List )child.getLevelKey();
                for ( iter = attrs.iterator(); iter.hasNext();) {
                    Attribute attrib = ( Attribute )iter.next();
                     ModelIDObject obj = getCorrespondentObject( attrib );
                     if ( obj ==  null ) continue;
                     String name1 = getSchema( attrib ) + "." + obj.getLongName(); //$NON-NLS-1$
                     name1 = name1.toUpperCase();
                     hse.CreateSourceColumn().setColumn( name1 );                                   			
                }
            }
            }
            // child is moved on after each entry, so the next one looks for its link to this
            // level.
            i++;
            child = level;
        }
        
    }
    
    /**
     * The name has to stay LD_NAME, because the projection code finds this attribute with
     * FindAttribute.
     */
    public oracle.AWXML.Attribute createLongDescAttr( oracle.AWXML.Dimension dim ){
        
        oracle.AWXML.Attribute attr = dim.createAttribute();
        attr.setName( LD_NAME );
        attr.setClassification("MEMBER_LONG_DESCRIPTION"); //$NON-NLS-1$
        return attr;
    }
    /**
     * The name has to stay SD_NAME for the same FindAttribute lookups.
     */
    public oracle.AWXML.Attribute createShortDescAttr( oracle.AWXML.Dimension dim ){

        oracle.AWXML.Attribute queryAttr = dim.createAttribute();
        queryAttr.setName( SD_NAME );
        queryAttr.setClassification("MEMBER_SHORT_DESCRIPTION"); //$NON-NLS-1$   
        return queryAttr; 
    }
    
    /**
     * Maps AW levels to single key columns paired by index; from the second level on, the previous
     * level's column becomes the parent column. For example, levels [L0, L1] with columns ["s.a",
     * "s.b"] give L0 the key S.A, and L1 the key S.B with parent S.A.
     */
    public void createHierarchyMap(Hierarchy hier , Vector levels, Vector levColumns ){
        
        int i = 0;
        
        // Explicitly map columns to levels
        for ( Iterator iter = levels.iterator(); iter.hasNext();) {
            oracle.AWXML.Level level = ( oracle.AWXML.Level )iter.next();
            
            HierarchyLevelAssociation asso = hier.createHierarchyLevelAssociation();
            asso.setLevel( level );
            DimensionMapGroup gp = asso.createSourceDimensionMapGroup();
            DimensionKeySourceExpression dse = gp.CreateKeyMap();

            // levColumns must have at least as many entries as levels, otherwise elementAt throws.
            dse.CreateSourceColumn().setColumn( ((String)levColumns.elementAt( i )).toUpperCase() );    		

            if( i > 0 ) {
                HierarchicalParentSourceExpression hse = gp.CreateParentMap();
                hse.CreateSourceColumn().setColumn( ((String)levColumns.elementAt( i -1 )).toUpperCase() );        
        
            } /* end if */
            i++;
        } /* end for */
    }
    
	/**
	 * Matches both the level and the dimension by identity, so descriptors for the same level
	 * under different dimensions stay apart; returns null when there is none.
	 */
	private LevelDesc getLevelDesc( List levels, Level alevel,
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim) {
		for (Iterator iter = levels.iterator(); iter.hasNext();) {
			LevelDesc desc = ( LevelDesc )iter.next();
			if ( desc.level == alevel && desc.dim == dim )
				return desc;
		}
		return null;
	}
    
    /**
     * Creates the level's source map: every key column becomes a key source column, and the filter
     * becomes a restriction unless it is empty. Attribute projection i is fed from attrColumns
     * entry i, so the projections and the columns must be in the same order and attrColumns must
     * have at least as many entries, otherwise elementAt throws.
     */
    public void createLevelMap(oracle.AWXML.Level level, Vector keyColumns, 
        Vector attrColumns, String filter) {
        
        DimensionMapGroup gp = level.createSourceDimensionMapGroup();
        DimensionKeySourceExpression dse = gp.CreateKeyMap();
        // Key columns are upper-cased before they are set.
        for( int i=0; i < keyColumns.size(); i++ ) {
        	dse.CreateSourceColumn().setColumn( ((String)keyColumns.elementAt(i)).toUpperCase() );        	
        }
        if( !"".equals( filter ) ) { //$NON-NLS-1$
        	dse.createRestriction().setWhereClause( filter );
        }    		

        // one source column per attribute projection of the level
        Vector v = level.getAttributes();
        
        // The level's projections are read back from the level in the order they were created.
        for( int i=0; i < v.size(); i++ ) {
            AttributeProjection ap = (AttributeProjection)v.elementAt( i );
        	AttributeSourceExpression ase = gp.CreateAttributeMap();
        	ase.setTargetObject( ap );
        	ase.CreateSourceColumn().setColumn( ((String)attrColumns.elementAt(i)).toUpperCase() );        	
        }
    
    }

    /**
     * Creates a projection on the hierarchy and binds it to the attribute.
     */
    public AttributeProjection setupHierAttributeProjection( Hierarchy h,
    		String name, oracle.AWXML.Attribute attribute ) {
    		    
        	AttributeProjection ap = h.createAttributeProjection();
        	ap.setAttribute( attribute );
    	 return ap;
        }

    /**
     * Creates a projection on the level and binds it to the attribute; createLevelMap reads these
     * projections back in creation order.
     */
    public AttributeProjection setupAttributeProjection( oracle.AWXML.Level l, 
            String name, oracle.AWXML.Attribute attrib ){
        
        AttributeProjection ap = l.createAttributeProjection();
        ap.setAttribute( (oracle.AWXML.Attribute)attrib );
    	return ap;
    }
    
    /**
     * Clears the per-level vectors, which addDimension refills for each level.
     */
    public void clearLevelMapVectors(){
        
        _keys.removeAllElements();
        _cols.removeAllElements();
    }
    
    /**
     * Clears the per-hierarchy vectors; addDimension calls this before each hierarchy.
     */
    public void clearHierarchyMapVectors(){
        
        _levels.removeAllElements();
        _levColumns.removeAllElements();
    }

	private ApplicationView getApplicationView() {
		return appView;
	}

	public void setTempStatusMessage(String message) {
		appView.setTempStatusMessage( message );
	}

	/**
	 * Returns the shared GUI configuration, used here for the save icon in the overwrite prompts.
	 */
	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}

	/**
	 * Checks that the level has an entity with a table (and a table proxy when a storage design is
	 * set), at least one key attribute, and a column (or column proxy) for every key and
	 * descriptive attribute. Each failure appends a message and clears valid.
	 */
	private void validateLevel(Level level) {
		Entity ent = null;
		ContainerObject cobj = level.getLevelEntity();
		// A level entity that is not an Entity is treated as missing.
		if ( cobj != null && cobj instanceof Entity )
			ent = (Entity )cobj;
		if ( ent != null ){
			// With a storage design, the table must also have a proxy in that design; without one,
			// the relational table alone is enough.
			if ( storDesign != null ){
				TableProxy p = getTableProxy( (Entity )ent );
				if ( p == null ){
					valid = false;
					this.validationSB.append("\n There is no corresponding table for entity ").append(ent.getName()); //$NON-NLS-1$
				}
			}
			else {
				Table tp = ((Entity )ent).getEngTable( physDesign );
				if ( tp == null ){
					valid = false;
					this.validationSB.append("\n There is no corresponding table for entity ").append(ent.getName()); //$NON-NLS-1$
				}				
			}
		}
		// The key is checked only when the entity exists, so a missing entity reports only one of
		// the two messages.
		if ( ent == null ){
			valid = false;
			validationSB.append( "\nLevel Entity is not defined for "+level.getName() ); //$NON-NLS-1$
		}
		else if ( level.getLevelKey().size() == 0 ){
			valid = false;
			validationSB.append( "\nLevel key attributes are not defined for "+level.getName() ); //$NON-NLS-1$
		}
		// Only Attribute entries are checked; other contained objects in the key or descriptive
		// lists are skipped.
		List list = level.getLevelKey();
		for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
			ContainedObject obj = (ContainedObject )iter.next();
			if ( obj instanceof Attribute ){
				if ( storDesign != null ){
					ColumnProxy p = getColumnProxy( (Attribute )obj );
					if ( p == null ){
						valid = false;
						this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName()); //$NON-NLS-1$						
					}
				}
				else {
					Column col = ((Attribute )obj).getEngColumn( physDesign );
					if ( col == null ){
						valid = false;
						this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName()); //$NON-NLS-1$						
					}
				}
			}
		}
		list = level.getDescriptiveAttributes();
		for ( Iterator iter = list.iterator(); iter.hasNext(); ) {
			ContainedObject obj = (ContainedObject )iter.next();
			if ( obj instanceof Attribute ){
				if ( storDesign != null ){
					ColumnProxy p = getColumnProxy( (Attribute )obj );
					if ( p == null ){
						valid = false;
						this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName()); //$NON-NLS-1$						
					}
				}
				else {
					Column col = ((Attribute )obj).getEngColumn( physDesign );
					if ( col == null ){
						valid = false;
						this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName()); //$NON-NLS-1$						
					}
				}
			}
		}
	}

	/**
	 * Returns null when the attribute has no relational column or no storage design is set;
	 * otherwise it returns the proxy found for the column's ID.
	 */
	private ColumnProxy getColumnProxy( Attribute owner ){
		Column col = owner.getEngColumn( physDesign );
		ColumnProxy cp = null;
		if ( col != null && storDesign != null ){
			cp =(ColumnProxy )(storDesign.getColumnProxySet().getProxy( col.getObjectID()));
		}
		return cp;
	}

	/**
	 * Returns null when the entity has no relational table or no storage design is set; otherwise
	 * it returns the proxy found for the table's ID.
	 */
	private TableProxy getTableProxy( Entity ent ){
		Table tb = ent.getEngTable( physDesign );
		TableProxy tp = null;
		if ( tb != null && storDesign != null ){
			tp = (TableProxy )(storDesign.getTableProxySet().getProxy( tb.getObjectID() ));
		}
		return tp;
	}
	
    /**
     * Loads the committed workspace by running a BUILDDATABASE action for it on the AW connection;
     * Runner calls this only after Commit and only when buildAW is set.
     */
    public void xml_build_global_aw(String awName)
    {
        curInteraction = new Interaction();
        curInteraction.setConnection(awConnection);
        // The action comes back under a general type and is cast through Object to BuildDatabase.
        BuildDatabase ba = (BuildDatabase)(Object)curInteraction.createAction("BUILDDATABASE"); //$NON-NLS-1$
        ba.setAWName(awName);
        // Solving is turned off, so the build loads data without running the aggregations.
        ba.setRunSolve( false);
        ba.Execute();
    }    
    
    /**
     * Creates a derived measure on the cube and registers it in measMap, under the slice key when
     * slice and wrapper are given and under the measure ID otherwise. A custom formula is used as
     * written; any other formula has quoted measure names replaced with AW ids, so the measures it
     * refers to must already be in measMap.
     */
    private Measure createDerivedMeasure( oracle.AWXML.Cube acube,
    		oracle.dbtools.crest.model.design.multidimensional.Measure measure, Slice slice, Slice.MeasureWrapper mw  ){
    	// The name is cleaned in the same way as for stored measures, so "Net (USD)" becomes
    	// "Net__USD_".
    	String name = measure.getName().replaceAll( " ", "_" ).replaceAll("[(]", "_" ).replaceAll("[)]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// A collision with a stored measure name is resolved with produceUniqueMeasureName, for
		// example "Sales" becomes "Sales_1".
		if ( this.existsMeasureName( name )){
			name = name;
			if ( this.existsMeasureName( name )){
				name = this.produceUniqueMeasureName( name );								
			}
		}

		DerivedMeasure am = acube.createDerivedMeasure();
		am.setName(name);
		am.setLongName( measure.getOracleLongName() );
		am.setShortName( measure.getOracleShortName() );
		am.setPluralName( measure.getOraclePluralName() );
		measure.setNameInOracleAW( am.getName() );
		String formula = measure.getFormula();
		// A custom formula goes to the AW as written, with no name replacement.
		if ( measure.isCustomFormula() ){
			am.setExpressionText( formula );
		}
		else {
			// A slice measure resolves the names it refers to through slice keys, and a cube
			// measure through plain measure IDs.
			String formulaText = mw == null ? getMeasureExpression( measure ) :
	    		getMeasureExpression( slice, mw );
	    	am.setExpressionText( formulaText );
		}
		// Registering the measure lets formulas, OLAP measures and folders processed later refer
		// to it.
		if ( slice != null && mw != null )
			measMap.put( makeMeasureID( slice, mw), am );
		else
			measMap.put( measure.getObjectID(), am );
		return am;
    }
    
    /**
     * Creates an OLAP calculated measure whose MEASURE input is the already-created base measure
     * and whose DIMENSION input is the chosen AW dimension. HIERARCHY, LEVEL, OFFSET,
     * START/STOP/STEP, OPERATION and DIRECTION inputs are added depending on which substrings the
     * normalized operator contains. Returns null when the base measure or any needed dimension,
     * hierarchy or level cannot be resolved; in the last three cases the new measure is first
     * removed from the cube.
     */
    private Measure createOLAPMeasure( oracle.AWXML.Cube acube, 
    		oracle.dbtools.crest.model.design.multidimensional.Measure measure, Slice slice, Slice.MeasureWrapper mw ){
    	Measure am = null;
    	Measure mmLink = null;
    	oracle.dbtools.crest.model.design.multidimensional.Dimension dim = null;
    	oracle.dbtools.crest.model.design.multidimensional.Measure m = null;
    	oracle.AWXML.Dimension adim = null;
    	
    	// The operator is normalized, so "Prior Period" becomes "PRIOR_PERIOD", and the substring
    	// tests below work on that form.
    	String operatorID = getOperatorID( measure.getOLAPOperator() );

    	// Without a base measure there is nothing to calculate from, so no measure is created.
    	m = measure.getUsedOLAPMeasure();
    	if ( m == null ) return null;
    	String oid = m.getObjectID();
    	// A slice uses the key built from the slice, the base measure and the wrapper's aggregate
    	// function, the same format as makeMeasureID.
    	if ( slice == null ){    		
    		mmLink = (Measure )measMap.get( oid );
    	}
    	else {
    		String id = slice.getObjectID()+oid+String.valueOf(mw.getAggrFunction().getObjectID());    		    		
    		mmLink = (Measure )measMap.get( id );
    	}
    	// A base measure not registered yet, because of ordering or because it was never created,
    	// stops the creation here.
    	if ( mmLink == null ) return null;
    	
		String name = measure.getName().replaceAll( " ", "_" ).replaceAll("[(]", "_" ).replaceAll("[)]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if ( this.existsMeasureName( name )){
			name = name;
			if ( this.existsMeasureName( name )){
				name = this.produceUniqueMeasureName( name );								
			}
		}
		OlapMeasure olap = acube.createOlapMeasure();
		olap.setName( name );
		olap.setLongName( measure.getOracleLongName() );
		olap.setShortName( measure.getOracleShortName() );
		olap.setPluralName( measure.getOraclePluralName() );
		measure.setNameInOracleAW( olap.getName() );
		
		// The measure is registered before its inputs are checked, so it stays in measMap even if
		// a later check removes it from the cube.
		if ( slice != null && mw != null )
			measMap.put( makeMeasureID( slice, mw), olap );
		else
			measMap.put( measure.getObjectID(), olap );

		// VERIFY MEASURE AND DIMENSION REFERENCES
		// deal with Measure reference
		olap.setOlapOperator( operatorID );		
		// The MEASURE input refers to the base measure's AW object.
		OlapMeasureInput omi = olap.createOlapMeasureInput();
		omi.setKeyWord("MEASURE"); //$NON-NLS-1$
		omi.setReferencedObj(mmLink);

		// deal with Dimension reference
		omi = olap.createOlapMeasureInput();
		omi.setKeyWord("DIMENSION"); //$NON-NLS-1$
		// dim is used again below for the level-plus-dimension key of the LEVEL input.
		dim = measure.getOLAPDimension();
		adim = (oracle.AWXML.Dimension )dimMap.get( dim.getObjectID() );
		// A dimension not found in dimMap removes the half-built measure and returns null.
		if ( adim == null ){
        	acube.removeOlapMeasure( olap );
			return null;
		}
		omi.setReferencedObj( adim);

		// deal with Hierarchy reference
		if ( operatorID.indexOf("PRIOR_PERIOD") > -1 || //$NON-NLS-1$
				operatorID.indexOf("FUTURE_PERIOD") > -1 || //$NON-NLS-1$
				operatorID.indexOf("PERIOD_TO_DATE") > -1 || //$NON-NLS-1$
				operatorID.indexOf("SAME_PERIOD_ANCESTORS") > -1 || //$NON-NLS-1$
				operatorID.indexOf("SHARE_TO") > -1 || //$NON-NLS-1$
				operatorID.indexOf("RANK_") > -1 || //$NON-NLS-1$
				operatorID.indexOf("CUMULATIVE_TOTAL") > -1  ){ //$NON-NLS-1$
			// Operators that work along a hierarchy, such as "PRIOR_PERIOD", "SHARE_TO_LEVEL" or
			// "RANK_..." names, need a HIERARCHY input; validateAndSetOLAPMeasure checks the same
			// list of substrings.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("HIERARCHY"); //$NON-NLS-1$
			oracle.dbtools.crest.model.design.multidimensional.Hierarchy h = measure.getOLAPHierarchy();
			Hierarchy hrchy = (Hierarchy )hierMap.get( h.getObjectID() );
			if ( hrchy == null ){
	        	acube.removeOlapMeasure( olap );
				return null;
			}
			omi.setReferencedObj( hrchy );
		}
			
		// deal with Level reference
		if ( operatorID.indexOf("PERIOD_TO_DATE") > -1 ||
		     operatorID.indexOf("SHARE_TO_LEVEL") > -1 ){
			// PERIOD_TO_DATE and SHARE_TO_LEVEL also need a LEVEL input, looked up with the level
			// ID plus the dimension ID.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("LEVEL"); //$NON-NLS-1$
			Level l = measure.getOLAPLevel();			
			// A level that is missing from levMap for this dimension removes the measure and
			// returns null.
			oracle.AWXML.Level l1 = (oracle.AWXML.Level )levMap.get( l.getObjectID()+dim.getObjectID() );
			if ( l1 == null ){
	        	acube.removeOlapMeasure( olap );
				return null;
			}
			omi.setReferencedObj( l1 ); 			
		}

		// deal with OFFSET
		if ( operatorID.indexOf("LEAD") > -1 || //$NON-NLS-1$
			 operatorID.indexOf("LAG") > -1 || //$NON-NLS-1$
			 operatorID.indexOf("PRIOR_PERIOD") > -1 || //$NON-NLS-1$
			 operatorID.indexOf("FUTURE_PERIOD") > -1 || //$NON-NLS-1$
			 operatorID.indexOf("SAME_PERIOD_ANCESTORS") > -1 ){ //$NON-NLS-1$
			// Offset-based operators get the numeric offset as a scalar OFFSET input; since the
			// tests are substring matches, any operator name containing "LAG" or "LEAD" qualifies.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("OFFSET"); //$NON-NLS-1$
			omi.setScalarValue( String.valueOf( measure.getOLAPOffset()));
		}
		//deal with START
		//deal with STOP
		//deal with STEP
		if ( operatorID.indexOf("MOVING") > -1 ){ //$NON-NLS-1$
			// Any operator containing "MOVING" gets START, STOP and STEP scalar inputs from the
			// measure's settings.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("START"); //$NON-NLS-1$
			omi.setScalarValue( String.valueOf( measure.getOLAPStart()));
			
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("STOP"); //$NON-NLS-1$
			omi.setScalarValue( String.valueOf( measure.getOLAPStop()));

			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("STEP"); //$NON-NLS-1$
			omi.setScalarValue( String.valueOf( measure.getOLAPStep()));
		}
		// deal with OPERATION
		if ( operatorID.indexOf("PERIOD_TO_DATE") > -1 ){ //$NON-NLS-1$
			// PERIOD_TO_DATE also carries its operation as a scalar.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("OPERATION"); //$NON-NLS-1$
			omi.setScalarValue( measure.getOLAPPeriodToDateOperation() );
		}
		// deal with DIRECTION
		if ( operatorID.indexOf("RANK_") > -1 ){ //$NON-NLS-1$
			// RANK operators carry the sort direction code as a scalar.
			omi = olap.createOlapMeasureInput();
			omi.setKeyWord("DIRECTION"); //$NON-NLS-1$
			omi.setScalarValue( measure.getRankDirectionCode());
		}
    	
		return olap;
    }
    
    /**
     * Upper-cases the operator and turns every character other than A to Z, 0 to 9 and underscore
     * into an underscore, so "Period-to-date" becomes "PERIOD_TO_DATE".
     */
    private String getOperatorID( String operator ){
    	operator = operator.toUpperCase();
    	operator = operator.replaceAll("[^A-Z0-9_]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$
    	return operator;
    }
    
    /**
     * Builds one MeasureDependence per measure in the list. Non-formula measures depend on
     * nothing. An OLAP formula depends only on its base measure. Any other non-custom formula
     * depends on each other listed measure whose quoted, upper-cased, trimmed name appears in the
     * upper-cased formula. Custom formulas get no dependencies. For example, the formula
     * "\"Sales\" - \"Cost\"" depends on Sales and Cost.
     */
    private List getMeasureDependencies( List measures ){
    	List dependencies = new ArrayList();
    	for (Iterator iter = measures.iterator(); iter.hasNext();){
    		oracle.dbtools.crest.model.design.multidimensional.Measure measure = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter.next();
    		MeasureDependence dep = new MeasureDependence(measure);
    		// Stored measures are added with an empty dependency list and skip the formula checks.
    		if ( !measure.isFormula() ){
    			dependencies.add( dep );
    			continue;
    		}
        	// An OLAP formula's base measure may belong to another cube; addToSorted then finds no
        	// dependence for it and adds it directly.
        	if ( measure.getOracleAWFormulaType().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA ) ){
        		// only the base measure of the OLAP calculation
        		oracle.dbtools.crest.model.design.multidimensional.Measure m = measure.getUsedOLAPMeasure(); 
        		if  ( m != null ) 
        			dep.dependOn.add( m );          		
        	}
        	else if ( !measure.isCustomFormula() ){
        		// Upper-casing both sides makes the name match case-insensitive; the surrounding
        		// quotes keep "Sales" from matching inside "\"Sales Tax\"".
        		String formula = measure.getFormula().toUpperCase();
            	for (Iterator iter1 = measures.iterator(); iter1.hasNext();){
            		oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter1.next();
            		// A measure never depends on itself, even if its own quoted name appears in
            		// its formula.
            		if ( mes != measure && formula.indexOf( "\""+mes.getName().toUpperCase().trim()+"\"" ) > -1 )
                        dep.dependOn.add( mes ); 
            	}           		
        	}        	
        	dependencies.add( dep );
    	}
    	return dependencies;
    }
    
    /**
     * Orders measures so that each one follows everything it depends on, through a depth-first
     * walk in addToSorted. Stops at the first cycle, leaving sortedMeasures partial and cyclicRef
     * set.
     */
    private void sortMeasures( List measures ){

    	sortedMeasures.clear();    	
    	tracedMeasures.clear();
    	cyclicRef = false;
    	// The dependency list is kept in a field, because addToSorted looks each measure up in it
    	// during recursion.
    	measureDependencies = getMeasureDependencies( measures ); 
		for (Iterator amit = measures.iterator(); amit.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Measure measure = (oracle.dbtools.crest.model.design.multidimensional.Measure )amit.next();
			addToSorted( measure );
			// Once a cycle has been reported, the remaining measures are not sorted.
			if ( cyclicRef )
				return;
		}
    }
    
    /**
     * Adds the measure after first adding, recursively, everything it depends on. A dependency
     * that is traced but not sorted is on the current path, which means a cycle. For example, with
     * A depending on B and B on A, adding A traces A, recurses into B, and B finds A traced but
     * not sorted.
     */
    private void addToSorted( oracle.dbtools.crest.model.design.multidimensional.Measure m ){
    	// A measure already sorted is skipped, so shared dependencies are added once.
    	if ( sortedMeasures.contains( m )) return;
    	
    	MeasureDependence dep = getMeasureDependence( m, measureDependencies );
    	// A measure without an entry, such as an OLAP base measure from another cube, is added as
    	// it is.
    	if ( dep == null ){
			sortedMeasures.add( m );
			tracedMeasures.add( m );
			return;
    	}
    	// A measure with no dependencies is a leaf and can be added right away.
    	if ( dep.dependOn.size() == 0 ){
			sortedMeasures.add( m );
			tracedMeasures.add( m );
			return;    		
    	}
    	else {
    		// The measure is traced before its dependencies are visited, so a path that returns to
    		// it is detected.
    		tracedMeasures.add( m );
    		for (Iterator iter = dep.dependOn.iterator(); iter.hasNext();) {
				oracle.dbtools.crest.model.design.multidimensional.Measure dm = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter.next();
				if ( tracedMeasures.contains( dm ) && !sortedMeasures.contains( dm )){
					//Cyclic reference
					cyclicRef = true;
					String measStr = "\""+dm.getCube().getName()+"\""+'.'+"\""+dm.getName()+"\""; //$NON-NLS-1$ //$NON-NLS-2$
		    		JOptionPane.showOptionDialog(
		    			Ide.getMainWindow(), MessageFormat.format( Messages.getString("OracleAWExporter.ThereIsCyclicFeferenceForMeasure"), measStr), Messages.getString("OracleAWExporter.CyclicRference"),//$NON-NLS-1$ //$NON-NLS-2$
		    			JOptionPane.YES_NO_OPTION,
		    			JOptionPane.ERROR_MESSAGE, null,
		    				new String[] {Messages.getString("OracleAWExporter.Ok")}, Messages.getString("OracleAWExporter.Ok") ); //$NON-NLS-1$ //$NON-NLS-2$
		    		// The cycle clears valid and is recorded in eb, which validateCube adds to its
		    		// report.
		    		this.error = true;
		    		valid = false;
		    		eb.append("\nCyclic reference for measure ").append( measStr ); //$NON-NLS-1$
					return;
				}
				// Dependencies not yet sorted are visited first; any cycle found deeper ends this
				// call too.
				if ( !sortedMeasures.contains( dm )){
					addToSorted( dm );
					if ( cyclicRef )
						return;
				}
			}
    		// Appended only after all dependencies, which is what puts bases ahead of formulas.
    		sortedMeasures.add( m );
    	}
    	
    }

    /**
     * Finds the dependence entry for the measure by identity, or returns null.
     */
    private MeasureDependence getMeasureDependence( oracle.dbtools.crest.model.design.multidimensional.Measure m, List dependencies ){
    	for (Iterator it = dependencies.iterator(); it.hasNext();) {
			MeasureDependence md = (MeasureDependence )it.next();
			if ( md.measure == m ) 
				return md;
		}
    	return null;
    }

    /**
     * Replaces each quoted name of another measure of the same cube in the formula with that
     * measure's AW id from measMap. Names without an AW measure stay as written. Unlike dependency
     * detection, this match is case-sensitive, so the quoted name has to match the measure's
     * trimmed name exactly.
     */
    public String getMeasureExpression( oracle.dbtools.crest.model.design.multidimensional.Measure measure ){
    
    	Cube cube = (Cube )measure.getCube();
    	String mesFormula = measure.getFormula();
        List list = cube.getMeasures();
       
        String expr = mesFormula;
            
        // Every other measure of the cube is tried in turn, and all occurrences of its name are
        // replaced.
        for ( Iterator it2 = list.iterator(); it2.hasNext(); ){
        
            oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )it2.next();
            if ( mes == measure ) continue;
            // The name is trimmed and wrapped in double quotes, so the measure "Sales " is
            // searched for as "\"Sales\"".
            String mname = "\""+mes.getName().trim()+"\"";        			 //$NON-NLS-1$ //$NON-NLS-2$
            if ( expr.indexOf( mname ) > -1 ){
            	Measure amesure = (Measure )measMap.get( mes.getObjectID() );
            	// A referenced measure not in measMap, for example one not created yet, leaves its
            	// name in the expression.
            	if ( amesure == null )  continue;

            	expr = replace(expr, mname, amesure.getId() );
            }
           }

        return expr;
    }

    /**
     * Does the same as the cube version, but looks referenced measures up by slice key, using each
     * referenced measure's default aggregate function. A reference resolves only when the slice
     * created that measure with its default function; validateSlice checks for exactly that.
     */
    public String getMeasureExpression( Slice slice, Slice.MeasureWrapper mw ){
        
    	oracle.dbtools.crest.model.design.multidimensional.Measure truemeasure = (oracle.dbtools.crest.model.design.multidimensional.Measure)mw.getMeasure();
    	Cube cube = (Cube )truemeasure.getCube();
    	String mesFormula = truemeasure.getFormula();
        List list = cube.getMeasures();
       
        String expr = mesFormula;
            
        for ( Iterator it2 = list.iterator(); it2.hasNext(); ){
        
            oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )it2.next();
            if ( mes == truemeasure ) continue;
            String mname = "\""+mes.getName().trim()+"\"";        			 //$NON-NLS-1$ //$NON-NLS-2$
			if ( expr.indexOf( mname ) > -1 ){
				// The key has the same format as makeMeasureID, with the default function standing
				// in for a wrapper.
				String id = slice.getObjectID()+mes.getObjectID()+String.valueOf(mes.getDefaultAggregationFunction().getObjectID());
				
				Measure amesure = (Measure )measMap.get(id );
				if ( amesure == null )  continue;

				expr = replace(expr, mname, amesure.getId() );
			}
        }
		return expr;
    }
    
    /**
     * Replaces every occurrence of the trimmed token with sub, resuming the search just past the
     * inserted text, so a sub that contains the token cannot loop. For example,
     * replace("\"A\"+\"A\"", "\"A\"", "X") gives "X+X".
     */
    private String replace( String string, String token, String sub ){
    	token = token.trim();
    	int bindex = string.indexOf( token );
    	int lngth = token.length();
    	while ( bindex > -1 ){
    		String newString = "";
    		if ( bindex == 0 ){
    			newString += sub;
    		}
    		else {
    			String s = string.substring( 0, bindex );
    			newString += ( s + sub );
    		}
    		// bindex becomes the end of the replacement in the new string.
    		bindex = newString.length();
    		// bindex + token length - sub length equals the old index plus the token length, so
    		// the rest of the string after the token is kept.
    		newString += ( string.substring( bindex + lngth - sub.length() ) );
    		string = newString;
        	// The next search starts after the replacement, not at the start of the string.
        	bindex = string.indexOf( token, bindex );    		
    	}
    	return string;
    }
    
    
    /**
     * Validates one cube: measure cycles, fact entities, dimension usage, and that each
     * dimension's reference attributes match its base level's key count. It then validates each
     * measure and each precalculated slice. Role-playing dimensions only produce a warning,
     * because addDimensions skips such cubes.
     */
    private void validateCube( Cube cube ){
	   sortedMeasures.clear();
	   tracedMeasures.clear();
	   // eb is emptied so that the cycle text appended below belongs only to this cube.
	   eb.setLength(0);
	   // The sort also opens the cyclic-reference dialog and clears valid when it finds a cycle.
	   this.sortMeasures( cube.getMeasures() );
	   if ( this.cyclicRef ){
			valid = false;
			validationSB.append( "\n\nCube "+cube.getName()+" has measures with cyclic references" ).append( eb.toString() );
	   }	   
	   // A cube needs at least one fact entity to load from.
	   if (cube.getFactEntities().size() == 0 ){
		   valid = false;
		   validationSB.append( "\nThere is no Fact Entity defined for Cube "+cube.getName() );
	   }
	   // Only a warning is recorded here, because the export skips this cube instead of failing.
	   if ( cube.hasRolePlayingDimensions() ){
		   warning = true;
		   warningsSB.append( "\nCube "+cube.getName()+" has Role Playing Dimensions and will not be generated. Use Slice to create cube." );
	   }	 
	   if (cube.getDimensions().size() == 0 ){
		   valid = false;
		   validationSB.append( "\nThere is no dimension usage for cube "+cube.getName() );
	   }
	   for (Iterator iter = cube.getDimensions().iterator(); iter.hasNext();) {
		oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension)iter.next();
		Level blevel = dim.getBaseLevel();
		RollupLink link = cube.getRollUpLink( dim );
		// Without reference attributes, createCubeMap2 would have no key columns for this
		// dimension.
		if ( link.getChildToParentAttributes().size() == 0 ){
			   this.valid = false;
			   validationSB.append( "\nThere are no reference attributes defined for dimenson "+dim.getName()+" in Cube "+cube.getName() );
			continue;
		}
		// The reference attributes and the base level's key attributes are paired when the cube is
		// mapped, so their counts must be equal; for example, a two-column level key needs two
		// reference attributes.
		if ( blevel != null && link.getChildToParentAttributes().size() != blevel.getLevelKey().size()) {
			   this.valid = false;
			   validationSB.append( "\nThe number of reference attributes for dimenson "+dim.getName()+" in cube "+cube.getName() );
			   validationSB.append(  " differ from number of key attributes for level "+blevel.getName() );
			   continue;			
		}		
	   }
	   // Every measure is validated, whether or not it is a formula.
	   for (Iterator iter1 = cube.getMeasures().iterator(); iter1.hasNext();) {
		oracle.dbtools.crest.model.design.multidimensional.Measure measure = (oracle.dbtools.crest.model.design.multidimensional.Measure)iter1.next();
		validateMeasure( measure );
	}
	   // Slices are validated as part of their cube.
	   List slices = cube.getPrecalculatedSlices();
	   for (Iterator iter2 = slices.iterator(); iter2.hasNext();) {
		Slice slice = (Slice)iter2.next();
		validateSlice( slice );
	}
	   
	
   }
   
   /**
    * A stored measure needs a fact attribute that maps to a column (or column proxy with a storage
    * design), or an attribute view with a column view. A formula measure is passed to the OLAP
    * checks, which act only on OLAP formulas.
    */
   private void validateMeasure( oracle.dbtools.crest.model.design.multidimensional.Measure measure ){
	   if ( !measure.isFormula() ){
		   ContainedObject obj = measure.getMeasureFact();
		   if ( obj == null ){
			   this.valid = false;
			   this.validationSB.append( "\nThere is no fact attribute defined for measure "+measure.getName()+"in Cube "+measure.getCube().getName() );
		   }
		   else {
			   // With a storage design, a plain attribute must have a column proxy; an attribute
			   // view only needs its column view.
			   if ( storDesign != null ){
   					if ( obj instanceof Attribute ){
   						ColumnProxy p = getColumnProxy( (Attribute )obj );
   						if ( p == null ){
   							valid = false;
   							this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName()); //$NON-NLS-1$
   							
   						}
   					}
   					else {
   						// Any fact object that is not an Attribute is treated as an AttributeView.
   						if ( ((AttributeView )obj).getEngColumnView( physDesign ) == null ){
   							valid = false;
   							this.validationSB.append("\n There is no corresponding columnView for attributeView ").append(obj.getLongName()); //$NON-NLS-1$
   						}
   					}
			   }
			   else {
				   if ( obj instanceof Attribute ){
					   if ( ((Attribute )obj).getEngColumn( physDesign ) == null ){
						   valid = false;
						   this.validationSB.append("\n There is no corresponding column for attribute ").append(obj.getLongName());
					   }
				   }
				   else {
					   if ( ((AttributeView )obj).getEngColumnView( physDesign ) == null ){
						   valid = false;
						   this.validationSB.append("\n There is no corresponding columnView for attributeView ").append(obj.getLongName());
					   }		   
				   }
			   }			   
		   }
			
	   }
	   else {
		   // The measure's own design is used to re-resolve its OLAP references.
		   this.validateAndSetOLAPMeasure( (MultidimensionalDesign)measure.getDesignPart(), measure );
	   }
	   
   }

	/**
	 * Checks an OLAP formula measure's base measure, dimension, hierarchy and level by looking up
	 * their IDs in the given design. A reference that cannot be found is set to null on the model
	 * measure and reported, so validation changes the measure. A missing dimension also clears the
	 * hierarchy and level, and a missing hierarchy also clears the level.
	 */
	private void validateAndSetOLAPMeasure( MultidimensionalDesign mdmDesign,
			oracle.dbtools.crest.model.design.multidimensional.Measure measure ){
		if  ( measure.isFormula() && measure.getOracleAWFormulaType().equalsIgnoreCase( 
				oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA )){
    		
			// The base measure counts as set only when the design still contains an object with
			// its ID.
			oracle.dbtools.crest.model.design.multidimensional.Measure baseMeasure = 
					((oracle.dbtools.crest.model.design.multidimensional.Measure )measure).getUsedOLAPMeasure(); 
			if ( baseMeasure != null )
				baseMeasure = (oracle.dbtools.crest.model.design.multidimensional.Measure )mdmDesign.getMeasureSet().getObjectByID( baseMeasure.getObjectID() );
			// The stale reference is cleared on the measure as well as reported.
			if ( baseMeasure == null ){
				valid = false;
				measure.setUsedOLAPMeasure( (oracle.dbtools.crest.model.design.multidimensional.Measure )null );
				this.validationSB.append("\nBase measure is not set for OLAP calcilated measure "+measure.getName());
			}
			oracle.dbtools.crest.model.design.multidimensional.Dimension baseDimension = measure.getOLAPDimension();
			if ( baseDimension != null )
				baseDimension = (oracle.dbtools.crest.model.design.multidimensional.Dimension )mdmDesign.getDimensionSet().getObjectByID( baseDimension.getObjectID() );
			// Without a dimension, the hierarchy and level can no longer apply, so they are
			// cleared too.
			if ( baseDimension == null ){
				valid = false;
				measure.setOLAPDimension( (oracle.dbtools.crest.model.design.multidimensional.Dimension)null );
				measure.setOLAPHierarchy( (oracle.dbtools.crest.model.design.multidimensional.Hierarchy)null );
				measure.setOLAPLevel( (Level)null );
				this.validationSB.append("\nDimension is not set for OLAP calcilated measure "+measure.getName());
			}
			// The operator substring lists match those in createOLAPMeasure, so each input that it
			// will need is checked here first.
			String operatorID = getOperatorID( measure.getOLAPOperator() ); 
			if ( operatorID.indexOf("PRIOR_PERIOD") > -1 || //$NON-NLS-1$
					operatorID.indexOf("FUTURE_PERIOD") > -1 || //$NON-NLS-1$
					operatorID.indexOf("PERIOD_TO_DATE") > -1 || //$NON-NLS-1$
					operatorID.indexOf("SAME_PERIOD_ANCESTORS") > -1 || //$NON-NLS-1$
					operatorID.indexOf("SHARE_TO") > -1 || //$NON-NLS-1$
					operatorID.indexOf("RANK_") > -1 || //$NON-NLS-1$
					operatorID.indexOf("CUMULATIVE_TOTAL") > -1  ){ //$NON-NLS-1$
				oracle.dbtools.crest.model.design.multidimensional.Hierarchy hier = measure.getOLAPHierarchy();
				if ( hier != null )
				 hier = (oracle.dbtools.crest.model.design.multidimensional.Hierarchy )mdmDesign.getHierarchySet().getObjectByID( hier.getObjectID() );
				if ( hier == null ){
					valid = false;
					measure.setOLAPHierarchy( (oracle.dbtools.crest.model.design.multidimensional.Hierarchy)null );
					measure.setOLAPLevel( (Level)null );

					this.validationSB.append("\nHierarchy is not set for OLAP calcilated measure "+measure.getName());
				}
			}
			// Only PERIOD_TO_DATE and SHARE_TO_LEVEL need a level, just as in createOLAPMeasure.
			if ( operatorID.indexOf("PERIOD_TO_DATE") > -1 ||
				     operatorID.indexOf("SHARE_TO_LEVEL") > -1 ){
				Level lev = measure.getOLAPLevel();
				if ( lev != null )
					lev = (Level )mdmDesign.getLevelSet().getObjectByID( lev.getObjectID() );
				if ( lev == null ){
					valid = false;
					measure.setOLAPLevel( (Level)null );
					this.validationSB.append("\nLevel is not set for OLAP calcilated measure "+measure.getName());
				}
			}
			
			
    	}		
	}
	
	
	/**
	 * Requires a base level, validates each hierarchy and checks each level's description
	 * attributes; missing time attributes are checked only on time dimensions and, like
	 * description attributes, only produce warnings.
	 */
	private void validateDimension( oracle.dbtools.crest.model.design.multidimensional.Dimension dim ){
		if ( dim.getBaseLevel() == null ){
			valid = false;
			validationSB.append( "\nThere is no base level for dimension "+dim.getName() );
		}
		// Hierarchy problems clear valid; attribute problems only set the warning flag.
		for ( Iterator eit = dim.getHierarchies().iterator(); eit.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Hierarchy h = (oracle.dbtools.crest.model.design.multidimensional.Hierarchy)eit.next();	
			this.validateHierachy( h );
		}
		List levs = dim.getAllLevels();
		for (Iterator iter = levs.iterator(); iter.hasNext();) {
			Level lev = (Level)iter.next();
			validateAWAttributes( lev, dim.isTimeDimension() );
		}
	}
	
	/**
	 * A value-based hierarchy must consist of one level with an entity, a key, and a parent key of
	 * the same size as the key. A level-based hierarchy is checked one adjacent pair at a time.
	 */
	private void validateHierachy( oracle.dbtools.crest.model.design.multidimensional.Hierarchy hier ){		

		Object[] levels = hier.getLevels().toArray(); 
		// For a value-based hierarchy, the first level is the one that createValubasedHierarchy
		// maps.
		if (hier.isValueBasedHierarchy()){
			Level lev = (Level)levels[0];
			if ( levels.length > 1 ){
				valid = false;
				validationSB.append( "\nValue based hierachy "+hier.getName()+" has levels connected to its defintition level "+lev.getName() );
			}
			else {
				if ( lev.getLevelEntity() == null ){
					valid = false;
					validationSB.append( "\nLevel Entity is not defined for "+lev.getName() );					
				}
				else if ( lev.getLevelKey().size() == 0 ){
					valid = false;
					validationSB.append( "\nLevel key attributes are not defined for "+lev.getName() );					
				}
				else if ( lev.getParentKey().size() == 0 ){
					valid = false;
					validationSB.append( "\nParent key attributes are nod defined for Value Based Hierarchy in level "+lev.getName() );					
				}
				else if ( lev.getParentKey().size() != lev.getLevelKey().size() ){
					valid = false;
					validationSB.append( "\nThe number of parent key attributes for Value Based Hierarchy in level "+lev.getName() );
					validationSB.append(  " differ from number of key attributes " );
				}
					
			}
		}
		else {
			// Pairs (i, i+1) are checked, so [A, B, C] checks (A, B) and (B, C); the key of the
			// last level is not checked here.
			for (int i=0; i < levels.length-1; i++) {
				Level plev = (Level)levels[i];
				Level clev = (Level)levels[i+1];
				Link lnk = plev.getFirstLinkToTarget(clev);
				if ( plev.getLevelKey().size() == 0 ){
					valid = false;
					validationSB.append( "\nLevel key attributes are not defined for "+plev.getName() );
					continue;
				}
				// Pairs with no link, or whose two levels share an entity, skip the reference
				// count check.
				if ( lnk == null ) continue; 
				RollupLink link = lnk.getRollupLink();
				if ( plev.getLevelEntity() == clev.getLevelEntity() ) continue;
				// The link's reference attributes must match the second level's key count one to
				// one.
				if ( link.getChildToParentAttributes().size() != clev.getLevelKey().size()) {
					   this.valid = false;
					   validationSB.append( "\nThe number of reference attributes from level "+plev.getName()+" ito level "+clev.getName() );
					   validationSB.append(  " differ from number of key attributes for level "+clev.getName() );
					   continue;			
				}						
			}
		}
	}
	
    /**
     * Records warnings only, never errors, so a missing description or time attribute does not
     * block the export.
     */
    private void validateAWAttributes(Level level, boolean timeDim) {
		 Level.OraAWAttributes attrs = level.getOraAWAttributes();
		 if ( attrs.shortDesc == null ){
			 warning = true;
			 warningsSB.append( "\nSHORT_DESCRIPTION attribute is not defined for "+level.getName() );
		 }
		 if ( attrs.longDesc == null ){
			 warning = true;
			 warningsSB.append( "\nLONG_DESCRIPTION attribute is not defined for "+level.getName() );
		 }
		 // End and span attributes are expected only on time dimensions.
		 if ( timeDim ){
			 if ( attrs.timeSpan == null ){
				 warning = true;
				 warningsSB.append( "\nTIME_SPAN attribute is not defined for "+level.getName() );
			 }			 		 
			 if ( attrs.timeEnd == null ){
				 warning = true;
				 warningsSB.append( "\nTIME_END attribute is not defined for "+level.getName() );
			 }			 		 
		 }
	}
	
    /**
     * Requires at least one selected dimension and checks, for each selected wrapper, that every
     * measure it depends on is also selected with its default aggregate function. That is the only
     * key form getMeasureExpression(slice, wrapper) can resolve. Missing ones are listed as "name
     * - function".
     */
    private void validateSlice( Slice slice ){
    	
    	// Wrappers are verified before they are read, as createSlice also does.
    	slice.verifyMeasureWrappers();

    	    
        if (slice.getSelectedLevels().size() == 0 ){
 		   valid = false;
 		   validationSB.append( "\nThere is no dimension usage for slice "+slice.getName() );
 	    }

        for ( Iterator iter = slice.getSelectedMeasureWrappers().iterator(); iter.hasNext();) {
        	Slice.MeasureWrapper mw = (Slice.MeasureWrapper)iter.next();
    	    // Dependencies are taken from all measures of the slice's cube.
    	    List list = this.getMeasureDependenciesFor( mw.getMeasure(), slice.getCube().getMeasures() );
    	    boolean flag = true;
    	    String depList = "";
    	    for (int i=0; i < list.size(); i++) {
    	    	oracle.dbtools.crest.model.design.multidimensional.Measure dm  = (oracle.dbtools.crest.model.design.multidimensional.Measure)list.get( i ); 
    	    	// A dependency selected only with a different function, for example Sales with MAX
    	    	// when its default is SUM, still counts as missing.
    	    	Slice.MeasureWrapper mwrapper = this.findMWrapperFor( dm , dm.getDefaultAggregationFunction(), slice.getSelectedMeasureWrappers() );
    	    	if ( mwrapper == null ){
    	    		if ( flag ) {
    	    			flag = false;
    	    			depList = dm.getName()+" - "+dm.getDefaultAggregationFunction().name; 
    	    		}
    	    		else depList += " ,"+dm.getName()+" - "+dm.getDefaultAggregationFunction().name; 
    	    	}
			}
    	    // Any missing dependency clears valid, and one message names them all.
    	    if ( !"".equals( depList )){
    	    	valid = false;
    		   validationSB.append( "\nDependence error in Slice - "+slice.getName()+"measure "+mw.getMeasure().getName()+
    				   "depends on measures: "+ depList);    	    	
    	    }	
		}
    }

	/**
	 * Returns the measures that a formula measure depends on: for an OLAP formula its base
	 * measure, if that is in the list, and otherwise each listed non-custom measure whose quoted
	 * name appears in the upper-cased formula. A non-formula measure gives an empty list.
	 */
	private List getMeasureDependenciesFor( oracle.dbtools.crest.model.design.multidimensional.Measure measure, List measures ){
		List list = new ArrayList();
		// Stored measures have no dependencies.
		if ( !measure.isFormula() ) return list;
		oracle.dbtools.crest.model.design.multidimensional.Measure m = measure.getUsedOLAPMeasure(); 
		String formula = measure.getFormula().toUpperCase();
		for (Iterator iter1 = measures.iterator(); iter1.hasNext();){
			oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter1.next();
			if ( mes != measure && measure.isFormula() ){
				// For an OLAP formula, only the base measure is collected and the formula text is
				// not searched.
				if ( measure.getOracleAWFormulaType().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA )){
					// only the base measure of the OLAP calculation
					if  ( m != null && m == mes )
						list.add( m );
					continue;
				}
				// Unlike getMeasureDependencies, this check excludes referenced measures that
				// themselves have custom formulas.
				if ( !mes.isCustomFormula() && formula.indexOf( "\""+mes.getName().toUpperCase().trim()+"\"" ) > -1 )
					list.add( mes ); 
			}
		}
		return list;
	}

	/**
	 * Finds the wrapper with both this measure and this aggregate function, comparing by identity,
	 * or returns null.
	 */
	private Slice.MeasureWrapper findMWrapperFor( oracle.dbtools.crest.model.design.multidimensional.Measure measure,
			AggregateFunction fn, List wrappers ){
		for (Iterator it = wrappers.iterator(); it.hasNext() ;) {
			Slice.MeasureWrapper mw = (Slice.MeasureWrapper)it.next();
			if ( mw.getMeasure() == measure && fn == mw.getAggrFunction() ) {
				return mw;
			}
		}
		return null;
	}
	
	/**
	 * Exports calculated measures into the workspace loaded by readAWDefinitions. Existing
	 * dimensions, levels, hierarchies and folders are captured first so that OLAP measures and
	 * folder restoration can resolve them. Then each selected cube is processed, folders are
	 * rebuilt, and the workspace is committed.
	 */
	private void exportCalcMeasures(){
		// Overwrite is on only in the all-calculated-measures mode; the new-measures mode leaves
		// existing non-derived calculated measures as they are.
		overwrite = this.exportType.equals( EXPORT_ALL_CALC_MEASURES );
		//get Dimensions 
		this.captureDimensions();
		//get Folders
		this.captureFolders();

    	// Selected slices are passed to exportSliceCalcMeasures, which has an empty body, so only
    	// cubes change in this mode.
    	for (Iterator oit = selectedObjects.iterator(); oit.hasNext();){
    		AWExportOptions.SelObject sobj = ( AWExportOptions.SelObject )oit.next();
    		if ( sobj.object instanceof Cube && sobj.selected ){
    			Cube modelCube = (Cube )sobj.object;
    			// Cubes with role-playing dimensions are skipped, as in the full build.
    			if ( modelCube.hasRolePlayingDimensions() )
    				continue;
    			
    			exportCubeCalcMeasures( modelCube );
    			
    		}
    		else if ( sobj.object instanceof Slice && sobj.selected ){
    			Slice slice = (Slice )sobj.object;
    			exportSliceCalcMeasures( slice );
    		}
    	}

    	// Create folders
    	this.exportMeasureFolders();

    	
    	// CalcMeasuresRunner commits again right after this method returns.
    	this.globalAW.Commit(awConnection);
    	

	}
	
 
	/**
	 * Links each model measure to the AW stored or derived measure that carries its recorded AW
	 * name, filling measMap, awmeasToMeasure and awmeasMap. AW measures left unmatched go into
	 * additionalAWMeasures and awmeasMap, so restored folders can still find them.
	 */
	private void captureAWCubeMeasures( Cube cube, oracle.AWXML.Cube awcube ){
		
		Vector measures = awcube.getMeasures();
		Vector dmeasures = awcube.getDerivedMeasures();
		List mes = new ArrayList( measures );
		List dmes = new ArrayList( dmeasures );
		
		// Stored measures are searched first; a model measure matched there does not look among
		// the derived measures.
		for (Iterator iter = cube.getMeasures().iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Measure m = (oracle.dbtools.crest.model.design.multidimensional.Measure)iter.next();
			// The lookup uses the name recorded on the model measure when it was last exported.
			Measure am = awcube.findMeasure( m.getNameInOracleAW() );
			if ( am != null ){
				measMap.put( m.getObjectID(), am );
				awmeasToMeasure.put( am.getId(), m );
				awmeasMap.put( am.getId(), am );
				mes.remove( am );
				continue;
			}
			am = awcube.findDerivedMeasure( m.getNameInOracleAW() );
			if ( am != null ){
				measMap.put( m.getObjectID(), am );
				awmeasToMeasure.put( am.getId(), m );
				awmeasMap.put( am.getId(), am );
				dmes.remove( am );
			}
		}
		// What remains in both copies is the set of AW measures with no model counterpart.
		mes.addAll( dmes );
		for (Iterator iter = mes.iterator(); iter.hasNext();) {
			Measure bm = (Measure)iter.next();
			this.additionalAWMeasures.put( bm.getId(), bm );		
			awmeasMap.put( bm.getId(), bm );
		}
	}
	
	
	/**
	 * Deletes, in the database and on the cube, every AW derived measure mapped from the given
	 * model measures. The list is walked backwards, so with dependency-ordered input a formula is
	 * deleted before the measures it refers to. The measMap entries are kept;
	 * exportCubeCalcMeasures sees them as derived and recreates them.
	 */
	private void deleteAWMeasures( List measures, oracle.AWXML.Cube awcube ){
		for (int i=measures.size()-1; i > -1; i-- ) {
			oracle.dbtools.crest.model.design.multidimensional.Measure m = (oracle.dbtools.crest.model.design.multidimensional.Measure)measures.get( i );
			Measure am = (Measure )measMap.get( m.getObjectID() );
			// Only derived measures are deleted here; stored and OLAP measures are left for the
			// overwrite check.
			if (am != null && am instanceof DerivedMeasure){
				am.Delete( awConnection );
				awcube.removeDerivedMeasure((DerivedMeasure)am);
			}
		}
		
	}
	
	/**
	 * Recreates the calculated measures of a cube that already exists in the workspace, in
	 * dependency order. Derived measures are always deleted and rebuilt. Other calculated measures
	 * that already exist are kept unless overwrite is set, and new ones are created. A cube not
	 * found under its recorded AW name is left unchanged.
	 */
	private void exportCubeCalcMeasures( Cube modelCube ){
		oracle.AWXML.Cube awcube = this.globalAW.findCube( modelCube.getNameInOracleAW() );
		if ( awcube != null ){
			this.captureAWCubeMeasures( modelCube, awcube );
			sortedMeasures.clear();
			tracedMeasures.clear();
			this.sortMeasures( modelCube.getMeasures() );
			
			// Derived measures are deleted before the rebuild loop, which then recreates them.
			this.deleteAWMeasures( sortedMeasures, awcube );

			for (Iterator iter = sortedMeasures.iterator(); iter.hasNext();) {
				oracle.dbtools.crest.model.design.multidimensional.Measure m = (oracle.dbtools.crest.model.design.multidimensional.Measure)iter.next();
				if (  m.isFormula() || m.isFactDimension() ){
					// A calculated measure is rebuilt only when the stored measures it needs exist
					// in measMap; others are skipped without a message.
					if ( !m.isFactDimension() && isValidMeasure( m, sortedMeasures )){
						Measure amesure = (Measure )measMap.get( m.getObjectID() );
						// With overwrite set, an existing OLAP or other non-derived measure is
						// removed first; OLAP measures are only removed from the cube, while
						// others are also deleted from the database.
						if ( amesure != null && this.overwrite && !(amesure instanceof DerivedMeasure)){
							if ( amesure instanceof OlapMeasure ){
								awcube.removeOlapMeasure((OlapMeasure)amesure );
							}
							else {
								amesure.Delete( awConnection );
								awcube.removeMeasure(amesure);
							}
						}
						// The measure is created when none existed, when overwrite is set, or when
						// the old one was a derived measure already deleted above.
						if ( amesure == null || this.overwrite || amesure instanceof DerivedMeasure ){
							Measure mes = null;
							if (m.isDefinedAsOracleAWCalculated()){
								if ( m.getOracleAWFormulaType().equalsIgnoreCase( 
										oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA )){
									// The new OLAP measure goes to the database through Alter,
									// while the other kinds are sent with Create further below.
									mes = createOLAPMeasure( awcube, m, null, null  );
									if ( mes != null )
										mes.Alter( awConnection );
								}
								else 
									mes = createDerivedMeasure( awcube, m, null, null  );
							}
							else {
								mes = createDerivedMeasure( awcube, m, null, null  );
							}
							// A null result, such as an OLAP measure with an unresolved reference,
							// is not recorded or exported.
							if ( mes != null ){
								// The old id is mapped to the new measure, so restored folders
								// that listed the old measure now point to its replacement.
								if ( amesure != null ){
									this.oldNewMap.put( amesure.getId(), mes );
									awmeasMap.put( amesure.getId(), mes );
									awmeasToMeasure.put( amesure.getId(), m );							
									
								}
								// OLAP measures were sent with Alter above, so they are not passed
								// to Create again.
								if ( !(mes instanceof OlapMeasure) )
									mes.Create( awConnection );
								this.exportedMeasures.add( mes );
							}
						}
					}
				}
			}
		}
	}
	

	
	private void exportSliceCalcMeasures( Slice slice ){
		
	}
	
	/**
	 * Returns true when every stored measure the formula depends on is in measMap, that is, exists
	 * in the workspace; formula dependencies are not checked here because dependency order handles
	 * them.
	 */
	private boolean isValidMeasure( oracle.dbtools.crest.model.design.multidimensional.Measure m, List measures ){
		List deps = this.getMeasureDependencies( m, measures );
		if ( deps.size() == 0 )
			return true;
		boolean flag = true;
		Measure dm;
		for (Iterator iter = deps.iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure)iter.next();
			// Formula dependencies are skipped, since they are created in order earlier in the
			// same loop.
			if ( mes.isFormula() ) continue;
			dm = (Measure )measMap.get( mes.getObjectID() );
			if ( dm == null ) flag = false;
		}
		return flag;
	}
	
	/**
	 * Applies the same dependency rules as the list version of getMeasureDependencies, but for a
	 * single measure, and returns the measures it depends on instead of a dependence entry.
	 */
	private List getMeasureDependencies( oracle.dbtools.crest.model.design.multidimensional.Measure measure, List measures ){
		List list = new ArrayList();
		if ( !measure.isFormula() ) return list;
		if ( measure.getOracleAWFormulaType().equalsIgnoreCase( oracle.dbtools.crest.model.design.multidimensional.Measure.AW_OLAP_FORMULA ) ){
			// only the base measure of the OLAP calculation
			oracle.dbtools.crest.model.design.multidimensional.Measure m = measure.getUsedOLAPMeasure(); 
			if  ( m != null ) 
				list.add( m );          		
		}
		else if ( !measure.isCustomFormula() ){
			String formula = measure.getFormula().toUpperCase();
			for (Iterator iter1 = measures.iterator(); iter1.hasNext();){
				oracle.dbtools.crest.model.design.multidimensional.Measure mes = (oracle.dbtools.crest.model.design.multidimensional.Measure )iter1.next();
				if ( mes != measure && formula.indexOf( "\""+mes.getName().toUpperCase().trim()+"\"" ) > -1 )
					list.add( mes ); 
			}
		}
		return list;
	}
	
	/**
	 * Takes a snapshot of every top-level measure folder of the loaded workspace, including its
	 * subfolders and member ids, before exportMeasureFolders deletes them.
	 */
	private void captureFolders(){
		Vector vector = this.globalAW.getMeasureFolders();
		Iterator iterator = vector.iterator();
		while (iterator.hasNext()) {
			oracle.AWXML.MeasureFolder mf = (oracle.AWXML.MeasureFolder)iterator.next();
			MeasFolder mfolder = this.captureFolder( mf );
			this.awMeasureFolders.add( mfolder );		
		}
	}

	/**
	 * Copies a folder's name, AW object, subfolders (recursively) and member measure ids; every
	 * member is also registered in awmeasMap so that restoration can find it by id.
	 */
	private MeasFolder captureFolder( oracle.AWXML.MeasureFolder mfolder ){
		MeasFolder aafolder = new MeasFolder( mfolder.getName() );
		aafolder.awfolder = mfolder;
		Vector vector = mfolder.getMeasureFolders();
		Iterator iterator = vector.iterator();
		while (iterator.hasNext()) {
			oracle.AWXML.MeasureFolder mf = (oracle.AWXML.MeasureFolder )iterator.next();
			MeasFolder amf = captureFolder(mf);
			aafolder.folders.add( amf );
		}
		vector = mfolder.getMeasures();
		iterator = vector.iterator();
		while (iterator.hasNext()) {
		    Measure mes = (Measure)iterator.next();
		    // Members are kept by id rather than by object, so a measure replaced during export
		    // can be swapped in through awmeasMap.
		    aafolder.measures.add( mes.getId() );
		    this.awmeasMap.put( mes.getId(), mes );
		}
		
		return aafolder;
	}
	
	/**
	 * Matches each model dimension to an existing AW dimension by its recorded name, ignoring
	 * case, and fills dimMap; captureDimension then fills levMap and hierMap for the matched ones.
	 * Model dimensions without a match stay out of dimMap, so OLAP measures that use them are not
	 * created.
	 */
	private void captureDimensions(){
		Vector vector = globalAW.getDimensions();
		ArrayList aldims = new ArrayList( vector );
		for (Iterator iter = this.mdmDesign.getDimensionSet().iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension)iter.next();
			// The recorded AW name comes from the earlier full export that set it with
			// setNameInOracleAW.
			oracle.AWXML.Dimension adim = findDimension( aldims, dim.getNameInOracleAW() );
			if ( adim != null ) 
				{
					dimMap.put( dim.getObjectID(), adim );
					captureDimension( adim, dim );
				}
		}	
	}
	
	/**
	 * Maps the model levels and hierarchies to the AW ones with the same recorded names, using the
	 * same level-plus-dimension key as addDimension.
	 */
	private void captureDimension( oracle.AWXML.Dimension adim, oracle.dbtools.crest.model.design.multidimensional.Dimension dim ){
		Vector vector = adim.getLevels();
		ArrayList alevs = new ArrayList( vector );
		for (Iterator iter = dim.getAllLevels().iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Level l = (oracle.dbtools.crest.model.design.multidimensional.Level )iter.next();
			// A level not found in the AW is simply left out of levMap.
			oracle.AWXML.Level lev = findLevel( alevs, l.getNameInOracleAW() );
			if ( lev != null )
				levMap.put( l.getObjectID()+dim.getObjectID(), lev );
		}
		vector = adim.getHierarchies();
		ArrayList ahs = new ArrayList( vector );
		for (Iterator iter = dim.getHierarchies().iterator(); iter.hasNext();) {
			oracle.dbtools.crest.model.design.multidimensional.Hierarchy  h = (oracle.dbtools.crest.model.design.multidimensional.Hierarchy )iter.next();
			Hierarchy hr = findHierarchy( ahs, h.getNameInOracleAW() );
			if ( hr != null ) 
				hierMap.put( h.getObjectID(), hr );
		}
		
	} 
	
	/**
	 * Returns the first level whose name equals the given name, ignoring case, or null.
	 */
	private oracle.AWXML.Level findLevel( List levels, String nameInOracleAW){
		for (Iterator iter = levels.iterator(); iter.hasNext();) {
			oracle.AWXML.Level al = (oracle.AWXML.Level)iter.next();
			if ( nameInOracleAW.equalsIgnoreCase( al.getName() )) 
				return al;
		}
		return null;
	}
	
	/**
	 * Returns the first hierarchy whose name equals the given name, ignoring case, or null.
	 */
	private Hierarchy findHierarchy( List hierarchies, String nameInOracleAW){
		for (Iterator iter = hierarchies.iterator(); iter.hasNext();) {
			Hierarchy ah = (Hierarchy)iter.next();
			if ( nameInOracleAW.equalsIgnoreCase( ah.getName() )) 
				return ah;
		}
		return null;		
	}

	/**
	 * Returns the first dimension whose name equals the given name, ignoring case, or null.
	 */
	private oracle.AWXML.Dimension findDimension( List awdims, String
				nameInOracleAW ){
		for (Iterator iter = awdims.iterator(); iter.hasNext();) {
			oracle.AWXML.Dimension adim = (oracle.AWXML.Dimension)iter.next();
			if ( nameInOracleAW.equalsIgnoreCase( adim.getName() )) 
				return adim;
		}
		return null;
	}
	
	/**
	 * Deletes every captured folder, creates the design's root folders with their subfolders from
	 * the current measMap, and then recreates the captured folders that the design did not
	 * replace. Folders that the user kept only in the workspace therefore survive a
	 * calculated-measure export.
	 */
	private void exportMeasureFolders(){
	// 1. remove existing measure folders
		for (Iterator iter = this.awMeasureFolders.iterator(); iter.hasNext();) {
			MeasFolder mf = (MeasFolder)iter.next();
			// Each folder is deleted in the database and removed from the in-memory workspace.
			mf.awfolder.Delete( awConnection );			
			this.globalAW.removeMeasureFolder( mf.awfolder );
		}
	// 2. create new ones
		for (Iterator iter = mdmDesign.getMeasureFolderSet().iterator(); iter.hasNext();) {
			MeasureFolder f= (MeasureFolder)iter.next();
			// Only root folders are created directly; addMeasureFolder creates their children, and
			// create set to true sends each root to the database.
			if ( f.getParentFolder() == null ){
				this.addMeasureFolder( f, null, true );
				// A captured folder with the same name as one just created is dropped from the
				// restore list, so the design's version replaces it.
				MeasFolder omfolder = this.findMeasFolder( f.getNameInOracleAW(), this.awMeasureFolders ); 
				if ( omfolder != null )
					this.awMeasureFolders.remove( omfolder );
			}
		}
	// 3. restore existing measure folders	
		for (Iterator iter = this.awMeasureFolders.iterator(); iter.hasNext();) {
			MeasFolder mf = (MeasFolder)iter.next();
			this.restoreMeasureFolder( mf, null );
		}
	}
	
	/**
	 * Finds a captured folder by name, ignoring case, or returns null.
	 */
	private MeasFolder findMeasFolder( String folderName, List awMeasureFolders ){
		for (Iterator iter = awMeasureFolders.iterator(); iter.hasNext();) {
			MeasFolder mf = (MeasFolder)iter.next();
			if ( mf.name.equalsIgnoreCase( folderName) )
				return mf;
		}
		return null;
	}
	
	/**
	 * Recreates a captured folder under the given parent, or at workspace level when parent is
	 * null. Its members are mapped through awmeasMap, so replaced measures resolve to their new
	 * objects and ids with no measure are skipped. Subfolders are recreated recursively after the
	 * parent.
	 */
	private void restoreMeasureFolder( MeasFolder mf, oracle.AWXML.MeasureFolder parent ){
		oracle.AWXML.MeasureFolder afolder = null;
    	if ( parent != null ){
			afolder = parent.createMeasureFolder();
			
		}
		else afolder = this.globalAW.createMeasureFolder();
    	
		afolder.setName( mf.awfolder.getName() );
		afolder.setShortName( mf.awfolder.getShortName() );
		afolder.setLongName( mf.awfolder.getLongName() );
		afolder.setPluralName( mf.awfolder.getPluralName() );

   		// Create is called once the names are set.
   		afolder.Create( awConnection );

		// restore measurelist
		for  (int i=0; i < mf.measures.size(); i++ ){
			// A member id may now refer to a new measure, through the entry added in
			// exportCubeCalcMeasures.
			String si = (String )mf.measures.get(i);
			Measure mes = (Measure)awmeasMap.get( si );
			if ( mes != null){
				afolder.addMeasure( mes );
			}		
		}
		
		// Children are recreated after the parent has been created and filled.
		for (Iterator iter = mf.folders.iterator(); iter.hasNext();) {
			MeasFolder mfolder = (MeasFolder)iter.next();
			this.restoreMeasureFolder( mfolder, afolder );			
		}

	}

	/**
	 * Joins the XML of every measure and top-level folder created in this calculated-measure
	 * export into one string; it is empty when nothing was created.
	 */
	private String getExportedXML(){
		String xml = "";
		for (Iterator iter = exportedMeasures.iterator(); iter.hasNext();) {
			Measure mes = (Measure)iter.next();
			xml += mes.WriteToXML();
		}
		for (Iterator iter = exportedFolders.iterator(); iter.hasNext();) {
			oracle.AWXML.MeasureFolder mf = (oracle.AWXML.MeasureFolder)iter.next();
			xml += mf.WriteToXML();
		}
		return xml;
	}

	/**
	 * A snapshot of one existing measure folder: its name, its AW object, the ids of its member
	 * measures and its captured subfolders.
	 */
	class MeasFolder {
		String name = "";
		oracle.AWXML.MeasureFolder awfolder;
		List measures = new ArrayList();
		List folders = new ArrayList();
		
		MeasFolder( String name ){
			this.name = name;
		}
		
	}
	
	/**
	 * Pairs a model measure with the measures it depends on, as built by getMeasureDependencies.
	 */
	class MeasureDependence {
		oracle.dbtools.crest.model.design.multidimensional.Measure measure;
		List dependOn = new ArrayList();  
		MeasureDependence( oracle.dbtools.crest.model.design.multidimensional.Measure m ){
			measure = m;
		}
	}
    /**
     * Worker for both calculated-measure modes. It loads the workspace, exports the measures,
     * commits, and optionally writes the exported XML to a file. Nested finally blocks close the
     * progress dialog, report a missing commit and detach the workspace; the outermost finally
     * closes both connections and clears the current AW.
     */
    private class CalcMeasuresRunner implements Runnable {
        
        public CalcMeasuresRunner() {}
        
        /**
         * Exceptions reach the outer catch, which logs them and shows the error log on the event
         * thread.
         */
        public void run() {
            try {
              try {
                monitor = new ProgressDialog(appView, "", 0, 100); //$NON-NLS-1$
                try {
                    // The mode check repeats the one in export(), which starts this runner only
                    // for these two modes.
                    if ( exportType.equals( EXPORT_ALL_CALC_MEASURES )|| exportType.equals( EXPORT_NEW_CALC_MEASURES ) ){
                    	atached = false;
                        monitor.setProgress(5);
                        monitor.setNote(Messages.getString("OracleAWExporter.ReadDefinitions")); //$NON-NLS-1$
                        // When the definitions cannot be read, nothing is exported; commited stays
                        // false, so the finally block shows the export error.
                        if ( readAWDefinitions( awConnection, user, awName ) ){
                        	// Fresh maps are needed because captureDimensions refills them from
                        	// this workspace.
                        	dimMap = new TreeMap();
                        	hierMap = new TreeMap();
                            monitor.setProgress( 40 );
                            atached = true;
                            monitor.setNote(Messages.getString("OracleAWExporter.ExportCalculatedMeasures")); //$NON-NLS-1$
                            exportCalcMeasures();
                            // commited is set to true only after the second commit succeeds.
                            commited = false;

                            globalAW.Commit(awConnection);
                            commited = true;
                        	// An empty file name means no XML file is written.
                        	int answ = 1;
                            if ( "".equals( fileName.trim() ) ){
                            	answ = 0;
                            }
                            // A name with no dot gets ".xml" appended, so "calc" becomes
                            // "calc.xml".
                            if ( fileName.indexOf( '.' ) == -1 ){
                        		fileName += ".xml"; //$NON-NLS-1$
                        	}            		
                    		File f = new File( fileName );
                            // An existing file is overwritten only if the user confirms.
                            if ( f.exists() &&
        		                	JOptionPane.showConfirmDialog( Ide.getMainWindow(),
                                    Messages.getString("OracleAWExporter.FileExists") + '"' + //$NON-NLS-1$
                                    f.getAbsolutePath() + '"'
                                    + " already exists.\nDo you want to overwrite it?",  //$NON-NLS-1$
                                    Messages.getString("OracleAWExporter.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, //$NON-NLS-1$ //$NON-NLS-2$
                                    getConfiguration().getIcon("SAVE_ICON", 32) ) != JOptionPane.YES_OPTION ) {  //$NON-NLS-1$
                            	answ = 0;
                            } 
                            // The XML holds only the measures and folders this export created.
                            if ( answ != 0 ){
								String tmp = getExportedXML();
								try {
									if ( answ != 0 ){
										monitor.setProgress( 95 );
										monitor.setNote(Messages.getString("OracleAWExporter.WriteExportedMetadataToFile")); //$NON-NLS-1$
										FileWriter fw = new FileWriter( f );
										fw.write( tmp ); //write string into file
										fw.write( "\n" ); //$NON-NLS-1$
										fw.close(); //close file
										monitor.setProgress( 100 );
        	                            JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("OracleAWExporter.ExportedOk"));  //$NON-NLS-1$
									}
								}
								catch (Exception x) {
									String err = x.toString();
									LOGGER.error( "Failure to write XML string to file: " + fileName+"\n", x );
									System.out.println( "Failure to write XML string to file: " + fileName+"\n"+err );
								}
                            }
                        }                        
                    }
                }
                finally {
                    // The failure message appears whenever the commit did not complete, including
                    // when the definitions could not be read.
                    monitor.close();
                    if ( !commited ){                  	   
    	                JOptionPane.showMessageDialog(Ide.getMainWindow(), 
    	                		 MessageFormat.format( Messages.getString("OracleAWExporter.ErrorDuringExportToAnlyticalWorkspace"), awName),  //$NON-NLS-1$
    	                		Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
                    }
                }
              }
              finally {
                // The workspace is detached only while atached is set, and the flag is cleared so
                // that the outer catch does not detach it again.
                if ( atached && globalAW != null ){
                	globalAW.Detach( awConnection );
                	atached = false;
                }
              }
            } 
            catch (Exception e) {
                // err is a field so that the Runnable below can read it on the event thread.
                err = e.toString();
                LOGGER.error( "Error Generate Analytical Workspace: " , e);
                if ( atached && globalAW != null ){
                	globalAW.Detach( awConnection );
                	atached = false;
                }
                // The log report is shown on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        LogReport report = new LogReport( mdmDesign.getAppView() );
                        report.setName("Error Log"); //$NON-NLS-1$
                        report.setLog(err);
                        report.showDialog( new Dimension(750,550));
                    }
                });
            }
            finally {
            	// The connections are closed whatever the outcome, and the current AW is cleared.
            	closeConnection();
            	AW.setCurAW( null );
            	System.gc();
            }
        } /* end run() */    
    } /* end CalcMeasuresRunner */
    
    /**
     * Worker for the file mode and the recreate mode. In file mode it builds the workspace in
     * memory and only writes its XML. In recreate mode it deletes the existing workspace, rebuilds
     * it, optionally writes the XML, creates and commits it in the database, optionally populates
     * it and detaches. Cleanup works as in CalcMeasuresRunner.
     */
    private class Runner implements Runnable {
        
        public Runner() {}
        
        /**
         * The progress dialog is created first, so the inner finally can always close it.
         */
        public void run() {
            try {
                monitor = new ProgressDialog(appView, "", 0, 100); //$NON-NLS-1$
                monitor.setProgress(1);
                monitor.setNote(" "); //$NON-NLS-1$
                try {
                	// File mode returns before any database step and never calls Create or Commit.
                	if ( exportType.equals( EXPORT_METADATA_TO_FILE )){
                    	int answ = 1;
                        // A blank file name defaults to the workspace name plus ".xml", for
                        // example "test1.xml".
                        if ( "".equals( fileName.trim() ) ){ //$NON-NLS-1$
                        	fileName = awName.trim() + ".xml"; //$NON-NLS-1$
                        }
                        // A name with no dot gets ".xml" appended.
                        if ( fileName.indexOf( '.' ) == -1 ){
                    		fileName += ".xml"; //$NON-NLS-1$
                    	}            		
                		File f = new File( fileName );
                        if ( f.exists() &&
    		                	JOptionPane.showConfirmDialog( Ide.getMainWindow(),
			                		MessageFormat.format( Messages.getString("OracleAWExporter.FileExists"), f.getAbsolutePath()),  //$NON-NLS-1$
			                		Messages.getString("OracleAWExporter.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, //$NON-NLS-1$ //$NON-NLS-2$
			                		getConfiguration().getIcon("SAVE_ICON", 32) ) != JOptionPane.YES_OPTION ) {  //$NON-NLS-1$
                        	answ = 0;
                        } 
                        // Declining to overwrite ends the run before anything is built.
                        if ( answ == 0 )
                        	return;
                		
                    	// New maps and a new AW are created for each run, so objects from an
                    	// earlier run are not reused.
                    	dimMap = new TreeMap();
                    	hierMap = new TreeMap();
                        globalAW = new AW();
                        globalAW.setName(awName);
                        monitor.setProgress(5);
                        monitor.setNote(Messages.getString("OracleAWExporter.BuildAnalyticWorkspace")); //$NON-NLS-1$
                        // Builds the full in-memory model through addDimensions.
                        createAW();
                        // The XML is taken from the complete in-memory workspace.
                        String tmp = globalAW.WriteToXML();
						try {
							if ( answ != 0 ){
								monitor.setProgress( 55 );
								monitor.setNote(Messages.getString("OracleAWExporter.WriteAWMetadataToFile")); //$NON-NLS-1$
								FileWriter fw = new FileWriter( f );
								fw.write( tmp ); //write string into file
								fw.write( "\n" ); //$NON-NLS-1$
								fw.close(); //close file
							}
						}
						catch (Exception x) {
							String err = x.toString();
							LOGGER.error( "Failure to write XML string to file: " + fileName+"\n", x );
							System.out.println( "Failure to write XML string to file: " + fileName+"\n"+err );
							JOptionPane.showMessageDialog(Ide.getMainWindow(), err, Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						}
                        // Returning here still runs the finally block, whose failure message is
                        // skipped in file mode.
                        return;
                	}
                	
                    monitor.setProgress(5);
                    // deleteExistingAW sets atached when the workspace could not be deleted
                    // because it is attached.
                    atached = false;
                    monitor.setNote(Messages.getString("OracleAWExporter.DeleteExistingAnalyticWorkspace")); //$NON-NLS-1$
                    // The user from validConnection is the owner whose workspace is deleted.
                    deleteExistingAW(awConnection, user, awName);
                    monitor.setProgress(20);
                    // An attached workspace cannot be replaced, so the run stops after the error
                    // dialog and commited stays false.
                    if ( atached ){
                    	JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                    			MessageFormat.format( Messages.getString("OracleAWExporter.AnalyticWorkspaceAttached"), user, awName), Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    else {
                    	// Fresh maps and a new AW are created before building, as in file mode.
                    	dimMap = new TreeMap();
                    	hierMap = new TreeMap();
                        globalAW = new AW();
                        globalAW.setName(awName);
                        try {
                            monitor.setNote(Messages.getString("OracleAWExporter.BuildAnalyticWorkspace")); //$NON-NLS-1$
                            createAW();
                            String tmp = globalAW.WriteToXML();
							try {
								// In this mode a blank file name means the XML is not written, but
								// the database export still goes ahead.
								int answ = 1;
		                        if ( "".equals( fileName.trim() ) ){ //$NON-NLS-1$
		                        	answ = 0;
		                        }
		                        
								File f = null;
								// The extension and overwrite checks apply only when a file name
								// was given.
								if ( answ != 0 ){
			                        if ( fileName.indexOf( '.' ) == -1 ){
			                    		fileName += ".xml"; //$NON-NLS-1$
			                    	}            		
			                		f = new File( fileName );
			                        if ( f.exists() &&
			    		                	JOptionPane.showConfirmDialog( Ide.getMainWindow(),
			                                  Messages.getString("OracleAWExporter.FileExists") + '"' + //$NON-NLS-1$
			                                  f.getAbsolutePath() + '"'
			                                  + " already exists.\nDo you want to overwrite it?",  //$NON-NLS-1$
			                                  Messages.getString("OracleAWExporter.Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, //$NON-NLS-1$ //$NON-NLS-2$
			                                  getConfiguration().getIcon("SAVE_ICON", 32) ) != JOptionPane.YES_OPTION ) {  //$NON-NLS-1$
			                        	answ = 0;
			                        } 
								}
		                			
								if ( answ != 0 ){
									FileWriter fw = new FileWriter( f );
									fw.write( tmp ); //write string into file
									fw.write( "\n" ); //$NON-NLS-1$
									fw.close(); //close file
								}
							}
							catch (Exception x) {
								String err = x.toString();
								LOGGER.error( "Failure to write XML string to file: " + fileName+"\n", x );
								System.out.println( "Failure to write XML string to file: " + fileName+"\n"+err );
							}
                            // The progress values depend on whether the cubes will be populated.
                            if (buildAW) {
                                monitor.setProgress(25);
                            } else {
                                monitor.setProgress(40);
                            }
                            monitor.setNote(Messages.getString("OracleAWExporter.CreateAnalyticWorkspace")); //$NON-NLS-1$
                            // atached is set before Create, so a failing Create is still detached
                            // in the catch block.
                            atached = true;
                            // Create sends the in-memory workspace definition to the database
                            // through the AW connection.
                            globalAW.Create(awConnection);
                            if (buildAW) {
                                monitor.setProgress(50);
                            } else {
                                monitor.setProgress(75);
                            }
                            // created is set only after Create returns, and it gates the detach in
                            // the finally block.
                            created = true;
                            monitor.setNote(Messages.getString("OracleAWExporter.CommitAnalyticWorkspace")); //$NON-NLS-1$
                            globalAW.Commit(awConnection);
                            commited = true;
                            // Population runs only after a successful commit.
                            if (buildAW) {
                                try {
                                    monitor.setProgress(70);
                                    monitor.setNote(Messages.getString("OracleAWExporter.PopulatingAalyticWorkspace")); //$NON-NLS-1$
                                    xml_build_global_aw(awName);
                                } catch (Exception ex) {
                                    // A population failure is only printed; the run still goes on
                                    // and reports success.
                                    System.out.println("The following error occurred while building  "+awName+ //$NON-NLS-1$
                                        ":\n\t" + ex.toString()); //$NON-NLS-1$
                                }
                            }
                        } finally {
                            // The workspace is detached only when it was created; atached is
                            // cleared so that the catch block does not detach again.
                            if (created) {
                                monitor.setProgress(95);
                                monitor.setNote(Messages.getString("OracleAWExporter.DetachAnalyticWorkspace")); //$NON-NLS-1$
                                globalAW.Detach(awConnection);
                                atached = false;
                            }
                        }
                        monitor.setProgress(100);
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("OracleAWExporter.ExportedOk"));
                    }
                    
                    
                } 
                finally {
                    monitor.close();
                    // The failure message is shown for database modes that did not reach a commit,
                    // for example when the workspace was attached.
                    if ( !commited && !exportType.equals( EXPORT_METADATA_TO_FILE ) ){                  	   
    	                JOptionPane.showMessageDialog(Ide.getMainWindow(), 
    	                		 MessageFormat.format( Messages.getString("OracleAWExporter.ErrorCreatingAnlyticalWorkspace"), awName),  //$NON-NLS-1$
    	                		Messages.getString("OracleAWExporter.Error"), JOptionPane.ERROR_MESSAGE);  //$NON-NLS-1$
                    }
                }
            } 
            catch (Exception e) {
                err = e.toString();
                LOGGER.error( "Error Generate Analytical Workspace: " , e);
                // Reached when an exception escapes the try blocks; the workspace is detached if
                // this run still holds it.
                if ( atached ){
                	globalAW.Detach( awConnection );
                	atached = false;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        LogReport report = new LogReport( mdmDesign.getAppView() );
                        report.setName("Error Log"); //$NON-NLS-1$
                        report.setLog(err);
                        report.showDialog( new Dimension(750,550));
                    }
                });
            }
            finally {
            	// The connections are closed whatever the outcome, and the current AW is cleared.
            	closeConnection();
            	AW.setCurAW( null );
            	System.gc();
            }
        } /* end run() */
    } /* end Runner */

    /**
     * Closes the AW connection and then the JDBC connection, ignoring errors, and nulls both
     * fields, so a second call does nothing. It is called when validConnection fails and at the
     * end of both runners.
     */
    private void closeConnection() {
        if ( awConnection != null ) {
            try {
                awConnection.close();
            } catch( Exception e ) {
            }
            // The field is cleared even if close threw, so a later call does not try again.
            awConnection = null;
        } /* end if */
        if ( connection != null ) {
            try {
                connection.close();
            } catch( Exception e ) {
            }
            connection = null;
        } /* end if */
    } /* closeConnection */    
	
    /**
     * Links a model level and dimension to their AW level and AW dimension. The descriptor is
     * shared between hierarchy building, cube and slice mapping, and getLevelDesc lookups.
     */
    class LevelDesc {
        Level level;
        oracle.dbtools.crest.model.design.multidimensional.Dimension dim;
        /**
         * This is null for a value-based base level, in which case createCubeMap2 maps the AW
         * dimension instead.
         */
        oracle.AWXML.Level olevel;
        oracle.AWXML.Dimension odimension;
        /**
         * Holds the level's first key attribute; addDimension uses it for the level's column in
         * hierarchy building.
         */
        Attribute attribute;
    }
	
    /**
     * Links an AW stored measure to the model measure or slice wrapper it came from; globMeas
     * holds these for name checks, and the precompute methods read them.
     */
    class MeasureDesc {
        Measure awmeasure;
        /**
         * Set for cube measures and left null for slice measures.
         */
        oracle.dbtools.crest.model.design.multidimensional.Measure measure;
        String awmeasureName;
        /**
         * Set for slice measures; precomputeMeasureForSliceNA reads its measure and aggregate
         * function.
         */
        Slice.MeasureWrapper mwrapper;
    }

}
