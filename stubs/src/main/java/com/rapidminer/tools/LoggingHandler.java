/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.tools;

public interface LoggingHandler {
	void log(String message);

	void logWarning(String message);
}
