/*
 * Runs tink's process action through TestSite against the sample site. It checks the merged pages
 * in the stage, that the temporary work folder is gone afterwards, and the error for a missing
 * source.
 */
package net.sourceforge.raltavik.app.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;

public class ProcessTest {

	@Rule
	public TestSite site = new TestSite();

	@Test
	public void processMergesPagesIntoStage() throws Exception {
		site.config("stage = " + site.path("out"));
		site.tink("-s", "mysite", "-a", "process");
		assertEquals(TestSite.MERGED_INDEX, site.read("out/index.html"));
		assertEquals("<html>Demo|About</html>", site.read("out/sub/about.html"));
		// Neither the stylesheet nor the page excluded in site.ini reaches the stage.
		assertFalse(new File(site.dir, "out/style.css").exists());
		assertFalse(new File(site.dir, "out/draft.html").exists());
	}

	@Test
	public void processWithoutStageRemovesWorkDir() throws Exception {
		site.config();
		// With no stage set, the work folder is a tink.*.site folder in the temp dir; the count of
		// such folders must be the same after the run.
		int before = workDirs().length;
		assertTrue(site.tink("-v", "-s", "mysite", "-a", "process").contains("Processing page sub" + File.separator + "about.html"));
		assertEquals(before, workDirs().length);
	}

	@Test
	public void missingSourceIsAnError() throws Exception {
		site.config();
		// -p source=... overrides the configured source with a folder that does not exist.
		assertTrue(site.error("-s", "mysite", "-a", "process", "-p", "source=" + site.path("none")).contains("does not exist"));
	}

	private String[] workDirs() {
		return new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("tink.") && name.endsWith(".site"));
	}
}
