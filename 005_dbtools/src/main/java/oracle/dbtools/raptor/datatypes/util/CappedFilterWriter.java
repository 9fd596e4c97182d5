/*
 * Passes characters through to the wrapped writer until a running count reaches a cap, and then
 * fails every further write with an IOException; a negative cap means no limit.
 */
package oracle.dbtools.raptor.datatypes.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

public class CappedFilterWriter extends FilterWriter {

    // -1 for no limits
    protected int maxLen;
    /**
     * Characters requested by writes that were let through so far.
     */
    protected int count;

    public CappedFilterWriter(Writer out, int maxLen) {
        super(out);
        this.maxLen = maxLen;
        count = 0;
    }

    @Override
    public void write(int c) throws IOException {
        if (!checkLimitOverRun(maxLen)) {
            super.write(c);
        }
        count++;
    }

    @Override
    public void write(char[] cs, int offset, int len) throws IOException {
        if (!checkLimitOverRun(maxLen)) {
            super.write(cs, offset, len);
        }
        count = count + len;
    }

    @Override
    public void write(String s, int offset, int len) throws IOException {
        if (!checkLimitOverRun(maxLen)) {
            super.write(s, offset, len);
        }
        count = count + len;
    }

    private boolean checkLimitOverRun(int maxLen) throws IOException {
        // The check runs before each write, so a write that starts below the cap goes through
        // whole. With a cap of 10 and count 8, writing 5 characters sends all 5 and count becomes
        // 13, and the next write throws.
        if (maxLen >= 0 && count >= maxLen) {
            throw new IOException();
        }
        return false;
    }

}
