// Stand-in for the clause scanner of an outside visual query builder library that is not served: finds keywords and separators outside brackets and quotes.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SqlText
{
    private SqlText()
    {
    }

    /** The text with everything inside brackets and quotes blanked, so patterns see only the top level. */
    static String mask(String s)
    {
        StringBuilder m = new StringBuilder(s.length());
        int depth = 0;
        char quote = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (quote != 0)
            {
                m.append(' ');
                if (c == quote)
                    quote = 0;
                continue;
            }
            if (c == '\'' || c == '"')
            {
                quote = c;
                m.append(depth == 0 ? c : ' ');
                continue;
            }
            if (c == '(')
                depth++;
            m.append(depth == 0 ? c : ' ');
            if (c == ')')
                depth = Math.max(0, depth - 1);
        }
        return m.toString();
    }

    /** Splits at the top-level matches of the pattern; the matched separators are put into seps when given. */
    static List<String> split(String s, String regex, List<String> seps)
    {
        List<String> parts = new ArrayList<String>();
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(mask(s));
        int last = 0;
        while (m.find())
        {
            parts.add(s.substring(last, m.start()).trim());
            if (seps != null)
                seps.add(s.substring(m.start(), m.end()).trim().replaceAll("\\s+", " ").toUpperCase());
            last = m.end();
        }
        parts.add(s.substring(last).trim());
        return parts;
    }

    /** The top-level position of the keyword, or -1. */
    static int find(String s, String regex)
    {
        Matcher m = Pattern.compile("\\b" + regex + "\\b", Pattern.CASE_INSENSITIVE).matcher(mask(s));
        return m.find() ? m.start() : -1;
    }
}
