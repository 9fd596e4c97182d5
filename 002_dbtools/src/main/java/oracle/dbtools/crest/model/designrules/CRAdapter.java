package oracle.dbtools.crest.model.designrules;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainedObject;

/**
 * CRAdapter
 * 
 * 
 * CheckResults have to be stable -- specifically their affected objects. Yet one can reprocess any CR-object
 * to produce a newer setting on every check. To achieve stability, we inject an adapter such that this adapter 
 * is the persistent object but over time it is changing it delegates to an instance of the CheckResult object.
 * 
 * CRAdapter extends CheckResult and has to do forwarding.
 */
public class CRAdapter extends CheckResult {
	
	/**
	 * Replaced on every reCheck, while this adapter stays the object that callers and listeners
	 * hold.
	 */
	private CheckResult delegate;
	
	public CRAdapter(CheckResult delegate) {
		this.delegate = delegate;
	}

	/**
	 * Without a delegate the adapter reports a failed result until it is rechecked.
	 */
	public CRAdapter() {
		this.delegate = new CRFailed(); 
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#isWarning()
	 */
	public boolean isWarning() {
		return delegate.isWarning();
	}
	public boolean isCustom() {
		return delegate.isCustom();
	}
	public boolean isInfo() {
		return delegate.isInfo();
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#setAffected(java.lang.Object)
	 */
	public void setAffected(Object affected) {
		delegate.setAffected(affected);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#getAffected()
	 */
	public Object getAffected() {
		return delegate.getAffected();
	}
	
	public void setSubName(String affected) {
		delegate.setSubName(affected);
	}
	public String getSubName() {
		return delegate.getSubName();
	}

	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#setMessage(java.lang.String)
	 */
	public void setMessage(String msg) {
		delegate.setMessage(msg);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#getMessage()
	 */
	public String getMessage() {
		return delegate.getMessage();
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#setRule(oracle.dbtools.crest.model.designrules.DesignRule)
	 */
	public void setRule(DesignRule dr) {
		delegate.setRule(dr);
	}

	public DesignRule getRule() {
		return delegate.getRule();
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#reCheck()
	 */
	public CheckResult reCheck() {
		// The delegate's reCheck returns a brand-new result from the rule, or the delegate itself
		// when it has no rule. The adapter swaps it in and notifies its own listeners, since
		// listeners on the old delegate never see the new one.
		CheckResult newdel =  delegate.reCheck();
		delegate = newdel;
		fireChange();
		return this;
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.designrules.CheckResult#isOk()
	 */
	public boolean isOk() {
		return delegate.isOk();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		if (delegate.isOk()) {
			buff.append(Messages.getString("CRAdapter.OK"));//$NON-NLS-1$
		} else if (delegate.isWarning()) {
			buff.append(Messages.getString("CRAdapter.Warning"));//$NON-NLS-1$
		}else if (delegate.isCustom()) {
			// Custom type text is read from this adapter's own field, not from the delegate. The
			// factory sets it on the adapter, and a reCheck does not change it.
			buff.append(getCustomErrType());
		} else {
			buff.append(Messages.getString("CRAdapter.Error"));//$NON-NLS-1$
		} 
		Object to = delegate.getAffected();
		if (to instanceof ContainedObject) {			
			buff.append(((ContainedObject) to).getLongName());
		} else {
			// A null affected object throws NullPointerException here.
			buff.append(to.toString());
		}
		if(delegate.getSubName()!= null) {
			buff.append(".").append(delegate.getSubName());//$NON-NLS-1$
		}
		buff.append(": "); //$NON-NLS-1$
		buff.append(delegate.getMessage());
		return buff.toString();
	}
	
}
