/*
 * Handler for the data types design part of an import. generate does nothing; extract only makes
 * sure the current design's data types design is loaded and always returns a new empty list.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 *
 *  DATATYPE_DESIGN
 *
 */
public class CWDDataTypeDesign extends AbstractObjectHandler {

  public static final String OBJECT_TYPE = "DATATYPE_DESIGN";

  public CWDDataTypeDesign(CWDExtractionHandler cwdExtractionHandler, ApplicationView view) {
    super(cwdExtractionHandler, view);
  }


  @Override
  public String getType() {
      return OBJECT_TYPE;
  }

  public void generate(List worklist, ImportLogger logger) throws Exception{
      // do nothing
  }

  /**
   * Loads the data types design if it is not loaded yet.
   */
  public List extract(List list) throws Exception{
	  // Loads through load() for the old repository type, or otherwise through the XML
	  // transformation manager's openDesignPart.
	  if(!getDesign().getDataTypesDesign().isLoaded()) {
		  if(getDesign().isOldRepositoryType())
			  getDesign().getDataTypesDesign().load();
		  else 
			  getDesign().getAppView().getXMLTransformationManager().openDesignPart(getDesign().getDataTypesDesign());
	  }
	  return new ArrayList();
  }

}
