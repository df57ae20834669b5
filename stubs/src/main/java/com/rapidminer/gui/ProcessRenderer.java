/* Stand-in for the RapidMiner host (not RapidMiner's code): shows a process as a tree of its operators
 * (name, key and class, with their parameters, connections and subprocesses) next to its process XML.
 * ARRANGE_OPERATORS_ACTION shows the process anew. */
package com.rapidminer.gui;

import com.rapidminer.Process;
import com.rapidminer.io.process.XMLImporter;
import com.rapidminer.io.process.XMLTools;
import com.rapidminer.operator.ExecutionUnit;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorChain;
import com.rapidminer.operator.ports.InputPort;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.operator.ports.OutputPorts;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Shows a process as an expanded tree of its operators, parameters, connections and subprocesses
 * beside its process XML, unlike RapidMiner's process view, which draws the operators and their
 * connections on a canvas.
 */
public class ProcessRenderer extends JPanel {
	private static final long serialVersionUID = 1L;

	private Process process;
	private final JTree tree = new JTree(new DefaultMutableTreeNode("No process"));
	private final JTextArea xml = new JTextArea();

	public final Action ARRANGE_OPERATORS_ACTION = new AbstractAction("Arrange Operators") {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Unlike RapidMiner, where this action lays the operators out anew, here it only
			// rebuilds the tree and the XML from the process last given to setProcess, and does
			// nothing while none is set.
			show(process);
		}
	};

	public ProcessRenderer() {
		super(new BorderLayout());
		xml.setEditable(false);
		xml.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane operators = new JScrollPane(tree);
		operators.setBorder(BorderFactory.createTitledBorder("Operators"));
		JScrollPane text = new JScrollPane(xml);
		text.setBorder(BorderFactory.createTitledBorder("Process XML"));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, operators, text);
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);
	}

	public void setProcess(Process process) {
		this.process = process;
		show(process);
	}

	private void show(Process process) {
		if (process == null)
			return;
		tree.setModel(new DefaultTreeModel(node(process.getRootOperator())));
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLTools.stream(process.getRootOperator().getDOMRepresentation(), out, XMLImporter.PROCESS_FILE_CHARSET);
			xml.setText(out.toString(XMLImporter.PROCESS_FILE_CHARSET.name()));
		} catch (Exception e) {
			xml.setText("The process XML cannot be written: " + e);
		}
		xml.setCaretPosition(0);
	}

	private static DefaultMutableTreeNode node(Operator operator) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(operator.getName() + "  ["
				+ operator.getOperatorDescription().getKey() + ", " + operator.getClass().getSimpleName() + "]");
		for (Map.Entry<String, String> parameter : operator.getParameters().entrySet())
			node.add(new DefaultMutableTreeNode(parameter.getKey() + " = " + parameter.getValue()));
		if (operator.getExecutionUnit() != null)
			connections(node, operator.getOutputPorts(), operator.getExecutionUnit().getEnclosingOperator());
		if (operator instanceof OperatorChain)
			for (ExecutionUnit unit : ((OperatorChain) operator).getSubprocesses()) {
				DefaultMutableTreeNode unitNode = new DefaultMutableTreeNode("subprocess " + unit.getName());
				connections(unitNode, unit.getInnerSources(), operator);
				for (Operator inner : unit.getOperators())
					unitNode.add(node(inner));
				node.add(unitNode);
			}
		return node;
	}

	/** One node per connected port: "port -> operator.port"; the inner sinks of the enclosing operator, whose
	 * subprocess holds the ports, are shown as "subprocess.port". */
	private static void connections(DefaultMutableTreeNode node, OutputPorts ports, Operator enclosing) {
		for (OutputPort port : ports.getAllPorts()) {
			InputPort destination = port.getDestination();
			if (destination != null) {
				Operator target = destination.getPorts().getOwner();
				String targetName = target == enclosing ? "subprocess" : target.getName();
				node.add(new DefaultMutableTreeNode(port.getName() + " -> " + targetName + "." + destination.getName()));
			}
		}
	}
}
