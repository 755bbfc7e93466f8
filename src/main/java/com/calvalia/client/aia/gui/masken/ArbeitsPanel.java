/*
 * Swing work area built around one tab pane whose tabs are created on demand from a numeric panel
 * type; miTyp picks the mode: 0 for a single file with header and action bar, 1 and 2 for panels
 * whose actions go to executeActionStamm and executeActionCTI. In file mode loadAkte fetches and
 * checks out a file through the web services, keeps a snapshot of it in mDBAkte and shows it
 * either in a wizard or in tabs. Each tab switch copies the panel being left back into the Akte
 * through savePanel and refills the new tab through fuelleAktenMaske, so the Akte is the state all
 * tabs share. dataChanged compares that Akte with the snapshot, and saveData refuses to save while
 * validation messages are registered.
 */
package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.ButtonLeiste;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.TrefferListe;
import com.calvalia.client.aia.gui.masken.abrechnung.BuchungserfassungPanel;
import com.calvalia.client.aia.gui.masken.abrechnung.BuchungsuebersichtPanel;
import com.calvalia.client.aia.gui.masken.abrechnung.ImportExportSAPPanel;
import com.calvalia.client.aia.gui.masken.akte.Aktenkopf;
import com.calvalia.client.aia.gui.masken.akte.AktenspiegelPanel;
import com.calvalia.client.aia.gui.masken.akte.ForderungenPanel;
import com.calvalia.client.aia.gui.masken.akte.KonditionenPanel;
import com.calvalia.client.aia.gui.masken.akte.MiniWizardPanel;
import com.calvalia.client.aia.gui.masken.akte.RechnungErfassenDialog;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.gui.masken.akte.StatusPanel;
import com.calvalia.client.aia.gui.masken.akte.WizardPanel;
import com.calvalia.client.aia.gui.masken.akte.WizardSpeichernPanel;
import com.calvalia.client.aia.gui.masken.cti.CTIImportAktenPanel;
import com.calvalia.client.aia.gui.masken.cti.CTIImportFreitextePanel;
import com.calvalia.client.aia.gui.masken.cti.CTILogsPanel;
import com.calvalia.client.aia.gui.masken.stamm.BasiszinssatzStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.BeteiligterStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.KonditionenStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.MitarbeiterStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.SchriftwechselStammPanel;
import com.calvalia.client.aia.gui.masken.stamm.StammInterface;
import com.calvalia.client.aia.gui.masken.stamm.WaehrungenPflegePanel;
import com.calvalia.client.aia.gui.masken.stamm.WiedervorlageTemplateStammPanel;
import com.calvalia.client.aia.gui.masken.suche.AktenSuchPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.DataSaveException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.AktenUtil;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.Aktenstatus;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.AkteServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.AkteUebersicht;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import de.creditreform.aia.inkaserver.ws.StatusDaten;
import de.creditreform.aia.inkaserver.ws.StatusDatenContainer;
import de.creditreform.aia.inkaserver.ws.StatusDatenServiceBeanSEI;
import de.creditreform.aia.inkaserver.ws.SuchTreffer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Acts as ActionListener for the action bar's buttons, dispatching by miTyp, and as ChangeListener
 * on its own tab pane, where every tab switch drives the save-then-refill cycle described in
 * stateChanged.
 */
public class ArbeitsPanel extends AIAPanel implements ActionListener, ChangeListener {

  private static final long  serialVersionUID                 = 1L;

  /**
   * Working copy edited through the tabs; in wizard mode getAkte reads the wizard instead, so this
   * field matters outside the wizard or after saveData has adopted the wizard's result.
   */
  private Akte                    mAkte                            = null;
  /**
   * Snapshot of the file as loaded, created lazily by getDBAkte or fuelleDBAkte; dataChanged(0)
   * compares the working copy against it, so it has to be refilled whenever a file is loaded or
   * displayed anew.
   */
  private Akte                    mDBAkte                          = null;

  private Aktenkopf               mAktenkopf                       = null;
  /**
   * Created lazily by zeigeTrefferListe; getSuchPanel and startKeyAction use it without a null
   * check, so they assume the hit list has been shown once.
   */
  private TrefferListe            mTrefferListe                    = null;
  /**
   * Non-null exactly while a wizard or mini wizard is active; isWizard tests only this field, and
   * it switches getAkte, getArbeitsFlaeche, saveData, showData and zeigeArbeitsFlaeche to their
   * wizard paths.
   */
  private WizardPanel             mWizardPanel                     = null;
  // Bit je Paneltyp, der bereits als Tab angelegt wurde
  private BitSet                  mabAngezeigtePanel               = new BitSet();
  /**
   * Mode fixed at construction: 0 builds header, action bar and file handling, 1 and 2 only a tab
   * pane; actionPerformed and saveData branch on it.
   */
  private int                     miTyp                            = 0;
  /**
   * Result of the last checkFehlermeldungen run: false if messages were pending, true after a run
   * that found none.
   */
  private boolean                 mbDataOK                         = true;
  /**
   * Panel type of the previously selected tab, or -1; stateChanged saves that panel before filling
   * the newly selected one, and removeTab resets it so a removed panel is never saved.
   */
  private int                     miLastSelectedTab                = -1;
  /**
   * Tracks whether the hit list was last requested visible; toggleTrefferListe inverts it and
   * startKeyAction routes keys to the hit list while it is set.
   */
  private boolean                 mbTrefferlisteSichtbar           = false;
  /**
   * Validation messages keyed by the offending component; a second message for the same component
   * replaces the first, and any entry makes saveData with vbToSave open the error dialog and
   * throw.
   */
  private HashMap<Component, String>    mFehlermeldungen                 = new HashMap<Component, String>();
  /**
   * Holds the last answer computed by isNotCloseAble, or a value forced through setNotCloseAble.
   */
  private boolean                 mbNotCloseAble                   = false;

  /**
   * True only while showData runs, reset in its finally block, and exposed through isShowDataMode.
   */
  private boolean showDataMode = false;

  private ButtonLeiste            mOSALeiste                       = null;
  /**
   * Two alternative contents of this panel: relayoutSplitter places exactly one of them in the
   * centre, the top one carrying header, tab pane and action bar, the bottom one the hit list.
   */
  private AIAPanel                jpSplitBottom                    = null;
  private AIAPanel                jpTopPanel                       = null;
  /**
   * Each tab is named with its panel type as a decimal string, which every lookup in this class
   * compares or parses.
   */
  private JTabbedPane             jtpArbeitsBereich                = null;
  /**
   * Set once the warning about a file without status has been shown, so getCurrentStatus does not
   * repeat it for this panel.
   */
  private boolean                 mbDummyStatus;

  /**
   * Creates a file-mode panel; unlike the int constructor it registers no extra component listener
   * after initialize.
   */
  public ArbeitsPanel() {
    miTyp = 0;
    initialize();
  }

  public ArbeitsPanel(int viTyp) {
    miTyp = viTyp;
    initialize();
    addComponentListener(this);
  }

  /**
   * In a mini wizard the file passed to its constructor is returned, in a full wizard whatever the
   * wizard currently holds, otherwise the working copy mAkte.
   */
  public Akte getAkte() {
    if (isMiniWizard()) {
      return ((MiniWizardPanel)getWizardPanel()).getOriginalAkte();
    } else if (isWizard()) {
      return getWizardPanel().getAkte();
    }
    return mAkte;
  }

  /**
   * The header has three flag slots indexed by StatusDaten.getTyp, so every type must lie in 0 to
   * 2 or the boolean array index throws. Slots not named in the array are cleared: input holding
   * types 0 and 2 sets those two and clears slot 1. A null array leaves all flags untouched.
   */
  public void setRoteFahnen(StatusDaten[] rDaten) {
    if (rDaten == null) {
      return;
    }
    boolean[] lbGesetzt = { false, false, false};
    for (int i = 0; i < rDaten.length; i++) {
      if (rDaten[i] != null) {
        mAktenkopf.setRoteFahne(rDaten[i].getTyp(), rDaten[i]);
        lbGesetzt[rDaten[i].getTyp()] = true;
      }
    }
    for (int i = 0; i < lbGesetzt.length; i++) {
      if (!lbGesetzt[i]) {
        mAktenkopf.setRoteFahne(i, null);
      }
    }
  }

  public int getTyp() {
    return miTyp;
  }

  public boolean isWizard() {
    return mWizardPanel != null;
  }

  /**
   * A mini wizard is a wizard whose panel is a MiniWizardPanel, so it is also reported by
   * isWizard.
   */
  public boolean isMiniWizard() {
    return isWizard() && getWizardPanel() instanceof MiniWizardPanel;
  }

  public WizardPanel getWizardPanel() {
    return mWizardPanel;
  }

  /**
   * Commands are routed by mode; a miTyp other than 0, 1 or 2 ignores all actions.
   */
  @Override
  public void actionPerformed(ActionEvent rEvent) {
    if (miTyp == 0) {
      executeActionAkte(rEvent);
    } else if (miTyp == 1) {
      executeActionStamm(rEvent);
    } else if (miTyp == 2) {
      executeActionCTI(rEvent);
    }
  }

  /**
   * Registering a message makes every later saveData with vbToSave open the error dialog until
   * removeFehlermeldung drops the entry for that component.
   */
  public void addFehlerMeldung(Component rUrsache, String rsMeldung) {
    mFehlermeldungen.put(rUrsache, rsMeldung);
  }

  /**
   * Returns true when the part selected by viWas differs from its saved state: 0 the whole file, 1
   * the conditions tab, 2 the debtor; other values return true because lbEquals stays false. Case
   * 0 treats wizard mode, mode 1 and an open booking-entry tab (type 9) as always changed and a
   * missing file as unchanged.
   */
  public boolean dataChanged(int viWas) throws DataSaveException {
    boolean lbEquals = false;
    switch (viWas) {
      case 0:
        if (isWizard()) {
          return true;
        }
        if (getTyp() == 1) {
          return true;
        }
        if (getAkte() == null) {
          return false;
        }
        if (getArbeitsFlaeche(9) != null) {
          return true;
        }
        // Session string and IP address are taken over from the snapshot first, so these two
        // fields can never make the generic comparison report a change.
        getAkte().setSessionString(getDBAkte().getSessionString());
        getAkte().setIPAddress(getDBAkte().getIPAddress());
        // Collects the tabs' current input into the Akte without validation, since vbToSave is
        // false, so unsaved edits in open tabs take part in the comparison.
        saveData(getAkte(), false);
        lbEquals = compareAkten(getAkte(), getDBAkte());
        break;
      case 1:
        // Without an open conditions tab there is nothing that could have changed, so it counts as
        // equal.
        KonditionenPanel lKP = (KonditionenPanel)getArbeitsFlaeche(3);
        if (lKP == null) {
          lbEquals = true;
        } else {
          lbEquals = !lKP.isKonditionenVeraendert();
        }
        break;
      case 2:
        Akte akte = getAkte();
        Akte dbAkte = getDBAkte();
        // Reads both files without null checks, so a loaded file and snapshot are expected here.
        lbEquals = compareSchuldner(akte.getSchuldner(), dbAkte.getSchuldner());
        break;
      default:
        break;
    }
    return !lbEquals;
  }

