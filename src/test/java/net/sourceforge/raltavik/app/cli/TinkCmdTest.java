/*
 * Checks tink's command line through TestSite: the help text, usage errors, the update action that
 * writes site.ini, and what each verbosity prints.
 */
package net.sourceforge.raltavik.app.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import org.ini4j.Ini;
import org.junit.Rule;
import org.junit.Test;

public class TinkCmdTest {

	@Rule
	public TestSite site = new TestSite();

	@Test
	public void helpPrintsUsage() throws Exception {
		assertTrue(site.tink("--help").contains("usage: tink [options]"));
	}

	@Test
	public void usageErrors() throws Exception {
		// -v and -q together are refused. The second call fails because site.config was never
		// called, so site.ini does not exist.
		assertTrue(site.error("-v", "-q").startsWith("Usage error: "));
		assertTrue(site.error("-s", "mysite", "-a", "process").startsWith("Config file doesn't exists: "));
	}

	@Test
	public void updateCreatesAndKeepsKeys() throws Exception {
		// The first update creates site.ini. The second adds template and keeps source and user,
		// so keys are merged into the section, not replaced.
		site.tink("-a", "update", "-s", "mysite", "-p", "source=src", "-p", "user=bob");
		assertEquals("[source, user]", keys());
		site.tink("-a", "update", "-s", "mysite", "-p", "template=t.html");
		assertEquals("[source, template, user]", keys());
		assertEquals("bob", new Ini(site.ini).get("mysite", "user"));
	}

	@Test
	public void verbositySetsWhatIsPrinted() throws Exception {
		// -q prints nothing, -v adds the loading line, and the default level leaves it out.
		assertEquals("", site.tink("-q", "-a", "update", "-s", "mysite"));
		String verbose = site.tink("-v", "-a", "update", "-s", "mysite");
		assertTrue(verbose, verbose.contains("Updating configuration for site mysite"));
		assertTrue(verbose, verbose.contains("Loading config file "));
		assertFalse(site.tink("-a", "update", "-s", "mysite").contains("Loading config file "));
	}

	private String keys() throws Exception {
		return new TreeSet<String>(new Ini(site.ini).get("mysite").keySet()).toString();
	}
}
