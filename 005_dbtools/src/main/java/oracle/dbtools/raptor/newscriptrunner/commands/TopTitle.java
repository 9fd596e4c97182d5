package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * TTITLE command: with no argument shows the current top title, otherwise switches it on or off
 * and stores the title specification.
 */
public class TopTitle extends Title
{

    protected String CMD = "tti"; //$NON-NLS-1$

   

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
    {
        if (cmd.getSql().trim().toLowerCase().startsWith(CMD))
        {
            // Accepts the abbreviations tti, ttit, ttitl and ttitle, case-insensitively.
            String ttiRegex = "(?i:\\btt(?:i|it|itl|itle)\\b\\s*)";
            //tti
            String cmdstring = cmd.getSql().trim();
            if(cmdstring.matches(ttiRegex))
            {
                cmdstring = cmdstring.replaceAll(ttiRegex, "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
                ctx.write(buildShowTitle(this, ctx));
                return true;
            }            
            //tti off
            
            String flag = cmdstring.replaceFirst(ttiRegex, "").trim();
            // A separate word "OFF" after the first character also turns the title off, e.g. a trailing "off"
            // after title text.
            if(flag.equalsIgnoreCase("OFF") || Pattern.compile("\\s(?i:off)\\b").matcher(flag).find()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
                ctx.setTTitleFlag(false);
                return true;
            }
            //tti on
            else if(flag.equalsIgnoreCase("ON")) //$NON-NLS-1$
            {
                ctx.setTTitleFlag(true);
            }
            //tti on "abc " sysdate "page:" format
            else if (extractFirst(flag, "(?i:" + "^ON\\b" + ")").length() > 0) //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            {
                ctx.setTTitleFlag(true);
                // Removes the ON keyword and keeps the remaining text as the title specification.
                cmdstring = flag.replaceFirst("^(?i:on)\\b", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
                ctx.setTTitle(this);
                //found "abc " sysdate "page:" format
                if (cmdstring.length() > 0)
                {
                    m_titleCmd = cmdstring;
                    ctx.setTTitleCmd(m_titleCmd);
                }
            }
            //  tti "abc " sysdate "page:" on format
            else if (Pattern.compile("\\s(?i:on)\\b").matcher(flag).find()) //$NON-NLS-1$
            {
                ctx.setTTitleFlag(true);
                // A separate word ON after title text is dropped along with the whitespace before it.
                m_titleCmd = flag.replaceAll("\\s+(?i:on)\\b", ""); //$NON-NLS-1$ //$NON-NLS-2$
                ctx.setTTitleCmd(m_titleCmd);
            }
            //tti "abc " sysdate "page:" format
            else
            {
                ctx.setTTitleFlag(true);
                m_titleCmd = flag;
                ctx.setTTitleCmd(m_titleCmd);
            }

            //linesize changed by SET
            m_linesize = (Integer) ctx.getProperty("script.runner.setlinesize") //$NON-NLS-1$
                + m_lineSeparator.length();

            ctx.setTTitle(this);

            // Clears parsed output so the new specification is parsed afresh.
            m_parsedList = new ArrayList();

            return true;
        }
        return false;
    }
  

}
