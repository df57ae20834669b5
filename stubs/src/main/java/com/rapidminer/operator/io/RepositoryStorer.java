/* Stand-in for the RapidMiner host (not RapidMiner's code): stores an object at the repository location
 * "repository_entry"; in a process it stores what port 0 ("input") got and passes it on at port 0
 * ("through"). */
package com.rapidminer.operator.io;

import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.repository.RepositoryLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RepositoryStorer extends Operator {
	public RepositoryStorer(OperatorDescription description) {
		super(description);
		getInputPorts().createPort("input");
		getOutputPorts().createPort("through");
	}

	/** Stores the object, creating the folders it needs. */
	public void write(IOObject object) throws OperatorException {
		RepositoryLocation location = new RepositoryLocation(getParameterAsString("repository_entry"));
		File file = location.getFile();
		try {
			file.getParentFile().mkdirs();
			object.write(new FileOutputStream(file));
		} catch (IOException e) {
			throw new OperatorException("Cannot store repository entry " + location + ": " + e, e);
		}
	}

	@Override
	public void doWork() throws OperatorException {
		IOObject object = getInputPorts().getPortByIndex(0).getData();
		write(object);
		getOutputPorts().getPortByIndex(0).deliver(object);
	}
}
