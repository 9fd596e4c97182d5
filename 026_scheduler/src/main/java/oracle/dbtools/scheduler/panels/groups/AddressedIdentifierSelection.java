/*
 * Wraps one AddressedIdentifier for drag and drop or the clipboard, offering it in two flavors:
 * the object itself under a class-based flavor, and its toString text. The flavor list, the
 * support check and getTransferData all accept exactly these two flavors, listing the object
 * flavor first.
 */
package oracle.dbtools.scheduler.panels.groups;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfers one AddressedIdentifier, as itself or as its text.
 */
public class AddressedIdentifierSelection implements Transferable {

	public static final DataFlavor addressedIdentifierFlavor = new DataFlavor(AddressedIdentifier.class, "Addressed identifier");

	AddressedIdentifier identifier;

	public AddressedIdentifierSelection(AddressedIdentifier identifier) {
		this.identifier = identifier;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { addressedIdentifierFlavor, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return addressedIdentifierFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (addressedIdentifierFlavor.equals(flavor)) {
			return identifier;
		}
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return identifier.toString();
		}
		// Any other flavor, null included, is refused with UnsupportedFlavorException as
		// Transferable requires.
		throw new UnsupportedFlavorException(flavor);
	}
}
