package weldevex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and elvoTro song files (*.syn) in a file chooser; WavFilter does the same for
 * another extension.
 */
public class SynFilter extends FileFilter {
	final String extension;
	final String description;

	public SynFilter() {
		this(".syn", "elvoTro song files (*.syn)");
	}

	SynFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
