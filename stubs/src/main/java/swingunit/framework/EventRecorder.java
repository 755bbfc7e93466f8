package swingunit.framework;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Stand-in for swingunit.framework.EventRecorder (SwingUnit, served by no registry): records the AWT events of
 * all windows into a named scenario, from construction until stopRecording.
 */
public class EventRecorder {

	private final AWTEventListener zuhoerer;

	public EventRecorder(Scenario scenario, String name, RecordingFilter filter) {
		List<RobotEvent> ereignisse = scenario.getEvents(name);
		long[] zuletzt = {System.currentTimeMillis()};
		filter.reset();
		zuhoerer = awt -> {
			RobotEvent ereignis = erzeuge(scenario, awt);
			if (ereignis != null && !filter.isOutOfRecordingTarget(ereignis)) {
				long jetzt = System.currentTimeMillis();
				ereignis.pause = (int) (jetzt - zuletzt[0]);
				zuletzt[0] = jetzt;
				ereignisse.add(ereignis);
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(zuhoerer, AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
	}

	public void stopRecording() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(zuhoerer);
	}

	private static RobotEvent erzeuge(Scenario scenario, AWTEvent awt) {
		Component quelle = (Component) awt.getSource();
		RobotEvent ereignis;
		switch (awt.getID()) {
		case KeyEvent.KEY_PRESSED:
		case KeyEvent.KEY_RELEASED:
			ereignis = scenario.fabrik.createRobotEvent(awt.getID() == KeyEvent.KEY_PRESSED ? "keypress" : "keyrelease");
			ereignis.code = ((KeyEvent) awt).getKeyCode();
			return ereignis;
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
		case MouseEvent.MOUSE_MOVED:
		case MouseEvent.MOUSE_DRAGGED:
			MouseEvent maus = (MouseEvent) awt;
			if (awt.getID() == MouseEvent.MOUSE_PRESSED || awt.getID() == MouseEvent.MOUSE_RELEASED) {
				ereignis = scenario.fabrik.createRobotEvent(awt.getID() == MouseEvent.MOUSE_PRESSED ? "mousepress" : "mouserelease");
				ereignis.code = InputEvent.getMaskForButton(maus.getButton());
			} else {
				ereignis = scenario.fabrik.createRobotEvent("mousemove");
			}
			Component benannt = quelle;
			while (benannt.getName() == null) {
				benannt = benannt.getParent();
			}
			Point p = SwingUtilities.convertPoint(quelle, maus.getPoint(), benannt);
			ereignis.komponente = benannt.getName();
			ereignis.x = p.x;
			ereignis.y = p.y;
			return ereignis;
		case ComponentEvent.COMPONENT_MOVED:
		case ComponentEvent.COMPONENT_RESIZED:
			if (!(quelle instanceof Window)) {
				return null;
			}
			boolean bewegt = awt.getID() == ComponentEvent.COMPONENT_MOVED;
			ereignis = scenario.fabrik.createRobotEvent(bewegt ? "componentmove" : "componentresize");
			ereignis.komponente = quelle.getName();
			ereignis.x = bewegt ? quelle.getX() : quelle.getWidth();
			ereignis.y = bewegt ? quelle.getY() : quelle.getHeight();
			return ereignis;
		}
		return null;
	}
}
