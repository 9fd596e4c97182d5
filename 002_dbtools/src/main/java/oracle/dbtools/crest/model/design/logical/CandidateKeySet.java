/*
 * Candidate keys of a design part, kept in a KeyObjectSet and named by default from the "alt key
 * name" preference.
 */
package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObjectSet;

/**
 * Candidate Key set implementation.
 */
public class CandidateKeySet extends KeyObjectSet {
	
	/**
	 * GlobalCandidateKeySet reuses this same array as its own prototype.
	 */
	protected static final Object[] PROTOARRAY = new CandidateKey[0];
	
	public CandidateKeySet(DesignPart designPart) {
		super(designPart);
	}

	protected Object[] getProtoTypeArray() {
		return PROTOARRAY;
	}

    protected String getDefaultNamePrefix() {
        return getPreference("alt key name");    
    }

}
