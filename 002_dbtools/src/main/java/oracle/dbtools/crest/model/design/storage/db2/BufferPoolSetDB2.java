/*
 * Holds the fixed catalogue of DB2 buffer pools. It is filled once, when empty, with fifty 4K
 * pools (BP0..BP49), ten 8K, ten 16K and ten 32K, eighty in all. Every pool added is wired to the
 * set's design and parent. Single pools cannot be created: createElement always throws.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class BufferPoolSetDB2
    extends
        StorageObjectSet
{
	public void initializeElements()
	{
		// Filling only an empty set means repeated calls do not add duplicates.
		if (this.size() == 0) {
			initialize();
		}
	}
	
	public boolean canCreateElement() {
		return false;
	}
	
	protected void initialize()
	{
		int i;
		for (i = 0; i < 50; ++i) {
			add(new BufferPool4K(i));
		}
		for (i = 0; i < 10; ++i) {
			add(new BufferPool8K(i));
		}
		for (i = 0; i < 10; ++i ) {
			add(new BufferPool16K(i));
		}
		// The 32K series starts with the unnumbered BP32K and then 1..9, so there is no BP32K0.
		add(new BufferPool32K());
		for (i = 1; i < 10; ++i) {
			add(new BufferPool32K(i));
		}
	}
	
	public void add(ModelObject object)
	{
		// Any object that is not a BufferPoolDB2 throws ClassCastException here. Each pool gets
		// the set's design, storage design and parent before it is stored.
		BufferPoolDB2 infoBP = (BufferPoolDB2) object;
		infoBP.setDesign(getDesign());
		infoBP.setStorageDesign(getStorageDesign());
		infoBP.setParent(this);
		super.add(object);
	}
	
	public List getBufferPoolList()
	{
		return getElementsList();
	}

	public ModelIDObject createElement(String id)
	{
			// Buffer pools are only set up by initialize(); single ones can not be created.
			throw new IllegalArgumentException(Messages.getString("BufferPoolSetDB2.BufferPoolsCanNotBeCcreated")); 
	}

	public Object[] getProtoTypeArray()
	{
		return PROTO_ARRAY;
	}

	// Constants.

	private static final BufferPoolDB2[] PROTO_ARRAY = new BufferPoolDB2[0];

	public String getDefaultNamePrefix(){
		return "BPNOTUSED";
	}
}
