/*
 * Database-backed PersistenceManager whose persistence methods return fixed values. Every read,
 * listing and path lookup gives null, and every write, delete, exists and unlock gives false. The
 * working parts hold the ApplicationView and lazily build an OracleRepositoryManager from that
 * view's current design. That manager is cached until nullifyDBRepositoryManager clears it.
 */
package oracle.dbtools.crest.model.persistence;

import java.io.InputStream;
import java.sql.Connection;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.oracle.OracleRepositoryManager;
import oracle.dbtools.crest.swingui.ApplicationView;

public class DBPersistenceManager extends PersistenceManager {
    AbstractRepositoryManager dbRepositoryManager;
    ApplicationView appView = null;
    private Connection con = null;

    /**
     * appView may be null here. It must be set, by this constructor or by setAppView, before
     * getDBRepositoryManager is first called, because that call dereferences it.
     */
    public DBPersistenceManager(ApplicationView appView) {
        super();
        this.appView = appView;
    }

    @Override
    public boolean deleteDesign(String dataModel, String location, String designName) {
        return false;
    }

    @Override
    public boolean deleteFiles(List dataModelNames) {
        return false;
    }

    @Override
    public boolean exists(String dataModel, String designName) {
        return false;
    }

    @Override
    public Object[] getAvailableDesigns() {
        return null;
    }

    @Override
    public Object[] getAvailableNames(String folderName) {
        return null;
    }

    @Override
    public String getDataPath() {
        return null;
    }

    @Override
    public String getDesignLocation() {
        return null;
    }

    @Override
    public AbstractFileManager getFileManager() {
        return null;
    }

    @Override
    public InputStream getInputStreamFor(String designName, String resource) {
        return null;
    }

    @Override
    public boolean isWriteFinished() {
        return false;
    }

    @Override
    public Object read(Object object, Design design, boolean flag) {
        return null;
    }

    @Override
    public Object read(Object object, DesignPart designPart, boolean flag) {
        return null;
    }

    @Override
    public Object readSystemInit(Design design) {
        return null;
    }

    @Override
    public boolean unlockDesign(String folderName, String fileName, String designName) {
        return false;
    }

    @Override
    public boolean write(Object design) {
        return false;
    }

    @Override
    public boolean writeAll(Object design) {
        return false;
    }

    @Override
    public boolean writeDomains(Object design) {
        return false;
    }

    @Override
    public boolean writeRDBMSSites(Object design) {
        return false;
    }

    @Override
    public boolean writeTypes(Object design) {
        return false;
    }
    
    public AbstractRepositoryManager getDBRepositoryManager() {
        // The manager is built from the design that is current on the first call. Later calls
        // return the same instance even if the current design has changed since.
        if (dbRepositoryManager == null) {
            dbRepositoryManager = new OracleRepositoryManager(appView.getCurrentDesign());
        }
        return dbRepositoryManager;
    }
    @Override
    public ApplicationView getAppView() {
        return appView;
    }

    @Override
    public void setAppView(ApplicationView avView) {
        // Replacing the view does not reset a repository manager already built from the old view's
        // design.
        this.appView = avView;
    }

    /**
     * Drops the cached manager, so the next getDBRepositoryManager call creates one for whatever
     * design is current then.
     */
    public void nullifyDBRepositoryManager() {
        if (dbRepositoryManager != null) {
            dbRepositoryManager = null;
        }
    }
    
}
