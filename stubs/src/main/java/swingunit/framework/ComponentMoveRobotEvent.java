package swingunit.framework;

import java.awt.Component;
import java.awt.Robot;

/**
 * Stand-in for swingunit.framework.ComponentMoveRobotEvent (SwingUnit): a window moved to x, y.
 */
public class ComponentMoveRobotEvent extends RobotEvent {

	public ComponentMoveRobotEvent() {
		super("componentmove");
	}

	@Override
	void play(Robot robot, Component c) {
		c.setLocation(x, y);
	}
}
