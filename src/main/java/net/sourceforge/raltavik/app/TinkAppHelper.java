/*
 * Parses command-line arguments for a named program with Apache Commons CLI and resolves the
 * config file path from them. init builds the options, parses the arguments, and then either
 * prints help or calls processOptions. Subclasses extend buildOptions and processOptions to add
 * their own options, and read parsed values through hasOption and getOption. The option fields are
 * set only by buildOptions, so every accessor depends on init having run first.
 */
package net.sourceforge.raltavik.app;

import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import net.sourceforge.raltavik.model.FileObject;
import net.sourceforge.raltavik.model.TinkException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class TinkAppHelper {

	private static final Logger logger = Logger.getLogger(TinkAppHelper.class.getName());

    static {
        try {
            LogManager.getLogManager().readConfiguration(TinkAppHelper.class.getResourceAsStream("logging.properties"));
        } catch (IOException x) {
        	x.printStackTrace();
        	System.exit(2);
        }
    }
	/**
	 * Path of .tinkrc under the user's home directory, used by processOptions when no -c/--config
	 * value is given.
	 */
	public static final String DEFAULT_CONFIG = System.getProperty("user.home") + "/.tinkrc";

	private CommandLine commandLine;
    private FileObject configFile;
	private final String name;
	private Option optConfig;
	private Option optHelp;
	private Options options;

	public TinkAppHelper(String name) {
		this.name = name;
	}

    public FileObject getConfigFile() {
	    return configFile;
    }

	public boolean init(String[] args) throws TinkException {
		options = buildOptions();

		CommandLineParser parser = new GnuParser();
		try {
			// The true flag makes the parser stop at the first argument that is not an option
			// instead of failing on it. Parse errors are rethrown as a TinkException with a usage
			// prefix.
			commandLine = parser.parse(options, args, true);
		}
		catch (ParseException x) {
			throw new TinkException("Usage error: " + x.getMessage(), x);
		}

		// Help short-circuits: no further options are processed, and false tells the caller to do
		// nothing more.
		if (hasOption(optHelp)) {
			help();
			return false;
		}

		processOptions();
		return true;
	}

	protected String getName() {
		return name;
	}

	protected String getOption(Option opt) {
		return getOption(opt, null);
	}

	protected String getOption(Option opt, String defaultValue) {
		// When the option was given, this answers opt.getValue(); otherwise it answers
		// defaultValue, which the one-argument overload passes as null.
		return commandLine.hasOption(opt.getOpt()) ? opt.getValue() : defaultValue;
	}

	@SuppressWarnings("static-access")
	protected Options buildOptions() {
		Options opts =  new Options();
		// OptionBuilder keeps its settings in static state and create() consumes them, so each
		// group of with... calls must come directly before its own create().
		OptionBuilder.withDescription("Print this message");
		OptionBuilder.withLongOpt("help");
		optHelp = OptionBuilder.create('?');

		OptionBuilder.withDescription("Config file");
		OptionBuilder.withLongOpt("config");
		OptionBuilder.hasArg();
		OptionBuilder.withArgName("file");
		optConfig = OptionBuilder.create('c');

		opts.addOption(optHelp);
		opts.addOption(optConfig);
		return opts;
	}

	protected boolean hasOption(Option opt) {
		return commandLine.hasOption(opt.getOpt());
	}

	protected void help() {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(getName() + " [options]", "\nOptions:", options, null);
	}

	protected void processOptions() throws TinkException {
        configFile = new FileObject(getOption(optConfig, DEFAULT_CONFIG));
	}
}
