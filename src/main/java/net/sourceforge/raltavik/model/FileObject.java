package net.sourceforge.raltavik.model;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * A file that may not exist yet; it then reads as empty.
 */
public class FileObject extends File {

	private static final long serialVersionUID = 1L;

	public FileObject(String pathname) {
		super(pathname);
	}

	/**
	 * A missing file gives an empty reader instead of FileNotFoundException, so callers need not
	 * check exists() first.
	 */
	public Reader openReader() throws IOException {
		return exists() ? new FileReader(this) : new StringReader("");
	}
}
