/*
 * Writes one DMRS_ATTRIBUTES row for each attribute of the logical design. Each attribute gets a
 * new GUID as its OVID, stored in map under its object ID. Inserts are batched. After each
 * 1000-row batch runs, and again for the final partial batch, the attributes in that batch have
 * their notes, comments, RDBMS comments and dynamic properties exported. Allowed values, check
 * constraints and value ranges for every attribute are exported from attr_lst after the loop,
 * before the final partial batch of attribute rows is executed.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.util.GUID;

public class RSAttributes extends RSGeneral {

	public static void export (Design design, Map map, Connection con, LogicalDesign ld, String acronym) throws Exception
	{
		int cnt=0;
		Attribute a;
		Iterator i;
		// Holds every attribute for the three exports after the loop, while lst holds only the
		// attributes whose batch has not yet been sent.
		List attr_lst = new ArrayList();

		System.out.println("attr Begin " + " " + System.currentTimeMillis() );
		PreparedStatement ps = con.prepareStatement("INSERT INTO DMRS_ATTRIBUTES " +
				"(Attribute_Name, " +
				"Object_ID, " +
				"OVID, " +
				"Import_ID, " +
				"Container_ID, " +
				"Container_OVID, " +
				"Mandatory, " +
				"DataType_Kind, " +
				"Value_Type, " +
				"Formula, " +
				"ScopeEntity_ID, " +
				"ScopeEntity_OVID, " +
				"Domain_ID, " +
				"Domain_OVID, " +
				"Logical_Type_ID, " +
				"Logical_Type_OVID, " +
				"Distinct_Type_ID, " +
				"Distinct_Type_OVID, " +
				"Structured_Type_ID, " +
				"Structured_Type_OVID, " +
				"Collection_Type_ID, " +
				"Collection_Type_OVID, " +
				"Check_Constraint_Name, " +
				"Default_Value, " +
				"Use_Domain_Constraint, " +
				"Domain_Name, " +
				"Logical_Type_Name, " +
				"Structured_Type_Name, " +
				"Distinct_Type_Name, " +
				"Collection_Type_Name, " +
				"Synonyms, " +
				"Preferred_Abbreviation, " +
				"Relationship_ID, " +
				"Relationship_OVID, " +
				"Entity_Name, " +
				"PK_Flag, " +
				"FK_Flag, " +
				"Relationship_Name, " +
				"Sequence, " +
				"T_Size, " +
				"T_Precision, " +
				"T_Scale, " +
				"Char_Units, " +
				"Data_Source, " +
				"ScopeEntity_Name, " +
				"Design_OVID) VALUES " +
		"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		List lst = new ArrayList(1000);

		cnt=0;
		attr_lst.clear();

		for (i=ld.getAttributeSet().iterator(); i.hasNext();)
		{
			a = (Attribute) i.next();
			String sOvid = new GUID().toString();
			// The attribute's OVID is registered before its row is built. The container's OVID
			// must already be in map, or column 6 is null.
			map.put(a.getObjectID(), sOvid);
			attr_lst.add(a);
			ps.setString(1, a.getName());
			ps.setString(2, a.getObjectID());
			ps.setString(3, sOvid);
			ps.setString(4, a.getImportedId());
			ps.setString(5, a.getContainer().getObjectID());
			ps.setString(6, (String) map.get(a.getContainer().getObjectID()));
			// Mandatory is the inverse of nulls-allowed: an attribute that allows nulls is stored
			// as N.
			ps.setString(7, a.getNullsAllowed()?"N":"Y");

			// The use code picks the kind label: 0 Domain, 1 Logical Type, 2 Distinct Type, 3 Ref
			// Struct Type or Structured Type depending on isReference, and 4 Collection Type.
			switch (a.getUse())
			{
			case 0:
				ps.setString(8, "Domain");
				break;

			case 1:
				ps.setString(8, "Logical Type");
				break;

			case 2:
				ps.setString(8, "Distinct Type");
				break;

			case 3:
				if (a.isReference())
				{
					ps.setString(8, "Ref Struct Type");
				}
				else
				{
					ps.setString(8, "Structured Type");
				}
				break;

			case 4:
				ps.setString(8, "Collection Type");
				break;
			}

			ps.setString(9, a.getSourceType());
			ps.setString(10, a.getFormulaDesc());
			ps.setString(11, a.getScope()!=null?a.getScope().getObjectID():null);
			ps.setString(12, a.getScope()!=null?(String) map.get(a.getScope().getObjectID()):null);
			// The domain is read for every attribute, whatever its use code, so getDomain must not
			// return null here.
			ps.setString(13, a.getDomain().getObjectID());
			ps.setString(14, (String) map.get(a.getDomain().getObjectID()));

			// Parameters 15 and 16 are skipped here and filled by the use-dependent block below.
			ps.setString(17, a.getDistinctType()!=null?a.getDistinctType().getObjectID():null);
			ps.setString(18, a.getDistinctType()!=null?(String) map.get(a.getDistinctType().getObjectID()):null);
			ps.setString(19, a.getStructuredType()!=null?a.getStructuredType().getObjectID():null);
			ps.setString(20, a.getStructuredType()!=null?(String) map.get(a.getStructuredType().getObjectID()):null);
			ps.setString(21, a.getCollectionType()!=null?a.getCollectionType().getObjectID():null);
			ps.setString(22, a.getCollectionType()!=null?(String) map.get(a.getCollectionType().getObjectID()):null);

			//         DMRS_ATTRIBUTES
			ps.setString(23, a.getConstraintName());
			ps.setString(24, a.getDefaultValue());
			ps.setString(25, a.getUseDomainConstraints()?"Y":"N");

			// 26 domain name, 27 logical type name, 15/16 logical type id and ovid
			if (a.getUse()==0)
			{
				// For a domain-based attribute, the domain name is stored and the logical type is
				// taken through the domain.
				ps.setString(26, a.getDomain().getName());
				ps.setString(27, a.getDomain().getLogicalDatatype().getName());
				ps.setString(15, a.getDomain().getLogicalDatatype().getObjectID());
				ps.setString(16, (String) map.get(a.getDomain().getLogicalDatatype().getObjectID()));
			}
			else if (a.getUse()==1)
			{
				ps.setString(26, null);
				// For a logical-type attribute, there is no domain name and the logical type is
				// the attribute's own.
				ps.setString(27, a.getLogicalDatatype().getName());
				ps.setString(15, a.getLogicalDatatype().getObjectID());
				ps.setString(16, (String) map.get(a.getLogicalDatatype().getObjectID()));
			}
			else if (a.getUse()==2)
			{
				ps.setString(26, null);
				// For a distinct-type attribute, the logical type comes from the distinct type.
				ps.setString(27, a.getDistinctType().getLogicalDataType().getName());
				ps.setString(15, a.getDistinctType().getLogicalDataType().getObjectID());
				ps.setString(16, (String) map.get(a.getDistinctType().getLogicalDataType().getObjectID()));
			}
			else
			{
				// Use codes 3 and 4, and any other value, leave domain name and logical type
				// columns null.
				ps.setString(26, null);
				ps.setString(27, null);
				ps.setString(15, null);
				ps.setString(16, null);
			}

		    ps.setString(28, a.getStructuredType()!=null?a.getStructuredType().getName():null);
		    ps.setString(29, a.getDistinctType()!=null?a.getDistinctType().getName():null);
		    ps.setString(30, a.getCollectionType()!=null?a.getCollectionType().getName():null);
		    ps.setString(31, a.getSynonym());
		    ps.setString(32, a.getPreferredAbbreviation());

			if (a.isFKAttribute())
			{
				DesignObject g = a.getGenerator();

				// For a foreign-key attribute, the relationship columns point at its generator,
				// whose OVID comes from getOrCreateOVID rather than a plain map lookup.
				ps.setString(33, g.getObjectID());
				ps.setString(34, getOrCreateOVID(map, g.getObjectID()));

			}
			else
			{
				ps.setString(33, null);
				ps.setString(34, null);
			}
			ps.setString(35, a.getContainer().getName());
			ps.setString(36, (a.isPKElement()?"P":null));
			ps.setString(37, (a.isFKAttribute()?"F":null));
			ps.setString(38, (a.isFKAttribute()?a.getGenerator().getName():null));
			// Sequence is the 1-based position within the container, so index 0 is stored as 1.
			ps.setInt(39, (a.getContainer().getIndexOf(a) + 1));

			if (a.getUse()==0)
			{
				// Size, precision and scale come from the domain for use 0 and from the attribute
				// for use 1. Other use codes store 0 in all three.
				ps.setString(40, a.getDomain().getSize());
				ps.setInt(41, getIntValue(a.getDomain().getPrecision()));
				ps.setInt(42, getIntValue(a.getDomain().getScale()));
			}
			else if (a.getUse()==1)
			{
				// Only the first space-separated token of the size is kept, so a size of "20 BYTE"
				// is stored as "20".
				ps.setString(40, a.getSize().split(" ")[0]);
				ps.setInt(41, getIntValue(a.getPrecision()));
				ps.setInt(42, getIntValue(a.getScale()));
			}
			else
			{
				ps.setInt(40, 0);
				ps.setInt(41, 0);
				ps.setInt(42, 0);
			}

			ps.setString(43, a.getUnits());
			ps.setString(44, a.getSource());

			ps.setString(45, a.getScope()!=null?a.getScope().getName():null);
			// The design's OVID must already be in map for this column to be filled.
			ps.setString(46, (String) map.get(design.getObjectID()));
			ps.addBatch();

			lst.add(a);

			cnt++;
			// When 1000 rows are queued, the batch is sent and the per-attribute side exports run
			// for just those attributes.
			if (cnt == 1000)
			{
				cnt = 0;
				ps.executeBatch();

				// These exports run only after the batch holding these attributes' rows has been
				// executed.
				for (Iterator i1 = lst.iterator(); i1.hasNext();)
				{
					a = (Attribute) i1.next();
					RSObjectNotes.export(map, con, a);
					RSComments.export(map, con, a);
					RSCommentsInRDBMS.export(map, con, a);
					RSDynamicProperties.export(map, con, a);
				}
				lst.clear();
			}
		}

		// These use attr_lst, which holds all attributes, and they run before the leftover rows
		// below are executed.
		RSAVT.export(con, attr_lst, map, "Attribute");
		RSCheckConstraint.export(con, attr_lst, map, "Attribute");
		RSValueRanges.export(con, attr_lst, map, "Attribute");

		// Sends the last partial batch, then runs the same side exports for its attributes.
		if (cnt > 0)
		{
			ps.executeBatch();

			for (Iterator i1 = lst.iterator(); i1.hasNext();)
			{
				a = (Attribute) i1.next();
				RSObjectNotes.export(map, con, a);
				RSComments.export(map, con, a);
				RSCommentsInRDBMS.export(map, con, a);
				RSDynamicProperties.export(map, con, a);
			}
			lst.clear();
		}

		System.out.println("attr End " + " " + System.currentTimeMillis() );
		ps.close();
		ps = null;

	}

}
