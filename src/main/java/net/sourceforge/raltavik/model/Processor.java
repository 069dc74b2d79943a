/*
 * Reads the template and the data file's properties once, then handles each page the Ant scanner
 * includes. It puts the page text in place of ${content}, replaces each ${key} with its value and
 * writes the result under destdir at the same relative path. Ant scanning errors and I/O errors
 * both come out as TinkException.
 */
package net.sourceforge.raltavik.model;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.FileSet;

/**
 * Merges each page into the template, puts the data file's values in place and writes the result
 * under the destination folder, at the page's path relative to its source folder.
 */
public class Processor {

	public static final String CONTENT = "${content}";

	private final File data;
	private final File destdir;
	private final Output output;
	private final FileSet pages;
	private final File template;

	public Processor(FileSet pages, File template, File data, File destdir, Output output) {
		this.pages = pages;
		this.template = template;
		this.data = data;
		this.destdir = destdir;
		this.output = output;
	}

	public void execute() throws TinkException {
		try {
			DirectoryScanner scanner = pages.getDirectoryScanner();
			// With no template the layout is just the placeholder, so each page is written as it
			// is, with only its data keys replaced.
			String layout = template == null ? CONTENT : Files.readString(template.toPath(), UTF_8);
			Properties values = new Properties();
			if (data != null) {
				try (Reader reader = Files.newBufferedReader(data.toPath(), UTF_8)) {
					values.load(reader);
				}
			}
			for (String name : scanner.getIncludedFiles()) {
				output.verbose("Processing page %s", name);
				// The page goes in before the keys are replaced, so keys inside a page are filled
				// too: "<p>Home ${title}</p>" with title=Demo becomes "<p>Home Demo</p>".
				String text = layout.replace(CONTENT, Files.readString(new File(scanner.getBasedir(), name).toPath(), UTF_8));
				for (String key : values.stringPropertyNames()) {
					text = text.replace("${" + key + "}", values.getProperty(key));
				}
				File page = new File(destdir, name);
				// Creates folders such as sub/ for nested pages.
				page.getParentFile().mkdirs();
				Files.writeString(page.toPath(), text, UTF_8);
			}
		}
		catch (BuildException x) {
			throw new TinkException(x.getMessage(), x);
		}
		catch (IOException x) {
			throw new TinkException(x);
		}
	}
}
