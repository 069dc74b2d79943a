/*
 * Typed view of the engine INI section; it declares no settings.
 */
package net.sourceforge.raltavik.app.engine;

public interface EngineConfig {
	
}
