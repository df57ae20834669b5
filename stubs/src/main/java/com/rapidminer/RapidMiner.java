/* Stand-in for the RapidMiner host (not RapidMiner's code): start-up of the host. */
package com.rapidminer;

public class RapidMiner {
	public enum ExecutionMode {
		COMMAND_LINE
	}

	/** The stand-in behaves the same in every mode. */
	public static void setExecutionMode(ExecutionMode mode) {
	}

	/** The stand-in needs no start-up work: operators are found on demand. */
	public static void init() {
	}
}
