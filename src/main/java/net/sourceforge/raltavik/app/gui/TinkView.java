package net.sourceforge.raltavik.app.gui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sourceforge.raltavik.app.cli.TinkCmd.Action;
import net.sourceforge.raltavik.app.engine.Engine;
import net.sourceforge.raltavik.app.engine.SiteConfig;
import net.sourceforge.raltavik.model.TinkException;
import net.sourceforge.raltavik.model.helpers.ConsoleOutput;
import net.sourceforge.raltavik.model.helpers.ConsoleOutput.Verbosity;

import org.ini4j.Ini;
import org.jdesktop.application.FrameView;

/**
 * Main window of tinkw: a site name and one button for each engine action, with a label that
 * tells how the last action ended.
 */
public class TinkView extends FrameView {

	private final TinkApp app;
	private final JTextField site = new JTextField(20);
	private final JLabel status = new JLabel(" ");

	public TinkView(TinkApp app) {
		super(app);
		this.app = app;
		JPanel panel = new JPanel();
		panel.add(new JLabel("Site"));
		panel.add(site);
		panel.add(button("Process", Action.PROCESS));
		panel.add(button("Publish", Action.PUBLISH));
		panel.add(button("Process and publish", Action.EASY));
		setComponent(panel);
		setStatusBar(status);
	}

	protected JButton button(String text, Action action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> run(action));
		return button;
	}

	/**
	 * Runs on the Swing event thread, so the window does not respond until the action ends. A new
	 * Engine is built for each click. The label shows "Done" or the failure's message.
	 */
	protected void run(Action action) {
		String siteName = site.getText();
		// No overrides: every site value comes from the config file.
		SiteConfig overrides = new Ini().add(siteName).as(SiteConfig.class);
		try {
			action.execute(new Engine(new ConsoleOutput(Verbosity.INFO), app.getConfigFile()), siteName, overrides);
			status.setText("Done");
		}
		catch (TinkException x) {
			// A TinkException's message is meant for the user. Other exceptions are not caught
			// here.
			status.setText(x.getMessage());
		}
	}
}
