/*
 * Prints each message whose level is at or above the verbosity chosen at construction; info
 * messages count as INFO and verbose ones as VERBOSE.
 */
package net.sourceforge.raltavik.model.helpers;

import net.sourceforge.raltavik.model.Output;

/**
 * Prints messages at or above the chosen verbosity on standard output.
 */
public class ConsoleOutput implements Output {

	public static enum Verbosity {
		DEBUG, VERBOSE, INFO, WARNING, ERROR;

		public static Verbosity fromString(String name) {
			return valueOf(name.toUpperCase());
		}
	}

	private final Verbosity verbosity;

	public ConsoleOutput(Verbosity verbosity) {
		this.verbosity = verbosity;
	}

	public void info(String format, Object... args) {
		print(Verbosity.INFO, format, args);
	}

	public void verbose(String format, Object... args) {
		print(Verbosity.VERBOSE, format, args);
	}

	protected void print(Verbosity level, String format, Object... args) {
		// Levels compare by declaration order, so at VERBOSE both kinds print, at INFO only info
		// prints, and at WARNING neither does.
		if (level.compareTo(verbosity) >= 0) {
			System.out.println(String.format(format, args));
		}
	}
}