  /**
   * True only when a status tab exists, a current status is known, and the status selected in that
   * tab differs from the current status type.
   */
  public boolean hasStatusBoxChanged() {
    if (getArbeitsFlaeche(1) != null) {
      StatusPanel lSP = (StatusPanel)getArbeitsFlaeche(1);
      if (getCurrentStatus() != null && getCurrentStatus().getTyp() != lSP.getActSelectedStatus()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Both comparisons delegate to InkaClientUtil.genericDataCompare and differ only in its third
   * argument, false for the whole file and true for the debtor.
   */
  private boolean compareAkten(Akte rAkte1, Akte rAkte2) {
    boolean lbGeneric = InkaClientUtil.genericDataCompare(rAkte1, rAkte2, false);
    return lbGeneric;
  }

  private boolean compareSchuldner(Beteiligter rBeteiligter1, Beteiligter rBeteiligter2) {

    boolean lbGeneric = InkaClientUtil.genericDataCompare(rBeteiligter1, rBeteiligter2, true);
    return lbGeneric;
  }

  /**
   * Finds a panel by its type name: in wizard mode among wizard pages 0 to 7, otherwise among the
   * tabs. Every component is scanned and the last match wins; null means no panel of that type
   * exists.
   */
  public AIAPanel getArbeitsFlaeche(int viTyp) {
    AIAPanel panel = null;
    JComponent lContainer = null;
    JComponent lActComponent = null;
    int liMax = 0;
    if (isWizard()) {
      lContainer = mWizardPanel;
      liMax = 8;
    } else {
      lContainer = jtpArbeitsBereich;
      liMax = lContainer.getComponentCount();
    }

    for (int i = 0; i < liMax; i++) {
      if (isWizard()) {
        lActComponent = mWizardPanel.getPanel(i);
      } else {
        lActComponent = (JComponent)jtpArbeitsBereich.getComponent(i);
      }

      if (lActComponent != null
          && lActComponent.getName() != null
          && lActComponent.getName().equalsIgnoreCase("" + viTyp)) {
        panel = (AIAPanel)lActComponent;
      }
    }
    return panel;
  }

  /**
   * Returns -1 when no tab is selected or the selected one has no name; removeCurrentTab relies on
   * this to stop its loop.
   */
  public int getAktuellerPanelTyp() {
    int liPanelTyp = -1;
    JComponent lActComponent = (JComponent)jtpArbeitsBereich.getSelectedComponent();
    if (lActComponent != null && lActComponent.getName() != null) {
      liPanelTyp = Integer.parseInt(lActComponent.getName());
    }
    return liPanelTyp;
  }

  public String getAktuellerPanelBeschreibung() {
    int liCurrPanelTyp = getAktuellerPanelTyp();
    return getPanelBeschreibung(liCurrPanelTyp);
  }

  /**
   * Mirrors the names that zeigeArbeitsFlaeche(String) accepts for types 0 to 11; any other type,
   * including -1, yields an empty string.
   */
  public String getPanelBeschreibung(int liCurrPanelTyp) {
    switch (liCurrPanelTyp) {
      case 0:
        return "Schriftwechsel";
      case 1:
        return "Status";
      case 2:
        return "Forderungen";
      case 3:
        return "Konditionen";
      case 4:
        return "Gläubiger";
      case 5:
        return "Gläubiger-Vertreter";
      case 6:
        return "Schuldner";
      case 7:
        return "Korrespondent";
      case 8:
        return "Buchungsübersicht";
      case 9:
        return "Buchungserfassung";
      case 10:
        return "Import / Export";
      case 11:
        return "Aktenspiegel";
    }
    return "";
  }

  /**
   * In wizard mode the page with the wizard's current number, otherwise the selected tab; the cast
   * assumes either is an AIAPanel.
   */
  public AIAPanel getAngezeigteArbeitsFlaeche() {
    AIAPanel panel = null;
    if (isWizard()) {
      panel = (AIAPanel)mWizardPanel.getPanel(mWizardPanel.getNumber());
    } else {
      panel = (AIAPanel)jtpArbeitsBereich.getSelectedComponent();
    }
    return panel;
  }

  public void removeFehlermeldung(Object rUrsache) {
    mFehlermeldungen.remove(rUrsache);
  }

  /**
   * Works on whatever getAkte returns for the current mode.
   */
  public boolean saveData(boolean vbToSave) throws DataSaveException {
    return saveData(getAkte(), vbToSave);
  }

  /**
   * Copies panel input into rAkte; with vbToSave the registered messages are checked first and a
   * DataSaveException aborts before anything is copied. Apart from that exception it always
   * returns true.
   */
  public boolean saveData(Akte rAkte, boolean vbToSave) throws DataSaveException {
    if (vbToSave) {
      checkFehlermeldungen(false);
    }

    if (rAkte == null) {
      rAkte = getAkte();
    }
    if (rAkte == null) {
      ParameterFactory.getAkte();
    }

    if (miTyp == 0) {
      Akte lAkte = rAkte;
      // The wizard writes into the given file or a fresh one from ParameterFactory, and that file
      // then becomes the working copy.
      if (mWizardPanel != null) {
        if (lAkte == null) {
          lAkte = ParameterFactory.getAkte();
        }
        mWizardPanel.saveData(lAkte);
        mAkte = lAkte;
      } else {
        // Every named tab is saved, not only the selected one; a failure in one tab is reported
        // and the remaining tabs are still saved.
        for (int i = 0; i < jtpArbeitsBereich.getTabCount(); i++) {
          JComponent comp = (JComponent)jtpArbeitsBereich.getComponent(i);
          if (comp.getName() != null) {
            int liTyp = Integer.parseInt(comp.getName());
            try {
              savePanel(lAkte, comp, liTyp);
            } catch (AIAParameterException e) {
              InkaClientUtil.showErrorMessage("Fehler beim Speichern der Akte. ", e);
            }
          }
        }
      }
      // When the creditor is a direct customer, a real save drops the creditor representative from
      // the file.
      if (vbToSave && lAkte.getGlaeubiger().isIstDirektkunde()) {
        lAkte.setGlVertreter(null);
      }
    }
    return true;
  }

  /**
   * With no messages it just marks the data OK. Otherwise it lists every message in a warning
   * dialog and always throws: choosing "Bearbeiten" jumps to the first offending component and
   * throws DataSaveException(false, false), any other outcome, including closing the dialog,
   * throws DataSaveException(true, false).
   */
  public void checkFehlermeldungen(boolean vbNichtSchliessen) throws DataSaveException {
    if (mFehlermeldungen.size() > 0) {
      Component lFirstErrorComp = null;
      Box lLabelBox = Box.createVerticalBox();
      lLabelBox.add(new JLabel("Folgende Felder sind falsch ausgefüllt:"));
      lLabelBox.add(Box.createVerticalStrut(10));
      for (Iterator<Map.Entry<Component, String>> iter = mFehlermeldungen.entrySet()
          .iterator(); iter.hasNext();) {
        Map.Entry<Component, String> element = iter.next();
        if (element.getKey() == null) {
          AIALog.gDatalog.warn("Fehlermeldung Key ist nicht vorhanden" + element.getKey());
        }
        // "First" follows the HashMap's iteration order, which is not defined, so with several
        // messages the jump target is any one of them.
        if (lFirstErrorComp == null) {
          lFirstErrorComp = (Component)element.getKey();
        }
        lLabelBox.add(new JLabel(element.getValue().toString()));
        mbDataOK = false;
      }
      String lsMeldung = vbNichtSchliessen
          ? ""
          : "Möchten Sie die Felder bearbeiten oder den Vorgang abbrechen?";
      // With vbNichtSchliessen the dialog offers only "Bearbeiten" and no question text, so the
      // only non-edit outcome is closing the dialog.
      int liOptionen = vbNichtSchliessen ? 0 : JOptionPane.YES_NO_OPTION;
      String[] lasOptions = vbNichtSchliessen
          ? new String[] { "Bearbeiten" }
          : new String[] { "Bearbeiten", "Abbrechen"};
      lLabelBox.add(Box.createVerticalStrut(10));
      lLabelBox.add(new JLabel(lsMeldung));
      lLabelBox.add(Box.createVerticalStrut(5));
      int lAuswahl = JOptionPane.showOptionDialog(
          this,
          lLabelBox,
          "Speichern",
          liOptionen,
          JOptionPane.WARNING_MESSAGE,
          null,
          lasOptions,
          "Bearbeiten");

      // The returned value is the index of the chosen option: "Bearbeiten" is index 0, which
      // equals YES_OPTION; "Abbrechen" gives 1 and closing gives -1, both falling to default.
      switch (lAuswahl) {
        case JOptionPane.YES_OPTION:
          switchToComponent(lFirstErrorComp);
          throw new DataSaveException(false, false);
        default:
          throw new DataSaveException(true, false);
      }
    }
    mbDataOK = true;
  }

  /**
   * Brings the work area that contains rComp to the front, in the wizard or in the tab pane; null
   * does nothing.
   */
  public void switchToComponent(Component rComp) {
    if (rComp == null) {
      return;
    }

    // Aufwärts bis zum umschließenden Arbeitsbereich-Panel suchen
    Component lTraverse = rComp;
    while (lTraverse.getParent() != null && !istArbeitsBereich(lTraverse)) {
      // An invoice-entry dialog sits outside the panel hierarchy, so the walk jumps straight to
      // the claims panel: wizard page 4 or the tab of type 2.
      if (lTraverse instanceof RechnungErfassenDialog) {
        if (isWizard()) {
          lTraverse = mWizardPanel.getPanel(4);
        } else {
          lTraverse = getExistingComponent(2);
        }
      } else {
        lTraverse = lTraverse.getParent();
      }

    }
    // If no work-area ancestor is found, rComp stays the original component and is only selected
    // when it is itself a tab.
    if (istArbeitsBereich(lTraverse)) {
      rComp = lTraverse;

    }

    if (rComp != null) {
      if (isWizard() && rComp instanceof JPanel) {
        mWizardPanel.showPanel((JPanel)rComp);
      } else {
        if (jtpArbeitsBereich.indexOfComponent(rComp) != -1) {
          AIALog.guilog.debug("Setze selektiertes auf: " + rComp);
          jtpArbeitsBereich.setSelectedComponent(rComp);
        }
      }
    }
  }

  /**
   * Copies one panel's fields into the matching part of the Akte by panel type; types 0 and 8 and
   * above are not written back. Because && binds tighter than ||, it throws when in file mode
   * without an Akte, or whenever the panel is null.
   */
  private void savePanel(Akte rAkte, JComponent rComp, int viTyp) throws AIAParameterException {
    if (miTyp == 0 && rAkte == null || rComp == null) {
      throw new AIAParameterException("Die Akte oder das Panel ist null.", null);
    }
    switch (viTyp) {
      // Only the limitation date is taken from the status panel; status changes go through
      // setStatus instead.
      case 1:
        rAkte.setVerjaehrungsDatum(((StatusPanel)rComp).getVerjaehrungsDatum());
        break;
      case 2:
        InkaClientUtil.genericDataCopy(rComp, rAkte, false);
        break;
      case 3:
        rAkte.setKonditionen(((KonditionenPanel)rComp).getKonditionen());
        break;
      case 4:
        Beteiligter lActBeteiligter = rAkte.getGlaeubiger();
        copyToGlaeubiger(rComp, lActBeteiligter);
        break;
      // An existing representative contact person is updated in place; a missing one is created
      // and then attached to the file.
      case 5:
        lActBeteiligter = rAkte.getGlVertreter();
        Ansprechpartner lAP = rAkte.getGLVAnsprechPartner() == null
            ? new Ansprechpartner()
            : rAkte.getGLVAnsprechPartner();
        copyToGLVertreter(rComp, lActBeteiligter, lAP);
        rAkte.setGLVAnsprechPartner(lAP);
        rAkte.setGLVAktenzeichen(((BeteiligterPanel)rComp).getAktenzeichen());
        break;
      case 6:
        lActBeteiligter = rAkte.getSchuldner();
        copyToSchuldner(rComp, lActBeteiligter);
        // The debtor panel shows the case handler by display name, which is turned back into the
        // staff code stored on the file.
        rAkte.setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterZeichen(((BeteiligterPanel)rComp)
            .getSachbearbeiter()));
        break;
      case 7:
        lActBeteiligter = rAkte.getKorrespondent();
        lAP = rAkte.getKorAnsprechPartner() == null
            ? new Ansprechpartner()
            : rAkte.getKorAnsprechPartner();
        copyToKorrespondent(rComp, lActBeteiligter, lAP);
        rAkte.setKorAnsprechPartner(lAP);
        rAkte.setKorAktenzeichen(((BeteiligterPanel)rComp).getAktenzeichen());
        break;
      default:
        break;
    }
  }

  /**
   * Each copy helper first copies the panel generically into the party and then sets the fields
   * listed explicitly from the BeteiligterPanel getters; rComp must therefore be a
   * BeteiligterPanel.
   */
  public void copyToSchuldner(JComponent rComp, Beteiligter lActBeteiligter) {
    InkaClientUtil.genericDataCopy(rComp, lActBeteiligter, false);
    lActBeteiligter.setCrefo(((BeteiligterPanel)rComp).getSchluessel());
  }

  /**
   * Besides the party, the correspondent's contact person receives email, fax, name, language and
   * phone from the panel.
   */
  public void copyToKorrespondent(JComponent rComp, Beteiligter lActBeteiligter,
      Ansprechpartner lAP) {
    InkaClientUtil.genericDataCopy(rComp, lActBeteiligter, false);
    lActBeteiligter.setDebitorNr(((BeteiligterPanel)rComp).getDebitorNr());
    lActBeteiligter.setKreditorenNr(((BeteiligterPanel)rComp).getKreditorenNr());
    lAP.setEmail(((BeteiligterPanel)rComp).getAPEmail());
    lAP.setFax(((BeteiligterPanel)rComp).getAPFax());
    lAP.setName(((BeteiligterPanel)rComp).getAPName());
    lAP.setSprache(((BeteiligterPanel)rComp).getAPSprache());
    lAP.setTelefon(((BeteiligterPanel)rComp).getAPTelefon());
  }

  /**
   * Same contact-person fields as for the correspondent, but without debtor or creditor numbers.
   */
  public void copyToGLVertreter(JComponent rComp, Beteiligter lActBeteiligter,
      Ansprechpartner lAP) {
    InkaClientUtil.genericDataCopy(rComp, lActBeteiligter, false);
    lAP.setEmail(((BeteiligterPanel)rComp).getAPEmail());
    lAP.setFax(((BeteiligterPanel)rComp).getAPFax());
    lAP.setName(((BeteiligterPanel)rComp).getAPName());
    lAP.setSprache(((BeteiligterPanel)rComp).getAPSprache());
    lAP.setTelefon(((BeteiligterPanel)rComp).getAPTelefon());
  }

  public void copyToGlaeubiger(JComponent rComp, Beteiligter lActBeteiligter) {
    InkaClientUtil.genericDataCopy(rComp, lActBeteiligter, false);
    lActBeteiligter.setMTGNR(((BeteiligterPanel)rComp).getSchluessel());
    lActBeteiligter.setCLZ(((BeteiligterPanel)rComp).getCLZ());
  }

  /**
   * Replaces the working copy and redisplays it. Without vbMitISNR the new file inherits the
   * previous file's ISNr and ID: if the old file had ISNr "A-1" and ID 42, the new one gets "A-1"
   * and 42; with no previous file it gets null and 0.
   */
  public boolean showData(Akte rAkte, boolean vbMitISNR) {
    String lsISNR = null;
    long llID = 0L;
    if (mAkte != null) {
      lsISNR = mAkte.getISNr();
      llID = mAkte.getID();
    }
    mAkte = rAkte;
    if (!vbMitISNR && mAkte != null) {
      mAkte.setISNr(lsISNR);
      mAkte.setID(llID);
    }
    return showData();
  }

  /**
   * Fills header and created tabs from the working copy and returns false only when the file has
   * no case handler, after closing it. In wizard mode it just hands the file to the wizard.
   */
  public boolean showData() {
    try {
      showDataMode = true;
      AIALog.guilog.debug("showData: " + hashCode() + "<-->"
          + MainFrame.getInstance()
          .getCurrentArbeitsPanel()
          .hashCode());
      if (isWizard()) {
        mWizardPanel.showData(mAkte);
        return true;
      }

      try {
        if (miTyp == 0 && getAkte() != null) {
          Akte lAkte = getAkte();

          // Empty parties replace missing representative and correspondent so the header and tab
          // code can read their names without null checks.
          if (lAkte.getGlVertreter() == null) {
            lAkte.setGlVertreter(new Beteiligter());
          }
          if (lAkte.getKorrespondent() == null) {
            lAkte.setKorrespondent(new Beteiligter());
          }

          // The snapshot is overwritten with the displayed file, making it the new baseline for
          // dataChanged(0).
          InkaClientUtil.genericDataCopy(mAkte, getDBAkte(), true);

          MainFrame.getInstance().setTabTitle(getAkte().getISNr());
          mAktenkopf.setISNr(lAkte.getISNr());
          String lsSB = lAkte.getSachbearbeiter();
          // A case handler is required; without one the header is not filled and the file is
          // closed below.
          if (lsSB != null) {
            Mitarbeiter lMA = StTabCache.gMitarbeiter.getMitarbeiter(lsSB);
            if (lMA != null) {
              // A known staff member is shown as first name and last name; an unknown code is
              // shown as stored.
              lsSB = String.format("%s %s", lMA.getVorname(), lMA.getName());
            }
            mAktenkopf.setSB(lsSB);

            mAktenkopf.setGlaeubiger(lAkte.getGlaeubiger().getName1() + " "
                + lAkte.getGlaeubiger().getName2());

            String lsGLV = InkaClientUtil.getGLVAnzeige(lAkte);
            mAktenkopf.setGlaeubigerVertreter(lsGLV);

            mAktenkopf.setSchuldner(lAkte.getSchuldner().getName1() + " "
                + lAkte.getSchuldner().getName2());

            String lsKorr = "";
            lsKorr += lAkte.getKorrespondent().getName1() == null ? ""
                : lAkte.getKorrespondent().getName1();
            lsKorr += " ";
            lsKorr += lAkte.getKorrespondent().getName2() == null ? ""
                : lAkte.getKorrespondent().getName2();
            mAktenkopf.setKorrespondent(lsKorr);

            mAktenkopf.setAkteVerjaehrungsdatum(lAkte.getVerjaehrungsDatum(), lAkte.getID());

            mAktenkopf.setAkteImportiert(lAkte.isCtiAkte());
            mAktenkopf.setAkteAbrechnungOhneWeitereKosten(lAkte.isAbrechnungOhneWeitereKosten());

            // Files whose isCtiAkte flag is false get the header colour from property
            // farben.aktenkopf.non.standard.
            if (!lAkte.isCtiAkte()) {
              mAktenkopf.changeBackgroundColor(InkaClientProperties.getColor("farben.aktenkopf.non.standard"));
            }

            mAktenkopf.ladeAngabenHauptforderung();

            mAktenkopf.setzeGlLandSlLand(lAkte.getGlaeubiger().getLand(), lAkte.getSchuldner()
                .getLand());

            // Only tabs that have been created are refilled; BitSet.length is one past the highest
            // set bit, so the loop covers every set type.
            for (int i = 0; i < mabAngezeigtePanel.length(); i++) {
              if (mabAngezeigtePanel.get(i)) {
                fuelleAktenMaske(i);
              }
            }
            return true;
          }

          InkaClientUtil.showErrorMessage("Inkonsistenz in der Akte: kein Mitarbeiter vorhanden. Akte wird geschlossen.");
          MainFrame.getInstance().starteAktenVorgang(true, false);
          return false;
        }

        // Reached in wizard-less mode 1 or 2, or when there is no file, without touching the
        // display.
        return true;

      } catch (Exception e) {

        CharArrayWriter caw = new CharArrayWriter(1000);
        e.printStackTrace(new PrintWriter(caw));
        AIALog.gDatalog.error("Die Akte ist nicht vollständig.\n\n" + e.getMessage() + "\n"
            + caw.toString());
        return true;
      }
    } finally {
      showDataMode = false;
    }
  }

  /**
   * Shows the top container, adds a fresh wizard as tab "Erfassung" and hides header and action
   * bar while the wizard is active.
   */
  public void starteWizard() {
    relayoutSplitter(true);
    mWizardPanel = new WizardPanel();
    mWizardPanel.init();
    jtpArbeitsBereich.addTab("Erfassung", mWizardPanel);
    mOSALeiste.setVisible(false);
    mAktenkopf.setVisible(false);
  }

  /**
   * Like starteWizard, but the direct-customer checkbox is deactivated before init and the
   * imported file is shown immediately in tab "Nachbearbeitung".
   */
  private void starteMiniWizard(Akte ctiAkte) {
    relayoutSplitter(true);
    mWizardPanel = new MiniWizardPanel(ctiAkte);
    ((MiniWizardPanel)mWizardPanel).deaktiviereCheckboxDirektkundeWegenMiniWizard();
    mWizardPanel.init();
    jtpArbeitsBereich.addTab("Nachbearbeitung", mWizardPanel);
    mOSALeiste.setVisible(false);
    mAktenkopf.setVisible(false);
    mWizardPanel.showData(ctiAkte);
  }

  /**
   * Leaves wizard mode: the wizard tab is removed and cleaned up, and clearing mWizardPanel turns
   * isWizard false before showData, so the file is shown in normal tabs, starting with the status
   * tab and its red flags.
   */
  public void switchToWorkPanels() {
    jtpArbeitsBereich.remove(mWizardPanel);
    mWizardPanel.cleanUp();
    mWizardPanel = null;
    MainFrame.getInstance().getTabbedPaneEventListener().removeArbeitspanel(this);

    showData();
    zeigeArbeitsFlaeche(1);
    ((StatusPanel)getAngezeigteArbeitsFlaeche()).getRoteFahnen();
    MainFrame.getInstance().updateMenus();
    MainFrame.getInstance().getTabbedPaneEventListener().setzNachHinten();
    writeLastISNR(getAkte());
    System.gc();
  }

  /**
   * Maps a tab title to its panel type and opens it; null means "Status", and an unknown title is
   * only logged. The three condition titles map to the master-data types 103 to 105.
   */
  public void zeigeArbeitsFlaeche(String rsTyp) {
    if (rsTyp == null) {
      rsTyp = "Status";
    }

    if (rsTyp.equalsIgnoreCase("Forderungen")) {
      zeigeArbeitsFlaeche(2);
    } else if (rsTyp.equalsIgnoreCase("Gläubiger")) {
      zeigeArbeitsFlaeche(4);
    } else if (rsTyp.equalsIgnoreCase("Gläubiger-Vertreter")) {
      zeigeArbeitsFlaeche(5);
    } else if (rsTyp.equalsIgnoreCase("Konditionen")) {
      zeigeArbeitsFlaeche(3);
    } else if (rsTyp.equalsIgnoreCase("Korrespondent")) {
      zeigeArbeitsFlaeche(7);
    } else if (rsTyp.equalsIgnoreCase("Schriftwechsel")) {
      zeigeArbeitsFlaeche(0);
    } else if (rsTyp.equalsIgnoreCase("Schuldner")) {
      zeigeArbeitsFlaeche(6);
    } else if (rsTyp.equalsIgnoreCase("Status")) {
      zeigeArbeitsFlaeche(1);
    } else if (rsTyp.equalsIgnoreCase("Aktenspiegel")) {
      zeigeArbeitsFlaeche(11);
    } else if (rsTyp.equalsIgnoreCase("Buchungserfassung")) {
      zeigeArbeitsFlaeche(9);
    } else if (rsTyp.equalsIgnoreCase("Buchungsübersicht")) {
      zeigeArbeitsFlaeche(8);
    } else if (rsTyp.equalsIgnoreCase("Import / Export")) {
      zeigeArbeitsFlaeche(10);
    } else if (rsTyp.equalsIgnoreCase("Einkaufskonditionen")) {
      zeigeArbeitsFlaeche(104);
    } else if (rsTyp.equalsIgnoreCase("Verkaufskonditionen")) {
      zeigeArbeitsFlaeche(103);
    } else if (rsTyp.equalsIgnoreCase("Sonderkonditionen")) {
      zeigeArbeitsFlaeche(105);
    } else {
      AIALog.guilog.debug("Konnte Paneltyp " + rsTyp + " nicht finden");
    }
  }

  /**
   * Opens the tab of type viTyp, creating it if its bit is not set, otherwise selecting the
   * existing one. Returns true when it already existed or a wizard is active, false for an unknown
   * type after an error message, and false after creating a new tab.
   */
  public boolean zeigeArbeitsFlaeche(int viTyp) {
    JComponent lActComponent = null;
    String lTitel = null;
    if (mWizardPanel != null) {
      return true;
    }

    // Header and action bar may have been hidden by the wizard or the hit list and are shown again
    // for normal tab work.
    if (mOSALeiste != null && !mOSALeiste.isVisible()) {
      mOSALeiste.setVisible(true);
    }
    if (mAktenkopf != null && !mAktenkopf.isVisible()) {
      mAktenkopf.setVisible(true);
    }

    boolean mbGibtsSchon = false;
    boolean b = !mabAngezeigtePanel.get(viTyp);
    if (b) {

      mbGibtsSchon = false;
      switch (viTyp) {

        case 0:
          lTitel = "Schriftwechsel";
          lActComponent = new SchriftwechselPanel();
          break;
        case 1:
          lTitel = "Status";
          lActComponent = new StatusPanel();
          break;
        case 2:
          lTitel = "Forderungen";
          lActComponent = new ForderungenPanel();
          break;
        case 3:
          lTitel = "Konditionen";
          lActComponent = new KonditionenPanel();
          break;

        case 4:
          lTitel = "Gläubiger";
          lActComponent = new BeteiligterPanel(4);
          ((BeteiligterPanel)lActComponent).setNurAnzeige(true, true, false);
          break;
        case 5:
          lTitel = "Gläubiger-Vertreter";
          lActComponent = new BeteiligterPanel(5);
          ((BeteiligterPanel)lActComponent).setNurAnzeige(true, true, false);
          break;

        case 6:
          lTitel = "Schuldner";
          lActComponent = new BeteiligterPanel(6);
          ((BeteiligterPanel)lActComponent).setNurAnzeige(true, true, false);
          break;
        case 7:
          lTitel = "Korrespondent";
          lActComponent = new BeteiligterPanel(7);
          ((BeteiligterPanel)lActComponent).setNurAnzeige(true, true, false);
          break;
        case 8:
          lTitel = "Buchungsübersicht";
          lActComponent = new BuchungsuebersichtPanel();
          break;
        case 9:
          lTitel = "Buchungserfassung";
          lActComponent = new BuchungserfassungPanel();
          break;
        case 10:
          lTitel = "Import / Export";
          lActComponent = new ImportExportSAPPanel(false);
          break;
        case 11:
          lTitel = "Aktenspiegel";
          lActComponent = new AktenspiegelPanel();
          break;
        case 100:
          lActComponent = new BeteiligterStammPanel();
          lTitel = "Geschäftspartner Pflege";
          break;
        case 101:
          lActComponent = new MitarbeiterStammPanel();
          lTitel = "Mitarbeiter";
          break;
        case 102:
          lActComponent = new SchriftwechselStammPanel();
          lTitel = "Schriftwechsel Pflege";
          break;
        // Types 103 to 105 share one panel class and differ only in tab title and type name.
        case 103:
          lTitel = "Verkaufskonditionen";
          lActComponent = new KonditionenStammPanel();
          break;
        case 104:
          lTitel = "Einkaufskonditionen";
          lActComponent = new KonditionenStammPanel();
          break;
        case 105:
          lTitel = "Sonderkonditionen";
          lActComponent = new KonditionenStammPanel();
          break;
        case 106:
          lTitel = "SAP Buchungen";
          lActComponent = new ImportExportSAPPanel(true);
          break;
        case 107:
          lTitel = "Währungskurse";
          lActComponent = new WaehrungenPflegePanel();
          break;
        case 108:
          lActComponent = new BasiszinssatzStammPanel();
          lTitel = "Basiszinssatz";
          break;
        case 109:
          lActComponent = new WiedervorlageTemplateStammPanel();
          lTitel = "Wiedervorlagetemplates";
          break;
        case 201:
          lTitel = "Import Akten";
          lActComponent = new CTIImportAktenPanel();
          break;
        case 202:
          lTitel = "Import Freitexte";
          lActComponent = new CTIImportFreitextePanel();
          break;
        case 203:
          lTitel = "Anzeige Logs";
          lActComponent = new CTILogsPanel();
          break;


        default:
          InkaClientUtil.showErrorMessage("Ungültiger Arbeitsflächentyp!");
          AIALog.guilog.error("Ungültiger Arbeitsflächentyp! " + viTyp);
          return false;
      }
      // addPanel selects the new tab, which fires stateChanged and fills it from the file before
      // the bit is set.
      addPanel(viTyp, lActComponent, lTitel);
    } else {
      mbGibtsSchon = true;
      try {

        lActComponent = getExistingComponent(viTyp);
        AIALog.guilog.debug("Setze auf existierendes Comp: " + lActComponent);
        jtpArbeitsBereich.setSelectedComponent(lActComponent);
      } catch (Exception e) {
        mabAngezeigtePanel.set(viTyp, false);
        return zeigeArbeitsFlaeche(viTyp);
      }
    }
    AIALog.guilog.debug("Setze visible: " + lActComponent);
    lActComponent.setVisible(true);
    resetSize(lActComponent);

    revalidate();
    jtpArbeitsBereich.revalidate();
    // Each shown panel takes over this panel's read-only state, so a file opened read-only stays
    // read-only in tabs opened later.
    if (lActComponent instanceof AIAPanel) {
      ((AIAPanel)lActComponent).setReadOnly(isReadOnly());
    }
    return mbGibtsSchon;
  }

  /**
   * Searches only the tab pane, never wizard pages, and returns the first match, unlike
   * getArbeitsFlaeche which keeps the last.
   */
  public JComponent getExistingComponent(int viTyp) {
    JComponent lComponent = null;
    for (int i = 0; i < jtpArbeitsBereich.getComponentCount(); i++) {
      lComponent = (JComponent)jtpArbeitsBereich.getComponent(i);
      if (lComponent.getName() != null
          && lComponent.getName().equalsIgnoreCase("" + viTyp)) {
        return lComponent;
      }
    }
    return null;
  }

  /**
   * Width is the tab pane's preferred width but at least 550; height is the larger of the
   * component's preferred and actual height plus the same for a visible header and action bar.
   * Example: component 300/280, header 120/110, bar 60/54 gives 300 + 120 + 60 = 480, so the top
   * container asks for 480 and this panel for 500.
   */
  public void resetSize(JComponent rComponent) {

    if (rComponent == null) {
      return;
    }

    int liPrefWidth = Math.max(jtpArbeitsBereich.getPreferredSize().width, 550);
    int liPrefHeight = Math.max(rComponent.getPreferredSize().height, rComponent.getSize().height);

    // These six values serve only the debug log below and do not affect the sizes set.
    int compPref = rComponent.getPreferredSize() == null
        ? 0
        : rComponent.getPreferredSize().height;
    int kopfPref = mAktenkopf != null && mAktenkopf.getPreferredSize() != null
        ? mAktenkopf.getPreferredSize().height
        : 0;
    int OSAPref = mOSALeiste != null && mOSALeiste.getPreferredSize() != null
        ? mOSALeiste.getPreferredSize().height
        : 0;

    int compSize = rComponent.getSize() == null ? 0 : rComponent.getSize().height;
    int kopfSize = mAktenkopf != null && mAktenkopf.getSize() != null ? mAktenkopf.getSize().height
        : 0;
    int OSASize = mOSALeiste != null && mOSALeiste.getSize() != null ? mOSALeiste.getSize().height
        : 0;

    if (mAktenkopf != null && mAktenkopf.isVisible()) {
      liPrefHeight += Math.max(mAktenkopf.getPreferredSize().height, mAktenkopf.getSize().height);
    }
    if (mOSALeiste != null && mOSALeiste.isVisible()) {
      liPrefHeight += Math.max(mOSALeiste.getPreferredSize().height, mOSALeiste.getSize().height);
    }

    getPanelSplitTop().setPreferredSize(new Dimension(liPrefWidth, liPrefHeight));
    setPreferredSize(new Dimension(liPrefWidth, liPrefHeight + 20));
    AIALog.guilog.debug("Width: " + liPrefWidth + " Height: " + liPrefHeight + " NewComp: "
        + rComponent.getHeight());
    AIALog.guilog.debug(" CP: " + compPref + " CS: " + compSize + " KP: " + kopfPref + " KS: "
        + kopfSize + " OP: " + OSAPref + " OS: " + OSASize);
  }

  /**
   * Flips between hit list and top container without passing new results.
   */
  public void toggleTrefferListe() {
    AIALog.guilog.debug("toggleTrefferListe");
    zeigeTrefferListe(!mbTrefferlisteSichtbar, null, false);
  }

  /**
   * Creates the hit list on first use, then swaps this panel to it or back to the top container.
   * Header and action bar stay visible only when a file is loaded.
   */
  public void zeigeTrefferListe(boolean vbSichtbar, SuchTreffer rListe, boolean vbNoNew) {
    AIALog.guilog.debug("zeigeTrefferliste sichtbar: " + vbSichtbar + " Liste:" + rListe);
    if (mTrefferListe == null) {
      mTrefferListe = createTrefferListe();
      // In file mode every selection change stores the selected ISNr on the work button as client
      // property "ISNR", or "" when nothing is selected; other modes set the property to null
      // once.
      if (miTyp == 0) {
        mTrefferListe.getTableErgebnisse()
            .getSelectionModel()
            .addListSelectionListener(new ListSelectionListener() {

              @Override
              public void valueChanged(ListSelectionEvent e) {
                AkteUebersicht akteUebersicht = mTrefferListe.getSelectedAkteUebersicht();
                mTrefferListe.getButtonWork().putClientProperty("ISNR",
                      akteUebersicht == null ? "" : akteUebersicht.getISNr());
              }
            });
      } else {
        mTrefferListe.getButtonWork().putClientProperty("ISNR", null);
      }
      mTrefferListe.getButtonWork().setAction(Actions.gActionTrefferListeOeffnen);
      mTrefferListe.getButtonCancel().setAction(Actions.gActionTrefferListeAbbrechen);
      getPanelSplitBottom().add(mTrefferListe, BorderLayout.CENTER);
      mTrefferListe.getTableErgebnisse()
          .getSelectionModel()
          .addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
              AIALog.gEventlog.debug("Zeile " + e.getFirstIndex() + "/" + e.getLastIndex()
                  + " in der Trefferliste selektiert.");
            }
          });
    }
    mbTrefferlisteSichtbar = vbSichtbar;
    boolean lbHatAkte = getAkte() != null;
    if (mAktenkopf != null) {
      mAktenkopf.setVisible(lbHatAkte);
    }
    if (mOSALeiste != null) {
      mOSALeiste.setVisible(lbHatAkte);
    }

