/*
 * Persists a design and its parts to a tree of XML files and reads them back. When a design is
 * compressed, each file is deflated and gets a "z" suffix, so foo.xml becomes foo.xmlz. Saving
 * gathers every storable object to write into one list. saveDesign writes plain objects first and
 * design parts and storage designs last, and it also writes index files (object, diagram, change
 * request and DDL selection lists). Loading uses those index files to know which objects to
 * create. Opening runs in this order: the design file, RDBMS sites, change requests and model
 * headers, then each design part later through openDesignPart. The instance fields checkDirty and
 * saveFailed are shared by every save path, and all object-to-XML conversion goes through a
 * transformation manager that is built on first use.
 */
package oracle.dbtools.crest.model.metadata;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFileWrapper;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RDBMSTypeSet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.persistence.xml.XMLConstants;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.io.FolderFilesListing;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.net.InflaterInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class manages XML transformations.
 */
public class XMLTransformationManager implements MDXMLConstants
{
	
	
	public static boolean JDOM_PARSING = false;
	
  /**
   * Appended to a file name when the design is compressed; the folder filter accepts both .xml and
   * .xmlz. Readers add the suffix themselves, so callers pass the uncompressed name.
   */
  public static final String COMPRESSED_FILE_SUFIX = "z";
  

  /**
   * Extension of the index files that sit in a storage folder next to the object files they list.
   */
  public static final String EXTENSION_LOCAL_FILES = ".local";
  /**
   * Name ending seen on disk for an index file in a compressed design, since saveDocument appends
   * the compression suffix to the plain name.
   */
  public static final String EXTENSION_LOCAL_FILES_COMPRESSED = EXTENSION_LOCAL_FILES + COMPRESSED_FILE_SUFIX;
  /**
   * Index file names. createObjectList rebuilds one from the folder contents only when it is
   * missing, and getObjects reads it back into ObjectHelper entries.
   */
  public static final String OBJECT_LIST = "Objects" + EXTENSION_LOCAL_FILES;
  public static final String CHANGE_REQUEST_LIST = "ChangeRequests" + EXTENSION_LOCAL_FILES;
  public static final String DIAGRAM_LIST = "Diagrams" + EXTENSION_LOCAL_FILES;
  public static final String DDL_SELECTION_LIST = "DDLSelection" + EXTENSION_LOCAL_FILES;

  /**
   * Element names looked up anywhere below the root of a physical model's own XML file.
   * loadExistingPhysicalModels uses them to rebuild an RDBMS site the design does not know yet.
   */
  public static final String SITE_TYPE = "siteType";
  public static final String SITE_ID   = "siteID";
  public static final String SITE_NAME = "siteName";
  
  /**
   * Attribute written with the value false on every DDL selection entry. Restoring ignores its
   * value and clears the generate mark on each listed ID.
   */
  public static final String MARKED_GENERATE = "markedGenerate";
  
  /**
   * Created on first use by getMDTransformationManager and then reused for every conversion made
   * by this instance.
   */
  private MDTransformationManager mdtManager = null;
  
  /**
   * When true, the save paths write only objects that hasDirtyStatus reports as dirty, and lists
   * only when their changed flag is set. When false, they write everything. saveDesign sets it to
   * false for two operation codes and does not restore it.
   */
  private boolean checkDirty = true;
  
  /**
   * Reset at the start of each top-level save and set by saveObject when writing a file throws.
   * The top-level save then shows one error dialog instead of aborting at the first failed object.
   */
  private boolean saveFailed = false;
  /**
   * Second transformation manager, built on first use. It registers the map-based transformers in
   * place of the object-based ones and shares metaDataManager with mdtManager.
   */
  private MDTransformationManager xmlMapManager = null;
  /**
   * Class descriptions used both by the transformers and by the recursive dirty-status checks and
   * clears below.
   */
  private MetaDataManager metaDataManager = new MetaDataManager();

  /**
   * Logger used for every failure that is reported here instead of thrown.
   */
  private static final Logger LOGGER = new Logger(XMLTransformationManager.class);

  

  public boolean  isCheckDirty()
  {
    // Read by every save path, so a value set through setCheckDirty stays in effect for all later
    // saves on this instance.
    return checkDirty;
  }

  public void  setCheckDirty(boolean checkDirty)
  {
    this.checkDirty = checkDirty;
  }

  /**
   * Fixes the file path passed as input. Replaces '\' with '/'.
   * 
   * @param filePath
   *          the specified file path.
   * @return the file path fixed.
   */
  public String  fixFilePath(String filePath)
  {
    // Returns the same string unchanged when it has no backslash, which skips the regular
    // expression. Otherwise every backslash becomes a slash, e.g. C:\models\d1.xml becomes
    // C:/models/d1.xml.
    if (filePath.indexOf('\\') == -1)
    {
      return filePath;
    }
    else
    {
      // The pattern is a character class holding one escaped backslash, so it matches each single
      // backslash.
      return filePath.replaceAll("[\\\\]", "/");
    }
  }

  /**
   * Tests whether the design folder exists or not.
   * 
   * @param storagePath
   *          the place where models are stored.
   * @param designName
   *          - name of the design folder to check.
   * @return true if design folder exists or false if it not.
   */
  public boolean  designExists(String storagePath, String designName)
  {
    File file;
    String tempName;
    // Appends each known design extension to the name and returns true at the first file that
    // exists. A bare folder with the design name alone does not count as an existing design.
    for (int i = 0; i < XMLConstants.DESIGN_EXTENSIONS.length; i++)
    {
      tempName = XMLConstants.DESIGN_EXTENSIONS[i];
      file = new File(storagePath, designName + tempName);
      if (file.exists())
      {
        return true;
      }
    }
    return false;
  }

  public boolean  fileExists(String filePath)
  {
    File file = new File(filePath);
    return file.exists();
  }

  /**
   * Deletes the design files and the design folder.
   * 
   * @param storagePath
   *          the place where models are stored.
   * @param designName
   *          - name of the design to delete.
   * @return the result of the last delete operation.
   */
  public boolean deleteDesign(String storagePath, String designName)
  {
    File file = null;
    String tempName;
    // Starts true, so a null name or a design with nothing on disk reports success. Each delete
    // overwrites it, so only the last attempt decides the result.
    boolean deleted = true;
    if (designName != null)
    {
      for (int i = 0; i < XMLConstants.DESIGN_EXTENSIONS.length; i++)
      {
        tempName = XMLConstants.DESIGN_EXTENSIONS[i];
        file = new File(storagePath, designName + tempName);
        if (file.exists())
        {
          deleted = file.delete();          
        }
      }
      // The design folder has the bare design name. It is removed recursively after the extension
      // files, and its result replaces any earlier result.
      file = new File(storagePath, designName);
      if (file.exists() && file.isDirectory())
      {
        deleted = deleteDirectory(file);
      }
    }
    return deleted;
  }

  public boolean deleteFiles(List pathList)
  {
    // Starts false, so an empty list, or one with only nulls and missing paths, returns false. As
    // in deleteDesign, only the last delete decides the returned value.
    boolean deleted = false;
    String elem;
    File file;

    // Requests a garbage collection before deleting. This can release file handles still held by
    // streams that are no longer referenced.
    System.gc();

    for (int i = 0; i < pathList.size(); i++)
    {
      elem = (String) pathList.get(i);
      if (elem != null)
      {
        // Backslashes are normalised to slashes before the path is used.
        file = new File(fixFilePath(elem));
        if (file.exists())
        {
          if (file.isDirectory())
          {
            deleted = deleteDirectory(file);
          }
          else
          {
            deleted = file.delete();
            // A failed delete is retried once after 100 ms, which gives another holder of the file
            // a moment to close it. An interrupt during the pause is ignored.
            if (!deleted)
            {
              try
              {
                Thread.sleep(100);
              }
              catch (InterruptedException e)
              {
                // do nothing
              }
              deleted = file.delete();
            }
          }
        }
      }
    }

    return deleted;
  }

  public boolean deleteDirectory(File directory)
  {
    boolean deleted = false;
    File[] list;
    if (directory.exists())
    {
      // Children are deleted depth first and their own results are ignored. The directory delete,
      // which fails on a non-empty directory, alone decides the returned value.
      list = directory.listFiles();
      for (int i = 0; i < list.length; i++)
      {
        if (list[i].isDirectory())
        {
          deleteDirectory(list[i]);
        }
        else
        {
          list[i].delete();
        }
      }
      // Returns false when the directory did not exist in the first place.
      deleted = directory.delete();
    }

    return deleted;
  }

