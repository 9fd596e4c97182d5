package oracle.dbtools.raptor.utils;

import oracle.bali.share.nls.StringUtils;

/**
 * Label texts carry their mnemonic as an '&' before the letter; this gives the text as shown.
 */
public final class MnemonicUtil
{
	private MnemonicUtil() {
	}

	public static String extractLabelTextWithoutMnemonic(String label) {
		// A null label gives null.
		return label == null ? null : StringUtils.stripMnemonic(label);
	}
}