    if (vbSichtbar) {
      relayoutSplitter(false);
      // New results are set only when they contain at least one file; null or empty results keep
      // the previous list.
      if (rListe != null && rListe.getAktenUebersicht() != null
          && rListe.getAktenUebersicht().length != 0) {
        mTrefferListe.setErgebnisse(rListe);
      }

      // Focus is requested after the current event has been processed, once the swapped layout is
      // in place.
      Runnable r = new Runnable() {

        @Override
        public synchronized void run() {
          mTrefferListe.grabFocus();
        }
      };
      SwingUtilities.invokeLater(r);
    } else {
      relayoutSplitter(true);
    }
    doLayout();
    repaint();
  }

  /**
   * Swaps content rather than moving a divider: removeAll clears this panel, then one of the two
   * containers is added to the centre.
   */
  private void relayoutSplitter(boolean vbTop) {
    AIALog.guilog.debug("Setze Splitter auf top? " + vbTop);
    removeAll();
    add(vbTop ? getPanelSplitTop() : getPanelSplitBottom(), BorderLayout.CENTER);
  }

  /**
   * Created once with the actions save-and-close, save and escape, whose mnemonics O, S and A
   * follow that order; this panel listens to its buttons.
   */
  public ButtonLeiste getOSALeiste() {
    if (mOSALeiste == null) {
      mOSALeiste = new ButtonLeiste();
      mOSALeiste.setBorder(BorderFactory.createTitledBorder(null, "Akte",
          TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
      mOSALeiste.setMnemonics(new int[] { KeyEvent.VK_O, KeyEvent.VK_S, KeyEvent.VK_A});
      mOSALeiste.setActions(new Actions.AIAAction[] {
          Actions.gActionSaveClose, Actions.gActionSave,
          Actions.gActionEscape});
      mOSALeiste.setSize(327, 54);
      mOSALeiste.setPreferredSize(new Dimension(327, 60));
      mOSALeiste.addActionListener(this);
    }
    return mOSALeiste;
  }

  private AIAPanel getPanelSplitBottom() {
    if (jpSplitBottom == null) {
      jpSplitBottom = new AIAPanel();
      jpSplitBottom.setLayout(new BorderLayout());
      jpSplitBottom.setName("BottomAP");
    }
    return jpSplitBottom;
  }

  private AIAPanel getPanelSplitTop() {
    if (jpTopPanel == null) {
      jpTopPanel = new AIAPanel();
      jpTopPanel.setLayout(new BorderLayout());
      jpTopPanel.setPreferredSize(new Dimension(200, 600));
      jpTopPanel.setName("TopAP");
    }
    return jpTopPanel;
  }

  /**
   * File mode uses list variant 2, the other modes variant 0.
   */
  private TrefferListe createTrefferListe() {
    TrefferListe lTrefferListe = null;
    if (miTyp == 0) {
      lTrefferListe = new TrefferListe(2);
    } else {
      lTrefferListe = new TrefferListe(0);
    }
    return lTrefferListe;
  }

  /**
   * "TrefferListeWork" loads the file from the event source when that is already an
   * AkteUebersicht, otherwise from the selected row. A command starting with
   * "TrefferListeWorkIsNr" forwards its suffix: "TrefferListeWorkIsNr123" becomes "ISNR123".
   */
  private void executeActionAkte(ActionEvent rEvent) {
    String lCommand = rEvent.getActionCommand();
    AIALog.gEventlog.debug("Akte Event: " + lCommand);
    if (lCommand.equalsIgnoreCase("TrefferListeWork")) {

      if (!(rEvent.getSource() instanceof AkteUebersicht)) {
        rEvent.setSource(mTrefferListe.getSelectedAkteUebersicht());
      }
      loadAkte(rEvent);
    } else if (lCommand.startsWith("TrefferListeWorkIsNr")) {
      String value = lCommand.replace("TrefferListeWorkIsNr", "");
      MainFrame.getInstance().executeAction("ISNR" + value);
    } else if (lCommand.equalsIgnoreCase("TrefferListeCancel")) {
      MainFrame.getInstance().starteAktenVorgang(true, false);
    }
  }

  /**
   * Returns false only when the user cancels the save question. Yes triggers
   * starteAktenVorgang(false, true) before rejecting; closing the dialog matches no case, so
   * nothing is rejected and true is returned.
   */
  private boolean closeCurrentAkte() throws HeadlessException, DataSaveException {
    if (mAkte != null) {
      if (dataChanged(0)) {
        int liAuswahl = JOptionPane.showConfirmDialog(MainFrame.getInstance(),
            "Soll die aktuelle Akte gespeichert werden?", "Speichern?",
            JOptionPane.YES_NO_CANCEL_OPTION);
        switch (liAuswahl) {
          case JOptionPane.YES_OPTION:
            MainFrame.getInstance().starteAktenVorgang(false, true);
            MainFrame.getInstance().rejectAkte(this, false, false);
            break;
          case JOptionPane.NO_OPTION:
            MainFrame.getInstance().rejectAkte(this, false, false);
            break;
          case JOptionPane.CANCEL_OPTION:
            return false;
        }
      } else {
        MainFrame.getInstance().rejectAkte(this, false, false);
      }
    }
    return true;
  }

  /**
   * Loads the file chosen in the hit list into this panel. If it is already open elsewhere, that
   * tab is shown instead; otherwise the current file is closed, the new one checked out in a loop
   * and shown either in the mini wizard or in tabs.
   */
  public void loadAkte(ActionEvent rEvent) {

    AkteUebersicht lSelAkteUebersicht = (AkteUebersicht)rEvent.getSource();
    if (lSelAkteUebersicht == null) {
      return;
    }
    AIALog.guilog.debug("Lade Akte mit ISNR: " + lSelAkteUebersicht.getISNr());
    try {
      if (lSelAkteUebersicht == null) {
        return;
      }
      // The ISNr is turned into a string to look up an already open file; -1 means no panel holds
      // it.
      int lIndex = MainFrame.getInstance().getOpenAkteArbeitsPanelIndex(
          lSelAkteUebersicht.getISNr() + "");
      if (lIndex != -1) {
        if (MainFrame.getInstance().getCurrentArbeitsPanelNr() == lIndex) {
          zeigeTrefferListe(false, null, true);
          return;
        }
        // A panel titled "Neue Suche" is handed to starteAktenVorgang(true, false) before
        // switching to the tab that already holds the file.
        if ("Neue Suche".equalsIgnoreCase(getTitel())) {
          MainFrame.getInstance().starteAktenVorgang(true, false);
        }
        MainFrame.getInstance().showTab(lIndex);
        return;
      }

      if (!closeCurrentAkte()) {
        AIALog.guilog.error("Konnte die schon geöffnete Akte nicht schliessen, breche laden ab.");
        return;
      }
      AkteServiceBeanSEI lWebService = Webservices.getInstance().getAkteWebservice();
      Akte lCurrentAkte = null;
      boolean lbAkteGeholt = false;

      boolean istMiniWizardZuOeffnen = false;

      boolean aktenEinsichtsGrundvorhanden = false;

      // Wiederholen, bis die Akte ausgecheckt bzw. zum Lesen geholt wurde
      do {
        // Each pass reads the file, checks anonymisation and import status, then tries the
        // checkout; only a successful checkout or a read-only choice ends the loop.
        MainFrame.getInstance().setOnline(true, "Hole Akte");
        ParameterFactory.setAuthParams(AkteUebersicht.class, lSelAkteUebersicht);
        AIALog.gWeblog.debug("Starte CTI-Akten-Check " + lSelAkteUebersicht.getISNr());
        lCurrentAkte = lWebService.getAkte(lSelAkteUebersicht);

        String statusDSGVO = lCurrentAkte.getAktenStatus().getCurrentStatusDaten().getStatusDSGVO();
        // A file with status "ANONYMISIERT" needs a reason. A null or blank answer closes the
        // panel; otherwise "Akteneinsicht: " plus the reason and the user's login name are sent to
        // the server. The flag keeps repeated passes from asking again.
        if (statusDSGVO != null && statusDSGVO.equals("ANONYMISIERT") && !aktenEinsichtsGrundvorhanden) {
          MainFrame.getInstance().readGrundFromDialog("Einsicht in anonymisierte Akte", "Um die anonymisierte Akte einzusehen, müssen Sie hier einen Grund hinterlegen (10-500 Zeichen):", 10);
          String grund = MainFrame.getInstance().getLastGrund();
          if (grund == null || grund.trim().length() == 0) {
            MainFrame.getInstance().closeCurrentArbeitPanel();
            return;
          }
          lSelAkteUebersicht.setGrundZurEinsicht("Akteneinsicht: " + grund);
          lSelAkteUebersicht.setUserEinsicht(MainFrame.getInstance().getUserinfo().getBenutzername());
          lWebService.saveAktenEinsichtGrund(lSelAkteUebersicht);
          aktenEinsichtsGrundvorhanden = true;
        }

        if (lCurrentAkte != null && lCurrentAkte.isCtiAkte()) {
          AIALog.gWeblog.debug("Akte mit IsNr " + lSelAkteUebersicht.getISNr() + " ist eine CTI-Akte");

          // A file still in the import status opens in the mini wizard, which requires permission
          // checkBerecht(0, 64); without it the panel is closed and loading stops.
          if (Aktenstatus.CTI_AKTE_IMPORT.getId() == lCurrentAkte.getAktenStatus()
              .getCurrentStatusDaten()
              .getTyp()) {
            AIALog.gWeblog.debug("CTI-Akte mit IsNr " + lSelAkteUebersicht.getISNr()
                + " hat aktuell den Status " + Aktenstatus.CTI_AKTE_IMPORT + " inne.");
            istMiniWizardZuOeffnen = true;

            boolean checkBerechtigungen = Actions.checkBerecht(0, 64);
            if (!checkBerechtigungen) {
              InkaClientUtil.showErrorMessage("<html>Sie haben nicht die erforderlichen Berechtigungen, um die CTI-Akte mit IsNr '"
                  + lSelAkteUebersicht.getISNr()
                  + "' und Aktenstatus '" + StTabCache.gStatus.getStatusText(Aktenstatus.CTI_AKTE_IMPORT.getId()) +
                  "' zu öffnen! <br/>Der Öffnen-Vorgang wird abgebrochen!</html>");
              MainFrame.getInstance().closeCurrentArbeitPanel();
              return;
            } else {
              AIALog.gWeblog.debug("Benutzer mit ID "
                  + MainFrame.getInstance().getUserinfo().getUserID()
                  + " hat die erforderlichen Berechtigungen, um die CTI-Akte mit IsNr "
                  + lSelAkteUebersicht.getISNr()
                  + " und Aktenstatus "
                  + StTabCache.gStatus.getStatusText(Aktenstatus.CTI_AKTE_IMPORT.getId())
                  + " zu öffnen.");
            }
          } else {
            AIALog.gWeblog.debug("CTI-Akte mit IsNr " + lSelAkteUebersicht.getISNr()
                + " ist schon mal bearbeitet worden. Es greifen nun die normalen Berechtigungen zum Öffnen einer Akte!");
          }
        } else {
          AIALog.gWeblog.debug("Akte mit IsNr " + lSelAkteUebersicht.getISNr()
              + " ist keine CTI-Akte. Normaler Aktenladevorgang wird durchgeführt.");
        }


        AIALog.gWeblog.debug("Starte Checkout " + lSelAkteUebersicht.getISNr());
        // A negative return means the checkout succeeded; any other value is the ID of the user
        // who holds the file.
        long llUserID = lWebService.checkoutAkte(lSelAkteUebersicht);
        lbAkteGeholt = false;

        if (llUserID < 0) {
          AIALog.gWeblog.debug("Checkout OK, Hole Akte " + lSelAkteUebersicht.getISNr());
          // The file is fetched again after a successful checkout so the display reflects the
          // checked-out state.
          lCurrentAkte = lWebService.getAkte(lSelAkteUebersicht);
          EreignisUtil.checkWechselkurse(lCurrentAkte, null, null);
          lbAkteGeholt = true;
          AIALog.gWeblog.debug("Akte geholt " + lSelAkteUebersicht.getISNr());
        } else {
          AIALog.gDatalog.error("Checkout fehlgeschlagen UserID: " + llUserID);
          // The holder may be reset by users with permission checkBerecht(0, 32) and by the holder
          // itself.
          boolean lbDarfZuruecksetzen = Actions.checkBerecht(0, 32);
          lbDarfZuruecksetzen |= llUserID == MainFrame.getInstance().getUserinfo().getUserID();

          String lsCheckOutUser = null;

          // Zero is treated as a broken database and raises a FatalError, which the generic catch
          // below handles.
          if (llUserID == 0) {

            throw new FatalError("Die MitarbeiterID ist 0: die Datenbank ist inkonsistent.");
          }

          lsCheckOutUser = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeName((int)llUserID);
          int liAuswahl = -1;
          String lsMessage = null;
          String[] lasOptions = null;

          if (lbDarfZuruecksetzen) {
            lsMessage = "<html>Die Akte ist bereits von " + lsCheckOutUser
                + " ausgecheckt.<br>Möchten Sie die Akte zurücksetzen<br>"
                + " oder im nur lesen Modus öffnen?</html>";
            lasOptions = new String[] { "Zurücksetzen", "Nur lesen", "Abbrechen"};
          } else {
            lsMessage = "Die Akte ist bereits von " + lsCheckOutUser
                + " ausgecheckt. Möchten Sie lesend zugreifen?";
            lasOptions = new String[] { "Nur lesen", "Abbrechen"};
          }
          liAuswahl = JOptionPane.showOptionDialog(
              MainFrame.getInstance(),
              lsMessage,
              "Achtung!",
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              lasOptions,
              "Abbrechen");
          // The index depends on the offered options. With reset rights, 0 rejects the file on the
          // server and leaves lbAkteGeholt false, so the loop retries the checkout; 1 opens
          // read-only. Without reset rights, 0 is "Nur lesen" and 1 falls through to default,
          // which cancels; closing gives -1 and also cancels.
          switch (liAuswahl) {
            case 0:
              if (lbDarfZuruecksetzen) {
                try {
                  if (!Webservices.getInstance()
                      .getAkteWebservice()
                      .rejectAkte(lSelAkteUebersicht)) {
                    throw new Exception("Die Akte konnte auch nicht rejected werden.");
                  }
                } catch (Exception e) {
                  InkaClientUtil.showErrorMessage("Zurücksetzen der Akte ist aus unbekannten Gründen fehlgeschlagen! Bitte untersuchen Sie die Serverlogs.");
                  AIALog.gWeblog.error("Fehler: " + e.getMessage(), e);
                }
                break;
              }
              lbAkteGeholt = true;
              lCurrentAkte = lWebService.getAkte(lSelAkteUebersicht);
              mbReadOnly = true;
              break;
            case 1:
              if (lbDarfZuruecksetzen) {
                lbAkteGeholt = true;
                mbReadOnly = true;
                lCurrentAkte = lWebService.getAkte(lSelAkteUebersicht);
                break;
              }
            default:
              AIALog.gDatalog.error("Akte soll nicht zurückgesetzt werden, laden wird abgebrochen");
              if (mTrefferListe == null) {
                MainFrame.getInstance().closeCurrentArbeitPanel();
              }
              return;
          }
        }
      } while (!lbAkteGeholt);

      // Import files skip the consistency check and tab setup and go straight to the mini wizard.
      if(istMiniWizardZuOeffnen){
        zeigeTrefferListe(false, null, false);

        writeLastISNR(lCurrentAkte);

        starteMiniWizard(lCurrentAkte);
        MainFrame.getInstance().setTabTitle(lCurrentAkte.getISNr());
        return;
      }


      // Only a file that passes sanityCheck is shown; otherwise it is rejected on the server
      // below.
      if (InkaClientUtil.sanityCheck(lCurrentAkte, false)) {
        if (lCurrentAkte == null) {
          AIALog.gDatalog.error("Die Akte kann nicht geöffnet werden");
          return;
        }
        debugOutAkte(lCurrentAkte);
        // The snapshot is filled before showData so dataChanged compares against the freshly
        // loaded state.
        fuelleDBAkte(lCurrentAkte);
        if (!showData(lCurrentAkte, true)) {
          AIALog.gDatalog.error("Konnte Akte nicht anzeigen.");
        }

        zeigeTrefferListe(false, null, false);

        AIALog.guilog.debug("Lade Ereignisse");
        EreignisUtil.loadEreignisse(lCurrentAkte.getID());

        AIALog.guilog.debug("Schreibe ISNR weg");
        writeLastISNR(lCurrentAkte);

        AIALog.guilog.debug("Starte Menuupdate");
        MainFrame.getInstance().updateMenus();

        AIALog.guilog.debug("Lösche Tabben falls vorhanden");
        // Removes the selected tab until none is selected; each removal clears its bit and cleans
        // up the panel.
        while (removeCurrentTab()) {
        }

        AIALog.guilog.debug("Erzeuge Arbeitsfläche");
        // Status and file-overview tabs are opened first; the configured start tab is opened later
        // on the event thread, so it ends up selected.
        zeigeArbeitsFlaeche(1);
        ((StatusPanel)getArbeitsFlaeche(1)).getRoteFahnen();

        ((StatusPanel)getArbeitsFlaeche(1)).setStatusDaten(null);

        zeigeArbeitsFlaeche(11);

        // The start tab from property gui.aktestartpanel is used only when it is set and the user
        // may open it; otherwise the value is logged as an error.
        String lsStartPanel = InkaClientProperties.getString("gui.aktestartpanel");
        if (!InkaClientUtil.isEmpty(lsStartPanel) && Actions.checkPanelBerechtigung(lsStartPanel)) {
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              zeigeArbeitsFlaeche(InkaClientProperties.getString("gui.aktestartpanel"));
            }
          });
        } else {
          AIALog.guilog.error("Kann bevorzugtes Panel nicht laden -->" + lsStartPanel + "<--");
        }
        MainFrame.getInstance().setTabTitle(lCurrentAkte.getISNr());

        AIALog.guilog.debug("Hole Aktenstatus");
        getCurrentStatus();
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            mAktenkopf.doLayout();
            revalidate();
          }
        });
      } else {
        AIALog.gDatalog.error("Die Akte ist nicht konsistent");
        try {
          if (!Webservices.getInstance().getAkteWebservice().rejectAkte(lSelAkteUebersicht)) {
            throw new Exception("Die Akte konnte auch nicht rejected werden.");
          }
        } catch (Exception e) {
          AIALog.gWeblog.error("Fehler: " + e.getMessage(), e);
        }
      }
    } catch (DataSaveException dsex) {
      // A DataSaveException that asks to close redisplays the current file and restarts loading
      // with the same event; otherwise the hit list is toggled.
      AIALog.gDatalog.error("DatasaveException schliessen: " + dsex.isSchliessen() + " speichern: "
          + dsex.isSpeichern(), dsex);
      if (dsex.isSchliessen()) {
        showData();
        loadAkte(rEvent);
      } else {
        toggleTrefferListe();
      }
    } catch (Exception rex) {
      String lsMessage = rex.getMessage();
      // A message mentioning an order and checkout is shown as inconsistent history and leaves the
      // panel open; any other error closes it. Both paths then try to reject the file on the
      // server.
      if (lsMessage != null && lsMessage.matches(".*Auftrag.*ausgecheckt.*")) {
        InkaClientUtil.showErrorMessage("Die Historie der Akte ist inkonsistent!<p>" + lsMessage,
            rex);
      } else {
        lsMessage = MainFrame.getInstance().pimpErrorMessage(lsMessage, "<p>");
        InkaClientUtil.showErrorMessage("Folgender Fehler ist beim Holen der Akte aufgetreten:<p>"
            + lsMessage, rex);
        MainFrame.getInstance().closeCurrentArbeitPanel();
      }
      AIALog.gWeblog.error(
          "Folgender Fehler ist beim Holen der Akte aufgetreten: " + lsMessage, rex);
      try {
        if (!Webservices.getInstance().getAkteWebservice().rejectAkte(lSelAkteUebersicht)) {
          throw new Exception("Die Akte konnte auch nicht rejected werden.");
        }
      } catch (Exception e) {
        AIALog.gWeblog.error("Fehler: " + e.getMessage());
      }
    } finally {
      // Runs on every exit, including the early returns, so the online indicator is always
      // switched off and MainFrame.gSuchSleeper is set.
      MainFrame.getInstance().setOnline(false, null);
      MainFrame.gSuchSleeper = true;
    }

  }


  /**
   * Creates the snapshot on first use and then copies the given file into it.
   */
  public void fuelleDBAkte(Akte rCurrentAkte) {
    if (mDBAkte == null) {
      mDBAkte = ParameterFactory.getAkte();
    }
    InkaClientUtil.genericDataCopy(rCurrentAkte, mDBAkte, true);
  }

  /**
   * Stores "ISNr creditor-name1 ./. debtor-name1" via InkaClientProperties.storeLastISNR; creditor
   * and debtor must be present.
   */
  private void writeLastISNR(Akte lCurrentAkte) {

    String lsBeschreibung = lCurrentAkte.getISNr() + " "
        + lCurrentAkte.getGlaeubiger().getName1() + " ./. "
        + lCurrentAkte.getSchuldner().getName1();
    InkaClientProperties.storeLastISNR(lsBeschreibung);
  }

  /**
   * Logs the IDs of file and parties, writing -1 for a party without a contact person and skipping
   * missing parties.
   */
  private void debugOutAkte(Akte rCurrentAkte) {
    AIALog.gDatalog.debug("Akte ID:" + rCurrentAkte.getID());
    if (rCurrentAkte.getGlaeubiger() != null) {
      AIALog.gDatalog
          .debug("GL ID:" + rCurrentAkte.getGlaeubiger().getID() + " APID: "
              + (rCurrentAkte.getGlaeubiger().getAnsprechPartner() != null
                  ? rCurrentAkte.getGlaeubiger().getAnsprechPartner().getID()
                  : -1L));
    }
    if (rCurrentAkte.getGlVertreter() != null) {
      AIALog.gDatalog
          .debug("GLV ID:" + rCurrentAkte.getGlVertreter().getID() + " APID: "
              + (rCurrentAkte.getGlVertreter().getAnsprechPartner() != null
                  ? rCurrentAkte.getGlVertreter().getAnsprechPartner().getID()
                  : -1L));
    }
    if (rCurrentAkte.getSchuldner() != null) {
      AIALog.gDatalog
          .debug("SL ID:" + rCurrentAkte.getSchuldner().getID() + " APID: "
              + (rCurrentAkte.getSchuldner().getAnsprechPartner() != null
                  ? rCurrentAkte.getSchuldner().getAnsprechPartner().getID()
                  : -1L));
    }
    if (rCurrentAkte.getKorrespondent() != null) {
      AIALog.gDatalog.debug("SLV ID:" + rCurrentAkte.getKorrespondent().getID() + " APID: "
          + (rCurrentAkte.getKorrespondent().getAnsprechPartner() != null
              ? rCurrentAkte.getKorrespondent().getAnsprechPartner().getID()
              : -1L));
    }

  }

  /**
   * Only "Schließen" on a selected party tab has an effect: that tab is removed from the pane.
   */
  private void executeActionStamm(ActionEvent rEvent) {
    String lCommand = rEvent.getActionCommand();
    AIALog.gEventlog.debug("Stamm Event: " + lCommand);
    AIAPanel lAP = (AIAPanel)jtpArbeitsBereich.getSelectedComponent();
    if (lAP instanceof BeteiligterPanel && lCommand.equalsIgnoreCase("Schließen")) {
      jtpArbeitsBereich.remove(jtpArbeitsBereich.getSelectedComponent());
    }

  }


  /**
   * Import-mode actions are only logged.
   */
  private void executeActionCTI(ActionEvent rEvent) {
    String lCommand = rEvent.getActionCommand();
    AIALog.gEventlog.debug("CTI Event: " + lCommand);
    AIAPanel lAP = (AIAPanel)jtpArbeitsBereich.getSelectedComponent();
    AIALog.gEventlog.debug("CTI AIAPanel: " + lAP);
  }

  /**
   * Fills the tab of type viTyp from the working copy. The tab is found by scanning names from
   * index 0; types 1, 10, 11 and 100 and above are not filled here.
   */
  private void fuelleAktenMaske(int viTyp) {
    int iTabIndex = 0;
    AIAPanel mP = null;
    Akte lAkte = getAkte();
    while (jtpArbeitsBereich.getComponent(iTabIndex).getName() == null
        || Integer.parseInt(jtpArbeitsBereich.getComponent(iTabIndex).getName()) != viTyp) {
      iTabIndex++;
      if (iTabIndex >= jtpArbeitsBereich.getComponents().length) {
        break;
      }
    }
    mP = (AIAPanel)jtpArbeitsBereich.getComponent(iTabIndex);

    switch (viTyp) {
      case 0:
        InkaClientUtil.genericDataCopy(lAkte, mP, false);
        break;
      case 2:
        InkaClientUtil.genericDataCopy(lAkte, mP, false);
        break;
      case 3:
        InkaClientUtil.genericDataCopy(lAkte, mP, false);
        break;
      case 4:
        BeteiligterPanel beteiligterPanel = (BeteiligterPanel)mP;
        // Item listeners of the pricing-model checkboxes are switched off while the creditor data
        // and the derived overall flag are set, and switched on again afterwards.
        beteiligterPanel.deaktiviereItemListenerFuerPreismodellCheckboxes();
        InkaClientUtil.genericDataCopy(lAkte.getGlaeubiger(), mP, false);
        beteiligterPanel
            .setIstPreismodell(beteiligterPanel.isIstPreismodellInstanz1()
                || beteiligterPanel.isIstPreismodellInstanz2()
                || beteiligterPanel.isIstPreismodellInstanz3());
        beteiligterPanel.ermittelInitialePreismodellInstanzWerte();
        beteiligterPanel.aktiviereItemListenerFuerPreismodellCheckboxes();
        break;
      case 5:
        // For a direct customer the representative tab shows the creditor's data instead of the
        // representative.
        if (lAkte.getGlaeubiger().isIstDirektkunde()) {
          InkaClientUtil.genericDataCopy(lAkte.getGlaeubiger(), mP, false);
        } else {
          InkaClientUtil.genericDataCopy(lAkte.getGlVertreter(), mP, false);
        }
        Ansprechpartner lAP = lAkte.getGLVAnsprechPartner();
        if (lAP != null) {
          ((BeteiligterPanel)mP).setAPEmail(lAP.getEmail());
          ((BeteiligterPanel)mP).setAPFax(lAP.getFax());
          ((BeteiligterPanel)mP).setAPName(lAP.getName());
          ((BeteiligterPanel)mP).setAPSprache(lAP.getSprache());
          ((BeteiligterPanel)mP).setAPTelefon(lAP.getTelefon());
        }
        ((BeteiligterPanel)mP).setAktenzeichen(lAkte.getGLVAktenzeichen());
        break;
      case 6:
        InkaClientUtil.genericDataCopy(lAkte.getSchuldner(), mP, false);
        ((BeteiligterPanel)mP).setSachbearbeiter(StTabCache.gMitarbeiter.getMitarbeiterAnzeigeNameByKuerzel(lAkte.getSachbearbeiter()));
        break;
      case 7:
        InkaClientUtil.genericDataCopy(lAkte.getKorrespondent(), mP, false);
        lAP = lAkte.getKorAnsprechPartner();
        if (lAP != null) {
          ((BeteiligterPanel)mP).setAPEmail(lAP.getEmail());
          ((BeteiligterPanel)mP).setAPFax(lAP.getFax());
          ((BeteiligterPanel)mP).setAPName(lAP.getName());
          ((BeteiligterPanel)mP).setAPSprache(lAP.getSprache());
          ((BeteiligterPanel)mP).setAPTelefon(lAP.getTelefon());
        }
        ((BeteiligterPanel)mP).setAktenzeichen(lAkte.getKorAktenzeichen());
        break;
      case 8:
        InkaClientUtil.genericDataCopy(lAkte, mP, false);
        ((BuchungsuebersichtPanel)mP).revalidate();
        break;
      case 9:
        InkaClientUtil.genericDataCopy(lAkte, mP, false);
        break;
      default:
        break;
    }
  }


  /**
   * Registers the shown panel with the main window's back/forward listener unless that listener is
   * currently suppressing additions.
   */
  public void appendComponentsToVorZurueck() {
    if (!MainFrame.getInstance().getTabbedPaneEventListener().isNoAdding()) {
      Component lAngezeigt = null;
      if (isWizard()) {
        lAngezeigt = mWizardPanel.getPanel(mWizardPanel.getNumber());
      } else {
        lAngezeigt = getAngezeigteArbeitsFlaeche();
      }
      if (lAngezeigt == null) {
        return;
      }
      MainFrame.getInstance()
          .getTabbedPaneEventListener()
          .appendComponent(this, lAngezeigt);
    }
  }

  /**
   * Builds the layout for the chosen mode. In file mode header, tab pane and action bar go into
   * the top container, but that container is placed into this panel only when relayoutSplitter
   * runs later; modes 1 and 2 place it at once.
   */
  private void initialize() {

    addComponentListener(this);
    setLayout(new BorderLayout());
    setSize(500, 600);

    if (miTyp == 0) {
      mAktenkopf = new Aktenkopf();
      jtpArbeitsBereich = new JTabbedPane();
      jtpArbeitsBereich.setPreferredSize(new Dimension(400, 500));
      setPreferredSize(new Dimension(600, 400));
      // On each tab change in file mode the shown panel is recorded for navigation and, outside
      // the wizard, the panel is resized to fit the new tab.
      jtpArbeitsBereich.addChangeListener(new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
          appendComponentsToVorZurueck();
          if (!isWizard()) {
            resetSize((JComponent)jtpArbeitsBereich.getSelectedComponent());
          }
        }
      });
      getPanelSplitTop().add(mAktenkopf, BorderLayout.NORTH);
      getPanelSplitTop().add(getOSALeiste(), BorderLayout.SOUTH);
    } else if (miTyp == 1) {
      relayoutSplitter(true);
      jtpArbeitsBereich = new JTabbedPane();
      jtpArbeitsBereich.setPreferredSize(new Dimension(400, 500));
    } else if (miTyp == 2) {
      relayoutSplitter(true);
      jtpArbeitsBereich = new JTabbedPane();
      jtpArbeitsBereich.setPreferredSize(new Dimension(400, 500));
    }
    getPanelSplitTop().add(jtpArbeitsBereich, BorderLayout.CENTER);
    jtpArbeitsBereich.addChangeListener(this);
    jtpArbeitsBereich.setName("ArbeitsBereichTabPane");
    addComponentListener(this);
    // F8 is bound to "none" in this panel's input map.
    getInputMap().put(KeyStroke.getKeyStroke("F8"), "none");
    if (mOSALeiste != null) {
      // Button 2 of the action bar and the header are added to the inherited mReadOnlyExceptions
      // collection.
      mReadOnlyExceptions.add(mOSALeiste.getButton(2));
    }
    if (mAktenkopf != null) {
      mReadOnlyExceptions.add(mAktenkopf);
    }

  }

  /**
   * Only party, claims, conditions, correspondence and status panels count as work areas for
   * switchToComponent.
   */
  private boolean istArbeitsBereich(Component rComp) {
    if (rComp instanceof BeteiligterPanel) {
      return true;
    }
    if (rComp instanceof ForderungenPanel) {
      return true;
    }
    if (rComp instanceof KonditionenPanel) {
      return true;
    }
    if (rComp instanceof SchriftwechselPanel) {
      return true;
    }
    if (rComp instanceof StatusPanel) {
      return true;
    }
    return false;
  }

  /**
   * Naming the component with its type is what every later lookup depends on; selecting the tab
   * fires stateChanged, and the bit marks the type as created.
   */
  private void addPanel(int viTyp, JComponent rActComponent, String rsTitel) {
    rActComponent.setName("" + viTyp);
    jtpArbeitsBereich.addTab(rsTitel, rActComponent);
    jtpArbeitsBereich.setSelectedIndex(jtpArbeitsBereich.getTabCount() - 1);
    int bitIndex = viTyp;
    mabAngezeigtePanel.set(bitIndex, true);
  }

  public boolean isDataOK() {
    return mbDataOK;

  }

  /**
   * Outside the wizard, a tab switch first saves the previously selected panel into the file, then
   * records the new type and fills the new panel, so edits travel between tabs through the Akte. A
   * save failure is reported but does not stop the switch.
   */
  @Override
  public void stateChanged(ChangeEvent e) {

    if (!isWizard()) {
      JTabbedPane lSource = (JTabbedPane)e.getSource();
      if (miLastSelectedTab > -1) {
        for (int i = 0; i < lSource.getTabCount(); i++) {
          JComponent comp = (JComponent)lSource.getComponent(i);
          if (comp.getName() != null) {
            int liTyp = Integer.parseInt(comp.getName());
            if (liTyp == miLastSelectedTab) {
              try {
                savePanel(getAkte(), comp, miLastSelectedTab);
              } catch (AIAParameterException e1) {
                InkaClientUtil.showErrorMessage("Fehler beim Wechsel des Panels. ", e1);
              }
            }
          }
        }
      }
      JComponent lCurrComp = (JComponent)lSource.getSelectedComponent();
      if (lCurrComp != null && lCurrComp.getName() != null) {
        int liType = Integer.parseInt(lCurrComp.getName());
        miLastSelectedTab = liType;
        fuelleAktenMaske(liType);
        AIALog.guilog.debug("Setze neuen Tab "
            + ((JTabbedPane)e.getSource()).getSelectedComponent().getClass().toString());
      }
    }
  }

  /**
   * Removes the tab of the given type, clears its bit and resets the last selection so the next
   * switch does not save the removed panel; panels implementing NeedsCleaning are cleaned up.
   * Returns false if no such tab exists.
   */
  public boolean removeTab(int viTyp) {
    JComponent lComp = getExistingComponent(viTyp);
    if (lComp != null) {
      jtpArbeitsBereich.remove(lComp);
      mabAngezeigtePanel.set(viTyp, false);
      miLastSelectedTab = -1;
      if (lComp instanceof NeedsCleaning) {
        ((NeedsCleaning)lComp).cleanUp();
      }
      return true;
    }
    return false;
  }

  public boolean removeCurrentTab() {
    int liPanelTyp = getAktuellerPanelTyp();
    return removeTab(liPanelTyp);
  }

  /**
   * Runs the save-and-refill cycle as if the tab had changed, without changing the selection.
   */
  public void fireChangeEvent() {
    ChangeEvent lCE = new ChangeEvent(jtpArbeitsBereich);
    stateChanged(lCE);
  }

  /**
   * Never returns null: a blank file from ParameterFactory is created on first use.
   */
  private Akte getDBAkte() {
    if (mDBAkte == null) {
      mDBAkte = ParameterFactory.getAkte();
    }
    return mDBAkte;
  }

  /**
   * Creates a status entry and, for a stored file, sends it to the server; then it prepends the
   * entry to the status tab and updates the header. Without a remark the status text is used,
   * indexed by viStatus - 1, so status 3 takes the third text.
   */
  public StatusDatenContainer setStatus(long vlAktenID, int viStatus, String rsBemerkung,
      long viOldKorId) {
    String[] lasStatiTexte = StTabCache.gStatus.getStati();
    StatusDatenServiceBeanSEI lSDE = Webservices.getInstance().getStatusdatenWebservice();
    AkteServiceBeanSEI lAkteBeanSEI = Webservices.getInstance().getAkteWebservice();

    StatusDatenContainer lSDC = ParameterFactory.getStatusDatenContainer(1);
    if (rsBemerkung == null) {
      rsBemerkung = lasStatiTexte[viStatus - 1];
    }
    AIALog.gEventlog.debug(vlAktenID + "->" + lasStatiTexte[viStatus - 1] + "/" + viStatus + " : "
        + rsBemerkung);
    StatusDaten lStatus = AktenUtil.createStatusDaten(viStatus, rsBemerkung, viOldKorId);
    lStatus.setID(vlAktenID);
    lSDC.setStatusDaten(0, lStatus);
    lSDC.setAkteID(vlAktenID);
    // Long.MIN_VALUE steht für eine noch nicht gespeicherte Akte
    if (vlAktenID != Long.MIN_VALUE) {
      try {
        // The order-confirmed status may be set only once: if it is already current or appears
        // anywhere in the history, null is returned and neither server nor display is updated.
        if (Konstanten.giK_AktenStatus_AuftragBestaetigt == viStatus) {
          AkteUebersicht lSuchParam = ParameterFactory.getAkteUebersicht();

          lSuchParam.setID(vlAktenID);
          Akte dbAkte = lAkteBeanSEI.getAkte(lSuchParam);

          if (viStatus == Konstanten.giK_AktenStatus_AuftragBestaetigt && Konstanten.giK_AktenStatus_AuftragBestaetigt == dbAkte
              .getAktenStatus()
              .getCurrentStatusDaten()
              .getTyp()) {
            AIALog.gEinzelog.info("Zu setzender Status und letzter aktueller Status sind gleich -> Auftrag bestätigt. Keine Aktualisierung erlaubt!");
            return null;
          }
          boolean auftragBestaetigtVorhanden = CollectionUtils.exists(dbAkte.getAktenStatus()
              .getHistoryStatusDatenList(), new Predicate() {

                @Override
                public boolean evaluate(Object object) {
                  return Konstanten.giK_AktenStatus_AuftragBestaetigt == ((StatusDaten)object).getTyp();
                }
              });
          if (auftragBestaetigtVorhanden) {
            AIALog.gEinzelog.info("In den Historiendaten war schon mal Auftrag auf \"bestätigt\" gesetzt worden. Nochmaliges Setzen ist nicht erlaubt!");
            return null;
          }
        }
        AIALog.gEinzelog.debug("Setzen des neuen Status darf durchgeführt werden");
        MainFrame.getInstance().setOnline("Aktenstatus");
        lSDE.setAktenStatus(lSDC);
      } catch (Exception e) {
        AIALog.gWeblog.error("Fehler beim Statussetzen.", e);
        InkaClientUtil.showErrorMessage(e.getMessage(), e);
      } finally {
        MainFrame.getInstance().setOffline();
      }
    }

    // The new entry goes to index 0 ahead of the older ones: [B, C] becomes [new, B, C], keeping
    // index 0 as the current status.
    StatusPanel lPanel = (StatusPanel)getArbeitsFlaeche(1);
    if (lPanel != null) {
      StatusDaten[] lDaten = lPanel.getStatusDaten();
      if (lDaten == null) {
        lDaten = new StatusDaten[0];
      }
      StatusDaten[] lDatenNeu = new StatusDaten[lDaten.length + 1];
      System.arraycopy(lDaten, 0, lDatenNeu, 1, lDaten.length);
      lDatenNeu[0] = lStatus;
      lPanel.setStatusDaten(lDatenNeu);
    }

    // The header is skipped in wizard mode, which also keeps getCurrentStatus, itself calling
    // setStatus in wizard mode, from recursing.
    if (!isWizard() && mAktenkopf != null && getCurrentStatus() != null) {
      mAktenkopf.setStatus(getCurrentStatus().getTyp());
    }
    return lSDC;
  }

  /**
   * When the status tab has no data yet, getCurrentStatus loads it from the server into that tab
   * first; without a status tab the result is null.
   */
  public StatusDaten[] getStatusDaten() {
    StatusPanel lPanel = (StatusPanel)getArbeitsFlaeche(1);
    if (lPanel != null && lPanel.getStatusDaten() != null) {
      return lPanel.getStatusDaten();
    }
    getCurrentStatus();
    return lPanel == null ? null : lPanel.getStatusDaten();
  }

  /**
   * The current status is entry 0 of the status tab's list. In wizard mode an unsaved "order
   * captured" entry stands in, and otherwise a missing status is fetched from the server and
   * stored in tab and header.
   */
  public StatusDaten getCurrentStatus() {
    StatusDaten lCurrentStatus = null;
    StatusPanel lPanel = (StatusPanel)getArbeitsFlaeche(1);

    if (lPanel != null && lPanel.getStatusDaten() != null) {
      lCurrentStatus = lPanel.getStatusDaten()[0];
    }
    if (isWizard()) {
      StatusDatenContainer lSDC = setStatus(Long.MIN_VALUE,
          Konstanten.giK_AktenStatus_AuftragErfasst,
          StTabCache.gStatus.getStatusText(1), -1L);
      lCurrentStatus = lSDC.getStatusDaten(0);
    }
    if (lCurrentStatus == null && getAkte() != null) {
      StatusDatenServiceBeanSEI lSDE = Webservices.getInstance().getStatusdatenWebservice();
      StatusDatenContainer lSDC = ParameterFactory.getStatusDatenContainer(1);
      lSDC.setAkteID(getAkte().getID());
      try {
        lSDC = lSDE.getAktenStati(lSDC);
      } catch (Exception e) {
        AIALog.gWeblog.error("Kann Status nicht holen", e);
        InkaClientUtil.showErrorMessage("Kann Status nicht holen: " + e.getMessage(), e);
      }
      // A file without any server status is reported once per panel and null is returned.
      if (lSDC == null) {
        if (!mbDummyStatus) {
          InkaClientUtil.showErrorMessage("Die Akte " + getAkte().getISNr()
              + " hat keinen Status, bitte setzen Sie einen!");
          mbDummyStatus = true;
        }
      } else {
        if (lPanel != null) {
          lPanel.setStatusDaten(lSDC.getStatusDaten());
        }
        if (mAktenkopf != null) {
          mAktenkopf.setStatus(lSDC.getStatusDaten(0).getTyp());
        }
        lCurrentStatus = lSDC.getStatusDaten(0);
      }
    }
    return lCurrentStatus;
  }


  /**
   * Header, working copy and snapshot receive the same value, so this flag alone never makes
   * dataChanged(0) report a change.
   */
  public void updateAktenkopfAbrechnungOhneWeitereKosten(boolean abrechnungOhneWeitereKosten) {
    if (!isWizard() && mAktenkopf != null) {
      mAktenkopf.setAkteAbrechnungOhneWeitereKosten(abrechnungOhneWeitereKosten);

      if (getAkte() != null) {
        getAkte().setAbrechnungOhneWeitereKosten(abrechnungOhneWeitereKosten);
      }
      if (getDBAkte() != null) {
        getDBAkte().setAbrechnungOhneWeitereKosten(abrechnungOhneWeitereKosten);
      }
    }
  }


  /**
   * Both viewport getters return null when this panel is not inside a JViewport.
   */
  public Dimension getParentViewportSize() {
    if (getParent() instanceof JViewport) {
      return ((JViewport)getParent()).getSize();
    }
    return null;
  }

  public Dimension getParentViewportPrefSize() {
    if (getParent() instanceof JViewport) {
      return ((JViewport)getParent()).getPreferredSize();
    }
    return null;
  }

  /**
   * Keys go to the wizard first, then to a visible hit list, then to the shown work area.
   */
  @Override
  public void startKeyAction(String rsActionString) {
    if (isWizard()) {
      mWizardPanel.startKeyAction(rsActionString);
    } else if (mbTrefferlisteSichtbar) {
      mTrefferListe.startKeyAction(rsActionString);
    } else if (getAngezeigteArbeitsFlaeche() != null) {
      getAngezeigteArbeitsFlaeche().startKeyAction(rsActionString);
    }
  }

  /**
   * Only mode 1 has a save description, taken from the shown panel, which must implement
   * StammInterface.
   */
  public String getPanelBeschreibung() {
    if (getTyp() == 1) {
      return ((StammInterface)getAngezeigteArbeitsFlaeche()).getSaveBeschreibung();
    }
    return "";
  }

  /**
   * In the wizard the panel must stay open while previews exist on page 7 and the wizard is not
   * finalizing. Otherwise an unsaved status change is offered for saving: OK returns 0, the same
   * value as YES_OPTION, and saves; Cancel or closing restores the file's current status and keeps
   * the panel open.
   */
  public boolean isNotCloseAble() {
    if (isWizard()) {
      if (getWizardPanel().getPanel(7) == null) {
        mbNotCloseAble = false;
      } else {
        mbNotCloseAble = ((WizardSpeichernPanel)getWizardPanel().getPanel(7)).isVorschauenErstellt()
            > 0
            && !getWizardPanel().isFinalizing();

      }
    } else {
      if (hasStatusBoxChanged()) {
        StatusPanel lSP = (StatusPanel)getArbeitsFlaeche(1);
        if (JOptionPane.showConfirmDialog(
            MainFrame.getInstance(),
            "Der Aktentstatus wurde geändert, aber nicht gespeichert. Jetzt speichern?",
            "Aktenstatus geändert",
            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
          lSP.saveAktenStatus();
          mbNotCloseAble = false;
        } else {
          lSP.setActSelectedStaus(getAkte().getAktenStatus().getCurrentStatusDaten().getTyp());
          mbNotCloseAble = true;
        }

      } else {
        mbNotCloseAble = false;
      }
    }
    return mbNotCloseAble;
  }

  public void setNotCloseAble(boolean vrNotCloseAble) {
    mbNotCloseAble = vrNotCloseAble;
  }

  public void setAkte(Akte akte) {
    mAkte = akte;
  }

  /**
   * Drops the file's events and detaches this panel from both hit-list actions, but only where it
   * is still their alternative listener.
   */
  @Override
  public void cleanUp() {
    if (getAkte() != null) {
      EreignisUtil.removeEreignisse(getAkte().getID());
    }
    if (Actions.gActionTrefferListeOeffnen.getAltListener() == this) {
      Actions.gActionTrefferListeOeffnen.setAltListener(null);
    }
    if (Actions.gActionTrefferListeAbbrechen.getAltListener() == this) {
      Actions.gActionTrefferListeAbbrechen.setAltListener(null);
    }
    super.cleanUp();
  }

  /**
   * Requires the hit list to have been created.
   */
  public AktenSuchPanel getSuchPanel() {
    return mTrefferListe.getPanelSucheLeiste();
  }

  public boolean isTrefferlisteSichtbar() {
    return mbTrefferlisteSichtbar;
  }

  /**
   * Blanks the file's creditor representative and its contact person, clears the representative
   * file number and sets the new ID, then refreshes header and, if created, tab 5. A negative ID
   * is logged with a stack trace but still applied.
   */
  void setGLVID(int i) {
    AIALog.gDatalog.debug("Setze GLVID auf: " + i);
    try {
      if (i < 0) {
        throw new Exception("GLVID ist " + i);
      }
    } catch (Exception e) {
      AIALog.gDatalog.debug("Stacktrace: ", e);
    }
    Beteiligter lbeteiligter = new Beteiligter();
    InkaClientUtil.genericDataCopy(lbeteiligter, getAkte().getGlVertreter(), true);
    Ansprechpartner ap = new Ansprechpartner();
    InkaClientUtil.genericDataCopy(ap, getAkte().getGLVAnsprechPartner(), true);
    getAkte().setGLVAktenzeichen("");
    getAkte().getGlVertreter().setID(i);
    if (mAktenkopf != null) {
      mAktenkopf.setGlaeubigerVertreter(InkaClientUtil.getGLVAnzeige(getAkte()));
    }
    if (mabAngezeigtePanel.get(5)) {
      BeteiligterPanel beteiligterPanel = (BeteiligterPanel)getExistingComponent(5);
      InkaClientUtil.genericDataCopy(lbeteiligter, beteiligterPanel, true);
      beteiligterPanel.setID(i);
    }
  }

  /**
   * Copies the given party over the file's representative and refreshes header and tab 5; null
   * does nothing.
   */
  public void overrideGLV(Beteiligter glv) {
    if (glv == null) {
      return;
    }
    InkaClientUtil.genericDataCopy(glv, getAkte().getGlVertreter(), true);
    if (mAktenkopf != null) {
      mAktenkopf.setGlaeubigerVertreter(InkaClientUtil.getGLVAnzeige(getAkte()));
    }
    if (mabAngezeigtePanel.get(5)) {
      BeteiligterPanel beteiligterPanel = (BeteiligterPanel)getExistingComponent(5);
      InkaClientUtil.genericDataCopy(glv, beteiligterPanel, true);
      beteiligterPanel.setID(glv.getID());
    }
  }

  public boolean isShowDataMode() {
    return showDataMode;
  }

  public void setShowDataMode(boolean showDataMode) {
    this.showDataMode = showDataMode;
  }

  /**
   * Checks only the tab pane, so wizard pages never count as open.
   */
  public boolean istKomponenteOffen(int viTyp) {
    return getExistingComponent(viTyp) != null;
  }
}
