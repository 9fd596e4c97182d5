// Stand-in for the host IDE framework: Feedback.
package oracle.ide.feedback.shared;

public class Feedback
{
}
