package swingunit.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Stand-in for swingunit.framework.FinderMethodSet (SwingUnit): finds the showing component of a name at playback.
 */
public class FinderMethodSet {

	Component find(String name) {
		for (Window fenster : Window.getWindows()) {
			Component c = find(fenster, name);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private Component find(Component c, String name) {
		if (c.isShowing() && name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container) {
			for (Component kind : ((Container) c).getComponents()) {
				Component treffer = find(kind, name);
				if (treffer != null) {
					return treffer;
				}
			}
		}
		return null;
	}
}
