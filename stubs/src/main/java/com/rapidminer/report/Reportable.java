/* Stand-in for the RapidMiner host (not RapidMiner's code): something a renderer can put into a report. */
package com.rapidminer.report;

public interface Reportable {
}