  /**
   * Saves the Design to separate XML files and diagrams.
   * 
   * @param design
   */
  public boolean saveDesign(Design design)
  {
	try{
    // Cleared so that only failures from this call are reported in the final dialog.
    saveFailed = false;
    int currentOperation = design.getCurrentOperation();
    // For these two operation codes, dirty checking is turned off so that every collected object
    // is written whatever its dirty flag says.
    if(currentOperation == 4 || currentOperation == 5)
    {
      checkDirty = false;
    }

    // RDBMS sites, domains and the change request list are written straight to disk, before the
    // list of storable objects is built.
    saveRDBMSSites(design);
    saveDomains(design);

    // save the Change Requests list
    saveChangeRequestList(design);

    // Collects every StorableObject to write, with the design itself always first. Nothing is
    // written until all parts have been visited, except index lists and diagrams, which are saved
    // as each part is reached.
    List partList = new ArrayList();
    partList.add(design);

    // The design's extended property map is added only when it is dirty, or always when dirty
    // checking is off.
    if(isCheckDirty())
    {
      // save the Extended Property Map for the design
      if (design.getExtendedMap().isDirty())
      {
        partList.add(design.getExtendedMap());
      }
    }
    else
    {
      // save the Extended Property Map for the design
      partList.add(design.getExtendedMap());
    }

    Iterator iter;
    ChangeRequest cr;
    // save the change requests
    for (iter = design.getChangeRequestSet().iterator(); iter.hasNext();)
    {
      // Every change request is added. With dirty checking on, saveObject later skips the clean
      // ones.
      cr = (ChangeRequest) iter.next();
      partList.add(cr);
    }

    // With dirty checking on, business information is collected when it is loaded and it or any
    // stored object is dirty. With dirty checking off, it also needs full export; partial export
    // does not apply to it.
    if(isCheckDirty())
    {
      // save the Business Information if was edited
      if (design.getBusinessInfoDesign().isLoaded() && (design.getBusinessInfoDesign().isDirty() || design.getBusinessInfoDesign().hasDirtyStorableObjects()))
      {
        partList.add(design.getBusinessInfoDesign());
        partList.addAll(design.getBusinessInfoDesign().getStorableDesignObjects());
        // save the Objects list
        saveObjectList(design.getBusinessInfoDesign());
      }
    }
    else
    {
    // save the Business Information if it is loaded
      if (design.getBusinessInfoDesign().isLoaded())
      {
        // Business information is written only in full. A design marked for partial export alone
        // leaves it out here.
        if(design.shouldExportFull(design.getBusinessInfoDesign()))
        {
          partList.add(design.getBusinessInfoDesign());
          partList.addAll(design.getBusinessInfoDesign().getStorableDesignObjects());
          // save the Objects list
          saveObjectList(design.getBusinessInfoDesign());
        }
      }
    }


    // Data types are collected when loaded and marked for full or partial export. All their stored
    // objects are added without the per-object partial filter, and then the object list, diagrams
    // and the list of objects not marked for generation are written.
    DataTypesDesign dataTypesDesign = design.getDataTypesDesign();
    if (dataTypesDesign.isLoaded() &&
    		(design.shouldExportFull(dataTypesDesign) ||
    		design.shouldExportPartial(dataTypesDesign))
    		)
    {
      partList.add(dataTypesDesign);
      partList.addAll(dataTypesDesign.getStorableDesignObjects());
      // save the Objects list
      saveObjectList(dataTypesDesign);
      // save the associated diagrams
      saveDiagrams(dataTypesDesign);
      saveDDLSelection(dataTypesDesign,dataTypesDesign.getNotMarkedGenerateObjects());
    }

    // save the Logical Design if it is loaded
    if (design.getLogicalDesign().isLoaded())
    {
      // The logical model is saved for full or partial export. Under partial export, only the
      // objects accepted by shouldExport are collected, while the object list and diagrams are
      // still written.
      if (design.shouldExportFull(design.getLogicalDesign()) ||
    		  design.shouldExportPartial(design.getLogicalDesign()))
      {
        partList.add(design.getLogicalDesign());
        // Partial export keeps the model file itself but filters its objects one by one, e.g.
        // three entities with only one selected adds the model plus that one entity.
        if (design.shouldExportPartial(design.getLogicalDesign()))
        {
        	Collection col = design.getLogicalDesign().getStorableDesignObjects();
        	for(iter = col.iterator(); iter.hasNext();)
			{
				DesignObject designObject = (DesignObject) iter.next();
				if(design.shouldExport(designObject))
				{
			        partList.add(designObject);
				}
			}
        }
        else
        	partList.addAll(design.getLogicalDesign().getStorableDesignObjects());
        // save the Objects list
        saveObjectList(design.getLogicalDesign());
        // save the associated diagrams
        saveDiagrams(design.getLogicalDesign());
      }
    }


    // save the Relational Designs
    for (iter = design.getRelationalDesigns().iterator(); iter.hasNext();)
    {
      // Each loaded relational model marked for export is handled like the logical one. It also
      // adds its table extended map and DDL selection list, and it visits its open storage
      // designs.
      DesignPart dp = (DesignPart) iter.next();
      if (dp.isLoaded() && 
      		( design.shouldExportFull(dp) || 
  			  design.shouldExportPartial(dp)))
      {
        RelationalDesign rd = (RelationalDesign) dp;

        partList.add(dp);

        // The relational extended property map follows the same rule as the design's map: added
        // when dirty, or always when dirty checking is off.
        if(isCheckDirty())
        {
          // save the Extended Property Map for the tables
          if (rd.getRMExtendedMap().isDirty())
          {
            partList.add(rd.getRMExtendedMap());
          }
        }
        else
        {
          // save the Extended Property Map for the tables
          partList.add(rd.getRMExtendedMap());
        }

        // Under partial export only the objects accepted by shouldExport are collected; otherwise
        // every stored object is added.
        if (design.shouldExportPartial(dp))
        {
        	Collection col = dp.getStorableDesignObjects();	
        	for(Iterator objIter = col.iterator(); objIter.hasNext();)
			{
				DesignObject designObject = (DesignObject) objIter.next();
				if(design.shouldExport(designObject))
				{
			        partList.add(designObject);
				}
			}
        }
        else
        	partList.addAll(dp.getStorableDesignObjects());
        // Object list, diagrams and DDL selection are written immediately, before any object file
        // from partList is written.
        saveObjectList(dp);
        saveDiagrams(dp);
        saveDDLSelection(rd, rd.getNotMarkedGenerateObjects());

        // save Storage designs
        StorageDesign physDesign;
        // Only the storage designs the factory reports as open are considered, and each is checked
        // again with isOpen.
        StorageDesign[] openPhysDesigns = rd.getStorageDesignFactory().getOpenStorageDesigns();
        for (int i = 0; i < openPhysDesigns.length; i++)
        {
          physDesign = openPhysDesigns[i];
          if (physDesign.isOpen())
          {

            // Editors bound to the physical model are saved before it is collected, so their state
            // is part of what is written.
            DataModelerAddin.saveAllEditors(physDesign);
            // The storage design, its object list and its DDL selection are always handled. Its
            // stored objects depend on the dirty check and the export mode below.
            partList.add(physDesign);
            saveObjectList(physDesign);
            saveDDLSelection(physDesign);

            if(isCheckDirty())
            {
              // With dirty checking on, storage objects are collected only when the storage design
              // or one of its objects is dirty.
              if (physDesign.isDirty() || physDesign.hasDirtyStorableObjects())
              {
                // For old repository types, property maps of all storage objects are cleared
                // before they are written.
                if (design.isOldRepositoryType())
                {
                  // clear the property map of all storable objects
                  clearPropertyMap(physDesign.getStorableObjects());
                }

                // Under partial export only RelationalObjectProxy items accepted by shouldExport
                // are kept, so other storage object kinds are dropped. A full export adds them
                // all.
                if (design.shouldExportPartial(dp))
                {
                	Object obj = null;
                	for(Iterator objIter = physDesign.getStorableObjects().iterator(); objIter.hasNext();)
                	{
                		obj = objIter.next();
                		if(obj instanceof RelationalObjectProxy)
                			if(design.shouldExport((RelationalObjectProxy)obj))
                			{
                				partList.add((StorableObject)obj);
                			}
                	}
                }
                else
                	partList.addAll(physDesign.getStorableObjects());
              }
            }
            else
            {
              // Same old-repository property clearing and partial-export filtering as above,
              // without requiring anything to be dirty first.
              if (design.isOldRepositoryType())
              {
                // clear the property map of all storable objects
                clearPropertyMap(physDesign.getStorableObjects());
              }
              if (design.shouldExportPartial(dp))
              {
            	  Object obj = null;
            	  for(Iterator objIter = physDesign.getStorableObjects().iterator(); objIter.hasNext();)
            	  {
            		  obj = objIter.next();
            		  if(obj instanceof RelationalObjectProxy)
            			  if(design.shouldExport((RelationalObjectProxy)obj))
            			  {
            				  partList.add((StorableObject)obj);
            			  }
            	  }
              }
              else
            	  partList.addAll(physDesign.getStorableObjects());
              
            }

          }
        }

      }
    }

    // save the Multidimensional Designs
    for (iter = design.getMultidimensionalDesigns().iterator(); iter.hasNext();)
    {
      // Object list and diagrams are written for every multidimensional model before the loaded
      // check. Only the check decides whether the model file and its objects are collected.
      MultidimensionalDesign dp = (MultidimensionalDesign) iter.next();
      
      // save the Objects list
      saveObjectList(dp);
      
      // save the associated diagrams
      saveDiagrams(dp);
      // With dirty checking on, a loaded model is collected only when it or an object is dirty.
      // Off, it needs full or partial export, and then every object is added unfiltered.
      if(isCheckDirty())
      {
        if (dp.isLoaded() && (dp.isDirty() || dp.hasDirtyStorableObjects()))
        {
          partList.add(dp);
          partList.addAll(dp.getStorableDesignObjects());
        }
      }
      else
      {
        if (dp.isLoaded() &&
        		(design.shouldExportFull(dp) ||
        		design.shouldExportPartial(dp)))
        {
          partList.add(dp);
          partList.addAll(dp.getStorableDesignObjects());
        }

      }
    }


    // save the Process Model if it is loaded
    if(isCheckDirty())
    {
      // With dirty checking on, a loaded process model and all its objects are always collected.
      // Data flow designs and transformation tasks are collected only when loaded and dirty,
      // though their lists and diagrams are always written.
      if (design.getProcessModel().isLoaded())
      {
        ProcessModel pModel = design.getProcessModel();

        // save the Objects list
        saveObjectList(pModel);

        partList.add(pModel);
        partList.addAll(pModel.getStorableDesignObjects());
        // Each data flow design writes its object list and diagrams whether or not it is loaded.
        for (iter = pModel.getDataFlowDesigns().iterator(); iter.hasNext();)
        {
          DataFlowDesign dp = (DataFlowDesign) iter.next();
          // save the lists
          saveObjectList(dp);
          // save the associated diagrams
          saveDiagrams(dp);
          if (dp.isLoaded() && ( dp.isDirty() || dp.hasDirtyStorableObjects()))
          {
            partList.add(dp);
            partList.addAll(dp.getStorableDesignObjects());
          }
        }


        // Save the transformation packages
        iter = design.getProcessModel().getTransformationPackageSet().iterator();
        Iterator it2;
        // Tasks of every transformation package are visited the same way: lists and diagrams
        // first, then the task and its objects only when loaded and dirty.
        while (iter.hasNext())
        {
          TransformationPackage tp = (TransformationPackage) iter.next();
          for (it2 = tp.getTransformationTaskSet().iterator(); it2.hasNext();)
          {
            TransformationTask tt = (TransformationTask) it2.next();

            // save the Objects lists
            saveObjectList(tt);
            // save the associated diagrams
            saveDiagrams(tt);

            if (tt.isLoaded() && (tt.isDirty() || tt.hasDirtyStorableObjects()))
            {
              partList.add(tt);
              partList.addAll(tt.getStorableDesignObjects());
            }
          }
        }
      }
    }
    else
    {
    // save the Process Model if it is loaded
      if (design.getProcessModel().isLoaded())
      {
        // With dirty checking off, the process model is saved only for full export. All loaded
        // data flow designs and tasks then go in without any dirty test.
        if(design.shouldExportFull(design.getProcessModel()))
        {
          ProcessModel pModel = design.getProcessModel();
          // save the Objects list
          saveObjectList(pModel);

          partList.add(pModel);
          partList.addAll(pModel.getStorableDesignObjects());

          for (iter = pModel.getDataFlowDesigns().iterator(); iter.hasNext();)
          {
            DataFlowDesign dp = (DataFlowDesign) iter.next();
            // save the lists
            saveObjectList(dp);
            // save the associated diagrams
            saveDiagrams(dp);
            if (dp.isLoaded())
            {
              partList.add(dp);
              partList.addAll(dp.getStorableDesignObjects());
            }
          }


          // Save the transformation packages
          iter = design.getProcessModel().getTransformationPackageSet().iterator();
          Iterator it2;
          while (iter.hasNext())
          {
            TransformationPackage tp = (TransformationPackage) iter.next();
            for (it2 = tp.getTransformationTaskSet().iterator(); it2.hasNext();)
            {
              TransformationTask tt = (TransformationTask) it2.next();

              // save the Objects lists
              saveObjectList(tt);
              // save the associated diagrams
              saveDiagrams(tt);

              if (tt.isLoaded())
              {
                partList.add(tt);
                partList.addAll(tt.getStorableDesignObjects());
              }
            }
          }
        }
      }
    }

    // Design parts and storage designs are held back so that every object file they contain is
    // written before the container file itself. This ordering lets each container run its
    // post-save step last.
    List deffered = new ArrayList();
    for (iter = partList.iterator(); iter.hasNext();)
    {
      StorableObject object = (StorableObject) iter.next();
      // Anything else in the list, including change requests, extended maps and design objects, is
      // written right away through saveObject.
      if ((object instanceof DesignPart) || (object instanceof StorageDesign))
      {
        deffered.add(object);
      }
      else
      {
        saveObject(object);
      }
    }

    // Deferred containers keep the order in which they were collected: the design first, then
    // models in visiting order.
    for (iter = deffered.iterator(); iter.hasNext();)
    {
      StorableObject object = (StorableObject) iter.next();
      saveObject(object);
      if (object instanceof DesignPart)
      {
        DesignPart dp = (DesignPart) object;
        try
        {
          // Runs after the part file is written. A failure is logged and does not stop the
          // remaining containers from being saved.
          dp.synchronizeFilesMap(true);
        }
        catch (Exception e)
        {
          LOGGER.error("Error in cleaning files in model: " + dp.getName(), e);
        }
      }
      else if (object instanceof StorageDesign)
      {
        StorageDesign sd = (StorageDesign) object;
        try
        {
          // Post-save step for a physical model. An exception here is logged and the loop
          // continues.
          sd.doAfterSave();
        }
        catch (Exception e)
        {
          LOGGER.error("Error in cleaning files in physical model: " + sd.getName(), e);
        }
      }
    }
    
    // Design-level settings are saved after every object and container file.
    design.saveDesignLevelSettings();
    
    // A failed object write does not abort the save. It is reported once here, after everything
    // else has been attempted.
    if (!saveFailed)
    {
      return true;
    }
    else
    {
      MessageDialogs.showErrorMessage(Messages.getString("XMLPersistenceManager.SomeObjectsAreNotSavedCorrectly"));
      return false;
    }
	}catch(Exception e){
	        // Any exception that escapes the collection or the writes is logged and shown, and the
	        // save reports false.
	        LOGGER.error("Unable to save the design: " + design.getName(), e);
	        MessageDialogs.showErrorMessage("Unable to save the design: " + design.getName());
		return false;
	}

  }

  private void saveDDLSelection(DesignPart dp,List<StorableObject> storableObjects)
  {
    // Writes the DDL selection file of a design part. The given objects, which callers take from
    // the part's not-marked-for-generation list, go under a root element named after the part's
    // class.
    this.saveDDLSelection(dp.getClass().getName(),dp.getStoragePath(), storableObjects.iterator(), DDL_SELECTION_LIST, dp.getDesign().isCompressedDesign());
  }

  public void saveDDLSelection(StorageDesign sd)
  {
    // Storage-design variant. The objects are the storage design's own not-marked-for-generation
    // list, written to its storage path.
    this.saveDDLSelection(sd.getClass().getName(),sd.getStoragePath(), sd.getNotMarkedGenerateObjects().iterator(), DDL_SELECTION_LIST, sd.getDesign().isCompressedDesign());
  }

  private void restoreDDLSelection(DesignPart dp)
  {
    // Reads the DDL selection list and clears the generate mark on each listed object, looked up
    // by ID across the whole design. IDs that no longer resolve are ignored, and objects not
    // listed keep their current mark.
    Design design = dp.getDesign();
    List objectHelpers = this.getObjects(dp.getStoragePath(), DDL_SELECTION_LIST, design.isCompressedDesign());
    ObjectHelper helper;
    for (Iterator iter = objectHelpers.iterator(); iter.hasNext();)
    {
      helper = (ObjectHelper) iter.next();
      // Only the ID is used. The markedGenerate attribute stored in the file is not read back.
      DesignObject designObject = design.getDesignObject(helper.id);
      if(designObject != null)
        designObject.setMarkedGenerate(false);
    }
  }

  public void restoreDDLSelection(StorageDesign sd)
  {
    Design design = sd.getDesign();
    List objectHelpers = this.getObjects(sd.getStoragePath(), DDL_SELECTION_LIST, design.isCompressedDesign());
    ObjectHelper helper;
    for (Iterator iter = objectHelpers.iterator(); iter.hasNext();)
    {
      helper = (ObjectHelper) iter.next();
      // IDs are resolved inside the storage design, not the whole design, so entries for other
      // storage designs have no effect.
      ModelIDObject designObject = sd.getModelIDObject(helper.id);
      if(designObject != null)
        designObject.setMarkedGenerate(false);
    }

  }

  /**
   * Saves a Design Part to separate XML files/.
   * 
   * @param designPart
   */
  public boolean saveDesignPart(DesignPart designPart)
  {
	  try{
		    // Cleared so the result reflects only this part's writes.
		    saveFailed = false;

		    List partList = new ArrayList();
		    partList.add(designPart);

		    // With dirty checking on, contained objects and diagrams are collected only when the
		    // part is loaded and dirty. The part itself is always in the list, and saveObject then
		    // skips it if it is clean.
		    if(isCheckDirty())
		    {
			    // save the design part if was edited
			    if (designPart.isLoaded() && (designPart.isDirty() || designPart.hasDirtyStorableObjects()))
			    {
			      // Every stored object of a dirty part is collected; saveObject still skips the
			      // clean ones individually.
			      partList.addAll(designPart.getStorableDesignObjects());
			      // save also the diagrams
			      if(!(designPart instanceof BusinessInfoDesign) && !(designPart instanceof ProcessModel))
			      {
			        // Diagrams are not saved for business information and process model parts.
			        saveDiagrams(designPart);
			      }
			
			      // Relational parts also save their extended property map, when it is dirty.
			      if(designPart instanceof RelationalDesign)
			      {
			        RelationalDesign rd = (RelationalDesign) designPart;

			        if (rd.getRMExtendedMap().isDirty())
			        {
			          // save also the Extended Property Map for the design part
			          partList.add(rd.getRMExtendedMap());
			        }
			      }
		      
			      }
		    }
		    else
		    {
		      // With dirty checking off, a loaded part always writes all its objects, its
		      // relational extended map if it has one, and its diagrams.
		      if(designPart.isLoaded())
		      {
		        partList.addAll(designPart.getStorableDesignObjects());
		        if(designPart instanceof RelationalDesign)
		        {
		          partList.add(((RelationalDesign)designPart).getRMExtendedMap());
		        }
		        // save also the diagrams
		      if(!(designPart instanceof BusinessInfoDesign) && !(designPart instanceof ProcessModel))
		      {
		        saveDiagrams(designPart);
		      }
		      
		      }
		    }
		
		    // Design parts are held back so contained objects are written before the part file.
		    // Unlike saveDesign, storage designs are not deferred here.
		    List deffered = new ArrayList();
		    for (Iterator iter = partList.iterator(); iter.hasNext();)
		    {
		      StorableObject object = (StorableObject) iter.next();
		      if (object instanceof DesignPart)
		      {
		        deffered.add(object);
		      }
		      else
		      {
		        saveObject(object);
		      }
		    }
		
		    // The object list is written after the object files and before the part file, under
		    // the same loaded and dirty condition used for collecting.
		    if(isCheckDirty())
		    {
			    if (designPart.isLoaded() && (designPart.isDirty() || designPart.hasDirtyStorableObjects()))
			    {
			      saveObjectList(designPart);
			    }
		    }
		    else
		    {
			    	if(designPart.isLoaded())
			      {
		    		  saveObjectList(designPart);
			      }
		    }
		
		    for (Iterator iter = deffered.iterator(); iter.hasNext();)
		    {
		      // Saving the part and synchronising its files map share one try block, so an
		      // exception is logged and the loop moves on.
		      DesignPart dp = (DesignPart) iter.next();
		      try
		      {
		        saveObject(dp);
		        dp.synchronizeFilesMap(true);
		      }
		      catch (Exception e)
		      {
		        LOGGER.error("Error in cleaning files in model: " + dp.getName(), e);
		      }

		    }
		
		    // Failures recorded by saveObject are reported in one dialog after the whole part has
		    // been attempted.
		    if (!saveFailed)
		    {
		      return true;
		    }
		    else
		    {
		      MessageDialogs.showErrorMessage(Messages.getString("XMLPersistenceManager.SomeObjectsAreNotSavedCorrectly"));
		      return false;
		    }
		}catch(Exception e){
		        LOGGER.error("Unable to save the Design Part: " + designPart.getName(), e);
		        MessageDialogs.showErrorMessage("Unable to save the Design Part: " + designPart.getName());
			return false;
		}
  }

  private MDTransformationManager getMDTransformationManager()
  {
    // Built on first use. The same three XML object transformer classes are registered for
    // ModelIDObject and for Object.
    if (mdtManager == null)
    {
      mdtManager = new MDTransformationManager(metaDataManager);
      mdtManager.registerTransformer(ModelIDObject.class, XMLFromObjTransformer.class, XMLToObjectTransformer.class, XMLObjToStreamTransformer.class);
      mdtManager.registerTransformer(Object.class, XMLFromObjTransformer.class, XMLToObjectTransformer.class, XMLObjToStreamTransformer.class);
      // Sets a static flag on MDTransformer, so it affects every transformer in the process,
      // including the map-based manager, which sets it too.
      MDTransformer.SKP_DEFAULTS = true;
    }

    return mdtManager;
  }

  public Document getXMLContent(Object object)
  {
    // Looks up the transformer set for the object's exact runtime class. Returns null when there
    // is no set or no from-object transformer.
    MDTransformationManager.TrObjects trObjects = getMDTransformationManager().getTransformersFor(object.getClass());

    if (trObjects != null)
    {
      // The cast assumes the registered from-object transformer is an XMLFromObjTransformer, as
      // registered in getMDTransformationManager.
      if (trObjects.getFromObjectTransformer() != null)
      {
        Document xml = ((XMLFromObjTransformer) trObjects.getFromObjectTransformer()).transformFromObject(object);
        return xml;
      }
    }

    return null;
  }

  public String getContentAsString(Object object)
  {
    // Same lookup as getXMLContent, but the XML is produced as a string through the string-builder
    // transformer interface.
    MDTransformationManager.TrObjects trObjects = getMDTransformationManager().getTransformersFor(object.getClass());

    if (trObjects != null)
    {
      if (trObjects.getFromObjectTransformer() != null)
      {
        return ((XMLObjToStringBuilderTransformer) trObjects.getFromObjectTransformer()).transformFromObjectToString(object);
      }
    }

    return null;
  }

