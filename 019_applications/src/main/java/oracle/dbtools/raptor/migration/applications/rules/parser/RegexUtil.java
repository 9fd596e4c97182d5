package oracle.dbtools.raptor.migration.applications.rules.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.migration.applications.recognisers.FileTypeRecognizerRegistry;

public class RegexUtil {

    /**
     * Each parameter captures everything up to the next comma (the last one up to the call's own
     * closing parenthesis; a nested call without commas stays in the parameter), including any
     * spaces around it, so the captured groups keep surrounding whitespace.
     */
    private static String PARAM = "([^,()]*(?:\\([^,()]*\\)[^,()]*)*)";

    private static String COMMA = ",";

    /**
     * Builds the parameter list pattern, e.g. " *\\(P,P\\)" for two parameters, P being PARAM.
     */
    public static String getParmSignature(int parms) {
        StringBuilder sb = new StringBuilder();
        sb.append(" *\\(");
        for (int i = 0; i < parms; i++) {
            sb.append(PARAM);
            if (i + 1 < parms)
                sb.append(COMMA);
        }
        sb.append("\\)");
        return sb.toString();
    }

    public static void main(String[] args) {
        System.out.println(getParmSignature(2));

        String exp =
            "dblogin" + getParmSignature(2);
        String target = "if (dblogin ( \"Quill\"  ,  \"fenn\" ) == 1) {";

        String dup = "";
        Pattern pattern = Pattern.compile(exp);
        Matcher matcher = pattern.matcher(target);
        while (matcher.find()) {
            // replaceAll rewrites every match at once, so the loop produces the same result on
            // each pass. Group numbers follow parameter order, so $2,$1 swaps the two arguments.
            dup = matcher.replaceAll("quill($2,$1)");
        }

        System.out.println(dup);
    }

    public static String getExpression(int expectedParamNum, String regexStr) {
        return regexStr + getParmSignature(expectedParamNum);
    }

    /**
     * Same result as getExpression(int, String) with the rule's own params.
     */
    public static String getExpression(Regex r) {
        String regexStr = r.getExpression();
        if (r.hasParams()) {
            regexStr += getParmSignature(r.getParams());
        }
        return regexStr;
    }
    
    public static String getComment4Type(String comment, String itype)
    {
      return FileTypeRecognizerRegistry.getRecognizer(itype).getStartComment() + comment + FileTypeRecognizerRegistry.getRecognizer(itype).getEndComment();
    }
}
