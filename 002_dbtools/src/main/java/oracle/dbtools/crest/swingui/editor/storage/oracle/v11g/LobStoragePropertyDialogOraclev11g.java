/*
 * Extends the LOB storage property dialog with a LOB storage type combo and an extra
 * FILESYSTEM_LIKE_LOGGING logging choice. initProperties loads the type from the model and
 * setProperties writes it back.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.LobStoragePropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;

public class LobStoragePropertyDialogOraclev11g extends
		LobStoragePropertyDialogOracle {

	private JComboBox cbLobStorageType;
	
	public LobStoragePropertyDialogOraclev11g(ApplicationView rootWindow,
			StorageDesign storageDesign, StorageObject lobStorage) {
		super(rootWindow, storageDesign, lobStorage);
		// Recasts the inherited field, so the edited object must be a LobStorageOraclev11g.
		this.lobStorage = (LobStorageOraclev11g) lobStorage;
		
		setHeight(650);
		pack();
	}

	protected int initLobStorageType(int h) {
		JLabel lbLobStorageType = new JLabel(Messages.getString("LobStoragePropertyDialogOraclev11g.LobStorageType"));
		general.add(lbLobStorageType);
		
		cbLobStorageType = new JComboBox(LobStorageOraclev11g.getLobStorageValues11g());
		setBG(cbLobStorageType);
		cbLobStorageType.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLobStorageType);
		
		setLabelConstraints(lbLobStorageType, h);
		setObjectConstraints(cbLobStorageType, h);
		
		// Returns a fixed 30 whatever h is.
		return 30;
	}
	
	protected int initLogging(int h) {
		int hh = super.initLogging(h);
		cbLogging.addItem("FILESYSTEM_LIKE_LOGGING");
		
		return hh;
	}
	
	public void initProperties() {
		super.initProperties();
		
		cbLobStorageType.setSelectedItem(lobStorage.getLobStorageType());
	}

	protected void setProperties() {
		// Nothing is saved while lobStorage is null, and the type is written only if its combo is
		// enabled.
		if (lobStorage != null) {
			super.setProperties();
			
			if (cbLobStorageType.isEnabled())
				lobStorage.setLobStorageType((String) cbLobStorageType.getSelectedItem());
		}
	}
}
