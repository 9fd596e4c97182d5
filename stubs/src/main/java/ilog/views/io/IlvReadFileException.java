// Stand-in for IlvReadFileException of an outside library that is not served.
package ilog.views.io;

public class IlvReadFileException
{
}
