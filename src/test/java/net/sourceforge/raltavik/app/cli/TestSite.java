package net.sourceforge.raltavik.app.cli;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import net.sourceforge.raltavik.model.TinkException;

import org.junit.rules.TemporaryFolder;

/**
 * A test's site in a temporary folder of its own: pages, a template, a data file and site.ini, run through tink.
 */
public class TestSite extends TemporaryFolder {

	/**
	 * template.html and src/index.html merged with title=Demo.
	 */
	public static final String MERGED_INDEX = "<html>Demo|<p>Home Demo</p></html>";

	public File dir;
	public File ini;

	@Override
	protected void before() throws Throwable {
		super.before();
		dir = getRoot();
		ini = new File(dir, "site.ini");
		write("src/index.html", "<p>Home ${title}</p>");
		write("src/sub/about.html", "About");
		write("src/style.css", "body {}");
		write("src/draft.html", "Draft");
		write("template.html", "<html>${title}|${content}</html>");
		write("data.properties", "title=Demo");
	}

	/** Writes site.ini with the site's pages, template and data, and the given extra lines. */
	public void config(String... lines) throws IOException {
		// draft.html is always excluded. The given lines are added to the same [mysite] section
		// after these keys.
		write("site.ini", "[mysite]\nsource = " + path("src") + "\ntemplate = " + path("template.html")
				+ "\ndata = " + path("data.properties") + "\nexcludes = draft.html\n" + String.join("\n", lines) + "\n");
	}

	public String path(String name) {
		return new File(dir, name).getPath();
	}

	public void write(String name, String text) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text, UTF_8);
	}

	public String read(String name) throws IOException {
		return Files.readString(new File(dir, name).toPath(), UTF_8);
	}

	/** Runs tink with -c site.ini and the given arguments, and returns what it printed. */
	public String tink(String... args) throws TinkException {
		String[] all = new String[args.length + 2];
		all[0] = "-c";
		all[1] = ini.getPath();
		System.arraycopy(args, 0, all, 2, args.length);
		// ConsoleOutput prints to System.out, so it is captured here and restored in finally even
		// when tink fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so every line is in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			new TinkCmd().process(all);
		}
		finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Runs tink as above, and returns the message of the TinkException that it must end in. */
	public String error(String... args) {
		try {
			tink(args);
		}
		catch (TinkException x) {
			return x.getMessage();
		}
		// Reached only when tink ended without a TinkException, which fails the test.
		throw new AssertionError("no error for " + String.join(" ", args));
	}
}
