/*
 * Teradata settings for the converter framework. It names the parser class used as the platform
 * translator, the default-value mapping rules file, the emulation package and the translatable
 * object types. It handles one property key: for TERADATA_CHECKCONSTRAINT on a constraint, it
 * relabels the constraint's language as OracleSQL and returns the same object in a result with no
 * derived objects.
 */
package oracle.dbtools.migration.workbench.plugin.teradata;

import oracle.dbtools.metadata.persistence.MdConstraint;
import oracle.dbtools.metadata.persistence.PersistableObject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.convert.AbstractConverter;
import oracle.dbtools.migration.convert.ConvertException;
import oracle.dbtools.migration.convert.ConvertResult;
import oracle.dbtools.migration.convert.ObjectTranslationList;
import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.ITranslator;

public class Teradata12Converter extends AbstractConverter {

    public ITranslator getPlaformTranslator() {
    	return ParserFactory.getParser("oracle.dbtools.migration.teradata.parser.TeradataParserMain");
    }
    
    public String getDefaultValueMappingXML() {
        return "Teradata12DefaultValuesMappingRules.xml";
    }

    /**
     * This is the only key reported, and convertObject acts on exactly this key.
     */
    public String[] getPropertyKeyList() {
        String[] propKeyList = new String[1];
        propKeyList[0] = "TERADATA_CHECKCONSTRAINT";
    	return propKeyList;
    }
    
    public ConvertResult convertObject(PersistableObject obj, String propertyKey, PersistenceManager mgr) 
    throws ConvertException 
    {
        // Any other key, or a non-constraint object, returns null. Only the language label
        // changes; the constraint text is left as it is.
        if (propertyKey.equals("TERADATA_CHECKCONSTRAINT") && obj instanceof MdConstraint) {
            MdConstraint mdc = (MdConstraint)obj;
            mdc.getLanguage();
            mdc.setLanguage("OracleSQL");
            return new TeraConvertResult(mdc);
        }
        
        return null;
    }

    /**
     * Result that returns the very object passed in, with no derived objects and no ordering
     * requirement.
     */
    private static class TeraConvertResult implements ConvertResult {
        PersistableObject original;
        
        public TeraConvertResult(PersistableObject obj) {
            original = obj;
        }

        public PersistableObject getOriginal() {
            return original;
        }
        
        public PersistableObject[] getDerivedObjects() {
            return null;
        }
        
        public boolean maintainOrder() {
            return false;
        }
    }
    
    public String getEmulationPkgName() {
        return "teradata_utilities";
    }

    public ObjectTranslationList getSupportedTranslationObjects() {
        return new TeradataTranslationList();
    }	
}
