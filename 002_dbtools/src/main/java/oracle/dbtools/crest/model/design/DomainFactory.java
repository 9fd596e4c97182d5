/*
 * Creates Domain objects on demand and reuses them by name within one factory instance. The name
 * is either given or built from the logical type name and the parameter strings. A new domain is
 * created through the design's domain set, then given its logical type, an optional physical type,
 * a file name, an owner design and precision, scale and size.
 */
package oracle.dbtools.crest.model.design;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.util.string.StringUtilities;

public class DomainFactory implements SectionConstants, LogicalDataTypeStrings {
    /**
     * Cache keyed only by domain name: a later call with the same name returns the first domain
     * even if its type or parameters differ.
     */
    private Map domainMap = new HashMap();
    public static String DOOMAIN_FILE_SUFIX = "_Domains";

    public Domain getInstance(Design design, LogicalDatatype dataType, MDDataType mddt, int domainSheetType, String[] dataTypeParams, String domainName) {
        String domainName1 = null;
        if (domainName != null) {
            domainName1 = domainName;
        } else {
            domainName1 = DomainFactory.createDomainName(dataType, dataTypeParams);
        }
        Domain domain = (Domain)this.domainMap.get(domainName1);
        if (domain == null) {
            Domain domain1 = design.getDomainSet().createDomain();
            domain1.setName(domainName1);
            if (dataType != null) {
                domain1.setLogicalDatatype(dataType);
            } else {
                // With no logical type given, a fresh one is created in the design's set from
                // null.
                domain1.setLogicalDatatype(design.getLogicalDatatypeSet().createLogicalDatatype(null));
            }
            if (mddt != null) {
                domain1.setDataType(mddt);
            }
            // Sheet types 0 to 3 all get the design file name plus the suffix; any other value
            // gets the fixed name "wrongFileName".
            switch (domainSheetType) {
                case 0: {
                    domain1.setFileName(design.getFileName() + DOOMAIN_FILE_SUFIX);
                    break;
                }
                case 1: {
                    domain1.setFileName(design.getFileName() + DOOMAIN_FILE_SUFIX);
                    break;
                }
                case 2: {
                    domain1.setFileName(design.getFileName() + DOOMAIN_FILE_SUFIX);
                    break;
                }
                case 3: {
                    domain1.setFileName(design.getFileName() + DOOMAIN_FILE_SUFIX);
                    break;
                }
                default: {
                    domain1.setFileName("wrongFileName");
                }
            }
            domain1.setOwnerDesignName(design.getFileName());
            this.setParameters(domain1, dataTypeParams);
            this.domainMap.put(domainName1, domain1);
            return domain1;
        }
        return domain;
    }

    /**
     * Appends each parameter, or "0" when it is empty, after an underscore. For example, type
     * NUMERIC with {"10","2",""} gives "NUMERIC_10_2_0", and no type gives a name starting with
     * "UNKNOWN". dataTypeParams must not be null.
     */
    public static String createDomainName(LogicalDatatype dataType, String[] dataTypeParams) {
        StringBuffer sb = new StringBuffer();
        if (dataType != null) {
            sb.append(dataType.getName());
        } else {
            sb.append("UNKNOWN");
        }
        if (dataTypeParams.length > 0) {
            for (int i = 0; i < dataTypeParams.length; ++i) {
                if (StringUtilities.isNotEmpty(dataTypeParams[i])) {
                    sb.append("_" + dataTypeParams[i]);
                    continue;
                }
                sb.append("_" + "0");
            }
        }
        return sb.toString();
    }

    /**
     * The array must hold at least three entries: index 0 is precision, 1 is scale and 2 is size.
     */
    private void setParameters(Domain domain, String[] dataTypeParams) {
        if (domain.getLogicalDatatype() != null) {
            domain.setDataTypeParameter("size", dataTypeParams[2]);
            domain.setDataTypeParameter("scale", dataTypeParams[1]);
            domain.setDataTypeParameter("precision", dataTypeParams[0]);
        }
    }
}
