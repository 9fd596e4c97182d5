package oracle.dbtools.crest.model.design.storage;

/**
 * Request to read one StorageDesign by name; it matches a design by its RDBMSSite or by its
 * RDBMSType.
 */
public class ReadRequestStorageDesign {

    private StorageDesign storageDesign;

    private String designName;

    private boolean requestLock;

    /**
     * Default Constructor
     */
    public ReadRequestStorageDesign() {
        super();
        // A new request asks for the lock unless setRequestLock(false) is called.
        requestLock = true;
    }

    public void setStorageDesign(StorageDesign newStorageDesign) {
        this.storageDesign = newStorageDesign;
    }

    public StorageDesign getStorageDesign() {
        return storageDesign;
    }

    public void setDesignName(String newDesignName) {
        this.designName = newDesignName;
    }

    public String getDesignName() {
        return designName;
    }

    /**
     * Get if the given StorageDesign object equals the one in this request.
     * @param The StorageDesign object.
     * @return If the StorageDesign object in the request is the same.
     */
    public boolean isRequestFor(StorageDesign storageDesign) {
        // Matches by site only, so two StorageDesigns on the same RDBMSSite both match. Throws
        // NullPointerException if storageDesign is null.
        return this.isRequestFor(storageDesign.getRDBMSSite());
    }

    /**
     * Get if the given RDBMSSite object equals the one in this request.
     * @param The RDBMSSite object.
     * @return If the RDBMSSite object in the request is the same.
     */
    public boolean isRequestFor(RDBMSSite rdbmsSite) {
        // Requires setStorageDesign to have been called first, otherwise this throws
        // NullPointerException.
        return getStorageDesign().getRDBMSSite().equals(rdbmsSite);
    }

    /**
     * Get if the given RDBMSType object equals the type of the StorageDesign in the request.
     * @param The RDBMSType object.
     * @return If the RDBMSType is the same as the type of the StorageDesign.
     */
    public boolean isRequestFor(RDBMSType rdbmsType) {
        return getStorageDesign().getRDBMSType().equals(rdbmsType);
    }

    public void setRequestLock(boolean newRequestLock) {
        this.requestLock = newRequestLock;
    }

    public boolean getRequestLock() {
        return requestLock;
    }

}
