/* Stand-in for the RapidMiner host (not RapidMiner's code): the main window. A File menu that opens an
 * object of the repository as a result, a Tools menu for the plug-in's entries, the process view and the
 * results (one tab per result, with a tab per renderer). */
package com.rapidminer.gui;

import com.rapidminer.Process;
import com.rapidminer.gui.renderer.DefaultTextRenderer;
import com.rapidminer.gui.renderer.Renderer;
import com.rapidminer.gui.renderer.RendererService;
import com.rapidminer.operator.IOContainer;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.io.RepositorySource;
import com.rapidminer.tools.OperatorService;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JMenu toolsMenu = new JMenu("Tools");
	private final ProcessPanel processPanel = new ProcessPanel();
	private final JTabbedPane results = new JTabbedPane();

	public MainFrame() {
		super("RapidMiner (stand-in host)");
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem open = file.add(new JMenuItem("Open from Repository..."));
		open.addActionListener(e -> {
			String location = JOptionPane.showInputDialog(this, "Repository location:");
			try {
				if (location != null) {
					RepositorySource source = OperatorService.createOperator(RepositorySource.class);
					source.setParameter("repository_entry", location);
					showResult(source.read());
				}
			} catch (Exception x) {
				JOptionPane.showMessageDialog(this, x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
		menuBar.add(file);
		menuBar.add(toolsMenu);
		setJMenuBar(menuBar);
		results.setBorder(BorderFactory.createTitledBorder("Results"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, processPanel, results);
		split.setResizeWeight(0.6);
		setContentPane(split);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1100, 750);
	}

	public JMenu getToolsMenu() {
		return toolsMenu;
	}

	public ProcessPanel getProcessPanel() {
		return processPanel;
	}

	/** Shows the process. */
	public void setProcess(Process process, boolean newProcess) {
		processPanel.getProcessRenderer().setProcess(process);
		setTitle("RapidMiner (stand-in host) - process " + process.getRootOperator().getName());
	}

	/** Shows the object in a new result tab, one inner tab per renderer registered for its type (the text
	 * renderer when there is none). */
	public void showResult(IOObject object) {
		String name = RendererService.getName(object.getClass());
		List<Renderer> renderers = RendererService.getRenderers(name);
		if (renderers.isEmpty())
			renderers.add(new DefaultTextRenderer());
		JTabbedPane tabs = new JTabbedPane();
		for (Renderer renderer : renderers)
			tabs.addTab(renderer.getName(), renderer.getVisualizationComponent(object, new IOContainer(object)));
		results.addTab(name, tabs);
		results.setSelectedComponent(tabs);
	}
}
