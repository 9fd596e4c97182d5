/*
 * Extends the 9i bitmap join index with a version 10g property dialog and a copy into another
 * storage design. copy finds or creates the same-named index in the target and resolves the user
 * and segment there by name. Where the target lacks one, it creates a raw object that carries only
 * the name. The remaining settings and column sets are then transferred.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.BitmapJoinIndexPropertyDialogOraclev10g;

public class BitmapJoinIndexOraclev10g extends BitmapJoinIndexOraclev9i
{
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			new BitmapJoinIndexPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public void copy(StorageDesign design)
	{
		BitmapJoinIndexOraclev10g bitmapJoinIndex = null;

		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getBitmapJoinIndexSet().getByName(getName());

		// An existing target index is reused only when this source is not raw; otherwise
		// bitmapJoinIndex stays null and the whole copy is skipped.
		if (object != null)
		{
			if (!isRawObject())
			{
				bitmapJoinIndex = (BitmapJoinIndexOraclev10g) object;
			}
		}
		else
		{
			bitmapJoinIndex = (BitmapJoinIndexOraclev10g) ((StorageDesignOraclev10g) design).getBitmapJoinIndexSet().createBitmapJoinIndex();
		}

		if (bitmapJoinIndex != null)
		{
			bitmapJoinIndex.setName(getName());

			if (getUser() != null)
			{
				// The user is looked up in the target by name. If it is absent, a new raw user
				// holding only the name is created, and a later copy of that user finds it by name
				// and fills in the rest.
				UserOraclev10g user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().getByName(getUser().getName());

				if (user == null)
				{
					user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().createUser();
					user.setName(getUser().getName());
					user.setRawObject(true);
					bitmapJoinIndex.setUser(user);
				}
				else
				{
					bitmapJoinIndex.setUser(user);
				}
			}

			bitmapJoinIndex.setLocalPartitioning(getLocalPartitioning());
			bitmapJoinIndex.setTablespace(getTablespace());
			bitmapJoinIndex.setLogging(getLogging());

			// Resolved the same way as the user: looked up by name, or created raw with just the
			// name.
			if (getSegment() != null)
			{
				SegmentOraclev10g segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().getByName(getSegment().getName());

				if (segment == null)
				{
					segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().createSegment();
					segment.setName(getSegment().getName());
					segment.setRawObject(true);
					bitmapJoinIndex.setSegment(segment);
				}
				else
				{
					bitmapJoinIndex.setSegment(segment);
				}
			}

			bitmapJoinIndex.setCompress(getCompress());
			bitmapJoinIndex.setParallel(getParallel());
			bitmapJoinIndex.setDegree(getDegree());
			bitmapJoinIndex.setComputeStatistics(getComputeStatistics());
			bitmapJoinIndex.setOnline(getOnline());
			// Each set is passed as its toString text and rebuilt on the target by the matching
			// recreate method.
			bitmapJoinIndex.recreateIndexColumnSet(getIndexColumnSet().toString());
			bitmapJoinIndex.recreateHashSubPartitionsTSSet(getHashPartitionsTableSpacesSet().toString());
			bitmapJoinIndex.recreateDimensionKeySet(getDimensionKeySet().toString());
			bitmapJoinIndex.recreateJoinColumnSet(getJoinColumnSet().toString());
			bitmapJoinIndex.setComment(getComment());
			// Cleared last, so a target that was created raw becomes a full object.
			bitmapJoinIndex.setRawObject(false);
		}
	}
}
