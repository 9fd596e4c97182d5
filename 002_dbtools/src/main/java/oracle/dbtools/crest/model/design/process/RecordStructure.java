/*
 * Groups ExternalData items into a record structure. While reading from XML, addExtData(String)
 * only records IDs. updatedExtDatas must run once every object is read: it resolves those IDs
 * against the ProcessModel's external data set, adds the items found and makes this structure
 * their owner. The design part is cast to ProcessModel, both there and in createExternalData.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.process.RecordStructurePropertiesDialogEx;

public class RecordStructure extends AbstractProcessObject {
	/*
	 * Composing objects
	 */
	private List datas;

	/*
	 * List used in retaining ids read from the xml. Will be used in updating
	 * the datas set after all the objects have been read.
	 */
	private List loadedDatas;

	public static final String TYPE_NAME = "RecordStructure";

	public RecordStructure(DesignPart designPart) {
		super(designPart);
		datas = new ArrayList();
		loadedDatas = new ArrayList();
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	@Override
	public String getIDPrefix() {
		return "RS";
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			RecordStructurePropertiesDialogEx dlg = new RecordStructurePropertiesDialogEx(
					getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	/**
	 * Ignores an item that is already present, so each item appears at most once.
	 */
	public void addExtData(ExternalData data) {
		if (!datas.contains(data)) {
			datas.add(data);
		}
	}

	public void removeExtData(ExternalData data) {
		datas.remove(data);
		data.remove();/*
						 * Remove the data from its owner.
						 */
	}

	public List getExtDatas() {
		return datas;
	}

	public ExternalData createExternalData() {
		ExternalData externalData = ((ProcessModel) getDesignPart())
				.createExternalData();
		addExtData(externalData);
		return externalData;
	}
	
	/**
	 * Stores only the ID. The item is linked later, when updatedExtDatas runs.
	 */
	public void addExtData(String extId) {
		loadedDatas.add(extId);
	}

	/**
	 * IDs that match no object are dropped without notice. Clearing the ID list afterwards makes a
	 * second call do nothing.
	 */
	public void updatedExtDatas() {
		for (Iterator iter = loadedDatas.iterator(); iter.hasNext();) {
			String extId = (String) iter.next();
			ExternalData data = (ExternalData) ((ProcessModel) getDesignPart())
					.getExternalDataSet().getObjectByID(extId);
			if (data != null) {
				addExtData(data);
				data.setOwner(this);
			}
		}
		loadedDatas.clear();
	}

	/**
	 * Resolves to <storage path>/recordstructure/<object ID>.xml in canonical form. An IOException
	 * yields null.
	 */
	@Override
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(),
					"recordstructure/" + getObjectID() + ".xml")
					.getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Linear search by object ID. Returns null when no item matches.
	 */
	public ExternalData getExternalDataByID(String id) {
		for (Iterator iter = datas.iterator(); iter.hasNext();) {
			ExternalData objStoreReg = (ExternalData) iter.next();
			if (objStoreReg.getObjectID().equals(id)) {
				return objStoreReg;
			}
		}
		return null;
	}
}
