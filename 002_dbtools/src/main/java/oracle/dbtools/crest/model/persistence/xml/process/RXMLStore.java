/*
 * Rebuilds an information store from its saved XML element. The inherited reading creates it, then
 * descriptive and file-format settings are copied from the "attributes" properties. Stored
 * external data and entity-to-table implementations are linked by id, and ids that do not resolve
 * are skipped without any report. The file location is recorded last, as the design path, a folder
 * chosen by the design layout, the configured storePath and the decoded id with ".dmd".
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLStore  extends AbstractRXMLDesignObject implements DFConstants  {
  public RXMLStore(XMLPersistenceManager persistenceManager) {
    super(persistenceManager);
  }
  protected DesignObject instantiateDesignObject(String objectId, Design design, Element element) {
    return design.getProcessModel().getInfoStoreSet().createInfoStore(StringUtilities.decodeAttributeValue(objectId));
  }
  public Object recreateObject(Element element, Design design, boolean fromComposite) {
    InfoStore infoStore =  (InfoStore)super.recreateObject(element, design, fromComposite);
    String synonym = element.getAttribute("synonym");
    if(synonym != null) {
      infoStore.setSynonym(StringUtilities.decodeAttributeValue(synonym));
    }
    Map attrs = getProperties(element, "attributes");
    // Most values are decoded from their attribute encoding; the system objective and the field
    // separator are stored as read.
    infoStore.setSystemObjective((String)attrs.get("systemobjective"));
    infoStore.setType(StringUtilities.decodeAttributeValue((String)attrs.get("type")));
    infoStore.setRdbmsSite(StringUtilities.decodeAttributeValue((String)attrs.get("rdbmstype")));
    infoStore.setObjectType(StringUtilities.decodeAttributeValue((String)attrs.get("objectType")));
    infoStore.setImplementationName(StringUtilities.decodeAttributeValue((String)attrs.get("implementationName")));
    infoStore.setScope(StringUtilities.decodeAttributeValue((String)attrs.get("scope")));
    infoStore.setOwner(StringUtilities.decodeAttributeValue((String)attrs.get("owner")));
    infoStore.setSource(StringUtilities.decodeAttributeValue((String)attrs.get("source")));
    infoStore.setFileName(StringUtilities.decodeAttributeValue((String)attrs.get("filename")));
    infoStore.setLocation(StringUtilities.decodeAttributeValue((String)attrs.get("location")));
    infoStore.setFileType(StringUtilities.decodeAttributeValue((String)attrs.get("filetype")));
    infoStore.setFieldSeparator((String)attrs.get("fieldseparator"));
    infoStore.setTransferType(StringUtilities.decodeAttributeValue((String)attrs.get("transfertype")));
    // Boolean's string constructor yields true only for "true" in any case, so a missing or other
    // value gives false.
    infoStore.setSelfDescribing(new Boolean((String)attrs.get("selfDescribing")));
    // A missing or non-numeric skipRecords is ignored and the store keeps its default value.
    try {
      infoStore.setSkipRecords(new Integer((String)attrs.get("skipRecords")));
    } catch (NumberFormatException nfe) {
      // keep the default skip-records value
    }
    infoStore.setTextDelimiter(StringUtilities.decodeAttributeValue((String)attrs.get("textDelimiter")));
    // Each map value is an external data id; only ids found in the process model's external data
    // set are added.
    Map stEa  = getProperties(element, "storedatas");
    Object k[]  = stEa.keySet().toArray();
    for(int i = 0; i < k.length; i++) {
      String e = (String)stEa.get(k[i]);
      ExternalData ea = (ExternalData)infoStore.getDesign().getProcessModel().getExternalDataSet().getObjectByID(e);
      if(ea != null) {
        infoStore.addData(ea);
      }
    }
    // Here each key is an entity id and its value a table id, both looked up across the whole
    // design. The pair is added only when both exist.
    Map entityImpls  = getProperties(element, "entityimpl");
    k  = entityImpls.keySet().toArray();
    for(int i = 0; i < k.length; i++) {
      String e = (String)k[i];
      String t = (String)entityImpls.get(k[i]);
      Entity ea = (Entity)infoStore.getDesign().getDesignObject(e);
      Table ta = (Table)infoStore.getDesign().getDesignObject(t);
      if(ea != null && ta != null) {
        infoStore.addEntityImpl(ea, ta);
      }
    }
    // For a store "S1" with an app view, the result is the design path, "/", the relative path and
    // "/S1.dmd".
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    }
    path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(infoStore.getObjectID())).append(".dmd");
    infoStore.setFilePath(path.toString());
    return infoStore;
  }
  public Object recreateDesign(Document doc, DesignPart designPart, boolean fromComposite) {
    return null;
  }
  /**
   * Without an app view only storePath is used. Otherwise it is preceded by the design name and
   * "processmodel/", or "pm/" in the newer layout.
   */
  public String getRelativePath() {
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      String dName = getPersistenceManager().getAppView().getDesignName();
      if (isOldDesign()){
    	  path.append(dName).append('/').append("processmodel").append('/');
      }else{
    	  path.append(dName).append('/').append("pm").append('/');
      }
    }
    path.append( getConfiguration().get("storePath"));
    return path.toString();
  }
  public boolean isReaderForClass(Class clazz) {
    return clazz == InfoStore.class;
  }
}
