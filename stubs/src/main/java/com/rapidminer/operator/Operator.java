/* Stand-in for the RapidMiner host (not RapidMiner's code): an operator with string parameters and ports.
 * execute() runs doWork(), which reads the input ports and delivers to the output ports. */
package com.rapidminer.operator;

import com.rapidminer.Process;
import com.rapidminer.operator.ports.InputPorts;
import com.rapidminer.operator.ports.OutputPorts;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.LogService;
import com.rapidminer.tools.LoggingHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Operator {
	private final OperatorDescription description;
	private String name;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final Map<String, String> defaults = new LinkedHashMap<String, String>();
	private final InputPorts inputPorts = new InputPorts(this, "input");
	private final OutputPorts outputPorts = new OutputPorts(this, "output");
	private ExecutionUnit executionUnit;

	public Operator(OperatorDescription description) {
		this.description = description;
		this.name = description.getName();
	}

	public OperatorDescription getOperatorDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public void rename(String name) {
		this.name = name;
	}

	public InputPorts getInputPorts() {
		return inputPorts;
	}

	public OutputPorts getOutputPorts() {
		return outputPorts;
	}

	public ExecutionUnit getExecutionUnit() {
		return executionUnit;
	}

	void setExecutionUnit(ExecutionUnit executionUnit) {
		this.executionUnit = executionUnit;
	}

	/** The process this operator belongs to, or null while it stands alone. */
	public Process getProcess() {
		return executionUnit == null ? null : executionUnit.getEnclosingOperator().getProcess();
	}

	public LoggingHandler getLog() {
		return LogService.getGlobal();
	}

	/** Declares a parameter's default value, used while it is not set. */
	protected void setDefault(String key, String value) {
		defaults.put(key, value);
	}

	public void setParameter(String key, String value) {
		if (value == null)
			parameters.remove(key);
		else
			parameters.put(key, value);
	}

	/** The parameters set explicitly, in the order they were set. */
	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getParameterAsString(String key) throws UndefinedParameterError {
		String value = parameters.containsKey(key) ? parameters.get(key) : defaults.get(key);
		if (value == null)
			throw new UndefinedParameterError(key);
		return value;
	}

	public int getParameterAsInt(String key) throws UndefinedParameterError {
		return (int) Math.round(Double.parseDouble(getParameterAsString(key)));
	}

	public double getParameterAsDouble(String key) throws UndefinedParameterError {
		return Double.parseDouble(getParameterAsString(key));
	}

	public boolean getParameterAsBoolean(String key) throws UndefinedParameterError {
		return Boolean.parseBoolean(getParameterAsString(key));
	}

	public List<String[]> getParameterList(String key) throws UndefinedParameterError {
		return ParameterTypeList.transformString2List(getParameterAsString(key));
	}

	/** Runs the operator on what its input ports received. */
	public void execute() throws OperatorException {
		checkForStop();
		doWork();
	}

	public void doWork() throws OperatorException {
	}

	/** Throws ProcessStoppedException once the process was asked to stop. */
	public void checkForStop() throws ProcessStoppedException {
		Process process = getProcess();
		if (process != null && process.shouldStop())
			throw new ProcessStoppedException("Process stopped.");
	}

	@Override
	public String toString() {
		return name;
	}
}
