/*
 * Base for design-rule check results: it holds the affected object, an optional sub-name, the
 * rule, a message and a custom error type, and notifies listeners through an UpdateSubjectImpl.
 * Concrete subclasses only decide isOk and which of the warning, info or custom flags is set. The
 * static factories build one such result, wrap it in a CRAdapter and fill its fields, so callers
 * hold the adapter while CRAdapter.reCheck swaps the result it forwards to. reCheck reruns the
 * stored rule on the affected object, and selectInModel opens a property dialog for it.
 */
package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubjectImpl;

public abstract class CheckResult implements UpdateSubject {

	private UpdateSubjectImpl updater = new UpdateSubjectImpl();
	private Object affected;
	private String subName;
	private DesignRule rule;
	private String message;
	private String customErrType;
	
	abstract public boolean isOk();
	public boolean isWarning() {return false;}
	public boolean isInfo() {return false;}
	public boolean isCustom() {return false;}
	/**
	 * Only setAffected fires a change; the other setters update silently.
	 */
	public void setAffected(Object affected) {
		this.affected = affected;
		updater.fireChange();
	}
	public Object getAffected() {
		return this.affected;
	}
	
	public void setSubName(String affected) {
		this.subName = affected;
	}
	public String getSubName() {
		return this.subName;
	}
	
	public void setRule(DesignRule dr) {
		rule = dr;
	}
	public DesignRule getRule() {
		 return rule;
	}
	
	public void setMessage(String msg) {
		this.message = msg;
	}
	public String getMessage() {
		return this.message;
	}
	
	/** Returns null or Custom Error Type String */
	public String getCustomErrType() {
		return customErrType;
	}
	/** NULL or Error Type String */
	public void setCustomErrType(String customErrType) {
		this.customErrType = customErrType;
	}
	
	public CheckResult reCheck() {
		// With no rule there is nothing to rerun, so the same result is returned unchanged.
		if (getRule()==null) {
			return this;
		} else {
			// init runs before doCheck so the rule starts from reset state; for DRCustomScript
			// this drops the cached compiled script and error flag. The return value is whatever
			// doCheck gives, which for DRCustomScript is null.
			getRule().init();
			return getRule().doCheck(getAffected());
		}
	}
	
	/**
	 * The affected object is full of data on how to show itself, so let's show the Property Dialog
	 */
	public void selectInModel() {
		Object affected = this.getAffected();
		if (affected != null) {
			if (affected instanceof DesignObject) {
				DesignObject affectedObject = (DesignObject) affected;
				// showModal is set before the dialog opens, and it is set even for a non-FK Index,
				// for which no dialog is opened.
				affectedObject.showModal = true;
				if (affectedObject instanceof Index) {	// Don't open up the dialog for an Index; for an FK index show its association instead
					
					if (((Index) affectedObject).isFK()) {
						FKIndexAssociation fkia = ((Index) affectedObject).getFKAssociation();
						fkia.showModal = true;
						fkia.showPropertyDialog();
					}
					
					
				} else {
				
					affectedObject.showPropertyDialog();
				}
			} else if (affected instanceof StorageObject) {
				StorageObject so = (StorageObject) affected;
				so.showModal  = true;
				so.showPropertyDialog();
			}
		}
	}
	
	private static CheckResult createResult(CheckResult cr,
											Object affected,
											String subName, 
											DesignRule rule,
											String message,
											String customType) {
		// CRAdapter forwards setAffected, setRule, setMessage and setSubName into the wrapped
		// result, but it doesn't override setCustomErrType. So the custom type stays on the
		// adapter itself and survives a reCheck that replaces the delegate. setAffected fires the
		// delegate's listeners, not the adapter's.
		CheckResult cra = new CRAdapter(cr);
		cra.setAffected(affected);
		cra.setRule(rule);
		cra.setMessage(message);
		cra.setSubName(subName);
		cra.setCustomErrType(customType);
		
		return cra;
	}
	
	
	public static CheckResult createOk(Object affected, String subName, DesignRule dr, String message) {
		return createResult(new CROk(),  affected,  subName,  dr,  message, null);
	}
	public static CheckResult createFailed(Object affected,  String subName, DesignRule dr, String message) {
		return createResult(new CRFailed(),  affected,  subName,  dr,  message, null);
	}
	public static CheckResult createCustom(Object affected,  String subName, DesignRule dr, String message, String cet) {
		return createResult(new CRCustom(),  affected,  subName,  dr,  message, cet);
	}
	public static CheckResult createWarning(Object affected,  String subName, DesignRule dr, String message) {
		return createResult(new CRWarning(),  affected,  subName,  dr,  message, null);
	}
	
	public static CheckResult createInfo(Object affected,  String subName, DesignRule dr, String message) {
		return createResult(new CRInfo(),  affected,  subName,  dr,  message, null);
	}
	
	/**
	 * These overloads pass a null sub-name, so CRAdapter.toString appends no ".subName" part.
	 */
	public static CheckResult createOk(Object affected, DesignRule dr, String message) {
		return createOk(affected,  null,  dr,  message);
	}
	public static CheckResult createFailed(Object affected, DesignRule dr, String message) {
		return createFailed(affected,  null,  dr,  message);
	}
	public static CheckResult createWarning(Object affected, DesignRule dr, String message) {
		return createWarning(affected,  null,  dr,  message);
	}
	
	public static CheckResult createInfo(Object affected, DesignRule dr, String message) {
		return createInfo(affected,  null,  dr,  message);
	}
	public static CheckResult createCustom(Object affected, DesignRule dr, String message,String cet) {
		return createCustom(affected,  null,  dr,  message,cet);
	}
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject#addUpdateListener(oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener)
	 */
	public void addUpdateListener(UpdateListener ul) {
		updater.addUpdateListener(ul);		
	}
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject#removeUpdateListener(oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener)
	 */
	public void removeUpdateListener(UpdateListener ul) {
		updater.removeUpdateListener(ul);		
	}
	
	/**
	 * Protected so CRAdapter can notify its own listeners after reCheck replaces its delegate.
	 */
	protected void fireChange() {
		updater.fireChange();
	}
	
}
