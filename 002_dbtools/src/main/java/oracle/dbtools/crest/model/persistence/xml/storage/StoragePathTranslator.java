/*
 * Builds relative storage folder paths for storage designs and the objects inside them. A design's
 * path starts with its physical design's name, followed by a layout chosen from the design's
 * loaded version and the static WRITE_OPERATION flag. An object's path adds a type-name folder to
 * its design's path. Writing always yields the newest layout, while reading older designs yields
 * one of two earlier layouts.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.xml.XMLConstants;

public class StoragePathTranslator implements XMLConstants
{
  

  /**
   * Process-wide switch read by every call; getRelativePath(Object) sets it to true, and nothing
   * here sets it back.
   */
  public static boolean WRITE_OPERATION = false;
  
  public static String getPath(StorageDesign sd)
  {
    return getPathBuffer(sd).toString();
  }

  public static StringBuffer getPathBuffer(StorageDesign sd)
  {
    // A storage design without an RDBMS site has no path and raises IllegalStateException.
    if (sd.getRDBMSSite() == null)
    {
      throw new IllegalStateException(MessageFormat.format(Messages
              .getString("StoragePathTranslator.StorageDesignShouldHhaveRDBMSSiteSet"), sd));
    }

    RelationalDesign phdesign = sd.getPhysicalDesign();
    MDConfiguration conf = MDConfiguration.getDefaultInstance();
    StringBuffer path = new StringBuffer();
    // Without a physical design the buffer stays empty, so an object's path becomes just "/Type/".
    if (phdesign != null)
    {

      path.append(phdesign.getAppView().getDesignName()).append('/');
      // When reading, designs loaded below 3.2 use relational/<physical design ID>/<oldstoragePath
      // setting>/<site ID>; e.g. version 3.1 lands here, while 3.2 falls through to the next
      // check.
      if ((phdesign.getDesign().getLoadedVersion() < 3.2F) && !WRITE_OPERATION)
      {
        String rsID = sd.getRDBMSSite().getObjectID();
        // During a clone, the cloned site's identifier replaces the design's own site in each
        // layout.
        if (sd.isCloneOperation() && (sd.getClonedSite() != null))
        {
          rsID = sd.getClonedSite().getObjectID();
        }

        // older instruction.
        // PATH being defined by RS ID and linked to the RelationalDesign
        // as a single path with all RDBMSSite's
        path.append("relational").append('/').append(phdesign.getObjectID()).append('/').append(
                conf.get("oldstoragePath")).append('/').append(rsID);
      }
      else if ((phdesign.getDesign().getLoadedVersion() < 3.3F) && !WRITE_OPERATION)
      {
        String rsID = sd.getRDBMSSite().getPathIDString();
        if (sd.isCloneOperation() && (sd.getClonedSite() != null))
        {
          rsID = sd.getClonedSite().getPathIDString();
        }

        // older instruction.
        // PATH being defined by RS path ID and linked to the RelationalDesign
        // as a single path with all RDBMSSite's
        path.append("rel").append('/').append(phdesign.getPathIDString()).append('/').append(
                conf.get("storagePath")).append('/').append(rsID);
      }
      else
      {
        // Newest layout: rel/<physical design path ID>/<storagePath setting>/<site short ID>; it
        // differs from the 3.2 layout only in the site part.
        String rsID = sd.getRDBMSSite().getShortObjectID();
        if (sd.isCloneOperation() && (sd.getClonedSite() != null))
        {
          rsID = sd.getClonedSite().getShortObjectID();
        }

        // new instruction.
        // PATH being defined by RS ID and linked to the RelationalDesign
        // as a single path with all RDBMSSite's
        path.append("rel").append('/').append(phdesign.getPathIDString()).append('/').append(
                conf.get("storagePath")).append('/').append(rsID);
      }
    }

    return path;
  }

  public static String getPath(StorageObject obj)
  {
    return getPathBuffer(obj).toString();
  }

  public static StringBuffer getPathBuffer(StorageObject obj)
  {
    // A missing or null-instance storage design raises IllegalStateException before any path is
    // built.
    if (obj.getStorageDesign() == null || obj.getStorageDesign().isNullInstance())
    {
      throw new IllegalStateException(MessageFormat.format(Messages
              .getString("StoragePathTranslator.StorageObjectShouldHaveStorageDesignSet"), obj));
    }

    StringBuffer path = getPathBuffer(obj.getStorageDesign());
    path.append('/');
    // When old designs are read, physical object proxies sit under an extra specific folder, e.g.
    // <design path>/specific/<old type name>/.
    if (obj.isPhysicalObjectProxy() && obj.getDesign().getLoadedVersion() < 3.2F && !WRITE_OPERATION)
    {
      // physical objects are set into 'specific' folder
      path.append("specific").append('/');
    }
    if ((obj.getDesign().getLoadedVersion() < 3.2F) && !WRITE_OPERATION)
    {
      path.append(obj.getOldObjectTypeName()).append('/');
    }
    else 
    {
      path.append(obj.getObjectTypeName()).append('/');
    }
    return path;
  }

}
