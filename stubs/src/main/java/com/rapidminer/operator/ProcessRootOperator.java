/* Stand-in for the RapidMiner host (not RapidMiner's code): the outermost operator of a process. */
package com.rapidminer.operator;

import com.rapidminer.Process;
import com.rapidminer.io.process.XMLExporter;

import org.w3c.dom.Document;

public class ProcessRootOperator extends OperatorChain {
	private Process process;

	public ProcessRootOperator(OperatorDescription description) {
		super(description, "Main Process");
	}

	public void setProcess(Process process) {
		this.process = process;
	}

	@Override
	public Process getProcess() {
		return process;
	}

	/** The whole process in RapidMiner's process XML. */
	public Document getDOMRepresentation() {
		return XMLExporter.export(this);
	}
}
