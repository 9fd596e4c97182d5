// Stand-in for IlvXMLConnector of an outside library that is not served.
package ilog.views.sdm.util;

public class IlvXMLConnector
{
}
