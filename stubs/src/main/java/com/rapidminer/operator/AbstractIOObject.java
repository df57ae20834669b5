/* Stand-in for the RapidMiner host (not RapidMiner's code): IOObjects are stored by Java serialization. */
package com.rapidminer.operator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public abstract class AbstractIOObject implements IOObject {
	private static final long serialVersionUID = 1L;

	private Annotations annotations = new Annotations();

	public interface InputStreamProvider {
		InputStream getInputStream() throws IOException;
	}

	@Override
	public void write(OutputStream out) throws IOException {
		ObjectOutputStream objectOut = new ObjectOutputStream(out);
		objectOut.writeObject(this);
		objectOut.close();
	}

	@Override
	public Annotations getAnnotations() {
		return annotations;
	}

	public static IOObject read(File file) throws IOException {
		return read(new FileInputStream(file));
	}

	public static IOObject read(InputStreamProvider provider) throws IOException {
		InputStream in = provider.getInputStream();
		if (in == null)
			throw new IOException("No stream to read the object from.");
		return read(in);
	}

	public static IOObject read(InputStream in) throws IOException {
		try (ObjectInputStream objectIn = new ObjectInputStream(in)) {
			return (IOObject) objectIn.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}
}