  private boolean saveObject(StorableObject object)
  {
    // Null-instance storage objects are never written unless they are marked storable.
    // saveObjectList leaves the same ones out of the index.
    if (object instanceof StorageObject)
    {
      StorageObject so = (StorageObject) object;
      if (so.isNullInstance() && !so.isStorableNullInstance())
      {
        return false;
      }
    }
    
    // The owning design decides compression and whether version-control properties are saved after
    // the write.
    Design design = object.getDesign();
    
    String filePath;
    // Writes when dirty checking is off, or when hasDirtyStatus finds the object or any nested
    // property or collection item dirty. Otherwise it returns false without setting saveFailed.
    if(!isCheckDirty() || (isCheckDirty() && hasDirtyStatus(object)))
    {
      filePath = object.getStorageName();
      // Model objects are written to their segmented storage name instead of the plain storage
      // name.
      if(object instanceof ModelIDObject)
      {
        ModelIDObject mio = (ModelIDObject) object;
        // With dirty checking off, the segmented name is reset to null before it is read again.
        if(!isCheckDirty())
        {
          mio.setSegmentedStorageName(null);
        }
        filePath = mio.getSegmentedStorageName();
      }
      
      // A null path returns false without recording a failure.
      if(filePath != null)
      {
        try
        {
          saveContent(filePath, object, design.isCompressedDesign(), getMDTransformationManager());
          // After a successful write, dirty state is cleared recursively, then containers run
          // their post-save step. Clearing comes first, so the post-save step sees the object as
          // clean.
          clearDirtyStatus(object);
          if (object instanceof DesignPart)
          {
            ((DesignPart) object).doAfterSave();
          }
          else if (object instanceof StorageDesign)
          {
            ((StorageDesign) object).doAfterSave();
          }

          // Versioned designs also store version-control properties for the written object through
          // SVNClientHelper.
          if(design.isVersioned())
          {
            SVNClientHelper.getInstance().saveProperties(object);
          }

          return true;
        }
        catch (Exception e)
        {
          // Write errors are logged with the location and name, recorded in saveFailed and
          // reported as false. They do not propagate.
          LOGGER.error("Can not write data! Location: " + object.getStorageName() + " - Name: " + object.getName(), e);
          saveFailed = true;
          return false;
        }
      }
    }
    return false;
  }

  public boolean transformFromXMLToObject(Object object, File file, boolean isCompressed)
  {
	// Loads and clears the dirty state afterwards. Use the four-argument form to keep the loaded
	// object dirty.
	return transformFromXMLToObject(object, file, isCompressed, true);
  }

  public boolean transformFromXMLToObject(Object object, File file, boolean isCompressed, boolean clearDirty)
  {
    // Returns false when the object's class has no transformer set or no to-object transformer.
    MDTransformationManager.TrObjects trObjects = getMDTransformationManager().getTransformersFor(object.getClass());
    if (trObjects != null)
    {
      if (trObjects.getToObjectTransformer() != null)
      {
          try
          {
	          // Compressed files are inflated and parsed into a DOM before transforming. An
	          // uncompressed file is handed to the transformer as a File.
	          String filePath = file.getAbsolutePath();
	          Document xmlDoc;
	          if (isCompressed)
	          {
	            // read the compressed file
	            if (!filePath.endsWith(COMPRESSED_FILE_SUFIX))
	            {
	              // The suffix is added only when missing, so both foo.xml and foo.xmlz resolve to
	              // foo.xmlz.
	              filePath += COMPRESSED_FILE_SUFIX;
	                xmlDoc = getDocument(new File(filePath));
	            }
	            else
	            {
	                xmlDoc = getDocument(file);
	            }
	
	            // getDocument returns null after logging and marking the open as failed. The
	            // object is left untouched in that case.
	            if (xmlDoc == null)
	            {
	              return false;
	            }
	
	            ((XMLToObjectTransformer)trObjects.getToObjectTransformer()).transformToObject(object, xmlDoc);
	          }
	          else
	          {
	        	  // For uncompressed files the transformer must be an XMLToObjectTransformer to be
	        	  // called.
	        	  if(trObjects.getToObjectTransformer() instanceof XMLToObjectTransformer)
	        	  {
	        		  ((XMLToObjectTransformer)trObjects.getToObjectTransformer()).transformToObject(object, file);
	        	  }
	          }
	
	          // With clearDirty true, everything the load set is cleared recursively, so a freshly
	          // loaded object does not count as an edit.
	          if(clearDirty)
	          {
	            clearDirtyStatus(object);
	          }
	          return true;
          }
          
          catch(Exception ex)
          {
            // A missing file is not logged for the two object IDs listed here; every other failure
            // is logged. The method returns false in all cases.
            boolean log = true;
            // a missing file of these two objects is not logged
            if(ex instanceof FileNotFoundException && object instanceof ModelIDObject)
            {
              ModelIDObject mio = (ModelIDObject) object;
              String id = mio.getObjectID();
              if("47E390DE-0671-C4B1-8428-0F45CBEE18F8".equals(id) || "F72C39E0-D1CA-8821-2AD7-A1E95A37D3D1".equals(id))
              {
                log = false;
              }
            }
            if(log)
            {
              LOGGER.error("Unable to load object from XML: " + file.getAbsolutePath(), ex);
            }
            return false;
          }
      }
    }
    return false;
  }

  public void transformFromXMLToObject(Object object, Document xmlDoc)
  {
    // Applies a DOM already in memory. Nothing happens when no to-object transformer is registered
    // or the document is null.
    XMLToObjectTransformer transformer = (XMLToObjectTransformer) getMDTransformationManager().getToObjectTransformerFor(object.getClass());
    if (transformer != null && xmlDoc != null)
    {
      transformer.transformToObject(object, xmlDoc);
    }
  }

  public void openChangeRequestList(Design design)
  {
    // The list is built from folder contents only when the file is absent. Each listed change
    // request is then created by ID, named from the list, and filled from its own file.
    String storagePath = design.getStoragePath();
    // create the Objects list
    createObjectList(design.getClass().getName(), design.getFolderToTypeMap(), storagePath, CHANGE_REQUEST_LIST, design.isCompressedDesign());
    ObjectHelper helper;
    ChangeRequest cr;
    // open the Objects list
    for (Iterator iter = this.getObjects(storagePath, CHANGE_REQUEST_LIST, design.isCompressedDesign()).iterator(); iter.hasNext();)
    {
      helper = (ObjectHelper) iter.next();
      // The change request set assigns the storage name the following load reads from.
      cr = design.getChangeRequestSet().createChangeRequest(helper.id);
      cr.setName(helper.name);
      transformFromXMLToObject(cr, new File(cr.getStorageName()), design.isCompressedDesign());
    }
  }

  /**
   * This method saves Change Request list
   * @param design
   */
  protected void saveChangeRequestList(Design design)
  {
    // The changed flag is cleared only after the list was written, so a failed write is tried
    // again on the next save.
    if(!isCheckDirty() || (isCheckDirty() && design.isChangeRequestListChanged()))
    {
      if (saveObjectList(design.getClass().getName(), design.getStoragePath(), design.getChangeRequestSet().iterator(), CHANGE_REQUEST_LIST, design.isCompressedDesign()))
      {
        design.setChangeRequestListChanged(false);
      }
    }
  }

  /**
   * This method saves object list
   * @param dp
   */
  protected void saveObjectList(DesignPart dp)
  {
    // Writes the part's object list when dirty checking is off or the list changed. The flag is
    // cleared only when writing succeeds.
    if(!isCheckDirty() || (isCheckDirty() && dp.isObjectListChanged()))
    {
      if (saveObjectList(dp.getClass().getName(), dp.getStoragePath(), dp.getStorableDesignObjects().iterator(), OBJECT_LIST, dp.getDesign().isCompressedDesign()))
      {
        dp.setObjectListChanged(false);
      }
    }
  }

  protected void saveDiagrams(DesignPart dp)
  {
    DesignPartViewPlaceHolder dpvPlaceHolder;
    // The main view is always listed. Sub views are listed unless they are compact
    // multidimensional views, and under partial export only the ones shouldExportDPV accepts.
    List viewList = new ArrayList();
    viewList.add(dp.getMainDPVPlaceHolder().getDesignPartView());
    for (Iterator iter = dp.getDesignSubviews().iterator(); iter.hasNext();)
    {
      dpvPlaceHolder = (DesignPartViewPlaceHolder) iter.next();
      if(dp.getDesign().shouldExportPartial(dp))
      {
        if (dp.getDesign().shouldExportDPV(dpvPlaceHolder.getDesignPartView()))
        {
          if (!(dpvPlaceHolder.getDesignPartView() instanceof DPVCompactMultidimentional))
          {
            viewList.add(dpvPlaceHolder.getDesignPartView());
          }
        }
      }
      else
      {
      if (!(dpvPlaceHolder.getDesignPartView() instanceof DPVCompactMultidimentional))
      {
        viewList.add(dpvPlaceHolder.getDesignPartView());
      }
      }
    }

    // The diagram list is written on every call, whether or not any diagram is dirty.
    saveObjectList(dp.getClass().getName(), dp.getStoragePath(), viewList.iterator(), DIAGRAM_LIST, dp.getDesign().isCompressedDesign());

    DesignPartView dpv;
    // save the design part diagrams
    for (Iterator iter = viewList.iterator(); iter.hasNext();)
    {
      dpv = (DesignPartView) iter.next();
      // Each listed diagram file is written only when dirty, or always when dirty checking is off.
      if (!isCheckDirty() || (isCheckDirty() && dpv.isDirty()))
      {
        saveObject(dpv);
      }
    }
  }

  public void saveObjectsAndDiagramsList(DesignPart dp)
  {
    // save the Objects list
    saveObjectList(dp);
    // create the Diagrams list
    DesignPartViewPlaceHolder dpvPlaceHolder;
    // Unlike saveDiagrams, this lists every sub view, compact multidimensional ones included, and
    // writes no diagram files.
    List viewList = new ArrayList();
    viewList.add(dp.getMainDPVPlaceHolder().getDesignPartView());
    for (Iterator iter = dp.getDesignSubviews().iterator(); iter.hasNext();)
    {
      dpvPlaceHolder = (DesignPartViewPlaceHolder) iter.next();
      viewList.add(dpvPlaceHolder.getDesignPartView());
    }
    // The object list still follows the dirty check inside saveObjectList, while the diagram list
    // is always written.
    saveObjectList(dp.getClass().getName(), dp.getStoragePath(), viewList.iterator(), DIAGRAM_LIST, dp.getDesign().isCompressedDesign());
  }

  /**
   * This method saves object list
   * @param sd
   */
  protected void saveObjectList(StorageDesign sd)
  {
    // Storage-design variant of the object list. It lists every storage object, and saveObjectList
    // then applies the proxy and null-instance filters.
    if(!isCheckDirty() || (isCheckDirty() && sd.isObjectListChanged()))
    {
      if (saveObjectList(sd.getClass().getName(), sd.getStoragePath(), sd.getStorableObjects().iterator(), OBJECT_LIST, sd.getDesign().isCompressedDesign()))
      {
        sd.setObjectListChanged(false);
      }
    }
  }

  protected boolean saveObjectList(String nodeName, String storagePath, Iterator objectIter, String listName, boolean isCompressed, String... args)
  {
    try
    {
      // Builds an index document with one object element per kept item under a root named by
      // nodeName, then writes it to storagePath/listName. Returns false after logging on any
      // failure.
      Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element rootNode = xmlDoc.createElement(nodeName);

      xmlDoc.appendChild(rootNode);
      Object object;
      Element objectNode;
      while (objectIter.hasNext())
      {
        object = objectIter.next();
        // skip objects excluded from a partial export
        if (object instanceof DesignObject)
        {
          // Logical and relational objects are left out when their model is under partial export
          // and the object itself is not selected.
          DesignObject dObject = (DesignObject) object;
          DesignPart dp = dObject.getDesignPart();
          if (dp instanceof LogicalDesign || dp instanceof RelationalDesign)
          {
            // Objects of other design parts are always listed, whatever the export mode.
            if (dp.getDesign().shouldExportPartial(dp) && !dp.getDesign().shouldExport(dObject))
            {
              continue;
            }
          }
        }
        else if (object instanceof RelationalObjectProxy)
        {
          // Proxies are checked with shouldExport whatever the export mode, unlike design objects.
          RelationalObjectProxy rop = (RelationalObjectProxy) object;
          if (!rop.getDesign().shouldExport(rop))
          {
            continue;
          }
        }
        
        // do not add null instance objects to list
        if (object instanceof StorageObject)
        {
          // Matches saveObject: null-instance storage objects that are not storable have no file,
          // so they get no entry.
          StorageObject so = (StorageObject) object;
          if (so.isNullInstance() && !so.isStorableNullInstance())
          {
            continue;
          }
        }

        // An item of any other type still gets an object element, with no attributes unless extra
        // arguments are given.
        objectNode = xmlDoc.createElement("object");
        rootNode.appendChild(objectNode);

        if (object instanceof DesignObject)
        {
          DesignObject dObject = (DesignObject) object;

          objectNode.setAttribute("objectType", dObject.getObjectTypeName());
          objectNode.setAttribute("objectID", dObject.getObjectID());
          // Design object and diagram names are encoded for attribute use, and getObjects decodes
          // them. Storage object names are written as they are.
          objectNode.setAttribute("name", StringUtilities.encodeAttributeValue(dObject.getName()));
          objectNode.setAttribute("seqName", dObject.getDirectorySegmentName());
        }
        else if (object instanceof StorageObject)
        {
          StorageObject sObject = (StorageObject) object;

          objectNode.setAttribute("objectType", sObject.getObjectTypeName());
          objectNode.setAttribute("objectID", sObject.getObjectID());
          objectNode.setAttribute("name", sObject.getName());
          objectNode.setAttribute("seqName", sObject.getDirectorySegmentName());
        }
        else if (object instanceof DesignPartView)
        {
          DesignPartView dpv = (DesignPartView) object;
          String type = "sub_view";
          // A view is the main view only when it is the very object returned by its part's
          // getMainView, so the check is by identity.
          if (dpv == dpv.getDesignPart().getMainView())
          {
            type = "main_view";
          }
          objectNode.setAttribute("objectType", type);
          objectNode.setAttribute("objectID", dpv.getDPVId());
          objectNode.setAttribute("name", StringUtilities.encodeAttributeValue(dpv.getName()));
          // Visibility is stored only for diagrams, and getObjects reads it only from the diagram
          // list.
          objectNode.setAttribute("visible", (dpv.isEditorVisible() ? "true" : "false"));
        }

        // add the additional attributes
        if (args != null)
        {
          // Extra arguments are name/value pairs added to every element. For example
          // ("a","1","b","2") adds a="1" and b="2". An odd count makes the pair lookup fail, and
          // the list is then not saved.
          for (int i = 0; i < args.length; i = i + 2)
          {
            objectNode.setAttribute(args[i], args[i + 1]);
          }
        }
      }

      // saveDocument adds the compression suffix itself, so the plain list name is passed.
      saveDocument(new File(storagePath, listName).getCanonicalPath(), xmlDoc, isCompressed);
      return true;
    }
    catch (Exception e)
    {
      LOGGER.error("Can not save Object List for: " + nodeName, e);
    }
    return false;
  }
  protected boolean saveDDLSelection(String nodeName, String storagePath, Iterator objectIter, String listName, boolean isCompressed )
  {
    try
    {
      // Items other than design or storage objects are skipped. Each kept item gets its ID,
      // markedGenerate=false and, in debug mode only, its type name.
      Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element rootNode = xmlDoc.createElement(nodeName);

      xmlDoc.appendChild(rootNode);

      while (objectIter.hasNext())
      {
        Object object = objectIter.next();

        Element objectNode =  xmlDoc.createElement("object");
        // The element is created before the type check but appended only for kept items, so
        // skipped items leave no trace in the document.
        if (object instanceof DesignObject)
        {
          objectNode.setAttribute("objectID", ((DesignObject)object).getObjectID());
          // The type attribute is written only in debug mode, since restoring reads just the ID.
          if(ApplicationView.debugMode)
            objectNode.setAttribute("objectType", ((DesignObject)object).getObjectTypeName());
        }
        else if (object instanceof StorageObject)
        {
          objectNode.setAttribute("objectID", ((StorageObject)object).getObjectID());
          if(ApplicationView.debugMode)
            objectNode.setAttribute("objectType", ((StorageObject)object).getObjectTypeName());
        }
        else
          continue;

        objectNode.setAttribute(MARKED_GENERATE, Boolean.FALSE.toString());

        rootNode.appendChild(objectNode);
      }

      // Errors other than parser configuration or I/O ones propagate to the caller.
      saveDocument(new File(storagePath, listName).getCanonicalPath(), xmlDoc, isCompressed);
      return true;
    }
    catch (ParserConfigurationException e)
    {
      LOGGER.error("Can not save DDL Selection list for: " + nodeName, e);
    }
    catch (IOException e)
    {
      LOGGER.error("Can not save DDL Selection list for: " + nodeName, e);
    }
    return false;
  }

