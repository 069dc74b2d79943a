/*
 * Answers processor and publisher settings for one site by choosing, per setting, the command-line
 * value, then the config file value, then a built-in default. When no stage directory is
 * configured, it creates a temporary working directory. That directory serves as both the
 * processor's destination and the publisher's local source, and cleanup deletes it.
 */
package net.sourceforge.raltavik.app.engine;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import net.sourceforge.raltavik.model.Output;
import net.sourceforge.raltavik.model.TinkException;
import net.sourceforge.raltavik.model.helpers.ProcessorBuilder;
import net.sourceforge.raltavik.model.helpers.PublisherBuilder;

import org.apache.tools.ant.types.FileSet;

public class SiteConfigWrapper implements ProcessorBuilder.Config, PublisherBuilder.Config {

	public static final String DEFAULT_INCLUDES = "**/*.html **/*.htm";
	public static final String TMP_PREFIX = "tink.";
	public static final String TMP_SUFFIX = ".site";

	private final SiteConfig config;
	private final SiteConfig defaults;
	private final Output output;
	private final File workDir;

	public SiteConfigWrapper(SiteConfig config, SiteConfig defaults, Output output) throws TinkException {
		this.config = config;
		// Without stored defaults, the command-line config doubles as its own fallback.
		this.defaults = defaults == null ? config : defaults;
		this.output = output;
		if (get(config.getStage(), this.defaults.getStage()) == null) {
			try {
				// createTempFile makes a uniquely named file starting with tink. and ending with
				// .site. Deleting it and creating a directory under the same name turns it into an
				// empty working directory.
				workDir = File.createTempFile(TMP_PREFIX, TMP_SUFFIX);
				workDir.delete();
				workDir.mkdir();
			}
			catch (IOException x) {
				throw new TinkException("Can't make working directory", x);
			}
		}
		else {
			workDir = null;
		}
	}

	public File getData() {
		return get(config.getData(), defaults.getData());
	}

	public File getDestdir() {
		return getWorkDir();
	}

	public String getExcludes() {
		return get(config.getExcludes(), defaults.getExcludes());
	}

	public File getExcludesfile() {
		return null;
	}

	public String getIncludes() {
		// With no includes configured, this matches .html and .htm files at any depth.
		return get(config.getIncludes(), defaults.getIncludes(), DEFAULT_INCLUDES);
	}

	public File getIncludesfile() {
		return null;
	}

	public File getLocal() {
		return getWorkDir();
	}

	public Output getOutput() {
		return output;
	}

	public String getPassword() {
		return get(config.getPassword(), defaults.getPassword());
	}

	public URI getRemote() {
		return get(config.getRemote(), defaults.getRemote());
	}

	public FileSet getSrc() {
		return null;
	}

	public File getSrcdir() {
		return get(config.getSource(), defaults.getSource());
	}

	public File getTemplate() {
		return get(config.getTemplate(), defaults.getTemplate());
	}

	public String getUser() {
		// Falls back to the current OS user from the user.name system property.
		return get(config.getUser(), defaults.getUser(), System.getProperty("user.name"));
	}

	public void cleanup() {
		// Only a temporary directory created by this wrapper is deleted; a configured stage
		// directory is left in place.
		if (workDir != null) {
			delete(workDir);
		}
	}

	protected File getWorkDir() {
		return workDir == null ? get(config.getStage(), defaults.getStage()) : workDir;
	}

	protected void delete(File file) {
		if (file.isDirectory()) {
			// Children are deleted first because File.delete does not remove a directory that
			// still has entries.
			for (File child : file.listFiles()) {
				delete(child);
			}
		}
		file.delete();
	}

	protected  <T> T get(T forceValue, T configValue) {
		return get(forceValue, configValue, null);
	}

	protected  <T> T get(T forceValue, T configValue, T defaultValue) {
		// Returns the first non-null of the three: get(null, "a", "b") gives "a", and get(null,
		// null, "b") gives "b".
		return forceValue == null ? configValue == null ? defaultValue : configValue : forceValue;
	}
}
