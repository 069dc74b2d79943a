package net.sourceforge.raltavik.model;

/**
 * Messages for the user, in printf style.
 */
public interface Output {

	/**
	 * For messages shown at the normal level.
	 */
	void info(String format, Object... args);

	/**
	 * For detail such as per-file progress, shown only when asked for.
	 */
	void verbose(String format, Object... args);
}
