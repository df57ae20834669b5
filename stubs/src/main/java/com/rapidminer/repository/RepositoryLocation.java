/* Stand-in for the RapidMiner host (not RapidMiner's code): a location in the repository. The repository
 * is a folder on this machine, named by the setting "rapidminer.repository.folder" (default
 * ~/.mlwizard-repository); the location "//Local/data/iris", "/data/iris" or "data/iris" names the file
 * data/iris.ioo below it. */
package com.rapidminer.repository;

import com.rapidminer.operator.AbstractIOObject;
import com.rapidminer.tools.ParameterService;

import java.io.File;
import java.io.IOException;

public class RepositoryLocation {
	public static final String FOLDER_SETTING = "rapidminer.repository.folder";
	/** The file ending of an entry. */
	public static final String ENTRY_SUFFIX = ".ioo";

	private final String path;

	public RepositoryLocation(String location) {
		String path = location.trim();
		if (path.startsWith("//")) { // strip the repository name
			int slash = path.indexOf('/', 2);
			path = slash < 0 ? "" : path.substring(slash);
		}
		while (path.startsWith("/"))
			path = path.substring(1);
		this.path = path;
	}

	public static File getRepositoryFolder() {
		String folder = ParameterService.getParameterValue(FOLDER_SETTING);
		return folder != null ? new File(folder) : new File(System.getProperty("user.home"), ".mlwizard-repository");
	}

	/** The file that holds this entry. */
	public File getFile() {
		return new File(getRepositoryFolder(), path + ENTRY_SUFFIX);
	}

	/** The entry stored here, or null when nothing is stored here. */
	public Entry locateEntry() throws IOException {
		File file = getFile();
		return path.isEmpty() || !file.isFile() ? null : new Entry(AbstractIOObject.read(file));
	}

	@Override
	public String toString() {
		return "//Local/" + path;
	}
}
