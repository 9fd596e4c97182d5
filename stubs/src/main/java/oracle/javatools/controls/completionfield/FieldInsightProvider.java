// Stand-in for the host IDE's controls library: supplies completions to a completion field.
package oracle.javatools.controls.completionfield;

public interface FieldInsightProvider
{
}
