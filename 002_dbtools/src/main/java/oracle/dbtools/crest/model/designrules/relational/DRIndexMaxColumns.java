/*
 * Flags an index that has more columns than a configured maximum, which is 64 unless another value
 * is given to the constructor. The index's size is taken as its column count. A count above the
 * maximum fails with a message naming the limit, the count and the rule's context string, and any
 * other count passes with the limit and count.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRIndexMaxColumns extends DesignRule {
	private final String RULE_ID = "E097125D-1818-30D6-30AC-5A2018A3989C"; //$NON-NLS-1$
	/**
	 * Holds zero only until the constructor sets it.
	 */
	private int maxColumns = 0;

	public DRIndexMaxColumns(int intColumns) {
		super();
		setMaxColumns(intColumns);

		this
				.setName(Messages
						.getString("DRIndexMaxColumns.IdentifyIndexesWithTooManyColumns")); //$NON-NLS-1$
		// The description is formatted once here with the current maximum. A later setMaxColumns
		// changes what doCheck compares against but does not change this text.
		this
				.setDescription(new StringBuffer(MessageFormat
						.format(
								Messages
										.getString("DRIndexMaxColumns.IndexesAboveColumnsNotAllowed"), //$NON-NLS-1$
								new Object[] { Integer.valueOf(getMaxColumns()) })));
	}

	public DRIndexMaxColumns() {
		this(64);
	}

	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}

	public int getMaxColumns() {
		return maxColumns;
	}

	@Override
	public CheckResult doCheck(Object designObject) {
		Index indx = (Index) designObject;
		int colNum = indx.size();
		// The limit itself is allowed: with the default of 64, an index of 64 columns passes and
		// one of 65 fails with the arguments 64, 65 and the context string.
		if (colNum > this.getMaxColumns()) {
			return CheckResult
					.createFailed(
							designObject,
							this,
							new StringBuffer(
									MessageFormat
											.format(
													Messages
															.getString("DRIndexMaxColumns.ColumnCountAllowed"), //$NON-NLS-1$
													new Object[] {
															Integer
																	.valueOf(this
																			.getMaxColumns()),
															Integer
																	.valueOf(colNum),
															this
																	.getContextString() }))
									.toString());
		} else {
			return CheckResult.createOk(designObject, this, new StringBuffer(
					MessageFormat
							.format(
									Messages
											.getString("DRIndexMaxColumns.MaximumNumberOfColumnsNotReached"), //$NON-NLS-1$
									new Object[] {
											Integer
													.valueOf(this
															.getMaxColumns()),
											Integer
													.valueOf(colNum) }))
					.toString());
		}
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
