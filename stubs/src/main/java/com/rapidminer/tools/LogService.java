/* Stand-in for the RapidMiner host (not RapidMiner's code): logging goes to java.util.logging. */
package com.rapidminer.tools;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogService implements LoggingHandler {
	private static final LogService GLOBAL = new LogService();

	public static LogService getGlobal() {
		return GLOBAL;
	}

	public static Logger getRoot() {
		return Logger.getLogger("com.rapidminer");
	}

	/** Verbosity 0 (all) to 6 (off), as in RapidMiner's settings. */
	public void setVerbosityLevel(int level) {
		getRoot().setLevel(level >= 6 ? Level.OFF : level >= 4 ? Level.WARNING : Level.INFO);
	}

	@Override
	public void log(String message) {
		getRoot().info(message);
	}

	@Override
	public void logWarning(String message) {
		getRoot().warning(message);
	}
}
