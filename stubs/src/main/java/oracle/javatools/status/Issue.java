// Stand-in for the host IDE's status library: a problem found in a model.
package oracle.javatools.status;

public interface Issue
{
  String getMessage();

  Severity getSeverity();
}
