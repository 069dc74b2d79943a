/*
 * Checks that the remote is an ftp URI, then connects, logs in and switches to binary and passive
 * mode. It creates each folder of the remote path one level at a time, then walks the local folder
 * recursively, storing each file at the remote path plus its relative path. A refused reply stops
 * the upload with a TinkException carrying the server's reply, and the finally block disconnects
 * whenever a connection is open.
 */
package net.sourceforge.raltavik.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uploads every file under a local folder to an ftp://host[:port]/path remote, keeping the
 * relative paths.
 */
public class Publisher {

	public static final int DEFAULT_PORT = 21;

	private final File local;
	private final Output output;
	private final String password;
	private final URI remote;
	private final String user;

	public Publisher(File local, URI remote, String user, String password, Output output) {
		this.local = local;
		this.remote = remote;
		this.user = user;
		this.password = password;
		this.output = output;
	}

	public void execute() throws TinkException {
		if (remote == null || !"ftp".equals(remote.getScheme())) {
			throw new TinkException("Remote is not an ftp:// address: " + remote);
		}
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(remote.getHost(), remote.getPort() < 0 ? DEFAULT_PORT : remote.getPort());
			check(ftp, FTPReply.isPositiveCompletion(ftp.getReplyCode()), "Connection refused");
			check(ftp, ftp.login(user, password), "Login failed");
			check(ftp, ftp.setFileType(FTP.BINARY_FILE_TYPE), "Binary mode refused");
			ftp.enterLocalPassiveMode();
			String path = remote.getPath().replaceAll("/+$", "");
			String dir = "";
			for (String part : path.split("/")) {
				if (!part.isEmpty()) {
					dir += "/" + part;
					ftp.makeDirectory(dir);
				}
			}
			upload(ftp, local, path);
			ftp.logout();
		}
		catch (IOException x) {
			throw new TinkException(x.getMessage(), x);
		}
		finally {
			try {
				if (ftp.isConnected()) {
					ftp.disconnect();
				}
			}
			catch (IOException x) {
				// the upload is over; a failed close changes nothing
			}
		}
	}

	protected void check(FTPClient ftp, boolean ok, String what) throws TinkException {
		if (!ok) {
			// The server's reply text, such as a 530 code after a bad login, becomes part of the
			// message the user sees.
			throw new TinkException(what + ": " + ftp.getReplyString().trim());
		}
	}

	protected void upload(FTPClient ftp, File dir, String path) throws IOException, TinkException {
		for (File file : dir.listFiles()) {
			// Remote names are built from the starting path, so local sub/about.html under /www is
			// stored as /www/sub/about.html.
			String name = path + "/" + file.getName();
			if (file.isDirectory()) {
				ftp.makeDirectory(name);
				upload(ftp, file, name);
			}
			else {
				output.verbose("Uploading %s", name);
				try (InputStream in = new FileInputStream(file)) {
					check(ftp, ftp.storeFile(name, in), "Can't store " + name);
				}
			}
		}
	}
}
