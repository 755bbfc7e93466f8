package swingunit.extensions;

import swingunit.framework.ComponentMoveRobotEvent;
import swingunit.framework.ComponentResizeRobotEvent;
import swingunit.framework.MouseMoveRobotEvent;
import swingunit.framework.RobotEvent;

/**
 * Stand-in for swingunit.extensions.ExtendedRobotEventFactory (SwingUnit, served by no registry): makes the
 * event of a type name, for reading and recording scenarios.
 */
public class ExtendedRobotEventFactory {

	public RobotEvent createRobotEvent(String typ) {
		switch (typ) {
		case "mousemove":
			return new MouseMoveRobotEvent();
		case "componentmove":
			return new ComponentMoveRobotEvent();
		case "componentresize":
			return new ComponentResizeRobotEvent();
		}
		return new RobotEvent(typ);
	}
}
