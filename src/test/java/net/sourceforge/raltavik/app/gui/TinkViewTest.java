/*
 * Starts the Swing app with a TestSite config. On the event thread it types a site name and clicks
 * Process twice, first for a site missing from site.ini and then for mysite, reading the status
 * label after each click.
 */
package net.sourceforge.raltavik.app.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sourceforge.raltavik.app.cli.TestSite;

import org.junit.Rule;
import org.junit.Test;

/**
 * Needs a display: run under xvfb-run.
 */
public class TinkViewTest {

	@Rule
	public TestSite site = new TestSite();

	@Test
	public void processButtonStagesPages() throws Exception {
		site.config("stage = " + site.path("out"));
		TinkApp.main(new String[] { "-c", site.ini.getPath() });
		String[] status = new String[2];
		SwingUtilities.invokeAndWait(() -> {
			Container frame = TinkApp.getApplication().getMainFrame();
			JTextField name = find(frame, JTextField.class).get(0);
			// Index 1 is taken as the status label, with the Site caption found before it.
			JLabel label = find(frame, JLabel.class).get(1);
			AbstractButton process = find(frame, AbstractButton.class).get(0);
			name.setText("nosite");
			// doClick runs the listener on this thread before it returns, so the label already
			// holds the outcome.
			process.doClick();
			status[0] = label.getText();
			name.setText("mysite");
			process.doClick();
			status[1] = label.getText();
		});
		// A site with no section has no source folder, so the FileSet has no directory and Ant's
		// message is shown.
		assertEquals("No directory specified for FileSet.", status[0]);
		assertEquals("Done", status[1]);
		assertEquals(TestSite.MERGED_INDEX, site.read("out/index.html"));
	}

	/** The components of the given type, in the order in which the window lays them out. */
	private static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: each child is listed before its own children.
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
