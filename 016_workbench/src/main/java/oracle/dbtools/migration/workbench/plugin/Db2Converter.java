/*
 * DB2 converter that names its default-value mapping file and its emulation package, and looks up
 * its translator through the parser factory. Object conversion, the property key list and the
 * supported translation objects all return null here.
 */
package oracle.dbtools.migration.workbench.plugin;

import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.convert.AbstractConverter;
import oracle.dbtools.migration.convert.ConvertException;
import oracle.dbtools.migration.convert.ConvertResult;
import oracle.dbtools.migration.convert.ObjectTranslationList;
import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.ITranslator;

/**
 * DB2 Converter Implementation
 */

public class Db2Converter extends AbstractConverter {

    @Override
    public String getDefaultValueMappingXML() {
        return "DB2DefaultValuesMappingRules.xml";
    }

    @Override
    public ITranslator getPlaformTranslator() {
        // The parser is named by its fully qualified class name, so it is resolved by
        // ParserFactory at runtime rather than referenced directly.
        return ParserFactory.getParser("oracle.dbtools.migration.parser.db2.Db2ParserMain");
    }

    @Override
    public ConvertResult convertObject(PersistableObject srcObject, String tgtSchema, PersistenceManager pm) throws ConvertException {
        return null;
    }

    @Override
    public String[] getPropertyKeyList() {
        return null;
    }

    @Override
    public String getEmulationPkgName() {
        return "DB2_UTILITIES";
    }

    @Override
    public ObjectTranslationList getSupportedTranslationObjects() {
        return null;
    }

}
