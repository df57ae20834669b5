/* Stand-in for the RapidMiner host (not RapidMiner's code): reads RapidMiner's process XML. */
package com.rapidminer.io.process;

import com.rapidminer.Process;
import com.rapidminer.tools.XMLException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class XMLImporter {
	public static final Charset PROCESS_FILE_CHARSET = StandardCharsets.UTF_8;

	public static void parse(InputStream in, Process process) throws IOException, XMLException {
		throw new XMLException("TODO", null);
	}
}
