/*
 * Represents a package body that depends on its PackageOracle. At construction it takes the
 * package's object ID, name and owner, and it delegates design, name, long name, application view
 * and dirty state to the package. Either remove overload also detaches the body from the package,
 * marks the storage design dirty and refreshes the package's navigation subtree.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.net.URL;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;

public class PackageBodyOracle extends PlSqlSourceStorageObjectOracle {

	public static final String BODY = "Body";
	public static final String BODY_SUFFIX = " "+BODY;
	public static final String TYPE_NAME = "Package Body";
	
	protected PackageOracle packageOracle;
		
	public PackageBodyOracle(PackageOracle packOracle) {
		super(packOracle.getStorageDesign(), packOracle.getObjectID(), packOracle.getName());
		packageOracle = packOracle;
		setPAC_Element(packageOracle);
		// The owner is copied once here; PackageOracle.setOwner pushes later owner changes to the
		// body.
		setOwner(packageOracle.getOwner());
	}
	
	public PackageBodyOracle(PackageOracle packOracle, String source) {
		this(packOracle);
		// The source is stored before updateSource runs on it.
		setSource(source);
		updateSource();
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	public String getIDPrefix() {
		return TYPE_NAME;
	}
	
	public Design getDesign() {
		return packageOracle.getDesign();
	}
	
	public String getLongName() {
		return packageOracle.getLongName();
	}
	
	public String getName() {
		return packageOracle.getName();
	}
	
	protected URL getUrl() {
		return PlSqlSourceURLStreamHandlerFactory.generateUrl("datamodeler.package.body", this);
	}

	public void remove(boolean block) {
		// The superclass removal runs first, then the package link is cleared.
		super.remove(block);
		removeBody();
	}
	
	public void remove() {
		super.remove();
		removeBody();
	}
	
	protected void removeBody() {
		// setBody(null) makes the package a leaf with no children. setDirty here marks the
		// package, not the body.
		packageOracle.setBody(null);
		setDirty(true);
		getStorageDesign().setDirty(true);
		packageOracle.getAppView().getBrowserPanel().getNavigationTreeDesign().updateSubtree(packageOracle);
	}
		
	public ApplicationView getAppView() {
		return packageOracle.getAppView();
	}
	
	protected DefaultPropertyDialogOracle createPropertyDialog() {
		return new DefaultPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), packageOracle);
	}
	
	public void setDirty(boolean dirty){
		// packageOracle is still null while the superclass constructor runs, so a call at that
		// point is ignored.
		if (packageOracle != null)
			packageOracle.setDirty(dirty);
	}
	
	/**
	 * The type name of this class.
	 * 
	 * @return The type name.
	 */
	public String getTypeName() {
		return TYPE_NAME;
	}

	public PackageOracle getPackageOracle() {
		return packageOracle;
	}
	
	 /**
	  * Ignored so that the body keeps the package's ID.
	  */
	 public void setObjectID(String newID){
		// The ID is taken from the package and cannot be changed
	}
	 
	  
	 /**
	  * this method will return "" if there is no package
	  */
	 public String getObjectID() {
		 if (getPackageOracle()!=null)
			 return super.getObjectID();
		 
		 return "";
	 }

}
