package swingunit.framework;

/**
 * Stand-in for swingunit.framework.RecordingFilter (SwingUnit): drops events from a recording.
 */
public interface RecordingFilter {

	void reset();

	boolean isOutOfRecordingTarget(RobotEvent event);
}
