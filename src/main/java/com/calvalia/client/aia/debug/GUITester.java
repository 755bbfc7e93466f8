/*
 * Records Swing user interactions into a scenario file and replays them through a java.awt.Robot,
 * using the swingunit framework. newFile chooses the path that startRecord, stopRecord and
 * playFile share through msFilename. startRecord builds a Scenario and an EventRecorder filtered
 * by MyFilter, and stopRecord writes that Scenario to the file, so startRecord must run first.
 * playFile reads the file into a fresh Scenario and runs an EventPlayer for it on a background
 * thread.
 */
package com.calvalia.client.aia.debug;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.Robot;
import java.io.IOException;

import javax.swing.JFileChooser;

import swingunit.extensions.ExtendedRobotEventFactory;
import swingunit.framework.ComponentMoveRobotEvent;
import swingunit.framework.ComponentResizeRobotEvent;
import swingunit.framework.EventPlayer;
import swingunit.framework.EventRecorder;
import swingunit.framework.FinderMethodSet;
import swingunit.framework.MouseMoveRobotEvent;
import swingunit.framework.RecordingFilter;
import swingunit.framework.RobotEvent;
import swingunit.framework.Scenario;

public class GUITester {

  EventRecorder mRecorder = null;
  private String msFilename = null;
  private Scenario mScenario;
  private EventPlayer mPlayer;


  /**
   * Opens an open or save chooser in the debug.xmldir directory. On approval it stores the path in
   * msFilename and returns true; otherwise it leaves msFilename unchanged and returns false.
   */
  public boolean newFile(boolean vbOpen) {
    JFileChooser lJFC = new JFileChooser(InkaClientProperties.getString("debug.xmldir"));

    int liErgebnis = 0;
    if (vbOpen) {
      liErgebnis = lJFC.showOpenDialog(MainFrame.getInstance());
    }
    else {
      liErgebnis = lJFC.showSaveDialog(MainFrame.getInstance());
    }

    if (liErgebnis == JFileChooser.APPROVE_OPTION) {
      msFilename = lJFC.getSelectedFile().getPath();
    }
    else {
      return false;
    }
    return true;
  }


  public void startRecord() {

    // Does nothing until newFile has set a target path.
    if (msFilename == null) {
      return;
    }

    ExtendedRobotEventFactory lEREF = new ExtendedRobotEventFactory();
    FinderMethodSet lFMS = new FinderMethodSet();
    mScenario = new Scenario(lEREF, lFMS);
    // Uses the same scenario name, guitest, that AbspielThread passes when replaying.
    this.mRecorder = new EventRecorder(mScenario, "guitest", new MyFilter());
  }

  public void stopRecord() {
    // Writes the scenario before stopping the recorder. A write failure is only logged, and
    // recording still stops.
    try {
      mScenario.write(msFilename);
    }
    catch (IOException lIOX1) {
      AIALog.gLog.error("Konnte Scenario nicht speichern: " + lIOX1.getMessage());
    }
    this.mRecorder.stopRecording();
  }

  public void playFile() {

    if (msFilename == null) {
      this.newFile(true);
    }

    ExtendedRobotEventFactory lEREF;
    FinderMethodSet lFMS;
    lEREF = new ExtendedRobotEventFactory();
    lFMS = new FinderMethodSet();
    // A new Scenario on each call keeps events from earlier recordings or replays out of this one.
    this.mScenario = new Scenario(lEREF, lFMS);
    try {
      this.mScenario.read(msFilename);
      this.mPlayer = new EventPlayer(mScenario);
      // Replays on its own thread so the caller, typically the Swing event thread, is not blocked
      // while the Robot posts events.
      AbspielThread lThread = new AbspielThread();
      lThread.start();
    }
    catch (Exception e) {
      AIALog.gLog.error("Konnte Scenarion nicht abspielen: " + e.getMessage());
    }

  }

  /**
   * Klasse, die festlegt was Aufgezeichnet werden soll
   */
  public class MyFilter implements RecordingFilter {

    public void reset() {

    }

    /**
     * Returning true drops the event from the recording. Mouse moves, component resizes and
     * component moves are skipped; every other event is logged and kept.
     */
    public boolean isOutOfRecordingTarget(RobotEvent event) {
      if (event instanceof MouseMoveRobotEvent) {
        return true;
      }
      if (event instanceof ComponentResizeRobotEvent) {
        return true;
      }
      if (event instanceof ComponentMoveRobotEvent) {
        return true;
      }
      else {
        AIALog.gSwinglog.debug("Recording: " + event);
        return false;
      }
    }
  }

  private class AbspielThread extends Thread {

    @Override
    public void run() {
      try {
        // Uses the mPlayer that playFile sets just before start(). Failures, including failure to
        // create the Robot, are logged.
        mPlayer.run(new Robot(), "guitest");
      }
      catch (Exception e) {
        AIALog.gLog.error("Konnte Scenarion nicht abspielen: "
            + e.getMessage());
      }
    }
  }
}
