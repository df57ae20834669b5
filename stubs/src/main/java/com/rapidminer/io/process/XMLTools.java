/* Stand-in for the RapidMiner host (not RapidMiner's code): writes an XML document, indented. */
package com.rapidminer.io.process;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLTools {
	public static void stream(Document document, OutputStream out, Charset charset) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, charset.name());
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			out.write(("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n").getBytes(charset));
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
