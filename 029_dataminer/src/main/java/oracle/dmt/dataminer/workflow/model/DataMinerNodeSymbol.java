/*
 * Declares no members; the bean-info class in this package names it as its bean class.
 */
package oracle.dmt.dataminer.workflow.model;

public class DataMinerNodeSymbol {
}
