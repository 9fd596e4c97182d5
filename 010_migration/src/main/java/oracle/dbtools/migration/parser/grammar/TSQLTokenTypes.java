package oracle.dbtools.migration.parser.grammar;

/**
 * Stand-in for the token types of the T-SQL grammar (not in the repository). The numbers of the
 * literals, comments and keywords are the ones the translators' drivers fix; the others and the
 * tree's node types are the stand-in's own.
 */
public interface TSQLTokenTypes
{
  /**
   * These literal, comment and keyword numbers must keep their values, since the translators'
   * drivers fix them.
   */
  int SL_COMMENT = 1176;
  int ML_COMMENT = 1178;
  int INTEGER = 1181;
  int REAL = 1183;
  int HEX = 1185;
  int CURRENCY = 1187;
  int KEYWORD = 1188;
  int ASCIISTRING = 1193;
  int UNICODESTRING = 1194;
  int IDENT = 1195;
  int VARIABLE = 1196;
  int WS = 1197;
  int OPERATOR = 1198;
  // nodes of the tree
  int BATCH = 1300;
  int PROCEDURE = 1301;
  int PARAM = 1302;
  int DECLARE = 1303;
  int VAR = 1304;
  int IF = 1305;
  int COND = 1306;
  int ELSE = 1307;
  int BLOCK = 1308;
  int SET = 1309;
  int EXPR = 1310;
  int SQL = 1311;
  int PRINT = 1312;
  int RETURN = 1313;
  int OUTPUT = 1314;
  int TRIGGER = 1315;
  int TIMING = 1316;
}
