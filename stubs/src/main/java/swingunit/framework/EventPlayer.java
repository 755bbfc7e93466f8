package swingunit.framework;

import java.awt.Component;
import java.awt.Robot;
import java.util.List;

/**
 * Stand-in for swingunit.framework.EventPlayer (SwingUnit, served by no registry): replays a scenario by name
 * with java.awt.Robot, on the components found by name.
 */
public class EventPlayer {

	private final Scenario scenario;

	public EventPlayer(Scenario scenario) {
		this.scenario = scenario;
	}

	public void run(Robot robot, String name) {
		List<RobotEvent> ereignisse = scenario.szenarien.get(name);
		if (ereignisse == null) {
			throw new IllegalArgumentException("Scenario '" + name + "' nicht vorhanden");
		}
		robot.setAutoWaitForIdle(true);
		for (RobotEvent ereignis : ereignisse) {
			robot.delay(Math.min(ereignis.pause, 60000));
			Component c = null;
			if (ereignis.komponente != null) {
				c = scenario.finder.find(ereignis.komponente);
				if (c == null) {
					throw new IllegalStateException("Komponente '" + ereignis.komponente + "' nicht gefunden");
				}
			}
			ereignis.play(robot, c);
		}
	}
}
