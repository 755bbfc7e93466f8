package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.masken.suche.AktenSuchPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.AutomatischerRechnungsablageUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.SwingUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.utils.CsvUtil;
import de.creditreform.aia.inka.core.utils.FileUtils;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainFrame extends JFrame implements ActionListener,MenuListener, ItemListener {

    public static boolean gSuchSleeper=false;
    private String msLastGrund;
    private JMenuItem jmenDebugStartSuche       = null;

    private File selectedRechnungsablageDir = null;

    private String getDebugElemWert(final Node lElem, final String lName)
    {
    	NodeList lNodes = lElem.getChildNodes();
    	for(int j=0; j<lNodes.getLength(); j++)
    	{
    		if(lNodes.item(j).getNodeName().equalsIgnoreCase(lName))
    		{
    			return lNodes.item(j).getChildNodes().item(0).getNodeValue();
    		}
    	}
    	return null;
    }

    /**
     * Liefert den Debug-Menüpunkt, der die Aktenzeichen aus c:/isnr.txt liest und den Klicker startet.
     */
    private JMenuItem getJmenDebugStartSuche()
    {
    	if (jmenDebugStartSuche == null)
    	{
    		jmenDebugStartSuche = new JMenuItem("Sucher");
    		jmenDebugStartSuche.addActionListener(new ActionListener()
			{
    			public void actionPerformed(final ActionEvent e)
    			{
    				try
    				{

    					try(FileReader fr = new FileReader("c:/isnr.txt");
    						BufferedReader br = new BufferedReader(fr))
    					{
    						String lsActLine = null;
    						final ArrayList<String> liste = new ArrayList<String>();

    						while((lsActLine=br.readLine())!=null)
    						{
    							liste.add(lsActLine);
    						}
    						Klicker lKlicker = new Klicker(liste);
    						lKlicker.start();
    					}
    				}
    				catch (final Exception ex)
    				{
    					ex.printStackTrace();
    				}
    			}
			});
    	}
    	return jmenDebugStartSuche;
    }

    public class Klicker extends Thread
    {
		ArrayList<String> mListe;
    	Random rand = new Random(new Date().getTime());
		public Klicker(final ArrayList<String> lListe)
		{
			mListe = lListe;
		}

		@Override
		public void run()
		{
			int anzahl=0;
			String dingen;
			do{
				anzahl = Integer.parseInt(JOptionPane.showInputDialog(MainFrame.getInstance(), "Anzahl ("+mListe.size()+")?"));
				for(int i=0; i< anzahl; i++)
				{
					dingen=""+mListe.remove(rand.nextInt(mListe.size()));
					SwingUtilities.invokeLater(new Runnable(){
						public void run()
						{
							MainFrame.getInstance().executeAction(Actions.gActionNeueSuche.getActionString());
						}
					});
					do {
						sleep();
					}while(MainFrame.getInstance().getCurrentArbeitsPanel()==null);
					final AktenSuchPanel sucher = MainFrame.getInstance().getCurrentArbeitsPanel().getSuchPanel();
					sucher.setTestSuchWert(dingen);
					gSuchSleeper=false;
					AIALog.gEventlog.debug("öffne "+dingen);
					sucher.getButtonSuchen().doClick();
					sleep();
					gSuchSleeper=false;
					try
					{
						Robot lRobot = new Robot();
						lRobot.keyPress(KeyEvent.VK_ALT);
						lRobot.keyPress(KeyEvent.VK_O);
						lRobot.keyRelease(KeyEvent.VK_O);
						lRobot.keyRelease(KeyEvent.VK_ALT);
					}
					catch (final AWTException e)
					{
						// ohne Robot wird der Tastendruck übersprungen
					}
					AIALog.gEventlog.debug("Buchungsübersicht");
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								MainFrame.getInstance().executeAction("Buchungsübersicht");
							}
						});

					sleep();
					gSuchSleeper=false;
					AIALog.gEventlog.debug("Schliessen");
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								MainFrame.getInstance().executeAction("Schliessen");
							}
						});
					sleep();
					AIALog.gEventlog.debug("");
				}
			}while (anzahl!=0);
		}
		public void sleep()
		{
			// Warten, bis gSuchSleeper gesetzt wird
			while (!gSuchSleeper)
			{
				try
				{
					Thread.sleep(500+(long)(Math.random()*1000));
				}
				catch (final InterruptedException e)
				{
					// weiter warten
				}
			}
		}
    }

    private void putRechnungsPdfFilesFromLocalDirIntoEloMap() {

        AIALog.guilog.info("Starte automatische Rechnungablage in ELO...");

        final JFileChooser lChooser = new JFileChooser(selectedRechnungsablageDir);
        lChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f)
            {
                return f.isDirectory();
            }


            @Override
            public String getDescription() {
                return "Verzeichnisse";
            }
        });

        lChooser.setPreferredSize(new Dimension(600,400));

        final int choice = lChooser.showOpenDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION) {


        	selectedRechnungsablageDir = lChooser.getSelectedFile();
        	final JDialog messageDialog = InkaClientUtil.createMessageDialogWithoutButtons("Hinweis", "Automatische Rechnungsablage läuft...", 280, 130);
        	final SwingWorker<String, Long> backendTask = AutomatischerRechnungsablageUtil.createBackendTask(selectedRechnungsablageDir);
			final PropertyChangeListener backendTaskCompletionListener = SwingUtil.createCompletionListener(messageDialog);
			backendTask.addPropertyChangeListener(backendTaskCompletionListener);
			backendTask.execute();

			messageDialog.setVisible(true);

        	String message;
            try {
				message = backendTask.get();
			} catch (Exception e) {
				AIALog.guilog.error(e);
				e.printStackTrace();
				message = "Unerwarteter Fehler: " + e.getMessage();
			}


            JOptionPane.showMessageDialog(this, message);

        } else {
            AIALog.guilog.info("Automatische Rechnungsablage in ELO abgebrochen.");
        }
    }

    private void searchForIsNrForAktenzeichenFromCsvFile() {

        AIALog.guilog.info("Starte Suche nach IS-Nummer...");

        final JFileChooser lChooser = new JFileChooser();
        lChooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f)
            {
                return f.getName().endsWith(".csv");
            }


            @Override
            public String getDescription() {
                return "csv-Dateien";
            }
        });

        lChooser.setPreferredSize(new Dimension(400,300));

        final int choice = lChooser.showOpenDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION) {
            searchForIsNr(lChooser.getSelectedFile());
        } else {
            AIALog.guilog.info("Suche nach IS-Nummer abgebrochen.");
        }
    }


	private void searchForIsNr(final File csvFile) {

		AIALog.guilog.info("Ausgewählte Datei: " + csvFile.getAbsolutePath());
		final long startTime = new Date().getTime();

		final List<String> aktenzeichenToSearchFor = CsvUtil.extractAktenzeichenFromCsvFile(csvFile);
		if (aktenzeichenToSearchFor.size() == 2 && aktenzeichenToSearchFor.get(0).equals("Error")) {
			AIALog.guilog.error(aktenzeichenToSearchFor.get(1));
			InkaClientUtil.showErrorMessage(aktenzeichenToSearchFor.get(1));
			return;
		}

		AIALog.guilog.info(aktenzeichenToSearchFor.size() + " Aktenzeichen aus " + csvFile.getAbsolutePath()
				+ " extrahiert. Starte Suche nach IS-Nummern...");

		if (aktenzeichenToSearchFor.size() != 0 && !aktenzeichenToSearchFor.get(0).startsWith("Fehler: ")) {

			final List<String> searchResult = searchISNrForAktenZeichenGLV(aktenzeichenToSearchFor);
			String newContent = CsvUtil.injectISNrInCsvFile(csvFile, searchResult);
			if (newContent.startsWith("Error: ")) {
				AIALog.guilog.error(newContent);
				InkaClientUtil.showErrorMessage(newContent);
			} else {

				final long sec = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - startTime);

				final String message = "Suche nach IS-Nummern für " + (aktenzeichenToSearchFor.size() - 1)
						+ " GLV-Aktenzeichen in " + sec + " Sekunden erfolgreich abgeschlossen. Ergebnis siehe "
						+ csvFile.getAbsolutePath();

				AIALog.guilog.info(message);
				InkaClientUtil.showInfo(message);

				try {
					FileUtils.writeStringToFile(csvFile, newContent);
					AIALog.guilog.info("csv-Datei erfolgreich überschrieben.");
				} catch (IOException e) {
					AIALog.gDatalog.error(e);
					InkaClientUtil.showErrorMessage("Fehler beim Schreiben der Datei " + csvFile.getAbsolutePath());
				}

			}

		} else {

			final StringBuffer sb = new StringBuffer();
			aktenzeichenToSearchFor.forEach(line -> sb.append(line).append(System.getProperty("line.separator")));
			sb.toString();
			AIALog.guilog.info("Keine Aktenzeichen für die Suche nach IS-Nummern gefunden.");
			InkaClientUtil.showInfo("Keine Aktenzeichen für die Suche nach IS-Nummern gefunden.");
		}
	}

	private List<String> searchISNrForAktenZeichenGLV(final List<String> aktenzeichenToSearchFor) {

		// feste Debitor-ID
		final IdParameter debitorID = new IdParameter();
		debitorID.setID(703L);

		if (aktenzeichenToSearchFor == null) {
			return new ArrayList<>();
		}

		List<String> searchResult = Webservices.getInstance().getAkteWebservice().findISNrForAktenzeichenGLV(aktenzeichenToSearchFor, debitorID);
		return searchResult;
	}

    public String pimpErrorMessage(String lsMessage, String lineSeparator) {
        String s = "Client received SOAP Fault from server: ";
        if (lsMessage.startsWith(s)) {
            lsMessage = lsMessage.substring(s.length());
        }
        s = "getAkte: ";
        if (lsMessage.startsWith(s)) {
            lsMessage = lsMessage.substring(s.length());
        }

        return lineSeparator + lsMessage;
    }


	public String getLastGrund()
    {
		return msLastGrund;
	}
}
