package oracle.dbtools.scheduler.panels.common.repeatinterval;

/**
 * A locator the parser moves along the repeat interval text as it reads each clause.
 */
public class RepeatIntervalLocatorImpl implements RepeatIntervalLocator {

	private int lineNumber;

	private int columnNumber;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	@Override
	public Object clone() {
		RepeatIntervalLocatorImpl copy = new RepeatIntervalLocatorImpl();
		copy.lineNumber = lineNumber;
		copy.columnNumber = columnNumber;
		return copy;
	}
}
