/*
 * Writes a single DMRS_GLOSSARIES row for a glossary. It maps the glossary ID to a new GUID in the
 * shared ovidMap. RSGlossaryTerms later reads that value as the glossary OVID, so this export has
 * to run first.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.util.GUID;

/**
 * Exports glossary information to the repository.
 */
public class RSGlossary extends RSGeneral {

	public RSGlossary() {
	}

	public static void export(Glossary glossary, Map ovidMap, Connection conn, String persistenceVersion )
	throws Exception {
		String ID = glossary.getId();
		GUID guid = new GUID();
		String OVID = guid.toString();
		ovidMap.put(ID, OVID);

		PreparedStatement pstmt = conn
				.prepareStatement("INSERT INTO DMRS_GLOSSARIES"
						+ " (Glossary_ID, Glossary_OVID, Glossary_Name, File_Name, Description, Incomplete_Modifiers, Case_Sensitive, Unique_Abbrevs, Separator_Type, Separator_Char, Date_Published, Published_By, Persistence_Version, Version_Comments)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, sysdate, ?, ?, ?)");
		
		pstmt.setString(1, ID);
		pstmt.setString(2, OVID);
		pstmt.setString(3, glossary.getName());
		pstmt.setString(4, glossary.getShortFileName());
		// The description is cut to its first 4000 characters. For example, a 4500-character text
		// keeps characters 0 to 3999.
		if(glossary.getDescription().length() > 4000){
			pstmt.setString(5, glossary.getDescription().substring(0, 4000));
		}
		else{
			pstmt.setString(5, glossary.getDescription());
		}
		
		String i_incompModifiers = glossary.isIncompleteModifiers() ? "Y" : "N";
		pstmt.setString(6, i_incompModifiers);
			
		String i_caseSensitive = glossary.isCaseSensitive() ? "Y" : "N";
		pstmt.setString(7, i_caseSensitive);
		
		String i_uniqueAbbrevs = glossary.isUniqueAbbreviations() ? "Y" : "N";
		pstmt.setString(8, i_uniqueAbbrevs);
		
		pstmt.setString(9, glossary.getSeparatorType());
		// A separator type of SPACE, in any letter case, stores a single space. Any other type
		// stores the glossary's separator character.
		if(glossary.getSeparatorType().equalsIgnoreCase("SPACE")){
			pstmt.setString(10, " ");
		}
		else{
			pstmt.setString(10, String.valueOf(glossary.getMW_SeparatorChar()));
		}
		// The publication date comes from sysdate in the SQL itself. Published_By is taken from
		// the JVM's user.name property.
		pstmt.setString(11, System.getProperty("user.name"));
		// Placeholder 12, Persistence_Version, gets the fixed value 1.6. The persistenceVersion
		// argument goes to placeholder 13, Version_Comments.
		pstmt.setFloat(12, 1.6f);
		pstmt.setString(13, persistenceVersion);		
		pstmt.executeUpdate();
		pstmt.close();
		pstmt = null;
	}
}
