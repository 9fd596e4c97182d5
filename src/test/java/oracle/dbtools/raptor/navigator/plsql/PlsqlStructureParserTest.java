/*
 * Parses PL/SQL package bodies with PlsqlStructureParser over lexer tokens and reads the Member
 * list the parser leaves in children. One test checks the outline's order and entries and a
 * function's source offset and tooltip. The other checks how repeated subprogram names are
 * numbered.
 */
package oracle.dbtools.raptor.navigator.plsql;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;

import org.junit.Test;

public class PlsqlStructureParserTest
{
  /** The outline of a package body lists its first declaration and its subprograms in source order. */
  @Test
  public void outlineOfPackage()
  {
    String src = "CREATE OR REPLACE PACKAGE BODY emp_pkg AS\n"
                 + "  g_count NUMBER := 0;\n"
                 + "  PROCEDURE hire(p_name VARCHAR2) IS BEGIN NULL; END;\n"
                 + "  FUNCTION salary(p_id NUMBER) RETURN NUMBER IS BEGIN RETURN 0; END;\n"
                 + "  PROCEDURE hire(p_name VARCHAR2, p_dept NUMBER) IS BEGIN NULL; END;\n"
                 + "END emp_pkg;\n";
    PlsqlStructureParser p = new PlsqlStructureParser();
    // parse fills children in source order; the list is read only after this call.
    p.parse(LexerToken.parse(src, false), PlSqlArguments.sort);
    List<String> outline = new ArrayList<String>();
    // A variable's entry shows its data type where a subprogram's shows PROCEDURE or FUNCTION:
    // g_count NUMBER := 0 becomes NUMBER g_count.
    for (Member m : p.children)
      outline.add(m.type + " " + m.name);
    assertEquals("[NUMBER g_count, PROCEDURE hire, FUNCTION salary, PROCEDURE hire]", outline.toString());
    Member salary = null;
    for (Member m : p.children)
      if (m.name.equals("salary"))
        salary = m;
    // codeOffset is a character offset into src that lands on the name, not on the FUNCTION
    // keyword; indexOf finds the first salary, which is this declaration.
    assertEquals(src.indexOf("salary"), salary.codeOffset);
    // The tooltip is the header rebuilt from tokens joined by single spaces, so (p_id becomes (
    // p_id, and it ends before IS.
    assertEquals("FUNCTION salary ( p_id NUMBER ) RETURN NUMBER ", salary.tooltip);
  }

  /** Two subprograms of one name are numbered 1 and 2 in source order; a name used once has no number. */
  @Test
  public void overloadsNumbered()
  {
    String src = "CREATE OR REPLACE PACKAGE BODY emp_pkg AS\n"
                 + "  PROCEDURE hire(p_name VARCHAR2) IS BEGIN NULL; END;\n"
                 + "  FUNCTION salary(p_id NUMBER) RETURN NUMBER IS BEGIN RETURN 0; END;\n"
                 + "  PROCEDURE hire(p_name VARCHAR2, p_dept NUMBER) IS BEGIN NULL; END;\n"
                 + "END emp_pkg;\n";
    PlsqlStructureParser p = new PlsqlStructureParser();
    p.parse(LexerToken.parse(src, false), PlSqlArguments.sort);
    List<String> overloads = new ArrayList<String>();
    for (Member m : p.children)
      overloads.add(m.name + " " + m.overload);
    // overload is null, not 0, for a name used once, and salary standing between the two hire
    // procedures does not break their numbering.
    assertEquals("[hire 1, salary null, hire 2]", overloads.toString());
  }
}
