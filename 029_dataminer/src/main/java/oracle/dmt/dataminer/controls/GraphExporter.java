/*
 * Declares an empty public class with no fields or methods.
 */
package oracle.dmt.dataminer.controls;

public class GraphExporter
{
}
