/*
 * Runs the site operations and manages the INI config file they take defaults from. Each public
 * do... method wraps the command-line SiteConfig together with the file's section for that site in
 * a SiteConfigWrapper. It then runs a processor, a publisher or both built from it, and cleans the
 * wrapper up in a finally block. The INI data is loaded lazily on first use and cached until
 * setConfigFile clears it. doUpdateConfig merges command-line values into the site's section and
 * writes the whole file back.
 */
package net.sourceforge.raltavik.app.engine;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.raltavik.model.FileObject;
import net.sourceforge.raltavik.model.Output;
import net.sourceforge.raltavik.model.TinkException;
import net.sourceforge.raltavik.model.helpers.ProcessorBuilder;
import net.sourceforge.raltavik.model.helpers.PublisherBuilder;

import org.ini4j.Ini;

public class Engine {

	/**
	 * Name of the section whose contents getIni binds to EngineConfig.
	 */
	public static final String CONFIG_SECTION = "engine";

	private static final Logger logger = Logger.getLogger(Engine.class.getName());

	private EngineConfig config;
	private FileObject configFile;
	private Ini ini;
    private final Output output;

	public Engine(Output output, FileObject configFile) {
	    this.output = output;
		this.configFile = configFile;
	}

	public synchronized FileObject getConfigFile() {
		return configFile;
	}

	public synchronized void setConfigFile(FileObject value) {
		// Clearing the cached INI and engine config forces the next getIni to load the new file.
		configFile = value;
		ini = null;
		config = null;
	}

	public void doProcess(String siteName, SiteConfig siteConfig) throws TinkException {
		output.info("Processing site %s", siteName);
		doProcess(newSiteConfigWrapper(siteName, siteConfig));
	}

	public void doProcessAndPublish(String siteName, SiteConfig siteConfig) throws TinkException {
		output.info("Processing and publishing site %s", siteName);
		SiteConfigWrapper common = newSiteConfigWrapper(siteName, siteConfig);
		// the working directory is shared, so it is cleaned up only after publishing
		try {
			new ProcessorBuilder(common).buildProcessor().execute();
			new PublisherBuilder(common).buildPublisher().execute();
		}
		finally {
			common.cleanup();
		}
	}

	public void doPublish(String siteName, SiteConfig siteConfig) throws TinkException {
		output.info("Publishing site %s", siteName);
		doPublish(newSiteConfigWrapper(siteName, siteConfig));
	}

	public void doUpdateConfig(String siteName, SiteConfig siteConfig) throws TinkException {
	    output.info("Updating configuration for site %s", siteName);
	    // Only non-null properties are copied, so settings not given on the command line keep
	    // their stored values.
	    getSection(siteName).putAll(bean2map(siteConfig));
	    saveConfig();
	}

	/**
	 * Reads each bean property that has a getter, skipping getClass because introspection stops at
	 * Object, and stores its toString under the property name. For example, a URI remote becomes
	 * the key remote holding the URI text. Any exception is logged, and the map built so far is
	 * returned.
	 */
	protected static Map<String,String> bean2map(Object bean) {
        Map<String,String> map = new HashMap<String,String>();
        try {			
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass(), Object.class);
            PropertyDescriptor props[] = beanInfo.getPropertyDescriptors();
            for(PropertyDescriptor prop : props) {
                Method meth = prop.getReadMethod();
                if (meth != null) {
	                Object value = meth.invoke(bean);
	                if (value != null) {
	                	map.put(prop.getName(), value.toString());
	                }
                }
            }
        }
        catch(Exception x) {
            logger.log(Level.SEVERE, null, x);
        }
        return map;
    }    

	protected synchronized Ini getIni() throws TinkException {
		if (ini == null) {
			output.verbose("Loading config file %s", configFile.getAbsolutePath());
			try (Reader reader = configFile.openReader()) {
				// ini is assigned before getSection runs, because getSection calls getIni again
				// and would otherwise re-enter the loading branch.
				ini = new Ini(reader);
				config = getSection(CONFIG_SECTION).as(EngineConfig.class);
			}
			catch (IOException x) {
				throw new TinkException(x);
			}
		}
		return ini;
	}

	protected synchronized Ini.Section getSection(String name) throws TinkException {
		// A missing section is added only to the in-memory INI. It reaches disk only if saveConfig
		// is called later.
		Ini.Section section = getIni().get(name);
		if (section == null) {
			output.verbose("Missing %s config section, creating new", name);
			section = ini.add(name);
		}
		return section;
	}

	protected SiteConfig getSiteConfig(String name) throws TinkException {
		return getSection(name).as(SiteConfig.class);
	}

	protected void doProcess(SiteConfigWrapper config) throws TinkException {
		try {
			new ProcessorBuilder(config).buildProcessor().execute();
		}
		finally {
			config.cleanup();
		}
	}

	protected void doPublish(SiteConfigWrapper config) throws TinkException {
		try {
			new PublisherBuilder(config).buildPublisher().execute();
		}
		finally {
			config.cleanup();
		}
	}

	protected SiteConfigWrapper newSiteConfigWrapper(String siteName, SiteConfig siteConfig) throws TinkException {
		// Command-line values take precedence, and the section stored under the site name supplies
		// the fallbacks.
		return new SiteConfigWrapper(siteConfig, getSiteConfig(siteName), output);
	}

	protected void saveConfig() throws TinkException {
		try (Writer writer = new FileWriter(configFile)) {
			// Writes the whole INI, loading it first if it was never read.
			getIni().store(writer);
		}
		catch (IOException x) {
			throw new TinkException(x);
		}
	}
}
