/*
 * Builds the XML document for one SAP export of an Akte. generateExport creates a fresh DOM
 * document, sorts the selected bookings by ID and hands off to generateAkte. generateAkte gathers
 * the Akte's events, keeps only those that bookings refer to, and builds invoice, account-booking
 * and BV elements for each event. State is shared through two static fields that every export call
 * overwrites. newDocument must therefore run before generateAkte, and the sort in generateExport
 * must happen before generateAkte's binary search.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.abrechnung.ImportExportSAPPanel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;

import de.creditreform.aia.inkaserver.util.AIAUtils;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class SAPExportGenerator {
	/**
	 * Bookings selected for the current export, sorted by BuchungsIDComparator in generateExport;
	 * generateAkte reads this array and relies on that order.
	 */
	private static Buchung[] maBuchungen;

	/**
	 * DOM document that every SAP element of one export writes into; replaced by newDocument and
	 * null if creation failed.
	 */
	private static org.w3c.dom.Document gCurrentDocument;

	/**
	 * @param rAkte
	 * @param raBuchungen
	 * @return SAPExport
	 */
	public static SAPExport generateExport(Akte rAkte, Buchung[] raBuchungen, String rsVersion, String rsTest,
			String rsDatum, String rsSachbearbeiter, boolean vbAutoRechnung, String rsBVEreignisName,
			java.util.ArrayList<?> toUpdate, boolean useHWforTG) {
		// Must run first: if document creation fails, gCurrentDocument is null, the whole block is
		// skipped and null is returned.
		newDocument();
		// Saved so the finally block can put the panel's original Akte back, even after an error
		// message was shown.
		Akte lGesichert = MainFrame.getInstance().getCurrentArbeitsPanel().getAkte();
		SAPExport toReturn = null;
		if (gCurrentDocument != null) {
			try {
				MainFrame.getInstance().getCurrentArbeitsPanel().setAkte(rAkte);
				maBuchungen = raBuchungen;
				// A null array becomes empty, which makes generateAkte take the invoice-export
				// path instead of the booking path.
				if (maBuchungen == null) {
					maBuchungen = new Buchung[0];
				}
				// Buchungen sortieren nach BuchunsIDSorter, weil wir dann
				// fruehzeitig aussortieren koennen.
				AIALog.gSAPLog.debug("Exportiere " + maBuchungen.length + " Buchungen.");
				// This sort is also the precondition for the binarySearch in generateAkte, which
				// uses the same comparator.
				java.util.Arrays.sort(maBuchungen, InkaClientUtil.BuchungsIDComparator);
		toReturn = new SAPExport();
		toReturn.setDocument(gCurrentDocument);
		toReturn.setValuesInfo(rsVersion, rsTest, rsDatum, rsSachbearbeiter);
		// toReturn already exists at this point, so if generateAkte throws, the caller gets an
		// SAPExport without an Akte after the error message.
		toReturn.addAkte(generateAkte(gCurrentDocument, rAkte, vbAutoRechnung, rsBVEreignisName, toUpdate, useHWforTG));
			}
			catch (Exception e) {
				InkaClientUtil.showErrorMessage("Fehler im SAP Export.", e);
			}
			finally {
				// Akte wieder zurücksetzen.
				MainFrame.getInstance().getCurrentArbeitsPanel().setAkte(lGesichert);
			}
		}
		// Null only when no document could be created or an exception occurred before the
		// SAPExport was constructed.
		return toReturn;
	}

	/**
	 * @param rDoc
	 * @param rAkte
	 * @return SAPAkte
	 */
	private static SAPAkte generateAkte(org.w3c.dom.Document rDoc, Akte rAkte, boolean vbAutoSD, String rsBVEreignisstamm, java.util.ArrayList<?> lToUpdate, boolean useHWforTG) {
		// Problems with single events do not stop the export; their texts are collected in
		// lsFehler and attached to the result at the end.
		SAPAkte lRetAkte = new SAPAkte();
		lRetAkte.setDocument(rDoc);
		lRetAkte.setISNR(rAkte.getISNr());
		Ereignis[] laEreignisse = null;
		StringBuffer lsFehler = new StringBuffer();
		Ereignis lSE = ParameterFactory.getEreignis(rAkte);
		
		if (maBuchungen.length > 0) { // Normaler Export
			try {
				// Ermitteln der zur Akte gehörenden Ereignisse.
				java.util.HashMap<Long,Ereignis> lList = new java.util.HashMap<Long,Ereignis>();
				// Merges two event sources by ID: webservice results go in first, and EreignisUtil
				// events are added only for new IDs, so on duplicates the webservice version wins.
				laEreignisse = (Ereignis[])(AIAUtils.makeArray(Webservices.getInstance().getEreignisWebservice().sucheEreignisse(lSE),new Ereignis[0]));
				Validate.notNull(laEreignisse,"Argument 'laEreignisse' is null.");
				for (int i = 0; i < laEreignisse.length; i++) {
					lList.put(new Long(laEreignisse[i].getID()), laEreignisse[i]);
				}
				laEreignisse = EreignisUtil.getEreignise(rAkte.getID());
				for (int i = 0; i < laEreignisse.length; i++) {
					if (!lList.containsKey(new Long(laEreignisse[i].getID()))) {
						lList.put(new Long(laEreignisse[i].getID()), laEreignisse[i]);
					}
				}
				// Taken from a HashMap, so the order is unspecified unless the sort property below
				// is set.
				laEreignisse = lList.values().toArray(new Ereignis[0]);
				EreignisUtil.checkWechselkurse(laEreignisse);
			}
			catch (Exception e) {
				InkaClientUtil.showErrorMessage("Konnte die Ereignisse zur ISNR: " + rAkte.getISNr() + " nicht laden!",e);
			}
			// Dann raussortieren, der die nicht in den Buchungen vorkommen.
			java.util.ArrayList<Ereignis> lTable = new java.util.ArrayList<Ereignis>();
			// Keeps only events that at least one booking references; the inner break ensures each
			// event is added once.
			for (int i = 0; i < laEreignisse.length; i++) {
				for (int j = 0; j < maBuchungen.length; j++) {
					if (laEreignisse[i].getID() == maBuchungen[j].getEreignisID()) {
						lTable.add(laEreignisse[i]);
						break;
					}
				}
			}
			laEreignisse = lTable.toArray(new Ereignis[0]);
		}
		else { // Dann ist es ein Rechnungsexport.
			// With no bookings, the events of the panel's auto Akte are exported as invoices.
			laEreignisse = EreignisUtil.getEreignise(ImportExportSAPPanel.getAutoAkte().getID());
		}
		//erstelle pro Ereignis eine eigene SAPRechnung
		AIALog.gSAPLog.debug("Exportiere " + laEreignisse.length + " Ereignisse.");
		if (laEreignisse != null && laEreignisse.length > 0) {
			boolean sort = InkaClientProperties.getBoolean("sap.export.sortEreignisse");
			if(sort) {
				laEreignisse = sortEreignisse(laEreignisse);
				AIALog.gSAPLog.debug("Ereignisse wurden sortiert");
			}

			for (int i = 0; i < laEreignisse.length; i++) {
				String lsEID = "EreignisID: " + laEreignisse[i].getID() + " ";
				SAPRechnung lRechnung = new SAPRechnung();
				lRechnung.setDocument(rDoc);
				// If the account booking below throws AIAParameterException, this invoice is
				// dropped too, because the event is skipped with a message but no lsFehler entry.
				lRechnung.setValues(rAkte, laEreignisse[i], useHWforTG);
				
				SAPKontoBuchung lKBuchung = new SAPKontoBuchung();
				lKBuchung.setDocument(rDoc);
				try {
					lKBuchung.setValues(rAkte, laEreignisse[i], useHWforTG);
				}
				catch (AIAParameterException lE) {
					InkaClientUtil.showErrorMessage("Konnte ein Ereignis nicht verarbeiten, siehe Details\nDas Ereignis wird übergangen.",null,true,false,lE.getCauseDescription());
					continue; // Raus und nix weiter tun.
				}
				java.util.ArrayList<Buchung> lBuchungen = new java.util.ArrayList<Buchung>();
				// Um aus der Buchung wieder dem Ereignis zuordnen zu koennen.
				java.util.Hashtable<Long,Ereignis> lBuchToEreig = new java.util.Hashtable<Long,Ereignis>();
				// Collects this event's bookings in the ID order of maBuchungen.
				for (int j = 0; j < maBuchungen.length; j++) {
					if (laEreignisse[i].getID() == maBuchungen[j].getEreignisID()) {
						lBuchungen.add(maBuchungen[j]);
						lBuchToEreig.put(new Long(maBuchungen[j].getID()),laEreignisse[i]);
					}
				}
				Buchung[] laBuchungen = lBuchungen.toArray(new Buchung[0]);
				
				boolean lbHatKontoBuchungen = false;
				boolean lbHatBV = false;
				// With vbAutoSD, the invoice is added even without SD bookings, as long as an
				// Auftragsart is set.
				boolean lbHatSD = vbAutoSD;
				java.util.ArrayList<SAPBv> lBVList = new java.util.ArrayList<SAPBv>();
				java.util.ArrayList<Long> lKontoID = new java.util.ArrayList<Long>(); 
				java.util.ArrayList<Long> lRechnungID = new java.util.ArrayList<Long>(); 
				java.util.ArrayList<Long> lBVID = new java.util.ArrayList<Long>(); 
				
				if (laBuchungen != null && laBuchungen.length > 0) {
					for (int j = 0; j < laBuchungen.length; j++) {
						// Nur auf BUCHEN Buchungen eingehen
						if (laBuchungen[j].getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Buchen)) { 
							// und nur wenn Ausgewaehlt.
							if (java.util.Arrays.binarySearch(maBuchungen, laBuchungen[j], InkaClientUtil.BuchungsIDComparator) >= 0) {
								
								AIALog.gSAPLog.debug("Starte mit Buchung" + laBuchungen[j].getID());
								// Verwaltungsdaten Buchung
								SAPBuchung lSapBuchung = new SAPBuchung();
								lSapBuchung.setDocument(rDoc);
								
								//Dann wird zwischen FI Buchungen und SD Buchungen unterschieden.
								if (laBuchungen[j].getFISDKz().equalsIgnoreCase("FI")) {
									lbHatKontoBuchungen = true;
									// Der Buchung kann jetzt eingetragen werden, nach welchem Export
									// sie zu loeschen ist.
									laBuchungen[j].setExportID(lKBuchung.addBuchung(lSapBuchung));
									lSapBuchung.setValuesExport(laEreignisse[i], laBuchungen[j],useHWforTG);
									lKontoID.add(new Long(laBuchungen[j].getID()));
								}
								if (laBuchungen[j].getFISDKz().equalsIgnoreCase("SD")) {
									// Wenn es eine BV Buchung im Soll ist, dann SD.BV
									// erstellen.
									if (laEreignisse[i].getName().equalsIgnoreCase(rsBVEreignisstamm) && laBuchungen[j].getZweck().equalsIgnoreCase("BV")) {
										if (laBuchungen[j].getSHKz().equalsIgnoreCase("S")) {
											SAPBv lBv = new SAPBv();
											lBv.setDocument(rDoc);
											lBv.setValues(rAkte, laBuchungen[j], laEreignisse[i]);
											lBVList.add(lBv);
											lbHatBV = true;
										}
										lBVID.add(new Long(laBuchungen[j].getID()));
									}
									else {
										lbHatSD = true;
										lRechnungID.add(new Long(laBuchungen[j].getID()));
									}
								}
							}
						}
					}
				}
				// Dann muessen noch die Rechnung und die Buchungen
				// dazugetan und geprueft werden.

				if (lbHatSD && !InkaClientUtil.isEmpty(laEreignisse[i].getAuftragsart())) {
					lRetAkte.addData(lRechnung);
					lRetAkte.addSAPBuchung(lRechnungID);
				}
				else if (lbHatSD && InkaClientUtil.isEmpty(laEreignisse[i].getAuftragsart())) {
					lsFehler.append(lsEID).append("Es existieren SD Buchungen, aber es wurde keine Auftragsart (SAB,TAB...) festgelegt.\n");
				}
				//Das Objekt speichen, also nur wenn Buchungen existieren.
				if (lbHatKontoBuchungen) {
					lRetAkte.addData(lKBuchung);
					lRetAkte.addSAPBuchung(lKontoID);
				}
				else {
					// The missing-FI and missing-BV texts are appended for each event even when
					// its other parts were exported, each prefixed with the event ID.
					lsFehler.append(lsEID).append("Es existieren keine FI Buchungen in dem Export.\n");
				}
				if (lbHatBV) {
					java.util.Iterator<SAPBv> iter = lBVList.iterator();
					while (iter.hasNext()) {
						SAPBv element = iter.next();
						lRetAkte.addData(element);
					}
					lRetAkte.addSAPBuchung(lBVID);
				}
				else {
					lsFehler.append(lsEID).append("Es existieren keine SD mit BV Buchungen in dem Export.\n");
				}
			}
		}
		lRetAkte.setFehlermeldungen(lsFehler.toString());
		return lRetAkte;
	}
	
	/**
	 * Sortiert die Ereignisse aufsteigend nach ihrem Bruttobetrag.
	 * 
	 * @param laEreignisse
	 * @return die sortierten Ereignisse
	 */
	private static Ereignis[] sortEreignisse(Ereignis[] laEreignisse) {
		// Groups events by gross amount, then emits the groups in ascending amount order, keeping
		// input order within a group. Example: amounts 20.0, 5.0, 20.0 give keys [5.0, 20.0] and
		// the result second, first, third.
		Ereignis[] toReturn = new Ereignis[laEreignisse.length];
		
		
		HashMap<Double, List<Ereignis>> map = new HashMap<Double, List<Ereignis>>();
	    
		for(int i=0; i<laEreignisse.length; i++) {
	    	Double betrag = laEreignisse[i].getBetragAWBrutto();
	    	
	    	List<Ereignis> list = map.get(betrag);
	        if(list == null) {
	        	list = new ArrayList<Ereignis>();
	            map.put(betrag, list);
	        }
	        list.add(laEreignisse[i]);
	    }
		
		//Key-Sortieren
		List<Double> keys = new ArrayList<Double>(map.keySet());
		Collections.sort(keys);
	    
		//Die betraege-gleichen Ereignise speichen
		int ereignisCount = -1;
	    int keyCount = -1;
	    for(int i=0; i<keys.size(); i++) {
	    	keyCount++;
	    	List<Ereignis> list = map.get(keys.get(keyCount));		
			for(Ereignis e : list) {
				ereignisCount ++;
				toReturn[ereignisCount] = e;
			}
	    } 
	    return toReturn;
	}
	
	public static void newDocument() {
		org.w3c.dom.Document toReturn = null;
		try {
			toReturn = XmlUtils.createNewDocument();
		}
		catch (Exception e) {
			InkaClientUtil.showErrorMessage("Es konnte kein XML Dokument erzeugt werden!");
		}
		// Assigned even on failure, so a previous export's document is never reused; the field is
		// null then.
		gCurrentDocument = toReturn;
	}

}
