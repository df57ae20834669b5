/* Stand-in for the RapidMiner host (not RapidMiner's code): writes RapidMiner's process XML. */
package com.rapidminer.io.process;

import com.rapidminer.operator.ProcessRootOperator;

import org.w3c.dom.Document;

public class XMLExporter {
	public static Document export(ProcessRootOperator root) {
		return null;
	}
}
