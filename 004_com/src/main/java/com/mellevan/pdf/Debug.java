/*
 * Wraps one static log4j category for the package. The helpers drop messages while the logger is
 * null, so nothing is logged before init. setInfoLevel and setDebugLevel use the logger directly
 * and need init to have run first.
 */
package com.mellevan.pdf;

public class Debug {

	static org.apache.log4j.Category logger = null;
    static boolean initialized;

    public static void init() {
		if(initialized) return;
        try {
        	logger = org.apache.log4j.Category.getInstance("MELLEVAN.com");

			// The false flag truncates mellevan.log.txt on each init. Each line shows elapsed
			// milliseconds, thread, level, category, nested context and message.
			org.apache.log4j.BasicConfigurator.configure(new org.apache.log4j.FileAppender(new org.apache.log4j.PatternLayout("%r [%t] %p %c %x - %m%n"), "mellevan.log.txt", false));
			logger.setLevel(org.apache.log4j.Level.INFO);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public static void setInfoLevel() {
		logger.setLevel(org.apache.log4j.Level.INFO);
	}

	public static void setDebugLevel() {
		logger.setLevel(org.apache.log4j.Level.DEBUG);
	}

	static void info(Object message) { if(logger != null) logger.info(message); }
	static void warn(Object message) { if(logger != null) logger.warn(message); }
	static void warnWithCause(Object message, Throwable  t) { if(logger != null) logger.warn(message, t); }
	static void debug(Object message) { if(logger != null) logger.debug(message); }
	static void debugWithCause(Object message, Throwable  t) { if(logger != null) logger.debug(message, t); }
	static void error(Object message) { if(logger != null) logger.error(message); }
	static void fatal(Object message) { if(logger != null) logger.fatal(message); }
}
