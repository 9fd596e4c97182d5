/*
 * A statement builder that accepts any object and appends nothing to the output buffer. It offers
 * a lazily created shared instance with no successor, and a factory that returns a new Labeled
 * subclass, which delegates straight back to the base doAppend.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.design.storage.StorageObject;

public class SSBErrorHandler extends SQLStatementBuilder {
    private static SSBErrorHandler instance;

    /**
     * The shared instance is created on the first call and reused afterwards.
     */
    public static SSBErrorHandler getInstance() {
        if (instance == null) {
            instance = new SSBErrorHandler();
            instance.setSuccessor(null);
        }

        return instance;
    }

    /**
     * Each call returns a new object, not the shared instance.
     */
    public static SSBErrorHandler createInstanceWithErrorLabel(String label) {
        return new Labeled(label);
    }

    @Override
    public boolean canHandle(Object paramObject) {
        return true;
    }

    @Override
    protected void doAppend(StringBuffer sbuffer, Object paramObject, boolean paramBoolean) {
        // isOpen is called only when a generator exists, its label is not "DropGen" (compared
        // ignoring case) and the object is a StorageObject. Its result is not used, and sbuffer is
        // never written.
        if (this.getDDLGenerator() != null && !"DropGen".equalsIgnoreCase(this.getDDLGenerator().getLabel()) && paramObject != null && paramObject instanceof StorageObject) {
            ((StorageObject)paramObject).getStorageDesign().isOpen();
        }

    }

    /**
     * Labeled overrides doAppend only to call the parent's, so it appends exactly what the base
     * class does.
     */
    private static class Labeled extends SSBErrorHandler {
        private Labeled(String label) {
        }

        @Override
        protected void doAppend(StringBuffer sbuffer, Object paramObject, boolean paramBoolean) {
            super.doAppend(sbuffer, paramObject, paramBoolean);
        }
    }
}
