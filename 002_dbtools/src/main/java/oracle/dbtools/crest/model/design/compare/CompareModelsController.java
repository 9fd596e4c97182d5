/*
 * Loads a second design from a file next to the design open in the application view, lists its
 * relational models, opens a chosen relational model, and then puts the original design back. The
 * constructor captures the view's current design. loadTempDesign reads the file and makes the new
 * design current in the view, so getDPObject and loadRelationalDesign work against it.
 * removeTempDesign drops it and restores the captured design. getDPObject needs loadTempDesign to
 * have run first, because tempDesign starts out null.
 */
package oracle.dbtools.crest.model.design.compare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.FileUtils;

public class CompareModelsController {
	private ApplicationView view;
	/**
	 * Design that was current when the controller was built; removeTempDesign makes it current
	 * again.
	 */
	private Design design;
	private Design tempDesign;

	public CompareModelsController(ApplicationView view)
	{
		this.view = view;
		design = view.getCurrentDesign();
	}
	
	public void loadTempDesign(File filename) throws Exception
	{
		// The extension defaults to ".dmd" when the name has no dot. For example, "model.dmdz"
		// yields ".dmdz" and marks the design compressed, while "model.xml" marks it as the old
		// repository type.
		String extension = ".dmd";
		String path = filename.getParentFile().getAbsolutePath();
		String name = filename.getName();
		int index = name.lastIndexOf(".");
		if(index > -1)
			extension = name.substring(index);
		String filePafeName = FileUtils.removeExt(filename.getName());

        ApplicationView appView = getApplicationView();
		tempDesign = new Design(appView);
		tempDesign.setOldRepositoryType(".xml".equalsIgnoreCase(extension));
        tempDesign.setCompressedDesign(".dmdz".equalsIgnoreCase(extension));
        tempDesign.setFileName(filePafeName);
        tempDesign.setDesignPath(path);
        tempDesign.getBusinessInfoDesign().setLoaded(false);
        tempDesign.getLogicalDesign().setLoaded(false);
        // From here on the view's current design is the temporary one until removeTempDesign
        // restores the captured design.
        appView.setCurrentDesign(tempDesign);
        appView.setDesignName(String.valueOf(filePafeName));
        ProgressDialog proDialog = null;
        appView.getPersistenceManager().setAppView(appView);

        // Old repository designs (.xml) are read through the persistence manager, together with
        // domain files and RDBMS sites; all other designs are opened through the XML
        // transformation manager.
        if (tempDesign.isOldRepositoryType())
        {
        	appView.getPersistenceManager().setAppView(appView);
            appView.getPersistenceManager().read(filePafeName, tempDesign, proDialog);
        	appView.getPersistenceManager().readSystemInit(tempDesign);
        	tempDesign.loadDomainFiles();
        	tempDesign.loadRDBMSSites();
        } else
        {
        	appView.getXMLTransformationManager().openDesign(tempDesign, filename);
        	appView.getPersistenceManager().readSystemInit(tempDesign);
        	appView.getXMLTransformationManager().loadDomains(tempDesign);
        }
	}
	
	/**
	 * Returns a new list holding every relational design of the temporary design, in index order.
	 */
	public List getDPObject()
	{
		List result = new ArrayList();
		
		for (int i = 0; i < tempDesign.getRelationalDesigns().size(); i++) {
			RelationalDesign rd = (RelationalDesign)tempDesign.getRelationalDesigns().getElement(i);
			result.add(rd);
		}
		return result;
	}
	
	public void removeTempDesign()
	{
		tempDesign = null;
		getApplicationView().setCurrentDesign(design);
		System.gc();
	}
	
	public ApplicationView getApplicationView()
	{
		return view;
	}

	public Design getDesign() {
		return design;
	}
	
	public void setApplicationView(ApplicationView view)
	{
		this.view = view;
	}

	public void loadRelationalDesign(RelationalDesign rd) {
		rd.setShouldBeOpen(true);
		getDesign().setClosing(true);
		getDesign().setClosing(false);
		// An old-repository relational model loads itself; otherwise the part is opened and its
		// extended map is read from its storage file, honouring the design's compressed flag. In
		// both cases the mappings are distributed afterwards.
		if (rd.getDesign().isOldRepositoryType())
			rd.load(); 
		else
		{
			getApplicationView().getXMLTransformationManager().openDesignPart(rd);
			RMExtendedMap rmMap = rd.getRMExtendedMap();
			rd.getAppView().getXMLTransformationManager().transformFromXMLToObject(rmMap, new File(rmMap.getStorageName()), rd.getDesign().isCompressedDesign());
		}
		
		rd.getDesign().getExtendedMap().distributenMappings(rd);
	}
}
