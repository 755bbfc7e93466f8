package swingunit.framework;

import java.awt.Component;
import java.awt.Robot;

/**
 * Stand-in for swingunit.framework.ComponentResizeRobotEvent (SwingUnit): a window resized to width x, height y.
 */
public class ComponentResizeRobotEvent extends RobotEvent {

	public ComponentResizeRobotEvent() {
		super("componentresize");
	}

	@Override
	void play(Robot robot, Component c) {
		c.setSize(x, y);
	}
}
