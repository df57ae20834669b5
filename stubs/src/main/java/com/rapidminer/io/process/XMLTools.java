/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.io.process;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.w3c.dom.Document;

public class XMLTools {
	public static void stream(Document document, OutputStream out, Charset charset) throws IOException {
	}
}
