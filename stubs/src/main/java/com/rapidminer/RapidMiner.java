/* Stand-in for the RapidMiner host (not RapidMiner's code): start-up of the host. */
package com.rapidminer;

public class RapidMiner {
	public enum ExecutionMode {
		UNKNOWN, COMMAND_LINE, UI
	}

	private static ExecutionMode executionMode = ExecutionMode.UNKNOWN;

	public static void setExecutionMode(ExecutionMode mode) {
		executionMode = mode;
	}

	/** The stand-in needs no start-up work: operators are found on demand. */
	public static void init() {
	}
}
