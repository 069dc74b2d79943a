/*
 * Typed bean view of one site's settings, with a matching setter for each getter. It is bound
 * either to an INI section from the config file or to command-line properties.
 */
package net.sourceforge.raltavik.app.engine;

import java.io.File;
import java.net.URI;

public interface SiteConfig {

	File getData();

	void setData(File value);
	String getExcludes();

	void setExcludes(String value);
	String getIncludes();

	void setIncludes(String value);
	String getPassword();

	void setPassword(String value);
	URI getRemote();

	void setRemote(URI value);
	File getSource();

	void setSource(File value);
	File getStage();

	void setStage(File value);
	File getTemplate();

	void setTemplate(File value);
	String getUser();

	void setUser(String value);
}
