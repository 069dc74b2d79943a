/*
 * Desktop entry point built on the Swing Application Framework. main launches it, initialize
 * passes the command-line arguments to a helper that resolves the configuration file, and startup
 * shows the main view. The framework runs initialize before startup, so the view can read the
 * config file once setup succeeds.
 */
package net.sourceforge.raltavik.app.gui;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.raltavik.app.TinkAppHelper;
import net.sourceforge.raltavik.model.FileObject;
import net.sourceforge.raltavik.model.TinkException;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class TinkApp extends SingleFrameApplication {
	
	public static final String PROGRAM_NAME = "tinkw";
	private static final Logger logger = Logger.getLogger(TinkApp.class.getName());

	private FileObject configFile;
	
	public static TinkApp getApplication() {
		// Returns the single instance that the framework created during launch.
		return Application.getInstance(TinkApp.class);
	}
		
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		launch(TinkApp.class, args);
	}

	public FileObject getConfigFile() {
		return configFile;
	}

	@Override
	protected void initialize(String[] args) {
		super.initialize(args);
		
		TinkAppHelper helper = new TinkAppHelper(PROGRAM_NAME);
		try {
			if ( ! helper.init(args) ) {
				exit();
			}
			
			configFile = helper.getConfigFile();
			
		} catch (TinkException x) {
			// A helper failure is logged with its stack trace before the application quits.
			logger.log(Level.SEVERE, x.getMessage(), x);
			exit();
			
		}
	}

	@Override
	protected void startup() {
		show(new TinkView(this));
	}
	
	
}
