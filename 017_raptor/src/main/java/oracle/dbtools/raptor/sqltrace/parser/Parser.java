/*
 * Parses one trace file into a TraceFile via parseFile, then prints each SqlCursor's number,
 * execute count, min, max, total, mean, median and standard deviation, with its times on an
 * indented second line.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.io.File;
import java.io.PrintStream;

import oracle.dbtools.logging.RaptorSimpleFormatter;

public class Parser {

    /* parses a trace file and prints per-cursor timing statistics */
    public static void main(String[] argv) {
    	RaptorSimpleFormatter.initBasicLogger();
    	String f = "/Users/tracer/trc/demo_ora_28907_waits.trc";
    	f = "/Users/tracer/trc/oltp10m_ora_16275.trc";
    	File file = new File(f);
    	TraceFile tf = parseFile(file);


        String fmt = "%14.3f";
    	String fmt2 = fmt + "\tmedian:" + fmt + "\tstddev:" + fmt + "\n\t%s";
        PrintStream ps = System.out;
        // The final pattern takes nine arguments in order: an int for %d, the count for %5d, six
        // floats, then the times for %s.
        fmt = "#%-3d\ttimes:%5d\tmin:" + fmt + "\tmax:" + fmt + "\ttotal:" + fmt + "\tmean:" + fmt2;
        for(SqlCursor sc : tf.getCursors()) {

            // Dividing by a float of 1 keeps each value but promotes integral results to float,
            // which the %f conversions require.
            float div = 1f;
            ps.println(String.format(fmt
                                    , sc.getCursorNumber()
                                    , sc.getExecuteCount()
                                    , sc.getMinTime()/div
                                    , sc.getMaxTime()/div
                                    , sc.getTotalTime()/div
                                    , sc.getMean()/div
                                    , sc.getMedian()/div
                                    , sc.getStdDev()/div
                                    , sc.getTimes()
                       ));
        }


    }

    public static TraceFile parseFile(File traceFile){
    	TraceFile tf = new TraceFile(traceFile);
    	// shred runs before the TraceFile is returned, and main reads its cursors only after this
    	// call.
    	tf.shred();
    	return tf;
    }
}