  private List getModels(Design design)
  {
	  // Builds one DesignPartHelper per model header in a fixed order: business info, data types,
	  // logical, relational, multidimensional, process model, then data flow designs. Files the
	  // version-control helper marks as deleted are skipped.
	  SVNClientHelper _svnAdapter = SVNClientHelper.getInstance();
    File storageFolder;
    File modelFile;
    String modelName;
    DesignPartHelper helper;
    File[] files;
    List partHelperList = new ArrayList();
    try
    {
      // Single models are found by their own name plus .xml, or .xmlz when compressed, inside a
      // fixed subfolder of the design folder.
      storageFolder = new File(design.getStoragePath(), "businessinfo");
      modelName = design.getBusinessInfoDesign().getName() + ".xml";
      if (design.isCompressedDesign())
      {
        modelName = modelName + COMPRESSED_FILE_SUFIX;
      }
      modelFile = new File(storageFolder, modelName);
      // A model file scheduled for deletion in version control is treated as absent.
      if(!_svnAdapter.isDeleted(modelFile))
      {
        helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "Business Information");
        if (helper != null)
        {
          partHelperList.add(helper);
        }
      }

      storageFolder = new File(design.getStoragePath(), "datatypes");
      modelName = design.getDataTypesDesign().getName() + ".xml";
      if (design.isCompressedDesign())
      {
        modelName = modelName + COMPRESSED_FILE_SUFIX;
      }
      modelFile = new File(storageFolder, modelName);
      if(!_svnAdapter.isDeleted(modelFile))
      {
        helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "Data Types");
        if (helper != null)
        {
          partHelperList.add(helper);
        }
      }

