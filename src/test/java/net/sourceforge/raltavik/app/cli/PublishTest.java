/*
 * Publishes to an in-memory FTP server and reads the stored files back. The tests cover uploading
 * a staged folder, the default action processing and then publishing, and a refused login.
 */
package net.sourceforge.raltavik.app.cli;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class PublishTest {

	@Rule
	public TestSite site = new TestSite();

	private FakeFtpServer server = new FakeFtpServer();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which the tests read back with
		// getServerControlPort once it has started.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("bob", "secret", "/"));
		server.setFileSystem(new UnixFakeFileSystem());
		// The root folder must exist so the client can create /www or /a/b under it.
		server.getFileSystem().add(new DirectoryEntry("/"));
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void publishUploadsStage() throws Exception {
		site.config("stage = " + site.path("out"), "remote = ftp://localhost:" + server.getServerControlPort() + "/www",
				"user = bob", "password = secret");
		// The accented character checks that bytes reach the server unchanged.
		site.write("out/index.html", "Home \u00e9");
		site.write("out/sub/about.html", "About");
		site.tink("-s", "mysite", "-a", "publish");
		assertEquals("Home \u00e9", remote("/www/index.html"));
		assertEquals("About", remote("/www/sub/about.html"));
	}

	@Test
	public void easyProcessesAndPublishes() throws Exception {
		site.config("remote = ftp://localhost:" + server.getServerControlPort() + "/a/b", "user = bob", "password = secret");
		// With no -a, the merged index still appears at /a/b, so processing ran before the upload.
		site.tink("-s", "mysite");
		assertEquals(TestSite.MERGED_INDEX, remote("/a/b/index.html"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		site.config("remote = ftp://localhost:" + server.getServerControlPort() + "/www", "user = bob", "password = wrong");
		// 530 is the FTP reply to a failed login; Publisher's check puts the reply into the
		// message.
		assertTrue(site.error("-s", "mysite", "-a", "publish").contains("530"));
	}

	private String remote(String path) throws Exception {
		// Reads the stored bytes back as UTF-8; the cast fails if the path names a folder.
		return new String(((FileEntry) server.getFileSystem().getEntry(path)).createInputStream().readAllBytes(), UTF_8);
	}
}
