/*
 * Keeps at most one read request per object ID for a storage design. Requests are created on first
 * lookup, and callers can list, remove or clear them.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.ModelObject;

public class ReadRequestQueue extends ModelObject {
	private StorageDesign storageDesign;

	private Map idMap = new HashMap();

	public ReadRequestQueue() {
	}

	public void setStorageDesign(StorageDesign design) {
		this.storageDesign = design;
	}

	public StorageDesign getStorageDesign() {
		return storageDesign;
	}

	public ReadRequest getReadRequest(String id) {
		if (idMap.containsKey(id)) {
			return (ReadRequest) idMap.get(id);
		}
		// The request keeps the storage design current at its creation, so a later
		// setStorageDesign does not change existing requests.
		ReadRequest readRequest = new ReadRequest(getStorageDesign(), id);
		idMap.put(id, readRequest);
		return readRequest;
	}

	public void removeReadRequest(ReadRequest req) {
		idMap.remove(req.getObjectId());
	}

	public ReadRequest[] getReadRequests() {
		// The requests are backed by a HashMap, so the order of the array is unspecified.
		ReadRequest[] reqs = new ReadRequest[idMap.size()];
		reqs = (ReadRequest[]) idMap.values().toArray(reqs);
		return reqs;
	}

	public void clear() {
		idMap.clear();
	}

	public int size() {
		return idMap.size();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Queue(");
		buf.append(idMap);
		buf.append(")");
		return buf.toString();
	}
}
