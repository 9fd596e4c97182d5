// Stand-in for the host IDE's status library: how bad an issue is.
package oracle.javatools.status;

public enum Severity
{
  ERROR, WARNING, INFO
}
