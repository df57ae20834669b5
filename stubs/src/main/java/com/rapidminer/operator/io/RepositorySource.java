/* Stand-in for the RapidMiner host (not RapidMiner's code): reads the object stored at the repository
 * location "repository_entry" and delivers it at port 0 ("output"). */
package com.rapidminer.operator.io;

import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.repository.RepositoryLocation;

import java.io.IOException;

public class RepositorySource extends Operator {
	public RepositorySource(OperatorDescription description) {
		super(description);
		getOutputPorts().createPort("output");
	}

	public IOObject read() throws OperatorException {
		RepositoryLocation location = new RepositoryLocation(getParameterAsString("repository_entry"));
		try {
			return AbstractIOObject.read(location.getFile());
		} catch (IOException e) {
			throw new OperatorException("Cannot read repository entry " + location + ": " + e, e);
		}
	}

	@Override
	public void doWork() throws OperatorException {
		getOutputPorts().getPortByIndex(0).deliver(read());
	}
}
