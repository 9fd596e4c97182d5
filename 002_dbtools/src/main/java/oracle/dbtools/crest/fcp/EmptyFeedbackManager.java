/*
 * Feedback manager that discards feedback and reports exceptions by printing only the message to
 * standard output; the throwable, error id, level and wrap flag are ignored.
 */
package oracle.dbtools.crest.fcp;

import oracle.ide.feedback.FeedbackManager;
import oracle.ide.feedback.shared.Feedback;

public class EmptyFeedbackManager extends FeedbackManager {
	protected void addFeedbackImpl(Feedback feedback) {
	}

	protected void reportApiExceptionImpl(String msg, Throwable th, String errorid, boolean wrap) {
		System.out.println(msg);
	}

	protected void reportExceptionImpl(String msg, Throwable th, boolean wrap) {
		System.out.println(msg);
	}

	protected void reportExceptionImpl(String msg, Throwable th, int level, boolean wrap) {
		System.out.println(msg);
	}
}
