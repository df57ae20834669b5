/* Stand-in for the RapidMiner host (not RapidMiner's code): a process is a root operator whose first
 * subprocess gets the input objects at its inner sources and delivers the results at its inner sinks. */
package com.rapidminer;

import com.rapidminer.io.process.XMLImporter;
import com.rapidminer.io.process.XMLTools;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.ProcessRootOperator;
import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.tools.OperatorService;
import com.rapidminer.tools.XMLException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Process {
	private final ProcessRootOperator rootOperator;
	private volatile boolean stopRequested;

	/** An empty process. */
	public Process() {
		try {
			rootOperator = OperatorService.createOperator(ProcessRootOperator.class);
		} catch (OperatorCreationException e) {
			throw new IllegalStateException(e);
		}
		rootOperator.setProcess(this);
	}

	/** A process read from RapidMiner's process XML. */
	public Process(InputStream in) throws IOException, XMLException {
		this();
		XMLImporter.parse(in, this);
	}

	public Process(File file) throws IOException, XMLException {
		this(new FileInputStream(file));
	}

	public Process(String xml) throws IOException, XMLException {
		this(new ByteArrayInputStream(xml.getBytes(XMLImporter.PROCESS_FILE_CHARSET)));
	}

	public ProcessRootOperator getRootOperator() {
		return rootOperator;
	}

	/** The operator with this name anywhere in the process, or null. */
	public Operator getOperator(String name) {
		if (rootOperator.getName().equals(name))
			return rootOperator;
		for (Operator operator : rootOperator.getAllInnerOperators())
			if (operator.getName().equals(name))
				return operator;
		return null;
	}

	/** Runs the process: input i goes to inner source i; the result holds what reached the inner sinks, in
	 * sink order. */
	public IOContainer run(IOContainer input) throws OperatorException {
		stopRequested = false;
		ExecutionUnit unit = rootOperator.getSubprocess(0);
		List<IOObject> inputs = input.asList();
		for (int i = 0; i < inputs.size(); i++)
			unit.getInnerSources().getPortByIndex(i).deliver(inputs.get(i));
		unit.execute();
		List<IOObject> results = new ArrayList<IOObject>();
		for (InputPort sink : unit.getInnerSinks().getAllPorts())
			if (sink.getDataOrNull() != null)
				results.add(sink.getDataOrNull());
		return new IOContainer(results);
	}

	/** Asks the running process to stop; its next operator then throws ProcessStoppedException. */
	public void stop() {
		stopRequested = true;
	}

	public boolean shouldStop() {
		return stopRequested;
	}

	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			XMLTools.stream(rootOperator.getDOMRepresentation(), out, XMLImporter.PROCESS_FILE_CHARSET);
		}
	}
}
