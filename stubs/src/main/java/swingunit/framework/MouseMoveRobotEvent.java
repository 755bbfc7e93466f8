package swingunit.framework;

import java.awt.Component;
import java.awt.Robot;

/**
 * Stand-in for swingunit.framework.MouseMoveRobotEvent (SwingUnit): the mouse moved over the component.
 */
public class MouseMoveRobotEvent extends RobotEvent {

	public MouseMoveRobotEvent() {
		super("mousemove");
	}

	@Override
	void play(Robot robot, Component c) {
		zeige(robot, c);
	}
}