      storageFolder = new File(design.getStoragePath(), "logical");
      modelName = design.getLogicalDesign().getName() + ".xml";
      if (design.isCompressedDesign())
      {
        modelName = modelName + COMPRESSED_FILE_SUFIX;
      }
      modelFile = new File(storageFolder, modelName);
      if(!_svnAdapter.isDeleted(modelFile))
      {
        helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "LogicalDesign");
        if (helper != null)
        {
          partHelperList.add(helper);
        }
      }

      // Relational and multidimensional folders are scanned, so every matching file becomes a
      // model in listing order.
      storageFolder = new File(design.getStoragePath(), "rel");
      if (storageFolder.exists())
      {
        // The filter also returns subfolders, but getDesignPartHelperFor returns null for anything
        // that is not a file.
        files = storageFolder.listFiles(filter);
        for (int i = 0; i < files.length; i++)
        {
          modelFile = files[i];
          if(!_svnAdapter.isDeleted(modelFile))
          {
            helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "RelationalModel");
            if (helper != null)
            {
              partHelperList.add(helper);
            }
          }
        }
      }
      
      storageFolder = new File(design.getStoragePath(), "multidimensional");
      if (storageFolder.exists())
      {
        files = storageFolder.listFiles(filter);
        for (int i = 0; i < files.length; i++)
        {
          modelFile = files[i];
          if(!_svnAdapter.isDeleted(modelFile))
          {
            helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "Dimensional Model");
            if (helper != null)
            {
              partHelperList.add(helper);
            }
          }
        }
      }

      // The process model header is read last among the single models, ahead of its data flow
      // designs.
      storageFolder = new File(design.getStoragePath(), "pm");
      modelName = design.getProcessModel().getName() + ".xml";
      if (design.isCompressedDesign())
      {
        modelName = modelName + COMPRESSED_FILE_SUFIX;
      }
      modelFile = new File(storageFolder, modelName);
      if(!_svnAdapter.isDeleted(modelFile))
      {
        helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "Process Model");
        if (helper != null)
        {
          partHelperList.add(helper);
        }
      }

      // Data flow designs are read from the nested "pm/dflows" folder and split into top-level and
      // nested ones.
      storageFolder = new File(design.getStoragePath(), "pm/dflows");
      if (storageFolder.exists())
      {
        // Top-level designs are prepended, so they end up in reverse scan order. Nested ones are
        // then appended after their ancestors by orderDFDs_byParent.
        List nested_dfd_list = new ArrayList();
        List top_level_dfd_list = new ArrayList();
        files = storageFolder.listFiles(filter);
        for (int i = 0; i < files.length; i++)
        {
          modelFile = files[i];
          if(!_svnAdapter.isDeleted(modelFile))
          {
            helper = getDesignPartHelperFor(modelFile, design.isCompressedDesign(), "Data Flow Diagram");
            if (helper != null)
            {
              if (helper.top_level_dfd_design)
              {
                top_level_dfd_list.add(0, helper);
              }
              else
              {
                nested_dfd_list.add(helper);
              }
            }
          }
        }
        // openDesign walks the result in order, so a parent data flow design is always created
        // before its children.
        orderDFDs_byParent(nested_dfd_list, top_level_dfd_list);
        partHelperList.addAll(top_level_dfd_list);
      }
    } // try
    catch (Exception e)
    {
      LOGGER.error("Can not load Models from Design: " + design.getStoragePath(), e);
    }
    return partHelperList;
  }

  private void orderDFDs_byParent(List nestedDfdList, List orderedList)
  {
    // Appends each nested helper after its ancestors. For example, nested C (parent B), B (parent
    // A) and A (parent top-level T) give T, A, B, C. Helpers already placed are skipped.
    DesignPartHelper helper;
    for (Iterator iter = nestedDfdList.iterator(); iter.hasNext();)
    {
      helper = (DesignPartHelper) iter.next();
      if(orderedList.contains(helper))
      {
        continue;
      }
      
      // Ancestors are placed first by addParent, then the helper itself.
      addParent(helper,nestedDfdList,orderedList);
      orderedList.add(helper);
    }
  }
  private void addParent(DesignPartHelper helper, List nestedDfdList, List orderedList)
  {
    // A helper with no parent ID ends the chain; so does one whose parent is not in the nested
    // list, such as a top-level design.
    if(helper.parent_id == null)
    {
      return;
    }
    
    DesignPartHelper dph;
    // Every nested helper with the matching ID is placed, after its own ancestors, and each is
    // placed only once.
    for(int i= 0; i < nestedDfdList.size(); i++)
    {
      dph = (DesignPartHelper) nestedDfdList.get(i);
      if(dph.id.equals(helper.parent_id))
      {
        addParent(dph,nestedDfdList,orderedList);
        if(!orderedList.contains(dph))
        {
          orderedList.add(dph);
        }
      }
    }
    
  }

  private List getTransformationTasks(TransformationPackage transformationPackage)
  {
    SVNClientHelper _svnAdapter = SVNClientHelper.getInstance();

    File storageFolder;
    File modelFile;
    DesignPartHelper helper;
    File[] files;
    List helperList = new ArrayList();
    try
    {

      // Task headers sit in the "tt" subfolder of the package's storage path. A missing folder
      // gives an empty list.
      storageFolder = new File(transformationPackage.getStoragePath(), "tt");
      if (storageFolder.exists())
      {
        files = storageFolder.listFiles(filter);
        for (int i = 0; i < files.length; i++)
        {
          modelFile = files[i];
          if(!_svnAdapter.isDeleted(modelFile))
          {
            helper = getDesignPartHelperFor(modelFile, transformationPackage.getDesign().isCompressedDesign(), "TransformationTask");
            if (helper != null)
            {
              helperList.add(helper);
            }
          }
        }
      }

    } // try
    catch (Exception e)
    {
      LOGGER.error("Can not load Transformation Tasks: " + transformationPackage.getStoragePath(), e);
    }
    return helperList;
  }

  /**
   * Accepts plain and compressed XML files and any directory, so folder scans also see subfolders.
   * Callers check isFile or isDirectory when they need one or the other.
   */
  FileFilter filter = new FileFilter(){
    public boolean accept(File file)
    {
      String name = file.getName();
      if (name.endsWith(".xml") || name.endsWith(".xmlz") || file.isDirectory())
      {
        return true;
      }
      return false;
    }
  };

  /**
   * Creates a document builder that does not resolve external entities or DTDs.
   */
  private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
  {
    // Parsers that read model files go through this builder, except the ones in getDocument's
    // callers that create new documents.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      // External general entities, external parameter entities and external DTD loading are turned
      // off. If the parser rejects one of these features, the later ones in the block are not set
      // either.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e)
    {
      // the parser does not support these features
    }
    // XInclude and entity-reference expansion are turned off on every factory, whatever happened
    // with the features.
    factory.setXIncludeAware(false);
    factory.setExpandEntityReferences(false);
    return factory.newDocumentBuilder();
  }

  public static DesignPartHelper getDesignPartHelperFor(File designPartFile, boolean isCompressed, String type)
  {
    // Reads only the root element's attributes of a model header file. Returns null when the file
    // is missing, is a directory, or cannot be parsed.
    if (designPartFile.exists() && designPartFile.isFile())
    {
      try
      {
        Document xmlDoc = null;
        if (isCompressed)
        {
          // Compressed files go through getDocument, which also marks the open as failed when
          // parsing fails.
          xmlDoc = getDocument(designPartFile);
        }
        else
        {
          DocumentBuilder docBuilder = newDocumentBuilder();
          // Reading through a UTF-8 reader fixes the character encoding, whatever the XML
          // declaration says.
          InputStreamReader reader = new InputStreamReader(new FileInputStream(designPartFile), "UTF-8");
          xmlDoc = docBuilder.parse(new InputSource(reader));
          reader.close();
        }
        if (xmlDoc == null)
        {
          return null;
        }

        DesignPartHelper helper = new DesignPartHelper();
        Element rootNode = xmlDoc.getDocumentElement();
        helper.type = type;
        helper.name = rootNode.getAttribute("name");
        helper.id = rootNode.getAttribute("id");
        // An empty parentDFD_ID attribute, which is also what an absent attribute reads as, leaves
        // parent_id null, which addParent treats as no parent.
        String tmp = rootNode.getAttribute("parentDFD_ID");
        if(tmp != null && !"".equals(tmp))
        {
          helper.parent_id = tmp;
        }
        helper.main_view_id = rootNode.getAttribute("mainViewID");
        // Only the text true, in any letter case, marks a top-level data flow design; anything
        // else, including an absent attribute, means nested.
        helper.top_level_dfd_design = "true".equalsIgnoreCase(rootNode.getAttribute("topLevel"));

        return helper;
      }
      catch (Exception e)
      {
        LOGGER.error("Can not parse file: " + designPartFile.getAbsolutePath(), e);
      }
    }
    return null;
  }

  private static DesignPartHelper getDesignPartInfo(File file, boolean isCompressed)
  {
    // Classifies a diagram file from its root "class" attribute: names ending in SubView are
    // hidden sub views, and everything else is a main view.
    if (file.exists())
    {
      try
      {
        Document xmlDoc = null;
        if (isCompressed)
        {
          xmlDoc = getDocument(file);
        }
        else
        {
          DocumentBuilder docBuilder = newDocumentBuilder();
          InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
          xmlDoc = docBuilder.parse(new InputSource(reader));
          reader.close();
        }
        if (xmlDoc == null)
        {
          return null;
        }

        DesignPartHelper helper = new DesignPartHelper();
        Element rootNode = xmlDoc.getDocumentElement();

        String classname = rootNode.getAttribute("class");
        if (classname.endsWith("SubView"))
        {
          helper.type = "sub_view";
          helper.visible = false;
        }
        else
        {
          helper.type = "main_view";
          // Main views are visible only for the logical and relational diagram classes. For
          // example, a data types main view is recorded as hidden.
          if (classname.equalsIgnoreCase(DPVLogical.class.getName()) || classname.equalsIgnoreCase(DPVRelational.class.getName()))
          {
            helper.visible = true;
          }
          else
          {
            helper.visible = false;
          }
        }
        helper.name = rootNode.getAttribute("name");
        helper.id = rootNode.getAttribute("id");

        return helper;
      }
      catch (Exception e)
      {
        LOGGER.error("Can not parse file: " + file.getAbsolutePath(), e);
      }
    }
    return null;
  }

  public void createObjectList(String nodeName, Map folderToTypeMap, String storagePath, String listName, boolean isCompressed)
  {
    // Rebuilds an index from the folder layout only when the list file is absent, so an existing
    // list always wins over what is on disk.
    File file;
    if (isCompressed)
    {
      // Existence is checked on the suffixed name, while saveDocument later adds the suffix to the
      // plain path itself.
      file = new File(storagePath, listName + "z");
    }
    else
    {
      file = new File(storagePath, listName);
    }

    if (!file.exists())
    {
      try
      {
        Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rootNode = xmlDoc.createElement(nodeName);

        xmlDoc.appendChild(rootNode);

        // Each key of the map is a subfolder name and its value the object type written for the
        // files in it.
        Set fileToTypeMap = folderToTypeMap.keySet();
        Iterator iter = fileToTypeMap.iterator();
        while (iter.hasNext())
        {
          String folderName = (String) iter.next();
          String objectType = (String) folderToTypeMap.get(folderName);
          file = new File(storagePath, folderName);
          if (file.exists() && file.isDirectory())
          {
            // get the list of objects
            File[] fileList = file.listFiles(filter);
            for (int i = 0; i < fileList.length; i++)
            {
              File element = fileList[i];
              // Files one level deeper are listed with their folder name as seqName. That is the
              // directory segment later used to build the object's segmented storage path.
              if (element.isDirectory())
              {
                File[] subFileList = element.listFiles(filter);

                for (int j = 0; j < subFileList.length; j++)
                {
                  File subElement = subFileList[j];
                  if (!subElement.isDirectory())
                  {
                    Element objectNode = xmlDoc.createElement("object");
                    rootNode.appendChild(objectNode);
                    objectNode.setAttribute("objectType", objectType);
                    // Object IDs are file names without their extension. Names stay empty until
                    // each object's own file is loaded.
                    objectNode.setAttribute("objectID", FileUtils.removeExt(subElement.getName()));
                    objectNode.setAttribute("name", "");
                    objectNode.setAttribute("seqName", element.getName());
                  }
                }
              }
              else
              {
                Element objectNode = xmlDoc.createElement("object");
                rootNode.appendChild(objectNode);
                // For the diagram list, each file is opened to read its view type, ID, name and
                // visibility, instead of using the folder type.
                if (DIAGRAM_LIST.equalsIgnoreCase(listName))
                {
                  DesignPartHelper dpHelper = getDesignPartInfo(element, isCompressed);
                  objectNode.setAttribute("objectType", dpHelper.type);
                  objectNode.setAttribute("objectID", dpHelper.id);
                  objectNode.setAttribute("name", dpHelper.name);
                  objectNode.setAttribute("visible", (dpHelper.visible ? "true" : "false"));
                }
                else
                {
                  objectNode.setAttribute("objectType", objectType);
                  objectNode.setAttribute("objectID", FileUtils.removeExt(element.getName()));
                  objectNode.setAttribute("name", "");
                  objectNode.setAttribute("seqName", "");
                }
              }
            }
          }
        }

        // Written like any other index, so the next load reads this file and does not scan again.
        saveDocument(new File(storagePath, listName).getCanonicalPath(), xmlDoc, isCompressed);
      }
      catch (Exception e)
      {
        LOGGER.error("Can not create ObjectList: " + storagePath + "/" + listName, e);
      }
    }
  }

  private List getObjects(String storagePath, String listName, boolean isCompressed)
  {
    // Returns one ObjectHelper per object element in document order. An unreadable list is logged
    // and gives an empty list.
    List objectList = new ArrayList();
    try
    {
      Document xmlDoc = null;
      // For compressed designs, a missing list goes through getDocument, which logs it and marks
      // the open as failed. An uncompressed missing list is simply empty.
      if (isCompressed)
      {
        xmlDoc = getDocument(new File(storagePath, listName + "z"));
      }
      else
      {
        DocumentBuilder docBuilder = newDocumentBuilder();
        File objectListFile = new File(storagePath, listName);
        if(objectListFile.exists())
        {
          InputStreamReader reader = new InputStreamReader(new FileInputStream(objectListFile), "UTF-8");
          xmlDoc = docBuilder.parse(new InputSource(reader));
          reader.close();
        }
      }

      if (xmlDoc != null)
      {
        Element objectNode;
        ObjectHelper objectHelper;
        // Elements are collected from the whole document, not only direct children of the root.
        NodeList nodeList = xmlDoc.getElementsByTagName("object");
        for (int i = 0; i < nodeList.getLength(); i++)
        {
          objectNode = (Element) nodeList.item(i);
          objectHelper = new ObjectHelper();
          objectHelper.type = objectNode.getAttribute("objectType");
          objectHelper.id = objectNode.getAttribute("objectID");
          // Names are decoded to undo the encoding applied when the list was saved.
          objectHelper.name = StringUtilities.decodeAttributeValue(objectNode.getAttribute("name"));
          objectHelper.seq_name = objectNode.getAttribute("seqName");
          // Visibility is read only for the diagram list; for other lists it stays false.
          if (DIAGRAM_LIST.equalsIgnoreCase(listName))
          {
            objectHelper.visible = "true".equalsIgnoreCase(objectNode.getAttribute("visible"));
          }
          objectList.add(objectHelper);
        }
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Can not parse Object List: " + storagePath + "/" + listName, e);
    }

    return objectList;
  }

  public boolean openDesign(Design design, File file)
  {
    List partHelperList;
    DesignPartHelper helper;

    // Returns false for a missing or unreadable design file. Failures inside individual models are
    // logged and do not change the result.
    if (file.exists())
    {
      // load the design file content into the design object
      if (transformFromXMLToObject(design, file, design.isCompressedDesign()))
      {
        // open the RDBMS list
        loadRDBMSSites(design);
        
        // open the Change Requests list
        openChangeRequestList(design);

        // get the extra models in XML form
        partHelperList = getModels(design);

        // open the extra models
        String mainID;
        // Relational designs are cleared first because each relational header adds a new one
        // below.
        design.getRelationalDesigns().removeAll();
        // Each model is renamed or created from its header and given its own file's contents, then
        // marked not loaded, so its objects are read later by openDesignPart.
        for (Iterator iter = partHelperList.iterator(); iter.hasNext();)
        {
          helper = (DesignPartHelper) iter.next();
          mainID = helper.main_view_id;
          if (helper.type.equalsIgnoreCase("Business Information"))
          {
            // open the Business Information model in XML form
            BusinessInfoDesign businessInfoDesign = design.getBusinessInfoDesign();
            businessInfoDesign.setName(helper.name);
            businessInfoDesign.setObjectID(helper.id);
            // Only the business information file itself is read here; setLoaded(false) defers its
            // objects.
            transformFromXMLToObject(businessInfoDesign, new File(businessInfoDesign.getStorageName()), design.isCompressedDesign());
            businessInfoDesign.setLoaded(false);
          }
          else if (helper.type.equalsIgnoreCase("Data Types"))
          {
            // open the Data Types model in XML form
            DataTypesDesign datypesDesign = design.getDataTypesDesign();
            datypesDesign.setNewModel(false);
            datypesDesign.setName(helper.name);
            datypesDesign.setObjectID(helper.id);
            // A main view ID is applied only when it is not empty and not the text null in any
            // case. An absent attribute reads as empty.
            if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
            {
              datypesDesign.getMainView().setDPVId(mainID);
            }
            transformFromXMLToObject(datypesDesign, new File(datypesDesign.getStorageName()), design.isCompressedDesign());
            datypesDesign.setLoaded(false);
          }
          else if (helper.type.equalsIgnoreCase("LogicalDesign"))
          {
            // open the Logical Design in XML form
            LogicalDesign logicalDesign = design.getLogicalDesign();
            logicalDesign.setNewModel(false);
            logicalDesign.setName(helper.name);
            logicalDesign.setObjectID(helper.id);
            if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
            {
              logicalDesign.getMainView().setDPVId(mainID);
            }
            // open the file
            transformFromXMLToObject(logicalDesign, new File(logicalDesign.getStorageName()), design.isCompressedDesign());
            logicalDesign.setLoaded(false);
          }
          else if (helper.type.equalsIgnoreCase("RelationalModel"))
          {
            // open the Relational Model in XML form
            RelationalDesign relationalDesign = design.addRelationalDesign(helper.name);
            // The relational model's main view ID must be set before its file is read, so the view
            // keeps the ID from the header.
            relationalDesign.setObjectID(helper.id);
            relationalDesign.setNewModel(false);
            if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
            {
              relationalDesign.getMainView().setDPVId(mainID);
            }
            // open the file
            transformFromXMLToObject(relationalDesign, new File(relationalDesign.getStorageName()), design.isCompressedDesign());
            // Relational models are flagged to be opened but start with their main view hidden.
            relationalDesign.setShouldBeOpen(true);
            relationalDesign.setLoaded(false);
            relationalDesign.setMainViewVisible(false);
          }
          else if (helper.type.equalsIgnoreCase("Dimensional Model"))
          {
            // open the Multidimensional Model in XML form
            MultidimensionalDesign multidimensionalDesign = design.addMultidimensionalDesign(helper.name);
            // The new multidimensional model also becomes the design's current one.
            design.setMultidimensionalDesign(multidimensionalDesign);
            multidimensionalDesign.setNewModel(false);
            multidimensionalDesign.setObjectID(helper.id);
            if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
            {
              multidimensionalDesign.getMainView().setDPVId(mainID);
            }
            // open the file
            transformFromXMLToObject(multidimensionalDesign, new File(multidimensionalDesign.getStorageName()), design.isCompressedDesign());
            multidimensionalDesign.setLoaded(false);
            multidimensionalDesign.setShouldBeOpen(true);
          }
          else if (helper.type.equalsIgnoreCase("Process Model"))
          {
            // The process model keeps its existing name; only its ID comes from the header.
            ProcessModel processModel = design.getProcessModel();
            processModel.setObjectID(helper.id);
            // process the content of the file
            transformFromXMLToObject(processModel, new File(processModel.getStorageName()), design.isCompressedDesign());
            processModel.setLoaded(false);
          }
          else if (helper.type.equalsIgnoreCase("Data Flow Diagram"))
          {
            DataFlowDesign dfd;
            // Top-level designs use the one-argument add, and nested ones pass false as the second
            // argument.
            if (helper.top_level_dfd_design)
            {
              dfd = design.getProcessModel().addDataFlowDesign(helper.name);
            }
            else
            {
              dfd = design.getProcessModel().addDataFlowDesign(helper.name, false);
            }
            dfd.setNewModel(false);
            design.getProcessModel().setDataFlowDesign(dfd);
            dfd.setObjectID(helper.id);
            // Marks the process model as having data flow designs, so later code knows at least
            // one was opened.
            design.getProcessModel().setHasOpenedDFDesigns(true);
            if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
            {
              dfd.getMainView().setDPVId(mainID);
            }
            transformFromXMLToObject(dfd, new File(dfd.getStorageName()), design.isCompressedDesign());
            dfd.setLoaded(false);
            dfd.setShouldBeOpen(true);
          }
        }

        // Reaching here means the design file loaded. Model-level failures are reflected only in
        // the log.
        return true;
      }
    }
    return false;
  }

  public void openDesignPart(DesignPart designPart)
  {
    // disable logging  during open design part operation
    boolean oldLoggingSetting = ApplicationView.canLogging;
    // Logging and PK change propagation are switched off while loading, and the finally block
    // restores both even if loading throws.
    ApplicationView.canLogging = false;
    
    // disable PK change propagation while loading
    designPart.getDesign().setPropagatePKChahges(false);
    try
    {
      // Loading order: list objects, create and fill each, restore DDL selection and physical
      // models, run tasks, load diagrams, then run the post-load step.
      designPart.doBeforeLoad();
      
      // create objects list
      createObjectList(designPart.getClass().getName(), designPart.getFolderToTypeMap(), designPart.getStoragePath(), OBJECT_LIST, designPart.getDesign().isCompressedDesign());
      
      ObjectHelper objectHelper;
      
      // open the objects list
      try
      {
        // The object list is rebuilt from the folders only when absent, then read entry by entry.
        for (Iterator iter = getObjects(designPart.getStoragePath(), OBJECT_LIST, designPart.getDesign().isCompressedDesign()).iterator(); iter.hasNext();)
        {
          objectHelper = (ObjectHelper) iter.next();
          // The part creates the object from the type, ID and name in the list. A null result is
          // logged and the entry skipped.
          StorableObject object = designPart.createObject(objectHelper.type, objectHelper.id, objectHelper.name);
          if (object != null)
          {
            String filePath = object.getStorageName();
            if(object instanceof ModelIDObject)
            {
              ModelIDObject mio = (ModelIDObject) object;
              // The segment name must be set before the segmented storage name is read, because
              // that name depends on it.
              mio.setDirectorySegmentName(objectHelper.seq_name);
              filePath = mio.getSegmentedStorageName();
            }
            
            // open the file content
            try
            {
              // A failure on one object marks the open as failed and is logged, and loading
              // continues with the next entry.
              transformFromXMLToObject(object, new File(filePath), designPart.getDesign().isCompressedDesign());
            }
            catch(Exception e)
            {
              // Design.openFailed is called for failures here and in getDocument.
              Design.openFailed();
              LOGGER.error("Error in loading of " + filePath, e);
            }

            // open the foreign key
            if (object instanceof FKIndexAssociation)
            {
              FKIndexAssociation fKIndexAssociation = (FKIndexAssociation) object;
              try
              {
                // Foreign keys set their segment name with true as the second argument after their
                // file is loaded. An exception is logged with the key and table names.
                fKIndexAssociation.setDirectorySegmentName(objectHelper.seq_name, true);
              }
              catch(Exception e)
              {
                System.out.println("fk - " + fKIndexAssociation.getName() + "   - table " + fKIndexAssociation.getTable().getName());
                Design.openFailed();
                LOGGER.error("Error in adding foreign key " + fKIndexAssociation.getName() + "  for table " + fKIndexAssociation.getTable().getName(), e);
              }
            }
            else if (object instanceof TransformationPackage)
            {
              // A transformation package loads its tasks immediately, as part of this part's open.
              loadTransformationPackage( (TransformationPackage) object);
            }
            else if (object instanceof Relation)
            {
              Relation rel = (Relation) object;
              // A relation whose source or target entity did not resolve after loading is removed
              // instead of being kept half connected.
              if(rel.getSourceEntity() == null || rel.getTargetEntity() == null)
              {
                // remove relations whose source or target entity is missing
                rel.remove();
              }
            }

            // Dirty state set during creation and loading is cleared, so the opened part starts
            // clean.
            clearDirtyStatus(object);

          }
          else
          {
            LOGGER.error("Can not create Object : " + objectHelper.type + " - " + objectHelper.id);
          }
        }
      }
      catch(Exception e)
      {
        // An exception outside the per-object handlers stops the remaining entries, but the rest
        // of the open still runs.
        LOGGER.error(e);
      }

      // DDL selection is restored after all objects exist, because it looks objects up by ID.
      if (designPart instanceof RelationalDesign)
      {
        restoreDDLSelection(designPart);
        loadExistingPhysicalModels((RelationalDesign) designPart);
      }
      else if(designPart instanceof DataTypesDesign)
      {
        this.restoreDDLSelection(designPart);
      }

      // Tasks run after objects, DDL selection and physical models are in place.
      designPart.executeTasks();
      
      // Business information and process model parts have no diagram list to load.
      if (!(designPart instanceof BusinessInfoDesign) && !(designPart instanceof ProcessModel))
      {
        // create the diagrams list
        createObjectList(designPart.getClass().getName(), designPart.getDiagramFolderMap(), designPart.getStoragePath(), DIAGRAM_LIST, designPart.getDesign().isCompressedDesign());

        DesignPartView dpv;
        // open the diagrams list
        for (Iterator iter = getObjects(designPart.getStoragePath(), DIAGRAM_LIST, designPart.getDesign().isCompressedDesign()).iterator(); iter.hasNext();)
        {
          objectHelper = (ObjectHelper) iter.next();
          // An entry is the main view when its type says so or its ID matches the main view's
          // current ID. Every other entry becomes a new sub view.
          if ("main_view".equalsIgnoreCase(objectHelper.type) || designPart.getMainView().getDPVId().equalsIgnoreCase(objectHelper.id))
          {
            dpv = designPart.getMainView();
          }
          else
          {
            dpv = designPart.createDesignPartSubView();
          }
          if (dpv != null)
          {
            dpv.setDPVId(objectHelper.id);
            dpv.setName(objectHelper.name);
            transformFromXMLToObject(dpv, new File(dpv.getStorageName()), designPart.getDesign().isCompressedDesign());
            // The main diagram's stored visibility sets the part's visibility; sub views keep it
            // as their must-be-visible flag.
            if(dpv.isMainDiagram())
            {
              designPart.setVisible(objectHelper.visible);
            }
            else
            {
            dpv.setMustBeVisible(objectHelper.visible);
            }
            // Diagrams start clean after loading, so an unchanged diagram is not rewritten on the
            // next save.
            dpv.setDirty(false);
          }
        }
      }


      // Runs after objects and diagrams are all loaded, and before the workspace settings refresh.
      designPart.doAfterLoad();

      // this is to update the settings
      if(designPart.getMainView() != null)
      {
        designPart.getMainView().getWorkSpace().updateSettings();
      }
    }
    finally
    {
      // enable PK change propagation again
      designPart.getDesign().setPropagatePKChahges(true);
      // Logging returns to its earlier value instead of simply being switched on.
      ApplicationView.canLogging = oldLoggingSetting;
    }
  }

  public void loadTransformationPackage(TransformationPackage transformationPackage)
  {
    // Registers the package with the process model before its tasks are created, so the tasks can
    // find their owner.
    transformationPackage.getDesign().getProcessModel().setTransformationPackage(transformationPackage);
    // create the Transformation Tasks
    List taskHelperList = getTransformationTasks(transformationPackage);

    String mainID;
    TransformationTask tt;
    DesignPartHelper helper;
    for (Iterator iter = taskHelperList.iterator(); iter.hasNext();)
    {
      helper = (DesignPartHelper) iter.next();
      mainID = helper.main_view_id;
      // open the Transformation Task in XML form
      tt = transformationPackage.createTransformationTask(helper.id);
      // Each task gets the ID, name and main view ID from its header, is filled from its own file,
      // and then has its objects and diagrams loaded.
      tt.setName(helper.name);
      if (mainID != null && !"".equalsIgnoreCase(mainID) && !"null".equalsIgnoreCase(mainID))
      {
        tt.getMainView().setDPVId(mainID);
      }

      transformFromXMLToObject(tt, new File(tt.getStorageName()), transformationPackage.getDesign().isCompressedDesign());

      // Tasks are fully loaded here, unlike design parts, which openDesign leaves for later.
      loadTransformationTask(tt);
    }
  }

  public void loadTransformationTask(TransformationTask tt)
  {
    // Marked not loaded before loading starts. Unlike openDesignPart, logging and PK propagation
    // stay as they are and a failing object is not caught per entry.
    tt.setLoaded(false);
    tt.doBeforeLoad();
    // create the object list
    this.createObjectList(tt.getClass().getName(), tt.getFolderToTypeMap(), tt.getStoragePath(), OBJECT_LIST, tt.getDesign().isCompressedDesign());

    // open the object list
    ObjectHelper objectHelper;
    // Objects are created from the object list, which is rebuilt from folders when absent, then
    // filled from their segmented files and cleared.
    for (Iterator iter = this.getObjects(tt.getStoragePath(), OBJECT_LIST, tt.getDesign().isCompressedDesign()).iterator(); iter.hasNext();)
    {
      objectHelper = (ObjectHelper) iter.next();
      StorableObject sObject = tt.createObject(objectHelper.type, objectHelper.id, objectHelper.name);
      if (sObject != null)
      {
        String path = sObject.getStorageName();
        if(sObject instanceof ModelIDObject)
        {
          ModelIDObject mio = (ModelIDObject) sObject;
          // The segment name is set first, since the segmented storage name is built from it.
          mio.setDirectorySegmentName(objectHelper.seq_name);
          path = mio.getSegmentedStorageName();
        }

        transformFromXMLToObject(sObject, new File(path), tt.getDesign().isCompressedDesign());

        clearDirtyStatus(sObject);
      }
    }
    // create the diagrams list
    createObjectList(tt.getClass().getName(), tt.getDiagramFolderMap(), tt.getStoragePath(), DIAGRAM_LIST, tt.getDesign().isCompressedDesign());

    DesignPartView dpv;
    // open the diagrams list
    for (Iterator iter = this.getObjects(tt.getStoragePath(), DIAGRAM_LIST, tt.getDesign().isCompressedDesign()).iterator(); iter.hasNext();)
    {
      objectHelper = (ObjectHelper) iter.next();
      // Same main-view rule as openDesignPart: matched by type or by the main view's current ID.
      if ("main_view".equalsIgnoreCase(objectHelper.type) || tt.getMainView().getDPVId().equalsIgnoreCase(objectHelper.id))
      {
        dpv = tt.getMainView();
      }
      else
      {
        dpv = tt.createDesignPartSubView();
      }
      if (dpv != null)
      {
        dpv.setDPVId(objectHelper.id);
        dpv.setName(objectHelper.name);
        transformFromXMLToObject(dpv, new File(dpv.getStorageName()), tt.getDesign().isCompressedDesign());
        // Every view, the main one included, keeps visibility as its must-be-visible flag. The
        // task's own visibility is not set.
        dpv.setMustBeVisible(objectHelper.visible);
        dpv.setDirty(false);
      }
    }

    // Post-load step and workspace settings update run after all diagrams are loaded.
    tt.doAfterLoad();
    // this is to update the settings
    if(tt.getMainView() != null)
    {
      tt.getMainView().getWorkSpace().updateSettings();  
    }
  }

  private Element getFirstElementByTagName(String tagName, Element parent)
  {
    // Searches all descendants, not only direct children, and returns null when there is no match.
    Element resElement = null;
    NodeList nodeList = parent.getElementsByTagName(tagName);
    if (nodeList.getLength() > 0)
    {
      resElement = (Element) nodeList.item(0);
    }
    return resElement;
  }

  public void loadExistingPhysicalModels(RelationalDesign rd)
  {
    // Registers physical models found on disk so they appear closed and clean. Designs loaded from
    // a version below 3.2 use "storage" folders named by full site ID; newer ones use "phys"
    // folders named by short site ID.
    File extSdFolder;
    // check the version of the design to load the existing physical models
    if(rd.getDesign().getLoadedVersion() < 3.2f)
    {
      // old style storage reading
      File storageFolder = new File(rd.getStoragePath(), "storage");
      // Folders whose name matches no known site are ignored for old-style designs.
      if (storageFolder.exists())
      {
        File[] sdarray = storageFolder.listFiles();
        for (int i = 0; i < sdarray.length; i++)
        {
          extSdFolder = sdarray[i];
          if (extSdFolder.isDirectory())
          {
            // Every matching site gets its storage design marked closed, not temporary and clean,
            // including its stored objects.
            RDBMSSite rdbmsSite = rd.getDesign().getRDBMSSiteSet().getByObjectID(extSdFolder.getName());
            StorageDesign physicalDesign;
            if(rdbmsSite != null)
            {
              physicalDesign = rd.getStorageDesign(rdbmsSite);
              if(physicalDesign != null)
              {
                physicalDesign.setOpen(false);
                physicalDesign.setTempModel(false);
                clearDirtyStatus(physicalDesign);
                physicalDesign.setAllStorableObjectsDirty(false);
              }
            }
          }
        }
      }
    }
    else
    {
      // For newer designs, a folder whose site is unknown has the site rebuilt from its own XML
      // file first.
      File storageFolder = new File(rd.getStoragePath(), "phys");

      if (storageFolder.exists())
      {
        String fileName;
  
        File[] sdarray = storageFolder.listFiles();
        for (int i = 0; i < sdarray.length; i++)
        {
          extSdFolder = sdarray[i];
          if (extSdFolder.isDirectory())
          {
            RDBMSTypeSet defaultRDBMSTypeSet = rd.getDesign().getRDBMSTypeSet();
            // Site lookup uses the short ID string, which is also the folder name.
            RDBMSSite rdbmsSite = rd.getDesign().getRDBMSSiteSet().getByShortObjectIDString(extSdFolder.getName());
            StorageDesign physicalDesign;
            if(rdbmsSite == null && rd.getDesign().getLoadedVersion() >= 3.2f)
            {
                // create the site from the site info in the xml file
                fileName = extSdFolder.getName() + ".xml";
                // The site file has the folder's name plus .xml, with the compression suffix when
                // compressed.
                if (rd.getDesign().isCompressedDesign())
                {
                  fileName = fileName + COMPRESSED_FILE_SUFIX;
                }
                File xmlFile = new File(extSdFolder, fileName);

                // With no site file, the folder is skipped and no physical model is registered for
                // it.
                if(xmlFile.exists())
                {
                  Document xmlDoc = null;
                  if (rd.getDesign().isCompressedDesign())
                  {
                    xmlDoc = getDocument(xmlFile);
                  }
                  else
                  {
                    try
                    {
                      DocumentBuilder docBuilder = newDocumentBuilder();
                      InputStreamReader reader = new InputStreamReader(new FileInputStream(xmlFile), "UTF-8");
                      xmlDoc = docBuilder.parse(new InputSource(reader));
                      reader.close();
                    }
                    catch (Exception e)
                    {
                      LOGGER.warn(e.getMessage(), e);
                    }
                  }

                  if (xmlDoc != null)
                  {
                    Element siteNode;
                    // Only siteType is checked for presence; siteID and siteName are expected to
                    // exist when it does.
                    siteNode = getFirstElementByTagName(SITE_TYPE, xmlDoc.getDocumentElement());
                    if (siteNode != null)
                    {
                      String siteType =  siteNode.getTextContent();
                      siteNode = getFirstElementByTagName(SITE_ID, xmlDoc.getDocumentElement());
                      String siteID = siteNode.getTextContent();
                      siteNode = getFirstElementByTagName(SITE_NAME, xmlDoc.getDocumentElement());
                      String siteName = siteNode.getTextContent();
                      // The site is created with the name from the file, then given its type, ID
                      // and the next path index.
                      rdbmsSite = rd.getDesign().getRDBMSSiteSet().createSite(siteName, rd.getDesign());

                      // get the appropriate type
                      int type = 9;
                      // When siteType is not an integer, the default type index set just above is
                      // kept.
                      try
                      {
                        type = Integer.parseInt(siteType);
                      }
                      catch (Exception e)
                      { // do nothing
                      }

                      rdbmsSite.setType(defaultRDBMSTypeSet.get(type));
                      rdbmsSite.setObjectID(siteID);
                      // A rebuilt site always takes the next free path index from the site set.
                      rdbmsSite.setPathID(rd.getDesign().getRDBMSSiteSet().nextIndex());
                    }
                  }
                }


            }
            if (rdbmsSite != null)
            {
              physicalDesign = rd.getStorageDesign(rdbmsSite);
              if(physicalDesign != null)
              {
                // Marks the physical model closed, not temporary and clean, including its objects,
                // so opening the relational design does not make it look edited.
                physicalDesign.setOpen(false);
                physicalDesign.setTempModel(false);
                clearDirtyStatus(physicalDesign);
                physicalDesign.setAllStorableObjectsDirty(false);
              }
            }
          }
        }
      }
    }
  }

  public void openPhysicalModel(StorageDesign sd)
  {
    // Opens the physical model and leaves it and its objects clean.
    openPhysicalModel(sd, true);
  }
  public void openPhysicalModel(StorageDesign sd, boolean clearDirtyStatus)
  {
    // A null storage name leaves the model untouched. Otherwise the loading flag is set for the
    // duration and cleared in finally.
    if (sd.getStorageName() != null)
    {
      try
      {
        sd.setLoading(true);
        
        File file;
        // locate the physical model file
        if (sd.getDesign().isCompressedDesign())
        {
          // The suffix is appended here without checking, so the storage name is expected to be
          // the plain .xml name.
          file = new File(sd.getStorageName() + "z");
        }
        else
        {
          file = new File(sd.getStorageName());
        }

        // A missing file skips all loading, but with clearDirtyStatus false the model is still
        // marked dirty below.
        if (file.exists())
        {
          // load physical model
          this.transformFromXMLToObject(sd, file, sd.getDesign().isCompressedDesign(), clearDirtyStatus);

          // create the object list
          this.createObjectList(sd.getClass().getName(), sd.getFolderToTypeMap(), sd.getStoragePath(), OBJECT_LIST, sd.getDesign().isCompressedDesign());

          // open the object list
          List objectHelperList = this.getObjects(sd.getStoragePath(), OBJECT_LIST, sd.getDesign().isCompressedDesign());
          StorageObjectSet soSet;
          StorageObject so;
          ModelIDObject object;
          ObjectHelper helper;

          // create the db objects appropriate for their type
          for (Iterator iter = objectHelperList.iterator(); iter.hasNext();)
          {
            // First pass: each entry gets an object, either an existing one or, when its type has
            // a storage object set, a newly created one. No object file is read yet.
            helper = (ObjectHelper) iter.next();
            // Entries whose type has no storage object set are only looked up among existing
            // objects, and stay null if not found.
            soSet = sd.getStorageObjectSetForType(helper.type);
            if (soSet != null)
            {
              so = sd.getStorageObject(helper.id);

              if (so == null)
              {
                // create the object
                helper.object = soSet.createElement(helper.id);
              }
              else
              {
                helper.object = so;
              }
            }
            else
            {
              // look up an existing object
              helper.object = sd.getStorageObject(helper.id);
              if(helper.object == null)
              {
                int k = 0;
                k++;

              }
            }
          }

          // Second pass: every object listed in the first pass already exists before any object
          // file is read.
          for (Iterator iter = objectHelperList.iterator(); iter.hasNext();)
          {
            helper = (ObjectHelper) iter.next();
            object = (ModelIDObject) helper.object;
            if (object != null)
            {
              String path = object.getStorageName();
              if(object instanceof ModelIDObject)
              {
                // The segment name from the list is set first, because the segmented storage path
                // is derived from it.
                object.setDirectorySegmentName(helper.seq_name);
                path = object.getSegmentedStorageName();
              }
              transformFromXMLToObject(object, new File(path), sd.getDesign().isCompressedDesign(), clearDirtyStatus);
              // With clearDirtyStatus false, every loaded object is marked dirty so a later save
              // writes it.
              if(clearDirtyStatus)
              {
                clearDirtyStatus(object);
              }
              else
              {
                object.setDirty(true);
              }
            }
          }

          // When keeping the dirty state, the objects the storage design reports as dirty are
          // marked again after loading. When clearing, doAfterLoad runs instead.
          List dirtyList = null;
          if(!clearDirtyStatus)
          {
            dirtyList = sd.getDirtyObjects();
          }
          else
          {
            sd.doAfterLoad();
          }

          if(dirtyList != null)
          {
            for (Iterator iter = dirtyList.iterator(); iter.hasNext();)
            {
              object = (ModelIDObject) iter.next();
              object.setDirty(true);
            }
          }
        } // if (file.exists());

        // The storage design itself is marked dirty when dirty state is kept, even if its file was
        // missing.
        if(!clearDirtyStatus)
        {
          sd.setDirty(true);
        }
      }
      finally
      {
        sd.setLoading(false);
      }
    }

  }

  private void clearPropertyMap(List objects)
  {
    Object o;
    for (Iterator iter = objects.iterator(); iter.hasNext();)
    {
      o = iter.next();
      // Only ModelIDObject items have properties cleared; other items in the list are skipped.
      if(o instanceof ModelIDObject)
      {
        ((ModelIDObject) o).clearProperties();
      }
    }
  }


  public boolean savePhysicalModel(StorageDesign sd)
  {
	  try{
		    // Cleared so only this physical model's failures are reported.
		    saveFailed = false;
		    List partList = new ArrayList();

		    // A closed model writes only its own file. An open one also writes its object list and
		    // its objects, all of them or only when something is dirty.
		    if (sd.isOpen())
		    {
		      // create the Objects list
		      this.saveObjectList(sd);
		
		      if(isCheckDirty())
		      {
		        if (sd.isDirty() || sd.hasDirtyStorableObjects())
		        {
		          partList.addAll(sd.getStorableObjects());
		        }
		      }
		      else
		      {
		        partList.addAll(sd.getStorableObjects());
		      }
		    }

		    // The storage design is added last, so every object file is written before the model
		    // file.
		    partList.add(sd);

		    for (Iterator iter = partList.iterator(); iter.hasNext();)
		    {
		      StorableObject sObject = (StorableObject) iter.next();
		      saveObject(sObject);
		    }
		
		    // The post-save step runs once after the loop, even when some writes failed.
		    sd.doAfterSave();
		
		    // Failures recorded by saveObject are shown in one dialog, and the method returns
		    // false.
		    if (!saveFailed)
		    {
		      return true;
		    }
		    else
		    {
		      MessageDialogs.showErrorMessage(Messages.getString("XMLPersistenceManager.SomeObjectsAreNotSavedCorrectly"));
		      return false;
		    }
		}catch(Exception e){
		        LOGGER.error("Unable to save the Physical Model: " + sd.getName(), e);
		        MessageDialogs.showErrorMessage("Unable to save the Physical Model: " + sd.getName());
			return false;
		}
  }

  /**
   * Returns the XML document situated in the compressed file passed as input.
   * 
   * @param file
   *          the file from where the XML document is loaded.
   * @return the XML document loaded from the file.
   */
  private static Document getDocument(File file)
  {
    // Inflates the whole file into memory, then parses the bytes. The parser takes the encoding
    // from the XML declaration.
    Document xmlDoc = null;
    try
    {
      FileInputStream fileIStream = new FileInputStream(file);
      // The inflater stream reads the zlib format written by java.util.zip.Deflater in the save
      // methods.
      InflaterInputStream iIStream = new InflaterInputStream(fileIStream);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int len;
      while ((len = iIStream.read(buf)) != -1)
      {
        baos.write(buf, 0, len);
      }
      // Parsing happens only after decompression has finished, so a truncated file fails while
      // inflating or while parsing.
      InputStream bais = new ByteArrayInputStream(baos.toByteArray());
      DocumentBuilder docBuilder = newDocumentBuilder();
      xmlDoc = docBuilder.parse(bais);
      iIStream.close();
      baos.close();
      bais.close();
    }
    catch (Exception e)
    {
      // Any failure, a missing file included, marks the open as failed, is logged and gives null.
      Design.openFailed();
      LOGGER.error("Can not parse file:" + file.getAbsolutePath(), e);
    }
    return xmlDoc;
  }

  /**
   * Writes out formatted XML to a file.
   * 
   * @param path
   *          the path to the output file that the XML is to be written out to.
   * @param xmlDoc
   * @param isCompressed
   * @return <code>true</code> if the XML file was written out; <code>false</code> otherwise.
   */
  public static boolean saveDocument(String path, Document xmlDoc, boolean isCompressed)
  {
    // A null path or document writes nothing and returns false.
    if (path != null && xmlDoc != null)
    {
      try
      {
        // The output is indented and encoded as UTF-8.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        DOMSource source = new DOMSource(xmlDoc);
        // Missing parent folders are created first, so a new model folder does not need to exist
        // beforehand.
        File parentFile = new File(path).getParentFile();
        if (parentFile.exists() == false)
        {
          parentFile.mkdirs();
        }

        // The system-wide line separator is set to a newline while writing and restored in
        // finally. Other threads read the changed value during that time.
        String lineSeparator = System.getProperty("line.separator");
        try
        {
          System.setProperty("line.separator", "\n");

          if (isCompressed)
          { // write the compressed file

            // Compressed output is serialised to a string, encoded as UTF-8, deflated and written
            // to the path with the suffix appended.
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);

            transformer.transform(source, result);
            String xmlString = sw.getBuffer().toString();
            sw.close();

            byte[] input = xmlString.getBytes("UTF-8");
            // The buffer holds at least 1024 bytes or the input length, e.g. 300 bytes of XML gets
            // 1024. Deflate runs until finished, so each pass writes one chunk, however small the
            // buffer.
            byte[] output = new byte[Math.max(input.length, 1024)];

            Deflater deflater = new Deflater();
            deflater.setInput(input);
            deflater.finish();

            // The compressed file always gets the "z" suffix; the unsuffixed path is not written.
            OutputStream os = new FileOutputStream(path + COMPRESSED_FILE_SUFIX);
            while (!deflater.finished())
            {
              int compressedDataLength = deflater.deflate(output);
              os.write(output, 0, compressedDataLength);
            }
            os.flush();
            os.close();
          }
          else
          { // write the uncompressed file
            // Uncompressed output is streamed straight to the given path by the transformer.
            FileOutputStream fOStream = new FileOutputStream(new File(path));
            StreamResult result = new StreamResult(fOStream);
            transformer.transform(source, result);
            fOStream.flush();
            fOStream.close();
          }
        }
        finally
        {
          System.setProperty("line.separator", lineSeparator);
        }
        return true;
      }
      catch (Exception e)
      {
        // Failures are logged and shown in a dialog, and the method returns false.
        String exMessage = Messages.getString("XMLPersistenceManager.SaveError") + " " + path;
        LOGGER.error(exMessage, e);
        MessageDialogs.showErrorMessage(exMessage);
        return false;
      }
    }
    return false;
  }

  public static boolean saveContent(String path, String xmlString, boolean isCompressed)
  {
    // Writes a given XML string. A null path or string returns false, and failures are logged and
    // shown.
    if (path != null && xmlString != null)
    {
      try
      {
        File parentFile = new File(path).getParentFile();
        if (parentFile.exists() == false)
        {
          parentFile.mkdirs();
        }

        // Line separator handling matches saveDocument: forced to a newline and restored in
        // finally.
        String lineSeparator = System.getProperty("line.separator");
        try
        {
          System.setProperty("line.separator", "\n");
          
          if(isCompressed)
          {
            // Compression works as in saveDocument: UTF-8 bytes, a buffer of at least 1024 bytes,
            // and the suffix on the file name.
            byte[] input = xmlString.getBytes("UTF-8");
            byte[] output = new byte[Math.max(input.length, 1024)];
  
            Deflater deflater = new Deflater();
            deflater.setInput(input);
            deflater.finish();
  
            OutputStream os = new FileOutputStream(path + COMPRESSED_FILE_SUFIX);
            
            while (!deflater.finished())
            {
              int compressedDataLength = deflater.deflate(output);
              os.write(output, 0, compressedDataLength);
            }
            os.flush();
            os.close();
          }
          else // uncompressed file
          {
            // Uncompressed text is written with an explicit UTF-8 writer, so the platform default
            // encoding is not used.
            OutputStream fOStream = new FileOutputStream(new File(path));
            OutputStreamWriter osw = new OutputStreamWriter(fOStream, "UTF-8");
            osw.write(xmlString);
            osw.flush();
            osw.close();
          }
        }
        finally
        {
          System.setProperty("line.separator", lineSeparator);
        }
        return true;
      }
      catch (Exception e)
      {
        String exMessage = Messages.getString("XMLPersistenceManager.SaveError") + " " + path;
        LOGGER.error(exMessage, e);
        MessageDialogs.showErrorMessage(exMessage);
        return false;
      }
    }
    return false;
  }

  public static boolean saveContent(String path, StorableObject object, boolean isCompressed, MDTransformationManager mdTransformationManager)
  {
    // Streams an object through its stream transformer. Only a null path returns false without
    // trying.
    if (path != null)
    {
      try
      {
        File parentFile = new File(path).getParentFile();
        if (parentFile.exists() == false)
        {
          parentFile.mkdirs();
        }

        String lineSeparator = System.getProperty("line.separator");
        try
        {
          System.setProperty("line.separator", "\n");
          
          if(isCompressed)
          {
            // Compressed output is first written into an in-memory buffer, starting at 8192 chars,
            // because the deflater needs the whole byte array.
            StringWriter sw = new StringWriter(8192);
            writeContentAsStream(object, sw, mdTransformationManager);
            String xmlString = sw.getBuffer().toString();
            sw.close();

            byte[] input = xmlString.getBytes("UTF-8");
            byte[] output = new byte[Math.max(input.length, 1024)];

            Deflater deflater = new Deflater();
            deflater.setInput(input);
            deflater.finish();

            OutputStream os = new FileOutputStream(path + COMPRESSED_FILE_SUFIX);
            
            while (!deflater.finished())
            {
              int compressedDataLength = deflater.deflate(output);
              os.write(output, 0, compressedDataLength);
            }
            os.flush();
            os.close();
          }
          else // uncompressed file
          {
            // Uncompressed output is streamed through an 8192-char buffered UTF-8 writer, with no
            // intermediate string.
            FileOutputStream fOStream = new FileOutputStream(new File(path));
            OutputStreamWriter osw = new OutputStreamWriter(fOStream, "UTF-8");
            BufferedWriter bf = new BufferedWriter(osw, 8192);
            writeContentAsStream(object, bf, mdTransformationManager);
            bf.flush();
            bf.close();
          }
        }
        finally
        {
          System.setProperty("line.separator", lineSeparator);
        }
        return true;
      }
      catch (Exception e)
      {
        String exMessage = Messages.getString("XMLPersistenceManager.SaveError") + " " + path;
        LOGGER.error(exMessage, e);
        MessageDialogs.showErrorMessage(exMessage);
        return false;
      }
    }
    return false;
  }

  public static void writeContentAsStream(Object xmlFileWrapper, Writer w, MDTransformationManager mdTransformationManager)
  {
    // Writes nothing when no stream transformer of the XML kind is registered. The caller still
    // creates the file, which then holds no XML.
    MDTransformationManager.TrObjects trObjects = mdTransformationManager.getTransformersFor(xmlFileWrapper.getClass());

    if (trObjects != null && trObjects.getFromObjectToStreamTransformer() != null && trObjects.getFromObjectToStreamTransformer() instanceof XMLObjToStreamTransformer)
    {
      ((XMLObjToStreamTransformer) trObjects.getFromObjectToStreamTransformer()).transformFromObject(xmlFileWrapper, w);
    }
  }
  private static void writeContentAsStream(Object xmlFileWrapper, Writer w, MDTransformationManager mdTransformationManager, boolean exportLocal)
  {
    // Same lookup as the public form, but passes the exportLocal flag through to the transformer.
    MDTransformationManager.TrObjects trObjects = mdTransformationManager.getTransformersFor(xmlFileWrapper.getClass());

    if (trObjects != null && trObjects.getFromObjectToStreamTransformer() != null && trObjects.getFromObjectToStreamTransformer() instanceof XMLObjToStreamTransformer)
    {
      ((XMLObjToStreamTransformer) trObjects.getFromObjectToStreamTransformer()).transformFromObject(xmlFileWrapper, w, exportLocal);
    }
  }
  
  public boolean saveObjectWithExternals(String path, Object object)
  {
    // Always writes uncompressed to exactly the given path, with exportLocal true passed to the
    // stream transformer. Timing is logged at start and end.
    TimeLog.log("start save operation");
    if (path != null)
    {
      try
      {
        MDTransformationManager manager = getMDTransformationManager();
        File parentFile = new File(path).getParentFile();
        if (parentFile.exists() == false)
        {
          parentFile.mkdirs();
        }

        String lineSeparator = System.getProperty("line.separator");
        try
        {
          System.setProperty("line.separator", "\n");
          
            // Unlike saveContent, no compression branch exists, so the file name is used as given.
            FileOutputStream fOStream = new FileOutputStream(new File(path));
            OutputStreamWriter osw = new OutputStreamWriter(fOStream, "UTF-8");
            BufferedWriter bf = new BufferedWriter(osw, 8192);
            writeContentAsStream(object, bf, manager, true);
            bf.flush();
            bf.close();
            TimeLog.log("end save operation");
        }
        finally
        {
          System.setProperty("line.separator", lineSeparator);
        }
        return true;
      }
      catch (Exception e)
      {
        String exMessage = Messages.getString("XMLPersistenceManager.SaveError") + " " + path;
        LOGGER.error(exMessage, e);
        MessageDialogs.showErrorMessage(exMessage);
        return false;
      }
    }
    return false;
  }
  
  public boolean loadObjectWithExternals(String path, Object object)
  {
    // Loads a whole object from one file with the stream transformer's third flag set to true.
    // Logging, the loading flag and PK propagation are adjusted for the duration.
    TimeLog.log("start load operation");
    // Memory totals are printed in megabytes before and after loading, e.g. 536870912 bytes print
    // as 512.
    int MB = 1024 * 1024;
    Runtime runtime = Runtime.getRuntime();
    System.out.println("start load operation memory  total  " + (runtime.totalMemory() / MB) + "  /memory  fre  " + (runtime.freeMemory() / MB) + "  /used memory  " + (runtime.totalMemory() - runtime.freeMemory()) / MB);
    
    if (path != null)
    {
      try
      {
        // PK change propagation is turned off only when the object is a ModelIDObject, through its
        // design.
        if(object instanceof ModelIDObject)
        {
          ((ModelIDObject)object).getDesign().setPropagatePKChahges(false);
        }
        ApplicationView.canLogging = false;
        ApplicationView.loading = true;
        
        MDTransformationManager.TrObjects trObjects = getMDTransformationManager().getTransformersFor(object.getClass());
        
        // Returns false when there is no to-object transformer or the file is missing. The finally
        // block still resets the flags.
        if (trObjects == null || trObjects.getToObjectTransformer() == null)
        {
          return false;
        }

        
        File file = new File(path);
        if(!file.exists())
        {
          return false;
        }

        // The to-object transformer is called only when it is an XMLToObjectTransformer; otherwise
        // the method still returns true.
        if (trObjects.getToObjectTransformer() instanceof XMLToObjectTransformer)
        {
          ((XMLToObjectTransformer) trObjects.getToObjectTransformer()).transformToObject(object, file , true);
        }

        return true;
      }
      catch (Exception e)
      {
        String exMessage = Messages.getString("XMLPersistenceManager.SaveError") + " " + path;
        LOGGER.error(exMessage, e);
        MessageDialogs.showErrorMessage(exMessage);
      }
      finally
      {
        // Resets logging to true and loading to false whatever their earlier values were.
        if(object instanceof ModelIDObject)
        {
          ((ModelIDObject)object).getDesign().setPropagatePKChahges(true);
        }
        ApplicationView.canLogging = true;
        ApplicationView.loading = false;        
        TimeLog.log("end load operation");
        System.out.println("end load operation memory  total  " + (runtime.totalMemory() / MB) + "  /memory  fre  " + (runtime.freeMemory() / MB) + "  /used memory  " + (runtime.totalMemory() - runtime.freeMemory()) / MB);
      }
    }
    
    return false;
  }

  public void saveDomains(Design design)
  {
    // Groups domains by file name and keeps the first domain per name, so each file is written
    // once.
    Map domainsMap = new HashMap();
    Domain domain;
    for (Iterator iter = design.getDomainSet().iterator(); iter.hasNext();)
    {
      domain = (Domain) iter.next();

      String domainFileName = domain.getFileName();
      if(!domainsMap.containsKey(domainFileName))
      {
        domainsMap.put(domainFileName, domain);
      }
    }

    // Only .xml files in the domain folder are considered for removal.
    FilenameFilter xmlFilter = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        return name.endsWith(".xml");
      }
    };
    // domain files still in this list after saving are deleted
    List notExistingFiles = new FolderFilesListing(design.getDomainSet().getStoragePath(), xmlFilter).getFilesLis();

    String domainFileName;
    for (Iterator iter = domainsMap.keySet().iterator(); iter.hasNext();)
    {
      domainFileName = (String) iter.next();
      
      // Domains with an empty file name are not written and do not protect any file from removal.
      if("".equals(domainFileName))
      {
        continue;
      }
      // The defaultdomains group is written to the system default domains file instead of the
      // design folder. Its name is not removed from the list of files to delete.
      if("defaultdomains".equalsIgnoreCase(domainFileName))
      {
        saveDefaultDomain(getDefaultDomainsFileName(), design);
        continue;
      }

      // Every other group is written uncompressed to its own file in the domain folder.
      saveDomain(design, domainFileName);
      
      // Files still listed after this loop have no domain group. For example, with a.xml, b.xml
      // and old.xml on disk and domains only in a and b, old.xml is deleted.
      notExistingFiles.remove(domainFileName +".xml");
      if(design.isVersioned())
      {
    	  // Version-control properties are stored using the first domain of the group.
    	  SVNClientHelper.getInstance().saveProperties((ModelIDObject)domainsMap.get(domainFileName), design.getDomainSet().getStorageName(domainFileName));
      }
    }

    // Remaining files are deleted without checking the result.
    for (int i = 0; i < notExistingFiles.size(); i++)
	{
		String fileName = (String) notExistingFiles.get(i);
		File domainFile = new File(design.getDomainSet().getStoragePath(), fileName);
		domainFile.delete();
	}

  }

  public void saveDomain(Design design, String domainName)
  {
    // Builds the document from a wrapper holding the design and domain name, and always writes it
    // uncompressed.
    DomainFileWrapper wrapper = new DomainFileWrapper(design, domainName);
    Document doc = this.getXMLContent(wrapper);
    saveDocument(design.getDomainSet().getStorageName(domainName), doc, false);
  }

  public boolean saveDefaultDomain(String fileName, Design design)
  {
    // The default domains are wrapped under the fixed name defaultdomains and written to the
    // caller's path.
    DomainFileWrapper wrapper = new DomainFileWrapper(design, "defaultdomains");
    Document doc = this.getXMLContent(wrapper);
    return saveDocument(fileName, doc, false);
  }

  public String getDefaultDomainsFileName()
  {
    try
    {
      // Returns null when the canonical path cannot be worked out.
      File file = new File(getDefaultSystemTypesPath(), "defaultdomains.xml");
      return file.getCanonicalPath();
    }
    catch(IOException e)
    {
      LOGGER.error(e);
    }

    return null;
  }

  public static File getDefaultRDBMSFile()
  {
    // File inside the system types folder; it is not checked for existence here.
    File file = new File(getDefaultSystemTypesPath(), "defaultRDBMSSites.xml");
    return file;
  }

  public static File getDefaultTypesFile()
  {
    // Types file inside the system types folder; existence is not checked.
    File file = new File(getDefaultSystemTypesPath(), "types.xml");
    return file;
  }

  public static String getDefaultSystemTypesPath()
  {
    // Uses the application's current settings.
    return getDefaultSystemTypesPath(ApplicationView.getInstance().getSettings());
  }

  public static String getDefaultSystemTypesPath(Settings settings)
  {
    // A non-empty settings path wins. Otherwise the configured typesPath is appended with a slash
    // to the absolute application base path.
    String defaultTypesFile = settings.getDefaultSystemTypesPath();
    if(!"".equals(defaultTypesFile))
    {
      return defaultTypesFile; 
    }
    
    File typesFile = new File(ApplicationView.basePath);
    String typesPath = MDConfiguration.getDefaultInstance().get("typesPath");
    return typesFile.getAbsolutePath() + "/" + typesPath;
  }

  public void loadDomains(Design design)
  {
    // Returns quietly when the domain folder does not exist.
    File domainsFolderFile = new File(design.getDomainSet().getStoragePath());

    if(!domainsFolderFile.exists())
    {
      return;
    }

    // Every non-directory file is loaded, whatever its extension.
    File []domainFiles = domainsFolderFile.listFiles();
    File domainFile;
    for(int i=0; i<domainFiles.length; i++)
    {
      domainFile = domainFiles[i];
      if(!domainFile.isDirectory())
      {
        loadDomainFile(domainFile, design);
      }
    }
  }

  public void loadDomainFile(File file, Design design)
  {
    try
    {
      Document xmlDoc = null;
      DocumentBuilder docBuilder = newDocumentBuilder();
      InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
      // Domain files are always read as uncompressed UTF-8, matching saveDomain.
      xmlDoc = docBuilder.parse(new InputSource(reader));
      reader.close();
    
      if(xmlDoc != null)
      {
        String domainFileName = file.getName();
        // Only the last extension is removed, e.g. finance.xml becomes finance. The index must be
        // above zero, so a name such as .xml keeps its full name.
        int i = domainFileName.lastIndexOf('.');
        if(i>0)
        {
          domainFileName = domainFileName.substring(0, i);
        }
      
        loadDomains(design, domainFileName, xmlDoc);
      }
    }
    catch (Exception e)
    {
      LOGGER.error("Can not load Domain file: " + file.getAbsolutePath(), e);
    }
  }

  public void loadDomains(Design design, String domainFileName, Document xmlDoc)
  {
    // Domains are added through a wrapper for the given file name, so the file name groups them
    // again on the next save.
    DomainFileWrapper wrapper = new DomainFileWrapper(design, domainFileName);
    // Nothing is loaded when no transformer is registered for DomainFileWrapper or it is not an
    // XMLToObjectTransformer.
    MDTransformer transformer = getMDTransformationManager().getToObjectTransformerFor(DomainFileWrapper.class);

    if (transformer != null)
    {
      if (transformer instanceof XMLToObjectTransformer)
      {
        ((XMLToObjectTransformer) transformer).transformToObject(wrapper, xmlDoc);
      }
    }
  }

  public MDTransformationManager getXMLMapTransformationManager()
  {
    // Built on first use with the map-based transformer classes; it shares the class descriptions
    // with the object-based manager.
    if (xmlMapManager == null)
    {
      xmlMapManager = new MDTransformationManager(metaDataManager);
      xmlMapManager.registerTransformer(ModelIDObject.class, XMLFromMapTransformer.class, XMLToMapTransformer.class, XMLObjToStreamTransformer.class);
      xmlMapManager.registerTransformer(Object.class, XMLFromMapTransformer.class, XMLToMapTransformer.class, XMLObjToStreamTransformer.class);
      // Sets the same global MDTransformer flag as getMDTransformationManager.
      MDTransformer.SKP_DEFAULTS = true;
    }

    return xmlMapManager;
  }

  private class ObjectHelper
  {
    /**
     * One entry of an index file. type, id, name and seq_name come from the element's attributes.
     */
    public String type;
    public String id;
    public String name;
    /**
     * Filled only by openPhysicalModel, to carry the created or found storage object from the
     * first pass to the second.
     */
    public Object object;
    /**
     * Read only for the diagram list; false for every other list.
     */
    public boolean visible = false;
    /**
     * Directory segment name of the object, used to build its segmented storage path.
     */
    public String seq_name;
  }

  public static class DesignPartHelper
  {
    /**
     * Header data of one model file. type is the label passed in by the caller, not a value read
     * from the file.
     */
    public String type;
    public String id;
    /**
     * Null for top-level data flow designs and every other model type.
     */
    public String parent_id;
    public String name;
    public String main_view_id;
    /**
     * True only for data flow headers whose topLevel attribute is the text true.
     */
    public boolean top_level_dfd_design;
    /**
     * Set only by getDesignPartInfo for diagram files.
     */
    public boolean visible = false;
  }

  public MetaDataManager getMetaDataManager()
  {
    // Same instance that both transformation managers were built with.
    return metaDataManager;
  }

  public boolean hasDirtyStatus(Object object)
  {
    // A repository object's own flag answers first. A clean diagram view stops there, and other
    // objects are checked recursively through their owned properties and collections.
    if(object instanceof RepositoryObject)
    {
      if(((RepositoryObject)object).isDirty())
      {
        return true;
      }
      
      // Diagram views are never searched for nested dirty content.
      if(object instanceof DesignPartView)
      {
        return false;
      }
    }
    
    // Objects with no class description are reported clean.
    return hasDirtyProperty(object) || hasDirtyStructure(object);
  }

  private boolean hasDirtyProperty(Object object)
  {
    // Recurses into composite property values through hasDirtyStatus and returns true at the first
    // dirty one.
    ClassDescription cd = getMetaDataManager().getClassDescription(object.getClass().getName());
    if(cd != null)
    {
      ClassDescription.PropertyDescription pd;
      for(Iterator iter = cd.getPropertiesList().iterator(); iter.hasNext();)
      {
        pd = (ClassDescription.PropertyDescription) iter.next();
        // References, primitives, strings, property maps and maps are skipped, so only owned
        // composite values are followed.
        if(pd.isReferred()|| pd.isSimpleClass()|| pd.isStringClass() || pd.isPropertyMap || pd.isMap)
        {
          continue;
        }
        // Null property values are skipped.
        Object value = MDTransformer.getObjectForProperty(object, pd);
        if(value != null)
        {
          if(hasDirtyStatus(value))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean hasDirtyStructure(Object object)
  {
    // Recurses into the items of owned collections and returns true at the first dirty item.
    ClassDescription cd = getMetaDataManager().getClassDescription(object.getClass().getName());
    if(cd != null)
    {
      ClassDescription.CollectionDescription cod;
      for(Iterator iter = cd.getCollectionsList().iterator(); iter.hasNext();)
      {
        cod = (ClassDescription.CollectionDescription) iter.next();
        // External, reference, map, proxy, object-view and diagram-item collections are skipped,
        // which limits the walk to items the object owns.
        if(cod.isExternalCollection || cod.itemIsRef || cod.isMapItem || cod.isProxyitem || cod.isObjectViewItem || cod.isTVDiagramItem || cod.isTVConnectorItem)
        {
          continue;
        }
        
        Object value;
        // The iterator comes from MDTransformer, the same accessor the transformers use, so the
        // walk sees what a save would write.
        for(Iterator iter2 = MDTransformer.getObjectsIterator(object, cod); iter2.hasNext();)
        {
          value = iter2.next();
          if(hasDirtyStatus(value))
          {
            return true;
          }
        }
      }
    }
    
    return false;
  }

  public void clearDirtyStatus(Object object)
  {
    // Mirror of hasDirtyStatus: clears the object's own flag, then recurses into owned properties
    // and collections.
    if(object instanceof RepositoryObject)
    {
      ((RepositoryObject)object).setDirty(false);
      
      // Diagram views clear only their own flag.
      if(object instanceof DesignPartView)
      {
        return;
      }
    }

    // Properties are cleared before collections.
    clearDirtyProperties(object);
    clearDirtyStructure(object);
  }

  private void clearDirtyProperties(Object object)
  {
    // Null values are ignored.
    if(object == null)
    {
      return;
    }
    
    ClassDescription cd = getMetaDataManager().getClassDescription(object.getClass().getName());
    
    // Nothing is cleared for classes without a description or without a registered from-object
    // transformer.
    if(cd == null || getMDTransformationManager().getFromObjectTransformerFor(object.getClass()) == null)
    {
      return;
    }
    
    ClassDescription.PropertyDescription pd;
    for(Iterator iter = cd.getPropertiesList().iterator(); iter.hasNext();)
    {
      pd = (ClassDescription.PropertyDescription) iter.next();
      // Same skip rule as hasDirtyProperty, so clearing and checking follow the same paths.
      if(pd.isReferred()|| pd.isSimpleClass()|| pd.isStringClass() || pd.isPropertyMap || pd.isMap)
      {
        continue;
      }
      Object value = MDTransformer.getObjectForProperty(object, pd);
      if(value !=null)
      {
        clearDirtyStatus(value);
      }
    }
  }

  private boolean clearDirtyStructure(Object object)
  {
    ClassDescription cd = getMetaDataManager().getClassDescription(object.getClass().getName());
    if(object == null || cd == null)
    {
      return false;
    }

    ClassDescription.CollectionDescription cod;
    for(Iterator iter = cd.getCollectionsList().iterator(); iter.hasNext();)
    {
      cod = (ClassDescription.CollectionDescription) iter.next();
      // Same skip rule as hasDirtyStructure: only owned collection items are cleared.
      if(cod.isExternalCollection || cod.itemIsRef || cod.isMapItem || cod.isProxyitem || cod.isObjectViewItem || cod.isTVDiagramItem || cod.isTVConnectorItem)
      {
        continue;
      }
      
      Object value;
      for(Iterator iter2 = MDTransformer.getObjectsIterator(object, cod); iter2.hasNext();)
      {
        value = iter2.next();
        clearDirtyStatus(value);
      }
    }
    
    return false;
  }

  public void loadRDBMSSites(Design design)
  {
    // Reads the rdbms folder's file named after the design with the _RDBMSSites.xml ending, always
    // uncompressed. Each site element the design does not already know is recreated.
    File rdbmsFolderFile = new File(design.getStoragePath(), "rdbms");
    if(rdbmsFolderFile.exists())
    {
      File rdbmsFile = new File(rdbmsFolderFile, design.getName() + "_RDBMSSites.xml");
      if(rdbmsFile.exists())
      {
      
        try
        {
          Document xmlDoc = null;
          DocumentBuilder docBuilder = newDocumentBuilder();
          // Read through a UTF-8 reader, matching saveRDBMSSites, which writes the file
          // uncompressed.
          InputStreamReader reader = new InputStreamReader(new FileInputStream(rdbmsFile), "UTF-8");
          xmlDoc = docBuilder.parse(new InputSource(reader));
          reader.close();
          if (xmlDoc != null)
          {
            RDBMSTypeSet typeSet = design.getDefaultRDBMSTypeSet();
            RDBMSSiteSet siteSet = design.getRDBMSSiteSet();
            
            // Only site elements below the root are read, in document order.
            NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("site");
            int sz = nodeList.getLength();
            for (int i = 0; i < sz; i++)
            {
              this.recreateSite((Element) nodeList.item(i), siteSet, typeSet);
            }
          }
        }
        catch (Exception e)
        {
          LOGGER.error("Can not load RDBMS Sites: " + rdbmsFile.getAbsolutePath(), e);
        }
      }
    }
  }

  private void recreateSite(Element siteNode, RDBMSSiteSet siteSet, RDBMSTypeSet typeSet)
  {
    // Names were encoded on save and are decoded before comparing with existing site names.
    String name = StringUtilities.decodeAttributeValue(siteNode.getAttribute("name"));
    String oid = siteNode.getAttribute("oid");
    boolean exists;

    // A site is skipped when its oid matches an existing site or its name already exists, so
    // reloading the same file creates no duplicates.
    exists = false;
      if(oid != null && oid.length() > 0)
      {
        exists = siteSet.getByObjectID(oid) != null;
      }
    
      if(!exists && !siteSet.exists(name))
    {
      String stype = siteNode.getAttribute("type");
      String ssiteid = siteNode.getAttribute("pathid");


      // A recreated site is never marked default and always belongs to the design level.
      RDBMSSite site = siteSet.createSite(name, siteSet.getDesign());
      site.setIsDefault(false);
      site.setDesignLevel(true);

      // get the appropriate type
      int irdbmsType = 9;
      // A positive pathid is kept and raises the set's maximum index, e.g. pathid 12 sets path 12
      // and calls updateMaxIndex(12). Zero or an unparsable value takes the next index instead.
      int irdbmsSite = 0;
      try
      {
        irdbmsType = Integer.parseInt(stype);
      }
      catch (Exception e)
      { // do nothing
      }
      // A missing or non-numeric type keeps the default type index assigned just above.
      RDBMSType rtype = typeSet.get(irdbmsType);
      site.setType(rtype);
      site.setObjectID(oid);
      try
      {
        irdbmsSite = Integer.parseInt(ssiteid);
      }
      catch (Exception e)
      { // do nothing
      }
      try
      {
        irdbmsType = Integer.parseInt(stype);
      }
      catch (Exception e)
      { // do nothing
      }
      if(irdbmsSite > 0)
      {
        site.setPathID(irdbmsSite);
        siteSet.updateMaxIndex(irdbmsSite);
      }
      else
      {
        site.setPathID(siteSet.nextIndex());
      }
      // An unknown type is logged, but the site is still kept, with no type.
      if(rtype == null)
      {
        LOGGER.error("Unknown RDBMS type: " + irdbmsType);
      }
    }

  }

  public void saveRDBMSSites(Design design)
  {
    try
    {
      // Writes all sites, or all except default sites with a path ID of 9 or lower, into a new
      // metadatadoc root with version 2.0.
      RDBMSSiteSet siteSet = design.getRDBMSSiteSet();
      Document xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

      Element rootNode = xmlDoc.getDocumentElement();
      rootNode = xmlDoc.createElement("metadatadoc");
      rootNode.setAttribute("version", "2.0");
      xmlDoc.appendChild(rootNode);
      
      RDBMSSite[] siteArray = (RDBMSSite[]) siteSet.toArray();
      for(int i=0; i<siteArray.length; i++)
      {
        // When the set allows saving defaults, every site is written; otherwise, for example, a
        // default site with path 3 is left out and one with path 12 is written.
        if(siteSet.canSaveDefaults())
        {
          appendSiteNode(rootNode,siteArray[i]);
        }
        else if(!(siteArray[i].getIsDefault() && siteArray[i].getPathID() <= 9))
        {
          appendSiteNode(rootNode,siteArray[i]);
        }
      }

      // Always written uncompressed, to the same path loadRDBMSSites reads.
      saveDocument(new File(design.getStoragePath(), "rdbms/" + design.getName() + "_RDBMSSites" + ".xml").getCanonicalPath(), xmlDoc, false);
    }
    catch (Exception e)
    {
      LOGGER.error("Can not save RDBMS Sites for Design: " + design.getName());
    }
  }

  public void appendSiteNode(Element node, RDBMSSite dbSite)
  {
    // The name is attribute-encoded to match the decoding in recreateSite. The type is written
    // only when the site has one.
    Element siteNode = node.getOwnerDocument().createElement("site");
    siteNode.setAttribute("name", StringUtilities.encodeAttributeValue(dbSite.getLongName()));
    if (dbSite.getType() != null)
    {
      siteNode.setAttribute("type", String.valueOf(dbSite.getType().getType()));
    }
    siteNode.setAttribute("oid", dbSite.getObjectID());
    siteNode.setAttribute("pathid", dbSite.getPathIDString());
    node.appendChild(siteNode);
  }
  
  public boolean equal(Object xfw1, Object xfw2, boolean includeLoggingProperties)
  {
    // Compares two objects of the same class through their serialised XML strings, with IDs left
    // out and logging properties included only on request.
    if(xfw1.getClass().equals(xfw2.getClass()))
    {
      MDTransformer transformer = getMDTransformationManager().getFromObjectTransformerFor(xfw1.getClass());
      if(transformer != null)
      {
        try
        {
          // These global transformer flags are reset to true in finally, even when a transform
          // throws.
          MDTransformer.includeLoggingProps = includeLoggingProperties;
          MDTransformer.includeID = false;
          // Any textual difference, attribute order included, makes the objects unequal. Different
          // classes or no transformer also give false.
          if(transformer.transformFromObjectToString(xfw1).equals(transformer.transformFromObjectToString(xfw2)))
          {
            return true;
          }
        } finally {
          MDTransformer.includeLoggingProps = true;
          MDTransformer.includeID = true;
        }
      }
    }
    return false;
  }
  
  public String getFilteredXMLString(Object xfw1)
  {
    String result = null;
    // Returns the XML string without IDs or logging properties, or null when no from-object
    // transformer is registered.
    MDTransformer transformer = getMDTransformationManager().getFromObjectTransformerFor(xfw1.getClass());
    if(transformer != null)
    {
      try
      {
        // The global flags are switched only around this one transform and then reset to true.
        MDTransformer.includeLoggingProps = false;
        MDTransformer.includeID = false;
        result = transformer.transformFromObjectToString(xfw1);
      } finally {
        MDTransformer.includeLoggingProps = true;
        MDTransformer.includeID = true;
      }
    }
    return result;
  }
  
  
}
