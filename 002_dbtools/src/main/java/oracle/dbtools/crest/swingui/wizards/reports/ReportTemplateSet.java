/*
 * Declares a class that has no fields, constructors or methods of its own.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

public class ReportTemplateSet {
}
