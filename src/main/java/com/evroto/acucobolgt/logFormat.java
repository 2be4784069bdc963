package com.evroto.acucobolgt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats each record as one line: short date and medium time, the source class or else the logger
 * name, the source method if known, the level, an arrow and the message, followed by any thrown
 * exception's stack trace.
 */
public class logFormat extends Formatter
{
        Date dat = new Date();
        private static final String format = "{0,date,short} {0,time,medium}";
        private MessageFormat formatter;
        private Object args[] = new Object[1];

        private String lineSeparator = System.getProperties().getProperty("line.separator");


    /**
     * Synchronized because the Date, argument array and MessageFormat are fields shared and reused
     * by every call.
     */
    public synchronized String format(LogRecord record)
            {
        StringBuffer sb = new StringBuffer();

       dat.setTime(record.getMillis());
        args[0] = dat;
        StringBuffer text = new StringBuffer();
        // Built on first use and kept for later records.
        if (formatter == null) {
            formatter = new MessageFormat(format);
        }
        formatter.format(args, text, null);
        sb.append(text);
        sb.append(" ");
        if (record.getSourceClassName() != null) {
            sb.append(record.getSourceClassName());

        } else {
            sb.append(record.getLoggerName());
        }
        if (record.getSourceMethodName() != null) {
           sb.append(" ");
           sb.append(record.getSourceMethodName());
        }
        sb.append(" ");
        // formatMessage localizes the message through the record's resource bundle and fills in
        // its parameters.
        String message = formatMessage(record);
        sb.append(record.getLevel().getLocalizedName());
        sb.append(" --> ");
        sb.append(message);
        sb.append(lineSeparator);
        if (record.getThrown() != null) {
            // The stack trace is printed into a string; any failure here drops the trace but keeps
            // the line.
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                sb.append(sw.toString());
            } catch (Exception ex) {
            }
        }
        return sb.toString();
    }
}
