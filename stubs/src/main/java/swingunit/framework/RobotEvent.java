package swingunit.framework;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;

/**
 * Stand-in for swingunit.framework.RobotEvent (SwingUnit, served by no registry): one recorded GUI event.
 * typ mousepress, mouserelease, keypress, keyrelease (the subclasses bring the others); x and y relative to the
 * named component, code the mouse button mask or key code, pause the milliseconds since the event before.
 */
public class RobotEvent {

	final String typ;
	String komponente;
	int x;
	int y;
	int code;
	int pause;

	public RobotEvent(String typ) {
		this.typ = typ;
	}

	void play(Robot robot, Component c) {
		switch (typ) {
		case "mousepress":
			zeige(robot, c);
			robot.mousePress(code);
			break;
		case "mouserelease":
			zeige(robot, c);
			robot.mouseRelease(code);
			break;
		case "keypress":
			robot.keyPress(code);
			break;
		case "keyrelease":
			robot.keyRelease(code);
			break;
		}
	}

	void zeige(Robot robot, Component c) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
	}

	@Override
	public String toString() {
		return typ + " " + komponente + " (" + x + "," + y + ") " + code;
	}
}
