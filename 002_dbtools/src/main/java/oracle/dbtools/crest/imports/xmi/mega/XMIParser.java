/*
 * Declares no methods; XMI11Parser and XMIMegaParser implement it so both can be handled through
 * one type.
 */
package oracle.dbtools.crest.imports.xmi.mega;

public interface XMIParser {

}
