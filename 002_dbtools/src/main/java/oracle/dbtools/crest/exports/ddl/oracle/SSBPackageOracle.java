/*
 * Writes DDL for a PL/SQL package specification and then, when it has a body marked for
 * generation, for that body, by running the inherited source writer on each in turn. The inherited
 * writer calls incrementCreateObject for each object it writes, which routes the count to the
 * package or the package-body counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.storage.oracle.PackageBodyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPackageOracle extends SSBPlSqlSourceStorageObjectOracle {
    @Override
    protected void doAppend(StringBuffer sql, Object model, boolean defaultCheckedVersionForSettings) {
        super.doAppend(sql, model, defaultCheckedVersionForSettings);
        // The cast relies on canHandle admitting only PackageOracle; the spec's own generation
        // mark is checked inside super.doAppend.
        PackageBodyOracle packageBodyOracle = ((PackageOracle) model).getBody();
        if (packageBodyOracle != null && packageBodyOracle.isMarkedGenerate()) {
            super.doAppend(sql, packageBodyOracle, defaultCheckedVersionForSettings);
        }
    }

    public boolean canHandle(Object model) {
        return (model instanceof PackageOracle);
    }

    @Override
    protected void incrementCreateObject(Object model) {
        if (model instanceof PackageOracle) {
            DDLFileMaker.incrementCreatePackage();
        } else if (model instanceof PackageBodyOracle) {
            DDLFileMaker.incrementCreatePackageBody();
        }
    }
}
