/*
 * Turns a Config into a Processor. It builds an Ant FileSet from the source folder and patterns
 * only when the config gives no FileSet of its own.
 */
package net.sourceforge.raltavik.model.helpers;

import java.io.File;

import net.sourceforge.raltavik.model.Output;
import net.sourceforge.raltavik.model.Processor;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

/**
 * Makes a Processor from a site's settings: the pages are the given FileSet, or else the source
 * folder filtered by the include and exclude patterns.
 */
public class ProcessorBuilder {

	public interface Config {
		File getData();
		File getDestdir();
		String getExcludes();
		File getExcludesfile();
		String getIncludes();
		File getIncludesfile();
		Output getOutput();
		FileSet getSrc();
		File getSrcdir();
		File getTemplate();
	}

	private final Config config;

	public ProcessorBuilder(Config config) {
		this.config = config;
	}

	public Processor buildProcessor() {
		FileSet pages = config.getSrc();
		if (pages == null) {
			pages = new FileSet();
			// A FileSet needs a Project before it can scan. If the source folder is null, the scan
			// in Processor fails with Ant's "No directory specified" message.
			pages.setProject(new Project());
			pages.setDir(config.getSrcdir());
			pages.setIncludes(config.getIncludes());
			pages.setExcludes(config.getExcludes());
			// Pattern files are set only when given; the include and exclude strings are passed
			// through as they are.
			if (config.getIncludesfile() != null) {
				pages.setIncludesfile(config.getIncludesfile());
			}
			if (config.getExcludesfile() != null) {
				pages.setExcludesfile(config.getExcludesfile());
			}
		}
		return new Processor(pages, config.getTemplate(), config.getData(), config.getDestdir(), config.getOutput());
	}
}
