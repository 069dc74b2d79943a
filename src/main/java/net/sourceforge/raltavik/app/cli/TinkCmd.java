/*
 * Command-line entry point that turns parsed options into one Engine call. main creates the helper
 * and calls process, which runs init from the base class. processOptions then builds, in order,
 * the output, site name, site config, engine and action from the options. process finally calls
 * the chosen Action's execute with the engine, site name and site config. A TinkException anywhere
 * ends the process with status 1; otherwise it ends with 0, including after help.
 */
package net.sourceforge.raltavik.app.cli;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.raltavik.app.TinkAppHelper;
import net.sourceforge.raltavik.app.engine.Engine;
import net.sourceforge.raltavik.app.engine.SiteConfig;
import net.sourceforge.raltavik.model.Output;
import net.sourceforge.raltavik.model.TinkException;
import net.sourceforge.raltavik.model.helpers.ConsoleOutput;
import net.sourceforge.raltavik.model.helpers.ConsoleOutput.Verbosity;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.ini4j.Ini;

public class TinkCmd extends TinkAppHelper {

	/**
	 * Each constant maps the --action value to one Engine operation; EASY processes and then
	 * publishes in a single call.
	 */
	public static enum Action {
		PROCESS {
			public void execute(Engine engine, String siteName, SiteConfig siteConfig) throws TinkException {
				engine.doProcess(siteName, siteConfig);
			}
		},
		PUBLISH {
			public void execute(Engine engine, String siteName, SiteConfig siteConfig) throws TinkException {
				engine.doPublish(siteName, siteConfig);
			}
		},
		EASY {
			public void execute(Engine engine, String siteName, SiteConfig siteConfig) throws TinkException {
				engine.doProcessAndPublish(siteName, siteConfig);
			}
		},
		UPDATE {
			public void execute(Engine engine, String siteName, SiteConfig siteConfig) throws TinkException { 
				engine.doUpdateConfig(siteName, siteConfig);
			}
		};

		public abstract void execute(Engine engine, String siteName, SiteConfig siteConfig)  throws TinkException;

		/**
		 * Lookup is case-insensitive by constant name, so "publish" gives PUBLISH. An unknown name
		 * throws IllegalArgumentException from Enum.valueOf.
		 */
		public static Action fromString(String name ) {
			return valueOf(name.toUpperCase());
		}		
	}

	private static final Logger logger = Logger.getLogger(TinkCmd.class.getName());

	public static final String PROGRAM_NAME = "tink";

	public static void main(String[] args) {
		TinkCmd instance = new TinkCmd();
		try {
		    instance.process(args);
		}
		catch (TinkException x) {
			logger.log(Level.SEVERE, x.getMessage(), x);
			System.exit(1);
		}
		System.exit(0);
	}

	private Action action;
	private Engine engine;
	private Option optAction;
	private Option optDebug;
	@SuppressWarnings("unused")
	private OptionGroup optGroupOutput;

	private Option optOutput;
	private Option optProperty;
	private Option optQuiet;

	private Option optSite;
	private Option optVerbose;
	private Output output;
    private SiteConfig siteConfig;
    private String siteName;

	public TinkCmd() {
		super(PROGRAM_NAME);
	}

	protected Action buildAction() {
		String value = getOption(optAction);
		// No -a/--action means EASY.
		return value == null ? Action.EASY : Action.fromString(value);
	}

	protected Engine buildEngine() {
		// Needs output and the config file set earlier in processOptions, so it must run after
		// buildOutput and super.processOptions.
		return new Engine(output, getConfigFile());
	}

