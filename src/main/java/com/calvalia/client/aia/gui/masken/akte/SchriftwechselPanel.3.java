package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.masken.akte.models.TextFelderTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.Ereignis;
import de.creditreform.aia.inkaserver.ws.Mitarbeiter;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SchriftwechselPanel extends AIAPanel implements ActionListener {

	private static Akte mAutoAkte;
	
	private TextFelderTableModel mFreitextModel = null; 

    private Document mdocVorlage = null;
    
    private Beteiligter mAutoBeteiligter;

    private HashMap<String, String> mFristMap = null;

    private Ereignis[] maTREreignisse;

    private Ereignis[] maEreignisse;

    private String msTitelWechsel = null;

    private JCheckBox jchkWiedervorlage = null;

    private JComboBox<String> jcmbEmpfaenger = null;

    private AIADateChooser jdcWiedervorlageDatum = null;

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy");

    private boolean mbAutomaticMode;

    private JTextField jtfEmail = null;

    private JTextField jtfFax = null;

    private byte[] mabyDokumentByteArray;

    private boolean mbNeuARGesamtAbzug;

    /**
     * Fuegt ein Schlagwort mit den uebergebenen Feldern in das XML Dokument ein.
     * Liefert das erzeugte Element oder null, wenn Name oder Wert fehlen.
     */
    private Element createSchlagwort(Document rDoc, String rsName, String rsValue, boolean vbAppend) {
        if (rsName != null && rsValue != null) {
            Element lElement = rDoc.createElement("Schlagwort");
            Attr lName = rDoc.createAttribute("name");
            lName.setNodeValue(rsName);
            lElement.setAttributeNode(lName);
            Attr lValue = rDoc.createAttribute("value");
            lValue.setNodeValue(rsValue);
            lElement.setAttributeNode(lValue);
            if (vbAppend) {
                rDoc.getElementsByTagName("Dokument").item(0).appendChild(lElement);
                rDoc.getElementsByTagName("Dokument").item(0).appendChild(rDoc.createTextNode("\n"));

            }
            AIALog.gSchriftLog.debug("Schlagwort: n:" + rsName + " v:" + rsValue);
            return lElement;
        } else {
            return null;
        }
    }

    /**
     * Fuegt dem uebergebenen Dokument die Schlagworte hinzu. War das erfolgreich, wird true
     * zurueckgeliefert.
     */
    public boolean addSchlagworte(Document rDoc) {

        Node lListe = null;
        Akte lAkte = getAkte();

        int viStatus;
        try {
            if (MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus() != null) {
                viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getCurrentStatus().getTyp();
            } else {
                viStatus = MainFrame.getInstance().getCurrentArbeitsPanel().getWizardPanel().getTempStatus();
            }
        } catch (Exception e) {
            AIALog.gDatalog.debug("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
            InkaClientUtil.showErrorMessage("Konnte Aktenstatus nicht herausfinden, Fehler: " + e.getMessage(), e);
            return false;
        }
        try {
            lListe = rDoc.getElementsByTagName("Dokument").item(0);
        } catch (NullPointerException npe) {
            AIALog.gSchriftLog.debug("Kann Dokumnent Tag nicht finden.", npe);
            return false;
        }
        if (lListe == null) {
            AIALog.gSchriftLog.debug("Kann Dokumnent Tag nicht finden.");
            return false;
        }

        createSchlagwort(rDoc, "Kurzbezeichnung", "IS " + lAkte.getISNr(), true);
        createSchlagwort(rDoc, "Datum", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "Ablagedatum", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "InkassoNr", lAkte.getISNr(), true);
        String lsMTGNR = lAkte.getGlaeubiger().getMTGNR();
        if (lsMTGNR == null) {
            int liAntwort = InkaClientUtil.showFrage("Fehler", "Die MTGNR des Gläubigers ist nicht vorhanden. Vorgang abbrechen oder auf '000000' setzen?", new String[] { "Auffüllen", "Abbrechen" });
            if (liAntwort == JOptionPane.NO_OPTION) {
                return false;
            } else {
                lsMTGNR = "";
            }
        }
        lsMTGNR = InkaClientUtil.fillString("0", 6, lsMTGNR);
        String lsCLZ = lAkte.getGlaeubiger().getCLZ();
        if (lsCLZ == null) {
            lsCLZ = "000";
        }
        createSchlagwort(rDoc, "KundenNr", lsCLZ + lsMTGNR, true);
        createSchlagwort(rDoc, "CLZ", lsCLZ, true);
        createSchlagwort(rDoc, "MTGNR", lsMTGNR, true);
        createSchlagwort(rDoc, "Glaeubigername", lAkte.getGlaeubiger().getName1() + " " + lAkte.getGlaeubiger().getName2(), true);
        if (lAkte.getGlVertreter() != null) {
            createSchlagwort(rDoc, "G_Vertreter", lAkte.getGlVertreter().getName1() + " " + lAkte.getGlVertreter().getName2(), true);
        }
        if (lAkte.getGlaeubiger().getAktenzeichen() != null && lAkte.getGlaeubiger().getAktenzeichen().trim().length() > 0) {
            createSchlagwort(rDoc, "GeschZchnG", lAkte.getGlaeubiger().getAktenzeichen(), true);
        }
        createSchlagwort(rDoc, "CrefoNr", lAkte.getSchuldner().getCrefo(), true);
        createSchlagwort(rDoc, "Schuldnername", lAkte.getSchuldner().getName1() + " " + lAkte.getSchuldner().getName2(), true);
        createSchlagwort(rDoc, "Land", lAkte.getSchuldner().getLand(), true);
        createSchlagwort(rDoc, "Ort", lAkte.getSchuldner().getOrt(), true);

        createSchlagwort(rDoc, "DatAuftrag", lAkte.getDatum() != null ? mDateFormat.format(InkaCalculationUtil.toDateObject(lAkte.getDatum())) : "", true);
        createSchlagwort(rDoc, "InkassoStatus", StTabCache.gStatus.getStatusText(viStatus), true);
        if (lAkte.getKorrespondent() != null) {
            createSchlagwort(rDoc, "Korrespondent", lAkte.getKorrespondent().getName1() + " " + lAkte.getKorrespondent().getName2(), true);
            createSchlagwort(rDoc, "GeschZchnk", lAkte.getKorAktenzeichen(), true);
        }
        createSchlagwort(rDoc, "GeschZchnkVC", lAkte.getGLVAktenzeichen(), true);
        double hauptforderung = InkaCalculationUtil.getHauptforderung(lAkte.getForderungen());
        createSchlagwort(rDoc, "Hauptforderung", "" + InkaClientUtil.getFormattedValue(hauptforderung, 1), true);
        createSchlagwort(rDoc, "Bearbeiter", MainFrame.getInstance().getUserinfo().getBenutzername().substring(MainFrame.getInstance().getUserinfo().getBenutzername().indexOf("\\") + 1), true);
        createSchlagwort(rDoc, "DatUpdate", mDateFormat.format(new Date()), true);
        createSchlagwort(rDoc, "GL_Ort", lAkte.getGlaeubiger().getOrt(), true);
        createSchlagwort(rDoc, "GL_Land", lAkte.getGlaeubiger().getLand(), true);

        AIALog.gSchriftLog.debug("Der GLV: " + ToStringBuilder.reflectionToString(lAkte.getGlVertreter()));
        if (lAkte.getGLVAktenzeichen() != null && lAkte.getGLVAktenzeichen().trim().length() > 0) {
            createSchlagwort(rDoc, "GeschZ_VC", lAkte.getGLVAktenzeichen(), true);
        }

        String sb_akte = StTabCache.gMitarbeiter.getMitarbeiterAnzeigeNameByKuerzel(lAkte.getSachbearbeiter());
        createSchlagwort(rDoc, "SB_Akte", (sb_akte == null || sb_akte.isEmpty()) ? lAkte.getSachbearbeiter() : sb_akte, true);

        Mitarbeiter ma = StTabCache.gMitarbeiter.getMitarbeiter(lAkte.getSachbearbeiter());

        createSchlagwort(rDoc, "MA_Kuerzel", (ma == null) ? "" : ma.getMitarbeiterZeichen(), true);
        createSchlagwort(rDoc, "MA_Login", (ma == null) ? "" : ma.getLogin(), true);
        return true;
    }

    /**
     * Durchsucht die Attribute nach jedem Feld und versucht, seine Werte zu finden 
     * und einzufuegen.
     */
    private Document fillDocument() {

        try {
            createNewDocument(this.mabyDokumentByteArray);
        }catch (Exception e) {
            InkaClientUtil.showErrorMessage("Fehler beim erneuern des Dokuments: " + e.getMessage(), e);
        }

        Document ldocResult = mdocVorlage;

        Beteiligter lBeteiligter = getEmpfaenger();
        Ansprechpartner lAnsprechpartner = null;
        Mitarbeiter lSachbearbeiter = getSachbearbeiter();

        // Im Automatikmodus den Ansprechpartner des Empfaengers verwenden,
        // sonst den zur Auswahl passenden.
        if (mbAutomaticMode) {
            lAnsprechpartner = lBeteiligter.getAnsprechPartner();
        } else {
            lAnsprechpartner = getAnsprechpartner(jcmbEmpfaenger.getSelectedIndex());
        }

        Node lName2Node = null;
        Node lName3Node = null;
        Node lStrasseNode = null;

        if (ldocResult != null && lBeteiligter != null) {
            // Ereignisse der Akte holen
            maEreignisse = EreignisUtil.getEreignise(((mAutoAkte != null) ? mAutoAkte : MainFrame.getInstance().getCurrentArbeitsPanel().getAkte()).getID());
            maTREreignisse = EreignisUtil.getNochTeilabrechnen(maEreignisse);

            NodeList lNodes = mdocVorlage.getElementsByTagName("Attribute");

            // Merken, ob es ein Attribut mit Namen NEU_AR_GesamtAbzug gibt
            mbNeuARGesamtAbzug = (existsAttribute("NEU_AR_GesamtAbzug", lNodes) != null);

            Node lED = existsAttribute("EingabeDatum", lNodes);
            if (lED != null) {
                NamedNodeMap lMap = lED.getAttributes();
                Node lValue = lMap.getNamedItem("value");
                Date lDate = null;

                do {
                    try {
                        // Eingabefeld fuer das Datum, mit heutigem Datum vorbelegt:
                        JFormattedTextField lField = new JFormattedTextField(new Date());
                        lField.setFocusLostBehavior(JFormattedTextField.COMMIT);

                        JOptionPane.showMessageDialog(MainFrame.getInstance(), lField, this.getTitle(lValue.getNodeValue()), JOptionPane.ERROR_MESSAGE);
                        lField.commitEdit();
                        lDate = (Date) lField.getValue();
                    } catch (Exception e) {
                        lDate = null;
                    }
                } while (lDate == null);

                String lsEDatum = InkaCalculationUtil.toISODate(lDate);
                lValue.setNodeValue(InkaClientUtil.getFormattedValue(lsEDatum, 3));
                // Gibt es ein TG Ereignis zum eingegebenen Datum, wird es als aktuelles Ereignis gesetzt.
                for (int i = 0; i < maEreignisse.length; i++) {
                    if ("TG".equalsIgnoreCase(maEreignisse[i].getZweck())) {
                        if (lsEDatum.equalsIgnoreCase(maEreignisse[i].getEreignisDatum())) {
                            AIALog.gEinzelog.debug("Setze Aktereignis auf: " + maEreignisse[i].getID());
                            EreignisUtil.setAktEreignis(maEreignisse[i]);
                            break;
                        }
                    }
                }
            }

            for (int i = 0; i < lNodes.getLength(); i++) {
                Node lNode = lNodes.item(i);
                NamedNodeMap lMap = lNode.getAttributes();

                if (lMap != null) {
                    Node lName = lMap.getNamedItem("name");
                    System.err.println(i + ". " + (lName != null ? lName.getNodeValue() : null));
                    if (lName != null && lName.getNodeValue().startsWith("ForderungsPos_")) {
                        System.err.println();
                    }
                    Node lValue = lMap.getNamedItem("value");
                    if (lName != null && lValue != null) {
                        String lsFieldName = lName.getNodeValue();
                        AIALog.gDatalog.debug("Bearbeite " + lsFieldName);
                        // Knoten fuer Name2, Name3 und Strasse merken
                        if ("Name2".equalsIgnoreCase(lsFieldName)) {
                            lName2Node = lValue;
                        } else if ("Name3".equalsIgnoreCase(lsFieldName)) {
                            lName3Node = lValue;
                        } else if ("Strasse".equalsIgnoreCase(lsFieldName)) {
                            lStrasseNode = lValue;
                        }
                        if (lsFieldName.startsWith("Input") || ((lsFieldName.startsWith("Wahl") || lsFieldName.startsWith("Alternative")) && lValue.getNodeValue().indexOf("|") > 0)) {

                            // Wenn es sich um ein Inputfeld Feld handelt, hole den Wert aus
                            // dem Eingabefeld, was vorher vom Benutzer gefuellt wurde
                            int liTypLaennge = ((lsFieldName.startsWith("Input")) ? 5 : ((lsFieldName.startsWith("Wahl")) ? 4 : 11));
                            String lsName = lsFieldName.substring(liTypLaennge);
                            String lsStandardValue = lValue.getNodeValue();
                            if (liTypLaennge != 5) {
                                // Nur den ersten Werte aus der Auswahl holen
                                lsStandardValue = lsStandardValue.substring(2, lsStandardValue.indexOf('|'));
                            }
                            for (int j = 0; j < mFreitextModel.getRowCount(); j++) {
                                if (mFreitextModel.getValueAt(j, 0).toString().equalsIgnoreCase(lsName)) {
                                    String lsValue = ((String) mFreitextModel.getValueAt(j, 1) == null) ? "" : ((String) mFreitextModel.getValueAt(j, 1));
                                    if (lsValue.equalsIgnoreCase(lsStandardValue)) {
                                        lsValue = "";
                                    }
                                    lValue.setNodeValue(lsValue);
                                    break;
                                }
                            }
                        } else if ("curr".equals(lsFieldName) || lsFieldName.startsWith("curr")) {

                            // Hole die Waehrung aus der Akte
                            Akte lAkte = getAkte();
                            try {
                                String kuerzel = StTabCache.gWaehrungen.getKuerzel(lAkte.getBuchungsWaehrung());
                                lValue.setNodeValue(kuerzel);
                            } catch (AIAParameterException e) {
                                AIALog.gLog.error("unbekannte WährungsID: " + lAkte.getBuchungsWaehrung());
                            }
                        } else if (lsFieldName.startsWith("FristCalc")) {
                            lValue.setNodeValue("" + mFristMap.get(lName.getNodeValue()));

                        } else if (lsFieldName.equalsIgnoreCase("MussBetreff")) {
                            String lsText = "";
                            do {
                                lsText = JOptionPane.showInputDialog(MainFrame.getInstance(), "Bitte geben Sie einen Betreff ein");
                            } while (lsText == null || lsText.trim().length() < 1);
                            lValue.setNodeValue("" + lsText);
                            msTitelWechsel = lsText;

                        } else if (lsFieldName.startsWith("Eingabe")) {
                            // Eingabefelder werden per Dialog beim Benutzer abgefragt
                            if (lsFieldName.startsWith("EingabeDatum")) {
                                // Wurde bereits oben behandelt
                                continue;
                            } else {
                                String lsText = JOptionPane.showInputDialog(MainFrame.getInstance(), this.getTitle(lValue.getNodeValue()), lValue.getNodeValue());
                                lValue.setNodeValue(lsText);
                            }
                        } else {

                            // Statisches Feld: erst die statischen, dann die
                            // abrechnungsbezogenen Werte fuellen.
                            try {
                                fillStaticFields(lName, lValue, lBeteiligter, lAnsprechpartner, lSachbearbeiter);
                            } catch (DOMException | AIAParameterException e) {
                                InkaClientUtil.showErrorMessage("Konnte Feld " + lsFieldName + " nicht füllen.", e);
                            }

                            try {
                                fillAbrechnungFields(lName, lValue, lBeteiligter, lAnsprechpartner, lSachbearbeiter);
                            } catch (Exception e) {
                                InkaClientUtil.showErrorMessage("Fehler beim füllen der Schriftwechselfelder: ", e);
                                if (e.getMessage() != null && e.getMessage().startsWith("Nullpointer")) {
                                    break;
                                }
                            }
                        }
                    } else {
                        StringBuffer lBuf = new StringBuffer();
                        for (int j = 0; j < lMap.getLength(); j++) {
                            lBuf.append(lMap.item(j).getNodeName());
                            if (j != lMap.getLength() - 1) {
                                lBuf.append(',');
                            }
                        }
                        InkaClientUtil.showErrorMessage("In der Schriftwechselvorlage befindet sich ein Element ohne '" + "name" + "' oder '" + "value" + "'. Gefunden wurden: " + lBuf.toString() + ".<br>Bitte prüfen Sie die Vorlage.");
                    }

                    // Null-Werte durch einen Leerstring ersetzen.
                    if (lName != null && lValue != null && lValue.getNodeValue() == null) {
                        AIALog.gSchriftLog.warn("Das Schreiben hat im Attribut " + lName.getNodeValue() + " einen NULL Wert. Es wird ein Leerstring gesetzt.");
                        lValue.setNodeValue("");
                    }
                }
            }

            // Wenn der Name3 uebrig geblieben ist, und nicht mehr gefuellt wurde, aber eine 
            // Strasse existiert, so verschieben wir den Strassennamen:
            if (lName3Node != null && lStrasseNode != null && InkaClientUtil.isEmpty(lName3Node.getNodeValue())) {
                if (lName2Node != null && InkaClientUtil.isEmpty(lName2Node.getNodeValue())) {
                    lName2Node.setNodeValue(lStrasseNode.getNodeValue());
                    lStrasseNode.setNodeValue("");
                } else {
                    lName3Node.setNodeValue(lStrasseNode.getNodeValue());
                    lStrasseNode.setNodeValue("");
                }
            }

            // Die ausgewaehlten Eintraege holen
            String[] laobjSelItems = getLaobjSelItems();

            // Attribut fuer die Wiedervorlage, wenn eine Wiedervorlage markiert wurde
            if (jchkWiedervorlage.isSelected()) {
                Element lAttributeTag = ldocResult.createElement("Attribute");
                Attr lName = ldocResult.createAttribute("name");
                lName.setNodeValue("Wiedervorlage");
                lAttributeTag.setAttributeNode(lName);

                Attr lValue = ldocResult.createAttribute("value");
                String lsDateWiedervorlage = mDateFormat.format(jdcWiedervorlageDatum.getDate());
                lValue.setNodeValue(lsDateWiedervorlage);
                lAttributeTag.setAttributeNode(lValue);

                NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
                if (lNodeList != null) {
                    Node lNode = lNodeList.item(0);
                    lNode.appendChild(lAttributeTag);
                }

            }

            // Jeden ausgewaehlten Eintrag als Attribut "Ausgabe" einfuegen.
            for (int j = 0; j < laobjSelItems.length; j++) {
                String lsValue = laobjSelItems[j];
                Element lAttributeTag = ldocResult.createElement("Attribute");
                Attr lName = ldocResult.createAttribute("name");
                lName.setNodeValue("Ausgabe");
                lAttributeTag.setAttributeNode(lName);

                Attr lValue = ldocResult.createAttribute("value");
                lValue.setNodeValue(lsValue);
                lAttributeTag.setAttributeNode(lValue);

                // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
                // in das erste der Namen Dokument angehangen
                NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
                if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lAttributeTag != null) {
                    Node lNode = lNodeList.item(0);
                    lNode.appendChild(lAttributeTag);
                }
            }

            // Noch die Email des Empfaengers anhaengen
            Element lEmailTag = ldocResult.createElement("Attribute");
            Attr lName = ldocResult.createAttribute("name");
            lName.setNodeValue("Email");
            lEmailTag.setAttributeNode(lName);

            Attr lValue = ldocResult.createAttribute("value");
            lValue.setNodeValue(jtfEmail.getText());
            lEmailTag.setAttributeNode(lValue);

            // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
            // in das erste der Namen Dokument angehangen
            NodeList lNodeList = ldocResult.getElementsByTagName("Dokument");
            if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lEmailTag != null) {
                Node lNode = lNodeList.item(0);
                lNode.appendChild(lEmailTag);
            }

            // Auch die Fax des Empfaengers anhaengen
            Element lFaxTag = ldocResult.createElement("Attribute");
            lName = ldocResult.createAttribute("name");
            lName.setNodeValue("Fax");
            lFaxTag.setAttributeNode(lName);

            lValue = ldocResult.createAttribute("value");
            String lsFax = jtfFax.getText();
            if (InkaClientProperties.getBoolean("fax.trim")) {
                lsFax = InkaClientUtil.replace(lsFax, "+", "00");
                lsFax = InkaClientUtil.replace(lsFax, "(0)", "");
                lsFax = lsFax.replaceAll("[^0-9]", "");
            }
            lsFax = InkaClientProperties.getString("fax.prefix") + lsFax + InkaClientProperties.getString("fax.postfix");
            lValue.setNodeValue(lsFax);
            lFaxTag.setAttributeNode(lValue);

            // Wenn es Knoten gibt, wird die Ausgabe durch appendchild
            // in das erste der Namen Dokument angehangen
            if (lNodeList != null && lNodeList.getLength() > 0 && lNodeList.item(0) != null && lFaxTag != null) {
                Node lNode = lNodeList.item(0);
                lNode.appendChild(lFaxTag);
            }

        }

        return ldocResult;
    }

	private String getTitle(String value) {
		return value.replace("\"", "") + " eingeben";
	}

    private Beteiligter getEmpfaenger() {
        Beteiligter lBeteiligter = null;

        // Im Automatikmodus den vorgegebenen Beteiligten verwenden,
        // sonst den ausgewaehlten Empfaenger.
        if (mbAutomaticMode) {
            lBeteiligter = mAutoBeteiligter;
        } else {
            lBeteiligter = getBeteiligter(jcmbEmpfaenger.getSelectedIndex());
        }
        return lBeteiligter;
    }
}
