/*
 * Hands the Config's local folder, remote URI, user, password and output to a new Publisher,
 * reading them once at build time. Nothing is checked here; Publisher checks the remote when it
 * runs.
 */
package net.sourceforge.raltavik.model.helpers;

import java.io.File;
import java.net.URI;

import net.sourceforge.raltavik.model.Output;
import net.sourceforge.raltavik.model.Publisher;

/**
 * Makes a Publisher from a site's settings.
 */
public class PublisherBuilder {

	public interface Config {
		File getLocal();
		URI getRemote();
		String getUser();
		String getPassword();
		Output getOutput();
	}

	private final Config config;

	public PublisherBuilder(Config config) {
		this.config = config;
	}

	public Publisher buildPublisher() {
		return new Publisher(config.getLocal(), config.getRemote(), config.getUser(), config.getPassword(), config.getOutput());
	}
}