	@SuppressWarnings("static-access")
	@Override
	protected Options buildOptions() {
		// The base help and config options are added first. This method also stores each created
		// Option in a field, so the build methods can query it after parsing.
		Options opts =  super.buildOptions();

		OptionBuilder.withDescription("Action (process,publish,easy,update");
		OptionBuilder.withLongOpt("action");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("name");
		optAction = OptionBuilder.create('a');

		OptionBuilder.withDescription("Output verbosity (debug,verbose,info,warning,error)");
		OptionBuilder.withLongOpt("output");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("value");
		optOutput = OptionBuilder.create('o');

		OptionBuilder.withDescription("Site name");
		OptionBuilder.withLongOpt("site");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("name");
		optSite = OptionBuilder.create('s');

		OptionBuilder.withDescription("Be verbose");
		OptionBuilder.withLongOpt("verbose");
		optVerbose = OptionBuilder.create('v');

		OptionBuilder.withDescription("Be quiet");
		OptionBuilder.withLongOpt("quiet");
		optQuiet = OptionBuilder.create('q');

		OptionBuilder.withDescription("Debug output");
		OptionBuilder.withLongOpt("debug");
		optDebug = OptionBuilder.create('d');

		OptionBuilder.withDescription("Set site config property");
		OptionBuilder.withLongOpt("property");
		// Takes any number of values split on the default '=' separator, so each -p key=value
		// contributes one key and one value.
		OptionBuilder.hasArgs();
		OptionBuilder.withValueSeparator();
		OptionBuilder.withArgName("value");
		optProperty = OptionBuilder.create('p');

		// Putting verbose, quiet, debug and output in one OptionGroup lets the parser reject more
		// than one of them in a single run, as a usage error.
		optGroupOutput = new OptionGroup();
		optGroupOutput.addOption(optVerbose);
		optGroupOutput.addOption(optQuiet);
		optGroupOutput.addOption(optDebug);
		optGroupOutput.addOption(optOutput);
		opts.addOptionGroup(optGroupOutput);

		opts.addOption(optAction);
		opts.addOption(optSite);
		opts.addOption(optProperty);
		return opts;
	}

	protected Output buildOutput() {
		// Verbosity stays INFO unless a flag overrides it. The checks run in the order output,
		// debug, verbose, quiet; for example, -q alone gives WARNING.
		Verbosity verbosity = Verbosity.INFO; 
		if (hasOption(optOutput)) {
			verbosity = Verbosity.fromString(optOutput.getValue());
		}
		else if (hasOption(optDebug)) {
			verbosity = Verbosity.DEBUG;
		}
		else if (hasOption(optVerbose)) {
			verbosity = Verbosity.VERBOSE;
		}
		else if (hasOption(optQuiet)) {
			verbosity = Verbosity.WARNING;
		}
		return new ConsoleOutput(verbosity);
	}

	protected SiteConfig buildSiteConfig() throws TinkException {
		// Command-line properties go into a fresh in-memory section named after the site, exposed
		// as a typed SiteConfig view. Nothing is read from the config file here.
		Ini ini = new Ini();
		Ini.Section section = ini.add(siteName);
		if (hasOption(optProperty)) {
			String[] values = optProperty.getValues();
			// Values come in key/value pairs, so -p user=bob gives values ["user", "bob"]; a key
			// without a value is a usage error.
			if (values.length % 2 != 0) {
				throw new TinkException("Usage error: no value for property " + values[values.length-1]);
			}
			for (int i=0; i<values.length; i+=2) {
				section.put(values[i], values[i+1]);
			}
		}
		return section.as(SiteConfig.class);
	}

	protected String buildSiteName() {
		return getOption(optSite);
	}

	/**
	 * Nothing runs when init returned false, that is, after help was printed.
	 */
	protected void process(String[] args) throws TinkException {
		if (init(args)) {
			action.execute(engine, siteName, siteConfig);
		}
	}

	@Override
	protected void processOptions() throws TinkException {
		// Order matters here. The config file comes from the base class, output must exist before
		// the engine, and the site name must exist before the site config section is named after
		// it.
		super.processOptions();
		output = buildOutput();
		siteName = buildSiteName();
		siteConfig = buildSiteConfig();
		engine = buildEngine();
		action = buildAction();
		// A missing config file is allowed only for the update action.
		if (!getConfigFile().exists()) {
		    if (!action.equals(Action.UPDATE)) {
		        throw new TinkException("Config file doesn't exists: " + getConfigFile().getAbsolutePath());
		    }
		}
	}	
}
