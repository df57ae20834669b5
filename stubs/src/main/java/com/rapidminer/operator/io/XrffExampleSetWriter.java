/* Stand-in for the RapidMiner host (not RapidMiner's code): writes an example set as XRFF text, all its
 * attributes (regular, then special), the label as Weka's class attribute, missing values as Weka's
 * missing="yes"; XrffExampleSource reads it.
 * Written here rather than by Weka's saver, which rounds numbers to six decimals. */
package com.rapidminer.operator.io;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.Example;
import com.rapidminer.example.ExampleSet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

public class XrffExampleSetWriter {
	public static void writeXrff(ExampleSet exampleSet, OutputStream out, Charset charset) throws IOException {
		Writer writer = new OutputStreamWriter(out, charset);
		List<Attribute> attributes = exampleSet.getAttributes().allAttributes();
		writer.write("<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?>\n<dataset name=\"ExampleSet\">\n"
				+ "  <header>\n    <attributes>\n");
		for (Attribute attribute : attributes) {
			writer.write("      <attribute name=\"" + escape(attribute.getName()) + "\" type=\""
					+ (attribute.isNominal() ? "nominal" : "numeric") + "\""
					+ (attribute == exampleSet.getAttributes().getLabel() ? " class=\"yes\"" : ""));
			if (attribute.isNominal()) {
				writer.write(">\n        <labels>\n");
				for (String value : attribute.getValues())
					writer.write("          <label>" + escape(value) + "</label>\n");
				writer.write("        </labels>\n      </attribute>\n");
			} else {
				writer.write("/>\n");
			}
		}
		writer.write("    </attributes>\n  </header>\n  <body>\n    <instances>\n");
		for (Example example : exampleSet) {
			writer.write("      <instance>\n");
			for (Attribute attribute : attributes) {
				double value = example.getValue(attribute);
				writer.write(Double.isNaN(value) ? "        <value missing=\"yes\"/>\n" : "        <value>"
						+ (attribute.isNominal() ? escape(attribute.mapIndex((int) value)) : Double.toString(value)) + "</value>\n");
			}
			writer.write("      </instance>\n");
		}
		writer.write("    </instances>\n  </body>\n</dataset>\n");
		writer.flush();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
